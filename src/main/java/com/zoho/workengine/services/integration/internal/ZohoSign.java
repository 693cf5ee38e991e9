/*
 * Wraps a document-signing REST API, rooted at a configured integration URL plus "/api/v1", as
 * methods a script engine can call. It can create signing requests from files or templates, list
 * and fetch templates, submit, update and fetch requests, and download a request's PDF. Most
 * overloads only fill in defaults or turn script collections into maps or lists, then hand off to
 * one full-argument method per operation. That method builds the URL and body and calls
 * executeMethod, which gets auth headers from getOAuthHeader, adds the service-team headers and
 * sends through IntegrationRequest. The base URL is cached in a field on first use.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.livedata.DelugeFileSource;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.workengine.services.integration.KeyValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Script-facing service object; each instance carries one client's context, auth access and file
 * source, all fixed at construction except the lazily cached URL.
 */
public class ZohoSign extends AbstractInternalService {
    private ConnectionInterface connectionMeta;
    private Map<String, String> detailsMap;
    /**
     * Resolved once in the constructor and merged into the headers of every call that goes through
     * executeMethod; downloadDoc does not add them.
     */
    private Map<String, String> serviceTeamHeaders;
    private DatatypeFactory datatypeFactory;
    /**
     * Null until getServiceAPIUrl first runs, then holds the full API root for the life of the
     * instance.
     */
    private String url = null;
    private ClientInterface clientInterface;
    private static final Logger LOGGER = Logger.getLogger(ZohoSign.class.getName());
    /**
     * Source of every auth header map, both for named connections and for the internal fallback
     * used when no connection name is given.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private static final String SIGN_SERVICE_NAME = "ZohoSign";
    /**
     * Resolves a string content argument to file bytes, name and type in the string overload of
     * createDocument.
     */
    private DelugeFileSource delugeDataSource;
    /**
     * Passed whole to IntegrationRequest.sendMultiPart on every executeMethod call; the
     * constructor also reads the file source from it.
     */
    private Map<String, Object> delugeDataDetailsMap = null;

    /**
     * Delegates to the five-argument constructor.
     */
    public ZohoSign(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> delugeDataDetailsMap, com.zoho.deluge.logger.WebhookLogger webhookLogger) {
        this(clientInterface, detailsMap, datatypeFactory, connectionInterface, delugeDataDetailsMap);
    }

    /**
     * The details map must be non-null and must hold a DelugeFileSource under "delugeDataSource",
     * or construction fails with a NullPointerException or ClassCastException.
     */
    public ZohoSign(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> delugeDataDetailsMap) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.datatypeFactory = datatypeFactory;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // Service-team headers are read here once, so later changes to the client's integration
        // details do not reach this instance.
        this.serviceTeamHeaders = getServiceTeamParams(SIGN_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.connectionInterface = connectionInterface;
        this.delugeDataDetailsMap = delugeDataDetailsMap;
        this.delugeDataSource = (DelugeFileSource) delugeDataDetailsMap.get("delugeDataSource");
    }


    /**
     * Lazily builds the API root from the "integrationZohoSignUrl" integration setting, so every
     * endpoint below is this value plus a path such as "/requests".
     */
    private String getServiceAPIUrl() {
        if (this.url == null) {
            this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationZohoSignUrl") + "/api/v1";
        }
        return this.url;
    }


    public Map<String, Object> createDocument(String content)
            throws Exception {
        return createDocument(content, null);
    }

    public Map<String, Object> createDocument(String content, Map optionalMap)
            throws Exception {
        return createDocument(content, optionalMap, null);
    }

