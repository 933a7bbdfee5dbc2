/*
 * Coordinates the app's calling feature as a single shared instance. init builds call credentials
 * from a profile, or from the last values it cached when no profile is given, sets up the calls
 * interactor and creates the MFCallService. The lifecycle methods tear that service down or drop
 * its connection. The permission methods relay interactor results through fresh observables. Until
 * init has run with calls enabled, the interactor-dependent methods and the service-dependent
 * methods do nothing or emit null. As the service's status listener, it forwards call start and
 * end events to the interactor.
 */
package gs.kama.myfriends.app.calls;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;
import gs.kama.myfriends.app.api.model.calls.PutCallStateResult;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.calls.CallsInteractor;
import gs.kama.myfriends.app.clean.domain.calls.ICallsInteractor;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.FormatterUtils;

import java.util.Observable;

public class CallHelper implements ICallStatusListener {
    private final static String TAG = "evtatro CallHelper";
    /**
     * Глобальный ИД платформы на Android
     */
    private static final String PLATFORM_ANDROID = "ANDROID";
    private static final String ID = "ID:";
    /**
     * Zero serves as the "no id" marker: a failed id parse, an empty cache, and rejected call or
     * permission arguments.
     */
    private static final long ID_UNSET = 0;
    private static final String NAME_UNKNOWN = "unknown";

    private MFCallService mCallService;
    private ICallsInteractor mCallsInteractor;

    /**
     * Stays null until init runs with calls enabled; startCallService and
     * requestCallPermissionsStatus check it.
     */
    private CallAuthData mCallAuthData;
    private static final String CALL_PARAMS = "call_params";
    private static final String CALL_USER_NAME = "call_user_name";
    private static final String CALL_USER_ID = "call_user_id";

    private static CallHelper sInstance;

