/*
 * One logged-in user of the call engine for tests. It is the MTService's delegate, answering the
 * credential request with its uid and the server's port, and also the delegate of each call
 * controller it adopts. Callbacks are recorded in fields and lists that tests poll through
 * waitFor, which also runs the main looper. The audio sessions it provides take blocks only from
 * HandMicrophone, so sound enters a call only when a test calls say.
 */
package evtatro.services;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import evtatro.audio.MTAudioInput;
import evtatro.audio.MTAudioSession;
import evtatro.entities.MTCall;
import evtatro.helpers.MTFramesData;
import evtatro.helpers.MTPeer;
import evtatro.platform.android.MTAndroidSpeaker;
import evtatro.video.MTVideoOutput;

import protos.LogCallRequest;
import protos.SystemPlatform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one user of the call engine logged in to the call server, recording what its
 * service and call controller report. Its microphone is a stand-in the test feeds by hand.
 */
public final class EnginePeer implements MTServiceDelegate, MTCallControllerDelegate {
    final long uid;
    final int port;
    public final MTService service;
    public final List<MTCallController> incoming = new ArrayList<>();
    /**
     * Read and written only in synchronized methods, so the audio callback and the polling test
     * can share it.
     */
    final List<short[]> heard = new ArrayList<>();
    final List<String> errors = new ArrayList<>();
    /**
     * These flags are set by callbacks and never cleared, so each records the first such outcome
     * for the peer's lifetime.
     */
    public boolean ended;
    boolean failed;
    public boolean linked;
    /** Uids whose video was last reported on. */
    public final java.util.Set<Long> videoOn = new java.util.HashSet<>();

    /** The microphone stand-in: started and stopped, it gives blocks only when the test pushes them. */
    static final class HandMicrophone extends MTAudioInput {
        @Override
        public boolean start() {
            return true;
        }

        @Override
        public void stop() {
        }

        /**
         * Hands the samples to the delegate immediately on the caller's thread; with no delegate
         * set, the block is dropped.
         */
        void say(short[] samples) {
            if (delegate != null) {
                delegate.inputEntityDataDidReceived(this, MTFramesData.wrap(samples));
            }
        }
    }

    final HandMicrophone microphone = new HandMicrophone();

    public EnginePeer(long uid, int port) {
        this.uid = uid;
        this.port = port;
        this.service = new MTService(this);
        // The server manager starts at once; tests wait for service.connected before they use the
        // service.
        service.serverManager.start();
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The condition is checked before the first idle, so a condition that already holds
            // returns at once; otherwise each turn runs the main looper's posted work before
            // checking again.
            shadowOf(Looper.getMainLooper()).idle();
            // A condition still false past the deadline fails the test with the description given.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Puts the controller in this peer's hands, as a call screen would. */
    public MTCallController adopt(MTCallController controller) {
        // An encryption delegate is set before the controller delegate, as a call screen would set
        // them.
        controller.encryptionDelegate = new gs.kama.myfriends.app.calls.CallEncription(null);
        controller.setCallControllerDelegate(this);
        return controller;
    }

    @Override
    public void serviceDidRequestCredentialsWithCallback(MTService service, MTServiceCredentionalsCallback callback) {
        // The credentials derive from the uid: uid 11 gives 110 and the name "user11", connecting
        // to the local host on the server's port.
        callback.apply(new MTAuthCredentials(uid, uid * 10, "user" + uid, new byte[]{1, 2, 3}, 3, "127.0.0.1", port, "test", SystemPlatform.ANDROID, 1));
    }

    @Override
    public void serviceAuthErrorDidOccuried(MTService service) {
        errors.add("auth");
    }

    @Override
    public void serviceIncomingCallWithController(MTService service, MTCallController callController) {
        incoming.add(callController);
    }

    @Override
    public void serviceConnectionDidEstablished(MTService service) {
    }

    @Override
    public void serviceConnectionDidLost(MTService service) {
    }

    @Override
    public void serviceErrorDidOccuried(MTService service, String errorString) {
        errors.add(errorString);
    }

    @Override
    public MTAudioSession callControllerProvideAudioSession(MTCallController controller) {
        // Each call gets a new session that shares this peer's HandMicrophone and plays through an
        // Android speaker.
        return new MTAudioSession(microphone, new MTAndroidSpeaker());
    }

    @Override
    public MTVideoOutput callControllerProvideVideoOutputForUid(MTCallController controller, long uid) {
        // No video output is given, so no member's video is shown.
        return null;
    }

    @Override
    public void callControllerCallDidStart(MTCallController controller, MTCall call) {
    }

    @Override
    public void callControllerCallDidAnswered(MTCallController controller, MTCall call) {
    }

    @Override
    public void callControllerCallDidLinked(MTCallController controller, MTCall call) {
        linked = true;
    }

    @Override
    public void callControllerCallDidEnd(MTCallController controller, MTCall call) {
        ended = true;
    }

    @Override
    public void callControllerCallDidFailed(MTCallController controller, MTCall call) {
        failed = true;
    }

    @Override
    public void callControllerCallDidChange(MTCallController controller, MTCall call, List<MTPeer> addedPeers, List<Long> removedUids) {
    }

    @Override
    public void callControllerPeerNotSupportCalls(MTCallController controller, MTCall call) {
    }

    @Override
    public void callControllerUidDidActivateVideo(MTCallController controller, long uid, boolean active) {
        if (active) videoOn.add(uid); else videoOn.remove(uid);
    }

    @Override
    public void callControllerDidDumpStats(MTCallController controller, LogCallRequest request) {
    }

    @Override
    public synchronized void onAudioSignalChange(SparseArray<MTFramesData> framesData) {
        for (int i = 0; i < framesData.size(); i++) {
            // Each block is cloned, so later changes to the reported arrays cannot alter what was
            // recorded as heard.
            heard.add(framesData.valueAt(i).samples.clone());
        }
    }

    /** Whether any sound of another member has reached this peer through the router. */
    public synchronized boolean hasHeardAnything() {
        return !heard.isEmpty();
    }

    synchronized boolean hasHeard(short[] samples) {
        for (short[] h : heard) {
            // A block matches only if every sample is equal and the lengths agree.
            if (java.util.Arrays.equals(h, samples)) return true;
        }
        return false;
    }

    public void close() {
        service.invalidateCredentials();
    }
}
