/*
 * A toggle button built with the platform buttonStyleToggle default that runs
 * RobotoTypefaceManager.initTypeface on construction and passes each text through
 * LocaleHelper.getText, except in the layout editor.
 */
package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleButton extends android.widget.ToggleButton {

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        // Every constructor ends in the three-argument one, so the typeface setup runs however the
        // view is created.
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RobotoTypefaceManager.initTypeface(this, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, android.widget.TextView.BufferType type) {
        if (isInEditMode()) {
            super.setText(text, type);
        } else {
            super.setText(LocaleHelper.getText(text), type);
        }
    }
}
