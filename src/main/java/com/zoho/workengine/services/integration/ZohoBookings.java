/*
 * Calls Zoho Bookings REST endpoints under a base URL plus "/v1/json" for a given connection. The
 * constructor loads service-team headers, params, body and an optional URL from the client's
 * service-team details. Each public API method builds a data map and hands it to executeMethod.
 * executeMethod merges in the service-team values, gets an OAuth Authorization header from
 * getAuthenticationHeaders, and sends the map as a form body for entity-enclosing methods or as
 * query parameters otherwise. It then parses the response into a map. Connections are looked up
 * through getConnection/addConnection before being loaded, and failures surface as
 * IntegrationException.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoBookings extends AbstractInternalService {

    private static Logger out = Logger.getLogger(ZohoBookings.class.getName());
    private ClientInterface clientInterface = null;
    /**
     * Must hold CURRENT_PRODUCTNUMBER as an integer string whenever a connection has to be loaded
     * in getAuthenticationHeaders.
     */
    private Map<String, String> detailsMap=null;
    private ConnectionInterface connectionMeta=null;
    private Map<String, String> serviceTeamHeaders=null;
    private Map<Object, Object> serviceTeamParams=null;
    private Map<Object, Object> serviceTeamBody=null;
    //Internal service team Url Dynamic
    private String url = null;
    /**
     * Resolved once when the class loads; its name is the key for every service-team lookup in the
     * constructor.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails= ServicesConfig.getService("ZohoBookings");

    public ZohoBookings (ClientInterface clientInterface, Map<String, String> detailsMap){
      this.clientInterface=clientInterface;
      this.detailsMap=detailsMap;
      this.connectionMeta=ClientServiceFactory.getInstance().getConnectionMeta();
      // executeMethod merges these maps with putAll, so the headers and params lookups have to
      // return non-null maps.
      serviceTeamHeaders=getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
      serviceTeamParams=getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"params");
      serviceTeamBody=getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"body");
      // May be null; getServiceAPIURL then falls back to the configured Bookings URL.
      url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
    }

    /**
     * Builds the base, e.g. url + "/v1/json" + "/appointment" for createAppointment; a
     * service-team URL from the constructor takes precedence, and the fallback is cached in url
     * after the first call.
     */
    private String getServiceAPIURL(){
        if(url == null){
            url=connectionMeta.getIntegrationUrl("integrationZohoBookingsUrl");
        }
        String urlString = url+"/v1/json";
        return urlString;
    }

    public Map<Object,Object> createAppointment(Long service_id,String fromTime,Map<String,Object> customer_details,Long staff_or_resource_id,String timezone,Boolean isStaff,String connectionLinkName) throws Exception{
        String apiURL = getServiceAPIURL()+"/appointment";
        Map<Object, Object> dataMap= new HashMap<Object,Object>();
        dataMap.put("service_id",service_id);
        dataMap.put("from_time",fromTime);
        dataMap.put("customer_details",customer_details);
        dataMap.put("staff_id",staff_or_resource_id); //also have resource_id
        dataMap.put("timezone",timezone);
        // The id always goes under staff_id; only isstaff tells the API whether it is a staff or
        // resource id.
        dataMap.put("isstaff",isStaff);
        return executeMethod(apiURL, DoHttpRequest.HttpMethod.POST,dataMap,connectionLinkName);
    }

    public Map<Object,Object> getAvailableSlots(Long service_id,Long staff_id,String dateTime,String connectionLinkName) throws Exception{
        String apiURL = getServiceAPIURL()+"/availableslots";
        Map<Object, Object> dataMap= new HashMap<Object,Object>();
        dataMap.put("service_id",service_id);
        dataMap.put("staff_id",staff_id);
        dataMap.put("selected_date",dateTime);
        // GET, so executeMethod sends these as query parameters.
        return executeMethod(apiURL,DoHttpRequest.HttpMethod.GET,dataMap,connectionLinkName);
    }

    public Map<Object,Object> getWorkspaces(String connectionLinkName) throws Exception{
        String apiURL = getServiceAPIURL()+"/workspaces";
        Map<Object, Object> dataMap= new HashMap<Object,Object>();
        return executeMethod(apiURL,DoHttpRequest.HttpMethod.GET,dataMap,connectionLinkName);
    }

    public Map<Object,Object> getRecordById(String moduleName,Long record_id, String connectionLinkName)throws Exception{
         String module=moduleName.toLowerCase();
         Map<Object,Object> dataMap = new HashMap<Object,Object>();
         String apiURL = getServiceAPIURL() + "/"+ module;
         // For "Appointments" the URL ends in /appointments and the key is "appointment_id", via
         // getKey.
         dataMap.put(getKey(module),record_id);
         return executeMethod(apiURL, DoHttpRequest.HttpMethod.GET, dataMap, connectionLinkName);
    }

    /**
     * The key comes from the lower-cased parent_module, like the module used in the URL.
     */
    public Map<Object, Object> getRelatedRecords(String moduleName,String parent_module,Long parent_record_id,String connectionLinkName)throws Exception{
        String module = moduleName.toLowerCase();
        String apiURL = getServiceAPIURL()+"/"+module;
        Map<Object, Object> dataMap= new HashMap<Object,Object>();
        // For example, ("Appointments", "Services", 5) calls GET .../appointments with service_id
        // = 5.
        dataMap.put(getKey(parent_module.toLowerCase()), parent_record_id);
        return executeMethod(apiURL,DoHttpRequest.HttpMethod.GET,dataMap,connectionLinkName);
    }

    /**
     * Every module goes to /updateappointment; booking_id is put after putAll, so record_id
     * overrides any booking_id in dataMap, and the copy keeps the caller's map unchanged by
     * executeMethod.
     */
    public Map<Object,Object> updateRecord(String moduleName,Long record_id,Map<Object,Object> dataMap,String connectionLinkName)throws Exception{
        Map<Object,Object> paramMap = new HashMap<Object, Object>();
        String apiURL = getServiceAPIURL() + "/updateappointment";
        paramMap.putAll(dataMap);
        paramMap.put("booking_id", record_id);
        return executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, paramMap, connectionLinkName);
    }
    
  /**
   * Same request as the Long overload, for ids held as strings.
   */
  public Map<Object, Object> updateRecord(String moduleame, String record_id, Map<Object, Object> dataMap, String connectionLinkName)throws Exception{
	  Map<Object,Object> paramMap = new HashMap<Object, Object>();
      String apiURL = getServiceAPIURL() + "/updateappointment";
      paramMap.putAll(dataMap);
      paramMap.put("booking_id", record_id);
      return executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, paramMap, connectionLinkName);
  }

    public Map<Object,Object> executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object,Object> dataMap, String connectionLinkName)throws Exception{
        String responseString = "";
        // Mutates the passed map; service-team params win on key clashes, and a null map skips the
        // merge.
        if(dataMap != null){
            dataMap.putAll(serviceTeamParams);
        }
        try{
            Map<String, String> headers = getAuthenticationHeaders(connectionLinkName);
            // Service-team headers are merged last, so one named Authorization replaces the OAuth
            // header.
            headers.putAll(serviceTeamHeaders);
           DoHttpRequest requestObj = new DoHttpRequest(url, method, headers);
           if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)){
    	         requestObj.setRequestBody(dataMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
             }else{
    	         requestObj.setQueryParameters(dataMap);
             }	
            
           requestObj.setProxy(Proxy.getDefaultProxy());
           // Set after the form body, with the service-team body turned into JSON; the cast needs
           // the map to be a HashMap, and a ClassCastException would end up as a plain
           // IntegrationException below.
           if(serviceTeamBody != null && serviceTeamBody.size() > 0){
        	   requestObj.setRequestBody(DataTypes.maptoJson((HashMap<Object, Object>) serviceTeamBody, null, null, null).toString(),"application/json");
           }
           DoHttpResponse httpResp = requestObj.execute();
           // The body is cast to String and parsed into a map by FunctionsUtil.tomap.
           responseString = (String) httpResp.getBody();
           return FunctionsUtil.tomap(responseString);
       
        }catch(IntegrationException e){
		// An IntegrationException is logged and rethrown unchanged, keeping its code.
		out.log(Level.SEVERE," ZohoBookings ------ exception of apicall--------::" + e.getMessage(),e);
		throw e;
	      }catch(Exception e){
		out.log(Level.SEVERE," ZohoBookings ------ exception of apicall--------::" + e.getMessage(),e);
                // Any other failure is logged and replaced by a new IntegrationException without
                // the original cause.
                throw new IntegrationException();
	    	}
   }

     /**
      * Returns an empty map when connectionLinkName is null, so the request then carries no OAuth
      * header.
      */
     public Map<String, String> getAuthenticationHeaders(String connectionLinkName)throws Exception{
         Map<String, String> headersMap = new HashMap<String, String>();
         if (connectionLinkName != null) {
		Connections connection = null;
		try{
                    // A connection already added for this link name is reused. Otherwise it is
                    // loaded with the admin scope, product number and login ZUID, then cached
                    // through addConnection.
                    if(getConnection(connectionLinkName) != null ){
                         connection = getConnection(connectionLinkName);
                    } else{
                          connection = Connections.getConnection(connectionLinkName,clientInterface.getAdminScope().toString() , Integer.parseInt(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID().toString());
                          addConnection(connection);
                    }
                    // A link name that resolves to no connection also yields an empty header map.
                    if(connection == null){
                            return headersMap;
                    }
                    Boolean userAccess = connection.getUserAccess();
                    Long userId = connection.getAdminZuId();
                    // Connections with user access use the logged-in user's ZUID instead of the
                    // connection's admin ZUID.
                    if (userAccess != null && userAccess) {
				userId = clientInterface.getLoginZUID();
                      }
                      JSONObject connectionDetailsObj = null;
                      // Only connections of the zlabs_integration service are accepted; any other
                      // raises code 101.
                      if (!connection.getService().getServiceLinkName().equals("zlabs_integration")) {
                            out.log(Level.SEVERE, " ZohoBookings ------ unsupported connection--------");
                            throw new IntegrationException(101, connectionLinkName);
                      } 
                            // The refreshed details supply the access_token, sent as
                            // "Zoho-oauthtoken <token>".
                            connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, userId);
                            headersMap.put("Authorization","Zoho-oauthtoken "+connectionDetailsObj.getString("access_token"));
                            return headersMap;
                    
		}catch(IntegrationException e){
                    throw e;
                }catch(Exception e){
                        out.log(Level.SEVERE," ZohoBookings ------ unknown exception while connectining--------" );
			throw new IntegrationException(102, connectionLinkName);
		}
	}
        return headersMap;
    }

    /**
     * Drops the last character and appends "_id": "services" has length 8, keeps "service" and
     * gives "service_id"; an empty module makes substring throw.
     */
    public String getKey(String module) {
        int len = module.length()-1;
        String key = module.substring(0, len) + "_id";
        return key;
}

}
