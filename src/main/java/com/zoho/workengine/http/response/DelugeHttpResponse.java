/*
 * Holds an HTTP response from an invokeUrl call and converts its body into a form chosen by the
 * response type. getResponseObject picks the subclass for a type string. streamResponseData then
 * copies status and headers and hands the body to the subclass's streamBodyData. Subclasses cap a
 * body through validateContentLength and the LIMIT-bounded reader. printContentLength adds each
 * body's size to a per-thread running total checked against CUMULATIVE_DOWNLOAD_LIMIT. Static
 * helpers classify content types, derive download file names and turn JSON text into maps or
 * lists.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.file.FileUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.http.exception.DelugeHttpException;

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
 * An abstraction to represent the HTTP response received from external services
 * invoked via invokeUrl. Based on the response type, string,file or a combination of various types.
 * 
 * <p>This object contains the response status code, status line, headers, content length and body.
 * 
 * 
 * @param <T> Generic type
 */
public abstract class DelugeHttpResponse<T> {
	int statusCode;
	T body;
	/**
	 * Keyed by lower-cased header name, so lookups such as the content-type check must use
	 * lower-case keys.
	 */
	Map<String, String> headers;
	long contentLength;
	String statusLine;

	private static final Logger LOGGER = Logger.getLogger(DelugeHttpResponse.class.getName());

	public static final String CONTENT_ENCODING = "content-encoding";
	public static final String CONTENT_DISPOSITION = "content-disposition";
	public static final String CONTENT_TYPE = "content-type";

	//Response Types(invokeResponse)
	public static final String FILE_RESPONSE_TYPE = "FILE";
	public static final String STRING_RESPONSE_TYPE ="STRING";
	public static final String COLLECTION_RESPONSE_TYPE = "COLLECTION";
	public static final String NONE_RESPONSE_TYPE = "NONE";
	public static final String DEFAULT_RESPONSE_TYPE = "DEFAULT";

	public static final int ONE_MB = 1048576;
	/**
	 * 5 × 1,048,576 = 5,242,880 bytes, used both for the declared content length and for the
	 * stream cap in the string subclass.
	 */
	public static final int LIMIT = 5 * ONE_MB;
	/**
	 * 500 × 1,048,576 = 524,288,000 bytes per thread across all responses.
	 */
	public static final int CUMULATIVE_DOWNLOAD_LIMIT =100*5* ONE_MB;
	
	/**
	 * Each thread starts at 0, and only updateContentDownloaded adds to the total.
	 */
	private static ThreadLocal<Integer> contentDownloaded = ThreadLocal.withInitial(()->0);

	public void streamResponseData(String url, CloseableHttpResponse response, String charsetName) throws IOException, DelugeHttpException{
		Long startMillisecondes = System.currentTimeMillis();
		// Headers must be filled before streamBodyData runs, because the string subclass reads
		// headers.get("content-type") to reject non-readable payloads.
		this.headers = getResponseHeadersMap(response);
		this.statusLine = response.getStatusLine().toString();
		this.statusCode = response.getStatusLine().getStatusCode();
		LOGGER.log(Level.SEVERE,"DelugeHttpResponse Code::{0}::{1}::{2}",new Object[]{statusCode,System.currentTimeMillis(),url});
		// With no entity, body stays null and no size is counted.
		if(response.getEntity()!=null){
			body = streamBodyData(url, response, charsetName);
		}
		LOGGER.log(Level.WARNING,"::::After DelugeHttp response conversion::: {0}",(System.currentTimeMillis() - startMillisecondes));
	}

