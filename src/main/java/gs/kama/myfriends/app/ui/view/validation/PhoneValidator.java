package gs.kama.myfriends.app.ui.view.validation;

import java.util.regex.Pattern;

/**
 * Fails for a text that is not a phone number: an optional '+' and 6 to 15 digits, which may be
 * grouped with spaces, dashes or brackets.
 */
public class PhoneValidator extends LocalizedValidator {

    private static final Pattern PATTERN_SEPARATORS = Pattern.compile("[\\s()\\-]");
    private static final Pattern PATTERN_PHONE = Pattern.compile("\\+?\\d{6,15}");

    public PhoneValidator(String errorMessageKey) {
        super(errorMessageKey);
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        return !isEmpty && PATTERN_PHONE.matcher(PATTERN_SEPARATORS.matcher(text).replaceAll("")).matches();
    }
}
