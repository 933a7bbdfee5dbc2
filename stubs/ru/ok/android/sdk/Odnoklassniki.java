// Stand-in for ru.ok.android.sdk.Odnoklassniki (Odnoklassniki Android SDK, not served by any registry).
package ru.ok.android.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.util.OkAuthType;

/**
 * Sign-in stand-in: there is no sign-in service, so a sign-in request comes back to the activity
 * at once as cancelled. A result that carries an "access_token" extra with RESULT_OK (as a test
 * may hand to the activity) is reported as signed in with that token.
 */
public class Odnoklassniki {
    public static final int OK_AUTH_REQUEST_CODE = 22890;
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String ERROR_CANCELLED = "Авторизация была отменена";

    private static Odnoklassniki sInstance;

    private Odnoklassniki() {
    }

    public static synchronized Odnoklassniki createInstance(Context context, String appId, String appKey) {
        if (sInstance == null) {
            sInstance = new Odnoklassniki();
        }
        return sInstance;
    }

    public void requestAuthorization(Activity activity, String redirectUri, OkAuthType authType, String... scopes) {
        PendingIntent result = activity.createPendingResult(OK_AUTH_REQUEST_CODE, new Intent(),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        if (result == null) {
            // no activity manager to route the answer (as under Robolectric): the caller delivers it
            return;
        }
        try {
            result.send(Activity.RESULT_CANCELED);
        } catch (PendingIntent.CanceledException ignored) {
            // the activity is gone, so nobody waits for the answer
        }
    }

    public boolean isActivityRequestOAuth(int requestCode) {
        return requestCode == OK_AUTH_REQUEST_CODE;
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        String token = data == null ? null : data.getStringExtra(KEY_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            listener.onError(ERROR_CANCELLED);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ACCESS_TOKEN, token);
        } catch (JSONException e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onSuccess(json);
    }

    /** No token is kept here: the app keeps the one it was handed. */
    public void clearTokens() {
    }
}
