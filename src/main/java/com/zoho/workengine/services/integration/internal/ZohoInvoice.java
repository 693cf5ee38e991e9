/*
 * Exposes a remote invoicing service's operations to script code, in two styles. The v3 methods
 * (getRecords, getRecordById, create, update) build a URL from the base integration URL plus
 * "/invoice/v3/" and the lowercased module name, and collect query parameters with organization_id
 * first. They then send everything through excuteInvoiceActions, which gets authentication headers
 * from getAuthorization, overlays the service-team headers and parses the reply into a map. The
 * remaining methods build URLs under "/invoice/" on the integration URL and hand the work to
 * InvokeAPI or BuiltInUtil, parsing replies with InvokeAPI.getNodevalue and treating a "Message"
 * key as an error. Most shorter overloads forward to a longer one, passing null or false for the
 * arguments they omit.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.InvokeAPI;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.Conversion;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Several helpers called unqualified here (getServiceTeamParams, getServiceTeamUrl,
 * setSignedRemoteIP, getMapFromCollection, getTypeCastedArgumentValue) are not declared in this
 * class and so come from AbstractInternalService or its supertypes.
 */
public class ZohoInvoice extends AbstractInternalService{
    /**
     * Most log lines here, including the request timing lines, go through this logger at SEVERE
     * level.
     */
    private static  Logger logger = Logger.getLogger(ZohoInvoice.class.getName());

    /**
     * Supplies the service-team integration details read at construction and the application date
     * format used when converting collections, and is handed to setSignedRemoteIP for every v3
     * request.
     */
    private ClientInterface clientInterface;
    /**
     * Only the "FUNCTIONNAME" entry is read, to fill the message of the generic integration error
     * that the non-v3 methods raise when something fails.
     */
    private Map<String, String> detailsMap;
    /**
     * Taken from the ClientServiceFactory singleton at construction; its "integrationZohoAPIUrl"
     * entry is the base of every URL the non-v3 methods build, and the fallback base for the v3
     * methods.
     */
    private ConnectionInterface connectionMeta;

    /**
     * Read once at construction under the "headers" key. excuteInvoiceActions merges it after the
     * authentication headers, so on a duplicate key the service-team value replaces the
     * authentication value.
     */
    private Map<String, String> serviceTeamHeaders;


    /**
     * Base URL for the v3 methods, set from the service-team details at construction. When that
     * gives null, getServiceAPIUrl fills it from connectionMeta on first use and keeps it for
     * later calls.
     */
    private String url =null;
    /**
     * Checks URLs against a named connection and builds authentication data, either for that named
     * connection or for the internal service connection.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    /**
     * Passed to every collection-to-map or collection-to-value conversion, together with the
     * application date format.
     */
    private DatatypeFactory datatypeFactory;
    private Map<String, Object> enabledProperties = new HashMap<>();
    /**
     * Key under which the non-v3 methods store their endpoint in the parameter map and then read
     * it back as the request URL.
     */
    private static final String APIURL = "apiurl";

    private Long appId;

    /**
     * The webhook logger is accepted but not stored; building the object is otherwise the same as
     * with the five-argument constructor.
     */
    public ZohoInvoice(ClientInterface clientInterface,Map<String, String> detailsMap,DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface,Map<String, Object> enabledProperties, com.zoho.deluge.logger.WebhookLogger webhookLogger) {
        this(clientInterface, detailsMap, datatypeFactory, connectionInterface, enabledProperties);
    }

