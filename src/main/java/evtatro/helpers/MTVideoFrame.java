package evtatro.helpers;

/**
 * One picture: raw bytes (empty when a surface already shows it), key flag and size.
 */
public class MTVideoFrame {
    public final byte[] data;
    public final boolean keyFrame;
    public final int width;
    public final int height;

    public MTVideoFrame(byte[] data, boolean keyFrame, int width, int height) {
        this.data = data;
        this.keyFrame = keyFrame;
        this.width = width;
        this.height = height;
    }
}
