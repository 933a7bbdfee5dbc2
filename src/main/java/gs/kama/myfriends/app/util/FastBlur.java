package gs.kama.myfriends.app.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in software with a box blur run twice over rows and columns.
 */
public final class FastBlur {

    private FastBlur() {
    }

    /**
     * Returns the blurred bitmap: the given one when canReuseInBitmap and it is mutable, a copy
     * otherwise. A radius below 1 leaves the image as it is.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        final Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        final int[] buffer = new int[Math.max(w, h)];
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pixels, y * w, 1, w, radius, buffer);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, radius, buffer);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] pixels, int start, int step, int length, int radius, int[] out) {
        for (int i = 0; i < length; i++) {
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                final int p = pixels[start + k * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
                count++;
            }
            out[i] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
        }
        for (int i = 0; i < length; i++) {
            pixels[start + i * step] = out[i];
        }
    }
}
