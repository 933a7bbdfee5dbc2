/*
 * Drives the sign-in screen. The constructor picks phone or email login from saved preferences,
 * and changing tab swaps the login text, hint and validator. signIn validates the fields and
 * submits a login request through the view's spice helper, with this object as the
 * RequestListener. When metadata reports offline, signIn reloads metadata behind a progress dialog
 * instead, and the metadata listener calls signIn again. Password recovery opens a dialog whose
 * callback sends a recovery request. Most actions and results also send Grafana statistics, named
 * for phone or email by mCurrentScreenId (0 phone, 1 email).
 */
package gs.kama.myfriends.app.ui.auth.sign_in;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.LoginInfo;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;
import gs.kama.myfriends.app.analytics.grafana.events.LoginButtonClickedEvent;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.analytics.grafana.events.SystemInfoEvent;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.network.request.auth.AuthLoginRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthPasswordRecoveryRequest;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.MetadataLoadingListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.PhoneCode;
import gs.kama.myfriends.app.ui.auth.AuthViewModel;
import gs.kama.myfriends.app.ui.dialog.auth.PasswordRecoveryByLoginDialogFragment;
import gs.kama.myfriends.app.ui.fragment.auth.OnRecoveryPerformListener;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.Map;

import javax.inject.Inject;

public class SignInViewModel extends AuthViewModel implements TextView.OnEditorActionListener, RequestListener<User> {

    /**
     * Keys and values read from a server error's details map in statisticSignInError, and messages
     * matched against error.getMessage() there and in onRequestFailure.
     */
    private static final String LOGIN = "login";
    private static final String PASSWORD = "password";
    private static final String NOT_FOUND = "notFound";
    private static final String USER_NOT_AUTHENTICATED = "userNotAuthenticated";
    private static final String REGISTRATION_ERROR_MESSAGE = "registrationError";
    private static final String AUTH_ERROR_MESSAGE = "authError";
    /**
     * Error codes that are accepted in place of the matching message strings.
     */
    private static final int LOGIN_ERROR_CODE = 301;
    private static final int REGISTRATION_ERROR_CODE = 303;

    /**
     * Stays -1 only until the constructor's switch call sets 0 or 1. Every statistic picks the
     * phone name when the value is 0 and the email name otherwise.
     */
    private int mCurrentScreenId = -1;
    /**
     * May be null. The switch methods check it, and the constructor's initial switch runs before
     * any listener can be set, so that first switch is not reported.
     */
    private ISignInTabSwitchListener mTabSwitchListener;
    @Inject
    IMetadataInteractor mMetadataInteractor;
    private ISignInView mView;
    /**
     * Last non-empty country code chosen, sent with the country-list statistic. It stays "" until
     * a country with a code is selected.
     */
    private String mPhoneCode = "";
    /**
     * Non-null only while metadata is reloading. The metadata listener dismisses it and sets it
     * back to null.
     */
    private DialogFragment mProgressDialog;

    public ObservableField<String> loginHint = new ObservableField<>();
    public ObservableBoolean isTypeEmail = new ObservableBoolean();

    /**
     * Text typed on the tab that was left, restored when the user returns to it. Both fields are
     * null until the first tab change.
     */
    private String mSavedEmail;
    private String mSavedPhone;

    public SignInViewModel(ISignInView view) {
        mView = view;
        DiManager.getMetadataComponent().inject(this);

        // The default hint is for phone login, and the switch call below replaces it with the hint
        // for whichever type is chosen.
        loginHint.set(Localization.getString(Localization.getString("$registrationForm.changePhone.title")));
        isTypeEmail.set(false);

        // The saved phone is checked first, so it wins when both a phone and an email are saved.
        // With neither saved, login stays as the base class left it and phone mode is used.
        if (!PrefUtils.getSavedPhone(App.getAppContext()).isEmpty()) {
            view.setSavedLogin(PrefUtils.getSavedPhone(App.getAppContext()), isTypeEmail.get());
            mLogin.set(PrefUtils.getSavedPhone(App.getAppContext()));
        } else if (!PrefUtils.getSavedEmail(App.getAppContext()).isEmpty()) {
            isTypeEmail.set(true);
            view.setSavedLogin(PrefUtils.getSavedEmail(App.getAppContext()), isTypeEmail.get());
            mLogin.set(PrefUtils.getSavedEmail(App.getAppContext()));
        }

        initData();

        // The switch sets the validator that signIn uses and the screen id that the statistics
        // use, so it must run before any user action.
        if (isTypeEmail.get()) {
            switchToEmailLogin();
        } else {
            switchToPhoneLogin();
        }

    }

