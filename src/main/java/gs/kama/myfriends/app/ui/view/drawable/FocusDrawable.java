/*
 * Animated focus marker. While searching, two opposing arcs and an inner circle grow in, and then
 * the circle pulses. After notifyFocused, the arcs widen to meet and everything shrinks away.
 * run() drives the animation by invalidating and rescheduling itself about every 16 ms between
 * start() and stop(). Each draw asks calculateCurrentLoopPercent for progress within the current
 * 250 ms loop; that call also advances mLoop, whose value picks the phase.
 */
package gs.kama.myfriends.app.ui.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

/*
* Animated focus indicator: two arcs and an inner circle that pulse while
* searching for focus and fade out once focused.
* */

public class FocusDrawable extends Drawable implements Animatable, Runnable {

    private static final float LOOP_MILLIS = 250f;

    private static final int ARC_STROKE_WIDTH = 8;

    private final float mOuterArcRadius;
    private final float mInnerRadius;

    private final Paint mArcPaint;
    private final Paint mInnerCirclePaint;

    private final RectF mLeftArc = new RectF();
    private final RectF mRightArc = new RectF();

    /**
     * Start of the current loop in animation-clock milliseconds. It moves forward by whole loops
     * as they complete.
     */
    private long mStartTicks;
    /**
     * Number of loops completed since start. Loop 0 is the intro phase, and stop resets this to 0.
     */
    private int mLoop;
    private boolean mIsRunning;
    /**
     * Selects drawFocused over drawFocusSearch. stop clears it, so it must be set after stop, as
     * notifyFocused does.
     */
    private boolean mFocused;

    public FocusDrawable(final float diameter, final float innerRadius) {
        mOuterArcRadius = diameter / 2;
        mInnerRadius = innerRadius;
        mArcPaint = new Paint();
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStrokeWidth(ARC_STROKE_WIDTH);

        mInnerCirclePaint = new Paint();
        mInnerCirclePaint.setStyle(Paint.Style.STROKE);
        mInnerCirclePaint.setColor(Color.WHITE);
        mInnerCirclePaint.setAntiAlias(true);
        mInnerCirclePaint.setStrokeWidth(15);
    }

    @Override
    public void draw(final Canvas canvas) {

        if (mFocused) {
            drawFocused(canvas);
        } else {
            drawFocusSearch(canvas);
        }

    }

    private void drawFocusSearch(final Canvas canvas) {
        final float percentLoop = calculateCurrentLoopPercent();
        // During loop 0 the alpha, arc radius and arc rotation all scale with the loop progress.
        // From loop 1 onward they hold at full value.
        final float arcAlpha = mLoop >= 1 ? 1 : percentLoop;
        mArcPaint.setAlpha((int) (255 * arcAlpha));
        mInnerCirclePaint.setAlpha((int) (100 * arcAlpha));

        final float outerArcRadius = mLoop >= 1 ? mOuterArcRadius : mOuterArcRadius * percentLoop;
        final float innerRadius;
        if (mLoop >= 1) {
            // After the intro, the inner circle breathes between 0.7 and 1 of its radius. Even
            // loops grow from 0.7 to 1 and odd loops shrink back, so loop 2 at progress 0.5 gives
            // a factor of 0.85.
            final float factor = mLoop % 2 == 0 ? 0.7f + (percentLoop * 0.3f) : 1 - (percentLoop * 0.3f);
            innerRadius = mInnerRadius * factor;
        } else {
            innerRadius = mInnerRadius * percentLoop;
        }

        final Rect bounds = getBounds();
        final float cX = bounds.left + (bounds.right - bounds.left) / 2f;
        final float cY = bounds.top + (bounds.bottom - bounds.top) / 2f;

        mLeftArc.set(cX - outerArcRadius, cY - outerArcRadius, cX + outerArcRadius, cY + outerArcRadius);
        mRightArc.set(cX - outerArcRadius, cY - outerArcRadius, cX + outerArcRadius, cY + outerArcRadius);

        float progressFactor = mLoop >= 1 ? 1 : percentLoop;

        final float progressOffset = 30 * progressFactor;
        // The arcs start as two half circles: the left from 90° and the right from -90°, each
        // sweeping 180°. They then rotate 30° while each sweep shrinks to 120°, leaving gaps at
        // the top and bottom.
        final float leftArcStartAngle = 90f + progressOffset;
        final float rightArcStartAngle = -90f + (1f * progressOffset);
        final float sweepAngle = 180f - (60f * progressFactor);

        canvas.drawArc(mLeftArc, leftArcStartAngle, sweepAngle, false, mArcPaint);
        canvas.drawArc(mRightArc, rightArcStartAngle, sweepAngle, false, mArcPaint);

        canvas.drawCircle(cX, cY, innerRadius, mInnerCirclePaint);
    }

