package evtatro.sockets;

import com.squareup.wire.Message;

/**
 * Callbacks from MTTcpSocket. All but connectionPingRequested arrive on the UI thread.
 */
public interface MTTcpSocketDelegate {
    void connectionDidEstablished();

    void connectionDidClosed();

    void connectionPingRequested();

    void connectionDataDidReceived(Message message);
}
