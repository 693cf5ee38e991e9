package com.zoho.workengine.services.integration;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.EvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.adventnet.workengine.error.exception.WorkEngineSystemException;
import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.ConnectionDetail;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.connections.Constants;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.IntegrationUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Integration service for the CRM. The underscore-prefixed methods use the internal XML/JSON
 * endpoints under /crm/internal. The unprefixed methods use the /crm/v2 REST endpoints. Every call
 * first resolves credentials through getBasicParams, which also sets the instance field
 * accessToken that getAPIResponse reads.
 */
public class ZohoCRM extends AbstractInternalService {

	private static Logger out = Logger.getLogger(ZohoCRM.class.getName());

	/**
	 * Static, so it is shared by every instance. Each constructor overwrites it with the service
	 * chosen by the current rebrand value.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = null;

	/**
	 * Default index window for the internal record APIs: records 1 to 20.
	 */
	private Long defaultMin = 1L;

	private Long defaultMax = 20L;

	/**
	 * Default paging for the v2 APIs: page 1 with 200 records per page.
	 */
	private Long defaultPage = 1L;

	private Long defaultPerPage = 200L;

	private String newFormat = "1";

	private ClientInterface clientInterface;
	
	private Map<String, String> detailsMap;
	
	/**
	 * Set as a side effect of getBasicParams. It becomes the "Zoho-oauthtoken" Authorization
	 * header only when no key-authtoken header was already supplied.
	 */
	private String accessToken = null;
	
	/**
	 * Keyed as action ("CREATE"/"UPDATE"), then lower-cased module name, then record id, then the
	 * field map that was sent. The two-argument constructor replaces it with the client's own map,
	 * so entries written here are visible to the client.
	 */
	private Map<String, HashMap<String, HashMap<String, Map>>> integrationActionDetails = new HashMap<String, HashMap<String, HashMap<String, Map>>>();

	private ConnectionInterface connectionMeta;
	
	/**
	 * Category to wfTrigger string. "Workflow" is the only category mapped to "false".
	 */
	private static Map<String, String> categoryVsWftriggerForCRM = new HashMap<String, String>();
	
	/**
	 * JSON text from DRE_SERVICE_DETAILS with SERVICE_ID removed. It is filled lazily by
	 * getBasicParams, so it stays null until the first authenticated call.
	 */
	private String serviceSpecificDetails;
	
	/**
	 * Null means "not resolved yet". getDomainUrl fills it once and then reuses it for the rest of
	 * the instance's life.
	 */
	private String crmUrl = null;
	
	private String platformUrl = null;
	
	private Map<String, String> crmServiceTeamHeaders;
	
	private Map<String, String> platformServiceTeamHeaders;
	
	/**
	 * Key in the connector variables map whose value is a map of file names to File objects. It is
	 * sent as multipart parts instead of JSON.
	 */
	private String crmAPIFILES = "CRMAPIFILES";
	
	
	static {
		
		categoryVsWftriggerForCRM.put("Workflow", "false");
		categoryVsWftriggerForCRM.put("Button", "true");
		categoryVsWftriggerForCRM.put("Schedule", "true");
		categoryVsWftriggerForCRM.put("RelatedList", "true");
		categoryVsWftriggerForCRM.put("API", "true");
		categoryVsWftriggerForCRM.put("Dynamic Category", "true");
	}

	/**
	 * This constructor leaves clientInterface and the service-team headers unset. Any method that
	 * reaches getBasicParams or getAPIResponse needs the two-argument constructor.
	 */
	public ZohoCRM(Map<String, String> detailsMap) {
		
		this.detailsMap = detailsMap;
				
		connectionMeta =  ClientServiceFactory.getInstance().getConnectionMeta();
		
		// A "skydesk" rebrand switches the whole instance to the skyDeskCRM service configuration.
		String serviceName = connectionMeta.getRebrandValForKey("servicename").equals("skydesk")?"skyDeskCRM":"ZohoCRM";		
		serviceDetails = ServicesConfig.getService(serviceName);
	}

