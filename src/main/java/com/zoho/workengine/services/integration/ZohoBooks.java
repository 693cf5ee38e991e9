package com.zoho.workengine.services.integration;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the Books REST API under /api/v3/. Each call builds a URL from the base URL, the api
 * prefix and a lowercased module name, and sends organization_id as a parameter.
 */
public class ZohoBooks extends AbstractInternalService {

	private String api = "/api/v3/";
	public static final Logger LOGGER = Logger.getLogger(ZohoBooks.class.getName()); 
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	/**
	 * Filled from the client by the two-argument constructor. The one-argument constructor leaves
	 * it empty, with no service-team headers and the plain integrationBooksUrl.
	 */
	private Map extraIntegrationDetails = null;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * A service-team URL set in the constructor takes precedence. When it is null, the URL is
	 * resolved lazily on first use and then cached for the life of this instance.
	 */
	private String url = null;

	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoBooks");

	public ZohoBooks(Map<String, String> detailsMap) {
		this.detailsMap = detailsMap;
		extraIntegrationDetails = new HashMap();
		serviceTeamHeaders = new HashMap<>();
		url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationBooksUrl");
	}

	public ZohoBooks(ClientInterface clientInterface, Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		extraIntegrationDetails = clientInterface.getIntegrationExtraDetails();
		serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	/**
	 * Resolves the base URL once per instance. When vcrmAppDomainName is present and non-null, the
	 * host becomes that name followed by ".books." and the integrationVCRMUrl value; otherwise the
	 * integrationBooksUrl entry is used.
	 */
	private String getServiceAPIUrl() {
		if(url==null){
			if (extraIntegrationDetails.containsKey("vcrmAppDomainName") && extraIntegrationDetails.get("vcrmAppDomainName") != null) {
				url = "https://" + extraIntegrationDetails.get("vcrmAppDomainName") + ".books." + ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationVCRMUrl");
			} else {
				url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationBooksUrl", clientInterface.getCurrentServiceName(), serviceDetails.getId());
			}
		}
		return url;
	}

	/**
	 * Returns an Authorization header value of the form "Zoho-authtoken <token>". When a
	 * connection link name is given, the named connection is used and cached through
	 * addConnection. When it is null, a service-level ticket is used. Failures inside the
	 * named-connection branch are reported through ErrorConstants.fileError and logged rather than
	 * thrown, and the method then returns null.
	 */
	private String getAuthToken(String connectionLinkName) throws DataAccessException, JSONException {
		String responseString = null;
		if (connectionLinkName != null) {
			try {
				Connections connection = null;
				// This looks up the cache twice. The second lookup assumes nothing removes the
				// entry between the two calls.
				if (getConnection(connectionLinkName) != null) {
					connection = getConnection(connectionLinkName);
				} else {
					connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope() + "", Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID() + "");
					addConnection(connection);
				}
				if (connection != null) {
					Boolean userAccess = connection.getUserAccess();
					if (connection.isZohoService()) {
						String userId = connection.getAdminZuId() + "";
						// The token comes from the admin's account unless the connection grants
						// user access, in which case the logged-in user's ZUID is used.
						if(userAccess!=null && userAccess){
							userId = clientInterface.getLoginZUID() + "";
						}
						JSONObject connectionDetailsObj = null;
						if (connection.getConnected()) {
							connectionDetailsObj = connection.getConnectionDetailJSON(userId);
						} else {
							if(userAccess == null || !userAccess){
								ErrorConstants.fileError(1000, "", "Admin Connection not authenticated. Please contact Admin of this Command", -1);
							} else {
								connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId + "", clientInterface.getUserTicket());
							}
						}
						// If connectionDetailsObj stayed null because fileError did not throw,
						// this line raises NullPointerException. The catch block below reports it.
						return "Zoho-authtoken " + connectionDetailsObj.getString("authtoken");
					} else {
						ErrorConstants.fileError(1000, "", "This connection is not supported for Books Integration Task, Give proper connection.", -1);
						LOGGER.log(Level.SEVERE, "ZohoBooks_Unsupported_Connection");
					}
				} else {
					ErrorConstants.fileError(1000, "", "connection does not exists", -1);
				}
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "ZohoBooks_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		} else {
			String connectionName = serviceDetails.getValueFromMap("connectionname");
			// Throws NumberFormatException if the service config has no numeric scopeid.
			int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
			if (clientInterface != null) {
				ConnectionInterface connectioninterface = ClientServiceFactory.getInstance().getConnectionMeta();
				return "Zoho-authtoken " + connectioninterface.getiscTicket(scopeid, clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER"));
			} else {
				Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
				// Falls back to the authorization map for the scope when no connection properties
				// exist under the configured name or the map is empty.
				connectionProperties = (connectionProperties != null && !connectionProperties.isEmpty()) ? connectionProperties : ClientServiceFactory.getInstance().getConnectionMeta().getAuthorizationMap(scopeid);
				return "Zoho-authtoken " + connectionProperties.get("ticket");
			}
		}
		// Reached only when the named-connection branch did not return. The value is then null,
		// and it becomes the Authorization header.
		return responseString;
	}

	/**
	 * This method is to Execute all the ZohoBooks API calls
	 * 
	 * @param url
	 *            The api url to be called
	 * @param method
	 *            The appropriate HTTP Method which is to be followed when making
	 *            the api call
	 * @param params
	 *            The params to be passed with the api call
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return response
	 * @throws Exception
	 */
	public Map executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionLinkName) throws Exception {
		long startmilliseconds = System.currentTimeMillis();
		LOGGER.log(Level.SEVERE, " ZohoBooks ---- start of apicall--------:: {0}", System.currentTimeMillis());
		Map<String, Object> retMap = new HashMap<>();
		try {
			DoHttpRequest httpReq;
			Map<String, String> headerMap = new HashMap<>();
			// A preset vcrmbooksauthtoken in the integration details overrides any connection
			// lookup and is sent as-is.
			if (extraIntegrationDetails.get("vcrmbooksauthtoken") != null) {
				headerMap.put("Authorization", (String)extraIntegrationDetails.get("vcrmbooksauthtoken"));
			} else {
				headerMap.put("Authorization", getAuthToken(connectionLinkName));
			}
			// Added after Authorization, so a service-team header named Authorization replaces the
			// token.
			headerMap.putAll(serviceTeamHeaders);
			httpReq = new DoHttpRequest(url, method, headerMap);
			// Methods that carry a body send params form-encoded. All other methods put params
			// into the query string.
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				httpReq.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			} else {
				httpReq.setQueryParameters(params);
			}
			DoHttpResponse response = httpReq.execute();
			String responseString = (String)response.getBody();
			// The body is parsed as-is, with no check of the HTTP status.
			retMap = FunctionsUtil.tomap(responseString);
			LOGGER.log(Level.SEVERE, " ZohoBooks ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(),(System.currentTimeMillis() - startmilliseconds)});
			return retMap;
			} catch (Exception e) {
			// The exception is logged and rethrown unchanged, so callers see the original failure.
			LOGGER.log(Level.SEVERE, "ZohoBooks_Exception_Of_Api_Call",e);
			throw e;
		}
	}

