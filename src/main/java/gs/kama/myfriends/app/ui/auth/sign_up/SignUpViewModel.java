/*
 * Drives the sign-up form: it validates the login, the password and the confirmation in that
 * order, then sends an AuthRegisterRequest through the view's spice helper with itself as the
 * result listener. When the cached metadata is offline, it first reloads metadata behind a
 * progress dialog and reruns signUp once loading ends. For phone registrations where incoming
 * calls can be handled, the login is passed to the telesing interactor and the first attempt asks
 * for call permission; the fragment then resumes through doRegistrationFlow. On success the user
 * is saved and the flow branches on terms acceptance; failures are reported and then shown either
 * as field errors or as a general error.
 */
package gs.kama.myfriends.app.ui.auth.sign_up;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.fragment.app.DialogFragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.LoginButtonClickedEvent;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.model.metadata.RegistrationType;
import gs.kama.myfriends.app.api.network.model.Error;
import gs.kama.myfriends.app.api.network.request.auth.AuthRegisterRequest;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.MetadataLoadingListener;
import gs.kama.myfriends.app.clean.domain.prirovel.ITelesingInteractor;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.PhoneCode;
import gs.kama.myfriends.app.ui.auth.AuthViewModel;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.PermissionUtil;

import javax.inject.Inject;

public class SignUpViewModel extends AuthViewModel implements TextView.OnEditorActionListener, RequestListener<User> {
    private static final boolean SHOW_PROGRESS_DIALOG = true;
    /**
     * Server error codes checked against Error.getCode: 301 marks an auth error and 303 a
     * registration error. The message constants below are the alternative match on
     * Error.getMessage.
     */
    private static final int LOGIN_ERROR_CODE = 301;
    private static final int REGISTRATION_ERROR_CODE = 303;
    private static final String USER_NOT_AUTHENTICATED = "userNotAuthenticated";
    private static final String AUTH_ERROR_MESSAGE = "authError";
    private static final String REGISTRATION_ERROR_MESSAGE = "registrationError";
    /**
     * Key into Error.getDetails whose value tells why an auth error failed.
     */
    private static final String PASSWORD = "password";
    /**
     * The mSignUpCounter value at which call permission is requested.
     */
    private static final int SIGN_UP_FIRST_TIME = 1;

    private ISignUpView mView;
    /**
     * Counts attempts that reach the phone-call branch; it is never reset here, so it lasts as
     * long as this view model.
     */
    private int mSignUpCounter;
    /**
     * Both interactors are filled in the constructor through DiManager's metadata component, not
     * passed in as arguments.
     */
    @Inject
    ITelesingInteractor mPrirovelInteractor;
    @Inject
    IMetadataInteractor mMetadataInteractor;
    private ObservableField<String> mPasswordConfirm = new ObservableField<>();
    private DialogFragment mProgressDialog;
    /**
     * Set once from the metadata registration type at construction; it also selects the login
     * validator.
     */
    public ObservableBoolean isRegistrationTypeEmail = new ObservableBoolean();

    /**
     * Last non-empty country code, reported when the country chooser is tapped; it stays empty
     * until a country with a code is selected.
     */
    private String mPhoneCode = "";

