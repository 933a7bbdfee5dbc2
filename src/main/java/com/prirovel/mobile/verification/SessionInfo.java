package com.prirovel.mobile.verification;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one verification run (session, token, customer...), as set through the
 * logger.
 */
final class SessionInfo {
    final String sessionId;
    private final Map<String, String> attributes = new HashMap<>();

    SessionInfo(String sessionId) {
        this.sessionId = sessionId;
    }

    synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    synchronized String getAttribute(String key) {
        return attributes.get(key);
    }
}
