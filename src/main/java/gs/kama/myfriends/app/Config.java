package gs.kama.myfriends.app;

import android.os.Build;

import gs.kama.myfriends.app.api.model.metadata.RegistrationType;
import gs.kama.myfriends.app.api.model.profile.Profile;

/**
 * Build settings. The API address is a setting: the Java system property "myfriends.api.url",
 * by default a server on this machine.
 */
public final class Config {

    private Config() {
    }

    public static final class Api {
        /** Root of the REST API; the services' paths start with "/". */
        public static final String API_URL = trimSlash(System.getProperty("myfriends.api.url", "http://127.0.0.1:8090"));
        /** Root of the web pages (user and post links, help files). */
        public static final String BASE_URL = API_URL;
        public static final String PUBLIC_PHOTO_UPLOAD_URL = API_URL + "/upload/photo";
        public static final String PRIVATE_PHOTO_UPLOAD_URL = API_URL + "/upload/photo/private";
        /** Statistics gateway used while the server's metadata names none (system property "myfriends.collector.url"). */
        public static final String COLLECTOR_URL = trimSlash(System.getProperty("myfriends.collector.url", API_URL + "/collector"));
        public static final String USER_AGENT = "MFAndroid/1.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

        private static String trimSlash(String url) {
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
    }

    public static final class Auth {
        /** When set, only this registration type is offered, whatever the server sends. */
        public static final RegistrationType FORCE_AUTHORIZATION_TYPE = null;
    }

    public static final class Account {
        public static final String ACCOUNT_TYPE = "gs.kama.myfriends.app";
    }

    public static final class Search {
        public static final Profile.HeightMeasurement DEFAULT_HEIGHT_MEASUREMENT = Profile.HeightMeasurement.CENTIMETERS;
        public static final Profile.WeightMeasurement DEFAULT_WEIGHT_MEASUREMENT = Profile.WeightMeasurement.KILO;
    }
}