	public ZohoCRM(ClientInterface clientInterface, Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.integrationActionDetails = clientInterface.getIntegrationActionDetails();
		
		connectionMeta =  ClientServiceFactory.getInstance().getConnectionMeta();
		String serviceName = connectionMeta.getRebrandValForKey("servicename").equals("skydesk")?"skyDeskCRM":"ZohoCRM";
		serviceDetails = ServicesConfig.getService(serviceName);
		
		// Headers and base URLs supplied by the service team for plain CRM calls and for platform
		// calls. These headers are merged last in getAPIResponse, so they override any header set
		// before them.
		crmServiceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		platformServiceTeamHeaders = getServiceTeamParams("ZohoCRMPlatform", this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		
		crmUrl = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
		platformUrl = getServiceTeamUrl("ZohoCRMPlatform", clientInterface.getServiceTeamIntegrationDetails());
	}

	/**
	 * Used only as the apikey parameter on the ticket-based authentication paths.
	 */
	private String getAPIKey() {

		return this.clientInterface.getAPIKey();

	}

	/**
	 * This method is used to create a single record in CRM.
	 * 
	 * @param moduleName
	 *            Name of the module in which the record has to be inserted.
	 * @param dataMap
	 *            Map object with the field name and values.
	 * @return Map Newly added Record details , if succuess and code and
	 *         message, if failure.
	 * @throws Exception
	 */
	public Object __create(String moduleName, Map dataMap) throws Exception {

		// A duplicateCheck of 0 means no duplicateCheck parameter is sent.
		return __create(moduleName, dataMap, 0L);
	}

	/**
	 * This method is used to create a single record in CRM.
	 * 
	 * @param moduleName
	 *            Name of the module in which the record has to be inserted.
	 * @param dataMap
	 *            Map object with the field name and values.
	 * @param duplicateCheck
	 *            - attribute to handle duplicate. It is optional.
	 * @return Map Newly added Record details , if succuess and code and
	 *         message, if failure.
	 * @throws Exception
	 * @throws Exception
	 */
	public Object __create(String moduleName, Map dataMap, Long duplicateCheck) throws Exception {
		
		return __create(moduleName, dataMap, duplicateCheck, null, null);
	}

	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param duplicateCheck
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object __create(String moduleName, Map dataMap, Long duplicateCheck, String connectionLinkName) throws Exception {
		
		return __create(moduleName, dataMap, duplicateCheck, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param duplicateCheck
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception 
	 */
	public Object __create(String moduleName, Map dataMap, Long duplicateCheck, String connectionLinkName, Boolean userAccess) throws Exception {
		
		// Returns the unparsed response: isCreateOrUpdate is false and updaterecord is not
		// applied, unlike _create. A Map is only expected when an attachment is processed.
		Object responseString = null;

		try {
			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);			
			String urlString = getServiceUrlSubstring(moduleName, "xml", "insertRecords");
			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());
			// 0 omits the parameter. Any other value is forwarded to the server unchanged.
			if (duplicateCheck != 0) {
				crmParams.put("duplicateCheck", duplicateCheck.toString());
			}
			if (dataMap.containsKey("sendForApproval"))
				crmParams.put("isApproval", String.valueOf(dataMap.get("sendForApproval")));
			String xmlData = getXmlData(moduleName, dataMap);
			crmParams.put("xmlData", xmlData);
			responseString = getResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, false);
			
			// The attachment upload is skipped when duplicateCheck is 1. It is also skipped when
			// the response holds both "message" and "code", which is treated as a failure.
			if (dataMap.containsKey("Attachment") && (duplicateCheck != 1)) {
				String fileName = (String) dataMap.get("Attachment");
				@SuppressWarnings("unchecked")
				Map<String, String> respMap = updaterecord((String) responseString);
				if (!respMap.containsKey("message") || !respMap.containsKey("code")) {
					String recordId = respMap.get("Id");
					String resp = (String) ((Map<Object, Object>) _attachFile(moduleName, Long.parseLong(recordId), fileName)).get("message");
					respMap.put("Attachment", resp);
					responseString = respMap;
				}
			}
			
		} catch (Exception ex) {
			// Only WorkFlowExecException, or a failure before any response existed, is rethrown.
			// Any other failure after a response was received is swallowed, and that response is
			// returned.
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString);
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @return
	 * @throws Exception 
	 */
	public Object _create(String moduleName, Map dataMap) throws Exception {

		return _create(moduleName, dataMap, 0L);
	}

	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param duplicateCheck
	 * @return
	 * @throws Exception 
	 */
	public Object _create(String moduleName, Map dataMap, Long duplicateCheck) throws Exception {
		
		// The workflow trigger default comes from the factory-wide setting, not from the call
		// site.
		Boolean iswfTRigger = ClientServiceFactory.getInstance().triggerCRMWF();	
		return _create(moduleName, dataMap, duplicateCheck, iswfTRigger) ;
	}

	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param duplicateCheck
	 * @param iswfTRigger
	 * @return
	 * @throws Exception
	 */
	public Object _create(String moduleName, Map dataMap, Long duplicateCheck, Boolean iswfTRigger) throws Exception {
		
		return _create(moduleName, dataMap, duplicateCheck, iswfTRigger, null, null);
	}

	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param duplicateCheck
	 * @param iswfTRigger
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object _create(String moduleName, Map dataMap, Long duplicateCheck, Boolean iswfTRigger, String connectionLinkName) throws Exception {
		
		return _create(moduleName, dataMap, duplicateCheck, iswfTRigger, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param duplicateCheck
	 * @param iswfTRigger
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception
	 */
	public Object _create(String moduleName, Map dataMap, Long duplicateCheck, Boolean iswfTRigger,
			String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;

		try {

			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);
			String urlString = getServiceUrlSubstring(moduleName, "xml", "insertRecords");
			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", String.valueOf(iswfTRigger));
			if (duplicateCheck != 0) {
				crmParams.put("duplicateCheck", duplicateCheck.toString());
			}
			if (dataMap.containsKey("sendForApproval"))
				crmParams.put("isApproval", String.valueOf(dataMap.get("sendForApproval")));
			String xmlData = getXmlData(moduleName, dataMap);
			crmParams.put("xmlData", xmlData);
			// Passing true keeps serviceDetails in the posted parameters; otherwise getAPIResponse
			// strips it.
			responseString = getResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, true);
			
			// Flattens the XML reply into code/message plus one entry per FL "val" attribute. The
			// reply is then recorded in integrationActionDetails under "CREATE".
			responseString = updaterecord((String) responseString);
			fillEachRecordDetails("CREATE", moduleName, dataMap, responseString);
			
			if (dataMap.containsKey("Attachment") && (duplicateCheck != 1)) {
				String fileName = (String) dataMap.get("Attachment");
				@SuppressWarnings("unchecked")
				Map<String, String> respMap = (Map<String, String>) responseString;
				// The same failure test as __create: when both "message" and "code" are present
				// the record is treated as not created, and no attachment is uploaded.
				if (!respMap.containsKey("message") || !respMap.containsKey("code")) {
					String recordId = respMap.get("Id");
					String resp = (String) ((Map<Object, Object>) _attachFile(moduleName, Long.parseLong(recordId), fileName)).get("message");
					respMap.put("Attachment", resp);
					responseString = respMap;
				}
			}
			
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString);
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param fileName
	 * @return
	 * @throws WorkFlowExecException
	 */
	public Object _attachFile(String moduleName, Long id, String fileName) throws WorkFlowExecException {
		
		return _attachFile(moduleName, id, fileName, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param fileName
	 * @param connectionLinkName
	 * @return
	 * @throws WorkFlowExecException
	 */
	public Object _attachFile(String moduleName, Long id, String fileName, String connectionLinkName) throws WorkFlowExecException {
		
		return _attachFile(moduleName, id, fileName, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param fileName
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws WorkFlowExecException
	 */
	public Object _attachFile(String moduleName, Long id, String fileName, String connectionLinkName, Boolean userAccess) throws WorkFlowExecException {
		
		// Returns an empty map when a non-WorkFlowExecException error occurs, because those are
		// swallowed.
		Map<Object, Object> responseMap = new HashMap<Object, Object>();
		Object response = "";

		try {
			
			Map<String, String> crmURLParams = getAuthenticationParams(connectionLinkName, userAccess);
			
			// Authentication values are put into the query string here because the body carries
			// the multipart file. Values are appended as they are, with no URL encoding.
			String urlString = getServiceUrlSubstring(moduleName, "xml", "uploadFile") + "?";
			crmURLParams.put("newFormat", newFormat);
			crmURLParams.put("id", id.toString());
			Iterator iter = crmURLParams.keySet().iterator();
			int cnt = 0;
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (cnt != 0) {
					urlString = urlString + "&";
				}
				urlString = urlString + key + "=" + crmURLParams.get(key);
				cnt++;
			}

			Hashtable<String, Object> fileDet = null;
			// The file is read from the admin user's storage under a leading "/". A null or empty
			// name ends in the "File is empty/ not present" exception below.
			if (fileName != null && fileName != "") {
				String adminUserName = this.detailsMap.get("adminUserName");
				fileName = "/" + fileName;
				fileDet = this.clientInterface.getFileContent(fileName, adminUserName);
				if (fileDet != null) {
					byte[] bytes = (byte[]) fileDet.get("filecontent");
					InputStream ipStream = new ByteArrayInputStream(bytes);
					File file = new File((String)fileDet.get("filename"), ipStream);
					// A null params map plus a file makes getResponse send it as the multipart
					// part "content", because this URL is not a /crm/v2/ path.
					response = getResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, null, null, false);
				}
			}
			
			// Thrown after the upload attempt, so a missing file and an empty file-detail map fail
			// the same way.
			if ((fileDet == null) || (fileDet.size() == 0)) {
				throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
			}
			responseMap = getNodevalue(response.toString());

		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				throw (WorkFlowExecException) ex;
			}
		}
		return responseMap;
	}

	/**
	 * 
	 * @param moduleName
	 * @return
	 * @throws Exception
	 */
	public Object _getRecords(String moduleName) throws Exception {
		
		// fromIndex and toIndex are 1-based and inclusive. The defaults give records 1 to 20.
		return _getRecords(moduleName, defaultMin);
	}

	/**
	 * 
	 * @param moduleName
	 * @param fromIndex
	 * @return
	 * @throws Exception
	 */
	public Object _getRecords(String moduleName, Long fromIndex) throws Exception {
		
		return _getRecords(moduleName, fromIndex, defaultMax);
	}

	/**
	 * 
	 * @param moduleName
	 * @param fromIndex
	 * @param toIndex
	 * @return
	 * @throws Exception
	 */
	public Object _getRecords(String moduleName, Long fromIndex, Long toIndex) throws Exception {
		
		return _getRecords(moduleName, fromIndex, toIndex, null, null);
	}

	/**
	 * 
	 * @param moduleName
	 * @param fromIndex
	 * @param toIndex
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object _getRecords(String moduleName, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception {
		
		return _getRecords(moduleName, fromIndex, toIndex, connectionLinkName, null);
	}
	
	/**
	 * This method is used to get all the records within the index range for the
	 * given module.
	 * 
	 * @param moduleName
	 *            Name of the module from which the data has to be extracted.
	 * @param fromIndex
	 *            The offset value from which the data has to be extracted from.
	 *            Index starts from 1.
	 * @param toIndex
	 *            The offset value up to which the value has to be extracted.
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map List of records extracted from the CRM
	 * @throws Exception
	 * 
	 */

	public Object _getRecords(String moduleName, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;

		try {

			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);
			String urlSubString = "/crm/internal/{returnType}/{moduleName}/{action}";
			String modName = moduleName;

			// A name that is not a known module is treated as a custom view name. The module is
			// the first known module key found inside that name. For example, if "leads" is a key,
			// then "my open leads" searches the leads module with cvName "my open leads".
			// Iteration order of the key set decides which key wins when several match.
			if (!IntegrationUtil.crmModules.containsKey(moduleName.toLowerCase())) {
				Set keys = IntegrationUtil.crmModules.keySet();
				Iterator iter = keys.iterator();
				while (iter.hasNext()) {
					String tmpModuleName = moduleName.toLowerCase();
					String crmModName = iter.next().toString();
					if (tmpModuleName.contains(crmModName.toLowerCase())) {
						modName = IntegrationUtil.crmModules.get(crmModName);
						break;
					}
				}

				urlSubString = urlSubString.replace("{returnType}", "json");
				urlSubString = urlSubString.replace("{moduleName}", modName);
				urlSubString = urlSubString.replace("{action}", "getCVRecords");
				crmParams.put("cvName", moduleName);
				crmParams.put("fromIndex", fromIndex.toString());
				crmParams.put("toIndex", toIndex.toString());
				// If no key matched, modName stays the given name, and that name reaches the URL
				// template and getRecords.
				responseString = getRecords(urlSubString, crmParams, modName, connectionLinkName);
				
				// Custom view requests use the getCVRecords action. getAPIResponse gives that
				// action a 50-second timeout instead of 30 seconds.
				return responseString;
			}

			urlSubString = urlSubString.replace("{returnType}", "json");
			urlSubString = urlSubString.replace("{moduleName}", IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
			urlSubString = urlSubString.replace("{action}", "getRecords");
			crmParams.put("fromIndex", fromIndex.toString());
			crmParams.put("toIndex", toIndex.toString());
			responseString = getRecords(urlSubString, crmParams, moduleName, connectionLinkName);

		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * This method is used to get a record using its ID from the given module.
	 * 
	 * @param moduleName
	 *            The name of the module from which the record has to be
	 *            extracted
	 * @param id
	 *            Id of the Entity that has to be extracted.
	 * @return Map The record extracted for the details.
	 * @throws Exception 
	 */

	public Object _getRecordById(String moduleName, Long id) throws Exception {

		return _getRecordById(moduleName, id, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object _getRecordById(String moduleName, Long id, String connectionLinkName) throws Exception {

		return _getRecordById(moduleName, id, connectionLinkName, null);
	}
	
	/**
	 * This method is used to get a record using its ID from the given module.
	 * 
	 * @param moduleName
	 *            The name of the module from which the record has to be
	 *            extracted
	 * @param id
	 *            Id of the Entity that has to be extracted.
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map The record extracted for the details.
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Object _getRecordById(String moduleName, Long id, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;
		List<Object> resultantList = new ArrayList<Object>();
		try {
			
			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);			
			String urlString = getServiceUrlSubstring(moduleName, "json", "getRecordById");
			crmParams.put("id", id.toString());
			crmParams.put("newFormat", newFormat);
			responseString = getCRMSearchRecords(urlString, crmParams, moduleName, connectionLinkName);
			// getCRMSearchRecords always returns a list. An empty list means "nodata" or a parse
			// failure; in that case the method logs and returns the empty list, not a map.
			resultantList = (List<Object>) responseString;
			if (resultantList.size() > 0) {
				// Only the first record is returned as a map, even if the server sent several.
				return (HashMap<Object, Object>) resultantList.get(0);
			}
			out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
		} catch (Exception ex) {

			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else {
				if (responseString == null) {
					out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
					throw ex;
				}
			}
		}
		return responseString;
	}

	/**
	 * Used to get records from the given module matching the specified search
	 * condition.
	 * 
	 * @param moduleName
	 *            Name of the module in which the given search has to happen.
	 * @param condition
	 *            Search Condition for extracting the records.
	 * @return List List of records.
	 * @throws Exception 
	 */

	public Object _searchRecords(String moduleName, String condition) throws Exception {
		
		return _searchRecords(moduleName, condition, defaultMin);
	}

	/**
	 * 
	 * @param moduleName
	 * @param condition
	 * @param fromIndex
	 * @return
	 * @throws Exception
	 */
	public Object _searchRecords(String moduleName, String condition, Long fromIndex) throws Exception {
		
		return _searchRecords(moduleName, condition, fromIndex, defaultMax);
	}

	/**
	 * 
	 * @param moduleName
	 * @param condition
	 * @param fromIndex
	 * @param toIndex
	 * @return
	 * @throws Exception
	 */
	public Object _searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex) throws Exception {
		
		return _searchRecords(moduleName, condition, fromIndex, toIndex, null, null);
	}

	/**
	 * 
	 * @param moduleName
	 * @param condition
	 * @param fromIndex
	 * @param toIndex
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object _searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception {
		
		return _searchRecords(moduleName, condition, fromIndex, toIndex, connectionLinkName, null);
	}

	/**
	 * Used to get records from the given module matching the specified search
	 * condition.
	 * 
	 * @param moduleName
	 *            Name of the module in which the given search has to happen.
	 * @param condition
	 *            Search Condition for extracting the records.
	 * @param connectionLinkName
	 * @param userAccess
	 * @return List List of records.
	 * 
	 * @throws Exception
	 */
	public Object _searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess)
			throws Exception {

		Object responseString = null;
		try {
			
			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);			
			String urlString = getServiceUrlSubstring(moduleName, "json", "getSearchRecords");
			// "All" asks the server for every column of each matching record.
			crmParams.put("selectColumns", "All");
			crmParams.put("searchCondition", condition);
			crmParams.put("fromIndex", fromIndex.toString());
			crmParams.put("toIndex", toIndex.toString());
			responseString = getCRMSearchRecords(urlString, crmParams, moduleName, connectionLinkName);
			
		} catch (Exception ex) {

			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else {
				if (responseString == null) {
					out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
					throw ex;
				}
			}
		}
		return responseString;
	}

	/**
	 * 
	 * @param moduleName
	 * @param columnName
	 * @param columnValue
	 * @return
	 * @throws Exception
	 */
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue) throws Exception {

		return _searchRecordsByPDC(moduleName, columnName, columnValue, null, null);
	}

	/**
	 * 
	 * @param moduleName
	 * @param columnName
	 * @param columnValue
	 * @param fromIndex
	 * @param toIndex
	 * @return
	 * @throws Exception
	 */
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex, Long toIndex) throws Exception {

		return _searchRecordsByPDC(moduleName, columnName, columnValue, fromIndex, toIndex, null, null);
	}

	/**
	 * 
	 * @param moduleName
	 * @param columnName
	 * @param columnValue
	 * @param fromIndex
	 * @param toIndex
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex, Long toIndex, String connectionLinkName)
			throws Exception {

		return _searchRecordsByPDC(moduleName, columnName, columnValue, fromIndex, toIndex, connectionLinkName, null);
	}

	/**
	 * This method is used to search a column value in the given module. It
	 * checks whether the given input matches the value of any of the column
	 * which is indexed in the specified module.
	 * 
	 * @param moduleName
	 *            Name of the module in which the search has to be done.
	 * @param columnName
	 *            field in which the search has to be done.
	 * @param columnValue
	 *            matching value.
	 * @param fromIndex
	 * @param toIndex
	 * @param connectionLinkName
	 * @param userAccess
	 * @return List List of records matching the criteria
	 * @throws Exception
	 * 
	 */
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess)
			throws Exception {

		Object responseString = null;
		try {
			
			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);			
			String urlString = getServiceUrlSubstring(moduleName, "json", "getSearchRecordsByPDC");
			crmParams.put("selectColumns", "All");
			crmParams.put("searchColumn", columnName);
			crmParams.put("searchValue", columnValue);
			// Index bounds are optional here. When null they are left out, and the server's own
			// default range applies.
			if (fromIndex != null) {
				crmParams.put("fromIndex", fromIndex.toString());
			}
			if (toIndex != null) {
				crmParams.put("toIndex", toIndex.toString());
			}
			responseString = getCRMSearchRecords(urlString, crmParams, moduleName, connectionLinkName);
		} catch (Exception ex) {

			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else {
				if (responseString == null) {
					out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
					throw ex;
				}
			}
		}
		return responseString;
	}

	/**
	 * 
	 * @param moduleName
	 * @param parentmodule
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Object _getRelatedRecords(String moduleName, String parentmodule, String id) throws Exception {

		return _getRelatedRecords(moduleName, parentmodule, id, defaultMin);
	}

	/**
	 * 
	 * @param moduleName
	 * @param parentmodule
	 * @param id
	 * @param fromIndex
	 * @return
	 * @throws Exception
	 */
	public Object _getRelatedRecords(String moduleName, String parentmodule, String id, Long fromIndex) throws Exception {

		return _getRelatedRecords(moduleName, parentmodule, id, fromIndex, defaultMax);
	}

