/*
 * Builds REST calls to the Desk service's /api/v1 endpoints for record and ticket operations and
 * sends them through IntegrationRequest.sendDeskRequest. Each public operation has thin overloads
 * that fill missing arguments with null or turn a TSCollection into a Map. They all end at one
 * full overload, which fills a path template from deskMap, gathers query parameters or a body, and
 * calls executeMethod. executeMethod asks getAuthenticationHeaders for headers, from either a
 * named connection or the internal connection, merges in the service-team headers, and sends the
 * request. The base URL comes from the service-team details at construction. If that leaves it
 * null, it is looked up on first use and then kept in the instance.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

/**
 * Holds per-instance client, connection and logger state. The path templates and module-name
 * exceptions are static and shared by all instances.
 */
@SuppressWarnings("rawtypes")
public class ZohoDesk extends AbstractInternalService {

	public static final Logger LOGGER = Logger.getLogger(ZohoDesk.class.getName());
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private Long appId;
	private Map<String, String> serviceTeamHeaders;
	private DatatypeFactory datatypeFactory;
	/**
	 * Base URL of the service. It is null until the service-team details supply one or
	 * getServiceAPIUrl looks it up, and it is reused after that.
	 */
	private String url = null;
	private ConnectionInterface connectionInterface;
	private static final String SERVICE_NAME="Desk";
	/**
	 * Link name passed with SERVICE_NAME to obtain headers when a caller gives no connection name.
	 */
	private static final String DESK_INTERNAL_CONNECTION = "internal--zohodesk";
	private WebhookLogger webhookLogger;

	/**
	 * Maps an operation name to its path template below /api/v1/. Each operation fills the braced
	 * placeholders by plain string replace.
	 */
	private static Map<String, String> deskMap = new HashMap<>();
	/**
	 * Module names whose lower-cased form is written into the path with a different spelling. Any
	 * other module is used lower-cased.
	 */
	private static Map<String, String> moduleEx = new HashMap<>();

	static {
		deskMap.put("getRecords", "{module}");
		deskMap.put("getRecordById", "{module}/{recordId}");
		deskMap.put("create", "{module}");
		deskMap.put("update", "{module}/{recordId}");
		deskMap.put("getRelatedRecords", "{parentModule}/{parentId}/{module}");
		deskMap.put("searchRecords", "{module}/search");
		// The department id sits in the query string inside the template itself, so moveTicket
		// sends no params map.
		deskMap.put("moveTicket", "tickets/{recordId}/move?departmentId={departmentId}");
		deskMap.put("splitTicket", "tickets/{recordId}/threads/{threadId}/split");
		deskMap.put("mergeTicket", "tickets/{recordId}/merge");
		deskMap.put("getRelatedRecordById", "{parentModule}/{parentId}/{module}/{recordId}");
		deskMap.put("createRelatedRecord", "{parentModule}/{parentId}/{module}");
		deskMap.put("updateRelatedRecord", "{parentModule}/{parentId}/{module}/{recordId}");

		// Example: module "TimeEntry" lower-cases to "timeentry" and is written into the path as
		// "timeEntry".
		moduleEx.put("timeentry", "timeEntry");
	}

	public ZohoDesk(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, WebhookLogger webhookLogger) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		// Headers from the service-team details. executeMethod merges them into every request
		// after the auth headers.
		this.serviceTeamHeaders = getServiceTeamParams("Desk", this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		// If this leaves url null, getServiceAPIUrl fetches the base URL lazily on the first call.
		this.url = getServiceTeamUrl(SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
		this.webhookLogger = webhookLogger;
	}

	/**
	 * Replaces the logger that executeMethod passes to each later request.
	 */
	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}

	/**
	 * Used for templates without {module} or {parentModule}, such as the ticket operations.
	 */
	private String getServiceAPIUrl(String method) {
		return getServiceAPIUrl(method, null, null);
	}

	private String getServiceAPIUrl(String method, String module) {
		return getServiceAPIUrl(method, module, null);
	}
	
