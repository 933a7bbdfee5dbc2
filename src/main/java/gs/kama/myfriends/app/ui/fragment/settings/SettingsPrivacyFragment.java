/*
 * Privacy settings screen with three switches. Two hide site presence and guest presence; they are
 * kept in the profile properties and sent to the server on each change. The third reflects whether
 * the local account has a pin code and opens the pin-code flow. Properties arrive through
 * profileLoaded and are pushed into the switches by updateUI while isSetupUI is false, so those
 * programmatic changes do not save. The bus subscription lasts from onCreate to onDestroy:
 * subscription purchases reload the profile, and pin-code set events show a message and resync the
 * pin switch.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.snackbar.Snackbar;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.profile.UpdatePropertiesRequest;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.event.settings.SettingsEvent;
import gs.kama.myfriends.app.event.settings.SettingsEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumAccountBottomSheetDialog;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumFeature;
import gs.kama.myfriends.app.ui.view.locale.SwitchCompat;
import gs.kama.myfriends.app.util.AccountUtils;

public class SettingsPrivacyFragment extends AbstractSettingsPageFragment
		implements
		PurchaseEventListener.UpdateSubscription,
		SettingsEventListener.PinCodeSet {

	/**
	 * Null until profileLoaded runs; the presence listeners write straight into it and send the
	 * whole object.
	 */
	private Profile.Properties mProperties;

	/**
	 * Gate for the presence listeners; false while values are applied or a reload is pending.
	 */
	private boolean isSetupUI;

	private SwitchCompat mHideSiteSwitch;
	private SwitchCompat mHideGuestSwitch;
	private SwitchCompat mPinCodeSwitch;

	// ================================================================================================ //
	// Creation
	// ================================================================================================ //

	public static SettingsPrivacyFragment newInstance() {
		return new SettingsPrivacyFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered in onCreate rather than with the view, so events are received for the
		// fragment's whole life.
		getEventBus().register(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mHideSiteSwitch = (SwitchCompat) view.findViewById(R.id.hide_site_switch);
		mHideSiteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changes made while the gate is closed are ignored and not saved.
				if (!isSetupUI) {
					return ;
				} else if (isChecked) {
					// Only turning a switch on requires VIP; turning it off always saves.
					if (!actionNotVipAccount(buttonView, PremiumFeature.ONLINE_STATUS_MANAGEMENT)) {
						return ;
					}
				}

				// Updates the shared properties, then sends them in full.
				mProperties.setHideSitePresence(isChecked);
				saveSettings();
			} });

		mHideGuestSwitch = (SwitchCompat) view.findViewById(R.id.hide_guest_switch);
		mHideGuestSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isSetupUI) {
					return ;
				} else if (isChecked) {
					if (!actionNotVipAccount(buttonView, PremiumFeature.INVISIBLE_MODE_SELF)) {
						return ;
					}
				}

				mProperties.setHideGuestsPresence(isChecked);
				saveSettings();
			} });

		mPinCodeSwitch = (SwitchCompat) view.findViewById(R.id.pin_code_switch);
		mPinCodeSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// Sets the initial state without triggering the listener that opens the flow.
		updatePinCodeSwitch();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			// Re-reads the account whenever the fragment becomes visible again.
			updatePinCodeSwitch();
		}
	}

	private void updatePinCodeSwitch() {
		// The listener is detached so that setting the state does not open the pin flow.
		mPinCodeSwitch.setOnCheckedChangeListener(null);
		mPinCodeSwitch.setChecked(hasPinCode());
		mPinCodeSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	private boolean hasPinCode() {
		AccountWrapper accountWrapper = AccountUtils.getAccount(getContext());
		// No account counts as no pin code.
		return (accountWrapper != null) && accountWrapper.hasPinCode();
	}

	/**
	 * Any user toggle opens the flow; the checked value is ignored, and whether a code is stored
	 * decides between reset and setup.
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Navigation runs 250 ms later on the view's queue, and hasPinCode is read at that
			// moment.
			buttonView.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean isReset = hasPinCode();
					getNavigationManager().addChild(SettingsPinCodePageFragment.newInstance(isReset));
				}
			}, 250);
		}
	};

	// ================================================================================================ //
	// Communication With Server
	// ================================================================================================ //

	private void saveSettings() {
		// Sends the full properties object; the shared listener ends in onRequestSuccessAction.
		getSpiceHelper().executeRequest(new UpdatePropertiesRequest(mProperties), mRequestListenerSuccess, true);
	}

	// ================================================================================================ //
	// Overriding Methods
	// ================================================================================================ //

	@Override
	protected void profileLoaded(ProfileWrapper profileWrapper) {
		// Assumes the wrapper holds a profile.
		mProperties = profileWrapper.getProfile().getProperties();
	}

	@Override
	protected void updateUI() {
		// Before the profile loads, the presence switches keep their layout defaults.
		if (mProperties == null) {
			return ;
		}

		// A recreated view gets the loaded values too, so the listeners stay inert meanwhile.
		isSetupUI = false;
		mHideSiteSwitch.setChecked(mProperties.isHideSitePresence());
		mHideGuestSwitch.setChecked(mProperties.isHideGuestsPresence());

		// From here on, user changes save.
		isSetupUI = true;
	}

	// ================================================================================================ //
	// Actions
	// ================================================================================================ //

	private boolean actionNotVipAccount(CompoundButton buttonView, PremiumFeature premiumFeature) {
		// mProfileWrapper comes from the base class.
		boolean isVipAccount = mProfileWrapper.isVipAccount();

		if (!isVipAccount) {
			// This re-enters the switch listener with false, which saves the hidden flag as false;
			// e.g. a non-VIP turning on site hiding sends hideSitePresence=false.
			buttonView.setChecked(false);

			PremiumAccountBottomSheetDialog.newInstance(premiumFeature)
					.show(getChildFragmentManager(), PremiumAccountBottomSheetDialog.TAG);
		}

		return isVipAccount;
	}

	// ================================================================================================ //
	// Event
	// ================================================================================================ //

	@Override
	public void onEventMainThread(IabHelperEvent.BuySubscriptionEvent event) {
		// Closes the gate until the reloaded profile is applied, so the VIP status can change
		// without stray saves.
		isSetupUI = false;
		loadUserProfile();
	}

	@Override
	public void onEventMainThread(SettingsEvent.PinCodeSetEvent event) {
		// The message is chosen from the account state after the flow: a stored code means set,
		// none means reset.
		String message = Localization.getString(hasPinCode()
				? "$pageSettings.pinCodeSet"
				: "$pageSettings.pinCodeReset");
		Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();

		updatePinCodeSwitch();
	}

	// ================================================================================================ //
	// Destroy
	// ================================================================================================ //

	@Override
	protected void onRequestSuccessAction() {
		// Reports a privacy update to analytics after each successful save.
		getAnalyticsEventSender().settingsPrivacyUpdate();
	}

	/**
	 * The screen stays open after a save, since each switch saves on its own.
	 */
	@Override
	protected boolean isPopBackStackAfterSave() { return false; }

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate.
		getEventBus().unregister(this);
		super.onDestroy();
	}

	// ================================================================================================ //
	// Base Parameters
	// ================================================================================================ //

	@Override protected String getGoogleAnalyticsScreenView() { return "Private settings Screen"; }
	@Override protected int getLayoutResId() { return R.layout.fragment_settings_privacy; }
	@Override protected String getTitleKey() { return "$pageSettingsGeneral.headerPrivate"; }

}
