/*
 * Edits the profile's push-notification properties and a locally stored in-app notification
 * preference. profileLoaded keeps the profile's properties object. updateUI, which also runs on
 * every onResume, binds checkboxes to those properties when system notifications are allowed, or
 * shows a blocked banner with a button to the app's system details page. Each toggle flips its
 * key's membership in mChanged and writes the value into mProperties, and a non-empty mChanged is
 * what isHasChanges reports to the save button. saveSettings stores the in-app flag locally and
 * sends the whole properties object in one request. On success the change list is cleared and the
 * screen stays open.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.app.NotificationManagerCompat;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.Profile.Properties.PushNotifications;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.profile.UpdatePropertiesRequest;
import gs.kama.myfriends.app.ui.view.locale.CheckBox;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsNotificationsFragment extends AbstractSaveButtonFragment
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * Keys toggled an odd number of times since the last bind or save. Example: switching
     * chat-device on and then off adds and then removes its key, leaving the list empty and no
     * changes reported. Null until updateUI binds the checkboxes, which turns change tracking off.
     */
    private List<PushNotifications> mChanged;
    /**
     * The profile's own properties object, edited in place by the checkbox handlers and sent as
     * the body of the update request.
     */
    private Profile.Properties mProperties;
    /**
     * Kept as a field because saveSettings reads its checked state; the other checkboxes are only
     * read through the change listener.
     */
    private CheckBox mNotifyInApp;

    public static SettingsNotificationsFragment newInstance() {
        return new SettingsNotificationsFragment();
    }

    @Override
    protected String getTitleKey() {
        return "$pageSettingsGeneral.headerNotify";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_settings_notifications;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Notification settings Screen";
    }

    @Override
    protected void profileLoaded(ProfileWrapper wrapper) {
        // The properties object itself is kept, not a copy, so later checkbox edits change it
        // directly.
        mProperties = wrapper.getProfile().getProperties();
    }

    @Override
    protected void updateUI() {
        View v = getView();
        // With no view or no loaded profile there is nothing to bind; onResume calls this again
        // later.
        if (v == null || mProperties == null) {
            return;
        }
        final boolean areNotificationsEnabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        if (areNotificationsEnabled) {
            v.findViewById(R.id.notifications_blocked_banner).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.notifications_settings).setVisibility(View.VISIBLE);

            CheckBox notifyChat_device = (CheckBox) v.findViewById(R.id.notifyChat_device);
            // The listener is attached before setChecked, so a setChecked that changes state fires
            // onCheckedChanged. The resulting updateChanges call either hits a null mChanged or is
            // discarded when mChanged is replaced at the end of this branch.
            notifyChat_device.setOnCheckedChangeListener(this);
            notifyChat_device.setChecked(mProperties.isPushDeviceChatNotifications());

            CheckBox notifyChat_email = (CheckBox) v.findViewById(R.id.notifyChat_email);
            notifyChat_email.setOnCheckedChangeListener(this);
            notifyChat_email.setChecked(mProperties.isPushEmailChatNotifications());

            CheckBox notifyGuest_device = (CheckBox) v.findViewById(R.id.notifyGuest_device);
            notifyGuest_device.setOnCheckedChangeListener(this);
            notifyGuest_device.setChecked(mProperties.isPushDeviceGuestNotifications());

            CheckBox notifyGuest_email = (CheckBox) v.findViewById(R.id.notifyGuest_email);
            notifyGuest_email.setOnCheckedChangeListener(this);
            notifyGuest_email.setChecked(mProperties.isPushEmailGuestNotifications());

            CheckBox notifyOther_device = (CheckBox) v.findViewById(R.id.notifyOther_device);
            notifyOther_device.setOnCheckedChangeListener(this);
            notifyOther_device.setChecked(mProperties.isPushDeviceOtherNotifications());

            CheckBox notifyOther_email = (CheckBox) v.findViewById(R.id.notifyOther_email);
            notifyOther_email.setOnCheckedChangeListener(this);
            notifyOther_email.setChecked(mProperties.isPushEmailOtherNotifications());

            CheckBox notifyChatMessageText = (CheckBox) v.findViewById(R.id.notifyChatMessageText);
            notifyChatMessageText.setOnCheckedChangeListener(this);
            notifyChatMessageText.setChecked(mProperties.isPushDeviceChatMessageText());

            CheckBox notifySendAtDayOnly = (CheckBox) v.findViewById(R.id.notifySendAtDayOnly);
            notifySendAtDayOnly.setOnCheckedChangeListener(this);
            notifySendAtDayOnly.setChecked(mProperties.isPushDeviceSendAtDayOnly());

            mNotifyInApp = (CheckBox) v.findViewById(R.id.notifyInApp);
            mNotifyInApp.setOnCheckedChangeListener(this);
            mNotifyInApp.setChecked(PrefUtils.getBooleanValue(getContext(), "pref_in_ap_notifications"));

            // A fresh empty list after binding, so only toggles made by the user from now on count
            // as changes.
            mChanged = new ArrayList<>();
        } else {
            v.findViewById(R.id.notifications_blocked_banner).setVisibility(View.VISIBLE);
            v.findViewById(R.id.notifications_settings).setVisibility(View.INVISIBLE);

            // Opens the system app details screen so the user can re-enable notifications
            v.findViewById(R.id.setup_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", "com.myfriends.myfriendsandroid", null));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Toggles membership instead of only adding, so flipping a box back to where it started
     * cancels the change. The contains check means a key is never stored twice. Either branch
     * refreshes the done button.
     */
    private void updateChanges(PushNotifications key) {
        if (mChanged == null) return;
        if (mChanged.contains(key)) {
            mChanged.remove(key);
            updateDoneButtonState();
        } else {
            mChanged.add(key);
            updateDoneButtonState();
        }
    }

    @Override
    protected boolean isHasChanges() {
        // A null list (checkboxes never bound, or the blocked banner shown) counts as no changes.
        return mChanged != null && mChanged.size() > 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox maps to exactly one PushNotifications key and one property setter.
        if (buttonView.getId() == R.id.notifyChat_device) {
            updateChanges(PushNotifications.PUSH_DEVICE_CHAT_NOTIFICATION);
            mProperties.setPushDeviceChatNotifications(isChecked);
        } else if (buttonView.getId() == R.id.notifyChat_email) {
            updateChanges(PushNotifications.PUSH_EMAIL_CHAT_NOTIFICATION);
            mProperties.setPushEmailChatNotifications(isChecked);
        } else if (buttonView.getId() == R.id.notifyGuest_device) {
            updateChanges(PushNotifications.PUSH_DEVICE_GUEST_NOTIFICATION);
            mProperties.setPushDeviceGuestNotifications(isChecked);
        } else if (buttonView.getId() == R.id.notifyGuest_email) {
            updateChanges(PushNotifications.PUSH_EMAIL_GUEST_NOTIFICATION);
            mProperties.setPushEmailGuestNotifications(isChecked);
        } else if (buttonView.getId() == R.id.notifyOther_device) {
            updateChanges(PushNotifications.PUSH_DEVICE_OTHER_NOTIFICATION);
            mProperties.setPushDeviceOtherNotifications(isChecked);
        } else if (buttonView.getId() == R.id.notifyOther_email) {
            updateChanges(PushNotifications.PUSH_EMAIL_OTHER_NOTIFICATION);
            mProperties.setPushEmailOtherNotifications(isChecked);
        } else if (buttonView.getId() == R.id.notifyChatMessageText) {
            updateChanges(PushNotifications.PUSH_DEVICE_CHAT_MESSAGE_TEXT);
            mProperties.setPushDeviceChatMessageText(isChecked);
        } else if (buttonView.getId() == R.id.notifySendAtDayOnly) {
            updateChanges(PushNotifications.PUSH_DEVICE_SEND_AT_DAY_ONLY);
            mProperties.setPushDeviceSendAtDayOnly(isChecked);
        }
        // The in-app checkbox only records the change here; its value lives in preferences, not in
        // mProperties, and is read from mNotifyInApp at save time.
        if (buttonView.getId() == R.id.notifyInApp) {
            updateChanges(PushNotifications.IN_APP_NOTIFICATIONS);
        }
    }

    @Override
    protected void saveSettings() {
        // The local preference is written before the request is sent, so it is stored whatever the
        // request's outcome.
        PrefUtils.setBooleanValue(getContext(), "pref_in_ap_notifications", mNotifyInApp.isChecked());
        // mRequestListenerSuccess is inherited from the base class.
        getSpiceHelper().executeRequest(new UpdatePropertiesRequest(mProperties), mRequestListenerSuccess, true);
    }

    @Override
    protected boolean isPopBackStackAfterSave() {
        // Returning false keeps this screen open after a successful save.
        return false;
    }

    @Override
    protected void onRequestSuccessAction() {
        getAnalyticsEventSender().settingsNotificationUpdate();
        // Clearing the list makes isHasChanges false, so the refresh that follows disables the
        // done button until the next toggle.
        mChanged.clear();
        updateDoneButtonState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on every resume lets the screen swap the blocked banner for the checkboxes
        // when the user returns after enabling notifications in system settings.
        updateUI();
    }
}
