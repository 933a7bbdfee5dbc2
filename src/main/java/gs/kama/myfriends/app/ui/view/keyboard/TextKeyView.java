/*
 * A text key for an on-screen keypad, acting on the focused EditText the same way the image key
 * does. It also builds its label from the XML text plus optional extra text with its own color and
 * size, placed under the main text or beside it. A character code replaces the field's text and
 * moves the cursor to the end, while -1 sends a delete key press.
 */
package gs.kama.myfriends.app.ui.view.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class TextKeyView extends TextView implements View.OnClickListener {
    private static final int POSITION_BOTTOM = 0;
    private static final int POSITION_RIGHT = 1;

    private int mKeyCode;

    public TextKeyView(Context context) {
        this(context, null);
    }

    public TextKeyView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public TextKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KeyView);

        // indices: 0 key code, 1 additional text, 2 its color, 3 its position, 4 its size
        mKeyCode = array.getInteger(0, Integer.MAX_VALUE);

        // getText() already holds the android:text value, because the base constructor ran before
        // init.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String additionalString = array.getString(1);
        if (!TextUtils.isEmpty(additionalString)) {
            int position = array.getInt(3, POSITION_BOTTOM);
            int color = array.getColor(2, Color.WHITE);
            // The default of 12 is read as pixels, not sp or dp.
            float size = array.getDimension(4, 12);

            Spannable span = new SpannableString(additionalString);
            span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // false makes the span size count in pixels, matching the value returned by
            // getDimension.
            span.setSpan(new AbsoluteSizeSpan((int) size, false), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(getText());
            // Position 0 puts the extra text on a new line under the label; any other value puts
            // it after a space on the same line.
            builder.append(position == POSITION_BOTTOM ? "\n" : " ");
            builder.append(span);
        } else {
            builder.append(getText());
        }
        array.recycle();
        setText(builder);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Integer.MAX_VALUE means no key code was given in XML, so the click does nothing.
        if (mKeyCode == Integer.MAX_VALUE) return;

        View view = getRootView().findFocus();
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            if (mKeyCode != -1) {
                editText.setText(String.valueOf(Character.toChars(mKeyCode)));
                // Moving the selection to the end puts the cursor after the new character rather
                // than at the start of the field.
                editText.setSelection(editText.getText().length());
            } else {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
    }
}
