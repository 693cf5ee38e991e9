/*
 * Creates Notebook notecards by posting text or a file to an HTTP API and turning the reply into a
 * map. Each createNotecard overload resolves the endpoint with getServiceAPIUrl, builds an
 * Authorization header with getAuthenticationHeaders, then sends through getAPIResponse. The base
 * URL is kept per instance once resolved. The type-to-path table is static and shared by every
 * instance. Connections are looked up and stored through the inherited getConnection and
 * addConnection, so later calls reuse them.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoNotebook extends AbstractInternalService
{

	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	/**
	 * Set from the service-team settings in the constructor; if that gives null, getServiceAPIUrl
	 * resolves it once and keeps it.
	 */
	private String url = null;
	private ConnectionInterface connectionMeta;
	private Map<String, String> serviceTeamHeaders;

	public static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig
			.getService("Notebook");
	public static final Logger LOGGER = Logger.getLogger(ZohoNotebook.class.getName());
	// Card type -> API path
	private static Map<String, String> notebookMap = new HashMap();

	public ZohoNotebook(ClientInterface clientInterface, Map<String, String> detailsMap)
	{
		notebookMap.put("text", "/cards/text");
		notebookMap.put("html", "/cards/html");
		notebookMap.put("resource", "/cards/resource");
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		// These headers are merged into every request in getAPIResponse.
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),
				this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	public String getServiceAPIUrl(String method)
	{
		if (url == null)
			url = connectionMeta.getIntegrationUrl("integrationNotebook", clientInterface.getCurrentServiceName(), serviceDetails.getId()) + "/api/v1";
		return (url + notebookMap.get(method));
	}

	/**
	 * A given link name uses that connection and its OAuth token; a null name uses the internal
	 * connection and the org-level token. An empty map is returned when no header could be made.
	 */
	private Map<String, String> getAuthenticationHeaders(String connectionLinkName) throws Exception
	{
		Map<String, String> headers = new HashMap<>();
		if (connectionLinkName != null)
		{
			try
			{
				Connections connection = null;
				// A cache miss fetches the connection and stores it, so later calls skip the
				// lookup.
				if (getConnection(connectionLinkName) != null)
				{
					connection = getConnection(connectionLinkName);
				}
				else
				{
					// Integer.valueOf throws when "CURRENT_PRODUCTNUMBER" is missing or not
					// numeric; the catch below handles it.
					connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope().toString(),
							Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID().toString());
					addConnection(connection);
				}

				if (connection != null)
				{
					com.zoho.deluge.connections.Service service = connection.getService();
					Boolean userAccess = connection.getUserAccess();
					// Only oauth2 connections add a header; other types return the map without
					// one.
					if (service.getAuthenticationType().equals("oauth2"))
					{
						String userId;
						userId = connection.getAdminZuId().toString();
						// The token belongs to the connection's admin unless user access is on,
						// when the logged-in user is used.
						if (userAccess != null && userAccess)
							userId = clientInterface.getLoginZUID().toString();
						JSONObject connectionDetail = null;
						if (connection.getConnected())
							connectionDetail = Constants.refreshOauthConnectionDetails(connection, Long.parseLong(userId));
						headers.put("Authorization", "Zoho-oauthtoken " + connectionDetail.getString("access_token"));
					}
				}
				else
				{
					LOGGER.log(Level.SEVERE, "ZohoNotebook_Unsupported_Connection");
				}
			}
			catch (Exception ex)
			{
				LOGGER.log(Level.SEVERE, " ZohoNotebook_Unknown_Exception_While_Connecting", ex);
				// Failures on this path are logged and passed to ErrorConstants.fileError with
				// code 1000 rather than rethrown here.
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		}

		else
		{
			Connections connection = null;
			if (getConnection("internal--zohonotebook") != null)
			{
				connection = getConnection("internal--zohonotebook");
			}
			else
			{
				connection = Connections.getConnection("internal--zohonotebook", clientInterface.getAdminScope() + "", 100, null);
				addConnection(connection);
			}
			if (connection != null)
			{
				// The token comes from connectionMeta for the admin ZUID.
				headers.put("Authorization", "Zoho-oauthtoken " + connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(),
						clientInterface.getAdminZUID() + "", connection));
			}
		}
		return headers;
	}

	public Map<Object, Object> getAPIResponse(String urlString, Map<String, String> headers,
			Map<String, Map<String, Object>> stringPartMap, Map<String, File> fileStreamMap, Map<Object, Object> params) throws IntegrationException
	{
		long startmilliseconds = System.currentTimeMillis();
		if (params == null)
			params = new HashMap();
		if (headers == null)
			headers = new HashMap<>();
		// putAll changes the caller's map, and service-team values replace caller headers with the
		// same key.
		headers.putAll(serviceTeamHeaders);
		try
		{
			LOGGER.log(Level.SEVERE, "Zoho Notebook --- api call started at --- {0}", System.currentTimeMillis());
			DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, headers);
			requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			// The file overload passes null params, so its form body is an empty map before this
			// multipart body is set.
			if (fileStreamMap != null || stringPartMap != null)
			{
				requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPartMap,fileStreamMap), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			}
			DoHttpResponse httpResp = requestObj.execute();
			LOGGER.log(Level.SEVERE, " Zoho Notebook ---- api call ended at--------::{0}---------Time taken:::{1} milliseconds",
					new Object[]
			{ System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds) });
			// The body is cast to String and parsed into a map by FunctionsUtil.tomap.
			return FunctionsUtil.tomap((String) httpResp.getBody());
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "ZohoNotebook_Exception_Of_Api_Call", e);
			// Any request or parsing failure is logged and rethrown as an IntegrationException
			// without the cause.
			throw new IntegrationException();
		}
	}

	/**
	 * A null link name selects the internal connection in getAuthenticationHeaders.
	 */
	public Map<Object, Object> createNotecard(String inputText, String method, Map<Object, Object> dataMap) throws Exception
	{
		return createNotecard(inputText, method, dataMap, null);
	}

	public Map<Object, Object> createNotecard(File file, String method, Map<Object, Object> dataMap) throws Exception
	{
		return createNotecard(file, method, dataMap, null);
	}

	public Map<Object, Object> createNotecard(String inputText, String method, Map<Object, Object> dataMap, String connectionLinkName) throws Exception
	{
		String urlString = getServiceAPIUrl(method);
		Map<String, String> headers = getAuthenticationHeaders(connectionLinkName);
		Map<Object, Object> params = new HashMap<>();

		Map<Object, Object> dataMapTemp = new HashMap();
		// Copying keeps the caller's map unchanged. An "input" key already in dataMap is
		// overwritten, and a null dataMap makes putAll throw.
		dataMapTemp.putAll(dataMap);
		dataMapTemp.put("input", inputText);

		// With dataMap {title=x} and inputText "hello", JSONString holds the TSHashMap string form
		// of {title=x, input=hello}.
		params.put("JSONString", new TSHashMap(dataMapTemp).toString());

		return getAPIResponse(urlString, headers, null, null, params);
	}

	public Map<Object, Object> createNotecard(File file, String method, Map<Object, Object> dataMap, String connectionLinkName) throws Exception
	{
		String urlString = getServiceAPIUrl(method);
		Map<String, String> headers = getAuthenticationHeaders(connectionLinkName);

		Map<String, Map<String, Object>> stringPart = new HashMap<>();
		Map<String, File> fileStreamMap = new HashMap();
		// The file goes in the "attachment" part, and the metadata goes in the "content" field of
		// the "JSONString" part, with no "input" key.
		fileStreamMap.put("attachment", file);
		Map<String, Object> contentMap = new HashMap();

		Map<Object, Object> dataMapTemp = new HashMap();
		dataMapTemp.putAll(dataMap);
		contentMap.put("content", new TSHashMap(dataMapTemp).toString());
		stringPart.put("JSONString", contentMap);

		return getAPIResponse(urlString, headers, stringPart, fileStreamMap, null);
	}
}
