package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.error.IntegrationException;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps calls to the ML and DL services. Most public methods build a request and return the
 * response as a map.
 */
public class ZohoMl extends AbstractInternalService {

	public static final Logger LOGGER = Logger.getLogger(ZohoMl.class.getName());
	/**
	 * These stay null until resolved. The full constructor tries service-team details first, and
	 * the getters fall back to the connection's integration URL on first use and cache it.
	 */
	private String mlURL = null;
	private String dlURL = null;
	private Map<String,String> headers; //No I18N
	private static final String ML_SERVICE_NAME = "ZohoMl";
	private static final String DL_SERVICE_NAME = "ZohoDl";
	private static final String STATUS = "status"; //No I18N
	private static final String STATUS_MESSAGE = "statusMessage"; //No I18N
	/**
	 * Byte limits held as Double and compared with int file sizes: 10485760 here and 5242880
	 * below.
	 */
	public static final Double TENMB_LIMIT = 10 * Double.valueOf(1024 * 1024);
	public static final Double FIVEMB_LIMIT = 5 * Double.valueOf(1024 * 1024);
	private ClientInterface clientInterface = null;
	/**
	 * All service calls use this field, taken from the factory at construction, not the
	 * constructor argument of the same name.
	 */
	private ConnectionInterface connection = ClientServiceFactory.getInstance().getConnectionMeta();
	private Map<String,String> serviceTeamHeaders;
	private DatatypeFactory datatypeFactory;

	/**
	 * This constructor leaves clientInterface and datatypeFactory null and sends no service-team
	 * headers. Methods that read clientInterface need the other constructor.
	 */
	public ZohoMl(Map<String,String> properties, Map<String, Object> enabledServices, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connection)
	{
		headers = properties;
		serviceTeamHeaders = new HashMap<String, String>();
	}

