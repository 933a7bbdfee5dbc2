/*
 * A Handler on the main looper that maps the verification's message codes onto the listener's four
 * callbacks. It passes arg1 as the stage and obj as the error.
 */
package com.prirovel.mobile.verification;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Delivers the verification's messages to its listener on the main thread, while enabled.
 */
final class ListenerHandler extends Handler {
    private static final String TAG = "l";

    private final ApiConfig logger;
    private final VerificationListener listener;
    /**
     * Volatile, so clearing it from another thread stops delivery of messages that are still
     * queued.
     */
    volatile boolean enabled = true;

    ListenerHandler(Context context, ApiConfig logger, VerificationListener listener) {
        super(context.getMainLooper());
        this.logger = logger;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!enabled || listener == null) {
            return;
        }
        // A listener that throws is logged rather than breaking the main loop; unknown codes are
        // ignored.
        try {
            switch (msg.what) {
                case Verification.MSG_USER_VERIFIED:
                    listener.onSuccess();
                    break;
                case Verification.MSG_STAGE_SUCCEEDED:
                    listener.onStageSuccess(msg.arg1);
                    break;
                case Verification.MSG_STAGE_FAILED:
                    listener.onStageFailure(msg.arg1, (VerificationError) msg.obj);
                    break;
                case Verification.MSG_STAGE_STARTED:
                    listener.onStageStart(msg.arg1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            logger.error(TAG, "Listener failed", e);
        }
    }
}
