/*
 * Calls a file-storage service over HTTP at a base URL read from the client properties under
 * "integrationDocsUrl". Each file operation appends a path and query to that base. It then goes
 * either through executeMethod, which returns the JSON reply as a map, or through uploadMultipart,
 * which posts a multipart form and returns whatever invokeUrl returns. Both paths first fill a
 * header map in setAuthorzationHeader: from a named connection when a link name is given,
 * otherwise from the system connection. The shorter overloads fill in defaults: empty strings for
 * folder, workspace and message, "readonly" permission, notify true and a null connection name.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Holds the request details map and the app id taken from it. None of the fields is reassigned
 * after construction, so one instance serves every call.
 */
public class ZohoDocs extends AbstractInternalService{
	
	private static Logger logger = Logger.getLogger(ZohoDocs.class.getName());
	private Map<String, String> detailsMap;
	/**
	 * matches() in uploadMultipart needs the whole content to be digits, an underscore, then
	 * anything. So "1234_report.pdf" is taken as a stored file reference, while "report.pdf" is
	 * not.
	 */
	private String fileNamePattern = "[0-9]+_(.*?)";
	Pattern pattern = Pattern.compile(fileNamePattern);
	private Map<String, Object> enabledProperties = null;
	private Long appId;
	
	public ZohoDocs(Map<String, String> detailsMap,Map<String, Object> enabledProperties, ConnectionInterface connectionInterface){
		this.detailsMap = detailsMap;
		this.enabledProperties = enabledProperties;
		// appId stays null when the map is null or has no "appid" key. A present value must parse
		// as a long, or the constructor throws NumberFormatException. The value is passed to every
		// connection lookup and validation.
		appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
	}
	
