/*
 * Reads records from a Creator view and adds or updates records in a Creator form over HTTP. Each
 * call first gets auth query parameters from getBasicParams, either from a named connection or
 * from an ISC ticket, then builds a URL on getServiceUrl and sends the request through
 * DoHttpRequest. The response text is parsed into maps with FunctionsUtil.tomap. Errors reported
 * by the service, and exceptions during the request, come back as maps with "message" and "status"
 * set to "Failure", while exceptions from getBasicParams propagate. The getRecords, createRecord
 * and updateRecord overloads fill in defaults and funnel into getFormBasedRecords or
 * addOrUpdateorDeleteRecords.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoCreatorRestApi extends AbstractInternalService {

    private static Logger out = Logger.getLogger(ZohoCreatorRestApi.class.getName());
    private ClientInterface clientInterface;
    private ConnectionInterface connectionMeta;
    private Map<String, String> detailsMap;
    /**
     * Defaults for the read overloads: start index 1 and a page size of 20 records; maxLimit is
     * the cap applied in the full getRecords overload.
     */
    private Long defaultMin = 1L;
    private Long defaultMax = 20L;
    private Long maxLimit = 200L;
    /**
     * Merged into every request's headers; fixed when the instance is constructed.
     */
    private Map<String, String> serviceTeamHeaders;
    /**
     * Cached service base URL; when it is null, getServiceUrl looks it up on first use and stores
     * the result.
     */
    private String url = null;
    /**
     * Resolved once for the class; supplies the service name and id, plus the configured scope,
     * connection name and scope id used by the no-connection auth path.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoCreator");

    /**
     * Takes both the headers and the base URL from the client's service-team integration details
     * for this service; if no URL is found there, getServiceUrl resolves it later from the
     * client's current service name.
     */
    public ZohoCreatorRestApi(ClientInterface clientinterface, Map<String, String> detailsMap) throws Exception {

        this.clientInterface = clientinterface;
        this.detailsMap = detailsMap;
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails(),  "headers");
        url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
    }

    /**
     * Leaves clientInterface unset, with no service-team headers and the plain
     * integrationCreatorUrl. The no-connection branch of getBasicParams then takes the ticket from
     * configured connection properties.
     */
    public ZohoCreatorRestApi(Map<String, String> detailsMap) {
        this.detailsMap = detailsMap;
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        serviceTeamHeaders = new HashMap<>();
        url = connectionMeta.getIntegrationUrl("integrationCreatorUrl");
    }
    
    public String getServiceUrl() {
		if (url == null) {
			// Needs clientInterface, so this lookup only runs when the constructor left url null.
			url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCreatorUrl", clientInterface.getCurrentServiceName(), serviceDetails.getId());
		}
		return url;
	}

    /**
     * Returns the "authtoken" and "scope" query parameters. Any exception on the named-connection
     * path is logged and rethrown to the caller.
     */
    private Map<Object, Object> getBasicParams(String connectionLinkName, Boolean userAccess) throws Exception {
        Map<Object, Object> basicParams = new HashMap();

        // A named connection takes priority; without one, the ISC ticket branch below supplies the
        // token.
        if (connectionLinkName != null) {
            Connections connection = null;
            try {
                // Reuses a connection already registered on this instance; otherwise the
                // connection is loaded with the admin scope, product number and login ZUID, then
                // registered so later calls skip the load.
                if (this.getConnection(connectionLinkName) != null) {
                    connection = this.getConnection(connectionLinkName);
                } else {
                    connection = Connections.getConnection(connectionLinkName, (this.clientInterface.getAdminScope() + ""), Integer.valueOf(this.detailsMap.get("CURRENT_PRODUCTNUMBER")), (this.clientInterface.getLoginZUID() + ""));
                    addConnection(connection);
                }

                if (connection != null) {
                    if (connection.isZohoService()) {
                        // The token belongs to the connection's admin unless the connection grants
                        // user access, in which case the logged-in user's ZUID is used.
                        String userId = connection.getAdminZuId() + "";
                        if (connection.getUserAccess() != null && connection.getUserAccess()) {
                            userId = this.clientInterface.getLoginZUID() + "";
                        }
                        JSONObject connectionDetailsObj = null;
                        // A connected connection already has stored details for the user;
                        // otherwise details are created from the client's user ticket.
                        if (connection.getConnected()) {
                            connectionDetailsObj = connection.getConnectionDetailJSON(userId);
                        } else {
                            connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId + "", this.clientInterface.getUserTicket());
                        }

                        // If the details carry no authtoken, basicParams stays empty and the
                        // request is sent without auth parameters.
                        if (connectionDetailsObj.has("authtoken")) {
                            basicParams.put("authtoken", connectionDetailsObj.getString("authtoken"));
                            basicParams.put("scope", connection.getScopeString());
                        }
                    } else {
                        // Non-Zoho connections are logged and filed as error 1000; no auth
                        // parameters are added.
                        LOGGER.log(Level.SEVERE, "ZohoCreatorRestAPI_Unsupported_Connection");
                        ErrorConstants.fileError(1000, "", "This connection is not supported for Creator Integration Task, Give proper connection.", -1);
                    }
                } else {
                    ErrorConstants.fileError(1000, "", "connection does not exists", -1);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, " ZohoCreatorRestAPI_Unknown_Exception_While_Connecting", e);
                throw e;
            }
        } else {
            String iscTicket = null;
            if (serviceDetails != null) {
                // With a client, the ticket comes from connection metadata for the admin scope and
                // current product number.
                if (clientInterface != null) {
                    iscTicket = connectionMeta.getiscTicket(22, clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER"));
                } else {
                    String connectionName = serviceDetails.getValueFromMap("connectionname");
                    // Integer.parseInt throws NumberFormatException if the configured scope id is
                    // absent or not numeric.
                    int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
                    Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
                    // Falls back to the authorization map for the scope id when the named
                    // connection has no properties, whether null or empty.
                    connectionProperties = (connectionProperties == null || connectionProperties.isEmpty()) ? connectionMeta.getAuthorizationMap(scopeid) : connectionProperties;
                    iscTicket = connectionProperties.get("ticket");
                }
            }
            basicParams.put("scope", serviceDetails.getValueFromMap("scope"));
            basicParams.put("authtoken", iscTicket);
        }
        return basicParams;
    }

    public List<Map> getRecords(String ownerName, String appLinkName, String formLinkName) throws Exception {

        // Reads from index 1 with a page size of 20 and no criteria, through a
        // named-connection-free path.
        return getRecords(ownerName, appLinkName, formLinkName, null, defaultMin);
    }

    public List<Map> getRecords(String ownerName, String appLinkName, String formLinkName, String condition) throws Exception {

        return getRecords(ownerName, appLinkName, formLinkName, condition, defaultMin);
    }

    public List<Map> getRecords(String ownerName, String appLinkName, String formLinkName, String condition, Long startIndex) throws Exception {

        return getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, defaultMax);
    }

    public List<Map> getRecords(String ownerName, String appLinkName, String formLinkName, String condition, Long startIndex, Long limit) throws Exception {

        return getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit, null);
    }

    public List<Map> getRecords(String ownerName, String appLinkName, String formLinkName, String condition, Long startIndex, Long limit, String connectionLinkName) throws Exception {

        // userAccess defaults to false here and in the create and update overloads.
        return getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit, connectionLinkName, false);
    }

    public List<Map> getRecords(String ownerName, String appLinkName, String formLinkName, String condition, Long startIndex, Long limit, String connectionLinkName, Boolean userAccess) throws Exception {
        // Caps the page size: a limit of 500 becomes 200, while 200 itself passes unchanged.
        if (limit > 200) {
            limit = maxLimit;
        }
        return this.getFormBasedRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit, connectionLinkName, userAccess);
    }

    public Map createRecord(String ownerName, String appLinkName, String formLinkName, Map dataMap) throws Exception {

        return this.createRecord(ownerName, appLinkName, formLinkName, dataMap, null);
    }

    public Map createRecord(String ownerName, String appLinkName, String formLinkName, Map dataMap, String connectionLinkName) throws Exception {

        return this.createRecord(ownerName, appLinkName, formLinkName, dataMap, connectionLinkName, false);
    }

    public Map createRecord(String ownerName, String appLinkName, String formLinkName, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {

        return this.addOrUpdateorDeleteRecords(ownerName, appLinkName, formLinkName, dataMap, null, "add", connectionLinkName, userAccess);
    }

    public Map updateRecord(String ownerName, String appLinkName, String formLinkName, Long id, Map dataMap) throws Exception {

        return this.updateRecord(ownerName, appLinkName, formLinkName, id, dataMap, null);
    }

    public Map updateRecord(String ownerName, String appLinkName, String formLinkName, Long id, Map dataMap, String connectionLinkName) throws Exception {

        return this.updateRecord(ownerName, appLinkName, formLinkName, id, dataMap, connectionLinkName, false);
    }

    public Map updateRecord(String ownerName, String appLinkName, String formLinkName, Long id, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {

        // Selects the record by ID, e.g. id 42 gives the criteria "ID==42".
        String criteriaString = "ID==" + id;
        return this.addOrUpdateorDeleteRecords(ownerName, appLinkName, formLinkName, dataMap, criteriaString, "update", connectionLinkName, userAccess);
    }

    public List<Map> getFormBasedRecords(String ownerName, String appLinkName, String viewLinkName, String condition, Long startIndex, Long limit, String connectionLinkName, Boolean userAccess) throws Exception {

        // Owner name travels as the zc_ownername query parameter on this read path, whereas the
        // write path puts it in the URL itself.
        String serviceUrl = this.getServiceUrl() + "/api/json/" + appLinkName + "/view/" + viewLinkName;
        List<Map> responseList = new ArrayList<>();
        Map<Object, Object> paramsMap = new HashMap();

        paramsMap.putAll(this.getBasicParams(connectionLinkName, userAccess));
        paramsMap.put("zc_ownername", ownerName);
        paramsMap.put("raw", true);
        paramsMap.put("startindex", startIndex);
        paramsMap.put("limit", limit);
        long startmilliseconds = System.currentTimeMillis();
        // Null or empty conditions add no criteria, so every record in the view is paged through.
        if (condition != null && !(condition.equals(""))) {
            paramsMap.put("criteria", condition);
        }
        HashMap<String, String> headersMap = null;
        // ZohoSites callers also get formatUploadFields; the header map created here still ends up
        // holding only the service-team headers.
        if (detailsMap.containsKey("CURRENT_PRODUCTNAME")) {
            headersMap = new HashMap<>();
            if (detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoSites")) {
                paramsMap.put("formatUploadFields", true);
            }

        }

        try {
            if (headersMap == null) {
                headersMap = new HashMap<>();
            }

            // Copies the shared headers into a per-request map, so the instance field is not
            // modified.
            headersMap.putAll(serviceTeamHeaders);

            DoHttpRequest requestObj = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.GET, headersMap);
            requestObj.setQueryParameters(paramsMap);
            out.log(Level.SEVERE, "ZohoCreator---- start of apicall--------::{0}", System.currentTimeMillis());
            DoHttpResponse response = requestObj.execute();
            String responseString = (String) response.getBody();
            Map<Object, Object> responseMap = FunctionsUtil.tomap(responseString);
            // On a service error, the "error" entry is read as a single map and returned as a
            // one-element list holding message and status "Failure".
            if (responseMap.containsKey("errorlist")) {
                HashMap<String, Object> errorlist = (HashMap<String, Object>) responseMap.get("errorlist");
                Map errorArray = (HashMap<String, Object>) errorlist.get("error");
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("message", errorArray.get("message"));
                errorMap.put("status", "Failure");
                responseList.add(errorMap);
                return responseList;
            } else {
                // Takes the value of each top-level key in turn, so the last key visited wins;
                // this relies on the success response having one top-level key whose value is the
                // record list.
                for (Object key : responseMap.keySet()) {
                    responseList = (List<Map>) responseMap.get(key);
                }
                // An empty result becomes a single map with a message but no "status" key, so
                // callers can't tell it apart from a record by size alone.
                if (responseList.isEmpty()) {
                    Map errorMap = new HashMap<>();
                    errorMap.put("message", "There is no records  match for this condition");
                    responseList.add(errorMap);
                }

            }
            out.log(Level.SEVERE, "ZohoCreator---- end of apicall--------::{0}--------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});
            return responseList;
        } catch (Exception e) {
            out.log(Level.SEVERE, "ZohoCreator---- exception in apicall--------::{0}--------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});
            out.log(Level.SEVERE, "ZohoCreatorRestApi_Exception_Of_Api_Call", e);
            Map errorMap = new HashMap<>();
            errorMap.put("message", "Please verify whether you  gave a valid ownerName,appLinkName and viewLinkName or not");
            errorMap.put("status", "Failure");
            responseList.add(errorMap);
            return responseList;
        }

    }

    /**
     * Builds the URL from owner, app, form and operation, e.g. operation "update" on form Orders
     * ends in "/form/Orders/record/update/". Auth parameters, record fields and any criteria are
     * sent as a form-urlencoded POST.
     */
    public Map addOrUpdateorDeleteRecords(String ownerName, String appLinkName, String formLinkName, Map dataMap, String condition, String operation, String connectionLinkName, Boolean userAccess) throws Exception {
        LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][Start]");

        Map<String, Object> responseMap = new HashMap<>();
        String serviceUrl = this.getServiceUrl() + "/api/" + ownerName + "/json/" + appLinkName + "/form/" + formLinkName + "/record/" + operation + "/";
        LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][URL]");
        Map<Object, Object> paramsMap = new HashMap();
        paramsMap.putAll(this.getBasicParams(connectionLinkName, userAccess));
        LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][Authentication]");
        // Record fields are merged after the auth parameters, so a data key named "authtoken" or
        // "scope" would replace the resolved value.
        if (operation.equals("update") || operation.equals("add")) {
            paramsMap.putAll(dataMap);
        }
        // Only updates carry criteria; for "add" the condition argument is ignored.
        if (operation.equals("update")) {
            paramsMap.put("criteria", condition);
        }

        try {
            LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][After DOHTTP]");
            // Unlike the read path, the shared service-team header map is passed directly without
            // copying.
            DoHttpRequest requestObj = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.POST, serviceTeamHeaders);
            requestObj.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            DoHttpResponse response = requestObj.execute();
            LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][After DOHTTP]");
            String responseString = (String) response.getBody();
            responseMap = FunctionsUtil.tomap(responseString);
            LOGGER.log(Level.SEVERE, "[ZohoCreator][addOrUpdateorDeleteRecords][After Convertion]");
            if (responseMap.containsKey("errorlist")) {
                HashMap<String, Object> errorlist = (HashMap<String, Object>) responseMap.get("errorlist");
                // Here "error" is read as a list, and only the first entry's message is reported.
                List<Map> errorArray = (List<Map>) errorlist.get("error");
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("message", errorArray.get(0).get("message"));
                errorMap.put("status", "Failure");
                return errorMap;

            }

            // A successful response is expected as a "formname" list whose second element holds an
            // "operation" list; the second element of that list is returned as the result.
            List<Object> respList = (List<Object>) responseMap.get("formname");
            Map<Object, Object> operationResp = (Map<Object, Object>) respList.get(1);
            List<Object> operationList = (List<Object>) operationResp.get("operation");
            return (Map) operationList.get(1);
        } catch (Exception e) {

            out.log(Level.INFO, "Error while  execute Creator  Task");
            out.log(Level.SEVERE, "ZohoCreatorRestApi_Exception_Of_Api_Call", e);
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("message", "Specified ownerName is not valid");
            errorMap.put("status", "Failure");
            return errorMap;
        }
    }

}
