/*
 * Wraps the Writer document REST API for Deluge integration calls. Each public request method
 * builds a URL under the configured Writer base URL, a parameter map or multipart parts, and a
 * header map, then sends the request and returns the reply. Most calls go through getAPIResponse,
 * which adds the User-Agent and OAuth headers and turns the response body into a map; signDocument
 * and mergeAndDownload build and send their requests themselves but use the same setOAuthHeader
 * step. Files given as stamps are read from app storage through clientServiceInfo, using the
 * adminscope in detailsMap, and sent as in-memory streams. The connection link name selects a
 * ZCConnection scoped by the app id, and that connection's auth key becomes the request token.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Inherits populateLogDetails and getLogDetails, which the ValidationException paths use to attach
 * log details to the exception before rethrowing it.
 */
public class ZohoWriter extends AbstractInternalService{

	public static final Logger LOGGER = Logger.getLogger(ZohoWriter.class.getName());
	/**
	 * Taken from the IEClientFactory singleton once, at construction, and used only to read stored
	 * file bytes by stamp and admin scope.
	 */
	private IEClientServiceInfo clientServiceInfo;
	/**
	 * Only the "appid" and "adminscope" keys are read from this map.
	 */
	private Map<String, String> detailsMap;
	/**
	 * Passed whole to DoHttpRequest in getAPIResponse, and read for DL_FILE_SIZE_LIMIT in
	 * mergeAndDownload.
	 */
	private Map<String, Object> enabledProperties;
	/**
	 * Stays null when detailsMap is null or has no "appid"; it scopes the ZCConnection lookup in
	 * setOAuthHeader.
	 */
	private Long appId;

	public ZohoWriter(Map<String, String> detailsMap,Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) {
		this.detailsMap = detailsMap;
		this.clientServiceInfo = IEClientFactory.getInstance().getClientServiceInfo();
		this.enabledProperties = enabledProperties;
		// Long.valueOf parses the text, so "12345" becomes 12345L, and non-numeric text throws
		// NumberFormatException from the constructor.
		this.appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
	}

	private String getServiceAPIUrl() {
		// The base URL is looked up under the "integrationWriterUrl" key on every call rather than
		// stored, so each request sees the current client property.
		return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationWriterUrl");
	}

