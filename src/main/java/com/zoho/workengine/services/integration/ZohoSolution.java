/*
 * Sends record, search, attachment, lead-conversion and mail-merge requests to a CRM REST API
 * under /crm/v2/ on behalf of a workflow client. Each public record operation first calls
 * getDomainUrl, which resolves and caches the base URL and stores appName. It then calls
 * getAuthorizationHeader, which picks the named connection, or an internal one built from that
 * stored appName, and fills accessToken. getJsonData builds any JSON body, and getApiResponse adds
 * service headers and the token and sends every request except the merged-file preview. appName
 * and accessToken live in unsynchronized fields, so getDomainUrl must run before
 * getAuthorizationHeader within a call. Single-record create and update calls also record their
 * sent field maps in integrationActionDetails.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.IntegrationUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Record operations come in overload chains: the shorter overloads fill defaults (page 1, 200 per
 * page, a null optional map, a null connection link name) and delegate to the longest one, which
 * does the work.
 */
public class ZohoSolution extends AbstractInternalService {

   private static Logger out = Logger.getLogger(ZohoSolution.class.getName());
   /**
    * Static, so every instance shares it; each constructor reassigns it with the "Solution"
    * service config, whose name keys the team headers, the team URL and the org token lookup.
    */
   private static com.zoho.workengine.services.config.Service serviceDetails = null;
   /**
    * Base URL cached by getDomainUrl; it is recomputed when it is null or when appName changes.
    */
   private String url = null;
   private Long defaultMin = 1L;
   private Long defaultMax = 20L;
   /**
    * Defaults used by the shorter getRecords, searchRecords and getRelatedRecords overloads: page
    * 1 with 200 records per page.
    */
   private Long defaultPage = 1L, defaultPerPage = 200L;
   private String newFormat = "1";
   /**
    * Only the two-argument constructor sets this; getDomainUrl and getAuthorizationHeader read it,
    * so record operations need an instance built that way.
    */
   private ClientInterface clientInterface;
   /**
    * Call details read by key: CURRENT_PRODUCTNAME and functionName feed the
    * X-ZOHO-SERVICE-DETAILS header, CURRENT_PRODUCTNUMBER feeds the connection lookup, and
    * adminscope feeds the file store lookup.
    */
   private Map<String, String> detailsMap;
   /**
    * Set by getAuthorizationHeader and read when headers are built; it survives between calls, so
    * a call whose connection lookup yields null sends the previous token.
    */
   private String accessToken = null;
   /**
    * Three levels: action name (CREATE or UPDATE here), then lower-cased module name, then record
    * id mapped to the field map that was sent. With the two-argument constructor this is the
    * client's own map, so the client sees every entry.
    */
   private Map<String, HashMap<String, HashMap<String, Map>>> integrationActionDetails = new HashMap<>();
   private ConnectionInterface connectionMeta;
   /**
    * JSON object text that getJsonData places under serviceDetails when it is non-null and the
    * caller asks for it.
    */
   private String serviceSpecificDetails;
   /**
    * Extra headers merged into every request after the service headers, so they can replace them;
    * a team Authorization header also stops the OAuth token from being added.
    */
   private Map<String, String> solutionServiceTeamHeaders;
   /**
    * Last appName given to getDomainUrl; getAuthorizationHeader builds the internal connection
    * name from it.
    */
   private String appName = null;

   /**
    * Leaves clientInterface and solutionServiceTeamHeaders null, and the record operations read
    * both.
    */
   public ZohoSolution(Map<String, String> detailsMap) {
      this.detailsMap = detailsMap;
      this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
      String serviceName = "Solution";
      this.serviceDetails = ServicesConfig.getService(serviceName);
   }

