/*
 * Reads build, app, connectivity and telephony details once, in the constructor, into fields that
 * later calls only read. Identifiers, the IMSI and phone numbers are read only when
 * PermissionUtil.hasPhonePermission passes; readSubscriptions then fills up to three subscription
 * slots, with a device-level fallback when none are found. getDeviceParams turns the fields into a
 * map on its first call and keeps it, taking MCC, MNC, country code and number from the
 * subscription slots when there are any. getSummaryParams builds a smaller map on every call, and
 * the static tables turn integer type codes into names during construction.
 */
package com.prirovel.mobile.verification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Collects device, network and telephony information and exposes it as
// request parameters.
final class DeviceInfo {
    /**
     * Every field is assigned only during construction; a string that is unavailable or skipped by
     * the permission check stays null and later goes into the parameter maps as a null value.
     */
    protected String androidId = null;
    protected String appName = null;
    protected int appVersion;
    protected int callState;
    protected String carrier = null;
    protected String mcc = null;
    protected String mnc = null;
    protected String deviceIcc = null;
    protected String device = null;
    protected String deviceId = null;
    protected boolean hasDialer;
    protected String imsi = null;
    protected boolean isRoaming;
    protected boolean isSmsCapable;
    protected boolean isVoiceCapable;
    protected String manufacturer = null;
    protected String model = null;
    protected String voiceMailNumber = null;
    protected int phoneType;
    protected String phoneTypeString = null;
    protected int networkType;
    protected String networkTypeString = null;
    protected String osBuildNumber = null;
    protected String osVersion = null;
    protected String deviceRegionalPhoneNumber = null;
    protected int platformVersion;
    protected int dataState;
    protected int connectionType;
    protected String connectionTypeString = null;
    protected int simState;

    /**
     * Stays null until the first getDeviceParams call, and the same map is returned from then on,
     * so the caller shares one instance and field changes after the first call do not reach it.
     */
    protected HashMap<String,String> cachedParams;

    // Details for up to 3 active subscriptions
    protected int subscriptionCount = 0;
    /**
     * The length of 3 matches the Math.min cap in readSubscriptions; index i holds subscription i,
     * and entries at or past subscriptionCount stay null.
     */
    protected String[] subscriptionIccs = new String[3];
    protected String[] subscriptionPhoneNumbers = new String[3];
    protected String[] subscriptionMccs = new String[3];
    protected String[] subscriptionMncs = new String[3];

