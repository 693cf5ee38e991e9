/*
 * Sends script-level requests to a projects REST API and returns the JSON replies as maps. The
 * public overloads fill in missing arguments (mostly with null), turn a Long portal id into its
 * decimal string and convert a TSCollection into a Map, then reach one String-portal variant per
 * action. That variant builds the address with getServiceAPIUrl, which may move a taskid or bugid
 * from the data map into the path. It then passes the method, the address and the remaining map to
 * executeProjecstActions. That method assembles the headers through a fixed token or through
 * getAuthorization, sends the request via IntegrationRequest.projectsRequest and converts the
 * reply with Conversion.jsonToMap, while the base address is read once in the constructor or
 * worked out on first use and then cached in url.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.Conversion;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoProjects extends AbstractInternalService {

    /**
     * Records API call start times and exceptions; getProjectDetails logs its failures here
     * instead of throwing them.
     */
    private static Logger logger = Logger.getLogger(ZohoProjects.class.getName());

    /**
     * Supplies the application date format used for collection conversion and the integration
     * extra details and service-team details read by the constructor; getAuthorization also hands
     * it to setSignedRemoteIP.
     */
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    /**
     * Read once in the constructor. A non-null "vcrmAppDomainName" changes how the base address is
     * built, and a non-null "vcrmprojectsauthtoken" becomes the Authorization header directly.
     * Both readers call containsKey without a null check, so the client must return a map here.
     */
    private Map extraIntegrationDetails = null;
    /**
     * Passed to getMapFromCollection whenever a TSCollection argument is converted into a Map.
     */
    private DatatypeFactory datatypeFactory;
    /**
     * Headers listed under "headers" for this service in the service-team details;
     * executeProjecstActions copies them into the header map of every request it sends.
     */
    private Map<String, String> serviceTeamHeaders;

    /**
     * Cached base address; null means it has not been resolved yet, and getServiceAPIUrl will
     * compute and store it.
     */
    private String url = null;
    /**
     * Checks whether an address belongs to a named connection's domain and supplies the
     * authentication headers for named and internal connections.
     */
    private ConnectionInterface connectionInterface;
    private Map<String, Object> enabledProperties = new HashMap<String, Object>();
    private Long appId;

    /**
     * Service name used to look up the service-team headers and base address and passed to both
     * authentication lookups.
     */
    private static final String PROJECTS_SERVICE_NAME = "ZohoProjects";
    /**
     * Connection name used for internal authentication when the caller names no connection.
     */
    private static final String PROJECTS_CONNECTION_NAME = "internal--zohoprojects";

    /**
     * Passed with every request so the call can be logged; replaceable through setWebhookLogger.
     */
    private WebhookLogger webhookLogger;

    /**
     * Reads the extra details, the service-team headers and the service-team base address once, so
     * later changes on the client are not seen by this instance.
     */
    public ZohoProjects(ClientInterface serviceInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.clientInterface = serviceInterface;
        this.detailsMap = detailsMap;
        extraIntegrationDetails = serviceInterface.getIntegrationExtraDetails();
        this.serviceTeamHeaders = getServiceTeamParams(PROJECTS_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        // If this yields null, getServiceAPIUrl computes the base from the extra details and the
        // connection meta on first use.
        this.url = getServiceTeamUrl(PROJECTS_SERVICE_NAME, serviceInterface.getServiceTeamIntegrationDetails());

        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

    /**
     * Requests sent after this call use the new logger; one already in flight keeps the one it was
     * given.
     */
    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }

    /**
     * Adds authentication headers to headerMap in place and returns the address to send to. With a
     * named connection, the connection validates the address and supplies both the headers and the
     * address to use; with none, the internal headers for this service are added and the address
     * comes back unchanged. Both paths end with setSignedRemoteIP on the same header map.
     */
    private String getAuthorization(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {
        String ticket = null;

        if (connectionLinkName != null) {
            try {
                // The domain check runs before any credential is fetched, so a connection's
                // headers are never built for an address outside its domain; the failure is an
                // IntegrationException with code 101 that names the connection.
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }

                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, PROJECTS_SERVICE_NAME, null, null, null, ConnectorStatementType.INTEGRATION_TASK);

                // The header map is extended, not replaced, so the service-team headers already in
                // it stay; the address from the connection replaces the caller's.
                headerMap.putAll((Map) authMap.get("headerMap"));
                urlString = (String) authMap.get("urlString");
            } catch (ExecutionException ex) {
                throw ex;
            } catch (IntegrationException ex) {
                throw ex;
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "ZohoProjects_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        } else {
            // No named connection: the headers come from the internal authentication map for this
            // service and its fixed connection name.
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap(PROJECTS_SERVICE_NAME, PROJECTS_CONNECTION_NAME));
        }
        // Runs after either branch, so it applies whether the headers came from a named or an
        // internal connection.
        setSignedRemoteIP(clientInterface ,headerMap);
        return urlString;
    }

    /**
     * Resolves the base address once and caches it in url. When the extra details hold a non-null
     * "vcrmAppDomainName", that value becomes the first host label, followed by ".projects." and
     * the configured "integrationVCRMUrl"; otherwise the configured "integrationProjectsUrl" is
     * used as is. Once cached, later changes to the extra details have no effect.
     */
    private String getServiceAPIUrl() {
        if (url == null) {
            if (extraIntegrationDetails.containsKey("vcrmAppDomainName") && extraIntegrationDetails.get("vcrmAppDomainName") != null) {
                this.url = "https://" + extraIntegrationDetails.get("vcrmAppDomainName") + ".projects." + ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationVCRMUrl");
            } else {
                this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationProjectsUrl");
            }
        }
        return this.url;
    }

    /**
     * Builds the module url of a project; a taskid or bugid in the data map is moved into the path.
     */
    private String getServiceAPIUrl(String portalId, Long projectId, String moduleName, Map dataMap) {
        // Example: portal "p1", project 7, module "Logs" and dataMap {taskid: 5, hours: 2} give
        // base + "/restapi/portal/p1/projects/7/tasks/5/logs/" and leave dataMap as {hours: 2}.
        // The caller's map is changed in place.
        String urlString = null;

        urlString = getServiceAPIUrl() + "/restapi/portal/" + portalId + "/projects/" + projectId;

        // Only the comments and logs modules, compared case-insensitively, nest under a task or
        // bug; for other modules a taskid or bugid stays in the map. With both ids present, the
        // path gets the task segment first and then the bug segment.
        if (dataMap != null && (moduleName.toLowerCase().equals("comments") || moduleName.toLowerCase().equals("logs"))) {
            if (dataMap.get("taskid") != null) {
                urlString = urlString + "/tasks/" + dataMap.get("taskid").toString();
                // In getRecords and create the same map becomes the request parameters, so
                // removing the id keeps it from being sent a second time as a parameter.
                dataMap.remove("taskid");
            }

            if (dataMap.get("bugid") != null) {
                urlString = urlString + "/bugs/" + dataMap.get("bugid").toString();
                dataMap.remove("bugid");
            }
        }

        // The module is lowercased, and the trailing slash lets callers append a record id
        // directly, as in ".../tasks/42/".
        urlString = urlString + "/" + moduleName.toLowerCase() + "/";

        return urlString;
    }

    /**
     * The Long-portal collection overloads down to the seven-argument one supply a null range,
     * connection and user access in turn.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, TSCollection dataCollection) throws Exception {
        return getRecords(portalId, projectId, moduleName, dataCollection, null);
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, TSCollection dataCollection, Long range) throws Exception {
        return getRecords(portalId, projectId, moduleName, dataCollection, range, null);
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, TSCollection dataCollection, Long range, String connectionName) throws Exception {
        return getRecords(portalId, projectId, moduleName, dataCollection, range, connectionName, null);
    }

    /**
     * Converts the script collection with getMapFromCollection, using the application date format
     * and the datatype factory, then continues on the Map path.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, TSCollection dataCollection, Long range, String connectionName, Boolean userAccess) throws Exception {
        Map dataMap = getMapFromCollection(dataCollection, 587, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return getRecords(portalId, projectId, moduleName, dataMap, range, connectionName, userAccess);
    }

    /**
     * The String-portal collection overloads mirror the Long ones but need no id conversion.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, TSCollection dataCollection) throws Exception {
        return getRecords(portalName, projectId, moduleName, dataCollection, null);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, TSCollection dataCollection, Long range) throws Exception {
        return getRecords(portalName, projectId, moduleName, dataCollection, range, null);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, TSCollection dataCollection, Long range, String connectionName) throws Exception {
        return getRecords(portalName, projectId, moduleName, dataCollection, range, connectionName, null);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, TSCollection dataCollection, Long range, String connectionName, Boolean userAccess) throws Exception {
        Map dataMap = getMapFromCollection(dataCollection, 587, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return getRecords(portalName, projectId, moduleName, dataMap, range, connectionName, userAccess);
    }

    /**
     * Starts from a fresh mutable map because the final getRecords writes "flag" and "range" into
     * it and getServiceAPIUrl may remove ids from it.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName) throws Exception {
        return getRecords(portalId, projectId, moduleName, new HashMap());
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap) throws Exception {
        return getRecords(portalId, projectId, moduleName, dataMap, null);
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range) throws Exception {
        return getRecords(portalId, projectId, moduleName, dataMap, range, null);
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range, String connectionLinkName) throws Exception {
        return getRecords(portalId, projectId, moduleName, dataMap, range, connectionLinkName, null);
    }

    /**
     * The Long id becomes its decimal string, so id and name callers share the String-portal
     * variant and build the same path; a null id throws NullPointerException here.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range, String connectionLinkName, Boolean userAccess) throws Exception {
        return getRecords(portalId.toString(), projectId, moduleName, dataMap, range, connectionLinkName, userAccess);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName) throws Exception {
        return getRecords(portalName, projectId, moduleName, new HashMap());
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap) throws Exception {
        return getRecords(portalName, projectId, moduleName, dataMap, null);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap, Long range) throws Exception {
        return getRecords(portalName, projectId, moduleName, dataMap, range, null);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap, Long range, String connectionLinkName) throws Exception {
        return getRecords(portalName, projectId, moduleName, dataMap, range, connectionLinkName, null);
    }

    /**
     * Overloads that take a Long index instead of a data map.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index) throws Exception {
        return getRecords(portalId, projectId, moduleName, index, null);
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range) throws Exception {
        return getRecords(portalId, projectId, moduleName, index, range, null);
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range, String connectionLinkName) throws Exception {
        return getRecords(portalId, projectId, moduleName, index, range, connectionLinkName, null);
    }

    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range, String connectionLinkName, Boolean userAccess) throws Exception {
        return getRecords(portalId.toString(), projectId, moduleName, index, range, connectionLinkName, userAccess);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, Long index) throws Exception {
        return getRecords(portalName, projectId, moduleName, index, null);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range) throws Exception {
        return getRecords(portalName, projectId, moduleName, index, range, null);
    }

    public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range, String connectionLinkName) throws Exception {
        return getRecords(portalName, projectId, moduleName, index, range, connectionLinkName, null);
    }

    /**
     * The index becomes the only parameter, under "index"; a null index is still put into the map.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range, String connectionLinkName, Boolean userAccess) throws Exception {
        HashMap dataMap = new HashMap<>();
        dataMap.put("index", index);
        return getRecords(portalName, projectId, moduleName, dataMap, range, connectionLinkName, userAccess);
    }

    /**
     * Example: module "TaskLists" with an empty map and range 50 sends a GET to
     * ".../projects/7/tasklists/" with {flag: "internal", range: 50}. A caller-supplied flag, even
     * a null one, is kept, because only the presence of the key is checked. The map passed in is
     * modified.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap, Long range, String connectionLinkName, Boolean userAccess) throws Exception {
        if (moduleName.toLowerCase().equals("tasklists")) {
            if (!dataMap.containsKey("flag")) {
                dataMap.put("flag", "internal");
            }
        }
        // A null range adds nothing, leaving any "range" the caller already put in the map.
        if (range != null) {
            dataMap.put("range", range);
        }

        // Builds the address after flag and range are set; for comments and logs this removes
        // taskid and bugid, so the GET parameters are what remains.
        String url = getServiceAPIUrl(portalName, projectId, moduleName, dataMap);
        return executeProjecstActions(DoHttpRequest.HttpMethod.GET, url, dataMap, connectionLinkName, userAccess);
    }

    public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId) throws Exception {
        return getRecordById(portalId.toString(), projectId, moduleName, recordId);
    }

    public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId) throws Exception {
        return getRecordById(portalName, projectId, moduleName, recordId, null, null);
    }

    public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId, String connectionLinkName) throws Exception {
        return getRecordById(portalId.toString(), projectId, moduleName, recordId, connectionLinkName, null);
    }

    public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {
        return getRecordById(portalId.toString(), projectId, moduleName, recordId, connectionLinkName, userAccess);
    }

    public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId, String connectionLinkName) throws Exception {
        return getRecordById(portalName, projectId, moduleName, recordId, connectionLinkName, null);
    }

    /**
     * A null data map keeps the URL builder from nesting under a task or bug, so the address is
     * the module root plus the id, e.g. ".../projects/7/tasks/42/"; the GET carries an empty
     * parameter map.
     */
    public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {
        String url = getServiceAPIUrl(portalName, projectId, moduleName, null) + recordId + "/";
        return executeProjecstActions(DoHttpRequest.HttpMethod.GET, url, new HashMap<Object, Object>(), connectionLinkName, userAccess);
    }

    public Object create(Long portalId, Long projectId, String moduleName, TSCollection dataCollection) throws Exception {
        return create(portalId, projectId, moduleName, dataCollection, null);
    }

    public Object create(Long portalId, Long projectId, String moduleName, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return create(portalId, projectId, moduleName, dataCollection, connectionLinkName, null);
    }

    public Object create(Long portalId, Long projectId, String moduleName, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        return create(portalId.toString(), projectId, moduleName, dataCollection, connectionLinkName, userAccess);
    }

    public Object create(String portalName, Long projectId, String moduleName, TSCollection dataCollection) throws Exception {
        return create(portalName, projectId, moduleName, dataCollection, null);
    }

    public Object create(String portalName, Long projectId, String moduleName, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return create(portalName, projectId, moduleName, dataCollection, connectionLinkName, null);
    }

    /**
     * Same conversion step as getRecords, but with its own numeric arguments to
     * getMapFromCollection.
     */
    public Object create(String portalName, Long projectId, String moduleName, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        Map dataMap = getMapFromCollection(dataCollection, 589, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return create(portalName, projectId, moduleName, dataMap, connectionLinkName, userAccess);
    }

    public Object create(Long portalId, Long projectId, String moduleName, Map dataMap) throws Exception {
        return create(portalId.toString(), projectId, moduleName, dataMap);
    }

    public Object create(String portalName, Long projectId, String moduleName, Map dataMap) throws Exception {
        return create(portalName, projectId, moduleName, dataMap, null, null);
    }

    public Object create(Long portalId, Long projectId, String moduleName, Map dataMap, String connectionLinkName) throws Exception {
        return create(portalId.toString(), projectId, moduleName, dataMap, connectionLinkName, null);
    }

    public Object create(Long portalId, Long projectId, String moduleName, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        return create(portalId.toString(), projectId, moduleName, dataMap, connectionLinkName, userAccess);
    }

    public Object create(String portalName, Long projectId, String moduleName, Map dataMap, String connectionLinkName) throws Exception {
        return create(portalName, projectId, moduleName, dataMap, connectionLinkName, null);
    }

    /**
     * POSTs to the module root. For comments or logs, a taskid or bugid in dataMap moves into the
     * path first: {taskid: 5, content: "x"} on "comments" posts to ".../tasks/5/comments/" with
     * {content: "x"}.
     */
    public Object create(String portalName, Long projectId, String moduleName, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        String url = getServiceAPIUrl(portalName, projectId, moduleName, dataMap);
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, url, dataMap, connectionLinkName, userAccess);
    }

    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, TSCollection dataCollection) throws Exception {
        return update(portalId, projectId, moduleName, recordId, dataCollection, null);
    }

    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return update(portalId, projectId, moduleName, recordId, dataCollection, connectionLinkName, null);
    }

    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        return update(portalId.toString(), projectId, moduleName, recordId, dataCollection, connectionLinkName, userAccess);
    }

    public Object update(String portalName, Long projectId, String moduleName, Long recordId, TSCollection dataCollection) throws Exception {
        return update(portalName, projectId, moduleName, recordId, dataCollection, null);
    }

    public Object update(String portalName, Long projectId, String moduleName, Long recordId, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return update(portalName, projectId, moduleName, recordId, dataCollection, connectionLinkName, null);
    }

    /**
     * Converts with numeric arguments that differ from those used by create.
     */
    public Object update(String portalName, Long projectId, String moduleName, Long recordId, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        Map dataMap = getMapFromCollection(dataCollection, 590, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return update(portalName, projectId, moduleName, recordId, dataMap, connectionLinkName, userAccess);
    }

    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap) throws Exception {
        return update(portalId.toString(), projectId, moduleName, recordId, dataMap);
    }

    public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap) throws Exception {
        return update(portalName, projectId, moduleName, recordId, dataMap, null, null);
    }

    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName) throws Exception {
        return update(portalId.toString(), projectId, moduleName, recordId, dataMap, connectionLinkName, null);
    }

    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        return update(portalId.toString(), projectId, moduleName, recordId, dataMap, connectionLinkName, userAccess);
    }

    public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName) throws Exception {
        return update(portalName, projectId, moduleName, recordId, dataMap, connectionLinkName, null);
    }

    /**
     * Passes null to the URL builder, so unlike create, a taskid or bugid in dataMap is not moved
     * into the path and stays in the parameters; the POST goes to the record address, module root
     * plus recordId and a slash.
     */
    public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        String url = getServiceAPIUrl(portalName, projectId, moduleName, null) + recordId + "/";
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, url, dataMap, connectionLinkName, userAccess);
    }

    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, TSCollection dataCollection) throws Exception {
        return associateLogs(portalId, projectId, moduleName, associateId, dataCollection, null);
    }

    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return associateLogs(portalId, projectId, moduleName, associateId, dataCollection, connectionLinkName, null);
    }

    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        return associateLogs(portalId.toString(), projectId, moduleName, associateId, dataCollection, connectionLinkName, userAccess);
    }

    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, TSCollection dataCollection) throws Exception {
        return associateLogs(portalName, projectId, moduleName, associateId, dataCollection, null);
    }

    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return associateLogs(portalName, projectId, moduleName, associateId, dataCollection, connectionLinkName, null);
    }

    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        Map dataMap = getMapFromCollection(dataCollection, 605, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return associateLogs(portalName, projectId, moduleName, associateId, dataMap, connectionLinkName, userAccess);
    }

    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap) throws Exception {
        return associateLogs(portalId.toString(), projectId, moduleName, associateId, dataMap);
    }

    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap) throws Exception {
        return associateLogs(portalName, projectId, moduleName, associateId, dataMap, null, null);
    }

    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception {
        return associateLogs(portalId.toString(), projectId, moduleName, associateId, dataMap, connectionLinkName, null);
    }

    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        return associateLogs(portalId.toString(), projectId, moduleName, associateId, dataMap, connectionLinkName, userAccess);
    }

    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception {
        return associateLogs(portalName, projectId, moduleName, associateId, dataMap, connectionLinkName, null);
    }

    /**
     * The module argument picks the parent, not the target: getUrlMap turns "tasks" or "bugs" plus
     * associateId into a taskid or bugid, and the target module is fixed to logs. For example,
     * "Tasks" with 9 posts to ".../projects/7/tasks/9/logs/", while any other module name yields
     * an empty map and the log goes to ".../projects/7/logs/". The caller's dataMap is not touched
     * by the URL step.
     */
    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        String url = getServiceAPIUrl(portalName, projectId, "logs", getUrlMap(moduleName, associateId));
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, url, dataMap, connectionLinkName, userAccess);
    }

    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, TSCollection dataCollection) throws Exception {
        return updateAssociateLogs(portalId, projectId, recordId, moduleName, associateId, dataCollection, null);
    }

    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return updateAssociateLogs(portalId, projectId, recordId, moduleName, associateId, dataCollection, connectionLinkName, null);
    }

    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        return updateAssociateLogs(portalId.toString(), projectId, recordId, moduleName, associateId, dataCollection, connectionLinkName, userAccess);
    }

    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, TSCollection dataCollection) throws Exception {
        return updateAssociateLogs(portalName, projectId, recordId, moduleName, associateId, dataCollection, null);
    }

    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return updateAssociateLogs(portalName, projectId, recordId, moduleName, associateId, dataCollection, connectionLinkName, null);
    }

    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        Map dataMap = getMapFromCollection(dataCollection, 606, 5, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return updateAssociateLogs(portalName, projectId, recordId, moduleName, associateId, dataMap, connectionLinkName, userAccess);
    }

    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap) throws Exception {
        return updateAssociateLogs(portalId.toString(), projectId, recordId, moduleName, associateId, dataMap);
    }

    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap) throws Exception {
        return updateAssociateLogs(portalName, projectId, recordId, moduleName, associateId, dataMap, null, null);
    }

    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception {
        return updateAssociateLogs(portalId.toString(), projectId, recordId, moduleName, associateId, dataMap, connectionLinkName, null);
    }

    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        return updateAssociateLogs(portalId.toString(), projectId, recordId, moduleName, associateId, dataMap, connectionLinkName, userAccess);
    }

    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception {
        return updateAssociateLogs(portalName, projectId, recordId, moduleName, associateId, dataMap, connectionLinkName, null);
    }

    /**
     * Same address as associateLogs with the log id appended, e.g. ".../tasks/9/logs/33/", posted
     * with dataMap as the parameters.
     */
    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        String url = getServiceAPIUrl(portalName, projectId, "logs", getUrlMap(moduleName, associateId)) + recordId + "/";
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, url, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Delegates with the portal id as its decimal string; the result is the list built by the
     * String variant.
     */
    public Object getProjectDetails(Long protalId) throws Exception {
        return getProjectDetails(protalId.toString());
    }

    /**
     * Defaults the status filter to "active" and names no connection.
     */
    public List<Map<Object, Object>> getProjectDetails(String protalName) {
        return getProjectDetails(protalName, "active", null, null);
    }

    public Object getProjectDetails(Long protalId, String status) throws Exception {
        return getProjectDetails(protalId.toString(), status);
    }

    public List<Map<Object, Object>> getProjectDetails(String protalName, String status) {
        return getProjectDetails(protalName, status, null, null);
    }

    public Object getProjectDetails(Long protalId, String status, String connectionLinkName) throws Exception {
        return getProjectDetails(protalId.toString(), status, connectionLinkName);
    }

    public Object getProjectDetails(Long protalId, String status, String connectionLinkName, Boolean userAccess) throws Exception {
        return getProjectDetails(protalId.toString(), status, connectionLinkName, userAccess);
    }

    public List<Map<Object, Object>> getProjectDetails(String protalName, String status, String connectionLinkName) {
        return getProjectDetails(protalName, status, connectionLinkName, null);
    }

    /**
     * Failures are logged, not thrown. When the call itself fails, or its reply has no
     * "projects" list, the list comes back empty. A failure partway
     * through returns the projects copied so far. Each entry keeps only name, id and status.
     */
    public List<Map<Object, Object>> getProjectDetails(String protalName, String status, String connectionLinkName, Boolean userAccess) {
        // Reads a portal's project list through the same executeProjecstActions path as the other
        // calls.
        String urlString = getServiceAPIUrl() + "/restapi/portal/" + protalName + "/projects/";
        Map<String, Object> responseObj;
        List<Map<Object, Object>> responseObject = new ArrayList<>();
        try {
            Map<Object, Object> paramsMap = new HashMap<Object, Object>();

            // The status is always sent under "status", even when it is null.
            paramsMap.put("status", status);

            responseObj = executeProjecstActions(DoHttpRequest.HttpMethod.GET, urlString, paramsMap, connectionLinkName, userAccess);
            List<Map<String, Object>> projectsList = (List) responseObj.get("projects");
            // Copies by index into new maps, so callers get exactly three keys, and a key missing
            // from the reply maps to null.
            for (int i = 0; i < projectsList.size(); i++) {
                Map<String, Object> eachProject = (projectsList.get(i));
                Map<Object, Object> eachProjectMap = new HashMap();

                eachProjectMap.put("name", eachProject.get("name"));
                eachProjectMap.put("id", eachProject.get("id"));
                eachProjectMap.put("status", eachProject.get("status"));

                responseObject.add(eachProjectMap);
            }
        } catch (Exception e) {
            // Only the message and stack trace are logged, so a caller cannot tell a failure from
            // a portal with no projects.
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return responseObject;
    }

    /**
     * Methods used to operate on portal meta actions.
     */
    public Map getPortals() throws Exception {
        // A GET on the portal list with no parameters and no named connection.
        return getPortals(null, null);
    }

    public Map getPortals(String connectionLinkName) throws Exception {
        return getPortals(connectionLinkName, null);
    }

    public Map getPortals(String connectionLinkName, Boolean userAccess) throws Exception {
        String urlString = getServiceAPIUrl() + "/restapi/portals/";
        // The null parameter map is replaced with an empty one inside executeProjecstActions.
        return executeProjecstActions(DoHttpRequest.HttpMethod.GET, urlString, null, connectionLinkName, userAccess);
    }

    public Map createProject(String portalName, TSCollection dataCollection) throws Exception {
        return createProject(portalName, dataCollection, null);
    }

    public Map createProject(String portalName, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return createProject(portalName, dataCollection, connectionLinkName, null);
    }

    public Map createProject(String portalName, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        // Converts with getMapFromCollection using its own numeric arguments, then posts the
        // result.
        Map dataMap = getMapFromCollection(dataCollection, 613, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
        return createProject(portalName, dataMap, connectionLinkName, userAccess);
    }

    public Map createProject(String portalName, Map dataMap) throws Exception {
        return createProject(portalName, dataMap, null, null);
    }

    public Map createProject(String portalName, Map dataMap, String connectionLinkName) throws Exception {
        return createProject(portalName, dataMap, connectionLinkName, null);
    }

    public Map createProject(String portalName, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        // The same address getProjectDetails reads with GET; here dataMap is the POST parameter
        // map.
        String urlString = getServiceAPIUrl() + "/restapi/portal/" + portalName + "/projects/";
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, urlString, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Builds a fresh map, so removals in getServiceAPIUrl never touch caller data. For example,
     * ("BUGS", 12) gives {bugid: 12} and ("milestones", 12) gives an empty map. The comparison is
     * case-insensitive, and a null moduleName throws.
     */
    private Map getUrlMap(String moduleName, Long associateId) {

        HashMap urlMap = new HashMap();
        if (moduleName.toLowerCase().equals("tasks")) {
            urlMap.put("taskid", (Object) associateId);
        }

        if (moduleName.toLowerCase().equals("bugs")) {
            urlMap.put("bugid", (Object) associateId);
        }

        return urlMap;
    }

    /**
     * Sends one request and returns the parsed reply. Headers are layered as service-team headers,
     * then authentication, then the service-team headers again, so on a name clash the
     * service-team value wins. A reply that is not a JSON object makes JSONObject throw; that and
     * other failures are logged and rethrown, while an ExecutionException is rethrown without
     * logging.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, Object> executeProjecstActions(DoHttpRequest.HttpMethod method, String urlString, Map<Object, Object> paramsMap, String connectionLinkName, Boolean userAccess) throws Exception {
        System.currentTimeMillis();
        logger.log(Level.SEVERE, "ZohoProjects ---- start of apicall--------:: {0}", System.currentTimeMillis());
        String responseString;
        // Replaced by the converted reply on success; on failure an exception propagates, so this
        // empty TSHashMap is never returned by itself.
        Map<String, Object> responseMap = new TSHashMap();
        JSONObject responseObj;
        Map headerMap = new HashMap();
        headerMap.putAll(serviceTeamHeaders);
        try {
            // Callers such as getPortals pass null; the request helper gets an empty map instead.
            if (paramsMap == null) {
                paramsMap = new HashMap();
            }

            // Checked before any connection lookup. With the token set, the connectionLinkName
            // argument has no effect and the domain check, connection headers and
            // setSignedRemoteIP are skipped.
            if (extraIntegrationDetails.containsKey("vcrmprojectsauthtoken") && extraIntegrationDetails.get("vcrmprojectsauthtoken") != null) {
                headerMap.put("Authorization", extraIntegrationDetails.get("vcrmprojectsauthtoken"));
            } else {
                // The returned address may differ from the one passed in, so it replaces urlString
                // before sending.
                urlString = getAuthorization(urlString, headerMap, connectionLinkName);
            }
            headerMap.putAll(serviceTeamHeaders);
            // The final headers, the possibly rewritten address and the parameters go out together
            // with the current webhook logger; the raw string reply is parsed next.
            responseString = IntegrationRequest.projectsRequest(urlString, method, paramsMap, headerMap, null, this.webhookLogger);
            responseObj = new JSONObject(responseString);
            // Converts the JSON object tree into the map form returned to callers.
            responseMap = Conversion.jsonToMap(responseObj);
        } catch (ExecutionException ex) {
            throw ex;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "ZohoProjects_Exception_Of_Api_Call", e);
            throw e;
        }

        return responseMap;
    }

    /**
     * Returns the nested "error" object when the reply has one, and the reply itself otherwise;
     * {"error": {"code": 1}} yields {"code": 1}.
     */
    private JSONObject getProperResponse(JSONObject responseObject) throws Exception {
        if (responseObject.has("error")) {
            return responseObject.getJSONObject("error");
        } else {
            return responseObject;
        }
    }
}
