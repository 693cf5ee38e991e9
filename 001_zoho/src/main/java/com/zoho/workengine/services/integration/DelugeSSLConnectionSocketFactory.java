/*
 * Creates HttpClient TLS socket factories limited to TLSv1, TLSv1.1 and TLSv1.2 with the default
 * cipher suites, because null is passed for them. Base sockets come from createSocket as
 * DelugeSocket instances built with the constructor's timeout and download limit.
 */
package com.zoho.workengine.services.integration;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

public class DelugeSSLConnectionSocketFactory extends SSLConnectionSocketFactory {

    /**
     * These defaults of 1000 are always replaced by the only constructor.
     */
    int socketTimeout = 1000;
    int downloadLimit = 1000;

    public DelugeSSLConnectionSocketFactory(SSLContext sslContext, HostnameVerifier hostnameVerifier, int socketTimeout, int downloadLimit) {
        super(sslContext, new String[] {"TLSv1", "TLSv1.1", "TLSv1.2"}, null, hostnameVerifier);
        this.socketTimeout = socketTimeout;
        this.downloadLimit = downloadLimit;
    }

    @Override
    public Socket createSocket(HttpContext context) throws IOException {
        return new DelugeSocket(socketTimeout, downloadLimit);
    }

}
