/*
 * Sends user and calendar-event requests to an integration URL taken from the client's connection
 * metadata, through the InvokeAPI helpers. Each public method builds a parameter map and merges in
 * the authorization ticket and user id from getBasicParams. It then appends an endpoint path to
 * the base URL. The event methods turn event maps into JSON objects inside a JSONArray and post it
 * in bulkAdd mode. Instance fields are set only by the constructor, and the static service config
 * is read once when the class loads.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.InvokeAPI;
import com.zoho.workengine.services.config.ServicesConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoGapps{

	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	/**
	 * Loaded once when the class initializes and shared by all instances.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoGadgets");

	public ZohoGapps(ClientInterface clientInterface, Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
  }
	private String getServiceAPIUrl() {
		String urlString = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationGappsUrl");
		return urlString;
	}
	/**
	 * Returns an empty map when there is no client or no authorization details, so requests then
	 * go out without iscticket and isczuid.
	 */
	private Map<Object, Object> getBasicParams(int scopeID) {
		Map<Object, Object> authMap = new HashMap<Object, Object>();
		if (clientInterface != null) {				
			// Authorization is looked up by the configured scopeid parsed as an integer, so a
			// non-numeric value throws NumberFormatException.
			Map<String, String> authtokendetails = clientInterface.getAuthorizationDetailsFromServiceID(Integer.parseInt(serviceDetails.getValueFromMap("scopeid"))); 
			if (authtokendetails != null) {
				authMap.put("iscticket", authtokendetails.get("token"));
				authMap.put("isczuid",  authtokendetails.get("isczuid"));
			}
		}
		return authMap;
	}

	public List getUsers() {
		List responseString = null;
		try {
		  // Posts to /cgapps.do with mode getUsers, and the helper's result is cast to List.
		  String urlString = getServiceAPIUrl() + "/cgapps.do";
		  HashMap params = new HashMap();
		  params.put("zservice", "zcreator");
		  params.put("mode", "getUsers");
		  params.putAll(getBasicParams(4));
		  responseString = (List) InvokeAPI.getGAppUsers(urlString, params);
		} catch (Exception ex) {
			if (responseString == null) {
				throw ex;
			}
		}
		return responseString;
	}

  public String createEvent(String gcalName, Map eventDetails) throws Exception {
    String responseString = null;
    try {
			// A single event still goes out as a one-element array, because the same bulkAdd
			// endpoint as createEvents expects a jsonArray parameter.
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObj = new JSONObject();
			Set keySet = eventDetails.keySet();
			for( Iterator it = keySet.iterator(); it.hasNext(); ) {
				Object key = it.next();
				// Keys are cast to String, so a non-String key throws ClassCastException, while
				// values are stored as given.
				jsonObj.put((String) key, eventDetails.get(key));
			}
			jsonArray.put(jsonObj);
			String urlString = getServiceAPIUrl() + "/ogcal.do";
			urlString = urlString + "?mode=bulkAdd";
			HashMap params = new HashMap();
			params.put("iscscope", "gcalSync");
			params.putAll(getBasicParams(9));
			params.put("gcalName", gcalName);
			params.put("jsonArray", jsonArray);
			params.put("zservice", "zcreator");
      responseString = InvokeAPI.createGAppEvent(urlString, params);
    } catch (Exception ex) {
      if (responseString == null) {
        throw ex;
      }
    }
		return responseString;
  }

  public List createEvents(String gcalName, List eventList) throws Exception {
		List responseString = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i< eventList.size(); i++) {
				JSONObject jsonObj = new JSONObject();
				// Every list element must be a HashMap with String keys and values, or the casts
				// throw ClassCastException; an empty list sends an empty array.
				HashMap map = (HashMap) eventList.get(i);
				Set keySet = map.keySet();
				for( Iterator it = keySet.iterator(); it.hasNext(); ) {
					Object key = it.next();
					jsonObj.put((String) key, (String) map.get(key));
				}
				jsonArray.put(jsonObj);
			}
			String urlString = getServiceAPIUrl() + "/ogcal.do";
			// The mode travels in the query string, while the other parameters go in the params
			// map.
			urlString = urlString + "?mode=bulkAdd";
			HashMap params = new HashMap();
			params.put("iscscope", "gcalSync");
			params.putAll(getBasicParams(9));
			params.put("gcalName", gcalName);
			params.put("jsonArray", jsonArray);
			params.put("zservice", "zcreator");
			responseString = InvokeAPI.createGAppEvents(urlString, params);
		} catch (Exception ex) {
			if (responseString == null) {
				throw ex;
			}
		}
		return responseString;
  }
}
