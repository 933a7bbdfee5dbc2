/*
 * Dialog for changing the account password using current, new and confirm fields. Every keystroke
 * silently checks the new and confirm fields and shows green check icons when they pass. Confirm
 * re-runs the check with errors shown and then sends the update request, with the fragment as its
 * listener. On success it stores the new password in the system account, shows a snackbar and
 * dismisses. On failure it maps the server's error field to an input through FormField, or falls
 * back to a generic error dialog; the forgot-password link is handed to an optional listener.
 */
package gs.kama.myfriends.app.ui.dialog.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.Password;
import gs.kama.myfriends.app.api.network.request.profile.UpdatePasswordRequest;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.List;

public class PasswordDialogFragment extends BaseDialogFragment implements RequestListener<Boolean>, View.OnClickListener, TextWatcher {

    public static final String TAG = "PasswordDialogFragment";

    private MaterialEditText mCurrentPasswordEditText;
    private MaterialEditText mNewPasswordEditText;
    private MaterialEditText mConfirmPasswordEditText;
    /**
     * Value captured when the request is sent, so the success handler stores what the server
     * accepted even if the field changed meanwhile.
     */
    private String mNewPassword;
    /**
     * Optional; when it is null the forgot-password link does nothing and the dialog stays open.
     */
    private OnForgotPasswordListener mForgotPasswordListener;

