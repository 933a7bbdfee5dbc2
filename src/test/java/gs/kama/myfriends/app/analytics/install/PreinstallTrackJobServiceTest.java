/*
 * Starts the preinstall tracking job service directly with the install-sent flag cleared and waits
 * until it reports the job finished. It then checks that no reschedule was asked for, that the
 * flag is now set, and that the test server's stats hold a PREINSTALL_ACTIVATED event.
 */
package gs.kama.myfriends.app.analytics.install;

import static gs.kama.myfriends.app.ChatShopTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The job that reports a preinstalled app's activation to the collector, as the system runs it
 * once the boot receiver has scheduled it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreinstallTrackJobServiceTest {

    @Test
    public void sentReportFinishesTheJobWithoutAskingToRunItAgain() throws Exception {
        TestApiServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The flag is cleared first so the job has an activation report to send.
        PrefUtils.setBooleanValue(app, PrefUtils.PREF_IS_INSTALL_SENT, false);
        PreinstallTrackJobService service = Robolectric.buildService(PreinstallTrackJobService.class).create().get();

        // Under the JobService contract, true means the work goes on after onStartJob returns and
        // the job is finished later.
        assertTrue(service.onStartJob(jobParameters()));

        waitFor(() -> shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertTrue(PrefUtils.getBooleanValue(app, PrefUtils.PREF_IS_INSTALL_SENT));
        assertTrue(collected("PREINSTALL_ACTIVATED"));
    }

    /** The parameters the system hands the job scheduled under id 0. */
    private static JobParameters jobParameters() {
        // Every argument is null, zero or false except the job id, which is 0.
        return new JobParameters(null, null, 0, null, null, null, 0, false, false, false, null, null, null);
    }

    private static boolean collected(String eventType) throws Exception {
        for (ObjectNode n : TestApiServer.ensureStarted().stats()) {
            // Each stats entry carries its event as JSON text, so the text is parsed a second time
            // to read event_type; entries without an event are skipped.
            if (n.has("event") && eventType.equals(new ObjectMapper().readTree(n.path("event").asText()).path("event_type").asText())) {
                return true;
            }
        }
        return false;
    }
}