    public void setTabSwitchListener(ISignInTabSwitchListener listener) {
        mTabSwitchListener = listener;
    }

    public View.OnClickListener signInButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            signIn();
        }
    };

    public View.OnClickListener toSignUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mView.routeSignUp();
        }
    };

    public View.OnClickListener forgetPasswordButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            recoverPassword();
        }
    };

    /**
     * Turns null or empty into "", so a tab whose text was never saved comes back blank.
     */
    private void setLogin(String login) {
        if (!TextUtils.isEmpty(login)) {
            mLogin.set(login);
        } else {
            mLogin.set("");
        }
    }

    /**
     * Position 0 is phone and 1 is email. The text on the tab being left is stored, and the other
     * tab's stored text is restored. For example, with "+123" typed on phone and a switch to
     * email: mSavedPhone becomes "+123" and login becomes "" because mSavedEmail is null. Any
     * other position changes nothing and sends no statistic.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            String event = null;
            switch (position) {
                case 0: {
                    mSavedEmail = mLogin.get();
                    setLogin(mSavedPhone);
                    switchToPhoneLogin();
                    event = "tab_login_phone";
                    break;
                }
                case 1: {
                    mSavedPhone = mLogin.get();
                    setLogin(mSavedEmail);
                    switchToEmailLogin();
                    event = "tab_login_email";
                    break;
                }
            }
            if (event != null) {
                Grafana.sendUIControlStatistic(event, "tap");
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {}

        @Override
        public void onTabReselected(TabLayout.Tab tab) {}
    };

    /**
     * Switching swaps mLoginValidator, so the next signIn checks the login as an email address. It
     * also sets the screen id to 1 and notifies the tab listener.
     */
    private void switchToEmailLogin() {
        isTypeEmail.set(true);
        loginHint.set(Localization.getString(Localization.getString("$profileFields.email")));
        mLoginValidator = mEmailValidator;

        Grafana.sendScreenStatistic("login/login_email");
        mCurrentScreenId = 1;
        if (mTabSwitchListener != null) {
            mTabSwitchListener.onTabSwitch(mCurrentScreenId);
        }
    }

    private void switchToPhoneLogin() {
        isTypeEmail.set(false);
        loginHint.set(Localization.getString(Localization.getString("$registrationForm.changePhone.title")));
        mLoginValidator = mPhoneValidator;

        Grafana.sendScreenStatistic("login/login_telephone");
        mCurrentScreenId = 0;
        if (mTabSwitchListener != null) {
            mTabSwitchListener.onTabSwitch(mCurrentScreenId);
        }
    }

    /**
     * The login is validated first, then the password, stopping at the first failure, so a
     * password error appears only once the login passes. The second argument tells the validator
     * whether the field is empty. Offline, nothing is sent: metadata is reloaded and the listener
     * re-runs this whole method. Online, statistics are sent, the keyboard is hidden and the
     * request is executed.
     */
    private void signIn() {
        if (!mLoginValidator.isValid(mLogin.get(), TextUtils.isEmpty(mLogin.get()))) {
            mLoginError.set(mLoginValidator.getErrorMessage());
            mIsErrorSet = true;
            return;
        }
        if (!mPasswordValidator.isValid(mPassword.get(), TextUtils.isEmpty(mPassword.get()))) {
            mPasswordError.set(mPasswordValidator.getErrorMessage());
            mIsErrorSet = true;
            return;
        }
        if (App.getMetadata().isOffline()) {
            mMetadataInteractor.loadMetadata(mMetadataListener);
            mProgressDialog = DialogUtils.showProgress(mView.provideContextForDialog());
        } else {
            String screen = mCurrentScreenId == 0 ? "do_login_phone" : "do_login_email";
            Grafana.sendUIControlStatistic(screen, "tap");

            Grafana.getInstance().addEvent(new LoginButtonClickedEvent(mLogin.get()));
            Grafana.getInstance().addEvent(new RequestContextEvent(EventType.LOGIN_VERIFICATION_CLICKED));

            mView.hideKeyboard();
            mView.getSpiceHelper().executeRequest(createAuthRequest(mLogin.get(), mPassword.get()), this, true);
        }
    }

    /**
     * Each call also sends the loginFormSubmit analytics event, so the event fires once per
     * submitted request.
     */
    private SpiceRequest<User> createAuthRequest(String login, String password) {
        mView.getAnalyticsEventSender().loginFormSubmit();
        return new AuthLoginRequest(login, password);
    }

    /**
     * After this, the metadata listener skips its view work. It still dismisses any progress
     * dialog it holds.
     */
    @Override
    public void onViewDestroy() {
        mView = null;
    }

    /**
     * Offline, nothing happens: unlike signIn, no metadata reload is tried. The dialog is
     * prefilled with the current login and type. Its callback sends the recovery request with the
     * login returned by the dialog, and on success routes to the recovery screen with that same
     * login.
     */
    private void recoverPassword() {
        if (App.getMetadata().isOffline()) {
            return;
        }

        String screen = mCurrentScreenId == 0 ? "open_password_recovery_login_phone" : "open_password_recovery_login_email";
        Grafana.sendUIControlStatistic(screen, "tap");

        mView.getAnalyticsEventSender().loginFormRecoverClick();
        PasswordRecoveryByLoginDialogFragment recoveryDialogFragment = PasswordRecoveryByLoginDialogFragment.newInstance(mLogin.get(), isTypeEmail.get());
        recoveryDialogFragment.setListener(new OnRecoveryPerformListener() {
            @Override
            public void onRecoveryPerform(final String login) {
                // An empty login from the dialog only logs a warning, and no request is sent.
                if (TextUtils.isEmpty(login)) {
                    L.w("Login is empty");
                    return;
                }
                mView.getSpiceHelper().executeRequest(new AuthPasswordRecoveryRequest(login), new RequestListener<Boolean>() {
                    @Override
                    public void onRequestSuccess(Boolean aBoolean) {
                        mView.getAnalyticsEventSender().recoverFormSubmitSuccess();
                        mView.routePasswordRecovery(login);
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        mView.showError(spiceException);
                    }
                }, true);
            }

            @Override
            public void onDismiss(DialogFragment fragment) {
                mView.performRecoveryDialogDismiss();
            }
        });
        mView.showRecoveryPasswordDialog(recoveryDialogFragment);
    }

    /**
     * The IME Done action submits and consumes the event. Any other action returns false, so the
     * default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            signIn();
            return true;
        }
        return false;
    }

    /**
     * The session id is cleared and resume detection enabled before the system-info event is
     * queued with the login type.
     */
    private void sendGrafanaSystemInfo(Context context) {
        SystemInfoUtils.clearSessionId();
        SystemInfoUtils.setCanDetectSystemInfoOnResume(true);

        Grafana.getInstance().addEvent(new SystemInfoEvent(EventType.SYSTEM_INFO_EVENT, LoginInfo.getLoginType(), context));
    }

    /**
     * The user is saved and system info sent before the terms check. If terms are not accepted,
     * the screen goes to the terms step, and neither the login_success statistic nor routeNextPage
     * runs.
     */
    @Override
    public void onRequestSuccess(User user) {
        mView.getAnalyticsEventSender().loginFormSubmitSuccess();
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.LOGIN_VERIFICATION_SUCCEED));
        mView.saveUser(user);
        sendGrafanaSystemInfo(App.getAppContext());

        if (!user.isTermsAccepted()) {
            mView.acceptTermsOfService();
            return;
        }

        Grafana.sendResultStatistic("login_success");
        mView.routeNextPage();

    }

    /**
     * The progress dialog is dismissed first, even when the view is gone. signIn is retried only
     * when metadata is non-null and online; the retry re-runs validation and the offline check.
     * Otherwise a service-unavailable message is shown.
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
                signIn();
            } else {
                mView.showMessage("$serviceError.serviceUnavailable");
            }
        }
    };

    /**
     * Statistics are sent for every failure first. Then an error with message "registrationError"
     * or code 303 goes to the base class's validateNetworkError, and anything else, including a
     * null error, goes to showError.
     */
    @Override
    public void onRequestFailure(SpiceException exception) {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.LOGIN_VERIFICATION_FAILED));
        gs.kama.myfriends.app.api.network.model.Error error = ExceptionFinder.getError(exception);
        statisticSignInError(error);
        if (error != null && (REGISTRATION_ERROR_MESSAGE.equals(
                error.getMessage()) || error.getCode() == REGISTRATION_ERROR_CODE)) {
            validateNetworkError(error);
        } else {
            mView.showError(exception);
        }
    }

    /**
     * For an auth error (message "authError" or code 301), the details map decides the event.
     * Login "notFound" sends incorrect phone or email, and password "userNotAuthenticated" sends
     * incorrect password. Both can fire, and neither fires when details are missing. Any other
     * error sends login_other_error with its code, or "" when there is no error.
     */
    private void statisticSignInError(gs.kama.myfriends.app.api.network.model.Error error) {
        String event = "login_other_error";

        if (error != null && (AUTH_ERROR_MESSAGE.equals(error.getMessage()) || error.getCode() == LOGIN_ERROR_CODE)) {
            Map<String, String> details = error.getDetails();
            String login = null;
            String password = null;
            if (details != null) {
                login = error.getDetails().get(LOGIN);
            }
            if (login != null && NOT_FOUND.equals(login)) {
                event = mCurrentScreenId == 0 ? "login_incorrect_phone" : "login_incorrect_email";
                Grafana.sendResultStatistic(event);
            }
            if (error.getDetails() != null) {
                password = error.getDetails().get(PASSWORD);
            }
            if (password != null && USER_NOT_AUTHENTICATED.equals(password)) {
                event = "login_incorrect_password";
                Grafana.sendResultStatistic(event);
            }
        } else {
            Grafana.sendResultStatistic(event, error != null ? String.valueOf(error.getCode()) : "");
        }
    }

    /**
     * Static helper that adds the given listener to the tab layout. It shares its name with the
     * tabSelectedListener field.
     */
    public static void tabSelectedListener(TabLayout tabLayout, TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * The screen name follows the current tab. The value is "hide_password" when showPassword is
     * true and "show_password" otherwise.
     */
    @Override
    protected void statisticOnPasswordVisibilityToggle(boolean showPassword) {
        String screen = mCurrentScreenId == 0 ? "do_show_password_login_phone" : "do_show_password_login_email";
        String value = showPassword ? "hide_password" : "show_password";
        Grafana.sendUIControlStatistic(screen, value, "tap");
    }

    /**
     * Only records the code for the later country-list statistic and sends nothing. A null or
     * empty code keeps the previous one.
     */
    @Override
    protected void statisticOnCountrySelected(final PhoneCode phoneCode) {
        if (phoneCode != null && phoneCode.getCode() != null && !phoneCode.getCode().isEmpty()) {
            mPhoneCode = phoneCode.getCode();
        }
    }

    @Override
    protected void statisticOnCountryChooserClick() {
        Grafana.sendUIControlStatistic("open_country_list_login", mPhoneCode, "tap");
    }

    /**
     * Sends one statistic each time the login field loses focus while non-empty. Gaining focus, or
     * blurring an empty field, sends nothing.
     */
    @Override
    protected void statisticLoginChangeFocus(boolean hasFocus) {
        if (!hasFocus) {
            String login = mLogin.get();
            if (login != null && !login.isEmpty()) {
                String screen = mCurrentScreenId == 0 ? "input_phone_number_login" : "input_email_login";
                Grafana.sendUIControlStatistic(screen, "text");
            }
        }
    }

    /**
     * Same rule as the login field, applied to the password.
     */
    @Override
    protected void statisticPasswordChangeFocus(boolean hasFocus) {
        if (!hasFocus) {
            String password = mPassword.get();
            if (password != null && !password.isEmpty()) {
                String screen = mCurrentScreenId == 0 ? "input_password_login_phone" : "input_password_login_email";
                Grafana.sendUIControlStatistic(screen, "text");
            }
        }
    }
}