    /**
     * The logger is used only to build the PhoneNumberUtil inside the permission branch.
     */
    protected DeviceInfo(Context context, ApiConfig logger) {
        String value;

        model = android.os.Build.MODEL;
        device = android.os.Build.DEVICE;
        manufacturer = android.os.Build.MANUFACTURER;
        osBuildNumber = android.os.Build.DISPLAY;
        osVersion = android.os.Build.VERSION.RELEASE;
        platformVersion = android.os.Build.VERSION.SDK_INT;
        androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // application information
        appName = context.getPackageName();
        // Holds -1 when the package lookup throws, and is then sent as "-1".
        appVersion = getVersionCode(context);

        // network information
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // -1 stands for no active network; connectionTypeNames maps it to "TYPE_UNKNOWN".
        connectionType = activeNetwork!=null?activeNetwork.getType():-1;
        // The lookup gives null for any code the table lacks, so connectionTypeString can be null.
        connectionTypeString = connectionTypeNames.get(connectionType);

        TelephonyManager phone = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        callState = phone.getCallState();
        dataState = phone.getDataState();
        carrier = phone.getNetworkOperatorName();
        // The network operator string is the MCC followed by the MNC; an empty or null value
        // switches to the configuration codes below.
        value = phone.getNetworkOperator();
        if (value == null || value.isEmpty()) {
            // without a network operator, read the codes from the configuration
            int mccValue = context.getResources().getConfiguration().mcc;
            int mncValue = context.getResources().getConfiguration().mnc;

            // A configuration code of 0 means it is undefined, so the field is left null instead
            // of becoming "0".
            if (mccValue == 0)
                mcc = null;
            else
                mcc = Integer.toString(mccValue);
            if (mncValue == 0)
                mnc = null;
            else if(mncValue == 65535)   // the configuration's value for an MNC of 00
                mnc = "00";
            else
                mnc = Integer.toString(mncValue);
        } else if (value.length() > 3) {
            // The first three characters are the MCC and the rest the MNC, e.g. "310260" gives mcc
            // "310" and mnc "260".
            mcc = value.substring(0, 3);
            mnc = value.substring(3);
        } else {
            // A value of three characters or fewer is taken as the MCC alone, with no MNC.
            mcc = value;
            mnc = null;
        }
        isRoaming = phone.isNetworkRoaming();
        // Below API 22 the short-circuit makes this flag true without asking the TelephonyManager;
        // from API 22 on it comes from the phone, and the same holds for isVoiceCapable.
        isSmsCapable = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1 || phone.isSmsCapable();
        isVoiceCapable = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1 || phone.isVoiceCapable();
        networkType = phone.getNetworkType();
        networkTypeString = networkTypeNames.get(networkType);
        phoneType = phone.getPhoneType();
        phoneTypeString = phoneTypeNames.get(phoneType);
        simState = phone.getSimState();

        // identifiers and phone numbers are only read when the permission check passes
        if (PermissionUtil.hasPhonePermission(context)) {
            deviceId = phone.getDeviceId();
            voiceMailNumber = phone.getVoiceMailNumber();
            imsi = phone.getSubscriberId();

            // One PhoneNumberUtil serves both the per-subscription lookups and the device-level
            // fallback below.
            PhoneNumberUtil  phoneUtil = new PhoneNumberUtil(phone, logger);
            readSubscriptions(phoneUtil, context);

            // The device-level country code and number are read only when no subscription slot was
            // filled, matching getDeviceParams, which sends them only in that case.
            if (subscriptionCount == 0) {
                if (phoneUtil.deviceHasPhoneNumber()) {
                    deviceIcc = phoneUtil.getCountryCode();
                    deviceRegionalPhoneNumber = phoneUtil.getRegionalPhoneNumber();
                }
            }
        }
        hasDialer = hasDialer(context);
    }

