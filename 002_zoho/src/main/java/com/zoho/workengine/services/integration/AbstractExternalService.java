/*
 * Builds OAuth 1.0 HMAC-SHA1 signatures and authorization strings for outgoing calls, and gives
 * external integrations shared helpers: connection checks that delegate to IntegrationUtil, a
 * fixed invalid-connection error object and a small status object. getAuthHeader and
 * getRequestParameters both add the oauth_ protocol fields to the caller's map, call
 * signatureGeneration, and then store its result under oauth_signature, so the signature covers
 * the fields it travels with. The public logDetails field starts null and is only read here,
 * through getLogDetails.
 */
package com.zoho.workengine.services.integration;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.creator.iengine.util.IntegrationUtil;
import com.zoho.deluge.logger.WebhookLogger;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractExternalService extends AbstractService{

	public JSONObject logDetails = null;
	private WebhookLogger webhookLogger;
	
	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(AbstractExternalService.class.getName());
	
	/**
	 * Returns the Base64 HMAC-SHA1 of the base string method&encode(url)&encode(params), keyed
	 * with the UTF-8 bytes of keyString exactly as given; no secrets are joined with '&' here.
	 */
	public String signatureGeneration(String keyString, Map<Object,Object>requestParameters, String url, String method , Map<Object,Object> queryParamMap ) throws Exception
	{
		byte[] keyBytes = keyString.getBytes("UTF-8");
        SecretKey key = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);

        StringBuilder sb = new StringBuilder();
        // Body parameters are joined with '&' in the map's iteration order as key=value; only the
        // key is URL-encoded, and the value is appended via toString, so keys must be Strings and
        // a null value throws NullPointerException. oauth_signature and realm are skipped, so a
        // map already holding a signature from an earlier call can be signed again.
        Iterator iter = requestParameters.keySet().iterator();
        int i=0;
        while (iter.hasNext()) {
			String param = (String) iter.next();
			if (!"oauth_signature".equals(param) && !"realm".equals(param)) {
				if (i > 0) {
					sb.append("&");
				}
				String value = requestParameters.get(param).toString();
				sb.append(java.net.URLEncoder.
			                encode(param, "UTF-8") + "=" + value);
				i++;
			}
		}
        String normalizedParams=sb.toString();
        
        // When query parameters are given, both key and value are encoded, and the result is
        // appended after the body parameters with one '&'.
        if(queryParamMap != null)
        {
        	StringBuilder querySb = new StringBuilder();
        	Iterator keyItr = queryParamMap.keySet().iterator();
        	while(keyItr.hasNext())
        	{
        		String queryStrName = keyItr.next().toString();
        		String queryStrValue = queryParamMap.get(queryStrName).toString();
             
        		// Example: key "a b" with value "x*y" gives "a+b=x*y" from URLEncoder, which the
        		// replace below turns into "a%20b=x%2Ay".
        		String paramAndValue = java.net.URLEncoder.encode(queryStrName,"UTF-8")+"="+java.net.URLEncoder.encode(queryStrValue,"UTF-8");
        		/*
        		 * As Java URLEncoder convert all space as "+" and expecting %20 (URLEncode.encodeComponent in JS).
        		 * So adding String replace to handle space value as "%20".
        		 * */
				paramAndValue = paramAndValue.replace("+", "%20").replace("*","%2A");
				querySb.append(paramAndValue);
				
				// check has next 
				if(keyItr.hasNext())
				{
					querySb.append("&");
				}
        	}
        	normalizedParams= normalizedParams+"&"+ querySb.toString()  ;
        }
        String sbs = method+"&"+java.net.URLEncoder.encode(url, "UTF-8") + "&"
                + java.net.URLEncoder.encode(normalizedParams, "UTF-8");
        byte[] text = sbs.getBytes("UTF-8");
        // Base64 output can contain '+', '/' and '=', which is why getAuthHeader URL-encodes the
        // signature.
        String signature = new String(Base64.getEncoder().encodeToString(mac.doFinal(text))).trim();
        return signature;

	}
	
	 /**
	  * Changes the caller's map in place and overwrites any earlier oauth_ fields. It returns
	  * every entry as key="value" joined by commas, e.g.
	  * oauth_version="1.0",oauth_signature="abc%3D", with no scheme prefix. Values other than the
	  * signature are written as toString gives them, without encoding.
	  */
	 public String getAuthHeader(Map<Object,Object> requestParameters, String keyString, String url, String method , Map<Object,Object> queryParamMap ) throws Exception {
		  
		 requestParameters.put("oauth_signature_method", "HMAC-SHA1");
		 // The timestamp is whole seconds since the epoch; the nonce is a signed random long, so
		 // it can start with '-'.
		 requestParameters.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
		 requestParameters.put("oauth_nonce", Long.toString(new SecureRandom().nextLong()));
		 requestParameters.put("oauth_version", "1.0");
		 // Signing has to come after the four puts so the new fields are covered.
		 String signature = signatureGeneration(keyString, requestParameters, url, method,queryParamMap);
		 requestParameters.put("oauth_signature", signature);
		 
		 StringBuffer buffer = new StringBuffer();
		 Iterator i = requestParameters.keySet().iterator();
		 while(i.hasNext())
		 {
			 String key = i.next().toString();
			 buffer.append(key);
	 		 buffer.append("=");
	 		if("oauth_signature".equals(key))
	 		{
	 			//The signature is sent URL-encoded.
	 			buffer.append("\""+java.net.URLEncoder.encode(requestParameters.get(key).toString(),"UTF-8")+"\"");
	 		}
	 		else {
	 			buffer.append("\""+requestParameters.get(key)+"\"");
	 		}
	 		
	 		// The iterator decides whether a comma follows, so the result has no trailing comma.
	 		if(i.hasNext())
	 		{
	 			buffer.append(",");
	 		}
		 }
		 return buffer.toString();
	 }
	 
	 /**
	  * Signs like getAuthHeader but without query parameters, and returns the caller's own map,
	  * now holding the oauth_ fields and the signature.
	  */
	 public Map<Object,Object> getRequestParameters(Map<Object,Object> requestParameters, String keyString, String url, String method  ) throws Exception {
		  
		 requestParameters.put("oauth_signature_method", "HMAC-SHA1");
		 requestParameters.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
		 requestParameters.put("oauth_nonce", Long.toString(new SecureRandom().nextLong()));
		 requestParameters.put("oauth_version", "1.0");
		 String signature = signatureGeneration(keyString, requestParameters, url, method,null);
		 requestParameters.put("oauth_signature", signature);
		 
		 return requestParameters;
	 }
	
	public JSONObject getInvalidConnectionErrorObj() throws JSONException{
		JSONObject errorResponseObj = new JSONObject();
		errorResponseObj.put("message", "Invalid Connection Name");
		errorResponseObj.put("errorCode","INVALID_CONNECTION");
		return errorResponseObj;
	}
	
	public void validateConnection(ZCConnection connection, Long appId) throws ValidationException {
		IntegrationUtil.validateConnection(appId, connection);
	}
	
	public void validateConnection(ZCConnection connection, Long appId, String displayName) throws ValidationException {
		IntegrationUtil.validateConnection(appId, connection, Collections.emptyList(), displayName);
	}

	/**
	 * This method returns the JSON object which contains
	 * Integration Name & Status
	 * */	
	public JSONObject getLogDetails() {
		return logDetails;
	}
	
	/**
	 * This method populates the JSON object
	 * with details about 
	 * Integration Name & Status
	 * */
	public JSONObject createLogJSON(String serviceName, String status) {
		// Returns a new object and leaves the logDetails field unchanged; org.json drops a key
		// whose value is null, so a null status or serviceName leaves that key out.
		JSONObject logDetails = new JSONObject();
		try {
			logDetails.put("status", status);
			logDetails.put("serviceName", serviceName);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Exception occured while populating json object", exception);
		}
		return logDetails;
	}

	/**
	 * With a userId the connection is also checked for that user; with null it falls back to the
	 * app-only check of the two-argument overload.
	 */
	public void validateConnection(ZCConnection connection, Long appId, Long userId) throws ValidationException {
		if (userId != null) {
			// To verify the validity of the connection for the user
			IntegrationUtil.validateConnection(appId, connection, Collections.emptyList(), userId);
		} else {
			IntegrationUtil.validateConnection(appId, connection);
		}
	}
	public void setWebhookLogger(WebhookLogger webhookLogger) {
		this.webhookLogger = webhookLogger;
	}
}
