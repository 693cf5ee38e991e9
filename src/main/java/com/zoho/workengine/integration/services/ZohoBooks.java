/*
 * Maps record operations onto HTTP calls to a remote REST API. The base URL comes from connection
 * metadata, and the auth ticket is stored on the request's named connection. create, update and
 * getRecordById fill a parameter map with the organization id (and, for writes, the record as
 * JSONString) and pass it to executeMethod. executeMethod adds the authtoken and sends the map
 * either as a form-encoded body or as query parameters, depending on the HTTP method. getRecords
 * instead builds every parameter into the URL and passes a null map.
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

public class ZohoBooks extends AbstractInternalService implements RecordOperations {

	/**
	 * Path segment between the base URL and the lowercased module, e.g. base + "/api/v3/" +
	 * "invoices".
	 */
	private String api = "/api/v3/";
	private ConnectionInterface connectionMeta;
	/**
	 * These fields hold parameter names, not values; each is the key under which the matching
	 * value goes into the request map.
	 */
	private String organization_id="organization_id";
	private String sendKey="send";
	private String autoNumberKey="ignore_auto_number_generation";


	public ZohoBooks() {
		// Connection metadata is fetched once per instance and reused for every base URL lookup.
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}
	private String getServiceAPIUrl() {
		return connectionMeta.getIntegrationUrl("integrationBooksUrl");

	}
	/**
	 * Reads the "ticket" property of the request's named connection, which becomes the authtoken
	 * parameter.
	 */
	private String getAuthToken(ServiceRequest sr) throws DataAccessException, JSONException {
		String connectionName = sr.getConnectionName(); 
		Map<String,String> connectionProperties = Connections.getInstance().getConnectionProperties(connectionName);
		return connectionProperties.get("ticket");
	}

	public JSONObject create(ServiceRequest serviceRequest ) throws Exception {
		JSONObject dataParams = serviceRequest.getDataJsonObj();
		JSONObject extraparam = serviceRequest.getExtraParam();
		String moduleName = serviceRequest.getModuleName(); 

		String urlString = getServiceAPIUrl() + api + moduleName.toLowerCase();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put(organization_id, serviceRequest.getCompanyId());

		// Only invoices and estimates, matched case-insensitively, get the send and
		// ignore_auto_number_generation flags. Each flag defaults to false when absent, and the
		// extra parameters must be non-null for these modules.
		if (moduleName.equalsIgnoreCase("invoices")||moduleName.equalsIgnoreCase("estimates")) {
			boolean send=extraparam.has(sendKey)?extraparam.getBoolean(sendKey):false;
			params.put(sendKey, send);
			boolean ignore_auto_number_generation=extraparam.has(autoNumberKey)?extraparam.getBoolean(autoNumberKey):false;
			params.put(autoNumberKey,ignore_auto_number_generation);

		}
		// The whole record travels as a single JSONString parameter next to the organization id
		// and any flags.
		params.put("JSONString", dataParams);
		return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, params,serviceRequest);
	}

	public JSONObject update(ServiceRequest serviceRequest ) throws Exception {

		JSONObject params = serviceRequest.getDataJsonObj();

		// The id is read from the update data itself, giving base/api/v3/<module>/<id>, so the
		// data must contain "id".
		String urlString = getServiceAPIUrl() + api + serviceRequest.getModuleName().toLowerCase() + "/"
				+ params.get("id") ;
		Map<Object, Object> properties = new HashMap<Object, Object>(); 
		properties.put(organization_id, serviceRequest.getCompanyId());
		properties.put("JSONString", params);
		return executeMethod(urlString, DoHttpRequest.HttpMethod.PUT, properties,serviceRequest);
	}

	@Override
	public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception {
		// The query string is built by hand, starting with "?&", and carries the auth token
		// directly because the null map given to executeMethod receives none.
		String urlString = getServiceAPIUrl() + api + serviceRequest.getModuleName().toLowerCase()+"?&"+organization_id+"="+serviceRequest.getCompanyId()+"&authtoken="+getAuthToken(serviceRequest);
		
		// A "search" extra parameter is appended raw after "&", so it must already be a key=value
		// query fragment.
		urlString = serviceRequest.getExtraParam().has("search")?urlString+"&"+serviceRequest.getExtraParam().get("search") : urlString;
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET,null,serviceRequest);
	}

	@Override
	public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {

		// For this lookup the id comes from the extra parameters, not from the data object.
		String urlString = getServiceAPIUrl() + api + serviceRequest.getModuleName().toLowerCase() + "/" + serviceRequest.getExtraParam().get("id");
		Map<Object,Object> params = new HashMap<Object,Object>(); 
		params.put(organization_id, serviceRequest.getCompanyId());
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET,params,serviceRequest);
	}

	@Override
	public JSONObject search(ServiceRequest serviceRequest) throws Exception {
		return null;
	}
	@Override
	public JSONObject getModule(ServiceRequest serviceRequest) throws Exception {
		return ServicesConfig.ServicesConstants.getModules(serviceRequest.getServiceName());
	}

	@Override
	public JSONObject getFields(ServiceRequest serviceRequest) throws Exception {
		JSONObject fields = new JSONObject();
		fields.put("fields",  ServicesConfig.ServicesConstants.getFields(serviceRequest.getServiceName(), serviceRequest.getModuleName()));
		return fields;

	}

	/**
	 * When params is null no authtoken is added, so the URL must already carry it, as getRecords
	 * arranges.
	 */
	public  JSONObject executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object,Object> params,ServiceRequest serviceRequest ) throws Exception {
		JSONObject retval=new JSONObject();
		try{
			if(params!=null){
				params.put("authtoken", getAuthToken(serviceRequest));	
			}
			DoHttpRequest request = new DoHttpRequest(url, method);
			// Methods that enclose an entity send the map as a form-encoded body; others send it
			// as query parameters.
			if ( DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method) )
				request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			else
				request.setQueryParameters(params);
			
			DoHttpResponse response = request.execute();
			
			String responseString = (String) response.getBody(); 
			// The body is parsed as a JSON object regardless of status code, so a non-JSON or
			// array body throws JSONException.
			retval=new JSONObject(responseString);
			return retval;

			
		}catch(Exception e){throw e;}

	}

}
