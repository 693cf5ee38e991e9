/*
 * Wraps a spreadsheet service's HTTP API, where every operation is a form-encoded POST to a
 * per-resource URL. Each public operation builds a parameter map whose "method" entry names the
 * remote action, then hands it to getAPIResponse. getAPIResponse gets an Authorization header from
 * getHeaders, adds the service-team headers, sends the request and turns the string body into a
 * map. Shorter overloads fill the missing arguments with null and call the longest form. A null
 * connection link name makes getHeaders use the internal connection instead of a named one. The
 * base URL and any connections that are looked up are kept on the instance or its parent and
 * reused by later calls.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-call state is held on the instance, so an instance is tied to the client and details map it
 * was built with; connections are cached through the inherited getConnection and addConnection.
 */
public class ZohoSheet extends AbstractInternalService {
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionMeta;
    /**
     * Not read by any code in this class.
     */
    private Integer scopeId = 31;
    /**
     * Passed to getIntegrationUrl when no service-team URL was found.
     */
    private Integer serviceId = 49;
    private Map<String,String> serviceTeamHeaders;
    private String url = null;
        /**
         * Looked up once when the class loads; its name is the key for the service-team headers,
         * the service-team URL and the organisation token lookup.
         */
        private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoSheet");

    public static final Logger LOGGER = Logger.getLogger(ZohoSheet.class.getName());

