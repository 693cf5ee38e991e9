/*
 * Sends record operations for a module to a remote JSON API as form-encoded POST requests and
 * returns each reply parsed as a JSON object. Each public operation except getModule builds its
 * URL with getServiceUrl, which rejects modules missing from IntegrationUtil.recruitModules. Each
 * operation then starts from getBasicParams, which reads the ticket and admin user id from the
 * request's named connection, adds its own keys and hands the map to getResponse. Create and
 * update first turn the request's data JSON into an XML row with getxmlData. The fields below are
 * never reassigned, so every call sends the same version, format, workflow and paging values.
 */
package com.zoho.workengine.integration.services;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.integration.ServiceRequest;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.Connections;
import com.zoho.workengine.services.connection.IntegrationUtil;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONObject;

public class ZohoRecruit extends AbstractInternalService implements RecordOperations {
	private static Logger out = Logger.getLogger(ZohoRecruit.class.getName());
	/**
	 * Supplies the base URL for the "integrationRecruitUrl" key; it is taken once from the client
	 * service factory when the object is constructed.
	 */
	private ConnectionInterface connectionMeta;
	private String wfTrigger = "true";
	private String isApproval = "false";
	private String newFormat = "1";
	private Long version = 2L;
	/**
	 * fromIndex and toIndex are never changed here, so getRecords and search always ask for
	 * positions 1 through 20.
	 */
	private Long fromIndex = 1L;
	private Long toIndex = 20L;
	/**
	 * Sent as selectColumns whenever the request has no "selectColumns" extra parameter.
	 */
	private String selectAll = "All";

	public ZohoRecruit() {
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}
	
	private String getServiceUrl(String moduleName, String action) throws Exception {
		// The check lowercases the module name, but the URL keeps the caller's casing:
		// "Candidates" is checked as "candidates" and becomes .../json/Candidates/addRecords.
		if(!IntegrationUtil.recruitModules.containsKey(moduleName.toLowerCase())) {
			throw new Exception("Given module not supported for this task");
		}
		String urlString = connectionMeta.getIntegrationUrl("integrationRecruitUrl")+"/recruit/internal/json/{moduleName}/{action}";
		urlString = urlString.replace("{moduleName}", moduleName);
		urlString = urlString.replace("{action}", action);
		return urlString;
	}


	private Map<Object,Object> getBasicParams(ServiceRequest serviceRequest) throws Exception{
		Map<Object,Object> basicParams = new HashMap<Object,Object>();
		String connectionName = serviceRequest.getConnectionName();
		Map<String,String> connectionDetails = Connections.getInstance().getConnectionProperties(connectionName);
		// A connection without "ticket" or "adminUserZUID" puts null under iscticket or isczuid,
		// because Map.get returns null for an absent key.
		String iscTicket = connectionDetails.get("ticket");
		String admin = connectionDetails.get("adminUserZUID");
		basicParams.put("iscscope", "ZohoRecruit");
		basicParams.put("iscticket", iscTicket);
		basicParams.put("isczuid", admin);
		basicParams.put("version", version.toString());
		basicParams.put("newFormat", newFormat.toString());
		
		return basicParams;
	}

	@Override
	public JSONObject create(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceUrl(serviceRequest.getModuleName(), "addRecords");
		String xmlData = getxmlData(serviceRequest.getModuleName(), serviceRequest.getDataJsonObj());
		Map<Object,Object> params = getBasicParams(serviceRequest);
		params.put("xmlData", xmlData);
		params.put("newFormat", newFormat);
		params.put("isApproval", isApproval);
		params.put("wfTrigger", wfTrigger);
		// duplicateCheck is optional, and any JSON value is turned into text by concatenation, so
		// 1 is sent as "1".
		if(serviceRequest.getExtraParam().has("duplicateCheck")) {
			params.put("duplicateCheck", serviceRequest.getExtraParam().get("duplicateCheck")+"");
		}
		return getResponse(urlString, params);
	}

	@Override
	public JSONObject update(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceUrl(serviceRequest.getModuleName(), "updateRecords");
		String xmlData = getxmlData(serviceRequest.getModuleName(), serviceRequest.getDataJsonObj());
		// A missing id falls back to the empty string instead of failing, so the remote API
		// decides how to answer.
		String id = serviceRequest.getExtraParam().has("id") ? serviceRequest.getExtraParam().getString("id") : "";
		Map<Object,Object> params = getBasicParams(serviceRequest);
		params.put("xmlData", xmlData);
		params.put("id", id);
		params.put("newFormat", newFormat);
		params.put("wfTrigger", wfTrigger);
		return getResponse(urlString, params);
	}

