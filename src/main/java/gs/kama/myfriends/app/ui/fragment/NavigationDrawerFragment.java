/*
 * Builds the side drawer's menu list under an account header (avatar, name, coin balance, VIP
 * mark), keeps that header in step with the server profile and balance, and reports the chosen
 * menu item only after the drawer closes. onCreate builds the adapter and registers on the event
 * bus, onCreateView wires the list and header, and onActivityCreated either restores saved state
 * or starts the profile and balance requests. The host must call setup to attach the DrawerLayout
 * and toggle before the drawer can close. Clicks only record mSelectedItem and close the drawer;
 * the toggle's onDrawerClosed posts NavigationEvent.ItemSelected and clears it. Bus events for
 * avatar, coins, purchases, counters and socket state re-run requests or refresh the header, the
 * badge count or the online indicator.
 */
package gs.kama.myfriends.app.ui.fragment;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.NavigationDrawerAdapter;
import gs.kama.myfriends.app.api.model.CounterType;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.Zone;
import gs.kama.myfriends.app.api.network.request.balance.BalanceCoinsRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment;
import gs.kama.myfriends.app.ui.fragment.common.Counters;
import gs.kama.myfriends.app.ui.fragment.purchases.GoldPackListFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.PremiumAccountFragment;
import gs.kama.myfriends.app.ui.view.ExActionBarDrawerToggle;
import gs.kama.myfriends.app.ui.view.drawable.DrawerIconDrawable;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DebugUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;

