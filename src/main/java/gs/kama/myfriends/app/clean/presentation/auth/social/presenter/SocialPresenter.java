/*
 * Drives sign-in through a social network. A button click first checks that metadata is online
 * and, for Google, that the accounts permission is granted. It then subscribes to an Observable
 * from the interactor and turns the access token it reports into a backend request. When buttons
 * are disabled, the token only fetches profile info, which is posted as a sticky event. Otherwise
 * the token logs the user in, and the result routes to account recovery, the profile form, or a
 * profile download. Each backend call runs on its own SpiceManager, stopped after its listener
 * fires, and every view call is guarded because the view may be null.
 */
package gs.kama.myfriends.app.clean.presentation.auth.social.presenter;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.LoginInfo;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;
import gs.kama.myfriends.app.analytics.grafana.events.LoginButtonClickedEvent;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.analytics.grafana.events.RequestExceptionContextEvent;
import gs.kama.myfriends.app.analytics.grafana.events.SystemInfoEvent;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.model.metadata.RegionalSettings;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileInfo;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.auth.AuthLoginSocialRequest;
import gs.kama.myfriends.app.api.network.request.auth.ProfileFromSocialRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.robospice.DefaultSpiceManager;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.auth.social.ISocialAuthInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.MetadataLoadingListener;
import gs.kama.myfriends.app.clean.presentation.auth.social.view.ISocialView;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.social.SocialEvent;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Set;

public class SocialPresenter implements ISocialPresenter {

