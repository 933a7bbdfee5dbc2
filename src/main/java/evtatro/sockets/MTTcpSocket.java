/*
 * Keeps one TCP connection that exchanges protobuf messages, each framed as a little-endian 32-bit
 * size followed by the Wire-encoded body. connect starts a reader thread that opens the socket,
 * reports the connection, then loops decoding frames and posting each to the delegate on the UI
 * thread, while send queues encodings onto a single writer thread. A main-looper Handler asks the
 * delegate for a ping every pingInterval while connected. Read timeouts, EOF and stream errors all
 * end in stopConnection, which uses isRunning so teardown runs once per connect: it closes the
 * socket and streams, interrupts the reader, stops the writer and reports closure on the UI
 * thread.
 */
package evtatro.sockets;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.squareup.wire.ProtoAdapter;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;

import mpview.bridge.UIApplication;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class MTTcpSocket
{
    private final MTTcpSocketDelegate delegate;
    /**
     * Decodes every incoming frame, so the incoming type is fixed at construction; outgoing
     * messages are encoded with their own adapter instead.
     */
    private final ProtoAdapter<? extends com.squareup.wire.Message> adapter;

    private Socket socket;
    private ExecutorService writerExecutor;
    /**
     * Becomes true only once the socket has opened, in onSocketConnected; send drops messages
     * while it is false.
     */
    private volatile boolean isConnected;
    /**
     * Volatile because the reader, the writer and the closing thread all read these while
     * stopConnection0 nulls them.
     */
    private volatile BufferedSource inputStream;
    private volatile BufferedSink outputStream;
    private Thread thread;

    /**
     * Each handled message reschedules itself before calling the delegate, so pings repeat until
     * stopConnection0 removes message 0.
     */
    private final Handler pingHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            sendEmptyMessageDelayed(0, pingInterval);
            delegate.connectionPingRequested();
        }
    };

    // time in millis
    public long pingInterval = 5000;

    private String host = "";
    private int port;

    /**
     * Guards the connect/stop lifecycle: it is true from an accepted connect call until
     * stopConnection clears it.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean();

    public MTTcpSocket(MTTcpSocketDelegate delegate, ProtoAdapter<? extends com.squareup.wire.Message> decoderClazz)
    {
        this.delegate = delegate;
        this.adapter = decoderClazz;
    }

    /**
     * Read by connect0 and openSocket, so it must be called before connect to affect the next
     * connection.
     */
    synchronized
    public void setHostPort(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public void connect()
    {
        // Only the first call after a stop proceeds; isRunning is cleared by stopConnection, or by
        // connect0 when no host has been set.
        if (isRunning.getAndSet(true))
        {
            Log.w("evtatro", String.format("Connection already started! [%s]", this));
            return;
        }
        connect0();
    }

    /**
     * Only the reader thread and writer executor are created here; the socket opens later on the
     * reader thread, so connect returns before any network I/O.
     */
    synchronized
    private void connect0()
    {
        // With no host the running flag is cleared, so a later connect can try again after
        // setHostPort.
        if (host.length() == 0)
        {
            Log.e("evtatro", "Host is empty!");
            isRunning.set(false);
            return;
        }
        isConnected = false;
        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Open, announce, then read until interrupted; a timeout or EOF stops quietly,
                // while any other failure, including OutOfMemoryError, is logged as a stream error
                // before stopping.
                try
                {
                    openSocket();
                    onSocketConnected();
                    readLoop();
                }
                catch (SocketTimeoutException e)
                {
                    Log.w("evtatro", "Timeout: " + e.getMessage());
                    stopConnection();
                }
                catch (EOFException e)
                {
                    Log.w("evtatro", "EOF");
                    stopConnection();
                }
                catch (OutOfMemoryError | Exception e)
                {
                    onConnectionError(e);
                }
            }
        }, String.format("TCP reader (%s:%d)", host, port));

        // At most one writer thread, created on demand and dropped after 30 idle seconds; once 20
        // writes are already queued behind the running one, the next is rejected and send treats
        // that as a connection error.
        writerExecutor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20),
                new ThreadFactory()
                {
                    @Override
                    public Thread newThread(Runnable r)
                    {
                        return new Thread(r, String.format("TCP writer (%s:%d)", host, port));
                    }
                });
        thread.start();
    }

    /**
     * Reports isRunning, so it is true from connect until stop, including while the socket is
     * still opening.
     */
    public boolean isConnected()
    {
        return isRunning.get();
    }

    private void readLoop() throws Exception
    {
        // Interruption is only checked between frames; a read blocked inside inputDataReady is
        // released by stopConnection0 closing the socket.
        Thread thread = Thread.currentThread();
        while (!thread.isInterrupted())
        {
            inputDataReady();
        }
        Log.i("evtatro", "Thread exited");
    }

    private synchronized
    void openSocket() throws IOException
    {
        socket = SocketFactory.getDefault().createSocket();
        // With these two 10-second limits, a peer that accepts no connection or sends nothing for
        // 10 s ends in the SocketTimeoutException branch of the reader thread.
        socket.connect(new InetSocketAddress(host, port), 10000);
        socket.setSoTimeout(10000);
        socket.setTrafficClass(184);

        inputStream = Okio.buffer(Okio.source(socket));
        outputStream = Okio.buffer(Okio.sink(socket));
    }

    /**
     * Drops the message silently before the socket opens or after a stop; otherwise encoding
     * happens on the writer thread, so callers never block on the network.
     */
    synchronized
    public void send(final com.squareup.wire.Message message)
    {
        if (!isConnected)
        {
            return;
        }

        final ExecutorService executor = writerExecutor;
        if (executor == null)
        {
            return;
        }
        try
        {
            executor.execute(new WriteRunnable(message));
        }
        catch (RejectedExecutionException e)
        {
            onConnectionError(e);
        }
    }

    /**
     * Close errors are swallowed so teardown continues through every remaining resource.
     */
    private void safeClose(Closeable socket)
    {
        try
        {
            socket.close();
        }
        catch (Exception e)
        {
            // ignore it
        }
    }

    private void safeClose(Socket socket)
    {
        try
        {
            socket.close();
        }
        catch (Exception e)
        {
            // ignore it
        }
    }

    /**
     * Only the first caller after a connect runs the teardown; later calls from the reader, the
     * writer or close do nothing.
     */
    private void stopConnection()
    {
        if (isRunning.getAndSet(false))
        {
            stopConnection0();
        }
    }

    synchronized
    private void stopConnection0()
    {
        Log.d("evtatro", "Socket disconnected: " + this);

        // Cleared first so send stops queueing right away.
        isConnected = false;

        final Handler pingHandler = this.pingHandler;
        pingHandler.removeMessages(0);

        final Socket socket = this.socket;
        if (socket != null)
        {
            safeClose(socket);
            this.socket = null;
        }

        final BufferedSource inputStream = this.inputStream;
        if (inputStream != null)
        {
            safeClose(inputStream);
            this.inputStream = null;
        }

        final BufferedSink outputStream = this.outputStream;
        if (outputStream != null)
        {
            safeClose(outputStream);
            this.outputStream = null;
        }

        // Interrupting ends readLoop at its next check; the blocked read itself was already
        // released by the socket close above.
        Thread thread = this.thread;
        if (thread != null)
        {
            thread.interrupt();
            this.thread = null;
        }

        ExecutorService sExecutor = this.writerExecutor;
        if (sExecutor != null)
        {
            // shutdownNow discards queued writes and interrupts the one in progress.
            sExecutor.shutdownNow();
            this.writerExecutor = null;
        }

        UIApplication.runOnUI(new Runnable()
        {
            @Override
            public void run()
            {
                delegate.connectionDidClosed();
            }
        });
    }

    public void close()
    {
        stopConnection();
    }

    /**
     * Reads exactly one frame, a little-endian int size and then that many bytes, blocking until
     * both arrive or the socket fails.
     */
    private void inputDataReady() throws Exception
    {
        BufferedSource source = inputStream;
        if (source == null)
        {
            throw new NullPointerException("No inputStream!");
        }

        int packetSize = source.readIntLe();
        // A frame over 256,000 bytes ends the connection instead of being skipped.
        if (packetSize > 256_000)
        {
            throw new IOException("Receive too big packet: " + packetSize);
        }

        final Buffer packetBuffer = new Buffer();
        source.readFully(packetBuffer, packetSize);

        // A body that fails to decode is logged and dropped; the stream stays aligned because the
        // whole body was already consumed.
        try
        {
            final com.squareup.wire.Message message = adapter.decode(packetBuffer);
            UIApplication.runOnUI(new Runnable()
            {
                @Override
                public void run()
                {
                    delegate.connectionDataDidReceived(message);
                }
            });
        }
        catch (Exception e)
        {
            Log.e("evtatro", "Malformed packet from tcp connection", e);
        }
        finally
        {
            packetBuffer.clear();
        }
    }

    private void onSocketConnected()
    {
        Log.i("evtatro", "Socket connected: " + this);

        // The ping timer restarts from zero on each connect.
        isConnected = true;

        final Handler pingHandler = this.pingHandler;
        pingHandler.removeMessages(0);
        pingHandler.sendEmptyMessageDelayed(0, pingInterval);

        UIApplication.runOnUI(new Runnable()
        {
            @Override
            public void run()
            {
                delegate.connectionDidEstablished();
            }
        });
    }

    private void onConnectionError(Throwable e)
    {
        Log.w("evtatro", "Stream error", e);
        stopConnection();
    }

    @Override
    public String toString()
    {
        return "TcpSocket{" + "host='" + host + '\'' + ", port=" + port + '}';
    }

    /**
     * Writes one frame in the same layout inputDataReady reads, size first, using the message's
     * own adapter; any failure, including an oversized message, closes the connection.
     */
    private class WriteRunnable implements Runnable
    {
        private final com.squareup.wire.Message message;

        WriteRunnable(com.squareup.wire.Message message)
        {
            this.message = message;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run()
        {
            // Null once the connection has stopped, in which case the write is dropped.
            final BufferedSink outputStream = MTTcpSocket.this.outputStream;
            if (outputStream == null)
            {
                return;
            }
            try
            {
                final ProtoAdapter adapter = message.adapter();
                int messageSize = adapter.encodedSize(message);
                if (messageSize > 256_000)
                {
                    throw new IOException("Packet is too big: " + messageSize);
                }

                outputStream.writeIntLe(messageSize);
                adapter.encode(outputStream, message);
                // Flushed per message so each frame goes out at once instead of waiting in the
                // buffer.
                outputStream.flush();
            }
            catch (Exception e)
            {
                onConnectionError(e);
            }
        }
    }
}
