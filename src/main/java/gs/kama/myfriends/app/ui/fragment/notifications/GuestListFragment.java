/*
 * Shows the guest list. Pages of Guest items are fetched through one reused GuestsRequest, whose
 * "from" cursor is cleared on refresh and set to the last item's access time when paging. Clicks
 * pass through a RunnableProtectedClickListener. An unseen guest is marked seen both in the
 * adapter and through a ReadGuestsRequest. A hidden guest only opens a premium prompt for non-VIP
 * users, and any other guest opens their profile.
 */
package gs.kama.myfriends.app.ui.fragment.notifications;

import android.os.Bundle;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.notifications.BaseNotificationAdapter;
import gs.kama.myfriends.app.adapter.notifications.GuestListAdapter;
import gs.kama.myfriends.app.adapter.notifications.OnGuestClickListener;
import gs.kama.myfriends.app.api.model.Guest;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.guest.GuestsRequest;
import gs.kama.myfriends.app.api.network.request.guest.ReadAllGuestsRequest;
import gs.kama.myfriends.app.api.network.request.guest.ReadGuestsRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.api.network.service.body.GuestBody;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumAccountBottomSheetDialog;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumFeature;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyGuestPersonalizationHelper;

public class GuestListFragment extends AbstractNotificationsListFragment<Guest, OnGuestClickListener>
		implements OnGuestClickListener {

	private final RunnableProtectedClickListener mProtectedListener = new RunnableProtectedClickListener(this);
	private GuestListAdapter mAdapter;
	private GuestsRequest mRequest;

	public static GuestListFragment newInstance() {
		return new GuestListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is made in onCreate, not with the view, so the base class can reuse its
		// items when the view is recreated.
		mAdapter = new GuestListAdapter(getLifecycleActivity(), this);
	}

	@Override
	protected BaseNotificationAdapter<Guest, OnGuestClickListener> getAdapter() {
		return mAdapter;
	}

	@Override
	protected EmptyDataPersonalizationHelper getEmptyPersonalizationHelper() {
		return new EmptyGuestPersonalizationHelper();
	}

	@Override
	protected void updateData(boolean refresh) {
		GuestsRequest request = getRequest();
		if (refresh) {
			// Clearing the cursor restarts at the first page. A non-refresh call keeps whatever
			// cursor the last loadMoreData set.
			request.setFrom(null);
		}
		getSpiceHelper().executeRequest(request, this);
	}

	@Override
	protected void loadMoreData() {
		// Paging uses the item at the last adapter position; if that gives no guest, no request is
		// sent and the footer stays hidden.
		Guest guest = mAdapter.getItem(mAdapter.getItemCount() - 1);
		if (guest == null) {
			return;
		}


		getAdapter().showFooter();
		getAdapter().syncNotifyDataSetChanged();

		// The next page starts from the last guest's access time.
		getRequest().setFrom(guest.getAccessTime());
		getSpiceHelper().executeRequest(getRequest(), this);
	}

	@Override
	protected BaseRequest getReadAllRequest() {
		return new ReadAllGuestsRequest();
	}

	@Override
	public String getEmptyHeader() {
		return "$notifications.notFoundTitle";
	}

	private GuestsRequest getRequest() {
		if (mRequest == null) {
			mRequest = new GuestsRequest();
		}
		return mRequest;
	}

	@Override
	protected int getPageFragmentId() {
		// This id is what postUpdateMarkReadEvent puts in its event for this page.
		return 0;
	}

	/**
	 * Inserts a single guest and posts a mark-read update. The visibility is updated even when
	 * there is no adapter yet.
	 */
	public void addItem(Guest item) {
		if (mAdapter != null) {
			mAdapter.insertSingleItem(item);
			postUpdateMarkReadEvent();
		}
		updateListVisibility();
	}

	@Override
	public void onGuestClick(final Guest guest) {
		// Clicks on guests without a profile are ignored, because guestClick needs the profile and
		// its id.
		if (guest == null || guest.getProfile() == null) {
			return;
		}
		mProtectedListener.performClick(new Runnable() {
			@Override
			public void run() {
				guestClick(guest);
			}
		});
	}

	private void guestClick(Guest guest) {
		// The guest is marked seen before the hidden check, so clicking a hidden guest also clears
		// its unseen state.
		if (!guest.isSeen()) {
			markSeenItem(guest);
			markSeenGuest(guest.getProfile());
		}
		Profile profile = guest.getProfile();
		if (guest.isHidden()) {
			// When there is no current profile, or the user is VIP, a hidden guest's click does
			// nothing more.
			if (ProfileWrapper.current() != null && !ProfileWrapper.current().isVipAccount()) {
				PremiumAccountBottomSheetDialog.newInstance(PremiumFeature.INVISIBLE_MODE_OTHER)
						.show(getChildFragmentManager(), PremiumAccountBottomSheetDialog.TAG);
			}
			return;
		}

		if (getLifecycleActivity() == null) {
			return;
		}
		getAnalyticsEventSender().notificationAuthorClick();
		getNavigationManager().addChild(
				ProfileFragment.newInstance(profile.getId(), AbstractProfileFragment.ProfileViewSource.notifications));
	}

	private void markSeenGuest(Profile profile) {
		SpiceManagerHelper spice = getActivitySpiceHelper();
		if (spice != null) {
			GuestBody.GuestIds guestIds = new GuestBody.GuestIds().add(profile.getId());
			spice.executeRequest(new ReadGuestsRequest(guestIds));
		}
	}

	@Override
	protected void onFirstLoadData() {
		super.onFirstLoadData();
		postUpdateMarkReadEvent();
	}

	@Override
	public int getHeaderColor() {
		// Matches the colour used for the pull-to-refresh spinner in the base class.
		return R.color.theme_notification_primary;
	}
}