    /**
     * Uses the admin scope from the details map to ask the file source for the content's details
     * under its size limit. On success, the returned bytes, name and type become a File. On a
     * failure status, the content is opened as a stream instead and sent as "text.doc".
     */
    public Map<String, Object> createDocument(String content, Map optionalMap, String connectionLinkName)
            throws Exception {
        Map<String, Object> fileDet = null;
        String adminscope = detailsMap.get("adminscope");
        fileDet = delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(content, adminscope);
        // A failed lookup is only logged, not thrown, so control falls through to the stream path
        // below.
        if (delugeDataSource.isFailureStatus(fileDet)) {
            LOGGER.log(Level.SEVERE, "Exception While fetching File Details");
        }

        if (!delugeDataSource.isFailureStatus(fileDet)) {
            byte[] bytes = (byte[]) fileDet.get("filecontent");
            File file = new File();
            file.setName(fileDet.get("filename").toString());
            file.setContentByteArray(bytes);
            file.setFormat("" + fileDet.get("filetype"));
            return createDocument(file, optionalMap, connectionLinkName);
        }
        // Fallback path: reached only when the file-source lookup reported failure.
        InputStream is = ClientServiceFactory.getInstance().getInputStream(content);
        File file = new File("text.doc", is);
        return createDocument(file, optionalMap, connectionLinkName);

    }

    public Map<String, Object> createDocument(File content, TSCollection optionalCollection)
            throws Exception {
        return createDocument(content, optionalCollection, null);
    }

