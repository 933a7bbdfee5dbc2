package gs.kama.myfriends.app.util;

import android.net.Uri;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.locale.Localization;

/**
 * Addresses of the service's documents, in the user's language, in the same place as the help
 * pages: BASE_URL/file/<language>/<name>.html.
 */
public final class FileLinks {

    public enum WebFile {
        TERMS_OF_USE("terms"), PRIVACY_POLICY("privacy");

        private final String mName;

        WebFile(String name) {
            mName = name;
        }
    }

    private FileLinks() {
    }

    public static String getFileUrl(WebFile file) {
        return Uri.parse(Config.Api.BASE_URL).buildUpon()
                .appendPath("file")
                .appendPath(Localization.getLanguage())
                .appendPath(file.mName + ".html")
                .build().toString();
    }
}
