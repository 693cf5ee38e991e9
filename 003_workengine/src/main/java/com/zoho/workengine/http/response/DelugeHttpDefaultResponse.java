/*
 * Reads an HTTP response body as either text or a file, chosen by the content-type header through
 * the inherited isReadableContent check. Readable bodies are decoded to a String in the resolved
 * charset. Other bodies are wrapped in a File built from the entity's stream, named by getFileName
 * from the URL and headers, and tagged with the content type and disposition. The charset is
 * resolved first because both the string decode and the file naming and construction take it.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.file.File;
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
import org.apache.http.util.EntityUtils;

public class DelugeHttpDefaultResponse extends DelugeHttpResponse<Object> {
    private static final Logger LOGGER = Logger.getLogger(DelugeHttpDefaultResponse.class.getName());


    @Override
    public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
        // Size is the byte length of the response cast to String and encoded in charSet.
        return ((String)response).getBytes(charSet).length;
    }

    @Override
    public RequestConfig.Builder getRequestConfigurationBuilder() {
        // Same millisecond timeouts as the collection response: 40 s socket read, 10 s connect, 5
        // s to obtain a pooled connection.
        return RequestConfig.custom().setSocketTimeout(40000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);
    }

    @Override
    protected Object streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException,
            DelugeHttpException {
        HttpEntity entity = response.getEntity();
        this.contentLength = validateContentLength(entity);

        // A null charsetName takes the Content-Type charset if one is given, else the platform
        // default.
        if(charsetName == null) {
            Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
            charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
        }

        boolean isFileResponse = !isReadableContent((String)this.headers.get("content-type"));
        if(isFileResponse){
            // A missing entity or a null content stream yields an empty File instead of an error.
            InputStream inputStream = entity != null ? entity.getContent() : null;
            if(inputStream != null) {
                this.contentLength = validateContentLength(entity);
                String contentDisposition = (String) this.headers.get("content-disposition");
                String contentTypeHeaderValue = (String) this.headers.get("content-type");
                String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
                LOGGER.log(Level.INFO, "DelugeHttp FILE NAME {0}", new Object[]{fileName});
                File responseFile = new File(fileName, inputStream, charsetName);
                printContentLength(responseFile, null);
                LOGGER.log(Level.INFO, "DelugeHttp FILE Object created");
                // Format and disposition are set only when those headers exist, so the File keeps
                // its own defaults otherwise.
                if (contentTypeHeaderValue != null) {
                    responseFile.setFormat(contentTypeHeaderValue);
                }
                if (contentDisposition != null ) {
                    responseFile.setContentDisposition(contentDisposition);
                }
                return responseFile;
            }else{
               return new File();
            }
        } else {
            // Text path: the whole body is decoded in the resolved charset and returned as a plain
            // String, with no JSON conversion.
            String responseString =  EntityUtils.toString(entity, charsetName);
            printContentLength(responseString, charsetName);
            return responseString;
        }

    }
}
