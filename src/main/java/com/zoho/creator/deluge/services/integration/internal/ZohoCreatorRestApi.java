/*
 * Reads and writes form records on a remote REST service whose base URL comes from the client
 * properties key "integrationCreatorUrl". The underscore-prefixed methods use /api/json URLs with
 * request parameters, and turn service errors or unexpected exceptions into result maps whose
 * "status" is "Failure". The other record methods use /api/v2/ URLs, serialize a body with
 * DataTypes.mapToString, and return the parsed reply through getResponse. Each request gets its
 * headers from getAuthorizationHeader, scoped to the appId parsed from the details map's "appid".
 * ValidationException is rethrown in every path, with log details attached in the request methods,
 * and HTTP responses are closed in finally blocks.
 */
package com.zoho.creator.deluge.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.Conversion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoCreatorRestApi extends AbstractInternalService {
  /**
   * Default start index used when a caller omits one.
   */
  private Long defaultMin = 1L;
  /**
   * Default page size used when a caller omits a limit.
   */
  private Long defaultMax = 20L;
  /**
   * Upper bound that requested limits above 200 are cut down to.
   */
  private Long maxLimit = 200L;
  /**
   * The constructor overwrites this with its argument, which may be null; it is only passed on to
   * getRequestMap.
   */
  private Map<String, Object> enabledProperties = new HashMap<>();

  private Long appId;
  private WebhookLogger webhookLogger;

  public ZohoCreatorRestApi(ClientInterface client, Map<String, String> details,
      DatatypeFactory factory, ConnectionInterface connectionInterface,
      Map<String, Object> enabledProperties, WebhookLogger webhookLoggers) {
    this.detailsMap = details;
    this.enabledProperties = enabledProperties;
    // Null when details is null or has no "appid". A non-numeric value throws
    // NumberFormatException here, so construction fails.
    appId = details != null && details.containsKey("appid") ? Long.valueOf(details.get("appid"))
        : null;
    setWebhookLogger(webhookLoggers);
  }

  @Override
  public void setWebhookLogger(WebhookLogger webhookLogger) {
    this.webhookLogger = webhookLogger;
  }

  public String getServiceUrl() {
    // Looked up on every call, so the base URL follows the current client properties.
    return IEClientFactory.getInstance().getClientProperties()
        .getIntegrationUrl("integrationCreatorUrl");
  }

  /**
   * X-ZOHO-FROMSERVICE is always sent. A named connection's ValidationException propagates. Any
   * other error while loading it is logged and rethrown, so no request goes out without that
   * connection's auth headers. With no name, the system Creator connection is used if one exists.
   */
  private Map<String, String> getAuthorizationHeader(String connectionLinkName) throws Exception {
    Map<String, String> headerMap = new HashMap<String, String>();
    headerMap.put("X-ZOHO-FROMSERVICE", "ZohoCreator");
    if (connectionLinkName != null) {
      try {
        // appId may be null here when the details map had no "appid".
        ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
        validateConnection(connection, appId);
        headerMap.putAll(connection.getAuthInfo().getHeaderMap());
      } catch (ValidationException exception) {
        // Rethrown untouched, so the request methods' ValidationException handlers can attach log
        // details.
        throw exception;
      } catch (Exception e) {
        out.log(Level.SEVERE, " ZohoCreator ------exception while connectining--------", e);
        throw e;
      }
    } else {
      ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCREATOR);
      // When no system connection exists, only the from-service header is sent.
      if (systemConnection != null) {
        validateConnection(systemConnection, appId);
        headerMap.putAll(systemConnection.getAuthInfo().getHeaderMap());
      }
    }

    return headerMap;
  }

  private static Logger out =
      Logger.getLogger(ZohoCreatorRestApi.class.getName());
  /**
   * The same map as the constructor's details; the v2 write methods read its "is24HrFormat" entry,
   * so it must be non-null for them.
   */
  private Map<String, String> detailsMap;



  public List<Map> _getRecords(String ownerName, String appLinkName, String formLinkName)
      throws Exception {
    // The chain fills in defaults: no condition, start 1, limit 20, no connection.
    return _getRecords(ownerName, appLinkName, formLinkName, null, defaultMin);
  }

  public List<Map> _getRecords(String ownerName, String appLinkName, String formLinkName,
      String condition) throws Exception {
    return _getRecords(ownerName, appLinkName, formLinkName, condition, defaultMin);
  }

  public List<Map> _getRecords(String ownerName, String appLinkName, String formLinkName,
      String condition, Long startIndex) throws Exception {
    return _getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, defaultMax);
  }

  public List<Map> _getRecords(String ownerName, String appLinkName, String formLinkName,
      String condition, Long startIndex, Long limit) throws Exception {
    return _getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit,
        null);
  }

  public List<Map> _getRecords(String ownerName, String appLinkName, String formLinkName,
      String condition, Long startIndex, Long limit, String connectionLinkName) throws Exception {

    // Caps the page size: a limit of 500 becomes 200, and 150 stays 150. A null limit throws
    // NullPointerException on unboxing. getFormBasedRecords called directly skips this cap.
    if (limit > 200) {
      limit = maxLimit;
    }
    // The form link name fills the view segment of the URL.
    return getFormBasedRecords(ownerName, appLinkName, formLinkName, condition,
        startIndex, limit, connectionLinkName);
  }

  public Map _createRecord(String ownerName, String appLinkName, String formLinkName,
      Map dataMap) throws Exception {
    return _createRecord(ownerName, appLinkName, formLinkName, dataMap, null);
  }

  public Map _createRecord(String ownerName, String appLinkName, String formLinkName, Map dataMap,
      String connectionLinkName) throws Exception {
    // The add operation sends no criteria.
    return addOrUpdateorDeleteRecords(ownerName, appLinkName, formLinkName, dataMap,
        null, "add", connectionLinkName);
  }

  public Map _updateRecord(String ownerName, String appLinkName, String formLinkName, Long id,
      Map dataMap) throws Exception {
    return _updateRecord(ownerName, appLinkName, formLinkName, id, dataMap, null);
  }

  public Map _updateRecord(String ownerName, String appLinkName, String formLinkName, Long id,
      Map dataMap, String connectionLinkName) throws Exception {
    // For example, id 42 gives "ID==42"; a null id gives "ID==null".
    String criteriaString = "ID==" + id;
    return addOrUpdateorDeleteRecords(ownerName, appLinkName, formLinkName, dataMap,
        criteriaString, "update", connectionLinkName);
  }

  public List<Map> getFormBasedRecords(String ownerName, String appLinkName, String viewLinkName,
      String condition, Long startIndex, Long limit, String connectionLinkName) throws Exception {
    // The owner is not in this path; it travels as the zc_ownername parameter. With app "a" and
    // view "v", the URL is base + "/api/json/a/view/v".
    String serviceUrl =
        getServiceUrl() + "/api/json" + "/" + appLinkName + "/view/" + viewLinkName;
    List<Map> responseList = new ArrayList<Map>();
    Map<String, Object> paramsMap = new HashMap<String, Object>();
    paramsMap.put("zc_ownername", ownerName);
    paramsMap.put("raw", true);
    paramsMap.put("startindex", startIndex);
    paramsMap.put("limit", limit);
    // A null or empty condition sends no criteria parameter.
    if (condition != null && !condition.equals("")) {
      paramsMap.put("criteria", condition);
    }
    HttpClientResponse response = null;
    try {
      out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOCREATOR");

      HttpClientFactory requestObj =
          HttpClientFactory.getInstance(serviceUrl, HttpClientFactory.HttpMethod.GET);
      requestObj.setParam(paramsMap);
      requestObj.setProxy(false);
      // Header errors other than ValidationException land in the generic catch below and come back
      // as a failure entry instead of being thrown.
      requestObj.setHeaders(getAuthorizationHeader(connectionLinkName));
      response = requestObj.execute();

      String responseString = response.getResponse();
      JSONObject object = new JSONObject(responseString);
      Map<String, Object> responseMap = Conversion.jsonToMap(object);
      if (responseMap.containsKey("errorlist")) {
        // Here "error" is read as a single map; the write path reads it as a list.
        HashMap<String, Object> errorlist = (HashMap) responseMap.get("errorlist");
        Map errorArray = (HashMap) errorlist.get("error");
        Map<String, Object> errorMap = new HashMap<String, Object>();
        errorMap.put("message", errorArray.get("message"));
        errorMap.put("status", "Failure");
        responseList.add(errorMap);
        return responseList;
      }
      // return only the list of records
      for (Object key : responseMap.keySet()) {
        // Each key overwrites responseList, so the result is the value of the last key iterated,
        // which is the record list when the reply has one top-level key. A non-list value fails
        // the cast and is reported through the generic catch.
        responseList = (List<Map>) responseMap.get(key);
      }
      if (responseList.isEmpty()) {
        // This entry has a message but no "status" key, unlike the failure entries.
        Map errorMap = new HashMap<String, Object>();
        errorMap.put("message", "There is no records  match for this condition");
        responseList.add(errorMap);
      }
      return responseList;
    } catch (ValidationException exception) {
      populateLogDetails("ZohoCreator", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    } catch (Exception e) {
      // Parse, cast and connection errors all become this one failure entry with the same message,
      // whatever the cause.
      out.log(Level.SEVERE, "{0}", e);
      Map errorMap = new HashMap<String, Object>();
      errorMap.put("message",
          "Please verify whether you  gave a valid ownerName,appLinkName and viewLinkName or not");
      errorMap.put("status", "Failure");
      responseList.add(errorMap);
      return responseList;
    } finally {
      // Runs even when execute was never reached, so response may still be null here.
      HttpClientFactory.closeResource(response);
    }
  }

  public Map addOrUpdateorDeleteRecords(String ownerName, String appLinkName, String formLinkName,
      Map dataMap, String condition, String operation, String connectionLinkName)
      throws Exception {
    Map<String, Object> responseMap = new HashMap<String, Object>();
    // The operation becomes a path segment; for example, owner "o", app "a", form "f" and "add"
    // give base + "/api/o/json/a/form/f/record/add/".
    String serviceUrl = getServiceUrl() + "/api/" + ownerName + "/json" + "/" + appLinkName
        + "/form/" + formLinkName + "/record/" + operation + "/";
    Map<Object, Object> paramsMap = new HashMap<Object, Object>();
    // Runs before the try, so a null dataMap for add or update throws NullPointerException to the
    // caller instead of returning a failure map. Any other operation sends no record fields.
    if (operation.equals("update") || operation.equals("add")) {
      paramsMap.putAll(dataMap);
    }
    if (operation.equals("update")) {
      paramsMap.put("criteria", condition);
    }
    HttpClientResponse resp = null;
    try {
      out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOCREATOR");
      HttpClientFactory requestObj =
          HttpClientFactory.getInstance(serviceUrl, HttpClientFactory.HttpMethod.POST);
      if (paramsMap != null) {
        // Parameters are converted through getRequestMap together with the enabled properties
        // before they are sent.
        requestObj.setParams(WEClientServiceFactory.getInstance().getRequestMap(paramsMap, enabledProperties));
      }
      requestObj.setProxy(false);
      requestObj.setHeaders(getAuthorizationHeader(connectionLinkName));
      resp = requestObj.execute();
      String responseString = resp.getResponse();
      responseMap = FunctionsUtil.tomap(responseString);
      if (responseMap.containsKey("errorlist")) {
        HashMap<String, Object> errorlist = (HashMap) responseMap.get("errorlist");
        List errorArray = (List) errorlist.get("error");
        Map<String, Object> errorMap = new HashMap<String, Object>();
        // Only the first error's message is returned.
        errorMap.put("message", ((HashMap) errorArray.get(0)).get("message"));
        errorMap.put("status", "Failure");
        return errorMap;
      }
      // A reply is read as formname[1].operation[1]. A missing key or a shorter list throws and is
      // reported by the catch below.
      List<Object> respList = (List) responseMap.get("formname");
      Map<Object, Object> operationResp = (Map) respList.get(1);
      List<Object> operationList = (List) operationResp.get("operation");
      return (Map) operationList.get(1);
    } catch (ValidationException exception) {
      populateLogDetails("ZohoCreator", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    } catch (Exception e) {
      out.log(Level.SEVERE, "Error while  execute Creator Task :: ", e);
      Map<String, Object> errorMap = new HashMap<String, Object>();
      // Every non-validation failure gets this message, including parse and shape errors.
      errorMap.put("message", "Specified ownerName is not valid");
      errorMap.put("status", "Failure");
      return errorMap;
    } finally {
      HttpClientFactory.closeResource(resp);
    }
  }

  public Map getRecords(String ownerName, String appName, String reportLinkName, String criteria,
      Long startIndex, Long limit,
      String connectionLinkName) throws Exception {

    String urlString = getServiceUrl() + "/api/v2/" + ownerName + "/" + appName + "/report/"
       + reportLinkName;
    Map<String, Object> dataMap = new HashMap<String, Object>();
    // criteria must be non-null, since equals is called on it; an empty string sends no criteria.
    if (!criteria.equals("")) {
      dataMap.put("criteria", criteria);
    }
    // Same cap as _getRecords: limits above 200 become 200, and a null limit throws
    // NullPointerException.
    if (limit > 200) {
      limit = maxLimit;
    }
    dataMap.put("from", startIndex);
    dataMap.put("limit", limit);

    return getResponse(urlString, HttpClientFactory.HttpMethod.GET,
        dataMap, null, connectionLinkName);
  }

  public Map getRecordById(String ownerName, String appName, String reportLinkName, Long recordId,
      String connectionLinkName) throws Exception {

    String urlString = getServiceUrl() + "/api/v2/" + ownerName + "/" + appName + "/report/"
        + reportLinkName + "/" + recordId;

    return getResponse(urlString, HttpClientFactory.HttpMethod.GET,
        null, null, connectionLinkName);
  }

  public Map createRecord(String ownerName, String appName , String formLinkName,
                          Map<String, Object> dataMap,
      Map<String, Object> optionalMap, String connectionLinkName) throws Exception {
    // The cast to Object selects the general overload; without it the call would resolve back to
    // this method.
    return createRecord(ownerName, appName, formLinkName, (Object) dataMap, optionalMap, connectionLinkName);
  }

  public Map createRecord(String ownerName, String appName , String formLinkName,
      List<Object> dataList,
      Map<String, Object> optionalMap, String connectionLinkName) throws Exception {
    // Same Object cast as above, so a list of records is sent as the "data" value.
    return createRecord(ownerName, appName, formLinkName, (Object) dataList, optionalMap, connectionLinkName);
  }

  public Map createRecord(String ownerName, String appName , String formLinkName,
      Object data,
      Map<String, Object> optionalMap, String connectionLinkName) throws Exception {

    String urlString = getServiceUrl()  + "/api/v2/" + ownerName + "/" + appName  + "/form/" + formLinkName;

    HashMap<String, Object> requestBody = new HashMap<String, Object>();
    // Optional entries are merged after "data", so an optionalMap key "data" replaces the record
    // payload.
    requestBody.put("data", data);
    if(optionalMap != null && !optionalMap.isEmpty()) {
      requestBody.putAll(optionalMap);
    }
    // The 24-hour flag is false when "is24HrFormat" is missing, since Boolean.parseBoolean(null)
    // returns false.
    return getResponse(urlString, HttpClientFactory.HttpMethod.POST,
        null, DataTypes.mapToString(requestBody, null, null, null,
            DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY,
      Boolean.parseBoolean(detailsMap.get("is24HrFormat"))), connectionLinkName);
  }

  public Map updateRecord(String ownerName, String appName , String reportLinkName, Long recordId,
      Map<String, Object> dataMap, Map<String, Object> optionalMap,
      String connectionLinkName) throws Exception {
    String urlString =
        getServiceUrl() + "/api/v2/" + ownerName + "/" + appName + "/report/" + reportLinkName
            +  "/" + recordId;
    HashMap<String, Object> requestBody = new HashMap<String, Object>();
    requestBody.put("data", dataMap);
    if(optionalMap != null && !optionalMap.isEmpty()) {
      requestBody.putAll(optionalMap);
    }
    // PATCH on the single-record report URL updates only that record id.
    return getResponse(urlString, HttpClientFactory.HttpMethod.PATCH,
        null, DataTypes.mapToString(requestBody, null, null, null,
            DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY,
            Boolean.parseBoolean(detailsMap.get("is24HrFormat"))), connectionLinkName);
  }

  public Map updateRecords(String ownerName, String appName , String reportLinkName,
      String criteria,
      Map<String, Object> dataMap, Map<String, Object> optionalMap,
      String connectionLinkName) throws Exception {
    String urlString =
        getServiceUrl() + "/api/v2/" + ownerName + "/" + appName + "/report/" + reportLinkName
                  +  "?process_until_limit=true";
    HashMap<String, Object> requestBody = new HashMap<String, Object>();
    requestBody.put("criteria", criteria);
    requestBody.put("data", dataMap);
    if(optionalMap != null && !optionalMap.isEmpty()) {
      requestBody.putAll(optionalMap);
    }
    return getResponse(urlString, HttpClientFactory.HttpMethod.PATCH,
        null, DataTypes.mapToString(requestBody, null, null, null,
            DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY,
            Boolean.parseBoolean(detailsMap.get("is24HrFormat"))), connectionLinkName);
  }

  /**
   * Unlike the underscore-prefixed methods, any non-validation exception propagates to the caller
   * instead of becoming a failure map.
   */
  private Map getResponse(String urlString, HttpClientFactory.HttpMethod httpMethod,
      Map<String, Object> requestParam, String requestBody, String connectionLinkName)
      throws Exception {
    HttpClientResponse httpResp = null;
    Map<String, String> headerMap = new HashMap<>();
    try {
      HttpClientFactory request =
          HttpClientFactory.getInstance(urlString, httpMethod);
      if (requestBody != null) {
        // The body is sent as plain text; GET calls pass null and send none.
        request.setRequestBody(requestBody, HttpClientFactory.ContentType.PLAINTEXT);
      }
      headerMap = getAuthorizationHeader(connectionLinkName);
      // Only writes carry the API-info header, built from the client's additional headers for this
      // URL and serialized through TSHashMap; a null set adds nothing.
      if (httpMethod == HttpClientFactory.HttpMethod.POST || httpMethod == HttpClientFactory.HttpMethod.PATCH) {
        Map<String, Object> addHeaders = IEClientFactory.getInstance()
          .getClientServiceInfo().getAdditionalHeaders(urlString);
        if (addHeaders != null) {
          headerMap.put("X-ZOHO-CREATOR-API-INFO", TSHashMap.getInstance((HashMap) addHeaders).toString());
        }
      }
      request.setHeaders(headerMap);
      // requestParam is null for record-by-id and write calls, and the GET list query for
      // getRecords.
      request.setParam(requestParam);
      httpResp = request.execute();
      String responseString = httpResp.getResponse();
      // Returns the parsed body as is, including any error content the service sends.
      return FunctionsUtil.tomap(responseString);
    } catch (ValidationException exception) {
      populateLogDetails("ZohoCreator", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    } finally {
      HttpClientFactory.closeResource(httpResp);
    }
  }

}
