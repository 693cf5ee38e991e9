package com.zoho.creator.deluge.integration;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.util.IntegrationUtil;
import com.zoho.deluge.logger.WebhookLogger;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of every service family: the log entry of the last call (its service name and status),
 * the host's call logger, and the connection checks; the URL and header helpers come from the flat
 * base.
 */
public abstract class AbstractService extends com.zoho.workengine.services.integration.AbstractService {
	public JSONObject logDetails = null;
	private WebhookLogger webhookLogger;

	public JSONObject createLogJSON(String serviceName, String status) throws JSONException {
		JSONObject logDetails = new JSONObject();
		logDetails.put("status", status);
		logDetails.put("serviceName", serviceName);
		return logDetails;
	}

	public JSONObject getInvalidConnectionErrorObj() throws JSONException{
		JSONObject errorResponseObj = new JSONObject();
		errorResponseObj.put("message", "Invalid Connection Name");
		errorResponseObj.put("errorCode","INVALID_CONNECTION");
		return errorResponseObj;
	}
	
	public void validateConnection(ZCConnection connection, Long appId) throws ValidationException {
		IntegrationUtil.validateConnection(appId, connection);
	}
	
	public void validateConnection(ZCConnection connection, Long appId, String displayName) throws ValidationException {
		IntegrationUtil.validateConnection(appId, connection, Collections.emptyList(), displayName);
	}

	/**
	 * This method returns the JSON object which contains
	 * Integration Name & Status
	 * */	
	public JSONObject getLogDetails() {
		return logDetails;
	}

	/**
	 * With a null userId only the app-level check runs, with no per-user check.
	 */
	public void validateConnection(ZCConnection connection, Long appId, Long userId) throws ValidationException {
		if (userId != null) {
			// To verify the validity of the connection for the user
			IntegrationUtil.validateConnection(appId, connection, Collections.emptyList(), userId);
		} else {
			IntegrationUtil.validateConnection(appId, connection);
		}
	}
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}
}
