/*
 * Builds an in-memory catalogue of integration services from persistence rows, grouped by category
 * and indexed for lookup. Each constructor reads the built-in services from the connection meta
 * object obtained through ClientServiceFactory and feeds them to constructServiceMeta. That method
 * turns every Integration_Service row, with its Service_Version, Service_Meta_Details and
 * Service_Scope rows, into a summary map and a detail JSONObject. The one-argument constructor
 * then adds a second DataObject of user-defined services into the same maps without resetting
 * them. A shared instance is created once at class load and returned by getInstance.
 */
package com.zoho.workengine.services.connection;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMeta
{
	private static final Logger LOGGER = Logger.getLogger(ServiceMeta.class.getName());

	/**
	 * Category to list of summary maps; every summary value is a string, including
	 * "isUserDefinedService" as "true" or "false".
	 */
	private Map<String, List<Map<String, String>>> categoryDetailsMap;
	/**
	 * Category to version ids in row order; built-in versions come before user-defined ones.
	 */
	private Map<String, List<Long>> categoryVsVersionMap;
	/**
	 * Keyed by lower-cased link name; a later row with the same link name, such as a user-defined
	 * one, replaces the earlier entry here while both stay in categoryDetailsMap.
	 */
	private Map<String, JSONObject> serviceDetailsMap;
	private Map<Long, JSONObject> serviceDetailsMapVer;
	/**
	 * Keyed by lower-cased "category-linkName".
	 */
	private Map<String, JSONObject> serviceDetailsCategory;


	private static ServiceMeta serviceMeta;

	/**
	 * A failure while loading is only logged, leaving serviceMeta null, so getInstance then
	 * returns null.
	 */
	static
	{
		try
		{
			serviceMeta = new ServiceMeta();
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Error", e);
		}
	}

	public static ServiceMeta getInstance()
	{
		return serviceMeta;
	}

	public ServiceMeta() throws DataAccessException, JSONException
	{
		ConnectionInterface servicesMeta = ClientServiceFactory.getInstance().getConnectionMeta();

		DataObject serviceDobj = servicesMeta.getServiceDetailObject();
		constructServiceMeta(serviceDobj, false);
	}

	/**
	 * Built-in rows are loaded first with the maps reset, and the given rows second with
	 * isUserDefinedService true, so the second pass appends to and may overwrite entries from the
	 * first.
	 */
	public ServiceMeta(DataObject serviceDobj) throws DataAccessException, JSONException
	{
		ConnectionInterface servicesMeta = ClientServiceFactory.getInstance().getConnectionMeta();

		DataObject serviceDobj1 = servicesMeta.getServiceDetailObject();
		constructServiceMeta(serviceDobj1, false);
		constructServiceMeta(serviceDobj, true);
	}

	/**
	 * The true pass relies on maps created by an earlier false pass, since only the false pass
	 * allocates them.
	 */
	private void constructServiceMeta(DataObject serviceDobj, boolean isUserDefinedService) throws DataAccessException, JSONException
	{
		if(!isUserDefinedService) {
			categoryDetailsMap = new HashMap<>();
			serviceDetailsMap = new HashMap<>();
			serviceDetailsMapVer = new HashMap<>();
			serviceDetailsCategory = new HashMap<>();
			categoryVsVersionMap = new HashMap<>();
		}

		List<Map<String, String>> serviceList = new ArrayList<>();
		Iterator<Row> integrationRowItr = serviceDobj.getRows("Integration_Service");
		while (integrationRowItr.hasNext())
		{
			Row integrationRow = integrationRowItr.next();
			Row versionRow = serviceDobj.getRow("Service_Version", integrationRow);
			Row serviceMetaRow = serviceDobj.getRow("Service_Meta_Details", versionRow);

			String serviceName = (String) integrationRow.get("SERVICE_NAME");
			String linkName = (String) integrationRow.get("LINK_NAME");
			String category = (String) integrationRow.get("CATEGORY");

			String logo = (String) integrationRow.get("LOGO");

			// A missing or empty logo falls back to "iconUserService".
			if(logo == null || logo.isEmpty()) {
				logo = "iconUserService";
			}

			// Defaults apply when a service has no Service_Meta_Details row: empty parameter
			// objects, API-key authentication and Query String placement.
			JSONObject paramObj = new JSONObject("{\"requestparams\":{}}");
			JSONObject authObj = new JSONObject("{\"displayparams\":{}}");

			Integer paramType = 0 ;
			String paramTypeStr = "Query String";
			int authenticationType = 0;
			String authentication = "apikey";

			JSONArray scopeArray = new JSONArray();

			// Scopes are read only when the DataObject carries the Service_Scope table; otherwise
			// scopeArray stays empty.
			if(serviceDobj.containsTable("Service_Scope"))
			{
				Iterator<Row> serviceScopeItr = serviceDobj.getRows("Service_Scope", versionRow);
				while (serviceScopeItr.hasNext())
				{
					Row serviceScopeRow = serviceScopeItr.next();
					String scopeDisplayName = (String) serviceScopeRow.get("SCOPE_DISPLAY_NAME");
					String scopeValue = (String) serviceScopeRow.get("SCOPE_VALUE");
					Long scopeId = (Long) serviceScopeRow.get("SCOPE_ID");

					JSONObject json = new JSONObject();
					json.put("displayName", scopeDisplayName);
					json.put("value", scopeValue);
					json.put("scopeId", scopeId);

					scopeArray.put(json);
				}
			}

			if(serviceMetaRow != null) {

				authenticationType = (Integer) serviceMetaRow.get("AUTHENTICATION_TYPE");
				paramType = (Integer) serviceMetaRow.get("PARAMS_TYPE");

				String paramObjStr = (String) serviceMetaRow.get("REQUEST_PARAMS");
				paramObj = new JSONObject(paramObjStr);

				String authObjStr = (String) serviceMetaRow.get("AUTHENTICATION_META");
				authObj = new JSONObject(authObjStr);
			}

			// For example, AUTHENTICATION_TYPE 2 gives "oauth2", while 0 or an unrecognised code
			// keeps "apikey".
			if(authenticationType == IntegrationUtil.OAUTH_V1)
			{
				authentication = "oauth1";
			}
			else if(authenticationType == IntegrationUtil.OAUTH_V2)
			{
				authentication = "oauth2";
			}
			else if(authenticationType == IntegrationUtil.BASIC_AUTH)
			{
				authentication = "basic";
			}

			if(paramType == IntegrationUtil.FORM_DATA)
			{
				paramTypeStr = "Form Data";
			}
			else if(paramType == IntegrationUtil.HEADER)
			{
				paramTypeStr = "Header";
			}


			String versionId = versionRow.get("VERSION_ID").toString();

			// Creates the category's list on first sight; later services of that category append
			// to the same list.
			if(!categoryDetailsMap.containsKey(category))
			{
				serviceList = new ArrayList<>();
				categoryDetailsMap.put(category, serviceList);
			}

			if(!categoryVsVersionMap.containsKey(category))
			{
				List<Long> versionList = new ArrayList<>();
				categoryVsVersionMap.put(category, versionList);
			}

			categoryVsVersionMap.get(category).add(Long.parseLong(versionId));

			serviceList = categoryDetailsMap.get(category);

			Map<String, String> groupMap = new HashMap<>();
			groupMap.put("linkName", linkName);
			groupMap.put("serviceName", serviceName);
			groupMap.put("versionId", versionId);
			groupMap.put("logo", logo);
			groupMap.put("category", category);
			groupMap.put("authentication", authentication);
			groupMap.put("isUserDefinedService", ""+isUserDefinedService);
			groupMap.put("paramType", paramTypeStr);
			serviceList.add(groupMap);

			JSONObject serviceDetailsObj = new JSONObject();
			serviceDetailsObj.put("linkName", linkName);
			serviceDetailsObj.put("serviceName", serviceName);
			serviceDetailsObj.put("versionId", versionId);
			serviceDetailsObj.put("logo", logo);
			serviceDetailsObj.put("category", category);
			serviceDetailsObj.put("isUserDefinedService", ""+isUserDefinedService);
			serviceDetailsObj.put("scopes", scopeArray);
			// The stored JSON must hold "displayparams" and "requestparams" keys, because
			// JSONObject.get throws JSONException for a missing key.
			serviceDetailsObj.put("displayparams", authObj.get("displayparams"));
			serviceDetailsObj.put("requestparams", paramObj.get("requestparams"));
			serviceDetailsObj.put("authentication", authentication);
			serviceDetailsObj.put("paramType", paramTypeStr);

			// One detail object is shared by all three lookup maps, so a change made through one
			// lookup shows in the others.
			serviceDetailsMap.put(linkName.toLowerCase(), serviceDetailsObj);
			serviceDetailsMapVer.put(Long.parseLong(versionId), serviceDetailsObj);
			serviceDetailsCategory.put((category+"-"+linkName).toLowerCase(), serviceDetailsObj);
		}
	}

	public List<Long> getVersionListFromCategory(String category)
	{
		return categoryVsVersionMap.get(category);
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, List<Map<String, String>>> getAllServiceDetails()
	{
		return categoryDetailsMap;
	}

	/**
	 * category and serviceName are joined with "-" and lower-cased to match the key built in
	 * constructServiceMeta; the second part must be a link name.
	 */
	public JSONObject getServiceInfo(String category, String serviceName) throws Exception
	{
		return serviceDetailsCategory.get((category+"-"+serviceName).toLowerCase());
	}

	public JSONObject getServiceInfo(Long versionId) throws Exception
	{
		return serviceDetailsMapVer.get(versionId);
	}

	/**
	 * The key is the service's link name compared case-insensitively, not its display name; a null
	 * argument throws NullPointerException.
	 */
	public JSONObject getServiceInfo(String serviceName) throws Exception
	{
		return serviceDetailsMap.get(serviceName.toLowerCase());
	}
}
