/*
 * Talks to the call server over Retrofit for three operations: setting call permissions, fetching
 * permission status, and logging in. Each method logs the request, creates an MfObservable, fires
 * an asynchronous call and returns the observable at once. The callback later notifies the
 * server's result, or null on any failure, so the error detail is dropped. Login goes to a
 * separate base URL and so uses its own RestAdapter. The interface's cache and database operations
 * are not served here and throw UnsupportedOperationException.
 */
package gs.kama.myfriends.app.clean.data.calls.datasource;

import android.util.Base64;
import android.util.Log;

import com.pushwoosh.Pushwoosh;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;
import gs.kama.myfriends.app.api.model.calls.CallStateResult;
import gs.kama.myfriends.app.api.model.calls.LoginStateResult;
import gs.kama.myfriends.app.api.model.calls.PutCallStateResult;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.CallApiService;
import gs.kama.myfriends.app.calls.CallData;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.ArrayList;
import java.util.Observable;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

class CloudCallsDataSource implements ICallsDataSource {

    private static final String TAG = "evtatro REST";
    private static final String ANDROID_PLATFORM_ID = "ANDROID";
    /**
     * Both URLs are read from string resources when the class is initialized, so the app context
     * must already be available at that point.
     */
    private static final String CALL_SERVER_URL = App.getAppContext().getResources().getString(R.string.call_server_url);
    private static final String CALL_SERVER_LOGIN_URL = App.getAppContext().getResources().getString(R.string.call_server_login_url);

    RestAdapter mCallRestAdapter;
    RestAdapter mLoginRestAdapter;

    /**
     * Both adapters use the default converter and each gets its own
     * CallServerApiRequestInterceptor; only the base URL differs.
     */
    public CloudCallsDataSource() {
        mCallRestAdapter = NetworkService.createThirdPartyRestAdapter(
                CALL_SERVER_URL,
                NetworkService.createDefaultConverter(),
                new CallServerApiRequestInterceptor());

        mLoginRestAdapter = NetworkService.createThirdPartyRestAdapter(
                CALL_SERVER_LOGIN_URL,
                NetworkService.createDefaultConverter(),
                new CallServerApiRequestInterceptor());
    }

    @Override
    public Observable setCallPermissions(long ourId, long opponentId, String state) {
        Log.d(TAG, "<<< REST call setCallPermissions userId:" + ourId +
                " targetId:" + opponentId + " permissions:" + state);
        final MfObservable observable = new MfObservable();
        // A service proxy is created from the adapter on each call rather than cached.
        mCallRestAdapter.create(CallApiService.class).setCallPermissions(ourId, opponentId, state, new Callback<PutCallStateResult>() {
            @Override
            public void success(PutCallStateResult putCallStateResult, Response response) {
                Log.d(TAG, "<<< REST get setCallPermissions result:" + putCallStateResult.toString());
                observable.setChanged();
                observable.notifyObservers(putCallStateResult);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "<<< REST get setCallPermissions ERROR!");
                observable.setChanged();
                // Failure is reported as null and the RetrofitError is discarded, so observers
                // cannot tell why the call failed.
                observable.notifyObservers(null);
            }
        });
        return observable;
    }

    @Override
    public Observable requestCallPermissionsStatus(String token, String platformId, String appVersion,
                                                    long userId, long opponentUserId) {
        Log.d(TAG, "<<< REST call requestCallPermissionsStatus pushToken:" + token +
                " platformId:" + platformId + " appId:" + appVersion + " userId:" + userId + " deviceId:" + opponentUserId);

        // The push token is sent Base64-encoded with NO_WRAP so no line breaks enter the
        // parameter; for example, abc becomes YWJj. A null token throws here, before any request
        // is made.
        final String encodedToken = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
        final MfObservable observable = new MfObservable();
        mCallRestAdapter.create(CallApiService.class).getCallsState(
                encodedToken, platformId, appVersion, userId, opponentUserId, new Callback<CallStateResult>() {
            @Override
            public void success(CallStateResult callStateResult, Response response) {
                Log.d(TAG, "<<< REST get requestCallPermissionsStatus result:" + callStateResult.toString());
                observable.setChanged();
                observable.notifyObservers(callStateResult);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "<<< REST get requestCallPermissionsStatus ERROR!");
                observable.setChanged();
                observable.notifyObservers(null);
            }
        });
        return observable;
    }

    @Override
    public Observable onLogin(String login) {
        Log.d(TAG, "<<< REST call onLogin userId:" + login);
        final MfObservable observable = new MfObservable();
        // Sends the fixed platform id and app version with the login, plus the Android id,
        // advertising id and Pushwoosh hardware id, all read at call time.
        mLoginRestAdapter.create(CallApiService.class).onLogin(ANDROID_PLATFORM_ID, "1.8.4.813",
                login, SystemInfoUtils.getAndroidId(App.getAppContext()), SystemInfoUtils.getAdvertismentId(),
                        Pushwoosh.getInstance().getHwid(), new Callback<LoginStateResult>() {
            @Override
            public void success(LoginStateResult loginStateResult, Response response) {
                Log.d(TAG, "<<< REST call onLogin result:" + loginStateResult.toString());
                observable.setChanged();
                observable.notifyObservers(loginStateResult);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "<<< REST get onLogin ERROR!");
                observable.setChanged();
                observable.notifyObservers(null);
            }
        });
        return observable;
    }

    @Override
    public Observable saveCallStateResult(CallStateResult callStateResult) {
        // CallsRepository sends this to the memory cache source instead.
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public Observable updatePermissionForUser(long userId, ArrayList<String> permissions) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public Observable getCallPermissionStatusForUser(long userId) {
        throw new UnsupportedOperationException("no implementation");
    }

    @Override
    public void callDidEnded(CallData callData) {
        // CallsRepository sends ended calls to the database source, so this method is not reached
        // through it.
        throw new UnsupportedOperationException("no implementation");
    }
}
