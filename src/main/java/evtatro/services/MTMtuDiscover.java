/*
 * Measures, per stream, the largest probe payload a direct path carries. After
 * startWithSocketForCallId sets the socket and call id, each reported address gets one P2P MTU
 * request per probe size, with a token naming the stream and the size. The receiving side answers
 * a request with the same token and an empty payload. Each answer that raises a stream's recorded
 * size stores it and notifies the delegate, so one stream can be reported more than once.
 */
package evtatro.services;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import evtatro.sockets.MTUdpSocket;

import okio.ByteString;

import protos.P2PMtuMessage;
import protos.P2PType;
import protos.ProtocolMagic;
import protos.UdpClientPacket;

/**
 * Finds how large a packet gets through on a direct path: it sends probes of several sizes and
 * keeps the largest one the peer answers.
 */
class MTMtuDiscover {
    /**
     * These are probe payload sizes, largest first; the packet on the wire adds the message and
     * packet framing.
     */
    private static final int[] PROBE_SIZES = {1400, 1200, 1000, 512};

    private final MTMtuDiscoverDelegate delegate;
    private MTUdpSocket socket;
    private long callId;
    /**
     * Largest answered size per stream id; it only grows until reset.
     */
    private final Map<Integer, Integer> mtuSizes = new HashMap<>();

    MTMtuDiscover(MTMtuDiscoverDelegate delegate) {
        this.delegate = delegate;
    }

    synchronized void startWithSocketForCallId(MTUdpSocket socket, long callId) {
        this.socket = socket;
        this.callId = callId;
    }

    /**
     * The token carries the stream id and the probe size, so an answer says what got through.
     */
    void remoteEndpointDidAvailable_forStreamId(InetSocketAddress address, int streamId) {
        // The socket is read without the lock; after reset no probes are sent.
        MTUdpSocket s = socket;
        if (s == null) {
            return;
        }
        for (int size : PROBE_SIZES) {
            // For stream 7 and size 1200 the token is "7:1200", and the payload is 1200 zero
            // bytes.
            P2PMtuMessage message = new P2PMtuMessage.Builder().roomId(callId).token(streamId + ":" + size)
                    .kind(P2PType.REQUEST).data(ByteString.of(new byte[size])).build();
            s.sendTo(new UdpClientPacket.Builder().magic(ProtocolMagic.MAGIC_V1.getValue()).mtuMessage(message).build(), address);
        }
    }

    void onMtuMessageReceived(P2PMtuMessage message, InetSocketAddress sender) {
        if (message.roomId != callId) {
            return;
        }
        if (message.kind == P2PType.REQUEST) {
            MTUdpSocket s = socket;
            if (s != null) {
                P2PMtuMessage answer = new P2PMtuMessage.Builder().roomId(callId).token(message.token)
                        .kind(P2PType.RESPONSE).data(ByteString.EMPTY).build();
                s.sendTo(new UdpClientPacket.Builder().magic(ProtocolMagic.MAGIC_V1.getValue()).mtuMessage(answer).build(), sender);
            }
            return;
        }
        String[] parts = message.token.split(":");
        // A token that is not exactly "stream:size" is ignored, as is one whose parts are not
        // integers.
        if (parts.length != 2) {
            return;
        }
        int streamId, size;
        try {
            streamId = Integer.parseInt(parts[0]);
            size = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return;
        }
        synchronized (this) {
            Integer known = mtuSizes.get(streamId);
            // Example: answers 1000 then 1400 record 1000 and then 1400, notifying twice; a later
            // 1200 changes nothing.
            if (known != null && known >= size) {
                return;
            }
            mtuSizes.put(streamId, size);
        }
        delegate.mtuDiscoverMtuSizeDidAvailable(this, size, streamId);
    }

    /**
     * 0 while nothing is known for the stream.
     */
    synchronized int mtuSizeForStreamId(int streamId) {
        Integer size = mtuSizes.get(streamId);
        return size != null ? size : 0;
    }

    synchronized void resetDiscoveredData() {
        mtuSizes.clear();
        // The socket is dropped too, so no probes go out until the next start.
        socket = null;
    }
}
