/*
 * Reassembles and decodes one peer's incoming video. process drains the jitter buffer oldest
 * picture first, passing each complete picture to the decoder as one joined payload. An incomplete
 * picture either stops the pass after its missing chunks are requested from the session, or is
 * dropped when a later picture is already complete. The output gives the decoder its surface
 * through videoOutputSurfaceDidChange, and close stops the decoder that the constructor started.
 */
package evtatro.video;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import evtatro.codecs.MTDecoderH264;
import evtatro.codecs.MTDecoderH264Delegate;
import evtatro.entities.MTStream;
import evtatro.entities.MTStreamType;

import okio.Buffer;

import protos.DataPacket;

/**
 * The incoming video of one peer: the chunks of each picture are collected in the jitter buffer,
 * and a complete picture goes to the decoder, which draws it on the output's surface. A picture
 * is given up once a later one is complete.
 */
public class MTVideoStream extends MTStream implements MTDecoderH264Delegate, MTVideoOutputDelegate {
    /**
     * Seconds a missing chunk may still come in time to be shown.
     */
    private static final float MAX_WAITING = 0.2f;

    private final MTVideoSession session;
    /**
     * Started in the constructor and stopped only in close.
     */
    private final MTDecoderH264 decoder = new MTDecoderH264(this);
    /**
     * The last picture whose missing chunks were requested, so repeated passes over the same
     * incomplete picture ask only once.
     */
    private int requestedSeqNo;

    MTVideoStream(MTVideoSession session, int streamId, long uid, byte[] encryptionKey) {
        super(streamId, uid, encryptionKey, MTStreamType.VIDEO);
        this.session = session;
        decoder.start();
    }

    @Override
    public void videoOutputSurfaceDidChange(MTVideoOutput output, Surface surface) {
        // A null surface, sent when the output's surface goes, is passed on unchanged.
        decoder.setSurface(surface);
    }

    /**
     * A picture is complete when the number of chunks held equals the count carried by the first
     * chunk; for example, subSeqCnt 3 needs three packets. An empty list is never complete.
     */
    private static boolean complete(List<DataPacket> packets) {
        return !packets.isEmpty() && packets.size() == packets.get(0).subSeqCnt;
    }

    @Override
    protected void process() {
        int seqNo;
        // The loop runs until firstSeqNo returns 0.
        while ((seqNo = jitterBuffer.firstSeqNo()) != 0) {
            List<DataPacket> packets = jitterBuffer.packetsForSeqNo(seqNo);
            if (!complete(packets)) {
                if (!laterPictureComplete(seqNo)) {
                    requestMissing(seqNo, packets);
                    return;
                }
                // a later picture is whole, so this one is given up
                jitterBuffer.takeUpTo(seqNo);
                // The dropped picture still counts as processed, and the decoder is told that a
                // frame was lost.
                countProcessed(1);
                decoder.notifyAboutLostFrame();
                continue;
            }
            int last = jitterBuffer.lastTakenSeqNo();
            // The gap since the last taken picture: last 7 and seqNo 10 give 2 lost (8 and 9).
            // When last is 0, no loss is counted.
            int lost = last == 0 ? 0 : seqNo - last - 1;
            jitterBuffer.takeUpTo(seqNo);
            countProcessed(lost);
            if (lost > 0) {
                decoder.notifyAboutLostFrame();
            }
            Buffer payload = new Buffer();
            for (DataPacket p : packets) {
                payload.write(p.payload);
            }
            // The first chunk's fields are kept, but it is turned into a single chunk (index 0 of
            // 1) carrying the payloads joined in the order the list holds them.
            decoder.decodePacket(packets.get(0).newBuilder().subSeqNo(0).subSeqCnt(1).payload(payload.readByteString()).build());
        }
    }

    /**
     * Walks the following sequence numbers until every held packet has been seen and returns true
     * at the first complete one. For example, with 5 held: 2 are for seqNo, 1 for seqNo+1
     * (incomplete) and 2 for seqNo+2 with subSeqCnt 2, so the result is true.
     */
    private boolean laterPictureComplete(int seqNo) {
        int held = jitterBuffer.count();
        int next = seqNo + 1;
        int seen = jitterBuffer.packetsForSeqNo(seqNo).size();
        while (seen < held) {
            List<DataPacket> packets = jitterBuffer.packetsForSeqNo(next);
            if (complete(packets)) {
                return true;
            }
            seen += packets.size();
            next++;
        }
        return false;
    }

    private void requestMissing(int seqNo, List<DataPacket> packets) {
        // Skips a picture already asked about, and an empty list, which has no chunk count to
        // check against.
        if (requestedSeqNo == seqNo || packets.isEmpty()) {
            return;
        }
        requestedSeqNo = seqNo;
        List<Integer> missing = new ArrayList<>();
        // Every index from 0 to subSeqCnt-1 not found among the held chunks is listed; a count of
        // 4 with chunks 0 and 2 held gives [1, 3].
        int count = packets.get(0).subSeqCnt;
        for (int i = 0; i < count; i++) {
            boolean have = false;
            for (DataPacket p : packets) {
                if (p.subSeqNo == i) {
                    have = true;
                    break;
                }
            }
            if (!have) {
                missing.add(i);
            }
        }
        session.streamMissingSubSeqs(this, missing, seqNo, MAX_WAITING);
    }

    @Override
    public void close() {
        decoder.stop();
    }
}
