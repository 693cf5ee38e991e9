/*
 * Wraps a REST API reached through an integration URL: each public request method builds a path
 * under /iot/v1, puts its arguments into a parameter map and passes it to executeMethod.
 * executeMethod merges an OAuth authorization header from getOAuthHeader with the service-team
 * headers read in the constructor, sends the parameters as a JSON body, and turns the JSON object
 * response into a Map. The base URL comes from the service-team details at construction, or, when
 * that gives null, is looked up on first use and kept in the url field.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.Connections;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoIOT extends AbstractInternalService
{
	private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
	private static Logger logger = Logger.getLogger(ZohoIOT.class.getName());
	private String url = null;
	private Map<String, String> serviceTeamHeaders ;
	/**
	 * Static and loaded once when the class initialises, so every instance shares it; its name
	 * keys the service-team and token lookups and its id keys the fallback URL lookup.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoIOT");
	public ZohoIOT(ClientInterface clientInterface,Map<String, String> detailsMap)
	{
		this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
		// Both lines call methods on clientInterface, so a null client fails during construction.
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	private String getServiceAPIUrl()
    {
        // Null only when the constructor found no service-team URL; the lookup then runs once and
        // later calls reuse the stored value.
        if(this.url == null)
        {
            url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationIOTUrl", this.clientInterface.getCurrentServiceName(), serviceDetails.getId());
        } 
        return url;
    }

    public Map analyseDevices(Long deviceID, Long dataPointID, String kpiName) throws Exception
    {
        String url = getServiceAPIUrl() + "/iot/v1/devices/analytics";
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceID);
        params.put("datapoint_id", dataPointID);
        params.put("kpi_name", kpiName);
        return this.executeMethod(url, DoHttpRequest.HttpMethod.POST, params);
    }

    /**
     * This method returns the records of the given module, without custom fields.
     * 
     * @param moduleName
     * @return Map of the module's records
     */
    public Map getRecords(String moduleName) throws Exception
    {
        // Delegates with false, so the flag is still sent, as customFieldsReq=false.
        return getRecords(moduleName,false);
    }

    public Map getRecords(String moduleName, Boolean isCustomFieldsReq) throws Exception
    {
        String url = getServiceAPIUrl() + "/iot/v1/" + moduleName;
        Map<String, Object> params = new HashMap<>();
        // executeMethod always attaches the map as a JSON body, whatever the HTTP method, so this
        // flag travels in the body of a GET.
        params.put("customFieldsReq",isCustomFieldsReq);
        return this.executeMethod(url, DoHttpRequest.HttpMethod.GET, params);
    }

    /**
     * This method returns the details of a record of the given module, referred by its id.
     * 
     * @param moduleName
     * @param recordId
     */
    public Map getRecordByID(String moduleName, Long recordId) throws Exception
    {
        String url = getServiceAPIUrl() + "/iot/v1/" + moduleName + "/" + recordId;
        // An empty map still goes through executeMethod and is sent as an empty JSON body.
        return this.executeMethod(url, DoHttpRequest.HttpMethod.GET, new HashMap<String, Object>());
    }

    public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, Map paramMap) throws Exception
	{
        long startmilliseconds = System.currentTimeMillis();
		// The start log records the wall-clock time, and the end log records the elapsed
		// milliseconds since startmilliseconds.
		logger.log(Level.SEVERE," ZohoIOT ---- start of apicall--------::{0}",System.currentTimeMillis());
        try 
        {
            Map<String, String> headers = getOAuthHeader();
            // Service-team headers are added after the OAuth header, so a service-team header with
            // the same key, such as Authorization, replaces it.
            headers.putAll(serviceTeamHeaders);
			DoHttpRequest request = new DoHttpRequest(url, method,headers);
			// The cast requires paramMap to be a HashMap; any other Map type throws
			// ClassCastException, which the catch below logs and rethrows.
			request.setRequestBody(DataTypes.mapToString((HashMap) paramMap, null, null, null), "application/json");
            DoHttpResponse response = request.execute();
            String responseString =  (String) response.getBody();
			logger.log(Level.SEVERE," ZohoIOT ---- end of apicall--------::{0}",System.currentTimeMillis()-startmilliseconds);
            // The body must parse as a JSON object; otherwise the JSONException is logged and
            // rethrown by the catch block.
            return JsonUtil.jsonToMap(new JSONObject(responseString));
		} 
        catch (Exception e) 
        {
			logger.log(Level.SEVERE," ZohoIOT ---- exception of apicall--------::", e);
			throw e;
		}
	}
  
    public Map<String, String> getOAuthHeader() throws Exception 
	{
        Map<String, String> headers = new HashMap<>();
        Connections connection = null;
        // A connection already registered under this link name is reused; otherwise one is fetched
        // with the admin ZUID and passed to addConnection, so later calls take the first branch.
        if (this.getConnection("internal--zohoiot") != null) 
        {
                connection = this.getConnection("internal--zohoiot");
        } 
        else 
        {
                connection = Connections.getConnection("internal--zohoiot", this.clientInterface.getAdminZUID()+"", 100, this.clientInterface.getAdminZUID()+"");
                this.addConnection(connection);
        }
        // With no connection the map stays empty and the request goes out with only the
        // service-team headers.
        if(connection != null) 
        {
	        headers.put("Authorization", "Zoho-oauthtoken "+ClientServiceFactory.getInstance().getConnectionMeta().getOrgOauthAccessToken(serviceDetails.getName(), this.clientInterface.getAdminZUID()+"",connection));
	       
		}
        return headers;
	}

}
