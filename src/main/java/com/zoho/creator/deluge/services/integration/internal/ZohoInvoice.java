/*
 * Wraps a web invoicing API for script callers in two styles. The v3 methods (getRecords,
 * getRecordById, create, update) build a "/api/v3/<module>" URL, put organization_id plus optional
 * query values or a JSON body into a params map, and send everything through excuteInvoiceActions.
 * That method attaches authorization headers from a named or system connection, runs the request
 * and turns the JSON reply into a map. The remaining methods build "/api/..." URLs from the same
 * integrationInvoiceUrl base and hand the call and parsing to APIUtil or WEClientServiceFactory,
 * turning unexpected failures into a generic execution error labelled with detailsMap's
 * FUNCTIONNAME. All methods share clientProperties, enabledProperties, appId and detailsMap, set
 * once in the constructor; overloads fill omitted trailing arguments with null or false.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.deluge.integration.Conversion;
import com.zoho.creator.deluge.util.APIUtil;
import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Internal service whose instances carry per-call context (details, enabled properties, app id)
 * and expose overload chains that each end in one method doing the real work.
 */
public class ZohoInvoice extends AbstractInternalService {

    /**
     * Shared by every instance; used for failure traces and, in excuteInvoiceActions, for dumping
     * each reply at SEVERE level.
     */
    private static Logger logger = Logger.getLogger(ZohoInvoice.class.getName());

    /**
     * Caller-supplied details: read for "appid" in the constructor and for "FUNCTIONNAME" whenever
     * a failure is reported through throwExecutionException.
     */
    private Map<String, String> detailsMap;

    /**
     * Resolved once per instance from IEClientFactory; every URL in this class starts from its
     * "integrationInvoiceUrl" value.
     */
    private IEClientProperties clientProperties;

    /**
     * The initializer map is replaced by the constructor argument, which is then handed unchanged
     * to each DoHttpRequest.
     */
    private Map<String, Object> enabledProperties = new HashMap<String, Object>();

    private static final String APIURL = "apiurl";

    /**
     * Scopes connection lookup and validation; stays null when detailsMap is null or has no
     * "appid" key.
     */
    private Long appId;

    /**
     * Takes the connection interface as a parameter but does not store it; only the two maps and
     * the derived app id are kept.
     */
    public ZohoInvoice(Map<String, String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) {
        clientProperties = IEClientFactory.getInstance().getClientProperties();
        this.detailsMap = detailsMap;
        this.enabledProperties = enabledProperties;
        // Example: {"appid":"1042"} gives appId 1042L; a non-numeric value such as "abc" makes
        // Long.valueOf throw NumberFormatException and construction fails.
        this.appId = detailsMap !=null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
    }

