/*
 * Reads an Apache HttpClient response into a status code, status line, a header map and a typed
 * body, with the subclass chosen by a response-type string in getResponseObject.
 * streamResponseData fills the shared fields first and then hands body reading to the subclass's
 * streamBodyData, only when an entity exists. Subclasses call validateContentLength to reject
 * large declared sizes and printContentLength to measure the body and add its size to the running
 * total in DoHttpResponse.contentDownloaded. Static helpers classify content types and derive a
 * download file name, and getFormattedResponse turns a JSON string body into a map or list.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.FileUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * invokeurl response is parent class DelugeHttpResponse and multiple child class . 
 * based on user selection the child class object is created and header,status code and other are updated in method streamResponseData
 * @param <T> like String , file
 */
public abstract class DelugeHttpResponse<T> {
    
    /**
     * Package-private so subclasses can read them; headers holds the map from
     * getResponseHeadersMap, so its keys are lower-cased.
     */
    int statusCode;
    T body;
    Map headers;
    long contentLength;
    String statusLine;
    
    private static final Logger LOGGER = Logger.getLogger(DelugeHttpResponse.class.getName());

    public static final String CONTENT_ENCODING = "content-encoding";
    public static final String CONTENT_DISPOSITION = "content-disposition";
    public static final String CONTENT_TYPE = "content-type";

    public static final String FILE_RESPONSE_TYPE = "FILE";
    public static final String STRING_RESPONSE_TYPE = "STRING";
    public static final String COLLECTION_RESPONSE_TYPE = "COLLECTION";
    public static final String NONE_RESPONSE_TYPE = "NONE";
    public static final String DEFAULT_RESPONSE_TYPE = "DEFAULT";

    /**
     * LIMIT is 5,242,880 bytes per response, and CUMULATIVE_DOWNLOAD_LIMIT is 524,288,000 bytes
     * across the tracked total, reported to the user as 500 by dividing by 1024*1024.
     */
    public static final int ONE_MB = 1024 * 1024;
    public static final int LIMIT = ONE_MB * 5;
    
    public static final int CUMULATIVE_DOWNLOAD_LIMIT = ONE_MB * 500;

    /**
     * Headers and status are stored before the body is read, so they are already set if
     * streamBodyData throws; body stays null when the response has no entity.
     */
    public void streamResponseData(String url, CloseableHttpResponse response, String charsetName) throws IOException, DelugeHttpException {
        Long startMillisecondes = System.currentTimeMillis();
        headers = getResponseHeadersMap(response);
        statusLine = response.getStatusLine().toString();
        statusCode = response.getStatusLine().getStatusCode();
        LOGGER.log(Level.SEVERE, "DelugeHttpResponse Code::{0}::{1}::{2}", new Object[]{statusCode, System.currentTimeMillis(), url});

        if (response.getEntity() != null) {
            body = streamBodyData(url, response, charsetName);
        }
        LOGGER.log(Level.WARNING, "::::After DelugeHttp response conversion::: {0}", (System.currentTimeMillis() - startMillisecondes));
    }

