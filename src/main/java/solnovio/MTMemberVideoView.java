/*
 * Feeds one member's decoded video into the Surface of a TextureView, joining two separate
 * lifecycles: start and stop from the video pipeline, and the texture's availability. The Surface
 * is attached only when the output is started and a texture exists, whichever of the two happens
 * second. Destroying the texture detaches the Surface and releases it.
 */
package solnovio;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import evtatro.video.MTVideoOutput;

/**
 * Shows one member's video on a TextureView of the member's tile; the decoder scales to the view,
 * so the tile's size is not needed here.
 */
class MTMemberVideoView extends MTVideoOutput implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private Surface textureSurface;
    private boolean started;

    MTMemberVideoView(Point size, TextureView textureView) {
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable()) {
            // If the texture is already available, its Surface is built now instead of waiting for
            // the listener.
            textureSurface = new Surface(textureView.getSurfaceTexture());
        }
    }

    @Override
    public void start() {
        started = true;
        if (textureSurface != null) {
            setSurface(textureSurface);
        }
    }

    @Override
    public void stop() {
        started = false;
        setSurface(null);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        textureSurface = new Surface(texture);
        if (started) {
            setSurface(textureSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The output is detached before the Surface is released, and the field is then cleared so
        // that start waits for a new texture.
        setSurface(null);
        if (textureSurface != null) {
            textureSurface.release();
            textureSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