	public ZohoMl(ClientInterface clientInterface, Map<String,String> headers,DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connection) {
		this.clientInterface = clientInterface;
		this.headers = headers;
		// If service-team details give no URL, the lazy getters below supply one.
		serviceTeamHeaders = getServiceTeamParams(ML_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		mlURL = getServiceTeamUrl(ML_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails());
		dlURL = getServiceTeamUrl(DL_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
	}

	private String getMlServiceAPIUrl() {
		if(mlURL == null) {
			 mlURL = connection.getIntegrationUrl("integrationMLUrl"); //No I18N
		}
		return mlURL;
	}

	private String getDlServiceAPIUrl() {
		if(dlURL == null) {
			dlURL = connection.getIntegrationUrl("integrationDLUrl"); //No I18N
		}
		return dlURL;
	}
	/**
	 * This method returns the sentiment value of given Input
	 *
	 * @param input value
	 */
	public Map<Object, Object> findSentiment(String input) {
		Map<Object, Object> outputMap = new HashMap<Object, Object>(),tempMap=new HashMap<Object, Object>();
		HashMap<Object, Object> inputMap = new HashMap<Object, Object>();
		try {
			String url = getMlServiceAPIUrl() + "/api/v1/tools/sentiment"; //No I18N
			inputMap.put("queryValue", input);
			inputMap.put("modelType", "pyramidal");
			JSONObject json = new JSONObject(executeAPI(url, DoHttpRequest.HttpMethod.GET, inputMap,null));
			// Only "SUCCESS" is parsed here, while phoneNumberParser and ocr expect "OK". On
			// failure the key is "Error Message " with a trailing space, and callers must match it
			// exactly.
			if (json.get("message").equals("SUCCESS"))
			{
				json =	(JSONObject) (JSONObject)json.getJSONObject("data").getJSONArray("items").get(0);
				// The prediction is parsed through BigDecimal and then truncated, so "2.0" gives
				// 2. A value other than 0, 1 or 2 leaves no "Prediction" key.
				int predictedValue = (new BigDecimal(json.getString("predictionValue"))).intValue();
					switch(predictedValue)
					{
					case 2:
						outputMap.put("Prediction","Positive");
						break;
					case 0:
						outputMap.put("Prediction","Negative");
						break;
					case 1:
						outputMap.put("Prediction","Neutral");
						break;					
					}
					JSONArray array=json.getJSONArray("predictionProbability");
					// The probability array is read by position, and each entry is keyed by its
					// class label as a string. scaleByPowerOfTen(2) turns a fraction into a
					// percent, e.g. 0.8734 becomes 87.34, giving "87.34%". toPlainString keeps
					// exponent notation out of the text.
					BigDecimal positive = new BigDecimal(array.getJSONObject(2).get("2.0").toString()).scaleByPowerOfTen(2);
					BigDecimal negative = new BigDecimal(array.getJSONObject(0).get("0.0").toString()).scaleByPowerOfTen(2);
					BigDecimal neutral = new BigDecimal(array.getJSONObject(1).get("1.0").toString()).scaleByPowerOfTen(2);
					tempMap.put("Positive", positive.toPlainString() + "%");
					tempMap.put("Negative", negative.toPlainString() + "%");
					tempMap.put("Neutral", neutral.toPlainString() + "%");
					outputMap.put("Probability",tempMap);
			}
			else
				outputMap.put("Error Message ",json.get("message"));

		}
		catch (Exception e) {
			// Any exception returns whatever was already put, so the map may be empty, or may hold
			// a Prediction without a Probability.
			LOGGER.log(Level.SEVERE, " ZohoMl Sentiment ---- got error --------::{0} :: {1}",
					new Object[] { e.getMessage(), System.currentTimeMillis() });
		}
		return outputMap;
	}
	/**
	 * This method returns the language of given sentence
	 *
	 * @param sentence
	 */
	public Map<Object, Object> findLanguage(String sentence) {
		Map<Object, Object> outputMap = new HashMap<Object, Object>();
		HashMap<Object, Object> inputMap = new HashMap<Object, Object>();
		try {
			String url = getMlServiceAPIUrl() + "/api/v2/tools/langpred"; //No I18N
			inputMap.put("queryValue", sentence);
			outputMap = getAPIResponse(url, DoHttpRequest.HttpMethod.GET, inputMap,null);
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE, " ZohoMl LanguagePrediction ---- got error --------:: {0} :: {1}",
					new Object[] { e.getMessage(), System.currentTimeMillis() });
		}
		return outputMap;
	}
	/**
	 * This method returns the deluge map, containing parsed values of given phone
	 * number
	 *
	 * @param phoneNumber
	 */

	public Map<Object, Object> phoneNumberParser(Long phoneNumber, String countryCode)
	{
		// A Long is turned into its decimal string, so leading zeros cannot be passed this way.
		return phoneNumberParser(Long.toString(phoneNumber), countryCode, "english"); //No I18N
	}
	public Map<Object, Object> phoneNumberParser(Long phoneNumber,String countryCode, String language)
	{
		return phoneNumberParser(Long.toString(phoneNumber), countryCode, language);
	}	
	public Map<Object, Object> phoneNumberParser(String phoneNumber, String countryCode)
	{
		return phoneNumberParser(phoneNumber, countryCode, "english"); //No I18N
	}
	public Map<Object, Object> phoneNumberParser(String phoneNumber,String countryCode, String language) {
		Map<Object, Object> outputMap = new HashMap<Object, Object>();
		HashMap<Object, Object> inputMap = new HashMap<Object, Object>();
		try {
			String url = getMlServiceAPIUrl() + "/api/v2/nlp/phonenumberparser"; //No I18N
			inputMap.put("phoneNumber", phoneNumber);
			// countryCode must have at least two characters, and only the first two are sent,
			// upper-cased, e.g. "india" becomes "IN". A shorter or null value throws, and the
			// exception is caught, so an empty map is returned.
			inputMap.put("countryName", countryCode.substring(0,2).toUpperCase());
			inputMap.put("language", language.toUpperCase());
			JSONObject output = new JSONObject(executeAPI(url, DoHttpRequest.HttpMethod.GET, inputMap,null)); 
			// The error key here has no trailing space, unlike findSentiment's.
			if(output.get("message").equals("OK")) 
			{
				return FunctionsUtil.tomap(output.getJSONObject("data").getJSONArray("items").get(0).toString()); //No I18N
			}
			else
				outputMap.put("Error Message",output.get("message"));
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, " ZohoMl phoneNumberParser ---- got error --------::{0} :: {1}",
					new Object[] { e.getMessage(), System.currentTimeMillis() });
		}
		return outputMap;
	}

