/*
 * Shows one stored photo in a zoomable view: a caller may first hand over a small preview bitmap
 * with setPreview, then setPhoto starts a Glide request for the original-size image, and the
 * result replaces the preview. Image events from the base view always go to a private
 * InnerListener, which forwards them to the listener the caller sets. That listener sees
 * onImageLoaded only for the full image, because the load that shows a preview is swallowed. A
 * flag records whether a full-size request is running, so detaching the view cancels the request
 * and the next attach starts it again.
 */
package gs.kama.myfriends.app.ui.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.model.PhotoSize;
import gs.kama.myfriends.app.util.L;

import java.lang.reflect.Field;

public class PhotoView extends SubsamplingScaleImageView {
    private InnerListener mInnerListener = new InnerListener();
    /**
     * Glide target for the full-size image; both callbacks clear mLoadPending so a later attach
     * does not restart a finished request.
     */
    private SimpleTarget<Drawable> mFullPhotoTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            mLoadPending = false;
            // Only bitmap-backed results are shown; any other drawable is dropped, although the
            // request still counts as done.
            if (resource instanceof BitmapDrawable) {
                setImage(ImageSource.bitmap((((BitmapDrawable) resource).getBitmap())));
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            mLoadPending = false;
            // A failed download reaches the caller's listener as an image load error, the same way
            // a decode failure in the base view would.
            mInnerListener.onImageLoadError(new Exception("Can't load image"));
        }
    };
    /**
     * Starts at 0, so a first setPhoto(0) matches it and does nothing.
     */
    private long mStorageId;
    private boolean mLoadPending;
    private boolean mIsPrivate;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
        // The inner listener is registered once here and is never replaced, because the override
        // below only changes where it forwards events.
        super.setOnImageEventListener(mInnerListener);
    }

    @Override
    public void setOnImageEventListener(OnImageEventListener onImageEventListener) {
        mInnerListener.setListener(onImageEventListener);
    }

    public void setPhoto(long storageId) {
        setPhoto(storageId, false);
    }

    public final void setPhoto(long storageId, boolean isPrivate) {
        // Asking again for the photo already set does not restart the download or reset the
        // preview state.
        if (mStorageId == storageId) {
            return;
        }
        mIsPrivate = isPrivate;
        mStorageId = storageId;
        if (mInnerListener != null) {
            // A new photo starts without a preview, so its first onImageLoaded is forwarded unless
            // setPreview is called afterwards.
            mInnerListener.setHasPreview(false);
        }
        updateImage();
    }

    private void updateImage() {
        // A load still running at detach is cleared and started again on attach.
        if (mFullPhotoTarget != null) {
            mLoadPending = true;
            Glide.with(getContext())
                    .load(MetadataUtils.getImageUrl(mStorageId, PhotoSize.SIZE_ORIGINAL, mIsPrivate))
                    .apply(
                            new RequestOptions().override(getWidth(), getHeight())
                    )
                    .into(mFullPhotoTarget);
        }
    }

    public void cancel() {
        if (mFullPhotoTarget != null) {
            mLoadPending = false;
            Glide.with(getContext()).clear(mFullPhotoTarget);
        }
    }

    /**
     * Reads the base view's private "bitmap" field by reflection; any failure, such as the field
     * not existing, is logged and gives null.
     */
    public Bitmap getBitmap() {
        try {
            Class<?> clazz = Class.forName(SubsamplingScaleImageView.class.getName());
            Field field = clazz.getDeclaredField("bitmap");
            field.setAccessible(true);

            return (Bitmap) field.get(this);
        } catch (Exception e) {
            L.e("Can't get bitmap", e);
        }
        return null;
    }

    public void setPreview(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (mInnerListener != null) {
            // Marks the next onImageLoaded as the preview's so the caller is not told the photo is
            // ready yet. For example, setPreview then a full download gives one swallowed event
            // and one forwarded event.
            mInnerListener.setHasPreview(true);
        }
        setImage(ImageSource.bitmap(bitmap));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running full-size request is cleared here; it is restarted on the next attach.
        if (mLoadPending) {
            Glide.with(getContext().getApplicationContext()).clear(mFullPhotoTarget);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoadPending) {
            updateImage();
        }
    }

    /**
     * Relays image events to the caller's listener, which may be null, so every callback checks it
     * first.
     */
    private static class InnerListener implements OnImageEventListener {
        private OnImageEventListener mListener;
        private boolean mHasPreview;

        public void setListener(OnImageEventListener listener) {
            mListener = listener;
        }

        public void setHasPreview(boolean hasPreview) {
            mHasPreview = hasPreview;
        }

        @Override
        public void onReady() {
            if (mListener != null) {
                mListener.onReady();
            }
        }

        @Override
        public void onImageLoaded() {
            // The flag is cleared on its first use, so only the preview's load is hidden and the
            // full image's load is passed on.
            if (mHasPreview) {
                mHasPreview = false;
                return;
            }
            if (mListener != null) {
                mListener.onImageLoaded();
            }
        }

        @Override
        public void onPreviewLoadError(Exception e) {
            if (mListener != null) {
                mListener.onPreviewLoadError(e);
            }
        }

        @Override
        public void onPreviewReleased() {
            if (mListener != null) {
                mListener.onPreviewReleased();
            }
        }

        @Override
        public void onImageLoadError(Exception e) {
            if (mListener != null) {
                mListener.onImageLoadError(e);
            }
        }

        @Override
        public void onTileLoadError(Exception e) {
            if (mListener != null) {
                mListener.onTileLoadError(e);
            }
        }
    }
}
