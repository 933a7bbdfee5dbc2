package evtatro.helpers;

/**
 * A block of 16-bit mono PCM samples.
 */
public class MTFramesData {
    public final short[] samples;

    private MTFramesData(short[] samples) {
        this.samples = samples;
    }

    /**
     * Keeps the given array; a caller that refills it must finish with this block first.
     */
    public static MTFramesData wrap(short[] samples) {
        return new MTFramesData(samples);
    }

    /**
     * Mean absolute sample value scaled to 0..1.
     */
    public double averageSignalValue() {
        if (samples.length == 0) {
            return 0;
        }
        long sum = 0;
        for (short s : samples) {
            sum += Math.abs((int) s);
        }
        return (double) sum / samples.length / 32768.0;
    }
}
