/*
 * Finds direct UDP paths to a call's peers over the call's MTUdpSocket. startWithSocketForCallId
 * sends the router an address request listing our local IPv4 endpoints. ourAddressDidReceived
 * gives the delegate the router's view of us plus those endpoints to publish. Each
 * EndpointNotification stores candidate addresses for a stream and sends a P2P request with a
 * fresh token to each. A matching answer records the sender as the stream's path and the round
 * trip as its ping, and the first one tells the delegate. The maps are guarded by the instance
 * lock, and delegate calls happen outside it.
 */
package evtatro.services;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evtatro.sockets.MTUdpSocket;

import okio.ByteString;

import protos.ClientEndpoint;
import protos.EndpointNotification;
import protos.P2PMessage;
import protos.P2PType;
import protos.ProtocolMagic;
import protos.UdpClientAddressRequest;
import protos.UdpClientPacket;

/**
 * Finds direct UDP paths to the other peers of a call. It asks the router for our outside address,
 * publishes our endpoints, and probes each endpoint the router announces for a peer with a P2P
 * request; the first answer makes that address the peer's direct path and gives its ping.
 */
class MTLocalDiscover {
    /**
     * Delegate calls are made without holding this object's lock.
     */
    private final MTLocalDiscoverDelegate delegate;
    /**
     * Null before start and after resetDiscoveredData; most operations do nothing while it is
     * null.
     */
    private MTUdpSocket socket;
    private long callId;

    private static final class Probe {
        final int streamId;
        final InetSocketAddress address;
        final long sentTime;

        Probe(int streamId, InetSocketAddress address, long sentTime) {
            this.streamId = streamId;
            this.address = address;
            this.sentTime = sentTime;
        }
    }

    /**
     * Outstanding probes by token; a probe leaves the map when its answer arrives or when its
     * stream is probed again.
     */
    private final Map<String, Probe> probes = new HashMap<>();
    /**
     * Latest announced addresses per stream id; a new notification replaces the old list.
     */
    private final Map<Integer, List<InetSocketAddress>> candidates = new HashMap<>();
    /**
     * Per stream, the address of the most recent answer; its presence is what makes a stream count
     * as available.
     */
    private final Map<Integer, InetSocketAddress> available = new HashMap<>();
    /**
     * Last measured round trip in seconds per stream.
     */
    private final Map<Integer, Float> pings = new HashMap<>();

    MTLocalDiscover(MTLocalDiscoverDelegate delegate) {
        this.delegate = delegate;
    }

    synchronized void startWithSocketForCallId(MTUdpSocket socket, long callId) {
        this.socket = socket;
        this.callId = callId;
        UdpClientAddressRequest request = new UdpClientAddressRequest.Builder().localPoints(localEndpoints()).build();
        // MTUdpSocket.send drops this packet while the router address is not yet resolved.
        socket.send(new UdpClientPacket.Builder().magic(ProtocolMagic.MAGIC_V1.getValue()).addressRequest(request).build());
    }