    /**
     * The optional collection is turned into a plain map by the shared helper before delegating,
     * so every collection overload ends in the Map form.
     */
    public Map<String, Object> createDocument(File content, TSCollection optionalCollection, String connectionLinkName)
            throws Exception {
        return createDocument(content, getMapFromCollection(optionalCollection, 701, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> createDocument(File content)
            throws Exception {
        return createDocument(content, (Map) null);
    }

    public Map<String, Object> createDocument(File content, Map optionalMap)
            throws Exception {
        return createDocument(content, optionalMap, null);
    }

    /**
     * Sends one file as a multipart POST to "/requests". The file goes under the part name "file",
     * and each optional entry becomes a string part with its value's toString and UTF-8 encoding.
     * Keys must be Strings, and a null value throws a NullPointerException on toString.
     */
    public Map<String, Object> createDocument(File content, Map optionalMap, String connectionLinkName)
            throws Exception {
        HashMap<String, File> filePart = new HashMap<>();
        filePart.put("file", content);
        Map<String, Map<String, String>> stringPartMap = new HashMap<>();
        if (optionalMap != null) {
            Iterator<Object> keyItr = optionalMap.keySet().iterator();
            while (keyItr.hasNext()) {
                Object fieldName = keyItr.next();
                Map<String, String> stringPartDetails = new HashMap<>();
                stringPartDetails.put("content", optionalMap.get(fieldName).toString());
                stringPartDetails.put("encodingType", "UTF-8");
                stringPartMap.put((String) fieldName, stringPartDetails);
            }
        }
        String apiurl = getServiceAPIUrl() + "/requests";
            // This overload describes parts as maps for BuiltInUtil.buildMultiPartMap, while the
            // list overloads pass a KeyValue list; executeMethod accepts either as Object.
            Object multiPart = BuiltInUtil.buildMultiPartMap(stringPartMap, filePart);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, null, multiPart, connectionLinkName);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection)
            throws Exception {
        return createDocument(fileCollection, (Map) null);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection, TSCollection optionalCollection)
            throws Exception {
        return createDocument(fileCollection, optionalCollection, null);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection, TSCollection optionalCollection, String connectionLinkName)
            throws Exception {
        return createDocument(fileCollection, getMapFromCollection(optionalCollection, 701, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection, Map optionalMap)
            throws Exception {
        return createDocument(fileCollection, optionalMap, null);
    }

    public Map<String, Object> createDocument(TSCollection fileCollection, Map optionalMap, String connectionLinkName)
            throws Exception {
        // The file collection becomes a List by the shared helper, so this path ends in the
        // List<File> overload below.
        return createDocument(getListFromCollection(fileCollection, 701, 0, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), optionalMap, connectionLinkName);
    }

    public Map<String, Object> createDocument(List fileList, TSCollection optionalCollection)
            throws Exception {
        return createDocument(fileList, optionalCollection, null);
    }

    public Map<String, Object> createDocument(List fileList, TSCollection optionalCollection, String connectionLinkName)
            throws Exception {
        return createDocument(fileList, getMapFromCollection(optionalCollection, 701, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> createDocument(List<File> fileList)
            throws Exception {
        return createDocument(fileList, (Map) null);
    }

    public Map<String, Object> createDocument(List<File> fileList, Map optionalMap)
            throws Exception {
        return createDocument(fileList, optionalMap, null);
    }

    /**
     * Each file becomes its own part, all named "file", in list order. For example, three files
     * give three "file" parts followed by one text/plain UTF-8 part per optional entry. An empty
     * list sends only the optional fields.
     */
    public Map<String, Object> createDocument(List<File> fileList, Map optionalMap, String connectionLinkName)
            throws Exception {
        List<KeyValue> multiPart = new ArrayList();
        for (int i = 0; i < fileList.size(); i++) {
            KeyValue kv = new KeyValue("file", fileList.get(i));
            multiPart.add(kv);
        }
        if (optionalMap != null) {
            Iterator<Object> keyItr = optionalMap.keySet().iterator();
            while (keyItr.hasNext()) {
                Object fieldName = keyItr.next();
                String contentType = ContentType.TEXT_PLAIN.getMimeType();
                KeyValue kv = new KeyValue((String) fieldName, new StringBody(optionalMap.get(fieldName).toString(), ContentType.create(contentType, MIME.UTF8_CHARSET)));
                multiPart.add(kv);
            }
        }
        String apiurl = getServiceAPIUrl() + "/requests";
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, null, multiPart, connectionLinkName);
    }


    public Map<String, Object> getFieldIds()
            throws Exception {
        return getFieldIds(null);
    }

    /**
     * GET on "/fieldtypes" with an empty parameter map and no multipart body.
     */
    public Map<String, Object> getFieldIds(String connectionLinkName)
            throws Exception {
        String url = getServiceAPIUrl() + "/fieldtypes";
        return executeMethod(url, DoHttpRequest.HttpMethod.GET, new HashMap(), null, connectionLinkName);
    }


    public Map<String, Object> submitRequest(Long requestID, TSCollection fieldCollection)
            throws Exception {
        return submitRequest(requestID, fieldCollection, null);
    }

    public Map<String, Object> submitRequest(Long requestID, TSCollection fieldCollection, String connectionLinkName)
            throws Exception {
        return submitRequest(requestID, getMapFromCollection(fieldCollection, 703, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> submitRequest(Long requestID, Map fieldMap)
            throws Exception {
        return submitRequest(requestID, fieldMap, null);
    }

    /**
     * POSTs the field map as plain data, not multipart, to "/requests/{id}/submit". The ID is
     * joined into the path by string concatenation.
     */
    public Map<String, Object> submitRequest(Long requestID, Map fieldMap, String connectionLinkName)
            throws Exception {
        String url = getServiceAPIUrl() + "/requests/" + requestID + "/submit";
        return executeMethod(url, DoHttpRequest.HttpMethod.POST, fieldMap, null, connectionLinkName);
    }

    public Object downloadDoc(Long requestID)
            throws Exception {
        return downloadDoc(requestID, null);
    }

    /**
     * Skips executeMethod: it sends only the auth headers, not the service-team headers, and uses
     * sendSignRequest with the client's download size limit. A File response is returned as is.
     * Any other response is replaced by the string "Invalid RequestID" rather than thrown, so
     * callers must check the return type.
     */
    public Object downloadDoc(Long requestID, String connectionLinkName)
            throws Exception {
        String url = getServiceAPIUrl() + "/requests/" + requestID + "/pdf";
        Map<String, String> headerMap = new HashMap();
        // Copied into a fresh map, so the map returned by getOAuthHeader is not itself handed to
        // the request.
        headerMap.putAll(getOAuthHeader(url, connectionLinkName));
        Map<Object, Object> paramsMap = new HashMap();
        Object resp = IntegrationRequest.sendSignRequest(url, DoHttpRequest.HttpMethod.GET, paramsMap, headerMap, null, this.clientInterface.getIntegDownloadSize());

        if (resp instanceof File) {
            return resp;
        }
        return "Invalid RequestID";
    }


    public Map<String, Object> getTemplatesList(TSCollection optionalCollection)
            throws Exception {
        return getTemplatesList(optionalCollection, null);
    }

    /**
     * Converts the optional collection to a map, which is then sent as request parameters for the
     * template listing.
     */
    public Map<String, Object> getTemplatesList(TSCollection optionalCollection, String connectionLinkName)
            throws Exception {
        return getTemplatesList(getMapFromCollection(optionalCollection, 705, 0, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> getTemplatesList()
            throws Exception {
        return getTemplatesList((Map) null);
    }

    public Map<String, Object> getTemplatesList(Map optionalMap)
            throws Exception {
        return getTemplatesList(optionalMap, null);
    }

    /**
     * GET on "/templates", passing the optional map (possibly null) as the request data.
     */
    public Map<String, Object> getTemplatesList(Map optionalMap, String connectionLinkName)
            throws Exception {
        String url = getServiceAPIUrl() + "/templates";
        return executeMethod(url, DoHttpRequest.HttpMethod.GET, optionalMap, null, connectionLinkName);
    }


    public Map<String, Object> getTemplateById(Long templateId)
            throws Exception {
        return getTemplateById(templateId, null);
    }

    public Map<String, Object> getTemplateById(Long templateID, String connectionLinkName)
            throws Exception {
        // GET on "/templates/{id}" with an empty parameter map.
        String url = getServiceAPIUrl() + "/templates/" + templateID;
        return executeMethod(url, DoHttpRequest.HttpMethod.GET, new HashMap(), null, connectionLinkName);
    }

    public Map<String, Object> createDocumentUsingTemplate(Long templateID, TSCollection fieldCollection)
            throws Exception {
        return createDocumentUsingTemplate(templateID, fieldCollection, null);
    }

    public Map<String, Object> createDocumentUsingTemplate(Long templateID, TSCollection fieldCollection, String connectionLinkName)
            throws Exception {
        return createDocumentUsingTemplate(templateID, getMapFromCollection(fieldCollection, 707, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> createDocumentUsingTemplate(Long templateID, Map fieldMap)
            throws Exception {
        return createDocumentUsingTemplate(templateID, fieldMap, null);
    }

    /**
     * POSTs the field map as plain data to "/templates/{id}/createdocument"; no file parts are
     * sent.
     */
    public Map<String, Object> createDocumentUsingTemplate(Long templateID, Map fieldMap, String connectionLinkName)
            throws Exception {
        String url = getServiceAPIUrl() + "/templates/" + templateID + "/createdocument";
        return executeMethod(url, DoHttpRequest.HttpMethod.POST, fieldMap, null, connectionLinkName);
    }


    public Map<String, Object> getDocumentById(Long requestId)
            throws Exception {
        return getDocumentById(requestId, null);
    }

    public Map<String, Object> getDocumentById(Long requestId, String connectionLinkName)
            throws Exception {
        // GET on "/requests/{id}" with an empty parameter map.
        String url = getServiceAPIUrl() + "/requests/" + requestId;
        return executeMethod(url, DoHttpRequest.HttpMethod.GET, new HashMap(), null, connectionLinkName);
    }


    public Map<String, Object> updateDocument(Long requestID, TSCollection fieldCollection)
            throws Exception {
        return updateDocument(requestID, fieldCollection, null);
    }

    public Map<String, Object> updateDocument(Long requestID, TSCollection fieldCollection, String connectionLinkName)
            throws Exception {
        return updateDocument(requestID, getMapFromCollection(fieldCollection, 707, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName);
    }

    public Map<String, Object> updateDocument(Long requestID, Map fieldMap)
            throws Exception {
        return updateDocument(requestID, fieldMap, null);
    }

    /**
     * Builds a multipart PUT to "/requests/{id}". A "file" entry holding a File or a List of Files
     * becomes one "file" part per file, and every other entry becomes a text/plain UTF-8 part. For
     * example, {"file": [a, b], "name": "X"} gives parts file(a), file(b), name=X. A "file" value
     * of any other type is dropped.
     */
    public Map<String, Object> updateDocument(Long requestID, Map fieldMap, String connectionLinkName)
            throws Exception {
        List<KeyValue> multiPart = new ArrayList();
        Map<Object, Object> tempFieldMap = new HashMap();
        if (fieldMap != null) {
            // Works on a copy so that removing "file" below does not change the caller's map.
            tempFieldMap.putAll(fieldMap);
        }
        if (tempFieldMap != null) {
            if (tempFieldMap.containsKey("file")) {
                if (tempFieldMap.get("file") instanceof File) {
                    KeyValue kv = new KeyValue("file", (File) tempFieldMap.get("file"));
                    multiPart.add(kv);
                } else if (tempFieldMap.get("file") instanceof List) {
                    List<File> fileList = (List) tempFieldMap.get("file");
                    for (int i = 0; i < fileList.size(); i++) {
                        KeyValue kv = new KeyValue("file", fileList.get(i));
                        multiPart.add(kv);
                    }
                }
                // Removed so the text-part loop below does not turn the file value into a string
                // part.
                tempFieldMap.remove("file");
            }
            Iterator<Object> keyItr = tempFieldMap.keySet().iterator();
            while (keyItr.hasNext()) {
                Object fieldName = keyItr.next();
                String contentType = ContentType.TEXT_PLAIN.getMimeType();
                KeyValue kv = new KeyValue((String) fieldName, new StringBody(tempFieldMap.get(fieldName).toString(), ContentType.create(contentType, MIME.UTF8_CHARSET)));
                multiPart.add(kv);
            }
        }
        Map<Object, Object> stringPartMap = new HashMap();
        String apiurl = getServiceAPIUrl() + "/requests/" + requestID;
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.PUT, null, multiPart, connectionLinkName);
    }


    /**
     * Central send path for every operation except downloadDoc. Both catch blocks only log a fixed
     * message and rethrow the same exception, so callers see the original type.
     */
    public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, Map dataMap, Object multiPart, String connectionLinkName)
            throws Exception {
        try {
            Map<String, String> headers = getOAuthHeader(url, connectionLinkName);
            // Added after the auth headers, so a service-team header with the same name replaces
            // the auth value.
            headers.putAll(this.serviceTeamHeaders);
            return IntegrationRequest.sendMultiPart(url, method, multiPart, headers, dataMap, this.delugeDataDetailsMap);
        } catch (IntegrationException e) {
            LOGGER.log(Level.SEVERE, "ZohoSign ----- exception of apicall---------");
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ZohoSign ----- exception of api call-------");
            throw e;
        }
    }

    /**
     * With a connection name, the URL must belong to that connection's domain, or
     * IntegrationException 101 is thrown; otherwise the connection's "headerMap" entry is copied
     * in. Without a name, the internal auth map for this service is used. In both cases the
     * headers then go through the inherited setSignedRemoteIP before being returned.
     */
    public Map<String, String> getOAuthHeader(String urlString, String connectionLinkName)
            throws Exception {
        Map<String, String> headers = new HashMap<>();
        if (connectionLinkName != null) {
            try {
                if (this.connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    Map<String, Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, SIGN_SERVICE_NAME);
                    headers.putAll((Map<? extends String, ? extends String>) authMap.get("headerMap"));
                } else {
                    // Raised inside the try, but the first catch rethrows it unchanged, so it is
                    // not rewrapped as error 102.
                    throw new IntegrationException(101, connectionLinkName);
                }
            } catch (IntegrationException ex) {
                throw ex;
            } catch (ExecutionException ex) {
                throw ex;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, " ZohoSign_Exception_While_Connecting", e);
                throw new IntegrationException(102, connectionLinkName);
            }
        } else {
            headers.putAll((Map<? extends String, ? extends String>) this.connectionInterface.getInternalAuthenticationMap(SIGN_SERVICE_NAME, "internal--zohosign"));
        }
        setSignedRemoteIP(this.clientInterface, headers);
        return headers;
    }
}
