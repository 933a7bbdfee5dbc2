/*
 * Base activity that turns the creation and finishing of the splash and main screens into app-wide
 * session hooks: app launch and close, main start and close, login and logout. onCreate reads the
 * login and logout extras from the launching intent, and only on first creation.
 * startActivityForResult remembers any outgoing intent aimed at the splash or main screen. finish
 * uses that intent to decide whether to close the user session, close the whole app, or do
 * neither. CallHelper follows resume, pause and finish, and on each resume it receives
 * mIsStartSessionOnResume.
 */
package gs.kama.myfriends.app.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.cache.PhotoCache;
import gs.kama.myfriends.app.calls.CallHelper;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.fcm.AwayNotification;
import gs.kama.myfriends.app.fcm.Fcm;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.ApplicationEventService;
import gs.kama.myfriends.app.ui.activity.post.ShareActivity;
import gs.kama.myfriends.app.ui.auth.router.AuthRouteUtils;
import gs.kama.myfriends.app.ui.fragment.common.Counters;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.FileUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.PrefUtils;

public abstract class LifecycleActivity extends AppCompatActivity {

    /**
     * One static flag for all instances; when true, each lifecycle hook writes a log line.
     */
    private static boolean LIFECYCLE_LOGGING_ENABLED;

    /**
     * Set by startActivityForResult only for intents targeting SplashActivity or MFMainActivity,
     * and replaced by each later such launch. finish reads it to tell a hand-off to those screens
     * from a real exit.
     */
    private Intent mPendingIntent;
    /**
     * Set true by onMainLaunched and onLogin, and false by onMainClosed and onLogout.
     */
    private boolean mIsStartSessionOnResume;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every activity except splash is sent back to splash, with no transition animation, while
        // Localization is unavailable, and the rest of onCreate is skipped.
        if (!isOfflineSupportActivity() && !Localization.isAvailable()) {
            L.w("!!! Prevent restart activity without initialization !!!");
            AuthRouteUtils.toSplashActivity(this);
            overridePendingTransition(0, 0);
            return;
        }

        // A non-null bundle means the activity is being recreated, so the session hooks below run
        // only once per real launch.
        if (savedInstanceState != null) {
            return;
        }

        boolean isLogoutAction = false;
        boolean isLoginAction = false;
        final Intent intent = getIntent();

        if (intent != null) {
            isLoginAction = intent.getBooleanExtra("KEY_USER_LOGGED_IN", false);
            isLogoutAction = intent.getBooleanExtra("KEY_USER_LOGGED_OUT", false);
        }

        if (this instanceof SplashActivity) {
            if (isLogoutAction) {
                onLogout();
            } else {
                onApplicationLaunched();
            }
        }

