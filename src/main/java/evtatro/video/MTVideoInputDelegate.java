/*
 * Callback through which a video input passes each picture it captures.
 */
package evtatro.video;

import evtatro.helpers.MTVideoFrame;

public interface MTVideoInputDelegate {
    /**
     * One NV21 picture.
     */
    void videoInputDidCaptureFrame(MTVideoInput input, MTVideoFrame frame);
}
