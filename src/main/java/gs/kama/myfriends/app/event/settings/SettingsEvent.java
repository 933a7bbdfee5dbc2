package gs.kama.myfriends.app.event.settings;

public interface SettingsEvent {
    /** The settings screen is to close. */
    class SettingsCloseEvent {
    }

    /** A PIN code has been typed on the PIN code page. */
    class PinCodeEnteredEvent {
    }

    /** The typed PIN code is to be saved. */
    class PinCodeSaveEvent {
    }

    /** A PIN code has been saved. */
    class PinCodeSetEvent {
    }
}
