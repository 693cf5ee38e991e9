/*
 * Turns an Apache HttpClient response into a status code, a header map with lowercase keys, a
 * status line and a body. The body is either a File or text, parsed into a map or list when it is
 * JSON. getInstance is the entry point: the private constructor chooses file or text from the
 * requested response type or the content type, picks a charset, reads the stream under a size
 * limit and closes it. Static configuration read once at class load can turn on a per-thread count
 * of downloaded bytes and set a maximum size checked by printContentLength.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.file.FileUtil;
import com.zoho.deluge.file.LimitedStreamReader;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoHttpResponse {

    private int statusCode;
    private Object body;
    private Map headers;
    /**
     * Set only when a body stream exists and stays 0 otherwise; HttpEntity reports a negative
     * length when it is unknown.
     */
    private long contentLength;
    private String statusLine;


    private static final Logger LOGGER = Logger.getLogger(DoHttpRequest.class.getName());

    private static final String CONTENT_ENCODING = "content-encoding";
    private static final String CONTENT_DISPOSITION = "content-disposition";
    private static final String CONTENT_TYPE = "content-type";
    private static final String CONTENT_LENGTH_LOG_FIELD = "_c_contentLength";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final Integer CONTENT_LENGTH_LIMIT = 5 * 1024 * 1024;
    /**
     * Stays null unless com.zoho.dre.content.length.max is configured.
     */
    public static Integer contentLengthLimitMax = null;
    private static final Long MB = 1024L * 1024L;
    /**
     * Created only when the stats property is exactly "true"; otherwise the update, get and reset
     * methods do nothing or return null.
     */
    private static ThreadLocal<Integer> contentDownloaded = null;

    static {
        // Runs once per class load; a non-numeric max-length property makes Integer.parseInt throw
        // and the class fails to initialize.
        ConnectionInterface connectionInterface = ClientServiceFactory.getInstance().getConnectionMeta();
        if ("true".equals(connectionInterface.getConfigurationProperty("com.zoho.dre.http.stats.content.downloaded"))) {
            contentDownloaded = ThreadLocal.withInitial(() -> 0);
        }
        String contentLengthLimitMaxtemp = connectionInterface.getConfigurationProperty("com.zoho.dre.content.length.max");
        if (contentLengthLimitMaxtemp != null) {
            contentLengthLimitMax = Integer.parseInt(contentLengthLimitMaxtemp);
        }
    }
    private DoHttpResponse(String url, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName, int contentLengthLimit) throws IOException {
        Long startMillies = System.currentTimeMillis();

        Object finalRespone = null;
        // Keys are lowercased, so the lowercase CONTENT_* constants match any header casing.
        Map<String, String> responseHeaderMap = getResponseHeadersMap(response); // Headers map

        // Body as stream
        HttpEntity entity = response.getEntity();
        // A response without an entity skips all reading and gets an empty-string body.
        InputStream inputStream = entity != null ? entity.getContent() : null;

        if(inputStream != null) {

            // Setting content-length
            contentLength = entity.getContentLength();

            // content-length limit check
            if (contentLength > contentLengthLimit) {
                // Exceeding the limit is only logged here; the limit is then passed on to File or
                // LimitedStreamReader below.
                LOGGER.log(Level.SEVERE, "content length exceeded {0}", contentLength);
            }
            // The value is compared case-insensitively. GZIPInputStream reads the gzip header at
            // construction, so a body that is not really gzip throws IOException here.
            boolean isGzip = responseHeaderMap.containsKey(CONTENT_ENCODING) ? responseHeaderMap.get(CONTENT_ENCODING).toLowerCase().equals("gzip") : false;
            inputStream = isGzip ? new GZIPInputStream(inputStream) : inputStream;
            // The finally block closes the possibly wrapped stream on every path, including failed
            // reads.
            try {
            String contentDisposition = responseHeaderMap.get(CONTENT_DISPOSITION);
            String contentTypeHeaderValue = responseHeaderMap.get(CONTENT_TYPE);

            // A caller-supplied charset wins; otherwise the entity's Content-Type charset is used,
            // else the platform default. So "text/html; charset=ISO-8859-1" decodes as ISO-8859-1.
            if (charsetName == null) {
                Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
                charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
            }

            // DEFAULT decides from the headers; any other response type gives a file only when it
            // is FILE, and text otherwise.
            boolean isFileResponse = responseType.equals(DoHttpRequest.ResponseType.DEFAULT) ? isFileResponse(contentTypeHeaderValue, contentDisposition) : responseType.equals(DoHttpRequest.ResponseType.FILE);

            if (isFileResponse) {
                LOGGER.log(Level.INFO, "Getting FILE response");
                String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
                LOGGER.log(Level.INFO, "FILE NAME {0}", fileName);

                File responseFile = new File(fileName, inputStream, contentLengthLimit);
                printContentLengthLogger(responseFile.getSize());
                LOGGER.log(Level.INFO, "FILE Object created");

                if (contentTypeHeaderValue != null) {
                    responseFile.setFormat(contentTypeHeaderValue);
                }
                if (contentDisposition != null) {
                    responseFile.setContentDisposition(contentDisposition);
                }
                finalRespone = responseFile;

            } else {
                //setting max limit of 50 mb
                if (contentLengthLimit > (50 * 1024 * 1024)) {
                    contentLengthLimit = 50 * 1024 * 1024;
                }

                LimitedStreamReader in = new LimitedStreamReader(inputStream, contentLengthLimit, true);
                String responseString = IOUtils.toString(in, charsetName).trim();//Multi byte conversion also taken care
                // This passes a character count, not a byte count, to the size logger.
                printContentLengthLogger(responseString.length());
                // A JSON object becomes a map, a JSON array becomes a list, and anything else
                // stays the trimmed string.
                finalRespone = getResponseContent(responseString);

                LOGGER.log(Level.SEVERE," BuiltInUtil ---- after response conversion of executing invokeURL function::{0}", new Object[]{System.currentTimeMillis()});
            }
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } else {
            finalRespone = "";
        }
        body = finalRespone;
        headers = responseHeaderMap;
        // These fields are set only after the body is handled, so a read failure above leaves no
        // instance at all.
        statusLine = response.getStatusLine().toString();
        statusCode = response.getStatusLine().getStatusCode();
        LOGGER.log(Level.WARNING, "::::After invokeUrl response conversion::: {0}", (System.currentTimeMillis() - startMillies));
        if (statusCode == 200) {
            LOGGER.log(Level.SEVERE, "Response Code 200:::");
        } else {
            LOGGER.log(Level.SEVERE, "statuscode timestamp url contentlength::{0}::{1}::{2}::{3}", new Object[]{statusCode, System.currentTimeMillis(), url, contentLength});
        }
    }

    public static DoHttpResponse getInstance(String url, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName, int contentLengthLimit) throws IOException {
        // For ResponseType NULL this returns null without reading the response; every other type
        // reads the body eagerly in the constructor.
        return DoHttpRequest.ResponseType.NULL.equals(responseType) ? null : new DoHttpResponse(url, response, responseType, charsetName, contentLengthLimit);
    }


    /**
     * Tries three sources in order: the Content-Disposition filename, the last URL path segment
     * when FileUtil.fileExtnPtrn matches the whole URL, and finally a millisecond timestamp with
     * an extension taken from the content type.
     */
    private String getFileName(String urlString, String contentType, String contentDisposition, String charsetName) {
        String fileName = null;
        // For example, attachment; filename="a%20b.pdf" splits into two parts; the second starts
        // with filename, and the text after "=" is "\"a%20b.pdf\"".
        if (contentDisposition != null && contentDisposition.split(";").length > 1) {
            String fileDeclaration = contentDisposition.split(";")[1];
            // If no part starts with filename, the second segment is used as it is.
            for (String part : contentDisposition.split(";")) {
                if (part.trim().toLowerCase().startsWith("filename")) {
                    fileDeclaration = part;
                    break;
                }
            }
            fileName = fileDeclaration.substring(fileDeclaration.indexOf("=") + 1).trim();
            try {
                fileName = URLDecoder.decode(fileName, charsetName);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                LOGGER.log(Level.SEVERE, "::File Name Decode");
            }
            // Strips quotes, whitespace, literal "UTF-8" and "%". For example,
            // filename*=UTF-8''a%20b.pdf decodes to UTF-8''a b.pdf and ends as ab.pdf.
            fileName = fileName.replaceAll("'|\"|UTF-8|\\s+|%", "");
            fileName = fileName.trim();
            // A name that is empty after stripping falls through to the URL and timestamp rules.
            if (!fileName.equals("")) {
                return fileName;
            }
        }
        if (FileUtil.fileExtnPtrn.matcher(urlString).matches()) {
            String[] urlName = urlString.split("/");
            fileName = urlName[urlName.length - 1];
            try {
                fileName = URLDecoder.decode(fileName, charsetName);
            } catch (UnsupportedEncodingException e) {
                LOGGER.log(Level.SEVERE, "::File Name Decode");
            }
            return fileName;
        }
        // "application/pdf; charset=x" gives "<millis>.pdf"; with no content type the name has no
        // extension.
        fileName = "" + System.currentTimeMillis();
        if (contentType != null) {
            String contentTypeDeclaration = contentType.split(";")[0];
            contentType = contentTypeDeclaration.substring(contentTypeDeclaration.indexOf("/") + 1);
            fileName = fileName + "." + contentType;
        }
        return fileName;
    }

    /**
     * A null content type gives false whatever the disposition says; the disposition only triggers
     * a log line.
     */
    private boolean isFileResponse(String contentTypeHeaderValue, String contentDisposition) {
        boolean isFileResponse = false;
        if (contentTypeHeaderValue != null) {
            // Parameters after ";" are dropped and the value is lowercased, so "Application/PDF;
            // q=1" is checked as "application/pdf".
            String contentType = contentTypeHeaderValue != null ? contentTypeHeaderValue.toLowerCase().split(";")[0] : null;
            isFileResponse = isFileContentType(contentType);
            if (!isFileResponse) {
                // A type not recognised as text is treated as a file, so video/mp4 is a file
                // unless FileUtil.STRINGRESP_CONTENTTYPE lists it.
                isFileResponse = !isStringResponse(contentType);
            }
        } else {
            LOGGER.log(Level.SEVERE, "--check for file content disposition--");
        }
        return isFileResponse;
    }

    private boolean isStringResponse(String contentType) {
        // Text if the list holds the type, it starts with "text", or it contains "plain/text".
        return (FileUtil.STRINGRESP_CONTENTTYPE.contains(contentType) || contentType.startsWith("text") || contentType.contains("plain/text"));
    }

    /**
     * True for any image main type, or for a subtype containing zip, pdf, msword or x-msdownload.
     * Since "gzip" contains "zip", application/gzip counts as a file too.
     */
    private boolean isFileContentType(String contentTypeDeclaration) {
        if (contentTypeDeclaration != null) {
            String[] contentTypeValue = contentTypeDeclaration.split("/");
            String mainType = contentTypeValue[0].toLowerCase(); //Main type
            if (mainType.toLowerCase().startsWith("image")) {
                return true;
            }
            if (contentTypeValue.length > 1) {
                String subType = contentTypeValue[1].toLowerCase(); //sub type
                if (subType.contains("zip") || subType.contains("pdf") || subType.contains("msword") || subType.contains("x-msdownload")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When a header name repeats, the later value overwrites the earlier one under the same
     * lowercase key.
     */
    private Map<String, String> getResponseHeadersMap(CloseableHttpResponse response) {
        Header[] responseHdrs = response.getAllHeaders();
        Map<String, String> responseHeaderMap = new HashMap<>();
        for (Header header : responseHdrs) {
            responseHeaderMap.put(header.getName().toLowerCase(), header.getValue());
        }// headers
        return responseHeaderMap;
    }

    /**
     * Measures the body in bytes, using the charset's encoding for a String or the byte array for
     * a File, and adds that to the thread's running total.
     */
    private void printContentLength(Object response, String charSet) {
        LOGGER.log(Level.SEVERE, "----printContentLength start----{0}", System.currentTimeMillis());
        try {
            int byteLength = 0;
            if (response != null) {
                if (response instanceof String) {
                    byteLength = ((String) response).getBytes(charSet).length;//Multi byte conversion
                } else if (response instanceof File) {
                    byteLength = ((File) response).getContentByteArray().length;
                }
                updateContentDownloaded(byteLength);
                // Only bodies over 1,000,000 bytes are checked against contentLengthLimitMax and
                // logged.
                if (byteLength > (1000 * 1000)) {
                    if (contentLengthLimitMax != null && byteLength > contentLengthLimitMax) {
                        ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg", convertBytesToMegaBytes(contentLengthLimitMax), -1);
                    }
                    // The custom log field is present only for the next log line and is removed
                    // right after it.
                    ClientServiceFactory.getInstance().addCustomLogs(CONTENT_LENGTH_LOG_FIELD, byteLength);
                    LOGGER.log(Level.SEVERE, "------Response content-length in bytes------{0}", byteLength);
                    ClientServiceFactory.getInstance().removeCustomLogs(CONTENT_LENGTH_LOG_FIELD);
                }
            }
        } catch (ExecutionException e) {
            // ExecutionException is rethrown so a limit error reaches the caller; any other
            // failure is only logged.
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error occured while - printContentLength {0}", e.getMessage());
        }
        LOGGER.log(Level.SEVERE, "----printContentLength end----{0}-----{1}", new Object[]{System.currentTimeMillis(), getContentDownloaded()});
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getBody() {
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

    /**
     * Like getResponseContent, but it uses the two-argument tomap and works on the stored body. A
     * non-string body, such as a File, or text that is neither a JSON object nor an array, is
     * returned unchanged.
     */
    public Object getFormattedResponse() {
        Object formattedResponse = body;
        if(body instanceof String){
            String responseString = (String)formattedResponse;
            try {
                JSONObject responeJSONObj = new JSONObject(responseString);
                LOGGER.log(Level.INFO,"::: {0}",responeJSONObj);
                return FunctionsUtil.tomap(responseString,true);
            } catch (Exception e) {
                try {
                    JSONArray responseJSONArr = new JSONArray(responseString);
                    LOGGER.log(Level.INFO,"::: {0}",responseJSONArr);
                    return FunctionsUtil.tolist(responseString);
                }catch (Exception ex){
                    LOGGER.log(Level.SEVERE,"Exception while converting response string to map");
                }
            }
        }
        return formattedResponse;
    }

    public static void updateContentDownloaded(Integer newContentSize) {
        // Does nothing when counting is disabled; otherwise it adds to this thread's own total
        // only.
        if (contentDownloaded != null) {
            Integer previousContentSize = contentDownloaded.get();
            contentDownloaded.set(previousContentSize + newContentSize);
        }
    }

    public static Integer getContentDownloaded() {
        if (contentDownloaded != null) {
            return contentDownloaded.get();
        }
        return null;
    }

    public static void resetContentDownloaded() {
        if (contentDownloaded != null) {
            // After remove, the next get returns 0 again through withInitial; without this, pooled
            // threads would carry totals across requests.
            contentDownloaded.remove();
        }
    }

    public static String[] convertBytesToMegaBytes(long bytes) {
        // Integer division truncates: 5,767,168 bytes (5.5 MiB) becomes "5". The one-element array
        // serves as message arguments.
        bytes = bytes / MB;
        String contentLength = String.valueOf(bytes);
        return new String[] {contentLength};
    }

    /**
     * The bands overlap rather than excluding each other. 12 MiB logs both the >10MB and >5MB
     * lines, and exactly 5,242,880 logs both the >5MB and <5MB lines. Sizes print truncated to
     * whole MiB, and 1 MiB or less logs nothing.
     */
    private static void printContentLengthLogger(int length)
    {
        try {
            if(length>=20971520){
                LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  > 20MB :::::Size ={0}",length/(1024 * 1024));

            }
            if(length>=10485760){
                LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  > 10MB :::::Size ={0}",length/(1024 * 1024));

            }
            if(length>=5242880){
                LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  > 5MB :::::Size ={0}",length/(1024 * 1024));

            }
            if( length <= 5242880 && length>1048576){
                LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  < 5MB :::::Size ={0}",length/(1024 * 1024));

            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE," :::::Error on getting length::");
        }
    }

    public  static Object getResponseContent(String responseString) {
        try {
            // org.json parsing only decides the shape. If FunctionsUtil.tomap then throws, the
            // array attempt runs next, and the raw string is the final fallback.
            new JSONObject(responseString);
            return FunctionsUtil.tomap(responseString);
        }
        catch (Exception e) {
            try {
                new JSONArray(responseString);
                return FunctionsUtil.tolist(responseString);
            } catch (Exception ex) {
                return responseString;
            }
        }
    }
}
