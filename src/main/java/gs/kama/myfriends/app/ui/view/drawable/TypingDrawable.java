/*
 * Three grey dots in a row, where one dot at a time dips down by half its radius and brightens,
 * then returns. Each dot takes 250 ms of a 750 ms loop. run() invalidates and reschedules itself
 * about every 16 ms between start() and stop(). draw works out the active dot and its progress
 * from the time elapsed since mStartTicks. Nothing is drawn while stopped, and stop invalidates so
 * the dots disappear.
 */
package gs.kama.myfriends.app.ui.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.util.UIUtils;

/*
* Typing indicator: three circles, each in turn bouncing down and brightening.
* */

public class TypingDrawable extends Drawable implements Animatable, Runnable {

    private static final float LOOP_MILLIS = 750f;

    private static final int MIN_ALPHA = 127;
    private static final int CIRCLE_COUNT = 3;

    public static final float TIME_PER_CIRCLE = 250f;

    private final int mRadius;
    private final int mDiameter;
    private final Paint mCirclePaint;

    private long mStartTicks;
    private boolean mIsRunning;

    public TypingDrawable() {
        mRadius = UIUtils.convertDpToPixels(AppContext.getContext(), 4);
        mDiameter = mRadius * 2;

        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.parseColor("#91949f"));
        mCirclePaint.setAntiAlias(true);


    }

    @Override
    public void draw(Canvas canvas) {

        if (!isRunning())
            return;

        float elapsedTime = calculateCurrentLoopPercent() * LOOP_MILLIS;

        // For example, 400 ms into the loop selects dot 1, 150 ms into its slot, giving ratio 0.6.
        // That takes the second branch: y = r + (r − 0.6r) = 1.4r, and opacity = 127 + (255 − 153)
        // = 229. At exactly 750 ms the index is 3, so no dot moves.
        int currentCircleInUse = (int)(elapsedTime / TIME_PER_CIRCLE);

        float currentCircleElapsedTime = elapsedTime - currentCircleInUse * TIME_PER_CIRCLE;

        float currentCircleRatio = currentCircleElapsedTime / TIME_PER_CIRCLE;

        for (int i = 0; i < CIRCLE_COUNT; i++) {

            // The dot centres sit at r, 4r and 7r, leaving a gap of one radius between
            // neighbouring dots.
            float circleX = mDiameter * i + mRadius * (i + 1);
            float circleY = mRadius;
            int opacity = MIN_ALPHA;

            if (currentCircleInUse == i){
                // The first half of the slot moves the dot down and raises its alpha, and the
                // second half reverses both. Both peak at mid-slot (ratio 0.5), with y = 1.5r and
                // alpha 254.
                if (currentCircleElapsedTime <= (TIME_PER_CIRCLE / 2f)){
                    circleY += (mRadius * currentCircleRatio);
                    opacity += (255 * currentCircleRatio);
                }
                else {
                    circleY += (mRadius - mRadius * currentCircleRatio);
                    opacity += (255 - 255 * currentCircleRatio);
                }
            }

            mCirclePaint.setAlpha(opacity);
            canvas.drawCircle(circleX, circleY, mRadius, mCirclePaint);
        }

    }

    private float calculateCurrentLoopPercent() {
        float percentLoop = 0;
        if (isRunning()) {
            percentLoop = (AnimationUtils.currentAnimationTimeMillis() - mStartTicks) / LOOP_MILLIS;

            while (percentLoop > 1) {
                percentLoop -= 1;
                mStartTicks += LOOP_MILLIS;
            }
        }
        return percentLoop;
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void run() {
        invalidateSelf();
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
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // One and a half diameters equals 3r, which covers a dot whose centre dips to 1.5r.
        return (int)(mDiameter * 1.5);
    }

    @Override
    public int getIntrinsicWidth() {
       // Three dots plus three one-radius gaps, minus the trailing gap. With r = 4, (8 + 4) × 3 −
       // 4 = 32, which is the right edge of the dot centred at 7r = 28.
       int result =  (mDiameter + mRadius) * CIRCLE_COUNT;
       if (result >= mRadius)
           result -= mRadius;
       return result;
    }

    @Override
    public int getMinimumHeight() {
        return (int)(mDiameter * 1.5);
    }

    @Override
    public int getMinimumWidth() {
        int result =  (mDiameter + mRadius) * CIRCLE_COUNT;
        if (result >= mRadius)
            result -= mRadius;
        return result;
    }
}
