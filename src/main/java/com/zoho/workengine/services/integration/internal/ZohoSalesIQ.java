/*
 * Sends requests to the remote service named by SERVICE_NAME and returns each JSON reply as a map.
 * Each public method builds an endpoint under the base from getServiceAPIUrl, turns a TSCollection
 * into a map where one is given, and hands off to getAPIResponse. getAPIResponse asks getHeaders
 * for authentication headers, adds the service-team headers and sends the body as JSON through
 * IntegrationRequest.sendRequest. Overloads that take no connection name pass null, which makes
 * getHeaders use internal authentication instead of a named connection.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;

public class ZohoSalesIQ extends AbstractInternalService {

    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionMeta;
    private Integer serviceId = 50;
    /**
     * Set from the service-team details in the constructor; if that yields null, getServiceAPIUrl
     * looks it up once and keeps it here.
     */
    private String url = null;
    /**
     * Merged into every request after the authentication headers, so a key found in both takes
     * this map's value.
     */
    private Map<String, String> serviceTeamHeaders;
    public static final Logger LOGGER = Logger.getLogger(ZohoSalesIQ.class.getName());
    private DatatypeFactory datatypeFactory;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private static final String SERVICE_NAME = "SalesIQ";

	private WebhookLogger webhookLogger;

    public ZohoSalesIQ(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders = getServiceTeamParams(SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}
	

    /**
     * Lazily fills url, then appends the API version path, so a base "B" gives "B/api/v2".
     */
    private String getServiceAPIUrl() {
        if (url == null) {
            url = connectionMeta.getIntegrationUrl("integrationSalesIQUrl");
        }
        return url + "/api/v2";
    }

    /**
     * Builds the headers for one call: optional service-detail headers first, then connection or
     * internal authentication, then the signed remote IP.
     */
    private Map<String, String> getHeaders(String urlString, String connectionLinkName) throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> integrationExeDetails = clientInterface.getIntegrationExtraDetails();
        // Service details meant for SalesIQ (service id 50) are passed on as request headers
        if (integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && integrationExeDetails.get("DRE_SERVICE_DETAILS") != null) {
            Map<Object, Object> serviceDetailsMap = FunctionsUtil.tomap(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
            // Only a SERVICE_ID equal to 50 qualifies, and the cast assumes it is stored as an
            // Integer; SERVICE_ID is removed first so it is not sent as a header itself.
            if (serviceDetailsMap.containsKey("SERVICE_ID") && ((Integer) serviceDetailsMap.get("SERVICE_ID")).intValue() == 50) {
                serviceDetailsMap.remove("SERVICE_ID");
                serviceDetailsMap.forEach((key, value) -> {
                    headers.put(key.toString(), value.toString());
                });
            }
        }
        // A named connection must pass a domain check for this URL before its credentials are
        // read; without a name the internal authentication map is used.
        if (connectionLinkName != null) {
            try {
                // A URL outside the connection's allowed domains fails with IntegrationException
                // code 101 before any credentials are fetched.
                if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)){
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, SERVICE_NAME, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
                headers.putAll((Map) authMap.get("headerMap"));
            } catch(IntegrationException ex) {
                throw ex;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, " ZohoSalesIQ_Unknown_Exception_While_Connecting", e);
                ErrorConstants.fileError(1000, "", e.getMessage(), -1);
            }
        } else {
            headers.putAll(connectionInterface.getInternalAuthenticationMap(SERVICE_NAME, "internal--zohosalesiq"));
        }
        setSignedRemoteIP(clientInterface, headers);
        return headers;
    }


    /**
     * Passing null as the connection name selects internal authentication in getHeaders.
     */
    public Map<Object, Object> updateByUUID(String portalName, String uuid, TSCollection updateMap) throws Exception {
        return updateByUUID(portalName, uuid, updateMap, null);
    }
    
    public Map<Object, Object> updateByUUID(String portalName, String uuid, TSCollection updateMap, String connectionName) throws Exception {
        // The visitor is addressed by UUID in the path, and the collection is turned into a map
        // using the application's date format.
        return getAPIResponse(getServiceAPIUrl() + "/" + portalName + "/visitors/" + uuid, DoHttpRequest.HttpMethod.PUT, null, getMapFromCollection(updateMap, 813, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionName);
    }
    
    public Map<Object, Object> updateByUUID(String portalName, String uuid, Map updateMap) throws Exception {
    	return updateByUUID(portalName, uuid, updateMap, null);
    }
    
    public Map<Object, Object> updateByUUID(String portalName, String uuid, Map updateMap, String connectionName) throws Exception {
        return getAPIResponse(getServiceAPIUrl() + "/" + portalName + "/visitors/" + uuid, DoHttpRequest.HttpMethod.PUT, null, updateMap, connectionName);
    }

    public Map<Object, Object> updateByEmail(String portalName, String emailId, TSCollection updateMap) throws Exception {
        return updateByEmail(portalName, emailId, updateMap, null);
    }
    
    public Map<Object, Object> updateByEmail(String portalName, String emailId, TSCollection updateMap, String connectionName) throws Exception {
        // email_id is put after the conversion, so it replaces any email_id key the collection
        // already held.
        Map<Object, Object> updatedMap = getMapFromCollection(updateMap, 814, 2, clientInterface.getApplicationDateFormat(), datatypeFactory);
        updatedMap.put("email_id", emailId);
        // Unlike the UUID update, the visitor is named in the body rather than the path.
        return getAPIResponse(getServiceAPIUrl() + "/" + portalName + "/visitors/update", DoHttpRequest.HttpMethod.PUT, null, updatedMap, connectionName);
    }
    
    public Map<Object, Object> updateByEmail(String portalName, String emailId, Map updateMap) throws Exception {
    	return updateByEmail(portalName, emailId, updateMap, null);
    }
    
    public Map<Object, Object> updateByEmail(String portalName, String emailId, Map updateMap, String connectionName) throws Exception {
        // Writes email_id straight into the caller's map, so the caller sees that key afterwards.
        updateMap.put("email_id", emailId);
        return getAPIResponse(getServiceAPIUrl() + "/" + portalName + "/visitors/update", DoHttpRequest.HttpMethod.PUT, null, updateMap, connectionName);
    }

    public Map<Object, Object> getPortalInfo(String portalName) throws Exception {
        return getPortalInfo(portalName, null);
    }
    
    public Map<Object, Object> getPortalInfo(String portalName, String connectionName) throws Exception {
        // Unlike the visitor calls, the portal name follows a fixed "/portals/" segment.
        return getAPIResponse(getServiceAPIUrl() + "/portals/" + portalName, DoHttpRequest.HttpMethod.GET, null, null, connectionName);
    }

    public Map<Object, Object> searchVisitors(String portalName, String searchField, String searchValue) throws Exception {
        return searchVisitors(portalName, searchField, searchValue, null);
    }
    
    public Map<Object, Object> searchVisitors(String portalName, String searchField, String searchValue, String connectionName) throws Exception {
        // A single query parameter whose name is searchField, e.g. ("email", "a@b") gives
        // email=a@b.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(searchField, searchValue);
        return getAPIResponse(getServiceAPIUrl() + "/" + portalName + "/visitors", DoHttpRequest.HttpMethod.GET, paramMap, null, connectionName);
    }

    public Map<Object, Object> setProperties(String screenname, TSCollection propertymap) throws Exception {
        // Same as the overload below with a null connection name, so internal authentication is
        // used.
        return getAPIResponse(getServiceAPIUrl() + "/" + screenname + "/visitorsessions", DoHttpRequest.HttpMethod.POST, null, getMapFromCollection(propertymap, 815, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), null);
    }
    
    public Map<Object, Object> setProperties(String screenname, TSCollection propertymap, String connectionName) throws Exception {
        return getAPIResponse(getServiceAPIUrl() + "/" + screenname + "/visitorsessions", DoHttpRequest.HttpMethod.POST, null, getMapFromCollection(propertymap, 815, 1, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionName);
    }
    
    public Map<Object, Object> setProperties(String screenname, Map<Object, Object> propertymap) throws Exception {
        // The map is sent as the request body unchanged.
        return getAPIResponse(getServiceAPIUrl() + "/" + screenname + "/visitorsessions", DoHttpRequest.HttpMethod.POST, null, propertymap, null);
    }

    
    public Map<Object, Object> setProperties(String screenname, Map<Object, Object> propertymap, String connectionName) throws Exception {
        return getAPIResponse(getServiceAPIUrl() + "/" + screenname + "/visitorsessions", DoHttpRequest.HttpMethod.POST, null, propertymap, connectionName);
    }

    public Map<Object, Object> getProperties(String screenname, String propertyKeys) throws Exception {
        // propertyKeys is appended as-is to the query string rather than passed through paramMap.
        return getAPIResponse(getServiceAPIUrl() + "/" + screenname + "/visitorsessions?keys=" + propertyKeys, DoHttpRequest.HttpMethod.GET, null, null, null);
    }
    
    public Map<Object, Object> getProperties(String screenname, String propertyKeys, String connectionName) throws Exception {
        return getAPIResponse(getServiceAPIUrl() + "/" + screenname + "/visitorsessions?keys=" + propertyKeys, DoHttpRequest.HttpMethod.GET, null, null, connectionName);
    }

    /**
     * Shared path for every call: gathers headers, sends the request with the body as JSON, and
     * parses the reply string into a map.
     */
    public Map<Object, Object> getAPIResponse(String urlString, DoHttpRequest.HttpMethod httpMethod, Map paramMap,
            Map requestBodyMap, String connectionName) throws Exception {
        long startmilliseconds = System.currentTimeMillis();
        CloseableHttpResponse httpResp = null;
        Map<Object, Object> responseMap = new HashMap<>();
        // Headers are built before the try block, so a failure here bypasses the logging in the
        // catch below.
        Map<String, String> headers = getHeaders(urlString, connectionName);
        // Applied after getHeaders, so service-team values overwrite authentication headers with
        // the same name.
        headers.putAll(serviceTeamHeaders);
        try {
            // The body map is cast to HashMap before conversion to JSON, so callers must pass a
            // HashMap or null.
            String responseString = IntegrationRequest.sendRequest(urlString, httpMethod, paramMap, headers,
                    DataTypes.maptoJson((HashMap) requestBodyMap, null, null, null, datatypeFactory, true).toString(), webhookLogger);
            responseMap = FunctionsUtil.tomap(responseString);
            // Logs the end time and the elapsed milliseconds since the start of this method,
            // header building included.
            LOGGER.log(Level.SEVERE, " Zoho SalesIQ ---- api call ended at--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});
        } catch (Exception e) {
            // The failure is logged and rethrown unchanged, so callers get the original exception.
            LOGGER.log(Level.SEVERE, "ZohoSalesIQ_Exception_Of_Api_Call", e);
            throw e;
        }
        return responseMap;
    }
}
