/*
 * Attests the device for a nonce; Callback carries either the payload or an error code, each with
 * the time taken.
 */
package com.prirovel.mobile.verification;

import java.io.UnsupportedEncodingException;

/**
 * Device attestation run before the initiate request.
 */
interface SafetyNet {
    interface Callback {
        void onSuccess(String payload, long timeElapsed);

        void onError(String errorCode, long timeElapsed);
    }

    void attest(String nonce) throws UnsupportedEncodingException;
}
