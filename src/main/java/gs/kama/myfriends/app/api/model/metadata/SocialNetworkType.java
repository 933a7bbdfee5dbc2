/*
 * Social networks offered for sign-in, parsed leniently from JSON. Each constant maps to a button
 * background drawable, a localization key for its display name, and a control name used in login
 * statistics; UNKNOWN has no drawable or name.
 */
package gs.kama.myfriends.app.api.model.metadata;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;

import gs.kama.myfriends.app.R;

import java.util.Locale;

public enum SocialNetworkType
{
    FACEBOOK, GOOGLE, ODNOKLASSNIKI, INSTAGRAM, VK, UNKNOWN;

    private static final String TAG = SocialNetworkType.class.getSimpleName();

    @JsonCreator
    public static SocialNetworkType create(String data) {
        try {
            data = data.toUpperCase(Locale.US).trim();
            // Input is upper-cased and trimmed before lookup, so " vk" yields VK.
            return SocialNetworkType.valueOf(data);
        }
        catch (Exception e) {
            // Unlike RegistrationType, a value that does not parse, including null, is only logged
            // and yields null, so callers building sets from this may receive null elements.
            Log.w(TAG, "Cannot parse social type: " + data);
        }
        return null;
    }

    /**
     * UNKNOWN falls through the switch and yields 0, which is not a valid drawable resource.
     */
    public int getBackgroundResId() {
        switch (this) {
            case FACEBOOK:
                return R.drawable.selector_facebook_button_background;
            case VK:
                return R.drawable.selector_vk_button_background;
            case ODNOKLASSNIKI:
                return R.drawable.selector_odnoklassniki_button_background;
            case INSTAGRAM:
                return R.drawable.selector_instagram_button_background;
            case GOOGLE:
                return R.drawable.selector_google_button_background;
        }

        return 0;
    }

    public String getNetworkName() {
        switch (this) {
            case FACEBOOK:
                // Returns "$"-prefixed localization keys rather than display text, the same key
                // form that UpdateInfo passes to Localization.getString; UNKNOWN yields null.
                return "$layoutAuth.nameFacebook";
            case VK:
                return "$layoutAuth.nameVkontakte";
            case ODNOKLASSNIKI:
                return "$layoutAuth.nameOdnoklassniki";
            case INSTAGRAM:
                return "$layoutAuth.nameInstagram";
            case GOOGLE:
                return "$layoutAuth.nameGoogle";
        }

        return null;
    }

    public String getGrafanaLoginControlName() {
        switch (this) {
            case FACEBOOK:
                return "do_login_facebook";
            case VK:
                return "do_login_vk";
            case ODNOKLASSNIKI:
                return "do_login_ok";
            case INSTAGRAM:
                return "do_login_instagram";
            case GOOGLE:
                return "do_login_google";
            // Both UNKNOWN and any unmatched value give an empty control name instead of null.
            default:
            case UNKNOWN:
                return "";
        }
    }
}
