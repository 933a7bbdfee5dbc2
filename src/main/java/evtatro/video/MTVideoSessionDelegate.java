package evtatro.video;

import java.util.List;

import protos.DataPacket;

public interface MTVideoSessionDelegate {
    /**
     * One chunk of an encoded picture of ours, still unencrypted.
     */
    void videoSessionDidGeneratePacket(MTVideoSession videoSession, DataPacket.Builder packet);

    void videoSessionInputDidStart(MTVideoSession videoSession);

    void videoSessionInputDidStop(MTVideoSession videoSession);

    MTVideoOutput videoSessionDidRequestVideoOutputInstance(MTVideoSession videoSession, long uid);

    /**
     * Some chunks of a peer's picture are missing; maximumWaiting is how long, in seconds, they
     * may still come.
     */
    void videoSessionMissingSubSeqForSeq(MTVideoSession session, List<Integer> subseqs, int seqNo, int streamId, float maximumWaiting);
}
