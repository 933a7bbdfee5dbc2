/*
 * Holds translated phrases loaded from JSON and resolves display strings from keys that start with
 * '$'. The Jackson constructor stores each message under the hash code of '$' plus its name.
 * getString first looks the text up in the App's current Localization, then in Android string
 * resources by the name after '$', and otherwise returns the text itself. getLanguage takes the
 * language from a saved preference, then the system locale, then "en", and setLanguage saves the
 * choice and replaces the cached Locale.
 */
package gs.kama.myfriends.app.locale;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.blandware.android.atleap.AppContext;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.util.L;

import java.util.Locale;
import java.util.Map;

public class Localization {
    private static final char KEY_CHAR = '$';
    private static final int CAPACITY = 2000;
    public static final String SIMPLIFIED_CHINESE = "zh-chs";
    public static final String TRADITIONAL_CHINESE = "zh-cht";
    public static final String PREF_LANGUAGE = "prefLanguage";

    /**
     * Maps the hash code of a '$'-prefixed key to its phrase; two keys with the same hash code
     * share one slot, and the one put last wins.
     */
    private final SparseArray<String> mHolder = new SparseArray<String>(CAPACITY);
    private static Locale sLocale;

    @JsonCreator
    public Localization(@JsonProperty("result") Result result) {
        // A null result, null messages or an empty map leaves the holder empty and logs nothing.
        if (result != null && result.messages != null && !result.messages.isEmpty()) {
            for (Map.Entry<String, String> message : result.messages.entrySet()) {
                // Example: the message name "menu.feed" is stored under "$menu.feed".hashCode(),
                // the same value getStringByKey computes from the '$'-prefixed lookup text.
                int key = getKey(message.getKey());
                String value = message.getValue();
                mHolder.put(key, value);
            }
            if (mHolder.size() > 0) {
                Log.i(LocalizationStorage.TAG, "Localization loaded with phrases count: " + mHolder.size());
            } else {
                Log.w(LocalizationStorage.TAG, "Localization is empty.");
            }
        }
    }

    /**
     * True only when the application object exists and has a Localization set.
     */
    public static boolean isAvailable() {
        App application = (App) AppContext.getApplication();
        if (application == null)
            return false;

        return application.getLocalization() != null;
    }

    /**
     * Returns null for null input and the same empty string for empty input, and returns the text
     * unchanged when there is no application.
     */
    public static String getString(CharSequence key) {
        if (key == null)
            return null;

        String result = null;
        String text = key.toString();
        if (text.length() == 0)
            return text;

        App application = (App) AppContext.getApplication();
        if (application == null)
            return text;

        Localization localization = application.getLocalization();
        if (localization != null)
            result = localization.getStringByKey(text);

        // Only '$' keys reach the resource lookup; a key found in neither place comes back without
        // its '$', e.g. "$menu.feed" becomes "menu.feed".
        if (result == null) {
            if (isKey(text)) {
                text = text.substring(1);
                // getIdentifier returns 0 when no string resource has that name, which sends the
                // code to the fallback.
                int resId = getStringResourceId(text);
                if (resId != 0) {
                    return application.getString(resId);
                } else {
                    result = text;
                }
            }
        }

        return result != null ? result : text;
    }

    /**
     * Order: the PREF_LANGUAGE preference, then the configuration locale's language, then "en"; a
     * missing context also gives "en".
     */
    public static String getLanguage() {
        Context context = AppContext.getContext();
        if (context == null) {
            L.w("Cannot find current language, context is null");
            return "en";
        }

        // 1. try to get language from preferences
        String result = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LANGUAGE, null);
        if (TextUtils.isEmpty(result)) {
            // 2. if no, try to get it from resources
            Resources resources = context.getResources();
            if (resources != null && resources.getConfiguration() != null) {
                Locale currentLocale = resources.getConfiguration().locale;
                if (currentLocale != null) {
                    // Chinese is split by country, because the plain "zh" code does not tell
                    // simplified from traditional.
                    if (currentLocale.getLanguage().equalsIgnoreCase("zh")) {
                        result = getZhLanguage(currentLocale);
                    } else
                        result = currentLocale.getLanguage();
                }
            }
        }

        if (TextUtils.isEmpty(result)) {
            // 3. if no, set default language "en"
            result = "en";
        }

        return result;
    }

    /**
     * Only country CN maps to SIMPLIFIED_CHINESE; any other country, including an empty one, gives
     * TRADITIONAL_CHINESE.
     */
    private static String getZhLanguage(Locale currentLocale) {
        if (currentLocale.getCountry().equalsIgnoreCase("CN"))
            return SIMPLIFIED_CHINESE;
        else
            return TRADITIONAL_CHINESE;
    }

    public static void setLanguage(String language) {
        Context context = AppContext.getContext();
        if (context == null) {
            L.w("Cannot set current language, context is null");
            return;
        }

        // apply() writes the preference asynchronously, while sLocale is replaced at once so
        // getLocale reflects the new language immediately.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LANGUAGE, language).apply();
        sLocale = new Locale(language);
    }

    /**
     * Builds the Locale from getLanguage on first use and caches it; after that only setLanguage
     * replaces it.
     */
    public static Locale getLocale() {
        if (sLocale == null)
            sLocale = new Locale(getLanguage());
        return sLocale;
    }

    private static boolean isKey(String text) {
        // Callers must pass non-empty text, because charAt(0) throws on an empty string; getString
        // returns early in that case.
        return text.charAt(0) == KEY_CHAR;
    }

    private static int getStringResourceId(String text) {
        Context context = AppContext.getContext();
        Resources resources = context.getResources();

        // Any exception from getIdentifier is logged and turned into 0, which callers treat as no
        // resource.
        try {
            return resources.getIdentifier(text, "string", context.getPackageName());
        } catch (Exception e) {
            L.e("Cannot find res id for string key: " + text, e);
            return 0;
        }
    }

    private String getStringByKey(String key) {
        // Text without '$' comes back as it is; a '$' key missing from mHolder gives null, which
        // lets getString go on to resources.
        return isKey(key) ? mHolder.get(key.hashCode()) : key;
    }

    /**
     * Jackson target for the JSON "result" object; its messages map names without '$' to
     * translated phrases.
     */
    public static class Result {
        @JsonProperty("messages")
        public Map<String, String> messages;

        private Result() {
        }
    }

    private int getKey(String text) {
        text = KEY_CHAR + text;
        return text.hashCode();
    }

    /**
     * Prefixes a code with '$', e.g. "feed" gives "$feed", so the result can be passed to
     * getString.
     */
    public static String makeKeyByCode(String code) {
        return String.format("%s%s", KEY_CHAR, code);
    }
}
