/*
 * Callback that receives each UDP server packet together with the address it came from.
 */
package evtatro.sockets;

import java.net.InetSocketAddress;

import protos.UdpServerPacket;

public interface MTUdpSocketDelegate {
    void udpSocketDataDidReceived(UdpServerPacket packet, InetSocketAddress sender);
}
