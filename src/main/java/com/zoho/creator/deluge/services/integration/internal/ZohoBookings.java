/*
 * Calls a bookings JSON API under the integration base URL. Each public operation builds an
 * endpoint path and a flat parameter map. executeMethod then adds an OAuth header from the named
 * connection, sends the request with the proxy enabled, and parses the body into a map. When the
 * link name is non-empty, the connection is looked up and validated against the appId from the
 * constructor's details map on each call.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

public class ZohoBookings extends AbstractInternalService {
	private static Logger out = Logger.getLogger(ZohoBookings.class.getName());
	/**
	 * Handed to every DoHttpRequest this class builds.
	 */
	private Map<String,Object> enabledProperties;
	private Long appId;

	public ZohoBookings(Map<String, String> detailsMap,Map<String, Object> enabledProperties,ConnectionInterface connectionInterface) {
		this.enabledProperties=enabledProperties;
		// A non-numeric "appid" makes Long.valueOf throw NumberFormatException.
		this.appId = (detailsMap != null && detailsMap.containsKey("appid")) ? Long.valueOf(detailsMap.get("appid")) : null;
	}

	/**
	 * Integration URL from the client properties plus /bookings/v1/json; each operation appends
	 * its own path segment.
	 */
	private String getServiceAPIUrl() {
		return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationZohoAPIUrl")+"/bookings/v1/json";
	}

	/**
	 * An empty link name skips the connection lookup. Lookup errors are logged and rethrown.
	 */
	public void setOAuthHeader(Map<String, String> headers,String connectionLinkName) throws Exception {
		String accessToken=null;
		try{
			// A null link name throws NullPointerException here, which the generic catch logs and
			// rethrows.
			if(!connectionLinkName.isEmpty()){
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
				validateConnection(connection, appId);
				accessToken = connection.getAuthKey();
			}

		}
		catch(ValidationException exception){
			throw exception;
		}
		catch(Exception e){
			out.log(Level.SEVERE, " ZohoBookings ------exception while connectining--------",e);
			throw e;
		}
		// The header is set even when the lookup was skipped, so an empty link name yields the
		// token prefix followed by the text null.
		headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
	}

	/**
	 * isStaff selects the key for staff_or_resource_id: true sends staff_id and false sends
	 * resource_id. A null isStaff throws NullPointerException on unboxing.
	 */
	public Map<Object, Object> createAppointment(Long service_id,String fromTime,Map<String,Object> customer_details,Long staff_or_resource_id,String timezone,Boolean isStaff,String connectionLinkName) throws Exception {
		String apiURL = getServiceAPIUrl()+"/appointment";
		Map<Object,Object> dataMap = new HashMap<Object,Object>();
		dataMap.put("service_id", service_id);
		dataMap.put("from_time", fromTime);
		dataMap.put("customer_details", customer_details);
		dataMap.put("timezone", timezone);
		if(isStaff) {
			dataMap.put("staff_id", staff_or_resource_id);
		}
		else {
			dataMap.put("resource_id", staff_or_resource_id);
		}
		return executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, dataMap,connectionLinkName);
	}

	/**
	 * dateTime is sent unchanged as selected_date.
	 */
	public Map<Object, Object> getAvailableSlots(Long service_id,Long staff_id,String dateTime,String connectionLinkName) throws Exception {
		String apiURL = getServiceAPIUrl()+"/availableslots";
		Map<Object,Object> dataMap = new HashMap<Object,Object>();
		dataMap.put("service_id", service_id);
		dataMap.put("staff_id", staff_id);
		dataMap.put("selected_date", dateTime);
		return executeMethod(apiURL, DoHttpRequest.HttpMethod.GET, dataMap,connectionLinkName);
	}


	public Map<Object, Object> getWorkspaces(String connectionLinkName) throws Exception {
		String apiURL = getServiceAPIUrl()+"/workspaces";
		Map<Object,Object> dataMap = new HashMap<Object,Object>();
		return executeMethod(apiURL, DoHttpRequest.HttpMethod.GET, dataMap,connectionLinkName);
	}


	/**
	 * The path is the lowercased module and the id key comes from getKey, so "Appointments" gives
	 * /appointments with appointment_id.
	 */
	public Map<Object, Object> getRecordById(String moduleName,Long record_id,String connectionLinkName) throws Exception {
		String module = moduleName.toLowerCase();
		Map<Object,Object> dataMap = new HashMap<Object,Object>();
		String apiURL = getServiceAPIUrl()+"/"+module;
		dataMap.put(getKey(module), record_id);
		return executeMethod(apiURL, DoHttpRequest.HttpMethod.GET, dataMap,connectionLinkName);
	}


	/**
	 * The path uses the lowercased module, and the key the lowercased parent_module. For
	 * example, "services" and "Services" both give service_id.
	 */
	public Map<Object, Object> getRelatedRecords(String moduleName,String parent_module,Long parent_record_id,String connectionLinkName) throws Exception {
		String module = moduleName.toLowerCase();
		String apiURL = getServiceAPIUrl()+"/"+module;
		Map<Object,Object> dataMap = new HashMap<Object,Object>();
		dataMap.put(getKey(parent_module.toLowerCase()), parent_record_id);
		return executeMethod(apiURL, DoHttpRequest.HttpMethod.GET, dataMap,connectionLinkName);
	}

	/**
	 * record_id is put after dataMap, so it replaces any booking_id already in dataMap; moduleName
	 * is not used and the path is always /updateappointment.
	 */
	public Map<Object, Object> updateRecord(String moduleName,Long record_id,Map<Object, Object> dataMap,String connectionLinkName) throws Exception {
		Map<Object,Object> paramMap = new HashMap<Object,Object>();
		String apiURL = getServiceAPIUrl()+"/updateappointment";
		paramMap.putAll(dataMap);
		paramMap.put("booking_id", record_id);
		return executeMethod(apiURL, DoHttpRequest.HttpMethod.POST, paramMap,connectionLinkName);
	}

	/**
	 * Same as the Long overload, but the booking id is sent as the given string.
	 */
	public Map<Object, Object> updateRecord(String moduleame,String record_id,Map<Object, Object> dataMap,String connectionLinkName) throws Exception {
		Map<Object,Object> paramMap = new HashMap<Object,Object>();
		String apiURL = getServiceAPIUrl()+"/updateappointment";
		paramMap.putAll(dataMap);
		paramMap.put("booking_id", record_id);
		return executeMethod(apiURL,DoHttpRequest.HttpMethod.POST , paramMap,connectionLinkName);
	}
	
	/**
	 * Headers are built first, so a connection failure stops the call before any request is made.
	 * The response is closed by try-with-resources after the body is read and parsed. Validation
	 * failures get this service's log details before being rethrown, and anything else is logged
	 * with its message and rethrown.
	 */
	public Map<Object, Object> executeMethod(String url,DoHttpRequest.HttpMethod method,Map<Object, Object> dataMap,String connectionLinkName) throws Exception {
		try{
			Map<String,String> headers = new HashMap<String,String>();
			setOAuthHeader(headers,connectionLinkName);
			DoHttpRequest requestObj = new DoHttpRequest(url, method, dataMap,enabledProperties);
			requestObj.setProxy(true);
			requestObj.setHeaders(headers);
			try (CloseableHttpResponse httpResp = requestObj.execute()) {
				return WEClientServiceFactory.getInstance().stringToMap(EntityUtils.toString(httpResp.getEntity()));
			}
		}
		catch(ValidationException exception){
			Map<Object,Object> map = new HashMap<Object,Object>();
			populateLogDetails("ZohoBookings", "Error");
		    exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch(Exception e){
			out.log(Level.SEVERE, " ZohoBookings ------ exception of apicall--------::"+e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Drops the last character and appends _id, so staffs gives staff_id. An empty module makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	public String getKey(String module) {
		String key = module.substring(0, module.length() - 1)+"_id";
		return key;
	}
}
