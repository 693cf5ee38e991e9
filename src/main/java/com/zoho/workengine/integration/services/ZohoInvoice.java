/*
 * Sends record operations to an invoicing service's v3 REST API. URLs are the configured base URL
 * plus "/api/v3/" and the lowercased module, with an id or record_id appended for single-record
 * calls. Each request map carries authtoken from the connection's "ticket" and organization_id
 * from the company id, and excuteInvoiceActions sends it as a form body for POST and PUT or as
 * query parameters for GET. getModule and getFields come from ServicesConfig, and getRecordById
 * returns null.
 */
package com.zoho.workengine.integration.services;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.integration.ServiceRequest;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.Connections;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZohoInvoice extends AbstractInternalService implements RecordOperations {

	/**
	 * These four strings are parameter names sent to the service, not values.
	 */
	private String organization_id = "organization_id";
	private String sendKey = "send";
	private String autoNumberKey = "ignore_auto_number_generation";
	private String authtoken = "authtoken";
	private ConnectionInterface connectionMeta = null;
	
	public ZohoInvoice() {
		this.connectionMeta=ClientServiceFactory.getInstance().getConnectionMeta();
	}
	
	/**
	 * Reads the "ticket" property of the request's named connection.
	 */
	private String getAuthtoken(ServiceRequest serviceRequest) throws Exception {
		String connectionName = serviceRequest.getConnectionName();
		Map<String, String> connectionDetails = Connections.getInstance().getConnectionProperties(connectionName);
		return connectionDetails.get("ticket");
	}

	private String getServiceAPIUrl(String moduleName) {
		// Module "Invoices" gives base + "/api/v3/invoices".
		return connectionMeta.getIntegrationUrl("integrationInvoiceUrl") + "/api/v3/"+ moduleName.toLowerCase();
	}

	@SuppressWarnings("unchecked")
	@Override
	public JSONObject create(ServiceRequest serviceRequest) throws Exception  {
		String moduleName = serviceRequest.getModuleName();
		String url = this.getServiceAPIUrl(moduleName);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put(this.authtoken, this.getAuthtoken(serviceRequest));
		paramsMap.put(this.organization_id, serviceRequest.getCompanyId());;
		
		JSONObject dataParams = serviceRequest.getDataJsonObj();
		JSONObject extraParams = serviceRequest.getExtraParam();

		// Only invoices and estimates (any case) get the two flags. Each defaults to false when
		// absent, and getBoolean accepts true/false booleans or the strings "true"/"false".
		if (moduleName.equalsIgnoreCase("invoices") || moduleName.equalsIgnoreCase("estimates")) {
			boolean send = extraParams.has(sendKey) ? extraParams.getBoolean(sendKey) : false;paramsMap.put(sendKey, send);
			boolean ignore_auto_number_generation = extraParams.has(this.autoNumberKey) ? extraParams.getBoolean(this.autoNumberKey) : false;
			paramsMap.put(autoNumberKey, ignore_auto_number_generation);
		}
		paramsMap.put("JSONString",dataParams);
		return this.excuteInvoiceActions(DoHttpRequest.HttpMethod.POST, url, paramsMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public JSONObject update(ServiceRequest serviceRequest) throws Exception {
		// The record id from the extra parameters is appended to the path; get throws a
		// JSONException if it is missing.
		String url = this.getServiceAPIUrl(serviceRequest.getModuleName())+"/"+serviceRequest.getExtraParam().get("id");
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put(this.authtoken, this.getAuthtoken(serviceRequest));
		paramsMap.put(this.organization_id, serviceRequest.getCompanyId());
		paramsMap.put("JSONString", serviceRequest.getDataJsonObj());
		return this.excuteInvoiceActions(DoHttpRequest.HttpMethod.PUT, url, paramsMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception  {
		String url = this.getServiceAPIUrl(serviceRequest.getModuleName());
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put(this.authtoken, this.getAuthtoken(serviceRequest));
		paramsMap.put(this.organization_id, serviceRequest.getCompanyId());;
		
		JSONObject extraParams = serviceRequest.getExtraParam();
		// Only these three optional filters are forwarded; any other extra parameters are ignored.
		if(extraParams.has("filter_by")) {
			paramsMap.put("filter_by", extraParams.get("filter_by"));
		}
		if(extraParams.has("search_text")) {
			paramsMap.put("search_text", extraParams.get("search_text"));
		}
		if(extraParams.has("sort_column")) {
			paramsMap.put("sort_column", extraParams.get("sort_column"));
		}
		return this.excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap);
	}

	@Override
	public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {
		// Single-record reads here go through search, which looks a record up by record_id; this
		// method returns null.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JSONObject search(ServiceRequest serviceRequest) throws Exception {
		// A GET for one record, located by the record_id from the extra parameters; the auth and
		// organization values go in the query string.
		String url =  this.getServiceAPIUrl(serviceRequest.getModuleName())+"/"+serviceRequest.getExtraParam().get("record_id");
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put(this.authtoken, this.getAuthtoken(serviceRequest));
		paramsMap.put(this.organization_id, serviceRequest.getCompanyId());
		return this.excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap);	
		
	}

	@Override
	public JSONObject getModule(ServiceRequest serviceRequest) throws Exception {
		return ServicesConfig.ServicesConstants.getModules(serviceRequest.getServiceName());
	}

	@Override
	public JSONObject getFields(ServiceRequest serviceRequest) throws Exception {
		JSONObject fields = new JSONObject();
		fields.put("fields", ServicesConfig.ServicesConstants.getFields(serviceRequest.getServiceName(),serviceRequest.getModuleName()));
		return fields;
	}

	
	
	/**
	 * @param method
	 * @param urlString
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject excuteInvoiceActions( DoHttpRequest.HttpMethod method, String urlString, Map<Object, Object> paramsMap) throws Exception {
		JSONObject respVal = new JSONObject();
		try {
			DoHttpRequest request = new DoHttpRequest(urlString, method);
			
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				request.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}else {
				request.setQueryParameters(paramsMap);
			}
			
			DoHttpResponse response = request.execute();
			String responseString = (String) response.getBody();
			respVal = new JSONObject(responseString);
			return respVal;		
		}
		catch (Exception e) {
			throw e;
		}
	}

}
