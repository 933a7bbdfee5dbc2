package gs.kama.myfriends.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.Tracker;
import com.tune.Tune;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.clean.presentation.pincode.view.PinCodeActivity;
import gs.kama.myfriends.app.event.common.AppStateChangeEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.L;

/**
 * The application: holds the server metadata and the loaded localization, and tells the event bus
 * when the app moves between foreground and background.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    /** Device id sent with the profile. */
    public static String ID;
    /** Google advertising id, read in the background at start; empty until known. */
    public static String ADVERTISING_ID;

    private static App sInstance;

    private Metadata mMetadata = new Metadata();
    private final Tune mTuneTracker = new Tune();
    private final Tracker mAnalyticsTracker = new Tracker();
    private Localization mLocalization;
    private int mStartedActivities;
    private boolean mExternalActivityStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        registerActivityLifecycleCallbacks(this);
        EventBus.getDefault().register(this);
        // the repository graph that every other component hangs from
        DiManager.getRepositoryComponent();
        readAdvertisingId();
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public static Metadata getMetadata() {
        return sInstance.mMetadata;
    }

    public void setMetadata(Metadata metadata) {
        mMetadata = metadata;
    }

    public Localization getLocalization() {
        return mLocalization;
    }

    public void setLocalization(Localization localization) {
        mLocalization = localization;
    }

    /** The Tune tracker (its stand-in, which sends nothing). */
    public static Tune getMobileAppTracker() {
        return sInstance.mTuneTracker;
    }

    /** The Google Analytics tracker (its stand-in, which sends nothing). */
    public static Tracker getTrackerGoogleAnalytics() {
        return sInstance.mAnalyticsTracker;
    }

    /** This build is configured with no AppsFlyer dev key, so the tracker is not started. */
    public void initAppsFlyerTracker() {
        L.i("AppsFlyer tracker is not configured.");
    }

    public boolean isApplicationForeground() {
        return mStartedActivities > 0;
    }

    /** No casino screen of its own runs in this app. */
    public boolean isCasinoForeground() {
        return false;
    }

    private void readAdvertisingId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ADVERTISING_ID = AdvertisingIdClient.getAdvertisingIdInfo(App.this).getId();
                } catch (Exception e) {
                    L.w("Advertising id is not available: " + e);
                }
            }
        }, "AdvertisingId").start();
    }

    /**
     * While an activity of another app runs for a result (camera, gallery), leaving and coming
     * back is not a change of the app's state.
     */
    public void onEvent(NavigationEvent.ExternalActivityEvent event) {
        mExternalActivityStarted = event.isStarted();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedActivities++ == 0 && !mExternalActivityStarted) {
            EventBus.getDefault().post(new AppStateChangeEvent(true));
            PinCodeActivity.startActivity(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mStartedActivities == 0 && !mExternalActivityStarted) {
            EventBus.getDefault().post(new AppStateChangeEvent(false));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
