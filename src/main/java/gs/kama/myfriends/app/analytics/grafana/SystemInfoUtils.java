/*
 * Collects device identifiers and build details from Android and Play services APIs, and holds two
 * pieces of process-wide state used by analytics events. The identifier getters return null rather
 * than throwing when a lookup fails or a permission is missing, so callers must accept null. The
 * session id is created lazily by getSessionId and reused by every caller until clearSessionId
 * drops it, after which the next call makes a new one.
 */
package gs.kama.myfriends.app.analytics.grafana;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.iid.InstanceID;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.util.AndroidUtils;

import java.util.UUID;

public class SystemInfoUtils {

    private static final String MANUFACTURER_MODEL_ID_FORMATTER = "%s %s %s";
    private static final String MODEL_ID_FORMATTER = "%s %s";

    private static final int FIRST_ELEMENT = 0;
    private static final int ZERO = 0;

    /**
     * Null until the first getSessionId call, and null again after clearSessionId.
     */
    private static String mSessionId;

    private static boolean mCanDetectSystemInfoOnResume;

    /**
     * Any exception from the Play services lookup is printed and turned into a null result. This
     * includes the one raised when it is called on the main thread.
     */
    public static final String getAID(Context context) {
        String advertisingId = null;
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertisingId;
    }

    public static final String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static final String getDeviceId(Context context) {
        // The permission is checked first because getDeviceId throws SecurityException without it;
        // without the grant the method returns null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } else {
            return null;
        }
    }

    public static final String getMac(Context context) {
        String mac = null;
        // Only SecurityException is caught and yields null; a null WifiManager or any other
        // failure still throws.
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
        } catch (SecurityException ignore) {
        }
        return mac;
    }

    public static String getDeviceInfo() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        final String id = Build.ID;
        // The lower-cased prefix test keeps the manufacturer from being printed twice.
        // Manufacturer "acme", model "Acme X1" and id "B1" give "Acme X1 B1", while model "X1"
        // gives "Acme X1 B1" through the three-part format.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return String.format(MODEL_ID_FORMATTER, capitalize(model), id);
        }
        return String.format(MANUFACTURER_MODEL_ID_FORMATTER, capitalize(manufacturer), model, id);
    }

    /**
     * Returns "" for null or empty input and upper-cases only the first character, so "acme"
     * becomes "Acme" and "aCME" becomes "ACME".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == ZERO) {
            return "";
        }
        char first = s.charAt(FIRST_ELEMENT);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static long getUniqDeviceId() {
        final String instanceID = InstanceID.getInstance(App.getAppContext()).getId();
        // Builds a name-based UUID from the instance id bytes (default charset) and keeps its top
        // 64 bits, so the same instance id always maps to the same long.
        return UUID.nameUUIDFromBytes(instanceID.getBytes()).getMostSignificantBits();
    }

    public static final String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static final String getDeviceModel() {
        return Build.MODEL;
    }

    public static final String getBuildId() {
        return Build.ID;
    }

    public static final String getSerial() {
        return Build.SERIAL;
    }

    public static final String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Both checks ask AndroidUtils about the same fixed package name: this one by install folder,
     * the next one by flag.
     */
    public static final boolean getNotInDataApp(final Context context) {
        return AndroidUtils.isSystemAppByFolder(context, "com.myfriends.myfriendsandroid");
    }

    public static final boolean getSystemAppFlag(final Context context) {
        return AndroidUtils.isSystemAppByFlag(context, "com.myfriends.myfriendsandroid");
    }

    /**
     * Returns the value cached on App; it does not call getAID.
     */
    public static final String getAdvertismentId() {
        return App.ADVERTISING_ID;
    }

    public static final AdvertisementType getAdvertismentType() {
        return AdvertisementType.AID;
    }

    public static void clearSessionId() {
        mSessionId = null;
    }

    public static final String getSessionId() {
        if (mSessionId == null) {
            mSessionId = UUID.randomUUID().toString();
        }
        return mSessionId;
    }

    public static final boolean isCanDetectSystemInfoOnResume() {
        return mCanDetectSystemInfoOnResume;
    }

    public static void setCanDetectSystemInfoOnResume(final boolean canDetect) {
        mCanDetectSystemInfoOnResume = canDetect;
    }

    /**
     * Hard-coded; the same literal appears in UserRequestContext.create.
     */
    public static final String getAppVersion() {
        return "1.8.4.813";
    }

    public static final String getCallApplicationId() {
        return "com.myfriends.myfriendsandroid";
    }

}
