// Stand-in for the call service's media router (the real call server cannot be had): takes the
// peers' TCP links (join, endpoints, video state, data over TCP) and their UDP packets, and relays
// each media packet of a call member to the other members of that call.
package callserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.ByteString;

import protos.ClientEndpoint;
import protos.ClientPacket;
import protos.CommType;
import protos.DataPacket;
import protos.EndpointNotification;
import protos.LinkMode;
import protos.ProtocolMagic;
import protos.RelayMessage;
import protos.ServerPacket;
import protos.TransmissionMode;
import protos.UdpClientPacket;
import protos.UdpServerPacket;
import protos.VideoNotification;

/**
 * Relays call media on one loopback port number shared by a TCP listener and a UDP socket, each
 * read by a daemon thread, with one more thread per accepted TCP link. A link counts only after a
 * join packet that CallServer.isConnectedMember accepts; the router then adds it and sets
 * server-UDP transmission for audio and video. Endpoint and video-state packets go by TCP to the
 * call's other streams. Data from TCP goes on by TCP; UDP data records the sender's address and
 * goes by UDP where the target's address is known, else by TCP. UDP address requests get back the
 * sender's seen address.
 */
public class CallRouter {
    private static final int AUDIO_BITRATE = 32000;
    private static final int VIDEO_BITRATE = 500000;

    /** One joined member of a call. */
    private static final class Link {
        final long callId;
        final long uid;
        final int streamId;
        final Socket socket;
        final OutputStream out;
        volatile InetSocketAddress udpAddress;

        Link(long callId, long uid, int streamId, Socket socket) throws IOException {
            this.callId = callId;
            this.uid = uid;
            this.streamId = streamId;
            this.socket = socket;
            this.out = socket.getOutputStream();
        }
    }

    private final CallServer server;
    private final ServerSocket tcp;
    private final DatagramSocket udp;
    private final List<Link> links = new ArrayList<>();
    private int relayedPackets;
    private byte[] lastRelayedPayload;

    CallRouter(CallServer server) throws IOException {
        this.server = server;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket t = null;
        DatagramSocket u = null;
        // TCP and UDP share one port number, as the engine uses one endpoint for both.
        for (int attempt = 0; attempt < 20 && u == null; attempt++) {
            t = new ServerSocket(0, 50, loopback);
            try {
                u = new DatagramSocket(new InetSocketAddress(loopback, t.getLocalPort()));
            } catch (IOException e) {
                t.close();
            }
        }
        if (u == null) {
            throw new IOException("No free port for the router");
        }
        tcp = t;
        udp = u;
        Thread accept = new Thread(this::acceptLoop, "callrouter accept");
        accept.setDaemon(true);
        accept.start();
        Thread udpReader = new Thread(this::udpLoop, "callrouter udp");
        udpReader.setDaemon(true);
        udpReader.start();
    }

    public int port() {
        return tcp.getLocalPort();
    }

    /** The payload of the media packet passed on last, as it crossed the router. */
    public synchronized byte[] lastRelayedPayload() {
        return lastRelayedPayload;
    }

    /** Media packets passed on so far. */
    public synchronized int relayedPackets() {
        return relayedPackets;
    }

