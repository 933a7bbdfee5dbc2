/*
 * Base for the per-network data sources: opens the private "social_networks" preferences used for
 * storing tokens and wraps SDK outcomes into SocialData events tagged with mNetworkType.
 * Subclasses must set mNetworkType and mObservable in their constructors, because the helpers read
 * both when they fire.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

public class SocialDataSource {

    private static final String SHARED_PREFERENCES_NAME = "social_networks";

    protected SocialNetworkType mNetworkType;

    protected SharedPreferences mSharedPreferences;

    /**
     * Left null here; while it is null, every helper call is silently dropped.
     */
    protected MfObservable mObservable;

    public SocialDataSource () {
        // Uses the application context, so every subclass opens the same preferences file; the two
        // token-saving subclasses keep their tokens under separate keys.
        mSharedPreferences = App.getAppContext()
                .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    protected void onSdkLoginSuccess(String accessToken) {
        notifyObserver(new SocialData(mNetworkType, SocialData.EventType.STATE_LOGIN_DONE, accessToken));
    }

    protected void onSdkError() {
        notifyObserver(new SocialData(mNetworkType, SocialData.EventType.STATE_ERROR));
    }

    protected void onSdkLoginCancel() {
        notifyObserver(new SocialData(mNetworkType, SocialData.EventType.STATE_LOGIN_CANCEL));
    }

    protected void onSdkLogoutSuccess() {
        notifyObserver(new SocialData(mNetworkType, SocialData.EventType.STATE_LOGOUT_DONE));
    }

    private void notifyObserver(SocialData data) {
        // setChanged comes first because java.util.Observable skips notification unless the
        // changed flag is set; notifyObservers clears the flag again.
        if(mObservable != null) {
            mObservable.setChanged();
            mObservable.notifyObservers(data);
        }
    }

}
