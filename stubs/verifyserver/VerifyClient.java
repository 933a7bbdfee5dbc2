// Part of the verification service stand-in (see VerifyServer): how the app's own server asks the
// service, over HTTP at the "verification.baseUrl" setting, what became of a verification.
package verifyserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class VerifyClient {
    private VerifyClient() {
    }

    /** The service's status of the run made with the token, or null when it has none. */
    public static JsonNode status(String jwt) {
        if (jwt == null) {
            return null;
        }
        try {
            String base = System.getProperty("verification.baseUrl", "http://127.0.0.1:18902");
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/v1/mobile/verification/status?jwt="
                    + URLEncoder.encode(jwt, "UTF-8")).openConnection();
            try {
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = conn.getInputStream()) {
                    return new ObjectMapper().readTree(in);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
