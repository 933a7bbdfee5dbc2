/*
 * Registration methods, parsed leniently from JSON so that any unrecognised value maps to EMAIL
 * instead of failing deserialization.
 */
package gs.kama.myfriends.app.api.model.metadata;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Locale;

public enum RegistrationType
{
    EMAIL, PHONE;

    private static final String TAG = RegistrationType.class.getSimpleName();

    @JsonCreator
    public static RegistrationType create(String data) {
        try {
            // Null input throws here and is caught, so null, "sms" and blank strings all produce
            // EMAIL, while " phone " trims and upper-cases to PHONE.
            data = data.toUpperCase(Locale.US).trim();
            return RegistrationType.valueOf(data);
        }
        catch (Exception e) {
            Log.w(TAG, "Cannot parse registration type. Use default email type.");
            return EMAIL;
        }
    }
}