	/**
	 * Returns the response object based on invokeResponseType
	 * @throws DelugeHttpException if the response type is unknown
	 */
	public static DelugeHttpResponse getResponseObject(String respType) throws DelugeHttpException{
		// A null respType makes the switch throw NullPointerException. An unrecognised string
		// falls through to the log and the exception below.
		switch(respType){
		case FILE_RESPONSE_TYPE : 
			return new DelugeHttpFileResponse();
		case COLLECTION_RESPONSE_TYPE: 
			return new DelugeHttpCollectionResponse();
		case STRING_RESPONSE_TYPE:
			return new DelugeHttpStringResponse();
		case NONE_RESPONSE_TYPE : 
			return new DelugeHttpNoneResponse();
		case DEFAULT_RESPONSE_TYPE :
			return new DelugeHttpDefaultResponse();
		}
		LOGGER.log(Level.SEVERE,"----DelugeHttpResponse----getResponseObject----Should not enter here");
		throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.INVALID_RESPONSE_TYPE);
	}
	
	/**
	 * Collects the response headers into a map keyed by lower-cased header name.
	 */
	protected Map<String, String> getResponseHeadersMap(CloseableHttpResponse response) {
        Header[] responseHdrs = response.getAllHeaders();
        Map<String, String> responseHeaderMap = new HashMap<>();
        for (Header header : responseHdrs) {
            // HashMap.put overwrites, so a repeated header name keeps only its last value.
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
	public abstract long getSizeInBytes(Object response,String charSet) throws UnsupportedEncodingException;

	protected void printContentLength(Object response,String charSet) {
		try {
			int byteLength = 0;
			if (response != null) {
				// The byte size is narrowed to int before logging and counting. Any exception in
				// this block is logged and not rethrown, so the caller keeps its body.
				byteLength = (int) getSizeInBytes(response, charSet);
				LOGGER.log(Level.WARNING,"------DelugeHttp content-length in bytes------{0}",new Object[]{byteLength});
				if (byteLength > 5000000) {
					LOGGER.log(Level.SEVERE,"-----DelugeHttp content-length is more than 50L");
				}
				updateContentDownloaded(byteLength);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"DelugeHttp Error occured while - printContentLength {0}" ,e.getMessage());
		}
	}
	
	protected abstract T streamBodyData(String url, CloseableHttpResponse response, String charsetName) throws IOException, DelugeHttpException;

	protected long validateContentLength(HttpEntity entity) throws  DelugeHttpException{
		  // HttpEntity reports a negative length when it is unknown. That case is only logged and
		  // returned, so only a declared length above 5,242,880 is rejected here.
		  long contentLength = entity.getContentLength();
		  LOGGER.log(Level.SEVERE,"DelugeHttp header content length {0}",contentLength);
	      if(contentLength > LIMIT){
	    	  throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.CONTENT_LENGHT_EXCEEDED);
	      }else if(contentLength < 0){
	    	  LOGGER.log(Level.SEVERE,"DelugeHttp header content length is less than 0");
	      }
	      return contentLength;
	}
	
	public static boolean isReadableContent(String headerContentType) {
		if(headerContentType == null)
			return false;

		// For example, "Application/JSON; charset=utf-8" becomes "application/json". The primary
		// type is not "text" and the subtype is "json", so the result is true, while "image/png"
		// gives false. A value without '/' that is not "text" makes getSubContentType throw
		// ArrayIndexOutOfBoundsException.
		headerContentType = headerContentType.toLowerCase().split(";")[0];
		String contentType = getPrimaryContentType(headerContentType);
		if(contentType.equals("text"))
			return true;

		String contentSubType = getSubContentType(headerContentType);
		if(contentSubType.startsWith("json") || contentSubType.startsWith("xml") || contentSubType.contains("ecmascript")  || contentSubType.contains("javascript") )
			return true;

		return false;
	}

	public static String getPrimaryContentType(String contentType) {
		return contentType.split("/")[0];
	}

	//headerContentType = "application/json; charset=utf-8"
	public static String getSubContentType(String contentType) {
		String subType = contentType.split("/")[1];
		// Returns the part after the first '+', otherwise the whole subtype. "vnd.api+json" gives
		// "json" and "xml" stays "xml".
		return subType.split("\\+").length>1?subType.split("\\+")[1]:subType.split("\\+")[0];
	}

	/**
	 * Naming order is: the Content-Disposition filename, then the last URL segment if the URL
	 * matches FileUtil.fileExtnPtrn, then the current millis plus the subtype as the extension.
	 * The first ';' segment naming a filename parameter is examined, otherwise the second segment.
	 */
	public static String getFileName(String urlString, String contentType, String contentDisposition,String charsetName) {
		String fileName = null;

		if(contentDisposition!=null && contentDisposition.split(";").length>1) {
			String fileDeclaration = contentDisposition.split(";")[1];
			for(String part : contentDisposition.split(";")) {
				if(part.trim().toLowerCase().startsWith("filename")) {
					fileDeclaration = part;
					break;
				}
			}
			// Takes the text after the first '='. For example, " filename*=UTF-8''a%20b.pdf"
			// decodes to "UTF-8''a b.pdf". The replaceAll below then removes quotes, "UTF-8" and
			// '%', leaving "a b.pdf". If decoding fails, the raw text is kept.
			fileName = fileDeclaration.substring(fileDeclaration.indexOf("=")+1).trim();
			try {
				fileName = URLDecoder.decode(fileName,charsetName);
			}
			catch(UnsupportedEncodingException | IllegalArgumentException e) {
				LOGGER.log(Level.SEVERE,"::File Name Decode");
			}
			fileName = fileName.replaceAll("'|\"|UTF-8|%", "");
			fileName = fileName.trim();
			// A name that ends up empty after stripping moves on to the URL and timestamp rules.
			if(!fileName.equals("")) {
				return fileName;
			}	
		}

		if(FileUtil.fileExtnPtrn.matcher(urlString).matches()) {
			fileName = urlString.substring(urlString.lastIndexOf("/")+1);
			try {
				fileName = URLDecoder.decode(fileName,charsetName);
			}
			catch(UnsupportedEncodingException e) {
				LOGGER.log(Level.SEVERE,"::File Name Decode");
			}
		}
		else {
			// For example, "application/json; charset=utf-8" yields "<millis>.json", and a null
			// content type leaves just the millis.
			fileName = ""+System.currentTimeMillis();
			if(contentType!=null) {
				String contentTypeDeclaration = contentType.toLowerCase().split(";")[0]; // application/json; charset = utf-8
				contentType = getSubContentType(contentTypeDeclaration);
				fileName = fileName + "." + contentType;
			}
		}

		return fileName;
	}

	public Object getFormattedResponse(){

		Object formattedResponse = this.body;
		// The JSONObject and JSONArray are built only to test and log the text. The returned map
		// or list comes from FunctionsUtil. Text that parses as neither is returned unchanged, and
		// non-string bodies are returned as they are.
		if (this.body instanceof String){
			String responseString = (String) formattedResponse;
			try{
				JSONObject responeJSONObj = new JSONObject(responseString);
				LOGGER.log(Level.INFO, "::: {0}",responeJSONObj);
				return FunctionsUtil.tomap(responseString, true);
			}
			catch(Exception e){
				try {
					JSONArray responseJSONArr = new JSONArray(responseString);
					LOGGER.log(Level.INFO, "::: {0}",responseJSONArr);
					return FunctionsUtil.tolist(responseString);
				}catch(Exception ex) {
					LOGGER.log(Level.SEVERE,"Exception while converting response string to map");
					return formattedResponse;
				}

			}
		}
		return formattedResponse;
	}
	public static void updateContentDownloaded(Integer newContentSize){
		if(contentDownloaded != null) {
			Integer previousContentSize = contentDownloaded.get();
			// For example, a previous 520,000,000 plus a new 5,000,000 exceeds 524,288,000 and
			// triggers fileError. The new sum is stored on the next line.
			if((previousContentSize+newContentSize)>CUMULATIVE_DOWNLOAD_LIMIT) {
				ErrorConstants.fileError(101, "invokeResponselimit", "invokeResponselimitMsg", new String[] { "500" }, -1);
			}
			contentDownloaded.set(previousContentSize+newContentSize);
		}
	}

}