    /**
     * Fills headerMap in place. With a link name the connection is looked up by name and appId;
     * without one the system invoice connection is used. In both cases validateConnection runs
     * before any header is copied, so a rejected connection contributes no headers.
     */
    private void setAuthorizationHeader(Map<String, String> headerMap, String connectionLinkName) throws Exception {
        if (connectionLinkName != null) {
            try {
                ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
                validateConnection(connection,appId);
                // putAll copies every auth header; keys already in headerMap are overwritten,
                // though the only caller passes a fresh empty map.
                headerMap.putAll(connection.getAuthInfo().getHeaderMap());
            } catch (ValidationException exception) {
                throw exception;
            } catch (Exception e) {
                logger.log(Level.SEVERE, " ZohoInvoice ------exception while connectining--------", e);
                // Other failures are logged and rethrown; excuteInvoiceActions then logs them
                // again and returns an empty map.
                throw e;
            }
        } else {
            ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOINVOICE);
            // If no system connection exists, headerMap stays empty and the request is sent
            // without authorization headers, with no error raised here.
            if (systemConnection != null) {
                validateConnection(systemConnection,appId);
                headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());
            }
        }
    }

    /**
     * Returns a new, empty HashMap on every call, so callers can mutate it freely; several callers
     * cast it to HashMap and depend on that concrete type.
     */
    private Map<Object, Object> getBasicParams() throws Exception {
        Map<Object, Object> basicParams = new HashMap<Object, Object>();
        return basicParams;
    }

    private String getServiceAPIUrl(String moduleName) {
        // Example: moduleName "Invoices" gives "<base>/api/v3/invoices"; a null moduleName throws
        // NullPointerException at toLowerCase.
        String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/v3/" + moduleName.toLowerCase();
        return urlString;
    }

    public Object getRecords(String moduleName, String organizationId) throws Exception {
        // Overloads 80 to 93 each add one trailing null and end in the six-argument version, so
        // omitted filters and the connection name are null.
        return getRecords(moduleName, organizationId, null, null, null);
    }

    public Object getRecords(String moduleName, String organizationId, String filterBy) throws Exception {
        return getRecords(moduleName, organizationId, filterBy, null, null);
    }

    public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText) throws Exception {
        return getRecords(moduleName, organizationId, filterBy, searchText, null);
    }

    public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn) throws Exception {
        return getRecords(moduleName, organizationId, filterBy, searchText, sortColumn, null);
    }

    /**
     * Lists records of a module with GET. Only non-null filter, search and sort values become
     * query parameters, so omitted ones are not sent at all.
     */
    public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn, String connectionLinkName) throws Exception {
        String url = getServiceAPIUrl(moduleName);
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        // organization_id is always sent, even when null, because HashMap accepts null values.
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
        // Starts as null, unlike the other v3 methods. excuteInvoiceActions already absorbs most
        // failures and returns an empty map; the generic catch here only sees what escapes it,
        // such as an IOException from closing the response, and in that case null is returned.
        Map<String, Object> responseMap = null;
        try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap, connectionLinkName);
        }
        catch (ValidationException exception) {
            throw exception;
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return responseMap;
    }

    public Object getRecordById(String moduleName, String organizationId, Long recordId) throws Exception {
        return getRecordById(moduleName, organizationId, recordId, null);
    }

    public Object getRecordById(String moduleName, String organizationId, Long recordId, String connectionLinkName) throws Exception {
        // The id is appended as a path segment: module "contacts" and id 7 give
        // "<base>/api/v3/contacts/7"; a null id becomes the literal text "null".
        String url = getServiceAPIUrl(moduleName)+"/"+recordId;
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("organization_id", organizationId);
        // Placeholder that is overwritten by the call's result; it is only returned as-is if the
        // call throws something other than ValidationException.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap, connectionLinkName);
        }
        catch (ValidationException exception) {
            throw exception;
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return responseMap;
    }

    public Object create(String moduleName, String organizationId, Map dataMap) throws Exception {
        // Delegates with a null connection name, so authorization comes from the system
        // connection.
        return create(moduleName, organizationId, dataMap, null);
    }

    /**
     * Creates a record with POST. For invoices and estimates, two control flags are moved out of
     * the body and sent as query parameters instead.
     */
    public Object create(String moduleName, String organizationId, Map dataMap, String connectionLinkname) throws Exception {
        String url = getServiceAPIUrl(moduleName);
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("organization_id", organizationId);
        // Case-insensitive, so "Invoices" and "ESTIMATES" also qualify; other modules keep any
        // send key inside the JSON body.
        if (moduleName.equalsIgnoreCase("invoices") || moduleName.equalsIgnoreCase("estimates")) {
            // Boolean.parseBoolean on the string form: "true" or "TRUE" give true, while "yes",
            // "1" or any other text give false. A missing key also gives false, so both flags are
            // always sent for these two modules.
            Boolean send = dataMap.get("send") != null ? Boolean.parseBoolean(dataMap.get("send").toString()) : false;
            Boolean ignore_auto_number_generation = dataMap.get("ignore_auto_number_generation") != null ? Boolean.parseBoolean(dataMap.get("ignore_auto_number_generation")
                    .toString()) : false;
            // The removals change the caller's own dataMap, which therefore no longer holds these
            // two keys after the call.
            dataMap.remove("send");
            dataMap.remove("ignore_auto_number_generation");
            paramsMap.put("send", send);
            paramsMap.put("ignore_auto_number_generation", ignore_auto_number_generation);
        }
        // The remaining entries are converted to a JSONObject and put under the "JSONString" key
        // next to organization_id for DoHttpRequest to send.
        JSONObject paramsObject = Conversion.convertMapToJSON(dataMap);
        paramsMap.put("JSONString", paramsObject);
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            // The parameter spelled connectionLinkname is the connection name; null selects the
            // system connection.
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.POST, url, paramsMap, connectionLinkname);
        }
        catch (ValidationException exception) {
            throw exception;
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return responseMap;
    }

    public Object update(String moduleName, String organizationId, Long recordId, Map dataMap) throws Exception {
        // Delegates with a null connection name.
        return update(moduleName, organizationId, recordId, dataMap, null);
    }

    /**
     * Sends the whole dataMap as the JSON body with PUT to the record URL; unlike create, no keys
     * are stripped out for any module.
     */
    public Object update(String moduleName, String organizationId, Long recordId, Map dataMap, String connectionLinkName) throws Exception {
        String url = getServiceAPIUrl(moduleName)+"/"+recordId;
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("organization_id", organizationId);
        JSONObject paramsObject = Conversion.convertMapToJSON(dataMap);
        paramsMap.put("JSONString", paramsObject);
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.PUT, url, paramsMap, connectionLinkName);
        }
        catch (ValidationException exception) {
            throw exception;
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return responseMap;
    }

    /**
     * Central request path for the v3 methods: builds the request with enabledProperties, resolves
     * auth headers, disables the proxy, executes, reads the body as a string, parses it as a JSON
     * object and converts it to a map. A ValidationException is rethrown with log details
     * attached; any other Exception is logged and an empty map is returned instead.
     */
    private Map<String, Object> excuteInvoiceActions(DoHttpRequest.HttpMethod method, String urlString, Map<Object, Object> paramsMap, String connectionLinkName) throws IOException, ValidationException {
        CloseableHttpResponse httpResp = null;
        String responseString;
        JSONObject responseObj;
        // Stays empty unless every step through the map conversion succeeds, so callers get {}
        // rather than null on a swallowed failure.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            logger.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOINVOICE");
            DoHttpRequest request = new DoHttpRequest(urlString, method, paramsMap, enabledProperties);
            Map<String, String> headerMap = new HashMap<String, String>();
            // Header resolution sits inside the try, so a ValidationException from
            // validateConnection goes to the dedicated catch below and gets its log details.
            setAuthorizationHeader(headerMap, connectionLinkName);
            request.setHeaders(headerMap);
            request.setProxy(false);
            httpResp = request.execute();
            // EntityUtils.toString reads the entire entity into memory; any exception here falls
            // into the generic catch and yields the empty map.
            responseString = EntityUtils.toString(httpResp.getEntity());
            logger.log(Level.SEVERE, "reponseString for invoice integration task ::: {0}", responseString);
            // The reply must be a JSON object at top level; a top-level array or non-JSON text
            // such as an HTML error page makes the constructor throw JSONException, which also
            // yields the empty map.
            responseObj = new JSONObject(responseString);
            logger.log(Level.SEVERE, "responseObj for invoice integration task ::: {0}", responseObj);
            responseMap = Conversion.jsonToMap(responseObj);
            logger.log(Level.SEVERE, "responseMap for invoice integration task ::: {0}", responseMap);

        }
        catch (ValidationException exception) {
            // Log details are recorded, then read back and attached to the exception, so the
            // caller receives them with the rethrown error.
            populateLogDetails("ZohoInvoice","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        finally {
            // httpResp is null when execute failed. Otherwise the response is closed even after a
            // parse failure, and an IOException from close propagates to the caller as declared.
            if (httpResp != null) {
                httpResp.close();
            }
        }
        return responseMap;
    }

    public String _createInvoice(Map<Object, Object> values) throws Exception
    {
        // Overloads 235 and 240 default sendInvoice to false and orgName to null.
        return _createInvoice(values, false);
    }

    public String _createInvoice(Map<Object, Object> values, Boolean sendInvoice) throws Exception
    {
        return _createInvoice(values, sendInvoice, null);
    }

    /**
     * Builds an invoice in three calls: resolve a customer id through the customers search and
     * create URLs, create the invoice with that id, then call the converttoopen URL with the new
     * InvoiceID. The raw reply string of the create call is returned. Unlike createInvoice, the
     * catch does not check isExecutionException, so any exception in the try is replaced by the
     * generic integration error.
     */
    public String _createInvoice(Map<Object, Object> values, Boolean sendInvoice, String orgName) throws Exception
    {
        String responseString = null;
        try
        {
            Object customerName = values.get("CustomerName");
            // Writes into the caller's map and replaces any CompanyName it already held, even when
            // orgName is null.
            values.put("CompanyName", orgName);
            // A missing CustomerName is reported through fileError; the steps below then run only
            // if fileError returns normally.
            if (customerName == null)
            {
                WEClientServiceFactory.getInstance().fileError("nullValueExp", "mandatoryValueNull", "CustomerName");
            }
            Map<Object, Object> param = getBasicParams();
            // param is a shallow copy of values, so customerId added later is not visible in the
            // caller's map.
            param.putAll(values);
            String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/view/{moduleName}/create";
            String searchUrl = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/view/search/{moduleName}/";
            String searchCustomUrl = searchUrl.replace("{moduleName}", "customers");
            // String.replace returns new strings, so urlString still holds the {moduleName}
            // placeholder and is reused at 264. Example: base B gives B/api/view/customers/create
            // and B/api/view/search/customers/.
            String addCustomUrl = urlString.replace("{moduleName}", "customers");
            // The HashMap cast depends on getBasicParams returning a HashMap; the returned Long is
            // stored as customerId for the create call.
            Long customerId = APIUtil.findAndAddCustom(addCustomUrl, searchCustomUrl, (HashMap)param, orgName);
            param.put("customerId", customerId);
            // Same template, now B/api/view/invoices/create.
            urlString = urlString.replace("{moduleName}", "invoices");
            // sendInvoice is only passed to this create call; the open step below always runs
            // regardless of it.
            responseString = (String)APIUtil.createInvoice(urlString, (HashMap)param, sendInvoice, orgName);
            String invoiceOpenUrl = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/invoices/converttoopen/{invoiceId}";
            // The InvoiceID node is read from the XML reply with "" as the default; a null reply
            // throws NullPointerException here, which ends in the generic error.
            String invoiceID = WEClientServiceFactory.getInstance().getXMLnodeValue(responseString.toString(), "InvoiceID", "");
            // Example: InvoiceID "55" gives B/api/invoices/converttoopen/55; a missing node leaves
            // the URL ending in "/converttoopen/".
            invoiceOpenUrl = invoiceOpenUrl.replace("{invoiceId}", invoiceID);
            APIUtil.makeInvoiceOpen(invoiceOpenUrl, (HashMap)param);
        }
        catch (Exception e)
        {
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseString;
    }

    public HashMap<Object, Object> createInvoice(Map<Object, Object> values) throws Exception
    {
        // Overloads 278 and 283 default sendInvoice to false and orgName to null.
        return createInvoice(values, false);
    }

    public HashMap<Object, Object> createInvoice(Map<Object, Object> values, Boolean sendInvoice) throws Exception
    {
        return createInvoice(values, sendInvoice, null);
    }

    /**
     * Same three-step flow and the same mutation of values as _createInvoice, but the reply is
     * returned parsed through APIUtil.getNodevalue instead of as a raw string.
     */
    public HashMap<Object, Object> createInvoice(Map<Object, Object> values, Boolean sendInvoice, String orgName) throws Exception
    {
        String responseString = null;
        try
        {
            Object customerName = values.get("CustomerName");
            values.put("CompanyName", orgName);
            if (customerName == null)
            {
                WEClientServiceFactory.getInstance().fileError("nullValueExp", "mandatoryValueNull", "CustomerName");
            }
            Map<Object, Object> param = getBasicParams();
            param.putAll(values);
            String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/view/{moduleName}/create";
            String searchUrl = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/view/search/{moduleName}/";
            String searchCustomUrl = searchUrl.replace("{moduleName}", "customers");
            String addCustomUrl = urlString.replace("{moduleName}", "customers");
            Long customerId = APIUtil.findAndAddCustom(addCustomUrl, searchCustomUrl, (HashMap)param, orgName);
            param.put("customerId", customerId);
            urlString = urlString.replace("{moduleName}", "invoices");
            responseString = (String)APIUtil.createInvoice(urlString, (HashMap)param, sendInvoice, orgName);
            String invoiceOpenUrl = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/invoices/converttoopen/{invoiceId}";
            String invoiceID = WEClientServiceFactory.getInstance().getXMLnodeValue(responseString.toString(), "InvoiceID", "");
            invoiceOpenUrl = invoiceOpenUrl.replace("{invoiceId}", invoiceID);
            APIUtil.makeInvoiceOpen(invoiceOpenUrl, (HashMap)param);
        }
        catch (Exception e)
        {
            // Exceptions that isExecutionException recognizes, such as an error reported through
            // fileError, are rethrown unchanged so their message survives; all others are replaced
            // by the generic error.
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        // Parsing happens after the try, so an exception from getNodevalue reaches the caller
        // without being wrapped.
        return APIUtil.getNodevalue(responseString);
    }

    public HashMap<Object, Object> createDraft(Map<Object, Object> values) throws Exception
    {
        // Delegates with a null orgName.
        return createDraft(values, null);
    }

    /**
     * Resolves the customer and creates the invoice with sendInvoice fixed to false. Unlike
     * createInvoice, it skips the CustomerName check, does not write CompanyName into values and
     * skips the open step; it returns the parsed reply.
     */
    public HashMap<Object, Object> createDraft(Map<Object, Object> values, String orgName) throws Exception
    {
        String responseString = null;
        try
        {
            Map<Object, Object> param = getBasicParams();
            param.putAll(values);
            String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/view/{moduleName}/create";
            String searchUrl = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/view/search/{moduleName}/";
            String searchCustomUrl = searchUrl.replace("{moduleName}", "customers");
            String addCustomUrl = urlString.replace("{moduleName}", "customers");
            Long customerId = APIUtil.findAndAddCustom(addCustomUrl, searchCustomUrl, (HashMap)param, orgName);
            param.put("customerId", customerId);
            urlString = urlString.replace("{moduleName}", "invoices");
            responseString = (String)APIUtil.createInvoice(urlString, (HashMap)param, false, orgName);
        }
        catch (Exception e)
        {
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return APIUtil.getNodevalue(responseString);
    }

    public String _createDraft(Map<Object, Object> values) throws Exception
    {
        // Delegates with a null orgName.
        return _createDraft(values, null);
    }

    /**
     * Same steps as createDraft but returns the raw reply string; every exception in the try
     * becomes the generic error.
     */
    public String _createDraft(Map<Object, Object> values, String orgName) throws Exception
    {
        String responseString = null;
        try
        {
            Map<Object, Object> param = getBasicParams();
            param.putAll(values);
            String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/view/{moduleName}/create";
            String searchUrl = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/view/search/{moduleName}/";
            String searchCustomUrl = searchUrl.replace("{moduleName}", "customers");
            String addCustomUrl = urlString.replace("{moduleName}", "customers");
            Long customerId = APIUtil.findAndAddCustom(addCustomUrl, searchCustomUrl, (HashMap)param, orgName);
            param.put("customerId", customerId);
            urlString = urlString.replace("{moduleName}", "invoices");
            responseString = (String)APIUtil.createInvoice(urlString, (HashMap)param, false, orgName);
        }
        catch (Exception e)
        {
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseString;
    }

    public HashMap<Object, Object> createCustomer(Map<Object, Object> values) throws Exception
    {
        // Delegates with a null companyName.
        return createCustomer(values, null);
    }

    /**
     * Posts to B/api/customers/create. The customer values are nested under "customerDetails"
     * rather than merged, so the map sent looks like {customerDetails:{...},
     * apiurl:B/api/customers/create, CompanyName:c}; CompanyName is always present, possibly null.
     */
    public HashMap<Object, Object> createCustomer(Map<Object, Object> customerValues, String companyName) throws Exception
    {
        Object responseString = null;
        try
        {
            Map<Object, Object> param = getBasicParams();
            // The URL is stored in param and read back, so it also travels inside paramMap through
            // the putAll below.
            param.put("apiurl", clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/customers/create");
            String url = (String)param.get("apiurl");
            Map<Object, Object> paramMap = new HashMap<Object, Object>();
            paramMap.put("customerDetails", customerValues);
            paramMap.putAll(param);
            paramMap.put("CompanyName", companyName);
            responseString = APIUtil.addCustomer(url, (HashMap)paramMap, true);
        }
        catch (Exception e)
        {
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        // The reply is parsed after the try, so parse failures are not wrapped in the generic
        // error.
        return APIUtil.getNodevalue((String)responseString);
    }

    public String _createCustomer(Map<Object, Object> values) throws Exception
    {
        // Delegates with a null companyName.
        return _createCustomer(values, null);
    }

    /**
     * Same request as createCustomer but returns the raw reply, cast to String.
     */
    public String _createCustomer(Map<Object, Object> customerValues, String companyName) throws Exception
    {
        Object responseString = null;
        try
        {
            Map<Object, Object> param = getBasicParams();
            param.put("apiurl", clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/customers/create");
            String url = (String)param.get("apiurl");
            Map<Object, Object> paramMap = new HashMap<Object, Object>();
            paramMap.put("customerDetails", customerValues);
            paramMap.putAll(param);
            paramMap.put("CompanyName", companyName);
            responseString = APIUtil.addCustomer(url, (HashMap)paramMap, true);
        }
        catch (Exception e)
        {
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return (String)responseString;
    }

    public HashMap<Object, Object> getInvoiceInfo(Long invoiceId) throws Exception
    {
        // Delegates with a null companyName.
        return getInvoiceInfo(invoiceId, null);
    }

    /**
     * Fetches one invoice with "get" through WEClientServiceFactory.getUrlResponse and returns the
     * parsed reply. Example: id 42 gives B/api/invoices/42; a null id gives B/api/invoices/null.
     */
    public HashMap<Object, Object> getInvoiceInfo(Long invoiceId, String companyName) throws Exception
    {
        String responseString = null;
        Map<Object, Object> param = getBasicParams();
        try
        {
            param.put("apiurl", clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/invoices");
            // CompanyName is added only when given, so the param map otherwise holds just apiurl.
            if (companyName != null) {
                param.put("CompanyName", companyName);
            }
            String url = (String)param.get("apiurl");
            url = url + "/" + invoiceId;
            responseString = WEClientServiceFactory.getInstance().getUrlResponse(url, param, "get");
        }
        catch (Exception e)
        {
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return APIUtil.getNodevalue(responseString);
    }

    public HashMap<Object, Object> createExpense(Map<Object, Object> values) throws Exception
    {
        // Delegates with a null companyName.
        return createExpense(values, null);
    }

    /**
     * Posts the caller's values to B/api/expenses/create. A parsed reply containing a "Message"
     * key counts as a failure: its text comes from getErrorMessage and is reported through
     * fileError. The catch rethrows exceptions that isExecutionException recognizes and wraps all
     * others in the generic error; the same pattern is used by the methods below.
     */
    public HashMap<Object, Object> createExpense(Map<Object, Object> values, String companyName) throws Exception
    {
        HashMap responseMap = new HashMap();
        try
        {
            Map<Object, Object> param = getBasicParams();
            String url = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/expenses/create";
            // Values are copied into a fresh map, so the caller's map is not changed here.
            param.putAll(values);
            String response = WEClientServiceFactory.getInstance().addExpense(url, param, companyName);
            responseMap = APIUtil.getNodevalue(response);
            if (responseMap.containsKey("Message"))
            {
                String errorMsg = WEClientServiceFactory.getInstance().getErrorMessage(responseMap, companyName);
                WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", errorMsg);
            }
        }
        catch (Exception e)
        {
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseMap;
    }

    public HashMap<Object, Object> createEstimate(Long customerId, Map<Object, Object> estimateInfo) throws Exception
    {
        // Boolean.valueOf(false) gives the same default as the false literal used in the other
        // overload chains.
        return createEstimate(customerId, estimateInfo, Boolean.valueOf(false), null);
    }

    public HashMap<Object, Object> createEstimate(Long customerId, Map<Object, Object> estimateInfo, Boolean sendInvoice) throws Exception
    {
        return createEstimate(customerId, estimateInfo, sendInvoice, null);
    }

    /**
     * Creates an estimate through WEClientServiceFactory.addEstimate with the customer id and send
     * flag passed separately from the estimate fields, then applies the same Message check as
     * createExpense.
     */
    public HashMap<Object, Object> createEstimate(Long customerId, Map<Object, Object> estimateInfo, Boolean sendInvoice, String companyName) throws Exception
    {
        HashMap responseMap = new HashMap();
        try
        {
            Map<Object, Object> param = getBasicParams();
            param.put("apiurl", clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/estimates/create");
            String url = (String)param.get("apiurl");
            // Merges apiurl into the caller's estimateInfo, so that map gains an "apiurl" entry
            // after the call.
            estimateInfo.putAll(param);
            String responseString = WEClientServiceFactory.getInstance().addEstimate(url, customerId, estimateInfo, sendInvoice, companyName);
            responseMap = APIUtil.getNodevalue(responseString);
            if (responseMap.containsKey("Message"))
            {
                String errorMsg = WEClientServiceFactory.getInstance().getErrorMessage(responseMap, companyName);
                WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", errorMsg);
            }
        }
        catch (Exception e)
        {
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseMap;
    }

    public HashMap<Object, Object> createExpenseCategory(String categoryName) throws Exception
    {
        // Overloads 526 and 531 default description and companyName to null.
        return createExpenseCategory(categoryName, null, null);
    }

    public HashMap<Object, Object> createExpenseCategory(String categoryName, String description) throws Exception
    {
        return createExpenseCategory(categoryName, description, null);
    }

    /**
     * Passes the name and description as separate arguments to addExpenseCategory; param holds
     * only apiurl. The reply goes through the same Message check as createExpense.
     */
    public HashMap<Object, Object> createExpenseCategory(String categoryName, String description, String companyName) throws Exception
    {
        HashMap responseMap = new HashMap();
        try
        {
            Map<Object, Object> param = getBasicParams();
            param.put("apiurl", clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/expensecategories/create");
            String url = (String)param.get("apiurl");
            String response = WEClientServiceFactory.getInstance().addExpenseCategory(url, categoryName, description, param, companyName);
            responseMap = APIUtil.getNodevalue(response);
            if (responseMap.containsKey("Message"))
            {
                String errorMsg = WEClientServiceFactory.getInstance().getErrorMessage(responseMap, companyName);
                WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", errorMsg);
            }
        }
        catch (Exception e)
        {
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseMap;
    }

    public HashMap<Object, Object> createPayment(Long invoiceId, Map<Object, Object> values) throws Exception
    {
        // Delegates with a null companyName.
        return createPayment(invoiceId, values, null);
    }

    /**
     * Records a payment against invoiceId via addPayment, then applies the same Message check as
     * createExpense.
     */
    public HashMap<Object, Object> createPayment(Long invoiceId, Map<Object, Object> values, String companyName) throws Exception
    {
        HashMap responseMap = new HashMap();
        try
        {
            Map<Object, Object> param = getBasicParams();
            param.put("apiurl", clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/payments/create");
            String url = (String)param.get("apiurl");
            // Merges apiurl into the caller's values map, which keeps that entry after the call.
            values.putAll(param);
            String responseString = WEClientServiceFactory.getInstance().addPayment(url, invoiceId, values, companyName);
            responseMap = APIUtil.getNodevalue(responseString);
            if (responseMap.containsKey("Message"))
            {
                String errorMsg = WEClientServiceFactory.getInstance().getErrorMessage(responseMap, companyName);
                WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", errorMsg);
            }
        }
        catch (Exception e)
        {
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseMap;
    }

    public HashMap<Object, Object> addItems(Map<Object, Object> values) throws Exception
    {
        // Delegates with a null companyName.
        return addItems(values, null);
    }

    /**
     * Posts to B/api/items/create, sending only a three-element positional list built from the
     * values and then the same Message check as createExpense.
     */
    public HashMap<Object, Object> addItems(Map<Object, Object> values, String companyName) throws Exception
    {
        HashMap responseMap = new HashMap();
        try
        {
            Map<Object, Object> param = getBasicParams();
            String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/items/create";
            String url = (String)param.get("apiurl");
            param.putAll(values);
            // List order is fixed: [iscticket, "invoiceapi", isczuid]. Example: values
            // {iscticket:"t", isczuid:"z", name:"Pen"} give ["t","invoiceapi","z"]; other keys
            // such as name are not in the list, and a missing key puts null in its slot.
            List parameterList = new ArrayList();
            parameterList.add(param.get("iscticket"));
            parameterList.add("invoiceapi");
            parameterList.add(param.get("isczuid"));
            Object responseString = APIUtil.addItems(urlString, parameterList, companyName);
            responseMap = APIUtil.getNodevalue((String)responseString);
            if (responseMap.containsKey("Message"))
            {
                String errorMsg = WEClientServiceFactory.getInstance().getErrorMessage(responseMap, companyName);
                WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", errorMsg);
            }
        }
        catch (Exception e)
        {
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseMap;
    }

    public HashMap<Object, Object> getItems() throws Exception
    {
        // Delegates with a null companyName.
        return getItems(null);
    }

    /**
     * Lists items with GET on B/api/items/, always scoped with iscscope "invoiceapi", then applies
     * the same Message check as createExpense.
     */
    public HashMap<Object, Object> getItems(String companyName) throws Exception
    {
        HashMap responseMap = new HashMap();
        try
        {
            // The cast relies on getBasicParams returning a HashMap.
            HashMap<Object, Object> param = (HashMap<Object, Object>)getBasicParams();
            String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/items/";
            param.put("iscscope", "invoiceapi");
            if (companyName != null) {
                param.put("CompanyName", companyName);
            }
            Object responseString = APIUtil.getResponse(urlString, param, "GET");
            responseMap = APIUtil.getNodevalue((String)responseString);
            if (responseMap.containsKey("Message"))
            {
                String errorMsg = WEClientServiceFactory.getInstance().getErrorMessage(responseMap, companyName);
                WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", errorMsg);
            }
        }
        catch (Exception e)
        {
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseMap;
    }

    public HashMap<Object, Object> searchItems(String searchtext) throws Exception
    {
        // Delegates with a null companyName.
        return searchItems(searchtext, null);
    }

    /**
     * Searches items with GET on B/api/view/search/items/; searchtext is put even when null, since
     * HashMap accepts null values. The reply gets the same Message check as createExpense.
     */
    public HashMap<Object, Object> searchItems(String searchtext, String companyName) throws Exception
    {
        HashMap responseMap = new HashMap();
        try
        {
            HashMap<Object, Object> param = (HashMap<Object, Object>)getBasicParams();
            String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/view/search/items/";
            param.put("iscscope", "invoiceapi");
            if (companyName != null) {
                param.put("CompanyName", companyName);
            }
            param.put("searchtext", searchtext);
            Object responseString = APIUtil.getResponse(urlString, param, "GET");
            responseMap = APIUtil.getNodevalue((String)responseString);
            if (responseMap.containsKey("Message"))
            {
                String errorMsg = WEClientServiceFactory.getInstance().getErrorMessage(responseMap, companyName);
                WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", errorMsg);
            }
        }
        catch (Exception e)
        {
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseMap;
    }

    public Object _getInvoices() throws Exception
    {
        // Delegates with a null companyName.
        return _getInvoices(null);
    }

    /**
     * Returns an Object whose type depends on the reply: the "Invoices" entry of the parsed map
     * when present, otherwise the raw reply string, so callers must handle both forms.
     */
    public Object _getInvoices(String companyName) throws Exception
    {
        Object responseString = null;
        try
        {
            HashMap<Object, Object> param = (HashMap<Object, Object>)getBasicParams();
            String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/invoices/";
            param.put("iscscope", "invoiceapi");
            if (companyName != null) {
                param.put("CompanyName", companyName);
            }
            responseString = APIUtil.getResponse(urlString, param, "GET");
            HashMap responseMap = APIUtil.getNodevalue((String)responseString);
            // "Invoices" is checked first, so a reply holding both keys is treated as success and
            // Message is ignored.
            if (responseMap.containsKey("Invoices")) {
                responseString = responseMap.get("Invoices");
            } else if (responseMap.containsKey("Message")) {
                String errorMsg = WEClientServiceFactory.getInstance().getErrorMessage(responseMap, companyName);
                WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", errorMsg);
            }
        }
        catch (Exception e)
        {
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseString;
    }

    public Object getInvoices(Long perPage, Long page) throws Exception
    {
        // Overloads 734 to 744 pass null for any omitted page size, page number or company.
        return getInvoices(perPage, page, null);
    }

    public Object getInvoices(Long perPage) throws Exception
    {
        return getInvoices(perPage, null, null);
    }

    public Object getInvoices() throws Exception
    {
        return getInvoices(null, null, null);
    }

    /**
     * Same as _getInvoices but adds paging. Example: perPage 25 and page 2 send
     * {iscscope:"invoiceapi", Per_Page:25, Page:2}; null values are left out, so the remote
     * default applies.
     */
    public Object getInvoices(Long perPage, Long page, String companyName) throws Exception
    {
        Object responseString = null;
        try
        {
            HashMap<Object, Object> param = (HashMap<Object, Object>)getBasicParams();
            String urlString = clientProperties.getIntegrationUrl("integrationInvoiceUrl") + "/api/invoices/";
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
            responseString = APIUtil.getResponse(urlString, param, "GET");
            HashMap responseMap = APIUtil.getNodevalue((String)responseString);
            // Same result rule as _getInvoices: the Invoices entry if present, else the raw reply
            // string.
            if (responseMap.containsKey("Invoices")) {
                responseString = responseMap.get("Invoices");
            } else if (responseMap.containsKey("Message")) {
                String errorMsg = WEClientServiceFactory.getInstance().getErrorMessage(responseMap, companyName);
                WEClientServiceFactory.getInstance().fileError("integrationExcep", "hardCodedError", errorMsg);
            }
        }
        catch (Exception e)
        {
            if (WEClientServiceFactory.getInstance().isExecutionException(e)) {
                throw e;
            }
            WEClientServiceFactory.getInstance().throwExecutionException("integrationExcep", "hardCodedError", this.detailsMap.get("FUNCTIONNAME"));
        }
        return responseString;
    }
}
