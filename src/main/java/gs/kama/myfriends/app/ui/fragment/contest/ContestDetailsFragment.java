/*
 * Hosts the contest promo as a page with a white toolbar and a grey close button, nesting
 * BaseContestDetailsFragment in its container and passing it the same message. The navigation
 * drawer is disabled while this view exists and re-enabled when the view is destroyed.
 */
package gs.kama.myfriends.app.ui.fragment.contest;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.comet.message.MarketingNotificationMessage;
import gs.kama.myfriends.app.ui.fragment.PageFragment;

public class ContestDetailsFragment extends PageFragment {

    private static final String EXTRA_KEY_MESSAGE = "EXTRA_KEY_MESSAGE";

    public static ContestDetailsFragment newInstance(MarketingNotificationMessage message) {
        Bundle args = new Bundle();
        // Uses the same key name as the child, but the child gets its own arguments through its
        // own newInstance.
        args.putSerializable(EXTRA_KEY_MESSAGE, message);
        ContestDetailsFragment fragment = new ContestDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_contest_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with setDrawerEnabled(true) in onDestroyView, so the drawer stays off only while
        // this page is shown.
        getNavigationManager().setDrawerEnabled(false);

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            // The eight-digit form is #AARRGGBB, so the title colour is partly transparent.
            toolbar.setTitleTextColor(Color.parseColor("#d6303447"));
        }

        MarketingNotificationMessage message = (MarketingNotificationMessage) getArguments().getSerializable(EXTRA_KEY_MESSAGE);

        // After recreation the child fragment manager restores the previous child, so adding only
        // when the container is empty avoids stacking two copies.
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            BaseContestDetailsFragment contestDetailsFragment = BaseContestDetailsFragment.newInstance(message);
            getChildFragmentManager().beginTransaction().add(R.id.container, contestDetailsFragment).commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getNavigationManager().setDrawerEnabled(true);
    }

    @Override
    public PageFragment.ToolbarHomeButtonType getToolbarHomeButtonType() {
        return PageFragment.ToolbarHomeButtonType.CLOSE_GREY;
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    @Override
    public int getToolbarBarColorId() {
        // A framework colour resource, unlike the app's own resource used for the status bar.
        return android.R.color.white;
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_post_primary_dark;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Post Screen";
    }

    @Override
    protected String getTitleKey() {
        // A localisation key, not display text.
        return "$contest.myfriendsNews";
    }
}
