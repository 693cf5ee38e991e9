/*
 * Reads a readable HTTP response body into a String using the charset from its Content-Type, with
 * the platform default as fallback. It rejects content types that isReadableContent treats as
 * files. Size is measured as the encoded byte length of that string.
 */
package com.zoho.workengine.http.response;

import com.zoho.workengine.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

public class DelugeHttpStringResponse extends DelugeHttpResponse<String> {

    @Override
    public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
        return ((String) response).getBytes(charSet).length;
    }

    @Override
    protected String streamBodyData(String url, CloseableHttpResponse response) throws IOException, DelugeHttpException {
        HttpEntity entity = response.getEntity();
        this.contentLength = validateContentLength(entity);
        
        Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset()
                : Charset.defaultCharset();
        String charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
        
        // The content-type header is checked before reading, so a file-like body raises
        // UNEXPECTED_FILE_RESPONSE and is never read.
        boolean isFileResponse = !isReadableContent(headers.get("content-type"));
        String responseString = null;

        if (isFileResponse) {
            throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNEXPECTED_FILE_RESPONSE);
        } else {
            responseString = EntityUtils.toString(entity, charsetName);
            this.printContentLength(responseString, charsetName);
        }
        return responseString;
    }

    @Override
    public RequestConfig.Builder getRequestConfigurationBuilder() {
        // Timeouts in milliseconds: 40 s socket read, 10 s connect, 5 s to obtain a connection
        // from the pool.
        return RequestConfig.custom().setSocketTimeout(40000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);
    }

}
