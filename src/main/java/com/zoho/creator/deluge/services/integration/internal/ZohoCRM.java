package com.zoho.creator.deluge.services.integration.internal;

import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.EvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.message.ClientInterface;
import com.zoho.creator.deluge.livedata.DelugeFileSource;
import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.constants.ServiceConstants;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.WorkEngineServiceDetailsImpl;
import com.zoho.workengine.services.connection.IntegrationUtil;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.Conversion;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.BodyType;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.ContentType;
import com.zoho.creator.deluge.httpclient.DoHttpRequest.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZohoCRM extends AbstractInternalService
{
	private static Logger out = Logger.getLogger(ZohoCRM.class.getName());
	/**
	 * Default fromIndex and toIndex for the internal-API list, search and related-record calls, so
	 * a call that gives no range asks for records 1 through 20.
	 */
	private Long defaultMin = 1l;
	private Long defaultMax = 20l;
	/**
	 * Default page and per_page for the v2 and v8 list, search and related-record calls: page 1
	 * with 200 records per page.
	 */
	private Long defaultPage = 1l;
	private Long defaultPerPage= 200l;
	/**
	 * Written by getBasicParams from a connection's auth key and read by getResponse to build the
	 * Authorization header; nothing clears it, so a value set by one call stays on this instance
	 * until a later authentication overwrites it.
	 */
	private String accessToken=null;
	/**
	 * Sent as the newFormat request parameter on the internal-API create, update, attach,
	 * getFields and getRecordById calls.
	 */
	private String newFormat = "1";	
	
	/**
	 * Caller settings read throughout: key-authtoken and key-appdomain switch to a caller domain
	 * with a caller-supplied Authorization header, adminscope selects the sandbox URL and the file
	 * scope, and appid, key-crmuserid and service feed connection lookup, URLs and headers. Most
	 * request paths read it without a null check, so it has to be present.
	 */
	private Map<String,String> detailsMap;
	/**
	 * Obtained from IEClientFactory in the constructor together with the two fields below; they
	 * supply integration URLs, the sandbox check, the default workflow-trigger flag, the service
	 * name and the XML DocumentBuilder.
	 */
	IEClientServiceInterface clientServiceInterface;
	IEClientProperties clientProperties;
	IEClientServiceInfo clientServiceInfo;
	/**
	 * File store used by the name-based attach methods to load file bytes and the stored file
	 * name; it is read from delugeDataDetailsMap under the key delugeDataSource.
	 */
	DelugeFileSource delugeDataSource;
	/**
	 * Passed to each DoHttpRequest built by getResponse; the constructor replaces this initial
	 * empty map with its argument.
	 */
	private Map<String, Object> delugeDataDetailsMap = new HashMap<>();
	/**
	 * Application id parsed from the appid entry, used to load and validate connections; it is
	 * null when detailsMap is null or has no appid.
	 */
	private Long appId;
	private WebhookLogger webhookLogger;
	private ClientInterface clientInterface;
	private DatatypeFactory datatypeFactory;
	
	/**
	 * Reads the client factory instance first, then stores the arguments. delugeDataDetailsMap is
	 * dereferenced here, so it must not be null.
	 */
	public ZohoCRM(ClientInterface clientInterface,Map<String,String> detailsMap,DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String,Object> delugeDataDetailsMap, WebhookLogger webhookLogger)
	{
		clientServiceInterface = IEClientFactory.getInstance();
		clientProperties = clientServiceInterface.getClientProperties();
		clientServiceInfo = clientServiceInterface.getClientServiceInfo();
		this.detailsMap = detailsMap;
		this.delugeDataDetailsMap = delugeDataDetailsMap;
		delugeDataSource = (DelugeFileSource)delugeDataDetailsMap.get("delugeDataSource");
		// Long.valueOf throws NumberFormatException for a non-numeric appid, so such a value fails
		// construction itself.
		appId = detailsMap != null && detailsMap.containsKey("appid") ? Long.valueOf(detailsMap.get("appid")) : null;
		this.webhookLogger = webhookLogger;
		this.clientInterface=clientInterface;
		this.datatypeFactory=datatypeFactory;
	}
	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}
	
	/**
	 * Passes duplicateCheck 0, which leaves the duplicateCheck request parameter out.
	 */
	public Object _create(String moduleName,Map dataMap) throws Exception
	{
		return _create(moduleName, dataMap, Long.valueOf(0l));
	}
	
	/**
	 * Inserts one record through the internal XML insertRecords action. It returns the raw XML
	 * reply, or, when dataMap has an Attachment entry and duplicateCheck is not 1, a map parsed
	 * from that reply with the upload result added. Unlike the four-argument create, the
	 * workflow-trigger flag here comes from the client service info, and the reply stays raw text
	 * whenever no attachment is requested. Validation and workflow errors propagate; other errors
	 * propagate only when no reply had arrived yet.
	 */
	public Object _create(String moduleName,Map dataMap, Long duplicateCheck) throws Exception
	{
		Object responseString = null;
		try{
			// getServiceUrl fills the mapped module API name, the xml return type and the
			// insertRecords action into the internal URL template.
			String urlString  = getServiceUrl(moduleName, "xml", "insertRecords");
			// With a null connection name, credentials come from the system connection, or the map
			// is empty when detailsMap has key-authtoken.
			Map<String,String> crmParams = getAuthenticationParams(null);
			
			crmParams.put("newFormat",newFormat);			
			crmParams.put("wfTrigger",clientServiceInterface.getClientServiceInfo().triggerCRMWF().toString());
			// duplicateCheck 0 is what the shorter overload passes and means the parameter is left
			// out. Any other value is sent as given, and null is sent as 0.
			if(duplicateCheck == null || duplicateCheck != 0){
				crmParams.put("duplicateCheck",(duplicateCheck == null)? new Long(0l).toString() : duplicateCheck.toString());
			}
			// The flag travels as the isApproval request parameter; getXmlData skips the
			// sendForApproval key, so it never becomes a record field.
			if(dataMap.containsKey("sendForApproval")){
				crmParams.put("isApproval",String.valueOf(dataMap.get("sendForApproval")));
			}
			// getXmlData builds a single row with one FL element per entry; the Attachment entry
			// is skipped there and handled after the insert below.
			String xmlData = getXmlData(moduleName,dataMap);
			crmParams.put("xmlData",xmlData);
			responseString  = getResponse(urlString, HttpMethod.POST, crmParams);
			// duplicateCheck 1 suppresses the upload; null, 0 or any other value lets it run.
			if(dataMap.containsKey("Attachment") && (duplicateCheck == null || duplicateCheck != 1)){
				String fileName = (String) dataMap.get("Attachment");
				// updaterecord flattens the XML reply into a map: FL entries become field values
				// keyed by their val attribute, including Id, and code and message elements are
				// copied when present.
				Map<String,String> respMap = updaterecord((String) responseString);
				// A reply carrying both message and code is taken as a failure and returned as raw
				// XML; otherwise the record Id is read, e.g. a parsed map {Id=123, Created
				// Time=...} leads to an upload against record 123.
				if(!respMap.containsKey("message") || !respMap.containsKey("code")){
					String recordId = respMap.get("Id");
					// attachFile returns null when the file store reports a failure, in which case
					// the Attachment entry below is set to null.
					Map<Object,Object> attachResp = (Map<Object,Object>) attachFile(moduleName, Long.parseLong(recordId), fileName);
					String resp = (attachResp == null) ? null : (String) attachResp.get("message");
					respMap.put("Attachment",resp);
					responseString = respMap;
				}
			}
		}
		catch(ValidationException exception)
		{
			// Attaches this service's log details to the validation error before rethrowing it, so
			// the caller can report which integration failed.
			populateLogDetails("ZohoCRM","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch (Exception ex) 
		{
			// Workflow execution errors propagate as is; any other exception propagates only when
			// no reply had been received, otherwise the reply obtained so far is returned.
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString);
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	/**
	 * Uses duplicateCheck 0 and then the client's configured workflow-trigger flag.
	 */
	public Object create(String moduleName,Map dataMap) throws Exception
	{
		return create(moduleName, dataMap, Long.valueOf(0l));
	}
	
	/**
	 * Reads the default workflow-trigger flag from client service info and passes it on.
	 */
	public Object create(String moduleName,Map dataMap, Long duplicateCheck) throws Exception
	{
		Boolean iswfTRigger=clientServiceInterface.getClientServiceInfo().triggerCRMWF();
		return create(moduleName, dataMap, duplicateCheck, iswfTRigger);
	}
	
	/**
	 * Inserts one record through insertRecords with a caller-chosen workflow-trigger flag and
	 * returns the reply parsed by updaterecord, so the result is a map rather than raw XML even
	 * without an attachment. When an Attachment entry is present and duplicateCheck is not 1, the
	 * named file is uploaded to the new record and its message is added to the map.
	 */
	public Object create(String moduleName,Map dataMap, Long duplicateCheck, Boolean iswfTRigger) throws Exception {
		Object responseString = null;
		try{
			String urlString  = getServiceUrl(moduleName, "xml", "insertRecords");
			out.log(Level.INFO,"CRM integration task url ::: {0}",urlString);
			Map<String,String> crmParams = getAuthenticationParams(null);
			out.log(Level.INFO,"params for the call ::: {0}",crmParams.keySet());
			out.log(Level.INFO,"duplicateCheck ::: {0}",duplicateCheck);
			out.log(Level.INFO,"iswfTRigger ::: {0}",iswfTRigger);
			
			crmParams.put("newFormat",newFormat);			
			// String.valueOf turns a null flag into the text null rather than failing.
			crmParams.put("wfTrigger",String.valueOf(iswfTRigger));
			// After this step null and 0 behave alike: both leave duplicateCheck out of the
			// request and both allow the attachment upload.
			duplicateCheck = duplicateCheck == null ? 0l : duplicateCheck;
			if(duplicateCheck != 0){
				crmParams.put("duplicateCheck",duplicateCheck.toString());
			}
			if(dataMap.containsKey("sendForApproval")){
				crmParams.put("isApproval",String.valueOf(dataMap.get("sendForApproval")));
			}
			String xmlData = getXmlData(moduleName,dataMap);
			crmParams.put("xmlData",xmlData);
			responseString  = getResponse(urlString, HttpMethod.POST, crmParams);
			// From here responseString holds a Map, which the attachment branch relies on when it
			// casts it.
			responseString = updaterecord((String) responseString);
			if(dataMap.containsKey("Attachment") && duplicateCheck != 1){
				String fileName = (String) dataMap.get("Attachment");
				Map<String,String> respMap = (Map<String,String>) responseString;
				// An error reply holds both code and message, so the upload is skipped and the
				// error map is returned unchanged.
				if(!respMap.containsKey("message") || !respMap.containsKey("code")){
					// If the reply has no Id entry, Long.parseLong throws; since a reply is
					// already held, the catch below logs it and the parsed map is returned without
					// an Attachment entry.
					String recordId = respMap.get("Id");
					Map<Object,Object> attachResp = (Map<Object,Object>) attachFile(moduleName, Long.parseLong(recordId), fileName);
					// The upload reply is reduced to the text of its message element, which
					// is stored under "Attachment" in the returned map.
					String resp = (attachResp == null) ? null : (String) attachResp.get("message");
					respMap.put("Attachment",resp);
					responseString = respMap;	
				}
			}
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoCRM","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch (Exception ex) 
		{
			out.log( Level.SEVERE,"EXCEPTION FOR CRM : create ",ex);
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString);
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	/**
	 * Uploads a stored file to an existing record through the internal uploadFile action and
	 * returns the XML reply flattened by getNodevalue. The credentials, newFormat and id are
	 * placed in the URL query, because the request body carries the multipart file. It returns
	 * null when the file store reports failure and throws WorkFlowExecException when no file
	 * details were loaded; other failures end with the empty map.
	 */
	public Object attachFile(String moduleName,Long id,String fileName) throws Exception
	{
		Map<Object, Object> responseMap = new HashMap<Object, Object>();
		Object response = "";
		try{
			// The trailing question mark lets the loop append key=value pairs joined by ampersands
			// in the map's iteration order, e.g. newFormat 1 and id 42 give
			// ...uploadFile?newFormat=1&id=42, possibly in the other order.
			String urlString  = getServiceUrl(moduleName, "xml", "uploadFile") + "?";
			Map<String,String> crmURLParams = getAuthenticationParams(null);
			crmURLParams.put("newFormat",newFormat);
			crmURLParams.put("id",(id==null)?null:id.toString());
			Iterator iter = crmURLParams.keySet().iterator();
			int cnt = 0;
			while(iter.hasNext())
			{
				String key = (String)iter.next();
				if (cnt != 0)
				{
					urlString = urlString + "&";
				}
				urlString = urlString + key + "=" + crmURLParams.get(key);
				cnt++;
			}
			Map<String,Object> fileDet=null;
			if(fileName!= null && fileName != ""){
				String adminscope = detailsMap.get("adminscope");
				// Loads the bytes and the stored file name under the size restriction of the admin
				// scope; a failure status ends the call with null before any request is made.
				fileDet = delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(fileName,adminscope);
				if(delugeDataSource.isFailureStatus(fileDet)){
					out.log(Level.SEVERE,"Exception While fetching File Details");
					return null;
				}
				byte[] bytes = (byte[]) fileDet.get("filecontent");
				InputStream ipStream = new ByteArrayInputStream(bytes);
				File file = new File((String)fileDet.get("actualFileName") , ipStream);  
				try {
					// The size checks only write log lines and never stop the upload. The first
					// four tests are independent, so a 20 MB file is logged at the 15, 10 and 5 MB
					// thresholds, while a 3 MB file reaches only the final branch for sizes
					// between 1 and 5 MB.
					int ONE_MB= 1*1024*1024;
					String fileType="";
					String[] filetypearray=file.getName().split("\\.");
					fileType = filetypearray.length>1?filetypearray[filetypearray.length-1]:fileType;
					int size = (file==null?0:file.getSize().intValue());
					if(size>50*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>15*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>10*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>5*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}else if(size>ONE_MB && (size<5*ONE_MB)) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});					
					}
				}catch(Exception z) {
					out.log(Level.SEVERE,"Exception Occured");
				}
				// The internal URL contains neither /crm/v2/ nor /crm/v8/, so getResponse sends
				// the file under the multipart part name content.
				response  = getResponse(urlString, HttpMethod.POST,null,file,null);
			}
			// fileDet is still null when no file name was given; this check sits after the upload
			// block so that case raises the workflow error.
			if (fileDet== null || fileDet.size() == 0){
				throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
			}
			// getNodevalue logs and returns an empty or partly filled map for a reply that is not
			// valid XML, instead of throwing.
			responseMap = getNodevalue(response.toString());
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoCRM","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch (Exception ex) 
		{
			if(ex instanceof WorkFlowExecException)
			{
				throw ex;
			}
		}
		return responseMap;
	}
	public Object getRecords(String moduleName) throws Exception
	{
		// Starts at record 1, and the next overload adds the default upper index of 20.
		return getRecords(moduleName, defaultMin);
	}
	public Object getRecords(String moduleName,Long fromIndex) throws Exception
	{
		return getRecords(moduleName, fromIndex, defaultMax);
	}
	/**
	 * Lists records through the internal JSON API. A name found in IntegrationUtil.crmModules uses
	 * the getRecords action; any other name is sent as cvName to getCVRecords under the first
	 * known module whose key occurs in it. Both paths parse the JSON with jsonToResponse into a
	 * list, and a null index falls back to 1 or 20.
	 */
	public Object getRecords(String moduleName,Long fromIndex,Long toIndex) throws Exception
	{ 
	
		Object responseString = null;
		try{
			String urlString = "";
			// A caller-supplied token switches the base URL to the caller's domain; otherwise the
			// sandbox or regular integration URL is chosen from adminscope.
			if(detailsMap.containsKey("key-authtoken")){
				urlString =  getCustomServiceAPIUrl(detailsMap.get("key-appdomain"));
			}
			else{
				urlString =  getServiceAPIUrl();
			}
			Map<String,String> crmParams = getAuthenticationParams(null);
			// The lookup uses the lowercased name, so a miss means the name is treated as a custom
			// view name.
			if(!IntegrationUtil.crmModules.containsKey(moduleName.toLowerCase()))
			{
				Set keys  = IntegrationUtil.crmModules.keySet();
				Iterator iter = keys.iterator();
				String modName = null;
				// Takes the first module key contained in the lowercased view name, in the key
				// set's iteration order. If none matches, modName stays null, the replace below
				// throws a NullPointerException, and since no reply exists yet the catch rethrows
				// it.
				while(iter.hasNext())
				{
					String tmpModuleName = moduleName.toLowerCase();
					String crmModName = iter.next().toString();
					if(tmpModuleName.contains(crmModName.toLowerCase()))
					{
						modName = IntegrationUtil.crmModules.get(crmModName);
						break;
					}
				}
				urlString = urlString.replace("{returnType}","json");
				urlString = urlString.replace("{moduleName}",(modName));
				urlString = urlString.replace("{action}","getCVRecords");		
				
				// The view name exactly as given, not the matched module, is sent as cvName.
				crmParams.put("cvName",moduleName);
				crmParams.put("fromIndex", fromIndex==null?defaultMin.toString():fromIndex.toString());
				crmParams.put("toIndex", toIndex==null?defaultMax.toString():toIndex.toString());
				// modName is passed on as the module name, so jsonToResponse looks for the result
				// key matching the matched module, ignoring case, to find the rows.
				responseString  = getRecords(urlString, crmParams,modName);	
				return responseString;
			}
			else
			{
				urlString = urlString.replace("{returnType}","json");
				// getCRMModuleName maps the lowercased name to the API module name placed in the
				// path.
				urlString = urlString.replace("{moduleName}",IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
				urlString = urlString.replace("{action}","getRecords");				
				crmParams.put("fromIndex", fromIndex==null?defaultMin.toString():fromIndex.toString());
				crmParams.put("toIndex", toIndex==null?defaultMax.toString():toIndex.toString());
			}
			// Here the caller's moduleName, not the mapped name, is compared with the reply's
			// result keys, ignoring case.
			responseString  = getRecords(urlString, crmParams,moduleName);
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoCRM","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch (Exception ex) 
		{
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}
	/**
	 * Fetches one record by id through the internal getRecordById action and returns the first
	 * parsed map. An error reply comes back from jsonToResponse as a one-element list holding the
	 * error fields, so that error map is returned the same way as a record. An empty list is
	 * logged and returned as is, so the caller receives either a map or a list.
	 */
	public Object getRecordById(String moduleName, Long id) throws Exception
	{
		Object responseString = null;
		List resultantList = new ArrayList();
		try{
			String urlString = getServiceUrl(moduleName, "json", "getRecordById");
			Map<String,String> crmParams = getAuthenticationParams(null);
		
			crmParams.put("id",(id==null)?null:id.toString());
			crmParams.put("newFormat",newFormat);			
			responseString  = getCRMSearchRecords(urlString, crmParams,moduleName);
			resultantList = (List) responseString;
			if(resultantList.size() > 0)	
			{	
				// The first entry is returned as a HashMap because jsonToResponse builds its
				// entries with HashMap.
				return (HashMap)resultantList.get(0);
			}
			else
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
			}
			
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoCRM","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch (Exception ex) 
		{
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	public Object searchRecords(String moduleName,String condition) throws Exception
	{
		// Searches from record 1, and the next overload adds the default upper index of 20.
		return searchRecords(moduleName, condition, defaultMin);
	}
	public Object searchRecords(String moduleName,String condition, Long fromIndex) throws Exception
	{
		return searchRecords(moduleName, condition,fromIndex,defaultMax);
	}
	/**
	 * Runs the internal getSearchRecords action with all columns, passing the caller's
	 * searchCondition text unchanged, and returns the list built by getCRMSearchRecords: record
	 * maps, a single error map or an empty list for no data.
	 */
	public Object searchRecords(String moduleName, String condition,Long fromIndex,Long toIndex) throws Exception
	{
		Object responseString = null;
		try{
			String urlString = getServiceUrl(moduleName, "json", "getSearchRecords");
			Map<String,String> crmParams = getAuthenticationParams(null);
		
			crmParams.put("selectColumns","All");
			crmParams.put("searchCondition",condition);
			crmParams.put("fromIndex", fromIndex==null?defaultMin.toString():fromIndex.toString());
			crmParams.put("toIndex", toIndex==null?defaultMax.toString():toIndex.toString());
			
			responseString  = getCRMSearchRecords(urlString, crmParams,moduleName);
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoCRM","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch (Exception ex) 
		{
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	public Object searchRecordsByPDC(String moduleName,String columnName,String columnValue) throws Exception
	{
		// Passes null indexes, so no range parameters are sent and the server's own default range
		// applies.
		return searchRecordsByPDC(moduleName, columnName, columnValue,null,null);
	}
	/**
	 * Searches by one column and value through getSearchRecordsByPDC. Unlike searchRecords,
	 * fromIndex and toIndex are sent only when they are non-null rather than being replaced by
	 * defaults.
	 */
	public Object searchRecordsByPDC(String moduleName, String columnName, String columnValue,Long fromIndex,Long toIndex) throws Exception
	{
		Object responseString = null;
		try{
			String urlString = getServiceUrl(moduleName, "json", "getSearchRecordsByPDC");
			Map<String,String> crmParams = getAuthenticationParams(null);
		
			crmParams.put("selectColumns","All");
			crmParams.put("searchColumn",columnName);
			crmParams.put("searchValue",columnValue);
			if(fromIndex!=null)
			{	
				crmParams.put("fromIndex",(fromIndex==null)?null:fromIndex.toString());
			}
			if(toIndex!=null)
			{
				crmParams.put("toIndex",(toIndex==null)?null:toIndex.toString());
			}
			responseString  = getCRMSearchRecords(urlString, crmParams,moduleName);
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoCRM","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch (Exception ex) 
		{
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	public Object getRelatedRecords(String moduleName, String parentmodule, String id) throws Exception
	{
		// Starts at record 1, and the next overload adds the default upper index of 20.
		return getRelatedRecords(moduleName, parentmodule, id,defaultMin);
	}
	public Object getRelatedRecords(String moduleName,String parentmodule,String id,Long fromIndex) throws Exception
	{
		return getRelatedRecords(moduleName, parentmodule, id, fromIndex,defaultMax);
	}
	/**
	 * Lists moduleName records related to the parent record id through getRelatedRecords. The URL
	 * is built from moduleName, while parentModule and id travel as request parameters, and the
	 * reply is parsed into a list keyed by moduleName.
	 */
	public Object getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex) throws Exception
	{
		Object responseString = null;
		try{
			String urlString = getServiceUrl(moduleName, "json", "getRelatedRecords");
			Map<String,String> crmParams = getAuthenticationParams(null);
		
			crmParams.put("parentModule",parentModule);
			crmParams.put("id",id);
			crmParams.put("fromIndex", fromIndex==null?defaultMin.toString():fromIndex.toString());
			crmParams.put("toIndex", toIndex==null?defaultMax.toString():toIndex.toString());
			
			responseString  = getRecords(urlString, crmParams,moduleName);
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoCRM","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch (Exception ex) 
		{
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	/**
	 * Reads field metadata through the internal JSON getFields action and returns the raw reply
	 * text. The URL always uses the regular integration URL and the module name exactly as given,
	 * without the API-name mapping, the sandbox choice or a caller domain.
	 */
	public Object getFields(String moduleName) throws Exception
	{
		
		Object responseString = null;
		try{
			
			String urlString = clientProperties.getIntegrationUrl("integrationCRMUrl") + "/crm/internal/json/"+ moduleName +"/" + "getFields";
			Map<String,String> crmParams = getAuthenticationParams(null);
			crmParams.put("newFormat",newFormat);		
			crmParams.put("wfTrigger",clientServiceInterface.getClientServiceInfo().triggerCRMWF().toString());
			responseString  = getResponse(urlString, HttpMethod.GET, crmParams);
		}
		catch(ValidationException exception)
		{
			populateLogDetails("ZohoCRM","Error");
			exception.setLogDetails(getLogDetails());
			throw exception;
		}
		catch (Exception ex) 
		{
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	/**
	 * Fetches a range of records with version 2 of the internal getRecords action and returns the
	 * raw reply text, using the unmapped module name and the regular integration URL.
	 * selectColumns is moduleName followed directly by selectCols, e.g. Leads and (First
	 * Name,Email) give Leads(First Name,Email). A null from or to is sent as the text null,
	 * because it is joined to an empty string.
	 */
	public Object getRecordsByFieldNames(String moduleName,String selectCols,Long from,Long to) throws Exception{
		Object responseString = null;
		try{
			String urlString = clientProperties.getIntegrationUrl("integrationCRMUrl") + "/crm/internal/json/" + moduleName + "/" + "getRecords";
			Map<String,String> params = getAuthenticationParams(null);
			params.put("newFormat",newFormat);
			params.put("version","2");
			params.put("fromIndex",""+from);
			params.put("toIndex",""+to);
			params.put("selectColumns",moduleName+selectCols);
			responseString = getResponse(urlString, HttpMethod.GET, params);
		}catch(ValidationException exception)
        {
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
		catch (Exception ex) 
		{
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	/**
	 * Fetches the records in idList through version 2 of the internal getRecordById action with
	 * chosen columns, returning the raw reply text; selectColumns is composed as in
	 * getRecordsByFieldNames.
	 */
	public Object getRecordById(String moduleName,String idList,String selectCols) throws Exception{
		Object responseString = null;
		try{
			String urlString  = getServiceUrl(moduleName, "json", "getRecordById");
			Map<String,String> crmParams = getAuthenticationParams(null);
			
			crmParams.put("idlist",idList);
			crmParams.put("version","2");
			crmParams.put("newFormat",newFormat);
			crmParams.put("selectColumns",moduleName+selectCols);
			responseString  = getResponse(urlString, HttpMethod.GET, crmParams);
		}catch(ValidationException exception)
        {
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
		catch (Exception ex) 
		{
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	public Object updateRecord(String moduleName,String id,Map<Object,Object> dataMap) throws Exception
	{
		// Takes the workflow-trigger flag from client service info.
		return updateRecord(moduleName, id, dataMap, clientServiceInterface.getClientServiceInfo().triggerCRMWF());
	}
	/**
	 * Updates one record by id through the internal XML updateRecords action and returns the reply
	 * flattened by updaterecord into code, message and field values. Attachment and
	 * sendForApproval entries are left out of the XML, and unlike create no upload or isApproval
	 * parameter follows from them here.
	 */
	public Object updateRecord(String moduleName,String id,Map<Object,Object> dataMap,Boolean iswfTRigger) throws Exception
	{
		
		Object responseString = null;
		try{
			String urlString = getServiceUrl(moduleName, "xml", "updateRecords");
			Map<String,String> crmParams = getAuthenticationParams(null);
		
			crmParams.put("newFormat",newFormat);			
			crmParams.put("wfTrigger",String.valueOf(iswfTRigger));
			String xmlData = getXmlData(moduleName,dataMap);
			crmParams.put("xmlData",xmlData);
			crmParams.put("id",id);
			responseString  = getResponse(urlString, HttpMethod.POST, crmParams);
			responseString = updaterecord((String) responseString);
		}catch(ValidationException exception)
        {
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
		catch (Exception ex) 
		{
			out.log( Level.SEVERE,"EXCEPTION FOR CRM : update",ex);
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString);
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object v2_GetRecordById(String moduleName,Long id) throws Exception
	{
		// Sends no optional parameters and then uses the default connection.
		return v2_GetRecordById(moduleName, id, null);
	}
	
	public Object v2_GetRecordById(String moduleName,Long id,Map<Object,Object> optionalMap) throws Exception
	{
		return v2_GetRecordById(moduleName, id, optionalMap, null);
	}
	
	/**
	 * Fetches one record from the v2 API by id. getAuthenticationParams is called for its side
	 * effect of setting accessToken; its returned map is not needed because v2 requests carry
	 * credentials in the Authorization header. With returnAsMap true, the first data element is
	 * returned, a reply without data comes back as a whole map, and a request that fails yields
	 * the status failure map.
	 */
	public Object v2_GetRecordById(String moduleName,Long id,Map<Object,Object> optionalMap, String connectionLinkName) throws Exception
	{
		
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id;
			// optionalMap is sent as the query parameters; null sends none.
			Map<Object,Object> crmParams = optionalMap != null ? optionalMap : null;
			responseString  = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null,true);
			if(responseString  == null) {
				responseString = new HashMap();
				((Map) responseString).put("status", "error");
				((Map) responseString).put("message", "the entity id given seems to be invalid");
			}
		}catch(ValidationException exception)
        {
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
        catch (Exception ex) 
        {
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
        }
		return responseString;
	}
	
	public Object v2_GetRecords(String moduleName) throws Exception
	{
		// Uses page 1, and the next overload adds the default 200 per page.
		return v2_GetRecords(moduleName, defaultPage);
	}
	public Object v2_GetRecords(String moduleName,Long page) throws Exception
	{
		return v2_GetRecords(moduleName,page,defaultPerPage);
	}
	public Object v2_GetRecords(String moduleName, Long page, Long perPage) throws Exception
	{
		return v2_GetRecords(moduleName,page,perPage,null);
	}
	
	public Object v2_GetRecords(String moduleName, Long page, Long perPage, Map<Object,Object> optionalDataMap) throws Exception
	{
		return v2_GetRecords(moduleName,page,perPage,optionalDataMap, null);	
	}
	
	/**
	 * Lists a module's records from v2 with page and per_page as query parameters. Optional
	 * entries are added afterwards, so they can override page or per_page. With returnAsMap false,
	 * the whole data array comes back as a list, a failed request or unreadable reply gives an
	 * empty list, and a reply without data comes back as a map. page and perPage must be non-null,
	 * since toString is called on both.
	 */
	public Object v2_GetRecords(String moduleName, Long page, Long perPage, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception
	{
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName);
			Map<Object,Object> crmParams = new HashMap<>();
			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			if (optionalDataMap != null)
				crmParams.putAll(optionalDataMap);
			
			responseString  = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null,false,null);
		}catch(ValidationException exception)
        {
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
        catch (Exception ex) 
        {
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
        }
		return responseString;
	}
	
	public Object v2_SearchRecords(String moduleName,String criteria ) throws Exception
	{
		return v2_SearchRecords(moduleName,criteria,defaultPage);
	}
	
	public Object v2_SearchRecords(String moduleName,String criteria,Long page) throws Exception
	{
		return v2_SearchRecords(moduleName,criteria,page,defaultPerPage);
	}
	
	public Object v2_SearchRecords(String moduleName,String criteria,Long page, Long perPage) throws Exception
	{
		return v2_SearchRecords(moduleName,criteria,page,perPage,null);
	}
	
	public Object v2_SearchRecords(String moduleName,String criteria,Long page, Long perPage,Map<Object,Object> optionalDataMap) throws Exception
	{
		return v2_SearchRecords(moduleName,criteria,page,perPage,optionalDataMap,null);
	}
	
	/**
	 * Calls the module's v2 search endpoint with criteria passed unchanged plus page, per_page and
	 * optional entries, which can override them. The result takes the same shapes as
	 * v2_GetRecords: the data array as a list, a map for a reply without data, or an empty list on
	 * failure.
	 */
	public Object v2_SearchRecords(String moduleName,String criteria,Long page, Long perPage,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception
	{
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + "search";
			Map<Object,Object> crmParams = new HashMap<>();
			crmParams.put("criteria", criteria);
			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			if (optionalDataMap != null)
				crmParams.putAll(optionalDataMap);
			responseString  = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null,false,null);
		}catch(ValidationException exception)
        {
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
        catch (Exception ex) 
        {
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
        }
		return responseString;
	}
	
	public Object v2_Create(String moduleName,Map<Object,Object> dataMap ) throws Exception
	{
		// Sends no optional top-level keys and uses the default connection.
		return v2_Create(moduleName,dataMap,null);
	}
	
	public Object v2_Create(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap ) throws Exception
	{
		return v2_Create(moduleName,dataMap,optionalDataMap,null);
	}
	
	/**
	 * Creates one record with a v2 POST whose body holds the record as a one-element data array,
	 * the default trigger list unless the optional map supplies trigger, and the optional map's
	 * other entries as top-level keys. With isCreateOrUpdate set, a first result with status
	 * success is reduced to its details map, which holds the new id; any other first result is
	 * returned whole.
	 */
	@SuppressWarnings("unchecked")
	public Object v2_Create(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception
	{
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName);
			String requestBody = getJsonData(dataMap,optionalDataMap);
			responseString = getV2ApiResponse(urlString, HttpMethod.POST, null, null, requestBody,true,null,true);
			// The upload runs only when the parsed response, the details map of the new record,
			// has an id. A failed upload does not fail the call; instead message and code on
			// the returned map are rewritten, with message starting "Record Added but Attachment
			// failed due to".
			if(dataMap.containsKey("Attachment") && ((Map<String, Object>) responseString).get("id") != null){
				String fileName = (String) dataMap.get("Attachment");
				Map<String, Object> respMap = (Map<String, Object>) responseString;
				if(respMap.containsKey("id")){
					String recordId = respMap.get("id").toString();
					Object resp = v2_AttachFile(moduleName, Long.parseLong(recordId), fileName);
					Map<String,Object> resp1 = (Map<String, Object>) resp;
					if(!("success").equalsIgnoreCase(resp1.get("status").toString())) {
						((Map<String, Object>) responseString).put("message","Record Added but Attachment failed due to " + resp1.get("message").toString());
						((Map<String, Object>) responseString).put("code", resp1.get("code"));
					}
					
				}
			}
		}catch(ValidationException exception)
        {
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
		catch (Exception ex) 
		{
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object v2_AttachFile(String moduleName,Long id,String fileName) throws Exception
	{
		// Uses the default connection.
		return v2_AttachFile(moduleName, id, fileName, null);
	}
	
	/**
	 * Loads a stored file by name and posts it to the record's v2 Attachments endpoint, returning
	 * the first data element of the reply as a map, or the status failure map when nothing could
	 * be read. It returns null when the file store reports failure and raises
	 * WorkFlowExecException when no file details were loaded; other exceptions end the call with
	 * the response held so far.
	 */
	public Object v2_AttachFile(String moduleName,Long id,String fileName, String connectionLinkName) throws Exception
	{
		Object response = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id +"/" + "Attachments";
			Map<String,Object> fileDet=null;
			if(fileName!= null && fileName != ""){
				String adminscope = detailsMap.get("adminscope");
				fileDet = delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(fileName,adminscope);
				if(delugeDataSource.isFailureStatus(fileDet)){
					out.log(Level.SEVERE,"Exception While fetching File Details");
					return null;
				}
				byte[] bytes = (byte[]) fileDet.get("filecontent");
				InputStream ipStream = new ByteArrayInputStream(bytes);
				File file = new File((String)fileDet.get("actualFileName") , ipStream);  
				try {
					int ONE_MB= 1*1024*1024;
					String fileType="";
					String[] filetypearray=file.getName().split("\\.");
					fileType = filetypearray.length>1?filetypearray[filetypearray.length-1]:fileType;
					int size = (file==null?0:file.getSize().intValue());
					if(size>50*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>15*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>10*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>5*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}else if(size>ONE_MB && (size<5*ONE_MB)) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});					
					}
				}catch(Exception z) {
					out.log(Level.SEVERE,"Exception Occured");
				}
				// The /crm/v2/ path makes getResponse send the file under the multipart part name
				// file rather than content.
				response  = getV2ApiResponse(urlString,HttpMethod.POST,null,file,null,true);
			}
			if (fileDet== null || fileDet.size() == 0){
				throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
			}
		}catch(ValidationException exception)
        {
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
        catch (Exception ex) 
        {
			if(ex instanceof WorkFlowExecException)
			{
				throw ex;
			}
        }
		return response;
	}
	
	/**
	 * Uploads a File object already in memory using the default connection.
	 */
	public Object v2_AttachFile(String moduleName, Long id, File file) throws Exception
	{
		return v2_AttachFile(moduleName, id, file, null);
	
	}
	
	/**
	 * Posts a File object that is already in memory to the v2 Attachments endpoint, with the same
	 * size logging as the name-based variant. A null file is tolerated by the logging step,
	 * counted as size 0, and then the request goes out with no multipart part. Here authentication
	 * runs after the logging rather than first.
	 */
	public Object v2_AttachFile(String moduleName, Long id, File file, String connectionLinkName) throws Exception
	{
	Object response = null;
		try	{
			try {
				int ONE_MB= 1*1024*1024;
				String fileType="";
				if (file != null) {
					String[] filetypearray=file.getName().split("\\.");
					fileType = filetypearray.length>1?filetypearray[filetypearray.length-1]:fileType;
				}
				int size = (file==null?0:file.getSize().intValue());
					if(size>50*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>15*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>10*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>5*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}else if(size>ONE_MB && (size<5*ONE_MB)) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});					
					}
				}catch(Exception z) {
					out.log(Level.SEVERE,"Exception Occured");
				}
			
				getAuthenticationParams(connectionLinkName);
				String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id +"/" + "Attachments";
					response  = getV2ApiResponse(urlString,HttpMethod.POST,null,file,null,true);	
		}catch(ValidationException exception)	{
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        	} catch (Exception e) {
				if(e instanceof WorkFlowExecException) {
					throw e;
				}
			}
		return response;
	}
	
	public Object v2_UpdateRecord(String moduleName,Long id,Map<Object,Object> dataMap) throws Exception
	{
		// Sends no optional top-level keys and uses the default connection.
		return v2_UpdateRecord(moduleName, id, dataMap, null);
	}
	
	public Object v2_UpdateRecord(String moduleName,Long id,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap) throws Exception
	{
		return v2_UpdateRecord(moduleName, id, dataMap, optionalDataMap, null);
	}
	
	/**
	 * PUTs one record to module/id on v2 with the same data-and-trigger body as create and returns
	 * the record details when the first result has status success, or that first result otherwise.
	 * Unlike the read methods, every failure is logged with its message and rethrown.
	 */
	public Object v2_UpdateRecord(String moduleName,Long id,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception {
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id;
			String requestBody = getJsonData(dataMap,"data",optionalDataMap);
			responseString = getV2ApiResponse(urlString,HttpMethod.PUT,null,null,requestBody,true,null,true);
		}catch(ValidationException exception)
			{
				populateLogDetails("ZohoCRM","Error");
				exception.setLogDetails(getLogDetails());
				throw exception;
			}
			catch (Exception ex) 
			{
				if(ex != null)
				{
					out.log( Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());       
					throw ex;
				}
			}
		return responseString;
	}
	
	public Object v2_GetRelatedRecords(String moduleName,String parentmodule,Long id)  throws Exception
	{
		// Uses page 1, and the next overload adds the default 200 per page.
		return v2_GetRelatedRecords(moduleName, parentmodule, id, defaultPage);
	}
	
	public Object v2_GetRelatedRecords(String moduleName,String parentmodule,Long id,Long page)  throws Exception
	{
		return v2_GetRelatedRecords (moduleName ,parentmodule, id, page, defaultPerPage);
	}
	
	public Object v2_GetRelatedRecords(String moduleName,String parentmodule,Long id,Long page,Long perPage)  throws Exception
	{
		return v2_GetRelatedRecords(moduleName,parentmodule,id,page,perPage,null);

	}
	
	public Object v2_GetRelatedRecords(String moduleName,String parentmodule,Long id,Long page,Long perPage,Map<Object,Object> optionalDataMap)  throws Exception
	{
		return v2_GetRelatedRecords(moduleName,parentmodule,id,page,perPage,optionalDataMap,null);
	}
	
	/**
	 * Lists moduleName records linked to record id of parentmodule by GETting parent/id/module on
	 * v2, with page, per_page and optional entries as query parameters. It returns the data array
	 * as a list, or an empty list when the request fails.
	 */
	public Object v2_GetRelatedRecords(String moduleName,String parentmodule,Long id,Long page,Long perPage,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception {
		Object responseString = null;
		try	{
				getAuthenticationParams(connectionLinkName);
				String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(parentmodule) + "/" + id + "/" + getApiByModuleName(moduleName);
				Map<Object,Object> crmParams = new HashMap<>();
				crmParams.put("page", page.toString());
				crmParams.put("per_page", perPage.toString());
				if (optionalDataMap != null)
					crmParams.putAll(optionalDataMap);
				responseString  = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null,false);
			}catch(ValidationException exception)
			{
				populateLogDetails("ZohoCRM","Error");
				exception.setLogDetails(getLogDetails());
				throw exception;
			}
			catch (Exception ex) 
			{
				if(ex instanceof WorkFlowExecException)
				{
					out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
					throw ex;
				}
				if(responseString == null )
				{
					out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
					throw ex;
				}
			}
		return responseString;
	}
	
	public Object v2_BulkCreate(String moduleName,List dataList) throws Exception
	{
		// Sends no optional top-level keys and uses the default connection.
		return v2_BulkCreate(moduleName, dataList, null);
	}
	
	public Object v2_BulkCreate(String moduleName,List dataList,Map<Object,Object> optionalDataMap) throws Exception
	{
		return v2_BulkCreate(moduleName, dataList, optionalDataMap, null);
	}
	
	/**
	 * POSTs the whole list as the data array on v2. With returnAsMap false, the full array of
	 * per-record results comes back as a list rather than the first result's details.
	 */
	public Object v2_BulkCreate(String moduleName,List dataList,Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName);
			String requestBody = getJsonData(dataList,optionalDataMap);
			responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,false,null,true);
		}catch(ValidationException exception)
        {
            populateLogDetails("ZohoCRM","Error");
            exception.setLogDetails(getLogDetails());
            throw exception;
        }
		catch (Exception ex) 
		{
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	
	public Object v2_BulkUpdate(String moduleName,List dataMap) throws Exception
	{
		// Sends no optional top-level keys and uses the default connection.
		return v2_BulkUpdate(moduleName, dataMap, null);
	}
	
	public Object v2_BulkUpdate(String moduleName,List dataMap,Map<Object,Object> optionalDataMap) throws Exception
	{
		return v2_BulkUpdate(moduleName, dataMap, optionalDataMap, null);
	}
	
	/**
	 * PUTs the list as the data array to the module path on v2 and returns the per-record results
	 * as a list; every failure is logged and rethrown.
	 */
	public Object v2_BulkUpdate(String moduleName,List dataMap,Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception
	{
		Object responseString = null;
		try	{
				getAuthenticationParams(connectionLinkName);
				String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName);
				String requestBody = getJsonData(dataMap,optionalDataMap);
				responseString = getV2ApiResponse(urlString,HttpMethod.PUT,null,null,requestBody,false,null,true);
			}catch(ValidationException exception)
				{
					populateLogDetails("ZohoCRM","Error");
					exception.setLogDetails(getLogDetails());
					throw exception;
				}
				catch (Exception ex) 
				{
					if(ex != null) 
					{
						out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : CreateRecord : : : {0}",ex.getMessage());
						throw ex;
					}
				}
		return responseString;
	}
	
	public Object v2_UpdateRelatedRecord(String moduleName,Long id,String parentModuleName,Long parentRecordId,Map<Object,Object> dataMap) throws Exception
	{
		// Uses the default connection.
		return v2_UpdateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataMap, null);
	}
	
	/**
	 * PUTs a single related record to parent/parentRecordId/module/id on v2. No optional keys are
	 * merged, but getJsonData still adds the default trigger list, and a successful first result
	 * is reduced to its details.
	 */
	public Object v2_UpdateRelatedRecord(String moduleName,Long id,String parentModuleName,Long parentRecordId,Map<Object,Object> dataMap, String connectionLinkName) throws Exception {
		Object responseString = null;
		try {
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(parentModuleName) + "/" + parentRecordId + "/" + getApiByModuleName(moduleName)+ "/" + id ;
			String requestBody = getJsonData(dataMap, "data", null);
			responseString = getV2ApiResponse(urlString,HttpMethod.PUT,null,null,requestBody,true,null,true);
		}catch(ValidationException exception)
			{
			    populateLogDetails("ZohoCRM","Error");
			    exception.setLogDetails(getLogDetails());
			    throw exception;
			}
			catch (Exception ex) 
			{
			    if(ex != null)
			    {
			        out.log( Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());       
			        throw ex;
			    }
			}
		return responseString;
	}
	
	/**
	 * Uses the default connection.
	 */
	@SuppressWarnings("unchecked")
	public Object v2_ConvertLead(Long id,Map<Object,Object> dataMap) throws Exception
	{
		return v2_ConvertLead(id, dataMap, null);
	}
	
	/**
	 * Converts the lead with the given id by POSTing to Leads/id/actions/convert on v2. This path
	 * passes isCreateOrUpdate false, so the first data element is returned whole rather than
	 * reduced to its details.
	 */
	@SuppressWarnings("unchecked")
	public Object v2_ConvertLead(Long id,Map<Object,Object> dataMap, String connectionLinkName) throws Exception
	{
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/Leads/" + id + "/actions/convert" ;
			String requestBody = getJsonData(dataMap, "data", null);
			responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,true);
		}catch(ValidationException exception)
			{
			    populateLogDetails("ZohoCRM","Error");
			    exception.setLogDetails(getLogDetails());
			    throw exception;
			}
			catch (Exception ex) 
			{
			    if(ex != null)
			    {
			        out.log( Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());       
			        throw ex;
			    }
			}
		return responseString;
	}
	
	public Object v2_UpsertRecord(String moduleName,Map<Object,Object> dataMap) throws Exception
	{
		// Sends no optional top-level keys and uses the default connection.
		return v2_UpsertRecord(moduleName, dataMap, null);
	}
	
	public Object v2_UpsertRecord(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap) throws Exception
	{
		return v2_UpsertRecord(moduleName, dataMap, optionalDataMap, null);
	}
	
	/**
	 * POSTs to the module's v2 upsert endpoint with the same body layout as create and returns the
	 * first result's details when its status is success, otherwise that first result map.
	 */
	public Object v2_UpsertRecord(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception
	{
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV2ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/upsert" ;
			String requestBody = getJsonData(dataMap, optionalDataMap);
			responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,true,null,true);
		}catch(ValidationException exception)
			{
			    populateLogDetails("ZohoCRM","Error");
			    exception.setLogDetails(getLogDetails());
			    throw exception;
			}
			catch (Exception ex) 
			{
			    if(ex != null)
			    {
			        out.log( Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());       
			        throw ex;
			    }
			}
		return responseString;
	}
	
	/**
	 * Maps a module name to its API name through IntegrationUtil using the lowercased input, and
	 * returns the input unchanged when there is no mapping, e.g. an unmapped MyModule stays
	 * MyModule. A null name throws a NullPointerException, which the catch rethrows unchanged.
	 */
	public String getApiByModuleName(String moduleName)
	{
		try
		{
			String modApiName = IntegrationUtil.getCRMModuleName(moduleName.toLowerCase());
			if(modApiName == null) {
				return moduleName;
			}
			return modApiName;
		}
		catch(Exception ex)
		{
			throw ex;
		}
	}
	
	
	
	/**
	 * Reads an organization variable through the platform's v2 execute endpoint and returns the
	 * text at Success.Content, or null when the reply is empty or has no Success key. A reply that
	 * is not JSON makes the JSONObject constructor throw. orgVariable always travels as a POST
	 * parameter.
	 */
	public String v2_GetOrgVariable(String orgVariable) throws Exception {
		String retStr = null;
		String url;
		Map<String, String> authparams = new HashMap();
		// With a caller token no credential query parameters are added; getResponse sends the
		// token as the Authorization header.
		if(detailsMap != null && detailsMap.containsKey("key-authtoken")) {
			url = detailsMap.get("key-appdomain") + "/crm/getOrgVariable/v2/execute.do?";
		}
		else {
			url = clientProperties.getIntegrationUrl("integrationPlatformUrl");
			url += "/crm/getOrgVariable/v2/execute.do?";
			
			try {
				authparams = getAuthenticationParams(null);
			}
			catch(ValidationException exception) {
				populateLogDetails("ZohoCRM","Error");
				exception.setLogDetails(getLogDetails());
				throw exception;
			}
			Iterator entries = authparams.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String,String> thisEntry = (Map.Entry)entries.next();
				String key = thisEntry.getKey();
				String value = thisEntry.getValue();
				// Each pair is followed by an ampersand, e.g. two credential entries give
				// execute.do?a=1&b=2& before the POST parameters are added by the request.
				url += key + "=" + value + "&";
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("orgVariable", orgVariable);
		Object response = getResponse(url, HttpMethod.POST, params);
		if(response != null && !response.equals("")) {
			JSONObject respObj = new JSONObject(response.toString());
			if(respObj.has("Success")) {
				retStr = respObj.getJSONObject("Success").getString("Content");
			}
		}
		return retStr;
	}
	
	public Map<String, Object> v2_InvokeConnector(String nameSpace, Map<Object, Object> variables) throws Exception {		
		// Runs the connector outside the login-user context.
		return v2_InvokeConnector(nameSpace, variables, false);
	}
	
	/**
	 * Runs a connector namespace on the v2 execute endpoint with the variables wrapped as a
	 * VARIABLES object in a JSON body and returns the reply converted to a map, or an empty map
	 * for an empty reply. The URL carries the credential parameters on the system path, then
	 * nameSpace, an optional crmuserid and logincontext=true for login-user calls.
	 */
	public Map<String, Object> v2_InvokeConnector(String nameSpace, Map<Object, Object> keyValPair,Boolean isLoginUser) throws Exception {
		Map<String, Object> retMap = new HashMap<String, Object>();
		String url;
		Map<String, String> params = new HashMap<>();
		if(detailsMap != null && detailsMap.containsKey("key-authtoken")) {
			url = detailsMap.get("key-appdomain") + "/crm/connectorAPI/v2/execute.do?";
			out.log(Level.SEVERE,"InvokeConnector Url::: {0}",url);
		}
		else {
			url = clientProperties.getIntegrationUrl("integrationPlatformUrl");
			url += "/crm/connectorAPI/v2/execute.do?";
			out.log(Level.SEVERE,"InvokeConnector Url::: {0}",url);
			try {
				params = getAuthenticationParams(null);
			}
			catch(ValidationException exception) {
				populateLogDetails("ZohoCRM","Error");
				exception.setLogDetails(getLogDetails());
				throw exception;
			}
			
			Iterator entries = params.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String,String>  thisEntry = (Map.Entry)entries.next();
				String key = thisEntry.getKey();
				String value = thisEntry.getValue();
				url += key + "=" + value + "&";
			}
		}
		url = url + "nameSpace=" + nameSpace;
		// detailsMap is read here without a null check, so it must be present; an empty or missing
		// crmuserid is left off the URL.
		String crmuserid = detailsMap.get("key-crmuserid");
		if(crmuserid!=null && !"".equals(crmuserid)) {
			url = url+"&crmuserid="+crmuserid;
		}
		
		// isLoginUser is unboxed here, so a null flag throws.
		if(isLoginUser) {
			url = url + "&logincontext=true";
		}
		
		JSONObject variables = new JSONObject();
		variables.put("VARIABLES", Conversion.convertMapToJSON(keyValPair));
		String requestBody = variables.toString();
		
		Object response = getResponse(url, HttpMethod.POST, null,null,requestBody);
		if(response != null && !response.equals("")) {
			retMap = Conversion.toMap(new JSONObject(response.toString()));
		}
		return retMap;
	}
	
	 
	public Object getV2ApiResponse (String urlString,HttpMethod method,Map params,File file,String reqBody,Boolean returnAsMap) throws Exception {
		// Passes a null extensionFeature.
		return getV2ApiResponse(urlString, method, params, file, reqBody, returnAsMap,null);
	}
	
	public Object getV2ApiResponse (String urlString,HttpMethod method,Map params,File file,String reqBody,Boolean returnAsMap,String extensionFeature) throws Exception {
		// Passes isCreateOrUpdate false, so a successful first result is not reduced to its
		// details.
		return getV2ApiResponse(urlString, method, params, file, reqBody, returnAsMap,extensionFeature, false);
	}
	
	/**
	 * Sends one v2 or v8 request and parses the JSON text with iterateAndParseResponse. Request
	 * and parse exceptions are logged here, not thrown. A null result is replaced by a map with
	 * status failure when returnAsMap is true, or by an empty list otherwise, so callers never
	 * receive null; an empty body is returned as the empty string.
	 */
	public Object getV2ApiResponse (String urlString,HttpMethod method,Map params,File file,String reqBody,Boolean returnAsMap,String extensionFeature, Boolean isCreateOrUpdate) throws Exception {
		Object response = null;
		
		try {
			// If getResponse throws, response stays null and the failure value below is produced.
			response = getResponse(urlString, method, params, file, reqBody,isCreateOrUpdate);
			out.log(Level.INFO, "CRM RESPONSE : : : {0}",response);
			if(response != null && !response.equals("")) {
				response = iterateAndParseResponse(response.toString(),returnAsMap,isCreateOrUpdate);
			}
		}
		catch(Exception exc){
			out.log( Level.SEVERE,"CRM ERROR MESSAGE : : : {0}",exc.getMessage());
			if(response != null)
			{
				out.log( Level.SEVERE,"CRM ERROR RESPONSE : : : {0}",response.toString());
			}
		}
		if(response == null) {
			out.log( Level.SEVERE,"CRM NULL RESPONSE : : : {0}",response);
			Map<String,Object> respMap = new HashMap<String, Object>();
			respMap.put("status", "failure");
			response = respMap;
			if(!returnAsMap)
			{
				response = new ArrayList();
			}
		}
		return response;
	}
	
	
	/**
	 * Turns v2 or v8 JSON text into script values. With a data array and returnAsMap false, the
	 * whole list is returned; with returnAsMap true, the first element is returned when it is a
	 * map, and for create or update calls whose first element has status success only its details
	 * are returned, e.g. a data array holding status success and details {id:9} gives {id:9}. If
	 * the list is empty or its first element is not a map, the list itself is returned. A reply
	 * without data becomes a map of the whole object, and empty input or any parse error gives
	 * null.
	 */
	public Object iterateAndParseResponse(String responseString, Boolean returnAsMap,Boolean isCreateOrUpdate)throws Exception{
			Object response = null;
			try{
				if(responseString == null || responseString.equals("")){
					return response;
				}
				JSONObject responseJson = new JSONObject(responseString);
				if(responseJson.has("data")){
					List resultList = FunctionsUtil.tolist(responseJson.getJSONArray("data").toString());
					if(returnAsMap)
					{
						Map eachDetails = new HashMap();
						if(resultList.size() > 0 && resultList.get(0) instanceof Map)
						{
							eachDetails = (HashMap) resultList.get(0);
							if(isCreateOrUpdate)
							{
								if(eachDetails.containsKey("status") && eachDetails.get("status").equals("success"))
								{
								return eachDetails.get("details");
								}
							}
							return eachDetails;
						}
					}
					return resultList;
				} else {
					return FunctionsUtil.tomap(responseJson.toString());
				}
			}catch(Exception ex){
				out.log(Level.INFO, "Error occurred while iterateAndParseResponse ::: {0}", ex.getMessage());
			}
			return response;
		}
	
	private String getJsonData(Object dataObj, Map<Object,Object> optionalMap) throws Exception {
		// Places the records under the data key.
		return getJsonData(dataObj, "data", optionalMap);
	}
	
	/**
	 * Builds a JSON request body: the optional map's entries become top-level keys, trigger
	 * defaults to the list approval and blueprint, and dataObj goes under inputData as an array, a
	 * map becoming a one-element array. For example {Last_Name:X} with no options gives
	 * {trigger:[approval,blueprint], data:[{Last_Name:X}]}. A dataObj that is neither a Map nor a
	 * List adds no data key.
	 */
	private String getJsonData(Object dataObj, String inputData, Map<Object,Object> optionalMap) throws Exception {
		
		JSONObject requestJson = new JSONObject();
		try{
			if(optionalMap != null) {
				requestJson = Conversion.convertMapToJSON(optionalMap);
			}
			// Any trigger key in the optional map, even an empty array, replaces the default list.
			if(!requestJson.has("trigger"))
			{
				requestJson.put("trigger", new JSONArray("[\"approval\",\"blueprint\"]"));
			}
			if(dataObj instanceof Map){
				JSONObject dataObjJson = Conversion.convertMapToJSON((Map)dataObj);
				String variablesArr = "[" + dataObjJson.toString() + "]";
				requestJson.put(inputData, new JSONArray(variablesArr));
			} else if(dataObj instanceof List) {
				JSONArray dataList = Conversion.convertListToJSON((List)dataObj);
				requestJson.put(inputData, dataList);
			} 
		}
		catch (Exception ex) 
		{
			if(ex != null)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : getJsonData : : : {0}",ex.getMessage());
				throw ex;
			}
		}
		return requestJson.toString();
	}
	
	/**
	 * Base URL for v2 calls: the caller's domain when a caller token is present, otherwise the
	 * sandbox or regular integration URL chosen by the adminscope setting, each followed by
	 * /crm/v2.
	 */
	private String getCRMV2ServiceUrl()
	{
		String urlString = "";
		if(detailsMap != null && detailsMap.containsKey("key-authtoken")){
				urlString = detailsMap.get("key-appdomain") + "/crm/v2";
		} else {
			if(clientServiceInfo.isCRMSandbox(detailsMap.get("adminscope")))        
			{
				urlString = clientProperties.getIntegrationUrl("integrationCRMSandBoxUrl") + "/crm/v2";
			} else {
				urlString = clientProperties.getIntegrationUrl("integrationCRMUrl") + "/crm/v2";
			}
			
		}
		return urlString;
	}
	
	/**
	 * Resolves credentials for one request. With a connection link name, this app's named
	 * connection is loaded and validated, its auth key becomes accessToken and the returned map
	 * stays empty. Without one, the system CRM connection is used: an auth detail containing
	 * accessToken sets accessToken from the auth key, otherwise ticket-style parameters are built
	 * from ticketType. The map stays empty when no branch applies.
	 */
	private Map<String, String> getBasicParams(String connectionLinkName)throws Exception {

		Map crmParams = new HashMap();
		if (connectionLinkName != null) {
			try {
				ZCConnection connection = ZCConnection.getInstance(connectionLinkName, appId);
				
				validateConnection(connection, appId);
				accessToken = connection.getAuthKey();
			}
			catch (ValidationException exception) {
				throw exception;
			}
			catch (Exception e) {
				// Any failure other than a validation error is logged and rethrown, so no request
				// goes out with a token left by an earlier call.
				out.log(Level.SEVERE," ZohoCRM ------exception while connecting--------",e);
				throw e;
			}
		}
		else {
		ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, Connections.SystemService.ZOHOCRM.getConnectorLinkName());
		String serviceId = connector.getApiLinkName();
		ServiceConstants.ZCBasicServiceConfig.fromValue(serviceId).getScopeId();
		String serviceName = clientServiceInterface.getClientInfo().getServiceName();
		ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCRM);
		JSONObject authInfo = null;
		String authKey = "";
		if(systemConnection!=null) {
			validateConnection(systemConnection, appId);
			authInfo = systemConnection.getAuthDetails();
			authKey = systemConnection.getAuthKey();
		}
		if (authInfo != null && authInfo.has("accessToken")) { 
				accessToken = authKey;
		} 
		else {
			Map<String, String> connectionDetailsMap = null;
			out.log(Level.SEVERE,"ZOHOCRM DEBUG : fetching connection details for :: {0}",new Object[] {Connections.SystemService.ZOHOCRM.getConnectionLinkName()});
			String ticketType = "";
			String ticket = "";
			String adminUserZUID = "";
			Boolean isOldScope = true;
			// A non-empty auth detail marks the new scope style and supplies the ticket type and
			// admin user id, with the connection's auth key used as the ticket.
			if(authInfo != null && authInfo.length() > 0) {
				isOldScope = false;
				ticketType = authInfo.optString("ticketType");
				ticket = authKey;
				adminUserZUID = authInfo.optString("adminUserZUID");
			}
			if( (authInfo != null && authInfo.length() > 0) || (connectionDetailsMap != null && !connectionDetailsMap.isEmpty())) {
				String iscScope = "crmapi";
				String tokenType = ticketType;
				if("0".equals(tokenType)) {
	    			crmParams.put("iscticket",ticket);
	    			// For the one named service a dedicated scope string is used; otherwise the
	    			// old-scope or new-scope value applies, and because this block needs a
	    			// non-empty authInfo, which sets isOldScope to false, the new-scope value is
	    			// the one chosen.
	    			iscScope = (serviceName !=null && serviceName.equals("skydesk")) ? "skyDeskCRM" : (isOldScope ? "ZohoCreator" : "ZohoCRM");
	    			crmParams.put("iscscope",iscScope);
	    			crmParams.put("isczuid",adminUserZUID);
	    		} else if("1".equals(tokenType)) {
	    			crmParams.put("authtoken",ticket);
	    			crmParams.put("scope",iscScope);
	    		}
				out.log(Level.SEVERE,"ZOHOCRM DEBUG :: isOldScope : {0}:: tokenType :  {1} :: scope :  {2}",new Object[] {isOldScope,tokenType, iscScope});
			}
		}
	}
	return crmParams;
		   
		    		
		}
	
	private Object getResponse(String urlString, HttpMethod method, Map<String, String> params)throws Exception
	{
		// Plain form-parameter request with no file or JSON body.
		return getResponse(urlString, method,params,null,null,false);
	}
	private Object getResponse(String urlString, HttpMethod method, Map params,File file,String reqBody)throws Exception {
		// Passes isCreateOrUpdate false.
		return getResponse(urlString, method,params,file,reqBody,false);
	}
	/**
	 * Builds and runs one HTTP request and returns the response body as text; the response is
	 * closed in finally on both success and failure. A caller token is sent unchanged as the
	 * Authorization header; without one, a fixed service header is sent and, when accessToken is
	 * set, an OAuth-style Authorization header built from it. Any exception is logged and
	 * rethrown.
	 */
	private Object getResponse(String urlString, HttpMethod method, Map params,File file,String reqBody, boolean isCreateOrUpdate)throws Exception {
		CloseableHttpResponse httpResp = null;
		Object response = null;
		try {
			
			DoHttpRequest requestObj = new DoHttpRequest(urlString, method, params,delugeDataDetailsMap,this.webhookLogger);
			Map<String, String> headers = new HashMap<String, String>();
			if(detailsMap != null && detailsMap.containsKey("key-authtoken")) {
				headers.put("Authorization", detailsMap.get("key-authtoken"));
			}
			else {
				headers.put("X-ZOHO-SERVICE", "creator");
			}
			// A caller token has already claimed the Authorization header, so accessToken is not
			// used in that mode.
			if(accessToken != null && !headers.containsKey("Authorization") ) {
				headers.put("Authorization", "Zoho-oauthtoken "+accessToken);
			}
			// A service entry in detailsMap is forwarded as a JSON header value, e.g. service x
			// becomes {"service":"x"}.
			if(detailsMap != null && detailsMap.containsKey("service")) {
				JSONObject serviceVal = new JSONObject();
				serviceVal.put("service", detailsMap.get("service"));
				headers.put("X-ZOHO-SERVICE-DETAILS", serviceVal.toString());
			}
			requestObj.setHeaders(headers);
			// A JSON body is attached whenever one is given, alongside any parameters set on the
			// request.
			if(reqBody != null) {
				requestObj.setRequestBody(reqBody, ContentType.JSON);
			}
			if(file != null){
				Map<String,File> fileStreamMap = new HashMap<>();
				// v2 and v8 endpoints receive the upload under the multipart part name file, while
				// the internal uploadFile action receives it under content.
				if ((urlString != null && (urlString.contains("/crm/v2/"))) || (urlString != null && (urlString.contains("/crm/v8/")))) {
					fileStreamMap.put("file", file);
				}
				else
				{
					fileStreamMap.put("content", file);
				}
				
			requestObj.setFileStreamMap(BuiltInUtil.buildMultiPartMap(WorkEngineServiceDetailsImpl.buildMultipart(fileStreamMap, null)));
			requestObj.setBodyContentType(BodyType.MULTIPARTFORMDATA.getContentType());
			}
			// Read timeout of 30 seconds, raised to 50 seconds for getCVRecords URLs.
			requestObj.setSocketTimeout(30000);
			if(urlString != null && urlString.contains("getCVRecords")) {
				requestObj.setSocketTimeout(50000);
			}
			out.log( Level.SEVERE,"HANDLING WEBHOOK LIMITS FOR SERVICE : ZOHOCRM");

			httpResp = requestObj.execute();
			return EntityUtils.toString(httpResp.getEntity());
		}
		catch(Exception e) {
			out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",httpResp);
			throw e;
		}
		finally {
			if(httpResp != null) {
				httpResp.close();
			}
		}
	}
	
	
	/**
	 * Parses an XML reply with the client's DocumentBuilder and flattens it through listNodes into
	 * one map. On any parse or walk error it logs the reply and returns whatever was collected so
	 * far, which may be empty.
	 */
	public Map<Object, Object> getNodevalue(String xmlString) {

		Map<Object, Object> nodeval = new HashMap<Object, Object>();
		try {
			DocumentBuilder docBuilder = clientServiceInterface.getClientInfo().getDocumentBuilder();
			InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlShareDetails);
			xmlDoc.getDocumentElement().normalize();
			listNodes(xmlDoc.getChildNodes(), nodeval, null);
		} catch (Exception ex) {
			out.log( Level.SEVERE,"getNodevalue failed for " + xmlString,ex);
		}
		return nodeval;
	}

	/**
	 * Walks the nodes recursively and writes element text into nodeVal keyed by element name, so
	 * later elements with the same name overwrite earlier ones. InvoiceItems, EstimateItems and
	 * Items children become maps in a list under Items, while Invoices and Contacts children
	 * become a list under their own name. CDATA inside Message is stored under Message, and within
	 * a recorddetail whose first child is an FL only that FL's Id value is kept.
	 */
	private void listNodes(NodeList node, Map<Object, Object> nodeVal, Node parentNode) throws Exception
	{
		List vals = new ArrayList();
		NodeList list = node;
		String nodeName = null;
		try
		{
			for (int i = 0; i < list.getLength(); i++) {
				Node itemNode = list.item(i);
				NodeList childNodeList = itemNode.getChildNodes();
				Node firstChild = itemNode.getFirstChild();
				int k = childNodeList.getLength();
				nodeName = itemNode.getNodeName();
				// All children append to one shared vals list, which is put again after each
				// child, so the map ends up holding the list with every item.
				if (k >= 1 && (nodeName.equalsIgnoreCase("InvoiceItems")||nodeName.equalsIgnoreCase("EstimateItems")||nodeName.equalsIgnoreCase("Items"))) {
					for (int j = 0; j < k; j++) {
						getItems(childNodeList.item(j), vals);
						nodeVal.put("Items", vals);
					}
				} else if((nodeName.equalsIgnoreCase("Invoices") || nodeName.equalsIgnoreCase("Contacts"))){
									for (int j = 0; j < k; j++) {
										getItems(childNodeList.item(j), vals);
										nodeVal.put(nodeName, vals); 
									}
				}else {
					// The name test comes first, so parentNode is read only for CDATA nodes, which
					// sit below an element rather than at document level.
					if (nodeName.equalsIgnoreCase("#cdata-section") && parentNode.getNodeName().equalsIgnoreCase("Message"))
					{
						nodeVal.put("Message", itemNode.getTextContent());
					}
					else
					{
						// A leaf is an element whose single child is a text node; only leaves
						// contribute plain values.
						if (k == 1 && firstChild.getNodeName().equals("#text"))
						{
							if (!nodeName.equals("PONumber"))
							{
								if (nodeName == "BillingAddress" || nodeName == "BillingCity" || nodeName == "BillingState"
										|| nodeName == "BillingZip" || nodeName == "BillingCountry" || nodeName == "BillingFax")
								{
									continue;
								}
								else
								{
									// Fields nested in a BillingAddress element are stored with a
									// Billing prefix, e.g. City becomes BillingCity.
									if (parentNode.getNodeName().equalsIgnoreCase("BillingAddress"))
									{
										nodeVal.put("Billing" + nodeName, itemNode.getTextContent());
									}
									else
									{
										nodeVal.put(nodeName, itemNode.getTextContent());
									}
								}
							}
							else
							{
								// A PONumber whose text is null or empty is stored as the empty
								// string.
								if (!itemNode.getTextContent().equalsIgnoreCase("null"))
								{
									if (itemNode.getTextContent() == "")
									{
										nodeVal.put("PONumber", "");
									}
									else
									{
										nodeVal.put("PONumber", itemNode.getTextContent());
									}
								}
								else
								{
									nodeVal.put("PONumber", "");
								}
							}
						}
						// Elements whose first child is not text are descended into; for leaves
						// the first child is text, so this branch is skipped.
						if (itemNode.hasChildNodes() && !firstChild.getNodeName().equals("#text"))
						{
							// Only the first child FL of a recorddetail is examined, and it is
							// stored only when its val attribute is Id.
							if (nodeName.equals("recorddetail") && firstChild.getNodeName().equals("FL"))
							{
								String attName = firstChild.getAttributes().getNamedItem("val").getNodeValue();
								if (attName.equals("Id"))
								{
									nodeVal.put(attName, firstChild.getTextContent());
								}
							}
							else
							{
								listNodes(itemNode.getChildNodes(), nodeVal, itemNode);
							}
						}
					}
				}
			}
		} catch (Exception ex)
		{
			out.log( Level.SEVERE,"Unable to parse",ex);
			throw ex;
		}
	}
	/**
	 * Turns one item element into a map from child name to text and appends it to vals.
	 * ItemDescription text that is empty or the word null becomes a single space. If an error
	 * occurs the item is logged and not added.
	 */
	private void getItems(Node node,List vals){
		try{
			NodeList itm=node.getChildNodes();
			String nodeName=null;
			Map<String,String> invit = new HashMap<String,String>();
			for(int i=0;i<itm.getLength();i++){
				Node itmNode=itm.item(i);
				if(!itmNode.getNodeName().equals("ItemDescription")){
					nodeName = itmNode.getNodeName();
					invit.put(nodeName, itmNode.getTextContent());
				}
				else{
					if(!itmNode.getTextContent().equalsIgnoreCase("null")){
						if(itmNode.getTextContent()==""){
							invit.put("ItemDescription", " ");
						}
						else{
							invit.put("ItemDescription",itmNode.getTextContent());
						}
					}
					else{
						invit.put("ItemDescription"," ");
					}
				}
			}
			vals.add(invit);
		}catch(Exception ex){
			out.log( Level.SEVERE,"Unable to parse",ex);
		}
	}
	
	/**
	 * Converts an internal-API JSON reply shaped as {response:{...}} into maps and lists. The
	 * first of error, result or nodata met among response's keys decides the result: error yields
	 * its fields as strings, result yields recorddetail FL values, module rows and other keys as
	 * strings, and nodata yields an empty list or empty map. isListBased wraps a single map in a
	 * list. A reply with none of these keys, or one that fails to parse, gives an empty list.
	 */
	public Object jsonToResponse(String module, String response, boolean isListBased) throws Exception {
		try
		{
			JSONObject json = new JSONObject(response);
			JSONObject responseNode = json.getJSONObject("response");
			Iterator iter = responseNode.keys();
			while (iter.hasNext())
			{
				String key = (String) iter.next();
				// The uri key is skipped and does not decide the result.
				if (key.equals("uri"))
				{
					continue;
				}
				else if (key.equals("error"))
				{
					JSONObject errorNodes = responseNode.getJSONObject("error");
					HashMap returnValue = new HashMap();
					Iterator errorIter = errorNodes.keys();
					while (errorIter.hasNext())
					{
						String errKey = (String) errorIter.next();
						returnValue.put(errKey, errorNodes.get(errKey).toString());
					}
					if (isListBased)
					{
						List listValue = new ArrayList();
						listValue.add(returnValue);
						return listValue;
					}
					else
					{
						return returnValue;
					}
				}
				else if (key.equals("result"))
				{
					Map map = new HashMap();
					JSONObject resultNode = responseNode.getJSONObject(key);
					Iterator resultIter = resultNode.keys();
					while (resultIter.hasNext())
					{
						String resultkey = (String) resultIter.next();
						if (resultkey.equals("recorddetail"))
						{
							map = iterJSON(resultNode.getJSONObject(resultkey).get("FL"));
						}
						else if (resultkey.equalsIgnoreCase(module))
						{
						
							// row is an object for one record and an array for several; an array
							// returns at once as a list of maps, e.g. two rows give a two-element
							// list regardless of isListBased.
							Object rows = resultNode.getJSONObject(resultkey).get("row");
							if (rows instanceof JSONObject)
							{
								map = iterJSON(((JSONObject) rows).get("FL"));
							}
							else if (rows instanceof JSONArray)
							{
								List returnList = new ArrayList();
								JSONArray records = (JSONArray) rows;
								for (int recIter = 0; recIter < records.length(); recIter++)
								{
									Map listItem = iterJSON(records.getJSONObject(recIter).get("FL"));
									returnList.add(listItem);
								}
								return returnList;
							}
						}
						else
						{
							map.put(resultkey, resultNode.get(resultkey).toString());
						}
					}
					if (isListBased)
					{
						List returnList = new ArrayList();
						returnList.add(map);
						return returnList;
					}
					else
					{
						return map;
					}
				}
				else if (key.equals("nodata"))
				{
					HashMap map = new HashMap();
					if (isListBased)
					{
						List listValue = new ArrayList();
						return listValue;
					}
					else
					{
						return map;
					}
				}
			}
		} catch (Exception ex)
		{
			out.log( Level.SEVERE,"Error while jsonToResponse ::: {0}",ex.getMessage());
		}
		return new ArrayList();
	}
	/**
	 * Converts an FL value into a map from its val to its content. An array is read entry by
	 * entry, and an entry holding product carries nested FL records that become a list of maps
	 * under product. A single object contributes one pair, and entries without content are
	 * skipped, e.g. [{val:Id, content:"7"}, {val:Company, content:"A"}] gives {Id=7, Company=A}.
	 */
	private Map<String, Object> iterJSON(Object paramObj) throws JSONException {
		Map<String, Object> retMap = new HashMap<>();
		if (paramObj instanceof JSONArray)
		{
			JSONArray records = new JSONArray(paramObj.toString());
			for (int i = 0; i < records.length(); i++)
			{
				JSONObject record = records.getJSONObject(i);
				if (record.has("product"))
				{
					Object valueContent = record.get("product");
					if (valueContent instanceof JSONObject)
					{
						Map valueMap = iterJSON(((JSONObject) valueContent).get("FL"));
						List<Object> listObject = new ArrayList<>();
						listObject.add(valueMap);
						retMap.put("product", listObject);
					}
					else if (valueContent instanceof JSONArray)
					{
						List returnList = new ArrayList();
						JSONArray jsonList = (JSONArray) valueContent;
						for (int recIter = 0; recIter < jsonList.length(); recIter++)
						{
							Map listItem = iterJSON(jsonList.getJSONObject(recIter).get("FL"));
							returnList.add(listItem);
						}
						retMap.put("product", returnList);
					}
				}
				else if (record.has("content"))
				{
					retMap.put(record.getString("val"), record.getString("content"));
				}
			}
		}
		else
		{
			JSONObject record = new JSONObject(paramObj.toString());
			if (record.has("content"))
			{
				retMap.put(record.getString("val"), record.getString("content"));
			}
		}
		return retMap;
	}
	
	/**
	 * GETs the internal URL with the parameters and parses the reply through jsonToResponse with
	 * isListBased true, which returns a list on every path, so the cast holds.
	 */
	public Object getCRMSearchRecords(String url,Map<String, String> paramsList  , String moduleName) throws Exception
	{
		Object responseString  = getResponse(url, HttpMethod.GET, paramsList );
		List  responseList =  (List)jsonToResponse(moduleName, responseString.toString(), true);
		return responseList;	
		
	}

	public Map<String,String> updaterecord(String xmlString)
	{
		// Collects only the default nodes, with no extra element names.
		return updaterecord(xmlString,null);
	}
	
	/**
	 * Parses an XML reply and collects code, message, FL values keyed by their val attribute and
	 * column values keyed by their name attribute at any depth. Then, for each name in
	 * requiredNodes, it stores the text of matching elements, the last one visited overwriting the
	 * others. For example a recorddetail holding FL val=Id with text 12 gives {Id=12}. Parse
	 * errors are logged and leave the map empty or partly filled.
	 */
	public Map<String,String> updaterecord(String xmlString,List<String> requiredNodes)
	{
	
	HashMap nodeval = new HashMap();
	try
	{
		DocumentBuilder docBuilder = clientServiceInterface.getClientInfo().getDocumentBuilder();
		InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
		Document xmlDoc = docBuilder.parse(xmlShareDetails);
		xmlDoc.getDocumentElement().normalize();
		getupdatenode(xmlDoc.getChildNodes(),nodeval);
		if(requiredNodes!=null && !requiredNodes.isEmpty()){
			for(int iterNode=0;iterNode< requiredNodes.size();iterNode++){
				String nodeName = requiredNodes.get(iterNode);
				getNodeValue(xmlDoc.getChildNodes(),nodeval,nodeName);
			}
		}
		
	}
	
	catch(Exception ex)
	{
		out.log( Level.SEVERE,"Unable to parse ",ex);
	}
	return nodeval;
}

	/**
	 * Depth-first walk in which children are visited before the element's own entry is written, so
	 * an outer element with the same key overwrites an inner one. Only elements that have children
	 * are considered, so an empty element such as an empty message adds nothing. An error stops
	 * the walk and is logged.
	 */
	private void getupdatenode(NodeList node,HashMap nodeVal){
		NodeList list=node;
		String nodeName = null;
		try{
			for(int i=0;i<list.getLength();i++){
				Node itemNode = list.item(i);
				nodeName =itemNode.getNodeName();
				if(itemNode.hasChildNodes()){
					getupdatenode(itemNode.getChildNodes(),nodeVal);
					if(nodeName.equals("code")||nodeName.equals("message")){
						nodeVal.put(nodeName,itemNode.getTextContent());
					}
					if(itemNode.getNodeName().equalsIgnoreCase("FL")){ 
						nodeVal.put(itemNode.getAttributes().getNamedItem("val").getTextContent(),itemNode.getTextContent());
					}
					if(nodeName.equals("column")){
					nodeVal.put(itemNode.getAttributes().getNamedItem("name").getTextContent(),itemNode.getTextContent());
					}
				}				
				
			} 
		}catch(Exception ex){
			out.log( Level.SEVERE,"Unable to get updateNode",ex);
		}

	}
	
	/**
	 * Stores under nodeName the full text content, including descendant text, of elements whose
	 * name matches it ignoring case; the last match visited wins.
	 */
	private void getNodeValue(NodeList node,Map<String,Object> nodeVal,String nodeName){
		NodeList list=node;
		String iterNodeName = null;
		try{
			for(int i=0;i<list.getLength();i++){
				Node itemNode = list.item(i);
				iterNodeName =itemNode.getNodeName();
				if(itemNode.hasChildNodes()){
					getNodeValue(itemNode.getChildNodes(),nodeVal,nodeName);
					if((iterNodeName.equalsIgnoreCase(nodeName))){
					nodeVal.put(nodeName,itemNode.getTextContent());
					}
				}
			} 
		}catch(Exception ex){
			out.log( Level.SEVERE,"Unable to get updateNode",ex);
		}
	
	}
	
	/**
	 * Fills the internal URL template base/crm/internal/{returnType}/{moduleName}/{action}, e.g.
	 * json and getRecords give base/crm/internal/json/<module API name>/getRecords. The module
	 * must have a mapping, because a null replacement makes replace throw.
	 */
	private String getServiceUrl(String moduleName,String returnType,String action)
	{
		String urlString = "";
		if(detailsMap != null && detailsMap.containsKey("key-authtoken")){
			urlString =  getCustomServiceAPIUrl(detailsMap.get("key-appdomain"));
		}
		else{
			urlString =  getServiceAPIUrl();
		}
		urlString = urlString.replace("{returnType}",returnType);
		urlString = urlString.replace("{moduleName}",IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
		urlString = urlString.replace("{action}",action);
		return urlString;
	}
	
	
	/**
	 * Chooses the sandbox or regular integration URL from the adminscope setting and appends the
	 * internal URL template.
	 */
	private String getServiceAPIUrl()
	{
		String urlString;
		boolean isCRMSandBox = clientServiceInfo.isCRMSandbox(detailsMap.get("adminscope"));
		if(isCRMSandBox)        
		{
			urlString = clientProperties.getIntegrationUrl("integrationCRMSandboxUrl") + "/crm/internal/{returnType}/{moduleName}/{action}";
		} else {
			urlString = clientProperties.getIntegrationUrl("integrationCRMUrl") + "/crm/internal/{returnType}/{moduleName}/{action}";
		}
		return urlString;
	}
	/**
	 * Appends the same internal template to a caller-supplied domain.
	 */
	private String getCustomServiceAPIUrl(String urlString) {
		return urlString + "/crm/internal/{returnType}/{moduleName}/{action}";
	}

	/**
	 * Returns credentials as request parameters: an empty map when the caller supplied
	 * key-authtoken, because the header then carries the token, or else whatever getBasicParams
	 * builds. In the connection paths it also sets accessToken, which is why the v2 and v8 methods
	 * call it and ignore the result. With a caller token, a given connection name is not
	 * consulted. detailsMap must not be null.
	 */
	private Map<String, String> getAuthenticationParams(String connectionLinkName)throws Exception
	{
		Map<String, String> authenticationParams = new HashMap<String, String>();
		if(!detailsMap.containsKey("key-authtoken")) {
			authenticationParams = getBasicParams(connectionLinkName);
		}
		return authenticationParams;
	}

	/**
	 * Same steps as getCRMSearchRecords, used by the internal list and related-record calls.
	 */
	public Object getRecords(String url, Map<String, String> paramsList  , String moduleName) throws Exception
	{
		Object responseString  = getResponse(url, HttpMethod.GET, paramsList );
		List  responseList =  (List)jsonToResponse(moduleName, responseString.toString(), true);
		return responseList;	
		
	}
	
	/**
	 * Counterpart of v2_GetOrgVariable on the older getOrgVariable endpoint, with the same result
	 * rules: the Success.Content text or null. With a caller token the URL has no trailing
	 * question mark and carries no query parameters.
	 */
	public String getOrgVariable(String orgVariable) throws Exception {
		String retStr = null;
		String url;
		Map<String, String> authparams = new HashMap<>();
		if(detailsMap != null && detailsMap.containsKey("key-authtoken")) {
			url = detailsMap.get("key-appdomain") + "/crm/getOrgVariable.do";
		}
		else {
			url = clientProperties.getIntegrationUrl("integrationPlatformUrl");
			url += "/crm/getOrgVariable.do?";
			try {
				authparams = getAuthenticationParams(null);
			}
			catch(ValidationException exception) {
				populateLogDetails("ZohoCRM","Error");
				exception.setLogDetails(getLogDetails());
				throw exception;
			}
			
			Iterator entries = authparams.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String,String> thisEntry = (Map.Entry)entries.next();
				String key = thisEntry.getKey();
				String value = thisEntry.getValue();
				url += key + "=" + value + "&";
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("orgVariable", orgVariable);
		Object response = getResponse(url, HttpMethod.POST, params);
		if(response != null && !response.equals("")) {
			JSONObject respObj = new JSONObject(response.toString());
			if(respObj.has("Success")) {
				retStr = respObj.getJSONObject("Success").getString("Content");
			}
		}
		return retStr;
	}
	
	public Map<String, Object> invokeConnector(String nameSpace, Map<Object, Object> keyValPair) throws Exception {		
		// Runs the connector outside the login-user context.
		return invokeConnector(nameSpace, keyValPair, false);
	}
	/**
	 * Same steps and result as v2_InvokeConnector but on the older connector execute endpoint.
	 */
	public Map<String, Object> invokeConnector(String nameSpace, Map<Object, Object> keyValPair,Boolean isLoginUser) throws Exception {
		Map<String, Object> retMap = new HashMap<String, Object>();
		String url;
		Map<String, String> params = new HashMap<String, String>();
		if(detailsMap != null && detailsMap.containsKey("key-authtoken")) {
			url = detailsMap.get("key-appdomain") + "/crm/connectorAPI/execute.do?";
		}
		else {
			url = clientProperties.getIntegrationUrl("integrationPlatformUrl");
			url += "/crm/connectorAPI/execute.do?";
			try {
				params = getAuthenticationParams(null);
			}
			catch(ValidationException exception) {
				populateLogDetails("ZohoCRM","Error");
				exception.setLogDetails(getLogDetails());
				throw exception;
			}
			Iterator entries = params.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String,String>  thisEntry = (Map.Entry)entries.next();
				String key = thisEntry.getKey();
				String value = thisEntry.getValue();
				url += key + "=" + value + "&";
			}
		}
		url = url + "nameSpace=" + nameSpace;
		String crmuserid = detailsMap.get("key-crmuserid");
		if(crmuserid!=null && !"".equals(crmuserid)) {
			url = url+"&crmuserid="+crmuserid;
		}
		
		if(isLoginUser) {
			url = url + "&logincontext=true";
		}
		
		JSONObject variables = new JSONObject();
		variables.put("VARIABLES", Conversion.convertMapToJSON(keyValPair));
		String requestBody = variables.toString();
		
		Object response = getResponse(url, HttpMethod.POST, null,null,requestBody);
		if(response != null && !response.equals("")) {
			retMap = Conversion.toMap(new JSONObject(response.toString()));
		}
		return retMap;
	}

	/**
	 * Serializes one record as a module API-name element holding a row numbered 1 with one FL per
	 * entry, each value in a CDATA section and the output without an XML declaration. Values pass
	 * through String.valueOf, so a null value becomes the text null, and every key must be a
	 * String. For Quotes, SalesOrders, Invoices and PurchaseOrders, a Products or Product Details
	 * list becomes one Product Details FL with numbered product children.
	 */
	private String getXmlData(String moduleName,Map dataMap) throws TransformerFactoryConfigurationError, TransformerException, Exception
	{
		
		DocumentBuilder docBuilder = clientServiceInterface.getClientInfo().getDocumentBuilder();
		Document document = docBuilder.newDocument();
		Element root = document.createElement(IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
		Element row = document.createElement("row");
		Attr attr = document.createAttribute("no");
		attr.setValue("1");
		row.setAttributeNode(attr);
		Iterator itr = dataMap.keySet().iterator();
		while(itr.hasNext())
		{
			String key = (String) itr.next();	
			// These keys feed the upload and the isApproval parameter instead of becoming fields.
			if(key.toUpperCase().equals("ATTACHMENT") || key.equalsIgnoreCase("sendForApproval"))
			{
				
			}
			else
			{
				
			// The module name is compared as given, before mapping, so only these names, ignoring
			// case, take the product path.
			if((moduleName.equalsIgnoreCase("Quotes") || moduleName.equalsIgnoreCase("SalesOrders")
				|| moduleName.equalsIgnoreCase("Invoices") || moduleName.equalsIgnoreCase("PurchaseOrders")) 
				&& (key.equalsIgnoreCase("Products") || key.equalsIgnoreCase("Product Details")))
			
			{
				try {
				// Any failure in this block, such as a value that is not a list of maps, is
				// rethrown as a workflow error naming the module.
				List<Map<Object,Object>> quoteval = (List) dataMap.get(key);
				// An empty product list adds no Product Details element at all.
				if(!quoteval.isEmpty())
				{
					Element fl = document.createElement("FL");
					Attr val = document.createAttribute("val");
					val.setNodeValue("Product Details");
					fl.setAttributeNode(val);
					for(int i = 0; i<quoteval.size();i++)
					{
						Map<Object, Object> valmap = quoteval.get(i);
						Iterator iterate = valmap.keySet().iterator();
						Element product = document.createElement("product");
							Attr number = document.createAttribute("no");
							// Products are numbered from 1 in list order, e.g. the third entry
							// gets no="3".
							number.setNodeValue("" + (i + 1));
							product.setAttributeNode(number);
						while(iterate.hasNext())
						{
							
							String prodKey = (String) iterate.next();
							
							String prodValue = String.valueOf(valmap.get(prodKey));
							
							Element prodDetails = document.createElement("FL");
								Attr prodVal = document.createAttribute("val");
								prodVal.setNodeValue(prodKey);
								prodDetails.setAttributeNode(prodVal);
							
							// CDATA keeps characters such as < and & in values from being read as
							// markup.
							CDATASection valueNode = document.createCDATASection(prodValue);
							prodDetails.appendChild(valueNode);
							product.appendChild(prodDetails);
						}
						fl.appendChild(product);	
					}
					row.appendChild(fl);
				}
				}catch(Exception e) {
					throw ErrorUtil.getWorkFlowExecException(e, new EvalError(ErrorCode.ERR_CREATE_PRODUCTS,new Object[] {moduleName}));
				}
			}
			else
			{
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
		TransformerFactory tf = TransformerFactory.newInstance();
		// Disabling external DTD and stylesheet access stops the transformer from fetching outside
		// resources while serializing.
		tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		Transformer t = tf.newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(document), new StreamResult(sw));
		
		return sw.toString();
	}
	
	
	/**
	 * Returns the text of the first child of the first element named nodeName. For CustomerID with
	 * several matches, it takes the match at the same position as a Name element whose text equals
	 * customerName, a later equal name replacing an earlier one, and falls back to the first
	 * match. Parse or lookup errors are logged and give null.
	 */
	private String getXMLnodeValue(String xmlString,String nodeName,String customerName)
	{
		String nodeValue = null;
		try
		{
			DocumentBuilder docBuilder = clientServiceInterface.getClientInfo().getDocumentBuilder();
			InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlShareDetails);
			xmlDoc.getDocumentElement().normalize();
			if(nodeName =="CustomerID")
			{
				NodeList nl = xmlDoc.getElementsByTagName(nodeName);
				if(nl.getLength()>1){
					for(int i =0; i <nl.getLength(); i++)
					{
						String nameNode = xmlDoc.getElementsByTagName("Name").item(i).getFirstChild().getTextContent();
						if(nameNode.equals(customerName))
						{
							nodeValue =xmlDoc.getElementsByTagName(nodeName).item(i).getFirstChild().getTextContent();
						}
					}
					if(nodeValue==null)
					{
						nodeValue =xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
					}
				}else
				{
				
					nodeValue =xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();

				}
			}
			else
			{
				nodeValue =xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
			}
			}
			

		catch(Exception ex)
		{
			out.log( Level.SEVERE,"Unable to parse " + xmlString,ex);
		}
		return nodeValue;
	}
	
	/**
	 * Same base selection as getCRMV2ServiceUrl, with /crm/v8 appended instead.
	 */
	private String getCRMV8ServiceUrl()	{
		String urlString = "";
		if(detailsMap != null && detailsMap.containsKey("key-authtoken")){
				urlString = detailsMap.get("key-appdomain") + "/crm/v8";
		} else {
			if(clientServiceInfo.isCRMSandbox(detailsMap.get("adminscope")))        
			{
				urlString = clientProperties.getIntegrationUrl("integrationCRMSandBoxUrl") + "/crm/v8";
			} else {
				urlString = clientProperties.getIntegrationUrl("integrationCRMUrl") + "/crm/v8";
			}
			
		}
		return urlString;
	}
	
	public Object createRecordV8(String moduleName,TSCollection dataCollection) throws Exception {
		// Sends no optional top-level keys and uses the default connection.
		return createRecordV8(moduleName, dataCollection, (Map<Object, Object>) null);
	}
	public Object createRecordV8(String moduleName,TSCollection dataCollection,TSCollection optionalCollection) throws Exception {
		return createRecordV8(moduleName, dataCollection, optionalCollection, null);
	}
	/**
	 * Converts the script collection to a map using the application date format, then lets the
	 * optional collection be converted by the next overload.
	 */
	public Object createRecordV8(String moduleName,TSCollection dataCollection,TSCollection optionalCollection,String connectionLinkName) throws Exception {
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1061, 1, clientInterface.getApplicationDateFormat(),datatypeFactory);
		return createRecordV8(moduleName, dataMap, optionalCollection, connectionLinkName);
	}
	public Object createRecordV8(String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap) throws Exception {
		return createRecordV8(moduleName, dataCollection, optionalDataMap, null);
	}
	public Object createRecordV8(String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception {
		return createRecordV8(moduleName, dataCollection, optionalDataMap, connectionLinkName, null);
	}
	/**
	 * Converts the data collection to a map using the application date format and delegates with
	 * the connection name.
	 */
	public Object createRecordV8(String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap,String connectionLinkName,Boolean userAccess) throws Exception {
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1061, 1, clientInterface.getApplicationDateFormat(),datatypeFactory);
		return createRecordV8(moduleName, dataMap, optionalDataMap, connectionLinkName);
	}
	public Object createRecordV8(String moduleName,Map<Object,Object> dataMap,TSCollection optionalCollection) throws Exception {
		return createRecordV8(moduleName, dataMap, optionalCollection,null);
	}
	/**
	 * Converts the optional collection into a map of extra top-level body keys.
	 */
	public Object createRecordV8(String moduleName,Map<Object,Object> dataMap,TSCollection optionalCollection,String connectionLinkName) throws Exception {
		Map<Object,Object> optionalDataMap = getMapFromCollection(optionalCollection, 1061, 2, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return createRecordV8(moduleName, dataMap, optionalDataMap, connectionLinkName);
	}
	public Object createRecordV8(String moduleName,Map<Object,Object> dataMap) throws Exception {
		return createRecordV8(moduleName, dataMap, (Map<Object, Object>) null);
	}
	public Object createRecordV8(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap) throws Exception {
		return createRecordV8(moduleName, dataMap, optionalDataMap, null);
	}
	/**
	 * Creates a record on v8; for the users module the record goes under a users key instead of
	 * data. It returns the created record's details when the first result succeeds and runs the
	 * same attachment step as v2_Create, here through attachFileV8 with the same connection name.
	 * A validation error from authentication arrives before any reply and is rethrown without
	 * added log details.
	 */
	@SuppressWarnings("unchecked")
	public Object createRecordV8(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception {
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName);
			String requestBody = null;
			if(moduleName.toLowerCase().equals("users"))
				requestBody = getJsonData(dataMap, "users",optionalDataMap);
			else
				requestBody = getJsonData(dataMap,optionalDataMap);
			responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,true,null,true);
			if(dataMap.containsKey("Attachment") && ((Map<String, Object>) responseString).get("id") != null){
				String fileName = (String) dataMap.get("Attachment");
				Map<String, Object> respMap = (Map<String, Object>) responseString;
				if(respMap.containsKey("id")){
					String recordId = respMap.get("id").toString();
					Object resp = attachFileV8(moduleName, Long.parseLong(recordId), fileName, connectionLinkName);
					Map<String,Object> resp1 = (Map<String, Object>) resp;
					if(!("success").equalsIgnoreCase(resp1.get("status").toString())) {
						((Map<String, Object>) responseString).put("message","Record Added but Attachment failed due to " + resp1.get("message").toString());
						((Map<String, Object>) responseString).put("code", resp1.get("code"));
					}
					
				}
			}
		}
		catch (Exception ex) 
		{
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw (WorkFlowExecException)ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object searchRecordsV8(String moduleName,String criteria,Long page,Long perPage, TSCollection optionalCollection) throws Exception
	{
		// Delegates with no connection name.
		return searchRecordsV8(moduleName, criteria, page, perPage, optionalCollection, null);
	}
	
	/**
	 * The optional collection's content decides the overload. With no content, the String overload
	 * is called with connectionLinkName. A list is converted to a String and
	 * used as the connection link name. A map becomes query parameters and is passed with
	 * connectionLinkName. optionalCollection itself must not be null.
	 */
	public Object searchRecordsV8(String moduleName,String criteria,Long page,Long perPage, TSCollection optionalCollection,String connectionLinkName) throws Exception
	{
		if(optionalCollection.getObj() == null) {
			return searchRecordsV8(moduleName, criteria, page, perPage, connectionLinkName);
		} else if(optionalCollection.getObj() instanceof TSArrayList) {
			return searchRecordsV8(moduleName, criteria, page, perPage, (String)getTypeCastedArgumentValue(optionalCollection, 1062, 4, clientInterface.getApplicationDateFormat(), datatypeFactory, 103));
		} else {
			return searchRecordsV8(moduleName, criteria, page, perPage, getMapFromCollection(optionalCollection, 1062, 4, clientInterface.getApplicationDateFormat(),datatypeFactory),connectionLinkName);
		}
	}
	public Object searchRecordsV8(String moduleName,String criteria) throws Exception
	{
		// Uses page 1, and the next overload adds the default 200 per page.
		return searchRecordsV8(moduleName, criteria,defaultPage);
	}
	public Object searchRecordsV8(String moduleName,String criteria,Long page) throws Exception
	{
		return searchRecordsV8(moduleName,criteria,page,defaultPerPage);
	}
	public Object searchRecordsV8(String moduleName,String criteria,Long page, Long perPage) throws Exception
	{
		return searchRecordsV8(moduleName,criteria,page,perPage,(Map<Object, Object>) null);
	}
	
	public Object searchRecordsV8(String moduleName,String criteria,Long page, Long perPage,Map<Object,Object> optionalDataMap) throws Exception
	{
		return searchRecordsV8(moduleName,criteria,page,perPage,optionalDataMap,null);
	}
	
	/**
	 * Uses no optional parameters with a named connection.
	 */
	public Object searchRecordsV8(String moduleName,String criteria,Long page, Long perPage,String connectionLinkName) throws Exception
	{
		return searchRecordsV8(moduleName,criteria,page,perPage,(Map<Object, Object>) null,connectionLinkName);
	}

	/**
	 * Calls the v8 search endpoint in the same way as v2_SearchRecords, with criteria, page,
	 * per_page and optional entries that can override them, and returns the data array as a list.
	 * Validation errors propagate directly, without added log details.
	 */
	public Object searchRecordsV8(String moduleName,String criteria,Long page, Long perPage,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception
	{
		
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + "search";
			Map<Object,Object> crmParams = new HashMap<>();
			crmParams.put("criteria", criteria);
			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			if (optionalDataMap != null)
				crmParams.putAll(optionalDataMap);
			responseString  = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null,false,null,false);
		}catch (Exception ex) 
        {
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw (WorkFlowExecException)ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
        }
		return responseString;
	}
	
	public Object getRecordsV8(String moduleName,TSCollection dataCollection) throws Exception
	{
		// Uses page 1, and the next overload adds the default 200 per page.
		return getRecordsV8(moduleName, dataCollection, defaultPage);
	}
	public Object getRecordsV8(String moduleName,TSCollection dataCollection,Long page) throws Exception
	{
		return getRecordsV8(moduleName, dataCollection, page, defaultPerPage);
	}
	/**
	 * The data collection is converted to a map whose entries become extra query parameters.
	 */
	public Object getRecordsV8(String moduleName,TSCollection dataCollection,Long page, Long perPage) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1063, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return getRecordsV8(moduleName, dataMap, page, perPage, (Map<Object, Object>) null, null);
	}
	
	public Object getRecordsV8(String moduleName,TSCollection dataCollection,Long page, Long perPage,TSCollection optionalCollection) throws Exception
	{
		return getRecordsV8(moduleName,dataCollection,page,perPage,optionalCollection,null);
	}
	
	/**
	 * Converts both collections; the optional one becomes further query parameters added after the
	 * data entries.
	 */
	public Object getRecordsV8(String moduleName,TSCollection dataCollection,Long page, Long perPage,TSCollection optionalCollection,String connectionLinkName) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1063, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		Map<Object,Object> optionalDataMap = getMapFromCollection(optionalCollection, 1063, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return getRecordsV8( moduleName, dataMap, page, perPage, optionalDataMap,connectionLinkName);
	}
	
	public Object getRecordsV8(String moduleName,TSCollection dataCollection,Long page, Long perPage, Map<Object,Object> optionalDataMap) throws Exception
	{
		return getRecordsV8(moduleName,dataCollection,page,perPage,optionalDataMap,null);
	}
	
	public Object getRecordsV8(String moduleName,TSCollection dataCollection,Long page, Long perPage, Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1063, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return getRecordsV8( moduleName, dataMap, page, perPage, optionalDataMap,connectionLinkName);
	}
	
	public Object getRecordsV8(String moduleName,Map<Object,Object> dataMap) throws Exception
	{
		return getRecordsV8(moduleName, dataMap, defaultPage);
	}
	public Object getRecordsV8(String moduleName,Map<Object,Object> dataMap,Long page) throws Exception
	{
		return getRecordsV8(moduleName,dataMap,page,defaultPerPage);
	}
	public Object getRecordsV8(String moduleName,Map<Object,Object> dataMap,Long page, Long perPage) throws Exception
	{
		return getRecordsV8(moduleName,dataMap,page,perPage,(Map<Object, Object>) null);
	}
	
	public Object getRecordsV8(String moduleName,Map<Object,Object> dataMap,Long page, Long perPage, TSCollection optionalCollection) throws Exception
	{
		return getRecordsV8(moduleName,dataMap,page,perPage,optionalCollection,null);
	}
	
	public Object getRecordsV8(String moduleName,Map<Object,Object> dataMap,Long page, Long perPage, TSCollection optionalCollection,String connectionLinkName) throws Exception
	{
		Map<Object,Object> optionalDataMap = getMapFromCollection(optionalCollection, 1063, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return getRecordsV8(moduleName,dataMap,page,perPage,optionalDataMap,connectionLinkName);
	}
	
	public Object getRecordsV8(String moduleName,Map<Object,Object> dataMap,Long page, Long perPage, Map<Object,Object> optionalDataMap) throws Exception
	{
		return getRecordsV8(moduleName,dataMap,page,perPage,optionalDataMap,null);
	}
	
	/**
	 * Lists module records on v8 with query parameters merged in the order page, per_page,
	 * dataMap, optional entries, so later maps overwrite earlier keys, e.g. page 1 with optional
	 * {page:3} requests page 3. It returns the data array as a list, or an empty list on failure.
	 */
	public Object getRecordsV8(String moduleName,Map<Object,Object> dataMap,Long page, Long perPage, Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception
	{
		
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName);
			Map<Object,Object> crmParams = new HashMap<>();
			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			Optional.ofNullable(dataMap).ifPresent(crmParams::putAll);
			Optional.ofNullable(optionalDataMap).ifPresent(crmParams::putAll);
			responseString  = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null,false,null,false);
		}catch (Exception ex) 
        {
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw (WorkFlowExecException)ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
        }
		return responseString;
	}
	
	public Object updateRecordV8(String moduleName,Long id,TSCollection dataCollection) throws Exception
	{
		// Sends no optional top-level keys and uses the default connection.
		return updateRecordV8(moduleName, id, dataCollection, (Map<Object, Object>) null);
	}
	
	public Object updateRecordV8(String moduleName,Long id,TSCollection dataCollection,TSCollection optionalCollection) throws Exception
	{
		return updateRecordV8(moduleName, id, dataCollection, optionalCollection, null);
	}
	
	/**
	 * Converts the data collection to a map; the next overload then converts the optional
	 * collection.
	 */
	public Object updateRecordV8(String moduleName,Long id,TSCollection dataCollection,TSCollection optionalCollection, String connectionLinkName) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1064, 2, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return updateRecordV8(moduleName, id, dataMap, optionalCollection, connectionLinkName);
	}
	
	public Object updateRecordV8(String moduleName,Long id,TSCollection dataCollection,Map<Object,Object> optionalDataMap) throws Exception
	{
		return updateRecordV8(moduleName, id, dataCollection, optionalDataMap, null);
	}
	
	public Object updateRecordV8(String moduleName,Long id,TSCollection dataCollection,Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1064, 2, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return updateRecordV8(moduleName, id, dataMap, optionalDataMap, connectionLinkName);
	}
	
	public Object updateRecordV8(String moduleName,Long id,Map<Object,Object> dataMap, TSCollection optionalDataMap) throws Exception
	{
		return updateRecordV8(moduleName, id, dataMap, optionalDataMap, null);
	}
	
	/**
	 * Converts the optional collection into extra top-level body keys.
	 */
	public Object updateRecordV8(String moduleName,Long id,Map<Object,Object> dataMap, TSCollection optionalDataMap, String connectionLinkName) throws Exception
	{
		Map<Object, Object> tempOptionalDataMap = getMapFromCollection(optionalDataMap, 1064, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return updateRecordV8(moduleName, id, dataMap, tempOptionalDataMap, connectionLinkName);
	}
	
	public Object updateRecordV8(String moduleName,Long id,Map<Object,Object> dataMap) throws Exception
	{
		return updateRecordV8(moduleName, id, dataMap, (Map<Object, Object>) null);
	}
	
	public Object updateRecordV8(String moduleName,Long id,Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap) throws Exception
	{
		return updateRecordV8(moduleName, id, dataMap, optionalDataMap, null);
	}
	
	/**
	 * PUTs one record to module/id on v8 with the data-and-trigger body and returns its details
	 * when the first result has status success, otherwise that first result; every failure is
	 * logged and rethrown.
	 */
	public Object updateRecordV8(String moduleName,Long id,Map<Object,Object> dataMap, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id;
			String requestBody = getJsonData(dataMap, optionalDataMap);
			responseString = getV2ApiResponse(urlString,HttpMethod.PUT,null,null,requestBody,true,null,true);
		}catch(Exception ex) 
		{
			if(ex != null)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : CreateRecord : : : {0}",ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object upsertRecordV8(String moduleName,TSCollection dataCollection) throws Exception
	{
		// Sends no optional top-level keys and uses the default connection.
		return upsertRecordV8(moduleName, dataCollection, (Map<Object, Object>) null);
	}
	
	public Object upsertRecordV8(String moduleName,TSCollection dataCollection,TSCollection optionalCollection) throws Exception
	{
		return upsertRecordV8(moduleName, dataCollection, optionalCollection, null);
	}
	
	/**
	 * Converts the data collection to a map; the next overload then converts the optional
	 * collection.
	 */
	public Object upsertRecordV8(String moduleName,TSCollection dataCollection,TSCollection optionalCollection,String connectionLinkName) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1065, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return upsertRecordV8(moduleName, dataMap, optionalCollection, connectionLinkName);
	}
	
	public Object upsertRecordV8(String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap) throws Exception
	{
		return upsertRecordV8(moduleName, dataCollection, optionalDataMap, null);
	}
	
	public Object upsertRecordV8(String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1065, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return upsertRecordV8(moduleName, dataMap, optionalDataMap, connectionLinkName);
	}
	
	public Object upsertRecordV8(String moduleName,Map<Object,Object> dataMap, TSCollection optionalCollection) throws Exception
	{
		return upsertRecordV8(moduleName, dataMap, optionalCollection, null);
	}
	
	/**
	 * Converts the optional collection into extra top-level body keys.
	 */
	public Object upsertRecordV8(String moduleName,Map<Object,Object> dataMap, TSCollection optionalCollection,String connectionLinkName) throws Exception
	{
		Map<Object, Object> optionalDataMap = getMapFromCollection(optionalCollection, 1065, 2, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return upsertRecordV8(moduleName, dataMap, optionalDataMap, connectionLinkName);
	}
	
	public Object upsertRecordV8(String moduleName,Map<Object,Object> dataMap) throws Exception
	{
		return upsertRecordV8(moduleName, dataMap, (Map<Object, Object>) null);
	}
	
	public Object upsertRecordV8(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap) throws Exception
	{
		return upsertRecordV8(moduleName, dataMap, optionalDataMap, null);
	}
	
	
	/**
	 * POSTs to the v8 upsert endpoint with the data-and-trigger body; a successful first result is
	 * reduced to its details, and every failure is logged and rethrown.
	 */
	public Object upsertRecordV8(String moduleName,Map<Object,Object> dataMap,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception {
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/upsert";
			String requestBody = getJsonData(dataMap,optionalDataMap);
			responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,true,null,true);
		}catch(Exception ex) 
		{
			if(ex != null)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : CreateRecord : : : {0}",ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, TSCollection dataCollection) throws Exception
	{
		// Uses page 1, and the next overload adds the default 200 per page.
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataCollection, defaultPage);
	}
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, TSCollection dataCollection, Long page) throws Exception {
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataCollection, page, defaultPerPage);
	}
	/**
	 * Converts the data collection into query parameters and sends no optional entries.
	 */
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, TSCollection dataCollection, Long page, Long perPage) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1068, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, (Map<Object, Object>) null, null);
	}
	
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, TSCollection dataCollection, Long page, Long perPage, TSCollection optionalCollection) throws Exception
	{
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataCollection, page, perPage, optionalCollection, null);
	}
	
	/**
	 * The optional collection's content picks the path: an empty or list-valued collection sends
	 * no optional entries, while a map-valued one is converted into extra query parameters. The
	 * data collection is converted in each case.
	 */
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, TSCollection dataCollection, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception
	{
		if(optionalCollection.getObj() == null) {
			Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1068, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
			return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, (Map<Object, Object>) null, connectionLinkName);
		} else if(optionalCollection.getObj() instanceof TSArrayList) {
			Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1068, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
			return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, (Map<Object, Object>) null, connectionLinkName);
		} else {
			Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1068, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
			Map<Object,Object> optionalDataMap = getMapFromCollection(optionalCollection, 1068, 6, clientInterface.getApplicationDateFormat(), datatypeFactory);
			return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, optionalDataMap, connectionLinkName);
		}
	}
	
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, TSCollection dataCollection, Long page, Long perPage, Map<Object,Object> optionalDataMap) throws Exception
	{
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataCollection, page, perPage, optionalDataMap, null);
	}
	
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, TSCollection dataCollection, Long page, Long perPage, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1068, 3, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, optionalDataMap, connectionLinkName);
	}
	
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, Map<Object,Object> dataMap) throws Exception
	{
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, defaultPage);
	}
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, Map<Object,Object> dataMap, Long page) throws Exception
	{
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, defaultPerPage);
	}
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, Map<Object,Object> dataMap, Long page, Long perPage) throws Exception
	{
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, (Map<Object, Object>) null, null);
	}
	
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, Map<Object,Object> dataMap, Long page, Long perPage, TSCollection optionalCollection) throws Exception
	{
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, optionalCollection, null);
	}
	
	/**
	 * An empty optional collection sends no extra parameters; any other content is converted as a
	 * map.
	 */
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, Map<Object,Object> dataMap, Long page, Long perPage, TSCollection optionalCollection, String connectionLinkName) throws Exception
	{
		if(optionalCollection.getObj() == null) {
			return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, (Map<Object, Object>) null, connectionLinkName);
		} else {
			Map<Object,Object> optionalDataMap = getMapFromCollection(optionalCollection, 1068, 6, clientInterface.getApplicationDateFormat(), datatypeFactory);
			return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, optionalDataMap, connectionLinkName);
		}
	}
	
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, Map<Object,Object> dataMap, Long page, Long perPage, Map<Object,Object> optionalDataMap) throws Exception
	{
		return getRelatedRecordsV8(moduleName, parentmodule, id, dataMap, page, perPage, optionalDataMap, null);
	}
	
	/**
	 * Lists related records under parent/id/module on v8, merging query parameters in the order
	 * page, per_page, dataMap, optional entries, with later entries overriding earlier ones. It
	 * returns the data array as a list.
	 */
	public Object getRelatedRecordsV8(String moduleName,String parentmodule, Long id, Map<Object,Object> dataMap, Long page, Long perPage, Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
		
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(parentmodule) + "/" + id + "/" + getApiByModuleName(moduleName);
			Map<Object,Object> crmParams = new HashMap<>();
			crmParams.put("page",page.toString());
			crmParams.put("per_page",perPage.toString());
			Optional.ofNullable(dataMap).ifPresent(crmParams::putAll);
			Optional.ofNullable(optionalDataMap).ifPresent(crmParams::putAll);
			responseString  = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null,false,null,false);
		}catch (Exception ex) 
        {
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw (WorkFlowExecException)ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
        }
		return responseString;
	}
	
	public Object getFieldsV8(String moduleName) throws Exception {
		// Uses the default connection.
		return getFieldsV8(moduleName, null);
	}
	/**
	 * Reads field metadata from settings/fields on v8 with the mapped module name as the module
	 * parameter. returnAsMap is true, so a reply containing data yields its first element, and a
	 * reply without a data key comes back as a whole map.
	 */
	public Object getFieldsV8(String moduleName, String connectionLinkName) throws Exception
	{
		
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/settings/fields";
			Map<String,String> crmParams = new HashMap<>();
			crmParams.put("module",getApiByModuleName(moduleName));
			responseString  = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null,true,null,false);
		}catch (Exception ex) 
        {
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
        }
		return responseString;
	}
	
	public Object attachFileV8(String moduleName,Long id,String fileName) throws WorkFlowExecException {
		// Uses the default connection.
		return attachFileV8(moduleName, id, fileName, null);
	}
	
	/**
	 * Loads a stored file by name, logs its size and posts it to the record's v8 Attachments
	 * endpoint, returning the first data element or the failure map. It returns null when the file
	 * store reports failure and raises WorkFlowExecException when no details were loaded. Any
	 * other exception ends the call with the response held so far, null if the upload had not run.
	 */
	public Object attachFileV8(String moduleName,Long id,String fileName, String connectionLinkName) throws WorkFlowExecException {
		Object response = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id +"/" + "Attachments";
			Map fileDet=null;
			if(fileName!= null && fileName != ""){
				String adminscope = detailsMap.get("adminscope");
				fileDet = delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(fileName,adminscope);
				if(delugeDataSource.isFailureStatus(fileDet)){
					out.log(Level.SEVERE,"Exception While fetching File Details");
					return null;
				}
				byte[] bytes = (byte[]) fileDet.get("filecontent");
				InputStream ipStream = new ByteArrayInputStream(bytes);
				File file = new File((String)fileDet.get("actualFileName") , ipStream);  
				try {
					int ONE_MB= 1*1024*1024;
					String fileType="";
					String[] filetypearray=file.getName().split("\\.");
					fileType = filetypearray.length>1?filetypearray[filetypearray.length-1]:fileType;
					int size = (file==null?0:file.getSize().intValue());
					if(size>50*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>15*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>10*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}if(size>5*ONE_MB) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});
					}else if(size>ONE_MB && (size<5*ONE_MB)) {
						out.log(Level.SEVERE,"FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}",new Object[] {(size/ONE_MB),fileType});					
					}
				}catch(Exception z) {
					out.log(Level.SEVERE,"Exception Occured");
				}
				// The /crm/v8/ path makes getResponse send the upload under the part name file.
				response  = getV2ApiResponse(urlString,HttpMethod.POST,null,file,null,true);
			}
			if (fileDet== null || fileDet.size() == 0){
				throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
			}
		}catch(Exception ex) 
        {
			if(ex instanceof WorkFlowExecException)
			{
				throw (WorkFlowExecException)ex;
			}
        }
		return response;
	}
	
	public Object attachFileV8(String moduleName,Long id,File file) throws WorkFlowExecException 
	{
		// Uses the default connection.
		return attachFileV8(moduleName, id, file, null);
	}
	
	/**
	 * Posts an in-memory File to the v8 Attachments endpoint without size logging; as in the
	 * name-based variant, only WorkFlowExecException propagates and any other failure returns the
	 * response held so far.
	 */
	public Object attachFileV8(String moduleName,Long id,File file, String connectionLinkName) throws WorkFlowExecException 
	{
		Object response = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id +"/" + "Attachments";
			response  = getV2ApiResponse(urlString,HttpMethod.POST,null,file,null,true,null,false);
		}catch (Exception e) {
			if(e instanceof WorkFlowExecException) {
				throw (WorkFlowExecException)e;
			}
		}
		return response;
	}
	
	/**
	 * Uses the default connection.
	 */
	@SuppressWarnings("unchecked")
	public Object convertLeadV8(Long id,TSCollection dataCollection) throws Exception
	{
		return convertLeadV8(id, dataCollection, null);
	}
	/**
	 * Converts the script collection to a map using the application date format before converting
	 * the lead.
	 */
	@SuppressWarnings("unchecked")
	public Object convertLeadV8(Long id,TSCollection dataCollection, String connectionLinkName) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataCollection, 1072, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return convertLeadV8(id, dataMap, connectionLinkName);
	}
	/**
	 * Converts with an empty data map, so the body is the trigger list plus a data array holding
	 * one empty object.
	 */
	@SuppressWarnings("unchecked")
	public Object convertLeadV8(Long id) throws Exception
	{
		return convertLeadV8(id, new HashMap());
	}
	@SuppressWarnings("unchecked")
	public Object convertLeadV8(Long id,Map<Object,Object> dataMap) throws Exception
	{
		return convertLeadV8(id, dataMap, null);
	}
	/**
	 * POSTs to Leads/id/actions/convert on v8. isCreateOrUpdate is false, so the first data
	 * element is returned whole rather than reduced to its details; every failure is logged and
	 * rethrown.
	 */
	@SuppressWarnings("unchecked")
	public Object convertLeadV8(Long id,Map<Object,Object> dataMap, String connectionLinkName) throws Exception {
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/Leads/" + id + "/actions/convert" ;
			String requestBody = getJsonData(dataMap, "data", null);
			responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,true,null,false);
		}catch(Exception ex) 
		{
			if(ex != null)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : CreateRecord : : : {0}",ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	

	public Object bulkUpdateV8(String moduleName,TSCollection dataCollection) throws Exception
	{
		// Sends no optional top-level keys and uses the default connection.
		return bulkUpdateV8(moduleName, dataCollection, (Map<Object, Object>) null);
	}
	public Object bulkUpdateV8(String moduleName,TSCollection dataCollection, TSCollection optionalCollection) throws Exception
	{
		return bulkUpdateV8(moduleName, dataCollection, optionalCollection, null);
	}
	/**
	 * getListFromCollection turns the script collection into a list using the application date
	 * format before the update.
	 */
	public Object bulkUpdateV8(String moduleName,TSCollection dataCollection, TSCollection optionalCollection,String connectionLinkName) throws Exception
	{
		List dataList = getListFromCollection(dataCollection, 1073, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return bulkUpdateV8(moduleName, dataList, optionalCollection, connectionLinkName);
	}
	public Object bulkUpdateV8(String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap) throws Exception
	{
		return bulkUpdateV8(moduleName, dataCollection, optionalDataMap, null);
	}
	public Object bulkUpdateV8(String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception
	{
		List dataList = getListFromCollection(dataCollection, 1073, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return bulkUpdateV8(moduleName, dataList, optionalDataMap, connectionLinkName);
	}
	public Object bulkUpdateV8(String moduleName,List dataList,TSCollection optionalCollection) throws Exception
	{
		return bulkUpdateV8(moduleName, dataList, optionalCollection, null);
	}
	/**
	 * Converts the optional collection into extra top-level body keys.
	 */
	public Object bulkUpdateV8(String moduleName,List dataList,TSCollection optionalCollection, String connectionLinkName) throws Exception
	{
		Map<Object, Object> optionalDataMap = getMapFromCollection(optionalCollection, 1073, 2, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return bulkUpdateV8(moduleName, dataList, optionalDataMap, connectionLinkName);
	}
	public Object bulkUpdateV8(String moduleName,List dataMap) throws Exception
	{
		return bulkUpdateV8(moduleName, dataMap,(Map<Object, Object>) null);
	}
	public Object bulkUpdateV8(String moduleName,List dataMap,Map<Object,Object> optionalDataMap) throws Exception
	{
		return bulkUpdateV8(moduleName, dataMap, optionalDataMap, null);
	}
	/**
	 * PUTs the list as the data array to the module path on v8; with returnAsMap false, every
	 * per-record result comes back in a list. Every failure is logged and rethrown.
	 */
	public Object bulkUpdateV8(String moduleName,List dataMap,Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception
	{
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName);
			String requestBody = getJsonData(dataMap,optionalDataMap);
			responseString = getV2ApiResponse(urlString,HttpMethod.PUT,null,null,requestBody,false,null,true);
		}catch(Exception ex) 
		{
			if(ex != null) 
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : CreateRecord : : : {0}",ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object bulkCreateV8(String moduleName,TSCollection dataCollection) throws Exception
	{
		// Sends no optional top-level keys and uses the default connection.
		return bulkCreateV8(moduleName, dataCollection, (Map<Object, Object>) null);
	}
	public Object bulkCreateV8(String moduleName,TSCollection dataCollection, TSCollection optionalCollection) throws Exception
	{
		return bulkCreateV8(moduleName, dataCollection, optionalCollection, null);
	}
	/**
	 * Converts the data collection into a list; the next overload then converts the optional
	 * collection.
	 */
	public Object bulkCreateV8(String moduleName,TSCollection dataCollection, TSCollection optionalCollection,String connectionLinkName) throws Exception
	{
		List dataList = getListFromCollection(dataCollection, 1074, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return bulkCreateV8(moduleName, dataList, optionalCollection, connectionLinkName);
	}
	public Object bulkCreateV8(String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap) throws Exception
	{
		return bulkCreateV8(moduleName, dataCollection, optionalDataMap, null);
	}
	public Object bulkCreateV8(String moduleName,TSCollection dataCollection,Map<Object,Object> optionalDataMap,String connectionLinkName) throws Exception
	{
		List dataList = getListFromCollection(dataCollection, 1074, 1, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return bulkCreateV8(moduleName, dataList, optionalDataMap, connectionLinkName);
	}
	public Object bulkCreateV8(String moduleName,List dataList,TSCollection optionalCollection) throws Exception
	{
		return bulkCreateV8(moduleName, dataList, optionalCollection, null);
	}
	/**
	 * Converts the optional collection into extra top-level body keys.
	 */
	public Object bulkCreateV8(String moduleName,List dataList,TSCollection optionalCollection, String connectionLinkName) throws Exception
	{
		Map<Object, Object> optionalDataMap = getMapFromCollection(optionalCollection, 1074, 2 , clientInterface.getApplicationDateFormat(), datatypeFactory);
		return bulkCreateV8(moduleName, dataList, optionalDataMap, connectionLinkName);
	}
	public Object bulkCreateV8(String moduleName,List dataList) throws Exception
	{
		return bulkCreateV8(moduleName, dataList, (Map<Object, Object>) null);
	}
	public Object bulkCreateV8(String moduleName,List dataList,Map<Object,Object> optionalDataMap) throws Exception
	{
		return bulkCreateV8(moduleName, dataList, optionalDataMap, null);
	}
	/**
	 * POSTs the list as the data array to the module path on v8 and returns the per-record results
	 * as a list, or an empty list when the request fails.
	 */
	public Object bulkCreateV8(String moduleName,List dataList,Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception
	{
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName);
			String requestBody = getJsonData(dataList,optionalDataMap);
			responseString = getV2ApiResponse(urlString,HttpMethod.POST,null,null,requestBody,false,null,true);
		}catch (Exception ex) 
		{
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw (WorkFlowExecException)ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object updateRelatedRecordV8(String moduleName,Long id,String parentModuleName,Long parentRecordId,TSCollection dataColletion) throws Exception
	{
		// Uses the default connection.
		return updateRelatedRecordV8(moduleName, id, parentModuleName, parentRecordId, dataColletion, null);
	}
	/**
	 * Converts the collection to a map using the application date format.
	 */
	public Object updateRelatedRecordV8(String moduleName,Long id,String parentModuleName,Long parentRecordId,TSCollection dataColletion, String connectionLinkName) throws Exception
	{
		Map<Object, Object> dataMap = getMapFromCollection(dataColletion, 1075, 4, clientInterface.getApplicationDateFormat(), datatypeFactory);
		return updateRelatedRecordV8(moduleName, id, parentModuleName, parentRecordId, dataMap, connectionLinkName);
	}
	public Object updateRelatedRecordV8(String moduleName,Long id,String parentModuleName,Long parentRecordId,Map<Object,Object> dataMap) throws Exception
	{
		return updateRelatedRecordV8(moduleName, id, parentModuleName, parentRecordId, dataMap, null);
	}
	
	/**
	 * PUTs a single related record to parent/parentRecordId/module/id on v8. No optional keys are
	 * merged, getJsonData still adds the default trigger list, and every failure is logged and
	 * rethrown.
	 */
	public Object updateRelatedRecordV8(String moduleName,Long id,String parentModuleName,Long parentRecordId,Map<Object,Object> dataMap, String connectionLinkName) throws Exception {
		
		Object responseString = null;
		try	{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(parentModuleName) + "/" + parentRecordId + "/" + getApiByModuleName(moduleName)+ "/" + id ;
			String requestBody = getJsonData(dataMap, "data", null);
			responseString = getV2ApiResponse(urlString,HttpMethod.PUT,null,null,requestBody,true,null,true);
		}catch(Exception ex) 
		{
			if(ex != null)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : CreateRecord : : : {0}",ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}
	
	public Object getRecordByIdV8(String moduleName,Long id, TSCollection optionalCollection) throws Exception
	{
		// Delegates with no connection name.
		return getRecordByIdV8(moduleName, id, optionalCollection, null);
	}
	
	/**
	 * A list-valued collection is converted to a String and routed to the overload that takes it
	 * as the connection name. An empty collection routes there with an empty string, which
	 * getBasicParams treats as a named connection because it is not null. A map-valued collection
	 * becomes query parameters sent with connectionLinkName.
	 */
	public Object getRecordByIdV8(String moduleName,Long id, TSCollection optionalCollection, String connectionLinkName) throws Exception
	{
		if(optionalCollection.getObj() instanceof TSArrayList) {
			return getRecordByIdV8(moduleName, id, (String)getTypeCastedArgumentValue(optionalCollection, 1076, 2, clientInterface.getApplicationDateFormat(), datatypeFactory, 103));
		} else if(optionalCollection.getObj() == null) {
			return getRecordByIdV8(moduleName, id, new String());
		} else {
			Map<Object,Object> optionalMap = getMapFromCollection(optionalCollection, 1076, 2, clientInterface.getApplicationDateFormat(), datatypeFactory);
			return getRecordByIdV8(moduleName, id, optionalMap, connectionLinkName);
		}
	}

	public Object getRecordByIdV8(String moduleName,Long id) throws Exception
	{
		// Sends no query parameters and uses the default connection.
		return getRecordByIdV8(moduleName, id, (Map<Object, Object>) null, null);
	}
	
	public Object getRecordByIdV8(String moduleName,Long id,Map optionalMap) throws Exception
	{
		return getRecordByIdV8(moduleName, id, optionalMap, null);
	}

	public Object getRecordByIdV8(String moduleName,Long id, String connectionLinkName) throws Exception
	{
		return getRecordByIdV8(moduleName, id, (Map<Object, Object>) null, connectionLinkName);
	}
	
	/**
	 * GETs module/id on v8 with the optional map as query parameters and returns the first data
	 * element as a map, or the status failure map when nothing could be read.
	 */
	public Object getRecordByIdV8(String moduleName,Long id,Map<Object,Object> optionalMap, String connectionLinkName) throws Exception {
		
		Object responseString = null;
		try{
			getAuthenticationParams(connectionLinkName);
			String urlString = getCRMV8ServiceUrl() + "/" + getApiByModuleName(moduleName) + "/" + id;
			Map<Object,Object> crmParams = optionalMap != null ? optionalMap : null;
			responseString  = getV2ApiResponse(urlString, HttpMethod.GET, crmParams, null, null,true,null,false);
			if(responseString  == null) {
				responseString = new HashMap();
				((Map) responseString).put("status", "error");
				((Map) responseString).put("message", "the entity id given seems to be invalid");
			}
		}catch (Exception ex) 
        {
			if(ex instanceof WorkFlowExecException)
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : {0}",responseString.toString());
				throw (WorkFlowExecException)ex;
			}
			if(responseString == null )
			{
				out.log( Level.SEVERE,"EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
        }
		return responseString;
	}
}
