/*
 * Sends stored log messages to the server's SDK errors endpoint in one POST whose parameters are
 * plain strings: the message list and the context map are each serialized to JSON text. sendErrors
 * sets the inherited customerId before executing, and any status other than 200 becomes an
 * HttpStatusException.
 */
package com.prirovel.mobile.verification;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ErrorReporter extends WebServiceClient {

    private String baseUrl;

    ErrorReporter(Context context, ApiConfig config, String baseUrl) {
        super(context, config);
        this.baseUrl = baseUrl;
    }

    final void sendErrors(final String logId, final String jwt, final String customerId,
                          final List<LogMessage> messages, final Map<String, String> mapContext)
            throws ConnectionException, HttpStatusException, JSONException {
        // Assigned on the inherited client before the request is executed, as well as sent as a
        // parameter.
        super.customerId = customerId;
        HashMap<String, String> params = new HashMap<>();
        params.put("log_id", logId);
        params.put("customer_id", customerId);
        params.put("jwt", jwt);
        params.put("context", new JSONObject(mapContext).toString());
        params.put("messages", serializeMessages(messages));

        // Passes 60000 as the last argument, the position that FinalizeClient passes as timeoutMs.
        HttpResponse response = super.execute("POST", baseUrl + "/v1/mobile/verification/sdk/errors", params,
                60000L);
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            throw new HttpStatusException(response);
        }
    }

    /**
     * Each message becomes {"severity", "message", "created_on_utc"}, and its id is not sent; an
     * empty list yields "[]".
     */
    private static String serializeMessages(final List<LogMessage> messages) throws JSONException {
        final JSONArray array = new JSONArray();
        for (LogMessage message : messages) {
            JSONObject entry = new JSONObject();
            entry.put("severity", message.severity);
            entry.put("message", message.message);
            entry.put("created_on_utc", message.createdOnUtc);
            array.put(entry);
        }
        return array.toString();
    }
}
