/*
 * Sends calendar events and user lookups to a URL read from the client properties under
 * "integrationGadgetsUrl". Each call starts from getBasicParams, which adds the system
 * connection's ticket and admin user ZUID when both are present. The call then adds its mode and
 * service values and hands the map to an APIUtil helper. Failures are caught and reported through
 * fileError rather than thrown. Callers then get an empty list from createEvents and null from
 * createEvent and getUsers.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZohoGapps  {

	private Map<String, String> detailsMap;
	private Map<String, Object> enabledProperties = new HashMap<String, Object>();
	private static Logger out = Logger.getLogger(ZohoGapps.class.getName());

	
	public ZohoGapps(Map<String, String> detailsMap, Map<String, Object> enabledProperties,ConnectionInterface connectionInterface){
		this.enabledProperties = enabledProperties;
		this.detailsMap = detailsMap;
	}
	
	private String getServiceAPIUrl(){
		String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationGadgetsUrl");
		return urlString;
	}
	
	/**
	 * Returns an empty map unless the system connection exists and both its auth key and its
	 * "adminUserZUID" detail are non-empty. optString yields "" for a missing key, so a connection
	 * without that detail adds nothing.
	 */
	private Map<Object,Object> getBasicParams(Integer scopeid)throws Exception{
		
		
		Map<Object,Object> authMap = new HashMap<Object, Object>();
		
		JSONObject authInfo = null;
		String ticket = "";
		String isczuid = "";

		ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOGADGETS);
		if(systemConnection != null){
			authInfo = systemConnection.getAuthDetails();
			ticket = systemConnection.getAuthKey();
			isczuid = authInfo.optString("adminUserZUID");
		}
		
		
		if(!(ticket.isEmpty()||isczuid.isEmpty())){
			
			authMap.put("iscticket", ticket);
			authMap.put("isczuid", isczuid);
			out.log(Level.SEVERE, "Gapps Integration authMap adminUserZUID :: {0,e}", new Object [] {authMap.get("isczuid")});
		}
		return authMap;
	}

	
	/**
	 * Puts every event map into one JSON array and sends it in a single bulkAdd request. Each
	 * element must be a HashMap whose keys and values are strings. Any other type raises
	 * ClassCastException, which the catch below reports, and the method then returns the empty
	 * list it started with.
	 */
	public List<Object> createEvents(String calendarName,List<Object> listOfEvents)throws JSONException {
		List eventlist = new ArrayList();
		try
		{
			Map<Object,Object> param = getBasicParams(9);
			String url = getServiceAPIUrl() + "/ogcal.do";
			
			// createEvent sends the same four fixed values; only the contents of jsonArray differ.
			param.put("mode", "bulkAdd");
			param.put("gcalName", calendarName);
			param.put("iscscope", "gcalSync");
			param.put("zservice", "zcreator");
			
			
			JSONArray jsonArray = new JSONArray();
			
			for(int i=0;i<listOfEvents.size();i++)
			{
				JSONObject jsonObj = new JSONObject();
				HashMap<Object,Object> map = (HashMap<Object,Object>)listOfEvents.get(i);
				
				Set<Object> keySet = map.keySet();
				Iterator<Object> it = keySet.iterator();
				while(it.hasNext())
				{
					Object key = it.next();
					//putting the key, value in the json object by getting values for each keys from the map
					jsonObj.put((String)key,(String)map.get(key));
				}
				
				//putting the jsonobject to the jsonarray
				jsonArray.put(jsonObj);
			}
			
			param.put("jsonArray", jsonArray);

			eventlist = APIUtil.createGAppEvents(url, (HashMap)param);
		}
		catch(Exception ex)
		{
			WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		
		return eventlist;
	}
	
	/**
	 * Sends one event as a one-element array through the same bulkAdd request. Values are copied
	 * without casting, so non-string values reach the JSON object as given. Returns null when any
	 * step fails.
	 */
	public String createEvent(String calendarName,Map<Object,Object> eventDetail)throws JSONException  {
		String responseString = null;
		try
		{
			Map<Object,Object> param = getBasicParams(9);
			String url = getServiceAPIUrl() + "/ogcal.do";
			
			param.put("mode", "bulkAdd");
			param.put("gcalName", calendarName);
			param.put("iscscope", "gcalSync");
			param.put("zservice", "zcreator");
			
			
			JSONArray jsonArray = new JSONArray();
			
			JSONObject jsonObj = new JSONObject();
			Set<Object> keySet = eventDetail.keySet();
			Iterator<Object> it = keySet.iterator();
			while(it.hasNext())
			{
				Object key = it.next();
				//putting the key, value in the json object by getting values for each keys from the map
				jsonObj.put((String)key,eventDetail.get(key));
			}
			
			
			//putting the jsonobject to the jsonarray
			jsonArray.put(jsonObj);
			
			
			param.put("jsonArray", jsonArray);

			responseString = APIUtil.createGAppEvent(url, (HashMap)param);
		}
		catch(Exception ex)
		{
			WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		
		return responseString;
	}
	
	public List<Object> getUsers()  {
		try
		{
			out.log(Level.SEVERE,"Gapps Integration Users Integration task Execution Logger");
			HashMap<Object,Object> param = new HashMap<Object,Object>();
			// The basic params are copied into a fresh HashMap, which is the map type passed to
			// getGAppUsers.
			param.putAll(getBasicParams(4));
			String url = getServiceAPIUrl() + "/cgapps.do";
			param.put("mode", "getUsers");
			param.put("zservice", "zcreator");
			return (List<Object>)APIUtil.getGAppUsers(url, param);
		}
		catch(Exception ex)
		{
			WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		// Reached only after a failure has been reported, so callers must expect null instead of
		// an exception.
		return null;
	}
}
