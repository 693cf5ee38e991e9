/*
 * Wraps a remote documents file API as Deluge-callable operations: moving files, reading folders
 * and file lists, uploading content and sharing documents with email addresses. Each public
 * overload fills in defaults and funnels into one worker per operation, which builds a query URL
 * from getServiceAPIUrl() plus URL-encoded parameters. Plain requests then go through
 * executeMethod, while uploads build multipart bodies themselves. Both paths call getAuthorization
 * first, which attaches auth headers and may rewrite the URL, and then add the service-team
 * headers. Response text is turned into a map with FunctionsUtil.tomap, and the url field, filled
 * in the constructor or lazily, is shared by every call.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.livedata.DelugeFileSource;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class ZohoDocs extends AbstractInternalService
{
    public static final Logger LOGGER = Logger.getLogger(ZohoDocs.class.getName());

    private ClientInterface clientInterface;

    /**
     * Caller-supplied settings; the only key read here is adminscope, which is passed along when a
     * stored file or image is resolved for upload.
     */
    private Map<String, String> detailsMap;

    /**
     * Declared before pattern so its value is already assigned when the pattern initializer runs,
     * because field initializers run in textual order.
     */
    private String fileNamePattern = "[0-9]+_(.*?)";

    /**
     * Extra headers from the service-team integration details, copied onto every request after the
     * auth headers, so on a key clash these values win.
     */
    private Map<String, String> serviceTeamHeaders;

    /**
     * Base URL of the remote API; set in the constructor from service-team details and, when that
     * yields null, resolved lazily by getServiceAPIUrl and then kept.
     */
    private String url = null;

    private DatatypeFactory datatypeFactory;
    Pattern pattern = Pattern.compile(fileNamePattern);
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private Map<String, Object> enabledProperties = null;
    private Long appId;
    private static final String DOCS_SERVICE_NAME = "ZohoDocs";
    private Map<String, Object> delugeDataDetailsMap = null;
    /**
     * Resolves content strings that name stored files or images; when it is null, uploads treat
     * every content string as plain text.
     */
    private DelugeFileSource delugeDataSource;

    /**
     * Accepts a webhook logger but delegates to the other constructor without it.
     */
    public ZohoDocs(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> delugeDataDetailsMap, com.zoho.deluge.logger.WebhookLogger webhookLogger) {
        this(clientInterface, detailsMap, datatypeFactory, connectionInterface, delugeDataDetailsMap);
    }

    /**
     * delugeDataDetailsMap must be non-null because its delugeDataSource entry is read here; that
     * entry must be a DelugeFileSource or absent.
     */
    public ZohoDocs(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> delugeDataDetailsMap)
    {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // Both lookups read the same service-team integration details under the ZohoDocs service
        // name, the first taking its headers section and the second its URL.
        this.serviceTeamHeaders = getServiceTeamParams(DOCS_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(DOCS_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.delugeDataDetailsMap = delugeDataDetailsMap;
        this.delugeDataSource = (DelugeFileSource) delugeDataDetailsMap.get("delugeDataSource");
    }

    private ConnectionInterface connectionMeta;

    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private String getServiceAPIUrl() {
        // Falls back to the connection meta's integrationDocsUrl only when the constructor found
        // no service-team URL; the result is stored in url, so the lookup runs once per instance.
        if (url == null)
            url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDocsUrl");

        return url;
    }

    /**
     * Fills headerMap in place and returns the URL to request, which can differ from urlString
     * because the connection's auth map may replace it; callers must use the returned value.
     */
    private String getAuthorization(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {
        String iscTicket = null;
        if (connectionLinkName != null) {
            try {
                // A named connection must be valid for this URL's domain; otherwise
                // IntegrationException 101 carrying the link name is raised before any credentials
                // are fetched.
                if (!this.connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, DOCS_SERVICE_NAME);
                headerMap.putAll((Map<String, String>) authMap.get("headerMap"));
                urlString = (String) authMap.get("urlString");
            } catch (ExecutionException ex) {
                throw ex;
            } catch (IntegrationException ex) {
                throw ex;
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "ZohoDocs_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        } else {
            // Without a connection name the request carries the service's internal authentication
            // headers instead.
            headerMap.putAll(this.connectionInterface.getInternalAuthenticationMap(DOCS_SERVICE_NAME, "internal--zohodocs"));
        }
        // Runs on both paths, after the auth headers are already in headerMap.
        setSignedRemoteIP(clientInterface, headerMap);
        return urlString;
    }

    /**
     * Here url is the parameter, not the field, so the rewrite from getAuthorization changes only
     * this call's target and leaves the shared base URL intact.
     */
    public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, String connectionLinkName) throws Exception
    {
        long startmilliseconds = System.currentTimeMillis();
        LOGGER.log(Level.SEVERE, "ZohoDocs ---- start of apicall--------:: {0}", System.currentTimeMillis());
        String responseString;
        try
        {
            Map<String, String> headerMap = new HashMap<>();
            // Left empty because every argument already travels in the URL's query string.
            Map params = new HashMap();
            url = getAuthorization(url,headerMap,connectionLinkName);
            // Guarded because service-team headers are optional, and they are added after auth so
            // they override matching auth keys.
            if(serviceTeamHeaders != null && serviceTeamHeaders.size() > 0) {
                headerMap.putAll(this.serviceTeamHeaders);
            }
            responseString = IntegrationRequest.docsRequest(url, method, params, headerMap, null);
            LOGGER.log(Level.SEVERE, "---------ZohoDocs-----end of apicall------::{0}-------TimeTaken:::{1}milliseconds", new Object[]
            {
                System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds
            });
            // The raw response text is parsed into a map; any exception is logged and rethrown
            // unchanged to the caller.
            return FunctionsUtil.tomap(responseString);
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "ZohoDocs_Exception_Of_Api_Call", e);
            throw e;
        }
    }

    public Map<String, Object> moveFile(String docID, String folderID) throws Exception{
        return moveFile(docID,folderID,null);
    }

    public Map<String, Object> moveFile(String docID, String folderID, String connectionLinkName) throws Exception{
        return moveFile(docID, folderID, connectionLinkName, null);
    }

    /**
     * Example: docID 123 and folderID 45 give the base URL followed by
     * /files/v1/move?docid=123&folderid=45, sent as POST.
     */
    public Map<String, Object> moveFile(String docID, String folderID, String connectionLinkName, Boolean userAccess) throws Exception
    {
        String apiurl = getServiceAPIUrl() + "/files/v1/move?docid=" + encodeQueryValue(docID) + "&folderid=" + encodeQueryValue(folderID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, connectionLinkName);
    }

    public Map<String, Object> getFolder(String folderId) throws Exception{
        return getFolder(folderId,null);
    }

    public Map<String, Object> getFolder(String folderId, String connectionLinkName) throws Exception{
        return getFolder(folderId, connectionLinkName, null);
    }

    public Map<String, Object> getFolder(String folderId, String connectionLinkName, Boolean userAccess) throws Exception
    {
        // Reads one folder's details with a GET keyed by the encoded folder id.
        String apiurl = getServiceAPIUrl() + "/files/v1/folders?folderid=" + encodeQueryValue(folderId);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, connectionLinkName);
    }

    public Map<String, Object> retrieveFiles(String category) throws Exception{
        return retrieveFiles(category,null);
    }

    public Map<String, Object> retrieveFiles(String category, String connectionLinkName) throws Exception{
        return retrieveFiles(category, connectionLinkName, null);
    }

    public Map<String, Object> retrieveFiles(String category, String connectionLinkName, Boolean userAccess) throws Exception
    {
        // The category is encoded, so values with spaces or symbols still form a valid query.
        String apiurl = getServiceAPIUrl() + "/files/v1/files?category=" + encodeQueryValue(category);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, connectionLinkName);
    }
  
    /**
     * The empty folder id makes the worker omit the folderid parameter, calling the files endpoint
     * without a folder filter.
     */
    public Map<String, Object> getFiles() throws Exception{
        return getFiles("");
    }

    public Map<String, Object> getFiles(String folderid) throws Exception{
        return getFiles(folderid, null);
    }

    public Map<String, Object> getFiles(String folderid, String connectionLinkName) throws Exception{
        return getFiles(folderid, connectionLinkName, null);
    }

    public Map<String, Object> getFiles(String folderid, String connectionLinkName, Boolean userAccess) throws Exception
    {
        String apiurl = getServiceAPIUrl() + "/files/v1/folders/files";
        // folderid must not be null since equals is called on it; an empty value leaves the URL
        // with no query string at all.
        if (!folderid.equals("")) {
            apiurl += "?folderid=" + encodeQueryValue(folderid);
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, connectionLinkName);
    }

    public Object uploadFile(String content) throws Exception
    {
        return uploadFile(content, "");
    }

    public Object uploadFile(String content, String fid) throws Exception
    {
        return uploadFile(content, fid, "");
    }

    public Object uploadFile(String content, String fid, String wsid) throws Exception
    {
        return uploadFile(content, fid, wsid, null);
    }

    public Object uploadFile(String content, String fid, String wsid, String connectionLinkName) throws Exception
    {
        return uploadFile("", content, fid, wsid, connectionLinkName);
    }

    public Object uploadFile(TSCollection fileDetails) throws Exception
    {
        return uploadFile(fileDetails, "");
    }

    public Object uploadFile(TSCollection fileDetails, String fid) throws Exception
    {
        return uploadFile(fileDetails, fid, "");
    }

    public Object uploadFile(TSCollection fileDetails, String fid, String wsid) throws Exception
    {
        return uploadFile(fileDetails, fid, wsid, null);
    }

    public Object uploadFile(TSCollection fileDetails, String fid, String wsid, String connectionLinkName) throws Exception
    {
        if (fileDetails.getObj() instanceof TSArrayList)
        {
            // A list argument is converted to a single String by getTypeCastedArgumentValue and
            // uploaded as text content without a file name.
            return uploadFile((String) getTypeCastedArgumentValue(fileDetails, 608, 0, clientInterface.getApplicationDateFormat(), datatypeFactory, 103), fid, wsid, connectionLinkName);
        }
        else if (fileDetails.getObj() == null)
        {
            // A null wrapped value uploads empty text content.
            return uploadFile(new String(), fid, wsid, connectionLinkName);
        }
        // Any other value is cast to TSHashMap and passed on with the same fid, wsid and
        // connection.
        return uploadFile((TSHashMap) fileDetails.getObj(), fid, wsid, connectionLinkName);
    }

    public Object uploadFile(Map<String, String> fileDetails) throws Exception
    {
        return uploadFile(fileDetails, "");
    }

    public Object uploadFile(Map<String, String> fileDetails, String fid) throws Exception
    {
        return uploadFile(fileDetails, fid, "");
    }

    public Object uploadFile(Map<String, String> fileDetails, String fid, String wsid) throws Exception
    {
        return uploadFile(fileDetails, fid, wsid, null);
    }

    public Object uploadFile(Map<String, String> fileDetails, String fid, String wsid, String connectionLinkName) throws Exception
    {
        // Both filename and content keys must be present, as toString is called on each value.
        return uploadFile(fileDetails.get("filename").toString(), fileDetails.get("content").toString(), fid, wsid, connectionLinkName);
    }

    public Object uploadFile(File content) throws Exception
    {
        return uploadFile(content, "");
    }

    public Object uploadFile(File content, String fid) throws Exception
    {
        return uploadFile(content, fid, "");
    }

    public Object uploadFile(File content, String fid, String wsid) throws Exception
    {
        return uploadFile(content, fid, wsid, null);
    }

    /**
     * Builds the same upload URL as the text path, but sends the given File as is, with its own
     * name as the encoded filename part.
     */
    public Object uploadFile(File file, String fid, String wsid, String connectionLinkName) throws Exception
    {
        HashMap<String, File> filePart = new HashMap<>();
        Map<String, String> stringPartDetails = new HashMap<>();
        String apiurl = getServiceAPIUrl() + "/files/v1/upload";
        if (!fid.equals("")) {
            apiurl += "?fid=" + encodeQueryValue(fid);
        }
        // fid and wsid must be non-null. The separator depends on whether fid already opened the
        // query: fid 12 and wsid 7 give /files/v1/upload?fid=12&wsid=7, while an empty fid with
        // wsid 7 gives /files/v1/upload?wsid=7.
        if (!wsid.equals("")) {
            apiurl = apiurl.contains("?") ? apiurl + "&wsid=" + encodeQueryValue(wsid) : apiurl + "?wsid=" + encodeQueryValue(wsid);
        }
        // The body has a file part keyed content and a string part keyed filename whose inner map
        // holds the URL-encoded name under content.
        filePart.put("content", file);
        stringPartDetails.put("content", URLEncoder.encode(file.getName()));
        Map<String, Map<String, String>> stringPart = new HashMap<>();
        stringPart.put("filename", stringPartDetails);
        Map<String, String> headerMap = new HashMap<>();
        // Auth runs before the post so the possibly rewritten URL is the one used; the client's
        // integration download size is passed along with the request.
        apiurl = getAuthorization(apiurl,headerMap,connectionLinkName);
        headerMap.putAll(serviceTeamHeaders);
        Object responseString = IntegrationRequest.sendMultiPartPostRequest(apiurl, BuiltInUtil.buildMultiPartMap(stringPart, filePart), headerMap,clientInterface.getIntegDownloadSize());
        return FunctionsUtil.tomap(responseString.toString());
    }

    public Object uploadFile(String fileName, String content, String fid, String wsid, String connectionLinkName) throws Exception
    {
        return uploadFile(fileName, content, fid, wsid, connectionLinkName, null);
    }

    public Object uploadFile(String fileName, String content, String fid, String wsid, String connectionLinkName, Boolean userAccess) throws Exception
    {
        // fid and wsid must be non-null; the query is built exactly as in the File upload above.
        String apiurl = getServiceAPIUrl() + "/files/v1/upload";
        if (!fid.equals("")) {
            apiurl += "?fid=" + encodeQueryValue(fid);
        }
        if (!wsid.equals("")) {
            apiurl = apiurl.contains("?") ? apiurl + "&wsid=" + encodeQueryValue(wsid) : apiurl + "?wsid=" + encodeQueryValue(wsid);
        }
        return uploadMultipart(apiurl, fileName, content, connectionLinkName);
    }

    public Object uploadMultipart(String apiurl, String fileName, String content, String connectionLinkName) throws Exception
    {
        HashMap<String, File> filePart = new HashMap<>();
        Map<String, String> stringPartDetails = new HashMap<>();
        File file;
        // content may reference a stored file or image instead of holding the text itself
        if (delugeDataSource != null && delugeDataSource.isFileOrImagePath(content)) {
            Map<String, Object> fileDet = null;
                // adminscope from detailsMap scopes the lookup, and the lookup method applies a
                // size restriction.
                String adminscope=detailsMap.get("adminscope");
                fileDet = delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(content, adminscope);

            // A failed lookup aborts the upload with a generic exception, so nothing is sent.
            if (delugeDataSource.isFailureStatus(fileDet)) {
                LOGGER.log(Level.SEVERE, "Exception While fetching File Details");
                throw new Exception("Unable to fetch file details");
            }
            file = new File(fileDet.get("actualFileName").toString(),(byte[])fileDet.get("filecontent"));
            file.setFormat(fileDet.get("filetype").toString());
            // An explicit fileName takes priority; the stored file's name is used only when none
            // was given.
            fileName = fileName.isEmpty() ? file.getName() : fileName;
            filePart.put("content", file);
            stringPartDetails.put("content", URLEncoder.encode(fileName));
        }
        else {
            // Plain text content still needs a name, so without one the upload is sent as
            // text.doc.
            if (fileName.equals("")) {
                fileName = "text.doc";
            }
            file = new File(fileName,content);
            filePart.put("content", file);
            stringPartDetails.put("content", URLEncoder.encode(fileName));
        }
        Map<String, Map<String, String>> stringPart = new HashMap<>();
        stringPart.put("filename", stringPartDetails);
        Map<String, String> headerMap = new HashMap<>();
        // The URL returned by getAuthorization replaces apiurl before the multipart post.
        apiurl = getAuthorization(apiurl,headerMap,connectionLinkName);
        headerMap.putAll(serviceTeamHeaders);
        Object responseString = IntegrationRequest.sendMultiPartPostRequest(apiurl, BuiltInUtil.buildMultiPartMap(stringPart, filePart), headerMap,clientInterface.getIntegDownloadSize());
        return FunctionsUtil.tomap(responseString.toString());
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds) throws Exception
    {
        // Defaults: read-only permission, notification on, and no message.
        return shareFile(docsIds, emailIds, "readonly", Boolean.valueOf(true), "");
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, Boolean.valueOf(true), "");
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission, Boolean notify) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, notify, "");
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission, Boolean notify, String message) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, notify, message, null);
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission, Boolean notify, String message, String connectionLinkName) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, notify, message, connectionLinkName, null);
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission, Boolean notify, String message, String connectionLinkName, Boolean userAccess) throws Exception
    {
        // The message is encoded here and appended raw below, so it is encoded once, and the
        // message parameter is added only when its encoded form is non-empty.
        message = URLEncoder.encode(message, "UTF-8");
        // notify is appended by string conversion without encoding, so it appears in the URL as
        // its Boolean text.
        String apiurl = getServiceAPIUrl() + "/files/v1/share?docids=" + encodeQueryValue(docsIds) + "&emailids=" + encodeQueryValue(emailIds) + "&permission=" + encodeQueryValue(permission) + "&notify=" + notify;
        if (!message.equals("")) {
            apiurl = apiurl + "&message=" + message;
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, connectionLinkName);
    }

    public Map<String, Object> shareFile(String docsIds, TSCollection emailIds) throws Exception
    {
        return shareFile(docsIds, emailIds, "readonly", Boolean.valueOf(true), "");
    }

    public Map<String, Object> shareFile(String docsIds, TSCollection emailIds, String permission) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, Boolean.valueOf(true), "");
    }

    public Map<String, Object> shareFile(String docsIds, TSCollection emailIds, String permission, Boolean notify) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, notify, "");
    }

    public Map<String, Object> shareFile(String docsIds, TSCollection emailIds, String permission, Boolean notify, String message) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, notify, message, null);
    }

    public Map<String, Object> shareFile(String docsIds, TSCollection emailIds, String permission, Boolean notify, String message, String connectionLinkName) throws Exception
    {
        // A map argument is converted to one String and sent through the String-addressed
        // overload.
        if (emailIds.getObj() instanceof TSHashMap) {
            return shareFile(docsIds, (String) getTypeCastedArgumentValue(emailIds, 609, 1, clientInterface.getApplicationDateFormat(), datatypeFactory, 104), permission, notify, message, connectionLinkName);
        }
        if (emailIds.getObj() == null) {
            // A null wrapped value is replaced by a new empty TSArrayList before delegating.
            return shareFile(docsIds, new TSArrayList(), permission, notify, message, connectionLinkName);
        }
        // Any other value is cast to TSArrayList and passed on with the remaining arguments
        // unchanged.
        return shareFile(docsIds, (TSArrayList) emailIds.getObj(), permission, notify, message, connectionLinkName);
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds) throws Exception
    {
        return shareFile(docsIds, emailIds, "readonly", Boolean.valueOf(true), "");
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, Boolean.valueOf(true), "");
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission, Boolean notify) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, notify, "");
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission, Boolean notify, String message) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, notify, message, null);
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission, Boolean notify, String message, String connectionLinkName) throws Exception
    {
        return shareFile(docsIds, emailIds, permission, notify, message, connectionLinkName, null);
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission, Boolean notify, String message, String connectionLinkName, Boolean userAccess) throws Exception
    {
        // Same request shape as the String-addressed worker; only the email list is flattened
        // first.
        message = URLEncoder.encode(message, "UTF-8");
        // turn the list's "[a, b]" form into "a,b"
        String listOfEmailIds = emailIds.toString();
        listOfEmailIds = listOfEmailIds.replace("[", "");
        listOfEmailIds = listOfEmailIds.replace("]", "");
        listOfEmailIds = listOfEmailIds.replace(" ", "");
        String apiurl = getServiceAPIUrl() + "/files/v1/share?docids=" + encodeQueryValue(docsIds) + "&emailids=" + encodeQueryValue(listOfEmailIds) + "&permission=" + encodeQueryValue(permission) + "&notify=" + notify;
        if (!message.equals("")) {
            apiurl = apiurl + "&message=" + message;
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, connectionLinkName);
    }
}
