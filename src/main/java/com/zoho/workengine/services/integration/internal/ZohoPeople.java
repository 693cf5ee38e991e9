package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Integration service for the people forms API. Every insert, update and fetch builds its
 * parameters, then goes through executeMethod, which adds authentication and service-team headers,
 * sends the request and parses the JSON reply.
 */
public class ZohoPeople extends AbstractInternalService {


    /**
     * Logger variable used to print logs in run time.
     */
    public final static Logger LOGGER = Logger.getLogger(ZohoPeople.class.getName());
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private Long appId;
    private Map<String, String> serviceTeamHeaders;
    private String url = null;
    private DatatypeFactory datatypeFactory;
    private ConnectionInterface connectionInterface;
    private static final String PEOPLE_SERVICE_NAME="ZohoPeople";
    private static final String PEOPLE_CONNECTION_NAME="internal--zohopeople";
    private static final int PEOPLE_SCOPE_ID=25;
    private WebhookLogger webhookLogger;

    public ZohoPeople(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.serviceTeamHeaders = getServiceTeamParams(PEOPLE_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");        
        // May be null here. getServiceAPIUrl then reads "peopleUrl" from the connection meta on
        // first use.
        this.url=this.getServiceTeamUrl(PEOPLE_SERVICE_NAME,clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger){
        this.webhookLogger = webhookLogger;
    }
    
    /**
     * The first non-null URL is cached in the field and reused for every later call on this
     * instance.
     */
    private String getServiceAPIUrl() {  
        if(this.url==null) {
            this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("peopleUrl");
        }
        return this.url;
    }

    /**
     * Fills urlParams and headerMap in place and returns the URL to call, which a named connection
     * may rewrite. With no connection name, the internal default connection supplies the headers
     * and the URL is returned unchanged.
     */
    private String setAuthentication(String urlString,String connectionLinkName,  Map urlParams, Map<String, String> headerMap) throws Exception {

        // Load Service details if given
        Map<Object, Object> serviceObj = loadServiceDetails();
        if (serviceObj != null) {
            // These entries are merged into the request parameters of every call, named connection
            // or not.
            urlParams.putAll(serviceObj);
        }
        
        //If no connection name is given, get auth keys from the internal default connection
        if(connectionLinkName!=null)
        {
            try
            {
                // A URL outside the connection's allowed domain is rejected before any credentials
                // are looked up.
                if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName))
                {
                    throw new IntegrationException(101,connectionLinkName);
                }

                Map<String, Object> authMap=connectionInterface.getAuthenticationMap(urlString,null,connectionLinkName,null,true,true,PEOPLE_SERVICE_NAME,null,null,null,ConnectorStatementType.INTEGRATION_TASK);
                headerMap.putAll((Map)authMap.get("headerMap"));
                urlString = (String)authMap.get("urlString");
            }
            catch(ExecutionException ex)
            {
                // Execution and integration errors are rethrown as they are, so the caller sees
                // the original error. Only other exceptions are logged and filed here.
                throw ex;
            }
            catch(IntegrationException ex)
            {
                throw ex;
            }
            catch(Exception ex)
            {
               LOGGER.log(Level.SEVERE, " ZohoPeople_Unknown_Exception_While_Connecting",ex);
               ErrorConstants.fileError(1000,"",ex.toString(),-1);
            }
        }
        else
        {
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap(PEOPLE_SERVICE_NAME,PEOPLE_CONNECTION_NAME));
        
        }
        // The signed remote IP header is added on both the named-connection and internal paths.
        setSignedRemoteIP(clientInterface,headerMap);
        return urlString;
    }

    /** *
     * To load Service details value.
     */
    private Map<Object, Object> loadServiceDetails() {
        // Returns null unless DRE_SERVICE_DETAILS is present and its SERVICE_ID equals 42. The
        // SERVICE_ID key is removed so it is not sent with the other entries as request
        // parameters.
        Map<Object, Object> serviceObj = null;
        Map<String, String> integrationExeDetails = clientInterface.getIntegrationExtraDetails();
        if (integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && integrationExeDetails.get("DRE_SERVICE_DETAILS") != null) {
            Map<Object, Object> serviceDetailsMap = FunctionsUtil.tomap(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
            if (serviceDetailsMap.containsKey("SERVICE_ID") && (((Integer) serviceDetailsMap.get("SERVICE_ID")).intValue() == 42)) {
                serviceDetailsMap.remove("SERVICE_ID");
                serviceObj = serviceDetailsMap;
            }
        }
        return serviceObj;
    }

    /**
     * To create a record in the given module from a collection of values.
     * @param moduleName module to insert into
     * @param values TSCollection of values to add in the record
     * @return Map
     * @throws Exception.
     */
    public Map<String, Object> createRecord(String moduleName, TSCollection values) throws Exception {
        // The collection is turned into a map before delegating. duplicateCheck defaults to 2, and
        // a null connection name means internal default authentication.
        return createRecord(moduleName, getMapFromCollection(values, 651, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), new Long(2), null, null);
    }

    /**
     * To create a record in the given module using the specified connection.
     * @param moduleName module to insert into
     * @param values TSCollection of values to add in the record
     * @param connectionLnkName connection name
     * @return Map
     * @throws Exception.
     */
    public Map<String, Object> createRecord(String moduleName, TSCollection values, String connectionLnkName) throws Exception {
        return createRecord(moduleName, values, connectionLnkName, false);
    }

    /**
     * To create a record in the given module using the specified connection and user access.
     * @param moduleName module to insert into
     * @param values TSCollection of values to add in the record
     * @param connectionLinkName connection name
     * @param userAccess user access flag
     * @return Map
     * @throws Exception.
     */
    public Map<String, Object> createRecord(String moduleName, TSCollection values, String connectionLinkName, Boolean userAccess) throws Exception {
        return createRecord(moduleName, getMapFromCollection(values, 651, 1, clientInterface.getApplicationDateFormat(), datatypeFactory),new Long(2),connectionLinkName, userAccess);
    }
    
    public Map<String, Object> createRecord(String moduleName,Map<Object,Object> values) throws JSONException { 
            return createRecord(moduleName,values,new Long(2),null,null);
    }
    
    public Map<String, Object> createRecord(String moduleName,Map<Object,Object> values, String connectionLnkName) throws JSONException{
            return createRecord(moduleName,values,connectionLnkName,false);
    }
    
    public Map<String, Object> createRecord(String moduleName,Map<Object,Object> values, String connectionLnkName,Boolean userAccess) throws JSONException{
            return createRecord(moduleName,values,new Long(2),connectionLnkName,userAccess);
    }

    /**
     * To create a record in the given module from a map of values.
     * @param moduleName module to insert into
     * @param values map of values to add in the record
     * @return Map
     * @throws JSONException.
     */
    public Map<String,Object> createRecord(String moduleName,Map<Object,Object> values, Long duplicateCheck,String connectionLinkName,Boolean userAccess) throws JSONException{
           Map<Object,Object> urlParams = new HashMap<>();
            // The values are sent as JSON in the inputData parameter. The map must be a HashMap,
            // or the cast throws.
            urlParams.put("inputData", DataTypes.maptoJson((HashMap) values,null,null,null,datatypeFactory, true));
            String url = getServiceAPIUrl() + "/people/api/forms/json/{mod}/insertRecord";
            url = url.replace("{mod}", moduleName);
            try {
                // Any failure here, including a null reply from executeMethod, is logged, filed as
                // error 102 and returned as null.
                return getResultObject(executeMethod(url, DoHttpRequest.HttpMethod.POST ,urlParams,connectionLinkName),false);
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "ZOHOPEOPLE::createRecord", ex);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
                return null;
            }
    }
    /**
     * To update a record in the given module from a collection of values.
     * @param moduleName module of the record
     * @param values TSCollection of values, including the record id
     * @returns Map.
     * @throws Exception.
     */
    public Map<String,Object> updateRecord(String moduleName,TSCollection values) throws Exception{       
            return updateRecord(moduleName,values,null);
    }

    /**
     * To update a record in the given module using the specified connection.
     * @param moduleName module of the record
     * @param values TSCollection of values, including the record id
     * @param connectionLinkName connection name
     * @returns Map
     * @throws Exception.
     */
    public Map<String,Object> updateRecord (String moduleName,TSCollection values, String connectionLinkName) throws Exception{
            return updateRecord(moduleName,values,connectionLinkName,null);
    }

    /**
     * To update a record in the given module using the specified connection and user access.
     * @param moduleName module of the record
     * @param values TSCollection of values, including the record id
     * @param connectionLinkName connection name
     * @param userAccess user access flag
     * @returns Map
     * @throws Exception.
     */
    public Map<String,Object> updateRecord (String moduleName,TSCollection values, String connectionLinkName, Boolean userAccess) throws Exception{
            return updateRecord(moduleName,getMapFromCollection(values, 652, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
    }
    
    public Map<String,Object> updateRecord(String moduleName,Map<Object,Object> values){
           return updateRecord(moduleName,values,null);
    }
    
    public Map<String,Object> updateRecord (String moduleName,Map<Object,Object> values, String connectionLinkName){
           return updateRecord(moduleName,values,connectionLinkName,null);
    }

    /**
     * To update a record in the given module; the record id is taken from the "recordid" entry of the values.
     * @param moduleName module of the record
     * @param values map of values, including the record id
     * @param connectionLinkName connection name
     * @param userAccess user access flag
     * @returns Map.
     */
    public Map<String,Object> updateRecord (String moduleName,Map<Object,Object> values, String connectionLinkName, Boolean userAccess) {
        
        // The id is taken out of the caller's map before it is serialized, so it is sent only as
        // the recordId parameter. The passed map is changed. A missing key gives the string
        // "null".
        String recordId = String.valueOf(values.get("recordid"));
        values.remove("recordid");
        Map<Object,Object> urlParams = new HashMap<>();
        
        urlParams.put("inputData", DataTypes.maptoJson((HashMap) values,null,null,null,datatypeFactory, true));
        urlParams.put("recordId", recordId);
        String url = getServiceAPIUrl() + "/people/api/forms/json/{mod}/updateRecord";
        url = url.replace("{mod}", moduleName);
        try {
            return getResultObject(executeMethod(url, DoHttpRequest.HttpMethod.POST,urlParams,connectionLinkName),false);
            
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "ZOHOPEOPLE::updateRecord", ex);
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
            return null;
        }
    }

    public  List<Map> getRecords(String moduleName,Long fromInd,Long toInd, TSCollection searchCollection) {
        return getRecords(moduleName, fromInd, toInd, searchCollection, null);
    }

    /**
     * To get records with search criteria given as a collection, either a map or a list.
     * @param fromInd,toInd,searchCollection
     * @returns List.
     */
    public  List<Map> getRecords(String moduleName,Long fromInd,Long toInd, TSCollection searchCollection,String connectionLinkName) {
        // Map criteria go to the map overload. Any other collection content is cast to
        // TSArrayList.
        if(searchCollection.getObj() instanceof TSHashMap) {
            return getRecords(moduleName, fromInd, toInd, (TSHashMap) searchCollection.getObj(), connectionLinkName);
        }
        return getRecords(moduleName, fromInd, toInd, (TSArrayList) searchCollection.getObj(), connectionLinkName);
    }

    /**
     * To get records of the given module starting from the first record.
     * @returns List.
     */
    public List<Map> getRecords(String moduleName) {
        // Defaults to start index 1, which leads to a limit of 20.
        return getRecords(moduleName, new Long(1));
    }

    /**
     * To get records of the given module from the given index.
     * @param fromInd
     * @returns List
     */
    public  List<Map> getRecords(String moduleName,Long fromInd)
    {
        // Defaults to a limit of 20, so getRecords(m, 5L) asks for up to 20 records starting at 5.
        return getRecords(moduleName,fromInd,new Long(20));
    }

    /**
     * To get records of the given module with the given start index and limit.
     * @param fromInd,toInd
     * @returns List.
     */
    public  List<Map> getRecords(String moduleName,Long fromInd,Long toInd)
    {
        return getRecords(moduleName,fromInd,toInd,(Map)null);
    }

    /**
     * To get records of the given module with search criteria given as a map.
     * @param fromInd,toInd,searchMap
     * @returns List.
     */
    public  List<Map> getRecords(String moduleName,Long fromInd,Long toInd, Map searchMap){
        return getRecords(moduleName,fromInd,toInd,searchMap,null);
    }

    /**
     * To get records of the given module with search criteria given as a map, using the specified connection.
     * @param fromInd,toInd,searchMap,connectionLinkName
     * @returns List.
     */
    public  List<Map> getRecords(String moduleName,Long fromInd,Long toInd, Map searchMap,String connectionLinkName) {
        String searchCriteria = null;
        if(searchMap != null && !searchMap.isEmpty()) {
            // A null or empty map sends no search parameters. Otherwise the map's toString form is
            // sent as the criteria.
            searchCriteria = searchMap.toString();
        }
        return getRecords(moduleName,fromInd, toInd, searchCriteria, connectionLinkName,null);
    }

    public  List<Map> getRecords(String moduleName,Long fromInd,Long toInd, List searchList) {
        return getRecords(moduleName, fromInd, toInd, searchList,null);
    }

    public  List<Map> getRecords(String moduleName,Long fromInd,Long toInd, List searchList,String connectionLinkName) {
        String searchCriteria = null;
        if(searchList != null && !searchList.isEmpty()) {
            ListIterator listIterator = searchList.listIterator();
            // The list entries are joined with '|'. For example, [a, b, c] becomes "a|b|c". A null
            // or empty list sends no criteria.
            searchCriteria = listIterator.next().toString();
            while(listIterator.hasNext()) {
                searchCriteria = searchCriteria + "|" + listIterator.next().toString();
            }
        }
        return getRecords(moduleName,fromInd, toInd, searchCriteria, connectionLinkName,null);

    }

    /**
     * To get records of the given module with search criteria, using the specified connection.
     * @param fromInd,toInd,searchCriteria,connectionLinkName
     * @returns List.
     */
    public  List<Map> getRecords(String moduleName,Long fromInd,Long toInd, String searchCriteria,String connectionLinkName, Boolean userAcess) {
        Map<Object,Object> urlParams = new HashMap<>();
        String url = getServiceAPIUrl() + "/people/api/forms/{mod}/getRecords";
        url = url.replace("{mod}", moduleName);
        // Every fetch of this kind sends internal=true.
        urlParams.put("internal",true);
        urlParams.put("sIndex",fromInd);
        // toInd is sent as the page size, not as an end index. For example, 1 and 20 ask for 20
        // records starting at 1.
        urlParams.put("limit", toInd);
        if(searchCriteria != null) {
            urlParams.put("searchParams", searchCriteria);
        }
        try {
            JSONObject responseObject = (JSONObject) executeMethod(url, DoHttpRequest.HttpMethod.GET, urlParams, connectionLinkName);
            // The reply's "response" object decides the result. A "result" list is returned as is.
            // An "errors" object is wrapped in a one-element list, so callers always get a list.
            // If neither key is present, the method returns null.
            Map<String,Object> responseValue =(Map)(FunctionsUtil.tomap(responseObject.toString()).get("response"));
            if(responseValue.containsKey("result")) {
                return (List)responseValue.get("result");
            }
            else if(responseValue.containsKey("errors")) {
                List<Map> jsonArray = new ArrayList<>();
                jsonArray.add((Map)responseValue.get("errors"));
                return jsonArray;

            }
            return null;
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "ZOHOPEOPLE::getRecords", ex);
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
            return null;
        }
    }


    /**
     * To get a record of the given module by its record id.
     * @param recordId
     * @returns Map.
     */
    public  Map<String,Object> getRecordsByID(String moduleName, Long recordId) {
        return getRecordsByID(moduleName, recordId, null);
    }

    /**
     * To get a record of the given module by its record id, using the specified connection.
     * @param recordId
     * @returns Map.
     */
    public  Map<String,Object> getRecordsByID(String moduleName, Long recordId, String connectionLinkName) {
        return getRecordsByID(moduleName, recordId,connectionLinkName, null);
    }

    /**
     * To get a record of the given module by its record id, using the specified connection and user access.
     * @param recordId
     * @returns Map.
     */
    public  Map<String,Object> getRecordsByID(String moduleName, Long recordId, String connectionLinkName, Boolean userAccess) {
        Map<Object,Object> urlParams = new HashMap<>();
        String url = getServiceAPIUrl() + "/people/api/forms/{mod}/getDataByID";
        url = url.replace("{mod}", moduleName);
        urlParams.put("recordId", recordId);
        try {
            return getResultObject(executeMethod(url, DoHttpRequest.HttpMethod.GET,urlParams,connectionLinkName),true);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "ZOHOPEOPLE::getRecordsByID", ex);
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{ex.getMessage()}, -1);
            return null;
        }     
    } 
    
    /**
     * A status of "0" counts as success. For a fetch by id, the first element of the result list
     * is returned. Otherwise the result is wrapped under a "result" key. Any other status, or a
     * reply with no "response" object, returns the whole parsed reply, so callers get one of two
     * map shapes.
     */
    private static Map<String, Object> getResultObject(Object responseObject,boolean isGetRecordById) throws JSONException{
        Map<String, Object> responseMap = FunctionsUtil.tomap(responseObject.toString());
        Map<String, Object> responseValue = (Map)responseMap.get("response");
        if (responseValue != null && responseValue.get("status").toString().equals("0")) {
            if(isGetRecordById){
              return (Map)((List)responseValue.get("result")).get(0);
            }else{
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("result", responseValue.get("result"));
                return resultMap;
            }
        }
        else 
        {
            return responseMap;
        }
    }

    /**
     * *
     * To make HTTP Request call with given url and parameters.
     *
     */
    public Object executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap,String connectionLinkName) {
        // The reply is parsed with JSONTokener.nextValue, so the value may be an object, an array
        // or a plain value. ExecutionException propagates. Any other failure is logged and turns
        // into a null return.
        try {
            Map<String, String> headerMap = new HashMap<>();
            urlString = setAuthentication(urlString,connectionLinkName, paramsMap, headerMap);
            // Service-team headers are added after the authentication headers, so a service-team
            // header with the same name replaces the authentication one.
            headerMap.putAll(serviceTeamHeaders);
            String responseString =IntegrationRequest.sendRequest(urlString, method, paramsMap, headerMap, null, webhookLogger);
            return new JSONTokener(responseString).nextValue();
        }
        catch(ExecutionException ex){
            throw ex;
        }
        catch (Exception e) {
            // Execution failed, so log the exception and return null
            LOGGER.log(Level.SEVERE, "ZohoPeople_Exception_Of_Api_Call", e);
            return null;
        }
    }

    
}