   /**
    * Takes the shared action-details map from the client and loads the team headers registered
    * under the service name.
    */
   public ZohoSolution(ClientInterface clientInterface, Map<String, String> detailsMap) {
      this.clientInterface = clientInterface;
      this.detailsMap = detailsMap;
      this.integrationActionDetails = clientInterface.getIntegrationActionDetails();
      this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
      String serviceName = "Solution";
      this.serviceDetails = ServicesConfig.getService(serviceName);
      solutionServiceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails(), "headers");
      // No headers under the service's own name, so it falls back to the entry named ZohoSolution.
      if (solutionServiceTeamHeaders.isEmpty()) {
         solutionServiceTeamHeaders = getServiceTeamParams("ZohoSolution", clientInterface.getServiceTeamIntegrationDetails(), "headers");
      }
   }

   /**
    * Default body shape for single and bulk record writes: the data goes under the key data, with
    * serviceDetails and the trigger list added.
    */
   private String getJsonData(Object dataMap, Map<Object, Object> optionalMap) throws Exception {
      return getJsonData(dataMap, "data", optionalMap, true, true);
   }

   /**
    * Builds the JSON body text: it starts from the optional map, adds a default trigger list,
    * optionally adds serviceDetails, then puts the data under inputData. Example: dataMap
    * {Last_Name=Smith}, a null optional map and trigger true give an object holding trigger
    * [approval, blueprint] and data [{Last_Name: Smith}].
    */
   private String getJsonData(Object dataMap, String inputData, Map<Object, Object> optionalMap, boolean serviceDetails, boolean trigger) throws Exception {
      
      JSONObject dataObj = new JSONObject();
      try {
         if (optionalMap != null) {
            dataObj = Conversion.convertMapToJSON(optionalMap);
         }

         if (trigger) {
            // A trigger key already in the optional map wins, so a caller can send its own list,
            // for example an empty one, instead of the default.
            if (!dataObj.has("trigger")) {
               dataObj.put("trigger", new JSONArray("[\"approval\",\"blueprint\"]"));
            }
         }

         if (serviceDetails && serviceSpecificDetails != null) {
            dataObj.put("serviceDetails", new JSONObject(serviceSpecificDetails));
         }

         // A single map is wrapped into a one-element array and a list is converted as is; any
         // other value, null included, leaves the data key out.
         if (dataMap instanceof Map) {
            JSONObject variables = Conversion.convertMapToJSON((Map) dataMap);
            String variablesArr = "[" + variables.toString() + "]";
            dataObj.put(inputData, new JSONArray(variablesArr));
         } else if (dataMap instanceof List) {
            JSONArray dataList = Conversion.convertListToJSON((List) dataMap);
            dataObj.put(inputData, dataList);
         }
      } catch (Exception ex) {
         if (ex != null) {
            out.log(Level.SEVERE, "EXCEPTION FOR SOLUTION : : : getJsonData : : : {0}", new Object[]{ex.getMessage()});
            throw ex;
         }
      }
      return dataObj.toString();
   }

   /**
    * Records the field map a create or update sent, keyed by the id read from the response: Id is
    * read first and replaced by id when that key exists. A repeated id overwrites the earlier
    * entry. The response must be a HashMap; otherwise, or on any other failure, the exception is
    * logged and swallowed, so this bookkeeping never fails the call.
    */
   private void fillEachRecordDetails(String action, String moduleName, Map fieldDetails, Object responseMap) {
      try {
         String responseID = (String) ((HashMap) responseMap).get("Id");
         if (((HashMap) responseMap).containsKey("id")) {
            responseID = (String) ((HashMap) responseMap).get("id");
         }
         // The action and module levels are created on first use; module keys are lower-cased, so
         // Leads and leads share one entry.
         if (integrationActionDetails.containsKey(action)) {
            if (integrationActionDetails.get(action).containsKey(moduleName.toLowerCase())) {
               integrationActionDetails.get(action).get(moduleName.toLowerCase()).put(responseID, fieldDetails);
            } else {
               HashMap<String, Map> eachModuleDetails = new HashMap<String, Map>();
               eachModuleDetails.put(responseID, fieldDetails);
               integrationActionDetails.get(action).put(moduleName.toLowerCase(), eachModuleDetails);
            }
         } else {
            HashMap<String, Map> eachModuleDetails = new HashMap<>();
            eachModuleDetails.put(responseID, fieldDetails);
            HashMap<String, HashMap<String, Map>> eachActionDetails = new HashMap<>();
            eachActionDetails.put(moduleName.toLowerCase(), eachModuleDetails);
            integrationActionDetails.put(action, eachActionDetails);
         }
      } catch (Exception e) {
         out.log(Level.SEVERE, e.getMessage(), e);
      }
   }

   public Object getRecords(String appName, String moduleName) throws Exception {
      return getRecords(appName, moduleName, defaultPage);
   }

   public Object getRecords(String appName, String moduleName, Long page) throws Exception {
      return getRecords(appName, moduleName, page, defaultPerPage);
   }

   public Object getRecords(String appName, String moduleName, Long page, Long perPage) throws Exception {
      return getRecords(appName, moduleName, page, perPage, null);
   }

   public Object getRecords(String appName, String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
      return getRecords(appName, moduleName, page, perPage, optionalDataMap, null);
   }

   /**
    * Lists records one page at a time. Example: page 2, perPage 50 and optional map
    * {fields=Last_Name} give the query parameters page=2, per_page=50 and fields=Last_Name on a
    * GET to the module path. Optional entries are added last, so an optional page or per_page
    * replaces the arguments.
    */
   public Object getRecords(String appName, String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
      Object responseString = null;
      try {
         // getDomainUrl must run before getAuthorizationHeader: without a link name, the latter
         // builds the internal connection name from the appName field that getDomainUrl stores.
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName);
         this.getAuthorizationHeader(connectionLinkName);
         Map<Object, Object> crmParams = new HashMap<Object, Object>();
         // A null page or perPage throws here and surfaces as IntegrationException.
         crmParams.put("page", page.toString());
         crmParams.put("per_page", perPage.toString());

         if (optionalDataMap != null) {
            crmParams.putAll(optionalDataMap);
         }
         // GET sends params as the query string; returnAsMap false means a 204 reply becomes an
         // empty TSArrayList.
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false);
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }
   public Object searchRecords(String appName, String moduleName, String criteria) throws Exception {
      return searchRecords(appName, moduleName, criteria, defaultPage);
   }

   public Object searchRecords(String appName, String moduleName, String criteria, Long page) throws Exception {
      return searchRecords(appName, moduleName, criteria, page, defaultPerPage);
   }

   public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long perPage) throws Exception {
      return searchRecords(appName, moduleName, criteria, page, perPage, null);
   }

   public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
      return searchRecords(appName, moduleName, criteria, page, perPage, optionalDataMap, null);
   }

   /**
    * Same as getRecords but against the search sub-path, with the criteria string sent unchanged
    * as the criteria parameter; optional entries can still override it.
    */
   public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
      String urlString;

      Object responseString = null;
      try {
         urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName) + "/search";
         this.getAuthorizationHeader(connectionLinkName);
         Map<Object, Object> crmParams = new HashMap<Object, Object>();
         crmParams.put("criteria", criteria);
         crmParams.put("page", page.toString());
         crmParams.put("per_page", perPage.toString());

         if (optionalDataMap != null) {
            crmParams.putAll(optionalDataMap);
         }
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false);
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }

   public Object create(String appName, String moduleName, Map<Object, Object> dataMap) throws Exception {
      return create(appName, moduleName, dataMap, null);
   }

   public Object create(String appName, String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
      return create(appName, moduleName, dataMap, optionalDataMap, null);
   }

   /**
    * Posts one record, records it under CREATE, then optionally attaches a stored file. Any
    * Attachment entry stays in dataMap, so it is also sent in the request body.
    */
   public Object create(String appName, String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
      Object responseString = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName);
         this.getAuthorizationHeader(connectionLinkName);
         // The body holds the record under data plus the default trigger list, unless
         // optionalDataMap supplies its own trigger.
         String requestBody = this.getJsonData(dataMap, optionalDataMap);
         // returnAsMap true means a 204 reply comes back as an empty TSHashMap instead of a list.
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null, true); // true - return as map
         this.fillEachRecordDetails("CREATE", moduleName, dataMap, responseString);
         // The attachment step runs only when the response map has a non-null id; the record id
         // itself is then taken from the nested data map and parsed as a long.
         if (dataMap.containsKey("Attachment") && ((Map) responseString).get("id") != null) {
            String fileName = (String) dataMap.get("Attachment");
            Map<String, Object> respMap = (Map<String, Object>) responseString;
            Map<String, Object> respId = (Map<String, Object>) respMap.get("data");
            if (respId.containsKey("id")) {
               String recordId = respId.get("id").toString();
               // An exception from attachFile lands in the outer catch, so create then throws
               // IntegrationException even though the record request has already been sent.
               Map<String, Object> resp = (Map<String, Object>) this.attachFile(appName, moduleName, Long.parseLong(recordId), fileName);
               // A non-success status keeps the create response but writes the attachment's
               // message and code into it, so the caller sees the partial result.
               if (!"success".equalsIgnoreCase(resp.get("status").toString())) {
                  ((Map) responseString).put("message", "Record Added but Attachment failed due to " + resp.get("message").toString());
                  ((Map) responseString).put("code", resp.get("code"));
               }
            }
         }
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }

   public Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap) throws Exception {
      return updateRecord(appName, moduleName, id, dataMap, null);
   }

   public Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
      return updateRecord(appName, moduleName, id, dataMap, optionalDataMap, null);
   }

   /**
    * PUTs one record at module/id and records the sent fields under UPDATE; the body rules are the
    * same as for create.
    */
   public Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
      Object responseString = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName) + "/" + id;
         this.getAuthorizationHeader(connectionLinkName);
         String requestBody = this.getJsonData(dataMap, optionalDataMap);
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, true, null, true); // true - return as map
         this.fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }

   public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id) throws Exception {
      return getRelatedRecords(appName, moduleName, parentmodule, id, defaultPage);
   }

   public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page) throws Exception {
      return getRelatedRecords(appName, moduleName, parentmodule, id, page, defaultPerPage);
   }

   public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long perPage) throws Exception {
      return getRelatedRecords(appName, moduleName, parentmodule, id, page, perPage, null);
   }

   public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception {
      return getRelatedRecords(appName, moduleName, parentmodule, id, page, perPage, optionalDataMap, null);
   }

   /**
    * Lists the child records of one parent record. Example: parent Deals, id 42 and module Notes
    * give base/crm/v2/Deals/42/Notes when the module mapping returns null for both names. Paging
    * and optional parameters work as in getRecords.
    */
   public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
      Object responseString = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(parentmodule) + "/" + id + "/" + this.getApiByModuleName(moduleName);
         this.getAuthorizationHeader(connectionLinkName);

         Map<Object, Object> crmParams = new HashMap<Object, Object>();
         crmParams.put("page", page.toString());
         crmParams.put("per_page", perPage.toString());

         if (optionalDataMap != null) {
            crmParams.putAll(optionalDataMap);
         }
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false);
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }

   public Object getRecordById(String appName, String moduleName, Long id) throws Exception {
      return this.getRecordById(appName, moduleName, id, null);
   }

   public Object getRecordById(String appName, String moduleName, Long id, Map optionalMap) throws Exception {
      return this.getRecordById(appName, moduleName, id, optionalMap, null);
   }

   /**
    * Reads one record at module/id; the optional map itself is used as the parameter map.
    */
   public Object getRecordById(String appName, String moduleName, Long id, Map optionalMap, String connectionLinkName) throws Exception {
      Object responseString = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName) + "/" + id;
         this.getAuthorizationHeader(connectionLinkName);
         // Because this is the caller's own map, getApiResponse removes any serviceDetails key
         // from it.
         Map<Object, Object> crmParams = optionalMap != null ? (Map<Object, Object>) optionalMap : null;
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, true, null, false); // true - return as map
         // A 204 reply already comes back as an empty map, so this branch covers only a null
         // formatted response, which is replaced with a status error map.
         if (responseString == null) {
            responseString = new HashMap();
            ((Map) responseString).put("status", "error");
            ((Map) responseString).put("message", "the entity id given seems to be invalid");
         }
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }

   public Object attachFile(String appName, String moduleName, Long id, String fileName) throws Exception {
      return this.attachFile(appName, moduleName, id, fileName, null);
   }

   /**
    * Looks the named file up in the client's file store and posts it as multipart to the record's
    * Attachments path.
    */
   public Object attachFile(String appName, String moduleName, Long id, String fileName, String connectionLinkName) throws Exception {
      Object response = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName) + "/" + id + "/Attachments";
         this.getAuthorizationHeader(connectionLinkName);
         File file;
         Map fileDet = null;
         if (fileName != null && !fileName.isEmpty()) {
            String adminscope = detailsMap.get("adminscope");
            // The store lookup takes a leading slash: report.pdf is looked up as /report.pdf under
            // the adminscope from detailsMap.
            fileName = "/" + fileName;
            fileDet = connectionMeta.getFileContent(fileName, adminscope);
            if (fileDet != null) {
               // filecontent holds the bytes, and filename holds the name given to the uploaded
               // part.
               byte[] bytes = (byte[]) fileDet.get("filecontent");
               InputStream ipStream = new ByteArrayInputStream(bytes);
               file = new File((String) fileDet.get("filename"), ipStream);
               file.setName((String) fileDet.get("filename"));
               response = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, null, true, null, false); // true - return as map
            }
         }
         // A null or empty name, or a null lookup result, raises WorkFlowExecException; the catch
         // turns it, like any other failure here, into IntegrationException.
         if (fileDet == null || fileDet.size() == 0) {
            throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
         }
         return response;
      } catch (Exception ex) {

         throw new IntegrationException();
      }
   }

   public Object attachFile(String appName, String moduleName, Long id, File file) throws WorkFlowExecException, IntegrationException {
      return this.attachFile(appName, moduleName, id, file, null); // null - connection link name
   }

   /**
    * Posts a caller-supplied File with no store lookup; the part is named file because the URL
    * contains /crm/v2/.
    */
   public Object attachFile(String appName, String moduleName, Long id, File file, String connectionLinkName) throws WorkFlowExecException, IntegrationException {
      Object response = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName) + "/" + id + "/Attachments";
         this.getAuthorizationHeader(connectionLinkName);
         response = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, null, true, null, false); // true - return as map                
         return response;
      } catch (Exception e) {
         throw new IntegrationException();
      }
   }

   public Object bulkCreate(String appName, String moduleName, List dataList) throws Exception {
      return bulkCreate(appName, moduleName, dataList, null);
   }

   public Object bulkCreate(String appName, String moduleName, List dataList, Map<Object, Object> optionalDataMap) throws Exception {
      return bulkCreate(appName, moduleName, dataList, optionalDataMap, null);
   }

   /**
    * Posts a list of records as the data array in one request; a 204 reply becomes an empty
    * TSArrayList, and nothing is recorded in integrationActionDetails.
    */
   public Object bulkCreate(String appName, String moduleName, List dataList, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
      Object responseString = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName);
         this.getAuthorizationHeader(connectionLinkName);

         String requestBody = this.getJsonData(dataList, optionalDataMap);
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, false, null, true); // false - return as array
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }

   }

   public Object bulkUpdate(String appName, String moduleName, List dataMap) throws Exception {
      return bulkUpdate(appName, moduleName, dataMap, null);
   }

   public Object bulkUpdate(String appName, String moduleName, List dataMap, Map<Object, Object> optionalDataMap) throws Exception {
      return bulkUpdate(appName, moduleName, dataMap, optionalDataMap, null);
   }

   /**
    * PUT counterpart of bulkCreate against the module path, with the same body rules and no
    * bookkeeping.
    */
   public Object bulkUpdate(String appName, String moduleName, List dataMap, Map<Object, Object> optionalDataMap, String connctionLinkName) throws Exception {
      Object responseString = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName);
         this.getAuthorizationHeader(connctionLinkName);
         String requestBody = this.getJsonData(dataMap, optionalDataMap);
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, false, null, true); // false - return as array
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }

   public Object updateRelatedRecord(String appName, String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap) throws Exception {
      return updateRelatedRecord(appName, moduleName, id, parentModuleName, parentRecordId, dataMap, null);
   }

   /**
    * Updates a child record in the context of a parent record. Example: parent Contacts 10 and
    * module Deals 20 give the path Contacts/10/Deals/20 when the mapping returns null for both
    * names.
    */
   public Object updateRelatedRecord(String appName, String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
      Object responseString = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(parentModuleName) + "/" + parentRecordId + "/" + this.getApiByModuleName(moduleName) + "/" + id;
         this.getAuthorizationHeader(connectionLinkName);
         // No optional map and no serviceDetails, so the body is just trigger [approval,
         // blueprint] and data holding the one map.
         String requestBody = this.getJsonData(dataMap, "data", null, false, true);
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, true, null, true); // true - return as map
         this.fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }

   public Object upsertRecord(String appName, String moduleName, Map<Object, Object> dataMap) throws Exception {
      return this.upsertRecord(appName, moduleName, dataMap, null);
   }

   public Object upsertRecord(String appName, String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception {
      return this.upsertRecord(appName, moduleName, dataMap, optionalDataMap, null);
   }

   /**
    * Posts to the module's upsert sub-path; the body rules are the same as for create, but nothing
    * is recorded.
    */
   public Object upsertRecord(String appName, String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
      Object responseString = null;
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + this.getApiByModuleName(moduleName) + "/upsert";
         this.getAuthorizationHeader(connectionLinkName);
         String requestBody = this.getJsonData(dataMap, optionalDataMap);
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null, true); // true - return as map
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }

   /**
    * The default data is an empty map, so the body carries data [{}] plus the trigger list.
    */
   public Object convertLead(String appName, Long id) throws Exception {
      return convertLead(appName, id, new HashMap<Object, Object>());
   }

   public Object convertLead(String appName, Long id, Map<Object, Object> dataMap) throws Exception {
      return convertLead(appName, id, dataMap, null);
   }

   public Object convertLead(String appName, Long id, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
      Object responseString = null;
      try {
         // The module is fixed to Leads, and no module-name mapping is applied.
         String urlString = this.getDomainUrl(appName) + "/crm/v2/Leads/" + id + "/actions/convert";
         this.getAuthorizationHeader(connectionLinkName);
         String requestBody = this.getJsonData(dataMap, "data", null, false, true);
         responseString = this.getApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null, false); // true - return as map
         return responseString;
      } catch (Exception ex) {
         throw new IntegrationException();
      }
   }

   public Object mailMerge(String appName, String module, Map dataMap) throws Exception {
      return this.mailMerge(appName, module, dataMap, null);
   }

   /**
    * Sends a mail-merge mail for module; the module name goes into the path unmapped, and
    * type=mailmerge is appended to the URL rather than passed as a parameter.
    */
   public Object mailMerge(String appName, String module, Map dataMap, String connectionLinkName) throws Exception {
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/" + module + "/actions/send_mail";
         this.getAuthorizationHeader(connectionLinkName);
         urlString = urlString + "?type=mailmerge";
         Map<String, String> crmParams = new HashMap<>();
         // trigger false and no serviceDetails, so the body holds only data, with the map wrapped
         // in a one-element array.
         String reqBody = this.getJsonData(dataMap, "data", null, false, false);
         // The empty parameter map adds no form fields, so the JSON text carries the request.
         return this.getApiResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams, null, reqBody, true, null, false);
      } catch (Exception ex) {
         throw new IntegrationException();
      }

   }

   public Object getTemplates(String appName, String moduleName) throws Exception {
      return this.getTemplates(appName, moduleName, null);
   }

   /**
    * Lists mail-merge templates for a module through the query parameters type and module; the
    * module name is sent unmapped.
    */
   public Object getTemplates(String appName, String moduleName, String connectionLinkName) throws Exception {
      try {
         String urlString = this.getDomainUrl(appName) + "/crm/v2/settings/templates";
         this.getAuthorizationHeader(connectionLinkName);
         Map<String, String> crmParams = new HashMap<>();
         crmParams.put("type", "mailmerge");
         crmParams.put("module", moduleName);
         return this.getApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false);
      } catch (Exception ex) {

         throw new IntegrationException();

      }

   }

   public Object getMergedFile(String appName, String module, Long recordId, Long templateId) throws Exception {
      return this.getMergedFile(appName, module, recordId, templateId, null);
   }

   /**
    * Fetches a print preview of a record merged with a template. Unlike the other operations, URL
    * building, authorization and the id conversions sit outside the try, so their exceptions reach
    * the caller unwrapped.
    */
   public Object getMergedFile(String appName, String module, Long recordId, Long templateId, String connectionLinkName) throws Exception {

      String urlString = this.getDomainUrl(appName) + "/crm/v2/" + module + "/" + recordId.toString() + "/actions/print_preview";
      this.getAuthorizationHeader(connectionLinkName);
      out.log(Level.INFO, "---------ZOHOSOLUTION-----getMergedFile------MURLSTRING--------{0}", urlString);
      Map<String, String> crmParams = new HashMap<>();
      crmParams.put("type", "mailmerge");
      crmParams.put("template_id", templateId.toString());
      try {
         // Builds the same headers as getApiResponse but calls BuiltInUtil.invokeUrl directly
         // instead of DoHttpRequest, with type and template_id as parameters.
         Map<String, String> headers = new HashMap<>();
         headers.put("X-ZOHO-SERVICE", "dre/custom_function");
         JSONObject functionAndServiceNameJSON = new JSONObject();
         functionAndServiceNameJSON.put("service", this.detailsMap.get("CURRENT_PRODUCTNAME"));
         functionAndServiceNameJSON.put("function_name", this.detailsMap.get("functionName"));
         headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
         headers.putAll(solutionServiceTeamHeaders);
         if (this.accessToken != null && !headers.containsKey("Authorization")) {
            headers.put("Authorization", "Zoho-oauthtoken " + this.accessToken);
         }
         return BuiltInUtil.invokeUrl(urlString, "GET", headers, crmParams, null, true, null, null);
      } catch (Exception e) {
         throw new IntegrationException();
      }
   }

   /**
    * Maps a module name through a lookup keyed by its lower-cased form; a null result returns the
    * name as given, so names the lookup does not know pass through unchanged. A null name throws.
    */
   public String getApiByModuleName(String moduleName) {
      try {
         String modApiName = IntegrationUtil.getCRMModuleName(moduleName.toLowerCase());
         if (modApiName == null) {
            return moduleName;
         }
         return modApiName;
      } catch (Exception ex) {
         throw ex;
      }
   }

   /**
    * Chooses a connection and stores its OAuth token in accessToken. With a link name, the
    * connection comes from the inherited cache or is loaded and then cached; without one, an
    * internal connection named after the stored appName is used.
    */
   private void getAuthorizationHeader(String connectionLinkName) throws Exception {
      if (connectionLinkName != null) {
         Connections connection = null;
         try {
            // On a hit getConnection is consulted twice; on a miss the connection is loaded with
            // the admin scope, the product number parsed from CURRENT_PRODUCTNUMBER and the login
            // ZUID, then cached.
            if (getConnection(connectionLinkName) != null) {
               connection = getConnection(connectionLinkName);
            } else {
               connection = Connections.getConnection(connectionLinkName, this.clientInterface.getAdminScope().toString(), Integer.parseInt(this.detailsMap.get("CURRENT_PRODUCTNUMBER")), this.clientInterface.getLoginZUID().toString());
               addConnection(connection);
            }

            if (connection != null) {
               // When the connection grants per-user access, the token is refreshed for the
               // logged-in user; otherwise it is refreshed for the connection's admin ZUID.
               Boolean userAccess = connection.getUserAccess();
               Long userId = connection.getAdminZuId();
               if (userAccess != null && userAccess) {
                  userId = this.clientInterface.getLoginZUID();
               }

               JSONObject connectionDetailsObj = null;
               // Only Zoho OAuth services are handled; any other connection type is reported as
               // IntegrationException code 101.
               if (connection.isZohoOAuthService()) {
                  connectionDetailsObj = com.zoho.deluge.connections.Constants.refreshOauthConnectionDetails(connection, userId);
                  accessToken = connectionDetailsObj.getString("access_token");
               } else {
                  LOGGER.log(Level.SEVERE, " ZohoSolution ------ unsupported connection--------");
                  throw new IntegrationException(101, connectionLinkName);
               }
            }
         } catch (IntegrationException e) {
            throw e;
         } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoSolution ------ unknown exception while connectining--------");
            throw new IntegrationException(102, connectionLinkName);
         }
      } else {
         Connections connection = null;
         // Example: appName crm gives the internal link name internal--zohosolution--crm, loaded
         // with the admin scope and admin ZUID on a cache miss. Failures on this path are not
         // wrapped here, but every public caller converts them.
         if (getConnection("internal--zohosolution--" + appName) != null) {
            connection = getConnection("internal--zohosolution--" + appName);
         } else {
            connection = Connections.getConnection("internal--zohosolution--" + appName,
                    this.clientInterface.getAdminScope() + "", 100, this.clientInterface.getAdminZUID() + "");
            addConnection(connection);
         }
         if (connection != null) {
            out.log(Level.INFO, "Get CRM getOrgOauthAccessToken ......");
            // The org token comes from connectionMeta for the service name and admin scope rather
            // than from a refresh of the connection.
            accessToken = connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), this.clientInterface.getAdminScope() + "", connection);
         }
      }
   }

   //Fetch url from config/connmeta.
   public String getDomainUrl(String appName) {
      // appName is stored on every call because getAuthorizationHeader builds the internal
      // connection name from this field. Each public method therefore calls this before
      // getAuthorizationHeader. The URL is resolved on the first call and again whenever appName
      // differs from the previous call. Lookup order is the service's own team
      // URL, then the "ZohoSolution" team URL, then the configured template with {domain} replaced
      // by appName.
      if (this.url == null || !Objects.equals(this.appName, appName)) {
         if (getServiceTeamUrl(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails()) != null) {
            url = getServiceTeamUrl(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails());
         } else if (getServiceTeamUrl("ZohoSolution", this.clientInterface.getServiceTeamIntegrationDetails()) != null) {
            url = getServiceTeamUrl("ZohoSolution", this.clientInterface.getServiceTeamIntegrationDetails());
         } else {
            // Every {domain} in the template is replaced; a team URL is used as is, with no
            // appName substitution.
            this.url = connectionMeta.getIntegrationUrl("integrationSolutionUrl").replace("{domain}", appName);
         }
      }
      this.appName = appName;
      return this.url;
   }

   /**
    * Sends one request and returns the formatted response. returnAsMap picks the empty value for a
    * 204 reply, and isCreateOrUpdate false strips serviceDetails from params. Both are Boolean and
    * are unboxed, so neither may be null.
    */
   public Object getApiResponse(String urlString, DoHttpRequest.HttpMethod method, Map params, File file, String reqBody, Boolean returnAsMap, String extensionFeature, Boolean isCreateOrUpdate) throws Exception {
      CloseableHttpResponse httpResp = null;
      Map<String, File> fileStreamMap = null;
      // File uploads go as multipart; the part is named file for /crm/v2/ URLs and content
      // otherwise.
      if (file != null) {
         fileStreamMap = new HashMap<String, File>();
         if ((urlString != null) && (urlString.contains("/crm/v2/"))) {
            fileStreamMap.put("file", file);
         } else {
            fileStreamMap.put("content", file);
         }
      }

      try {
         Map<String, String> headers = new HashMap<String, String>();
         // The key is removed from the map the caller passed in.
         if (!isCreateOrUpdate) {
            if (params != null) {
               if (params.containsKey("serviceDetails")) {
                  params.remove("serviceDetails");
               }
            }
         }
         headers.put("X-ZOHO-SERVICE", "dre/custom_function");
         JSONObject functionAndServiceNameJSON = new JSONObject();
         functionAndServiceNameJSON.put("service", this.detailsMap.get("CURRENT_PRODUCTNAME"));
         functionAndServiceNameJSON.put("function_name", this.detailsMap.get("functionName"));
         headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
         // Team headers go in after the service headers and may replace them; Authorization is
         // added from accessToken only if they did not supply one.
         headers.putAll(solutionServiceTeamHeaders);
         if (this.accessToken != null && !headers.containsKey("Authorization")) {
            headers.put("Authorization", "Zoho-oauthtoken " + this.accessToken);
         }
         DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headers);
         requestObj.setHeaders(headers);
         // POST and PUT carry params as a form-encoded body; other methods send them as query
         // parameters.
         if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
            out.log(Level.SEVERE, " ZohoSolution ----body--1----::");
            requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
         } else {
            out.log(Level.SEVERE, " ZohoSolution ----params--1----::");
            requestObj.setQueryParameters(params);
         }
         // Body sources are applied in this order: form params, then JSON text, then the multipart
         // file.
         if (reqBody != null) {
            requestObj.setRequestBody(reqBody, "application/json");
         }

         if (fileStreamMap != null) {
            requestObj.setRequestBody(fileStreamMap, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
         }
         // 30-second socket timeout, raised to 50 seconds for URLs containing getCVRecords.
         requestObj.setSocketTimeout(30000);

         if ((urlString != null) && (urlString.contains("getCVRecords"))) {
            requestObj.setSocketTimeout(50000);
         }

         DoHttpResponse response = requestObj.execute();
         // A 204 reply has no body, so an empty TSHashMap or TSArrayList is returned, giving
         // callers an empty result of the expected shape instead of null.
         if (response.getStatusCode() == 204) {
            return returnAsMap ? new TSHashMap() : new TSArrayList();
         }
         return response.getFormattedResponse();
      } catch (Exception e) {
         out.log(Level.SEVERE, "ZohoSolution_Exception_Of_Api_Call", e);
         throw e;
      }
   }

}
