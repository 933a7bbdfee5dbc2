/*
 * Facebook implementation of the login data source, reporting results through the inherited onSdk
 * methods. login reuses a token the SDK already holds; otherwise it launches
 * FacebookSocialActivity and listens on the observable that call returns, translating its events
 * into success, cancel or error. logout completes synchronously. clear detaches both the activity
 * listener and every observer of this source's own observable.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

class FacebookSocialDataSource extends SocialDataSource implements ISocialDataSource {

    /**
     * Observable returned by FacebookSocialActivity for the login in progress; null when none is
     * pending or after an outcome was handled.
     */
    private Observable mActivityObservable;

    public FacebookSocialDataSource() {
        mObservable = new MfObservable();
        mNetworkType = SocialNetworkType.FACEBOOK;
    }

    @Override
    public Observable getObservable() {
        return mObservable;
    }

    @Override
    public void login() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // A token cached by the SDK from an earlier login is reported at once, with no activity
        // shown.
        if (accessToken != null) {
            onSdkLoginSuccess(accessToken.getToken());

        } else {
            // Login runs in a secondary activity that is closed right after the result arrives
            mActivityObservable = FacebookSocialActivity.createSocialLogin();
            mActivityObservable.addObserver(new SingleUpdateObserver<SocialData>() {
                @Override
                public void mfUpdate(Observable observable, SocialData data) {
                    if (data != null) {
                        switch (data.getEventType()) {
                            case STATE_LOGIN_DONE:
                                String token = data.getAccessToken();
                                if (token != null) {
                                    onSdkLoginSuccess(token);
                                } else {
                                    // A STATE_LOGIN_DONE without a token is treated as an error.
                                    onSdkError();
                                }
                                // Each outcome removes the listener and forgets the observable, so
                                // nothing more from that activity reaches this source.
                                clearActivityObserver();
                                break;
                            case STATE_LOGIN_CANCEL:
                                onSdkLoginCancel();
                                clearActivityObserver();
                                break;
                            case STATE_ERROR:
                                onSdkError();
                                clearActivityObserver();
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
        onSdkLogoutSuccess();
    }

    @Override
    public void clear() {
        clearActivityObserver();
        if (mObservable != null) {
            mObservable.deleteObservers();
        }
    }

    private void clearActivityObserver() {
        if (mActivityObservable != null) {
            mActivityObservable.deleteObservers();
            mActivityObservable = null;
        }
    }
}
