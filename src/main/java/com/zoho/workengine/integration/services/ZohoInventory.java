/*
 * Sends record operations to an inventory service's v1 REST API. URLs are the configured base URL
 * plus "/api/v1/" and the lowercased module, with the record id appended for update and
 * getRecordById. The company id as organization_id and the connection's "ticket" as authtoken
 * travel with each call through executeMethod, as a form body for POST and PUT or as a query
 * string for GET. getModule and getFields answer from ServicesConfig without any HTTP call.
 */
package com.zoho.workengine.integration.services;

import com.adventnet.persistence.DataAccessException;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ZohoInventory extends AbstractInternalService implements RecordOperations{

	private ConnectionInterface connectionMeta;
	/**
	 * Holds the parameter name, not an organization value.
	 */
	private String organization_id = "organization_id";
	
	public ZohoInventory() {
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}
	 
	private String getServiceAPIUrl(String moduleName)
	{
		// Module "Items" gives base + "/api/v1/items".
		return connectionMeta.getIntegrationUrl("integrationInventoryUrl") + "/api/v1/" + moduleName.toLowerCase();
	}
	
	/**
	 * Reads the "ticket" property of the request's named connection.
	 */
	private String getAuthToken(ServiceRequest sr) throws DataAccessException, JSONException {
		String connectionName = sr.getConnectionName();
		Map<String,String> connectionProperties = Connections.getInstance().getConnectionProperties(connectionName);
		return connectionProperties.get("ticket");
	}
	
	@Override
	public JSONObject create(ServiceRequest serviceRequest) throws Exception {
		String urlString = this.getServiceAPIUrl(serviceRequest.getModuleName());
		Map<Object,Object> properties = new HashMap<Object , Object>();
		properties.put(this.organization_id,serviceRequest.getCompanyId());
		// The record JSON object goes in as the JSONString parameter, next to organization_id;
		// executeMethod adds authtoken to it.
		properties.put("JSONString",serviceRequest.getDataJsonObj());
		return this.executeMethod(urlString,DoHttpRequest.HttpMethod.POST, properties, serviceRequest);
	}

	@Override
	public JSONObject update(ServiceRequest serviceRequest) throws Exception {
		// get throws a JSONException if the extra parameters have no id, so nothing is sent.
		String urlString = this.getServiceAPIUrl(serviceRequest.getModuleName())+"/"+serviceRequest.getExtraParam().get("id");
		Map<Object,Object> properties = new HashMap<Object , Object>();
		properties.put(this.organization_id,serviceRequest.getCompanyId());
		properties.put("JSONString",serviceRequest.getDataJsonObj());
		return this.executeMethod(urlString,DoHttpRequest.HttpMethod.PUT, properties, serviceRequest);
	}

	@Override
	public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception {
		// Organization id and token are concatenated into the query string as they are. Passing
		// null params makes executeMethod skip adding authtoken a second time.
		String urlString = this.getServiceAPIUrl(serviceRequest.getModuleName())+"?"+this.organization_id+"="+serviceRequest.getCompanyId()+"&authtoken="+this.getAuthToken(serviceRequest);
		return this.executeMethod(urlString,DoHttpRequest.HttpMethod.GET, null, serviceRequest);
	}

	@Override
	public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {
		String urlString = this.getServiceAPIUrl(serviceRequest.getModuleName())+"/"+serviceRequest.getExtraParam().get("id");
		Map<Object,Object> params = new HashMap<Object, Object>();
		params.put(this.organization_id,serviceRequest.getCompanyId());
		return this.executeMethod(urlString,DoHttpRequest.HttpMethod.GET, params, serviceRequest);
	}

	@Override
	public JSONObject search(ServiceRequest serviceRequest) throws Exception {
		// Search is not served by this class; callers receive null.
		return null;
	}

	@Override
	public JSONObject getModule(ServiceRequest serviceRequest) throws Exception {
		return ServicesConfig.ServicesConstants.getModules(serviceRequest.getServiceName());
	}

	@Override
	public JSONObject getFields(ServiceRequest serviceRequest) throws Exception {
		JSONObject fields = new JSONObject();
		fields.put("fields", ServicesConfig.ServicesConstants.getFields(serviceRequest.getServiceName(), serviceRequest.getModuleName()));
		return fields;
	}
	
	
	/**
	 * Adds authtoken to the caller's map only when a map is given, so the map is changed in place.
	 * POST and PUT then send the map as a form body, and GET sends it as query parameters. The
	 * reply must parse as a JSON object.
	 */
	public JSONObject executeMethod(String url,DoHttpRequest.HttpMethod method,Map<Object,Object> params, ServiceRequest serviceRequest) throws Exception
	{
		JSONObject respVal = new JSONObject();
		try
		{
			if(params!=null)
			{
				params.put("authtoken",this.getAuthToken(serviceRequest));				
			}
			
			DoHttpRequest request=new DoHttpRequest(url,method);
			
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}else {
				request.setQueryParameters(params);
			}
			
			DoHttpResponse response=request.execute();
			String responseString=(String) response.getBody();
			respVal=new JSONObject(responseString);
			return respVal;
		}
		catch (Exception e) {
			throw e;
		}
	}

}