	/**
	 * This method gives the text present in a document/image file. The output
	 * will be a string containing the text present in the file.
	 * 
	 * @param file
	 */
	public Map<Object,Object> ocr(File file) {
		return ocr(file, "OCR"); //No I18N
	}
	/**
	 * This method gives the text present in a document/image file. The output
	 * will be a string containing the text present in the file.
	 * 
	 * @param file
	 * @param modelType
	 */
	public Map<Object,Object> ocr(File file, String modelType) {
		return ocr(file, modelType, "eng"); //No I18N
	}
	/**
	 * This method gives the text present in a document/image file. The output
	 * will be a string containing the text present in the file.
	 * 
	 * @param file
	 * @param modelType
	 * @param language
	 */
	public Map<Object,Object> ocr(File file, String modelType, String language) {
		// This block only logs size tiers and never rejects a file. Sizes are logged in whole MB
		// by integer division, e.g. 12.7 MB logs 12. Exactly 1 MB, 5 MB, or anything under 1 MB
		// logs nothing.
		try {
			int ONE_MB = 1048576; //No I18N
			String fileType = ""; //No I18N
			if(file != null) { 
				String[] filetypearray = file.getName().split("\\."); //No I18N
				// The extension is the text after the last dot. A name with no dot leaves it
				// empty.
				fileType = filetypearray.length > 1 ? filetypearray[filetypearray.length-1] : fileType; //No I18N
			}
			int size = file == null ? 0 : file.getSize().intValue(); //No I18N
			if(size > 50 * ONE_MB) {
				LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}", new Object[] { size / ONE_MB,fileType}); //No I18N
			}
			if(size > 15 * ONE_MB) {
				LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}", new Object[] { size / ONE_MB,fileType}); //No I18N
			}
			if(size > 10 * ONE_MB) {
				LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[] { size / ONE_MB,fileType}); //No I18N
			}
			if(size > 5 * ONE_MB) {
				LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[] { size / ONE_MB,fileType}); //No I18N
			} else if(size > ONE_MB && size < 5 * ONE_MB) {
				LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}", new Object[] { size / ONE_MB,fileType}); //No I18N
			}
		} catch (Exception z) {
			LOGGER.log(Level.SEVERE, "Exception Occured"); //No I18N
		}

		Map<Object,Object> outputMap = new HashMap<Object, Object>();
		HashMap<String, File> filePart = new HashMap<String, File>();
		Map<String, Map<String, String>> stringPart = new HashMap<String, Map<String, String>>();
		Map<String, String> stringPartDetails = new HashMap<String, String>();

		Map<String,String> headerMap = new HashMap<String,String>();
		headerMap.put("Content-Type", "multipart/form-data"); //No I18N

		long time = System.currentTimeMillis();
		try {

			String url = getMlServiceAPIUrl() + "/api/v2/tools/ocr"; //No I18N
			// A null file throws here and ends as status false with "Internal Error". An empty
			// name is replaced on the caller's File object itself.
			if(file.getName().isEmpty()) {
				file.setName("document");
			}
			filePart.put("queryFile",file); //No I18N

			// Each string part needs its own detail map, so a new map is made per part rather than
			// cleared. Clearing the shared one would change the parts already put in stringPart.
			stringPartDetails.put("content",modelType); //No I18N
			stringPart.put("modelType",stringPartDetails); //No I18N

			stringPartDetails = new HashMap<String, String>();
			stringPartDetails.put("content",language); //No I18N
			stringPart.put("lang",stringPartDetails); //No I18N

			stringPartDetails = new HashMap<String, String>();
			stringPartDetails.put("content", connection.getISCSignature()); //No I18N
			stringPart.put("iscsignature", stringPartDetails); //No I18N

			// This replaces the multipart/form-data value set above, so only multipart/related is
			// sent. Service-team headers are merged after it and can override it.
			headerMap.put("Content-Type", "multipart/related"); //No I18N

			headerMap.putAll(serviceTeamHeaders);
			Object output = BuiltInUtil.invokeUrl(url,"POST",headerMap,null,null,true, filePart, stringPart);
			if(output != null) {
				JSONObject json = DataTypes.maptoJson((HashMap)output, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, false);
				// getString throws if "message" is absent, which lands in the catch below.
				if (json.getString("message").equals("OK") ) { //No I18N

					// Success needs data.items[0].text. On success the map holds only "text".
					// Every failure instead sets status false and statusMessage.
					Boolean isResponseAdded = false;
					if(json.has("data")) { //No I18N
						json = json.getJSONObject("data"); //No I18N
						if(json.has("items")) { //No I18N
							JSONArray items = json.getJSONArray("items"); //No I18N
							if(items.length() > 0) {
								JSONObject firstItem = items.getJSONObject(0);
								if(firstItem.has("text")) { //No I18N
									outputMap.put("text",firstItem.getString("text")); //No I18N
									isResponseAdded = true;
								}
							}
						}
					}
					if(!isResponseAdded) {
						outputMap.put(STATUS,false);
						outputMap.put(STATUS_MESSAGE,"Internal Error");
						// By this point json may already be the inner "data" object, not the full
						// response.
						LOGGER.log(Level.SEVERE, "Improper ML Response: :::: {0}", json.toString());
					}
				} else {
					outputMap.put(STATUS,false);
					outputMap.put(STATUS_MESSAGE,json.getString("message")); //No I18N
				}
			} else {
				// invokeUrl returning null is reported as bad input, not as an internal error.
				outputMap.put(STATUS,false);
				outputMap.put(STATUS_MESSAGE,"Invalid Input");
			}
		} catch (Exception e) {
			outputMap.put(STATUS,false);
			// A failure more than 50000 ms (50 s) after the start time counts as a timeout. The
			// start time is taken before the request is built, so the build time counts as well.
			if((System.currentTimeMillis() - time) > 50000) {
				outputMap.put(STATUS_MESSAGE, "Timed out. Please try again with smaller image");
			} else {
				outputMap.put(STATUS_MESSAGE, "Internal Error");
			}
			LOGGER.log(Level.SEVERE, " ZohoMl NBFileQuery ---- got error --------::{0} :: {1}",
					new Object[] { e.getMessage(), System.currentTimeMillis() });
		}
		return outputMap;
	}
	/**
	 * This method gives the text present in a document/image file. This method
	 * expects a file name as input. The output will be a string containing the
	 * text present in the file.
	 * 
	 * @param file
	 * @throws IOException 
	 */
	public Map<Object,Object> ocr(String file) throws IOException {
		return ocr(file, "OCR"); //No I18N
	}
	/**
	 * This method gives the text present in a document/image file. This method
	 * expects a file name as input. The output will be a string containing the
	 * text present in the file.
	 * 
	 * @param file
	 * @param modelType
	 * @throws IOException 
	 */
	public Map<Object,Object> ocr(String file, String modelType) throws IOException {
		return ocr(file, modelType, "eng"); //No I18N
	}
	/**
	 * This method gives the text present in a document/image file. This method
	 * expects a file name as input. The output will be a string containing the
	 * text present in the file.
	 * 
	 * @param file
	 * @param modelType
	 * @param language
	 * @throws IOException
	 */
	public Map<Object,Object> ocr(String file, String modelType, String language) throws IOException {
		// The name is made absolute by prefixing "/", e.g. "scans/a.png" becomes "/scans/a.png",
		// and it is read with the caller's adminscope. Errors here are not caught and propagate to
		// the caller.
		String adminscope = headers.get("adminscope"); //No I18N
		file = "/" + file; //No I18N
		Map fileDetails = connection.getFileContent(file,adminscope);
		byte[] bytes = (byte[]) fileDetails.get("filecontent");
		InputStream ipStream = new ByteArrayInputStream(bytes);
		// The wrapped file is always named "document", so the extension logged in ocr(File,...) is
		// empty.
		File tempFile = new File("document",ipStream); //No I18N
		return ocr(tempFile,modelType,language);
	}
	/**
	 * This method returns the entities type and value present in a given a input
	 * string
	 *
	 * @param queryValue  input string.
	 * @param entityTypes Entity types to be returned as output.
	 * @return entities present in the given input string

	 */
	public Object findEntities(String queryValue, List<String> entityTypes) throws Exception {
		// Types are joined with commas, e.g. [PERSON, DATE] becomes "PERSON,DATE".
		String entities = StringUtils.join(entityTypes.toArray(), ',');
		return findEntities(queryValue, entities);
	}
    /**
     * A map-backed collection is converted first. A null object becomes an empty list, and
     * anything else is cast to TSArrayList. Other types throw ClassCastException.
     */
    public Object findEntities(String queryValue, TSCollection queryCollection) throws Exception{
		if(queryCollection.getObj() instanceof TSHashMap) {
			// clientInterface is read here, so this needs the constructor that sets it.
			return findEntities(queryValue, getTypeCastedArgumentValue(queryCollection, 647, 1, clientInterface.getApplicationDateFormat(),datatypeFactory,IntegrationException.INVALID_LIST_INT));
		} else if(queryCollection.getObj() == null) {
			return findEntities(queryValue, new TSArrayList());
		} else {
			return findEntities(queryValue, (TSArrayList)queryCollection.getObj());
		}
	}
	/**
	 * This method returns the entities type and value present in a given a input
	 * string
	 *
	 * @param queryValue  input string.
	 * @param entityTypes Entity types to be returned as output.
	 * @return entities present in the given input string
	 * 
	 */
	public Object findEntities(String queryValue, String entityTypes) throws Exception {

		Map<Object, Object> reqParams = new HashMap<Object, Object>();
		String urlString = getMlServiceAPIUrl() + "/api/v2/tools/ner"; //No I18N
		reqParams.put("modelType", "ENTITY_FINDER"); //No I18N
		reqParams.put("queryValue", queryValue); 
		reqParams.put("entityTypes", entityTypes); //No I18N
		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, reqParams,null);
	}
	/**
	 * This method returns the Address parsed values of a given
	 * address string in deluge map
	 *
	 * @param queryValue input address.
	 * @return entities parsed data in given input string
	 */
	public Object parseAddress(String queryValue) throws Exception {
		return doParseAddress(queryValue, null);
	}
	/**
	 * This method parse the address strings and fill them automatically into their
	 * corresponding components.
	 *
	 * @param queryList input address list.
	 * @return entities parsed data in given input string
	 */
	public Object parseAddress(List<String> queryList) throws Exception {
		return doParseAddress(null, queryList);
	}
	public Object parseAddress(TSCollection queryCollection) throws Exception {
		if(queryCollection.getObj() instanceof TSHashMap) {
			return doParseAddress(getTypeCastedArgumentValue(queryCollection, 648, 0, clientInterface.getApplicationDateFormat(),datatypeFactory,IntegrationException.INVALID_LIST_INT),null);
		} else if(queryCollection.getObj() == null) {
			return doParseAddress(null,new TSArrayList());
		} else {
			return doParseAddress(null,(TSArrayList)queryCollection.getObj());
		}
	}
	private Object doParseAddress(String queryValue, List<String> queryList) throws Exception {
		Map<Object, Object> reqParams = new HashMap<Object, Object>();
		String urlString = getMlServiceAPIUrl() + "/api/v2/tools/ner"; //No I18N
		// queryValue wins over queryList. If both are null, only modelType is sent.
		if (queryValue != null)
			reqParams.put("queryValue", queryValue);
		else if (queryList != null) {
			reqParams.put("queryList", DataTypes.convertListToJSONArray(queryList).toString()); //No I18N
		}
		reqParams.put("modelType", "ADDRESS_PARSER"); //No I18N
		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, reqParams,null);
	}

	/**
	 * <p>
	 * This method translates a sentence/word from one language to another.
	 * </p>
	 *
	 * @param content is the text that needs to be translated (input is accepted as
	 *                paragraphs also)
	 * @param target_language  language to be translated.
	 * @return translated sentence/paragraph
	 */
	public Map translate(String content, String target_language) throws Exception {
		// The source language defaults to "en".
		return translate(content, target_language, "en");
	}

	/**
	 * 
	 * <p>
	 * This method translates a sentence/word from one language to another
	 * </p>
	 * 
	 * @param content         is the text that needs to be translated (input is
	 *                        accepted as paragraphs also)
	 * @param target_language target language to be translated.
	 * @param source_language source language, the language for the input data
	 * @return translated sentence/paragraph
	 */
	public Map translate(String content, String target_language,String source_language) throws Exception {
		// A single string is wrapped in a one-element list, so the service always receives a list.
		List<String> sentence = new TSArrayList();
		sentence.add(content);
		return translate(sentence, target_language, source_language);
	}

	public Map translate(TSCollection content, String target_language) throws Exception {
		return translate(content, target_language, "en");
	}
	public Map translate(TSCollection content, String target_language,String source_language) throws Exception {
		if(content.getObj() instanceof TSHashMap) {
			return translate(getTypeCastedArgumentValue(content, 649, 0, clientInterface.getApplicationDateFormat(),datatypeFactory,IntegrationException.INVALID_LIST_INT), target_language, source_language);
		} else if(content.getObj() == null) {
			return translate(new TSArrayList(), target_language, source_language);
		} else {
			return translate((TSArrayList)content.getObj(), target_language, source_language);
		}
	}
	/**
	 * 
	 * <p>
	 * This method translates a list of sentence/word from one language to
	 * another
	 * </p>
	 * 
	 * @param content         is the list of text that needs to be translated (input
	 *                        is accepted as paragraphs also)
	 * @param target_language target language to be translated.
	 * @return translated sentence/paragraph
	 */
	public Map translate(List<String> content, String target_language) throws Exception {
		return translate(content, target_language, "en"); //No I18N
	}

	/**
	 * 
	 * <p>
	 * This method translates a list of sentence/word from one language to another
	 * </p>
	 * 
	 * @param content         is the list of text that needs to be translated (input
	 *                        is accepted as paragraphs also)
	 * @param target_language target language to be translated.
	 * @param source_language source language, the language for the input data
	 * @return translated sentence/paragraph
	 */
	public Map translate(List<String> content, String target_language, String source_language) throws Exception {
		String urlString = getDlServiceAPIUrl() + "/api/v2/nlp/translation/translate"; //No I18N
		// The signature goes in the query string because params is null for this call, so
		// executeAPI will not add it.
		urlString = urlString + "?iscsignature=" + connection.getISCSignature();
		Map<String,Object> requestBody = new HashMap<String, Object>();
		Map<String,List<String>> sentenceMap = new HashMap<String,List<String>>();
		// The body is {"text":{"sentences":[...]},"source_language":...,"target_language":...},
		// sent as plain text.
		sentenceMap.put("sentences", content); //No I18N
		requestBody.put("text", sentenceMap); //No I18N
		requestBody.put("source_language", source_language); //No I18N
		requestBody.put("target_language", target_language); //No I18N

		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null,DataTypes.mapToString((HashMap)requestBody, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, false)); //No I18N
	}
	/**
	 * This method returns the list of object label and objects as Deluge map In
	 * given input image.
	 * 
	 * @param inputFile input Image file.
	 * @return objects present in given image
	 */
	public Map detectObject(File inputFile) throws Exception {
		// The limit is 10 * 1048576 = 10485760 bytes. A file of exactly that size is allowed.
		if (inputFile.getSize().intValue() > TENMB_LIMIT) {
			throw new IntegrationException(103, null);
		}
		HashMap<String, File> filePart = new HashMap<String, File>();
		HashMap<String, String> headermap = new HashMap<String, String>();
		Map<String, Map<String, String>> stringPart = new HashMap<String, Map<String, String>>();
		Map<String, String> stringPartDetails = new HashMap<String, String>();
		String urlString = getDlServiceAPIUrl() + "/cv/obj/v2/detect"; //No I18N
		filePart.put("image", inputFile);

		stringPartDetails.put("content", connection.getISCSignature()); //No I18N
		stringPart.put("iscsignature", stringPartDetails); //No I18N

		headermap.putAll(serviceTeamHeaders);
		// The raw invokeUrl result is returned with no status check.
		return (Map)BuiltInUtil.invokeUrl(urlString, "POST", headermap, null, null, true, filePart, stringPart); //No I18N
	}
	/**
	 * Returns the keywords extracted from the given input text.
	 * 
	 * @param queryValue: input content
	 * @return root keywords extracted from the given input text
	 * 
	 */
	public Map extractKeywords(String queryValue) throws Exception {
		return extractKeywords(queryValue, null);
	}
	/**
	 * Returns the given number of keywords extracted from the given input text.
	 * 
	 * @param queryValue: input content
	 * @param numberOfElements : number of keywords to return
	 * @return root keywords extracted from the given input text
	 * 
	 */
	public Map extractKeywords(String queryValue, Long numberOfElements) throws Exception {
		return extractKeywords(queryValue, numberOfElements, null);
	}
	/**
	 * Returns the given number of keywords extracted from the given input text.
	 * 
	 * @param queryValue: input content
	 * @param numberOfElements : number of keywords to return
	 * @param modelType : model type to use
	 * @return root keywords extracted from the given input text
	 * 
	 */
	public Map extractKeywords(String queryValue, Long numberOfElements, String modelType) throws Exception {
		return extractKeywords(queryValue, numberOfElements, modelType, null);
	}
	/**
	 * Returns the given number of keywords extracted from the given input text.
	 * 
	 * @param queryValue: input content
	 * @param numberOfElements : number of keywords to return
	 * @param modelType : model type to use
	 * @param keywordLength : maximum keyword length
	 * @return root keywords extracted from the given input text
	 * 
	 */
	public Map extractKeywords(String queryValue, Long numberOfElements, String modelType, Long keywordLength) throws Exception {
		String urlString = getMlServiceAPIUrl()  + "/api/v2/nlp/keywordextraction"; //No I18N
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("queryValue", queryValue);
		if(numberOfElements != null) {
			paramMap.put("topN", numberOfElements);
		}
		if(modelType != null) {
			paramMap.put("modelType", modelType);
		}
		if(keywordLength != null) {
			paramMap.put("maxKeywordLength", keywordLength);
		}
		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, paramMap,null);
	}
	/**
	 * This method returns the face details of person In given input image.
	 * If the parameter isDominantFace is True, only the dominant face is
	 * requested.
	 *
	 * @param inputImage input Image file.
	 * @param isDominantFace If true then return to biggest face 
	 * @return details of face present in given image
	 */
	public Map detectFace(File inputImage, Boolean isDominantFace) throws Exception {
		return detectFace(inputImage, isDominantFace, null);
	}
	public Map detectFace(File inputImage, Boolean isDominantFace, List attributeList) throws Exception {
		// The limit is 5 * 1048576 = 5242880 bytes, inclusive.
		if (inputImage.getSize().intValue() > FIVEMB_LIMIT) {
			throw new IntegrationException(104);
		}
		HashMap<String, File> filePart = new HashMap<String, File>();
		Map<String, Map<String, String>> stringPart = new HashMap<String, Map<String, String>>();
		Map<String, String> stringPartDetails = new HashMap<String, String>();
		Map<String, String> headerMap = new HashMap<String, String>();
		String urlString = getDlServiceAPIUrl() + "/cv/face/detect"; //No I18N
		filePart.put("image", inputImage);

		stringPartDetails.put("content", connection.getISCSignature()); //No I18N
		stringPart.put("iscsignature", stringPartDetails); //No I18N

		//dominant_face
		stringPartDetails = new HashMap<String, String>();
		// A null isDominantFace throws here. Otherwise the value is sent as "true" or "false".
		stringPartDetails.put("content", isDominantFace.toString()); //No I18N
		stringPart.put("dominant_face", stringPartDetails); //No I18N
		
		//attribute_list
		if(attributeList != null && attributeList.size() > 0) {
			stringPartDetails = new HashMap<String, String>();
			StringBuilder replacedString = new StringBuilder();
			replacedString.append(attributeList.get(0));
			for(int i=1; i<attributeList.size(); i++) {
				replacedString.append("," + attributeList.get(i));
			}
			stringPartDetails.put("content", replacedString.toString()); //No I18N
			stringPart.put("attribute_list", stringPartDetails); //No I18N
		}

		headerMap.putAll(serviceTeamHeaders);
		return (Map)BuiltInUtil.invokeUrl(urlString, "POST", headerMap, null, null, true, filePart, stringPart); //No I18N
	}

	/**
	 * The response text is parsed into a Deluge map, and errors propagate to the caller.
	 */
	private Map<Object, Object> getAPIResponse(String urlString, DoHttpRequest.HttpMethod method,
			Map<Object, Object> params, String requestBody) throws Exception {
		
			return FunctionsUtil.tomap(executeAPI(urlString, method, params,requestBody));
		
	}

	private String executeAPI(String urlString, DoHttpRequest.HttpMethod method,
		Map<Object, Object> params, String requestBody) throws Exception {
		// Every call logs its start at SEVERE.
		LOGGER.log(Level.SEVERE, " ZohoML ------ start of apicall--------::{0}",
				new String[] {String.valueOf(System.currentTimeMillis()) });
		try {
			Map<String, String> headerMap = new HashMap<String, String>();
			// User-Agent is put before the service-team headers, so those can override it.
			headerMap.put("User-Agent", "Deluge");
			headerMap.putAll(serviceTeamHeaders);
			DoHttpRequest request = new DoHttpRequest(urlString,method,params);
			request.setHeaders(headerMap);
			// This adds iscsignature to the caller's own map, the same one passed to the request
			// above. When params is null, as in translate, no signature is added here, so callers
			// that want one must add it themselves.
			if(params != null) {
				params.put("iscsignature", connection.getISCSignature()); //No I18N
			}
			if(requestBody != null) {
				request.setRequestBody(requestBody, DoHttpRequest.ContentType.PLAINTEXT);
			}
			return EntityUtils.toString(request.execute().getEntity());
		} catch (IntegrationException e) {
			LOGGER.log(Level.SEVERE, " ZohoML ------ exception of apicall--------::"+e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, " ZohoML ------ exception of apicall--------::"+e.getMessage(), e);
			throw e;
		}
	}
}
