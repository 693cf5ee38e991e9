package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * This is an internal service to invoke Zohowriter
 */
public class ZohoWriter extends AbstractInternalService {

    public static final Logger LOGGER = Logger.getLogger(ZohoWriter.class.getName());

    private ConnectionInterface connectionMeta;
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap, serviceTeamHeaders;
    /**
     * Resolved once per class load from the services configuration entry "Writer".
     */
    public static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("Writer");

    /**
     * Leaves clientInterface and serviceTeamHeaders null, so the API methods in this class cannot
     * complete with an instance built this way.
     */
    public ZohoWriter(Map<String,String> detailsMap){
        this.detailsMap = detailsMap;
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();

    }

    public ZohoWriter(ClientInterface clientInterface,Map<String,String> detailsMap){
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // Service-team headers are merged into every request after the OAuth header, so a header
        // of the same name here overrides it. The one-argument constructor leaves this map null,
        // and putAll then throws on every call.
        serviceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
    }

    private String getServiceAPIUrl() {
        return connectionMeta.getIntegrationUrl("integrationWriterUrl");
    }

    public void setOAuthHeader(Map<String, String> headers, String connectionLinkName) throws Exception {
        Connections connection = null;
        try {
            // A connection cached on this instance is reused so each call does not fetch it again;
            // on a miss it is looked up with the admin scope and login user and then cached.
            if (getConnection(connectionLinkName) != null) {
                connection = getConnection(connectionLinkName);
            } else {
                connection = Connections.getConnection(connectionLinkName,
                        clientInterface.getAdminScope().toString(), Integer.parseInt(detailsMap.get("CURRENT_PRODUCTNUMBER")),clientInterface.getLoginZUID().toString());
                this.addConnection(connection);
            }
            // A null connection leaves headers untouched and no exception is thrown, so the
            // request goes out without Authorization.
            if (connection != null) {
                Boolean userAccess = connection.getUserAccess();
                Long userId = connection.getAdminZuId();
                // Token owner defaults to the connection admin; when user access is on, the
                // logged-in user's token is used instead.
                if (userAccess != null && userAccess) {
                    userId = clientInterface.getLoginZUID();
                }
                JSONObject connectionDetailsObj = null;
                if (connection.isZohoOAuthService()) {
                    connectionDetailsObj = com.zoho.deluge.connections.Constants.refreshOauthConnectionDetails(connection, userId);
                    headers.put("Authorization", "Zoho-oauthtoken " + connectionDetailsObj.getString("access_token"));
                } else {
                    LOGGER.log(Level.SEVERE, " ZohoWriter ------ unsupported connection--------");
                    throw new IntegrationException(101, connectionLinkName);
                }
            }
        }catch (IntegrationException e){
            throw e;
        }catch (Exception e){
            LOGGER.log(Level.SEVERE, " ZohoWriter ------ unknown exception while connectining--------");
            throw new IntegrationException(102, connectionLinkName);
        }
    }

