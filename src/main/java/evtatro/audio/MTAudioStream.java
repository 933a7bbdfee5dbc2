package evtatro.audio;

import java.util.List;

import evtatro.codecs.MTAudioCodec;
import evtatro.entities.MTStream;
import evtatro.entities.MTStreamType;

import protos.DataPacket;

/**
 * The incoming audio of one peer: each packet is one block, played in sequence order; a gap in
 * the sequence counts as lost packets.
 */
public class MTAudioStream extends MTStream {
    private final MTAudioSession session;
    public final MTAudioCodec speechCodec = new MTAudioCodec();

    MTAudioStream(MTAudioSession session, int streamId, long uid, byte[] encryptionKey) {
        super(streamId, uid, encryptionKey, MTStreamType.AUDIO);
        this.session = session;
    }

    @Override
    protected void process() {
        int seqNo;
        while ((seqNo = jitterBuffer.firstSeqNo()) != 0) {
            int last = jitterBuffer.lastTakenSeqNo();
            int lost = last == 0 ? 0 : seqNo - last - 1;
            List<DataPacket> packets = jitterBuffer.packetsForSeqNo(seqNo);
            jitterBuffer.takeUpTo(seqNo);
            countProcessed(lost);
            session.streamDidDecode(this, speechCodec.decode(packets.get(0).payload.toByteArray(), lost), lost);
        }
    }
}
