/*
 * An SSLSocketFactory that wraps the default TLS context's factory. Every createSocket overload
 * delegates and then adds TLSv1.2 to the socket's enabled protocols when the socket supports it.
 * Cipher suites are passed through unchanged from the delegate.
 */
package com.prirovel.mobile.verification;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for the SDK's requests with TLS 1.2 switched on, which older devices leave off.
 */
final class SdkSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    SdkSocketFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source select the platform defaults.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Sockets that are not SSLSockets are returned untouched.
     */
    private Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            for (String protocol : ssl.getSupportedProtocols()) {
                if ("TLSv1.2".equals(protocol)) {
                    // The LinkedHashSet keeps the existing order and adds no duplicate; enabled
                    // {TLSv1} with TLSv1.2 supported gives {TLSv1, TLSv1.2}.
                    java.util.LinkedHashSet<String> enabled = new java.util.LinkedHashSet<>(java.util.Arrays.asList(ssl.getEnabledProtocols()));
                    enabled.add(protocol);
                    ssl.setEnabledProtocols(enabled.toArray(new String[0]));
                }
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
}
