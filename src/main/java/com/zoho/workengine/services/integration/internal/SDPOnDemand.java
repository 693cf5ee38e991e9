/*
 * Builds and sends HTTP calls to an SDPOnDemand request API in two styles: a v3 REST style
 * (create, update, replyrequest, associate, getRecords, getRecordById) and an older style posting
 * to "/api/json/request" with an OPERATION_NAME parameter (the underscore-prefixed methods). Each
 * public overload chain fills in missing trailing arguments, mostly with null, and turns
 * TSCollection input into a Map through getMapFromCollection. Each chain ends in one method that
 * builds the URL, wraps the payload and hands it to executeMethod or _executeMethod. Those two
 * methods resolve the account part of the URL, collect headers and authentication through
 * getAuthorization, send through IntegrationRequest and turn the response text into a Map. The
 * base URL and extra headers come from service-team integration details, which the constructor
 * reads once.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SDPOnDemand extends AbstractInternalService{
    private static java.util.logging.Logger out = Logger.getLogger(SDPOnDemand.class.getName());
    /**
     * Source of the service-team integration details, application date format, integration extra
     * details and the props value for the older base URL.
     */
    private ClientInterface clientInterface;
    /**
     * Supplies the fallback "sdpodUrl" base URL when no service-team URL is configured.
     */
    private ConnectionInterface connectionMeta;
    private Map<String,String> detailsMap;
    /**
     * loadServiceDetails adopts a DRE_SERVICE_DETAILS entry only when its SERVICE_ID equals this
     * value.
     */
    private int serviceID = 12;
    /**
     * Row count that getRecords(moduleName, index) sends when the caller gives no range.
     */
    private Long defaultRange = 20l;
    /**
     * Stays null until loadServiceDetails finds a matching entry. After that it holds that JSON
     * without SERVICE_ID, and executeMethod reads "app_account_name" from it.
     */
    private JSONObject serviceDetails = null; 
    /**
     * Service-team base URL. When null, getServiceUrl falls back to connectionMeta's "sdpodUrl".
     */
    private String url = null;
    /**
     * Extra headers from the service-team details. executeMethod adds them last, so they replace
     * any default or auth header with the same name.
     */
    private Map<String,String> serviceTeamHeaders;
    /**
     * Engine connection API, used to check a named connection's domain and to build its
     * authentication headers.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private DatatypeFactory datatypeFactory;
	private Map<String, Object> enabledProperties = new HashMap<>();
	private static Logger logger = Logger.getLogger(SDPOnDemand.class.getName());
	private Long appId;
	/**
	 * Key used to look up service-team URL, headers and URI params, and to request the internal
	 * authentication map.
	 */
	private static final String SDPONDEMAND_SERVICE_NAME = "SDPOnDemand";
    /**
     * Internal connection name, used for authentication only when the caller gives no
     * connectionLinkName.
     */
    private static final String SDPONDEMAND_CONNECTION_NAME = "internal--sdpod";
    private static final int SDPONDEMAND_SCOPE_ID = 12;
    /**
     * Handed to every IntegrationRequest.sendRequest call so that outgoing calls are logged.
     */
    private WebhookLogger webhookLogger;
    
    /**
     * Reads the service-team headers and URL only here, so later changes to the integration
     * details do not reach these two fields for this instance.
     */
    public SDPOnDemand(ClientInterface clientInterface, Map<String,String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger){
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.datatypeFactory = datatypeFactory;
        serviceTeamHeaders = getServiceTeamParams(SDPOnDemand.SDPONDEMAND_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(SDPOnDemand.SDPONDEMAND_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

    @Override
    public void setWebhookLogger (WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }

    public String getServiceUrl(Long recID, String moduleName, String appAccountName){
    	String serviceUrl = url == null ? connectionMeta.getIntegrationUrl("sdpodUrl") : url;
        // The account segment is added when the caller names an account, or when the service-team
        // details declare an appAccountName URI param.
        if((appAccountName != null && !appAccountName.equals("")) || hasURIParam(SDPOnDemand.SDPONDEMAND_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "appAccountName")){
            serviceUrl += "/app/{appAccountName}";
        }
        serviceUrl += "/api/v3/requests";
        // A null or non-positive recID gives the collection URL, and moduleName is then ignored as
        // well.
        if(recID != null && recID > 0){
            serviceUrl += "/" + recID;
            if(moduleName != null && !moduleName.equals("")){
                serviceUrl += "/" + moduleName;
            }
        }
        return serviceUrl;
    }
    
    /**
     * Each overload in these chains passes null for the next missing argument until it reaches the
     * five-argument form.
     */
    public Map create(String module,TSCollection paramsCollection) throws Exception{
        return create(module,paramsCollection,null);
    }
    
    public Map create(String module,TSCollection paramsCollection,String appAccountName) throws Exception{
        return create(module,paramsCollection, appAccountName,null);
    }
    
    
    public Map create(String module,TSCollection paramsCollection,String appAccountName,String connectionLinkName) throws Exception{    
        return create(module,paramsCollection, appAccountName, connectionLinkName, null);
    }

    public Map create(String module,TSCollection paramsCollection,String appAccountName,String connectionLinkName, Boolean userAccess) throws Exception{    
        // Turns the script collection into a Map using the application's date format, then takes
        // the Map path.
        return create(module,getMapFromCollection(paramsCollection, 683, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory),appAccountName,connectionLinkName, userAccess);
    }
    
     
    public Map create(String module,Map<Object, Object> paramsList) throws DataAccessException, JSONException{
        return create(module,paramsList, null);
    } 
    
    public Map create(String module,Map<Object, Object> paramsList,String appAccountName) throws DataAccessException, JSONException{
        return create(module,paramsList, appAccountName,null);
    }
    
    public Map create(String module,Map<Object, Object> paramsList,String appAccountName,String connectionLinkName) throws DataAccessException, JSONException{
        return create(module, paramsList, appAccountName, connectionLinkName, null);
    } 

    /**
     * Wraps paramsList under the key "request", sends its DataTypes.mapToString text as the single
     * form field input_data, and POSTs it to the collection URL. Example: {subject:"x"} goes out
     * as input_data holding {"request":{"subject":"x"}}.
     */
    public Map create(String module,Map<Object, Object> paramsList,String appAccountName,String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException{
        String urlString = getServiceUrl(null,null,appAccountName);
        HashMap<Object, Object> paramsMap = new HashMap<>();
		HashMap<String, Object> requestMap = new HashMap<>();
		requestMap.put("request", paramsList);
		paramsMap.put("input_data",  DataTypes.mapToString(requestMap, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
		return executeMethod(urlString, HttpMethod.POST, paramsMap, appAccountName,connectionLinkName);
    }
    
    
    public Map update(String module,Long requestID,TSCollection paramsCollection) throws Exception{
        return update(module, requestID, paramsCollection, null);
    }
    
    public Map update(String module,Long requestID,TSCollection paramsCollection, String appAccountName) throws Exception{
        return update(module,requestID, paramsCollection, appAccountName, null);
    }
    
    public Map update(String module,Long requestID,TSCollection paramsCollection, String appAccountName, String connectionLinkName) throws Exception{
        return update(module, requestID, paramsCollection, appAccountName, connectionLinkName, null);
    }
    
    public Map update(String module,Long requestID,TSCollection paramsCollection, String appAccountName, String connectionLinkName, Boolean userAccess) throws Exception{
        return update(module,requestID,getMapFromCollection(paramsCollection, 684, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), appAccountName, connectionLinkName, userAccess);
    }
    
    public Map update(String module,Long requestID,Map<Object, Object> paramsList) throws DataAccessException, JSONException{
        return update(module,requestID,paramsList,null);
    }
    
    public Map update(String module,Long requestID,Map<Object, Object> paramsList, String appAccountName) throws DataAccessException, JSONException{
        return update(module, requestID, paramsList, appAccountName, null);
    }
    
    public Map update(String module,Long requestID,Map<Object, Object> paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException{
        return update(module, requestID, paramsList, appAccountName, connectionLinkName, null);
    }
    
    /**
     * Same "request" envelope as create, sent with PUT to /requests/{requestID}. A null or
     * non-positive requestID leaves the id out of the URL.
     */
    public Map update(String module,Long requestID,Map<Object, Object> paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException{
        String urlString = getServiceUrl(requestID, null, appAccountName);
        Map<Object, Object> paramsMap = new HashMap<>();
		HashMap<String, Object> requestMap = new HashMap<>();
		requestMap.put("request", paramsList);
		paramsMap.put("input_data",  DataTypes.mapToString(requestMap, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
		return executeMethod(urlString, HttpMethod.PUT,paramsMap,appAccountName,connectionLinkName);
    }
    
    public Map replyrequest(Long requestID,TSCollection paramsCollection) throws Exception{
        return replyrequest(requestID, paramsCollection,null);
    }
    
    public Map replyrequest(Long requestID,TSCollection paramsCollection, String appAccountName) throws Exception{
        return replyrequest(requestID,paramsCollection, appAccountName,null);
    }
    
    public Map replyrequest(Long requestID,TSCollection paramsCollection, String appAccountName, String connectionLinkName) throws Exception{
        return replyrequest(requestID,paramsCollection,appAccountName, connectionLinkName, null);
    }

    public Map replyrequest(Long requestID,TSCollection paramsCollection, String appAccountName, String connectionLinkName, Boolean userAccess) throws Exception{
        // Converts the collection and continues on the Map path, whose last step needs a HashMap.
        return replyrequest(requestID,getMapFromCollection(paramsCollection, 685, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory),appAccountName,connectionLinkName, userAccess);
    }

    public Map replyrequest(Long requestID,Map<Object, Object> paramsList) throws DataAccessException, JSONException{
        return replyrequest(requestID, paramsList,null);
    }
    
    public Map replyrequest(Long requestID,Map<Object, Object> paramsList, String appAccountName) throws DataAccessException, JSONException{
        return replyrequest(requestID,paramsList,appAccountName, null);
    }

    public Map replyrequest(Long requestID,Map<Object, Object> paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException{
        return replyrequest(requestID,paramsList,appAccountName, connectionLinkName, null);
    }

    /**
     * Unlike create and update, the fields are serialised with no wrapper key and POSTed to
     * /requests/{requestID}/reply. paramsList is cast to HashMap, so any other Map type fails with
     * ClassCastException.
     */
    public Map replyrequest(Long requestID,Map<Object, Object> paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException{
        String urlString = getServiceUrl(requestID,  "reply", appAccountName);
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("input_data", DataTypes.mapToString((HashMap<?, ?>) paramsList, null, null, null,
				DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
		return executeMethod(urlString, HttpMethod.POST,paramsMap,appAccountName, connectionLinkName);
    }
    
    
    public Map associate(String module,Long requestID,TSCollection paramsCollection) throws Exception{
        return associate(module, requestID,paramsCollection,null);
    }
    
    public Map associate(String module,Long requestID,TSCollection paramsCollection, String appAccountName) throws Exception{
        return associate(module,requestID,paramsCollection, appAccountName,null);
    }
    
    public Map associate(String module,Long requestID,TSCollection paramsCollection, String appAccountName, String connectionLinkName) throws Exception{
        return associate(module,requestID,paramsCollection,appAccountName, connectionLinkName,null);
    }

    public Map associate(String module,Long requestID,TSCollection paramsCollection, String appAccountName, String connectionLinkName, Boolean userAccess) throws Exception{
        return associate(module,requestID, getMapFromCollection(paramsCollection, 680, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), appAccountName, connectionLinkName, userAccess);
    }
    
    public Map associate(String module,Long requestID,Map paramsList) throws DataAccessException, JSONException{
        return associate(module,requestID,paramsList,null);
    }
    
    public Map associate(String module,Long requestID,Map paramsList, String appAccountName) throws DataAccessException, JSONException{
        return associate(module,requestID,paramsList,appAccountName, null);
    }
    
    public Map associate(String module,Long requestID,Map paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException{
        return associate(module,requestID,paramsList,appAccountName,connectionLinkName,null);
    }
    
    /**
     * Posts one child record under a request. The wrapper key depends on the module: "worklogs"
     * uses "worklog" and "notes" uses "request_note". Example: module "Notes", requestID 7 POSTs
     * to .../requests/7/notes with input_data {"request_note":{...}}. A null module fails at
     * toLowerCase.
     */
    public Map associate(String module,Long requestID,Map paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException{
        String entityName = null;
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		// Lowercased before the URL is built, so the path segment is lowercase whatever casing the
		// caller used.
		module = module.toLowerCase();
		if (module.equalsIgnoreCase("worklogs")) {
			module = "worklogs";
			entityName = "worklog";
		}
		else if (module.equalsIgnoreCase("notes")) {
			entityName = "request_note";
		}
		String urlString = getServiceUrl(requestID,module, appAccountName);
		requestMap.put(entityName, paramsList);
		paramsMap.put("input_data",  DataTypes.mapToString(requestMap, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
		return executeMethod(urlString, HttpMethod.POST,paramsMap, appAccountName,connectionLinkName);
    }
    
    public Map getRecords(String moduleName,Long index,Long range,TSCollection searchCriteria) throws Exception{
        return getRecords(moduleName,index,range,searchCriteria,null);
    }
    
    public Map getRecords(String moduleName,Long index,Long range,TSCollection searchCriteria , String appAccountName) throws Exception{
        return getRecords(moduleName,index,range,searchCriteria, appAccountName,null);
    }
    
    public Map getRecords(String moduleName,Long index,Long range,TSCollection searchCriteria , String appAccountName, String connectionLinkName) throws Exception{
        return getRecords(moduleName, index, range, searchCriteria , appAccountName, connectionLinkName,null); 
    }

    public Map getRecords(String moduleName,Long index,Long range,TSCollection searchCriteria , String appAccountName, String connectionLinkName, Boolean userAccess) throws Exception{
        // Converts the search-criteria collection and continues on the Map path.
        return getRecords(moduleName,index,range,getMapFromCollection(searchCriteria, 681, 3, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), appAccountName,connectionLinkName, userAccess); 
    }

    
    public Map getRecords(String moduleName){
        // Starts at index 0 and uses defaultRange rows.
        return getRecords(moduleName, 0l);
    }
    
    public Map getRecords(String moduleName, Long index){
        return getRecords(moduleName, index, defaultRange);
    }
    
    public Map getRecords(String moduleName,Long index,Long range){
		// The cast picks the Map overload; a bare null would match both the Map and TSCollection
		// overloads.
		return getRecords(moduleName,index,range,(Map) null);
    }
    
    public Map getRecords(String moduleName,Long index,Long range,Map<Object, Object> searchCriteria){
		return getRecords(moduleName,index,range,searchCriteria,null);
    } 
    
    public Map getRecords(String moduleName,Long index,Long range,Map<Object, Object> searchCriteria ,String appAccountName){
        return getRecords(moduleName,index,range,searchCriteria,appAccountName,null);
    }
    
    public Map getRecords(String moduleName,Long index,Long range,Map<Object, Object> searchCriteria , String appAccountName, String connectionLinkName){
        return getRecords(moduleName, index, range, searchCriteria , appAccountName, connectionLinkName, null);  
    }

    /**
     * Builds {"list_info":{start_index, row_count, ...criteria}} and sends its text as input_data
     * on a GET to the collection URL. Example: index 0, range 20, no criteria gives list_info
     * {start_index:0,row_count:20}.
     */
    public Map getRecords(String moduleName,Long index,Long range,Map<Object, Object> searchCriteria , String appAccountName, String connectionLinkName, Boolean userAccess){
        String urlString = getServiceUrl(null,null,appAccountName);
        HashMap<Object, Object> requestMap = new HashMap<Object, Object>();
        HashMap<Object, Object> detailsMap = new HashMap<Object, Object>();
        HashMap<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("start_index",index);
        paramMap.put("row_count",range);
        if(searchCriteria != null && !searchCriteria.isEmpty()){
        	// Merged after the paging keys, so criteria entries named start_index or row_count
        	// replace the paging values.
        	paramMap.putAll(searchCriteria);
        }
        detailsMap.put("list_info",paramMap);
        requestMap.put("input_data", DataTypes.mapToString(detailsMap, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
        return executeMethod(urlString, HttpMethod.GET,requestMap,appAccountName,connectionLinkName);
    }
    
    public Map getRecordById(String moduleName,Long recordID){
        return getRecordById(moduleName, recordID, null);
    }
    
    public Map getRecordById(String moduleName,Long recordID, String appAccountName){
        return getRecordById(moduleName,recordID,appAccountName,null);
    }
    
    public Map getRecordById(String moduleName,Long recordID, String appAccountName, String connectionLinkName){
        return getRecordById(moduleName,recordID,appAccountName,connectionLinkName, null);
    }

    /**
     * GETs /requests/{recordID} with no parameters. A null or non-positive recordID falls back to
     * the collection URL.
     */
    public Map getRecordById(String moduleName,Long recordID, String appAccountName, String connectionLinkName, Boolean userAccess){
        String urlString = getServiceUrl(recordID, null, appAccountName);
        return executeMethod(urlString, HttpMethod.GET,null, appAccountName, connectionLinkName);
    }
   
    
    /**
     * Resolves the account segment, attaches headers and authentication, sends, and parses. An
     * ExecutionException reaches the caller; any other failure is logged at SEVERE and gives null.
     */
    private Map executeMethod(String urlString,HttpMethod method,Map<Object, Object> paramsMap, String appAccountName, String connectionLinkName){
		try {
			// A caller-given account only fills the placeholder. The URI-param substitution in the
			// else branch is then skipped.
			if(appAccountName != null && !appAccountName.equals("")){
				urlString = urlString.replace("{appAccountName}", appAccountName);
			}else{
				// Failures here are logged at INFO and ignored, and the request goes on with the
				// URL as built. This covers serviceDetails still being null, or SERVICE_ID not
				// being an int.
				try{
					loadServiceDetails();
					if(serviceDetails.has("app_account_name")){
						appAccountName = serviceDetails.get("app_account_name").toString();
						if(urlString.contains("{appAccountName}")){
							urlString = urlString.replace("{appAccountName}", appAccountName);
						}else{
							urlString = urlString.replace("/api/v3", "/app/" + appAccountName + "/api/v3");
						}
					}
				}
				catch (Exception e) {
					out.log(Level.INFO, "SDPOnDemand -- Error while getting sdpod serviceDetails");
				}
				// Fills any remaining URI placeholders from the service-team details, after the
				// account name has had its chance.
				urlString = replaceURIParams(SDPOnDemand.SDPONDEMAND_SERVICE_NAME, urlString, this.clientInterface.getServiceTeamIntegrationDetails());
			}
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("Content-Type", "application/x-www-form-urlencoded");
            headerMap.put("Accept","vnd.manageengine.v3+json");
            // The wfTrigger header takes its value from the client service factory at the time of
            // each call.
            headerMap.put("wfTrigger",ClientServiceFactory.getInstance().triggerCRMWF().toString());
            // Runs after the account substitution, so domain validation and authentication see the
            // final URL. It may also return a URL rewritten by the connection.
            urlString = getAuthorization(urlString, headerMap, connectionLinkName);
            // Added after the authentication headers, so service-team headers with the same name
            // win.
            headerMap.putAll(this.serviceTeamHeaders);
            String response = IntegrationRequest.sendRequest(urlString,method,paramsMap,headerMap,null, this.webhookLogger);
			// Hands back the response parsed by FunctionsUtil.tomap. A response that is not a
			// valid map string ends up in the SEVERE catch below and gives null.
			return FunctionsUtil.tomap(response);
		}
		catch (ExecutionException ex) {
			throw ex;
		} 
        catch (Exception e) {
			out.log(java.util.logging.Level.SEVERE, "SDPOnDemand_Exception_Of_Api_Call", e);
		}
		return null;
    }

    private static Map getResponseMap(String responseString) {
    	HashMap<Object,Object> responseMap = new HashMap<>();
    	try {
            return FunctionsUtil.tomap(responseString);
        } catch (Exception ex) {
            responseMap.put("status","failure");
            responseMap.put("message",responseString);
            out.log(Level.SEVERE,"Unable to convert JSON : : {0}",responseString);
        }
        return responseMap;
    }
        
    /**
     * Base for the older style: the "sdpodUrl" props value plus "/api/json/request", with no
     * account segment. Example: recID 9 and moduleName "notes" give
     * ".../api/json/request/9/notes".
     */
    public String _getServiceUrl(Long recID,String moduleName){
        String serviceUrl = clientInterface.getZohoPropsValue("sdpodUrl") + "/api/json/request";
        if(recID != null && recID > 0){
            serviceUrl += "/" + recID;
            if(moduleName != null && !moduleName.equals("")){
                serviceUrl += "/" + moduleName;
            }
        }
        return serviceUrl;
    }
    
    
    /**
     * Gets authentication headers and a possibly rewritten URL from getAuthorization, sends, and
     * parses with _getResponseMap. Unlike executeMethod, it adds no default or service-team
     * headers. Any exception, including an IntegrationException raised during authentication, is
     * logged and gives null.
     */
    private HashMap _executeMethod(String urlString,HttpMethod method,Map<Object, Object> paramsMap, String connectionLinkName){
        HashMap responseMap = new HashMap<>(); 
        try {
            Map<String,String> headerMap = new HashMap<>();
            urlString =  getAuthorization(urlString, headerMap, connectionLinkName);
            String responseString = IntegrationRequest.sendRequest(urlString,HttpMethod.POST,paramsMap,headerMap,null, this.webhookLogger);
            responseMap = _getResponseMap(responseString);
            return responseMap;
        }  
        catch (Exception e) {
             out.log(java.util.logging.Level.SEVERE,"Error while create Request in SDPOD");
        }
        return null;
    } 
    
    /**
     * Reads the DRE_SERVICE_DETAILS JSON string from the integration extra details. If the entry
     * is missing or its SERVICE_ID differs, serviceDetails keeps its earlier value, which may
     * still be null.
     */
    private void loadServiceDetails() throws JSONException {
		Map<String, String> integrationExeDetails = clientInterface.getIntegrationExtraDetails();
		if(integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && integrationExeDetails.get("DRE_SERVICE_DETAILS") !=null){
			JSONObject serviceDetailsJSON = new JSONObject(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
			// The (int) cast needs SERVICE_ID to be a JSON integer. Any other type throws here,
			// and executeMethod's inner catch handles it.
			if(serviceDetailsJSON.has("SERVICE_ID") && (int)serviceDetailsJSON.get("SERVICE_ID") == serviceID){
				// Removed so that only service data, such as app_account_name, is left for
				// executeMethod.
				serviceDetailsJSON.remove("SERVICE_ID");
				serviceDetails = serviceDetailsJSON;
			}
		}
    }
    
    /**
     * Fills the caller's header map in place and returns the URL to send to.
     */
    private String getAuthorization(String urlString,Map<String,String> authenticationMap, String connectionLinkName) throws Exception {
		// A named connection must accept the URL's domain, or IntegrationException 101 is thrown.
		// Its auth map supplies both headers and a replacement URL.
		if (connectionLinkName != null) {
			try {
				if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
					throw new IntegrationException(101,
							connectionLinkName);
				}
				Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null,
						connectionLinkName, null, true, true, "SDPOnDemand", null, null, null,
						ConnectorStatementType.INTEGRATION_TASK);
				authenticationMap.putAll((Map<String, String>) authMap.get("headerMap"));
				urlString = (String) authMap.get("urlString");
			} catch (IntegrationException ex) {
				// Rethrown as it is, so the caller sees the domain error rather than the generic
				// handling below.
				throw ex;
			} catch (Exception ex) {
				// For any other failure the URL stays as passed and no auth headers are added. The
				// error is logged and filed through ErrorConstants.
				LOGGER.log(Level.SEVERE, "SDPOnDemand_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		} else {
			// With no named connection, headers come from the internal authentication map for this
			// service and its internal connection name.
			authenticationMap.putAll(
							connectionInterface.getInternalAuthenticationMap(SDPOnDemand.SDPONDEMAND_SERVICE_NAME, SDPOnDemand.SDPONDEMAND_CONNECTION_NAME));
		}
        return urlString;
    }
    
    /**
     * Builds the nested payload {"operation":{"Details":params}} used by the older style. It goes
     * into the parameters as a Map, not as a serialised string as on the v3 path.
     */
    private Map getInputData(HashMap params){
        HashMap value_details = new HashMap();
        HashMap value_opr = new HashMap();
        value_details.put("Details",params);
        value_opr.put("operation",value_details);
        return value_opr;
    }
    
    
    public Map _create(String module,TSCollection paramsCollection) throws Exception{
        return _create(module, paramsCollection,null) ;
    }
    
    public Map _create(String module,TSCollection paramsCollection,String conectionLinkName) throws Exception{
        return _create(module, paramsCollection, conectionLinkName, null);
    }
    
    public Map _create(String module,TSCollection paramsCollection,String conectionLinkName, Boolean userAccess) throws Exception{
        // Converts the collection and continues on the Map path.
        return _create(module,getMapFromCollection(paramsCollection, 420, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), conectionLinkName, userAccess);
    }
    

    public Map _create(String module,Map paramsList) throws DataAccessException, JSONException{
        return _create(module,paramsList,null);
    }
    
    public Map _create(String module,Map paramsList,String conectionLinkName) throws DataAccessException, JSONException{
        return _create(module, paramsList, conectionLinkName, null);
    }
    
    /**
     * Sends OPERATION_NAME ADD_REQUEST with the wrapped fields to the base URL. paramsList must be
     * a HashMap because of the cast; module and userAccess do not affect the request.
     */
    public Map _create(String module,Map paramsList, String conectionLinkName, Boolean userAccess) throws DataAccessException, JSONException{
        String urlString = _getServiceUrl(null,null);
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("OPERATION_NAME" , "ADD_REQUEST");
        paramsMap.put("INPUT_DATA" , getInputData((HashMap) paramsList));
        return _executeMethod(urlString,HttpMethod.POST,paramsMap,conectionLinkName);
}
    
    
    public Map _update(String module,Long requestID,TSCollection paramsCollection) throws Exception{
        return _update(module, requestID,paramsCollection, null) ;
    }
    
    public Map _update(String module,Long requestID,TSCollection paramsCollection, String connectionLinkName) throws Exception{
        return _update(module,requestID,paramsCollection,connectionLinkName, null);
    }
    
    public Map _update(String module,Long requestID,TSCollection paramsCollection, String connectionLinkName, Boolean userAccess) throws Exception{
        return _update(module,requestID,getMapFromCollection(paramsCollection, 421, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory),connectionLinkName, userAccess);
    }
    
    public Map _update(String module,Long requestID,Map paramsList) throws DataAccessException, JSONException{
        return _update(module,requestID,paramsList,null);
    }
    
    public Map _update(String module,Long requestID,Map paramsList, String connectionLinkName) throws DataAccessException, JSONException{
        return _update(module,requestID,paramsList,connectionLinkName, null);
    } 
    
    /**
     * Same as _create, but with EDIT_REQUEST and the request id in the URL.
     */
    public Map _update(String module,Long requestID,Map paramsList, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException{
        String urlString = _getServiceUrl(requestID,null);
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("OPERATION_NAME" , "EDIT_REQUEST");
        paramsMap.put("INPUT_DATA" , getInputData((HashMap) paramsList));
        return _executeMethod(urlString,HttpMethod.POST,paramsMap, connectionLinkName);
    }
    
    public Map _replyrequest(Long requestID,TSCollection paramsCollection) throws Exception{
        return _replyrequest(requestID, paramsCollection, null);
    }
    
    public Map _replyrequest(Long requestID,TSCollection paramsCollection, String connectionLinkName) throws Exception{
        return _replyrequest(requestID,paramsCollection,connectionLinkName,null);
    }
    
    public Map _replyrequest(Long requestID,TSCollection paramsCollection, String connectionLinkName, Boolean userAccess) throws Exception{
        return _replyrequest(requestID,getMapFromCollection(paramsCollection, 422, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName, userAccess);
    }
    
    public Map _replyrequest(Long requestID,Map paramsList) throws DataAccessException, JSONException{
        return _replyrequest(requestID, paramsList,null);
    }
    
    public Map _replyrequest(Long requestID,Map paramsList, String connectionLinkName) throws DataAccessException, JSONException{
        return _replyrequest(requestID, paramsList, connectionLinkName, null);
    }

    /**
     * Same envelope with REPLY_REQUEST. Because no module is passed, the URL is
     * /request/{requestID} rather than a reply sub-path.
     */
    public Map _replyrequest(Long requestID,Map paramsList, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException{
        String urlString = _getServiceUrl(requestID,null);
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("OPERATION_NAME" , "REPLY_REQUEST");
        paramsMap.put("INPUT_DATA" , getInputData((HashMap) paramsList));
        return _executeMethod(urlString,HttpMethod.POST,paramsMap,connectionLinkName);
    }
    
    public Map _closerequest(Long reqID,TSCollection params) throws Exception{
        return _closerequest(reqID, params,null);
    }
    
    public Map _closerequest(Long reqID,TSCollection params, String connectionLinkName) throws Exception{
        return _closerequest(reqID,params,connectionLinkName,null);
    }
    
    public Map _closerequest(Long reqID,TSCollection params, String connectionLinkName, Boolean userAccess) throws Exception{
        return _closerequest(reqID, getMapFromCollection(params, 423, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName, userAccess);
    }
    
    public Map _closerequest(Long reqID) throws DataAccessException, JSONException{
        // The cast picks the Map overload over the TSCollection one.
        return _closerequest(reqID, (Map) null);
        }
    
    public Map _closerequest(Long reqID,Map params) throws DataAccessException, JSONException{
        return _closerequest(reqID, params, null);
    }
    
    public Map _closerequest(Long reqID,Map params, String connectionLinkName) throws DataAccessException, JSONException{
        return _closerequest(reqID, params, connectionLinkName, null);
    }
    
    /**
     * Sends CLOSE_REQUEST to /request/{reqID}.
     */
    public Map _closerequest(Long reqID,Map params, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException{
        String urlString = _getServiceUrl(reqID,null);
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("OPERATION_NAME" , "CLOSE_REQUEST");
        // INPUT_DATA is added only when params are given, so a bare close sends OPERATION_NAME
        // alone.
        if(params != null){
            paramsMap.put("INPUT_DATA" , getInputData((HashMap) params));
        }
        return _executeMethod(urlString,HttpMethod.POST,paramsMap,connectionLinkName);
    }
    
    public Map _associate(String module,Long requestID,TSCollection paramsCollection) throws Exception{
        return _associate(module,requestID,paramsCollection, null);
    }
    
    public Map _associate(String module,Long requestID,TSCollection paramsCollection, String connectionLinkName) throws Exception{
        return _associate(module,requestID,paramsCollection,connectionLinkName,null);
    }

    public Map _associate(String module,Long requestID,TSCollection paramsCollection, String connectionLinkName, Boolean userAccess) throws Exception{
        return _associate(module,requestID,getMapFromCollection(paramsCollection, 424, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory),connectionLinkName, userAccess);
    }

    public Map _associate(String module,Long requestID,Map paramsList) throws DataAccessException, JSONException{
        return _associate(module,requestID,paramsList,null);
    }

    public Map _associate(String module,Long requestID,Map paramsList, String connectionLinkName) throws DataAccessException, JSONException{
        return _associate(module,requestID,paramsList,connectionLinkName,null);
    }

    /**
     * Maps the module to an operation name: worklogs to ADD_WORKLOG, resolution to ADD_RESOLUTION,
     * notes to ADD_NOTE. Any other name is sent as given. Example: "Notes" and 4 POST ADD_NOTE to
     * .../request/4/notes.
     */
    public Map _associate(String module,Long requestID,Map paramsList, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException{
        // Built before module is reassigned below, so the path keeps the lowercased module name
        // and not the operation name.
        String urlString = _getServiceUrl(requestID,module.toLowerCase());
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        if(module.equalsIgnoreCase("worklogs")){
            module = "ADD_WORKLOG" ;
        }else if(module.equalsIgnoreCase("resolution")){
            module = "ADD_RESOLUTION";
        }else if(module.equalsIgnoreCase("notes")){
            module = "ADD_NOTE";
        }
        paramsMap.put("OPERATION_NAME" , module);
        paramsMap.put("INPUT_DATA" , getInputData((HashMap) paramsList));
        return _executeMethod(urlString,HttpMethod.POST,paramsMap,connectionLinkName);
    }
    
    /**
     * Flattens the older-style response. With an "operation" node it copies result.status. A
     * status of exactly "Success" with a Details node merges each Details entry into the map;
     * otherwise it copies result.message. Example:
     * {"operation":{"result":{"status":"Success"},"Details":{"k":"v"}}} gives {status:"Success",
     * k:"v"}.
     */
    private static HashMap _getResponseMap(String responseString) {
        HashMap map  = new HashMap<>();
        try {
            JSONObject jObject  = new JSONObject(responseString);
            // A response without "operation" gives an empty map, not a failure entry.
            if(jObject.has("operation")){ 
                JSONObject operationNode = jObject.getJSONObject("operation"); 
                JSONObject result = operationNode.getJSONObject("result");
                String status = (String) result.get("status");
                map.put("status",status);
                // The comparison is case-sensitive. A Success without Details falls to the else
                // branch and copies the message instead.
                if(status.equals("Success") && operationNode.has("Details")){ 
                    JSONObject details = operationNode.getJSONObject("Details"); 
                   HashMap detailsMap = (HashMap) FunctionsUtil.tomap(details.toString());
                    map.putAll(detailsMap);
                }else{
                    map.put("message",result.get("message"));
                }
            }            
        }catch(Exception ex){
            map.put("status","failure");
            map.put("message",responseString);
            out.log(Level.SEVERE,"Unable to convert JSON : : {0}",responseString);
        }
        return map;
    }    
}
