package com.prirovel.mobile.verification;

import android.content.Context;
import android.util.Log;

/**
 * The logger of one verification: every entry goes to the sink (which stores warnings and errors
 * for the error report) and, while debug logging is on, to the debug log and logcat. Attributes
 * are kept in the session and reported to the sink.
 */
final class VerificationLogger implements ApiConfig {
    private final SessionInfo sessionInfo;
    private final ApiConfig sink;
    private volatile boolean debug;

    VerificationLogger(SessionInfo sessionInfo, ApiConfig sink) {
        this.sessionInfo = sessionInfo;
        this.sink = sink;
    }

    @Override
    public void verbose(String tag, String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
            DebugLogger.logDebug(tag, message);
        }
        sink.verbose(tag, message);
    }

    @Override
    public void verbose(String tag, String message, Throwable e) {
        if (debug) {
            Log.d(tag, String.valueOf(message), e);
            DebugLogger.logDebugWithThrowable(tag, message, e);
        }
        sink.verbose(tag, message, e);
    }

    @Override
    public void warn(String tag, String message) {
        if (debug) {
            Log.w(tag, String.valueOf(message));
            DebugLogger.logError(tag, message);
        }
        sink.warn(tag, message);
    }

    @Override
    public void warn(String tag, String message, Throwable e) {
        if (debug) {
            Log.w(tag, String.valueOf(message), e);
            DebugLogger.logErrorWithThrowable(tag, message, e);
        }
        sink.warn(tag, message, e);
    }

    @Override
    public void setEnabled(Boolean enabled) {
        sink.setEnabled(enabled);
    }

    @Override
    public void setContext(Context context) {
        sink.setContext(context);
    }

    @Override
    public void report(String tag, String value) {
        sink.report(tag, value);
    }

    @Override
    public void setAttribute(String key, String value) {
        sessionInfo.setAttribute(key, value);
        if (value != null) {
            sink.report(key, value);
        }
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        debug = enabled;
        DebugLogger.setDebugEnabled(enabled);
        sink.setEnabled(enabled);
    }
}
