package solnovio;

import android.content.res.Resources;

/**
 * Converts between dp and pixels with the display's density.
 */
final class DimenUtils {
    private DimenUtils() {
    }

    static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    static float pxToDp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
