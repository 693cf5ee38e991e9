/*
 * Calls a books service's v3 REST API to list, read, create, update, delete and change the status
 * of records in a module, and to list organizations and templates. Each public method builds a URL
 * from the configured base URL, "/api/v3/", the lowercased module name and an optional id or
 * sub-path, adds the organization id, and hands off to executeMethod. executeMethod sets the auth
 * headers, adds optional remote-IP headers, sends the request and parses the JSON reply into a
 * map. Overloads without a connection name pass null, which selects the system connection. The
 * application id, the details map and the enabled properties are read on every call.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.client.IEClientAccountsInfo;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory.HttpMethod;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoBooks extends AbstractInternalService{
	private String api="/api/v3/";
	/**
	 * executeMethod reads "IPAddress" from this map, so it must be non-null whenever a request is
	 * made.
	 */
	private Map<String,String>  detailsMap;
	private Map<String,Object>  enabledProperties = new HashMap<String,Object>();
	private  Long appId;
	private static Logger logger = Logger.getLogger(ZohoBooks.class.getName());

	public ZohoBooks(Map<String, String> detailsMap,Map<String,Object>  enabledProperties,ConnectionInterface connectionInterface){
		this.detailsMap = detailsMap;
		this.enabledProperties= enabledProperties;
		appId = detailsMap!=null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
	}

	private String getServiceAPIUrl() {
		String urlString = IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("integrationBooksUrl");
		return urlString;
	}

	/**
	 * With a connection name, that app-scoped connection is validated and its headers are used.
	 * With null, the system connection is used if one exists. Only non-validation failures are
	 * logged.
	 */
	private void setAuthozationHeader(Map<String, String> headerMap,String connectionLinkName)
			throws Exception {
		if(connectionLinkName!=null)
		{
			try {
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName,appId);
				validateConnection(connection,appId);
				headerMap.putAll(connection.getAuthInfo().getHeaderMap());
			} catch (ValidationException e) {
				throw e;

			} catch (Exception e) {
				logger.log(Level.SEVERE, " ZohoBooks ------exception while connectining--------", e);
				throw e;
			}
		}else{
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOBOOKS);
			if (systemConnection != null) {
				validateConnection(systemConnection,appId);
				headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());
			}
		}
	}
	public Map executeMethod(String url, HttpMethod method, Map<Object, Object> params,String connectionLinkName) throws Exception {
		HttpClientResponse response= null;
		Map<String,Object> retMap = new HashMap<String, Object>();
		try {
			HttpClientFactory request = HttpClientFactory.getInstance(url, method);
			// When params is null an empty parameter map is still set, so the request carries no
			// parameters.
			Map<String, String> requestParams = new HashMap<String, String>();
			if(params!=null){
				requestParams.putAll(WEClientServiceFactory.getInstance().getRequestMap(params,enabledProperties));
			}
			request.setParams(requestParams);
			request.setProxy(false);
			Map<String, String> headerMap = new HashMap<String, String>();
			IEClientAccountsInfo clientAccountInfo = IEClientFactory.getInstance().getClientAccountsInfo();
			String remoteUserIP = detailsMap.get("IPAddress");
			// Auth headers go in first, so the User-Agent and X-ZOHO-FROMSERVICE values put after
			// them win if the names collide.
			setAuthozationHeader(headerMap,connectionLinkName);
			// The remote IP and its signature are sent only when an IP was supplied and a current
			// request exists to sign it.
			if (remoteUserIP != null && !remoteUserIP.isEmpty() && clientAccountInfo.isCurrentRequestPresent()) {
				headerMap.put("REMOTE_USER_IP",remoteUserIP);
				headerMap.put("Z-SIGNED_REMOTE_USER_IP",clientAccountInfo.generateRemoteUserIPSignature());
			}
			headerMap.put("User-Agent","Deluge");
			headerMap.put("X-ZOHO-FROMSERVICE","ZohoCreator");
			request.setHeaders(headerMap);
			logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOBOOKS");
			response = request.execute();
			String responseString = response.getResponse();
			// The reply must be a JSON object; any other body makes JSONObject throw, and that
			// exception propagates.
			JSONObject object =new JSONObject(responseString);
			retMap =WEClientServiceFactory.getInstance().jsonToMap(object);
		} catch(ValidationException exception){
			// Log details are attached to validation failures before they are rethrown.
			populateLogDetails("ZohoBooks","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		} 
		catch (Exception e) {
			throw e;
		} finally {
			// The response is handed to closeResource on every exit, including when the call
			// failed before execute and response is still null.
			HttpClientFactory.closeResource(new Closeable[]{response});
		}
		return retMap;
	}

	public Map getRecords(String module,String orgID) throws Exception {
		return getRecords(module,orgID,"");
	}

	public Map getRecords(String module, String orgID, String search)
			throws Exception {
		return getRecords(module, orgID, search,null);
	}

	public Map getRecords(String module, String orgID, String search,String connectionLinkName)
			throws Exception {
		// Here the organization id goes into the query string, not the params. For example, module
		// "Invoices", orgID "123" and search "status=paid" give
		// ".../api/v3/invoices?&organization_id=123&status=paid". search must not be null.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "?&organization_id=" + orgID;
		if(!search.equals("")){
			urlString = urlString + "&" + search;
		}
		return executeMethod(urlString, HttpMethod.GET,null,connectionLinkName);
	}

	public Map getRecordsByID(String module, String orgID, String id) throws Exception {
		return getRecordsByID(module, orgID, id,null);
	}
	public Map getRecordsByID(String module, String orgID, String id,String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id;
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("organization_id", orgID);
		Map<String, String> retMap = new HashMap<String, String>();
		retMap = executeMethod(urlString, HttpMethod.GET, params,connectionLinkName);
		return retMap;
	}

	/**
	 * The caller's params map is modified (organization_id is added), so it must be non-null and
	 * mutable. This always uses the system connection.
	 */
	public Map getMethods(String module, String orgID, String id,String extraURL, Map<Object, Object> params) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id+"/"+extraURL;
		params.put("organization_id", orgID);
		Map<String, String> retMap = new HashMap<String, String>();
		retMap = executeMethod(urlString, HttpMethod.GET, params,null);
		return retMap;
	}

	public Map createRecord(String module, String orgID, Map<String, String> params) throws Exception {
		return createRecord(module, orgID, params,null);
	}
	public Map createRecord(String module, String orgID, Map<String, String> params,String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase();
		Map<Object,Object> properties = new HashMap<Object, Object>();
		properties.put("organization_id", orgID);
		// For invoices and estimates, "send" and "ignore_auto_number_generation" are taken out of
		// the record body and sent as separate request parameters.
		if(module.equalsIgnoreCase("invoices") || module.equalsIgnoreCase("estimates")){ 
			Object sendParamCheck = params.get("send");
			Boolean send=false;
			if(sendParamCheck!=null){
				String sendParam=String.valueOf(sendParamCheck);
				// Boolean.parseBoolean is true only for "true" in any case, so "TRUE" gives true
				// and "yes" or "1" give false. An absent key gives false.
				send = Boolean.parseBoolean(sendParam);
			}
			Object autonumberParamCheck = params.get("ignore_auto_number_generation");
			Boolean ignore_auto_number_generation=false;
			if(autonumberParamCheck!=null){
				String autonumberParam=String.valueOf(autonumberParamCheck);
				ignore_auto_number_generation = Boolean.parseBoolean(autonumberParam);
			}
			// This removes the keys from the caller's map. For example, {send:"TRUE",
			// customer_id:"9"} results in send=true, ignore_auto_number_generation=false and
			// JSONString {"customer_id":"9"}.
			params.remove("send");
			params.remove("ignore_auto_number_generation");
			properties.put("send", send);
			properties.put("ignore_auto_number_generation",ignore_auto_number_generation);
		}
		// The remaining record fields travel as one JSON string parameter.
		properties.put("JSONString",org.json.simple.JSONObject.toJSONString(params));
		Map<String, String> retMap = new HashMap<String, String>();
		retMap = executeMethod(urlString, HttpMethod.POST,properties,connectionLinkName);
		return retMap;
	}

	public Map postRecord(String module, String orgID, String id,
			String extraUrl, Map<String, String> params) throws Exception {
		// Posts to a sub-action under a record (module/id/extraUrl) with the system connection. A
		// null params sends only the organization id.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() +"/"+id+"/"+extraUrl;
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put("organization_id", orgID);
		if(params!=null){
			properties.put("JSONString",org.json.simple.JSONObject.toJSONString(params));
		}

		Map<String, String> retMap = new HashMap<String, String>();
		retMap = executeMethod(urlString, HttpMethod.POST, properties,null);
		return retMap;
	}	

	public Map deleteRecord(String module,String orgID,String  id) throws Exception  {
		// The organization id is sent as a request parameter with the DELETE; this always uses the
		// system connection.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() +"/"+id ;
		Map<Object,Object> temp =new HashMap<Object, Object>();
		temp.put("organization_id", orgID);
		Map<String, String> retMap = new HashMap<String, String>();
		retMap= executeMethod(urlString,HttpMethod.DELETE ,temp,null);
		return retMap;
	}

	public Map updateRecord(String module, String orgID, String id, Map<String, String> params) throws Exception {
		return updateRecord(module, orgID, id, params,null);
	}
	public Map updateRecord(String module, String orgID, String id, Map<String, String> params,String connectionLinkName) throws Exception {
		// A PUT replaces the fields given in params, which are serialized like createRecord's body
		// but with no special keys taken out.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() +"/"+id;
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put("organization_id", orgID);
		if(params!=null){
			properties.put("JSONString",org.json.simple.JSONObject.toJSONString(params));
		}
		Map<String, String> retMap = new HashMap<String, String>();
		retMap = executeMethod(urlString, HttpMethod.PUT, properties,connectionLinkName);
		return retMap;
	}
	public Map getOrganizations() throws Exception  {
		return getOrganizations(null);
	}
	public Map getOrganizations(String connectionLinkName) throws Exception  {
		// Lists organizations, so no organization id is sent.
		String urlString = getServiceAPIUrl() + api + "organizations";
		return executeMethod(urlString, HttpMethod.GET,null,connectionLinkName);
	}

	public Map markStatus(String module,String orgId,String id,String status) throws Exception {
		return markStatus(module,orgId,id,status,null);
	}
	public Map markStatus(String module,String orgId,String id,String status,String connectionLinkName) throws Exception {
		// The status is lowercased into the path, so module "Invoices", id "42" and status "Sent"
		// give ".../invoices/42/status/sent".
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id + "/status/" + status.toLowerCase();
		Map<Object,Object> params = new HashMap<Object,Object>();
		params.put("organization_id", orgId);
		return executeMethod(urlString, HttpMethod.POST, params,connectionLinkName);		
	}

	public Map getTemplates(String module, String orgId) throws Exception {
		return getTemplates(module, orgId,null);
	}
	public Map getTemplates(String module, String orgId,String connectionLinkName) throws Exception {
		// Lists the module's templates, with the organization id sent as a parameter.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/templates";
		Map<Object,Object> params = new HashMap<Object,Object>();
		params.put("organization_id", orgId);
		return executeMethod(urlString, HttpMethod.GET, params,connectionLinkName);
	}
}