	/**
	 * 
	 * @param moduleName
	 * @param parentModule
	 * @param id
	 * @param fromIndex
	 * @param toIndex
	 * @return
	 * @throws Exception
	 */
	public Object _getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex) throws Exception {

		return _getRelatedRecords(moduleName, parentModule, id, fromIndex, toIndex, null, null);
	}

	/**
	 * 
	 * @param moduleName
	 * @param parentModule
	 * @param id
	 * @param fromIndex
	 * @param toIndex
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object _getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex, String connectionLinkName)
			throws Exception {

		return _getRelatedRecords(moduleName, parentModule, id, fromIndex, toIndex, connectionLinkName, null);
	}

	/**
	 * This method is used to get all the related records of an module.
	 * 
	 * @param moduleName
	 *            Name of the module in which the records has to be queried. .
	 * @param parentModule
	 *            Name of the module in which the parent entity is present.
	 * @param id
	 *            Id of the details which has to be checked
	 * @param fromIndex
	 *            The index from which the records to be extracted.
	 * @param toIndex
	 *            The index up to which the records to be extracted.
	 * @param connectionLinkName
	 * @param userAccess
	 * @return List List of records related to the details id.
	 * @throws Exception
	 * 
	 */
	public Object _getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex, String connectionLinkName,
			Boolean userAccess) throws Exception {

		Object responseString = null;
		try {
			
			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);			
			String urlString = getServiceUrlSubstring(moduleName, "json", "getRelatedRecords");
			crmParams.put("parentModule", parentModule);
			// id is passed as a string because it is only copied into the request parameters.
			crmParams.put("id", id);
			crmParams.put("fromIndex", fromIndex.toString());
			crmParams.put("toIndex", toIndex.toString());
			responseString = getRecords(urlString, crmParams, moduleName, connectionLinkName);
			
		} catch (Exception ex) {

			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else {
				if (responseString == null) {
					out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
					throw ex;
				}
			}
		}
		return responseString;
	}

	/**
	 * 
	 * @param moduleName
	 * @return
	 * @throws Exception
	 */
	public Object _getFields(String moduleName) throws Exception {

		return _getFields(moduleName, null, null);
	}

	/**
	 * 
	 * @param moduleName
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception
	 */
	public Object _getFields(String moduleName, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;
		try {

			String urlString;

			// Unlike getServiceUrlSubstring, the module name is put into the URL as given. It is
			// not mapped through IntegrationUtil.
			urlString = "/crm/internal/json/" + moduleName + "/getFields";
			
			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);
			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());	

			responseString = getResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, null, false);
			
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * 
	 * @param moduleName
	 * @param selectCols
	 * @return
	 * @throws Exception
	 */
	public Object getRecordsByFieldNames(String moduleName, String selectCols) throws Exception {
		
		return getRecordsByFieldNames(moduleName, selectCols, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param selectCols
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getRecordsByFieldNames(String moduleName, String selectCols, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;

		try {
			Map<String, String> params = getAuthenticationParams(connectionLinkName, userAccess);

			String urlString = "/crm/internal/json/" + moduleName + "/getRecords";

			params.put("newFormat", newFormat);
			// version 2 of the internal API. The window is fixed at records 1 to 200 no matter how
			// many exist.
			params.put("version", "2");
			params.put("fromIndex", "1");
			params.put("toIndex", "200");
			// selectCols is appended directly after the module name, so it must carry its own
			// delimiters.
			params.put("selectColumns", moduleName + selectCols);
			responseString = getResponse(urlString, DoHttpRequest.HttpMethod.GET, params, null, null, null, false);
			
		} catch (Exception ex) {

			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * 
	 * @param moduleName
	 * @param idList
	 * @param selectCols
	 * @return
	 * @throws Exception
	 */
	public Object getRecordById(String moduleName, String idList, String selectCols) throws Exception {
		
		return getRecordById(moduleName, idList, selectCols, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param idList
	 * @param selectCols
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getRecordById(String moduleName, String idList, String selectCols, String connectionLinkName) throws Exception {
		
		return getRecordById(moduleName, idList, selectCols, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param idList
	 * @param selectCols
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception
	 */
	public Object getRecordById(String moduleName, String idList, String selectCols, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;

		try {
			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);
			String urlString = getServiceUrlSubstring(moduleName, "json", "getRecordById");
			// idlist is forwarded as given, so several ids can be requested in one call.
			crmParams.put("idlist", idList);
			crmParams.put("version", "2");
			crmParams.put("newFormat", newFormat);
			crmParams.put("selectColumns", moduleName + selectCols);
			responseString = getResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, null, false);
			
		} catch (Exception ex) {

			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap) throws Exception {

		return _updateRecord(moduleName, id, dataMap, ClientServiceFactory.getInstance().triggerCRMWF());
	}

	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param dataMap
	 * @param iswfTRigger
	 * @return
	 * @throws Exception
	 */
	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap, Boolean iswfTRigger) throws Exception {

		return _updateRecord(moduleName, id, dataMap, iswfTRigger, null, null);
	}

	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param dataMap
	 * @param iswfTRigger
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap, Boolean iswfTRigger, String connectionLinkName) throws Exception {

		return _updateRecord(moduleName, id, dataMap, iswfTRigger, connectionLinkName, null);
	}

	/**
	 * The method is used to update the details of an entity in CRM.
	 * 
	 * @param moduleName
	 *            Name of the module to which the details has to be updated.
	 * @param id
	 *            Id of the details , which has to be modified.
	 * @param dataMap
	 *            Map object with field name , the new value to be set.
	 * @param iswfTRigger
	 *            Enable or disable Workflow Rule Trigger
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map Id of the record updated.
	 * @throws Exception
	 * 
	 */
	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap, Boolean iswfTRigger, String connectionLinkName, Boolean userAccess)
			throws Exception {

		Object responseString = null;
		try {
			
			Map<String, String> crmParams = getAuthenticationParams(connectionLinkName, userAccess);			
			String urlString = getServiceUrlSubstring(moduleName, "xml", "updateRecords");
			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", String.valueOf(iswfTRigger));
			String xmlData = getXmlData(moduleName, dataMap);
			crmParams.put("xmlData", xmlData);
			crmParams.put("id", id);
			// The update result is parsed and recorded under "UPDATE" keyed by the returned Id,
			// the same as a create.
			responseString = getResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, true);
			
			responseString = updaterecord((String) responseString);
			fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
			
		} catch (Exception ex) {

			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString);
				throw (WorkFlowExecException) ex;
			} else {
				if (responseString == null) {
					out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
					throw ex;
				}
			}
		}
		return responseString;
	}

	/**
	 * 
	 * @param module
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	public Object mailMerge(String module, Map dataMap) throws Exception {

		return mailMerge(module, dataMap, null);

	}

	/**
	 * 
	 * @param module
	 * @param dataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object mailMerge(String module, Map dataMap, String connectionLinkName) throws Exception {

		return mailMerge(module, dataMap, connectionLinkName, null);

	}

	/**
	 * 
	 * @param module
	 * @param dataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception
	 */
	public Object mailMerge(String module, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {

		// Called only for its side effects: accessToken and serviceSpecificDetails are set before
		// the v2 request.
		getAuthenticationParams(connectionLinkName, userAccess);
		String urlString = "/crm/v2/" + module + "/actions/send_mail";
		urlString = urlString + "?type=mailmerge";
		Map<String, String> crmParams = new HashMap<String, String>();
		// The data map is wrapped as a one-element "data" array. No trigger list is added and no
		// serviceDetails is included.
		String reqBody = getJsonData(dataMap, "data", null, false, false);
		return getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams, null, reqBody, true, null, false);

	}

	/**
	 * 
	 * @param moduleName
	 * @return
	 * @throws Exception
	 */
	public Object getTemplates(String moduleName) throws Exception {
		
		return getTemplates(moduleName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getTemplates(String moduleName, String connectionLinkName) throws Exception {
		
		return getTemplates(moduleName, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception
	 */
	public Object getTemplates(String moduleName, String connectionLinkName, Boolean userAccess) throws Exception {
		
		getAuthenticationParams(connectionLinkName, userAccess);
		String urlString = "/crm/v2/settings/templates";		
		Map<String, String> crmParams = new HashMap<String, String>();
		crmParams.put("type", "mailmerge");
		crmParams.put("module", moduleName);
		return getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false);
	}

	/**
	 * 
	 * @param module
	 * @param recordId
	 * @param templateId
	 * @return
	 * @throws Exception
	 */
	public Object getMergedFile(String module, Long recordId, Long templateId) throws Exception {

		return getMergedFile(module, recordId, templateId, null);
	}
	
	/**
	 * 
	 * @param module
	 * @param recordId
	 * @param templateId
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getMergedFile(String module, Long recordId, Long templateId, String connectionLinkName) throws Exception {

		return getMergedFile(module, recordId, templateId, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param module
	 * @param recordId
	 * @param templateId
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception
	 */
	public Object getMergedFile(String module, Long recordId, Long templateId, String connectionLinkName, Boolean userAccess) throws Exception {

		getAuthenticationParams(connectionLinkName, userAccess);
		// Builds the full URL itself and bypasses getAPIResponse. The header logic below repeats
		// that method's rules so that the print_preview call authenticates the same way.
		String urlString = getDomainUrl(false) + "/crm" + "/v2/" + module + "/" + recordId.toString() + "/actions/print_preview";
		out.log(Level.INFO,"---------ZOHOCRM-----getMergedFile------MURLSTRING--------{0}", urlString);
		Map<String, String> crmParams = new HashMap<String, String>();
		crmParams.put("type", "mailmerge");
		crmParams.put("template_id", templateId.toString());
		try {

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-ZOHO-SERVICE", "dre/custom_function");
			JSONObject functionAndServiceNameJSON = new JSONObject();
			functionAndServiceNameJSON.put("service", detailsMap.get("CURRENT_PRODUCTNAME"));
			functionAndServiceNameJSON.put("function_name", detailsMap.get("functionName"));
			headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
			
			Map<String, String> integrationExtraDetails = this.clientInterface.getIntegrationExtraDetails();
			// An explicit key-authtoken takes precedence. The OAuth access token is used only when
			// no Authorization header was set.
			if (integrationExtraDetails.containsKey("key-authtoken") && (integrationExtraDetails.get("key-authtoken") != null)) {
				headers.put("Authorization", integrationExtraDetails.get("key-authtoken"));
			}
			if((accessToken != null) && !headers.containsKey("Authorization")) {
				headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			}
			headers.putAll(crmServiceTeamHeaders);

			DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, headers);
			requestObj.setQueryParameters(crmParams);
			// Any failure is logged and turned into a null return, never an exception.
			return requestObj.execute().getFormattedResponse();
		} catch (Exception e) {
			out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : getFileResponse : : : {0}", e.getMessage());
		}
		return null;
	}

	/**
	 * This method is used to get the basic params needed for UDR call.
	 * 
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	private Map<String, String> getBasicParams(String connectionLinkName) throws Exception {

		// Resolution order: a named connection if one is given; otherwise the internal--zohocrm
		// connection for org OAuth; otherwise an ISC ticket from the service scope; otherwise the
		// stored connection properties. Errors are recorded through ErrorConstants.fileError, and
		// whatever parameters were gathered so far are returned.
		Map<String, String> crmParams = new HashMap<String, String>();
		Connections connection = null;
		Boolean userAccess = null;
		accessToken = null;
		
		Map<String, String> integrationExtraDetails = this.clientInterface.getIntegrationExtraDetails();
		if (integrationExtraDetails.containsKey("DRE_SERVICE_DETAILS") && (integrationExtraDetails.get("DRE_SERVICE_DETAILS") != null)) {
			JSONObject serviceDetailsJSON = new JSONObject(integrationExtraDetails.get("DRE_SERVICE_DETAILS"));
			// SERVICE_ID is dropped before the details are forwarded with requests.
			if (serviceDetailsJSON.has("SERVICE_ID")) {
				serviceDetailsJSON.remove("SERVICE_ID");
			}
			serviceSpecificDetails = serviceDetailsJSON.toString();
		}

		if (connectionLinkName != null) {

			try {
				// Connections are cached on this object through getConnection/addConnection, so
				// repeated calls do not look the same link up again.
				if(getConnection(connectionLinkName) != null) {
					connection = getConnection(connectionLinkName);
				} else {
					connection = Connections.getConnection(connectionLinkName, this.clientInterface.getAdminScope() + "",
							Integer.valueOf(this.detailsMap.get("CURRENT_PRODUCTNUMBER")), this.clientInterface.getLoginZUID() + "");
					addConnection(connection);
				}
				// A missing connection is recorded as an error, but the call goes on with an empty
				// parameter map.
				if (connection == null) {
					ErrorConstants.fileError(1000, "", "connection does not exists", -1);
					return crmParams;
				}
				userAccess = connection.getUserAccess();
				
				String userId = connection.getAdminZuId() + "";
				// A user-access connection acts as the logged-in user. Otherwise it acts as the
				// connection's admin.
				if ((userAccess != null) && (userAccess.booleanValue())) {
					userId = this.clientInterface.getLoginZUID() + "";
				}
				JSONObject connectionDetailsObj = null;
				if (connection.getConnected()) {
					// zlabs_integration connections are refreshed on every call and authenticate
					// by OAuth header. Other connected Zoho services send an authtoken parameter
					// instead.
					if (connection.getService().getServiceLinkName().equals("zlabs_integration")) {
						connectionDetailsObj = Constants.refreshOauthConnectionDetails(connection, Long.parseLong(userId));
						accessToken = connectionDetailsObj.getString("access_token");
					} else if (connection.isZohoService()) {
						connectionDetailsObj = connection.getConnectionDetailJSON(userId);
						crmParams.put("authtoken", connectionDetailsObj.getString("authtoken"));
					} else {
						ErrorConstants.fileError(1000, "", "This connection is not supported for Crm Integration Task, Give proper connection.", -1);
						LOGGER.log(Level.SEVERE, "ZohoCRM_Unsupported_Connection");
					}
				} else {
					// A disconnected zoho_internal_oauth connection is re-authorised on the spot
					// and its stored details are updated. The other disconnected cases only record
					// an error, or fetch an authtoken for non-OAuth2 user connections.
					if (connection.getService().getServiceLinkName().equals("zoho_internal_oauth")) {
						JSONObject connectionDetails = new JSONObject();
						ConnectionInterface connectionInterface = ClientServiceFactory.getInstance().getConnectionMeta();
						connectionDetails = connectionInterface.getZohoInternalConnectionDetailsJson(
								this.clientInterface.getAdminScope() + "", "ZohoCRM", this.clientInterface.getLoginZUID() + "", connectionMeta.getCurrentTicket(),
								null, connection.getService().getServiceLinkName(), connection);
						ConnectionDetail.updateConnectionDetails(connection, this.clientInterface.getLoginZUID() + "", connectionDetails, true);
						accessToken = connectionDetails.getString("access_token");
					} else if (!Boolean.TRUE.equals(userAccess)) {
						ErrorConstants.fileError(1000, "",
								"Admin Connection not authenticated. Please contact Admin of this Command", -1);
					} else {
						if (connection.getService().getAuthenticationType().equals("oauth2")) {
							ErrorConstants.fileError(1000, "",
									"UnAuthenticated Connection: " + connection.getConnectionLinkName(), -1);
						} else {
							connectionDetailsObj = ConnectionDetail.addConnectionDetailsForZoho(connection, userId + "", this.clientInterface.getUserTicket());
							crmParams.put("authtoken", connectionDetailsObj.getString("authtoken"));
						}
					}
				}
				// Any path that reaches this line adds the connection's scope, including paths
				// that recorded an error.
				crmParams.put("scope", connection.getScopeString());
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "ZohoCRM_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.getMessage(), -1);
			}
			// A named connection never falls through to the default internal--zohocrm resolution
			// below.
			return crmParams;
		}

		// Always true at this point, since a named connection has already returned.
		if (crmParams.isEmpty()) {

			serviceDetails.getValueFromMap("connectionname").toString();
			String scope = serviceDetails.getValueFromMap("scope").toString();
			String serviceName = ClientServiceFactory.getInstance().getConnectionMeta().getRebrandValForKey("servicename");
			
			if (integrationExtraDetails.containsKey("key-crmuserid") && (integrationExtraDetails.get("key-crmuserid") != null)) {
				// Copied so that invokeConnector can add it as the crmuserid query parameter.
				detailsMap.put("key-crmuserid", integrationExtraDetails.get("key-crmuserid"));
			}
			
			if(getConnection("internal--zohocrm") != null) {
				connection = getConnection("internal--zohocrm");
			} else {
				// The default connection is looked up with the fixed product number 100 and the
				// admin ZUID, not the login ZUID.
				connection = Connections.getConnection("internal--zohocrm", this.clientInterface.getAdminScope() + "", 100, this.clientInterface.getAdminZUID() + "");
				addConnection(connection);
			}		

			if (connection != null) {
				
				out.log(Level.INFO, "Get CRM getOrgOauthAccessToken ......");				
				// Org-level OAuth: the access token goes into the Authorization header, so no
				// authtoken or ticket parameter is added.
				accessToken = connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), this.clientInterface.getAdminScope() + "", connection);
				crmParams.put("serviceDetails", this.serviceSpecificDetails);
				
			} else {
				
				out.log(Level.INFO, "Get CRM iscticket ......");
				Map<String, String> authenticationMap = this.clientInterface
						.getAuthorizationDetailsFromServiceID(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")));
				if ((authenticationMap != null) && (authenticationMap.containsKey("token"))) {
					crmParams.put("iscticket", authenticationMap.get("token"));
					// For skydesk the scope is forced to "skyDeskCRM". Otherwise the scope
					// returned with the ticket is used.
					scope = ((serviceName == null) || (!serviceName.equals("skydesk")) ? authenticationMap.get("scope") : "skyDeskCRM");
					crmParams.put("iscscope", scope);
					crmParams.put("isczuid", authenticationMap.get("isczuid").toString());
					crmParams.put("apikey", getAPIKey());
					crmParams.put("serviceDetails", this.serviceSpecificDetails);
				} else {
					Map<String, String> connectionDetails = com.zoho.workengine.services.connection.Connections.getInstance()
							.getConnectionProperties("internal--zohocrm");

					if ((connectionDetails != null) && (!connectionDetails.isEmpty())) {
						String tokenType = connectionDetails.get("ticketType");
						// ticketType "0" is an ISC ticket sent with scope, ZUID and apikey. "1" is
						// a plain authtoken with scope "crmapi". Any other value adds no
						// credentials.
						if ("0".equals(tokenType)) {
							crmParams.put("iscticket", connectionDetails.get("ticket"));
							scope = ((serviceName == null) || (!serviceName.equals("skydesk")) ? scope : "skyDeskCRM");
							crmParams.put("iscscope", scope);
							crmParams.put("isczuid", connectionDetails.get("adminUserZUID").toString());
							crmParams.put("apikey", getAPIKey());
						} else if ("1".equals(tokenType)) {
							crmParams.put("authtoken", connectionDetails.get("ticket"));
							crmParams.put("scope", "crmapi");
						}
					}
				}
			}
		}
		return crmParams;
	}

	/**
	 * 
	 * @param urlString
	 * @param method
	 * @param params
	 * @param file
	 * @param reqBody
	 * @param extensionFeature
	 * @param isCreateOrUpdate
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private Object getResponse(String urlString, DoHttpRequest.HttpMethod method, @SuppressWarnings("rawtypes") Map params, File file, String reqBody,
							String extensionFeature, boolean isCreateOrUpdate) throws Exception {
		// Plain CRM host; platform calls use the eight-argument form with isPlatformTask true.
		return getResponse(urlString, method, params, file, reqBody, extensionFeature, isCreateOrUpdate, false);
	}
	
	/**
	 * 
	 * @param urlString
	 * @param method
	 * @param params
	 * @param file
	 * @param reqBody
	 * @param extensionFeature
	 * @param isCreateOrUpdate
	 * @param isPlatformTask
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private Object getResponse(String urlString, DoHttpRequest.HttpMethod method, @SuppressWarnings("rawtypes") Map params, File file, String reqBody,
							String extensionFeature, boolean isCreateOrUpdate, boolean isPlatformTask) throws Exception {

		Map<String, File> fileStreamMap = null;
		if(file != null) {
			fileStreamMap = new HashMap<String, File>();
			// The multipart field name depends on the API: /crm/v2/ endpoints expect "file", and
			// the internal endpoints expect "content".
			if((urlString != null) && (urlString.contains("/crm/v2/"))) {
				fileStreamMap.put("file", file);
			} else {
				fileStreamMap.put("content", file);
			}
		}
		return getAPIResponse(urlString, method, params, fileStreamMap, reqBody, extensionFeature, isCreateOrUpdate, isPlatformTask);
	}
	
	/**
	 * 
	 * @param urlString
	 * @param method
	 * @param params
	 * @param fileStreamMap
	 * @param reqBody
	 * @param extensionFeature
	 * @param isCreateOrUpdate
	 * @param isPlatformTask
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, @SuppressWarnings("rawtypes") Map params,
										@SuppressWarnings("rawtypes") Map fileStreamMap, String reqBody, String extensionFeature,
										boolean isCreateOrUpdate, boolean isPlatformTask) throws Exception {

		long startmilliseconds = System.currentTimeMillis();

		// Every urlString reaching here is a path; the host is prepended here.
		urlString = getDomainUrl(isPlatformTask) + urlString;

		// the query string may carry authentication tokens, so only the part before it is logged
		out.log(Level.SEVERE, " ZohoCRM ---- start of apicall--Url------:: {0} {1}", new Object[] { Long.valueOf(System.currentTimeMillis()),
				urlString.contains("?") ? urlString.substring(0, urlString.indexOf('?')) : urlString });

		try {
			Map<String, String> headers = new HashMap<String, String>();
			
			// serviceDetails is only forwarded on create and update calls. For everything else it
			// is removed from the caller's map, so that map is changed in place.
			if (!isCreateOrUpdate) {
				if((params != null) && (params.containsKey("serviceDetails"))) {
					params.remove("serviceDetails");
				}
			}
			headers.put("X-ZOHO-SERVICE", "dre/custom_function");
			JSONObject functionAndServiceNameJSON = new JSONObject();
			functionAndServiceNameJSON.put("service", this.detailsMap.get("CURRENT_PRODUCTNAME"));
			functionAndServiceNameJSON.put("function_name", this.detailsMap.get("functionName"));
			headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());

			Map<String, String> integrationExtraDetails = clientInterface.getIntegrationExtraDetails();
			if (integrationExtraDetails.containsKey("key-authtoken") && (integrationExtraDetails.get("key-authtoken") != null)) {
				headers.put("Authorization", integrationExtraDetails.get("key-authtoken"));
			}
			if((accessToken != null) && !headers.containsKey("Authorization")) {
				headers.put("Authorization", "Zoho-oauthtoken " + accessToken);
			}
			// Platform calls get the platform service-team headers, and all other calls get the
			// CRM ones. Added last, they can replace Authorization.
			if (isPlatformTask) {
				headers.putAll(platformServiceTeamHeaders);
			} else {
				headers.putAll(crmServiceTeamHeaders);
			}
			out.log(Level.INFO,"---------ZOHOCRM-----getAPIResponse------CRMheaders--------{0}", headers.keySet());

			DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headers);
			// For POST/PUT the parameters go in a form-encoded body. For other methods they go in
			// the query string.
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			} else {
				requestObj.setQueryParameters(params);
			}
			// A file map or a JSON body is set after the form parameters. Callers pass either a
			// file or a body, never both.
			if (fileStreamMap != null) {
				requestObj.setRequestBody(fileStreamMap, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			}
			if (reqBody != null) {
				requestObj.setRequestBody(reqBody, "application/json");// No I18N
			}
			// 30 seconds for ordinary calls. Custom-view record fetches get 50 seconds.
			requestObj.setSocketTimeout(30000);
			if ((urlString != null) && (urlString.contains("getCVRecords"))) {
				requestObj.setSocketTimeout(50000);
			}
			DoHttpResponse response = requestObj.execute();
			
			out.log(Level.SEVERE, " ZohoCRM ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds",
					new Object[] { Long.valueOf(System.currentTimeMillis()), Long.valueOf(System.currentTimeMillis() - startmilliseconds) });
			
			// 204 No Content becomes null. getV2ApiResponse turns that into a failure result, and
			// the internal callers treat it as a missing response.
			return response.getStatusCode() == 204 ? null : response.getBody();
		} catch (Exception e) {
			out.log(Level.SEVERE, "ZohoCRM_Exception_Of_Api_Call", e);
			throw e;
		}
	}
	
	/**
	 * 
	 * @param isPlatformTasks
	 * @return
	 */
	private String getDomainUrl(boolean isPlatformTasks) {
		Map<String, String> integrationExtraDetails = clientInterface.getIntegrationExtraDetails();
		// Platform calls have their own cached base URL, resolved separately from crmUrl.
		if (isPlatformTasks) {
			return getPlatformUrl(integrationExtraDetails);
		}
		if (crmUrl == null) {
			// key-appdomain overrides the configured URL. The ZohoCRMSandBox product uses the
			// sandbox URL key.
			if (integrationExtraDetails.containsKey("key-appdomain") && (integrationExtraDetails.get("key-appdomain") != null)) {
				crmUrl = integrationExtraDetails.get("key-appdomain");
			} else {
				if ((this.detailsMap.containsKey("CURRENT_PRODUCTNAME")) && (this.detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoCRMSandBox"))) {
					crmUrl = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCRMSandBoxUrl",
								clientInterface.getCurrentServiceName(), serviceDetails.getId());
				} else {
					crmUrl = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCRMUrl",
							clientInterface.getCurrentServiceName(), serviceDetails.getId());
				}
			}
		}
		return crmUrl;
	}
	
	/**
	 * 
	 * @param integrationExtraDetails
	 * @return
	 */
	private String getPlatformUrl(Map<String, String> integrationExtraDetails) {
		if (platformUrl == null) {
			if (integrationExtraDetails.containsKey("key-appdomain") && (integrationExtraDetails.get("key-appdomain") != null)) {
				platformUrl = integrationExtraDetails.get("key-appdomain");
			} else {
				platformUrl = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationPlatformUrl");
			}			
		}
		return platformUrl;
	}

	/**
	 * 
	 * @param xmlString
	 * @return
	 */
	public Map<Object, Object> getNodevalue(String xmlString) {

		// Returns whatever was collected before any parse failure. Errors are logged, never
		// thrown.
		Map<Object, Object> nodeval = new HashMap<Object, Object>();
		try {
			DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
			InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlShareDetails);

			xmlDoc.getDocumentElement().normalize();
			listNodes(xmlDoc.getChildNodes(), nodeval, null);
		} catch (Exception ex) {
			out.log(Level.SEVERE, "getNodevalue failed for " + xmlString, ex);
		}
		return nodeval;
	}

	/**
	 * 
	 * @param node
	 * @param nodeVal
	 * @param parentNode
	 * @throws Exception
	 */
	private void listNodes(NodeList node, Map<Object, Object> nodeVal, Node parentNode) throws Exception {

		List<Object> vals = new ArrayList<Object>();
		NodeList list = node;
		String nodeName = null;
		Node firstChild = null;

		try {
			for (int i = 0; i < list.getLength(); i++) {
				Node itemNode = list.item(i);
				NodeList childNodeList = itemNode.getChildNodes();
				firstChild = itemNode.getFirstChild();
				int k = childNodeList.getLength();

				nodeName = itemNode.getNodeName();
				// Line-item containers become a list under "Items" whatever their tag was.
				// Invoices and Contacts keep their own tag as the key.
				if ((k >= 1)
						&& ((nodeName.equalsIgnoreCase("InvoiceItems")) || (nodeName.equalsIgnoreCase("EstimateItems")) || (nodeName.equalsIgnoreCase("Items")))) {
					for (int j = 0; j < k; j++) {
						getItems(childNodeList.item(j), vals);
						nodeVal.put("Items", vals);
					}
				} else if ((nodeName.equalsIgnoreCase("Invoices")) || (nodeName.equalsIgnoreCase("Contacts"))) {
					for (int j = 0; j < k; j++) {
						getItems(childNodeList.item(j), vals);
						nodeVal.put(nodeName, vals);
					}
				} else {
					// A CDATA child of a Message element is stored as "Message".
					if ((nodeName.equalsIgnoreCase("#cdata-section")) && (parentNode.getNodeName().equalsIgnoreCase("Message"))) {
						nodeVal.put("Message", itemNode.getTextContent());
					} else {
						if ((k == 1) && (firstChild.getNodeName().equals("#text"))) {
							// A literal "null" PONumber is stored as an empty string.
							if (nodeName.equals("PONumber")) {
								if ((itemNode.getTextContent().equalsIgnoreCase("null")) || (itemNode.getTextContent() == "")) {
									nodeVal.put("PONumber", "");
								} else {
									nodeVal.put("PONumber", itemNode.getTextContent());
								}
							} else if ((nodeName != "BillingAddress") && (nodeName != "BillingCity") && (nodeName != "BillingState")
									&& (nodeName != "BillingZip") && (nodeName != "BillingCountry") && (nodeName != "BillingFax")) {
								// Leaf children of a BillingAddress element get the "Billing"
								// prefix, for example City becomes "BillingCity".
								if (parentNode.getNodeName().equalsIgnoreCase("BillingAddress")) {
									nodeVal.put("Billing" + nodeName, itemNode.getTextContent());
								} else {
									nodeVal.put(nodeName, itemNode.getTextContent());
								}
							}
						}
						if ((!itemNode.hasChildNodes()) || (firstChild.getNodeName().equals("#text"))) {
							continue;
						}
						// A recorddetail element only adds its first FL, and only when that FL is
						// named "Id". Other fields of the record are not collected.
						if ((nodeName.equals("recorddetail")) && (firstChild.getNodeName().equals("FL"))) {
							String attName = firstChild.getAttributes().getNamedItem("val").getNodeValue();
							if (attName.equals("Id")) {
								nodeVal.put(attName, firstChild.getTextContent());
							}
						} else {
							listNodes(itemNode.getChildNodes(), nodeVal, itemNode);
						}
					}
				}
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to parse", ex);
			throw ex;
		}
	}

	/**
	 * 
	 * @param node
	 * @param vals
	 */
	private void getItems(Node node, List<Object> vals) {

		try {
			NodeList itm = node.getChildNodes();
			String nodeName = null;
			// Each child element becomes one entry. A missing or literal "null" ItemDescription is
			// stored as a single space.
			Map<String, String> invit = new HashMap<String, String>();

			for (int i = 0; i < itm.getLength(); i++) {
				Node itmNode = itm.item(i);
				if (!itmNode.getNodeName().equals("ItemDescription")) {
					nodeName = itmNode.getNodeName();
					invit.put(nodeName, itmNode.getTextContent());
				} else {
					if ((itmNode.getTextContent().equalsIgnoreCase("null")) || (itmNode.getTextContent() == "")) {
						invit.put("ItemDescription", " ");
					} else {
						invit.put("ItemDescription", itmNode.getTextContent());
					}
				}
			}
			vals.add(invit);
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to parse", ex);
		}
	}

	/**
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Object jsonToResponse(String module, String response, boolean isListBased) throws Exception {
		// Reads the "response" object. "error" gives its fields as strings, "result" gives the
		// record fields, and "nodata" gives an empty map or list. isListBased wraps a single map
		// in a one-element list. Any parse failure, or a response with none of these keys, gives
		// an empty list.
		try {
			Map<String, Object> map;
			JSONObject json = new JSONObject(response);
			JSONObject responseNode = json.getJSONObject("response");
			Iterator iter = responseNode.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (key.equals("uri"))
					continue;
				else if(key.equals("error")) {
					JSONObject errorNodes = responseNode.getJSONObject("error");
					HashMap<String, String> returnValue = new HashMap<String, String>();
					Iterator errorIter = errorNodes.keys();
					while(errorIter.hasNext()) {
						String errKey = (String) errorIter.next();
						returnValue.put(errKey, errorNodes.get(errKey).toString());
					}
					if(isListBased) {
						List listValue = new ArrayList();
						listValue.add(returnValue);
						return listValue;
					}
					return returnValue;
					 
				} else if(key.equals("result")) {
					map = new HashMap<String, Object>();
					JSONObject resultNode = responseNode.getJSONObject(key);
					Iterator resultIter = resultNode.keys();					
					while (resultIter.hasNext()) {
						String resultkey = (String) resultIter.next();
						// A single record detail replaces the map that was being built, so sibling
						// keys read before it are lost.
						if (resultkey.equals("recorddetail")) {
							map = iterJSON(resultNode.getJSONObject(resultkey).get("FL"));
						} else if(resultkey.equalsIgnoreCase(module)) {							
							Object rows = resultNode.getJSONObject(resultkey).get("row");
							// One row arrives as an object and several arrive as an array. An
							// array always returns a list, even when isListBased is false.
							if(rows instanceof JSONObject) {
								map = iterJSON(((JSONObject)rows).get("FL"));
							} else if(rows instanceof JSONArray) {
								List returnList = new ArrayList();
								JSONArray records = (JSONArray) rows;
								for(int recIter = 0; recIter<records.length(); recIter++) {
									Map<String, Object> listItem = iterJSON(records.getJSONObject(recIter).get("FL"));
									returnList.add(listItem);
								}
								return returnList;
							}
						} else {
							map.put(resultkey, resultNode.get(resultkey).toString());
						}
					}
					if(isListBased) {
						List returnList = new ArrayList();
						returnList.add(map);
						return returnList;
					}
					return map;
				} else if(key.equals("nodata")){
					HashMap<String, String> map1 = new HashMap<String, String>();
					if(isListBased) {
						List listValue = new ArrayList();
						return listValue;
					}
					return map1;
				}								
			}						
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Error while jsonToResponse ::: {0}", (Object)ex.getMessage());
		}		
		return new ArrayList();
	}

	/**
	 * Maps each FL entry's "val" to its "content". Entries without content are skipped. A
	 * "product" entry becomes a list of nested field maps, whether it holds one product or
	 * several.
	 */
	private Map<String, Object> iterJSON(Object paramObj) throws JSONException {
		Map<String, Object> retMap = new HashMap<String, Object>();
		if (paramObj instanceof JSONArray) {
			JSONArray records = new JSONArray(paramObj.toString());
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				if (record.has("product")) {
					Object valueContent = record.get("product");
					if (valueContent instanceof JSONObject) {
						Map<String, Object> valueMap = iterJSON(((JSONObject) valueContent).get("FL"));
						List<Object> listObject = new ArrayList<Object>();
						listObject.add(valueMap);
						retMap.put("product", listObject);
					} else if (valueContent instanceof JSONArray) {
						List returnList = new ArrayList();
						JSONArray jsonList = (JSONArray) valueContent;
						for (int recIter = 0; recIter < jsonList.length(); recIter++) {
							Map<String, Object> listItem = iterJSON(jsonList.getJSONObject(recIter).get("FL"));
							returnList.add(listItem);
						}
						retMap.put("product", returnList);
					}
				} else if (record.has("content")) {
					retMap.put(record.getString("val"), record.getString("content"));
				}
			}
		} else {
			JSONObject record = new JSONObject(paramObj.toString());
			if (record.has("content"))
				retMap.put(record.getString("val"), record.getString("content"));
		}
		return retMap;
	}

	/**
	 * 
	 * @param url
	 * @param paramsList
	 * @param moduleName
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getCRMSearchRecords(String url,
			Map<String, String> paramsList, String moduleName,
			String connectionLinkName) throws Exception {

		// Always returns a list: isListBased is true, so errors and single records are wrapped as
		// well.
		Object responseString = getResponse(url, DoHttpRequest.HttpMethod.GET, paramsList, null, null, null, false);
		@SuppressWarnings("unchecked")
		List<Object> responseList = (List<Object>) jsonToResponse(moduleName, responseString.toString(), true);
		
		return responseList;
	}

	/**
	 * 
	 * @param xmlString
	 * @return
	 */
	public Map<String, String> updaterecord(String xmlString) {
		
		return updaterecord(xmlString, null);
	}

	/**
	 * Fields found deeper in the document are written first. When an outer element has the same
	 * key, it overwrites them. Extra nodes asked for by requiredNodes keep their whole text,
	 * matched by tag name without regard to case.
	 */
	public Map<String, String> updaterecord(String xmlString, List<String> requiredNodes) {
		
		HashMap nodeval = new HashMap();
		try {
			DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
			InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlShareDetails);

			xmlDoc.getDocumentElement().normalize();
			
			getupdatenode(xmlDoc.getChildNodes(), nodeval);
			
			if((requiredNodes != null) && !requiredNodes.isEmpty()) {
				for(int iterNode = 0; iterNode < requiredNodes.size(); iterNode++) {
					String nodeName = requiredNodes.get(iterNode);
					getNodeValue(xmlDoc.getChildNodes(), nodeval, nodeName);
				}
			}
			
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to parse ", ex);
			
		}
		return nodeval;
	}


	/**
	 * 
	 * @param node
	 * @param nodeVal
	 */
	private void getupdatenode(NodeList node, HashMap<String, String> nodeVal) {

		NodeList list = node;
		String nodeName = null;
		try {
			for (int i = 0; i < list.getLength(); i++) {
				Node itemNode = list.item(i);
				nodeName = itemNode.getNodeName();
				if (itemNode.hasChildNodes()) {
					getupdatenode(itemNode.getChildNodes(), nodeVal);
					// The code and message of an error reply end up beside the record fields in
					// the same map.
					if ((nodeName.equals("code")) || (nodeName.equals("message"))) {
						nodeVal.put(nodeName, itemNode.getTextContent());
					}
					if (itemNode.getNodeName().equalsIgnoreCase("FL"))
						nodeVal.put(itemNode.getAttributes().getNamedItem("val").getTextContent(), itemNode.getTextContent());
					if (nodeName.equals("column")) {
						nodeVal.put(itemNode.getAttributes().getNamedItem("name").getTextContent(), itemNode.getTextContent());
					}
				}
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to get updateNode", ex);
			
		}

	}

	
	/**
	 * 
	 * @param node
	 * @param nodeVal
	 * @param nodeName
	 */
	private void getNodeValue(NodeList node, Map<String, Object> nodeVal, String nodeName) {

		NodeList list = node;
		String iterNodeName = null;
		try {
			for (int i = 0; i < list.getLength(); i++) {
				Node itemNode = list.item(i);
				iterNodeName = itemNode.getNodeName();
				if (itemNode.hasChildNodes()) {
					getNodeValue(itemNode.getChildNodes(), nodeVal, nodeName);
					if(iterNodeName.equalsIgnoreCase(nodeName)) {
						nodeVal.put(nodeName, itemNode.getTextContent());
					}	
				}
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to get updateNode", ex);

		}
	}

	/**
	 * 
	 * @param moduleName
	 * @param returnType
	 * @param action
	 * @return
	 */
	private String getServiceUrlSubstring(String moduleName, String returnType, String action) {
		
		// Builds for example /crm/internal/xml/Leads/insertRecords, with the module name mapped
		// through IntegrationUtil from its lower-cased form.
		String urlSubString = "/crm/internal/{returnType}/{moduleName}/{action}";
        urlSubString = urlSubString.replace("{returnType}", returnType);
        urlSubString = urlSubString.replace("{moduleName}", IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
        urlSubString = urlSubString.replace("{action}", action);
        return urlSubString;
	}
	
	/**
	 * 
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception 
	 */
	private Map<String, String> getAuthenticationParams(String connectionLinkName, Boolean userAccess) throws Exception {
		
		// userAccess is not used here. The connection's own user-access flag, read in
		// getBasicParams, decides whose credentials are used.
		Map<String, String> authenticationParams = getBasicParams(connectionLinkName);
		return authenticationParams;
	}
	
	/**
	 * This method is used to extract the records using the given input url and
	 * map of inputs.
	 * 
	 * @param url
	 *            Url to be called to extract the details.
	 * @param paramsList
	 *            Inputs Needed for the get Records.
	 * @param moduleName
	 * @param connectionLinkName
	 * @return List List of records fetched.
	 * 
	 * @throws Exception
	 */
	public Object getRecords(String url, Map<String, String> paramsList, String moduleName,
			String connectionLinkName) throws Exception {

		// Like getCRMSearchRecords, the result is always a list.
		Object responseString = getResponse(url, DoHttpRequest.HttpMethod.GET, paramsList, null, null, null, false);		
		@SuppressWarnings("unchecked")
		List<Object> responseList = (List<Object>) jsonToResponse(moduleName, responseString.toString(), true);
		
		return responseList;
	}

	/**
	 * This method is used for getting the value of CRM OrgVariable.
	 * 
	 * @param orgVariable
	 *            name of orgVariable
	 * @return returns orgVariable Value of the given Name
	 * @throws Exception
	 */
	public String getOrgVariable(String orgVariable) throws Exception {

		return getOrgVariable(orgVariable, null, null);
	}
	
	/**
	 * This method is used for getting the value of CRM OrgVariable.
	 * 
	 * @param orgVariable
	 *            name of orgVariable
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public String getOrgVariable(String orgVariable, String connectionLinkName) throws Exception {
		
		return getOrgVariable(orgVariable, connectionLinkName, null);
	}
	
	/**
	 * This method is used for getting the value of CRM OrgVariable.
	 * 
	 * @param orgVariable
	 *            name of orgVariable
	 * @param connectionLinkName
	 * @param userAccess
	 * @return returns orgVariable Value of the given Name
	 * @throws Exception
	 * 
	 */
	public String getOrgVariable(String orgVariable, String connectionLinkName, Boolean userAccess) throws Exception {

		String retStr = null;
		
		// This first call only sets up tokens and service details. The result of the second call
		// is what supplies the query parameters.
		getBasicParams(connectionLinkName);
		
		Map<String, String> authparams = new HashMap<String, String>();
		String urlString = "/crm/getOrgVariable/v2/execute.do?";

		authparams = getAuthenticationParams(connectionLinkName, userAccess);
		// serviceDetails is kept out of the query string. The remaining authentication values are
		// appended unencoded, and each is followed by "&".
		authparams.remove("serviceDetails");
		Iterator entries = authparams.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> thisEntry = (Map.Entry<String, String>) entries.next();
			String key = thisEntry.getKey();
			String value = thisEntry.getValue();
			urlString = urlString + key + "=" + value + "&";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("orgVariable", orgVariable);

		// Sent as a platform task, so the platform base URL and headers are used.
		Object response = getResponse(urlString, DoHttpRequest.HttpMethod.POST, params, null, null, null, false, true);
		if ((response != null) && (!response.equals(""))) {
			JSONObject respObj = new JSONObject(response.toString());
			// Only a "Success" reply gives a value. Any other reply returns null.
			if (respObj.has("Success")) {
				retStr = respObj.getJSONObject("Success").getString("Content");
			}
		}
		return retStr;
	}

	/**
	 * This method is used for invoking conenctors in zoho CRM.
	 * 
	 * @param nameSpace
	 *            Name of the connector
	 * @param variables
	 *            parameters of the connector.
	 * @return Response - Map shall contain a success node , if successfull. In
	 *         case of failure , it shall contain error node.
	 * @throws Exception
	 * 
	 */
	public Map<String, Object> invokeConnector(String nameSpace, Map<Object, Object> variables) throws Exception {
		
		return invokeConnector(nameSpace, variables, false);
	}
	
	/**
	 * 
	 * @param nameSpace
	 * @param keyValPair
	 * @param isLoginUser
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> invokeConnector(String nameSpace, Map<Object, Object> keyValPair, Boolean isLoginUser) throws Exception {

		getBasicParams(null);
		
		Map<String, Object> retMap = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		String url = "/crm/connectorAPI/v2/execute.do?";

		// Connectors always resolve default (non-connection) credentials.
		params = getAuthenticationParams(null, false);
		params.remove("serviceDetails");
		Iterator entries = params.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> thisEntry = (Map.Entry<String, String>) entries.next();
			String key = thisEntry.getKey();
			String value = thisEntry.getValue();
			url = url + key + "=" + value + "&";
		}
		// nameSpace is appended last, which closes the trailing "&" left by the loop.
		url = url + "nameSpace=" + nameSpace;
		String crmuserid = this.detailsMap.get("key-crmuserid");
		if ((crmuserid != null) && (!"".equals(crmuserid))) {
			url = url + "&crmuserid=" + crmuserid;
		}
		if (isLoginUser) {
			url = url + "&logincontext=true";
		}
		
		Map multiPartMap = null;
		String requestBody = null;
		if (keyValPair.containsKey(crmAPIFILES)) {
			multiPartMap = new HashMap();
			Map filesMap = (Map) keyValPair.get(crmAPIFILES);
			int i = 1;
			// Part names grow by appending the counter: the first file is "content", the second
			// "content1", the third "content12", and so on.
			String multipartFieldName = "content";
			Iterator iter = filesMap.keySet().iterator();
			while (iter.hasNext()) {
				String crmapiFileName = iter.next().toString();
				File file = (File) filesMap.get(crmapiFileName);
				multiPartMap.put(multipartFieldName, file);
				// Each part's file name is mapped to its original key in the variables, so the
				// server can match parts to variables.
				keyValPair.put(file.getName(), crmapiFileName);
				multipartFieldName = multipartFieldName + i++;
			}
			keyValPair.remove(crmAPIFILES);
			// With files the variables travel as a multipart field. Without files they are sent as
			// a JSON body {"VARIABLES": {...}}.
			multiPartMap.put("VARIABLES", Conversion.convertMapToJSON(keyValPair).toString());
		} else {
			JSONObject variables = new JSONObject();
			variables.put("VARIABLES", Conversion.convertMapToJSON(keyValPair));
			requestBody = variables.toString();
		}

		// Posted without form parameters, so only the query string and the multipart or JSON body
		// carry data.
		Object response = getAPIResponse(url, DoHttpRequest.HttpMethod.POST, null, multiPartMap, requestBody, null, false, true);
		if ((response != null) && (!response.equals(""))) {
			retMap = Conversion.toMap(new JSONObject(response.toString()));
		}
		return retMap;
	}

    /**
     * This method is used to return the Business Card View
     *
     * @param module
     * @param entityID
     * @return
     * @throws Exception
     */
	public Object _businessCardView(String module, Long entityID) throws Exception {
		
		return _businessCardView(module, entityID, null, null);
	}
	
	/**
	 * This method is used to return the Business Card View
	 * 
	 * @param module
	 * @param entityID
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object _businessCardView(String module, Long entityID, String connectionLinkName) throws Exception {
		
		return _businessCardView(module, entityID, connectionLinkName, null);
	}
	
	 /**
     * This method is used to return the Business Card View
     *
     * @param module
     * @param entityID
     * @param connectionLinkName
     * @param userAccess
     * @return
     * @throws Exception
     */
	public Object _businessCardView(String module, Long entityID, String connectionLinkName, Boolean userAccess) throws Exception{
		
		// The host is added by getAPIResponse through getDomainUrl.
		String url = "/crm/internal/json/Org/getBCDetails";
        Object responseString = null;
        try{
            Map crmParams = getAuthenticationParams(connectionLinkName, userAccess);
            crmParams.put("module",module);
            crmParams.put("entityId",entityID);
            // Each request is signed with SecurityUtil.
            crmParams.put("iscsignature",SecurityUtil.sign());
            responseString = getResponse(url, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, false);
        }catch(Exception e){
            out.log(Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",e.getMessage());
            throw e;
        }
        return responseString;
	}
	
	 /**
     * This method is used to return the Slash Commands
     *
     * @param userCommand
     * @return
     * @throws Exception
     */
	public Object _slashCommands(String userCommand) throws Exception {
		
		return _slashCommands(userCommand, null, null);
	}
	
	/**
	 * This method is used to return the Slash Commands
	 * 
	 * @param userCommand
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object _slashCommands(String userCommand, String connectionLinkName) throws Exception {
		
		return _slashCommands(userCommand, connectionLinkName, null);
	}
	
	/**
	 * This method is used to return the Slash Commands
	 * 
	 * @param userCommand
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception
	 */
	public Object _slashCommands(String userCommand, String connectionLinkName, Boolean userAccess) throws Exception {
		
		String url = "/crm/internal/json/Org/processSlashCommand";
        Object responseString = null;
        try{
            Map crmParams = getAuthenticationParams(connectionLinkName, userAccess);
            crmParams.put("type", "chat");
            crmParams.put("usercommand",userCommand);
            crmParams.put("iscsignature", SecurityUtil.sign());
            responseString = getResponse(url, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, false);
        }catch(Exception e){
            out.log(Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",e.getMessage());
            throw e;
        }
        return responseString;
	}
	
	/**
     * This method is used to generate the Input XML Document for Insert and
     * Update Operations
     *
     * @param moduleName
     * @param dataMap
     * @return
     * @throws WorkFlowExecException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    private String getXmlData(String moduleName, Map dataMap) throws WorkFlowExecException, WorkEngineSystemException, TransformerFactoryConfigurationError, TransformerException{

        DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
        org.w3c.dom.Document document = docBuilder.newDocument();
        Element root = document.createElement(IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
        Element row = document.createElement("row");
        Attr attr = document.createAttribute("no");
        attr.setValue("1");
        row.setAttributeNode(attr);
        Iterator itr = dataMap.keySet().iterator();

        while (itr.hasNext()) {
            String key = (String) itr.next();
            // Attachment and sendForApproval are control keys, so they are never sent as record
            // fields.
            if((key.toUpperCase().equals(("Attachment").toUpperCase())) || (key.equalsIgnoreCase("sendForApproval")))
                continue;
            else{
                // Inventory modules take their line items as a list of maps under "Products" or
                // "Product Details". These are always written as FL "Product Details" with
                // numbered product children.
                if ((moduleName.equalsIgnoreCase("Quotes") || moduleName.equalsIgnoreCase("SalesOrders") || moduleName.equalsIgnoreCase("Invoices") || moduleName.equalsIgnoreCase("PurchaseOrders"))
                     && (key.equalsIgnoreCase("Products") || key.equalsIgnoreCase("Product Details"))) {
                    try {
                        List<Map<Object, Object>> quoteval = (List<Map<Object, Object>>) dataMap.get(key);
                        // An empty product list adds nothing for that key.
                        if(!quoteval.isEmpty()){
                            Element fl = document.createElement("FL");
                            Attr val = document.createAttribute("val");
                            val.setNodeValue("Product Details");
                            fl.setAttributeNode(val);
                            for (int i = 0; i < quoteval.size(); i++) {
                                Map<Object, Object> valmap = quoteval.get(i);
                                Iterator iterate = valmap.keySet().iterator();
                                Element product = document.createElement("product");
                                Attr number = document.createAttribute("no");
                                // Product numbering is 1-based: the third map becomes no="3".
                                number.setNodeValue(i + 1 + "");
                                product.setAttributeNode(number);
                                while (iterate.hasNext()) {
                                    String prodKey = (String) iterate.next();
                                    // Values are converted with String.valueOf, so a null value is
                                    // sent as the text "null".
                                    String prodValue = String.valueOf(valmap.get(prodKey));
                                    Element prodDetails = document.createElement("FL");
                                    Attr prodVal = document.createAttribute("val");
                                    prodVal.setNodeValue(prodKey);
                                    prodDetails.setAttributeNode(prodVal);
                                    // Values are wrapped in CDATA, so markup characters in field
                                    // values need no escaping.
                                    CDATASection valueNode = document.createCDATASection(prodValue);
                                    prodDetails.appendChild(valueNode);
                                    product.appendChild(prodDetails);
                                }
                                fl.appendChild(product);
                            }
                            row.appendChild(fl);
                        }
                    }catch (Exception e) {
                        out.log(Level.SEVERE,"EXCEPTION IN GETXML DATA",e);
                        throw ErrorUtil.getWorkFlowExecException(e, new EvalError(ErrorCode.ERR_CREATE_PRODUCTS, new Object[]{moduleName}));
                    }
                } else {
                    String value = String.valueOf(dataMap.get(key));
                    Element fl = document.createElement("FL");
                    Attr val = document.createAttribute("val");
                    val.setNodeValue(key);
                    fl.setAttributeNode(val);
                    CDATASection actualValue = document.createCDATASection(value);
                    fl.appendChild(actualValue);
                    row.appendChild(fl);
                }
            }
        }
        root.appendChild(row);
        document.appendChild(root);
        StringWriter sw = new StringWriter();
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // No XML declaration, because the result is sent as the xmlData form value.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); // No I18N
        t.transform(new DOMSource(document), new StreamResult(sw));
        return sw.toString();
    }

	/**
     *
     * @param xmlString
     * @param nodeName
     * @param customerName
     * @return
     */
    private static String getXMLnodeValue(String xmlString, String nodeName, String customerName) {

        String nodeValue = null;

        try {
            DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
            InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
            Document xmlDoc = docBuilder.parse(xmlShareDetails);
            xmlDoc.getDocumentElement().normalize();

            // Several CustomerID elements are told apart by the Name at the same position. When no
            // Name matches, the first CustomerID is used.
            if (nodeName == "CustomerID") {
                NodeList nl = xmlDoc.getElementsByTagName(nodeName);
                if (nl.getLength() > 1) {
                    for (int i = 0; i < nl.getLength(); i++) {
                        String nameNode = xmlDoc.getElementsByTagName("Name").item(i).getFirstChild().getTextContent();
                        if (nameNode.equals(customerName)) {
                            nodeValue = xmlDoc.getElementsByTagName(nodeName).item(i).getFirstChild().getTextContent();
                        }
                    }
                    if (nodeValue == null) {
                        nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
                    }
                } else {
                    nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
                }

            } else {
                // Any failure, including a missing node, gives null.
                nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
            }

        } catch (Exception ex) {
            out.log(Level.SEVERE, "Unable to parse " + xmlString, ex);
        }
        return nodeValue;
    }
    
    /**
	 * 
	 * @param action
	 * @param moduleName
	 * @param fieldDetails
	 * @param responseMap
	 */
	@SuppressWarnings("rawtypes")
	private void fillEachRecordDetails(String action, String moduleName, Map fieldDetails, Object responseMap) {
		try {
			String responseID = (String) ((HashMap)responseMap).get("Id");
			// The v2 responses use lower-case "id", which wins over the internal API's "Id" when
			// both are present.
			if(((HashMap)responseMap).containsKey("id")) {
				responseID = (String) ((HashMap)responseMap).get("id");
			}
			if(integrationActionDetails.containsKey(action)){
				if(integrationActionDetails.get(action).containsKey(moduleName.toLowerCase())) {
					// A later call for the same action, module and id replaces the earlier field
					// map.
					integrationActionDetails.get(action).get(moduleName.toLowerCase()).put(responseID, fieldDetails);
				} else {
					HashMap<String, Map> eachModuleDetails = new HashMap<String, Map>();			
					eachModuleDetails.put(responseID, fieldDetails);			
					integrationActionDetails.get(action).put(moduleName.toLowerCase(), eachModuleDetails);
				}
			} else {
				HashMap<String, Map> eachModuleDetails = new HashMap<String, Map>();			
				eachModuleDetails.put(responseID, fieldDetails);
				HashMap<String, HashMap<String, Map>> eachActionDetails = new HashMap<String, HashMap<String, Map>>();
				eachActionDetails.put(moduleName.toLowerCase(), eachModuleDetails);
				integrationActionDetails.put(action, eachActionDetails);
			}
		} catch (Exception e) {
			out.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @return
	 * @throws Exception 
	 */
	public Object create(String moduleName, Map<Object,Object> dataMap) throws Exception {
		
		return create(moduleName, dataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param optionalDataMap
	 * @return
	 * @throws Exception 
	 */
	public Object create(String moduleName, Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap) throws Exception {
		
		return create(moduleName, dataMap, optionalDataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception 
	 */
	public Object create(String moduleName, Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
		
		return create(moduleName, dataMap, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * This method is used to create a single record in CRM.
	 * 
	 * @param moduleName
	 *            Name of the module in which the record has to be inserted.
	 * @param dataMap
	 *            Map object with the field name and values.
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map Newly added Record details , if succuess and code and
	 *         message, if failure.
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Object create(String moduleName, Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap, 
			String connectionLinkName, Boolean userAccess) throws Exception {
		
		Object responseString = null;

		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName);
			String requestBody = null;
			// The users module sends its data under "users" instead of "data".
			if(moduleName.toLowerCase().equals("users")){
				requestBody = getJsonData(dataMap, "users", optionalDataMap, true, true);
			} else {
				requestBody = getJsonData(dataMap, optionalDataMap);
			}
			
			// With returnAsMap and isCreateOrUpdate set, a successful reply is reduced to its
			// "details" map.
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null, true);
			fillEachRecordDetails("CREATE", moduleName, dataMap, responseString);
			
			if (dataMap.containsKey("Attachment")) {
				Map<String, Object> respMap = (Map<String, Object>) responseString;
				// Attachment upload is tried only when the parsed reply has an "id".
				if((respMap.get("id")) != null) {
					String fileName = (String) dataMap.get("Attachment");
					if(respMap.containsKey("id")) {
						String recordId = respMap.get("id").toString();
						Map<String, Object> resp = (Map<String, Object>) attachFile(moduleName, Long.parseLong(recordId), fileName);
						// A failed attachment does not undo the record. The reply is marked with a
						// message and code instead.
						if(!("success".equalsIgnoreCase(resp.get("status").toString()))) {
							((Map<String, Object>)responseString).put("message", "Record Added but Attachment failed due to "+ resp.get("message").toString());
							((Map<String, Object>)responseString).put("code", resp.get("code"));
						}	
					}
				}
			}
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataList
	 * @return
	 * @throws Exception 
	 */
	public Object bulkCreate(String moduleName, List dataList) throws Exception {
		
		return bulkCreate(moduleName, dataList, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataList
	 * @param optionalDataMap
	 * @return
	 * @throws Exception
	 */
	public Object bulkCreate(String moduleName, List dataList, Map<Object,Object> optionalDataMap) throws Exception {
		
		return bulkCreate(moduleName, dataList, optionalDataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataList
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object bulkCreate(String moduleName, List dataList, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
		
		return bulkCreate(moduleName, dataList, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * This method is used to create multiple records in CRM.
	 * 
	 * @param moduleName
	 *            Name of the module in which the records have to be inserted.
	 * @param dataList
	 *            List of Map objects with the field name and values.
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return List Newly added Record details , if succuess and code and
	 *         message, if failure.
	 * @throws Exception
	 */
	public Object bulkCreate(String moduleName, List dataList, Map<Object,Object> optionalDataMap,
			String connectionLinkName, Boolean userAccess) throws Exception {
		
		Object responseString = null;

		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName);
			String requestBody = getJsonData(dataList, optionalDataMap);			
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, false, null, true);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * Get the given service API with respect to the module name.
	 * 
	 * @param moduleName
	 * @return
	 */
	public String getApiByModuleName(String moduleName) {
		try {
			String modApiName = IntegrationUtil.getCRMModuleName(moduleName.toLowerCase());
			// Names that IntegrationUtil cannot map are used as given, so custom module API names
			// pass through.
			if(modApiName == null) {
				return moduleName;
			}
			return modApiName;
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param fileName
	 * @return
	 * @throws WorkFlowExecException
	 */
	public Object attachFile(String moduleName, Long id, String fileName) throws WorkFlowExecException {
		
		return attachFile(moduleName, id, fileName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param fileName
	 * @param connectionLinkName
	 * @return
	 * @throws WorkFlowExecException
	 */
	public Object attachFile(String moduleName, Long id, String fileName, String connectionLinkName) throws WorkFlowExecException {
		
		return attachFile(moduleName, id, fileName, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param fileName
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws WorkFlowExecException
	 */
	public Object attachFile(String moduleName, Long id, String fileName, String connectionLinkName, Boolean userAccess) throws WorkFlowExecException {
		
		Object response = null;

		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
						
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/"+id+"/Attachments";
			
			Map fileDet = null;
			if (fileName != null && fileName != "") {
				String adminscope = this.detailsMap.get("adminscope");
				fileName = "/" + fileName;
				// This overload reads the file through connectionMeta using the admin scope.
				// _attachFile uses the client interface and the admin user name instead.
				fileDet = this.connectionMeta.getFileContent(fileName, adminscope);
				if (fileDet != null) {
					byte[] bytes = (byte[]) fileDet.get("filecontent");
					InputStream ipStream = new ByteArrayInputStream(bytes);
					File file = new File((String)fileDet.get("filename"), ipStream);
					file.setName((String)fileDet.get("filename"));
					response = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, null, true, null, false);
				}
			}
			if ((fileDet == null) || (fileDet.size() == 0)) {
				throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
			}
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				throw (WorkFlowExecException) ex;
			}
		}
		return response;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param file
	 * @return
	 * @throws WorkFlowExecException
	 */
	public Object attachFile(String moduleName, Long id, File file) throws WorkFlowExecException {
		
		return attachFile(moduleName, id, file, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param file
	 * @param connectionLinkName
	 * @return
	 * @throws WorkFlowExecException
	 */
	public Object attachFile(String moduleName, Long id, File file, String connectionLinkName) throws WorkFlowExecException {
		
		return attachFile(moduleName, id, file, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param file
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws WorkFlowExecException
	 */
	public Object attachFile(String moduleName, Long id, File file, String connectionLinkName, Boolean userAccess) throws WorkFlowExecException {
		
		Object response = null;

		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
						
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/"+id+"/Attachments";
			response = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, null, true, null, false);			
		} catch (Exception e) {
			if (e instanceof WorkFlowExecException) {
				throw (WorkFlowExecException) e;
			}
		}
		return response;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @return
	 * @throws Exception
	 */
	public Object getRecords(String moduleName) throws Exception {
		
		return getRecords(moduleName, defaultPage);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public Object getRecords(String moduleName, Long page) throws Exception {
		
		return getRecords(moduleName, page, defaultPerPage);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param page
	 * @param perPage
	 * @return
	 * @throws Exception
	 */
	public Object getRecords(String moduleName, Long page, Long perPage) throws Exception {
		
		return getRecords(moduleName, page, perPage, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param page
	 * @param perPage
	 * @param optionalDataMap
	 * @return
	 * @throws Exception
	 */
	public Object getRecords(String moduleName, Long page, Long perPage, Map<Object,Object> optionalDataMap) throws Exception {
		
		return getRecords(moduleName, page, perPage, optionalDataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param page
	 * @param perPage
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getRecords(String moduleName, Long page, Long perPage, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
		
		return getRecords(moduleName, page, perPage, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * This method is used to get all the records within the index range for the given module.
	 * 
	 * @param moduleName
	 *            Name of the module from which the data has to be extracted.
	 * @param page
	 *            The page value from which the data has to be extracted from.
	 *            Index starts from 1.
	 * @param perPage
	 *            The page's per value up to which the data has to be extracted.
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map List of records extracted from the CRM
	 * @throws Exception
	 * 
	 */

	public Object getRecords(String moduleName, Long page, Long perPage, Map<Object,Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;

		try {

			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName);
			Map<Object, Object> crmParams = new HashMap<Object, Object>();
			crmParams.put("page",page.toString());
			crmParams.put("per_page",perPage.toString());
			if(optionalDataMap != null) {
				crmParams.putAll(optionalDataMap);
			}
			
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * This method is used to get a record using its ID from the given module.
	 * 
	 * @param moduleName
	 *            The name of the module from which the record has to be
	 *            extracted
	 * @param id
	 *            Id of the Entity that has to be extracted.
	 * @return Map The record extracted for the details.
	 * @throws Exception
	 */
	public Object getRecordById(String moduleName, Long id) throws Exception {

		return getRecordById(moduleName, id, null, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param optionalMap
	 * @return
	 * @throws Exception
	 */
	public Object getRecordById(String moduleName, Long id, Map optionalMap) throws Exception {

		return getRecordById(moduleName, id, optionalMap, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param optionalMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getRecordById(String moduleName, Long id, Map optionalMap, String connectionLinkName) throws Exception {

		return getRecordById(moduleName, id, optionalMap, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getRecordById(String moduleName, Long id, String connectionLinkName) throws Exception {

		return getRecordById(moduleName, id, null, connectionLinkName, null);
	}
	
	/**
	 * This method is used to get a record using its ID from the given module.
	 * 
	 * @param moduleName
	 *            The name of the module from which the record has to be
	 *            extracted
	 * @param id
	 *            Id of the Entity that has to be extracted.
	 * @param optionalMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map The record extracted for the details.
	 * @throws Exception
	 */
	public Object getRecordById(String moduleName, Long id, Map<Object,Object> optionalMap, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;

		try {

			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/" + id;
			// Optional parameters are sent as query parameters unchanged. When the map is null, no
			// parameters are sent.
			Map<Object, Object> crmParams = (optionalMap != null)?optionalMap:null;
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, true, null, false);
			
			// Not reached through getV2ApiResponse, which always returns a failure map instead of
			// null.
			if(responseString == null){
                responseString = new HashMap();
                ((Map)responseString).put("status", "error");
                ((Map)responseString).put("message", "the entity id given seems to be invalid");
            }
            
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param criteria
	 * @return
	 * @throws Exception
	 */
	public Object searchRecords(String moduleName, String criteria) throws Exception {
		
		return searchRecords(moduleName, criteria, defaultPage);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param criteria
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public Object searchRecords(String moduleName, String criteria, Long page) throws Exception {
		
		return searchRecords(moduleName, criteria, page, defaultPerPage);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param criteria
	 * @param page
	 * @param perPage
	 * @return
	 * @throws Exception
	 */
	public Object searchRecords(String moduleName, String criteria, Long page,
			Long perPage) throws Exception {
		
		return searchRecords(moduleName, criteria, page, perPage, null, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param criteria
	 * @param page
	 * @param perPage
	 * @param optionalDataMap
	 * @return
	 * @throws Exception
	 */
	public Object searchRecords(String moduleName, String criteria, Long page,
			Long perPage, Map<Object,Object> optionalDataMap) throws Exception {
		
		return searchRecords(moduleName, criteria, page, perPage, optionalDataMap, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param criteria
	 * @param page
	 * @param perPage
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object searchRecords(String moduleName, String criteria, Long page,
			Long perPage, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
		
		return searchRecords(moduleName, criteria, page, perPage, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param criteria
	 * @param page
	 * @param perPage
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object searchRecords(String moduleName, String criteria, Long page,
			Long perPage, String connectionLinkName) throws Exception {
		
		return searchRecords(moduleName, criteria, page, perPage, null, connectionLinkName, null);
	}
	
	/**
	 * Used to get records from the given module matching the specified search condition.
	 * 
	 * @param moduleName
	 *            Name of the module in which the given search has to happen.
	 * @param criteria
	 *            Search Condition for extracting the records.
	 * @param page
	 * @param perPage
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map List of records.
	 * 
	 * @throws Exception
	 */
	public Object searchRecords(String moduleName, String criteria, Long page,
										Long perPage, Map<Object,Object> optionalDataMap, String connectionLinkName,
										Boolean userAccess) throws Exception {

		Object responseString = null;
		
		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/search";
			Map<Object, Object> crmParams = new HashMap<Object, Object>();
			crmParams.put("criteria", criteria);
			crmParams.put("page",page.toString());
			crmParams.put("per_page",perPage.toString());
			if(optionalDataMap != null) {
				crmParams.putAll(optionalDataMap);
			}
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false);
			
		} catch (Exception ex) {

			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else {
				if (responseString == null) {
					out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
					throw ex;
				}
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param parentmodule
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id) throws Exception {

		return getRelatedRecords(moduleName, parentmodule, id, defaultPage);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param parentmodule
	 * @param id
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page) throws Exception {

		return getRelatedRecords(moduleName, parentmodule, id, page, defaultPerPage);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param parentmodule
	 * @param id
	 * @param page
	 * @param perPage
	 * @return
	 * @throws Exception
	 */
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage) throws Exception {

		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, null, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param parentmodule
	 * @param id
	 * @param page
	 * @param perPage
	 * @param optionalDataMap
	 * @return
	 * @throws Exception
	 */
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage,
									Map<Object,Object> optionalDataMap) throws Exception {

		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalDataMap, null, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param parentmodule
	 * @param id
	 * @param page
	 * @param perPage
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage,
			Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {

		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param parentmodule
	 * @param id
	 * @param page
	 * @param perPage
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage,
			String connectionLinkName) throws Exception {

		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, null, connectionLinkName, null);
	}
	
	/**
	 * This method is used to get all the related records of an module.
	 * 
	 * @param moduleName
	 *            Name of the module in which the records has to be queried. .
	 * @param parentModule
	 *            Name of the module in which the parent entity is present.
	 * @param id
	 *            Id of the details which has to be checked
	 * @param page
	 *            The page from which the records to be extracted.
	 * @param perPage
	 *            The page's per value up to which the records to be extracted.
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return List List of records related to the details id.
	 * @throws Exception
	 * 
	 */
	public Object getRelatedRecords(String moduleName, String parentModule, Long id, Long page, Long perPage,
			Map<Object,Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;
		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(parentModule) + "/" + id + "/" + getApiByModuleName(moduleName);
			Map<Object, Object> crmParams = new HashMap<Object, Object>();
			crmParams.put("page",page.toString());
			crmParams.put("per_page",perPage.toString());
			if(optionalDataMap != null) {
				crmParams.putAll(optionalDataMap);
			}
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false);
			
		} catch (Exception ex) {

			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else {
				if (responseString == null) {
					out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
					throw ex;
				}
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @return
	 * @throws Exception
	 */
	public Object getFields(String moduleName) throws Exception{
		
		Object responseString = null;
        try{
            getAuthenticationParams(null, null);
            String urlString = "/crm/v2/settings/fields";
            Map<String, String> crmParams = new HashMap<String, String>();
            crmParams.put("module", getApiByModuleName(moduleName));
            responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, true, null, false);
        } catch (Exception ex) {
            if (responseString == null) {
                out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
                throw ex;
            }
        }
        return  responseString;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	public Object updateRecord(String moduleName, Long id, Map<Object,Object> dataMap) throws Exception{
		
		return updateRecord(moduleName, id, dataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param dataMap
	 * @param optionalDataMap
	 * @return
	 * @throws Exception
	 */
	public Object updateRecord(String moduleName, Long id, Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap) throws Exception{
		
		return updateRecord(moduleName, id, dataMap, optionalDataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param dataMap
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object updateRecord(String moduleName, Long id, Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception{
		
		return updateRecord(moduleName, id, dataMap, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * The method is used to update the details of an entity in CRM.
	 * 
	 * @param moduleName
	 *            Name of the module to which the details has to be updated.
	 * @param id
	 *            Id of the details , which has to be modified.
	 * @param dataMap
	 *            Map object with field name , the new value to be set.
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map Id of the record updated.
	 * @throws Exception
	 * 
	 */
	public Object updateRecord(String moduleName, Long id, Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;
		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/" +id;
		    String requestBody = getJsonData(dataMap, optionalDataMap);
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, true, null, true);
			
			fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
			
		} catch (Exception ex) {
			// The update and upsert methods always log and rethrow. They never return a partial
			// response.
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	public Object upsertRecord(String moduleName, Map<Object,Object> dataMap) throws Exception{
		
		return upsertRecord(moduleName, dataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param optionalDataMap
	 * @return
	 * @throws Exception
	 */
	public Object upsertRecord(String moduleName, Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap) throws Exception{
		
		return upsertRecord(moduleName, dataMap, optionalDataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object upsertRecord(String moduleName, Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception{
		
		return upsertRecord(moduleName, dataMap, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * The method is used to upsert the details of an entity in CRM.
	 * 
	 * @param moduleName
	 *            Name of the module to which the details has to be upsert.
	 * @param dataMap
	 *            Map object with field name , the new value to be set.
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map Id of the record upsert.
	 * @throws Exception
	 * 
	 */
	public Object upsertRecord(String moduleName, Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;
		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/upsert";
		    String requestBody = getJsonData(dataMap, optionalDataMap);
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null, true);
			
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @return
	 * @throws Exception 
	 */
	public Object bulkUpdate(String moduleName, List dataMap) throws Exception{
		
		return bulkUpdate(moduleName, dataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param optionalDataMap
	 * @return
	 * @throws Exception
	 */
	public Object bulkUpdate(String moduleName, List dataMap, Map<Object,Object> optionalDataMap) throws Exception{
		
		return bulkUpdate(moduleName, dataMap, optionalDataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object bulkUpdate(String moduleName, List dataMap, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception{
		
		return bulkUpdate(moduleName, dataMap, optionalDataMap, connectionLinkName, null);
	}
	
	/**
	 * Update Multiple Records in a module
	 * 
	 * @param moduleName
	 * @param dataMap
	 * @param optionalDataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception
	 */
	public Object bulkUpdate(String moduleName, List dataMap, Map<Object,Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;
		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName);
		    String requestBody = getJsonData(dataMap, optionalDataMap);
			// returnAsMap is false, so the whole "data" list comes back, one entry per record.
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, false, null, true);
			
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param parentModuleName
	 * @param parentRecordId
	 * @param dataMap
	 * @return
	 * @throws Exception 
	 */
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object,Object> dataMap) throws Exception{
		
		return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataMap, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param parentModuleName
	 * @param parentRecordId
	 * @param dataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object,Object> dataMap, String connectionLinkName) throws Exception{
		
		return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataMap, connectionLinkName, null);
	}
	
	/**
	 * 
	 * @param moduleName
	 * @param id
	 * @param parentModuleName
	 * @param parentRecordId
	 * @param dataMap
	 * @param connectionLinkName
	 * @param userAccess
	 * @return
	 * @throws Exception
	 */
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object,Object> dataMap, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;
		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/" + getApiByModuleName(parentModuleName) + "/" + parentRecordId + "/" + getApiByModuleName(moduleName)+ "/" +id;
			// Related-record updates send only the data array, with no serviceDetails. The default
			// trigger list is still added.
			String requestBody = getJsonData(dataMap, "data", null, false, true);
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, true, null, true);
			
			fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
			
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Object convertLead(Long id) throws Exception{
		
		return convertLead(id, new HashMap());
	}
	
	/**
	 * 
	 * @param id
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	public Object convertLead(Long id, Map<Object,Object> dataMap) throws Exception{
		
		return convertLead(id, dataMap, null);
	}
	
	/**
	 * 
	 * @param id
	 * @param dataMap
	 * @param connectionLinkName
	 * @return
	 * @throws Exception
	 */
	public Object convertLead(Long id, Map<Object,Object> dataMap, String connectionLinkName) throws Exception{
		
		return convertLead(id, dataMap, connectionLinkName, null);
	}
	
	/**
	 * The method is used to convert Lead.
	 * 
	 * @param id
	 *            Id of the details , which has to be modified.
	 * @param dataMap
	 *            Map object with field name , the new value to be set.
	 * @param connectionLinkName
	 * @param userAccess
	 * @return Map Id of the record updated.
	 * @throws Exception
	 * 
	 */
	public Object convertLead(Long id, Map<Object,Object> dataMap, String connectionLinkName, Boolean userAccess) throws Exception {

		Object responseString = null;
		try {
			
			getAuthenticationParams(connectionLinkName, userAccess);
			
			String urlString = "/crm/v2/Leads/" + id + "/actions/convert";
		    String requestBody = getJsonData(dataMap, "data", null, false, true);
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null, false);

		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object _convert(String moduleName, Long id) throws Exception{
		return _convert(moduleName, id, new HashMap());
	}
	
	public Object _convert(String moduleName, Long id, Map<Object,Object> dataMap) throws Exception{
		
		Object responseString = null;
		try {
			// No getAuthenticationParams call is made here. The call relies on credentials already
			// set on this instance by an earlier request.
			String urlString = "/crm/v2/" + getApiByModuleName(moduleName) + "/" + id + "/convert";
			String requestBody = getJsonData(dataMap, "data", null, false, true);
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null, false);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : convertLead : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	public Object _createTax(Map<Object,Object> dataMap) throws Exception{
		
		Object responseString = null;
		try {
			
			getAuthenticationParams(null, null);
			String urlString = "/crm/v2/org/taxes";
			String requestBody = getJsonData(dataMap, "taxes", null, false, true);
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null, false);

		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : createTax : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	public Object _updateTax(Map<Object,Object> dataMap) throws Exception{
		
		Object responseString = null;
		try {
			
			getAuthenticationParams(null, null);
			String urlString = "/crm/v2/org/taxes";
			String requestBody = getJsonData(dataMap, "taxes", null, false, true);
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, true, null, false);
			
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : updateTax : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public Object _getTax() throws Exception {
		
		return _getTax("");
	}
	
	/**
	 * This method is used to get all Tax details / Particular tax detail to CRM.
	 * 
	 * @param id
	 * @return Map The record extracted for the details.
	 * @throws Exception
	 */
	public Object _getTax(String id) throws Exception {

		Object responseString = null;
		try {
			getAuthenticationParams(null, null);
			String urlString = "/crm/v2/org/taxes";
			// An empty id lists every tax; any other id fetches that single tax.
			if(!"".equals(id)) {
				urlString = urlString + "/" + id;
			}
			responseString = getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, null, null, null, false, null, false);

		} catch (Exception ex) {

			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else {
				if (responseString == null) {
					out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
					throw ex;
				}
			}
		}
		return responseString;
	}
	
	/**
	 * 
	 * @param dataMap
	 * @param optionalMap
	 * @return
	 * @throws Exception
	 */
	private String getJsonData(Object dataMap, Map<Object,Object> optionalMap) throws Exception {
		
		// Default v2 body: the record under "data", with serviceDetails and the default trigger
		// list.
		return getJsonData(dataMap, "data", optionalMap, true, true);
	}
	
	/**
	 * 
	 * @param dataMap
	 * @param inputData
	 * @param optionalMap
	 * @param serviceDetails
	 * @param trigger
	 * @return
	 * @throws Exception
	 */
	private String getJsonData(Object dataMap, String inputData, Map<Object,Object> optionalMap, boolean serviceDetails, boolean trigger) throws Exception {
		
		JSONObject dataObj = new JSONObject();
		try {	

			if(optionalMap != null) {
				// Optional top-level keys are placed first. The data key set below overwrites an
				// optional key of the same name.
				dataObj = Conversion.convertMapToJSON(optionalMap);
			}
			
			// When the caller gave no "trigger", approval and blueprint are added. To stop them,
			// pass an explicit trigger list, for example an empty one.
			if(trigger && !(dataObj.has("trigger"))) {
				JSONArray trigArr = new JSONArray("[\"approval\",\"blueprint\"]");
				dataObj.put("trigger", trigArr);
			}
			
			if(serviceDetails && (this.serviceSpecificDetails != null)) {
				dataObj.put("serviceDetails", new JSONObject(this.serviceSpecificDetails));
			}
			if(dataMap instanceof Map) {
				JSONObject variables = Conversion.convertMapToJSON((Map)dataMap);
				// A single map is sent as a one-element array: {"a":1} becomes "data":[{"a":1}].
				String variablesArr = "["+variables.toString()+"]";
				dataObj.put(inputData, new JSONArray(variablesArr));
			} else if(dataMap instanceof List) {
				JSONArray dataList = Conversion.convertListToJSON((List)dataMap);
				dataObj.put(inputData, dataList);
			}
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : getJsonData : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return dataObj.toString();
	}
	
	/**
	 * 
	 * @param urlString
	 * @param method
	 * @param params
	 * @param file
	 * @param reqBody
	 * @param returnAsMap
	 * @param extensionFeature
	 * @param isCreateOrUpdate
	 * @return
	 * @throws Exception
	 */
	public Object getV2ApiResponse(String urlString, DoHttpRequest.HttpMethod method, @SuppressWarnings("rawtypes") Map params, File file, String reqBody,
								Boolean returnAsMap, String extensionFeature, Boolean isCreateOrUpdate) throws Exception {

		Object response = null;
		
		try {
			// Failures are logged and never thrown. A caller only sees the failure placeholder
			// built below.
			response = getResponse(urlString, method, params, file, reqBody, extensionFeature, isCreateOrUpdate);
			out.log(Level.INFO,"CRM RESPONSE : : : {0}", response);
			if((response != null) && (!(response.equals(""))))
				response = iterateAndParseResponse(response.toString(), returnAsMap, isCreateOrUpdate);
		} catch (Exception exc) {
			out.log(Level.SEVERE, "CRM ERROR MESSAGE : : : {0}", exc.getMessage());
			if(response != null) {
				out.log(Level.SEVERE, "CRM ERROR RESPONSE : : : {0}", response.toString());
			}
		}
		
		// A null or failed response becomes {"status":"failure"} when a map was asked for, or an
		// empty list otherwise.
		if(response == null) {	
			out.log(Level.SEVERE,"CRM NULL RESPONSE : : : {0}", response);
			Map<String, Object> respMap = new HashMap<String, Object>();
			respMap.put("status", "failure");
			response = respMap;
			if(!returnAsMap) {
				response = new ArrayList();
			}
			return response;
		}
		
		return response;
	}
	
	/**
	 * 
	 * @param responseString
	 * @param returnAsMap
	 * @return
	 * @throws Exception
	 */
	public Object iterateAndParseResponse(String responseString, Boolean returnAsMap, Boolean isCreateOrUpdate) throws Exception {

		Object response = null;
		try {
			// Replies with a "data" array are turned into a list. Any other JSON object comes back
			// as a map. Parse failures give null.
			if(responseString == null || responseString.equals("")) {
				return response;
			}
			JSONObject responseJson = new JSONObject(responseString);
			if(responseJson.has("data")) {
				List resultList = FunctionsUtil.tolist(responseJson.getJSONArray("data").toString());
				if(returnAsMap) {
					HashMap eachDetails = new HashMap();
					if((resultList.size() > 0) && resultList.get(0) instanceof Map) {
						eachDetails = (HashMap) resultList.get(0);
						// For create and update, a successful first entry is reduced to its
						// "details". Otherwise the whole first entry is returned.
						if(isCreateOrUpdate && eachDetails.containsKey("status") && eachDetails.get("status").equals("success")) {
							return eachDetails.get("details");
						}
						return eachDetails;
					}
				}
				return resultList;
			}
			return FunctionsUtil.tomap(responseJson.toString());
		} catch (Exception ex) {
			out.log(Level.INFO, "Error occurred while iterateAndParseResponse ::: {0}", ex.getMessage());
		}
		return response;
	}
}
