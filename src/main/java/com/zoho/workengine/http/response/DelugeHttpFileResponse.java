/*
 * Turns an HTTP response body into a File whatever its content type. The body stream is wrapped in
 * a size-limited reader capped at FILE_LIMIT. The charset is then resolved (caller, then the
 * entity's content type, then the platform default) to name and build the File, and the
 * content-type and content-disposition headers are copied onto it when present. Size is measured
 * from the File's byte content, not from any charset.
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

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;

public class DelugeHttpFileResponse extends DelugeHttpResponse<File> {

    private static final Logger LOGGER = Logger.getLogger(DelugeHttpFileResponse.class.getName());
    public static final int ONE_MB = 1048576;
    /**
     * 5 × 1048576 = 5242880 bytes.
     */
    public static final int FILE_LIMIT = 5 * ONE_MB;

    @Override
    public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
        // The charset argument is ignored; the size is the length of the File's content bytes.
        return ((File) response).getContentByteArray().length;
    }

    @Override
    protected File streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException, DelugeHttpException {
        HttpEntity entity = response.getEntity();
        // A missing entity yields a null stream, which is still handed to the limited reader.
        InputStream inputStream = entity != null ? entity.getContent() : null;
        LimitedStreamReader limitedStream = new LimitedStreamReader(inputStream, FILE_LIMIT);

        if (limitedStream != null) {
            this.contentLength = validateContentLength(entity);
            String contentDisposition = this.headers.get("content-disposition");
            String contentTypeHeaderValue = this.headers.get("content-type");
            // The charset is resolved after the stream is opened, and only when the caller
            // supplied none.
            if (charsetName == null) {
                Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
                charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
            }
            // The name is built from the URL, both headers and the resolved charset, and that
            // charset is also given to the File.
            String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
            LOGGER.log(Level.INFO, "DelugeHttp FILE NAME {0}", fileName);
            File responseFile = new File(fileName, limitedStream, charsetName);
            printContentLength(responseFile, null);
            LOGGER.log(Level.INFO, "DelugeHttp FILE Object created");
            if (contentTypeHeaderValue != null) {
                responseFile.setFormat(contentTypeHeaderValue);
            }
            if (contentDisposition != null) {
                responseFile.setContentDisposition(contentDisposition);
            }
            return responseFile;
        }
        return new File();
    }

    @Override
    public RequestConfig.Builder getRequestConfigurationBuilder() {
        // In milliseconds: 40 s for socket reads, 10 s to connect, 5 s to obtain a connection from
        // the pool.
        return RequestConfig.custom()
                .setSocketTimeout(40000)
                .setConnectTimeout(10000)
                .setConnectionRequestTimeout(5000);
    }

}
