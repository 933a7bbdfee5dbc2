package gs.kama.myfriends.app.ui.view.picasso;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import gs.kama.myfriends.app.api.util.MetadataUtils;

/**
 * ImageSwitcher whose next image is a stored picture, loaded with Glide; the switch animates once
 * the picture has loaded.
 */
public class GlideImageSwitcher extends ImageSwitcher {

    public GlideImageSwitcher(Context context) {
        super(context);
    }

    public GlideImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the stored picture at the given width and switches to it.
     */
    public void setImageStorageId(int size, long storageId) {
        Glide.with(getContext())
                .load(MetadataUtils.getImageUrl(size, storageId))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
