package evtatro.codecs;

/**
 * How far the sent picture is scaled down: full, half, a quarter or an eighth of each side.
 */
public enum MTEncoderSize {
    MTEncoderSizeFull(1),
    MTEncoderSizeHalf(2),
    MTEncoderSizeQuarter(4),
    MTEncoderSizeOctoer(8);

    public final int divider;

    MTEncoderSize(int divider) {
        this.divider = divider;
    }
}