	/**
	 * Builds the base URL plus /api/v1/ plus the template, then replaces {module} and
	 * {parentModule} with lower-cased names, or their moduleEx spelling. Other placeholders such
	 * as {recordId} are left for the caller. Example: getRelatedRecords with module "TimeEntry"
	 * and parent "Tickets" gives base/api/v1/tickets/{parentId}/timeEntry.
	 */
	@SuppressWarnings("unchecked")
	private String getServiceAPIUrl(String method, String module, String parentModule) {
		// Looked up only while url is still null, so once a lookup returns a value, later calls
		// reuse it.
		if(url == null) {
			url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl");
		}

		// The template is appended straight after this prefix, and a base URL that ends in a slash
		// would produce a double slash.
		String urlString = url + "/api/v1/";
		urlString = urlString + deskMap.get(method);

		// A null module leaves the {module} placeholder untouched, so operations whose template
		// contains {module} need a non-null module.
		if(module != null) {
			urlString = urlString.replace("{module}", moduleEx.getOrDefault(module.toLowerCase(), module.toLowerCase()));
		}
		if(parentModule != null) {
			urlString = urlString.replace("{parentModule}", moduleEx.getOrDefault(parentModule.toLowerCase(), parentModule.toLowerCase()));
		}

		return urlString;
	}

