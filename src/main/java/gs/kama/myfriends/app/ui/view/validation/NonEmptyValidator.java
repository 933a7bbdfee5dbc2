package gs.kama.myfriends.app.ui.view.validation;

/**
 * Fails for an empty or blank text.
 */
public class NonEmptyValidator extends LocalizedValidator {

    private final int mMinLength;
    private final int mMaxLength;

    public NonEmptyValidator(String errorMessageKey) {
        this(errorMessageKey, 1, Integer.MAX_VALUE);
    }

    /** Also fails when the trimmed text is shorter than minLength or longer than maxLength. */
    public NonEmptyValidator(String errorMessageKey, int minLength, int maxLength) {
        super(errorMessageKey);
        mMinLength = minLength;
        mMaxLength = maxLength;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        int length = isEmpty ? 0 : text.toString().trim().length();
        return length > 0 && length >= mMinLength && length <= mMaxLength;
    }
}
