/*
 * Answers every SMS request with a fixed error: sendSMS sends nothing, records the attempt as an
 * error log entry that getLogDetails then exposes, and returns a status map to the caller.
 */
package com.zoho.workengine.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractExternalService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DefaultSMS extends AbstractExternalService {

    /**
     * Replaced on each sendSMS call, so getLogDetails reflects only the latest attempt and is null
     * before the first call.
     */
    public JSONObject logDetails = null;
    private Map<String, Object> enabledProperties = new HashMap<>();
    private static final Logger LOGGER = Logger.getLogger(DefaultSMS.class.getName());
    private static final int SMS_DEFAULT_TYPE = 9;
    public DefaultSMS(ClientInterface clientInterface, Map<String, String> detailsMap,
        DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.enabledProperties = enabledProperties;
    }

    /**
     * Always returns status "Error" with the same errorMsg that is stored in the log, whatever
     * toNumber and message are; isResend is recorded as false.
     */
    public Map<String, Object> sendSMS(String toNumber, String message) throws Exception {
        String errorMsg = "Default task is not supported";
        Map<String, Object> responseMap = new HashMap<>();
        logDetails = createLogJSON("Default", "Error");
        logDetails.put("errorMsg", errorMsg);
        logDetails.put("toNumber", toNumber);
        logDetails.put("message", message);
        logDetails.put("isResend", false);
        responseMap.put("status", "Error");
        responseMap.put("errorMsg", errorMsg);
        return responseMap;
    }
    @Override
    public JSONObject getLogDetails() {
        return logDetails;
    }
}
