/*
 * Sends messages to a chat channel or bot through an HTTP POST and returns the parsed JSON reply
 * as a map. Each public overload ends in getChatResponse, and a plain string message is first
 * wrapped as a map under the key "message". getChatResponse builds credentials with
 * getAuthentication and falls back to the current user's ticket when no credentials are found. It
 * then sends the message map as a JSON body and turns the response into a map. Validation failures
 * propagate, while any other failure is logged and yields an empty map.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.creator.iengine.client.IEClientAccountsInfo;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.workengine.services.utils.JsonUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ZohoChat extends AbstractInternalService {
	private static Logger out = Logger.getLogger(ZohoChat.class.getName());
    private Map<String,String> detailsMap;  
    private int serviceID = 33;
	
	private IEClientAccountsInfo clientAccountsInfo;
	private IEClientServiceInterface clientServiceFactory;
	private Map<String, Object> enabledProperties = null;	
	private Long appId;
	/**
	 * Used only by the ticket fallback in getChatResponse, to sign the remote user IP and pass the
	 * user agent.
	 */
	private ConnectionInterface connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	private WebhookLogger webhookLogger;
		
	public ZohoChat(ClientInterface clientInterface,Map<String,String> detailsMap,DatatypeFactory datatypeFactory,com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface,Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
		clientServiceFactory = IEClientFactory.getInstance();
		clientAccountsInfo = clientServiceFactory.getClientAccountsInfo();

		this.detailsMap = detailsMap;
		this.enabledProperties = enabledProperties;
		// Stays null when the map or its "appid" key is missing. A non-numeric value makes
		// Long.valueOf throw NumberFormatException, so construction fails.
		this.appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
		this.webhookLogger = webhookLogger;
	} 

	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}
	
	
    private String getServiceAPIUrl(){
	   return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationChatUrl");
   }
   
	/**
	 * Fills the caller's paramMap and headerMap in place. A named connection takes priority;
	 * otherwise only admin calls try the system chat connection. When neither applies, or the
	 * system connection is absent, both maps stay empty, and that empty state is exactly what
	 * triggers the ticket fallback.
	 */
	private void getAuthentication(Map paramMap, boolean isAdmin,Map headerMap,String connectionLinkName) throws Exception{
		
		AuthInfo authInfo = null;
		
		if(connectionLinkName != null){
			try {
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, this.appId);
				validateConnection(connection, this.appId);
				Map<String, String> headerMapAuth = connection.getAuthInfo().getHeaderMap();
				headerMap.putAll(headerMapAuth);
			} catch (ValidationException ex) {
				throw ex;
			}
			catch (Exception e) {
				// Other connection failures are logged and rethrown.
				out.log(Level.SEVERE," ZohoChat ------exception while connectining--------", e);
				throw e;
			}
			
		}else{
   			if (isAdmin) {
   				ZCConnection connection = ZCConnection.getInstance(Connections.SystemService.ZOHOCHAT);
   				if(connection != null){
   					validateConnection(connection, this.appId);
   					authInfo = connection.getAuthInfo();
					paramMap.putAll(authInfo.getRequestParams());
					headerMap.putAll(authInfo.getHeaderMap());

   				}
   			}
		}
	}
   
     public Map<String, Object> postToChannel(String channelName, String message)throws Exception{
    	 return this.postToChannel(channelName, message, null);
     }
   /**
    * The string becomes the body {"message": message}. The connection link name, if given, selects
    * the credentials.
    */
   public Map<String, Object> postToChannel(String channelName,String message,String connectionLinkName)throws Exception{
	    Map<String,Object> params= new HashMap();
		params.put("message", message);   
		return executeToChannelRequest(channelName, params, false,connectionLinkName);
   }
   
  public Map<String, Object> postToChannel(String channelName,Map<String,Object> message)throws Exception{
	  return this.postToChannel(channelName, message, null);
 }
  public Map<String, Object> postToChannel(String channelName,Map<String,Object>  message, String connectionLinkName)throws Exception{
	    return executeToChannelRequest(channelName, message,false,connectionLinkName);
}
   
  public Map<String, Object> postToChannelAsAdmin(String channelName,String message)throws Exception{
	  return this.postToChannelAsAdmin(channelName, message, null);
 
  }
  public Map<String, Object> postToChannelAsAdmin(String channelName,String message,String connectionLinkName)throws Exception{
	    Map<String,Object>  params= new HashMap();
		params.put("message", message);   
		return executeToChannelRequest(channelName, params, true,connectionLinkName);
 
  }
   
  public Map<String, Object> postToChannelAsAdmin(String channelName,Map<String,Object>  message)throws Exception{
	  return this.postToChannelAsAdmin(channelName, message, null);
  }
  public Map<String, Object> postToChannelAsAdmin(String channelName,Map<String,Object>  message,String connectionLinkName)throws Exception{
	    return executeToChannelRequest(channelName, message,true,connectionLinkName);
  }
   
   private Map<String, Object> executeToChannelRequest(String channelName,Map<String,Object> params,boolean isAdmin,String connectionLinkName) throws Exception {
	   // For example, the channel "team news" gives
	   // <base>/api/v1/channelsbyname/team%20news/message.
	   String url=getServiceAPIUrl()+"/api/v1/channelsbyname/"+encodePathSegment(channelName)+"/message";
		return getChatResponse(url, params, isAdmin, connectionLinkName);   
   }
   
   public Map<String, Object> postToBot(String botName, String message) throws Exception {
	   return this.postToBot(botName, message, null);
   }

   public Map<String, Object> postToBot(String botName, String message,String connectionLinkName) throws Exception {
	   Map<String,Object> params = new HashMap();
	   params.put("message", message);
	   return postToBot(botName, params,connectionLinkName);
   }


   public Map<String, Object> postToBot(String botName, Map<String,Object> message) throws Exception {
	   return this.postToBot(botName, message, null);
   }

   public Map<String, Object> postToBot(String botName, Map<String,Object> message,String connectionLinkName) throws Exception {
	   // Bot posts are always sent as admin, so without a connection link name the system chat
	   // connection is tried before the ticket fallback.
	   boolean isAdmin = true;
	   String url = getServiceAPIUrl()+"/api/v1/bots/"+encodePathSegment(botName)+"/message";
	   return getChatResponse(url, message,isAdmin,connectionLinkName);
   }

   /**
    * URLEncoder uses form encoding, turning a space into "+", so "+" is replaced with "%20". A
    * literal "+" in the name is already "%2B" and is left untouched. URLEncoder leaves "." and
    * ".." unchanged, so their dots are escaped to keep the segment from acting as a relative path
    * step. For example, ".." becomes "%2E%2E".
    */
   private static String encodePathSegment(String segment) throws Exception {
	   if (segment == null) {
		   return null;
	   }
	   String encoded = URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
	   if (".".equals(encoded) || "..".equals(encoded)) {
		   encoded = encoded.replace(".", "%2E");
	   }
	   return encoded;
   }
   
   private Map<String, Object> getChatResponse(String url,Map<String,Object> params, Boolean isAdmin, String connectionLinkName)  throws Exception {
	
	   CloseableHttpResponse httpResponse = null;
	   JSONObject  response = new JSONObject();
	   HashMap<String, Object> responseMap = new HashMap<String, Object>();
	   try {

		   Map<String, String> headerMap = new HashMap();
		   Map<Object,Object> paramMap = new HashMap<Object,Object>(); 
		   this.getAuthentication(paramMap, isAdmin, headerMap,connectionLinkName);
		   	
		   // Without connection credentials, fall back to the current user's ticket
		   if(paramMap.isEmpty() && headerMap.isEmpty()) {
					url += "?ticket="+clientAccountsInfo.getCurrentTicket();
					headerMap.put("Z-SIGNED_REMOTE_USER_IP", connectionMeta.generateRemoteUserIPSignature());
					headerMap.put("Z-UserAgent", connectionMeta.getUserAgent());
		   }
		   DoHttpRequest request = new DoHttpRequest(url, DoHttpRequest.HttpMethod.POST, paramMap, webhookLogger);
		   request.setHeaders(headerMap);

		   String reqBodyStr = null;
			// When the flag is set, its value must be a Boolean and params must be a HashMap, or a
			// ClassCastException is raised. That exception lands in the generic catch and yields
			// an empty map.
			if(enabledProperties != null && enabledProperties.containsKey("enableNestedMapFix") && (Boolean) enabledProperties.get("enableNestedMapFix")) {
				reqBodyStr = WorkEngineUtil.mapToString((HashMap) params, true);
			}
			else {
				JSONObject reqBody = new JSONObject(params);
				reqBodyStr = reqBody.toString();
			}
		   request.setRequestBody(reqBodyStr, DoHttpRequest.ContentType.JSON);
		   httpResponse = request.execute();
	
		   // The body must be a JSON object. Any other body throws, is logged below, and the
		   // caller gets an empty map.
		   String responseString = EntityUtils.toString(httpResponse.getEntity());
		   response = new JSONObject(responseString);
		   return JsonUtil.jsonToMap(response);
    	   	
    } catch (ValidationException exception) {
    	// Only validation errors reach the caller, tagged with this service's log details.
    	this.populateLogDetails("ZohoChat", "Error");
    	exception.setLogDetails(this.getLogDetails());
	   throw exception;
    }
    catch (Exception exception) {
	   // Any other failure, whether network, parsing or casting, is logged and swallowed, so the
	   // empty responseMap is returned.
	   out.log(Level.SEVERE, exception.getMessage(), exception);
    }
 finally {
      // Closing happens on both success and failure, and is skipped when execute never returned a
      // response.
      if (httpResponse != null)
        httpResponse.close();
    }
    return responseMap;	
	
	}
}
