/*
 * Bridges the app to the call library: it owns an MTCallService, answers the library's
 * view-controller callbacks with profile names and avatars, and drives a foreground service and a
 * proximity wake lock around each call. startCallForChat stores the target and chat ids and either
 * calls at once or starts the connection; callServiceConnectionDidEstablished then places the
 * stored call through makeCallForChat. Incoming and outgoing calls both open MTCallsActivity, and
 * the constructor registers this object as that activity's static delegate. Proximity monitoring
 * is switched on by callViewControllerUpdateProximitySettings and off again when a call ends.
 */
package gs.kama.myfriends.app.calls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.SystemInfoUtils;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.fcm.Fcm;
import gs.kama.myfriends.app.model.PhotoSize;
import gs.kama.myfriends.app.util.FormatterUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mpview.graphics.UIImage;

import evtatro.services.MTCallController;
import evtatro.services.MTService;

import solnovio.MTAvatarCallback;
import solnovio.MTCallViewController;
import solnovio.MTCallViewControllerDelegate;
import solnovio.MTCallsActivity;
import solnovio.MTMainViewControllerDelegate;
import solnovio.MTNickCallback;
import solnovio.MTProximitySensorDelegate;

public class MFCallService implements
        ICallsServiceDelegate, MTMainViewControllerDelegate, MTCallViewControllerDelegate, MTProximitySensorDelegate, SensorEventListener
{
    private static final String TAG = "evtatro MFCallService";
    /**
     * Zero marks "no pending call": makeCallForChat does nothing while either stored id equals
     * this value.
     */
    private static final long ID_UNSET = 0;

    private static final String PROXIMITY_TAG = "proximity";
    private static final int PROXIMITY_LEVEL_AND_FLAGS = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;

    /**
     * Proximity readings are distances (centimetres on Android). A reading at or above this value
     * keeps the screen on, and anything closer turns it off.
     */
    private static final float SAFE_DISTANCE_TO_FACE_FOR_SCREEN_OFF = 5.0f;

    private MTCallService mMTCallService;

    private ICallStatusListener mCallStatusListener;

    private long mCallTargetId;
    private long mCallChatId;
    /**
     * Returned as-is by getCallViewControllers, so the caller works on this same list rather than
     * on a copy.
     */
    private ArrayList<WeakReference<MTCallViewController>> mViewControllers;
    /**
     * Keyed by user id and filled lazily by getProfileData. Nothing in this class removes entries,
     * so a profile read once is reused for the object's lifetime.
     */
    private HashMap<Long, ProfileData> mProfileDataCache;
    private String mPushToken;


    private Sensor mProximity;
    private SensorManager mSensorManager;
    private PowerManager.WakeLock mWakeLock;    // Used to turn the screen on/off by the proximity sensor.

    /**
     * The order of steps matters. The activity delegate and the MTCallService are set up before
     * the push token is handed over. Any leftover call notification is hidden last, through the
     * foreground service.
     */
    MFCallService(CallAuthData authData, ICallStatusListener delegate) {
        Log.d(TAG, "constructor");
        mViewControllers = new ArrayList<>();
        mProfileDataCache = new HashMap<>();
        mPushToken = Fcm.getRegistrationId(App.getAppContext());
        // Set before the call service exists, so an activity opened by an early call event already
        // finds this object.
        MTCallsActivity.delegate = this;

        mMTCallService = new MTCallService(this, authData);
        // The registration token is Base64-encoded with NO_WRAP, so the value carries no trailing
        // line break.
        mMTCallService.setPushTokenAndAppId(Base64.encodeToString(mPushToken.getBytes(), Base64.NO_WRAP),
                                            SystemInfoUtils.getCallApplicationId());
        Context context = App.getAppContext();
        mSensorManager = ((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // getDefaultSensor returns null when there is no proximity sensor, and the catch also
        // leaves null. With null, startProximitySensor only makes sure the screen stays on.
        try
        {
            mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        catch (Throwable tr)
        {
            Log.e(TAG, "Tablet device has no sensors!");
            mProximity = null;
        }
        // While this PROXIMITY_SCREEN_OFF lock is held, the screen turns off when something is
        // near. isScreenOff simply reports whether it is held.
        mWakeLock = pm.newWakeLock(PROXIMITY_LEVEL_AND_FLAGS, PROXIMITY_TAG);

        mCallStatusListener = delegate;

        // hide call notifications
        callViewControllerHideNotifications();
    }

    /**
     * After this, mMTCallService is null. Every wrapper here then does nothing, and
     * startCallForChat only logs an error, since this object never creates a new service.
     */
    public void finish() {
        Log.d(TAG, "finish");
        if (mMTCallService != null) {
            mMTCallService.finish();
            mMTCallService = null;
        }
    }

    public void stopConnection() {
        Log.d(TAG, "stopConnection");
        if (mMTCallService != null)
            mMTCallService.stopConnection();
    }

    // INTERNAL

    private void startConnection() {
        Log.d(TAG, "startConnection");
        if (mMTCallService != null)
            mMTCallService.startConnection();
    }

    // INTERFACE

    public void startCallForChat(long targetId, long chatId) {
        // The ids are stored before the connection check, so a call requested while disconnected
        // waits for the connection-established event. A second request made before then overwrites
        // the first.
        mCallTargetId = targetId;
        mCallChatId = chatId;
        if (mMTCallService != null) {
            if (mMTCallService.isConnected()) {
                makeCallForChat();
            } else{
                startConnection();
            }
        } else {
            Log.e(TAG, "No mt call service!");
        }
    }

    // ICallsServiceDelegate

    @Override
    public void callServiceConnectionDidEstablished(MTCallService service) {
        Log.d(TAG, "callServiceConnectionDidEstablished");
        makeCallForChat();
    }

    @Override
    public void callServiceErrorDidOccurred(MTCallService service, String message) {
        Log.e(TAG, "callServiceErrorDidOccurred: " + message);
    }

    @Override
    public void  callServicePresentOutgoingCall(MTCallService service, MTCallController controller) {
        Log.d(TAG, "callServicePresentOutgoingCall");
        showViewControllerForCall();
    }

    /**
     * The encryption delegate is attached before the call screen opens. If either step throws, the
     * call is stopped so it does not stay live without a screen.
     */
    @Override
    public void callServiceProcessIncomingCall(MTCallService service, MTCallController controller) {
        Log.d(TAG, "callServiceProcessIncomingCall Call:" + controller.call.toString());

        try
        {
            controller.encryptionDelegate = new CallEncription(null);
            showViewControllerForCall();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Showing call is forbidden");
            controller.stopCall();
        }
    }

    // MTMainViewControllerDelegate

    @Override
    public MTService serviceForCallViewController() {
        // Returns null once finish has run.
        if (mMTCallService != null) {
            return mMTCallService.getService();
        }
        return null;
    }

    // MTCallViewControllerDelegate

    @Override
    public void callViewControllerProvideNickForUid(long uid, MTNickCallback nickCallback)  {
        // When no profile can be found, the callback is never invoked.
        ProfileData profileData = getProfileData(uid);
        if (profileData != null) {
            nickCallback.callback(profileData.mName, profileData.mSName);
        } else {
            Log.e(TAG, "there is no cashed name for user");
        }
    }

    @Override
    public void callViewControllerProvideAvatarForUid(long uid, final MTAvatarCallback cb) {
        // Three outcomes. A positive avatar storage id loads the original-size image through Glide
        // and answers later, from onResourceReady. Otherwise a bundled gender drawable is returned
        // at once. A missing profile or any exception answers null.
        ProfileData profileData = getProfileData(uid);
        if (profileData != null) {
            try {
                if(profileData.mAvatarStorageId > 0) {
                    Uri avaUri = MetadataUtils.getImageUrl(profileData.mAvatarStorageId, PhotoSize.SIZE_ORIGINAL);
                    Glide.with(App.getAppContext())
                            .asBitmap()
                            .load(avaUri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    UIImage img = new UIImage(resource);
                                    cb.callback(img);
                                }
                            });
                }
                else {
                    Resources r = App.getAppContext().getResources();
                    // A null gender, or any gender other than FEMALE, gets the male placeholder.
                    if(profileData.mGender != null && profileData.mGender.equals(Gender.FEMALE)) {
                        UIImage img = new UIImage(BitmapFactory.decodeResource(r, gs.kama.myfriends.app.R.drawable.ic_ava_profile_girl_156));
                        cb.callback(img);
                    }
                    else {
                        UIImage img = new UIImage(BitmapFactory.decodeResource(r, gs.kama.myfriends.app.R.drawable.ic_ava_profile_man_156));
                        cb.callback(img);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Avatar load error: " + e.getLocalizedMessage());
                cb.callback(null);
            }
        } else {
            Log.e(TAG, "there is no cashed icon for user");
            cb.callback(null);
        }
    }

    /**
     * Only found profiles are cached. A uid with no profile is looked up again through
     * Profile.getProfileById on every request.
     */
    private ProfileData getProfileData(long uid) {
        ProfileData res = mProfileDataCache.get(uid);
        if (res == null) {
            Profile profile = Profile.getProfileById(App.getAppContext(), Long.toString(uid));
            if (profile != null) {
                res = new ProfileData(profile);
                mProfileDataCache.put(uid, res);
            }
        }
        return res;
    }

    @Override
    public void callViewControllerInviteWindowDidRequested(MTCallController controller) {
        Log.d(TAG, "callViewControllerInviteWindowDidRequested");
    }

    @Override
    public void callViewControllerCallDidStarted() {
        Log.i(TAG, "callViewControllerCallDidStarted");
        if (mCallStatusListener != null) {
            mCallStatusListener.callDidStarted();
        }
    }

    @Override
    public void callViewControllerCallDidEnded(MTCallController mtCallController) {
        // Monitoring is stopped before the listener check, so the wake lock is released even when
        // there is no status listener.
        setProximityMonitoringEnabled(false);
        // CallData is only built when both the controller and its call are present. Otherwise the
        // listener is not told that the call ended.
        if (mCallStatusListener != null && mtCallController != null && mtCallController.call != null) {
            CallData callData = new CallData(mtCallController.call);
            mCallStatusListener.callDidEnded(callData);
        }
    }

    @Override
    public void callViewControllerPeerNotSupportCalls() {
        Log.d(TAG, "callViewControllerPeerNotSupportCalls");
    }

    @Override
    public void callViewControllerCalling(MTCallController controller) {
        Log.d(TAG, "callViewControllerCalling");
        Context appContext = App.getAppContext();
        // Starts ForegroundCallService with MODE_CALLING while the call is not answered yet.
        appContext.startService(ForegroundCallService.createIntent(appContext, ForegroundCallService.MODE_CALLING));
    }

    @Override
    public void callViewControllerDuringCall(long startTime, MTCallController mtCallController) {
        Log.d(TAG, "callViewControllerDuringCall");
        Context appContext = App.getAppContext();
        // MODE_START_TALK is sent once the call is answered.
        appContext.startService(ForegroundCallService.createIntent(appContext, ForegroundCallService.MODE_START_TALK));
    }

    @Override
    public void callViewControllerHideNotifications() {
        Log.d(TAG, "callViewControllerHideNotifications");
        Context appContext = App.getAppContext();
        // MODE_STOP is sent to hide the call notifications.
        appContext.startService(ForegroundCallService.createIntent(appContext, ForegroundCallService.MODE_STOP));
    }

    @Override
    public List<WeakReference<MTCallViewController>> getCallViewControllers() {
        return mViewControllers;
    }

    /**
     * Both ids are reset after dialling, so a later connection-established event, such as a
     * reconnect, does not redial. Example: startCallForChat(42, 7) while disconnected starts the
     * connection. When it connects, the call is placed and both ids return to 0, so the next event
     * does nothing.
     */
    private void makeCallForChat() {
        Log.d(TAG, "makeCallForChat");
        if ((mMTCallService != null) && (mCallTargetId != ID_UNSET) && (mCallChatId != ID_UNSET)) {
            mMTCallService.startCallForChat(mCallTargetId, mCallChatId);
            mCallTargetId = ID_UNSET;
            mCallChatId = ID_UNSET;
        }
    }

    @Override
    public boolean callViewControllerIsDebug() {
        return false;
    }

    @Override
    public MTCallViewControllerDelegate delegateForCallViewController() {
        return this;
    }

    // this class handles the proximity sensor itself
    @Override
    public MTProximitySensorDelegate delegateProximitySensorForCallViewController() {
        return this;
    }

    @Override
    public void callViewControllerUpdateProximitySettings() {
        // Monitoring is turned on here; callViewControllerCallDidEnded turns it off again.
        setProximityMonitoringEnabled(true);
    }

    /**
     * Without a sensor, the wake lock is released so the screen cannot stay off.
     */
    private void startProximitySensor() {
        if (mProximity != null) {
            mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            setScreenEnabled(true);
        }
    }

    /**
     * The wake lock is always released, so the screen never stays off after monitoring ends.
     */
    private void stopProximitySensor() {
        if (mProximity != null)
            mSensorManager.unregisterListener(this);
        setScreenEnabled(true);
    }

    // Proximity sensor code.
    private void setScreenEnabled(boolean enabled) {
        // The isHeld checks keep acquire and release balanced. A WakeLock is reference-counted by
        // default, so a second acquire would need a second release.
        if (enabled) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } else{
            if(!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
    }

    private void setProximityMonitoringEnabled(boolean proximityMonitoringEnabled) {
        if (proximityMonitoringEnabled) {
            startProximitySensor();
        } else {
            stopProximitySensor();
        }
    }

    @Override
    public boolean isScreenOff() {
        return mWakeLock.isHeld();
    }

    private void showViewControllerForCall() {
        Context appContext = App.getAppContext();
        appContext.startActivity(MTCallsActivity.newIntent(appContext, false, true));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Example: a reading of 0 gives 0 >= 5, which is false, so the lock is acquired and the
        // screen goes off. A reading of 8 releases it.
        boolean enabled = event.values[0] >= SAFE_DISTANCE_TO_FACE_FOR_SCREEN_OFF;
        setScreenEnabled(enabled);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // Nested

    private class ProfileData {
        String mName;
        String mSName;
        Gender mGender;
        long mAvatarStorageId;

        ProfileData(Profile profile) {
            if (profile == null)
                return;
            mName = FormatterUtils.getFormattedName(profile.getName(), profile.getSurName());
            mSName = profile.getSurName();
            mGender = profile.getGender();
            mAvatarStorageId = profile.getAvatarStorageId();
        }
    }
}
