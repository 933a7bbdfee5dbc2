/*
 * Binds one grid cell from a photo cursor row. The row's storage_id and a pixel size, resolved
 * once in the constructor, become an image URL, which Glide loads into the cell's ImageView with a
 * cross-fade. The same placeholder icon serves as placeholder and as error image.
 */
package gs.kama.myfriends.app.adapter.photo;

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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;

public class PhotosViewBinder implements SimpleCursorRecyclerAdapter.ViewBinder {
    public static final String TAG = "PhotosViewBinder";

    private Context mContext;
    /**
     * Stays 0 when there was no context or no resources. In that case no minimum size is set, and
     * size 0 is passed when the URL is built.
     */
    private int mImageSize;

    public PhotosViewBinder(Context context, int imageSizeRes) {
        this.mContext = context;
        if (context != null && context.getResources() != null) {
            mImageSize = context.getResources().getDimensionPixelSize(imageSizeRes);
        }
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        switch (columnIndex) {
            // R.id.image is the single target view the cursor adapter is built with. Returning
            // false for any other case leaves that view to the adapter's own binding.
            case R.id.image:
                bindPhoto((ImageView) view, cursor);
                return true;

            default:
                return false;
        }
    }

    private void bindPhoto(final ImageView imageView, Cursor cursor) {
        if (mContext == null) {
            return;
        }

        // The minimum size stops the cell from collapsing before the image arrives.
        imageView.setMinimumWidth(mImageSize);
        imageView.setMinimumHeight(mImageSize);

        Uri uri = null;

        // A null or closed cursor leaves uri null. Glide treats a null model as a failed load and
        // shows the error drawable.
        if (cursor != null && !cursor.isClosed()) {
            long storageId = cursor.getLong(cursor.getColumnIndex("storage_id"));
            uri = MetadataUtils.getImageUrl(mImageSize, storageId);
        }

        // Views are recycled, so each bind resets the scale to CENTER for the placeholder icon.
        // onResourceReady switches to CENTER_CROP once a real image is ready.
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        Glide.with(mContext)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.photo_placeholder_icn)
                        .error(R.drawable.photo_placeholder_icn))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        L.w("photos view binder glide error");
                        // Returning false in both callbacks lets Glide still apply the error
                        // drawable or the loaded image to the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                })
                .into(imageView);
    }
}
