package mpview.graphics;

import android.graphics.Bitmap;

/**
 * An image handed between the app and the call screen, holding an Android bitmap.
 */
public class UIImage {
    private final Bitmap bitmap;

    public UIImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getNativeBitmap() {
        return bitmap;
    }
}
