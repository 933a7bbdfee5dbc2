package com.prirovel.mobile.verification;

/**
 * Ends the verification call once its number has been read.
 */
interface CallEndAction {
    void endCall();

    void vibrateAndEndCall();

    void cancelEndCall();
}
