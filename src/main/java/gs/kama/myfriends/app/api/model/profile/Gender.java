/*
 * Gender choices with localization keys and lenient JSON parsing.
 */
package gs.kama.myfriends.app.api.model.profile;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Locale;

public enum Gender {

    MALE("$profileFields.gender.male"),
    FEMALE("$profileFields.gender.female"),
    HINT("$profileFields.gender");

    private static final String TAG = Gender.class.getSimpleName();

    private final String mLocaleKey;

    Gender(String key) {
        mLocaleKey = key;
    }

    public String getLocaleKey() {
        return mLocaleKey;
    }

    /**
     * Upper-cases with Locale.US so parsing does not depend on the device locale (Turkish would
     * turn "hint" into "HİNT"), then trims, so " female " gives FEMALE; null or unknown text falls
     * back to MALE with a warning.
     */
    @JsonCreator
    public static Gender create(String value) {
        try {
            return Gender.valueOf(value.toUpperCase(Locale.US).trim());
        } catch (Exception e) {
            Log.w(TAG, "Cannot parse user gender. Use MALE as default");
            return MALE;
        }
    }


}
