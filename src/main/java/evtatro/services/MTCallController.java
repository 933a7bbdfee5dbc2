/*
 * Runs one call end to end: it asks the server to create, answer or end the call, and after link
 * data arrives it opens TCP and UDP connections to the router, joins the room, starts the media
 * sessions and starts local and MTU discovery on the UDP socket. Outgoing media packets are
 * encrypted with per-type encoders, stored for resends and routed by each session's link mode over
 * direct UDP, server UDP or TCP. Incoming packets from both sockets are split by field and handed
 * to the sessions or the discovery helpers. Each TCP ping tick lowers bitrates if the server is
 * silent, reports stats, updates the MTU and sends feedback and keepalives. The encoders exist
 * only after processLinkRequest, and sockets and sessions are torn down by stopCall.
 */
package evtatro.services;

import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.squareup.wire.Message;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mpview.bridge.UIApplication;

import evtatro.audio.MTAudioSession;
import evtatro.audio.MTAudioSessionDelegate;
import evtatro.audio.MTAudioStream;
import evtatro.entities.MTCall;
import evtatro.entities.MTSession;
import evtatro.entities.MTStream;
import evtatro.entities.MTStreamType;
import evtatro.helpers.MTFramesData;
import evtatro.helpers.MTPacketsStorage;
import evtatro.helpers.MTPayloadEncoder;
import evtatro.helpers.MTPeer;
import evtatro.helpers.MTServerResponseCallback;
import evtatro.helpers.ServerResponse;
import evtatro.sockets.MTTcpSocket;
import evtatro.sockets.MTTcpSocketDelegate;
import evtatro.sockets.MTUdpSocket;
import evtatro.sockets.MTUdpSocketDelegate;
import evtatro.video.MTVideoOutput;
import evtatro.video.MTVideoSession;
import evtatro.video.MTVideoSessionDelegate;

import okio.ByteString;
import okio.WrappedByteString;

import protos.Call;
import protos.CallLinkRequest;
import protos.CallState;
import protos.ClientEndpoint;
import protos.ClientPacket;
import protos.CommType;
import protos.DataPacket;
import protos.Endpoint;
import protos.Feedbacks;
import protos.JoinRoom;
import protos.LinkMode;
import protos.MakeCallResponse;
import protos.P2PResendMessage;
import protos.PeerState;
import protos.ProtocolMagic;
import protos.PublishEndpoint;
import protos.ResponseStatus;
import protos.ServerPacket;
import protos.SessionStat;
import protos.StreamStat;
import protos.TransmissionMode;
import protos.UdpClientPacket;
import protos.UdpServerPacket;
import protos.VideoActive;

/**
 * Implements every helper's delegate interface, so the discovery helpers, both sockets and both
 * media sessions call back into this one object, which owns the shared call state.
 */
