/*
 * Creates note cards on a notebook service by POSTing to one of three card endpoints picked by a
 * method key. "text" and "html" send dataMap plus the input as a form-encoded JSONString; any
 * other key treats the input as a file path, loads its bytes through the client service info and
 * recurses into the File overload. That overload logs size bands, then sends a multipart request
 * with the file under "attachment" and the dataMap JSON as a string part. Both paths take an OAuth
 * token from getAuthenticationHeaders, and getAPIResponse runs the POST, parses the body into a
 * map and closes the response.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The Class ZohoNotebook.
 */
public class ZohoNotebook extends AbstractInternalService {

	/** The details map. */
	private Map<String, String> detailsMap;
	
	/** The Constant LOGGER. */
	public static final Logger LOGGER = Logger.getLogger(ZohoNotebook.class.getName());
	
	/** The notebook map. */
	private static Map<String,String> notebookMap = new HashMap<>();
	
	
        /**
         * Parsed from "appid"; null when detailsMap is null or has no such key, and used to scope
         * connection lookup and validation.
         */
        private Long appId;
	/**
	 * Instantiates a new zoho notebook.
	 *
	 * @param detailsMap the details map
	 * @param enabledProperties the enabled properties
	 * @param connectionInterface the connection interface
	 */
	public  ZohoNotebook(Map<String,String> detailsMap, Map<String, Object> enabledProperties,
			ConnectionInterface connectionInterface) {
		// notebookMap is static and shared, so each construction re-puts the same three entries
		// and its contents never vary.
		notebookMap.put("text", "/cards/text");
		notebookMap.put("html", "/cards/html");
		notebookMap.put("resource", "/cards/resource");
		this.detailsMap = detailsMap;
                this.appId = detailsMap!=null && detailsMap.containsKey("appid")?Long.valueOf(detailsMap.get("appid")):null;
	}
	
	/**
	 * Gets the service API url.
	 *
	 * @param method the method
	 * @return the service API url
	 */
	public String getServiceAPIUrl(String method) {
		// Example: method "html" gives base + "/api/v1/cards/html".
		return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationNotebookUrl") + "/api/v1" + notebookMap.get(method);
	}

