package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.CriteriaUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client for the ML tools API. Public methods return result maps and log errors instead of
 * throwing, except findEntities and parseAddress, which propagate IntegrationException.
 */
public class ZohoMl extends AbstractInternalService {

	public static final Logger LOGGER = Logger.getLogger(ZohoMl.class.getName());

	private ClientInterface clientInterface = null;
	private Map<String, String> detailsMap = null;
	/**
	 * Resolved when the instance is created, not on each call.
	 */
	private ConnectionInterface connection = ClientServiceFactory.getInstance().getConnectionMeta();
	private Map<String, String> serviceTeamHeaders;
	private String url = null;
	
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoMl");

	public ZohoMl(ClientInterface clientInterface, Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		serviceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(),
				this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}

	/**
	 * A service-team URL set in the constructor takes precedence; the rebrand lookup is used only
	 * when that URL is null, and the result is cached.
	 */
	private String getServiceAPIUrl() {
		if (url == null) {
			url = connection.getRebrandValForKey("integrationZohoMlUrl");
		}
		return url;
	}

	/**
	 * Personalization Api for finding sentiment analysis of the given text with Probability of the prediction value
	 *
	 * @param input The Text need to be analyzed
	 * @return Prediction Value about the text, and the probability of each of the three prediction values
	 */
	public Map<Object, Object> findSentiment(String input) {
		Map<Object, Object> outputmap = new HashMap<Object, Object>();
		Map<Object, Object> tempmap = new HashMap<Object, Object>();
		HashMap<Object, Object> inputmap = new HashMap<Object, Object>();
		try {
			String url = this.getServiceAPIUrl() + "/api/v1/tools/sentiment";
			inputmap.put("queryValue", input);
			inputmap.put("modelType", "pyramidal");
			LOGGER.log(Level.SEVERE, " ZohoMl Sentiment ---- start of apicall--------::{0}",System.currentTimeMillis());
			// The time is truncated to int. The subtraction later still gives the right elapsed
			// milliseconds, because int overflow wraps consistently across short intervals.
			int time = (int) System.currentTimeMillis();
			JSONObject json = new JSONObject(executeAPI(url, DoHttpRequest.HttpMethod.GET, inputmap, true));
			LOGGER.log(Level.SEVERE, " ZohoMl Sentiment ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[] { System.currentTimeMillis(), (int) System.currentTimeMillis() - time });
			
			// A non-"SUCCESS" message gives an "Error Message " key, with a trailing space. On an
			// exception the returned map is empty.
			if (json.get("message").equals("SUCCESS")) {
				json = json.getJSONObject("data").getJSONArray("items").getJSONObject(0);
				// 0 maps to Negative, 1 to Neutral, and any other value to Positive.
				int predictedValue = (new BigDecimal(json.getString("predictionValue"))).intValue();
				outputmap.put("Prediction", predictedValue == 0 ? "Negative" : predictedValue == 1 ? "Neutral" : "Positive");

				JSONArray array = json.getJSONArray("predictionProbability");
				// The probability array is read by position and key "0.0", "1.0", "2.0"; scaling
				// by 10² turns 0.8731 into 87.31 for the "%" string.
				BigDecimal negative = (new BigDecimal(array.getJSONObject(0).getString("0.0"))).scaleByPowerOfTen(2);
				BigDecimal neutral = (new BigDecimal(array.getJSONObject(1).getString("1.0"))).scaleByPowerOfTen(2);
				BigDecimal positive = (new BigDecimal(array.getJSONObject(2).getString("2.0"))).scaleByPowerOfTen(2);
				tempmap.put("Positive", positive.toPlainString() + "%");
				tempmap.put("Negative", negative.toPlainString() + "%");
				tempmap.put("Neutral", neutral.toPlainString() + "%");
				outputmap.put("Probability", tempmap);
			} else {
				outputmap.put("Error Message ", json.get("message"));
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, " ZohoMl Sentiment ---- got error --------::{0} :: {1}",new Object[] { e.getMessage(), System.currentTimeMillis() });
		}
		return outputmap;
	}

	/**
	 * Personalization Api for finding the language of a given text
	 *
	 * @param sentence The sentence for which language prediction is to be performed
	 * @return The prediction value in which the language is detected
	 */
	public Map<Object, Object> findLanguage(String sentence) {
		Map<Object, Object> outputmap = new HashMap<Object, Object>();
		HashMap<Object, Object> inputmap = new HashMap<Object, Object>();
		try {
			String url = this.getServiceAPIUrl() + "/api/v2/tools/langpred";
			inputmap.put("queryValue", sentence);
			LOGGER.log(Level.SEVERE, " ZohoMl LanguagePrediction ---- start of apicall--------:: {0}",System.currentTimeMillis());
			int time = (int) System.currentTimeMillis();
			JSONObject json = new JSONObject(executeAPI(url, DoHttpRequest.HttpMethod.GET, inputmap, false));
			LOGGER.log(Level.SEVERE, " ZohoMl LanguagePrediction ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[] { System.currentTimeMillis(), (int) System.currentTimeMillis() - time });
			return FunctionsUtil.tomap(json.toString());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, " ZohoMl LanguagePrediction ---- got error --------::{0} :: {1}", new Object[] { e.getMessage(), System.currentTimeMillis() });
			return outputmap;
		}
	}

	/**
	 * Personalization Api for parsing the phone number
	 *
	 * @param phoneNumber Phone number need to be validated
	 * @param countryCode Code of the country to which the phone number belongs.
	 * @return parsed details of the phone number
	 */
	public Map<Object, Object> phoneNumberParser(Long phoneNumber,String countryCode) {
		LOGGER.log(Level.SEVERE, "ML:::PHONENUMBER::1:");
		// A null Long throws here, before the call is made.
		return phoneNumberParser(Long.toString(phoneNumber),countryCode,"english");
	}

	/**
	 * Personalization Api for parsing the phone number
	 *
	 * @param phoneNumber Phone number need to be validated
	 * @param countryCode Code of the country to which the phone number belongs.
	 * @return parsed details of the phone number
	 */
	public Map<Object, Object> phoneNumberParser(Long phoneNumber, String countryCode, String language) {
		LOGGER.log(Level.SEVERE, "ML:::PHONENUMBER::2:");
		return phoneNumberParser(Long.toString(phoneNumber),countryCode,language);
	}

	public Map<Object, Object> phoneNumberParser(String phoneNumber,String countryCode) {
		return phoneNumberParser(phoneNumber,countryCode,"english");
	}

	/**
	 * Personalization Api for parsing the phone number
	 *
	 * @param phoneNumber Phone number need to be validated
	 * @param countryCode Code of the country to which the phone number belongs.
	 * @param language Language of the source country.
	 * @return parsed details of the phone number
	 */
	public Map<Object, Object> phoneNumberParser(String phoneNumber, String countryCode, String language) {
		Map<Object, Object> outputmap = new HashMap<Object, Object>();
		HashMap<Object, Object> inputmap = new HashMap<Object, Object>();
		try {
			String url = this.getServiceAPIUrl() + "/api/v2/nlp/phonenumberparser";
			inputmap.put("phoneNumber", phoneNumber);
			// Only the first two characters are sent, upper-cased, so "india" becomes "IN". A code
			// shorter than two characters throws and yields an empty map.
			inputmap.put("countryName", countryCode.substring(0, 2).toUpperCase());
			inputmap.put("language", language.toUpperCase());
			LOGGER.log(Level.SEVERE, " ZohoMl phoneNumberParser ---- start of apicall--------:: {0}",System.currentTimeMillis());
			int time = (int) System.currentTimeMillis();
			JSONObject output = new JSONObject(executeAPI(url, DoHttpRequest.HttpMethod.GET, inputmap, false));
			LOGGER.log(Level.SEVERE, " ZohoMl phoneNumberParser ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[] { System.currentTimeMillis(), (int) System.currentTimeMillis() - time });
			// Success is signalled by "OK" here, unlike "SUCCESS" in findSentiment. Only the first
			// item is returned.
			if (output.get("message").equals("OK")) {
				return FunctionsUtil.tomap(output.getJSONObject("data").getJSONArray("items").get(0).toString());
			} else {
				outputmap.put("Error Message", output.get("message"));
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, " ZohoMl phoneNumberParser ---- got error --------::{0} :: {1}",new Object[] { e.getMessage(), System.currentTimeMillis() });
		}
		return outputmap;
	}

	/**
	 * Personalization Api for extract text from the image
	 *
	 * @param file The zoho file object instance of the media file
	 * @return The text extracted from the file
	 */
	public Map<Object, Object> ocr(File file) {
		return ocr(file, "OCR");
	}

	/**
	 * Personalization Api for extract text from the image
	 *
	 * @param file      The zoho file object instance of the media file
	 * @param modelType The model type to use for extraction
	 * @return The text extracted from the file
	 */
	public Map<Object, Object> ocr(File file, String modelType) {
		return ocr(file, modelType, "eng");
	}

	/**
	 * Personalization Api for extract text from the image
	 *
	 * @param file      The zoho file object instance of the media file
	 * @param modelType The model type to use for extraction
	 * @param language  The language of the media file
	 * @return The text extracted from the file
	 */
	public Map<Object, Object> ocr(File file, String modelType, String language) {
		Map<Object, Object> outputmap = new HashMap<Object, Object>();
		HashMap<String, File> filePart = new HashMap<String, File>();
		HashMap<String, String> headermap = new HashMap<String, String>();
		Map<String, Map<String, Object>> stringPart = new HashMap<String, Map<String, Object>>();
		Map<String, Object> StringPartDetails = new HashMap<String, Object>();
		// Elapsed time is measured from here, so the 50-second timeout check below includes
		// request building.
		int time = (int) System.currentTimeMillis();
		try {
			String url = this.getServiceAPIUrl() + "/api/v2/tools/ocr";
			filePart.put("queryFile", file);
			StringPartDetails.put("content", modelType);
			// Each multipart string field is a map holding its value under "content"; a fresh map
			// is created per field so the entries do not share state.
			stringPart.put("modelType", StringPartDetails);
			StringPartDetails = new HashMap<String, Object>();
			StringPartDetails.put("content", language);
			stringPart.put("lang", StringPartDetails);
			StringPartDetails = new HashMap<String, Object>();
			StringPartDetails.put("content", ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature());
			stringPart.put("iscsignature", StringPartDetails);

			headermap.put("Content-Type", "multipart/related");
			// A null serviceTeamHeaders throws NullPointerException here, which is reported as
			// "Internal Error".
			headermap.putAll(serviceTeamHeaders);
			
			Object output;
			LOGGER.log(Level.SEVERE,  " ZohoMl OCR ---- start of apicall--------:: {0}", time);
			DoHttpRequest requestObj = new DoHttpRequest(url, DoHttpRequest.HttpMethod.POST, headermap);
			// The multipart body sets its own content type, which may replace the
			// "multipart/related" header set above.
			requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPart, filePart), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			DoHttpResponse responseObj = requestObj.execute();
			output = responseObj.getFormattedResponse();
			LOGGER.log(Level.SEVERE, " ZohoMl OCR ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[] { System.currentTimeMillis(), (int) System.currentTimeMillis() - time });
			if (output != null) {
				JSONObject json = CriteriaUtil.maptoJson((HashMap) output);
				// Any missing "data", "items" or "text" still returns status false with "Internal
				// Error", and the raw response is logged.
				if (json.getString("message").equals("OK")) {
					Boolean isResponseAdded = false;
					if (json.has("data")) {
						json = json.getJSONObject("data");
						if (json.has("items")) {
							JSONArray items = json.getJSONArray("items");
							if (items.length() > 0) {
								JSONObject firstItem = items.getJSONObject(0);
								if (firstItem.has("text")) {
									outputmap.put("text", firstItem.getString("text"));
									isResponseAdded = true;
								}
							}
						}
					}
					if (!isResponseAdded) {
						outputmap.put("status", false);
						outputmap.put("statusMessage", "Internal Error");
						LOGGER.log(Level.SEVERE, "Improper ML Response: :::: {0}", json.toString());
					}
				} else {
					outputmap.put("status", false);
					outputmap.put("statusMessage", json.getString("message"));
				}
			} else {
				outputmap.put("status", false);
				outputmap.put("statusMessage", "Invalid Input");
			}
		} catch (Exception e) {
			outputmap.put("status", false);
			// Failures after more than 50 seconds are reported as a timeout, asking the caller for
			// a smaller image.
			if ((int) System.currentTimeMillis() - time > 50000) {
				outputmap.put("statusMessage", "Timed out. Please try again with smaller image");
			} else {
				outputmap.put("statusMessage", "Internal Error");
			}
			LOGGER.log(Level.SEVERE, " ZohoMl NBFileQuery ---- got error --------::{0} :: {1}", new Object[] { e.getMessage(), System.currentTimeMillis() });
		}
		return outputmap;
	}


	/**
	 * Personalization API for finding entities in the given text
	 *
	 * @param queryValue  The input text
	 * @param entityTypes  The list of user defined entities that needs to be found in the given input text
	 * @return Entities found in the input text
	 */
	public Object findEntities(String queryValue, List<String> entityTypes)  throws Exception {
		// A null list throws before any request is made.
		String entities = StringUtils.join(entityTypes.toArray(),',');
		return findEntities(queryValue, entities);
	}

	/**
	 * Personalization API for finding entities in the given text
	 *
	 * @param queryValue  The input text
	 * @param entityTypes  The comma separated string of user defined entities that needs to be found in the input text
	 * @return Entities found in the input text
	 */
	public Object findEntities(String queryValue, String entityTypes)  throws Exception {
		Map<Object, Object> reqParams = new HashMap<Object, Object>();
		String urlString = this.getServiceAPIUrl() + "/api/v2/tools/ner";
		reqParams.put("modelType", "ENTITY_FINDER");
		reqParams.put("queryValue", queryValue);
		reqParams.put("entityTypes", entityTypes);
		return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, reqParams, false);
	}

	/**
	 * Method to parse the given text as the address
	 *
	 * @param queryValue The text of which contains the address
	 * @return Parsed address
	 * @exception Exception
	 */
	public Object parseAddress(String queryValue) throws Exception {
		return doParseAddress(queryValue, null);
	}

	/**
	 * Method to parse the given list of texts as the addresses
	 *
	 * @param queryList The list of texts which contains address
	 * @return Parsed address
	 * @exception Exception
	 */
	public Object parseAddress(List<String> queryList) throws Exception {
		return doParseAddress(null, queryList);
	}

	/**
	 * Common method to handle single and multiple address parsing
	 *
	 * @param queryValue The text which contains address
	 * @param queryList The list of texts which contains address
	 * @return Parsed address
	 * @exception Exception
	 */

	private Object doParseAddress(String queryValue, List<String> queryList) throws Exception
	{
		Map<Object, Object> reqParams = new HashMap<Object, Object>();
		String urlString = this.getServiceAPIUrl() + "/api/v2/tools/ner";

		// queryValue takes precedence. If both arguments are null, only modelType is sent.
		if(queryValue != null)
		{
			reqParams.put("queryValue", queryValue);
		}
		else if(queryList != null)
		{
			// The list is sent as a JSON array string within the form data.
			reqParams.put("queryList", DataTypes.convertListToJSONArray(queryList).toString());
		}
		reqParams.put("modelType", "ADDRESS_PARSER");
		return getAPIResponse(urlString,DoHttpRequest.HttpMethod.POST,reqParams,true);
	}

	private Map<Object, Object> getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> reqParams, boolean isformdata) throws Exception
	{
		return FunctionsUtil.tomap(executeAPI(urlString, method, reqParams, isformdata));
	}

