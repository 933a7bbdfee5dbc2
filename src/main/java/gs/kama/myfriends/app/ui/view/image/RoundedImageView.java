/*
 * An ImageView that rounds the corners of bitmap images and can draw an optional border drawable
 * on top of them. The radius and border come from XML attributes or setters. Every bitmap path
 * (setImageBitmap, setImageResource, setImageDrawable) passes through getRoundedDrawable.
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
import gs.kama.myfriends.app.ui.view.drawable.RoundedCornerDrawable;

public class RoundedImageView extends AppCompatImageView {
    private Drawable mBorderDrawable;
    /**
     * Radius in pixels; 10 is used when the XML attribute is absent.
     */
    private int mCornerRadius = 10;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        // index 2: corner radius, index 1: border drawable
        mCornerRadius = a.getDimensionPixelSize(2, mCornerRadius);
        mBorderDrawable = a.getDrawable(1);
        a.recycle();
    }

    /**
     * Changing the radius or the border affects only images set after the change, since the
     * current drawable is not rebuilt.
     */
    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    public void setBorderDrawable(Drawable borderDrawable) {
        mBorderDrawable = borderDrawable;
    }

    public void setBorderDrawable(int borderDrawableId) {
        // Resource id 0 means no border.
        if (borderDrawableId == 0) {
            mBorderDrawable = null;
            return;
        }
        mBorderDrawable = getResources().getDrawable(borderDrawableId);
    }

    @SuppressWarnings("unused")
    public Drawable getBorderDrawable() {
        return mBorderDrawable;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(getRoundedDrawable(bm));
    }

    private Drawable getRoundedDrawable(Bitmap bitmap) {
        Drawable imageDrawable = new RoundedCornerDrawable(bitmap, mCornerRadius);
        if (mBorderDrawable != null) {
            // The border is the second layer, so it is drawn over the rounded image.
            return new LayerDrawable(new Drawable[]{ imageDrawable, mBorderDrawable });
        } else {
            return imageDrawable;
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable d = getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            setImageDrawable(getRoundedDrawable(((BitmapDrawable) d).getBitmap()));
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only BitmapDrawables are rounded; any other drawable, including null, is passed to the
        // base class as it is.
        super.setImageDrawable(drawable != null && drawable instanceof BitmapDrawable ? getRoundedDrawable(((BitmapDrawable) drawable).getBitmap()) : drawable);
    }
}
