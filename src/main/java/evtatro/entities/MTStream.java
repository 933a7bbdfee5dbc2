package evtatro.entities;

import android.util.Log;

import evtatro.helpers.MTJitterBuffer;
import evtatro.helpers.MTPayloadEncoder;

import okio.ByteString;

import protos.DataPacket;
import protos.Feedback;

/**
 * The incoming side of one peer in a session: decrypts the peer's packets with its key, orders
 * them in the jitter buffer and counts what was lost.
 */
public abstract class MTStream {
    public final int streamId;
    public final long uid;
    public final MTStreamType streamType;
    protected final MTPayloadEncoder decoder;
    public final MTJitterBuffer jitterBuffer = new MTJitterBuffer(64);

    public int statsDuplicatedPackets;
    public int statsLostPackets;
    public int statsProcessedPackets;

    private int feedbackLost;
    private int feedbackTotal;

    protected MTStream(int streamId, long uid, byte[] encryptionKey, MTStreamType streamType) {
        this.streamId = streamId;
        this.uid = uid;
        this.streamType = streamType;
        this.decoder = new MTPayloadEncoder(encryptionKey, streamId, streamType);
    }

    /**
     * Share of lost packets, 0..1.
     */
    public float statsLossPercent() {
        int total = statsLostPackets + statsProcessedPackets;
        return total == 0 ? 0 : (float) statsLostPackets / total;
    }

    public void receivePacket(DataPacket packet) {
        DataPacket plain;
        try {
            byte[] data = decoder.decodeData(packet.payload, packet.seqNo, packet.subSeqNo);
            plain = packet.newBuilder().payload(ByteString.of(data)).build();
        } catch (Exception e) {
            Log.w("evtatro", "Unable to decrypt packet of stream " + streamId, e);
            return;
        }
        if (!jitterBuffer.add(plain)) {
            statsDuplicatedPackets++;
            return;
        }
        process();
    }

    /**
     * Takes out of the jitter buffer whatever is ready to be played or shown.
     */
    protected abstract void process();

    protected void countProcessed(int lost) {
        statsProcessedPackets++;
        statsLostPackets += lost;
        feedbackTotal += 1 + lost;
        feedbackLost += lost;
    }

    /**
     * The loss since the last feedback, which starts a new count.
     */
    Feedback takeFeedback() {
        float loss = feedbackTotal == 0 ? 0 : (float) feedbackLost / feedbackTotal;
        Feedback feedback = new Feedback.Builder().streamId(streamId).streamType(streamType.toCommType())
                .lossPercent(loss).lostCount(feedbackLost).totalCount(feedbackTotal).build();
        feedbackLost = 0;
        feedbackTotal = 0;
        return feedback;
    }

    public void close() {
    }

    public void resetStats() {
        statsDuplicatedPackets = 0;
        statsLostPackets = 0;
        statsProcessedPackets = 0;
    }
}
