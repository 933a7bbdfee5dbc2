/*
 * Runs VK login or logout inside a short-lived activity and reports the outcome as SocialData
 * events on a shared static observable. createSocialLogin and createSocialLogout replace that
 * observable, start this activity with an action extra and return the observable for the caller to
 * subscribe to. onCreate initializes the SDK and dispatches on the extra. Logout, and login with
 * an existing session, report and finish at once; a fresh login returns through onActivityResult,
 * whose callback reports and finishes.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Observable;

public class VKSocialActivity extends AppCompatActivity {

    private static final String ACTION = "action";

    private static final String ACTION_LOGIN = "action_login";

    private static final String ACTION_LOGOUT = "action_logout";

    /**
     * Static so the system-created activity can reach the observable handed out by the factory
     * methods; each factory call detaches the previous observers and replaces it.
     */
    private static MfObservable mObservable;

    private static final String[] PERMISSIONS = {"email", "photos", "wall"};

    private static final String API_VERSION = "5.21";

    public static Observable createSocialLogin() {

        if(mObservable != null) mObservable.deleteObservers();
        mObservable = new MfObservable();

        final Context appContext = App.getAppContext();
        Intent intent = new Intent(appContext, VKSocialActivity.class);
        // NEW_TASK is required when starting an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ACTION, ACTION_LOGIN);
        appContext.startActivity(intent);

        return mObservable;
    }

    public static Observable createSocialLogout() {

        if(mObservable != null) mObservable.deleteObservers();
        mObservable = new MfObservable();

        final Context appContext = App.getAppContext();
        Intent intent = new Intent(appContext, VKSocialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ACTION, ACTION_LOGOUT);
        appContext.startActivity(intent);

        return mObservable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization runs before the recreation check, so the SDK is set up again when the
        // activity is rebuilt while a login is pending.
        VKSdk.customInitialize(this, getResources().getInteger(R.integer.vk_app_id), API_VERSION);
        if(savedInstanceState != null) return;
        String action = getIntent().getStringExtra(ACTION);
        if(action.equals(ACTION_LOGIN)) {
            login();
        } else if (action.equals(ACTION_LOGOUT)) {
            logout();
        }
    }

    private void login() {
        // An existing session is reused: its current token is reported as a login without showing
        // any SDK screen.
        if (VKSdk.isLoggedIn()){
            VKAccessToken token = VKAccessToken.currentToken();
            notifyObserver(new SocialData(SocialNetworkType.VK, SocialData.EventType.STATE_LOGIN_DONE, token.accessToken));
            finish();
        } else {
            // The activity stays open; the result arrives in onActivityResult.
            VKSdk.login(this, PERMISSIONS);
        }
    }

    private void logout() {
        // Logout is reported as done right after the SDK call; this path sends no error event.
        VKSdk.logout();
        notifyObserver(new SocialData(SocialNetworkType.VK, SocialData.EventType.STATE_LOGOUT_DONE));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // A success callback with no token is reported as STATE_ERROR.
                if(res != null) {
                    notifyObserver(new SocialData(SocialNetworkType.VK, SocialData.EventType.STATE_LOGIN_DONE, res.accessToken));
                } else {
                    notifyObserver(new SocialData(SocialNetworkType.VK, SocialData.EventType.STATE_ERROR));
                }
                VKSocialActivity.this.finish();
            }

            @Override
            public void onError(VKError error) {
                SocialData.EventType eventType = SocialData.EventType.STATE_ERROR;
                // Only VK_CANCELED maps to STATE_LOGIN_CANCEL; a null error or any other code
                // stays STATE_ERROR.
                if(error != null && error.errorCode == VKError.VK_CANCELED) {
                    eventType = SocialData.EventType.STATE_LOGIN_CANCEL;
                }
                notifyObserver(new SocialData(SocialNetworkType.VK, eventType));
                VKSocialActivity.this.finish();
            }
        });
    }

    private void notifyObserver(SocialData data) {
        if(mObservable != null) {
            mObservable.setChanged();
            mObservable.notifyObservers(data);
        }
    }

}
