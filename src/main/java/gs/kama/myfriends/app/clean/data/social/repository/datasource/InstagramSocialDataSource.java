/*
 * Instagram implementation of the login data source that keeps the obtained token in the inherited
 * mSharedPreferences. login reports a stored non-empty token at once. Otherwise it launches
 * InstagramSocialActivity and saves the returned token before reporting success. logout only
 * deletes the stored token, so the next login goes back through the activity. clear detaches the
 * activity listener and all observers of this source's observable.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

class InstagramSocialDataSource extends SocialDataSource implements ISocialDataSource {
    /**
     * Preferences key under which the access token is stored.
     */
    private static final String SAVE_STATE_KEY_AUTH_URL = "Instagram.KEY_AUTH_URL";
    private Observable mActivityObservable;

    public InstagramSocialDataSource() {
        mNetworkType = SocialNetworkType.INSTAGRAM;
        mObservable = new MfObservable();
    }

    @Override
    public Observable getObservable() {
        return mObservable;
    }

    @Override
    public void login() {
        // Detaches any listener left from an earlier login before this one starts.
        clearActivityObserver();

        // Without a preferences object nothing is read or stored, so every login opens the
        // activity; an empty stored string also falls through to the activity.
        if (mSharedPreferences != null
                && mSharedPreferences.getString(SAVE_STATE_KEY_AUTH_URL, null) != null) {

            String token = mSharedPreferences.getString(SAVE_STATE_KEY_AUTH_URL, null);

            if (token != null && !token.isEmpty()) {
                onSdkLoginSuccess(token);
                return;
            }
        }

        mActivityObservable = InstagramSocialActivity.createSocialLogin();
        mActivityObservable.addObserver(new SingleUpdateObserver<SocialData>() {
            @Override
            public void mfUpdate(Observable observable, SocialData data) {
                if (data != null) {
                    switch (data.getEventType()) {
                        case STATE_LOGIN_DONE:
                            String token = data.getAccessToken();
                            if (data.getAccessToken() != null) {
                                // Stored before success is reported, so the next login call can
                                // return the token without opening the activity.
                                saveAccessToken(data);
                                onSdkLoginSuccess(token);
                            } else {
                                onSdkError();
                            }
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
        clearAccessToken();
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

    private void saveAccessToken(SocialData data) {
        if (data != null && mSharedPreferences != null) {
            // apply() writes to disk asynchronously, but the in-memory preferences see the new
            // value at once.
            mSharedPreferences.edit().putString(SAVE_STATE_KEY_AUTH_URL, data.getAccessToken()).apply();
        }
    }

    private void clearAccessToken() {
        if (mSharedPreferences != null) {
            // Removing the key makes the check in login fail, so the activity is shown again.
            mSharedPreferences.edit().remove(SAVE_STATE_KEY_AUTH_URL).apply();
        }
    }
}
