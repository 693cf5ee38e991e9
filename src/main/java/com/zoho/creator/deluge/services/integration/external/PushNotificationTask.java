/*
 * Sends a push notification through the client service info for the app whose id is in detailsMap
 * under "appid". Before sending, if a proxy is enabled for the app's "push" channel, the call
 * either returns early when notifications are disabled or replaces the recipient list with the
 * proxy value. The single-recipient overload wraps its target in a list and delegates.
 * getLogDetails returns null for this task.
 */
package com.zoho.creator.deluge.services.integration.external;

import com.zoho.creator.deluge.integration.AbstractExternalService;
import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class PushNotificationTask extends AbstractExternalService {
	
	private Map<String, String> detailsMap = null;
	private static final Logger LOGGER = Logger.getLogger(PushNotificationTask.class.getName());

	public PushNotificationTask(Map<String, String> detailsMap,
			Map<String, Object> enabledProperties,
			ConnectionInterface connectionInterface) {
		this.detailsMap = detailsMap;
	}

	
	public Map<String,Object> pushMessage(List senderList,String title,String message,String viewName,Long recordId) throws Exception {
		Map<String,Object> responseMap = new HashMap<String,Object>();
		// A null detailsMap throws NullPointerException here, and a missing "appid" leaves
		// appidStr null.
		String appidStr = detailsMap.get("appid");
		
		IEClientServiceInfo clientServiceInfo = IEClientFactory.getInstance().getClientServiceInfo();
		if(clientServiceInfo == null){
			LOGGER.log(Level.SEVERE, "Push Notification Task Connectionmeta  is null");
			throw new Exception("Push Notification Task client service info is null");
		}
		
		/* Notification proxy */
		
		try{
			Long appID = Long.parseLong(appidStr);
			
			// The early return gives status "success" with "skipped" set to "true", and nothing is
			// sent.
			if(clientServiceInfo.isProxyEnabled(appID,"push"))
			{
				if(!clientServiceInfo.isNotificationEnabled(appID,"push"))
				{
					LOGGER.log(Level.INFO,"[NOTIFICATION PROXY] PushNotification task proxy disabled");
					responseMap.put("status", "success");
					responseMap.put("skipped", "true");
					return responseMap;
				}
				senderList = clientServiceInfo.getProxyValue(appID,"push");
				LOGGER.log(Level.INFO,"[NOTIFICATION PROXY] PushNotification task proxy enabled :: emails {0}",senderList);
			}
		} catch(Exception ex){
			LOGGER.log(Level.SEVERE,"[NOTIFICATION PROXY] Exception while setting proxy details",ex);
		}

		
		clientServiceInfo.sendPushMessage(senderList,message,viewName,recordId,title,Long.parseLong(appidStr));
		responseMap.put("status", "success");
		return responseMap;
	}

	public Map<String,Object> pushMessage(String sendTo,String title,String message,String viewName,Long recordId) throws Exception {
		List senderList = new ArrayList();
		senderList.add(sendTo);
		return pushMessage(senderList,title,message,viewName,recordId);
	}


	/**
	 * Returns null instead of the inherited log details.
	 */
	@Override
	public JSONObject getLogDetails()
	{
		return null;
	}

}
