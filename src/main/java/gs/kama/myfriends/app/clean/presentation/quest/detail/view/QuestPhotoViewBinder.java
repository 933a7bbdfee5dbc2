/*
 * Binds photo rows of a feed cursor to image views in the quest photo grid and reports photo
 * clicks. The adapter calls setViewValue for each bound view id, and only R.id.photo is handled.
 * bindImage reads the row's _id and storage_id, stores them as tags on the view and attaches the
 * shared click listener. loadImage then builds a URL for the requested size and starts a Glide
 * load only when that URL or size differs from the ones already tagged on the view. View tags are
 * the only state shared between binding, loading and clicking.
 */
package gs.kama.myfriends.app.clean.presentation.quest.detail.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.photo.PhotosViewBinder;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.util.GlideUtils;

public class QuestPhotoViewBinder implements SimpleCursorRecyclerAdapter.ViewBinder {

    // log cat tag
    public static final String TAG = PhotosViewBinder.class.getSimpleName();
    // zero number of item in position
    private static final int ZERO = 0;
    // context
    private final Context mContext;
    // Listener for quest action
    private final OnQuestActionListener mListener;
    // size of post photo
    private final int mPhotoSize;

    /**
     * The context may be null, and then loadImage starts no request.
     */
    QuestPhotoViewBinder(Context context, int photoSize, OnQuestActionListener listener) {
        mContext = context;
        mPhotoSize = photoSize;
        mListener = listener;
    }

    @SuppressWarnings("all")
    @Override
    public boolean setViewValue(View view, Cursor cursor, int viewId) {
        // Returning true marks the photo view as bound here, and every other id returns false.
        if (viewId == R.id.photo) {
            final ImageView mImageView = (ImageView) view;
            bindImage(mImageView, cursor);
            return true;
        }
        return false;
    }

    /**
     * Image binder
     *
     * @param imageView target
     * @param cursor    data from provider
     */
    private void bindImage(ImageView imageView, final Cursor cursor) {
        // get id
        final long photoId = cursor.getLong(cursor.getColumnIndex("_id"));
        // photo storage id
        final long imageId = cursor.getLong(cursor.getColumnIndex("storage_id"));

        // The click listener reads this tag back to learn which feed photo was tapped.
        imageView.setTag(R.id.TAG_ACTION_ID, photoId);
        imageView.setTag(R.id.TAG_STORAGE_ID, imageId);
        // A single listener instance serves every bound view, and it tells views apart only by
        // their tags.
        imageView.setOnClickListener(mClickListener);
        // set image to view
        loadImage(imageView, imageId, mPhotoSize);
    }

    /**
     * Image loader
     *
     * @param imageView     view for loading
     * @param imageStorage  image identifier
     * @param preferredSize pref image size
     */
    private void loadImage(final ImageView imageView, long imageStorage, int preferredSize) {
        if (mContext == null) return;
        // build uri for image
        final Uri imageUri = MetadataUtils.getImageUrl(preferredSize, imageStorage);
        // These tags hold the URL and size of the last load started on this recycled view, and a
        // missing size counts as 0. For example, if the same storage id is rebound at the same
        // size, the tags match and no request is made. A new storage id or size fails the check
        // and reloads.
        final String uri = (String) imageView.getTag(R.id.TAG_URI);
        int viewSize = imageView.getTag(R.id.TAG_VIEW_SIZE) == null ? ZERO : (int) imageView.getTag(R.id.TAG_VIEW_SIZE);

        // if view tags differ, let's show new image
        if (uri == null || !uri.equalsIgnoreCase(imageUri.toString()) || viewSize != preferredSize) {
            // set image scale type
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // remember loaded uri and size
            imageView.setTag(R.id.TAG_URI, imageUri.toString());
            // The tags are set before the request starts, so a rebind while it is loading does not
            // start a second one.
            imageView.setTag(R.id.TAG_VIEW_SIZE, preferredSize);

            // The image stays CENTER_INSIDE during the cross-fade until onResourceReady switches
            // the scale type.
            Glide.with(mContext)
                    .load(imageUri)
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves Glide's usual failure handling on the target
                            // in place, and only the failed flag is recorded.
                            imageView.setTag(R.id.TAG_IMAGE_FAILED, true);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A loaded image switches to CENTER_CROP, and the failed flag is
                            // cleared.
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setTag(R.id.TAG_IMAGE_FAILED, false);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Listener for clicks on view
     */
    private final ProtectedClickListener mClickListener = new ProtectedClickListener() {

        @Override
        public void onClickPerformed(View v) {
            // if listener is set
            if (mListener != null) {
                final Object actionId = v.getTag(R.id.TAG_ACTION_ID);

                // Views without the tag, or with a tag of another type, are ignored.
                if (actionId instanceof Long) {
                    final long id = (long) actionId;
                    mListener.onQuestPhotoClick(id);
                }
            }
        }
    };
}