    /**
     * clientInterface is assigned before the service-team details are read from it; those details
     * give both the extra headers and the base URL for this service. The enabledProperties
     * argument is not stored.
     */
    public ZohoInvoice(ClientInterface clientInterface,Map<String, String> detailsMap,DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface,Map<String, Object> enabledProperties){
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();

        serviceTeamHeaders = getServiceTeamParams(INVOICE_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(INVOICE_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connectionInterface;
        this.datatypeFactory = datatypeFactory;
    }

    /**
     * Fills headerMap in place and returns the URL the caller must use, which can differ from the
     * one passed in. With a connection link name, the URL is first checked against that
     * connection, and a failed check raises IntegrationException 101 with the link name. Then the
     * connection's authentication map supplies both the headers and a replacement URL. Without a
     * link name, the headers come from the internal authentication for this service and the URL is
     * returned unchanged. In both paths, setSignedRemoteIP is then given the same header map.
     */
    private String getAuthorization(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {

        if (connectionLinkName != null) {
            try {
                if (!(this.connectionInterface.isValidDomainUrl(urlString, connectionLinkName))) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                // The authentication map's "headerMap" entry is added to the caller's headers, and
                // its "urlString" entry replaces the URL returned to excuteInvoiceActions.
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null,connectionLinkName, null,  true,true,INVOICE_SERVICE_NAME);
                        headerMap.putAll((Map<String, String>) authMap.get("headerMap"));
                urlString = (String) authMap.get("urlString");
            }
            catch (ExecutionException ex) {
                throw ex;
            }
            catch (IntegrationException ex) {
                throw ex;
            }
            catch(Exception ex){
                // Any other failure while connecting is logged and then reported through
                // ErrorConstants.fileError with code 1000 and the exception text.
                LOGGER.log(Level.SEVERE, "ZohoInvoice_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        }
        else{
            // Internal authentication is looked up by this service's name and the fixed internal
            // connection name.
            headerMap.putAll(connectionInterface.getInternalAuthenticationMap(INVOICE_SERVICE_NAME, INVOICE_CONNECTION_NAME));
        }
        setSignedRemoteIP(clientInterface, headerMap);
        return urlString;
    }

    /**
     * Builds the v3 endpoint for a module. For example, base B and module "Invoices" give B +
     * "/invoice/v3/invoices". moduleName must be non-null because toLowerCase is called on it.
     */
    private String getServiceAPIUrl(String moduleName){
        if (this.url == null) {
            this.url = connectionMeta.getIntegrationUrl("integrationZohoAPIUrl");
        }
        String urlString = this.url + "/invoice/v3/" + moduleName.toLowerCase();
        return urlString;
    }

    /**
     * The cast of null to String selects the filterBy overloads rather than the Map ones. That
     * path logs request failures and returns null instead of throwing.
     */
    public Object getRecords(String moduleName, String organizationId) throws Exception{
        return getRecords(moduleName, organizationId, (String) null, null, null);
    }

    public  Object getRecords(String moduleName, String organizationId, TSCollection searchCollection) throws Exception{
        return getRecords(moduleName, organizationId, searchCollection, null, null, null);
    }

    public  Object getRecords(String moduleName, String organizationId, TSCollection searchCollection, String searchText) throws Exception{
        return getRecords(moduleName, organizationId, searchCollection, searchText, null, null);
    }
    public  Object getRecords(String moduleName, String organizationId, TSCollection searchCollection, String searchText, String sortColumn) throws Exception{
        return getRecords(moduleName, organizationId, searchCollection, searchText, sortColumn, null);
    }
    /**
     * Dispatches on the collection's content, so searchCollection itself must be non-null. With no
     * inner object, an empty string is used as filterBy; since it is non-null, the request then
     * carries filter_by with an empty value. A list is cast to a single String and also used as
     * filterBy. Any other content is converted to a map of search parameters and sent through the
     * Map overload.
     */
    public  Object getRecords(String moduleName, String organizationId, TSCollection searchCollection, String searchText, String sortColumn, String connectionLinkName) throws Exception{
        if(searchCollection.getObj()==null){
            return getRecords(moduleName, organizationId, new String(), searchText, sortColumn, connectionLinkName);
        }
        else if(searchCollection.getObj() instanceof TSArrayList){
           return getRecords(moduleName, organizationId , (String) getTypeCastedArgumentValue(searchCollection, 583, 2, clientInterface.getApplicationDateFormat(), datatypeFactory, 103), searchText, sortColumn, connectionLinkName);
        }
        return getRecords(moduleName, organizationId , getMapFromCollection(searchCollection, 583, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), searchText, sortColumn, connectionLinkName);
    }

    public  Object getRecords(String moduleName, String organizationId, Map<Object,Object>  searchMap) throws Exception {
        return getRecords(moduleName, organizationId, searchMap, null, null, null);
    }
    public  Object getRecords(String moduleName, String organizationId, Map<Object,Object> searchMap, String searchText) throws Exception {
        return getRecords(moduleName, organizationId, searchMap, searchText, null, null);
    }
    public  Object getRecords(String moduleName, String organizationId, Map<Object,Object> searchMap, String searchText, String sortColumn) throws Exception {
        return getRecords(moduleName, organizationId, searchMap, searchText, sortColumn, null);
    }

    /**
     * Parameters are added in the order organization_id, search_text, sort_column, and then the
     * whole searchMap. A searchMap key that matches one of those names replaces the value set from
     * the arguments; for example, a searchMap with organization_id "7" overrides the
     * organizationId argument. There is no try/catch here, so an ExecutionException from
     * excuteInvoiceActions reaches the caller.
     */
    public  Object getRecords(String moduleName, String organizationId, Map<Object,Object> searchMap, String searchText, String sortColumn, String connectionLinkName) throws Exception {
        String url = getServiceAPIUrl(moduleName);
        Map<Object, Object> paramsMap = new HashMap<>();

        paramsMap.put("organization_id", organizationId);
        if (searchText != null) {
            paramsMap.put("search_text", searchText);
        }
        if (sortColumn != null) {
            paramsMap.put("sort_column", sortColumn);
        }
        if(searchMap!=null){
            paramsMap.putAll(searchMap);
        }
        return excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap, connectionLinkName);
    }

    /*------------------------------ ADDITIONAL FUNCTIONS ----------------------------------*/
    public  Object getRecords(String moduleName, String organizationId, String filterBy) throws Exception {
        return getRecords(moduleName, organizationId, filterBy, null, null);
    }

    public  Object getRecords(String moduleName, String organizationId, String filterBy, String searchText) throws Exception {
        return getRecords(moduleName, organizationId, filterBy, searchText, null);
    }

    public  Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn) throws Exception {
        return getRecords(moduleName, organizationId, filterBy, searchText, sortColumn, null);
    }

    public  Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn, String connectionLinkName) throws Exception {
        return getRecords(moduleName, organizationId, filterBy, searchText, sortColumn, connectionLinkName, null);
    }

    /**
     * Null filterBy, searchText or sortColumn values are left out of the query. If
     * excuteInvoiceActions throws, the exception is logged and the method returns null.
     */
    public  Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn, String connectionLinkName, Boolean userAccesss) throws Exception {
        String url = getServiceAPIUrl(moduleName);
        Map<Object, Object> paramsMap = new HashMap<>();

        paramsMap.put("organization_id", organizationId);
        if (filterBy != null) {
            paramsMap.put("filter_by", filterBy);
        }

        if (searchText != null) {
            paramsMap.put("search_text", searchText);
        }

        if (sortColumn != null) {
            paramsMap.put("sort_column", sortColumn);
        }

        Map<String, Object> responseMap = null;
        try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap, connectionLinkName);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        return responseMap;

    }

