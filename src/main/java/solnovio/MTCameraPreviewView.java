/*
 * Shows the local camera's preview on a TextureView whose surface may arrive before or after a
 * camera is set. setCamera and onSurfaceTextureAvailable each hand the texture to the camera only
 * when both exist, and losing the surface or stopping detaches it. The orientation is kept in a
 * field so that a camera set later gets the same rotation.
 */
package solnovio;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import evtatro.platform.android.MTAndroidCamera;

/**
 * Shows our own camera's preview.
 */
public class MTCameraPreviewView extends TextureView implements TextureView.SurfaceTextureListener {
    private MTAndroidCamera camera;
    private int orientation;

    public MTCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    void setCamera(MTAndroidCamera camera) {
        this.camera = camera;
        // If the surface is not ready yet, null is passed now and onSurfaceTextureAvailable
        // supplies the texture later.
        camera.setPreviewTexture(isAvailable() ? getSurfaceTexture() : null);
        // Orientation 1 maps to 90 degrees; any other value maps to 0.
        camera.setRotationDegrees(orientation == 1 ? 90 : 0);
        setVisibility(View.VISIBLE);
    }

    void switchCamera(boolean back) {
        if (camera != null) {
            camera.switchCamera(back);
        }
    }

    void stopCamera() {
        if (camera != null) {
            camera.setPreviewTexture(null);
            // The camera is dropped after detaching, so later switch, orientation and surface
            // calls skip it until setCamera runs again.
            camera = null;
        }
        setVisibility(View.GONE);
    }

    /**
     * Hides the preview while video is not allowed.
     */
    void updateCamera(boolean videoEnabled) {
        setVisibility(videoEnabled && camera != null ? View.VISIBLE : View.GONE);
    }

    /**
     * 1 is portrait, 0 landscape.
     */
    void setOrientation(int orientation) {
        this.orientation = orientation;
        if (camera != null) {
            camera.setRotationDegrees(orientation == 1 ? 90 : 0);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (camera != null) {
            camera.setPreviewTexture(texture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (camera != null) {
            camera.setPreviewTexture(null);
        }
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
