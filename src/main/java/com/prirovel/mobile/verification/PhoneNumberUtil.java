package com.prirovel.mobile.verification;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * The device's own number and country calling codes, read with libphonenumber.
 */
final class PhoneNumberUtil {
    private static final String TAG = "n";

    private final com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
    private final ApiConfig logger;
    private final String region;
    private Phonenumber.PhoneNumber deviceNumber;

    @SuppressWarnings("MissingPermission")
    PhoneNumberUtil(TelephonyManager phone, ApiConfig logger) {
        this.logger = logger;
        String iso = phone.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = phone.getNetworkCountryIso();
        }
        this.region = iso != null ? iso.toUpperCase(Locale.US) : "";
        try {
            deviceNumber = parse(phone.getLine1Number());
        } catch (SecurityException e) {
            logger.warn(TAG, "No access to the line number", e);
        }
    }

    private Phonenumber.PhoneNumber parse(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            return util.parse(number, region);
        } catch (NumberParseException e) {
            logger.verbose(TAG, "Unparsable number " + number);
            return null;
        }
    }

    boolean deviceHasPhoneNumber() {
        return deviceNumber != null;
    }

    /** The calling code of the device's number, e.g. "44". */
    String getCountryCode() {
        return deviceNumber != null ? String.valueOf(deviceNumber.getCountryCode()) : null;
    }

    /** The device's number without its calling code. */
    String getRegionalPhoneNumber() {
        return deviceNumber != null ? String.valueOf(deviceNumber.getNationalNumber()) : null;
    }

    /** The calling code of a country given by its ISO code, e.g. "gb" gives "44"; null when unknown. */
    String getCountryCode(String countryIso) {
        if (TextUtils.isEmpty(countryIso)) {
            return null;
        }
        int code = util.getCountryCodeForRegion(countryIso.toUpperCase(Locale.US));
        return code == 0 ? null : String.valueOf(code);
    }

    /** A number without its calling code. */
    String getRegionalPhoneNumber(String number) {
        Phonenumber.PhoneNumber parsed = parse(number);
        return parsed != null ? String.valueOf(parsed.getNationalNumber()) : null;
    }
}