    /**
     * An unknown type string ends in a DelugeHttpException, and a null one fails in the String
     * switch with a NullPointerException.
     */
    public static DelugeHttpResponse getResponseObject(String respType) throws DelugeHttpException{
        switch (respType) {
            case FILE_RESPONSE_TYPE:
                return new DelugeHttpFileResponse();
            case COLLECTION_RESPONSE_TYPE:
                return new DelugeHttpCollectionResponse();
            case STRING_RESPONSE_TYPE:
                return new DelugeHttpStringResponse();
            case NONE_RESPONSE_TYPE:
                return new DelugeHttpNoneResponse();
            case DEFAULT_RESPONSE_TYPE:
                return new DelugeHttpDefaultResponse();
            default:
                LOGGER.log(Level.SEVERE, "----DelugeHttpResponse----getResponseObject----Should not enter here");
                throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.INVALID_RESPONSE_TYPE);
        }

    }
    /**
     * Names are lower-cased so the CONTENT_* constants can look them up; a repeated header keeps
     * only its last value, since each put replaces the previous one.
     */
    protected Map<String, String> getResponseHeadersMap(CloseableHttpResponse response) {
        Header[] responseHdrs = response.getAllHeaders();
        Map<String, String> responseHeaderMap = new HashMap<>();
        for (Header header : responseHdrs) {
            responseHeaderMap.put(header.getName().toLowerCase(), header.getValue());
        }
        return responseHeaderMap;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getBody() {
        return body;
    }

    public Map getHeaders() {
        return headers;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public abstract RequestConfig.Builder getRequestConfigurationBuilder();

    public abstract long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException;

    /**
     * The script error of the cumulative limit check is rethrown; any other exception here is
     * logged and not propagated. The 5000000 threshold only triggers a log line.
     */
    protected void printContentLength(Object response, String charSet) {
        try {
            int byteLength = 0;
            if (response != null) {
                byteLength = (int) getSizeInBytes(response, charSet);
                LOGGER.log(Level.WARNING, "------DelugeHttp content-length in bytes------{0}", new Object[]{byteLength});
                if (byteLength > 5000000) {
                    LOGGER.log(Level.SEVERE, "-----DelugeHttp content-length is more than 50L");
                }
                updateContentDownloaded(byteLength);
            }
        } catch (ExecutionException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "DelugeHttp Error occured while - printContentLength {0}", e.getMessage());
        }
    }

    protected abstract T streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException, DelugeHttpException;

    protected long validateContentLength(HttpEntity entity) throws DelugeHttpException {
        /**
         * If there is no content-length, entity.getContentLength() should return -1, and not 0
         *
         */
        long contentLength = entity.getContentLength();
        LOGGER.log(Level.SEVERE, "DelugeHttp header content length {0}", contentLength);
        // A declared length of 6,000,000 exceeds 5,242,880 and is rejected; an undeclared length
        // (-1) is only logged and returned, so the caller can still stream the body.
        if (contentLength > (LIMIT)) {
            // Limit the max size of the response
            throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.CONTENT_LENGHT_EXCEEDED);
        } else if (contentLength < 0) {
            LOGGER.log(Level.SEVERE, "DelugeHttp header content length is less than 0");
        }
        return contentLength;
    }

    

    /**
     * For example "application/vnd.api+json; charset=utf-8" is cut to "application/vnd.api+json",
     * its primary type is not "text", its subtype resolves to "json", so it is readable;
     * "image/png" is not.
     */
    public static boolean isReadableContent(String headerContentType) {
        if(headerContentType == null) {
            return false;
        }
        headerContentType = headerContentType.toLowerCase().split(";")[0];
        String contentType = getPrimaryContentType(headerContentType);
        if(contentType.equals("text")) {
            return true;
        }
        // A value with no '/' (for example "foo") is used whole as its own subtype.
        String contentSubType = getSubContentType(headerContentType);
        if(contentSubType.startsWith("json") || 
                contentSubType.startsWith("xml") || 
                contentSubType.contains("ecmascript") ||
                contentSubType.contains("javascript")
                ) {
            return true;
        }
        return false;
    }
    
    public static String getPrimaryContentType(String contentType) {
        return contentType.split("/")[0];
    }

    public static String getSubContentType(String contentType) {
        String[] typeParts = contentType.split("/");
        // Only the segment after the first '+' is kept, so "ld+json" gives "json", "svg+xml" gives
        // "xml", and "a+b+c" gives "b".
        String subType = typeParts.length > 1 ? typeParts[1] : typeParts[0];
        return subType.split("\\+").length > 1 ? subType.split("\\+")[1] : subType.split("\\+")[0];
    }

    /**
     * Tries three sources in turn: the Content-Disposition filename, then the last URL segment
     * when the whole URL matches FileUtil.fileExtnPtrn, then the current milliseconds with the
     * content subtype as extension.
     */
    public static String getFileName(String urlString, String contentType, String contentDisposition, String charsetName) {
        String fileName = null;
        if(contentDisposition != null && contentDisposition.split(";").length > 1 ) {
            // The first segment naming a filename parameter is read, otherwise the second one.
            String fileDeclaration = contentDisposition.split(";")[1];
            for(String part : contentDisposition.split(";")) {
                if(part.trim().toLowerCase().startsWith("filename")) {
                    fileDeclaration = part;
                    break;
                }
            }
            // Content-Disposition: attachment; filename="exm ple.txt" 
            fileName = fileDeclaration.substring(fileDeclaration.indexOf("=")+1).trim();
            try {
                fileName = URLDecoder.decode(fileName, charsetName);
            } catch(UnsupportedEncodingException | IllegalArgumentException e){
                LOGGER.log(Level.SEVERE, "::File Name Decode");
            }
            // Handles the extended form too: "filename*=UTF-8''a%20b.txt" yields
            // "UTF-8''a%20b.txt", decodes to "UTF-8''a b.txt" and is stripped to "a b.txt"; if
            // decoding failed, the raw value is still stripped, and an empty result falls through
            // to the URL rule.
            fileName = fileName.replaceAll("'|\"|UTF-8|%","");
            fileName = fileName.trim();
            if (!fileName.equals("")) {
                return fileName;
            }
        }
        // matches() requires the pattern to cover the entire URL string, not just its end.
        if(FileUtil.fileExtnPtrn.matcher(urlString).matches()) {
            fileName = urlString.substring(urlString.lastIndexOf("/")+1);
            try {
                fileName = URLDecoder.decode(fileName, charsetName);
            } catch(UnsupportedEncodingException e){
                LOGGER.log(Level.SEVERE, "::File Name Decode");
            }
            return fileName;
        }
        // For example "application/pdf; q=1" gives "<millis>.pdf"; with a null content type the
        // name is the bare millisecond count.
        fileName = System.currentTimeMillis()+"";
        if(contentType!=null) {
            String contentTypeDeclaration = contentType.toLowerCase().split(";")[0];
            contentType = getSubContentType(contentTypeDeclaration);
            fileName = fileName+"."+contentType;
        }
        return fileName;
    }
    
     /**
      * Building a JSONObject or JSONArray acts as the validity check before conversion; an object
      * string becomes a map, an array string becomes a list, and anything else, including a
      * non-String body, is returned unchanged.
      */
     public Object getFormattedResponse() {
        Object formattedResponse = body;
        if(body instanceof String) {
            String responseString = (String) formattedResponse;
            try {
                JSONObject responeJSONObj = new JSONObject(responseString); // No need to parse while check
                LOGGER.log(Level.INFO, "::: {0}", responeJSONObj);
                formattedResponse = FunctionsUtil.tomap(responseString,true);
                return formattedResponse;
            } catch(Exception e) {
                try {
                    JSONArray responseJSONArr = new JSONArray(responseString);
                    LOGGER.log(Level.INFO, "::: {0}", responseJSONArr);
                    formattedResponse = FunctionsUtil.tolist(responseString);
                    return formattedResponse;
                } catch(Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception while converting response string to map");
                    return formattedResponse;
                }
            }
        }else {
            return formattedResponse;
        }
    }
     
     /**
      * The check runs before the counter is updated: a previous total of 499 MB plus 2 MB gives
      * 501 MB, which exceeds 500 MB and triggers ErrorConstants.fileError. When contentDownloaded
      * is null, nothing is tracked.
      */
     public static void updateContentDownloaded(Integer newContentSize) {
        if(  DoHttpResponse.contentDownloaded != null ){
            Integer previousContentSize = DoHttpResponse.contentDownloaded.get();
            if(previousContentSize + newContentSize > CUMULATIVE_DOWNLOAD_LIMIT) {
                ErrorConstants.fileError(101, "invokeResponselimit", "invokeResponselimitMsg", new String [] {(CUMULATIVE_DOWNLOAD_LIMIT/(1024 * 1024))+""},-1);
            }
            DoHttpResponse.contentDownloaded.set(previousContentSize + newContentSize);
        }
    }
     
}
