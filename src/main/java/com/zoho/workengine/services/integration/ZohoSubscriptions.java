/*
 * Wraps a subscriptions REST API: the getList, retrieve, create, update and getOrganizations entry
 * points each build a path under "/api/v1/" on a base URL and hand it to executeMethod.
 * executeMethod adds an authorization header from getAuthToken, an organization id header and any
 * service team headers, sends the call through DoHttpRequest and turns the response body into a
 * map with FunctionsUtil.tomap. getAuthToken either resolves a named connection to an authtoken
 * or, with no link name, falls back to a ticket drawn from the service configuration. Which
 * constructor ran decides whether clientInterface is set, and the token and URL lookups branch on
 * that.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.DoHttpRequest.BodyType;
import com.zoho.workengine.services.integration.DoHttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ZohoSubscriptions extends AbstractInternalService{

	private static Logger out = Logger.getLogger(ZohoSubscriptions.class.getName());
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta;
	private String url = null;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * Looked up once when the class loads; supplies the service name and id plus the
	 * "connectionname" and "scopeid" map values used by getAuthToken.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoSubscriptions");

	/**
	 * Leaves clientInterface null and serviceTeamHeaders empty, so executeMethod's putAll adds
	 * nothing on this path.
	 */
	public ZohoSubscriptions(Map<String, String> detailsMap) {
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.detailsMap = detailsMap;
		serviceTeamHeaders = new HashMap<String, String>();
		url = connectionMeta.getIntegrationUrl("integrationSubscriptionsUrl");
	}

	/**
	 * Headers and URL come from the client's service team details; if the URL comes back null,
	 * getServiceAPIUrl resolves it on first use.
	 */
	public ZohoSubscriptions(ClientInterface clientInterface, Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	private String getServiceAPIUrl()
	{
		// The base URL is resolved lazily, once per instance, and cached in url. The
		// detailsMap-only constructor sets it at once.
		if(url == null)
		{
			// This lookup also passes the current service name and configured service id, and it
			// dereferences clientInterface.
			url =  ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationSubscriptionsUrl", clientInterface.getCurrentServiceName(), serviceDetails.getId());
		}
		return url;
	}

	/**
	 * Returns an authtoken or ticket string, or null; for a named connection every failure is
	 * filed as error 1000 through ErrorConstants and answered with null rather than thrown.
	 */
	private String getAuthToken(String connectionLinkName) throws DataAccessException, JSONException {
		String iscTicket = null;
		if(connectionLinkName != null)
		{
			try {
				Connections connection = null;
				// A cached connection is reused; otherwise it is loaded with the admin scope,
				// CURRENT_PRODUCTNUMBER from detailsMap and the login ZUID, then cached, and a
				// missing or non-numeric product number makes Integer.valueOf throw into the catch
				// below.
				if(getConnection(connectionLinkName) != null)
				{
					connection = getConnection(connectionLinkName);
				}
				else {
					connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope()+"", Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID()+"");
					addConnection(connection);
				}
				if(connection == null) {
					ErrorConstants.fileError(1000, "", "connection does not exists", -1);
					return iscTicket;
				}
				Boolean userAccess = connection.getUserAccess();
				// Only connections that report isZohoService are accepted for this task.
				if(!connection.isZohoService()) {
					ErrorConstants.fileError(1000, "", "This connection is not supported for Subscriptions Integration Task, Give proper connection.", -1);              
					LOGGER.log(Level.SEVERE, "ZohoSubscription_Unsupported_Connection");
					return iscTicket;
				}
				// Tokens belong to the connection's admin ZUID unless userAccess is TRUE, e.g.
				// userAccess null keeps the admin id while TRUE switches to the login ZUID.
				String userId = connection.getAdminZuId()+"";
				if(userAccess != null && userAccess) {
					userId = clientInterface.getLoginZUID()+"";
				}
				JSONObject connectionDetailsObj = null;
				// A connected connection already holds details for userId, so they are read rather
				// than created.
				if(connection.getConnected()) { 
					connectionDetailsObj = connection.getConnectionDetailJSON(userId);
				}
				else{
					// When userAccess is null or false, the admin connection is not authenticated,
					// so the error is filed and no token is returned.
					if(userAccess == null || !userAccess){
						ErrorConstants.fileError(1000, "", "Admin Connection not authenticated. Please contact Admin of this Command", -1);
						return iscTicket;
					}
					else {
						// With user access on, details are created for the user from the client's
						// user ticket.
						connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId+"", clientInterface.getUserTicket());
					}
				}
				// getString throws if the details lack "authtoken", and the catch below turns that
				// into a filed error and a null return.
				return connectionDetailsObj.getString("authtoken");
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "ZohoSubscription_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "",ex.toString(), -1);
				return iscTicket;
			}
		}
		// No link name: these values sit outside the try, so a missing or non-numeric "scopeid"
		// makes parseInt throw straight to the caller.
		String connectionName = serviceDetails.getValueFromMap("connectionname");
		int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
		// With a client the ticket comes from getiscTicket; without one, the named connection's
		// properties are used, falling back to the scope's authorization map when they are null or
		// empty, and the "ticket" entry is read.
		if(clientInterface != null){
			ConnectionInterface connectioninterface =  ClientServiceFactory.getInstance().getConnectionMeta();
			iscTicket = connectioninterface.getiscTicket(scopeid, clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER"));
		}
		else
		{
			Map<String, String> connectionProperties =  com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);

			connectionProperties = (connectionProperties != null && !connectionProperties.isEmpty())?connectionProperties:this.connectionMeta.getAuthorizationMap(scopeid);
			iscTicket = connectionProperties.get("ticket");
		}
		return iscTicket;
	}

	//LIST ZOHO SUBSCRIPTIONS DETIALS
	public Map<String, Object> getList(String module, String orgID) throws Exception
	{
		return getList(module, orgID, null);
	}
	public Map<String, Object> getList(String module, String orgID, Long per_page) throws Exception
	{
		return getList(module, orgID, per_page, null);
	}
	public Map<String, Object> getList(String module, String orgID, Long per_page, Long page) throws Exception
	{
		return getList(module, orgID, per_page, page, null);
	}
	public Map<String, Object> getList(String module, String orgID, Long per_page, Long page, String connectionLinkName) throws Exception
	{
		return getList(module, orgID, per_page, page, connectionLinkName, null);
	}
	/**
	 * The page is only sent together with per_page, e.g. per_page=50, page=2 gives both while
	 * per_page=null, page=2 sends no query parameters.
	 */
	public Map<String, Object> getList(String module, String orgID, Long per_page, Long page, String connectionLinkName, Boolean userAccess) throws Exception
	{
		// The module is lowercased into the path, e.g. "Customers" becomes ".../api/v1/customers".
		String url = getServiceAPIUrl()+"/api/v1/"+module.toLowerCase();
		Map<Object, Object> params = new HashMap<>();
		if(per_page != null)
		{
			params.put("per_page", per_page);
			if(page != null)
			{
				params.put("page", page);
			}
		}
		Map<String, Object> retMap = executeMethod(url, HttpMethod.GET, null, orgID, connectionLinkName, params);
		return retMap;
	}


	//RETRIEVE ZOHO SUBSCRIPTIONS DETIAL
	public Map<String, Object> retrieve(String module, String orgID, String id_code) throws Exception
	{
		return retrieve(module, orgID, id_code, null);
	}
	public Map<String, Object> retrieve(String module, String orgID, String id_code, String connectionLinkName) throws Exception
	{
		return retrieve(module, orgID, id_code, connectionLinkName, null);	
	}
	public Map<String, Object> retrieve(String module, String orgID, String id_code, String connectionLinkName, Boolean userAccess) throws Exception
	{
		// The id is appended as its own path segment after the lowercased module.
		String url = getServiceAPIUrl()+"/api/v1/"+module.toLowerCase()+"/"+id_code;
		return executeMethod(url, HttpMethod.GET, null, orgID, connectionLinkName, null);
	}


	//ADD ZOHO SUBSCRIPTIONS DETIAL
	public Map<String, Object> create(String module, String orgID, Map<String, Object> param) throws Exception
	{
		return create(module, orgID, param, null);
	}
	public Map<String, Object> create(String module, String orgID, Map<String, Object> param, String connectionLinkName) throws Exception
	{
		return create(module, orgID, param, connectionLinkName, null);
	}
	public Map<String, Object> create(String module, String orgID, Map<String, Object> param, String connectionLinkName, Boolean userAccess) throws Exception
	{
		// The fields travel as a JSON body; no form parameters are passed.
		JSONObject queryParams = new JSONObject(param);
		String url = getServiceAPIUrl()+"/api/v1/"+module.toLowerCase();
		// The hostedpages module posts to a sub-path, e.g. "HostedPages" becomes
		// ".../api/v1/hostedpages/newsubscription".
		if(module.toLowerCase().equals("hostedpages")) {
			url = url + "/newsubscription"; 
		}
		return executeMethod(url, HttpMethod.POST, queryParams, orgID, connectionLinkName, null);
	}

	//UPDATE ZOHO SUBSCRIPTIONS DETIAL
	public Map<String, Object> update(String module, String orgID, String id, Map<String, Object> param) throws Exception
	{
		return update(module, orgID, id, param, null);
	}
	public Map<String, Object> update(String module, String orgID, String id, Map<String, Object> param, String connectionLinkName) throws Exception
	{
		return update(module, orgID, id, param, connectionLinkName, null);	
	}
	public Map<String, Object> update(String module, String orgID, String id, Map<String, Object> param, String connectionLinkName, Boolean userAccess) throws Exception
	{
		JSONObject queryParams = new JSONObject(param);
		// Same JSON body handling as create, sent with PUT to the module/id path.
		String url = getServiceAPIUrl()+"/api/v1/"+module.toLowerCase()+"/"+id;
		return executeMethod(url, HttpMethod.PUT, queryParams, orgID, connectionLinkName, null);	
	}

	public Map getOrganizations() throws Exception
	{
		return  getOrganizations(null);
	}
	public Map getOrganizations(String connectionLinkName) throws Exception
	{
		// Passes a null orgID, so the organization header is put with a null value.
		String urlString = getServiceAPIUrl()+"/api/v1/organizations";
		return executeMethod(urlString, HttpMethod.GET, null, null, connectionLinkName, null);
	}

	/**
	 * Logs start and elapsed time, and on any exception logs it with the elapsed time and rethrows
	 * it unchanged.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, JSONObject requestBody, String orgID, String connectionLinkName, Map<Object,Object> param) throws Exception {
		long startmilliseconds = System.currentTimeMillis();
		out.log(Level.SEVERE, "ZohoSubscriptions---- start of apicall--------:: {0}", System.currentTimeMillis());
		try {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", "Zoho-authtoken "+getAuthToken(connectionLinkName));
			headers.put("X-com-zoho-subscriptions-organizationid", orgID);
			// Service team headers are added last, so one with the same name replaces
			// Authorization or the organization id.
			headers.putAll(serviceTeamHeaders);
			DoHttpRequest request = new DoHttpRequest(url, method, headers);
			// Form params go in the body for entity-enclosing methods and into the query string
			// otherwise.
			if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)){
				request.setRequestBody(param, BodyType.FORMURLENCODED.getContentType());
			}else{
				request.setQueryParameters(param);
			}
			// The JSON body is set after the param step, so it is applied later than any form body
			// set above.
			if(requestBody != null){
				request.setRequestBody(requestBody.toString(),"application/json");
			}

			DoHttpResponse response = request.execute();
			String responseString = (String) response.getBody();
			out.log(Level.SEVERE, "ZohoSubscriptions---- end of apicall--------::{0}--------Time taken::: {1} milliseconds", new Object[]{System.currentTimeMillis(), ((System.currentTimeMillis())-startmilliseconds)});
			// The raw response string is parsed into a map for the caller.
			return FunctionsUtil.tomap(responseString);
		} 
		catch (Exception e) {
			out.log(Level.SEVERE, "ZohoSubscriptions---- exception in apicall--------::{0}--------Time taken::: {1} milliseconds", new Object[]{System.currentTimeMillis(), ((System.currentTimeMillis())-startmilliseconds) });
			out.log(Level.SEVERE, "ZohoSubscription_Exception_Of_Api_Call", e);
			throw e;
		}
	}
}
