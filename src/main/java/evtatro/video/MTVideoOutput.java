package evtatro.video;

import android.view.Surface;

/**
 * Where a peer's pictures are shown. The stream that feeds it is its videoDelegate.
 */
public abstract class MTVideoOutput {
    public MTVideoOutputDelegate videoDelegate;
    protected Surface surface;

    /**
     * Hands the current surface to the new source at once.
     */
    public void initVideoDelegate(MTVideoOutputDelegate delegate) {
        this.videoDelegate = delegate;
        if (delegate != null && surface != null) {
            delegate.videoOutputSurfaceDidChange(this, surface);
        }
    }

    protected void setSurface(Surface surface) {
        this.surface = surface;
        if (videoDelegate != null) {
            videoDelegate.videoOutputSurfaceDidChange(this, surface);
        }
    }

    public abstract void start();

    public abstract void stop();
}
