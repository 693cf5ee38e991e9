/*
 * Calls the Zoho WorkDrive API to upload files and to create folders and team folders. Each public
 * method builds a URL under the base API path and describes the request, then hands it to
 * getAPIResponse. That method sets an Accept header, adds OAuth headers for the named connection
 * through setOAuthHeader, merges service-team headers and sends the call. Uploads go out as
 * multipart POSTs built from string parts and a file part, while folder creation sends a map body
 * and parses the reply into a map. When the upload source is a string, it is first resolved
 * through the Deluge file source supplied at construction.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.livedata.DelugeFileSource;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

public class ZohoWorkDrive extends AbstractInternalService {
	public static final Logger LOGGER = Logger.getLogger(ZohoWorkDrive.class.getName());
	/**
	 * Obtained from the client service factory when the instance is created.
	 */
	private ConnectionInterface connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	private ClientInterface clientInterface;
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	private Map<String, String> detailsMap;
	private String url;
	private Long appId;
	private static final String IS24HRFORMAT = "is24HrFormat";
	private Map<String, String> serviceTeamHeaders;
	private DatatypeFactory datatypeFactory;

	private static final String WORKDRIVE_SERVICE_NAME = "WorkDrive";

	/**
	 * Taken from the details map at construction under the key delugeDataSource; the string-based
	 * uploadFile uses it to turn a file reference into bytes.
	 */
	private DelugeFileSource delugeDataSource; 

	public ZohoWorkDrive(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> delugeDataDetailsMap, com.zoho.deluge.logger.WebhookLogger webhookLogger) {
		this(clientInterface, detailsMap, datatypeFactory, connectionInterface, delugeDataDetailsMap);
	}

	/**
	 * Service-team headers and URL are read once here. The value under delugeDataSource is cast to
	 * DelugeFileSource, so a value of another type makes construction fail.
	 */
	public ZohoWorkDrive(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> delugeDataDetailsMap) {
		this.detailsMap = detailsMap;
		this.clientInterface = clientInterface;
		this.connectionInterface = connectionInterface;
		this.serviceTeamHeaders = getServiceTeamParams(WORKDRIVE_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(WORKDRIVE_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;

		
		this.delugeDataSource = (DelugeFileSource)delugeDataDetailsMap.get("delugeDataSource");
	}

	/**
	 * Used only when no service-team URL was configured: it takes the connection meta's WorkDrive
	 * URL, appends /api/v1 and keeps the result.
	 */
	private String getServiceAPIUrl() {
		if (this.url == null) {
			this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationWorkDriveUrl") + "/api/v1";
		}
		return this.url;
	}

	/**
	 * The URL's domain must be valid for the named connection, else IntegrationException 101 is
	 * thrown. The connection's authentication headers are then copied into headers, and the URL
	 * itself is left unchanged. Integration and execution errors propagate; any other failure is
	 * logged and becomes IntegrationException 102. The signed remote IP header is added only after
	 * authentication succeeds.
	 */
	public void setOAuthHeader(String urlString, Map<String, String> headers, String connectionLinkName) throws Exception {
		try {
			if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
				throw new IntegrationException(101, connectionLinkName);
			}
			Map<String, Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, WORKDRIVE_SERVICE_NAME);
			headers.putAll((Map)authMap.get("headerMap"));

		} catch (IntegrationException exception) {
			throw exception;
		} catch (Exception ex) {
			 if (ex instanceof ExecutionException) {
					throw ex;
				}
			LOGGER.log(Level.SEVERE, " ZohoWorkDrive_Exception_While_Connecting", ex);
			throw new IntegrationException(102, connectionLinkName);
		}
		setSignedRemoteIP(this.clientInterface, headers);
	}

	/**
	 * Each of the three form fields becomes its own string part keyed by field name, for example
	 * filename → {content: fileName, encodingType: UTF-8}. The file itself goes as a separate part
	 * and is posted to /upload. override_name_exist must not be null, because toString is called
	 * on it.
	 */
	public Object uploadFile(File file, String parent_id, String fileName, Boolean override_name_exist, String connectionLinkName) throws Exception {
		Map<String, Map<String, String>> stringPartMap = new HashMap<>();
		Object responseString = null;

		Map<Object, String> reqParams = new HashMap<>();
		reqParams.put("filename", fileName);// No I18N
		reqParams.put("override-name-exist", override_name_exist.toString());
		reqParams.put("parent_id", parent_id);
		Iterator<Object> keyItr = reqParams.keySet().iterator();
		while (keyItr.hasNext()) {
			Object fieldName = keyItr.next();
			Map<String, String> stringPartDetails = new HashMap<>();
			stringPartDetails.put("content", reqParams.get(fieldName));// No I18N
			stringPartDetails.put("encodingType", "UTF-8");// No I18N
			stringPartMap.put((String) fieldName, stringPartDetails);
		}
		String urlString = getServiceAPIUrl() + "/upload";
		responseString = getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, stringPartMap, null, connectionLinkName);
		return responseString;
	}

	/**
	 * Resolves file through the Deluge file source with the admin scope taken from detailsMap,
	 * under its size limits. On success, the returned filecontent bytes become the upload. On
	 * failure, the failure is logged and the text of file itself is uploaded instead.
	 */
	public Object uploadFile(String file, String parent_id, String fileName, Boolean override_name_exist, String connectionLinkName) throws Exception{
		Object responseMap = null;
		Map<String, Object> fileDetails = null;
		String adminscope = detailsMap.get("adminscope");
		
		fileDetails = this.delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(file, adminscope);
		if(this.delugeDataSource.isFailureStatus(fileDetails)) {
			LOGGER.log(Level.SEVERE,"Exception While fetching File Details");
		}
		File tempFile;
		if(!this.delugeDataSource.isFailureStatus(fileDetails)) {
		    byte[] bytes = (byte[])fileDetails.get("filecontent");
		    InputStream ipStream = new ByteArrayInputStream(bytes);
		    tempFile = new File(fileName, ipStream);
		} else {
			InputStream is = IOUtils.toInputStream(file);
		    tempFile = new File(fileName, is);
		}
		responseMap = uploadFile(tempFile, parent_id, fileName, override_name_exist, connectionLinkName);
		
		return responseMap;
	}

	/**
	 * Builds the body {data: {type: files, attributes: {name, parent_id}}}. No string parts are
	 * passed, so getAPIResponse takes the non-multipart path and returns the parsed map.
	 */
	public Object createFolder(String folder_name, String parent_id, String connectionLinkName) throws Exception {
		Object responseString = null;
		String urlString = getServiceAPIUrl() + "/files";
		Map<String, String> attributes = new HashMap<>();
		attributes.put("name", folder_name);
		attributes.put("parent_id", parent_id);
		Map<String, Object> data = new HashMap<>();
		data.put("attributes", attributes);
		data.put("type", "files");

		HashMap<String, Object> rootMap = new HashMap<>();
		rootMap.put("data", data);
		responseString = getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, (Map) null, (File) null, null, rootMap, connectionLinkName);
		
		return responseString;
	}

	/**
	 * Same body shape as createFolder, but with type workspaces, posted to /workspaces, and with
	 * the public-within-team flag and description added to the attributes.
	 */
	public Object createTeamFolder(String folder_name, String parent_id, String description, Boolean is_public_within_team, String connectionLinkName) throws Exception {
		Object responseString = null;
		String urlString = getServiceAPIUrl() + "/workspaces";

		Map<String, Object> attributes = new HashMap<>();
		attributes.put("name", folder_name);
		attributes.put("parent_id", parent_id);
		attributes.put("is_public_within_team", is_public_within_team);
		attributes.put("description", description);

		Map<String, Object> data = new HashMap<>();
		data.put("attributes", attributes);
		data.put("type", "workspaces");
		HashMap<String, Object> rootMap = new HashMap<>();
		rootMap.put("data", data);
		responseString = getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, (Map) null, (File) null, null, rootMap, connectionLinkName);
		
		return responseString;
	}

	/**
	 * Puts a single file under the part name content. The map is created even when file is null,
	 * so the multipart path is chosen only by whether stringPartMap is null.
	 */
	private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map params, File file, Map<String, Map<String, String>> stringPartMap, Map reqBody, String connectionLinkName) throws Exception {
		HashMap<String, File> fileStreamMap = new HashMap<>();
		if (file != null) {
			fileStreamMap.put("content", file);// No I18N
		}
		return getAPIResponse(urlString, method, params, fileStreamMap, stringPartMap, reqBody, connectionLinkName);
	}

	/**
	 * A null params map is replaced by an empty one. Headers go in the order Accept, then OAuth,
	 * then service-team headers, so the service-team headers override keys of the same name.
	 */
	private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, HashMap<String, File> fileStreamMap, Map<String, Map<String, String>> stringPartMap, Map reqBody, String connectionLinkName)
			throws Exception {
		long startmilliseconds = System.currentTimeMillis();
		if (params == null) {
			params = new HashMap<>();
		}
		LOGGER.log(Level.SEVERE, " ZohoWorkDrive ------ start of apicall--------::{0}", new Long[] { Long.valueOf(System.currentTimeMillis()) });
		try {
			Map<String, String> headerMap = new HashMap<>();
			headerMap.put("Accept", "*/*");// No I18N
			setOAuthHeader(urlString, headerMap, connectionLinkName);
			headerMap.putAll(this.serviceTeamHeaders);
			// When string parts exist, BuiltInUtil.buildMultiPartMap combines them with the file
			// parts. The request is sent with the client's integration download size, and its
			// result is returned as is, without map parsing.
			if (stringPartMap != null && fileStreamMap != null) {
				return IntegrationRequest.sendMultiPartPostRequest(urlString, BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), headerMap, this.clientInterface.getIntegDownloadSize());
			}
			// Otherwise reqBody is serialized with a datatype factory that has no timezone, and
			// the response text is parsed into a map.
			String responseString = IntegrationRequest.sendRequest(urlString, method, params, headerMap, DataTypes.mapToString((HashMap) reqBody, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
			return FunctionsUtil.tomap(responseString);
		} catch (IntegrationException e) {
			LOGGER.log(Level.SEVERE, " ZohoWorkDrive ------ exception of apicall--------::{0}", new String[] { e.getMessage() });
			throw e;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, " ZohoWorkDrive_Exception_Of_Api_Call", e);
			throw e;
		}
	}
}
