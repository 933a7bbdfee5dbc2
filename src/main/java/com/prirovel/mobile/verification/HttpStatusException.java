package com.prirovel.mobile.verification;

import org.json.JSONObject;

/**
 * The web service answered with an error status. errorCode is the service's own code from the
 * body's "error_code", 0 when the body has none.
 */
final class HttpStatusException extends Exception {
    final int httpStatusCode;
    final int errorCode;

    HttpStatusException(HttpResponse response) {
        super(response.toString());
        this.httpStatusCode = response.statusCode;
        int code = 0;
        try {
            code = new JSONObject(response.body).optInt("error_code", 0);
        } catch (Exception e) {
            // not a JSON body
        }
        this.errorCode = code;
    }
}
