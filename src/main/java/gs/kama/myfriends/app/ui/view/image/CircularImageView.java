/*
 * Shows a bitmap as a centre-cropped square drawn through RoundedAvatarDrawable, with a border
 * drawable layered above it. Setting a bitmap or a BitmapDrawable sends it through the
 * crop-and-round step, and the unprocessed bitmap is kept in originalBitmap so callers can get it
 * back. A resource that loads as a bitmap is rounded as well. applyBlur reads the bitmap back out
 * of layer 0 of the current LayerDrawable, blurs it and passes it through setImageBitmap again, so
 * it depends on the layered form that getRoundedDrawable builds.
 */
package gs.kama.myfriends.app.ui.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.drawable.RoundedAvatarDrawable;
import gs.kama.myfriends.app.util.UIUtils;

public class CircularImageView extends AppCompatImageView {
    /**
     * Overlay drawn above the avatar, taken from the first attribute of the CircularImageView
     * styleable or, when the layout gives none, from the default rounded-border shape.
     */
    private Drawable mBorderDrawable;
    private Bitmap originalBitmap;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
        mBorderDrawable = array.getDrawable(0);
        if (mBorderDrawable == null) {
            mBorderDrawable = getResources().getDrawable(R.drawable.shape_avatar_rounded_border);
        }
        array.recycle();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        setImageDrawable(getRoundedDrawable(bitmapCropCenter(bitmap)));
    }

    private Bitmap bitmapCropCenter(Bitmap bitmap){
        // Keeps the largest centred square. For a 400x300 bitmap the width wins, so x = 200 - 150
        // = 50 and a 300x300 region starting at x 50 is returned; a portrait 300x400 gives y = 50
        // instead. The bitmap must not be null.
        if(bitmap.getWidth() >= bitmap.getHeight())
            bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
        else
            bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
        return bitmap;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable can be rounded here; any other kind of drawable from the resource
        // is shown as loaded.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            setImageDrawable(getRoundedDrawable(((BitmapDrawable) drawable).getBitmap()));
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Drawables that are not bitmaps pass through unchanged, and that includes the
        // LayerDrawable built by getRoundedDrawable.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            originalBitmap = bd.getBitmap();
            drawable = getRoundedDrawable(bitmapCropCenter(bd.getBitmap()));
        }
        super.setImageDrawable(drawable);
    }

    private Drawable getRoundedDrawable(Bitmap bitmap){
        RoundedAvatarDrawable roundedAvatarDrawable = new RoundedAvatarDrawable(bitmap);
        // The avatar is layer 0 and the border is layer 1, so the border is drawn on top.
        // applyBlur and getOriginalBitmap both read the avatar from index 0.
        if (mBorderDrawable != null) {
            Drawable[] layerList = new Drawable[2];
            layerList[0] = roundedAvatarDrawable;
            layerList[1] = mBorderDrawable;
            return new LayerDrawable(layerList);
        } else {
            return roundedAvatarDrawable;
        }
    }

    public void applyBlur(int radius){
        // Expects the current drawable to be the layered form from getRoundedDrawable. The blurred
        // bitmap then goes through setImageBitmap, which crops and rounds it again and replaces
        // originalBitmap with the blurred copy. An error thrown while blurring leaves the image as
        // it was.
        LayerDrawable drawable = (LayerDrawable) getDrawable();
        if (drawable == null) {
            return;
        }
        RoundedAvatarDrawable roundedAvatarDrawable = (RoundedAvatarDrawable) drawable.getDrawable(0);
        if (roundedAvatarDrawable == null) {
            return;
        }
        try {
            Bitmap bitmap = roundedAvatarDrawable.getBitmap();
            setImageBitmap(UIUtils.blurRenderScript(getContext(), bitmap, radius));
        } catch (Exception e) {
            // ignore
        }
    }

    public Bitmap getOriginalBitmap() {
        // Lookup order is the bitmap recorded by the setters, then a plain BitmapDrawable, then
        // the avatar layer of a LayerDrawable. The result is null when none of these applies.
        if (originalBitmap != null) {
            return originalBitmap;
        }

        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (!(drawable instanceof LayerDrawable)) {
            return null;
        }

        drawable = ((LayerDrawable) drawable).getDrawable(0);
        if (drawable != null) {
            return ((RoundedAvatarDrawable) drawable).getBitmap();
        }
        return null;
    }
}
