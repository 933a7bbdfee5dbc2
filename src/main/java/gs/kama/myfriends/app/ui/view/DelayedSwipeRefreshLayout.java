/*
 * Delays the first refreshing-state change by one second and applies every later change
 * immediately. It also swallows exceptions thrown while handling touch events.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DelayedSwipeRefreshLayout extends SwipeRefreshLayout {

    private static final long DELAY = 1000;

    private final Handler mHandler = new Handler();

    private boolean mShowed = false;

    public DelayedSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public DelayedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        // Clears any pending delayed change, so if a later call arrives within the first second,
        // the first call's value is never applied.
        mHandler.removeCallbacksAndMessages(null);

        // Only the very first call on this instance is delayed; mShowed is never reset, so every
        // later call goes straight to the superclass.
        if (!mShowed) {
            mShowed = true;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DelayedSwipeRefreshLayout.super.setRefreshing(refreshing);
                }
            }, DELAY);

        } else {
            super.setRefreshing(refreshing);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            // Touch events the layout fails to handle are ignored
            return false;
        }
    }

}
