/*
 * Runs Odnoklassniki login or logout inside a short-lived activity and reports the outcome as
 * SocialData events. A caller invokes createSocialLogin or createSocialLogout, which replaces the
 * shared static observable, starts this activity with an action extra and returns that observable
 * for the caller to subscribe to. onCreate builds the SDK client from string resources and
 * dispatches on the extra. Login hands off to the SDK, whose result comes back through
 * onActivityResult into onSuccess or onError; logout clears tokens and reports at once. Every
 * event goes through notifyObserver on the static observable, so subscribers of an earlier factory
 * call stop hearing events once a new call is made.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.util.OkAuthType;

public class OdnoklassnikiSocialActivity extends AppCompatActivity implements OkListener {

    private static final String ACTION = "action";

    private static final String ACTION_LOGIN = "action_login";

    private static final String ACTION_LOGOUT = "action_logout";

    private static final String ERROR_REASON_AUTH_CANCELLED = "Авторизация была отменена";

    private static final String JSON_TOKEN = "access_token";

    /**
     * Static so that the activity instance, which the system creates, can reach the observable
     * handed out by the factory methods; each factory call detaches the previous observers and
     * replaces it.
     */
    private static MfObservable mObservable;

    private Odnoklassniki mOdnoklassniki;

    private String mRedirectUri;

    private String mAppId;

    private String mPublicKey;

    private static final String[] PERMISSIONS = {"VALUABLE_ACCESS", "PHOTO_CONTENT", "LONG_ACCESS_TOKEN"
    };

    public static Observable createSocialLogin() {

        if(mObservable != null) mObservable.deleteObservers();
        mObservable = new MfObservable();

        final Context appContext = App.getAppContext();
        Intent intent = new Intent(appContext, OdnoklassnikiSocialActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from another activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ACTION, ACTION_LOGIN);
        appContext.startActivity(intent);

        return mObservable;
    }

    public static Observable createSocialLogout() {

        if(mObservable != null) mObservable.deleteObservers();
        mObservable = new MfObservable();

        final Context appContext = App.getAppContext();
        Intent intent = new Intent(appContext, OdnoklassnikiSocialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ACTION, ACTION_LOGOUT);
        appContext.startActivity(intent);

        return mObservable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRedirectUri = String.format("okauth://%s", AppContext.getApplication().getString(R.string.ok_auth_host));
        mAppId = AppContext.getApplication().getString(R.string.ok_app_id);
        mPublicKey = AppContext.getApplication().getString(R.string.ok_public_key);

        // The client is created before the recreation check, so onActivityResult still has it
        // after the activity is rebuilt.
        mOdnoklassniki = Odnoklassniki.createInstance(App.getAppContext(), mAppId, mPublicKey);

        // Both factories set this extra. An unknown value matches neither branch, and the activity
        // stays open doing nothing.
        // On recreation the pending authorization result is still delivered to onActivityResult.
        if (savedInstanceState != null) return;
        String action = getIntent().getStringExtra(ACTION);
        if (action.equals(ACTION_LOGIN)) {
            login();
        } else if (action.equals(ACTION_LOGOUT)) {
            logout();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request the SDK recognizes as its OAuth request is passed on, with this activity
        // as the listener that receives onSuccess or onError.
        if (mOdnoklassniki.isActivityRequestOAuth(requestCode)) {
            mOdnoklassniki.onAuthActivityResult(requestCode, resultCode, data, this);
        }
        // Finishes after any result, OAuth or not; login itself never finishes the activity, so
        // the login flow ends here.
        finish();
    }

    /**
     * A response without an access_token entry makes getString throw and is reported as
     * STATE_ERROR rather than as a login with no token.
     */
    @Override
    public void onSuccess(JSONObject json) {
        String accessToken;
        try {
            accessToken = json.getString(JSON_TOKEN);
        } catch (JSONException e) {
            notifyObserver(new SocialData(SocialNetworkType.ODNOKLASSNIKI, SocialData.EventType.STATE_ERROR));
            return;
        }
        notifyObserver(new SocialData(SocialNetworkType.ODNOKLASSNIKI, SocialData.EventType.STATE_LOGIN_DONE, accessToken));
    }

    @Override
    public void onError(String err) {
        // Only an error text exactly equal to ERROR_REASON_AUTH_CANCELLED counts as a cancel; any
        // other text, or null, is reported as STATE_ERROR.
        if(ERROR_REASON_AUTH_CANCELLED.equals(err)) {
            notifyObserver(new SocialData(SocialNetworkType.ODNOKLASSNIKI, SocialData.EventType.STATE_LOGIN_CANCEL));
        } else {
            notifyObserver(new SocialData(SocialNetworkType.ODNOKLASSNIKI, SocialData.EventType.STATE_ERROR));
        }
    }

    private void login() {
        if (mOdnoklassniki != null) {
            // Starts SDK authorization with any auth type; the activity stays open until the
            // result reaches onActivityResult.
            mOdnoklassniki.requestAuthorization(this, mRedirectUri, OkAuthType.ANY, PERMISSIONS);
        }
    }

    private void logout() {
        if (mOdnoklassniki != null) {
            // Logout needs no UI: tokens are cleared, STATE_LOGOUT_DONE is sent and the activity
            // finishes within the same onCreate pass.
            mOdnoklassniki.clearTokens();
            notifyObserver(new SocialData(SocialNetworkType.ODNOKLASSNIKI, SocialData.EventType.STATE_LOGOUT_DONE));
        }
        finish();
    }

    private void notifyObserver(SocialData data) {
        // With no observable, events are dropped. setChanged is needed because
        // java.util.Observable ignores notifyObservers unless the changed flag is set.
        if(mObservable != null) {
            mObservable.setChanged();
            mObservable.notifyObservers(data);
        }
    }

}
