package com.zoho.creator.deluge.services.integration.internal;

import com.zoho.creator.deluge.WEClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod;
import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.deluge.integration.Conversion;
import com.zoho.creator.deluge.services.connection.IntegrationUtil;
import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.constants.ServiceConstants;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Script-facing CRM tasks. Methods without a prefix call the internal endpoints built from the
 * {returnType}/{moduleName}/{action} template and page with fromIndex/toIndex. The v2_ methods
 * call the /crm/v2 REST paths with page/per_page and JSON bodies. When detailsMap holds
 * key-authtoken, that value is sent as the Authorization header and requests go to key-appdomain;
 * otherwise credentials come from getBasicParams.
 */
public class ZohoCRM extends AbstractInternalService {

  private static Logger out = Logger.getLogger(ZohoCRM.class.getName());

    /**
     * Default v1 index range: records 1 to 20 when fromIndex or toIndex is omitted or null.
     */
    private Long defaultMin = new Long(1);
    private Long defaultMax = new Long(20);

    /**
     * Default v2 paging: page 1, with 200 records per page.
     */
    private Long defaultPage = 1L;
    private Long defaultPerPage = 200L;
    /**
     * Written only by getBasicParams and read by getResponse, which sends it as an OAuth
     * Authorization header. Nothing in this class resets it to null, so a token set by one call
     * stays on the instance and is sent by later calls that do not overwrite it.
     */
    private String accessToken = null;
    /**
     * Sent as the newFormat parameter on most v1 calls.
     */
    private String newFormat = "1";

    private Map<String,String> detailsMap;
    IEClientServiceInterface clientServiceInterface;
    IEClientProperties clientProperties;
    IEClientServiceInfo clientServiceInfo;
    /**
     * Replaced by the constructor argument and passed to every DoHttpRequest.
     */
    private Map<String, Object> enabledProperties = new HashMap<>();

    private Long appId;

    public ZohoCRM(Map<String, String> detailsMap, Map<String,Object> enabledProperties,ConnectionInterface connectionInterface) {
        clientServiceInterface = IEClientFactory.getInstance();
        clientProperties = clientServiceInterface.getClientProperties();
        clientServiceInfo = clientServiceInterface.getClientServiceInfo();
        this.detailsMap = detailsMap;
        this.enabledProperties = enabledProperties;
        // appId is null when detailsMap is null or has no appid; a non-numeric value makes the
        // constructor throw NumberFormatException. appId scopes connection lookups in
        // getBasicParams.
        appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
    }
    /**
     * This creates a new record in the corresponding module passed,
     * using the parameter passed as the details of the contact to be created
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * map values = Map();
     * <br/>
     * response = zoho.crm.create(module,values);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param dataMap  Data to create the record.
     * @return        returns a map with the id of the created record <code>{"Id":"184727000000084015","status":"Success"}
     */
    public Object _create(String moduleName,Map dataMap) throws Exception{
        return _create(moduleName, dataMap,0L);
    }

    /**
     * This creates a new record in the corresponding module passed,
     * using the parameter passed as the details of the contact to be created
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * map values = Map();
     * <br/>
     * withDupCheck = 1; // or false(deprecated) for not checking for duplicate records
     * <br/>
     * response = zoho.crm.create(module,values,withDupCheck);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param dataMap  Data to create the record.
     * @param duplicateCheck  check duplicate records (1 or false (deprecated) or 0 or true).
     * @return       returns a map with the id of the created record <code>{"Id":"184727000000084015","status":"Success"}
     */
    public Object _create(String moduleName,Map dataMap,Long duplicateCheck)throws Exception{
        Object responseString = null;
        try{
            String urlString = getServiceUrl(moduleName, "xml", "insertRecords");
            Map<String, String> crmParams = getAuthenticationParams(null);
            crmParams.put("newFormat", newFormat);
            crmParams.put("wfTrigger", clientServiceInterface.getClientServiceInfo().triggerCRMWF().toString());
            // duplicateCheck is sent only when it differs from 0; the two-argument overload passes
            // 0, which leaves the parameter out, and null is sent as 0.
            if(duplicateCheck == null || duplicateCheck != 0L){
                crmParams.put("duplicateCheck", duplicateCheck == null ? new Long(0L).toString() : duplicateCheck.toString());
            }
            if (dataMap.containsKey("sendForApproval")) {
                crmParams.put("isApproval", String.valueOf(dataMap.get("sendForApproval")));
            }
            String xmlData = getXmlData(moduleName, dataMap);
            crmParams.put("xmlData", xmlData);						//No I18N
            responseString = getResponse(urlString, HttpMethod.POST, crmParams);
            if(dataMap.containsKey("Attachment") && (duplicateCheck == null || duplicateCheck != 1L)){
                String fileName = (String)dataMap.get("Attachment");
                Map<String,String> respMap = updaterecord((String) responseString);
                if(!respMap.containsKey("message") || !respMap.containsKey("code")) {
                    String recordId = respMap.get("Id");
                    Map attachResp = (Map) attachFile(moduleName, Long.parseLong(recordId), fileName);
                    String resp = (String) attachResp.get("message");
                    respMap.put("Attachment", resp);
                    responseString  = respMap;
                }
            }
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch (Exception ex){
            // Same rule as in create: with a response already received, other exceptions are
            // dropped and that response is returned.
            if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",responseString);
                throw ex;
            }else if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;

    }

  /**
   * This creates a new record in the corresponding module passed,
   * using the parameter passed as the details of the contact to be created
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * map values = Map();
   * <br/>
   * response = zoho.crm.create(module,values);
   * </pre></code>
   * @notpublic
   * @param moduleName Name of the module.
   * @param dataMap  Data to create the record.
   * @return        returns a map with the id of the created record <code>{"Id":"184727000000084015","status":"Success"}
   */
  public Object create(String moduleName, Map dataMap)throws Exception{
    return create(moduleName, dataMap, 0L);
  }

    /**
     * This creates a new record in the corresponding module passed,
     * using the parameter passed as the details of the contact to be created
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * map values = Map();
     * <br/>
     * withDupCheck = 1; // or false(deprecated) for not checking for duplicate records
     * <br/>
     * response = zoho.crm.create(module,values,withDupCheck);
     * </pre></code>
     * @notpublic
     * @param moduleName Name of the module.
     * @param dataMap  Data to create the record.
     * @param duplicateCheck  check duplicate records (1 or false (deprecated) or 0 or true).
     * @return       returns a map with the id of the created record <code>{"Id":"184727000000084015","status":"Success"}
     */
    public Object create(String moduleName,Map dataMap,Long duplicateCheck)throws Exception{
        // When no trigger flag is given, the client setting triggerCRMWF decides whether CRM
        // workflows run.
        Boolean iswfTRigger = clientServiceInterface.getClientServiceInfo().triggerCRMWF();
        return create(moduleName, dataMap, duplicateCheck,iswfTRigger);
    }

  /**
   * This creates a new record in the corresponding module passed,
   * using the parameter passed as the details of the contact to be created
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * map values = Map();
   * <br/>
   * withDupCheck = 1; // or false(deprecated) for not checking for duplicate records
   * <br/>
   * response = zoho.crm.create(module,values,withDupCheck);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataMap  Data to create the record.
   * @param duplicateCheck  check duplicate records (1 or false (deprecated) or 0 or true).
   * @param iswfTRigger  Whether the workflow has to be triggered.
   * @return       returns a map with the id of the created record <code>{"Id":"184727000000084015","status":"Success"}
   */
    public Object create(String moduleName, Map dataMap, Long duplicateCheck, Boolean iswfTRigger) throws Exception {
        Object responseString = null;
        try {
            String urlString = getServiceUrl(moduleName, "xml", "insertRecords");
            out.log(Level.INFO, "CRM integration task url ::: {0}", urlString);
            Map<String, String> crmParams = getAuthenticationParams(null);
            out.log(Level.INFO, "params for the call ::: {0}", crmParams.keySet());
            out.log(Level.INFO, "duplicateCheck ::: {0}", duplicateCheck);
            out.log(Level.INFO, "iswfTRigger ::: {0}", iswfTRigger);
            crmParams.put("newFormat", newFormat);
            crmParams.put("wfTrigger", String.valueOf(iswfTRigger));
            // duplicateCheck is normalised before the comparisons below, which unbox it. A value
            // of 0 means no duplicateCheck parameter is sent.
            duplicateCheck = duplicateCheck == null ? 0 : duplicateCheck;
            if (duplicateCheck != 0) {
                crmParams.put("duplicateCheck", duplicateCheck.toString());
            }
            if (dataMap.containsKey("sendForApproval")) {
                crmParams.put("isApproval", String.valueOf(dataMap.get("sendForApproval")));
            }
            String xmlData = getXmlData(moduleName, dataMap);
            crmParams.put("xmlData", xmlData);
            responseString = getResponse(urlString, HttpMethod.POST, crmParams);
            // The XML reply becomes a Map here; the attachment step below casts the response to
            // Map.
            responseString = updaterecord((String) responseString);
            // The attachment is uploaded only when the data has an Attachment key and
            // duplicateCheck is not 1. The key itself never goes into xmlData.
            if (dataMap.containsKey("Attachment") && duplicateCheck != 1L) {
                String fileName = (String) dataMap.get("Attachment");
                Map<String, String> respMap = (Map) responseString;
                // The attachment is skipped when the reply holds both message and code. Otherwise
                // the created record's Id must be present and numeric, or parseLong throws; the
                // catch below then absorbs the exception, because a response already exists.
                if (!respMap.containsKey("message") || !respMap.containsKey("code")) {
                    String recordId = respMap.get("Id");
                    Map attachResp = (Map) attachFile(moduleName, Long.parseLong(recordId), fileName);
                    String resp = (String) attachResp.get("message");
                    respMap.put("Attachment", resp);
                    responseString = respMap;
                }
            }
        } catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        } catch (Exception ex) {
            // Once a response exists, exceptions that are not workflow execution exceptions are
            // logged and dropped, and the parsed response is returned. With no response yet, every
            // exception is rethrown.
            out.log(Level.SEVERE, "EXCEPTION FOR CRM : create ", ex);
            if (WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)) {
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString);
                throw ex;
            } else if (responseString == null) {
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;

    }

