package evtatro.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evtatro.helpers.MTPeer;

import okio.ByteString;

import protos.DataPacket;
import protos.Feedback;
import protos.LinkMode;

/**
 * What the audio and video sessions share: one incoming stream per peer, the link mode the server
 * allows, the sequence numbers of what we send and the traffic counters.
 */
public abstract class MTSession {
    /**
     * Constant that marks a media packet, as opposed to the keepalive's.
     */
    protected static final int DATA_MAGIC = 981554483;

    public final MTStreamType streamType;
    public volatile LinkMode allowedLinkMode = LinkMode.SERVER_UDP;
    public volatile boolean allowTransmission;
    public volatile boolean started;

    public int statsRecvPackets;
    public int statsRecvBytes;
    public int statsSentPackets;
    public int statsSentBytes;

    private final Map<Integer, MTStream> streams = new HashMap<>();
    private int seqNo;

    protected MTSession(MTStreamType streamType) {
        this.streamType = streamType;
    }

    public abstract void start();

    public abstract void stop();

    public abstract int bitrate();

    public abstract void setBitrate(int bitrate);

    protected abstract MTStream createStream(int streamId, long uid, byte[] encryptionKey);

    public synchronized boolean hasStreamForStreamId(int streamId) {
        return streams.containsKey(streamId);
    }

    public void associateStreamWithPeer(MTPeer peer) {
        createStreamForStreamIdUidEncryptionKey(peer.streamId, peer.uid, peer.encryptionKey);
    }

    /**
     * Does nothing when the stream exists already.
     */
    public synchronized void createStreamForStreamIdUidEncryptionKey(int streamId, long uid, byte[] encryptionKey) {
        if (!streams.containsKey(streamId)) {
            streams.put(streamId, createStream(streamId, uid, encryptionKey));
        }
    }

    public void removeStreamForStreamId(int streamId) {
        MTStream stream;
        synchronized (this) {
            stream = streams.remove(streamId);
        }
        if (stream != null) {
            stream.close();
        }
    }

    public synchronized MTStream streamForId(int streamId) {
        return streams.get(streamId);
    }

    public synchronized Collection<Integer> allStreamIds() {
        return new ArrayList<>(streams.keySet());
    }

    protected synchronized List<MTStream> allStreams() {
        return new ArrayList<>(streams.values());
    }

    public void receivedPacketFromUid(DataPacket packet, long uid) {
        statsRecvPackets++;
        statsRecvBytes += packet.payload.size();
        MTStream stream = streamForId(packet.streamId);
        if (stream != null) {
            stream.receivePacket(packet);
        }
    }

    public List<Feedback> takeStreamFeedbacks() {
        List<Feedback> result = new ArrayList<>();
        for (MTStream stream : allStreams()) {
            result.add(stream.takeFeedback());
        }
        return result;
    }

    public void resetStats() {
        statsRecvPackets = 0;
        statsRecvBytes = 0;
        statsSentPackets = 0;
        statsSentBytes = 0;
        for (MTStream stream : allStreams()) {
            stream.resetStats();
        }
    }

    protected synchronized int nextSeqNo() {
        return ++seqNo;
    }

    /**
     * A packet of ours, still unencrypted; room and stream ids are set by the controller.
     */
    protected DataPacket.Builder makePacket(int seqNo, int subSeqNo, int subSeqCnt, byte[] payload) {
        statsSentPackets++;
        statsSentBytes += payload.length;
        return new DataPacket.Builder()
                .magic(DATA_MAGIC)
                .roomId(0L)
                .streamId(0)
                .streamType(streamType.toCommType())
                .seqNo(seqNo)
                .subSeqNo(subSeqNo)
                .subSeqCnt(subSeqCnt)
                .timestamp((double) System.currentTimeMillis())
                .payload(ByteString.of(payload));
    }
}
