/*
 * Hosts the call screen. It reads ringing, vibration and notification flags from its intent and
 * builds one CallView over the layout root. For each call the service reports, it reuses or
 * creates a view controller and registers it in the weak-reference list supplied through the
 * static delegate. The last entry of that list is treated as the active controller for pause,
 * destroy and back, and each live entry is consulted for rotation permission and relayout. A
 * proximity wake lock is held from creation until destroy.
 */
package solnovio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import java.lang.ref.WeakReference;
import java.util.List;

import mpview.bridge.UIApplication;

import evtatro.R;
import evtatro.services.MTCallController;
import evtatro.services.MTService;

public class MTCallsActivity extends Activity implements MTCallsMainDelegate {

    /**
     * Read afresh from each incoming intent with a default of false and passed to
     * startWithCallController; newIntent never sets it.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    /**
     * Static and shared by all instances, and the controller-list methods dereference it without a
     * null check, so it must be assigned before the activity is created or gets a new intent.
     */
    @Nullable
    public static MTMainViewControllerDelegate delegate;

    public static final String SETTINGS_VIBRATION = "settings_vibration";
    public static final String SETTINGS_RINGING = "settings_ringing";

    private CallView callView;
    /**
     * Both default to true and keep their earlier value when a later intent lacks the extra.
     */
    private boolean vibrationEnabled = true;
    private boolean ringingEnabled = true;
    private boolean fromNotification = false;

    /**
     * Created in onCreate after pm is assigned, because its wake-lock methods use the outer pm;
     * released and cleared in onDestroy.
     */
    private ProximityViaPowerManager mScreenPowerManager;

