/*
 * Wraps another SSLSocketFactory so that each socket it creates is limited to a given list of TLS
 * protocol names. Each createSocket overload delegates to the wrapped factory and passes the
 * result through overrideProtocol, while cipher suite queries are forwarded unchanged. A null or
 * empty protocol list leaves sockets as the wrapped factory set them up.
 */
package com.zoho.workengine.services.integration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class CustomSSLSocketFactory extends SSLSocketFactory
{
    private SSLSocketFactory socketFactory = null;
    private String[] enabledProtocols = null;
    CustomSSLSocketFactory(SSLSocketFactory sf,String[] enabledprotocols)
    {
        socketFactory = sf;
        enabledProtocols = enabledprotocols;
    }
    
    @Override
    public String[] getDefaultCipherSuites() 
    {
        return socketFactory.getDefaultCipherSuites();
    }
    
    @Override
    public String[] getSupportedCipherSuites() 
    {
        return socketFactory.getSupportedCipherSuites();
    }
    private Socket overrideProtocol(final Socket socket) 
    {
        // Sockets that are not SSLSocket are returned unchanged; setEnabledProtocols throws
        // IllegalArgumentException when a listed protocol is not supported.
        if(enabledProtocols != null && enabledProtocols.length > 0 && socket != null && socket instanceof SSLSocket)
        {
           ((SSLSocket)socket).setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }
    
    /**
     * Layers TLS over an already connected socket; with autoClose set, closing the returned socket
     * also closes s.
     */
    @Override
    public Socket createSocket( final Socket s, final String host, final int port, final boolean autoClose ) throws IOException 
    {
        final Socket socket = socketFactory.createSocket(s, host, port, autoClose);
        return overrideProtocol(socket);
    }
   
    @Override
    public Socket createSocket( final String host, final int port ) throws IOException, UnknownHostException 
    {
        final Socket socket = socketFactory.createSocket(host, port);
        return overrideProtocol(socket);
    }
  
    @Override
    public Socket createSocket( final InetAddress host, final int port ) throws IOException 
    {
        final Socket socket = socketFactory.createSocket(host, port);
        return overrideProtocol(socket);
    }
    
    @Override
    public Socket createSocket( final String host, final int port, final InetAddress localhost, final int localPort ) throws IOException, UnknownHostException 
    {
        final Socket socket = socketFactory.createSocket(host, port, localhost, localPort);
        return overrideProtocol(socket);
    }
    
    @Override
    public Socket createSocket( final InetAddress address, final int port, final InetAddress localaddress, final int localport ) throws IOException 
    {
        final Socket socket = socketFactory.createSocket(address, port, localaddress, localport);
        return overrideProtocol(socket);
    }
}