    /**
     * Fallback text for showError when it is given a null message.
     */
    private static final String UNKNOWN_ERROR = "Unknown Error";
    ISocialAuthInteractor mInteractor;
    IMetadataInteractor mMetadataInteractor;
    private ISocialView mView;
    private User mUser;
    /**
     * Access token from the last successful social login; it is stored on the user as the password
     * after the backend login succeeds.
     */
    private String mCurrentNetworkToken;
    /**
     * Starts as UNKNOWN, so logout() before any completed social login passes UNKNOWN to the
     * interactor.
     */
    private SocialNetworkType mCurrentNetworkType = SocialNetworkType.UNKNOWN;
    /**
     * Extra network that getSocialNetworks always offers, even if the regional settings omit it.
     */
    private SocialNetworkType mForceNetworkType;
    /**
     * Remembers the last clicked network so requestPermissionsResult can resume the Google flow
     * after the permission dialog.
     */
    private SocialNetworkType mRequestedNetworkType = SocialNetworkType.UNKNOWN;
    /**
     * True selects the profile-info path in handleLogin and false selects the full login path;
     * init overwrites this default.
     */
    private boolean mButtonsDisabled = true;
    /**
     * Posted through a Handler by completeRegistration, so the profile download starts on a later
     * pass of the message loop. Each run builds and starts its own SpiceManager, which stopAfter
     * shuts down.
     */
    private final Runnable mProfileRequest = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.showProgress();
            }
            SpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
            spiceManager.start(App.getAppContext());
            spiceManager.execute(new ProfileRequest(), stopAfter(spiceManager, mProfileRequestListener));
        }
    };
    private final RequestListener<ProfileWrapper> mProfileRequestListener = new RequestListener<ProfileWrapper>() {
        @Override
        public void onRequestSuccess(ProfileWrapper profileWrapper) {
            if (mView != null) {
                mView.hideProgress();
            }
            // The registration type is saved before the save-registration screen is shown. It
            // reads mUser, which must already have been set by the login listener.
            updateProfileRegistrationType(mUser);
            saveRegistration();
            sendGrafanaSystemInfo(App.getAppContext());
            EventBus.getDefault().post(new ProfileEvent.ProfileSelfUpdatedEvent(profileWrapper));
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (mView != null) {
                mView.hideProgress();
            }
            // A failed profile download still shows the save-registration screen, only without the
            // stored type, system info and profile event.
            saveRegistration();
        }

        private void saveRegistration() {
            if (mView != null) {
                mView.showSaveRegistartion(mUser);
            }
        }
    };
    /**
     * Results are posted as sticky events tagged with mCurrentNetworkType as it is when the
     * callback runs, so late subscribers still receive them.
     */
    private final RequestListener<ProfileInfo> mProfileInfoRequestListener = new RequestListener<ProfileInfo>() {
        @Override
        public void onRequestSuccess(ProfileInfo info) {
            EventBus.getDefault().postSticky(new ProfileEvent.ProfileInfoReceivedEvent(mCurrentNetworkType, info));
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Stays -1 when no server Error can be extracted from the exception. A null exception
            // posts no error event, but the view is still asked to show it.
            int code = -1;
            if (spiceException != null) {
                gs.kama.myfriends.app.api.network.model.Error error = ExceptionFinder.getError(spiceException);
                if (error != null) {
                    code = error.getCode();
                }
                EventBus.getDefault().postSticky(new ProfileEvent.ProfileInfoErrorEvent(mCurrentNetworkType, code));
            }
            if (mView != null) {
                mView.showException(spiceException);
            }
        }
    };
    /**
     * Handles the backend login; the presenter keeps the returned user for the later registration
     * and profile steps.
     */
    private final RequestListener<User> mLoginRequestListener = new RequestListener<User>() {
        @Override
        public void onRequestSuccess(User user) {
            if (mView != null) {
                mView.hideProgress();
            }
            mUser = user;

            // Network type and token are attached to the user before it is stored in the account,
            // so the account keeps the credentials used for this login.
            mUser.setSocialNetworkType(mCurrentNetworkType);
            mUser.setPassword(mCurrentNetworkToken);

            AccountWrapper accountWrapper = AccountUtils.getAccount(App.getAppContext());
            if (accountWrapper != null) {
                accountWrapper.setUser(user);
                L.i("User authorized as: " + accountWrapper.getName());
            }
            // Stores the enum name, such as "GOOGLE", as the last social network used.
            PrefUtils.setLastSocialNetwork(App.getAppContext(), mCurrentNetworkType.name());
            // Deleted or deleting accounts stop here with a recovery prompt and skip the terms and
            // profile checks.
            if (mUser.getUserState() == Profile.UserState.DELETED || mUser.getUserState() == Profile.UserState.DELETING) {
                if (mView != null) {
                    mView.showRequestAccountRecovery();
                }
            } else {
                checkTos(mUser);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Logout runs before the error is shown so the social session opened for this failed
            // login is dropped.
            logout();
            if (mView != null) {
                mView.hideProgress();
                mView.showException(spiceException);
            }
        }
    };

    public SocialPresenter(ISocialAuthInteractor socialAuthInteractor, IMetadataInteractor metadataInteractor) {
        mInteractor = socialAuthInteractor;
        mMetadataInteractor = metadataInteractor;
    }

    /**
     * Stores the view and options, then draws the buttons at once through update().
     */
    @Override
    public void init(ISocialView view, SocialNetworkType forceNetworkType, boolean buttonsDisabled) {
        mView = view;
        mForceNetworkType = forceNetworkType;
        mButtonsDisabled = buttonsDisabled;
        update();
    }

    /**
     * Entry point for a network button. It may defer the login until metadata loads or a
     * permission is granted; in both cases it later re-enters the normal flow.
     */
    @Override
    public void socialNetworkClick(SocialNetworkType networkType, boolean tagEvent, boolean isBigButton) {
        mRequestedNetworkType = networkType;
        // Retries triggered by the metadata listener pass false here so the click is not counted
        // twice in analytics.
        if (tagEvent) {
            GoogleAnalyticsEventSender.getInstance().registrationFormSocialLogin();
            Grafana.getInstance().addEvent(new LoginButtonClickedEvent(networkType));
            Grafana.sendUIControlStatistic(networkType.getGrafanaLoginControlName(), isBigButton ? "big" : "small", "tap");
        }

        L.i("SocialPresenter.onClick()1 " + networkType + " | " + PermissionUtil.isAccountGranted(App.getAppContext()) + " | " + App.getMetadata().isOffline());

        // While metadata is offline, it is reloaded first and SocialMetadataLoadingListener
        // repeats this click once loading ends.
        if (App.getMetadata().isOffline()) {
            mMetadataInteractor.loadMetadata(new SocialMetadataLoadingListener(networkType));
            if (mView != null) {
                mView.showProgress();
            }

            return;
        }
        L.i("SocialPresenter.onClick()2 " + networkType + " | " + PermissionUtil.isAccountGranted(App.getAppContext()));
        // Only Google needs the accounts permission; the flow resumes in requestPermissionsResult
        // if the user grants it.
        if (networkType == SocialNetworkType.GOOGLE
                && !PermissionUtil.isAccountGranted(App.getAppContext())) {
            if (mView != null) {
                mView.showRequestPermissions(Manifest.permission.GET_ACCOUNTS);
            }
            return;
        }
        addObservableSocialNetwork(networkType);
    }

    /**
     * The observer is attached before the interactor starts the login, so an update fired during
     * socialNetworkClick is not missed. A null Observable means the interactor cannot serve this
     * network.
     */
    private void addObservableSocialNetwork(SocialNetworkType networkType) {
        Observable observable = mInteractor.createSocail(networkType);
        if (observable == null) {
            if (mView != null) {
                mView.hideProgress();
            }
            showLoginNotFoundError();
            return;
        }
        observable.addObserver(new SingleUpdateObserver<SocialData>() {
            @Override
            public void mfUpdate(Observable observable, SocialData data) {
                if (data != null) {
                    // Only the cancel, done and error event types are handled; each hides progress
                    // first. Other types and null data are ignored.
                    switch (data.getEventType()) {
                        case STATE_LOGIN_CANCEL:
                            if (mView != null) {
                                mView.hideProgress();
                            }
                            handleCancel();
                            break;
                        case STATE_LOGIN_DONE:
                            if (mView != null) {
                                mView.hideProgress();
                            }
                            handleLogin(data);
                            break;
                        case STATE_ERROR:
                            if (mView != null) {
                                mView.hideProgress();
                            }
                            handleError(data);
                            break;
                    }
                }
            }
        });
        // A false return means the interactor could not start the login, and the same not-found
        // error is shown.
        if (!mInteractor.socialNetworkClick(networkType)) {
            showLoginNotFoundError();
        }
    }

    /**
     * Resumes only when all three hold: the pending network is Google, the code is the accounts
     * request, and GET_ACCOUNTS was granted. A denial leaves the flow stopped with no message.
     */
    @Override
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mRequestedNetworkType == SocialNetworkType.GOOGLE) {
            if (requestCode == Permission.REQUEST_CODE_ACCOUNTS) {
                if (PermissionUtil.isPermissionGranted(Manifest.permission.GET_ACCOUNTS, permissions, grantResults)) {
                    addObservableSocialNetwork(mRequestedNetworkType);
                }
            }
        }
    }

    @Override
    public void update() {
        if (mView != null) {
            mView.showSocialButtons(getSocialNetworks());
        }
    }

    @Override
    public void moreSocialNetworksClick() {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.SHOW_MORE_SOCIAL_LOGIN_CLICKED));
        GoogleAnalyticsEventSender.getInstance().sendScreenView("More social networks Screen");
    }

    @Override
    public void logout() {
        mInteractor.logout(mCurrentNetworkType);
    }

    @Override
    public void stop() {
        mInteractor.destroySocial();
    }

    /**
     * A LinkedHashSet keeps the regional order and drops nulls and duplicates. For settings [A,
     * null, B] with forced type A, the result is {A, B}; with forced C it is {A, B, C}.
     */
    private Set<SocialNetworkType> getSocialNetworks() {
        Metadata metadata = App.getMetadata();
        Set<SocialNetworkType> set = new LinkedHashSet<>();
        RegionalSettings settings = metadata.getRegionalSettings();
        // Without regional settings the result is empty, and the forced network is not added
        // either.
        if (settings == null) {
            return set;
        }
        for (SocialNetworkType type : settings.getSocialTypes()) {
            if (type != null) {
                set.add(type);
            }
        }
        if (mForceNetworkType != null) {
            set.add(mForceNetworkType);
        }
        return set;
    }

    /**
     * A sticky cancel event is posted and the error is shown even when data is null; only the
     * logging and the analytics event need data.
     */
    private void handleError(SocialData data) {
        EventBus.getDefault().postSticky(new SocialEvent.SocialCancel());
        showLoginNotFoundError();
        if (data == null) {
            return;
        }
        L.e("Social login error: " + data.getNetworkType().toString() + " | " + data, new Exception());
        Grafana.getInstance().addEvent(new RequestExceptionContextEvent(EventType.LOGIN_BUTTON_CLICKED));
    }

    private void handleCancel() {
        EventBus.getDefault().postSticky(new SocialEvent.SocialCancel());
    }

    /**
     * A missing result or access token ends the flow with the not-found error. Otherwise the
     * network and token are stored for later listeners and for logout.
     */
    private void handleLogin(SocialData result) {
        if (result == null) {
            showLoginNotFoundError();
            return;
        }
        if (result.getAccessToken() == null) {
            showLoginNotFoundError();
            return;
        }
        mCurrentNetworkType = result.getNetworkType();
        mCurrentNetworkToken = result.getAccessToken();
        // For example, with buttons disabled a Google token only fetches profile info and never
        // logs in.
        if (mButtonsDisabled) {
            profileSocialRequest(mCurrentNetworkType, mCurrentNetworkToken);
        } else {
            authSocialRequest(mCurrentNetworkType, mCurrentNetworkToken);
        }
    }

    /**
     * Fetches profile info from the social token without logging in; results arrive through
     * mProfileInfoRequestListener.
     */
    private void profileSocialRequest(SocialNetworkType networkType, String accessToken) {
        SpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
        spiceManager.start(App.getAppContext());
        ProfileFromSocialRequest request = new ProfileFromSocialRequest(
                networkType,
                accessToken
        );
        spiceManager.execute(request, stopAfter(spiceManager, mProfileInfoRequestListener));
    }

    /**
     * Progress is shown after the request is queued and hidden by the login listener on success or
     * failure.
     */
    private void authSocialRequest(SocialNetworkType networkType, String accessToken) {
        SpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
        spiceManager.start(App.getAppContext());
        AuthLoginSocialRequest request = new AuthLoginSocialRequest(
                networkType,
                accessToken
        );
        spiceManager.execute(request, stopAfter(spiceManager, mLoginRequestListener));
        if (mView != null) {
            mView.showProgress();
        }
    }

    /**
     * Users who have not accepted the terms are sent to the profile form instead of finishing
     * registration.
     */
    private void checkTos(User user) {
        if (user == null) {
            return;
        }
        if (user.isTermsAccepted()) {
            completeRegistration();
        } else {
            if (mView != null) {
                mView.showEmptyProfile(mUser);
            }
        }
    }

    /**
     * An empty profile goes to the form. Otherwise a welcome message may be shown, preferring the
     * nickname over the name, before the profile download is posted.
     */
    private void completeRegistration() {
        if (AccountUtils.isProfileEmpty(mUser)) {
            if (mView != null) {
                mView.showEmptyProfile(mUser);
            }
        } else {
            if (mView != null && !mUser.isTermsAccepted()) {
                if (!TextUtils.isEmpty(mUser.getNickName())) {
                    mView.showWelocmeMessage(mUser.getNickName());
                } else if (!TextUtils.isEmpty(mUser.getName())) {
                    mView.showWelocmeMessage(mUser.getName());
                }
            }
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            Handler handler = new Handler();
            handler.post(mProfileRequest);
        }
    }

    private void showLoginNotFoundError() {
        showError("$authError.login.notFound");
    }

    /**
     * Wraps a listener so the single-use manager is stopped after the callback returns, on both
     * success and failure.
     */
    private <T> RequestListener<T> stopAfter(final SpiceManager manager, final RequestListener<T> listener) {
        return new RequestListener<T>() {
            @Override
            public void onRequestSuccess(T result) {
                listener.onRequestSuccess(result);
                DefaultSpiceManager.stopAfterListener(manager);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                listener.onRequestFailure(spiceException);
                DefaultSpiceManager.stopAfterListener(manager);
            }
        };
    }

    /**
     * Messages are passed to the view as given, here a resource-style key; a null becomes
     * UNKNOWN_ERROR.
     */
    private void showError(String message) {
        if (mView != null) {
            mView.showMessage(message != null ? message : UNKNOWN_ERROR);
        }
    }

    /**
     * The session id is cleared and detection on resume is re-enabled before the system info event
     * is queued, so the event follows the new login.
     */
    private void sendGrafanaSystemInfo(Context context) {
        SystemInfoUtils.clearSessionId();
        SystemInfoUtils.setCanDetectSystemInfoOnResume(true);
        Grafana.getInstance().addEvent(new SystemInfoEvent(EventType.SYSTEM_INFO_EVENT, LoginInfo.getLoginType(), context));
    }

    /**
     * Reads user.getType(), so the user must be non-null when this is called.
     */
    private void updateProfileRegistrationType(User user) {
        PrefUtils.setUserRegistrationType(App.getAppContext(), user.getType());
    }

    /**
     * Repeats a click that was deferred because metadata was offline. The buttons are redrawn from
     * the fresh metadata first.
     */
    private class SocialMetadataLoadingListener implements MetadataLoadingListener {
        private final SocialNetworkType mSocialNetworkType;

        private SocialMetadataLoadingListener(SocialNetworkType networkType) {
            mSocialNetworkType = networkType;
        }

        @Override
        public void onMetadataLoaded(Metadata metadata) {
            if (mView != null) {
                mView.showSocialButtons(getSocialNetworks());
                mView.hideProgress();
            }
            // A null result counts as offline, and the service-unavailable message is shown
            // instead of retrying.
            boolean isOffline = metadata == null || metadata.isOffline();
            if (!isOffline) {
                socialNetworkClick(mSocialNetworkType, false, false);
            } else {
                if (mView != null) {
                    mView.showMessage("$serviceError.serviceUnavailable");
                }
            }
        }
    }

    /**
     * Continues registration after a terms request even when the server reports false, only
     * logging it. On failure it shows the exception and stops.
     */
    private class TermAcceptedListener implements RequestListener<Boolean> {

        @Override
        public void onRequestSuccess(Boolean accepted) {
            if (!accepted) {
                L.e("Terms not accepted!");
            }
            completeRegistration();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (mView != null) {
                mView.showException(spiceException);
            }
        }
    }
}
