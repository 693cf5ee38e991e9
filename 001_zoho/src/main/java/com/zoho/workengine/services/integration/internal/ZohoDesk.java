/*
 * Calls a remote desk REST API. Each public operation fills a path template from the shared static
 * deskMap with module, parent and id values, then passes it to executeMethod. executeMethod adds
 * auth, orgId and service-team headers, sends the request with a 10-second socket timeout and
 * turns the response into a map. Overloads chain down to one full form per operation, filling any
 * absent paging, options or connection name with null. TSCollection forms first convert their
 * input through the inherited getMapFromCollection. The base URL comes from the service-team
 * details, or, when that is null, from the factory's connection meta the first time a URL is
 * built.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.ContentType;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ZohoDesk extends AbstractInternalService{
	public static final Logger LOGGER = Logger.getLogger(ZohoDesk.class.getName());

	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	/**
	 * Used as the app id when a named connection is looked up; it is null when detailsMap has no
	 * "appid" key, and the four-argument constructor never sets it.
	 */
	private Long appId;
	/**
	 * Merged into every request after the auth headers, so any key it shares with them
	 * (Authorization, orgId, Content-Type) takes its value from here.
	 */
	private Map<String, String> serviceTeamHeaders;
	private DatatypeFactory datatypeFactory;
	/**
	 * Base host; while it is null, getServiceAPIUrl fetches it and stores it on this instance.
	 */
	private String url = null;
	private ConnectionInterface connectionInterface;
	/**
	 * Key used to pick this service's headers and URL out of the service-team integration details.
	 */
	private  String serviceName = "Desk";
	/**
	 * Static and shared by every instance; each constructor re-puts the same templates. Brace
	 * placeholders are filled by plain string replacement, and moveTicket's template already
	 * carries its query string.
	 */
	private static Map<String, String> deskMap = new ConcurrentHashMap<String, String>();

	/**
	 * Maps a lower-cased module name to the path segment to use when the two differ, so
	 * "TimeEntry" becomes "timeentry" and then "timeEntry"; names without an entry are just
	 * lower-cased.
	 */
	private static Map<String, String> moduleEx = new ConcurrentHashMap<String, String>();

	/**
	 * Sets no clientInterface, datatypeFactory or url, keeps serviceTeamHeaders empty, and ignores
	 * its enabledProperties and connectionInterface arguments. The base URL is therefore resolved
	 * lazily on the first call.
	 */
	public ZohoDesk(Map<String, String> detailsMap, Map<String, Object> enabledProperties,ConnectionInterface connectionInterface) {
		this.deskMap.put("getRecords","{module}");
		this.deskMap.put("getRecordById", "{module}/{recordId}");
		this.deskMap.put("create", "{module}");
		this.deskMap.put("update", "{module}/{recordId}");
		this.deskMap.put("getRelatedRecords", "{parentModule}/{parentId}/{module}");
		this.deskMap.put("searchRecords", "{module}/search");
		this.deskMap.put("moveTicket", "tickets/{recordId}/move?departmentId={departmentId}");
		this.deskMap.put("splitTicket","tickets/{recordId}/threads/{threadId}/split");
		this.deskMap.put("mergeTicket", "tickets/{recordId}/merge");
		this.deskMap.put("getRelatedRecordById", "{parentModule}/{parentId}/{module}/{recordId}");
		this.deskMap.put("createRelatedRecord", "{parentModule}/{parentId}/{module}");
		this.deskMap.put("updateRelatedRecord", "{parentModule}/{parentId}/{module}/{recordId}");
		this.moduleEx.put("timeentry", "timeEntry");
		this.detailsMap = detailsMap;
		// Long.valueOf throws NumberFormatException when the "appid" value is not a decimal
		// number.
		this.appId = (detailsMap != null && detailsMap.containsKey("appid")) ? Long.valueOf(detailsMap.get("appid")) : null;
		serviceTeamHeaders = new HashMap<String, String>();
	}
	
	public ZohoDesk(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) {
		this.deskMap.put("getRecords", "{module}");
		this.deskMap.put("getRecordById", "{module}/{recordId}");
		this.deskMap.put("create", "{module}");
		this.deskMap.put("update", "{module}/{recordId}");
		this.deskMap.put("getRelatedRecords", "{parentModule}/{parentId}/{module}");
		this.deskMap.put("searchRecords", "{module}/search");
		this.deskMap.put("moveTicket", "tickets/{recordId}/move?departmentId={departmentId}");
		this.deskMap.put("splitTicket","tickets/{recordId}/threads/{threadId}/split");
		this.deskMap.put("mergeTicket", "tickets/{recordId}/merge");
		this.deskMap.put("getRelatedRecordById","{parentModule}/{parentId}/{module}/{recordId}");
		this.deskMap.put("createRelatedRecord", "{parentModule}/{parentId}/{module}");
		this.deskMap.put("updateRelatedRecord", "{parentModule}/{parentId}/{module}/{recordId}");
		this.moduleEx.put("timeentry", "timeEntry");
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		// Headers and base URL both come from the client's service-team details under the "Desk"
		// key; if no URL comes back, getServiceAPIUrl looks one up later.
		this.serviceTeamHeaders = this.getServiceTeamParams(this.serviceName, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = this.getServiceTeamUrl(this.serviceName, clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
	}

	/**
	 * Placeholders that these shorter overloads do not fill stay in the string for the caller to
	 * replace.
	 */
	private String getServiceAPIUrl(String method) {
		return getServiceAPIUrl(method, null, null);
	}

	private String getServiceAPIUrl(String method, String module) {
		return getServiceAPIUrl(method, module, null);
	}

	/**
	 * Example: "getRelatedRecords" with module "Contacts" and parent "Tickets" gives base +
	 * "/api/v1/" + "{parentModule}/{parentId}/{module}", which becomes
	 * ".../api/v1/tickets/{parentId}/contacts", and the caller then fills {parentId}. A method
	 * with no template appends the text "null".
	 */
	private String getServiceAPIUrl(String method, String module, String parentModule) {
		if (this.url == null) {
			this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl");
		}

		String urlString = this.url + "/api/v1/";
		urlString += this.deskMap.get(method);

		if (module != null) {
			// String.replace swaps every occurrence, and lower-casing first makes "Tickets" and
			// "tickets" give the same path.
			urlString = urlString.replace("{module}", this.moduleEx.getOrDefault(module.toLowerCase(), module.toLowerCase()));
		}

		if (parentModule != null) {
			urlString = urlString.replace("{parentModule}", this.moduleEx.getOrDefault(parentModule.toLowerCase(), parentModule.toLowerCase()));
		}

		return urlString;
	}

	/**
	 * Builds a fresh header map on each call. A bearer-style Authorization header is added only
	 * when a connection name is given and that connection passes validation for appId. orgId must
	 * be non-null, because its toString is always called.
	 */
	private Map<String, String> getAuthenticationHeaders(Long orgId, String urlString, String connectionLinkName) throws Exception {
		Map<String, String> authHeaders = new HashMap<String, String>();

		if(connectionLinkName != null) {
			try {
				String accessToken = null;
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, this.appId);
				
				validateConnection(connection, this.appId);
				accessToken = connection.getAuthKey();
				authHeaders.put("Authorization", "Zoho-oauthtoken " + accessToken);
			} 
			catch(ValidationException e) {
				throw e;
			} catch (Exception e) {
				 LOGGER.log(Level.SEVERE,"ZohoDesk_Unknown_Exception_While_Connecting",e);
				 throw e;
			}
		}
		authHeaders.put("orgId", orgId.toString());
		authHeaders.put("Content-Type", "application/json");
		return authHeaders;
	}

	/**
	 * Possible results: an entity with status 200 and a zero content length gives an empty
	 * TSHashMap; any other entity is parsed with FunctionsUtil.tomap whatever its status; no
	 * entity with status 204 gives an empty map; no entity with any other status gives null.
	 */
	private Map executeMethod(String urlString, HttpMethod method, Map<Object, Object> params, Map body, Long orgId, String connectionLinkName) throws Exception {
		try {
			Map<String, String> headers = getAuthenticationHeaders(orgId, urlString, connectionLinkName);

			// This runs after the auth headers are built, so service-team values replace auth
			// values that share a key.
			headers.putAll(this.serviceTeamHeaders);

			DoHttpRequest requestObj = new DoHttpRequest(urlString, method, params);

			requestObj.setHeaders(headers);

			if (body != null) {
				// The map is serialized through org.json, so nested maps and lists become JSON
				// objects and arrays.
				requestObj.setRequestBody(new JSONObject(body).toString(), ContentType.JSON);
			}
			// Ten-second socket timeout in milliseconds; a read that stalls longer fails and
			// reaches the generic catch below.
			requestObj.setSocketTimeout(10000);
			CloseableHttpResponse httpResp = requestObj.execute();

			if (httpResp.getEntity() != null) {
				// getContentLength is -1 when the length is unknown (for example a chunked reply),
				// so such a 200 response goes on to be parsed instead of returning an empty map.
				if (httpResp.getStatusLine().getStatusCode() == 200 && httpResp.getEntity().getContentLength() == 0) {
					return new TSHashMap();
				}
				return FunctionsUtil.tomap(EntityUtils.toString(httpResp.getEntity()));
			} else if (httpResp.getStatusLine().getStatusCode() == 204) {
				return new TSHashMap();
			} else {
				return null;
			}
		} catch(ValidationException e) {
			populateLogDetails("ZohoDesk", "Error");
			e.setLogDetails(getLogDetails());
			throw e;		
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE,"ZohoDesk_Exception_Of_Api_Call", e);
			throw e;
		}
	}

	
	public Object getRecords(Long orgId, String module, Long from, Long limit, TSCollection optionalCollection) throws Exception {
		return getRecords(orgId, module, from, limit, optionalCollection, null);
	}

	public Object getRecords(Long orgId, String module, Long from, Long limit, TSCollection optionalCollection, String connection) throws Exception {
		// Converts the collection into the optional-parameter map using the app date format. This
		// relies on clientInterface and datatypeFactory, which only the four-argument constructor
		// sets.
		return getRecords(orgId, module, from, limit, getMapFromCollection(optionalCollection, 836, 4, clientInterface.getApplicationDateFormat(), datatypeFactory), connection);
	}
	public Object getRecords(Long orgId, String module) throws Exception {
		return getRecords(orgId, module, null);
	}

	public Object getRecords(Long orgId, String module, Long from) throws Exception {
		return getRecords(orgId, module, from, null);
	}

	public Object getRecords(Long orgId, String module, Long from, Long limit) throws Exception {
		// The (Map) cast picks the Map overload over the TSCollection overload that has the same
		// arity.
		return getRecords(orgId, module, from, limit, (Map) null);
	}

	public Object getRecords(Long orgId, String module, Long from, Long limit, Map optionalMap) throws Exception {
		return getRecords(orgId, module, from, limit, optionalMap, null);
	}

	/**
	 * Query parameters are built as from, then limit, then optionalMap, so option keys win:
	 * from=0, limit=50 and options {limit: "100"} send limit=100.
	 */
	public Object getRecords(Long orgId, String module, Long from, Long limit, Map optionalMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("getRecords", module);

		Map<Object, Object> params = new HashMap<Object, Object>();

		if (from != null) {
			params.put("from", from.toString());
		}

		if (limit != null) {
			params.put("limit", limit.toString());
		}

		if (optionalMap != null) {
			params.putAll(optionalMap);
		}

		return executeMethod(urlString, HttpMethod.GET, params, null, orgId, connection);
	}

	

	public Object getRecordById(Long orgId, String module, Long recordId) throws Exception {
		return getRecordById(orgId, module, recordId, null);
	}

	public Object getRecordById(Long orgId, String module, Long recordId, String connection) throws Exception {
		String urlString = getServiceAPIUrl("getRecordById", module);

		// recordId must be non-null, since its toString fills the template.
		urlString = urlString.replace("{recordId}", recordId.toString());

		return executeMethod(urlString, HttpMethod.GET, null, null, orgId, connection);
	}

	
	public Object create(Long orgId, String module, TSCollection dataCollection) throws Exception, JSONException {
		return create(orgId, module, dataCollection, null);
	}

	public Object create(Long orgId, String module, TSCollection dataCollection, String connection) throws Exception, JSONException {
		// The collection is converted to a plain map and then sent as the JSON request body.
		return create(orgId, module, getMapFromCollection(dataCollection, 838, 2, clientInterface.getApplicationDateFormat() ,datatypeFactory), connection);
	}

	public Object create(Long orgId, String module, Map dataMap) throws Exception, JSONException {
		return create(orgId, module, dataMap, null);
	}

	/**
	 * POSTs dataMap as the JSON body with no query parameters; a null map sends no body.
	 */
	public Object create(Long orgId, String module, Map dataMap, String connection) throws Exception, JSONException {
		String urlString = getServiceAPIUrl("create", module);

		Map body = dataMap;

		return executeMethod(urlString, HttpMethod.POST, null, body, orgId, connection);
	}

	
	public Object update(Long orgId, String module, Long recordId, TSCollection dataCollection) throws Exception, JSONException {
		return update(orgId, module, recordId, dataCollection, null);
	}

	public Object update(Long orgId, String module, Long recordId, TSCollection dataCollection, String connection) throws Exception, JSONException {
		return update(orgId, module, recordId, getMapFromCollection(dataCollection, 839, 3, clientInterface.getApplicationDateFormat(), datatypeFactory), connection);
	}

	public Object update(Long orgId, String module, Long recordId, Map dataMap) throws Exception, JSONException {
		return update(orgId, module, recordId, dataMap, null);
	}

	/**
	 * Uses PATCH, so only the fields present in dataMap are sent.
	 */
	public Object update(Long orgId, String module, Long recordId, Map dataMap, String connection) throws Exception, JSONException {
		String urlString = getServiceAPIUrl("update", module);

		urlString = urlString.replace("{recordId}", recordId.toString());

		Map body = dataMap;

		return executeMethod(urlString, HttpMethod.PATCH, null, body, orgId, connection);
	}


	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId) throws Exception {	
		return getRelatedRecords(orgId, module, parentmodule, parentId, (Long) null);
	}

	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from) throws Exception {
		return getRelatedRecords(orgId, module, parentmodule, parentId, from, null);
	}

	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from, Long limit) throws Exception {
		return getRelatedRecords(orgId, module, parentmodule, parentId, from, limit, null);
	}

	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from, Long limit, Map optionalMap) throws Exception {
		return getRelatedRecords(orgId, module, parentmodule, parentId, from, limit, optionalMap, null);
	}

	/**
	 * getServiceAPIUrl fills module and parent, and parentId is filled here; paging and options
	 * are merged in the same order as in getRecords.
	 */
	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from, Long limit, Map optionalMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("getRelatedRecords", module, parentmodule);

		urlString = urlString.replace("{parentId}", parentId.toString());

		Map<Object, Object> params = new HashMap<Object, Object>();

		if (from != null) {
			params.put("from", from.toString());
		}

		if (limit != null) {
			params.put("limit", limit.toString());
		}

		if (optionalMap != null) {
			params.putAll(optionalMap);
		}

		return executeMethod(urlString, HttpMethod.GET, params, null, orgId, connection);
	}

	
	public Object searchRecords(Long orgId, String module, Long from, Long limit, TSCollection optionalCollection) throws Exception {
		return searchRecords(orgId, module, from, limit, optionalCollection, null);
	}

	public Object searchRecords(Long orgId, String module, Long from, Long limit, TSCollection optionalCollection, String connection) throws Exception {
		// Here the collection is treated as optional parameters placed after from and limit,
		// unlike the criteria overload below, which converts with different arguments.
		return searchRecords(orgId, module, from, limit, getMapFromCollection(optionalCollection, 841, 4, clientInterface.getApplicationDateFormat(), datatypeFactory), connection);
	}

	public Object searchRecords(Long orgId, String module, TSCollection criteriaCollection) throws Exception {
		return searchRecords(orgId, module, criteriaCollection, null);
	}

	public Object searchRecords(Long orgId, String module, TSCollection criteriaCollection, Long from) throws Exception {
		return searchRecords(orgId, module, criteriaCollection, from, null);
	}

	public Object searchRecords(Long orgId, String module, TSCollection criteriaCollection, Long from, Long limit) throws Exception {
		return searchRecords(orgId, module, criteriaCollection, from, limit, null);
	}

	public Object searchRecords(Long orgId, String module, TSCollection criteriaCollection, Long from, Long limit, String connection) throws Exception {
		return searchRecords(orgId, module, getMapFromCollection(criteriaCollection, 841, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), from, limit, connection);
	}

	public Object searchRecords(Long orgId, String module, Long from) throws Exception {
		return searchRecords(orgId, module, from, null);
	}

	public Object searchRecords(Long orgId, String module, Long from, Long limit) throws Exception {
		return searchRecords(orgId, module, from, limit, (Map) null);
	}

	public Object searchRecords(Long orgId, String module, Long from, Long limit, Map optionalMap) throws Exception {
		return searchRecords(orgId, module, from, limit, optionalMap, null);
	}

	public Object searchRecords(Long orgId, String module, Long from, Long limit, Map optionalMap, String connection) throws Exception {
		// Reorders the arguments so optionalMap becomes the criteria map; from this point every
		// search variant ends in the same criteria form.
		return searchRecords(orgId, module, optionalMap, from, limit, connection);
	}

	public Object searchRecords(Long orgId, String module) throws Exception {
		// The (Map) cast chooses the criteria-map overload instead of the TSCollection one.
		return searchRecords(orgId, module, (Map) null);
	}

	public Object searchRecords(Long orgId, String module, Map criteriaMap) throws Exception {
		return searchRecords(orgId, module, criteriaMap, null);
	}

	public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from) throws Exception {
		return searchRecords(orgId, module, criteriaMap, from, null);
	}

	public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from, Long limit) throws Exception {
		return searchRecords(orgId, module, criteriaMap, from, limit, null);
	}

	/**
	 * Criteria go out as GET query parameters rather than a body, merged after from and limit so
	 * criteria keys override them.
	 */
	public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from, Long limit, String connection) throws Exception {
		String urlString = getServiceAPIUrl("searchRecords", module);

		Map<Object, Object> params = new HashMap<Object, Object>();

		if (from != null) {
			params.put("from", from.toString());
		}

		if (limit != null) {
			params.put("limit", limit.toString());
		}

		if (criteriaMap != null) {
			params.putAll(criteriaMap);
		}

		return executeMethod(urlString, HttpMethod.GET, params, null, orgId, connection);
	}

	
	public Object moveTicket(Long orgId, Long ticketId, Long departmentId) throws Exception {
		return moveTicket(orgId, ticketId, departmentId, null);
	}

	/**
	 * The department id goes into the URL's query string from the template rather than into
	 * params, and the POST has no body.
	 */
	public Object moveTicket(Long orgId, Long ticketId, Long departmentId, String connection) throws Exception {
		String urlString = getServiceAPIUrl("moveTicket");

		urlString = urlString.replace("{recordId}", ticketId.toString());
		urlString = urlString.replace("{departmentId}", departmentId.toString());

		return executeMethod(urlString, HttpMethod.POST, null, null, orgId, connection);
	}

	public Object splitTicket(Long orgId, Long ticketId, Long threadId) throws Exception {
		return splitTicket(orgId, ticketId, threadId, null);
	}

	/**
	 * Both the ticket id and the thread id go into the path, and the POST has no body.
	 */
	public Object splitTicket(Long orgId, Long ticketId, Long threadId, String connection) throws Exception {
		String urlString = getServiceAPIUrl("splitTicket");

		urlString = urlString.replace("{recordId}", ticketId.toString());
		urlString = urlString.replace("{threadId}", threadId.toString());

		return executeMethod(urlString, HttpMethod.POST, null, null, orgId, connection);
	}

	public Object mergeTicket(Long orgId, Long ticketId, TSCollection dataCollection) throws Exception {
		return mergeTicket(orgId, ticketId, dataCollection, null);
	}

	public Object mergeTicket(Long orgId, Long ticketId, TSCollection dataCollection, String connection) throws Exception {
		return mergeTicket(orgId, ticketId, getMapFromCollection(dataCollection, 844, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connection);
	}

	public Object mergeTicket(Long orgId, Long ticketId, Map dataMap) throws Exception {
		return mergeTicket(orgId, ticketId, dataMap, null);
	}

	/**
	 * The merge details go in the JSON body, while the ticket id goes in the path.
	 */
	public Object mergeTicket(Long orgId, Long ticketId, Map dataMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("mergeTicket");

		urlString = urlString.replace("{recordId}", ticketId.toString());

		Map body = dataMap;

		return executeMethod(urlString, HttpMethod.POST, null, body, orgId, connection);
	}

	

	public Object getRelatedRecordById(Long orgId, String module, Long recordId, String parentmodule, Long parentId) throws Exception {
		return getRelatedRecordById(orgId, module, recordId, parentmodule, parentId, null);
	}

	/**
	 * Both ids must be non-null; parentId fills the parent slot and recordId the trailing slot.
	 */
	public Object getRelatedRecordById(Long orgId, String module, Long recordId, String parentmodule, Long parentId, String connection) throws Exception {
		String urlString = getServiceAPIUrl("getRelatedRecordById", module, parentmodule);

		urlString = urlString.replace("{parentId}", parentId.toString());
		urlString = urlString.replace("{recordId}", recordId.toString());

		return executeMethod(urlString, HttpMethod.GET, null, null, orgId, connection);
	}

	public Object createRelatedRecord(Long orgId, String module, String parentmodule, Long parentId, TSCollection dataCollection) throws Exception {
		return createRelatedRecord(orgId, module, parentmodule, parentId, dataCollection, null);
	}

	public Object createRelatedRecord(Long orgId, String module, String parentmodule, Long parentId, TSCollection dataCollection, String connection) throws Exception {
		return createRelatedRecord(orgId, module, parentmodule, parentId, getMapFromCollection(dataCollection, 846, 4, clientInterface.getApplicationDateFormat(), datatypeFactory), connection);
	}

	public Object createRelatedRecord(Long orgId, String module, String parentmodule, Long parentId, Map dataMap) throws Exception {
		return createRelatedRecord(orgId, module, parentmodule, parentId, dataMap, null);
	}

	/**
	 * POSTs dataMap as the JSON body under the parent's path, so the new record is created under
	 * that parent.
	 */
	public Object createRelatedRecord(Long orgId, String module, String parentmodule, Long parentId, Map dataMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("createRelatedRecord", module, parentmodule);

		urlString = urlString.replace("{parentId}", parentId.toString());

		Map body = dataMap;

		return executeMethod(urlString, HttpMethod.POST, null, body, orgId, connection);
	}

	public Object updateRelatedRecord(Long orgId, String module, Long recordId, String parentmodule, Long parentId, TSCollection dataCollection) throws Exception {
		return updateRelatedRecord(orgId, module, recordId, parentmodule, parentId, dataCollection, null);
	}

	public Object updateRelatedRecord(Long orgId, String module, Long recordId, String parentmodule, Long parentId, TSCollection dataCollection, String connection) throws Exception {
		return updateRelatedRecord(orgId, module, recordId, parentmodule, parentId, getMapFromCollection(dataCollection, 847, 5, clientInterface.getApplicationDateFormat(), datatypeFactory), connection);
	}

	public Object updateRelatedRecord(Long orgId, String module, Long recordId, String parentmodule, Long parentId, Map dataMap) throws Exception {
		return updateRelatedRecord(orgId, module, recordId, parentmodule, parentId, dataMap, null);
	}

	/**
	 * Same path as getRelatedRecordById, but sent as a PATCH with dataMap as the JSON body.
	 */
	public Object updateRelatedRecord(Long orgId, String module, Long recordId, String parentmodule, Long parentId, Map dataMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("updateRelatedRecord", module, parentmodule);

		urlString = urlString.replace("{parentId}", parentId.toString());
		urlString = urlString.replace("{recordId}", recordId.toString());

		Map body = dataMap;

		return executeMethod(urlString, HttpMethod.PATCH, null, body, orgId, connection);
	}

}