        // With no current user id the main screen returns early, so no cache, counters, event
        // service or FCM registration is started.
        if (this instanceof MFMainActivity) {
            if (isNoAccount()) {
                return;
            }
            onMainLaunched();

            // Runs after onMainLaunched. For example, a main screen opened with KEY_USER_LOGGED_IN
            // true ends up with CallHelper told about the login and the session flag true.
            if (isLoginAction) {
                onLogin();
            }
            initVoiceCallHelper();
        }
    }

    private boolean isOfflineSupportActivity() {
        return this instanceof SplashActivity;
    }

    /**
     * True only for a splash screen whose own intent carries KEY_USER_LOGGED_OUT.
     */
    protected boolean isLogoutAction() {
        boolean isLogoutAction = false;
        final Intent intent = getIntent();

        if (intent != null) {
            isLogoutAction = intent.getBooleanExtra("KEY_USER_LOGGED_OUT", false);
        }
        return (this instanceof SplashActivity) && isLogoutAction;
    }

    protected boolean isNoAccount() {
        return TextUtils.isEmpty(AccountUtils.getCurrentUserId());
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode, final Bundle options) {
        final ComponentName component = intent == null ? null : intent.getComponent();
        // Only launches expecting a result (requestCode not -1) post ExternalActivityEvent(true),
        // and only when the intent has no component or names a class outside the App package. For
        // example, an implicit intent with code 5 posts true, and onActivityResult later posts
        // false.
        if (requestCode != -1 && (component == null || !component.getClassName().startsWith(App.class.getPackage().getName()))) {
            EventBus.getDefault().post(new NavigationEvent.ExternalActivityEvent(true));
        }

        if (isSplashPending(intent) || isMainPending(intent)) {
            mPendingIntent = intent;
        }

        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        EventBus.getDefault().post(new NavigationEvent.ExternalActivityEvent(false));

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // If splash was just started, the session is closed when an account exists or the hand-off
        // is a logout. If main was just started, no hook runs. If neither was started, the finish
        // counts as leaving the app.
        if (isSplashPending(mPendingIntent)) {
            final boolean isLogoutAction = isLogoutPending();

            if (!isNoAccount() || isLogoutAction) {
                onMainClosed();
            }
        } else if (!isMainPending(mPendingIntent)) {
            onFinishing();
        }
        // Runs on every finish, whatever branch was taken above.
        CallHelper.getInstance().onFinish();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallHelper.getInstance().onResume(mIsStartSessionOnResume);
    }

    @Override
    protected void onPause() {
        // CallHelper pauses before the framework pause, the mirror of onResume, where it resumes
        // after super.
        CallHelper.getInstance().onPause();
        super.onPause();
    }

    /**
     * Reads the recorded outgoing intent, not this activity's own intent.
     */
    private boolean isLogoutPending() {
        return mPendingIntent != null && mPendingIntent.getBooleanExtra("KEY_USER_LOGGED_OUT", false);
    }

    private void onFinishing() {
        // For activities other than splash and main, a plain finish triggers nothing. Main closes
        // the user session before the app-close hook.
        if (this instanceof SplashActivity || this instanceof MFMainActivity) {
            if (this instanceof MFMainActivity) {
                onMainClosed();
            }
            onApplicationClosed();
        }
    }

    private boolean isSplashPending(final Intent intent) {
        return isActivityPending(SplashActivity.class, intent);
    }

    private boolean isMainPending(final Intent intent) {
        return isActivityPending(MFMainActivity.class, intent);
    }

    /**
     * Compares fully qualified class names, so an implicit intent with no component never counts
     * as pending.
     */
    private boolean isActivityPending(final Class<? extends Activity> activityClass, final Intent intent) {
        if (activityClass != null && intent != null && intent.getComponent() != null) {
            return activityClass.getName().equals(intent.getComponent().getClassName());
        }
        return false;
    }

    protected void onApplicationLaunched() {
        if (LIFECYCLE_LOGGING_ENABLED) {
            L.i("!!! onApplicationLaunched !!!");
        }
        // Away notifications are off while the app runs and are registered again in
        // onApplicationClosed.
        AwayNotification.unregister(this);
    }

    protected void onApplicationClosed() {
        if (LIFECYCLE_LOGGING_ENABLED) {
            L.i("!!! onApplicationClosed !!!");
        }
        AwayNotification.register(this);
        // clear sharing data
        clearSharing();

        // report app termination
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.APP_TERMINATED));
    }

    /**
     * Deletes the shared file whose Uri ShareActivity extracts from this activity's intent, and
     * does nothing when there is none.
     */
    private void clearSharing() {
        final Uri fileUri = ShareActivity.getFileUri(getIntent());

        if (fileUri != null) {
            FileUtils.removeFileByUri(this, fileUri);
        }
    }

    protected void onMainLaunched() {
        if (LIFECYCLE_LOGGING_ENABLED) {
            L.w("!!! onMainLaunched !!!");
        }
        // Set before the services start, so the next onResume passes true to CallHelper.
        mIsStartSessionOnResume = true;

        // initialize cache
        PhotoCache.newInstance(this);

        // initialize counter
        Counters.create(this);

        // start event service at user logged in
        startWebSocketEventService();

        // subscribe for firebase notifications
        Fcm.register(this);
    }

    /**
     * Undoes onMainLaunched: it clears the stored user and profile, then the cache, counters and
     * event service, and finally the session flag.
     */
    protected void onMainClosed() {
        if (LIFECYCLE_LOGGING_ENABLED) {
            L.w("!!! onMainClosed !!!");
        }
        // clear stored current user id
        AccountUtils.setCurrentUserId(null);

        // clear stored profile
        ProfileWrapper.setCurrent(null);

        // reset global cache
        PhotoCache.close();

        // reset counters
        Counters.reset();

        // stop event service
        ApplicationEventService.stop(this);
        mIsStartSessionOnResume = false;
    }

    protected void onLogin() {
        if (LIFECYCLE_LOGGING_ENABLED) {
            L.e("!!! onLogin !!!");
        }
        mIsStartSessionOnResume = true;
        CallHelper.getInstance().onLogin();
    }

    protected void onLogout() {
        if (LIFECYCLE_LOGGING_ENABLED) {
            L.e("!!! onLogout !!!");
        }
        // Also wipes local state that belongs to the old user: notifications, FCM registration,
        // database, tab state, cookies and tracking counters.
        mIsStartSessionOnResume = false;
        CallHelper.getInstance().onLogout();

        // cancel all notifications
        cancelAllNotifications();

        // unsubscribe for firebase notifications
        Fcm.unregister();

        // reset database
        DefaultDatabaseHelper.getInstance(this).clearDatabase();

        // reset opened tab state
        PrefUtils.resetTabOpened(this);

        // remove old session cookies
        CookieHelper.clear();

        // remove old tracking data
        TrackingHelper.resetCounters();
    }

    protected void cancelAllNotifications() {
        // cancelAll removes every notification this app has posted.
        final NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notifyMgr.cancelAll();
    }

    private void startWebSocketEventService() {
        // Starts the service, then the logger, whose body is empty.
        ApplicationEventService.start(this);
        startWebSocketEventLogger();
    }

    private void startWebSocketEventLogger() {
    }

    private void initVoiceCallHelper() {
        // Uses the profile current at main launch; onMainClosed later sets that profile to null.
        CallHelper.getInstance().init(ProfileWrapper.current());
    }

}
