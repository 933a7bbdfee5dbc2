/*
 * Carries a call's UDP traffic. connectToHost replaces any previous socket and starts a reader
 * thread that resolves the router address, then decodes each datagram as a UdpServerPacket and
 * hands it to the delegate on the UI thread. Outgoing packets are encoded on the caller's thread
 * and sent one after another on a single writer thread. close clears the socket and the router
 * address, which ends the reader loop and makes later sends return at once.
 */
package evtatro.sockets;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mpview.bridge.UIApplication;

import protos.UdpClientPacket;
import protos.UdpServerPacket;

/**
 * UDP link of a call: sends UdpClientPackets to the router or straight to a peer, and reads
 * UdpServerPackets on its own thread, handing them to the delegate on the UI thread.
 */
public class MTUdpSocket {
    /**
     * The buffer holds the largest possible UDP datagram, so no datagram is truncated.
     */
    private static final int MAX_PACKET = 65535;

    private final MTUdpSocketDelegate delegate;
    /**
     * Volatile because the reader, the writer and callers read it without the lock.
     */
    private volatile DatagramSocket socket;
    /**
     * Set by the reader thread after resolving the host, so send drops packets until then.
     */
    private volatile InetSocketAddress routerAddress;
    private Thread thread;
    /**
     * Sends leave the calling thread, which may be the UI thread.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public MTUdpSocket(MTUdpSocketDelegate delegate) {
        this.delegate = delegate;
    }

    public synchronized void connectToHost(final String host, final int port) {
        // Any earlier socket and reader thread are shut first.
        close();
        try {
            final DatagramSocket s = new DatagramSocket();
            socket = s;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Building the address resolves the host name, which happens here on the
                    // reader thread rather than on the caller's.
                    final InetSocketAddress address = new InetSocketAddress(host, port);
                    synchronized (MTUdpSocket.this) {
                        // The address is stored only if this socket is still the current one, so a
                        // later connect or close is not overwritten.
                        if (socket == s) {
                            routerAddress = address;
                        }
                    }
                    readLoop(s);
                }
            }, String.format("UDP reader (%s:%d)", host, port));
            thread.start();
        } catch (IOException e) {
            Log.e("evtatro", "Unable to open udp socket", e);
        }
    }

    private void readLoop(DatagramSocket s) {
        // One buffer is reused for every datagram, so each packet is decoded from a copy of
        // exactly its received length.
        byte[] buffer = new byte[MAX_PACKET];
        while (!s.isClosed()) {
            try {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                s.receive(datagram);
                final InetSocketAddress sender = (InetSocketAddress) datagram.getSocketAddress();
                final UdpServerPacket packet;
                try {
                    packet = UdpServerPacket.ADAPTER.decode(Arrays.copyOf(datagram.getData(), datagram.getLength()));
                } catch (Exception e) {
                    Log.w("evtatro", "Malformed udp packet from " + sender);
                    // A datagram that does not decode is logged and skipped; the loop keeps
                    // reading.
                    continue;
                }
                UIApplication.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        delegate.udpSocketDataDidReceived(packet, sender);
                    }
                });
            } catch (IOException e) {
                // Closing the socket makes receive throw; that case ends the loop without a
                // warning.
                if (!s.isClosed()) {
                    Log.w("evtatro", "Udp read error", e);
                }
            }
        }
    }

    public int localPort() {
        DatagramSocket s = socket;
        // Gives 0 when no socket is open.
        return s != null ? s.getLocalPort() : 0;
    }

    /**
     * Sends to the router; dropped while the router is not known yet or after close.
     */
    public void send(UdpClientPacket packet) {
        InetSocketAddress address = routerAddress;
        if (address != null) {
            sendTo(packet, address);
        }
    }

    public void sendTo(UdpClientPacket packet, final InetSocketAddress address) {
        // The socket is captured now, so the queued send uses the socket current at call time even
        // if a reconnect happens before it runs.
        final DatagramSocket s = socket;
        if (s == null || s.isClosed()) {
            return;
        }
        final byte[] data = packet.encode();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A send that fails, for example on a socket closed meanwhile, is only logged.
                    s.send(new DatagramPacket(data, data.length, address));
                } catch (Exception e) {
                    Log.w("evtatro", "Udp send error: " + e.getMessage());
                }
            }
        });
    }

    public synchronized void close() {
        DatagramSocket s = socket;
        // Fields are cleared before closing, so concurrent sends see no socket and the reader's
        // pending address write is skipped.
        socket = null;
        routerAddress = null;
        if (s != null) {
            s.close();
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