	/**
	 * This method is to get list of records from the specified module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @return The Map of the data fetched from the module
	 * @throws Exception
	 */
	public Map getRecords(String module, String orgID) throws Exception {
		// An empty search string means no query suffix is appended.
		return getRecords(module,orgID,"");
	}

	/**
	 * This method is to get list of records from the specified module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param search
	 *            The Search String
	 * @return The Map of the data fetched from the module
	 * @throws Exception
	 */
	public Map getRecords(String module, String orgID, String search) throws Exception {
		return getRecords(module,orgID,search,null);
	}

	/**
	 * This method is to get list of records from the specified module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param search
	 *            The Search String
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return The Map of the data fetched from the module
	 * @throws Exception
	 */
	public Map getRecords(String module, String orgID, String search, String connectionLinkName) throws Exception {
		// search is appended raw after "?", so it must already be URL-encoded; organization_id
		// travels separately as a query parameter. A null search throws NullPointerException. For
		// example, module "Invoices" with search "status=paid" gives
		// <base>/api/v3/invoices?status=paid.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase();
		if (!search.equals("")) {
			urlString += "?" + search;
		}

		Map<Object, Object> params = new HashMap<>();
		params.put("organization_id", orgID);
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
	}

	/**
	 * userAccess is accepted but ignored; the call behaves exactly like the four-argument form.
	 */
	public Map getRecords(String module, String orgID, String search, String connectionLinkName, Boolean userAccess) throws Exception {
		return getRecords(module,orgID,search,connectionLinkName);
	}

	/**
	 * This method is to get list of records from the specified module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param searchMap
	 *            Which contains search criteria
	 * @return The Map of the data fetched from the module
	 * @throws Exception
	 */
	public Map getRecords(String module, String orgID, Map<Object, Object> searchMap) throws Exception {
		return getRecords(module,orgID,searchMap,null);
	}

