/*
 * Rotates bitmaps for Glide by a fixed angle about their origin, returning the input unchanged for
 * whole turns. equals, hashCode and the disk cache key all derive from the same angle plus a fixed
 * ID, so Glide's memory and disk caches treat two instances with equal degrees as one
 * transformation.
 */
package gs.kama.myfriends.app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that turns a picture by the given degrees, for camera photos stored with
 * an orientation.
 */
public class RotateTransformation extends BitmapTransformation {

    private static final String ID = "gs.kama.myfriends.app.util.RotateTransformation";

    private final float mDegrees;

    public RotateTransformation(float degrees) {
        mDegrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Float remainder: 360, 720 and -360 all give zero (the last as -0.0, which equals 0), so
        // no new bitmap is made.
        if (mDegrees % 360 == 0) {
            return toTransform;
        }
        final Matrix matrix = new Matrix();
        matrix.postRotate(mDegrees);
        // outWidth and outHeight are not used; a 90-degree turn of a 400x300 bitmap gives a
        // 300x400 one, and true turns on filtering.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).mDegrees == mDegrees;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(mDegrees);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        messageDigest.update(ByteBuffer.allocate(4).putFloat(mDegrees).array());
    }
}
