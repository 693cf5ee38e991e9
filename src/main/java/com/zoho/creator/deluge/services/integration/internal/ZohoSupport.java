/*
 * Calls the support integration service to create, read and update module records and to list
 * fields, portals and departments. Record calls fill the URL template from getServiceAPIUrl with a
 * return type, module and action, while the field, portal and department calls use fixed
 * internalapi paths. Every call first runs setAuthenticationParams, which adds portal and
 * department plus the system connection's params and headers. It then sets its own params, sends
 * one DoHttpRequest and reads the body. Writes post XML built by getxmlData or supplied by the
 * caller, and the HTTP response is closed in a finally block whenever one was obtained.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class ZohoSupport extends AbstractInternalService{

	private static Logger out = Logger.getLogger(ZohoSupport.class.getName());
	/**
	 * -1 means "not given". getRecords sends fromindex and toindex each only when 0 or more.
	 */
	private Long defaultMin = -1L;
	private Long defaultMax = -1L;
	private Map<String,String> detailsMap;
	/**
	 * Read once in the constructor; every URL below starts from its integration base.
	 */
	private IEClientProperties clientProperties;
	/**
	 * Passed to DoHttpRequest only by the POST calls in create and updateRecord; the GET calls use
	 * the constructor without it.
	 */
	private Map<String, Object> enabledProperties = new HashMap();
	private WebhookLogger webhookLogger;
	/**
	 * Only detailsMap, enabledProperties and webhookLogger are stored from the arguments; the
	 * client properties are fetched here once.
	 */
	public ZohoSupport(ClientInterface clientInterface,Map<String,String> detailsMap,DatatypeFactory datatypeFactory,ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger)
	{
		this.clientProperties = IEClientFactory.getInstance().getClientProperties();
		this.detailsMap = detailsMap;
		this.enabledProperties = enabledProperties;
		this.webhookLogger = webhookLogger;
	}
	/**
	 * Replaces the logger handed to each later DoHttpRequest.
	 */
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}
	
	private String getServiceAPIUrl() {
		// Each record call fills the three placeholders with String.replace; for example json,
		// module Cases and action getrecords give base/api/json/Cases/getrecords.
		String urlString = clientProperties.getIntegrationUrl("integrationSupportUrl") + "/api/{returnType}/{moduleName}/{action}";
		return urlString;
	}
	
	
	public Object create(String module,String portal,String dept,Map dataMap) throws Exception,JSONException{
		// Takes the workflow-trigger flag from the client service info.
		return create(module, portal, dept, dataMap, IEClientFactory.getInstance().getClientServiceInfo().triggerCRMWF());
	}
	
	public Object create(String module,String portal,String dept,Map dataMap, Boolean wfTrigger) throws Exception,JSONException{
		out.log(Level.SEVERE, "ZOHO SUPPORT WF TRIGGER  : : {0}",wfTrigger);
		Object response = null;
		CloseableHttpResponse httpResp = null;
		try{
			String urlString = getServiceAPIUrl();
			urlString = urlString.replace("{returnType}", "xml");		
			urlString = urlString.replace("{moduleName}", module);
			urlString = urlString.replace("{action}", "addrecords");	
			// A dataMap with an xmlData key is sent as that text unchanged and its other entries
			// are ignored; otherwise the whole map is converted by getxmlData.
			String xmlData = dataMap.containsKey("xmlData") ? dataMap.get("xmlData").toString() : getxmlData(dataMap);
			Map<Object,Object> params = new HashMap<Object,Object>();
			Map<String, String> headerMap = new HashMap();
			// Authentication params go in first, so the wftrigger and xml params set afterwards
			// replace any of the same name.
			setAuthenticationParams(portal, dept, params,headerMap);
			// A null wfTrigger throws NullPointerException here, before any request is made.
			params.put("wftrigger", wfTrigger.toString());
			params.put("xml", xmlData);
			out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
			DoHttpRequest requestObj =  new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.POST,params, enabledProperties,webhookLogger);
			requestObj.setHeaders(headerMap);
			httpResp =  requestObj.execute();		
			String responseString = EntityUtils.toString(httpResp.getEntity());
			List requiredNodes = new ArrayList();
			requiredNodes.add("id");
			// Parsed with a required-node list holding only id.
			response  =  APIUtil.updaterecord(responseString,requiredNodes);
		}
		catch(Exception e){
			throw e;
		}finally{
			// httpResp stays null if building or executing the request throws, so the close is
			// guarded.
			if(httpResp != null){
				httpResp.close();
			}
		}
		return response;
	}
	
	public Object getRecords(String module,String portal,String dept)throws Exception{
		// Both indexes default to -1, so neither fromindex nor toindex is sent.
		return getRecords(module, portal, dept, defaultMin, defaultMax);
	}
	
	public Object getRecords(String module, String portal, String dept, Long fromIndex) throws Exception{
		// Example: fromIndex 5 sends fromindex 5 and leaves toindex out.
		return getRecords(module, portal, dept, fromIndex, defaultMax);
	}

	public Object getRecords(String module, String portal, String dept, Long fromIndex, Long toIndex) throws Exception {
		return getRecords(module,portal,dept,fromIndex,toIndex,null);
	}

	public Object getRecords(String module,String portal,String dept,Long fromIndex,Long toIndex,String selectCols) throws Exception{	
		Object response = null;
		CloseableHttpResponse httpResp = null;
		try{
			String urlString = getServiceAPIUrl();
			urlString = urlString.replace("{returnType}", "json");		
			urlString = urlString.replace("{moduleName}", module);
			urlString = urlString.replace("{action}", "getrecords");
			Map<Object,Object> params = new HashMap<Object,Object>();
			Map<String, String> headerMap = new HashMap();
			setAuthenticationParams(portal, dept, params,headerMap);
			// Both indexes must be non-null; unboxing a null throws NullPointerException. Each index
			// is sent when it is zero or more; a -1 default leaves it to the server.
			if(fromIndex>=0){	
				params.put("fromindex", ""+fromIndex);
			}
			if(toIndex>=0){
				params.put("toindex",""+toIndex);
			}
			// selectCols is appended directly to the module name with no separator, e.g. module
			// Cases and "(Subject)" give Cases(Subject); null or empty selects all.
			if(selectCols!=null&&!"".equals(selectCols)){
				params.put("selectfields",module+selectCols);	
			}else{
				params.put("selectfields","all");	
			}
			out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
			DoHttpRequest requestObj =  new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.GET,params,webhookLogger);
			requestObj.setHeaders(headerMap);
			httpResp =  requestObj.execute();
			String responseString = EntityUtils.toString(httpResp.getEntity());
			List keyList = new ArrayList();
			keyList.add("val");
			keyList.add("content");
			// Parsed from JSON with getJSONAsList, given a new empty list and the keys val and
			// content.
			response  =  APIUtil.getJSONAsList(responseString, new ArrayList(), keyList);
		}catch(Exception e){
			throw e;		
		}finally{
			if(httpResp != null){
				httpResp.close();
			}
		}
		return response;
	}
	
	/**
	 * The parameter order, with selectCols before the indexes, sets this overload apart from the
	 * other six-argument one. Here both indexes are sent as given, with no -1 check, and the raw
	 * body is returned without parsing.
	 */
	public Object getRecords(String module, String portal, String dept, String selectCols, Long from, Long to) throws Exception {
		CloseableHttpResponse httpResp = null;
		Object responseString = null;
		try {
			String urlString = getServiceAPIUrl();
			urlString = urlString.replace("{returnType}", "json");		
			urlString = urlString.replace("{moduleName}", module);
			urlString = urlString.replace("{action}", "getrecords");
			Map<Object,Object> params = new HashMap<Object,Object>();
			Map<String, String> headerMap = new HashMap();
			setAuthenticationParams(portal, dept, params, headerMap);
			params.put("selectfields", (selectCols != null && !"".equals(selectCols)) ? module + selectCols : "all");
			// from and to are put as Long objects rather than strings, and are put even when null.
			params.put("fromindex", from);
			params.put("toindex", to);
			out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
			DoHttpRequest requestObj =  new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.GET,params,webhookLogger);
			requestObj.setHeaders(headerMap);
			httpResp =  requestObj.execute();
			responseString = EntityUtils.toString(httpResp.getEntity());		
		}
		catch(Exception e){
			throw e;		
		}finally{
			if(httpResp != null){
				httpResp.close();
			}
		}
		return responseString;
	}
	
	/**
	 * This String-id variant requests JSON and returns the raw body; the Long-id variant below
	 * requests XML and parses it.
	 */
	public Object getRecordById(String module,String portal,String dept,String id, String selCols) throws Exception{
		String response = null;
		CloseableHttpResponse httpResp = null;
		try{
			String urlString = getServiceAPIUrl();		
			urlString = urlString.replace("{returnType}", "json");		
			urlString = urlString.replace("{moduleName}", module);
			urlString = urlString.replace("{action}", "getrecordsbyid");
			Map<Object,Object> params = new HashMap<Object,Object>();
			Map<String, String> headerMap = new HashMap();
			setAuthenticationParams(portal, dept, params,headerMap);
			// A null id throws NullPointerException here, before any request is made.
			params.put("id",id.toString());
			params.put("selectfields",(selCols != null && !"".equals(selCols)) ? module+selCols : "all");	
			out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
			DoHttpRequest requestObj =  new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.GET,params,webhookLogger);
			requestObj.setHeaders(headerMap);
			httpResp =  requestObj.execute();
			response  =  EntityUtils.toString(httpResp.getEntity());
		}catch(Exception	  e){
			throw e;		
		}finally{
			if(httpResp != null){
				httpResp.close();
			}	
		}
		return response;
	}
	
	public Object updateRecord(String module, String portal, String dept, Long id, Map dataMap)throws Exception, JSONException{
		// Takes the workflow-trigger flag from the client service info.
		return updateRecord(module, portal, dept, id, dataMap, IEClientFactory.getInstance().getClientServiceInfo().triggerCRMWF());
	}

	public Object updateRecord(String module, String portal, String dept, Long id, Map dataMap, Boolean wfTrigger)throws Exception, JSONException{
		out.log(Level.SEVERE, "ZOHO SUPPORT WF TRIGGER  : : {0}",wfTrigger);
		Object response = null;
		CloseableHttpResponse httpResp = null;
		try{
			String urlString = getServiceAPIUrl();		
			urlString = urlString.replace("{returnType}", "xml");		
			urlString = urlString.replace("{moduleName}", module);
			urlString = urlString.replace("{action}", "updaterecords");
			// Unlike create, an xmlData key gets no special handling; every entry of dataMap
			// becomes a field.
			String xmlData = getxmlData(dataMap);
			Map<Object,Object> params = new HashMap<Object,Object>();
			Map<String, String> headerMap = new HashMap();
			setAuthenticationParams(portal, dept, params,headerMap);
			params.put("wftrigger", wfTrigger.toString());
			params.put("xml", xmlData);
			// id must be non-null; toString on null throws NullPointerException.
			params.put("id",id.toString());
			out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
			DoHttpRequest requestObj =  new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.POST,params, enabledProperties,webhookLogger);
			requestObj.setHeaders(headerMap);
			httpResp =  requestObj.execute();
			String responseString = EntityUtils.toString(httpResp.getEntity());	
			response  =  APIUtil.updaterecord(responseString);			
		}catch(Exception	  e){
			throw e;		
		}finally{
			if(httpResp != null){
				httpResp.close();
			}	
		}
		return response;
	}
	
	public Object getRecordById(String module,String portal,String dept,Long id) throws Exception {
		// Passing null for selectCols still resolves to the Long-id overload, since id is declared
		// Long.
		return getRecordById(module, portal, dept, id, null);
	}
	
	public Object getRecordById(String module,String portal,String dept,Long id, String selectCols) throws Exception {
		Object response = null;
		CloseableHttpResponse httpResp = null;
		try{
			String urlString = getServiceAPIUrl();		
			// XML is requested here and the body parsed with updaterecord, unlike the String-id
			// variant.
			urlString = urlString.replace("{returnType}", "xml");		
			urlString = urlString.replace("{moduleName}", module);
			urlString = urlString.replace("{action}", "getrecordsbyid");
			Map<Object,Object> params = new HashMap<Object,Object>();
			Map<String, String> headerMap = new HashMap();
			setAuthenticationParams(portal, dept, params,headerMap);
			params.put("id",id.toString());
			if(selectCols != null && !"".equals(selectCols))
			{
				params.put("selectfields",module+selectCols);	
			}
			else
			{
				params.put("selectfields","all");
			}
			out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
			DoHttpRequest requestObj =  new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.GET,params,webhookLogger);
			requestObj.setHeaders(headerMap);
			httpResp =  requestObj.execute();
			String responseString = EntityUtils.toString(httpResp.getEntity());
			response  =  APIUtil.updaterecord(responseString);
		}catch(Exception	  e){
			throw e;		
		}finally{
			if(httpResp != null){
				httpResp.close();
			}
		}
		return response;
	}
	
	public Object getFields(String moduleName,String portal,String dept) throws Exception {
		Object response = null;
		CloseableHttpResponse httpResp = null;
		try{
			// Uses an internalapi path instead of the template, with the module name inserted
			// directly into the path.
			String urlString = clientProperties.getIntegrationUrl("integrationSupportUrl") + "/internalapi/json/"+ moduleName + "/getfields";
			Map<Object,Object> params = new HashMap<Object,Object>();
			Map<String, String> headerMap = new HashMap();
			setAuthenticationParams(portal, dept, params,headerMap);
			DoHttpRequest requestObj =  new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.GET,params,webhookLogger);
			requestObj.setHeaders(headerMap);
			// Only this call sets a socket timeout, of 10000.
			requestObj.setSocketTimeout(10000);
			httpResp =  requestObj.execute();
			response  = EntityUtils.toString(httpResp.getEntity());
		}
		catch(Exception e){
			throw e;		
		}finally{
			if(httpResp != null){
				httpResp.close();
			}
		}
		return response;
	}
	
	public Object getPortals() throws Exception {
		Object response = null;
		CloseableHttpResponse httpResp = null;
		try{
			String urlString = clientProperties.getIntegrationUrl("integrationSupportUrl") + "/internalapi/json/portals/getportallist";
			Map<Object,Object> params = new HashMap<Object,Object>();
			Map<String, String> headerMap = new HashMap();
			// Neither portal nor department applies here, so both are put as null.
			setAuthenticationParams(null, null, params,headerMap);
			DoHttpRequest requestObj =  new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.GET,params,webhookLogger);
			requestObj.setHeaders(headerMap);
			httpResp =  requestObj.execute();
			response  = EntityUtils.toString(httpResp.getEntity());
			out.log(Level.SEVERE, "SUPPORT GET PORTALS RESP ::: {0}",response);

		}
		catch(Exception e){
			throw e;		
		}finally{
			if(httpResp != null){
				httpResp.close();
			}
		}
		return response;
	}

	public Object getDepartments(String portal) throws Exception {
		CloseableHttpResponse httpResp = null;
		try{		
			
			String urlString = clientProperties.getIntegrationUrl("integrationSupportUrl") + "/internalapi/json/department/getdepartmentlist";
			Map<Object,Object> params = new HashMap<Object,Object>();
			Map<String, String> headerMap = new HashMap();
			// Portal is passed through, while department is put as null.
			setAuthenticationParams(portal, null, params, headerMap);
			DoHttpRequest requestObj =  new DoHttpRequest(urlString,DoHttpRequest.HttpMethod.GET,params,webhookLogger);
			requestObj.setHeaders(headerMap);
			httpResp =  requestObj.execute();
			Object response  = EntityUtils.toString(httpResp.getEntity());
			out.log(Level.SEVERE, "SUPPORT GET DEPARTEMTENTS RESP ::: {0}",response);
			return response;
		}
		catch(Exception e){
			throw e;		
		}finally{
			if(httpResp != null){
				httpResp.close();
			}
		}
	}
	
	// Builds the single-row <requests> XML payload; field names go into the val attribute, values into CDATA sections
	private String getxmlData(Map dataMap){
		String retVal = null;
		// Example: {Subject=Hi} gives <requests><row no="1"><fl
		// val="Subject"><![CDATA[Hi]]></fl></row></requests>; an empty map yields an empty row,
		// and the row number is always 1.
		retVal = "<requests>";
		retVal += "<row no=\"1\">";
		String key;
		for(final Iterator iter =  dataMap.keySet().iterator();iter.hasNext();){
			key = (String) iter.next();
			// & is replaced first so the &amp;, &quot; and &lt; produced afterwards are not
			// escaped a second time. Keys must be Strings, or the cast above throws
			// ClassCastException.
			String attrKey = String.valueOf(key).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
			// A value containing ]]> is split across two CDATA sections, e.g. a]]>b becomes
			// a]]]]><![CDATA[>b; a null value becomes the text null.
			String cdataValue = String.valueOf(dataMap.get(key)).replace("]]>", "]]]]><![CDATA[>");
			retVal+= "<fl val=\""+attrKey+"\"><![CDATA["+cdataValue+"]]></fl>";
		}
		retVal+= "</row>";
		retVal+= "</requests>";
		return retVal;
	}

	private void setAuthenticationParams(String portal,String department,Map<Object,Object> requestParams,Map<String, String> headerMap) throws Exception{

		// portal and department are put even when null; the auth request params are added after
		// them, so a same-named auth param replaces them.
		requestParams.put("portal", portal);
		requestParams.put("department", department);
		ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOSUPPORT);
		// Without a system connection no auth params or headers are added and no error is raised.
		if(systemConnection != null)
		{
			AuthInfo authInfo = systemConnection.getAuthInfo();
			requestParams.putAll(authInfo.getRequestParams());
			headerMap.putAll(authInfo.getHeaderMap());
		}
		// Logs only; the flag read here does not change the request.
		out.log(Level.SEVERE, "DEFAULT ZOHO SUPPORT WF TRIGGER  : : {0}",IEClientFactory.getInstance().getClientServiceInfo().triggerCRMWF().toString());
	}
	
}
