/*
 * Persistence contract for log messages and per-id optional parameters; LogDatabase implements it,
 * with deleteLog removing both kinds of row for an id.
 */
package com.prirovel.mobile.verification;

import java.util.List;
import java.util.Map;

interface LogStore {
    void addLog(final String id, final int severity, final String message);
    List<LogMessage> getLogs();
    void deleteLog(final String id);
    void addOptionalParam(final String id, final String key, final String value);
    List<String> getOptionalParamIds();
    Map<String, String> getOptionalParams(final String id);
}
