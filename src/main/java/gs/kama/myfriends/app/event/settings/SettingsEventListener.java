/*
 * Holds one handler contract per SettingsEvent class, in the same order. A settings page
 * implements only the ones it handles, and each contract fixes onEventMainThread to its event.
 */
package gs.kama.myfriends.app.event.settings;

public interface SettingsEventListener {
    interface SettingsClose {
        void onEventMainThread(SettingsEvent.SettingsCloseEvent event);
    }

    interface PinCodeEntered {
        void onEventMainThread(SettingsEvent.PinCodeEnteredEvent event);
    }

    interface PinCodeSave {
        void onEventMainThread(SettingsEvent.PinCodeSaveEvent event);
    }

    interface PinCodeSet {
        void onEventMainThread(SettingsEvent.PinCodeSetEvent event);
    }
}
