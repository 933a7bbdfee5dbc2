/*
 * Coordinates call permissions and call events for the user on top of a CallsRepository it creates
 * itself. init stores the platform, app, user and device ids that later requests send; until it
 * runs they are null or 0. setCallPermission saves a permission on the server and, on an "ok"
 * status, mirrors it locally before reporting. onLogin is throttled to one repository call per ten
 * minutes of elapsed realtime, and onLogout lifts that limit.
 */
package gs.kama.myfriends.app.clean.domain.calls;

import android.os.SystemClock;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.calls.PutCallStateResult;
import gs.kama.myfriends.app.calls.CallData;
import gs.kama.myfriends.app.clean.data.calls.CallsRepository;
import gs.kama.myfriends.app.clean.data.calls.ICallsRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.fcm.Fcm;

import java.util.ArrayList;
import java.util.Observable;

public class CallsInteractor implements ICallsInteractor{

    private static final int ZERO                               = 0;
    private static final int TARGET_ID_UNSET                    = 0;
    /**
     * 10 * 60 * 1000 = 600000 ms between forwarded onLogin calls.
     */
    private static final long MIN_ON_LOGIN_TIME_DELAY_MS        = 10 * 60 * 1000;
    private static final String OK                              = "ok";

    private ICallsRepository mRepository = new CallsRepository();
    private String mPlatformId, mAppId;
    /**
     * mLastOnLoginTime holds a SystemClock.elapsedRealtime value; 0 means no login forwarded since
     * creation or the last onLogout.
     */
    private long mLastOnLoginTime, mUserId, mDeviceId;

    @Override
    public void init(String platformId, String appId, long userId, long deviceId) {
        mPlatformId = platformId;
        mAppId = appId;
        mUserId = userId;
        mDeviceId = deviceId;
    }

    @Override
    public Observable setCallPermission(final long targetId, final int callPermission) {
        final MfObservable resultObservable = new MfObservable();
        // A target id of 0 counts as unset: null is reported and nothing is sent.
        if(targetId != TARGET_ID_UNSET) {
            mRepository.setCallPermission(mUserId, targetId, createCallPermission(callPermission))
                    .addObserver(new SingleUpdateObserver<PutCallStateResult>() {
                        @Override
                        public void mfUpdate(Observable o, final PutCallStateResult putCallStateResult) {
                            // Status is compared ignoring case, so "OK" also passes; a null result
                            // or any other status is passed through unchanged.
                            if (putCallStateResult != null && OK.equalsIgnoreCase(putCallStateResult.getStatus())) {
                                // Uses the same bits as createCallPermission, e.g. 3 gives [audio,
                                // video].
                                ArrayList<String> permissions = new ArrayList<>();
                                // bit 1 - audio, bit 2 - video
                                if((callPermission & 1) != ZERO) {
                                    permissions.add("audio");
                                }
                                if((callPermission & 2) != ZERO) {
                                    permissions.add("video");
                                }
                                //set local permission status
                                mRepository.updateLocalPermissionForUser(targetId, permissions)
                                        .addObserver(new SingleUpdateObserver<Boolean>() {
                                            @Override
                                            public void mfUpdate(Observable o, Boolean aBoolean) {
                                                //notify UI that result is ok
                                                resultObservable.setChanged();
                                                // The server result is reported once the local
                                                // update finishes, whatever Boolean that update
                                                // returned.
                                                resultObservable.notifyObservers(putCallStateResult);
                                            }
                                        });
                            } else {
                                resultObservable.setChanged();
                                resultObservable.notifyObservers(putCallStateResult);
                            }
                        }
                    });
        }else{
            resultObservable.setChanged();
            resultObservable.notifyObservers(null);
        }
        return resultObservable;
    }

    /**
     * Turns the bit mask into the server string: 1 gives "audio", 2 gives "video", 3 gives
     * "audio,video", and 0 or a mask like 4 gives an empty string.
     */
    private String createCallPermission(int callPermission) {
        StringBuilder builder = new StringBuilder();
        if((callPermission & 1) != ZERO) {
            builder.append("audio");
        }
        if((callPermission & 2) != ZERO) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append("video");
        }
        return builder.toString();
    }

    @Override
    public Observable requestCallPermissionsStatus() {
        // The FCM registration id is read on every request and sent with the ids stored by init.
        String deviceRegistrationId = Fcm.getRegistrationId(App.getAppContext());
        return mRepository.requestCallPermissionsStatus(deviceRegistrationId, mPlatformId, mAppId, mUserId, mDeviceId);
    }

    @Override
    public Observable onLogin(String deviceRegistrationId) {
        final long currentOnLoginTime = SystemClock.elapsedRealtime();
        // Example: a forwarded call at 5000 ms stores 5000; one at 300000 ms is 295000 ms later,
        // not over 600000, so it is skipped; one at 605001 ms is forwarded.
        if(mLastOnLoginTime == ZERO || (currentOnLoginTime - mLastOnLoginTime) > MIN_ON_LOGIN_TIME_DELAY_MS) {
            mLastOnLoginTime = currentOnLoginTime;
            return mRepository.onLogin(deviceRegistrationId);
        }
        // A skipped login returns a new MfObservable that nothing here notifies.
        return new MfObservable();
    }

    @Override
    public void onLogout() {
        // Resetting to 0 sends the next onLogin to the repository regardless of timing.
        mLastOnLoginTime = 0;
    }

    @Override
    public Observable getLocalCallPermissionStatusForUser(long userId) {
        return mRepository.getLocalCallPermissionStatusForUser(userId);
    }

    @Override
    public void callDidStarted() {

    }

    @Override
    public void callDidEnded(CallData callData) {
        // Only calls with a positive duration reach the repository; null data and zero-length
        // calls are dropped.
        if(callData != null && callData.mCallDuration > 0) {
            mRepository.callDidEnded(callData);
        }
    }
}
