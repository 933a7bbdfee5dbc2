/*
 * Country entry that Jackson builds from the isoCode, name and phoneCode fields; the lowercase ISO
 * code also names the country's flag drawable.
 */
package gs.kama.myfriends.app.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Locale;

public final class PhoneCode {
    private final String mCountryCode;
    private final String mCountryName;
    private final String mPhoneCode;

    /**
     * Named ArrayList subtype that gives Jackson a concrete type to read a list of PhoneCode into.
     */
    public static class List extends ArrayList<PhoneCode> {
    }

    @JsonCreator
    public PhoneCode(@JsonProperty("isoCode")String countryCode,
                     @JsonProperty("name") String countryName,
                     @JsonProperty("phoneCode") String phoneCode) {
        // Lowercasing with Locale.US turns a code such as "IN" into "in" whatever the device
        // locale is, so flag names stay stable.
        mCountryCode = countryCode.toLowerCase(Locale.US);
        mCountryName = countryName;
        mPhoneCode = phoneCode;
    }

    public String getCountryCode() {
        return mCountryCode == null ? "" : mCountryCode;
    }

    public String getCountry() {
        return mCountryName;
    }

    public String getCode() {
        return mPhoneCode;
    }

    /**
     * Example: code "us" looks up the drawable flag_us, and getIdentifier returns 0 when no such
     * drawable exists.
     */
    public int getFlagDrawableId(Context context) {
        return context.getResources().getIdentifier("flag_" + mCountryCode, "drawable", context.getPackageName());
    }

    @Override
    public String toString() {
        return "CountryCode{" +
                "mCountryCode='" + mCountryCode + '\'' +
                ", mCountryName='" + mCountryName + '\'' +
                ", mPhoneCode=" + mPhoneCode +
                '}';
    }
}
