/*
 * Creates note cards on the Notebook service, either as a JSON post for text or as a multipart
 * upload carrying a file. The constructor resolves the base URL, service-team headers, connection
 * metadata and the file source once per instance. Each createNotecard overload builds the endpoint
 * from its method key, gathers authentication headers, packs the card data into a "JSONString"
 * field and passes everything to getAPIResponse. A String input sent to the Map overload with a
 * method other than "text" or "html" is fetched as a file and rerouted to the File overloads.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.livedata.DelugeFileSource;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoNotebook extends AbstractInternalService {

    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionMeta;
    /**
     * Stays null when the service-team details give no URL; getServiceAPIUrl then fills it once
     * from connection metadata and reuses it for this instance.
     */
    private String url = null;
    /**
     * Merged into every request in getAPIResponse after the authentication headers, so an entry
     * here replaces an authentication header with the same name.
     */
    private Map<String, String> serviceTeamHeaders;
    private DatatypeFactory datatypeFactory;
    public static final Logger LOGGER = Logger.getLogger(ZohoNotebook.class.getName());
    private Long appId;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private static final String NOTEBOOK_SERVICE_NAME = "Notebook";
    private static final String NOTEBOOK_CONNECTION_LINK_NAME = "internal--zohonotebook";
    DelugeFileSource delugeDataSource;

    /**
     * Static, so all instances share it, and every constructor call puts the same three entries
     * again; it maps a method key to the path appended to the base URL.
     */
    private static Map<String, String> notebookMap = new HashMap<>();

    public ZohoNotebook(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> delugeDataDetailsMap) {
        notebookMap.put("text", "/cards/text");
        notebookMap.put("html", "/cards/html");
        notebookMap.put("resource", "/cards/resource");
        // Only read in getServiceAPIUrl, when no service-team URL was found.
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.datatypeFactory = datatypeFactory;
        serviceTeamHeaders = getServiceTeamParams(NOTEBOOK_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        url = getServiceTeamUrl(NOTEBOOK_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connectionInterface;
        // The details map must hold a DelugeFileSource or null under this key, or the cast throws;
        // it is needed only when a String input names a file.
        this.delugeDataSource = (DelugeFileSource) delugeDataDetailsMap.get("delugeDataSource");
    }

    /**
     * With the fallback base B and method "html", the result is B/api/v1/cards/html; a
     * service-team URL is used as-is, without "/api/v1". An unknown method key makes the map
     * lookup return null, so the URL ends in "null".
     */
    public String getServiceAPIUrl(String method) {
        if (url == null) {
            url = connectionMeta.getIntegrationUrl("integrationNotebookUrl") + "/api/v1";
        }
        return url + notebookMap.get(method);
    }

    /**
     * A non-null link name takes the named connection's credentials; null selects the internal
     * Notebook connection.
     */
    private Map<String, String> getAuthenticationHeaders(String urlString, String connectionLinkName) throws Exception {
        Map<String, String> headers = new HashMap<>();
        if (connectionLinkName != null) {
            try {
                // The domain is checked before any credentials are fetched, failing with code 101.
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                // The result must carry a String-to-String map under "headerMap"; if it is
                // missing, putAll throws a NullPointerException, which the generic catch below
                // turns into code 102.
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, NOTEBOOK_SERVICE_NAME);
                headers.putAll((Map<String, String>) authMap.get("headerMap"));
            } catch (ExecutionException ex) {
                throw ex;
            } catch (IntegrationException ex) {
                throw ex;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, " ZohoNoteBook ------ unknown exception while connecting--------");
                throw new IntegrationException(102, connectionLinkName);
            }
        } else {
            headers.putAll(connectionInterface.getInternalAuthenticationMap(NOTEBOOK_SERVICE_NAME, NOTEBOOK_CONNECTION_LINK_NAME));
        }
        // Runs for both authentication paths, after the credentials are in the map.
        setSignedRemoteIP(clientInterface, headers);
        return headers;
    }

    /**
     * The method used to make an API call with the details provided.
     *
     * @param urlString - the APIurl we have to call at Notebook.
     * @param headers - the header parameters we have to send with request.
     * @param stringPartMap - the map params we have to send with the APIurl.
     * @param fileStreamMap - the file we have to send with request.
     * @param params - the params we have to include with the request.
     * @param connectionLinkName the connection link name
     * @return the APIResponse for the given request.
     * @throws IntegrationException the integration exception
     */
    public Map<Object, Object> getAPIResponse(String urlString, Map<String, String> headers, Map<String, Map<String, String>> stringPartMap, HashMap<String, File> fileStreamMap, Map<Object, Object> params, String connectionLinkName) throws IntegrationException {
        long startMilliSeconds = System.currentTimeMillis();
        if (params == null) {
            params = new HashMap<>();
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Writes into the caller's header map, so the service-team entries also end up in the map
        // that was passed in.
        headers.putAll(serviceTeamHeaders);
        try {
            LOGGER.log(Level.SEVERE, "Zoho Notebook --- api call started at --- {0}", System.currentTimeMillis());
            // The File overloads pass both maps and take this multipart branch; the text overloads
            // pass neither, so the params go in a plain POST.
            if (stringPartMap != null || fileStreamMap != null) {
                // The client's download size setting is passed along with the multipart map.
                return (Map) IntegrationRequest.sendMultiPartPostRequest(urlString, BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), headers, clientInterface.getIntegDownloadSize());
            } else {
                return FunctionsUtil.tomap(IntegrationRequest.sendRequest(urlString, DoHttpRequest.HttpMethod.POST, params, headers, null));
            }
        } catch (ExecutionException ex) {
            throw ex;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ZohoNotebook_Exception_Of_Api_Call", e);
            throw new IntegrationException();
        }
    }

    /**
     * These four short overloads pass a null link name, so they authenticate through the internal
     * Notebook connection.
     */
    public Map<Object, Object> createNotecard(String inputText, String method, Map<Object, Object> dataMap) throws Exception {
        return createNotecard(inputText, method, dataMap, null);
    }

    public Map<Object, Object> createNotecard(String inputText, String method, TSCollection dataMap) throws Exception {
        return createNotecard(inputText, method, dataMap, null);
    }

    public Map<Object, Object> createNotecard(File file, String method, Map<Object, Object> dataMap) throws Exception {
        return createNotecard(file, method, dataMap, null);
    }

    public Map<Object, Object> createNotecard(File file, String method, TSCollection dataMap) throws Exception {
        return createNotecard(file, method, dataMap, null);
    }

    public Map<Object, Object> createNotecard(String inputText, String method, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
        // For any other key, such as "resource", inputText is treated as a file reference and read
        // with the admin scope and a size restriction.
        if (!method.equals("text") && !method.equals("html")) {
            String adminscope = detailsMap.get("adminscope");
            Map<String, Object> fileDetails = delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(inputText, adminscope);
            // A failed lookup stops the call before any request is sent.
            if (delugeDataSource.isFailureStatus(fileDetails)) {
                LOGGER.log(Level.SEVERE, "Exception While fetching File Details");
                throw new IntegrationException();
            }
            byte[] bytes = (byte[]) fileDetails.get("filecontent");; //No I18N
            InputStream ipStream = new ByteArrayInputStream(bytes);
            // The fetched bytes are wrapped as a File named "resourceFile", and the call goes on
            // through the File overload that takes a Map.
            File resourceFile = new File("resourceFile", ipStream);
            return createNotecard(resourceFile, method, dataMap, connectionLinkName);
        } else {
            String urlString = getServiceAPIUrl(method);
            Map<String, String> headers = getAuthenticationHeaders(urlString, connectionLinkName);
            Map<Object, Object> params = new HashMap<>();
            Map<Object, Object> dataMapTemp = new HashMap<>();
            // The copy keeps the caller's map unchanged; an "input" key already in dataMap is
            // replaced by inputText.
            dataMapTemp.putAll(dataMap);
            dataMapTemp.put("input", inputText);
            // The whole card is sent as one serialized string in the JSONString parameter.
            params.put("JSONString", new TSHashMap(dataMapTemp).toString());
            return getAPIResponse(urlString, headers, null, null, params, connectionLinkName);
        }
    }

    /**
     * Unlike the Map overload, this one has no file branch: any method key, "resource" included,
     * posts inputText as text.
     */
    public Map<Object, Object> createNotecard(String inputText, String method, TSCollection dataMap, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(method);
        Map<String, String> headers = getAuthenticationHeaders(urlString, connectionLinkName);
        Map<Object, Object> params = new HashMap<>();
        Map<Object, Object> dataMapTemp = new HashMap<>();
        // The collection is turned into a plain map with the app's date format before "input" is
        // added.
        dataMapTemp.putAll(getMapFromCollection(dataMap, 861, 2, clientInterface.getApplicationDateFormat(), datatypeFactory));
        dataMapTemp.put("input", inputText);
        params.put("JSONString", new TSHashMap(dataMapTemp).toString());
        return getAPIResponse(urlString, headers, null, null, params, connectionLinkName);
    }

    /**
     * The file goes in the "attachment" part, and the card data goes in the JSONString part as
     * content plus an encoding type; no "input" key is added.
     */
    public Map<Object, Object> createNotecard(File image, String method, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(method);
        Map<String, String> headers = getAuthenticationHeaders(urlString, connectionLinkName);
        Map<String, Map<String, String>> stringPart = new HashMap<>();
        HashMap<String, File> fileStreamMap = new HashMap<>();
        fileStreamMap.put("attachment", image);
        Map<String, String> contentMap = new HashMap<>();
        Map<Object, Object> dataMapTemp = new HashMap<>();
        dataMapTemp.putAll(dataMap);
        contentMap.put("content", new TSHashMap(dataMapTemp).toString());
        // Only this Map overload sends the encodingType part; the TSCollection overload below
        // leaves it out.
        contentMap.put("encodingType", "UTF-8"); //No I18N 
        stringPart.put("JSONString", contentMap);
        return getAPIResponse(urlString, headers, stringPart, fileStreamMap, null, connectionLinkName);
    }

    /**
     * Same as the Map version above, except that the card data comes from the collection and no
     * encodingType part is sent.
     */
    public Map<Object, Object> createNotecard(File image, String method, TSCollection dataMap, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl(method);
        Map<String, String> headers = getAuthenticationHeaders(urlString, connectionLinkName);
        Map<String, Map<String, String>> stringPart = new HashMap<>();
        HashMap<String, File> fileStreamMap = new HashMap<>();
        fileStreamMap.put("attachment", image);
        Map<String, String> contentMap = new HashMap<>();
        Map<Object, Object> dataMapTemp = new HashMap<>();
        dataMapTemp.putAll(getMapFromCollection(dataMap, 861, 2, clientInterface.getApplicationDateFormat(), datatypeFactory));
        contentMap.put("content", new TSHashMap(dataMapTemp).toString());
        stringPart.put("JSONString", contentMap);
        return getAPIResponse(urlString, headers, stringPart, fileStreamMap, null, connectionLinkName);
    }
}
