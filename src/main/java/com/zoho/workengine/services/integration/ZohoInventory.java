/*
 * Wraps a REST API under an /api/v1/ path to list, fetch, create, update and change the status of
 * records in a named module, and to list organizations. Every public call ends in executeMethod,
 * which builds an authtoken header from getAuthToken, adds the service-team headers, sends the
 * parameters as a form body for entity-enclosing methods or as query parameters otherwise, and
 * parses the response string into a Map. getAuthToken resolves a named connection when a link name
 * is given, and otherwise a ticket taken from the connection metadata or from connection
 * properties. The overloads fill each omitted connectionLinkName or userAccess with null and
 * delegate to the longest form.
 */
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

public class ZohoInventory extends AbstractInternalService
{
	/**
	 * Path prefix inserted between the base URL and the lowercased module name.
	 */
	private String api = "/api/v1/";
    private Map<String, String> detailsMap;
	/**
	 * Set only by the constructor without a client; getAuthToken reads it only when
	 * clientInterface is null, which is the same case.
	 */
	private ConnectionInterface connectionMeta;
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoInventory");
	private ClientInterface clientInterface;
	private Map<String, String> serviceTeamHeaders ;
	private String url = null;
	private static Logger logger = Logger.getLogger(ZohoInventory.class.getName());
	/**
	 * This constructor leaves clientInterface null, with no service-team headers and the plain
	 * integrationInventoryUrl, so getAuthToken takes its ticket lookup without a client.
	 */
	public ZohoInventory(Map<String, String> detailsMap)
	{
		this.detailsMap = detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.serviceTeamHeaders = new HashMap<>();
		this.url = connectionMeta.getIntegrationUrl("integrationInventoryUrl");
	}

	public ZohoInventory(ClientInterface clientInterface, Map<String, String> detailsMap)
	{
		this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	private String getServiceAPIUrl()
    {
        if(this.url == null)
        {
            // Reached only when the constructor left url null; this lookup needs clientInterface,
            // and its result is kept for later calls.
            url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationInventoryUrl", this.clientInterface.getCurrentServiceName(), serviceDetails.getId());
        } 
        return url;
    }

	/**
	 * Returns an authtoken from a named connection, or a ticket when connectionLinkName is null.
	 * In the named branch every failure is reported through ErrorConstants.fileError and null is
	 * returned instead of throwing.
	 */
	private String getAuthToken(String connectionLinkName) throws DataAccessException, JSONException 
	{
		String iscTicket = null;
		if(connectionLinkName != null) 
		{
			try
			{
				Connections connection = null;
				if(this.getConnection(connectionLinkName) != null)
				{
					connection = this.getConnection(connectionLinkName);
				}
				else
				{
					// Integer.parseInt throws NumberFormatException when CURRENT_PRODUCTNUMBER is
					// missing or not numeric; the catch below files that as an error and returns
					// null.
					connection = Connections.getConnection(connectionLinkName, this.clientInterface.getAdminScope()+"", Integer.parseInt(detailsMap.get("CURRENT_PRODUCTNUMBER")), this.clientInterface.getLoginZUID()+"");
					this.addConnection(connection);
				}
				if(connection == null)
				{
					ErrorConstants.fileError(1000, "",  "connection does not exists", -1);
					return iscTicket;
				}
				Boolean userAccess = connection.getUserAccess();
                // A connection for which isZohoService is false is rejected with a filed error and
                // a null result.
                if(!connection.isZohoService())
                {
                    LOGGER.log(Level.SEVERE," ZohoInventory_Unsupported_Connection");
					ErrorConstants.fileError(1000, "",  "This connection is not supported for Inventory Integration Task, Give proper connection.", -1);
					return iscTicket;
				}
				// The user defaults to the connection's admin and switches to the logged-in user
				// only when userAccess is Boolean.TRUE; a null or false userAccess keeps the
				// admin.
				String userId = connection.getAdminZuId()+"";
				if(userAccess != null && userAccess)
				{
					userId = this.clientInterface.getLoginZUID()+"";
				}
				JSONObject connectionDetailsObj = null;
				// A connected connection supplies its stored details. An unconnected one is an
				// error at admin level, and at user level new details are created from the user's
				// ticket.
				if(connection.getConnected())
				{
					connectionDetailsObj = connection.getConnectionDetailJSON(userId);
				}
				else
				{
					if(userAccess == null || !userAccess)
					{
						ErrorConstants.fileError(1000, "",  "Admin Connection not authenticated. Please contact Admin of this Command", -1);
						return iscTicket;
					}
					else
					{
						connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection,userId+"",this.clientInterface.getUserTicket());
					}
				}

				// When the details have no authtoken key, getString throws JSONException, which is
				// caught below and turned into a filed error and a null result.
				return connectionDetailsObj.getString("authtoken");
			} catch (Exception ex) 
			{
				LOGGER.log(Level.SEVERE," ZohoInventory_Unknown_Exception_While_Connecting",ex);
				ErrorConstants.fileError(1000, "",  ex.toString(), -1);
				return iscTicket;
			}
		}
		else
		{
			String connectionName = serviceDetails.getValueFromMap("connectionname");
			// Integer.parseInt throws NumberFormatException when the configured scopeid is missing
			// or not numeric, and this branch has no catch, so it propagates to executeMethod.
			int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
			if (clientInterface != null)
			{
				// With a client, the ticket is looked up by scope id, the client's admin scope and
				// the product number string from detailsMap.
				iscTicket = ClientServiceFactory.getInstance().getConnectionMeta().getiscTicket(scopeid, clientInterface.getAdminScope(),detailsMap.get("CURRENT_PRODUCTNUMBER"));
			}
			else
			{
				Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
				// Without a client, the named connection's properties are used; if they are null
				// or empty, the authorization map for the scope id takes their place, and its
				// ticket entry is returned.
				connectionProperties = ((connectionProperties == null) || connectionProperties.isEmpty()) ? connectionMeta.getAuthorizationMap(scopeid) : connectionProperties;
				iscTicket = connectionProperties.get("ticket");
			}
			return iscTicket;
		}
	}