    /**
     * This method is used to upload an attachment from Creator to Zoho CRM record
     * <br/>
     * Example :
     * <br/>
     * * string module = "Deals";
     * * string id = 919393000012116;
     * * string fileName = "abc.png";
     * * response = zoho.crm.attachFile(module, id, fileName);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id Id of the record.
     * @param fileName  Name of the file to be uploaded
     * @return response as map <code>{"message":"Your Attachment Successfully Uploaded.","uploadState":"in","id":"572353000000280441"}
     */
    public Object attachFile(String moduleName, Long id, String fileName) throws Exception {
        Map<Object, Object> responseMap = new HashMap<>();
        Object response = "";
        try {
            String urlString = getServiceUrl(moduleName, "xml", "uploadFile") + "?";// No I18N
            Map<String, String> crmURLParams = getAuthenticationParams(null);
            crmURLParams.put("newFormat", newFormat);
            crmURLParams.put("id", id == null ? null : id.toString());
            // Builds the query string by hand. Keys and values are appended as they stand and
            // joined with &, in HashMap order. Example: {"newFormat":"1","id":"42"} gives
            // ...uploadFile?newFormat=1&id=42, or the same pairs in reverse order. A null id is
            // written as the text null.
            Iterator iter = crmURLParams.keySet().iterator();
            int cnt = 0;
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (cnt != 0) {
                    urlString += "&";
                }
                urlString += key + "=" + crmURLParams.get(key);
                cnt++;
            }
            Map fileDet = null;
            if (fileName != null && fileName != "") {
                String adminscope = detailsMap.get("adminscope");
                // Files are looked up by a path starting with /, so abc.png is fetched as
                // /abc.png.
                fileName = "/"+fileName;
                fileDet = clientServiceInfo.getFileContent(fileName, adminscope);
                if (fileDet != null) {
                    byte[] bytes = (byte[]) (byte[]) fileDet.get("filecontent");
                    InputStream ipStream = new ByteArrayInputStream(bytes);
                    com.zoho.creator.deluge.httpclient.file.File file = new com.zoho.creator.deluge.httpclient.file.File((String) fileDet.get("filename"), ipStream);

                    file.setName((String) fileDet.get("filename"));
                    try {
                        // The size checks only log; no size stops the upload. The checks are
                        // independent, so a 60 MB file logs four lines, from the checks at 50, 15,
                        // 10 and 5 MB, and a 12 MB file logs the 10 and 5 MB lines. Sizes of
                        // exactly 1 MB or 5 MB log nothing. Sizes are shown in whole megabytes, so
                        // 12.7 MB appears as 12. Any exception here is logged and the upload still
                        // runs.
                        int ONE_MB = 1024 * 1024;
                        String fileType = "";
                        if (file != null) {
                            String[] filetypearray = file.getName().split("\\.");
                            fileType = filetypearray.length > 1 ? filetypearray[filetypearray.length - 1] : fileType;
                        }
                        int size = (file == null) ? 0 : file.getSize().intValue();
                        if (size > (50 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        }
                        if (size > (15 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        }
                        if (size > (10 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        }
                        if (size > (5 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        } else if (size > (ONE_MB) && size < (5 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        }

                    } catch (Exception e){
                        out.log(Level.SEVERE, "Exception Occured");
                    }
                    // This endpoint takes the file under the multipart part content; see
                    // getResponse.
                    response = getResponse(urlString, HttpMethod.POST, null, file, null);
                }
            }
            // This check is also reached when fileName is null, since fileDet then stays null, so
            // a missing file is reported as a workflow exception rather than an empty response.
            if (fileDet == null || fileDet.size() == 0){
                WEClientServiceFactory.getInstance().throwWorkFlowExecException("File is empty/ not present");
            }
            // The upload reply is XML; getNodevalue returns an empty map if it cannot be parsed.
            responseMap = getNodevalue(response.toString());

        } catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        } catch (Exception ex) {
            // Only exceptions that isWorkFlowExecException accepts are rethrown. Other failures
            // return responseMap, which is still empty if the request or the parse failed.
            if (WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)) {
                throw ex;
            }
        }
        return responseMap;
    }

    /**
     * This fetches records from the corresponding CRM module if available
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.getRecords(module);
     * </pre></code>
     * @param moduleName Name of the module.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object getRecords(String moduleName) throws Exception{
        return getRecords(moduleName,defaultMin);
    }

    /**
     * This fetches records from the corresponding CRM module if available
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.getRecords(module,1);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param fromIndex  The index number from which records are to be generated.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object getRecords(String moduleName,Long fromIndex) throws Exception{
        return getRecords(moduleName,fromIndex,defaultMax);
    }

    /**
     * This fetches records from the corresponding CRM module if available
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.getRecords(module,1,5);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param fromIndex  The index number from which records are to be generated.
     * @param toIndex  Number of records to be generated.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object getRecords(String moduleName,Long fromIndex,Long toIndex)throws Exception{
        Object responseString = null;
        try{
            String urlString = "";
            if(detailsMap.containsKey("key-authtoken")){
                urlString = getCustomServiceAPIUrl(detailsMap.get("key-appdomain"));
            }else{
                urlString = getServiceAPIUrl();
            }
            Map<String,String> crmParams = getAuthenticationParams(null);
            // A name that is not a known module key is treated as a custom view name. The first
            // crmModules key contained in the lower-cased name picks the module, and the name
            // itself is sent as cvName. When several keys match, keySet iteration order decides.
            // For instance, with key k mapped to module M, a view name containing k reads M
            // through getCVRecords.
            if(!IntegrationUtil.crmModules.containsKey(moduleName.toLowerCase())){
                Set keys = IntegrationUtil.crmModules.keySet();
                Iterator iter = keys.iterator();
                String modName = moduleName;
                while(iter.hasNext()){
                    String tmpModuleName = moduleName.toLowerCase();
                    String crmModName = iter.next().toString();
                    if(tmpModuleName.contains(crmModName.toLowerCase())){
                        modName = (String)IntegrationUtil.crmModules.get(crmModName);
                        break;
                    }
                }
                // If no key matched, modName stays the given name.
                urlString = urlString.replace("{returnType}", "json");
                urlString = urlString.replace("{moduleName}", modName);
                urlString = urlString.replace("{action}","getCVRecords");
                crmParams.put("cvName",moduleName);
                // A null fromIndex or toIndex falls back to 1 and 20.
                crmParams.put("fromIndex", fromIndex == null ? defaultMin.toString() : fromIndex.toString());
                crmParams.put("toIndex", toIndex == null ? defaultMax.toString() : toIndex.toString());
                // Because the URL contains getCVRecords, getResponse applies the 50 second timeout
                // to this request.
                responseString = getRecords(urlString, crmParams,modName);
                return responseString;
            }
            urlString = urlString.replace("{returnType}", "json");
            urlString = urlString.replace("{moduleName}",IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
            urlString = urlString.replace("{action}", "getRecords");
            crmParams.put("fromIndex", fromIndex == null ? defaultMin.toString() : fromIndex.toString());
            crmParams.put("toIndex", toIndex == null ? defaultMax.toString() : toIndex.toString());
            responseString = getRecords(urlString, crmParams,moduleName);
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch (Exception ex){
            if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This fetches a record from the corresponding CRM module by corresponding id
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * string id = "2324456455435435";
     * <br/>
     * response = zoho.crm.getRecordById(module,id);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id Id of the record.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object getRecordById(String moduleName, Long id) throws Exception {
        Object responseString = null;
        List resultantList = new ArrayList();
        try {
            String urlString = getServiceUrl(moduleName, "json", "getRecordById");
            Map<String, String> crmParams = getAuthenticationParams(null);
            crmParams.put("id", id == null ? null : id.toString());
            crmParams.put("newFormat", newFormat);
            responseString = getCRMSearchRecords(urlString, crmParams, moduleName);
            resultantList = (List) responseString;
            // An empty list is logged and returned as it is. Otherwise the first element is
            // returned; this may be an error map, since jsonToResponse puts error details in a
            // one-element list.
            if(resultantList.size() > 0){
               return (HashMap) resultantList.get(0);
            }
            out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
        } catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        } catch (Exception ex) {
            if (WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)) {
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
                throw ex;
            } else if (responseString == null) {
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This returns records from the CRM module based on the passed condition
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.searchRecords(module,condition);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param condition String characterized by specific syntax rule and responsible for searching the records matching the condition. Should be enclosed in parentheses "()".
     * Format : (api_name:comparator:value)
     * api_name is the api name of the field.
     * comparator can be equals/starts_with.
     * value is the value based on which should be searched is performed in the specified module.
     * Condition can be concatenated with 'and' , 'or' operators for multiple criteria search.
     * You can mask the criteria value with a wildcard '*'.
     * In general, comparator is an operator defines the search pattern between the field and value which are given. '
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object searchRecords(String moduleName, String condition)throws Exception{
        return searchRecords(moduleName,condition,defaultMin);
    }

    /**
     * This returns records from the CRM module based on the passed condition
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.searchRecords(module,condition,1);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param condition String characterized by specific syntax rule and responsible for searching the records matching the condition. Should be enclosed in parentheses "()".
     * Format : (api_name:comparator:value)
     * api_name is the api name of the field.
     * comparator can be equals/starts_with.
     * value is the value based on which should be searched is performed in the specified module.
     * Condition can be concatenated with 'and' , 'or' operators for multiple criteria search.
     * You can mask the criteria value with a wildcard '*'.
     * In general, comparator is an operator defines the search pattern between the field and value which are given. '
     * @param fromIndex  The index number from which records are to be generated.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object searchRecords(String moduleName, String condition, Long fromIndex)throws Exception{
        return searchRecords(moduleName,condition,fromIndex,defaultMax);
    }

    /**
     * This returns records from the CRM module based on the passed condition
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.searchRecords(module,condition,1,5);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param condition String characterized by specific syntax rule and responsible for searching the records matching the condition. Should be enclosed in parentheses "()".
     * Format : (api_name:comparator:value)
     * api_name is the api name of the field.
     * comparator can be equals/starts_with.
     * value is the value based on which should be searched is performed in the specified module.
     * Condition can be concatenated with 'and' , 'or' operators for multiple criteria search.
     * You can mask the criteria value with a wildcard '*'.
     * In general, comparator is an operator defines the search pattern between the field and value which are given. '
     * @param fromIndex  The index number from which records are to be generated.
     * @param toIndex  Number of records to be generated.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex) throws Exception {
        Object responseString = null;
        try {
            String urlString = getServiceUrl(moduleName, "json", "getSearchRecords");
            Map<String, String> crmParams = getAuthenticationParams(null);
            crmParams.put("selectColumns", "All"); // No I18N
            crmParams.put("searchCondition", condition);
            crmParams.put("fromIndex", fromIndex == null ? defaultMin.toString() : fromIndex.toString());
            crmParams.put("toIndex", toIndex == null ? defaultMax.toString() : toIndex.toString());
            responseString = getCRMSearchRecords(urlString, crmParams, moduleName);
        } catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        } catch (Exception ex) {
            if (WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)) {
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
                throw ex;
            } else if (responseString == null) {
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This returns records from the CRM module based on the passed parameters
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.searchRecordsByPDC(module,"Phone","22222222");
     * </pre></code>
     * @param moduleName Name of the module.
     * @param columnName  The name of the field.
     * @param columnValue  The value of the field should is used to search the records in the specified module.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object searchRecordsByPDC(String moduleName, String columnName, String columnValue)throws Exception{
        return searchRecordsByPDC(moduleName,columnName,columnValue,null,null);
    }

    /**
     * This returns records from the CRM module based on the passed parameters
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.searchRecordsByPDC(module,"Phone","22222222",1,5);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param columnName  The name of the field.
     * @param columnValue  The value of the field should is used to search the records in the specified module.
     * @param fromIndex  The index number from which records are to be generated.
     * @param toIndex  Number of records to be generated.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex, Long toIndex) throws Exception {
        Object responseString = null;
        try {
            String urlString = getServiceUrl(moduleName, "json", "getSearchRecordsByPDC"); //No I18N
            Map<String, String> crmParams = getAuthenticationParams(null);
            crmParams.put("selectColumns", "All"); // No I18N
            crmParams.put("searchColumn", columnName);
            crmParams.put("searchValue", columnValue);
            // Unlike the other v1 reads, missing indexes are left out of the request instead of
            // defaulting to 1 and 20.
            if (fromIndex != null) {
                crmParams.put("fromIndex", fromIndex == null ? null : fromIndex.toString()); // No I18N
            }
            if (toIndex != null) {
                crmParams.put("toIndex", toIndex == null ? null : toIndex.toString()); // No I18N
            }
            responseString = getCRMSearchRecords(urlString, crmParams, moduleName);
        } catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        } catch (Exception ex) {
            if (WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)) {
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
                throw ex;
            } else if (responseString == null) {
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This fetches the related records in the specified module
     * <br/>
     * Example :
     * <br/>
     * string module = "Deals";
     * <br/>
     * string parentModule = "Contacts";
     * <br/>
     * string id = "2324456455435435";
     * <br/>
     * response = zoho.crm.getRelatedRecords(module,parentModule,id);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param parentModule  Name of the parent module.
     * @param id  Id of the record.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object getRelatedRecords(String moduleName,String parentmodule,String id)throws Exception{
        return getRelatedRecords(moduleName,parentmodule,id,defaultMin);
    }

    /**
     * This fetches the related records in the specified module
     * <br/>
     * Example :
     * <br/>
     * string module = "Deals";
     * <br/>
     * string parentModule = "Contacts";
     * <br/>
     * string id = "2324456455435435";
     * <br/>
     * response = zoho.crm.getRelatedRecords(module,parentModule,id,1);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param parentModule  Name of the parent module.
     * @param id  Id of the record.
     * @param fromIndex  The index number from which records are to be generated.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object getRelatedRecords(String moduleName,String parentmodule,String id,Long fromIndex)throws Exception{
        return getRelatedRecords(moduleName, parentmodule, id, fromIndex,defaultMax);
    }

    /**
     * This fetches the related records in the specified module
     * <br/>
     * Example :
     * <br/>
     * string module = "Deals";
     * <br/>
     * string parentModule = "Contacts";
     * <br/>
     * string id = "2324456455435435";
     * <br/>
     * response = zoho.crm.getRelatedRecords(module,parentModule,id,1,5);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param parentModule  Name of the parent module.
     * @param id  Id of the record.
     * @param fromIndex  The index number from which records are to be generated.
     * @param toIndex  Number of records to be generated.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object getRelatedRecords(String moduleName,String parentModule,String id,Long fromIndex,Long toIndex)throws Exception{
        Object responseString = null;
        try{
            String urlString = getServiceUrl(moduleName, "json", "getRelatedRecords");
            Map<String, String> crmParams = getAuthenticationParams(null);
            crmParams.put("parentModule", parentModule);
            crmParams.put("id", id);
            crmParams.put("fromIndex", fromIndex == null ? defaultMin.toString() : fromIndex.toString());
            crmParams.put("toIndex", toIndex == null ? defaultMax.toString() : toIndex.toString());
            responseString = getRecords(urlString,crmParams,moduleName);
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch (Exception ex){
            if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",responseString.toString());
                throw ex;
            }
            else if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This returns the metadata for the fields in the CRM module
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.getFields(module);
     * </pre></code>
     * @param moduleName Name of the module.
     * @return        returns a map of array with metadata for each field in the corresponding module
     */
    public Object getFields(String moduleName)throws Exception{
        Object responseString = null;
        try{
            // This URL always uses integrationCRMUrl, with no key-appdomain or sandbox branch as
            // in getServiceUrl. The raw reply string is returned unparsed.
            String urlString = clientProperties.getIntegrationUrl("integrationCRMUrl")+"/crm/internal/json/"+moduleName+"/getFields";
            Map<String,String> crmParams = getAuthenticationParams(null);
            crmParams.put("newFormat",newFormat);
            crmParams.put("wfTrigger",clientServiceInterface.getClientServiceInfo().triggerCRMWF().toString());
            responseString = getResponse(urlString, HttpMethod.GET, crmParams);
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch(Exception ex) {
            if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This fetches records based on selected fields from the corresponding CRM module if available
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.getRecordsByFieldNames(module,"ABC,DEF,GHI",1,10);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param selectCols  Comma separated fields to be selected for output.
     * @param from  The index number from which records are to be generated.
     * @param to  Number of records to be generated.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object getRecordsByFieldNames(String moduleName,String selectCols,Long from,Long to)throws Exception{
        Object responseString = null;
        try{
            // This URL always uses integrationCRMUrl, with no key-appdomain or sandbox branch, and
            // the reply string is returned unparsed.
            String urlString = clientProperties.getIntegrationUrl("integrationCRMUrl")+"/crm/internal/json/"+moduleName+"/getRecords";
            Map<String,String> params = getAuthenticationParams(null);
            params.put("newFormat",newFormat);
            params.put("version","2"); // No I18N
            // from and to are sent as text, so null is sent as the text null.
            params.put("fromIndex",from+"");
            params.put("toIndex",to+"");
            // moduleName and selectCols are joined with no separator, so selectCols must carry its
            // own delimiters; for example, Contacts and (Email) give Contacts(Email).
            params.put("selectColumns",moduleName+selectCols);
            responseString = getResponse(urlString,HttpMethod.GET,params);
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch(Exception ex) {
            if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This fetches a records based on selected fields from the corresponding CRM module by id
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * List id = ["2324456455435435"];
     * <br/>
     * response = zoho.crm.getRecordById(module,id,"ABC,DEF,GHI");
     * </pre></code>
     * @param moduleName Name of the module.
     * @param idList  List of ids.
     * @param selectCols  Comma separated fields to be selected for output.
     * @return        returns the corresponding record in the the corresponding map of array format
     */
    public Object getRecordById(String moduleName,String idList, String selectCols)throws Exception{
        Object responseString = null;
        try{
            String urlString = getServiceUrl(moduleName, "json", "getRecordById");
            Map<String,String> crmParams = getAuthenticationParams(null);
            crmParams.put("idlist",idList);
            crmParams.put("version","2"); // No I18N
            crmParams.put("newFormat",newFormat);
            // moduleName and selectCols are joined with no separator, as in
            // getRecordsByFieldNames.
            crmParams.put("selectColumns",moduleName+selectCols);
            responseString = getResponse(urlString,HttpMethod.GET,crmParams);
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch(Exception ex){
            if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This updates the record in the corresponding module
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * string id = "2324456455435435";
     * <br/>
     * Map values = Map();
     * <br/>
     * response = zoho.crm.updateRecord(module,id,values);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id Id of the record.
     * @param dataMap Data to create the record.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object updateRecord(String moduleName,String id,Map<Object,Object> dataMap)throws Exception{
        // When no trigger flag is given, the client setting triggerCRMWF decides whether CRM
        // workflows run.
        return updateRecord(moduleName,id,dataMap,clientServiceInterface.getClientServiceInfo().triggerCRMWF());
    }

    /**
     * This updates the record in the corresponding module
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * string id = "2324456455435435";
     * <br/>
     * Map values = Map();
     * <br/>
     * response = zoho.crm.updateRecord(module,id,values);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id Id of the record.
     * @param dataMap Data to create the record.
     * @param iswfTRigger Whether the workflow has to be triggered.
     * @return        returns a map with the id of the created record <code>{"Id":"184727000000084015","status":"Success"}
     */
    public Object updateRecord(String moduleName,String id,Map<Object, Object> dataMap,Boolean iswfTRigger)throws Exception{
        Object responseString = null;
        try{
            String urlString = getServiceUrl(moduleName, "xml", "updateRecords");
            Map<String,String> crmParams = getAuthenticationParams(null);
            crmParams.put("newFormat",newFormat);
            crmParams.put("wfTrigger",String.valueOf(iswfTRigger));
            String xmlData = getXmlData(moduleName, dataMap);
            crmParams.put("xmlData",xmlData);
            crmParams.put("id",id);
            responseString = getResponse(urlString, HttpMethod.POST, crmParams);
            // The XML reply is returned as a flat map; a reply that cannot be parsed gives an
            // empty map.
            responseString = updaterecord((String)responseString);
        }catch(ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch (Exception ex){
            out.log(Level.SEVERE, "EXCEPTION FOR CRM : update", ex);
            if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",responseString);
                throw ex;
            }
            else if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }
 
    /**
     * This fetches a record based on id in CRM module
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * Long id = 1234567890;
     * <br/>
     * response = zoho.crm.v2.getRecordById(module,id);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id The ID of the record to be retrieved.
     * @return returns the corresponding record in the the corresponding map of array format
     */
    public Object v2_GetRecordById(String moduleName, Long id) throws Exception{
        return v2_GetRecordById(moduleName, id, null);
    }

    /**
     * This fetches a record based on id in CRM module
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * Long id = 1234567890;
     * <br/>
     * Map map = Map();
     * <br/>
     * map.put("fields","Last_Name,First_Name,Company"); // values in list or array format for multi value fields
     * <br/>
     * response = zoho.crm.v2.getRecordById(module,id,map);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id The ID of the record to be retrieved.
     * @param optionalMap map with keys as the custom filter fields.
     * @return returns the corresponding record in the the corresponding map of array format
     */
    public Object v2_GetRecordById(String moduleName, Long id,Map<Object, Object> optionalMap) throws Exception{
        return v2_GetRecordById(moduleName, id,optionalMap,null);
    }

    /**
     * This fetches a record based on id in CRM module
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * Long id = 1234567890;
     * <br/>
     * Map map = Map();
     * <br/>
     * map.put("fields","Last_Name,First_Name,Company"); // values in list or array format for multi value fields
     * <br/>
     * response = zoho.crm.v2.getRecordById(module,id,map,"Phone_Connector");
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id         The ID of the record to be retrieved.
     * @param optionalMap map with keys as the custom filter fields.
     * @param connectionLinkName Link name of the connection.
     * @return returns the corresponding record in the the corresponding map of array format
     */
    public Object v2_GetRecordById(String moduleName, Long id,Map<Object, Object> optionalMap,String connectionLinkName) throws Exception{
        Object responseString = null;
        try{
            // This call is made for its side effect. The returned map is discarded, but
            // getBasicParams stores the connection's token in accessToken, which getResponse then
            // sends. Without the call, the request carries whatever token an earlier call left
            // behind, or none. With key-authtoken present it does nothing and the custom header is
            // used instead.
            getAuthenticationParams(connectionLinkName);
            String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(moduleName)+"/"+id;
            // optionalMap is sent as given; no paging defaults apply to a single-record read.
            Map<Object, Object> crmParams = optionalMap != null ? optionalMap : null;
            responseString = getV2ApiResponse(urlString,HttpMethod.GET,crmParams,null,null,true);
            if (responseString == null){
                responseString = new HashMap<>();
                ((Map)responseString).put("status","error");
                ((Map)responseString).put("message","the entity id given seems to be invalid");
            }
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch (Exception ex){
            if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",responseString.toString());
                throw ex;
            }
            else if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This fetches records from the corresponding CRM module if available
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.v2.getRecords(module);
     * </pre></code>
     * @param moduleName Name of the module.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object v2_GetRecords(String moduleName)throws Exception{
        return v2_GetRecords(moduleName,defaultPage);
    }
    /**
     * This fetches records from the corresponding CRM module if available
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.v2.getRecords(module,1);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param page The starting page count.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object v2_GetRecords(String moduleName,Long page)throws Exception{
        return v2_GetRecords(moduleName,page,defaultPerPage);
    }
    /**
     * This fetches records from the corresponding CRM module if available
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.v2.getRecords(module,1,10);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param page The starting page count.
     * @param perPage Number of records to be fetched per page.
     * @return        returns a list of records in the the corresponding map of array format
     */

    public Object v2_GetRecords(String moduleName,Long page,Long perPage)throws Exception{
        return v2_GetRecords(moduleName,page,perPage,null);
    }  
    /**
     * This fetches records from the corresponding CRM module if available
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * Map map = Map();
     * <br/>
     * map.put("fields","Last_Name,First_Name,Company"); // values in list or array format for multi value fields
     * <br/>
     * response = zoho.crm.v2.getRecords(module,1,10,map);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param page The starting page count.
     * @param perPage Number of records to be fetched per page.
     * @param optionalDataMap  map with keys as the custom filter fields.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object v2_GetRecords(String moduleName,Long page,Long perPage,Map<Object,Object> optionalDataMap)throws Exception{
      return v2_GetRecords(moduleName,page,perPage,optionalDataMap,null);
    }

    /**
     * This fetches records from the corresponding CRM module if available
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * Map map = Map();
     * <br/>
     * map.put("fields","Last_Name,First_Name,Company"); // values in list or array format for multi value fields
     * <br/>
     * response = zoho.crm.v2.getRecords(module,1,10,map,"Phone_Connector");
     * </pre></code>
     * @param moduleName Name of the module.
     * @param page The starting page count.
     * @param perPage Number of records to be fetched per page.
     * @param optionalDataMap  map with keys as the custom filter fields.
     * @param connectionLinkName Link name of the connection.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object v2_GetRecords(String moduleName,Long page,Long perPage,Map<Object,Object> optionalDataMap,String connectionLinkName)throws Exception{
        Object responseString = null;
        try{
            // This sets accessToken for the request below; see v2_GetRecordById.
            getAuthenticationParams(connectionLinkName);
            String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(moduleName);
            Map<Object, Object> crmParams = new HashMap<>();
            // page and per_page are required here. A null value throws NullPointerException before
            // any request is made, and the catch rethrows it because no response exists.
            crmParams.put("page",page.toString());
            crmParams.put("per_page",perPage.toString());
            if(optionalDataMap != null){
                // optionalDataMap is merged last, so its page or per_page keys override the
                // arguments.
                crmParams.putAll(optionalDataMap);
            }
            responseString = getV2ApiResponse(urlString,HttpMethod.GET,crmParams,null,null,false);
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch (Exception ex){
            if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",responseString.toString());
                throw ex;
            }
            else if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
                throw ex;
            }
        }
        return responseString;
    }
    /**
     * This searches the records in CRM module based on the criteria passed
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.v2.searchRecords(module,criteria);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param criteria String characterized by specific syntax rule and responsible for searching the records matching the condition. Should be enclosed in parentheses "()".
     * Format : (api_name:comparator:value)
     * api_name is the api name of the field.
     * comparator can be equals/starts_with.
     * value is the value based on which should be searched is performed in the specified module.
     * Condition can be concatenated with 'and' , 'or' operators for multiple criteria search.
     * You can mask the criteria value with a wildcard '*'.
     * In general, comparator is an operator defines the search pattern between the field and value which are given. '
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object v2_SearchRecords(String moduleName, String criteria)throws Exception{
        return v2_SearchRecords(moduleName,criteria,defaultPage);
    }
    /**
     * This searches the records in CRM module based on the criteria passed
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.v2.searchRecords(module,criteria,1);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param criteria String characterized by specific syntax rule and responsible for searching the records matching the condition. Should be enclosed in parentheses "()".
     * Format : (api_name:comparator:value)
     * api_name is the api name of the field.
     * comparator can be equals/starts_with.
     * value is the value based on which should be searched is performed in the specified module.
     * Condition can be concatenated with 'and' , 'or' operators for multiple criteria search.
     * You can mask the criteria value with a wildcard '*'.
     * In general, comparator is an operator defines the search pattern between the field and value which are given. '
     * @param page The starting page count.
     * @return        returns a list of records in the the corresponding map of array format
     */

    public Object v2_SearchRecords(String moduleName, String criteria,Long page)throws Exception{
        return v2_SearchRecords(moduleName,criteria, page, defaultPerPage);
    }

    /**
     * This searches the records in CRM module based on the criteria passed
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * response = zoho.crm.v2.searchRecords(module,criteria,1,5);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param criteria String characterized by specific syntax rule and responsible for searching the records matching the condition. Should be enclosed in parentheses "()".
     * Format : (api_name:comparator:value)
     * api_name is the api name of the field.
     * comparator can be equals/starts_with.
     * value is the value based on which should be searched is performed in the specified module.
     * Condition can be concatenated with 'and' , 'or' operators for multiple criteria search.
     * You can mask the criteria value with a wildcard '*'.
     * In general, comparator is an operator defines the search pattern between the field and value which are given. '
     * @param page The starting page count.
     * @param perPage Number of records to be fetched per page.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object v2_SearchRecords(String moduleName, String criteria, Long page, Long perPage)throws Exception{
        return v2_SearchRecords(moduleName,criteria,page, perPage,null);
    }
    /**
     * This searches the records in CRM module based on the criteria passed
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * map optionalDataMap = Map();
     * <br/>
     * response = zoho.crm.v2.searchRecords(module,criteria,1,5,optionalDataMap);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param criteria String characterized by specific syntax rule and responsible for searching the records matching the condition. Should be enclosed in parentheses "()".
     * Format : (api_name:comparator:value)
     * api_name is the api name of the field.
     * comparator can be equals/starts_with.
     * value is the value based on which should be searched is performed in the specified module.
     * Condition can be concatenated with 'and' , 'or' operators for multiple criteria search.
     * You can mask the criteria value with a wildcard '*'.
     * In general, comparator is an operator defines the search pattern between the field and value which are given. '
     * @param page The starting page count.
     * @param perPage Number of records to be fetched per page.
     * @param optionalDataMap  map with keys as the custom filter fields.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object v2_SearchRecords(String moduleName,String criteria,Long page, Long perPage,Map<Object,Object> optionalDataMap)throws Exception{
        return v2_SearchRecords(moduleName,criteria,page,perPage,optionalDataMap,null);
    }

    /**
     * This searches the records in CRM module based on the criteria passed
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * map optionalDataMap = Map();
     * <br/>
     * response = zoho.crm.v2.searchRecords(module,criteria,1,5,optionalDataMap,"Phone_connector");
     * </pre></code>
     * @param moduleName Name of the module.
     * @param criteria String characterized by specific syntax rule and responsible for searching the records matching the condition. Should be enclosed in parentheses "()".
     * Format : (api_name:comparator:value)
     * api_name is the api name of the field.
     * comparator can be equals/starts_with.
     * value is the value based on which should be searched is performed in the specified module.
     * Condition can be concatenated with 'and' , 'or' operators for multiple criteria search.
     * You can mask the criteria value with a wildcard '*'.
     * In general, comparator is an operator defines the search pattern between the field and value which are given. '
     * @param page The starting page count.
     * @param perPage Number of records to be fetched per page.
     * @param optionalDataMap  map with keys as the custom filter fields.
     * @param connectionLinkName Link name of the connection.
     * @return        returns a list of records in the the corresponding map of array format
     */
    public Object v2_SearchRecords(String moduleName,String criteria,Long page, Long perPage,Map<Object,Object> optionalDataMap,String connectionLinkName)throws Exception{
        Object responseString = null;
        try{
            // This sets accessToken for the request below; the returned map is not used.
            getAuthenticationParams(connectionLinkName);
            String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(moduleName)+"/search";
            Map<Object, Object> crmParams = new HashMap<>();
            crmParams.put("criteria",criteria);
            crmParams.put("page",page.toString());
            crmParams.put("per_page",perPage.toString());
            if(optionalDataMap != null){
                // optionalDataMap is merged last and can replace criteria, page or per_page.
                crmParams.putAll(optionalDataMap);
            }
            responseString = getV2ApiResponse(urlString,HttpMethod.GET,crmParams,null,null,false);
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch (Exception ex){
            if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",responseString.toString());
                throw ex;
            }
            else if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }


    /**
     * This creates a new record in Zoho CRM
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * Map values = Map();
     * <br/>
     * response = zoho.crm.v2.create(module,values);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param dataMap  Data to create the record.
     * @return        returns the id of the created record
     */
    public Object v2_Create(String moduleName,Map<Object,Object> dataMap)throws Exception{
        return v2_Create(moduleName,dataMap,null);
    }
    /**
     * This creates a new record in Zoho CRM
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * Map values = Map();
     * <br/>
     * Map optionalMap = Map();
     * <br/>
     * response = zoho.crm.v2.create(module,values,optionalMap));
     * </pre></code>
     * @param moduleName Name of the module.
     * @param dataMap  Data to create the record.
     * @param optionalDataMap  map with keys as arrays if to perform operation.(trigger.
     * @return        returns the id of the created record
     */
    public Object v2_Create(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap)throws Exception{
        return v2_Create(moduleName,dataMap,optionalDataMap,null);
    }

    /**
     * This creates a new record in Zoho CRM
     * <br/>
     * Example :
     * <br/>
     * string module = "Contacts";
     * <br/>
     * Map values = Map();
     * <br/>
     * Map optionalMap = Map();
     * <br/>
     * response = zoho.crm.v2.create(module,values,optionalMap,"Phone_Connector"));
     * </pre></code>
     * @param moduleName Name of the module.
     * @param dataMap  Data to create the record.
     * @param optionalDataMap  map with keys as arrays if to perform operation.(trigger.
     * @param connectionLinkName Link name of the connection.
     * @return        returns the id of the created record
     */
    public Object v2_Create(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap,String connectionLinkName)throws Exception{
        Object responseString = null;
        try{
            // This sets accessToken for the request below; the returned map is not used.
            getAuthenticationParams(connectionLinkName);
            String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(moduleName);
            String requestBody = getJsonData(dataMap,optionalDataMap);
            // With returnAsMap and isCreateOrUpdate both true, a successful single-record reply
            // comes back as its details object rather than the whole data entry.
            responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,true,null,true);
            if(dataMap.containsKey("Attachment") && ((Map)responseString).get("id") != null){
                String fileName = (String)dataMap.get("Attachment");
                Map<String,Object> respMap = (Map)responseString;
                Map<String,Object> respId = respMap;
                if(respId.containsKey("id")) {
                    String recordId = respId.get("id").toString();
                    Map<String, Object> resp = (Map) v2_AttachFile(moduleName, Long.valueOf(Long.parseLong(recordId)), fileName);
                    // A failed attachment does not undo the create; the attachment's message and
                    // code are added to the returned map.
                    if(!"success".equalsIgnoreCase(resp.get("status").toString())){
                        ((Map) responseString).put("message", "Record Added but Attachment failed due to " + resp.get("message").toString());
                        ((Map) responseString).put("code", resp.get("code"));
                    }
                }
            }
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch (Exception ex){
            if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",responseString.toString());
                throw ex;
            }
            else if(responseString == null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * This method is used to upload an attachment from Creator to Zoho CRM record
     * <br/>
     * Example :
     * <br/>
     * string module = "Deals";
     * <br/>
     * String id = 919393000012116;
     * <br/>
     * String fileName = "abc.png";
     * <br/>
     * response = zoho.crm.v2.attachFile(module, id, fileName);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id Id of the record.
     * @param fileName  Name of the file to be uploaded.
     * @return response as map <code>{"message":"Your Attachment Successfully Uploaded.","uploadState":"in","id":"572353000000280441"}
     */
    public Object v2_AttachFile(String moduleName,Long id,String fileName)throws Exception{
        return v2_AttachFile(moduleName,id,fileName,null);
    }

    /**
     * This method is used to upload an attachment from Creator to Zoho CRM record
     * <br/>
     * Example :
     * <br/>
     * string module = "Deals";
     * <br/>
     * String id = 919393000012116;
     * <br/>
     * String fileName = "abc.png";
     * <br/>
     * response = zoho.crm.v2.attachFile(module, id, fileName,"CRM_Connector");
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id Id of the record.
     * @param fileName  Name of the file to be uploaded.
     * @param connectionLinkName Link name of the connection.
     * @return response as map <code>{"message":"Your Attachment Successfully Uploaded.","uploadState":"in","id":"572353000000280441"}
     */
    public Object v2_AttachFile(String moduleName,Long id,String fileName,String connectionLinkName)throws Exception{
        Object response = null;
        try {
            // This sets accessToken for the upload below; the returned map is not used.
            getAuthenticationParams(connectionLinkName);
            String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id + "/Attachments"; // NO I18N
            Map fileDet = null;
            if (fileName != null && fileName != "") {
                String adminscope = detailsMap.get("adminscope");
                fileName = "/"+fileName;
                // This uses the same / prefix and file-store lookup as attachFile.
                fileDet = clientServiceInfo.getFileContent(fileName, adminscope);
                if (fileDet != null) {
                    byte[] bytes = (byte[]) (byte[]) fileDet.get("filecontent");
                    InputStream ipStream = new ByteArrayInputStream(bytes);
                    com.zoho.creator.deluge.httpclient.file.File file = new com.zoho.creator.deluge.httpclient.file.File((String) fileDet.get("filename"), ipStream);

                    file.setName((String) fileDet.get("filename"));
                    try {
                        int ONE_MB = 1024 * 1024;
                        String fileType = "";
                        if (file != null) {
                            String[] filetypearray = file.getName().split("\\.");
                            fileType = filetypearray.length > 1 ? filetypearray[filetypearray.length - 1] : fileType;
                        }
                        int size = (file == null) ? 0 : file.getSize().intValue();
                        if (size > (50 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        }
                        if (size > (15 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        }
                        if (size > (10 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        }
                        if (size > (5 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        } else if (size > (ONE_MB) && size < (5 * ONE_MB)) {
                            out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                        }
                    } catch (Exception e){
                        out.log(Level.SEVERE, "Exception Occured");
                    }
                    // The part is named file because the URL contains /crm/v2/, and
                    // getV2ApiResponse reduces the parsed reply to a map.
                    response = getV2ApiResponse(urlString, HttpMethod.POST, null, file, null,true);
                }
            }
            if (fileDet == null || fileDet.size() == 0){
                WEClientServiceFactory.getInstance().throwWorkFlowExecException("File is empty/ not present");
            }
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }catch (Exception ex){
            // Other failures return response, which is null if the request was never made.
            if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)) {
                throw ex;
            }
        }
        return response;
    }

    /**
     * This method is used to upload an attachment from Creator to Zoho CRM record
     * <br/>
     * Example :
     * <br/>
     * string module = "Deals";
     * <br/>
     * String id = 919393000012116;
     * <br/>
     * file fileName = attachMap["FileUpload"];
     * <br/>
     * response = zoho.crm.v2.attachFile(module, id, fileName);
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id Id of the record.
     * @param file  Name of the file to be uploaded.
     * @return response as map <code>{"message":"Your Attachment Successfully Uploaded.","uploadState":"in","id":"572353000000280441"}
     */
    public Object v2_AttachFile(String moduleName,Long id,File file)throws Exception{
        return v2_AttachFile(moduleName,id,file,null);
    }

    /**
     * This method is used to upload an attachment from Creator to Zoho CRM record
     * <br/>
     * Example :
     * <br/>
     * string module = "Deals";
     * <br/>
     * String id = 919393000012116;
     * <br/>
     * file fileName = attachMap["FileUpload"];
     * <br/>
     * response = zoho.crm.v2.attachFile(module, id, fileName,"CRM_Connector");
     * </pre></code>
     * @param moduleName Name of the module.
     * @param id Id of the record.
     * @param file  Name of the file to be uploaded.
     * @param connectionLinkName Link name of the connection.
     * @return response as map <code>{"message":"Your Attachment Successfully Uploaded.","uploadState":"in","id":"572353000000280441"}
     */
    public Object v2_AttachFile(String moduleName,Long id,File file,String connectionLinkName)throws Exception{
        Object response = null;
        try {
            try {
                int ONE_MB = 1024 * 1024;
                String fileType = "";
                // A null file passes these checks with size 0 and no type, and is then sent as a
                // request without a file part.
                if (file != null) {
                    String[] filetypearray = file.getName().split("\\.");
                    fileType = filetypearray.length > 1 ? filetypearray[filetypearray.length - 1] : fileType;
                }
                int size = (file == null) ? 0 : file.getSize().intValue();
                if (size > (50 * ONE_MB)) {
                    out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                }
                if (size > (15 * ONE_MB)) {
                    out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                }
                if (size > (10 * ONE_MB)) {
                    out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                }
                if (size > (5 * ONE_MB)) {
                    out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                } else if (size > (ONE_MB) && size < (5 * ONE_MB)) {
                    out.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}", new Object[]{(size/ONE_MB), fileType});
                }
            } catch (Exception e) {
                out.log(Level.SEVERE, "Exception Occured");
            }
            getAuthenticationParams(connectionLinkName);
            String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(moduleName)+"/"+id+"/Attachments"; // NO I18N
            // Auth is resolved after the size logging, and this sets accessToken for the request.
            response = getV2ApiResponse(urlString,HttpMethod.POST,null,file,null,true);
        }catch (ValidationException exception) {
            populateLogDetails("ZohoCRM", "Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
        catch(Exception e){
            if(WEClientServiceFactory.getInstance().isWorkFlowExecException(e)){
                throw e;}
        }
        return response;
    }

  /**
   * This updates a record in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * Long id = 1234567890;
   * <br/>
   * Map values = Map();
   * <br/>
   * response = zoho.crm.v2.updateRecord(module,id,values);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param id Id of the record.
   * @param dataMap  Data to create the record.
   * @return    returns the id of the record
   */
  public Object v2_UpdateRecord(String moduleName, Long id, Map<Object, Object> dataMap)throws Exception{
    return v2_UpdateRecord(moduleName,id,dataMap,null);
  }

  /**
   * This updates a record in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * Long id = 1234567890;
   * <br/>
   * Map values = Map();
   * <br/>
   * Map optionalMap = Map();
   * <br/>
   * response = zoho.crm.v2.updateRecord(module,id,values,optionalMap);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param id Id of the record.
   * @param dataMap  Data to create the record.
   * @param optionalDataMap  Optional parameters (trigger,lar_id)
   * @return    returns the id of the record
   */
  public Object v2_UpdateRecord(String moduleName,Long id,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap)throws Exception{
    return v2_UpdateRecord(moduleName,id,dataMap,optionalDataMap,null);
  }

  /**
   * This updates a record in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * Long id = 1234567890;
   * <br/>
   * Map values = Map();
   * <br/>
   * Map optionalMap = Map();
   * <br/>
   * response = zoho.crm.v2.updateRecord(module,id,values,optionalMap,"CRM_Connector");
   * </pre></code>
   * @param moduleName Name of the module.
   * @param id Id of the record.
   * @param dataMap  Data to create the record.
   * @param optionalDataMap  Optional parameters (trigger,lar_id)
   * @param connectionLinkName Link name of the connection.
   * @return    returns the id of the record
   */
  public Object v2_UpdateRecord(String moduleName,Long id,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap,String connectionLinkName)throws Exception{
    Object responseString = null;
    try {
      // This sets accessToken for the request below; the returned map is not used.
      getAuthenticationParams(connectionLinkName);
      String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id;
      String requestBody = getJsonData(dataMap,optionalDataMap);
      responseString = getV2ApiResponse(urlString, HttpMethod.PUT, null, null, requestBody,true,null,true);
    }catch(ValidationException exception) {
      populateLogDetails("ZohoCRM", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    }catch(Exception ex) {
      // ex is always non-null in a catch, so every failure propagates here, unlike the read
      // methods.
      if (ex != null) {
        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
        throw ex;
      }
    }
    return responseString;
  }

  /**
   * This fetches the related records from the corresponding CRM module if available
   * <br/>
   * Example :
   * <br/>
   * string module = "Notes";
   * <br/>
   * string parentModule = "Accounts";
   * <br/>
   * Long id = 91912031000012;
   * <br/>
   * response = zoho.crm.v2.getRelatedRecords(module,parentModule,id);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param parentModule  Name of the parent module.
   * @param id  Id of the record.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_GetRelatedRecords(String moduleName,String parentmodule,Long id)throws Exception{
    return v2_GetRelatedRecords(moduleName,parentmodule,id,defaultPage);
  }

  /**
   * This fetches the related records from the corresponding CRM module if available
   * <br/>
   * Example :
   * <br/>
   * string module = "Notes";
   * <br/>
   * string parentModule = "Accounts";
   * <br/>
   * Long id = 91912031000012;
   * <br/>
   * response = zoho.crm.v2.getRelatedRecords(module,parentModule,id,1);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param parentModule  Name of the parent module.
   * @param id  Id of the record.
   * @param page  Optional parameter The starting page count.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_GetRelatedRecords(String moduleName,String parentmodule,Long id,Long page)throws Exception{
    return v2_GetRelatedRecords(moduleName, parentmodule, id, page,defaultPerPage);
  }
  /**
   * This fetches the related records from the corresponding CRM module if available
   * <br/>
   * Example :
   * <br/>
   * string module = "Notes";
   * <br/>
   * string parentModule = "Accounts";
   * <br/>
   * Long id = 91912031000012;
   * <br/>
   * response = zoho.crm.v2.getRelatedRecords(module,parentModule,id,1,10);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param parentModule  Name of the parent module.
   * @param id  Id of the record.
   * @param page  Optional parameter The starting page count.
   * @param perPage  Optional parameter The number of records per page.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_GetRelatedRecords(String moduleName,String parentModule,Long id,Long page,Long perPage)throws Exception{
    return v2_GetRelatedRecords(moduleName,parentModule,id,page,perPage,null);
  }

  /**
   * This fetches the related records from the corresponding CRM module if available
   * <br/>
   * Example :
   * <br/>
   * string module = "Notes";
   * <br/>
   * string parentModule = "Accounts";
   * <br/>
   * Long id = 91912031000012;
   * <br/>
   * Map map = Map();
   * <br/>
   * map.put("fields",["Last_Name","First_Name","Company"]);  // values in list or array format for multi value fields
   * <br/>
   * response = zoho.crm.v2.getRelatedRecords(module,parentModule,id,1,10,map);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param parentModule  Name of the parent module.
   * @param id  Id of the record.
   * @param page  Optional parameter The starting page count.
   * @param perPage  Optional parameter The number of records per page.
   * @param optionalDataMap  Optional parameters fields,filters)
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_GetRelatedRecords(String moduleName,String parentModule,Long id,Long page,Long perPage,Map<Object,Object> optionalDataMap)throws Exception{
    return v2_GetRelatedRecords(moduleName,parentModule,id,page,perPage,optionalDataMap,null);
  }

  /**
   * This fetches the related records from the corresponding CRM module if available
   * <br/>
   * Example :
   * <br/>
   * string module = "Notes";
   * <br/>
   * string parentModule = "Accounts";
   * <br/>
   * Long id = 91912031000012;
   * <br/>
   * Map map = Map();
   * <br/>
   * map.put("fields",["Last_Name","First_Name","Company"]);  // values in list or array format for multi value fields
   * <br/>
   * response = zoho.crm.v2.getRelatedRecords(module,parentModule,id,1,10,map,"CRM_Connector");
   * </pre></code>
   * @param moduleName Name of the module.
   * @param parentModule  Name of the parent module.
   * @param id  Id of the record.
   * @param page  Optional parameter The starting page count.
   * @param perPage  Optional parameter The number of records per page.
   * @param optionalDataMap  Optional parameters fields,filters)
   * @param connectionLinkName Link name of the connection.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_GetRelatedRecords(String moduleName,String parentModule,Long id,Long page,Long perPage,Map<Object,Object> optionalDataMap,String connectionLinkName)throws Exception{
    Object responseString = null;
    try{
      // This sets accessToken for the request below; the returned map is not used.
      getAuthenticationParams(connectionLinkName);
      String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(parentModule)+"/"+id+"/"+getApiByModuleName(moduleName);
      Map<Object, Object> crmParams = new HashMap<>();
      crmParams.put("page",page.toString());
      crmParams.put("per_page",perPage.toString());
      if(optionalDataMap != null){
        // optionalDataMap is merged last, so its page or per_page keys override the arguments.
        crmParams.putAll(optionalDataMap);
      }
      responseString = getV2ApiResponse(urlString,HttpMethod.GET,crmParams,null,null,false);
    }catch (ValidationException exception) {
      populateLogDetails("ZohoCRM", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    }catch (Exception ex){
      if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)){
        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",responseString.toString());
        throw ex;
      }
      else if(responseString == null){
        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
        throw ex;
      }
    }
    return responseString;
  }

  /**
   * This creates a new record in Zoho CRM in bulk
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * List values = List();
   * <br/>
   * Map map1 = Map();
   * <br/>
   * values.add(map1);
   * <br/>
   * response = zoho.crm.v2.bulkCreate(module,values);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataList  list of Data to create the record.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_BulkCreate(String moduleName, List dataList)throws Exception{
    return v2_BulkCreate(moduleName,dataList,null);
  }
  /**
   * This creates a new record in Zoho CRM in bulk
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * List values = List();
   * <br/>
   * Map map1 = Map();
   * <br/>
   * values.add(map1);
   * <br/>
   * Map map = Map();
   * <br/>
   * response = zoho.crm.v2.bulkCreate(module,values,map);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataList  list of Data to create the record.
   * @param optionalDataMap  map with keys as arrays if to perform operation.(trigger)
   * @return        returns the corresponding result of the bulk operation in the form of map
   */
  public Object v2_BulkCreate(String moduleName, List dataList,Map<Object,Object> optionalDataMap)throws Exception{
    return v2_BulkCreate(moduleName,dataList,optionalDataMap,null);
  }

  /**
   * This creates a new record in Zoho CRM in bulk
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * List values = List();
   * <br/>
   * Map map1 = Map();
   * <br/>
   * values.add(map1);
   * <br/>
   * Map map = Map();
   * <br/>
   * response = zoho.crm.v2.bulkCreate(module,values,map,"CRM_Connector");
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataList  list of Data to create the record.
   * @param optionalDataMap  map with keys as arrays if to perform operation.(trigger)
   * @param connectionLinkName Link name of the connection.
   * @return        returns the corresponding result of the bulk operation in the form of map
   */
  public Object v2_BulkCreate(String moduleName, List dataList,Map<Object,Object> optionalDataMap,String connectionLinkName)throws Exception{
    Object responseString = null;
    try{
      // This sets accessToken for the request below; the returned map is not used.
      getAuthenticationParams(connectionLinkName);

      String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(moduleName);
      String requestBody = getJsonData(dataList,optionalDataMap);
      // returnAsMap false keeps the full list of per-record results.
      responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,false,null,true);

    }catch (ValidationException exception) {
      populateLogDetails("ZohoCRM", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    }catch (Exception ex){
      if(WEClientServiceFactory.getInstance().isWorkFlowExecException(ex)){
        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",responseString.toString());
        throw ex;
      }
      else if(responseString == null){
        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
        throw ex;
      }
    }
    return responseString;
  }

  /**
   * This creates a new record in Zoho CRM in bulk
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * List values = List();
   * <br/>
   * Map map1 = Map();
   * <br/>
   * map1.put("id","23344234523423");
   * <br/>
   * values.add(map1);
   * <br/>
   * response = zoho.crm.v2.bulkUpdate(module,values);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataMap  List of Data to create the record.
   * @return        returns the corresponding result of the bulk operation in the form of map
   */
  public Object v2_BulkUpdate(String moduleName, List dataMap)throws Exception{
    return v2_BulkUpdate(moduleName,dataMap,null);
  }
  /**
   * This creates a new record in Zoho CRM in bulk
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * List values = List();
   * <br/>
   * Map map1 = Map();
   * <br/>
   * map1.put("id","23344234523423");
   * <br/>
   * values.add(map1);
   * <br/>
   * Map map = Map();
   * <br/>
   * response = zoho.crm.v2.bulkUpdate(module,values,map);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataMap  List of Data to create the record.
   * @param optionalDataMap  Optional parameters (trigger)
   * @return        returns the corresponding result of the bulk operation in the form of map
   */
  public Object v2_BulkUpdate(String moduleName, List dataMap,Map<Object,Object> optionalDataMap)throws Exception{
    return v2_BulkUpdate(moduleName,dataMap,optionalDataMap,null);
  }
  /**
   * This creates a new record in Zoho CRM in bulk
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * List values = List();
   * <br/>
   * Map map1 = Map();
   * <br/>
   * map1.put("id","23344234523423");
   * <br/>
   * values.add(map1);
   * <br/>
   * Map map = Map();
   * <br/>
   * response = zoho.crm.v2.bulkUpdate(module,values,map,"CRM_Connector");
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataMap  List of Data to create the record.
   * @param optionalDataMap  Optional parameters (trigger)
   * @param connectionLinkName Link name of the connection.
   * @return        returns the corresponding result of the bulk operation in the form of map
   */
  public Object v2_BulkUpdate(String moduleName, List dataMap,Map<Object,Object> optionalDataMap,String connectionLinkName)throws Exception{
    Object responseString = null;
    try{
      // This sets accessToken for the request below; the returned map is not used.
      getAuthenticationParams(connectionLinkName);

      String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(moduleName);
      String requestBody = getJsonData(dataMap,optionalDataMap);
      // returnAsMap false keeps one result per record in the list.
      responseString = getV2ApiResponse(urlString,HttpMethod.PUT,null,null,requestBody,false,null,true);

    }catch (ValidationException exception) {
      populateLogDetails("ZohoCRM", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    }catch(Exception ex) {
      // Every failure propagates, since ex is always non-null in a catch.
      if (ex != null) {
        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
        throw ex;
      }
    }
    return responseString;
  }

  /**
   * This updates a record relating to another record in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * Long id = 1234567890;
   * <br/>
   * string parentModule = "Accounts";
   * <br/>
   * Long parentId = 1234567890;
   * <br/>
   * Map values = Map();
   * <br/>
   * response = zoho.crm.v2.updateRelatedRecord(module,id,parentModule,parentId,values);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param id  Id of the record.
   * @param parentModuleName Name of the parent module.
   * @param parentRecordId Id of the parent record.
   * @param dataMap  Data to create the record.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_UpdateRelatedRecord(String moduleName,Long id,String parentModuleName,Long parentRecordId,Map<Object,Object> dataMap)throws Exception{
    return v2_UpdateRelatedRecord(moduleName,id,parentModuleName,parentRecordId,dataMap,null);
  }

  /**
   * This updates a record relating to another record in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * Long id = 1234567890;
   * <br/>
   * string parentModule = "Accounts";
   * <br/>
   * Long parentId = 1234567890;
   * <br/>
   * Map values = Map();
   * <br/>
   * response = zoho.crm.v2.updateRelatedRecord(module,id,parentModule,parentId,values,"CRM_Connector");
   * </pre></code>
   * @param moduleName Name of the module.
   * @param id  Id of the record.
   * @param parentModuleName Name of the parent module.
   * @param parentRecordId Id of the parent record.
   * @param dataMap  Data to create the record.
   * @param connectionLinkName Link name of the connection.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_UpdateRelatedRecord(String moduleName,Long id,String parentModuleName,Long parentRecordId,Map<Object,Object> dataMap,String connectionLinkName)throws Exception{
    Object responseString = null;
    try{
      // This sets accessToken for the request below; the returned map is not used.
      getAuthenticationParams(connectionLinkName);
      String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(parentModuleName)+"/"+parentRecordId+"/"+getApiByModuleName(moduleName)+"/"+id;
      // Written under data with no optional map, so the default trigger list is always added.
      String requestBody = getJsonData(dataMap,"data",null);
      responseString = getV2ApiResponse(urlString,HttpMethod.PUT,null,null,requestBody,true,null,true);
    }catch (ValidationException exception) {
      populateLogDetails("ZohoCRM", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    }catch(Exception ex) {
      if (ex != null) {
        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
        throw ex;
      }
    }
    return responseString;
  }

  /**
   * This converts a lead in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * Long leadId = 1234567890;
   * <br/>
   * Map values = Map();
   * <br/>
   * values.put("Deals","1234567890");
   * <br/>
   * values.put("assign_to","1234567890");
   * <br/>
   * values.put("Accounts","1234567890");
   * <br/>
   * values.put("Contacts","1234567890");
   * <br/>
   * values.put("carry_over_tags",list("Phone","Email")); // Can enter in array if multiple values are to be given
   * <br/>
   * response = zoho.crm.v2.convertLead(leadId,values);
   * </pre></code>
   * @param id  Id of the record.
   * @param dataMap  Data to create the record.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_ConvertLead(Long id,Map<Object,Object> dataMap)throws Exception{
    return v2_ConvertLead(id,dataMap,null);
  }

  /**
   * This converts a lead in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * Long leadId = 1234567890;
   * <br/>
   * Map values = Map();
   * <br/>
   * values.put("Deals","1234567890");
   * <br/>
   * values.put("assign_to","1234567890");
   * <br/>
   * values.put("Accounts","1234567890");
   * <br/>
   * values.put("Contacts","1234567890");
   * <br/>
   * values.put("carry_over_tags",list("Phone","Email")); // Can enter in array if multiple values are to be given
   * <br/>
   * response = zoho.crm.v2.convertLead(leadId,values,"CRM_Connector");
   * </pre></code>
   * @param id  Id of the record.
   * @param dataMap  Data to create the record.
   * @param connectionLinkName Link name of the connection.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_ConvertLead(Long id,Map<Object,Object> dataMap,String connectionLinkName)throws Exception{
    Object responseString = null;
    try{
      // This sets accessToken for the request below; the returned map is not used.
      getAuthenticationParams(connectionLinkName);
      // The Leads path is fixed. The six-argument overload leaves isCreateOrUpdate false, so the
      // reply comes back as the first data entry, not its details.
      String urlString = getCRMV2ServiceUrl()+"/Leads/"+id+"/actions/convert";
      String requestBody = getJsonData(dataMap,"data",null);
      responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,true);
    }catch (ValidationException exception) {
      populateLogDetails("ZohoCRM", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    }catch(Exception ex) {
      if (ex != null) {
        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
        throw ex;
      }
    }
    return responseString;
  }
  /**
   * This creates or updates a record in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * Map values = Map();
   * <br/>
   * response = zoho.crm.v2.upsertRecord(module,values);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataMap  Data to create the record.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_UpsertRecord(String moduleName,Map<Object,Object> dataMap)throws Exception{
    return v2_UpsertRecord(moduleName,dataMap,null);
  }

  /**
   * This creates or updates a record in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * Map values = Map();
   * <br/>
   * Map optionalMap = Map();
   * <br/>
   * response = zoho.crm.v2.upsertRecord(module,values,optionalMap);
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataMap  Data to create the record.
   * @param optionalDataMap  Optional paramaters (trigger,lar_id)
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_UpsertRecord(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap)throws Exception{
    return v2_UpsertRecord(moduleName,dataMap,optionalDataMap,null);
  }

  /**
   * This creates or updates a record in Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string module = "Contacts";
   * <br/>
   * Map values = Map();
   * <br/>
   * Map optionalMap = Map();
   * <br/>
   * response = zoho.crm.v2.upsertRecord(module,values,optionalMap,"CRM_Connector");
   * </pre></code>
   * @param moduleName Name of the module.
   * @param dataMap  Data to create the record.
   * @param optionalDataMap  Optional paramaters (trigger,lar_id)
   * @param connectionLinkName Link name of the connection.
   * @return        returns a list of records in the the corresponding map of array format
   */
  public Object v2_UpsertRecord(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap,String connectionLinkName)throws Exception{
    Object responseString = null;
    try{
      // This sets accessToken for the request below; the returned map is not used.
      getAuthenticationParams(connectionLinkName);
      String urlString = getCRMV2ServiceUrl()+"/"+getApiByModuleName(moduleName)+"/upsert";
      String requestBody = getJsonData(dataMap,optionalDataMap);
      responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,true,null,true);

    }catch (ValidationException exception) {
      populateLogDetails("ZohoCRM", "Error");
      exception.setLogDetails(getLogDetails());
      throw exception;
    }catch(Exception ex) {
      if (ex != null) {
        out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
        throw ex;
      }
    }
    return responseString;
  }

  /**
   * This method is used to get the API Name by passing Module Name
   * @notpublic
   * @param moduleName Name of the module.
   * @return API name of the module, or the module name itself when no mapping exists.
   */
  public String getApiByModuleName(String moduleName){
    try {
      // Falls back to the name as given when IntegrationUtil has no mapping, so module names
      // without a mapping are used as typed. A null moduleName throws from toLowerCase.
      String modApiName = IntegrationUtil.getCRMModuleName(moduleName.toLowerCase());
      if (modApiName == null){
        return moduleName;
      }
      return modApiName;
    }catch(Exception ex){
      throw ex;
    }
  }

  /**
   * This fetches the specified Org Variable from the Organization using Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string orgVariable = "someorgvariable";
   * <br/>
   * response = zoho.crm.v2.getOrgVariable(orgVariable);
   * </pre></code>
   * @param orgVariable Name of the variable.
   * @return        returns the value of the orgVariable as a text
   */
  public String v2_GetOrgVariable(String orgVariable) throws Exception{
    String retStr = null;
    Map<String,String> authparams = new HashMap<>();
    String url;
    // With key-authtoken, no auth params go into the URL; getResponse sends the header instead.
    if(detailsMap != null && detailsMap.containsKey("key-authtoken")){
      url = detailsMap.get("key-appdomain") + "/crm/getOrgVariable/v2/execute.do?";
    }else{
      url = clientProperties.getIntegrationUrl("integrationPlatformUrl");
      url += "/crm/getOrgVariable/v2/execute.do?";
      try{
        authparams = getAuthenticationParams(null);
      }catch (ValidationException exception) {
        populateLogDetails("ZohoCRM", "Error");
        exception.setLogDetails(getLogDetails());
        throw exception;
      }
      // Each auth param is appended as key=value& with no encoding, in HashMap order, so the URL
      // ends with &, or with ? when the map is empty. Example: a=1 and b=2 give
      // ...execute.do?a=1&b=2&.
      Iterator entries = authparams.entrySet().iterator();
      while (entries.hasNext()) {
        Map.Entry<String, String> thisEntry = (Map.Entry) entries.next();
        String key = thisEntry.getKey();
        String value = thisEntry.getValue();
        url += key + "=" + value + "&";
      }
    }
    Map<String,String> params = new HashMap<>();
    params.put("orgVariable",orgVariable);
    Object response = getResponse(url,HttpMethod.POST,params);
    // retStr stays null unless the body is JSON with Success.Content. A non-JSON body throws
    // JSONException to the caller, since this part is outside any try.
    if(response != null && !response.equals("")){
      JSONObject respObj = new JSONObject(response.toString());
      if(respObj.has("Success")){
        retStr = respObj.getJSONObject("Success").getString("Content");
      }
    }
    return retStr;
  }

  /**
   * This invokes a custom function using Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string nameSpace = namespace.functionname;
   * <br/>
   * Map values = Map();
   * <br/>
   * values.put("Account_Name","Zylker");
   * <br/>
   * response = zoho.crm.v2.invokeConnector(nameSpace,values);
   * </pre></code>
   * @param nameSpace Name of the module.
   * @param variables  New name of the account.
   * @return        returns the response of the custom function in the form of a map
   */
  public Map<String, Object> v2_InvokeConnector(String nameSpace,Map<Object,Object> variables) throws Exception{
    return v2_InvokeConnector(nameSpace,variables,false);
  }

  /**
   * This invokes a custom function using Zoho CRM
   * <br/>
   * Example :
   * <br/>
   * string nameSpace = namespace.functionname;
   * <br/>
   * Map values = Map();
   * <br/>
   * values.put("Account_Name","Zylker");
   * <br/>
   * response = zoho.crm.v2.invokeConnector(nameSpace,values,true);
   * </pre></code>
   * @param nameSpace Name of the module.
   * @param keyValPair  New name of the account.
   * @param isLoginUser  module, when this is passed as true the function will be executed in the context of the user who has logged into your application.not publ
   * @return        returns the response of the custom function in the form of a map
   */
  public Map<String, Object> v2_InvokeConnector(String nameSpace,Map<Object,Object> keyValPair,Boolean isLoginUser) throws Exception{
    Map<String,Object> retMap = new HashMap<>();
    Map<String,String> params = new HashMap<>();
    String url;
    if(detailsMap != null && detailsMap.containsKey("key-authtoken")){
      url = detailsMap.get("key-appdomain") + "/crm/connectorAPI/v2/execute.do?"; //No I18N
      out.log(Level.SEVERE,"InvokeConnector Url::: {0}",url);
    }
    else{
      url = clientProperties.getIntegrationUrl("integrationPlatformUrl");
      url += "/crm/connectorAPI/v2/execute.do?"; //No I18N
      out.log(Level.SEVERE,"InvokeConnector Url::: {0}",url);
      try{
        params = getAuthenticationParams(null);
      }catch (ValidationException exception) {
        populateLogDetails("ZohoCRM", "Error");
        exception.setLogDetails(getLogDetails());
        throw exception;
      }
      Iterator entries = params.entrySet().iterator();
      while (entries.hasNext()) {
        Map.Entry<String, String> thisEntry = (Map.Entry) entries.next();
        String key = thisEntry.getKey();
        String value = thisEntry.getValue();
        url += key + "=" + value + "&";
      }
    }
    // Both branches leave url ending in ? or &, so nameSpace is appended with no separator of its
    // own. Example: auth params a=1 give .../execute.do?a=1&nameSpace=ns.
    url += "nameSpace="+nameSpace; // No I18N
    String crmuserid = detailsMap.get("key-crmuserid");
    if(crmuserid != null && !"".equals(crmuserid)){
      url += "&crmuserid="+crmuserid; // No I18N
    }
    // isLoginUser is unboxed, so null throws NullPointerException; the two-argument overload
    // passes false.
    if(isLoginUser){
      url += "&logincontext=true";
    }
    JSONObject variables = new JSONObject();
    // The body is sent as {"VARIABLES":{...}}, holding the caller's map converted to JSON.
    variables.put("VARIABLES",Conversion.convertMapToJSON(keyValPair));
    String requestBody = variables.toString();
    Object response = getResponse(url,HttpMethod.POST,null,null,requestBody);
    // A non-JSON body throws JSONException to the caller; an empty body returns the empty retMap.
    if(response != null && !response.equals("")){
      retMap = Conversion.toMap(new JSONObject(response.toString()));
    }
    return retMap;
  }

  /**
   * This is a common method to fetch every API response from Zoho CRM(v2 version)
   * @notpublic
   * @param urlString URL of the API.
   * @param method Method of the request.
   * @param params Parameters for the API.
   * @param file Optional parameter.
   * @param reqBody Request body.
   * @param returnAsMap Whether the returns object should be a Map.
   * @return Response of the API.
   * @throws Exception
   */
  public Object getV2ApiResponse(String urlString,HttpMethod method,Map params,File file,String reqBody,Boolean returnAsMap) throws Exception{
    return getV2ApiResponse(urlString,method,params,file,reqBody,returnAsMap,null);
  }

  /**
   * This is a common method to fetch every API response from Zoho CRM(v2 version)
   * @notpublic
   * @param urlString URL of the API.
   * @param method Method of the request.
   * @param params Parameters for the API.
   * @param file Optional parameter.
   * @param reqBody Request body.
   * @param returnAsMap Whether the returns object should be a Map.
   * @param extensionFeature Extention feature name.
   * @return Response of the API.
   * @throws Exception
   */
  public Object getV2ApiResponse(String urlString,HttpMethod method,Map params,File file,String reqBody,Boolean returnAsMap,String extensionFeature) throws Exception{
    return getV2ApiResponse(urlString,method,params,file,reqBody,returnAsMap,extensionFeature,false);
  }

  /**
   * This method never throws for request or parse failures and never returns null. Any exception
   * from getResponse or from parsing is logged and dropped. A null result becomes
   * {"status":"failure"} when returnAsMap is true, or an empty list when it is false. Callers must
   * inspect the returned value, because a failed call shows neither as null nor as an exception.
   */
  public Object getV2ApiResponse(String urlString, HttpMethod method, Map params, File file, String reqBody, Boolean returnAsMap, String extensionFeature, Boolean isCreateOrUpdate) throws Exception {
    Object response = null;
    try {
      response = getResponse(urlString, method, params, file, reqBody,isCreateOrUpdate);
      out.log(Level.INFO, "CRM RESPONSE : : : {0}", response);
      // Parsing is skipped for an empty body, which is then returned as received rather than
      // replaced by the failure value below.
      if (response != null && !response.equals("")) {
        response = iterateAndParseResponse(response.toString(), returnAsMap, isCreateOrUpdate);
      }
    } catch (Exception exc) {
      out.log(Level.SEVERE, "CRM ERROR MESSAGE : : : {0}", exc.getMessage());
      if (response != null) {
        out.log(Level.SEVERE, "CRM ERROR RESPONSE : : : {0}", response.toString());
      }
    }
    if (response == null){
      out.log(Level.SEVERE, "CRM NULL RESPONSE : : : {0}", response);
      Map<String, Object> respMap = new HashMap<>();
      respMap.put("status", "failure");
      response = respMap;
      if(!returnAsMap) {
        response = new ArrayList<>();
      }
    }
    return response;
  }

  /**
   * This is a common method to iterate and parse each response from Zoho CRM(v2 version)
   * @notpublic
   * @param responseString Response of the API.
   * @param returnAsMap Whether the returns object should be a Map.
   * @return Response of the API.
   * @throws Exception
   */
    public Object iterateAndParseResponse(String responseString,Boolean returnAsMap, Boolean isCreateOrUpdate)throws Exception{
        // Shapes a v2 response. When the body has a data array and returnAsMap is set, the first
        // element is returned if it is a map; isCreateOrUpdate further reduces a success entry to
        // its details object. Otherwise the whole list is returned, including an empty list even
        // when a map was asked for. A body without data, such as an error object, comes back as a
        // map of the whole JSON. Example: {"data":[{"status":"success","details":{"id":"5"}}]}
        // gives {"id":"5"} when both flags are true, that entry's map when only returnAsMap is
        // true, and a one-element list when returnAsMap is false. Malformed JSON returns null,
        // which getV2ApiResponse turns into its failure value.
        Object response = null;
        try{
            if(responseString == null || responseString.equals("")){
                return response;
            }
            JSONObject responseJson = new JSONObject(responseString);
            if(responseJson.has("data")) {
              List resultList =  WEClientServiceFactory.getInstance().tolist(responseJson.getJSONArray("data").toString());
              if(returnAsMap){
                Map eachDetails = new HashMap();
                if(resultList.size() > 0 && resultList.get(0) instanceof Map){
                  eachDetails = (HashMap)resultList.get(0);
                  // The comparison with "success" is case-sensitive; any other status returns the
                  // whole entry, with its code and message.
                  if(isCreateOrUpdate && eachDetails.containsKey("status") && eachDetails.get("status").equals("success")){
                    return eachDetails.get("details");
                  }
                  return eachDetails;

                }

              }
                return resultList;
            }
            // A body with no data key is converted whole, so error replies keep their own code and
            // message fields.
            return WEClientServiceFactory.getInstance().tomap(responseJson.toString());

        }catch(Exception ex){
            out.log(Level.INFO,"Error occurred while iterateAndParseResponse ::: {0}",ex.getMessage());
        }
        return response;
    }

  /**
   * This is a common method to fetch json data for every v2 api for Zoho CRM
   * @notpublic
   * @param dataMap Request body.
   * @param optionalMap Request body.
   * @return Request body as a string.
   * @throws Exception
   */
    private String getJsonData(Object dataMap, Map<Object, Object> optionalMap) throws Exception {
        return getJsonData(dataMap, "data",optionalMap);
    }

  /**
   * This is a common method to fetch json data for every v2 api for Zoho CRM
   * @notpublic
   * @param dataMap Request body.
   * @param inputData Request body.
   * @param optionalMap Request body.
   * @return Request body as a string.
   * @throws Exception
   */
    private String getJsonData(Object dataMap, String inputData, Map<Object, Object> optionalMap) throws Exception {
        // Builds the v2 request body. The keys of optionalMap are written first, and the data then
        // goes under inputData, so an inputData key in optionalMap is replaced. A Map becomes a
        // one-element array and a List is converted element by element; any other type leaves
        // inputData out. Example: dataMap {"Last_Name":"A"} with no optionalMap gives a body
        // holding trigger ["approval","blueprint"] and data [{"Last_Name":"A"}].
        JSONObject dataObj = new JSONObject();

        try {
            if (optionalMap != null) {
                dataObj = Conversion.convertMapToJSON(optionalMap);
            }
            // The default trigger list is added only when no trigger key was given. An explicit
            // trigger, even an empty list, replaces the default.
            if (!dataObj.has("trigger")) {
                dataObj.put("trigger",new JSONArray("[\"approval\",\"blueprint\"]"));
            }
            if (dataMap instanceof Map) {
                JSONObject variables = Conversion.convertMapToJSON((Map) dataMap);
                // Wrapping the single map in brackets and reparsing it yields a one-element array,
                // so single and bulk writes send the same data-array shape.
                String variablesArr = "[" + variables.toString() + "]";
                dataObj.put(inputData, new JSONArray(variablesArr));
            } else if (dataMap instanceof List) {
                JSONArray dataList = Conversion.convertListToJSON((List) dataMap);
                dataObj.put(inputData, dataList);
            }
        } catch (Exception ex) {
            if(ex != null){
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : getJsonData : : : {0}",ex.getMessage());
                throw ex;
            }
        }
        return dataObj.toString();
    }

    /**
     * Base URL precedence is key-appdomain when key-authtoken is present, then the sandbox URL
     * when the admin scope is a sandbox, then the default CRM URL. Example: domain d gives
     * d/crm/v2.
     */
    private String getCRMV2ServiceUrl(){
        if(detailsMap != null && detailsMap.containsKey("key-authtoken")){
            return detailsMap.get("key-appdomain") + "/crm/v2";
        }else if(clientServiceInfo.isCRMSandbox(detailsMap.get("adminscope"))){
            return clientProperties.getIntegrationUrl("integrationCRMSandBoxUrl")+"/crm/v2"; // NO I18N
        }else{
            return clientProperties.getIntegrationUrl("integrationCRMUrl")+"/crm/v2"; // NO I18N
        }
    }

    /**
     * This is a common method to fetch authtoken params
     * @notpublic
     * @param connectionLinkName Connction link name.
     * @return Authtcken params as map.
     * @throws Exception
     */
    private Map<String,String> getBasicParams(String connectionLinkName)throws Exception{
    // Resolves credentials for requests that lack key-authtoken. With a connection link name, the
    // connection is loaded for appId and validated, its key becomes accessToken, and an empty map
    // is returned. Without one, the system CRM connection is used: an OAuth access token goes to
    // accessToken, and otherwise ticket parameters are returned to be sent with the request.
    // accessToken is left as it was when no token is found.
    Map crmParams = new HashMap();
    if (connectionLinkName != null) {
      try {
        ZCConnection connection = ZCConnection.getInstance(connectionLinkName,appId);
        validateConnection(connection, appId);
        accessToken = connection.getAuthKey();
      } catch (ValidationException exception) {
        // Validation failures propagate so that callers can attach log details to them.
        throw exception;
      }
      catch (Exception e) {
        // Any other failure loading the named connection is logged and rethrown, so no request
        // goes out with a token left by an earlier call.
        out.log(Level.SEVERE, " ZohoCRM ------exception while connecting--------", e);
        throw e;
      }
    }
    else {
      ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, Connections.SystemService.ZOHOCRM.getConnectorLinkName());
      ServiceConstants.ZCBasicServiceConfig.fromValue(connector.getApiLinkName()).getScopeId();
      String serviceName = clientServiceInterface.getClientInfo().getServiceName();
      ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCRM);
      JSONObject authInfo = null;
      String authKey = "";
      if(systemConnection != null ){
        validateConnection(systemConnection,appId);
        authInfo = systemConnection.getAuthDetails();
        authKey = systemConnection.getAuthKey();
      }
      // An accessToken entry in the auth details marks an OAuth connection. Its auth key is then
      // used as the token and no ticket parameters are added.
      if (authInfo != null && authInfo.has("accessToken")) {
        accessToken = authKey;
      } else {
        java.util.Map<String, String> connectionDetailsMap = null;
        out.log(Level.SEVERE, "ZOHOCRM DEBUG : fetching connection details for :: {0}", Connections.SystemService.ZOHOCRM.getConnectionLinkName());
        String ticketType = "";
        String ticket = "";
        String adminUserZUID = "";
        Boolean isOldScope = true;
        if ((authInfo != null && authInfo.length() > 0)) {
          isOldScope = false;
          ticketType = authInfo.optString("ticketType");
          ticket = authKey;
          adminUserZUID = authInfo.optString("adminUserZUID");
        }
        if ((authInfo != null && authInfo.length() > 0) || (connectionDetailsMap != null && !connectionDetailsMap.isEmpty())) {
          String iscScope = "crmapi";
          String tokenType = ticketType;
          // Ticket type 0 sends iscticket, iscscope and isczuid, and type 1 sends authtoken with
          // scope crmapi. Any other type adds nothing, leaving the request to accessToken if one
          // is set.
          if("0".equals(tokenType)) {
            crmParams.put("iscticket", ticket);
            iscScope = (serviceName != null && serviceName.equals("skydesk")) ? "skyDeskCRM" : (isOldScope ? "ZohoCreator" : "ZohoCRM");
            crmParams.put("iscscope", iscScope);
            crmParams.put("isczuid", adminUserZUID);
          }
          else if("1".equals(tokenType)) {
            crmParams.put("authtoken", ticket);
            crmParams.put("scope", iscScope);
          }
          out.log(Level.SEVERE, "ZOHOCRM DEBUG :: isOldScope : {0}:: tokenType :  {1} :: scope :  {2}", new Object[]{isOldScope, tokenType, iscScope});
        }
      }
    }
    return crmParams;
  }

    /**
     * This is a common method to fetch the required response from different API mentioned
     * @param urlString Url of the API.
     * @param method Method of the request.
     * @param params Parameters for the API.
     * @return Response as object.
     * @throws Exception
     */
    private Object getResponse(String urlString, HttpMethod method, Map<String,String>params)throws Exception{
        return getResponse(urlString,method,params,null,null);
    }

    /**
     * This is a common method to fetch the required response from different API mentioned
     * @param urlString Url of the API.
     * @param method Method of the request.
     * @param params Parameters for the API.
     * @param file Optional parameter.
     * @param reqBody Request body.
     * @return Response as object.
     * @throws Exception
     */
    private Object getResponse(String urlString, HttpMethod method, Map params,File file,String reqBody)throws Exception{
        return getResponse(urlString,method,params,file,reqBody,false);
    }

  /**
   * This is a common method to fetch the required response from different API mentioned
   * @param urlString Url of the API.
   * @param method Method of the request.
   * @param params Parameters for the API.
   * @param file Optional parameter.
   * @param reqBody Request body.
   * @return Response as object.
   * @throws Exception
   */
    private Object getResponse(String urlString, HttpMethod method, Map params,File file,String reqBody, boolean isCreateOrUpdate)throws Exception{
        CloseableHttpResponse httpResp = null;
        Object response = null;
        try{
            DoHttpRequest requestObj = new DoHttpRequest(urlString,method,params,enabledProperties);
            requestObj.setProxy(false);
            Map<String,String> headers = new HashMap<>();
            // The key-authtoken value is used verbatim as Authorization and replaces the
            // X-ZOHO-SERVICE header. Because it is checked first, the accessToken below cannot
            // override it.
            if(detailsMap != null && detailsMap.containsKey("key-authtoken")){
                headers.put("Authorization", detailsMap.get("key-authtoken"));
            }else{
                headers.put("X-ZOHO-SERVICE", "creator");
            }
            // accessToken is added, with the Zoho-oauthtoken prefix, only when no Authorization
            // header is set yet. Because accessToken persists on the instance, once any call has
            // set it, it is sent on every later request, v1 calls included.
            if(accessToken != null && !headers.containsKey("Authorization")){
                headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
            }
            // X-ZOHO-SERVICE-DETAILS carries a JSON object; for example, service value s gives
            // {"service":"s"}.
            if(detailsMap != null && detailsMap.containsKey("service")){
                JSONObject serviceVal = new JSONObject();
                serviceVal.put("service", detailsMap.get("service"));
                headers.put("X-ZOHO-SERVICE-DETAILS", serviceVal.toString());
            }

            requestObj.setHeaders(headers);
            if(reqBody != null){
                requestObj.setRequestBody(reqBody,com.zoho.creator.deluge.httpclient.DoHttpRequest.ContentType.JSON);
            }
            if(file != null){
                Map<String,File> fileStreamMap = new HashMap<>();
                // The multipart part name depends on the endpoint. URLs containing /crm/v2/ send
                // the file as file; the internal uploadFile endpoint gets content. v2 URLs built
                // on a custom key-appdomain still contain /crm/v2/, so the rule holds there too.
                if(urlString != null && urlString.contains("/crm/v2/")){
                    fileStreamMap.put("file", file);
                }
                else{
                    fileStreamMap.put("content", file);
                }
                requestObj.setFileStreamMap(fileStreamMap);
            }
            // All calls get a 30 second socket timeout, and custom view reads (getCVRecords) get
            // 50 seconds. The longer value is set after the default so that it replaces it.
            requestObj.setSocketTimeout(30000);
            if(urlString != null && urlString.contains("getCVRecords")){
                requestObj.setSocketTimeout(50000);
            }
            out.log(Level.SEVERE, "HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOCRM");
            httpResp = requestObj.execute();
            // The entity is read into a string before the finally block closes the response; the
            // body cannot be read once the response is closed.
            return EntityUtils.toString(httpResp.getEntity());
        }
        catch (final Exception e)
        {
            // httpResp is still null here when execute itself failed. The exception is always
            // rethrown after logging.
            out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}",httpResp);
            throw e;
        }
        finally
        {
            if (httpResp != null)
            {
                httpResp.close();
            }
        }
    }

    public Map<Object,Object> getNodevalue(String xmlString)
    {
        Map<Object,Object> nodeval = new HashMap<>();
        try {

            // Parses the v1 XML reply, as UTF-8 bytes, into a flat map through listNodes. A parse
            // failure is logged with the input, and the map returned is then empty or partial.
            DocumentBuilder docBuilder = clientServiceInterface.getClientInfo().getDocumentBuilder();
            InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
            org.w3c.dom.Document xmlDoc = docBuilder.parse(xmlShareDetails);
            xmlDoc.getDocumentElement().normalize();
            listNodes(xmlDoc.getChildNodes(), nodeval,null);

        } catch (Exception ex) {
            out.log(Level.SEVERE, "getNodevalue failed for " + xmlString, ex);
        }
        return nodeval;

    }
    private void listNodes(NodeList node, Map<Object,Object> nodeVal, Node parentNode)throws Exception {
        List vals = new ArrayList();
        NodeList list = node;
        String nodeName = null;
        try{
            for (int i = 0; i < list.getLength(); i++)
            {
                Node itemNode = list.item(i);
                NodeList childNodeList = itemNode.getChildNodes();
                Node firstChild =  itemNode.getFirstChild();
                int k = childNodeList.getLength();
                nodeName = itemNode.getNodeName();
                // For line-item containers, each child is flattened by getItems into the shared
                // list vals, which is stored under Items whatever the container's own name.
                if(k >= 1 && (nodeName.equalsIgnoreCase("InvoiceItems") || nodeName.equalsIgnoreCase("EstimateItems") || nodeName.equalsIgnoreCase("Items")))
                {
                    for (int j =0; j<k;j++)
                    {
                        getItems(childNodeList.item(j),vals);
                        nodeVal.put("Items",vals);
                    }
                }
                else if(nodeName.equalsIgnoreCase("Invoices") || nodeName.equalsIgnoreCase("Contacts"))
                {
                    // Invoices and Contacts lists are stored under their own node name. vals is
                    // the same list object used above, so all such containers at one level share
                    // it.
                    for (int j =0; j<k;j++)
                    {
                        getItems(childNodeList.item(j),vals);
                        nodeVal.put(nodeName,vals);
                    }
                }
                else if(nodeName.equalsIgnoreCase("#cdata-section") && parentNode.getNodeName().equalsIgnoreCase("Message")){
                    // A CDATA child of Message is kept under the key Message. parentNode is null
                    // only for the document's own children, which are never CDATA sections.
                    nodeVal.put("Message",itemNode.getTextContent());
                }else {
                    // A leaf is an element with exactly one child, and that child is text.
                    if(k == 1 && firstChild.getNodeName().equals("#text"))
                    {
                        // For PONumber, the literal text null is stored as an empty value; any
                        // other text is kept.
                        if(!nodeName.equals("PONumber")){
                            if((nodeName != "BillingAddress") && (nodeName != "BillingCity") && (nodeName != "BillingState") &&   (nodeName != "BillingZip") && (nodeName != "BillingCountry") && (nodeName != "BillingFax") ){
                                if(parentNode.getNodeName().equalsIgnoreCase("BillingAddress")){
                                    // Leaves under a BillingAddress element get a Billing prefix;
                                    // for example, City is stored as BillingCity.
                                    nodeVal.put("Billing"+nodeName,itemNode.getTextContent());
                                }else
                                    nodeVal.put(nodeName,itemNode.getTextContent());
                            }
                        }
                        else if(!itemNode.getTextContent().equalsIgnoreCase("null") && itemNode.getTextContent() != ""){
                            nodeVal.put("PONumber",itemNode.getTextContent());
                        }
                        else{
                            nodeVal.put("PONumber","");
                        }

                    }
                    // A node is descended into only when its first child is an element. Whitespace
                    // between elements is a text node, so in indented XML such a node is neither
                    // read as a leaf (it has more than one child) nor walked, and yields no
                    // values.
                    if(itemNode.hasChildNodes() && !firstChild.getNodeName().equals("#text"))
                    {

                        // For recorddetail, only the first FL child is read, and only when its val
                        // is Id; the record's other fields are not collected.
                        if(nodeName.equals("recorddetail") && firstChild.getNodeName().equals("FL")){
                            String attName = firstChild.getAttributes().getNamedItem("val").getNodeValue();
                            if(attName.equals("Id"))
                                nodeVal.put(attName, firstChild.getTextContent());

                        }
                        else
                            listNodes(itemNode.getChildNodes(),nodeVal,itemNode);

                    }
                }
            }
        }
        catch (Exception ex)
        {
            out.log(Level.SEVERE, "Unable to parse", ex);
            throw ex;

        }
    }
    /**
     * Turns one line item into a map from child name to text. ItemDescription with the literal
     * text null is stored as a single space. Whitespace text children are stored under the key
     * #text.
     */
    private void getItems(Node node,List vals)
    {
        try{
            NodeList itm = node.getChildNodes();
            String nodeName = null;
            Map<String,String> invit = new HashMap<>();
            for (int i = 0; i<itm.getLength();i++)
            {
                Node itmNode = itm.item(i);
                if(!itmNode.getNodeName().equals("ItemDescription")){
                    nodeName = itmNode.getNodeName();
                    invit.put(nodeName,itmNode.getTextContent());
                }
                else if(!itmNode.getTextContent().equalsIgnoreCase("null") && itmNode.getTextContent() != ""){
                    invit.put("ItemDescription",itmNode.getTextContent());
                }
                else{
                    invit.put("ItemDescription"," ");
                }
            }
            vals.add(invit);
        }
        catch (Exception ex)
        {
            out.log(Level.SEVERE, "Unable to parse", ex);
        }
    }

    /**
     * Converts a v1 JSON response to maps. The first error, result or nodata key found under
     * response decides the return value, and uri is ignored. isListBased wraps a single map in a
     * list and turns nodata into an empty list. A result with a row array returns the list of rows
     * directly. Unparsable input, or a response with none of these keys, returns an empty
     * ArrayList even when isListBased is false.
     */
    public Object jsonToResponse(String module, String response,boolean isListBased) throws Exception {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject responseNode = json.getJSONObject("response");
            for (Iterator iter = responseNode.keys(); iter.hasNext();) {
                String key = (String) iter.next();
                if (key.equals("uri")) {
                    continue;
                } else if (key.equals("error")) {
                    JSONObject errorNodes = responseNode.getJSONObject("error");
                    HashMap<String,String> returnValue = new HashMap<>();
                    for (Iterator errorIter = errorNodes.keys(); errorIter.hasNext();) {
                        String errKey = (String) errorIter.next();
                        returnValue.put(errKey,errorNodes.get(errKey).toString());
                    }
                    if(isListBased){
                        List listValue = new ArrayList();listValue.add(returnValue);
                        return listValue;
                    }
                    return returnValue;
                } else if (key.equals("result")) {
                    Map<String,Object> map = new HashMap<>();
                    JSONObject resultNode = responseNode.getJSONObject(key);
                    for (Iterator resultIter = resultNode.keys(); resultIter.hasNext();) {
                        String resultkey = (String) resultIter.next();
                        if (resultkey.equals("recorddetail")) {
                            // A recorddetail entry replaces any map built from earlier result
                            // keys.
                            map = iterJSON(resultNode.getJSONObject(resultkey).get("FL"));
                        } else if (resultkey.equalsIgnoreCase(module)) {
                            Object rows = resultNode.getJSONObject(resultkey).get("row");
                            // A single row arrives as an object and several rows as an array, so
                            // both shapes are handled. Example: row
                            // {"no":"1","FL":[{"val":"A","content":"7"}]} gives {"A":"7"}.
                            if (rows instanceof JSONObject) {
                                map = iterJSON(((JSONObject) rows).get("FL"));
                            } else if (rows instanceof JSONArray) {
                                List returnList = new ArrayList();
                                JSONArray records = (JSONArray) rows;
                                for (int recIter = 0; recIter < records.length(); recIter++) {
                                    Map<String,Object> listItem = iterJSON(records.getJSONObject(recIter).get("FL"));
                                    returnList.add(listItem);
                                }
                                return returnList;
                            }
                        }
                        else{
                            map.put(resultkey, resultNode.get(resultkey).toString());
                        }
                    }
                    if(isListBased){
                        List returnList = new ArrayList();
                        returnList.add(map);
                        return returnList;
                    }
                    return map;
                }
                else if (key.equals("nodata")) {
                    HashMap<String,String> map = new HashMap<>();
                    if(isListBased){
                       List listValue = new ArrayList();
                       return listValue;
                    }
                    return map;
                }
            }
        } catch (Exception ex) {
            out.log(Level.SEVERE, "Error while jsonToResponse ::: {0}", ex.getMessage());
        }
        return new ArrayList();
    }

    /**
     * Flattens an FL value into val-to-content pairs. An array is walked entry by entry. A product
     * entry, whether one object or an array, becomes a list of maps under product. Entries with
     * neither product nor content are dropped. Example:
     * [{"val":"A","content":"1"},{"val":"B","content":"2"}] gives {"A":"1","B":"2"}.
     */
    private Map<String, Object> iterJSON(Object paramObj) throws JSONException {
        Map<String, Object> retMap = new HashMap<>();
        if (paramObj instanceof JSONArray) {
            JSONArray records = new JSONArray(paramObj.toString());
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (record.has("product")) {
                      Object valueContent = record.get("product");
                      if(valueContent instanceof JSONObject){
                          Map<String,Object> valueMap = iterJSON(((JSONObject) valueContent).get("FL"));
                          List<Object> listObject = new ArrayList<>();
                          listObject.add(valueMap);
                          retMap.put("product",listObject);
                      }
                      else if(valueContent instanceof JSONArray){
                            List returnList = new ArrayList();
                            JSONArray jsonList = (JSONArray) valueContent;
                            for (int recIter = 0; recIter < jsonList.length(); recIter++) {
                                Map<String, Object> listItem = iterJSON(jsonList.getJSONObject(recIter).get("FL"));
                                returnList.add(listItem);
                            }
                            retMap.put("product",returnList);
                        }
                }
                else if(record.has("content")){
                      retMap.put(record.getString("val"),record.getString("content"));
                }
            }
        } else {
            JSONObject record = new JSONObject(paramObj.toString());
            if(record.has("content")) {
                retMap.put(record.getString("val"), record.getString("content"));
            }
        }
        return retMap;
    }

    /**
     * This is a common method to fetch the required response for API's related to search records
     * @notpublic
     * @param url Url of the API.
     * @param paramsList Parameters for the API.
     * @param moduleName Name of the module.
     * @return Response as object.
     * @throws Exception
     */
    public Object getCRMSearchRecords(String url, Map<String, String> paramsList, String moduleName) throws Exception {
        Object responseString = getResponse(url, HttpMethod.GET, paramsList);
        // With isListBased true, jsonToResponse returns a List on every path, which this cast
        // relies on.
        List responseList = (List) jsonToResponse(moduleName, responseString.toString(), true);
        return responseList;
    }

  public Map<String,String> updaterecord(String xmlString)
  {
    return updaterecord(xmlString, null);
  }
  /**
   * Parses a v1 XML write response into a flat map: the code and message texts, each FL keyed by
   * its val, and each column keyed by its name. requiredNodes adds the text of other elements,
   * matched case-insensitively and stored under the requested name. Any parse error, including a
   * null string, is logged, and an empty or partial map is returned instead of an exception.
   */
  public  Map<String,String> updaterecord(String xmlString, List<String> requiredNodes) {
    HashMap nodeval = new HashMap();
    try {

      DocumentBuilder docBuilder = clientServiceInterface.getClientInfo().getDocumentBuilder();
      InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
      org.w3c.dom.Document xmlDoc = docBuilder.parse(xmlShareDetails);
      xmlDoc.getDocumentElement().normalize();
      getupdatenode(xmlDoc.getChildNodes(), nodeval);
      if(requiredNodes != null && !requiredNodes.isEmpty()){
        for(int iterNode = 0 ; iterNode < requiredNodes.size() ; iterNode++){
            String nodeName = requiredNodes.get(iterNode);
            getNodeValue(xmlDoc.getChildNodes(), nodeval,nodeName);
        }
      }
    }
    catch (Exception ex)
    {
      out.log(Level.SEVERE, "Unable to parse ", ex);
    }
    return nodeval;

  }

  private void getupdatenode(NodeList node, HashMap nodeVal)
  {
    NodeList list = node;
    String nodeName = null;
    try {
      for (int i = 0; i < list.getLength(); i++) {
        Node itemNode = list.item(i);
        nodeName = itemNode.getNodeName();
        // Only elements with children are read, so an empty element such as <FL val="x"/> adds
        // nothing. Children are visited before the element itself is stored, so when an element
        // and one of its descendants give the same key, the outer one is written last and wins.
        if (itemNode.hasChildNodes()) {
          getupdatenode(itemNode.getChildNodes(), nodeVal );
          if (nodeName.equals("code") || nodeName.equals("message")) {
            nodeVal.put(nodeName, itemNode.getTextContent());
          }

          if (itemNode.getNodeName().equalsIgnoreCase("FL")) {
            nodeVal.put(itemNode.getAttributes().getNamedItem("val").getTextContent(), itemNode.getTextContent());

          }

          if (nodeName.equals("column")) {
            nodeVal.put(itemNode.getAttributes().getNamedItem("name").getTextContent(), itemNode.getTextContent());
          }
        }
      }
    }
    catch(Exception ex)
    {
      out.log(Level.SEVERE, "Unable to get updateNode", ex);
    }
  }

  private void getNodeValue(NodeList node, Map<String, Object> nodeVal,String nodeName) {
    NodeList list = node;
    String iterNodeName = null;
    try {
      for (int i = 0; i < list.getLength(); i++) {
        Node itemNode = list.item(i);
        iterNodeName = itemNode.getNodeName();
        // Same post-order walk as getupdatenode. For matches that are not nested, a later element
        // in document order overwrites an earlier one under nodeName.
        if (itemNode.hasChildNodes()) {
          getNodeValue(itemNode.getChildNodes(), nodeVal,nodeName);
          if (iterNodeName.equalsIgnoreCase(nodeName)) {
            nodeVal.put(nodeName, itemNode.getTextContent());
          }
        }
      }
    }
    catch(Exception ex)
    {
      out.log(Level.SEVERE, "Unable to get updateNode", ex);
    }
  }

    /**
     * This is a common method to fetch the service Url
     * @notpublic
     * @param moduleName Name of the module.
     * @param returnType Return type for the API response.
     * @param action Action of the API.
     * @return Service Url as String.
     */
    private  String getServiceUrl(String moduleName,String returnType,String action){
        String urlString = "";
        if(detailsMap != null && detailsMap.containsKey("key-authtoken")){
            urlString = getCustomServiceAPIUrl(detailsMap.get("key-appdomain"));
        }else{
            urlString = getServiceAPIUrl();
        }
        urlString = urlString.replace("{returnType}",returnType);
        // Unlike getApiByModuleName, there is no fallback for an unmapped module here: a null
        // mapping makes replace throw NullPointerException. Example: with returnType json, a
        // module mapped to M and action getRecords, the path ends /crm/internal/json/M/getRecords.
        urlString = urlString.replace("{moduleName}",IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
        urlString = urlString.replace("{action}",action);
        return urlString;
    }

  /**
   * This is a common method to fetch the service Url
   * @notpublic
   * @return Response as String.
   */
  private String getServiceAPIUrl(){
    // Sandbox accounts use their own base URL for the internal endpoints.
    boolean isCRMSandBox = clientServiceInfo.isCRMSandbox(detailsMap.get("adminscope"));
    if (isCRMSandBox){
      return clientProperties.getIntegrationUrl("integrationCRMSandboxUrl")+"/crm/internal/{returnType}/{moduleName}/{action}";
    }
    return clientProperties.getIntegrationUrl("integrationCRMUrl")+"/crm/internal/{returnType}/{moduleName}/{action}";
  }

  /**
   * This is a common method to fetch authentication params
   * @notpublic
   * @param connectionLinkName Link name of the connection.
   * @return Response as map.
   * @throws Exception
   */
  private Map<String,String> getAuthenticationParams(String connectionLinkName)throws Exception{
    // With key-authtoken, the map stays empty and getBasicParams is skipped, so accessToken is not
    // touched. detailsMap must not be null here.
    Map<String,String> authenticationParams = new HashMap<>();
    if(!detailsMap.containsKey("key-authtoken")){
      authenticationParams = getBasicParams(connectionLinkName);
    }
    return authenticationParams;
  }

  private  String getCustomServiceAPIUrl(String urlString) {
    // Appends the internal template to the custom domain; getServiceUrl fills in the placeholders.
    return urlString += "/crm/internal/{returnType}/{moduleName}/{action}";
  }

    /**
     * This is a common method to fetch the records based on moduleName using getRecords API
     * @param url Url of the API.
     * @param paramsList Request parameters of the API.
     * @param moduleName Name of the module.
     * @return Response as object.
     * @throws Exception
     */
    public Object getRecords(String url, Map<String, String> paramsList, String moduleName) throws Exception {
        Object responseString = getResponse(url, HttpMethod.GET, paramsList);
        // Same cast rule as getCRMSearchRecords: every path of jsonToResponse returns a List when
        // isListBased is true.
        List responseList = (List) jsonToResponse(moduleName, responseString.toString(), true);
        return responseList;
    }

    /**
     * This fetches the specified Org Variable from the Organization using Zoho CRM
     * <br/>
     * Example :
     * <br/>
     * string orgVariable = "someorgvariable";
     * <br/>
     * response = zoho.crm.getOrgVariable(orgVariable);
     * </pre></code>
     * @param orgVariable Name of the variable.
     * @return        returns the value of the orgVariable as a text
     */
    public String getOrgVariable(String orgVariable) throws Exception {
        String retStr = null;
        Map<String,String> authparams = new HashMap<>();
        String url;
        if(detailsMap != null && detailsMap.containsKey("key-authtoken")){
            // The custom-domain URL has no trailing ?. orgVariable is still sent through params.
            url = detailsMap.get("key-appdomain") + "/crm/getOrgVariable.do";
        }
        else{
            url = clientProperties.getIntegrationUrl("integrationPlatformUrl");
            url += "/crm/getOrgVariable.do?";
            try{
                authparams = getAuthenticationParams(null);
            }catch (ValidationException exception) {
                populateLogDetails("ZohoCRM", "Error");
                exception.setLogDetails(getLogDetails());
                throw exception;
            }
            // Each auth param is appended as key=value& in HashMap order, so the URL ends with &,
            // or with ? when the map is empty.
            Iterator entries = authparams.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> thisEntry = (Map.Entry) entries.next();
                String key = thisEntry.getKey();
                String value = thisEntry.getValue();
                url += key + "=" + value + "&";
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("orgVariable",orgVariable);
        Object response = getResponse(url,HttpMethod.POST,params);
        // retStr stays null unless the body is JSON with Success.Content; a non-JSON body throws
        // JSONException to the caller.
        if(response != null && !response.equals("")){
            JSONObject respObj = new JSONObject(response.toString());
            if(respObj.has("Success")){
                retStr = respObj.getJSONObject("Success").getString("Content");
            }
        }
        return retStr;
    }

    /**
     * This invokes a custom function using Zoho CRM
     * <br/>
     * Example :
     * <br/>
     * string nameSpace = namespace.functionname;
     * <br/>
     * Map values = Map();
     * <br/>
     * values.put("Account_Name","Zylker");
     * <br/>
     * response = zoho.crm.invokeConnector(nameSpace,values);
     * </pre></code>
     * @param nameSpace Name of the module.
     * @param keyValPair  New name of the account.
     * @return        returns the response of the custom function in the form of a map
     */
    public Map<String, Object> invokeConnector(String nameSpace, Map<Object, Object> keyValPair) throws Exception {
        return invokeConnector(nameSpace,keyValPair,false);
    }

    /**
     * This invokes a custom function using Zoho CRM
     * <br/>
     * Example :
     * <br/>
     * string nameSpace = namespace.functionname;
     * <br/>
     * Map values = Map();
     * <br/>
     * values.put("Account_Name","Zylker");
     * <br/>
     * response = zoho.crm.invokeConnector(nameSpace,values,true);
     * </pre></code>
     * @param nameSpace Name of the module.
     * @param keyValPair  New name of the account.
     * @param isLoginUser  module, when this is passed as true the function will be executed in the context of the user who has logged into your application.not publ
     * @return        returns the response of the custom function in the form of a map
     */

    public Map<String, Object> invokeConnector(String nameSpace, Map<Object, Object> keyValPair,Boolean isLoginUser) throws Exception {
        Map<String, Object> retMap = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        String url;
        if (detailsMap != null && detailsMap.containsKey("key-authtoken")) {
            url = detailsMap.get("key-appdomain") + "/crm/connectorAPI/execute.do?"; //No I18N
        } else {
            url = clientProperties.getIntegrationUrl("integrationPlatformUrl");
            url += "/crm/connectorAPI/execute.do?"; //No I18N
            try {
                params = getAuthenticationParams(null);
            } catch (ValidationException exception) {
                populateLogDetails("ZohoCRM", "Error");
                exception.setLogDetails(getLogDetails());
                throw exception;
            }
            Iterator entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> thisEntry = (Map.Entry) entries.next();
                String key = thisEntry.getKey();
                String value = thisEntry.getValue();
                url += key + "=" + value + "&";
            }
        }
        // Both branches leave url ending in ? or &, so nameSpace is appended directly.
        url += "nameSpace=" + nameSpace; // No I18N
        String crmuserid = detailsMap.get("key-crmuserid");
        if (crmuserid != null && !"".equals(crmuserid)) {
            url += "&crmuserid=" + crmuserid; // No I18N
        }
        // isLoginUser is unboxed, so it must not be null; the two-argument overload passes false.
        if (isLoginUser) {
            url += "&logincontext=true";
        }
        JSONObject variables = new JSONObject();
        variables.put("VARIABLES", Conversion.convertMapToJSON(keyValPair));
        String requestBody = variables.toString();
        Object response = getResponse(url, HttpMethod.POST, null, null, requestBody);
        if (response != null && !response.equals("")) {
            retMap = Conversion.toMap(new JSONObject(response.toString()));
        }
        return retMap;
    }


    /**
     * Builds the v1 xmlData body: a module element holding row no="1", with one FL per key whose
     * val is the key and whose value is a CDATA section. Example: if getCRMModuleName returns
     * Contacts, {"Last Name":"A"} gives <Contacts><row no="1"><FL val="Last
     * Name"><![CDATA[A]]></FL></row></Contacts>. Keys are cast to String, and null values are
     * written as the text null by String.valueOf.
     */
    private String getXmlData(String moduleName, Map dataMap) throws TransformerFactoryConfigurationError, TransformerException, Exception {
        DocumentBuilder docBuilder = clientServiceInterface.getClientInfo().getDocumentBuilder();
        org.w3c.dom.Document document = docBuilder.newDocument();

        Element root = document.createElement(IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
        Element row = document.createElement("row");
        Attr attr = document.createAttribute("no");
        attr.setValue("1");
        row.setAttributeNode(attr);

        Iterator itr = dataMap.keySet().iterator();

        // The loop ends only through the return inside. The inner do-while pulls keys until it
        // finds one that is not Attachment; when the keys run out, it appends the row, serialises
        // the document and returns.
        while(true) {
            String key;
            String value;
            Element fl;
            Attr val;
            do {
                if (!itr.hasNext()) {
                    root.appendChild(row);
                    document.appendChild(root);
                    StringWriter sw = new StringWriter();
                    TransformerFactory tf = TransformerFactory.newInstance();
                    tf.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
                    tf.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
                    Transformer t = tf.newTransformer();
                    // The XML declaration is omitted, so the string starts with the module
                    // element.
                    t.setOutputProperty("omit-xml-declaration", "yes");
                    t.transform(new DOMSource(document), new StreamResult(sw));
                    return sw.toString();
                }

                // Attachment keys, in any letter case, are never written as fields. In create, the
                // file is uploaded separately once the record has been created.
                key = (String)itr.next();
            } while(key.toUpperCase().equals("ATTACHMENT"));

            // the approval flag is sent as a request parameter, not as a field
            if (key.equalsIgnoreCase("sendForApproval")) {
                continue;
            }

            // Only these four modules take line items, and the module name is compared as the
            // caller gave it, before mapping. The Products or Product Details value must be a List
            // of Maps. Each map becomes a product element numbered from 1, so two maps give
            // product no=1 and no=2 under a single FL val="Product Details". An empty list writes
            // nothing.
            if (moduleName.equalsIgnoreCase("Quotes") || moduleName.equalsIgnoreCase("SalesOrders") || moduleName.equalsIgnoreCase("Invoices") || moduleName.equalsIgnoreCase("PurchaseOrders")) {
                if (key.equalsIgnoreCase("Products") || key.equalsIgnoreCase("Product Details")) {
                    try {
                        Iterator iterate;
                        List<Map<Object, Object>> quoteval = (List)dataMap.get(key);
                        if (!quoteval.isEmpty()) {
                            fl = document.createElement("FL");
                            val = document.createAttribute("val");
                            val.setNodeValue("Product Details");
                            fl.setAttributeNode(val);

                            for(int i = 0; i < quoteval.size(); ++i) {
                                Map<Object, Object> valmap = (Map)quoteval.get(i);
                                iterate = valmap.keySet().iterator();
                                Element product = document.createElement("product");
                                Attr number = document.createAttribute("no");
                                number.setNodeValue(i + 1 + "");
                                product.setAttributeNode(number);

                                while(iterate.hasNext()) {
                                    String prodKey = (String)iterate.next();
                                    String prodValue = String.valueOf(valmap.get(prodKey));
                                    Element prodDetails = document.createElement("FL");
                                    Attr prodVal = document.createAttribute("val");
                                    prodVal.setNodeValue(prodKey);
                                    prodDetails.setAttributeNode(prodVal);
                                    CDATASection valueNode = document.createCDATASection(prodValue);
                                    prodDetails.appendChild(valueNode);
                                    product.appendChild(prodDetails);
                                }

                                fl.appendChild(product);
                            }

                            row.appendChild(fl);
                        }
                    } catch (Exception e) {
                        WEClientServiceFactory.getInstance().getWorkFlowExecException(e, moduleName);
                    }
                    // continue skips the plain FL below, so the list is not also written as its
                    // String.valueOf text.
                    continue;
                }
            }

            value = String.valueOf(dataMap.get(key));
            fl = document.createElement("FL");
            val = document.createAttribute("val");
            val.setNodeValue(key);
            fl.setAttributeNode(val);
            CDATASection actualValue = document.createCDATASection(value);
            fl.appendChild(actualValue);
            row.appendChild(fl);
        }
    }
      /**
       * Returns the text of the first child of the first element named nodeName, or null when
       * there is no such element or the XML cannot be parsed. For CustomerID with several matches,
       * the entry whose Name at the same index equals customerName is chosen, the last one if
       * several match, with the first entry as the fallback.
       */
      private String getXMLnodeValue(String xmlString, String nodeName, String customerName) {
            String nodeValue = null;
            try {
                DocumentBuilder docBuilder = clientServiceInterface.getClientInfo().getDocumentBuilder();
                InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
                org.w3c.dom.Document xmlDoc = docBuilder.parse(xmlShareDetails);
                xmlDoc.getDocumentElement().normalize();
                if(nodeName == "CustomerID"){
                    NodeList nl = xmlDoc.getElementsByTagName(nodeName);
                    if(nl.getLength() > 1){
                        for(int i=0; i < nl.getLength(); i++){
                          String nameNode = xmlDoc.getElementsByTagName("Name").item(i).getFirstChild().getTextContent();
                            if(nameNode.equals(customerName)){
                                nodeValue = xmlDoc.getElementsByTagName(nodeName).item(i).getFirstChild().getTextContent();
                            }
                        }
                        if(nodeValue ==  null){
                            nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
                        }
                    }
                    else{
                        nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
                    }

                }
                else{
                    nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
                }
            } catch (Exception ex) {
                out.log(Level.SEVERE, "Unable to parse " + xmlString, ex);
            }
            return nodeValue;
      }

}
