/*
 * Wraps one MTService and forwards its connection, error and incoming-call events to an
 * ICallsServiceDelegate such as MFCallService. When the service asks, it answers with credentials
 * built from CallAuthData. It starts, stops and checks the service's serverManager, and it builds
 * and places outgoing one-to-one calls. After finish the service reference is null, so the guarded
 * methods do nothing and isConnected returns false.
 */
package gs.kama.myfriends.app.calls;

import android.util.Log;

import java.util.ArrayList;

import evtatro.entities.MTCall;
import evtatro.services.MTAuthCredentials;
import evtatro.services.MTCallController;
import evtatro.services.MTService;
import evtatro.services.MTServiceCredentionalsCallback;
import evtatro.services.MTServiceDelegate;

/**
 * Class to encapsulate MT Calls service business logic.
 */
public class MTCallService implements MTServiceDelegate {

    private static final String TAG = "evtatro MTCallService";
    private MTService mService;
    private CallAuthData mCallAuthData;
    private ICallsServiceDelegate mDelegate;

    public MTCallService(ICallsServiceDelegate delegate, CallAuthData callAuthData) {
        Log.d(TAG, "MTCallService constructor");
        mDelegate = delegate;
        mCallAuthData = callAuthData;
        // Passes itself as the MTService delegate, so every service event arrives in the methods
        // below.
        mService = new MTService(this);
    }

    /**
     * Credentials are invalidated before the server manager stops. Clearing mService afterwards
     * turns every guarded method into a no-op.
     */
    void finish() {
        if (mService != null) {
            mService.invalidateCredentials();
            if (mService.serverManager != null) {
                Log.d(TAG, "finish");
                mService.serverManager.stop();
            }
            mService = null;
        }
    }

    boolean isConnected() {
        return mService != null && mService.serverManager != null && mService.serverManager.isConnected();
    }

    /**
     * Starts only when not already connected, so repeated requests do not restart a live
     * connection.
     */
    void startConnection() {
        if (mService != null && mService.serverManager != null && !mService.serverManager.isConnected()) {
            Log.d(TAG, "startConnection");
            mService.serverManager.start();
        }
    }

    void stopConnection() {
        if (mService != null && mService.serverManager != null) {
            Log.d(TAG, "stopConnection");
            mService.serverManager.stop();
        }
    }

    void setPushTokenAndAppId(String token, String appId) {
        if (mService != null) {
            mService.setPushTokenAndAppId(token, appId);
        }
    }

    MTService getService() {
        return mService;
    }

    // MTServiceDelegate

    @Override
    public void serviceConnectionDidEstablished(MTService service) {
        Log.i(TAG, "serviceConnectionDidEstablished");
        mDelegate.callServiceConnectionDidEstablished(this);
    }

    @Override
    public void serviceConnectionDidLost(MTService service) {
    // A lost connection is only logged and is not passed on to the delegate.
    Log.i(TAG, "serviceConnectionDidLost");
    }

    @Override
    public void serviceIncomingCallWithController(MTService service, MTCallController controller) {
        Log.d(TAG, "serviceIncomingCallWithController");
        mDelegate.callServiceProcessIncomingCall(this, controller);
    }

    @Override
    public void serviceErrorDidOccuried(MTService service, String message) {
        Log.d(TAG, "serviceErrorDidOccuried");
        mDelegate.callServiceErrorDidOccurred(this, message);
    }

    @Override
    public void serviceAuthErrorDidOccuried(MTService service) {
        // An auth error is only logged. The delegate is not told.
        Log.d(TAG, "serviceAuthErrorDidOccuried");
        Log.w(TAG, "Auth error.");
    }

    @Override
    public void serviceDidRequestCredentialsWithCallback(MTService service, MTServiceCredentionalsCallback callback) {
        Log.d(TAG, "serviceDidRequestCredentialsWithCallback");
        try {
            MTAuthCredentials credentials = new MTAuthCredentials(mCallAuthData.getUserId(),
                    CallAuthData.getDeviceId(),
                    mCallAuthData.getUserName(),
                    mCallAuthData.getAuthData(),
                    mCallAuthData.getAuthDataLen(),
                    CallAuthData.getHostName(),
                    CallAuthData.getPortId(),
                    CallAuthData.getDeviceInfo(),
                    CallAuthData.getDevicePlatform(),
                    CallAuthData.getCallKitVersion()
            );
            Log.d(TAG, "<<< Request Credentials User:" + credentials.uid +
                    " deviceId:" + credentials.deviceId +
                    " host:" + credentials.host +
                    " port:" + credentials.port);
            callback.apply(credentials);
        } catch (Exception e) {
            Log.e(TAG, "Request Credentials failed", e);
            callback.apply(null);
        }
    }

    /**
     * Checks the service's own connected flag and builds a call with a single target, placed by
     * the current user in the given chat. The encryption delegate is attached and the call screen
     * is shown before controller.makeCall starts dialling.
     */
    void startCallForChat(long targetId, long chatId) {
        if (mService.connected) {
            ArrayList<Long> targets = new ArrayList<>();
            targets.add(targetId);
            MTCall call = new MTCall(targets, mCallAuthData.getUserId(), chatId);
            MTCallController controller = mService.makeCall(call);
            if (controller != null) {
                controller.encryptionDelegate = new CallEncription(null);
                mDelegate.callServicePresentOutgoingCall(this, controller);
                controller.makeCall();
            } else {
                Log.e(TAG, "there is no MTCallController");
            }
        } else {
            Log.e(TAG, "startCallForChat service not connected");
        }
    }
}
