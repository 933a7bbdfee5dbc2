// Stand-in for the call service (the real call server cannot be had). A small working replacement:
// a TCP server speaking the engine's framing and protos for sessions (login, ping, push token) and
// calls (make, invite, answer, end), keeping real state of who is logged in, which calls exist and
// who is in them, plus a router (CallRouter) that relays media between the peers of a call.
package callserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import protos.Call;
import protos.CallControlCommand;
import protos.CallControlRequest;
import protos.CallInviteRequest;
import protos.CallLinkRequest;
import protos.CallState;
import protos.EndCallReason;
import protos.Endpoint;
import protos.MakeCallRequest;
import protos.MakeCallResponse;
import protos.Peer;
import protos.PeerState;
import protos.ProtocolMagic;
import protos.Request;
import protos.RequestType;
import protos.Response;
import protos.ResponseStatus;
import protos.SessionStartResponse;

/**
 * Runs a loopback TCP service that reads framed Request messages, one daemon thread per session,
 * and handles each under the server's lock, which also guards the session list and call map.
 * Before a login with a nonzero uid and non-empty token, only PING and SESSION_START are served.
 * MAKE_CALL and CALL_INVITE add ringing members with fresh stream ids and ring timers; ANSWER
 * connects a member and sends it the router's endpoint, and any other command removes the member.
 * After each change, notifyCall pushes the call to its members' sessions and, once the call has
 * ended, clears the members and closes the call's router links.
 */
public class CallServer {
    static final int MAX_GROUP_SIZE = 4;

    /** A logged-in connection. */
    final class Session {
        final Socket socket;
        final OutputStream out;
        long uid;
        long deviceId;
        String nick = "";
        String pushToken;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(Response response) {
            try {
                Frames.write(out, response);
            } catch (IOException e) {
                close(this);
            }
        }
    }

    /** One member of a call. */
    static final class Member {
        final long uid;
        String nick;
        PeerState state;
        final int streamId;
        ByteString personalKey = ByteString.EMPTY;
        long deviceId;
        final long inviterUid;

        Member(long uid, String nick, PeerState state, int streamId, long inviterUid) {
            this.uid = uid;
            this.nick = nick;
            this.state = state;
            this.streamId = streamId;
            this.inviterUid = inviterUid;
        }
    }

    /** A call and its members. */
    static final class CallRecord {
        final long callId;
        final long authorId;
        final long groupId;
        final ByteString encryptionKeyId;
        final String peerSecret;
        CallState state = CallState.ACTIVE;
        EndCallReason endReason;
        final Map<Long, Member> members = new HashMap<>();
        int nextStreamId = 1;

        CallRecord(long callId, long authorId, long groupId, ByteString encryptionKeyId, String peerSecret) {
            this.callId = callId;
            this.authorId = authorId;
            this.groupId = groupId;
            this.encryptionKeyId = encryptionKeyId;
            this.peerSecret = peerSecret;
        }
    }

    private final ServerSocket serverSocket;
    private final CallRouter router;
    private final List<Session> sessions = new ArrayList<>();
    private final Map<Long, CallRecord> calls = new HashMap<>();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor();
    private final SecureRandom random = new SecureRandom();
    private long ringTimeoutMillis = 60_000;

