/*
 * Reads an HTTP response body either as text or as a file, depending on whether the content-type
 * header denotes readable content. The charset is resolved first (caller, then the entity's
 * content type, then the platform default) because both branches use it. Text bodies are read
 * through a size-limited reader into a String. Any other body is wrapped, still size-limited, in a
 * File named from the URL, content type, content disposition and charset, with the format and
 * disposition headers copied onto it when present.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.file.File;
import com.zoho.deluge.file.LimitedStreamReader;
import com.zoho.workengine.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;

public class DelugeHttpDefaultResponse extends DelugeHttpResponse<Object> {

    private static final Logger LOGGER = Logger.getLogger(DelugeHttpDefaultResponse.class.getName());
    public static final int ONE_MB = 1048576;
    /**
     * 5 × 1048576 = 5242880 bytes, the read cap for both text and file bodies.
     */
    public static final int FILE_LIMIT = 5 * ONE_MB;

    @Override
    public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
        // Covers the text branch: the size is the String's encoded length in the given charset.
        return ((String) response).getBytes(charSet).length;
    }

    @Override
    protected Object streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException, DelugeHttpException {
        HttpEntity entity = response.getEntity();
        this.contentLength = validateContentLength(entity);
        if (charsetName == null) {
            Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
            charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
        }
        boolean isFileResponse = !isReadableContent(this.headers.get("content-type"));
        InputStream inputStream = (entity != null) ? entity.getContent() : null;
        LimitedStreamReader limitedStream;
        if (isFileResponse) {
            limitedStream = new LimitedStreamReader(inputStream, FILE_LIMIT, false);
            if (limitedStream != null) {
                this.contentLength = validateContentLength(entity);
                String contentDisposition = this.headers.get("content-disposition");
                String contentTypeHeaderValue = this.headers.get("content-type");
                // The file name is derived from the URL, both headers and the resolved charset.
                String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
                LOGGER.log(Level.INFO, "DelugeHttp FILE NAME {0}", fileName);
                File responseFile = new File(fileName, limitedStream, charsetName);
                printContentLength(responseFile, null);
                LOGGER.log(Level.INFO, "DelugeHttp FILE Object created");
                // Each header is copied only when present, so a missing header leaves the File's
                // own value in place.
                if (contentTypeHeaderValue != null) {
                    responseFile.setFormat(contentTypeHeaderValue);
                }
                if (contentDisposition != null) {
                    responseFile.setContentDisposition(contentDisposition);
                }
                return responseFile;
            }
            return new File();
        } else {
            LimitedStreamReader in = new LimitedStreamReader(inputStream, FILE_LIMIT, true);
            // IOUtils.toString decodes the whole limited stream with the resolved charset.
            String responseString = IOUtils.toString(in, charsetName);
            printContentLength(responseString, charsetName);
            return responseString;
        }
    }

    @Override
    public RequestConfig.Builder getRequestConfigurationBuilder() {
        // Reads may stall up to 40 s, connecting may take 10 s, and obtaining a pooled connection
        // 5 s, all given in milliseconds.
        return RequestConfig.custom()
                .setSocketTimeout(40000)
                .setConnectTimeout(10000)
                .setConnectionRequestTimeout(5000);
    }

}
