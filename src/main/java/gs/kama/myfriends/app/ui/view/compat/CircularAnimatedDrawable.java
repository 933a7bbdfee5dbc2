/*
 * Draws a stroked 270-degree arc inside the bounds and, while running, turns it one full circle
 * per second. draw derives the start angle from the time since start() and calls invalidateSelf
 * again, so frames keep being requested for as long as the flag is set. stop() only clears the
 * flag, so the next draw paints the arc at angle 0 and asks for no more frames.
 */
package gs.kama.myfriends.app.ui.view.compat;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate progress: an arc of the given colour and line width that turns round.
 */
public class CircularAnimatedDrawable extends Drawable implements Animatable {

    private static final long TURN_DURATION_MS = 1000;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final float mLineWidth;
    private boolean mRunning;
    private long mStartTime;

    public CircularAnimatedDrawable(int color, float lineWidth) {
        mLineWidth = lineWidth;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setColor(color);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets by half the stroke width on every side, because the stroke is centred on the arc;
        // e.g. bounds 0..48 with line width 4 give an arc rect of 2..46.
        mArcBounds.set(bounds.left + mLineWidth / 2f, bounds.top + mLineWidth / 2f,
                bounds.right - mLineWidth / 2f, bounds.bottom - mLineWidth / 2f);
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: 250 ms after start, 250 % 1000 gives 360 * 250 / 1000 = 90 degrees; the modulo
        // keeps the angle within one turn.
        final float startAngle = mRunning
                ? 360f * ((SystemClock.uptimeMillis() - mStartTime) % TURN_DURATION_MS) / TURN_DURATION_MS : 0f;
        canvas.drawArc(mArcBounds, startAngle, SWEEP_ANGLE, false, mPaint);
        if (mRunning) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        // The clock is reset only when the arc is not already running, so repeated calls don't
        // make it jump.
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
