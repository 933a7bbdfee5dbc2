/*
 * Two request bodies about the user and their device. Values is a partial profile update: every
 * field starts null and, under NON_NULL, only the ones the caller sets are sent. Its birthDate is
 * taken from a LocalDate when one is set and from a raw string otherwise. Device fills itself in
 * its constructor from app-wide values, build info, secure settings, stored preferences and the
 * telephony service. A push subscription id can then be attached fluently before the body is
 * serialized.
 */
package gs.kama.myfriends.app.api.network.service.body;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

public interface ProfileBody {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class Values {
        private String mName;
        private String mSurName;
        private String mNickName;
        private Gender mGender;
        private Integer mResidenceId;
        private LocalDate mBirthday;
        private String mBirthdayString;
        private Boolean mIsValidated;
        private Boolean mIsTermsAccepted;
        private Integer mInterfaceLanguageId;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        @JsonProperty("surname")
        public String getSurName() {
            return mSurName;
        }

        public void setSurName(String surName) {
            this.mSurName = surName;
        }

        @JsonProperty("nickname")
        public String getNickName() {
            return mNickName;
        }

        public void setNickName(String nickName) {
            this.mNickName = nickName;
        }

        @JsonProperty("sex")
        public Gender getGender() {
            return mGender;
        }

        public void setGender(Gender gender) {
            this.mGender = gender;
        }

        @JsonProperty("residenceId")
        public Integer getResidenceId() {
            return mResidenceId;
        }

        /**
         * The int and boolean setters autobox, so once called their value is always sent, and
         * there is no setter that puts the field back to null.
         */
        public void setResidenceId(int residenceId) {
            this.mResidenceId = residenceId;
        }

        /**
         * Derives the birthDate key. A set LocalDate wins and is printed in ISO form, for example
         * 1990-05-17. Only when it is null does the string from setBirthdayString go out, and if
         * both are null the key is omitted.
         */
        @JsonProperty("birthDate")
        public String getBirthdayString() {
            if (mBirthday == null) {
                return mBirthdayString;
            }

            return mBirthday.toString();
        }

        /**
         * Hidden from JSON so the date goes out only once, through getBirthdayString.
         */
        @JsonIgnore
        public LocalDate getBirthday() {
            return mBirthday;
        }

        public void setBirthday(LocalDate birthday) {
            this.mBirthday = birthday;
        }

        public void setBirthdayString(String birthday) {
            this.mBirthdayString = birthday;
        }

        @JsonProperty("validated")
        public Boolean isValidated() {
            return mIsValidated;
        }

        public void setValidated(boolean validated) {
            this.mIsValidated = validated;
        }

        @JsonProperty("termsAccepted")
        public Boolean isTermsAccepted() {
            return mIsTermsAccepted;
        }

        public void setTermsAccepted(boolean termsAccepted) {
            this.mIsTermsAccepted = termsAccepted;
        }

        @JsonProperty("interfaceLanguageId")
        public Integer getInterfaceLanguageId() {
            return mInterfaceLanguageId;
        }

        public void setInterfaceLanguageId(int interfaceLanguageId) {
            this.mInterfaceLanguageId = interfaceLanguageId;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    class Device {
        /**
         * Constant returned by getDeviceType, so deviceType is ANDROID whatever the other fields
         * hold.
         */
        private static final String DEVICE_TYPE = "ANDROID";
        @JsonProperty("deviceId")
        private String mDeviceId;
        @JsonProperty("deviceName")
        private String mDeviceName;
        @JsonProperty("deviceIdentifiers")
        private Map<String, String> mDeviceIdentifiers;
        /**
         * Unlike the other fields, this one is emitted through its getter as pushSubscriptionId.
         * It stays absent until setSubscriptionId supplies a non-null value.
         */
        private String mSubscriptionId;

        /**
         * Everything is read at construction time, so App's context, ID and advertising id must
         * already be available. Each identifier is put into the map even when its value is null.
         */
        public Device() {
            this.mDeviceId = App.ID;
            this.mDeviceName = Build.BRAND + " " + Build.MODEL;
            this.mDeviceIdentifiers = new HashMap<>();
            mDeviceIdentifiers.put("ANDROID_ID", Settings.Secure.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            mDeviceIdentifiers.put("GOOGLE_ADVERTISE_ID", App.ADVERTISING_ID);
            mDeviceIdentifiers.put("UUID", PrefUtils.getApplicationId(App.getAppContext()));

            String serial = null;
            // From API 26 on, the serial comes from Build.getSerial(), which throws without the
            // required permission. Any throwable is printed, and the serial stays null. Older
            // releases read the Build.SERIAL field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    serial = Build.getSerial();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            } else {
                serial = Build.SERIAL;
            }
            mDeviceIdentifiers.put("ANDROID_SERIAL_ID", serial);

            String deviceId = null;
            // Guarded the same way: a missing service, a missing permission or any other throwable
            // leaves the telephony id null instead of failing the constructor.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            mDeviceIdentifiers.put("ANDROID_TELEPHONY_ID", deviceId);

        }

        @JsonProperty("deviceType")
        public String getDeviceType() {
            return DEVICE_TYPE;
        }

        @JsonProperty("pushSubscriptionId")
        public String getSubscriptionId() {
            return mSubscriptionId;
        }

        /**
         * Returns this so the id can be chained straight onto new Device().
         */
        public Device setSubscriptionId(String subscriptionId) {
            this.mSubscriptionId = subscriptionId;
            return this;
        }

        /**
         * Lists only the type, the id and the subscription, and leaves out the name and the
         * identifier map.
         */
        @Override
        public String toString() {
            return "Device{" +
                    "deviceType='" + DEVICE_TYPE + '\'' +
                    ", deviceId='" + mDeviceId + '\'' +
                    ", pushSubscriptionId='" + mSubscriptionId + '\'' +
                    '}';
        }
    }
}
