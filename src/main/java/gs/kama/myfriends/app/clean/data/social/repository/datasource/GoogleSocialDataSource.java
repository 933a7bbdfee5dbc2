/*
 * Google implementation of the login data source, driving GoogleSocialActivity for both login and
 * logout. Each call detaches observers from the previous activity observable, starts the activity
 * for the requested action and subscribes to the new observable. Its events are translated into
 * the inherited onSdk callbacks, and each handled outcome then removes that listener. clear
 * detaches the activity listener and all observers of this source's own observable.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

class GoogleSocialDataSource extends SocialDataSource implements ISocialDataSource {

    /**
     * Observable of the most recent GoogleSocialActivity run; null after an outcome has been
     * handled or after clear.
     */
    private Observable mActivityObservable;

    public GoogleSocialDataSource() {
        mObservable = new MfObservable();
        mNetworkType = SocialNetworkType.GOOGLE;
    }

    @Override
    public Observable getObservable() {
        return mObservable;
    }

    @Override
    public void login() {
        // Detaches the listener of an earlier run that never reported an outcome, so it cannot
        // react to this run's events.
        if (mActivityObservable != null) {
            mActivityObservable.deleteObservers();
        }

        mActivityObservable = GoogleSocialActivity.createSocialLogin();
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
                                // A login reported as done without a token counts as an error.
                                onSdkError();
                            }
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

    @Override
    public void logout() {
        // Same detaching as in login, so a pending login listener cannot receive the logout
        // events.
        if (mActivityObservable != null) {
            mActivityObservable.deleteObservers();
        }

        mActivityObservable = GoogleSocialActivity.createSocialLogout();
        // The logout listener reacts only to STATE_ERROR and STATE_LOGOUT_DONE; any other event
        // type is ignored and leaves the listener attached.
        mActivityObservable.addObserver(new SingleUpdateObserver<SocialData>() {
            @Override
            public void mfUpdate(Observable observable, SocialData data) {
                if (data != null) {
                    switch (data.getEventType()) {
                        case STATE_ERROR:
                            onSdkError();
                            clearActivityObserver();
                            break;
                        case STATE_LOGOUT_DONE:
                            onSdkLogoutSuccess();
                            clearActivityObserver();
                            break;
                    }
                }
            }
        });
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
