/*
 * Performs Google sign-in or sign-out inside a short-lived activity and reports the outcome as
 * SocialData events on a static observable. createSocialLogin and createSocialLogout each replace
 * that observable, start the activity with an ACTION extra and return the observable. onCreate
 * builds an auto-managed GoogleApiClient and dispatches on the extra. Login launches the sign-in
 * intent, takes the server auth code from the result and exchanges it over HTTPS for an access
 * token, posting the outcome back to the main thread; logout calls signOut and reports its status.
 */
package gs.kama.myfriends.app.clean.data.social.repository.datasource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.clean.data.social.repository.datasource.entity.SocialData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.io.IOException;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSocialActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Form field names and values for the authorization code exchange posted to
     * GOOGLE_OAUTH_VALIDATE_URL in getAccessToken.
     */
    private static final String AUTHORIZATION_CODE = "authorization_code";
    private static final String CONTETN_TYPE_MASK = "application/x-www-form-urlencoded";
    private static final String HEADER_CONTETN_TYPE = "Content-Type";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String GRANT_TYPE = "grant_type";
    private static final String CODE = "code";

    /**
     * Intent extra that tells onCreate whether this instance signs in or signs out.
     */
    private static final String ACTION = "action";
    private static final String ACTION_LOGIN = "action_login";
    private static final String ACTION_LOGOUT = "action_logout";

    private static final String GOOGLE_OAUTH_VALIDATE_URL = "https://www.googleapis.com/oauth2/v4/token";
    /**
     * Request code passed to startActivityForResult in getIdToken and matched in onActivityResult.
     */
    private static final int RC_GET_TOKEN = 9002;

    /**
     * Static because the instance created by startActivity has no other way to reach the
     * observable returned to the caller; each create method replaces it.
     */
    private static MfObservable mObservable;
    private GoogleApiClient mGoogleApiClient;
    private String mAction;


    public static Observable createSocialLogin() {
        // Observers of a previous run are detached first, so a caller still subscribed to an
        // earlier login or logout receives nothing from this one.
        if (mObservable != null) {
            mObservable.deleteObservers();
        }
        mObservable = new MfObservable();

        Context context = App.getAppContext();
        Intent intent = new Intent(context, GoogleSocialActivity.class);
        // NEW_TASK is needed because the application context, not an activity, starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ACTION, ACTION_LOGIN);

        context.startActivity(intent);

        return mObservable;
    }

    public static Observable createSocialLogout() {
        if (mObservable != null) {
            mObservable.deleteObservers();
        }
        mObservable = new MfObservable();

        Context context = App.getAppContext();
        Intent intent = new Intent(context, GoogleSocialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ACTION, ACTION_LOGOUT);

        context.startActivity(intent);

        return mObservable;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure sign-in to request a server auth code and the user's email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.gplus_app_id))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // By this point the client is built with enableAutoManage, which connects it along with
        // this activity's lifecycle and sends connection failures to onConnectionFailed; both
        // getIdToken and logout use it.
        mAction = getIntent().getStringExtra(ACTION);
        if (mAction.equals(ACTION_LOGIN)) {
            getIdToken();
        } else if (mAction.equals(ACTION_LOGOUT)) {
            logout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only a successful result for RC_GET_TOKEN continues to the token exchange; any other request
     * code or a failed sign-in publishes STATE_ERROR and finishes here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...)
        if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                // Present because the sign-in options called requestServerAuthCode with the same
                // client id that getAccessToken sends.
                String authCode = acct.getServerAuthCode();

                getAccessToken(authCode);
                // Returning skips the error path below; the activity stays open until the
                // asynchronous exchange finishes it.
                return;
            }
        }

        // default case
        notifyError();
        finish();
    }

    /**
     * Posts an authorization_code grant to the token endpoint as a form body, with the client id
     * and secret read from resources. enqueue runs the call off the main thread, so both callbacks
     * post their notification to the main looper and then finish the activity.
     */
    public void getAccessToken(String authCode) {
        OkHttpClient client = new OkHttpClient();

        RequestBody requestBody = new FormEncodingBuilder()
                .add(GRANT_TYPE, AUTHORIZATION_CODE)
                .add(CLIENT_ID, getString(R.string.gplus_app_id))
                .add(CLIENT_SECRET, getString(R.string.gplus_secret_key))
                .add(CODE, authCode)
                .build();

        Request request = new Request.Builder()
                .url(GOOGLE_OAUTH_VALIDATE_URL)
                .header(HEADER_CONTETN_TYPE, CONTETN_TYPE_MASK)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                notifyErrorOnMainLoop();
                GoogleSocialActivity.this.finish();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The token stays null if the body is not JSON or has no access_token key, because
                // JSONObject.get throws JSONException for a missing key; for example a reply of
                // {"error":"invalid_grant"} ends in STATE_ERROR.
                String token = null;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    token = jsonObject.get(ACCESS_TOKEN).toString();

                } catch (JSONException e) {
                    // Do nothing, token already null
                }

                if (token != null) {
                    notifySuccessOnMainLoop(token);
                } else {
                    notifyErrorOnMainLoop();
                }

                GoogleSocialActivity.this.finish();
            }
        });
    }

    /**
     * Opens the Google sign-in screen; its result returns to onActivityResult under RC_GET_TOKEN.
     */
    private void getIdToken() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    /**
     * Signs out asynchronously; the callback reports the status and then closes the activity.
     */
    private void logout() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        handleLogoutResult(status);
                        GoogleSocialActivity.this.finish();
                    }
                });
    }

    /**
     * Called by the auto-managed client when it cannot connect, and reported as an error whichever
     * action was requested.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        notifyObserver(new SocialData(SocialNetworkType.GOOGLE, SocialData.EventType.STATE_ERROR));
        finish();
    }

    /**
     * A successful sign-out becomes STATE_LOGOUT_DONE, any failure STATE_ERROR.
     */
    private void handleLogoutResult(Status status) {
        if (status.isSuccess()) {
            notifyObserver(new SocialData(SocialNetworkType.GOOGLE, SocialData.EventType.STATE_LOGOUT_DONE));
        } else {
            notifyObserver(new SocialData(SocialNetworkType.GOOGLE, SocialData.EventType.STATE_ERROR));
        }
    }

    /**
     * Posting to a Handler on the main looper makes observers run on the main thread even when
     * called from the OkHttp callback thread.
     */
    private void runOnMainLooper(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    private void notifySuccessOnMainLoop(String accessToken) {
        runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                notifyObserver(new SocialData(SocialNetworkType.GOOGLE,
                        SocialData.EventType.STATE_LOGIN_DONE, accessToken));
            }
        });
    }

    private void notifyErrorOnMainLoop() {
        runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                notifyError();
            }
        });
    }

    private void notifyError() {
        notifyObserver(new SocialData(SocialNetworkType.GOOGLE, SocialData.EventType.STATE_ERROR));
    }

    /**
     * setChanged must come before notifyObservers, because Observable only notifies when it is
     * marked changed; nothing happens when no observable was created.
     */
    private void notifyObserver(SocialData data) {
        if (mObservable != null) {
            mObservable.setChanged();
            mObservable.notifyObservers(data);
        }
    }
}
