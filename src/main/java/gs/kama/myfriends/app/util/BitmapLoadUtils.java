/*
 * Loads image files into Bitmaps of bounded size, reads their EXIF orientation, and transforms or
 * saves them. The Uri entry points map the Uri to a file path through FileUtils and then call the
 * path-based methods. The decoders first read only the image bounds and choose inSampleSize with
 * calculateInSampleSize and doubleSampleSize. They then decode, doubling the sample size after
 * each OutOfMemoryError, and rotate by the angle from getCameraPhotoOrientation. rotate,
 * cropSquare and resizeImageForImageCropView recycle their input when they return a different
 * bitmap, so callers must stop using the bitmap they passed; resize leaves its input alone.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.locale.Localization;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapLoadUtils {

    private static final String TAG = "BitmapLoadUtils";

    /**
     * Compared case-insensitively with Build.MANUFACTURER; a match lowers the pixel cap to
     * MAX_IMG_SIZE_FLY.
     */
    private static final String MANUFACTURER_FLY = "Fly";

    /**
     * Largest decoded width or height in pixels that decodeAndRotateIfNeed allows on other
     * devices.
     */
    private static final int MAX_IMG_SIZE = 4000;

    private static final int MAX_IMG_SIZE_FLY = 3200;

    private static final int START_IN_SAMPLE_SIZE = 1;

    /**
     * Returns null when the Uri cannot be mapped to a file path; otherwise returns the capped,
     * orientation-corrected bitmap.
     */
    public static Bitmap decode(final Context context, final Uri uri) {
        final String filePath = FileUtils.getRealPathFromUri(context, uri);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return BitmapLoadUtils.decodeAndRotateIfNeed(filePath);
    }

    /**
     * Example with the 4000 cap: a 9000x6000 file gives calculateInSampleSize round(2.25)=2 and
     * round(1.5)=2, so 2. The loop then sees 9000/2=4500 > 4000 and doubles to 4, where 2250 and
     * 1500 both fit.
     */
    public static final Bitmap decodeAndRotateIfNeed(final String photoPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; its return
        // value is not used.
        BitmapFactory.decodeFile(photoPath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = START_IN_SAMPLE_SIZE;
        final int maxImageSize;
        if (Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_FLY)) {
            maxImageSize = MAX_IMG_SIZE_FLY;
        } else {
            maxImageSize = MAX_IMG_SIZE;
        }
        if (options.outHeight > maxImageSize || options.outWidth > maxImageSize) {
            final int inSampleSize = calculateInSampleSize(options, maxImageSize, maxImageSize);
            // A ratio that rounds to 1 (4400/4000 = 1.1) would leave the image over the cap, so
            // the sample size is doubled to 2 instead.
            if (inSampleSize > 1) {
                options.inSampleSize = inSampleSize;
            } else {
                doubleSampleSize(options);
            }
            // Integer division mirrors the decoded size, so the loop stops only when both sides
            // are at most maxImageSize.
            while (options.outWidth / options.inSampleSize > maxImageSize
                    || options.outHeight / options.inSampleSize > maxImageSize) {
                doubleSampleSize(options);
            }
        }
        Bitmap result = null;
        boolean isEnded = false;
        // Each OutOfMemoryError or NullPointerException doubles the shared sample size and
        // retries. The loop ends only when decodeFile returns without throwing, and result can
        // still be null if decodeFile returns null.
        while (!isEnded) {
            try {
                result = BitmapFactory.decodeFile(photoPath, options);
                isEnded = true;
            } catch (final OutOfMemoryError oome) {
                Log.w(TAG, "BitmapLoadUtils decode OutOfMemoryError");
                doubleSampleSize(options);
            } catch (final NullPointerException npe) {
                Log.w(TAG, "BitmapLoadUtils decode NullPointerException");
                doubleSampleSize(options);
            }
        }

        // rotation
        int rotationValue = getCameraPhotoOrientation(photoPath);
        // Zero covers normal orientation, mirrored tags and unreadable EXIF, so the bitmap is
        // returned unrotated.
        if (rotationValue == 0) {
            return result;
        }
        return rotate(result, rotationValue);
    }

    /**
     * Mutates the caller's Options in place, so the growing sample size carries across retries.
     */
    private static final void doubleSampleSize(final BitmapFactory.Options options) {
        options.inSampleSize *= 2;
    }

    /**
     * Unlike decodeAndRotateIfNeed there is no cap loop, so rounding can exceed the request. For
     * example, width 2800 with reqWidth 2000 rounds 1.4 to 1 and decodes at full 2800. Only
     * OutOfMemoryError is retried here.
     */
    public static Bitmap decode(String photoPath, int reqWidth, int reqHeight) {

        if (photoPath == null) {
            return null;
        }

        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        boolean decoded = false;
        // Each OutOfMemoryError doubles the sample size and decodes again until the decode
        // returns.
        while (!decoded) {

            try {
                bitmap = BitmapFactory.decodeFile(photoPath, options);
                decoded = true;
            } catch (OutOfMemoryError e) {
                Log.w(TAG, "BitmapLoadUtils decode OutOfMemoryError");
                options.inSampleSize *= 2;
            }
        }

        // rotation
        int rotationValue = getCameraPhotoOrientation(photoPath);
        if (rotationValue == 0) {
            return bitmap;
        }

        return rotate(bitmap, rotationValue);
    }

    /**
     * Returns null when the Uri has no file path; otherwise returns the size from the path
     * overload.
     */
    public static Rect getSize(final Context context, final Uri fileUri) {
        final String filePath = FileUtils.getRealPathFromUri(context, fileUri);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return getSize(filePath);
    }

    /**
     * For 90 or 270 degree EXIF rotation the sides are swapped, so a stored 4000x3000 photo tagged
     * ROTATE_90 reports 3000 wide and 4000 tall. Any failure logs and returns an empty Rect with
     * all four edges zero.
     */
    public static Rect getSize(final String photoPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(photoPath, options);

            final int rotation = getCameraPhotoOrientation(photoPath);
            if (rotation == 90 || rotation == 270) {
                return new Rect(0, 0, options.outHeight, options.outWidth);
            } else {
                return new Rect(0, 0, options.outWidth, options.outHeight);
            }
        } catch (Exception | OutOfMemoryError e) {
            L.e("Error getting image size", e);
            return new Rect();
        }
    }

    public static File saveBitmap(final Context context, final Bitmap image, final Uri uri) {
        final String photoPath = FileUtils.getRealPathFromUri(context, uri);
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        return saveBitmap(image, photoPath);
    }

    /**
     * Overwrites targetPath with JPEG at quality 100 and creates the file first if needed. It
     * returns null if creation fails or any step throws.
     */
    public static File saveBitmap(Bitmap image, final String targetPath) {
        OutputStream fos = null;
        try {
            File photoFile = new File(targetPath);
            if (!photoFile.exists()) {
                if (!photoFile.createNewFile()) {
                    return null;
                }
            }

            // EXIF is read from the old contents before they are overwritten. saveAttributes
            // afterwards writes those attributes into the new JPEG; if reading failed, oldexif
            // stays null and the step is skipped.
            ExifInterface oldexif = null;
            try {
                oldexif = new ExifInterface(photoFile.getAbsolutePath());
            } catch (Exception e) {
                L.w("Error", e);
            }
            fos = new FileOutputStream(photoFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Nulling the stream after the explicit close keeps the finally block from closing it
            // a second time.
            fos = null;

            if (oldexif != null) {
                try {
                    oldexif.saveAttributes();
                } catch (Exception e) {
                    L.w("Error", e);
                }
            }
            return photoFile;

        } catch (Exception e) {
            L.w("Error", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    L.w("Error", ioe);
                }
            }
        }
        return null;
    }

    /**
     * Rotates clockwise by angle around the centre with filtering. On OutOfMemoryError the
     * original is returned unrotated and is not recycled.
     */
    public static Bitmap rotate(Bitmap bitmap, int angle) {
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        final Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        try {
            final Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same instance, which must not be recycled.
            if (bitmap != rotated) {
                bitmap.recycle();
                bitmap = rotated;
            }
        } catch (OutOfMemoryError e) {
            L.w("Error", e);
        }
        return bitmap;
    }

    /**
     * Keeps the centred square of the shorter side. For example, 1200x800 starts at x = 600 - 400
     * = 200 and yields 800x800. On OutOfMemoryError it returns null and the input is not recycled.
     */
    public static Bitmap cropSquare(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            final Bitmap cropped;
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                cropped = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
            } else {
                cropped = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
            }
            if (bitmap != cropped) {
                bitmap.recycle();
                bitmap = cropped;
            }
        } catch (OutOfMemoryError e) {
            L.w("Error", e);
            return null;
        }
        return bitmap;
    }

    /**
     * Scales to exactly newWidth by newHeight, ignoring aspect ratio, without filtering. Invalid
     * arguments or any failure return the input unchanged.
     */
    public static Bitmap resize(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null || newWidth <= 0 || newHeight <= 0) {
            L.w("Invalid params.");
            return bitmap;
        }
        try {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            L.d("Width: " + width + ", height: " + height);

            final float scaledWidth = newWidth / (float) width;
            final float scaledHeight = newHeight / (float) height;
            L.d("Scaled width: " + scaledWidth + ", scaled height: " + scaledHeight);

            final Matrix matrix = new Matrix();
            matrix.postScale(scaledWidth, scaledHeight);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        } catch (Exception | OutOfMemoryError e) {
            L.w("Error", e);
        }
        return bitmap;
    }

    /**
     * Returns the larger of the two rounded ratios, so 9000x6000 against 4000x4000 gives 2. An
     * image under half the request rounds to 0, such as 1000/4000 = 0.25.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize;
        int widthRatio = Math.round((float) width / (float) reqWidth);
        int heightRatio = Math.round((float) height / (float) reqHeight);
        if (widthRatio > heightRatio) {
            inSampleSize = widthRatio;
        } else {
            inSampleSize = heightRatio;
        }
        return inSampleSize;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees (0, 90, 180 or 270). Flipped or
     * transposed tags, a missing tag and read errors all give 0.
     */
    public static int getCameraPhotoOrientation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            L.w("Error getting exif info from file " + imagePath, e);
        }
        return rotate;
    }

    /**
     * Fits the longer side to maxSize while keeping the aspect ratio, truncating the other side.
     * For example, 3000x2000 with maxSize 1000 gives 1000x666. On failure the input is returned;
     * otherwise it is recycled when a new bitmap comes back.
     */
    public static Bitmap resizeImageForImageCropView(Bitmap bitmap, int maxSize) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int bitmapWidth;
        final int bitmapHeight;
        if (height > width) {
            bitmapHeight = maxSize;
            bitmapWidth = (int)(((float)width / (float)height) * maxSize);
        } else if (width > height) {
            bitmapWidth = maxSize;
            bitmapHeight = (int)(((float)height / (float)width) * maxSize);
        } else if (height == width) {
            bitmapWidth = maxSize;
            bitmapHeight = maxSize;
        } else {
            bitmapWidth = -1;
            bitmapHeight = -1;
        }

        final Bitmap scaled;
        try {
            scaled = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);
        } catch (Exception | OutOfMemoryError e) {
            L.w("Error", e);
            return bitmap;
        }
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * A null bitmap yields an empty string. Otherwise the localized template gets the bitmap's
     * width and height and the minimum size from App metadata.
     */
    public static String getUploadPhotoMinSizeMessage(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        return Localization.getString("$photoInvalidSize.image.minSize")
                .replace("{photoWidth}", String.valueOf(bitmap.getWidth()))
                .replace("{photoHeight}", String.valueOf(bitmap.getHeight()))
                .replace("{minSize}", String.valueOf(App.getMetadata().getUploadPhotoMinSize()));
    }

    /**
     * Decodes the whole stream from the content resolver at full resolution, with no sampling and
     * no EXIF rotation. IOException or OutOfMemoryError yields null, and the stream is always
     * closed.
     */
    public static Bitmap decodeAndRotateIfNeed(final Context context, final Uri imageUri) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException | OutOfMemoryError ex) {
            // ignoring
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    // ignoring
                }
            }
        }
        return bitmap;
    }
}
