/*
 * Sends our captured pictures out and creates one incoming stream per peer. setVideoInput makes
 * the session the input's delegate, so each frame arrives in videoInputDidCaptureFrame. That
 * method encodes the frame and hands the delegate one packet per chunk, all chunks sharing one
 * sequence number. start and stop switch the started flag and the input; stop also releases the
 * encoder and closes every stream. createStream pairs each new stream with the output the delegate
 * returns for that peer.
 */
package evtatro.video;

import java.util.List;

import evtatro.codecs.MTEncoderH264;
import evtatro.entities.MTSession;
import evtatro.entities.MTStream;
import evtatro.entities.MTStreamType;
import evtatro.helpers.MTVideoFrame;

import protos.VideoPayload;

/**
 * The video of a call: pictures from the input are encoded and cut into chunks of at most the
 * encoder's maxChunkSize, one packet each; each peer's stream is shown on the output the delegate
 * gives for that peer.
 */
public class MTVideoSession extends MTSession implements MTVideoInputDelegate {
    private final MTVideoSessionDelegate delegate;
    public final MTEncoderH264 encoder = new MTEncoderH264();
    private MTVideoInput videoInput;

    public MTVideoSession(MTVideoSessionDelegate delegate) {
        super(MTStreamType.VIDEO);
        this.delegate = delegate;
    }

    @Override
    public synchronized void start() {
        started = true;
        if (videoInput != null) {
            videoInput.start();
        }
    }

    @Override
    public synchronized void stop() {
        started = false;
        if (videoInput != null) {
            videoInput.stop();
        }
        encoder.release();
        for (MTStream stream : allStreams()) {
            stream.close();
        }
    }

    @Override
    public int bitrate() {
        return encoder.bitrate();
    }

    @Override
    public void setBitrate(int bitrate) {
        encoder.setBitrate(bitrate);
    }

    public synchronized MTVideoInput getVideoInput() {
        return videoInput;
    }

    /**
     * Null stops sending video.
     */
    public void setVideoInput(MTVideoInput input) {
        // The swap happens under the lock, but the old input is stopped and the delegate is told
        // outside it, so those calls run without the session's lock held.
        MTVideoInput old;
        synchronized (this) {
            old = videoInput;
            // Setting the same input again returns early, so the delegate gets no stop and start
            // pair for it.
            if (old == input) {
                return;
            }
            videoInput = input;
        }
        if (old != null) {
            // The old input's delegate is cleared before it stops, so it no longer points at this
            // session.
            old.delegate = null;
            old.stop();
            delegate.videoSessionInputDidStop(this);
        }
        if (input != null) {
            input.delegate = this;
            // A new input starts capturing only if the session is already started; otherwise
            // start() starts it later.
            if (started) {
                input.start();
            }
            delegate.videoSessionInputDidStart(this);
        }
    }

    @Override
    protected MTStream createStream(int streamId, long uid, byte[] encryptionKey) {
        MTVideoStream stream = new MTVideoStream(this, streamId, uid, encryptionKey);
        // The delegate may return null, and the stream then gets no surface from any output.
        MTVideoOutput output = delegate.videoSessionDidRequestVideoOutputInstance(this, uid);
        if (output != null) {
            output.initVideoDelegate(stream);
        }
        return stream;
    }

    @Override
    public void videoInputDidCaptureFrame(MTVideoInput input, MTVideoFrame frame) {
        // Frames are dropped while transmission is not allowed or the session is stopped.
        if (!allowTransmission || !started) {
            return;
        }
        VideoPayload payload = encoder.encode(frame, System.currentTimeMillis());
        if (payload == null) {
            return;
        }
        byte[] data = payload.encode();
        // Chunks are 100 bytes under maxChunkSize and at least 1, so the count below never divides
        // by zero. For example, maxChunkSize 1200 and 2500 bytes of data give a chunk of 1100 and
        // a count of (2500+1099)/1100 = 3, so the parts are 1100, 1100 and 300 bytes.
        int chunk = Math.max(1, encoder.maxChunkSize - 100);
        int count = (data.length + chunk - 1) / chunk;
        // All chunks of one picture share this seqNo and differ only by index i out of count,
        // which is what the receiving stream reassembles by.
        int seqNo = nextSeqNo();
        for (int i = 0; i < count; i++) {
            int from = i * chunk;
            byte[] part = java.util.Arrays.copyOfRange(data, from, Math.min(data.length, from + chunk));
            delegate.videoSessionDidGeneratePacket(this, makePacket(seqNo, i, count, part));
        }
    }

    /**
     * Called by a stream that still lacks chunks; the stream's id is added so the delegate knows
     * whose picture they belong to.
     */
    void streamMissingSubSeqs(MTVideoStream stream, List<Integer> missing, int seqNo, float maximumWaiting) {
        delegate.videoSessionMissingSubSeqForSeq(this, missing, seqNo, stream.streamId, maximumWaiting);
    }
}
