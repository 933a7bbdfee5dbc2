package com.prirovel.mobile.verification;

/**
 * Static entry point to the debug log for classes that have no logger at hand.
 */
final class Logger {
    private Logger() {
    }

    static void log(String tag, String message) {
        DebugLogger.logDebug(tag, message);
    }

    static void log(String tag, String message, Throwable e) {
        DebugLogger.logDebugWithThrowable(tag, message, e);
    }
}