	@Override
	public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceUrl(serviceRequest.getModuleName(), "getRecords");
		Map<Object,Object> params = getBasicParams(serviceRequest);
		// A given value is appended to the module name, so module "Candidates" with "(First
		// Name,Email)" sends "Candidates(First Name,Email)"; the cast makes a non-string value
		// throw ClassCastException.
		String selectColumns = serviceRequest.getExtraParam().has("selectColumns") ? serviceRequest.getModuleName()+(String) serviceRequest.getExtraParam().get("selectColumns") : selectAll;
		params.put("selectColumns", selectColumns);
		// Sort column and order are forwarded only when given, as the raw JSON values.
		if(serviceRequest.getExtraParam().has("sortColumnString")) {
			params.put("sortColumnString", serviceRequest.getExtraParam().get("sortColumnString"));
		}
		if(serviceRequest.getExtraParam().has("sortOrderString")) {
			params.put("sortOrderString", serviceRequest.getExtraParam().get("sortOrderString"));
		}
		params.put("fromIndex", fromIndex.toString());
		params.put("toIndex", toIndex.toString());
		params.put("newFormat", newFormat);
		return getResponse(urlString, params);
	}

	@Override
	public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceUrl(serviceRequest.getModuleName(), "getRecordById");
		String id = serviceRequest.getExtraParam().has("id")?serviceRequest.getExtraParam().getString("id"):"";
		String selectColumns = serviceRequest.getExtraParam().has("selectColumns") ? serviceRequest.getModuleName()+(String) serviceRequest.getExtraParam().get("selectColumns") :selectAll;
		Map<Object,Object> params = getBasicParams(serviceRequest);
		params.put("id", id);
		params.put("selectColumns", selectColumns);
		return getResponse(urlString, params);
	}

	@Override
	public JSONObject search(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceUrl(serviceRequest.getModuleName(), "getSearchRecords");
		// An absent condition becomes the empty string, which the wrapping below sends as "()"; a
		// condition x is sent as "(x)".
		String searchCondition = serviceRequest.getExtraParam().has("searchCondition") ? serviceRequest.getExtraParam().get("searchCondition")+"" : "";
		String selectColumns = serviceRequest.getExtraParam().has("selectColumns") ? serviceRequest.getModuleName()+(String) serviceRequest.getExtraParam().get("selectColumns") : selectAll;
		Map<Object, Object> params = getBasicParams(serviceRequest);
		params.put("selectColumns", selectColumns);
		params.put("searchCondition", "("+searchCondition+")");
		params.put("fromIndex", fromIndex.toString());
		params.put("toIndex", toIndex.toString());
		params.put("newFormat", newFormat);
		return getResponse(urlString, params);	
	}

	@Override
	public JSONObject getModule(ServiceRequest serviceRequest) throws Exception {
		// Skips getServiceUrl, so no module check is done and the fixed Info/getModules path is
		// always used.
		String Url = connectionMeta.getIntegrationUrl("integrationRecruitUrl")+"/recruit/internal/json/Info/getModules";
		Map<Object,Object> params = getBasicParams(serviceRequest);
		return getResponse(Url, params);
	}

	@Override
	public JSONObject getFields(ServiceRequest serviceRequest) throws Exception {
		String urlString = getServiceUrl(serviceRequest.getModuleName(), "getFields");
		Map<Object,Object> params = getBasicParams(serviceRequest);
		return getResponse(urlString, params);
	}
	
	private JSONObject getResponse(String urlString,Map<Object,Object> params) throws Exception{
		CloseableHttpResponse httpResp = null;
		JSONObject respVal = new JSONObject();
		 try {
              DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST);
              // The params map becomes a form-urlencoded POST body, sent with a 30 second socket
              // timeout.
              requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
              requestObj.setSocketTimeout(30000);
              DoHttpResponse response = requestObj.execute();
              String responseString = (String) response.getBody();
              // A reply body that is not a JSON object makes the JSONObject constructor throw
              // JSONException, and the catch passes it to the caller unchanged.
              respVal = new JSONObject(responseString);
          
         } catch (Exception e) {
        	 throw e;
         } finally {
            if (httpResp != null) {
                httpResp.close();
            }
         }
		return respVal;
	}
	
	/**
	 * Builds one XML row numbered 1 inside an element named after the module, with one fl element
	 * per JSON key in the order the keys iterator yields them; module "Candidates" with
	 * {"Email":"x"} gives <Candidates><row no="1"><fl
	 * val="Email"><![CDATA[x]]></fl></row></Candidates>.
	 */
	private String getxmlData(String module,JSONObject dataJson) throws Exception {
		String retVal = "<" + module + ">" + "<row no=\"1\">";
		Iterator<?> iter = dataJson.keys();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			// split any CDATA terminator inside the value so it cannot close the section early
			String value = String.valueOf(dataJson.get(key)).replace("]]>", "]]]]><![CDATA[>");
			// Values go through String.valueOf, so numbers and booleans are written as their text
			// and a JSON null as the text null.
			retVal= retVal+"<fl val=\""+key+"\"><![CDATA["+value+"]]></fl>";
		}
		retVal = retVal + "</row>" + "</" + module + ">";
		return retVal;
	}

}
