/*
 * Treats an HTTP response as having no body: streamBodyData never reads the entity and returns
 * null, and the size is always 0. Its socket timeout is 2 s instead of the 40 s used by the
 * body-reading responses.
 */
package com.zoho.workengine.http.response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;

public class DelugeHttpNoneResponse extends DelugeHttpResponse<Object>{

    private static final Logger LOGGER = Logger.getLogger(DelugeHttpNoneResponse.class.getName());

    @Override
    protected Object streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException
    {
        return null;
    }

    @Override
    public RequestConfig.Builder getRequestConfigurationBuilder() {
        // Timeouts in milliseconds: 2 s socket read, 10 s connect, 5 s to obtain a pooled
        // connection.
        return RequestConfig.custom().setSocketTimeout(2000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);
    }

    @Override
    public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
        return 0l;
    }
}
