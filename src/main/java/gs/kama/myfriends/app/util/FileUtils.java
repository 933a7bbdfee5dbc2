/*
 * File helpers for taking pictures: make a fresh JPEG file to write into, resolve a URI to a file
 * path, and check for or delete that file.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * A new, empty JPEG file in the app's pictures folder, as a file URI; null when it cannot be
     * made.
     */
    public static Uri createImageUri(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // External app storage can be unavailable, and then the internal files folder is used.
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            // createTempFile adds a unique part to the name and creates the empty file on disk.
            final File file = File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
            return Uri.fromFile(file);
        } catch (IOException e) {
            L.e("Cannot create image file", e);
            return null;
        }
    }

    /**
     * The file path behind a file or media content URI, or null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A URI with no scheme is read as a plain path.
        if ("file".equalsIgnoreCase(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        final String[] projection = {MediaStore.Images.Media.DATA};
        // Other schemes are queried for the media DATA column, and the cursor is closed when the
        // block ends.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            L.w("Cannot resolve path of " + uri + ": " + e);
        }
        return null;
    }

    public static boolean isFileExists(Uri uri) {
        return uri != null && uri.getPath() != null && new File(uri.getPath()).exists();
    }

    /**
     * False when the path cannot be resolved or the delete fails.
     */
    public static boolean removeFileByUri(Context context, Uri uri) {
        final String path = getRealPathFromUri(context, uri);
        return path != null && new File(path).delete();
    }
}
