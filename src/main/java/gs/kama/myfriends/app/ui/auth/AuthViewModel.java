/*
 * Abstract data-binding model for login and password forms. It holds observable fields for phone
 * code, country, login, password, their error texts and the password masking method, and hands out
 * listeners that the layout attaches to its views. Static methods push those values into views.
 * Server error details are mapped onto the login and password error texts and flagged in
 * mIsErrorSet, and the text watcher clears both on the next edit. Subclasses must call initData
 * before the validators are used, since they stay null until then, and must supply the statistic
 * hooks and onViewDestroy.
 */
package gs.kama.myfriends.app.ui.auth;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

import com.google.android.material.textfield.TextInputLayout;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.PhoneCode;
import gs.kama.myfriends.app.ui.view.countrychooser.CountryChooserView;
import gs.kama.myfriends.app.ui.view.countrychooser.OnCountrySelectedListener;
import gs.kama.myfriends.app.ui.view.locale.EditText;
import gs.kama.myfriends.app.ui.view.locale.LoginEditText;
import gs.kama.myfriends.app.ui.view.validation.EmailValidator;
import gs.kama.myfriends.app.ui.view.validation.LocalizedValidator;
import gs.kama.myfriends.app.ui.view.validation.PasswordValidator;
import gs.kama.myfriends.app.ui.view.validation.PhoneValidator;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.Locale;
import java.util.Map;

/**
 * Country chooser selections land in mPhoneCode, and countries detected from a typed number land
 * in mCountry; bound views observe both fields.
 */
