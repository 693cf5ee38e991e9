/*
 * Delivers a push notification to a list of recipients through the connection metadata service.
 * The String overload wraps one recipient into a list and delegates to the list overload. The list
 * overload reads the app id from detailsMap and checks whether a notification proxy is configured
 * for "push". Depending on that check, it may skip sending or replace the recipients with the
 * proxy's list before calling sendPushMessage.
 */
package com.zoho.workengine.services.integration.external;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractExternalService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class PushNotificationTask extends AbstractExternalService {

    private Map<String, String> detailsMap;
    private static final Logger LOGGER = Logger.getLogger(PushNotificationTask.class.getName());
    public PushNotificationTask(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
        this.detailsMap = detailsMap;
    }



 /**
  * Returns status "failure" only when no connection metadata is available. Otherwise it returns
  * "success", adding skipped "true" when the proxy is enabled but notifications are disabled.
  */
 public Map<String, Object> pushMessage(List senderList, String title, String message, String viewName, Long recordId) throws Exception {
        Map<String, Object> responseMap = new HashMap<>();
        String appidStr = detailsMap.get("appid");
        com.zoho.workengine.services.connection.ConnectionInterface connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        if (connectionMeta == null) {
            LOGGER.log(Level.SEVERE, "Push Notification Task Connectionmeta  is null");
            responseMap.put("status", "failure");
            return responseMap;
        }
        // Errors while reading proxy settings are logged and not rethrown, so sending proceeds
        // with the caller's recipients. A non-numeric appid fails here and again at the send call,
        // where the exception propagates.
        try {
            Long appID = Long.parseLong(appidStr);
            if (connectionMeta.isProxyEnabled(appID, "push")) {
                if (!connectionMeta.isNotificationEnabled(appID, "push")) {
                    LOGGER.log(Level.INFO, "[NOTIFICATION PROXY] PushNotification task proxy disabled");
                    responseMap.put("status", "success");
                    responseMap.put("skipped", "true");
                    return responseMap;
                }
                // With the proxy enabled, the proxy's recipient list replaces the caller's list
                // entirely.
                senderList = connectionMeta.getProxyValue(appID, "push");
                LOGGER.log(Level.INFO, "[NOTIFICATION PROXY] PushNotification task proxy enabled :: emails {0}", senderList);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "[NOTIFICATION PROXY] Exception while setting proxy details", ex);
        }
        connectionMeta.sendPushMessage(senderList, message, viewName, recordId, title, Long.parseLong(appidStr));
        responseMap.put("status", "success");
        return responseMap;
    }
    

    /**
     * Example: sendTo "a@x" becomes the one-element list ["a@x"], so proxy handling applies
     * exactly as for a list.
     */
    public Map<String, Object> pushMessage(String sendTo, String title, String message, String viewName, Long recordId) throws Exception {
        List senderList = new ArrayList();
        senderList.add(sendTo);
        return pushMessage(senderList, title, message, viewName, recordId);
    }

    @Override
    public JSONObject getLogDetails() {
        return null;
    }
}
