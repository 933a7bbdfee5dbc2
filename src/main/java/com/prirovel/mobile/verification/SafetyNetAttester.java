/*
 * Gets a device attestation from the SafetyNet API in Google Play services for a nonce and reports
 * the outcome through Callback. Success carries the JWS result, failure an error message, and both
 * carry the milliseconds since attest started. Before touching Play services it checks by
 * reflection that the needed classes are present, and if not it reports an error with 0 ms.
 * Connection failures reach the callback through ConnectionFailedListener.
 */
package com.prirovel.mobile.verification;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.safetynet.SafetyNetApi;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

class SafetyNetAttester implements SafetyNet {

    private static final String TAG = "p";
    private Context context;
    private ApiConfig config;
    private Callback callback;
    /**
     * Started in attest and read by both the result callback and the connection-failure listener.
     */
    private ElapsedTimer timer;

    SafetyNetAttester(Context context, ApiConfig config, Callback callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
        this.timer = new ElapsedTimer();
    }

    @Override
    public final void attest(final String nonceStr) throws UnsupportedEncodingException {

        // Looked up by name so a missing library leads to an onError call rather than a
        // class-loading error later in this method.
        if (isClassMissing("com.google.android.gms.common.api.GoogleApiClient")) {
            callback.onError("Google Play Services not included.", 0L);
            return;
        }

        if (isClassMissing("com.google.android.gms.safetynet.SafetyNet")) {
            callback.onError("SafetyNet not included.", 0L);
            return;
        }

        // Set just before the client is built, so elapsed times include connection and
        // attestation.
        this.timer.startTimeNs = System.nanoTime();
        final GoogleApiClient client = new GoogleApiClient.Builder(this.context)
                .addOnConnectionFailedListener(new ConnectionFailedListener())
                .addApi(com.google.android.gms.safetynet.SafetyNet.API)
                .build();
        client.connect();

            // The nonce is sent as its UTF-8 bytes; the result arrives asynchronously in onResult.
            com.google.android.gms.safetynet.SafetyNet.SafetyNetApi.attest(client, nonceStr.getBytes("UTF-8"))
                    .setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            // The client is disconnected before the result is checked, on success
                            // and on failure alike.
                            client.disconnect();
                            // Cast to SafetyNetApi.zza to reach getJwsResult.
                            SafetyNetApi.zza attestationResult = (SafetyNetApi.zza) result;
                            String.format(Locale.US, "performCompatibilityCheckAsync() - onResult() %d ms elapsed.", timer.getElapsedMs());
                            if (attestationResult.getStatus().isSuccess()) {
                                callback.onSuccess(attestationResult.getJwsResult(), timer.getElapsedMs());
                            }
                            else {
                                // Failure reports a null message, unlike the connection-failure
                                // path, which passes ConnectionResult's message.
                                callback.onError(null, timer.getElapsedMs());
                            }

                        }
                    });
    }

    /**
     * Any Throwable from Class.forName, including linkage errors, counts as missing.
     */
    private static boolean isClassMissing(String name) {
        try {
            Class.forName(name);
            return false;
        }
        catch (Throwable e) {
            return true;
        }
    }

    /**
     * Inner class so it can reach config, callback and timer; it logs the elapsed time, then
     * reports the connection error.
     */
    private final class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public final void onConnectionFailed(ConnectionResult result) {
            config.log(TAG, String.format(Locale.US, "OnConnectionFailedListener.onConnectionFailed() - %d ms elapsed.", timer.getElapsedMs()));
            callback.onError(result.getErrorMessage(), timer.getElapsedMs());
        }
    }
}
