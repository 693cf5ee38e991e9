/*
 * Reads an HTTP response body as text and turns it into a collection when it parses as JSON. The
 * charset comes from the caller, else from the entity's content type, else the platform default. A
 * content type that is not readable is rejected before any body is read. Otherwise the body is
 * read through a size-limited reader, tried as a JSON object and converted to a map, then tried as
 * a JSON array and converted to a list, and returned as the raw string if both attempts fail.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.file.LimitedStreamReader;
import com.zoho.deluge.util.FunctionsUtil;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class DelugeHttpCollectionResponse extends DelugeHttpResponse<Object> {

    private static final Logger LOGGER = Logger.getLogger(DelugeHttpCollectionResponse.class.getName());

    @Override
    public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
        // Byte length of the text in the given charset; for example, é counts as two bytes in
        // UTF-8.
        return ((String) response).getBytes(charSet).length;
    }

    @Override
    protected Object streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException, DelugeHttpException {
        HttpEntity entity = response.getEntity();
        this.contentLength = validateContentLength(entity);
        if (charsetName == null) {
            // ContentType.get returns null for a null entity, and a content type may carry no
            // charset; both cases end at the platform default.
            Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
            charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
        }
        String responseString = null;
        boolean isFileResponse = !isReadableContent(headers.get("content-type"));
        if (isFileResponse) {
            throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNEXPECTED_FILE_RESPONSE);
        }
        InputStream inputStream = (entity != null) ? entity.getContent() : null;
        // Reading is capped at 5242880 bytes, which is 5 × 1048576, the same 5 MB cap the other
        // response classes name FILE_LIMIT.
        LimitedStreamReader in = new LimitedStreamReader(inputStream, 5242880, true);
        responseString = IOUtils.toString(in, charsetName);
        printContentLength(responseString, charsetName);
        try {
            // The JSONObject serves only as a probe and as the logged value; tomap parses the
            // original string again. Any exception here, including one thrown by tomap, moves on
            // to the array attempt.
            JSONObject responeJSONObj = new JSONObject(responseString);
            LOGGER.log(Level.INFO, "DelugeHttpCollection::: {0}", responeJSONObj);
            return FunctionsUtil.tomap(responseString, true);
        } catch (Exception e) {
            try {
                JSONArray responseJSONArr = new JSONArray(responseString);
                LOGGER.log(Level.INFO, "DelugeHttpCollection::: {0}", responseJSONArr);
                return FunctionsUtil.tolist(responseString);
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "DelugeHttpCollection Exception while converting response string to map");
                // A body that is neither an object nor an array, such as plain text or a bare
                // number, is logged and returned unchanged as a String.
                return responseString;
            }
        }
    }

    @Override
    public RequestConfig.Builder getRequestConfigurationBuilder() {
        // All three limits are in milliseconds: reads may stall up to 40 s, connecting may take 10
        // s, and obtaining a connection from the pool 5 s.
        return RequestConfig.custom()
                .setSocketTimeout(40000)
                .setConnectTimeout(10000)
                .setConnectionRequestTimeout(5000);
    }

}
