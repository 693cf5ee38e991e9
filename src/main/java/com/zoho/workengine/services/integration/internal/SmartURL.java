/*
 * Creates and deletes short links through a smart-link HTTP service. The service base URL is read
 * once from the connection metadata and cached. Each public method builds the endpoint URL and a
 * parameter map, then hands them to executeAPI. executeAPI authenticates either with headers from
 * a named connection or, when none is given, with an ISC signature query parameter. It then sends
 * the request through IntegrationRequest.sendRequest and parses the reply into a map.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SmartURL extends AbstractInternalService {
    public static final Logger LOGGER = Logger.getLogger(SmartURL.class.getName());
    /**
     * Resolved once per instance at construction; used for both the service URL and the ISC
     * signature.
     */
    private ConnectionInterface connection = ClientServiceFactory.getInstance().getConnectionMeta();
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    /**
     * Cache for the base URL; it is null until the first getServiceAPIUrl call.
     */
    private String url = null;
    private static final String SMART_URL_SERVICE_NAME = "SmartURL";
    private static final String SMART_URL = "/api/v1/smartlinks";
    private static final String DELETE_SMART_URL = "/api/v1/smartlinks/";

    private static final String LONG_URL = "long_url";
    private static final String DOMAIN = "domain";

    private WebhookLogger webhookLogger;
    public SmartURL(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }
    /**
     * Lazily fetches the base URL under the key "integrationSmartLinkUrl". A null result is not
     * cached, so the lookup repeats on the next call.
     */
    private String getServiceAPIUrl() {
        if(url == null) {
            url = connection.getIntegrationUrl("integrationSmartLinkUrl");
        }
        return url;
    }

    /**
     * Sends long_url and domain only, authenticated by ISC signature because no connection link is
     * given.
     */
    public Object createShortURL(String longURL, String domain) throws Exception {
        String urlString = getServiceAPIUrl() + SMART_URL;
        Map<Object,Object> params = new HashMap<>();
        params.put(LONG_URL, longURL);
        params.put(DOMAIN, domain);

        return executeAPI(urlString, DoHttpRequest.HttpMethod.POST, params, null);
    }

    /**
     * config is merged after long_url and domain, so its entries win. For example, config {domain:
     * "b"} with domain "a" sends domain "b".
     */
    public Object createShortURL(String longURL, String domain, Map<Object,Object> config) throws Exception {
        String urlString = getServiceAPIUrl() + SMART_URL;
        Map<Object,Object> params = new HashMap<>();
        params.put(LONG_URL, longURL);
        params.put(DOMAIN, domain);
        params.putAll(config);

        return executeAPI(urlString, DoHttpRequest.HttpMethod.POST, params, null);
    }

    /**
     * Same as the three-argument form, but authenticates through the named connection; a null
     * connectionLinkName falls back to the ISC signature.
     */
    public Object createShortURL(String longURL, String domain, Map<Object,Object> config, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl() + SMART_URL;
        Map<Object,Object> params = new HashMap<>();
        params.put(LONG_URL, longURL);
        params.put(DOMAIN, domain);
        params.putAll(config);

        return executeAPI(urlString, DoHttpRequest.HttpMethod.POST, params,connectionLinkName);
    }

    /**
     * Delegates with no connection link, so the ISC signature is used.
     */
    public Object deleteShortURL(String shortenKey, String domain) throws Exception {
        return deleteShortURL(shortenKey, domain, null);
    }

    public Object deleteShortURL(String shortenKey, String domain, String connectionLinkName) throws Exception {
        // shortenKey is percent-encoded as a single path segment before it is appended.
        String urlString = getServiceAPIUrl() + DELETE_SMART_URL + URLEncoder.encode(String.valueOf(shortenKey), "UTF-8").replace("+", "%20").replace(".", "%2E");
        Map<Object,Object> params = new HashMap<>();
        params.put(DOMAIN, domain);

        return executeAPI(urlString, DoHttpRequest.HttpMethod.DELETE, params, connectionLinkName);
    }

    /**
     * Both catch blocks log and rethrow the same exception unchanged, so callers see the original
     * type, including an IntegrationException from getAuthenticationHeaders. The request body is
     * always null; params go to the request constructor.
     */
    private Map<Object,Object> executeAPI(String urlString,  DoHttpRequest.HttpMethod method, Map<Object,Object> params, String connectionLinkName) throws Exception {
        Map<Object,Object> response = new HashMap<>();
        try{
            LOGGER.log(Level.INFO, " SmartURL ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
            Map<String,String> headerMap = new HashMap<>();
            if(connectionLinkName != null) {
                getAuthenticationHeaders(urlString, headerMap, connectionLinkName);
            }
            else {
                // The signature is appended with "?", so the URL must not already carry a query
                // string; neither endpoint path built here has one.
                urlString = urlString + "?iscsignature=" + connection.getISCSignature();
            }
            response = FunctionsUtil.tomap(IntegrationRequest.sendRequest(urlString, method, params, headerMap, null, webhookLogger));

        }catch(IntegrationException e) {
            LOGGER.log(Level.SEVERE, " SmartURL ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " SmartURL ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        }
        return response;
    }

    /**
     * Copies the "headerMap" entry of the connection's authentication map into headersMap. Any
     * failure, including a missing headerMap entry that makes putAll throw, is logged and replaced
     * by IntegrationException(102, connectionLinkName).
     */
    public void getAuthenticationHeaders(String urlString, Map<String, String> headersMap, String connectionLinkName) throws Exception {
        try {
            Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString,null, connectionLinkName,null, true, true, SMART_URL_SERVICE_NAME,null,null,null, ConnectorStatementType.INTEGRATION_TASK);
            headersMap.putAll((Map<String, String>)authMap.get("headerMap"));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " SmartURL ------ unknown exception while connecting--------", e);
            throw new IntegrationException(102, connectionLinkName);
        }
    }
}
