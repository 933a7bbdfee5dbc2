/*
 * A text view whose constructors all chain into one that runs RobotoTypefaceManager.initTypeface
 * with the layout attributes, and whose setText passes every text through LocaleHelper.getText
 * except in the layout editor.
 */
package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        this(context, null);
    }

    public TextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RobotoTypefaceManager.initTypeface(this, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, android.widget.TextView.BufferType type) {
        // Edit mode skips LocaleHelper so the layout preview shows the text as given.
        super.setText(!isInEditMode() ? LocaleHelper.getText(text) : text, type);
    }
}
