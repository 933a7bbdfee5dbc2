/*
 * Sends system broadcasts to the test application and idles the main looper, so the manifest's
 * receivers run before each assertion. A connectivity change is observed through a Collector on
 * the default EventBus, which is removed after every test. Boot is observed through the job
 * scheduler's pending jobs, and the preinstalled state is produced by setting the system flag on
 * the package's application info. A locale change is observed through the app's metadata. Each
 * test sets the preference and flag before it sends the broadcast they affect.
 */
package gs.kama.myfriends.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import de.greenrobot.event.EventBus;
import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.install.PreinstallTrackJobService;
import gs.kama.myfriends.app.event.common.NetworkEvent;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system broadcasts the manifest registers: connectivity changes reach the app's event bus
 * (where the event service follows them), boot schedules the one-off preinstall report, and a
 * locale change marks the metadata for reloading.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /** Collects the connectivity events posted on the app's event bus. */
    public static final class Collector {
        /**
         * Copy-on-write, so events added on the posting thread and reads from the test thread
         * don't interfere.
         */
        final List<NetworkEvent.NetworkChangeEvent> mEvents = new CopyOnWriteArrayList<>();

        /**
         * EventBus of this generation finds subscriber methods by the onEvent name and the
         * parameter type, so only NetworkChangeEvent posts land here.
         */
        public void onEvent(NetworkEvent.NetworkChangeEvent event) {
            mEvents.add(event);
        }
    }

    private final Collector mCollector = new Collector();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Keeps one test's collector off the default bus, which outlives the test.
        EventBus.getDefault().unregister(mCollector);
    }

    private void broadcast(String action) {
        mApp.sendBroadcast(new Intent(action));
        // Receivers run on the main looper, so idling it delivers the broadcast before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<JobInfo> pendingJobs() {
        return ((JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    private void markPreinstalled() {
        // Marks the app's own stored application info as a system app, which is what makes it
        // count as preinstalled for the boot receiver.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    }

    @Test
    public void lostConnectionIsPostedToTheEventBus() {
        EventBus.getDefault().register(mCollector);
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, which should become an event whose
        // isConnected() is false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);

        assertEquals(1, mCollector.mEvents.size());
        assertFalse(mCollector.mEvents.get(0).isConnected());
    }

    @Test
    public void bootOfAPreinstalledAppSchedulesThePreinstallReport() {
        PrefUtils.setBooleanValue(mApp, PrefUtils.PREF_IS_INSTALL_SENT, false);
        markPreinstalled();

        broadcast(Intent.ACTION_BOOT_COMPLETED);

        // Exactly one job must be pending, and its service must be the preinstall job service.
        assertEquals(1, pendingJobs().size());
        assertEquals(PreinstallTrackJobService.class.getName(), pendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void bootSchedulesNothingOnceTheReportWasSentOrForAnInstalledApp() {
        PrefUtils.setBooleanValue(mApp, PrefUtils.PREF_IS_INSTALL_SENT, false);
        // Report not yet sent, but the app lacks the system flag, so boot must schedule nothing.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(pendingJobs().isEmpty());

        // Now the app is preinstalled but the report is already marked sent, which again must
        // schedule nothing.
        PrefUtils.setBooleanValue(mApp, PrefUtils.PREF_IS_INSTALL_SENT, true);
        markPreinstalled();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(pendingJobs().isEmpty());
    }

    @Test
    public void localeChangeMarksTheMetadataOffline() {
        // Metadata starts online in a fresh test application; only the locale broadcast may flip
        // it.
        assertFalse(App.getMetadata().isOffline());

        broadcast(Intent.ACTION_LOCALE_CHANGED);

        assertTrue(App.getMetadata().isOffline());
    }
}
