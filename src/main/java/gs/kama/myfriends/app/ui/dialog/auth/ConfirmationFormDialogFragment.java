/*
 * Runs the dialog in which a newly registered user enters the code sent to their login, asks for a
 * new code, or cancels. The user is the temporary user of the host activity, so the host must be
 * an AuthActivity that holds one. Confirm, or the keyboard's Done action, checks that the field is
 * not empty and then sends an AuthValidateRequest through the spice helper; on success it records
 * tracking events and moves on to profile update or to registration completion. Resend sends a
 * new-code request and shows a localised message with the login filled in. Subclasses set the
 * title and header text through getTitle and getHeader after the base onViewCreated has run.
 */
package gs.kama.myfriends.app.ui.dialog.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.analytics.appsflyer.AppsFlyerTracking;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.analytics.mat.MobileAppTracking;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.RegistrationType;
import gs.kama.myfriends.app.api.network.request.auth.AuthResendValidationCodeRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthValidateRequest;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.validation.NonEmptyValidator;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;

public abstract class ConfirmationFormDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "ConfirmationFormDialogFragment";

    private MaterialEditText mConfirmationCode;
    private TextView mTitle;
    private TextView mHeader;
    /**
     * The Boolean result is not inspected; reaching onRequestSuccess is treated as a confirmed
     * code.
     */
    private final RequestListener<Boolean> mConfirmRequestListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean success) {
            // Tracking counters are reset before the confirmation events are measured.
            TrackingHelper.resetCounters();
            MobileAppTracking.measureEvent(MobileAppTracking.Event.REGISTRATION_EMAIL_PHONE_CONFIRMED);
            AppsFlyerTracking.measureEvent(AppsFlyerTracking.Event.REGISTRATION_EMAIL_PHONE_CONFIRMED);
            // The cast throws if the host is not an AuthActivity, and the activity is null if the
            // fragment has been detached by the time the response arrives.
            final AuthActivity lifecycleActivity = (AuthActivity) getLifecycleActivity();
            KeyboardUtils.hide(mConfirmationCode);

            // Both branches dismiss first and then navigate: a user whose profile is empty goes to
            // profile update, and any other user finishes registration.
            if (lifecycleActivity.isProfileEmpty()) {
                dismiss();
                lifecycleActivity.toUpdateProfile();
            } else {
                dismiss();
                lifecycleActivity.completeRegistration();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // On failure the dialog stays open, so the user can correct the code and confirm
            // again.
            DialogUtils.showError(getLifecycleActivity(), spiceException);
            KeyboardUtils.hide(mConfirmationCode);
        }
    };
    private RequestListener<Boolean> mResendRequestListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean success) {
            String message = Html.fromHtml(Localization.getString(
                    MetadataUtils.getRegistrationType() == RegistrationType.EMAIL
                            ? "$registrationForm.confirmationCodeSentEmail"
                            : "$registrationForm.confirmationCodeSentPhone")).toString();
            message = message.replace("{value}", getUser().getLogin());
            DialogUtils.showMessage(getLifecycleActivity(), message);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            DialogUtils.showError(getLifecycleActivity(), spiceException);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_register_confirm_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = (TextView) view.findViewById(R.id.titleTextView);
        mHeader = (TextView) view.findViewById(R.id.header_text);
        TextView headerValue = (TextView) view.findViewById(R.id.header_value_text);
        // Shows the login the code was sent to, read from the temporary user of the host activity.
        headerValue.setText(getUser().getLogin());
        view.findViewById(R.id.confirmButton).setOnClickListener(this);
        view.findViewById(R.id.resendButton).setOnClickListener(this);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        mConfirmationCode = (MaterialEditText) view.findViewById(R.id.code_edit);
        mConfirmationCode.setOnEditorActionListener(new EditorActionListener());
        // performAction depends on this validator, since validate fails while the field is empty.
        mConfirmationCode.addValidator(new NonEmptyValidator("$internalError.check.fieldIsRequired"));
        mConfirmationCode.requestFocus();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature has to run before the window gets its content, and DialogFragment sets
        // the content view only after onCreateDialog returns.
        final Dialog dialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_SettingsActivity);
        // Hide dialog title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    protected TextView getTitle() {
        return mTitle;
    }

    protected TextView getHeader() {
        return mHeader;
    }

    @Override
    public void onClick(View view) {
        // Clicks on ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.confirmButton:
                performAction();
                break;
            case R.id.resendButton:
                resendLogin();
                break;
            case R.id.cancelButton:
                dismiss();
                break;
        }
    }

    protected void performAction() {
        // An empty code is only logged; no request is sent and the dialog stays open.
        if (!mConfirmationCode.validate()) {
            L.w("Validation code is empty!");
            return;
        }
        String userId = getUser().getId();
        String code = mConfirmationCode.getText().toString();
        L.i("Check validation user: " + userId);
        // The keyboard is hidden before the request goes out, and the response listeners hide it
        // again.
        KeyboardUtils.hide(mConfirmationCode);
        getSpiceHelper().executeRequest(new AuthValidateRequest(userId, code), mConfirmRequestListener, true);
    }

    protected void resendLogin() {
        // The click event is recorded before the request, whatever the request's outcome turns out
        // to be.
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.RESEND_VERIFICATION_CLICKED));
        String userId = getUser().getId();
        String login = getUser().getLogin();
        L.i("Resend validation code to user: " + userId + ", with login: " + login);
        getSpiceHelper().executeRequest(new AuthResendValidationCodeRequest(userId, login), mResendRequestListener, true);
    }

    /**
     * Read from the activity on every call rather than cached, so it reflects the activity's
     * current temporary user and requires an attached AuthActivity.
     */
    protected User getUser() {
        return ((AuthActivity) getLifecycleActivity()).getTempUser();
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done acts like the confirm button; any other action returns false so the default
            // handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                performAction();
                return true;
            }
            return false;
        }
    }
}
