package gs.kama.myfriends.app.ui.view.validation;

import gs.kama.myfriends.app.Constants;

/**
 * Fails for a text that is not an e-mail address.
 */
public class EmailValidator extends LocalizedValidator {

    public EmailValidator(String errorMessageKey) {
        super(errorMessageKey);
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        return !isEmpty && Constants.PATTERN_EMAIL.matcher(text.toString().trim()).matches();
    }
}
