/*
 * Runs a Facebook login inside a short-lived activity and hands the outcome back through an
 * observable. createSocialLogin creates the static observable, starts the activity from the
 * application context and returns the observable so the caller can subscribe. onCreate registers
 * the login callback and starts a publish-permission login. The SDK's result comes back through
 * onActivityResult into the callback manager. Each callback publishes one SocialData event, drops
 * the static observable and finishes the activity.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Arrays;

public class FacebookSocialActivity extends AppCompatActivity {

    private final static String KEY_PUBLISH_ACTIONS = "publish_actions";

    /**
     * Static so the activity instance started later can reach the observable that
     * createSocialLogin returned, since an Intent cannot carry it. It is set to null after the
     * first login outcome, which makes later notifyObserver calls do nothing.
     */
    private static MfObservable mObservable;
    private CallbackManager mCallbackManager;

    public static MfObservable createSocialLogin() {
        mObservable = new MfObservable();

        Context context = App.getAppContext();
        Intent intent = new Intent(context, FacebookSocialActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        return mObservable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCallbackManager = CallbackManager.Factory.create();

        // The callback must be registered before the login starts, so the result routed by
        // mCallbackManager has a receiver.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();

                        // A success whose token is missing still sends STATE_LOGIN_DONE, with a
                        // null token, and the listener decides how to treat it.
                        notifyObserver(new SocialData(SocialNetworkType.FACEBOOK,
                                    SocialData.EventType.STATE_LOGIN_DONE,
                                    accessToken != null ? accessToken.getToken() : null));

                        // Clean instance to avoid memory leak
                        mObservable = null;
                        // Close invisivble activity for facebook
                        FacebookSocialActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                        notifyObserver(new SocialData(SocialNetworkType.FACEBOOK,
                                SocialData.EventType.STATE_LOGIN_CANCEL, null));

                        // Clean instance to avoid memory leak
                        mObservable = null;
                        // Close invisivble activity for facebook
                        FacebookSocialActivity.this.finish();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        notifyObserver(new SocialData(SocialNetworkType.FACEBOOK,
                                SocialData.EventType.STATE_ERROR, null));

                        // Clean instance to avoid memory leak
                        mObservable = null;
                        // Close invisivble activity for facebook
                        FacebookSocialActivity.this.finish();
                    }
                });

        LoginManager.getInstance()
                .logInWithPublishPermissions(this, Arrays.asList(KEY_PUBLISH_ACTIONS));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what triggers the FacebookCallback registered in onCreate; without it
        // no outcome would ever be published.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void notifyObserver(SocialData data) {
        // Null once an outcome has been sent, so a second callback publishes nothing.
        if (mObservable != null) {
            mObservable.setChanged();
            mObservable.notifyObservers(data);
        }
    }
}
