/*
 * Exposes a remote document service's REST API as callable functions for listing, uploading,
 * sharing, reading merge fields, merging to mail, download or storage, and sending documents for
 * signature. Each public overload turns its scripting-collection or plain arguments into a
 * parameter map, multipart string parts or file parts. It then hands them to getAPIResponse or,
 * for download and signing, straight to IntegrationRequest.sendMultiPartPostRequest. Every request
 * that is sent first passes through setOAuthHeader, which checks the URL against the named
 * connection and adds auth headers, and then gains the service-team headers read once in the
 * constructor. The base URL is looked up lazily and cached in url, and all requests share
 * webhookLogger, which setWebhookLogger can replace.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.livedata.DelugeFileSource;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.workengine.services.integration.KeyValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.content.StringBody;

public class ZohoWriter extends AbstractInternalService {

	 public static final Logger LOGGER = Logger.getLogger(ZohoWriter.class.getName());
	 private ConnectionInterface connectionMeta;
	 private ClientInterface clientInterface;
	 /**
	  * detailsMap supplies the "adminscope" value used for file lookups. serviceTeamHeaders is
	  * fetched once at construction and merged after the auth headers on every request, so on a
	  * name clash its value replaces the auth value.
	  */
	 private Map<String, String> detailsMap, serviceTeamHeaders;
	 private DatatypeFactory datatypeFactory;
	 /**
	  * Written fully qualified because another ConnectionInterface is imported. This one does the
	  * domain check and builds the authentication map in setOAuthHeader.
	  */
	 private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	 private Map<String, Object> delugeDataDetailsMap;
	/**
	 * Taken from delugeDataDetailsMap under the "delugeDataSource" key; it serves the file content
	 * for the fileStamp upload path.
	 */
	private DelugeFileSource delugeDataSource;
	private Long appId;

	 private static final String WRITER_SERVICE_NAME = "Writer";
	 /**
	  * Null until the first getServiceAPIUrl call, then reused as the prefix of every endpoint
	  * path.
	  */
	 private String url;
	 private WebhookLogger webhookLogger;

	 /**
	  * Captures the per-call context that every API method reads; nothing here contacts the remote
	  * service.
	  */
	 public ZohoWriter(final ClientInterface clientInterface, final Map<String, String> detailsMap,
	                   DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface
			 , Map<String, Object> delugeDataDetailsMap, WebhookLogger webhookLogger) {
		  this.connectionInterface = connectionInterface;
			 this.clientInterface = clientInterface;
			 this.detailsMap = detailsMap;
			 this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
			 // Must come after clientInterface is assigned on the line above, because it reads the
			 // integration details through this.clientInterface.
			 this.serviceTeamHeaders = getServiceTeamParams(WRITER_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
			 this.datatypeFactory = datatypeFactory;
			 this.delugeDataDetailsMap = delugeDataDetailsMap;
			 // The cast fails with ClassCastException if the map holds another type under this
			 // key, so construction requires a DelugeFileSource there.
			 this.delugeDataSource = (DelugeFileSource) delugeDataDetailsMap.get("delugeDataSource");
			 this.webhookLogger = webhookLogger;

		 }

		 /**
		  * Only requests started after this call use the new logger; each request reads the field
		  * when it is sent.
		  */
		 @Override
		 public void setWebhookLogger(WebhookLogger webhookLogger) {
			 this.webhookLogger = webhookLogger;
		 }

		 /**
		  * Resolves the base URL from connection metadata on first use and returns the cached
		  * value afterwards, so later changes to that setting do not reach this instance.
		  */
		 private String getServiceAPIUrl() {
			 if (url == null) {
				 url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationWriterUrl");
			 }
			 return url;
		 }

		 /**
		  * Fills the caller's headers map in place: it validates the URL for the connection,
		  * merges the "headerMap" entry of the authentication map, and adds the signed remote IP
		  * header. ExecutionException and IntegrationException pass through unchanged, and any
		  * other failure is logged and replaced by IntegrationException with code 102.
		  */
		 public void setOAuthHeader(String urlString, Map<String, String> headers, String connectionLinkName) throws Exception {
			 Map<String, Object> authMap = null;
			 try {
				 // The code-101 exception thrown here is caught by the IntegrationException clause
				 // below and rethrown as is, so a URL outside the connection's domain keeps code
				 // 101 rather than 102.
				 if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName))
				throw new IntegrationException(101, connectionLinkName);
				 authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, true, WRITER_SERVICE_NAME, null, null,
						 null, ConnectorStatementType.INTEGRATION_TASK);

				 // Auth headers are merged before the caller adds service-team headers, so callers
				 // that putAll serviceTeamHeaders afterwards can override them.
				 headers.putAll((Map<String, String>) authMap.get("headerMap"));
			 } catch (ExecutionException ex) {
				 throw ex;
			 } catch (IntegrationException ex) {
				 throw ex;
			 } catch (Exception e) {
				 LOGGER.log(Level.SEVERE, " ZohoWriter ------ unknown exception while connectining--------");
				 throw new IntegrationException(102, connectionLinkName);
			 }

			 // Runs only after authentication has succeeded, because any failure above has already
			 // thrown.
			 setSignedRemoteIP(clientInterface, headers);
		 }

		 /**
		  * Sends a GET with category, sortby, offset and limit as parameters; with both multipart
		  * maps null, getAPIResponse parses the response string into a map.
		  */
		 public Object getDocuments(String category, Long offset, Long limit, String sortby, String connectionLinkName) throws Exception {
			 Map<Object, Object> reqParams = new HashMap<>();
			 String urlString = getServiceAPIUrl() + "/api/v1/documents";
			 reqParams.put("category", category);
			 reqParams.put("sortby", sortby);
			 reqParams.put("offset", offset);
			 reqParams.put("limit", limit);
			 return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, reqParams, null, null, null, connectionLinkName);
		 }

		 /**
		  * Looks up stored file bytes by fileStamp under the caller's adminscope with a size
		  * restriction. On a failure status it logs and returns null instead of throwing, so
		  * callers must handle a null result.
		  */
		 public Object uploadDocument(String fileStamp, String fileName, String folder_id, String password, String connectionLinkName) throws Exception {
			 String adminscope=detailsMap.get("adminscope");

			 Map fileDetails = delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(fileStamp, adminscope);
			 if (delugeDataSource.isFailureStatus(fileDetails)) {
				 LOGGER.log(Level.SEVERE, "Exception While fetching File Details");
				 return null;
			 }
			 // The whole file is held in memory and wrapped as a stream for the File overload
			 // below.
			 byte[] bytes = (byte[]) fileDetails.get("filecontent");
			 InputStream ipStream = new ByteArrayInputStream(bytes);
			 File file = new File(fileName, ipStream);
			 return uploadDocument(file, fileName, folder_id, password, connectionLinkName);
		 }

		 /**
		  * Sends filename, folder_id and password as UTF-8 text parts and the file as the
		  * "content" part, in one multipart POST.
		  */
		 public Object uploadDocument(com.zoho.deluge.file.File file, String fileName, String folder_id, String password, String connectionLinkName) throws Exception {
			 HashMap<String, File> fileStreamMap = new HashMap<>();
			 Map<String, Map<String, String>> stringPartMap = new HashMap<>();

			 Map<Object, Object> reqParams = new HashMap<>();
			 String urlString = getServiceAPIUrl() + "/api/v1/documents";
			 reqParams.put("filename", fileName);
			 reqParams.put("folder_id", folder_id);
			 reqParams.put("password", password);

			 Iterator<Object> keyItr = reqParams.keySet().iterator();
			 while (keyItr.hasNext()) {
				 Object fieldName = keyItr.next();
				 Map<String, String> stringPartDetails = new HashMap<>();
				 // The cast requires every value to be a String; a null argument is stored as null
				 // content rather than being skipped.
				 stringPartDetails.put("content", (String) reqParams.get(fieldName));
				 stringPartDetails.put("encodingType", "UTF-8");
				 stringPartMap.put((String) fieldName, stringPartDetails);
			 }
			 // Gives an unnamed file the requested name, which changes the caller's File object as
			 // well.
			 if (file.getName().isEmpty()) {
				 file.setName(fileName);
			 }
			 fileStreamMap.put("content", file);
			 // Because fileStreamMap is non-null, getAPIResponse takes its multipart branch, and
			 // the POST method argument is not used there.
			 return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, fileStreamMap, stringPartMap, null, connectionLinkName);
		 }

		 /**
		  * Takes three shapes of recipient collection. A map is type-cast to a String and goes to
		  * the String overload, an empty holder becomes an empty list, and anything else must be a
		  * TSArrayList or the cast throws.
		  */
		 public Object shareDocument(String resource_id, TSCollection email_ids, String role, String visibility, String connectionLinkName) throws Exception {
			if (email_ids.getObj() instanceof TSHashMap) {
				return shareDocument(resource_id, (String) getTypeCastedArgumentValue(email_ids, 893, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory, 104), role, visibility, connectionLinkName);
			}
			else if (email_ids.getObj() == null){
				// An empty list joins to "", so email_ids is sent as an empty string.
				return shareDocument(resource_id, new TSArrayList(), role, visibility, connectionLinkName);
			}
			return shareDocument(resource_id, (TSArrayList) email_ids.getObj(), role, visibility, connectionLinkName);
		 }

		 public Object shareDocument(String resource_id, List<String> email_ids, String role, String visibility, String connectionLinkName) throws Exception {
			 String email_ids_String = StringUtils.join(email_ids.toArray(), ',');
			 return shareDocument(resource_id, email_ids_String, role, visibility, connectionLinkName);
		 }

		 /**
		  * resource_id is inserted into the path as given. The body fields are email_ids, role and
		  * type, where type carries the visibility argument.
		  */
		 public Object shareDocument(String resource_id, String email_ids, String role, String visibility, String connectionLinkName) throws Exception {
			 Map<Object, Object> reqParams = new HashMap<>();
			 String urlString = getServiceAPIUrl() + "/api/v1/documents/" + resource_id + "/collaboration";
			 reqParams.put("email_ids", email_ids);
			 reqParams.put("role", role);
			 reqParams.put("type", visibility);
			 return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, reqParams, null, null, null, connectionLinkName);
		 }

		 public Object getMergeFields(String resource_id, String connectionLinkName) throws Exception {
			 // Unlike the documents, share and merge/store endpoints, this path carries the
			 // "/writer" prefix after the base URL.
			 String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/fields";
			 return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, null, null, null, null, connectionLinkName);
		 }

		 /**
		  * Copies only the recognised option keys from dataMap; any other key is ignored without
		  * error. The two *_content keys become file parts and must hold File values, while the
		  * remaining keys become text parts.
		  */
		 public Object mergeAndMail(String resource_id, String output_format, String emailfield, Map dataMap, String connectionLinkName) throws Exception {
			 HashMap<String, File> fileStreamMap = new HashMap<>();
			 Map<String, Map<String, String>> stringPartMap = new HashMap<>();

			 Map<Object, Object> reqParams = new HashMap<>();
			 String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/email";
			 reqParams.put("output_format", output_format);
			 reqParams.put("recipient_email", emailfield);
			 if (!dataMap.isEmpty()) {
				 Iterator<Object> keyItr = dataMap.keySet().iterator();
				 while (keyItr.hasNext()) {
					 // Each case reads the value again by its literal key, so the switch only
					 // decides where a present key's value goes.
					 switch (keyItr.next().toString()) {
						 case "subject":
							 reqParams.put("subject", dataMap.get("subject"));
							 break;

						 case "message":
							 reqParams.put("message", dataMap.get("message"));
							 break;

						 case "merge_data_json_content":
							 fileStreamMap.put("merge_data_json_content", (File) dataMap.get("merge_data_json_content"));
							 break;

						 case "merge_data_csv_content":
							 fileStreamMap.put("merge_data_csv_content", (File) dataMap.get("merge_data_csv_content"));
							 break;

						 case "merge_data_json_url":
							 reqParams.put("merge_data_json_url", dataMap.get("merge_data_json_url"));
							 break;

						 case "merge_data_csv_url":
							 reqParams.put("merge_data_csv_url", dataMap.get("merge_data_csv_url"));
							 break;

						 case "merge_data":
							 // merge_data is turned into text with toString, so a map value is
							 // sent in its string form and a null value here throws
							 // NullPointerException.
							 reqParams.put("merge_data", dataMap.get("merge_data").toString());
							 break;
					 }
				 }
			 }

			 // Each collected parameter becomes a part descriptor with "content" and
			 // "encodingType" keys for BuiltInUtil.buildMultiPartMap. The String cast means
			 // subject or message values that are not strings throw ClassCastException.
			 Iterator<Object> keyItr = reqParams.keySet().iterator();
			 while (keyItr.hasNext()) {
				 Object fieldName = keyItr.next();
				 Map<String, String> stringPartDetails = new HashMap<>();
				 stringPartDetails.put("content", (String) reqParams.get(fieldName));
				 stringPartDetails.put("encodingType", "UTF-8");
				 stringPartMap.put((String) fieldName, stringPartDetails);
			 }
			 // fileStreamMap is always non-null here, even when empty, so the request is
			 // multipart.
			 return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, fileStreamMap, stringPartMap, null, connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object mergeAndMail(String resource_id, String output_format, String emailfield, TSCollection dataMap, String connectionLinkName) throws Exception {
			 HashMap<String, File> fileStreamMap = new HashMap<>();
			 Map<String, Map<String, String>> stringPartMap = new HashMap<>();

			 Map<Object, Object> reqParams = new HashMap<>();
			 String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/email";
			 reqParams.put("output_format", output_format);
			 reqParams.put("recipient_email", emailfield);
			 Map<Object, Object> paramMap = getMapFromCollection(dataMap,895,3,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory);
			 if (!paramMap.isEmpty()) {
				 Iterator<Object> keyItr = paramMap.keySet().iterator();
				 while (keyItr.hasNext()) {
					 switch (keyItr.next().toString()) {
						 case "subject":
							 reqParams.put("subject", paramMap.get("subject"));
							 break;

						 case "message":
							 reqParams.put("message", paramMap.get("message"));
							 break;

						 case "merge_data_json_content":
							 fileStreamMap.put("merge_data_json_content", (File) paramMap.get("merge_data_json_content"));
							 break;

						 case "merge_data_csv_content":
							 fileStreamMap.put("merge_data_csv_content", (File) paramMap.get("merge_data_csv_content"));
							 break;

						 case "merge_data_json_url":
							 reqParams.put("merge_data_json_url", paramMap.get("merge_data_json_url"));
							 break;

						 case "merge_data_csv_url":
							 reqParams.put("merge_data_csv_url", paramMap.get("merge_data_csv_url"));
							 break;

						 case "merge_data":
							 reqParams.put("merge_data", paramMap.get("merge_data").toString());
							 break;
					 }
				 }
			 }

			 Iterator<Object> keyItr = reqParams.keySet().iterator();
			 while (keyItr.hasNext()) {
				 Object fieldName = keyItr.next();
				 Map<String, String> stringPartDetails = new HashMap<>();
				 stringPartDetails.put("content", (String) reqParams.get(fieldName));
				 stringPartDetails.put("encodingType", "UTF-8");
				 stringPartMap.put((String) fieldName, stringPartDetails);
			 }
			 return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, fileStreamMap, stringPartMap, null, connectionLinkName);
		 }

		 /**
		  * Builds parts like mergeAndMail but accepts password instead of subject and message. It
		  * calls the endpoint itself rather than through getAPIResponse, so the raw result, for
		  * example a File, is returned without map parsing, and exceptions are not wrapped.
		  */
		 public Object mergeAndDownload(String resource_id, String format, Map dataMap, String connectionLinkName) throws Exception {
			 HashMap<String, File> fileStreamMap = new HashMap<>();
			 Map<String, Map<String, String>> stringPartMap = new HashMap<>();

			 Map<Object, Object> reqParams = new HashMap<>();
			 String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/download";
			 reqParams.put("output_format", format);
			 if (!dataMap.isEmpty()) {
				 Iterator<Object> keyItr = dataMap.keySet().iterator();
				 while (keyItr.hasNext()) {
					 switch (keyItr.next().toString()) {
						 case "password":
							 reqParams.put("password", dataMap.get("password"));
							 break;

						 case "merge_data_json_content":
							 fileStreamMap.put("merge_data_json_content", (File) dataMap.get("merge_data_json_content"));
							 break;

						 case "merge_data_csv_content":
							 fileStreamMap.put("merge_data_csv_content", (File) dataMap.get("merge_data_csv_content"));
							 break;

						 case "merge_data_json_url":
							 reqParams.put("merge_data_json_url", dataMap.get("merge_data_json_url"));
							 break;

						 case "merge_data_csv_url":
							 reqParams.put("merge_data_csv_url", dataMap.get("merge_data_csv_url"));
							 break;

						 case "merge_data":
							 reqParams.put("merge_data", dataMap.get("merge_data").toString());
							 break;
					 }
				 }
			 }

			 Iterator<Object> keyItr = reqParams.keySet().iterator();
			 while (keyItr.hasNext()) {
				 Object fieldName = keyItr.next();
				 Map<String, String> stringPartDetails = new HashMap<>();
				 stringPartDetails.put("content", (String) reqParams.get(fieldName));
				 stringPartDetails.put("encodingType", "UTF-8");
				 stringPartMap.put((String) fieldName, stringPartDetails);
			 }
			 // Headers are layered in order: User-Agent, then auth headers, then service-team
			 // headers, and each later layer overrides earlier names.
			 Map<String, String> headerMap = new HashMap<>();
			 headerMap.put("User-Agent", "Deluge");
			 setOAuthHeader(urlString, headerMap, connectionLinkName);
			 headerMap.putAll(serviceTeamHeaders);
			 // The response size is capped by clientInterface.getIntegDownloadSize().
			 Object responseFile = IntegrationRequest.sendMultiPartPostRequest(urlString, BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), headerMap, this.clientInterface.getIntegDownloadSize(), webhookLogger);
			 // log responses larger than 5 MB
			 if (responseFile instanceof File && ((File) responseFile).getSize().intValue() > 5242880) {
				 // Worked example: a 7340032-byte file exceeds 5242880 and logs 7340032 / 1048576
				 // = 7; integer division truncates, so a 5767168-byte file logs 5.
				 LOGGER.log(Level.SEVERE, "--------Integration Function Name------ 896 ::::: RESPONSEFILE  > 5MB :::::Size ={0}", ((File) responseFile).getSize().intValue() / (1024 * 1024));
			 }
			 return responseFile;
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object mergeAndDownload(String resource_id, String format, TSCollection dataMap, String connectionLinkName) throws Exception {
			 HashMap<String, File> fileStreamMap = new HashMap<>();
			 Map<String, Map<String, String>> stringPartMap = new HashMap<>();

			 Map<Object, Object> reqParams = new HashMap<>();
			 String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/download";
			 Map<Object, Object> paramMap = getMapFromCollection(dataMap,896,2,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory);
			 reqParams.put("output_format", format);
			 if (!paramMap.isEmpty()) {
				 Iterator<Object> keyItr = paramMap.keySet().iterator();
				 while (keyItr.hasNext()) {
					 switch (keyItr.next().toString()) {
						 case "password":
							 reqParams.put("password", paramMap.get("password"));
							 break;

						 case "merge_data_json_content":
							 fileStreamMap.put("merge_data_json_content", (File) paramMap.get("merge_data_json_content"));
							 break;

						 case "merge_data_csv_content":
							 fileStreamMap.put("merge_data_csv_content", (File) paramMap.get("merge_data_csv_content"));
							 break;

						 case "merge_data_json_url":
							 reqParams.put("merge_data_json_url", paramMap.get("merge_data_json_url"));
							 break;

						 case "merge_data_csv_url":
							 reqParams.put("merge_data_csv_url", paramMap.get("merge_data_csv_url"));
							 break;

						 case "merge_data":
							 reqParams.put("merge_data", paramMap.get("merge_data").toString());
							 break;
					 }
				 }
			 }

			 Iterator<Object> keyItr = reqParams.keySet().iterator();
			 while (keyItr.hasNext()) {
				 Object fieldName = keyItr.next();
				 Map<String, String> stringPartDetails = new HashMap<>();
				 stringPartDetails.put("content", (String) reqParams.get(fieldName));
				 stringPartDetails.put("encodingType", "UTF-8");
				 stringPartMap.put((String) fieldName, stringPartDetails);
			 }
			 Map<String, String> headerMap = new HashMap<>();
			 headerMap.put("User-Agent", "Deluge");
			 setOAuthHeader(urlString, headerMap, connectionLinkName);
			 headerMap.putAll(serviceTeamHeaders);
			 Object responseFile = IntegrationRequest.sendMultiPartPostRequest(urlString, BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), headerMap, this.clientInterface.getIntegDownloadSize(), webhookLogger);
			 // log responses larger than 5 MB
			 if (responseFile instanceof File && ((File) responseFile).getSize().intValue() > 5242880) {
				 LOGGER.log(Level.SEVERE, "--------Integration Function Name------ 896 ::::: FILE  > 5MB :::::Size ={0}", ((File) responseFile).getSize().intValue() / (1024 * 1024));
			 }
			 return responseFile;
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object signDocument(String resource_id, String service_name, String recipients, String title, Map optionalDataMap, String connectionLinkName) throws Exception {
			 List<String> recipientsList = new ArrayList<>();
			 recipientsList.add(recipients);
			 return signDocument(resource_id, service_name, recipientsList, title, optionalDataMap, connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object signDocument(String resource_id, String service_name, String recipients, String title, TSCollection optionalDataMap, String connectionLinkName) throws Exception {
			 List<String> recipientsList = new ArrayList<>();
			 recipientsList.add(recipients);
			 return signDocument(resource_id, service_name, recipientsList, title, getMapFromCollection(optionalDataMap,898,4,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory), connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object signDocument(String resource_id, String service_name, TSCollection recipients, String title, Map optionalDataMap, String connectionLinkName) throws Exception {
			 if (recipients.getObj() instanceof TSHashMap) {
				 return signDocument(resource_id, service_name, (String) getTypeCastedArgumentValue(recipients, 898, 4, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory, 104), title, optionalDataMap , connectionLinkName);
			 }
			 else if (recipients.getObj() == null){
				 return signDocument(resource_id, service_name, new TSArrayList(), title, optionalDataMap, connectionLinkName);
			 }
			 return signDocument(resource_id, service_name, (TSArrayList) recipients.getObj(), title, optionalDataMap, connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object signDocument(String resource_id, String service_name, TSCollection recipients, String title, TSCollection optionalDataMap, String connectionLinkName) throws Exception {
			 if (recipients.getObj() instanceof TSHashMap) {
				 return signDocument(resource_id, service_name, (String) getTypeCastedArgumentValue(recipients, 898, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory, 104), title, getMapFromCollection(optionalDataMap,898,4,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory) , connectionLinkName);
			 }
			 else if (recipients.getObj() == null){
				 return signDocument(resource_id, service_name, new TSArrayList(), title, getMapFromCollection(optionalDataMap,898,4,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory), connectionLinkName);
			 }
			 return signDocument(resource_id, service_name, (TSArrayList) recipients.getObj(), title, getMapFromCollection(optionalDataMap,898,4,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory), connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object signDocument(String resource_id, String service_name, List recipientsList, String title, Map optionalDataMap, String connectionLinkName) throws Exception {
			 String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/sign";
			 Map<String, Object> params = new HashMap<>();
			 List<KeyValue> multiPart = new ArrayList<>();
			 Map<String, String> stringPartDetails = new HashMap<>();
			 params.put("service_name", service_name);
			 params.put("recipients", recipientsList);
			 params.put("title", title);
			 params.putAll(optionalDataMap);
			 // The attachment option may be a TSCollection wrapping a list or a List itself;
			 // either way each File becomes its own part named "attachment", and the key is then
			 // removed so it is not also sent as text.
			 if (params.containsKey("attachment")) {
				 Object attachment = optionalDataMap.get("attachment");
				 if (attachment instanceof TSCollection) {
					 attachment = (List<File>) ((TSCollection) attachment).getObj();
				 }
				 List<File> fileList = (List<File>) attachment;
				 for (int i = 0; i < fileList.size(); i++) {
					 KeyValue kv = new KeyValue("attachment", fileList.get(i));
					 multiPart.add(kv);
				 }
				 params.remove("attachment");
			 }
			 Iterator<String> keyItr = params.keySet().iterator();
			 while (keyItr.hasNext()) {
				 Object fieldName = keyItr.next();
				 // Each text part is declared as text/plain in UTF-8.
				 KeyValue kv = new KeyValue((String) fieldName, new StringBody(params.get(fieldName).toString(), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), MIME.UTF8_CHARSET)));
				 multiPart.add(kv);
			 }
			 Map<String, String> headerMap = new HashMap<>();
			 headerMap.put("User-Agent", "Deluge");
			 setOAuthHeader(urlString, headerMap, connectionLinkName);
			 headerMap.putAll(serviceTeamHeaders);

			 // The parts go as a list of KeyValue pairs, which keeps several parts with the same
			 // "attachment" name that a map keyed by field name could not hold.
			 return IntegrationRequest.sendMultiPartPostRequest(urlString, multiPart, headerMap, this.clientInterface.getIntegDownloadSize(), webhookLogger);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object signDocument(String resource_id, String service_name, List recipientsList, String title, TSCollection optionalDataMap, String connectionLinkName) throws Exception {
			 String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/sign";
			 Map<String, Object> params = new HashMap<>();
			 List<KeyValue> multiPart = new ArrayList<>();
			 Map<String, String> stringPartDetails = new HashMap<>();
			 params.put("service_name", service_name);
			 params.put("recipients", recipientsList);
			 params.put("title", title);
			 params.putAll(getMapFromCollection(optionalDataMap,898,4,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory));
			 if (params.containsKey("attachment")) {
				 Object attachment = optionalDataMap.get("attachment");
				 if (attachment instanceof TSCollection) {
					 attachment = (List<File>) ((TSCollection) attachment).getObj();
				 }
				 List<File> fileList = (List<File>) attachment;
				 for (int i = 0; i < fileList.size(); i++) {
					 KeyValue kv = new KeyValue("attachment", fileList.get(i));
					 multiPart.add(kv);
				 }
				 params.remove("attachment");
			 }
			 Iterator<String> keyItr = params.keySet().iterator();
			 while (keyItr.hasNext()) {
				 Object fieldName = keyItr.next();
				 // Text parts here are declared as UTF-8 plain text, as in the Map overload.
				 KeyValue kv = new KeyValue((String) fieldName, new StringBody(params.get(fieldName).toString(), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), MIME.UTF8_CHARSET)));
				 multiPart.add(kv);
			 }
			 Map<String, String> headerMap = new HashMap<>();
			 headerMap.put("User-Agent", "Deluge");
			 setOAuthHeader(urlString, headerMap, connectionLinkName);
			 headerMap.putAll(serviceTeamHeaders);
			 return IntegrationRequest.sendMultiPartPostRequest(urlString, multiPart, headerMap, this.clientInterface.getIntegDownloadSize(), webhookLogger);
		 }

		 /**
		  * A map-shaped merge collection is sent as one record; any other content is cast to
		  * TSArrayList and sent as a list of records.
		  */
		 public Object mergeAndStore(String resource_id, TSCollection mergeDataMap, Map outputSettingsDataMap, String connectionLinkName) throws Exception {
			 if (mergeDataMap.getObj() instanceof TSHashMap) {
				 return mergeAndStore(resource_id, (Map) ((TSHashMap) mergeDataMap.getObj()) , outputSettingsDataMap, connectionLinkName);
			 }
			 return mergeAndStore(resource_id, ((TSArrayList) mergeDataMap.getObj()), outputSettingsDataMap, connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object mergeAndStore(String resource_id, TSCollection mergeDataMap, TSCollection outputSettingsDataMap, String connectionLinkName) throws Exception {
			 if (mergeDataMap.getObj() instanceof TSHashMap) {
				 return mergeAndStore(resource_id, (Map) ((TSHashMap) mergeDataMap.getObj()) ,getMapFromCollection(outputSettingsDataMap,897,2,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory),connectionLinkName);
			 }
			 return mergeAndStore(resource_id, ((TSArrayList) mergeDataMap.getObj()), getMapFromCollection(outputSettingsDataMap,897,2,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory), connectionLinkName);
		 }

		 /**
		  * Wraps the single record in a one-element list, so every merge/store request carries its
		  * data as a list.
		  */
		 public Object mergeAndStore(String resource_id, Map mergeDataMap, Map outputSettingsDataMap, String connectionLinkName) throws Exception {
			 List<Map> mergemapList = new ArrayList<>();
			 mergemapList.add(mergeDataMap);
			 return mergeAndStore(resource_id, mergemapList, outputSettingsDataMap, connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object mergeAndStore(String resource_id, Map mergeDataMap, TSCollection outputSettingsDataMap, String connectionLinkName) throws Exception {
			 List<Map> mergemapList = new ArrayList<>();
			 mergemapList.add(mergeDataMap);
			 return mergeAndStore(resource_id, mergemapList, getMapFromCollection(outputSettingsDataMap,897,2,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory), connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object mergeAndStore(String resource_id, List mergeDataMap, Map outputSettingsDataMap, String connectionLinkName) throws Exception {
			 String urlString = getServiceAPIUrl() + "/api/v1/documents/" + resource_id + "/merge/store";
			 Map<Object, Object> params = new HashMap<>();
			 Map<Object, Object> datamap = new HashMap<>();
			 datamap.put("data", mergeDataMap);
			 params.put("merge_data", datamap);
			 params.put("output_settings", outputSettingsDataMap);
			 return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, params, null, null, null, connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 public Object mergeAndStore(String resource_id, List mergeDataMap, TSCollection outputSettingsDataMap, String connectionLinkName) throws Exception {
			 String urlString = getServiceAPIUrl() + "/api/v1/documents/" + resource_id + "/merge/store";
			 Map<Object, Object> params = new HashMap<>();
			 Map<Object, Object> datamap = new HashMap<>();
			 datamap.put("data", mergeDataMap);
			 params.put("merge_data", datamap);
			 params.put("output_settings", getMapFromCollection(outputSettingsDataMap,897,2,this.clientInterface.getApplicationDateFormat(),this.datatypeFactory));
			 return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, params, null, null, null, connectionLinkName);
		 }

		 @SuppressWarnings({"unchecked", "rawtypes"})
		 private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, HashMap<String, File> fileStreamMap, Map<String, Map<String, String>> stringPartMap, String reqBody, String connectionLinkName) throws Exception {
			 long startTime = System.currentTimeMillis();
			 LOGGER.log(Level.SEVERE, " ZohoWriter ------ start of apicall--------::{0}", String.valueOf(System.currentTimeMillis()));
			 try {
				 Map<String, String> headerMap = new HashMap<>();
				 setOAuthHeader(urlString, headerMap, connectionLinkName);
				 headerMap.putAll(serviceTeamHeaders);

				 // For example, uploadDocument passes both part maps and goes multipart, while
				 // getDocuments passes null for both and goes to sendRequest.
				 if (stringPartMap != null || fileStreamMap != null) {
					 return IntegrationRequest.sendMultiPartPostRequest(urlString, BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), headerMap, this.clientInterface.getIntegDownloadSize(), webhookLogger);
				 }
				 // reqBody is null in every caller in this class, so only params and headers shape
				 // these requests.
				 String responseString = IntegrationRequest.sendRequest(urlString, method, params, headerMap, reqBody, webhookLogger);
				 return FunctionsUtil.tomap(responseString);
			 } catch (IntegrationException e) {
				 LOGGER.log(Level.SEVERE, " ZohoWriter ------ exception of apicall--------::"+e.getMessage(),e);
				 throw e;
			 } catch (ExecutionException ex) {
				 throw ex;
			 } catch (Exception e) {
				 LOGGER.log(Level.SEVERE, " ZohoWriter ------ exception of apicall--------::"+e.getMessage(),e);
				 throw new IntegrationException();
			 }
		 }
	 }