    public ProtectedClickListener signUpButtonClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View v) {
            signUp();
        }

        @Override
        public String getGrafanaControlId() {
            return "do_registration_confirm";
        }
    };

    /**
     * Completes the offline path of signUp. The progress dialog is dismissed even when the view is
     * gone, and signUp reruns, checking the fields again, only when the fresh metadata is online.
     */
    private MetadataLoadingListener mMetadataListener = new MetadataLoadingListener() {
        @Override
        public void onMetadataLoaded(Metadata metadata) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (mView == null) {
                return;
            }
            if (metadata != null && !metadata.isOffline()) {
                signUp();
            } else {
                mView.showMessage("$serviceError.serviceUnavailable");
            }
        }
    };

    public ObservableField<String> getPasswordConfirm() {
        return mPasswordConfirm;
    }

    /**
     * The registration type is read once here: EMAIL selects the email validator and any other
     * type the phone validator, and that choice holds for this instance.
     */
    public SignUpViewModel(ISignUpView view) {
        mView = view;

        DiManager.getMetadataComponent().inject(this);

        initData();
        isRegistrationTypeEmail.set(MetadataUtils.getRegistrationType() == RegistrationType.EMAIL);
        if (isRegistrationTypeEmail.get()) {
            mLoginValidator = mEmailValidator;
        } else {
            mLoginValidator = mPhoneValidator;
        }
    }

    /**
     * Checks stop at the first failure, so each attempt sets at most one error. For example, a
     * valid login with password "abc123" and confirmation "abc12" stops at the mismatch check, and
     * no request is sent.
     */
    private void signUp() {
        if (!mLoginValidator.isValid(mLogin.get(), TextUtils.isEmpty(mLogin.get()))) {
            mLoginError.set(mLoginValidator.getErrorMessage());
            mIsErrorSet = true;
            statisticSignUpError("register_login_invalid");
            return;
        }

        if (!mPasswordValidator.isValid(mPassword.get(), TextUtils.isEmpty(mPassword.get()))) {
            mPasswordError.set(mPasswordValidator.getErrorMessage());
            mIsErrorSet = true;
            statisticSignUpError("register_password_invalid");
            return;
        }

        // The mismatch error is placed on the password field, not on the confirmation field.
        if (!mPassword.get().equals(mPasswordConfirm.get())) {
            mPasswordError.set(Localization.getString("$registrationError.confirmPassword.doesNotMatch"));
            mIsErrorSet = true;
            statisticSignUpError("register_password_dont_match");
            return;
        }

        // Offline metadata defers the request: the listener reruns signUp after loading, and this
        // attempt is logged as an "offline" error.
        if (App.getMetadata().isOffline()) {
            mMetadataInteractor.loadMetadata(mMetadataListener);
            mProgressDialog = DialogUtils.showProgress(mView.provideContextForDialog());
            statisticSignUpError("offline");
            return;
        }

        // These events are added only for attempts that passed validation while metadata was
        // online.
        Grafana.getInstance().addEvent(new LoginButtonClickedEvent(mLogin.get()));
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.LOGIN_VERIFICATION_CLICKED));
        if (PermissionUtil.isCanHandleIncomingCall() && !isRegistrationTypeEmail.get()) { // when we can handle incoming calls we need prirovel api flow
            // Phone logins only: the login is passed to mPrirovelInteractor before the request is
            // sent.
            mPrirovelInteractor.setPhoneCode(mLogin.get());
            // Example: a first tap without permission makes the counter 1 and requests permission;
            // a second tap makes it 2 and registers whether or not permission was granted.
            ++mSignUpCounter;

            // If the view has been destroyed, the phone branch ends without sending anything.
            if (mView != null) {
                if (mSignUpCounter == SIGN_UP_FIRST_TIME && !mView.isCallPermissionGranted()) {
                    mView.requestCallPermission();
                } else { // otherwise just execute request
                    doRegistrationFlow();
                }
            }
        } else {
            doRegistrationFlow();
        }
    }

    /**
     * Public so the fragment can resume after call permission is granted. It uses mView directly
     * and asks the spice helper to show progress, and this object receives the result.
     */
    public void doRegistrationFlow() {
        mView.getSpiceHelper().executeRequest(createAuthRequest(mLogin.get(), mPassword.get()), this, SHOW_PROGRESS_DIALOG);
    }

    /**
     * Each failure before the request is reported under "register_error_other" with a short
     * reason.
     */
    private void statisticSignUpError(String errorName) {
        Grafana.sendResultStatistic("register_error_other", errorName);
    }

    private SpiceRequest<User> createAuthRequest(String id, String password) {
        return new AuthRegisterRequest(id, password);
    }

    /**
     * After this, callbacks that check mView stop early.
     */
    @Override
    public void onViewDestroy() {
        mView = null;
    }

    /**
     * Only the IME Done action submits the form and is consumed; other actions return false so the
     * default handling goes on.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            signUp();
            return true;
        }
        return false;
    }

    /**
     * The user is saved before either branch. A user who has not accepted the terms is sent to
     * accept them, and "register_success" is logged only when the terms are already accepted.
     */
    @Override
    public void onRequestSuccess(User user) {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.LOGIN_VERIFICATION_SUCCEED));
        mView.saveUser(user);

        if (!user.isTermsAccepted()) {
            mView.acceptTermsOfService();
        } else {
            Grafana.sendResultStatistic("register_success");
            mView.routeNextPage();
        }
    }

    /**
     * Statistics are sent before routing. A registration error, matched by the message
     * "registrationError" or code 303, goes to validateNetworkError; anything else, including a
     * null Error, goes to showError with the raw exception.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.LOGIN_VERIFICATION_FAILED));
        Error error = ExceptionFinder.getError(spiceException);
        statisticSignUpError(error);
        if (error != null && (REGISTRATION_ERROR_MESSAGE.equals(error.getMessage()) || error.getCode() == REGISTRATION_ERROR_CODE)) {
            validateNetworkError(error);
        } else {
            mView.showError(spiceException);
        }
    }

    /**
     * Auth errors (message "authError" or code 301) log "register_error_wrong_password" only when
     * details["password"] is "userNotAuthenticated"; other auth errors log nothing. All other
     * errors, 303 included, log "register_error_other" with the code as text, such as "303", or an
     * empty string for a null error.
     */
    private void statisticSignUpError(Error error) {
        String failureReason = null;
        if (error != null && (AUTH_ERROR_MESSAGE.equals(error.getMessage()) || error.getCode() == LOGIN_ERROR_CODE)) {
            if (error.getDetails() != null) {
                failureReason = error.getDetails().get(PASSWORD);
            }
            if (failureReason != null && USER_NOT_AUTHENTICATED.equals(failureReason)) {
                Grafana.sendResultStatistic("register_error_wrong_password");
            }
        } else {
            Grafana.sendResultStatistic("register_error_other", error != null ? String.valueOf(error.getCode()) : "");
        }
    }

    /**
     * A visible password is reported with the label "hide_password" and a hidden one with
     * "show_password".
     */
    @Override
    protected void statisticOnPasswordVisibilityToggle(boolean isPasswordVisible) {
        Grafana.sendUIControlStatistic("do_show_password", isPasswordVisible ?
                "hide_password" : "show_password", "tap");
    }

    /**
     * Sends nothing and only remembers the code; a null or empty code keeps the previous one.
     */
    @Override
    protected void statisticOnCountrySelected(PhoneCode phoneCode) {
        if (phoneCode != null && phoneCode.getCode() != null && !phoneCode.getCode().isEmpty()) {
            this.mPhoneCode = phoneCode.getCode();
        }
    }

    @Override
    protected void statisticOnCountryChooserClick() {
        Grafana.sendUIControlStatistic("open_country_list_registration", mPhoneCode, "tap");
    }

    /**
     * This and the two focus handlers below report only when a field loses focus while it still
     * holds text.
     */
    @Override
    protected void statisticLoginChangeFocus(boolean hasFocus) {
        if (!hasFocus) {
            String login = mLogin.get();
            if (login != null && !login.isEmpty()) {
                Grafana.sendUIControlStatistic("input_phone_number_registration", "text");
            }
        }
    }

    @Override
    protected void statisticPasswordChangeFocus(boolean hasFocus) {
        if (!hasFocus) {
            String password = mPassword.get();
            if (password != null && !password.isEmpty()) {
                Grafana.sendUIControlStatistic("input_password1", "text");
            }
        }
    }

    @Override
    protected void statisticConfirmPasswordChangeFocus(boolean hasFocus) {
        if (!hasFocus) {
            String confirmPassword = mPasswordConfirm.get();
            if (confirmPassword != null && !confirmPassword.isEmpty()) {
                Grafana.sendUIControlStatistic("input_password2", "text");
            }
        }
    }

}
