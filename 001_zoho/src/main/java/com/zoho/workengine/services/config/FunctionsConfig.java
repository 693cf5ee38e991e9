/*
 * Builds in-memory lookup tables of integration functions from every file whose name starts with
 * "integration_" in the directory at REBRAND_URL, then answers queries against them. A static
 * initializer runs loadFunctionConfig once when the class loads. For each service it creates a
 * Service, then for each function a Function with its Params, indexing each Function by lowercase
 * full name and by operator, and keeping each name's scope id. The populate methods copy these
 * tables into caller-owned maps, iterating nameVsFunctionMap in insertion order, which is file
 * order, then service order, then function order.
 */
package com.zoho.workengine.services.config;

import com.adventnet.workengine.util.URLUtil;
import com.zoho.creator.deluge.services.config.Service;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.function.DelugeFunctions;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.util.BuiltInFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FunctionsConfig {
	public static final Logger LOGGER = Logger.getLogger(FunctionsConfig.class.getName());	
	private static final String REBRAND_URL = URLUtil.rebrand_URL;	
	private static XPath functionsConfigXPath = XPathFactory.newInstance().newXPath();
	private static InputSource integrationXmlInputSource;
	public static Map<String,Function> nameVsFunctionMap;
	private static Map<Integer, Function> operatorVsFunctionMap;
	private static Map<String, String> nameVscopeId;
	
	static {
		try {
			loadFunctionConfig();
		}
		catch(Exception ex) {
			LOGGER.log(Level.SEVERE,"Exception in FunctionConfig :: {0} :: {1}",new Object[]{ex.getMessage(),ex});
		}
	}
	
	/**
	 * Each call replaces all three maps wholesale. A duplicate full name or operator found in a
	 * later file or service overwrites the earlier entry while keeping its original iteration
	 * position.
	 */
	public static void loadFunctionConfig() throws Exception {
		nameVsFunctionMap = new LinkedHashMap<>();
		operatorVsFunctionMap = new LinkedHashMap<>();
		nameVscopeId = new LinkedHashMap<>();
		String xpathExpression = "/services/service";
		File dir = new File(REBRAND_URL);
		File[] files = dir.listFiles();
		
		// Each file is parsed independently. An XPath error only skips the rest of that file, but
		// a NumberFormatException from the id or operator attributes is not caught here and stops
		// loading of all remaining files.
		for (File f:files) {
			if(f.isFile() && f.getName().startsWith("integration_")) {
				// The path is built by plain concatenation, so REBRAND_URL must end with a path
				// separator for this to point at the listed file.
				integrationXmlInputSource = new InputSource(REBRAND_URL + f.getName());
				try {
			        NodeList nodeList = (NodeList) functionsConfigXPath.evaluate(xpathExpression, integrationXmlInputSource, XPathConstants.NODESET);
			        //Reading Services
			        for (int i = 0; i < nodeList.getLength(); i++) {
			        	Element serviceNode = (Element) nodeList.item(i);
			        	Integer serviceId = Integer.valueOf(serviceNode.getAttribute("id"));
			        	String serviceName = serviceNode.getAttribute("name");
			        	String serviceClass = serviceNode.getAttribute("class");
			        	boolean isInternal = Boolean.valueOf(serviceNode.getAttribute("internal"));
			        	boolean isLogEnabled = Boolean.valueOf(serviceNode.getAttribute("logenabled"));
			        	// Defaults to true when the attribute is absent, unlike "internal" and
			        	// "logenabled", which are false when absent.
			        	boolean isInternalConnSupported = serviceNode.hasAttribute("default-connection")?Boolean.parseBoolean(serviceNode.getAttribute("default-connection")):true;
			        	Service service = new Service(serviceId, serviceName, serviceClass, isInternal);
			        	service.setLogEnabled(isLogEnabled);
			        	service.setInternalConnSupported(isInternalConnSupported);
			       
			        	// Every function of the service shares one scope id. If a service has
			        	// several authentication elements, the last one's scopeid wins. For
			        	// example, elements with scopeid 5 and then 7 give all of its functions
			        	// scope 7, and with none they get null.
			        	String scopeId = null;
			        	//Reading Authentication details
			        	NodeList authElements = (NodeList) functionsConfigXPath.evaluate("authentication", serviceNode, XPathConstants.NODESET);
			        	for (int j = 0; j < authElements.getLength(); j++) {
				        	Element authElement = (Element) authElements.item(j);
				        	Map<String, String> authMap = new HashMap<>();
				        	scopeId = authElement.getAttribute("scopeid");
				        	authMap.put("scopeid", scopeId);
				        	authMap.put("name", authElement.getAttribute("name"));
				        	authMap.put("scope", authElement.getAttribute("scope"));
				        	authMap.put("type", authElement.getAttribute("type"));
				        	authMap.put("connectionname", authElement.getAttribute("connectionname"));
				        	if(authElement.hasAttribute("version"))
				        		authMap.put("version", authElement.getAttribute("version"));
				        	service.setValueToMap(authMap);
			        	}
			        	
			        	//Reading allowed modules
			        	NodeList allowedElements = (NodeList) functionsConfigXPath.evaluate("allowed-values", serviceNode, XPathConstants.NODESET);
						Map<String, List<String>> allowedValues = new HashMap<>();
						JSONObject allowedmodules = new JSONObject();
						// The same allowedValues map is passed to the service after each
						// allowed-values element, so keys from all such elements accumulate in it.
						// Key elements with no children are left out.
						for (int j = 0; j < allowedElements.getLength(); j++) {
							Element allowedElement = (Element) allowedElements.item(j);
							NodeList allowedList = allowedElement.getChildNodes();
							for (int k = 0; k < allowedList.getLength(); k++) {
								Node nodeVal = allowedList.item(k);
								if(nodeVal.getNodeType()==Node.ELEMENT_NODE) {
									Element keyElement = (Element) nodeVal;
									List<String> values = new ArrayList<>();
									String keyName = keyElement.getNodeName();
									if(keyElement.hasChildNodes()) {
										JSONArray moduleArr = new JSONArray();
										NodeList valueList = keyElement.getChildNodes();
										for (int l = 0; l < valueList.getLength(); l++) {
											Node node = valueList.item(l);
											if(node.getNodeType()==Node.ELEMENT_NODE) {
												String value = node.getTextContent();
												// Stored lowercased for the service map, while the
												// JSON array keeps the original case.
												values.add(value.toLowerCase());
												moduleArr.put(value);
											}
										}
										allowedmodules.put(keyName, moduleArr);
										allowedValues.put(keyName, values);
									}
								}
							}
							service.setAllowedValues(allowedValues);
						}
						
						//Reading Functions under service
						NodeList functionElements = (NodeList) functionsConfigXPath.evaluate("function", serviceNode, XPathConstants.NODESET);
				        List<String> functionList = new ArrayList<>();
				        for (int k = 0; k < functionElements.getLength(); k++) {
				            Element functionElement = (Element) functionElements.item(k);
				            String fullName = functionElement.getAttribute("fullname");
				            functionList.add(fullName);
				            
				            String displayName = functionElement.getAttribute("displayname");
				            int operator = Integer.valueOf(functionElement.getAttribute("operator"));
				            String method = functionElement.getAttribute("method");
				            String returnType = functionElement.getAttribute("return");
				            Boolean isDeprecated = (functionElement.getAttribute("isDeprecated") == null) ? false : functionElement.getAttribute("isDeprecated").equals("true");
				           				            
				            Function function  = new Function(fullName, displayName, operator, method, returnType, service);
				            function.setDeprecated(isDeprecated);
							// The name key is lowercased here, so callers must lowercase before
							// looking up in nameVsFunctionMap or nameVscopeId.
							nameVsFunctionMap.put(fullName.toLowerCase(), function);
				            operatorVsFunctionMap.put(function.getOperator(), function);
				            nameVscopeId.put(fullName.toLowerCase(), scopeId);
				            
				            // Extract parameters
				            NodeList paramNodes = (NodeList) functionsConfigXPath.evaluate("param", functionElement, XPathConstants.NODESET);
				            for (int j = 0; j < paramNodes.getLength(); j++) {
				                Element paramNode = (Element) paramNodes.item(j);
				                String paramName = paramNode.getAttribute("name");
				                String paramType = paramNode.getAttribute("type");
				                String isArrayVal = paramNode.getAttribute("isArray");
				                boolean isArray = isArrayVal !=null ? Boolean.valueOf(isArrayVal) : false;
				                boolean isMandatory = Boolean.valueOf(paramNode.getAttribute("ismandatory"));
				                boolean isConnection = false;
				                isConnection=Boolean.valueOf(paramNode.getAttribute("isConnection"));
				                String[] possibleTypes = {};
				                // A union type such as "string|list" is split into
				                // ["string","list"]. The declared type becomes "Object", so
				                // delugetype is the type for "Object", and each alternative is
				                // converted separately into possibleDelugeTypes.
				                if(paramType.contains("|")) {
				                	possibleTypes = paramType.split("\\|");
				                	paramType = "Object";
				                }
				                
				                DataTypes.DelugeType delugetype = FunctionsUtil.getDelugeParamType(paramType, false);
				                String[] possibleDelugeTypes = new String[possibleTypes.length];
				                for(int val=0;val<possibleTypes.length;val++) {
				                	possibleDelugeTypes[val] = FunctionsUtil.getDelugeParamType(possibleTypes[val], false).toString();
				                }
				                Param param = new Param(paramName, paramType, delugetype, isMandatory, isConnection, possibleDelugeTypes);
				                param.setPossibleTypes(possibleTypes);
				                String allowedValue = null;
				                // An empty allowed-values attribute is treated as absent, leaving
				                // the param's allowedValue null.
				                if(paramNode.hasAttribute("allowed-values")) {
				                	allowedValue = paramNode.getAttribute("allowed-values");
				                	if(allowedValue!=null && !"".equals(allowedValue)){
				                		param.setAllowedValue(allowedValue);
				                	}
				                }
				                function.addParam(param);
				            }
				        }
				        service.setFunctionList(functionList);
			        }
				} catch (XPathExpressionException xpee) {
					LOGGER.log(Level.SEVERE, xpee.getMessage(), xpee);
				}
			}
		}
	}
	
	/**
	 * The name is first mapped to an operator string through
	 * DelugeFunctions.integrationFuncNameVsOper. If it is not found there, the name itself is
	 * parsed, so an unmapped non-numeric name throws NumberFormatException.
	 */
	public static Function getFunction(String functionName) {
		functionName = (String) DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(), functionName);
		return operatorVsFunctionMap.get(Integer.parseInt(functionName));
	}
	
	public static void populateLCUrlFunctionNameList(List<String> functionNameList){
		for (Function function : nameVsFunctionMap.values()) {
			functionNameList.add(function.getFullName().toLowerCase());
		}
	}

	/**
	 * Maps each operator to {code, full name}. The code is chosen only by return type, and "list",
	 * "list_map" and "list_string" all share one code. A function with any other return type is
	 * logged and skipped, and the loop continues.
	 */
	public static void populateUrlOperatorToDetailsMap(Map<Integer, Object[]> invokeUrlMap){
		for (Function function : nameVsFunctionMap.values()) {
			String returnType = function.getReturnType().toLowerCase();
			try{
			if("map".equals(returnType)){
				invokeUrlMap.put(function.getOperator(), new Object[] {502, function.getFullName()});
			} else if("list".equals(returnType) || "list_map".equals(returnType)
					|| "list_string".equals(returnType)) {
				invokeUrlMap.put(function.getOperator(), new Object[] {1200, function.getFullName()});
			} else if("string".equals(returnType)) {
				invokeUrlMap.put(function.getOperator(), new Object[] {33, function.getFullName()});
			} else if("decimal".equals(returnType)) {
				invokeUrlMap.put(function.getOperator(), new Object[] {213, function.getFullName()});
			} else {
				throw new FunctionConfigException("Wrong Return Type \""+returnType+"\" declared for the function \""+function.getFullName()+"\"");
			}
			} catch (FunctionConfigException e) {
				LOGGER.log(Level.SEVERE, e.getMessage());
			}
		}
	}

	/**
	 * Keyed by lowercase full name. When the function has mandatory params, the value is {code,
	 * mandatory count, param type constants}, otherwise {code, 0}. Unlike the operator map,
	 * "list_map" gets its own code here, separate from "list" and "list_string".
	 */
	public static void populateLCUrlFunctionNameToDetailsMap(Map<String, Object[]> invokeUrlFunctions){
		for (Function function : nameVsFunctionMap.values()) {
			String returnType = function.getReturnType().toLowerCase();
			String lcFunctionName = function.getFullName().toLowerCase();
			int paramSize = function.getMandatoryParamSize();
			try{
				if(paramSize>0){
					if("map".equals(returnType)){
						invokeUrlFunctions.put(lcFunctionName, new Object[] {502, paramSize, function.getParamTypeIntConstants()});
					} else if("list".equals(returnType) || "list_string".equals(returnType)) {
						invokeUrlFunctions.put(lcFunctionName, new Object[] {1101, paramSize, function.getParamTypeIntConstants()});
					} else if("list_map".equals(returnType)) {
						invokeUrlFunctions.put(lcFunctionName, new Object[] {1110, paramSize, function.getParamTypeIntConstants()});
					} else if("string".equals(returnType)) {
						invokeUrlFunctions.put(lcFunctionName, new Object[] {33, paramSize, function.getParamTypeIntConstants()});
					} else if("decimal".equals(returnType)){
						invokeUrlFunctions.put(lcFunctionName, new Object[] {213, paramSize, function.getParamTypeIntConstants()});
					}else{
						throw new FunctionConfigException("Wrong Return Type \""+returnType+"\" declared for the function \""+function.getFullName()+"\"");
					}
				} else {
					if("map".equals(returnType)){
						invokeUrlFunctions.put(lcFunctionName, new Object[] {502, 0});
					} else if("list".equals(returnType) || "list_string".equals(returnType)) {
						invokeUrlFunctions.put(lcFunctionName, new Object[] {1101, 0});
					} else if("list_map".equals(returnType)) {
						invokeUrlFunctions.put(lcFunctionName, new Object[] {1110, 0});
					} else if("string".equals(returnType)) {
						invokeUrlFunctions.put(lcFunctionName, new Object[] {33, 0});
					} else if("decimal".equals(returnType)){
						invokeUrlFunctions.put(lcFunctionName, new Object[] {213, 0});
				} else{
						throw new FunctionConfigException("Wrong Return Type \""+returnType+"\" declared for the function \""+function.getFullName()+"\"");
					}
				}
			} catch (FunctionConfigException e) {
				LOGGER.log(Level.SEVERE, e.getMessage());
			}
		}
	}
	
	public static void populateLCUrlFunctionNameToDisplayNameMap(Map<String, String> displayNameForFunction){
		for (Function function : nameVsFunctionMap.values()) {
			displayNameForFunction.put(function.getFullName().toLowerCase(), function.getDisplayName());
		}
	}
	
	/**
	 * Keys are uppercased here, unlike the lowercase keys used by the other populate methods.
	 */
	public static void populateUCUrlFunctionNameToOperatorMap(HashMap<String, Integer> integrationBuiltInFuncOpr){
		for (Function function : nameVsFunctionMap.values()) {
			integrationBuiltInFuncOpr.put(function.getFullName().toUpperCase(), function.getOperator());
		}
	}
	
	/**
	 * Does not lowercase its argument, so the caller must pass the lowercase full name. It returns
	 * -1 for an unknown name or a blank or missing scope id; a non-numeric scope id throws.
	 */
	public static int getScopeId(String functionName) {
		String scopeId = nameVscopeId.get(functionName);
		if(StringUtils.isNotBlank(scopeId)) {
			return Integer.parseInt(scopeId);
		}
		return -1;
	}
	
	/**
	 * Checks BuiltInFunctions rather than this class's own maps. The key is the value from
	 * integrationFuncNameVsOper, or the raw name when that map has no entry.
	 */
	public static boolean isFunctionConfigurationAvailable(String functionName) {
		return BuiltInFunctions.integrationBuiltInFuncDetail.containsKey(DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(), functionName));
	}
	
	/**
	 * Unknown names count as not internal rather than failing. The lookup is case-insensitive
	 * because the name is lowercased first.
	 */
	public static boolean isInternalService(String functionName) {
		String lcFunctionName = functionName.toLowerCase();
		Function function  = nameVsFunctionMap.get(lcFunctionName);
		if(function != null) {
			return function.getService().isInternal();
		} else {
			return false;
		}
	}
	
	public static boolean isFunctionConfigurationAvailable(Integer operator) {
		return operatorVsFunctionMap.containsKey(operator);
	}
	
	public static boolean isInternalService(Integer operator) {
		Function function  = operatorVsFunctionMap.get(operator);
		if(function != null) {
			return function.getService().isInternal();
		} else {
			return false;
		}
	}
	
	public static void populateOperatorConstantVsFullNameMap(Map<Integer, String> invokeURLOperatorVsVal){
		for (Function function : nameVsFunctionMap.values()) {
			invokeURLOperatorVsVal.put(function.getOperator(), function.getFullName());
		}
	}
	
	public static Function getFunction(Integer operator) {
		return operatorVsFunctionMap.get(operator);
	}
}
