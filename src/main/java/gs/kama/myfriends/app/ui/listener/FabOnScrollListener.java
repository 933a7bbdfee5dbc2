/*
 * Hides and shows one or more floating buttons as a RecyclerView scrolls. onScrolled keeps an
 * offset for the current direction and hides the buttons once it passes 15 px one way, or shows
 * them once it passes 15 px the other way. onScrollStateChanged shows them again after a 300 ms
 * delay when scrolling stops and the net distance is back at or above the start. Both paths end in
 * the static updateFab, which fades and scales each button and uses a view tag to skip buttons
 * that are already animating.
 */
package gs.kama.myfriends.app.ui.listener;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.menu.ProfileSelfMenuView;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

import java.util.ArrayList;
import java.util.List;

public class FabOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int SCROLL_THRESHOLD = 15;
    private static final int ANIMATION_DURATION = 300;
    /**
     * Distance scrolled since the last direction change or idle state; compared against
     * SCROLL_THRESHOLD in onScrolled.
     */
    private int mScrollOffsetY;
    /**
     * Running sum of every dy received, used when scrolling stops to tell whether the list is back
     * at or above where it started.
     */
    private int mScrollDistanceY;
    private final List<View> mFabButtons;
    private final Handler mHandler = new Handler();
    private enum ScrollDirection {UNDEFINED, UP, DOWN} // 0, 1, 2
    private ScrollDirection mLastScrolledDirection = ScrollDirection.UNDEFINED;

    public FabOnScrollListener(View button) {
        mFabButtons = new ArrayList<>();
        mFabButtons.add(button);
    }

    public FabOnScrollListener(List<View> buttons) {
        mFabButtons = buttons;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // reset the values
            mScrollOffsetY = 0;
            // A net distance of zero or less means the list ended at or above its starting
            // position, so the buttons are brought back.
            if (mScrollDistanceY <= 0) {
                //show with some delay
                mHandler.postDelayed(
                        new Runnable() {
                            public void run() {
                                updateFab(false);
                            }
                        }, ANIMATION_DURATION);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mScrollDistanceY += dy;

        ScrollDirection direction = ScrollDirection.UNDEFINED;
        if (dy > 0) {
            direction = ScrollDirection.UP;
        } else if (dy < 0) {
            direction = ScrollDirection.DOWN;
        }

        // A turn discards the offset so the threshold is measured from the turn: after 20 px one
        // way, a -8 px step resets the offset and leaves -8, which is not enough to show.
        if (mLastScrolledDirection != direction) {
            // reset the values
            mScrollOffsetY = 0;
        }
        mLastScrolledDirection = direction;

        mScrollOffsetY += dy;


        // Example: two steps of dy 10 give an offset of 20 > 15 and hide the buttons; steps of -10
        // and -10 give -20 < -15 and show them.
        if (mScrollOffsetY < -SCROLL_THRESHOLD) {
            // Show Fab
            updateFab(false);
        } else if (mScrollOffsetY > SCROLL_THRESHOLD) {
            // Hide Fab
            updateFab(true);
        }
    }

    public void updateFab(boolean hide) {
        updateFab(mFabButtons, hide);
    }

    public static void updateFab(List<View> fButtons, boolean hide) {
        // The same value is the alpha and the scale target, so 0 both fades and shrinks the button
        // and 1 restores it.
        final float alpha = hide ? 0 : 1;
        for (View fabButton : fButtons) {
            if (fabButton == null) {
                continue;
            }
            // A button tagged as animating is skipped so a second call cannot restart a running
            // fade; the listener clears the tag when the animation ends or is cancelled.
            final Object isAnimating = fabButton.getTag(R.id.TAG_IS_ANIMATING);
            if (isAnimating != null && isAnimating instanceof Boolean && (Boolean)isAnimating) {
                continue;
            }
            final ViewParent parent = fabButton.getParent();
            // Showing makes the button and a ProfileSelfMenuView parent visible first so the
            // fade-in can be seen; hiding sets GONE only after the animation finishes.
            if (!hide) {
                fabButton.setVisibility(View.VISIBLE);
                if (parent instanceof ProfileSelfMenuView) {
                    ((ProfileSelfMenuView) parent).setVisibility(View.VISIBLE);
                }
            }
            fabButton.setTag(R.id.TAG_IS_ANIMATING, true);
            fabButton.animate()
                    .alpha(alpha)
                    .scaleX(alpha)
                    .scaleY(alpha)
                    .setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator())
                    .setListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateFab();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            updateFab();
                        }

                        private void updateFab() {
                            fabButton.setTag(R.id.TAG_IS_ANIMATING, false);
                            if (hide) {
                                fabButton.setVisibility(View.GONE);
                                if (parent instanceof ProfileSelfMenuView) {
                                    ((ProfileSelfMenuView) parent).setVisibility(View.GONE);
                                }
                            }
                        }
                    })
                    .start();
        }
    }
}