    /*------------------------------ FUNCTIONS END -----------------------------------*/

    public Object getRecordById(String moduleName, String organizationId, Long recordId) throws Exception {
        return getRecordById(moduleName, organizationId, recordId, null);
    }

    public Object getRecordById(String moduleName, String organizationId, Long recordId, String connectionLinkName) throws Exception {
        return getRecordById(moduleName, organizationId, recordId, connectionLinkName, null);
    }

    /**
     * The record id is appended to the module URL; for example, module "invoices" and id 42 give B
     * + "/invoice/v3/invoices/42". A null recordId is concatenated as the text "null".
     */
    public Object getRecordById(String moduleName, String organizationId, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {
        String url = getServiceAPIUrl(moduleName) + "/" + recordId;
        Map<Object, Object> paramsMap = new HashMap<>();

        paramsMap.put("organization_id", organizationId);
        // Starts as an empty map, so a failed call returns an empty map here, whereas the filterBy
        // getRecords returns null.
        Map<String, Object> responseMap = new HashMap<>();
        try {
             responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap, connectionLinkName);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        return responseMap;
    }

    public  Object create(String moduleName, String organizationId, TSCollection dataCollection) throws Exception {
        return create(moduleName, organizationId, dataCollection, null);
    }
    public  Object create(String moduleName, String organizationId, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return create(moduleName, organizationId, dataCollection, connectionLinkName, null);
    }

    public  Object create(String moduleName, String organizationId, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        // The collection is converted to a plain map with the application date format, and the
        // result goes through the Map overload, which sends the POST.
        return create(moduleName, organizationId, getMapFromCollection(dataCollection, 581, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, null);
    }

    public  Object create(String moduleName, String organizationId, Map dataMap) throws Exception {
        return create(moduleName, organizationId, dataMap, null);
    }
    public  Object create(String moduleName, String organizationId, Map dataMap, String connectionLinkName) throws Exception {
        return create(moduleName, organizationId, dataMap, connectionLinkName, null);
    }

    /**
     * For the "invoices" and "estimates" modules, compared ignoring case, the send and
     * ignore_auto_number_generation entries move from the body into query parameters and default
     * to false. For example, {"send":"TRUE","customer_id":5} gives the query parameter send=true
     * and a body holding only customer_id. A value such as "yes" parses as false. The rest of
     * dataMap travels as JSON in the "JSONString" parameter. For other modules these two keys stay
     * in the body.
     */
    public  Object create(String moduleName, String organizationId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        String url = getServiceAPIUrl(moduleName);
        Map<Object, Object> paramsMap = new HashMap<>();

        paramsMap.put("organization_id", organizationId);
        if (moduleName.equalsIgnoreCase("invoices") || moduleName.equalsIgnoreCase("estimates")) {
            Boolean send = dataMap.get("send") != null ? Boolean.parseBoolean(dataMap.get("send").toString()) : false;
            Boolean ignore_auto_number_generation = dataMap.get("ignore_auto_number_generation") != null ? Boolean.parseBoolean(dataMap.get("ignore_auto_number_generation").toString()) : false;
            // These removals change the caller's map, so after the call the caller's dataMap no
            // longer holds these keys.
            dataMap.remove("send");
            dataMap.remove("ignore_auto_number_generation");
            paramsMap.put("send", send);
            paramsMap.put("ignore_auto_number_generation", ignore_auto_number_generation);
        }
        JSONObject paramsObject = Conversion.convertMapToJSON(dataMap);
        paramsMap.put("JSONString", paramsObject);

        // An empty map is returned when the POST throws, because the exception is only logged.
        Map<String, Object> responseMap = new HashMap<>();
        try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.POST, url, paramsMap, connectionLinkName);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        return responseMap;
    }

    public  Object update(String moduleName, String organizationId, Long recordId, TSCollection dataCollection) throws Exception {
        return update(moduleName, organizationId, recordId, dataCollection, null);
    }

    public  Object update(String moduleName, String organizationId, Long recordId, TSCollection dataCollection, String connectionLinkName) throws Exception {
        return update(moduleName, organizationId, recordId, dataCollection, connectionLinkName, null);
    }
    public  Object update(String moduleName, String organizationId, Long recordId, TSCollection dataCollection, String connectionLinkName, Boolean userAccess) throws Exception {
        return update(moduleName, organizationId, recordId, getMapFromCollection(dataCollection, 582, 3, clientInterface.getApplicationDateFormat(), datatypeFactory), connectionLinkName, null);
    }
    public  Object update(String moduleName, String organizationId, Long recordId, Map dataMap) throws Exception {
        return update(moduleName, organizationId, recordId, dataMap, null);
    }
    public  Object update(String moduleName, String organizationId, Long recordId, Map dataMap, String connectionLinkName) throws Exception {
        return update(moduleName, organizationId, recordId, dataMap, connectionLinkName, null);
    }
    public  Object update(String moduleName, String organizationId, Long recordId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        // Sends a PUT to the record URL, with the whole dataMap as JSON under "JSONString". Unlike
        // create, no entries are moved into query parameters for any module. A failure is logged
        // and gives an empty map.
        String url = getServiceAPIUrl(moduleName) + "/" + recordId;
        Map<Object, Object> paramsMap = new HashMap<>();

        paramsMap.put("organization_id", organizationId);
        JSONObject paramsObject = Conversion.convertMapToJSON(dataMap);
        paramsMap.put("JSONString", paramsObject);

        Map<String, Object> responseMap = new HashMap<>();
        try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.PUT, url, paramsMap, connectionLinkName);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        return responseMap;
    }
  
