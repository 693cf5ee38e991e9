/*
 * Sends one SMS text to one or more comma-separated numbers by POSTing a JSON body with "to" and
 * "content" to a fixed messages endpoint through the proxy, using headers from the inherited
 * authMap. The constructor only stores its inputs, and sendSMS builds and sends the request. A
 * successful send leaves the inherited errorMsg as it was.
 */
package com.zoho.workengine.services.integration;

import java.util.Map;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClickatellSMS extends SendSmsService
{
	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(ClickatellSMS.class.getName());
	private static final String CLICKATELLAPIURL = "https://platform.clickatell.com/messages";
	private String[] toNumbers = null;
	private String message = null;
	
	public ClickatellSMS(String toNumber,String message)
	{
		// Numbers are split on commas and trimmed when the request is built, so "1, 2" gives "2".
		// An empty string gives one empty entry.
		this.toNumbers = toNumber.split(",");
		this.message = message;
	}
	
	@SuppressWarnings("unchecked")
	public void sendSMS() throws Exception 
	{
		// Headers are read from the inherited authMap under its headerMap entry.
		Map<String,String> headers = (Map<String, String>) authMap.get("headerMap");
		JSONArray toNumbersArray = new JSONArray();
		JSONObject params = new JSONObject();
		// Length is checked before any request: a 161-character message sets errorMsg and returns
		// with nothing sent, while exactly 160 is allowed. length() counts UTF-16 units.
		if(this.message.length()>160)
		{
			this.errorMsg="The message content cannot contain more than 160 characters.";
			return;
		}
		for(String number : this.toNumbers)
		{
			toNumbersArray.put(number.trim());
		}        
		params.put("to", toNumbersArray);
		params.put("content", message);
		DoHttpRequest requestObj;
		try 
		{
			requestObj = new DoHttpRequest(CLICKATELLAPIURL,DoHttpRequest.HttpMethod.POST,null);
			requestObj.setHeaders(headers);
			requestObj.setProxy(true);
			// Example body: {"to":["111","222"],"content":"hi"}.
			requestObj.setRequestBody(params.toString(),"application/json");
			DoHttpResponse response = requestObj.execute();
			// A status outside 2xx is a refusal.
			if(response.getStatusCode() < 200 || response.getStatusCode() > 299)
			{
				errorMsg = response.getStatusCode() + " - " + response.getStatusLine();
			}
		}
		catch (Exception e) 
		{
			// Failures show only in errorMsg.
			errorMsg = "Internal exception.";
			LOGGER.log(Level.SEVERE,errorMsg,e);
		}
	}
	
	public String getAPIUrl() throws Exception{
		return CLICKATELLAPIURL;
	}
	
}
