/*
 * Posts finalize requests to the verification server: sendRequest builds a parameter map from
 * customer id, initiate id and code, plus whitelisted caller values cut to ParamLimits lengths. A
 * 200 response body is parsed into a JSONObject, and any other status is logged and thrown as
 * HttpStatusException. finalizeTimeout uses this path for the timeout endpoint and reads the "ok"
 * flag into a FinalizeResult.
 */
package com.prirovel.mobile.verification;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class FinalizeClient extends WebServiceClient {

    private static final String TAG = "h";
    // hard coded param names to be sent to the server
    private static final String[] TRACKED_KEYS = new String[]{
            "app_name",
            "app_version",
            "carrier",
            "device_id",
            "os_build_number",
            "os_version",
            "platform_version",
            "signal_wait_time_ms",
            "verification_time_ms",
            "unknown_caller_id",
            "initiate_response_time_ms"
    };
    /**
     * Prefix for endpoint paths; finalizeTimeout appends its path to it.
     */
    String baseUrl;

    FinalizeClient(Context context, ApiConfig config, String customerId, String baseUrl) {
        super(context, config, customerId);
        this.baseUrl = baseUrl;
    }

    /**
     * Fields a caller puts in parameters are copied only if their key is in TRACKED_KEYS, and keys
     * listed in ParamLimits go through truncate with that limit: app_version with 8, device_id
     * with 16. The response must be a JSON object, or a JSONException is thrown.
     */
    final JSONObject sendRequest(String method, String url, String customerId, String initiateId,
                                 String verificationCode, HashMap<String, String> parameters,
                                 long timeoutMs) throws JSONException, ConnectionException,
            HttpStatusException {
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("initiate_id", initiateId);
        // finalizeTimeout passes null here because a timeout carries no code.
        params.put("verification_code", verificationCode);

        // With null parameters only the three fixed fields are sent.
        if (parameters != null) {
            for (String paramKey: TRACKED_KEYS) {
                if (parameters.containsKey(paramKey)) {
                    // Keys with no limit, such as verification_time_ms and unknown_caller_id, are
                    // sent unchanged.
                    if (ParamLimits.hasMaxLength(paramKey)) {
                        int len = ParamLimits.getMaxLength(paramKey);
                        params.put(paramKey, truncate(parameters.get(paramKey), len));
                    } else {
                        params.put(paramKey, parameters.get(paramKey));
                    }
                }
            }
        }

        final HttpResponse response = super.execute(method, url, params, timeoutMs);
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            Logger.log(TAG, response.toString());
            throw new HttpStatusException(response);
        }
        return new JSONObject(response.body);
    }

    /**
     * A JSON body without a boolean "ok" makes getBoolean throw JSONException.
     */
    final FinalizeResult finalizeTimeout(String customerId, String initiateId,
                                         HashMap<String, String> params, long timeoutMs)
            throws JSONException, ConnectionException, HttpStatusException {
        JSONObject json = sendRequest("POST",
                baseUrl + "/v1/mobile/verification/finalize/timeout", customerId, initiateId,
                null, params, timeoutMs);
        return new FinalizeResult(json.getBoolean("ok"));
    }

    static final class FinalizeResult {
        final boolean ok;

        FinalizeResult(boolean ok) {
            this.ok = ok;
        }
    }
}