    /**
     * The constructor must finish before any request, because getAPIResponse merges
     * serviceTeamHeaders into every header map.
     */
    public ZohoSheet(ClientInterface clientInterface, Map<String, String> detailsMap) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        // May leave url null, in which case getServiceAPIUrl resolves it from connection metadata
        // on first use.
        url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
    }


    /**
     * get Service API URL
     *
     * @param resourceID unique ID of resouce
     * @return API URL of the resource
     */
    private String getServiceAPIUrl(String resourceID) {
        if(url==null){// resolved once and kept for later calls
            url = connectionMeta.getIntegrationUrl("integrationSheetUrl", clientInterface.getCurrentServiceName(), serviceId);
            
        }
        // A base of B and a resourceID of R give B/api/v2/R; resourceID is appended as given, with
        // no encoding.
        String urlString = url + "/api/v2/" + resourceID;

        return urlString;
    }

    /**
     * Builds the Authorization header from either a named connection or the internal connection;
     * if no connection is found the returned map is empty and the request goes out without
     * Authorization.
     */
    private Map<String, String> getHeaders(String connectionLinkName) throws Exception {
        Map<String, String> headers = new HashMap();
        Connections connection = null;

        if (connectionLinkName != null) {
            try {
                // The cache is checked first so a connection is fetched from storage only once per
                // instance; on a miss the fetched connection is added to the cache.
                if(this.getConnection(connectionLinkName) != null){
                    connection =  this.getConnection(connectionLinkName);
                }else{
                    // CURRENT_PRODUCTNUMBER must be a parseable integer in detailsMap; if it is
                    // missing or not numeric, parseInt throws and the generic catch below turns
                    // that into IntegrationException 102.
                    connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope().toString(), Integer.parseInt(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID().toString());
                    this.addConnection(connection);
                }
                if (connection != null) {
                    Boolean userAccess = connection.getUserAccess();
                    Long userId = connection.getAdminZuId();
                    // When the connection grants user access, the token is refreshed for the
                    // logged-in user instead of the connection's admin.
                    if (userAccess != null && userAccess) {
                        userId = clientInterface.getLoginZUID();
                    }
                    JSONObject connectionDetailsObj;
                    // Only OAuth connections of this service are accepted; any other kind fails
                    // with IntegrationException 101 naming the link.
                    if (connection.isZohoOAuthService()) {
                        connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, userId);
                    } else {
                        LOGGER.log(Level.SEVERE, "ZohoSheet -----unsupported connection --------");
                        throw new IntegrationException(101, connectionLinkName);
                    }
                    headers.put("Authorization", "Zoho-oauthtoken " + connectionDetailsObj.getString("access_token"));
                }
            } catch (IntegrationException e) {
                // Rethrown as is so the 101 code above is kept instead of being rewrapped as 102
                // by the next catch.
                throw e;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "ZohoSheet ---- unknown exception while connectining-----");
                throw new IntegrationException(102, connectionLinkName);
            }
        } else {
            // A null link name selects the internal connection, looked up with the admin scope and
            // admin user id and the fixed product number 100, then cached like a named one.
            if(this.getConnection("internal--zohosheet") != null){
                 connection =  this.getConnection("internal--zohosheet");
            }else{
            connection = Connections.getConnection("internal--zohosheet", clientInterface.getAdminScope() + "", 100, clientInterface.getAdminZUID() + "");
            this.addConnection(connection);
            }

            if (connection != null) {

                // The token here comes from the organisation token lookup in connection metadata,
                // not from refreshing the connection as in the named path.
                headers.put("Authorization", "Zoho-oauthtoken " + connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(),clientInterface.getAdminScope() + "", connection));
            }
        }
        return headers;
    }

    public Map<Object, Object> getSheets(String resourceID) throws Exception {
        return getSheets(resourceID, null);
    }

    /**
     * Sends only the worksheet.list method, so the whole response depends on the resource id in
     * the URL.
     */
    public Map<Object, Object> getSheets(String resourceID, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method", "worksheet.list");
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }

    public Map<Object, Object> getRecords(String resourceId, String worksheet) throws Exception {
        return getRecords(resourceId, worksheet, null);
    }

    public Map<Object, Object> getRecords(String resourceID, String worksheet, Map<Object, Object> optionalMap) throws Exception {
        return getRecords(resourceID, worksheet, optionalMap, null);
    }

    /**
     * optionalMap is copied first, so the fixed method and worksheet_name entries overwrite any
     * keys of the same name in it.
     */
    public Map<Object, Object> getRecords(String resourceID, String worksheet, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        if (optionalMap != null) {
            paramsMap.putAll(optionalMap);
        }
        paramsMap.put("method", "worksheet.records.fetch");
        paramsMap.put("worksheet_name", worksheet);
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }

    public Map<Object, Object> replace(String resourceID, String scope, String searchString, String replaceWith) throws Exception {
        return replace(resourceID, scope, searchString, replaceWith, null, null);
    }

    public Map<Object, Object> replace(String resourceID, String scope, String searchString, String replaceWith, String worksheet) throws Exception {
        return replace(resourceID, scope, searchString, replaceWith, worksheet, null);
    }

    public Map<Object, Object> replace(String resourceID, String scope, String searchString, String replaceWith, String worksheet, Long rowOrColumnIndex) throws Exception {
        return replace(resourceID, scope, searchString, replaceWith, worksheet, rowOrColumnIndex, null);
    }

    /**
     * scope must not be null, since equals is called on it. The index is sent under "row" only
     * when scope is "row" and under "column" only when scope is "column"; for any other scope it
     * is dropped. For example, scope "column" with index 3 sends column=3 and no row key.
     */
    public Map<Object, Object> replace(String resourceID, String scope, String searchString, String replaceWith, String worksheet, Long rowOrColumnIndex, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();

        paramsMap.put("method", "replace");
        paramsMap.put("search", searchString);
        paramsMap.put("replace_with", replaceWith);

        paramsMap.put("scope", scope);

        // With a null worksheet no worksheet_name is sent at all.
        if (worksheet != null) {
            paramsMap.put("worksheet_name", worksheet);
        }
        if (scope.equals("row")) {
            paramsMap.put("row", rowOrColumnIndex);
        }
        if (scope.equals("column")) {
            paramsMap.put("column", rowOrColumnIndex);
        }

        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }

    public Map<Object, Object> find(String resourceID, String scope, String searchString) throws Exception {
        return find(resourceID, scope, searchString, null, null);
    }

    public Map<Object, Object> find(String resourceID, String scope, String searchString, String worksheet) throws Exception {
        return find(resourceID, scope, searchString, worksheet, null);
    }

    public Map<Object, Object> find(String resourceID, String scope, String searchString, String worksheet, Long rowOrColumnIndex) throws Exception {
        return find(resourceID, scope, searchString, worksheet, rowOrColumnIndex, null);
    }

    /**
     * Builds the same parameters as the longest replace overload, without replace_with, and
     * follows the same rules for scope, worksheet and index.
     */
    public Map<Object, Object> find(String resourceID, String scope, String searchString, String worksheet, Long rowOrColumnIndex, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();

        paramsMap.put("method", "find");
        paramsMap.put("search", searchString);

        paramsMap.put("scope", scope);

        if (worksheet != null) {
            paramsMap.put("worksheet_name", worksheet);
        }
        if (scope.equals("row")) {
            paramsMap.put("row", rowOrColumnIndex);
        }
        if (scope.equals("column")) {
            paramsMap.put("column", rowOrColumnIndex);
        }

        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }

    /**
     * Appends the CSV text with worksheet.csvdata.append; a null link name is passed, so this form
     * always uses the internal connection.
     */
    public Map<Object, Object> insertCSV(String resourceID, String worksheet, String csvData) throws Exception {

        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method", "worksheet.csvdata.append");
        paramsMap.put("worksheet_name", worksheet);
        paramsMap.put("data", csvData);
        return getAPIResponse(urlString, paramsMap, null);
    }

    public Map<Object, Object> insertCSV(String resourceID, String worksheet, String csvData, Long rowIndex) throws Exception {
        return insertCSV(resourceID, worksheet, csvData, rowIndex, null);
    }

    public Map<Object, Object> insertCSV(String resourceID, String worksheet, String csvData, Long rowIndex, Long columnIndex) throws Exception {
        return insertCSV(resourceID, worksheet, csvData, rowIndex, columnIndex, null);
    }

    /**
     * Switches to worksheet.csvdata.set, which places the data at a given position; a null
     * rowIndex or columnIndex is still put into the map as a null value.
     */
    public Map<Object, Object> insertCSV(String resourceID, String worksheet, String csvData, Long rowIndex, Long columnIndex, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method", "worksheet.csvdata.set");
        paramsMap.put("worksheet_name", worksheet);
        paramsMap.put("data", csvData);
        paramsMap.put("row", rowIndex);
        paramsMap.put("column", columnIndex);
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }

    /**
     * Same as the string form, but the CSV text is read from the File's content.
     */
    public Map<Object, Object> insertCSV(String resourceID, String worksheet, File csvData) throws Exception {

        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method", "worksheet.csvdata.append");
        paramsMap.put("worksheet_name", worksheet);
        paramsMap.put("data", csvData.getContent());
        return getAPIResponse(urlString, paramsMap, null);
    }

    public Map<Object, Object> insertCSV(String resourceID, String worksheet, File csvData, Long rowIndex) throws Exception {
        return insertCSV(resourceID, worksheet, csvData, rowIndex, null);
    }

    public Map<Object, Object> insertCSV(String resourceID, String worksheet, File csvData, Long rowIndex, Long columnIndex) throws Exception {
        return insertCSV(resourceID, worksheet, csvData, rowIndex, columnIndex, null);
    }

    /**
     * Same as the string form of csvdata.set, reading the CSV text from the File's content.
     */
    public Map<Object, Object> insertCSV(String resourceID, String worksheet, File csvData, Long rowIndex, Long columnIndex, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("method", "worksheet.csvdata.set");
        paramsMap.put("worksheet_name", worksheet);
        paramsMap.put("data", csvData.getContent());
        paramsMap.put("row", rowIndex);
        paramsMap.put("column", columnIndex);
        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }


    /**
     * create rows of records .
     *
     * @param resourceID unique resouce id of the resource
     * @param worksheet  name of the sheet .
     * @param rowData    Multiple rows of data combined as List of maps
     * @return responseMap
     * @throws Exception
     */
    public Map<Object, Object> createRecords(String resourceID, String worksheet, List rowData) throws Exception {
        return createRecords(resourceID, worksheet, rowData, null);
    }

    /**
     * create rows of records .
     *
     * @param resourceID  unique resouce id of the resource
     * @param worksheet   name of the sheet .
     * @param rowData     Multiple rows of data combined as List of maps
     * @param optionalMap optional parameters
     * @return responseMap
     * @throws Exception
     */
    public Map<Object, Object> createRecords(String resourceID, String worksheet, List rowData, Map<Object, Object> optionalMap) throws Exception {
        return createRecords(resourceID, worksheet, rowData, optionalMap, null);
    }

    /**
     * The list of row maps is turned into a JSONArray by Conversion, then sent through the
     * JSONArray overload.
     */
    public Map<Object, Object> createRecords(String resourceID, String worksheet, List rowData, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        Conversion conversion = new Conversion();
        JSONArray jsonArray = conversion.convertListToJSON(rowData);
        return createRecords(resourceID, worksheet, jsonArray, optionalMap, connectionLinkName);
    }

    /**
     * create rows of records .
     *
     * @param resourceID unique resouce id of the resource
     * @param worksheet  name of the sheet .
     * @param rowData    Multiple rows of data combined as Map
     * @return responseMap
     * @throws Exception
     */
    public Map<Object, Object> createRecords(String resourceID, String worksheet, Map rowData) throws Exception {
        return createRecords(resourceID, worksheet, rowData, null);
    }

    /**
     * create rows of records .
     *
     * @param resourceID  unique resouce id of the resource
     * @param worksheet   name of the sheet .
     * @param rowData     Multiple rows of data combined as Map
     * @param optionalMap optional parameters
     * @return responseMap
     * @throws Exception
     */
    public Map<Object, Object> createRecords(String resourceID, String worksheet, Map rowData, Map<Object, Object> optionalMap) throws Exception {
        return createRecords(resourceID, worksheet, rowData, optionalMap, null);
    }

    /**
     * A single row map becomes a one-element JSONArray, so one row and a list of rows reach the
     * API in the same shape.
     */
    public Map<Object, Object> createRecords(String resourceID, String worksheet, Map rowData, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        Conversion conversion = new Conversion();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(conversion.convertMapToJSON(rowData));
        return createRecords(resourceID, worksheet, jsonArray, optionalMap, connectionLinkName);
    }

    /**
     * All createRecords overloads end here; optionalMap entries go in first, so method,
     * worksheet_name and json_data always take the values set below.
     */
    public Map<Object, Object> createRecords(String resourceID, String worksheet, JSONArray jsonArray, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        if (optionalMap != null) {
            paramsMap.putAll(optionalMap);
        }
        paramsMap.put("method", "worksheet.jsondata.append");
        paramsMap.put("worksheet_name", worksheet);
        paramsMap.put("json_data", jsonArray);

        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }


    /**
     * Update rows of records in the sheet
     *
     * @param resourceID unique id of the Sheet resource
     * @param worksheet  name of the sheet
     * @param criteria   conditions to update the records
     * @param rowData    row data as Map
     * @return responseMap
     * @throws Exception
     */
    public Map<Object, Object> updateRecords(String resourceID, String worksheet,
                                             String criteria, Map<Object, Object> rowData) throws Exception {
        return updateRecords(resourceID, worksheet, criteria, rowData, null);
    }

    /**
     * Update rows of records in the sheet
     *
     * @param resourceID  unique id of the Sheet resource
     * @param worksheet   name of the sheet
     * @param criteria    conditions to update the records
     * @param rowdata     row data as Map
     * @param optionalMap optional parameters
     * @return responseMap
     * @throws Exception
     */
    public Map<Object, Object> updateRecords(String resourceID, String worksheet,
                                             String criteria, Map<Object, Object> rowdata, Map<Object, Object> optionalMap) throws Exception {
        return updateRecords(resourceID, worksheet, criteria, rowdata, optionalMap, null);
    }

    /**
     * rowData is put into the parameters as the map itself, not converted to JSON as in
     * createRecords; criteria is passed through as a string.
     */
    public Map<Object, Object> updateRecords(String resourceID, String worksheet,
                                             String criteria, Map<Object, Object> rowData, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(resourceID);
        Map<Object, Object> paramsMap = new HashMap<>();
        if (optionalMap != null) {
            paramsMap.putAll(optionalMap);
        }
        paramsMap.put("method", "worksheet.records.update");
        paramsMap.put("worksheet_name", worksheet);
        paramsMap.put("data", rowData);
        paramsMap.put("criteria", criteria);

        return getAPIResponse(urlString, paramsMap, connectionLinkName);
    }

    /**
     * get the Api response
     *
     * @param urlString          url of the API
     * @param paramsMap          params to pass in the API
     * @param connectionLinkName link name of the connection to use, or null for the internal one
     * @return response as map
     * @throws Exception
     */
    public Map<Object, Object> getAPIResponse(String urlString, Map<Object, Object> paramsMap, String connectionLinkName) throws Exception {
        // Start time for the duration written to the log below.
        long startmilliseconds = System.currentTimeMillis();
           try {
               LOGGER.log(Level.SEVERE, "Zoho Sheet --- api call started at --- {0}", System.currentTimeMillis());
            Map<String, String> headers = getHeaders(connectionLinkName);
            // Service-team headers are added after the auth header, so a service-team entry with
            // the same key replaces the Authorization value from getHeaders.
            headers.putAll(serviceTeamHeaders);
            DoHttpRequest httpRequest = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, headers);
            // The parameter map is sent as a form-urlencoded body, so nested values such as
            // json_data and data rely on how DoHttpRequest encodes them.
            httpRequest.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            // Logged before execute runs, so the reported time covers only header and request
            // setup.
            LOGGER.log(Level.SEVERE, " Zoho Sheet ---- api call ended at--------::{0}---------Time taken:::{1} milliseconds",new Object[]{System.currentTimeMillis(),(System.currentTimeMillis() - startmilliseconds)});
            // The response body is cast to String and converted with FunctionsUtil.tomap, so a
            // non-string body fails with a ClassCastException that the generic catch logs and
            // rethrows.
            return FunctionsUtil.tomap((String) httpRequest.execute().getBody());
         } catch (IntegrationException e) {
            LOGGER.log(Level.SEVERE, "ZohoSheet --- exception of apicall -------", e);
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error occured while executing Zoho Sheet integration task", e);
            throw e;
        }
    }

}
