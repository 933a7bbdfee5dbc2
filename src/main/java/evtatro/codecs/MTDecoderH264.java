/*
 * Decodes H.264 video packets with Android MediaCodec, one packet per decodePacket call. Each
 * packet carries SPS, PPS and a block of length-prefixed NAL units. A change in SPS or PPS, or a
 * new output surface, rebuilds the codec through recreate, which uses the stored parameter sets as
 * codec config. Each NAL unit is then queued with a start code in place of its length. At most one
 * output buffer is then taken without waiting, either rendered to the surface or copied into an
 * MTVideoFrame. After a reported loss, packets are dropped until a keyframe arrives.
 */
package evtatro.codecs;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import evtatro.helpers.MTVideoFrame;

import protos.DataPacket;
import protos.VideoPayload;

public class MTDecoderH264
{
    private static final String VIDEO_AVC = "video/avc";
    /**
     * Frame data returned when output goes to a surface, so no pixels are copied.
     */
    private static final byte[] DUMMY_BYTES = new byte[0];

    final private MTDecoderH264Delegate delegate;
    private MediaCodec mediaCodec;
    /**
     * Set in recreate from the current SPS and reused for every returned frame.
     */
    private SpsParser.Dimensions dims;
    private Surface outputSurface;

    public MTDecoderH264(MTDecoderH264Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Does nothing; the codec is built only once SPS and PPS are known.
     */
    public void start() {
    }

    public void setSurface(Surface surface) {
        this.outputSurface = surface;
        // The output surface is fixed at configure time, so the codec must be rebuilt; this only
        // logs a warning until SPS and PPS have been seen.
        recreate();
    }

    /**
     * Parameter sets from the latest packet, without start codes, compared by content to detect a
     * change.
     */
    private byte[] lastSps = null;
    private byte[] lastPps = null;
    private void recreate() {
        free();
        if (lastSps != null && lastPps != null) {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(VIDEO_AVC, (dims = new SpsParser(lastSps).getDimensions()).width, dims.height);
            // The max-size keys exist only from KitKat, so older versions skip them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mediaFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, 640);
                mediaFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, 640);
            }
            try {
                // codec config: start code + SPS, start code + PPS
                ByteBuffer configBuffer = ByteBuffer.allocate(lastSps.length + lastPps.length + 8);
                configBuffer.order(ByteOrder.BIG_ENDIAN);
                configBuffer.putInt(1);
                configBuffer.put(lastSps);
                configBuffer.putInt(1);
                configBuffer.put(lastPps);
                ((Buffer) configBuffer).position(0);
                mediaCodec = MediaCodec.createDecoderByType(VIDEO_AVC);
                mediaFormat.setByteBuffer("csd-0", configBuffer);
                // With a null surface, output lands in ByteBuffers that decodePacket copies out.
                mediaCodec.configure(mediaFormat, outputSurface, null, 0);
                mediaCodec.start();
            } catch (Exception e) {
                // Errors are only logged; if creation failed mediaCodec stays null and
                // decodePacket returns null.
                Log.e("evtatro", "Exception", e);
            }
        } else {
            Log.w("evtatro", "sps or pps is null!");
        }
    }

    public void stop() {
        free();
        // Clearing both makes the next packet count as modified and rebuild the codec.
        lastPps = lastSps = null;
    }

    /**
     * Keeps the parameter sets, so recreate can build a new codec from them.
     */
    public void free() {
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
                mediaCodec = null;
            } catch (Exception e) {
                mediaCodec.release();
                mediaCodec = null;
            }
        }
    }

    /**
     * Starts true, so decoding begins only at a keyframe.
     */
    private boolean oneOfLastFramesIsLost = true;
    private int noIFrameCntr = 0;
    /**
     * Set false once 100 packets pass without a keyframe and never set back in this class, which
     * turns the loss check off for good.
     */
    private boolean useIFrameCheckLogic = true;

    public void notifyAboutLostFrame(){
        oneOfLastFramesIsLost = true;
    }

    private void sendToDecode(byte[] data, long timestamp, boolean isKeyFrame) {
        // Zero timeout: if no input buffer is free, this NAL unit is dropped with only a log line.
        int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
        if (inputBufferIndex < 0) {
            Log.i("evtatro", "Input buffer is full?");
        } else {
            ByteBuffer buf = mediaCodec.getInputBuffers()[inputBufferIndex];
            buf.order(ByteOrder.BIG_ENDIAN);
            ((Buffer) buf).clear();
            buf.putInt(1);
            buf.put(data);
            // The key-frame flag exists only from Lollipop; older versions pass 0.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0 : 0;
            // Size is the position after writing, 4 + data.length.
            mediaCodec.queueInputBuffer(inputBufferIndex, 0, buf.position(), timestamp, flags);
        }
    }

    public MTVideoFrame decodePacket(DataPacket packet) {
        try {
            VideoPayload payload = VideoPayload.ADAPTER.decode(packet.payload);
            // Counted before the gate, so dropped packets also count toward 100.
            noIFrameCntr++;
            if (noIFrameCntr >= 100) {
                useIFrameCheckLogic = false;
            }
            // After a loss, each non-keyframe returns null; the first keyframe clears the flag and
            // resets the counter.
            if (useIFrameCheckLogic && oneOfLastFramesIsLost) {
               if (!payload.keyframe) {
                   Log.i("evtatro", "Not keyframe on missing flow");
                   return null;
               }
            }
            if (payload.keyframe) {
                oneOfLastFramesIsLost = false;
                noIFrameCntr = 0;
            }

            byte[] sps = payload.sps.toByteArray();
            byte[] pps = payload.pps.toByteArray();
            boolean modified = false;
            if (lastPps == null || !Arrays.equals(lastPps, pps)) {
                lastPps = pps;
                modified = true;
            }
            if (lastSps == null || !Arrays.equals(lastSps, sps)) {
                lastSps = sps;
                modified = true;
            }
            if (modified) {
                recreate();
            }
            if (mediaCodec == null) {
                Log.w("evtatro", "MediaCodec is null!");
                return null;
            }
            ByteBuffer encodedData = ByteBuffer.wrap(payload.blockData.toByteArray());
            encodedData.order(ByteOrder.BIG_ENDIAN);
            ((Buffer) encodedData).position(0);
            // block data is a sequence of length-prefixed NAL units
            while (encodedData.position() != encodedData.capacity()) {
                final int nalLength = encodedData.getInt();
                if (nalLength < 0 || nalLength > encodedData.remaining()) {
                    Log.w("evtatro", "Invalid NAL unit length: " + nalLength);
                    return null;
                }
                final byte[] tmp = new byte[nalLength];
                encodedData.get(tmp);
                // All units of a packet share its timestamp, scaled by 10, and its keyframe flag.
                sendToDecode(tmp, payload.timestamp * 10L, payload.keyframe);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A negative index, including format or buffer change codes, falls through to return
            // null.
            int outputBufferIndex = this.mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (outputBufferIndex >= 0) {
                boolean doRender = bufferInfo.size > 0;
                if (this.outputSurface != null) {
                    this.mediaCodec.releaseOutputBuffer(outputBufferIndex, doRender);
                    // The keyframe flag is the current packet's, not necessarily that of the frame
                    // just drawn.
                    return new MTVideoFrame(DUMMY_BYTES, payload.keyframe, dims.width, dims.height);
                } else {
                    ByteBuffer buf = this.mediaCodec.getOutputBuffers()[outputBufferIndex];
                    byte[] decoded = new byte[bufferInfo.size];
                    ((Buffer) buf).position(bufferInfo.offset);
                    buf.get(decoded);
                    MTVideoFrame result = new MTVideoFrame(decoded, payload.keyframe, dims.width, dims.height);
                    this.mediaCodec.releaseOutputBuffer(outputBufferIndex, doRender);
                    return result;
                }
            }
        } catch(Exception e) {
            // Any failure is logged and the packet yields null.
            Log.e("evtatro", "Exception", e);
        }
        return null;
    }
}
