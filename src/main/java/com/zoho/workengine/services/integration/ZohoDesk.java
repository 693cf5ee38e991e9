package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the Desk REST API. Each public call builds a URL from a template in deskMap, collects
 * the authentication headers for the given orgId, and returns the parsed response as a map. Every
 * overload without a connectionLinkName passes null, which selects the service's default
 * connection.
 */
public class ZohoDesk extends AbstractInternalService {

    private static com.zoho.workengine.services.config.Service serviceDetails;
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionMeta;
    private Map<String,String> serviceTeamHeaders;
    private String url = null;

    static {
        // Loaded once per class, so every instance shares the same "Desk" service configuration.
        // Its name and id feed the URL lookup and the default connection name.
        serviceDetails = ServicesConfig.getService("Desk");
    }

    private static Map<String, String> deskMap = new HashMap<>();
    private static Map<String, String> moduleEx = new HashMap<>();

    static {
        // Each key is a method name passed to getServiceAPIUrl, and each value is a path relative
        // to "/api/v1/". Placeholders in braces are replaced later with plain string substitution.
        // Any placeholder that is not replaced stays in the URL as literal text.
        deskMap.put("getRecords", "{module}");
        deskMap.put("getRecordById", "{module}/{recordId}");
        deskMap.put("create", "{module}");
        deskMap.put("update", "{module}/{recordId}");
        deskMap.put("getRelatedRecords", "{parentModule}/{parentId}/{module}");
        deskMap.put("searchRecords", "{module}/search");
        // This template already contains a query string, so departmentId is sent in the URL.
        // moveTicket passes no query parameters of its own.
        deskMap.put("moveTicket", "tickets/{recordId}/move?departmentId={departmentId}");
        deskMap.put("splitTicket", "tickets/{recordId}/threads/{threadId}/split");
        deskMap.put("mergeTicket", "tickets/{recordId}/merge");
        deskMap.put("getRelatedRecordById", "{parentModule}/{parentId}/{module}/{recordId}");
        deskMap.put("createRelatedRecord", "{parentModule}/{parentId}/{module}");
        deskMap.put("updateRelatedRecord", "{parentModule}/{parentId}/{module}/{recordId}");
        // Module names are lower-cased before lookup, and only names that need different casing in
        // the path are listed here. For example, "TimeEntry" becomes "timeentry" and then
        // "timeEntry". A name such as "Tickets" has no entry and is used as "tickets".
        moduleEx.put("timeentry", "timeEntry");
    }

    /**
     * @param detailsMap custom connection details
     */
    public ZohoDesk(Map<String, String> detailsMap) {
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;
    }

