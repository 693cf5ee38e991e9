package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.InvokeAPI;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoReports extends AbstractInternalService {

	private ClientInterface clientInterface;
	private ConnectionInterface connectionMeta;
	private Map<String, String> detailsMap;
	private Map<String, String> serviceTeamHeaders;
	private String url = null;

	private com.zoho.workengine.services.config.Service serviceDetails = null;

	private static Logger out = Logger.getLogger(ZohoReports.class.getName());

	public ZohoReports(ClientInterface clientinterface, Map<String, String> detailsMap) throws Exception {
		this.clientInterface = clientinterface;
		this.detailsMap = detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		// The rebrand value picks the service config: "skydesk" maps to "skyDeskReports", anything
		// else to "ZohoReports"; a null rebrand value throws here.
		String serviceName = connectionMeta.getRebrandValForKey("servicename").equals("skydesk") ? "skyDeskReports" : "ZohoReports";
		serviceDetails = ServicesConfig.getService(serviceName);
		serviceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails(), "headers");
		// A service-team URL, when present, overrides the default built lazily in getServiceUrl.
		url = this.getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());

	}

	public String getServiceUrl() {
		// The default is computed once and cached in the field, so later calls reuse the same
		// template.
		if (url == null) {
			url = this.connectionMeta.getRebrandValForKey("integrationReportsUrl")+ "/api/{Email}/{Databasename}/{Tablename}";

		}
		return url;
	}

	private String getEmailID(Map<Object,Object> authenticationMap) throws Exception {
		Object emailID = authenticationMap.get("emailID");
		if (emailID == null) {
			throw new Exception("Email ID could not be obtained for the Reports Integration Task. Please check the connection.");
		}
		return emailID.toString();
	}

	public String getAPIUrl(String emailID, String databasename, String tablename) throws UnsupportedEncodingException {
		String url = this.getServiceUrl();
		// Unlike the database and table names, the email is inserted without URL encoding.
		url = url.replace("{Email}", emailID);
		// URLEncoder uses form encoding, so the "+" it gives for a space is changed to "%20" for the
		// path, for example "Sales Data" becomes "Sales%20Data".
		url = url.replace("{Databasename}", URLEncoder.encode(databasename, "UTF-8").replace("+", "%20"));
		url = url.replace("{Tablename}", URLEncoder.encode(tablename, "UTF-8").replace("+", "%20"));
		return url;
	}

	/**
	 * With a connection name, auth comes from that connection; with null, it comes from the
	 * service's scope id or its configured connection. A failed connection lookup or detail read
	 * is filed and rethrown; the other errors are filed only, so the returned map may lack entries
	 * or hold nulls.
	 */
	public Map<Object, Object> getAuthenticationParams(String connectionLinkName) throws Exception {

		JSONObject connectionDetailsObj = null;
		Map<Object, Object> basicParams = new HashMap<>();
		
		if (connectionLinkName != null) {
			try {
				String authtoken = null;
				String iscScope = null;
				String emailId = null;
				Connections connection = null;
				// Connections are cached on this instance, so a second call with the same name
				// skips the lookup.
				if (this.getConnection(connectionLinkName) != null) {
					connection = this.getConnection(connectionLinkName);
				} else {
					connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope() + "",Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")),clientInterface.getLoginZUID() + "");
					this.addConnection(connection);
				}
				if (connection != null) {
					Boolean userAccess = connection.getUserAccess();
					if (connection.isZohoService()) {
						String userId = connection.getAdminZuId() + "";
						// A user-access connection acts as the logged-in user; otherwise it acts
						// as the connection's admin.
						if (userAccess != null && userAccess) {
							userId = clientInterface.getLoginZUID() + "";
						}
						
						if (connection.getConnected()) {
							connectionDetailsObj = connection.getConnectionDetailJSON(userId);
							if (connectionDetailsObj != null) {
								authtoken = connectionDetailsObj.getString("authtoken");
								iscScope = connection.getScopeString();
								emailId = clientInterface.getUserEmailId();
							}
						} else {
							if(userAccess == null || !userAccess) 
							{
								ErrorConstants.fileError(1000, "","Admin Connection not authenticated. Please contact Admin of this Command", -1);
							}
							else 
							{
								// The details added here are read back into authtoken and emailId.
								connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId + "", clientInterface.getUserTicket());
								if (connectionDetailsObj != null) {
									authtoken = connectionDetailsObj.getString("authtoken");
									iscScope = connection.getScopeString();
									emailId = clientInterface.getUserEmailId();
								}
							}
						}

						// These entries are put even when authtoken or emailId stayed null.
						basicParams.put("authtoken", authtoken);
						basicParams.put("emailID", emailId);
						basicParams.put("isczuid", userId);
					} else {
						ErrorConstants.fileError(1000, "","This connection is not supported for Reports Integration Task, Give proper connection.", -1);
						LOGGER.log(Level.SEVERE, "ZohoReports_Unsupported_Connection");
					}
				} else {
					ErrorConstants.fileError(1000, "","connection does not exists", -1);
				}
			} catch (Exception ex) {
				ErrorConstants.fileError(1000, "",ex.toString(), -1);
				LOGGER.log(Level.SEVERE, "ZohoReports_Unknown_Exception_While_Connecting", ex);
				throw ex;
			}
		} else {
			if(serviceDetails != null) {
				String iscTicket = null;
				String iscScope = null;
				String iscZuid = null;
				String emailId = null;
				// The "scopeid" config value must parse as an integer or this throws
				// NumberFormatException.
				Map<String, String> authenticationMap = clientInterface.getAuthorizationDetailsFromServiceID(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")));
				// The fallback to the configured connection never sets emailId, so "emailID" stays
				// null on that path.
				if(authenticationMap !=null && !authenticationMap.isEmpty()) {
					iscTicket = authenticationMap.get("token");
					iscScope = authenticationMap.get("scope");
					iscZuid = authenticationMap.get("isczuid");
					emailId = authenticationMap.get("adminEmailID");
				}else {
					String connectionName = serviceDetails.getValueFromMap("connectionname").toString();
					Map<String, String> connectionDetails = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
					if(connectionDetails !=  null && !connectionDetails.isEmpty()) {
						iscTicket = connectionDetails.get("ticket");
						iscScope = serviceDetails.getValueFromMap("scope");
						iscZuid = connectionDetails.get("adminUserZUID");
					}
				}
				basicParams.put("iscticket", iscTicket);
				basicParams.put("emailID", emailId);
				basicParams.put("iscscope", iscScope);
				basicParams.put("isczuid", iscZuid);
			}
		}
		return basicParams;
	}

	public String getReportResponse(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> param) throws Exception {
		DoHttpResponse response;
		try {
			DoHttpRequest requestObj = new DoHttpRequest(url, method);
			// Service-team headers are only applied when at least one is configured.
			if(serviceTeamHeaders!=null && serviceTeamHeaders.size()>0) {
				requestObj.setHeaders(serviceTeamHeaders);
			}
			// Methods that carry a body send the params form-urlencoded; the others send them as
			// query parameters.
			if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				requestObj.setRequestBody(param, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			} else {
				requestObj.setQueryParameters(param);
			}
			
			response = requestObj.execute();
			String resp = (String) response.getBody();
			
			return resp;
		} catch (Exception ex) {
			out.log(Level.SEVERE, "ZohoReports---- exception in apicall----", ex);
			throw ex;
		}

	}
	
	/**
	 * <b>Description: </b>
	 * To create record in Zoho Reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param param Columns to be inserted with value
	 * @return Map<String, Object> Returns created record details in map
	 * @throws Exception Throws Exception
	 */
	public Map<String, Object> createRecord(String databaseName, String tableName, Map<Object,Object> param) throws Exception {
		return createRecord(databaseName, tableName, param,null);
	}

	/**
	 * <b>Description: </b>
	 * To create record in Zoho Reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param param Columns to be inserted with value
	 * @param connectionLinkName Connection Name
	 * @return Map<String, Object> Returns created record details in map
	 * @throws Exception Throws Exception
	 */
	public Map<String, Object> createRecord(String databaseName, String tableName, Map<Object,Object> param, String connectionLinkName) throws Exception {
				
		return createRecord(databaseName, tableName, param,connectionLinkName,null);

	}

	/**
	 * <b>Description: </b>
	 * To create record in Zoho Reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param param Columns to be inserted with value
	 * @param connectionLinkName Connection Name
	 * @param userAccess Unused
	 * @return Map<String, Object> Returns created record details in map
	 * @throws Exception Throws Exception
	 */
	public Map<String, Object> createRecord(String databaseName, String tableName, Map<Object,Object> param, String connectionLinkName, Boolean userAccess) throws Exception {
		
		Map<Object,Object> authenticationMap = getAuthenticationParams(connectionLinkName);
		// The "emailID" entry must exist and be non-null here, otherwise an exception is thrown; on
		// the connection path it is null whenever no connection details could be read.
		String url = getAPIUrl(getEmailID(authenticationMap),databaseName,tableName);
		// The email is only a URL path segment, so it is removed before the auth entries are
		// merged into the form parameters.
		authenticationMap.remove("emailID");
		
		// These keys are put into the caller's map, so the caller's param map is changed by this
		// call, and auth entries overwrite any same-named caller keys.
		param.put("ZOHO_ACTION", "ADDROW");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
		
		param.putAll(authenticationMap);
		
		return InvokeAPI.updaterecord(getReportResponse(url,DoHttpRequest.HttpMethod.POST,param));
	}

	
	/**
	 * <b>Description: </b>
	 * To delete record in Zoho reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param criteria Record to be deleted is having this criteria in the columns
	 * @return Map<String, Object> Returns deleted record details in map
	 * @throws Exception Throws Exception
	 */
	public Map<String, Object> deleteRecord(String databaseName, String tableName,String criteria) throws Exception {
		return deleteRecord(databaseName, tableName, criteria,null);
	}
	
	/**
	 * <b>Description: </b>
	 * To delete record in Zoho reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param criteria Record to be deleted is having this criteria in the columns
	 * @param connectionLinkName Connection Name
	 * @return Map<String, Object> Returns deleted record details in map
	 * @throws Exception Throws Exception
	 */
	public Map<String, Object> deleteRecord(String databaseName, String tableName,String criteria, String connectionLinkName) throws Exception {
		return deleteRecord(databaseName, tableName, criteria,connectionLinkName,null);
	}
	
	/**
	 * <b>Description: </b>
	 * To delete record in Zoho reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param criteria Record to be deleted is having this criteria in the columns
	 * @param connectionLinkName Connection Name
	 * @param userAccess Unused
	 * @return Map<String, Object> Returns deleted record details in map
	 * @throws Exception Throws Exception
	 */
	public Map<String, Object> deleteRecord(String databaseName, String tableName,String criteria, String connectionLinkName, Boolean userAccess) throws Exception {
		
		Map<Object,Object> authenticationMap = getAuthenticationParams(connectionLinkName);

		String url = getAPIUrl(getEmailID(authenticationMap),databaseName,tableName);
		authenticationMap.remove("emailID");
		
		Map<Object,Object> param = new HashMap<>();
		// A null criteria is still put into the parameters.
		param.put("ZOHO_CRITERIA",criteria);
		param.put("ZOHO_ACTION", "DELETE");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
		
		param.putAll(authenticationMap);
		
		// The delete result is read from the "deletedrows" node of the XML response.
		List<String> requiredNode = new ArrayList<String> (Arrays.asList(new String[]{"deletedrows"}));

		return InvokeAPI.updaterecord(getReportResponse(url,DoHttpRequest.HttpMethod.POST,param),requiredNode);
	}

	/**
	 * <b>Description: </b>
	 * To update Record in Zoho reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param param Columns to be inserted with value
	 * @return Map<String, Object> Returns updated record details in map
	 * @throws Exception Throws Exception
	 */
	public Map<String, Object> updateRecord(String databaseName, String tableName,Map<Object,Object> param) throws Exception {
		return updateRecord(databaseName, tableName, param,null);
	}

	/**
	 * <b>Description: </b>
	 * To update Record in Zoho reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param param Columns to be inserted with value
	 * @param criteria Record to be updated is having this criteria in the columns
	 * @return Map<String, Object> Returns updated record details in map
	 * @throws Exception Throws Exception
	 */
	public Map<String, Object> updateRecord(String databaseName, String tableName,Map<Object,Object> param, String criteria) throws Exception {
		return updateRecord(databaseName, tableName, param,criteria,null);
			
	}
	
	/**
	 * <b>Description: </b>
	 * To update Record in Zoho reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param param Columns to be inserted with value
	 * @param criteria Record to be updated is having this criteria in the columns
	 * @param connectionLinkName Connection Name
	 * @return Map<String, Object> Returns updated record details in map
	 * @throws Exception Throws Exception
	 */
	public Map<String, Object> updateRecord(String databaseName, String tableName,Map<Object,Object> param, String criteria, String connectionLinkName) throws Exception {
		return updateRecord(databaseName, tableName, param,criteria,connectionLinkName,null);
			
	}
	
	/**
	 * <b>Description: </b>
	 * To update Record in Zoho reports table
	 *
	 * @param databaseName Database Name in Zoho reports
	 * @param tableName Table Name in the zoho reports database
	 * @param param Columns to be inserted with value
	 * @param criteria Record to be updated is having this criteria in the columns
	 * @param connectionLinkName Connection Name
	 * @param userAccess Unused
	 * @return Map<String, Object> Returns updated record details in map
	 * @throws Exception Throws Exception
	 */
	
	public Map<String, Object> updateRecord(String databaseName, String tableName,Map<Object,Object> param, String criteria, String connectionLinkName, Boolean userAccess) throws Exception {
		

		Map<Object,Object> authenticationMap = getAuthenticationParams(connectionLinkName);

		String url = getAPIUrl(getEmailID(authenticationMap),databaseName,tableName);
		authenticationMap.remove("emailID");
		
		// Without criteria no ZOHO_CRITERIA is sent.
		if(criteria !=null) {
			param.put("ZOHO_CRITERIA", criteria);
		}
		
		param.put("ZOHO_ACTION", "UPDATE");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
		
		param.putAll(authenticationMap);
		
		return InvokeAPI.getUpdateResponse(getReportResponse(url,DoHttpRequest.HttpMethod.POST,param));

	}
}