public class NavigationDrawerFragment extends BaseFragment implements RequestListener<ProfileWrapper>,
		AdapterView.OnItemClickListener, View.OnClickListener, PurchaseEventListener.UpdateGoldPack,
		ProfileEventListener.AvatarUpdated, ProfileEventListener.UserCoinsRequest,
		ProfileEventListener.UserCoinsRequested, PurchaseEventListener.UpdateSubscription,
		PurchaseEventListener.BuyGoldPackFinished, ProfileEventListener.ProfileSelfUpdated,
		CometEventListener.CounterChanged, CometEventListener.AvatarDeclineNotification,
		CometEventListener.SocketChangeState {

	/**
	 * Sentinel for "no selected row"; initMenuItems also uses it as the "no color copied" marker.
	 */
	private static final int DEFAULT_SELECTED_POSITION = -1;
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onActivityCreated.
	 */
	private static final String SAVED_INSTANCE_PROFILE = "SAVED_INSTANCE_PROFILE";
	private static final String SAVED_INSTANCE_COINS = "SAVED_INSTANCE_COINS";
	private static final int ZERO = 0;
	private static final String SAVED_INSTANCE_SELECTED_ITEM_MAIN_LIST = "SAVED_INSTANCE_SELECTED_ITEM_MAIN_LIST";
	private static final String BUILD_VERSION_FORMATTER = "%s";

	private ContentVisibleController mVisibleController;
	private NavigationDrawerAdapter mAdapterMainList;
	private ListView mListView;
	private DrawerLayout mDrawerLayout;
	private ExActionBarDrawerToggle mActionBarDrawerToggle;
	/**
	 * Item picked but not yet reported: set on click, saved across recreation, and consumed and
	 * reset to null by the toggle's onDrawerClosed.
	 */
	private NavigationItem.NavigationItemId mSelectedItem;
	private View mAccountInfoView;
	private TextView mVipIcon;
	private TextView mCoinsTextView;
	private TextView mNameTextView;
	private View mFragmentContainerView;
	/**
	 * Menu icon carrying a badge, exposed through getMainDrawerIcon; its count is the sum from
	 * getNotificationCount.
	 */
	private DrawerIconDrawable mDrawerIconDrawable;
	/**
	 * True when the profile header, not a list row, is the current selection; initMenuItems then
	 * leaves every row unhighlighted.
	 */
	private boolean mProfileSelected;
	/**
	 * Storage id of the avatar last shown; 0 means none loaded yet, which updateUserAvatar treats
	 * as a change.
	 */
	private long mLastAvatarStorageId;
	private ImageView mAvatarImageView;
	/**
	 * Set by the avatar-decline event so that the next successful profile response posts
	 * AvatarUpdatedEvent(false) once.
	 */
	private boolean mAvatarDeclined;
	/**
	 * Set when the balance request fails; every drawer open retries while it stays true.
	 */
	private boolean mBalanceRequestError;
	/**
	 * Read once in onCreate; the socket indicator is shown only when this is true.
	 */
	private boolean mIsDebugSocketState;
	private View mOnlineIndicatorView;
	/**
	 * Last profile shown, saved into the bundle so the header can be redrawn after recreation
	 * without a request.
	 */
	private ProfileWrapper mProfile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsDebugSocketState = DebugUtils.getInstance().isDebugSocketEnable();
		mDrawerIconDrawable = new DrawerIconDrawable(getLifecycleActivity(), R.drawable.ic_menu_white);
		// The adapter exists before onCreateView, which sets it on the list; mListView is still
		// null here, so initMenuItems skips the selection carry-over.
		initMenuItems();
		// Balanced by unregister in onDestroy, so handlers can run while no view exists.
		getEventBus().register(this);
	}

	/**
	 * Rebuilds the menu from the current profile's zone; it runs at creation and on every drawer
	 * open, so a zone change shows up the next time the drawer opens.
	 */
	private void initMenuItems() {
		ArrayList<NavigationItem> items = new ArrayList<>();
		items.add(new NavigationItem(NavigationItem.NavigationItemId.Feed, R.drawable.feed_menu_icon, true));
		items.add(new NavigationItem(NavigationItem.NavigationItemId.Search, R.drawable.people_menu_icon, true));
		items.add(new NavigationItem(NavigationItem.NavigationItemId.Wishes, R.drawable.wishes_menu_icon, true));
		items.add(new NavigationItem(NavigationItem.NavigationItemId.Dialogs, R.drawable.dialogues_menu_icon, true));

		// QuestFeed is inserted between Dialogs and Notifications only when the zone is set and
		// isZone1() holds.
		if (ProfileWrapper.current().getZone() != null && ProfileWrapper.current().getZone().isZone1()) {
			items.add(new NavigationItem(NavigationItem.NavigationItemId.QuestFeed, R.drawable.quest_menu_icon_grey,
					true));
		}

		if (ProfileWrapper.current().getZone() != null && ProfileWrapper.current().getZone() == Zone.ZONE3) {
		}

		items.add(new NavigationItem(NavigationItem.NavigationItemId.Notifications,
				R.drawable.notifications_menu_icon, true));
		items.add(new NavigationItem(NavigationItem.NavigationItemId.Settings, R.drawable.settings_menu_icon, true));

		// Selection and color are read from the old adapter before it is replaced, so the rebuilt
		// list keeps its highlight; for example, if Dialogs at index 3 was highlighted, the new
		// adapter selects index 3 with the same color.
		int selectedItemPosition = DEFAULT_SELECTED_POSITION;
		int selectedItemColor = DEFAULT_SELECTED_POSITION;
		if (mAdapterMainList != null) {
			selectedItemPosition = mAdapterMainList.getSelectedPosition();
			selectedItemColor = mAdapterMainList.getSelectionColor();
		}

		mAdapterMainList = new NavigationDrawerAdapter(getLifecycleActivity(), R.layout.list_item_navigation, items);

		if (mListView != null) {
			// A profile selection wins over any carried-over row index.
			if (mProfileSelected) {
				mAdapterMainList.selectPosition(DEFAULT_SELECTED_POSITION);
			} else {
				if (selectedItemPosition != DEFAULT_SELECTED_POSITION) {
					mAdapterMainList.selectPosition(selectedItemPosition);
					mAdapterMainList.setSelectedColor(selectedItemColor);
				}
			}
			mListView.setAdapter(mAdapterMainList);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header is inflated with the list as parent but not attached, so it gets
		// list-compatible layout params.
		View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

		mListView = (ListView) rootView.findViewById(R.id.navigate_list);

		mAccountInfoView = getLifecycleActivity().getLayoutInflater().
				inflate(R.layout.list_header_account_info, mListView, false);

		mAvatarImageView = (ImageView) mAccountInfoView.findViewById(R.id.avatarImageView);
		mAvatarImageView.setOnClickListener(this);

		mCoinsTextView = (TextView) mAccountInfoView.findViewById(R.id.user_coins);
		mCoinsTextView.setOnClickListener(this);

		mVipIcon = (TextView) mAccountInfoView.findViewById(R.id.vip_account_mark);
		mVipIcon.setOnClickListener(this);

		mNameTextView = (TextView) mAccountInfoView.findViewById(R.id.nameTextView);
		mNameTextView.setOnClickListener(this);
		// The header is marked not selectable, so taps on it don't reach onItemClick; its child
		// views handle clicks through onClick. On older Android releases headers must be added
		// before setAdapter, so this order matters.
		mListView.addHeaderView(mAccountInfoView, null, false);

		mListView.setAdapter(mAdapterMainList);
		mListView.setOnItemClickListener(this);

		// On Lollipop and later, a separate instance built from the resource's constant state
		// becomes the selector; setHeaderColor later recolors it through updateBackgroundColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Drawable background = getResources().getDrawable(R.drawable.tab_background_default);
			if (background != null) {
				final Drawable.ConstantState state = background.getConstantState();
				if (state != null) {
					final Drawable selector = state.newDrawable();
					mListView.setSelector(selector);
				}
			}
		}

		// Made visible and colored only by the SocketChangeState handler.
		mOnlineIndicatorView = rootView.findViewById(R.id.online_indicator);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Switches the header among loading, content and empty states; it must exist before
		// onActivityCreated calls performProfileSelfRequest.
		mVisibleController = new ContentVisibleController(mAccountInfoView);
		android.widget.TextView buildVersionTextView = (android.widget.TextView) view.findViewById(R.id.build_version);
		buildVersionTextView.setVisibility(View.GONE);
		// The badge starts from the current Counters values; counter events keep it updated
		// afterwards.
		int notificationCount = getNotificationCount();
		mDrawerIconDrawable.setCount(notificationCount);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restore path with no network request: the saved profile and coin text are shown again,
		// and a null saved item leaves no row highlighted.
		if (savedInstanceState != null) {
			mSelectedItem =
					(NavigationItem.NavigationItemId) savedInstanceState
							.getSerializable(SAVED_INSTANCE_SELECTED_ITEM_MAIN_LIST);
			showProfileData((ProfileWrapper) savedInstanceState.getSerializable(SAVED_INSTANCE_PROFILE));
			mCoinsTextView.setText(savedInstanceState.getString(SAVED_INSTANCE_COINS));
			setSelectedItem(mSelectedItem);
			setupVipIcon();
		} else {
			// Fresh start: the profile request shows the loading state, and the balance request
			// runs alongside it.
			performProfileSelfRequest(true);
			performUserCoinsRequest();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outInstanceState) {
		outInstanceState.putSerializable(SAVED_INSTANCE_SELECTED_ITEM_MAIN_LIST, mSelectedItem);
		outInstanceState.putSerializable(SAVED_INSTANCE_PROFILE, mProfile);
		// The coin balance is saved as its displayed text, not as a number.
		outInstanceState.putString(SAVED_INSTANCE_COINS, mCoinsTextView.getText().toString());
		super.onSaveInstanceState(outInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// ListView positions include the header, so the header count is subtracted to get the
		// adapter index; with one header, a tap on the second row gives position 2, which becomes
		// adapter item 1 (Search).
		position = position - mListView.getHeaderViewsCount();

		NavigationItem selectedItem = mAdapterMainList.getItem(position);
		final NavigationItem.NavigationItemId selectedItemId = selectedItem.getId();
		selectDrawerItem(selectedItemId);
	}

	/**
	 * Does not navigate; the id waits in mSelectedItem until onDrawerClosed posts it.
	 */
	private void selectDrawerItem(final NavigationItem.NavigationItemId selectedItem) {
		mSelectedItem = selectedItem;
		mProfileSelected = selectedItem.equals(NavigationItem.NavigationItemId.Profile);
		closeDrawer();
	}

	public void closeDrawer() {
		// Needs setup to have set mDrawerLayout and mFragmentContainerView.
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	/**
	 * Highlights the row whose id matches, without navigating. Profile clears the row highlight
	 * instead. If no row matches, the adapter keeps its previous selection, but mProfileSelected
	 * still becomes false.
	 */
	public void setSelectedItem(NavigationItem.NavigationItemId selectedItem) {
		if (mAdapterMainList == null) {
			return;
		}

		if (selectedItem == NavigationItem.NavigationItemId.Profile) {
			mProfileSelected = true;
			mAdapterMainList.resetSelection();
			return;
		}

		mProfileSelected = false;
		for (int i = 0; i < mAdapterMainList.getCount(); i++) {
			NavigationItem item = mAdapterMainList.getItem(i);
			if (item != null) {
				if (item.getId() == selectedItem) {
					mAdapterMainList.selectPosition(i);
					break;
				}
			}
		}
	}

	public void restoreSelectedItemMainList() {
		// A null name view means onCreateView has not run yet, so there is nothing to highlight.
		if (mNameTextView == null) {
			return;
		}
		setSelectedItem(mSelectedItem);
	}

	/**
	 * Applies one color to the selected-row highlight, the list selector and the header
	 * background; invalidateViews redraws the visible rows with the new color.
	 */
	public void setHeaderColor(int color) {
		if (mAdapterMainList != null) {
			mAdapterMainList.setSelectedColor(color);
		}

		if (mListView != null) {
			updateBackgroundColor(mListView.getSelector(), color);
			mListView.invalidateViews();
		}

		if (mAccountInfoView != null) {
			mAccountInfoView.setBackgroundColor(color);
		}
	}

	private void updateBackgroundColor(Drawable drawable, int color) {
		if (drawable == null) {
			return;
		}

		// On Lollipop and later, a RippleDrawable has its ripple color replaced; any other
		// drawable gets an SRC_IN filter, which paints its shape in the color and keeps only its
		// alpha.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (drawable instanceof android.graphics.drawable
				.RippleDrawable)) {
			final RippleDrawable rippleDrawable = (RippleDrawable) drawable;
			final ColorStateList pressedColorStateList = ColorStateList.valueOf(color);
			rippleDrawable.setColor(pressedColorStateList);
		} else {
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Needs setup to have created the toggle.
		mActionBarDrawerToggle.onConfigurationChanged(configuration);
	}

	@Override
	public void onClick(View v) {
		// Handles taps on the header's child views; list rows go through onItemClick instead.
		switch (v.getId()) {
		case R.id.user_coins: {
			getNavigationManager().addChild(GoldPackListFragment.newInstance());
			closeDrawer();
			break;
		}

		// The VIP mark does nothing for VIP users; everyone else is sent to the premium screen.
		case R.id.vip_account_mark:
			if (getVipStatus()) {
				break;
			}
			getNavigationManager().addChild(PremiumAccountFragment.newInstance());
			closeDrawer();
			break;

		// Avatar and name select Profile: the drawer closes, onDrawerClosed posts
		// ItemSelected(Profile), and the row highlight is cleared.
		case R.id.avatarImageView:
		case R.id.nameTextView:
			selectDrawerItem(NavigationItem.NavigationItemId.Profile);
			if (mAdapterMainList != null) {
				mAdapterMainList.resetSelection();
			}
			break;
		}
	}

	@Override
	public void onRequestSuccess(ProfileWrapper result) {
		Profile profile = null;
		if (result != null) {
			profile = result.getProfile();
			// The balance carried in the profile response updates the coin label directly, with no
			// separate balance request.
			if (result.getBalance() != null) {
				updateUserCoins(result.getBalance().intValue());
			}
		}

		if (profile != null) {
			setupVipIcon();
			loadAvatar(result);
			mNameTextView.setText(FormatterUtils.getFormattedName(profile.getName(), profile.getSurName()));
		}

		showProfileData(result);

		// The flag is cleared before posting because this fragment also handles AvatarUpdatedEvent
		// with another profile request, and that response must not post again.
		if (mAvatarDeclined) {
			mAvatarDeclined = false;
			getEventBus().post(new ProfileEvent.AvatarUpdatedEvent(false));
		}
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		// The header switches to its empty state and an error dialog is shown.
		setEmpty();
		DialogUtils.showError(getLifecycleActivity(), spiceException);
	}

	private void showProfileData(final ProfileWrapper profileWrapper) {
		// Stored even when null, so the next save writes whatever was last shown; the header
		// always switches to content, even for a null profile.
		mProfile = profileWrapper;
		if (profileWrapper != null) {
			Profile profile = profileWrapper.getProfile();
			if (profile != null) {
				loadAvatar(profileWrapper);
				mNameTextView.setText(FormatterUtils.getFormattedName(profile.getName(), profile.getSurName()));
			}
		}
		mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
	}

	private void loadAvatar(ProfileWrapper profileWrapper) {
		Profile profile = profileWrapper.getProfile();
		// For the current user, a pending avatar candidate photo takes precedence over the
		// approved avatar id. The chosen id is kept for the comparison in updateUserAvatar.
		mLastAvatarStorageId = profile.getAvatarStorageId();
		if (AccountUtils.isCurrentUserId(profile.getId())) {
			if (profileWrapper != null && profileWrapper.getAvatarCandidatePhoto() != null) {
				mLastAvatarStorageId = profileWrapper.getAvatarCandidatePhoto().getStorageId();
			}
		}

		GlideUtils.loadImageByStorageId(mAvatarImageView,
				getResources().getDimensionPixelSize(R.dimen.avatar_preview_drawer), mLastAvatarStorageId,
				Profile.getPlaceholderIconMenu(profile.getGender()), GlideUtils.TransformationType
						.TRANSFORMATION_UNSET, null);
	}

	@Override
	public void onEventMainThread(ProfileEvent.AvatarUpdatedEvent event) {
		// Silent refresh, without the loading state, after any avatar update.
		performProfileSelfRequest(false);
	}

	private void performProfileSelfRequest(boolean showProgress) {
		ProfileRequest profileRequest = new ProfileRequest();
		// The cache is disabled so every call reaches the server; results arrive in
		// onRequestSuccess or onRequestFailure.
		profileRequest.setCacheEnabled(false);
		getSpiceHelper().executeRequest(profileRequest, this);

		// showProgress only switches the header to loading; the response switches it back.
		if (showProgress) {
			mVisibleController.setVisibleState(ContentVisibleState.LOADING);
		}
	}

	private void setEmpty() {
		mVisibleController.setVisibleState(ContentVisibleState.EMPTY);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param resourceIdFragment The resource ID of Fragment.
	 * @param drawerLayout       The DrawerLayout containing this fragment's UI.
	 */
	public void setup(int resourceIdFragment, DrawerLayout drawerLayout) {
		// Must run after the activity's view exists. The drawer width is min(default, screen width
		// minus margin); for example, default 320 px, screen 360 px and margin 56 px give max 304,
		// so the width is 304.
		mFragmentContainerView = getLifecycleActivity().findViewById(resourceIdFragment);

		View fragmentContainerView = mFragmentContainerView;
		if (fragmentContainerView != null) {
			int drawerDefaultWidth = getResources().getDimensionPixelSize(R.dimen.navigation_drawer_width_left);
			int drawerMargin = getResources().getDimensionPixelSize(R.dimen.navigation_drawer_margin);
			int maxWidth = UIUtils.getScreenSize(getContext()).x - drawerMargin;
			ViewGroup.LayoutParams layoutParams = fragmentContainerView.getLayoutParams();
			layoutParams.width = Math.min(drawerDefaultWidth, maxWidth);
			fragmentContainerView.setLayoutParams(layoutParams);
		}

		mDrawerLayout = drawerLayout;

		// ActionBarDrawerToggle ties together the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerLayout.setScrimColor(getResources().getColor(R.color.navigation_drawer_dim));
		mActionBarDrawerToggle =
				new ExActionBarDrawerToggle(getLifecycleActivity(), mDrawerLayout, R.string.app_name, R
						.string.app_name) {
					@Override
					public void onDrawerClosed(View drawerView) {
						super.onDrawerClosed(drawerView);

						// The keyboard is hidden on both close and open.
						KeyboardUtils.hide(drawerView);

						// After detach, the callback neither posts to the bus nor touches
						// navigation.
						if (!isAdded()) {
							return;
						}

						// Posting only after close lets the content switch happen once the drawer
						// is gone; clearing the field first keeps a later close from posting the
						// same item again.
						if (mSelectedItem != null) {
							NavigationEvent.ItemSelected event = new NavigationEvent.ItemSelected(mSelectedItem);
							mSelectedItem = null;
							getEventBus().post(event);
						}
					}

					@Override
					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);

						KeyboardUtils.hide(drawerView);

						if (!isAdded()) {
							return;
						}

						Fragment fragment = getNavigationManager().getContentFragment();
						// An active chat selection mode is ended when the drawer opens over it.
						if (fragment instanceof ChatsFragment) {
							((ChatsFragment) fragment).stopActionMode();
						}
						// Each open rebuilds the menu and checks whether the avatar changed.
						initMenuItems();
						updateUserAvatar();

						// Retries the balance only after a failed request.
						if (mBalanceRequestError) {
							performUserCoinsRequest();
						}
					}
				};
		// Replaces any previous drawer listener with the toggle.
		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
	}

	private void updateUserAvatar() {
		ProfileWrapper currentProfile = ProfileWrapper.current();
		if (currentProfile != null && currentProfile.getProfile() != null) {
			long currentAvatarStorageId = currentProfile.getProfile().getAvatarStorageId();
			// Requests the profile when nothing has been shown yet or the global profile's avatar
			// id differs; for example, last 0 gives a request, while 42 against 42 gives none.
			boolean changed = mLastAvatarStorageId == 0 || currentAvatarStorageId != mLastAvatarStorageId;
			if (changed) {
				performProfileSelfRequest(false);
			}
		}
	}

	public ExActionBarDrawerToggle getActionBarDrawerToggle() {
		return mActionBarDrawerToggle;
	}

	public boolean isDrawerOpen() {
		// False before setup has run.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	@Override
	public void onEventMainThread(CometEvent.CounterChanged event) {
		if (mAdapterMainList != null) {
			// Rows are redrawn and the badge is recomputed from Counters.
			mAdapterMainList.notifyDataSetChanged();
		}
		updateBubbleCounter();
	}

	@Override
	public void onEventMainThread(IabHelperEvent.BuySubscriptionEvent event) {
		setupVipIcon();
	}

	@Override
	public void onEventMainThread(IabHelperEvent.BuyGoldPackFinishedEvent event) {
		// A finished gold-pack purchase refreshes the balance from the server.
		performUserCoinsRequest();
	}

	private void performUserCoinsRequest() {
		// The result is not applied here; it is posted as UserCoinsRequestedEvent, which this
		// fragment handles too, so other listeners receive the same value.
		getSpiceHelper().executeRequest(new BalanceCoinsRequest(), new RequestListener<Integer>() {
			@Override
			public void onRequestFailure(SpiceException e) {
				mBalanceRequestError = true;
			}

			@Override
			public void onRequestSuccess(Integer result) {
				mBalanceRequestError = false;
				getEventBus().post(new ProfileEvent.UserCoinsRequestedEvent(result));
			}
		});
	}

	@Override
	public void onEventMainThread(ProfileEvent.UserCoinsRequestEvent event) {
		performUserCoinsRequest();
	}

	@Override
	public void onEventMainThread(final ProfileEvent.UserCoinsRequestedEvent event) {
		L.i("onCoinsUpdated() " + mCoinsTextView + " | " + event + " | " + event.getCoins());
		// A null coin value skips the label update, but the badge is still refreshed.
		if (event.getCoins() != null) {
			updateUserCoins(event.getCoins());
		}
		updateBubbleCounter();
	}

	private void updateUserCoins(final int coins) {
		if (mCoinsTextView != null) {
			synchronized (mCoinsTextView) {
				mCoinsTextView.setText(UIUtils.getFormattedAmount(coins));
				// A positive balance shows white text with the coin icon; zero or less shows the
				// disabled label color and no icon. For example, 0 gives grey text and no icon.
				mCoinsTextView.setTextColor(getColorLabelByState(coins > 0));
				if (coins > 0) {
					mCoinsTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.coin_mini_icn, 0, 0, 0);
				} else {
					mCoinsTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		}
	}

	private void updateBubbleCounter() {
		if (mDrawerIconDrawable != null) {
			int notificationCount = getNotificationCount();
			mDrawerIconDrawable.setCount(notificationCount);
		}
	}

	private int getNotificationCount() {
		// The badge counts other notifications plus guests plus chats.
		return Counters.getOthersNotificationCount() + Counters.get(CounterType.GUESTS) + Counters
				.get(CounterType.CHATS);
	}

	public Drawable getMainDrawerIcon() {
		return mDrawerIconDrawable;
	}

	private boolean getVipStatus() {
		ProfileWrapper profile = ProfileWrapper.current();
		return profile != null && profile.isVipAccount();
	}

	private void setupVipIcon() {
		if (ProfileWrapper.current() != null) {
			// The text color follows the VIP status; the premium icon is only ever added here,
			// never removed.
			mVipIcon.setTextColor(getColorLabelByState(getVipStatus()));
			if (getVipStatus()) {
				mVipIcon.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.premium_mini_icn, 0, 0, 0);
			}
		}
	}

	private int getColorLabelByState(boolean enable) {
		// White for an enabled state, menu_label_disable otherwise.
		return getColorById(enable ? android.R.color.white : R.color.menu_label_disable);
	}

	@Override
	public void onDestroy() {
		// Unregisters before super so no handler runs during teardown.
		getEventBus().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(ProfileEvent.ProfileSelfUpdatedEvent event) {
		performProfileSelfRequest(false);
	}

	@Override
	public void onEventMainThread(CometEvent.AvatarDeclineNotification event) {
		// The flag is set before the request so that its response sees it.
		mAvatarDeclined = true;
		performProfileSelfRequest(false);
	}

	@Override
	public void onEventMainThread(IabHelperEvent.BuyGoldPackEvent event) {
		performUserCoinsRequest();
	}

	@Override
	public void onEventMainThread(CometEvent.SocketChangeState event) {
		// The indicator appears only in socket debug mode: CONNECTED is green, CLOSED and ERROR
		// are red, and every other state is orange.
		if (mOnlineIndicatorView != null && mIsDebugSocketState) {
			mOnlineIndicatorView.setVisibility(View.VISIBLE);
			switch (event.getState()) {
			case CONNECTED:
				mOnlineIndicatorView.setBackgroundResource(R.drawable.shape_friends_online_indicator_green);
				break;
			case CLOSED:
			case ERROR:
				mOnlineIndicatorView.setBackgroundResource(R.drawable.shape_friends_online_indicator_red);
				break;
			default:
				mOnlineIndicatorView.setBackgroundResource(R.drawable.shape_friends_online_indicator_orange);
				break;
			}
		}
	}
}
