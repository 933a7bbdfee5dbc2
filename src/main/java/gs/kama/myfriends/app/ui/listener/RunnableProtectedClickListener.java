package gs.kama.myfriends.app.ui.listener;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import java.util.LinkedList;
import java.util.List;

/**
 * Protects performed click from double or more, user's clicks
 * Also RunnableProtectedClickListener can be attached to fragment and will not perform clicks, if fragment isn't active
 */
public class RunnableProtectedClickListener {
    private static final int DEFAULT_CLICK_DELAY_MS = 1000;
    private long mLastButtonClickTime = 0;
    private int mClickDelay;
    private Fragment mFragment;

    public RunnableProtectedClickListener() {
        mClickDelay = DEFAULT_CLICK_DELAY_MS;
    }

    /**
     * Delay in ms. Even 0 rejects a second click in the same millisecond, because the check is
     * strictly greater.
     */
    public RunnableProtectedClickListener(int clickDelay) {
        this.mClickDelay = clickDelay;
    }

    /**
     * Uses the default delay as well.
     */
    public RunnableProtectedClickListener(Fragment fragment) {
        this();
        mFragment = fragment;
    }

    /**
     * Clicks are performed, if last click was a long time ago and parent fragment is active (visible)
     *
     * @param runnable with code, which must be performed once
     */
    public void performClick(Runnable runnable) {
        performClickWithResult(runnable);
    }

    /**
     * Clicks are performed, if last click was a long time ago and parent fragment is active (visible)
     *
     * @param runnable with code, which must be performed once
     * @return true if runnable was performed, else false
     */
    public boolean performClickWithResult(Runnable runnable) {
        // The timestamp moves before the activity check. A click swallowed while a fragment is
        // hidden, or one with a null runnable, still blocks further clicks for the delay.
        if (SystemClock.elapsedRealtime() - mLastButtonClickTime > getClickDelay()) {
            mLastButtonClickTime = SystemClock.elapsedRealtime();
            if (isActive() && runnable != null) {
                runnable.run();
                return true;
            }
        }
        return false;
    }

    private boolean isActive() {
        // Active only if the fragment and every ancestor from getParentFragment is visible. With
        // no fragment the list is empty, so this is always true.
        List<Fragment> parentFragments = getAllParentFragments(mFragment);
        for (Fragment fragment : parentFragments) {
            if (!fragment.isVisible()) {
                return false;
            }
        }
        return true;
    }

    private List<Fragment> getAllParentFragments(Fragment fragment) {
        // Ordered from the given fragment outward to the top-most parent.
        List<Fragment> fragments = new LinkedList<>();
        if (fragment != null){
            fragments.add(fragment);
        }
        while (fragment != null && fragment.getParentFragment() != null) {
            Fragment parentFragment = fragment.getParentFragment();
            fragments.add(parentFragment);
            fragment = parentFragment;
        }
        return fragments;
    }

    /**
     * Subclasses may override. Otherwise it is the constructor value or the 1000 ms default.
     */
    protected int getClickDelay() {
        return mClickDelay;
    }
}
