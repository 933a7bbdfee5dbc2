/*
 * Stores localization JSON under the app's files directory as /lang/<languageId>/<sourceId>.json
 * and reads it back as Localization objects. save writes a downloaded stream but rejects a
 * response that reports an unsupported language. load reads a named source file or, without a
 * source id, the most recently modified file in the language's directory. removeLegacy empties
 * that directory.
 */
package gs.kama.myfriends.app.locale;

import android.text.TextUtils;
import android.util.Log;

import com.blandware.android.atleap.AppContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import gs.kama.myfriends.app.api.exception.LanguageNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public abstract class LocalizationStorage {
    public static final String TAG = LocalizationStorage.class.getSimpleName();
    private static final String EXTENSION = ".json";
    private static final String DIR = "/lang/";

    public static boolean isExists(String languageId) {
        return getLocalizationDir(languageId).exists();
    }

    public static boolean isExists(String languageId, String sourceId) {
        return getLocalizationFile(languageId, sourceId).exists();
    }

    /**
     * Creates the language directory first so the file can be written; the stream is read fully
     * into memory and closed in every case.
     */
    public static boolean save(InputStream is, String languageId, String sourceId) throws LanguageNotSupportedException {
        getLocalizationDir(languageId).mkdirs();
        File file = getLocalizationFile(languageId, sourceId);

        try {
            String fileContent = IOUtils.toString(is);
            // A response containing the text localeLanguageNotSupportedError throws
            // LanguageNotSupportedException and is not written; finally still closes the stream.
            if(!TextUtils.isEmpty(fileContent) && fileContent.contains("localeLanguageNotSupportedError")){
                throw new LanguageNotSupportedException();
            }
            FileUtils.writeStringToFile(file, fileContent);
        } catch (IOException e) {
            Log.e(TAG, "Cannot save localization file.", e);
            // Read or write failures return false instead of throwing.
            return false;
        } finally {
            IOUtils.closeQuietly(is);
        }
        Log.i(TAG, "Localization saved to file: " + file);
        return true;
    }

    public static Localization load(String languageId) {
        return load(languageId, null);
    }

    /**
     * Returns null when no file matches or the JSON cannot be parsed, so callers must handle a
     * missing localization.
     */
    public static Localization load(String languageId, String sourceId) {
        File localizationFile;
        // Without a source id the newest saved file wins: of two files modified at times 100 and
        // 200, the one at 200 is read.
        if (TextUtils.isEmpty(sourceId))
            localizationFile = getLatestFileFromDir(getLocalizationDir(languageId));
        else
            localizationFile = getLocalizationFile(languageId, sourceId);

        if (localizationFile == null || !localizationFile.exists()) {
            Log.w(TAG, "Localization '" + languageId + "' not found.");
            return null;
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            Log.v(TAG, "Loading localization from file: " + localizationFile);
            return mapper.readValue(localizationFile, Localization.class);
        } catch (IOException e) {
            Log.e(TAG, "Cannot load localization file.", e);
            return null;
        }
    }

    /**
     * A linear scan keeps the file with the greatest lastModified; on a tie the file that comes
     * first in listFiles order stays. A missing or empty directory gives null.
     */
    private static File getLatestFileFromDir(File localizationDir) {
        File[] files = localizationDir.listFiles();
        if (files == null || files.length == 0)
            return null;

        File latestSavedFile = files[0];

        for (int i = 1; i < files.length; i++) {
            if (latestSavedFile.lastModified() < files[i].lastModified())
                latestSavedFile = files[i];
        }
        return latestSavedFile;
    }

    /**
     * Deletes every file in the language directory and ignores each delete result; the directory
     * itself stays.
     */
    public static void removeLegacy(String languageId) {
        File[] files = getLocalizationDir(languageId).listFiles();
        if (files == null || files.length == 0)
            return;

        for (File file : files) {
            file.delete();
        }
    }

    private static File getLocalizationFile(String languageId, String sourceId) {
        // Example: languageId "en" and sourceId "v2" give <filesDir>/lang/en/v2.json.
        return new File(getLocalizationDir(languageId) + "/" + sourceId + EXTENSION);
    }

    private static File getLocalizationDir(String languageId) {
        return new File(AppContext.getContext().getFilesDir() + DIR + languageId + "/");
    }
}
