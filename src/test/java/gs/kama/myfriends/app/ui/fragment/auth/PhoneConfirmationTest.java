/*
 * Drives phone confirmation through the interactor injected into a profile screen, against a local
 * verification server whose URL is passed in as a system property. Each test calls confirm, which
 * sets the number, starts the voice confirmation and collects whatever the returned Observable
 * sends into answers. waitFor then pumps the main looper until a condition holds, and ring raises
 * the incoming call that the flow listens for. The tests judge the outcome by the first answer (a
 * server answer on success, null otherwise), by the state the server recorded, and by the data
 * source's log lines.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.prirovel.mobile.verification.ContextBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Callable;

import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.api.model.prirovel.PrirovelServerAnswer;
import gs.kama.myfriends.app.api.network.http.TestSessionCookie;
import gs.kama.myfriends.app.clean.di.DiManager;
import verifyserver.VerifyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone confirmation by the voice call verification, through the interactor the profile screen
 * gets injected, against the app's server and the verification service replacements.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneConfirmationTest {
    /**
     * Created fresh for each test; its lastRecord stays null until a verification start reaches
     * it.
     */
    private VerifyServer service;
    /**
     * Every value the confirmation's Observable sends, in arrival order; the tests wait until it
     * is non-empty and then read only index 0.
     */
    private final List<Object> answers = new ArrayList<>();
    private UpdateProfileFragment screen;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so the URL is read from the server after it
        // starts and published before anything is injected.
        service = new VerifyServer(0);
        System.setProperty("verification.baseUrl", service.url());
        // Registers the verification library's content provider so that lookups through its
        // authority reach it in this test.
        Robolectric.setupContentProvider(ContextBase.Provider.class);
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted by default; missingPermissionsEndWithoutConfirmation takes
        // the call-log one back to follow the refusal path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        // The nanosecond clock in the address gives every test its own new account and session.
        ChatShopTestSupport.TestUser user = ChatShopTestSupport.newUser("ann" + System.nanoTime() + "@example.com", "Ann");
        // The session the app's requests carry; tokenRefusedByTheServerEndsWithoutConfirmation
        // overwrites it with a value the server does not know.
        TestSessionCookie.set(user.session);
        screen = new UpdateProfileFragment();
        // Injection fills the fragment's fields, including mPrirovelInteractor used by confirm;
        // the fragment itself is never attached or shown.
        DiManager.getPrirovelComponent().inject(screen);
    }

    @After
    public void tearDown() {
        // Frees the port, and clears the property so no later test reads a stale URL.
        service.close();
        System.clearProperty("verification.baseUrl");
    }

    /**
     * Each round checks the condition, runs what is queued on the main looper, fails once 20000 ms
     * have passed, and sleeps 10 ms. A condition that is already true returns at once, without
     * idling.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private void confirm(String phone) {
        // The observer is added only after the request call returns, so answers collects what is
        // sent after that point.
        screen.mPrirovelInteractor.setPhoneCode(phone);
        Observable result = screen.mPrirovelInteractor.requestPrirovelVoiceConfirmation();
        result.addObserver((o, answer) -> answers.add(answer));
    }

    /** The phone network stand-in: the service's call rings on the device. */
    private static void ring(String number) {
        // Ringing with the number and then going straight back to idle makes one complete incoming
        // call for the confirmation code to match.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    @Test
    public void serviceCallConfirmsPhone() throws Exception {
        // Spaces and the plus sign are dropped before the number reaches the server: "+44 7700
        // 900123" arrives as 447700900123.
        confirm("+44 7700 900123");
        waitFor("verification started", () -> service.lastRecord() != null);
        VerifyServer.Record record = service.lastRecord();
        assertEquals("447700900123", record.phoneNumber);
        // The call is raised again on every poll until an answer comes, because the test cannot
        // tell when the app starts listening.
        waitFor("confirmed", () -> {
            ring("+1 202 555 0199");  // someone else calling meanwhile is left alone
            ring(record.callerNumber());
            return !answers.isEmpty();
        });
        PrirovelServerAnswer answer = (PrirovelServerAnswer) answers.get(0);
        assertEquals("Success", answer.getDescription());
        assertEquals(VerifyServer.State.VERIFIED, record.state);
    }

    @Test
    public void wrongCodeEndsWithoutConfirmation() throws Exception {
        confirm("+44 7700 900123");
        waitFor("verification started", () -> service.lastRecord() != null);
        VerifyServer.Record record = service.lastRecord();
        // Any four digits other than the expected code will do: 0000, unless that is the code, in
        // which case 1111.
        String wrong = record.code.equals("0000") ? "1111" : "0000";
        waitFor("answer", () -> {
            // The call comes from the expected prefix followed by the wrong code, so only the code
            // part fails to match.
            ring("+" + record.callerPrefix + wrong);
            return !answers.isEmpty();
        });
        assertNull(answers.get(0));
        assertEquals(VerifyServer.State.FAILED, record.state);
    }

    /** 16 digits, one over the longest phone number there is: the service refuses to start. */
    @Test
    public void numberOverTheLimitEndsInTheSdksFailure() throws Exception {
        confirm("+44 7700 900123 4567");
        // This path ends in a log line alone (stage code 1 with InvalidPhoneNumber), so the wait
        // watches the log rather than answers.
        waitFor("failure", () -> ShadowLog.getLogsForTag("PrirovelCloudDataSource").stream()
                .anyMatch(log -> log.msg.startsWith("stagecode:1;") && log.msg.contains("InvalidPhoneNumber")));
        assertNull(service.lastRecord());
    }

    @Test
    public void missingPermissionsEndWithoutConfirmation() throws Exception {
        // With the call log denied, the answer is null and no verification ever reaches the
        // server.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        confirm("+44 7700 900123");
        waitFor("answer", () -> !answers.isEmpty());
        assertNull(answers.get(0));
        assertNull(service.lastRecord());
    }

    /** The service answers the right code's finalize with ok false: the run is not verified. */
    @Test
    public void finalizeAnsweredNotOkEndsWithoutConfirmation() throws Exception {
        // A second server on loopback and a free port, which answers every finalize request with
        // HTTP 200 and a body saying ok false.
        HttpServer finalizer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        finalizer.createContext("/v1/mobile/verification/finalize", exchange -> {
            byte[] body = "{\"ok\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        finalizer.start();
        try {
            // Storing this URL in the verification preferences sends the finalize step here;
            // commit writes synchronously, so the value is in place before confirm runs.
            RuntimeEnvironment.getApplication().getSharedPreferences("prirovel_verification", Context.MODE_PRIVATE).edit()
                    .putString("TS_FINALIZE_URL", "http://127.0.0.1:" + finalizer.getAddress().getPort()).commit();
            confirm("+44 7700 900123");
            waitFor("verification started", () -> service.lastRecord() != null);
            VerifyServer.Record record = service.lastRecord();
            waitFor("answer", () -> {
                ring(record.callerNumber());
                return !answers.isEmpty();
            });
            assertNull(answers.get(0));
            // No onSuccess line from the data source: the right code alone must not count as a
            // verified run.
            assertFalse(ShadowLog.getLogsForTag("PrirovelCloudDataSource").stream().anyMatch(log -> log.msg.equals("onSuccess")));
        } finally {
            // Stopped in finally, so that a failed assertion still frees the port.
            finalizer.stop(0);
        }
    }

    /** The app's server refuses the token (the session is gone): the confirmation still ends. */
    @Test
    public void tokenRefusedByTheServerEndsWithoutConfirmation() throws Exception {
        TestSessionCookie.set("gone");
        confirm("+44 7700 900123");
        waitFor("answer", () -> {
            // Each poll moves the main looper's clock forward 100 ms, so tasks posted with a delay
            // come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !answers.isEmpty();
        });
        assertNull(answers.get(0));
        assertNull(service.lastRecord());
    }
}