    /**
     * Method to get the documents list from the zoho writer workspace
     *
     * @param category Workspace category, value can be ZW.
     * @param offset   Start checking after number of documents.
     * @param limit    Maximum number of documents in the response.
     * @param sortby   Sortby parameter, use the value as createdTime / modifiedTime / name, to sort the order as ascending or
     *                 descending.
     * @throws Exception
     * */
    public Object getDocuments(String category, Long offset, Long limit, String sortby,String connectionLinkName)
            throws Exception {
        Map<Object, Object> reqParams = new HashMap<>();
        String urlString = getServiceAPIUrl() + "/api/v1/documents";
        reqParams.put("category", category);
        reqParams.put("sortby",sortby);
        reqParams.put("offset",offset);
        reqParams.put("limit",limit);
       return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, reqParams, null, null, null,connectionLinkName);
    }

    /**
     * Method to upload a document to the Workspace and create in the application.
     *
     * @param file      The file that has to be uploaded.
     * @param fileName  Name that is used to save the file in the application.
     * @param folder_id Resource ID of the folder where the document has to be created.
     * @param password  Optional password used for encryption.
     * @throws Exception
     * */
    public Object uploadDocument(File file, String fileName, String folder_id, String password,String connectionLinkName)
            throws Exception {

        Map<String, File> fileStreamMap = new HashMap<>();
        Map<String, Map<String, Object>> stringPartMap = new HashMap<>();
        Map<Object, Object> reqParams = new HashMap<>();
        String urlString = getServiceAPIUrl() + "/api/v1/documents";
        reqParams.put("filename", fileName);
        reqParams.put("folder_id", folder_id);
        reqParams.put("password", password);
        // Each form field becomes a multipart string part; a null password or folder_id is still
        // sent as a part with null content.
        for (Iterator<Object> keyItr = reqParams.keySet().iterator(); keyItr.hasNext(); ) {
            Object fieldName = keyItr.next();
            Map<String, Object> stringPartDetails = new HashMap<>();
            stringPartDetails.put("content", reqParams.get(fieldName));
            stringPartMap.put((String) fieldName, stringPartDetails);
        }
        fileStreamMap.put("content", file);


        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, fileStreamMap, stringPartMap, null,connectionLinkName);
    }

    /**
     * Method to share the document, to the collaborators of the document.
     *
     * @param resource_id Resource ID of the document to be shared.
     * @param email_ids   Collaborator's email ID to whom the document has to be shared.
     * @param role        Permission for the shared document.
     * @param visibility  Determines if the shared document is visible.
     * @throws Exception
     */
    public Object shareDocument(String resource_id, List<String> email_ids, String role, String visibility,String connectionLinkName)
            throws Exception {
        // Joins emails into one comma-separated string, e.g. ["a@x","b@y"] becomes "a@x,b@y".
        String email_ids_String = StringUtils.join(email_ids.toArray(), ',');
        return shareDocument(resource_id, email_ids_String, role, visibility,connectionLinkName);
    }

    /**
     * Method to share the document, to the collaborators of the document.
     *
     * @param resource_id Resource ID of the document to be shared.
     * @param email_ids   Collaborator's email ID comma separated to whom the document has to be shared.
     * @param role        Permission for the shared document.
     * @param visibility  Determines if the shared document is visible.
     * @throws Exception
     * */
    public Object shareDocument(String resource_id, String email_ids, String role, String visibility,String connectionLinkName)
            throws Exception {
        Map<Object, Object> reqParams = new HashMap<>();
        String urlString = getServiceAPIUrl() + "/api/v1/documents/" + resource_id + "/collaboration";
        reqParams.put("email_ids", email_ids);
        reqParams.put("role", role);
        reqParams.put("type", visibility);

        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, reqParams, null, null, null,connectionLinkName);
    }

    /**
     * Method to get the merge fields in the document.
     *
     * @param resource_id Resource ID of the document
     * @throws Exception
     * */
    public Object getMergeFields(String resource_id,String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/fields";
        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, null, null, null, null,connectionLinkName);
    }

    /**
     * Method to merge and mail the document.
     *
     * @param resource_id   Resource ID of the document
     * @param output_format Format of the document to be emailed.
     * @param emailfield    Email to which the document has to be sent.
     * @param dataMap       Contains optional data like subject, message and merge_data (map, insuch a way that is linked to document).
     * @throws Exception
     * */
    public Object mergeAndMail(String resource_id, String output_format, String emailfield, Map dataMap, String connectionLinkName)
            throws Exception {
        Map<String, File> fileStreamMap = new HashMap<>();
        Map<String, Map<String, Object>> stringPartMap = new HashMap<>();
        Map<Object, Object> reqParams = new HashMap<>();
        String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/email";

        reqParams.put("output_format", output_format);
        reqParams.put("recipient_email", emailfield);
        // Only the listed keys are forwarded; unknown keys are silently ignored. Content keys are
        // expected to hold File objects and fail the cast otherwise.
        if (!dataMap.isEmpty()) {
            for (Iterator<Object> keyItr = dataMap.keySet().iterator(); keyItr.hasNext(); ) {
                switch (keyItr.next().toString()) {
                    case "subject":
                        reqParams.put("subject", dataMap.get("subject"));
                        break;
                    case "message":
                        reqParams.put("message", dataMap.get("message"));
                        break;
                    case "merge_data_json_content":
                        fileStreamMap.put("merge_data_json_content", (File) dataMap.get("merge_data_json_content"));
                        break;
                    case "merge_data_csv_content":
                        fileStreamMap.put("merge_data_csv_content", (File) dataMap.get("merge_data_csv_content"));
                        break;
                    case "merge_data_json_url":
                        reqParams.put("merge_data_json_url", dataMap.get("merge_data_json_url"));
                        break;
                    case "merge_data_csv_url":
                        reqParams.put("merge_data_csv_url", dataMap.get("merge_data_csv_url"));
                        break;
                    case "merge_data":
                        // merge_data is sent as its toString form; a null value throws here.
                        reqParams.put("merge_data",dataMap.get("merge_data").toString());
                        break;
                }
            }
        }
        for (Iterator<Object> keyItr = reqParams.keySet().iterator(); keyItr.hasNext(); ) {
            Object fieldName = keyItr.next();
            Map<String, Object> stringPartDetails = new HashMap<>();
            stringPartDetails.put("content", reqParams.get(fieldName));
            // Parts are marked UTF-8 so subject, message and merge data keep non-ASCII characters.
            stringPartDetails.put("encodingType", "UTF-8");
            stringPartMap.put((String) fieldName, stringPartDetails);
        }
        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, fileStreamMap, stringPartMap, null,connectionLinkName);
    }

    /**
     * Method to merge and download the document.
     *
     * @param resource_id Resource ID of the document
     * @param format      Expected format of the file.
     * @param dataMap     Data to be merged with the templete.Other optional params like password.
     * @throws Exception
     */
    public Object mergeAndDownload(String resource_id, String format, Map dataMap, String connectionLinkName)
            throws Exception {
        HashMap<String, File> fileStreamMap = new HashMap<String, File>();
        Map<String, Map<String, Object>> stringPartMap = new HashMap();
        Map<Object, Object> reqParams = new HashMap();
        String urlString = this.getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/download";
        reqParams.put("output_format", format);
        // Same key filtering as mergeAndMail, but password is accepted and subject/message are
        // not.
        if (!dataMap.isEmpty()) {
            Iterator keyItr = dataMap.keySet().iterator();

            while(keyItr.hasNext()) {
                switch (keyItr.next().toString()) {
                    case "password":
                        reqParams.put("password", dataMap.get("password"));
                        break;
                    case "merge_data_json_content":
                        fileStreamMap.put("merge_data_json_content", (File)dataMap.get("merge_data_json_content"));
                        break;
                    case "merge_data_csv_content":
                        fileStreamMap.put("merge_data_csv_content", (File)dataMap.get("merge_data_csv_content"));
                        break;
                    case "merge_data_json_url":
                        reqParams.put("merge_data_json_url", dataMap.get("merge_data_json_url"));
                        break;
                    case "merge_data_csv_url":
                        reqParams.put("merge_data_csv_url", dataMap.get("merge_data_csv_url"));
                        break;
                    case "merge_data":
                        reqParams.put("merge_data", dataMap.get("merge_data").toString());
                }
            }
        }

        for(Iterator keyItr = reqParams.keySet().iterator(); keyItr.hasNext(); ) {
            Object fieldName = keyItr.next();
            Map<String, Object> stringPartDetails = new HashMap();
            stringPartDetails.put("content", reqParams.get(fieldName));
            stringPartDetails.put("encodingType", "UTF-8");
            stringPartMap.put((String)fieldName, stringPartDetails);
        }
        // Built by hand rather than through getAPIResponse so the formatted response, which may be
        // a file, is returned instead of a parsed map; failures here are not wrapped or logged.
        Map<String, String> headerMap = new HashMap<>();
        // User-Agent is set first, so a service-team header of the same name replaces it.
        headerMap.put("User-Agent", "Deluge");
        setOAuthHeader(headerMap, connectionLinkName);
        headerMap.putAll(serviceTeamHeaders);
        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, headerMap);
        requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
        DoHttpResponse httpResp = requestObj.execute();
        return httpResp.getFormattedResponse();
    }

    /**
     * Method to sign document.
     *
     * @param resource_id      Resource ID of the document
     * @param service_name     Name of the signature service.
     * @param recipients       Signers email ID.
     * @param title            Subject for signature request.
     * @param optionalDataMap (optional)  message,notify_on_each_sign,compact_file,reminder_period,expirationindays,notes,follow_sequential_order
     *                        attachment : List<File>
     * @throws Exception
     */
    public Object signDocument(String resource_id, String service_name, String recipients, String title,
                                  Map optionalDataMap,String connectionLinkName)
            throws Exception {
        List<String> recipientsList = new ArrayList<>();
        // A single recipients string becomes a one-element list and is later sent through its
        // toString form.
        recipientsList.add(recipients);
        return signDocument(resource_id,service_name,recipientsList,title,optionalDataMap,connectionLinkName);
    }

    /**
     * Method to sign document.
     *
     * @param resource_id      Resource ID of the document
     * @param service_name     Name of the signature service.
     * @param recipientsList   Signers email ID  ex:[{"private_notes":"string","action":"2","is_adding_own_fields":false,"email":"...","signing_order":0},{"private_notes":"string","action":"2","is_adding_own_fields":false,"email":"...","signing_order":1}]
     * @param title            Subject for signature request.
     * @param optionalDataMap (optional)  message,notify_on_each_sign,compact_file,reminder_period,expirationindays,notes,follow_sequential_order
     *                        attachment : List<File>
     * @throws Exception
     */
    public Object signDocument(String resource_id, String service_name, List recipientsList, String title,
                               Map optionalDataMap,String connectionLinkName)
            throws Exception {
        String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/sign";
        Map<String,Object> params = new HashMap<>();
        List<KeyValue> multiPart = new ArrayList<>();
        Map<String,Object> stringPartMap = new HashMap<>();
        params.put("service_name",service_name);
        params.put("recipients",recipientsList);
        params.put("title",title);
        // Optional entries may overwrite service_name, recipients or title with the same keys; a
        // null map throws here.
        params.putAll(optionalDataMap);
        if(params.containsKey("attachment")){
            KeyValue kv;
            // Each file in attachment becomes its own "attachment" part, and the key is removed so
            // it is not also sent as text.
            List<File> fileList = (List<File>)optionalDataMap.get("attachment");
            for(int i=0;i<fileList.size();i++){
                kv = new KeyValue("attachment",fileList.get(i));
                multiPart.add(kv);
            }
            params.remove("attachment");
        }
        KeyValue kv;
        for(Iterator<String> keyItr = params.keySet().iterator(); keyItr.hasNext(); ) {
            Object fieldName = keyItr.next();
            // Every remaining value is sent via toString as UTF-8 text/plain; a null
            // value throws here.
            kv=new KeyValue((String) fieldName, new StringBody(params.get(fieldName).toString(), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), "UTF-8")));
            multiPart.add(kv);
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", "Deluge");
        setOAuthHeader(headerMap, connectionLinkName);
        headerMap.putAll(serviceTeamHeaders);

        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, headerMap);
        requestObj.setRequestBody(multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
        DoHttpResponse httpResp=requestObj.execute();
        return httpResp.getFormattedResponse();
    }

    /**
     * Method to merge and store the document.
     *
     * @param resource_id           Resource ID of the document
     * @param mergeDataMap          Data to be merged with the templete.
     * @param outputSettingsDataMap Other optional params like filename, compact_file, open_io, is_flat, page_ranges,convert_to
     * @throws Exception
     * */
    public Object mergeAndStore(String resource_id, Map mergeDataMap, Map outputSettingsDataMap,String connectionLinkName)
            throws Exception {
        List<Map> mergemapList = new ArrayList<>();
        // Wraps a single record into a one-element list so both overloads send the same data
        // shape.
        mergemapList.add(mergeDataMap);
        return mergeAndStore(resource_id,mergemapList,outputSettingsDataMap,connectionLinkName);
    }

    /**
     * Method to merge and store the document.
     *
     * @param resource_id           Resource ID of the document
     * @param mergeDataMap          Data to be merged with the templete.
     * @param outputSettingsDataMap Other optional params like filename, compact_file, open_io, is_flat, page_ranges,convert_to
     * @throws Exception
     */
    public Object mergeAndStore(String resource_id, List mergeDataMap, Map outputSettingsDataMap, String connectionLinkName)
            throws Exception {
        String urlString = getServiceAPIUrl() + "/api/v1/documents/" + resource_id + "/merge/store";
        Map<Object, Object> params = new HashMap<>();
        Map<Object, Object> datamap = new HashMap<>();
        // Records go under merge_data.data and are sent with output_settings as form fields.
        datamap.put("data", mergeDataMap);
        params.put("merge_data", datamap);
        params.put("output_settings", outputSettingsDataMap);

        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, params, null, null, null, connectionLinkName);
    }

    private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params,
                                  Map<String, File> fileStreamMap, Map<String, Map<String, Object>> stringPartMap,
                                  String reqBody,String connectionLinkName) throws Exception {
        final long startmilliseconds = System.currentTimeMillis();
        // Logged at SEVERE so timing appears even when lower levels are filtered out.
        LOGGER.log(Level.SEVERE, " ZohoWriter ------ start of apicall--------::{0}",
                new String[]{String.valueOf(System.currentTimeMillis())});
        try {
            Map<String, String> headerMap = new HashMap<>();
            setOAuthHeader(headerMap, connectionLinkName);
            headerMap.putAll(serviceTeamHeaders);
            DoHttpRequest request = new DoHttpRequest(urlString, method, headerMap);
            // A body set here is replaced when multipart parts or a raw JSON body are given, so
            // the later calls win: JSON over multipart over form. With a null map and a POST, an
            // empty form body is still set first.
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                request.setQueryParameters(params);
            }
            // Either map alone triggers multipart; the other is passed as null to the builder, so
            // uploads send only files plus string parts and no form body.
            if (stringPartMap != null || fileStreamMap != null) {
                request.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap),
                        DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
            }
            // Checked last on purpose so a JSON body overrides any form or multipart body set
            // above; every caller here passes null.
            if(reqBody!=null){
                request.setRequestBody(reqBody,"application/json");
            }
            DoHttpResponse httpResp = request.execute();
            LOGGER.log(Level.SEVERE, " ZohoWriter ------ end of apicall--------::{0}---------Time taken::: {1} milliseconds",
                    new String[]{String.valueOf(System.currentTimeMillis()),
                    String.valueOf(System.currentTimeMillis() - startmilliseconds)});
            // The body is cast to String and converted to a map, so a non-text response fails the
            // cast and is rethrown as a generic IntegrationException.
            return FunctionsUtil.tomap((String) httpResp.getBody());

        } catch (IntegrationException e){
            LOGGER.log(Level.SEVERE, " ZohoWriter ------ exception of apicall--------::" + e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoWriter ------ exception of apicall--------::" + e.getMessage(), e);
            throw new IntegrationException();
        }
    }
}
