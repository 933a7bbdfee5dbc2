/*
 * Radio button whose label is localized on each setText, the layout's text included, and whose
 * typeface follows its "typeface" style id.
 */
package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.util.AttributeSet;

public class RadioButton extends androidx.appcompat.widget.AppCompatRadioButton {

    public RadioButton(Context context) {
        this(context, null);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        // radioButtonStyle supplies the theme's radio drawable; passing 0 would lose it.
        this(context, attrs, androidx.appcompat.R.attr.radioButtonStyle);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // For example, style id 9 gives family index 4, sans-serif, in bold italic.
        RobotoTypefaceManager.initTypeface(this, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, android.widget.TextView.BufferType type) {
        super.setText(!isInEditMode() ? LocaleHelper.getText(text) : text, type);
    }
}
