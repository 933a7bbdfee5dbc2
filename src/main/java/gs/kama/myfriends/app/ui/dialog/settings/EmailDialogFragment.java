/*
 * Runs a two-step flow for adding or changing the account email: submitting an address asks the
 * server to send a confirmation code, and submitting that code validates it. The flag mCodeSent
 * separates the steps; onClick uses it to pick which request the two buttons send, and updateUI
 * rebuilds every view's text, visibility and enabled state from it and from isEmailConfirmed. Each
 * request reads its input from the edit fields, runs through the base class's spice helper, and on
 * failure goes to handleProfileUpdateError, which puts the server's message on the email or code
 * field when the error names one of them. Dismissal hides the soft keyboard.
 */
package gs.kama.myfriends.app.ui.dialog.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.Constants;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.auth.AuthChangeLoginRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthResendValidationCodeRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthValidateRequest;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class EmailDialogFragment extends ProfileWasChangesDialog implements View.OnClickListener {

    public static final String TAG = EmailDialogFragment.class.getSimpleName();

    public static final String EXTRA_KEY_PROFILE = "EXTRA_KEY_PROFILE";
    private FullProfile mProfile;

    private TextView mEmailStatusTextView;
    private TextView mEmailStatusDescriptionTextView;

    private MaterialEditText mEmailEditText;
    private MaterialEditText mConfirmationCodeEditText;

    private TextView mConfirmTextView;
    private TextView mResendTextView;

    /**
     * валидация почты отправлена
     */
    private boolean mCodeSent;

    /**
     * @param profile current profile user
     * @return dialog fragment
     */
    public static EmailDialogFragment newInstance(FullProfile profile) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_PROFILE, profile);

        EmailDialogFragment fragment = new EmailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile must be present in the arguments; mProfile is read by onViewCreated,
        // updateUI and the request callbacks.
        mProfile = (FullProfile) getArguments().getSerializable(EXTRA_KEY_PROFILE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);

        mEmailEditText = (MaterialEditText) view.findViewById(R.id.emailEditText);
        mEmailEditText.setText(mProfile.getEmail());
        // Places the cursor after the prefilled address so typing appends to it.
        mEmailEditText.setSelection(mEmailEditText.getText().length());
        mEmailEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                // Re-running updateUI on each edit makes the confirm button appear as soon as the
                // text differs from a confirmed address.
                updateUI();
            }
        });
        KeyboardUtils.toggle(mEmailEditText);

        mEmailStatusTextView = (TextView) view.findViewById(R.id.emailStatusTextView);
        mConfirmationCodeEditText = (MaterialEditText) view.findViewById(R.id.confirmationCodeEditText);
        mEmailStatusDescriptionTextView = (TextView) view.findViewById(R.id.emailStatusDescriptionTextView);

        mConfirmTextView = (TextView) view.findViewById(R.id.confirmButton);
        mConfirmTextView.setOnClickListener(this);

        mResendTextView = (TextView) view.findViewById(R.id.resendButton);
        mResendTextView.setOnClickListener(this);

        updateUI();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmButton:
                // Before a code is sent the confirm button submits the new address; afterwards it
                // submits the code.
                if (mCodeSent) {
                    checkInputValuesAndConfirm();
                } else {
                    checkInputValuesAndChange();
                }
                break;
            case R.id.resendButton:
                // With no code pending, or the address already confirmed, this button is labelled
                // cancel and only closes the dialog.
                if (isEmailConfirmed() || !mCodeSent) {
                    dismiss();
                } else {
                    checkInputValuesAndResend();
                }
                break;
            default:
                L.w("Unhandled onClick event for view: "
                        + getResources().getResourceName(view.getId()));
                break;
        }
    }

    private void updateUI() {
        boolean isConfirmed = isEmailConfirmed();

        // The address is frozen once a code is sent, so the code is always checked against the
        // address it was sent to.
        mEmailEditText.setEnabled(!mCodeSent);

        String status = (isConfirmed
                ? Localization.getString("$pageSettings.alertEmailChangeConfirmed").replace("{email}", mProfile.getEmail())
                : Localization.getString("$pageSettingsGeneral.textMailboxNotConfirmed"));
        mEmailStatusTextView.setText(status);

        mConfirmationCodeEditText.setVisibility(mCodeSent ? View.VISIBLE : View.GONE);
        mEmailStatusDescriptionTextView.setVisibility(mCodeSent ? View.VISIBLE : View.GONE);

        // Label choice: confirm while a code is pending, otherwise add when the profile has no
        // email and change when it has one.
        mConfirmTextView.setText(mCodeSent ? "$controls.confirm" : (
                TextUtils.isEmpty(mProfile.getEmail()) ? "$pagesettingsgeneral.addemail" :
                        "$pageSettingsGeneral.changeEmail"));
        // A confirmed, unchanged address needs no action, so the confirm button is hidden.
        mConfirmTextView.setVisibility(isConfirmed ? View.GONE : View.VISIBLE);

        mResendTextView.setText(mCodeSent ? "$registrationForm.resendConfirmationCodeLink" : "$controls.cancel");
    }

    private boolean isEmailConfirmed() {
        // True only for a non-empty profile email on an ACTIVE account whose field text matches it
        // ignoring case and with no code pending; for example a confirmed profile email typed in
        // upper case still counts, while any other text does not.
        return !TextUtils.isEmpty(mProfile.getEmail())
                && mProfile.getUserState() == Profile.UserState.ACTIVE
                && mProfile.getEmail().equalsIgnoreCase(mEmailEditText.getText().toString())
                && !mCodeSent;
    }

    private void checkInputValuesAndChange() {
        final String email = mEmailEditText.getText().toString();
        if (!checkEmail(email)) {
            return;
        }

        AccountWrapper account = AccountUtils.getAccount(getLifecycleActivity());
        // A missing account or a social one gives false; only an existing non-social account
        // counts as a network account.
        boolean isNetworkAccount = !(account == null || account.isSocial());

        AuthChangeLoginRequest request = new AuthChangeLoginRequest(getUserId(), email, isNetworkAccount);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean success) {
                // On success the dialog records that the profile changed, enters the code step and
                // stores the new address in mProfile, so later status texts use it.
                setWasChanges(true);
                mCodeSent = true;
                mProfile.setEmail(email);
                // Updates the description text only; unlike the resend path no popup is shown
                // here.
                updateEmailStatusView(email, false);

                updateUI();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                handleProfileUpdateError(spiceException);
            }
        });
    }

    private void checkInputValuesAndConfirm() {
        // The address is checked again although the field is disabled in this step.
        if (!checkEmail(mEmailEditText.getText().toString())) {
            return;
        }

        String confirmationCode = mConfirmationCodeEditText.getText().toString();
        if (TextUtils.isEmpty(confirmationCode)) {
            mConfirmationCodeEditText.setError(Localization.getString("$registrationForm.enterTheCode"));
            return;
        }

        getSpiceHelper().executeRequest(new AuthValidateRequest(getUserId(), confirmationCode),
                new RequestListener<Boolean>() {
                    @Override
                    public void onRequestSuccess(Boolean success) {
                        String message = Localization.getString("$pageSettings.alertEmailChangeConfirmed");
                        message = message.replace("{email}", mProfile.getEmail());
                        Snackbar.make(getSnackbarView(), message, Snackbar.LENGTH_LONG).show();
                        // The dialog closes only after the server accepts the code; a failure
                        // leaves it open with the error on a field or in a dialog.
                        dismiss();
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        handleProfileUpdateError(spiceException);
                    }
                });
    }

    private void checkInputValuesAndResend() {
        final String email = mEmailEditText.getText().toString();
        if (!checkEmail(email)) {
            return;
        }

        // Resend stays in the code step and, on success, refreshes the description and also shows
        // it as a popup.
        getSpiceHelper().executeRequest(new AuthResendValidationCodeRequest(getUserId(), email),
                new RequestListener<Boolean>() {
                    @Override
                    public void onRequestSuccess(Boolean success) {
                        updateEmailStatusView(email, true);
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        handleProfileUpdateError(spiceException);
                    }

                }, true);
    }

    private boolean checkEmail(String email) {
        // The whole text must match Constants.PATTERN_EMAIL; on mismatch the error is set on the
        // email field and no request is sent.
        if (!Constants.PATTERN_EMAIL.matcher(email).matches()) {
            mEmailEditText.setError(Localization.getString("$controls.enterEmailPlaceholder"));
            return false;
        }
        return true;
    }

    private void updateEmailStatusView(String email, boolean showMessage) {
        // The {email} placeholder in the localized template is replaced with the address the code
        // was sent to.
        String message = Localization.getString("$pageSettingsGeneral.textSentConfirmation").replace("{email}", email);
        mEmailStatusDescriptionTextView.setText(message);
        if (showMessage) {
            DialogUtils.showMessage(getLifecycleActivity(), message);
        }
    }

    private String getUserId() {
        // The literal initial value is returned when there is no account or the account has no
        // user.
        String userId = "userId";

        AccountWrapper account = AccountUtils.getAccount(getLifecycleActivity());
        if (account != null) {
            User user = account.getUser();
            if (user != null) {
                userId = user.getId();
            }
        }
        return userId;
    }

    /**
     * The constant names are the form field names the error parser is asked to look for; login
     * maps to the email field and check to the code field.
     */
    private enum FormField {
        unknown,
        login,
        check
    }

    private void handleProfileUpdateError(SpiceException spiceException) {
        // Builds the name list from the enum, for example "unknown", "login", "check", in
        // declaration order.
        List<String> listNames = new ArrayList<>(FormField.values().length);
        for (FormField field : FormField.values()) {
            listNames.add(field.name());
        }

        String field = ExceptionFinder.getErrorFieldName(listNames, spiceException);
        String localizedMessage;

        // An error that names no field is shown as a general error dialog.
        if (TextUtils.isEmpty(field)) {
            DialogUtils.showError(getLifecycleActivity(), spiceException);
            return;
        }

        localizedMessage = ExceptionFinder.getLocalizedMessage(spiceException);

        // A field-specific message goes on the matching input; the unknown field falls back to the
        // general error dialog.
        switch (FormField.valueOf(field)) {
            case login:
                mEmailEditText.setError(localizedMessage);
                break;
            case check:
                mConfirmationCodeEditText.setError(localizedMessage);
                break;
            default:
                DialogUtils.showError(getLifecycleActivity(), spiceException);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden before the base dismissal runs, while the email field is still
        // attached.
        KeyboardUtils.hide(mEmailEditText);
        super.onDismiss(dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_email;
    }
}
