/*
 * Builds image URIs from a storage base URL, a file hash and a size id, and picks the registration
 * type from regional settings. The base URL comes from the metadata held by App; when that value
 * is empty, it falls back to the copies that saveToPrefs wrote to default shared preferences.
 * Until saveToPrefs has run with a non-empty URL, the fallback yields an empty base. Private
 * storage serves chat and avatar images, and public storage serves the rest.
 */
package gs.kama.myfriends.app.api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.model.metadata.RegionalSettings;
import gs.kama.myfriends.app.api.model.metadata.RegistrationType;
import gs.kama.myfriends.app.model.ChatPhotoSize;
import gs.kama.myfriends.app.model.GiftImageSize;
import gs.kama.myfriends.app.model.PhotoSize;
import gs.kama.myfriends.app.util.L;

public abstract class MetadataUtils {

    private static final String EMPTY = "";
    private static final String METHADATA_IMG_URL_PRIVATE = "METHADATA_IMG_URL_PRIVATE";
    private static final String METHADATA_IMG_URL_PUBLIC = "METHADATA_IMG_URL_PUBLIC";

    /**
     * EMAIL is returned only when regional settings are absent. Otherwise the first element in the
     * registration types' iteration order wins, and an empty collection makes next() throw
     * NoSuchElementException.
     */
    public static RegistrationType getRegistrationType() {
        RegistrationType type = RegistrationType.EMAIL;
        RegionalSettings regSettings = App.getMetadata().getRegionalSettings();
        if (regSettings == null) {
            L.w("Cannot get registration type, no regional settings found.");
            return type;
        }
        return regSettings.getRegistrationTypes().iterator().next();
    }

    public static Uri getImageUrl(long fileHash, PhotoSize type) {
        return getImageUrl(fileHash, type, false);
    }

    public static Uri getImageUrl(long fileHash, PhotoSize type, boolean chatOrAvatar) {
        // chatOrAvatar selects the private storage URL, otherwise the public one.
        String urlMetadata = (chatOrAvatar) ? App.getMetadata().getPrivateStorageUrl()
                : App.getMetadata().getPublicStorageUrl();

        if (TextUtils.isEmpty(urlMetadata)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
            // The key chosen here mirrors the flag above, so private and public fallbacks never
            // mix.
            urlMetadata = pref.getString((chatOrAvatar) ? METHADATA_IMG_URL_PRIVATE : METHADATA_IMG_URL_PUBLIC, EMPTY);

        }

        // For a base "B", hash 42 and size id 3, the result is "B/42/3". With an empty base it
        // becomes "/42/3".
        return Uri.parse(String.format("%s/%s/%d", urlMetadata, fileHash, type.getId()));
    }

    /**
     * Null metadata is ignored. Empty URLs are skipped so earlier saved values stay in place, and
     * apply() writes asynchronously.
     */
    public static void saveToPrefs(Metadata metadata) {
        if (metadata != null) {
            Context cnt = App.getAppContext();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cnt);
            SharedPreferences.Editor editor = pref.edit();

            String privateUrl = metadata.getPrivateStorageUrl();
            if (!TextUtils.isEmpty(privateUrl))
                editor.putString(METHADATA_IMG_URL_PRIVATE, privateUrl);

            String publicUrl = metadata.getPublicStorageUrl();
            if (!TextUtils.isEmpty(publicUrl))
                editor.putString(METHADATA_IMG_URL_PUBLIC, publicUrl);

            editor.apply();
        }
    }

    /**
     * Maps a requested width to a PhotoSize and always uses public storage.
     */
    public static Uri getImageUrl(int maxWidth, long fileHash) {
        PhotoSize photoSize = PhotoSize.getPhotoSize(maxWidth);
        return MetadataUtils.getImageUrl(fileHash, photoSize);
    }

    /**
     * The last path segment is the gift size value from getSize(), not an id.
     */
    public static Uri getGiftImageUrl(int maxWidth, long fileHash) {
        GiftImageSize photoSize = GiftImageSize.getGiftImageSize(maxWidth);
        //пока публичные картинки
        return Uri.parse(String.format("%s/%s/%d", getStorageUrl(false), fileHash, photoSize.getSize()));
    }

    /**
     * Chat images always come from private storage, and every built URI is logged with its width
     * and size id.
     */
    public static Uri getChatImageUrl(int maxWidth, long fileHash) {
        ChatPhotoSize photoSize = ChatPhotoSize.getPhotoSize(maxWidth);
        Uri result = Uri.parse(String.format("%s/%s/%d", getStorageUrl(true), fileHash, photoSize.getId()));
        L.i("Width: " + maxWidth
                + " | size: " + photoSize.getId()
                + " uri: " + result);
        return result;
    }

    /**
     * Uses the same metadata-then-preferences lookup as getImageUrl, keyed by isPrivate.
     */
    private static String getStorageUrl(boolean isPrivate) {
        String url = isPrivate ? App.getMetadata().getPrivateStorageUrl()
                : App.getMetadata().getPublicStorageUrl();
        if (TextUtils.isEmpty(url)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
            url = pref.getString(isPrivate ? METHADATA_IMG_URL_PRIVATE : METHADATA_IMG_URL_PUBLIC, EMPTY);
        }
        return url;
    }

}
