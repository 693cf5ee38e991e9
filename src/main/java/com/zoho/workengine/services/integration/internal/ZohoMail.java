/*
 * Exposes mail actions (moving, flagging, labelling or tagging, marking read or unread, creating
 * folders and labels, listing folders and labels, reading a message) as methods that each build a
 * parameter map with an "action" key and POST it to a mail API endpoint. Single-item actions go
 * through the private executeMethod. It joins the base URL with "/mail/" and an endpoint name, has
 * getAuthentication add auth headers and possibly rewrite the URL, then calls the public
 * executeMethod to send the request and parse the JSON reply. Most of these actions pass the
 * parsed map through getProperResponse, which reduces it to a status and message map. Folder and
 * label listing builds the same URL in getListOfDetails and calls the public executeMethod
 * directly. Shorter overloads fill connection and forLimitedUsers with null, and a null connection
 * selects internal authentication instead of a named connection.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.FunctionsConfig;
import com.zoho.workengine.services.config.Service;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod;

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
    private static Logger logger = Logger.getLogger(ZohoMail.class.getName());
    private ClientInterface clientInterface;
    /**
     * Resolved once when the class loads; its name keys the service-team header and URL lookups in
     * the constructor.
     */
    private static Service serviceDetails = FunctionsConfig.getService("VirtualOffice");
    private DatatypeFactory datatypeFactory;
    private ConnectionInterface connectionMeta;
    private Map<String, String> detailsMap;
    /**
     * Maps the flag names accepted by setFlag to the numeric flagid sent to the service. It is
     * filled once in the static block below and only read afterwards.
     */
    private static Map<String, Integer> flags = null;
    private Map<String, String> serviceTeamHeaders;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    /**
     * Base URL of the mail API. It is set in the constructor from the service-team details and, if
     * that gives null, filled lazily by getServiceAPIUrl.
     */
    private String url = null;
    /**
     * Service name passed to both authentication paths in getAuthentication.
     */
    private static final String MAIL_SERVICE_NAME = "VirtualOffice";
    private WebhookLogger webhookLogger;

    static {
        flags = new HashMap<>();
        flags.put("info", 1);
        flags.put("important", 2);
        flags.put("followup", 3);
    }

    /**
     * Reads the service-team headers and URL for this service from the client's integration
     * details at construction, so later requests reuse them without another lookup. The connection
     * metadata comes from the shared ClientServiceFactory instance.
     */
    public ZohoMail(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory,
            com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        serviceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        url = this.getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.webhookLogger = webhookLogger;
    }

    /**
     * Replaces the logger that the public executeMethod hands to IntegrationRequest on later
     * requests.
     */
    public void setWebhookLogger(WebhookLogger webhookLogger){
        this.webhookLogger = webhookLogger;
    }

    /**
     * Returns the cached base URL. The first time the field is null it falls back to the
     * connection metadata's "integrationMailUrl" entry and stores it, so later calls skip the
     * lookup.
     */
    private String getServiceAPIUrl() {
        if (url == null) {
            url = connectionMeta.getIntegrationUrl("integrationMailUrl");
        }
        return url;
    }

    /**
     * Adds authentication headers to headermap and returns the URL to call, which a named
     * connection may replace with its own "urlString". With a connection, the URL must first pass
     * isValidDomainUrl, or an IntegrationException carrying the connection name is thrown. Without
     * one, internal authentication headers for this service are used. The url parameter shadows
     * the field, so the cached base URL is not changed here.
     */
    private String getAuthentication(String url,Map<String,String> headermap,String connection ) throws Exception{
        if (connection != null) {
            try {
                 if (connectionInterface.isValidDomainUrl(url, connection)){
                Map<String,Object> auth = connectionInterface.getAuthenticationMap(url,null,connection,null,true,true,MAIL_SERVICE_NAME,null,null,null,ConnectorStatementType.INTEGRATION_TASK);
                     headermap.putAll((Map<? extends String, ? extends String>) auth.get("headerMap"));
                            url = (String) auth.get("urlString");
                   }  else {
                        throw new IntegrationException(101, connection);
                    }
                
            } catch (ExecutionException e) {
                throw e;
                }catch (IntegrationException e) {
                throw e;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "ZohoMail_Unknown_Exception_While_Connecting", e);
                ErrorConstants.fileError(1000, "", e.toString(), -1);
            }
        }else{
            headermap.putAll(connectionInterface.getInternalAuthenticationMap(MAIL_SERVICE_NAME,"internal--zohomail")); 
        }
        // Runs after either authentication path, adding the client's signed remote IP details to
        // the same header map.
        setSignedRemoteIP(clientInterface,headermap);
        return url;
    }

    /**
     * Asks the connection metadata for a ticket scoped to the client's scope ID and the current
     * product number from detailsMap.
     */
    private String getAuthToken() {
        return connectionMeta.getiscTicket(21, clientInterface.getSystemProperties().getScopeID(),
                detailsMap.get("CURRENT_PRODUCTNUMBER"));
    }




    /**
     * Builds the endpoint URL, e.g. a base B with methodName "MailAPI" gives B/mail/MailAPI. It
     * then authenticates, sends the parameters, and converts the parsed JSON reply to a map with
     * BuiltInUtil.getStringAsMap. ExecutionException propagates; any other failure is logged and
     * yields null, which getProperResponse turns into a failure map.
     */
    private HashMap<String, Object> executeMethod(String methodName, DoHttpRequest.HttpMethod methodType, Map<Object, Object> parameters,
            String connection) {
        HashMap<String, Object> response = new HashMap<>();
        try {
            Map<String, String> headerMap = new HashMap<>();
            String apiUrl = getServiceAPIUrl() + "/mail/" + methodName;
            apiUrl = getAuthentication(apiUrl,headerMap,connection);
            // A null from the request step makes toString throw, which the generic catch below
            // logs, so that case also ends in null.
            String object = executeMethod(apiUrl, methodType, parameters,headerMap,connection).toString();
            response = BuiltInUtil.getStringAsMap(object);
            return response;
        } catch (ExecutionException e) {
            throw e;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "ZohoMail_Exception_Of_Api_Call", e);
        }
        return null;
    }

    public Map moveToFolder(Long messageId, String folderName) throws Exception {
		return this.moveToFolder(messageId, folderName, null);
    }
     
    public Map moveToFolder(Long messageId, String folderName, String connection) throws Exception {
		return this.moveToFolder(messageId, folderName, connection, null);
    }
    
    /**
     * Moves by folder path: it posts moveMessage to MailAPI with the path as destfolderpath. The
     * folder-id overload uses MailStoreDetailsAPI and destid instead.
     */
    public Map moveToFolder(Long messageId, String folderName, String connection, Boolean forLimitedUsers) throws Exception {

        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "moveMessage");
        parameters.put("messageid", messageId);
        parameters.put("destfolderpath", folderName);
        return getProperResponse(executeMethod("MailAPI", HttpMethod.POST, parameters, connection));

    }

    public Map moveToFolder(Long messageId, Long folderId) throws Exception {
		return this.moveToFolder(messageId, folderId, null);
    }
     public Map moveToFolder(Long messageId, Long folderId, String connection) throws Exception {
		return this.moveToFolder(messageId, folderId, connection, null);
    }
    
    /**
     * Same moveMessage action addressed by folder id, sent to MailStoreDetailsAPI as destid.
     */
    public Map moveToFolder(Long messageId, Long folderId, String connection, Boolean forLimitedUsers) throws Exception {

        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "moveMessage");
        parameters.put("messageid", messageId);
        parameters.put("destid", folderId);
        return getProperResponse(executeMethod("MailStoreDetailsAPI", HttpMethod.POST, parameters, connection));

    }

    public List<Map> getFolders() throws Exception {
		return this.getFolders(null);
    }

    public List<Map> getFolders(String connection) throws Exception {
       return this.getFolders(connection, null);
    }
    
    /**
     * Lists folders with the getFolders action on MailFolderDetailsAPI; getListOfDetails decides
     * the empty and null results.
     */
    public List<Map> getFolders(String connection, Boolean forLimitedUsers) throws Exception {
        return getListOfDetails("MailFolderDetailsAPI", "getFolders", connection, forLimitedUsers);

    }

    public List<Map> getLabels() throws Exception {
        return this.getLabels(null);
    }

    public List<Map> getLabels(String connection) throws Exception {
        return this.getLabels(connection, null);
    }
    
    /**
     * Lists labels with the getLabelDetails action on MailLabelAPI.
     */
    public List<Map> getLabels(String connection, Boolean forLimitedUsers) throws Exception {
        return getListOfDetails("MailLabelAPI", "getLabelDetails", connection, forLimitedUsers);

    }

    /**
     * Calls the public executeMethod directly instead of the private one, which would convert the
     * reply to a map; here the reply is expected to be a JSON array. Authentication runs before
     * the try, so its exceptions reach the caller. A reply that is not a JSONArray, including the
     * null returned when the request fails, gives an empty list. Any exception thrown inside the
     * try is logged and gives null.
     */
    private List<Map> getListOfDetails(String folderType, String action, String connection, Boolean forLimitedUsers) throws Exception {
        List<Map> listofelement = new ArrayList<>();
        Map<String, String> headerMap = new HashMap<>();
        String apiUrl = getServiceAPIUrl() + "/mail/" + folderType;
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", action);
        apiUrl = getAuthentication(apiUrl,headerMap,connection);
        try {
            Object responseObject = executeMethod(apiUrl, HttpMethod.POST, parameters,headerMap, connection);
            if (!(responseObject instanceof JSONArray)) {
                return listofelement;
            }
            return FunctionsUtil.tolist(responseObject.toString());
        } catch (Exception e) {
            logger.log(Level.INFO, "Error while executing Request {0}", e.getMessage());
        }
        return null;
    }

    public Map setLabel(Long messageId, TSCollection labels) throws Exception {
		return this.setLabel(messageId, labels, null);
    }

    public Map setLabel(Long messageId, TSCollection labels, String connection) throws Exception {
        return this.setLabel(messageId, labels, connection, null);
    }
    
    /**
     * A map-wrapped value is converted to a String by getTypeCastedArgumentValue and labelled by
     * name. Otherwise the wrapped object is cast to TSArrayList and passed on, with a null object
     * replaced by a new empty list.
     */
    public Map setLabel(Long messageId, TSCollection labels, String connection, Boolean forLimitedUsers) throws Exception {
        if (labels.getObj() instanceof TSHashMap) {
            String tagName = (String) getTypeCastedArgumentValue(labels, 594, 2,
                    clientInterface.getApplicationDateFormat(),datatypeFactory,104);
            return this.setLabel(messageId, tagName, connection, forLimitedUsers);
        } else {
            if (labels.getObj() == null) {
                return this.setLabel(messageId, new TSArrayList(), connection, forLimitedUsers);
            }
            return this.setLabel(messageId, (TSArrayList) labels.getObj(), connection, forLimitedUsers);
        }
    }

    public Map setLabel(Long messageId, List labels) throws Exception {
		return this.setLabel(messageId, labels, null);
    }

    public Map setLabel(Long messageId, List labels, String connection) throws Exception {
        return this.setLabel(messageId, labels, connection, null);
    }
    
    /**
     * Turns the list into a comma-separated id string by stripping brackets from toString: [12,
     * 34] becomes "12, 34", and setLabelBasedOnId then removes the spaces to send "12,34". An
     * empty list sends an empty string.
     */
    public Map setLabel(Long messageId, List labels, String connection, Boolean forLimitedUsers) throws Exception {
            return setLabelBasedOnId(messageId,
                labels.toString().replace("[", "").replace("]", ""), connection, forLimitedUsers);
    }

    public Map setLabel(Long messageId, Long labels) throws Exception {
		return this.setLabel(messageId, labels, null);
    }

    public Map setLabel(Long messageId, Long labels, String connection) throws Exception {
        return this.setLabel(messageId, labels, connection, null);
    }
    
    /**
     * A single id is sent as its decimal string, e.g. 42 as "42".
     */
    public Map setLabel(Long messageId, Long labels, String connection, Boolean forLimitedUsers) throws Exception {
        return setLabelBasedOnId(messageId, labels.toString(), connection, forLimitedUsers);

    }

    public Map setLabel(Long messageId, String labels) throws Exception {
		return this.setLabel(messageId, labels, null);
    }

     public Map setLabel(Long messageId, String labels, String connection) throws Exception {
		return this.setLabel(messageId, labels, connection, null);
    }
    
    /**
     * A string argument is taken as a label name, not an id.
     */
    public Map setLabel(Long messageId, String labels, String connection, Boolean forLimitedUsers) throws Exception {
        return setLabelBasedOnName(messageId, labels, connection, forLimitedUsers);
    }

    public Map setTag(Long messageId, TSCollection labels) throws Exception {
		return this.setTag(messageId, labels, null);
    }

    public Map setTag(Long messageId, TSCollection labels, String connection) throws Exception {
        return this.setTag(messageId, labels, connection, null);
    }
    
    /**
     * Mirrors setLabel(TSCollection) and differs only in the arguments passed to
     * getTypeCastedArgumentValue. Tags end up in the same name or id label requests.
     */
    public Map setTag(Long messageId, TSCollection labels, String connection, Boolean forLimitedUsers) throws Exception {
        if (labels.getObj() instanceof TSHashMap) {
            String tagName = (String) getTypeCastedArgumentValue(labels, 666, 2,
                    clientInterface.getApplicationDateFormat(),datatypeFactory,104);
            return this.setTag(messageId, tagName, connection,forLimitedUsers);
        } else {
            if (labels.getObj() == null) {
                return this.setTag(messageId, new TSArrayList(), connection, forLimitedUsers);
            }
            return this.setTag(messageId, (TSArrayList) labels.getObj(), connection, forLimitedUsers);
        }
    }

    public Map setTag(Long messageId, List labels) throws Exception {
		return this.setTag(messageId, labels, null);
    }

    public Map setTag(Long messageId, List labels, String connection) throws Exception {
        return this.setTag(messageId, labels, connection, null);
    }
    
    /**
     * Same bracket stripping as setLabel(List), so tag ids go through the label-id request.
     */
    public Map setTag(Long messageId, List labels, String connection, Boolean forLimitedUsers) throws Exception {
                return setLabelBasedOnId(messageId,
                labels.toString().replace("[", "").replace("]", ""), connection, forLimitedUsers);
    }

    public Map setTag(Long messageId, Long labels) throws Exception {
		return this.setTag(messageId, labels, null);
    }

    public Map setTag(Long messageId, Long labels, String connection) throws Exception {
        return this.setTag(messageId, labels, connection, null);
    }
    
    public Map setTag(Long messageId, Long labels, String connection, Boolean forLimitedUsers) throws Exception {
        return setLabelBasedOnId(messageId, labels.toString(), connection, forLimitedUsers);

    }

    public Map setTag(Long messageId, String labels) throws Exception {
		return this.setTag(messageId, labels, null);
    }

    public Map setTag(Long messageId, String labels, String connection) throws Exception {
		return this.setTag(messageId, labels, connection, null);
    }
    
    public Map setTag(Long messageId, String labels, String connection, Boolean forLimitedUsers) throws Exception {
        return setLabelBasedOnName(messageId, labels, connection, forLimitedUsers);
    }

    /**
     * Removes all whitespace from the name before sending, so "Work Items" is sent as labelname
     * "WorkItems"; the markLabels action goes to MailAPI.
     */
    public Map setLabelBasedOnName(Long messageId, String tag, String connection, Boolean forLimitedUsers) throws Exception {
        tag = tag.replaceAll("\\s", "");
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "markLabels");
        parameters.put("messageid", messageId);
        parameters.put("labelname", tag);
        return getProperResponse(executeMethod("MailAPI", HttpMethod.POST, parameters, connection));
    }


    /**
     * Expects a comma-separated id list. Whitespace is removed, and unlike the name path, the
     * request goes to MailLabelAPI with the ids as labelids.
     */
    public Map setLabelBasedOnId(Long messageId, String labels, String connection, Boolean forLimitedUsers) throws Exception {
        labels = labels.replaceAll("\\s", "");
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "markLabels");
        parameters.put("messageid", messageId);
        parameters.put("labelids", labels);
        return getProperResponse(executeMethod("MailLabelAPI", HttpMethod.POST, parameters, connection));
    }

    public Map setFlag(Long messageId, String flag) throws Exception {
		return this.setFlag(messageId, flag, null);
    }

    public Map setFlag(Long messageId, String flag, String connection) throws Exception {
        return this.setFlag(messageId, flag, connection, null);
    }
    
    /**
     * Looks the flag up case-insensitively in the flags table, e.g. "FollowUp" gives flagid 3. A
     * name outside the table puts null as flagid.
     */
    public Map setFlag(Long messageId, String flag, String connection, Boolean forLimitedUsers) throws Exception {
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "markFlag");
        parameters.put("messageid", messageId);
        parameters.put("flagid", flags.get(flag.toLowerCase()));
        return getProperResponse(executeMethod("MailFlagAPI", HttpMethod.POST, parameters, connection));

    }

    public Map removeFlag(Long messageId) throws Exception {
		return this.removeFlag(messageId, null);
    }

    public Map removeFlag(Long messageId, String connection) throws Exception {
        return this.removeFlag(messageId, connection, null);
    }
    
    /**
     * Uses the same markFlag action with flagid 0, a value no named flag in the table uses.
     */
    public Map removeFlag(Long messageId, String connection, Boolean forLimitedUsers) throws Exception {
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "markFlag");
        parameters.put("messageid", messageId);
        parameters.put("flagid", 0);
        return getProperResponse(executeMethod("MailFlagAPI", HttpMethod.POST, parameters, connection));

    }

    public Map markAsRead(Long messageId) throws Exception {
		return this.markAsRead(messageId, null);
    }

    public Map markAsRead(Long messageId, String connection) throws Exception {
        return this.markAsRead(messageId, connection, null);
    }
    
    /**
     * Posts markAsRead for the message to MailStoreDetailsAPI.
     */
    public Map markAsRead(Long messageId, String connection, Boolean forLimitedUsers) throws Exception {
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "markAsRead");
        parameters.put("messageid", messageId);
        return getProperResponse(executeMethod("MailStoreDetailsAPI", HttpMethod.POST, parameters, connection));

    }

    public Map markAsUnread(Long messageId) throws Exception {
		return this.markAsUnread(messageId, null);
    }

    public Map markAsUnread(Long messageId, String connection) throws Exception {
        return this.markAsUnread(messageId, connection, null);
    }
    
    /**
     * Counterpart of markAsRead, with the markAsUnread action on the same endpoint.
     */
    public Map markAsUnread(Long messageId, String connection, Boolean forLimitedUsers) throws Exception {
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "markAsUnread");
        parameters.put("messageid", messageId);
        return getProperResponse(executeMethod("MailStoreDetailsAPI", HttpMethod.POST, parameters, connection));

    }

    public Map createFolder(String name) throws Exception {
		return this.createFolder(name, null);
    }

    public Map createFolder(String name, Long path) throws Exception {
        return this.createFolder(name, path, null);
    }
    
    public Map createFolder(String name, Long path, String connection) throws Exception {
        return this.createFolder(name, path, connection, null);
    }
    
    /**
     * parentfolderid is sent only for a non-null, non-zero path, so null and 0 produce the same
     * request with no parent id.
     */
    public Map createFolder(String name, Long path, String connection, Boolean forLimitedUsers) throws Exception {
        Long folderId = 0L;
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "createFolder");
        parameters.put("folderName", name);
        if (path != null && path != 0L) {
            folderId = path;
            parameters.put("parentfolderid", folderId);
        }
        return getProperResponse(executeMethod("MailFolderDetailsAPI", HttpMethod.POST, parameters, connection));

    }

    public Map createLabel(String name) throws Exception {
		return this.createLabel(name, null);
    }

    public Map createLabel(String name, String colour) throws Exception {
		return this.createLabel(name, colour, null);
    }

    public Map createLabel(String name, String colour, String connection) throws Exception {
        return this.createLabel(name, colour, connection, null);
    }
    
    public Map createLabel(String name, String colour, String connection, Boolean forLimitedUsers) throws Exception {
        return this.createLabelOrTag(name, colour, connection,forLimitedUsers);
    }
    public Map createTag(String name) throws Exception {
		return this.createTag(name, null);}

        public Map createTag(String name, String colour) throws Exception {
		return this.createTag(name, colour, null);}

    public Map createTag(String name, String colour, String connection) throws Exception {
        return this.createTag(name, colour, connection, null);
    }
    
    public Map createTag(String name, String colour, String connection, Boolean forLimitedUsers) throws Exception {
        return this.createLabelOrTag(name, colour, connection, forLimitedUsers);
    }
    
    /**
     * Labels and tags are both created by the same createLabel request on MailLabelAPI. The color
     * parameter is omitted when colour is null.
     */
    public Map createLabelOrTag(String name, String colour, String connection, Boolean forLimitedUsers) throws Exception {
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "createLabel");
        parameters.put("labelName", name);
        if (colour != null) {
            parameters.put("color", colour);
        }
        return getProperResponse(executeMethod("MailLabelAPI", HttpMethod.POST, parameters, connection));

    }
    
    public Map getMessage(Long messageId) throws Exception {
        return getMessage(messageId,(String) null);
    } 
    
    public Map getMessage(Long messageId,String connection) throws Exception {
        return getMessage(messageId,connection, null);
    }

    /**
     * Returns the parsed reply as is when it has no "response" key. A null reply, or one with a
     * "response" key (the shape getProperResponse reads), is reduced to a status and message map
     * instead.
     */
    public Map getMessage(Long messageId,String connection, Boolean forLimitedUsers) throws Exception {
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("action", "getFileData");
        parameters.put("messageid", messageId);
        HashMap<String, Object> response = executeMethod("MailDetailsAPI", HttpMethod.POST, parameters, connection);
        if (response == null || response.containsKey("response")) {
            return getProperResponse(response);
        }
        return response;
    }

    /**
     * Reduces a reply of the form {response: {success: {message}}} or {response: {error:
     * {message}}} to a map whose "status" is "success" or "failure", carrying the service's
     * "message". Any reply without a "success" key under "response" is read as an error. A null
     * reply gives a failure map with a fixed message.
     */
    private Map getProperResponse(Map response) throws Exception {
        HashMap<String, Object> result = new HashMap<>();
        if (response == null) {
            result.put("status", "failure");
            result.put("message", "Unable to process the mail service response");
            return result;
        }
        JSONObject object = (JSONObject) response.get("response");
        if (object.has("success")) {
            JSONObject successObject = (JSONObject) object.get("success");
            result.put("status", "success");
            result.put("message", successObject.get("message"));
            return result;
        }
        JSONObject errorObject = (JSONObject) object.get("error");
        result.put("status", "failure");
        result.put("message", errorObject.get("message"));
        return result;

    }

    /**
     * Merges the service-team headers into the caller's map in place, after the auth headers, so a
     * header present in both takes the service-team value. It then sends the request through
     * IntegrationRequest with the webhook logger. The body is parsed with JSONTokener.nextValue,
     * which yields a JSONObject, JSONArray or plain value depending on the first token.
     * ExecutionException propagates; other failures are logged and give null.
     */
    public Object executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> data, Map<String,String> headers, String connection) {
        try {
            headers.putAll(serviceTeamHeaders);
            String url = IntegrationRequest.sendRequest(urlString, method, data, headers, null, webhookLogger);
            Object json = new JSONTokener(url).nextValue(); 
            return json;
        } catch (ExecutionException e) {
            throw e;
        } catch (Exception e) {
            logger.log(Level.INFO, "Error while executing Request {0}", e.getMessage());
        }
        return null;
    }

}
