/*
 * Sends messages to chat channels and bots by HTTP POST and returns the parsed JSON reply as a
 * map. Every public overload reaches getChatResponse, either through executeToChannelRequest for
 * channel URLs or directly from the four-argument postToBot. getChatResponse has getAuthentication
 * fill header and param maps from a named or system connection. When both maps stay empty it falls
 * back to the current user's ticket, then serializes the body and executes the request. The
 * constructor's appId scopes named-connection lookups, and enabledProperties picks the body
 * serializer.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.client.IEClientAccountsInfo;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ZohoChat extends AbstractInternalService {
	private static Logger out = Logger.getLogger(ZohoChat.class.getName());
	private Map<String, String> detailsMap;
	private int serviceID = 33;
	private IEClientAccountsInfo clientAccountsInfo;
	private IEClientServiceInterface clientServiceFactory;
	private Map<String, Object> enabledProperties = null;
	private Long appId;

	/**
	 * Fetched once per instance at construction; read only on the ticket fallback path, to sign
	 * the remote user IP and supply the user agent.
	 */
	private ConnectionInterface connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	
	public ZohoChat(Map<String, String> detailsMap, Map<String, Object> enabledProperties, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
		clientServiceFactory = IEClientFactory.getInstance();
		clientAccountsInfo = clientServiceFactory.getClientAccountsInfo();
		this.detailsMap = detailsMap;
		this.enabledProperties = enabledProperties;
		// appid is parsed with Long.valueOf, so a non-numeric value throws NumberFormatException
		// here; with a null map or no such key, appId stays null and is passed to connection
		// lookup and validation as it is.
		appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
	}

	private String getServiceAPIUrl() {

		return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationChatUrl");

	}
	
	/**
	 * Fills headerMap with credentials. For the system connection it fills paramMap as well. A
	 * named connection takes precedence over isAdmin. On that path ValidationException escapes
	 * as is; any other failure is logged and rethrown. If there is no connection
	 * name and the call is not admin, nothing is added.
	 */
	private void getAuthentication(Map paramMap, boolean isAdmin, Map headerMap, String connectionLinkName) throws Exception {
		if (connectionLinkName != null) {
			try {
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
				validateConnection(connection, appId);
				AuthInfo authInfo = connection.getAuthInfo();
				headerMap.putAll(authInfo.getHeaderMap());
			} catch(ValidationException exception) {
			throw exception;
			} catch (Exception e) {
				out.log(Level.SEVERE, " ZohoChat ------exception while connectining--------", e);
				throw e;
			}
		} else if (isAdmin) {
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCHAT);
			// A missing system connection raises no error: both maps stay empty, and
			// getChatResponse then takes the ticket path.
			if (systemConnection != null) {
				validateConnection(systemConnection, appId);
				AuthInfo systemConnectionAuthInfo = systemConnection.getAuthInfo();
				paramMap.putAll(systemConnectionAuthInfo.getRequestParams());
				headerMap.putAll(systemConnectionAuthInfo.getHeaderMap());
			}
		}
	}
	
	public Map<String, Object> postToChannel(String channelName, String message) throws Exception {
		return postToChannel(channelName, message, null);
	}
	
	/**
	 * String overloads wrap the text as {"message": text}, while map overloads send the caller's
	 * map as the body. The shorter forms pass a null connectionLinkName, meaning no named
	 * connection.
	 */
	public Map<String, Object> postToChannel(String channelName, String message, String connectionLinkName) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("message", message);
		return executeToChannelRequest(channelName, params, false, connectionLinkName);
	}
	
	public Map<String, Object> postToChannel(String channelName, Map<String, Object> message) throws Exception {
		return postToChannel(channelName, message, null);
	}
	
	public Map<String, Object> postToChannel(String channelName, Map<String, Object> message, String connectionLinkName) throws Exception {
		return executeToChannelRequest(channelName, message, false, connectionLinkName);
	}
	
	public Map<String, Object> postToChannelAsAdmin(String channelName, String message) throws Exception {
		return postToChannelAsAdmin(channelName, message, null);
	}
	
	/**
	 * Same body as postToChannel but with isAdmin true, so without a connection name the system
	 * chat connection supplies credentials.
	 */
	public Map<String, Object> postToChannelAsAdmin(String channelName, String message, String connectionLinkName) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("message", message);
		return executeToChannelRequest(channelName, params, true, connectionLinkName);
	}
	
	public Map<String, Object> postToChannelAsAdmin(String channelName, Map<String, Object> message) throws Exception {
		return postToChannelAsAdmin(channelName, message, null);
	}
	
	public Map<String, Object> postToChannelAsAdmin(String channelName, Map<String, Object> message, String connectionLinkName) throws Exception {
		return executeToChannelRequest(channelName, message, true, connectionLinkName);
	}
	
	private Map<String, Object> executeToChannelRequest(String channelName, Map<String, Object> params, boolean isAdmin, String connectionLinkName) throws Exception {
		// channelName goes into the path as given, so characters not valid in a URL path must
		// already be encoded by the caller.
		String url = getServiceAPIUrl() + "/api/v1/channelsbyname/" + channelName + "/message";
		return getChatResponse(url, params, isAdmin, connectionLinkName);
	}
	
	public Map<String, Object> postToBot(String botName, String message) throws Exception {
		return postToBot(botName, message, null);
	}
	
	public Map<String, Object> postToBot(String botName, String message, String connectionLinkName) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("message", message);
		return postToBot(botName, params, connectionLinkName);
	}
	
	public Map<String, Object> postToBot(String botName, Map<String, Object> message) throws Exception {
		return postToBot(botName, message, null);
	}
	
	public Map<String, Object> postToBot(String botName, Map<String, Object> message, String connectionLinkName) throws Exception {
		// Bot posts run as admin, so with no connection name they use the system connection; the
		// ticket path applies only when that connection is absent.
		boolean isAdmin = true;
		String url = getServiceAPIUrl() + "/api/v1/bots/" + botName + "/message";
		return getChatResponse(url, message, isAdmin, connectionLinkName);
	}
	
	private Map<String, Object> getChatResponse(String url, Map<String, Object> params, Boolean isAdmin, String connectionLinkName) throws Exception {
		CloseableHttpResponse httpResponse = null;
		JSONObject response = new JSONObject();
		HashMap<String, Object> responseMap = new HashMap<String, Object>();
		try {
			Map<String, String> headerMap = new HashMap<String, String> ();
			Map<Object, Object> paramMap = new HashMap<Object, Object> ();
			// Named-connection failures other than ValidationException are rethrown by
			// getAuthentication but land in the generic catch below, so the caller then gets an
			// empty map.
			getAuthentication(paramMap, isAdmin, headerMap, connectionLinkName);
			// Without connection credentials, fall back to the current user's ticket
			if (paramMap.isEmpty() && headerMap.isEmpty()) {
				// On this path the query string carries the ticket and the two headers identify
				// the end user's IP and agent.
				url += "?ticket=" + clientAccountsInfo.getCurrentTicket();
				headerMap.put("Z-SIGNED_REMOTE_USER_IP", connectionMeta.generateRemoteUserIPSignature());
				headerMap.put("Z-UserAgent", connectionMeta.getUserAgent());
			}
			DoHttpRequest request = new DoHttpRequest(url, DoHttpRequest.HttpMethod.POST, paramMap);
			request.setProxy(false);
			request.setHeaders(headerMap);
			String reqBodyStr = null;
			// The flag must be a Boolean. When it is true, params is cast to HashMap and
			// serialized by mapToString with true; otherwise org.json builds the body. Either way
			// the string is sent as JSON.
			if ((enabledProperties != null) && (enabledProperties.containsKey("enableNestedMapFix")) && (Boolean) enabledProperties.get("enableNestedMapFix")) {
				reqBodyStr = WEClientServiceFactory.getInstance().mapToString((HashMap) params, true);
			} else {
				JSONObject reqBody = new JSONObject(params);
				reqBodyStr = reqBody.toString();
			}
			request.setRequestBody(reqBodyStr, DoHttpRequest.ContentType.JSON);
			httpResponse = request.execute();
			String responseString = EntityUtils.toString(httpResponse.getEntity());
			// A non-JSON reply makes this constructor throw; the generic catch takes it, so the
			// caller gets the empty responseMap.
			response = new JSONObject(responseString);
			return WEClientServiceFactory.getInstance().jsonToMap(response);
		} catch (ValidationException exception) {
			populateLogDetails("ZohoChat", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		} catch (Exception e) {
			out.log(Level.SEVERE, e.getMessage(), e);
		} finally {
			// Runs on success, rethrow and swallowed failure alike; httpResponse is null if
			// execute never returned.
			if (httpResponse != null) {
				httpResponse.close();
			}
		}
		// Reached only after a swallowed exception; responseMap is never filled, so a failure
		// looks like an empty result.
		return responseMap;
	}
}