    void close() {
        try {
            tcp.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        udp.close();
        synchronized (this) {
            for (Link l : links) {
                closeQuietly(l.socket);
            }
            links.clear();
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    synchronized void endCall(long callId) {
        for (Link l : new ArrayList<>(links)) {
            if (l.callId == callId) {
                links.remove(l);
                closeQuietly(l.socket);
            }
        }
    }

    synchronized void removeMember(long callId, int streamId) {
        for (Link l : new ArrayList<>(links)) {
            if (l.callId == callId && l.streamId == streamId) {
                links.remove(l);
                closeQuietly(l.socket);
            }
        }
    }

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                Thread reader = new Thread(() -> tcpLoop(socket), "callrouter link");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tcpLoop(Socket socket) {
        Link link = null;
        try {
            while (true) {
                ClientPacket packet = Frames.read(socket.getInputStream(), ClientPacket.ADAPTER);
                if (link == null) {
                    if (packet.joinRoom == null || !server.isConnectedMember(packet.roomId, packet.uid, packet.streamId, packet.peerSecret)) {
                        continue;
                    }
                    link = new Link(packet.roomId, packet.uid, packet.streamId, socket);
                    synchronized (this) {
                        links.add(link);
                    }
                    send(link, new ServerPacket.Builder().message(new RelayMessage.Builder().changeTransmission(Arrays.asList(
                            new TransmissionMode.Builder().linkMode(LinkMode.SERVER_UDP).bitrate(AUDIO_BITRATE).streamType(CommType.AUDIO).lossPercent(0f).build(),
                            new TransmissionMode.Builder().linkMode(LinkMode.SERVER_UDP).bitrate(VIDEO_BITRATE).streamType(CommType.VIDEO).lossPercent(0f).build()))
                            .build()).build());
                }
                if (packet.dataPacket != null) {
                    relay(link, packet.dataPacket, true);
                }
                if (packet.publishEndpoints != null) {
                    toOthers(link, new ServerPacket.Builder().endpoint(new EndpointNotification.Builder().streamId(link.streamId)
                            .endpoints(packet.publishEndpoints.endpoints).build()).build());
                }
                if (packet.videoActive != null) {
                    toOthers(link, new ServerPacket.Builder().videoNotify(new VideoNotification.Builder().uid(link.uid)
                            .active(packet.videoActive.active).build()).build());
                }
            }
        } catch (IOException e) {
            if (link != null) {
                synchronized (this) {
                    links.remove(link);
                }
            }
            closeQuietly(socket);
        }
    }

    private void send(Link link, ServerPacket packet) {
        try {
            Frames.write(link.out, packet);
        } catch (IOException e) {
            closeQuietly(link.socket);
        }
    }

    private void toOthers(Link from, ServerPacket packet) {
        List<Link> targets;
        synchronized (this) {
            targets = new ArrayList<>(links);
        }
        for (Link l : targets) {
            if (l.callId == from.callId && l.streamId != from.streamId) {
                send(l, packet);
            }
        }
    }

    /** A member's media packet goes to every other member of the call, by UDP when its address is known. */
    private void relay(Link from, DataPacket packet, boolean viaTcp) {
        if (packet.roomId != from.callId || packet.streamId != from.streamId) {
            return;
        }
        // the all-zero sequence is the keepalive, only good for learning the address
        if (packet.seqNo == 0 && packet.subSeqNo == 0 && packet.subSeqCnt == 0) {
            return;
        }
        List<Link> targets;
        synchronized (this) {
            targets = new ArrayList<>(links);
            relayedPackets++;
            lastRelayedPayload = packet.payload.toByteArray();
        }
        byte[] udpData = new UdpServerPacket.Builder().magic(ProtocolMagic.MAGIC_V1.getValue()).dataPacket(packet).build().encode();
        for (Link l : targets) {
            if (l.callId != from.callId || l.streamId == from.streamId) continue;
            InetSocketAddress address = l.udpAddress;
            if (address != null && !viaTcp) {
                try {
                    udp.send(new DatagramPacket(udpData, udpData.length, address));
                } catch (IOException ignored) {
                    // a lost datagram is lost
                }
            } else {
                send(l, new ServerPacket.Builder().dataPacket(packet).build());
            }
        }
    }

    private void udpLoop() {
        byte[] buffer = new byte[65535];
        while (!udp.isClosed()) {
            try {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                udp.receive(datagram);
                InetSocketAddress sender = (InetSocketAddress) datagram.getSocketAddress();
                UdpClientPacket packet;
                try {
                    packet = UdpClientPacket.ADAPTER.decode(Arrays.copyOf(datagram.getData(), datagram.getLength()));
                } catch (IOException | RuntimeException e) {
                    continue;
                }
                if (packet.addressRequest != null) {
                    ClientEndpoint seen = new ClientEndpoint.Builder().address(ByteString.of(sender.getAddress().getAddress()))
                            .port(sender.getPort()).build();
                    byte[] reply = new UdpServerPacket.Builder().magic(packet.magic).addressResponse(seen).build().encode();
                    udp.send(new DatagramPacket(reply, reply.length, sender));
                }
                if (packet.dataPacket != null) {
                    Link from = linkFor(packet.dataPacket.roomId, packet.dataPacket.streamId);
                    if (from != null) {
                        from.udpAddress = sender;
                        relay(from, packet.dataPacket, false);
                    }
                }
            } catch (IOException e) {
                if (udp.isClosed()) return;
            }
        }
    }

    private synchronized Link linkFor(long callId, int streamId) {
        for (Link l : links) {
            if (l.callId == callId && l.streamId == streamId) return l;
        }
        return null;
    }
}