    private void drawFocused(final Canvas canvas) {
        final float percentLoop = calculateCurrentLoopPercent();
        final float arcAlpha = mLoop < 1 ? 1 : 1 - percentLoop;
        mArcPaint.setAlpha((int) (255 * arcAlpha));
        mInnerCirclePaint.setAlpha((int) (100 * arcAlpha));

        final float outerArcRadius;
        final float innerRadius;
        // Loop 0 keeps full size while the arcs widen, and loop 1 shrinks and fades everything to
        // nothing. Any later loop ends the animation through stop, which also clears mFocused and
        // mLoop.
        if (mLoop < 1) {
            outerArcRadius = mOuterArcRadius;
            innerRadius = mInnerRadius;
        } else if (mLoop == 1) {
            outerArcRadius = mOuterArcRadius * (1 - percentLoop);
            innerRadius = mInnerRadius * (1 - percentLoop);
        } else {
            stop();
            return;
        }

        final Rect bounds = getBounds();
        final float cX = bounds.left + (bounds.right - bounds.left) / 2f;
        final float cY = bounds.top + (bounds.bottom - bounds.top) / 2f;

        mLeftArc.set(cX - outerArcRadius, cY - outerArcRadius, cX + outerArcRadius, cY + outerArcRadius);
        mRightArc.set(cX - outerArcRadius, cY - outerArcRadius, cX + outerArcRadius, cY + outerArcRadius);

        float progressFactor = mLoop >= 1 ? 1 : percentLoop;

        final float progressOffset = 30 * progressFactor;
        // The focused arcs start where the search arcs ended: 120° sweeps starting at 120° and
        // -60°. Over loop 0 they rotate 30° while the sweeps grow to 180°, so the left arc covers
        // 150°–330° and the right −30°–150°, closing into a full ring.
        final float leftArcStartAngle = 120f + progressOffset;
        final float rightArcStartAngle = -60f + (1f * progressOffset);
        final float sweepAngle = 120f + (60f * progressFactor);

        canvas.drawArc(mLeftArc, leftArcStartAngle, sweepAngle, false, mArcPaint);
        canvas.drawArc(mRightArc, rightArcStartAngle, sweepAngle, false, mArcPaint);

        canvas.drawCircle(cX, cY, innerRadius, mInnerCirclePaint);
    }

    private float calculateCurrentLoopPercent() {
        float percentLoop = 0;
        if (isRunning()) {
            // For example, 600 ms after start gives 2.4, so the loop below moves mStartTicks ahead
            // by 500 ms, adds 2 to mLoop and returns 0.4. The test is strictly greater than 1, so
            // a value of exactly 1.0 is returned as is. When not running, the result is 0.
            percentLoop = (AnimationUtils.currentAnimationTimeMillis() - mStartTicks) / LOOP_MILLIS;

            while (percentLoop > 1) {
                percentLoop -= 1;
                mStartTicks += LOOP_MILLIS;
                mLoop++;
            }
        }
        return percentLoop;
    }

    @Override
    public void setAlpha(final int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void run() {
        invalidateSelf();
        // 1000 / 60 is integer division, giving 16 ms, roughly one frame. The callback keeps
        // rescheduling itself until stop unschedules it.
        scheduleSelf(this, AnimationUtils.currentAnimationTimeMillis() + 1000 / 60);
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public void start() {
        if (!isRunning()) {
            mIsRunning = true;
            mStartTicks = AnimationUtils.currentAnimationTimeMillis();
            run();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            unscheduleSelf(this);
            mIsRunning = false;
            mFocused = false;
            mLoop = 0;
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Adds the stroke width because the 8 px stroke is centred on the arc path, so half of it
        // lies outside the arc radius on each side.
        return (int) (mOuterArcRadius * 2 + ARC_STROKE_WIDTH);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (mOuterArcRadius * 2 + ARC_STROKE_WIDTH);
    }

    @Override
    public int getMinimumHeight() {
        return (int) (mOuterArcRadius * 2 + ARC_STROKE_WIDTH);
    }

    @Override
    public int getMinimumWidth() {
        return (int) (mOuterArcRadius * 2 + ARC_STROKE_WIDTH);
    }

    /**
     * stop runs first to unschedule the callback and reset mLoop. mFocused is set afterwards
     * because stop clears it, and start then restarts timing from now.
     */
    public void notifyFocused() {
        stop();
        mFocused = true;
        start();
    }
}