    /**
     * The only path by which the v3 methods reach the network. It first authorizes, which can
     * rewrite the URL, then overlays the service-team headers, then sends the request through the
     * proxy-aware IntegrationRequest. An ExecutionException is rethrown. Any other exception is
     * logged, leaves response null, and makes the method return an empty map. A non-null response
     * is turned into a map by passing its toString to FunctionsUtil.tomap.
     */
    private Map<String, Object> excuteInvoiceActions(DoHttpRequest.HttpMethod method, String urlString, Map<Object, Object> paramsMap, String connectionLinkName) throws IOException {
        // The start time is taken before authorization, so the elapsed time logged at the end
        // includes the authentication lookup. For example, a start at 1000 and an end at 1250 log
        // 250 milliseconds.
        long startmilliseconds = System.currentTimeMillis();
        logger.log(Level.SEVERE, "ZohoInvoice ---- start of apicall--------:: {0}", System.currentTimeMillis());
        Map<String, Object> responseMap = new HashMap<>();
        Object response = null;
        try {
            Map<String, String> headerMap = new HashMap<>();
            // headerMap must be filled by getAuthorization before the service-team headers are
            // merged, so that those headers take precedence on shared keys.
            urlString = getAuthorization(urlString, headerMap, connectionLinkName);
            headerMap.putAll(serviceTeamHeaders);
            response = IntegrationRequest.sendRequestWithProxy(urlString, method, paramsMap, headerMap, null);
            LOGGER.log(Level.SEVERE, "---------ZohoInvoice-----end of apicall------::{0}-------TimeTaken:::{1}milliseconds", new Object[] {System.currentTimeMillis(), Long.valueOf(System.currentTimeMillis() - startmilliseconds)});
        }
        catch (ExecutionException ex) {
            throw ex;
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "ZohoInvoice_Exception_Of_Api_Call", e);
        }