	/**
	 * Adds the signature to params, which changes the caller's map. Entity-enclosing methods send
	 * params as the body (multipart or form-encoded); other methods send them as query parameters.
	 */
	private String executeAPI(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, boolean isformdata) throws Exception
	{
		String response = null;
		DoHttpResponse httpResp = null;
		String url = urlString;
		long startmilliseconds = System.currentTimeMillis();
		LOGGER.log(Level.SEVERE, " ZohoML ------ start of apicall--------::{0}", new String[] { String.valueOf(System.currentTimeMillis()) });
		try {
			params.put("iscsignature", ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature());
			Map<String,String> headerMap = new HashMap<String, String>();
			headerMap.putAll(serviceTeamHeaders);

			DoHttpRequest request = new DoHttpRequest(url, method, headerMap);
			if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)){
				request.setRequestBody(params, isformdata ? DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType() : DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}else{
				request.setQueryParameters(params);
			}
			httpResp = request.execute();
			LOGGER.log(Level.SEVERE, " ZohoML ------ end of apicall--------::{0}---------Time taken::: {1} milliseconds", new String[] { String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis() - startmilliseconds) });
			response = (String)httpResp.getBody();
		} catch (IntegrationException e) {
			LOGGER.log(Level.SEVERE, " ZohoML ------ exception of apicall--------::" + e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, " ZohoML ------ exception of apicall--------::" + e.getMessage(), e);
			throw new IntegrationException();
		}
		return response;
	}
}
