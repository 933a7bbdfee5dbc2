/*
 * Wraps a FrameLayout so that an optional listener sees each touch event before normal dispatch,
 * and so that only the bottom system window inset is passed on to super. The listener only
 * observes: its result is ignored, and dispatch to the children always goes ahead.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class InterceptLayout extends FrameLayout {

    private static final int NO_INSET = 0;

    private OnTouchListener mOnTouchListener;

    public InterceptLayout(Context context) {
        super(context);
    }

    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InterceptLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnTouchListener != null) mOnTouchListener.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnInterceptTouchListener(OnTouchListener l) {
        mOnTouchListener = l;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // On API levels below 20, super is skipped and the insets are returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // E.g. system insets of left 0, top 63, right 0 and bottom 126 become 0, 0, 0, 126
            // before super sees them.
            WindowInsets copy = insets.replaceSystemWindowInsets(
                    NO_INSET, NO_INSET, NO_INSET, insets.getSystemWindowInsetBottom());
            return super.onApplyWindowInsets(copy);
        } else return insets;
    }
}
