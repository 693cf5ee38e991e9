/*
 * Sends request operations (create, update, reply, associate, list and fetch by id) to an
 * SDPOnDemand HTTP endpoint through two parallel families of methods. The methods without an
 * underscore build a /api/v3/requests URL with getServiceUrl and wrap the caller's map as a
 * serialized input_data field. They then go through executeMethod, which fills the account
 * placeholder, adds headers from getHeaderMap, sends the call and parses the reply with
 * getResponseMap. The underscore-prefixed methods target the api/json/request endpoint, nest the
 * fields under operation/Details with an OPERATION_NAME, and go through _executeMethod and
 * _getResponseMap. Both families get authorization from getHeadersMap, and both executors catch
 * any exception, log it and return null.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.persistence.DataAccessException;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getConnection, addConnection, LOGGER, getServiceTeamParams, getServiceTeamUrl, hasURIParam and
 * replaceURIParams are not declared here, so they come from AbstractInternalService or its
 * ancestors.
 */
public class SDPOnDemand extends AbstractInternalService {

   
    /**
     * Used for this class's own log messages; getHeadersMap logs through the inherited LOGGER
     * instead.
     */
    private static Logger out = Logger.getLogger(SDPOnDemand.class.getName());  
    /**
     * Null unless the two-argument constructor ran; getServiceUrl, executeMethod and getHeadersMap
     * each test it before reading service-team or authorization details.
     */
    private ClientInterface clientInterface;
	private ConnectionInterface connectionMeta;
    /**
     * Read only in getHeadersMap, for CURRENT_PRODUCTNUMBER when a named connection has to be
     * loaded.
     */
    private Map<String, String> detailsMap;
    /**
     * Compared with SERVICE_ID in loadServiceDetails, and passed to getIntegrationUrl,
     * getAuthorizationDetailsFromServiceID and ServicesConfig.getService.
     */
    private int serviceID = 12;
    /**
     * Row count sent by the getRecords overloads that take no range.
     */
    private Long defaultRange = 20L;
    /**
     * Set only by loadServiceDetails when SERVICE_ID matches, and kept for later calls on the same
     * instance. While it is null, executeMethod's has call fails inside its inner try, which only
     * logs.
     */
    private JSONObject serviceDetails = null;
    /**
     * When null, getServiceUrl asks connectionMeta for a per-service URL on every call.
     */
    private String url = null;
    /**
     * Applied last in getHeaderMap, so an entry here replaces any earlier header of the same name.
     */
    private Map<String, String> serviceTeamHeaders;

    /**
     * Resolved once when the class loads; its name keys the service-team lookups, and its
     * connectionname entry names the fallback connection in getHeadersMap.
     */
    private static com.zoho.workengine.services.config.Service integServiceDetails = ServicesConfig.getService("SDPOnDemand");


    public SDPOnDemand(){

    }

