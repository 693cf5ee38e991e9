package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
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

import org.json.JSONObject;

/**
 * Each public call builds its params, resolves authentication, and sends the request through
 * executeMethod. The response is returned as a map.
 */
public class ZohoConnect extends AbstractInternalService {

    private static Logger out = Logger.getLogger(ZohoConnect.class.getName());

    private ClientInterface clientInterface;

    private Map<String, String> detailsMap;

    private Map<Object, Object> serviceDetailsMap = null;

    private ConnectionInterface connectionMeta;

    private Map<String, String> serviceTeamHeaders;

    private String url = null;

    private DatatypeFactory datatypeFactory;

    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

    /**
     * Used both for the header lookup and for authentication. The constructor passes the same
     * value as a literal in its URL lookup, so the two must name the same service.
     */
    private final static String SERVICE_NAME = "ZohoPulse";

    private WebhookLogger webhookLogger;

   public ZohoConnect(ClientInterface clientInterface,
                      Map<String, String> detailsMap,
                      DatatypeFactory datatypeFactory,
                      com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface,
                      Map<String, Object> enabledProperties,
                      WebhookLogger webhookLogger) {
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // Headers and URL are read once here, so later changes to the client's integration details
        // are not picked up.
        this.serviceTeamHeaders = getServiceTeamParams(SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl("ZohoPulse", clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }

    /**
     * Form URL
     *
     * @return
     */
    private String getServiceAPIUrl() {
        // The team-specific URL read in the constructor takes priority. If there is none, the
        // connection meta URL is looked up on first use and kept in the field for later calls.
        if(url == null) {
            url = connectionMeta.getIntegrationUrl("integrationConnectUrl");
        }
        return url;
    }

    /**
     * Form Authentication
     *
     * @param urlString
     * @param headerMap
     * @param connectionLinkName
     * @return
     * @throws Exception
     */
    private String getAuthentication(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {
        if(connectionLinkName != null){
            try{
                // A connection link name is only honoured when the URL belongs to that
                // connection's allowed domain. Otherwise IntegrationException 101 is thrown,
                // carrying the link name.
                if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)){
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, SERVICE_NAME, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
                headerMap.putAll((Map<String, String>) authMap.get("headerMap"));
                // The connection may rewrite the URL, so callers must use the returned string
                // rather than the one they passed in.
                urlString = (String) authMap.get("urlString");
            }catch(IntegrationException ex){
                throw ex;
            }catch(ExecutionException ex){
                // Integration and execution errors reach the caller. Any other exception is
                // logged and rethrown.
                throw ex;
            }catch(Exception e){
                LOGGER.log(Level.SEVERE,"ZohoConnect_Unknown_Exception_While_Connecting", e);
                throw e;
            }
        }else {
            // With no link name, the internal authentication headers for SERVICE_NAME are used and
            // the URL is returned unchanged.
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap(SERVICE_NAME,"internal--zohoconnect"));
        }
        // This runs on both branches and always after the authentication headers have been merged.
        setSignedRemoteIP(clientInterface, headerMap);
        return urlString;
    }

    /**
     * Add Stream to a scope
     *
     * @param params
     * @param appDetails
     * @throws Exception
     */
    public void addStream(TSCollection params, TSCollection appDetails) throws Exception {
        addStream(params, getMapFromCollection(appDetails, 530, 1, clientInterface.getApplicationDateFormat(),datatypeFactory));
    }

    /**
     * Add Stream to a scope
     *
     * @param params
     * @param appDetails
     * @throws Exception
     */
    public void addStream(TSCollection params, Map<String, Object> appDetails) throws Exception {
        // Every addStream overload ends in the Map/Map version. params is always converted with
        // mode 0 and appDetails with mode 1; new overloads must keep that pairing.
        addStream(getMapFromCollection(params, 530, 0, clientInterface.getApplicationDateFormat(),datatypeFactory), appDetails);
    }

    /**
     * Add Stream to a scope
     *
     * @param params
     * @param appDetails
     * @throws Exception
     */
    public void addStream(Map<Object, Object> params, TSCollection appDetails) throws Exception {
        addStream(params, getMapFromCollection(appDetails, 530, 1, clientInterface.getApplicationDateFormat(),datatypeFactory));
    }

    /**
     * Add Stream to a scope
     *
     * @param params
     * @param appDetails
     * @throws Exception
     */
    public void addStream(Map<Object, Object> params, Map<String, Object> appDetails) throws Exception {
        try{
            String urlString = getServiceAPIUrl() + "/api/addStreamForCreatorRecordAdd";
            // The cast unboxes through Long. A missing appId throws NullPointerException, and an
            // Integer value throws ClassCastException. The same applies to soid below.
            long appId = (long) appDetails.get("appId");
            String appLinkName = (String) appDetails.get("appLinkName");
            String appName = (String) appDetails.get("appName");
            // With formLinkName "orders" and no template this gives "form/orders". With template
            // "inv" it gives "orders/template/inv". For recordId 42 the record URL becomes
            // "/record-summary/form/orders/42". A missing formLinkName appears as the text "null".
            String linkName = appDetails.get("templateLinkName") == null ? "form/" + appDetails.get("formLinkName") : appDetails.get("formLinkName") + "/template/" + appDetails.get("templateLinkName");
            String recordUrl = "/record-summary/" + linkName + "/" + params.get("recordId");
            String authtoken = (String) appDetails.get("ticket");
            long soid = (long) appDetails.get("soid");
            // These entries are written into the caller's params map and replace existing keys.
            // Numbers are sent as strings.
            params.put("soid", soid + "");
            params.put("ticket", authtoken);
            params.put("appId", appId + "");
            params.put("appName", appName);
            params.put("appLinkName", appLinkName);
            params.put("recordURL", recordUrl);
            // This path skips executeMethod. It adds no ZUID, signature, service team headers or
            // authentication headers; the ticket placed in params is what goes with the request.
            IntegrationRequest.sendConnectRequest(urlString,params,webhookLogger);
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Fetch all the networks the user has access to.
     *
     * @return
     */
    public Map<String, Object> myNetworks() throws Exception {
        // A null link name selects internal authentication in getAuthentication. The same holds
        // for every overload without a link name.
        return myNetworks(null);
    }
    /**
     * Fetch all the networks the user has access to.
     *
     * @return
     */
    public Map<String, Object> myNetworks(String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/myNetworks";
        Map<String, Object> params = new HashMap<>();
        return executeMethod(apiurl,DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
    }

    /**
     * Fetch all the groups from a network that the user has access to.
     *
     * @param scopeID
     * @return
     */
    public Map<String, Object> myGroups(Long scopeID) throws Exception {
        return myGroups(scopeID, null);
    }
    /**
     * Fetch all the groups from a network that the user has access to.
     *
     * @param scopeID
     * @return
     */
    public Map<String, Object> myGroups(Long scopeID, String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/myGroups";
        Map<String, Object> params = new HashMap<>();
        // A null scopeID is stored as a null value, because HashMap accepts null values.
        params.put("scopeID", scopeID);
        return executeMethod(apiurl,DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
    }

    /**
     * Send private message to the user
     *
     * @param content
     * @param scopeID
     * @return
     */
    public Map<String, Object> sendMePrivateMessage(String content, Long scopeID) throws Exception {
        return sendMePrivateMessage(content, scopeID, null);
    }
    /**
     * Send private message to the user
     *
     * @param content
     * @param scopeID
     * @return
     */
    public Map<String, Object> sendMePrivateMessage(String content, Long scopeID, String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addStream";
        Map<String, Object> params = new HashMap<>();
        JSONObject contentJson = new JSONObject();
        contentJson.put("message", content);
        // isPrivate is sent as the string "true", not as a JSON boolean.
        contentJson.put("isPrivate", "true");
        params.put("content", contentJson);
        params.put("scopeID", scopeID);
        params.put("messageType", "status");
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }

    /**
     * Add a new post to a group
     *
     * @param type
     * @param scopeID
     * @param partitionID
     * @param details
     * @return
     * @throws Exception
     */
    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, TSCollection details) throws Exception {
        return addPost(type, scopeID, partitionID, details, null);
    }

    /**
     * Add a new post to a group
     *
     * @param type
     * @param scopeID
     * @param partitionID
     * @param details
     * @return
     * @throws Exception
     */
    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, TSCollection details, String connectionLinkName) throws Exception {
        // TSCollection overloads convert to a map first and then go through the Map version. The
        // same pattern is used for addComment and updatePost.
        return addPost(type, scopeID, partitionID, getMapFromCollection(details, 674, 3, clientInterface.getApplicationDateFormat(),datatypeFactory), connectionLinkName);
    }

    /**
     * Add a new post to a group
     *
     * @param type
     * @param scopeID
     * @param partitionID
     * @param details
     * @return
     * @throws Exception
     */
    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, Map details) throws Exception {
        return addPost(type, scopeID, partitionID, details, null);
    }

    /**
     * Add a new post to a group
     *
     * @param type
     * @param scopeID
     * @param partitionID
     * @param details
     * @return
     * @throws Exception
     */
    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, Map details, String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addStream";
        Map<String, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("partitionID", partitionID);
        params.put("messageType", type);
        // details must be a HashMap, or the cast throws ClassCastException. Boolean.parseBoolean
        // returns false when is24HrFormat is missing or is anything other than "true" in any case,
        // so 12-hour formatting is the default.
        params.put("content", DataTypes.mapToString((HashMap) details,null,null,null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY ,Boolean.parseBoolean(detailsMap.get("is24HrFormat"))));
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }

    /**
     * Add a comment to an existing post
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @return
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, TSCollection commentMap) throws Exception {
        return addComment(scopeID, streamID, commentMap, null);
    }

    /**
     * Add a comment to an existing post
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @param commentId
     * @return
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, TSCollection commentMap, Long commentId) throws Exception {
        return addComment(scopeID, streamID, commentMap, commentId, null);
    }

    /**
     * Add a comment to an existing post
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @param commentId
     * @return
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, TSCollection commentMap, Long commentId, String connectionName) throws Exception {
        return addComment(scopeID, streamID, getMapFromCollection(commentMap, 675, 2, clientInterface.getApplicationDateFormat(),datatypeFactory), commentId, connectionName);
    }

    /**
     * Add a comment to an existing post
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @return
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap) throws Exception {
        return addComment(scopeID, streamID, commentMap, null);
    }

    /**
     * Add a comment to an existing post
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @param commentId
     * @return
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap, Long commentId) throws Exception {
        return addComment(scopeID, streamID, commentMap, commentId, null);
    }

    /**
     * Add a comment to an existing post
     *
     * @param scopeID
     * @param streamID
     * @param commentMap
     * @param commentId
     * @return
     * @throws Exception
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap, Long commentId, String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addComment";
        Map<String, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamID);
        params.put("content", DataTypes.mapToString((HashMap) commentMap,null,null,null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY ,Boolean.parseBoolean(detailsMap.get("is24HrFormat"))));
        // With a null commentId the key is left out entirely instead of being sent as null.
        if (commentId != null) {
            params.put("commentId", commentId);
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }

    /**
     * Fetch single post record based on streamID
     *
     * @param scopeID
     * @param streamID
     * @return
     * @throws Exception
     */
    public Map<String, Object> getPost(Long scopeID, Long streamID) throws Exception {
        return getPost(scopeID, streamID, null);
    }

    /**
     * Fetch single post record based on streamID
     *
     * @param scopeID
     * @param streamID
     * @return
     * @throws Exception
     */
    public Map<String, Object> getPost(Long scopeID, Long streamID, String connectionLinkName) throws Exception {
        // getPost and getPostByTpId call the same endpoint with POST. They differ only in sending
        // streamId or tpId.
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/getPost";
        Map<String, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }

    /**
     * Fetch single post record from Network based on tpId
     *
     * @param scopeID
     * @param tpId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getPostByTpId(Long scopeID, String tpId) throws Exception {
        return getPostByTpId(scopeID, tpId, null);
    }

    /**
     * Fetch single post record from Network based on tpId
     *
     * @param scopeID
     * @param tpId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getPostByTpId(Long scopeID, String tpId, String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/getPost";
        Map<String, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("tpId", tpId);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }

    /**
     * Update a existing post/title value using streamId
     *
     * @param scopeID
     * @param streamId
     * @param content
     * @return
     * @throws Exception
     */
    public Map<String, Object> updatePost(Long scopeID, Long streamId, TSCollection content) throws Exception {
        return updatePost(scopeID, streamId, content, null);
    }

    /**
     * Update a existing post/title value using streamId
     *
     * @param scopeID
     * @param streamId
     * @param content
     * @return
     * @throws Exception
     */
    public Map<String, Object> updatePost(Long scopeID, Long streamId, TSCollection content, String connectionName) throws Exception {
        return updatePost(scopeID, streamId, getMapFromCollection(content, 678, 2, clientInterface.getApplicationDateFormat(),datatypeFactory), connectionName);
    }

    /**
     * Update a existing post/title value using streamId
     *
     * @param scopeID
     * @param streamId
     * @param content
     * @return
     * @throws Exception
     */
    public Map<String, Object> updatePost(Long scopeID, Long streamId, Map content) throws Exception {
        return updatePost(scopeID, streamId, content, null);
    }

    /**
     * Update a existing post/title value using streamId
     *
     * @param scopeID
     * @param streamId
     * @param content
     * @return
     * @throws Exception
     */
    public Map<String, Object> updatePost(Long scopeID, Long streamId, Map content, String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/updatePost";
        Map<String, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamId);
        params.put("content", DataTypes.mapToString((HashMap) content,null,null,null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY ,Boolean.parseBoolean(detailsMap.get("is24HrFormat"))));
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }

