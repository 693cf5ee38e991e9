/*
 * Wraps an inventory service's REST API: each public operation builds a URL from a configured base
 * URL, the "/api/v1/" segment and the lowercased module name, then calls executeMethod with GET,
 * POST or PUT. executeMethod filters the call's properties through enabledProperties into request
 * params, adds fixed headers plus connection auth headers, runs the request and parses the JSON
 * body into a Map. Each operation has an overload without a connection link name that passes null,
 * which makes setAuthorizationHeader use the system service connection instead of a named one.
 * appId, read once from detailsMap, scopes every connection lookup and validation.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoInventory extends AbstractInternalService {

    /**
     * Combined with each call's properties in getRequestMap; the constructor replaces this default
     * empty map with whatever it is given, including null.
     */
    private Map<String, Object> enabledProperties = new HashMap<String, Object>();
    private static Logger logger = Logger.getLogger(ZohoInventory.class.getName());
 
    /**
     * Parsed from the "appid" entry; null when detailsMap is null or lacks the key, and
     * Long.valueOf throws NumberFormatException on a non-numeric value.
     */
    private Long appId;
      /**
       * Its trailing slash lets the module name or "organizations" be appended directly.
       */
      private String api = "/api/v1/";
    public ZohoInventory(Map<String, String> detailsMap, Map<String, Object> enabledProperties,
            ConnectionInterface connectionInterface) {
        this.enabledProperties = enabledProperties;
        this.appId = detailsMap!=null && detailsMap.containsKey("appid")?Long.valueOf(detailsMap.get("appid")):null;
        
    }

    private String getServiceAPIUrl() {
        // Looked up on every call under "integrationInventoryUrl", not cached.
        String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationInventoryUrl");
        return urlString;
    }

    /**
     * Merges auth headers into headerMap from a named connection when a link name is given,
     * otherwise from the system service connection; if that system connection is null, no auth
     * header is added.
     */
    private void setAuthorizationHeader(Map<String, String> headerMap, String connectionLinkName)
            throws Exception {
        if (connectionLinkName != null) {
            try {
                ZCConnection zcconnobj = ZCConnection.getInstance(connectionLinkName,appId);
                this.validateConnection(zcconnobj, appId);
                headerMap.putAll(zcconnobj.getAuthInfo().getHeaderMap());
            }catch (ValidationException exception) {
                throw exception;
            } catch (Exception e) {
                logger.log(Level.SEVERE, " ZohoInventory ------exception while connectining--------", e);
                throw e;
            }
        } else {
            ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOINVENTORY);
            if (systemConnection != null) {
                this.validateConnection(systemConnection, appId);
                headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());
            }
        }
    }

    public Map executeMethod(String url, HttpClientFactory.HttpMethod method, Map<Object, Object> properties, String connectionLinkName)
            throws Exception {
        HttpClientResponse response = null;
        Map retMap = new HashMap();
        try {
            HttpClientFactory request = HttpClientFactory.getInstance(url, method);
            // With null properties no params are set at all; callers in this class always pass a
            // map.
            if (properties != null) {
                request.setParams(WEClientServiceFactory.getInstance().getRequestMap(properties, enabledProperties));
            }

            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("User-Agent", "Deluge");
            headerMap.put("X-ZOHO-FROMSERVICE", "ZohoCreator");

            // Added after the fixed headers, so a connection header with the same name replaces
            // "User-Agent" or "X-ZOHO-FROMSERVICE".
            setAuthorizationHeader(headerMap, connectionLinkName);

            request.setHeaders(headerMap);
            request.setProxy(false);
            logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOINVENTORY");
            response = request.execute();
            String responseString = response.getResponse();
            // The body must be a JSON object; an array or non-JSON body makes the constructor
            // throw, which leaves through the generic catch.
            JSONObject object = new JSONObject(responseString);
            retMap = WEClientServiceFactory.getInstance().jsonToMap(object);
        }catch (ValidationException exception) {
            // Tags validation failures with "ZohoInventory"/"Error" so the thrown exception
            // carries this service's log details.
            populateLogDetails("ZohoInventory", "Error");
            exception.setLogDetails(this.getLogDetails());
            throw exception;
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on success and failure alike, so the response is closed before the map is
            // returned or an exception leaves.
            HttpClientFactory.closeResource(new Closeable[]{response});
        }

        return retMap;
    }

    public Map getRecords(String module, String orgID) throws Exception {
        // An empty map rather than null, so request params are still built.
        Map params = new HashMap();
        return getRecords(module, orgID, params);
    }

    public Map getRecords(String module, String orgID, Map<Object, Object> criteriaMap) throws Exception {
        return getRecords(module, orgID, criteriaMap, null);
    }
    public Map getRecords(String module, String orgID, Map<Object, Object> criteriaMap, String connectionLinkName) throws Exception {
        // Example: module "SalesOrders", orgID "123" gives base +
        // "/api/v1/salesorders?organization_id=123"; criteriaMap entries travel as request params.
        String urlString = getServiceAPIUrl() +api + module.toLowerCase() + "?organization_id=" + orgID;
        return executeMethod(urlString,  HttpClientFactory.HttpMethod.GET , criteriaMap, connectionLinkName);
    }

    public Map getRecordsByID(String module, String orgID, String id) throws Exception {
        return getRecordsByID(module, orgID, id, null);
    }
    public Map getRecordsByID(String module, String orgID, String id, String connectionLinkName) throws Exception {
        // Unlike getRecords, organization_id goes as a request param instead of in the query
        // string.
        String urlString = getServiceAPIUrl() +api + module.toLowerCase() + "/" + id;

        Map params = new HashMap();
        params.put("organization_id", orgID);
        Map<String, String> retMap = new HashMap<String, String>();
        retMap = executeMethod(urlString, HttpClientFactory.HttpMethod.GET,params, connectionLinkName);
        return retMap;
    }

    public Map createRecord(String module, String orgID, Map<String, String> params)
            throws Exception {
        return createRecord(module, orgID, params, null);
    }

    public Map createRecord(String module, String orgID, Map<String, String> params, String connectionLinkName)
            throws Exception {
        String urlString = getServiceAPIUrl() +api + module.toLowerCase();

        Map properties = new HashMap();
        properties.put("organization_id", orgID);
        // The record fields are serialized to one JSON string under "JSONString" next to
        // organization_id, then POSTed to the module collection.
        properties.put("JSONString", org.json.simple.JSONObject.toJSONString(params));
        Map<String, String> retMap = new HashMap<String, String>();
        retMap = executeMethod(urlString,  HttpClientFactory.HttpMethod.POST , properties, connectionLinkName);
        return retMap;
    }

    public Map updateRecord(String module, String orgID, String id,
            Map<String, String> params) throws Exception {
        return updateRecord(module, orgID, id, params, null);
    }
    public Map updateRecord(String module, String orgID, String id,
            Map<String, String> params, String connectionLinkName) throws Exception {
        // Same body shape as createRecord, but sent with PUT to the record's own path.
        String urlString = getServiceAPIUrl() +api + module.toLowerCase() + "/" + id;

        Map properties = new HashMap();
        properties.put("organization_id", orgID);
        properties.put("JSONString", org.json.simple.JSONObject.toJSONString(params));
        Map<String, String> retMap = new HashMap<String, String>();
        retMap = executeMethod(urlString,  HttpClientFactory.HttpMethod.PUT, properties, connectionLinkName);
        return retMap;
    }

    public Map markStatus(String module, String orgId, String id, String status) throws Exception {
        return  markStatus(module, orgId, id, status, null);
    }
    public Map markStatus( String module, String orgId, String id, String status, String  connectionLinkName) throws Exception {
        // Example: ("Items", "1", "42", "Active") POSTs to base +
        // "/api/v1/items/42/status/active".
        String urlString = getServiceAPIUrl() +api + module.toLowerCase() + "/" + id + "/status/" + status.toLowerCase();
        Map params = new HashMap();
        params.put("organization_id", orgId);
        return executeMethod(urlString, HttpClientFactory.HttpMethod.POST, params, connectionLinkName);
    }

    public Map getOrganizations() throws Exception {
       return getOrganizations(null);
    }
    
    public Map getOrganizations(String  connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl() +api + "organizations";
        // Passes an empty map so the request still gets its filtered params.
        return executeMethod(urlString, HttpClientFactory.HttpMethod.GET ,new HashMap(), connectionLinkName);
    }
}
