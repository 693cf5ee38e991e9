/*
 * Sends record create, update and read calls to the People forms API and turns the replies into
 * maps or lists. Each public method builds a URL from the service base URL and the module name,
 * then passes form or query parameters to executeMethod. executeMethod attaches authentication
 * through setAuthentication, adds the service-team headers, sends the request and parses the body
 * with JSONTokener. setAuthentication takes its token from a named connection, from the
 * internal--zohopeople connection, or from an ISC ticket, and keeps loaded connections in the
 * instance cache through getConnection and addConnection. Failures are logged and filed with
 * ErrorConstants, and the public methods return null instead of throwing, except for JSON errors
 * the createRecord overloads declare.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ZohoPeople extends AbstractInternalService
{
	public static final Logger LOGGER = Logger.getLogger(ZohoPeople.class.getName());

	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private Map<String, String> serviceTeamHeaders;
	private String url = null;

	/**
	 * Loaded once per class from ServicesConfig; its name, id and "scopeid" value are used for
	 * URL, header, service-detail and ticket lookups.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig
			.getService("ZohoPeople");

	/**
	 * Reads service-team headers and any service-team URL once, so every request from this
	 * instance reuses them.
	 */
	public ZohoPeople(ClientInterface clientInterface, Map<String, String> detailsMap)
	{
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),
				this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	/**
	 * Falls back to the rebranded "peopleUrl" only when no service-team URL was set, and caches it
	 * in the field for later calls.
	 */
	private String getServiceAPIUrl()
	{
		if (url == null)
		url = ClientServiceFactory.getInstance().getConnectionMeta().getRebrandValForKey("peopleUrl");
		return url;
	}

	/**
	 * Fills the caller's urlParams and headerMap in place; executeMethod sends both maps right
	 * after this returns.
	 */
	private void setAuthentication(String connectionLinkName, Map urlParams,Map<String, String> headerMap)
	{

		// Service details passed in with the execution are added to the request parameters before
		// any auth value, so an authtoken set below replaces one from there.
		Map<Object, Object> serviceObj = loadServiceDetails();
		if(serviceObj != null)
		{
			urlParams.putAll(serviceObj);
		}	
		if (connectionLinkName != null)
		{
			try
			{
				Connections connection = null;
				// The instance cache is checked first, so a connection loaded once is reused for
				// later calls on this object.
				if (getConnection(connectionLinkName) != null)
				{
					connection = getConnection(connectionLinkName);
				}
				else
				{
					// CURRENT_PRODUCTNUMBER must be a numeric string, or Integer.valueOf throws
					// and the catch below files the error.
					connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope() + "",
							Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")),
							clientInterface.getLoginZUID() + "");
					addConnection(connection);
				}

				if (connection != null)
				{
					// With user access on, tokens are read for the logged-in user; otherwise for
					// the connection's admin.
					Boolean userAccess = connection.getUserAccess();
					String userId = connection.getAdminZuId() + "";
					if(userAccess != null && userAccess)
						userId = clientInterface.getLoginZUID() + "";
					JSONObject connectionDetailsObj = null;
					if (connection.getConnected() )
					{
						// Only this service link gets an OAuth header; other Zoho service
						// connections authenticate by an authtoken URL parameter.
						if(connection.getService().getServiceLinkName().equals("zlabs_integration"))
						{
							// userId must parse as a long; the refreshed details must hold
							// "access_token" or getString throws into the catch below.
							connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, Long.parseLong(userId));
							String accessToken = connectionDetailsObj.getString("access_token");
					        headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);
						}
						else if(connection.isZohoService())
						{
							connectionDetailsObj = connection.getConnectionDetailJSON(userId);
							urlParams.put("authtoken", connectionDetailsObj.getString("authtoken"));
						}
						else
						{
							LOGGER.log(Level.SEVERE, "ZohoPeople_Unsupported_Connection");
							ErrorConstants.fileError(1000, "",
                                        "This connection is not supported for People Integration Task, Give proper connection.", -1);
						}
					}
					else if(userAccess == null || !userAccess)
					{
						ErrorConstants.fileError(1000, "", "Admin Connection not authenticated. Please contact Admin of this Command", -1);
					}
					else
					{
						// A user-access connection that is not yet connected gets its details
						// generated from the current user's ticket.
						connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId + "",clientInterface.getUserTicket());
						urlParams.put("authtoken", connectionDetailsObj.getString("authtoken"));
					}   

				}

				else
				{
					ErrorConstants.fileError(1000, "", "connection does not exists", -1);
				}

			}
			catch (Exception ex)
			{
				// Errors are filed, not thrown; the request still goes out without auth values.
				LOGGER.log(Level.SEVERE, " ZohoPeople_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}

		}
		else
		{
			try
			{
				Connections connection = null;
				if (getConnection("internal--zohopeople") != null)
				{
					connection = getConnection("internal--zohopeople");
				}
				else
				{
					// The internal connection is looked up with a fixed product number of 100, not
					// the CURRENT_PRODUCTNUMBER used for named connections.
					connection = Connections.getConnection("internal--zohopeople",
							clientInterface.getAdminScope() + "", 100,
							clientInterface.getLoginZUID().toString());
					addConnection(connection);
				}
				if ( connection != null)
				{
					// Uses the organisation's OAuth token for the admin scope, sent as a header
					// instead of a URL parameter.
					String accessToken = ClientServiceFactory.getInstance().getConnectionMeta()
							.getOrgOauthAccessToken(serviceDetails.getName(),
									clientInterface.getAdminScope() + "", connection);
					headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);
				}
				else
				{
					// With no internal connection, the call falls back to a ticket passed as the
					// authtoken parameter, scoped by the configured scopeid.
					try
					{
		                LOGGER.log(Level.SEVERE, "peopleservicesharedBy::" + clientInterface.getAdminScope()  + "::serviceObj::" + serviceObj);
				    }
					catch (Exception e)
					{
					   LOGGER.log(Level.INFO, "exception in logs");
					}
					// The configured scopeid must be numeric, or parseInt throws and the catch
					// below only logs it.
					urlParams.put("authtoken", ClientServiceFactory.getInstance().getConnectionMeta().getiscTicket(Integer.parseInt(
							serviceDetails.getValueFromMap("scopeid")), clientInterface.getAdminScope(),  detailsMap.get("CURRENT_PRODUCTNUMBER")));
	    		}
			}
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE, "Error while getting authtoken", e);
			}

		}
		LOGGER.log(Level.SEVERE,"ZOHOPEOPLE::AUTHPARAM ATTACHED");
	}

	/**
	 * Returns null when there are no DRE_SERVICE_DETAILS or when their SERVICE_ID is missing or
	 * belongs to another service.
	 */
	private Map<Object, Object> loadServiceDetails()
	{
		Map<Object, Object> serviceObj = null;
		Map<String, String> integrationExeDetails = clientInterface.getIntegrationExtraDetails();
		// A present key with a null value counts as absent.
		if (integrationExeDetails.containsKey("DRE_SERVICE_DETAILS")
				&& integrationExeDetails.get("DRE_SERVICE_DETAILS") != null)
		{
			Map<Object, Object> serviceDetailsMap = FunctionsUtil
					.tomap(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
			if (serviceDetailsMap.containsKey("SERVICE_ID"))
			{
				// Details are taken only when they were meant for this service; SERVICE_ID is
				// dropped so it is not sent as a request parameter.
				if (((Integer) serviceDetailsMap.get("SERVICE_ID")).intValue() == serviceDetails.getId().intValue())
				{
					serviceDetailsMap.remove("SERVICE_ID");
					serviceObj = serviceDetailsMap;
				}
			}
		}
		return serviceObj;
	}

	public Map<String, Object> createRecord(String moduleName, Map<Object, Object> values) throws JSONException
	{
		// Duplicate-check value 2 is passed by default but createRecord does not send it.
		return createRecord(moduleName, values, new Long(2), null, null);
	}

	public Map<String, Object> createRecord(String moduleName, Map<Object, Object> values, String connectionLnkName)
			throws JSONException
	{
		return createRecord(moduleName, values, connectionLnkName, Boolean.valueOf(false));
	}

	public Map<String, Object> createRecord(String moduleName, Map<Object, Object> values, String connectionLnkName,
			Boolean userAccess) throws JSONException
	{
		return createRecord(moduleName, values, new Long(2), connectionLnkName, userAccess);
	}

	/**
	 * The values map is sent as JSON in the "inputData" form field of a POST; authentication
	 * depends only on connectionLinkName.
	 */
	public Map<String,Object> createRecord(String moduleName,Map<Object, Object> values,Long duplicateCheck, String connectionLinkName,
			Boolean userAccess) throws JSONException
	{
		Map<Object, Object> urlParams = new HashMap<>();
		// values must be a HashMap or the cast throws; that exception escapes before the try
		// below.
		urlParams.put("inputData", DataTypes.maptoJson((HashMap)values, null,null,null));
		String url = getServiceAPIUrl() + "/people/api/forms/json/{moduleName}/insertRecord";
		url = url.replace("{moduleName}", moduleName);
		try
		{
			// Passing false makes a successful reply come back as a map with the single key
			// "result".
			return getResultObject(executeMethod(url, DoHttpRequest.HttpMethod.POST, urlParams,connectionLinkName),false);
		}
		catch (Exception ex)
		{

			LOGGER.log(Level.SEVERE, "ZOHOPEOPLE::createRecord", ex);
			// Error 102 carries the exception message as its only argument; the method then
			// returns null.
			ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
					new String[]
			{ ex.getMessage() }, -1);
		}
		return null;

	}

	public Map<String, Object> updateRecord(String moduleName, Map<Object, Object> values)
	{
		return updateRecord(moduleName, values, null);
	}

	public Map<String, Object> updateRecord(String moduleName, Map<Object, Object> values, String connectionLinkName)
	{
		return updateRecord(moduleName, values, connectionLinkName, null);
	}

	public Map<String, Object> updateRecord(String moduleName, Map<Object, Object> values, String connectionLinkName,
			Boolean userAccess)
	{

		// The record id is pulled out of the caller's map and removed from it, so the caller's
		// values lose "recordid"; a missing id becomes the text "null".
		String recordId = String.valueOf(values.get("recordid"));
		values.remove("recordid");
		Map<Object, Object> urlParams = new HashMap<>();
		// The JSON is built after recordid is removed, so the id travels only in the separate
		// "recordId" parameter.
		urlParams.put("inputData", DataTypes.maptoJson((HashMap)values, null,null,null));
		urlParams.put("recordId", recordId);
		String url = getServiceAPIUrl() + "/people/api/forms/json/{moduleName}/updateRecord";
		url = url.replace("{moduleName}", moduleName);
		try
		{  
			return getResultObject(executeMethod(url, DoHttpRequest.HttpMethod.POST, urlParams,connectionLinkName),false);
		}
		catch (Exception ex)
		{

			LOGGER.log(Level.SEVERE, "ZOHOPEOPLE::updateRecord", ex);
			ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
					new String[]
			{ ex.getMessage() }, -1);
		}
		return null;

	}

	public List<Map> getRecords(String moduleName)
	{
		// Defaults request records from index 1 with a limit of 20.
		return getRecords(moduleName, new Long(1));
	}

	public List<Map> getRecords(String moduleName, Long fromInd)
	{
		return getRecords(moduleName, fromInd, new Long(20));
	}

	public List<Map> getRecords(String moduleName, Long fromInd, Long toInd)
	{
		return getRecords(moduleName, fromInd, toInd, (Map) null);
	}

	public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, Map searchMap)
	{
		return getRecords(moduleName, fromInd, toInd, searchMap, null);
	}

	/**
	 * An empty search map is treated like null, so no searchParams parameter is sent.
	 */
	public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, Map searchMap, String connectionLinkName)
	{
		String searchCriteria = null;
		if (searchMap != null && !searchMap.isEmpty())
		{
			// A search map is sent as its toString form.
			searchCriteria = searchMap.toString();
		}
		return getRecords(moduleName, fromInd, toInd, searchCriteria, connectionLinkName, null);
	}

	public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, List searchList)
	{
		return getRecords(moduleName, fromInd, toInd, searchList, null);
	}

	public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, List searchList, String connectionLinkName)
	{
		String searchCriteria = null;
		if (searchList != null && !searchList.isEmpty())
		{
			ListIterator listIterator = searchList.listIterator();
			searchCriteria = listIterator.next().toString();
			while (listIterator.hasNext())
			{
				// Criteria are joined with "|"; for example ["a","b","c"] becomes "a|b|c".
				searchCriteria = searchCriteria + "|" + listIterator.next().toString();
			}

		}

		return getRecords(moduleName, fromInd, toInd, searchCriteria, connectionLinkName, null);
	}

	/**
	 * Every call sends internal=true; fromInd goes as "sIndex" and toInd as "limit", so
	 * getRecords("m") sends sIndex=1 and limit=20.
	 */
	public List<Map> getRecords(String moduleName, Long fromInd, Long toInd, String searchCriteria,
			String connectionLinkName, Boolean userAcess)
	{

		Map<Object, Object> urlParams = new HashMap<>();
		String url = getServiceAPIUrl() + "/people/api/forms/{moduleName}/getRecords";
		url = url.replace("{moduleName}", moduleName);
		urlParams.put("internal", true);
		urlParams.put("sIndex", fromInd);
		urlParams.put("limit", toInd);
		if (searchCriteria != null)
		{
			urlParams.put("searchParams", searchCriteria);
		}

		try
		{
			// The reply must be a JSON object; if executeMethod returned null, toString throws and
			// the catch below files error 102.
			JSONObject responseObject = (JSONObject) executeMethod(url, DoHttpRequest.HttpMethod.GET, urlParams,connectionLinkName);
			Map<String, Object> responseValue = (Map) FunctionsUtil.tomap(responseObject.toString())
					.get("response");
			if (responseValue.containsKey("result"))
			{
				// Errors are returned as a one-element list holding the error map, so callers must
				// inspect list contents to tell failure from data.
				return (List) responseValue.get("result");
			}
			else if (responseValue.containsKey("errors"))
			{
				List<Map> jsonArray = new ArrayList<>();
				jsonArray.add((Map) (responseValue.get("errors")));
				return jsonArray;
			}
			// A reply with neither "result" nor "errors" gives null, the same as a failure.
			return null;
		}
		catch (Exception ex)
		{
			LOGGER.log(Level.SEVERE, "ZOHOPEOPLE::getRecords", ex);
			ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
					new String[]
			{ ex.getMessage() }, -1);
		}
		return null;
	}

	public Map<String, Object> getRecordsByID(String moduleName, Long recordId)
	{
		return getRecordsByID(moduleName, recordId, null);
	}
	
	public Map<String, Object> getRecordsByID(String moduleName, Long recordId,String connectionLinkName)
	{
		return getRecordsByID(moduleName, recordId, connectionLinkName, null);
	}

	/**
	 * recordId is sent as a query parameter of a GET, and getResultObject is asked for the single
	 * matching row.
	 */
	public Map<String, Object> getRecordsByID(String moduleName, Long recordId,String connectionLinkName,
			Boolean userAccess)
	{
		Map<Object, Object> urlParams = new HashMap<>();
		String url = getServiceAPIUrl() + "/people/api/forms/{moduleName}/getDataByID";
		url = url.replace("{moduleName}", moduleName);
		urlParams.put("recordId", recordId);
		try
		{
			return getResultObject(executeMethod(url, DoHttpRequest.HttpMethod.GET, urlParams,connectionLinkName), true);
		}
		catch (Exception ex)
		{

			LOGGER.log(Level.SEVERE, "ZOHOPEOPLE::getRecordsByID", ex);
			ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
					new String[]
			{ ex.getMessage() }, -1);
		}
		return null;
	}

	/**
	 * For example {"response":{"status":0,"result":[r]}} gives {"result":[r]}, or r itself when
	 * isGetRecordById is true; a numeric 0 status also matches because it is compared through
	 * toString.
	 */
	private static Map<String, Object> getResultObject(Object responseObject,boolean isGetRecordById)  throws JSONException
	{
		Map<String, Object> responseMap = FunctionsUtil.tomap(responseObject.toString());
		Map<String, Object> responseValue = (Map) responseMap.get("response");
		// A status of "0" marks success; any other status, or no "response", returns the raw
		// parsed response. A missing status throws.
		if (responseValue != null && responseValue.get("status").toString().equals("0"))
		{
			if (isGetRecordById)
			{
				// For fetch-by-id the first result row is returned directly; an empty result list
				// throws.
				return ((List<Map>) responseValue.get("result")).get(0);
			}
			HashMap<String, Object> resultMap = new HashMap<>();
			resultMap.put("result", responseValue.get("result"));
			return resultMap;
		}
		else
		{
			return responseMap;
		}
	}


