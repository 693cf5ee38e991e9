/*
 * Provides calls to a document-signing service's REST API: uploading files as new signing
 * requests, submitting and updating requests, fetching request details, downloading the signed
 * PDF, and listing or instantiating templates. Each call builds its URL from getServiceAPIUrl and
 * takes auth headers from getOAuthHeader, which uses the named connection when a link name is
 * given and the system connection when it is null. Plain calls go through executeMethod, while
 * multipart uploads build their own file and string parts. The shorter overloads forward null for
 * missing arguments. detailsMap and enabledProperties are set once in the constructor and read by
 * later calls.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod;
import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

public class ZohoSign extends AbstractInternalService {
	
	/**
	 * Passed to every DoHttpRequest built by executeMethod; downloadDoc also reads
	 * DL_FILE_SIZE_LIMIT from it.
	 */
	private Map<String,Object> enabledProperties = null;
	/**
	 * Keys read by this class are appid, adminscope and IPAddress.
	 */
	private Map<String,String> detailsMap;
	/**
	 * Null when detailsMap is null or has no appid; used to scope connection lookup and
	 * validation.
	 */
	private Long appId;
	private static final Logger LOGGER = Logger.getLogger(ZohoSign.class.getName());
	
	public ZohoSign(Map<String, String> detailsMap, Map<String, Object> enabledProperties,ConnectionInterface connectionInterface) {
		this.detailsMap = detailsMap;
		this.enabledProperties = enabledProperties;
		// A non-numeric appid makes Long.valueOf throw NumberFormatException here; "123" becomes
		// 123L.
		this.appId = detailsMap != null &&  detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
	}
	
	private String getServiceAPIUrl()
	{
		// Callers append paths to this base, so a base of B yields B/api/v1/requests or
		// B/api/v1/templates/{id}.
		String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationZohoSignUrl") + "/api/v1";
		return urlString;
		
	}

	public Map<String,Object> uploadDocument(File content) throws Exception
	{
		return uploadDocument(content,null);
	}

	public Map<String,Object> uploadDocument(File content,Map<String,Object> optionalMap) throws Exception
	{
		return uploadDocument(content,optionalMap,null);
		
	}
	
	/**
	 * Sends one file under the part key "file" as a POST to /requests, with each optionalMap entry
	 * as a text part.
	 */
	public Map<String,Object> uploadDocument(File content,Map<String,Object> optionalMap,String connectionLinkName) throws Exception
	{
		HashMap<String,File> filePart = new HashMap<String,File>();
		filePart.put("file", content);
		Map<String,String> headerMap = new HashMap<>();
		try{
			// A ValidationException gets log details attached before it is rethrown; other
			// exceptions pass through unchanged.
			headerMap.putAll(getOAuthHeader(connectionLinkName));
		}
		catch(ValidationException exception){
			populateLogDetails("ZohoSign", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		// Put after the auth headers so it replaces any Content-Type those headers carried.
		headerMap.put("Content-Type","multipart/form-data");
		Map<String,Map<String,String>> stringPartMap = new HashMap<String,Map<String,String>>();
		if(optionalMap != null){
			for(Map.Entry<String,Object> requestParams : optionalMap.entrySet()){
				Map<String,String> stringPartDetails = new HashMap<String,String>();
				// Values are sent as toString() text, so a null value throws NullPointerException.
				stringPartDetails.put("content",requestParams.getValue().toString());
				stringPartMap.put(requestParams.getKey(),stringPartDetails);
			}

		}
		String apiurl = getServiceAPIUrl() + "/requests";
		// The result of invokeUrl is cast to HashMap, so any other return type fails with
		// ClassCastException.
		Map<String,Object> response = (HashMap)WEClientServiceFactory.getInstance().invokeUrl(apiurl,"POST",headerMap,filePart,stringPartMap);
		return response;

	}
	
	public Map<String,Object> uploadDocument(String content) throws Exception
	{
		return uploadDocument(content,null);
	}

	public Map<String,Object> uploadDocument(String content,Map optionalMap) throws Exception
	{
		return uploadDocument(content,optionalMap,null);
	}

	/**
	 * Tries content as a stored file path first; if that lookup returns nothing, content is opened
	 * as a stream and named "text.doc".
	 */
	public Map<String,Object> uploadDocument(String content,Map optionalMap,String connectionLinkName) throws Exception
	{
		InputStream is = null;
		Map fileDet = null;
		// Requires a non-null detailsMap; the admin scope is passed through to the file lookup.
		String adminscope = detailsMap.get("adminscope");
		// A leading slash is added, so "docs/a.pdf" is looked up as "/docs/a.pdf".
		fileDet = IEClientFactory.getInstance().getClientServiceInfo().getFileContent("/"+content,adminscope);
		if (fileDet!=null && !fileDet.isEmpty()) {
			byte[] bytes = (byte[]) fileDet.get("filecontent");
			File file = new File();
            file.setName(fileDet.get("filename").toString());
			file.setContentByteArray(bytes);
			// Concatenating with "" turns a missing filetype into the text "null" instead of
			// failing.
			file.setFormat(fileDet.get("filetype") + "");
			return uploadDocument(file, optionalMap, connectionLinkName);
		} else {
			 is = WEClientServiceFactory.getInstance().getInputStream(content);
			 File file = new File("text.doc",is);
			 return uploadDocument(file,optionalMap,connectionLinkName);
		}
	}

	public Map<String,Object> uploadDocument(List<File> files) throws Exception
	{
		return uploadDocument(files,null);
	}

	public Map<String,Object> uploadDocument(List<File> fileList,Map<String,Object> optionalMap) throws Exception
	{
		return uploadDocument(fileList,optionalMap, null);

	}
	/**
	 * Sends several files in one POST to /requests and returns the parsed response body.
	 */
	public Map<String,Object> uploadDocument(List<File> fileList,Map<String,Object> optionalMap,String connectionLinkName) throws Exception
	{
		HashMap<String,File> filePart = new HashMap<String,File>();
		for(int i=0;i<fileList.size();i++){
			File eachFile = fileList.get(i);
			// This changes the caller's File objects: every file goes out under the field name
			// "file", while map keys files0, files1, ... keep them distinct. An empty list sends
			// no file parts.
			eachFile.setMultiPartFieldName("file");
			filePart.put("files"+i,eachFile);
		}
		Map<String,String> headerMap = new HashMap<>();
		try{
			headerMap.putAll(getOAuthHeader(connectionLinkName));
		}
		catch(ValidationException exception){
			populateLogDetails("ZohoSign", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		headerMap.put("Content-Type","multipart/form-data");
		Map<String,Map<String,String>> stringPartMap = new HashMap<String,Map<String,String>>();
		if(optionalMap != null){
			for(Map.Entry<String,Object> requestParams : optionalMap.entrySet()){
				Map<String,String> stringPartDetails = new HashMap<String,String>();
				stringPartDetails.put("content",requestParams.getValue().toString());
				stringPartMap.put(requestParams.getKey(),stringPartDetails);
			}

		}
		String apiurl = getServiceAPIUrl() + "/requests";
		// Built with null data because the payload travels entirely in the string and file parts
		// set below.
		DoHttpRequest request = new DoHttpRequest(apiurl,HttpMethod.POST,null);
		request.setStringPart(stringPartMap);
		request.setFileStreamMap(filePart);
		request.setHeaders(headerMap);
		request.setProxy(false);
		CloseableHttpResponse res = request.execute();
		// The response is closed in finally, even when reading or parsing the body fails.
		try {
			String responseString = EntityUtils.toString(res.getEntity());
			return WEClientServiceFactory.getInstance().stringToMap(responseString);
		} finally {
			res.close();
		}

	}

	public Map<String,Object> getFieldIds() throws Exception{
		return getFieldIds(null);
	}

	public Map<String,Object> getFieldIds(String connectionLinkName) throws Exception{
		String url = getServiceAPIUrl() + "/fieldtypes";
		// An empty data map is sent because this GET has no parameters.
		return executeMethod(url,HttpMethod.GET, new HashMap<>(),connectionLinkName);
	}

	public Map<String,Object> submitRequest(Long requestID, Map fieldMap) throws Exception
	{
		return submitRequest(requestID,fieldMap,null);
	}

	public Map<String,Object> submitRequest(Long requestID, Map fieldMap, String connectionLinkName) throws Exception
	{
		// requestID is joined as text, so a null ID gives the path /requests/null/submit.
		String url = getServiceAPIUrl() + "/requests/"+requestID+"/submit";
		return executeMethod(url,HttpMethod.POST,fieldMap,connectionLinkName);
	}
	
	public Object downloadDoc(Long requestID)throws Exception
	{
		return downloadDoc(requestID,null);
	}
	
	public Object downloadDoc(Long requestID, String connectionLinkName) throws Exception
	{
		String url = getServiceAPIUrl() + "/requests/"+requestID+"/pdf";
		Map<String,String> headerMap = new HashMap();
		try{
			headerMap.putAll(getOAuthHeader(connectionLinkName));
		}
		catch(ValidationException exception){
			populateLogDetails("ZohoSign", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		// The size limit defaults to 50*1024*1024 = 52,428,800 bytes, and a stored value that is
		// not an Integer throws ClassCastException.
		Object resp = BuiltInUtil.invokeUrl(url,"GET",headerMap,null,null,true,null,null,false,null,null,null,false,null,true,((Integer)enabledProperties.getOrDefault("DL_FILE_SIZE_LIMIT", 50*1024*1024)),false);
		
		// Only a File result is returned; any other response is replaced by the string below.
		if(resp instanceof File)
		{
			return resp;
		}
		return "Invalid RequestID" ;
	}

	//Getting list of all templates
	public Map<String,Object> getTemplatesList() throws Exception
	{
		return getTemplatesList(null);
	}
	
	public Map<String,Object> getTemplatesList(Map optionalMap) throws Exception
	{
		return getTemplatesList(optionalMap,null);
	}
	
	public Map<String,Object> getTemplatesList(Map optionalMap,String connectionlinkName) throws Exception
	{
		String url = getServiceAPIUrl() + "/templates";
		// optionalMap is forwarded unchanged as the request data, so callers can pass query
		// options.
		return executeMethod(url,HttpMethod.GET,optionalMap,connectionlinkName);
	}
	
	public Map<String,Object> getTemplateById(Long templateID) throws Exception
	{
		return getTemplateById(templateID,null);
	}
	
	public Map<String,Object> getTemplateById(Long templateID,String connectionLinkName) throws Exception
	{
		String url = getServiceAPIUrl() + "/templates/"+templateID;
		return executeMethod(url,HttpMethod.GET,new HashMap<>(),connectionLinkName);
	}
	
	public Map<String,Object> createDocumentUsingTemplate(Long templateID , Map fieldMap) throws Exception
	{
		return createDocumentUsingTemplate(templateID,fieldMap,null);
	}
	
	public Map<String,Object> createDocumentUsingTemplate(Long templateID,Map fieldMap,String connectionLinkName) throws Exception
	{
		String url = getServiceAPIUrl() + "/templates/"+templateID+"/createdocument";
		return executeMethod(url,HttpMethod.POST,fieldMap,connectionLinkName);
	}
	
	public Map<String,Object> getDocumentById(Long requestId) throws Exception
	{
		return getDocumentById(requestId,null);
	}
	
	public Map<String,Object> getDocumentById(Long requestId,String connectionLinkName) throws Exception
	{
		String url = getServiceAPIUrl() + "/requests/"+requestId;
		return executeMethod(url,HttpMethod.GET,new HashMap<>(),connectionLinkName);
	}

	public Map<String,Object> updateDocument(Long requestID, Map<String,Object> fieldMap) throws Exception {
		return updateDocument(requestID,fieldMap,null);
	}

	public Map<String,Object> updateDocument(Long requestID, Map<String,Object> fieldMap,String connectionLinkName) throws Exception {
		// A copy is used so that removing "file" below does not modify the caller's map.
		Map<String,Object> tempFieldMap = new HashMap<>();
		HashMap<String,File> filePart = new HashMap<String,File>();
		Map<String,Map<String,String>> stringPartMap = new HashMap<String,Map<String,String>>();
		tempFieldMap.putAll(fieldMap);
		if(tempFieldMap != null){
			// "file" may hold one File or a List of Files. A value of any other type is removed
			// below without being sent.
			if(tempFieldMap.containsKey("file")){
				if(tempFieldMap.get("file") instanceof File){
					filePart.put("file",(File)tempFieldMap.get("file"));
				}
				else if(tempFieldMap.get("file") instanceof List){

					List<File> fileList = (List<File>)tempFieldMap.get("file");
					for(int i=0;i<fileList.size();i++){
						File eachFile = fileList.get(i);
						eachFile.setMultiPartFieldName("file");
						// As in the list upload, keys files0, files1, ... share the field name
						// "file", and the caller's File objects are modified.
						filePart.put("files"+i,eachFile);
					}

				}
				tempFieldMap.remove("file");
			}
			tempFieldMap.keySet().iterator();
			// Every entry left after "file" is removed becomes a text part holding
			// value.toString().
			for(Map.Entry<String,Object> requestParams : tempFieldMap.entrySet()){
				Map<String,String> stringPartDetails = new HashMap<String,String>();
				stringPartDetails.put("content",requestParams.getValue().toString());
				stringPartMap.put(requestParams.getKey(),stringPartDetails);
			}

		}
		Map<String,String> headerMap = new HashMap<>();
		try{
			headerMap.putAll(getOAuthHeader(connectionLinkName));
		}
		catch(ValidationException exception){
			populateLogDetails("ZohoSign", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		headerMap.put("Content-Type","multipart/form-data");
		String apiurl = getServiceAPIUrl() + "/requests/"+requestID;
		// PUT to /requests/{id} replaces request details with the multipart body built above.
		DoHttpRequest requestObj = new DoHttpRequest(apiurl, HttpMethod.PUT,null);
		requestObj.setProxy(false);
		requestObj.setHeaders(headerMap);
		requestObj.setFileStreamMap(filePart);
		requestObj.setStringPart(stringPartMap);
		CloseableHttpResponse res = requestObj.execute();
		try {
			String responseString = EntityUtils.toString(res.getEntity());
			return WEClientServiceFactory.getInstance().stringToMap(responseString);
		} finally {
			res.close();
		}
	}
	
	/**
	 * Sends url with method and dataMap using the connection's auth headers, and parses the
	 * response body with stringToMap.
	 */
	public Map<String,Object> executeMethod(String url,HttpMethod method,Map dataMap,String connectionLinkName) throws Exception
	{
		CloseableHttpResponse httpResp = null;
		Map <String,Object>retMap = new HashMap<>();
		String responseString = "";
		try {
			DoHttpRequest request = new DoHttpRequest(url,method,dataMap,enabledProperties);
			request.setProxy(false);
			// getOAuthHeader runs inside the try, so its ValidationException receives log details
			// here before being rethrown.
			request.setHeaders(getOAuthHeader(connectionLinkName));
			httpResp = request.execute();
			responseString = EntityUtils.toString(httpResp.getEntity());
			retMap = WEClientServiceFactory.getInstance().stringToMap(responseString);
		}
		catch(ValidationException exception){
			populateLogDetails("ZohoSign", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch(Exception e)
		{
			throw e;
		}
		finally {
			// httpResp stays null when building or sending the request fails, so it is closed only
			// if a response exists.
			if(httpResp != null)
				httpResp.close();
		}
		return retMap;
		
	}
	

	
	/**
	 * With a link name, a ValidationException from lookup or validation propagates, and any other
	 * failure is logged and rethrown. Without a link name, the system ZOHOSIGN connection is used
	 * and every exception, ValidationException included, is logged at INFO and swallowed.
	 */
	public Map<String, String> getOAuthHeader(String connectionLinkName) throws Exception{
		ZCConnection connection = null;
		Map<String,String> headers =new HashMap<>();
		if(connectionLinkName != null){
			try{
				// The named connection is looked up within appId, so a null appId is passed as is.
				connection  = ZCConnection.getInstance(connectionLinkName, appId);
				validateConnection(connection,appId);
				headers = connection.getAuthInfo().getHeaderMap();
			} catch (ValidationException exception) {
				throw exception;
			}
			catch(Exception e){
				LOGGER.log(Level.SEVERE, " ZohoSign ------exception while connectining--------", e);
				throw e;
			}
		}
		else{
			try {
				// If the system connection is null, headers stay empty and the request is sent
				// without auth headers.
				connection = ZCConnection.getInstance(Connections.SystemService.ZOHOSIGN);
				if (connection != null) {
					validateConnection(connection,appId);
					headers = connection.getAuthInfo().getHeaderMap();
				}
			}
			catch (Exception ex) {
				LOGGER.log(Level.INFO, "EXCEPTION IN GENERATING THE USERACCESS TOKEN IN SIGN: : : {0}", ex.getMessage());
			}
		}
		// Runs for both branches: when detailsMap holds IPAddress and a current request exists,
		// the caller's IP and a signature for it are added to the headers.
		if(detailsMap.containsKey("IPAddress") && IEClientFactory.getInstance().getClientAccountsInfo().isCurrentRequestPresent()){
			headers.put("REMOTE_USER_IP", detailsMap.get("IPAddress"));
			headers.put("Z-SIGNED_REMOTE_USER_IP", IEClientFactory.getInstance().getClientAccountsInfo().generateRemoteUserIPSignature());
		}
		return headers;
	}

}
