package evtatro.video;

/**
 * A source of pictures, such as a camera.
 */
public abstract class MTVideoInput {
    public volatile MTVideoInputDelegate delegate;

    public abstract void start();

    public abstract void stop();

    public abstract void setFrameRate(int frameRate);

    public abstract void setRotationDegrees(int degrees);
}
