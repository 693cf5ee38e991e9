/*
 * Carries out record operations against the QuickBooks v3 REST API for a named connection. create,
 * update and getRecordById build a URL from the company id and lowercased module. getRecords
 * builds a SELECT query and hands it to search. All of them send their request through execute.
 * execute checks the connection, adds an OAuth 1.0 Authorization header from getHeader, sends the
 * request through the default proxy and maps the reply either to the response JSON or to an Error
 * array. Each execute also replaces logDetails, which getLogDetails returns. getModule and
 * getFields read static service config instead.
 */
package com.zoho.workengine.integration.services;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.integration.ServiceRequest;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.Connections;
import com.zoho.workengine.services.integration.AbstractExternalService;
import com.zoho.workengine.services.integration.ConnectionOperations;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;
import com.zoho.workengine.services.integration.OAuth10;
import com.zoho.workengine.services.integration.Proxy;
import com.zoho.workengine.services.integration.QuickbooksOAuth;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickBooks extends AbstractExternalService implements RecordOperations{

    /**
     * Both credentials are read once, when the class loads, and are used by getHeader to sign
     * requests.
     */
    private static String consumerKey = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerKey");
    private static String consumerSecret = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerSecret");

    /**
     * Replaced on each execute, so an instance used for several calls keeps only the last call's
     * log.
     */
    public JSONObject logDetails = null;
  
    @Override
    public JSONObject create(ServiceRequest serviceRequest) throws Exception {
        String connectionName = serviceRequest.getConnectionName();
        String module = serviceRequest.getModuleName();
        String companyId = serviceRequest.getCompanyId();
        JSONObject params = serviceRequest.getDataJsonObj();
        // Example: module Customer with company 123 posts to .../v3/company/123/customer.
        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();
        DoHttpRequest requestObj = new DoHttpRequest(url , DoHttpRequest.HttpMethod.POST);
        requestObj.setRequestBody(params.toString(), "application/json");
        // No query map is passed, so no query parameters go into the signature.
        return execute(connectionName, requestObj, null);
    }

    @Override
    public JSONObject update(ServiceRequest serviceRequest) throws Exception {
        String connectionName = serviceRequest.getConnectionName();
        String module = serviceRequest.getModuleName();
        String companyId = serviceRequest.getCompanyId();
        JSONObject params = serviceRequest.getDataJsonObj();
        // getString throws if either key is missing, and SyncToken must parse as an integer.
        String syncToken = serviceRequest.getExtraParam().getString("SyncToken");
        String recId = serviceRequest.getExtraParam().getString("id");
        // Values already in the body win; only absent keys are filled. params is the request's own
        // object, so these puts also change what the caller holds.
        if (!params.has("SyncToken")) {
            params.put("SyncToken", Integer.parseInt(syncToken));
        }
        if (!params.has("Id")) {
            params.put("Id", recId);
        }
        params.put("sparse", true);
        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();
        Map<Object, Object> queryParams = new HashMap<>();
        queryParams.put("operation", "update");
        DoHttpRequest requestObj = new DoHttpRequest(url, DoHttpRequest.HttpMethod.POST);
        JSONObject jsonData = params;
        requestObj.setRequestBody(jsonData.toString(), "application/json");
        return execute(connectionName, requestObj, null);
        
    }

    @Override
    public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception {
        // Example: columns [Id, DisplayName] become "Id, DisplayName".
        String columnstr = "*";
        serviceRequest.getConnectionName();
        String module = serviceRequest.getModuleName();
        String criteria = serviceRequest.getCriteria();
        List<String> columnList = serviceRequest.getColumnList();
        if(columnList != null && columnList.size()>0){
            columnstr = "";
            Iterator<String> colItr = columnList.iterator();
            while(colItr.hasNext()){
                columnstr = columnstr + colItr.next();
                if(colItr.hasNext()){
                    columnstr = columnstr + ", "; 
                }
            }
        }
        // Example: module Customer with criteria Active = true gives SELECT Id, DisplayName FROM
        // Customer where Active = true. The criteria is inserted as given.
        String query = "SELECT " + columnstr + " FROM " + module;
        if (criteria != null && !"".equals(criteria)) {
            query = query + " where " + criteria;
        }
        // Stored on the request because search reads its query from there. This replaces any query
        // the caller had set.
        serviceRequest.setQuery(query);
        return search(serviceRequest);
    }

    @Override
    public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {
        String connectionName = serviceRequest.getConnectionName();
        String module = serviceRequest.getModuleName();
        String companyId = serviceRequest.getCompanyId();
        // The id comes from extra params through get, which throws if id is absent.
        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase() + "/" + serviceRequest.getExtraParam().get("id");
        DoHttpRequest requestObj = new DoHttpRequest(url , DoHttpRequest.HttpMethod.GET, null);
        return execute(connectionName, requestObj,null);
        
    }

    @Override
    public JSONObject search(ServiceRequest serviceRequest) throws Exception {
        JSONObject responseObject = new JSONObject();
        String connectionName = serviceRequest.getConnectionName();
        String companyId = serviceRequest.getCompanyId();
        String query = serviceRequest.getQuery();
        // With an empty query, no request is sent, an empty object is returned and logDetails is
        // not updated.
        if (!query.isEmpty()) {
            String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/query";
            Map<Object, Object> params = new HashMap<>();
            params.put("query", query);
            DoHttpRequest requestObj = new DoHttpRequest(url, DoHttpRequest.HttpMethod.GET);
            // The same map goes out as query parameters and into execute, so the signature covers
            // the query.
            requestObj.setQueryParameters(params);
            responseObject = execute(connectionName, requestObj, params);
        }
        return responseObject;
    }

    @Override
    public JSONObject getModule(ServiceRequest serviceRequest) throws Exception {
        // No connection or request is involved; modules and fields come from service config.
        return ServicesConfig.ServicesConstants.getModules(serviceRequest.getServiceName());
    }

    @Override
    public JSONObject getFields(ServiceRequest serviceRequest) throws Exception {
        JSONObject fields = new JSONObject();
        fields.put("fields", ServicesConfig.ServicesConstants.getFields(serviceRequest.getServiceName(), serviceRequest.getModuleName()));
        return fields;
    }


    public Map<String,String> getHeader(Map<String,String> connectionProperties, String url, String method, Map<Object, Object> queryParamMap, Long connectionId) throws Exception {
        String accessToken = connectionProperties.get("accessToken");
        String accessTokenNew;
        QuickbooksOAuth quickbooksOAuth =  new QuickbooksOAuth();
        // The result of the refresh supplies both the token and the secret used for signing, even
        // when the token is unchanged.
        JSONObject connectionDetails = new OAuth10(quickbooksOAuth).refreshAccessToken(new JSONObject(connectionProperties));
        accessTokenNew = connectionDetails.getString("accessToken");
        String accessTokenSecret = connectionDetails.getString("accessTokenSecret");
        // The connection is written back only when the access token changed. The stored
        // accessToken must be non-null, or equals throws.
        if (!accessToken.equals(accessTokenNew)) {
            ConnectionOperations.updateConnectionDetails(connectionDetails, connectionId);
            accessToken = accessTokenNew;
        }
        // TreeMap keeps the OAuth parameters sorted by key.
        Map<Object, Object> requestParameters = new TreeMap<>();
        requestParameters.put("oauth_consumer_key", consumerKey);
        requestParameters.put("oauth_token", accessToken);
        // The signing key takes the OAuth 1.0 form: the URL-encoded consumer secret, then '&',
        // then the URL-encoded token secret.
        String keyString = URLEncoder.encode(consumerSecret, "UTF-8") + '&' + URLEncoder.encode(accessTokenSecret, "UTF-8");
        String authHeader = getAuthHeader(null, requestParameters, keyString, url, method, queryParamMap);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "OAuth " + authHeader);
        headers.put("Accept", "application/json");
        return headers;
    }


    public JSONObject execute(String connectionName, DoHttpRequest requestObj, Map<Object, Object> queryStrMap) throws Exception{
        JSONObject responseMap = new JSONObject(); 
        try{
            String status=null, errorMsg = null;
            Connections connections = Connections.getInstance();
            Map<String,String> connectionProperties = connections.getConnectionProperties(connectionName);
            JSONObject errorObj = new JSONObject();
            // The connection needs non-empty properties and must be registered to QuickBooks.
            // Otherwise nothing is sent and code 1000 is reported.
            if(connectionProperties.size()!=0 && "QuickBooks".equals(connections.getServiceName(connectionName)))
            {
                Long connectionId = connections.getConnectionId(connectionName);
                Map<String,String> headers = getHeader(connectionProperties, requestObj.getUrl(), requestObj.getMethod().toString(), queryStrMap, connectionId);
                requestObj.setHeaders(headers);
                requestObj.setProxy(Proxy.getDefaultProxy());    
                DoHttpResponse response = requestObj.execute();
                int statusCode = response.getStatusCode();
                // For 401 and 500, only the status line is reported and the body is not parsed.
                if(statusCode == 401 || statusCode == 500){
                    status = "Error";
                    errorMsg = ""+response.getStatusLine();
                    errorObj.put("Message", errorMsg);
                    errorObj.put("code", statusCode);
                }
                else{
                    // Any other status must have a JSON body, or the constructor throws. Non-200
                    // responses without a Fault report the status line.
                    String responseString = (String) response.getBody();
                    JSONObject responseObj = new JSONObject(responseString);
                    if(statusCode == 200){
                        status = "Success";
                        responseMap = responseObj;
                    }
                    else{
                        status = "Error";
                        errorMsg = ""+response.getStatusLine();
                        errorObj.put("Message", errorMsg);
                        errorObj.put("code", statusCode);
                    }
                    // A Fault overrides any earlier outcome, even a 200. The first entry of
                    // Fault.Error becomes the error object and the returned data is dropped.
                    if(responseObj.has("Fault")){
                        status = "Error";
                        JSONObject jb = (JSONObject)responseObj.get("Fault");
                        JSONArray errorArray = (JSONArray)jb.get("Error");
                        errorObj = (JSONObject)errorArray.get(0);
                        errorMsg = (String)errorObj.get("Message");
                        responseMap = new JSONObject();
                    }               
                }
            }
            else{
                status = "Error";
                errorMsg = "Invalid Connection Name";
                errorObj.put("Message", errorMsg);
                errorObj.put("code", "1000");
            }
            // On error, the log also gets errorMsg and every key of the error object.
            logDetails = createLogJSON("QuickBooks",status);
            if(status.equals("Error")){
                logDetails.put("errorMsg", errorMsg);
                Iterator<String> keyItr = errorObj.keys();
                while(keyItr.hasNext()){
                    String key = keyItr.next();
                    logDetails.put(key, errorObj.get(key));
                }
                // Every error path leaves responseMap empty, so the result is exactly
                // {"Error":[errorObj]}.
                responseMap.put("Error",new JSONArray().put(errorObj));
            }
        }
        catch(Exception e){
            throw e;
        }
        return responseMap; 
    }

    @Override
    public JSONObject getLogDetails() {
        return logDetails;
    }
}