    /**
     * Delete the existing post
     *
     * @param scopeID
     * @param streamID
     * @return
     * @throws Exception
     */
    public Map<String, Object> deletePost(Long scopeID, Long streamID) throws Exception {
        return deletePost(scopeID, streamID, null);
    }

    /**
     * Delete the existing post
     *
     * @param scopeID
     * @param streamID
     * @return
     * @throws Exception
     */
    public Map<String, Object> deletePost(Long scopeID, Long streamID, String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/deletePost";
        Map<String, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }

    /**
     * Add a user to the network group
     *
     * @param scopeID
     * @param partitionID
     * @param emailID
     * @return
     * @throws Exception
     */
    public Map<String, Object> addUsersToGroup(Long scopeID, Long partitionID, String emailID) throws Exception {
        return addUsersToGroup(scopeID, partitionID, emailID, null);
    }

    /**
     * Add a user to the network group
     *
     * @param scopeID
     * @param partitionID
     * @param emailID
     * @return
     * @throws Exception
     */
    public Map<String, Object> addUsersToGroup(Long scopeID, Long partitionID, String emailID, String connectionLinkName) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addUsersToGroup";
        Map<String, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("partitionID", partitionID);
        params.put("emailId", emailID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    }

    /**
     * Execute function
     *
     * @param url
     * @param params
     * @return
     * @throws Exception
     */
    public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, Map params, String connectionLinkName) throws Exception {
        // The elapsed time logged at the end, or on failure, is measured from this start value in
        // milliseconds.
        long startmilliseconds = System.currentTimeMillis();
        out.log(Level.SEVERE, " ZohoConnect ---- start of apicall--------:: {0}", System.currentTimeMillis());
        // The caller's params map is changed in place. ZUID and iscsignature overwrite any entries
        // with the same keys.
        params.put("ZUID", detailsMap.get("ZUID"));
        params.put("iscsignature", ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature());
        Map<String, String> authenticationMap = new HashMap<>();
        // The URL is reassigned to the one authentication may have rewritten. Errors from this
        // call are thrown outside the try below, so that catch never logs them.
        url = getAuthentication(url, authenticationMap, connectionLinkName);
        try {
            Object result = IntegrationRequest.sendConnectRequest(url, method, serviceTeamHeaders, params, authenticationMap, webhookLogger);
            out.log(Level.SEVERE, " ZohoConnect ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});
            // The response is turned into text and parsed into a map. A null result fails here and
            // is logged and rethrown by the catch below.
            return FunctionsUtil.tomap(result.toString());
        } catch (Exception e) {
            out.log(Level.SEVERE, " ZohoConnect_Exception_Of_Api_Call", e);
            out.log(Level.SEVERE, " ZohoConnect ---- exception in apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});
            throw e;
        }
    }
}
