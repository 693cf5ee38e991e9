/*
 * Wraps an Apache HttpClient response by reading its status, lowercased headers and body once, in
 * the constructor, which is reached through getInstance; getInstance returns null when the
 * response type is NULL. The body becomes either a deluge File or a String. With the DEFAULT type
 * the content-type and content-disposition headers decide which, while any other type makes a file
 * only when it is FILE. A gzip content-encoding unwraps the stream before either path, and a
 * missing charset falls back from the entity's content type to the platform default.
 * getFormattedResponse later turns a JSON string body into a map or list.
 */
package com.zoho.workengine.services.integration;

import com.zoho.deluge.file.File;
import com.zoho.deluge.file.FileUtil;
import com.zoho.deluge.util.FunctionsUtil;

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

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoHttpResponse {

	private int statusCode;

	private Object body;

	/**
	 * Header names are lowercased as keys; when a header repeats, the HashMap keeps only its last
	 * value.
	 */
	private Map headers;
	
	/**
	 * Stays 0 when there is no entity or content; otherwise it is the entity's declared length,
	 * which HttpClient reports as negative when unknown.
	 */
	private long contentLength;

	private String statusLine;

	private static final Logger LOGGER = Logger.getLogger(DoHttpRequest.class.getName());

	/**
	 * These keys are lowercase because getResponseHeadersMap lowercases every name, so lookups
	 * match however the server spelled the header.
	 */
	private static final String CONTENT_ENCODING = "content-encoding";
	private static final String CONTENT_DISPOSITION = "content-disposition";
	private static final String CONTENT_TYPE = "content-type";
	
	private DoHttpResponse(String url, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName) throws IOException {
		Long startMillisecondes = System.currentTimeMillis();
		LOGGER.log(Level.SEVERE, "::::Before invokeUrl response conversion::: {0}", startMillisecondes);
		Object finalRespone = null;
		// Headers are read before the body because the gzip, charset and file-or-string decisions
		// all depend on them.
		Map<String, String> responseHeaderMap = getResponseHeadersMap(response);

		HttpEntity entity = response.getEntity();
		InputStream inputStream = entity != null ? entity.getContent() : null;

		if (inputStream != null) {
			contentLength = entity.getContentLength();
			// Only a value equal to gzip, in any letter case, counts; the wrapped stream is then
			// what both the file and string paths read.
			boolean isGzip = responseHeaderMap.containsKey(CONTENT_ENCODING) ? responseHeaderMap.get(CONTENT_ENCODING).toLowerCase().equals("gzip") : false;
			inputStream = isGzip ? new GZIPInputStream(inputStream) : inputStream;

			String contentDisposition = responseHeaderMap.get(CONTENT_DISPOSITION);
			String contentTypeHeaderValue = responseHeaderMap.get(CONTENT_TYPE);
			
		  	if(charsetName == null){
			    // A header such as "text/html; charset=ISO-8859-1" yields ISO-8859-1, while
			    // "application/json" carries no charset, so the platform default name is used.
			    Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset() ;
        	    charsetName = charSet == null ? Charset.defaultCharset().name(): charSet.name() ;
			}

			
			// For example, with DEFAULT a "application/pdf" type becomes a File and "text/html" a
			// String; FILE forces a File, and any other type forces a String.
			boolean isFileResponse = responseType.equals(DoHttpRequest.ResponseType.DEFAULT) ? isFileResponse(contentTypeHeaderValue, contentDisposition) : responseType.equals(DoHttpRequest.ResponseType.FILE);
			if(isFileResponse){
				LOGGER.log(Level.INFO,"Getting FILE response");
				String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
				LOGGER.log(Level.INFO,"FILE NAME {0}", fileName);

				File responseFile = new File(fileName,inputStream,charsetName);
				// The stream is closed as soon as the File has been built from it.
				inputStream.close();
				printContentLength(responseFile , null);
				LOGGER.log(Level.INFO,"FILE Object created");

				if(contentTypeHeaderValue!= null){
				    responseFile.setFormat(contentTypeHeaderValue);
				}
				if(contentDisposition != null){
				    responseFile.setContentDisposition(contentDisposition);
				}
				
				finalRespone = responseFile;
			}
			else {
				// A gzip body is read through the unwrapped stream from above; otherwise the entity itself is read.
				String responseString = EntityUtils.toString(isGzip ? new InputStreamEntity(inputStream, -1, ContentType.get(entity)) : entity, charsetName);
				printContentLength(responseString, charsetName);
				finalRespone = responseString;
			}

		} else  {
			// With no entity or no content stream the body is an empty string and contentLength
			// keeps 0.
			finalRespone = "";
		}

		this.body = finalRespone;
		this.headers = responseHeaderMap;
		this.statusLine = response.getStatusLine().toString();
		this.statusCode = response.getStatusLine().getStatusCode();
		LOGGER.log(Level.SEVERE, "::::After invokeUrl response conversion::: {0}", (System.currentTimeMillis() - startMillisecondes));
		try {
			// Fills the {0}, {1} and {2} placeholders with status code, current time in
			// milliseconds and URL.
			Object[] data = { this.statusCode, System.currentTimeMillis(), url };
			if (this.statusCode == 200) {
				LOGGER.log(Level.SEVERE, "Response Code 200:::");
			} else {
				LOGGER.log(Level.SEVERE, "Response Code::{0}::{1}::{2}", data);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Response Status Code Exception::");
		}
	}
	
	public static DoHttpResponse getInstance(String url, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName) throws IOException{
		return DoHttpRequest.ResponseType.NULL.equals(responseType) ? null : new DoHttpResponse(url, response, responseType, charsetName);
	}
	
	/**
	 * Chooses the name in three steps: a name from content-disposition, else the last URL segment
	 * when the URL matches FileUtil.fileExtnPtrn, else the current milliseconds plus an extension
	 * taken from the content type.
	 */
	private String getFileName(String urlString, String contentType, String contentDisposition, String charsetName) {
		String fileName = null;
		// the file name is taken from the part naming a filename, else from the second part,
		// e.g. "attachment; filename=..."
		if (contentDisposition != null && contentDisposition.split(";").length > 1) {
			String fileDeclaration = contentDisposition.split(";")[1];
			for (String part : contentDisposition.split(";")) {
				if (part.trim().toLowerCase().startsWith("filename")) {
					fileDeclaration = part;
					break;
				}
			}
			// Example: "attachment; filename=\"a%20b.pdf\"" gives "\"a%20b.pdf\"", decoding gives
			// "\"a b.pdf\"", and the stripping below leaves "ab.pdf"; a failed decode keeps the
			// raw text and stripping still applies.
			fileName = fileDeclaration.substring(fileDeclaration.indexOf("=") + 1).trim();
			try {
				fileName = URLDecoder.decode(fileName, charsetName);
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				LOGGER.log(Level.SEVERE, "::File Name Decode");
			}
			fileName = fileName.replaceAll("\'|\"|UTF-8|\\s+|%", "");
			// A name stripped down to nothing falls through to the URL and timestamp steps.
			if (!fileName.equals("")) 
			{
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
		
		// For example, "image/png; charset=x" gives the subtype "png", so the name becomes the
		// millisecond count plus ".png"; a type without a slash is used whole as the extension.
		fileName = System.currentTimeMillis() + "";
		if (contentType != null) {
			String contentTypeDeclaration = contentType.split(";")[0];
			contentType = contentTypeDeclaration.substring(contentTypeDeclaration.indexOf("/") + 1);
			fileName = fileName + "." + contentType;
		}
	
		return fileName;
	}

	/**
	 * With a content type (lowercased, parameters dropped), a response is a file when the type is
	 * a known file type or is not a known string type, so unlisted types such as unknown
	 * application subtypes count as files. Without a content type, only a disposition mentioning
	 * filename makes it a file.
	 */
	private boolean isFileResponse(String contentTypeHeaderValue, String contentDisposition) {
		boolean isFileResponse = false;
		if(contentTypeHeaderValue != null) {
			String contentType = (contentTypeHeaderValue != null) ? contentTypeHeaderValue.toLowerCase().split(";")[0] : null; 
			isFileResponse = isFileContentType(contentType);
			if (!isFileResponse) {
				isFileResponse = !isStringResponse(contentType);
			}
		} else {
			isFileResponse =  contentDisposition != null ? contentDisposition.contains("filename") : false; 
		}
		return isFileResponse;
	}

	/**
	 * Receives the lowercased, non-null main declaration from isFileResponse.
	 */
	private boolean isStringResponse(String contentType) {
		return FileUtil.STRINGRESP_CONTENTTYPE.contains(contentType) 
				|| contentType.startsWith("text") 
				|| contentType.contains("plain/text");
	}

	/**
	 * Any image type counts, as does a subtype containing zip, pdf, msword or x-msdownload, e.g.
	 * "application/x-zip-compressed".
	 */
	private boolean isFileContentType(String contentTypeDeclaration) {
		if (contentTypeDeclaration != null) {
			String[] contentTypeValue = contentTypeDeclaration.split("/");
			String mainType = contentTypeValue[0].toLowerCase();
			if (mainType.toLowerCase().startsWith("image")) {
				return true;
			} else if (contentTypeValue.length > 1) {
				String subType = contentTypeValue[1].toLowerCase();
				if (subType.contains("zip") || subType.contains("pdf") || subType.contains("msword") || subType.contains("x-msdownload")) {
					return true;
				}
			}
		}
		return false;
	}
	
	private Map<String, String> getResponseHeadersMap(CloseableHttpResponse response) {
		Header[] responseHdrs = response.getAllHeaders();
		Map<String, String> responseHeaderMap = new HashMap<String, String>();
		for(Header header : responseHdrs) {
			responseHeaderMap.put(header.getName().toLowerCase(), header.getValue());
		}
		return responseHeaderMap;
	}
	
	/**
	 * Logs the body's size in bytes and a warning above 5,000,000 bytes; every exception is
	 * caught, so logging cannot break building the response.
	 */
	private void printContentLength(Object response, String charSet){
		try
		{
	    	int byteLength = 0;
		    if(response != null)
			{
	    	 	if (response instanceof String)
		 		{
		 			byteLength = ((String) response).getBytes(charSet).length;
		 			LOGGER.log(Level.SEVERE,"------Response content-length in bytes------{0}",new Object[]{byteLength});
		 		}
		 		else if (response instanceof File)
		 		{
		 			byteLength = ((File) response).getContentByteArray().length;
		 			LOGGER.log(Level.SEVERE,"------Response content-length in bytes------{0}",new Object[]{byteLength});
		 		}
		 		if(byteLength> 5000000){
		 		    LOGGER.log(Level.SEVERE,"-----Response content-length is more than 50L");
		 		}
			}
	    }
	    catch(Exception e)
	    {
	 		LOGGER.log(Level.SEVERE,"Error occured while - printContentLength {0}",e.getMessage());
	    }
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
	 * Non-string bodies such as File are returned unchanged. A string is first parsed as a JSON
	 * object only to test it, then converted with FunctionsUtil.tomap; any failure there,
	 * including inside tomap, moves to the array attempt. If that fails too, the original string
	 * is returned.
	 */
	public Object getFormattedResponse(){
		Object formattedResponse = body;
		if (body instanceof String) {
			String responseString = (String) formattedResponse;
			try {
				JSONObject responeJSONObj = new JSONObject(responseString);
				LOGGER.log(Level.INFO,"::: {0}",responeJSONObj);
				return FunctionsUtil.tomap(responseString, true);
			} catch (Exception e) {
			    try{
				    JSONArray responseJSONArr = new JSONArray(responseString);
				    LOGGER.log(Level.INFO,"::: {0}",responseJSONArr);
					return FunctionsUtil.tolist(responseString);
			    }
                catch(Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception while converting response string to map");
		        }
			}
		}
		return formattedResponse;
		
	}

}