/**
 * paramsMap is the caller's map and gains the service details and any authtoken, so it is changed
 * after the call.
 */
public Object executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap, String connectionLinkName)
{
	try
	{

		Map<String, String> headerMap = new HashMap<>();
		// Auth must be set before the request is built, because both the parameters and the
		// headers are read from these maps.
		setAuthentication(connectionLinkName, paramsMap,headerMap);
		// Service-team headers are applied after auth, so they override the Authorization header
		// if they set one.
		headerMap.putAll(serviceTeamHeaders);

		// The merged headerMap is given to the request here; changes to it after this line are not
		// relied on.
		DoHttpRequest requestObj = new DoHttpRequest(urlString, method,headerMap); 
		// Methods that carry a body send the parameters, including any authtoken, in the form
		// body; others send them as query parameters.
		if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
		{
			requestObj.setRequestBody(paramsMap,
					DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
		}
		else
		{
		   requestObj.setQueryParameters(paramsMap); 
		}
		DoHttpResponse response =  requestObj.execute();
		// The body is cast to String; a non-string body throws and leads to the null return below.
		String responseString = (String) response.getBody();
		// The result may be a JSONObject, JSONArray or plain value; callers cast it. Any failure
		// returns null, and callers then fail on toString or the cast.
		return new JSONTokener(responseString).nextValue();
	}
	catch (Exception e)
	{
		LOGGER.log(Level.SEVERE, "ZohoPeople_Exception_Of_Api_Call", e);
		// The API exception is logged but not filed, so the calling method reports the failure
		// when it handles the null.
		return null;
	}
}

}
