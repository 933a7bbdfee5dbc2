/*
 * Dialog that asks for an email address or phone number and hands it to a listener to start
 * password recovery. newInstance records an optional login and whether it is an email. From that
 * flag, onViewCreated chooses the validator, header, input type and hint, then prefills the field
 * from the argument or the stored account login. Confirm, or the keyboard's done action, validates
 * the field, marks recovery as performed, dismisses and passes the text to
 * OnRecoveryPerformListener; cancel only dismisses. Every dismissal notifies the listener, and
 * mPerformRecovery decides whether a close statistic is sent.
 */
package gs.kama.myfriends.app.ui.dialog.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.auth.OnRecoveryPerformListener;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.validation.EmailValidator;
import gs.kama.myfriends.app.ui.view.validation.LocalizedValidator;
import gs.kama.myfriends.app.ui.view.validation.PhoneValidator;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.KeyboardUtils;

public class PasswordRecoveryByLoginDialogFragment extends DialogFragment implements View.OnClickListener {

    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
    public static final String TAG = PasswordRecoveryByLoginDialogFragment.class.getSimpleName();

    private static final String EXTRA_KEY_LOGIN = "EXTRA_KEY_LOGIN";
    private static final String EXTRA_KEY_TYPE = "EXTRA_KEY_TYPE";

    private OnRecoveryPerformListener mListener;

    private MaterialEditText mLoginEdit;
    /**
     * False until a validated submission. dismiss() reads it so that a submit is not also counted
     * as a close.
     */
    private boolean mPerformRecovery;

    /**
     * Sends the input statistic when the field loses focus while holding text. Empty text sends
     * nothing.
     */
    private View.OnFocusChangeListener mLoginEditChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                final String login = mLoginEdit.getText().toString();
                if (login != null && !login.isEmpty()) {
                    Grafana.sendUIControlStatistic("input_password_request", "text");
                }
            }
        }
    };

    /**
     * A null or empty login is not stored, so getLogin falls back to the account login. The kind
     * flag is always stored.
     */
    public static PasswordRecoveryByLoginDialogFragment newInstance(String login, boolean isEmailKind) {
        final Bundle args = new Bundle();
        if (!TextUtils.isEmpty(login)) {
            args.putString(EXTRA_KEY_LOGIN, login);
        }
        args.putBoolean(EXTRA_KEY_TYPE, isEmailKind);
        final PasswordRecoveryByLoginDialogFragment fragment = new PasswordRecoveryByLoginDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on creation so every new instance starts as not submitted.
        mPerformRecovery = false;
        GoogleAnalyticsEventSender.getInstance().sendScreenView("Recover password Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_password_recovery, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle bundle) {
        super.onViewCreated(v, bundle);
        v.findViewById(R.id.confirmButton).setOnClickListener(this);
        v.findViewById(R.id.cancelButton).setOnClickListener(this);

        final TextView headerText = v.findViewById(R.id.header_text);

        mLoginEdit = v.findViewById(R.id.email);
        mLoginEdit.setOnEditorActionListener(new EditorActionListener());

        // True selects email validation and an email keyboard; false or a missing flag selects
        // phone. Both validators use the same error key. Without arguments, no validator is added.
        if (getArguments() != null) {
            LocalizedValidator validator;
            if (getArguments().getBoolean(EXTRA_KEY_TYPE, false)) {
                validator = new EmailValidator("$registrationError.login.validEmailOrPhoneRequired");
                headerText.setText("$layoutAuth.textPasswordEmailRecovery");
                mLoginEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mLoginEdit.setHint(Localization.getString("$registrationForm.changeEmail.title"));
            } else {
                validator = new PhoneValidator("$registrationError.login.validEmailOrPhoneRequired");
                headerText.setText("$layoutAuth.textPasswordPhoneRecovery");
                mLoginEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                mLoginEdit.setHint(Localization.getString("$registrationForm.changePhone.title"));
            }
            mLoginEdit.addValidator(validator);
        }
        mLoginEdit.setText(getLogin());
        mLoginEdit.setSelection(mLoginEdit.getText().length());

        // Attached after the prefill, so setting the initial text sends no statistic.
        mLoginEdit.setOnFocusChangeListener(mLoginEditChangeListener);

        Grafana.sendScreenStatistic("password_recovery");
    }

    @Nullable
    private String getLogin() {
        if (getArguments() != null) {
            // Prefers a non-empty login from the arguments; otherwise it returns the account's
            // stored login, which may be null.
            String result = getArguments().getString(EXTRA_KEY_LOGIN, null);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return AccountUtils.getLogin();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_SettingsActivity);
        // The title feature must be requested before the content is set. The layout carries its
        // own header text.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.cancelButton) {
            dismiss();
        } else if (id == R.id.confirmButton) {
            performRecovery();
        }
    }

    @Override
    public void dismiss() {
        // Logs a close only when the dismissal did not come from a submission.
        if (!mPerformRecovery) {
            Grafana.sendUIControlStatistic("close_password_recovery", "tap");
        }
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener hears of every dismissal, whether submitted or cancelled, and the keyboard
        // is hidden afterwards.
        if (mListener != null) {
            mListener.onDismiss(this);
        }
        KeyboardUtils.hide(mLoginEdit);
    }

    public void setListener(OnRecoveryPerformListener listener) {
        mListener = listener;
    }


    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Only the done action submits and consumes the event. Other actions return false and
            // get default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                performRecovery();
                return true;
            }
            return false;
        }
    }

    private void performRecovery() {
        // Invalid input stops here, so nothing is dismissed, logged or passed on.
        if (!mLoginEdit.validate()) {
            return;
        }

        Grafana.sendUIControlStatistic("do_request_password_recovery", "tap");
        // Set before dismiss() so that call skips the close statistic. After the dismissal, the
        // listener also gets the field text as well as its onDismiss callback.
        mPerformRecovery = true;
        dismiss();
        GoogleAnalyticsEventSender.getInstance().recoverFormSubmit();

        if (mListener != null) {
            mListener.onRecoveryPerform(mLoginEdit.getText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        // getDialog() may be null here. This clears the Message the dialog would send on dismissal
        // before the view is torn down.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
