/*
 * Declares the service contract that Connections reaches through
 * ClientServiceFactory.getInstance().getConnectionMeta(), and in the code here only three of its
 * members are called that way. Connections loads its connection DataObject through
 * getConnectionDobj. It asks skipDefaultConnection whether a built-in default connection should be
 * shown as an empty placeholder. It calls getDefaultSMSCredintials to replace the stored details
 * of a default connection.
 */
package com.zoho.workengine.services.connection;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.workengine.util.TransMail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface ConnectionInterface {
    public Map<String, List<Map<String, String>>> getAllServiceDetails() throws DataAccessException, JSONException;
    
    public void addNewService(String serviceName, String serviceType, String serviceIcon, String category, String connectionLinkName, String connectionDetail) throws DataAccessException;
    
    public void addDefaultConnection(String linkName) throws DataAccessException;
    
    /**
     * Connections.getParamValues returns this object, with "isDefault" set to true, in place of
     * the stored details of any Connection_Details row whose STATUS is 0. Whatever this object
     * holds is therefore what callers of that method see for a default connection.
     */
    public JSONObject getDefaultSMSCredintials() throws JSONException;
    
    /**
     * When this returns true, Connections reports a default connection with an empty link name,
     * the name "-Select-", connection id 0 and isDefault false instead of its real values.
     */
    public boolean skipDefaultConnection();

	public String getiscTicket(int orgId);
	
	public String getiscTicket(int orgId, Long userId, String name);
	
	public String getRebrandValForKey(String key);
	
	public String getIntegrationUrl(String key);
	
	public String getIntegrationUrl(String key, String secKey, Integer integerValue);
	
	public String getIntegrationUrl(String key, String securityKey);
	
	public String getPropertyValue(String key);
	
	public JSONObject getServiceInfo(String serviceName, String serviceType) throws Exception;
	
	public JSONObject getServiceInfo(Long serviceId) throws Exception;
	
	public JSONObject getServiceInfo(String servRowName) throws Exception;
	
	public List<Long> getVersionListFromCategory(String categoryName);
	
	public String getCreatorPropertyValue(String name);
	
	public boolean isTransMailEnabled() throws Exception;
	
	public String getIntegrationPropertyValue(String secKey, String key);
	
	public boolean sendErrorTransmail(TransMail tm, JSONObject headers, String fromAddress, 
            String toAddress, String ccAddress, String content);
	
	public String getCurrentTicket();
	
	public Map<String, String> getAuthorizationMap(int orgId);
	
	public Map getFileContent(String contentVal, String type);
     
    public void sendPushMessage(List deviceIDs, String mobileType, String myField, long zuserID, String servUrl, Long orgId) throws Exception;
    
    public String getISCSignature() throws Exception;
    
    public String getServiceUrl(String key);
    
    public boolean isCRMSandbox(int sboxid);

	public String getPlanVersion(Long orgId);

	public void doAppConfigurationCorrection(Long orgId);
	
	public DataObject getServiceDetailObject() throws DataAccessException;
	
	/**
	 * Connections caches the returned object and reads Connection_Details, Connected_Service and
	 * Default_Connections rows from it, so it must carry those tables and the links between them.
	 * That cache is dropped only by Connections.refreshConnectionDobj.
	 */
	public DataObject getConnectionDobj() throws DataAccessException;

	public JSONObject generateAuthTokenByScope(String[] scopes, String secKey) throws JSONException;
	
	public Boolean deleteAuthToken(String authToken) throws JSONException;

	public ArrayList<String> getFunctions(Long orgId, String serviceType) throws DataAccessException;
	
	/**
	 * The parameter type is written in full because it is a different class from the Connections
	 * class in this package.
	 */
	public String getOrgOauthAccessToken(String secKey, String orgId, com.zoho.deluge.connections.Connections connection);

	public String encrypt(String str1);

	public String decrypt(String str2);

	public Boolean isCRMService(int serId);
	
	public JSONObject getZohoInternalConnectionDetailsJson(String orgId,String linkName,String serviceType,  String identifier,String token, String events,com.zoho.deluge.connections.Connections connectionMeta);

	public String getZohoServiceName(int serId);

	public String getConfigurationProperty(String key);

	public int getScopeId(String serviceName);

	public boolean deleteRefreshToken(String serviceId);

    public JSONObject refreshZohoInternalOauth(String authId,String identifierId,JSONObject authInfo);

    public String getRemoteIpAddress();
    
    public String getDomainValue(String key);
    
    public Long getOrg(Integer appid, String orgId);
    
    public JSONObject getNameAndMailId(String userName) throws JSONException;

	public String getRemoteUserIpAddress();

    String generateRemoteUserIPSignature() throws Exception;

    String getUserAgent();

	public boolean isProxyEnabled(Long appId, String type);

	public boolean isNotificationEnabled(Long appId, String type);

	public List getProxyValue(Long appId, String type);

	public String getZohoMapsApiKey();
}
