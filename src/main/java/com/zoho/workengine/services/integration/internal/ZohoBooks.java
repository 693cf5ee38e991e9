/*
 * Wraps the Books v3 REST API: each public operation builds a URL from a cached base address, the
 * fixed "/books/v3/" path and a lowercased module name, puts organization_id into the request
 * parameters (every operation except getOrganizations does this), and passes the request to
 * executeMethod. executeMethod picks the auth headers, adds the service-team headers, sends
 * through IntegrationRequest.sendRequestWithProxy and parses the response text into a Map.
 * Overloads taking TSCollection turn the collection into a plain Map or query string first, then
 * delegate. Most shorter overloads just fill the missing connectionLinkName or userAccess with
 * null. A null connectionLinkName means internal authentication.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoBooks extends AbstractInternalService {

    /**
     * Path segment placed between the base URL and the module name, so module "Contacts" becomes
     * base + "/books/v3/contacts".
     */
    private String api = "/books/v3/";

    public static final Logger LOGGER = Logger.getLogger(ZohoBooks.class.getName());
    private ClientInterface clientInterface;
    private Map<String,String> detailsMap;
    private Map extraIntegrationDetails = null;
    private Map<String,String> serviceTeamHeaders;
    /**
     * Base URL for the service. It is set from the service-team details in the constructor, and if
     * that gives null it is computed once by getServiceAPIUrl and then reused for the life of the
     * instance.
     */
    private String url = null;
    private DatatypeFactory datatypeFactory;
    private ConnectionInterface connectionInterface;
    private Map<String, Object> enabledProperties = new HashMap<String, Object>();
    private Long appId;
    private static Logger logger = Logger.getLogger(ZohoBooks.class.getName());
    private static final String BOOKS_SERVICE_NAME = "ZohoBooks";
    private static final String BOOKS_CONNECTION_NAME = "internal--zohobooks";
    
    /**
     * Delegates to the five-argument constructor; the webhook logger is not passed on.
     */
    public ZohoBooks(ClientInterface clientInterface, Map<String,String> detailsMap,DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, com.zoho.deluge.logger.WebhookLogger webhookLogger) {
        this(clientInterface, detailsMap, datatypeFactory, connectionInterface, enabledProperties);
    }

    public ZohoBooks(ClientInterface clientInterface, Map<String,String> detailsMap,DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties)
    {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // Extra integration details are read once here. executeMethod and getServiceAPIUrl later
        // query them, so clientInterface must return a non-null map.
        this.extraIntegrationDetails = clientInterface.getIntegrationExtraDetails();
        this.datatypeFactory = datatypeFactory;
		// Headers listed under "headers" in the service-team details for this service.
		// executeMethod adds them to every request after the auth headers.
		this.serviceTeamHeaders = getServiceTeamParams("ZohoBooks", this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        // A non-null service-team URL makes getServiceAPIUrl return it directly and skip the
        // domain lookup below.
        this.url = getServiceTeamUrl("ZohoBooks", clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connectionInterface;
    }

    private String getServiceAPIUrl(){
        if (url == null) {
            if (extraIntegrationDetails.containsKey("vcrmAppDomainName") && extraIntegrationDetails.get("vcrmAppDomainName") != null)
            {
                url = "https://"+extraIntegrationDetails.get("vcrmAppDomainName")+".books." + ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationVCRMUrl");
            }
            else    {
                url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationZohoAPIUrl");
            }
        }
        return url;
    }

    /**
     * Adds auth headers to headerMap and returns the URL to call, which the connection layer may
     * rewrite. A named connection must pass the domain check for urlString; otherwise
     * IntegrationException 101 carrying the link name is raised. Without a name, the internal
     * authentication map for this service and the "internal--zohobooks" connection supplies the
     * headers.
     */
    private String getAuthorization(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception{
        Map<String, Object> authMap;
        if (connectionLinkName != null){
            try{
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                // The returned map carries both the headers to add ("headerMap") and the possibly
                // changed target URL ("urlString"). Both are used, so callers must send to the
                // returned URL.
                authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, BOOKS_SERVICE_NAME);
                headerMap.putAll((Map) authMap.get("headerMap"));
                urlString = (String)authMap.get("urlString");
            }catch (ExecutionException ex) {
                throw ex;
            }catch (IntegrationException ex) {
                throw ex;
            }catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "ZohoBooks_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        }
        else{
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap(BOOKS_SERVICE_NAME, BOOKS_CONNECTION_NAME));
        }
        // Runs on both paths, after the auth headers are in place, so every request gets the
        // inherited signed remote-IP handling.
        setSignedRemoteIP(clientInterface, headerMap);
		return urlString;
    }

    /**
     * Sends one request and returns the response text parsed into a Map. Any exception is logged
     * and rethrown, so callers see the original failure. The start and end log lines give the
     * elapsed time in milliseconds.
     */
    public Map executeMethod(String url,DoHttpRequest.HttpMethod method,Map<Object,Object> params,String connectionLinkName) throws Exception
    {
        long startmilliseconds = System.currentTimeMillis();
        LOGGER.log(Level.SEVERE, " ZohoBooks ---- start of apicall--------:: {0}", new Object[]{System.currentTimeMillis()});
        Map<String,Object> retMap = new HashMap<String,Object>();
        try
        {
            Map<String,String> headerMap = new HashMap<String,String>();
            // A vcrmbooksauthtoken in the extra details is used as the Authorization header on its
            // own. In that case getAuthorization is skipped: connectionLinkName is ignored and
            // setSignedRemoteIP is not applied.
            if(extraIntegrationDetails.get("vcrmbooksauthtoken")!=null)
            {
                headerMap.put("Authorization", (String) extraIntegrationDetails.get("vcrmbooksauthtoken"));
            }
            else{
                // This assigns the method parameter url, which hides the field, so the cached base
                // URL stays unchanged while the request goes to the rewritten address.
                url = getAuthorization(url, headerMap, connectionLinkName);
            }
            // Added after the auth headers, so a service-team header with the same name replaces
            // the auth value.
            headerMap.putAll(serviceTeamHeaders);
            String responseString = IntegrationRequest.sendRequestWithProxy(url, method, params, headerMap, null);
            retMap = FunctionsUtil.tomap(responseString);
             LOGGER.log(Level.SEVERE, " ZohoBooks ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ZohoBooks_Exception_Of_Api_Call", e);
            throw e;
        }
        return retMap;
    }

    public Map getRecords(String module,String orgID) throws Exception {
        return getRecords(module,orgID,"");
    }
    public Map getRecords(String module,String orgID,String search) throws Exception {
        return getRecords(module,orgID,search,null);
    }
    public Map getRecords(String module,String orgID,String search,String connectionLinkName) throws Exception
    {
        // search must not be null. An empty string adds no query string, and "status=paid" on
        // module "Invoices" gives base + "/books/v3/invoices?status=paid".
        String urlString = getServiceAPIUrl()+api+module.toLowerCase();
        if(!(search.equals(""))) {
            urlString += "?"+search;
        }
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("organization_id", orgID);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
    }
    


    public Map getRecords(String module, String orgID, String search, String connectionLinkName, Boolean userAccess) throws Exception
    {
        return getRecords(module,orgID,search,connectionLinkName);        
    }

    public Map getRecords(String module,String orgID,TSCollection searchCollection) throws Exception {
        return getRecords(module,orgID,searchCollection,null);
    }
    public Map getRecords(String module,String orgID,TSCollection searchCollection,String connectionLinkName) throws Exception
    {
        // A list is converted by the inherited getTypeCastedArgumentValue into a String and used
        // as the query string. A null inner object means no query. Anything else is cast to
        // TSHashMap, which throws ClassCastException for other types.
        if(searchCollection.getObj() instanceof TSArrayList) {
            return getRecords(module,orgID,(String)getTypeCastedArgumentValue(searchCollection, 514, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory,103),connectionLinkName);
        }
        else if(searchCollection.getObj() == null) {
            return getRecords(module,orgID,new String(),connectionLinkName);
        }
        else {
            return getRecords(module,orgID,(TSHashMap)searchCollection.getObj(),connectionLinkName);
        }
    }

    public Map getRecords(String module,String orgID,Map<Object,Object> searchMap)throws Exception {
        return getRecords(module,orgID,searchMap,null);
    }

    /**
     * Search entries are added after organization_id, so a searchMap key "organization_id"
     * replaces orgID. A null searchMap sends only the organization.
     */
    public Map getRecords(String module,String orgID,Map<Object,Object> searchMap,String connectionLinkName)throws Exception{
        String urlString = getServiceAPIUrl()+api+module.toLowerCase();
        Map<Object, Object> params = new HashMap<Object,Object>();
        params.put("organization_id",orgID);
        if(searchMap!=null) {
            params.putAll(searchMap);
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
    }

    public Map getRecordsByID(String module,String orgID,String id) throws Exception {
        return getRecordsByID(module,orgID,id,null);
    }
    public Map getRecordsByID(String module,String orgID,String id,String connectionLinkName) throws Exception{
        return getRecordsByID(module,orgID,id,connectionLinkName,null);
    }

    public Map getRecordsByID(String module,String orgID,String id,String connectionLinkName,Boolean userAccess) throws Exception{
        // The record id becomes a path segment; module "Items" with id "42" gives base +
        // "/books/v3/items/42".
        String urlString = getServiceAPIUrl()+api+module.toLowerCase()+"/"+id;
        Map<Object, Object> params = new HashMap<Object,Object>();
        params.put("organization_id",orgID);
        Map<String,String> retMap = new HashMap<String,String>();
        retMap = executeMethod(urlString,DoHttpRequest.HttpMethod.GET,params,connectionLinkName);
        return retMap;
    }

    /**
     * Reads a sub-resource such as base + "/books/v3/invoices/42/" + extraURL. params must be
     * non-null, and the caller's map gains organization_id. No connection link is passed, so
     * internal authentication is always used.
     */
    public Map getMethods(String module,String orgID,String id,String extraURL,Map<Object,Object> params) throws Exception{
        String urlString = getServiceAPIUrl()+api+module.toLowerCase()+"/"+id+"/"+extraURL;
        params.put("organization_id",orgID);
        Map<String,String> retMap = new HashMap<String,String>();
        retMap = executeMethod(urlString,DoHttpRequest.HttpMethod.GET,params,null);
        return retMap;
    }

    public Map createRecord(String module,String orgID,TSCollection params) throws Exception {
        return createRecord(module,orgID,params,null);
    }
    public Map createRecord(String module,String orgID,TSCollection params,String connectionLinkName) throws Exception{
        return createRecord(module,orgID,params,connectionLinkName,null);
    }

    public Map createRecord(String module,String orgID,TSCollection params,String connectionLinkName,Boolean userAccess) throws Exception {
        // The collection is turned into a plain map by the inherited getMapFromCollection using
        // the application date format, and then posted like a map argument.
        return createRecord(module, orgID, (Map<String,String>) getMapFromCollection(params, 517, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName, userAccess);
    }

     public Map createRecord(String module, String orgID, Map<String, String> params) throws Exception
    {
        return createRecord(module, orgID, params, null);
    }

    public Map createRecord(String module, String orgID, Map<String, String> params, String connectionLinkName) throws Exception
    {
        return createRecord(module, orgID, params, connectionLinkName, null);
    }


    /**
     * POSTs a new record. The body goes as the JSONString parameter next to organization_id, and
     * the module name is matched case-insensitively for the invoice and estimate flags.
     */
    public Map createRecord(String module,String orgID,Map<String,String> params,String connectionLinkName,Boolean userAccess) throws Exception
    {
        String urlString = getServiceAPIUrl()+api+module.toLowerCase();
        Map<Object,Object> properties = new HashMap<Object,Object>();
        properties.put("organization_id",orgID);
        // For invoices and estimates, "send" and "ignore_auto_number_generation" are taken out of
        // the body and sent as separate parameters. Only a value whose text is "true" in any case
        // gives true; a missing key gives false. With {"customer_id":"1","send":"TRUE"} the
        // request has send=true, ignore_auto_number_generation=false and JSONString from
        // {"customer_id":"1"}. For other modules these keys stay in the JSON body.
        if(module.equalsIgnoreCase("invoices") || module.equalsIgnoreCase("estimates")) {
            Object sendParamCheck = params.get("send");
            Boolean send = false;
            if(sendParamCheck != null) {
                String sendParam =  String.valueOf(sendParamCheck);
                 send = Boolean.parseBoolean(sendParam);
            }
            Object autonumberParamCheck = params.get("ignore_auto_number_generation");
            Boolean ignore_auto_number_generation = false;
            if(autonumberParamCheck != null) {
                String autonumberParam =  String.valueOf(autonumberParamCheck);
                ignore_auto_number_generation = Boolean.parseBoolean(autonumberParam);
            }
            // These removals change the caller's params map, not a copy.
            params.remove("send");
            params.remove("ignore_auto_number_generation");
            properties.put("send",send);
            properties.put("ignore_auto_number_generation",ignore_auto_number_generation);
        }
        // params is copied into a new HashMap before serializing. Unlike updateRecord, no
        // application date format is given; the date/timezone-null factory is used.
        properties.put("JSONString",DataTypes.mapToString(new HashMap<>(params),null,null,null,DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
        Map<String,String> retMap = new HashMap<String,String>();
        retMap = executeMethod(urlString,DoHttpRequest.HttpMethod.POST,properties,connectionLinkName);
        return retMap;
    }

    /**
     * POSTs an action on one record at base + module + "/" + id + "/" + extraUrl with internal
     * authentication. A null params sends only organization_id and no JSONString.
     */
    public Map postRecord(String module,String orgID,String id,String extraUrl,Map<String,String> params) throws Exception{
        String urlString = getServiceAPIUrl()+api+module.toLowerCase()+"/"+id+"/"+extraUrl;
        Map<Object,Object> properties = new HashMap<Object,Object>();
        properties.put("organization_id",orgID);
        if(params!=null) {
            properties.put("JSONString",DataTypes.mapToString(new HashMap<>(params),null,null,null,DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
        }
        Map<String,String> retMap = new HashMap<String,String>();
        retMap = executeMethod(urlString,DoHttpRequest.HttpMethod.POST,properties,null);
        return retMap;
    }

    /**
     * Deletes by id with a DELETE that carries only organization_id, always through internal
     * authentication because the connection link is null.
     */
    public Map deleteRecord(String module,String orgID,String id) throws Exception{
        String urlString = getServiceAPIUrl()+api+module.toLowerCase()+"/"+id;
        Map<Object, Object> temp = new HashMap<Object,Object>();
        temp.put("organization_id",orgID);
        Map<String,String> retMap = new HashMap<String,String>();
        retMap = executeMethod(urlString,DoHttpRequest.HttpMethod.DELETE,temp,null);
        return retMap;
    }

    public Map updateRecord(String module,String orgID,String id,TSCollection params) throws Exception {
        return updateRecord(module,orgID,id,params,null);
    }

    public Map updateRecord(String module,String orgID,String id,TSCollection params,String connectionLinkName) throws Exception {
        return updateRecord(module,orgID,id,params,connectionLinkName,null);
    }

    public Map updateRecord(String module,String orgID,String id,TSCollection params,String connectionLinkName,Boolean userAccess) throws Exception {
        // The collection is converted with the application date format before the map overload
        // builds the PUT body.
        return updateRecord(module, orgID, id, (Map<String, String>) getMapFromCollection(params, 519, 3, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName, userAccess);
    }

    public Map updateRecord(String module, String orgID, String id, Map<String, String> params) throws Exception {
        return updateRecord(module, orgID, id, params, null);
    }

    public Map updateRecord(String module, String orgID, String id, Map<String, String> params, String connectionLinkName) throws Exception {
        return updateRecord(module, orgID, id, params, connectionLinkName, null);
    }

    /**
     * PUTs to base + module + "/" + id. A null params sends a request with only organization_id
     * and no JSONString body.
     */
    public Map updateRecord(String module,String orgID,String id,Map<String,String> params,String connectionLinkName,Boolean userAccess) throws Exception {
        String urlString = getServiceAPIUrl()+api+module.toLowerCase()+"/"+id;
        Map<Object,Object> properties = new HashMap<Object,Object>();
        properties.put("organization_id",orgID);
        if(params!=null) {
            // Dates in the body are formatted with the application date format.
            properties.put("JSONString",DataTypes.mapToString(new HashMap<>(params),this.clientInterface.getApplicationDateFormat(),null,null,new DatatypeFactoryImpl(this.clientInterface.getApplicationDateFormat(),null),true));
        }
        Map<String,String> retMap = new HashMap<String,String>();
        retMap =  executeMethod(urlString,DoHttpRequest.HttpMethod.PUT,properties,connectionLinkName);
        return retMap;
    }

    public Map getOrganizations() throws Exception{
        return getOrganizations(null);
    }

    /**
     * Lists organizations at base + "/books/v3/organizations". No organization_id is added, and
     * the params argument passed on is null rather than an empty map.
     */
    public Map getOrganizations(String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl()+api+"organizations";
        return this.executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, connectionLinkName);
    }

     public Map markStatus(String module,String orgId,String id,String status) throws Exception {
        return markStatus(module,orgId,id,status,null);
    }
    /**
     * The status is lowercased into the path: module "Invoices", id "42", status "Sent" POSTs to
     * base + "/books/v3/invoices/42/status/sent" with only organization_id as a parameter.
     */
    public Map markStatus(String module,String orgId,String id,String status,String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl()+api+module.toLowerCase()+"/"+id+"/status/"+status.toLowerCase();
        Map<Object,Object> params = new HashMap<Object,Object>();
        params.put("organization_id",orgId);
        return executeMethod(urlString,DoHttpRequest.HttpMethod.POST,params,connectionLinkName);
    }

    public Map getTemplates(String module, String orgId) throws Exception {
        return getTemplates(module,orgId,null);
    }

    /**
     * GETs base + module + "/templates", for example "/books/v3/invoices/templates", scoped by
     * organization_id.
     */
    public Map getTemplates(String module, String orgId, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/templates";
        Map<Object,Object> params = new HashMap<Object,Object>();
        params.put("organization_id",orgId);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params,connectionLinkName);
    }
}
