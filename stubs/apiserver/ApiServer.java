/*
 * Replacement for the app's server, for local runs and tests: the REST API that the app's Retrofit
 * services call and the comet WebSocket, on this machine, keeping everything in memory.
 * HTTP comes from the JDK (com.sun.net.httpserver), JSON from Jackson, the WebSocket from
 * Java-WebSocket (see Comet).
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The server: routes, session rule and envelopes. Every answer is the app's {"result": ...}
 * envelope, or {"errors": [...]} with HTTP 200, which the app's Result class turns into a
 * ServiceErrorException. A call that needs a session and carries no valid session cookie gets
 * "requestForbiddenError", on which the app's BaseRequest reopens its session and retries once.
 */
public final class ApiServer {

    /** Name of the session cookie that sign-up and sign-in set (the app's CookieHelper reads it). */
    public static final String SESSION_COOKIE = "JSESSIONID";

    static final ObjectMapper JSON = new ObjectMapper();

    final Store store = new Store(this);
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private Comet comet;
    private int port;

    public ApiServer() {
        Routes.register(this);
    }

    /** Starts on the given port of the loopback address (0 picks a free one) and returns it. */
    public synchronized int start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        comet = new Comet(this, new InetSocketAddress(loopback, 0));
        comet.start();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        this.port = http.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (comet != null) {
            try {
                comet.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            comet = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The base URL the app takes as its API URL (system property "myfriends.api.url"). */
    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The comet server's address, as the comet call and the metadata give it. */
    String getCometAddress() {
        return "ws://127.0.0.1:" + comet.getPort();
    }

    Comet comet() {
        return comet;
    }

    /** The confirmation codes this server "sent" by SMS or e-mail, last one per login. */
    public String lastCode(String login) {
        return store.lastCode(login);
    }

    /** The statistics received so far, oldest first: collector log lines and activity counters. */
    public List<ObjectNode> stats() {
        synchronized (store) {
            return new ArrayList<>(store.stats);
        }
    }

    /** The complaints received so far, oldest first. */
    public List<ObjectNode> complaints() {
        synchronized (store) {
            return new ArrayList<>(store.complaints);
        }
    }

    /** Sends the user (by id) the service's marketing message, such as a contest's promo, with its picture. */
    public void sendMarketing(String userId, String subject, String text, byte[] picture, String redirectLink) {
        synchronized (store) {
            store.marketing(store.users.get(userId), subject, text, picture, redirectLink);
        }
    }

    /**
     * Starts the server for a local run: port from the first argument, else from the system
     * property "myfriends.api.port", else 8090.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("myfriends.api.port", 8090);
        ApiServer server = new ApiServer();
        server.start(port);
        System.out.println("API server on " + server.getUrl() + ", comet on " + server.getCometAddress());
    }

    // ---- routing ----

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.auth = auth;
            this.handler = handler;
        }

        /** Literal segments matched, or -1 when the path does not fit. */
        int match(String[] path, Map<String, String> params) {
            if (path.length != parts.length) {
                return -1;
            }
            int literals = 0;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (parts[i].equals(path[i])) {
                    literals++;
                } else {
                    return -1;
                }
            }
            return literals;
        }
    }

    /** Adds a route; auth says whether it needs a session. */
    void route(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        // The app's paths carry no /api prefix, its batch tasks do ("/api//profiles/base").
        if (!out.isEmpty() && out.get(0).equals("api")) {
            out.remove(0);
        }
        return out.toArray(new String[0]);
    }

    /** Thrown by handlers for an error answer in the app's "errors" envelope. */
    static final class ApiError extends Exception {
        final String message;
        final int code;
        final Map<String, String> details;

        ApiError(String message, int code) {
            this(message, code, null);
        }

        /** details name the offending field, e.g. {"password": "userNotAuthenticated"}. */
        ApiError(String message, int code, Map<String, String> details) {
            super(message);
            this.message = message;
            this.code = code;
            this.details = details;
        }
    }

    /** A non-envelope answer: stored photo bytes, a localization file, a batch. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request as handlers see it. */
    static final class Call {
        final String method;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<String>> query;
        final Map<String, List<String>> headers;
        final byte[] body;
        Store.User user;

        Call(String method, Map<String, List<String>> query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String path(String name) {
            return params.get(name);
        }

        long pathLong(String name) {
            return Long.parseLong(params.get(name));
        }

        String query(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> queryAll(String name) {
            List<String> v = query.get(name);
            return v == null ? Collections.<String>emptyList() : v;
        }

        Long queryLong(String name) {
            String v = query(name);
            return v == null || v.isEmpty() ? null : Long.valueOf(v);
        }

        int queryInt(String name, int def) {
            String v = query(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        JsonNode json() throws IOException {
            if (body == null || body.length == 0) {
                return JSON.createObjectNode();
            }
            return JSON.readTree(body);
        }

        /** The signed-in user's id. */
        String me() {
            return user.id;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Call call = new Call(method, parseQuery(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders(), body);
            Object answer = dispatch(method, ex.getRequestURI().getRawPath(), call, ex);
            if (answer instanceof Raw) {
                Raw raw = (Raw) answer;
                send(ex, raw.status, raw.contentType, raw.body);
            } else {
                send(ex, 200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8",
                    JSON.writeValueAsBytes(errors(new ApiError("internalError", 10000))));
        } finally {
            ex.close();
        }
    }

    /** Finds the route and runs it; also used by /batch for each of its tasks. */
    Object dispatch(String method, String rawPath, Call call, HttpExchange ex) throws Exception {
        String[] path = split(rawPath);
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], "UTF-8");
        }
        Route best = null;
        int bestScore = -1;
        Map<String, String> bestParams = null;
        for (Route r : routes) {
            if (!r.method.equals(method)) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            int score = r.match(path, params);
            if (score > bestScore) {
                best = r;
                bestScore = score;
                bestParams = params;
            }
        }
        if (best == null) {
            return new Raw(404, "text/plain", ("No route " + method + " " + rawPath).getBytes(StandardCharsets.UTF_8));
        }
        call.params.putAll(bestParams);
        try {
            Object result;
            // One call at a time works on the store.
            synchronized (store) {
                call.user = store.userBySession(sessionToken(call));
                if (best.auth && call.user == null) {
                    return errors(new ApiError("requestForbiddenError", 1));
                }
                result = best.handler.handle(call);
            }
            if (result instanceof Raw) {
                return result;
            }
            if (result instanceof Session) {
                Session s = (Session) result;
                if (ex != null) {
                    ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + s.token + "; Path=/");
                }
                result = s.result;
            }
            ObjectNode envelope = JSON.createObjectNode();
            envelope.set("result", JSON.valueToTree(result));
            return envelope;
        } catch (ApiError e) {
            return errors(e);
        }
    }

    /** An answer that also opens a session: the token goes out as the session cookie. */
    static final class Session {
        final String token;
        final Object result;

        Session(String token, Object result) {
            this.token = token;
            this.result = result;
        }
    }

    /** Any cookie value that is a live session token counts, so the cookie's name is free. */
    private String sessionToken(Call call) {
        List<String> cookies = call.headers.get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1).trim();
                    if (store.userBySession(value) != null) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    static ObjectNode errors(ApiError e) {
        ObjectNode envelope = JSON.createObjectNode();
        ArrayNode list = envelope.putArray("errors");
        ObjectNode error = list.addObject();
        error.put("errorMessage", e.message);
        error.put("errorCode", e.code);
        if (e.details != null) {
            error.set("details", JSON.valueToTree(e.details));
        }
        return envelope;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, List<String>> parseQuery(String raw) throws IOException {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return out;
    }
}
