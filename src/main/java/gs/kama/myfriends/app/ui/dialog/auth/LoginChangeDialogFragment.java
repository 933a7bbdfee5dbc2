/*
 * Shows a dialog for entering a new login, titled for email or for phone according to the
 * registration type, and hands the text to a parent ConfirmationFormFragment. The confirm button
 * and the keyboard's Done action both dismiss the dialog and pass the entered text up, while
 * cancel only dismisses. The text reaches nothing unless this dialog is shown as a child of a
 * ConfirmationFormFragment; no validation is done here.
 */
package gs.kama.myfriends.app.ui.dialog.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.metadata.RegistrationType;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.ui.fragment.auth.ConfirmationFormFragment;
import gs.kama.myfriends.app.ui.view.locale.LoginEditText;

public class LoginChangeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public static final String TAG = "LoginChangeDialogFragment";
    private LoginEditText mLoginEdit;

    public static LoginChangeDialogFragment newInstance() {
        return new LoginChangeDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_change_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.confirmButton).setOnClickListener(this);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.titleTextView);
        // Any registration type other than EMAIL gets the phone title.
        if (MetadataUtils.getRegistrationType() == RegistrationType.EMAIL) {
            title.setText("$registrationForm.changeEmail");
        } else {
            title.setText("$registrationForm.changePhone");
        }
        mLoginEdit = (LoginEditText) view.findViewById(R.id.email);
        mLoginEdit.setOnEditorActionListener(new EditorActionListener());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature must run before the dialog gets its content, and DialogFragment sets the
        // content view only after this method returns.
        final Dialog dialog = new Dialog(getLifecycleActivity(), R.style.Theme_App_Dialog_SettingsActivity);
        // Hide dialog title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmButton:
                performChange();
                break;
            case R.id.cancelButton:
                dismiss();
                break;
        }
    }

    /**
     * The text is read after dismiss through the retained mLoginEdit reference.
     */
    private void performChange() {
        dismiss();
        Fragment parentFragment = getParentFragment();
        // Only a ConfirmationFormFragment parent receives the text, which is passed as typed, with
        // no trimming; with any other parent, or none, the input is dropped.
        if (parentFragment != null && parentFragment instanceof ConfirmationFormFragment) {
            ((ConfirmationFormFragment) parentFragment).changeLoginPerform(mLoginEdit.getText().toString());
        }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done behaves like the confirm button; other actions return false so the default
            // handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                performChange();
                return true;
            }
            return false;
        }
    }
}
