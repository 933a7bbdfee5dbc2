package gs.kama.myfriends.app.ui.view.validation;

/**
 * Fails for a text shorter than the minimum, by default one character that is not blank.
 */
public class MinCharsValidator extends LocalizedValidator {

    private static final int DEFAULT_MIN_CHARS = 1;

    private final int mMinChars;

    public MinCharsValidator(String errorMessageKey) {
        this(errorMessageKey, DEFAULT_MIN_CHARS);
    }

    public MinCharsValidator(String errorMessageKey, int minChars) {
        super(errorMessageKey);
        mMinChars = minChars;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        return !isEmpty && text.toString().trim().length() >= mMinChars;
    }
}
