/*
 * Calls the Dropbox v1 HTTP API for metadata, search and move through one execute method. execute
 * looks up the named connection, sends a bearer-token request through the default proxy and
 * converts the JSON reply into a map. The public operations only choose the URL suffix, method and
 * parameters. execute also stores a log JSON in the public logDetails field, which getLogDetails
 * returns, so it reflects the last call made on this instance.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DropboxApi extends AbstractExternalService
{
	public JSONObject logDetails = null;
	private ClientInterface clientInterface;
	public static String drop_box_api_url = "https://api.dropbox.com/1/";
	public DropboxApi(ClientInterface clientInterface) {
		super();
		this.clientInterface= clientInterface;
	}
	
	public Map<String , Object> getDetails (String connectionName ,String fileorFolderPath) throws Exception{
		Map<Object, Object> params	 = new HashMap<>();
		params.put("list", "true");
		// GET sends the params as query parameters; isQuery is false because the reply is a single
		// JSON object.
		return execute(drop_box_api_url + "metadata/auto/" + fileorFolderPath, DoHttpRequest.HttpMethod.GET, params, connectionName, false);
	}
	
	public Map<String , Object> searchFiles (String connectionName , String folderPath , String query) throws Exception{
		Map<Object, Object> params	 = new HashMap<>();
		if(query != null && !query.isEmpty()){
			params.put("query", query);
		}
		// The search reply is a JSON array, so isQuery makes execute wrap it under a "result" key
		// before converting to a map.
		return execute(drop_box_api_url + "search/auto/" + folderPath, DoHttpRequest.HttpMethod.GET, params, connectionName, true);
	}
	
	public Map<String , Object> moveFile (String connectionName , String fromFolderPath , String toFolderPath) throws Exception{
		Map<Object, Object> params	 = new HashMap<>();
		params.put("root", "auto");
		params.put("from_path", fromFolderPath);
		params.put("to_path", toFolderPath);
		// POST is an entity-enclosing method, so execute sends these params as a form-urlencoded
		// body instead of a query string.
		return execute(drop_box_api_url + "fileops/move", DoHttpRequest.HttpMethod.POST, params, connectionName, false);
	}
	
	
	public Map<String , Object> execute(String url ,DoHttpRequest.HttpMethod method, Map<Object, Object> params ,String connectionName,boolean isQuery) throws Exception {
		Map<String , Object> responseMap = new HashMap<>();
		try {
			String status = null;
			String errorMsg = null;
			JSONObject responseObj = new JSONObject();
			
			Connections connections = Connections.getInstance();
			Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
			
			// A connection is rejected when it has no properties or its service name is not
			// exactly "Dropbox". Then no request is sent, the map holds only message and
			// errorCode, and responseObj stays empty, so no reply keys reach the log.
			if(connectionProperties.size() == 0 || (!"Dropbox".equals(connections.getServiceName(connectionName)))){
				status ="Error";
				errorMsg ="Invalid Connection Name";
				responseMap.put("message", errorMsg);
				responseMap.put("errorCode", "INVALID_CONNECTION");
			}else{
				Map<String, String> headers = getHeader(connectionProperties);
				DoHttpRequest requestObj = new DoHttpRequest(url , method, headers);
				if(params != null){
					if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)){
						requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
					}else{
						requestObj.setQueryParameters(params);
					}
				}
				requestObj.setProxy(Proxy.getDefaultProxy());
				DoHttpResponse response = requestObj.execute();
				String responeString = (String) response.getBody();
				// Only status 200 is success; any other status parses the body as a JSON object
				// and reads its "error" value, e.g. {"error":"Path not found"} gives "Path not
				// found".
				if(response.getStatusCode() == 200){
					status = "Success";
					if(isQuery){
						JSONArray responseArray = new JSONArray(responeString);
						responseObj.put("result", responseArray);
					}else {
						responseObj = new JSONObject(responeString);
					} 
				}else{
					status = "Error";
					responseObj = new JSONObject(responeString);
					errorMsg =(String)responseObj.get("error");
				}
				responseMap =  Conversion.jsonToMap(responseObj);
			}
			logDetails = createLogJSON("Dropbox", status);
			// On error, the message and every key of the reply object are copied into the log
			// JSON.
			if(status.equals("Error")){
				logDetails.put("errorMsg", errorMsg);
				Iterator<String> keyItr = responseObj.keys();
				while(keyItr.hasNext()){
					String key = keyItr.next();
					logDetails.put(key, responseObj.get(key));
				}
			}
			
		} catch (Exception e) {
			throw e;
		}
		return responseMap;
	}
	
	/**
	 * Builds a single Authorization header of "Bearer " plus the connection's access_token
	 * property.
	 */
	public Map<String , String> getHeader(Map<String, String> connectionProperties) throws Exception {
		String accessToken = connectionProperties.get("access_token");
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + accessToken);
		return headers;
	}
	
	@Override
	public JSONObject getLogDetails(){
		return logDetails;
	}

}
