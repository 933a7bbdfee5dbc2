/*
 * Lets the user pick local photos to attach to a chat message, shown in a grid of squares.
 * setGallerySource replaces the photo list and clears the selection. Each ViewHolder binds its
 * thumbnail and selection state from the shared mSelectedPhotos list, and a tap toggles that
 * photo's id. Every change to the selection is reported through OnSelectionChangeListener, and
 * getSelectedPhotos exposes the live list of ids.
 */
package gs.kama.myfriends.app.adapter.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.Photo;
import gs.kama.myfriends.app.ui.view.image.SquareImageView;
import gs.kama.myfriends.app.util.BitmapLoadUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.RotateTransformation;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatImagePickAdapter extends RecyclerView.Adapter<ChatImagePickAdapter.ViewHolder> {


    /**
     * Turns a local filesystem path into a file URI that Glide can load.
     */
    private static final String FILE_PATH_FORMATER = "file:///%s";
    /**
     * Selected thumbnails shrink to 80% of their size next to the selection overlay.
     */
    private static final float CHAT_IMAGE_SELECTED_SCALE = 0.8f;
    private static final float CHAT_IMAGE_UNSELECTED_SCALE = 1f;

    private final List<Photo> mList = new ArrayList<>();
    private final Context mContext;
    /**
     * Photo ids in the order they were picked, shared by every ViewHolder.
     */
    private final ArrayList<Long> mSelectedPhotos = new ArrayList<>();
    private int mSpanCount = 1;
    private int mPhotoSize;
    private OnSelectionChangeListener mListener;

    public ChatImagePickAdapter(Context context) {
        mContext = context;
        // Thumbnail edge equals the screen width divided by the span count. For example, 1080 px
        // across 3 spans gives 360 px.
        mPhotoSize = UIUtils.getScreenSize(mContext).x / mSpanCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_chat_gallery_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || getItemCount() <= position) {
            return RecyclerView.NO_ID;
        }

        Photo photo = mList.get(position);

        // A null entry in the list reports -1 rather than NO_ID.
        return photo == null ? -1 : photo.getId();
    }

    public void setGallerySource(List<Photo> photoList) {
        mList.clear();
        mList.addAll(photoList);
        // Selected ids never outlive a new source list, and the listener is told that the
        // selection was cleared.
        mSelectedPhotos.clear();
        notifyDataSetChanged();
        notifySelectionChange();
    }

    public ArrayList<Long> getSelectedPhotos() {
        return mSelectedPhotos;
    }

    public void setListener(OnSelectionChangeListener listener) {
        mListener = listener;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    private void notifySelectionChange() {
        if (mListener != null) {
            mListener.onSelectionChange();
        }
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
        // Only later binds use the recomputed size.
        mPhotoSize = UIUtils.getScreenSize(mContext).x / mSpanCount;
    }

    public interface OnSelectionChangeListener {
        void onSelectionChange();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquareImageView mCoverImageView;
        private Photo mPhoto;
        private View mSelectedView;
        /**
         * The position from the most recent bind, used by onClick to redraw this item.
         */
        private int mPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = (SquareImageView) itemView.findViewById(R.id.image);
            mCoverImageView.setOnClickListener(this);
            mSelectedView = itemView.findViewById(R.id.selected);
        }

        public void bind(int position) {
            mPosition = position;
            mPhoto = mList.get(position);

            if (mPhoto == null) {
                return;
            }

            if (mContext != null) {
                String thumbPath = mPhoto.getThumb();
                // A non-empty thumbnail path is preferred over the full image path.
                String path = String.format(FILE_PATH_FORMATER,
                        TextUtils.isEmpty(thumbPath) ? mPhoto.getPath() : thumbPath);

                // Orientation is always read from the full image, even when the thumbnail is
                // loaded, so both sources are rotated the same way.
                float deg = BitmapLoadUtils.getCameraPhotoOrientation(mPhoto.getPath());

                Glide.with(mContext)
                        .load(path)
                        .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                        .apply(new RequestOptions()
                                .override(mPhotoSize, mPhotoSize)
                                .centerCrop()
                                .transform(new RotateTransformation(deg)))
                        .error(Glide.with(mContext)
                                .load(mPhoto.getUri())
                                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                                .apply(new RequestOptions()
                                        .override(mPhotoSize, mPhotoSize)
                                        .centerCrop()
                                        .transform(new RotateTransformation(deg))))
                        .into(mCoverImageView);
            }

            // The long id is boxed, so the lookup compares Long values by equals.
            boolean selected = mSelectedPhotos.contains(mPhoto.getId());
            mSelectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
            mCoverImageView.setScaleX(selected ? CHAT_IMAGE_SELECTED_SCALE :
                    CHAT_IMAGE_UNSELECTED_SCALE);
            mCoverImageView.setScaleY(selected ? CHAT_IMAGE_SELECTED_SCALE :
                    CHAT_IMAGE_UNSELECTED_SCALE);
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();

            if (viewId == R.id.image) {
                long photoId = mPhoto.getId();

                if (mSelectedPhotos.contains(photoId)) {
                    // Boxing to Long makes this call remove(Object) rather than remove(int index),
                    // which would treat the id as a list index.
                    mSelectedPhotos.remove(Long.valueOf(photoId));
                } else {
                    // Before anything is added, the count limit is checked first, then the file
                    // size limit. Files of 20971520 bytes (20 × 1024 × 1024) or larger are
                    // refused. Either refusal shows a message and leaves the selection unchanged.
                    if (mSelectedPhotos.size() >= App.getMetadata().getChatMessageMaxPhotoCount()) {
                        DialogUtils.showMessage(mContext,
                                Localization.getString("$chats.photoMessagesLimitExceeded"));
                        return;
                    } else if (mPhoto.getFileSize() >= 20971520L) {
                        DialogUtils.showMessage(mContext,
                                Localization.getString("$photoInvalidSize.fileTooLarge"));
                        return;
                    } else {
                        mSelectedPhotos.add(photoId);
                    }
                }
                // Rebinds this item so the overlay and scale reflect the new state, then notifies
                // the listener.
                notifyItemChanged(mPosition);
                notifySelectionChange();
            }
        }
    }

}
