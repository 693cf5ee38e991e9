/*
 * Calls the Zoho Subscriptions billing REST API to list, fetch, create and update records of a
 * named module, and to list organizations. Each public operation builds a URL from the base, then
 * "/billing/v1/", then the lowercased module, plus an id or a fixed suffix. It passes that URL to
 * executeMethod, which adds the organization header, authentication headers from getAuthorization
 * and service-team headers, sends the request and turns the JSON reply into a map. The base URL
 * comes from the service-team integration details at construction, or is looked up once from the
 * connection meta on first use. Overloads with fewer arguments fill the missing ones with null.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoSubscriptions extends AbstractInternalService {

	private ConnectionInterface connectionMeta;
	private static Logger out = Logger.getLogger(ZohoSubscriptions.class.getName());
	private com.adventnet.workengine.message.ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	/**
	 * Base API URL; set from the service-team details in the constructor and, if that gives null,
	 * filled once by getServiceAPIUrl.
	 */
	private String url = null;
	/**
	 * Extra headers from the service-team integration details; merged into every request after the
	 * authentication headers, so a key here replaces an auth header of the same name.
	 */
	private Map<String, String> serviceTeamHeaders;

	private Map<String, Object> enabledProperties = null;
	private Long appId;
	private DatatypeFactory datatypeFactory;
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

	private static final String SUBSCRIPTIONS_SERVICE_NAME = "ZohoSubscriptions";
	private static final String SUBSCRIPTIONS_CONNECTION_NAME = "internal--zohosubscriptions";
	private static final int SUBSCRIPTIONS_SCOPE_ID = 17;

	public ZohoSubscriptions(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties, com.zoho.deluge.logger.WebhookLogger webhookLogger) {
		this(clientInterface, detailsMap, datatypeFactory, connectionInterface, enabledProperties);
	}

	/**
	 * Headers and URL are both read from the client's service-team details under the service name,
	 * so they stay fixed for the life of the instance.
	 */
	public ZohoSubscriptions(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> enabledProperties) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(SUBSCRIPTIONS_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(SUBSCRIPTIONS_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
	}

	/**
	 * Used only when no service-team URL was configured: it asks the connection meta for
	 * integrationZohoAPIUrl and keeps the answer in url, so later calls skip the lookup.
	 */
	private String getServiceAPIUrl() {
		if (this.url == null) {
			this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationZohoAPIUrl");
		}
		return this.url;
	}

	/**
	 * Fills headerMap with authentication headers and returns the URL to call, which may differ
	 * from urlString because the connection's authentication map can supply its own urlString.
	 * With a connection link name, the URL's domain must first be valid for that connection, else
	 * IntegrationException 101 is thrown. Without one, the internal connection for this service
	 * supplies the headers. In both cases the signed remote IP header is added last.
	 */
	private String getAuthorization(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {
		if (connectionLinkName != null) {
			try {
				if(!this.connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
					throw new IntegrationException(101, connectionLinkName);
				}
				Map<String, Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, SUBSCRIPTIONS_SERVICE_NAME);
				headerMap.putAll((Map<String, String>)authMap.get("headerMap"));
				urlString = (String)authMap.get("urlString");
			} catch (ExecutionException ex) {
				throw ex;
			} catch (IntegrationException ex) {
				throw ex;
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "ZohoSubscription_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		}
		else
		{
			headerMap.putAll(this.connectionInterface.getInternalAuthenticationMap(SUBSCRIPTIONS_SERVICE_NAME, SUBSCRIPTIONS_CONNECTION_NAME));
		}
		setSignedRemoteIP(this.clientInterface, headerMap);
		return urlString;
	}

	public Map<String, Object> getList(String module, String orgID) throws Exception {
		return getList(module, orgID, null);
	}

	public Map<String, Object> getList(String module, String orgID, Long per_page) throws Exception {
		return getList(module, orgID, per_page, null);
	}

	public Map<String, Object> getList(String module, String orgID, Long per_page, Long page) throws Exception {
		return getList(module, orgID, per_page, page, null);
	}

	public Map<String, Object> getList(String module, String orgID, Long per_page, Long page, String connectionLinkName) throws Exception {
		return getList(module, orgID, per_page, page, connectionLinkName, null);
	}

	/**
	 * Paging is optional, and page is sent only together with per_page. For example, per_page=50
	 * and page=2 send both parameters, while page=2 alone sends none. Module "Plans" maps to base
	 * + "/billing/v1/plans".
	 */
	public Map<String, Object> getList(String module, String orgID,Long per_page, Long page, String connectionLinkName, Boolean userAccess) throws Exception {
		String url = getServiceAPIUrl() + "/billing/v1/" + module.toLowerCase();

		Map<Object, Object> params = new HashMap<>();
		if (per_page != null) {
			params.put("per_page", per_page);
			if (page != null) {
				params.put("page", page);
			}
		}

		Map<String, Object> retMap = executeMethod(url, DoHttpRequest.HttpMethod.GET, null, orgID, connectionLinkName, params);
		return retMap;
	}

	public Map<String, Object> retrieve(String module, String orgID, String id_code) throws Exception {
		return retrieve(module, orgID, id_code, null);
	}

	public Map<String, Object> retrieve(String module, String orgID, String id_code, String connectionLinkName) throws Exception {
		return retrieve(module, orgID, id_code, connectionLinkName, null);
	}

	/**
	 * Adds id_code as a path segment after the lowercased module. For example, module "Customers"
	 * and id "123" give base + "/billing/v1/customers/123". No query parameters are sent.
	 */
	public Map<String, Object> retrieve(String module, String orgID, String id_code, String connectionLinkName, Boolean userAccess) throws Exception {
		String url = getServiceAPIUrl() + "/billing/v1/" + module.toLowerCase() + "/" + id_code;
		return executeMethod(url, DoHttpRequest.HttpMethod.GET, null, orgID, connectionLinkName, null);
	}

	public Map<String, Object> create(String module, String orgID, TSCollection param) throws Exception {
		return create(module, orgID, param, null);
	}

	public Map<String, Object> create(String module, String orgID, TSCollection param, String connectionLinkName) throws Exception {
		return create(module, orgID, param, connectionLinkName, null);
	}

	/**
	 * Turns the Deluge collection into a map with getMapFromCollection, using the application's
	 * date format, then continues with the map-based create.
	 */
	public Map<String, Object> create(String module, String orgID, TSCollection param, String connectionLinkName, Boolean userAccess) throws Exception {
		return create(module, orgID, getMapFromCollection(param, 560, 2, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName, userAccess);
	}

	public Map<String, Object> create(String module, String orgID, Map<String, Object> param) throws Exception {
		return create(module, orgID, param, null);
	}

	public Map<String, Object> create(String module, String orgID, Map<String, Object> param, String connectionLinkName) throws Exception {
		return create(module, orgID, param, connectionLinkName, null);
	}

	/**
	 * The map becomes the JSON request body. Hosted pages are the one module with a different
	 * create endpoint: "HostedPages" posts to base + "/billing/v1/hostedpages/newsubscription".
	 */
	public Map<String, Object> create(String module, String orgID, Map<String, Object> param, String connectionLinkName, Boolean userAccess) throws Exception {
		JSONObject queryParams = new JSONObject(param);
		String url = getServiceAPIUrl() + "/billing/v1/" + module.toLowerCase();
		if (module.toLowerCase().equals("hostedpages")) {
			url = url + "/newsubscription";
		}
		return executeMethod(url, DoHttpRequest.HttpMethod.POST, queryParams, orgID, connectionLinkName, null);
	}

	public Map<String, Object> update(String module, String orgID, String id, TSCollection param) throws Exception {
		return update(module, orgID, id, param, null);
	}

	public Map<String, Object> update(String module, String orgID, String id, TSCollection param, String connectionLinkName) throws Exception {
		return update(module, orgID, id, param, connectionLinkName, null);
	}

	public Map<String, Object> update(String module, String orgID, String id, TSCollection param, String connectionLinkName,
									  Boolean userAccess) throws Exception {
		// Turns the collection into a map in the same way as create, then continues with the
		// map-based update.
		return update(module, orgID, id, getMapFromCollection(param, 559, 3, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory), connectionLinkName, userAccess);
	}

	public Map<String, Object> update(String module, String orgID, String id, Map<String, Object> param) throws Exception {
		return update(module, orgID, id, param, null);
	}

	public Map<String, Object> update(String module, String orgID, String id, Map<String, Object> param, String connectionLinkName) throws Exception {
		return update(module, orgID, id, param, connectionLinkName, null);
	}

	/**
	 * Sends the map as a JSON body with PUT to the record URL, which is built the same way as in
	 * retrieve.
	 */
	public Map<String, Object> update(String module, String orgID, String id, Map<String, Object> param, String connectionLinkName,
									  Boolean userAccess) throws Exception {
		JSONObject queryParams = new JSONObject(param);
		String url = getServiceAPIUrl() + "/billing/v1/" + module.toLowerCase() + "/" + id;
		return executeMethod(url, DoHttpRequest.HttpMethod.PUT, queryParams, orgID, connectionLinkName, null);
	}

	public Map getOrganizations() throws Exception {
		return this.getOrganizations(null);
	}
	/**
	 * Organizations are listed without choosing one, so executeMethod gets a null org ID and
	 * stores a null value under the organization-id header.
	 */
	public Map getOrganizations(String connectionLinkName) throws Exception {
		String urlString;
		urlString=getServiceAPIUrl() + "/billing/v1/organizations";
		return executeMethod(urlString,DoHttpRequest.HttpMethod.GET, null, null, connectionLinkName, null);
	}
	/**
	 * Steps run in a fixed order. The organization header is set first, then authentication may
	 * replace the URL, then service-team headers are merged last so they override keys of the same
	 * name. A null requestBody sends no body. The reply string is parsed into a map by
	 * FunctionsUtil.tomap, and any exception is logged and rethrown.
	 */
	public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, JSONObject requestBody, String orgID, String connectionLinkName, Map<Object, Object> param) throws Exception {
		long startmilliseconds = System.currentTimeMillis();
		out.log(Level.SEVERE, "ZohoSubscriptions---- start of apicall--------:: {0}", System.currentTimeMillis());

		try {
			String requestBodyString = null;
			Map<String, String> headers = new HashMap<>();
			headers.put("X-com-zoho-subscriptions-organizationid", orgID);
			// Reassigned because getAuthorization may return the URL taken from the connection's
			// authentication map.
			url = getAuthorization(url, headers, connectionLinkName);
			headers.putAll(this.serviceTeamHeaders);
			if (requestBody != null) {
				requestBodyString = requestBody.toString();
			}
			String responseString = IntegrationRequest.sendRequestWithProxy(url, method, param, headers, requestBodyString);
			out.log(Level.SEVERE, "ZohoSubscriptions---- end of apicall--------::{0}--------Time taken::: {1} milliseconds",
					new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
			return FunctionsUtil.tomap(responseString);
		} catch (Exception e) {
			out.log(Level.SEVERE, "ZohoSubscription_Exception_Of_Api_Call", e);
			throw e;
		}
	}
}