    /**
     * Only this constructor sets clientInterface, and takes serviceTeamHeaders and url from it.
     * The no-argument constructor leaves serviceTeamHeaders null, so getHeaderMap's putAll on it
     * would throw inside executeMethod and the call returns null.
     */
    public SDPOnDemand(ClientInterface clientInterface, Map<String, String> detailsMap){
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // Supplies the integration base URLs, the scope authorization map and the org OAuth tokens
        // used below.
        this.connectionMeta= ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders = getServiceTeamParams(integServiceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(integServiceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
    }

    /**
     * Leaves clientInterface null, with no service-team headers and the plain sdpodUrl;
     * getHeadersMap then takes its service-config branch when no connection link name is given.
     */
    public SDPOnDemand(Map<String, String> detailsMap){
        this.detailsMap = detailsMap;
        this.connectionMeta= ClientServiceFactory.getInstance().getConnectionMeta();
        // Left empty rather than null, so getHeaderMap's putAll adds nothing and does not fail.
        this.serviceTeamHeaders = new HashMap<>();
        // Fixed to the plain sdpodUrl, so getServiceUrl does not need clientInterface for the base
        // URL while this is non-null.
        this.url = connectionMeta.getIntegrationUrl("sdpodUrl");
    }


    /**
     * Builds base, then an optional /app/{appAccountName}, then /api/v3/requests, then an optional
     * /recID and /moduleName; the placeholder is filled later by executeMethod. Example: base B,
     * account "x", recID 42 and module "notes" give
     * B/app/{appAccountName}/api/v3/requests/42/notes.
     */
    public String getServiceUrl(Long recID,String moduleName,String appAccountName)
    {
        String serviceUrl= this.url == null?connectionMeta.getIntegrationUrl("sdpodUrl",clientInterface.getCurrentServiceName(),serviceID) : this.url;
        // The placeholder is added either for a non-empty account name or when the service-team
        // details declare an appAccountName URI parameter; replaceURIParams fills the second case
        // in executeMethod.
        if((appAccountName != null && !appAccountName.equals("")) || hasURIParam(integServiceDetails.getName(), clientInterface == null ? null : clientInterface.getServiceTeamIntegrationDetails(), "appAccountName")){
            serviceUrl+="/app/{appAccountName}";
        }
        serviceUrl+="/api/v3/requests";
        // A null, zero or negative recID gives the collection URL, and moduleName is then ignored.
        if(recID!=null && recID>0)
        {
            serviceUrl += "/" + recID;
            if(moduleName!="" && moduleName!=null)
                serviceUrl += "/" + moduleName;
        }
        return serviceUrl;
    }

    /**
     * Order matters because each put or putAll replaces earlier keys. Auth entries can replace
     * Content-Type and Accept, wfTrigger replaces any auth entry of that name, and service-team
     * headers replace everything. The form-urlencoded Content-Type matches the body executeMethod
     * sets.
     */
    private Map<String, String> getHeaderMap(String connectionLinkName) throws Exception{
        Map<String, String> authorizationMap = new HashMap<>();
        authorizationMap.put("Content-Type", "application/x-www-form-urlencoded");
        authorizationMap.put("Accept", "vnd.manageengine.v3+json");
        authorizationMap.putAll(getHeadersMap(connectionLinkName));
        authorizationMap.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());
        authorizationMap.putAll(this.serviceTeamHeaders);
        return authorizationMap;
    }

    public Map create(String module, Map<Object, Object> paramsList) throws DataAccessException, JSONException
    {
        return create(module, paramsList, null);
    }

    public Map create(String module, Map<Object, Object> paramsList, String appAccountName) throws DataAccessException, JSONException
    {
        return create(module, paramsList, appAccountName, null);
    }

    public Map create(String module, Map<Object, Object> paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException
    {
        return create(module, paramsList, appAccountName, connectionLinkName, null);
    }

    public Map create(String module, Map<Object, Object> paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException
    {
        // No record id, so the POST goes to the /requests collection.
        String urlString = getServiceUrl(null,null, appAccountName);
        HashMap<Object,Object> paramsMap = new HashMap<>();
        HashMap<String, Object> requestMap = new HashMap<>();
        // The fields are wrapped under "request" and serialized by mapToString into the single
        // input_data form field.
        requestMap.put("request", paramsList);
        paramsMap.put("input_data", DataTypes.mapToString(requestMap, null, null, null));
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, appAccountName, connectionLinkName);
    }

    public Map update(String module, Long requestID, Map<Object, Object> paramsList) throws DataAccessException, JSONException
    {
        return update(module, requestID, paramsList, null);
    }

    public Map update(String module, Long requestID, Map<Object, Object> paramsList, String appAccountName) throws DataAccessException, JSONException
    {
        return update(module, requestID, paramsList, appAccountName, null);
    }

    public Map update(String module, Long requestID, Map<Object, Object> paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException
    {
        return update(module, requestID, paramsList, appAccountName, connectionLinkName, null);
    }

    public Map update(String module, Long requestID, Map<Object, Object> paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException
    {
        // Sent as PUT to /requests/{requestID}; a null or non-positive id drops the id segment.
        String urlString = getServiceUrl(requestID,null, appAccountName);
        Map<Object, Object> paramsMap = new HashMap<Object,Object>();
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("request", paramsList);
        paramsMap.put("input_data", DataTypes.mapToString(requestMap, null, null, null));
        return executeMethod(urlString, DoHttpRequest.HttpMethod.PUT, paramsMap, appAccountName, connectionLinkName);
    }

    public Map replyrequest(Long requestID,Map<Object, Object> paramsList) throws DataAccessException, JSONException
    {
        return replyrequest(requestID, paramsList, null);
    }

    public Map replyrequest(Long requestID, Map<Object, Object> paramsList, String appAccountName) throws DataAccessException, JSONException
    {
        return replyrequest(requestID, paramsList, appAccountName, null);
    }

    public Map replyrequest(Long requestID, Map<Object, Object> paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException
    {
        return replyrequest(requestID, paramsList, appAccountName, connectionLinkName, null);
    }

    public Map replyrequest(Long requestID, Map<Object, Object> paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException
    {
        // "reply" is passed as the module segment, giving /requests/{requestID}/reply.
        String urlString = getServiceUrl(requestID, "reply", appAccountName);
        Map<Object, Object> paramsMap = new HashMap<Object,Object>();
       
        // Unlike create and update, paramsList is serialized without a "request" wrapper. A Map
        // that is not a HashMap fails this cast with ClassCastException before any request is
        // sent.
        paramsMap.put("input_data", DataTypes.mapToString((HashMap) paramsList, null, null, null));
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, appAccountName, connectionLinkName);
    }
    

    
    public Map associate(String module, Long requestID, Map paramsList) throws DataAccessException, JSONException
    {
        return associate(module, requestID, paramsList, null);
    }

    public Map associate(String module, Long requestID, Map paramsList, String appAccountName) throws DataAccessException, JSONException
    {
        return associate(module, requestID, paramsList, appAccountName, null);
    }

    public Map associate(String module, Long requestID, Map paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException
    {
        return associate(module, requestID, paramsList, appAccountName, connectionLinkName, null);
    }

    public Map associate(String module, Long requestID, Map paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException
    {
        String entityName = null;
        HashMap<String, Object> requestMap = new HashMap<>();
        Map<Object, Object> paramsMap = new HashMap<Object,Object>();
        // Lowercased first, so the URL segment is always lowercase whatever case the caller used.
        module = module.toLowerCase();
        // Chooses the JSON key for the payload. Example: "Notes" gives /requests/7/notes with body
        // {"request_note": paramsList}, and "WorkLogs" gives /requests/7/worklogs under "worklog".
        // module must be non-null.
        if(module.equalsIgnoreCase("worklogs")){
            module = "worklogs";
            entityName = "worklog";
        }
        else if (module.equalsIgnoreCase("notes")){
            entityName = "request_note";
        }
        String urlString = getServiceUrl(requestID, module, appAccountName);
        requestMap.put(entityName, paramsList);
        paramsMap.put("input_data", DataTypes.mapToString(requestMap, null, null, null));
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, appAccountName, connectionLinkName);
    }

    public Map getRecords(String moduleName)
    {
        // Starts at index 0 and returns defaultRange rows, 20 unless changed.
        return getRecords(moduleName, 0L);
    }

    public Map getRecords(String moduleName,Long index)
    {
        return getRecords(moduleName, index, defaultRange);
    }

    public Map getRecords(String moduleName, Long index, Long range)
    {
        return getRecords(moduleName, index, range, null);
    }

    public Map getRecords(String moduleName, Long index, Long range, Map<Object, Object> searchCriteria)
    {
        return getRecords(moduleName, index, range, searchCriteria, null);
    }

    public Map getRecords(String moduleName, Long index, Long range, Map<Object, Object> searchCriteria, String appAccountName)
    {
        return getRecords(moduleName, index, range, searchCriteria, appAccountName, null);
    }

    public Map getRecords(String moduleName, Long index, Long range, Map<Object, Object> searchCriteria, String appAccountName, String connectionLinkName)
    {
        return getRecords(moduleName, index, range, searchCriteria, appAccountName, connectionLinkName, null);
    }

    public Map getRecords(String moduleName,Long index,Long range, Map<Object, Object> searchCriteria, String appAccountName, String connectionLinkName, Boolean userAccess)
    {
        // Always targets the /requests collection, with no record id.
        String urlString = getServiceUrl(null,null, appAccountName);
        HashMap<Object,Object> requestMap = new HashMap<>();
        HashMap<Object,Object> detailsMap = new HashMap<>();
        HashMap<Object,Object> paramMap = new HashMap<>();
        // Example: index 0 and range 20 give list_info {start_index: 0, row_count: 20}.
        paramMap.put("start_index", index);
        paramMap.put("row_count", range);
        if(searchCriteria != null && !searchCriteria.isEmpty()){
            // Merged after the paging keys, so criteria with the key start_index or row_count
            // replace them.
            paramMap.putAll(searchCriteria);
        }
        detailsMap.put("list_info", paramMap);
        requestMap.put("input_data", DataTypes.mapToString(detailsMap, null, null, null));
        // GET carries no body, so executeMethod sends input_data as a query parameter.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, requestMap, appAccountName, connectionLinkName);
    }

    public Map getRecordById(String moduleName,Long recordID)
    {
        return getRecordById(moduleName, recordID, null);
    }

    public Map getRecordById(String moduleName,Long recordID, String appAccountName)
    {
        return getRecordById(moduleName, recordID, appAccountName, null);
    }

    public Map getRecordById(String moduleName,Long recordID, String appAccountName, String connectionLinkName)
    {
        return getRecordById(moduleName, recordID, appAccountName, connectionLinkName, null);
    }

    public Map getRecordById(String moduleName,Long recordID, String appAccountName, String connectionLinkName, Boolean userAccess)
    {
        String urlString = getServiceUrl(recordID,null, appAccountName);
        // Passes no parameters, so only the URL and headers identify the record.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET,null, appAccountName, connectionLinkName);
    }


    private Map executeMethod(String urlString,DoHttpRequest.HttpMethod method,Map<Object, Object> paramsMap, String appAccountName, String connectionLinkName)
    {
        try{  
            // A non-empty account name always comes with a placeholder, because getServiceUrl adds
            // one in that case.
            if(appAccountName != null && !appAccountName.equals("")){
                urlString = urlString.replace("{appAccountName}", appAccountName);
            } else {
                // Without an explicit account, a DRE account name is injected by rewriting
                // "/api/v3". If getServiceUrl already added a placeholder, this would produce a second
                // /app/ segment, so the rewrite is skipped in that case. Failures here are only
                // logged at INFO and the call continues.
                try {
                    loadServiceDetails();
                    if(serviceDetails.has("app_account_name") && !urlString.contains("{appAccountName}")){
                        appAccountName = serviceDetails.get("app_account_name").toString(); 
                        urlString = urlString.replace("/api/v3", "/app/"+appAccountName+"/api/v3");
                    }
                } catch(Exception e){
                    out.log(Level.INFO, "SDPOnDemand -- Error while getting sdpod serviceDetails");
                }
                // Runs on the no-account path whether or not the service-details lookup succeeded,
                // so service-team URI parameters still get filled.
                urlString = replaceURIParams(integServiceDetails.getName(), urlString, clientInterface == null ? null : clientInterface.getServiceTeamIntegrationDetails());
            }
            // Headers are rebuilt on every call. When getHeadersMap fails softly it returns a map
            // without Authorization, and the request is still sent.
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method, getHeaderMap(connectionLinkName));
            // For methods that carry a body, paramsMap is form-urlencoded; for others, such as
            // GET, it becomes query parameters.
            if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
            {
                requestObj.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            }
            else
            {
                requestObj.setQueryParameters(paramsMap);
            }
            DoHttpResponse responseMethod = requestObj.execute();
            String responseString = (String)responseMethod.getBody(); 
            // A reply that is not JSON still yields a map, built by getResponseMap.
            return getResponseMap(responseString);
        }
        catch(Exception e)
        {
            out.log(Level.SEVERE, "SDPOnDemand_Exception_Of_Api_Call", e);
        }
        // Reached after any exception in building, sending or parsing, so callers must handle a
        // null result.
        return null; 
    }

    /**
     * Returns what FunctionsUtil.tomap gives. If parsing fails, it returns {status: "failure",
     * message: raw body} so that callers still get a map.
     */
    private static Map getResponseMap(String responseString)
    {
        Map map = new HashMap();
        try
        {
            return FunctionsUtil.tomap(responseString);
        }
        catch(Exception ex)
        {
            map.put("status", "failure");
            map.put("message", responseString);
            out.log(Level.SEVERE,"Unable to convert JSON : : {0}",responseString);
        }
        return map;
    }

    // Legacy SDP On Demand JSON API (api/json/request)
    public String _getServiceUrl(Long recID,String moduleName)
    {
        // Reads the base from clientInterface, so this path needs the two-argument constructor.
        // Example: recID 5 and module "notes" give base/api/json/request/5/notes.
        String serviceUrl= clientInterface.getZohoPropsValue("sdpodUrl") + "/" + "api" + "/" + "json" + "/" + "request";
     
        if(recID!=null && recID>0)
        {
            serviceUrl += "/" + recID;
            if(moduleName!="" && moduleName!=null)
                serviceUrl += "/" + moduleName;
        }
        return serviceUrl;
    }

    /**
     * Unlike executeMethod, this sends only the auth headers from getHeadersMap, with no Accept,
     * wfTrigger or service-team headers. It logs failures with the exception and returns null.
     */
    private HashMap _executeMethod(String urlString, DoHttpRequest.HttpMethod method,Map<Object, Object> paramsList, String connectionLinkName)
    {
        HashMap responseMap = new HashMap();
        try
        {
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method,getHeadersMap(connectionLinkName));
            if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
            {
                requestObj.setRequestBody(paramsList, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            }
            else
            {
                requestObj.setQueryParameters(paramsList);
            }
            DoHttpResponse response = requestObj.execute();
            String responseString = (String)response.getBody();
            // The response is reduced to status plus details, or status plus message, by
            // _getResponseMap.
            responseMap = _getResponseMap(responseString);
            return responseMap;
        }
        catch(Exception e)
        {
            out.log(Level.SEVERE, "Error while calling SDPOD JSON API", e);
        }
        return null; 
    }
    private void loadServiceDetails() throws JSONException{
        // The DRE_SERVICE_DETAILS entry holds a JSON object string whose SERVICE_ID chooses
        // whether it applies to this service.
        Map<String, String> integrationExeDetails = clientInterface.getIntegrationExtraDetails();
        if(integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && integrationExeDetails.get("DRE_SERVICE_DETAILS") != null){
            JSONObject serviceDetailsJSON = new JSONObject(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
            // SERVICE_ID must be stored as an Integer. Any other JSON type fails the cast, and
            // executeMethod's inner catch logs the error.
            if(serviceDetailsJSON.has("SERVICE_ID") && ((Integer)serviceDetailsJSON.get("SERVICE_ID")) == serviceID){
                // Removed before storing, so serviceDetails keeps only the service's own keys,
                // such as app_account_name. A non-matching id leaves any earlier value in place.
                serviceDetailsJSON.remove("SERVICE_ID");   
                serviceDetails =  serviceDetailsJSON;
            }
        }
    }

    private Map<String, String> getHeadersMap(String connectionLinkName) throws Exception
    {
        Map<String, String> authenticationMap = new HashMap<String, String>();
        // A named connection takes precedence over both the service-config path and the
        // clientInterface path.
        if(connectionLinkName != null){
            try
            {
                Connections connection = null;
                if(getConnection(connectionLinkName) != null){
                    connection = getConnection(connectionLinkName);
                }
                else{
                     // Needs clientInterface, and a numeric CURRENT_PRODUCTNUMBER in detailsMap. A
                     // missing or invalid value throws, is caught below and yields an empty map.
                     connection= Connections.getConnection(connectionLinkName, clientInterface.getAdminScope().toString(),Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID().toString());
                     addConnection(connection);
                }
                // With no connection an error is filed and no Authorization header is produced;
                // the request still goes out without one.
                if (connection == null){
                    ErrorConstants.fileError(1000,"", "connection does not exists" , -1);
                    return authenticationMap;
                }
                // When the connection grants user access, the logged-in user's token is used
                // instead of the connection admin's.
                Boolean userAccess=connection.getUserAccess();
                String userId=connection.getAdminZuId()+"";
                if(userAccess!=null && userAccess)
                {
                    userId=clientInterface.getLoginZUID()+"";
                }
                JSONObject connectionDetailsObj = null;
                // There are three outcomes. Connections where isZohoOAuthService is true get a
                // refreshed access token, other isZohoService connections get their stored
                // authtoken, and every other kind is rejected with an empty map.
                if (!connection.isZohoOAuthService())
                {
                    if (connection.isZohoService())
                    {
                        connectionDetailsObj = connection.getConnectionDetailJSON(userId);
                        authenticationMap.put("Authorization","Zoho-authtoken " + connectionDetailsObj.getString("authtoken"));
                        return authenticationMap;
                    }else
                    {
                        LOGGER.log(Level.SEVERE, "SPDOnDemand_Unsupported_Connection");
                        ErrorConstants.fileError(1000,"", "This connection is not supported for SDPOnDemand Integration Task, Give proper connection." , -1);
                        return authenticationMap;
                    }
                }else
                {   
                    // userId must parse as a long, or the exception is caught below.
                    connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, Long.parseLong(userId));
                    authenticationMap.put("Authorization","Zoho-oauthtoken " + connectionDetailsObj.getString("access_token"));
                    return authenticationMap;
                }
            }        
            catch(Exception ex)
            {
                LOGGER.log(Level.SEVERE, "SDPOnDemand_Unknown_Exception_While_Connecting", ex);   
                ErrorConstants.fileError(1000,"", ex.toString() , -1);
                return authenticationMap;
            }
        }
        // The no-client path reads connectionname, scopeid and scope from the service config for
        // serviceID. scopeid must parse as an int.
        if(clientInterface == null)
        {
            com.zoho.workengine.services.config.Service serviceConfigDetails =ServicesConfig.getService(serviceID);
            String connectionName = serviceConfigDetails.getValueFromMap("connectionname");
            int scopeid=Integer.parseInt(serviceConfigDetails.getValueFromMap("scopeid"));
            Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
            // Empty or missing connection properties fall back to connectionMeta's authorization
            // map for the scope id.
            connectionProperties = (null != connectionProperties && (!connectionProperties.isEmpty())) ? connectionProperties : connectionMeta.getAuthorizationMap(scopeid);
            // These become plain authtoken and scope entries rather than an Authorization header,
            // and getHeaderMap sends them as headers.
            authenticationMap.put("authtoken", connectionProperties.get("ticket"));
            authenticationMap.put("scope", serviceConfigDetails.getValueFromMap("scope"));
            return authenticationMap;   
        }else
        {
            Map<String,String> authorizationDetails=null;
            // A token already stored for this service id on the client takes precedence over the
            // org OAuth connection.
            authorizationDetails = clientInterface.getAuthorizationDetailsFromServiceID(serviceID);
            if(authorizationDetails !=null && authorizationDetails.containsKey("token"))
            {
                authenticationMap.put("Authorization", "Zoho-authtoken " + authorizationDetails.get("token"));
                return authenticationMap;
            }

            Connections connection = null;
            // Underscores in the configured name become "--"; for example, "a_b" is looked up as
            // "a--b".
            String connectionLinkName1 = integServiceDetails.getValueFromMap("connectionname").replace("_","--");
            if(getConnection(connectionLinkName1) != null){
                connection = getConnection(connectionLinkName1);
            }
            else{
                // Uses the fixed product number 100, where the named-connection path reads
                // CURRENT_PRODUCTNUMBER instead.
                connection= Connections.getConnection(connectionLinkName1, clientInterface.getAdminScope().toString(),100, clientInterface.getLoginZUID().toString());
                addConnection(connection);
            }
            if(connection != null)
            {
                authenticationMap.put("Authorization", "Zoho-oauthtoken" +" "+connectionMeta.getOrgOauthAccessToken(integServiceDetails.getName(), clientInterface.getAdminScope().toString(), connection));
                return authenticationMap;
            }
        }
        // Reached when no stored token and no connection were found, so no Authorization header is
        // sent.
        return authenticationMap;
    }

    /**
     * Nests the fields for the api/json endpoint. Example: {subject: s} becomes {operation:
     * {Details: {subject: s}}}.
     */
    private Map getInputData(HashMap params)
    {
        HashMap value_details=new HashMap();
        HashMap value_opr=new HashMap();
        value_details.put("Details", params);
        value_opr.put("operation", value_details);
        return value_opr;
    } 
    public Map _create(String module,Map paramsList) throws DataAccessException, JSONException
    {
        return _create(module, paramsList, null);
    }
    public Map _create(String module,Map paramsList, String conectionLinkName) throws DataAccessException, JSONException
    {
        return _create(module, paramsList, conectionLinkName, null);
    }
    public Map _create(String module,Map paramsList, String conectionLinkName, Boolean userAccess) throws DataAccessException, JSONException
    {
        // INPUT_DATA holds the nested map itself, not a serialized string as in the v3 methods,
        // and is handed to setRequestBody as is.
        String urlString = _getServiceUrl(null,null);
        HashMap<Object,Object> paramsMap = new HashMap<Object,Object>();
        paramsMap.put("OPERATION_NAME", "ADD_REQUEST");
        paramsMap.put("INPUT_DATA",getInputData((HashMap)paramsList));
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, conectionLinkName);
    }
    
    
    public Map _update(String module,Long requestID,Map paramsList) throws DataAccessException, JSONException
    {
        return _update(module, requestID, paramsList, null);
    }
    public Map _update(String module,Long requestID,Map paramsList, String connectionLinkName) throws DataAccessException, JSONException
    {
        return _update(module, requestID, paramsList, connectionLinkName, null);
    }
    public Map _update(String module,Long requestID,Map paramsList, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException
    {
        // The legacy endpoint uses POST for every operation; OPERATION_NAME chooses the action on
        // /request/{requestID}.
        String urlString = _getServiceUrl(requestID,null);
        HashMap<Object,Object> paramsMap = new HashMap<Object,Object>();
        paramsMap.put("OPERATION_NAME","EDIT_REQUEST" );
        paramsMap.put("INPUT_DATA",getInputData((HashMap)paramsList));
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
    }
    
    public Map _replyrequest(Long requestID,Map paramsList) throws DataAccessException, JSONException
    {
        return _replyrequest(requestID, paramsList, null);
    }

    public Map _replyrequest(Long requestID,Map paramsList, String connectionLinkName) throws DataAccessException, JSONException
    {
        return _replyrequest(requestID, paramsList, connectionLinkName, null);
    }

    public Map _replyrequest(Long requestID,Map paramsList, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException
    {
        // No "reply" path segment; the REPLY_REQUEST operation name alone chooses the reply.
        String urlString = _getServiceUrl(requestID,null);
        HashMap<Object,Object> paramsMap = new HashMap<Object,Object>();
        paramsMap.put("OPERATION_NAME","REPLY_REQUEST" );
        paramsMap.put("INPUT_DATA",getInputData((HashMap)paramsList));
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
    }
    
    public Map _closerequest(Long reqID) throws DataAccessException, JSONException
    {
        return _closerequest(reqID,null);
    }
    public Map _closerequest(Long reqID,Map params) throws DataAccessException, JSONException
    {
        return _closerequest(reqID, params, null);
    }

    public Map _closerequest(Long reqID,Map params, String connectionLinkName) throws DataAccessException, JSONException
    {
        return _closerequest(reqID, params, connectionLinkName, null);
    }

    public Map _closerequest(Long reqID,Map params, String connectionLinkName, Boolean userAccess)throws DataAccessException, JSONException
    {
        String urlString = _getServiceUrl(reqID,null);
        HashMap<Object,Object> paramsMap = new HashMap<Object,Object>();
        paramsMap.put("OPERATION_NAME", "CLOSE_REQUEST");
        // Fields are optional here; without them only OPERATION_NAME is sent.
        if(params!=null)
        {
            paramsMap.put("INPUT_DATA",getInputData((HashMap)params));
        }
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
    }
    
    public Map _associate(String module,Long requestID,Map paramsList) throws DataAccessException, JSONException
    {
        return _associate(module, requestID, paramsList, null);
    }

    public Map _associate(String module,Long requestID,Map paramsList, String connectionLinkName) throws DataAccessException, JSONException
    {
        return _associate(module, requestID, paramsList, connectionLinkName, null);
    }

    public Map _associate(String module,Long requestID,Map paramsList, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException
    {
        // The URL segment uses the lowercased module name before it is mapped to an operation
        // name.
        String urlString = _getServiceUrl(requestID,module.toLowerCase());
        HashMap<Object,Object> paramsMap = new HashMap<Object,Object>();
        // Maps the three known modules to operation names; any other module string is sent
        // unchanged as OPERATION_NAME. Example: "Notes" posts to request/9/notes with ADD_NOTE.
        if(module.equalsIgnoreCase("worklogs")){
            module = "ADD_WORKLOG";
        }else if(module.equalsIgnoreCase("resolution")){
            module = "ADD_RESOLUTION";
        }else if(module.equalsIgnoreCase("notes")){
            module = "ADD_NOTE";
        }
        paramsMap.put("OPERATION_NAME", module);
        paramsMap.put("INPUT_DATA",getInputData((HashMap)paramsList));
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
    }
    
    private static HashMap _getResponseMap(String responseString)
    {
        HashMap map = new HashMap();
        try
        {
            JSONObject jObject = new JSONObject(responseString);
            // A reply without an operation node yields an empty map with no status key.
            if(jObject.has("operation"))
            {
                JSONObject operationNode = jObject.getJSONObject("operation");
                JSONObject result = operationNode.getJSONObject("result");
                String status=(String)result.get("status");
                map.put("status", status);

                // The status must equal "Success" exactly, and Details must be present, for the
                // details to be merged. Otherwise only the message is added; for example, status
                // "Failed" with message m gives {status: Failed, message: m}.
                if(status.equals("Success") && operationNode.has("Details"))
                {
                    JSONObject details = operationNode.getJSONObject("Details");
                    // The details keys are merged beside status, so a Details field named status
                    // would replace it.
                    HashMap detailsMap = (HashMap) FunctionsUtil.tomap(details.toString());
                    map.putAll(detailsMap);

                }
                else 
                {
                    map.put("message",result.get("message"));
                }
            }

        }
        catch(Exception ex)
        {
            // Also reached when result is missing or status is not a string, replacing any status
            // already set with "failure" and the raw body.
            map.put("status", "failure");
            map.put("message", responseString);
            out.log(Level.SEVERE,"Unable to convert JSON : : {0}",responseString);
        }
        return map;
    }    
}
