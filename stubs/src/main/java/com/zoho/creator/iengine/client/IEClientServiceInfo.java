// Stand-in for the host platform's service information: URLs and files come from the host's
// connection metadata (ClientServiceFactory, settings workengine.integration.*); a connection is
// available when its setting exists. There is no CRM sandbox, notification proxy, extra API
// header or connection provisioning here; a push message is only logged.
package com.zoho.creator.iengine.client;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class IEClientServiceInfo {

	private static final Logger LOGGER = Logger.getLogger(IEClientServiceInfo.class.getName());

	public Map getFileContent(String fileStamp, String adminScope) {
		return ClientServiceFactory.getInstance().getConnectionMeta().getFileContent(fileStamp, adminScope);
	}

	public Map getFileContent(String fileStamp, String adminScope, int sizeLimit) {
		return getFileContent(fileStamp, adminScope);
	}

	public String getServiceUrl(String key) {
		return ClientServiceFactory.getInstance().getConnectionMeta().getServiceUrl(key);
	}

	public Boolean triggerCRMWF() {
		return ClientServiceFactory.getInstance().triggerCRMWF();
	}

	public boolean isCRMSandbox(String adminScope) {
		return false;
	}

	public boolean isConnectionAvailable(String linkName) {
		return ZCConnection.getInstance(linkName) != null;
	}

	public boolean isProxyEnabled(Long appId, String type) {
		return false;
	}

	public boolean isNotificationEnabled(Long appId, String type) {
		return true;
	}

	public List getProxyValue(Long appId, String type) {
		return new ArrayList<>();
	}

	public void sendPushMessage(List recipients, String message, String viewName, Long recordId, String title, long appId) {
		LOGGER.info("push message of app " + appId + " to " + recipients + ": " + title + " - " + message);
	}

	public Map<String, Object> getAdditionalHeaders(String url) {
		return new HashMap<>();
	}

	public void createIfNotExist(ConnectionInfo connectionInfo, boolean shared) {
	}
}
