/*
 * Adapts OdnoklassnikiSocialActivity to ISocialDataSource: login and logout each start the
 * activity, subscribe one observer to the observable it returns, and turn the activity's events
 * into calls on the base class helpers, which notify subscribers of getObservable. A successful
 * login stores the token under SAVE_OK_TOKEN in the base class preferences before subscribers hear
 * of it; a completed logout removes it after they are notified. mActivityObservable holds the
 * current activity subscription, and each handled event drops it through clearActivityObserver.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

class OdnoklassnikiSocialDataSource extends SocialDataSource implements ISocialDataSource {

    private static final String SAVE_OK_TOKEN = "OkSocialNetwork.TOKEN";

    /**
     * Observable of the activity run in progress, or null once an event was handled or clear was
     * called.
     */
    private Observable mActivityObservable;

    public OdnoklassnikiSocialDataSource() {
        mNetworkType = SocialNetworkType.ODNOKLASSNIKI;
        mObservable = new MfObservable();
    }

    @Override
    public Observable getObservable() {
        return mObservable;
    }

    @Override
    public void login() {
        // createSocialLogin itself deletes the observers of the previous static observable before
        // returning a fresh one.
        mActivityObservable = OdnoklassnikiSocialActivity.createSocialLogin();
        mActivityObservable.addObserver(new SingleUpdateObserver<SocialData>() {
                    @Override
                    public void mfUpdate(Observable observable, SocialData socialData) {
                        if (socialData != null) {
                            switch (socialData.getEventType()) {
                                // Only STATE_LOGIN_DONE and STATE_ERROR end the exchange; other
                                // events, STATE_LOGIN_CANCEL included, fall to default, are not
                                // forwarded and leave the subscription in place.
                                case STATE_LOGIN_DONE:
                                    String accessToken = socialData.getAccessToken();
                                    // A done event without a token is reported as an error, and
                                    // nothing is stored.
                                    if (socialData.getAccessToken() != null) {
                                        saveAccessToken(socialData);
                                        onSdkLoginSuccess(accessToken);
                                    } else {
                                        onSdkError();
                                    }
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
                }
        );
    }

    @Override
    public void logout() {
        // Drops any pending login subscription, so a late login result is not forwarded once
        // logout has started.
        clearActivityObserver();
        mActivityObservable = OdnoklassnikiSocialActivity.createSocialLogout();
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
                                    // Subscribers are notified before the stored token is removed.
                                    onSdkLogoutSuccess();
                                    clearAccessToken();
                                    clearActivityObserver();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void clear() {
        // Detaches both the activity subscription and every subscriber of this source's own
        // observable.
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
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            mSharedPreferences.edit().putString(SAVE_OK_TOKEN, data.getAccessToken()).apply();
        }
    }

    private void clearAccessToken() {
        if(mSharedPreferences != null) {
            mSharedPreferences.edit().remove(SAVE_OK_TOKEN).apply();
        }
    }
}
