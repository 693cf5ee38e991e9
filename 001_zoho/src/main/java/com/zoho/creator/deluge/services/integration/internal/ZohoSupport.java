/*
 * Calls a remote support service's HTTP API to add, update and read records in a module, and to
 * list fields, portals and departments. Record calls fill the returnType, moduleName and action
 * placeholders of the template from getServiceAPIUrl. The field, portal and department calls
 * instead append fixed internalapi paths to the same integration base URL. Every request first
 * passes through setAuthenticationParams, which puts portal and department into the parameters and
 * merges in the ZOHOSUPPORT system connection's auth parameters and headers when that connection
 * exists. Writes send one XML row from getxmlData by POST and reads use GET; each call reads the
 * body to a string, closes the response in finally, and returns the text raw or parsed by APIUtil.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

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
     * -1 marks an unset index: the Long-range getRecords sends fromindex or toindex only when the
     * value is zero or more, so these defaults leave the range to the server.
     */
    private Long defaultMin=-1l;
    private Long defaultMax=-1l;

    private Map<String, String> detailsMap = null;
    private IEClientProperties clientProperties = null;
    /**
     * Passed only to the POST requests in create and updateRecord; the GET requests are built
     * without it. The constructor replaces this initial empty map with its argument.
     */
    private Map<String,Object> enabledProperties = new HashMap();

    public ZohoSupport(Map<String, String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface){
        // Read once here; every URL builder takes the integrationSupportUrl base from these
        // properties.
        clientProperties = IEClientFactory.getInstance().getClientProperties();
            this.detailsMap = detailsMap;
            this.enabledProperties = enabledProperties;
    }

    private String getServiceAPIUrl(){
        String urlString = clientProperties.getIntegrationUrl("integrationSupportUrl");
        // Callers fill the placeholders with String.replace, e.g. xml, Cases and addrecords give
        // the base followed by /api/xml/Cases/addrecords.
        urlString = urlString+"/api/{returnType}/{moduleName}/{action}";
        return urlString;
    }

    public Object create(String module,String portal,String dept,Map dataMap) throws Exception, JSONException {
        // The workflow flag defaults to the client service info's triggerCRMWF value, the same
        // value setAuthenticationParams logs on each request.
        return create(module, portal, dept, dataMap, IEClientFactory.getInstance().getClientServiceInfo().triggerCRMWF());
    }

    public Object create(String module,String portal,String dept,Map dataMap,Boolean wfTrigger) throws Exception, JSONException {
        out.log(Level.SEVERE,"ZOHO SUPPORT WF TRIGGER  : : {0}",wfTrigger);
        Object response = null;
        CloseableHttpResponse httpResp = null;
        try{
            String urlString = getServiceAPIUrl();
            urlString = urlString.replace("{returnType}", "xml");
            urlString = urlString.replace("{moduleName}", module);
            urlString = urlString.replace("{action}", "addrecords");
            String xmlData = null;
            // A caller can pass ready XML under the xmlData key; it is then sent as is and the
            // other map entries are ignored. Otherwise every entry becomes a field of one row.
            if(dataMap.containsKey("xmlData")){
		xmlData = dataMap.get("xmlData").toString();
            }else{
		xmlData = getxmlData(dataMap);
            }

            Map<Object, Object> params = new HashMap();
            Map<String, String> headerMap = new HashMap();
            setAuthenticationParams(portal, dept, params, headerMap);
            // wftrigger and xml are put after the auth parameters, so they replace any same-named
            // key from the connection. wfTrigger must not be null, since toString is called on it.
            params.put("wftrigger", wfTrigger.toString());
            params.put("xml", xmlData);
            
            out.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, params,enabledProperties);
            requestObj.setHeaders(headerMap);
	    requestObj.setProxy(false);
            httpResp = requestObj.execute();
            // The body is read fully into a string here, before finally closes the response.
            String responseString = EntityUtils.toString(httpResp.getEntity());
            
            List reqdNodes = new ArrayList();
            reqdNodes.add("id");
            // Only the id node is named for APIUtil.updaterecord; updateRecord and the Long-id
            // getRecordById call its one-argument form instead.
            response = APIUtil.updaterecord(responseString,reqdNodes);
        }catch(Exception e){ throw e; }
        finally{
                // The response is closed whether the request succeeded or threw; the catch above
                // rethrows the exception unchanged.
                if(httpResp != null)
                {
                        httpResp.close();
                }

        }
        return response;
    }

    public Object getRecords(String module,String portal,String dept) throws Exception {
        // Both indexes stay at -1, so neither fromindex nor toindex is sent.
        return getRecords(module,portal,dept,defaultMin,defaultMax);
    }

    /**
     * Only fromIndex is sent; toIndex keeps its -1 default, so the server sets the end.
     */
    public Object getRecords(String module,String portal,String dept,Long fromIndex) throws Exception {
        return getRecords(module,portal,dept,fromIndex,defaultMax);
    }

    public Object getRecords(String module,String portal,String dept,Long fromIndex,Long toIndex) throws Exception {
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

        Map<Object, Object> params = new HashMap();
        Map<String, String> headerMap = new HashMap();
        setAuthenticationParams(portal, dept, params, headerMap);
        // Each index is sent when it is zero or more. A -1 default leaves it to the server.
        if(fromIndex>=0){
            // The comparisons unbox fromIndex and toIndex, so neither may be null; e.g. fromIndex
            // 0 with toIndex -1 sends only fromindex=0, as text.
            params.put("fromindex", fromIndex+"");
        }
        if(toIndex>=0){
            params.put("toindex", toIndex+"");
        }
        if((selectCols==null)||("".equals(selectCols))){
            params.put("selectfields", "all");
        }else{
            // The column list is appended to the module name with no separator, e.g. module Cases
            // and selectCols (Subject) give Cases(Subject).
            params.put("selectfields", module+selectCols);
        }
        
        out.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
        // GET reads are built without enabledProperties.
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, params);
        requestObj.setHeaders(headerMap);
	requestObj.setProxy(false);
        httpResp = requestObj.execute();
        String responseString = EntityUtils.toString(httpResp.getEntity());

        List keyList = new ArrayList();
        keyList.add("val");
        keyList.add("content");
        // The JSON reply is handed to APIUtil.getJSONAsList with an empty list and the keys val
        // and content, so this overload returns the parsed result rather than text.
        response = APIUtil.getJSONAsList(responseString, new ArrayList(), keyList);
        
        }catch(Exception e){ throw e; }
        finally{
                if(httpResp != null)
                {
                        httpResp.close();
                }

        }
        return response;
    }
    
    /**
     * Unlike the other getRecords, this one always sends the range, puts the Long values in
     * unconverted, and returns the raw response text without parsing.
     */
    public Object getRecords(String module,String portal,String dept,String selectCols,Long from,Long to) throws Exception {
        CloseableHttpResponse httpResp = null;
        Object responseString = null;
        try{
        String urlString = getServiceAPIUrl();
        urlString = urlString.replace("{returnType}", "json");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "getrecords");

        Map<Object, Object> params = new HashMap();
        Map<String, String> headerMap = new HashMap();
        setAuthenticationParams(portal, dept, params, headerMap);
        params.put("selectfields", ((selectCols==null)||("".equals(selectCols))) ? "all" : module+selectCols);
        params.put("fromindex", from);
        params.put("toindex", to);
        
        out.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, params);
        requestObj.setHeaders(headerMap);
	requestObj.setProxy(false);
        httpResp = requestObj.execute();
        responseString = EntityUtils.toString(httpResp.getEntity());
        }catch(Exception e){ throw e; }
        finally{
                if(httpResp != null)
                {
                        httpResp.close();
                }

        }
        return responseString;
    }
    
    /**
     * The id is sent as given, and a null or empty selCols selects "all". The result is the raw
     * JSON text.
     */
    public Object getRecordById(String module,String portal,String dept,String id,String selCols) throws Exception{
        String responseString = null;
        CloseableHttpResponse httpResp = null;
        try{
        String urlString = getServiceAPIUrl();
        urlString = urlString.replace("{returnType}", "json");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "getrecordsbyid");

        Map<Object, Object> params = new HashMap();
        Map<String, String> headerMap = new HashMap();
        setAuthenticationParams(portal, dept, params, headerMap);
        params.put("id", id.toString());
        // The id here is a String, so calls that pass a Long id never reach this version.
        params.put("selectfields", ((selCols==null)||("".equals(selCols))) ? "all" : module+selCols);
        out.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, params);
        requestObj.setHeaders(headerMap);
	requestObj.setProxy(false);
        httpResp =requestObj.execute();
        responseString = EntityUtils.toString(httpResp.getEntity());
        
        }catch(Exception e){ throw e; }
        finally{
                if(httpResp != null)
                {
                        httpResp.close();
                }

        }
        return responseString;
    }
    
    public Object updateRecord(String module,String portal,String dept,Long id,Map dataMap) throws Exception, JSONException {
        return updateRecord(module,portal,dept, id, dataMap, IEClientFactory.getInstance().getClientServiceInfo().triggerCRMWF());
    }
    public Object updateRecord(String module,String portal,String dept,Long id,Map dataMap,Boolean wfTrigger) throws Exception, JSONException {
        out.log(Level.SEVERE,"ZOHO SUPPORT WF TRIGGER  : : {0}",wfTrigger);
        Object response = null;
        CloseableHttpResponse httpResp = null;
        try{
        String urlString = getServiceAPIUrl();
        urlString = urlString.replace("{returnType}", "xml");
        urlString = urlString.replace("{moduleName}", module);
        urlString = urlString.replace("{action}", "updaterecords");
		
        // Unlike create, there is no xmlData shortcut: the whole map, any xmlData key included, is
        // turned into fields.
        String xmlData = getxmlData(dataMap);
		
        Map<Object, Object> params = new HashMap();
        Map<String, String> headerMap = new HashMap();
        setAuthenticationParams(portal, dept, params, headerMap);
        params.put("wftrigger", wfTrigger.toString());
        params.put("xml", xmlData);
        // The target record id goes in its own parameter, not in the XML row; a null id fails at
        // toString.
        params.put("id", id.toString());
       
        out.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, params,enabledProperties);
        requestObj.setHeaders(headerMap);
        requestObj.setProxy(false);
        httpResp = requestObj.execute();
        String responseString = EntityUtils.toString(httpResp.getEntity());
            
        response = APIUtil.updaterecord(responseString);
        }catch(Exception e){ throw e; }
        finally{
                if(httpResp != null)
                {
                        httpResp.close();
                }

        }
        return response;
    }
	
    public Object getRecordById(String module,String portal,String dept,Long id) throws Exception{
        // With a Long id, overload resolution picks the Long version below, which requests XML,
        // not the String-id version that returns raw JSON.
        return getRecordById(module,portal,dept,id,null);
    }
	
    public Object getRecordById(String module,String portal,String dept,Long id,String selectCols) throws Exception {
        Object response = null;
        CloseableHttpResponse httpResp = null;
        try{
        String urlString = getServiceAPIUrl();
        // This variant asks for an XML reply and parses it with APIUtil.updaterecord, so its
        // result differs in form from the String-id getRecordById.
        urlString = urlString.replace("{returnType}", "xml");
		urlString = urlString.replace("{moduleName}", module);
		urlString = urlString.replace("{action}", "getrecordsbyid");
		Map<Object, Object> params = new HashMap();
		Map<String, String> headerMap = new HashMap();
		setAuthenticationParams(portal, dept, params, headerMap);
		params.put("id", id.toString());
		if((selectCols==null)||("".equals(selectCols))){
			params.put("selectfields", "all");
		}else{
			params.put("selectfields", module+selectCols);
		}
		out.log(Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOSUPPORT");
                DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, params);
                requestObj.setHeaders(headerMap);
		requestObj.setProxy(false);
                httpResp = requestObj.execute();
                String responseString = EntityUtils.toString(httpResp.getEntity());

                response = APIUtil.updaterecord(responseString);
        }catch(Exception e){ throw e; }
        finally{
                if(httpResp != null)
                {
                    httpResp.close();
                }
        }
        return response;
    }
       
    public Object getFields(String moduleName,String portal,String dept) throws Exception {
        Object response = null;
        CloseableHttpResponse httpResp = null;
        try{
        String urlString = clientProperties.getIntegrationUrl("integrationSupportUrl");
        // Fields come from the internalapi path, not the api template, so the module name goes
        // straight into the path, e.g. the base followed by /internalapi/json/Cases/getfields.
        urlString = urlString+ "/internalapi/json/"+moduleName+"/getfields";

        Map<Object, Object> params = new HashMap();
        Map<String, String> headerMap = new HashMap();
        setAuthenticationParams(portal, dept, params, headerMap);
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, params);
        requestObj.setHeaders(headerMap);
	requestObj.setProxy(false);
        // Only this request sets a socket timeout, of 10000.
        requestObj.setSocketTimeout(10000);
        httpResp = requestObj.execute();
        response = EntityUtils.toString(httpResp.getEntity());

        }catch(Exception e){ throw e; }finally{
                if(httpResp != null)
                {
                    httpResp.close();
                }
        }
        return response;
    }
    
    public Object getPortals() throws Exception {
        Object response = null;
        CloseableHttpResponse httpResp = null;
        try{
        String urlString = clientProperties.getIntegrationUrl("integrationSupportUrl");
        urlString = urlString+"/internalapi/json/portals/getportallist";
        Map<Object, Object> params = new HashMap();
        Map<String, String> headerMap = new HashMap();
        // Portal and department still appear in the parameters, with null values, because
        // setAuthenticationParams writes both keys every time.
        setAuthenticationParams(null,null,params,headerMap);
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, params);
        requestObj.setHeaders(headerMap);
	requestObj.setProxy(false);
        httpResp = requestObj.execute();
        response =  EntityUtils.toString(httpResp.getEntity());
        // The full response text is written to the log at SEVERE level.
        out.log(Level.SEVERE,"SUPPORT GET PORTALS RESP ::: {0}",response);
        
        }catch(Exception e){ throw e; }
        finally{
            if(httpResp != null)
            {
                httpResp.close();
            }
        }
       return response;
    }
    
    public Object getDepartments(String portal) throws Exception {
        CloseableHttpResponse httpResp = null;
        try{
        String urlString = clientProperties.getIntegrationUrl("integrationSupportUrl");
        urlString = urlString+"/internalapi/json/department/getdepartmentlist";

        Map<Object, Object> params = new HashMap();
        Map<String, String> headerMap = new HashMap();
        // Only the portal scopes the department list; department is put as null.
        setAuthenticationParams(portal,null,params,headerMap);
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, params);
        requestObj.setHeaders(headerMap);
	requestObj.setProxy(false);
        httpResp = requestObj.execute();
        Object response =  EntityUtils.toString(httpResp.getEntity());
        out.log(Level.SEVERE,"SUPPORT GET DEPARTEMTENTS RESP ::: {0}",response);
        // The return happens inside try, yet finally still runs and closes the response after the
        // body has been read.
        return response;
        }catch(Exception e){ throw e; }
        finally{
            if(httpResp != null)
            {
                httpResp.close();
            }
        }
    }

    private String getxmlData(Map dataMap){
        String retVal = null;
        
        // Builds a single row numbered 1; an empty map still yields the requests and row wrapper
        // with no field elements.
        retVal = "<requests>";
        retVal = retVal+"<row no=\"1\">";
        Iterator iter = dataMap.keySet().iterator();
        while(iter.hasNext()){	
        // Keys are cast to String, so a non-String key throws ClassCastException; fields appear in
        // the map's own iteration order.
        String key = (String)iter.next();
        // escape the attribute and split any CDATA terminator so values cannot alter the XML structure
        String safeKey = String.valueOf(key).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        // String.valueOf turns a null value into the text null. For example, the value a]]>b is
        // split so that one CDATA section ends after a]] and the next begins with >b, and a parser
        // joins them back to a]]>b.
        String safeValue = String.valueOf(dataMap.get(key)).replace("]]>", "]]]]><![CDATA[>");
        retVal = retVal+"<fl val=\""+safeKey+"\"><![CDATA["+safeValue+"]]></fl>";
        }
        retVal=retVal+"</row>";
        retVal=retVal+"</requests>";
        return retVal;
    }
	
    private void setAuthenticationParams(String portal, String department, Map<Object, Object> requestParams, Map<String, String> headerMap) throws Exception {
	// Both keys are always put, even when null; the connection's parameters are merged afterwards
	// and replace any key they share.
	requestParams.put("portal", portal);
	requestParams.put("department", department);
        
        ZCConnection systemConnection=ZCConnection.getInstance(Connections.SystemService.ZOHOSUPPORT);
        // Without a ZOHOSUPPORT system connection the request goes out with no auth parameters or
        // headers added.
        if (systemConnection != null)
        {
            AuthInfo authInfo = systemConnection.getAuthInfo();
            requestParams.putAll(authInfo.getRequestParams());
            headerMap.putAll(authInfo.getHeaderMap());
        } 
	// Logs the default workflow flag on every request, whichever flag the caller passed.
	out.log(Level.SEVERE,"DEFAULT ZOHO SUPPORT WF TRIGGER  : : {0}",IEClientFactory.getInstance().getClientServiceInfo().triggerCRMWF().toString());
    }
        
}
