/*
 * Sends row add, update and delete calls to the reports integration service as POST form requests
 * and returns the parsed response map. Each public write method builds a URL from the integration
 * base, the adminEmailId entry of detailsMap and the database and table names, fills a parameter
 * map, and passes it to getReportResponse. getReportResponse first calls setAuthorization, which
 * adds headers from a named connection, or params and headers from the system connection. It then
 * sends the request and reads the body. The appId parsed in the constructor scopes the
 * named-connection lookup and its validation.
 */
package com.zoho.creator.deluge.services.integration.internal;

import HTTPClient.URI;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoReports extends AbstractInternalService{

	/**
	 * Supplies "appid" to the constructor and "adminEmailId" to every request URL; a missing
	 * adminEmailId key puts the text null into the path.
	 */
	private Map<String,String> detailsMap;
	private Map<String,Object> enabledProperties = new HashMap();
	private static Logger out = Logger.getLogger(ZohoReports.class.getName());
	private Long appId;
	private WebhookLogger webhookLogger;
	/**
	 * Only detailsMap, enabledProperties and webhookLogger are kept; the other arguments are not
	 * stored, and the initializer map of enabledProperties is replaced by the argument.
	 */
	public ZohoReports(ClientInterface clientInterface,Map<String,String> detailsMap,DatatypeFactory datatypeFactory,ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger)
	{
		this.enabledProperties = enabledProperties;
		this.detailsMap = detailsMap;
		// appId stays null when detailsMap or its "appid" key is absent; a non-numeric value makes
		// Long.valueOf throw NumberFormatException, so the object is not built.
		this.appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
		this.webhookLogger = webhookLogger;
	}
	
	/**
	 * Replaces the logger stored on this instance.
	 */
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}
	
	private String getServiceAPIUrl() {
		return IEClientFactory.getInstance().getClientProperties().getIntegrationUrl("reportsUrl");
	}
	
	/**
	 * With a connection name, only that connection's headers are added, after validation against
	 * appId; with no name, the system connection supplies both request params and headers, and
	 * nothing is added if it does not exist.
	 */
	private void setAuthorization(String connectionLinkName, Map paramMap, Map<String, String> headerMap) throws Exception{
		if(connectionLinkName != null){
			try{
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
				validateConnection(connection, appId);
				AuthInfo authInfo = connection.getAuthInfo();
				headerMap.putAll(authInfo.getHeaderMap());
	
			}
			catch(ValidationException exception){
				// Rethrown without logging, so getReportResponse can attach log details to it.
				throw exception;
			}
			catch(Exception e){
				// Any other failure with a named connection is logged and passed on to the caller.
				out.log(Level.SEVERE, " ZohoReports ------exception while connectining--------",e);
				throw e;
			}
		}
		else{
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOREPORTS);
			if(systemConnection != null)
			{
				validateConnection(systemConnection, appId);
				AuthInfo authInfo = systemConnection.getAuthInfo();
				// Writes into the caller's param map, so the system params are sent with the
				// request body set up later in getReportResponse.
				paramMap.putAll(authInfo.getRequestParams());
				headerMap.putAll(authInfo.getHeaderMap());
			}
		}
	}
	
	
	
	
	public String getReportResponse(String url, HttpClientFactory.HttpMethod method,Map<Object,Object> param, String connectionLinkName) throws Exception{
		
		// Escapes characters not allowed in a query, so database or table names containing them
		// can sit in the path.
		url = URI.escape(url, URI.escpdQueryChar, true);
		HttpClientFactory requestObj;
		HttpClientResponse response = null;
		Map<String,String> headerMap =new HashMap<String,String>();
		try{
			setAuthorization(connectionLinkName, param,headerMap);
		}
		catch(ValidationException exception){
			// Only validation failures get log details attached; other exceptions from
			// setAuthorization propagate unchanged.
			populateLogDetails("ZohoReports", "Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		// Put after setAuthorization, so this value replaces any same-named header from the
		// connection.
		headerMap.put("X-ZOHO-FROMSERVICE","ZohoCreator");
		// The request is always built as POST.
		requestObj = HttpClientFactory.getInstance(url,HttpClientFactory.HttpMethod.POST);	
		if(param != null) {
			// param is converted with enabledProperties only after setAuthorization has added any
			// system params to it.
			requestObj.setParams(WEClientServiceFactory.getInstance().getRequestMap(param, enabledProperties));
		}
		requestObj.setProxy(false);	
		requestObj.setHeaders(headerMap);
		response = requestObj.execute();
		String resp;
		try {
			resp = response.getResponse();
		}
		finally {
			// Closes the response even when reading the body throws.
			HttpClientFactory.closeResource(new Closeable[]{response});
		}
		return resp;		
	}

	
	public Object createRecord(String dbName,String tableName,Map<Object , Object> rowInfo) throws Exception{
		return createRecord(dbName, tableName, rowInfo, null);
	}
	
	public Object createRecord(String dbName,String tableName,Map<Object , Object> rowInfo, String connectionLinkName) throws Exception{
		// Example: base B, admin A, database Sales and table Orders give B/api/A/Sales/Orders.
		String url = getServiceAPIUrl() + "/api/"+detailsMap.get("adminEmailId");
		Map<Object,Object> param = new HashMap<Object,Object>();
		param.put("ZOHO_ACTION", "ADDROW");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
		param.put("iscscope", "zrwritescope");
		url = url + "/" + dbName + "/" + tableName;
		// Row values go in last, so a column key equal to a fixed key such as ZOHO_ACTION replaces
		// it.
		param.putAll(rowInfo);	
		HashMap responseMap = APIUtil.updaterecord(getReportResponse(url, HttpClientFactory.HttpMethod.POST, param,connectionLinkName));
		// A message or code key in the parsed map marks a service error; fileError is called with
		// code 102 and the message text.
		if(responseMap.containsKey("message")||responseMap.containsKey("code"))
		{
		   ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{(String)responseMap.get("message")}, -1);
		}	
		return responseMap;
	}
	
	public Object deleteRecord(String dbName,String tableName,String criteria) throws Exception{
		return deleteRecord(dbName, tableName, criteria, null);
	}
	
	public Object deleteRecord(String dbName,String tableName,String criteria, String connectionLinkName) throws Exception{
		String url = getServiceAPIUrl() + "/api/"+detailsMap.get("adminEmailId");
		Map<Object,Object> param = new HashMap<Object,Object>();
		url = url + "/" + dbName + "/" + tableName;
		// criteria is put even when null, and the parsed response is returned without the message
		// or code check the other writes apply.
		param.put("ZOHO_CRITERIA", criteria);
		param.put("ZOHO_ACTION", "DELETE");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
		param.put("iscscope", "zrwritescope");
		HashMap responseMap = APIUtil.updaterecord(getReportResponse(url, HttpClientFactory.HttpMethod.POST, param,connectionLinkName));		
		return responseMap;
	}
	
	public Object updateRecord(String dbName,String tableName,Map<Object , Object> newValue) throws Exception{
		return updateRecord(dbName, tableName, newValue, null);
	}
	
	public Object updateRecord(String dbName,String tableName,Map<Object , Object> newValue,String criteria) throws Exception{	
		return updateRecord(dbName, tableName, newValue, criteria, null);		
	}
	
	public Object updateRecord(String dbName,String tableName,Map<Object , Object> newValue,String criteria, String connectionLinkName) throws Exception{
		String url = getServiceAPIUrl() + "/api/"+detailsMap.get("adminEmailId");
		Map<Object,Object> param = new HashMap<Object,Object>();
		url = url + "/" + dbName + "/" + tableName;
		// Without criteria no ZOHO_CRITERIA parameter is sent.
		if(criteria != null)
			param.put("ZOHO_CRITERIA", criteria);
		param.put("ZOHO_ACTION", "UPDATE");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");		
		param.put("iscscope", "zrwritescope");
		param.putAll(newValue);
		// Parsed with getUpdateResponse rather than updaterecord as in createRecord, then checked
		// for message or code in the same way.
		HashMap responseMap = APIUtil.getUpdateResponse(getReportResponse(url,HttpClientFactory.HttpMethod.POST, param,connectionLinkName));
		if(responseMap.containsKey("message")||responseMap.containsKey("code"))
		{
		   ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[]{(String)responseMap.get("message")}, -1);
		}
		return responseMap;
	}

	
}
