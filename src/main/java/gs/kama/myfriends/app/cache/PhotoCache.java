/*
 * Caches photo files on disk under keys "photo_" plus the photo id, through one DiskLruCache held
 * by a single static instance. newInstance must run before get or put, which otherwise log and
 * return null or false. newInstance closes any earlier instance first. The cache lives in a
 * "photos" subfolder of the external cache dir, or of the internal one when external is
 * unavailable. If opening fails, each later get or put retries through tryOpen. put streams a
 * source into value 0 of an entry, and get returns the file of value 0.
 */
package gs.kama.myfriends.app.cache;

import android.content.Context;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.util.L;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.io.IOUtils;

public class PhotoCache {

    private static final String KEY = "photo_";
    /**
     * Volatile so a newly created or closed instance is seen by other threads.
     */
    private static volatile PhotoCache sInstance;
    private DiskLruCache cache;

    public static PhotoCache newInstance(Context context) {
        if(sInstance != null)
            close();

        return (sInstance = new PhotoCache(context));
    }

    /**
     * The instance is cleared only when its cache had opened. An instance whose cache never opened
     * stays set until newInstance replaces it.
     */
    public static void close() {
        if(sInstance != null && sInstance.cache != null) {
            try {
                sInstance.cache.close();
            } catch(IOException ignored) {}

            sInstance = null;
        }
    }

    /**
     * Returns null when the instance is missing, the cache cannot open, the key has no entry, or
     * reading fails.
     */
    public static File get(long photoId) {
        if(sInstance == null) {
            L.w("Cannot get cache, you need create it first.");
            return null;
        }

        if(!sInstance.tryOpen()) {
            L.w("Cannot get cache, cache dir is not opened.");
            return null;
        }

        File file = null;

        try {
            DiskLruCache.Snapshot snap = sInstance.cache.get(KEY + photoId);
            if (snap != null)
                file = snap.getFile(0);
        } catch (IOException e) {
            L.e("Cannot read cached file.", e);
        }

        return file;
    }

    public static boolean put(long photoId, BufferedSource source) {
        if(sInstance == null) {
            L.w("Cannot put cache, you need create it first.");
            return false;
        }

        if(!sInstance.tryOpen()) {
            L.w("Cannot put cache, cache dir is not opened.");
            return false;
        }

        try {
            // A null editor means no edit was granted for this key, and put falls through to
            // return false.
            DiskLruCache.Editor editor = sInstance.cache.edit(KEY + photoId);
            if (editor != null) {
                putBuffered(editor, source);
                return true;
            }
        } catch(NullPointerException | IOException e) {
            L.e("Cannot save content to cache.", e);
        }

        return false;
    }

    /**
     * Any failure is rethrown as IOException. The finally block closes the sink before the stream,
     * so buffered bytes reach the file before the entry is committed or aborted.
     */
    private static void putBuffered(DiskLruCache.Editor editor, BufferedSource source) throws IOException {
        OutputStream os = null;
        BufferedSink buffered = null;
        boolean written = false;

        try {
            os = editor.newOutputStream(0);
            buffered = Okio.buffer(Okio.sink(os));
            buffered.writeAll(source);
            written = true;
        } catch(Exception e) {
            L.e("Cant put buffered.", e);
            throw new IOException(e);
        } finally {
            IOUtils.closeQuietly(buffered);
            IOUtils.closeQuietly(os);
            // keep the entry only if the whole source was written
            if (written)
                editor.commit();
            else
                editor.abort();
        }
    }

    private PhotoCache(Context context) {
        cache = open(context);
    }

    private boolean tryOpen() {
        // A successful open is kept in the field. A failed one leaves null, so the next call tries
        // again.
        return cache != null || (cache = open(App.getAppContext())) != null;
    }

    // max cache size 200 MB
    private DiskLruCache open(Context context) {
        try {
            File folder = createCacheDirectory(context);
            if(folder == null) {
                L.w("Cannot create cache folder. Cache will disable.");
                return null;
            }

            L.i("Cache dir for photos: " + folder);

            // The size limit works out to 209,715,200 bytes, with one value per entry.
            return DiskLruCache.open(folder, 1, 1, 200 * 1024 * 1024, 10000);
        } catch(IOException e) {
            L.w("Cannot open cache folder. Cache will disable.", e);
        }

        return null;
    }

    /**
     * Returns null when neither cache dir exists or the "photos" subfolder cannot be created.
     */
    private File createCacheDirectory(Context context) {
        File folder = context.getExternalCacheDir();
        if(folder == null) {
            L.w("Cannot find external cache dir, force use internal cache.");
            folder = context.getCacheDir();
        }

        if(folder == null) {
            L.w("Cannot find cache dir.");
            return null;
        }

        folder = new File(folder, "photos");
        if (!folder.exists()) {
            if(!folder.mkdirs()) {
                L.w("Cannot create cache subfolder.");
                return null;
            }
        }
        return folder;
    }

}