	/**
	 * With a connection name, checks that the URL's domain is allowed for that connection and
	 * takes the headerMap from its authentication map. Without one, it uses the internal Desk
	 * connection. The orgId and JSON content type are then written over anything the auth step
	 * supplied, and the signed remote IP header is set.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String> getAuthenticationHeaders(Long orgId, String urlString, String connectionLinkName) throws Exception{
		Map<String, String> authHeaders = new HashMap<>();
		if(connectionLinkName != null) {
			try {
				// Rejects the URL with IntegrationException 101 before any credentials are fetched
				// for the connection.
				if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
					throw new IntegrationException(101, connectionLinkName);
				}
				Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, SERVICE_NAME, null, null, null, ConnectorStatementType.INTEGRATION_TASK);
				authHeaders.putAll((Map<? extends String, ? extends String>) authMap.get("headerMap"));
			}catch(ExecutionException ex) {
				throw ex;
			}catch(IntegrationException ex) {
				throw ex;
			}catch(Exception e) {
				LOGGER.log(Level.SEVERE, "ZohoDesk_Unknown_Exception_While_Connecting", e);
				// Reports any other failure through ErrorConstants with code 1000 and the
				// exception text.
				ErrorConstants.fileError(1000, "", e.toString(), -1);
			}
		}else {
			authHeaders.putAll(connectionInterface.getInternalAuthenticationMap(SERVICE_NAME, DESK_INTERNAL_CONNECTION));
		}
		// orgId must be non-null here, since calling toString on null throws NullPointerException.
		authHeaders.put("orgId", orgId.toString());
		authHeaders.put("Content-Type", "application/json");
		setSignedRemoteIP(clientInterface, authHeaders);
		return authHeaders;
	}

	/**
	 * Shared send path for every operation. It builds the headers, merges in the service-team
	 * headers, and returns the response map from sendDeskRequest. Each caller passes at most one
	 * of params and body as non-null: GET calls send params, and POST or PATCH calls send a body
	 * or nothing.
	 */
	@SuppressWarnings("unchecked")
	private Map executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, Map body, Long orgId, String connectionLinkName) throws Exception {
		try {
			Map<String, String> headers = getAuthenticationHeaders(orgId, urlString, connectionLinkName);
			// Applied after the auth headers, so a service-team header with the same key, such as
			// orgId or Content-Type, replaces the auth value.
			headers.putAll(serviceTeamHeaders);
			return IntegrationRequest.sendDeskRequest(urlString, method, params, body, headers, webhookLogger);
		} catch(ExecutionException ex) {
			throw ex;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "ZohoDesk_Exception_Of_Api_Call", e);
			throw e;
		}
	}

	public Object getRecords(Long orgId, String module, Long from, Long limit, TSCollection optionalCollection) throws Exception {
		return getRecords(orgId, module, from, limit, optionalCollection, null);
	}

	/**
	 * TSCollection overloads convert the collection to a Map, using the application date format,
	 * before reaching the Map-based overload.
	 */
	public Object getRecords(Long orgId, String module, Long from, Long limit, TSCollection optionalCollection, String connection) throws Exception {
		return getRecords(orgId, module, from, limit, getMapFromCollection(optionalCollection, 836, 4, clientInterface.getApplicationDateFormat(), datatypeFactory), connection);
	}

	/**
	 * The (Long) and (Map) casts on null pick the intended overload among the several getRecords
	 * signatures.
	 */
	public Object getRecords(Long orgId, String module) throws Exception {
		return getRecords(orgId, module, (Long) null);
	}

	public Object getRecords(Long orgId, String module, Long from) throws Exception {
		return getRecords(orgId, module, from, (Long) null);
	}

	public Object getRecords(Long orgId, String module, Long from, Long limit) throws Exception {
		return getRecords(orgId, module, from, limit, (Map) null);
	}

	public Object getRecords(Long orgId, String module, Long from, Long limit, Map optionalMap) throws Exception {
		return getRecords(orgId, module, from, limit, optionalMap, null);
	}

	/**
	 * Sends GET to the module path, with from and limit as string query parameters when they are
	 * set. Entries of optionalMap are added last, so a from or limit key there replaces the
	 * explicit argument. For example, from=0, limit=10 and an optional map holding limit 50 sends
	 * limit 50.
	 */
	@SuppressWarnings("unchecked")
	public Object getRecords(Long orgId, String module, Long from, Long limit, Map optionalMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("getRecords", module);
		Map<Object, Object> params = new HashMap<>();
		if(from != null) {
			params.put("from", from.toString());
		}
		if(limit != null) {
			params.put("limit", limit.toString());
		}
		if(optionalMap != null) {
			params.putAll(optionalMap);
		}
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, null, orgId, connection);
	}

	public Object getRecordById(Long orgId, String module, Long recordId) throws Exception {
		return getRecordById(orgId, module, recordId, null);
	}

	/**
	 * recordId must be non-null, because it is written into the path with toString.
	 */
	@SuppressWarnings("unchecked")
	public Object getRecordById(Long orgId, String module, Long recordId, String connection) throws Exception {
		String urlString = getServiceAPIUrl("getRecordById", module);
		urlString = urlString.replace("{recordId}", recordId.toString());
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, null, orgId, connection);
	}

	public Object create(Long orgId, String module, TSCollection dataCollection) throws Exception, JSONException {
		return create(orgId, module, dataCollection, null);
	}

	public Object create(Long orgId, String module, TSCollection dataCollection, String connection) throws Exception, JSONException {
		return create(orgId, module, getMapFromCollection(dataCollection, 838, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), connection);
	}

	public Object create(Long orgId, String module, Map dataMap) throws Exception, JSONException {
		return create(orgId, module, dataMap, null);
	}

	/**
	 * Sends the map as the POST body to the module collection path, with no query parameters.
	 */
	public Object create(Long orgId, String module, Map dataMap, String connection) throws Exception, JSONException {
		String urlString = getServiceAPIUrl("create", module);
		return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, dataMap, orgId, connection);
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
	 * Uses PATCH on module/recordId, and the request body is dataMap.
	 */
	public Object update(Long orgId, String module, Long recordId, Map dataMap, String connection) throws Exception, JSONException {
		String urlString = getServiceAPIUrl("update", module);
		urlString = urlString.replace("{recordId}", recordId.toString());
		return executeMethod(urlString, DoHttpRequest.HttpMethod.PATCH, null, dataMap, orgId, connection);
	}

	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId) throws Exception {
		return getRelatedRecords(orgId, module, parentmodule, parentId, (Long) null);
	}

	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from) throws Exception {
		return getRelatedRecords(orgId, module, parentmodule, parentId, from, (Long) null);
	}

	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from, Long limit) throws Exception {
		return getRelatedRecords(orgId, module, parentmodule, parentId, from, limit, (Map) null);
	}

	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from, Long limit, Map optionalMap) throws Exception {
		return getRelatedRecords(orgId, module, parentmodule, parentId, from, limit, optionalMap, null);
	}

	/**
	 * getServiceAPIUrl fills {module} and {parentModule}, and this method fills {parentId}. It
	 * then builds the from, limit and optional parameters the same way as getRecords, with
	 * optional entries winning when keys match.
	 */
	@SuppressWarnings("unchecked")
	public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from, Long limit, Map optionalMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("getRelatedRecords", module, parentmodule);
		urlString = urlString.replace("{parentId}", parentId.toString());
		Map<Object, Object> params = new HashMap<>();
		if(from != null) {
			params.put("from", from.toString());
		}
		if(limit != null) {
			params.put("limit", limit.toString());
		}
		if(optionalMap != null) {
			params.putAll(optionalMap);
		}
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, null, orgId, connection);
	}

	public Object searchRecords(Long orgId, String module, Long from, Long limit, TSCollection optionalCollection) throws Exception {
		return searchRecords(orgId, module, from, limit, optionalCollection, null);
	}

	/**
	 * Same from/limit/options shape as getRecords, but the options travel down the Map overload
	 * chain and reach the search endpoint as criteria.
	 */
	public Object searchRecords(Long orgId, String module, Long from, Long limit, TSCollection optionalCollection, String connection) throws Exception {
		return searchRecords(orgId, module, from, limit, getMapFromCollection(optionalCollection, 841, 4, clientInterface.getApplicationDateFormat(), datatypeFactory), connection);
	}

	public Object searchRecords(Long orgId, String module, TSCollection criteriaCollection) throws Exception {
		return searchRecords(orgId, module, criteriaCollection, (Long) null);
	}

	public Object searchRecords(Long orgId, String module, TSCollection criteriaCollection, Long from) throws Exception {
		return searchRecords(orgId, module, criteriaCollection, from, (Long) null);
	}

	public Object searchRecords(Long orgId, String module, TSCollection criteriaCollection, Long from, Long limit) throws Exception {
		return searchRecords(orgId, module, criteriaCollection, from, limit, null);
	}

	/**
	 * The criteria-collection form passes different arguments to getMapFromCollection than the
	 * options form above, then joins the same criteria overload.
	 */
	public Object searchRecords(Long orgId, String module, TSCollection criteriaCollection, Long from, Long limit, String connection) throws Exception {
		return searchRecords(orgId, module, getMapFromCollection(criteriaCollection, 841, 2, clientInterface.getApplicationDateFormat(), datatypeFactory), from, limit, connection);
	}

	public Object searchRecords(Long orgId, String module, Long from) throws Exception {
		return searchRecords(orgId, module, from, (Long) null);
	}

	public Object searchRecords(Long orgId, String module, Long from, Long limit) throws Exception {
		return searchRecords(orgId, module, from, limit, (Map) null);
	}

	public Object searchRecords(Long orgId, String module, Long from, Long limit, Map optionalMap) throws Exception {
		return searchRecords(orgId, module, from, limit, optionalMap, null);
	}

	/**
	 * Reorders the arguments into the criteria-first overload, treating optionalMap as the
	 * criteria map.
	 */
	public Object searchRecords(Long orgId, String module, Long from, Long limit, Map optionalMap, String connection) throws Exception {
		return searchRecords(orgId, module, optionalMap, from, limit, connection);
	}

	public Object searchRecords(Long orgId, String module) throws Exception {
		return searchRecords(orgId, module, (Map) null);
	}

	public Object searchRecords(Long orgId, String module, Map criteriaMap) throws Exception {
		return searchRecords(orgId, module, criteriaMap, (Long) null);
	}

	public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from) throws Exception {
		return searchRecords(orgId, module, criteriaMap, from, (Long) null);
	}

	public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from, Long limit) throws Exception {
		return searchRecords(orgId, module, criteriaMap, from, limit, null);
	}

	/**
	 * Sends GET to {module}/search. Criteria entries become query parameters and are added after
	 * from and limit, so they replace those keys if present.
	 */
	@SuppressWarnings("unchecked")
	public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from, Long limit, String connection) throws Exception {
		String urlString = getServiceAPIUrl("searchRecords", module);
		Map<Object, Object> params = new HashMap<>();
		if(from != null) {
			params.put("from", from.toString());
		}
		if(limit != null) {
			params.put("limit", limit.toString());
		}
		if(criteriaMap != null) {
			params.putAll(criteriaMap);
		}
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, null, orgId, connection);
	}

	public Object moveTicket(Long orgId, Long ticketId, Long departmentId) throws Exception {
		return moveTicket(orgId, ticketId, departmentId, null);
	}

	/**
	 * Fills {recordId} and the departmentId query value, and the POST carries neither params nor a
	 * body.
	 */
	@SuppressWarnings("unchecked")
	public Object moveTicket(Long orgId, Long ticketId, Long departmentId, String connection) throws Exception {
		String urlString = getServiceAPIUrl("moveTicket");
		urlString = urlString.replace("{recordId}", ticketId.toString());
		urlString = urlString.replace("{departmentId}", departmentId.toString());
		return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, null, orgId, connection);
	}

	public Object splitTicket(Long orgId, Long ticketId, Long threadId) throws Exception {
		return splitTicket(orgId, ticketId, threadId, null);
	}

	/**
	 * POSTs to the thread split path for the given ticket and thread, with no body; both ids must
	 * be non-null.
	 */
	@SuppressWarnings("unchecked")
	public Object splitTicket(Long orgId, Long ticketId, Long threadId, String connection) throws Exception {
		String urlString = getServiceAPIUrl("splitTicket");
		urlString = urlString.replace("{recordId}", ticketId.toString());
		urlString = urlString.replace("{threadId}", threadId.toString());
		return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, null, orgId, connection);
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
	 * POSTs dataMap as the merge body for the ticket named in the path.
	 */
	@SuppressWarnings("unchecked")
	public Object mergeTicket(Long orgId, Long ticketId, Map dataMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("mergeTicket");
		urlString = urlString.replace("{recordId}", ticketId.toString());
		return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, dataMap, orgId, connection);
	}

	public Object getRelatedRecordById(Long orgId, String module, Long recordId, String parentmodule, Long parentId) throws Exception {
		return getRelatedRecordById(orgId, module, recordId, parentmodule, parentId, null);
	}

	/**
	 * Fills {module} and {parentModule} first, then {parentId} and {recordId}. Both ids must be
	 * non-null.
	 */
	@SuppressWarnings("unchecked")
	public Object getRelatedRecordById(Long orgId, String module, Long recordId, String parentmodule, Long parentId, String connection) throws Exception {
		String urlString = getServiceAPIUrl("getRelatedRecordById", module, parentmodule);
		urlString = urlString.replace("{parentId}", parentId.toString());
		urlString = urlString.replace("{recordId}", recordId.toString());
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, null, orgId, connection);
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
	 * POSTs dataMap to the related collection under the parent record. parentId must be non-null
	 * for the path.
	 */
	@SuppressWarnings("unchecked")
	public Object createRelatedRecord(Long orgId, String module, String parentmodule, Long parentId, Map dataMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("createRelatedRecord", module, parentmodule);
		urlString = urlString.replace("{parentId}", parentId.toString());
		return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, dataMap, orgId, connection);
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
	 * Uses the same path as getRelatedRecordById but PATCHes dataMap, updating one related record.
	 */
	public Object updateRelatedRecord(Long orgId, String module, Long recordId, String parentmodule, Long parentId, Map dataMap, String connection) throws Exception {
		String urlString = getServiceAPIUrl("updateRelatedRecord", module, parentmodule);
		urlString = urlString.replace("{parentId}", parentId.toString());
		urlString = urlString.replace("{recordId}", recordId.toString());
		return executeMethod(urlString, DoHttpRequest.HttpMethod.PATCH, null, dataMap, orgId, connection);
	}
}
