/*
 * Joins an audio input and output for a call. start makes this session the input's delegate, and
 * every microphone block is counted. A block is encoded by micCodec and wrapped into a packet with
 * the next sequence number only while transmission is allowed, the microphone is unmuted and a
 * delegate is set. Each peer's stream is an MTAudioStream whose decoded blocks come back through
 * streamDidDecode. That method plays them and reports them to the delegate keyed by stream id.
 */
package evtatro.audio;

import android.util.SparseArray;

import evtatro.codecs.MTAudioCodec;
import evtatro.entities.MTSession;
import evtatro.entities.MTStream;
import evtatro.entities.MTStreamType;
import evtatro.helpers.MTFramesData;

/**
 * The audio of a call: blocks from the microphone become packets for the delegate while
 * transmission is allowed and the microphone is not muted; each peer's stream is played on the
 * output.
 */
public class MTAudioSession extends MTSession implements MTAudioInputDelegate {
    private final MTAudioInput input;
    private final MTAudioOutput output;
    public volatile MTAudioSessionDelegate delegate;
    public final MTAudioCodec micCodec = new MTAudioCodec();

    /**
     * Running totals of microphone samples, played samples and lost speaker frames; start and stop
     * do not reset them.
     */
    public int statsMicSamplesProceeded;
    public int statsSpeakerSamplesProceeded;
    public int statsLostSpeakerFrames;

    private volatile boolean micMuted;
    private volatile boolean echoCancellingEnabled;

    public MTAudioSession(MTAudioInput input, MTAudioOutput output) {
        super(MTStreamType.AUDIO);
        this.input = input;
        this.output = output;
    }

    /**
     * A second start does nothing. The delegate is set before input.start, so blocks delivered
     * from then on reach this session.
     */
    @Override
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        output.start();
        input.delegate = this;
        input.start();
    }

    /**
     * Has no guard and always stops both ends; the input's delegate is cleared before the input is
     * stopped.
     */
    @Override
    public synchronized void stop() {
        started = false;
        input.delegate = null;
        input.stop();
        output.stop();
    }

    @Override
    public int bitrate() {
        return micCodec.bitrate();
    }

    @Override
    public void setBitrate(int bitrate) {
        micCodec.setBitrate(bitrate);
    }

    @Override
    protected MTStream createStream(int streamId, long uid, byte[] encryptionKey) {
        return new MTAudioStream(this, streamId, uid, encryptionKey);
    }

    public boolean getMicMuted() {
        return micMuted;
    }

    public void setMicMuted(boolean muted) {
        // Muting only stops packets; microphone samples are still counted.
        micMuted = muted;
    }

    public boolean isSpeakerOn() {
        return output.isSpeakerOn();
    }

    public void switchOutputToSpeaker(boolean speaker) {
        output.switchOutputToSpeaker(speaker);
    }

    public void restoreSpeakerMode() {
        output.restoreSpeakerMode();
    }

    public void setEchoCancellingEnabled(boolean enabled) {
        echoCancellingEnabled = enabled;
    }

    @Override
    public void inputEntityDataDidReceived(MTAudioInput input, MTFramesData data) {
        // Samples are counted even when nothing is sent, and delegate is read once so that a
        // concurrent clear cannot null it between the check and the call.
        statsMicSamplesProceeded += data.samples.length;
        MTAudioSessionDelegate d = delegate;
        if (!allowTransmission || micMuted || d == null) {
            return;
        }
        d.audioSessionDidGeneratePacket(this, makePacket(nextSeqNo(), 0, 1, micCodec.encode(data)));
    }

    void streamDidDecode(MTAudioStream stream, MTFramesData data, int lost) {
        statsSpeakerSamplesProceeded += data.samples.length;
        statsLostSpeakerFrames += lost;
        output.play(data);
        MTAudioSessionDelegate d = delegate;
        if (d != null) {
            SparseArray<MTFramesData> signal = new SparseArray<>(1);
            // The signal map holds one entry from this stream's id to its block, e.g. stream 3
            // gives {3: data}.
            signal.put(stream.streamId, data);
            d.audioSessionSignalDidChanged(signal);
        }
    }
}
