/*
 * An immutable log entry; entries that share an id are sent together in one error report.
 */
package com.prirovel.mobile.verification;

/**
 * One stored log entry.
 */
final class LogMessage {
    final String id;
    final int severity;
    final String message;
    final String createdOnUtc;

    LogMessage(String id, int severity, String message, String createdOnUtc) {
        this.id = id;
        this.severity = severity;
        this.message = message;
        this.createdOnUtc = createdOnUtc;
    }
}