        // convert the response string into a map
        return response == null ? responseMap : FunctionsUtil.tomap(response.toString());
    }


    /**
     * Returns the raw response text of the invoice call; the same steps without the leading
     * underscore return a parsed map.
     */
    public String _createInvoice(Map<Object, Object> values) throws Exception {
        return _createInvoice(values, Boolean.valueOf(false));


    }

    public String _createInvoice(Map<Object, Object> values, Boolean sendInvoice) throws Exception {
        return _createInvoice(values, sendInvoice, null);
    }

    /**
     * Steps, in order: put orgName into the caller's values as CompanyName, require CustomerName,
     * copy values into a fresh map, find or add the customer, create the invoice with that
     * customerId, then call converttoopen with the InvoiceID read from the response. Every
     * exception raised inside the block, whatever its type, is replaced by ExecutionException 102
     * carrying detailsMap's FUNCTIONNAME.
     */
    public String _createInvoice(Map<Object, Object> values, Boolean sendInvoice, String orgName) throws Exception {
        String responseString = null;
        try {
            Object customerName = values.get("CustomerName");
            // The put changes the caller's map and stores null when orgName is null. It happens
            // before the CustomerName check.
            values.put("CompanyName", orgName);
            if (customerName == null) {
                ErrorConstants.fileError(102, "nullValueExp", "mandatoryValueNull", new String[] {"CustomerName"}, -1);
            }
            Map<Object, Object> param = getBasicParams();
            param.putAll(values);

            // One template serves both calls. The customer create URL is derived from it before
            // urlString is overwritten with the invoices form, so this order must stay.
            String urlString = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/view/{moduleName}/create";
            String searchUrl = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/view/search/{moduleName}/";

            String searchCustomUrl = searchUrl.replace("{moduleName}", "customers");
            String addCustomUrl = urlString.replace("{moduleName}", "customers");
            // The customer is resolved first because the invoice request needs the returned
            // customerId in its parameters.
            Long customerId = InvokeAPI.findAndAddCustom(addCustomUrl, searchCustomUrl, (HashMap)param, orgName);

            param.put("customerId", customerId);
            urlString = urlString.replace("{moduleName}", "invoices");
            responseString = (String)InvokeAPI.createInvoice(urlString, (HashMap)param, sendInvoice, orgName);

            String invoiceOpenUrl = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/invoices/converttoopen/{invoiceId}";

            // The invoice id is read from the XML response with "" as the default. With no
            // InvoiceID node, the placeholder is replaced by an empty string.
            String invoiceID = BuiltInUtil.getXMLnodeValue(responseString.toString(), "InvoiceID", "");
            invoiceOpenUrl = invoiceOpenUrl.replace("{invoiceId}", invoiceID);
            InvokeAPI.makeInvoiceOpen(invoiceOpenUrl, (HashMap)param);
        }catch(Exception e){
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }

        return responseString;
    }


    /**
     * Returns a new, empty HashMap on each call, so every caller works on its own mutable map. The
     * casts to HashMap elsewhere rely on this concrete type.
     */
    private Map<Object, Object> getBasicParams() throws Exception {
        Map<Object, Object> params = new HashMap<>();
        return params;
    }

    public HashMap<Object, Object> createInvoice(Map<Object, Object> values) throws Exception {
        return createInvoice(values, Boolean.valueOf(false));
    }
    public HashMap<Object, Object> createInvoice(Map<Object, Object> values, Boolean sendInvoice) throws Exception {
        return createInvoice(values, sendInvoice, null);
    }
    /**
     * Runs the same steps as _createInvoice. An ExecutionException raised inside passes through
     * unchanged, and any other exception is reported through ErrorConstants.fileError with
     * FUNCTIONNAME. The response text is parsed into a map with InvokeAPI.getNodevalue.
     */
    public HashMap<Object, Object> createInvoice(Map<Object, Object> values, Boolean sendInvoice, String orgName) throws Exception {
        String responseString = null;
        try {
            Object customerName = values.get("CustomerName");
            values.put("CompanyName", orgName);
            if (customerName == null) {
                ErrorConstants.fileError(102, "nullValueExp", "mandatoryValueNull", new String[] {"CustomerName"}, -1);
            }
            Map<Object, Object> param = getBasicParams();
            param.putAll(values);

            String urlString = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/view/{moduleName}/create";
            String searchUrl = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/view/search/{moduleName}/";

            String searchCustomUrl = searchUrl.replace("{moduleName}", "customers");
            String addCustomUrl = urlString.replace("{moduleName}", "customers");
            Long customerId = InvokeAPI.findAndAddCustom(addCustomUrl, searchCustomUrl, (HashMap)param, orgName);

            param.put("customerId", customerId);
            urlString = urlString.replace("{moduleName}", "invoices");
            responseString = (String)InvokeAPI.createInvoice(urlString, (HashMap)param, sendInvoice, orgName);

            String invoiceOpenUrl = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/invoices/converttoopen/{invoiceId}";

            String invoiceID = BuiltInUtil.getXMLnodeValue(responseString.toString(), "InvoiceID", "");
            invoiceOpenUrl = invoiceOpenUrl.replace("{invoiceId}", invoiceID);
            InvokeAPI.makeInvoiceOpen(invoiceOpenUrl, (HashMap)param);
        }catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }

        return (HashMap<Object, Object>)InvokeAPI.getNodevalue(responseString);
    }

    public HashMap<Object, Object> createDraft(Map<Object, Object> values) throws Exception {
        return createDraft(values, null);
    }

    /**
     * Resolves the customer and creates the invoice with the send flag false. It does not check
     * CustomerName, does not add CompanyName to values, and skips the converttoopen call. orgName
     * goes straight to InvokeAPI. Any exception becomes ExecutionException 102 with FUNCTIONNAME.
     */
    public HashMap<Object, Object> createDraft(Map<Object, Object> values, String orgName) throws Exception {
        String responseString = null;

        try {
            Map<Object, Object> param = getBasicParams();
            param.putAll(values);

            String urlString = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/view/{moduleName}/create";
            String searchUrl = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/view/search/{moduleName}/";

            String searchCustomUrl = searchUrl.replace("{moduleName}", "customers");
            String addCustomUrl = urlString.replace("{moduleName}", "customers");
            Long customerId = InvokeAPI.findAndAddCustom(addCustomUrl, searchCustomUrl, (HashMap)param, orgName);

            param.put("customerId", customerId);

            urlString = urlString.replace("{moduleName}", "invoices");
            responseString = (String)InvokeAPI.createInvoice(urlString, (HashMap)param, false, orgName);

        }catch(Exception e){
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);        }

        return (HashMap<Object, Object>)InvokeAPI.getNodevalue(responseString);
    }

    public String _createDraft(Map<Object, Object> values) throws Exception {
        return _createDraft(values, null);
    }

    /**
     * Same steps as createDraft, but the raw response text is returned unparsed.
     */
    public String _createDraft(Map<Object, Object> values, String orgName) throws Exception {
        String responseString = null;

        try {
            Map<Object, Object> param = getBasicParams();
            param.putAll(values);
            String urlString = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/view/{moduleName}/create";
            String searchUrl = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/view/search/{moduleName}/";

            String searchCustomUrl = searchUrl.replace("{moduleName}", "customers");
            String addCustomUrl = urlString.replace("{moduleName}", "customers");
            Long customerId = InvokeAPI.findAndAddCustom(addCustomUrl, searchCustomUrl, (HashMap)param, orgName);

            param.put("customerId", customerId);

            urlString = urlString.replace("{moduleName}", "invoices");
            responseString = (String)InvokeAPI.createInvoice(urlString, (HashMap)param, false, orgName);
        }catch(Exception e){
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }
        return responseString;
    }

    public HashMap<Object, Object> createCustomer(Map<Object, Object> values) throws Exception {
        return createCustomer(values, null);
    }

    /**
     * The endpoint is stored under "apiurl" and read back as the URL. The request map nests the
     * caller's values under "customerDetails", and also carries the apiurl entry and CompanyName,
     * which is null when not given. Any exception becomes ExecutionException 102, and the reply is
     * parsed with getNodevalue.
     */
    public HashMap<Object, Object> createCustomer(Map<Object, Object> customerValues, String companyName) throws Exception {
        Object responseString = null;
        try {
            Map<Object, Object> param = getBasicParams();
            param.put("apiurl", this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/customers/create");
            String url = (String)param.get(APIURL);
            Map<Object, Object> paramMap = new HashMap<>();
            paramMap.put("customerDetails", customerValues);
            paramMap.putAll(param);
            paramMap.put("CompanyName", companyName);
            responseString = InvokeAPI.addCustomer(url, (HashMap)paramMap, true);
        }catch(Exception e){
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);        }

        return (HashMap<Object, Object>)InvokeAPI.getNodevalue((String)responseString);
    }

    public String _createCustomer(Map<Object, Object> values) throws Exception {
        return _createCustomer(values, null);
    }

    /**
     * Same request as createCustomer, but the raw response is returned as a String.
     */
    public String _createCustomer(Map<Object, Object> customerValues, String companyName) throws Exception {
        Object responseString = null;
        try {
            Map<Object, Object> param = getBasicParams();
            param.put("apiurl", this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/customers/create");
            String url = (String)param.get(APIURL);

            Map<Object, Object> paramMap = new HashMap<>();
            paramMap.put("customerDetails", customerValues);
            paramMap.putAll(param);
            paramMap.put("CompanyName", companyName);
            responseString = InvokeAPI.addCustomer(url, (HashMap)paramMap, true);
        }catch(Exception e){
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);        }

        return (String)responseString;
    }

    public HashMap<Object, Object> getInvoiceInfo(Long invoiceId) throws Exception {
        return getInvoiceInfo(invoiceId, null);
    }

    /**
     * Fetches one invoice by appending its id to the invoices URL; for example, id 42 gives base +
     * "/invoice/invoices/42". The parameter map, including its own apiurl entry and CompanyName
     * when one is given, is passed as request parameters to BuiltInUtil.getUrlResponse with method
     * "get".
     */
    public HashMap<Object, Object> getInvoiceInfo(Long invoiceId, String companyName) throws Exception {
        String responseString = null;
        Map<Object, Object> param = getBasicParams();
        try {
            param.put("apiurl", this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/invoices");
            if (companyName != null) {
                param.put("CompanyName", companyName);
            }

            String url = (String)param.get(APIURL);
            url = url + "/" + invoiceId;
            responseString = BuiltInUtil.getUrlResponse(url, param, "get");

        }catch(Exception e){
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }
        return (HashMap<Object, Object>)InvokeAPI.getNodevalue(responseString);
    }

    public HashMap<Object, Object> createExpense(Map<Object, Object> values) throws Exception {
        return createExpense(values, null);
    }

    /**
     * Copies the caller's values into a fresh map, posts them through BuiltInUtil.addExpense, and
     * parses the reply. A parsed reply holding "Message" is treated as a failure and reported with
     * the text from getErrorMessage. An ExecutionException passes through unchanged, so that
     * reported error is not masked. Any other exception becomes ExecutionException 102 with
     * FUNCTIONNAME. The methods below that check "Message" follow the same pattern.
     */
    public HashMap<Object, Object> createExpense(Map<Object, Object> values, String companyName) throws Exception {
        HashMap responseMap = new HashMap();
        try {
            Map<Object, Object> param = getBasicParams();
            String url = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/expenses/create";
            param.putAll(values);
            String response = BuiltInUtil.addExpense(url, param, companyName);
            responseMap = InvokeAPI.getNodevalue(response);
            if (responseMap.containsKey("Message")) {
                String errorMsg = BuiltInUtil.getErrorMessage(responseMap, companyName);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                        new String[]{errorMsg}, -1);
            }
        }catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }

        return responseMap;
    }

    public HashMap<Object, Object> createEstimate(Long customerId, Map<Object, Object> estimateInfo) throws Exception {
        return createEstimate(customerId, estimateInfo, Boolean.valueOf(false), null);
    }

    public HashMap<Object, Object> createEstimate(Long customerId, Map<Object, Object> estimateInfo, Boolean sendInvoice) throws Exception {
        return createEstimate(customerId, estimateInfo, sendInvoice, null);
    }

    /**
     * The "apiurl" entry is added into the caller's estimateInfo map, which changes it. customerId
     * and the send flag are passed to BuiltInUtil.addEstimate as separate arguments.
     */
    public HashMap<Object, Object> createEstimate(Long customerId, Map<Object, Object> estimateInfo, Boolean sendInvoice, String companyName) throws Exception {
        HashMap responseMap = new HashMap();
        try {
            Map<Object, Object> param = getBasicParams();
            param.put("apiurl", this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/estimates/create");
            String url = (String)param.get(APIURL);
            estimateInfo.putAll(param);
            String responseString = BuiltInUtil.addEstimate(url, customerId, estimateInfo, sendInvoice, companyName);
            responseMap = InvokeAPI.getNodevalue(responseString);
            if (responseMap.containsKey("Message")) {
                String errorMsg = BuiltInUtil.getErrorMessage(responseMap, companyName);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                        new String[]{errorMsg}, -1);
            }
        }catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }

        return responseMap;
    }

    public HashMap<Object, Object> createExpenseCategory(String categoryName) throws Exception {
        return createExpenseCategory(categoryName, null, null);
    }

    public HashMap<Object, Object> createExpenseCategory(String categoryName, String description) throws Exception {
        return createExpenseCategory(categoryName, description, null);
    }

    /**
     * The parameter map holds only the apiurl entry; the category name and description are passed
     * to BuiltInUtil.addExpenseCategory as separate arguments.
     */
    public HashMap<Object, Object> createExpenseCategory(String categoryName, String description, String companyName) throws Exception {
        HashMap responseMap = new HashMap();

        try {
            Map<Object, Object> param = getBasicParams();

            param.put("apiurl", this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/expensecategories/create");
            String url = (String)param.get(APIURL);
            String response = BuiltInUtil.addExpenseCategory(url, categoryName, description, param, companyName);
            responseMap = InvokeAPI.getNodevalue(response);
            if (responseMap.containsKey("Message")) {
                String errorMsg = BuiltInUtil.getErrorMessage(responseMap, companyName);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                        new String[]{errorMsg}, -1);
            }
        }catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);        }

        return responseMap;
    }

    public HashMap<Object, Object> createPayment(Long invoiceId, Map<Object, Object> values) throws Exception {
        return createPayment(invoiceId, values, null);
    }

    /**
     * The "apiurl" entry is added into the caller's values map, and the invoice id travels as a
     * separate argument to BuiltInUtil.addPayment.
     */
    public HashMap<Object, Object> createPayment(Long invoiceId, Map<Object, Object> values, String companyName) throws Exception {
        HashMap responseMap = new HashMap();

        try {
            Map<Object, Object> param = getBasicParams();
            param.put("apiurl", this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/payments/create");
            String url = (String)param.get(APIURL);
            values.putAll(param);
            String responseString = BuiltInUtil.addPayment(url, invoiceId, values, companyName);
            responseMap = InvokeAPI.getNodevalue(responseString);
            if (responseMap.containsKey("Message")) {
                String errorMsg = BuiltInUtil.getErrorMessage(responseMap, companyName);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                        new String[]{errorMsg}, -1);
            }
        }catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }

        return responseMap;
    }

    public HashMap<Object, Object> addItems(Map<Object, Object> values) throws Exception {
        return addItems(values, null);
    }

    public HashMap<Object, Object> addItems(Map<Object, Object> values, String companyName) throws Exception {
        HashMap responseMap = new HashMap();
        try {
            Map<Object, Object> param = getBasicParams();
            String urlString = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/items/create";
            String url = (String)param.get(APIURL);
            // The caller's values are copied in before the list below is built, because iscticket
            // and isczuid are read from this map.
            param.putAll(values);

            // The list is built in a fixed order: iscticket, the scope name, then isczuid, read
            // from the caller's values, and last the params with the item's details. Absent keys
            // add null entries.
            List parameterList = new ArrayList();
            parameterList.add(param.get("iscticket"));
            parameterList.add("invoiceapi");
            parameterList.add(param.get("isczuid"));
            parameterList.add(param);
            String responseString = (String)InvokeAPI.addItems(urlString, parameterList, companyName);
            responseMap = InvokeAPI.getNodevalue(responseString);
            if (responseMap.containsKey("Message")) {
                String errorMsg = BuiltInUtil.getErrorMessage(responseMap, companyName);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                        new String[]{errorMsg}, -1);
            }
        }catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }

        return responseMap;
    }

    public HashMap<Object, Object> getItems() throws Exception {
        return getItems(null);
    }

    /**
     * Lists items with a GET on the items URL. The scope "invoiceapi" is always sent, and
     * CompanyName only when non-null. A reply with "Message" is reported as an error.
     */
    public HashMap<Object, Object> getItems(String companyName) throws Exception {
        HashMap responseMap = new HashMap();
        try {
            HashMap<Object, Object> param = (HashMap)getBasicParams();
            String urlString = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/items/";
            param.put("iscscope", "invoiceapi");
            if (companyName != null) {
                param.put("CompanyName", companyName);
            }

            Object responseString = InvokeAPI.getResponse(urlString, param, "GET");
            responseMap = InvokeAPI.getNodevalue((String)responseString);
            if (responseMap.containsKey("Message")) {
                String errorMsg = BuiltInUtil.getErrorMessage(responseMap, companyName);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                        new String[]{errorMsg}, -1);
            }
        }catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);        }


        return responseMap;
    }

    public HashMap<Object, Object> searchItems(String searchtext) throws Exception {
        return searchItems(searchtext, null);
    }

    /**
     * searchtext is always added, even when null. The request goes to the item search URL with the
     * same scope and CompanyName rules as getItems.
     */
    public HashMap<Object, Object> searchItems(String searchtext, String companyName) throws Exception {
        HashMap responseMap = new HashMap();
        try {
            HashMap<Object, Object> param = (HashMap)getBasicParams();
            String urlString = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/view/search/items/";
            param.put("iscscope", "invoiceapi");
            if (companyName != null) {
                param.put("CompanyName", companyName);
            }

            param.put("searchtext", searchtext);
            Object responseString = InvokeAPI.getResponse(urlString, param, "GET");
            responseMap = InvokeAPI.getNodevalue((String)responseString);
            if (responseMap.containsKey("Message")) {
                String errorMsg = BuiltInUtil.getErrorMessage(responseMap, companyName);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                        new String[]{errorMsg}, -1);
            }
        }catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);        }

        return responseMap;
    }

    public Object _getInvoices() throws Exception {
        return _getInvoices(null);
    }

    /**
     * The return value changes with the reply. If the parsed reply has "Invoices", that entry is
     * returned. If it has "Message", an error is reported. Otherwise the raw response string is
     * returned as received.
     */
    public Object _getInvoices(String companyName) throws Exception {
        Object responseString = null;
        try {
            HashMap<Object, Object> param = (HashMap)getBasicParams();
            String urlString = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/invoices/";
            param.put("iscscope", "invoiceapi");
            if (companyName != null) {
                param.put("CompanyName", companyName);
            }

            responseString = InvokeAPI.getResponse(urlString, param, "GET");
            HashMap responseMap = InvokeAPI.getNodevalue((String)responseString);
            if (responseMap.containsKey("Invoices")) {
                responseString = responseMap.get("Invoices");
            } else if (responseMap.containsKey("Message")) {
                String errorMsg = BuiltInUtil.getErrorMessage(responseMap, companyName);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                        new String[]{errorMsg}, -1);
            }
        } catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }

        return responseString;
    }

    public Object getInvoices(Long perPage, Long page) throws Exception {
        return getInvoices(perPage, page, null);
    }

    public Object getInvoices(Long perPage) throws Exception {
        return getInvoices(perPage, null, null);
    }

    public Object getInvoices() throws Exception {
        return getInvoices(null, null, null);
    }

    /**
     * Per_Page and Page are sent only when non-null. For example, getInvoices(25L) sends
     * Per_Page=25 and no Page, and getInvoices() sends neither. The reply is handled as in
     * _getInvoices: the "Invoices" entry when present, an error on "Message", otherwise the raw
     * response.
     */
    public Object getInvoices(Long perPage, Long page, String companyName) throws Exception {
        Object responseString = null;
        try {
            HashMap<Object, Object> param = (HashMap)getBasicParams();
            String urlString = this.connectionMeta.getIntegrationUrl("integrationZohoAPIUrl") + "/invoice/invoices/";
            param.put("iscscope", "invoiceapi");
            if (companyName != null) {
                param.put("CompanyName", companyName);
            }

            if (perPage != null) {
                param.put("Per_Page", perPage);
            }

            if (page != null) {
                param.put("Page", page);
            }

            responseString = InvokeAPI.getResponse(urlString, param, "GET");
            HashMap responseMap = InvokeAPI.getNodevalue((String)responseString);
            if (responseMap.containsKey("Invoices")) {
                responseString = responseMap.get("Invoices");
            } else if (responseMap.containsKey("Message")) {
                String errorMsg = BuiltInUtil.getErrorMessage(responseMap, companyName);
                ErrorConstants.fileError(102, "integrationExcep", "hardCodedError",
                        new String[]{errorMsg}, -1);
            }
        } catch(Exception e){
            if(e instanceof ExecutionException){
                throw e;
            }
            throw ExecutionException.getInstance(102, "integrationExcep", "hardCodedError",
                    new String[]{detailsMap.get("FUNCTIONNAME")}, -1);
        }

        return responseString;
    }


    //Constants

    private static final String INVOICE_SERVICE_NAME = "ZohoInvoice";
    /**
     * Connection name that getAuthorization uses for internal authentication when the caller gives
     * no connection link name.
     */
    private static final String INVOICE_CONNECTION_NAME = "internal--zohoinvoice";
    private static final int INVOICE_SCOPE_ID = 2;
}
