package evtatro.video;

import android.view.Surface;

/**
 * The source an output shows: told when the output's surface comes or goes (null).
 */
public interface MTVideoOutputDelegate {
    void videoOutputSurfaceDidChange(MTVideoOutput output, Surface surface);
}
