/*
 * Keeps the push registration token in private preferences and reports it to the profile API. A
 * token refresh stores the new token and then starts registration. Registration runs on an
 * AsyncTask that first registers the device and, when subscribing, sends the stored token.
 * Unregistration likewise unsubscribes the device off the main thread. The KEY_ constants name
 * fields of incoming push data, such as action and messageType.
 */
package gs.kama.myfriends.app.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;
import gs.kama.myfriends.app.util.AccountUtils;

public abstract class Fcm {
    public static final String TAG = "FCM";

    public static final String KEY_ACTION = "action";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "messageType";
    public static final String KEY_IMAGE_URL = "imageUrl";

    public static final String KEY_NO_CLEAR_NOTIFY = "noclearnotify";
    public static final String KEY_VIBRATE = "vibrate";
    public static final String KEY_SOUND = "sound";

    public static final String KEY_FOLLOWER_ID = "followerId";
    public static final String KEY_OPPONENT_ID = "opponentId";
    public static final String KEY_ACTIVITY_ID = "activityId";
    public static final String KEY_GOLDMARKET_ID = "goldmarketId";
    public static final String KEY_BONUS_ID = "bonusId";
    public static final String KEY_CONTEST_ID = "contestId";

    public static final String KEY_GOTO = "goto";
    public static final String KEY_DEEP_LINK = "deepLink";
    public static final String KEY_FORCE = "force";

    /**
     * Same as register(context, true), which needs a stored token or the background task skips.
     */
    public static void register(Context context) {
        registerInBackground(context, true);
    }

    public static void register(Context context, boolean subscribe) {
        registerInBackground(context, subscribe);
    }

    public static void unregister() {
        unregisterInBackground();
    }

    /**
     * Stores the new token before registering, so registerInBackground finds it on its check.
     */
    public static void onTokenRefresh(Context context, String registrationId) {
        subscribeInBackground(context, true, registrationId);
    }

    private static final String PREF_REGISTRATION_ID = "prefRegistrationId";
    private static final String PREF_REGISTERED_VERSION = "prefRegisteredVersion";

    /**
     * Returns an empty string, never null, when no token has been stored.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getFcmPreferences(context);
        String registrationId = prefs.getString(PREF_REGISTRATION_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }

        return registrationId;
    }

    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getFcmPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_REGISTRATION_ID, regId);
        editor.putInt(PREF_REGISTERED_VERSION, 813);
        // commit writes synchronously before returning.
        editor.commit();
    }

    private static SharedPreferences getFcmPreferences(Context context) {
        return context.getSharedPreferences(Fcm.TAG, Context.MODE_PRIVATE);
    }

    /**
     * The token is stored even when subscribe is false; only the registration step depends on the
     * flag.
     */
    private static void subscribeInBackground(final Context context, final boolean subscribe, final String token) {
        storeRegistrationId(context, token);
        if (subscribe) {
            registerInBackground(context, true);
        }
    }

    private static void registerInBackground(final Context context, final boolean subscribe) {
        // Blocked users skip registration entirely, before any thread is started.
        if (ProfileWrapper.isBlocked()) {
            Log.v(Fcm.TAG, "Registration skipped, user is blocked");
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String regid = Fcm.getRegistrationId(context);
                // With subscribe true an empty token aborts; with subscribe false the task still
                // registers the device without a token.
                if (TextUtils.isEmpty(regid) && subscribe) {
                    Log.w(Fcm.TAG, "Skip registration, registration id not found. Please subscribe first.");
                    return null;
                }
                // Exceptions from the network calls are logged and swallowed, so callers get no
                // failure signal.
                try {
                    if (!registerAndSubscribeDevice(regid, subscribe)) {
                        Log.w(Fcm.TAG, "Registration failed.");
                        return null;
                    }

                    Log.i(TAG, "Registration completed with id: " + regid + ", user=" + AccountUtils.getCurrentUserId());
                } catch (Exception e) {
                    Log.e(TAG, "Fcm registration failed.", e);
                }
                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * Runs off the main thread and reports its result only through the log.
     */
    private static void unregisterInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (!unsubscribeUser()) {
                        Log.w(TAG, "Un-registration failed.");
                        return null;
                    }
                    Log.i(TAG, "Un-registration completed.");
                } catch (Exception e) {
                    Log.e(TAG, "Fcm un-registration failed.", e);
                }
                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * Makes two calls: registerDevice with a freshly built Device, then subscribeDevice with the
     * token, but only when subscribing. A false first result stops before the subscribe call.
     */
    private static boolean registerAndSubscribeDevice(String regId, boolean subscribe) {
        ProfileApiService api = NetworkService.createDefaultRestAdapter().create(ProfileApiService.class);
        // Unboxing result throws NullPointerException if the call yields null; the caller's catch
        // logs it as a failed registration.
        Boolean result = api.registerDevice(new ProfileBody.Device()).get();
        if (!result) {
            Log.w(TAG, "Cannot register device.");
            return false;
        }

        if (!subscribe) {
            return true;
        }

        ProfileBody.Device device = new ProfileBody.Device();
        device.setSubscriptionId(regId);
        return api.subscribeDevice(device).get();
    }

    /**
     * Sends a freshly built Device with no token set; unboxing a null result to boolean throws,
     * and unregisterInBackground catches and logs that.
     */
    private static boolean unsubscribeUser() {
        ProfileApiService api = NetworkService.createDefaultRestAdapter().create(ProfileApiService.class);
        return api.unsubscribeDevice(new ProfileBody.Device()).get();
    }

}
