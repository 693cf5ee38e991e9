/*
 * Reads an HTTP response body as text and turns it into a collection where it can. streamBodyData
 * first resolves a charset. It then refuses content types that isReadableContent rejects, throwing
 * UNEXPECTED_FILE_RESPONSE. After that it tries a JSON object, then a JSON array, and finally
 * returns the plain string. The inherited headers map is read with lowercase keys, and
 * contentLength is set before the body is consumed.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DelugeHttpCollectionResponse extends DelugeHttpResponse<Object> {
    private static final Logger LOGGER = Logger.getLogger(DelugeHttpCollectionResponse.class.getName());

    @Override
    public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
        // Size is the encoded byte count of the value cast to String; with "UTF-8", the character
        // "é" counts as 2 bytes.
        return ((String)response).getBytes(charSet).length;
    }

    @Override
    public RequestConfig.Builder getRequestConfigurationBuilder() {
        // Timeouts are in milliseconds: 40 s to wait for data on the socket, 10 s to connect and 5
        // s to obtain a pooled connection.
        return RequestConfig.custom().setSocketTimeout(40000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);

    }

    @Override
    protected Object streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException,
            DelugeHttpException {
        HttpEntity entity = response.getEntity();
        this.contentLength = validateContentLength(entity);
        // An explicit charset wins. Otherwise the Content-Type charset is used, and the platform
        // default applies when there is no Content-Type or it names no charset, so
        // "application/json" alone falls back to the default.
        if(charsetName == null) {
            Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
            charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
        }

        String responseString = null;
        // The readability check comes before EntityUtils.toString, so a binary body is rejected
        // without being decoded as text.
        boolean isFileResponse = !isReadableContent((String)this.headers.get("content-type"));
        if(isFileResponse){
            throw new DelugeHttpException(DelugeHttpExceptionMessages.UNEXPECTED_FILE_RESPONSE);
        } else {
            responseString =  EntityUtils.toString(entity, charsetName);
        }
        printContentLength(responseString, charsetName);
        // The JSONObject parse only validates and logs; the returned map comes from
        // FunctionsUtil.tomap, and an exception from either call moves on to the array attempt.
        try {
            JSONObject responeJSONObj = new JSONObject(responseString);
            LOGGER.log(Level.INFO, "DelugeHttpCollection::: {0}", new Object[]{responeJSONObj});
            return FunctionsUtil.tomap(responseString,true);
        }
        catch (Exception e) {
            // For "[1,2]" the object parse fails and this branch returns a list; for "hello" both
            // parses fail and the raw string is returned.
            try {
                JSONArray responseJSONArr = new JSONArray(responseString);
                LOGGER.log(Level.INFO, "DelugeHttpCollection::: {0}", new Object[]{responseJSONArr});
                return FunctionsUtil.tolist(responseString);
            }
            catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "DelugeHttpCollection Exception while converting response string to map");
                return responseString;
            }
        }
    }

}
