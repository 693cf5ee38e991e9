/*
 * Wraps remote ML, vision, translation, captcha, speech and text-generation endpoints behind
 * callable methods. Each method turns its arguments into a request and the response into a map.
 * Text tools go through executeAPI, which adds shared headers and a request signature and sends
 * through IntegrationRequest. File tools build multipart bodies from string parts and file parts,
 * and the generative methods post JSON through executePlatFormAI or an inline copy of it that adds
 * per-tenant headers. Base URLs come from the service-team details at construction, otherwise from
 * connection metadata on first use, and are cached per instance.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.livedata.DelugeFileSource;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactoryImpl;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoMl extends com.zoho.workengine.services.integration.AbstractInternalService {

    public static final Logger LOGGER = Logger.getLogger(ZohoMl.class.getName());
    /**
     * Base URLs for the two service families. The constructor seeds them from the service-team
     * details. When that yields null, the getters below fill them from the connection metadata on
     * first use and keep the value.
     */
    private String mlURL = null;
    private String dlURL = null;
    /**
     * Caller-supplied details. This class reads only the "adminscope" entry, for file lookups, and
     * the "zuid" entry, for the generative-AI headers.
     */
    private Map<String, String> detailsMap;
    private static final String ML_SERVICE_NAME="ZohoMl";
    private static final String DL_SERVICE_NAME="ZohoDl";

    /**
     * Keys of the failure entries that ocr(File, String, String) puts in its result; a successful
     * OCR result carries "text" instead.
     */
    private static final String STATUS = "status";
    private static final String STATUS_MESSAGE = "statusMessage";
    
    /**
     * Lazily filled by getPlatformAIUrl. Unlike the ML and DL URLs, the constructor never seeds
     * it.
     */
    private String platformURL = null;
    private static final String GENERATE_EMAIL_URL = "/v2/ai/zia/email_generate";
    private static final String GENERATE_EMAIL_REPLY_URL = "/v2/ai/zia/email_reply";
    private static final String REPHRASE_URL = "/v2/ai/zia/rephrase";
    private static final String SUMMARIZE_URL = "/v2/ai/zia/shortener";
    private static final String SHORTEN_CONTENT_URL = "/v2/ai/zia/shortener";
    /**
     * Appended to the speech-to-text base URL read from the connection, not to the platform AI
     * URL.
     */
    private static final String AUDIO_URL = "/api/v1/transcribe";
    private static final String VISION_URL = "/v2/ai/zia/vision";
    private static final String CONTENT = "content";
    private static final String TONE = "tone";
    private static final String WORDS_COUNT = "number_of_words";
    private static final String MODEL = "model";
    private static final String EN = "en";
    private static final String PROVIDER = "provider";
    private static final String ZOHO = "zoho";
    private static final String OPTIONS = "options";
    private static final String AUDIO = "audio";
    private static final String TYPE = "type";
    private static final String IMAGES = "images";
    private static final String BASE64 = "base64";
    private static final String SERVICE = "service";
    private static final String ZUID = "zuid";
    private static final String PORTAL_ID = "portal_id";
    private static final String SERVICE_ORG_ID = "service_org_id";
  
    
    /**
     * Size limits in bytes, stored as doubles: 10 * 1024 * 1024 = 10485760.0 and 5 * 1024 * 1024 =
     * 5242880.0. Int sizes are widened for the comparison, so a file of exactly the limit passes
     * the strict greater-than checks in detectObject and detectFace.
     */
    public static final Double TENMB_LIMIT=10*1024*1024.0;
    public static final Double FIVEMB_LIMIT=5*1024*1024.0;

    private ClientInterface clientInterface = null;
    /**
     * Connection metadata taken from the factory when the object is built. It supplies the
     * fallback base URLs, the request signature, and the platform AI and speech base URLs.
     */
    private ConnectionInterface connection = ClientServiceFactory.getInstance().getConnectionMeta();
    
    /**
     * Headers from the service-team details, looked up under the ML service name only. They are
     * merged into every executeAPI request and every multipart request here, including the DL
     * calls. They are added after the other headers, so an entry with the same name replaces the
     * earlier value.
     */
    private Map<String, String> serviceTeamHeaders;
    private DatatypeFactory datatypeFactory;
    private DelugeFileSource delugeDataSource;
    private WebhookLogger webhookLogger;
    
    /**
     * Reads the service-team details three times: headers and URL for the ML service, then the URL
     * for the DL service. A missing URL stays null, so the lazy getters fall back later. The
     * data-source entry is cast, so an entry of another type throws ClassCastException, and a null
     * map throws before any field after the URLs is set.
     */
    public ZohoMl(ClientInterface clientInterface, Map<String, String> detailsMap,DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface, Map<String, Object> delugeDataDetailsMap, WebhookLogger webhookLogger) {
        this.clientInterface=clientInterface;
        this.detailsMap = detailsMap;
        this.serviceTeamHeaders = getServiceTeamParams(ML_SERVICE_NAME, this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.mlURL = getServiceTeamUrl(ML_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
        this.dlURL = getServiceTeamUrl(DL_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory=datatypeFactory;
        this.delugeDataSource=(DelugeFileSource) delugeDataDetailsMap.get("delugeDataSource");
        this.webhookLogger = webhookLogger;
    }

    @Override
    public void setWebhookLogger(WebhookLogger webhookLogger) {
        this.webhookLogger = webhookLogger;
    }

    /**
     * Returns the seeded ML URL. While it is null, it asks the connection for "integrationMLUrl"
     * and stores the answer, so later calls skip the lookup; a null answer is looked up again next
     * time.
     */
    private String getMlServiceAPIUrl() {
        if (mlURL == null) {
            mlURL = connection.getIntegrationUrl("integrationMLUrl");
        }
        return mlURL;
    }
    
    /**
     * Same lazy pattern as the ML getter, using the "integrationDLUrl" entry of the connection.
     */
    private String getDlServiceAPIUrl() {
        if (dlURL == null) {
        	dlURL = connection.getIntegrationUrl("integrationDLUrl");
        }
        return dlURL;
    }
    

    // Sentiment analysis: returns the predicted label and the class probabilities as percentages
    public Map<Object,Object> _findSentiment(String input){
        Map<Object,Object> outputMap = new HashMap();
        Map<Object,Object> tempMap = new HashMap();
        JSONObject json;
        JSONArray array;
        int predictedValue;
        BigDecimal positive;
        BigDecimal negative;
        BigDecimal neutral;
        HashMap<Object,Object> inputMap = new HashMap();
        try {                        
            String url=getMlServiceAPIUrl()+"/api/v1/tools/sentiment";                        
            inputMap.put("queryValue",input);
            inputMap.put("modelType","pyramidal");
            // The GET sends input as query parameters, and executeAPI adds the signature to
            // inputMap before sending. Any failure in the call or the parsing is caught below, and
            // the caller gets whatever outputMap held at that point, often an empty map.
            json = new JSONObject(executeAPI(url,DoHttpRequest.HttpMethod.GET, inputMap,null));
            if(json.get("message").equals("SUCCESS")){
                // Only the first entry of data.items is read; an empty array throws and ends in
                // the catch.
                json=(JSONObject)json.getJSONObject("data").getJSONArray("items").get(0);   
                // predictionValue arrives as a numeric string and is truncated to int, so "2" or
                // "2.0" gives 2 and maps to Positive. Values outside 0 to 2 leave no Prediction
                // key but still fill Probability.
                predictedValue = new BigDecimal(json.getString("predictionValue")).intValue();
                switch (predictedValue) {
                    case 0:
                        outputMap.put("Prediction","Negative");
                        break;
                    case 1:
                        outputMap.put("Prediction","Neutral");
                        break;
                    case 2:
                        outputMap.put("Prediction","Positive");
                        break;
                    default:
                        break;
                }
                       
                array = json.getJSONArray("predictionProbability");  
                
                // Each probability object is read by position and keyed by its class label as a
                // decimal string: index 0 with "0.0", index 1 with "1.0", index 2 with "2.0".
                // Scaling by ten to the power two turns a fraction into a percentage, so "0.8734"
                // becomes 87.34 and is stored as "87.34%".
                positive = new BigDecimal(array.getJSONObject(2).get("2.0").toString()).scaleByPowerOfTen(2);
                negative = new BigDecimal(array.getJSONObject(0).get("0.0").toString()).scaleByPowerOfTen(2);
                neutral = new BigDecimal(array.getJSONObject(1).get("1.0").toString()).scaleByPowerOfTen(2);
                tempMap.put("Positive",positive.toPlainString()+"%");
                tempMap.put("Negative",negative.toPlainString()+"%");
                tempMap.put("Neutral",neutral.toPlainString()+"%");
                
                outputMap.put("Probability",tempMap);
            }        
            else{
                // This key ends in a space, as does the failure key in
                // getSentimentalAnalysisResponse; phoneNumberParser's key does not.
                outputMap.put("Error Message ",json.get("message"));
            }            
        } catch ( Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoMl Sentiment ---- got error --------::{0} :: {1}", new Object[]{e.getMessage(), System.currentTimeMillis()});
        }
        return outputMap;
    } 
    
    
    /**
     * Sends the sentence to the language-prediction endpoint and returns the parsed response map
     * unchanged. On any error it returns the empty map made at the start.
     */
    public Map<Object,Object> findLanguage(String sentence) {
        Map<Object,Object> outputMap = new HashMap();
    	HashMap<Object,Object> inputMap = new HashMap();
        try {
            String url=getMlServiceAPIUrl()+"/api/v2/tools/langpred";
            inputMap.put("queryValue",sentence);
            outputMap = getAPIResponse(url, DoHttpRequest.HttpMethod.GET, inputMap, null);            
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoMl LanguagePrediction ---- got error --------:: {0} :: {1}", new Object[]{e.getMessage(), System.currentTimeMillis()});
        }
	return outputMap;
    }
    
    /**
     * The Long overloads convert with Long.toString, which auto-unboxes the argument, so a null
     * Long throws NullPointerException before the try and its catch are reached. Overloads without
     * a language pass "english".
     */
    public Map<Object,Object> phoneNumberParser(Long phoneNumber,String countryCode){
    	return phoneNumberParser(Long.toString(phoneNumber), countryCode, "english");
    }
    
    public Map<Object,Object> phoneNumberParser(Long phoneNumber,String countryCode,String language){
    	return phoneNumberParser(Long.toString(phoneNumber), countryCode, language);
    }
    
    public Map<Object,Object> phoneNumberParser(String phoneNumber,String countryCode){
    	return phoneNumberParser(phoneNumber, countryCode, "english");
    }
    
   
  
    // Parses a phone number; the country is taken from the first two characters of the country code
    public Map<Object,Object> phoneNumberParser(String phoneNumber,String countryCode,String language){
        Map<Object,Object> outputMap = new HashMap();
        JSONObject output;
        HashMap<Object,Object> inputMap = new HashMap();
        try {                
            String url=getMlServiceAPIUrl()+"/api/v2/nlp/phonenumberparser";                        
            inputMap.put("phoneNumber",phoneNumber);
            // Only the first two characters of countryCode are sent, upper-cased, so "in" and
            // "india" both give "IN". A null code or one shorter than two characters throws inside
            // the try, and the method returns an empty map; a null language does the same.
            inputMap.put("countryName",countryCode.substring(0, 2).toUpperCase());
            inputMap.put("language",language.toUpperCase());
            output = new JSONObject(executeAPI(url,DoHttpRequest.HttpMethod.GET, inputMap,null));
            // On "OK", the first entry of data.items is turned back into a map and returned
            // directly. Any other message is returned under "Error Message", without a trailing
            // space.
            if(output.get("message").equals("OK")){                           
                        return FunctionsUtil.tomap(output.getJSONObject("data").getJSONArray("items").get(0).toString());
                    }        
                    else{
                        outputMap.put("Error Message",output.get("message"));
                    }
        } catch ( Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoMl phoneNumberParser ---- got error --------::{0} :: {1}", new Object[]{e.getMessage(), System.currentTimeMillis()});
        }
        return outputMap;
            }  
   
    // OCR on a file with the given model type and language code
    public Map<Object,Object> ocr(File file) {
        return ocr(file, "OCR");
    }
    
    public Map<Object,Object> ocr(File file,String modelType){
    	return ocr(file, modelType, "eng");
    }
    
    public Map<Object,Object> ocr(File file,String modelType,String language) {
        try
        {
        // These size checks only write log lines; none of them stops the request. A file over 50
        // MB logs the first four checks in turn. A 3 MB file logs only the under-5 MB line. A file
        // of exactly 5 MB or exactly 1 MB logs nothing from the last pair, because both bounds of
        // that branch are strict.
        int ONE_MB=1024*1024;
        String fileType="";
        if(file!=null)
        {
        	// Takes the text after the last dot, so "scan.final.png" gives "png". A name with no
        	// dot keeps an empty type.
        	String filetypearray[]=file.getName().split("\\.");
        	fileType=(filetypearray.length>1)?filetypearray[filetypearray.length-1]:fileType;
        }
           
         // A null file counts as size zero here. It then fails at file.getName() inside the second
         // try, which reports status false with Internal Error.
         int size=(file==null)?0:file.getSize().intValue();
         if(size>(50*ONE_MB))
         {
         	LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 50MB :: size :: {0}", new Object[] {size / ONE_MB, fileType});
         }
         if(size>(15*ONE_MB))
        {
        	LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 15MB :: size :: {0}", new Object[] {size / ONE_MB, fileType});
        }
        if(size>(10*ONE_MB))
        {
        	LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[] {size / ONE_MB, fileType});
        } 
          if(size>(5*ONE_MB))
          {
          	LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT EXCEEDED 10MB :: size :: {0}", new Object[] {size / ONE_MB, fileType});
          }
          else if((size>(ONE_MB))&&(size<(5*ONE_MB)))
      	{
       	LOGGER.log(Level.SEVERE, "FILE SIZE UPLOAD LIMIT LESS THAN 5MB :: size :: {0}", new Object[] {size / ONE_MB, fileType});
      	}
          
        }
        catch (Exception z) 
        {
        // Any exception while sizing is logged without its details, and the request is still built
        // and sent.
        LOGGER.log(Level.SEVERE, "Exception Occured");
        }
        Map<Object,Object> outputMap = new HashMap();
        HashMap<String, File> filePart = new HashMap<String, File>();
        Map<String,Map<String,String>> stringPart = new HashMap<String,Map<String,String>>();
        Map<String,String> stringPartDetails = new HashMap<String,String>();
        // Start time for choosing the timeout message in the catch below.
        long time = System.currentTimeMillis();
        Map<String,String> headerMap=new HashMap<String,String>();
        // This Content-Type is replaced by "multipart/related" before sending. serviceTeamHeaders
        // are applied after that, so they win on a clash.
        headerMap.put("Content-Type","multipart/form-data");
        try {
            String url=getMlServiceAPIUrl()+"/api/v2/tools/ocr";
            // An empty name is replaced with "document" on the caller's own File object, so the
            // new name remains after the call.
            if(file.getName().isEmpty()){
                file.setName("document");
            }
            filePart.put("queryFile",file);
            stringPartDetails.put(CONTENT,modelType);
            // Each string part needs its own details map, which is why stringPartDetails is
            // replaced with a new map after each put into stringPart. Reusing one map would make
            // every part point at the same object, and all of them would carry the last content.
            stringPart.put("modelType",stringPartDetails);
            stringPartDetails = new HashMap<String,String>();
            stringPartDetails.put(CONTENT,language);
            stringPart.put("lang",stringPartDetails);
            stringPartDetails = new HashMap<String,String>();
            // For multipart calls, the signature travels as a form part rather than through
            // executeAPI's params.
            stringPartDetails.put(CONTENT,connection.getISCSignature());
            stringPart.put("iscsignature",stringPartDetails);
            headerMap.put("Content-Type","multipart/related");
            headerMap.putAll(this.serviceTeamHeaders);
            // The client's download size limit is passed along with the request. A null result is
            // reported as Invalid Input.
            Object output = IntegrationRequest.sendMultiPartPostRequest(url, BuiltInUtil.buildMultiPartMap(stringPart, filePart), headerMap, this.clientInterface.getIntegDownloadSize(),this.webhookLogger);
            if(output!=null){
                JSONObject json = DataTypes.maptoJson((HashMap) output, null, null, null, datatypeFactory, true);

                // Success needs message "OK" and a non-empty data.items whose first element has
                // "text". Any missing level falls to the Internal Error status and logs the inner
                // JSON. A missing "message" key throws and is handled by the catch.
                if(json.getString("message").equals("OK")){
                    Boolean isResponseAdded = false;
                    if(json.has("data")){
                        json = json.getJSONObject("data");
                        if(json.has("items")){
                            JSONArray items = json.getJSONArray("items");
                            if(items.length() > 0){
                                JSONObject firstItem = items.getJSONObject(0);
                                if(firstItem.has("text")){
                                    outputMap.put("text",firstItem.getString("text"));
                                    isResponseAdded = true;
                                }
                            }
                        }
                      
                    }
                    if(!isResponseAdded){
                        outputMap.put(STATUS,false);
                        outputMap.put(STATUS_MESSAGE,"Internal Error");
                        LOGGER.log(Level.SEVERE, "Improper ML Response: :::: {0}", json.toString());
                    }
                }
                else{
                    outputMap.put(STATUS,false);
                    outputMap.put(STATUS_MESSAGE,json.getString("message"));
                }
            }
            else{
                outputMap.put(STATUS,false);
                outputMap.put(STATUS_MESSAGE,"Invalid Input");
            }            
        } catch (Exception e) {
            outputMap.put(STATUS,false);
            // Elapsed time picks the message. An exception more than 50000 ms after the start, say
            // at 52 s, gives the timeout text; one after 3 s gives Internal Error.
            if(System.currentTimeMillis() - time > 50000){
                outputMap.put(STATUS_MESSAGE,"Timed out. Please try again with smaller image");
            }
            else{
                outputMap.put(STATUS_MESSAGE,"Internal Error");
            }
            LOGGER.log(Level.SEVERE, " ZohoMl NBFileQuery ---- got error --------::{0} :: {1}", new Object[]{e.getMessage(),System.currentTimeMillis()});
        }
        
        return outputMap;
    }
    
    /**
     * Same defaults as the File overloads: model type "OCR" and language "eng".
     */
    public Map<Object,Object> ocr(String file) throws IOException {
        return ocr(file, "OCR");
    }
    
    public Map<Object,Object> ocr(String file,String modelType) throws IOException {
    	return ocr(file, modelType, "eng");
    }

    /**
     * Resolves the string through the data source with the admin scope from detailsMap, which
     * applies that source's size restriction. It wraps the returned bytes in a File named
     * "document" and delegates to the File overload. It returns null, not a status map, when no
     * data source was supplied or the lookup reports failure.
     */
    public Map<Object,Object> ocr(String file,String modelType,String language) throws IOException {
        if(this.delugeDataSource!=null) {
	        String adminscope=this.detailsMap.get("adminscope");
	        Map<String,Object> fileDetails=this.delugeDataSource.getFileOrImageDetailsMapWithSizeRestr(file,adminscope);
	        if(this.delugeDataSource.isFailureStatus(fileDetails)){
	            LOGGER.log(Level.SEVERE, "Exception While fetching File Details");
	            return null;
	        }
	        byte[] bytes=(byte[])fileDetails.get("filecontent");
	        InputStream ipStream= new ByteArrayInputStream(bytes);
	        File tempFile=new File("document",ipStream);
	        return ocr(tempFile, modelType, language);
        }
        return null;
    }
    
    // Entity finder: entity types are given as a list or as a comma-separated string
    public Object findEntities(String queryValue,List<String> entityTypes) throws Exception {
        // Joins the types with commas, so ["A", "B"] becomes "A,B". A null list throws
        // NullPointerException at toArray.
        String entities = StringUtils.join(entityTypes.toArray(), ',');
        return this.findEntities(queryValue, entities);
    }
    
    /**
     * Dispatches on what backs the collection. A map is converted to a single string through
     * getTypeCastedArgumentValue, and a null backing object becomes an empty list. Anything else
     * is cast to TSArrayList, which throws ClassCastException for other types.
     */
    public Object findEntities(String queryValue,TSCollection queryCollection) throws Exception{
        if(queryCollection.getObj() instanceof TSHashMap){
            return this.findEntities(queryValue, (String)this.getTypeCastedArgumentValue(queryCollection, 647, 1, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory,104));
        }
        else if(queryCollection.getObj() == null){
            return this.findEntities(queryValue, new TSArrayList());
        }
        else{
            return this.findEntities(queryValue, (TSArrayList)queryCollection.getObj());
        }
    }
    
    
    @SuppressWarnings("unchecked")
	public Object findEntities(String queryValue,String entityTypes) throws Exception {
    	    	
    	 // Sends the entity-finder model type with the query and the comma-joined types as a GET.
    	 // Unlike the sentiment methods, errors reach the caller.
    	 Map<Object,Object> reqParams = new HashMap();
         String urlString = getMlServiceAPIUrl()+"/api/v2/tools/ner";     
         reqParams.put("modelType","ENTITY_FINDER");     
         reqParams.put("queryValue",queryValue);
         reqParams.put("entityTypes",entityTypes);
         return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, reqParams, null);
    }
    
    public Object parseAddress(String queryValue) throws Exception {
        return this.doParseAddress(queryValue, null);
    }
    
    public Object parseAddress(List<String> queryList) throws Exception {
        return this.doParseAddress(null, queryList);
    }
    
    /**
     * Same dispatch as findEntities(String, TSCollection), with the converted string or list
     * passed to doParseAddress.
     */
    public Object parseAddress(TSCollection queryCollection) throws Exception {
        if(queryCollection.getObj() instanceof TSHashMap){
            return this.doParseAddress((String)this.getTypeCastedArgumentValue(queryCollection, 648, 0, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory,104), null);
        }
        else if(queryCollection.getObj() == null){
            return this.doParseAddress(null, new TSArrayList());
        }
        else{
            return this.doParseAddress(null, (TSArrayList)queryCollection.getObj());
        }
    }
    //ADDRESS PARSER  
    private Object doParseAddress(String queryValue, List<String> queryList) throws Exception {
      	
    	 // A non-null single value wins and any list is ignored. A list is sent as a JSON array
    	 // string under queryList, and with both null only the model type goes out. This uses
    	 // POST, while the entity finder uses GET on the same path.
    	 Map<Object,Object> reqParams = new HashMap();
         String urlString = getMlServiceAPIUrl()+"/api/v2/tools/ner";   
         if(queryValue != null){
             reqParams.put("queryValue",queryValue);
         }
         else if(queryList != null){
             reqParams.put("queryList", (DataTypes.convertListToJSONArray(queryList)).toString());
         }
         reqParams.put("modelType","ADDRESS_PARSER");
         return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, reqParams, null);
      }

        	

    
  //To Individual Translation
    public Map translate(String content, String target_language) throws Exception {
        // The single-text overloads default the source language to "en".
        return this.translate(content, target_language, "en");
    }
    //To Individual Translation
    public Map translate(String content, String target_language, String source_language) throws Exception {
        // isBlank throws NullPointerException for null content. Blank text such as "  " returns
        // the invalid-value map without calling the service. Non-blank text is wrapped in a
        // one-element list and sent through the bulk path.
        if (content.isBlank())
        {
            return this.getInvalidValueErrorMap();
        }
        List<String> sentence = new TSArrayList();
        sentence.add(content);
        return this.translate(sentence, target_language, source_language);
    }

    //To Bulk Translation
    public Map translate(TSCollection content, String target_language) throws Exception 
    {
        return this.translate(content, target_language, "en");
    }
    //To Bulk Translation
    public Map translate(TSCollection content, String target_language, String source_language) throws Exception {

        // Same dispatch as the other TSCollection overloads: a map becomes one string for the
        // single-text path, null becomes an empty list, and a list is cast and sent in bulk.
        if(content.getObj() instanceof TSHashMap){
            return this.translate((String)this.getTypeCastedArgumentValue(content, 649, 0, this.clientInterface.getApplicationDateFormat(), this.datatypeFactory,104),target_language, source_language);
        }
        else if(content.getObj() == null){
            return this.translate(new TSArrayList(), target_language, source_language);
        }
        else{
            return this.translate((TSArrayList)content.getObj(), target_language, source_language);
        }
    }

    //To Bulk Translation
    public Map translate(List<String> content, String target_language) throws Exception 
    {
        // The bulk overloads also default the source language to "en".
        return this.translate(content, target_language, "en");
    }
    //To Bulk Translation
    public Map translate(List<String> content, String target_language, String source_language) throws Exception {
        // Any non-null element that is empty or whitespace-only rejects the whole batch with the
        // invalid-value map before any request. Null elements pass this check and are sent. A null
        // list throws NullPointerException in the loop.
        for(String element: content){
            if(element != null && element.isBlank()){
                return this.getInvalidValueErrorMap();
            }
        }
        String urlString = getDlServiceAPIUrl()+"/api/v2/nlp/translation/translate";
        // The signature goes on the query string here because params is null, and executeAPI only
        // adds it to a non-null params map.
        urlString += "?iscsignature="+connection.getISCSignature();
        // The body serialises as
        // {"text":{"sentences":[...]},"source_language":...,"target_language":...}. It uses the
        // factory constant that carries no date or time zone settings.
        Map<String,Object> requestBody = new HashMap<String,Object>();
        Map<String,List<String>> sentenceMap = new HashMap<String,List<String>>();
        sentenceMap.put("sentences", content);
        requestBody.put("text", sentenceMap);
        requestBody.put("source_language", source_language);
        requestBody.put("target_language", target_language);
        return this.getAPIResponse(urlString,DoHttpRequest.HttpMethod.POST, null, DataTypes.mapToString((HashMap)requestBody, null, null, null, DatatypeFactoryImpl.DATE_TIMEZONE_NULL_DATATYPE_FACTORY, false));
    }

    /**
     * Builds a fresh map on every call, shaped
     * {"error":{"code":400,"message":"INVALID_VALUE_NOT_ALLOWED"},"status":"Failed"}, so no caller
     * can alter a shared instance.
     */
    public Map<Object,Object> getInvalidValueErrorMap()
    {
        Map<Object,Object> resultMap = new TSHashMap();
        Map<String, Object> errorMap = new TSHashMap();
        errorMap.put("code", 400);
        errorMap.put("message", "INVALID_VALUE_NOT_ALLOWED");
        resultMap.put("error", errorMap);
        resultMap.put("status", "Failed");
        return resultMap;
    }

    public Map detectObject(File inputFile) throws Exception {

        // An image over TENMB_LIMIT fails with IntegrationException code 105 before anything is
        // built. Otherwise the image goes as the "image" part with the signature as a string part,
        // and the raw response is cast to Map and returned without inspection.
        if(inputFile.getSize().intValue()>TENMB_LIMIT)
        {
            throw new IntegrationException(105, null);
        }
        HashMap<String,File> filePart   =   new HashMap<String,File>();
        HashMap<String, String> headermap   =   new HashMap<String, String>();

        Map<String,Map<String,String>> stringPart = new HashMap<String,Map<String,String>>();
        Map<String,String> stringPartDetails = new HashMap<String,String>();
        String urlString = getDlServiceAPIUrl()+"/cv/obj/v2/detect";
        filePart.put("image",inputFile);
        stringPartDetails.put(CONTENT,connection.getISCSignature());
        stringPart.put("iscsignature",stringPartDetails);
        headermap.putAll(this.serviceTeamHeaders);
        return (Map)IntegrationRequest.sendMultiPartPostRequest(urlString, BuiltInUtil.buildMultiPartMap(stringPart, filePart), headermap, this.clientInterface.getIntegDownloadSize(),this.webhookLogger);

    }

    /**
     * Implements zoho.ml.extractKeywords
     * @param content The text from which the top keywords and supporting details has to be extracted
     * @return 
     * @throws Exception 
     */
    public Map extractKeywords(String content) throws Exception 
    {
        return this.extractKeywords(content, null);
    }
    /**
     * Implements zoho.ml.extractKeywords
     * @param content The text from which the top keywords and supporting details has to be extracted
     * @param numberOfElements To get the specified topN most probable keywords
     * @return 
     * @throws Exception 
     */
    public Map extractKeywords(String content, Long numberOfElements) throws Exception 
    {
        return this.extractKeywords(content, numberOfElements, null);
    }
    /**
     * Implements zoho.ml.extractKeywords
     * @param content The text from which the top keywords and supporting details has to be extracted
     * @param numberOfElements To get the specified topN most probable keywords
     * @param modelType Model type to be used for keywords extractions
     * @return 
     * @throws Exception 
     */
    public Map extractKeywords(String content, Long numberOfElements, String modelType) throws Exception 
    {
        return this.extractKeywords(content, numberOfElements, modelType, null);
    }
    /**
     * Implements zoho.ml.extractKeywords
     * @param content The text from which the top keywords and supporting details has to be extracted
     * @param numberOfElements To get the specified topN most probable keywords
     * @param modelType Model type to be used for keywords extractions
     * @param keywordLength To get the topN keywords in specified length
     * @return 
     * @throws Exception 
     */
    public Map extractKeywords(String content, Long numberOfElements, String modelType, Long keywordLength) throws Exception 
    {
        // Each optional argument is added only when it is non-null, so a null leaves that
        // parameter out of the request entirely. The call is a POST, and executeAPI adds the
        // signature to paramMap.
        String urlString = getMlServiceAPIUrl()+"/api/v2/nlp/keywordextraction";   
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("queryValue", content);
        
        if(numberOfElements != null){
            paramMap.put("topN", numberOfElements);
        }
        if(modelType != null){
            paramMap.put("modelType", modelType);
        }
        if(keywordLength != null){
            paramMap.put("maxKeywordLength", keywordLength);
        }
        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, paramMap, null);
    }
    
    public Map detectFace(File inputImage,Boolean isDominantFace) throws Exception
    {
        // Passes a null attribute list, so no attribute_list part is sent.
        return this.detectFace(inputImage, isDominantFace,null);
    }
    
    public Map detectFace(File inputImage,Boolean isDominantFace,List attributeList) throws Exception {

        // Images over FIVEMB_LIMIT fail with IntegrationException code 106. isDominantFace is sent
        // as "true" or "false", and a null value throws NullPointerException at toString.
        if(inputImage.getSize().intValue()>FIVEMB_LIMIT)
        {
            throw new IntegrationException(106);
        }
        HashMap<String,File> filePart   =   new HashMap<String,File>();

        Map<String,Map<String,String>> stringPart = new HashMap<String,Map<String,String>>();
        Map<String,String> stringPartDetails = new HashMap<String,String>();
        Map<String,String> headerMap = new HashMap<String, String>();
        String urlString = getDlServiceAPIUrl()+"/cv/face/detect";
        filePart.put("image",inputImage);
        stringPartDetails.put(CONTENT,connection.getISCSignature());
        stringPart.put("iscsignature",stringPartDetails);
        
        // A fresh details map for this part, for the same sharing reason as in ocr.
        stringPartDetails = new HashMap<String,String>();
        stringPartDetails.put(CONTENT,isDominantFace.toString());
        stringPart.put("dominant_face",stringPartDetails);
        
        // A null or empty attribute list sends no attribute_list part. Otherwise the entries are
        // joined with commas by string conversion, so ["age", "gender"] becomes "age,gender".
        if(attributeList != null && attributeList.size() > 0)
        {
            stringPartDetails = new HashMap<String,String>();

            StringBuilder replacedString = new StringBuilder();
            replacedString.append(attributeList.get(0));
            for(int i=1;i<attributeList.size();i++){
                replacedString.append(",").append(attributeList.get(i));
            }
            stringPartDetails.put(CONTENT,replacedString.toString());
            stringPart.put("attribute_list",stringPartDetails);
        }
        headerMap.putAll(this.serviceTeamHeaders);
        return (Map)IntegrationRequest.sendMultiPartPostRequest(urlString, BuiltInUtil.buildMultiPartMap(stringPart, filePart), headerMap, this.clientInterface.getIntegDownloadSize(),this.webhookLogger);
    }  
    
    /**
     * GET with a single phrase. Every exception is caught and logged, so the declared throws never
     * fires from the request. The caller gets a map with "data", the failure key, or nothing.
     */
    public Map<Object,Object> findSentiment(String phrase)throws Exception{
        Map<Object,Object> outputMap = new HashMap<Object,Object>();
        JSONObject json;
        HashMap<Object,Object> inputMap = new HashMap();
        try {                        
            String url=getMlServiceAPIUrl()+"/api/v2/nlp/sentiment";
            inputMap.put("queryValue",phrase);
            json = new JSONObject(executeAPI(url,DoHttpRequest.HttpMethod.GET, inputMap,null));
            getSentimentalAnalysisResponse(outputMap, json);
        } catch ( Exception e) {
            LOGGER.log(Level.SEVERE, " V2 ZohoMl Sentiment ---- got error --------::{0} :: {1}", new Object[]{e.getMessage(),System.currentTimeMillis()});
        }
        return outputMap;
    }
    
    /**
     * POST with the phrases as a JSON array string under queryList. A null list sends only the
     * signature.
     */
    public Map<Object,Object> findSentiment(List<String> phrase)throws Exception{
        Map<Object,Object> outputMap = new HashMap<Object,Object>();
        JSONObject json;
        HashMap<Object,Object> inputMap = new HashMap();
        try {                        
            String url=getMlServiceAPIUrl()+"/api/v2/nlp/sentiment";
            if(phrase != null){
                inputMap.put("queryList", (DataTypes.convertListToJSONArray(phrase)).toString());
            }
            json = new JSONObject(executeAPI(url,DoHttpRequest.HttpMethod.POST, inputMap,null));
            getSentimentalAnalysisResponse(outputMap, json);
        } catch ( Exception e) {
            LOGGER.log(Level.SEVERE, " V2 ZohoMl Sentiment ---- got error --------::{0} :: {1}", new Object[]{e.getMessage(), System.currentTimeMillis()});
        }
        return outputMap;
    }

    /**
     * Multipart POST with the file as the queryFile part. A null file sends only the signature
     * part. The response map is converted to JSON before the shared parser runs, and errors are
     * logged and swallowed like the other overloads.
     */
    public Map<Object,Object> findSentiment(File phrase) throws Exception {

        Map<Object,Object> outputMap = new HashMap<Object,Object>();
        HashMap<String,File> filePart   =   new HashMap<String,File>();
        HashMap<String, String> headermap   =   new HashMap<String, String>();
        Map<String,Map<String,String>> stringPart = new HashMap<String,Map<String,String>>();
        Map<String,String> stringPartDetails = new HashMap<String,String>();
        try {                        
            String url=getMlServiceAPIUrl()+"/api/v2/nlp/sentiment";
            if(phrase != null){
                filePart.put("queryFile",phrase);
            }
            stringPartDetails.put(CONTENT,connection.getISCSignature());
            stringPart.put("iscsignature",stringPartDetails);
            headermap.putAll(this.serviceTeamHeaders);
            Object response = IntegrationRequest.sendMultiPartPostRequest(url, BuiltInUtil.buildMultiPartMap(stringPart, filePart), headermap, this.clientInterface.getIntegDownloadSize(),this.webhookLogger);
            JSONObject json = DataTypes.maptoJson((HashMap) response, null, null, null, datatypeFactory,true);
            getSentimentalAnalysisResponse(outputMap, json);           
        } catch ( Exception e) {
            LOGGER.log(Level.SEVERE, " V2 ZohoMl Sentiment ---- got error --------::{0} :: {1}", new Object[]{e.getMessage(), System.currentTimeMillis()});
        }
        return outputMap;
    }
     /**
      * Fills the caller's map in place rather than returning one. Each entry of data.items becomes
      * a map with its Text and, for emotion codes 0 to 5, a label: emotion "4" gives Emotion
      * Happy, while other codes add only the Text. The list is stored under "data" only after
      * every item parses, so a failure partway leaves no data key.
      */
     private void getSentimentalAnalysisResponse(
            Map<Object, Object> outputMap, JSONObject json) throws Exception {
        Map<Object,Object> subOutputMap;
        JSONObject jsonValue;
        int emotion;
        String text;
        TSArrayList listObject;
        JSONArray jsonarr;
        if (json.get("message").equals("OK")) {
            listObject = new TSArrayList();
            jsonarr = json.getJSONObject("data").getJSONArray("items");
            for (int i = 0; i < jsonarr.length(); i++) {
                jsonValue = jsonarr.getJSONObject(i);
                subOutputMap = new HashMap<Object, Object>();
                emotion = new BigDecimal(jsonValue.get("emotion").toString()).intValue();
                text = jsonValue.get("text").toString();
                subOutputMap.put("Text", text);
                switch (emotion) {
                    case 0:
                        subOutputMap.put("Emotion", "Anger");
                        break;
                    case 1:
                        subOutputMap.put("Emotion", "Disappointment");
                        break;
                    case 2:
                        subOutputMap.put("Emotion", "Sarcasm");
                        break;
                    case 3:
                        subOutputMap.put("Emotion", "Neutral");
                        break;
                    case 4:
                        subOutputMap.put("Emotion", "Happy");
                        break;
                    case 5:
                        subOutputMap.put("Emotion", "Extremely Happy");
                        break;
                }
                listObject.add(subOutputMap);
            }
            outputMap.put("data", listObject);
        }        
        else {
            // The failure key ends in a space, matching the one in _findSentiment.
            outputMap.put("Error Message ", json.get("message"));
        }
    }

    
    /**
     * GET on the deflect option path with the did. Any error returns an empty TSHashMap instead of
     * throwing.
     */
    public Map<Object,Object> createCaptcha(String did) throws Exception{
    	HashMap<Object,Object> inputMap = new HashMap();
        try {                        
            String url=getMlServiceAPIUrl()+"/api/v2/deflect/option";
            inputMap.put("did",did);
            return getAPIResponse(url, DoHttpRequest.HttpMethod.GET, inputMap, null);
        } catch ( Exception e) {
            LOGGER.log(Level.SEVERE, " V2 ZohoMl createCaptcha ---- got error --------::{0} :: {1}", new Object[]{e.getMessage(), System.currentTimeMillis()});
            return new TSHashMap();
        }
    }
    
    /**
     * Same path as createCaptcha; the two methods differ only in the HTTP method and the extra
     * option parameter. Errors likewise return an empty TSHashMap.
     */
    public Map<Object,Object> validateCaptcha(String did,String option) throws Exception{
    	HashMap<Object,Object> inputMap = new HashMap<Object, Object>();
        try {                        
            String url=getMlServiceAPIUrl()+"/api/v2/deflect/option";
            inputMap.put("did",did);
            inputMap.put("option",option);
            return getAPIResponse(url, DoHttpRequest.HttpMethod.POST, inputMap, null);
        } catch ( Exception e) {
            LOGGER.log(Level.SEVERE, " V2 ZohoMl validateCaptcha ---- got error --------::{0} :: {1}", new Object[]{e.getMessage(), System.currentTimeMillis()});
            return new TSHashMap();
        }
    }
    
        /**
         * Parses the raw response text into a map with FunctionsUtil.tomap. Exceptions from
         * sending or parsing reach the caller.
         */
        private Map<Object, Object> getAPIResponse(String urlString,DoHttpRequest.HttpMethod method,Map<Object, Object> params, String requestBody) throws Exception{
       
        return FunctionsUtil.tomap(executeAPI(urlString, method, params, requestBody));
    }
    
    /**
     * Central sender for the non-multipart ML and DL calls. It puts the signature into params,
     * which changes the caller's map, so a reused map carries it into the next call. The
     * service-team headers are added after User-Agent and can replace it. Both catch blocks log
     * and rethrow the exception unchanged.
     */
    private String executeAPI(String urlString,DoHttpRequest.HttpMethod method,Map<Object, Object> params, String requestBody) throws Exception {
    	long startTime=System.currentTimeMillis();
    	LOGGER.log(Level.SEVERE, " ZohoML ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
    	
        try {
        	Map<String,String> headerMap=new HashMap<String, String>();
        	headerMap.put("User-Agent", "Deluge");
        	headerMap.putAll(this.serviceTeamHeaders);
        	if(params!=null)
            {
	            params.put("iscsignature",connection.getISCSignature());
            }
            return IntegrationRequest.sendRequest(urlString,method, params,headerMap, requestBody,this.webhookLogger);
        } catch(IntegrationException e) {
        	LOGGER.log(Level.SEVERE, " ZohoML ------ exception of apicall--------::"+e.getMessage(), e);
	        throw e;
        } catch (Exception e) {
        	LOGGER.log(Level.SEVERE, " ZohoML ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;    
        } 

    }
//AI methods starts here
    private String getPlatformAIUrl() {
        // Filled only from the connection's "integrationPlatformAIUrl" entry and cached; a null
        // answer is looked up again on the next call.
        if (this.platformURL == null) {
            this.platformURL = this.connection.getIntegrationUrl("integrationPlatformAIUrl");
        }
        return this.platformURL;
    }
    /**
     * @param content Content to generate email message
     * @return zoho.ai.generateEmail(content)
     * @throws Exception if any exception occurs
     */
    public Map generateEmail(String content) throws Exception
    {
        // Posts only the content. The result or error shape comes from executePlatFormAI, and
        // every exception is logged and rethrown.
        String urlString = getPlatformAIUrl()+ZohoMl.GENERATE_EMAIL_URL;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ZohoMl.CONTENT, content);
        LOGGER.log(Level.INFO, " generateEmail ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
        try 
        {
            return this.executePlatFormAI(urlString, jsonObject);
        } 
        catch (Exception e) 
        {
            LOGGER.log(Level.SEVERE, " generateEmail ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        }
    }

    /**
     * @param content Content to generate email reply message
     * @return zoho.ai.generateEmailReply(content)
     * @throws Exception if any exception occurs
     */
    public Map generateEmailReply(String content) throws Exception
    {
        return this.generateEmailReply(content, null);
    }

    /**
     * @param content Content to generate email reply message
     * @param tone Expected tone of the message
     * @return zoho.ai.generateEmailReply(content, tone)
     * @throws Exception if any exception occurs
     */
    public Map generateEmailReply(String content, String tone) throws Exception
    {
        return this.generateEmailReply(content, tone, null);
    }

    /**
     * @param content Content to generate email reply message
     * @param tone Expected tone of the message
     * @param wordsCount Approximate count of words in the message
     * @return zoho.ai.generateEmailReply(content, tone, word_count)
     * @throws Exception if any exception occurs
     */
    public Map generateEmailReply(String content, String tone, Long wordsCount) throws Exception 
    {
        // tone and number_of_words are added only when given, so generateEmailReply(content) sends
        // content alone. wordsCount is put as a Long.
        String urlString = getPlatformAIUrl()+ZohoMl.GENERATE_EMAIL_REPLY_URL;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ZohoMl.CONTENT, content);
        if(tone != null)
        {
            jsonObject.put(ZohoMl.TONE, tone);
        }
        if(wordsCount != null)
        {
            jsonObject.put(ZohoMl.WORDS_COUNT, wordsCount);
        }
        LOGGER.log(Level.INFO, " generateEmailReply ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
        try 
        {
            return this.executePlatFormAI(urlString, jsonObject);
        } 
        catch (Exception e) 
        {
            LOGGER.log(Level.SEVERE, " generateEmailReply ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        }   
    }
    /**
     * @param content Content to rephrase the message
     * @return zoho.ai.rephrase(content)
     * @throws Exception if any exception occurs
     */
    public Map rephrase(String content) throws Exception
    {
        return this.rephrase(content, null);
    }
    /**
     * @param content Content to rephrase the message
     * @param tone Expected tone of the rephrased message
     * @return zoho.ai.rephrase(content, tone)
     * @throws Exception if any exception occurs
     */
    public Map rephrase(String content, String tone) throws Exception 
    {
        // Same optional-tone pattern as generateEmailReply, posted to the rephrase path.
        String urlString = getPlatformAIUrl()+ZohoMl.REPHRASE_URL;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ZohoMl.CONTENT, content);
        if(tone != null)
        {
            jsonObject.put(ZohoMl.TONE, tone);
        }
        LOGGER.log(Level.INFO, " rephrase ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
        try {
            return this.executePlatFormAI(urlString, jsonObject);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " rephrase ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        }
        
    }
    /**
     * @param content Content to shorten the message
     * @return zoho.ai.shortenContent(content)
     * @throws Exception if any exception occurs
     */
    public Map shortenContent(String content) throws Exception
    {
        // Sends only the content and returns executePlatFormAI's result map, logging and
        // rethrowing any exception.
        String urlString = getPlatformAIUrl()+ZohoMl.SHORTEN_CONTENT_URL;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ZohoMl.CONTENT, content);
        LOGGER.log(Level.INFO, " shortenContent ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
        try 
        {
            return this.executePlatFormAI(urlString, jsonObject);
        } 
        catch (Exception e) 
        {
            LOGGER.log(Level.SEVERE, " shortenContent ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        }   
    }
    /**
     * @param content Content to summarize the message
     * @return zoho.ai.summarize(content)
     * @throws Exception if any exception occurs
     */
    public Map summarize(String content) throws Exception 
    {
        // Same single-field request and error handling as shortenContent, built from
        // SUMMARIZE_URL.
        String urlString = getPlatformAIUrl()+ZohoMl.SUMMARIZE_URL;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ZohoMl.CONTENT, content);
        LOGGER.log(Level.INFO, " summarize ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
        try {
            return this.executePlatFormAI(urlString, jsonObject);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " summarize ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        }
        
    }
    /**
     * @param imageFile Image sent as a base64 data URL
     * @param content Content to ask the question to the image.
     * @return zoho.ai.visionAction(imageFile,content)
     * @throws Exception if any exception occurs
     */
    public Map visionAction(File imageFile, String content) throws Exception
    {
        String urlString = getPlatformAIUrl()+ZohoMl.VISION_URL;
        
        // Builds a data URL from the file's format, lower-cased, and its bytes in standard Base64:
        // data:<format>;base64,<encoded bytes>. The whole file is read into memory and encoded
        // before sending.
        String base64EncodedString = "data:"+imageFile.getFormat().toLowerCase()+";base64,"+Base64.getEncoder().encodeToString(imageFile.getContentByteArray());
        Map<String, String> imageMap = new HashMap<String, String>();
        imageMap.put(ZohoMl.TYPE, ZohoMl.BASE64);
        imageMap.put(ZohoMl.BASE64, base64EncodedString);

        // The body becomes {"content":..., "images":[{"type":"base64","base64":"data:..."}]}, with
        // a single image per call.
        JSONArray imageArray = new JSONArray();
        imageArray.put(imageMap);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ZohoMl.CONTENT, content);
        jsonObject.put(ZohoMl.IMAGES, imageArray);

        LOGGER.log(Level.INFO, " visionAction ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
        try {

            // These headers and the response handling below repeat executePlatFormAI line for
            // line, so a change to either copy needs the same change in the other.
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put(ZohoMl.SERVICE_ORG_ID, this.clientInterface.getScopeId().toString());
            headerMap.put(ZohoMl.SERVICE, String.valueOf(this.clientInterface.getServiceConstant()));
            headerMap.put(ZohoMl.ZUID, this.detailsMap.get(ZohoMl.ZUID));
            Map portalInfo = this.clientInterface.getZiaPortalInfo();
            if(portalInfo.get("portalId") != null){
                headerMap.put(ZohoMl.PORTAL_ID, portalInfo.get("portalId").toString());
            }
            if(portalInfo.get("authToken") != null){
                headerMap.put("Authorization", "Zoho-oauthtoken "+portalInfo.get("authToken").toString());
            }

            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST,this.webhookLogger);
            requestObj.setHeaders(headerMap);
            requestObj.setRequestBody(jsonObject.toString(), DoHttpRequest.ContentType.JSON);
            Object formattedResponse = requestObj.execute(true).getFormattedResponse();
            JSONObject json = DataTypes.maptoJson((HashMap) formattedResponse, null, null, null, datatypeFactory,true);
            Map<Object,Object> outputMap = new HashMap<Object, Object>();
            if(json.has("data"))
            {
                outputMap.put("data", json.getJSONObject("data").getJSONArray("results").get(0).toString());
            }
            else if(json.has("error") && json.getJSONObject("error").has("message"))
            {
                if(json.getJSONObject("error").get("message") instanceof JSONArray)
                outputMap.put("Error Message", json.getJSONObject("error").getJSONArray("message").toString());
                else
                throw new IntegrationException(108);
            }
            else
            {
                throw new IntegrationException(108);
            }
            return outputMap;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " visionAction ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        }
    }
    /**
     * Posts the JSON body with tenant headers: the scope id as service_org_id, the service
     * constant, and the zuid from detailsMap. From the portal info it adds an optional portal_id
     * and an optional OAuth Authorization header; a missing portalId or authToken simply leaves
     * that header out.
     */
    public Map executePlatFormAI(String urlString, JSONObject jsonObject) throws Exception
    {
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put(ZohoMl.SERVICE_ORG_ID, this.clientInterface.getScopeId().toString());
        headerMap.put(ZohoMl.SERVICE, String.valueOf(this.clientInterface.getServiceConstant()));
        headerMap.put(ZohoMl.ZUID, this.detailsMap.get(ZohoMl.ZUID));
        Map portalInfo = this.clientInterface.getZiaPortalInfo();
        if(portalInfo.get("portalId") != null){
            headerMap.put(ZohoMl.PORTAL_ID, portalInfo.get("portalId").toString());
        }
        if(portalInfo.get("authToken") != null){
            headerMap.put("Authorization", "Zoho-oauthtoken "+portalInfo.get("authToken").toString());
        }

        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST,this.webhookLogger);
        requestObj.setHeaders(headerMap);
        requestObj.setRequestBody(jsonObject.toString(), DoHttpRequest.ContentType.JSON);
        Object formattedResponse = requestObj.execute(true).getFormattedResponse();
        JSONObject json = DataTypes.maptoJson((HashMap) formattedResponse, null, null, null, datatypeFactory,true);
        Map<Object,Object> outputMap = new HashMap<Object, Object>();
        // A data key returns the first element of data.results as a string under "data". An error
        // whose message is a JSON array returns that array's text under "Error Message". An error
        // message of any other type, or neither key, throws IntegrationException code 108. A data
        // key without a non-empty results array throws a JSONException.
        if(json.has("data"))
        {
            outputMap.put("data", json.getJSONObject("data").getJSONArray("results").get(0).toString());
        }
        else if(json.has("error") && json.getJSONObject("error").has("message"))
        {
            if(json.getJSONObject("error").get("message") instanceof JSONArray)
            outputMap.put("Error Message", json.getJSONObject("error").getJSONArray("message").toString());
            else
            throw new IntegrationException(108);
        }
        else
        {
            throw new IntegrationException(108);
        }
        return outputMap;
    }
    // Speech to text conversion: returns the transcript, or the whole response as the error message when not successful
    public Map speechToText(File audioFile) throws Exception {
        // The base URL is read from the connection on every call and, unlike the other service
        // URLs, is not cached.
        String urlString = connection.getIntegrationUrl("integrationSpeechToText")+ZohoMl.AUDIO_URL;        
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ZohoMl.MODEL, ZohoMl.EN);
        jsonObject.put(ZohoMl.PROVIDER, ZohoMl.ZOHO);

        // The model and provider options travel as an in-memory file part named options, with
        // filename options.json, next to the audio part.
        String jsonString = jsonObject.toString();
        byte [] jsonBytes = jsonString.getBytes(StandardCharsets.UTF_8);
        File file = new File(ZohoMl.OPTIONS+".json", jsonBytes);

        Map<String, File> fileStreamMap = new HashMap<>();
        fileStreamMap.put(ZohoMl.OPTIONS, file);
        fileStreamMap.put(ZohoMl.AUDIO, audioFile);

        LOGGER.log(Level.INFO, " speechToText ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
        try {
            Map<String, String> headerMap = new HashMap<String, String>();
            // Authenticated with a system-signed value rather than the service-team headers or the
            // tenant headers used elsewhere.
            headerMap.put("Authorization", "SystemAuth "+SecurityUtil.sign());
            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST,this.webhookLogger);
            requestObj.setHeaders(headerMap);
            requestObj.setRequestBody(fileStreamMap, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
            Object formattedResponse = requestObj.execute(true).getFormattedResponse();
            JSONObject json = DataTypes.maptoJson((HashMap) formattedResponse, null, null, null, datatypeFactory,true);
            Map<Object,Object> outputMap = new HashMap<Object, Object>();
            // Only the presence of "success" is checked, not its value. With it, the transcript of
            // the first transcription_result entry is returned, and the map comes back empty if
            // either key is missing. Without it, the whole response JSON object goes under "Error
            // Message".
            if(json.has("success"))
            {
                if(json.has("transcription_result"))
                {
                    JSONArray jsonArray=json.getJSONArray("transcription_result");
            	    JSONObject jsonValue = jsonArray.getJSONObject(0);
            	    if(jsonValue.has("transcript"))
                    	outputMap.put("transcript", jsonValue.get("transcript").toString());             
                }           
            }
            else 
                    {
                        outputMap.put("Error Message", json);
                    }
                

            return outputMap;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " speechToText ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        }
    }
}
