package com.prirovel.mobile.verification;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer's signed token (header.payload.signature, each part base64url). The customer id is
 * the payload's "iss" claim; the service checks the signature.
 */
public final class JsonWebToken {
    public final String jwt;
    public final String customerId;

    /**
     * Throws JSONException when the text is not a token with a readable payload.
     */
    public JsonWebToken(String jwt) throws JSONException {
        if (jwt == null) {
            throw new JSONException("No token");
        }
        String token = jwt.trim();
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            throw new JSONException("Not a token: " + token);
        }
        String payload;
        try {
            payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
        } catch (Exception e) {
            throw new JSONException("Bad token payload");
        }
        JSONObject claims = new JSONObject(payload);
        this.jwt = token;
        this.customerId = claims.getString("iss");
    }

    @Override
    public String toString() {
        return jwt;
    }
}