    private List<ClientEndpoint> localEndpoints() {
        List<ClientEndpoint> result = new ArrayList<>();
        // Every endpoint gets the socket's one local port; it is 0 when the socket is already
        // closed.
        int port = socket.localPort();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Only non-loopback IPv4 addresses are listed; IPv6 ones are skipped.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        result.add(new ClientEndpoint.Builder().address(ByteString.of(address.getAddress())).port(port).build());
                    }
                }
            }
        } catch (Exception e) {
            // Interfaces listed before the failure are still returned.
            Log.w("evtatro", "Unable to list local addresses: " + e.getMessage());
        }
        return result;
    }

    /**
     * The router tells us how it sees us; that address and the local ones are published.
     */
    void ourAddressDidReceived(ClientEndpoint endpoint) {
        List<ClientEndpoint> endpoints = new ArrayList<>();
        // The router's view of us goes first, ahead of the local addresses.
        endpoints.add(endpoint);
        synchronized (this) {
            // After a reset nothing is published.
            if (socket == null) {
                return;
            }
            endpoints.addAll(localEndpoints());
        }
        delegate.localDiscoverPublishOurEndpoints(this, endpoints);
    }

    void remoteEndpointDidAvailable(EndpointNotification notification) {
        List<InetSocketAddress> addresses = new ArrayList<>();
        for (ClientEndpoint endpoint : notification.endpoints) {
            try {
                addresses.add(new InetSocketAddress(InetAddress.getByAddress(endpoint.address.toByteArray()), endpoint.port));
            } catch (Exception e) {
                // An endpoint whose bytes do not form an address is skipped; the rest are still
                // probed.
                Log.w("evtatro", "Bad endpoint: " + endpoint);
            }
        }
        synchronized (this) {
            candidates.put(notification.streamId, addresses);
        }
        probeStream(notification.streamId);
    }

    private synchronized void probeStream(int streamId) {
        if (socket == null) {
            return;
        }
        List<InetSocketAddress> addresses = candidates.get(streamId);
        if (addresses == null) {
            return;
        }
        // Tokens from an earlier round for this stream are dropped, so late answers to them find
        // no probe and are ignored.
        for (Iterator<Probe> it = probes.values().iterator(); it.hasNext(); ) {
            if (it.next().streamId == streamId) {
                it.remove();
            }
        }
        for (InetSocketAddress address : addresses) {
            // Each address gets its own random token, so an answer identifies both stream and
            // address.
            String token = UUID.randomUUID().toString();
            probes.put(token, new Probe(streamId, address, System.currentTimeMillis()));
            P2PMessage message = new P2PMessage.Builder().roomId(callId).token(token).kind(P2PType.REQUEST).build();
            socket.sendTo(new UdpClientPacket.Builder().magic(ProtocolMagic.MAGIC_V1.getValue()).p2pMessage(message).build(), address);
        }
    }

    /**
     * A request is answered to its sender with the same token; an answer to one of our probes
     * opens the direct path.
     */
    void onP2PMessageReceived(P2PMessage message, InetSocketAddress sender) {
        // Messages for another call are ignored, requests included.
        if (message.roomId != callId) {
            return;
        }
        if (message.kind == P2PType.REQUEST) {
            // A request is answered to the address it came from, with no check against the
            // candidate lists.
            MTUdpSocket s = socket;
            if (s != null) {
                P2PMessage answer = new P2PMessage.Builder().roomId(callId).token(message.token).kind(P2PType.RESPONSE).build();
                s.sendTo(new UdpClientPacket.Builder().magic(ProtocolMagic.MAGIC_V1.getValue()).p2pMessage(answer).build(), sender);
            }
            return;
        }
        boolean firstTime;
        Probe probe;
        synchronized (this) {
            probe = probes.remove(message.token);
            if (probe == null) {
                return;
            }
            // Example: probe sent at 1000 ms, answer at 1085 ms, so (1085-1000)/1000 = 0.085 s.
            pings.put(probe.streamId, (System.currentTimeMillis() - probe.sentTime) / 1000.0f);
            firstTime = !available.containsKey(probe.streamId);
            // If several addresses of one round answer, the last answer's sender becomes the path.
            available.put(probe.streamId, sender);
        }
        // The delegate hears only the first answer for a stream; later answers just update the
        // ping and the address.
        if (firstTime) {
            delegate.localDiscoverDirectStreamingDidAvailable(this, probe.streamId);
        }
    }

    void updatePings() {
        List<Integer> streams;
        synchronized (this) {
            // Keys are copied under the lock, and each stream is then probed separately, taking
            // the lock again each time.
            streams = new ArrayList<>(candidates.keySet());
        }
        for (int streamId : streams) {
            probeStream(streamId);
        }
    }

    synchronized boolean isStreamAvailableForStreamId(int streamId) {
        return available.containsKey(streamId);
    }

    synchronized InetSocketAddress streamDataAddressForStreamId(int streamId) {
        return available.get(streamId);
    }

    synchronized String streamAddressForStreamId(int streamId) {
        InetSocketAddress address = available.get(streamId);
        // Gives "host:port", or an empty string while the stream has no path.
        return address != null ? address.getAddress().getHostAddress() + ":" + address.getPort() : "";
    }

    /**
     * Seconds of the last probe round trip, 0 when none came back.
     */
    synchronized float pingIntervalForStreamId(int streamId) {
        Float ping = pings.get(streamId);
        return ping != null ? ping : 0.0f;
    }

    void sendDataToStreamId(UdpClientPacket packet, int streamId) {
        InetSocketAddress address;
        MTUdpSocket s;
        synchronized (this) {
            address = available.get(streamId);
            s = socket;
        }
        if (address != null && s != null) {
            s.sendTo(packet, address);
        }
    }

    /**
     * Everything is forgotten, including the socket, so a new start is needed before probing
     * again.
     */
    synchronized void resetDiscoveredData() {
        probes.clear();
        candidates.clear();
        available.clear();
        pings.clear();
        socket = null;
    }
}