	/**
	 * This method is to get list of records from the specified module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param searchMap
	 *            Which contains search criteria
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return The Map of the data fetched from the module
	 * @throws Exception
	 */
	public Map getRecords(String module, String orgID, Map<Object, Object> searchMap, String connectionLinkName) throws Exception {
		// searchMap entries are merged after organization_id, so a key of the same name in
		// searchMap overrides orgID.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase();
		Map<Object, Object> params = new HashMap<>();
		params.put("organization_id", orgID);
		if (searchMap != null) {
			params.putAll(searchMap);
		}
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);

	}

	/**
	 * This method is to get desired records from the module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param id
	 *            The identifier of the entity whose details need to be fetched
	 * @return returns a map containing the details of an entity
	 * @throws Exception
	 */
	public Map getRecordsByID(String module, String orgID, String id) throws Exception {
		return getRecordsByID(module,orgID,id,null);
	}

	/**
	 * This method is to get desired records from the module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param id
	 *            The identifier of the entity whose details need to be fetched
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return returns a map containing the details of an entity
	 * @throws Exception
	 */
	public Map getRecordsByID(String module, String orgID, String id, String connectionLinkName) throws Exception {
		return getRecordsByID(module,orgID,id,connectionLinkName,null);
	}

	/**
	 * userAccess is not used here.
	 */
	public Map getRecordsByID(String module, String orgID, String id, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id;
		Map<Object, Object> params = new HashMap<>();
		params.put("organization_id", orgID);
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
		return retMap;
	}

	/**
	 * This method is to get a method's response to be performed
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param id
	 *            The identifier of the entity whose details needs to be fetched
	 * @param extraURL
	 *            The action that needs to be performed
	 * @param params
	 *            The params to be passed with the api call
	 * @return The map of the response when the particular method is done
	 * @throws Exception
	 */
	public Map getMethods(String module, String orgID, String id, String extraURL, Map<Object, Object> params) throws Exception {
		// params must be a mutable, non-null map, because organization_id is written into the
		// caller's map.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id + "/" + extraURL;
		params.put("organization_id", orgID);
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, null);
		return retMap;
	}

	/**
	 * This method is to create a new record in the specified module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param params
	 *            The data of the record to be created
	 * @return The Map of the data of the created entity
	 * @throws Exception
	 */
	public Map createRecord(String module, String orgID, Map<String, String> params) throws Exception {
		return createRecord(module,orgID,params,null);
	}

	/**
	 * This method is to create a new record in the specified module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param params
	 *            The data of the record to be created
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return The Map of the data of the created entity
	 * @throws Exception
	 */
	public Map createRecord(String module, String orgID, Map<String, String> params, String connectionLinkName) throws Exception {
		return createRecord(module,orgID,params,connectionLinkName,null);
	}

	/**
	 * For invoices and estimates, send and ignore_auto_number_generation are removed from the
	 * caller's params and sent as separate boolean form fields. Any value other than a
	 * case-insensitive "true" becomes false. The rest of params is serialized into JSONString.
	 * params must be a HashMap, or the cast throws ClassCastException.
	 */
	public Map createRecord(String module, String orgID, Map<String, String> params, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase();
		Map<Object, Object> properties = new HashMap<>();
		properties.put("organization_id", orgID);
		if (module.equalsIgnoreCase("invoices") || module.equalsIgnoreCase("estimates")) {
			Object sendParamCheck=params.get("send");
			Boolean send=false;
			if(sendParamCheck!=null){
				String sendParam=String.valueOf(sendParamCheck);
				send=Boolean.parseBoolean(sendParam);
			}
			Object autonumberParamCheck=params.get("ignore_auto_number_generation");
			Boolean ignore_auto_number_generation=false;
			if(autonumberParamCheck!=null){
				String autonumberParam=String.valueOf(autonumberParamCheck);
				ignore_auto_number_generation=Boolean.parseBoolean(autonumberParam);
			}
			// removing send & ignore_auto_number_generation
			params.remove("send");
			params.remove("ignore_auto_number_generation");
			properties.put("send",send);
			properties.put("ignore_auto_number_generation",ignore_auto_number_generation);
		}
		properties.put("JSONString", DataTypes.mapToString(new HashMap<>(params), null, null, null));
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.POST, properties, connectionLinkName);
		return retMap;
	}

	/**
	 * This method is to perform a particular action with the specified details
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param id
	 *            The identifier of the entity whose details needs to be fetched
	 * @param extraUrl
	 *            The api endpoint to be called
	 * @param params
	 *            The params to be included with the request
	 * @return The map of the response when the method is done
	 * @throws Exception
	 */
	public Map postRecord(String module, String orgID, String id, String extraUrl, Map<String, String> params) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id + "/" + extraUrl;
		Map<Object, Object> properties = new HashMap<>();
		properties.put("organization_id", orgID);
		if (params != null) {
			// Omitting params sends only organization_id, without a JSONString field.
			properties.put("JSONString", DataTypes.mapToString(new HashMap<>(params), null, null, null));
		}
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.POST, properties, null);
		return retMap;
	}

	/**
	 * This method is to delete a particular record from the specified module
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param id
	 *            The identifier of the entity which has to be deleted
	 * @return The Map of the response when the method is done
	 * @throws Exception
	 */
	public Map deleteRecord(String module, String orgID, String id) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id;
		Map<Object, Object> temp = new HashMap<>();
		temp.put("organization_id", orgID);
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.DELETE, temp, null);
		return retMap;
	}

	/**
	 * This method is to update a particular record from the specified module with
	 * the specified data
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param id
	 *            The identifier of the entity to be updated
	 * @param params
	 *            The data to be updated
	 * @return The Map of the data of the updated entity
	 * @throws Exception
	 */
	public Map updateRecord(String module, String orgID, String id, Map<String, String> params) throws Exception {
		return updateRecord(module, orgID, id, params, null);
	}

	/**
	 * This method is to update a particular record from the specified module with
	 * the specified data
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgID
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param id
	 *            The identifier of the entity to be updated
	 * @param params
	 *            The data to be updated
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return The Map of the data of the updated entity
	 * @throws Exception
	 */
	public Map updateRecord(String module, String orgID, String id, Map<String, String> params, String connectionLinkName) throws Exception {
		return updateRecord(module, orgID, id, params, connectionLinkName, null);
	}

	public Map updateRecord(String module, String orgID, String id, Map<String, String> params, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id;
		Map<Object, Object> properties = new HashMap<>();
		properties.put("organization_id", orgID);
		if (params != null) {
			// Unlike createRecord, dates are serialized with the application date format.
			// clientInterface must be non-null here.
			properties.put("JSONString", DataTypes.mapToString(new HashMap<>(params), clientInterface.getApplicationDateFormat(), null, null));
		}
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.PUT, properties, connectionLinkName);
		return retMap;
	}

	/**
	 * This method is to get organization details
	 * 
	 * @return The Map of the details fetched
	 * @throws Exception
	 */
	public Map getOrganizations() throws Exception {
		return getOrganizations(null);
	}

	/**
	 * This method is to get organization details
	 * 
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return The Map of the details fetched
	 * @throws Exception
	 */
	public Map getOrganizations(String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl() + api + "organizations";
		// Sends no params, so organization_id is not included in this request.
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, connectionLinkName);
	}

	/**
	 * This method is to mark a given status
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgId
	 *            The identifier of the organization in which the status needs to
	 *            be marked
	 * @param id
	 *            The identifier of the entity which needs to be marked
	 * @param status
	 *            The status to be marked
	 * @return The Map of the response
	 * @throws Exception
	 */
	public Map markStatus(String module, String orgId, String id, String status) throws Exception {
		return markStatus(module,orgId,id,status,null);
	}

	/**
	 * This method is to mark a given status
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgId
	 *            The identifier of the organization in which the status needs to
	 *            be marked
	 * @param id
	 *            The identifier of the entity which needs to be marked
	 * @param status
	 *            The status to be marked
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return The Map of the response
	 * @throws Exception
	 */
	public Map markStatus(String module, String orgId, String id, String status, String connectionLinkName) throws Exception {
		// status is lowercased into the path. For example, module "Invoices", id "12" and status
		// "Sent" give invoices/12/status/sent.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id + "/status/" + status.toLowerCase();
		Map<Object, Object> params = new HashMap<>();
		params.put("organization_id", orgId);
		return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
	}

	/**
	 * This method is to get the various templates available
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgId
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @return The map of response from the API call
	 * @throws Exception
	 */
	public Map getTemplates(String module, String orgId) throws Exception {
		return getTemplates(module, orgId, null);
	}

	/**
	 * This method is to get the various templates available
	 * 
	 * @param module
	 *            The Module Name
	 * @param orgId
	 *            The identifier of the organization in which the details need to
	 *            be fetched
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return The map of response from the API call
	 * @throws Exception
	 */
	public Map getTemplates(String module, String orgId, String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/templates";
		Map<Object, Object> params = new HashMap<>();
		params.put("organization_id", orgId);
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
	}
}