public class MTCallController implements MTLocalDiscoverDelegate, MTMtuDiscoverDelegate,
        MTTcpSocketDelegate, MTUdpSocketDelegate, MTAudioSessionDelegate, MTVideoSessionDelegate {

    private final boolean VIDEO_DEBUG_PACKET = false;

    /**
     * The call entity that every method reads and mutates: ids, status, peers, keys and the audio
     * and video sessions.
     */
    public MTCall call;
    public MTServerManager serverManager;
    /**
     * Optional; every delegate callback in this class is guarded by a null check.
     */
    private MTCallControllerDelegate delegate;
    /**
     * Required by answerCall, which returns without answering when it is null, and by
     * updateCallStatus to turn each peer's wire key into a usable key.
     */
    public MTCallControllerEncryptionDelegate encryptionDelegate;

    /**
     * Set to WAIT_FOR_CALL by makeCall, WAIT_FOR_LINK by answerCall and on TCP connect,
     * CONNECT_TO_ROUTER by setupConnectionToRouter, and ENDED by stopCall.
     */
    private MTCallingState callingState;

    // Outgoing call routines
    private boolean createCallRequestSent;

    /**
     * Created in processLinkRequest from the personal key and our stream id, and set to null in
     * stopCall; the generate-packet callbacks encrypt with them.
     */
    private MTPayloadEncoder audioPersonalEncoder;
    private MTPayloadEncoder videoPersonalEncoder;

    /**
     * Refreshed on TCP connect and on every server control message; connectionPingRequested
     * compares it with the current time to detect a silent server.
     */
    private long lastServerControlTime;
    /**
     * Throttles localDiscover.updatePings to at most once per 3000 ms of ping ticks.
     */
    private long lastPingUpdateTime;

    private final MTLocalDiscover localDiscover;
    private final MTMtuDiscover mtuDiscover;
    private final MTTcpSocket tcpSocket;
    private final MTUdpSocket udpSocket;

    /**
     * Constructed with 200; every data packet sent is added here, so processResendRequestPacket
     * can send it again when a peer reports it missing.
     */
    private final MTPacketsStorage sentPacketsStorage = new MTPacketsStorage(200);

    /**
     * Only builds the helpers with this as their delegate; the TCP socket decodes incoming data
     * with the ServerPacket adapter. Nothing connects until setupConnectionToRouter runs.
     */
    public MTCallController(MTCall call, MTServerManager serverManager) {
        this.call = call;
        this.serverManager = serverManager;

        this.callingState = MTCallingState.IDLE;

        this.localDiscover = new MTLocalDiscover(this);
        this.mtuDiscover = new MTMtuDiscover(this);

        this.tcpSocket = new MTTcpSocket(this, ServerPacket.ADAPTER);
        this.udpSocket = new MTUdpSocket(this);
    }

    /**
     * A null delegate just clears it. With a non-null delegate and no audio session yet, the
     * delegate must provide one, and this controller becomes its delegate, so it receives the
     * generated audio packets.
     */
    public void setCallControllerDelegate(MTCallControllerDelegate delegate) {
        this.delegate = delegate;
        if (delegate == null) {
            return;
        }
        if (this.call.audioSession == null) {
            MTAudioSession audioSession = delegate.callControllerProvideAudioSession(this);
            audioSession.delegate = this;
            this.call.audioSession = audioSession;
        }
    }

    public MTCallControllerDelegate getDelegate() {
        return delegate;
    }

    /**
     * Only acts from IDLE, so a repeated call is ignored; the server's reply is handled in
     * onMakeCallResponse.
     */
    public void makeCall() {
        if (this.callingState != MTCallingState.IDLE) {
            return;
        }
        this.callingState = MTCallingState.WAIT_FOR_CALL;

        this.createCallRequestSent = true;
        MTServerRequest request = MTServerRequest.makeCall(this.call, this.serverManager.session);
        request.setCallback(new MTServerResponseCallback() {
            @Override
            public void onReceived(ServerResponse response) {
                onMakeCallResponse(response);
            }
        });
        this.serverManager.send(request);
    }

    /**
     * Returns true as soon as the request is queued; a failed invite is only logged by
     * onInviteResponse.
     */
    public boolean inviteToCall(List<Long> uids) {
        MTServerRequest request = MTServerRequest.inviteToCall(this.call, uids, this.serverManager.session);
        request.setCallback(new MTServerResponseCallback() {
            @Override
            public void onReceived(ServerResponse response) {
                onInviteResponse(response);
            }
        });
        this.serverManager.send(request);
        return true;
    }

    private void onMakeCallResponse(ServerResponse response) {
        // On success the server-assigned id is stored on the call.
        if (response.success()) {
            MakeCallResponse proto = response.proto().makeCall;
            if (proto != null) {
                long callId = proto.callId;
                this.call.updateCallId(callId);

                // If endCall ran while creation was pending, the call is already ENDED, so the new
                // id is used at once to end the call on the server too.
                if (this.callingState == MTCallingState.ENDED) {
                    this.serverManager.send(MTServerRequest.endCall(this.serverManager.session, this.call.callId));
                } else {
                    Log.i("evtatro", String.format("Call created with id: %s", callId));
                }
            }
        } else {
            // On failure the end state may be marked busy, and the delegate hears not-supported
            // before the general failure, and both before stopCall's end notice.
            Log.w("evtatro", "Call failed!");
            this.callingState = MTCallingState.IDLE;
            if (response.responseStatus() == ResponseStatus.BUSY_ERROR) {
                this.call.markEndStateAsBusy();
            }
            if (this.delegate != null) {
                if (response.responseStatus() == ResponseStatus.TARGET_NOT_SUPPORT_CALLS) {
                    this.delegate.callControllerPeerNotSupportCalls(this, this.call);
                }
                this.delegate.callControllerCallDidFailed(this, this.call);
            }
            stopCall();
        }
        // Cleared on both success and failure, so a later endCall sends an end request only when a
        // callId exists.
        this.createCallRequestSent = false;
    }

    private void onInviteResponse(ServerResponse response) {
        if (!response.success()) {
            Log.w("evtatro", String.format("Invite failed: %s", response.responseErrorString()));
        }
    }

    /**
     * Tells the router over TCP whether our video input is running; it is called from the video
     * input start and stop callbacks.
     */
    private void notifyAboutVideoDidActive(boolean active) {
        ClientPacket.Builder packet = makeTcpClientPacket();
        packet.videoActive(new VideoActive.Builder().active(active).build());
        this.tcpSocket.send(packet.build());
    }

    /**
     * Merges a server call update into the call, then reacts to it; the delegate is told of added
     * and removed peers before a possible kick-out stop.
     */
    void updateCallStatus(Call proto) {
        MTCall.UpdateResult updates = this.call.updateFromCallData(proto);
        // The first status update received while waiting for the outgoing call answers it, which
        // also generates our key pair.
        if (this.callingState == MTCallingState.WAIT_FOR_CALL) {
            answerCall();
        }

        if (this.call.status == CallState.ENDED) {
            stopCall();
        }

        // An active, answered call while this controller never left IDLE is stopped locally.
        if (this.call.status == CallState.ACTIVE && this.call.answered()) {
            if (this.callingState == MTCallingState.IDLE) {
                stopCall();
            }
        }

        for (MTPeer peer : this.call.peers()) {
            // A connected peer in an active call without a wire key ends the whole call on the
            // server and stops checking further peers.
            if (peer.peerState == PeerState.CONNECTED && this.call.status == CallState.ACTIVE && peer.wireEncryptionKey.length == 0) {
                Log.w("evtatro", String.format("Peer, call and encryption key in bad state for %s", peer.uid));
                endCall();
                break;
            }
            // Each peer key is derived once from its wire key; when there is no encryption
            // delegate or decryption yields nothing, encryptionKey stays empty and the next update
            // tries again.
            if (peer.wireEncryptionKey.length > 0 && peer.encryptionKey.length == 0) {
                if (this.encryptionDelegate == null) {
                    continue;
                }
                byte[] encryptionKey = this.encryptionDelegate.decryptPrivateKeyFromWireKey(this.call, peer.wireEncryptionKey);
                if (encryptionKey == null || encryptionKey.length == 0) {
                    Log.w("evtatro", String.format("Unable to get encryption key for %s", peer.uid));
                    continue;
                }
                peer.encryptionKey = encryptionKey;
            }
        }

        this.call.associatePeersWithSessionsIfNeeded();

        // Streams of peers that left are dropped from both sessions by their stream id.
        for (MTPeer peer : updates.removedPeers) {
            Log.i("evtatro", String.format("Removing sessions for peer: %s", peer.uid));
            if (this.call.audioSession != null) {
                this.call.audioSession.removeStreamForStreamId(peer.streamId);
            }
            if (this.call.videoSession != null) {
                this.call.videoSession.removeStreamForStreamId(peer.streamId);
            }
        }

        updateTransmissionState();

        // Notify delegate
        if (this.delegate != null) {
            this.delegate.callControllerCallDidChange(this, this.call, updates.addedPeers, updates.removedUids);
        }

        // Our own uid among the removed ones means we were removed, so the call stops locally
        // after the delegate has seen the change.
        if (updates.removedUids.contains(this.serverManager.session.uid)) {
            Log.i("evtatro", "We are kicked out from call");
            stopCall();
        }
    }

    /**
     * Handles the server's link data: a different call id stops the call. Otherwise the call is
     * updated, a video session is created, the per-type encoders are built and the router
     * connection is opened.
     */
    void processLinkRequest(CallLinkRequest data) throws Exception {
        if (this.call.callId != data.callId) {
            Log.w("evtatro", String.format("Wrong desired call: %s != %s", this.call.callId, data.callId));
            stopCall();
            return;
        }
        this.call.updateFromLinkData(data);
        this.call.videoSession = new MTVideoSession(this);

        updateTransmissionState();

        // Built after updateFromLinkData so getOurStreamId reflects the link data;
        // personalEncryptionKey comes from answerCall.
        this.audioPersonalEncoder = new MTPayloadEncoder(this.call.personalEncryptionKey, this.call.getOurStreamId(), MTStreamType.AUDIO);
        this.videoPersonalEncoder = new MTPayloadEncoder(this.call.personalEncryptionKey, this.call.getOurStreamId(), MTStreamType.VIDEO);

        this.call.associatePeersWithSessionsIfNeeded();

        // Now we must connect to endpoints of server
        Endpoint endpoint = data.addresses.iterator().next();
        Log.i("evtatro", String.format("Received endpoint: %s:%d", endpoint.host, endpoint.port));
        setupConnectionToRouter(endpoint.host, endpoint.port);

        if (this.delegate != null) {
            this.delegate.callControllerCallDidLinked(this, this.call);
        }
    }

    /**
     * Both sessions may transmit only while more than one peer is active: one active peer gives
     * false, two give true.
     */
    private void updateTransmissionState() {
        if (this.call.audioSession != null) {
            this.call.audioSession.allowTransmission = this.call.activePeers().size() > 1;
        }
        if (this.call.videoSession != null) {
            this.call.videoSession.allowTransmission = this.call.activePeers().size() > 1;
        }
    }

    private void setupConnectionToRouter(String host, int port) {
        Log.i("evtatro", "Open connection to router ["+host+":"+port+"]");
        this.tcpSocket.setHostPort(host, port);
        // Sets the socket's pingInterval to 1000; connectionPingRequested below does the periodic
        // work on each tick.
        this.tcpSocket.pingInterval = 1000;
        this.tcpSocket.connect();

        // UDP goes to the same host and port as TCP; media, keepalives and discovery traffic all
        // use this socket.
        this.udpSocket.connectToHost(host, port);

        Log.i("evtatro", "Connections started");
        this.callingState = MTCallingState.CONNECT_TO_ROUTER;
    }

    /* MTTcpSocketDelegate */

    @Override
    public void connectionDidEstablished() {
        // Once TCP is up, the order matters: the silence timer is reset before the first tick,
        // sessions start asynchronously, the room is joined, discovery starts on the UDP socket
        // and the delegate is told last.
        Log.i("evtatro", "TCP connection to router established");

        this.callingState = MTCallingState.WAIT_FOR_LINK;

        // Without this reset the first tick would compare against 0 and exceed 5000 ms at once,
        // forcing the low fallback bitrates.
        this.lastServerControlTime = System.currentTimeMillis();
        connectionPingRequested();

        // Starting session
        UIApplication.runAsync(new Runnable() {
            @Override
            public void run() {
                // The runnable reads the session fields when it runs, not when it is scheduled, so
                // sessions created or cleared in between are seen.
                if (call.audioSession != null) {
                    call.audioSession.start();
                }
                if (call.videoSession != null) {
                    call.videoSession.start();
                }
            }
        });

        // Join to room
        sendJoinRequest();

        this.localDiscover.startWithSocketForCallId(this.udpSocket, this.call.callId);
        this.mtuDiscover.startWithSocketForCallId(this.udpSocket, this.call.callId);

        if (this.delegate != null) {
            this.delegate.callControllerCallDidStart(this, this.call);
        }
    }

    /**
     * The JoinRoom body is empty; the room, secret, uid and stream id come from the common header
     * of makeTcpClientPacket.
     */
    private void sendJoinRequest() {
        ClientPacket.Builder packet = makeTcpClientPacket();
        packet.joinRoom(new JoinRoom.Builder().build());
        this.tcpSocket.send(packet.build());
    }

    @Override
    public void connectionDidClosed() {
        // Discovered direct and MTU data are reset before endCall tells the server and stops the
        // call.
        Log.i("evtatro", "MTCallController: TCP connection closed");
        this.mtuDiscover.resetDiscoveredData();
        this.localDiscover.resetDiscoveredData();
        endCall();
    }

    /**
     * Every TCP packet carries this header: room id, our peer secret, our uid and our stream id.
     */
    private ClientPacket.Builder makeTcpClientPacket() {
        return new ClientPacket.Builder()
                .roomId(this.call.callId)
                .peerSecret(this.call.peerSecret)
                .uid(this.serverManager.session.uid)
                .streamId(this.call.getOurStreamId());
    }

    /**
     * A UDP keepalive is an empty-payload data packet with seqNo, subSeqNo and subSeqCnt all 0;
     * processReceivedPacket drops exactly that pattern, so it is never treated as media.
     */
    private UdpClientPacket.Builder makeUdpClientPingPacket() {
        UdpClientPacket.Builder udpPacket = new UdpClientPacket.Builder()
                .magic(ProtocolMagic.MAGIC_V1.getValue());

        DataPacket.Builder dataPacket = new DataPacket.Builder()
                .streamId(this.call.getOurStreamId())
                .roomId(this.call.callId)
                .streamType(CommType.AUDIO)
                .magic(981554483)
                .seqNo(0)
                .subSeqNo(0)
                .subSeqCnt(0)
                .timestamp( (double)System.currentTimeMillis() )
                .payload(ByteString.EMPTY);
        return udpPacket.dataPacket(dataPacket.build());

    }

    @Override
    public void connectionPingRequested() {
        // Fall back to low bitrates while the server stays silent
        if (System.currentTimeMillis() - this.lastServerControlTime > 5000) {
            if (this.call.audioSession != null) {
                this.call.audioSession.setBitrate(8000);
            }
            if (this.call.videoSession != null) {
                this.call.videoSession.encoder.setBitrate(250000);
            }
        }

        // Stats are read and reported before the reset at the end of this method, so each report
        // covers the counters since the previous tick.
        dumpStats();

        updateMtuValueIfNeeded();

        // Refresh pings of discovered peers
        if (System.currentTimeMillis() - this.lastPingUpdateTime > 3000) {
            this.lastPingUpdateTime = System.currentTimeMillis();
            this.localDiscover.updatePings();
        }

        // Prepare keepalive packet for tcp socket
        ClientPacket.Builder packet = makeTcpClientPacket();
        // Prepare feedbacks for streams
        Feedbacks.Builder fBuilder = new Feedbacks.Builder().feedbacks(new ArrayList<>());
        if (this.call.audioSession != null) {
            fBuilder.feedbacks.addAll(this.call.audioSession.takeStreamFeedbacks());
        }
        if (this.call.videoSession != null) {
            fBuilder.feedbacks.addAll(this.call.videoSession.takeStreamFeedbacks());
        }
        packet.feedbacks = fBuilder.build();
        this.tcpSocket.send(packet.build());

        // Send keepalive packet over udp
        UdpClientPacket.Builder udpPacket = makeUdpClientPingPacket();
        this.udpSocket.send(udpPacket.build());

        // Reset statistic
        if (this.call.audioSession != null) {
            this.call.audioSession.resetStats();
        }
        if (this.call.videoSession != null) {
            this.call.videoSession.resetStats();
        }
    }

    /**
     * Applies a server request for one media type: anything other than VIDEO targets the audio
     * session. Link mode and bitrate change only when they differ from the current values.
     */
    private void processTransmissionRequest(TransmissionMode request) {
        int bitrate = request.bitrate;
        boolean isVideoRequest = request.streamType == CommType.VIDEO;

        MTSession session = isVideoRequest ? this.call.videoSession : this.call.audioSession;
        if (session == null) {
            Log.i("evtatro", "Server request change mode for session that don't exist yet");
            return;
        }

        if (request.linkMode != session.allowedLinkMode) {
            session.allowedLinkMode = request.linkMode;

            Log.i("evtatro", String.format("Server ask for change: %s link mode: %s", session.streamType == MTStreamType.AUDIO ? "audio" : "video", request.linkMode.toString()));
        }

        if (bitrate != session.bitrate()) {
            session.setBitrate(bitrate);

            Log.i("evtatro", String.format("Server ask for change: %s bitrate: %d", session.streamType == MTStreamType.AUDIO ? "audio" : "video", bitrate));
        }

        // For audio, TCP gets a target loss of 0; otherwise the server's lossPercent is clamped to
        // between 0.05 and 0.20, e.g. 0.5 gives 0.20, 0.01 gives 0.05 and 0.12 stays.
        if (!isVideoRequest) {
            if (this.call.audioSession.allowedLinkMode == LinkMode.SERVER_TCP) {
                this.call.audioSession.micCodec.setTargetLossPercent(0);
            } else {

                float packetLoss = Math.min(request.lossPercent, 0.20f);

                packetLoss = Math.max(packetLoss, 0.05f);

                this.call.audioSession.micCodec.setTargetLossPercent(packetLoss);
            }
        }
    }

    @Override
    public void connectionDataDidReceived(Message message) {
        // The socket was built with the ServerPacket adapter, so every message arrives as a
        // ServerPacket; each field below is checked on its own, so one packet can trigger several
        // actions.
        ServerPacket packet = (ServerPacket) message;

        // Check for data packet
        if (packet.dataPacket != null) {
            processReceivedPacket(packet.dataPacket);
        }
        // Check for message
        if (packet.message != null) {
            // Only control messages count as server activity for the bitrate fallback.
            this.lastServerControlTime = System.currentTimeMillis();
            Log.i("evtatro", "Received server control packet: " + packet.message);
            for (TransmissionMode transmissionMode : packet.message.changeTransmission) {
                processTransmissionRequest(transmissionMode);
            }
        }
        // Check for endpoint
        if (packet.endpoint != null) {
            this.localDiscover.remoteEndpointDidAvailable(packet.endpoint);
        }
        // Check about video active
        if (packet.videoNotify != null && this.delegate != null && UIApplication.isVideoEnabled()) {
            this.delegate.callControllerUidDidActivateVideo(this, packet.videoNotify.uid, packet.videoNotify.active);
        }
    }

    /* Sending */

    private boolean isDirectSendAvailableForSession(MTSession session) {
        Collection<Integer> streamIds = session.allStreamIds();
        if (streamIds.size() == 0) {
            return false;
        }
        for (int streamId : streamIds) {
            if (!this.localDiscover.isStreamAvailableForStreamId(streamId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stamps the room and our stream id, stores the packet for resends, then routes it. DIRECT_UDP
     * with all peers reachable sends one copy to each stream directly; SERVER_UDP, or DIRECT_UDP
     * with any peer unreachable, goes through the router's UDP; every other mode goes over TCP.
     */
    private void sendDataPacket(DataPacket.Builder packet, MTSession session) {
        packet.roomId = this.call.callId;
        packet.streamId = this.call.getOurStreamId();

        DataPacket proto = packet.build();
        this.sentPacketsStorage.addPacket(proto);

        if (session.allowedLinkMode == LinkMode.DIRECT_UDP || session.allowedLinkMode == LinkMode.SERVER_UDP) {

            UdpClientPacket clientPacket = new UdpClientPacket.Builder().magic(ProtocolMagic.MAGIC_V1.getValue()).dataPacket(proto).build();
            if (session.allowedLinkMode == LinkMode.DIRECT_UDP  && isDirectSendAvailableForSession(session))  {
                for (int streamId : session.allStreamIds()) {
                    this.localDiscover.sendDataToStreamId(clientPacket, streamId);
                }
            } else {
                this.udpSocket.send(clientPacket);
            }
        } else {
            ClientPacket clientPacket = makeTcpClientPacket().dataPacket(proto).build();
            this.tcpSocket.send(clientPacket);
        }
    }

    /* MTAudioSessionDelegate */

    @Override
    public void audioSessionDidGeneratePacket(MTAudioSession audioSession, DataPacket.Builder packet) {
        try {
            byte[] encodedPayload = this.audioPersonalEncoder.encodeData(packet.payload, packet.seqNo, packet.subSeqNo);
            packet.payload(WrappedByteString.wrap(encodedPayload));

            sendDataPacket(packet, audioSession);
        } catch (Exception e) {
            Log.e("evtatro", "Exception", e);
        }
    }

    @Override
    public void audioSessionSignalDidChanged(SparseArray<MTFramesData> framesData) {
        if (this.delegate != null) {
            this.delegate.onAudioSignalChange(framesData);
        }
    }

    /* MTVideoSessionDelegate */

    @Override
    public void videoSessionDidGeneratePacket(MTVideoSession videoSession, DataPacket.Builder packet) {
        // Same path as audio but with the video encoder; any exception drops only this packet.
        try {
            byte[] encodedPayload = this.videoPersonalEncoder.encodeData(packet.payload, packet.seqNo, packet.subSeqNo);
            packet.payload(WrappedByteString.wrap(encodedPayload));

            sendDataPacket(packet, videoSession);
        } catch (Exception e) {
            Log.e("evtatro", "Exception", e);
        }
    }

    @Override
    public void videoSessionInputDidStart(MTVideoSession videoSession) {
        Log.i("evtatro", "Video input started");
        notifyAboutVideoDidActive(true);
    }

    @Override
    public void videoSessionInputDidStop(MTVideoSession videoSession) {
        Log.i("evtatro", "Video input stopped");
        notifyAboutVideoDidActive(false);
    }

    @Override
    public MTVideoOutput videoSessionDidRequestVideoOutputInstance(MTVideoSession videoSession, long uid) {
        // Without a delegate no output is provided and null is returned.
        if (this.delegate == null) {
            return null;
        }
        return this.delegate.callControllerProvideVideoOutputForUid(this, uid);
    }

    /**
     * Asks a peer directly to resend missing parts of a frame only when a ping to that peer is
     * known and fits the wait. With ping 0.1 and maximumWaiting 0.08, 0.085 > 0.08 so no request
     * is sent; with maximumWaiting 0.1 it is sent.
     */
    @Override
    public void videoSessionMissingSubSeqForSeq(MTVideoSession session, List<Integer> subseqs, int seqNo,
                                                int streamId, float maximumWaiting) {
        Log.i("evtatro", String.format("Have upcoming missing subseqs %s for %d:stream %d, max time: %.2f", subseqs, seqNo, streamId, maximumWaiting) );
        float pingInterval = this.localDiscover.pingIntervalForStreamId(streamId) ;
        if (pingInterval == 0.0f) {
            return ;
        }

        if (pingInterval * 0.85f > maximumWaiting) {
            return ;
        }

        // Carries our stream id so the peer can look up what it sent us, and goes over the direct
        // path to that peer rather than through the router.
        P2PResendMessage message = new P2PResendMessage.Builder()
                .roomId(this.call.callId).seqNo(seqNo).streamId(this.call.getOurStreamId()).streamType(session.streamType.toCommType()).subSeq(subseqs)
                .build();
        UdpClientPacket packet = new UdpClientPacket.Builder().magic(ProtocolMagic.MAGIC_V1.getValue()).resendMessage(message).build();

        Log.i("evtatro", "Sending request");
        this.localDiscover.sendDataToStreamId(packet, streamId);
    }

    /* MTUdpSocketDelegate */

    @Override
    public void udpSocketDataDidReceived(UdpServerPacket packet, InetSocketAddress sender) {
        // Each field is handled on its own: media goes to the sessions, address and P2P messages
        // to local discovery, MTU probes to MTU discovery, and resend requests to the stored
        // packets.
        if (packet.dataPacket != null) {
            processReceivedPacket(packet.dataPacket);
        }
        if (packet.addressResponse != null) {
            this.localDiscover.ourAddressDidReceived(packet.addressResponse);
        }
        if (packet.p2pMessage != null) {
            this.localDiscover.onP2PMessageReceived(packet.p2pMessage, sender);
        }
        if (packet.mtuMessage != null) {
            this.mtuDiscover.onMtuMessageReceived(packet.mtuMessage, sender);
        }
        if (packet.resendMessage != null) {
            processResendRequestPacket(packet.resendMessage);
        }
    }

    /**
     * Does nothing once the session is started, and only warns when processLinkRequest has not yet
     * created it.
     */
    public void startVideoSessionIfNeeded() {
        if (this.call.videoSession == null) {
            Log.w("evtatro", "VideoSession not exist!");
            return;
        }
        if (this.call.videoSession.started) {
            return;
        }
        this.call.videoSession.start();
    }

    private void processReceivedPacket(DataPacket packet) {
        // Zero seqNo, subSeqNo and subSeqCnt mark a keepalive, so the packet carries no media.
        if (packet.seqNo == 0 && packet.subSeqNo == 0 && packet.subSeqCnt == 0) {
            return;
        }

        boolean isVideoPacket = packet.streamType == CommType.VIDEO;
        if (isVideoPacket && !UIApplication.isVideoEnabled()) {
            // Video is disabled
            return;
        }
        // The first video packet received starts the video session if it is not running yet.
        if (isVideoPacket) {
            startVideoSessionIfNeeded();
        }

        MTSession session = isVideoPacket ? this.call.videoSession : this.call.audioSession;
        if (session == null) {
            String sessionType = isVideoPacket ? "video" : "audio";
            Log.w("evtatro", String.format("Receive %s packet while session is null!", sessionType));
            return;
        }

        MTPeer peer = this.call.peerForStreamId(packet.streamId);
        if (peer == null) {
            Log.w("evtatro", "Packet from unknown peer!");
            return;
        }

        // A peer's stream is created on its first packet, and only once its decrypted key exists;
        // without a key the packet is still passed to the session.
        if (!session.hasStreamForStreamId(peer.streamId) && peer.encryptionKey.length > 0) {
            session.associateStreamWithPeer(peer);
            session.createStreamForStreamIdUidEncryptionKey(peer.streamId, peer.uid, peer.encryptionKey);
        }

        session.receivedPacketFromUid(packet, peer.uid);
    }

    /**
     * Looks up stored packets by type, seqNo and requested subSeq set, and resends each in its own
     * UDP packet, but only when a direct path to the requester's stream is available.
     */
    private void processResendRequestPacket(P2PResendMessage request) {
        Log.i("evtatro", String.format("Have request to resend packets from seqNo: %d for stream %d", request.seqNo, request.streamId) );
        List<DataPacket> packets = this.sentPacketsStorage.getPackets(request.streamType, request.seqNo, new HashSet<Integer>(request.subSeq));
        if (packets.size() > 0 && this.localDiscover.isStreamAvailableForStreamId(request.streamId)) {
            for (DataPacket dataPacket : packets) {
                Log.i("evtatro", String.format("Resending %d/%d to stream %d", dataPacket.seqNo, dataPacket.subSeqNo, request.streamId) );
                UdpClientPacket packet = new UdpClientPacket.Builder().magic(ProtocolMagic.MAGIC_V1.getValue()).dataPacket(dataPacket).build();
                this.localDiscover.sendDataToStreamId(packet, request.streamId);
            }
        }
    }

    /* MTLocalDiscoverDelegate */

    @Override
    public void localDiscoverPublishOurEndpoints(MTLocalDiscover discover, List<ClientEndpoint> endpoints) {
        // Our discovered endpoints are published through the router over TCP so other peers can
        // learn them.
        ClientPacket.Builder packet = makeTcpClientPacket();
        packet.publishEndpoints(new PublishEndpoint.Builder().endpoints(endpoints).build());
        this.tcpSocket.send(packet.build());
    }

    @Override
    public void localDiscoverDirectStreamingDidAvailable(MTLocalDiscover discover, int streamId) {
        Log.i("evtatro", String.format("Direct streaming available for %d", streamId));
        // MTU probing toward a peer starts once its direct data address is known.
        InetSocketAddress address = this.localDiscover.streamDataAddressForStreamId(streamId);
        if (address != null) {
            this.mtuDiscover.remoteEndpointDidAvailable_forStreamId(address, streamId);
        }
    }

    /* MTMtuDiscoverDelegate */

    @Override
    public void mtuDiscoverMtuSizeDidAvailable(MTMtuDiscover discover, int mtuSize, int streamId) {
        Log.i("evtatro", String.format("MTU size %d discovered for %d", mtuSize, streamId));
        updateMtuValueIfNeeded();
    }

    /* MTU */

    private int calcMaxAvailableMtu() {
        Set<Integer> streams = new HashSet<>();
        streams.add(Integer.valueOf(0));
        if (this.call.audioSession != null) {
            streams.addAll(this.call.audioSession.allStreamIds());
        }
        if (this.call.videoSession != null) {
            streams.addAll(this.call.videoSession.allStreamIds());
        }

        int maxAvailableMtu = 1400;

        for (int readyStream : streams) {
            int streamMtu = this.mtuDiscover.mtuSizeForStreamId(readyStream);
            if (streamMtu == 0) {
                streamMtu = 512;
            }
            maxAvailableMtu = Math.min(maxAvailableMtu, streamMtu);
        }

        return maxAvailableMtu;
    }

    private void updateMtuValueIfNeeded() {
        int maxAvailableMtu = calcMaxAvailableMtu();
        // Only the video encoder's chunk size follows the MTU, and it is written only when it
        // changes.
        if (this.call.videoSession != null && this.call.videoSession.encoder.maxChunkSize != maxAvailableMtu)  {
            Log.i("evtatro", String.format("Calculated new common mtu is %d", maxAvailableMtu));
            this.call.videoSession.encoder.maxChunkSize = maxAvailableMtu;
        }
    }

    /**
     * Marks the call ended and notifies the delegate before stopping the sessions, detaching the
     * audio delegate, closing both sockets and dropping the encoders. There is no guard, so each
     * call repeats the notice.
     */
    public void stopCall() {
        this.call.status = CallState.ENDED;
        this.callingState = MTCallingState.ENDED;

        // Notify about ended call status
        if (this.delegate != null) {
            this.delegate.callControllerCallDidEnd(this, this.call);
        }

        if (this.call.audioSession != null) {
            this.call.audioSession.stop();
            this.call.audioSession.delegate = null;
        }
        if (this.call.videoSession != null) {
            this.call.videoSession.stop();
        }

        this.udpSocket.close();
        this.tcpSocket.close();

        this.audioPersonalEncoder = null;
        this.videoPersonalEncoder = null;
    }

    /* Server routines */

    public boolean isOurCall() {
        return this.call.ourCall();
    }

    /**
     * The server is told only when a callId exists or creation is pending; a local stopCall always
     * follows.
     */
    public void endCall() {
        if (this.call.callId != 0 || this.createCallRequestSent) {
            MTServerRequest request = MTServerRequest.endCall(this.serverManager.session, this.call.callId);
            this.serverManager.send( request );

            this.createCallRequestSent = false;
        }

        stopCall();
    }

    /**
     * Needs the encryption delegate to make our key pair, which is stored on the call before the
     * answer request is built. The delegate hears of the answer at once, and a failed reply stops
     * the call in onAnswerResponse.
     */
    public void answerCall() {
        if (this.encryptionDelegate == null) {
            Log.w("evtatro", "Encryption delegate not set!");
            return;
        }

        this.callingState = MTCallingState.WAIT_FOR_LINK;

        Pair<byte[], byte[]> keys = this.encryptionDelegate.createPrivateAndWireKeys(call);
        call.personalEncryptionKey = keys.first;
        call.personalWireEncryptionKey = keys.second;

        MTServerRequest request = MTServerRequest.answerCall(this.call, this.serverManager.session);
        request.setCallback(new MTServerResponseCallback() {
            @Override
            public void onReceived(ServerResponse response) {
                onAnswerResponse(response);
            }
        });
        this.serverManager.send( request );

        if (this.delegate != null) {
            this.delegate.callControllerCallDidAnswered(this, this.call);
        }
    }

    /**
     * False without an encryption delegate; otherwise the delegate decides.
     */
    public boolean canBeDecrypted() {
        if (this.encryptionDelegate == null) {
            return false;
        }
        return this.encryptionDelegate.isCallCanBeDecrypted(this.call);
    }

    /**
     * Any status other than NO_ERROR stops the call locally without sending an end request.
     */
    private void onAnswerResponse(ServerResponse response) {
        if (response.responseStatus() != ResponseStatus.NO_ERROR) {
            Log.w("evtatro", String.format("Answer failed: %s", response.responseErrorString()));
            stopCall();
        }
    }

    /**
     * Collects per-stream inbound stats for audio and video, per-session send and receive stats
     * and the common MTU, sends them to the server as a log request, and gives the logCall part to
     * the delegate.
     */
    private void dumpStats() {
        int audioSendSamples = 0, audioHeardSamples = 0;
        int audioLostSpeakerFrames = 0;
        int audioMicBitrate = 0;

        double audioMicLostPercent = 0;

        List<StreamStat> inboundAudioStreamsStats = new ArrayList<>();
        List<StreamStat> inboundVideoStreamsStats = new ArrayList<>();

        if (this.call.audioSession != null) {
            audioSendSamples = this.call.audioSession.statsMicSamplesProceeded;
            audioHeardSamples = this.call.audioSession.statsSpeakerSamplesProceeded;
            audioLostSpeakerFrames = this.call.audioSession.statsLostSpeakerFrames;
            audioMicBitrate = this.call.audioSession.micCodec.bitrate();
            // The target loss fraction is shown as a percent: 0.05 becomes 5.
            audioMicLostPercent = this.call.audioSession.micCodec.getTargetLossPercent() * 100;

            for (int streamId : this.call.audioSession.allStreamIds()) {
                MTAudioStream stream = (MTAudioStream) this.call.audioSession.streamForId(streamId);
                if (stream == null) {
                    continue;
                }

                String address = this.localDiscover.streamAddressForStreamId(streamId);
                // The discovered ping is multiplied by 1000 for the report; an unknown ping
                // reports 0.
                double ping = this.localDiscover.pingIntervalForStreamId(streamId) * 1000;
                int jitterCount = stream.jitterBuffer.count();
                int jitterReserved = stream.jitterBuffer.reservedPacketsCount();
                int dupPackets = stream.statsDuplicatedPackets;
                int lostPackets = stream.speechCodec.statsLostPackets;
                int processedPackets = stream.speechCodec.statsProcessedPackets;
                float lostPercent = stream.speechCodec.statsLossPercent();
                String fillingStr = stream.jitterBuffer.debugFillingString();

                StreamStat streamStat = new StreamStat(streamId, address, ping, jitterCount, jitterReserved, dupPackets, lostPackets, processedPackets, (double)lostPercent, fillingStr);
                inboundAudioStreamsStats.add(streamStat);
            }
        }
        if (this.call.videoSession != null) {
            for (int streamId : this.call.videoSession.allStreamIds()) {
                MTStream stream = this.call.videoSession.streamForId(streamId);
                if (stream == null) {
                    continue;
                }

                String address = this.localDiscover.streamAddressForStreamId(streamId);
                double ping = this.localDiscover.pingIntervalForStreamId(streamId) * 1000;
                int jitterCount = stream.jitterBuffer.count();
                int jitterReserved = stream.jitterBuffer.reservedPacketsCount();
                int dupPackets = stream.statsDuplicatedPackets;
                int lostPackets = stream.statsLostPackets;
                int processedPackets = stream.statsProcessedPackets;
                float lostPercent = stream.statsLossPercent();
                String fillingStr = stream.jitterBuffer.debugFillingString();

                StreamStat streamStat = new StreamStat(streamId, address, ping, jitterCount, jitterReserved, dupPackets, lostPackets, processedPackets, (double)lostPercent, fillingStr);
                inboundVideoStreamsStats.add(streamStat);
            }
        }

        SessionStat sentAudioSessionStat = null;
        SessionStat sentVideoSessionStat = null;

        if (this.call.audioSession != null) {
            boolean usingDirectSend = this.call.audioSession.allowedLinkMode == LinkMode.DIRECT_UDP;
            boolean supportDirectSend = isDirectSendAvailableForSession(this.call.audioSession);
            int recvPackets = this.call.audioSession.statsRecvPackets;
            // The byte count times 8 divided by 1024, with integer division: 25600 bytes gives
            // 200.
            int recvKilobytes = this.call.audioSession.statsRecvBytes * 8 / 1024;
            int sentPackets = this.call.audioSession.statsSentPackets;
            int sentKilobytes = this.call.audioSession.statsSentBytes * 8 / 1024;

            sentAudioSessionStat = new SessionStat(audioMicBitrate, (float)audioMicLostPercent, usingDirectSend, supportDirectSend,
                    recvPackets, recvKilobytes, sentPackets, sentKilobytes);
        }

        if (this.call.videoSession != null) {
            // The video bitrate is divided by 1024; video reports 0 for mic loss because that
            // figure applies only to audio.
            int sentBitrate = this.call.videoSession.bitrate() / 1024;
            boolean usingDirectSend = this.call.videoSession.allowedLinkMode == LinkMode.DIRECT_UDP;
            boolean supportDirectSend = isDirectSendAvailableForSession(this.call.videoSession);
            int recvPackets = this.call.videoSession.statsRecvPackets;
            int recvKilobytes = this.call.videoSession.statsRecvBytes * 8 / 1024;
            int sentPackets = this.call.videoSession.statsSentPackets;
            int sentKilobytes = this.call.videoSession.statsSentBytes * 8 / 1024;

            sentVideoSessionStat = new SessionStat(sentBitrate, 0.0f, usingDirectSend, supportDirectSend,
                    recvPackets, recvKilobytes, sentPackets, sentKilobytes);
        }

        int mtu = calcMaxAvailableMtu();

        MTServerRequest request = MTServerRequest.makeLogCallRequest(
                this.call.callId,
                audioSendSamples, audioHeardSamples, audioLostSpeakerFrames,
                inboundAudioStreamsStats, inboundVideoStreamsStats,
                sentAudioSessionStat, sentVideoSessionStat,
                mtu,
                this.serverManager.session);
        this.serverManager.send(request);

        if (this.delegate != null) {
            // The delegate receives the logCall part of the request that was just sent.
            this.delegate.callControllerDidDumpStats(this, request.serializedData().logCall);
        }
    }
}
