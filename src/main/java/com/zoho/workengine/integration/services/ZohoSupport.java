/*
 * Maps record operations onto a JSON API addressed as {moduleName}/{action} under the
 * "integrationSupportUrl" base, and sends each remote call through executeMethod. Every remote
 * call starts from getBasicParams. It takes the scope from the service config for serviceID, the
 * ticket and admin user id from the request's connection, and the portal and department from the
 * request's extra parameters. Create and update send record data as an XML document from
 * getxmlData, unless create is given ready-made XML. Module lists come from ServicesConfig instead
 * of a remote call.
 */
package com.zoho.workengine.integration.services;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.integration.ServiceRequest;
import com.zoho.workengine.services.config.Service;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.Connections;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZohoSupport extends AbstractInternalService implements RecordOperations {

    private int serviceID;
    private ConnectionInterface connectionMeta = null;

    public ZohoSupport() {
        // getBasicParams looks this id up in ServicesConfig to read the "scope" value sent as
        // iscscope.
        this.serviceID = 19;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
    }

    private String getServiceAPIUrl() {
        // Callers fill in both placeholders themselves; getFields builds a different /internalapi
        // URL and does not use this template.
        return connectionMeta.getIntegrationUrl("integrationSupportUrl") + "/api/json/{moduleName}/{action}";
    }

    private Map<Object, Object> getBasicParams(ServiceRequest serviceRequest) throws Exception {
        Map<Object, Object> basicParams = new HashMap<Object, Object>();
        Service service = ServicesConfig.getService(serviceID);
        String connectionName = serviceRequest.getConnectionName();
        Map<String,String> connectionDetails = Connections.getInstance().getConnectionProperties(connectionName);
        String iscTicket = connectionDetails.get("ticket");
        String admin = connectionDetails.get("adminUserZUID");
        basicParams.put("iscscope", service.getValueFromMap("scope"));
        basicParams.put("isczuid", admin);
        basicParams.put("iscticket", iscTicket);
        // portal and department are read with getString, so a request whose extra parameters lack
        // either key fails with JSONException before any HTTP call.
        basicParams.put("portal", serviceRequest.getExtraParam().getString("portal"));
        basicParams.put("department", serviceRequest.getExtraParam().getString("department"));
        // The wftrigger value is read from the client service factory on each call, not from the
        // request.
        basicParams.put("wftrigger", ClientServiceFactory.getInstance().triggerCRMWF()
                .toString());
        return basicParams;
    }

    @Override
    public JSONObject create(ServiceRequest serviceRequest) throws Exception {
        String urlString = this.getServiceAPIUrl();
        urlString = urlString.replace("{moduleName}", serviceRequest.getModuleName());
        urlString = urlString.replace("{action}", "addrecords");
        JSONObject dataParams = serviceRequest.getDataJsonObj();
        // A ready-made "xmlData" string in the data is sent as is; otherwise the data's keys are
        // turned into XML, so a data object that holds xmlData alongside other fields sends only
        // the xmlData.
        String xmlData = dataParams.has("xmlData") ? (String) dataParams.get("xmlData") : this.getxmlData(dataParams);
        Map<Object, Object> params = getBasicParams(serviceRequest);
        params.put("xml", xmlData);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, params);
    }

    @Override
    public JSONObject update(ServiceRequest serviceRequest) throws Exception {
        String urlString = this.getServiceAPIUrl();
        urlString = urlString.replace("{moduleName}", serviceRequest.getModuleName());
        urlString = urlString.replace("{action}", "updaterecords");
        String xmlData = this.getxmlData(serviceRequest.getDataJsonObj());
        Map<Object, Object> params = getBasicParams(serviceRequest);
        params.put("xml", xmlData);
        // The id is required here, because JSONObject.get throws JSONException when the key is
        // missing.
        params.put("id", serviceRequest.getExtraParam().get("id"));
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, params);
    }

    @Override
    public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception {
        String urlString = this.getServiceAPIUrl();
        urlString = urlString.replace("{moduleName}", serviceRequest.getModuleName());
        urlString = urlString.replace("{action}", "getrecords");
        Map<Object, Object> params = this.getBasicParams(serviceRequest);
        JSONObject extraParams = serviceRequest.getExtraParam();
        // The camel-case request keys fromIndex and toIndex are sent under the lowercase names
        // fromindex and toindex, and only when given.
        if (extraParams.has("fromIndex")) {
            params.put("fromindex", extraParams.get("fromIndex"));
        }
        if (extraParams.has("toIndex")) {
            params.put("toindex", extraParams.get("toIndex"));
        }
        // A given value is appended to the module name, so module "Cases" with "(Subject)" sends
        // "Cases(Subject)", and without it "all" is sent; concatenation accepts any JSON value
        // type.
        String selectFields = extraParams.has("selectColumns") ? (serviceRequest.getModuleName() + extraParams.get("selectColumns"))
                : "all";
        params.put("selectfields", selectFields);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params);
    }

    @Override
    public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {
        String urlString = this.getServiceAPIUrl();
        urlString = urlString.replace("{moduleName}", serviceRequest.getModuleName());
        // The action is getrecordsbyid, and the id is required because JSONObject.get throws when
        // it is absent.
        urlString = urlString.replace("{action}", "getrecordsbyid");
        Map<Object, Object> params = this.getBasicParams(serviceRequest);
        JSONObject extraParams = serviceRequest.getExtraParam();
        params.put("id", extraParams.get("id"));
        String selectFields = extraParams.has("selectColumns") ? (serviceRequest.getModuleName() + extraParams.get("selectColumns"))
                : "all";
        params.put("selectfields", selectFields);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params);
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
        // Builds its own /internalapi/json/<module>/getfields URL instead of filling the template,
        // but still sends the basic params, so portal and department are required here too.
        String urlString = connectionMeta.getIntegrationUrl("integrationSupportUrl") + "/internalapi/json/"
                + serviceRequest.getModuleName() + "/getfields";
        Map<Object, Object> params = this.getBasicParams(serviceRequest);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params);
    }

    /**
     * The root element is always <requests> whatever the module, with a single row numbered 1 and
     * one fl element per key; {"Subject":"x"} gives <requests><row no="1"><fl
     * val="Subject"><![CDATA[x]]></fl></row></requests>.
     */
    private String getxmlData(JSONObject dataParams) throws JSONException {
        String retVal = null;
        retVal = "<requests>";
        retVal += "<row no=\"1\">";
        Iterator<String> iterator = dataParams.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // split any CDATA terminator inside the value so it cannot close the section early
            String value = String.valueOf(dataParams.get(key)).replace("]]>", "]]]]><![CDATA[>");
            retVal += "<fl val=\"" + key + "\"><![CDATA[" + value + "]]></fl>";
        }
        retVal += "</row>";
        retVal += "</requests>";
        return retVal;
    }

    /**
     * Sends the params with the given method and a 10 second socket timeout, form-encoded or, for
     * a GET, in the query, and parses the reply as a JSON object. A body that is not JSON throws
     * to the caller.
     */
    private JSONObject executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params) throws Exception {
        JSONObject respVal = new JSONObject();
        try {
            // For GET the same map also goes in as the fourth constructor argument, cast to a raw
            // Map; for any other method that argument is null.
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method, null, method == DoHttpRequest.HttpMethod.GET ? (Map) params : null);
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            requestObj.setSocketTimeout(10000);
            DoHttpResponse response = requestObj.execute();
            String responseString = (String) response.getBody();
            respVal = new JSONObject(responseString);
        } catch (Exception e) {
            throw e;
        }
        return respVal;
    }
}
