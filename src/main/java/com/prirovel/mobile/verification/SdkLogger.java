package com.prirovel.mobile.verification;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

// Logger that passes enabled entries of level 4 and above to a LogStore,
// tagged with a session id created per instance.
final class SdkLogger implements ApiConfig {
    /**
     * Logging is off until setEnabled(true). While it is off, log() drops everything, but report()
     * still reaches the store.
     */
    private boolean enabled = false;
    private LogStore sink;
    private String sessionId;

    SdkLogger(LogStore sink) {
        this.sink = sink;
        this.sessionId = UUID.randomUUID().toString();
    }

    private void log(int level, String message) {
        if (this.enabled) {
            // entries below level 4 and empty messages are not stored
            if (level >= 4 && !TextUtils.isEmpty(message))
                this.sink.addLog(this.sessionId, level, message);
        }
    }

    private static String formatWithStack(String message, Throwable e)
    {
        return message + "\n" + Log.getStackTraceString(e);
    }

    @Override
    public final void verbose(String tag, String message) {
        // Level 1 is below the stored minimum of 4, so verbose entries are never kept, even when
        // enabled.
        log(1, message);
    }

    @Override
    public final void verbose(String tag, String message, Throwable e) {
        log(1, formatWithStack(message, e));
    }

    @Override
    public final void warn(String tag, String message) {
        log(4, message);
    }

    @Override
    public final void warn(String tag, String message, Throwable e) {
        log(4, formatWithStack(message, e));
    }

    @Override
    public final void setEnabled(Boolean enabled) {
        // A null argument throws NullPointerException on unboxing.
        this.enabled = enabled.booleanValue();
    }

    @Override
    public final void setContext(Context context) {
        // no need for this
    }

    // passes a named value to the log store for this session
    @Override
    public final void report(String tag, String value) {
        // This is not gated by enabled.
        sink.addOptionalParam(this.sessionId, tag, value);
    }
}
