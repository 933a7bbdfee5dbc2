/*
 * Shifts a center-cropped image vertically by an amount set through setPosition, for a parallax
 * effect. translate recomputes the offset whenever the position, measured size, layout or image
 * changes. applyOffset then writes that offset into the image matrix and redraws. Nothing happens
 * until both a drawable and a measured height exist.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ParallaxImageView extends AppCompatImageView {
    
    private float positionPercent = 0.0f;
    private float offsetPercent = 0.0f;

    public ParallaxImageView(Context context) {
        super(context);
        init();
    }
    
    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setPosition(float positionPercent, float extraOffset) {
        // Both values are capped at 1 but have no lower bound; a negative offset adds no extra
        // shift in translate.
        this.positionPercent = Math.min(1.0f, positionPercent);
        this.offsetPercent = Math.min(1.0f, extraOffset);
        translate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        translate();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        translate();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        translate();
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        translate();
    }
    
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        translate();
    }
    
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        translate();
    }

    private void translate() {
        if(getDrawable() == null) return;
        
        float viewHeight = getMeasuredHeight(), drawableHeight = getDrawable().getIntrinsicHeight();
        // Before measurement, or when the drawable has no intrinsic height, nothing is computed; a
        // later onMeasure or onLayout call tries again.
        if(viewHeight <= 0 || drawableHeight <= 0) return;
        float drawableWidth = getDrawable().getIntrinsicWidth();
        // Scale is the larger of the width and height ratios, as for center crop, so the scaled
        // height is never smaller than the view height. Without an intrinsic width, only the
        // height ratio is used.
        float scale = drawableWidth > 0
                ? Math.max(getMeasuredWidth() / drawableWidth, viewHeight / drawableHeight)
                : viewHeight / drawableHeight;
        drawableHeight *= scale;

        // E.g. view 400, scaled drawable 1000, position 0.5, offset 1: imageOffset 40, translate ((500 -
        // 200) * 0.5 + 40) * -1 = -190.
        float imageOffset = offsetPercent >= 0 ? (viewHeight * 0.1f) * offsetPercent : 0f;
        // A larger position or offset gives a more negative value, which moves the image further
        // up.
        float translate = ((drawableHeight / 2f - viewHeight / 2f) * positionPercent + imageOffset) * -1f;
        
        applyOffset(translate);
    }

    private void applyOffset(float yOffset) {
        Matrix matrix = getImageMatrix();

        float[] values = new float[9];
        matrix.getValues(values);

        // Subtracting the current MTRANS_Y makes yOffset the absolute y translation, so repeated
        // translate calls do not add up.
        matrix.postTranslate(0, yOffset - values[Matrix.MTRANS_Y]);
        
        setImageMatrix(matrix);
        invalidate();
    }
}
