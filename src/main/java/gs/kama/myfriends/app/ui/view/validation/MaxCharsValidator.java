/*
 * Length rule for a field that lets empty input through.
 */
package gs.kama.myfriends.app.ui.view.validation;

/**
 * Fails for a text longer than the maximum, by default 50 characters.
 */
public class MaxCharsValidator extends LocalizedValidator {

    private static final int DEFAULT_MAX_CHARS = 50;

    private final int mMaxChars;

    public MaxCharsValidator(String errorMessageKey) {
        this(errorMessageKey, DEFAULT_MAX_CHARS);
    }

    public MaxCharsValidator(String errorMessageKey, int maxChars) {
        super(errorMessageKey);
        mMaxChars = maxChars;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        // Empty input passes here, leaving it to another rule; length is counted after trimming,
        // so with the default 50, "  abc  " counts as 3.
        return isEmpty || text.toString().trim().length() <= mMaxChars;
    }
}
