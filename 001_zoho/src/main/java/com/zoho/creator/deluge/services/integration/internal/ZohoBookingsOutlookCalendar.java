/*
 * Calls a remote calendar gateway on behalf of a named connection, covering calendar listing and
 * views, event create/edit/delete, event instances, push-notification subscriptions, token
 * revocation, auth status and user listing. Every public request method first runs setBasicParams,
 * which makes sure the connection record exists and loads its auth key into the shared accessToken
 * field. The method then builds a query map and an Authorization header and sends them through
 * APIUtil.getResponse against the base URL from getServiceAPIUrl. Failures are caught and reported
 * through fileError instead of being thrown, and most methods pass the raw response text through
 * tolist.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.WEClientServiceInterface;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ZohoBookingsOutlookCalendar {
	/**
	 * Sent as the "zservice" value on every request, either in the parameter map or written into
	 * the query string by createEvent and editEvent.
	 */
	private String serviceName = "ZohoBookings";
	/**
	 * Overwritten by setBasicParams at the start of each request. The Authorization header built
	 * afterwards reads whatever value the most recent call stored here.
	 */
	private String accessToken = null;
	IEClientServiceInterface clientServiceInterface = IEClientFactory.getInstance();
	WEClientServiceInterface weClientServiceInterface = WEClientServiceFactory.getInstance();
	private static Logger out = java.util.logging.Logger.getLogger(ZohoBookingsOutlookCalendar.class.getName());
	/**
	 * Stays null when the details map is null or has no "appid" key, and is passed as-is to
	 * ZCConnection.getInstance.
	 */
	private Long appId;

	public ZohoBookingsOutlookCalendar(Map<String, String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) {
		// Long.valueOf throws NumberFormatException for a non-numeric value, so a bad "appid"
		// fails construction rather than a later request. The other two arguments are not read
		// here.
		appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
		
	}
	
	private void setBasicParams(String connectionName) throws Exception {
		// The connection is always tied to the public integration service of the gadgets system
		// service, whichever connection name the caller gives.
		ZCIntegService integService = ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC, Connections.SystemService.ZOHOPLATFORMGADGETS.getServiceLinkName());
		ConnectionInfo connectionInfo = new ConnectionInfo();
		connectionInfo.setIntegService(integService);
		connectionInfo.setLinkName(connectionName);
		// Records the current client user's scope id as the sharer, so the connection record is
		// created under that scope.
		connectionInfo.setSharedBy(clientServiceInterface.getClientUserInfo().getScopeId().toString());
		// Creates the connection record only if it is missing. This step must come before the
		// auth-key lookup, which loads the connection by name and appId.
		clientServiceInterface.getClientServiceInfo().createIfNotExist(connectionInfo, true);
		// This is the token every request method puts into its "Zoho-oauthtoken" Authorization
		// header. Any exception here, including one from createIfNotExist, reaches the caller's
		// catch block before any HTTP call is made.
		accessToken = ZCConnection.getInstance(connectionName, appId).getAuthKey();
	}

	private String getServiceAPIUrl() {
		// Base URL comes from the client properties under the "integrationGadgetsUrl" key. Every
		// endpoint path in this class is appended to it.
		String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationGadgetsUrl");
		return urlString;
	}


	public List<Object> getCalendars(String connectionName, String mailId) {
		// If anything in the try block throws, this stays the empty string and is what tolist
		// receives.
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			String urlString = getServiceAPIUrl() + "/api/office365/v1/calendar";
			param.put("zservice", serviceName);
			param.put("emailId", mailId);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Get", false, (HashMap) headers);
		} catch (Exception ex) {
			// The exception message is reported through fileError and not rethrown, so a failed
			// call still reaches the tolist conversion below.
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	public List<Object> getCalendarDetails(String connectionName, String mailId, String calendarId) {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			// calendarId is concatenated into the path without encoding, so it must already be
			// valid as a path segment.
			String urlString = getServiceAPIUrl() + "/api/office365/v1/calendar/" + calendarId;
			param.put("zservice", serviceName);
			param.put("emailId", mailId);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Get", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	public List<Object> getCalendarView(String connectionName, String mailId, String calendarId, Map<Object, Object> extraParms) {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			String urlString = getServiceAPIUrl() + "/api/office365/v1/calendar/" + calendarId + "/calendarview";
			// Caller parameters go in first and the fixed keys are written after them, so the
			// fixed keys win on a clash. For example, extraParms {"emailId":"x","top":"5"} is sent
			// with emailId set to mailId and top kept as "5". A null extraParms throws here and
			// ends up in the catch block.
			param.putAll(extraParms);
			param.put("zservice", serviceName);
			param.put("emailId", mailId);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Get", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	public List<Object> getEvents(String connectionName, String mailId, String calendarId) throws Exception {
		// Delegates with an empty map, so only zservice and emailId are sent.
		return getEvents(connectionName, mailId, calendarId, new HashMap<Object, Object>());
	}


	public List<Object> getEvents(String connectionName, String mailId, String calendarId, Map<Object, Object> extraParms) throws Exception {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			String urlString = getServiceAPIUrl() + "/api/office365/v1/calendar/" + calendarId + "/events";
			param.putAll(extraParms);
			param.put("zservice", serviceName);
			param.put("emailId", mailId);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Get", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	public List<Object> getEventInstances(String connectionName, String mailId, String eventId) throws Exception {
		return getEventInstances(connectionName, mailId, eventId, new HashMap<Object, Object>());
	}


	public List<Object> getEventInstances(String connectionName, String mailId, String eventId, Map<Object, Object> extraParms) throws Exception {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			// Unlike the calendar paths, this one identifies the event alone, with no calendarId
			// segment.
			String urlString = getServiceAPIUrl() + "/api/office365/v1/calendar/events/" + eventId + "/instances";
			param.putAll(extraParms);
			param.put("zservice", serviceName);
			param.put("emailId", mailId);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Get", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	public List<Object> createEvent(String connectionName, String mailId, String calendarId, Map<Object, Object> eventDetail) throws Exception {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			String urlString = getServiceAPIUrl() + "/api/office365/v1/calendar/" + calendarId + "/events?zservice=" + serviceName + "&bulk=false&emailId=" + URLEncoder.encode(mailId, "UTF-8");
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			// The body is simply eventDetail.toString(), so its wire format depends on the Map
			// implementation the caller passes. A null eventDetail throws and is caught.
			response = APIUtil.getResponse(urlString, (HashMap) param, "Post", false, (HashMap) headers,eventDetail.toString());
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}

	public List<Object> editEvent(String connectionName, String mailId, String eventId, Map<Object, Object> eventDetail) {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			// Same query-string layout as createEvent, but the path targets the event by id and
			// the request uses the Put method.
			String urlString = getServiceAPIUrl() + "/api/office365/v1/calendar/events/" + eventId + "?zservice=" + serviceName + "&bulk=false&emailId=" + URLEncoder.encode(mailId, "UTF-8");
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Put", false, (HashMap) headers,eventDetail.toString());
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	public List<Object> deleteEvent(String connectionName, String mailId, String eventId) {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			String urlString = getServiceAPIUrl() + "/api/office365/v1/calendar/events/" + eventId;
			param.put("zservice", serviceName);
			// bulk is put as a Boolean here, whereas the two methods above write it as the text
			// "false" in the URL.
			param.put("bulk", false);
			param.put("emailId", mailId);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Delete", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	public List<Object> pushNotification(String connectionName, String mailId, String serurl) {
		// A null calendarId selects the account-wide events subscription path in the four-argument
		// overload.
		return pushNotification(connectionName, mailId, serurl, null);
	}


	public List<Object> pushNotification(String connectionName, String mailId, String serurl, String calendarId) {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			// Null or empty calendarId falls back to the account-wide events path. Both paths here
			// lack the "/api/office365/v1" prefix that subscribeToNotifications uses.
			String urlString = (calendarId != null && calendarId.length() != 0) ? getServiceAPIUrl() + "/office365/pushnotification/calendars/" + calendarId + "/events" : getServiceAPIUrl() + "/office365/pushnotification/events";
			param.put("zservice", serviceName);
			// Change types are sent capitalised here and lower-case in subscribeToNotifications.
			param.put("changeType", "Created,Updated,Deleted");
			param.put("emailId", mailId);
			// The callback URL gets the mailbox appended as an email query parameter. The
			// one-argument URLEncoder.encode uses the platform default charset, unlike the
			// explicit UTF-8 in createEvent.
			param.put("serurl", serurl + "?email=" + URLEncoder.encode(mailId));
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Post", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	/**
	 * Returns the raw response string rather than a list, and the empty string if the call failed.
	 */
	public String deleteSubscription(String connectionName, String mailId, String subscriptionId) {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			String urlString = getServiceAPIUrl() + "/office365/pushnotification/subscriptionId/" + subscriptionId;
			param.put("zservice", serviceName);
			param.put("emailId", mailId);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Delete", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return response;
	}


	public List<Object> subscribeToNotifications(String connectionName, String mailId, String serurl) {
		return subscribeToNotifications(connectionName, mailId, serurl, null);
	}


	public List<Object> subscribeToNotifications(String connectionName, String mailId, String serurl, String calendarId) {
		String response = "";
		try {
			setBasicParams(connectionName);
			// Same null-or-empty calendarId choice as pushNotification, but under the
			// "/api/office365/v1/pushnotification" prefix.
			String urlString = (calendarId != null && calendarId.length() != 0) ? getServiceAPIUrl() + "/api/office365/v1/pushnotification/calendars/" + calendarId + "/events" : getServiceAPIUrl() + "/api/office365/v1/pushnotification/events";
			Map<Object, Object> param = new HashMap<>();
			param.put("zservice", serviceName);
			param.put("changeType", "created,updated,deleted");
			param.put("emailId", mailId);
			param.put("serurl", serurl + "?email=" + URLEncoder.encode(mailId));
			Map<String, String> headers = new HashMap<>();
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Post", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	/**
	 * Returns the raw response string rather than a list. The subscription id goes directly after
	 * "pushnotification/", with no "subscriptionId" segment as in deleteSubscription.
	 */
	public String removeSubscription(String connectionName, String mailId, String subscriptionId) {
		String response = "";
		try {
			setBasicParams(connectionName);
			String urlString = getServiceAPIUrl() + "/api/office365/v1/pushnotification/" + subscriptionId;
			Map<Object, Object> param = new HashMap<>();
			param.put("zservice", serviceName);
			param.put("emailId", mailId);
			Map<String, String> headers = new HashMap<>();
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Delete", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return response;
	}


	public List<Object> revoke(String connectionName, String mailId) {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			String urlString = getServiceAPIUrl() + "/api/office365/v1/authentication/revoke";
			param.put("zservice", serviceName);
			// The revoke request is limited to the "calendars" scope and is sent with the Delete
			// method.
			param.put("scope", "calendars");
			param.put("emailId", mailId);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Delete", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	public List<Object> getAuthStatus(String connectionName) {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			// Only zservice is sent here. No emailId is involved, so the status is tied to the
			// connection's token alone.
			String urlString = getServiceAPIUrl() + "/api/office365/v1/authentication";
			param.put("zservice", serviceName);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Get", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}


	public List<Object> getUsers(String connectionName, String limit, Map<Object, Object> extraParms) {
		String response = "";
		try {
			setBasicParams(connectionName);
			Map<Object, Object> param = new HashMap<>();
			Map<String, String> headers = new HashMap<>();
			String urlString = getServiceAPIUrl() + "/api/office365/v1/users";
			// extraParms is merged first, so the limit argument replaces any "limit" key the
			// caller put in the map. A null extraParms throws and is reported through fileError.
			param.putAll(extraParms);
			param.put("zservice", serviceName);
			// limit is passed through as text without parsing, so its range is left for the remote
			// endpoint to decide.
			param.put("limit", limit);
			headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			response = APIUtil.getResponse(urlString, (HashMap) param, "Get", false, (HashMap) headers);
		} catch (Exception ex) {
			weClientServiceInterface.fileError("integrationExcep", "hardCodedError", ex.getMessage());
		}
		return weClientServiceInterface.tolist(response);
	}
}
