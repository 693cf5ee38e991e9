/*
 * Reads a readable, non-file HTTP response body as text in the entity's charset. It returns the
 * raw string, or a list built by FunctionsUtil.tolist when the text parses as a JSON array. It
 * also supplies the request timeouts for these calls.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.http.exception.DelugeHttpException;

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
        return ((String) response).getBytes(charSet).length;
    }

    @Override
    protected Object streamBodyData(String url, CloseableHttpResponse response) throws IOException, DelugeHttpException {
        HttpEntity entity = response.getEntity();
        this.contentLength = validateContentLength(entity);

        // Uses the charset from the entity's Content-Type; when that type or its charset parameter
        // is absent, the platform default charset is used.
        Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset()
                : Charset.defaultCharset();
        String charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();

        String responseString = null;
        // Reads the inherited headers map under a lowercase key and runs before the body is read,
        // so a file-like response is rejected without being consumed.
        boolean isFileResponse = !isReadableContent(headers.get("content-type"));

        if (isFileResponse) {
            throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNEXPECTED_FILE_RESPONSE);
        }
        responseString = EntityUtils.toString(entity, charsetName);
        this.printContentLength(responseString, charsetName);

        try {
            // A JSON object is only checked and logged; the original string is returned, not a
            // parsed map.
            JSONObject responeJSONObj = new JSONObject(responseString);
            LOGGER.log(Level.INFO, "DelugeHttpCollection::: {0}", responeJSONObj);
            return responseString;
        }catch (Exception e) {
            try {
                JSONArray responseJSONArr = new JSONArray(responseString);
                LOGGER.log(Level.INFO, "DelugeHttpCollection::: {0}", responseJSONArr);
                // Any failure here, including one inside tolist, goes to the catch below, and the
                // raw string is returned.
                return FunctionsUtil.tolist(responseString);
            }
            catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "DelugeHttpCollection Exception while converting response string to map");
                return responseString;
            }
        }
    }
    
    @Override
    public RequestConfig.Builder getRequestConfigurationBuilder() {
        // Times are in milliseconds: 40 s to wait for data, 10 s to connect and 5 s to get a
        // pooled connection.
        return RequestConfig.custom().setSocketTimeout(40000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);
    }
}
