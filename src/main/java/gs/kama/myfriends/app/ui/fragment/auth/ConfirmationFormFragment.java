/*
 * Abstract base for a screen where the user types a four-digit verification code into four
 * single-character fields during registration. onCreate takes the pending user from the
 * AuthActivity host, and onViewCreated wires the fields so that typing moves focus right,
 * backspace in an empty field clears the previous one, and a field with the done action submits.
 * performAction sends a validation request with this fragment as listener; success sends
 * AuthActivity to profile update or to completion, and failure shows the error and clears the
 * fields when the error concerns the code. Subclasses provide a bottom layout and may override the
 * timer and analytics hooks; resend uses its own listener.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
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
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * RequestListener receives the result of the validation request started in performAction.
 */
public abstract class ConfirmationFormFragment extends BaseFragment implements RequestListener<Boolean> {

    public static final String TAG = "ConfirmationFormFragment";

    private TextView mHeader;

    private TextView mHeaderDescription;

    private MaterialEditText mConfirmationCode0;
    private MaterialEditText mConfirmationCode1;
    private MaterialEditText mConfirmationCode2;
    private MaterialEditText mConfirmationCode3;
    private Button mActionButton;

    /**
     * Matches the four input fields; the button enables and submission proceeds only at this
     * length.
     */
    private static final int CONFIRMATION_CODE_LENGTH = 4;
    /**
     * Sentinels returned by SharedPreferences when loadTimer finds no stored value.
     */
    private static final int SECONDS_LEFT_UNSET = 0;
    private static final int CURRENT_TIME_UNSET = -1;

    /**
     * Preference keys for the resend countdown, protected so subclasses can use the same names.
     */
    protected static final String SECONDS_LEFT = "SECONDS_LEFT";
    protected static final String CURRENT_TIME = "CURRENT_TIME";

    private static final int MILISEC_DIVIDER = 1000;

    /**
     * May be null; getUserId and getUserLogin then return placeholder strings.
     */
    private User mUser;

