/*
 * Exposes a subscriptions REST API to scripts: listing, fetching, creating and updating records of
 * a module, and listing organizations. Each public overload fills its missing arguments with null
 * and passes them to the fullest form. That form builds a URL from the cached base URL plus
 * "/api/v1/" and the lowercased module, then calls executeMethod. executeMethod gathers the
 * organization, auth and service team headers, sends the request through DoHttpRequest and turns
 * the response body into a map. The base URL and headers come from the constructor, and the URL is
 * looked up on first use when the constructor left it null.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ZohoSubscriptions extends AbstractInternalService{

	private ConnectionInterface connectionMeta;
	private static Logger logger = Logger.getLogger(ZohoSubscriptions.class.getName());
	private ClientInterface clientInterface;
	/**
	 * Holds the caller's request details; only the "appid" entry is read here, by the first
	 * constructor.
	 */
	private Map<String, String> detailsMap;
	/**
	 * Cached base URL of the service; null means getServiceAPIUrl resolves it on first use.
	 */
	private String url = null;
	/**
	 * Added last to every request's headers, so an entry here replaces an organization or auth
	 * header with the same name.
	 */
	private Map<String, String> serviceTeamHeaders;
	private Map<String, Object> enabledProperties = null;
	/**
	 * Passed to the connection lookup and validation; null unless the first constructor found an
	 * "appid" entry.
	 */
	private Long appId;
	private DatatypeFactory datatypeFactory;

	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

	/**
	 * Key for finding this service's headers and URL in the client's service team integration
	 * details.
	 */
	private static final String SUBSCRIPTIONS_SERVICE_NAME 			= "ZohoSubscriptions";
	private static final String SUBSCRIPTIONS_CONNECTION_NAME 		= "internal_zohosubscriptions";
	private static final int SUBSCRIPTIONS_SCOPE_ID 				= 17;

	/**
	 * Starts with no service team headers and a null url, so the base URL comes from the
	 * connection meta on the first call. An "appid" of "123" becomes 123L, and a non-numeric value
	 * makes Long.valueOf throw NumberFormatException.
	 */
	public ZohoSubscriptions(Map<String, String> detailsMap, Map<String, Object> enabledProperties, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface){
			this.detailsMap = detailsMap;
			serviceTeamHeaders = new HashMap<String, String>();
			appId = (detailsMap != null && detailsMap.containsKey("appid"))?(Long.valueOf(detailsMap.get("appid"))):null;;
	}

	/**
	 * Reads the service team headers and base URL from the client's integration details; appId
	 * stays null. If that URL comes back null, getServiceAPIUrl still falls back to the connection
	 * meta.
	 */
	public ZohoSubscriptions(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface)
	{
		this.clientInterface=clientInterface;
		this.detailsMap = detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(SUBSCRIPTIONS_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(SUBSCRIPTIONS_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory=datatypeFactory;
	}

	/**
	 * Resolves the base URL once and reuses it for all later calls on this instance.
	 */
	private String getServiceAPIUrl() {
		if(url == null) {
			url =  ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationSubscriptionsUrl");
		}
		return url;
	}

	/**
	 * With a connection link name, a ValidationException propagates, and any other failure is
	 * logged and rethrown, so no request goes out without auth headers. Without a name, the system
	 * connection is used, and if it is absent no auth header is added. appId stays null unless the
	 * first constructor found an "appid" entry.
	 */
	private void setAuthorizationHeader(Map<String, String> headerMap, String connectionLinkName) throws Exception {
		if(connectionLinkName != null) {
			try {
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
				validateConnection(connection, appId);
				headerMap.putAll(connection.getAuthInfo().getHeaderMap());
			}
			catch (ValidationException exception) {
				throw exception;
			}
			catch (Exception e) {
				LOGGER.log(Level.SEVERE," ZohoSubscription ------exception while connectining--------", e);
				throw e;
			}
		}
		else {
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOSUBSCRIPTIONS);
			if (systemConnection != null)
			{
				validateConnection(systemConnection, appId);
				headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());
			}
		}
	}

	public Map<String, Object> getList( String module, String orgID) throws Exception{
		return getList(module, orgID, null );
	}

	public Map<String, Object> getList( String module, String orgID, Long per_page) throws Exception{
		return getList(module, orgID, per_page , null);
	}

	public Map<String, Object> getList( String module, String orgID, Long per_page, Long page) throws Exception{
		return getList(module, orgID, per_page, page, null);
	}

	public Map<String, Object> getList( String module, String orgID, Long per_page, Long page, String connectionLinkName) throws Exception{
		return getList(module, orgID, per_page, page, connectionLinkName, null);
	}

	/**
	 * page is sent only together with per_page. For example, per_page 50 and page 2 send both
	 * values, but page 2 without per_page sends neither. Module "Customers" becomes base +
	 * "/api/v1/customers", and a null module throws NullPointerException at toLowerCase.
	 */
	public Map<String,Object> getList( String module, String orgID, Long per_page, Long page, String connectionLinkName, Boolean userAccess) throws Exception
	{

		String url = getServiceAPIUrl()+"/api/v1/"+module.toLowerCase();

		Map<Object, Object> params=new HashMap<>();
		if(per_page!=null){
			params.put("per_page", per_page);
			if(page!=null)
				params.put("page", page);
		}

		Map<String, Object> retMap = executeMethod(url, HttpMethod.GET, null, orgID, connectionLinkName, params);
		return retMap;

	}

	public Map<String, Object> retrieve( String module, String orgID, String id_code) throws Exception{
		return retrieve(module, orgID, id_code,  null);
	}


	public Map<String, Object> retrieve( String module, String orgID, String id_code, String connectionLinkName) throws Exception{
		return retrieve(module, orgID, id_code,  connectionLinkName, null);
	}

	public Map<String, Object> retrieve( String module, String orgID, String id_code, String connectionLinkName, Boolean userAccess) throws Exception{
		// The id is appended as given. For example, module "Plans" and id "gold" give base +
		// "/api/v1/plans/gold".
		String url = getServiceAPIUrl()+"/api/v1/"+module.toLowerCase()+"/"+id_code;
		return executeMethod(url, HttpMethod.GET, null, orgID, connectionLinkName, null);
	}

	public Map<String, Object> create(String module, String orgID, TSCollection param) throws Exception
	{
		return create(module, orgID, param, null);
	}

	public Map<String, Object> create(String module, String orgID, TSCollection param, String connectionLinkName) throws Exception
	{
		return create(module, orgID, param, connectionLinkName,null);
	}

	public Map<String, Object> create(String module, String orgID, TSCollection param, String connectionLinkName, Boolean userAccess ) throws Exception
	{
		// The collection is converted to a plain map with the application's date format, then sent
		// through the map-based create.
		return create(module, orgID, getMapFromCollection(param, 560, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}

	public Map<String, Object> create(String module, String orgID, Map<String, Object> param) throws Exception
	{
		return create(module, orgID, param, null);
	}

	public Map<String, Object> create(String module, String orgID, Map<String, Object> param, String connectionLinkName) throws Exception
	{
		return create(module, orgID, param, connectionLinkName,null);
	}

	public Map<String, Object> create(String module, String orgID, Map<String, Object> param, String connectionLinkName, Boolean userAccess ) throws Exception
	{
		// The map's entries become the JSON request body; the URL carries no query parameters.
		JSONObject queryParams=new JSONObject(param);
		String url = getServiceAPIUrl()+"/api/v1/"+module.toLowerCase();
		// hosted pages are created through the new subscription endpoint
		if(module.toLowerCase().equals("hostedpages")){
			url = url + "/newsubscription";
		}
		return executeMethod(url, HttpMethod.POST, queryParams, orgID, connectionLinkName, null);
	}

	public Map<String, Object> update( String module, String orgID, String id, TSCollection param) throws Exception{
		return update(module, orgID, id, param, null);
	}

	public Map<String, Object> update( String module, String orgID, String id, TSCollection param, String connectionLinkName) throws Exception{
		return update(module, orgID, id, param, connectionLinkName, null);
	}

	public Map<String, Object> update( String module, String orgID, String id, TSCollection param, String connectionLinkName, Boolean userAccess) throws Exception{
		// Same conversion as in create, then the map-based update sends the result.
		return update(module, orgID, id, getMapFromCollection(param, 559, 3, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
	}

	public Map<String, Object> update( String module, String orgID, String id,  Map<String, Object> param) throws Exception{
		return update(module, orgID, id, param, null);
	}

	public Map<String, Object> update( String module, String orgID, String id,  Map<String, Object> param, String connectionLinkName) throws Exception{
		return update(module, orgID, id, param, connectionLinkName,null);
	}

	public Map<String, Object> update( String module, String orgID, String id,  Map<String, Object> param, String connectionLinkName, Boolean userAccess) throws Exception{
		// Sends the whole map as the JSON body of a PUT to base + "/api/v1/" + module + "/" + id.
		JSONObject queryParams= new JSONObject(param);
		String url = getServiceAPIUrl() + "/api/v1/" + module.toLowerCase() + "/" + id;
		return executeMethod(url, HttpMethod.PUT, queryParams, orgID, connectionLinkName, null);
	}

	public Map getOrganizations() throws Exception
	{
		return getOrganizations(null);
	}

	public Map getOrganizations( String connectionLinkName) throws Exception{
		// No organization id is passed, so the organization header is put with a null value.
		String urlString = getServiceAPIUrl() + "/api/v1/organizations";

		return executeMethod(urlString, HttpMethod.GET, null, null, connectionLinkName, null);
	}

	/**
	 * Headers are merged in a fixed order: organization id, then connection auth, then service
	 * team headers. On a duplicate key the later value wins. Any failure is logged and rethrown
	 * without retry, and the response body is parsed whatever HTTP status came back.
	 */
	public Map<String, Object> executeMethod(String url, HttpMethod method, JSONObject requestBody, String orgID, String connectionLinkName, Map<Object, Object> param ) throws Exception
	{
		Map<String, Object> retMap = null;

		// Start time, used for the elapsed milliseconds in the end-of-call log.
		long startmilliseconds = System.currentTimeMillis();
		logger.log(Level.SEVERE, "ZohoSubscriptions---- start of apicall--------:: {0}", System.currentTimeMillis());

		try
		{
			Map<String, String> headers = new HashMap<String, String>();

			headers.put("X-com-zoho-subscriptions-organizationid", orgID);
			// Can throw before any request is built, for example when a named connection fails
			// validation.
			setAuthorizationHeader(headers, connectionLinkName);
			headers.putAll(serviceTeamHeaders);

			DoHttpRequest request = new DoHttpRequest(url, method, param);
			request.setHeaders(headers);
			// GET calls pass a null body, so they are sent without a content body.
			if(requestBody != null) {
				request.setRequestBody(requestBody.toString(), "application/json");
			}
			// Reads the entire response entity as a string before parsing.
			String responseString = EntityUtils.toString(request.execute().getEntity());

			logger.log(Level.SEVERE, "ZohoSubscriptions---- end of apicall--------::{0}--------Time taken::: {1} milliseconds", new Object[] {System.currentTimeMillis(), System.currentTimeMillis()-startmilliseconds });

			// The parsed body is the method's only result; if anything above throws, the exception
			// propagates and nothing is returned.
			retMap = FunctionsUtil.tomap(responseString);
		}
		catch(Exception e) {
			logger.log(Level.SEVERE,"ZohoSubscription_Exception_Of_Api_Call",e);
			throw e;
		}
		return retMap;
	}
}
