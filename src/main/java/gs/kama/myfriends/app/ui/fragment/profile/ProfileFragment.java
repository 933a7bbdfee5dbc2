/*
 * Profile screen that inflates a custom action bar title layout and fills it from a profile. For
 * another user it shows the status icon, the name and, for VIP accounts, a premium badge. For the
 * current user it hides the status icon, shows the localized menu title and checks VIP status on
 * the current profile. It also ignores repeated hidden-state changes, moves the pager to a
 * requested page and configures the toolbar.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.ui.view.pager.PagerSlidingTabStrip;
import gs.kama.myfriends.app.util.AccountUtils;

public class ProfileFragment extends AbstractProfileFragment {

	/**
	 * Holds the last hidden value that was handled, so a repeat of the same value can be
	 * recognised.
	 */
	private boolean mHidden;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarCustomViewTitle(R.layout.actionbar_title_profile);
	}

	@Override
	protected String getGoogleAnalyticsScreenView() {
		return "Profile Screen";
	}

	@Override
	protected String getTitleKey() {
		return "$menu.profile";
	}

	@Override
	protected PagerSlidingTabStrip getPagerSlidingTabs() {
		return getTabs();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// A call with an unchanged value returns before super, so the hide or show handling runs
		// once for each real change.
		if (hidden == this.mHidden) {
			return;
		}
		super.onHiddenChanged(hidden);
		this.mHidden = hidden;
	}

	@Override
	protected void showProfileActionBar(ProfileWrapper profileWrapper) {
		if (profileWrapper == null) return;
		// Any missing piece of the custom view ends the method and leaves the action bar
		// unchanged.
		if (getActionBar() == null || getActionBar().getCustomView() == null) return;
		View actionBarView = getActionBar().getCustomView();
		TextView titleTextView = (TextView) actionBarView.findViewById(R.id.title);
		if (titleTextView == null) return;
		View iconUserStatus = actionBarView.findViewById(R.id.user_status_icon);
		if (iconUserStatus == null) return;

		// mUserId is inherited and decides which of the two branches fills the title.
		if(!AccountUtils.isCurrentUserId(mUserId)){
			showStatusUser(iconUserStatus);
			titleTextView.setText(profileWrapper.getProfile().getName());
			if (profileWrapper.isVipAccount()) {
				actionBarView.findViewById(R.id.icon_premium).setVisibility(View.VISIBLE);
			}
		} else {
			iconUserStatus.setVisibility(View.GONE);
			titleTextView.setText(getLocalizedText(getTitleKey()));
			ProfileWrapper cuProfileWrapper = ProfileWrapper.current();
			if (cuProfileWrapper != null && cuProfileWrapper.isVipAccount()) {
				actionBarView.findViewById(R.id.icon_premium).setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void switchToPage(int pageIndex) {
		// A call before the pager exists is ignored.
		if (mPager != null) {
			mPager.setCurrentItem(pageIndex);
		}
	}

	@Override
	public void updateActionBar() {
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		updateToolbarVisibility();
		updateToolbarColor(getToolbarBarColorId());
		setHomeAsUpIndicator(getToolbarHomeButtonType());
	}
}
