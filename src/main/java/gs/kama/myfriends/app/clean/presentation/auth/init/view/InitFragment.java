/*
 * Drives app start-up: once the presenter reports reference metadata, it authenticates the stored
 * account, fetches the profile, and posts a sticky InitEvent.Complete carrying the user, or null
 * plus any error. Control runs from the presenter callback to the login Runnable on mHandler, then
 * either a cached-user shortcut or a social or email/phone login request, then the profile
 * request. The login and profile listeners share mUser, which holds the user reported on success.
 * A deleted or deleting profile detours through the account recovery screen, whose result either
 * retries the profile request or ends with no user. Each failure branch in this class ends in
 * Complete with a null user.
 */
package gs.kama.myfriends.app.clean.presentation.auth.init.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.LoginInfo;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;
import gs.kama.myfriends.app.analytics.grafana.events.SystemInfoEvent;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.auth.AuthLoginRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthLoginSocialRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.auth.init.presenter.IInitPresenter;
import gs.kama.myfriends.app.event.InitEvent;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.ui.activity.settings.AccountRecoveryActivity;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import javax.inject.Inject;

/**
 * Этот фрейм загружает метаданные для справочников, аутентифицирует пользователя,
 * загружает анкету пользователя и в конце всех работ высылает сообщение с результатами проверки.
 */
public class InitFragment extends BaseFragment implements IInitView {

    public static final String TAG = "InitFragment";

    /**
     * Tags the recovery screen launch so onActivityResult can tell its result apart from other
     * requests.
     */
    private static final int REQUEST_CODE_ACCOUNT_RECOVERY = 100;

    /**
     * Null until the inject call in onCreate, so it must be set before bindView runs.
     */
    @Inject
    IInitPresenter mPresenter;

    /**
     * User from whichever login path ran (cached account, server response or offline fallback);
     * reported in Complete once the profile check passes.
     */
    private User mUser;
    /**
     * Uses the Looper of the thread that creates the fragment; posting the Runnables starts login
     * and profile requests in a later message rather than inside the current callback.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because mPresenter is null until then, and bindView starts
        // metadata loading right away.
        DiManager.getMetadataComponent().inject(this);
        mPresenter.bindView(this);
    }

    @Override
    public void doNextOldActionsAfterWishTypesLoaded(Metadata metadata) {
        // Null metadata ends start-up at once with no user and no error; otherwise MetadataLoaded
        // is posted before login begins.
        if (metadata != null) {
            L.v("Metadata parsed.");
            getEventBus().post(new InitEvent.MetadataLoaded());
            mHandler.post(mLoginRequest);
        } else {
            setResult(null);
        }
    }

    private void setResult(User user) {
        setResult(user, null);
    }

    /**
     * Posted sticky so a subscriber that registers after start-up finishes still gets the outcome;
     * a null user means not authorized, and error stays null when no request failed.
     */
    private void setResult(User user, Throwable error) {
        getEventBus().postSticky(new InitEvent.Complete(user, error));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the recovery code is handled here; other codes go to the base class. RESULT_OK
        // re-runs the profile request for the mUser already chosen, while any other result code
        // ends with no user.
        switch (requestCode) {
            case REQUEST_CODE_ACCOUNT_RECOVERY: {
                if (resultCode == Activity.RESULT_OK) {
                    mHandler.post(mProfileRequest);
                } else {
                    setResult(null, null);
                }
            }
            break;

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
    }

    /**
     * Request to login to server with password and login.
     */
    private Runnable mLoginRequest = new Runnable() {
        // Posted from doNextOldActionsAfterWishTypesLoaded once metadata is present.
        @Override
        public void run() {
            login();
        }
    };

    /**
     * Request to get profile from server.
     */
    private final Runnable mProfileRequest = new Runnable() {

        @Override
        public void run() {
            // Success and failure both go to mProfileRequestListener.
            getSpiceHelper().executeRequest(new ProfileRequest(), mProfileRequestListener);
        }
    };

    /**
     * Проверка email, пароля и авторизация на сервере
     */
    private void login() {
        AccountWrapper account = AccountUtils.getAccount(getLifecycleActivity());
        // Without a stored account there is nothing to log in with, so start-up ends with no user.
        if (account == null) {
            L.w("No account, need to register or login.");
            setResult(null);
            return;
        }

        mUser = account.getUser();
        String login = account.getName();
        String token = account.getPassword();

        // Shortcut: an account that already holds a user plus a non-empty name and token skips the
        // server login. For example, stored user id 42 with name and token set makes 42 the
        // current user id, and only the profile is fetched.
        if (mUser != null && !TextUtils.isEmpty(login) && !TextUtils.isEmpty(token)) {
            L.i("User authorized as: " + account.getName());
            AccountUtils.setCurrentUserId(mUser.getId());
            mHandler.post(mProfileRequest);

        } else {
            L.w("User, login or password empty, cant authorize.");

            // Otherwise the account type picks the server login: social accounts send network type
            // and token, others send name and password.
            if (account.isSocial()) {
                loginBySocial(account);
            } else {
                loginByEmailPhone(account);
            }
        }

    }

    /**
     * Проверка email, пароля и авторизация на сервере
     */
    private void loginByEmailPhone(AccountWrapper account) {
        String login = account.getName();
        String password = account.getPassword();

        // An empty name or password skips the server call and ends start-up with no user.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            L.w("Login or password empty, cant authorize.");
            setResult(null);
            return;
        }

        getSpiceHelper().executeRequest(new AuthLoginRequest(login, password), mLoginRequestListener);
    }

