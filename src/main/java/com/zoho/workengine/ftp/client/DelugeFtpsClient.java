/*
 * Wraps Commons Net's FTPSClient, keeping the SSLContext passed at construction and returning it
 * to subclasses through getContext.
 */
package com.zoho.workengine.ftp.client;

import javax.net.ssl.SSLContext;

import org.apache.commons.net.ftp.FTPSClient;

public class DelugeFtpsClient extends FTPSClient {
    private SSLContext context;

    DelugeFtpsClient(SSLContext context) {
        super(context);
        this.context = context;
    }

    protected SSLContext getContext() {
        return context;
    }
}
