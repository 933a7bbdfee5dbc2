package evtatro.codecs;

/**
 * Reads the picture size from an H.264 sequence parameter set (NAL header byte included).
 */
public class SpsParser {
    public static final class Dimensions {
        public final int width;
        public final int height;

        Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final byte[] rbsp;
    private int bitPos;

    public SpsParser(byte[] sps) {
        // Drops the emulation prevention bytes (00 00 03) and the NAL header byte.
        byte[] out = new byte[sps.length];
        int n = 0, zeros = 0;
        for (int i = 1; i < sps.length; i++) {
            int b = sps[i] & 0xff;
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            zeros = b == 0 ? zeros + 1 : 0;
            out[n++] = (byte) b;
        }
        rbsp = java.util.Arrays.copyOf(out, n);
    }

    private int bit() {
        int b = (rbsp[bitPos >> 3] >> (7 - (bitPos & 7))) & 1;
        bitPos++;
        return b;
    }

    private int bits(int n) {
        int v = 0;
        for (int i = 0; i < n; i++) v = (v << 1) | bit();
        return v;
    }

    private int ue() {
        int zeros = 0;
        while (bit() == 0) zeros++;
        return (1 << zeros) - 1 + bits(zeros);
    }

    private int se() {
        int v = ue();
        return (v & 1) != 0 ? (v + 1) / 2 : -(v / 2);
    }

    private void skipScalingList(int size) {
        int last = 8, next = 8;
        for (int j = 0; j < size; j++) {
            if (next != 0) {
                next = (last + se() + 256) % 256;
            }
            last = next == 0 ? last : next;
        }
    }

    public Dimensions getDimensions() {
        bitPos = 0;
        int profileIdc = bits(8);
        bits(16); // constraint flags and level
        ue(); // seq_parameter_set_id
        int chromaFormatIdc = 1;
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44
                || profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128) {
            chromaFormatIdc = ue();
            if (chromaFormatIdc == 3) bit();
            ue();
            ue();
            bit();
            if (bit() == 1) {
                for (int i = 0; i < (chromaFormatIdc != 3 ? 8 : 12); i++) {
                    if (bit() == 1) skipScalingList(i < 6 ? 16 : 64);
                }
            }
        }
        ue(); // log2_max_frame_num_minus4
        int pocType = ue();
        if (pocType == 0) {
            ue();
        } else if (pocType == 1) {
            bit();
            se();
            se();
            int cycle = ue();
            for (int i = 0; i < cycle; i++) se();
        }
        ue(); // max_num_ref_frames
        bit();
        int widthInMbs = ue() + 1;
        int heightInMapUnits = ue() + 1;
        int frameMbsOnly = bit();
        if (frameMbsOnly == 0) bit();
        bit();
        int cropLeft = 0, cropRight = 0, cropTop = 0, cropBottom = 0;
        if (bit() == 1) {
            cropLeft = ue();
            cropRight = ue();
            cropTop = ue();
            cropBottom = ue();
        }
        int cropUnitX = chromaFormatIdc == 0 || chromaFormatIdc == 3 ? 1 : 2;
        int cropUnitY = (chromaFormatIdc == 1 ? 2 : 1) * (2 - frameMbsOnly);
        int width = widthInMbs * 16 - (cropLeft + cropRight) * cropUnitX;
        int height = (2 - frameMbsOnly) * heightInMapUnits * 16 - (cropTop + cropBottom) * cropUnitY;
        return new Dimensions(width, height);
    }
}