	private String getServiceAPIUrl(){
		// Looked up on each call rather than kept in a field.
		String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationDocsUrl");
		return urlString;
	}
	
	
	/**
	 * A named connection's ValidationException is rethrown. Any other failure there is
	 * logged and rethrown. Without a name, the system connection
	 * is used if one exists. Otherwise no auth header is added.
	 */
	private void setAuthorzationHeader(Map<String, String> headerMap,String connectionLinkName)throws Exception{
		
		if(connectionLinkName != null){
			try
			{
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName,appId);
				validateConnection(connection,appId);
				// putAll lets the connection's headers replace any entries with the same name;
				// every caller passes a freshly created map.
				headerMap.putAll(connection.getAuthInfo().getHeaderMap());
			}
			catch(ValidationException exception)
			{
				throw exception;
			}
			catch(Exception e)
			{
				logger.log(Level.SEVERE," ZohoDocs ------exception while connectining--------",e);
				throw e;
			}
		}else{
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHODOCS);
			if(systemConnection != null){
				validateConnection(systemConnection,appId);
				headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());
			}
		}
		
		
	}

	/**
	 * Sends a request to a fully built URL and turns the reply into a map. A 200 reply is parsed
	 * as a JSON object; any other status yields the single entry "response" set to "invalid
	 * request". A ValidationException gets this service's log details attached; every other
	 * exception is rethrown unchanged. The HTTP response is closed on every path, including
	 * failures.
	 */
	public Map<String, Object> executeMethod(String url,DoHttpRequest.HttpMethod method,String connectionLinkName) throws Exception {
		CloseableHttpResponse httpResp = null;
		JSONObject object = new JSONObject();
		String responseString = "";
		try
        {
			logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHODOCS");

		    Map<String, String> headerMap = new HashMap<String, String>();
		    setAuthorzationHeader(headerMap, connectionLinkName);
		    
	        DoHttpRequest request = new DoHttpRequest(url, method, null);
        	// Proxy use is switched off, and the auth headers built above are the only headers set
        	// here.
        	request.setProxy(false);
        	request.setHeaders(headerMap);
	        httpResp = request.execute();
        	// The body is read before the status check, so error replies are consumed too. A 200
        	// body that is not a JSON object makes the JSONObject constructor throw, and that
        	// exception reaches the caller.
        	responseString = EntityUtils.toString(httpResp.getEntity());
        	if(httpResp.getStatusLine().getStatusCode() == 200){
        		object = new JSONObject(responseString);
        	}else{
        		object.put("response", "invalid request");
        	}
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoDocs", "Error");
	    	exception.setLogDetails(getLogDetails());
		    throw exception;
		}
		catch (Exception e){
			throw e;
		}
        finally{
        	if(httpResp != null)
            	httpResp.close();
        }
        return WEClientServiceFactory.getInstance().jsonToMap(object);
	}
	
	public Map<String, Object> moveFile(String docID,String folderID) throws Exception {
		return moveFile(docID, folderID, null);
	}
	
	public Map<String, Object> moveFile(String docID,String folderID,String connectionLinkName) throws Exception {
		
		// Both ids go into the query exactly as passed; no encoding is applied on this path.
		String apiurl = getServiceAPIUrl()+"/files/v1/move?docid="+docID+"&folderid="+folderID;      
		return executeMethod(apiurl,DoHttpRequest.HttpMethod.POST,connectionLinkName);
	}
	
	public Map<String, Object> getFolder(String folderId) throws Exception {
		return getFolder(folderId, null);
	}
	
	public Map<String, Object> getFolder(String folderId,String connectionLinkName) throws Exception {

		String apiurl = getServiceAPIUrl()+"/files/v1/folders?folderid="+folderId;
		return executeMethod(apiurl,DoHttpRequest.HttpMethod.GET,connectionLinkName);
	}
	
	
	public Map<String, Object> retrieveFiles(String category) throws Exception {
		return retrieveFiles(category, null);
	}
	
	public Map<String, Object> retrieveFiles(String category,String connectionLinkName) throws Exception {
		
		String apiurl = getServiceAPIUrl()+"/files/v1/files?category="+category;
		
		return executeMethod(apiurl,DoHttpRequest.HttpMethod.GET,connectionLinkName);
	}
	
	
	public Map<String, Object> getFiles() throws Exception {
		return getFiles("");
	}
	
	public Map<String, Object> getFiles(String folderid) throws Exception {
		return getFiles(folderid, null);
	}
	
	public Map<String, Object> getFiles(String folderid,String connectionLinkName) throws Exception {

		String apiurl = getServiceAPIUrl()+"/files/v1/folders/files";
		// An empty folder id, which getFiles() supplies, sends the bare folders/files path with no
		// folderid parameter.
		if(!folderid.equals("")){
			apiurl += "?folderid="+folderid;
		}
		
		return executeMethod(apiurl,DoHttpRequest.HttpMethod.GET,connectionLinkName);
	}
	
	public Object uploadFile(String content)throws Exception{
		return uploadFile(content, "");
	}

	public Object uploadFile(String content,String fid)throws Exception{
		return uploadFile(content, fid,"");
	}
	

	public Object uploadFile(String content,String fid,String wsid)throws Exception{
		return uploadFile(content, fid,wsid,null);
	}
	
	/**
	 * Text content with no name: the five-argument form gets an empty file name, which
	 * uploadMultipart turns into "text.doc" unless the text is a stored file reference.
	 */
	public Object uploadFile(String content,String fid,String wsid,String connectionLinkName)throws Exception{
		
		return uploadFile("",content, fid,wsid,connectionLinkName);
	}
	
	public Object uploadFile(File content)throws Exception{
		return uploadFile(content, "");
	}

	public Object uploadFile(File content,String fid)throws Exception{
		return uploadFile(content, fid,"");
	}
	

	public Object uploadFile(File content,String fid,String wsid)throws Exception{
		return uploadFile(content, fid,wsid,null);
	}
	
	public Object uploadFile(File content,String fid,String wsid,String connectionLinkName)throws Exception{
		
		// The File overloads pass the file's own name and its content into the same path that text
		// uploads use.
		return uploadFile(content.getName(), content.getContent(), fid,wsid,connectionLinkName);
	}
	
	
	public Object uploadFile(Map<String,String> fileDetails)throws Exception{
		return uploadFile(fileDetails, "");
	}

	public Object uploadFile(Map<String,String> fileDetails,String fid)throws Exception{
		return uploadFile(fileDetails, fid,"");
	}
	

	public Object uploadFile(Map<String, String> fileDetails,String fid,String wsid)throws Exception{
		return uploadFile(fileDetails, fid, wsid,null);
	}
 
	public Object uploadFile(Map<String,String> fileDetails,String fid,String wsid,String connectionLinkName)throws Exception{
		// The "filename" entry is optional and defaults to empty. The "content" entry must be
		// present, because its value is converted with toString.
		return uploadFile(fileDetails.getOrDefault("filename", "").toString(),fileDetails.get("content").toString(), fid, wsid,connectionLinkName);
	}
	
	
	public Object uploadFile(String fileName,String content,String fid,String wsid,String connectionLinkName)throws Exception{

		// Query parameters are added only for non-empty ids. For example, fid "3" with wsid "7"
		// gives "?fid=3&wsid=7", while fid "" with wsid "7" gives "?wsid=7". The contains("?")
		// test picks the separator for wsid.
		String apiurl = getServiceAPIUrl()+"/files/v1/upload";
		if(!fid.equals("")){
			apiurl += "?fid="+fid;
		}
		
		if(!wsid.equals("")){
			if(apiurl.contains("?")){
				apiurl += "&wsid="+wsid;
			}else{
				apiurl += "?wsid="+wsid;
			}
		}
		
		return uploadMultipart(apiurl, fileName, content,connectionLinkName);
	}
	
	/**
	 * Builds the two multipart pieces for one upload: a "content" file part and a "filename"
	 * string part holding the encoded display name. A stored file reference is fetched and its
	 * bytes are uploaded; any other text is itself uploaded as the file body. Auth headers are
	 * then added, and the form is posted through invokeUrl, whose result is returned unchanged.
	 */
	public Object uploadMultipart(String apiurl,String fileName,String content,String connectionLinkName)throws Exception{
		HashMap<String, File> filePart = new HashMap<String, File>();
		
		Map<String, String> stringPartDetails = new HashMap<String, String>();

		Matcher matcher = pattern.matcher(content);
		// Content counts as a stored file reference when it matches the digits-underscore pattern,
		// or when it holds "<img", "src" and "/sharedBy/". Each indexOf tests the whole string on
		// its own, so the order of those pieces in the text does not matter.
		if(matcher.matches() || (content.indexOf("<img") >= 0 && content.indexOf("src") >= 0 && content.indexOf("/sharedBy/") >= 0)){
			Map fileDet = null;
			String adminscope = detailsMap.get("adminscope");
			// The reference gets a leading "/" before the lookup, which also uses the "adminscope"
			// entry of the details map. If the lookup returns null, neither a file part nor a name
			// is added, and the form is still posted with an empty "filename" map.
			content = "/" + content;
			fileDet = IEClientFactory.getInstance().getClientServiceInfo().getFileContent(content, adminscope);
			if (fileDet != null) {
				// The lookup result must hold "filecontent" as a byte array, and "filename" and
				// "filetype" as non-null values.
				byte[] bytes = (byte[])fileDet.get("filecontent");  
				File file = new File();
				file.setName(fileDet.get("filename").toString());
				file.setContentByteArray(bytes);
				file.setFormat(fileDet.get("filetype").toString());
				filePart.put("content", file);
				
				// Logging file size when it exceeds the size thresholds.
				try {
					int ONE_MB = 1048576;
					String fileType = "";
					if (file != null) {
						// The extension is the text after the last dot: "a.b.pdf" gives "pdf", and
						// a name with no dot keeps the empty string.
						String filetypearray [] = file.getName().split("\\.");
						fileType = filetypearray.length > 1 ? filetypearray [filetypearray.length -1] : fileType;
					}
					// The thresholds are checked independently, so one file can log several lines.
					// For example, 12 MB (12582912 bytes) logs at the 10 MB and 5 MB checks, while
					// 3 MB logs only through the else branch. The size shown is whole megabytes by
					// integer division, so 12.5 MB shows as 12, and a file of exactly 5 MB logs
					// nothing.
					int size = file == null ? 0 : file.getSize().intValue();
					if (size > (50 * ONE_MB)) {
						logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
					}
					if (size > (15 * ONE_MB)) {
						logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
					}
					if (size > (10 * ONE_MB)) {
						logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
					}
					if (size > (5 * ONE_MB)) {
						logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
					}
					else if (size > ONE_MB && size < (5 * ONE_MB)) {
						logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Exception Occured");
				}
				// ____________ended write to logger
				stringPartDetails.put("content", URLEncoder.encode(fileName.isEmpty() ? file.getName() : fileName));
			}
		}else{
			// Content that is not a reference is the file body itself. An empty name becomes
			// "text.doc", and the text is wrapped in a stream to form the file.
			if(fileName.equals("")){
				fileName = "text.doc";
			}
			InputStream is = WEClientServiceFactory.getInstance().getInputStream(content);
			File file = new File(fileName,is);
			// Logging file size when it exceeds the size thresholds.
			try {
				int ONE_MB = 1048576;
				String fileType = "";
				if (file != null) {
					String filetypearray [] = file.getName().split("\\.");
					fileType = filetypearray.length > 1 ? filetypearray [filetypearray.length -1] : fileType;
				}
				int size = file == null ? 0 : file.getSize().intValue();
				if (size > (50 * ONE_MB)) {
					logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
				}
				if (size > (15 * ONE_MB)) {
					logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
				}
				if (size > (10 * ONE_MB)) {
					logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
				}
				if (size > (5 * ONE_MB)) {
					logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
				}
				else if (size > ONE_MB && size < (5 * ONE_MB)) {
					logger.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}", new Object [] {(size / ONE_MB), fileType});
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Exception Occured");
			}
			// ____________ended write to logger
			filePart.put("content", file);
			stringPartDetails.put("content", URLEncoder.encode(fileName));
		}

		
		// The string part is keyed "filename" and maps to the "content" entry built above, which
		// holds the encoded name.
		Map<String, Map<String, String>> stringPart = new HashMap<String, Map<String,String>>();
		stringPart.put("filename", stringPartDetails);
		
		Map<String, String> headerMap = new HashMap<String, String>();
		
		try
		{
			// Unlike executeMethod, only ValidationException is caught here; any other failure
			// from the connection step propagates as thrown.
			setAuthorzationHeader(headerMap, connectionLinkName);
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoDocs", "Error");
	    	exception.setLogDetails(getLogDetails());
		    throw exception;
		}
		// Content-Type is set after the auth headers, so it replaces any Content-Type a connection
		// supplied.
		headerMap.put("Content-Type", "multipart/form-data");
		Map<String, String> parameters = new HashMap<String, String>();

	    Object response = WEClientServiceFactory.getInstance().invokeUrl(apiurl, "POST", headerMap, filePart, stringPart);
	    

	    return response;
	}
	
	
	/**
	 * Ids and emails arrive as comma-separated strings. The defaults are "readonly" permission,
	 * notify true and no message.
	 */
	public Map<String, Object> shareFile(String docsIds, String emailIds)throws Exception{
		return shareFile(docsIds, emailIds, "readonly",true,"");
	}

	public Map<String, Object> shareFile(String docsIds, String emailIds,String permission)throws Exception{
		return shareFile(docsIds, emailIds, permission,true,"");
	}
	

	public Map<String, Object> shareFile(String docsIds, String emailIds,String permission,Boolean notify)throws Exception{
		return shareFile(docsIds,emailIds,permission,notify,"");
	}
	
	public Map<String, Object> shareFile(String docsIds, String emailIds,String permission,Boolean notify,String message)throws Exception{
		return shareFile(docsIds,emailIds,permission,notify,message,null);
	}
	
	public Map<String, Object> shareFile(String docsIds, String emailIds,String permission,Boolean notify,String message,String connectionLinkname)throws Exception{
		// Encoding the empty default still gives an empty string, so the message parameter is left
		// out unless a message was given.
		message = URLEncoder.encode(message,"UTF-8");
		
		
		// Every text value is UTF-8 encoded. notify is appended through string conversion, so it
		// reads "true", "false", or "null" when null is passed.
		String apiurl = getServiceAPIUrl()+"/files/v1/share?docids="+URLEncoder.encode(docsIds,"UTF-8")+"&emailids="+URLEncoder.encode(emailIds,"UTF-8")+"&permission="+URLEncoder.encode(permission,"UTF-8")+"&notify="+notify;
		
		if(!message.equals("")){
			apiurl += "&message="+message;
		}
		return executeMethod(apiurl,DoHttpRequest.HttpMethod.POST,connectionLinkname);
	}
	
	public Map<String, Object> shareFile(String docsIds, List emailIds)throws Exception{
		return shareFile(docsIds, emailIds, "readonly",true,"");
	}

	public Map<String, Object> shareFile(String docsIds, List emailIds,String permission)throws Exception{
		return shareFile(docsIds, emailIds, permission,true,"");
	}
	

	public Map<String, Object> shareFile(String docsIds, List emailIds,String permission,Boolean notify)throws Exception{
		
		return shareFile(docsIds,emailIds,permission,notify,"");
	}
	
	
	public Map<String, Object> shareFile(String docsIds, List emailIds,String permission,Boolean notify,String message)throws Exception{
		return shareFile(docsIds,emailIds,permission,notify,message,null);
	}
	
	/**
	 * Sends the same request as the string form, after flattening the list into one
	 * comma-separated value.
	 */
	public Map<String, Object> shareFile(String docsIds, List emailIds,String permission,Boolean notify,String message,String connectionLinkName)throws Exception{
		
		message = URLEncoder.encode(message,"UTF-8");
	
		// Flattening relies on the list's toString giving the usual bracket-and-comma form. For
		// example, a list of "u1" and "u2" prints "[u1, u2]" and becomes "u1,u2". Every bracket
		// and space is removed, including any inside an element, and the comma is then encoded as
		// %2C.
		String listOfEmailIds = emailIds.toString();
		listOfEmailIds = listOfEmailIds.replace("[", "");
		listOfEmailIds = listOfEmailIds.replace("]", "");
		listOfEmailIds = listOfEmailIds.replace(" ", "");

		
		String apiurl = getServiceAPIUrl()+"/files/v1/share?docids="+URLEncoder.encode(docsIds,"UTF-8")+"&emailids="+URLEncoder.encode(listOfEmailIds,"UTF-8")+"&permission="+URLEncoder.encode(permission,"UTF-8")+"&notify="+notify;
		
		if(!message.equals("")){
			apiurl += "&message="+message;
		}
		return executeMethod(apiurl,DoHttpRequest.HttpMethod.POST,connectionLinkName);
	}
	
}
