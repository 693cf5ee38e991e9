/*
 * Sends REST calls to the Zoho Inventory API and returns each JSON response parsed into a Map. The
 * URL is the service base URL plus "/inventory/v1/", the lowercased module name and, where needed,
 * a record id, status or query string. Each request goes through executeMethod, which uses
 * getAuthorization to get auth headers and possibly a rewritten URL. It then adds the service-team
 * headers, sends the request through IntegrationRequest, and parses the response with
 * FunctionsUtil.tomap. Shorter overloads fill connectionLinkName and userAccess with null, and the
 * TSCollection overloads turn the collection into a Map before calling the Map overloads.
 */
package com.zoho.workengine.services.integration.internal;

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
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoInventory extends AbstractInternalService {

    /**
     * The path segment inserted after the base URL and before the module name in every request
     * URL.
     */
    private String api = "/inventory/v1/";
    private Map<String, String> detailsMap;

    private ConnectionInterface connectionMeta;
    private ClientInterface clientInterface;

    private Map<String, String> serviceTeamHeaders;
    /**
     * Set in the constructor from the service-team integration details; getServiceAPIUrl falls
     * back to the connection meta when that lookup leaves it null.
     */
    private String url = null;
    private DatatypeFactory datatypeFactory;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private static Logger logger = Logger.getLogger(ZohoInventory.class.getName());
    private Map<String, Object> enabledProperties = new HashMap<>();
    private Long appId;
    private static final String INVENTORY_SERVICE_NAME = "ZohoInventory";
    private static final String INVENTORY_CONNECTION_NAME = "internal--zohoinventory";
    private static final int INVENTORY_SCOPE_ID = 23;

    private WebhookLogger webhookLogger;

    /**
     * creates new ZohoInventory class
     */

    public ZohoInventory(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // The header map is looked up once at construction and merged into every request in
        // executeMethod.
        this.serviceTeamHeaders = getServiceTeamParams(INVENTORY_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(INVENTORY_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.webhookLogger = webhookLogger;
    }
    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }


    /**
     * Used to get the service url
     */
    private String getServiceAPIUrl() {
        // The fallback URL is cached in the field, so the connection meta is queried at most once
        // per instance.
        if (this.url == null) {
            this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationZohoAPIUrl");
        }
        return this.url;
    }

    /**
     * With a connection link name, the URL is first checked against that connection's allowed
     * domain, and a mismatch throws IntegrationException code 101. The connection's auth map then
     * supplies the headers and the URL to use. Without a link name, internal auth headers for the
     * fixed service and connection names are used and the URL is unchanged. Either way,
     * setSignedRemoteIP then adds to the same header map, and the possibly rewritten URL is
     * returned.
     */
    private String getAuthorization(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {
        if (connectionLinkName != null) {
            try {
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, ZohoInventory.INVENTORY_SERVICE_NAME, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
                headerMap.putAll((Map) authMap.get("headerMap"));
                // The URL returned by the connection replaces the one passed in, so callers must
                // send the request to the returned value.
                urlString = (String) authMap.get("urlString");
            } catch (ExecutionException ex) {
                throw ex;
            } catch (IntegrationException ex) {
                throw ex;
            } catch (Exception ex) {
                // Other failures are logged and filed with code 1000, and the method goes on with
                // the headers gathered so far and the original URL.
                LOGGER.log(Level.SEVERE, " ZohoInventory_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        } else {
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap(ZohoInventory.INVENTORY_SERVICE_NAME, ZohoInventory.INVENTORY_CONNECTION_NAME));
        }

        setSignedRemoteIP(clientInterface, headerMap);
        return urlString;
    }


    /**
     * A utility method defined to do invoke API task to inventory
     *
     * @return Map
     */
    public Map executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionLinkName) throws Exception {
        long startmilliseconds = System.currentTimeMillis();
        logger.log(Level.SEVERE, "ZohoInventory ---- start of apicall--------:: {0}",
                System.currentTimeMillis());
        Map<String, Object> retMap = new HashMap<>();
        try {
            Map<String, String> headerMap = new HashMap<>();
            // This reassigns the url parameter, which hides the field of the same name, so the
            // cached base URL is not changed.
            url = getAuthorization(url, headerMap,connectionLinkName);
            // The service-team headers are added after the auth headers, so on a duplicate key the
            // service-team value replaces the auth value.
            headerMap.putAll(this.serviceTeamHeaders);
            String responseString = IntegrationRequest.sendRequestWithProxy(url, method, params, headerMap, null, webhookLogger);
            logger.log(Level.SEVERE, "ZohoInventory ---- end of apicall--------:: {0}",
                    System.currentTimeMillis() - startmilliseconds);
            // The raw response string is parsed into the returned map. The empty retMap created
            // above is returned only if that line is reached, because exceptions are rethrown.
            retMap = (Map) FunctionsUtil.tomap(responseString);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "ZohoInventory_Exception_Of_Api_Call", e);
            throw e;
        }
        return retMap;
    }



    public Map getRecords(String module, String orgID, TSCollection criteriaCollection) throws Exception {
        return getRecords(module, orgID, criteriaCollection, null);
    }

    public Map getRecords(String module, String orgID, TSCollection criteriaCollection, String connectionLinkName) throws Exception {
        return getRecords(module, orgID, criteriaCollection, connectionLinkName, null);
    }

    public Map getRecords(String module, String orgID, TSCollection criteriaCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        // The collection is turned into a plain Map with the application date format, and the call
        // goes to the Map overload.
        return getRecords(module, orgID, getMapFromCollection(criteriaCollection, 622, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
    }


    public Map getRecords(String module, String orgID, String connectionLinkName) throws Exception {
        // The cast to Map picks the Map overload; a bare null would be ambiguous with the
        // TSCollection overload of the same arity.
        return getRecords(module, orgID, (Map) null, connectionLinkName);
    }

    public Map getRecords(String module, String orgID) throws Exception {
        return getRecords(module, orgID, (Map) null);
    }

    public Map getRecords(String module, String orgID, Map criteriaMap) throws Exception {
        return getRecords(module, orgID, criteriaMap, null);
    }

    public Map getRecords(String module, String orgID, Map criteriaMap, String connectionLinkName) throws Exception {
        return getRecords(module, orgID, criteriaMap, connectionLinkName, null);
    }

    public Map getRecords(String module, String orgID, Map criteriaMap, String connectionLinkName, Boolean userAccess) throws Exception {
        // The organization id goes into the query string, and criteriaMap is passed as the request
        // params. For example, module "Items" and orgID "123" give base +
        // "/inventory/v1/items?organization_id=123".
        String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "?organization_id=" + orgID;

        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, criteriaMap, connectionLinkName);
    }


    /**************************************************************
     * This method retrieves a record from the specified module
     * using the record Id
     ***************************************************************/
    public Map getRecordsByID(String module, String orgID, String id) throws Exception {
        return getRecordsByID(module, orgID, id, null);
    }

    public Map getRecordsByID(String module, String orgID, String id, String connectionLinkName) throws Exception {
        return getRecordsByID(module, orgID, id, connectionLinkName, null);
    }

    public Map getRecordsByID(String module, String orgID, String id, String connectionLinkName, Boolean userAccess) throws Exception {
        // Here organization_id is sent as a request parameter rather than built into the URL.
        // Module "Items" with id "42" gives base + "/inventory/v1/items/42".
        String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id;
        Map<Object, Object> params = new HashMap<>();
        params.put("organization_id", orgID);
        Map<String, String> retMap = new HashMap<>();
        retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
        return retMap;
    }


    public Map createRecord(String module, String orgID, TSCollection params) throws Exception {
        return createRecord(module, orgID, params, null);
    }

    public Map createRecord(String module, String orgID, TSCollection params, String connectionLinkName) throws Exception {
        return createRecord(module, orgID, params, connectionLinkName, null);
    }

    public Map createRecord(String module, String orgID, TSCollection params, String connectionLinkName, Boolean userAccess) throws Exception {
        return createRecord(module, orgID, getMapFromCollection(params, 624, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
    }


    /*****************************************************************
     * This method helps you to create new record/records in the zoho
     * inventory account with respective organization id passed in the
     * parameter orgID
     *****************************************************************/
    public Map createRecord(String module, String orgID, Map<String, String> params) throws Exception {
        return createRecord(module, orgID, params, null);
    }

    public Map createRecord(String module, String orgID, Map<String, String> params, String connectionLinkName) throws Exception {
        return createRecord(module, orgID, params, connectionLinkName, null);
    }

    public Map createRecord(String module, String orgID, Map<String, String> params, String connectionLinkName, Boolean userAccess) throws Exception {
        String urlString = getServiceAPIUrl() + api + module.toLowerCase();
        Map<Object, Object> properties = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        // The caller's map is copied, so the removals below do not change it.
        paramsMap.putAll(params);
        // salesorder_id and package_ids are moved out of the JSON body into top-level params. For
        // example, {salesorder_id:"5", customer_id:"9"} becomes params salesorder_id="5" and
        // organization_id, with JSONString holding only {customer_id:"9"}.
        if (params.containsKey("salesorder_id")) {
            properties.put("salesorder_id", paramsMap.get("salesorder_id"));
            paramsMap.remove("salesorder_id");
        }
        if (params.containsKey("package_ids")) {
            properties.put("package_ids", paramsMap.get("package_ids"));
            paramsMap.remove("package_ids");
        }

        properties.put("organization_id", orgID);
        // The rest of the fields are serialized into the JSONString parameter using the factory
        // constant for a null date timezone.
        properties.put("JSONString", DataTypes.mapToString((HashMap<?, ?>) paramsMap, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
        Map<String, String> retMap = new HashMap<>();
        retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.POST, properties, connectionLinkName);
        return retMap;
    }


    public Map updateRecord(String module, String orgID, String id, TSCollection params) throws Exception {
        return updateRecord(module, orgID, id, params, null);
    }

    public Map updateRecord(String module, String orgID, String id, TSCollection params, String connectionLinkName) throws Exception {
        return updateRecord(module, orgID, id, params, connectionLinkName, null);
    }

    public Map updateRecord(String module, String orgID, String id, TSCollection params, String connectionLinkName, Boolean userAccess) throws Exception {
        return updateRecord(module, orgID, id, getMapFromCollection(params, 625, 3, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, userAccess);
    }

    /***************************************************************
     * using this method you can update an existing record in
     * the inventory Account using record id
     ***************************************************************/
    public Map updateRecord(String module, String orgID, String id, Map<String, String> params) throws Exception {
        return updateRecord(module, orgID, id, params, null);
    }

    public Map updateRecord(String module, String orgID, String id, Map<String, String> params, String connectionLinkName) throws Exception {
        return updateRecord(module, orgID, id, params, connectionLinkName, null);
    }

    public Map updateRecord(String module, String orgID, String id, Map<String, String> params, String connectionLinkName, Boolean userAccess) throws Exception {
        // Updates send the full params map in JSONString with PUT; no keys are moved to top-level
        // params as they are in createRecord.
        String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id;
        Map<Object, Object> properties = new HashMap<>();
        properties.put("organization_id", orgID);
        // params may be any Map at runtime; it is copied into a HashMap for serialization.
        // As in createRecord, a copy is taken.
        properties.put("JSONString", DataTypes.mapToString(new HashMap<String, String>(params), null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, true));
        Map<String, String> retMap = new HashMap<>();
        retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.PUT, properties, connectionLinkName);
        return retMap;
    }

    public Map markStatus(String module, String orgId, String id, String status) throws Exception {
        return markStatus(module, orgId, id, status, null);
    }

    public Map markStatus(String module, String orgId, String id, String status, String connectionLinkName) throws Exception {
        // Both module and status are lowercased into the path, so module "Items", id "42" and
        // status "Active" give ".../items/42/status/active", sent as a POST.
        String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id + "/status/" + status.toLowerCase();
        Map<Object, Object> params = new HashMap<>();
        params.put("organization_id", orgId);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }

    //Gets the details of all organizations

    public Map getOrganizations() throws Exception {
        return getOrganizations(null);
    }

    public Map getOrganizations(String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl() + api + "organizations";
        // No params are sent, and no organization id is needed for this list.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, connectionLinkName);
    }
}
