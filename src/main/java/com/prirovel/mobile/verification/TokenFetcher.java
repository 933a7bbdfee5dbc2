/*
 * Fetches a token by GET from the given URL through executeWithRetry and parses the body into a
 * JsonWebToken. A non-200 status is logged and thrown as HttpStatusException. A body that fails to
 * parse is logged and yields null, so callers must handle a null token.
 */
package com.prirovel.mobile.verification;

import android.content.Context;

import java.net.HttpURLConnection;

import org.json.JSONException;

class TokenFetcher extends WebServiceClient {

    private static final String TAG = "j";

    TokenFetcher(Context context, ApiConfig config) {
        super(context, config);
    }

    final JsonWebToken fetchToken(String baseUrl) throws JSONException, ConnectionException, HttpStatusException {
        HttpResponse response = super.executeWithRetry("GET", baseUrl, null, null, 0, 60000L);
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            Logger.log(TAG, "$MSG20 " + response.body);
            throw new HttpStatusException(response);
        }
        JsonWebToken token = null;
        try {
            // Any exception from parsing is caught here, so token stays null.
            token = new JsonWebToken(response.body);
        } catch (Exception e) {
            Logger.log(TAG, "$MSG22 " + response.body, e);
        }
        return token;
    }
}
