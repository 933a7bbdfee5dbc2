/*
 * Confirmation dialog that restarts password recovery for the signed-in account without asking for
 * any input. It reuses the password recovery layout, hides the input field and fills the header
 * from the current profile's email and phone. It closes at once if there is no profile or neither
 * contact is set. Send dismisses and passes the account login to OnRecoveryPerformListener, and
 * every dismissal, that one included, also reaches the listener's onDismiss.
 */
package gs.kama.myfriends.app.ui.dialog.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.auth.OnRecoveryPerformListener;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.AccountUtils;

public class PasswordRecoveryDialogFragment extends DialogFragment implements View.OnClickListener {

    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
    public static final String TAG = PasswordRecoveryDialogFragment.class.getSimpleName();

    private OnRecoveryPerformListener mListener;

    /**
     * Needs no arguments: everything comes from the current profile when the view is created.
     */
    public static PasswordRecoveryDialogFragment newInstance() {
        return new PasswordRecoveryDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsEventSender.getInstance().sendScreenView("Recover password Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_password_recovery, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle bundle) {
        super.onViewCreated(v, bundle);
        ProfileWrapper profileWrapper = ProfileWrapper.current();
        // Without a loaded profile there is nothing to confirm, so the dialog closes before any
        // view is configured.
        if (profileWrapper == null || profileWrapper.getProfile() == null) {
            dismiss();
            return;
        }

        String userEmail = profileWrapper.getProfile().getEmail();
        String userPhone = profileWrapper.getProfile().getPhone();
        String headerText;
        // If both are set, "$recoverPassword.confirmEmailAndPhone" gets {email} and {phone}. If
        // only one is set, "$recoverPassword.confirm" gets it as {login}; for example, an
        // email-only profile puts its email there. If neither is set, the dialog dismisses.
        if (!TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(userPhone)) {
            headerText = Localization.getString("$recoverPassword.confirmEmailAndPhone").replace("{email}", userEmail)
                                                                           .replace("{phone}", userPhone);
        } else if (!TextUtils.isEmpty(userEmail)) {
            headerText = Localization.getString("$recoverPassword.confirm").replace("{login}", userEmail);
        } else if (!TextUtils.isEmpty(userPhone)) {
            headerText = Localization.getString("$recoverPassword.confirm").replace("{login}", userPhone);
        } else {
            dismiss();
            return;
        }
        TextView title = v.findViewById(R.id.titleTextView);
        title.setText("$recoverPassword.header");
        TextView headerTextView = v.findViewById(R.id.header_text);
        headerTextView.setText(headerText);
        // The login input from the shared layout is hidden, since the recipient comes from the
        // account.
        View emailHolder = v.findViewById(R.id.email);
        emailHolder.setVisibility(View.GONE);

        Button confirmView = v.findViewById(R.id.confirmButton);
        confirmView.setText("$controls.send");
        confirmView.setOnClickListener(this);
        v.findViewById(R.id.cancelButton).setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_SettingsActivity);
        // Requested before any content is set. The layout supplies its own title view.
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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this);
        }
    }

    public void setListener(OnRecoveryPerformListener listener) {
        mListener = listener;
    }


    /**
     * Passes AccountUtils.getLogin(), not the email or phone shown in the header. There is no
     * validation, because nothing was typed.
     */
    private void performRecovery() {
        dismiss();
        GoogleAnalyticsEventSender.getInstance().recoverFormSubmit();

        if (mListener != null) {
            mListener.onRecoveryPerform(AccountUtils.getLogin());
        }
    }

    @Override
    public void onDestroyView() {
        // getDialog() may be null here. This clears the dismissal Message before the view is torn
        // down.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