    public ZohoDesk(ClientInterface clientInterface, Map<String, String> detailsMap) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // Both values come from the service team integration details of the client, so
        // clientInterface must be non-null here. The headers are merged into every request in
        // executeMethod.
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        // If no service team URL is configured this may be null. getServiceAPIUrl then resolves
        // the URL on first use.
        this.url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
    }

    /**
     * @param method to create the corresponding url
     * @return string value
     */
    private String getServiceAPIUrl(String method) {
        return getServiceAPIUrl(method, null, null);
    }

    /**
     * @param method to create the corresponding url
     * @param module name of the zoho desk module
     * @return string value
     */
    private String getServiceAPIUrl(String method, String module) {
        return getServiceAPIUrl(method, module, null);
    }

    /**
     * @param method       to create the corresponding url
     * @param module       name of the zoho desk module
     * @param parentModule name of the parent module incase of association module
     * @return string value
     */
    private String getServiceAPIUrl(String method, String module, String parentModule) {
        // The base URL is resolved lazily and cached on the instance, so the lookup runs at most
        // once per object. A URL set by the constructor is never replaced.
        if(this.url==null) {
            this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl", clientInterface.getCurrentServiceName(), serviceDetails.getId());
        }
        String urlString = this.url + "/api/v1/";
        // method must be one of the keys in deskMap.
        urlString += deskMap.get(method);
        if (module != null) {
        	// Only {module} is filled here. Callers replace {recordId}, {parentId}, {threadId} and
        	// {departmentId} themselves after this returns. For example, getRecordById with module
        	// "Contacts" gives ".../api/v1/contacts/{recordId}" until the caller substitutes the
        	// id.
        	urlString = urlString.replace("{module}", moduleEx.getOrDefault(module.toLowerCase(), module.toLowerCase()));
        }
        if (parentModule != null) {
        	// The parent module uses the same lower-casing and moduleEx mapping as the module, so
        	// "TimeEntry" works as a parent as well.
        	urlString = urlString.replace("{parentModule}", moduleEx.getOrDefault(parentModule.toLowerCase(), parentModule.toLowerCase()));
        }
        return urlString;
    }

    /**
     * @param orgId          depends upon the orgId it will fetch the token
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Map
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
	private Map<String, String> getAuthenticationHeaders(Long orgId, String connectionLinkName) throws Exception {
        Map<String, String> authHeaders = new HashMap<>();

        if (connectionLinkName != null) {
            Connections connection;
            try {
                connection = null;
                // A cached connection is reused first. Only on a miss is the connection fetched
                // and then added to the cache, so later calls with the same name skip the lookup.
                if (getConnection(connectionLinkName) != null) {
                    connection = getConnection(connectionLinkName);
                } else {
                    // The product number is read from detailsMap and parsed as an Integer, so
                    // "CURRENT_PRODUCTNUMBER" must be present and numeric when a
                    // connectionLinkName is given.
                    connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope().toString(), Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID().toString());
                    addConnection(connection);
                }
                if (connection != null) {
                    Boolean userAccess = connection.getUserAccess();
                    String userId = connection.getAdminZuId().toString();
                    // The token belongs to the connection's admin by default. When the connection
                    // grants user access, the logged-in user's id is used instead.
                    if(userAccess!=null&&userAccess){
                        userId = clientInterface.getLoginZUID().toString();
                    }
                    JSONObject connectionDetailsObj = null;
                    // A connected connection has its OAuth details refreshed for the chosen user.
                    // An unconnected admin-only connection only files an error. An unconnected
                    // user-access connection is set up using the user ticket.
                    if (connection.getConnected()) {
                        connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, Long.parseLong(userId));
                    } else {
                        if(userAccess==null||!userAccess) {
                            ErrorConstants.fileError(1000, "", "Admin Connection not authenticated. Please contact Admin of this Command", -1);
                        } else{
                            connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId.toString(), clientInterface.getUserTicket());
                        }
                    }

                    if (connection.isZohoOAuthService()) {
                        // The header value has the form "Zoho-oauthtoken " followed by the access
                        // token taken from the connection details.
                        authHeaders.put("Authorization", "Zoho-oauthtoken " + connectionDetailsObj.getString("access_token"));
                    } else {
                        // Connections that are not OAuth only log this message, so the request
                        // goes out with no Authorization header.
                        LOGGER.log(Level.SEVERE, "ZohoDesk_Unsupported_Connection");
                    }
                } else {
                    ErrorConstants.fileError(1000, "", "connection does not exists", -1);
                }
            } catch (Exception ex) {
                // Failures while resolving the connection are logged and filed rather than thrown.
                // The method still returns, with only orgId and Content-Type set.
                LOGGER.log(Level.SEVERE, "ZohoDesk_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        } else {
            if (serviceDetails != null) {
                Connections connection;
                connection = null;
                // The configured connection name has every underscore replaced by "--". For
                // example, "desk_conn" becomes "desk--conn". The name is read from the service
                // config, so that entry must exist when no connectionLinkName is given.
                String connectionLinkName_ = serviceDetails.getValueFromMap("connectionname").replace("_", "--");
                if (getConnection(connectionLinkName_) != null) {
                    connection = getConnection(connectionLinkName_);
                } else {
                    // Unlike the named path, the default connection uses the fixed product number
                    // 100 instead of the value in detailsMap.
                    connection = Connections.getConnection(connectionLinkName_, clientInterface.getAdminScope().toString(), Integer.valueOf(100), clientInterface.getLoginZUID().toString());
                    addConnection(connection);
                }
                if (connection != null) {
                    // Here the token comes from the org-level access token for the service, not
                    // from the connection's own refresh flow.
                    authHeaders.put("Authorization", "Zoho-oauthtoken " + connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope().toString(), connection));
                }
            }
        }
        // These two headers are added on every path, including after a filed error. orgId must be
        // non-null.
        authHeaders.put("orgId", orgId.toString());
        authHeaders.put("Content-Type", "application/json");
        return authHeaders;
    }

    /**
     * @param urlString url of the request
     * @param method    httpmethod type
     * @param params    for get, search, delete request
     * @param headers   custom headers to be passed in the request
     * @return Map which holds the api response
     * @throws Exception
     */
    private Map executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, Map<String, String> headers) throws Exception {
        return executeMethod(urlString, method, params, headers, null);
    }

    /**
     * @param urlString url of the request
     * @param method    httpmethod type
     * @param params    for get, search, delete request
     * @param headers   custom headers to be passed in the request
     * @param body      for post, put, patch request
     * @return Map which holds the api response
     * @throws Exception
     */
    private Map executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, Map<String, String> headers, Map body) throws Exception {
        try {
            // Service team headers are merged after the authentication headers, so any key present
            // in both takes the service team value.
            headers.putAll(serviceTeamHeaders);
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headers);
            // For methods that carry a body, params are sent form-encoded as the body. For other
            // methods they become query parameters. Callers that pass a JSON body always pass null
            // params.
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                requestObj.setQueryParameters(params);
            }
            if (body != null) {
                // The map is serialized as a JSON object and sent with a JSON content type.
                requestObj.setRequestBody(new JSONObject(body).toString(), "application/json");
            }
            // The socket timeout is 10000 ms, which is 10 seconds.
            requestObj.setSocketTimeout(10000);
            DoHttpResponse response = requestObj.execute();
            int statusCode = response.getStatusCode();
            // 204 No Content
            if (statusCode == 204) {
                // A 204 response has no content to parse, so an empty map is returned instead.
                return new TSHashMap();
            }
            String responseString = (String) response.getBody();
            if (responseString != null) {
                // The whole body string is parsed as a map. A body that is not a JSON object fails
                // here and the exception is rethrown below.
                return new TSHashMap(responseString);
            }
            return new TSHashMap();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ZohoDesk_Exception_Of_Api_Call", e);
            throw e;
        }
    }

    /**
     * @param orgId  depends upon the orgId it will fetch the token
     * @param module name of the zoho desk module
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRecords(Long orgId, String module) throws Exception {
        return getRecords(orgId, module, null);
    }

    /**
     * @param orgId  depends upon the orgId it will fetch the token
     * @param module name of the zoho desk module
     * @param from   from index
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRecords(Long orgId, String module, Long from) throws Exception {
        return getRecords(orgId, module, from, null);
    }

    /**
     * @param orgId  depends upon the orgId it will fetch the token
     * @param module name of the zoho desk module
     * @param from   from index
     * @param limit  how many records
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRecords(Long orgId, String module, Long from, Long limit) throws Exception {
        return getRecords(orgId, module, from, limit, null);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param module   name of the zoho desk module
     * @param from     from index
     * @param limit    how many records
     * @param optional custom params which needs to be passed on the request
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRecords(Long orgId, String module, Long from, Long limit, Map optional) throws Exception {
        return getRecords(orgId, module, from, limit, optional, null);
    }

    /**
     * @param orgId          depends upon the orgId it will fetch the token
     * @param module         name of the zoho desk module
     * @param from           from index
     * @param limit          how many records
     * @param optionalParams custom params which needs to be passed on the request
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRecords(Long orgId, String module, Long from, Long limit, Map optionalParams, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl("getRecords", module);
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        Map<Object, Object> params = new HashMap<>();
        if (from != null) {
            // Paging values are sent as strings.
            params.put("from", from.toString());
        }
        if (limit != null) {
            params.put("limit", limit.toString());
        }
        if (optionalParams != null) {
            // optionalParams is added last, so its own "from" or "limit" entries override the
            // paging arguments.
            params.putAll(optionalParams);
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, headers);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param module   name of the zoho desk module
     * @param recordId module record id
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRecordById(Long orgId, String module, Long recordId) throws Exception {
        return getRecordById(orgId, module, recordId, null);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param module   name of the zoho desk module
     * @param recordId module record id
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRecordById(Long orgId, String module, Long recordId, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl("getRecordById", module);
        // recordId must be non-null, because its string form replaces the placeholder.
        urlString = urlString.replace("{recordId}", recordId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, headers);
    }

    /**
     * @param orgId   depends upon the orgId it will fetch the token
     * @param module  name of the zoho desk module
     * @param dataMap module data that needs to be passed on the request
     * @return Object that holds the api response
     * @throws Exception
     * @throws JSONException
     */
    public Object create(Long orgId, String module, Map dataMap) throws Exception, JSONException {
        return create(orgId, module, dataMap, null);
    }

    /**
     * @param orgId   depends upon the orgId it will fetch the token
     * @param module  name of the zoho desk module
     * @param dataMap module data that needs to be passed on the request
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     * @throws JSONException
     */
    public Object create(Long orgId, String module, Map dataMap, String connectionLinkName) throws Exception, JSONException {
        String urlString = getServiceAPIUrl("create", module);
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        // A create is a POST with dataMap as the JSON body.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers, dataMap);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param module   name of the zoho desk module
     * @param recordId module record id
     * @param dataMap  module data that needs to be passed on the request
     * @return Object that holds the api response
     * @throws Exception
     * @throws JSONException
     */
    public Object update(Long orgId, String module, Long recordId, Map dataMap) throws Exception, JSONException {
        return update(orgId, module, recordId, dataMap, null);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param module   name of the zoho desk module
     * @param recordId module record id
     * @param dataMap  module data that needs to be passed on the request
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     * @throws JSONException
     */
    public Object update(Long orgId, String module, Long recordId, Map dataMap, String connectionLinkName) throws Exception, JSONException {
        String urlString = getServiceAPIUrl("update", module);
        urlString = urlString.replace("{recordId}", recordId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        // An update is a PATCH, so only the fields present in dataMap are sent.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.PATCH, null, headers, dataMap);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parent module record id
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId) throws Exception {
        return getRelatedRecords(orgId, module, parentmodule, parentId, null);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parent module record id
     * @param from         from index
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from) throws Exception {
        return getRelatedRecords(orgId, module, parentmodule, parentId, from, null);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parent module record id
     * @param from         from index
     * @param limit        how many records
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from, Long limit) throws Exception {
        return getRelatedRecords(orgId, module, parentmodule, parentId, from, limit, null);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parent module record id
     * @param from         from index
     * @param limit        how many records
     * @param optional     custom params which needs to be passed on the request
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from, Long limit, Map optional) throws Exception {
        return getRelatedRecords(orgId, module, parentmodule, parentId, from, limit, optional, null);
    }

    /**
     * @param orgId          depends upon the orgId it will fetch the token
     * @param module         name of the zoho desk module
     * @param parentmodule   name of the parent module incase of association module
     * @param parentId       parent module record id
     * @param from           from index
     * @param limit          how many records
     * @param optionalParams custom params which needs to be passed on the request
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from, Long limit, Map optionalParams, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl("getRelatedRecords", module, parentmodule);
        // parentId must be non-null. The module and parent module slots were already filled by
        // getServiceAPIUrl.
        urlString = urlString.replace("{parentId}", parentId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        Map<Object, Object> params = new HashMap<>();
        if (from != null) {
            params.put("from", from.toString());
        }
        if (limit != null) {
            params.put("limit", limit.toString());
        }
        if (optionalParams != null) {
            // Extra parameters are added after paging, so they can override "from" and "limit".
            params.putAll(optionalParams);
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, headers);
    }

    /**
     * @param orgId  depends upon the orgId it will fetch the token
     * @param module name of the zoho desk module
     * @param from   from index
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object searchRecords(Long orgId, String module, Long from) throws Exception {
        return searchRecords(orgId, module, from, null);
    }

    /**
     * @param orgId  depends upon the orgId it will fetch the token
     * @param module name of the zoho desk module
     * @param from   from index
     * @param limit  how many records
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object searchRecords(Long orgId, String module, Long from, Long limit) throws Exception {
        return searchRecords(orgId, module, from, limit, null);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param module   name of the zoho desk module
     * @param from     from index
     * @param limit    how many records
     * @param criteria criteria value
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object searchRecords(Long orgId, String module, Long from, Long limit, Map criteria) throws Exception {
        return searchRecords(orgId, module, from, limit, criteria, null);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param module   name of the zoho desk module
     * @param from     from index
     * @param limit    how many records
     * @param criteria criteria value
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object searchRecords(Long orgId, String module, Long from, Long limit, Map criteria, String connectionLinkName) throws Exception {
        // This only reorders the arguments to reach the overload that takes criteriaMap before
        // from and limit, where the request is built.
        return searchRecords(orgId, module, criteria, from, limit, connectionLinkName);
    }

    /**
     * @param orgId  depends upon the orgId it will fetch the token
     * @param module name of the zoho desk module
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object searchRecords(Long orgId, String module) throws Exception {
        // The cast selects the Map overload. A bare null would be ambiguous with the Long "from"
        // overload.
        return searchRecords(orgId, module, (Map) null);
    }

    /**
     * @param orgId       depends upon the orgId it will fetch the token
     * @param module      name of the zoho desk module
     * @param criteriaMap criteria value
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object searchRecords(Long orgId, String module, Map criteriaMap) throws Exception {
        return searchRecords(orgId, module, criteriaMap, null);
    }

    /**
     * @param orgId       depends upon the orgId it will fetch the token
     * @param module      name of the zoho desk module
     * @param criteriaMap criteria value
     * @param from        from index
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from) throws Exception {
        return searchRecords(orgId, module, criteriaMap, from, null);
    }

    /**
     * @param orgId       depends upon the orgId it will fetch the token
     * @param module      name of the zoho desk module
     * @param criteriaMap criteria value
     * @param from        from index
     * @param limit       how many records
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from, Long limit) throws Exception {
        return searchRecords(orgId, module, criteriaMap, from, limit, null);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param criteriaMap  criteria value
     * @param from         from index
     * @param limit        how many records
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from, Long limit, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl("searchRecords", module);
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        Map<Object, Object> params = new HashMap<>();
        if (from != null) {
            params.put("from", from.toString());
        }
        if (limit != null) {
            params.put("limit", limit.toString());
        }
        if (criteriaMap != null) {
            // Criteria entries are sent as query parameters and override "from" or "limit" if they
            // use those keys.
            params.putAll(criteriaMap);
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, headers);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param ticketId     ticket record id
     * @param departmentId department id
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object moveTicket(Long orgId, Long ticketId, Long departmentId) throws Exception {
        return moveTicket(orgId, ticketId, departmentId, null);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param ticketId     ticket record id
     * @param departmentId department id
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object moveTicket(Long orgId, Long ticketId, Long departmentId, String connectionLinkName) throws Exception {
        // There is no module for this call. The template is fixed to tickets, so only the ids are
        // substituted.
        String urlString = getServiceAPIUrl("moveTicket");
        urlString = urlString.replace("{recordId}", ticketId.toString());
        // departmentId goes into the query string that the template already contains.
        urlString = urlString.replace("{departmentId}", departmentId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param ticketId ticket record id
     * @param threadId thread id
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object splitTicket(Long orgId, Long ticketId, Long threadId) throws Exception {
        return splitTicket(orgId, ticketId, threadId, null);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param ticketId ticket record id
     * @param threadId thread id
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object splitTicket(Long orgId, Long ticketId, Long threadId, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl("splitTicket");
        urlString = urlString.replace("{recordId}", ticketId.toString());
        // Both the ticket id and the thread id must be non-null.
        urlString = urlString.replace("{threadId}", threadId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param ticketId ticket record id
     * @param dataMap  data that needs to be passed with the request
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object mergeTicket(Long orgId, Long ticketId, Map dataMap) throws Exception {
        return mergeTicket(orgId, ticketId, dataMap, null);
    }

    /**
     * @param orgId    depends upon the orgId it will fetch the token
     * @param ticketId ticket record id
     * @param dataMap  data that needs to be passed with the request
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object mergeTicket(Long orgId, Long ticketId, Map dataMap, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl("mergeTicket");
        urlString = urlString.replace("{recordId}", ticketId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        // The merge details travel only in the JSON body. The URL carries just the target ticket
        // id.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers, dataMap);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param recordId     key module record id
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parentmodule record id
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRelatedRecordById(Long orgId, String module, Long recordId, String parentmodule, Long parentId) throws Exception {
        return getRelatedRecordById(orgId, module, recordId, parentmodule, parentId, null);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param recordId     key module record id
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parentmodule record id
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object getRelatedRecordById(Long orgId, String module, Long recordId, String parentmodule, Long parentId, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl("getRelatedRecordById", module, parentmodule);
        urlString = urlString.replace("{parentId}", parentId.toString());
        // Both parentId and recordId must be non-null before the call is made.
        urlString = urlString.replace("{recordId}", recordId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, headers);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parentmodule record id
     * @param dataMap      data that needs to be passed on the request
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object createRelatedRecord(Long orgId, String module, String parentmodule, Long parentId, Map dataMap) throws Exception {
        return createRelatedRecord(orgId, module, parentmodule, parentId, dataMap, null);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parentmodule record id
     * @param dataMap      data that needs to be passed on the request
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object createRelatedRecord(Long orgId, String module, String parentmodule, Long parentId, Map dataMap, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl("createRelatedRecord", module, parentmodule);
        urlString = urlString.replace("{parentId}", parentId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers, dataMap);
    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param recordId     key module record id
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parentmodule record id
     * @param dataMap      key value objects that needs to be passed in the request
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object updateRelatedRecord(Long orgId, String module, Long recordId, String parentmodule, Long parentId, Map dataMap) throws Exception {
        return updateRelatedRecord(orgId, module, recordId, parentmodule, parentId, dataMap, null);

    }

    /**
     * @param orgId        depends upon the orgId it will fetch the token
     * @param module       name of the zoho desk module
     * @param recordId     key module record id
     * @param parentmodule name of the parent module incase of association module
     * @param parentId     parentmodule record id
     * @param dataMap      key value objects that needs to be passed in the request
     * @param connectionLinkName the preconfigured connectionlinkname used for Authentication
     * @return Object that holds the api response
     * @throws Exception
     */
    public Object updateRelatedRecord(Long orgId, String module, Long recordId, String parentmodule, Long parentId, Map dataMap, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl("updateRelatedRecord", module, parentmodule);
        urlString = urlString.replace("{parentId}", parentId.toString());
        urlString = urlString.replace("{recordId}", recordId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, connectionLinkName);
        // This is a PATCH on the nested path, with dataMap as the JSON body.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.PATCH, null, headers, dataMap);
    }
}
