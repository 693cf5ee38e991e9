/*
 * Maps record operations onto a REST-style JSON API whose path is the lowercased module name under
 * /api/v1/, and sends every remote call through executeMethod. executeMethod adds an Authorization
 * header built from the connection's ticket and an organization header from the request's company
 * id. It sends any params as a JSON body and parses the reply as a JSON object. Module and field
 * lists come from ServicesConfig instead of a remote call.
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

public class ZohoSubscriptions extends AbstractInternalService implements RecordOperations {
    private ConnectionInterface connectionMeta = null;

    public ZohoSubscriptions() {
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
    }

    private String getServiceAPIUrl(ServiceRequest serviceRequest) {
        // The module name is lowercased, so "Plans" and "plans" both map to .../api/v1/plans.
        return connectionMeta.getIntegrationUrl("integrationSubscriptionsUrl") + "/api/v1/" + serviceRequest.getModuleName().toLowerCase();

    }

    private String getAuthToken(ServiceRequest serviceRequest) throws DataAccessException, JSONException {
        String connectionName = serviceRequest.getConnectionName();
        Map<String,String> connectionProperties = Connections.getInstance().getConnectionProperties(connectionName);
        return connectionProperties.get("ticket");
    }

    @Override
    public JSONObject create(ServiceRequest serviceRequest) throws Exception {
        JSONObject params = serviceRequest.getDataJsonObj();
        String url = getServiceAPIUrl(serviceRequest);
        // The comparison is on the lowercased name, so any casing of hostedpages gets the
        // /newsubscription suffix; other modules post to their base path.
        if (serviceRequest.getModuleName().toLowerCase().equals("hostedpages")) {
            url += "/newsubscription";
        }
        return executeMethod(url, DoHttpRequest.HttpMethod.POST, params, serviceRequest.getCompanyId(), serviceRequest);
    }

    @Override
    public JSONObject update(ServiceRequest serviceRequest) throws Exception {
        JSONObject params = serviceRequest.getDataJsonObj();
        // The id is required: JSONObject.get throws JSONException when "id" is missing, and its
        // value is appended as text, so id 42 gives .../42.
        String url = getServiceAPIUrl(serviceRequest) + "/" + serviceRequest.getExtraParam().get("id");
        return executeMethod(url, DoHttpRequest.HttpMethod.PUT, params, serviceRequest.getCompanyId(), serviceRequest);
    }

    @Override
    public JSONObject getRecords(ServiceRequest serviceRequest) throws Exception {
        String url = getServiceAPIUrl(serviceRequest);
        JSONObject params = new JSONObject();
        // Paging keys are copied only when present and are turned into strings; with neither
        // present, an empty JSON object is still passed on.
        if (serviceRequest.getExtraParam().has("per_page")) {
            params.put("per_page", serviceRequest.getExtraParam().get("per_page") + "");
        }
        if (serviceRequest.getExtraParam().has("page")) {
            params.put("page", serviceRequest.getExtraParam().get("page") + "");
        }
        return executeMethod(url, DoHttpRequest.HttpMethod.GET, params, serviceRequest.getCompanyId(), serviceRequest);
    }

    @Override
    public JSONObject getRecordById(ServiceRequest serviceRequest) throws Exception {
        // Unlike update, the id comes from the "id_code" extra parameter; passing null params
        // means no request body is set.
        String url = getServiceAPIUrl(serviceRequest) + "/" + serviceRequest.getExtraParam().get("id_code");
        return executeMethod(url, DoHttpRequest.HttpMethod.GET, null, serviceRequest.getCompanyId(), serviceRequest);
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
        // The configured field list is wrapped under a "fields" key instead of being returned
        // directly.
        fields.put("fields", ServicesConfig.ServicesConstants.getFields(serviceRequest.getServiceName(), serviceRequest.getModuleName()));
        return fields;
    }

    public JSONObject executeMethod(String url, DoHttpRequest.HttpMethod method, JSONObject params, String orgID, ServiceRequest serviceRequest) throws Exception {
        JSONObject retVal = new JSONObject();
        try {
            Map<String, String> headers = new HashMap<String, String>();
            // Both headers are rebuilt on every call, so the ticket is read from the connection
            // properties each time.
            headers.put("Authorization", "Zoho-authtoken " + getAuthToken(serviceRequest));
            headers.put("X-com-zoho-subscriptions-organizationid", orgID);
            DoHttpRequest request = new DoHttpRequest(url, method, headers);
            if (params != null) {
                // Any non-null params, including an empty object, are serialized as an
                // application/json body whatever the HTTP method.
                request.setRequestBody(params.toString(), "application/json");
            }
            DoHttpResponse response = request.execute();
            String responseString = (String) response.getBody();
            // A reply that is not a JSON object throws JSONException here, and the catch passes it
            // to the caller unchanged.
            retVal = new JSONObject(responseString);
        } catch (Exception e) {
            throw e;
        }

        return retVal;
    }
}