	public Map executeMethod(String url, DoHttpRequest.HttpMethod method,Map<Object, Object> params,String connectionLinkName) throws Exception
	{
		long startmilliseconds = System.currentTimeMillis();
		logger.log(Level.SEVERE,"ZohoInventory ---- start of apicall--------:: {0}",System.currentTimeMillis());
		Map<String, Object> retMap = new HashMap<>();
		try 
		{
			Map<String,String> headerMap = new HashMap<>();
			// The header value is the Zoho-authtoken scheme followed by whatever getAuthToken
			// returns.
			headerMap.put("Authorization", "Zoho-authtoken "+getAuthToken(connectionLinkName));
			// Service-team headers are added afterwards, so a same-named entry replaces the
			// Authorization header built above.
			headerMap.putAll(serviceTeamHeaders);
			DoHttpRequest request = new DoHttpRequest(url, method,headerMap);
			// Null params, as passed by getOrganizations, send neither a body nor query
			// parameters.
			if(params != null)
			{
	            // POST and PUT send params form-urlencoded in the body, so createRecord's
	            // JSONString and organization_id are form fields; GET puts them in the query
	            // string instead, as getRecordsByID does with organization_id.
	            if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
				{
	                request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
	            }
				else
				{
					request.setQueryParameters(params);
				}
			}
            DoHttpResponse response = request.execute();
			String responseString = (String) response.getBody();
			logger.log(Level.SEVERE,"ZohoInventory ---- end of apicall--------:: {0}",System.currentTimeMillis()-startmilliseconds);
			// The raw response string is converted by FunctionsUtil.tomap, so the parsing rules
			// are those of that utility.
			retMap  = FunctionsUtil.tomap(responseString);	
			return retMap;
		} 
		catch (Exception e) 
		{
			logger.log(Level.SEVERE,"ZohoInventory_Exception_Of_Api_Call",e);
			throw e;
		}
	}

	public Map getRecords(String module, String orgID, String connectionLinkName) throws Exception 
	{
		return getRecords(module, orgID, null, connectionLinkName);
    }
    
    public Map getRecords(String module, String orgID) throws Exception 
    {
        // The cast selects the Map overload; a bare null would match both the String and the Map
        // three-argument overloads and not compile.
        return getRecords(module, orgID, (Map)null);
	}

	public Map getRecords(String module, String orgID, Map criteriaMap) throws Exception
	{	
		return getRecords(module, orgID, criteriaMap, null);
	}

	public Map getRecords(String module, String orgID, Map criteriaMap,String connectionLinkName) throws Exception
	{
		return getRecords(module, orgID, criteriaMap, connectionLinkName, null);    
	}

