/*
 * End-to-end Robolectric tests of the call engine against a local CallServer. Before each test two
 * EnginePeers, uids 11 and 22, log in, and all of them are closed after it. connectCall drives a
 * call from makeCall through answerCall until both sides are linked, transmitting and holding each
 * other's audio stream. The tests check that relayed audio stays encrypted, that sub-sequences of
 * one frame get different key streams, and how a decline, a busy callee or a missing encryption
 * delegate ends or stalls a call.
 */
package evtatro.services;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import callserver.CallServer;
import evtatro.entities.MTCall;
import evtatro.entities.MTStreamType;
import evtatro.helpers.MTPayloadEncoder;

import okio.ByteString;

import protos.Call;
import protos.CallState;
import protos.EndCallReason;

import static evtatro.services.EnginePeer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The call engine alone, without the app around it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallRelayTest {
    private CallServer server;
    private EnginePeer ann;
    private EnginePeer bob;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick its port; the peers connect to whatever server.port()
        // reports.
        server = new CallServer(0);
        ann = new EnginePeer(11, server.port());
        bob = new EnginePeer(22, server.port());
        // Both peers must be logged in before any test places a call.
        waitFor("login", () -> ann.service.connected && bob.service.connected);
    }

    @After
    public void tearDown() {
        ann.close();
        bob.close();
        server.close();
    }

    private MTCallController[] connectCall() throws Exception {
        // ann calls uid 22. adopt gives the controller its encryption delegate before makeCall;
        // the last test shows what happens without one.
        MTCallController caller = ann.adopt(ann.service.makeCall(new MTCall(Collections.singletonList(22L), 11, 0)));
        caller.makeCall();
        waitFor("incoming call", () -> !bob.incoming.isEmpty());
        MTCallController callee = bob.adopt(bob.incoming.get(0));
        callee.answerCall();
        // Being linked is not enough: audio flows only once each session allows transmission and
        // has a stream for the other side's stream id.
        waitFor("both linked", () -> ann.linked && bob.linked
                && caller.call.audioSession.allowTransmission && callee.call.audioSession.allowTransmission
                && caller.call.audioSession.hasStreamForStreamId(callee.call.getOurStreamId())
                && callee.call.audioSession.hasStreamForStreamId(caller.call.getOurStreamId()));
        return new MTCallController[]{caller, callee};
    }

    @Test
    public void frameTravelsEncryptedThroughRelayAndIsDecodedByPeer() throws Exception {
        MTCallController[] call = connectCall();
        short[] samples = new short[960];
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (i * 31 - 9000);

        // ann says the frame again on every poll until bob has heard it, so the test does not
        // depend on when the first block gets through.
        waitFor("frame heard", () -> {
            ann.microphone.say(samples);
            return bob.hasHeard(samples);
        });
        assertTrue(server.router().relayedPackets() > 0);
        byte[] relayed = server.router().lastRelayedPayload();
        byte[] plain = new evtatro.codecs.MTAudioCodec().encode(evtatro.helpers.MTFramesData.wrap(samples));
        // The codec output and the relayed payload must be the same length but differ in content,
        // so the relay carried the frame only in encrypted form.
        assertEquals(plain.length, relayed.length);
        assertFalse("payload crosses the relay encrypted", Arrays.equals(plain, relayed));
        // The server's record of the call holds both peers.
        assertEquals(2, server.call(call[0].call.callId).peers.size());
    }

    @Test
    public void packetsOfOneFrameShareNoKeyStream() throws Exception {
        // a frame cut into packets of more than one block: one sequence, consecutive sub-sequences
        MTPayloadEncoder encoder = new MTPayloadEncoder(new byte[MTPayloadEncoder.keyLength()], 5, MTStreamType.VIDEO);
        ByteString zeros = ByteString.of(new byte[32]);
        byte[] first = encoder.encodeData(zeros, 9, 0);
        byte[] second = encoder.encodeData(zeros, 9, 1);
        // With identical plaintext, equal bytes here would mean sub-sequence 1 repeats the key
        // stream that continued sub-sequence 0. The second packet must still decode to the
        // original 32 bytes.
        assertFalse(Arrays.equals(Arrays.copyOfRange(first, 16, 32), Arrays.copyOfRange(second, 0, 16)));
        assertArrayEquals(new byte[32], encoder.decodeData(ByteString.of(second), 9, 1));
    }

    @Test
    public void declinedCallEndsOnBothSidesWithReason() throws Exception {
        MTCallController caller = ann.adopt(ann.service.makeCall(new MTCall(Collections.singletonList(22L), 11, 0)));
        caller.makeCall();
        waitFor("incoming call", () -> !bob.incoming.isEmpty());
        MTCallController callee = bob.adopt(bob.incoming.get(0));
        // bob ends the call without answering. The caller must see this as REJECTED, and the
        // server must keep no active call.
        callee.endCall();
        waitFor("caller sees the end", () -> ann.ended);
        assertEquals(CallState.ENDED, caller.call.status);
        assertEquals(EndCallReason.REJECTED, caller.call.endCallReason);
        assertTrue(server.activeCallIds().isEmpty());
    }

    @Test
    public void callToBusyUserFailsAsBusy() throws Exception {
        // bob is already in a linked call, so a third user's call to uid 22 must fail with BUSY.
        connectCall();
        EnginePeer carl = new EnginePeer(33, server.port());
        try {
            waitFor("login", () -> carl.service.connected);
            MTCallController third = carl.adopt(carl.service.makeCall(new MTCall(Collections.singletonList(22L), 33, 0)));
            third.makeCall();
            waitFor("failure", () -> carl.failed);
            assertEquals(EndCallReason.BUSY, third.call.endCallReason);
            assertEquals(CallState.ENDED, third.call.status);
        } finally {
            // carl is closed here because tearDown closes only ann and bob.
            carl.close();
        }
    }

    @Test
    public void controllerWithoutEncryptionDelegateDoesNotAnswer() throws Exception {
        // This controller is not adopted: its delegate is set, but unlike in the other tests it
        // gets no encryptionDelegate.
        MTCallController caller = ann.service.makeCall(new MTCall(Collections.singletonList(22L), 11, 0));
        caller.setCallControllerDelegate(ann);
        caller.makeCall();
        // Two peers on the caller's call show that the server's call notification arrived, even
        // though nothing else can progress.
        waitFor("incoming call and call notification", () -> !bob.incoming.isEmpty() && caller.call.peers().size() == 2);
        Call onServer = server.call(caller.call.callId);
        assertNotNull(onServer);
        // the caller never sent its key, so no one is connected and nothing was linked
        assertNull(caller.call.personalEncryptionKey);
        assertFalse(ann.linked);
        // The caller's own peer entry carries an empty wire key.
        assertArrayEquals(new byte[0], caller.call.peerForUid(11).wireEncryptionKey);
    }
}
