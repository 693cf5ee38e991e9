/*
 * Provides static helpers that services share for filling URL templates and building HTTP Basic
 * authorization values.
 */
package com.zoho.workengine.services.integration;

import java.util.Base64;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang.text.StrSubstitutor;

public abstract class AbstractService implements Service
    {
        private static final Logger LOGGER = Logger.getLogger(AbstractService.class.getName());

        protected static String getConcreteUrl(String endpointUrlTemplate,Map<String,String> properties)
        {
            // Placeholders use {name}; for example "files/{id}" with id=42 gives "files/42", and
            // names missing from properties are left unchanged.
            StrSubstitutor sub = new StrSubstitutor (properties, "{", "}");
            return sub.replace(endpointUrlTemplate);
        }
        
        public static String getBasicAuthHeaderValue(String userName,String password)
        {
        	StringBuffer buffer = new StringBuffer();
        	// Example: user "a" and password "b" give "a:b", encoded "YTpi", so the result is
        	// "Basic YTpi"; the bytes use the platform default charset.
        	buffer.append(userName).append(":").append(password);
        	String encodedValue = Base64.getEncoder().encodeToString(buffer.toString().getBytes());
        	encodedValue = encodedValue.replaceAll("\n","");
        	return "Basic "+encodedValue;

        }
    }
