/*
 * Uploads files to WorkDrive and creates folders and team folders through its REST API on behalf
 * of Deluge scripts. The upload methods turn their input into a File carrying the requested name,
 * and getResponseMap turns the upload options into multipart string parts. The folder methods
 * build a {"data":{"type","attributes"}} map and serialise it to a JSON body. Every request passes
 * through both getAPIResponse overloads: the first logs size bands and places the file under the
 * "content" part, and the second adds headers and the connection's OAuth token, executes the call
 * and converts the response text to a map. The appId and detailsMap set in the constructor are
 * shared by all calls.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.ContentType;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod;
import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ZohoWorkDrive extends AbstractInternalService {


	public static final Logger LOGGER = Logger.getLogger(ZohoWorkDrive.class.getName());
	 /**
	  * Read for "appid" at construction, and later for "adminscope" and the 24-hour-format flag.
	  */
	 private Map<String,String> detailsMap;
	 private Long appId;
	 private static final String IS24HRFORMAT = "is24HrFormat";

 	
	public ZohoWorkDrive(Map<String, String> detailsMap, Map<String, Object> enabledProperties,
			ConnectionInterface connectionInterface) {
		this.detailsMap = detailsMap;
		// Null when the map is null or has no "appid"; a non-numeric value makes Long.valueOf
		// throw a NumberFormatException.
		this.appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid"))
				: null;
		
	}
	
    /**
     * For example, the upload endpoint becomes the configured integrationWorkDriveUrl followed by
     * "/api/v1/upload".
     */
    private String getServiceAPIUrl() { 
    	return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationWorkDriveUrl")+"/api/v1"; 
    }
    
    /**
     * The token is fetched only for a non-empty link name, so a null or empty name leaves it null
     * while the Authorization header is still set.
     */
    public void setOAuthHeader(Map<String,String> headers, String connectionLinkName ) throws Exception
    {
    	try {
    		String accessToken = null; 
        	if(connectionLinkName != null && !connectionLinkName.isEmpty())
        	{
        		ZCConnection connection = ZCConnection.getInstance(connectionLinkName,appId);
        		validateConnection(connection, appId); 
        		accessToken = connection.getAuthKey();
        	}
    		headers.put("Authorization", "Zoho-oauthtoken "+accessToken);
		} catch (ValidationException exception) {			 
			throw exception;
		}catch (Exception e) {
			LOGGER.log(Level.SEVERE," ZohoWorkDrive ------ unknown exception while connectining--------");
			throw e;
		}
    }
    
    /**
     * Re-wraps the caller's stream under fileName, so the multipart upload carries the requested
     * name rather than the source file's name.
     */
    public Object uploadFile(com.zoho.creator.deluge.httpclient.file.File file, String parent_id, String fileName, Boolean override_name_exist, String connectionLinkName) throws Exception {
    	Object responseMap = null; 
    	
    	com.zoho.creator.deluge.httpclient.file.File tempFile = new com.zoho.creator.deluge.httpclient.file.File(fileName,file.getInputStream());
    	responseMap = getResponseMap(tempFile, parent_id, fileName, override_name_exist, connectionLinkName);
		return responseMap;
    }
    
    
    /**
     * Treats the string as a path: content stored under "/"+file for the admin scope is used when
     * found, otherwise the raw string is handed to getInputStream.
     */
    public Object uploadFile(String file, String parent_id, String fileName, Boolean override_name_exist, String connectionLinkName) throws Exception {
	    Object responseMap = null;
        Map fileDetails = null;
		String adminscope = detailsMap.get("adminscope");
		String filePath = "/"+file;  
		fileDetails =  IEClientFactory.getInstance().getClientServiceInfo().getFileContent(filePath, adminscope);
		com.zoho.creator.deluge.httpclient.file.File tempFile; 
	 	if(!fileDetails.isEmpty() ) {	
		   	// The "filecontent" entry is expected to hold the raw bytes when the lookup map is
		   	// non-empty.
		   	byte[] bytes = (byte[]) fileDetails.get("filecontent");
		   	InputStream ipStream = new ByteArrayInputStream(bytes);
		   	tempFile = new com.zoho.creator.deluge.httpclient.file.File(fileName,ipStream);
	   	}else {
	   		InputStream is = WEClientServiceFactory.getInstance().getInputStream(file);
    		tempFile = new com.zoho.creator.deluge.httpclient.file.File(fileName,is);
		    }
		responseMap = getResponseMap(tempFile, parent_id, fileName, override_name_exist, connectionLinkName); 
		return responseMap; 
    }
	
	/**
	 * Builds two or three form fields: filename and parent_id, plus override-name-exist only when
	 * the flag is non-null, sent as "true" or "false".
	 */
	private Object getResponseMap(com.zoho.creator.deluge.httpclient.file.File file, String parent_id, String fileName, Boolean override_name_exist, String connectionLinkName) throws Exception {
	    Map <String, Map<String, String>> stringPartMap = new HashMap<>();
		Object responseMap = null;
		Map <Object, Object> reqParams = new HashMap<>();
		reqParams.put("filename", fileName);
		if(override_name_exist !=null) {
			reqParams.put("override-name-exist", override_name_exist.toString());
		}
	    reqParams.put("parent_id", parent_id); 
	    Iterator <Object> keyItr = reqParams.keySet().iterator();
		while(keyItr.hasNext()){
		   Object FieldName = keyItr.next();
		   Map <String, String> stringPartDetails = new HashMap<>();
		   // The cast holds because every value put into reqParams is a String; a null fileName or
		   // parent_id becomes null content.
		   stringPartDetails.put("content", (String)reqParams.get(FieldName));
		   stringPartDetails.put("encodingType", "UTF-8");
		   stringPartMap.put((String)FieldName, stringPartDetails);
	    }
		
		String urlString = getServiceAPIUrl() + "/upload";  
		// No query params or JSON body are sent; the file travels as a multipart part chosen by
		// the first overload.
		responseMap = getAPIResponse(urlString,HttpMethod.POST, null, file, stringPartMap, null, connectionLinkName);
		return responseMap;
	}
    
    
    /**
     * Posts {"data":{"type":"files","attributes":{"name":folder_name,"parent_id":parent_id}}} to
     * the /files endpoint.
     */
    public Object createFolder(String folder_name, String parent_id, String connectionLinkName) throws Exception {
    	Object responseMap = null; 
    	String urlString = getServiceAPIUrl() + "/files";
    	Map<String,String> attributes = new HashMap<>();  
    	attributes.put("name",folder_name);
    	attributes.put("parent_id",parent_id); 
		    
		Map<String, Object> data = new HashMap<>();
		data.put("attributes", attributes);
    	data.put("type", "files");
    	HashMap<String,Object> rootMap = new HashMap<String,Object>();  
    	rootMap.put("data",data);
    	
		// The is24HrFormat flag defaults to "true" when detailsMap lacks it and is passed through
		// to the map serialiser.
		String reqbody = WEClientServiceFactory.getInstance().mapToString(rootMap, null, null, null, Boolean.parseBoolean(detailsMap.getOrDefault(IS24HRFORMAT, "true")));
		// The casts pick the File overload over the Map overload; a bare null in the fourth
		// position would match both and not compile.
		responseMap = getAPIResponse(urlString,HttpMethod.POST, (Map)null, (com.zoho.creator.deluge.httpclient.file.File)null, null, reqbody, connectionLinkName);
    	return responseMap;
    }
    
    /**
     * Same shape as createFolder, but with type "workspaces", posted to /workspaces, and with the
     * visibility flag and description added; a null Boolean is passed on as null.
     */
    public Object createTeamFolder(String folder_name, String parent_id, String description, Boolean is_public_within_team, String connectionLinkName) throws Exception {
    	Object responseMap = null; 
    	String urlString = getServiceAPIUrl() + "/workspaces";
    	Map<String,Object> attributes = new HashMap<>();  
    	attributes.put("name",folder_name);
    	attributes.put("parent_id",parent_id); 
    	attributes.put("is_public_within_team",is_public_within_team); 
    	attributes.put("description",description);
	    
    	Map<String, Object> data = new HashMap<>();
    	data.put("attributes", attributes);
    	data.put("type", "workspaces");
    	HashMap<String,Object> rootMap = new HashMap<String,Object>();
    	rootMap.put("data",data);
        
    	String reqbody = WEClientServiceFactory.getInstance().mapToString(rootMap, null, null, null, Boolean.parseBoolean(detailsMap.getOrDefault(IS24HRFORMAT, "true")));
    	responseMap = getAPIResponse(urlString,HttpMethod.POST, (Map)null, (com.zoho.creator.deluge.httpclient.file.File)null, null, reqbody, connectionLinkName);
    	return responseMap;
    }  
    
   
    private Object getAPIResponse(String urlString,HttpMethod method,Map params,com.zoho.creator.deluge.httpclient.file.File file,Map<String,Map<String,String>> stringPartMap,String reqBody, String connectionLinkName) throws Exception {
    	

	      try {
	       
		    // Logs the size of larger uploads; failures here never stop the request
	    	  int ONE_MB = 1024 * 1024;
	    	  String fileType="";
	    	  if(file != null) {
	    		  // For example, "report.final.pdf" splits into three pieces and yields "pdf",
	    		  // while "readme" gives one piece and keeps the empty string.
	    		  String[] filetypearray =  file.getName().split("\\."); 
	    		  fileType = filetypearray.length > (1) ?  filetypearray[filetypearray.length - 1] : fileType; 
	    	  }
	    	  // With no file the size is 0, so none of the bands below log.
	    	  int size = file == null ?  0 : file.getSize().intValue();
		    	// The bands overlap: a 20 MB file logs the 15, 10 and 5 MB lines, skipping the
		    	// else branch; a 3 MB file logs only the less-than-5MB line, and exactly 5 MB logs
		    	// nothing. Each message reports whole megabytes, e.g. 20.
		    	if(size > (50 * ONE_MB))
		  		{
		  			LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}" , new Object[]{size/(ONE_MB) ,fileType});	
		  		}
		    	if(size > (15 * ONE_MB))
		  		{
		  			LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}" , new Object[]{size/(ONE_MB) ,fileType});	
		  		}
				
				if(size  > (10*ONE_MB))
				{
					LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}" , new Object[]{size/(ONE_MB) ,fileType});
				}
				if(size  > (5*ONE_MB))
				{
					LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 5MB :: size :: {0}" , new Object[]{size/(ONE_MB) ,fileType});
				}
				else if(size > ONE_MB && size < (5*ONE_MB))
				{
					LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}" , new Object[]{size/(ONE_MB) ,fileType});
				}
	      }
			catch(Exception exception)
			{
				LOGGER.log(Level.SEVERE, "Exception Occured");
			}	
	      
	      // This map is never null, so for folder calls an empty map still reaches
	      // setFileStreamMap in the second overload.
	      Map<String, com.zoho.creator.deluge.httpclient.file.File> fileStreamMap = new HashMap<>();
	      if(file != null) {
	    	  fileStreamMap.put("content", file);
	      }  
		return getAPIResponse(urlString, method, params, fileStreamMap, stringPartMap, reqBody, connectionLinkName);
		
    }
    
    /**
     * Measures elapsed time around the call, assembles a DoHttpRequest from whichever parts are
     * non-null, executes it and returns the response body converted by tomap.
     */
    private Object getAPIResponse(String urlString,HttpMethod method,Map<Object,Object> params,Map<String,com.zoho.creator.deluge.httpclient.file.File> fileStreamMap,Map<String,Map<String,String>> stringPartMap,String reqBody,String connectionLinkName) throws Exception {
    	long startmilliseconds = System.currentTimeMillis();
        LOGGER.log(Level.SEVERE," ZohoWorkDrive ------ start of apicall--------:: {0}",System.currentTimeMillis());
    	try {
			DoHttpRequest request = new DoHttpRequest(urlString,method,params);
			Map<String,String> headerMap = new HashMap<>();
			headerMap.put("User-Agent","Deluge");
			headerMap.put("Accept","*/*");
			// The Authorization entry goes into the same map before it is attached, so a
			// connection lookup failure stops the request before it is sent.
			setOAuthHeader(headerMap, connectionLinkName);
	    	request.setHeaders(headerMap);
	    	if(stringPartMap != null) {
				request.setStringPart(stringPartMap);  
		    }
			if(reqBody != null) {  
			// The body is reparsed as a JSONObject, so text that is not a JSON object throws here
			// and is logged and rethrown by the generic catch.
			request.setRequestBody(new JSONObject(reqBody).toString(), ContentType.JSON);  
        	}
			if(fileStreamMap != null) {
	    		request.setFileStreamMap(fileStreamMap);  
			}
			// try-with-resources closes the response only after the entity has been read fully
			// into a string.
			try (CloseableHttpResponse httpResp = request.execute()) {
				LOGGER.log(Level.SEVERE," ZohoWorkDrive ------ end of apicall--------:: {0}",System.currentTimeMillis());
				LOGGER.log(Level.SEVERE,"Time taken::: {0}" ,System.currentTimeMillis()-startmilliseconds);
				return WEClientServiceFactory.getInstance().tomap(EntityUtils.toString(httpResp.getEntity()));
			}
		} catch (ValidationException exception) {
			// Attaches the base class's log details to the ValidationException before rethrowing
			// it; other exceptions are logged with their stack trace instead.
			populateLogDetails("ZohoWorkdrive", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
    	catch (Exception e) {
    		LOGGER.log(Level.SEVERE," ZohoWorkDrive ------ exception of apicall--------::"+e.getMessage() ,e);   
    		throw e;   
    	}
        
    	
    }
}
