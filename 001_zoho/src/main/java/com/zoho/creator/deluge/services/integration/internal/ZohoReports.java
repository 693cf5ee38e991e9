/*
 * Sends row inserts, deletes and updates for a reports database table as POST calls and turns the
 * reply into a map. Each row method builds the URL reportsUrl/api/{adminEmailId}/{db}/{table}. It
 * adds a parameter map with a fixed action, XML output and error formats, API version 1.0 and a
 * write scope, then calls getReportResponse. getReportResponse escapes the URL and has
 * setAuthorization add auth headers, and for the system connection also request params, to the
 * same maps before sending. The returned body is parsed through APIUtil. Insert and update also
 * report a parsed error message through fileError.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoReports extends AbstractInternalService{

	/**
	 * Read for "appid" once in the constructor and for "adminEmailId" on every request; a missing
	 * adminEmailId makes string concatenation put the text "null" into the URL path.
	 */
	private Map<String, String> detailsMap;
	
	/**
	 * Always replaced by the constructor argument; it is handed to getRequestMap to shape the
	 * outgoing params.
	 */
	private Map<String, Object> enabledProperties = new HashMap<String, Object>();
	
	private static Logger out = Logger.getLogger(ZohoReports.class.getName());

	private Long appId;
	
	public ZohoReports(Map<String, String> detailsMap, Map<String, Object> enabledProperties,ConnectionInterface connectionInterface){
		this.enabledProperties = enabledProperties;
		this.detailsMap=detailsMap;
		// appid must parse as a long, e.g. "1234" gives 1234L, or Long.valueOf throws
		// NumberFormatException; with no map or no key, appId stays null and is still passed to
		// every connection lookup.
		appId = detailsMap!=null&&detailsMap.containsKey("appid") ?Long.valueOf(detailsMap.get("appid"))  : null;
	}

	private String getServiceAPIUrl(){
		// Read afresh from the client properties under "reportsUrl" on each request; nothing is
		// cached.
		return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("reportsUrl");
	}
	
	/**
	 * A named connection supplies headers only. The system connection adds both request params and
	 * headers. A ValidationException is rethrown so the caller can attach log details. Any other
	 * failure with a named connection is logged and rethrown, so no request goes out without its
	 * auth headers.
	 */
	private void setAuthorization(String connectionLinkName, Map paramMap, Map<String, String> headerMap) throws Exception {
		if(connectionLinkName != null){
			try {
				
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName,appId);
				validateConnection(connection, appId);
			
				headerMap.putAll(connection.getAuthInfo().getHeaderMap());
			}
			catch (ValidationException exception) {
				throw exception;
			}
			catch (Exception e) {
				out.log(Level.SEVERE," ZohoReports ------exception while connectining--------",e);
				throw e;
			}

		}
		else{
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOREPORTS);

			// When no system connection exists, no auth params or headers are added and the
			// request still goes out.
			if(systemConnection!= null){
				validateConnection(systemConnection, appId);
				AuthInfo authInfo = systemConnection.getAuthInfo();
				// The system connection's request params are merged into the caller's own param
				// map, so they are only sent if that map is converted after this call.
				paramMap.putAll(authInfo.getRequestParams());
				headerMap.putAll(authInfo.getHeaderMap());
			}
		}
	}
	
	public String getReportResponse(String url,HttpClientFactory.HttpMethod method,Map<Object,Object> param,String connectionLinkName)throws Exception{
		url=WEClientServiceFactory.getInstance().escapeURIString(url);
		Map<String,String> headerMap = new HashMap<String,String>();
		try {
			// Must run before param is converted to request params below, since the system
			// connection writes auth params into param.
			setAuthorization(connectionLinkName, param, headerMap);
		}
		catch (ValidationException exception) {
			// Only a ValidationException is tagged with this service's log details before rethrow;
			// other failures propagate unchanged.
			populateLogDetails("ZohoReports", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		// Put after the auth headers, so it replaces any same-named header a connection supplied.
		headerMap.put("X-ZOHO-FROMSERVICE" , "ZohoCreator");
		HttpClientFactory requestObj = HttpClientFactory.getInstance(url,HttpClientFactory.HttpMethod.POST);
		if(param != null){
			requestObj.setParams(WEClientServiceFactory.getInstance().getRequestMap(param, enabledProperties));
		}
		requestObj.setProxy(false);
		requestObj.setHeaders(headerMap);
		HttpClientResponse response = requestObj.execute();
		String resp;
		// The body is read inside try and the response closed in finally, so it is released even
		// when reading the body throws.
		try{
			resp = response.getResponse();
		}
		finally{
			HttpClientFactory.closeResource(new Closeable[]{response});
		}
		return resp;
	}
	
	public Object createRecord(String dbName,String tableName,Map<Object,Object> rowInfo) throws Exception {
		return createRecord(dbName, tableName, rowInfo, null);
	}
	
	public Object createRecord(String dbName,String tableName,Map<Object,Object> rowInfo,String connectionLinkName) throws Exception{
		// For database "Sales" and table "Orders" this yields reportsUrl + "/api/" + adminEmailId
		// + "/Sales/Orders".
		String url=getServiceAPIUrl()+"/api/"+detailsMap.get("adminEmailId");
		Map<Object,Object> param=new HashMap<Object,Object>();
		param.put("ZOHO_ACTION", "ADDROW");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
		param.put("iscscope","zrwritescope");
		url=url+"/"+dbName+"/"+tableName;
		// rowInfo is merged last, so a row key equal to a fixed param name such as ZOHO_ACTION
		// replaces that value.
		param.putAll(rowInfo);
		HashMap responseMap=APIUtil.updaterecord(getReportResponse(url, HttpClientFactory.HttpMethod.POST, param, connectionLinkName));
		// A parsed "message" or "code" entry marks a service error; only the message text is
		// passed to fileError.
		if(responseMap.containsKey("message")||responseMap.containsKey("code")){
			WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError",(String)responseMap.get("message"));
		}
		return responseMap;
	}

	public Object deleteRecord(String dbName,String tableName,String criteria)throws Exception{
		return deleteRecord(dbName, tableName, criteria, null);
	}
	
	public Object deleteRecord(String dbName,String tableName,String criteria, String connectionLinkName) throws Exception{
		String url= getServiceAPIUrl()+"/api/"+detailsMap.get("adminEmailId");
		Map<Object,Object> param=new HashMap<Object,Object>();
		url=url+"/"+dbName+"/"+tableName;
		// Criteria is put even when null, unlike updateRecord, which omits it.
		param.put("ZOHO_CRITERIA", criteria);
		param.put("ZOHO_ACTION", "DELETE");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
		param.put("iscscope","zrwritescope");
		HashMap responseMap=APIUtil.updaterecord(getReportResponse(url, HttpClientFactory.HttpMethod.POST, param, connectionLinkName));
		return responseMap;
	}
	
	public Object updateRecord(String dbName,String tableName,Map<Object,Object> newValue)throws Exception{
		return updateRecord(dbName, tableName, newValue,null);
	}

	public Object updateRecord(String dbName,String tableName,Map<Object,Object> newValue,String criteria)throws Exception{
		return updateRecord(dbName, tableName, newValue, criteria, null);
	}
	
	public Object updateRecord(String dbName,String tableName,Map<Object,Object> newValue,String criteria, String connectionLinkName)throws Exception{
		String url= getServiceAPIUrl()+"/api/"+detailsMap.get("adminEmailId");
		Map<Object,Object> param=new HashMap<Object,Object>();
		url=url+"/"+dbName+"/"+tableName;
		// With null criteria no ZOHO_CRITERIA param is sent at all.
		if(criteria != null){
			param.put("ZOHO_CRITERIA", criteria);
		}
		param.put("ZOHO_ACTION", "UPDATE");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
		param.put("iscscope","zrwritescope");
		param.putAll(newValue);
		// Parsed with getUpdateResponse rather than updaterecord, then checked for the same error
		// keys as an insert.
		HashMap responseMap=APIUtil.getUpdateResponse(getReportResponse(url, HttpClientFactory.HttpMethod.POST, param, connectionLinkName));
		if(responseMap.containsKey("message")||responseMap.containsKey("code")){
			WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError",(String)responseMap.get("message"));
		}
		return responseMap;
	}
}
