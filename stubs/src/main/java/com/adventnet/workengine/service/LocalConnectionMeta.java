// Stand-in for the host's connection and integration backend (the project's ConnectionInterface,
// as ClientServiceFactory.getConnectionMeta() returns it). URLs and properties come from the
// settings workengine.integration.<key> (getIntegrationPropertyValue: .<secKey>.<key>); service and
// connection rows come from the in-memory persistence store; a connection's OAuth token is the
// "access_token" of its details; files come from the folder of the setting workengine.files.
// Platform actions this host does not have (mail, push, tokens by scope) do nothing.
package com.adventnet.workengine.service;

import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.workengine.util.PersistenceUtil;
import com.adventnet.workengine.util.TransMail;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.ServiceMeta;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONObject;

public class LocalConnectionMeta implements ConnectionInterface {

	private static final Logger LOGGER = Logger.getLogger(LocalConnectionMeta.class.getName());

	private static String setting(String key) {
		return System.getProperty("workengine.integration." + key);
	}

	private static DataObject rows(String table, String... joined) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(new Table(table));
		for (String other : joined) {
			query.addJoin(new Join(table, other, new String[0], new String[0], 1));
		}
		return PersistenceUtil.getPersistence().get(query);
	}

	public Map<String, List<Map<String, String>>> getAllServiceDetails() {
		return ServiceMeta.getInstance().getAllServiceDetails();
	}

	public void addNewService(String serviceName, String serviceType, String serviceIcon, String category, String connectionLinkName, String connectionDetail) {
	}

	public void addDefaultConnection(String linkName) {
	}

	public JSONObject getDefaultSMSCredintials() {
		return new JSONObject(System.getProperty("workengine.integration.defaultSMSCredentials", "{}"));
	}

	public boolean skipDefaultConnection() {
		return false;
	}

	public String getiscTicket(int orgId) {
		return setting("iscTicket");
	}

	public String getiscTicket(int orgId, Long userId, String name) {
		return setting("iscTicket");
	}

	public String getRebrandValForKey(String key) {
		return System.getProperty("workengine.integration." + key, "");
	}

	public String getIntegrationUrl(String key) {
		return setting(key);
	}

	public String getIntegrationUrl(String key, String secKey, Integer integerValue) {
		return setting(key);
	}

	public String getIntegrationUrl(String key, String securityKey) {
		return setting(key);
	}

	public String getPropertyValue(String key) {
		return setting(key);
	}

	public JSONObject getServiceInfo(String serviceName, String serviceType) throws Exception {
		return ServiceMeta.getInstance().getServiceInfo(serviceType, serviceName);
	}

	public JSONObject getServiceInfo(Long serviceId) throws Exception {
		return ServiceMeta.getInstance().getServiceInfo(serviceId);
	}

	public JSONObject getServiceInfo(String servRowName) throws Exception {
		return ServiceMeta.getInstance().getServiceInfo(servRowName);
	}

	public List<Long> getVersionListFromCategory(String categoryName) {
		return ServiceMeta.getInstance().getVersionListFromCategory(categoryName);
	}

	public String getCreatorPropertyValue(String name) {
		return setting(name);
	}

	public boolean isTransMailEnabled() {
		return false;
	}

	public String getIntegrationPropertyValue(String secKey, String key) {
		return setting(secKey + "." + key);
	}

	public boolean sendErrorTransmail(TransMail tm, JSONObject headers, String fromAddress, String toAddress, String ccAddress, String content) {
		return false;
	}

	public String getCurrentTicket() {
		return setting("ticket");
	}

	public Map<String, String> getAuthorizationMap(int orgId) {
		return new HashMap<>();
	}

	/**
	 * The host's file store: the file of that name (a leading "/" allowed) in the folder of the
	 * setting workengine.files (default: the working folder), as its bytes ("filecontent"), name
	 * ("filename", "actualFileName") and extension ("filetype"); null when there is no such file.
	 */
	public Map getFileContent(String fileName, String owner) {
		File file = new File(System.getProperty("workengine.files", "."), fileName);
		if (!file.isFile()) {
			return null;
		}
		Map<String, Object> details = new HashMap<>();
		try {
			details.put("filecontent", Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			LOGGER.warning("file " + file + " not read: " + e);
			return null;
		}
		details.put("filename", file.getName());
		details.put("actualFileName", file.getName());
		details.put("filetype", file.getName().substring(file.getName().lastIndexOf('.') + 1));
		return details;
	}

	public void sendPushMessage(List recipients, String message, String viewName, long recordId, String title, Long appId) {
		LOGGER.info("push message to " + recipients + ": " + message);
	}

	public String getISCSignature() {
		return System.getProperty("workengine.integration.iscSignature", "");
	}

	public String getServiceUrl(String key) {
		return setting(key);
	}

	public boolean isCRMSandbox(int sboxid) {
		return false;
	}

	public String getPlanVersion(Long orgId) {
		return "";
	}

	public void doAppConfigurationCorrection(Long orgId) {
	}

	public DataObject getServiceDetailObject() throws DataAccessException {
		return rows("Integration_Service", "Service_Version", "Service_Meta_Details", "Service_Scope");
	}

	public DataObject getConnectionDobj() throws DataAccessException {
		return rows("Connected_Service", "Connection_Details", "Default_Connections");
	}

	public JSONObject generateAuthTokenByScope(String[] scopes, String secKey) {
		return new JSONObject();
	}

	public Boolean deleteAuthToken(String authToken) {
		return false;
	}

	public ArrayList<String> getFunctions(Long orgId, String serviceType) {
		return new ArrayList<>();
	}

	public String getOrgOauthAccessToken(String secKey, String orgId, com.zoho.deluge.connections.Connections connection) {
		return connection.getConnectionDetailJSON(orgId).optString("access_token");
	}

	public String encrypt(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public String decrypt(String encoded) {
		return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}

	public Boolean isCRMService(int serId) {
		return false;
	}

	public JSONObject getZohoInternalConnectionDetailsJson(String orgId, String linkName, String serviceType, String identifier, String token, String events, com.zoho.deluge.connections.Connections connectionMeta) {
		return connectionMeta.getConnectionDetailJSON(orgId);
	}

	public String getZohoServiceName(int serId) {
		return "";
	}

	public String getConfigurationProperty(String key) {
		return setting(key);
	}

	public int getScopeId(String serviceName) {
		return 0;
	}

	public boolean deleteRefreshToken(String serviceId) {
		return false;
	}

	public JSONObject refreshZohoInternalOauth(String authId, String identifierId, JSONObject authInfo) {
		return authInfo;
	}

	public String getRemoteIpAddress() {
		return "127.0.0.1";
	}

	public String getDomainValue(String key) {
		return setting(key);
	}

	public Long getOrg(Integer appid, String orgId) {
		return Long.valueOf(orgId);
	}

	public JSONObject getNameAndMailId(String userName) {
		return new JSONObject();
	}

	public String getRemoteUserIpAddress() {
		return "127.0.0.1";
	}

	public String generateRemoteUserIPSignature() {
		return SecurityUtil.sign();
	}

	public String getUserAgent() {
		return "Deluge";
	}

	/**
	 * An app's notifications of a type (e.g. "push") go to the recipients of the setting
	 * workengine.integration.<type>Proxy.<appId> (comma-separated) when it is set; set empty, they
	 * are off.
	 */
	public boolean isProxyEnabled(Long appId, String type) {
		return setting(type + "Proxy." + appId) != null;
	}

	public boolean isNotificationEnabled(Long appId, String type) {
		return !setting(type + "Proxy." + appId).isEmpty();
	}

	public List getProxyValue(Long appId, String type) {
		return new ArrayList<>(Arrays.asList(setting(type + "Proxy." + appId).split(",")));
	}

	public String getZohoMapsApiKey() {
		return setting("zohoMapsApiKey");
	}
}
