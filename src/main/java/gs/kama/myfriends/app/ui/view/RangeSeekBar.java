/*
 * Draws a two-thumb range slider and turns touches on it into values on a scale from mScaleMin to
 * mScaleMax. Each thumb is stored as a position from 0 to 1 along the track. positionToValue and
 * valueToPosition convert between positions and values, either linearly or, when hasZones holds,
 * in two pieces split at the zone divider. onTouchEvent picks a thumb on ACTION_DOWN, drags it
 * through moveActiveThumb and releases it on ACTION_UP or ACTION_CANCEL, reporting start, seek and
 * stop to the listener in that order. onDraw and the touch code both use left() and width(), so
 * pixels and positions refer to the same track.
 */
package gs.kama.myfriends.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range of values between a minimum and a maximum. The scale may
 * be split by a zone divider: values up to the divider take the first part of the bar (the
 * divider's position, 0..1), the values above it the rest.
 */
public class RangeSeekBar extends View {

    /**
     * Told when a thumb starts moving, moves and stops; index 0 is the lower thumb, 1 the upper.
     */
    public interface Listener {
        /**
         * Called on ACTION_DOWN before the chosen thumb jumps to the touch, so value is the
         * thumb's value from before the jump.
         */
        void onSeekStart(RangeSeekBar seekBar, int index, float value);

        /**
         * Called after every move of the held thumb, including the jump on ACTION_DOWN, even when
         * clamping leaves the position unchanged.
         */
        void onSeek(RangeSeekBar seekBar, int index, float value);

        /**
         * Called on ACTION_UP or ACTION_CANCEL, but only while a thumb is held.
         */
        void onSeekStop(RangeSeekBar seekBar, int index, float value);
    }

    /**
     * Also reserved at each end of the track so a thumb at position 0 or 1 is drawn whole, and
     * used for the measured height of two radii plus padding.
     */
    private static final int THUMB_RADIUS_DP = 10;
    private static final int LINE_WIDTH_DP = 3;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    /**
     * Lower thumb first; they start at the two ends, and drags keep index 0 at or below index 1.
     */
    private final float[] mThumbPositions = {0f, 1f};
    private float mScaleMin = 0f;
    private float mScaleMax = 100f;
    /**
     * NaN in either zone field means the scale is plain and linear; see hasZones.
     */
    private float mZoneDivider = Float.NaN;
    private float mZoneDividerPosition = Float.NaN;
    private Listener mListener;
    /**
     * -1 when no thumb is held, which makes moveActiveThumb do nothing.
     */
    private int mActiveThumb = -1;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel sizes are worked out once, from the display density at construction.
        mThumbRadius = dp(THUMB_RADIUS_DP);
        mLinePaint.setStrokeWidth(dp(LINE_WIDTH_DP));
        mLinePaint.setColor(0xFFBDBDBD);
        mRangePaint.setStrokeWidth(dp(LINE_WIDTH_DP));
        mRangePaint.setColor(0xFF2196F3);
        mThumbPaint.setColor(0xFF2196F3);
    }

    /**
     * Converts dp to pixels with the current display metrics, e.g. 10 dp at density 2 gives 20 px.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * These setters neither redraw nor move the stored positions, so thumbs keep their 0..1 place
     * and getThumbValue reads them under the new scale; set the scale and zones before calling
     * setThumbValue.
     */
    public void setScaleRangeMin(float min) {
        mScaleMin = min;
    }

    public void setScaleRangeMax(float max) {
        mScaleMax = max;
    }

    public void setZoneDivider(float value) {
        mZoneDivider = value;
    }

    public void setZoneDividerPosition(float position) {
        mZoneDividerPosition = position;
    }

    /**
     * Rounds to a whole number, e.g. position 0.333 on a plain 0..100 scale gives 33.
     */
    public float getThumbValue(int index) {
        return Math.round(positionToValue(mThumbPositions[index]));
    }

    public void setThumbValue(int index, float value) {
        // Clamps to the scale first, so out-of-range values put the thumb at an end, e.g. 150 on
        // 0..100 gives position 1.
        mThumbPositions[index] = valueToPosition(Math.max(mScaleMin, Math.min(mScaleMax, value)));
        invalidate();
    }

    /**
     * Zones apply only when both fields are set and the divider lies strictly inside the scale,
     * which keeps (mZoneDivider - mScaleMin) and (mScaleMax - mZoneDivider) non-zero.
     */
    private boolean hasZones() {
        return !Float.isNaN(mZoneDivider) && !Float.isNaN(mZoneDividerPosition)
                && mZoneDivider > mScaleMin && mZoneDivider < mScaleMax;
    }

    /**
     * Example with scale 0..100 and divider 10 at position 0.5: position 0.25 gives 10 * 0.25 /
     * 0.5 = 5, and position 0.75 gives 10 + 90 * 0.25 / 0.5 = 55.
     */
    private float positionToValue(float position) {
        if (!hasZones()) {
            return mScaleMin + (mScaleMax - mScaleMin) * position;
        }
        if (position <= mZoneDividerPosition) {
            return mScaleMin + (mZoneDivider - mScaleMin) * position / mZoneDividerPosition;
        }
        return mZoneDivider + (mScaleMax - mZoneDivider) * (position - mZoneDividerPosition) / (1f - mZoneDividerPosition);
    }

    /**
     * Inverse of positionToValue: with the same setup, value 55 gives 0.5 + 0.5 * 45 / 90 = 0.75.
     */
    private float valueToPosition(float value) {
        if (!hasZones()) {
            return (value - mScaleMin) / (mScaleMax - mScaleMin);
        }
        if (value <= mZoneDivider) {
            return mZoneDividerPosition * (value - mScaleMin) / (mZoneDivider - mScaleMin);
        }
        return mZoneDividerPosition + (1f - mZoneDividerPosition) * (value - mZoneDivider) / (mScaleMax - mZoneDivider);
    }

    /**
     * X of position 0: the left padding plus one thumb radius, so the circle stays inside the
     * padding.
     */
    private float left() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float width() {
        // Never below 1, so the touch mapping never divides by zero before layout gives a real
        // width.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps one thumb diameter plus vertical padding; resolveSize fits it to the parent's
        // height spec.
        final int height = (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float y = getHeight() / 2f;
        final float from = left() + width() * mThumbPositions[0];
        final float to = left() + width() * mThumbPositions[1];
        // The full track is drawn first so the range segment and both thumbs paint over it.
        canvas.drawLine(left(), y, left() + width(), y, mLinePaint);
        canvas.drawLine(from, y, to, y, mRangePaint);
        canvas.drawCircle(from, y, mThumbRadius, mThumbPaint);
        canvas.drawCircle(to, y, mThumbRadius, mThumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped so touches beyond either end of the track land on that end.
        final float position = Math.max(0f, Math.min(1f, (event.getX() - left()) / width()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                final float distance0 = Math.abs(position - mThumbPositions[0]);
                final float distance1 = Math.abs(position - mThumbPositions[1]);
                // The nearer thumb wins. On a tie the upper thumb is taken if the touch is right
                // of the lower one, or if it sits on the lower one left of the middle; otherwise
                // the lower. E.g. both thumbs at 0 and a touch at 0 pick thumb 1, which can then
                // be dragged right; both at 1 pick thumb 0.
                mActiveThumb = distance0 < distance1 ? 0 : distance0 > distance1 ? 1
                        : position > mThumbPositions[0] || (position == mThumbPositions[0] && position < 0.5f) ? 1 : 0;
                if (mListener != null) {
                    mListener.onSeekStart(this, mActiveThumb, getThumbValue(mActiveThumb));
                }
                // The picked thumb jumps straight to the touch point.
                moveActiveThumb(position);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveActiveThumb(position);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No stop is reported when no thumb is held.
                if (mActiveThumb >= 0 && mListener != null) {
                    mListener.onSeekStop(this, mActiveThumb, getThumbValue(mActiveThumb));
                }
                mActiveThumb = -1;
                return true;
            default:
                // Other actions, such as extra pointers, get View's default handling.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Clamps against the other thumb: dragging thumb 0 to 0.8 while thumb 1 sits at 0.6 leaves
     * thumb 0 at 0.6.
     */
    private void moveActiveThumb(float position) {
        if (mActiveThumb < 0) {
            return;
        }
        // the thumbs never pass each other
        mThumbPositions[mActiveThumb] = mActiveThumb == 0
                ? Math.min(position, mThumbPositions[1]) : Math.max(position, mThumbPositions[0]);
        invalidate();
        // The position is already stored, so the listener gets the new value.
        if (mListener != null) {
            mListener.onSeek(this, mActiveThumb, getThumbValue(mActiveThumb));
        }
    }
}
