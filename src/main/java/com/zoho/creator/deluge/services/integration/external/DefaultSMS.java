/*
 * Answers SMS requests without any provider. sendSMS makes no request and always returns an Error
 * result with the message Default task is not supported, logging it with isResend false.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.zoho.creator.deluge.integration.AbstractExternalService;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DefaultSMS extends AbstractExternalService 
{
	/**
	 * This public field hides the inherited logDetails, so getLogDetails is overridden to return
	 * this one; it stays null until sendSMS runs.
	 */
	public JSONObject logDetails = null;
	private Map<String, Object> enabledProperties = new HashMap<String, Object>();
	private static final Logger LOGGER = Logger.getLogger(DefaultSMS.class.getName());
	private static final int SMS_DEFAULT_TYPE = 9;
    public DefaultSMS(Map<String, String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) 
    {
    	this.enabledProperties = enabledProperties;
    }

    public Map<String, Object> sendSMS(String toNumber, String message) throws Exception
    {
    	String errorMsg = "Default task is not supported";
    	Map <String, Object> responseMap = new HashMap<String, Object>();
        // Every call replaces the log object, so it reflects only the latest attempt.
        logDetails = createLogJSON("Default","Error");
        logDetails.put("errorMsg", errorMsg);
        logDetails.put("toNumber", toNumber);
        logDetails.put("message", message);
        logDetails.put("isResend", Boolean.FALSE);
        responseMap.put("status", "Error");
        responseMap.put("errorMsg",errorMsg);
        return responseMap;
    }

	@Override
	public JSONObject getLogDetails() 
	{
		return logDetails;
	}
}
