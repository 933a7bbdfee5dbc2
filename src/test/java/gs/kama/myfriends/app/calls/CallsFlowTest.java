package gs.kama.myfriends.app.calls;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.Collections;

import callserver.CallServer;
import evtatro.R;
import evtatro.entities.MTCall;
import evtatro.services.EnginePeer;
import evtatro.services.MTCallController;
import gs.kama.myfriends.app.api.network.http.TestSessionCookie;
import gs.kama.myfriends.app.util.AccountUtils;
import protos.CallState;
import protos.EndCallReason;
import protos.PeerState;
import solnovio.MTCallsActivity;

import static evtatro.services.EnginePeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls from the app (user 11) to and from another user of the call engine (user 22). */
@RunWith(RobolectricTestRunner.class)
public class CallsFlowTest {
    private CallServer server;
    private EnginePeer bob;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The first activity in a test JVM loads the framework's view classes, which on a slow machine takes longer than
        // the engine's 10-s read timeout: that is done here, before the engine's connections open.
        Robolectric.buildActivity(android.app.Activity.class).setup().get().finish();
        server = new CallServer(app.getResources().getInteger(gs.kama.myfriends.app.R.integer.call_host_port));
        bob = new EnginePeer(22, server.port());
        // the microphone gives silence in real time, as a device does
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInShorts;
            }
        });
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        // the logged-in user as the app keeps it
        app.getSharedPreferences("call_params", Context.MODE_PRIVATE).edit()
                .putLong("call_user_id", 11).putString("call_user_name", "Ann").commit();
        AccountUtils.setCurrentUserId("11");
        TestSessionCookie.set("session-of-ann");
        waitFor("callee login", () -> bob.service.connected);
    }

    @After
    public void tearDown() {
        CallHelper.getInstance().onLogout();
        bob.close();
        server.close();
    }

    /**
     * Bob calls the app: a call push starts the app's call service, which logs in and hears of the
     * call, and the incoming call screen is started. Returns Bob's side of the call.
     */
    private MTCallController bobCallsTheApp() throws Exception {
        Robolectric.buildService(ForegroundCallService.class, ForegroundCallService.createIntent(app, ForegroundCallService.MODE_CALLING)).create().startCommand(0, 1);
        waitFor("app login", () -> server.loggedInUids().contains(11L));
        MTCallController outgoing = bob.adopt(bob.service.makeCall(new MTCall(Collections.singletonList(11L), 22, 0)));
        outgoing.makeCall();
        waitFor("incoming call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return outgoing;
    }

    private MTCallsActivity openCallScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("call screen started", intent);
        assertEquals(MTCallsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MTCallsActivity> controller = Robolectric.buildActivity(MTCallsActivity.class, intent).setup();
        return controller.get();
    }

    private static String title(MTCallsActivity activity) {
        return ((TextView) activity.findViewById(R.id.call_state_title)).getText().toString();
    }

    @Test
    public void outgoingCallFromChatRingsCalleeAndEndsOnBothSides() throws Exception {
        CallHelper.getInstance().init(null);
        CallHelper.getInstance().startCallForUser(22, 5);
        waitFor("callee rings", () -> !bob.incoming.isEmpty());
        MTCallsActivity screen = openCallScreen();
        assertEquals(app.getString(R.string.evtatro_calling_outgoing), title(screen));
        MTCallController incoming = bob.incoming.get(0);
        assertEquals(PeerState.RINGING, incoming.call.peerForUid(22).peerState);
        assertEquals(11L, incoming.call.authorUid);

        bob.adopt(incoming).answerCall();
        waitFor("call connected", () -> bob.linked && incoming.call.activePeers().size() == 2);
        waitFor("caller sees the call connected", () -> !app.getString(R.string.evtatro_calling_outgoing).equals(title(screen)));
        // The router tells of the caller's video only members that have joined its media link, which the callee joins
        // after answering: the caller's sound reaching the callee shows both are joined.
        waitFor("callee hears the caller", bob::hasHeardAnything);
        screen.findViewById(R.id.bottom_buttons_view).findViewById(R.id.video).performClick();
        waitFor("callee hears of the caller's video", () -> bob.videoOn.contains(11L));

        screen.findViewById(R.id.dismiss_btn).performClick();
        waitFor("callee sees the end", () -> bob.ended);
        assertEquals(CallState.ENDED, incoming.call.status);
        assertTrue(server.activeCallIds().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("call screen closes", screen.isFinishing());
    }

    @Test
    public void incomingCallShowsScreenAndDeclineEndsItWithReason() throws Exception {
        MTCallController outgoing = bobCallsTheApp();
        MTCallsActivity screen = openCallScreen();
        assertEquals(app.getString(R.string.evtatro_calling_incoming), title(screen));
        assertTrue(screen.findViewById(R.id.answer_btn).isShown());

        screen.findViewById(R.id.dismiss_btn).performClick();
        // the server closes the call's media link before its end notice with the reason reaches the caller
        waitFor("caller sees the decline", () -> bob.ended && outgoing.call.endCallReason != null);
        assertEquals(EndCallReason.REJECTED, outgoing.call.endCallReason);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("call screen closes", screen.isFinishing());
    }

    @Test
    public void acceptingIncomingCallJoinsIt() throws Exception {
        MTCallController outgoing = bobCallsTheApp();
        MTCallsActivity screen = openCallScreen();

        screen.findViewById(R.id.answer_btn).performClick();
        waitFor("both connected", () -> outgoing.call.activePeers().size() == 2 && bob.linked);
        assertEquals(PeerState.CONNECTED, outgoing.call.peerForUid(11).peerState);

        outgoing.stopCall();
        waitFor("call screen shows the end instead of the running duration", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return app.getString(R.string.evtatro_ended).equals(title(screen));
        });
        waitFor("call screen closes after the caller hangs up", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing();
        });
    }

    @Test
    public void callerHangingUpOnALandscapeScreenClosesIt() throws Exception {
        MTCallController outgoing = bobCallsTheApp();
        // the phone lies on its side, so the members stand side by side
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        MTCallsActivity screen = openCallScreen();
        screen.findViewById(R.id.answer_btn).performClick();
        waitFor("both connected", () -> outgoing.call.activePeers().size() == 2 && bob.linked);

        // the caller's tile leaves the members row, which is laid out again with no member in it
        outgoing.stopCall();
        waitFor("call screen closes after the caller hangs up", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing();
        });
    }

    /** After a call the app closes its call connection; the next call waits until its reader thread has ended too. */
    private void waitForAppHangUp() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String reader = "TCP reader (127.0.0.1:" + server.port() + ")";
        waitFor("app's call connection closed", () -> !server.loggedInUids().contains(11L)
                && Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(reader)).count() == 1);
    }

    @Test
    public void outgoingThenIncomingCallsEachShowTheirScreenRepeatedly() throws Exception {
        CallHelper.getInstance().init(null);
        for (int round = 0; round < 3; round++) {
            CallHelper.getInstance().startCallForUser(22, 5);
            waitFor("outgoing call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
            MTCallsActivity outgoing = openCallScreen();
            assertEquals(app.getString(R.string.evtatro_calling_outgoing), title(outgoing));
            outgoing.findViewById(R.id.dismiss_btn).performClick();
            waitFor("call ends", () -> server.activeCallIds().isEmpty());
            waitForAppHangUp();

            bob.ended = false;
            bobCallsTheApp();
            MTCallsActivity incoming = openCallScreen();
            assertEquals(app.getString(R.string.evtatro_calling_incoming), title(incoming));
            incoming.findViewById(R.id.dismiss_btn).performClick();
            waitFor("caller sees the decline", () -> bob.ended && server.activeCallIds().isEmpty());
            waitForAppHangUp();
        }
    }
}
