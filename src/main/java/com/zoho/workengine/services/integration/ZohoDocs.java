/*
 * Wraps a remote documents service's "files/v1" HTTP API so scripts can move files, list folders
 * and files, upload content and share documents. Each operation joins the base URL from
 * getServiceAPIUrl with an auth token from getAuthToken and the query values, then sends it.
 * Uploads go as multipart POSTs; every other call goes through executeMethod, which turns the JSON
 * reply into a map. Shorter overloads fill in defaults and pass them down to the longest form. The
 * instance shares the cached url, detailsMap, connectionMeta and the optional service-team headers
 * across calls.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ZohoDocs extends AbstractInternalService {

	public static final Logger LOGGER  = Logger.getLogger(ZohoDocs.class.getName());
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta;
	/**
	 * Static, so it is loaded once for the class; its name and id select the URL and headers, and
	 * its value map supplies "connectionname" and "scopeid" to getAuthToken.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoDocs");
	/**
	 * Digits, an underscore, then anything, and matches() must cover the whole string:
	 * "1234_report.pdf" matches but "report.pdf" and "1234report.pdf" do not.
	 */
	private String fileNamePattern = "[0-9]+_(.*?)";
	/**
	 * Extra request headers that executeMethod adds; only the two-argument constructor sets them,
	 * so with the other constructor they stay null and no headers are added.
	 */
	private Map<String,String> serviceTeamHeaders;
	/**
	 * Base service URL; while it is null, getServiceAPIUrl looks it up on first use and then
	 * caches it for the instance.
	 */
	private String url = null;
	Pattern pattern = Pattern.compile(fileNamePattern);
	
	/**
	 * Constructor with no client: the URL comes from the single-argument integration lookup, and
	 * clientInterface stays null, so getAuthToken without a connection name reads the ticket from
	 * stored connection properties.
	 */
	public ZohoDocs(Map<String, String> detailsMap) {
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.detailsMap = detailsMap;
		url = connectionMeta.getIntegrationUrl("integrationDocsUrl");
  }
	/**
	 * Constructor with a client: headers and URL come from the client's service-team integration
	 * details through inherited helpers; a null URL here is resolved later by getServiceAPIUrl.
	 */
	public ZohoDocs(ClientInterface clientInterface, Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers"); 
		url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	/**
	 * Resolves the URL at most once per instance; the lookup uses the client's current service
	 * name and the configured service id, so it needs clientInterface when url is still null.
	 */
	private String getServiceAPIUrl() {
		if (url == null) {
			url = ClientServiceFactory.getInstance().getConnectionMeta()
					.getIntegrationUrl("integrationDocsUrl", clientInterface.getCurrentServiceName(), serviceDetails.getId());
		}
		return url;
	}

	/**
	 * Returns the token for a request by one of two paths: a named connection's stored details,
	 * or, when the name is null, a ticket taken from service configuration. On the named path
	 * every failure is reported through ErrorConstants.fileError and the method returns null
	 * instead of throwing.
	 */
	private String getAuthToken(String connectionLinkName) throws DataAccessException, JSONException {
		String iscTicket = null ;
		if(connectionLinkName != null){
			try {
				Connections connection = null;

				// Reuses a connection already held by this instance; otherwise it loads one for
				// the admin scope, the product number in detailsMap and the login user, then
				// caches it so later calls skip the lookup.
				if (getConnection(connectionLinkName) != null) {
					connection = getConnection(connectionLinkName);
				} else {
					connection = Connections.getConnection(connectionLinkName, this.clientInterface.getAdminScope() + "",
							Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")),
							this.clientInterface.getLoginZUID() + "");
					addConnection(connection);
				}
				if (connection == null) {
					ErrorConstants.fileError(1000, "", "connection does not exists", -1);
					return iscTicket;
				}
				Boolean userAccess = connection.getUserAccess();

				// Only connections to Zoho services can supply the "authtoken" read below; any
				// other kind is reported and yields null.
				if (!(connection.isZohoService())) {
					ErrorConstants.fileError(1000, "",
							"This connection is not supported for Docs Integration Task, Give proper connection.", -1);
					LOGGER.log(Level.SEVERE, "ZohoDocs_Unsupported_Connection");
					return iscTicket;
				}

				// Tokens belong to the admin by default; only when userAccess is Boolean TRUE does
				// the logged-in user's id pick the details, and null counts as admin.
				String userId = connection.getAdminZuId() + "";
				if (userAccess != null && userAccess) {
					userId = this.clientInterface.getLoginZUID() + "";
				}

				JSONObject connectionDetailsObj = null;
				// A connected connection returns stored details. An unconnected admin-owned one
				// cannot be fixed here and is reported. An unconnected per-user one has its
				// details created now from the user's ticket.
				if (connection.getConnected()) {
					connectionDetailsObj = connection.getConnectionDetailJSON(userId);
				} else if (userAccess == null || !userAccess) {
					ErrorConstants.fileError(1000, "",
							"Admin Connection not authenticated. Please contact Admin of this Command", -1);
					return iscTicket;
				} else {
					connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId + "",
							clientInterface.getUserTicket());
				}
				// getString throws JSONException when "authtoken" is absent, and the catch below
				// turns that into a reported error and a null result.
				return connectionDetailsObj.getString("authtoken");
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "ZohoDocs_Unknown_Exception_While_Connecting",
						ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
				return iscTicket;
			}
		} else{
			String connectionName = serviceDetails.getValueFromMap("connectionname");
			// Outside the try: a missing or non-numeric "scopeid" throws NumberFormatException
			// straight to the caller.
			int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
			if (clientInterface != null){
				iscTicket = ClientServiceFactory.getInstance().getConnectionMeta().getiscTicket(scopeid,
						clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER"));
			} else {
				Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
				// Properties of the named connection win; when they are null or empty, the
				// authorization map for the scope id is used instead.
				connectionProperties = (connectionProperties != null && !connectionProperties.isEmpty() ? connectionProperties : connectionMeta.getAuthorizationMap(scopeid));
				iscTicket = connectionProperties.get("ticket");
			}
		}
		return iscTicket;
	}

	/**
	 * Sends a request with no body and returns the parsed reply. Status 200 means the body is
	 * parsed as a JSON object. Any other status gives the map {"response": "invalid request"}, so
	 * HTTP errors reach callers as data, not exceptions. A 200 body that is not a JSON object
	 * throws, and that exception is logged with the elapsed time and rethrown.
	 */
	public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method)
			throws Exception {
				long startmilliseconds = System.currentTimeMillis();	
				LOGGER.log(Level.SEVERE, "ZohoDocs ---- start of apicall--------:: {0}",System.currentTimeMillis());
				try {
				    DoHttpRequest request=new DoHttpRequest(url, method);
				    // Headers are added only when the map holds at least one entry.
				    if(serviceTeamHeaders != null && serviceTeamHeaders.size()>0) 
				        request.setHeaders(serviceTeamHeaders);
				    DoHttpResponse response = request.execute();
				    org.json.JSONObject object = new org.json.JSONObject();
						if (response.getStatusCode() == 200) {
							String responseString = (String) response.getBody();
							object = new org.json.JSONObject(responseString);
						} else {
							object.put("response", "invalid request");
					
						}

						LOGGER.log(Level.SEVERE, " ZohoDocs ---- end of apicall--------::" + System.currentTimeMillis() + "---------Time taken:::"
								+ (System.currentTimeMillis() - startmilliseconds) + "milliseconds");
						// The JSON object goes through its string form so FunctionsUtil.tomap
						// builds the returned map.
						return FunctionsUtil.tomap(object.toString());

					} catch (Exception e) {
						LOGGER.log(Level.SEVERE, " ZohoDocs ---- exception in apicall--------::"+ System.currentTimeMillis() + "---------Time taken:::"
								+ (System.currentTimeMillis() - startmilliseconds) + "milliseconds");
						LOGGER.log(Level.SEVERE, "ZohoDocs_Exception_Of_Api_Call", e);
						throw e;
	}
	}

	/**
	 * Passing a null connection name selects the configured-ticket path in getAuthToken; the same
	 * holds for the other shortest overloads.
	 */
	public Map<String, Object> moveFile(String docID, String folderID)
			throws Exception {
				return moveFile(docID, folderID, null);
	}

	public Map<String, Object> moveFile(String docID, String folderID, String connectionLinkName) throws Exception {
				return moveFile(docID, folderID, connectionLinkName, null);
	}

	public Map<String, Object> moveFile(String docID, String folderID, String connectionLinkName, Boolean userAccess)
			throws Exception {
		// docID and folderID are appended without encoding, so they must already be URL-safe.
		String apiurl = getServiceAPIUrl() + "/files/v1/move?authtoken=" +getAuthToken(connectionLinkName)+ "&scope=docsapi&docid=" + docID
				+ "&folderid=" + folderID;
		return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST);
	}

	public Map<String, Object> getFolder(String folderId) throws Exception {
				return getFolder(folderId, null);
	}

	public Map<String, Object> getFolder(String folderId, String connectionLinkName) throws Exception {
				return getFolder(folderId, connectionLinkName, null);
	}

	/**
	 * The folder id is appended unencoded, the same way as in moveFile.
	 */
	public Map<String, Object> getFolder(String folderId, String connectionLinkName, Boolean userAccess) throws Exception {
		String apiurl = getServiceAPIUrl() + "/files/v1/folders?authtoken=" + getAuthToken(connectionLinkName) + "&scope=docsapi&folderid="
				+ folderId;
		return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET);
	}

	public Map<String, Object> retrieveFiles(String category)
			throws Exception {
				return retrieveFiles(category, null);
	}

	public Map<String, Object> retrieveFiles(String category, String connectionLinkName) throws Exception {
				return retrieveFiles(category, connectionLinkName, null);
	}

	/**
	 * The category is appended unencoded, so it must already be URL-safe.
	 */
	public Map<String, Object> retrieveFiles(String category, String connectionLinkName, Boolean userAccess)
			throws Exception {
		String apiurl = getServiceAPIUrl() + "/files/v1/files?authtoken=" + getAuthToken(connectionLinkName)
				+ "&scope=docsapi&category=" + category;
		return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET);
	}

	/**
	 * An empty folder id leaves out the folderid parameter, so the request asks for files without
	 * naming a folder.
	 */
	public Map<String, Object> getFiles() throws Exception {
				return getFiles("");
	}

	public Map<String, Object> getFiles(String folderid)
			throws Exception {
				return getFiles(folderid, null);
	}

	public Map<String, Object> getFiles(String folderid, String connectionLinkName) throws Exception {
				return getFiles(folderid, connectionLinkName, null);
	}

	public Map<String, Object> getFiles(String folderid, String connectionLinkName, Boolean userAccess) throws Exception {
		String apiurl = getServiceAPIUrl() + "/files/v1/folders/files?authtoken="
				+ getAuthToken(connectionLinkName) + "&scope=docsapi";

		// folderid must not be null; equals is called on it directly.
		if (!folderid.equals("")) {
			apiurl += "&folderid=" + folderid;
		}

		return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET);

	}

	/**
	 * Empty fid and wsid mean those parameters are left out. The chain ends in the five-argument
	 * String form with an empty file name, so uploadMultipart uses "text.doc" unless the content
	 * matches a stored-file name.
	 */
	public Object uploadFile(String content)
			throws Exception {
				return uploadFile(content, "");
	}

	public Object uploadFile(String content, String fid)
			throws Exception {
				return uploadFile(content, fid, "");
	}

	public Object uploadFile(String content, String fid, String wsid)
			throws Exception {
				return uploadFile(content, fid, wsid, null);
	}

	public Object uploadFile(String content, String fid, String wsid,
			String connectionLinkName) throws Exception {
				return uploadFile("", content, fid, wsid, connectionLinkName);
	}

	public Object uploadFile(Map<String, String> fileDetails) throws Exception {
				return uploadFile(fileDetails, "");
	}

	public Object uploadFile(Map<String, String> fileDetails, String fid)
			throws Exception {
				return uploadFile(fileDetails, fid, "");
	}

	public Object uploadFile(Map<String, String> fileDetails, String fid,
			String wsid) throws Exception {
				return uploadFile(fileDetails, fid, wsid, null);
	}

	public Object uploadFile(Map<String, String> fileDetails, String fid,
			String wsid, String connectionLinkName) throws Exception {
		// Both "filename" and "content" keys must be present; toString on a missing value throws
		// NullPointerException.
		return uploadFile(fileDetails.get("filename").toString(), fileDetails
				.get("content").toString(), fid, wsid, connectionLinkName);
	}

	public Object uploadFile(File content) throws Exception {
				return uploadFile(content, "");
	}

	public Object uploadFile(File content, String fid) throws Exception {
				return uploadFile(content, fid, "");
	}

	public Object uploadFile(File content, String fid, String wsid)
			throws Exception {
				return uploadFile(content, fid, wsid, null);
	}

	/**
	 * Uploads an existing File object as it is: the file goes in the "content" file part and its
	 * URL-encoded name in the "filename" string part. The formatted response is returned rather
	 * than a map.
	 */
	public Object uploadFile(File file, String fid, String wsid,
			String connectionLinkName) throws Exception {
		HashMap<String, File> filePart = new HashMap<String, File>();
		Map<String, Object> stringPartDetails = new HashMap<String, Object>();

		String apiurl = getServiceAPIUrl() + "/files/v1/upload?authtoken="
				+ getAuthToken(connectionLinkName) + "&scope=docsapi";

		if (!fid.equals("")) {
			apiurl += "&fid=" + fid;
		}

		if (!wsid.equals("")) {
			apiurl += "&wsid=" + wsid;
		}
		
		filePart.put("content", file);
		// The single-argument URLEncoder.encode uses the platform default character set.
		stringPartDetails.put("content", URLEncoder.encode(file.getName()));

		Map<String, Map<String, Object>> stringPart = new HashMap<String, Map<String, Object>>();
		stringPart.put("filename", stringPartDetails);
		DoHttpRequest requestObj = new DoHttpRequest(apiurl, DoHttpRequest.HttpMethod.POST);
		requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPart, filePart),
				DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
		return requestObj.execute().getFormattedResponse();
	}

	public Object uploadFile(String fileName, String content, String fid,
			String wsid, String connectionLinkName) throws Exception {
				return uploadFile(fileName, content, fid, wsid, connectionLinkName, null);
	}

	/**
	 * Builds the upload URL the same way as the File form, then leaves choosing the body to
	 * uploadMultipart.
	 */
	public Object uploadFile(String fileName, String content, String fid, String wsid, String connectionLinkName,
			Boolean userAccess) throws Exception {
		String apiurl = getServiceAPIUrl() + "/files/v1/upload?authtoken=" + getAuthToken(connectionLinkName) + "&scope=docsapi&";
		if (!fid.equals("")) {
			apiurl += "&fid=" + fid;
		}

		if (!wsid.equals("")) {
			apiurl += "&wsid=" + wsid;
		}
		return uploadMultipart(apiurl, fileName, content);
	}

	/**
	 * Chooses what to send from the content string. If it matches pattern, it is treated as a
	 * stored file name: "42_notes.txt" is fetched as "/42_notes.txt" in the admin scope from
	 * detailsMap, and that file's name, bytes and format are sent. Otherwise, such as for "hello",
	 * the text becomes a new file's body.
	 */
	public Object uploadMultipart(String apiurl, String fileName, String content)
	{
		HashMap<String, File> filePart = new HashMap<String, File>();
		Map<String, Object> stringPartDetails = new HashMap<String, Object>();
		// Content shaped like a stored file name is looked up and sent as that file
		Matcher matcher = pattern.matcher(content);
		if (matcher.matches()) {
			Map fileDet = null;

			String adminscope = detailsMap.get("adminscope");
			fileDet = connectionMeta.getFileContent('/' + content, adminscope);

			if (fileDet != null) {
				// The lookup result must carry "filecontent" as a byte array plus "filename" and
				// "filetype"; a missing name or type throws NullPointerException.
				byte[] bytes = (byte[]) fileDet.get("filecontent");
				File file = new File();
				file.setName(fileDet.get("filename").toString());
				file.setContentByteArray(bytes);
				file.setFormat(fileDet.get("filetype").toString());
				filePart.put("content", file);
				stringPartDetails.put("content", URLEncoder.encode(file.getName()));
			}
		}
		// Covers both content that does not match and a stored-file lookup that returned null, so
		// a file part is always present before the request is built.
		if (filePart.isEmpty()) {
			// fileName must not be null; only the empty string gets the default name.
			if (fileName.equals("")) {
				fileName = "text.doc";
			}

			File file = new File(fileName, content);
			filePart.put("content", file);
			stringPartDetails.put("content", URLEncoder.encode(fileName));
		}

		Map<String, Map<String, Object>> stringPart = new HashMap<String, Map<String, Object>>();
		stringPart.put("filename", stringPartDetails);
		DoHttpRequest requestObj = new DoHttpRequest(apiurl, DoHttpRequest.HttpMethod.POST);
		requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPart, filePart),
				DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
		return requestObj.execute().getFormattedResponse();
	}

	/**
	 * Defaults are "readonly" permission, notify true and an empty message.
	 */
	public Map<String, Object> shareFile(String docsIds, String emailIds)
			throws Exception {
				return shareFile(docsIds, emailIds, "readonly", true, "");
	}

	public Map<String, Object> shareFile(String docsIds, String emailIds,
			String permission) throws Exception {
				return shareFile(docsIds, emailIds, permission, true, "");
	}

	public Map<String, Object> shareFile(String docsIds, String emailIds,
			String permission, Boolean notify) throws Exception {
				return shareFile(docsIds, emailIds, permission, notify, "");
	}

	public Map<String, Object> shareFile(String docsIds, String emailIds,
			String permission, Boolean notify, String message)
			throws Exception {
				return shareFile(docsIds, emailIds, permission, notify, message, null);
	}

	public Map<String, Object> shareFile(String docsIds, String emailIds,
			String permission, Boolean notify, String message,
			String connectionLinkName) throws Exception {
				return shareFile(docsIds, emailIds, permission, notify, message, connectionLinkName, null);
	}

	public Map<String, Object> shareFile(String docsIds, String emailIds, String permission, Boolean notify,
			String message, String connectionLinkName, Boolean userAccess) throws Exception {
		// The message is encoded first; an empty message stays empty and the message parameter is
		// left out below. Ids and permission are UTF-8 encoded, while notify is appended as its
		// Boolean text.
		message = URLEncoder.encode(message, "UTF-8");
		String apiurl = getServiceAPIUrl() + "/files/v1/share?authtoken=" + getAuthToken(connectionLinkName)
				+ "&scope=docsapi&docids=" + URLEncoder.encode(docsIds, "UTF-8") + "&emailids=" + URLEncoder.encode(emailIds, "UTF-8") + "&permission=" + URLEncoder.encode(permission, "UTF-8") + "&notify="
				+ notify;

		if (!message.equals("")) {
			apiurl += "&message=" + message;
		}
		return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST);
	}

	/**
	 * Same defaults as the String overloads; the list is flattened into a comma-separated string
	 * at the end of the chain.
	 */
	public Map<String, Object> shareFile(String docsIds, List emailIds)
			throws Exception {
				return shareFile(docsIds, emailIds, "readonly", true, "");
	}

	public Map<String, Object> shareFile(String docsIds, List emailIds,
			String permission) throws Exception {
				return shareFile(docsIds, emailIds, permission, true, "");
	}

	public Map<String, Object> shareFile(String docsIds, List emailIds,
			String permission, Boolean notify) throws Exception {
				return shareFile(docsIds, emailIds, permission, notify, "");
	}

	public Map<String, Object> shareFile(String docsIds, List emailIds,
			String permission, Boolean notify, String message)
			throws Exception {
				return shareFile(docsIds, emailIds, permission, notify, message, null);
	}

	public Map<String, Object> shareFile(String docsIds, List emailIds,
			String permission, Boolean notify, String message,
			String connectionLinkName) throws Exception {
				return shareFile(docsIds, emailIds, permission, notify, message, connectionLinkName, null);
	}

	public Map<String, Object> shareFile(String docsIds, List emailIds, String permission, Boolean notify,
			String message, String connectionLinkName, Boolean userAccess) throws Exception {
		message = URLEncoder.encode(message, "UTF-8");
		String listOfEmailIds = emailIds.toString();
		listOfEmailIds = listOfEmailIds.replace("[", "");
		listOfEmailIds = listOfEmailIds.replace("]", "");
		listOfEmailIds = listOfEmailIds.replace(" ", "");

		// The flattened list is then encoded and sent like the String form's emailids parameter.
		String apiurl = getServiceAPIUrl() + "/files/v1/share?authtoken=" + getAuthToken(connectionLinkName)
				+ "&scope=docsapi&docids=" + URLEncoder.encode(docsIds, "UTF-8") + "&emailids=" + URLEncoder.encode(listOfEmailIds, "UTF-8") + "&permission=" + URLEncoder.encode(permission, "UTF-8")
				+ "&notify=" + notify;

		if (!message.equals("")) {
			apiurl += "&message=" + message;
		}
		return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST);
	}

}