	public Map getRecords(String module, String orgID, Map criteriaMap,String connectionLinkName, Boolean userAccess) throws Exception 
	{
		// The module is lowercased and orgID goes into the URL itself, so "Items" with orgID 123
		// gives base + "/api/v1/items?organization_id=123"; criteriaMap is handed to executeMethod
		// as the GET query parameters.
		String urlString = this.getServiceAPIUrl()+ api+ module.toLowerCase() + "?organization_id=" + orgID;
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, criteriaMap, connectionLinkName);
	}

    public Map getRecordsByID(String module, String orgID, String id) throws Exception
    {
        return getRecordsByID(module, orgID, id, null);
	}

    public Map getRecordsByID(String module, String orgID, String id,String connectionLinkName) throws Exception 
	{
		return getRecordsByID(module, orgID, id, connectionLinkName, null);
	}
	
	public Map getRecordsByID(String module, String orgID, String id,String connectionLinkName, Boolean userAccess) throws Exception 
	{
		// Unlike getRecords, the organization id is not in the URL here; it travels as a query
		// parameter through params.
		String urlString = this.getServiceAPIUrl()+ api+ module.toLowerCase() +"/"+ id;
		Map<Object, Object> params = new HashMap<>();
		params.put("organization_id",orgID);
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
		return retMap;
	}

	public Map createRecord(String module, String orgID, Map<String, String> params) throws Exception 
	{		
		return createRecord(module, orgID, params,null);
	}

	public Map createRecord(String module, String orgID, Map<String, String> params,String connectionLinkName) throws Exception
	{
		return createRecord(module, orgID, params, connectionLinkName, null);
	}

	public Map createRecord(String module, String orgID, Map<String, String> params,String connectionLinkName, Boolean userAccess) throws Exception
	{
		String urlString = this.getServiceAPIUrl()+ api + module.toLowerCase();
		Map<Object, Object> properties = new HashMap<>();
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Working on a copy leaves the caller's map unchanged while keys are moved out of it
		// below.
		paramsMap.putAll(params);
		// salesorder_id and package_ids are taken out of the JSON payload and sent as separate
		// form fields. For example, {salesorder_id=5, quantity=2} becomes form fields
		// salesorder_id=5, organization_id and JSONString built from {quantity=2}.
		if(params.containsKey("salesorder_id"))
		{
			properties.put("salesorder_id", paramsMap.get("salesorder_id"));
			paramsMap.remove("salesorder_id");
		}
		if(params.containsKey("package_ids"))
		{
			properties.put("package_ids", paramsMap.get("package_ids"));
			paramsMap.remove("package_ids");
		}
		properties.put("organization_id",orgID);
		// paramsMap is created as a HashMap above, so this cast always succeeds.
		properties.put("JSONString", DataTypes.mapToString((HashMap) paramsMap, null, null, null));
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.POST, properties, connectionLinkName);
		return retMap;
	}

	public Map updateRecord(String module, String orgID, String id, Map<String, String> params) throws Exception
	{
		return updateRecord(module, orgID, id, params, null);
	}

	public Map updateRecord(String module, String orgID, String id, Map<String, String> params,String connectionLinkName) throws Exception 
	{
		return updateRecord(module, orgID, id, params, connectionLinkName, null);
	}

	public Map updateRecord(String module, String orgID, String id, Map<String, String> params,String connectionLinkName, Boolean userAccess) throws Exception 
	{
		// Unlike createRecord, every entry of params goes into JSONString; no key is moved to its
		// own form field.
		String urlString = this.getServiceAPIUrl()+ api+ module.toLowerCase() + "/" + id ; 
		Map<Object, Object> properties = new HashMap<>();
		properties.put("organization_id",orgID);
		// params is copied into a HashMap, so any Map implementation is accepted.
		properties.put("JSONString", DataTypes.mapToString(params == null ? null : new HashMap<String, String>(params), null, null, null));
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.PUT, properties, connectionLinkName);
		return retMap;
    }
    
    public Map markStatus(String module, String orgId, String id, String status) throws Exception
    {
        return markStatus(module, orgId, id, status, null);
    }

    public Map markStatus(String module, String orgId, String id, String status, String connectionLinkName) throws Exception
    {
        // The status is lowercased into the path, so "Confirmed" on salesorders id 42 posts to
        // .../salesorders/42/status/confirmed, with organization_id in the form body.
        String urlString = this.getServiceAPIUrl() + api+ module.toLowerCase() + "/" + id + "/status/" + status.toLowerCase();
        Map<Object, Object> params = new HashMap<>();
        params.put("organization_id", orgId);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }
    
    public Map getOrganizations() throws Exception
	{
        return getOrganizations(null);
	}

    public Map getOrganizations(String connectionLinkName) throws Exception
    {
        String urlString = this.getServiceAPIUrl()+ api + "organizations";
        // Null params mean no organization_id or other field is sent with this request.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, connectionLinkName);
    }
}
