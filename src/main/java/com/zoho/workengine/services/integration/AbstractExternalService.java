/*
 * Builds OAuth 1.0 style signatures and Authorization header values for outbound integrations,
 * plus the base log JSON that integration calls record. Each header or parameter method first
 * writes oauth_signature_method, oauth_timestamp, oauth_nonce and oauth_version into the caller's
 * map. It then signs that map, with any query parameters, through a signatureGeneration overload
 * and stores the result under oauth_signature. One family takes an algorithm name and signs a
 * key-sorted merge of all parameters. The other is HMAC-SHA1 only, keeps the map's own order and
 * appends query parameters after the request parameters.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.LoghandlerUtil;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractExternalService extends com.zoho.creator.deluge.integration.AbstractService
{
	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(AbstractExternalService.class.getName());
	
    /**
     * Signs with HMAC-SHA1, using keyString as raw UTF-8 key bytes, or with RSA-SHA1, where
     * keyString is a Base64 PKCS#8 private key. Any other algorithm string falls through the
     * switch and returns null, and a null algorithm makes the switch throw NullPointerException.
     * The base string is method, encoded url and encoded normalized parameters joined by "&".
     */
    public String signatureGeneration (String algorithm, String keyString, Map<Object, Object> requestParameters, String url, String method, Map<Object, Object> queryParamMap) throws Exception
    {
        String signature = null;

        StringBuilder sb = new StringBuilder();
        String normalizedParams = "";
        // The TreeMap sorts pairs by key, so all keys must be mutually comparable (Strings); query
        // parameters are added afterwards and replace a request parameter with the same key.
        Map<Object,Object> newMap = new TreeMap<>(requestParameters);
        if (queryParamMap != null)
        {
            newMap.putAll(queryParamMap);
        }

        Iterator iter = newMap.keySet().iterator();
        // "&" goes before every signed pair but the first; skipped keys add nothing.
        for (int i = 0; iter.hasNext(); i++)
        {
            // Every key must be a String and every value non-null, or this cast and the toString
            // below throw.
            String param = (String) iter.next();
            if (!("oauth_signature".equals(param)) && !("realm".equals(param)))
            {
                if (sb.length() > 0)
                {
                    sb.append("&");
                }
                String value = newMap.get(param).toString();
                // Values of oauth-prefixed keys are appended as stored, without encoding, while
                // every other value is encoded.
                if (param.startsWith("oauth"))
                {
                    sb.append(URLEncoder.encode(param, "UTF-8") + "=" + value);
                }
                else
                {
                    String paramAndValue = URLEncoder.encode(param, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
                    // URLEncoder writes spaces as "+" and leaves "*" alone, and a literal "+" has
                    // already become "%2B", so only spaces change here. Example: value "a b*c"
                    // encodes to "a+b*c" and ends as "a%20b%2Ac".
                    paramAndValue = paramAndValue.replace("+", "%20").replace("*", "%2A");
                    sb.append(paramAndValue);
                }

            }
        }

        normalizedParams = sb.toString();
        // The whole parameter string is encoded a second time here, so a "%20" inside it becomes
        // "%2520" in the base string.
        String sbs = method + "&" + URLEncoder.encode(url, "UTF-8") + "&" + URLEncoder.encode(normalizedParams, "UTF-8");
        byte[] baseString = sbs.getBytes("UTF-8");

        switch (algorithm)
        {
            case "HMAC-SHA1":
                byte[] keyBytes = keyString.getBytes("UTF-8");
                SecretKey key = new SecretKeySpec(keyBytes, "HmacSHA1");
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(key);
                byte[] digest = mac.doFinal(baseString);
                signature = Base64.getEncoder().encodeToString(digest).trim();
                break;
            case "RSA-SHA1":
                Signature rsa = Signature.getInstance("SHA1withRSA");
                KeyFactory factory = KeyFactory.getInstance("RSA");
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(keyString));
                RSAPrivateKey privateKey = (RSAPrivateKey) factory.generatePrivate(keySpec);
                rsa.initSign(privateKey);
                rsa.update(baseString);
                signature = Base64.getEncoder().encodeToString(rsa.sign()).trim();
                break;
        }
        return signature;
    }

    /**
     * A null algorithm defaults to HMAC-SHA1. The header is a comma-separated list of key="value"
     * pairs written in the iteration order of requestParameters, covering the added oauth entries
     * and the signature; query parameters are signed but not written into the header.
     */
    public String getAuthHeader (String algorithm, Map<Object, Object> requestParameters, String keyString, String url, String method, Map<Object, Object> queryParamMap) throws Exception
    {
        if (algorithm == null)
        {
            algorithm = "HMAC-SHA1";
        }

        requestParameters.put("oauth_signature_method", algorithm);
        // The timestamp is whole seconds; for example 1700000000123 ms gives "1700000000".
        requestParameters.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
        requestParameters.put("oauth_nonce", Long.toString(Math.abs((new Random()).nextLong())));
        requestParameters.put("oauth_version", "1.0");

        String signature = signatureGeneration(algorithm, keyString, requestParameters, url, method, queryParamMap);

        requestParameters.put("oauth_signature", signature);


        StringBuffer buffer = new StringBuffer();
        Iterator i = requestParameters.keySet().iterator();

        while (i.hasNext())
        {
            String key = i.next().toString();
            buffer.append(key);
            buffer.append("=");
            // Only an HMAC-SHA1 signature is URL-encoded in the header; an RSA-SHA1 signature is
            // written as produced, Base64 characters such as "+" and "/" included.
            if (("oauth_signature".equals(key)) && algorithm.equals("HMAC-SHA1"))
            {
                buffer.append("\"" + URLEncoder.encode(requestParameters.get(key).toString(), "UTF-8") + "\"");
            }
            else
            {
                buffer.append("\"" + requestParameters.get(key) + "\"");
            }

            if (i.hasNext())
            {
                buffer.append(",");
            }
        }

        return buffer.toString();
    }

    /**
     * Does the same setup as getAuthHeader but returns the caller's own map with oauth_signature
     * added, with no query map signed. The algorithm is passed straight through, so a null is not
     * defaulted here.
     */
    public Map<Object, Object> getRequestParameters (Map<Object, Object> requestParameters, String keyString, String url, String method, String algorithm) throws Exception
    {
        requestParameters.put("oauth_signature_method", algorithm);
        requestParameters.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
        // Unlike getAuthHeader, the nonce is not passed through Math.abs, so it may be negative.
        requestParameters.put("oauth_nonce", Long.toString((new Random()).nextLong()));
        requestParameters.put("oauth_version", "1.0");

        String signature = signatureGeneration(algorithm, keyString, requestParameters, url, method, null);

        requestParameters.put("oauth_signature", signature);

        return requestParameters;
    }

    /**
     * Returns a new object holding status and serviceName; the type entry, looked up under
     * "Integration", is added only when the client service factory reports that app logs are not
     * in use.
     */
    public JSONObject createLogJSON(String serviceName, String status) throws JSONException  {
        JSONObject logDetails = new JSONObject();
        logDetails.put("status", status);
        logDetails.put("serviceName", serviceName);
        if(!ClientServiceFactory.getInstance().makeUseAppLogs()){
        	logDetails.put("type", LoghandlerUtil.searchTypeMap.get("Integration"));
        }
        return logDetails;
    }

	/**
	 * HMAC-SHA1-only signer. Request parameters are taken in the map's own iteration order, not
	 * sorted, with keys encoded and values left raw. Query parameters follow after one "&", each
	 * key and value encoded. Example: request {oauth_nonce=5} and query {q="a b"} give
	 * "oauth_nonce=5&q=a%20b" before the base-string encoding.
	 */
	public String signatureGeneration(String keyString, Map<Object,Object>requestParameters, String url, String method , Map<Object,Object> queryParamMap ) throws Exception
	{
		byte[] keyBytes = keyString.getBytes("UTF-8");
        SecretKey key = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);

        StringBuilder sb = new StringBuilder();
        Iterator iter = requestParameters.keySet().iterator();
        int i=0;
        while (iter.hasNext()) {
			String param = (String) iter.next();
			if (!"oauth_signature".equals(param) && !"realm".equals(param)) {
				// i counts only pairs actually appended, so a skipped first key adds no leading
				// "&".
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
        
        if(queryParamMap != null)
        {
        	StringBuilder querySb = new StringBuilder();
        	Iterator keyItr = queryParamMap.keySet().iterator();
        	while(keyItr.hasNext())
        	{
        		String queryStrName = keyItr.next().toString();
        		String queryStrValue = queryParamMap.get(queryStrName).toString();
             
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
        String signature = new String(Base64.getEncoder().encodeToString(mac.doFinal(text))).trim();
        return signature;
	}
	
	 /**
	  * HMAC-SHA1-only counterpart of the algorithm-taking getAuthHeader. The nonce comes from
	  * SecureRandom and may be negative, and the output has the same key="value",key="value" form
	  * in the map's iteration order.
	  */
	 public String getAuthHeader(Map<Object,Object> requestParameters, String keyString, String url, String method , Map<Object,Object> queryParamMap ) throws Exception {
		  
		 requestParameters.put("oauth_signature_method", "HMAC-SHA1");
		 requestParameters.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
		 requestParameters.put("oauth_nonce", Long.toString(new SecureRandom().nextLong()));
		 requestParameters.put("oauth_version", "1.0");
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
	 		
	 		if(i.hasNext())
	 		{
	 			buffer.append(",");
	 		}
		 }
		 return buffer.toString();
	 }
	 
	 /**
	  * Signs with HMAC-SHA1 and no query parameters, then returns the same map that was passed in,
	  * now holding the four oauth setup entries and oauth_signature.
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
}
