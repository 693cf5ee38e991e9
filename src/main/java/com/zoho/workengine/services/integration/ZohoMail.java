/*
 * Wraps mail actions as form-encoded POST calls to endpoints under a base URL plus "/mail/":
 * moving messages, labelling or tagging, flagging, marking read or unread, creating folders and
 * labels, listing folders and labels, and fetching a message. Single-message and create actions
 * fill a parameter map with an action name and arguments and add an authtoken from
 * getAuthentication. They send it through the private executeMethod and, apart from getMessage's
 * raw replies, reduce the reply with getProperResponse to a status and message map. Folder and
 * label listings go through getListOfDetails and return a list instead. The base URL comes from
 * the service-team settings read in the constructor, or is fetched from the connection metadata
 * and cached; shorter overloads pass null for their missing trailing arguments.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.ExecuteRequestUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ZohoMail extends AbstractInternalService {

    /**
     * Logs request failures from both executeMethod variants and from getListOfDetails.
     */
    private static Logger out = Logger.getLogger(ZohoMail.class.getName());
    private ClientInterface clientInterface;
    /**
     * Resolved once when the class loads and shared by every instance; its name keys the
     * service-team lookups in the constructor and its id is passed when the integration URL is
     * fetched.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("VirtualOffice");
    private ConnectionInterface connectionMeta;
    /**
     * Read only for CURRENT_PRODUCTNUMBER, which getAuthentication parses as an Integer and
     * getAuthToken passes on as a String.
     */
    private Map<String, String> detailsMap;
    /**
     * Maps lowercase flag names to the flagid that setFlag sends; removeFlag sends 0, which none
     * of these names use.
     */
    private static Map<String, Integer> flags = null;
    /**
     * Headers from the service-team settings, merged into the header map of each request made by
     * the public executeMethod.
     */
    private Map<String, String> serviceTeamHeaders;

    static {
        flags = new HashMap<String, Integer>();
        flags.put("info", 1);
        flags.put("important", 2);
        flags.put("followup", 3);
    }

    /**
     * Reads the service-team headers and URL up front; if that URL is null, getServiceAPIUrl
     * fetches one when it is first needed.
     */
    public ZohoMail(ClientInterface clientInterface, Map<String, String> detailsMap) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails(),"headers");
        this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
    }

    /**
     * Declared after the constructor, but its null initializer runs before the constructor body,
     * so the value assigned there is kept.
     */
    private String url = null;

    /**
     * Returns the service-team URL when one was set; otherwise asks the connection metadata for
     * the integrationMailUrl of the current service and stores a non-null result so later calls
     * skip the lookup.
     */
    private String getServiceAPIUrl() {
        if (url == null) {
            url = connectionMeta.getIntegrationUrl("integrationMailUrl", clientInterface.getCurrentServiceName(), serviceDetails.getId());
        }
        return url;
    }

    /**
     * Builds the map holding the authtoken for one request. With no link name it uses
     * getAuthToken; otherwise it resolves the named connection and takes the token from the
     * connection details of the admin or, when the connection grants user access, the logged-in
     * user. Problems are reported through ErrorConstants.fileError rather than returned, and no
     * authtoken is added in those cases.
     */
    private Map<String, Object> getAuthentication(String connectionLinkName) {
        Map<String, Object> authentication = new HashMap<String, Object>();
        if (connectionLinkName != null) {
            try {
                Connections connection = null;
                // A cached connection is reused; otherwise it is loaded for the admin scope and
                // product number and cached through addConnection. Integer.valueOf throws on a
                // missing or non-numeric product number, which the catch below reports.
                if (getConnection(connectionLinkName) != null) {
                    connection = getConnection(connectionLinkName);
                } else {
                    connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope() + "", Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID() + "");
                    addConnection(connection);
                }
                if (connection != null) {
                    Boolean userAccess = connection.getUserAccess();
                    if (connection.isZohoService()) {
                        // The admin's ZUID is the default; only a connection whose userAccess is
                        // true switches to the logged-in user's ZUID, so a null userAccess counts
                        // as false.
                        String userId = connection.getAdminZuId() + "";
                        if (userAccess != null && userAccess) {
                            userId = clientInterface.getLoginZUID() + "";
                        }
                        JSONObject connectionDetailsObj = null;
                        // Three cases: a connected connection supplies stored details for userId;
                        // an unconnected admin-only connection is reported as an error; an
                        // unconnected user-access connection has its details created from the
                        // user's ticket.
                        if (connection.getConnected()) {
                            connectionDetailsObj = connection.getConnectionDetailJSON(userId);
                        } else if (userAccess == null || !userAccess) {
                            ErrorConstants.fileError(1000, "", "Admin Connection not authenticated. Please contact Admin of this Command", -1);
                        } else {
                            connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId + "", clientInterface.getUserTicket());
                        }
                        authentication.put("authtoken", connectionDetailsObj.getString("authtoken"));
                    } else {
                        ErrorConstants.fileError(1000, "", "This connection is not supported for Mail Integration Task, Give proper connection.", -1);
                        LOGGER.log(Level.SEVERE, "ZohoMail_Unsupported_Connection");
                    }
                } else {
                    ErrorConstants.fileError(1000, "", "connection does not exists", -1);
                }
            } catch (Exception ex) {
                // Any exception in the lookup, including one from reading the token, is logged and
                // passed to fileError as its text.
                LOGGER.log(Level.SEVERE, "ZohoMail_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        } else {
            // Without a link name the token is an ISC ticket for the admin scope and the current
            // product number.
            authentication.put("authtoken", getAuthToken());
        }
        return authentication;
    }

    private String getAuthToken() {
        return this.connectionMeta.getiscTicket(21, clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER"));
    }

    /**
     * Returns the parsed reply as a map. Any failure is logged and rethrown as an unchecked
     * exception, since callers pass the result straight to getProperResponse or call containsKey
     * on it.
     */
    private HashMap<String, Object> executeMethod(String mailApiName, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap) {
        HashMap responseMap = new HashMap();
        try {
            // For MailAPI this gives <base>/mail/MailAPI, where <base> is the result of
            // getServiceAPIUrl.
            String urlString = getServiceAPIUrl() + "/mail/" + mailApiName;
            // The inner executeMethod returns null on failure, so toString throws here and the
            // catch rethrows it.
            String responseString = executeMethod(urlString, method, paramsMap, new HashMap()).toString();
            // getProperResponse and getMessage read the response key of this map.
            responseMap = BuiltInUtil.getStringAsMap(responseString);
            return responseMap;
        } catch (Exception e) {
            out.log(Level.SEVERE, "ZohoMail_Exception_Of_Api_Call", e);
            // The cause is attached so the original failure stays in the stack trace.
            throw new IllegalStateException("ZohoMail_Exception_Of_Api_Call", e);
        }
    }

    public Map moveToFolder(Long messageId, String folderPath) throws Exception {
        return moveToFolder(messageId, folderPath, null);
    }

    public Map moveToFolder(Long messageId, String folderPath, String connectionLinkName) throws Exception {
        return moveToFolder(messageId, folderPath, connectionLinkName, null);
    }

    /**
     * Moves by folder path, sent as destfolderpath to MailAPI; the Long overloads below move by
     * folder id through another endpoint.
     */
    public Map moveToFolder(Long messageId, String folderPath, String connectionLinkName, Boolean userAccess) throws Exception {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "moveMessage");
        paramsMap.put("messageid", messageId);
        paramsMap.put("destfolderpath", folderPath);
        paramsMap.putAll(getAuthentication(connectionLinkName));
        return getProperResponse(executeMethod("MailAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public Map moveToFolder(Long messageId, Long folderPath) throws Exception {
        return moveToFolder(messageId, folderPath, null);
    }

    public Map moveToFolder(Long messageId, Long folderPath, String connectionLinkName) throws Exception {
        return moveToFolder(messageId, folderPath, connectionLinkName, null);
    }

    /**
     * Moves by folder id, sent as destid to MailStoreDetailsAPI.
     */
    public Map moveToFolder(Long messageId, Long folderid, String connectionLinkName, Boolean userAccess) throws Exception {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "moveMessage");
        paramsMap.put("messageid", messageId);
        paramsMap.put("destid", folderid);
        paramsMap.putAll(getAuthentication(connectionLinkName));
        return getProperResponse(executeMethod("MailStoreDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public List<Map> getFolders() throws Exception {
        return getFolders(null);
    }

    public List<Map> getFolders(String connectionLinkName) throws Exception {
        return getFolders(connectionLinkName, null);
    }

    /**
     * Listings return a list of maps rather than a status map.
     */
    public List<Map> getFolders(String connectionLinkName, Boolean userAccess) throws Exception {
        return getListOfDetails("MailFolderDetailsAPI", "getFolders", connectionLinkName, userAccess);
    }

    public List<Map> getLabels() throws Exception {
        return getLabels(null);
    }

    public List<Map> getLabels(String connectionLinkName) throws Exception {
        return getLabels(connectionLinkName, null);
    }

    public List<Map> getLabels(String connectionLinkName, Boolean userAccess) throws Exception {
        return getListOfDetails("MailLabelAPI", "getLabelDetails", connectionLinkName, userAccess);
    }

    /**
     * Sends the action with its authtoken and converts a JSON array reply into a list of maps. Any
     * other reply, such as an error object, gives an empty list, while an exception during the
     * request gives null, so callers must handle both. It calls ExecuteRequestUtil.executeMethod
     * directly, bypassing this class's executeMethod and its header merge.
     */
    private List<Map> getListOfDetails(String apiName, String actionName, String connectionLinkName, Boolean userAccess) throws Exception {
        List<Map> listofelement = new ArrayList<Map>();
        String urlString = getServiceAPIUrl() + "/mail/" + apiName;
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", actionName);
        // Authentication is resolved outside the try, so its problems follow getAuthentication's
        // own reporting.
        paramsMap.putAll(getAuthentication(connectionLinkName));
        try {
            Object responseObject = ExecuteRequestUtil.executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap);
            if (!(responseObject instanceof JSONArray)) {
                return listofelement;
            }
            return FunctionsUtil.tolist(responseObject.toString());
        } catch (Exception e) {
            out.log(Level.INFO, "Error while executing Request {0}", e.getMessage());
            return null;
        }
    }

    public Map setLabel(Long messageId, List labelList) throws Exception {
        return setLabel(messageId, labelList, null);
    }

    public Map setLabel(Long messageId, List labelList, String connectionLinkName) throws Exception {
        return setLabel(messageId, labelList, connectionLinkName, null);
    }

    /**
     * The list's text form loses its brackets: [12, 34] becomes 12, 34, and setLabelBasedOnId then
     * strips the space to send 12,34.
     */
    public Map setLabel(Long messageId, List labelList, String connectionLinkName, Boolean userAccess) throws Exception {
        return setLabelBasedOnId(messageId, labelList.toString().replace("[", "").replace("]", ""), connectionLinkName, userAccess);
    }

    public Map setLabel(Long messageId, Long labelId) throws Exception {
        return setLabel(messageId, labelId, null);
    }

    public Map setLabel(Long messageId, Long labelId, String connectionLinkName) throws Exception {
        return setLabel(messageId, labelId, connectionLinkName, null);
    }

    public Map setLabel(Long messageId, Long labelId, String connectionLinkName, Boolean userAccess) throws Exception {
        return setLabelBasedOnId(messageId, labelId.toString(), connectionLinkName, userAccess);
    }

    public Map setLabel(Long messageId, String labelName) throws Exception {
        return setLabel(messageId, labelName, null);
    }

    public Map setLabel(Long messageId, String labelName, String connectionLinkName) throws Exception {
        return setLabel(messageId, labelName, connectionLinkName, null);
    }

    public Map setLabel(Long messageId, String labelName, String connectionLinkName, Boolean userAccess) throws Exception {
        return setLabelBasedOnName(messageId, labelName, connectionLinkName, userAccess);
    }

    /**
     * Each setTag overload follows exactly the path of the setLabel overload with the same
     * argument types.
     */
    public Map setTag(Long messageId, List labelList) throws Exception {
        return setTag(messageId, labelList, null);
    }

    public Map setTag(Long messageId, List labelList, String connectionLinkName) throws Exception {
        return setTag(messageId, labelList, connectionLinkName, null);
    }

    public Map setTag(Long messageId, List labelList, String connectionLinkName, Boolean userAccess) throws Exception {
        return setLabelBasedOnId(messageId, labelList.toString().replace("[", "").replace("]", ""), connectionLinkName, userAccess);
    }

    public Map setTag(Long messageId, Long labelId) throws Exception {
        return setTag(messageId, labelId, null);
    }

    public Map setTag(Long messageId, Long labelId, String connectionLinkName) throws Exception {
        return setTag(messageId, labelId, connectionLinkName, null);
    }

    public Map setTag(Long messageId, Long labelId, String connectionLinkName, Boolean userAccess) throws Exception {
        return setLabelBasedOnId(messageId, labelId.toString(), connectionLinkName, userAccess);
    }

    public Map setTag(Long messageId, String labelName) throws Exception {
        return setTag(messageId, labelName, null);
    }

    public Map setTag(Long messageId, String labelName, String connectionLinkName) throws Exception {
        return setTag(messageId, labelName, connectionLinkName, null);
    }

    public Map setTag(Long messageId, String labelName, String connectionLinkName, Boolean userAccess) throws Exception {
        return setLabelBasedOnName(messageId, labelName, connectionLinkName, userAccess);
    }

    public Map setLabelBasedOnName(Long messageId, String labelName, String connectionLinkName, Boolean userAccess) throws Exception {
        // All whitespace is removed, so My Label is sent as MyLabel; a null name throws a
        // NullPointerException here.
        labelName = labelName.replaceAll("\\s", "");
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markLabels");
        paramsMap.put("messageid", messageId);
        paramsMap.put("labelname", labelName);
        paramsMap.putAll(getAuthentication(connectionLinkName));
        // Names go to MailAPI as labelname, while ids go to MailLabelAPI as labelids.
        return getProperResponse(executeMethod("MailAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public Map setLabelBasedOnId(Long messageId, String labelId, String connectionLinkName, Boolean userAccess) throws Exception {
        // Takes one id or a comma-separated list of ids as text.
        labelId = labelId.replaceAll("\\s", "");
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markLabels");
        paramsMap.put("messageid", messageId);
        paramsMap.put("labelids", labelId);
        paramsMap.putAll(getAuthentication(connectionLinkName));
        return getProperResponse(executeMethod("MailLabelAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public Map setFlag(Long messageId, String flagName) throws Exception {
        return setFlag(messageId, flagName, null);
    }

    public Map setFlag(Long messageId, String flagName, String connectionLinkName) throws Exception {
        return setFlag(messageId, flagName, connectionLinkName, null);
    }

    public Map setFlag(Long messageId, String flagName, String connectionLinkName, Boolean userAccess) throws Exception {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markFlag");
        paramsMap.put("messageid", messageId);
        paramsMap.putAll(getAuthentication(connectionLinkName));
        // The name is lowercased before lookup, so Important sends flagid 2; a name outside info,
        // important and followup gives a null flagid, and a null name throws.
        paramsMap.put("flagid", flags.get(flagName.toLowerCase()));
        return getProperResponse(executeMethod("MailFlagAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public Map removeFlag(Long messageId) throws Exception {
        return removeFlag(messageId, null);
    }

    public Map removeFlag(Long messageId, String connectionLinkName) throws Exception {
        return removeFlag(messageId, connectionLinkName, null);
    }

    public Map removeFlag(Long messageId, String connectionLinkName, Boolean userAccess) throws Exception {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markFlag");
        paramsMap.put("messageid", messageId);
        paramsMap.putAll(getAuthentication(connectionLinkName));
        // Uses flag id 0, which matches none of the named flags, to remove the flag.
        paramsMap.put("flagid", 0);
        return getProperResponse(executeMethod("MailFlagAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public Map markAsRead(Long messageId) throws Exception {
        return markAsRead(messageId, null);
    }

    public Map markAsRead(Long messageId, String connectionLinkName) throws Exception {
        return markAsRead(messageId, connectionLinkName, null);
    }

    public Map markAsRead(Long messageId, String connectionLinkName, Boolean userAccess) throws Exception {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markAsRead");
        paramsMap.put("messageid", messageId);
        paramsMap.putAll(getAuthentication(connectionLinkName));
        // Read and unread changes both go to MailStoreDetailsAPI and differ only in the action
        // value.
        return getProperResponse(executeMethod("MailStoreDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public Map markAsUnread(Long messageId) throws Exception {
        return markAsUnread(messageId, null);
    }

    public Map markAsUnread(Long messageId, String connectionLinkName) throws Exception {
        return markAsUnread(messageId, connectionLinkName, null);
    }

    public Map markAsUnread(Long messageId, String connectionLinkName, Boolean userAccess) throws Exception {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markAsUnread");
        paramsMap.put("messageid", messageId);
        paramsMap.putAll(getAuthentication(connectionLinkName));
        return getProperResponse(executeMethod("MailStoreDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public Map createFolder(String folderName) throws Exception {
        return createFolder(folderName, null);
    }

    public Map createFolder(String folderName, Long parentFolderId) throws Exception {
        return createFolder(folderName, parentFolderId, null);
    }

    public Map createFolder(String folderName, Long parentFolderId, String connectionLinkName) throws Exception {
        return createFolder(folderName, parentFolderId, connectionLinkName, null);
    }

    public Map createFolder(String folderName, Long parentFolderId, String connectionLinkName, Boolean userAccess) throws Exception {
        Long folderId = Long.valueOf(0l);
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "createFolder");
        paramsMap.put("folderName", folderName);
        // The null check runs first, so unboxing for the zero comparison cannot throw; a null or 0
        // parent leaves parentfolderid out of the request.
        if (parentFolderId != null && parentFolderId != 0l) {
            paramsMap.put("parentfolderid", parentFolderId);
        }
        paramsMap.putAll(getAuthentication(connectionLinkName));
        return getProperResponse(executeMethod("MailFolderDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public Map createLabel(String labelName) throws Exception {
        return createLabel(labelName, null);
    }

    public Map createLabel(String labelName, String labelColor) throws Exception {
        return createLabel(labelName, labelColor, null);
    }

    public Map createLabel(String labelName, String labelColor, String connectionLinkName) throws Exception {
        return createLabel(labelName, labelColor, connectionLinkName, null);
    }

    public Map createLabel(String labelName, String labelColor, String connectionLinkName, Boolean userAccess) throws Exception {
        return createLabelOrTag(labelName, labelColor, connectionLinkName, userAccess);
    }

    public Map createTag(String tagName) throws Exception {
        return createTag(tagName, null);
    }

    public Map createTag(String tagName, String tagColor) throws Exception {
        return createTag(tagName, tagColor, null);
    }

    public Map createTag(String tagName, String tagColor, String connectionLinkName) throws Exception {
        return createTag(tagName, tagColor, connectionLinkName, null);
    }

    public Map createTag(String tagName, String tagColor, String connectionLinkName, Boolean userAccess) throws Exception {
        return createLabelOrTag(tagName, tagColor, connectionLinkName, userAccess);
    }

    /**
     * Labels and tags are both created with the createLabel action; color is sent only when it is
     * not null.
     */
    public Map createLabelOrTag(String labelName, String labelColor, String connectionLinkName, Boolean userAccess) throws Exception {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "createLabel");
        paramsMap.put("labelName", labelName);
        if (labelColor != null) {
            paramsMap.put("color", labelColor);
        }
        paramsMap.putAll(getAuthentication(connectionLinkName));
        return getProperResponse(executeMethod("MailLabelAPI", DoHttpRequest.HttpMethod.POST, paramsMap));
    }

    public Map getMessage(Long messageId) throws Exception {
        return getMessage(messageId, null);
    }

    public Map getMessage(Long messageId, String connectionLinkName) throws Exception {
        return getMessage(messageId, connectionLinkName, null);
    }

    public Map getMessage(Long messageId, String connectionLinkName, Boolean userAccess) throws Exception {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "getFileData");
        paramsMap.put("messageid", messageId);
        paramsMap.putAll(getAuthentication(connectionLinkName));
        // Sends getFileData to MailDetailsAPI. A reply with a response entry is reduced to status
        // and message; any other reply is returned as the parsed map unchanged.
        HashMap<String, Object> messageResp = executeMethod("MailDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap);
        if (messageResp.containsKey("response")) {
            return getProperResponse(messageResp);
        }
        return messageResp;
    }

    /**
     * Reduces a reply to a map with exactly two keys: status, either success or failure, and the
     * message from the matching object. A success entry takes precedence; otherwise the error
     * entry is read, and a response with neither makes JSONObject.get throw a JSONException.
     */
    private Map getProperResponse(Map responseMap) throws Exception {
        JSONObject responseObject = (JSONObject) responseMap.get("response");
        HashMap<String, Object> resultMap = new HashMap();
        if (responseObject.has("success")) {
            JSONObject successObject = (JSONObject) responseObject.get("success");
            resultMap.put("status", "success");
            resultMap.put("message", successObject.get("message"));
            return resultMap;
        }
        JSONObject errorObject = (JSONObject) responseObject.get("error");
        resultMap.put("status", "failure");
        resultMap.put("message", errorObject.get("message"));
        return resultMap;

    }

    /**
     * Sends one request and parses the body with JSONTokener.nextValue, so the result may be a
     * JSONObject, a JSONArray or a single JSON value. The service-team headers are added into the
     * caller's headerMap itself. Any failure is logged at INFO and null is returned.
     */
    public Object executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap, Map<String, String> headerMap) {
        try {
            headerMap.putAll(this.serviceTeamHeaders);
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headerMap);
            // Entity-enclosing methods such as POST carry the parameters as a form-urlencoded
            // body; other methods carry them as query parameters.
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                requestObj.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                requestObj.setQueryParameters(paramsMap);
            }
            DoHttpResponse response = requestObj.execute();
            // The body is cast to String, so a body of another type raises a ClassCastException,
            // which the catch below handles.
            String responseString = (String) response.getBody();
            return new JSONTokener(responseString).nextValue();
        } catch (Exception e) {
            out.log(Level.INFO, "Error while executing Request {0}", e.getMessage());
            return null;
        }
    }
}
