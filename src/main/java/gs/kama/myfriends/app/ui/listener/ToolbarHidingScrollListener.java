/*
 * Moves the fragment's toolbar container along with the list. onMoved follows each scroll
 * distance, while onShow and onHide animate the container fully in or out, using mToolbarHeight
 * from HidingScrollListener. The title view inside the container fades in step with the slide. If
 * no container is found, every callback returns without doing anything.
 */
package gs.kama.myfriends.app.ui.listener;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.util.UIUtils;
import gs.kama.myfriends.app.util.simple.SimpleAnimationListener;

/**
 * OnScrollListener to hide and show  toolBar by scroll
 */
public class ToolbarHidingScrollListener extends HidingScrollListener {

    public static final int TRANSLATION_Y_TO_TOP = 0;
    public static final int INTERPOLATOR_FACTOR = 2;
    public static final float ALPHA_FULL_VISIBLE = 1;
    public static final float ALPHA_FULL_TRANSPARENT = 0;
    /**
     * Shared interpolators: hiding accelerates away and showing decelerates into place, both with
     * factor 2.
     */
    public static final AccelerateInterpolator ACCELERATE_INTERPOLATOR =
            new AccelerateInterpolator(INTERPOLATOR_FACTOR);
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR =
            new DecelerateInterpolator(INTERPOLATOR_FACTOR);

    private final View mToolbarContainer;
    private final View mTitle;
    private final RecyclerView mRecyclerView;
    private final BaseFragment mFragment;

    public ToolbarHidingScrollListener(BaseFragment fragment, RecyclerView recyclerView) {
        super(fragment.getLifecycleActivity());
        mFragment = fragment;
        mToolbarContainer = UIUtils.getToolbarContainer(fragment);
        mRecyclerView = recyclerView;
        // The title is looked up inside the container, so it is null whenever the container is
        // null, and each method checks the container first.
        mTitle = mToolbarContainer != null ? mToolbarContainer.findViewById(R.id.toolBar) : null;
    }

    @Override
    public void onMoved(int distance) {
        if (mToolbarContainer != null) {
            mToolbarContainer.setTranslationY(-distance);
            // Example: with mToolbarHeight 100 and distance 25, the container moves up 25 px and
            // the title alpha is 75/100 = 0.75.
            mTitle.setAlpha((float) (mToolbarHeight - distance) / (float) mToolbarHeight);
        }
    }

    @Override
    public void onShow() {
        if (mToolbarContainer == null) {
            return;
        }
        mToolbarContainer.animate()
                .translationY(TRANSLATION_Y_TO_TOP)
                .setInterpolator(DECELERATE_INTERPOLATOR)
                .setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the show animation finishes and every list item fits on screen, the
                        // list is passed to UIUtils.updateRecyclerView along with this listener.
                        if (UIUtils.isAllItemsVisible(mRecyclerView)) {
                            UIUtils.updateRecyclerView(mFragment, mRecyclerView, ToolbarHidingScrollListener.this);
                        }
                    }
                })
                .start();
        mTitle.animate().alpha(ALPHA_FULL_VISIBLE).setInterpolator(DECELERATE_INTERPOLATOR).start();
    }

    @Override
    public void onHide() {
        if (mToolbarContainer == null) {
            return;
        }
        mToolbarContainer.animate()
                .translationY(-mToolbarHeight)
                .setInterpolator(ACCELERATE_INTERPOLATOR)
                .setListener(null)
                .start();
        mTitle.animate().alpha(ALPHA_FULL_TRANSPARENT).setInterpolator(ACCELERATE_INTERPOLATOR).start();
    }
}
