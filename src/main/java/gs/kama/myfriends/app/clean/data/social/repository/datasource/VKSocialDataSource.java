/*
 * Adapts VKSocialActivity to ISocialDataSource: login and logout each start the activity,
 * subscribe one observer to the observable it returns, and pass its events to the base class
 * helpers, which notify subscribers of getObservable. A login with a token stores it under
 * SAVE_STATE_KEY_OAUTH_TOKEN before subscribers are told, while logout removes the stored token
 * before the activity even starts. Each handled event drops the activity subscription through
 * clearActivityObserver, so one run forwards at most one event.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

class VKSocialDataSource extends SocialDataSource implements ISocialDataSource {

    private static final String SAVE_STATE_KEY_OAUTH_TOKEN = "VkSocialNetwork.SAVE_STATE_KEY_OAUTH_TOKEN";

    /**
     * Observable of the activity run in progress, or null once an event was handled or the source
     * was cleared.
     */
    private Observable mActivityObservable;

    public VKSocialDataSource() {
        mNetworkType = SocialNetworkType.VK;
        mObservable = new MfObservable();
    }

    @Override
    public Observable getObservable() {
        return mObservable;
    }

    @Override
    public void login() {
        // Detaches a previous run first, so its late events cannot reach this source.
        clearActivityObserver();
        mActivityObservable = VKSocialActivity.createSocialLogin();
        mActivityObservable.addObserver(new SingleUpdateObserver<SocialData>() {

            @Override
            public void mfUpdate(Observable observable, SocialData socialData) {
                if (socialData != null) {
                    switch (socialData.getEventType()) {
                        case STATE_LOGIN_DONE:
                            // A done event without a token is treated as an error, and nothing is
                            // saved.
                            if (socialData.getAccessToken() != null) {
                                saveAccessToken(socialData);
                                onSdkLoginSuccess(socialData.getAccessToken());
                            } else {
                                onSdkError();
                            }
                            clearActivityObserver();
                            break;
                        // Cancel is forwarded as its own event, distinct from STATE_ERROR.
                        case STATE_LOGIN_CANCEL:
                            onSdkLoginCancel();
                            clearActivityObserver();
                            break;
                        case STATE_ERROR:
                            onSdkError();
                            clearActivityObserver();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void logout() {
        // The stored token is removed up front, so it is gone even if the logout later reports an
        // error.
        clearAccessToken();
        // Observers of the old activity run are removed here; the field itself is reassigned just
        // below.
        if(mActivityObservable != null) mActivityObservable.deleteObservers();

        mActivityObservable = VKSocialActivity.createSocialLogout();
        mActivityObservable.addObserver(new SingleUpdateObserver<SocialData>() {

            @Override
            public void mfUpdate(Observable observable, SocialData socialData) {
                if (socialData != null) {
                    switch (socialData.getEventType()) {
                        case STATE_ERROR:
                            onSdkError();
                            clearActivityObserver();
                            break;
                        case STATE_LOGOUT_DONE:
                            onSdkLogoutSuccess();
                            clearActivityObserver();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void clear() {
        // Detaches the activity subscription and every subscriber of this source's own observable.
        clearActivityObserver();
        if(mObservable != null) mObservable.deleteObservers();
    }

    private void clearActivityObserver() {
        if(mActivityObservable != null) {
            mActivityObservable.deleteObservers();
            mActivityObservable = null;
        }
    }

    private void saveAccessToken(SocialData data) {
        if(data != null && mSharedPreferences != null) {
            mSharedPreferences.edit().putString(SAVE_STATE_KEY_OAUTH_TOKEN, data.getAccessToken()).apply();
        }
    }

    private void clearAccessToken() {
        if(mSharedPreferences != null) {
            mSharedPreferences.edit().remove(SAVE_STATE_KEY_OAUTH_TOKEN).apply();
        }
    }
}
