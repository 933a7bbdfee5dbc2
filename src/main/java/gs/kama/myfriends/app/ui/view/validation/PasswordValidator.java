/*
 * Minimum-length rule for a password.
 */
package gs.kama.myfriends.app.ui.view.validation;

/**
 * Fails for a password shorter than 6 characters.
 */
public class PasswordValidator extends LocalizedValidator {

    private static final int MIN_LENGTH = 6;

    public PasswordValidator(String errorMessageKey) {
        super(errorMessageKey);
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        // Length is taken untrimmed, so spaces count toward the six.
        return !isEmpty && text.length() >= MIN_LENGTH;
    }
}