    /**
     * Must run before getDeviceParams is first called, because the subscription count chosen here
     * decides which keys the cached map gets.
     */
    private void readSubscriptions(PhoneNumberUtil phoneUtil, Context context) {

        // subscription info is only read on API 22 and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

            List<SubscriptionInfo> subInfoList = manager.getActiveSubscriptionInfoList();
            if (subInfoList != null) {
                // A null list leaves the count at 0; a list longer than three is cut to its first
                // three entries to fit the arrays.
                subscriptionCount = Math.min(subInfoList.size(), 3);
                for (int i = 0; i < subscriptionCount; i++) {
                    SubscriptionInfo info = subInfoList.get(i);

                    // The country code and regional number come from the subscription's own ISO
                    // country and number instead of the device-wide values.
                    subscriptionIccs[i] = phoneUtil.getCountryCode(info.getCountryIso());
                    subscriptionPhoneNumbers[i] = phoneUtil.getRegionalPhoneNumber(info.getNumber());
                    subscriptionMccs[i] = Integer.toString(info.getMcc());
                    subscriptionMncs[i] = Integer.toString(info.getMnc());
                }
            }
        }
    }

    // whether an activity can handle a dial intent
    private static Boolean hasDialer(Context context)
    {
        // Any exception while building the intent or resolving it leads to false.
        try {
            Intent dialIntent = new Intent(android.content.Intent.ACTION_DIAL,
                    Uri.parse("tel:3334444"));
            PackageManager packManager = context.getPackageManager();
            // resolveActivity returns null when no activity matching MATCH_DEFAULT_ONLY can take
            // the dial intent.
            return(packManager.resolveActivity(dialIntent,
                    PackageManager.MATCH_DEFAULT_ONLY) != null);
        } catch (Exception ex) {
            // we'll return false
        }
        return(false);
    }

    // returns the version code of the package.  -1 means there was an
    // exception thrown while getting the version info
    private static int getVersionCode(Context context) {
        try {
            // Looks up this app's own package with flags 0, which is enough to read versionCode.
            PackageInfo pInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return(pInfo.versionCode);
        } catch (Exception ex) {
            // unable to get the version code - return -1
            return(-1);
        }
    }

    final HashMap<String, String> getDeviceParams() {
        // The map is built only once; later calls return it unchanged, even if fields are changed
        // afterwards.
        if (cachedParams == null) {
            cachedParams = new HashMap<String, String>();

            cachedParams.put("android_id", androidId);
            cachedParams.put("app_name", appName);
            cachedParams.put("app_version", Integer.toString(appVersion));
            cachedParams.put("call_state", Integer.toString(callState));
            cachedParams.put("carrier", carrier);
            cachedParams.put("data_state", Integer.toString(dataState));
            cachedParams.put("connection_type", Integer.toString(connectionType));
            cachedParams.put("device", device);
            cachedParams.put("device_id", deviceId);
            cachedParams.put("has_dialer", Boolean.toString(hasDialer));
            cachedParams.put("imsi", imsi);
            cachedParams.put("is_roaming", Boolean.toString(isRoaming));
            cachedParams.put("is_sms_capable", Boolean.toString(isSmsCapable));
            cachedParams.put("is_voice_capable", Boolean.toString(isVoiceCapable));
            cachedParams.put("manufacturer", manufacturer);
            cachedParams.put("model", model);
            cachedParams.put("network_type", Integer.toString(networkType));
            cachedParams.put("os_build_number", osBuildNumber);
            cachedParams.put("os_version", osVersion);
            cachedParams.put("phone_type", Integer.toString(phoneType));
            cachedParams.put("platform_version", Integer.toString(platformVersion));
            cachedParams.put("sim_state", Integer.toString(simState));
            cachedParams.put("voice_mail_phone_number", voiceMailNumber);

            // without subscription info, send the values read from the telephony manager
            if (subscriptionCount == 0) {
                cachedParams.put("mcc", mcc);
                cachedParams.put("mnc", mnc);
                cachedParams.put("device_icc", deviceIcc);
                cachedParams.put("device_phone_number", deviceRegionalPhoneNumber);
            }

            // With subscriptions, slot 0 replaces the telephony-manager MCC, MNC, country code and
            // number under the same keys.
            if (subscriptionCount > 0) {
                cachedParams.put("mcc", subscriptionMccs[0]);
                cachedParams.put("mnc", subscriptionMncs[0]);
                cachedParams.put("device_icc", subscriptionIccs[0]);
                cachedParams.put("device_phone_number", subscriptionPhoneNumbers[0]);
            }

            // Keys for further slots get a numeric suffix; e.g. a count of 3 adds both the "2"
            // keys from slot 1 and the "3" keys from slot 2.
            if (subscriptionCount >= 2) {
                cachedParams.put("mcc2", subscriptionMccs[1]);
                cachedParams.put("mnc2", subscriptionMncs[1]);
                cachedParams.put("device_icc2", subscriptionIccs[1]);
                cachedParams.put("device_phone_number2", subscriptionPhoneNumbers[1]);
            }

            if (subscriptionCount >= 3) {
                cachedParams.put("mcc3", subscriptionMccs[2]);
                cachedParams.put("mnc3", subscriptionMncs[2]);
                cachedParams.put("device_icc3", subscriptionIccs[2]);
                cachedParams.put("device_phone_number3", subscriptionPhoneNumbers[2]);
            }

            // string versions of the type fields
            cachedParams.put("network_type_string", networkTypeString);
            cachedParams.put("phone_type_string", phoneTypeString);
            cachedParams.put("connection_type_string", connectionTypeString);
        }
        return(cachedParams);
    }

    // returns a smaller map of information about this device
    final Map<String,String> getSummaryParams() {
        // A new map on every call; its mcc and mnc always come from the telephony-manager path,
        // even when subscription slots were filled.
        Map<String,String> map = new HashMap<>();
        map.put("app_name", appName);   // package name of app.
        map.put("app_version", Integer.toString(appVersion));   // version code of app
        map.put("carrier", carrier);    // mobile network carrier
        map.put("mcc", mcc);            // mobile country code
        map.put("mnc", mnc);
        map.put("connection_type", Integer.toString(connectionType));   // connection type
        map.put("device", device);
        map.put("manufacturer", manufacturer);
        map.put("model", model);
        map.put("os_build_number", osBuildNumber);
        map.put("network_type", Integer.toString(networkType));
        map.put("os_version", osVersion);
        map.put("phone_type", Integer.toString(phoneType));
        map.put("platform_version", Integer.toString(platformVersion));        // Android SDK level
        return(map);
    }

    // each of these maps a constant value to its name, so that a value
    // like 8 can be read as "NETWORK_TYPE_HSDPA"
    private static final HashMap<Integer, String> networkTypeNames =
            new HashMap<Integer, String>();
    private static final HashMap<Integer, String> phoneTypeNames =
            new HashMap<Integer, String>();
    private static final HashMap<Integer, String> connectionTypeNames =
            new HashMap<Integer, String>();

    static {
        // Keys are the integer codes the TelephonyManager reports; any code not listed here reads
        // back as null.
        networkTypeNames.put(7, "NETWORK_TYPE_1xRTT");
        networkTypeNames.put(4, "NETWORK_TYPE_CDMA");
        networkTypeNames.put(2, "NETWORK_TYPE_EDGE");
        networkTypeNames.put(14, "NETWORK_TYPE_EHRPD");
        networkTypeNames.put(5, "NETWORK_TYPE_EVDO_0");
        networkTypeNames.put(6, "NETWORK_TYPE_EVDO_A");
        networkTypeNames.put(12, "NETWORK_TYPE_EVDO_B");
        networkTypeNames.put(1, "NETWORK_TYPE_GPRS");
        networkTypeNames.put(8, "NETWORK_TYPE_HSDPA");
        networkTypeNames.put(10, "NETWORK_TYPE_HSPA");
        networkTypeNames.put(15, "NETWORK_TYPE_HSPAP");
        networkTypeNames.put(9, "NETWORK_TYPE_HSUPA");
        networkTypeNames.put(11, "NETWORK_TYPE_IDEN");
        networkTypeNames.put(13, "NETWORK_TYPE_LTE");
        networkTypeNames.put(3, "NETWORK_TYPE_UMTS");
        networkTypeNames.put(0, "NETWORK_TYPE_UNKNOWN");
        networkTypeNames.put(17, "NETWORK_TYPE_TD_SCDMA");
        networkTypeNames.put(18, "NETWORK_TYPE_IWLAN");

        // Phone type codes from the TelephonyManager, used for phoneTypeString.
        phoneTypeNames.put(0, "PHONE_TYPE_NONE");
        phoneTypeNames.put(1, "PHONE_TYPE_GSM");
        phoneTypeNames.put(2, "PHONE_TYPE_CDMA");
        phoneTypeNames.put(3, "PHONE_TYPE_SIP");

        // Filled during static initialization, before any constructor runs, so every lookup in the
        // constructor sees the full tables; -1 matches the constructor's value for no active
        // network.
        connectionTypeNames.put(-1, "TYPE_UNKNOWN");
        connectionTypeNames.put(ConnectivityManager.TYPE_MOBILE, "TYPE_MOBILE");
        connectionTypeNames.put(ConnectivityManager.TYPE_WIFI, "TYPE_WIFI");
        connectionTypeNames.put(ConnectivityManager.TYPE_MOBILE_DUN, "TYPE_MOBILE_DUN");
        connectionTypeNames.put(ConnectivityManager.TYPE_WIMAX, "TYPE_WIMAX");
        connectionTypeNames.put(ConnectivityManager.TYPE_BLUETOOTH, "TYPE_BLUETOOTH");
        connectionTypeNames.put(ConnectivityManager.TYPE_DUMMY, "TYPE_DUMMY");
        connectionTypeNames.put(ConnectivityManager.TYPE_ETHERNET, "TYPE_ETHERNET");
        connectionTypeNames.put(ConnectivityManager.TYPE_VPN, "TYPE_VPN");
    }
}
