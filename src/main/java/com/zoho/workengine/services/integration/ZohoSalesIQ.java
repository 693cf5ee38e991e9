/*
 * Calls the SalesIQ v2 API for visitor, portal and visitor-session data. Each public method builds
 * a path under the base URL and hands it to getAPIResponse. That method takes auth headers from
 * getHeaders, adds the service-team headers, sends either a JSON body or query parameters, and
 * parses the reply body into a map. Connections found in getHeaders are cached on the instance
 * through addConnection, so later calls with the same link name reuse them. Overloads without a
 * connection name pass null, which selects the internal connection and its org-level token.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONObject;

public class ZohoSalesIQ extends AbstractInternalService {
	
	private ClientInterface clientInterface;
	/**
	 * Supplies CURRENT_PRODUCTNUMBER when getHeaders looks up a named connection.
	 */
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta;
	/**
	 * The fixed service id 50 is passed to the integration URL lookup.
	 */
	private Integer serviceId = 50;
	private String url = null;
	private Map<String, String> serviceTeamHeaders;
	
	/**
	 * Loaded once per class, so all instances share the same SalesIQ config.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("SalesIQ");
	
	public static final Logger LOGGER = Logger.getLogger(ZohoSalesIQ.class.getName());
	
	public ZohoSalesIQ(ClientInterface clientInterface,Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		// Team-specific headers are read from the "headers" entry of the service-team integration
		// details.
		serviceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(), "headers");  
		// This may leave url null, in which case getServiceAPIUrl resolves it through
		// connectionMeta on first use.
		url = this.getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());

	}
	
	private String getServiceAPIUrl() {
		
		// The base URL is cached on the first call; "/api/v2" is appended on every call, not
		// stored.
		if(url == null) {
			url = connectionMeta.getIntegrationUrl("integrationSalesIQUrl",clientInterface.getCurrentServiceName(),serviceId);
		}

		// For a base B, every path below starts with B/api/v2.
		return url+"/api/v2";
	}

	/**
	 * Builds headers in a fixed order: first any extra headers from DRE_SERVICE_DETAILS, then
	 * Authorization from either the named connection or the internal one, so a same-named extra
	 * header is replaced by Authorization.
	 */
	private Map<String, String> getHeaders(String connectionLinkName) throws Exception
	{
		Map<String, String> headers = new HashMap<String, String>();	

	    Map<String, String> integrationExeDetails = clientInterface.getIntegrationExtraDetails();
		// The stored value must parse into a map, and its SERVICE_ID must be an Integer or the
		// cast below throws.
		if(integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && integrationExeDetails.get("DRE_SERVICE_DETAILS") !=null) {
			Map<Object,Object> serviceDetailsMap = FunctionsUtil.tomap(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
			// Extra headers apply only when the stored SERVICE_ID matches this service's id; the
			// id entry is removed first so it is not sent as a header.
			if(serviceDetailsMap.containsKey("SERVICE_ID") &&  ((Integer)serviceDetailsMap.get("SERVICE_ID")).intValue() == serviceDetails.getId().intValue()) {
				serviceDetailsMap.remove("SERVICE_ID");
				// Each remaining entry becomes a header through toString, so a null key or value
				// throws here.
				serviceDetailsMap.forEach((key, value) -> {
					headers.put(key.toString(), value.toString());
				});
			}
		}
		
		if(connectionLinkName != null)
		{
			try 
			{   
				Connections connection = null;

				// A cached connection is reused; otherwise it is fetched with the admin scope, the
				// current product number and the login user's ZUID, then cached.
				if (this.getConnection(connectionLinkName) != null) 
				{
					connection = this.getConnection(connectionLinkName);
				} 
				else 
				{
					connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope() + "",
							Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID() + "");
					this.addConnection(connection);
				}

				if (connection != null) 
				{
					// Only connections of service link name "zlabs_integration" are accepted.
					if(connection.getService().getServiceLinkName().equals("zlabs_integration")) {
						// The token is refreshed for the connection's admin unless the connection
						// grants user access, in which case it is refreshed for the logged-in
						// user.
						Boolean userAccess = connection.getUserAccess();
						String userId = connection.getAdminZuId() + "";
						// The null check comes first because unboxing a null Boolean would throw.
						if (userAccess != null && userAccess)
							userId = clientInterface.getLoginZUID() + "";
						JSONObject connectionDetailsObj = null;
						if (connection.getConnected()) 
						{
							// userId was built as a string, so it is parsed back to a long for the
							// refresh call.
							connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, Long.parseLong(userId));
							headers.put("Authorization", "Zoho-oauthtoken "+connectionDetailsObj.getString("access_token"));
						} 
						else 
						{
							// The error text depends on who owns the unauthenticated connection:
							// the admin when user access is off or unset, otherwise the user.
							if(userAccess == null || !userAccess) 
							{
								ErrorConstants.fileError(1000, "","Admin Connection not authenticated. Please contact Admin of this Command", -1);
							}
							else 
							{
								ErrorConstants.fileError(1000, "","UnAuthenticated Connection: " + connection.getConnectionLinkName(), -1);
							} 	
						}
					}
					else {
						ErrorConstants.fileError(1000, "","This connection is not supported for SalesIQ Integration Task, Give proper connection.", -1);
					}
				} else 
				{
						LOGGER.log(Level.SEVERE, " ZohoSalesIQ_Unsupported_Connection");
						ErrorConstants.fileError(1000, "","connection does not exists", -1);
				}
			} 
			catch (Exception ex) 
			{
				// Any exception in the named branch lands here and is filed as error 1000 with its
				// message, including the NumberFormatException that Integer.valueOf throws when
				// CURRENT_PRODUCTNUMBER is missing.
				ErrorConstants.fileError(1000, "",ex.getMessage(), -1);
				LOGGER.log(Level.SEVERE, " ZohoSalesIQ_Unknown_Exception_While_Connecting", ex);
			}			
		}
		else 
		{
			// With no connection name, the fixed internal connection is fetched as the admin, with
			// product number 100.
			Connections connection = null;

			if (this.getConnection("internal--zohosalesiq") != null) 
			{
				connection = this.getConnection("internal--zohosalesiq");
			} 
			else 
			{
				connection = Connections.getConnection("internal--zohosalesiq", clientInterface.getAdminScope() + "",
						100, clientInterface.getAdminZUID() + "");
				this.addConnection(connection);
			}

			if (connection != null) 
			{
				// If the internal connection is null, no Authorization header is set and the
				// request goes without one.
				headers.put("Authorization", "Zoho-oauthtoken "+connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(),clientInterface.getAdminScope() + "",connection));
			} 
		}

		return headers;

	}
	
	public Map<Object,Object> updateByUUID(String portalName,String uuid,Map updateMap) throws Exception{
		
		return updateByUUID(portalName, uuid, updateMap, null);
		
	}
	
	public Map<Object,Object> updateByUUID(String portalName,String uuid,Map updateMap,String connectionName) throws Exception{
		
		// portalName and uuid are joined into the path without encoding.
		return getAPIResponse(getServiceAPIUrl()+"/"+portalName+"/visitors/"+uuid, DoHttpRequest.HttpMethod.PUT,null,updateMap,connectionName);
		
	}
	
	public Map<Object,Object> updateByEmail(String portalName,String emailId,Map updateMap) throws Exception{
		
		return updateByEmail(portalName, emailId, updateMap,null);
		
	}
	
	public Map<Object,Object> updateByEmail(String portalName,String emailId,Map updateMap,String connectionName) throws Exception{
		
		// The caller's map is changed: the email is added to it as the lookup key.
		updateMap.put("email_id", emailId);
		
		// Unlike updateByUUID, the visitor is chosen by the email_id key in the body, not by the
		// path.
		return getAPIResponse(getServiceAPIUrl()+"/"+portalName+"/visitors/update",DoHttpRequest.HttpMethod.PUT,null,updateMap,connectionName);
		
	}
		
	public Map<Object,Object> getPortalInfo(String portalName) throws Exception{
		
		return getPortalInfo(portalName,null);
		
	}
	
	public Map<Object,Object> getPortalInfo(String portalName,String connectionName) throws Exception{
		
		// The portal name follows /portals/ here, while the visitor calls put it directly after
		// /api/v2.
		return getAPIResponse(getServiceAPIUrl()+"/portals/"+portalName,DoHttpRequest.HttpMethod.GET,null,null,connectionName);
		
	}
	
	public Map<Object,Object> searchVisitors(String portalName,String searchField,String searchValue) throws Exception{
		
		return searchVisitors(portalName,searchField,searchValue,null);
		
	}
	
	public Map<Object,Object> searchVisitors(String portalName,String searchField,String searchValue,String connectionName) throws Exception{
		
		Map<String,String> paramMap = new HashMap<>();
		
		// The single field/value pair is the only query parameter; for example, field "name" with
		// value "x" yields GET …/portal/visitors with name=x.
		paramMap.put(searchField, searchValue);
		
		return getAPIResponse(getServiceAPIUrl()+"/"+portalName+"/visitors",DoHttpRequest.HttpMethod.GET,paramMap,null,connectionName);
		
	}
	
	public Map<Object,Object> setProperties(String screenname,Map<Object,Object> propertymap) throws Exception{
		
		// A null connection name selects the internal connection.
		return getAPIResponse(getServiceAPIUrl()+"/"+screenname+"/visitorsessions",DoHttpRequest.HttpMethod.POST,null,propertymap,null);
		
	}
	
	public Map<Object,Object> setProperties(String screenname,Map<Object,Object> propertymap,String connectionName) throws Exception{
		
		return getAPIResponse(getServiceAPIUrl()+"/"+screenname+"/visitorsessions",DoHttpRequest.HttpMethod.POST,null,propertymap,connectionName);
		
	}
	public Map<Object,Object> getProperties(String screenname,String propertyKeys) throws Exception{
		
		// propertyKeys goes into the query string without encoding.
		return getAPIResponse(getServiceAPIUrl()+"/"+screenname+"/visitorsessions?keys="+propertyKeys, DoHttpRequest.HttpMethod.GET,null,null,null);
		
	} 
	
	public Map<Object,Object> getProperties(String screenname,String propertyKeys,String connectionName) throws Exception{
		
		return getAPIResponse(getServiceAPIUrl()+"/"+screenname+"/visitorsessions?keys="+propertyKeys, DoHttpRequest.HttpMethod.GET,null,null,connectionName);
		
	}
	
	/**
	 * The headers are built before the try, so failures in getHeaders or the header merge skip
	 * this method's exception log.
	 */
	public Map<Object,Object> getAPIResponse(String urlString,DoHttpRequest.HttpMethod httpMethod,Map paramMap,Map requestBodyMap,String connectionName) throws Exception
	{		
		// Timing starts before the headers are built, so the logged duration also covers
		// connection lookup and token refresh.
		long startmilliseconds = System.currentTimeMillis();
		CloseableHttpResponse httpResp = null;
		Map<Object,Object> responseMap = new HashMap<>();
		
		Map<String,String> headers = getHeaders(connectionName);
		// Service-team headers are added last, so they replace same-named headers, Authorization
		// included; a null serviceTeamHeaders throws here.
		headers.putAll(serviceTeamHeaders);
		
		try {		
			DoHttpRequest httpRequest = new DoHttpRequest(urlString, httpMethod,headers);
			// Only body-carrying methods (PUT and POST here) send requestBodyMap; GET calls use
			// paramMap as query parameters.
			if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(httpMethod))
			{
				
				// Body methods send the body map as JSON; the map must be a HashMap or the cast
				// throws.
				httpRequest.setRequestBody(DataTypes.maptoJson((HashMap) requestBodyMap, null, null, null).toString(), "application/json");
			}
			else 
			{
				// paramMap is passed through unchanged and is null for getPortalInfo and both
				// getProperties overloads.
				httpRequest.setQueryParameters(paramMap);		
			}
			
			// Timing lines are logged at SEVERE level.
			LOGGER.log(Level.SEVERE, "Zoho SalesIQ --- api call started at --- {0}", System.currentTimeMillis());
			DoHttpResponse response = httpRequest.execute();	
			// The body is cast to String before parsing, so a non-string body throws
			// ClassCastException.
			String responseString = (String)response.getBody();
			// The parsed map is returned as-is, so API error payloads come back to the caller as
			// ordinary maps rather than exceptions.
			responseMap = FunctionsUtil.tomap(responseString);
			
			LOGGER.log(Level.SEVERE, " Zoho SalesIQ ---- api call ended at--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});		
			
			return responseMap;
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "ZohoSalesIQ_Exception_Of_Api_Call", e);
			// Rethrowing the same exception keeps its type, so callers see the original failure
			// after it is logged.
			throw e;
		}
		
	}
}