    /** Listens for sessions on port (0 picks a free one); the router gets its own port. */
    public CallServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress());
        router = new CallRouter(this);
        Thread accept = new Thread(this::acceptLoop, "callserver accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /**
     * Runs alone on this machine: java callserver.CallServer [port [statePort]], by default 18900
     * (R.integer.call_host_port) and 18901 (R.string.call_server_url).
     */
    public static void main(String[] args) throws Exception {
        CallServer server = new CallServer(args.length > 0 ? Integer.parseInt(args[0]) : 18900);
        CallStateServer state = new CallStateServer(args.length > 1 ? Integer.parseInt(args[1]) : 18901);
        System.out.println("call server on 127.0.0.1:" + server.port() + ", router on " + server.router().port()
                + ", call state API on " + state.port());
        Thread.currentThread().join();
    }

    public CallRouter router() {
        return router;
    }

    public void setRingTimeoutMillis(long millis) {
        ringTimeoutMillis = millis;
    }

    public void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        synchronized (this) {
            for (Session s : new ArrayList<>(sessions)) {
                close(s);
            }
        }
        router.close();
        timers.shutdownNow();
    }

    /** Uids with an open, logged-in session. */
    public synchronized List<Long> loggedInUids() {
        List<Long> result = new ArrayList<>();
        for (Session s : sessions) {
            if (s.uid != 0) result.add(s.uid);
        }
        return result;
    }

    /** A copy of a call as the clients see it, or null. */
    public synchronized Call call(long callId) {
        CallRecord record = calls.get(callId);
        return record != null ? toProto(record) : null;
    }

    /** The calls not ended yet. */
    public synchronized List<Long> activeCallIds() {
        List<Long> result = new ArrayList<>();
        for (CallRecord r : calls.values()) {
            if (r.state == CallState.ACTIVE) result.add(r.callId);
        }
        return result;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                synchronized (this) {
                    sessions.add(session);
                }
                Thread reader = new Thread(() -> readLoop(session), "callserver session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Session session) {
        try {
            while (true) {
                Request request = Frames.read(session.socket.getInputStream(), Request.ADAPTER);
                handle(session, request);
            }
        } catch (IOException e) {
            close(session);
        }
    }

    synchronized void close(Session session) {
        if (!sessions.remove(session)) {
            return;
        }
        try {
            session.socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static Response.Builder reply(Request request, ResponseStatus status) {
        return new Response.Builder().magic(ProtocolMagic.MAGIC_V1).seq(request.seq).type(request.type).status(status);
    }

    private static Response.Builder notification(RequestType type) {
        return new Response.Builder().magic(ProtocolMagic.MAGIC_V1).seq(0).type(type).status(ResponseStatus.NO_ERROR);
    }

    private synchronized void handle(Session session, Request request) {
        if (request.type == RequestType.PING) {
            session.send(reply(request, ResponseStatus.NO_ERROR).build());
            return;
        }
        if (request.type == RequestType.SESSION_START) {
            login(session, request);
            return;
        }
        if (session.uid == 0) {
            session.send(reply(request, ResponseStatus.UNAUTHORIZED).statusText("Not logged in").build());
            return;
        }
        switch (request.type) {
            case SET_PUSH_TOKEN:
                session.pushToken = request.pushToken != null ? request.pushToken.token : null;
                session.send(reply(request, ResponseStatus.NO_ERROR).build());
                break;
            case MAKE_CALL:
                makeCall(session, request);
                break;
            case CALL_INVITE:
                invite(session, request);
                break;
            case CALL_CONTROL:
                control(session, request);
                break;
            case LOG_CALL:
                session.send(reply(request, ResponseStatus.NO_ERROR).build());
                break;
            default:
                session.send(reply(request, ResponseStatus.INTERNAL_ERROR).statusText("Unsupported request").build());
        }
    }

    /** A login needs a uid and a non-empty auth token. */
    private void login(Session session, Request request) {
        if (request.sessionStart == null || request.sessionStart.authData == null
                || request.sessionStart.authData.uid == 0 || request.sessionStart.authData.authToken.size() == 0) {
            session.send(reply(request, ResponseStatus.AUTH_ERROR).statusText("Bad credentials").build());
            return;
        }
        session.uid = request.sessionStart.authData.uid;
        session.deviceId = request.sessionStart.authData.deviceId;
        session.nick = request.sessionStart.nick != null ? request.sessionStart.nick : "";
        CallRecord active = activeCallOf(session.uid);
        SessionStartResponse start = new SessionStartResponse.Builder().uid(session.uid).maxGroupSize(MAX_GROUP_SIZE)
                .activeCall(active != null ? toProto(active) : null).build();
        session.send(reply(request, ResponseStatus.NO_ERROR).sessionStart(start).build());
    }

    private CallRecord activeCallOf(long uid) {
        for (CallRecord r : calls.values()) {
            Member m = r.members.get(uid);
            if (r.state == CallState.ACTIVE && m != null && m.state != PeerState.DISCONNECTED) {
                return r;
            }
        }
        return null;
    }

    private Session sessionOf(long uid) {
        for (Session s : sessions) {
            if (s.uid == uid) return s;
        }
        return null;
    }

    private String nickOf(long uid) {
        Session s = sessionOf(uid);
        return s != null ? s.nick : "";
    }

    private void makeCall(Session session, Request request) {
        MakeCallRequest make = request.makeCall;
        if (make == null || make.uid.isEmpty()) {
            session.send(reply(request, ResponseStatus.INTERNAL_ERROR).statusText("No targets").build());
            return;
        }
        if (activeCallOf(session.uid) != null) {
            session.send(reply(request, ResponseStatus.BUSY_ERROR).statusText("Already in a call").build());
            return;
        }
        for (long target : make.uid) {
            if (target != session.uid && activeCallOf(target) != null) {
                session.send(reply(request, ResponseStatus.BUSY_ERROR).statusText("Busy").build());
                return;
            }
        }
        byte[] secret = new byte[16];
        random.nextBytes(secret);
        // A call's id is random and positive with the low 32 bits 0: the app keys a call's sessions by
        // callId ^ streamId, and stream ids (ints from 1) then never give two calls the same key.
        long callId;
        do {
            callId = (1L + random.nextInt(Integer.MAX_VALUE)) << 32;
        } while (calls.containsKey(callId));
        CallRecord record = new CallRecord(callId, session.uid, make.groupId != null ? make.groupId : 0,
                make.encryptionKeyId, ByteString.of(secret).hex());
        Member author = new Member(session.uid, session.nick, PeerState.RINGING, record.nextStreamId++, session.uid);
        author.deviceId = session.deviceId;
        record.members.put(session.uid, author);
        for (long target : make.uid) {
            if (target != session.uid && !record.members.containsKey(target)) {
                addRinging(record, target, session.uid);
            }
        }
        calls.put(record.callId, record);
        session.send(reply(request, ResponseStatus.NO_ERROR).makeCall(new MakeCallResponse.Builder().callId(record.callId).build()).build());
        notifyCall(record);
    }

    private void addRinging(CallRecord record, long uid, long inviter) {
        Member member = new Member(uid, nickOf(uid), PeerState.RINGING, record.nextStreamId++, inviter);
        Session s = sessionOf(uid);
        member.deviceId = s != null ? s.deviceId : 0;
        record.members.put(uid, member);
        long callId = record.callId;
        timers.schedule(() -> ringTimeout(callId, uid), ringTimeoutMillis, TimeUnit.MILLISECONDS);
    }

    private synchronized void ringTimeout(long callId, long uid) {
        CallRecord record = calls.get(callId);
        if (record == null || record.state != CallState.ACTIVE) return;
        Member m = record.members.get(uid);
        if (m != null && m.state == PeerState.RINGING) {
            record.members.remove(uid);
            finishIfAlone(record, EndCallReason.SERVER);
            notifyCall(record);
        }
    }

    private void invite(Session session, Request request) {
        CallInviteRequest invite = request.callInvite;
        CallRecord record = invite != null ? calls.get(invite.callId) : null;
        if (record == null || record.state != CallState.ACTIVE || !record.members.containsKey(session.uid)) {
            session.send(reply(request, ResponseStatus.INTERNAL_ERROR).statusText("No such call").build());
            return;
        }
        for (long uid : invite.uid) {
            if (record.members.size() >= MAX_GROUP_SIZE) break;
            if (!record.members.containsKey(uid) && activeCallOf(uid) == null) {
                addRinging(record, uid, session.uid);
            }
        }
        session.send(reply(request, ResponseStatus.NO_ERROR).build());
        notifyCall(record);
    }

    private void control(Session session, Request request) {
        CallControlRequest control = request.callControl;
        CallRecord record = control != null ? calls.get(control.callId) : null;
        Member member = record != null ? record.members.get(session.uid) : null;
        if (member == null || record.state != CallState.ACTIVE) {
            // ending a call that is gone already is not an error
            ResponseStatus status = control != null && control.command == CallControlCommand.END ? ResponseStatus.NO_ERROR : ResponseStatus.INTERNAL_ERROR;
            session.send(reply(request, status).statusText(status == ResponseStatus.NO_ERROR ? null : "No such call").build());
            return;
        }
        if (control.command == CallControlCommand.ANSWER) {
            if (control.personalKey == null || control.personalKey.size() == 0) {
                session.send(reply(request, ResponseStatus.INTERNAL_ERROR).statusText("No key").build());
                return;
            }
            member.state = PeerState.CONNECTED;
            member.personalKey = control.personalKey;
            member.deviceId = session.deviceId;
            member.nick = session.nick;
            session.send(reply(request, ResponseStatus.NO_ERROR).build());
            notifyCall(record);
            CallLinkRequest link = new CallLinkRequest.Builder().callId(record.callId).peerSecret(record.peerSecret)
                    .addresses(java.util.Collections.singletonList(new Endpoint.Builder().host("127.0.0.1").port(router.port()).build()))
                    .build();
            session.send(notification(RequestType.LINK_REQUEST).linkNotify(link).build());
        } else {
            boolean wasRinging = member.state == PeerState.RINGING && session.uid != record.authorId;
            record.members.remove(session.uid);
            router.removeMember(record.callId, member.streamId);
            session.send(reply(request, ResponseStatus.NO_ERROR).build());
            finishIfAlone(record, wasRinging ? EndCallReason.REJECTED : EndCallReason.MANUAL);
            // the one who left hears of it too
            Session leaver = session;
            Call proto = toProto(record);
            notifyCall(record);
            if (record.state == CallState.ACTIVE) {
                leaver.send(notification(RequestType.CALL).callNotify(proto.newBuilder().state(CallState.ENDED).build()).build());
            }
        }
    }

    /** A call with fewer than two members, or no one connected, is over. */
    private void finishIfAlone(CallRecord record, EndCallReason reason) {
        boolean anyConnected = false;
        for (Member m : record.members.values()) {
            if (m.state == PeerState.CONNECTED) anyConnected = true;
        }
        if (record.members.size() < 2 || !anyConnected) {
            record.state = CallState.ENDED;
            record.endReason = reason;
        }
    }

    private Call toProto(CallRecord record) {
        List<Peer> peers = new ArrayList<>();
        for (Member m : record.members.values()) {
            peers.add(new Peer.Builder().uid(m.uid).nick(m.nick).callState(m.state).streamId(m.streamId).publicId(String.valueOf(m.uid))
                    .personalKey(m.personalKey).deviceId(m.deviceId).inviterUid(m.inviterUid).build());
        }
        return new Call.Builder().callId(record.callId).state(record.state).peers(peers).authorId(record.authorId)
                .endCallReason(record.endReason).groupId(record.groupId)
                .encryptionKeyId(record.encryptionKeyId != null && record.encryptionKeyId.size() > 0 ? record.encryptionKeyId : null).build();
    }

    /** Every session of every member, and of the members just removed, hears the call's state. */
    private void notifyCall(CallRecord record) {
        Response response = notification(RequestType.CALL).callNotify(toProto(record)).build();
        List<Long> uids = new ArrayList<>(record.members.keySet());
        if (record.state == CallState.ENDED) {
            record.members.clear();
        }
        for (Session s : new ArrayList<>(sessions)) {
            if (uids.contains(s.uid)) {
                s.send(response);
            }
        }
        if (record.state == CallState.ENDED) {
            // the media links close once the members have heard why the call ended
            router.endCall(record.callId);
        }
    }

    /** For the router: the call's secret and whether a stream is a connected member's. */
    synchronized boolean isConnectedMember(long callId, long uid, int streamId, String peerSecret) {
        CallRecord record = calls.get(callId);
        if (record == null || record.state != CallState.ACTIVE || !record.peerSecret.equals(peerSecret)) return false;
        Member m = record.members.get(uid);
        return m != null && m.streamId == streamId && m.state == PeerState.CONNECTED;
    }
}
