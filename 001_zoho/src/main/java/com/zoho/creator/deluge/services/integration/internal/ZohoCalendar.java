/*
 * Sends calendar events to a calendar service over HTTP POST, using either the legacy JSON
 * "addEvent" endpoint (_createEvent) or the v1 REST events endpoint (createEvent). Both paths
 * build the request parameters, fill the headers through setAuthorizationHeader, send the request
 * without a proxy and parse the JSON reply into a map. The application id read in the constructor
 * is shared by both paths, because every connection lookup and validation is scoped to it.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory.HttpMethod;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoCalendar extends AbstractInternalService {
	public static final Logger LOGGER = Logger.getLogger(ZohoCalendar.class.getName());
	private Map<String,Object>  enabledProperties = new HashMap<String,Object>();
	private  Long appId;
	
	public ZohoCalendar(Map<String, String> detailsMap,Map<String,Object>  enabledProperties,ConnectionInterface connectionInterface) {
		this.enabledProperties= enabledProperties;
		// A missing "appid" key or a null detailsMap leaves appId null; a value that is not a
		// number makes Long.valueOf throw, so construction fails.
		appId = detailsMap!=null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
	}
	private String getServiceAPIUrl() {
		String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationCalendarUrl");
		return urlString;
	}
	/**
	 * A named connection is looked up for this app, validated, and its auth headers are copied in.
	 * With no name, the service's system connection is used, and if none exists no auth headers
	 * are added and the request goes out without them.
	 */
	private void setAuthorizationHeader(Map<String, String> headerMap,String connectionLinkName)
			throws Exception {
		if(connectionLinkName!=null)
		{
			try {
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName,appId);
				validateConnection(connection,appId);
				headerMap.putAll(connection.getAuthInfo().getHeaderMap());
			} catch (ValidationException e) {
				// Validation failures are rethrown without logging so callers can attach log
				// details; only other failures are logged here.
				throw e;

			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, " ZohoCalendar ------exception while connectining--------", e);
				throw e;
			}
		}else{
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCALENDAR);
			if (systemConnection != null) {
				validateConnection(systemConnection,appId);
				headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());
			}
		}
	}
	public HashMap<Object, Object> _createEvent(String calendarName,Map<Object, Object> eventDet)
			throws Exception {
		return _createEvent(calendarName,eventDet,null);
	}
	public HashMap<Object, Object> _createEvent(String calendarName,Map<Object, Object> eventDet,String connectionLinkName)
			throws Exception {
		Map<Object,Object> param = new HashMap<Object,Object>();
		// Legacy endpoint: dates are sent as separate numeric fields instead of one value.
		String url=getServiceAPIUrl()+"/api/private/json/addEvent";
		param.put("calName",calendarName);
		Calendar cal = Calendar.getInstance();
		// eventDet must hold "StartDate" and "EndDate"; a missing key fails on toString before any
		// request is made.
		cal.setTime(APIUtil.calDate(eventDet.get("StartDate").toString()));
		param.put("sday", cal.get(Calendar.DATE));
		// Calendar.MONTH is zero-based, so March (2) is sent as 3.
		param.put("smonth", cal.get(Calendar.MONTH) + 1);
		param.put("syear", cal.get(Calendar.YEAR));
		// HOUR runs 0–11 and AM_PM is 1 for PM, which gives a 24-hour value: 3:45 PM is 3+12 = 15,
		// and 12:10 AM is 0+0 = 0.
		int hr = cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM)==1 ? 12 :0 );
		param.put("shour", hr);
		param.put("smin", cal.get(Calendar.MINUTE));

		// The same Calendar instance is reused; the start fields have already been copied into
		// param.
		cal.setTime(APIUtil.calDate(eventDet.get("EndDate").toString()));
		param.put("eday", cal.get(Calendar.DATE));
		param.put("emonth", cal.get(Calendar.MONTH) + 1);
		param.put("eyear", cal.get(Calendar.YEAR));
		hr = cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM)==1 ? 12 :0 );
		param.put("ehour", hr);
		param.put("emin", cal.get(Calendar.MINUTE));

		// Every other caller entry is copied after the computed fields, so a caller key such as
		// "sday" replaces the computed value.
		eventDet.entrySet().stream()
		.filter(userParam -> !userParam.getKey().equals("StartDate") && !userParam.getKey().equals("EndDate"))
		.forEach(userParam -> param.put(userParam.getKey(), userParam.getValue()));

		HttpClientFactory request= HttpClientFactory.getInstance(url,HttpMethod.POST);
		request.setParams( WEClientServiceFactory.getInstance().getRequestMap(param,enabledProperties));
		Map<String, String> headerMap = new HashMap<String, String>();
		try
		{
			setAuthorizationHeader(headerMap,connectionLinkName);
		} catch(ValidationException exception){
			HashMap<Object,Object> retMap = new HashMap<Object,Object>();
			populateLogDetails("ZohoCalendar","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		headerMap.put("X-ZOHO-FROMSERVICE","ZohoCreator");
		request.setHeaders(headerMap);
		request.setProxy(false);
		String responseString = request.execute().getResponse();
		HashMap responseMap=APIUtil.jsontoMap(responseString);
		// A "message" key in the reply is passed to fileError; the parsed map is what this method
		// returns.
		if(responseMap.containsKey("message"))
		{
			WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", (String)responseMap.get("message"));
		}
		return responseMap;
	}
	public Map<String,Object> createEvent(String calendar_uid,Map<Object, Object> eventData) throws Exception {
		return createEvent(calendar_uid,eventData,null);
	}
	public Map<String,Object> createEvent(String calendar_uid,Map<Object, Object> eventData,String connectionLinkName) throws Exception {
		// The calendar uid goes into the URL path; a null eventData sends the POST with no
		// parameters.
		String urlString=getServiceAPIUrl()+"/api/v1/calendars/"+calendar_uid+"/events";
		HttpClientFactory request= HttpClientFactory.getInstance(urlString,HttpMethod.POST);
		if(eventData!=null){
			request.setParams(WEClientServiceFactory.getInstance().getRequestMap(eventData,enabledProperties));
		}
		Map<String, String> headerMap = new HashMap<String, String>();
		try
		{
			setAuthorizationHeader(headerMap,connectionLinkName);
		} catch(ValidationException exception){
			Map<String,Object> retMap = new HashMap<String, Object>();
			populateLogDetails("ZohoCalendar","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		headerMap.put("X-ZOHO-FROMSERVICE","ZohoCreator");
		request.setHeaders(headerMap);
		request.setProxy(false);
		String responseString = request.execute().getResponse();
		return WEClientServiceFactory.getInstance().stringToMap(responseString);
	}
}
