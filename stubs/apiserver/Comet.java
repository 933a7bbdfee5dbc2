/*
 * Replacement for the app's server, for local runs and tests: the comet WebSocket that the app's
 * WebSocketHandler connects to (address + "/connect?device=android&userId=..&authToken=..").
 * It answers pings and pushes the events that the store produces, in the envelope that
 * WebSocketEventParser reads: {"header": {messageId, messageType, recipient, created}, "message": ...}.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

final class Comet extends WebSocketServer {

    /** Event ids are numeric and increasing: the app's skip manager compares them as longs. */
    private static final AtomicLong sMessageIds = new AtomicLong();

    private final ApiServer mServer;
    private final Map<String, Set<WebSocket>> mSockets = new ConcurrentHashMap<>();
    private final CountDownLatch mStarted = new CountDownLatch(1);

    Comet(ApiServer server, InetSocketAddress address) {
        super(address);
        mServer = server;
        setReuseAddr(true);
    }

    @Override
    public void start() {
        super.start();
        try {
            mStarted.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    /** A connection without a live session token for its user id is closed at once. */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        try {
            Map<String, List<String>> query = ApiServer.parseQuery(
                    URI.create(handshake.getResourceDescriptor()).getRawQuery());
            String userId = first(query.get("userId"));
            Store.User user;
            synchronized (mServer.store) {
                user = mServer.store.userBySession(first(query.get("authToken")));
            }
            if (user == null || !user.id.equals(userId)) {
                conn.close(4001, "requestForbiddenError");
                return;
            }
            conn.setAttachment(user.id);
            Set<WebSocket> set = mSockets.computeIfAbsent(user.id, k -> new CopyOnWriteArraySet<>());
            set.add(conn);
            if (set.size() == 1) {
                synchronized (mServer.store) {
                    mServer.store.onlineChanged(user, true);
                }
            }
        } catch (Exception e) {
            conn.close(1011, "internalError");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String userId = conn.getAttachment();
        if (userId == null) {
            return;
        }
        Set<WebSocket> set = mSockets.get(userId);
        if (set != null && set.remove(conn) && set.isEmpty()) {
            synchronized (mServer.store) {
                Store.User user = mServer.store.user(userId);
                if (user != null) {
                    mServer.store.onlineChanged(user, false);
                }
            }
        }
    }

    /** The app's keep-alive: a PING header is answered with a PONG header. */
    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JsonNode header = ApiServer.JSON.readTree(message).path("header");
            if ("PING".equalsIgnoreCase(header.path("messageType").asText())) {
                conn.send(ApiServer.JSON.writeValueAsString(envelope("PONG", conn.<String>getAttachment(), null)));
            }
        } catch (Exception e) {
            // Not a JSON event: nothing to answer.
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            mStarted.countDown();
        }
    }

    boolean isOnline(String userId) {
        Set<WebSocket> set = mSockets.get(userId);
        return set != null && !set.isEmpty();
    }

    /** Sends one event to every open connection of the recipient. */
    void push(String recipient, String type, Object message) {
        Set<WebSocket> set = mSockets.get(recipient);
        if (set == null || set.isEmpty()) {
            return;
        }
        try {
            String text = ApiServer.JSON.writeValueAsString(envelope(type, recipient, message));
            for (WebSocket ws : set) {
                if (ws.isOpen()) {
                    ws.send(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ObjectNode envelope(String type, String recipient, Object message) {
        ObjectNode out = ApiServer.JSON.createObjectNode();
        ObjectNode header = out.putObject("header");
        header.put("messageId", String.valueOf(sMessageIds.incrementAndGet()));
        header.put("messageType", type);
        header.put("recipient", recipient);
        header.put("created", System.currentTimeMillis());
        if (message != null) {
            out.set("message", ApiServer.JSON.valueToTree(message));
        }
        return out;
    }

    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
