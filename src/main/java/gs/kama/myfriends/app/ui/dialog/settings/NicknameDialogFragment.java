/*
 * Lets the user change their nickname and only allows saving a value the server has just reported
 * as free. Each edit either cancels or restarts a delayed availability check in
 * NicknameSuggestionChecker. The checker's reply comes back through
 * mNicknameStatusRequestListener. That listener either records the approved nickname or shows an
 * error plus clickable suggestions. The confirm button is enabled only while the field text equals
 * that approved value, and pressing it sends a profile update. onCreate must load mProfile before
 * onViewCreated, because the watcher and the initial text both read it.
 */
package gs.kama.myfriends.app.ui.dialog.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.NicknameStatus;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.network.request.profile.UpdateProfileRequest;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class NicknameDialogFragment extends ProfileWasChangesDialog implements View.OnClickListener {

    public static final String TAG = "NicknameDialogFragment";
    /**
     * Bundle key under which newInstance stores the serialized profile and onCreate reads it back.
     */
    private static final String EXTRA_KEY_PROFILE = "EXTRA_KEY_PROFILE";

    private MaterialEditText mNicknameEditText;
    private View mConfirmButton;
    private FlowLayout mSuggestionsView;
    private FullProfile mProfile;
    private NicknameSuggestionChecker mNicknameChecker;
    /**
     * Last nickname the server reported as available; null until a check succeeds. It is reset
     * whenever the text changes to a new candidate or a check fails, and updateConfirmButtonState
     * compares the field against it.
     */
    private String mApprovedNickname;

    public static NicknameDialogFragment newInstance(FullProfile profile) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_PROFILE, profile);

        NicknameDialogFragment fragment = new NicknameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance; a missing profile fails here so the rest
        // of the class can use mProfile without null checks.
        mProfile = (FullProfile) getArguments().getSerializable(EXTRA_KEY_PROFILE);
        if (mProfile == null) {
            throw new IllegalArgumentException("Profile must be not null");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_nickname;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created before the text watcher is attached, because the watcher forwards every edit to
        // it.
        mNicknameChecker = new NicknameSuggestionChecker(getSpiceHelper(), mNicknameStatusRequestListener);

        mNicknameEditText = view.findViewById(R.id.nicknameEditText);
        // The initial text is set before the watcher is added, so the current nickname never
        // triggers a check.
        mNicknameEditText.setText(mProfile.getNickname());
        mNicknameEditText.setSelection(mNicknameEditText.getText().length());
        mNicknameEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Drops the warning icon left by a previous error as soon as the user edits.
                mNicknameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                String newNickname = editable.toString();
                String oldNickname = mProfile.getNickname();

                // Empty or unchanged text needs no check, so any scheduled or in-flight check is
                // cancelled. mApprovedNickname is kept, but the button still disables: with "bob"
                // as the old nickname and "bobx" approved, deleting the x leaves "bob", which does
                // not equal "bobx".
                if (TextUtils.isEmpty(newNickname) || newNickname.equals(oldNickname)) {
                    mNicknameChecker.cancel();
                } else {
                    // Clearing approval before scheduling keeps confirm disabled until the server
                    // accepts this exact text.
                    mApprovedNickname = null;
                    mNicknameChecker.setNickname(editable.toString());
                }

                clearSuggestions();
                updateConfirmButtonState();
            }
        });
        // Runs after the text and watcher are set up; this is the only keyboard call made when the
        // view is created.
        KeyboardUtils.toggle(mNicknameEditText);

        mSuggestionsView = view.findViewById(R.id.suggestions);

        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        mConfirmButton = view.findViewById(R.id.confirmButton);
        mConfirmButton.setOnClickListener(this);

        // mApprovedNickname is still null on first show, so the button starts disabled.
        updateConfirmButtonState();
    }

    // Handle views
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                requestConfirmNickname();
                break;
            case R.id.cancelButton:
                dismiss();
                break;
            default:
                L.w("Unhandled onClick event for view: " + getResources().getResourceName(v.getId()));
        }
    }

    // Handle confirmation
    // ----------------------------------------------------------------------------------------------------

    private void updateConfirmButtonState() {
        String enterNickname = getEnterNickname();
        // Both conditions are needed. Example: approved "anna" with the text "anna" enables the
        // button; the text "ann" or an empty field disables it.
        boolean isCanConfirm = !TextUtils.isEmpty(enterNickname) && enterNickname.equals(mApprovedNickname);
        mConfirmButton.setEnabled(isCanConfirm);
    }

    private String getEnterNickname() {
        return mNicknameEditText.getText().toString();
    }

    private void requestConfirmNickname() {
        ProfileBody.Values data = new ProfileBody.Values();
        // The field text equals mApprovedNickname whenever the button could be pressed, so the
        // approved value is what gets sent.
        data.setNickName(getEnterNickname());

        getSpiceHelper().executeRequest(new UpdateProfileRequest(data), new RequestListener<Boolean>() {

            @Override
            public void onRequestSuccess(Boolean aBoolean) {
                // Records in the base dialog's state that the profile was modified.
                setWasChanges(true);

                Activity activity = getLifecycleActivity();
                Window window = activity.getWindow();
                View rootView = window.getDecorView();
                // The snackbar is attached to the activity's content view rather than the dialog,
                // because the dialog is dismissed right after.
                View targetView = rootView.findViewById(android.R.id.content);
                String message = Localization.getString("$pageSettingsGeneral.nicknameConfirmed");
                Snackbar.make(targetView, message, Snackbar.LENGTH_LONG)
                        .show();
                dismiss();
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // Update failures reuse the same handling as failed availability checks.
                handleProfileUpdateError(e);
            }
        }, true);
    }

    private void handleProfileUpdateError(SpiceException e) {
        // A missing connection is reported in a separate message dialog; any other error is shown
        // inline on the nickname field with a warning icon.
        if (e instanceof NoNetworkException) {
            DialogUtils.showMessage(getLifecycleActivity(), Localization.getString("$serviceError.noInternet"));
        } else {
            showNicknameError(ExceptionFinder.getLocalizedMessage(e));
        }
    }

    private void showNicknameError(String message) {
        mNicknameEditText.setError(message);
        mNicknameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_warning, 0);
    }

    // Handle suggestions
    // ----------------------------------------------------------------------------------------------------

    private final View.OnClickListener mSuggestionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Setting the text fires the watcher, which schedules a fresh check for the chosen
            // suggestion unless it equals the current nickname.
            if (v instanceof TextView) {
                TextView suggestionView = (TextView) v;
                String nickname = suggestionView.getText().toString();
                mNicknameEditText.setText(nickname);
                mNicknameEditText.setSelection(nickname.length());
                clearSuggestions();
            }
        }
    };

    private final RequestListener<NicknameStatus> mNicknameStatusRequestListener = new RequestListener<NicknameStatus>() {

        @Override
        public void onRequestSuccess(NicknameStatus status) {
            // The checker has already set the status nickname to the text that was checked, so
            // this stores exactly what the user typed.
            if (status.isAvailable()) {
                mApprovedNickname = status.getNickname();
                clearSuggestions();
            }
            // mApprovedNickname is not touched here; the watcher already nulled it for this text,
            // so confirm stays disabled.
            if (!status.isAvailable()) {
                showNicknameError(Localization.getString("$profileError.nickname.belongsToOtherUser"));
                fillSuggestions(status.getSuggestions());
            }
            updateConfirmButtonState();
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            // A failed check revokes any approval so confirm cannot be used on an unverified name.
            mApprovedNickname = null;
            handleProfileUpdateError(e);
            updateConfirmButtonState();
        }
    };

    private void fillSuggestions(List<String> suggestions) {
        // Old chips are removed first so repeated replies do not pile up; a null or empty list
        // leaves the area blank.
        mSuggestionsView.removeAllViews();
        if (suggestions == null || suggestions.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String suggestion : suggestions) {
            // Inflated with attachToRoot false so the flow layout's params are applied, and the
            // view is then added explicitly below.
            TextView suggestionView = (TextView) inflater.inflate(R.layout.list_item_nickname_suggestion, mSuggestionsView, false);
            suggestionView.setText(suggestion);
            suggestionView.setOnClickListener(mSuggestionClickListener);

            mSuggestionsView.addView(suggestionView);
        }
    }

    private void clearSuggestions() {
        mSuggestionsView.removeAllViews();
    }

    // Prepare dismiss
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard before the base class finishes dismissing.
        KeyboardUtils.hide(mNicknameEditText);
        super.onDismiss(dialog);
    }

}
