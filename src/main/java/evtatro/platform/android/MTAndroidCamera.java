/*
 * Drives the legacy android.hardware.Camera API as an MTVideoInput. start marks the input running
 * and opens the chosen camera, and stop closes it. Each preview picture goes to the delegate as a
 * non-key MTVideoFrame carrying the camera's current preview size. Every public method is
 * synchronized on the instance, so the settings, the running flag and the open camera change
 * together. Frame rate applies only when a camera is opened; rotation and the preview texture also
 * reach an already open camera.
 */
package evtatro.platform.android;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import evtatro.helpers.MTVideoFrame;
import evtatro.video.MTVideoInput;

/**
 * The device camera as a video input: NV21 preview pictures of 640x480 (or the nearest size the
 * camera offers) go to the delegate. The front camera is used unless the back one is chosen.
 */
@SuppressWarnings("deprecation")
public class MTAndroidCamera extends MTVideoInput {
    /**
     * This is the target size: open picks the supported size whose summed width and height
     * distance from it is smallest.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /**
     * Null while stopped, and also after an open failed.
     */
    private Camera camera;
    private boolean backCamera;
    /**
     * Set by start and cleared by stop; it stays true even when no camera could be opened.
     */
    private boolean running;
    private int frameRate = 30;
    private int rotationDegrees;
    private SurfaceTexture previewTexture;
    /**
     * Created on first need and reused by later opens when no preview texture is set.
     */
    private SurfaceTexture dummyTexture;

    public synchronized boolean backCameraActive() {
        return backCamera;
    }

    /**
     * Restarts the camera when the other one is chosen while running.
     */
    public synchronized void switchCamera(boolean back) {
        // Returns only when nothing would change: the same side is chosen and either a camera is
        // open or the input is stopped. So while running with no open camera, a call with the same
        // side still retries the open.
        if (backCamera == back && (camera != null || !running)) {
            return;
        }
        backCamera = back;
        if (running) {
            // The old camera is released before the new one is opened.
            close();
            open();
        }
    }

    /**
     * Where the preview is drawn; null draws it nowhere.
     */
    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
        if (camera != null) {
            try {
                // A null texture falls back to the private dummy texture, so the preview keeps a
                // target.
                camera.setPreviewTexture(texture != null ? texture : dummy());
            } catch (Exception e) {
                Log.w("evtatro", "Unable to set preview texture", e);
            }
        }
    }

    private SurfaceTexture dummy() {
        if (dummyTexture == null) {
            dummyTexture = new SurfaceTexture(0);
        }
        return dummyTexture;
    }

    private int findCameraId() {
        // The requested side comes from the backCamera flag, which defaults to false, so the front
        // camera is requested unless the back one was chosen.
        int wanted = backCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        // When no camera faces the wanted way, camera 0 is used; -1 comes back only when the
        // device has no camera.
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private void open() {
        int id = findCameraId();
        if (id < 0) {
            Log.w("evtatro", "No camera");
            return;
        }
        try {
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            if (parameters.getSupportedPreviewSizes() != null) {
                for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                    // Example: for 640x360 the distance is 0+120=120 and for 720x480 it is
                    // 80+0=80, so 720x480 wins. Ties keep the size listed first because the
                    // comparison is strict.
                    if (best == null || Math.abs(size.width - WIDTH) + Math.abs(size.height - HEIGHT)
                            < Math.abs(best.width - WIDTH) + Math.abs(best.height - HEIGHT)) {
                        best = size;
                    }
                }
            }
            // Without a supported-size list the camera keeps its default preview size.
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            // This is the only place frameRate is used, so setFrameRate takes effect at the next
            // open.
            parameters.setPreviewFrameRate(frameRate);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(rotationDegrees);
            camera.setPreviewTexture(previewTexture != null ? previewTexture : dummy());
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    onFrame(data, cam);
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            Log.e("evtatro", "Unable to open camera", e);
            // Releases a half-opened camera, leaving camera null while running keeps its value.
            close();
        }
    }

    private void onFrame(byte[] data, Camera cam) {
        if (data == null || delegate == null) {
            return;
        }
        // The size is read from the camera's parameters for every frame rather than stored at
        // open.
        Camera.Size size = cam.getParameters().getPreviewSize();
        delegate.videoInputDidCaptureFrame(this, new MTVideoFrame(data, false, size.width, size.height));
    }

    private void close() {
        if (camera != null) {
            try {
                // The callback is removed before the preview stops. Release runs even if either
                // step throws.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                // released below either way
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public synchronized void start() {
        // A second start while running does nothing; use switchCamera or stop then start to
        // reopen.
        if (running) {
            return;
        }
        running = true;
        open();
    }

    @Override
    public synchronized void stop() {
        running = false;
        close();
    }

    @Override
    public synchronized void setFrameRate(int frameRate) {
        // Stored only; an open camera keeps its rate until it is reopened.
        this.frameRate = frameRate;
    }

    @Override
    public synchronized void setRotationDegrees(int degrees) {
        rotationDegrees = degrees;
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }
}
