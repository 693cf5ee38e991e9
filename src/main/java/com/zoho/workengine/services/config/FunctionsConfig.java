/*
 * Loads integration service and function definitions from each regular file whose name starts with
 * "integration_" in the REBRAND_URL directory, and exposes them through static lookup tables. The
 * static initializer runs loadFunctionConfig once at class load. That method parses each file's
 * /services/service elements into Service objects, and their function children into Function
 * objects with Param lists. It indexes them by id, lowercased name, scope id, operator and alias.
 * The other methods only read those tables, directly or by copying them into maps and lists the
 * caller supplies, so they see what the latest load produced.
 */
package com.zoho.workengine.services.config;

import com.adventnet.workengine.util.URLUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.function.DelugeFunctions;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.engine.webhook.WebhookEngine;
import com.zoho.workengine.parser.util.BuiltInFunctions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FunctionsConfig	
{	
    public static final Logger LOGGER = Logger.getLogger(FunctionsConfig.class.getName());
    private static final String REBRAND_URL = URLUtil.rebrand_URL;
    /**
     * One XPath instance is reused for every query made while loading.
     */
    private static XPath functionsConfigXPath = XPathFactory.newInstance().newXPath();	
    /**
     * Holds the source of the file being parsed; it is reassigned for each matching file and only
     * read inside loadFunctionConfig.
     */
    private static InputSource integrationXmlInputSource;
    /**
     * Keyed by lowercased full name and also by lowercased alias. LinkedHashMap keeps insertion
     * order, so every populate loop walks functions in file and document order.
     */
    public static Map<String, Function> nameVsFunctionMap;
    /**
     * Keyed by both the current operator and any old operator, so two keys can lead to one
     * Function.
     */
    public static Map<Integer, Function> operatorVsFunctionMap;
    /**
     * Lowercased full name to the scopeid of the owning service's last authentication element; the
     * value can be null.
     */
    private static Map<String, String> nameVscopeId;
    /**
     * Every parsed service keyed by its numeric id attribute; a repeated id keeps the service
     * parsed last.
     */
    private static Map<Integer, Service> services;
    private static Map<String, Service> nameVsServiceObj;
    /**
     * Lowercased service name to a JSON object of allowed-value keys, each holding its values in
     * their original case.
     */
    private static JSONObject serviceVsModule;
    /**
     * Holds internal services only, keyed by their numeric scopeid.
     */
    private static Map<Integer,Service> scopeidVsServiceObj;

    static
    {
        try
        {
            // An exception escaping the load is logged here and not rethrown, so class loading
            // still succeeds. The maps keep whatever was added before the failure, because they
            // are created before any file is read.
            loadFunctionConfig();
        } 
        catch (Exception ex)
        {
            LOGGER.log(Level.SEVERE, "Exception in FunctionConfig :: {0} :: {1}", new Object[] {ex.getMessage(), ex});
        }
    }

    public static void loadFunctionConfig () throws Exception
    {
        // Each call replaces every table with a new empty one before parsing, so entries from an
        // earlier load are dropped rather than merged.
        nameVsFunctionMap = new LinkedHashMap<>();
        operatorVsFunctionMap = new LinkedHashMap<>();
        services = new HashMap<>();
        serviceVsModule=new JSONObject();
        nameVsServiceObj = new HashMap<>();
        scopeidVsServiceObj = new HashMap<>();
        nameVscopeId=new LinkedHashMap<>();
        String xpathExpression = "/services/service";
        File dir = new File(REBRAND_URL);
        // listFiles gives no fixed order. When two files define the same id, name or operator,
        // whichever file is read later overwrites the earlier entry.
        File[] files = dir.listFiles();
        for(File f:files){
            if(f.isFile() && f.getName().startsWith("integration_")){
                // The path is built by plain concatenation, so REBRAND_URL must end with a
                // separator for this to name the file.
                integrationXmlInputSource = new InputSource(REBRAND_URL + f.getName());
                try 
                {
                    // Parse without resolving external entities or DTDs
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    documentBuilderFactory.setNamespaceAware(true);
                    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    documentBuilderFactory.setXIncludeAware(false);
                    documentBuilderFactory.setExpandEntityReferences(false);
                    Document integrationXmlDocument = documentBuilderFactory.newDocumentBuilder().parse(integrationXmlInputSource);
                    // Only service elements directly under the root services element are selected.
                    NodeList nodeList = (NodeList) functionsConfigXPath.evaluate(xpathExpression, integrationXmlDocument, XPathConstants.NODESET);
                    for (int i = 0; i < nodeList.getLength(); i++) 
                    {
                        Element serviceNode = (Element) nodeList.item(i);
                        // The id must be numeric. A missing or bad id throws
                        // NumberFormatException, which the per-file catch below does not handle,
                        // so it ends the whole load.
                        Integer serviceId = Integer.valueOf(serviceNode.getAttribute("id"));
                        String serviceName = serviceNode.getAttribute("name");
                        String serviceClass = serviceNode.getAttribute("class");
                        // getAttribute returns an empty string for an absent attribute, and
                        // parseBoolean gives false for it, so these flags default to false.
                        boolean isInternal = Boolean.parseBoolean(serviceNode.getAttribute("internal"));
                        boolean isLogEnabled = Boolean.parseBoolean(serviceNode.getAttribute("logenabled"));
                        // Unlike the flags above, these two default to true when the attribute is
                        // absent; only an explicit non-"true" value turns them off.
                        boolean isWebLogEnabled = serviceNode.hasAttribute("webLogEnable") ? Boolean.parseBoolean(serviceNode.getAttribute("webLogEnable")) : true;
                        boolean isInternalConnSupported = serviceNode.hasAttribute("default-connection") ? Boolean.parseBoolean(serviceNode.getAttribute("default-connection")) : true;
                        boolean isExternalClient = Boolean.parseBoolean(serviceNode.getAttribute("externalclient"));
                        Service service = new Service(serviceId, serviceName, serviceClass, isInternal);
                        service.setLogEnabled(isLogEnabled);
                        service.setDisplayName(serviceNode.getAttribute("displayname")); /*No I18N*/
                        service.setInternalConnSupported(isInternalConnSupported);
                        service.setExternalClient(isExternalClient);

                        // After the loop this holds the scopeid of the last authentication
                        // element, or null if there is none. It is later stored for every function
                        // of this service.
                        String scopeId = null;
                        NodeList authElements = (NodeList) functionsConfigXPath.evaluate("authentication", serviceNode, XPathConstants.NODESET);
                        for (int j = 0; j < authElements.getLength(); j++) 
                        {
                            Element authElement = (Element) authElements.item(j);
                            Map<String, String> authMap = new HashMap<String, String>();
                            scopeId = authElement.getAttribute("scopeid");
                            authMap.put("scopeid", scopeId);
                            authMap.put("name", authElement.getAttribute("name"));
                            authMap.put("scope", authElement.getAttribute("scope"));
                            authMap.put("type", authElement.getAttribute("type"));
                            authMap.put("orgType", authElement.getAttribute("orgType"));
                            authMap.put("connectionname", authElement.getAttribute("connectionname"));
                            if(authElement.hasAttribute("version")) {
                                authMap.put("version", authElement.getAttribute("version"));
                            }
                            // One map is passed to the service for each authentication element, in
                            // document order.
                            service.setValueToMap(authMap);
                        }

                        NodeList allowedElements = (NodeList) functionsConfigXPath.evaluate("allowed-values", serviceNode, XPathConstants.NODESET);
                        Map<String, List<String>> allowedValues = new HashMap<>();
                        JSONObject allowedmodules =new JSONObject();
                        for (int j = 0; j < allowedElements.getLength(); j++)
                        {
                            Element allowedElement = (Element) allowedElements.item(j);
                            // Each element child of allowed-values becomes a key named after its
                            // tag; text and whitespace nodes are skipped.
                            NodeList allowedList = allowedElement.getChildNodes();
                            for (int k = 0; k < allowedList.getLength(); k++) 
                            {
                                Node nodeVal = allowedList.item(k);
                                if (nodeVal.getNodeType() == Node.ELEMENT_NODE)
                                {
                                    Element keyElement = (Element) nodeVal;
                                    List<String> values = new ArrayList<>();
                                    String keyName = keyElement.getNodeName();
                                    // A key element that has only text or whitespace inside still
                                    // passes this check, and is stored with an empty list and an
                                    // empty JSON array.
                                    if (keyElement.hasChildNodes())
                                    {
                                        JSONArray moduleArr=new JSONArray();
                                        NodeList valueList = keyElement.getChildNodes();
                                        for (int l = 0; l < valueList.getLength(); l++)
                                        {
                                            Node node = valueList.item(l);
                                            if(node.getNodeType() == Node.ELEMENT_NODE)
                                            {
                                                String value = node.getTextContent();
                                                // Lookups get lowercased values while the JSON copy
                                                // keeps the original text. For example,
                                                // <modules><m>Tasks</m></modules> gives
                                                // allowedValues {"modules":["tasks"]} and JSON
                                                // {"modules":["Tasks"]}.
                                                values.add(value.toLowerCase());
                                                moduleArr.put(value);
                                            }
                                        }
                                        allowedmodules.put(keyName, moduleArr);
                                        allowedValues.put(keyName, values);
                                    }
                                }
                            }
                            // The same allowedmodules object is stored again for each
                            // allowed-values element, so it ends up holding keys from all of them.
                            // A service with no allowed-values element gets no entry here.
                            serviceVsModule.put(serviceName.toLowerCase(), allowedmodules);
                            service.setAllowedValues(allowedValues);
                        }
                        services.put(serviceId, service);
                        if(service.isInternal()) 
                        {
                            // Only internal services are indexed by scope id. A non-empty scopeid
                            // that is not numeric throws from parseInt and ends the load.
                            String serviceScopeID = service.getValueFromMap("scopeid"); 
                            if(serviceScopeID != null && !serviceScopeID.isEmpty())
                            {
                                scopeidVsServiceObj.put(Integer.parseInt(serviceScopeID), service);
                            }
                        }
                        nameVsServiceObj.put(serviceName.toLowerCase(), service);
                        NodeList functionElements  = (NodeList) functionsConfigXPath.evaluate("function", serviceNode, XPathConstants.NODESET);
                        // Collects full names and aliases in document order; the scope populate
                        // methods walk this list.
                        List<String> functionList=new ArrayList<>();
                        for (int k = 0; k < functionElements.getLength(); k++) 
                        {
                            Element functionElement  = (Element) functionElements.item(k);
                            String fullName = functionElement.getAttribute("fullname");
                            functionList.add(fullName);
                            String displayName = functionElement.getAttribute("displayname");
                            // The operator attribute is required and numeric; an absent one gives
                            // an empty string, and valueOf throws.
                            int operator = Integer.valueOf(functionElement.getAttribute("operator"));
                            String oldOperator = functionElement.getAttribute("oldOperator");
                            String method = functionElement.getAttribute("method");
                            String returnType = functionElement.getAttribute("return");
                            Boolean deprecated= Boolean.parseBoolean(functionElement.getAttribute("deprecated"));
                            Function function = new Function(fullName, displayName, operator, method, returnType, service,isWebLogEnabled);
                            function.setDeprecated(deprecated);
                            // A later function with the same lowercased full name replaces the
                            // earlier one.
                            nameVsFunctionMap.put(fullName.toLowerCase(), function);

                            String allowedFunctionName = functionElement.getAttribute("allowedFunctionName");
                            if(allowedFunctionName != null && !allowedFunctionName.isEmpty())
                            {
                                // The alias maps to the same Function object, so loops over
                                // nameVsFunctionMap.values() visit that function once per key. For
                                // example, populateLCUrlFunctionNameList adds its full name twice.
                                nameVsFunctionMap.put(allowedFunctionName.toLowerCase(), function);
                                functionList.add(allowedFunctionName);
                            }

                            operatorVsFunctionMap.put(function.getOperator(), function);
                            // getAttribute gives an empty string when oldOperator is absent, so
                            // only a present value is parsed and indexed as a second operator.
                            if(!(oldOperator.isEmpty()))
                            {
                                operatorVsFunctionMap.put(Integer.valueOf(oldOperator), function);
                                function.setOldOperatorId(Integer.valueOf(oldOperator));
                            }
                            // Only the full name is recorded here, not the alias, so getScopeId
                            // returns -1 for an alias.
                            nameVscopeId.put(fullName.toLowerCase(), scopeId);

                            NodeList paramNodes = (NodeList) functionsConfigXPath.evaluate("param", functionElement, XPathConstants.NODESET);
                            for (int j = 0; j < paramNodes.getLength(); j++)
                            {
                                Element paramNode = (Element) paramNodes.item(j);
                                String paramName = paramNode.getAttribute("name");
                                String paramType =	paramNode.getAttribute("type");	
					            String isArrayVal = (paramNode.getAttribute("isArray"));	
					            boolean isArray = (isArrayVal != null) ? Boolean.valueOf(isArrayVal) : false;
                                boolean isMandatory = Boolean.parseBoolean(paramNode.getAttribute("ismandatory"));
                                String [] possibleTypes = new String [0];
                                // A union type such as "string|list" is split into ["string",
                                // "list"], and the declared type becomes "Object".
                                if(paramType.contains("|")) {	
                                    possibleTypes = paramType.split("\\|");	
                                    paramType = "Object";	
                                }		
					            // The main type is looked up from the possibly replaced paramType,
					            // so a union parameter gets the Object type. Each alternative is
					            // looked up separately below and stored as its string form.
					            DataTypes.DelugeType delugetype = FunctionsUtil.getDelugeParamType(paramType, false);
					            String[] possibleDelugeTypes = new String[possibleTypes.length];
					            for(int typeIndex = 0 ; typeIndex < possibleTypes.length ; typeIndex++){
					        	    possibleDelugeTypes[typeIndex] = FunctionsUtil.getDelugeParamType(possibleTypes[typeIndex], false).toString();
					            }
                                boolean isConnection = Boolean.valueOf(paramNode.getAttribute("isConnection"));
                                Param param = new Param(paramName, paramType, delugetype, isMandatory, isConnection, possibleDelugeTypes);
                                param.setPossibleTypes(possibleTypes);
                                String allowedValue = null;
                                // The allowed values are set only when the attribute is present
                                // and non-empty.
                                if(paramNode.hasAttribute("allowed-values")) {
                                    allowedValue = paramNode.getAttribute("allowed-values");
                                    if(allowedValue != null && !"".equals(allowedValue)) {
                                        param.setAllowedValue(allowedValue);
                                    }
                                }
                                function.addParam(param);
                            }
                        }
                        // Set after all functions are parsed, so the list includes every alias
                        // added above.
                        service.setFunctionList(functionList);
                    }
                } catch (XPathExpressionException | ParserConfigurationException | SAXException | IOException xpee) {
                    // A parse or XPath failure skips the rest of that file only. Services already
                    // read from it stay in the tables, and the loop goes on to the next file.
                    LOGGER.log(Level.SEVERE, xpee.getMessage(),xpee);
                }
            }
        }	
    }

    public static Collection<Service> getServices()
    {
        // Returns a view of the current map's values, not a copy. A reload assigns a new map, so
        // an existing view keeps showing the old services.
        return services.values();
    }

    public static Service getService(Integer serviceId)
    {
        return services.get(serviceId);
    }

    public static Service getService(String serviceName)
    {
        // The name is lowercased to match how keys were stored, so lookups ignore case; a null
        // name throws.
        return nameVsServiceObj.get(serviceName.toLowerCase());
    }

    public static Service getServiceFromConnectionLinkName(String connectionLinkName)
    {	
        Collection<Service> services = nameVsServiceObj.values();
        for(Service service: services)
        {
            // Only the argument is lowercased, so a service matches only if its stored connection
            // name is already all lowercase. It returns the first match in HashMap order, or null.
            if (connectionLinkName.toLowerCase().equals(service.getValueFromMap("connectionname")))
            {
                return service;
            }
        }
        return null;
    }

    public static Function getFunction(String functionName)
    {
        // A configured full name or alias is found directly, in any case. Otherwise the name is
        // mapped to an operator string; if no mapping exists, the name itself must be numeric,
        // for example "123" gives operator 123, or parseInt throws NumberFormatException.
        Function function = nameVsFunctionMap.get(functionName.toLowerCase());
        if (function != null)
        {
            return function;
        }
        functionName = DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(),functionName);
        return operatorVsFunctionMap.get(Integer.parseInt(functionName));
    }

    public static void populateLCUrlFunctionNameList(List<String> functionNameList) {				
        for(Function function: nameVsFunctionMap.values()) {				
            functionNameList.add(function.getFullName().toLowerCase());				
        }				
    }

    /**
     * Fills the caller's map keyed by operator; old operators are not added. The return type is
     * lowercased first, so "List_Map" takes the list branch. An unknown type is logged and that
     * function is skipped while the loop goes on.
     */
    public static void populateUrlOperatorToDetailsMap(Map<Integer, Object[]> invokeUrlMap) {				
        for(Function function: nameVsFunctionMap.values()) {				
            String returnType = function.getReturnType().toLowerCase();				
            try				
            {				
                if("map".equals(returnType))				
                {				
                    // Existing keys in the caller's map are overwritten.
                    invokeUrlMap.put(function.getOperator(), new Object[]{502, function.getFullName()});				
                }				
                else if ("list".equals(returnType) || "list_map".equals(returnType) || "list_string".equals(returnType))				
                {				
                    invokeUrlMap.put(function.getOperator(), new Object[]{1200, function.getFullName()});				
                }				
                else if ("string".equals(returnType))				
                {				
                    invokeUrlMap.put(function.getOperator(), new Object[]{33, function.getFullName()});				
                }				
                else if ("decimal".equals(returnType))				
                {				
                    invokeUrlMap.put(function.getOperator(), new Object[]{213, function.getFullName()});				
                } else {				
                    throw new FunctionConfigException("Wrong Return Type \""+returnType+"\" declared for the function \""+function.getFullName()+"\"");				
                }				
            }				
            catch(FunctionConfigException e)				
            {				
                LOGGER.log(Level.SEVERE, e.getMessage());				
            }				
        }				
    }	

    public static void populateLCUrlFunctionNameToDetailsMap(Map<String, Object[]> invokeUrlFunctions) {				
        for(Function function: nameVsFunctionMap.values()) {				
        	String returnType = function.getReturnType().toLowerCase();	
       		String lcFunctionName = function.getFullName().toLowerCase();			
       		// Decides the array shape: with mandatory params the entry is {code, count, param type
       		// constants}, otherwise {code, 0}.
       		int paramSize = function.getMandatoryParamSize();
            try {
                if(paramSize > 0) {
		            if("map".equals(returnType)) {				
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{502, paramSize, function.getParamTypeIntConstants()});				
		            }			
		            else if ("list".equals(returnType) || "list_string".equals(returnType)) {
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{1101, paramSize, function.getParamTypeIntConstants()});				
		            }			
		            else if ("list_map".equals(returnType)) {
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{1110, paramSize, function.getParamTypeIntConstants()});				
		            }
		            else if ("string".equals(returnType)) {				
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{33, paramSize, function.getParamTypeIntConstants()});				
		            }			
		            else if ("decimal".equals(returnType)) {
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{213, paramSize, function.getParamTypeIntConstants()});				
		            } else {				
			            // The exception only carries control to the catch below, which logs it and
			            // moves on to the next function.
			            throw new FunctionConfigException("Wrong Return Type \""+returnType+"\" declared for the function \""+function.getFullName()+"\"");				
		            }
                } else {
		            if("map".equals(returnType)) {
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{502, 0});				
		            }			
		            else if ("list".equals(returnType) || "list_string".equals(returnType)) {				
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{1101, 0});				
		            }			
		            else if ("list_map".equals(returnType)) {				
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{1110, 0});				
		            }
		            else if ("string".equals(returnType)) {
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{33, 0});				
		            }			
		            else if ("decimal".equals(returnType)) {				
			            invokeUrlFunctions.put(lcFunctionName, new Object[]{213, 0});				
		            } else {				
			            throw new FunctionConfigException("Wrong Return Type \""+returnType+"\" declared for the function \""+function.getFullName()+"\"");				
		            }
                }
            } catch(FunctionConfigException e) {				
                LOGGER.log(Level.SEVERE, e.getMessage());				
            }				
        }				
    }

    public static void populateLCUrlFunctionNameToDisplayNameMap(Map<String, String> displayNameForFunction) {
        for( Function function: nameVsFunctionMap.values() ) {
      	    displayNameForFunction.put(function.getFullName().toLowerCase(), function.getDisplayName());
        }
    }

    public static void populateUCUrlFunctionNameToOperatorMap(HashMap<String, Integer> integrationBuiltInFuncOpr) {
        for(Function function: nameVsFunctionMap.values()) {	
    	    // Keys are uppercased full names; aliases do not appear, because getFullName is used.
    	    integrationBuiltInFuncOpr.put(function.getFullName().toUpperCase(), function.getOperator());	
        }	
    }	

    /**
     * A service with an empty scopeid is left out. A scope shared by two services keeps the last
     * one seen.
     */
    public static void populateServiceScopeVsIdMap(Map<String, Integer> serviceIDMap) {	
        for(Service service: getServices()) {	
            // A null scope is skipped; a non-empty, non-numeric scopeid throws from parseInt.
            if(service.getValueFromMap("scope")!=null && StringUtils.isNotEmpty(service.getValueFromMap("scopeid"))) {	
                String scope=service.getValueFromMap("scope");	
                int scopeid=Integer.parseInt(service.getValueFromMap("scopeid"));	
                serviceIDMap.put(scope, scopeid);	
            }	
        }	
    }

    /**
     * Maps scopeid to the name attribute of the authentication element, not to the service's own
     * name.
     */
    public static void populateServiceIdVsNameMap(Map<Integer, String> serviceIDVsserviceNameMap) {	
        for(Service service: getServices()) {	
            if(StringUtils.isNotEmpty(service.getValueFromMap("scopeid"))) 
            {	
                int scopeid=Integer.parseInt(service.getValueFromMap("scopeid"));	
                String name=service.getValueFromMap("name");	
                serviceIDVsserviceNameMap.put(scopeid, name);	
            }	
        }	
    }

    public static void populateServiceNameVsConnectionLinkname(Map<String, String> serviceNameVsConnectionLinkname){
        for(Service service: getServices()) {	
            // The key is the service name in its original case; only services with a null
            // connection name are skipped.
            if(service.getValueFromMap("connectionname") !=null) {	
                serviceNameVsConnectionLinkname.put(service.getName(), (service.getValueFromMap("connectionname")));	
            }	
        }	
    }

    public static void populateServiceNameVsIdMap(Map<String, Integer> serviceIDVsserviceNameMap) {	
        for(Service service: getServices()) {	
            // One service is left out by name, compared ignoring case. The key is the
            // authentication name and the value is the numeric scopeid.
            if(!(service.getName().equalsIgnoreCase("ZohoCRM"))&&(StringUtils.isNotEmpty(service.getValueFromMap("scopeid")))) {	
                int scopeid=Integer.parseInt(service.getValueFromMap("scopeid"));	
                String name=service.getValueFromMap("name");	
                serviceIDVsserviceNameMap.put(name, scopeid);	
            }	
        }	
    }

    /**
     * Each full name and alias in a service's functionList maps, lowercased, to that service's
     * scope. Services with a null scope are skipped.
     */
    public static void populateFunctionVsScopeMap(Map<String, String> invokeFunIscScopes) 
    {	
        for(Service service: getServices())
        {	
            if(service.getValueFromMap("scope") != null) 
            {	
                String scope = service.getValueFromMap("scope");
                for (Iterator<String> i = service.getFunctionList().iterator(); i.hasNext();) 
                {
		    String fullname = i.next();
                    invokeFunIscScopes.put(fullname.toLowerCase(),scope);	
                }	
            }	
        }
    }	

    /**
     * Same walk as populateFunctionVsScopeMap, but it stores the numeric scopeid and skips
     * services whose scopeid is empty.
     */
    public static void populateFunctionVsScopeId(Map<String, Integer> invokeFunServiceId) {	
        for(Service service: getServices()) {	
            if(StringUtils.isNotEmpty(service.getValueFromMap("scopeid"))) {	
                Integer scopeId = Integer.parseInt(service.getValueFromMap("scopeid"));	
                for (Iterator<String> i = service.getFunctionList().iterator(); i.hasNext();) {
		    String fullname = i.next();
                    invokeFunServiceId.put(fullname.toLowerCase(),scopeId);	
                }	
            }	
        }	
    }	

    public static void populateScopeIdList(List<Integer> authTokenServices) {	
        for(Service service: getServices()) {
            String type=service.getValueFromMap("type");	
            // Only services whose authentication type is exactly "1" are added. Their scopeid must
            // be numeric, or parseInt throws; duplicates are kept.
            if((type!=null) && ("1".equals(type))) {	
                int scopeid=Integer.parseInt(service.getValueFromMap("scopeid"));	
                authTokenServices.add(scopeid);	
            }	
        }	
    }
    public static boolean isFunctionConfigurationAvailable(String functionName) {	
        // Checks the BuiltInFunctions table, not this class's maps. The key is the mapped operator
        // string if one exists, or else the name in its original case.
        return BuiltInFunctions.integrationBuiltInFuncDetail.containsKey(DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(),functionName));	
    }

    public static boolean isInternalService(String functionName) {	
    	String lcFunctionName = functionName.toLowerCase();
        // An unknown name gives false rather than throwing.
        Function function = nameVsFunctionMap.get(lcFunctionName);
        if(function != null) {
              return function.getService().isInternal();	
        }	
        return false;	
    }	

    public static boolean isFunctionConfigurationAvailable(Integer operator) {	
        // Old operators also count, since they were added as keys during loading.
        return operatorVsFunctionMap.containsKey(operator);
    }	

    public static boolean isInternalService(Integer operator) {	
        Function function = operatorVsFunctionMap.get(operator);	
        if(function != null) {	
            return function.getService().isInternal();	
        }
        return false;	
    }	

    public static void populateOperatorConstantVsFullNameMap(Map<Integer, String> invokeURLOperatorVsVal) {	
        for(Function function: nameVsFunctionMap.values())	
        { 	
            // Only the current operator is written, and a function reached by an alias writes the
            // same entry twice.
            invokeURLOperatorVsVal.put(function.getOperator(), function.getFullName());	
        }	
    }	

    public static Function getFunction(Integer operator) {	
        // Returns the same Function for its old operator as for its current one; null if neither
        // is known.
        return operatorVsFunctionMap.get(operator);	
    }	

    public static String getInvokeAPIServiceName(Long operator) {	
        return WebhookEngine.INVOKEAPI_OPERATOR_VS_NAME.get(operator);	
    }
  
    public static JSONObject getServiceVsModule()
    {
        // Returns the shared object itself, so changes made by a caller are visible to every later
        // caller until the next load.
        return serviceVsModule;
    }

    public static Service getServiceObject(Integer scopeID)
    {
        // Only internal services with a non-empty scopeid can be found; any other id gives null.
        return scopeidVsServiceObj.get(scopeID);
    }

    public static int getScopeId(String functionName) {
    	// The name is not lowercased here, so the caller must pass the lowercased full name. For
    	// example, "sendmail" can match, while "SendMail" gives -1.
    	String scopeId = nameVscopeId.get(functionName);
    	if(StringUtils.isNotBlank(scopeId)) {
    		return Integer.parseInt(scopeId);
    	}
    	// Returned for an unknown name, or when the stored scopeid is null, empty or blank.
    	return -1;
    }
}
