/*
 * Sends Zoho Calendar API requests for the workflow engine. A base URL comes from the service-team
 * settings or a lookup key, and an Authorization header comes from a saved OAuth connection or an
 * isc ticket. executeMethod adds the service-team headers and sends the form-encoded request.
 * _createEvent splits its StartDate and EndDate strings into separate day, month, year, hour and
 * minute parameters before posting to the private JSON endpoint, while createEvent posts event
 * data unchanged to the v1 events endpoint. Connections are cached through the parent's
 * getConnection and addConnection, and the base URL is cached in the url field.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoCalendar extends AbstractInternalService {

	public static final Logger LOGGER = Logger.getLogger(ZohoCalendar.class.getName()); 
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * Set by the constructor from the service-team details; if that yields null, getServiceAPIUrl
	 * looks it up on first use and keeps it for later calls.
	 */
	private String url = null;

	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoCalendar");

	public ZohoCalendar(ClientInterface clientInterface, Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	private String getServiceAPIUrl() {
		if(url==null){
			url = ClientServiceFactory.getInstance().getConnectionMeta().getRebrandValForKey("integrationCalendarUrl");
		}
		return url;
	}

	/**
	 * With a link name, uses the cached connection or loads and caches it, and accepts only OAuth
	 * connections. Without a link name, authorizes with an isc ticket for the configured scopeid.
	 * If the connection lookup returns null, the map comes back empty with no Authorization entry.
	 */
	private Map<String, String> getAuthorizationHeader(String connectionLinkName) throws Exception {
		Connections connection = null;
		Map<String, String> headers = new HashMap<>();
		if (connectionLinkName != null) {
			try {
				if (getConnection(connectionLinkName) != null) {
					connection = getConnection(connectionLinkName);
				} else {
					// A non-numeric CURRENT_PRODUCTNUMBER throws here, and the generic catch below
					// turns it into IntegrationException 100.
					connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope().toString(), Integer.parseInt(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID().toString());
					addConnection(connection);
				}
				if (connection != null) {
					Boolean userAccess = connection.getUserAccess();
					Long userId = connection.getAdminZuId();
					// When user access is on, the token is fetched for the logged-in user instead
					// of the connection's admin.
					if(userAccess!=null && userAccess){
						userId=clientInterface.getLoginZUID();
					}
					JSONObject connectionDetailsObj = null;
					if (connection.isZohoOAuthService()) {
						connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, userId);
						headers.put("Authorization", "Zoho-oauthtoken " + connectionDetailsObj.getString("access_token"));
					} else {
						LOGGER.log(Level.SEVERE, "ZohoCalendar ----- unsupported connection------------");
						throw new IntegrationException(101, connectionLinkName);
					}
				}
			} catch (IntegrationException e){
				throw e;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "ZohoCalendar ----- unknown exception while connecting---------");
				throw new IntegrationException(100, connectionLinkName);
			}
		} else {
			headers.put("Authorization", "Zoho-authtoken " + ClientServiceFactory.getInstance().getConnectionMeta().getiscTicket(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")), clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER")));
		}
		return headers;
	}
	public Map<String, Object> _createEvent(String calName,Map eventDetails) throws Exception{
		return _createEvent(calName,eventDetails,null);
	}

	public Map<String, Object> _createEvent(String calName,Map eventDetails, String connectionLinkName) throws Exception {
		String apiurl = getServiceAPIUrl() + "/api/private/json/addEvent";
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> eventDetailsMap = new HashMap<>();
		// Works on a copy, so the remove calls below leave the caller's map untouched.
		eventDetailsMap.putAll(eventDetails);
		params.put("calName", calName);
		Calendar cal = Calendar.getInstance();
		if (eventDetailsMap.containsKey("StartDate")) {
			cal.setTime(calDate(eventDetailsMap.get("StartDate").toString()));
			params.put("sday", cal.get(Calendar.DATE));
			// Calendar.MONTH counts from 0, so 1 is added to send months 1 to 12.
			params.put("smonth", cal.get(Calendar.MONTH) + 1);
			params.put("syear", cal.get(Calendar.YEAR));
			// HOUR runs 0 to 11, so 12 is added for PM. For 14:30, HOUR is 2 and AM_PM is 1, which
			// gives shour 14 and smin 30.
			int hr = cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM) == 1 ? 12 : 0);
			params.put("shour", hr);
			params.put("smin", cal.get(Calendar.MINUTE));
		}
		if (eventDetailsMap.containsKey("EndDate")) {
			cal.setTime(calDate(eventDetailsMap.get("EndDate").toString()));
			params.put("eday", cal.get(Calendar.DATE));
			params.put("emonth", cal.get(Calendar.MONTH) + 1);
			params.put("eyear", cal.get(Calendar.YEAR));
			int hr = cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM) == 1 ? 12 : 0);
			params.put("ehour", hr);
			params.put("emin", cal.get(Calendar.MINUTE));
		}
		// The raw date strings are dropped so that only the split fields are sent. Any other keys
		// are copied after the date fields and overwrite entries of the same name, calName
		// included.
		eventDetailsMap.remove("StartDate");
		eventDetailsMap.remove("EndDate");
		params.putAll(eventDetailsMap);
		return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionLinkName, true);
	}

	/**
	 * Drops a trailing ".0" fraction. Uses day-first dd-MM-yyyy when the text matches that
	 * pattern, and yyyy-MM-dd otherwise. On a parse failure it logs the error and returns null.
	 */
	public static Date calDate(String date) {
		if (date.endsWith(".0")) {
			date = date.substring(0, date.lastIndexOf(".0"));
		}
		Date sdate = null;
		SimpleDateFormat formatter = new SimpleDateFormat();
		try {
			if (date.matches("(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d) (0[0-9]|1[0-9]|2[0-4]):([0-5][0-9]):([0-5][0-9])")) {
				formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			} else {
				formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			sdate = formatter.parse(date);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Unable to parse " + date, e);
		}
		return sdate;
	}

	/**
	 * This method is to Execute all the ZohoCalendar API calls
	 * 
	 * @param url
	 *            The api url to be called
	 * @param method
	 *            The appropriate HTTP Method which is to be followed when making
	 *            the api call
	 * @param params
	 *            The params to be passed with the api call
	 * @param connectionLinkName
	 *            The connection link name for this service
	 * @return response
	 * @throws Exception
	 */
	public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, Map params, String connectionLinkName, Boolean isOldTask) throws Exception {
		// Authorization is added first and the service-team headers after it, so a service-team
		// header with the same name replaces it. Methods that carry a body send params
		// form-encoded; others send them as query parameters.
		long startmilliseconds = System.currentTimeMillis();
		LOGGER.log(Level.SEVERE, " ZohoCalendar ---- start of apicall--------:: {0}", System.currentTimeMillis());
		try {
			DoHttpRequest httpReq;
			Map<String, String> headers = getAuthorizationHeader(connectionLinkName);
			if(serviceTeamHeaders != null && !serviceTeamHeaders.isEmpty()) {
				headers.putAll(serviceTeamHeaders);
			}
			httpReq = new DoHttpRequest(url, method, headers);
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				httpReq.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			} else {
				httpReq.setQueryParameters(params);
			}
			DoHttpResponse response = httpReq.execute();
			JSONObject object = new JSONObject();
			// For old-style calls (isOldTask true), a non-200 reply becomes {"response":"invalid
			// request"}. Otherwise the body is parsed whatever the status, and a body that is not
			// a JSON object throws, which is logged and rethrown.
			if(response.getStatusCode()==200 || !isOldTask){
				String responseString = (String)response.getBody();
				object = new JSONObject(responseString);
			} else {
				object.put("response","invalid request");
			}
			LOGGER.log(Level.SEVERE, " ZohoCalendar ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(),(System.currentTimeMillis() - startmilliseconds)});
			return FunctionsUtil.tomap(object.toString());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "ZohoCalender_Exception_Of_Api_Call",e);
			throw e;
		}
	}

	public Map<String, Object> createEvent(String calendar_uid,Map eventData) throws Exception{
		return createEvent(calendar_uid,eventData,null);
	}

	public Map<String, Object> createEvent(String calendar_uid,Map eventData, String connectionLinkName) throws Exception {
		// calendar_uid goes into the path as given. isOldTask is false, so error replies are
		// parsed and returned like successful ones.
		String urlString = getServiceAPIUrl() + "/api/v1/calendars/" + calendar_uid + "/events";
		return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, eventData, connectionLinkName, false);
	}
}
