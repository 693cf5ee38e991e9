/*
 * Sends push messages through the connection meta from ClientServiceFactory, using the "appid"
 * entry of the details map as the application id. The single-recipient overload wraps its
 * recipient in a list and delegates to the list version. When sendPushMessage returns, the result
 * map holds status "success"; failures arrive as exceptions.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <code>PushNotificationTask</code> class for initiate and execution a push notification service
 * Extends {@link com.zoho.workengine.services.integration.AbstractExternalService}
 */
public class PushNotificationTask extends AbstractExternalService {

    private ClientInterface clientInterface;
    private Map<String,String> detailsMap;

    /**
     * Constructor
     * @param clientInterface The {@link com.adventnet.workengine.message.ClientInterface} were the request is to be initiated
     * @param detailsMap
     */
    public PushNotificationTask(ClientInterface clientInterface, Map<String,String> detailsMap) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
    }

    public Map<String, Object> pushMessage(List senderList, String title, String message, String viewName, Long recordId) throws Exception {
        // "appid" must be a decimal long; a missing or non-numeric value makes Long.parseLong
        // throw before any message goes out.
        String appidStr = detailsMap.get("appid");
        ConnectionInterface connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // sendPushMessage takes title as its fifth argument, after recordId, not in this method's
        // order.
        connectionMeta.sendPushMessage(senderList, message, viewName, recordId, title, Long.parseLong(appidStr));
        Map<String, Object> responseMap = new HashMap<String, Object>();
        responseMap.put("status", "success");
        return responseMap;
    }

    public Map<String, Object> pushMessage(String sendTo, String title, String message, String viewName, Long recordId) throws Exception {
        List senderList = new ArrayList();
        // Wrapping one recipient in a list lets both overloads share the appid lookup and the
        // result map.
        senderList.add(sendTo);
        return pushMessage(senderList, title, message, viewName, recordId);
    }

    @Override
    public JSONObject getLogDetails() {
        return null;
    }
}
