/*
 * Wraps a remote record API for a named app. Each operation builds a URL from the app's domain
 * URL, the versioned path and a module API name, turns script collections into maps or lists, and
 * serializes request bodies into a JSON envelope. Every request goes through getApiResponse
 * (getMergedFile alone calls the HTTP utility itself), which adds service-detail headers,
 * service-team headers and authorization before sending. Overloads fall through to one
 * implementation per operation, filling in page 1, 200 per page, and null options or connection
 * name. Single-record create and update calls also record the sent fields in a client-shared map,
 * keyed by action, lower-cased module and record id.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.FunctionsConfig;
import com.zoho.workengine.services.config.Service;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.IntegrationUtil;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.Conversion;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoSolution extends AbstractInternalService {

    /**
     * Receives severe-level logs for failed JSON building, failed bookkeeping and failed API
     * calls, plus one info line from getMergedFile.
     */
    private static Logger out = Logger.getLogger(ZohoSolution.class.getName());

    /**
     * Static, so every instance shares it, and each constructor overwrites it with the config
     * returned for the "Solution" service.
     */
    private static Service serviceDetails = null;

    /**
     * Caches the configured integration URL, which carries a "{domain}" placeholder. It stays null
     * until getDomainUrl finds no service-team URL. Once set, that method reuses it and skips the
     * service-team lookups.
     */
    private String url = null;
    private Long defaultMin = 1L;
    private Long defaultMax = 20L;
    /**
     * Page used by the overloads that leave out the page; the first page is 1.
     */
    private Long defaultPage = 1L;
    /**
     * Page size used by the overloads that leave out per-page; it is sent as the text "200".
     */
    private Long defaultPerPage = 200L;
    private String newFormat = "1";
    /**
     * Key in invokeConnector's variables whose value is a map from names to File objects. Those
     * files are sent as multipart parts instead of inside the JSON.
     */
    private String crmAPIFILES = "CRMAPIFILES";

    /**
     * Placed between the domain URL and the module name in every record URL. The org-variable and
     * connector calls leave it out. It is protected, so a subclass can point at another path.
     */
    protected String versionUrl = "/crm/v2/";
    
    private ClientInterface clientInterface;
    private Map<String,String> detailsMap;
    /**
     * The constructor replaces this with the client's own map, so writes made by
     * fillEachRecordDetails are seen through the client. The nesting is action, then lower-cased
     * module, then record id, then the field map that was sent.
     */
    private Map<String, HashMap<String, HashMap<String, Map>>> integrationActionDetails = new HashMap<>();
    private ConnectionInterface connectionMeta;
    /**
     * Only read in getJsonData. When non-null it must be JSON object text, which is placed under
     * "serviceDetails" in the request body.
     */
    private String serviceSpecificDetails;
    private DatatypeFactory datatypeFactory;
    /**
     * Header values from the client's service-team details. They are copied into every request
     * after the service headers, and if they contain Authorization no connection lookup is made.
     */
    protected Map<String, String> solutionServiceTeamHeaders;
    /**
     * Used by getAuthorizationHeader to check domains against a named connection and to build
     * either connection or internal authentication headers.
     */
    protected com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

    /**
     * Name used to look up the service-team URL and headers first, and passed as the service name
     * when asking for authentication headers.
     */
    private static final String SOLUTION_SERVICE_NAME = "Solution";

    /**
     * Accepts a webhook logger but does not keep it; all setup is done by the five-argument
     * constructor.
     */
    public ZohoSolution(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, com.zoho.deluge.logger.WebhookLogger webhookLogger) {
        this(clientInterface, detailsMap, datatypeFactory, connectionInterface, enabledProperties);
    }

    /**
     * Order matters here: the client must be stored before its integration action details and
     * service-team details are read. The connection meta comes from the service factory's shared
     * instance.
     */
    public ZohoSolution(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.integrationActionDetails = clientInterface.getIntegrationActionDetails();
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.datatypeFactory = datatypeFactory;
        String serviceName = "Solution";
        this.serviceDetails = FunctionsConfig.getService(serviceName);
        // getServiceTeamParams must return a non-null map, because isEmpty is called on it at
        // once.
        this.solutionServiceTeamHeaders = getServiceTeamParams("Solution", this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        // The "ZohoSolution" key is consulted only when the "Solution" key gives no headers, so
        // the first key wins whenever it has any.
        if (this.solutionServiceTeamHeaders.isEmpty()) {
            this.solutionServiceTeamHeaders = getServiceTeamParams("ZohoSolution", this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        }
        this.connectionInterface = connectionInterface;
    }

    /*Function to get the variable map and convert the data to JSON format and added to a data list
     * @param datamap, Map which contain key-value pair, key will be the fieldname and value will be the field value
     * @param optionalMap, Map which contain key-value pair, key will be the fieldname and value will be the field value
     * return type will be a string of JsonObject type
     * Calling this function will return output in standard CRM Json format
     * */
    protected String getJsonData(Object dataMap, Map<Object, Object> optionalMap) throws Exception {
        // Uses "data" as the record key and turns on both the serviceDetails and trigger defaults.
        // Create, update, upsert and the bulk calls build their bodies through this path.
        return getJsonData(dataMap, "data", optionalMap, true, true);
    }

    /**
     * Builds the body in layers. The optional map is the base. A trigger array is added unless the
     * caller set one. serviceDetails is added when asked for and available. Last, the data goes
     * under inputData. With dataMap {Last_Name: "A"}, optionalMap null and both flags true, the
     * result is an object holding "trigger": ["approval","blueprint"] and "data":
     * [{"Last_Name":"A"}]. A dataMap that is neither Map nor List adds no data key.
     */
    protected String getJsonData(Object dataMap, String inputData, Map<Object, Object> optionalMap, boolean serviceDetails, boolean trigger) throws Exception {
        JSONObject dataObj = new JSONObject();
        try {
            if (optionalMap != null) {
                dataObj = Conversion.convertMapToJSON(optionalMap);
            }
            // A caller-supplied "trigger" in the optional map is kept as given; the default is
            // used only when the key is absent.
            if (trigger && !dataObj.has("trigger")) {
                dataObj.put("trigger", new JSONArray("[\"approval\",\"blueprint\"]"));
            }
            if (serviceDetails && serviceSpecificDetails != null) {
                dataObj.put("serviceDetails", new JSONObject(serviceSpecificDetails));
            }
            if (dataMap instanceof Map) {
                JSONObject variables = Conversion.convertMapToJSON((Map) dataMap);
                // A single map is still sent as an array. Wrapping its JSON text in brackets and
                // parsing it again gives a one-element JSONArray.
                String variablesArr = "[" + variables.toString() + "]";
                dataObj.put(inputData, new JSONArray(variablesArr));
            } else if (dataMap instanceof List) {
                JSONArray dataList = Conversion.convertListToJSON((List) dataMap);
                dataObj.put(inputData, dataList);
            }
        } catch (Exception ex) {
            // Conversion errors are logged with their message, and the original exception is
            // rethrown, so callers see the real cause here. The public operations then replace it.
            if (ex != null) {
                out.log(java.util.logging.Level.SEVERE, "EXCEPTION FOR SOLUTION : : : getJsonData : : : {0}", ex.getMessage());
                throw ex;
            }
        }
        return dataObj.toString();
    }

    /**
     * Records what was sent for one record so it can be read back through the client's
     * action-details map. Missing action or module levels are created on demand. Any failure, such
     * as a response that is not a HashMap or a null module name, is only logged, so the calling
     * create or update still returns its response.
     */
    protected void fillEachRecordDetails(String action, String moduleName, Map fieldDetails, Object responseMap) {
        try {
            // The id is read from "Id" first, and a lower-case "id" key, when present, replaces
            // it. A response with neither key stores the fields under a null id.
            String responseID = (String) ((HashMap) responseMap).get("Id");
            if (((HashMap) responseMap).containsKey("id")) {
                responseID = (String) ((HashMap) responseMap).get("id");
            }
            if (integrationActionDetails.containsKey(action)) {
                // The module level is keyed by the lower-cased name, so "Leads" and "leads" share
                // one bucket. A repeated record id overwrites the earlier field map.
                if (integrationActionDetails.get(action).containsKey(moduleName.toLowerCase())) {
                    integrationActionDetails.get(action).get(moduleName.toLowerCase()).put(responseID, fieldDetails);
                } else {
                    HashMap eachModuleDetails = new HashMap();
                    eachModuleDetails.put(responseID, fieldDetails);
                    integrationActionDetails.get(action).put(moduleName.toLowerCase(), eachModuleDetails);
                }
            } else {
                HashMap eachModuleDetails = new HashMap();
                eachModuleDetails.put(responseID, fieldDetails);
                HashMap eachActionDetails = new HashMap();
                eachActionDetails.put(moduleName.toLowerCase(), eachModuleDetails);
                integrationActionDetails.put(action, eachActionDetails);
            }
        } catch (Exception e) {
            out.log(java.util.logging.Level.SEVERE, e.getMessage(), e);
        }
    }

    public Object getRecords(String appName, String moduleName, Long page, Long perPage, TSCollection optionalCollection) throws Exception {
        return getRecords(appName, moduleName, page, perPage, optionalCollection, null);
    }

    public Object getRecords(String appName, String moduleName, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // The optional collection is turned into a plain map with the application's date format
        // before the map-based overload runs. The numeric arguments are passed on as they are.
        return getRecords(appName, moduleName, page, perPage, getMapFromCollection(optionalCollection, 926, 4, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object getRecords(String appName, String moduleName) throws Exception {
        // Fills in the default page, and the next overload fills in the default page size, so a
        // bare call asks for page 1 with 200 per page.
        return getRecords(appName, moduleName, this.defaultPage);
    }

    public Object getRecords(String appName, String moduleName, Long page) throws Exception {
        return getRecords(appName, moduleName, page, this.defaultPerPage);
    }

    public Object getRecords(String appName, String moduleName, Long page, Long perPage) throws Exception {
        return getRecords(appName, moduleName, page, perPage, (Map) null);
    }

    public Object getRecords(String appName, String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
        return getRecords(appName, moduleName, page, perPage, optionalDataMap, null);
    }

    /**
     * Sends a GET to domain URL + version path + module API name, with page and per_page as text
     * parameters. Any failure, including a null page or perPage, is replaced by a new
     * IntegrationException that carries none of the original details.
     */
    public Object getRecords(String appName, String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName);
            Map<Object, Object> crmParams = new HashMap<>();
            crmParams.put("page", page.toString());
            crmParams.put("per_page", perPage.toString());
            if (optionalDataMap != null) {
                // Merged after the defaults, so an optional "page" or "per_page" entry overrides
                // the values passed in.
                crmParams.putAll(optionalDataMap);
            }
            // isCreateOrUpdate is false, so getApiResponse removes any "serviceDetails" key from
            // these parameters before sending. returnAsMap is false here.
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, false, null, false, null, connectionLinkName);
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long perPage, TSCollection optionalCollection) throws Exception {
        return searchRecords(appName, moduleName, criteria, page, perPage, optionalCollection, null);
    }

    public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // Same conversion as the record listing, but with its own numeric arguments to the
        // collection helper.
        return searchRecords(appName, moduleName, criteria, page, perPage, getMapFromCollection(optionalCollection, 927, 5, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object searchRecords(String appName, String moduleName, String criteria) throws Exception {
        return searchRecords(appName, moduleName, criteria, this.defaultPage);
    }

    public Object searchRecords(String appName, String moduleName, String criteria, Long page) throws Exception {
        return searchRecords(appName, moduleName, criteria, page, this.defaultPerPage);
    }

    public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long perPage) throws Exception {
        return searchRecords(appName, moduleName, criteria, page, perPage, (Map) null);
    }

    public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
        return searchRecords(appName, moduleName, criteria, page, perPage, optionalDataMap, null);
    }

    /**
     * Same as getRecords, but the URL ends in "/search" and the criteria string is sent as a
     * parameter. An optional "criteria", "page" or "per_page" entry overrides the arguments
     * because it is merged last.
     */
    public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName) + "/search";
            Map<Object, Object> crmParams = new HashMap<>();
            crmParams.put("criteria", criteria);
            crmParams.put("page", page.toString());
            crmParams.put("per_page", perPage.toString());
            if (optionalDataMap != null) {
                crmParams.putAll(optionalDataMap);
            }
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, false, null, false, null, connectionLinkName);
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object create(String appName, String moduleName, TSCollection dataCollection) throws Exception {
        return create(appName, moduleName, dataCollection, (Map) null);
    }

    public Object create(String appName, String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
        return create(appName, moduleName, dataCollection, optionalCollection, null);
    }

    public Object create(String appName, String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // The data collection becomes a map here. The optional collection stays a collection until
        // the map-and-collection overload converts it.
        return create(appName, moduleName, getMapFromCollection(dataCollection, 928, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName);
    }

    public Object create(String appName, String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
        return create(appName, moduleName, dataCollection, optionalDataMap, null);
    }

    public Object create(String appName, String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return create(appName, moduleName, getMapFromCollection(dataCollection, 928, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName);
    }

    public Object create(String appName, String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection) throws Exception {
        return create(appName, moduleName, dataMap, optionalCollection, null);
    }

    public Object create(String appName, String moduleName, Map<Object, Object> dataMap, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // Converts the optional collection with a different position argument than the data
        // collection gets, then reaches the all-map implementation.
        return create(appName, moduleName, dataMap, getMapFromCollection(optionalCollection, 928, 3, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object create(String appName, String moduleName, Map<Object, Object> dataMap) throws Exception {
        return create(appName, moduleName, dataMap, (Map) null);
    }

    public Object create(String appName, String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
        return create(appName, moduleName, dataMap, optionalDataMap, null);
    }

    /**
     * POSTs the envelope from getJsonData to the module URL and asks for the response as a map. It
     * then records the sent fields under "CREATE" and, if needed, uploads an attachment. Any
     * failure on this path, including a failed attachment upload, ends in a bare
     * IntegrationException even when the record was already created.
     */
    public Object create(String appName, String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName);
            String requestBody = getJsonData(dataMap, optionalDataMap);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, true, null, true, null, connectionLinkName);
            // Runs before the attachment step, so the field map, including any "Attachment" entry,
            // is recorded whether or not the upload works.
            this.fillEachRecordDetails("CREATE", moduleName, dataMap, responseString);
            // The "Attachment" value is taken as a stored file name. The upload is tried only when
            // the response has a non-null top-level "id" and its "data" entry is a map that holds
            // "id". That id is parsed as a long and passed to the by-name attachFile, which uses
            // no connection name.
            if (dataMap.containsKey("Attachment")) {
                if (((Map) responseString).get("id") != null) {
                    String fileName = (String) dataMap.get("Attachment");
                    Map<String, Object> respMap = (Map) responseString;
                    Map<String, Object> respId = (Map) respMap.get("data");
                    if (respId.containsKey("id")) {
                        String recordId = respId.get("id").toString();
                        Map<String, Object> resp = (Map) attachFile(appName, moduleName, Long.valueOf(Long.parseLong(recordId)), fileName);
                        // The status check ignores case. A failure status leaves the created
                        // record in place and rewrites the response's message and code from the
                        // attachment result. A missing status or message raises an exception and
                        // ends in IntegrationException.
                        if (!"success".equalsIgnoreCase(resp.get("status").toString())) {
                            ((Map) responseString).put("message", "Record Added but Attachment failed due to " + resp.get("message").toString());
                            ((Map) responseString).put("code", resp.get("code"));
                        }
                    }
                }
            }
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object updateRecord(String appName, String moduleName, Long id, TSCollection dataCollection) throws Exception {
        return updateRecord(appName, moduleName, id, dataCollection, (Map) null);
    }

    public Object updateRecord(String appName, String moduleName, Long id, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
        return updateRecord(appName, moduleName, id, dataCollection, optionalCollection, null);
    }

    public Object updateRecord(String appName, String moduleName, Long id, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // The data collection is converted to a map, and the optional collection is passed on to
        // the map-and-collection overload.
        return updateRecord(appName, moduleName, id, getMapFromCollection(dataCollection, 929, 3, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName);
    }

    public Object updateRecord(String appName, String moduleName, Long id, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
        return updateRecord(appName, moduleName, id, dataCollection, optionalDataMap, null);
    }

    public Object updateRecord(String appName, String moduleName, Long id, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return updateRecord(appName, moduleName, id, getMapFromCollection(dataCollection, 929, 3, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName);
    }

    public Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap, TSCollection optionalDataMap) throws Exception {
        return updateRecord(appName, moduleName, id, dataMap, optionalDataMap, null);
    }

    public Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap, TSCollection optionalDataMap, String connectionLinkName) throws Exception {
        // Converts the optional collection with the application date format before the all-map
        // implementation runs.
        return updateRecord(appName, moduleName, id, dataMap, getMapFromCollection(optionalDataMap, 929, 4, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap) throws Exception {
        return updateRecord(appName, moduleName, id, dataMap, (Map) null);
    }

    public Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
        return updateRecord(appName, moduleName, id, dataMap, optionalDataMap, null);
    }

    /**
     * PUTs the envelope to the module URL followed by "/" and the record id. A null id is joined
     * in as the text "null". On success the sent fields are recorded under "UPDATE" for the
     * lower-cased module.
     */
    public Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName) + '/' + id;
            String requestBody = getJsonData(dataMap, optionalDataMap);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.PUT, null, requestBody, true, null, true, null, connectionLinkName);
            this.fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id) throws Exception {
        // Defaults page and then page size through the chain, so a bare call asks for page 1 with
        // 200 per page.
        return getRelatedRecords(appName, moduleName, parentmodule, id, this.defaultPage);
    }

    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page) throws Exception {
        return getRelatedRecords(appName, moduleName, parentmodule, id, page, this.defaultPerPage);
    }

    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long perPage) throws Exception {
        return getRelatedRecords(appName, moduleName, parentmodule, id, page, perPage, (Map) null);
    }

    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long perPage, TSCollection optionalCollection) throws Exception {
        return getRelatedRecords(appName, moduleName, parentmodule, id, page, perPage, optionalCollection, null);
    }

    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return getRelatedRecords(appName, moduleName, parentmodule, id, page, perPage, getMapFromCollection(optionalCollection, 930, 6, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
        return getRelatedRecords(appName, moduleName, parentmodule, id, page, perPage, optionalDataMap, null);
    }

    /**
     * The parent's module name gives the first path segment and the child's the last. With id 42
     * the URL is domain + version path + parent API name + "/42/" + child API name. Optional
     * entries override page and per_page.
     */
    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(parentmodule) + '/' + id + '/' + getApiByModuleName(moduleName);
            Map<Object, Object> crmParams = new HashMap<>();
            crmParams.put("page", page.toString());
            crmParams.put("per_page", perPage.toString());
            if (optionalDataMap != null) {
                crmParams.putAll(optionalDataMap);
            }
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, false, null, false, null, connectionLinkName);
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object getRecordById(String appName, String moduleName, Long id, TSCollection optionalCollection) throws Exception {
        return getRecordById(appName, moduleName, id, optionalCollection, null);
    }

    public Object getRecordById(String appName, String moduleName, Long id, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // The optional collection becomes the query map for the single-record fetch.
        return getRecordById(appName, moduleName, id, getMapFromCollection(optionalCollection, 931, 3, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object getRecordById(String appName, String moduleName, Long id) throws Exception {
        return getRecordById(appName, moduleName, id, (Map) null);
    }

    public Object getRecordById(String appName, String moduleName, Long id, Map optionalMap) throws Exception {
        return getRecordById(appName, moduleName, id, optionalMap, null);
    }

    /**
     * GETs one record and asks for a map. The optional map is used directly as the query
     * parameters, so removing "serviceDetails" in getApiResponse changes the caller's map. When
     * the response is null, an error map with status "error" and a message is returned instead of
     * null.
     */
    public Object getRecordById(String appName, String moduleName, Long id, Map optionalMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName) + '/' + id;
            Map<Object, Object> crmParams = optionalMap != null ? (Map) optionalMap : null;
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, true, null, false, null, connectionLinkName);
            if (responseString == null) {
                responseString = new HashMap();
                ((Map) responseString).put("status", "error");
                ((Map) responseString).put("message", "the entity id given seems to be invalid");
            }
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    /**
     * Delegates with no connection name, so the internal authentication in getAuthorizationHeader
     * is used.
     */
    public Object attachFile(String appName, String moduleName, Long id, String fileName) throws Exception {
        return attachFile(appName, moduleName, id, fileName, null);
    }

    /**
     * Loads a stored file by name and uploads it as the multipart part "file" to the record's
     * "/Attachments" URL. The name is given a leading slash, so "a.txt" is looked up as "/a.txt"
     * under the detailsMap "adminscope" value. A null or empty name, or a lookup that returns
     * nothing, ends in IntegrationException.
     */
    public Object attachFile(String appName, String moduleName, Long id, String fileName, String connectionLinkName) throws Exception {
        Object response = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName) + '/' + id + "/Attachments";
            Map fileDet = null;
            if (fileName != null && !"".equals(fileName)) {
                String adminscope = detailsMap.get("adminscope");
                fileName = "/" + fileName;
                fileDet = connectionMeta.getFileContent(fileName, adminscope);
                if (fileDet != null) {
                    // The file entry is expected to hold the raw bytes under "filecontent", with
                    // its name under "filename"; both are used to build the uploaded File.
                    byte[] bytes = (byte[]) fileDet.get("filecontent");
                    InputStream ipStream = new ByteArrayInputStream(bytes);
                    File file = new File((String) fileDet.get("filename"), ipStream);
                    file.setName((String) fileDet.get("filename"));
                    Map<String,File> multipartMap = new HashMap<>();
                    multipartMap.put("file",file);
                    response = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, null, true, null, false, multipartMap, connectionLinkName);
                }
            }
            // Checked after the upload attempt. A missing or empty lookup result triggers the
            // throw, while a found file returns the upload response.
            if (fileDet == null || fileDet.size() == 0) {
                // This is raised inside the try, so the catch below replaces it with
                // IntegrationException and callers never receive it.
                throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
            }
            return response;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object attachFile(String appName, String moduleName, Long id, File file) throws WorkFlowExecException, IntegrationException {
        return attachFile(appName, moduleName, id, file, null);
    }

    /**
     * Uploads a File the caller already holds, with no lookup and no check of its contents, under
     * the same "file" part and Attachments URL as the by-name overload.
     */
    public Object attachFile(String appName, String moduleName, Long id, File file, String connectionLinkName) throws WorkFlowExecException, IntegrationException {
        Object response = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName) + '/' + id + "/Attachments";
            Map<String,File> multipartMap = new HashMap<>();
            multipartMap.put("file",file);
            response = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, null, true, null, false, multipartMap, connectionLinkName);
            return response;
        } catch (Exception e) {
            throw new IntegrationException();
        }
    }

    public Object bulkCreate(String appName, String moduleName, TSCollection dataCollection) throws Exception {
        return bulkCreate(appName, moduleName, dataCollection, (Map) null);
    }

    public Object bulkCreate(String appName, String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
        return bulkCreate(appName, moduleName, dataCollection, optionalCollection, null);
    }

    public Object bulkCreate(String appName, String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // The data collection is converted to a list rather than a map, so the body carries one
        // JSON element per entry.
        return bulkCreate(appName, moduleName, getListFromCollection(dataCollection, 933, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName);
    }

    public Object bulkCreate(String appName, String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
        return bulkCreate(appName, moduleName, dataCollection, optionalDataMap, null);
    }

    public Object bulkCreate(String appName, String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return bulkCreate(appName, moduleName, getListFromCollection(dataCollection, 933, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName);
    }

    public Object bulkCreate(String appName, String moduleName, List dataList, TSCollection optionalCollection) throws Exception {
        return bulkCreate(appName, moduleName, dataList, optionalCollection, null);
    }

    public Object bulkCreate(String appName, String moduleName, List dataList, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // Only the optional collection is converted here, into a map, before the list-and-map
        // implementation runs.
        return bulkCreate(appName, moduleName, dataList, getMapFromCollection(optionalCollection, 933, 3, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object bulkCreate(String appName, String moduleName, List dataList) throws Exception {
        return bulkCreate(appName, moduleName, dataList, (Map) null);
    }

    public Object bulkCreate(String appName, String moduleName, List dataList, Map<Object, Object> optionalDataMap) throws Exception {
        return bulkCreate(appName, moduleName, dataList, optionalDataMap, null);
    }

    /**
     * POSTs the list under "data" with the default trigger and serviceDetails. The response is not
     * asked for as a map, and unlike the single create nothing is recorded in the action-details
     * map.
     */
    public Object bulkCreate(String appName, String moduleName, List dataList, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName);
            String requestBody = getJsonData(dataList, optionalDataMap);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, false, null, true, null, connectionLinkName);
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object bulkUpdate(String appName, String moduleName, TSCollection dataCollection) throws Exception {
        return bulkUpdate(appName, moduleName, dataCollection, (Map) null);
    }

    public Object bulkUpdate(String appName, String moduleName, TSCollection dataCollection, TSCollection optionalCollection) throws Exception {
        return bulkUpdate(appName, moduleName, dataCollection, optionalCollection, null);
    }

    public Object bulkUpdate(String appName, String moduleName, TSCollection dataCollection, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        // As in bulkCreate, the data collection becomes a list of records, and the optional
        // collection is left for the next overload.
        return bulkUpdate(appName, moduleName, getListFromCollection(dataCollection, 934, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName);
    }

    public Object bulkUpdate(String appName, String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap) throws Exception {
        return bulkUpdate(appName, moduleName, dataCollection, optionalDataMap, null);
    }

    public Object bulkUpdate(String appName, String moduleName, TSCollection dataCollection, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
        return bulkUpdate(appName, moduleName, getListFromCollection(dataCollection, 934, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName);
    }

    public Object bulkUpdate(String appName, String moduleName, List dataList, TSCollection optionalCollection) throws Exception {
        return bulkUpdate(appName, moduleName, dataList, optionalCollection, null);
    }

    public Object bulkUpdate(String appName, String moduleName, List dataList, TSCollection optionalCollection, String connectionLinkName) throws Exception {
        return bulkUpdate(appName, moduleName, dataList, getMapFromCollection(optionalCollection, 934, 3, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object bulkUpdate(String appName, String moduleName, List dataList) throws Exception {
        return bulkUpdate(appName, moduleName, dataList, (Map) null);
    }

    public Object bulkUpdate(String appName, String moduleName, List dataList, Map<Object, Object> optionalDataMap) throws Exception {
        return bulkUpdate(appName, moduleName, dataList, optionalDataMap, null);
    }

    /**
     * PUTs the list envelope to the module URL with no record id in the path. The response is not
     * asked for as a map, and no action details are recorded.
     */
    public Object bulkUpdate(String appName, String moduleName, List dataList, Map<Object, Object> optionalDataMap, String connctionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName);
            String requestBody = getJsonData(dataList, optionalDataMap);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.PUT, null, requestBody, false, null, true, null, connctionLinkName);
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object updateRelatedRecord(String appName, String moduleName, Long id, String parentModuleName, Long parentRecordId, TSCollection dataColletion) throws Exception {
        return updateRelatedRecord(appName, moduleName, id, parentModuleName, parentRecordId, dataColletion, null);
    }

    public Object updateRelatedRecord(String appName, String moduleName, Long id, String parentModuleName, Long parentRecordId, TSCollection dataColletion, String connectionLinkName) throws Exception {
        // Converts the data collection to a map; this operation takes no optional map.
        return updateRelatedRecord(appName, moduleName, id, parentModuleName, parentRecordId, getMapFromCollection(dataColletion, 935, 5, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object updateRelatedRecord(String appName, String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap) throws Exception {
        return updateRelatedRecord(appName, moduleName, id, parentModuleName, parentRecordId, dataMap, null);
    }

    /**
     * PUTs to parent API name / parent id / child API name / child id. The body is built with
     * serviceDetails turned off but trigger on, and with no optional map. The sent fields are
     * recorded under "UPDATE" for the child module.
     */
    public Object updateRelatedRecord(String appName, String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            final String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(parentModuleName) + '/' + parentRecordId + '/' + getApiByModuleName(moduleName) + '/' +
                    +id;
            String requestBody = getJsonData(dataMap, "data", null, false, true);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.PUT, null, requestBody, true, null, true, null, connectionLinkName);
            this.fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object upsertRecord(String appName,String moduleName,TSCollection dataCollection) throws Exception {
        return upsertRecord(appName, moduleName, dataCollection, (Map) null);
    }

    public Object upsertRecord(String appName,String moduleName,TSCollection dataCollection,TSCollection optionalCollection) throws Exception {
        return upsertRecord(appName, moduleName, dataCollection, optionalCollection, null);
    }

    public Object upsertRecord(String appName,String moduleName,TSCollection dataCollection,TSCollection optionalCollection,String connectionLinkName) throws Exception {
        // The data collection becomes a map, and the optional collection is converted one step
        // later.
        return upsertRecord(appName, moduleName, getMapFromCollection(dataCollection, 936, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalCollection, connectionLinkName);
    }

    public Object upsertRecord(String appName,String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap) throws Exception {
        return upsertRecord(appName, moduleName, dataCollection, optionalDataMap, null);
    }

    public Object upsertRecord(String appName,String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception {
        return upsertRecord(appName, moduleName, getMapFromCollection(dataCollection, 936, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), optionalDataMap, connectionLinkName);
    }

    public Object upsertRecord(String appName,String moduleName,Map<Object,Object> dataMap,TSCollection optionalCollection) throws Exception {
        return upsertRecord(appName, moduleName, dataMap, optionalCollection, null);
    }

    public Object upsertRecord(String appName,String moduleName,Map<Object,Object> dataMap,TSCollection optionalCollection,String connectionLinkName) throws Exception {
        return upsertRecord(appName, moduleName, dataMap, getMapFromCollection(optionalCollection, 936, 3, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object upsertRecord(String appName,String moduleName,Map<Object,Object> dataMap) throws Exception {
        return upsertRecord(appName, moduleName, dataMap, (Map) null);
    }

    public Object upsertRecord(String appName,String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap) throws Exception {
        return upsertRecord(appName, moduleName, dataMap, optionalDataMap, null);
    }

    /**
     * POSTs the standard envelope to the module URL ending in "/upsert" and asks for a map. No
     * action details are recorded for upserts.
     */
    public Object upsertRecord(String appName,String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + getApiByModuleName(moduleName) + "/upsert";
            String requestBody = getJsonData(dataMap, optionalDataMap);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, true, null, true, null, connectionLinkName);
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object convertLead(String appName,Long id,TSCollection dataCollection) throws Exception {
        return convertLead(appName, id, dataCollection, null);
    }

    public Object convertLead(String appName,Long id,TSCollection dataCollection,String connectionLinkName) throws Exception {
        return convertLead(appName, id, getMapFromCollection(dataCollection, 937, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object convertLead(String appName,Long id) throws Exception {
        // Sends an empty map, so the body is the default trigger plus "data" holding one empty
        // object: [{}].
        return convertLead(appName, id, new HashMap());
    }

    public Object convertLead(String appName,Long id,Map<Object,Object> dataMap) throws Exception {
        return convertLead(appName, id, dataMap, null);
    }

    /**
     * The path is fixed to the "Leads/" segment and is not resolved through getApiByModuleName.
     * The body has the trigger but no serviceDetails or optional map. The response is asked for as
     * a map.
     */
    public Object convertLead(String appName,Long id,Map<Object,Object> dataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = getDomainUrl(appName) + versionUrl + "Leads/" + id + "/actions/convert";
            String requestBody = getJsonData(dataMap, "data", null, false, true);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, true, null, false, null, connectionLinkName);
            return responseString;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object mailMerge(String appName,String module,TSCollection dataCollection) throws Exception {
        return mailMerge(appName, module, dataCollection, null);
    }

    public Object mailMerge(String appName,String module,TSCollection dataCollection,String connectionLinkName) throws Exception {
        return mailMerge(appName, module, getMapFromCollection(dataCollection, 938, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName);
    }

    public Object mailMerge(String appName,String module,Map dataMap) throws Exception {
        return mailMerge(appName, module, dataMap, null);
    }

    /**
     * The module name goes into the path as given, not through getApiByModuleName. The mail-merge
     * type is put straight into the URL query, while the parameter map stays empty. The body has
     * neither trigger nor serviceDetails.
     */
    public Object mailMerge(String appName,String module,Map dataMap,String connectionLinkName) throws Exception {
        try {
            String urlString = this.getDomainUrl(appName) + versionUrl + module + "/actions/send_mail";
            urlString += "?type=mailmerge";
            Map<String, String> crmParams = new HashMap<>();
            String reqBody = this.getJsonData(dataMap, "data", null, false, false);
            return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, crmParams, reqBody, true, null, false, null, connectionLinkName);
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object getTemplates(String appName,String moduleName) throws Exception {
        return getTemplates(appName, moduleName, null);
    }

    /**
     * GETs the templates settings path with type "mailmerge" and the module name as parameters.
     * The module is sent as given, not mapped to an API name.
     */
    public Object getTemplates(String appName,String moduleName,String connectionLinkName) throws Exception {
        try {
            String urlString = getDomainUrl(appName) + versionUrl + "settings/templates";
            Map<String, String> crmParams = new HashMap<>();
            crmParams.put("type", "mailmerge");
            crmParams.put("module", moduleName);
            return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, false, null, false, null, connectionLinkName);
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }

    public Object getMergedFile(String appName,String module,Long recordId,Long templateId) throws Exception {
        return getMergedFile(appName, module, recordId, templateId, null);
    }

    /**
     * Builds its own headers and calls the HTTP utility directly, with the client's download-size
     * limit, instead of going through getApiResponse. The URL and parameters are built before the
     * try, so an invalid app name or a null recordId or templateId propagates unwrapped. Failures
     * inside the try become IntegrationException.
     */
    public Object getMergedFile(String appName,String module,Long recordId,Long templateId,String connectionLinkName) throws Exception {
        String urlString = this.getDomainUrl(appName) + versionUrl + module + '/' + recordId.toString() + "/actions/print_preview";
        out.log(Level.INFO, "---------ZOHOSOLUTION-----getMergedFile------MURLSTRING--------{0}", urlString);
        Map<String, String> crmParams = new HashMap<>();
        crmParams.put("type", "mailmerge");
        crmParams.put("template_id", templateId.toString());
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("X-ZOHO-SERVICE", "dre/custom_function");
            JSONObject functionAndServiceNameJSON = new JSONObject();
            functionAndServiceNameJSON.put("service", detailsMap.get("CURRENT_PRODUCTNAME"));
            functionAndServiceNameJSON.put("function_name", detailsMap.get("functionName"));
            headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
            // Service-team headers are added after the service headers, so they override them, and
            // an Authorization among them skips the connection lookup below.
            headers.putAll(this.solutionServiceTeamHeaders);
            if (!headers.containsKey("Authorization")) {
                headers.putAll(getAuthorizationHeader(urlString,connectionLinkName,appName));
            }
            return BuiltInUtil.invokeUrl(urlString, "GET", headers, crmParams, null, true, null,
                    null, null, this.clientInterface.getIntegDownloadSize(), false);
        } catch (Exception e) {
            throw new IntegrationException();
        }
    }

    /**
     * Uses the domain URL without the versioned path and POSTs the variable name as a parameter.
     * Passing no connection name means internal authentication is always used.
     */
    public Object getOrgVariable(String appName, String orgVariable) throws Exception {
        try {
            String urlString = getDomainUrl(appName) + "/market/api/getOrgVariable.do";
            Map<String, String> params = new HashMap<>();
            params.put("orgVariable", orgVariable);
            return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, params, null, false, null, false, null, null);
        } catch (Exception e) {
            throw new IntegrationException();
        }
    }

    public Object invokeConnector(String appName, String nameSpace, TSCollection variables) throws Exception {
        // Defaults to a call without login-user context.
        return this.invokeConnector(appName, nameSpace, variables, false);
    }

    public Object invokeConnector(String appName, String nameSpace, TSCollection variables, Boolean isLoginUser) throws Exception {
        // Converts the variables collection to a map with the application date format before the
        // map-based implementation runs.
        return this.invokeConnector(appName, nameSpace, getMapFromCollection(variables, 991, 2, this.clientInterface.getApplicationDateFormat(), datatypeFactory), isLoginUser);
    }

    public Object invokeConnector(String appName, String nameSpace, Map<Object,Object> variables) throws Exception {
        return this.invokeConnector(appName, nameSpace, variables, false);
    }

    /**
     * The namespace is URL-encoded as UTF-8. A non-empty crmuserid from the client's extra details
     * and the logincontext flag are appended to the query. A null isLoginUser fails on unboxing
     * and ends in IntegrationException. Requests are sent either as multipart, when files are
     * present, or as a JSON body.
     */
    public Object invokeConnector(String appName, String nameSpace, Map<Object,Object> variables, Boolean isLoginUser) throws Exception {
        try {
            String urlString = getDomainUrl(appName) + "/market/api/connectorAPI/execute.do?nameSpace=" + URLEncoder.encode(nameSpace, "UTF-8");
            String crmuserid = (String) this.clientInterface.getIntegrationExtraDetails().get("key-crmuserid");
            if (crmuserid != null && !"".equals(crmuserid)) {
                urlString += "&crmuserid=" + crmuserid;
            }
            if (isLoginUser) {
                urlString += "&logincontext=true";
            }
            // Each file becomes its own part: the first goes under "content", then the counter is
            // appended to the running name. Three files land under "content", "content1" and
            // "content12". For each file, its File name is stored in the caller's variables,
            // mapped to the key it had in the files map, and the files entry is then removed. So
            // the caller's map is changed.
            if (variables.containsKey(this.crmAPIFILES)) {
                Map multiPartMap=new HashMap<>();
                Map filesMap = (Map) variables.get(this.crmAPIFILES);
                int i = 1;
                String multipartFieldName = "content";
                Iterator iter = filesMap.keySet().iterator();
                while (iter.hasNext()) {
                    String crmapiFileName = iter.next().toString();
                    File file= (File) filesMap.get(crmapiFileName);
                    multiPartMap.put(multipartFieldName,file);
                    variables.put(file.getName(), crmapiFileName);
                    multipartFieldName += i++;
                }
                variables.remove(this.crmAPIFILES);
                // The remaining variables go as JSON text in the "VARIABLES" part, alongside the
                // file parts, with no request body.
                multiPartMap.put("VARIABLES",com.zoho.workengine.services.integration.Conversion.convertMapToJSON(variables).toString());
                return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, null, false, null, false, multiPartMap, null);

            }
            // Without files, the body is a JSON object whose only key, "VARIABLES", holds the
            // converted variable map.
            JSONObject variablesJSON = new JSONObject();
            variablesJSON.put("VARIABLES", com.zoho.workengine.services.integration.Conversion.convertMapToJSON(variables));
            String requestBody = variablesJSON.toString();
            return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, false, null, false, null, null);
        } catch (Exception e) {
            throw new IntegrationException();
        }
    }

    /**
     * Looks up the mapped API name using the lower-cased module name. When there is no mapping,
     * the name is returned exactly as given, case included. A null module name throws, and the
     * catch rethrows the exception unchanged.
     */
    public String getApiByModuleName(String moduleName) {
        try {
            String modApiName = IntegrationUtil.getCRMModuleName(moduleName.toLowerCase());
            if (modApiName == null) {
                return moduleName;
            } else {
                return modApiName;
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns the authorization headers for one request. Without a connection name it asks for
     * internal authentication with a label built from the app name. In both branches the map then
     * goes to setSignedRemoteIP with the client before it is returned.
     */
    protected Map<String, String> getAuthorizationHeader(String urlString, String connectionLinkName, String appName) throws Exception {
        Map<String,String> headerMap=new HashMap<>();
        // With a connection name, the URL must first pass the connection's domain check, or an
        // IntegrationException naming the connection is thrown. Other errors are logged and
        // rethrown.
        if(connectionLinkName != null) {
            try {
                if(!connectionInterface.isValidDomainUrl(urlString,connectionLinkName)){
                    throw new IntegrationException(101,connectionLinkName);
                }
                // Only the "headerMap" entry of the authentication result is used, and its values
                // are taken as strings.
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, SOLUTION_SERVICE_NAME);
                headerMap.putAll((Map<String, String>) authMap.get("headerMap"));
            } catch (ExecutionException ex) {
                throw ex;
            } catch (IntegrationException e) {
                throw e;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, " ZohoSolution ------ unknown exception while connectining--------");
                throw e;
            }
        } else{
            // The internal branch makes no domain check; the label it passes combines a fixed
            // prefix with the app name.
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap(SOLUTION_SERVICE_NAME,"internal--zohosolution--"+appName));
        }
        setSignedRemoteIP(clientInterface, headerMap);
        return headerMap;
    }

    /**
     * A service-team URL under "Solution", or failing that under "ZohoSolution", is returned as it
     * is. That path skips the "{domain}" substitution and the app-name check, and it is never
     * cached, so the lookups run again on every call. Otherwise the configured URL is cached, and
     * the app name replaces "{domain}". With the template "{domain}-host" and app "sales", the
     * result is "sales-host".
     */
    public String getDomainUrl(String appName) {
        if (this.url == null) {
            if(getServiceTeamUrl(SOLUTION_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails()) != null) {
                return getServiceTeamUrl(SOLUTION_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails());
            } else if(getServiceTeamUrl("ZohoSolution", this.clientInterface.getServiceTeamIntegrationDetails()) != null) {
                return getServiceTeamUrl("ZohoSolution", this.clientInterface.getServiceTeamIntegrationDetails());
            }
            this.url =  connectionMeta.getIntegrationUrl("integrationSolutionUrl");
        }
        // Rejects any app name containing a slash, backslash, question mark, hash, at sign or
        // colon before it is put into the host part. A null app name throws a NullPointerException
        // here.
        if (appName.matches(".*[/\\\\?#@:].*")) {
            throw new IllegalArgumentException("Invalid app name");
        }
        return this.url.replace("{domain}", appName);
    }

    /**
     * Runs every API call except getMergedFile. Calls that are not create or update remove
     * "serviceDetails" from the caller's parameter map. The service headers come from the
     * detailsMap product and function names. Service-team headers are applied next and may replace
     * them. Authorization is fetched only if still missing. Any error is logged and rethrown
     * unchanged, and the public caller replaces it.
     */
    public Object getApiResponse(String appName,String urlString,DoHttpRequest.HttpMethod method, Map params,String reqBody,Boolean returnAsMap,String extensionFeature,Boolean isCreateOrUpdate,Map multiPart,String connectionLinkName) throws Exception{
        try {
            Map<String, String> headers = new HashMap<>();
            if(!isCreateOrUpdate && params != null && params.containsKey("serviceDetails")) {
                params.remove("serviceDetails");
            }
            headers.put("X-ZOHO-SERVICE", "dre/custom_function");
            JSONObject functionAndServiceNameJSON = new JSONObject();
            functionAndServiceNameJSON.put("service", detailsMap.get("CURRENT_PRODUCTNAME"));
            functionAndServiceNameJSON.put("function_name", detailsMap.get("functionName"));
            headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
            // Applied after the two service headers and before the Authorization check, so a
            // team-supplied value wins over both the defaults and the connection lookup.
            headers.putAll(this.solutionServiceTeamHeaders);
            if (!headers.containsKey("Authorization")) {
                headers.putAll(getAuthorizationHeader(urlString,connectionLinkName,appName));
            }
            // The method, parameters, multipart map, body and return-as-map flag are passed on
            // unchanged to the shared request sender.
            return IntegrationRequest.sendSolutionRequest(urlString, method, headers, params, multiPart, returnAsMap, reqBody);
        } catch (Exception e){
            out.log(java.util.logging.Level.SEVERE, "ZohoSolution_Exception_Of_Api_Call", e);
            throw e;
        }

    }
}
