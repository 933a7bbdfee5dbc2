// Stand-in for the call service's HTTP API (the real call server cannot be had): the call
// permissions users give each other and the notify-login endpoint, as the app's CallApiService
// calls them, kept in memory. Serves on the port of R.string.call_server_url (18901) by default.
package callserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CallStateServer {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    /** user id -> (target id -> what the user allows the target: "audio", "video"). */
    private final Map<Long, Map<Long, String[]>> permissions = new HashMap<>();

    public CallStateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static long id(Map<String, String> q, String name) {
        try {
            return Long.parseLong(q.get(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        int status = 200;
        ObjectNode body = JSON.createObjectNode();
        synchronized (this) {
            if ("PUT".equals(ex.getRequestMethod()) && path.equals("/permissions/set") && id(q, "user_id") != 0 && id(q, "target_id") != 0) {
                String allowed = q.getOrDefault("allowed", "");
                permissions.computeIfAbsent(id(q, "user_id"), k -> new LinkedHashMap<>())
                        .put(id(q, "target_id"), allowed.isEmpty() ? new String[0] : allowed.split(","));
                body.put("status", "ok");
            } else if ("GET".equals(ex.getRequestMethod()) && path.equals("/user/state") && id(q, "user_id") != 0) {
                long user = id(q, "user_id");
                ArrayNode mine = body.put("status", "ok").putArray("permissions");
                for (Map.Entry<Long, String[]> e : permissions.getOrDefault(user, new HashMap<>()).entrySet()) {
                    ArrayNode allowed = mine.addObject().put("user_id", e.getKey()).putArray("allowed");
                    for (String a : e.getValue()) allowed.add(a);
                }
                // who has allowed this user something
                ArrayNode granted = body.putArray("granted");
                for (Map.Entry<Long, Map<Long, String[]>> e : permissions.entrySet()) {
                    String[] given = e.getValue().get(user);
                    if (given != null && given.length > 0) granted.add(e.getKey());
                }
            } else if ("GET".equals(ex.getRequestMethod()) && path.equals("/v1/notify/login")) {
                body.put("status", q.containsKey("userId") ? "ok" : "error");
            } else {
                status = 404;
                body.put("status", "error");
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