    /**
     * Проверка токена и социальной сети, авторизация на сервере
     */
    private void loginBySocial(AccountWrapper account) {
        SocialNetworkType socialNetworkType = account.getSocialNetworkType();
        String token = account.getPassword();

        // The token comes from the account's password field; a missing network type or token ends
        // start-up with no user.
        if (socialNetworkType == null || TextUtils.isEmpty(token)) {
            L.w("NetworkType or token empty, cant authorize.");
            setResult(null);
            return;
        }

        getSpiceHelper().executeRequest(new AuthLoginSocialRequest(socialNetworkType, token), mLoginRequestListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the presenter clears its view, so a metadata result arriving after destruction
        // no longer calls into this fragment.
        if(mPresenter != null) {
            mPresenter.release();
        }
        mLoginRequest = null;
        mLoginRequestListener = null;
        mProfileRequestListener = null;
    }

    /**
     * Requests listeners
     */
    private RequestListener<User> mLoginRequestListener = new RequestListener<User>() {

        @Override
        public void onRequestSuccess(User user) {
            // The server user is written to the stored account when one exists; mUser is set
            // either way before the profile is fetched.
            AccountWrapper account = AccountUtils.getAccount(getLifecycleActivity());
            if (account != null) {
                account.setUser(user);
                L.i("User authorized as: " + account.getName());
            }

            mUser = user;

            mHandler.post(mProfileRequest);
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            // Only a NoNetworkException falls back to the account's saved user, and that offline
            // user still goes through the profile request. Any other error, or no saved user, ends
            // start-up with that error.
            if (error instanceof NoNetworkException) {
                // потеря интернет связи при проверке, используем сохранённого в аккаунте пользователя
                AccountWrapper account = AccountUtils.getAccount(getLifecycleActivity());
                if (account == null) {
                    setResult(null, error);
                    return;
                }

                mUser = account.getUser();
                if (mUser != null) {
                    L.w("Offline user authorized as: " + account.getName());
                    AccountUtils.setCurrentUserId(mUser.getId());
                    mHandler.post(mProfileRequest);
                } else {
                    setResult(null, error);
                }

            } else {
                L.e("Authorization failed.", error);
                setResult(null, error);
            }
        }
    };

    private RequestListener<ProfileWrapper> mProfileRequestListener = new RequestListener<ProfileWrapper>() {

        @Override
        public void onRequestSuccess(ProfileWrapper profileWrapper) {
            final Profile profile = profileWrapper.getProfile();
            // A wrapper without a profile ends start-up with no user and no error.
            if (profile == null) {
                L.w("Empty profile returned.");
                setResult(null);
                return;
            }

            // Если анкета удалена или удаляется, предложить восстановить аккаунт.
            if (profile.isDeletedOrDeleting()) {
                // No Complete is posted on this branch; the recovery screen's result decides the
                // outcome.
                Intent intent = new Intent(getLifecycleActivity(), AccountRecoveryActivity.class);
                getLifecycleActivity().startActivityForResult(intent, REQUEST_CODE_ACCOUNT_RECOVERY);
            } else {
                // Complete goes out before the system info event, which is sent only for a profile
                // that is not deleted.
                setResult(mUser);
                sendGrafanaSystemInfo(App.getAppContext());
            }
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            // Any profile fetch failure, including loss of network, ends with no user and the
            // error.
            setResult(null, error);
        }
    };

    ///////// Grafana Request /////////

    private void sendGrafanaSystemInfo(Context context) {
        // Called only after a successful start-up: resets the analytics session and re-enables
        // detection on resume, then queues a system info event tagged with the current login type.
        SystemInfoUtils.clearSessionId();
        SystemInfoUtils.setCanDetectSystemInfoOnResume(true);
        Grafana.getInstance().addEvent(new SystemInfoEvent(EventType.SYSTEM_INFO_EVENT, LoginInfo.getLoginType(), context));
    }
}
