/*
 * Wraps an Apache HttpClient response as a status code, a status line, a lower-cased header map
 * and a body. The body is a File, a parsed map or list, a plain string, or fixed placeholder text.
 * getInstance picks the path from the response type: NULL yields no object, NONE keeps only
 * headers and status, and every other type reads the entity. The reading path unwraps gzip,
 * settles a charset, decides between file and text, and hands the caller's byte limit to File or
 * LimitedStreamReader. Each read body's byte size is added to a per-thread running total that
 * updateContentDownloaded checks against a 500 MB cap unless the current scope ID is exempt, and
 * resetContentDownloaded clears it.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.file.FileUtil;
import com.zoho.deluge.file.LimitedStreamReader;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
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

public class DoHttpResponse{

    private int statusCode;
    private Object body;
    private Map headers;
    /**
     * Keeps 0 on the NONE path and when there is no entity stream, and takes HttpEntity's negative
     * value when the length is not declared.
     */
    private long contentLength;
    private String statusLine;

    private static final Logger LOGGER = Logger.getLogger(DoHttpRequest.class.getName());
    private static final String CONTENT_ENCODING = "content-encoding";
    private static final String CONTENT_DISPOSITION = "content-disposition";
    private static final String CONTENT_TYPE = "content-type";
    private static final String CONTENT_LENGTH_LOG_FIELD = "_c_contentLength";
    /**
     * 500*1024*1024 = 524,288,000, which still fits in an int, and is compared with the per-thread
     * sum in updateContentDownloaded.
     */
    private static final int CUMULATIVE_DOWNLOAD_LIMIT = 500*1024*1024;  // 500MB
    public static final Integer CONTENT_LENGTH_LIMIT = 5 * 1024 * 1024; // 5MB
    /**
     * Set once in the static block from configuration; null skips the ceiling check in
     * printContentLength, and a non-numeric value makes parseInt throw during class
     * initialization.
     */
    public static Integer contentLengthLimitMax = null;
    private static final Long MB = Long.valueOf(1024*1024);

	/**
	 * Public and non-final, so the static helpers check it for null; withInitial makes each thread
	 * start at 0.
	 */
	public static ThreadLocal<Integer> contentDownloaded = null;

    /**
     * For these scope IDs the cumulative cap is not checked, though their bytes are still added to
     * the total.
     */
    public static final HashSet<String> CUMULATIVE_DOWNLOAD_LIMIT_RESTRICTION_ESCAPE_SCOPEIDS = new HashSet<>(Arrays.asList("680369183", "712414343"));

	static {
        // ClientServiceFactory must already supply connection meta when this class is first
        // loaded, or class initialization fails.
        ConnectionInterface connectionInterface = ClientServiceFactory.getInstance().getConnectionMeta();

		contentDownloaded = ThreadLocal.withInitial(() -> 0);

        String contentLengthLimitMaxTemp = connectionInterface.getConfigurationProperty("com.zoho.dre.content.length.max");
        if(contentLengthLimitMaxTemp != null){
            contentLengthLimitMax = Integer.parseInt(contentLengthLimitMaxTemp);
        }
    }
     
    /**
     * Headers-only path: a null response leaves every field at its default, and the entity is
     * never read, so contentLength stays 0.
     */
    private DoHttpResponse(CloseableHttpResponse response){
        if(response == null){
            return;
        }
	    Map<String, String> responseHeaderMap = getResponseHeadersMap(response);
	    this.body = "The response body is empty because you have set the preferred response format to 'NONE'.";
        this.headers = responseHeaderMap;
        this.statusLine = response.getStatusLine().toString();
        this.statusCode = response.getStatusLine().getStatusCode();
	    if(statusCode ==200){
	    	LOGGER.log(Level.SEVERE, "Response Code 200:::");
	    } else {
	    	LOGGER.log(Level.SEVERE, "statuscode timestamp url contentlength::{0}::{1}::{2}", new Object[] {statusCode, System.currentTimeMillis(), contentLength});
	    }
    } 

    private DoHttpResponse(String url, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName, int contentLengthLimit, boolean isInvokeUrlReq, WebhookLogger webhookLogger) throws IOException {
		try{
			
			Long startMillis = System.currentTimeMillis();
	        Object finalResponse = null;

	        Map<String, String> responseHeaderMap = getResponseHeadersMap(response);

            HttpEntity entity = response.getEntity();
            InputStream inputStream = null;
			if(entity != null) {
				inputStream = entity.getContent();
			}
            if(inputStream != null) {
	        	contentLength = entity.getContentLength();
	        	// An oversized declared length is only logged here; the limit itself is passed on
	        	// to the File or LimitedStreamReader that reads the stream.
	        	if(contentLength > contentLengthLimit){
						   LOGGER.log(Level.SEVERE, "content length exceeded {0}", contentLength);
	        	}
	        	// Header keys were lower-cased by getResponseHeadersMap, so the lowercase constant
	        	// matches any casing; only a value equal to "gzip" (any case) is unwrapped, and
	        	// other encodings pass through as is.
	        	boolean isGzip = responseHeaderMap.containsKey(CONTENT_ENCODING) ? responseHeaderMap.get(CONTENT_ENCODING).toLowerCase().equals("gzip"): false;
	        	inputStream = isGzip ? new GZIPInputStream(inputStream) : inputStream;
	        	// The finally block closes the stream, gzip-wrapped or not, whether reading
	        	// succeeds or throws.
	        	try {
	        	String contentDisposition = responseHeaderMap.get(CONTENT_DISPOSITION);
				String contentTypeHeaderValue = responseHeaderMap.get(CONTENT_TYPE);

				// A caller-given charset wins; otherwise "text/html; charset=ISO-8859-1" gives
				// ISO-8859-1, while a type without a charset or no content type gives the JVM
				// default.
				if(charsetName == null){
					Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
					charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
				}

				// DEFAULT sniffs the headers, FILE forces a file body, and any other type forces
				// the text path.
				boolean isFileResponse = responseType.equals(DoHttpRequest.ResponseType.DEFAULT) ? isFileResponse(contentTypeHeaderValue, contentDisposition) 
				: responseType.equals(DoHttpRequest.ResponseType.FILE);
				if(isFileResponse){
					LOGGER.log(Level.INFO, "Getting FILE response");
		        	String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
					LOGGER.log(Level.INFO, "FILE NAME {0}",fileName);
					File responseFile = new File(fileName, inputStream, contentLengthLimit);
					responseFile.setIsInvokeUrlRes(isInvokeUrlReq);
					// Can throw ExecutionException when a size limit is passed, which the outer
					// catch records and rethrows.
					printContentLength(responseFile, null);
					printContentLengthLogger(responseFile.getSize() ,isInvokeUrlReq);
					LOGGER.log(Level.INFO, "FILE Object created");
					if(contentTypeHeaderValue != null){
	        			responseFile.setFormat(contentTypeHeaderValue);
	        		}
	        		if(contentDisposition != null){
	    				responseFile.setContentDisposition(contentDisposition);
	        		}
					finalResponse = responseFile;
				}
				else{
					// For example, a 100 MB limit becomes 52,428,800 bytes here, while a 2 MB
					// limit is left unchanged.
					if(contentLengthLimit > 50 * 1024 * 1024){ /* string responses are capped at 50 MB */
						contentLengthLimit = 50 * 1024 * 1024;
					}
					LimitedStreamReader reader = new LimitedStreamReader(inputStream, contentLengthLimit, true);
					// The text is trimmed before it is measured and before JSON detection, so
					// surrounding whitespace counts toward neither.
					String responseString = IOUtils.toString(reader, charsetName).trim();
					printContentLength(responseString, charsetName);
					printContentLengthLogger(responseString.length(),isInvokeUrlReq);
					finalResponse = getResponseContent(responseString, isInvokeUrlReq);
					LOGGER.log(Level.SEVERE," BuiltInUtil ---- after response conversion of executing invokeURL function::{0}",System.currentTimeMillis());
				}
				} finally {
					IOUtils.closeQuietly(inputStream);
				}
			}
			else {
				// A response with no entity or no content stream gets an empty-string body.
				finalResponse = "";
			}
			this.body = finalResponse;
			this.headers = responseHeaderMap;
			this.statusLine = response.getStatusLine().toString();
			this.statusCode = response.getStatusLine().getStatusCode();
			if(webhookLogger != null) {
				webhookLogger.setUrl(url);
				webhookLogger.setResponseHeaderMap(responseHeaderMap);
			}
			LOGGER.log(Level.WARNING, "::::After invokeUrl response conversion::: {0}", (System.currentTimeMillis() - startMillis));
			if(contentLength > 5 * 1024 * 1024){
				LOGGER.log(Level.SEVERE,"DoHttpResponse:::content length exceeded 5 MB :::{0}",contentLength);
			}
			if(statusCode ==200) {
				LOGGER.log(Level.SEVERE, "Response Code 200:::");
			}
			else {
				LOGGER.log(Level.SEVERE, "statuscode timestamp url contentlength::{0}::{1}::{2}", new Object[] {statusCode, System.currentTimeMillis(), contentLength});
			}
		} catch(ExecutionException e) {
			if(webhookLogger != null && webhookLogger.getValue() == null){
				webhookLogger.setValue(e.getMessage());
			}
			LOGGER.log(Level.SEVERE,"Exception captured while http response :::: {0}",new String[]{e.getMessage()});
			throw e;
		}
    }
    
    /**
     * The NULL type returns null, so callers must check for it before use.
     */
    public static DoHttpResponse getInstance(String url, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName, int contentLengthLimit, boolean isInvokeUrlReq, WebhookLogger webhookLogger) throws IOException{
		return DoHttpRequest.ResponseType.NULL.equals(responseType) ? null : DoHttpRequest.ResponseType.NONE.equals(responseType) ? new DoHttpResponse(response) : 
				new DoHttpResponse(url, response, responseType, charsetName, contentLengthLimit, isInvokeUrlReq, webhookLogger);
	}

	/**
	 * Name order: the Content-Disposition segment naming a filename (else the second segment),
	 * then the URL's last path segment if it matches FileUtil.fileExtnPtrn, then a timestamp. For
	 * example, "attachment; filename*=UTF-8''na%20me.txt" becomes "name.txt" after decoding and
	 * stripping.
	 */
	private String getFileName(String urlString, String contentType, String contentDisposition, String charsetName){
		String fileName = null;
		if(contentDisposition != null && contentDisposition.split(";").length > 1){
			// Falls back to the second segment when no segment starts with "filename".
			String fileDeclaration = contentDisposition.split(";")[1];
			for(String part : contentDisposition.split(";")){
				if(part.trim().toLowerCase().startsWith("filename")){
					fileDeclaration = part;
					break;
				}
			}
			// Without an '=' indexOf gives -1, so the whole segment is kept.
			fileName = fileDeclaration.substring(fileDeclaration.indexOf("=")+1).trim();
			try{
				// URLDecoder also turns '+' into a space, which the next step then strips.
				fileName = URLDecoder.decode(fileName, charsetName);
			}
			catch(UnsupportedEncodingException | IllegalArgumentException e){
				LOGGER.log(Level.SEVERE,"::File Name Decode");
			}
			// Removes quotes, the literal "UTF-8", all whitespace and '%', so filename="my
			// report.pdf" becomes myreport.pdf.
			fileName = fileName.replaceAll("'|\"|UTF-8|\\s+|%", "");
			fileName = fileName.trim();
			// A name that strips to nothing falls through to the URL rule.
			if(!fileName.equals("")){
				return fileName;
			}
		}
		if(FileUtil.fileExtnPtrn.matcher(urlString).matches()){
			String[] urlName = urlString.split("/");
			fileName = urlName[urlName.length - 1];
			try{
				fileName = URLDecoder.decode(fileName, charsetName);
			}
			catch(UnsupportedEncodingException e){
				LOGGER.log(Level.SEVERE,"::File Name Decode");
			}
			return fileName;
		}
		// Last resort: the millisecond clock plus the content subtype, so "application/pdf;
		// charset=x" yields the millisecond count followed by ".pdf".
		fileName = ""+ System.currentTimeMillis();
		if(contentType != null){
			String contentTypeDeclaration = contentType.split(";")[0];
			contentType = contentTypeDeclaration.substring(contentTypeDeclaration.indexOf("/")+1);
			fileName = fileName + "." + contentType;
		}
		return fileName;

	}

    /**
     * A missing content type always means text, even if Content-Disposition is present; image/png
     * counts as a file, text/csv counts as text, and any type neither listed in
     * FileUtil.STRINGRESP_CONTENTTYPE nor starting with "text" counts as a file.
     */
    private boolean isFileResponse(String contentTypeHeaderValue, String contentDisposition) {
    	boolean isFileResponse = false;
		if(contentTypeHeaderValue != null){

			// Lower-casing and dropping parameters turn "Text/HTML; charset=utf-8" into
			// "text/html".
			String contentType = contentTypeHeaderValue != null ? contentTypeHeaderValue.toLowerCase().split(";")[0] : null;
			
			isFileResponse = isFileContentType(contentType);
			if(!isFileResponse){
				isFileResponse = !isStringResponse(contentType);
			}
		}
		else{
			LOGGER.log(Level.SEVERE, "--check for file content disposition--");
		}
        return isFileResponse;
    }

    /**
     * Matches by exact membership in the set, by a "text" prefix, or by the substring
     * "plain/text".
     */
    private boolean isStringResponse(String contentType) {
    	return FileUtil.STRINGRESP_CONTENTTYPE.contains(contentType) || contentType.startsWith("text") || contentType.contains("plain/text") ;
    }

    /**
     * True for any image main type or a subtype containing zip, pdf, msword or x-msdownload, so
     * "application/x-zip-compressed" is a file.
     */
    private boolean isFileContentType(String contentTypeDeclaration) {
    	if (contentTypeDeclaration != null) {
			String[] contentTypeValue = contentTypeDeclaration.split("/");
			String mainType = contentTypeValue[0].toLowerCase();
			if(mainType.toLowerCase().startsWith("image")) {
				return true;				
			} 
			else if(contentTypeValue.length > 1) {
				String subType = contentTypeValue[1].toLowerCase();
				if (subType.contains("zip") || subType.contains("pdf") || subType.contains("msword") || subType.contains("x-msdownload")) {
					return true;
				}
			}
		}
    	return false;
	}

    /**
     * Names are lower-cased so lookups with the lowercase constants match any casing; repeated
     * headers such as several Set-Cookie lines keep only the last value.
     */
    private Map<String, String> getResponseHeadersMap(CloseableHttpResponse response) {

        Header[] responseHdrs = response.getAllHeaders();

        Map<String, String> responseHeaderMap = new HashMap<>();

        for(Header header : responseHdrs){
            responseHeaderMap.put(header.getName().toLowerCase(), header.getValue());
        }
        return responseHeaderMap;
    }
	/**
	 * Method to calculate the content download for each thread
	 * @param content
	 */
	private void printContentLength(Object content, String charsetName){
		LOGGER.log(Level.SEVERE, "----printContentLength start----{0}", System.currentTimeMillis());
        try{
			// A content type other than String or File counts as 0 bytes but still goes through
			// updateContentDownloaded.
			int byteLength = 0;
			if(null != content){
				if (content instanceof String) {
					byteLength = ((String) content).getBytes(charsetName).length;
				} 
				else if (content instanceof File) {
					byteLength = ((File) content).getContentByteArray().length;
				}
				updateContentDownloaded(byteLength);
				// Only bodies over 1,000,000 bytes are checked against contentLengthLimitMax and
				// tagged in custom logs.
				if(byteLength > 1000000) {
					if(contentLengthLimitMax != null && byteLength > contentLengthLimitMax){
						// The ceiling is shown in whole megabytes, so 10,485,760 becomes "10".
						ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg", convertBytesToMegaBytes(contentLengthLimitMax), -1);
					}
					// The field is added just for the next log line and removed straight after it.
					ClientServiceFactory.getInstance().addCustomLogs(CONTENT_LENGTH_LOG_FIELD, byteLength);
					LOGGER.log(Level.SEVERE, "------Response content-length in bytes------{0}", byteLength);
					ClientServiceFactory.getInstance().removeCustomLogs(CONTENT_LENGTH_LOG_FIELD);
				}
			}
		}
		catch(ExecutionException e){
			throw e;
		}
        catch(Exception e){
            LOGGER.log(Level.SEVERE, "Error occured while - printContentLength {0}", e.getMessage());
        }
		LOGGER.log(Level.SEVERE, "----printContentLength end----{0}-----{1}", new Object[] {System.currentTimeMillis(), getContentDownloaded()});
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
     * Body is a String: tried as a JSON object, then as a JSON array, and otherwise returned
     * unchanged; File, map and list bodies are returned as they are.
     */
    public Object getFormattedResponse(){
    	Object formattedResponse = body;
		if (body instanceof String) {
			String responseString = (String)formattedResponse;
			try{
				JSONObject responseJsonObj = new JSONObject(responseString);
				LOGGER.log(Level.INFO, "::: {0}", responseJsonObj);
				return FunctionsUtil.tomap(responseString, true);
			}
			catch(Exception e){
				try{
					JSONArray responseJSONArr = new JSONArray(responseString);
					LOGGER.log(Level.INFO, "::: {0}", responseJSONArr);
					return  FunctionsUtil.tolist(responseString);
				}
				catch(Exception ex){
					LOGGER.log(Level.SEVERE,"Exception while converting response string to map");
					return formattedResponse;
				}
			}
		}
		return formattedResponse;
	}

	/**
	 * Method to update the content download for each thread
	 * @param newContentSize
	 */
	public static void updateContentDownloaded(Integer newContentSize) {
		// The sum is checked before it is stored; for example, 450 MB already read plus 60 MB new
		// is 510 MB, which passes the 500 MB cap and raises the error.
		if (contentDownloaded != null) {
			Integer previousContentSize = contentDownloaded.get();
			if(!CUMULATIVE_DOWNLOAD_LIMIT_RESTRICTION_ESCAPE_SCOPEIDS.contains(ClientServiceFactory.getInstance().getScopeID()))
			{
				if((previousContentSize + newContentSize) > CUMULATIVE_DOWNLOAD_LIMIT){
					ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg", new String[] { "500" }, -1);
				}
			}
			int totalDownloaded = previousContentSize + newContentSize;
			contentDownloaded.set(totalDownloaded);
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
			// Removing the value makes the next get on this thread start again from 0 through
			// withInitial.
			contentDownloaded.remove();
		}
	}

	public static String[] convertBytesToMegaBytes(long bytes){
		// Integer division truncates, so 5,767,168 bytes gives "5"; the single-element array fits
		// the message parameters of fileError.
		String contentLength = String.valueOf(bytes / MB);
        return new String[]{contentLength};
    }

	/**
	 * Takes a character count for text bodies and a byte size for files; for invoke requests the
	 * thresholds overlap, so a 25 MB string logs the >20, >10 and >5 lines.
	 */
	private static void printContentLengthLogger(int length , boolean isInvokeUrlReq) {
		try {
			if (isInvokeUrlReq == false) {
				if (length >= 5 * 1024 * 1024) {
					LOGGER.log(Level.SEVERE, "The size of the Response string > 5MB :::::Size ={0}", length / (1024 * 1024));
				}
			}
			else {
				if (length >= 20 * 1024 * 1024) {
					LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  > 20MB :::::Size ={0}", length / (1024 * 1024));
				}
				if(length >= 10 * 1024 * 1024) {
					LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  > 10MB :::::Size ={0}", length / (1024 * 1024));
				}
				if (length >= 5 * 1024 * 1024) {
					LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  > 5MB :::::Size ={0}", length / (1024 * 1024));
				}
				if (length <= 5 * 1024 * 1024 && length > 1024 * 1024) {
					LOGGER.log(Level.SEVERE, "The size of the InvokeUrl string  < 5MB :::::Size ={0}", length / (1024 * 1024));
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, " :::::Error on getting length::");
		}
	}

	/**
	 * The parses only probe the shape: "{\"a\":1}" gives a map, "[1,2]" a list, and "ok" or an
	 * empty string fails both and is returned as is.
	 */
	public static Object getResponseContent(String responseString, boolean isInvokeUrlReq){
		try {
		new JSONObject(responseString);
		return  FunctionsUtil.tomap(responseString, false,isInvokeUrlReq);
	} catch (Exception e) {
		try {
			new JSONArray(responseString);
			return FunctionsUtil.tolist(responseString, isInvokeUrlReq);
		} catch (Exception e1) {
			return responseString;
		}
	}
  }
}