	/**
	 * Gets the authentication headers.
	 *
	 * @return the authentication headers
	 * @throws Exception the exception
	 */
	private Map<String, String> getAuthenticationHeaders(String connectionLinkName) throws Exception {
		Map<String, String> headers = new HashMap<>();
		String adminZuid = detailsMap.get("adminscope");
		String accessToken = null;
        try {
        	// A token is fetched only for a non-empty link name; an empty name skips the lookup,
        	// leaving accessToken null for the header below.
        	if(!connectionLinkName.isEmpty()) {
	            ZCConnection zcconnobj = ZCConnection.getInstance(connectionLinkName,this.appId);
	            this.validateConnection(zcconnobj, appId);
	            accessToken = zcconnobj.getAuthKey();
        	}
        } catch (ValidationException exception) {
            throw exception;
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, " Zoho Notebook------exception while connectining--------", ex);
            throw ex;
        }
		// Produces a header of the form "Zoho-oauthtoken <token>".
		headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
		return headers;
	}
	
	/**
	 * Gets the API response.
	 *
	 * @param urlString the url string
	 * @param headers the headers
	 * @param stringPart the string part
	 * @param fileStreamMap the file stream map
	 * @param params the params
	 * @return the API response
	 * @throws Exception the exception
	 */
	public Map<Object, Object> getAPIResponse(String urlString, Map<String, String> headers, Map<String, Map<String, String>> stringPart, Map<String, File> fileStreamMap, Map<Object, Object> params) throws Exception {
		// Start time for the elapsed milliseconds logged after the call.
		long startmilliseconds = System.currentTimeMillis();
		CloseableHttpResponse httpResp = null;
		try {
			// Always a POST; params are null on the multipart path, where fields travel in the
			// parts instead.
			DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, params);
			LOGGER.log(Level.SEVERE, "Zoho Notebook --- api call started at --- {0}", System.currentTimeMillis());
			requestObj.setHeaders(headers);
			// stringPart is attached only together with files, so the text path sends params
			// alone.
			if (fileStreamMap != null) {
				requestObj.setFileStreamMap(fileStreamMap);
				requestObj.setStringPart(stringPart);
			}
			
			httpResp = requestObj.execute();
			
			LOGGER.log(Level.SEVERE,
					" Zoho Notebook ---- api call ended at--------::{0}---------Time taken:::{1} milliseconds",
					new Object[] { System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds) });
		
			// The body is read to a string and converted before finally closes the response.
			return WEClientServiceFactory.getInstance().tomap(EntityUtils.toString(httpResp.getEntity()));
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error occured while executing Zoho Notebook integration task", e);
			// The cause is logged and passed on to callers with the failure.
			throw new Exception("Error occured while executing Zoho Notebook integration task", e);
		} finally {
			if (httpResp != null) {
				httpResp.close();
			}
		}
		
	}

	/**
	 * Creates the notecard.
	 *
	 * @param inputText the input text
	 * @param method the method
	 * @param dataMap the data map
	 * @return the map
	 * @throws Exception the exception
	 */
	public Map<Object, Object> createNotecard(String inputText, String method, Map<Object, Object> dataMap, String connectionLinkName)
			throws Exception {
		// Only "text" and "html" post directly; every other key is resolved as a file to upload.
		if (method.equals("text") || method.equals("html")) {
			String urlString = getServiceAPIUrl(method);
			Map<String, String> headers = new HashMap<>();
			try {
				headers = getAuthenticationHeaders(connectionLinkName);
			} catch (ValidationException exception) {
                populateLogDetails("ZohoNotebook", "Error");
                exception.setLogDetails(this.getLogDetails());
                throw exception;
            }
			headers.put("Content-Type", "application/x-www-form-urlencoded");
		
			Map<Object, Object> params = new HashMap<>();
			Map<Object, Object> dataMapTemp = new HashMap<>();
			
			// A copy keeps the caller's dataMap free of the added "input" entry.
			dataMapTemp.putAll(dataMap);

			dataMapTemp.put("input", inputText);
			
			params.put("JSONString", WEClientServiceFactory.getInstance().getTSHashMap(dataMapTemp).toString());
			
			
			
			return getAPIResponse(urlString, headers, null, null, params);
		} else {
			// A slash is prepended, so "docs/a.png" becomes "/docs/a.png", read under the
			// adminscope from detailsMap.
			inputText = "/" + inputText;
			String adminscope = detailsMap.get("adminscope");
			Map fileDetails = IEClientFactory.getInstance().getClientServiceInfo()
					.getFileContent(inputText, adminscope);
			// Expects the raw bytes under "filecontent"; the whole file is held in memory.
			byte[] bytes = (byte[])fileDetails.get("filecontent");
		
			InputStream ipStream = new ByteArrayInputStream(bytes);
			File resourceFile = new File("resourceFile", ipStream);	
					
			// The same method key flows through, so "resource" reaches "/cards/resource".
			return createNotecard(resourceFile, method, dataMap, connectionLinkName); 
		}
	}

	/**
	 * Creates the notecard.
	 *
	 * @param resource the resource
	 * @param method the method
	 * @param dataMap the data map
	 * @return the map
	 * @throws Exception the exception
	 */
	public Map<Object, Object> createNotecard(File resource, String method, Map<Object, Object> dataMap, String connectionLinkName)
			throws Exception {
	
		Map<String, String> headers = new HashMap<>();
		Map<String, String> contentMap;
		
			try {
				
				// 2^20 bytes, the unit for the size thresholds below.
				int ONE_MB = 1048576;
				String fileType = "";
				
				if (resource != null) {
					String[] filetypearray = resource.getName().split("\\.");
					fileType = filetypearray.length > 1 ? filetypearray[filetypearray.length - 1] : fileType;
				}
				
				// A null resource counts as size 0; intValue truncates the size to an int.
				int size = resource == null ? 0 : resource.getSize().intValue();
				
				// These checks only log and never reject, and several can fire: a 20 MB file logs
				// the 15MB, 10MB and over-5MB messages; the logged size is integer MB, so 20.5 MB
				// logs 20.
				if (size > (50*ONE_MB)) {
		
					LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}", new Object[] { size / ONE_MB, fileType });
				}
				
				if ((size > (15*ONE_MB))) {
			
					LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}", new Object[] { size / ONE_MB, fileType });
				}
		
				if (size > (10*ONE_MB)) {
					LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[] { size / ONE_MB, fileType });
	            		
				}
				
				if (size > (5*ONE_MB)) {
					LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[] { size / ONE_MB, fileType });
				} else if (size > ONE_MB && size < (5*ONE_MB)) {
					LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}", new Object[] { size / ONE_MB, fileType });
				}
			 
		
				// A ValidationException from this lookup is tagged with "ZohoNotebook"/"Error" log
				// details below.
				headers = getAuthenticationHeaders(connectionLinkName);
			
			} catch (ValidationException exception) {
                populateLogDetails("ZohoNotebook", "Error");
                exception.setLogDetails(this.getLogDetails());
                throw exception;
			} catch (Exception z) {
				LOGGER.log(Level.SEVERE, "Exception Occured", z);
				throw z;
			}
		
		String urlString = getServiceAPIUrl(method);
	
		headers.put("Content-Type", "multipart/form-data");
		
		Map<String, Map<String, String>> stringPart = new HashMap<>();
		
		Map<String, File> fileStreamMap = new HashMap<>();
		
		// An empty file name is replaced so the multipart part always has a name.
		if (resource.getName().isEmpty()) {
			
			resource.setName("resourceFile");
			
		}
		
		fileStreamMap.put("attachment", resource);
		
		contentMap = new HashMap<>();
		
		Map<Object, Object> dataMapTemp = new HashMap<>();
		
		dataMapTemp.putAll(dataMap);
		
		// The dataMap JSON is wrapped as a "content" entry inside the "JSONString" string part.
		contentMap.put("content", WEClientServiceFactory.getInstance().getTSHashMap(dataMapTemp).toString());
		
		stringPart.put("JSONString", contentMap);
		
		return getAPIResponse(urlString, headers, stringPart, fileStreamMap, null);
	}
	
}
