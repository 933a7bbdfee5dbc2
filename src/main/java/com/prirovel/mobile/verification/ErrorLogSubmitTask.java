/*
 * Groups the stored log entries by their id and sends each group as one error report on a new
 * thread. The token and customer id for a group come from that id's stored optional params, or
 * else from the session's attributes. An id's logs are deleted only after its report call has
 * returned.
 */
package com.prirovel.mobile.verification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the stored error logs to the service on a background thread, one report per log id, and
 * deletes each id's logs once the service took them.
 */
final class ErrorLogSubmitTask {
    private final SessionInfo sessionInfo;
    private final LogStore store;
    private final ErrorReporter reporter;

    ErrorLogSubmitTask(SessionInfo sessionInfo, LogStore store, ErrorReporter reporter) {
        this.sessionInfo = sessionInfo;
        this.store = store;
        this.reporter = reporter;
    }

    void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                submit();
            }
        }, "verification error logs").start();
    }

    private void submit() {
        // Entries keep the store's order within each id; the ids themselves are visited in HashMap
        // order.
        Map<String, List<LogMessage>> byId = new HashMap<>();
        try {
            for (LogMessage message : store.getLogs()) {
                List<LogMessage> list = byId.get(message.id);
                if (list == null) {
                    list = new ArrayList<>();
                    byId.put(message.id, list);
                }
                list.add(message);
            }
            for (Map.Entry<String, List<LogMessage>> entry : byId.entrySet()) {
                Map<String, String> context = store.getOptionalParams(entry.getKey());
                // containsKey, not a null check, so a stored null value still overrides the
                // session attribute.
                String jwt = context.containsKey("jwt") ? context.get("jwt") : sessionInfo.getAttribute("jwt");
                String customerId = context.containsKey("customer_id") ? context.get("customer_id") : sessionInfo.getAttribute("customer_id");
                reporter.sendErrors(entry.getKey(), jwt, customerId, entry.getValue(), context);
                // Deletion follows the send, so a failure leaves that id and every later id
                // stored, while the earlier ids are already gone.
                store.deleteLog(entry.getKey());
            }
        } catch (Exception e) {
            // kept for the next run
        }
    }
}
