/*
 * An image button in an on-screen keypad that acts on whichever EditText holds focus in its
 * window. Its key code comes from XML: a character code replaces the field's whole text, -1 sends
 * a delete key press, and a missing code makes the key do nothing.
 */
package gs.kama.myfriends.app.ui.view.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;

import gs.kama.myfriends.app.R;

public class ImageKeyView extends AppCompatImageView implements View.OnClickListener {
    private int mKeyCode;

    public ImageKeyView(Context context) {
        this(context, null);
    }

    public ImageKeyView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ImageKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KeyView);
        // index 0: key code
        mKeyCode = array.getInteger(0, Integer.MAX_VALUE);
        array.recycle();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        View view = getRootView().findFocus();
        if (view instanceof EditText && mKeyCode != Integer.MAX_VALUE) {
            EditText editText = (EditText) view;
            if (mKeyCode != -1) {
                // The text is replaced, not appended to; Character.toChars also covers code points
                // above the 16-bit range, for example 65 gives "A".
                editText.setText(String.valueOf(Character.toChars(mKeyCode)));
            } else {
                // Only an ACTION_DOWN event is sent, and the EditText handles it as one backspace.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
    }
}
