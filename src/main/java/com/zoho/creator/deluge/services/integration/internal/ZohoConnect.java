/*
 * Calls the Connect service's internal API for networks, groups, posts, comments and group
 * membership, plus a separate stream-add endpoint used for record events. Each API overload builds
 * a fresh params map and passes it to executeMethod. executeMethod adds the ZUID from detailsMap
 * and the ISC signature, gets auth headers from getAuthenticationMap, sends the request and turns
 * the JSON reply into a map. Overloads without a connection name pass null, which selects the
 * system connection. addStream works on its own: it builds params from appDetails, sends only a
 * caller header with no connection credentials, and returns nothing.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoConnect extends AbstractInternalService {
		private static Logger out = Logger.getLogger(ZohoConnect.class.getName());
		private Map<String,String> detailsMap; 
		/**
		 * The constructor replaces this default with the caller's map, which may be null;
		 * addStream hands it to getRequestMap.
		 */
		private Map<String, Object> enabledProperties = new HashMap<String, Object>();
		private Long appId;
		public ZohoConnect(Map<String,String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface ms) {
			this.detailsMap = detailsMap;
			this.enabledProperties = enabledProperties;
			// With a null map or no appid key, appId stays null for connection lookups; a
			// non-numeric value throws NumberFormatException.
			appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
		}
		
		private String getServiceAPIUrl() {
			return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationConnectUrl");	
		}
		
		public void addStream(Map<Object, Object> params, Map<String, Object> appDetails) throws Exception {
			HttpClientResponse response = null;
			try {
				String urlString = getServiceAPIUrl() + "/pulse/api/addStreamForCreatorRecordAddIsc";
				
				// appId and soid must be Long objects in appDetails: casting Object to long
				// unboxes, so null throws NullPointerException and another boxed type throws
				// ClassCastException. This local appId hides the field.
				long appId = (long)appDetails.get("appId");
				String appLinkName = (String) appDetails.get("appLinkName");
				String appName = (String) appDetails.get("appName");
				// Without a template the link is form-based, with one it nests the template. For
				// example, formLinkName orders and recordId 42 give
				// /record-summary/form/orders/42, or with templateLinkName t1,
				// /record-summary/orders/template/t1/42.
				String linkName = (appDetails.get("templateLinkName")) == null ? "form/"+appDetails.get("formLinkName") : appDetails.get("formLinkName")+ "/template/" +appDetails.get("templateLinkName") ;
				String recordUrl = "/record-summary/"+linkName+"/"+params.get("recordId");
				String iscsignature = (String) appDetails.get("iscsignature");
				String zuid = (String) appDetails.get("zuid");
				long soid = (long) appDetails.get("soid");
				// These puts write into the caller's params map, overwriting same-named keys;
				// numeric ids are sent as strings.
				params.put("soid", soid+"");
				params.put("iscsignature",iscsignature);
				params.put("appId",appId+"");
				params.put("appName",appName);
				params.put("appLinkName",appLinkName);
				params.put("recordURL",recordUrl);
				params.put("zuid",zuid);
				
				out.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOCONNECT");
				HttpClientFactory requestObj = HttpClientFactory.getInstance(urlString, HttpClientFactory.HttpMethod.POST);
				if(params != null){
					// getRequestMap converts params using enabledProperties, and the result is
					// sent as request params rather than a JSON body.
					requestObj.setParams(WEClientServiceFactory.getInstance().getRequestMap(params, enabledProperties));
				}
				Map<String, String> headers  = new HashMap<String, String>();
				// Only the caller-service header is sent; no connection credentials are looked up
				// on this path.
				headers.put("X-ZOHO-FROMSERVICE", "ZohoCreator");
				requestObj.setHeaders(headers);
				requestObj.setProxy(false);
				response = requestObj.execute();
				// The body is read but not returned; the method returns nothing, so only an
				// exception signals failure.
				response.getResponse();
			} catch(Exception e) {
				throw e;
			} finally {
				// Runs whether or not execute succeeded; response may still be null here.
				HttpClientFactory.closeResource(response);
			}
		}
		
		public Map<String,Object> myNetworks() throws Exception{
			return myNetworks(null);
		}
		
		public Map<String,Object> myNetworks(String connectionLinkName) throws Exception{
			// GET with an empty map, so the ZUID and iscsignature added by executeMethod are the
			// only params sent.
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/myNetworks";
			Map<String,Object> params = new HashMap<String,Object>();
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.GET,params,connectionLinkName);
		}	
		
		public Map<String,Object> myGroups(Long scopeID) throws Exception{
			return myGroups(scopeID, null);
		}
		
		public Map<String,Object> myGroups(Long scopeID, String connectionLinkName) throws Exception{
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/myGroups";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("scopeID",scopeID);
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.GET, params,connectionLinkName);
		}
		
		public Map<String,Object> sendMePrivateMessage(String content, Long scopeID) throws Exception{
			return sendMePrivateMessage(content, scopeID, null);
		}
		
		public Map<String,Object> sendMePrivateMessage(String content, Long scopeID, String connectionLinkName) throws Exception{
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/addStream";
			Map<String,Object> params = new HashMap<String,Object>();
			JSONObject contentJson = new JSONObject();
			// content becomes a JSON string such as {"message":"hi","isPrivate":"true"}; isPrivate
			// is the string "true", not a boolean, and messageType is fixed to status.
			contentJson.put("message", content);
			contentJson.put("isPrivate", "true");
			params.put("content", contentJson.toString());
			params.put("scopeID",scopeID);
			params.put("messageType","status");
			
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.POST,params,connectionLinkName);
		
		}
		
		public Map<String,Object> addPost(String type,Long scopeID,Long partitionID,Map details) throws Exception{
			return addPost(type, scopeID, partitionID, details, null);
		}
		
		public Map<String,Object> addPost(String type,Long scopeID,Long partitionID,Map details, String connectionLinkName) throws Exception{
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/addStream";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("scopeID",scopeID);
			params.put("partitionID",partitionID);
			params.put("messageType",type);
			// details must be a HashMap because of the cast; mapToString serializes it with
			// detailsMap, and the resulting string is the post content, while type becomes
			// messageType.
			params.put("content",WEClientServiceFactory.getInstance().mapToString((HashMap)details, detailsMap));
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.POST,params,connectionLinkName);
		}
		
		public Map<String,Object> addComment(Long scopeID,Long streamID,Map commentMap) throws Exception{
			return addComment(scopeID,streamID,commentMap, null);
		}
		
		public Map<String,Object> addComment(Long scopeID,Long streamID,Map commentMap,Long commentId) throws Exception{
			return addComment(scopeID,streamID,commentMap,commentId, null);
		}
		
		/**
		 * commentMap is serialized as in addPost. commentId is added as a string only when given,
		 * so the forms without it send none.
		 */
		public Map<String,Object> addComment(Long scopeID,Long streamID,Map commentMap,Long commentId, String connectionLinkName) throws Exception{
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/addComment";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("scopeID",scopeID);
			params.put("streamId",streamID);
			params.put("content", WEClientServiceFactory.getInstance().mapToString((HashMap)commentMap, detailsMap));
			if(commentId != null)
			{
				params.put("commentId",commentId.toString());
			}
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.POST,params,connectionLinkName);
		}
		
		public Map<String,Object> getPost(Long scopeID,Long streamID) throws Exception{
			return getPost(scopeID,streamID, null);
		}
		
		public Map<String,Object> getPost(Long scopeID,Long streamID, String connectionLinkName) throws Exception{
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/getPost";
			Map<String,Object> params = new HashMap<String,Object>();
			
			params.put("scopeID",scopeID);
			params.put("streamId",streamID);
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.POST,params,connectionLinkName);
		}
		
		public Map<String,Object> getPostByTpId(Long scopeID,String tpId) throws Exception{
			return getPostByTpId(scopeID,tpId, null);
		}
		
		/**
		 * Same endpoint as getPost, but the post is identified by tpId instead of streamId.
		 */
		public Map<String,Object> getPostByTpId(Long scopeID,String tpId, String connectionLinkName) throws Exception{
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/getPost";
			Map<String,Object> params = new HashMap<String,Object>();
			
			params.put("scopeID",scopeID);
			params.put("tpId",tpId);
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.POST,params,connectionLinkName);
		}
		
		public Map<String,Object> updatePost(Long scopeID,Long streamId,Map content) throws Exception{
			return updatePost(scopeID,streamId,content,null);
		}
		
		public Map<String,Object> updatePost(Long scopeID,Long streamId,Map content,String connectionLinkName) throws Exception{
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/updatePost";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("scopeID",scopeID);
			params.put("streamId",streamId);
			// content is cast to HashMap and serialized as in addPost; the post is addressed by
			// scopeID and streamId.
			params.put("content",WEClientServiceFactory.getInstance().mapToString((HashMap)content, detailsMap));
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.POST,params,connectionLinkName);
		}
		
		public Map<String,Object> deletePost(Long scopeID,Long streamID) throws Exception{
			return deletePost(scopeID,streamID, null);
		}
		
		public Map<String,Object> deletePost(Long scopeID,Long streamID, String connectionLinkName) throws Exception{
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/deletePost";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("scopeID",scopeID);
			params.put("streamId",streamID);
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.POST,params,connectionLinkName);
		}
		
		public Map<String,Object> addUsersToGroup(Long scopeID,Long partitionID,String emailID) throws Exception{
			return addUsersToGroup(scopeID,partitionID,emailID, null);
		}
		
		public Map<String,Object> addUsersToGroup(Long scopeID,Long partitionID,String emailID, String connectionLinkName) throws Exception{
			String apiurl = this.getServiceAPIUrl()+"/internalapi/v1/addUsersToGroup";
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("scopeID",scopeID);
			params.put("partitionID",partitionID);
			params.put("emailId",emailID);
			return this.executeMethod(apiurl,HttpClientFactory.HttpMethod.POST,params,connectionLinkName);
		}
		
		
		/**
		 * Adds ZUID and iscsignature to the caller's params, so a map reused across calls keeps
		 * them. detailsMap must be non-null here or get throws NullPointerException; a missing
		 * zuid is stored as null.
		 */
		public Map<String,Object> executeMethod(String url,HttpClientFactory.HttpMethod method,Map<String,Object> params,String connectionLinkName) throws Exception{
			long startmilliseconds = System.currentTimeMillis();
			out.log(Level.SEVERE," ZohoConnect ---- start of apicall--------:: {0}",System.currentTimeMillis());
			params.put("ZUID", detailsMap.get("zuid"));
			String ISCSignature = IEClientFactory.getInstance().getClientAccountsInfo().getISCSignature();
			params.put("iscsignature", ISCSignature);
			HttpClientResponse response  = null;
			Map<String, String> authenticationMap = new HashMap<String, String>();
			try{
				// Called inside the try so that a ValidationException from connection validation
				// gets this service's log details before it is rethrown.
				authenticationMap = getAuthenticationMap(connectionLinkName);
				// Put after the auth headers, so it replaces any same-named header from the
				// connection.
				authenticationMap.put("X-ZOHO-FROMSERVICE", "ZohoCreator");
				HttpClientFactory request = HttpClientFactory.getInstance(url,method);
				request.setParam(params);
				request.setHeaders(authenticationMap);
				request.setProxy(false);
				response = request.execute();
				String responseString = "";
				responseString = response.getResponse();
				JSONObject object = new JSONObject();
				// Only status 200 is parsed. Any other status, including other 2xx codes, yields
				// {"response":"invalid request"} and the body goes only to the log. A 200 with a
				// non-JSON body throws and reaches the generic catch.
				if(response.getStatusCode() == 200){
					object = new JSONObject(responseString);
				}
				else{
					out.log(Level.INFO, ":responseString Connect invalid request:::{0}",responseString);
					object.put("response", "invalid request");
				}
				out.log(Level.SEVERE," ZohoConnect ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds",new Object[]{System.currentTimeMillis(),(System.currentTimeMillis() - startmilliseconds)});
				// The JSON object is serialized back to a string and parsed by stringToMap, so the
				// caller gets a map rather than a JSONObject.
				return WEClientServiceFactory.getInstance().stringToMap(object.toString());
			} catch(ValidationException exception) {
				populateLogDetails("ZohoConnect", "Error");
				exception.setLogDetails(getLogDetails());
				throw exception;
			} catch(Exception e){
				out.log(Level.SEVERE," ZohoConnect ---- exception in apicall--Reason::{0}",e.getMessage());
				out.log(Level.SEVERE," ZohoConnect ---- exception in apicall--------::{0}---------Time taken:::{1} milliseconds",new Object[]{System.currentTimeMillis(),(System.currentTimeMillis() - startmilliseconds)});
				throw e;
			} finally {
	        	HttpClientFactory.closeResource(response);
	        }
		}
		
		/**
		 * Unlike the chat service, a missing connection name always falls back to the system
		 * connection; there is no ticket path. If a named connection fails with anything other
		 * than ValidationException, the error is logged and rethrown. A null system connection
		 * yields an empty map, and the request then carries only the caller header plus the ZUID
		 * and ISC signature params.
		 */
		private Map<String, String> getAuthenticationMap(String connectionLinkName) throws Exception {
			Map<String, String> authenticationMap = new HashMap<String, String>();
			if (connectionLinkName != null) {
				try {
					ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
					validateConnection(connection, appId);
					AuthInfo authInfo = connection.getAuthInfo();
					authenticationMap.putAll(authInfo.getHeaderMap());
				} catch(ValidationException exception) {
				throw exception;
				} catch (Exception e) {
					out.log(Level.SEVERE, " ZohoConnect ------exception while connectining--------", e);
					throw e;
				}
			} else {
				ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCONNECT);
				if (systemConnection != null) {
					validateConnection(systemConnection, appId);
					AuthInfo systemConnectionAuthInfo = systemConnection.getAuthInfo();
					// Only the header map is used; request params from the system AuthInfo are not
					// added here.
					authenticationMap.putAll(systemConnectionAuthInfo.getHeaderMap());
				}
			}
			return authenticationMap;
		}
}
