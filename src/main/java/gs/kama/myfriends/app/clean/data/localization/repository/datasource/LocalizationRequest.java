package gs.kama.myfriends.app.clean.data.localization.repository.datasource;

import android.text.TextUtils;

import gs.kama.myfriends.app.api.exception.LanguageNotSupportedException;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.CommonApiService;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.locale.LocalizationStorage;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;

import java.io.IOException;

import retrofit.client.Response;

/**
 * Resolves a version, then reads that version from storage or downloads it. If neither works, it
 * falls back to the last stored copy.
 */
class LocalizationRequest extends BaseRequest<Localization, CommonApiService> {

    private String mLanguage;
    private final String mVersion;

    public LocalizationRequest(String language, String version) {
        super(Localization.class, CommonApiService.class);
        mLanguage = language;
        mVersion = version;
        // The spice data source copies this offline flag onto its cached request.
        setOffline(true);
    }

    @Override
    public Localization loadData() throws Exception {
        Localization localization = loadLocalization(mLanguage, mVersion);
        // A null result, such as when "en" itself is unsupported, falls back to the last stored
        // copy for mLanguage. By then mLanguage may already be "en".
        return localization == null ? loadLastCachedLocalization(mLanguage) : localization;
    }

    /**
     * Tries to load given localization. If server respond with 'Language with such name is not supported' error language will be replaced with default -en-.
     * And this method will be called recursively to get default localization.
     * If default language is not supported on the server server response will contain LanguageNotSupportedException and
     * such exception will be handled to prevent infinite loop.
     *
     * @param language language name to load
     * @param version  language version to load
     * @return loaded localization
     * @throws IOException                    if something goes wrong
     */
    private Localization loadLocalization(String language, String version) throws IOException {

        if (TextUtils.isEmpty(version)) {
            // no version given: ask the server, fall back to the last cached localization if that fails
            version = getLanguageVersion(language);
            // getLanguageVersion may have switched mLanguage to "en". The version it returned then
            // belongs to "en".
            language = mLanguage;
            if (TextUtils.isEmpty(version)) {
                return loadLastCachedLocalization(language);
            }
        }

        // A stored copy of this exact language and version avoids the network entirely.
        if (LocalizationStorage.isExists(language, version)) {
            return LocalizationStorage.load(language, version);
        } else {
            try {
                return loadLocalizationFromNetwork(language, version);
            } catch (LanguageNotSupportedException e) {
                L.w("Current language: '" + language + "' is not supported. Try to load default language - english.");
                mLanguage = "en";
                // Recurses at most once, since the second call has language "en". An unsupported
                // "en" returns null instead of recursing again.
                if (!"en".equals(language)) {
                    // The version found for the first language is reused for "en".
                    return loadLocalization(mLanguage, version);
                } else {
                    L.w("Default language is not supported. Very strange, skip load localization.");
                    return null;
                }
            }
        }
    }

    private String getLanguageVersion(String language) {
        try {
            // Returns null on any failure and never throws.
            return getService().getLocalizationVersion(language).get();
        } catch (Exception ex) {
            gs.kama.myfriends.app.api.network.model.Error error = ExceptionFinder.getError(ex);
            if (error != null) {
                // Only this server error triggers a single extra attempt for "en". If that attempt
                // also fails, the method logs and returns null.
                if ("localeLanguageNotSupportedError".equals(error.getMessage())) {
                    mLanguage = "en";
                    try {
                        return getService().getLocalizationVersion(mLanguage).get();
                    } catch (Exception ee) {
                        L.e("Cannot get language version for default locale.", ee);
                    }
                }
            }
            //We couldn't get the version of language, let using the latest cached one.
            L.e("Cannot get language version, use latest downloaded language!", ex);
            return null;
        }
    }

    private Localization loadLastCachedLocalization(String language) {
        if (LocalizationStorage.isExists(language)) {
            L.w("Loading latest downloaded language...");
            return LocalizationStorage.load(language);
        } else {
            L.e("Cannot load language without version.");
            // This method never returns null here: a localization with no data stands in when
            // nothing is stored.
            return new Localization(null); // Return dummy localization
        }
    }

    private Localization loadLocalizationFromNetwork(String language, String version) throws IOException, LanguageNotSupportedException {
        L.i("Downloading localization from network: " + language + " | " + version);
        Response response = getService().getLocalization(language, version);
        int status = response.getStatus();
        // if response code is 2**
        if (status >= 200 && status < 300) {
            // Older stored versions of this language are removed before the new body is saved.
            LocalizationStorage.removeLegacy(language);
            LocalizationStorage.save(response.getBody().in(), language, version);
        }
        // The result always comes from storage, never directly from the response body.
        return LocalizationStorage.load(language, version);
    }
}
