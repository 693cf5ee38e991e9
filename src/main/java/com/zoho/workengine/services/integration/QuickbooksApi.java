/*
 * Wraps the QuickBooks v3 company REST endpoints: adding records, sparse updates, SELECT-query
 * reads and fetching by id. Each method builds a URL under the company id and hands it to execute.
 * execute resolves a named connection for the caller's admin scope, lets
 * InvokeUrlTask.authentication supply the signed URL and headers, and sends the request through
 * the default proxy. It then folds the HTTP status and any "Fault" payload into the result map and
 * into the log JSON held in logDetails. getHeader is a separate signing path that refreshes the
 * OAuth 1.0 token itself and stores a changed token through ConnectionOperations.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.statements.InvokeUrlTask;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickbooksApi extends AbstractExternalService {

    public static final Logger LOGGER = Logger.getLogger(QuickbooksApi.class.getName());

    /**
     * Read once when the class is initialised, so later property changes are not seen here, unlike
     * QuickbooksOAuth, which reads them on every call.
     */
    private static String consumerKey = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerKey");
    private static String consumerSecret = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerSecret");
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    /**
     * Replaced by each execute call that reaches the logging step, so it describes only the most
     * recent request.
     */
    public JSONObject logDetails = null;

    public QuickbooksApi(ClientInterface clientInterface, Map<String, String> detailsMap) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
    }

    /**
     * The module name is lower-cased into the path, so module "Invoice" and company "123" post to
     * .../v3/company/123/invoice with params sent as a JSON body; execute's form params are null.
     */
    public Map<String, Object> addRecord(String module, String companyId, Map params, String connectionName) throws Exception {
        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();
        return execute(url, DoHttpRequest.HttpMethod.POST, null, connectionName, null, Conversion.convertMapToJSON(params).toString());
    }

    /**
     * Mutates the caller's params map. SyncToken and Id are added only when absent, and the
     * SyncToken string must parse as an int or NumberFormatException is thrown. sparse is always
     * forced to true, overwriting any caller value.
     */
    public Map<String, Object> updateRecord(String module, String companyId, String recId, String syncToken, Map<Object, Object> params, String connectionName) throws Exception {
        if (!params.containsKey("SyncToken")) {
            params.put("SyncToken", Integer.parseInt(syncToken));
        }
        if (!params.containsKey("Id")) {
            params.put("Id", recId);
        }
        params.put("sparse", true);
        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();
        Map<Object, Object> queryParams = new HashMap<Object, Object>();
        // Travels as execute's params argument, not as queryStrMap, so it is not passed to the
        // authentication step.
        queryParams.put("operation", "update");
        JSONObject jsonData = Conversion.convertMapToJSON(params);
        return execute(url, DoHttpRequest.HttpMethod.POST, queryParams, connectionName, null, jsonData.toString());
    }

    /**
     * Columns are joined with ", ", so ["Id","Name"] yields "SELECT Id, Name FROM Customer". A
     * null or empty list selects "*", and the criteria is appended verbatim after " where ".
     */
    public Map<String, Object> getRecords(String module, String companyId, String criteria, List columnList, String connectionName) throws Exception {
        String columnstr = "*";
        if (columnList != null && columnList.size() > 0) {
            columnstr = "";
            Iterator<String> colItr = columnList.iterator();
            while (colItr.hasNext()) {
                columnstr = columnstr + colItr.next();
                if (colItr.hasNext()) {
                    columnstr = columnstr + ", ";
                }
            }
        }
        String query = "SELECT " + columnstr + " FROM " + module;
        if (criteria != null && !"".equals(criteria)) {
            query += " where " + criteria;
        }
        return searchRecords(companyId, query, connectionName);
    }

    /**
     * An empty query returns an empty map without any request, and a null query throws
     * NullPointerException at isEmpty.
     */
    public Map<String, Object> searchRecords(String companyId, String query, String connectionName) throws Exception {
        Map<String, Object> responseObject = new HashMap<String, Object>();
        if (!query.isEmpty()) {
            String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/query";
            HashMap<Object, Object> params = new HashMap<>();
            params.put("query", query);
            // The same map is passed both as request params and as queryStrMap, so the query also
            // reaches the URL signing in authentication.
            responseObject = execute(url, DoHttpRequest.HttpMethod.GET, params, connectionName, params, null);
        }
        return responseObject;
    }

    public Map<String, Object> getRecordById(String module, String companyId, String recordId, String connectionName) throws Exception {
        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase() + "/" + recordId;
        return execute(url, DoHttpRequest.HttpMethod.GET, null, connectionName, null, null);
    }

    /**
     * The map must hold "accessToken", or the comparison below throws. The token is always
     * refreshed first; a changed token is persisted for connectionId and used for signing.
     */
    public Map<String, String> getHeader(Map<String, String> connectionProperties, String url, String method, Map<Object, Object> queryParamMap, Long connectionId) throws Exception {
        String accessToken = connectionProperties.get("accessToken");
        QuickbooksOAuth quickbooksOAuth = new QuickbooksOAuth();
        JSONObject connectionDetails;
        OAuth10 oauth = new OAuth10(quickbooksOAuth);
        connectionDetails = oauth.refreshAccessToken(new JSONObject(connectionProperties));
        String accessTokenNew = connectionDetails.getString("accessToken");
        String accessTokenSecret = connectionDetails.getString("accessTokenSecret");
        if (!accessToken.equals(accessTokenNew)) {
            ConnectionOperations.updateConnectionDetails(connectionDetails, connectionId);
            accessToken = accessTokenNew;
        }
        // TreeMap keeps the OAuth parameters in sorted key order for the signature base.
        Map<Object, Object> requestParameters = new TreeMap<Object, Object>();
        requestParameters.put("oauth_consumer_key", consumerKey);
        requestParameters.put("oauth_token", accessToken);
        // Signing key takes the form encode(consumerSecret) + "&" + encode(accessTokenSecret), the
        // OAuth 1.0 HMAC key layout.
        String keyString = URLEncoder.encode(consumerSecret, "UTF-8") + '&' + URLEncoder.encode(accessTokenSecret, "UTF-8");
        String authHeader = getAuthHeader(null, requestParameters, keyString, url, method, queryParamMap);
        Map<String, String> headers = new HashMap();
        headers.put("Authorization", "OAuth " + authHeader);
        headers.put("Accept", "application/json");
        return headers;
    }

    public Map<String, Object> execute(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionName, HashMap<Object, Object> queryStrMap, String requestBody) throws Exception {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            String status = null;
            String errorMsg = null;
            // CURRENT_PRODUCTNUMBER must be present in detailsMap and numeric, or Integer.valueOf
            // throws before any request is made.
            com.zoho.deluge.connections.Connections connection = Connections.getConnection(connectionName, clientInterface.getAdminScope().toString(), Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID() + "");
            Boolean isCreatorQuickbooks = false;
            // The creatorquickbooks service only switches on the debug logging below; it does not
            // change the request.
            if(connection != null && connection.getService().getServiceLinkName().equals("creatorquickbooks")){
                isCreatorQuickbooks = true;
                LOGGER.log(Level.SEVERE,"[Connections] [Creator Quickbooks] [Debug] ConnectionLinkName :: {0} === SharedBy :: {1} === AdminZUID :: {2}", new Object[]{connection.getConnectionLinkName(), connection.getSharedBy(), connection.getAdminZuId().longValue()});
            }
            JSONObject errorObj = new JSONObject();
            // With an unknown connection name, no request is sent and the error carries code
            // "1000" as a string.
            if(connection == null){
                status = "Error";
                errorMsg = "Invalid Connection Name";
                errorObj.put("Message", errorMsg);
                errorObj.put("code", "1000");
            }
            else{
                HashMap<String, Object> authenticationMap = InvokeUrlTask.authentication(url, method.toString(), connection, clientInterface.getAdminZUID(), false, connectionName, 0, "", false, queryStrMap, null);
                Map<String, String> headerMap1 = (Map)authenticationMap.get("headerMap");
				// Adds to the header map returned by authentication, alongside the authorization
				// headers it placed there.
				headerMap1.put("Accept", "application/json");
                DoHttpRequest requestObj = new DoHttpRequest(authenticationMap.get("urlString").toString(), method, headerMap1);
				// Methods that carry a body send params form-urlencoded; other methods send them
				// as query parameters.
				if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)){
					requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
				}
				else{
					requestObj.setQueryParameters(params);
				}
                // A JSON body, when given, is set after the form body step.
                if (requestBody != null) {
                    requestObj.setRequestBody(requestBody, "application/json");
                }
				requestObj.setProxy(Proxy.getDefaultProxy());
                DoHttpResponse response = requestObj.execute();
                int statusCode = response.getStatusCode();
                // For 401 and 500, the response body is not parsed; only the status line and code
                // are reported.
                if (statusCode == 401 || statusCode == 500) {
                    status = "Error";
                    errorMsg = "" + response.getStatusLine();
                    errorObj.put("Message", errorMsg);
                    errorObj.put("code", statusCode);
                    if(isCreatorQuickbooks){
                        LOGGER.log(Level.SEVERE,"[Connections] [Creator Quickbooks] [Debug] errorObj :: {0}", new Object[]{errorObj});
                    }
                } 
                else {
                    String responseString = (String) response.getBody();
                    // Any other status must return a JSON body, or a JSONException propagates out
                    // of execute.
                    JSONObject responseObj = new JSONObject(responseString);
                    if (statusCode == 200) {
                        status = "Success";
                        responseMap = Conversion.jsonToMap(responseObj);
                    }
                    else {
                        status = "Error";
                        errorMsg = "" + response.getStatusLine();
                        errorObj.put("Message", errorMsg);
                        errorObj.put("code", statusCode);
                    }
                    // A Fault overrides even a 200 status. The first entry of Fault.Error becomes
                    // errorObj, its Message becomes errorMsg, and any parsed success data is
                    // discarded.
                    if (responseObj.has("Fault")) {
                        status = "Error";
                        JSONObject jb = (JSONObject) responseObj.get("Fault");
                        JSONArray errorArray = (JSONArray) jb.get("Error");
                        errorObj = (JSONObject) errorArray.get(0);
                        errorMsg = (String) errorObj.get("Message");
                        responseMap = new HashMap<String, Object>();
                        if(isCreatorQuickbooks){
                            LOGGER.log(Level.SEVERE,"[Connections] [Creator Quickbooks] [Debug] errorObj :: {0}", new Object[]{errorObj});
                        }
                    }
                }
            }
            logDetails = createLogJSON("QuickBooks", status);
            // status is never null here, since every path above assigns it.
            if (status.equals("Error")) {
                logDetails.put("errorMsg", errorMsg);
                // Copies every error field, such as Message and code, into the log entry next to
                // errorMsg.
                Iterator<String> keyItr = errorObj.keys();
                while (keyItr.hasNext()) {
                    String key = keyItr.next();
                    logDetails.put(key, errorObj.get(key));
                }
                // On error the result always carries "Error" as a one-element array; successful
                // results carry only the converted response JSON.
                responseMap.put("Error", new JSONArray().put(errorObj));
                if(isCreatorQuickbooks){
                    LOGGER.log(Level.SEVERE,"[Connections] [Creator Quickbooks] [Debug] responseMap :: {0}", new Object[]{responseMap});
                }
            }
            return responseMap;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public JSONObject getLogDetails() {
        return logDetails;
    }
}
