/*
 * Watches every text change and, when the text is an international number, asks libphonenumber for
 * its region and passes a newly found region code to the listener. Parsing with no default region
 * needs text beginning with "+", so other logins such as e-mail addresses are skipped before
 * parsing. The last reported region is kept, so the listener is told once per change of region
 * rather than on every keystroke.
 */
package gs.kama.myfriends.app.ui.view.locale;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import gs.kama.myfriends.app.model.PhoneCode;
import gs.kama.myfriends.app.ui.auth.OnCountryByPhoneNumberDetected;

/**
 * Login field (phone or e-mail). A typed international number ("+...") tells its country to the
 * listener, by the country's two-letter code.
 */
public class LoginEditText extends EditText {

    private OnCountryByPhoneNumberDetected mListener;
    /**
     * This is the last reported region. It is never cleared, so clearing the field and typing a
     * number of the same region reports nothing.
     */
    private String mDetectedCountry;

    public LoginEditText(Context context) {
        this(context, null);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including the text put in by setPhoneCode.
                detectCountry(s.toString());
            }
        });
    }

    public void setOnCountryByPhoneNumberDetectedListener(OnCountryByPhoneNumberDetected listener) {
        mListener = listener;
    }

    public void setPhoneCode(PhoneCode phoneCode) {
        setText(phoneCode.getCode());
        // Moves the cursor to the end so typing continues after the code.
        setSelection(length());
    }

    private void detectCountry(String text) {
        if (mListener == null || TextUtils.isEmpty(text) || !text.startsWith("+"))
            return;
        String country;
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            country = util.getRegionCodeForNumber(util.parse(text, null));
        } catch (NumberParseException e) {
            // Incomplete or malformed numbers are ignored; a later keystroke tries again.
            return;
        }
        // Skips null and the library's unknown-region code "ZZ", and repeats of the region already
        // reported.
        if (country != null && !country.equals("ZZ") && !country.equals(mDetectedCountry)) {
            mDetectedCountry = country;
            mListener.onCountryByPhoneNumberDetected(country);
        }
    }
}
