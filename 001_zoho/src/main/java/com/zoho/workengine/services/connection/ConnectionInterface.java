/*
 * Declares the operations that a connection back end must supply: SMS and OAuth credentials,
 * ticket and signature strings, property, rebrand and integration-URL lookups, per-org
 * authorization data, service-detail records and push messages. Nothing here holds state or fixes
 * an order of calls; each implementation decides how the values are looked up.
 */
package com.zoho.workengine.services.connection;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.zoho.deluge.connections.Connections;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface ConnectionInterface {
    JSONObject getDefaultSMSCredintials() throws JSONException;

    boolean skipDefaultConnection();

    String getiscTicket(int serviceType, Long userId, String scope);

    String getRebrandValForKey(String key);

    String getPropertyValue(String propertyName);

    String getIntegrationUrl(String key);

    String getIntegrationPropertyValue(String serviceName, String propertyName);

    String getCurrentTicket();
    
    /**
     * Takes a primitive int org id, while most other org-scoped methods here take a Long.
     */
    Map<String, String> getAuthorizationMap(int orgId);
    
    public Map getFileContent(String serviceName, String fileName);

    public void sendPushMessage(List recipients, String message, String header, long appId, String scopeName, Long orgId) throws Exception;

    public String getISCSignature() throws Exception;

    public String getPlanVersion(Long orgId);
    
    DataObject getServiceDetailObject() throws DataAccessException ;

    DataObject getConnectionDobj() throws DataAccessException;

    /**
     * Scopes are passed as an array, and the result is a JSON object rather than a bare token
     * string.
     */
    JSONObject generateAuthTokenByScope(String[] scopes, String appocntName) throws JSONException;

	public String getOrgOauthAccessToken(String clientId, String clientSecret, Connections connection, String domainName,
			String orgID);

    public String getConfigurationProperty(String appName);

    public String getDomainValue(String appName);
    Long getOrg(Integer creatorOrgId, String string);

	/**
	 * Returns a map from a string key to a list of string-to-string maps, and may fail on data
	 * access or JSON parsing.
	 */
	public Map<String, List<Map<String,String>>> getAllServiceDetails() throws DataAccessException, JSONException;
	
	/**
	 * Takes the service's host, refresh token, per-user flag, display name and client secret as
	 * separate strings, and may fail on data access.
	 */
	public void addNewService(String serviceName, String host, String refresh_token, String perUserAuth,
			String display_name, String client_secret) throws DataAccessException;

    boolean isCRMSandbox(String name);

    String generateRemoteUserIPSignature() throws Exception;
    
    String getUserAgent();
}
