package evtatro.codecs;

import evtatro.helpers.MTFramesData;

/**
 * Speech coding of 48 kHz mono blocks as 16-bit little-endian PCM. It keeps the bitrate and
 * target loss the server asks for, and counts decoded and lost packets on the receiving side;
 * a lost packet is played as silence of the last block's length.
 */
public class MTAudioCodec {
    private int bitrate = 32000;
    private float targetLossPercent;
    private boolean reduceComplexity;
    private int lastBlockLength = 960;

    public int statsLostPackets;
    public int statsProcessedPackets;

    public int bitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public float getTargetLossPercent() {
        return targetLossPercent;
    }

    public void setTargetLossPercent(float targetLossPercent) {
        this.targetLossPercent = targetLossPercent;
    }

    public void turnOnReduceComplexity() {
        reduceComplexity = true;
    }

    public byte[] encode(MTFramesData frames) {
        short[] samples = frames.samples;
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    /**
     * The block of one packet, preceded by a silent block for each of the lost packets before it.
     */
    public MTFramesData decode(byte[] data, int lostBefore) {
        int n = data.length / 2;
        int silence = lostBefore * lastBlockLength;
        short[] samples = new short[silence + n];
        for (int i = 0; i < n; i++) {
            samples[silence + i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        if (n > 0) {
            lastBlockLength = n;
        }
        statsProcessedPackets++;
        statsLostPackets += lostBefore;
        return MTFramesData.wrap(samples);
    }

    /**
     * Share of lost packets, 0..1.
     */
    public float statsLossPercent() {
        int total = statsLostPackets + statsProcessedPackets;
        return total == 0 ? 0 : (float) statsLostPackets / total;
    }
}
