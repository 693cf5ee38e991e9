// Stand-in for the host's run context handed to integration tasks (application, user, run): the
// host passes one per run and overrides what its run knows. Ids default to 0, texts to empty,
// details to empty maps; files come from the host's store; getIntegrationObjects holds the run's
// service instances.
package com.adventnet.workengine.message;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.livedata.SystemProperties;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ClientInterface {

	private Map<String, Object> integrationObjects = new HashMap<>();

	public Map<String, Object> getIntegrationObjects() {
		return integrationObjects;
	}

	public Long getAdminScope() {
		return 0L;
	}

	public Long getAdminZUID() {
		return 0L;
	}

	public Long getLoginZUID() {
		return 0L;
	}

	public Long getScopeId() {
		return 0L;
	}

	public SystemProperties getSystemProperties() {
		return new SystemProperties(getScopeId());
	}

	public int getServiceConstant() {
		return 0;
	}

	/**
	 * The largest answer a task may read, in bytes: the setting workengine.integration.integDownloadSize
	 * (default 5 MB).
	 */
	public int getIntegDownloadSize() {
		return Integer.getInteger("workengine.integration.integDownloadSize", 5 * 1024 * 1024);
	}

	public Map getZiaPortalInfo() {
		return new HashMap<>();
	}

	public String getCurrentServiceName() {
		return "";
	}

	public String getUserTicket() {
		return "";
	}

	public String getAPIKey() {
		return "";
	}

	public String getUserEmailId() {
		return "";
	}

	public String getApplicationDateFormat() {
		return "dd-MMM-yyyy";
	}

	public String getSignedRemoteUserIP() {
		return "";
	}

	public String getZohoPropsValue(String key) {
		return System.getProperty("workengine.integration." + key);
	}

	/**
	 * Per service name: "hostName" (its base URL), "headers", "params" and "uriParams" maps.
	 */
	public Map<String, Map> getServiceTeamIntegrationDetails() {
		return new HashMap<>();
	}

	public Map<String, String> getIntegrationExtraDetails() {
		return new HashMap<>();
	}

	public Map<String, String> getAuthorizationDetailsFromServiceID(int serviceId) {
		return new HashMap<>();
	}

	public Map<String, HashMap<String, HashMap<String, Map>>> getIntegrationActionDetails() {
		return new HashMap<>();
	}

	/** A file of the host's store (see LocalConnectionMeta.getFileContent); null when it is not there. */
	public Hashtable<String, Object> getFileContent(String fileName, String owner) {
		Map<String, Object> details = ClientServiceFactory.getInstance().getConnectionMeta().getFileContent(fileName, owner);
		return details == null ? null : new Hashtable<>(details);
	}
}
