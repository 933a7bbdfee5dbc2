package gs.kama.myfriends.app.ui.view.validation;

import gs.kama.myfriends.app.locale.Localization;

/**
 * A rule for an input field, with the localization key of the message shown when it fails.
 */
public abstract class LocalizedValidator {

    private final String mErrorMessageKey;

    public LocalizedValidator(String errorMessageKey) {
        mErrorMessageKey = errorMessageKey;
    }

    public String getErrorMessage() {
        return Localization.getString(mErrorMessageKey);
    }

    public abstract boolean isValid(CharSequence text, boolean isEmpty);
}