	/**
	 * Looks up the connection by link name within appId and writes its auth key into the
	 * Authorization header as "Zoho-oauthtoken <key>", replacing any value already in the map.
	 */
	public void setOAuthHeader(Map<String, String> headers,String connectionlinkname) throws Exception {
		String zsoid = null;
		try {
			if(!connectionlinkname.isEmpty())
			{
				ZCConnection  conn = ZCConnection.getInstance(connectionlinkname, appId);
				zsoid = conn.getAuthKey(); 
			}
		} 
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE," ZohoWriter ------exception while connectining--------",e);
			throw e;
		}
		// When the connection lookup throws, the exception is logged and rethrown. On an empty
		// link name the header is still set, with the text "null" as its token.
		headers.put("Authorization", "Zoho-oauthtoken " + zsoid);
	}

	/**
	 * All four arguments go into the params map given to DoHttpRequest, and the header map starts
	 * empty so getAPIResponse adds only its own headers.
	 */
	public Object getDocuments(String category, Long offset, Long limit, String sortby,String connectionlinkname) throws Exception{

		Map<Object, Object> reqParams = new HashMap<Object, Object>(); 
		Map<String, String> headerMap = new HashMap<String, String>();
		String urlString = getServiceAPIUrl() + "/api/v1/documents";
		reqParams.put("category", category);
		reqParams.put("sortby", sortby);
		reqParams.put("offset", offset);
		reqParams.put("limit", limit);

		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, headerMap, reqParams, null, null, null,connectionlinkname);
	}

	/**
	 * Reads the stored file's bytes and hands them to the File overload as an in-memory stream
	 * under the given file name.
	 */
	public Object uploadDocument(String fileStamp,String fileName,String folder_id,String password,String connectionlinkname) throws Exception {

		// Stored files are addressed by a leading slash, so a stamp "abc.pdf" is looked up as
		// "/abc.pdf".
		fileStamp = "/"+fileStamp;
		String adminscope = detailsMap.get("adminscope"); 
		Map fileDetails=clientServiceInfo.getFileContent(fileStamp,adminscope);
		byte[] bytes = (byte[]) fileDetails.get("filecontent");
		InputStream ipStream = new ByteArrayInputStream(bytes);;
		com.zoho.creator.deluge.httpclient.file.File file = new com.zoho.creator.deluge.httpclient.file.File(fileName, ipStream);
		return uploadDocument(file,fileName,folder_id,password,connectionlinkname);
	}
	
	/**
	 * Logs the file's size band, then posts the file as a multipart part together with the name,
	 * folder and password as string parts.
	 */
	public Object uploadDocument(com.zoho.creator.deluge.httpclient.file.File file,String fileName,String folder_id,String password,String connectionlinkname) throws Exception {
		
		try {
			int ONE_MB = 1024 * 1024;
			String fileType = "";
			if(file != null){
				// The extension is the text after the last dot: "report.final.pdf" gives "pdf",
				// while "README" has one segment and keeps the empty type.
				String[] filetypearray = file.getName().split("\\.");
				fileType = filetypearray.length > 1 ? filetypearray[filetypearray.length - 1] : fileType;
			}
			int size = file == null ? 0 : file.getSize().intValue();
			// The checks are independent, so a file logs every band it exceeds. A 12 MB file
			// (12,582,912 bytes) logs the 10MB and 5MB lines with size 12, since size / ONE_MB is
			// integer division.
			if (size > (50 * ONE_MB)) {
				LOGGER.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}",new Object[] {size / ONE_MB,fileType }); 
			}
			if (size > (15 * ONE_MB)) {
				LOGGER.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}",new Object[] {size / ONE_MB,fileType });
			}
			if (size > (10 * ONE_MB)) {
				LOGGER.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}",new Object[] {size / ONE_MB,fileType });
			}
			// The else branch covers only sizes strictly between 1 MB and 5 MB; a file of exactly
			// 5 MB logs nothing.
			if (size > (5 * ONE_MB)) {
				LOGGER.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 5MB :: size :: {0}",new Object[] {size / ONE_MB,fileType });
			} else if (size > ONE_MB && size < (5 * ONE_MB)) {
				LOGGER.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}",new Object[] { size / ONE_MB, fileType });
			}
	
			} catch (Exception e) {
			// A failure while measuring the file is only logged; the upload still goes ahead.
			LOGGER.log(Level.SEVERE,"Exception Occured");
			}
		
		Map<String, com.zoho.creator.deluge.httpclient.file.File> fileStreamMap = new HashMap<String, com.zoho.creator.deluge.httpclient.file.File>(); 
		Map<String, Map<String, String>> stringPartMap = new HashMap<String, Map<String, String>>();
		Map<Object, Object> reqParams = new HashMap<Object, Object>(); 
		String urlString = getServiceAPIUrl() + "/api/v1/documents";
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Content-Type", "multipart/form-data");
		reqParams.put("filename", fileName);
		reqParams.put("folder_id", folder_id);
		reqParams.put("password", password);
		// Each of the three fields becomes its own string part whose "content" is the value's
		// toString, with no encodingType entry, unlike the merge methods.
		Iterator<Object> keyItr = reqParams.keySet().iterator();

		while (keyItr.hasNext()) {
			Object fieldName = keyItr.next();
			Map<String, String> stringPartDetails = new HashMap<String, String>();
			stringPartDetails.put("content", reqParams.get(fieldName).toString());
			stringPartMap.put((String) fieldName, stringPartDetails);
		}

			// A File with an empty name takes the fileName argument, so the multipart part always
			// carries a name when one was passed.
			if(file.getName().isEmpty())
			{
				file.setName(fileName);;
			}
			// The document is sent under the multipart field "content".
			fileStreamMap.put("content", file);

		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, headerMap, null, fileStreamMap, stringPartMap, null,connectionlinkname);
	}

	public Object shareDocument(String resource_id,List<String> email_ids, String role, String visibility,String connectionlinkname) throws Exception {
		String email_ids_String = StringUtils.join(email_ids.toArray(), ',');
		return shareDocument(resource_id, email_ids_String, role, visibility, connectionlinkname);
	}
	
	/**
	 * Posts to the document's collaboration endpoint as form-encoded params, with email_ids
	 * already a comma-separated string.
	 */
	public Object shareDocument(String resource_id, String email_ids, String role, String visibility,String connectionlinkname) throws Exception {

		Map<Object, Object> reqParams = new HashMap<Object, Object>(); 
		String urlString = getServiceAPIUrl() + "/api/v1/documents/" + resource_id + "/collaboration";
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Content-Type", "application/x-www-form-urlencoded");

		reqParams.put("email_ids", email_ids);
		reqParams.put("role", role);
		// The visibility argument is sent under the parameter name "type".
		reqParams.put("type", visibility);

		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, headerMap, reqParams, null, null, null,connectionlinkname);
	}

	public Object getMergeFields(String resource_id,String connectionlinkname)throws Exception
	{
		// This path, like the merge mail, download and sign paths, sits under "/writer/api/v1",
		// while document listing, upload, sharing and merge store use "/api/v1".
		String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/"+ resource_id +"/merge/fields";
		Map<String, String> headerMap = new HashMap<String, String>();

		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, headerMap, null, null, null, null,connectionlinkname);

	}
	/**
	 * Sends recipient_email and output_format as string parts, adds optional fields from dataMap,
	 * and attaches merge data given as a stamp or File as file parts.
	 */
	public Object mergeAndMail(String resource_id, String output_format, String emailfield, Map dataMap,String connectionlinkname) throws Exception {

		Map<String, com.zoho.creator.deluge.httpclient.file.File> fileStreamMap = new HashMap<String, com.zoho.creator.deluge.httpclient.file.File>(); 
		Map<String, Map<String, String>> stringPartMap = new HashMap<String, Map<String, String>>();
		Map<Object, Object> reqParams = new HashMap<Object, Object>(); 
		String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/"+ resource_id +"/merge/email";
		Map<String, String>  headerMap = new HashMap<String  , String>();
		headerMap.put("Content-Type" , "multipart/form-data");

		reqParams.put("output_format" , output_format);
		reqParams.put("recipient_email" , emailfield);
		// Only the keys named in the switch are copied; any other dataMap key is ignored, and an
		// empty map sends just the format and recipient.
		if(!dataMap.isEmpty())
		{	

			Iterator<Object> keyItr = dataMap.keySet().iterator();
			while(keyItr.hasNext())
			{
				switch(keyItr.next().toString())
				{
				case "subject" :  reqParams.put("subject", dataMap.get("subject"));
				break;
				case "message" : reqParams.put("message", dataMap.get("message"));
				break;
				case "merge_data_json_content" :
					Object jsonContent = dataMap.get("merge_data_json_content");
					// The class check is exact: a String is treated as a stored-file stamp and
					// read into a JSON file part, a File is attached as given, and values of any
					// other type add nothing.
					if(jsonContent.getClass()==String.class) {
						String jsonFileStamp = dataMap.get("merge_data_json_content").toString();
						jsonFileStamp = "/"+jsonFileStamp;
						String adminScope  = detailsMap.get("adminscope");
						Map jsonFileDetails = clientServiceInfo.getFileContent(jsonFileStamp,adminScope);
						byte[] jsonBytes = (byte[]) jsonFileDetails.get("filecontent");
						InputStream jsonIpStream = new ByteArrayInputStream(jsonBytes);
						com.zoho.creator.deluge.httpclient.file.File jsonFile = new com.zoho.creator.deluge.httpclient.file.File("jsonFileContent.json" , jsonIpStream);
						fileStreamMap.put("merge_data_json_content" , jsonFile );
					}
					else if(jsonContent.getClass()==com.zoho.creator.deluge.httpclient.file.File.class){
						fileStreamMap.put("merge_data_json_content" , (com.zoho.creator.deluge.httpclient.file.File)dataMap.get("merge_data_json_content") );
					}
					break;
				case "merge_data_csv_content" :
					
					Object csvContent = dataMap.get("merge_data_csv_content");
					if (csvContent.getClass() == String.class) {
						String csvFileStamp = dataMap.get("merge_data_csv_content").toString();
						csvFileStamp = "/" + csvFileStamp;
						String adminscope = detailsMap.get("adminscope");
						Map	csvFileDetails = clientServiceInfo.getFileContent(csvFileStamp, adminscope);
						byte[] bytes = (byte[]) csvFileDetails.get("filecontent");
						InputStream csvIpStream = new ByteArrayInputStream(bytes);
						com.zoho.creator.deluge.httpclient.file.File csvFile = new com.zoho.creator.deluge.httpclient.file.File("csvFileContent.csv", csvIpStream);
						fileStreamMap.put("merge_data_csv_content", csvFile);
					}
					else if(csvContent.getClass()==com.zoho.creator.deluge.httpclient.file.File.class)
					{
						fileStreamMap.put("merge_data_csv_content" , (com.zoho.creator.deluge.httpclient.file.File)dataMap.get("merge_data_csv_content") );
					}
					break;
				case "merge_data_json_url" : reqParams.put("merge_data_json_url" , dataMap.get("merge_data_json_url"));
				break;
				case "merge_data_csv_url" : reqParams.put("merge_data_csv_url" , dataMap.get("merge_data_csv_url"));
				break;
				case "merge_data" : reqParams.put("merge_data" , dataMap.get("merge_data"));
				break;
				}

			}
		}
		
		// Every collected param becomes a UTF-8 string part whose content is its toString, so URL
		// fields and merge_data travel as text in the multipart body.
		Iterator<Object> keyItr = reqParams.keySet().iterator();

		while(keyItr.hasNext())
		{ 
			Object fieldName = keyItr.next();
			Map<String, String> stringPartDetails = new HashMap<String, String>();
			stringPartDetails.put("content", reqParams.get(fieldName).toString());
			stringPartDetails.put("encodingType" , "UTF-8");
			stringPartMap.put((String)fieldName , stringPartDetails);
			
		}

		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, headerMap, null, fileStreamMap, stringPartMap, null,connectionlinkname);
	}
	
	/**
	 * Builds the same kind of multipart merge request as mergeAndMail, with an optional password,
	 * but sends it through BuiltInUtil.invokeUrl instead of getAPIResponse.
	 */
	public Object mergeAndDownload(String resource_id , String format , Map dataMap,String connectionlinkname) throws Exception{

		HashMap<String, com.zoho.creator.deluge.httpclient.file.File> fileStreamMap = new HashMap<String, com.zoho.creator.deluge.httpclient.file.File>(); 
		Map<String, Map<String, String>> stringPartMap = new HashMap<String, Map<String, String>>();
		Map<Object,Object> reqParams = new HashMap<Object,Object>(); 
		String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/"+ resource_id +"/merge/download";
		reqParams.put("output_format", format);

		if(!dataMap.isEmpty())
		{	

			Iterator<Object> keyItr = dataMap.keySet().iterator();
			while(keyItr.hasNext())
			{
				switch(keyItr.next().toString())
				{
				case "password" :  reqParams.put("password", dataMap.get("password"));
				break;
				case "merge_data_json_content" : 
					Object jsonContent =  dataMap.get("merge_data_json_content");
					if(jsonContent.getClass()==String.class){
						String jsonFileStamp =  jsonContent.toString();
						jsonFileStamp = "/"+jsonFileStamp;
						String adminScope  = detailsMap.get("adminscope");
						// Stored files are read with a size cap from DL_FILE_SIZE_LIMIT,
						// defaulting to 50 * 1024 * 1024 = 52,428,800 bytes when the property is
						// absent.
						Map jsonFileDetails = clientServiceInfo.getFileContent(jsonFileStamp,adminScope , ((Integer) enabledProperties.getOrDefault("DL_FILE_SIZE_LIMIT", 50*1024*1024)).intValue());
						byte[] jsonBytes = (byte[]) jsonFileDetails.get("filecontent");
						InputStream jsonIpStream = new ByteArrayInputStream(jsonBytes);
						com.zoho.creator.deluge.httpclient.file.File jsonFile = new com.zoho.creator.deluge.httpclient.file.File("jsonFileContent.json" , jsonIpStream);
						fileStreamMap.put("merge_data_json_content" , jsonFile);
					}
					else  if(jsonContent.getClass()==com.zoho.creator.deluge.httpclient.file.File.class) {
						fileStreamMap.put("merge_data_json_content" , (com.zoho.creator.deluge.httpclient.file.File)dataMap.get("merge_data_json_content"));	
					}
					break;
				case "merge_data_csv_content" : 
					Object csvContent =  dataMap.get("merge_data_csv_content");
					if(csvContent.getClass()==String.class)
					{
						String csvFileStamp = csvContent.toString();
						csvFileStamp = "/"+csvFileStamp;
						String adminscope  = detailsMap.get("adminscope");
						Map csvFileDetails =clientServiceInfo.getFileContent(csvFileStamp,adminscope, ((Integer) enabledProperties.getOrDefault("DL_FILE_SIZE_LIMIT", 50*1024*1024)).intValue());
						byte[] bytes = (byte[]) csvFileDetails.get("filecontent");
						InputStream csvIpStream = new ByteArrayInputStream(bytes);
						com.zoho.creator.deluge.httpclient.file.File csvFile = new com.zoho.creator.deluge.httpclient.file.File(
								"csvFileContent.csv", csvIpStream);
						fileStreamMap.put("merge_data_csv_content",csvFile);
					}
					else if(csvContent.getClass()==com.zoho.creator.deluge.httpclient.file.File.class){
						fileStreamMap.put("merge_data_csv_content" , (com.zoho.creator.deluge.httpclient.file.File)dataMap.get("merge_data_csv_content"));	
					}
					break;
				case "merge_data_json_url" : reqParams.put("merge_data_json_url" , dataMap.get("merge_data_json_url"));
				break;
				case "merge_data_csv_url" : reqParams.put("merge_data_csv_url" , dataMap.get("merge_data_csv_url"));
				break;
				// merge_data is turned into text here, before the part loop, unlike in
				// mergeAndMail where the loop's toString does it.
				case "merge_data" : reqParams.put("merge_data" , dataMap.get("merge_data").toString());
				break;

				}
			}
		}

		Iterator<Object> keyItr = reqParams.keySet().iterator();

		while(keyItr.hasNext())
		{ 
			Object fieldName = keyItr.next();
			Map<String, String> stringPartDetails = new HashMap<String, String>();
			stringPartDetails.put("content", reqParams.get(fieldName).toString());
			stringPartDetails.put("encodingType" , "UTF-8");
			stringPartMap.put((String)fieldName , stringPartDetails);
		}
		Map<String, String>  headerMap = new HashMap<String , String>();
		headerMap.put("User-Agent","Deluge");
		headerMap.put("Content-Type" , "multipart/form-data");   

		try {
			// A ValidationException from the connection lookup gets the service's log details
			// attached before it is rethrown; other exceptions pass through unchanged.
			setOAuthHeader(headerMap,connectionlinkname);
		}  catch (ValidationException exception) { 
			populateLogDetails("ZohoWriter", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
			}  
		// The same DL_FILE_SIZE_LIMIT value, or its 52,428,800-byte default, is passed to
		// invokeUrl along with the headers, file parts and string parts.
		return BuiltInUtil.invokeUrl(urlString, "POST" , headerMap, null, null, true, fileStreamMap,stringPartMap,false, null, null, null, false,null,true,(int)(enabledProperties.getOrDefault("DL_FILE_SIZE_LIMIT", 50*1024*1024)),false);
	}

	/**
	 * Wraps the single recipients string in a one-element list and delegates to the list overload.
	 */
	public Object signDocument(String resource_id, String service_name, String recipients,String title, Map optionalDataMap,String connectionlinkname) throws Exception {
		 List<String> recipientsList = new ArrayList<>();
		 recipientsList.add(recipients);
		 return signDocument(resource_id, service_name, recipientsList, title, optionalDataMap, connectionlinkname);
	} 
	
	/**
	 * Posts a multipart sign request built from the named fields, every optional entry and any
	 * attachment files, and returns the reply parsed into a map.
	 */
	public Object signDocument(String resource_id, String service_name, List recipientsList,String title, Map optionalDataMap,String connectionlinkname) throws Exception {
		 
		
		String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/"+ resource_id +"/sign";
		Map<String, Object> params = new HashMap<String, Object>();
		HashMap<String, com.zoho.creator.deluge.httpclient.file.File> fileStreamMap = new HashMap<String, com.zoho.creator.deluge.httpclient.file.File>(); 
		Map<String, Map<String, String>> stringPartMap = new HashMap<String, Map<String, String>>();
		com.zoho.creator.deluge.httpclient.file.File eachFile; 
		params.put("service_name", service_name);
		params.put("recipients", recipientsList);
		params.put("title", title);
		
		// Optional entries are copied after the three named fields, so an optional key such as
		// "title" replaces the argument value.
		params.putAll(optionalDataMap);
		if(params.containsKey("attachment")){
			// Each attachment File is renamed to the multipart field "attachment" and stored under
			// a distinct key, "files0", "files1" and so on, so none overwrites another in the map.
			List<com.zoho.creator.deluge.httpclient.file.File> fileList = (List<com.zoho.creator.deluge.httpclient.file.File>) optionalDataMap.get("attachment");
			for(int i = 0 ; i < fileList.size(); i++){
				eachFile = fileList.get(i);
				eachFile.setMultiPartFieldName("attachment");
				fileStreamMap.put("files"+i, eachFile);
			}
			params.remove("attachment");
		}
		if(params != null){
			for (Map.Entry reqParamsObj : params.entrySet()) {
				Map<String, String>  stringPartDetails = new HashMap<String  , String>();
				// Each remaining value is sent as its toString, so the recipients list goes out in
				// the list's own text form.
				stringPartDetails.put("content" , reqParamsObj.getValue().toString());
				stringPartMap.put(reqParamsObj.getKey().toString() , stringPartDetails);
			}
		}

		Map<String, String>  headerMap = new HashMap<String  , String>();
		
		try {
			setOAuthHeader(headerMap,connectionlinkname);
		}  catch (ValidationException exception) { 
			populateLogDetails("ZohoWriter", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
			}  
		headerMap.put("User-Agent","Deluge");
		headerMap.put("Content-Type" , "multipart/form-data");

		// This request is built without enabledProperties and with the proxy turned off, unlike
		// requests made through getAPIResponse.
		DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, null);
		requestObj.setProxy(false);
		requestObj.setHeaders(headerMap);
		requestObj.setFileStreamMap(fileStreamMap);
		requestObj.setStringPart(stringPartMap);

		// try-with-resources closes the HTTP response once the body has been read into a string.
		try (CloseableHttpResponse httpResp = requestObj.execute()) {
			String responseString = EntityUtils.toString(httpResp.getEntity());

			return WEClientServiceFactory.getInstance().stringToMap(responseString);
		}
	}
	
	/**
	 * Wraps the single merge map in a one-element list so both overloads send the same "data"
	 * array shape.
	 */
	public Object mergeAndStore(String resource_id, Map mergeDataMap , Map outputSettingsDataMap,String connectionlinkname) throws Exception {
	List<Map> mergemapList = new ArrayList<Map>();
	mergemapList.add(mergeDataMap);
	return mergeAndStore(resource_id, mergemapList, outputSettingsDataMap, connectionlinkname);
	}
	public Object mergeAndStore(String resource_id, List mergeDataMap , Map outputSettingsDataMap,String connectionlinkname) throws Exception {
	
		String urlString = getServiceAPIUrl() + "/api/v1/documents/"+ resource_id +"/merge/store";
		Map<Object, Object> params = new HashMap<Object, Object>();
		Map<Object, Object> datamap = new HashMap<Object, Object>();
		// The payload nests as merge_data = {"data": [maps]} beside output_settings, all in the
		// params map given to DoHttpRequest.
		datamap.put("data", mergeDataMap);
		params.put("merge_data", datamap);
		params.put("output_settings", outputSettingsDataMap);
		
		Map<String, String>  headerMap = new HashMap<String  , String>();
		// getAPIResponse sets the Authorization and User-Agent headers again with the same link
		// name, replacing these entries.
		setOAuthHeader(headerMap,connectionlinkname);
		headerMap.put("User-Agent","Deluge");
		headerMap.put("Content-Type" , "application/x-www-form-urlencoded");

		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, headerMap, params, null, null,null,connectionlinkname);
	}
	private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map<String, String> headerMap, Map<Object, Object> params,
			Map<String, com.zoho.creator.deluge.httpclient.file.File> fileStreamMap, Map<String, Map<String, String>> stringPartMap, String reqBody,String connevtionlinkname) throws Exception {
		// Start time is taken before logging so the end-of-call log can report the elapsed
		// milliseconds of the request.
		long startmilliseconds = System.currentTimeMillis();
		LOGGER.log(Level.SEVERE," ZohoWriter ------ start of apicall--------::{0}", new String[] {String.valueOf(System.currentTimeMillis())});
		try 
		{
			DoHttpRequest request = new DoHttpRequest(urlString, method, params, enabledProperties);
			// User-Agent is set on the caller's map, which may already hold a Content-Type;
			// setOAuthHeader then adds Authorization before the headers are attached.
			headerMap.put("User-Agent","Deluge"); 
			// Done inside the try so a ValidationException from the connection lookup reaches the
			// handler that attaches log details.
			setOAuthHeader(headerMap,connevtionlinkname);
			request.setHeaders(headerMap);
			if (stringPartMap != null) {
				request.setStringPart(stringPartMap);
			}
			if (fileStreamMap != null) {
				request.setFileStreamMap(fileStreamMap);
			}
			try (CloseableHttpResponse httpResp = request.execute()) {
				LOGGER.log(Level.SEVERE," ZohoWriter ------ end of apicall--------::{0}---------Time taken::: {1} milliseconds", new String[] {String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis() - startmilliseconds)});
				// The whole response body is read as a string and converted to a map; the response
				// is closed when the block exits.
				return WEClientServiceFactory.getInstance().stringToMap(EntityUtils.toString(httpResp.getEntity()));
			}
		} catch (ValidationException exception) {
			// Validation failures carry the service's log details before being rethrown to the
			// caller.
			populateLogDetails("ZohoWriter", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		} catch (Exception e) {
			// Any other failure is logged with its message and exception and rethrown unchanged.
			LOGGER.log(Level.SEVERE," ZohoWriter ------ exception of apicall--------::{0} :: {1}", new Object[] {e.getMessage(),e});
			throw e;
		}
	}
		
}
