/*
 * Shows a list in a RecyclerView placed under a toolbar container that belongs to the parent
 * fragment, and moves and fades that toolbar as the list scrolls. onViewCreated wires the list.
 * getScrollListener creates the HidingScrollListener stored in mHidingScrollListener.
 * onFragmentSelected and fixToolbarContainerPosition later read that listener's offset, so both
 * depend on onViewCreated having run first. The toolbar offset lives in two places, the
 * container's negative translationY and the listener's positive offset, and these methods keep the
 * two in step. The empty/error state is handed to a ContentVisibleController, which is created
 * with the view and released in onDestroyView.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.persistence.exception.SpiceException;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.profile.ProfileAboutBaseAdapter;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.listener.FabOnScrollListener;
import gs.kama.myfriends.app.ui.listener.HidingScrollListener;
import gs.kama.myfriends.app.ui.listener.ToolbarHidingScrollListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.recycler.NpaLinearLayoutManager;
import gs.kama.myfriends.app.ui.view.recycler.StubLayoutManager;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.List;

public class ProfileAboutBaseFragment extends BaseFragment implements ContentVisibleController.IErrorView {

    /**
     * Exists only between onViewCreated and onDestroyView, so updateListVisibility checks it for
     * null before use.
     */
    private ContentVisibleController mVisibleController;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProfileAboutBaseAdapter mAdapter;
    /**
     * Assigned by getScrollListener during onViewCreated. onFragmentSelected and the layout
     * callback in fixToolbarContainerPosition dereference it without a null check.
     */
    private HidingScrollListener mHidingScrollListener;

    public static ProfileAboutBaseFragment newInstance() {
        return new ProfileAboutBaseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, so it outlives view recreation and is
        // attached again in each onViewCreated.
        mAdapter = new ProfileAboutBaseAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_about_base, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent page's root view is passed when there is a page fragment, otherwise null,
        // together with this fragment's own view and this class as the error view.
        mVisibleController = new ContentVisibleController(
                getPageFragment() != null ? getPageFragment().getView() : null, view, this);

        mLayoutManager = new NpaLinearLayoutManager(getContext());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // getScrollListener must run before onFragmentSelected below, because that method calls
        // mHidingScrollListener.setToolbarOffset.
        mRecyclerView.addOnScrollListener(getScrollListener());

        if (null != getPageFragment()) {
            List<View> fabButtons = getPageFragment().getFabButtons();
            // A second, independent scroll listener, added only when there is a page fragment,
            // lets the page's floating buttons react to the same scroll events.
            mRecyclerView.addOnScrollListener(new FabOnScrollListener(fabButtons));
        }

        // Called directly so that a freshly created view gets the toolbar padding and the current
        // toolbar offset straight away.
        onFragmentSelected();
        updateListVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mVisibleController = null;
        mLayoutManager = null;

        // Setting the adapter to null cuts the link between the long-lived adapter and the
        // discarded view hierarchy. A stub layout manager takes the place of the released one.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(new StubLayoutManager());
            mRecyclerView = null;
        }
    }

    @Override
    public void onFragmentSelected() {
        // The parent can select this page before its view exists. In that case this returns early,
        // and onViewCreated performs the same alignment later.
        if (mRecyclerView == null) {
            L.w("Cannot update feed list, views is not created yet.");
            return;
        }

        // Any fling in progress is stopped so it cannot move the list after the scroll position
        // set below.
        mRecyclerView.stopScroll();

        int toolbarHeight = UIUtils.getToolbarHeight(getLifecycleActivity());
        // The top padding covers the toolbar plus the tabs. For example, a 56px toolbar and 48px
        // tabs give a paddingTop of 104.
        int paddingTop = toolbarHeight + getResources().getDimensionPixelSize(R.dimen.tabs_height);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), paddingTop, mRecyclerView.getPaddingRight(),
                mRecyclerView.getPaddingBottom());

        View toolbarContainer = getToolbarContainer();
        // The translation is 0 when the toolbar is shown and negative when it is pushed up. A
        // translation of -30 scrolls item 0 to offset -30 and gives the listener an offset of 30,
        // which matches the distance onMoved would have used.
        int toolbarOffset = toolbarContainer != null ? (int) toolbarContainer.getTranslationY() : 0;
        mLayoutManager.scrollToPositionWithOffset(0, toolbarOffset);
        mHidingScrollListener.setToolbarOffset(-toolbarOffset);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_search_cat;
    }

    @Override
    public String getEmptyHeader() {
        return "$pageFeed.notFoundHeader";
    }

    @Override
    public String getEmptyText() {
        return "$pageFeed.notFoundText";
    }

    @Override
    public int getHeaderColor() {
        return R.color.theme_feed_primary;
    }

    @Override
    public void onRetryClick() {
    }

    protected void updateListVisibility() {
        updateListVisibility(null);
    }

    protected void updateListVisibility(SpiceException exception) {
        if (mVisibleController != null) {
            // The first argument is always false here. The exception is passed as received, and
            // the no-argument overload passes null.
            mVisibleController.setVisibleState(false, exception);
        }
    }

    /**
     * RecyclerView scroll listener
     *
     * @return scroll listener
     */
    private RecyclerView.OnScrollListener getScrollListener() {
        // The height is captured once for the onHide animation, which moves the container up by
        // exactly this amount.
        int toolbarHeight = UIUtils.getToolbarHeight(getLifecycleActivity());
        final View toolbarContainer = getToolbarContainer();
        final View toolbar = toolbarContainer != null ? toolbarContainer.findViewById(R.id.toolBar) : null;

        mHidingScrollListener = new HidingScrollListener(getLifecycleActivity()) {
            @Override
            public void onMoved(int distance) {
                if (toolbarContainer != null) {
                    //Show/hide tool bar
                    toolbarContainer.setTranslationY(-distance);
                    // Alpha falls linearly with distance. With mToolbarHeight 112 and distance 28
                    // the toolbar alpha is 0.75 and the container sits at -28.
                    toolbar.setAlpha((float) (mToolbarHeight - distance) / mToolbarHeight);
                }
                //Hide keyboard if we changed offset y
                if (null != getView()) {
                    View focusedView = getView().findFocus();
                    // When focus is in a MaterialEditText the keyboard is left open. For any other
                    // focused view it is hidden on every move.
                    if (focusedView instanceof MaterialEditText) {
                        return;
                    }
                    KeyboardUtils.hide(focusedView);
                }
            }

            @Override
            public void onShow() {
                if (toolbarContainer == null) {
                    return;
                }
                //Show tool bar
                toolbarContainer.animate()
                        .translationY(0)
                        .setInterpolator(ToolbarHidingScrollListener.DECELERATE_INTERPOLATOR)
                        .start();
                toolbar.animate().alpha(1)
                        .setInterpolator(ToolbarHidingScrollListener.DECELERATE_INTERPOLATOR)
                        .start();
            }

            @Override
            public void onHide() {
                if (toolbarContainer == null) {
                    return;
                }
                //Hide tool bar
                toolbarContainer.animate()
                        .translationY(-toolbarHeight)
                        .setInterpolator(ToolbarHidingScrollListener.ACCELERATE_INTERPOLATOR)
                        .setListener(null)
                        .start();
                toolbar.animate().alpha(0)
                        .setInterpolator(ToolbarHidingScrollListener.ACCELERATE_INTERPOLATOR)
                        .start();
            }
        };
        return mHidingScrollListener;
    }

    private View getToolbarContainer() {
        final View toolbarContainer;
        // Only these two parent types provide a container. Any other parent yields null, and every
        // toolbar effect in this class is then skipped.
        if (getParentFragment() instanceof PageFragment) {
            toolbarContainer = ((PageFragment) getParentFragment()).getToolbarContainer();
        } else if (getParentFragment() instanceof AbstractProfileAboutFragment) {
            toolbarContainer = ((AbstractProfileAboutFragment) getParentFragment()).getToolbarContainer();
        } else {
            return null;
        }
        return toolbarContainer;
    }

    /**
     * Once the toolbar container has been laid out with a zero translation, moves it back to the offset
     * kept by the scroll listener.
     */
    public void fixToolbarContainerPosition() {
        final View toolbarContainer = getToolbarContainer();
        if (toolbarContainer == null) {
            return;
        }
        toolbarContainer.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener stores a positive distance, while the view uses a negative
                        // translation, so the value is negated. An offset of 40 becomes a
                        // translationY of -40.
                        int toolbarOffset = -mHidingScrollListener.getToolbarOffset();
                        float containerTranslationY = toolbarContainer.getTranslationY();
                        L.i("toolbarOffset: " + toolbarOffset + ", translationY: " + containerTranslationY);

                        // The listener is removed once the container is found at zero translation,
                        // after any differing offset has been applied. Until then it runs on every
                        // layout pass.
                        if (containerTranslationY == 0) {
                            if (toolbarOffset != containerTranslationY) {
                                toolbarContainer.setTranslationY(toolbarOffset);
                            }
                            toolbarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }
}