    /**
     * Lazily creates the instance on first use; later calls return the same object and its state.
     */
    public static CallHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CallHelper();
        }
        return sInstance;
    }

    private CallHelper() {
        Log.d(TAG, "CallHelper constructor");
    }

    public synchronized boolean isCallEnabled() {
        // Reads a remote flag; calls are enabled unless "call_disabled" is true, and Firebase
        // reads an unset key as false.
        return !FirebaseRemoteConfig.getInstance().getBoolean("call_disabled");
    }

    public void onPause() {
    }

    public void init(ProfileWrapper userProfile) {
        Log.d(TAG, "CallHelper init");

        if (!isCallEnabled()) {
            return;
        }

        long profileId = ID_UNSET;
        String name;
        SharedPreferences preferences = App.getAppContext().getSharedPreferences(CALL_PARAMS, Context.MODE_PRIVATE);

        // A non-null profile refreshes the cached id and name; a null profile, as
        // ForegroundCallService passes, falls back to them.
        if (userProfile != null) {
            try {
                // On a non-numeric id the error is logged and profileId stays 0, which is then
                // cached as the id.
                profileId = Long.parseLong(userProfile.getId());
            } catch (NumberFormatException e) {
                Log.e(TAG, "Can't parse user id");
            }

            FullProfile fullProfile = userProfile.getProfile();
            if (fullProfile != null) {
                name = FormatterUtils.getFormattedName(fullProfile.getName(), fullProfile.getSurName());
            } else {
                // Without a full profile the name is built from the "ID:" prefix and the numeric
                // id.
                name = FormatterUtils.getFormattedName(ID, String.valueOf(profileId));
            }

            preferences.edit()
                    .putLong(CALL_USER_ID, profileId)
                    .putString(CALL_USER_NAME, name)
                    .apply();
        } else {
            // If nothing was ever cached, this yields id 0 and the name "unknown".
            profileId = preferences.getLong(CALL_USER_ID, ID_UNSET);
            name = preferences.getString(CALL_USER_NAME, NAME_UNKNOWN);
        }

        mCallAuthData = new CallAuthData(profileId,
                name,
                CookieHelper.getCallAuthCookie().getBytes());

        // The interactor is created once and reused, but it is re-initialised on every init call
        // with the current user id.
        if (mCallsInteractor == null) {
            mCallsInteractor = new CallsInteractor();
        }

        mCallsInteractor.init(PLATFORM_ANDROID,
                SystemInfoUtils.getCallApplicationId(),
                mCallAuthData.getUserId(),
                SystemInfoUtils.getUniqDeviceId());

        startCallService();
    }

    public void onResume(boolean isStartSessionOnResume) {
        String currentUserId = AccountUtils.getCurrentUserId();
        if (!TextUtils.isEmpty(currentUserId)) {
            Log.d(TAG, "onResume isStartSessionOnResume:" + isStartSessionOnResume + " currentUserId:" + currentUserId);
            // The session is restarted only on request and once init has created the interactor;
            // the permission status is refreshed whenever a user is logged in.
            if (isStartSessionOnResume && mCallsInteractor != null) {
                mCallsInteractor.onLogin(AccountUtils.getCurrentUserId());
            }
            // The returned observable is not kept here; the call just triggers the request.
            requestCallPermissionsStatus();
        }
    }

    public void onLogin() {
        Log.d(TAG, "onLogin");
    }

    public void onLogout() {
        Log.d(TAG, "onLogout");

        if (mCallsInteractor != null) {
            mCallsInteractor.onLogout();
        }

        // Clearing the service means a later init or startCall creates a fresh MFCallService.
        stopCallService();
    }

    public void onFinish() {
        stopCallService();
    }

    private void startCallService() {
        if (!isCallEnabled()) {
            return;
        }

        Log.d(TAG, "startCall");
        // An existing service is kept, so calling init again with new credentials does not replace
        // it.
        if (mCallService == null && mCallAuthData != null) {
            mCallService = new MFCallService(mCallAuthData, this);
        }
    }

    private void stopCallService() {
        Log.d(TAG, "stopCallService");

        if (mCallService != null) {
            mCallService.finish();
            mCallService = null;
        }
    }

    public Observable requestCallPermissionsStatus() {
        MfObservable resultObservable = new MfObservable();
        // Emits null at once when init has not set up credentials and an interactor, or when calls
        // are disabled; otherwise it relays the interactor's single result.
        if (mCallAuthData != null && mCallsInteractor != null) {
            mCallsInteractor.requestCallPermissionsStatus()
                    .addObserver(new SingleUpdateObserver<Boolean>() {
                        @Override
                        public void mfUpdate(Observable observable, Boolean data) {
                            resultObservable.setChanged();
                            resultObservable.notifyObservers(data);
                        }
                    });
        } else {
            resultObservable.setChanged();
            resultObservable.notifyObservers(null);
        }
        return resultObservable;
    }

    public Observable setCallPermission(long userId, int permissionMask) {
        MfObservable resultObservable = new MfObservable();
        // A zero user id or a missing interactor yields null instead of a server call.
        if (userId != ID_UNSET && mCallsInteractor != null) {
            mCallsInteractor.setCallPermission(userId, permissionMask)
                    .addObserver(new SingleUpdateObserver<PutCallStateResult>() {
                        @Override
                        public void mfUpdate(Observable observable, PutCallStateResult data) {
                            resultObservable.setChanged();
                            resultObservable.notifyObservers(data);
                        }
                    });
        } else {
            resultObservable.setChanged();
            resultObservable.notifyObservers(null);
        }
        return resultObservable;
    }

    public void startCallForUser(long userId, long contactId) {
        // Both ids must be set; startCall itself does not check them.
        if (userId == ID_UNSET || contactId == ID_UNSET) {
            Log.e(TAG, "call param are wrong");
            return;
        }

        startCall(userId, contactId);
    }

    /**
     * Creates the service if needed, then passes both ids to it unchanged; ForegroundCallService
     * uses this with zero ids.
     */
    public void startCall(long userId, long contactId) {
        startCallService();
        if (mCallService != null) {
            mCallService.startCallForChat(userId, contactId);
        }
    }

    public Observable getLocalCallPermissionStatusForUser(long userId) {
        // Returns the interactor's own observable, or one that has already emitted null before
        // init.
        if (mCallsInteractor != null) {
            return mCallsInteractor.getLocalCallPermissionStatusForUser(userId);
        } else {
            MfObservable resultObservable = new MfObservable();
            resultObservable.setChanged();
            resultObservable.notifyObservers(null);
            return resultObservable;
        }
    }

    @Override
    public void callDidStarted() {
        if (mCallsInteractor != null) {
            mCallsInteractor.callDidStarted();
        }
    }

    @Override
    public void callDidEnded(CallData callData) {
        if (mCallsInteractor != null) {
            mCallsInteractor.callDidEnded(callData);
        }

        // Only the connection is stopped; the service object stays, unlike stopCallService.
        stopConnection();
    }

    private void stopConnection() {
        Log.d(TAG, "stopConnection");

        if (mCallService != null) {
            mCallService.stopConnection();
        }
    }
}