    public ConfirmationFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AuthActivity, or this cast throws.
        AuthActivity lifecycleActivity = (AuthActivity) getLifecycleActivity();
        mUser = lifecycleActivity.getTempUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_register_confirm_form, container, false);
        // Zero means the subclass wants no bottom section.
        int bottomLayout = getBottomLayout();
        if (bottomLayout != 0) {
            ViewGroup bottomLayoutContainer = root.findViewById(R.id.bottom_layout);
            if (bottomLayoutContainer != null) {
                // Inflated without attaching so the parent supplies layout params, then added
                // explicitly.
                View bottomLayoutView = inflater.inflate(bottomLayout, bottomLayoutContainer, false);
                bottomLayoutContainer.addView(bottomLayoutView);
            }
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeader = view.findViewById(R.id.header_text);
        mHeaderDescription = view.findViewById(R.id.header_description_text);
        ((TextView) view.findViewById(R.id.header_value_text)).setText(getUserLogin());

        // One watcher is shared by all four fields, so it works on the focused field rather than
        // knowing which field changed.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // For example "1"+"2"+"3"+"" has length 3, so the button stays disabled until the
                // fourth digit.
                mActionButton.setEnabled(getConfirmationCode().length() == CONFIRMATION_CODE_LENGTH);
                View currentFocus = view.findFocus();
                if (currentFocus != null && currentFocus instanceof MaterialEditText) {
                    MaterialEditText editText = (MaterialEditText) currentFocus;
                    if (s.length() > 0) {
                        editText.setGravity(Gravity.CENTER_HORIZONTAL);
                        // Typing into the field whose IME action is done submits right away,
                        // without waiting for the keyboard's done key.
                        if (editText.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
                            statisticEditorActionDone();
                            performAction();
                        }
                        // Moves focus to the view named by nextFocusRight; if none exists focus
                        // stays put.
                        int nextFocusId = currentFocus.getNextFocusRightId();
                        View viewById = view.findViewById(nextFocusId);
                        if (viewById != null) {
                            viewById.requestFocus();
                        }
                    } else {
                        // An empty field goes back to left alignment.
                        editText.setGravity(Gravity.LEFT);
                    }
                }
            }
        };

        // Only the last three fields get this listener; the first has nothing before it.
        View.OnKeyListener onKeyBackspaceListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handling only ACTION_DOWN keeps one press from acting twice.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (!(v instanceof MaterialEditText)) {
                    return false;
                }
                MaterialEditText editText = (MaterialEditText) v;
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Only an empty field jumps back; a non-empty one lets the key delete its own
                    // character.
                    if (editText.getText().length() <= 0) {
                        int nextFocusId = v.getNextFocusLeftId();
                        View viewById = view.findViewById(nextFocusId);
                        if (viewById instanceof MaterialEditText) {
                            MaterialEditText previousEditText = (MaterialEditText) viewById;
                            previousEditText.getText().clear();
                            previousEditText.requestFocus();
                        }
                    }
                }
                // Always false, so the EditText still processes the key normally.
                return false;
            }
        };

        mConfirmationCode0 = (MaterialEditText) view.findViewById(R.id.code_edit_0);
        mConfirmationCode0.addTextChangedListener(textWatcher);
        mConfirmationCode0.requestFocus();

        mConfirmationCode1 = (MaterialEditText) view.findViewById(R.id.code_edit_1);
        mConfirmationCode1.setOnKeyListener(onKeyBackspaceListener);
        mConfirmationCode1.addTextChangedListener(textWatcher);

        mConfirmationCode2 = (MaterialEditText) view.findViewById(R.id.code_edit_2);
        mConfirmationCode2.setOnKeyListener(onKeyBackspaceListener);
        mConfirmationCode2.addTextChangedListener(textWatcher);

        mConfirmationCode3 = (MaterialEditText) view.findViewById(R.id.code_edit_3);
        mConfirmationCode3.setOnKeyListener(onKeyBackspaceListener);
        mConfirmationCode3.addTextChangedListener(textWatcher);
        // Only the last field reacts to the keyboard's done action.
        mConfirmationCode3.setOnEditorActionListener(new EditorActionListener());

        mActionButton = (Button) view.findViewById(R.id.confirm_button);
        // Hidden at start; onRequestFailure makes it visible.
        mActionButton.setVisibility(View.GONE);

        mActionButton.setOnClickListener(new ConfirmButtonClickListener());
        view.findViewById(R.id.resendButton).setOnClickListener(new ResendClickListener());

        KeyboardUtils.show(mConfirmationCode0);
    }

    /**
     * Kept as a no-op.
     */
    @Deprecated
    public void changeLoginPerform(String login) {
    }

    protected abstract int getBottomLayout();

    protected TextView getHeaderView() {
        return mHeader;
    }

    protected TextView getHeaderDescriptionView() {
        return mHeaderDescription;
    }

    /**
     * The leading empty string forces String concatenation of the four Editables.
     */
    protected String getConfirmationCode() {
        return "" + mConfirmationCode0.getText() + mConfirmationCode1.getText()
                + mConfirmationCode2.getText() + mConfirmationCode3.getText();
    }

    protected void performAction() {
        final String validationCode = getConfirmationCode();
        // Fewer than four characters logs a warning and sends nothing.
        if (TextUtils.isEmpty(validationCode) || validationCode.length() < CONFIRMATION_CODE_LENGTH) {
            L.w("Validation code is empty or not valid!");
            return;
        }
        final String userId = getUserId();
        L.i("Check validation user: " + userId);

        hideKeyboard();

        getSpiceHelper().executeRequest(new AuthValidateRequest(userId, validationCode), this, true);
    }

    protected String getUserId() {
        return mUser != null ? mUser.getId() : "userId";
    }

    @SuppressWarnings("WeakerAccess")
    protected String getUserLogin() {
        return mUser != null ? mUser.getLogin() : "login";
    }

    protected void resendLogin() {
        // Records the resend click in Grafana before sending the request.
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.RESEND_VERIFICATION_CLICKED));
        final String userId = getUserId();
        final String login = getUserLogin();
        L.i("Resend validation code to user: " + userId + ", with login: " + login);
        getSpiceHelper().executeRequest(new AuthResendValidationCodeRequest(userId, login), mResendRequestListener, true);
    }

    private RequestListener<Boolean> mResendRequestListener = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean aBoolean) {
            // Picks the email or phone message by registration type, strips the HTML to plain text
            // and puts the login in place of {value}.
            String value = Html.fromHtml(Localization.getString(MetadataUtils.getRegistrationType() == RegistrationType.EMAIL ?
                    "$registrationForm.confirmationCodeSentEmail" : "$registrationForm.confirmationCodeSentPhone"))
                    .toString().replace("{value}", mUser.getLogin());
            Snackbar.make(getSnackbarView(), Localization.getString(value), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            DialogUtils.showError(getLifecycleActivity(), e);
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(Boolean isPassed) {
        statisticConfirmResultSuccess();
        TrackingHelper.resetCounters();
        MobileAppTracking.measureEvent(MobileAppTracking.Event.REGISTRATION_EMAIL_PHONE_CONFIRMED);
        AppsFlyerTracking.measureEvent(AppsFlyerTracking.Event.REGISTRATION_EMAIL_PHONE_CONFIRMED);
        AuthActivity authActivity = (AuthActivity) getLifecycleActivity();
        hideKeyboard();
        // An empty profile goes to the profile update step first; otherwise registration is
        // completed directly.
        if (authActivity.isProfileEmpty()) {
            // should update profile
            authActivity.toUpdateProfile();
        } else {
            // got last steps complete it
            authActivity.completeRegistration();
        }
    }

    @Override
    public void onRequestFailure(SpiceException exception) {
        statisticConfirmResultError();
        mActionButton.setVisibility(View.VISIBLE);
        hideKeyboard();
        // Builds the candidate names, here just "check", for ExceptionFinder to match against the
        // error.
        List<String> fieldList = new ArrayList<>(FormField.values().length);
        for (FormField value : FormField.values()) {
            fieldList.add(value.name());
        }
        String field = ExceptionFinder.getErrorFieldName(fieldList, exception);
        // A wrong code, reported on the check field, empties all four boxes so the user can
        // retype.
        if (!TextUtils.isEmpty(field) && FormField.valueOf(field) == FormField.check) {
            clearInputFields();
        }

        DialogUtils.showError(getLifecycleActivity(), exception);
    }

    /**
     * Called on each field so the keyboard hides whichever one holds focus.
     */
    private void hideKeyboard() {
        KeyboardUtils.hide(mConfirmationCode0);
        KeyboardUtils.hide(mConfirmationCode1);
        KeyboardUtils.hide(mConfirmationCode2);
        KeyboardUtils.hide(mConfirmationCode3);
    }

    private void clearInputFields() {
        mConfirmationCode0.getText().clear();
        mConfirmationCode1.getText().clear();
        mConfirmationCode2.getText().clear();
        mConfirmationCode3.getText().clear();
    }

    /**
     * Constant names serve as error field names for ExceptionFinder.
     */
    private enum FormField {
        check
    }

    /**
     * Restores a resend countdown from the preferences file named timerName. For example,
     * secondsLeft 30 stored 12 seconds ago gives updateTimers with 12 passed and 30 left; at 30 or
     * more seconds passed nothing is called.
     */
    protected void loadTimer(String timerName) {
        SharedPreferences timerEmailPrefs = getLifecycleActivity()
                .getSharedPreferences(timerName, Context.MODE_PRIVATE);
        long currentTime = timerEmailPrefs.getLong(CURRENT_TIME, CURRENT_TIME_UNSET);
        if (currentTime == CURRENT_TIME_UNSET) {
            // time is not set
            return;
        }
        int secondsLeft = timerEmailPrefs.getInt(SECONDS_LEFT, SECONDS_LEFT_UNSET);
        // Zero or negative means the countdown already ran out.
        if (secondsLeft <= 0) {
            // time is finished
            return;
        }
        // Integer division truncates, so 12.9 s elapsed counts as 12.
        int secondsPassed = (int) ((System.currentTimeMillis() - currentTime) / MILISEC_DIVIDER);

        if (secondsPassed < secondsLeft) {
            // timer is not finished, update it
            updateTimers(timerName, secondsPassed, secondsLeft, currentTime);
        }
    }

    /**
     * Default does nothing; subclasses show the remaining time.
     */
    protected void updateTimers(String timerName, int secondsPassed, int secondsLeft, long currentTime) {
        // override to update timers
    }

    /**
     * Analytics hooks, all empty here and called at fixed points in the flow.
     */
    protected void statisticEditorActionDone() {
        // override to send editor action analytics
    }

    protected void statisticResendClick() {
        // override to send resend click analytics
    }

    protected void statisticConfirmButtonClick() {
        // override to send confirm button click analytics
    }

    protected void statisticConfirmResultSuccess() {
        // override to send confirm result analytics
    }

    protected void statisticConfirmResultError() {
        // override to send confirm result fail analytics
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Returns true to consume the done action; other actions fall through to default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                performAction();
                return true;
            }

            return false;
        }
    }

    private class ConfirmButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Analytics run before the request is attempted.
            statisticConfirmButtonClick();
            performAction();
        }
    }

    private class ResendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The click is recorded even though resendLogin may fail later.
            statisticResendClick();
            resendLogin();
        }
    }
}
