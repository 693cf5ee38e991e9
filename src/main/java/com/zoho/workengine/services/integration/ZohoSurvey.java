/*
 * Builds authenticated HTTP calls to a survey API. executeMethod creates a header map, lets
 * setOAuthHeader add an OAuth token from the "internal--zohosurvey" connection, merges service
 * team headers, sends params as a form body or query string depending on the method, and returns
 * the raw body string. constructApiURL fills portal, department and optional survey ids into a
 * path under the base URL from getServiceAPIUrl and returns it in a map under "urlString". Only
 * the ClientInterface constructor sets clientInterface, which setOAuthHeader requires.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.DoHttpRequest.BodyType;
import com.zoho.workengine.services.integration.DoHttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoSurvey extends AbstractInternalService {
	/**
	 * Path prefix placed between the base URL and the portal segment in constructApiURL.
	 */
	private String api = "/api/v1/private/";
	private final int defaultStartLimit = 1;
	private String defaultFilterBy = "last_modified";
	private String defaultSearchkey = null;
	public static final Logger LOGGER = Logger.getLogger(ZohoSurvey.class.getName());
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta = null;
	private String url = null;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * setOAuthHeader looks up its service configuration by this id rather than by name.
	 */
	private static Integer serviceId = 48;


	/**
	 * Resolved by name once at class load; its name keys the service team headers and URL in the
	 * client constructor.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoSurvey");

	/**
	 * serviceTeamHeaders and url stay null here; executeMethod checks the headers for null and
	 * getServiceAPIUrl resolves the URL on demand.
	 */
	public ZohoSurvey(Map<String, String> detailsMap){
		this.detailsMap = detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();

	}

	public ZohoSurvey(ClientInterface clientInterface, Map<String, String> detailsMap){

		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	private String getServiceAPIUrl()
	{
		// Resolved from the "integrationSurveyUrl" setting on first use when the constructor left
		// it null, then cached.
		if(url == null)
		{
			url =  ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationSurveyUrl");
		}
		return url;
	}  

	/**
	 * Adds the Authorization header in place and returns the same map. A missing client interface
	 * is thrown; other failures are only logged, so the request can go out without the header.
	 */
	public Map<String,String> setOAuthHeader(Map<String, String> headers) throws Exception {
		// This local shadows the static serviceDetails, and its name is what
		// getOrgOauthAccessToken receives.
		com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService(serviceId);
		Connections connection = null;
		if (clientInterface == null) {
			throw new IllegalStateException("ZohoSurvey_ClientInterface_Not_Set");
		}
		try
		{
			// A cached connection is reused; otherwise it is loaded with the admin ZUID and the
			// value 100, then cached with addConnection.
			if(getConnection("internal--zohosurvey") != null)
			{
				connection = getConnection("internal--zohosurvey");

			}
			else{
				connection = Connections.getConnection("internal--zohosurvey", clientInterface.getAdminZUID()+"", 100, null);
				addConnection(connection);
			}
			if(connection != null) {
				// Only OAuth-type connections add the header; any other type is logged and the map
				// is returned without it.
				if(connection.isZohoOAuthService()) { 
					headers.put("Authorization", "Zoho-oauthtoken "+ connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminZUID()+"", connection));
				}
				else {
					LOGGER.log(Level.SEVERE, "ZohoSurvey_Unsupported_Connection");              
				}
			}          
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE, "ZohoSurvey_Unknown_Exception_While_Connecting", e);
		}
		return headers;
	}
	public Object executeMethod(String url, HttpMethod method, Map<Object, Object> params, String connectionLinkName) throws Exception
	{
		long startmilliseconds = System.currentTimeMillis();
		// A null params map is replaced with an empty one before it is handed to the request.
		if(params==null){
			params = new HashMap<Object, Object>();
		}
		LOGGER.log(Level.SEVERE, " ZohoSurvey ---- start of apicall--------::"+System.currentTimeMillis());
		try{
			Map<String, String> headerMap = new HashMap<String, String>();
			// The header is added to headerMap in place, so the returned map is not needed.
			setOAuthHeader(headerMap);
			if (serviceTeamHeaders != null && serviceTeamHeaders.size() > 0){
				headerMap.putAll(serviceTeamHeaders);
			} 
			DoHttpRequest request = new DoHttpRequest(url,method,headerMap);
			// Params go in a form-encoded body for entity-enclosing methods and into the query
			// string otherwise.
			if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)){
				request.setRequestBody(params, BodyType.FORMURLENCODED.getContentType());
			}else{
				request.setQueryParameters(params);
			}

			LOGGER.log(Level.SEVERE, " ZohoSurvey ---- end of apicall--------::"+System.currentTimeMillis()+"---------Time taken:::"+(System.currentTimeMillis()-startmilliseconds)+"milliseconds");
			return (String)request.execute().getBody();
		}catch(Exception e){
			LOGGER.log(Level.SEVERE, " ZohoSurvey_Exception_Of_Api_Call",e);
			throw e;

		}
	}     
	/**
	 * Example: portalId 5, departmentId "7", surveyId null gives
	 * base+"/api/v1/private/portals/5/departments/7/surveys", and surveyId 9 appends "/9".
	 */
	private Map<Object, Object> constructApiURL(Long portalId, String departmentId, Long surveyId) throws Exception {
		String urlString = getServiceAPIUrl()+ api+ "portals/{portal_id}/departments/{department_id}/surveys";  
		urlString = urlString.replace("{portal_id}", portalId+"");
		urlString = urlString.replace("{department_id}",departmentId+""); 
		if(surveyId != null){
			urlString = urlString.concat("/"+surveyId);
		}
		Map<Object, Object> reqParams = new HashMap<Object, Object>();
		reqParams.put("urlString", urlString);
		return reqParams;
	}    
}
