/*
 * Fills a rounded rectangle covering the bounds with a clamp-mode bitmap shader rather than
 * drawing the bitmap directly. onBoundsChange recomputes the shader matrix that stretches the
 * bitmap onto the new bounds, so draw depends on bounds having been set first. getPaint hands the
 * same shaded paint to subclasses that draw other shapes.
 */
package gs.kama.myfriends.app.ui.view.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to the bounds with rounded corners of the given radius in pixels.
 */
public class RoundedCornerDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mCornerRadius;

    public RoundedCornerDrawable(Bitmap bitmap, float cornerRadius) {
        mBitmap = bitmap;
        mCornerRadius = cornerRadius;
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    protected Paint getPaint() {
        return mPaint;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRect.set(bounds);
        final Matrix matrix = new Matrix();
        // Scales each axis separately, so the aspect ratio is not kept; e.g. a 200x100 bitmap on
        // 50x50 bounds scales by 0.25 and 0.5 and then moves to the bounds' corner.
        matrix.setScale(bounds.width() / (float) mBitmap.getWidth(), bounds.height() / (float) mBitmap.getHeight());
        matrix.postTranslate(bounds.left, bounds.top);
        mPaint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's pixel size, so containers can size the drawable to
        // the bitmap.
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
