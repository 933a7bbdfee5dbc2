/*
 * Maps request parameter names to maximum lengths that the request builders check before sending;
 * a key not in the table has no limit. Callers must check hasMaxLength first, as FinalizeClient
 * and VerificationStarter do.
 */
package com.prirovel.mobile.verification;

import java.util.HashMap;

final class ParamLimits {

    private static final HashMap<String, Integer> MAX_LENGTHS = new HashMap<>();

    static {
        MAX_LENGTHS.put("app_name", 64);
        MAX_LENGTHS.put("app_version", 8);
        MAX_LENGTHS.put("carrier", 32);
        MAX_LENGTHS.put("mcc", 3);
        MAX_LENGTHS.put("mnc", 3);
        MAX_LENGTHS.put("device", 64);
        MAX_LENGTHS.put("device_icc", 3);
        MAX_LENGTHS.put("device_id", 16);
        MAX_LENGTHS.put("device_phone_number", 32);
        MAX_LENGTHS.put("imsi", 15);
        MAX_LENGTHS.put("initiate_id", 36);
        MAX_LENGTHS.put("manufacturer", 64);
        MAX_LENGTHS.put("model", 64);
        MAX_LENGTHS.put("os_build_number", 32);
        MAX_LENGTHS.put("os_version", 8);
        MAX_LENGTHS.put("phone_number", 32);
        MAX_LENGTHS.put("platform_version", 8);
        MAX_LENGTHS.put("jwt", 512);
        MAX_LENGTHS.put("mv_sdk_version", 16);
        MAX_LENGTHS.put("session_id", 64);
        MAX_LENGTHS.put("signal_wait_time_ms", 8);
        MAX_LENGTHS.put("initiate_response_time_ms", 8);
        MAX_LENGTHS.put("voice_mail_phone_number", 32);
    }

    /**
     * Unboxes the stored Integer, so a key not in the table throws NullPointerException.
     */
    static int getMaxLength(String key) {
        return MAX_LENGTHS.get(key);
    }

    static boolean hasMaxLength(String key) {
        return MAX_LENGTHS.containsKey(key);
    }
}
