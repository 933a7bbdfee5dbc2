/*
 * Holds an ordered list of validators that validate() runs against the current text. The first
 * failure shows its localized message as the field's error and ends the run, while a full pass
 * clears any error left from before. The other setters change the underline tint, hint colour and
 * input length limit on the field itself, or store label and helper settings in fields.
 */
package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import gs.kama.myfriends.app.ui.view.validation.LocalizedValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit field with validators: validate() runs them in the order they were added and shows the
 * first failing one's message as the field's error. Floating label and colours are kept as plain
 * attributes of the field.
 */
public class MaterialEditText extends EditText {

    /**
     * The order of adding is the order of checking, and the same validator may be added twice.
     */
    private final List<LocalizedValidator> mValidators = new ArrayList<>();
    private int mFloatingLabel;
    private CharSequence mFloatingLabelText;
    private int mFloatingLabelTextColor;
    private int mHelperTextColor;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addValidator(LocalizedValidator validator) {
        mValidators.add(validator);
    }

    public boolean validate() {
        CharSequence text = getText();
        // Worked out once and passed to each validator, so each one decides for itself whether
        // empty input passes.
        boolean isEmpty = TextUtils.isEmpty(text);
        for (LocalizedValidator validator : mValidators) {
            if (!validator.isValid(text, isEmpty)) {
                // The message goes through LocaleHelper, so a "$"-key becomes its phrase; later
                // validators do not run.
                setError(LocaleHelper.getText(validator.getErrorMessage()));
                return false;
            }
        }
        // Also reached when there are no validators, which makes any text valid.
        setError(null);
        return true;
    }

    public void setMaxCharacters(int maxCharacters) {
        // Replaces any filters set before with this single length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCharacters)});
    }

    public void setPrimaryColor(int color) {
        // Tints the field's background, which for an edit field is its underline.
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
    }

    public void setMetHintTextColor(int color) {
        setHintTextColor(color);
    }

    public void setHelperTextColor(int color) {
        mHelperTextColor = color;
    }

    public void setFloatingLabel(int mode) {
        mFloatingLabel = mode;
    }

    public void setFloatingLabelText(CharSequence text) {
        mFloatingLabelText = text;
    }

    public void setFloatingLabelTextColor(int color) {
        mFloatingLabelTextColor = color;
    }
}
