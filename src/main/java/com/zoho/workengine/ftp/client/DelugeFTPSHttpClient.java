/*
 * Lets the base FTPS client run through an HTTP proxy. The constructor swaps in
 * TunnelSocketFactory, so the control connection goes through TunnelSocket.connect. The
 * data-connection override does the same for each passive port. The proxy fields set once in the
 * constructor are read by both inner classes.
 */
package com.zoho.workengine.ftp.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.commons.net.ftp.FTPReply;

/**
 * Explicit FTPS through an HTTP proxy: the control connection and each passive data connection are
 * tunnelled with CONNECT, and the data connections are protected (PROT P) over the tunnel. Without
 * a proxy host it connects directly.
 */
public class DelugeFTPSHttpClient extends DelugeFtpsClient {
    private final String proxyHost;
    private final int proxyPort;
    private final String proxyUser;
    private final String proxyPassword;

    public DelugeFTPSHttpClient(String proxyHost, int proxyPort, String proxyUser, String proxyPassword, SSLContext context) {
        super(context);
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        // With no proxy host, the default factory stays and every connection is direct.
        if (proxyHost != null) {
            setSocketFactory(new TunnelSocketFactory());
        }
    }

    /**
     * Through the proxy, the passive port is reached by a tunnel to the server the client connected
     * to, since the control socket's own address is the proxy's.
     */
    @Override
    protected Socket _openDataConnection_(String command, String arg) throws IOException {
        if (proxyHost == null) {
            return super._openDataConnection_(command, arg);
        }
        // EPSV is tried first and PASV only when EPSV is refused. If neither enters passive mode,
        // null is returned and no command is sent.
        if (epsv() == FTPReply.ENTERING_EPSV_MODE) {
            _parseExtendedPassiveModeReply(_replyLines.get(0));
        } else if (pasv() == FTPReply.ENTERING_PASSIVE_MODE) {
            _parsePassiveModeReply(_replyLines.get(0));
        } else {
            return null;
        }
        Socket tunnel = new TunnelSocket();
        // Setting the read timeout before connecting also bounds the wait for the proxy's CONNECT
        // reply.
        tunnel.setSoTimeout(getDefaultTimeout());
        tunnel.connect(new InetSocketAddress(_hostname_, getPassivePort()), getConnectTimeout());
        // autoClose true ties the tunnel's lifetime to the TLS socket, so closing one closes both.
        SSLSocket socket = (SSLSocket) getContext().getSocketFactory().createSocket(tunnel, _hostname_, getPassivePort(), true);
        // The transfer command is sent before the handshake. Only a 1xx reply lets the TLS
        // handshake go ahead.
        if (!FTPReply.isPositivePreliminary(sendCommand(command, arg))) {
            socket.close();
            return null;
        }
        socket.setUseClientMode(true);
        try {
            socket.startHandshake();
        } catch (IOException e) {
            // The TLS socket is closed, and with it the tunnel, before the handshake failure is
            // rethrown.
            socket.close();
            throw e;
        }
        return socket;
    }

    /**
     * A socket that, asked to connect to a server, connects to the proxy and asks it for a tunnel.
     */
    private class TunnelSocket extends Socket {
        @Override
        public void connect(SocketAddress endpoint, int timeout) throws IOException {
            // The endpoint must be an InetSocketAddress, or the cast throws.
            InetSocketAddress target = (InetSocketAddress) endpoint;
            super.connect(new InetSocketAddress(proxyHost, proxyPort), timeout);
            String authority = target.getHostString() + ":" + target.getPort();
            // The blank line that ends the request head is appended at the write below.
            String request = "CONNECT " + authority + " HTTP/1.1\r\nHost: " + authority + "\r\n";
            if (proxyUser != null) {
                // Basic credentials are user:password in Base64. A missing password becomes empty,
                // so user "u" is sent as "u:".
                String credentials = proxyUser + ":" + (proxyPassword != null ? proxyPassword : "");
                request += "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)) + "\r\n";
            }
            OutputStream out = getOutputStream();
            out.write((request + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            // Reads the reply head byte by byte, so that nothing of the tunnelled stream is consumed.
            InputStream in = getInputStream();
            StringBuilder head = new StringBuilder();
            // The loop stops at the first blank line. End of stream before it throws.
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    throw new IOException("The proxy closed the connection during CONNECT " + authority);
                }
                head.append((char) b);
            }
            String statusLine = head.substring(0, head.indexOf("\r\n"));
            // Any 2xx status is accepted, such as "HTTP/1.1 200 Connection established". A 407
            // closes the socket and throws.
            if (!statusLine.matches("HTTP/\\d\\.\\d 2\\d\\d.*")) {
                close();
                throw new IOException("The proxy refused CONNECT " + authority + ": " + statusLine);
            }
        }
    }

    private class TunnelSocketFactory extends SocketFactory {
        @Override
        public Socket createSocket() {
            // The socket is returned unconnected; its connect later goes through the proxy.
            return new TunnelSocket();
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            Socket socket = new TunnelSocket();
            // No timeout is given, so this connect waits without limit.
            socket.connect(new InetSocketAddress(host, port));
            return socket;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return createSocket(host.getHostAddress(), port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            // The local address and port are ignored; the socket is never bound to them.
            return createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
            return createSocket(host.getHostAddress(), port);
        }
    }
}
