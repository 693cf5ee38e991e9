/*
 * Calls the Box REST API for a named connection. Each public operation builds a Box URL and passes
 * it to execute, which checks that the connection exists and belongs to Box, refreshes the access
 * token through getHeader, and sends the request through the default proxy. It then turns the JSON
 * reply into a map. Each call also rebuilds logDetails with a Success or Error status, copying the
 * reply's fields into it on errors. logDetails is a plain instance field, so it reflects only the
 * most recent call on that object.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BoxApi extends AbstractExternalService{
    public static String box_api_url = "https://api.box.com/2.0/";
    public JSONObject logDetails =null;
    /**
     * Reply keys listed here are logged with a "user" prefix, so Box's "type" field becomes
     * "usertype" and does not overwrite the "type" entry that createLogJSON may set.
     */
    private static List<String> responseKeys = new ArrayList();
    private ClientInterface clientInterface;
    
    static
    {
    	responseKeys.add("type");
    }

    public BoxApi(ClientInterface clientInterface){
        this.clientInterface = clientInterface;
    }

    public Map<String, Object> getFileMeta(String connectionName,String fileId) throws Exception {
        return execute(box_api_url + "files/"+fileId, DoHttpRequest.HttpMethod.GET, null,connectionName,null);
    }

    public Map<String, Object> getFolder(String connectionName,String folderId) throws  Exception {
        return execute(box_api_url + "folders/"+folderId+"/items", DoHttpRequest.HttpMethod.GET, null,connectionName,null);
    }

    public Map<String, Object> searchFiles(String connectionName,String query) throws  Exception {
        Map<Object,Object> params = new HashMap();
        params.put("query",query);
        // On GET the params become URL query parameters; for example query "report" is sent as
        // search?query=report.
        return execute(box_api_url + "search", DoHttpRequest.HttpMethod.GET, params,connectionName,null);
    }

    public Map<String, Object> moveFile(String connectionName,String fileId,String toFolderId) throws Exception{
        JSONObject params =new JSONObject();
        params.put("parent",new JSONObject().put("id",toFolderId));
        // The body is {"parent":{"id":toFolderId}}, sent as JSON with PUT; no params map is used.
        return execute("https://api.box.com/2.0/files/" + fileId, DoHttpRequest.HttpMethod.PUT, null,connectionName,params.toString());
    }


    public Map<String, Object> execute(String url, DoHttpRequest.HttpMethod method, Map<Object,Object> params,String connectionName,String requestBody) throws Exception
    {
        Map<String, Object> responseMap = new HashMap<>();
        try
        {
            String status = null;
            String errorMsg = null; 
            JSONObject responseObj = new JSONObject();
            Connections connections = Connections.getInstance();
            Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
            // An empty property map or a connection belonging to another service gives an
            // INVALID_CONNECTION result instead of a request; the reply object then stays empty,
            // so no reply fields are added to the log.
            if(connectionProperties.size()!=0 &&  "Box".equals(connections.getServiceName(connectionName)))
            {
                Long connectionId = connections.getConnectionId(connectionName);
                Map<String, String> headers = getHeader(connectionProperties,connectionId);
                DoHttpRequest requestObj = new DoHttpRequest(url, method, headers);

                if (params != null)
                {
                    // Methods that carry a body get params form-encoded in it; all others get them
                    // as query parameters.
                    if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
                    {
                        requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
                    }
                    else
                    {
                        requestObj.setQueryParameters(params);
                    }
                }
                   
                if(requestBody!=null)
                {
                	requestObj.setRequestBody(requestBody, "application/json");
                }
                requestObj.setProxy(Proxy.getDefaultProxy());
				DoHttpResponse response = requestObj.execute();
				String responseString = (String) response.getBody();
				// The reply body is always parsed as JSON, so a non-JSON body throws JSONException
				// out of execute.
				responseObj = new JSONObject(responseString);
                // Only 200 counts as Success; any other code, such as 201 or 204, is logged as
                // Error.
                if (response.getStatusCode() == 200)
                {
                    status = "Success";
                } 
				else 
				{
					status = "Error";
					// The error text comes from the top-level message unless context_info is
					// present, in which case the first entry of context_info.errors supplies it.
					if(responseObj.isNull("context_info"))
					{
						errorMsg = (String) responseObj.get("message");
					}
					else
					{
						JSONObject errorDetails = responseObj.getJSONObject("context_info").getJSONArray("errors").getJSONObject(0);
						errorMsg = (String) errorDetails.get("message");
					}
				}
                responseMap = Conversion.jsonToMap(responseObj);
            }else{
                status = "Error";
                errorMsg = "Invalid Connection Name"; 
                responseMap.put("message", errorMsg);
                responseMap.put("errorCode", "INVALID_CONNECTION");
            }
            logDetails = createLogJSON("Box", status);
            if (status.equals("Error")) 
            {
            	logDetails.put("errorMsg", errorMsg);
            	Iterator<String> keyItr = responseObj.keys();
				while (keyItr.hasNext()) 
				{
					String key =  keyItr.next();
					if(responseKeys.contains(key))
					{
						logDetails.put("user"+key,responseObj.get(key));
					}else{
						logDetails.put(key,responseObj.get(key));
					}
				}
            }
            return responseMap;
        }catch(Exception e) {
            throw e;
        }
    }

    /**
     * Refreshes the token on every call through OAuth20 and BoxOAuth. When the returned
     * access_token differs, the new details are saved for connectionId before use. The properties
     * must contain access_token, or the comparison throws NullPointerException.
     */
    public Map<String,String> getHeader(Map<String, String> connectionProperties,Long connectionId) throws Exception{
        String accessToken = connectionProperties.get("access_token");
        BoxOAuth boxOAuth = new BoxOAuth();
        JSONObject connectionDetails = (new OAuth20(boxOAuth)).refreshAccessToken(new JSONObject(connectionProperties));
        String accessTokenNew = connectionDetails.getString("access_token");
        if(!accessToken.equals(accessTokenNew))
        {
            ConnectionOperations.updateConnectionDetails(connectionDetails,connectionId);
            accessToken = accessTokenNew;
        }
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+accessToken);
        return headers;
    }

    @Override
    public JSONObject getLogDetails(){
        return logDetails;
    }
}
