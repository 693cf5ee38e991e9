/*
 * Wraps calls to an invoicing REST API. Each public method builds a module URL under /api/v3/ and
 * fills a parameter map with an auth token and organization id. It then hands the map to
 * excuteInvoiceActions, which sends the HTTP request and turns the JSON reply into a map. The
 * token comes from a named connection, cached per instance through getConnection/addConnection, or
 * else from the service's own ticket. The base URL and extra headers are set by the constructor
 * chosen, and getServiceAPIUrl resolves the URL lazily if it is still null. Shorter overloads pass
 * null down to the longest form.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoInvoice extends AbstractInternalService {

	/**
	 * Static and shared by all instances, looked up once by the name "ZohoInvoice"; it supplies
	 * the name, id, connectionname and scopeid values used below.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoInvoice");
	private static Logger logger = Logger.getLogger(ZohoInvoice.class.getName());
	private ClientInterface clientInterface;
	/**
	 * Must hold CURRENT_PRODUCTNUMBER for both the connection lookup and the ticket lookup; the
	 * connection path parses it with Integer.valueOf, so it must be numeric there.
	 */
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta;
	/**
	 * Copied into the headers of every request; the one-argument constructor leaves it empty, so
	 * no extra headers are sent.
	 */
	private Map<String, String> serviceTeamHeaders;
	/**
	 * Base URL of the API; while it is null, getServiceAPIUrl resolves it on first use and stores
	 * it here.
	 */
	private String url=null;

	/**
	 * Leaves clientInterface null, with no service-team headers and the plain
	 * integrationInvoiceUrl. The ticket lookup in getAuthtoken has a branch for a null
	 * clientInterface.
	 */
	public ZohoInvoice(Map<String, String> detailsMap) {

		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.detailsMap = detailsMap;
		this.serviceTeamHeaders = new HashMap<>();
		this.url = connectionMeta.getIntegrationUrl("integrationInvoiceUrl");
	}

	public ZohoInvoice(ClientInterface clientInterface, Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		// Headers and URL both come from the client's service-team integration details, keyed by
		// this service's name; if url stays null here, getServiceAPIUrl fills it later.
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url=getServiceTeamUrl(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails());
	}

	/**
	 * Returns either the authtoken from a connection's detail JSON (when a link name is given) or
	 * the service's own ticket (when it is null).
	 */
	private String getAuthtoken(String connectionLinkName) throws Exception {
		String iscTicket = null;
		if(connectionLinkName!=null) {
			try {
				Connections connection = null;
				// Checks the per-instance cache first; on a miss it loads the connection with the
				// admin scope, product number and login ZUID, then caches it so later calls skip
				// the load.
				if (getConnection(connectionLinkName)!= null) {
					connection = getConnection(connectionLinkName);
				} else {
					// A null or non-numeric CURRENT_PRODUCTNUMBER makes Integer.valueOf throw,
					// which lands in the catch below and is filed as error 1000.
					connection = Connections.getConnection(connectionLinkName,clientInterface.getAdminScope()+"", Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID()+"");
					addConnection(connection);
				}
				if (connection == null) {
					ErrorConstants.fileError(1000, "", "connection does not exists", -1);
				}else {
					Boolean userAccess = connection.getUserAccess();
					// Only connections that report themselves as a Zoho service are accepted for
					// this integration.
					if (!connection.isZohoService()) {
						LOGGER.log(Level.SEVERE, " ZohoInvoice_Unsupported_Connection");
						ErrorConstants.fileError(1000, "", "This connection is not supported for Invoice Integration Task, Give proper connection.", -1);
					}else {
						// The token is taken for the admin by default and for the logged-in user
						// only when userAccess is exactly TRUE; for example, a null userAccess
						// keeps the admin ZUID.
						String userId = connection.getAdminZuId()+"";
						if (userAccess != null && userAccess) {
							userId = clientInterface.getLoginZUID()+"";
						}
						JSONObject connectionDetailsObj = null;
						// A connected connection just reads stored details for userId. An
						// unconnected one is an error when admin-owned, and is authenticated on
						// the spot with the user's ticket when it is user-level.
						if (connection.getConnected()) {
							 connectionDetailsObj= connection.getConnectionDetailJSON(userId);
						} else {
							if (userAccess == null || !userAccess) {
								ErrorConstants.fileError(1000, "", "Admin Connection not authenticated. Please contact Admin of this Command", -1);
							} else {
								 connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId + "",clientInterface.getUserTicket());
							}
						}
						// getString throws if the detail JSON has no "authtoken" key; that
						// exception is caught below.
						return connectionDetailsObj.getString("authtoken");
					}
				}
			} catch (Exception ex) {
				// Every failure in the connection path is logged and filed as error 1000 carrying
				// the exception text.
				LOGGER.log(Level.SEVERE, " ZohoInvoice_Unknown_Exception_While_Connecting",ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		}else {
			// No connection given: use the service's own ticket
			String connectionName = serviceDetails.getValueFromMap("connectionname");
			// This branch has no try, so a missing or non-numeric scopeid makes parseInt throw
			// straight out of getAuthtoken.
			int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
			if(clientInterface != null) {
				// With a client, the ticket is looked up by service scope id, the client's admin
				// scope and the product number.
				iscTicket = ClientServiceFactory.getInstance().getConnectionMeta().getiscTicket(scopeid, clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER"));
			}else {
				Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
				// Falls back to the authorization map for the scope id when the named connection
				// has no properties (null or empty).
				connectionProperties = (connectionProperties != null && !connectionProperties.isEmpty()) ? connectionProperties : connectionMeta.getAuthorizationMap(scopeid);
				iscTicket = connectionProperties.get("ticket");
			}
		}
		return iscTicket; 
	}
	/**
	 * Lowercases the module name and appends it to the base, so base B and module "Invoices" give
	 * "B/api/v3/invoices". The lazily resolved base uses the client's current service name and the
	 * service id, and it is kept in the field for later calls.
	 */
	private String getServiceAPIUrl(String moduleName) {
		if(url == null) {
			url = connectionMeta.getIntegrationUrl("integrationInvoiceUrl", clientInterface.getCurrentServiceName(),serviceDetails.getId());					
		}
		String urlString =  url+"/api/v3/" + moduleName.toLowerCase() ;
		return urlString;
	}
	public Object getRecords(String moduleName, String organizationId) throws Exception {
		// The cast picks the String filterBy overload, since a bare null would fit both that one
		// and the Map one.
		return getRecords(moduleName, organizationId,(String)null,null,null);
	}

	public Object getRecords(String moduleName, String organizationId, Map<Object, Object> searchMap) throws Exception {
		return getRecords(moduleName, organizationId, searchMap, null, null, null);
	}

	public Object getRecords(String moduleName, String organizationId, Map<Object, Object> searchMap, String searchText) throws Exception {
		return getRecords(moduleName, organizationId, searchMap, searchText, null, null);
	}

	public Object getRecords(String moduleName, String organizationId, Map<Object, Object> searchMap, String searchText, String sortColumn) throws Exception {
		return getRecords(moduleName, organizationId, searchMap, searchText, sortColumn, null);
	}

	/**
	 * The searchMap entries are added last, so a key such as organization_id or sort_column in
	 * searchMap overrides the value set just above.
	 */
	public Object getRecords(String moduleName, String organizationId, Map<Object, Object> searchMap, String searchText, String sortColumn, String connectionLinkName) throws Exception {
		String url = getServiceAPIUrl(moduleName);
		Map<Object, Object> paramsMap = new HashMap<>();
		// The token is fetched before any other parameter is set, so a failure here stops the
		// request before it is built.
		paramsMap.put("authtoken", getAuthtoken(connectionLinkName));
		paramsMap.put("organization_id", organizationId);
		if(searchText!=null) {
			paramsMap.put("search_text", searchText);
		}
		if(sortColumn!=null)
		{
			paramsMap.put("sort_column", sortColumn);
		}
		if(searchMap!=null) {
			paramsMap.putAll(searchMap);
		}
		return excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap);
	}

	public Object getRecords(String moduleName, String organizationId, String filterBy) throws Exception {
		return getRecords(moduleName, organizationId, filterBy, null, null);
	}

	public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText) throws Exception {
		return getRecords(moduleName, organizationId, filterBy, searchText, null);
	}

	public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn) throws Exception {
		return getRecords(moduleName, organizationId, filterBy, searchText, sortColumn, null);
	}

	public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn, String connectionLinkName) throws Exception {
		return getRecords(moduleName, organizationId, filterBy, searchText, sortColumn, connectionLinkName, null);
	}

	/**
	 * Unlike the Map overload, this form accepts no arbitrary parameters; filter_by, search_text
	 * and sort_column are each added only when non-null.
	 */
	public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn, String connectionLinkName, Boolean userAccesss) throws Exception {
		String url = getServiceAPIUrl(moduleName);
		Map<Object, Object> paramsMap = new HashMap<>();
		paramsMap.put("authtoken", getAuthtoken(connectionLinkName));
		paramsMap.put("organization_id", organizationId);
		if(filterBy!=null) {
			paramsMap.put("filter_by", filterBy);
		}
		if(searchText!=null) {
			paramsMap.put("search_text", searchText);
		}
		if(sortColumn!=null) {
			paramsMap.put("sort_column", sortColumn);
		}
		
		Map<String, Object> responseMap = null;
		try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
		return responseMap;

	}
	public Object getRecordById(String moduleName, String organizationId, Long recordId) throws Exception {
		return getRecordById(moduleName, organizationId, recordId, null);
	}

	public Object getRecordById(String moduleName, String organizationId, Long recordId, String connectionLinkName) throws Exception {
		return getRecordById(moduleName, organizationId, recordId, connectionLinkName, null);
	}

	public Object getRecordById(String moduleName, String organizationId, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {
		// String concatenation turns the record id into a path segment; for example, id 42 on
		// "invoices" gives ".../invoices/42".
		String url = getServiceAPIUrl(moduleName)+"/"+recordId;
		Map<Object, Object> paramsMap = new HashMap<>();
		paramsMap.put("authtoken", getAuthtoken(connectionLinkName));
		paramsMap.put("organization_id", organizationId);
		Map<String, Object> responseMap = new HashMap<>();
		try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
		return responseMap;

	}

	public Object create(String moduleName, String organizationId, Map dataMap) throws Exception {
		return create(moduleName, organizationId, dataMap, null);
	}

	public Object create(String moduleName, String organizationId, Map dataMap, String connectionLinkName) throws Exception {
		return create(moduleName, organizationId, dataMap, connectionLinkName, null);
	}

	public Object create(String moduleName, String organizationId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		String url = getServiceAPIUrl(moduleName);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("authtoken", getAuthtoken(connectionLinkName));
		paramsMap.put("organization_id", organizationId);

		// Only for invoices or estimates (case-insensitive), send and
		// ignore_auto_number_generation are moved from the body data to request parameters. Each
		// is parsed from its toString, so true or "TRUE" gives true, other text gives false, and
		// an absent key defaults to false.
		if (moduleName.equalsIgnoreCase("invoices") || moduleName.equalsIgnoreCase("estimates")) {
			Boolean send = dataMap.get("send") != null ? Boolean.parseBoolean(dataMap.get("send").toString()) : false;
			Boolean ignore_auto_number_generation = dataMap.get("ignore_auto_number_generation") != null ? Boolean.parseBoolean(dataMap.get("ignore_auto_number_generation").toString()) : false;
			// These removals change the caller's dataMap, so the flags are gone from it after the
			// call.
			dataMap.remove("send");
			dataMap.remove("ignore_auto_number_generation");
			paramsMap.put("send", send);
			paramsMap.put("ignore_auto_number_generation", ignore_auto_number_generation);
		}
		// Whatever remains of dataMap is serialized and sent as the single JSONString parameter.
		JSONObject paramsObject = Conversion.convertMapToJSON(dataMap);
		paramsMap.put("JSONString", paramsObject);
		Map<String, Object> responseMap = new HashMap<>();
		try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.POST, url, paramsMap);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
		return responseMap;

	}

	public Object update(String moduleName, String organizationId, Long recordId, Map dataMap) throws Exception {
		return update(moduleName, organizationId, recordId, dataMap,null);
	}

	public Object update(String moduleName, String organizationId, Long recordId, Map dataMap, String connectionLinkName) throws Exception {
		return update(moduleName, organizationId, recordId, dataMap, connectionLinkName,null);
	}

	public Object update(String moduleName, String organizationId, Long recordId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		// Works like create but issues a PUT to the record URL and moves no flags out of dataMap.
		String url = getServiceAPIUrl(moduleName)+"/"+recordId;
		Map<Object, Object> paramsMap = new HashMap<>();
		paramsMap.put("authtoken", getAuthtoken(connectionLinkName));
		paramsMap.put("organization_id", organizationId);
		JSONObject paramsObject = Conversion.convertMapToJSON(dataMap);
		paramsMap.put("JSONString", paramsObject);
		Map<String, Object> responseMap = new HashMap<>();
		try {
            responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.PUT, url, paramsMap);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
		return responseMap;
	}

	/**
	 * Failures during the request or the JSON parsing are logged and rethrown. The response body
	 * must be a JSON object string.
	 */
	private Map<String, Object> excuteInvoiceActions(DoHttpRequest.HttpMethod method, String urlString, Map<Object, Object> paramsMap) throws Exception {
		long startmilliseconds = System.currentTimeMillis();
		logger.log(Level.SEVERE, "ZohoInvoice ---- start of apicall--------:: {0}", System.currentTimeMillis() );
		Map<String, Object> responseMap = new HashMap<>();
		try {
			Map<String, String> headerMap = new HashMap<>();
			// Copies the shared headers into a fresh map, so the request never changes the
			// instance's own header map.
			headerMap.putAll(serviceTeamHeaders);
            DoHttpRequest request = new DoHttpRequest(urlString, method, headerMap);
            // Parameters go into a form-url-encoded body for methods that carry an entity, and
            // into the query string otherwise.
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                request.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                request.setQueryParameters(paramsMap);
            }
            DoHttpResponse response = request.execute();
            // The body is cast to String and must be JSON object text; anything else makes the
            // JSONObject constructor throw into the catch.
            String responseString = (String) response.getBody();
            JSONObject responseObj = new JSONObject(responseString);
            responseMap = Conversion.jsonToMap(responseObj);
			// Logged at SEVERE along with the start line, recording the end time and the elapsed
			// milliseconds.
			logger.log(Level.SEVERE, " ZohoInvoice ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ZohoInvoice_Exception_Of_Api_Call", e);
			// On failure the elapsed time is logged as well, and the exception is rethrown
			// unchanged to the public caller.
			logger.log(Level.SEVERE, " ZohoInvoice ---- exception in apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
			throw e;
		}
		return responseMap;
	}
}
