package com.prirovel.mobile.verification;

import android.content.Context;

/**
 * The SDK's logging and reporting interface. A sink implements the seven basic calls; the others
 * map onto them unless an implementation does more.
 */
interface ApiConfig {
    void verbose(String tag, String message);

    void verbose(String tag, String message, Throwable e);

    void warn(String tag, String message);

    void warn(String tag, String message, Throwable e);

    void setEnabled(Boolean enabled);

    void setContext(Context context);

    /**
     * Passes a named value of the current session on.
     */
    void report(String tag, String value);

    default void info(String tag, String message) {
        verbose(tag, message);
    }

    default void info(String tag, String message, Throwable e) {
        verbose(tag, message, e);
    }

    default void error(String tag, String message) {
        warn(tag, message);
    }

    default void error(String tag, String message, Throwable e) {
        warn(tag, message, e);
    }

    default void log(String tag, String message) {
        verbose(tag, message);
    }

    default void setAttribute(String key, String value) {
        report(key, value);
    }

    default void setDebugEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
