/*
 * Dialog that lets the user change the phone number on their profile and confirm it with a code.
 * It works in two phases tracked by mCodeSent. First, the confirm button sends the edited number
 * in a change-login request. Once that succeeds, the number field locks, the code field and resend
 * controls appear, and the same button submits the code for validation. updateUI derives every
 * control's state from mCodeSent and from whether the field still equals the stored profile phone,
 * and it runs after each edit and each successful change. Server errors are routed to the matching
 * input through the FormField names.
 */
package gs.kama.myfriends.app.ui.dialog.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.network.request.auth.AuthChangeLoginRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthResendValidationCodeRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthValidateRequest;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.model.PhoneCode;
import gs.kama.myfriends.app.ui.view.countrychooser.CountryChooserView;
import gs.kama.myfriends.app.ui.view.countrychooser.OnCountrySelectedListener;
import gs.kama.myfriends.app.ui.view.locale.EditText;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.locale.PhoneEditText;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.ui.view.locale.TimerTextView;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhoneDialogFragment extends ProfileWasChangesDialog implements View.OnClickListener, OnCountrySelectedListener {
    public static final String TAG = "PhoneDialogFragment";

    public static final String EXTRA_KEY_PROFILE = "EXTRA_KEY_PROFILE";

    /**
     * Prefix that the text watcher forces at the start of the number field.
     */
    private static final String PLUS = "+";

    private static final int ZERO = 0;

    /**
     * Profile passed in through the arguments. Its phone is the reference for the confirmed check
     * and is overwritten once a change request succeeds.
     */
    private FullProfile mProfile;

    private TextView mPhoneStatusTextView;
    private TextView mConfirmTextView;
    private TextView mPhoneStatusDescriptionTextView;
    private MaterialEditText mConfirmationCodeEditText;
    private TextView mResendTextView;
    private CountryChooserView mCountryChooserView;
    private EditText mPhoneEditText;
    private TimerTextView mTimerVoice;

    /**
     * False while a new number is being edited, and true after the change request succeeds and a
     * code is awaited. Nothing here sets it back to false, so the dialog stays in the code phase
     * until it is dismissed.
     */
    private boolean mCodeSent;
    /**
     * Thirty-second lockout on the resend button. It is recreated on each send and cancelled in
     * onDestroyView.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Stores the profile as a serializable argument so onCreate can read it back, including after
     * the fragment is recreated.
     */
    public static PhoneDialogFragment newInstance(FullProfile fullProfile) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_PROFILE, fullProfile);

        PhoneDialogFragment fragment = new PhoneDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the fragment to be built through newInstance, since getArguments is null
        // otherwise and this line would throw.
        mProfile = (FullProfile) getArguments().getSerializable(EXTRA_KEY_PROFILE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_phone;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.titleTextView).setOnClickListener(this);

        mPhoneStatusTextView = view.findViewById(R.id.phoneStatusTextView);

        String phone = mProfile.getPhone();
        mPhoneEditText = view.findViewById(R.id.phoneEditText);
        mPhoneEditText.setText(phone);
        mPhoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEditText.setOnClickListener(this);
        // Every edit passes through this watcher, so the field keeps a leading plus and the
        // status, labels and visibility refresh on each keystroke.
        mPhoneEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Insert plus
                if (s.length() <= 0 || !s.toString().startsWith(PLUS)) {
                    // Inserting into the Editable fires this watcher again. The second pass finds
                    // the prefix and only calls updateUI, so there is no loop.
                    s.insert(0, PLUS);
                }

                updateUI();
            }
        });
        KeyboardUtils.toggle(mPhoneEditText);

        mConfirmationCodeEditText = view.findViewById(R.id.confirmationCodeEditText);
        mPhoneStatusDescriptionTextView = view.findViewById(R.id.phoneStatusDescriptionTextView);
        mConfirmTextView = view.findViewById(R.id.confirmButton);
        mConfirmTextView.setOnClickListener(this);

        View cancelButton = view.findViewById(R.id.cancelButton);
        // The cancel button may be absent from the layout, so it is wired only when found.
        if(cancelButton != null){
            cancelButton.setOnClickListener(this);
        }

        mResendTextView = view.findViewById(R.id.resendButton);
        mResendTextView.setOnClickListener(this);

        mTimerVoice = view.findViewById(R.id.resendVoiceButton);
        mTimerVoice.setOnClickListener(this);

        mCountryChooserView = view.findViewById(R.id.country_chooser);
        // Without a country chooser in the layout, the stored phone is shown as is and no country
        // code is applied.
        if (mCountryChooserView != null) {
            mCountryChooserView.setOnClickListener(this);
            mCountryChooserView.setOnCountrySelectedListener(this);

            if(TextUtils.isEmpty(phone)) {
                // With no stored phone, applies the chooser's current country to the field through
                // onCountrySelected.
                onCountrySelected(mCountryChooserView.getSelected());
            } else {
                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    // A null default region means parsing succeeds only for numbers written in
                    // international form with a leading plus.
                    Phonenumber.PhoneNumber phoneNumber = phoneUtil.parseAndKeepRawInput(phone, null);

                    // An invalid number is turned into an exception so it ends in the same catch
                    // as a parse failure, leaving the chooser unchanged.
                    if(!phoneUtil.isValidNumber(phoneNumber)){
                        throw new IllegalArgumentException("Invalid phone number!");
                    }

                    String countryIso = phoneUtil.getRegionCodeForNumber(phoneNumber);
                    mCountryChooserView.setSelected(countryIso);
                    mPhoneEditText.setText(phone);
                } catch (Exception e) {
                    L.e("Error parsing phone number");
                }
            }
        }

        // Needed here because the watcher fires only on changes made after it was attached, and
        // the first setText ran before that.
        updateUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Move to end
        if(!TextUtils.isEmpty(mProfile.getPhone())) {
            // Uses the stored phone's length, capped at the field's length. If the watcher
            // prepended "+", the cursor lands one place before the end.
            mPhoneEditText.setSelection(Math.min(mProfile.getPhone().length(), mPhoneEditText.getText().length()));
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmButton:
                // The same button submits the new number before a code is sent and the code
                // afterwards.
                if (mCodeSent) {
                    checkInputValuesAndConfirm();
                } else {
                    checkInputValuesAndChange();
                }
                break;
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.resendButton:
                // isPhoneConfirmed is false whenever mCodeSent is true, so this resends exactly in
                // the code phase and dismisses otherwise. That matches the cancel label updateUI
                // gives the button outside that phase.
                if(isPhoneConfirmed() || !mCodeSent){
                    dismiss();
                } else {
                    checkInputValuesAndResend();
                }
                break;
            case R.id.resendVoiceButton:
                resendLoginByVoice();
                break;
            case R.id.titleTextView:
                dismiss();
                break;
            case R.id.phoneEditText:
                // Tapping an empty field seeds it with a plus and moves the cursor after it, ready
                // for digits.
                if(mPhoneEditText.getText().length() <= 0){
                    mPhoneEditText.setText(PLUS);
                    mPhoneEditText.setSelection(mPhoneEditText.getText().length());
                }
                break;
            case R.id.country_chooser:
                KeyboardUtils.hide(mPhoneEditText);
                // setOnClickListener replaced the chooser's own handling with this fragment, so
                // the click is forwarded to the chooser after the keyboard is hidden.
                mCountryChooserView.onClick(view);
                break;
            default:
                L.w("Unhandled onClick event for view: " + getResources().getResourceName(view.getId()));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        mTimerVoice.reset();

        super.onDestroyView();

        // Cancelling stops the timer's callbacks from updating the resend view after the view is
        // destroyed.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onCountrySelected(PhoneCode phoneCode) {
        if(phoneCode != null) {
            // The cast assumes the layout's phone field is a PhoneEditText and throws otherwise.
            // The null check only covers a missing view.
            PhoneEditText phoneEditText = (PhoneEditText) mPhoneEditText;
            if(phoneEditText != null) {
                phoneEditText.setPhoneCode(phoneCode);
            }
        }
    }

    /**
     * Before a code is sent, the number and country stay editable, the code field is hidden, and
     * the button reads change-phone; the button is hidden when the field matches the confirmed
     * profile phone. After sending, the number locks, the code field and description show, the
     * button reads confirm, and the resend and voice controls appear.
     */
    private void updateUI() {
        boolean phoneConfirmed = isPhoneConfirmed();

        mPhoneStatusTextView.setText(phoneConfirmed ? "$pageSettingsGeneral.textPhoneConfirmed" : "$pageSettingsGeneral.textPhoneNotConfirmed");

        mPhoneEditText.setEnabled(!mCodeSent);
        if (mCountryChooserView != null) {
            mCountryChooserView.setEnabled(!mCodeSent);
        }

        mConfirmationCodeEditText.setVisibility(mCodeSent ? View.VISIBLE : View.GONE);
        mPhoneStatusDescriptionTextView.setVisibility(mCodeSent ? View.VISIBLE : View.GONE);

        mConfirmTextView.setText(mCodeSent ? "$controls.confirm" : "$pageSettingsGeneral.changePhone");
        mConfirmTextView.setVisibility(phoneConfirmed ? View.GONE : View.VISIBLE);

        mResendTextView.setText(mCodeSent ? "$registrationForm.resendConfirmationCodeLink" : "$controls.cancel");
        mResendTextView.setVisibility(mCodeSent ? View.VISIBLE : View.GONE);

        mTimerVoice.setVisibility(mCodeSent ? View.VISIBLE : View.GONE);
    }

    /**
     * True only when a stored phone exists, the field holds it (ignoring case), and no code is
     * pending. For example, a stored +15551234 with the same field text before sending gives true,
     * while editing one digit gives false and reveals the change button.
     */
    private boolean isPhoneConfirmed() {
        return !TextUtils.isEmpty(mProfile.getPhone()) &&
                mProfile.getPhone().equalsIgnoreCase(mPhoneEditText.getText().toString()) &&
                !mCodeSent;
    }

    /**
     * Validates the number and starts the resend lockout before asking the server to change the
     * login. The timer keeps running even if the request fails.
     */
    private void checkInputValuesAndChange() {
        final String phone = mPhoneEditText.getText().toString();

        if (!checkPhone(phone)) return;

        startCountDownTimer();

        AuthChangeLoginRequest request = new AuthChangeLoginRequest(getUserId(), phone);

        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean success) {
                // Only a successful change marks the profile as changed for callers of
                // isWasChanges, stores the new number locally and enters the code phase.
                setWasChanges(true);

                mCodeSent = true;
                mProfile.setPhone(phone);

                updatePhoneStatusView(phone, false);

                updateUI();
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                handleProfileUpdateError(e);
            }
        });
    }

    /**
     * Re-checks the locked number and requires a non-empty code. Only then is the code validated
     * for the current user; success shows a notice and closes the dialog.
     */
    private void checkInputValuesAndConfirm() {
        String phone = mPhoneEditText.getText().toString();

        if (!checkPhone(phone)) return;

        final String code = mConfirmationCodeEditText.getText().toString();

        if (TextUtils.isEmpty(code)) {
            mConfirmationCodeEditText.setError(Localization.getString("$registrationForm.enterTheCode"));
            return;
        }

        // Only the user id and the code are sent. The number is checked but not included.
        AuthValidateRequest request = new AuthValidateRequest(getUserId(), code);

        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean success) {
                Snackbar.make(getSnackbarView(), Localization.getString("$pageSettingsGeneral.textPhoneConfirmed"), Snackbar.LENGTH_LONG).show();

                dismiss();
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                handleProfileUpdateError(e);
            }
        });
    }

    /**
     * Resends the code as text to the same number, restarting the 30-second lockout before the
     * request. On success the sent-to message also appears as a dialog.
     */
    private void checkInputValuesAndResend() {
        final String phone = mPhoneEditText.getText().toString();

        if (!checkPhone(phone)) return;

        startCountDownTimer();

        AuthResendValidationCodeRequest request = new AuthResendValidationCodeRequest(getUserId(), phone);

        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean success) {
                updatePhoneStatusView(phone, true);
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                handleProfileUpdateError(e);
            }
        });
    }

    private boolean checkPhone(String login) {
        // Matches Android's phone pattern against the whole text, plus included. A lone plus
        // fails, so the prefix the watcher adds cannot pass by itself.
        if (!Patterns.PHONE.matcher(login).matches()) {
            mPhoneEditText.setError(Localization.getString("$pageSettingsGeneral.placeholderPhone"));
            return false;
        }
        return true;
    }

    private void updatePhoneStatusView(String login, boolean showMsg) {
        // Fills the {value} placeholder of the localized text with the number and shows it under
        // the code field. When showMsg is set, it is also shown in a message dialog.
        String messageStatus = Localization.getString("$registrationForm.confirmationCodeSentPhone").replace("{value}", login);

        mPhoneStatusDescriptionTextView.setText(messageStatus);

        if (showMsg) {
            DialogUtils.showMessage(getLifecycleActivity(), messageStatus);
        }
    }

    private void startCountDownTimer() {
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }

        // Counts down 30 seconds in one-second ticks, keeping resend disabled and showing the time
        // left as mm:ss.
        mCountDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(30), TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes are the seconds within the hour divided by 60, and seconds are the
                // remainder. For example, 25000 ms left gives 25 s, so the text ends in 00:25.
                String text = String.format("%s %02d:%02d",
                        Localization.getString("$registrationForm.resendConfirmationCodeLink"),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.HOURS.toSeconds(1) / TimeUnit.MINUTES.toSeconds(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                mResendTextView.setText(text);
                mResendTextView.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Resend becomes usable again once the 30 seconds have passed.
                mResendTextView.setText("$registrationForm.resendConfirmationCodeLink");
                mResendTextView.setEnabled(true);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Returns the signed-in account's user id, or the literal userId when there is no account or
     * user.
     */
    private String getUserId(){
        AccountWrapper account = AccountUtils.getAccount(getLifecycleActivity());

        if(account != null) {
            User user = account.getUser();
            if(user != null) {
                return user.getId();
            }
        }

        return "userId";
    }

    /**
     * ExceptionFinder picks which FormField name the error belongs to. A login error goes on the
     * number field and a check error on the code field. Any other case, including no field or
     * unknown, opens an error dialog.
     */
    private void handleProfileUpdateError(SpiceException e) {
        List<String> fieldNames = new ArrayList<>(FormField.values().length);
        for (FormField formField : FormField.values()) {
            fieldNames.add(formField.name());
        }

        String field = ExceptionFinder.getErrorFieldName(fieldNames, e);
        if (TextUtils.isEmpty(field)) {
            DialogUtils.showError(getLifecycleActivity(), e);
        } else {
            String message = ExceptionFinder.getLocalizedMessage(e);
            switch (FormField.valueOf(field)) {
                case login:
                    mPhoneEditText.setError(message);
                    break;
                case check:
                    mConfirmationCodeEditText.setError(message);
                    break;
                default:
                    DialogUtils.showError(getLifecycleActivity(), e);
                    break;
            }
        }
    }

    /**
     * Requests the code by voice call, going through the shared listener below. It sets the timer
     * view to 30 but leaves mCountDownTimer alone, so the text-resend lockout is unaffected.
     */
    protected void resendLoginByVoice() {
        final String login = mPhoneEditText.getText().toString();

        if (!checkPhone(login)) return;

        mTimerVoice.setTime(30);

        String userId = getUserId();

        L.i("Resend validation code to user by voice: " + userId + ", with login: " + login);

        getSpiceHelper().executeRequest(new AuthResendValidationCodeRequest(userId, login, true), mResendVoiceRequestListener, true);
    }

    private final RequestListener<Boolean> mResendVoiceRequestListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean result) {
            DialogUtils.showMessage(getLifecycleActivity(), "$popup.send.voice");
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            DialogUtils.showError(getLifecycleActivity(), spiceException);
        }
    };

    @Override
    public void dismiss() {
        // Hides the keyboard through the number field's view before the dialog is removed.
        KeyboardUtils.hide(mPhoneEditText);

        super.dismiss();
    }

    /**
     * Constant names must match the field names ExceptionFinder reports. unknown falls to the
     * default error dialog.
     */
    private enum FormField {
        unknown,
        login,
        check
    }
}
