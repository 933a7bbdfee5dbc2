/*
 * Checkable text row whose text is localized on each setText and whose typeface follows its
 * "typeface" style id.
 */
package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.util.AttributeSet;

public class CheckedTextView extends androidx.appcompat.widget.AppCompatCheckedTextView {

    public CheckedTextView(Context context) {
        this(context, null);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        // Uses the platform's checkedTextViewStyle attribute rather than an AppCompat one, so the
        // row looks as the framework theme defines it.
        this(context, attrs, android.R.attr.checkedTextViewStyle);
    }

    public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RobotoTypefaceManager.initTypeface(this, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, android.widget.TextView.BufferType type) {
        // Outside the layout editor, a text starting with "$" is replaced by its phrase.
        super.setText(!isInEditMode() ? LocaleHelper.getText(text) : text, type);
    }
}
