/*
 * Runs a pin-code flow in a two-page view pager. In setup mode the user enters a four-digit code
 * on page 0 and repeats it on page 1. In reset mode the indicator and next button are hidden, and
 * a full code on page 0 is checked against the account's stored code. The child pages post entry
 * events on the event bus; this fragment reads each page's code through the adapter, refreshes the
 * previous/next buttons, and then advances, checks or resets. A confirmed code is written to the
 * account and followed by a properties update on the server, and either outcome posts a set event
 * and pops the back stack. Bus registration and the disabled drawer both last from onViewCreated
 * to onDestroyView.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.settings.PinCodePagerAdapter;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.profile.UpdatePropertiesRequest;
import gs.kama.myfriends.app.event.settings.SettingsEvent;
import gs.kama.myfriends.app.event.settings.SettingsEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.ui.view.pager.CirclePageIndicator;
import gs.kama.myfriends.app.ui.view.pager.ExViewPager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.AndroidUtils;

public class SettingsPinCodePageFragment extends PageFragment implements
		ViewPager.OnPageChangeListener,
		SettingsEventListener.PinCodeEntered,
		SettingsEventListener.PinCodeSave {

	/**
	 * Argument key that carries the reset flag from newInstance to onCreate.
	 */
	private static final String EXTRA_KEY_RESET = "EXTRA_KEY_RESET";

	/**
	 * True when the flow clears an existing pin code instead of setting a new one; read once from
	 * the arguments in onCreate.
	 */
	private boolean mReset;

	private ExViewPager mViewPager;
	private TextView mPreviousButton;
	private TextView mNextButton;

	private PinCodePagerAdapter mAdapter;

	// ================================================================================================ //
	// Creation
	// ================================================================================================ //

	public static SettingsPinCodePageFragment newInstance(boolean reset) {
		// The flag is passed as an argument so it survives when the framework recreates the
		// fragment.
		Bundle arguments = new Bundle();
		arguments.putBoolean(EXTRA_KEY_RESET, reset);

		SettingsPinCodePageFragment fragment = new SettingsPinCodePageFragment();
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects the fragment to be built through newInstance, since getArguments() is otherwise
		// null; a missing key falls back to setup mode.
		mReset = getArguments().getBoolean(EXTRA_KEY_RESET, false);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings_pin_code, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter uses the child fragment manager, so the pin pages are nested fragments of
		// this one.
		mAdapter = new PinCodePagerAdapter(getChildFragmentManager(), mReset);

		mViewPager = (ExViewPager) view.findViewById(R.id.view_pager);
		mViewPager.setAdapter(mAdapter);
		// A limit of one keeps the neighbouring page alive, so while page 1 shows, page 0's code
		// can still be read for comparison.
		mViewPager.setOffscreenPageLimit(1);
		// Swiping is off, so pages change only through the buttons and the entry handler.
		mViewPager.setTouchPagingEnabled(false);

		CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicator);
		// In reset mode the indicator is never bound, so onPageSelected runs only when the entry
		// handler calls it directly.
		if (mReset) {
			pageIndicator.setVisibility(View.GONE);
		} else {
			pageIndicator.setViewPager(mViewPager);
			pageIndicator.setOnPageChangeListener(this);
		}

		mPreviousButton = (TextView) view.findViewById(R.id.previous_button);
		mPreviousButton.setOnClickListener(mProtectedClickListener);

		mNextButton = (TextView) view.findViewById(R.id.next_button);
		mNextButton.setOnClickListener(mProtectedClickListener);
		mNextButton.setVisibility(mReset ? View.GONE : View.VISIBLE);
		// Starts disabled; onPageSelected enables it once the current page's code is acceptable.
		mNextButton.setEnabled(false);

		// The drawer stays disabled for as long as the flow is shown and is re-enabled in
		// onDestroyView.
		getNavigationManager().setDrawerEnabled(false);
		getEventBus().register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		getNavigationManager().setDrawerEnabled(true);
		getEventBus().unregister(this);
	}

	// ================================================================================================ //
	// Base Parameters
	// ================================================================================================ //

	@Override protected String getGoogleAnalyticsScreenView() { return null; }
	/**
	 * Localization key, not display text.
	 */
	@Override protected String getTitleKey() { return "$pageSettings.titlePinCode"; }
	@Override protected int getStatusBarColorId() { return R.color.theme_profile_primary_dark; }
	@Override public ToolbarHomeButtonType getToolbarHomeButtonType() {
		// No home button, so the previous button is the way out of the flow.
		return ToolbarHomeButtonType.NONE;
	}
	@Override public int getToolbarBarColorId() { return R.color.theme_profile_primary; }

	// ================================================================================================ //
	// Protected Click Listener
	// ================================================================================================ //

	private ProtectedClickListener mProtectedClickListener = new ProtectedClickListener() {
		@Override
		public void onClickPerformed(View view) {
			// Both buttons share one protected listener and are told apart by view id.
			switch (view.getId()) {
				case R.id.previous_button:
					onPreviousButtonClick();
					break;
				case R.id.next_button:
					onNextButtonClick();
					break;
			}
		}
	};

	// ================================================================================================ //
	// View Pager Events
	// ================================================================================================ //

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	/**
	 * Sets the labels and enabled state for a page; the entry handler also calls it after each
	 * digit to refresh the next button.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				mPreviousButton.setText("$controls.cancel");
				mNextButton.setText("$controls.next");
				// Page 0 needs exactly four characters, e.g. "123" keeps Next disabled.
				mNextButton.setEnabled(isFirstPinCodeValid());
				break;
			case 1:
				mPreviousButton.setText("$controls.back");
				mNextButton.setText("$controls.done");
				// Page 1 needs a non-empty first code equal to the second, so "1234" against
				// "1235" keeps Done disabled.
				mNextButton.setEnabled(isPinCodesValid());
				break;
		}
	}

	@Override public void onPageScrollStateChanged(int state) { }

	// ================================================================================================ //
	// Setting Event Listener
	// ================================================================================================ //

	@Override
	public void onEventMainThread(SettingsEvent.PinCodeEnteredEvent event) {
		// Reads the code of whichever page posted the entry, taken as the current one.
		String pinCode = getPinCodeFromFragment(mViewPager.getCurrentItem());

		switch (mViewPager.getCurrentItem()) {
			case 0:
				onPageSelected(0);
				// Only a full four-character code triggers an action; shorter input just refreshes
				// the buttons.
				if ((pinCode != null) && (pinCode.length() == 4)) {
					if (mReset) {
						// In reset mode a full code is verified at once instead of moving on to a
						// confirmation page.
						resetPinCode();
					} else {
						mViewPager.setCurrentItem(1);
					}
				}
				break;
			case 1:
				onPageSelected(1);
				if ((pinCode != null) && (pinCode.length() == 4)) {
					// The result is not used here: a mismatch shows an error and clears page 1,
					// while a match waits for Done or a save event.
					checkPin();
				}
				break;
		}
	}

	@Override
	public void onEventMainThread(SettingsEvent.PinCodeSaveEvent event) {
		// A save event takes the same path as pressing Done.
		savePinCode();
	}

	// ================================================================================================ //
	// Pin View Utilities
	// ================================================================================================ //

	private boolean isFirstPinCodeValid() {
		String firstPin = getPinCodeFromFragment(0);
		// isEmpty also covers a null code from a page that is not available.
		return !TextUtils.isEmpty(firstPin) && (firstPin.length() == 4);
	}

	private boolean isPinCodesValid() {
		String firstPin = getPinCodeFromFragment(0);
		String secondPin = getPinCodeFromFragment(1);

		// TextUtils.equals tolerates a null second code; length is not rechecked, because page 0
		// only leads here with four characters.
		return !TextUtils.isEmpty(firstPin) && TextUtils.equals(firstPin, secondPin);
	}

	/**
	 * Returns null when the page fragment does not exist or is not a pin page.
	 */
	private String getPinCodeFromFragment(int position) {
		String pinCode = null;
		SettingsPinCodeFragment pageFragment = getPinCodeFragment(position);
		if (pageFragment != null) {
			pinCode = pageFragment.getPinCode();
		}
		return pinCode;
	}

	private SettingsPinCodeFragment getPinCodeFragment(int position) {
		SettingsPinCodeFragment fragment = null;

		// instanceof also rejects a null from the adapter.
		Fragment pageFragment = mAdapter.getFragment(position);
		if (pageFragment instanceof SettingsPinCodeFragment) {
			fragment = (SettingsPinCodeFragment) pageFragment;
		}

		return fragment;
	}

	// ================================================================================================ //
	// Pin View Actions
	// ================================================================================================ //

	private void onPreviousButtonClick() {
		switch (mViewPager.getCurrentItem()) {
			case 0:
				// The keyboard is hidden before leaving so it does not stay open over the previous
				// screen.
				hideKeyboard();
				getNavigationManager().popBackStack();
				break;
			case 1:
				mViewPager.setCurrentItem(0);
				break;
		}
	}

	private void onNextButtonClick() {
		switch (mViewPager.getCurrentItem()) {
			case 0:
				// Relies on the button being enabled only when page 0 holds four characters.
				mViewPager.setCurrentItem(1);
				break;
			case 1:
				savePinCode();
				break;
		}
	}

	private void hideKeyboard() {
		SettingsPinCodeFragment pageFragment = getPinCodeFragment(mViewPager.getCurrentItem());
		if (pageFragment != null) {
			pageFragment.hideKeyboard();
		}
	}

	// ================================================================================================ //
	// Pin View Procedures
	// ================================================================================================ //

	private boolean checkPin() {
		// A match returns true with no side effects on the pages.
		if (isPinCodesValid()) {
			return true;
		} else {
			SettingsPinCodeFragment pageFragment = getPinCodeFragment(1);
			if (pageFragment != null) {
				// On a mismatch only the confirmation page shows the error and is cleared; the
				// first code is kept.
				pageFragment.setDescription("$pageSettings.errorPinCode");
				pageFragment.clearInputFields();
			}

			return false;
		}
	}

	/**
	 * Saving goes only as far as checkPin allows, so an unconfirmed code is never stored.
	 */
	private void savePinCode() {
		if (!checkPin()) {
			return;
		}

		SettingsPinCodeFragment pageFragment = getPinCodeFragment(1);
		if (pageFragment != null) {
			pageFragment.hideKeyboard();
		}

		AccountWrapper accountWrapper = AccountUtils.getAccount(getContext());
		if (accountWrapper != null) {
			// The code is stored on the account before the server request; nothing here waits for
			// that request.
			accountWrapper.setPinCode(getPinCodeFromFragment(1));
		}

		// Without a current profile no request is sent and onPinCodeSaved does not run, so the
		// flow stays on screen.
		performProfilePropertiesUpdate();
	}

	/**
	 * Returns without feedback when there is no account or page 0 is not available.
	 */
	private void resetPinCode() {
		AccountWrapper accountWrapper = AccountUtils.getAccount(getContext());
		if (accountWrapper == null) {
			return;
		}

		SettingsPinCodeFragment pageFragment = getPinCodeFragment(0);
		if (pageFragment == null) {
			return;
		}

		String pinCode = getPinCodeFromFragment(0);
		// TextUtils.equals treats two nulls as equal, just as it treats identical codes.
		if (TextUtils.equals(pinCode, accountWrapper.getPinCode())) {
			// A null pin code is what the privacy screen's hasPinCode reads as "no pin".
			accountWrapper.setPinCode(null);

			pageFragment.hideKeyboard();
			onPinCodeSaved();

		} else {
			// A wrong code clears page 0, vibrates and shows a toast, leaving the user to try
			// again.
			pageFragment.clearInputFields();

			AndroidUtils.vibrate(getContext());
			String message = Localization.getString("$authError.password.userNotAuthenticated");
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
		}
	}

	private void performProfilePropertiesUpdate() {
		ProfileWrapper profileWrapper = ProfileWrapper.current();
		if ((profileWrapper != null) && (profileWrapper.getProfile() != null)) {
			Profile.Properties properties = profileWrapper.getProfile().getProperties();
			// Every pin save also turns off chat notifications pushed to the device before sending
			// the properties.
			properties.setPushDeviceChatNotifications(false);

			// Success and failure both call onPinCodeSaved, so the flow closes whatever the server
			// answers.
			getSpiceHelper().executeRequest(
					new UpdatePropertiesRequest(properties),
					new RequestListener<Boolean>() {
						@Override
						public void onRequestSuccess(Boolean result) {
							onPinCodeSaved();
						}

						@Override
						public void onRequestFailure(SpiceException spiceException) {
							onPinCodeSaved();
						}
					},
					true);
		}
	}

	private void onPinCodeSaved() {
		// The event lets listeners such as the privacy screen resync their pin state before this
		// page is popped.
		getEventBus().post(new SettingsEvent.PinCodeSetEvent());
		getNavigationManager().popBackStack();
	}

}
