/*
 * Wraps the Zoho Bookings REST API for the workflow engine: each public call builds a request map,
 * picks an endpoint under a versioned base URL and hands both to executeMethod. executeMethod
 * merges service-team params and headers into the request, gets authentication headers (through a
 * named connection when one is given, otherwise internal authentication), sends the request and
 * turns the response text into a map. The base URL, service-team headers, params and body are read
 * once in the constructor and shared by every later call. Each overload without a connection link
 * name passes null, which selects internal authentication.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoBookings extends AbstractInternalService {

    /**
     * Static logger used by executeMethod; getAuthenticationHeaders logs through the LOGGER field
     * instead.
     */
    private static Logger out = Logger.getLogger(ZohoBookings.class.getName());
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private Map<String, Object> enabledProperties;
    /**
     * Connection metadata taken from the client service factory, used here only to look up the
     * fallback Bookings base URL.
     */
    private ConnectionInterface connectionMeta;
    /**
     * Service-team headers merged over the authentication headers on every request, so on a shared
     * name they replace the authentication value.
     */
    private Map<String, String> serviceTeamHeaders;
    /**
     * Service-team params merged into every request data map after the caller's entries, so they
     * override caller keys with the same name.
     */
    private Map<Object, Object> serviceTeamParams;
    private Map<Object, Object> serviceTeamBody;
    /**
     * Service-team base URL when one is configured; if still null on first use, getServiceAPIURL
     * fills it from connection metadata and keeps it for later calls.
     */
    private String url = null;
    private DatatypeFactory datatypeFactory;
    /**
     * Engine connection interface that validates connection domains and supplies both named and
     * internal authentication maps.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private Long appId;
    private static final String BOOKINGS_SERVICE_NAME = "Zoho_Bookings";
    private WebhookLogger webhookLogger;

    public ZohoBookings(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // The service-team details are fetched separately for headers, params, body and URL, each
        // keyed by the Bookings service name.
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders = getServiceTeamParams(BOOKINGS_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.serviceTeamParams = getServiceTeamParams(BOOKINGS_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "params");
        this.serviceTeamBody = getServiceTeamParams(BOOKINGS_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "body");
        this.url = getServiceTeamUrl(BOOKINGS_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}

    private String getServiceAPIURL() {
        // Resolved lazily and cached in the field, so the metadata lookup runs at most once per
        // instance when no service-team URL was set.
        if (url == null) {
            url = connectionMeta.getIntegrationUrl("integrationZohoBookingsUrl");
        }
        // The version path is appended on every call rather than stored, so with a base B an
        // appointment call goes to B + "/v1/json/appointment".
        String urlString = url + "/v1/json";
        return urlString;
    }

    public Map<String, String> getAuthenticationHeaders(String urlString, String connectionLinkName) throws Exception {

        Map<String, String> headersMap = new HashMap<String, String>();
        // A non-null link name takes the connection path, which checks the URL against that
        // connection's domain before it asks for credentials.
        if (connectionLinkName != null) {
            try {
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    // A URL outside the connection's domain stops the call here, before any
                    // authentication map is requested.
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, BOOKINGS_SERVICE_NAME, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
                // Only the "headerMap" entry of the authentication map is used; any other entries
                // are ignored.
                headersMap.putAll((Map<String, String>) authMap.get("headerMap"));
            } catch (ExecutionException ex) {
                // Engine and integration errors pass through unchanged; only other exceptions are
                // logged before being rethrown.
                throw ex;
            } catch (IntegrationException ex) {
                throw ex;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, " ZohoBookings ------ unknown exception while connecting--------");
                throw e;
            }
        } else {
            headersMap.putAll(connectionInterface.getInternalAuthenticationMap(BOOKINGS_SERVICE_NAME, "internal--zohobookings"));
        }
        // Both authentication paths end here, so the signed remote IP header is added to every
        // request.
        setSignedRemoteIP(clientInterface, headersMap);
        return headersMap;

    }

    public Map<Object, Object> createAppointment(Long service_id, String fromTime, Map<String, Object> customer_details, Long staff_or_resource_id, String timezone, Boolean isStaff) throws Exception {
        return createAppointment(service_id, fromTime, customer_details, staff_or_resource_id, timezone, isStaff, null);
    }

    public Map<Object, Object> createAppointment(Long service_id, String fromTime, Map<String, Object> customer_details, Long staff_or_resource_id, String timezone, Boolean isStaff, String connectionLinkName) throws Exception {
        String apiURL = getServiceAPIURL() + "/appointment";
        Map<Object, Object> dataMap = new HashMap<Object, Object>();
        dataMap.put("service_id", service_id);
        dataMap.put("from_time", fromTime);
        dataMap.put("customer_details", customer_details);
        dataMap.put("timezone", timezone);
        // isStaff is unboxed, so a null value throws NullPointerException; true stores the id
        // under "staff_id" and false under "resource_id".
        if (isStaff) {
            dataMap.put("staff_id", staff_or_resource_id);
        } else {
            dataMap.put("resource_id", staff_or_resource_id);
        }
        return executeMethod(apiURL, HttpMethod.POST, dataMap, connectionLinkName);
    }

    public Map<Object, Object> createAppointment(Long service_id, String fromTime, TSCollection customer_details, Long staff_or_resource_id, String timezone, Boolean isStaff) throws Exception {
        return createAppointment(service_id, fromTime, customer_details, staff_or_resource_id, timezone, isStaff, null);
    }

    public Map<Object, Object> createAppointment(Long service_id, String fromTime, TSCollection customer_details, Long staff_or_resource_id, String timezone, Boolean isStaff, String connectionLinkName) throws Exception {
        String apiURL = getServiceAPIURL() + "/appointment";
        Map<Object, Object> dataMap = new HashMap<Object, Object>();
        dataMap.put("service_id", service_id);
        dataMap.put("from_time", fromTime);
        // The Deluge collection is converted to a plain map by the inherited getMapFromCollection
        // using the application date format.
        dataMap.put("customer_details", getMapFromCollection(customer_details, 906, 2, clientInterface.getApplicationDateFormat(), datatypeFactory));
        // Unlike the Map overload, this one always sends the id as "staff_id" and sends the flag
        // itself as "isstaff".
        dataMap.put("staff_id", staff_or_resource_id);
        dataMap.put("timezone", timezone);
        dataMap.put("isstaff", isStaff);
        return executeMethod(apiURL, HttpMethod.POST, dataMap, connectionLinkName);
    }

    public Map<Object, Object> getAvailableSlots(Long service_id, Long staff_id, String dateTime) throws Exception {
        return getAvailableSlots(service_id, staff_id, dateTime, null);

    }

    public Map<Object, Object> getAvailableSlots(Long service_id, Long staff_id, String dateTime, String connectionLinkName) throws Exception {
        String apiURL = getServiceAPIURL() + "/availableslots";
        Map<Object, Object> dataMap = new HashMap<Object, Object>();
        dataMap.put("service_id", service_id);
        dataMap.put("staff_id", staff_id);
        dataMap.put("selected_date", dateTime);

        // Sent as a GET with the data map, so the three values become the request parameters for
        // the slot lookup.
        return executeMethod(apiURL, HttpMethod.GET, dataMap, connectionLinkName);
    }

    public Map<Object, Object> getWorkspaces() throws Exception {
        return getWorkspaces(null);

    }

    public Map<Object, Object> getWorkspaces(String connectionLinkName) throws Exception {
        String apiURL = getServiceAPIURL() + "/workspaces";
        Map<Object, Object> dataMap = new HashMap<Object, Object>();
        // The data map starts empty but still receives the service-team params in executeMethod.
        return executeMethod(apiURL, HttpMethod.GET, dataMap, connectionLinkName);
    }

    public Map<Object, Object> getRecordById(String moduleName, Long record_id) throws Exception {
        return getRecordById(moduleName, record_id, null);
    }

    public Map<Object, Object> getRecordById(String moduleName, Long record_id, String connectionLinkName) throws Exception {
        // moduleName must be non-null; "Appointments" gives the path "/appointments" and the key
        // "appointment_id".
        String module = moduleName.toLowerCase();
        Map<Object, Object> dataMap = new HashMap<Object, Object>();
        String apiURL = getServiceAPIURL() + "/" + module;
        dataMap.put(getKey(module), record_id);
        return executeMethod(apiURL, HttpMethod.GET, dataMap, connectionLinkName);
    }

    public Map<Object, Object> getRelatedRecords(String moduleName, String parent_module, Long parent_record_id) throws Exception {
        return getRelatedRecords(moduleName, parent_module, parent_record_id, null);
    }

    public Map<Object, Object> getRelatedRecords(String moduleName, String parent_module, Long parent_record_id, String connectionLinkName) throws Exception {
        String module = moduleName.toLowerCase();
        // Related records are read from the child module's endpoint, filtered by the parent's id
        // key.
        String apiURL = getServiceAPIURL() + "/" + module;
        Map<Object, Object> dataMap = new HashMap<Object, Object>();
        // The parent module is lowercased too, so its case does not carry into the key. For example,
        // "Services" gives "service_id".
        dataMap.put(getKey(parent_module.toLowerCase()), parent_record_id);
        return executeMethod(apiURL, HttpMethod.GET, dataMap, connectionLinkName);

    }

    public Map<Object, Object> updateRecord(String moduleName, Long record_id, Map<Object, Object> dataMap) throws Exception {
        return updateRecord(moduleName, record_id, dataMap, null);
    }

    public Map<Object, Object> updateRecord(String moduleName, Long record_id, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
        // The caller's map is copied so the service-team params merged in executeMethod do not
        // change it.
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        // The module name does not affect the request; every update goes to "/updateappointment".
        String apiURL = getServiceAPIURL() + "/updateappointment";
        paramMap.putAll(dataMap);
        // Put after the copy, so a "booking_id" already in dataMap is overwritten by record_id.
        paramMap.put("booking_id", record_id);
        return executeMethod(apiURL, HttpMethod.POST, paramMap, connectionLinkName);
    }

    public Map<Object, Object> updateRecord(String moduleName, Long record_id, TSCollection dataMap) throws Exception {
        return updateRecord(moduleName, record_id, dataMap, null);
    }

    public Map<Object, Object> updateRecord(String moduleName, Long record_id, TSCollection dataMap, String connectionLinkName) throws Exception {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        String apiURL = getServiceAPIURL() + "/updateappointment";
        // The collection is converted with its own set of arguments to getMapFromCollection,
        // different from the one used for appointment creation.
        paramMap.putAll(getMapFromCollection(dataMap, 911, 2, clientInterface.getApplicationDateFormat(), datatypeFactory));
        paramMap.put("booking_id", record_id);
        return executeMethod(apiURL, HttpMethod.POST, paramMap, connectionLinkName);
    }

    public Map<Object, Object> updateRecord(String moduleame, String record_id, Map<Object, Object> dataMap) throws Exception {
        return updateRecord(moduleame, record_id, dataMap, null);
    }

    public Map<Object, Object> updateRecord(String moduleame, String record_id, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        String apiURL = getServiceAPIURL() + "/updateappointment";
        paramMap.putAll(dataMap);
        // In this overload the booking id is sent as the given string, not as a number.
        paramMap.put("booking_id", record_id);
        return executeMethod(apiURL, HttpMethod.POST, paramMap, connectionLinkName);
    }

    public Map<Object, Object> updateRecord(String moduleame, String record_id, TSCollection dataMap) throws Exception {
        return updateRecord(moduleame, record_id, dataMap, null);
    }

    public Map<Object, Object> updateRecord(String moduleame, String record_id, TSCollection dataMap, String connectionLinkName) throws Exception {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        String apiURL = getServiceAPIURL() + "/updateappointment";
        paramMap.putAll(getMapFromCollection(dataMap, 911, 2, clientInterface.getApplicationDateFormat(), datatypeFactory));
        paramMap.put("booking_id", record_id);
        return executeMethod(apiURL, HttpMethod.POST, paramMap, connectionLinkName);
    }

    public Map<Object, Object> executeMethod(String url, HttpMethod method, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
        // A null dataMap skips the merge and is passed on as null to IntegrationRequest.
        if (dataMap != null) {
            // This changes the map passed in; every caller in this class passes a map it created
            // itself.
            dataMap.putAll(serviceTeamParams);
        }
        try {
        // Authentication depends on the final URL, so the domain check in getAuthenticationHeaders
        // sees the full endpoint path.
        Map<String, String> headers = getAuthenticationHeaders(url, connectionLinkName);
        headers.putAll(serviceTeamHeaders);
        String responseString = IntegrationRequest.sendRequestWithProxy(url, method, dataMap, headers, null, this.webhookLogger);
        // The response text is parsed to a map by FunctionsUtil.tomap; what a non-map response
        // gives depends on that utility.
        return FunctionsUtil.tomap(responseString);
        } catch (IntegrationException e){
            // Both branches log the message and stack trace and rethrow the same exception, so
            // callers see the original type.
            out.log(Level.SEVERE, " ZohoBookings ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        } catch (Exception e){
            out.log(Level.SEVERE, " ZohoBookings ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        }
    }

    // Derives the id key from a plural module name, e.g. "workspaces" -> "workspace_id"
    public String getKey(String module) {
        // Drops the last character and appends "_id", so "services" gives "service_id", a
        // one-character name gives "_id", and an empty string throws
        // StringIndexOutOfBoundsException.
        String key = module.substring(0, module.length() - 1) + "_id";
        return key;
    }
}