public abstract class AuthViewModel extends BaseObservable implements OnCountrySelectedListener,
        OnCountryByPhoneNumberDetected {

    /* phone code */
    protected ObservableField<PhoneCode> mPhoneCode = new ObservableField<>();

    /* country */
    protected ObservableField<String> mCountry = new ObservableField<>();

    /* email or phone value */
    protected ObservableField<String> mLogin = new ObservableField<>();
    /* email or phone error text */
    protected ObservableField<String> mLoginError = new ObservableField<>();
    /* email or phone validator */
    protected LocalizedValidator mLoginValidator;

    /* phone validator */
    protected LocalizedValidator mPhoneValidator;
    /* email validator */
    protected LocalizedValidator mEmailValidator;

    /* password value */
    protected ObservableField<String> mPassword = new ObservableField<>();
    /* password error text */
    protected ObservableField<String> mPasswordError = new ObservableField<>();
    /* password validator */
    protected LocalizedValidator mPasswordValidator;

    /* password transformation method */
    protected ObservableField<TransformationMethod> mTransformationMethod = new ObservableField<>();

    /* set when a network error message is shown */
    protected boolean mIsErrorSet = false;

    /* ---  View & BindingAdapter listeners --- */

    public View.OnClickListener countryChooserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The statistic hook fires before the click is forwarded, and the cast means this
            // listener may only be attached to a CountryChooserView, or it throws
            // ClassCastException.
            statisticOnCountryChooserClick();
            ((CountryChooserView) v).onClick(v);
        }
    };

    public View.OnClickListener passwordVisibilityToggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked;

            // A null method means the password is currently shown in plain text, so this branch
            // masks it again and reports true; initData starts with masking set, so the first tap
            // reveals the text.
            if (mTransformationMethod.get() == null) {
                mTransformationMethod.set(PasswordTransformationMethod.getInstance());
                ((AppCompatImageView) v).setImageResource(R.drawable.ic_visibility);
                isChecked = true;
            } else {
                mTransformationMethod.set(null);
                ((AppCompatImageView) v).setImageResource(R.drawable.ic_visibility_off);
                isChecked = false;
            }

            statisticOnPasswordVisibilityToggle(isChecked);
        }
    };

    public TextWatcher fieldsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a server error flagged by mIsErrorSet is cleared, so the first keystroke after
            // one wipes both the login and password messages, and later keystrokes do nothing
            // here.
            if (mIsErrorSet) {
                mLoginError.set("");
                mPasswordError.set("");
                mIsErrorSet = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public View.OnFocusChangeListener loginFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The focus listeners only forward to statistic hooks, which are empty unless a
            // subclass overrides them.
            statisticLoginChangeFocus(hasFocus);
        }
    };

    public View.OnFocusChangeListener passwordFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            statisticPasswordChangeFocus(hasFocus);
        }
    };

    public View.OnFocusChangeListener passwordConfirmFocusChangeListener =
            new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            statisticConfirmPasswordChangeFocus(hasFocus);
        }
    };

    /**
     * Must run before any validator is read; the email and phone validators share one message key,
     * because either form of login fails with the same text.
     */
    protected void initData() {
        // init DI Prirovel Components
        DiManager.getPrirovelComponent().inject(this);

        // set password transformation method
        mTransformationMethod.set(PasswordTransformationMethod.getInstance());

        // init default validators
        mEmailValidator = new EmailValidator("$registrationError.login.validEmailOrPhoneRequired");
        mPhoneValidator = new PhoneValidator("$registrationError.login.validEmailOrPhoneRequired");
        mPasswordValidator =
                new PasswordValidator("$registrationError.newPassword.invalidFieldValue");

    }

    @Override
    public void onCountrySelected(PhoneCode phoneCode) {
        // Setting the field lets bound views update the login prefix through setPhoneCode, and the
        // choice is also reported for statistics.
        mPhoneCode.set(phoneCode);
        statisticOnCountrySelected(phoneCode);
    }

    /* ---  OnCountryByPhoneNumberDetected implementation --- */

    @Override
    public void onCountryByPhoneNumberDetected(String code) {
        mCountry.set(code);
    }

    /* ---  network messages helping --- */

    protected void validateNetworkError(gs.kama.myfriends.app.api.network.model.Error error) {
        // Each detail becomes a localization key built as "$" + message + "." + field + "." +
        // value; for example, message "authError" with detail login to "notFound" gives
        // "$authError.login.notFound", and that text lands in mLoginError. Detail keys that match
        // neither LOGIN nor PASSWORD are skipped.
        Map<String, String> details = error.getDetails();
        String prefix = "$" + error.getMessage() + ".";
        for (String key : details.keySet()) {
            ErrorField currentField = ErrorField.create(key);

            if (currentField != null) {
                updateValidatorMessage(
                        currentField,
                        Localization.getString(prefix + key + "." + details.get(key))
                );
            }
        }
    }

    private void updateValidatorMessage(ErrorField field, String message) {
        // Setting mIsErrorSet lets fieldsTextWatcher clear these messages on the user's next edit.
        switch (field) {
            case LOGIN:
                mLoginError.set(message);
                mIsErrorSet = true;
                break;
            case PASSWORD:
                mPasswordError.set(message);
                mIsErrorSet = true;
                break;
        }
    }

    private enum ErrorField {
        LOGIN, PASSWORD;

        public static ErrorField create(String value) {
            try {
                // Upper-casing with Locale.US maps "login" to LOGIN on any device locale; a null
                // value or an unknown name throws, and that throw is turned into null.
                return ErrorField.valueOf(value.toUpperCase(Locale.US).trim());
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /* ---  OnDestroy --- */
    public abstract void onViewDestroy();

    /* data binding attributes  */

    public static void setPhoneCode(LoginEditText loginEditText, PhoneCode phoneCode) {
        // The code is applied only when the field is empty or does not already start with it, and
        // never over a value equal to the saved phone. For example, with code "+7", text "+7911"
        // is left alone, and nothing happens when phoneCode is null.
        String newText = loginEditText.getText().toString();
        if (phoneCode != null && (TextUtils.isEmpty(newText) ||
                !newText.startsWith(phoneCode.getCode()))) {
            String savedPhone = PrefUtils.getSavedPhone(App.getAppContext());
            if (!newText.equals(savedPhone)) {
                loginEditText.setPhoneCode(phoneCode);
            }
        }
    }

    public static void setCountryCode(CountryChooserView v, String codeAlpha) {
        v.selectItemByCountryCode(codeAlpha);
    }

    public static void setError(TextInputLayout v, String errorText) {
        // Empty or null text clears the message and disables the error slot so the layout drops
        // it; otherwise the slot is enabled before the text is set so the message shows.
        if (TextUtils.isEmpty(errorText)) {
            v.setError(errorText);
            v.setErrorEnabled(false);
        } else {
            v.setErrorEnabled(true);
            v.setError(errorText);
        }
    }

    public static void addTextWatcher(EditText v, TextWatcher textWatcher) {
        // Each call adds one more watcher to the view.
        v.addTextChangedListener(textWatcher);
    }

    public static void setTransformationMethod(EditText v, TransformationMethod
            transformationMethod) {
        v.setTransformationMethod(transformationMethod);
        // After each change of masking, the cursor is put after the last character, so typing goes
        // on at the end.
        v.setSelection(v.getText().length());
    }

    public static void onFocusChange(EditText editText, View.OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }

    /* ---  getters & setters  --- */

    public ObservableField<PhoneCode> getPhoneCode() {
        // The getters return the live fields themselves, so bound views and subclasses share the
        // same state.
        return mPhoneCode;
    }

    public ObservableField<String> getCountry() {
        return mCountry;
    }

    public ObservableField<String> getLogin() {
        return mLogin;
    }

    public ObservableField<String> getLoginError() {
        return mLoginError;
    }

    public ObservableField<String> getPassword() {
        return mPassword;
    }

    public ObservableField<String> getPasswordError() {
        return mPasswordError;
    }

    public ObservableField<TransformationMethod> getTransformationMethod() {
        return mTransformationMethod;
    }

    /* ---  statistic methods --- */

    protected abstract void statisticOnCountryChooserClick();

    /**
     * Subclasses must report these events; the focus hooks below default to doing nothing, so
     * subclasses override only those they track.
     */
    protected abstract void statisticOnCountrySelected(PhoneCode phoneCode);

    protected abstract void statisticOnPasswordVisibilityToggle(boolean isChecked);

    protected void statisticLoginChangeFocus(boolean hasFocus) {
    }

    protected void statisticPasswordChangeFocus(boolean hasFocus) {
    }

    protected void statisticConfirmPasswordChangeFocus(boolean hasFocus) {
    }
}
