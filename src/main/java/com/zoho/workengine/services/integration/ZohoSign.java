package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.DoHttpRequest.BodyType;
import com.zoho.workengine.services.integration.DoHttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class ZohoSign extends AbstractInternalService { 


    private ConnectionInterface connectionMeta;
    private Map<String,String> detailsMap;
    private Map<String, String> serviceTeamHeaders;
    private String url=null;
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoSign");
    private ClientInterface clientInterface;

    private static final Logger LOGGER = Logger.getLogger(ZohoSign.class.getName());

    public ZohoSign(ClientInterface clientInterface, Map<String,String> detailsMap)
    {
        this.clientInterface=clientInterface;
        this.detailsMap=detailsMap;
        connectionMeta=ClientServiceFactory.getInstance().getConnectionMeta();
        // Service-team headers and URL are resolved once per instance from the client's
        // integration details.
        serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        this.url = getServiceTeamUrl(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails());
    }

    private String getServiceAPIUrl()
    {
		if(url==null)
		{
			// The first call builds the URL from connection metadata and caches it in the field; a
			// service-team URL set by the constructor skips this lookup entirely.
			url= ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationZohoSignUrl", (clientInterface.getCurrentServiceName()),serviceDetails.getId())+"/api/v1/internal";  
		}
		return url;
    }

    public Map<String,Object> createDocument(File content) throws Exception {
        return createDocument(content, null);
    }

    public Map<String,Object> createDocument(File content, Map optionalMap) throws Exception {
        return createDocument(content, optionalMap, null);
    }

    /**
	   * Create document. 
	   *
       * @param content: The document to be uploaded.
       * @param optionalMap: Request details, each sent as a text part.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as null.
	   * @return the response as a Map
	   * 
	   *
	**/

    public Map<String,Object> createDocument(File content, Map optionalMap, String connectionLinkName) throws Exception{
        
        HashMap<String, File> filePart = new HashMap<String, File>();
        filePart.put("file", content);
        Map<String, Map<String, Object>>stringPartMap= new HashMap<String,Map<String, Object>>();
        if(optionalMap!=null)
         {
          Iterator keyItr = optionalMap.keySet().iterator();
          while( keyItr.hasNext() )
            {
                Object fieldName = keyItr.next();
                Map<String, Object> stringPartDetails = new HashMap<String, Object>();
                // Each option value is stringified; a null value throws here, and a non-String key
                // fails at the cast below.
                stringPartDetails.put("content", optionalMap.get(fieldName).toString());
                stringPartMap.put((String)fieldName, stringPartDetails);
            }
         }
        
        Map<String, String> headerMap=new HashMap<String,String>();
        // Unlike executeMethod, the multipart methods send only the OAuth headers, not the
        // service-team headers.
        headerMap.putAll(getOAuthHeader(connectionLinkName));

        String apiurl=getServiceAPIUrl()+"/requests";

        DoHttpRequest requestObj=new DoHttpRequest(apiurl,HttpMethod.POST,headerMap);
        // The single file is sent under part name "file" alongside one text part per option.
        requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPartMap,filePart), BodyType.MULTIPARTFORMDATA.getContentType());
        String responseString = (String) requestObj.execute().getBody();
        return FunctionsUtil.tomap(responseString);
        
    }

    public Map<String,Object> createDocument(List<File> fileList) throws Exception {
        return createDocument(fileList, null);
    }

    public Map<String,Object> createDocument(List<File> fileList, Map optionalMap) throws Exception {
        return createDocument(fileList, optionalMap, null);
    }

        /**
	   * Create document. 
	   *
       * @param fileList: List of files to be uploaded for creating doc.
       * @param optionalMap: Request details, each sent as a text part.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as null.
	   * @return the response as a Map
	   * 
	   *
	**/
    public Map<String,Object> createDocument(List<File> fileList, Map optionalMap, String connectionLinkName) throws Exception {
        List <KeyValue> multiPart= new ArrayList<>();
        // Each file is added under the same part name "file", so several files in one request
        // share that field name; a null fileList throws here.
        for(int i=0;i<fileList.size();i++)
        {
            KeyValue kv=new KeyValue("file",fileList.get(i));
            multiPart.add(kv);
        } 
        if(optionalMap!=null)
         {
          Iterator keyItr = optionalMap.keySet().iterator();
          while( keyItr.hasNext() )
            {
                Object fieldName = keyItr.next();

                // Option values are sent as text/plain parts with no charset, one part per key,
                // after all file parts.
                String contentType = ContentType.TEXT_PLAIN.getMimeType();
                // Keys must be Strings, and null values throw at toString.
                KeyValue kv=new KeyValue((String) fieldName, new StringBody(optionalMap.get(fieldName).toString(),ContentType.create(contentType, (String) null)));
                multiPart.add(kv);
            }
         }
        
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.putAll(getOAuthHeader(connectionLinkName));

        String apiurl=getServiceAPIUrl()+"/requests";

        DoHttpRequest requestObj=new DoHttpRequest(apiurl,HttpMethod.POST,headerMap);
        requestObj.setRequestBody(multiPart, BodyType.MULTIPARTFORMDATA.getContentType());
        String responseString = (String) requestObj.execute().getBody();
        return FunctionsUtil.tomap(responseString);
    }

    public Map<String,Object> getFieldIds() throws Exception {
        return getFieldIds(null);
    }
    
    /**
	   * Retrieve Field Ids.
	   *
       * @param  connectionLinkName: Represents connection name of the user. Default value is considered as 	null. 
	   * @return the response as a Map
	   * 
	   *
	**/

    public Map<String,Object> getFieldIds(String connectionLinkName) throws Exception {
        String url=getServiceAPIUrl()+"/fieldtypes";
        // An empty map is passed so a GET carries no query parameters.
        return executeMethod(url,HttpMethod.GET,new HashMap<>(),connectionLinkName);
    }

    public Map<String,Object> submitRequest(Long requestID,Map fieldMap) throws Exception {
        return submitRequest(requestID, fieldMap,null);
    }

    /**
	   * Submit Doc. 
	   *
       * @param requestID: ID of Doc to be submitted.
       * @param fieldMap: Details of the document to be signed.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as 
       * null.
	   * @return the response as a Map
	   * 
	   *
	**/
    public Map<String,Object> submitRequest(Long requestID,Map fieldMap, String connectionLinkName) throws Exception {
        String url=getServiceAPIUrl()+"/requests/"+requestID+"/submit";
        // fieldMap is sent form-urlencoded because POST encloses a body.
        return executeMethod(url,HttpMethod.POST,fieldMap,connectionLinkName);
    }

    public Object downloadDoc(Long requestID) throws Exception {
        return downloadDoc(requestID, null);
    }

    /**
	   * Download Document. 
	   *
       * @param requestID: ID of Doc to be downloaded.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as 
       * null.
	   * @return a File, or "Invalid RequestID" if no file was returned.
	   * 
	   *
	**/
    public Object downloadDoc(Long requestID, String connectionLinkName) throws Exception {
        String url=getServiceAPIUrl()+"/requests/"+requestID+"/pdf";

        Map<String, String> headerMap=new HashMap<String,String>();
        headerMap.putAll(getOAuthHeader(connectionLinkName));

        DoHttpRequest requestObj=new DoHttpRequest(url,HttpMethod.GET,headerMap);
        // Any non-File formatted response, such as an error body, collapses to the fixed string
        // below, so callers must check the returned type.
        Object resp = requestObj.execute().getFormattedResponse();
        if(resp instanceof File){
            return resp;
            }
        else{
            // This string is returned instead of throwing, so the error details from the response
            // are lost.
            return "Invalid RequestID";
            }
    }

    public Map<String,Object> getTemplatesList() throws Exception {
        return getTemplatesList(null);
    }

    public Map<String,Object> getTemplatesList(Map optionalMap) throws Exception {
        return getTemplatesList(optionalMap, null);
    }

    /**
	   * Retrieve all templates created in Sign. 
	   *
       * @param optionalMap: Query parameters of the request.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as 
       * null.
	   * @return the response as a Map
	   * 
	   *
	**/
    public Map<String,Object> getTemplatesList(Map optionalMap, String connectionLinkName) throws Exception {
        String url=getServiceAPIUrl()+"/templates";
        // For GET the optionalMap becomes the query string.
        return executeMethod(url,HttpMethod.GET,optionalMap,connectionLinkName);
    }

    public Map<String,Object> getTemplateById(Long templateId) throws Exception {
        return getTemplateById(templateId, null);
    }

    /**
	   * Fetch a particular template in the portal using its template_id. 
	   *
       * @param templateID: ID of the template to be fetched.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as 
       * null.
	   * @return the response as a Map
	   * 
	   *
	**/
    public Map<String,Object> getTemplateById(Long templateID, String connectionLinkName) throws Exception {
        String url=getServiceAPIUrl()+"/templates/"+templateID;
        return executeMethod(url,HttpMethod.GET,new HashMap<>(),connectionLinkName);
    }

    public Map<String,Object> createDocumentUsingTemplate(Long templateID,Map fieldMap) throws Exception {
        return createDocumentUsingTemplate(templateID, fieldMap, null);
    }

    /**
	   * Create document using a template. 
	   *
       * @param templateID: ID of the template.
       * @param  fieldMap:  Details of the document to be created.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as 
       * null. 
	   * @return the response as a Map
	   * 
	   *
	**/
    public Map<String,Object> createDocumentUsingTemplate(Long templateID,Map fieldMap, String connectionLinkName) throws Exception {
        String url=getServiceAPIUrl()+"/templates/"+templateID+"/createdocument";
        // A null requestID or templateID is concatenated as the text "null" into the path.
        return executeMethod(url,HttpMethod.POST,fieldMap,connectionLinkName);
    }

    public Map<String,Object> getDocumentById(Long requestId) throws Exception {
        return getDocumentById(requestId, null);
    }

    /**
	   * Fetch a particular document in the portal using its request ID. 
	   *
       * @param requestId: ID of the document to be fetched.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as 
       * null.
	   * @return the response as a Map
	   * 
	   *
	**/
    public Map<String,Object> getDocumentById(Long requestId, String connectionLinkName) throws Exception {
        String url=getServiceAPIUrl()+"/requests/"+requestId;
        // No request body is sent; the request ID alone selects the document.
        return executeMethod(url,HttpMethod.GET,new HashMap<>(),connectionLinkName);
    }

    public Map<String,Object> updateDocument(Long requestID,Map fieldMap) throws Exception {
        return updateDocument(requestID, fieldMap, null);
    }

    /**
	   * Update a document using request ID. 
	   *
       * @param requestID: ID of the document to be updated.
       * @param fieldMap: Fields of the document; a "file" entry may hold a File or a List of Files, the other entries are sent as text parts.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as null.
       * @return the response as a Map
	   * 
	   *
	**/
    public Map<String,Object> updateDocument(Long requestID,Map fieldMap, String connectionLinkName) throws Exception {

    List <KeyValue> multiPart= new ArrayList<>();
    // Working on a copy lets "file" be removed below without changing the caller's map; a null
    // fieldMap yields an empty multipart body.
    Map tempFieldMap= new HashMap();
    if(fieldMap!=null)
    {
        tempFieldMap.putAll(fieldMap);
    }
    if(tempFieldMap!=null)
    {
        // A "file" value that is neither a File nor a List adds no file part, but the key is still
        // removed so it is never sent as text.
        if(tempFieldMap.containsKey("file"))
        {
          if(tempFieldMap.get("file") instanceof File){
            KeyValue kv=new KeyValue("file",(File)tempFieldMap.get("file"));
            multiPart.add(kv);
            }
          else if(tempFieldMap.get("file") instanceof List){
            // The List is assumed to hold only File elements; any other element fails at the cast
            // inside the loop.
            List<File> fileList = (List)tempFieldMap.get("file");
            for(int i=0;i<fileList.size();i++){
                KeyValue kv=new KeyValue("file",fileList.get(i));
                multiPart.add(kv);
            }
        }
            tempFieldMap.remove("file");
        }

        // Every remaining entry becomes a text/plain part with no charset; a null value throws at
        // toString.
        Iterator keyItr = tempFieldMap.keySet().iterator();
        while( keyItr.hasNext() )
        {
            Object fieldName = keyItr.next();

            String contentType = ContentType.TEXT_PLAIN.getMimeType();
            KeyValue kv=new KeyValue((String) fieldName, new StringBody(tempFieldMap.get(fieldName).toString(),ContentType.create(contentType, (String) null)));
            multiPart.add(kv);
        }
    }

    Map<String, String> headerMap = new HashMap<String, String>();
    headerMap.putAll(getOAuthHeader(connectionLinkName));

    String apiurl=getServiceAPIUrl()+"/requests/"+requestID;

    // The update uses PUT with a multipart body rather than the form-urlencoded body used by
    // executeMethod.
    DoHttpRequest requestObj=new DoHttpRequest(apiurl,HttpMethod.PUT,headerMap);
    requestObj.setRequestBody(multiPart, BodyType.MULTIPARTFORMDATA.getContentType());
    String responseString = (String) requestObj.execute().getBody();
    return FunctionsUtil.tomap(responseString);    
    }

    /**
	   * executeMethod. 
	   *
       * @param url: Url of API. 
       * @param method: Method of API.
       * @param dataMap: Body of Api, or its query parameters for methods without a body.
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as 
       * null.
	   * @return the response as a Map
	   * 
	   *
	**/
    public Map<String,Object> executeMethod(String url,HttpMethod method,Map dataMap,String connectionLinkName) throws Exception
    {
        try
        {
            Map<String, String> headers = getOAuthHeader(connectionLinkName);
            // Service-team headers are applied after the OAuth headers, so a service-team header
            // with the same name replaces "Authorization" or "connection_adminzuid".
            headers.putAll(serviceTeamHeaders);

            DoHttpRequest request = new DoHttpRequest(url,method, headers);
            // Methods that carry a body send dataMap form-urlencoded; all others send it as query
            // parameters, so the same map means different things per method.
            if(HttpMethod.isEntityEnclosingMethod(method))
            {
                request.setRequestBody(dataMap, BodyType.FORMURLENCODED.getContentType());
            }
            else
            {
                request.setQueryParameters(dataMap);
            }
            
            DoHttpResponse response = request.execute();
            String responseString=(String)response.getBody();
            return FunctionsUtil.tomap(responseString);
        }
        catch(IntegrationException integrationexception)
        {
            LOGGER.log(Level.SEVERE,"ZohoSign ----- exception of apicall---------");
            // The exception is logged without its details and rethrown so the caller still sees
            // the original failure.
            throw integrationexception;
        }
        catch(Exception ex)
        {
            LOGGER.log(Level.SEVERE,"ZohoSign ----- exception of api call-------");
            throw ex;
        }
    }

    /**
	   * get OAuth Header. 
	   *
       * @param connectionLinkName: Represents connection name of the user. Default value is considered as null.
	   * @return a Map headers ("connection_adminzuid", "Authorization" )
	   * 
	   *
	**/
    public Map<String, String> getOAuthHeader(String connectionLinkName) throws Exception
    {
        Map<String, String> headers=new HashMap<String,String>(); 
        Connections connection=null;

        if(connectionLinkName!=null)
		{
			try {
                // A connection already registered under this name is reused; otherwise it is
                // loaded for the current product number and registered so later calls in this
                // instance skip the load.
                if(getConnection(connectionLinkName)!=null){
                    connection=getConnection(connectionLinkName);
                }
                else{
                    connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope().toString(), Integer.parseInt(detailsMap.get("CURRENT_PRODUCTNUMBER")), (clientInterface.getLoginZUID().toString()));
                    addConnection(connection);
                }
			
				if(connection!=null)
				{
					
					Boolean userAccess = connection.getUserAccess();
					
					//Getting Connection Details
					Long userId = connection.getAdminZuId();
					// A null userAccess counts as false, keeping the admin as the token owner.
					if(userAccess!=null && userAccess==true)
					{
						userId = clientInterface.getLoginZUID();		
					}
					
					
					JSONObject connectionDetailsObj=null;
					// Only Zoho OAuth connections can produce the token header; any other kind
					// fails with code 101 before a request is made.
					if(connection.isZohoOAuthService()!=true)
					{
						LOGGER.log(Level.SEVERE,"ZohoSign --- unsupported connection-------");
						throw new IntegrationException(101,connectionLinkName);
					}
					else
					{
						// The token is fetched for userId, which is the login user when the
						// connection grants user access and the connection's admin otherwise.
						connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, userId);
						headers.put("connection_adminzuid", Long.toString(connection.getAdminZuId()));
						headers.put("Authorization", "Zoho-oauthtoken "+connectionDetailsObj.getString("access_token"));
					}
				}
			}
			catch(IntegrationException integrationexception)
			{
				throw integrationexception;
			}
			
			catch(Exception ex)
			{
				LOGGER.log(Level.SEVERE, "ZohoSign --- unknown exception while connecting----------");
				// Any other failure, including a missing or non-numeric CURRENT_PRODUCTNUMBER in
				// detailsMap, is reported as code 102 for this connection name.
				throw new IntegrationException(102,connectionLinkName);
			}			
		}
		else
		{
            // With no connection name, the fixed internal connection is used with product number
            // 100 and the admin user, and the token comes from the org-level access token rather
            // than a per-user refresh.
            if(getConnection("internal--zohosign")!=null){
                connection=getConnection("internal--zohosign");
            }
            else{
			connection = Connections.getConnection("internal--zohosign", clientInterface.getAdminScope()+"", 100, clientInterface.getAdminZUID()+"");
            addConnection(connection);
        }
			// If no connection is found, no auth headers are added and the request goes out
			// without them.
			if(connection!=null)
			{      
				headers.put("connection_adminzuid", Long.toString(connection.getAdminZuId()));
				headers.put("Authorization", "Zoho-oauthtoken "+connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope()+"", connection));   
			}
        }
     // The map is freshly created per call, so callers may add to it without affecting other
     // requests.
     return headers;
    }
}
