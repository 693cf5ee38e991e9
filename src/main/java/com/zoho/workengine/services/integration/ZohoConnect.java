package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Client for the Connect internal API, using the service configuration registered under
 * "ZohoPulse". Each public operation builds a param map and sends it through executeMethod, which
 * adds the org ZUID, the ISC signature and the credentials.
 */
public class ZohoConnect extends AbstractInternalService {
    private static Logger out = Logger.getLogger(ZohoConnect.class.getName());

    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    /**
     * This is resolved once, when the class loads, and is shared by all instances.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails =  ServicesConfig.getService("ZohoPulse");
    private Map<Object, Object> serviceDetailsMap = null;
    private ConnectionInterface connectionMeta;
    private Map<String, String> serviceTeamHeaders;

    private String url = null;

    /**
     * Creates an instance of ZohoConnect
     *
     * @param detailsMap Map having the current product number
     */
    public ZohoConnect(Map<String, String> detailsMap) {
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;
    }

    /**
     * Creates an instance of ZohoConnect
     *
     * @param clientInterface
     * @param detailsMap      Map having the current product number
     */
    public ZohoConnect(ClientInterface clientInterface, Map<String, String> detailsMap) {
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.serviceTeamHeaders = getServiceTeamParams(ZohoConnect.serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(ZohoConnect.serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
    }


    /**
     * The URL is resolved lazily and cached. After the first call, later calls return the same
     * value even if the current service name changes.
     */
    private String getServiceAPIUrl() {
        if (this.url == null) {
            this.url = connectionMeta.getIntegrationUrl("integrationConnectUrl", clientInterface.getCurrentServiceName(), ZohoConnect.serviceDetails.getId());
        }
        return url;
    }


    /**
     * Loads the service details for this particular delegation if they are available in the integration extra details
     */
    private void loadServiceDetails() {
        Map<String, String> integrationExeDetails = clientInterface.getIntegrationExtraDetails();

        // The value must be present and non-null. A key mapped to null is treated the same as a
        // missing key.
        if (integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && integrationExeDetails.get("DRE_SERVICE_DETAILS") != null) {
            Map<Object, Object> serviceDetailsMap = FunctionsUtil.tomap(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
            // The cast to int assumes tomap produced an Integer for SERVICE_ID. Only details whose
            // id matches this service's configured id are kept. SERVICE_ID is removed first so
            // that it is not carried into the request params later.
            if (serviceDetailsMap.containsKey("SERVICE_ID") && (int) serviceDetailsMap.get("SERVICE_ID") == ZohoConnect.serviceDetails.getId()) {
                serviceDetailsMap.remove("SERVICE_ID");
                this.serviceDetailsMap = serviceDetailsMap;
            }
        }
    }

    /**
     * To get the authentication map to connect Zoho Connect
     *
     * @param connectionName
     * @return Map
     * @throws Exception
     */
    private Map<String, String> getAuthenticationMap(String connectionName) throws Exception {
        Map<String, String> authenticationMap = new HashMap<String, String>();

        if (connectionName != null) {
            Connections connection = null;
            try {
                // Connections already fetched through addConnection are reused, so the lookup by
                // admin scope, product number and login ZUID runs once per name.
                if (getConnection(connectionName) != null) {
                    connection = getConnection(connectionName);
                } else {
                    // CURRENT_PRODUCTNUMBER must be present in detailsMap and must be numeric.
                    // Otherwise Integer.valueOf throws, and the catch below logs the error and
                    // rethrows it to the caller.
                    connection = Connections.getConnection(connectionName, clientInterface.getAdminScope() + "", Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID() + "");
                    addConnection(connection);
                }
                if (connection != null) {
                    String userId = connection.getAdminZuId() + "";
                    // By default the connection admin's ZUID is used. The login user's ZUID is
                    // used only when user access is explicitly true, and a null value counts as
                    // false.
                    if (connection.getUserAccess() != null && connection.getUserAccess()) {
                        userId = clientInterface.getLoginZUID() + "";
                    }
                    JSONObject connectionDetailsObj = null;
                    // zlabs_integration connections refresh an OAuth token and authenticate
                    // through an Authorization header. Other Zoho service connections use a stored
                    // authtoken that is sent as a parameter.
                    if (connection.getService().getServiceLinkName().equals("zlabs_integration")) {
                        connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, Long.parseLong(userId));
                        authenticationMap.put("Authorization", "Zoho-oauthtoken " + connectionDetailsObj.getString("access_token"));
                    } else if (connection.isZohoService()) {
                        ConnectionDetail connectionDetail = connection.getConnectionDetail(userId);
                        connectionDetailsObj = connectionDetail.getConnectionDetails();
                        authenticationMap.put("authtoken", connectionDetailsObj.getString("authtoken"));
                    } else {
                        LOGGER.log(Level.SEVERE, "ZohoConnect_Unsupported_Connection");
                        ErrorConstants.fileError(1000, "", "This connection is not supported for Connect Integration Task, Give proper connection.", -1);
                    }
                } else {
                    ErrorConstants.fileError(1000, "", "connection does not exists", -1);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "ZohoConnect_Unknown_Exception_While_Connecting", e);
                throw e;
            }
        } else {
            // scopeid must parse as an int. A NumberFormatException here is not caught and reaches
            // the caller of executeMethod.
            Map<String, String> authenticationDetails = clientInterface.getAuthorizationDetailsFromServiceID(Integer.parseInt(ZohoConnect.serviceDetails.getValueFromMap("scopeid")));
            if (!authenticationDetails.isEmpty()) {
                authenticationMap.put("authtoken", authenticationDetails.get("token"));
            } else if (ZohoConnect.serviceDetails != null) {
                connectionName = ZohoConnect.serviceDetails.getValueFromMap("connectionname").toString();
                Map<String, String> connectionDetails = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
                authenticationMap.put("authtoken", connectionDetails.get("ticket"));
            }
        }

        return authenticationMap;
    }

    /**
     * Get my networks(partitions) and groups(scopes) associated with the login user
     *
     * @throws Exception
     */
    public Map<String, Object> myNetworks() throws Exception {
        return myNetworks(null, null);
    }

    /**
     * Get my networks(partitions) and groups(scopes) associated with the login user
     *
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> myNetworks(String connectionName) throws Exception {
        return myNetworks(connectionName, null);
    }

    /**
     * Get my networks(partitions) and groups(scopes) associated with the login user
     *
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> myNetworks(String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/myNetworks";
        Map<Object, Object> params = new HashMap<Object, Object>();
        // The request is a GET, so the params, including credentials, are sent as query
        // parameters.
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, params, connectionName);
    }

    /**
     * Get all groups(scopes) associated with the login user
     *
     * @param scopeID
     * @throws Exception
     */
    public Map<String, Object> myGroups(Long scopeID) throws Exception {
        return myGroups(scopeID, null, null);
    }

    /**
     * Get all groups(scopes) associated with the login user
     *
     * @param scopeID
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> myGroups(Long scopeID, String connectionName) throws Exception {
        return myGroups(scopeID, connectionName, null);
    }

    /**
     * Get all groups(scopes) associated with the login user
     *
     * @param scopeID
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> myGroups(Long scopeID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/myGroups";
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("scopeID", scopeID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, params, connectionName);
    }

    /**
     * Send message as private post to login user
     *
     * @param content
     * @param scopeID
     * @throws Exception
     */
    public Map<String, Object> sendMePrivateMessage(String content, Long scopeID) throws Exception {
        return sendMePrivateMessage(content, scopeID, null, null);
    }

    /**
     * Send message as private post to login user
     *
     * @param content
     * @param scopeID
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> sendMePrivateMessage(String content, Long scopeID, String connectionName) throws Exception {
        return sendMePrivateMessage(content, scopeID, connectionName, null);
    }

    /**
     * Send message as private post to login user
     *
     * @param content
     * @param scopeID
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> sendMePrivateMessage(String content, Long scopeID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addStream";
        Map<Object, Object> params = new HashMap<Object, Object>();

        // The content is put into params as a JSONObject. In form encoding it becomes that
        // object's string form.
        JSONObject contentJson = new JSONObject();
        contentJson.put("message", content);
        // isPrivate is sent as the string "true", not as a boolean.
        contentJson.put("isPrivate", "true");

        params.put("content", contentJson);
        params.put("scopeID", scopeID);
        params.put("messageType", "status");
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    /**
     * Add a post to the group specified
     *
     * @param type
     * @param scopeID
     * @param partitionID
     * @param details
     * @throws Exception
     */
    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, Map details) throws Exception {
        return addPost(type, scopeID, partitionID, details, null, null);
    }

    /**
     * Add a post to the group specified
     *
     * @param type
     * @param scopeID
     * @param partitionID
     * @param details
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, Map details, String connectionName) throws Exception {
        return addPost(type, scopeID, partitionID, details, connectionName, null);
    }

    /**
     * Add a post to the group specified
     *
     * @param type
     * @param scopeID
     * @param partitionID
     * @param details
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, Map details, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addStream";
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("scopeID", scopeID);
        params.put("partitionID", partitionID);
        params.put("messageType", type);
        // details must actually be a HashMap, or the cast throws ClassCastException before any
        // request is made.
        params.put("content", DataTypes.mapToString((HashMap) details, null, null, null));
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    /**
     * Add a comment to the post specified
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap) throws Exception {
        return addComment(scopeID, streamID, commentMap, null);
    }

    /**
     * Add a comment to the post specified
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @param commentId
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap, Long commentId) throws Exception {
        return addComment(scopeID, streamID, commentMap, commentId, null, null);
    }

    /**
     * Add a comment to the post specified
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @param commentId
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap, Long commentId, String connectionName) throws Exception {
        return addComment(scopeID, streamID, commentMap, commentId, connectionName, null);
    }

    /**
     * Add a comment to the post specified
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @param commentId
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap, Long commentId, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addComment";
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamID);
        params.put("content", DataTypes.mapToString((HashMap) commentMap, null, null, null));
        // A comment id is sent only when one is given. A null value posts a plain comment to the
        // stream.
        if (commentId != null) {
            params.put("commentId", commentId);
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    /**
     * Get the details of the post specified
     *
     * @param scopeID
     * @param streamID
     * @throws Exception
     */
    public Map<String, Object> getPost(Long scopeID, Long streamID) throws Exception {
        return getPost(scopeID, streamID, null, null);
    }

    /**
     * Get the details of the post specified
     *
     * @param scopeID
     * @param streamID
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> getPost(Long scopeID, Long streamID, String connectionName) throws Exception {
        return getPost(scopeID, streamID, connectionName, null);
    }

    /**
     * Get the details of the post specified
     *
     * @param scopeID
     * @param streamID
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> getPost(Long scopeID, Long streamID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/getPost";
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamID);
        // Fetching a post is sent as a POST, so the params travel in the form body.
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    /**
     * Get the details of the post specified by third party id
     *
     * @param scopeID
     * @param tpId
     * @throws Exception
     */
    public Map<String, Object> getPostByTpId(Long scopeID, String tpId) throws Exception {
        return getPostByTpId(scopeID, tpId, null, null);
    }

    /**
     * Get the details of the post specified by third party id
     *
     * @param scopeID
     * @param tpId
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> getPostByTpId(Long scopeID, String tpId, String connectionName) throws Exception {
        return getPostByTpId(scopeID, tpId, connectionName, null);
    }

    /**
     * Get the details of the post specified by third party id
     *
     * @param scopeID
     * @param tpId
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> getPostByTpId(Long scopeID, String tpId, String connectionName, Boolean userAccess) throws Exception {
        // This uses the same endpoint as getPost, but identifies the post by tpId instead of
        // streamId.
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/getPost";
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("scopeID", scopeID);
        params.put("tpId", tpId);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    /**
     * Update a post to the group specified
     *
     * @param scopeID
     * @param streamId
     * @param content
     * @throws Exception
     */
    public Map<String, Object> updatePost(Long scopeID, Long streamId, Map content) throws Exception {
        return updatePost(scopeID, streamId, content, null, null);
    }

    /**
     * Update a post to the group specified
     *
     * @param scopeID
     * @param streamId
     * @param content
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> updatePost(Long scopeID, Long streamId, Map content, String connectionName) throws Exception {
        return updatePost(scopeID, streamId, content, connectionName, null);
    }

    /**
     * Update a post to the group specified
     *
     * @param scopeID
     * @param streamId
     * @param content
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> updatePost(Long scopeID, Long streamId, Map content, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/updatePost";
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamId);
        params.put("content", DataTypes.mapToString((HashMap) content, null, null, null));
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    /**
     * Delete the post specified
     *
     * @param scopeID
     * @param streamID
     * @throws Exception
     */

    public Map<String, Object> deletePost(Long scopeID, Long streamID) throws Exception {
        return deletePost(scopeID, streamID, null, null);
    }

    /**
     * Delete the post specified
     *
     * @param scopeID
     * @param streamID
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> deletePost(Long scopeID, Long streamID, String connectionName) throws Exception {
        return deletePost(scopeID, streamID, connectionName, null);
    }

    /**
     * Delete the post specified
     *
     * @param scopeID
     * @param streamID
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> deletePost(Long scopeID, Long streamID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/deletePost";
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    /**
     * Add people (based on their email_id) to the group
     *
     * @param scopeID
     * @param partitionID
     * @param emailID
     * @throws Exception
     */
    public Map<String, Object> addUsersToGroup(Long scopeID, Long partitionID, String emailID) throws Exception {
        return addUsersToGroup(scopeID, partitionID, emailID, null, null);
    }

    /**
     * Add people (based on their email_id) to the group
     *
     * @param scopeID
     * @param partitionID
     * @param emailID
     * @param connectionName
     * @throws Exception
     */
    public Map<String, Object> addUsersToGroup(Long scopeID, Long partitionID, String emailID, String connectionName) throws Exception {
        return addUsersToGroup(scopeID, partitionID, emailID, connectionName, null);
    }

    /**
     * Add people (based on their email_id) to the group
     *
     * @param scopeID
     * @param partitionID
     * @param emailID
     * @param connectionName
     * @param userAccess
     * @throws Exception
     */
    public Map<String, Object> addUsersToGroup(Long scopeID, Long partitionID, String emailID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addUsersToGroup";
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("scopeID", scopeID);
        params.put("partitionID", partitionID);
        params.put("emailId", emailID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }


    /**
     * The params map passed in is modified here: ZUID, the ISC signature and any authtoken are
     * added to it. Callers reusing a map will see those entries.
     */
    public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionName) throws Exception {

        // Load Service Details for this Delegation - If available in the integration extra details
        loadServiceDetails();
        // Collect Start time for ZohoConnect Api
        long startmilliseconds = System.currentTimeMillis();

        out.log(Level.SEVERE, " ZohoConnect ---- start of apicall--------:: {0}", +System.currentTimeMillis());
        // Put Org ZUID in Params
        if (serviceDetailsMap != null && serviceDetailsMap.containsKey("ZUID")) {
            params.put("ZUID", serviceDetailsMap.get("ZUID"));
        }

        // Put ISC signature in Params
        params.put("iscsignature", ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature());
        // Get authentication Map for the integration
        Map<String, String> authenticationMap = getAuthenticationMap(connectionName);

        // Query-style credentials, where the map holds an authtoken, travel inside the form body
        // or query string. An OAuth Authorization entry is never added to params and goes only as
        // a header further down.
        if (authenticationMap.containsKey("authtoken"))
            params.putAll(authenticationMap);

        try {
            DoHttpRequest request = new DoHttpRequest(url, method);
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                request.setQueryParameters(params);
            }

            // Putting service team headers
            authenticationMap.putAll(serviceTeamHeaders);
            if (authenticationMap.containsKey("Authorization")) {
                request.setHeaders(authenticationMap);
            } else {
                request.setHeaders(serviceTeamHeaders);
            }
            DoHttpResponse response = request.execute();

            String responseString = (String) response.getBody();
            JSONObject object = new JSONObject();
            // Only a 200 status is parsed as JSON. Any other status yields a map holding a single
            // "response" entry with the value "invalid request", rather than an exception, so
            // callers must check for that key.
            if (response.getStatusCode() == 200) {
                object = new JSONObject(responseString);
            } else {
                out.log(Level.INFO, ":responseString Conenct invalid request:::{0}", responseString);
                object.put("response", "invalid request");
            }
            out.log(Level.SEVERE, " ZohoConnect ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[] {+System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
            // The JSON object is turned back into a string and parsed by FunctionsUtil.tomap, so
            // callers receive that utility's map form rather than a JSONObject.
            return FunctionsUtil.tomap(object.toString());
        } catch (Exception e) {
            out.log(Level.SEVERE, " ZohoConnect_Exception_Of_Api_Call", e);
            out.log(Level.SEVERE, " ZohoConnect ---- exception in apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[] {+System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
            throw e;
        }
    }

    /**
     * Adds the record creation message to the app stream
     *
     * @param params
     * @param appDetails
     * @throws Exception
     */

    public void addStream(Map<Object, Object> params, Map<String, Object> appDetails) throws Exception {
        // A record-add notice is posted without reading the response. Because the response type is
        // NULL, nothing is parsed and nothing is returned.
        try {
            String urlString = getServiceAPIUrl() + "/api/addStreamForCreatorRecordAdd";

            // appId and soid must be boxed Longs. An Integer value makes this cast throw
            // ClassCastException.
            long appId = (long) appDetails.get("appId");
            String appLinkName = (String) appDetails.get("appLinkName");
            String appName = (String) appDetails.get("appName");
            // When templateLinkName is null the link is "form/<formLinkName>". Otherwise it is
            // "<formLinkName>/template/<templateLinkName>". For example, orders with template t1
            // gives "/record-summary/orders/template/t1/<recordId>".
            String linkName = appDetails.get("templateLinkName") == null ? "form/" + appDetails.get("formLinkName") : appDetails.get("formLinkName") + "/template/" + appDetails.get("templateLinkName");
            String recordUrl = "/record-summary/" + linkName + "/" + params.get("recordId");
            String authtoken = (String) appDetails.get("ticket");
            long soid = (long) appDetails.get("soid");

            // Numeric values are sent as strings. The caller's params map is changed in place.
            params.put("soid", soid + "");
            params.put("ticket", authtoken);
            params.put("appId", "" + appId);
            params.put("appName", appName);
            params.put("appLinkName", appLinkName);
            params.put("recordURL", recordUrl);

            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST);
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            requestObj.setResponseType(DoHttpRequest.ResponseType.NULL);
            requestObj.execute();
        } catch (Exception e) {
            throw e;
        }
    }
}
