/*
 * Wraps three WorkDrive REST calls (file upload, folder creation, team-folder creation) as methods
 * that return the parsed JSON response. Each public method builds its payload and passes it to the
 * private getAPIResponse overloads. Those add an Accept header, an OAuth header from
 * setOAuthHeader and the service-team headers, choose the body type, execute the request and turn
 * the response body into a map. The base URL comes from service-team details when the two-argument
 * constructor finds one, and otherwise from connectionMeta on first use. Fetched connections are
 * cached through the inherited getConnection/addConnection pair.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoWorkDrive extends AbstractInternalService
{
	public static final Logger LOGGER = Logger.getLogger(ZohoWorkDrive.class.getName());
	private ConnectionInterface connectionMeta;
	
	private ClientInterface clientInterface;
	
	/**
	 * Supplies CURRENT_PRODUCTNUMBER, which is parsed as an int whenever a connection has to be
	 * fetched.
	 */
	private Map<String, String> detailsMap;
	
	/**
	 * Set by the two-argument constructor from service-team details; when that yields null,
	 * getServiceAPIUrl fills it once and keeps it.
	 */
	private String url;
	
	/**
	 * Merged into every request after the Accept and Authorization headers, so a key with the same
	 * name here overrides those values.
	 */
	private Map<String, String> serviceTeamHeaders;

	/**
	 * Looked up once when the class loads; its name is the key for the service-team header and URL
	 * lookups.
	 */
	public static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("WorkDrive");

	public ZohoWorkDrive( Map<String, String> detailsMap )
	{
		this.detailsMap = detailsMap;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}
	
	/**
	 * Unlike the one-argument constructor, this one reads the service-team headers and URL that
	 * getAPIResponse and getServiceAPIUrl rely on.
	 */
	public ZohoWorkDrive( ClientInterface clientInterface, Map<String, String> detailsMap )
	{
		this.detailsMap = detailsMap;
		this.clientInterface = clientInterface;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		
		this.serviceTeamHeaders = getServiceTeamParams( serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	/**
	 * A service-team URL is used exactly as given, while the fallback appends "/api/v1"; an
	 * integration URL B becomes B/api/v1.
	 */
	private String getServiceAPIUrl()
	{
		if (url == null)
		{
			url = connectionMeta.getIntegrationUrl("integrationWorkDriveUrl") + "/api/v1";
		}
		return url;
	}
	
	/**
	 * Failures other than IntegrationException are logged and rethrown as error 102. An
	 * IntegrationException, including the 101 for an unsupported service, passes through
	 * unchanged. If no connection is obtained, the method adds no header and does not fail.
	 */
	public void setOAuthHeader(Map<String, String> headers, String connectionLinkName)
			throws Exception
	{
		Connections connection = null;
		try
		{
			if (getConnection(connectionLinkName) != null)
			{
				connection = getConnection(connectionLinkName);
			}
			else
			{
				// A cache miss fetches the connection by admin scope, product number and login
				// ZUID, then caches it so later calls skip this lookup.
				connection = Connections.getConnection(connectionLinkName,
						clientInterface.getAdminScope().toString(),
						Integer.parseInt(detailsMap.get("CURRENT_PRODUCTNUMBER")),
						clientInterface.getLoginZUID().toString());
				addConnection(connection);
			}

			if (connection != null)
			{
				Boolean userAccess = connection.getUserAccess();
				Long userId = connection.getAdminZuId();

				// A null userAccess counts as false, so the token is refreshed for the
				// connection's admin ZUID unless user access is explicitly granted.
				if (userAccess != null && userAccess)
				{
					userId = clientInterface.getLoginZUID();
				}
				JSONObject connectionDetailsObj = null;
				// Only connections whose service link name is "zlabs_integration" can produce a
				// token here.
				if (connection.getService().getServiceLinkName().equals("zlabs_integration"))
				{
					connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection,	userId);									
				}
				else
				{
					LOGGER.log(Level.SEVERE, " ZohoWorkDrive_Unsupported_Connection");
					throw new IntegrationException(101, connectionLinkName);
				}
				headers.put("Authorization", "Zoho-oauthtoken "+ connectionDetailsObj.getString("access_token"));
			}
		}
		catch (IntegrationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, " ZohoWorkDrive_Exception_While_Connecting", e);
			throw new IntegrationException(102, connectionLinkName);
		}
	}
	
	/**
	 * Posts to /upload as multipart. filename, override-name-exist and parent_id become UTF-8
	 * string parts, and the file goes in the "content" part. override_name_exist must be non-null
	 * because it is converted with toString.
	 */
	public Object uploadFile( File file, String parent_id, String fileName, Boolean override_name_exist, String connectionLinkName )
			throws Exception
	{
		Map<String, Map<String, Object>> stringPartMap = new HashMap<String, Map<String, Object>>();
		Object responseString = null;
				
		Map<Object, Object> reqParams = new HashMap<Object, Object>();
		reqParams.put("filename", fileName);
		reqParams.put("override-name-exist", override_name_exist.toString());
		reqParams.put("parent_id", parent_id);

		// Each request parameter is sent as a UTF-8 string part of the multipart body
		Iterator<Object> keyItr = reqParams.keySet().iterator();
		while (keyItr.hasNext())
		{
			Object fieldName = keyItr.next();
			Map<String, Object> stringPartDetails = new HashMap<String, Object>();
			stringPartDetails.put("content", reqParams.get(fieldName));
			stringPartDetails.put("encodingType", "UTF-8");

			stringPartMap.put((String) fieldName, stringPartDetails);
		}

		String urlString = getServiceAPIUrl() + "/upload";
		
		responseString = getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, stringPartMap,
				null, connectionLinkName);
		return responseString;
	}
	
	/**
	 * Posts a JSON body of the form
	 * {"data":{"type":"files","attributes":{"name":…,"parent_id":…}}} to /files.
	 */
	public Object createFolder( String folder_name, String parent_id, String connectionLinkName )
			throws Exception
	{
		Object responseString = null;
		
		String urlString = getServiceAPIUrl() + "/files";
		
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("name", folder_name);
		attributes.put("parent_id", parent_id);
		
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("attributes", attributes);
		data.put("type", "files");
		
		HashMap<String, Object> rootMap = new HashMap<>();
		rootMap.put("data", data);

		DataTypes.mapToString(rootMap, null, null, null);
		
		responseString = getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, (Map) null, (File) null,
				null, rootMap, connectionLinkName);

		return responseString;
	}

	/**
	 * Same body shape as createFolder, but with type "workspaces" and posted to /workspaces.
	 * is_public_within_team keeps its Boolean type, so it is serialized as a JSON boolean rather
	 * than a string.
	 */
	public Object createTeamFolder( String folder_name, String parent_id, String description, Boolean is_public_within_team, String connectionLinkName )
			throws Exception
	{
		Object responseString = null;
		
		String urlString = getServiceAPIUrl() + "/workspaces";
		
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("name", folder_name);
		attributes.put("parent_id", parent_id);
		attributes.put("is_public_within_team", is_public_within_team);
		attributes.put("description", description);

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("attributes", attributes);
		data.put("type", "workspaces");
		
		HashMap<String, Object> rootMap = new HashMap<>();
		rootMap.put("data", data);

		DataTypes.mapToString(rootMap, null, null, null);
		
		responseString = getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, (Map) null, (File) null,
				null, rootMap, connectionLinkName);

		return responseString;
	}
	
	/**
	 * Always passes a non-null file map (empty when file is null) to the other overload, so the
	 * multipart step there runs for every call made through this overload.
	 */
	private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map params, File file, Map<String, Map<String, Object>> stringPartMap, Map reqBody,
			String connectionLinkName) throws Exception
	{
		Map<String, File> fileStreamMap = new HashMap<String, File>();
		if( file != null )
		{
			fileStreamMap.put("content", file);
		}

		return getAPIResponse(urlString, method, params, fileStreamMap, stringPartMap, reqBody,
				connectionLinkName);
	}
	
	private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, Map<String, File> fileStreamMap, Map<String, Map<String, Object>> stringPartMap, Map reqBody,
			String connectionLinkName) throws Exception
	{
		long startmilliseconds = System.currentTimeMillis();

		// A null params becomes an empty map, so both the form and query branches get a map to
		// work with.
		if (params == null)
		{
			params = new HashMap<Object, Object>();
		}
		LOGGER.log(Level.SEVERE, " ZohoWorkDrive ------ start of apicall--------::"+ System.currentTimeMillis());
		try
		{
			Map<String, String> headerMap = new HashMap<>();
			headerMap.put("Accept", "*/*");

			setOAuthHeader(headerMap, connectionLinkName);
			
			headerMap.putAll(serviceTeamHeaders);
			DoHttpRequest request = new DoHttpRequest(urlString, method, headerMap);

			// POST-like methods send params as a form-urlencoded body. Other methods send them as
			// query parameters.
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
			{
				request.setRequestBody(params,
						DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}
			else
			{
				request.setQueryParameters(params);
			}

			// The body steps run in a fixed order (form, then multipart, then JSON). For
			// createFolder and createTeamFolder, the JSON body is therefore the last one set.
			if (stringPartMap != null || fileStreamMap != null)
			{
				request.setRequestBody(
						BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap),
						DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			}

			if (reqBody != null)
			{
				// reqBody must be a HashMap for this cast, which holds for both callers.
				request.setRequestBody(DataTypes.mapToString((HashMap) reqBody, null, null, null),
						"application/json");
			}

			DoHttpResponse httpResp = request.execute();
			LOGGER.log(Level.SEVERE,
					" ZohoWorkDrive ------ end of apicall--------::" + System.currentTimeMillis()
							+ "---------Time taken:::"
							+ (System.currentTimeMillis() - startmilliseconds) + "milliseconds");

			// The response body is cast to String and converted to a map, which becomes the return
			// value of every public call.
			return FunctionsUtil.tomap((String) httpResp.getBody());
		}
		catch (IntegrationException e)
		{
			LOGGER.log(Level.SEVERE,
					" ZohoWorkDrive ------ exception of apicall--------::" + e.getMessage(), e);
			throw e;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, " ZohoWorkDrive_Exception_Of_Api_Call", e);
			// Any other failure is logged with its cause and replaced by a generic
			// IntegrationException, so callers never see the original exception type.
			throw new IntegrationException();
		}
	}
	
}
