/*
 * Image view whose touches all go to a GestureDetector, which turns them into single-click,
 * double-click and long-press callbacks. The click and long-click setters store their listeners
 * here instead of registering them with View. onTouchEvent hands every event to the detector, and
 * the inner listener calls whichever stored listener matches the recognised gesture.
 */
package gs.kama.myfriends.app.ui.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GesturesImageView extends ForegroundImageView {
    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

    private GestureDetector       mGestureDetector;
    private OnClickListener       mOnClickListener;
    private OnLongClickListener   mOnLongClickListener;
    private OnDoubleClickListener mOnDoubleClickListener;

    public GesturesImageView(Context context) {
        this(context, null);
    }

    public GesturesImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GesturesImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Kept here instead of being passed to super. It fires only from onSingleTapConfirmed,
        // after a double tap has been ruled out.
        mOnClickListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        mOnDoubleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // For ACTION_DOWN this result is what onTouchEvent returns, and true keeps the rest of
            // the gesture coming to this view so taps and long presses can be recognised.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(GesturesImageView.this);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mOnDoubleClickListener != null) {
                mOnDoubleClickListener.onDoubleClick(GesturesImageView.this);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The long-click listener's return value is ignored, since onLongPress returns
            // nothing.
            if (mOnLongClickListener != null) {
                mOnLongClickListener.onLongClick(GesturesImageView.this);
            }
        }
    }
}
