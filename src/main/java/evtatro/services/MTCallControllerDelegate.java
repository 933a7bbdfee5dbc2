/*
 * Lets the screen showing a call supply what the controller needs: an audio session and a video
 * output per uid. It is then told of the call's steps from start through answer, link, end or
 * failure, peer changes, peers that cannot take calls, per-uid video activation, stats dumps and
 * audio signal changes.
 */
package evtatro.services;

import android.util.SparseArray;

import java.util.List;

import evtatro.audio.MTAudioSession;
import evtatro.entities.MTCall;
import evtatro.helpers.MTFramesData;
import evtatro.helpers.MTPeer;
import evtatro.video.MTVideoOutput;

import protos.LogCallRequest;

/**
 * Callbacks from MTCallController to the screen that shows its call.
 */
public interface MTCallControllerDelegate {
    MTAudioSession callControllerProvideAudioSession(MTCallController controller);

    MTVideoOutput callControllerProvideVideoOutputForUid(MTCallController controller, long uid);

    void callControllerCallDidStart(MTCallController controller, MTCall call);

    void callControllerCallDidAnswered(MTCallController controller, MTCall call);

    void callControllerCallDidLinked(MTCallController controller, MTCall call);

    void callControllerCallDidEnd(MTCallController controller, MTCall call);

    void callControllerCallDidFailed(MTCallController controller, MTCall call);

    /**
     * Both joined peers and the uids of departed peers come in one notification.
     */
    void callControllerCallDidChange(MTCallController controller, MTCall call, List<MTPeer> addedPeers, List<Long> removedUids);

    void callControllerPeerNotSupportCalls(MTCallController controller, MTCall call);

    void callControllerUidDidActivateVideo(MTCallController controller, long uid, boolean active);

    void callControllerDidDumpStats(MTCallController controller, LogCallRequest request);

    void onAudioSignalChange(SparseArray<MTFramesData> framesData);
}
