package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.util.AttributeSet;

import gs.kama.myfriends.app.model.PhoneCode;

/** Phone field: choosing a country puts that country's dialling code in front of the number. */
public class PhoneEditText extends MaterialEditText {

    public PhoneEditText(Context context) {
        super(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String currentCode;

    public void setPhoneCode(PhoneCode phoneCode) {
        // The leading "+" is dropped with the old code; the phone dialog's watcher puts it back.
        String number = getText().toString().replace("+", "");
        if (currentCode != null && number.startsWith(currentCode)) {
            number = number.substring(currentCode.length());
        }
        currentCode = phoneCode.getCode();
        setText(currentCode + number);
        setSelection(length());
    }
}
