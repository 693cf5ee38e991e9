/*
 * Wraps the projects service REST API: the record overloads convert a Long portal ID to a string
 * and funnel into one String-portal variant, which builds a URL with getServiceAPIUrl and sends it
 * through executeAction and executeProjecstActions. That sender adds auth headers from
 * setAuthorizationHeader and turns the JSON reply into a map. executeMethod is a second sender
 * that returns the raw parsed JSON; getProjectDetails uses it to build a trimmed project list. The
 * appId read from detailsMap selects named connections, and enabledProperties shapes how request
 * parameters are encoded. A ValidationException reaches the caller with log details attached,
 * while other failures are logged and give an empty or null result.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.deluge.integration.Conversion;
import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ZohoProjects extends AbstractInternalService {

	private static Logger logger = Logger.getLogger(ZohoProjects.class.getName());

	/**
	 * Kept as given; only its "appid" entry is read, by the constructor.
	 */
	private Map<String, String> detailsMap;
	/**
	 * Supplies the integration base URL under the key "integrationProjectsUrl", which prefixes
	 * every request URL.
	 */
	private IEClientProperties clientProperties;
	/**
	 * The constructor replaces this default with the caller's map, which may be null; it is passed
	 * to getRequestMap when executeProjecstActions encodes parameters.
	 */
	private Map<String, Object> enabledProperties = new HashMap<String, Object>();
	/**
	 * Null when detailsMap is null or has no "appid" key; passed to ZCConnection.getInstance and
	 * validateConnection for named connections.
	 */
	private Long appId;

	public ZohoProjects(Map<String, String> detailsMap, Map<String, Object> enabledProperties,
			ConnectionInterface connectionInterface) {
		this.clientProperties = IEClientFactory.getInstance().getClientProperties();

		this.detailsMap = detailsMap;
		this.enabledProperties = enabledProperties;
		// Long.valueOf throws NumberFormatException if the "appid" value is not a decimal number,
		// so construction fails instead of leaving appId null.
		this.appId = detailsMap != null && detailsMap.containsKey("appid")
				? Long.valueOf(detailsMap.get("appid"))
				: null;
	}

	/**
	 * Adds the chosen connection's auth headers to headerMap; callers must call it before the
	 * headers are handed to the request.
	 */
	private void setAuthorizationHeader(Map headerMap, String connection_link_name) throws Exception {
		ZCConnection connection;
		if (connection_link_name != null) {
			try {
				connection = ZCConnection.getInstance(connection_link_name, appId);
				validateConnection(connection, appId);
				headerMap.putAll(connection.getAuthInfo().getHeaderMap());
			} catch (ValidationException exception) {
				// Rethrown as is, so the callers' ValidationException handlers can attach log
				// details.
				throw exception;
			} catch (Exception e) {
				// Any other failure while loading the named connection is logged and rethrown.
				logger.log(Level.SEVERE, " ZohoProjects ------exception while connectining--------", e);
				throw e;
			}
		} else {
			// With no connection name, the system connection for this service is used; if none
			// exists, no auth headers are added and the request still goes out.
			connection = ZCConnection.getInstance(Connections.SystemService.ZOHOPROJECTS);
			if (connection != null) {
				validateConnection(connection, appId);
				headerMap.putAll(connection.getAuthInfo().getHeaderMap());
			}
		}
	}

	/**
	 * Builds base + "/restapi/portal/{portal}/projects/{projectId}", then an optional task or bug
	 * segment, then "/{module}/". Example: portal "acme", project 5, module "Comments", dataMap
	 * {taskid=9} gives ".../restapi/portal/acme/projects/5/tasks/9/comments/". A null moduleName
	 * throws NullPointerException.
	 */
	private String getServiceAPIUrl(String portalId, Long projectId, String moduleName, Map dataMap) {
		String urlString = null;
		urlString = clientProperties.getIntegrationUrl("integrationProjectsUrl") + "/restapi/portal/" + portalId
				+ "/projects/" + projectId;
		if (dataMap != null) {
			// Only comments and logs nest under a task or bug. If both taskid and bugid are
			// present, both segments are appended, tasks first.
			if (moduleName.toLowerCase().equals("comments") || moduleName.toLowerCase().equals("logs")) {
				if (dataMap.get("taskid") != null) {
					urlString += "/tasks/" + dataMap.get("taskid").toString();
					// The id is removed from the caller's map once it is in the path, so it is not
					// also sent as a request parameter; this changes the caller's map.
					dataMap.remove("taskid");
				}
				if (dataMap.get("bugid") != null) {
					urlString += "/bugs/" + dataMap.get("bugid").toString();
					dataMap.remove("bugid");
				}
			}
		}
		// Module names are lowercased and the URL always ends with "/", so callers add a record id
		// plus "/" directly.
		urlString += "/" + moduleName.toLowerCase() + "/";
		return urlString;
	}

	/**
	 * Each getRecords overload fills defaults (an empty map, null range, null connection) and ends
	 * in the String-portal variant that takes a Map.
	 */
	public Object getRecords(Long portalId, Long projectId, String moduleName) throws Exception {
		return getRecords(portalId, projectId, moduleName, new HashMap());
	}

	public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap) throws Exception {
		return getRecords(portalId, projectId, moduleName, dataMap, null);
	}

	public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range)
			throws Exception {
		return getRecords(portalId, projectId, moduleName, dataMap, range, null);
	}

	public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range,
			String connection_link_name) throws Exception {
		// The portal ID becomes its decimal string, so numeric IDs and portal names share one URL
		// path.
		return getRecords(portalId.toString(), projectId, moduleName, dataMap, range, connection_link_name);
	}

	public Object getRecords(String portalName, Long projectId, String moduleName) throws Exception {
		return getRecords(portalName, projectId, moduleName, new HashMap());
	}

	public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap) throws Exception {
		return getRecords(portalName, projectId, moduleName, dataMap, null);
	}

	public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap, Long range)
			throws Exception {
		return getRecords(portalName, projectId, moduleName, dataMap, range, null);
	}

	public Object getRecords(Long portalId, Long projectId, String moduleName, Long index) throws Exception {
		return getRecords(portalId, projectId, moduleName, index, null);
	}

	public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range)
			throws Exception {
		return getRecords(portalId, projectId, moduleName, index, range, null);
	}

	public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range,
			String connection_link_name) throws Exception {
		return getRecords(portalId.toString(), projectId, moduleName, index, range, connection_link_name);
	}

	public Object getRecords(String portalName, Long projectId, String moduleName, Long index) throws Exception {
		return getRecords(portalName, projectId, moduleName, index, null);
	}

	public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range)
			throws Exception {
		return getRecords(portalName, projectId, moduleName, index, range, null);
	}

	public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range,
			String connection_link_name) throws Exception {
		// A fresh map holds only the index, so the index-based overloads never touch a caller's
		// map.
		HashMap<Object, Object> dataMap = new HashMap<Object, Object>();
		dataMap.put("index", (Object) index);
		return getRecords(portalName, projectId, moduleName, dataMap, range, connection_link_name);
	}

	public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap, Long range,
			String connection_link_name) throws Exception {
		// Tasklist queries get flag "internal" unless the caller set a flag; this and the range
		// below are written into the caller's map.
		if (moduleName.toLowerCase().equals("tasklists") && !dataMap.containsKey("flag")) {
			dataMap.put("flag", "internal");
		}
		// A null range leaves any "range" entry already in dataMap as it is.
		if (range != null) {
			dataMap.put("range", range);
		}
		String url = getServiceAPIUrl(portalName, projectId, moduleName, dataMap);
		return executeAction(HttpClientFactory.HttpMethod.GET, url, dataMap, connection_link_name);
	}

	public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId) throws Exception {
		return getRecordById(portalId, projectId, moduleName, recordId, null);
	}

	public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId,
			String connection_link_name) throws Exception {
		return getRecordById(portalId.toString(), projectId, moduleName, recordId, connection_link_name);
	}

	public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId) throws Exception {
		return getRecordById(portalName, projectId, moduleName, recordId, null);
	}

	public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId,
			String connection_link_name) throws Exception {
		// Passing a null dataMap skips the task and bug segments. Example: module "Tasks", record
		// 42 gives ".../projects/5/tasks/42/".
		String url = getServiceAPIUrl(portalName, projectId, moduleName, null) + recordId + "/";
		return executeAction(HttpClientFactory.HttpMethod.GET, url, new HashMap(), connection_link_name);
	}

	public Object create(Long portalId, Long projectId, String moduleName, Map dataMap) throws Exception {
		return create(portalId, projectId, moduleName, dataMap, null);
	}

	public Object create(Long portalId, Long projectId, String moduleName, Map dataMap, String connection_link_name)
			throws Exception {
		return create(portalId.toString(), projectId, moduleName, dataMap, connection_link_name);
	}

	public Object create(String portalName, Long projectId, String moduleName, Map dataMap) throws Exception {
		return create(portalName, projectId, moduleName, dataMap, null);
	}

	public Object create(String portalName, Long projectId, String moduleName, Map dataMap, String connection_link_name)
			throws Exception {
		// For comments and logs, taskid and bugid are moved from the caller's map into the path
		// before the rest is posted.
		String url = getServiceAPIUrl(portalName, projectId, moduleName, dataMap);
		return executeAction(HttpClientFactory.HttpMethod.POST, url, dataMap, connection_link_name);
	}

	public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap)
			throws Exception {
		return update(portalId, projectId, moduleName, recordId, dataMap, null);
	}

	public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap,
			String connection_link_name) throws Exception {

		return update(portalId.toString(), projectId, moduleName, recordId, dataMap, connection_link_name);
	}

	public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap)
			throws Exception {
		return update(portalName, projectId, moduleName, recordId, dataMap, null);
	}

	public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap,
			String connection_link_name) throws Exception {
		// Updates are POSTs to the record URL. A null dataMap is passed to getServiceAPIUrl, so
		// any taskid or bugid in the caller's map is sent as a parameter, not used in the path.
		String url = getServiceAPIUrl(portalName, projectId, moduleName, null) + recordId + "/";
		return executeAction(HttpClientFactory.HttpMethod.POST, url, dataMap, connection_link_name);
	}

	public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap)
			throws Exception {
		return associateLogs(portalId, projectId, moduleName, associateId, dataMap, null);
	}

	public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap,
			String connection_link_name) throws Exception {

		return associateLogs(portalId.toString(), projectId, moduleName, associateId, dataMap,
				connection_link_name);
	}

	public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap)
			throws Exception {

		return associateLogs(portalName, projectId, moduleName, associateId, dataMap, null);
	}

	public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap,
			String connection_link_name) throws Exception {
		// The path is always built for "logs". getUrlMap turns moduleName into a temporary taskid
		// or bugid map, so the caller's dataMap is posted unchanged. Example: module "Bugs",
		// associateId 7 gives ".../projects/5/bugs/7/logs/"; any other module gives
		// ".../projects/5/logs/".
		String url = getServiceAPIUrl(portalName, projectId, "logs", getUrlMap(moduleName, associateId));
		return executeAction(HttpClientFactory.HttpMethod.POST, url, dataMap, connection_link_name);
	}

	public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId,
			Map dataMap) throws Exception {
		return updateAssociateLogs(portalId, projectId, recordId, moduleName, associateId, dataMap, null);
	}

	public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId,
			Map dataMap, String connection_link_name) throws Exception {
		return updateAssociateLogs(portalId.toString(), projectId, recordId, moduleName, associateId, dataMap,
				connection_link_name);
	}

	public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName,
			Long associateId, Map dataMap) throws Exception {
		return updateAssociateLogs(portalName, projectId, recordId, moduleName, associateId, dataMap, null);
	}

	public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName,
			Long associateId, Map dataMap, String connection_link_name) throws Exception {

		// Same path as associateLogs with the log record id appended, e.g. ".../tasks/3/logs/11/".
		String url = getServiceAPIUrl(portalName, projectId, "logs", getUrlMap(moduleName, associateId)) + recordId
				+ "/";
		return executeAction(HttpClientFactory.HttpMethod.POST, url, dataMap, connection_link_name);
	}

	/**
	 * Returns whatever JSONTokener.nextValue parses from the body (an object, array or plain
	 * value). Any error other than ValidationException is logged at INFO and gives null. The
	 * enabledProperties parameter hides the field, and getProjectDetails passes null.
	 */
	public Object executeMethod(String urlString, HttpClientFactory.HttpMethod method, Map<Object, Object> paramsMap,Map<String,Object> enabledProperties,
			String connection_link_name) throws ValidationException {
		HttpClientResponse response = null;
		try {
			HttpClientFactory requestObj = HttpClientFactory.getInstance(urlString, method);
			if (paramsMap != null) {
				requestObj.setParams(
						WEClientServiceFactory.getInstance().getRequestMap(paramsMap, enabledProperties));
			}
			requestObj.setProxy(false);
			// Fixed headers are set first, so auth headers added afterwards replace any entry with
			// the same name.
			Map<String, String> headerMap = new HashMap();
			headerMap.put("User-Agent", "Deluge");
			headerMap.put("X-ZOHO-FROMSERVICE", "ZohoCreator");
			setAuthorizationHeader(headerMap, connection_link_name);
			requestObj.setHeaders(headerMap);
			response = requestObj.execute();
			String responseString = response.getResponse();
			// The response is closed in the finally block after the value has been parsed.
			return new JSONTokener(responseString).nextValue();
		} catch (ValidationException exception) {
			populateLogDetails("ZohoProjects", "Error");
			exception.setLogDetails(this.getLogDetails());
			throw exception;
		} catch (Exception e) {
			logger.log(Level.INFO, "Error while executing Request {0}", e.getMessage());
		} finally {
			HttpClientFactory.closeResource(new Closeable[] { response });
		}
		// Reached only after a non-validation exception.
		return null;
	}

	public Object getProjectDetails(Long portalId) throws Exception {
		return getProjectDetails(portalId.toString());
	}

	/**
	 * Status defaults to "active" and no connection name is given, so the system connection is
	 * used.
	 */
	public List<Map<Object, Object>> getProjectDetails(String portalName) {
		return getProjectDetails(portalName, "active", null);
	}

	public Object getProjectDetails(Long portalId, String status) throws Exception {
		return getProjectDetails(portalId.toString(), status);
	}

	public List<Map<Object, Object>> getProjectDetails(String portalName, String status) {
		return getProjectDetails(portalName, status, null);
	}

	public Object getProjectDetails(Long portalId, String status, String connection_link_name) throws Exception {
		return getProjectDetails(portalId.toString(), status, connection_link_name);
	}

	/**
	 * Returns an empty or partial list instead of throwing: if executeMethod returns null,
	 * toString throws, and that is caught along with a missing "projects" key or a failed cast.
	 */
	public List<Map<Object, Object>> getProjectDetails(String portalName, String status, String connection_link_name) {

		String urlString = clientProperties.getIntegrationUrl("integrationProjectsUrl") + "/restapi/portal/"
				+ portalName +
				"/projects/";
		List<Map<Object, Object>> responseObject = new ArrayList<>();
		try {
			Map<Object, Object> paramsMap = new HashMap<>();
			paramsMap.put("status", status);
			
			logger.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOPROJECTS");
			Object projectresponseObj = executeMethod(urlString, HttpClientFactory.HttpMethod.GET, paramsMap,null,
					connection_link_name);
			// The parsed value is reparsed from its text, so the reply must be a JSON object.
			JSONObject responseObj = new JSONObject(projectresponseObj.toString());

			// Only name, id and status are copied from each project, in the order the array lists
			// them.
			JSONArray projectsArray = (JSONArray) responseObj.get("projects");
			for (int i = 0; i < projectsArray.length(); i++) {
				JSONObject eachProject = (JSONObject) projectsArray.get(i);
				Map<Object, Object> eachProjectMap = new HashMap<>();
				eachProjectMap.put("name", eachProject.get("name"));
				eachProjectMap.put("id", eachProject.get("id"));
				eachProjectMap.put("status", eachProject.get("status"));
				responseObject.add(eachProjectMap);
			}
		} catch (Exception e) {
			logger.log(java.util.logging.Level.SEVERE, e.getMessage(), e);
		}
		return responseObject;
	}

	public Map getPortals() throws Exception {
		return getPortals(null);
	}

	public Map getPortals(String connection_link_name) throws Exception {
		// A null parameter map means getRequestMap is skipped and no parameters are sent.
		String urlString = clientProperties.getIntegrationUrl("integrationProjectsUrl") + "/restapi/portals/";
		return executeAction(HttpClientFactory.HttpMethod.GET, urlString, null, connection_link_name);
	}

	public Map createProject(String portalName, Map<Object, Object> dataMap) throws Exception {
		return createProject(portalName, dataMap, null);
	}

	public Map createProject(String portalName, Map<Object, Object> dataMap, String connection_link_name)
			throws Exception {
		String urlString = clientProperties.getIntegrationUrl("integrationProjectsUrl") + "/restapi/portal/"
				+ portalName +
				"/projects/";
		Map<Object, Object> paramMap = new HashMap<>();
		// The entries are copied into a new map that is posted; a null dataMap makes
		// HashMap.putAll throw NullPointerException before any request is made.
		paramMap.putAll(dataMap);

		return executeAction(HttpClientFactory.HttpMethod.POST, urlString, paramMap, connection_link_name);
	}

	/**
	 * Module names are compared case-insensitively; a name other than tasks or bugs gives an empty
	 * map, and no segment is added to the URL.
	 */
	private Map getUrlMap(String moduleName, Long associateId) {
		HashMap<String, Object> urlMap = new HashMap<>();
		if (moduleName.toLowerCase().equals("tasks")) {
			urlMap.put("taskid", associateId);
		}
		if (moduleName.toLowerCase().equals("bugs")) {
			urlMap.put("bugid", associateId);
		}
		return urlMap;
	}

	/**
	 * Returns the map built by executeProjecstActions, which is already empty after most failures;
	 * null is returned only when an exception escapes it.
	 */
	private Map<String, Object> executeAction(HttpClientFactory.HttpMethod method, String url,
			Map<Object, Object> dataMap,
			String connection_link_name) throws Exception {
		Map<String, Object> responseMap = null;
		try {
			// A ValidationException rethrown below reaches the caller; every other exception is
			// logged here and null is returned.
			responseMap = executeProjecstActions(method, url, dataMap, connection_link_name);
		} catch (ValidationException exception) {
			throw exception;
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return responseMap;
	}

	private Map<String, Object> executeProjecstActions(HttpClientFactory.HttpMethod method, String urlString,
			Map<Object, Object> paramsMap, String connection_link_name) throws IOException, ValidationException {
		HttpClientResponse httpResp = null;
		// Starts empty, so a failed request or parse returns an empty map rather than null.
		Map<String, Object> responseMap = new HashMap();
		Map<String, String> headerMap = new HashMap();
		try {
			logger.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOPROJECTS");
			// Auth headers are gathered before the request exists; a failure here other than
			// ValidationException is caught below and leaves the map empty.
			setAuthorizationHeader(headerMap, connection_link_name);
			HttpClientFactory request = HttpClientFactory.getInstance(urlString, method);
			if (paramsMap != null) {
				request.setParams(
						WEClientServiceFactory.getInstance().getRequestMap(paramsMap, enabledProperties));
			}
			// Set after the auth headers, so this value replaces any same-named header from the
			// connection. No User-Agent is set on this path, unlike executeMethod.
			headerMap.put("X-ZOHO-FROMSERVICE", "ZohoCreator");
			request.setProxy(false);
			request.setHeaders(headerMap);
			httpResp = request.execute();
			String responseString = httpResp.getResponse();
			// The reply must be a JSON object; an array or plain value throws here and the empty
			// map is returned.
			JSONObject responseObj = new JSONObject(responseString);
			responseMap = Conversion.jsonToMap(responseObj);
		} catch (ValidationException exception) {
			this.populateLogDetails("ZohoProjects", "Error");
			exception.setLogDetails(this.getLogDetails());
			throw exception;
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		} finally {
			HttpClientFactory.closeResource(new Closeable[] { httpResp });
		}
		return responseMap;
	}

	private JSONObject getProperResponse(JSONObject responseObject) throws Exception {
		// When the reply holds an "error" key, the nested error object is returned in place of the
		// whole reply.
		if (responseObject.has("error")) {
			return responseObject.getJSONObject("error");
		}
		return responseObject;
	}
}
