package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class to execute and call GDrive API 
 * @see AbstractExternalService
 */
public class GdriveApi extends AbstractExternalService {

	public JSONObject logDetails = null;
    /**
     * Ends with "/" so a file or folder id can be appended directly. searchFiles strips this slash
     * to address the files collection itself.
     */
    public static String gdrive_api_url = "https://www.googleapis.com/drive/v2/files/";
    private ClientInterface clientInterface;

	/**
	 * @see ClientInterface
	 */
    public GdriveApi(ClientInterface clientInterface) {
		this.clientInterface = clientInterface;
	}

    /**
	 * @param connectionName
	 * @param fileId
	 * @return Map
	 * @throws Exception
	 * This method is used to get the Meta details of the file
	 */
    public Map<String, Object> getFileMeta(String connectionName, String fileId) throws Exception {
        return execute(gdrive_api_url + fileId + "/parents", DoHttpRequest.HttpMethod.GET, null, connectionName);
    }

    /**
	 * @param connectionName
	 * @param folderId
	 * @return Map
	 * @throws Exception
	 * This method is used to get the details for all the files in the folder
	 */
    public Map<String, Object> getFolder(String connectionName, String folderId) throws Exception {
        return execute(gdrive_api_url + folderId + "/children", DoHttpRequest.HttpMethod.GET, null, connectionName);
    }

    /**
	 * @param connectionName
	 * @param query
	 * @return Map
	 * @throws Exception
	 * This method is used to search for files with specific query
	 */
    public Map<String, Object> searchFiles(String connectionName, String query) throws Exception {
        Map<Object, Object> params= new HashMap<Object, Object>();
        params.put("q", query);
        // Drops the trailing slash, so ".../drive/v2/files/" becomes ".../drive/v2/files". The
        // query then goes as the "q" parameter, which execute puts in the query string for a GET.
        return execute(gdrive_api_url.substring(0, gdrive_api_url.length() - 1), DoHttpRequest.HttpMethod.GET, params, connectionName);
    }

    /**
	 * @param connectionName
	 * @param fileId
	 * @param fromFolderId
	 * @param toFolderId
	 * @return Map
	 * @throws Exception
	 * This method is used to move files between folders in GDrive
	 */
    public Map<String, Object> moveFile(String connectionName, String fileId, String fromFolderId, String toFolderId) throws Exception {
        Map<Object, Object> params= new HashMap<Object, Object>();
        params.put("addParents",toFolderId);
        params.put("removeParents",fromFolderId);
        // execute sends addParents and removeParents as a form-encoded body if the method is
        // entity-enclosing, and as query parameters otherwise.
        return execute(gdrive_api_url + fileId,DoHttpRequest.HttpMethod.PUT, params, connectionName);
    }

    /**
	 * @param apiUrl
	 * @param httpMethod
	 * @param reqParams
	 * @param connectionName
	 * @return Map
	 * @throws Exception
	 */
	public Map<String, Object> execute(String apiUrl, DoHttpRequest.HttpMethod httpMethod, Map<Object,Object> reqParams, String connectionName) throws Exception{
        // Holds only message and errorCode for an invalid connection. Otherwise it is replaced by
        // the whole converted response JSON.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            String status = null;
            String errorMsg = null;
            JSONObject responseObj = new JSONObject();
            Connections connections = Connections.getInstance();
            Map<String, String> connectionProperties = connections.getConnectionProperties(connectionName);
            // Rejects both a connection with no properties and one that belongs to another
            // service. The compare with "Gdrive" is case-sensitive and matches
            // GdriveOAuth.getServiceName.
            if ((connectionProperties.size() == 0)||(!"Gdrive".equals(connections.getServiceName(connectionName)))) {
                status = "Error";
                errorMsg = "Invalid Connection Name";
                responseMap.put("message", errorMsg);
				responseMap.put("errorCode", "INVALID_CONNECTION");
            } else {
                Long connectionId = connections.getConnectionId(connectionName);
                // getHeader may refresh the token and save it before the request is built.
                Map<String, String> headers = getHeader(connectionProperties, connectionId);
                DoHttpRequest requestObj = new DoHttpRequest(apiUrl, httpMethod, headers);
                if (reqParams != null) {
                    if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(httpMethod)) {
                        requestObj.setRequestBody(reqParams, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
                    } else {
                        requestObj.setQueryParameters(reqParams);
                    }
                }
                requestObj.setProxy(Proxy.getDefaultProxy());
                DoHttpResponse response = requestObj.execute();
                String responseString = (String) response.getBody();
                // The body is parsed before the status is checked. A non-JSON body throws to the
                // caller, and logDetails is then not updated for this call.
                responseObj = new JSONObject(responseString);
                if (response.getStatusCode() == 200) {
                    status = "Success";
                } else {
                    status = "Error";
                    // Error responses must carry error.message, or getJSONObject throws.
                    errorMsg = responseObj.getJSONObject("error").getString("message");
                }
                responseMap = Conversion.jsonToMap(responseObj);
            }
            // logDetails is an instance field and is overwritten by every call.
            logDetails = createLogJSON("Gdrive", status);
            if (status.equals("Error")) {
                logDetails.put("errorMsg", errorMsg);
                // Copies every top-level key of the error response into the log. For an invalid
                // connection responseObj is still empty, so only errorMsg is added.
                Iterator<String> keyItr = responseObj.keys();
                while (keyItr.hasNext()) {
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
	 * @param connectionProperties
	 * @param connectionId
	 * @return Map
	 * @throws Exception
	 */
	public Map<String, String> getHeader(Map<String, String> connectionProperties, Long connectionId) throws Exception {
		// access_token must be present, or the equals call below throws.
		String accessToken = connectionProperties.get("access_token");
        GdriveOAuth gdriveOAuth = new GdriveOAuth();
        OAuth20 oauth = new OAuth20(gdriveOAuth);
        // A refresh is always requested. The stored connection is rewritten only when the returned
        // token differs from the current one.
        JSONObject connectionDetails=oauth.refreshAccessToken(new JSONObject(connectionProperties));

		String accessTokenNew = connectionDetails.getString("access_token");
		if (!accessToken.equals(accessTokenNew)) {
			ConnectionOperations.updateConnectionDetails(connectionDetails, connectionId);
            accessToken = accessTokenNew;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }

    /**
	 * This method helps to get the logDetails
	 * @return	JSONObject logDetails
	 */
    @Override
    public JSONObject getLogDetails() {
        return logDetails;
    }


}
