/*
 * Creates, updates, reads and queries Salesforce records over HTTP. Each record call resolves a
 * named connection through Connections, goes on only for a non-empty SalesForce connection, gets
 * auth headers from getHeader and then sends one request. Each reply, or the first object of an
 * error array, becomes the returned map through Conversion.jsonToMap. The shared logDetails field
 * is then overwritten with a createLogJSON entry, with the error fields added when the status is
 * Error. The getRecords overloads only build a SOQL string for searchRecords, and describeObject
 * returns raw body text and never touches logDetails.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client for the Salesforce REST API, version 20.0. Each call replaces logDetails with the outcome
 * of that call.
 */
public class SalesForceApi extends AbstractExternalService {

    /**
     * Stays null until the first record call that completes, so getLogDetails returns null before
     * then. A call that throws leaves it holding the previous call's entry.
     */
    public JSONObject logDetails = null;
    Logger logger = Logger.getLogger(SalesForceApi.class.getName());

    private ClientInterface clientInterface;

    public SalesForceApi(ClientInterface clientInterface) {
        this.clientInterface = clientInterface;
    }

    /**
     * Posts params as a JSON body to the sobjects endpoint for the lowercased module. For example,
     * module "Contact" gives instance_url + "/services/data/v20.0/sobjects/contact/". An invalid
     * connection returns a map with only message and errorCode. HTTP and parse failures are
     * logged, then rethrown.
     */
    public Map<String, Object> addRecord(String connectionName, String module, Map params) throws Exception {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            // Every branch sets status before the log step, and status.equals further down depends
            // on that.
            String status = null,errorMsg = null;
            // Starts empty, so the invalid-connection branch copies no response keys into
            // logDetails.
            JSONObject responseObj = new JSONObject();
            Connections connections = Connections.getInstance();
            Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
            // An empty property map or a connection that is not a Salesforce one gives an
            // INVALID_CONNECTION result and no HTTP call.
            if (connectionProperties.size() != 0 && "SalesForce".equals(connections.getServiceName(connectionName))) {
                Long connectionId = connections.getConnectionId(connectionName);
                Map<String, String> headers = getHeader(connectionProperties, connectionId);
                String instanceUrl = connectionProperties.get("instance_url");
                try {
                    // A null module throws NullPointerException at toLowerCase before any request
                    // is built.
                    DoHttpRequest requestObj = new DoHttpRequest(instanceUrl + "/services/data/v20.0/sobjects/" + module.toLowerCase() + "/",DoHttpRequest.HttpMethod.POST, headers);
                    requestObj.setRequestBody(Conversion.convertMapToJSON(params).toString(), "application/json");
                    requestObj.setProxy(Proxy.getDefaultProxy());
                    DoHttpResponse response = requestObj.execute();
                    String responseString = (String) response.getBody();
                   // Only 201 counts as created. Any other status is parsed as a JSON array of
                   // errors, and the first error is used.
                   if (response.getStatusCode() == 201) {
                        status = "Success";
                         responseObj = new JSONObject(responseString);
                    } else {
                        status = "Error";
                        JSONArray errorObj = new JSONArray(responseString);
                        // A body that is not a JSON array, or an empty array, throws JSONException
                        // here. An element that is not an object throws ClassCastException. Either
                        // way the exception goes to the catch below.
                        responseObj = (JSONObject) errorObj.get(0);
                        // An error object without a message key also throws JSONException here.
                        errorMsg = (String) responseObj.get("message");
                    }
                    responseMap = Conversion.jsonToMap(responseObj);
                } catch (Exception e) {
                        // The exception is rethrown after logging, so the caller sees the original
                        // failure, and logDetails is not rebuilt for this call.
                        logger.log(Level.SEVERE,"::Exception::add Record::",e);
                        throw e;
                }
            } else {
                status = "Error";
                errorMsg = "Invalid Connection Name";
                responseMap.put("message", errorMsg);
                responseMap.put("errorCode", "INVALID_CONNECTION");
            }
            // Built only once a status is known, so it reflects just this call's outcome.
            logDetails = createLogJSON("SalesForce", status);
            if(status.equals("Error")){
                    logDetails.put("errorMsg", errorMsg);
                    // Each key of the error object is put over logDetails. An error key with the
                    // same name as one set by createLogJSON, or as errorMsg, replaces that value.
                    Iterator<String> keyItr = responseObj.keys();
                    while(keyItr.hasNext()){
                            String key = keyItr.next();
                            logDetails.put(key, responseObj.get(key));
                    }
            }
            return responseMap;
        } catch (Exception e) {
            // Rethrows unchanged. The block adds no handling of its own.
            throw e;
        }
    }

    /**
     * Unlike addRecord, exceptions are not logged here, and the body is read only when the status
     * is not 204. The record id follows the lowercased module. For example, Account and record abc
     * give .../sobjects/account/abc?_HttpMethod=PATCH.
     */
    public Map<String, Object> updateRecord(String connectionName, String module, String recordId, Map params) throws Exception {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            String status = null,errorMsg = null;
            JSONObject responseObj = new JSONObject();
            Connections connections = Connections.getInstance();
            Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
            if (connectionProperties.size() != 0 && "SalesForce".equals(connections.getServiceName(connectionName))) {
                String instanceUrl = connectionProperties.get("instance_url");
                Long connectionId = connections.getConnectionId(connectionName);
                Map<String, String> headers = getHeader(connectionProperties, connectionId);
                // The update is sent as a POST with the _HttpMethod=PATCH override. Success is
                // 204, which has no body, so {"done": true} is returned in its place.
                DoHttpRequest requestObj = new DoHttpRequest(instanceUrl + "/services/data/v20.0/sobjects/" + module.toLowerCase() + "/" + recordId + "?_HttpMethod=PATCH",DoHttpRequest.HttpMethod.POST, headers);
                requestObj.setRequestBody(Conversion.convertMapToJSON(params).toString(), "application/json");
                requestObj.setProxy(Proxy.getDefaultProxy());
                DoHttpResponse response = requestObj.execute();
                if (response.getStatusCode() == 204) {
                    status = "Success";
                    // After jsonToMap, the success result is the one-entry map {done=true}.
                    responseObj.put("done", true);
                }
                else {
                        String responseString = (String) response.getBody();
                        status = "Error";
                        JSONArray errorObj = new JSONArray(responseString);
                        responseObj = (JSONObject) errorObj.get(0);
                        errorMsg = (String) responseObj.get("message");
                }
                // On error, the result map holds the fields of the first error object, as in
                // addRecord.
                responseMap = Conversion.jsonToMap(responseObj);
            } else {
                status = "Error";
                errorMsg = "Invalid Connection Name";
                responseMap.put("message", errorMsg);
                responseMap.put("errorCode", "INVALID_CONNECTION");
            }
            logDetails = createLogJSON("SalesForce", status);
            if(status.equals("Error")){
                    logDetails.put("errorMsg", errorMsg);
                    Iterator<String> keyItr = responseObj.keys();
                    while(keyItr.hasNext()){
                            String key = keyItr.next();
                            logDetails.put(key, responseObj.get(key));
                    }
            }
            return responseMap;
        } catch (Exception e) {
            throw e;
        }
    }

    public Map<String, Object> getRecords(String connectionName, String module) throws Exception {
        // An empty criteria and a null column list give "SELECT Name,Id FROM module".
        return getRecords(connectionName, module, "", null);
    }

    public Map<String, Object> getRecords(String connectionName, String module, String criteria) throws Exception {
        return getRecords(connectionName, module, criteria, null);
    }

    /**
     * Builds SOQL and hands it to searchRecords. The module is used as given and the criteria text
     * is appended unchanged. For example, module Lead, columns [Id, Email] and criteria "Email !=
     * null" give "SELECT Id, Email FROM Lead WHERE Email != null". An empty column list is treated
     * like null and gives Name,Id.
     */
    public Map<String, Object> getRecords(String connectionName, String module, String criteria, List<String> columnList) throws Exception {
        String columnstr = "Name,Id";
        // A caller list is joined with ", ", for example [Id, Email] gives "Id, Email".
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
        // Null and empty criteria both leave out the WHERE clause.
        if (criteria != null && !"".equals(criteria)) {
            query += " WHERE " + criteria;
        }
        return searchRecords(connectionName, query);
    }

    /**
     * Fetches one record by GET. A 200 reply's fields become the map. Any other status gives the
     * first error object, as in the other record calls.
     */
    public Map<String, Object> getRecordById(String connectionName, String module, String id) throws Exception {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            String status = null,errorMsg = null;
            JSONObject responseObj = new JSONObject();
            Connections connections = Connections.getInstance();
            Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
            if (connectionProperties.size() != 0 && "SalesForce".equals(connections.getServiceName(connectionName))) {
                String instanceUrl = connectionProperties.get("instance_url");
                Long connectionId = connections.getConnectionId(connectionName);
                Map<String, String> headers = getHeader(connectionProperties, connectionId);
                // The module is used as given, while addRecord and updateRecord lowercase it.
                DoHttpRequest requestObj = new DoHttpRequest(instanceUrl + "/services/data/v20.0/sobjects/" + module + "/" + id,DoHttpRequest.HttpMethod.GET);
                // This constructor takes no headers, so the auth header is attached here.
                requestObj.setHeaders(headers);
                requestObj.setProxy(Proxy.getDefaultProxy());
                DoHttpResponse response = requestObj.execute();
                String responseString = (String) response.getBody();
                // Only 200 counts as found. Any other status is parsed as an error array.
                if (response.getStatusCode() == 200) {
                    status = "Success";
                     responseObj = new JSONObject(responseString);
                }
                else {
                    status = "Error";
                    JSONArray errorObj = new JSONArray(responseString);
                    responseObj = (JSONObject) errorObj.get(0);
                    errorMsg = (String) responseObj.get("message");
                }
                responseMap = Conversion.jsonToMap(responseObj);
            } else {
                status = "Error";
                errorMsg = "Invalid Connection Name";
                responseMap.put("message", errorMsg);
                responseMap.put("errorCode", "INVALID_CONNECTION");
            }
            logDetails = createLogJSON("SalesForce", status);
            if(status.equals("Error")){
                logDetails.put("errorMsg", errorMsg);
                Iterator<String> keyItr = responseObj.keys();
                while(keyItr.hasNext()){
                    String key = keyItr.next();
                    logDetails.put(key, responseObj.get(key));
                }
            }
            return responseMap;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Runs any SOQL string against the query endpoint. On 200 the map mirrors the whole JSON
     * reply. For this endpoint that is totalSize, done and records, with nested values converted
     * by Conversion.jsonToMap.
     */
    public Map<String, Object> searchRecords(String connectionName, String query) throws Exception {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            String status = null,errorMsg = null;
            JSONObject responseObj = new JSONObject();
            Connections connections = Connections.getInstance();
            Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
            if (connectionProperties.size() != 0 && "SalesForce".equals(connections.getServiceName(connectionName))) {
                String instanceUrl = connectionProperties.get("instance_url");
                Long connectionId = connections.getConnectionId(connectionName);
                Map<String, String> headers = getHeader(connectionProperties, connectionId);
                // The query travels as request parameter q rather than in a body, matching the GET
                // method.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("q", query);
                // The SOQL text is sent as the "q" parameter. Paging beyond the first response is
                // not followed here.
                DoHttpRequest requestObj = new DoHttpRequest(instanceUrl + "/services/data/v20.0/query", DoHttpRequest.HttpMethod.GET,headers,params);
                requestObj.setProxy(Proxy.getDefaultProxy());
                DoHttpResponse response = requestObj.execute();
                String responseString = (String) response.getBody();
                // Any status other than 200 is read as a JSON array of errors, and its first
                // element supplies message and the copied log fields.
                if (response.getStatusCode() == 200) {
                    status = "Success";
                    responseObj = new JSONObject(responseString);
                }
                else {
                    status = "Error";
                    JSONArray errorObj = new JSONArray(responseString);
                    responseObj = (JSONObject) errorObj.get(0);
                    errorMsg = (String) responseObj.get("message");
                }
                responseMap = Conversion.jsonToMap(responseObj);
            }
            else {
                status = "Error";
                errorMsg = "Invalid Connection Name";
                responseMap.put("message", errorMsg);
                responseMap.put("errorCode", "INVALID_CONNECTION");
            }
            // Like the other record calls, this replaces logDetails even on success, so a later
            // getLogDetails sees only this query.
            logDetails = createLogJSON("SalesForce", status);
            if(status.equals("Error")){
                    logDetails.put("errorMsg", errorMsg);
                    Iterator<String> keyItr = responseObj.keys();
                    while(keyItr.hasNext()){
                            String key = keyItr.next();
                            logDetails.put(key, responseObj.get(key));
                    }
            }
            return responseMap;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * No connection or service check is done. Any failure is logged and null is returned, while a
     * non-200 body is returned as is.
     */
    public String describeObject(String connectionName, String module) throws Exception {
        // Stays null when an exception is caught before the body is read.
        String responseString = null;
        try {
            Connections connections = Connections.getInstance();
            Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
            {
                String instanceUrl = connectionProperties.get("instance_url");
                Long connectionId = connections.getConnectionId(connectionName);
                Map<String, String> headers = getHeader(connectionProperties, connectionId);
                // The module is used as given, for example "Account" gives
                // .../sobjects/Account/describe.
                DoHttpRequest requestObj = new DoHttpRequest(instanceUrl + "/services/data/v20.0/sobjects/" + module + "/describe", DoHttpRequest.HttpMethod.GET,headers);
                requestObj.setProxy(Proxy.getDefaultProxy());
                DoHttpResponse response = requestObj.execute();
                responseString = (String) response.getBody();
            }
        } catch (Exception e) {
            // Only the message is logged, with no stack trace, and the method then returns null.
            logger.log(Level.SEVERE, e.getMessage());
        }
        return responseString;
    }

    /**
     * Refreshes the OAuth 2.0 token first and saves the connection only when access_token changed.
     * The token is sent with the "OAuth" scheme. A missing access_token property throws
     * NullPointerException at the comparison.
     */
    public Map<String, String> getHeader(Map<String, String> connectionProperties, Long connectionId) throws Exception {
        // Read before the refresh, so it can be compared with the refreshed token below.
        String accessToken = connectionProperties.get("access_token");
        SalesForceOAuth salesforceOAuth = new SalesForceOAuth();
        JSONObject connectionDetails;
        OAuth20 oauth = new OAuth20(salesforceOAuth);
        // Called on every header request, so every API call in this class first makes a refresh
        // request.
        connectionDetails = oauth.refreshAccessToken(new JSONObject(connectionProperties));
        // getString throws JSONException if the refreshed details have no access_token.
        String accessTokenNew = connectionDetails.getString("access_token");
        if (!accessToken.equals(accessTokenNew)) {
            // Saved only on change, so an unchanged token causes no write to the stored
            // connection.
            ConnectionOperations.updateConnectionDetails(connectionDetails, connectionId);
            accessToken = accessTokenNew;
        }
        Map<String, String> headers = new HashMap();
        // For example, token t1 gives the header value "OAuth t1".
        headers.put("Authorization", "OAuth " + accessToken);
        return headers;
    }

    @Override
    public JSONObject getLogDetails() {
        return logDetails;
    }
}
