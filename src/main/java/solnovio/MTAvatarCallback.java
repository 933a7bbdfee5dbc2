package solnovio;

import mpview.graphics.UIImage;

public interface MTAvatarCallback {
    /**
     * Null when no picture is available.
     */
    void callback(UIImage image);
}