    public static PasswordDialogFragment newInstance() {
        return new PasswordDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Tapping the title closes the dialog, like the cancel button.
        view.findViewById(R.id.titleTextView).setOnClickListener(this);
        view.findViewById(R.id.forgot_password).setOnClickListener(this);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        view.findViewById(R.id.confirmButton).setOnClickListener(this);

        mCurrentPasswordEditText = (MaterialEditText) view.findViewById(R.id.currentPasswordEditText);
        // The fragment is the single watcher for all three fields, so an edit in any of them
        // refreshes the icons.
        mCurrentPasswordEditText.addTextChangedListener(this);
        KeyboardUtils.toggle(mCurrentPasswordEditText);

        mNewPasswordEditText = (MaterialEditText) view.findViewById(R.id.newPasswordEditText);
        mNewPasswordEditText.addTextChangedListener(this);

        mConfirmPasswordEditText = (MaterialEditText) view.findViewById(R.id.confirmPasswordEditText);
        mConfirmPasswordEditText.addTextChangedListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_SettingsActivity);
        Window window = dialog.getWindow();
        // A title feature has to be requested before the dialog's content is set, which is why it
        // is done at creation.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    // Handle buttons actions
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                checkInputValuesAndConfirm();
                break;
            case R.id.forgot_password:
                if(mForgotPasswordListener != null) {
                    mForgotPasswordListener.onForgotPassword();
                    // The dialog closes only after a listener has taken over the flow.
                    dismiss();
                }
                break;
            case R.id.cancelButton:
            case R.id.titleTextView:
                dismiss();
                break;
            default:
                L.w("Unhandled onClick event for view: " + getResources().getResourceName(v.getId()));
        }
    }

    public void setForgotPasswordListener(OnForgotPasswordListener listener) {
        mForgotPasswordListener = listener;
    }

    public interface OnForgotPasswordListener {

        void onForgotPassword();
    }

    // Handle text edit
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Silent check: it only drives the icons and never sets field errors.
        boolean isPasswordProvisionallyOk = checkInputValues(false);

        mNewPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                isPasswordProvisionallyOk ? R.drawable.ic_check_green : 0, 0);
        // Errors on both fields are cleared on any keystroke, including errors set from a server
        // reply.
        mNewPasswordEditText.setError(null);
        mConfirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                isPasswordProvisionallyOk ? R.drawable.ic_check_green : 0, 0);
        mConfirmPasswordEditText.setError(null);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Do nothing.
    }

    // Handle confirmation
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void onRequestSuccess(Boolean result) {
        final GoogleAnalyticsEventSender analyticsEventSender = GoogleAnalyticsEventSender.getInstance();
        analyticsEventSender.settingsPasswordUpdate();

        // Without a signed-in account name there is no stored account to update, so only the
        // message and dismiss follow.
        String currentAccount = getAccountName();
        if (!TextUtils.isEmpty(currentAccount)) {

            String newPassword = mNewPassword;
            String accountType = Config.Account.ACCOUNT_TYPE;
            // The account is rebuilt from its name and the configured type so AccountManager
            // addresses the stored entry.
            Account account = new Account(currentAccount, accountType);

            AccountManager manager = AccountManager.get(getLifecycleActivity().getApplicationContext());
            manager.setPassword(account, newPassword);
        }

        String message = Localization.getString("$pageSettingsGeneral.textPasswordChanged");
        Snackbar.make(getSnackbarView(), message, Snackbar.LENGTH_LONG).show();
        // Keeps the keyboard hidden once focus returns to the activity.
        getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dismiss();
    }

    private String getAccountName() {
        AccountWrapper account = AccountUtils.getAccount(getLifecycleActivity());
        return account == null ? null : account.getName();
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        handleProfileUpdateError(e);
    }

    private void checkInputValuesAndConfirm() {
        if (!checkInputValues(true)) {
            return;
        }
        String currentPassword = mCurrentPasswordEditText.getText().toString();
        String newPassword = mNewPasswordEditText.getText().toString();
        String confirmPassword = mConfirmPasswordEditText.getText().toString();

        Password password = new Password(currentPassword, newPassword, confirmPassword);
        // Saved before the request so onRequestSuccess can store the password without reading the
        // field again.
        mNewPassword = newPassword;
        getSpiceHelper().executeRequest(new UpdatePasswordRequest(password), this, true);
    }

    private boolean checkInputValues(boolean showError) {
        String password = mNewPasswordEditText.getText().toString();
        // New password rule: at least 6 characters. Example: "abc12" (5) fails here; "abc123"
        // passes on to the match check.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            if (showError) {
                mNewPasswordEditText.setError(Localization.getString("$pageSettingsGeneral.placeholderNewPassword"));
            }
            return false;
        }
        String confirmPassword = mConfirmPasswordEditText.getText().toString();
        // Exact, case-sensitive match. Example: "abc123" against "Abc123" fails and flags the
        // confirm field.
        if (!password.equals(confirmPassword)) {
            if (showError) {
                mConfirmPasswordEditText.setError(Localization.getString("$pageSettingsGeneral.labelRepeatPassword"));
            }
            return false;
        }
        return true;
    }

    private void handleProfileUpdateError(SpiceException e) {
        // The enum constant names are the candidate field names handed to ExceptionFinder.
        List<String> fields = new ArrayList<>(FormField.values().length);
        for (FormField field : FormField.values()) {
            fields.add(field.name());
        }

        String fieldName = ExceptionFinder.getErrorFieldName(fields, e);
        // When no field can be identified, the whole error goes to a general error dialog.
        if (TextUtils.isEmpty(fieldName)) {
            DialogUtils.showError(getLifecycleActivity(), e);
            return;
        }

        String message = ExceptionFinder.getLocalizedMessage(e);
        // Maps the returned name back to its constant; the names must be spelled exactly as the
        // constants.
        FormField formField = FormField.valueOf(fieldName);

        switch (formField) {
            case currentPassword:
                mCurrentPasswordEditText.setError(message);
                break;
            case newPassword:
                mNewPasswordEditText.setError(message);
                break;
            case confirmPassword:
                mConfirmPasswordEditText.setError(message);
                break;
            // The unknown constant has no input field of its own, so it lands here and shows the
            // general dialog.
            default:
                DialogUtils.showError(getLifecycleActivity(), e);
                break;
        }

    }

    // Prepare dismiss
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void onDestroyView() {
        final Dialog dialog = getDialog();

        if (dialog != null) {
            // Clears the dialog's dismiss message before the base class tears down the view.
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard that was opened on the current-password field.
        KeyboardUtils.hide(mCurrentPasswordEditText);
        super.onDismiss(dialog);
    }

    /**
     * Constant names are used as strings in handleProfileUpdateError, so renaming one changes
     * which server field it matches.
     */
    private enum FormField {
        unknown,
        currentPassword,
        newPassword,
        confirmPassword,
    }
}
