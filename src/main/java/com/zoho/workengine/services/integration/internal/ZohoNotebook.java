/*
 * Creates notecards in a notebook service from text, HTML or a file. Each createNotecard overload
 * resolves an endpoint URL from the method name and builds authentication headers, for either a
 * named connection or the fixed internal one. It then posts through getAPIResponse. Text and html
 * are sent as a JSONString form field holding the data map plus the input. Any other method loads
 * the referenced file through delugeDataSource and uploads it as a multipart attachment. The Map
 * and TSCollection variants differ in how the extra data becomes a map.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.livedata.DelugeFileSource;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoNotebook extends AbstractInternalService {

	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta;
	private String url = null;
	private Map<String, String> serviceTeamHeaders;
	private DatatypeFactory datatypeFactory;
	public static final Logger LOGGER = Logger.getLogger(ZohoNotebook.class.getName());
	private Long appId;
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	private static final String NOTEBOOK_SERVICE_NAME = "Notebook";
	private static final String NOTEBOOK_CONNECTION_LINK_NAME = "internal--zohonotebook";
	/**
	 * File source taken from the delugeDataSource entry of the constructor's details map. Non-text
	 * methods use it to load files by reference.
	 */
	DelugeFileSource delugeDataSource;
	private WebhookLogger webhookLogger;

	/**
	 * Maps each method name to the path appended to the base URL. getServiceAPIUrl relies on it
	 * for every request.
	 */
	private static Map<String, String> notebookMap = new HashMap<String, String>();
	static {
		notebookMap.put("text", "/cards/text");
		notebookMap.put("html", "/cards/html");
		notebookMap.put("resource", "/cards/resource");
	}

	public ZohoNotebook(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory,
			com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> delugeDataDetailsMap,
			WebhookLogger webhookLogger) {
		// Captured from the global factory. getServiceAPIUrl is the only place it is read, for the
		// fallback base URL.
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.datatypeFactory = datatypeFactory;
		// serviceTeamHeaders and url come from the Notebook entry of the service-team integration
		// details. A missing url is filled in later by getServiceAPIUrl.
		this.serviceTeamHeaders = getServiceTeamParams(NOTEBOOK_SERVICE_NAME,
				this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(NOTEBOOK_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
		this.connectionInterface = connectionInterface;
		// delugeDataDetailsMap must be non-null, and a value of another type fails this cast
		// during construction.
		this.delugeDataSource = (DelugeFileSource) delugeDataDetailsMap.get("delugeDataSource");
		this.webhookLogger = webhookLogger;
	}

	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger){
		this.webhookLogger = webhookLogger;
	}

	/**
	 * With a base B, method html yields B + /cards/html. When no service-team URL was set, B is
	 * the integrationNotebookUrl setting plus /api/v1, cached in url. For a method not in
	 * notebookMap, get returns null and concatenation appends the text null.
	 */
	public String getServiceAPIUrl(String method) {
		if (url == null) {
			this.url = this.connectionMeta.getIntegrationUrl("integrationNotebookUrl") + "/api/v1";
		}
		return url + notebookMap.get(method);
	}

	/**
	 * A non-null link name must be valid for the URL's domain, or error 101 is thrown, and its
	 * headers come from the connection's authentication map. Execution and integration errors pass
	 * through unchanged, and any other failure is logged and becomes error 102. A null link name
	 * uses the internal auth map for the fixed internal link name. In both cases setSignedRemoteIP
	 * then receives the headers.
	 */
	private Map<String, String> getAuthenticationHeaders(String urlString, String connectionLinkName) throws Exception {
		Map<String, String> headers = new HashMap<>();
		if (connectionLinkName != null) {
			try {
				if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
					throw new IntegrationException(101, connectionLinkName);
				}
				Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null,
						connectionLinkName, null, true, true, NOTEBOOK_SERVICE_NAME, null, null, null,
						ConnectorStatementType.INTEGRATION_TASK);
				headers.putAll((Map<String, String>) authMap.get("headerMap"));
			} catch (ExecutionException e) {
				throw e;
			} catch (IntegrationException ie) {
				throw ie;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, " ZohoNoteBook ------ unknown exception while connecting--------");
				throw new IntegrationException(102, connectionLinkName);
			}
		} else {
			headers.putAll(
					connectionInterface.getInternalAuthenticationMap(NOTEBOOK_SERVICE_NAME, NOTEBOOK_CONNECTION_LINK_NAME));
		}
		setSignedRemoteIP(clientInterface, headers);
		return headers;
	}

	/**
	 * Null params or headers are replaced by empty maps. Service-team headers are merged in last,
	 * so they replace any auth header with the same name, and a headers map supplied by the caller
	 * is modified.
	 */
	@SuppressWarnings("unchecked")
	public Map<Object, Object> getAPIResponse(String urlString, Map<String, String> headers,
			Map<String, Map<String, String>> stringPartMap, HashMap<String, File> fileStreamMap,
			Map<Object, Object> params, String connectionLinkName) throws IntegrationException {

		System.currentTimeMillis();
		String responseStr;
		Map<Object, Object> responseMap = null;
		if (params == null) {
			params = new HashMap<Object, Object>();
		}
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.putAll(serviceTeamHeaders);
		try {
			LOGGER.log(Level.SEVERE, "Zoho Notebook --- api call started at --- {0}", System.currentTimeMillis());
			// If either part map is non-null, a multipart POST is sent, which also receives the
			// client's integration download size. Otherwise params go in a plain POST and the
			// reply is parsed into a map.
			if (stringPartMap != null || fileStreamMap != null) {
				responseMap = (Map) IntegrationRequest.sendMultiPartPostRequest(urlString,
						BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), headers,
						clientInterface.getIntegDownloadSize(),webhookLogger);
			} else {
				responseStr = IntegrationRequest.sendRequest(urlString, DoHttpRequest.HttpMethod.POST, params, headers, null,webhookLogger);
				responseMap = FunctionsUtil.tomap(responseStr);
			}
		} catch (ExecutionException e) {
			// ExecutionException passes through. Every other failure is logged and replaced by an
			// IntegrationException that carries no details.
			throw e;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "ZohoNotebook_Exception_Of_Api_Call", e);
			throw new IntegrationException();
		}
		return responseMap;
	}

	/**
	 * The three-argument overloads pass a null link name, so authentication uses the internal
	 * connection.
	 */
	public Map<Object, Object> createNotecard(String inputText, String method, Map<Object, Object> dataMap)
			throws Exception {
		return createNotecard(inputText, method, dataMap, null);
	}

	public Map<Object, Object> createNotecard(String inputText, String method, TSCollection dataMap) throws Exception {
		return createNotecard(inputText, method, dataMap, null);
	}

	/**
	 * The File overloads upload the given file directly, whatever the method name.
	 */
	public Map<Object, Object> createNotecard(File file, String method, Map<Object, Object> dataMap) throws Exception {
		return createNotecard(file, method, dataMap, null);
	}

	public Map<Object, Object> createNotecard(File file, String method, TSCollection dataMap) throws Exception {
		return createNotecard(file, method, dataMap, null);
	}

	/**
	 * For text and html, the data map entries are copied first and input is set after them, so a
	 * data key named input is overwritten. Example: dataMap {title: T} with inputText hello posts
	 * a JSONString holding title T and input hello.
	 */
	public Map<Object, Object> createNotecard(String inputText, String method, Map<Object, Object> dataMap,
			String connectionLinkName) throws Exception {
		Map<Object, Object> responseMap = null;
		String adminscope, urlString;
		if (method.equals("text") || method.equals("html")) {
			urlString = getServiceAPIUrl(method);
			Map<String, String> headers = getAuthenticationHeaders(urlString, connectionLinkName);
			Map<Object, Object> params = new HashMap<Object, Object>();
			Map<Object, Object> dataMapTemp = new HashMap<Object, Object>();
			dataMapTemp.putAll(dataMap);
			dataMapTemp.put("input", inputText);
			params.put("JSONString", new TSHashMap(dataMapTemp).toString());
			responseMap = getAPIResponse(urlString, headers, null, null, params, connectionLinkName);
		} else {
			// Other methods treat the input as a file reference and upload its content
			adminscope = this.detailsMap.get("adminscope");
			// adminscope from detailsMap is passed with inputText to the file lookup.
			Map<String, Object> fileDetails = this.delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(inputText,
					adminscope);
			// A failed lookup is logged and returns null instead of throwing, so callers receive
			// null rather than a response map.
			if (this.delugeDataSource.isFailureStatus(fileDetails)) {
				LOGGER.log(Level.SEVERE, "Exception While fetching File Details");
				return null;
			}
			byte[] bytes = (byte[]) fileDetails.get("filecontent");
			InputStream ipStream = new ByteArrayInputStream(bytes);
			// The file content is wrapped in memory under the fixed name resourceFile. It is then
			// sent through the File overload with the same method and link name.
			File resourceFile = new File("resourceFile", ipStream);
			return createNotecard(resourceFile, method, dataMap, connectionLinkName);
		}
		return responseMap;
	}

	/**
	 * Like the Map overload, only text and html post inputText as a JSON form. Every other method
	 * treats inputText as a file reference.
	 */
	public Map<Object, Object> createNotecard(String inputText, String method, TSCollection dataMap,
			String connectionLinkName) throws Exception {
		Map<Object, Object> responseMap = null;
		String urlString;
		if (!method.equals("text") && !method.equals("html")) {
			Map<String, Object> fileDetails = this.delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(inputText,
					this.detailsMap.get("adminscope"));
			if (this.delugeDataSource.isFailureStatus(fileDetails)) {
				LOGGER.log(Level.SEVERE, "Exception While fetching File Details");
				return null;
			}
			File resourceFile = new File("resourceFile",
					new ByteArrayInputStream((byte[]) fileDetails.get("filecontent")));
			return createNotecard(resourceFile, method, dataMap, connectionLinkName);
		}
		urlString = getServiceAPIUrl(method);
		Map<String, String> headers = getAuthenticationHeaders(urlString, connectionLinkName);
		Map<Object, Object> params = new HashMap<Object, Object>();
		Map<Object, Object> dataMapTemp = new HashMap<Object, Object>();
		// The collection becomes a plain map through the inherited getMapFromCollection, using the
		// application's date format. input is set afterwards, overriding any input key.
		dataMapTemp.putAll(getMapFromCollection(dataMap, 861,
				2, clientInterface.getApplicationDateFormat(), this.datatypeFactory));
		dataMapTemp.put("input", inputText);
		params.put("JSONString", new TSHashMap(dataMapTemp).toString());
		responseMap = getAPIResponse(urlString, headers, null, null, params, connectionLinkName);
		return responseMap;
	}

	/**
	 * Sends the file as the attachment part and the copied data map as the content of the
	 * JSONString part, marked UTF-8. Here method only selects the endpoint path, so text or html
	 * also upload the file as an attachment.
	 */
	@SuppressWarnings("unchecked")
	public Map<Object, Object> createNotecard(File image, String method, Map<Object, Object> dataMap,
			String connectionLinkName) throws Exception {
		Map<Object, Object> responseMap = null;
		String urlString;
		urlString = getServiceAPIUrl(method);
		Map<String, String> headers = getAuthenticationHeaders(urlString, connectionLinkName);
		Map<String, Map<String, String>> stringPart = new HashMap<String, Map<String, String>>();
		HashMap<String, File> fileStreamMap = new HashMap<String, File>();
		fileStreamMap.put("attachment", image);
		Map<String, String> contentMap = new HashMap<String, String>();
		Map<Object, Object> dataMapTemp = new HashMap<Object, Object>();
		dataMapTemp.putAll(dataMap);
		contentMap.put("content", new TSHashMap(dataMapTemp).toString());
		contentMap.put("encodingType", "UTF-8");
		stringPart.put("JSONString", contentMap);
		responseMap = getAPIResponse(urlString, headers, stringPart, fileStreamMap, null, connectionLinkName);
		return responseMap;
	}

	/**
	 * Sends the same multipart request as the Map variant. The data comes from
	 * getMapFromCollection, and the JSONString part carries no encodingType entry.
	 */
	@SuppressWarnings("unchecked")
	public Map<Object, Object> createNotecard(File image, String method, TSCollection dataMap,
			String connectionLinkName) throws Exception {
		Map<Object, Object> responseMap = null;
		String urlString;
		urlString = getServiceAPIUrl(method);
		Map<String, String> headers = getAuthenticationHeaders(urlString, connectionLinkName);
		Map<String, Map<String, String>> stringPart = new HashMap<String, Map<String, String>>();
		HashMap<String, File> fileStreamMap = new HashMap<String, File>();
		fileStreamMap.put("attachment", image);
		Map<String, String> contentMap = new HashMap<String, String>();
		Map<Object, Object> dataMapTemp = new HashMap<Object, Object>();
		dataMapTemp.putAll(getMapFromCollection(dataMap, 861,
				2, clientInterface.getApplicationDateFormat(), this.datatypeFactory));
		contentMap.put("content", new TSHashMap(dataMapTemp).toString());
		stringPart.put("JSONString", contentMap);
		responseMap = getAPIResponse(urlString, headers, stringPart, fileStreamMap, null, connectionLinkName);
		return responseMap;
	}

}
