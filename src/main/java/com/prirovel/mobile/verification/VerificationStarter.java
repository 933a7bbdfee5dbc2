/*
 * Builds and sends the verification initiate request. It combines the customer id and jwt from the
 * token, the normalized phone number and the SDK version with whitelisted caller values cut to
 * ParamLimits lengths, and returns the 200 response body as JSON. Any other status throws
 * HttpStatusException. parseInitiateResponse turns that JSON into a SingleParam, one of the small
 * nested ParamType holders.
 */
package com.prirovel.mobile.verification;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class VerificationStarter extends WebServiceClient {

    /**
     * Only caller keys in this list are sent; those with a ParamLimits entry, such as mcc with 3,
     * are truncated, and others, such as android_id, are passed unchanged.
     */
    private static final String[] PARAM_KEYS = {
        "android_id",
        "app_name",
        "app_version",
        "call_state",
        "carrier",
        "mcc",
        "mnc",
        "connection_type",
        "data_state",
        "device",
        "device_icc",
        "device_id",
        "device_phone_number",
        "has_dialer",
        "imsi",
        "is_roaming",
        "is_sms_capable",
        "is_voice_capable",
        "manufacturer",
        "model",
        "network_type",
        "os_build_number",
        "os_version",
        "phone_type",
        "platform_version",
        "session_id",
        "sim_state",
        "snet_jws",
        "snet_time_ms",
        "tst_params",
        "voice_mail_phone_number",
        "mcc2",
        "mnc2",
        "device_icc2",
        "device_phone_number2",
        "mcc3",
        "mnc3",
        "device_icc3",
        "device_phone_number3",
        "verification_start_datetime_utc",
        "initiate_request_time_ms",
    };
    String baseUrl;

    VerificationStarter(Context context, ApiConfig config, String customerId, String baseUrl) {
        super(context, config, customerId);
        this.baseUrl = baseUrl;
    }

    final JSONObject startVerification(String type, String subType, JsonWebToken token, String phoneNumber,
                                 HashMap<String, String> params) throws ConnectionException, HttpStatusException, JSONException {
        // A new map, so the caller's params map is only read.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("customer_id", token.customerId);
        parameters.put("phone_number", Verification.normalizePhoneNumber(phoneNumber));
        parameters.put("jwt", token.jwt);
        // Sent as a literal with every initiate request.
        parameters.put("mv_sdk_version", "2.1.1");
        // A null params map is replaced locally, so only the fixed fields are sent.
        if (params == null) {
            params = new HashMap<>();
        }
        // Example: params {"mcc": "310", "extra": "x"} sends mcc through truncate with limit 3 and
        // drops extra because it is not in PARAM_KEYS.
        for (String key: PARAM_KEYS) {
            if (params.containsKey(key)) {
                if (ParamLimits.hasMaxLength(key)) {
                    int len = ParamLimits.getMaxLength(key);
                    parameters.put(key, truncate(params.get(key), len));
                } else {
                    parameters.put(key, params.get(key));
                }
            }
        }

        JSONObject jsonRoot = new JSONObject();

        if (jsonRoot.length() > 0) {
            parameters.put("tst_params", jsonRoot.toString());
        }

        // type and subType fill the first two arguments, where TokenFetcher passes method and URL,
        // along with an empty map.
        HttpResponse httpResponse = super.executeWithRetry(type, subType, parameters, new HashMap<String, String>(), 0, 60000L);
        if (httpResponse.statusCode != HttpURLConnection.HTTP_OK) {
            throw new HttpStatusException(httpResponse);
        }
        // A body that is not a JSON object throws JSONException.
        return new JSONObject(httpResponse.body);
    }

    /**
     * Reads the initiate answer: the verification's id, the number of code digits and the caller
     * number prefix that comes before them.
     */
    static ParamType parseInitiateResponse(JSONObject json) throws JSONException {
        // Passes "id" as the name, "code_length" as the int id, and "caller_prefix" as value; a
        // missing key throws JSONException.
        return new SingleParam(json.getString("id"), json.getInt("code_length"), json.getString("caller_prefix"));
    }

    /**
     * Adds a single string value to the name and id kept by ParamType.
     */
    static final class SingleParam extends ParamType {
        final String value;

        private SingleParam(String name, int id, String value) {
            super(name, id);
            this.value = value;
        }
    }

    /**
     * Holds two string values alongside ParamType's name and id.
     */
    static final class PairParam extends ParamType {
        final String first;
        final String second;

        private PairParam(String name, int id, String first, String second) {
            super(name, id);
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Base holder for a name and an int; the constructors are private, so only code inside
     * VerificationStarter can create these objects.
     */
    static class ParamType {
        protected final String name;
        protected final int id;

        private ParamType(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }
}
