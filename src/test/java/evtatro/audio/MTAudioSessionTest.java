/*
 * Robolectric tests of MTAudioSession's receive and send paths and of MTAndroidMicrophone.
 * Incoming packets are built the way a peer builds them: a 960-sample block of one constant value
 * is encoded, sealed for stream 7 and wrapped in a DataPacket. A stub speaker captures what is
 * played, and the send test watches the session's delegate. The last test gives AudioRecord a
 * source whose every read fails.
 */
package evtatro.audio;

import android.media.AudioRecord;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import evtatro.entities.MTStreamType;
import evtatro.helpers.MTFramesData;
import evtatro.helpers.MTPayloadEncoder;
import evtatro.platform.android.MTAndroidMicrophone;

import okio.ByteString;

import protos.CommType;
import protos.DataPacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How a peer's audio packets are decrypted, ordered and counted when some go missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MTAudioSessionTest {
    /**
     * The same key is given to the session and to the packet encoder, so the session can open what
     * packet() seals.
     */
    private static final byte[] KEY = new byte[32];
    private final List<short[]> played = new ArrayList<>();

    private final MTAudioOutput speaker = new MTAudioOutput() {
        @Override public void start() { }
        @Override public void stop() { }
        // Each played block is recorded so the test can check order, length and sample values.
        @Override public void play(MTFramesData data) { played.add(data.samples); }
        @Override public void switchOutputToSpeaker(boolean speaker) { }
        @Override public boolean isSpeakerOn() { return false; }
        @Override public void restoreSpeakerMode() { }
    };

    private final MTAudioInput microphone = new MTAudioInput() {
        @Override public boolean start() { return true; }
        @Override public void stop() { }
    };

    private static DataPacket packet(int seqNo, short value) throws Exception {
        short[] samples = new short[960];
        java.util.Arrays.fill(samples, value);
        byte[] plain = new evtatro.codecs.MTAudioCodec().encode(MTFramesData.wrap(samples));
        byte[] sealed = new MTPayloadEncoder(KEY, 7, MTStreamType.AUDIO).encodeData(ByteString.of(plain), seqNo, 0);
        return new DataPacket.Builder().magic(981554483).roomId(1L).streamId(7).streamType(CommType.AUDIO)
                .seqNo(seqNo).subSeqNo(0).subSeqCnt(1).timestamp(0d).payload(ByteString.of(sealed)).build();
    }

    @Test
    public void gapsCountAsLostAndArePlayedAsSilence() throws Exception {
        MTAudioSession session = new MTAudioSession(microphone, speaker);
        session.createStreamForStreamIdUidEncryptionKey(7, 22, KEY);
        // Packet 1 is played; packet 4 arrives with 2 and 3 missing; then a repeat of 4 and a late
        // 2 arrive after 4 has played.
        session.receivedPacketFromUid(packet(1, (short) 100), 22);
        session.receivedPacketFromUid(packet(4, (short) 400), 22);
        session.receivedPacketFromUid(packet(4, (short) 400), 22);
        session.receivedPacketFromUid(packet(2, (short) 200), 22);

        MTAudioStream stream = (MTAudioStream) session.streamForId(7);
        // Expected counts: 2 lost (packets 2 and 3), 2 duplicated (the repeat of 4 and the late 2)
        // and 2 processed (1 and 4). The loss of 0.5 matches 2 lost out of the 4 sequence numbers
        // spanned.
        assertEquals(2, stream.statsLostPackets);
        assertEquals(2, stream.statsDuplicatedPackets);
        assertEquals(2, stream.statsProcessedPackets);
        assertEquals(2, played.size());
        assertEquals(100, played.get(0)[0]);
        // two silent blocks stand in for packets 2 and 3 before packet 4 is played
        assertEquals(960 * 3, played.get(1).length);
        // The first 1920 samples are silence, and packet 4's value starts at offset 1920.
        assertEquals(0, played.get(1)[0]);
        assertEquals(400, played.get(1)[960 * 2]);
        assertEquals(0.5f, stream.statsLossPercent(), 0.001f);
    }

    @Test
    public void mutedOrLonelyMicrophoneSendsNothing() {
        MTAudioSession session = new MTAudioSession(microphone, speaker);
        List<DataPacket.Builder> sent = new ArrayList<>();
        session.delegate = new MTAudioSessionDelegate() {
            @Override public void audioSessionDidGeneratePacket(MTAudioSession audioSession, DataPacket.Builder packet) { sent.add(packet); }
            @Override public void audioSessionSignalDidChanged(SparseArray<MTFramesData> framesData) { }
        };
        short[] block = new short[960];
        // Three blocks are fed: the first before transmission is allowed, the second while muted,
        // and the third with neither blocking it.
        session.inputEntityDataDidReceived(microphone, MTFramesData.wrap(block));
        session.allowTransmission = true;
        session.setMicMuted(true);
        session.inputEntityDataDidReceived(microphone, MTFramesData.wrap(block));
        session.setMicMuted(false);
        session.inputEntityDataDidReceived(microphone, MTFramesData.wrap(block));
        // Only the third block is sent, with sequence 1, yet all three blocks count toward the
        // microphone statistics: 3 × 960 = 2880.
        assertEquals(1, sent.size());
        assertEquals(1, (int) sent.get(0).seqNo);
        assertEquals(960 * 3, session.statsMicSamplesProceeded);
    }

    @Test
    public void microphoneThatFailsToReadSendsNoBlocks() throws Exception {
        // Every read returns ERROR_INVALID_OPERATION, so the microphone never has samples to
        // deliver.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        AtomicInteger delivered = new AtomicInteger();
        MTAndroidMicrophone mic = new MTAndroidMicrophone();
        mic.delegate = (input, data) -> delivered.incrementAndGet();
        assertTrue(mic.start());
        // The microphone runs for 200 ms before it is stopped, giving it time to attempt reads.
        Thread.sleep(200);
        mic.stop();
        assertEquals(0, delivered.get());
    }
}
