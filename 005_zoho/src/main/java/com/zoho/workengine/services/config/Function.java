/*
 * Describes one integration function of a Service (display names, numeric operator, target method
 * name, return type and ordered parameters) and invokes it by reflection. Parameters are
 * registered through addParam, and both type-constant methods and execute match arguments to them
 * by position in that registration order. execute loads the service class, reuses or creates an
 * instance cached on the ClientInterface, resolves the Java method from the argument runtime
 * types, checks allowed values and the mandatory count, invokes it and optionally writes log
 * details. Reflection and configuration failures are logged, and execute then returns a
 * placeholder result instead of throwing.
 */
package com.zoho.workengine.services.config;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.LoghandlerUtil;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.workengine.services.integration.AbstractExternalService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Function {

    /**
     * <B>Purpose: </B> This class is used to define the attributes of integration functions
     */

    private String fullName;
    private String displayName;
    private int operator;
    private String methodName;
    private String returnType;
    /**
     * Boxed Boolean starting at null, so "not configured" stays distinct from true and false.
     */
    private Boolean connection = null;
    private Service service;
    /**
     * Keyed by parameter name; the LinkedHashMap created in the constructor keeps insertion order,
     * which is the positional order used by every method that walks the parameters.
     */
    private Map<String, Param> params;
    /**
     * Incremented by addParam for each mandatory Param; execute compares the supplied argument
     * count against it.
     */
    private int mandatoryParamSize;
    private List<String> allowedServices;
    private Boolean deprecated = null;

    private static final Logger LOGGER = Logger.getLogger(Function.class.getName());

    public Function(String fullName, String displayName, int operator, String method, String returnType, Service service, List<String> allowedServices)
    {
        this.fullName = fullName;
        this.displayName = displayName;
        this.operator = operator;
        this.methodName = method;
        this.returnType = returnType;
        this.service = service;

        this.params = new LinkedHashMap<>();
        this.allowedServices = allowedServices;
    }

    public List<String> getAllowedServices()
    {
        return allowedServices;
    }

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public int getOperator()
    {
        return operator;
    }

    public void setOperator(int operator)
    {
        this.operator = operator;
    }

    public String getMethod()
    {
        return methodName;
    }

    public void setMethod(String method)
    {
        this.methodName = method;
    }

    public String getReturnType()
    {
        return returnType;
    }

    public void setReturnType(String returnType)
    {
        this.returnType = returnType;
    }

    public Service getService()
    {
        return service;
    }

    public void setService(Service service)
    {
        this.service = service;
    }

    public Map<String, Param> getParams()
    {
        return params;
    }

    /**
     * The mandatory count is updated before the put, so a Param's position is fixed by the first
     * time its name is added.
     */
    public void addParam(Param param)
    {
        if(param.isMandatory()){
            this.mandatoryParamSize++;
        }
        params.put(param.getName(), param);
    }

    public int getParamsSize()
    {
        return params.size();
    }

    public int getMandatoryParamSize(){
        return mandatoryParamSize;
    }
    
    /**
     * Builds one numeric constant per parameter in declaration order, lower-casing the declared
     * type first; "integer" and "long" share one constant.
     */
    public Integer[] getParamTypeIntConstants() throws ServiceConfigException
    {
    	Integer paramsArr[] = new Integer[getParamsSize()];
        int index = 0;
    	for (Param param : params.values()) {
    		String type = param.getType().toLowerCase();
    		if("map".equals(type)){
    			paramsArr[index] = 502;
    		} else if("list".equals(type)){
    			paramsArr[index] = 1101;
    		} else if("list_map".equals(type)){
                paramsArr[index] = 1110;
            } 
    		else if("boolean".equals(type)){
    			paramsArr[index] = 32;
    		}else if("integer".equals(type) || "long".equals(type)){
    			paramsArr[index] = 212;
        }else if("string".equals(type)){
        	paramsArr[index] = 33;
    		}else if("object".equals(type)){
    			paramsArr[index] = 35;
    		}else if("decimal".equals(type)){
    			paramsArr[index] = 213;
    		}
    		else {
    			// Any type outside the listed ones, including "file", aborts the whole conversion
    			// with a ServiceConfigException.
    			throw new ServiceConfigException("Wrong Param Type \""+type+"\" declared for the function \""+getFullName()+"\"");
    		}
    		index++;
    	}
        return paramsArr;
    }

    /**
     * Filled only by getParamTypeStringConstants, keyed by the parameter's position, so
     * getPossibleParamsMap is empty until that method has run.
     */
    Map<Integer, String[]> possibleParamMap = new HashMap();

    public Map<Integer, String[]> getPossibleParamsMap() throws ServiceConfigException
    {

        return this.possibleParamMap;
    }
    
    /**
     * Returns one type name per parameter in declaration order. "integer" and "long" both become
     * BIGINT, and "list_map" becomes MAPLIST. For "object" parameters it also records the accepted
     * alternative types in possibleParamMap.
     */
    public String[] getParamTypeStringConstants() throws ServiceConfigException
    {
    	String paramsArr[] = new String[getParamsSize()];
        int index = 0;
    	for (Param param : params.values()) {
    		String type = param.getType().toLowerCase();
    		if("map".equals(type)){
    			paramsArr[index] = "MAP";
    		} else if("list".equals(type)){
    			paramsArr[index] = "LIST";
    		} else if("list_map".equals(type)){
                paramsArr[index] = "MAPLIST";
            }
    		else if("boolean".equals(type)){
    			paramsArr[index] = "BOOLEAN";
    		}else if("integer".equals(type) || "long".equals(type)){
    			paramsArr[index] = "BIGINT";
        }else if("string".equals(type)){
        	paramsArr[index] = "STRING";
    		}else if("decimal".equals(type)){
    			paramsArr[index] = "DECIMAL";
    		} else if("file".equals(type)){
    			paramsArr[index] = "FILE";
    		}else if("object".equals(type)){
    			paramsArr[index] = "OBJECT";
    			    			
    			// The alternatives are translated with the same names as the outer types; an
    			// unrecognised alternative leaves a null slot in the array, because this loop
    			// never throws.
    			String paramsType[] = param.getPossibleTypes();
    			String possibleTypeArr[] = new String[paramsType.length];
    			
    			for(int i=0; i<paramsType.length; i++)
    			{
    				String possibleType = paramsType[i].toLowerCase();
    				if("map".equals(possibleType)){
    					possibleTypeArr[i] = "MAP";
    				} 
    				else if("list_map".equals(possibleType)){
    					possibleTypeArr[i] = "MAPLIST";
    				}
    				else if("boolean".equals(possibleType)){
    					possibleTypeArr[i] = "BOOLEAN";
    				}
    				else if("integer".equals(possibleType)){
    					possibleTypeArr[i] = "BIGINT";
    				}
    				else if("string".equals(possibleType)){
    					possibleTypeArr[i] = "STRING";
    				}
    				else if("long".equals(possibleType)){
    					possibleTypeArr[i] = "BIGINT";
    				}
    				else if("decimal".equals(possibleType)){
    					possibleTypeArr[i] = "DECIMAL";
    				}
    				else if("list".equals(possibleType)){
    					possibleTypeArr[i] = "LIST";
    				}
    				else if("file".equals(possibleType)){
    					possibleTypeArr[i] = "FILE";
    				}
    			}
    			
    			// Example: if the third parameter is declared object with possible types {map,
    			// string}, the entry is 2 -> {"MAP", "STRING"}; a repeated call replaces the
    			// entry.
    			possibleParamMap.put(index, possibleTypeArr);
    		}
    		else {
    			throw new ServiceConfigException("Wrong Param Type \""+type+"\" declared for the function \""+getFullName()+"\"");
    		}
    		index++;
    	}
        return paramsArr;
    }
    
    /**
     * This overload and the next two delegate to the four-argument execute, filling in a null
     * client or an empty details map. Each catches the InvocationTargetException, logs it and
     * returns null.
     */
    public Object execute(List parameterList,Map<String, Object> logDetailsMap, Map<String, String> detailsMap) throws InvocationTargetException
	{
         try {
            return execute(parameterList, logDetailsMap,null, detailsMap);      // No I18N
         } catch (InvocationTargetException e) {
            LOGGER.log(Level.SEVERE,e.getMessage(),e);
         }
        return null;

	}

    public Object execute(List parameterList, Map<String, Object> logDetailsMap)
    {
    	Map<String,String> detailmap = Collections.emptyMap();

        try {
        	return execute(parameterList, logDetailsMap,null, detailmap);      // No I18N
        } catch (InvocationTargetException e) {
        	LOGGER.log(Level.SEVERE,e.getMessage(),e);
        }
	   return null;


    }

    public Object execute(List parameterList, Map<String, Object> logDetailsMap,ClientInterface clientinterface)
    {
    	 Map<String,String> detailmap = Collections.emptyMap();

        try {
            return execute(parameterList, logDetailsMap,clientinterface,detailmap);      // No I18N
        } catch (InvocationTargetException e) {
            LOGGER.log(Level.SEVERE,e.getMessage(),e);
        }
        return null;


    }

	/**
	 * Constructor failures surface as InvocationTargetException to the caller. Failures inside the
	 * invoked method are logged, or turned into an ExecutionException when caused by an
	 * IntegrationException, and the other listed checked exceptions are logged. After a logged
	 * failure the returned value is the plain Object created on the next lines.
	 */
	public Object execute(List parameterList,Map<String, Object> logDetailsMap, ClientInterface clientInterface, Map<String, String> detailsMap) throws InvocationTargetException {
		String className = getService().getClassName();
        String methodName = this.methodName;
        Object responseMap = new Object();
        try {
            Object obj;
            Class clazz = Class.forName(className);
            // When a client is given, one instance per class name is kept in its integration
            // objects and reused across calls; without a client a new instance is built every
            // time.
            if (clientInterface != null && clientInterface.getIntegrationObjects().containsKey(className)&& clientInterface.getIntegrationObjects().get(className)!=null){
                LOGGER.log(Level.WARNING,"-----------SINGlE OBJECT CLASSNAME REUSAGE-------{0}--------",className);
                obj = clientInterface.getIntegrationObjects().get(className);
            }else{
                LOGGER.log(Level.WARNING,"-----------SINGlE OBJECT CLASSNAME CREATION-------{0}---------",className);
            	 // The service class has to expose a public constructor taking (ClientInterface,
            	 // Map); the details map is handed to it unchanged.
            	 obj= (getService().isInternal()) ? clazz.getConstructor(ClientInterface.class, Map.class).newInstance(clientInterface,detailsMap) : clazz.getConstructor(ClientInterface.class, Map.class).newInstance(clientInterface,detailsMap);
            	 if (clientInterface != null) {
            		 clientInterface.getIntegrationObjects().put(className, obj);
            	 }
            }

            // One slot per supplied argument, so the resolved method's arity equals the number of
            // arguments passed, not the number of declared parameters.
            Class[] finalTypes = new Class[parameterList.size()];
            List plist = new ArrayList(params.values());
            for(int i = 0; i < parameterList.size(); i++){
            	Param param = (Param)plist.get(i);
            	String type = param.getType().toLowerCase();
            	Class classtype = null;
            	Object paramValue = parameterList.get(i);
            	Class paramClass = paramValue.getClass();

            	if("object".equals(type)){
            		String possibleParamTypeArr[] = param.getPossibleTypes();
            		Class possibleParamClass = null;
            		// Takes the first possible type whose class matches the argument's runtime
            		// class, or, for Map and List, any implementation of them. If none matches,
            		// classtype is left at the last alternative tried.
            		for(int j=0;j<possibleParamTypeArr.length;j++)
            		{
            			String p = possibleParamTypeArr[j].toLowerCase();
                        Class tempClass = null;
                        classtype = getClassFromString(p);
                    	if(classtype == paramClass || (classtype == Map.class && paramValue instanceof Map) || (classtype == List.class && paramValue instanceof List))
                    	{
                    		break;
                    	}
            		}
            	} 
            	else {   
            		// For operator 622 only, a String passed as the third argument is treated as a
            		// string parameter regardless of its declared type.
            		if((this.operator == 622) && (i==2)&&(paramClass.equals(String.class)))
            		{
            			type = "string";
            		}
            		classtype = getClassFromString(type);
            	}

            	// Map and List are matched through instanceof so that concrete implementations
            	// such as HashMap or ArrayList resolve to the interface types that getMethod
            	// expects.
            	if(classtype == paramClass || (classtype == Map.class && paramValue instanceof Map) || (classtype == List.class && paramValue instanceof List))
            	{
            		finalTypes[i] = classtype;
            	}

            	// If the parameter names an allowed-value key and the service has a list for it,
            	// the argument's lower-cased string form has to be in that list. Example: passing
            	// "Open" passes only if the list contains "open". Otherwise an
            	// IntegrationException carries the parameter name and the comma-joined list.
            	String allowedKey = param.getAllowedValue();
            	if(allowedKey != null){
            		Map<String, List<String>> allowedValuesMap = service.getAllowedValues();
            		List<String> valuelist = (List<String>)allowedValuesMap.get(allowedKey);
            		if(valuelist != null){
            			if(!valuelist.contains(paramValue.toString().toLowerCase())){
                            IntegrationException ex = new IntegrationException("invalidArgumentValue");
                            ex.setMsgArr(new String[]{param.getName(), StringUtils.join(valuelist, ", ")});
            				throw  ex;
            			}
            		}
            	}
            }
            // Example: with three mandatory parameters and two arguments, 2 < 3 raises the
            // exception, which the catch below only logs.
            if(finalTypes.length < this.mandatoryParamSize){
            	throw new ServiceConfigException("Mandatory parameters skipped for the function \""+getFullName()+"\"");
            }

            // Lookup uses the types gathered above, so the target method's signature must use the
            // same wrapper and interface classes (Long, BigDecimal, Map, List and so on).
            Method method = clazz.getMethod(this.methodName, finalTypes);
            Object[] args = parameterList.toArray();
            try {
                LOGGER.log(Level.SEVERE,"[Integration Execution][Before]");
                responseMap = method.invoke(obj,args);
                LOGGER.log(Level.INFO,"[Integration Execution][After]");
            }catch(InvocationTargetException ex) {

                // Errors raised by the integration itself are tagged with this function's full
                // name and the service name, then rethrown as an ExecutionException with code 102
                // built from the error message.
                if(ex.getCause() instanceof IntegrationException) {
                    IntegrationException integEx = (IntegrationException)ex.getCause();
                    integEx.setFullfnsname(fullName);
                    integEx.setIntegrationServiceName(service.getName());
                    throw   ExecutionException.getInstance(102, "integrationException", integEx.getErrMsg(), -1);
                }else{
                    LOGGER.log(Level.SEVERE,"[Integration Execution Exception]",ex);
                }
            }
            // Logging requires the instance to be an AbstractExternalService. Every logDetailsMap
            // entry except appId and zuid is copied into the instance's own log JSON. Nothing is
            // written when appId is absent.
            if(getService().isLogEnabled()){
                final JSONObject logDetails = ((AbstractExternalService) obj).getLogDetails();
                final Long logTime = System.currentTimeMillis();
                final Long appId = (Long) logDetailsMap.get("appId");
                final Long zuid = (Long) logDetailsMap.get("zuid");
                final Iterator<String> keyItr = logDetailsMap.keySet().iterator();
                while (keyItr.hasNext())
                {
                    final String key = keyItr.next();
                    if(!"appId".equals(key) && !"zuid".equals(key)) {       // No I18N
                        final Object value = logDetailsMap.get(key);
                        logDetails.put(key, value);
                    }
                }
                if(appId != null){
                    // Application logs take precedence; the per-service log is used only when they
                    // are off and log writing is enabled, and it needs zuid to be present.
                    if(ClientServiceFactory.getInstance().makeUseAppLogs()){//integrtionLog
                        ClientServiceFactory.getInstance().integrationLog(appId,logDetails);
                    }else if(ClientServiceFactory.getInstance().isWriteLog()) {//serviceIntegLog
                        LoghandlerUtil.serviceIntegLog(zuid.toString(), logDetails, logTime, appId);
                    }
                }
            }
            
        } catch (ClassNotFoundException e) {
            LOGGER.log(Level.SEVERE,e.getMessage(),e);
        } catch (InstantiationException e) {
            LOGGER.log(Level.SEVERE,e.getMessage(),e);
        } catch (IllegalAccessException e) {
            LOGGER.log(Level.SEVERE,e.getMessage(),e);
        } catch (SecurityException e) {
            LOGGER.log(Level.SEVERE,e.getMessage(),e);
        } catch (NoSuchMethodException e) {
        	LOGGER.log(Level.SEVERE,e.getMessage(),e);
        } catch (IllegalArgumentException e) {
        	LOGGER.log(Level.SEVERE,e.getMessage(),e);
        } catch (ServiceConfigException e) {
        	LOGGER.log(Level.SEVERE,e.getMessage(),e);
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE,e.getMessage(),e);
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE,e.getMessage(),e);
        }catch (IntegrationException e) {
            LOGGER.log(Level.SEVERE,e.getMessage(),e);
            throw   ExecutionException.getInstance(102, "integrationException", e.getErrMsg(), e.getMsgArr(), -1);

        }

        return responseMap;
    }

	/**
	 * Expects an already lower-cased type name; "list" and "list_map" both map to List. "object"
	 * is not accepted here, so callers resolve object parameters through their possible types
	 * first.
	 */
	public Class getClassFromString(String type) throws ServiceConfigException {
		Class classtype = null;
		if("map".equals(type)){
			classtype = Map.class;
		} else if("list".equals(type)){
			classtype = List.class;
		}else if("list_map".equals(type)){
            classtype = List.class;
        }
		else if("boolean".equals(type)){
			classtype = Boolean.class;
		}else if("integer".equals(type)){
			classtype = Integer.class;
  }else if("long".equals(type)){
    classtype = Long.class;
		}else if("string".equals(type)){
			classtype = String.class;
		}else if("decimal".equals(type)){
			classtype = BigDecimal.class;
		}
		else if("file".equals(type)){
			classtype = File.class;
		}
		else {
			throw new ServiceConfigException("Wrong Param Type \""+type+"\" declared for the function \""+getFullName()+"\"");
		}
		return classtype;
	}

	/**
	 * Returns the boxed value, which stays null until setConnection is called.
	 */
	public Boolean isConnection() {
		return connection;
	}

	public void setConnection(Boolean connection) {
		this.connection = connection;
	}

	public Boolean getDeprecated() {
		return deprecated;
	}

	public void setDeprecated(Boolean deprecated) {
		this.deprecated = deprecated;
	}
}