    private PowerManager pm;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service, start this activity.
     */
    public static Intent newIntent(Context context, boolean vibrationEnabled, boolean ringingEnabled) {
        Intent intent = new Intent(context, MTCallsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SETTINGS_VIBRATION, vibrationEnabled);
        intent.putExtra(SETTINGS_RINGING, ringingEnabled);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Lets the call screen appear over the lock screen, wake the display and keep it on while
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.call_activity);
        extractArgs(getIntent());
        // Held weakly so the shared reference does not keep a destroyed activity alive.
        UIApplication.context = new WeakReference<>(this);
        callView = new CallView((ViewGroup) findViewById(R.id.root));
        // Rotation constants 0 to 3 map to 0, 90, 180 and 270 degrees; 0 and 180 give orientation
        // 1, and 90 and 270 give 0. Example: a display turned to 90 degrees yields 0.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation * 90;
        int orientation;
        if (degrees % 180 == 0) {
            orientation = 1;
        } else {
            orientation = 0;
        }
        callView.setOrientation(orientation);
        // Must follow the CallView construction, since each controller is attached to callView.
        createCallViewsIfNeeded();
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mScreenPowerManager = new ProximityViaPowerManager();
        mScreenPowerManager.enableProximityWakeLock();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch updates the flags and re-attaches controllers; a controller already
        // registered for a call is found by call id and reused.
        extractArgs(intent);
        createCallViewsIfNeeded();
    }

    private void extractArgs(Intent intent) {
        if (intent != null) {
            // The defaults are the current values, so missing extras leave earlier settings
            // unchanged.
            vibrationEnabled = intent.getBooleanExtra(SETTINGS_VIBRATION, vibrationEnabled);
            ringingEnabled = intent.getBooleanExtra(SETTINGS_RINGING, ringingEnabled);
            fromNotification = intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        }
    }

    @Override
    protected void onPause() {
        MTCallViewController activeView = activeView();
        if (activeView != null) {
            activeView.onPause();
        }
        // No animation for the incoming screen and a slide to the bottom for this one.
        overridePendingTransition(0, R.anim.slide_out_bottom);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UIApplication.sharedApplication().setBackgrounded(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop while the screen is on marks the app backgrounded; a stop while the screen is off
        // leaves the state onStart set.
        if (pm.isScreenOn()) {
            UIApplication.sharedApplication().setBackgrounded(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the last registered controller is detached.
        MTCallViewController activeView = activeView();
        if (activeView != null) {
            activeView.detach();
        }
        super.onDestroy();
        // Releases the proximity wake lock so it is not held after the activity is gone.
        if (mScreenPowerManager != null) {
            mScreenPowerManager.disableProximityWakeLock();
        }
        mScreenPowerManager = null;
    }

    @Override
    public void onBackPressed() {
        MTCallViewController callViewController = activeView();
        if (callViewController == null) {
            super.onBackPressed();
        } else {
            // While a call is shown, back is routed to the controller's red-button handling
            // instead of closing the activity.
            callViewController.callViewDidRedButtonPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the CallView's permission handler, without calling super.
        callView.permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes 1020 and 1021 reach the CallView; other results are ignored.
        if (requestCode == 1021 || requestCode == 1020) {
            callView.onActivityResult(requestCode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each live controller updates its layout for the new rotation.
        applySurfaceRotation();
    }

    private void createCallViewsIfNeeded() {
        // Without a service there are no calls to show, so the activity closes at once.
        MTService mtService = delegate.serviceForCallViewController();
        if (mtService == null) {
            finish();
            return;
        }
        MTCallViewControllerDelegate callViewControllerDelegate = delegate.delegateForCallViewController();
        MTProximitySensorDelegate proximitySensorDelegate = delegate.delegateProximitySensorForCallViewController();
        List<MTCallController> controllers = mtService.allCalls();

        // A call that already has a registered controller, matched by call id, gets that
        // controller re-attached to this activity's views; otherwise a new controller is created.
        for (MTCallController callController : controllers) {
            MTCallViewController controller = viewControllerForCall(callController);
            if (controller != null) {
                controller.attach(callView, this, callViewControllerDelegate, proximitySensorDelegate, ringingEnabled, vibrationEnabled);
            } else {
                controller = new MTCallViewController(callView, this, callViewControllerDelegate, proximitySensorDelegate, ringingEnabled, vibrationEnabled);
            }

            // FLAG_SECURE blocks screenshots and screen recording for calls with an encryption key
            // id. Each call overwrites the flag, so with several calls the last one in allCalls
            // decides.
            boolean showLock = callController.call.encryptionKeyId.length > 0;
            if (showLock) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            controller.startWithCallController(callController, fromNotification);
            // Registers the controller unless one for the same call id is already listed, then
            // refreshes the requested orientation.
            presentCallViewController(controller);
        }
    }

    private MTCallViewController viewControllerForCall(MTCallController callController) {
        // Linear scan that skips collected references and returns the first controller whose call
        // id matches.
        List<WeakReference<MTCallViewController>> controllerReferenceList = delegate.delegateForCallViewController().getCallViewControllers();
        for (WeakReference<MTCallViewController> reference : controllerReferenceList) {
            MTCallViewController viewController = reference.get();
            if (viewController != null) {
                if (viewController.callController.call.callId == callController.call.callId) {
                    return viewController;
                }
            }
        }
        return null;
    }

    private MTCallViewController activeView() {
        List<WeakReference<MTCallViewController>> controllerReferenceList = delegate.delegateForCallViewController().getCallViewControllers();
        if (controllerReferenceList.isEmpty()) {
            return null;
        }
        // The last entry is the active controller; the result is null when its referent was
        // collected.
        return controllerReferenceList.get(controllerReferenceList.size() - 1).get();
    }

    @Override
    public void destroyWindow() {
        // Finishes only when the list is empty; entries whose referents were collected still
        // count.
        if (delegate.delegateForCallViewController().getCallViewControllers().size() == 0) {
            finish();
        }
    }

    public void presentCallViewController(MTCallViewController callViewController) {
        // Duplicates are found by call id rather than identity, and are only logged.
        if (contains(callViewController)) {
            Log.w("evtatro", String.format("View already showed: %s. Active views: %s", callViewController, delegate.delegateForCallViewController().getCallViewControllers()));
        } else {
            delegate.delegateForCallViewController().getCallViewControllers().add(new WeakReference<>(callViewController));
        }
        setNeedsStatusBarAppearanceUpdate();
    }

    boolean rotationAllowed() {
        // Any live controller refusing rotation pins the screen; an empty list, or one holding
        // only collected references, allows it.
        List<WeakReference<MTCallViewController>> controllerReferenceList = delegate.delegateForCallViewController().getCallViewControllers();
        for (WeakReference<MTCallViewController> reference : controllerReferenceList) {
            MTCallViewController viewController = reference.get();
            if (viewController != null) {
                if (!viewController.isRotationAllowed()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void setNeedsStatusBarAppearanceUpdate() {
        // Only sets the requested orientation: sensor-driven when rotation is allowed, fixed
        // portrait otherwise.
        if (rotationAllowed()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void applySurfaceRotation() {
        List<WeakReference<MTCallViewController>> controllerReferenceList = delegate.delegateForCallViewController().getCallViewControllers();
        for (WeakReference<MTCallViewController> reference : controllerReferenceList) {
            MTCallViewController viewController = reference.get();
            if (viewController != null) {
                viewController.updateLayoutAfterRotation();
            }
        }
    }

    private boolean contains(MTCallViewController callViewController) {
        // Uses the same call id rule as viewControllerForCall, so a different controller object
        // for an already listed call counts as present.
        List<WeakReference<MTCallViewController>> controllerReferenceList = delegate.delegateForCallViewController().getCallViewControllers();
        for (int index = 0; index < controllerReferenceList.size(); ++index) {
            WeakReference<MTCallViewController> reference = controllerReferenceList.get(index);
            MTCallViewController viewController = reference.get();
            if (viewController != null) {
                if (viewController.callController.call.callId == callViewController.callController.call.callId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds at most one proximity wake lock, so enable and disable can be called repeatedly
     * without acquiring or releasing twice.
     */
    public class ProximityViaPowerManager {

        private PowerManager.WakeLock mProximityWakeLock;

        /**
         * Acquires the proximity screen-off wake lock if it is not held yet.
         */
        public boolean enableProximityWakeLock() {
            if (mProximityWakeLock != null) {
                return true;
            } else {
                // This wake-lock type turns the screen off while the proximity sensor is covered.
                mProximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "screen");
                mProximityWakeLock.acquire();
                return true;
            }
        }

        public void disableProximityWakeLock() {
            if (mProximityWakeLock != null) {
                mProximityWakeLock.release();
                // Cleared so that a later enable acquires a fresh lock.
                mProximityWakeLock = null;
            }
        }
    }
}
