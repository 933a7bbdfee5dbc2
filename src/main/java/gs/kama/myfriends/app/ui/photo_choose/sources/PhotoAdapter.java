/*
 * Shows a grid of PhotoSource thumbnails in a RecyclerView and reports taps to one
 * OnPhotoClickListener. setPhotos replaces the backing list and redraws everything, and each bound
 * ViewHolder reads its item from that shared list by position and loads it with Glide into a
 * square of mPhotoSize pixels. The size is the screen width divided by the span count, so
 * setSpanCount should run before cells are bound. Loading tries the thumbnail URI first and falls
 * back to the full image URI, rotating by the photo's camera orientation before center-cropping.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.ui.view.image.SquareImageView;
import gs.kama.myfriends.app.util.BitmapLoadUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.RotateTransformation;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private OnPhotoClickListener mListener;
    private final Context mContext;
    /**
     * setPhotos copies the caller's items into this list, so later changes to the caller's list
     * are not seen until setPhotos runs again.
     */
    private final List<PhotoSource> mList = new ArrayList<>();
    /**
     * Side length in pixels for each loaded bitmap; for example, a 1080-pixel-wide screen with
     * span count 3 gives 360.
     */
    private int mPhotoSize;

    private int mSpanCount = 1;

    public PhotoAdapter(Context context) {
        super();
        mContext = context;
        mPhotoSize = UIUtils.getScreenSize(context).x / mSpanCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_gallery_photo, parent, false);
        return new PhotoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions and null entries both give -1 rather than throwing.
        if ((position < 0) || (getItemCount() <= position)) {
            return -1;
        }

        PhotoSource photo = mList.get(position);
        if (photo == null) {
            return -1;
        } else {
            return photo.getId();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquareImageView coverImageView;
        private View clickableView;
        private PhotoSource photo;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);

            coverImageView = (SquareImageView) itemView.findViewById(R.id.image);
            clickableView = itemView.findViewById(R.id.clickable_view_with_ripple);
            // Taps are taken on the ripple overlay, not the image; onClick checks for this id.
            clickableView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Position and photo are kept so onClick reports what this holder shows now; both are
            // overwritten each time RecyclerView rebinds a recycled holder.
            this.position = position;
            photo = mList.get(position);
            if (photo == null) {
                return;
            }

            Uri thumbUri = photo.getThumbUri();
            // A missing or empty thumbnail URI skips the thumbnail request and loads the full
            // image directly.
            if (thumbUri == null || thumbUri.toString().isEmpty()) {
                loadFullImage();
                return;
            }

            // Rotation comes from the file path, not the URI, and runs before CenterCrop so the
            // crop works on the upright image.
            int rotationDegree = BitmapLoadUtils.getCameraPhotoOrientation(photo.getPath());
            // The error branch repeats the same size, placeholder and transforms against the full
            // URI, so a failed thumbnail still fills the cell the same way.
            Glide.with(mContext)
                    .load(thumbUri)
                    .apply(new RequestOptions()
                            .override(mPhotoSize, mPhotoSize)
                            .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.divider)))
                            .transform(new MultiTransformation<>(new RotateTransformation(rotationDegree), new CenterCrop())))
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .error(Glide.with(mContext)
                            .load(photo.getUri())
                            .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                            .apply(new RequestOptions()
                                    .override(mPhotoSize, mPhotoSize)
                                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.divider)))
                                    .transform(new MultiTransformation<>(new RotateTransformation(rotationDegree), new CenterCrop()))))
                    .into(coverImageView);
        }

        private void loadFullImage() {
            L.i("Error loading thumb " + photo.getThumbUri());
            L.i("Trying to load full image " + photo.getUri());
            int rotationDegree = BitmapLoadUtils.getCameraPhotoOrientation(photo.getPath());

            Glide.with(mContext)
                    .load(photo.getUri())
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .apply(new RequestOptions()
                            .override(mPhotoSize, mPhotoSize)
                            .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.divider)))
                            .transform(new MultiTransformation<>(new RotateTransformation(rotationDegree), new CenterCrop())))
                    .into(coverImageView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.clickable_view_with_ripple) {
                // A null photo reports id -1, matching getItemId; setOnPhotoClickListener must
                // have run before the first tap, since mListener is called without a check.
                mListener.onPhotoClick(position, photo == null ? -1 : photo.getId());
            }
        }
    }

    public PhotoSource getItemByPosition(int position) {
        // Unlike getItemId, a bad position throws IndexOutOfBoundsException here, and a null entry
        // is returned as is.
        return mList.get(position);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position, long id);
    }

    public void setPhotos(List<PhotoSource> newPhotos) {
        mList.clear();
        mList.addAll(newPhotos);
        notifyDataSetChanged();
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        mListener = listener;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    public void setSpanCount(int spanCount) {
        // spanCount must be positive, because zero makes the integer division throw
        // ArithmeticException. Only holders bound after this call use the new size, since no
        // refresh is triggered.
        mSpanCount = spanCount;
        mPhotoSize = UIUtils.getScreenSize(mContext).x / mSpanCount;
    }
}
