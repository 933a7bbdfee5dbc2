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

    public void setPhoneCode(PhoneCode phoneCode) {
        setText(phoneCode.getCode());
        setSelection(length());
    }
}
