/*
 * Holds the configuration of one callable function of an integration service and runs it by
 * reflection. Parameters are added in declaration order through addParam, which also counts the
 * mandatory ones. The type-constant methods walk that same order to describe each parameter, and
 * getParamTypeStringConstants fills the per-position possible-type map as a side effect, so it
 * must run before getPossibleParamsMap is read. execute loads the service class named by the
 * Service and reuses or builds an instance of it. It then matches each argument to its declared
 * parameter to pick the method signature, checks allowed values and the mandatory count, invokes
 * the method, optionally sends a log entry, and turns failures into engine exceptions.
 */
package com.zoho.workengine.services.config;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.error.IntegrationException;
import com.zoho.creator.deluge.httpclient.file.File;
import com.zoho.creator.deluge.integration.AbstractExternalService;
import com.zoho.creator.deluge.services.config.Service;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;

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

import org.json.JSONException;
import org.json.JSONObject;

public class Function {

  private String fullName;
  private String displayName;
  private int operator;
  private String methodName;
  private String returnType;
  private Service service;
  /**
   * Insertion-ordered, so position i in the argument list and in the constant arrays lines up with
   * the i-th parameter added.
   */
  private Map<String, Param> params = new LinkedHashMap<>();
  /**
   * Counted in addParam rather than derived from params.
   */
  private int mandatoryParamSize;
  private Boolean deprecated;
  private static final Logger LOGGER = Logger.getLogger(Function.class.getName());

  public Function(String fullName, String displayName, int operator, String method, String returnType, Service service) {
    this.fullName = fullName;
    this.displayName = displayName;
    this.operator = operator;
    this.methodName = method;
    this.returnType = returnType;
    this.service = service;
  }

  public String getFullName() {
    return this.fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public int getOperator() {
    return this.operator;
  }

  public void setOperator(int operator) {
    this.operator = operator;
  }

  public String getMethod() {
    return this.methodName;
  }

  public void setMethod(String method) {
    this.methodName = method;
  }

  public String getReturnType() {
    return this.returnType;
  }

  public void setReturnType(String returnType) {
    this.returnType = returnType;
  }

  public Service getService() {
    return this.service;
  }

  public void setService(Service service) {
    this.service = service;
  }

  public Map<String, Param> getParams() {
    return this.params;
  }

  /**
   * A second param with the same name replaces the earlier map entry, but if it is mandatory it is
   * counted again, so the count can exceed the number of mandatory entries actually held.
   */
  public void addParam(Param param) {
    if (param.isMandatory()) {
      this.mandatoryParamSize++;
    }
    this.params.put(param.getName(), param);
  }

  public int getParamsSize() {
    return this.params.size();
  }

  public int getMandatoryParamSize() {
    return this.mandatoryParamSize;
  }

  /**
   * Maps each declared type, case-insensitively, to a fixed integer constant in parameter order,
   * and integer and long share one constant. Only map, list, list_map, boolean, integer, long,
   * string, object and decimal are accepted; any other type, file included, throws
   * FunctionConfigException. An empty parameter set yields an empty array.
   */
  public Integer[] getParamTypeIntConstants() throws FunctionConfigException {
    Integer[] paramsArr = new Integer[getParamsSize()];
    int index = 0;
    for (Param param : this.params.values()) {
      String type = param.getType().toLowerCase();
      if ("map".equals(type)) {
        paramsArr[index] = Integer.valueOf(502);
      } else if ("list".equals(type)) {
        paramsArr[index] = Integer.valueOf(1101);
      } else if ("list_map".equals(type)) {
        paramsArr[index] = Integer.valueOf(1110);
      } else if ("boolean".equals(type)) {
        paramsArr[index] = Integer.valueOf(32);
      } else if ("integer".equals(type) || "long".equals(type)) {
        paramsArr[index] = Integer.valueOf(212);
      } else if ("string".equals(type)) {
        paramsArr[index] = Integer.valueOf(33);
      } else if ("object".equals(type)) {
        paramsArr[index] = Integer.valueOf(35);
      } else if ("decimal".equals(type)) {
        paramsArr[index] = Integer.valueOf(213);
      } else {
        throw new FunctionConfigException("Wrong Param Type \"" + type + "\" declared for the function \"" + getFullName() + "\"");
      }
      index++;
    }
    return paramsArr;
  }

  /**
   * Keyed by parameter position and filled only by getParamTypeStringConstants for object-typed
   * parameters. It is never cleared, so repeated calls overwrite the same keys.
   */
  Map<Integer, String[]> possibleParamMap = new HashMap<>();
  
  public Map<Integer, String[]> getPossibleParamsMap() throws FunctionConfigException {
    return possibleParamMap;
  }
  
  /**
   * Same walk as getParamTypeIntConstants, but it produces type names and also accepts file.
   */
  public String[] getParamTypeStringConstants() throws FunctionConfigException {
    String[] paramsArr = new String[getParamsSize()];
    int index = 0;
    for (Param param : this.params.values()) {
      String type = param.getType().toLowerCase();
      if ("map".equals(type)) {
        paramsArr[index] = "MAP";
      } else if ("list".equals(type)) {
        paramsArr[index] = "LIST";
      } else if ("list_map".equals(type)) {
        paramsArr[index] = "MAPLIST";
      } else if ("boolean".equals(type)) {
        paramsArr[index] = "BOOLEAN";
      } else if ("integer".equals(type) || "long".equals(type)) {
        paramsArr[index] = "BIGINT";
      } else if ("string".equals(type)) {
        paramsArr[index] = "STRING";
      } else if ("decimal".equals(type)) {
        paramsArr[index] = "DECIMAL";
      } else if ("file".equals(type)) {
        paramsArr[index] = "FILE";
      } else if ("object".equals(type)) {
        paramsArr[index] = "OBJECT";
        // Each possible type of an object parameter is translated into the same names, and an
        // unrecognised possible type leaves a null slot rather than throwing. Example: possible
        // types {"Map","foo"} at position 1 store {"MAP", null} under key 1.
        String[] paramsType = param.getPossibleTypes();
        String[] possibleTypeArr = new String[paramsType.length];
        for(int i =0; i < paramsType.length;i++){
          String possibleType =  paramsType[i].toLowerCase();
          if ("map".equals(possibleType)) {
            possibleTypeArr[i] = "MAP";
          } else if ("list_map".equals(possibleType)) {
            possibleTypeArr[i] = "MAPLIST";
          } else if ("boolean".equals(possibleType)) {
            possibleTypeArr[i] = "BOOLEAN";
          } else if ("integer".equals(possibleType)) {
            possibleTypeArr[i] = "BIGINT";
          } else if ("string".equals(possibleType)) {
            possibleTypeArr[i] = "STRING";
          } else if ("long".equals(possibleType)) {
            possibleTypeArr[i] = "BIGINT";
          }else if ("decimal".equals(possibleType)) {
            possibleTypeArr[i] = "DECIMAL";
          } else if ("list".equals(possibleType)) {
            possibleTypeArr[i] = "LIST";
          }  else if ("file".equals(possibleType)) {
            possibleTypeArr[i] = "FILE";
          }
        }
        possibleParamMap.put(index, possibleTypeArr);
      } else {
        throw new FunctionConfigException("Wrong Param Type \"" + type + "\" declared for the function \"" + getFullName() + "\"");
      }
      index++;
    }
    return paramsArr;
  }

  /**
   * The overloads fill in the missing pieces and funnel into the seven-argument execute. With no
   * client there is no instance caching, and where no details map is given it becomes an empty
   * immutable map.
   */
  public Object execute(List parameterList, Map<String,Object> logDetailsMap,Map<String,String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) throws FunctionConfigException {
    return execute(parameterList, logDetailsMap,null,detailsMap, datatypeFactory, connectionInterface);
  }

  public Object execute(List parameterList, Map<String,Object> logDetailsMap,DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) throws FunctionConfigException {
    Map<String, String> detailmap = Collections.emptyMap(); 
    return execute(parameterList, logDetailsMap,null,detailmap, datatypeFactory, connectionInterface);
  }

  public Object execute(List parameterList, Map<String,Object> logDetailsMap, ClientInterface clientinterface, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) throws FunctionConfigException {
    Map<String, String> detailmap = Collections.emptyMap(); 
   return execute(parameterList, logDetailsMap, clientinterface, detailmap, datatypeFactory,  connectionInterface);
  }
  
  public Object execute(List parameterList, Map<String,Object> logDetailsMap, ClientInterface clientInterface,Map<String,String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) throws FunctionConfigException {
    return execute(parameterList, logDetailsMap, clientInterface, detailsMap,
			datatypeFactory, connectionInterface,null);
  }
  
  /**
   * Passes a null DatatypeFactory and forwards enabledProperties, which the other overloads pass
   * as null.
   */
  public Object execute(List parameterList, Map<String,Object> logDetailsMap, ClientInterface clientInterface,Map<String,String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface) throws FunctionConfigException {
    return execute(parameterList, logDetailsMap, clientInterface, detailsMap,null,
			connectionInterface,enabledProperties);
  }

public Object execute(List parameterList, Map<String, Object> logDetailsMap,
			ClientInterface clientInterface, Map<String, String> detailsMap,
			DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface,
			Map<String, Object> enabledProperties) throws FunctionConfigException {
    String className = getService().getClassName();
    
    String methodName = this.methodName;
    Object responseMap = null;
    try {
      Object obj = null;
      // Loaded before any instance work, so an unknown class name ends in the
      // ClassNotFoundException branch and execute returns null.
      Class clazz = Class.forName(className);
      // Service instances are cached on the client and reused across calls
      if (clientInterface != null && clientInterface.getIntegrationObjects().containsKey(className) && clientInterface.getIntegrationObjects().get(className) != null) {
        LOGGER.log(Level.WARNING, "-----------SINGlE OBJECT CLASSNAME REUSAGE-------{0}--------", className);
        obj = clientInterface.getIntegrationObjects().get(className);
      } else {
        LOGGER.log(Level.WARNING, "-----------SINGlE OBJECT CLASSNAME CREATION-------{0}---------", className);
       // Requires a public constructor taking (Map, Map, ConnectionInterface), which receives
       // detailsMap, enabledProperties and the connection. A cached instance keeps the values it
       // got when it was built, so later calls' maps and connection do not reach it.
       obj = clazz.getConstructor(new Class[] { Map.class, Map.class , ConnectionInterface.class}).newInstance(new Object[] { detailsMap, enabledProperties , connectionInterface});
        if (clientInterface != null) {
          clientInterface.getIntegrationObjects().put(className, obj);
        }
      } 
      // Has one slot per supplied argument, so its length is the argument count. A slot stays null
      // when the argument's class matches no declared type.
      Class[] finalTypes = new Class[parameterList.size()];
      List plist = new ArrayList(this.params.values());
      for (int i = 0; i < parameterList.size(); i++) {
        // Arguments pair positionally with declared params. More arguments than params makes
        // plist.get throw IndexOutOfBoundsException out of execute.
        Param param = (Param)plist.get(i);
        String type = param.getType().toLowerCase();
        Class classtype = null;
        Object paramValue = parameterList.get(i);
        // A null argument takes its class from the declared type so the method lookup still gets a
        // type. For an "object" parameter that is its first possible type.
        Class paramClass = (paramValue == null) ? getClassFromString("object".equals(type) ? param.getPossibleTypes()[0].toLowerCase() : type) : paramValue.getClass();
        if("object".equals(type)){
          String[] possibleParamTypeArr = param.getPossibleTypes();
          Class possibleParamClass = null;
          // Takes the first possible type whose class matches the argument, and Map and List match
          // any implementation, so a HashMap fits a declared map. If none matches, classtype ends
          // as the last candidate's class and the check below fails.
          for(int j = 0; j < possibleParamTypeArr.length; j++){
            String p = possibleParamTypeArr[j].toLowerCase();
            classtype = getClassFromString(p);
            if(classtype == paramClass || (classtype == Map.class && paramValue instanceof Map) || (classtype == List.class && paramValue instanceof List)){
              break;
            }
          }
        }else{
          classtype = getClassFromString(type);
        }
        // Uses exact class equality except for Map and List: a Long argument against a declared
        // integer gives Long != Integer and leaves finalTypes[i] null. Example: declared (string,
        // object[map, list]) with arguments ("a", new HashMap()) gives {String.class, Map.class}.
        if (classtype == paramClass || (classtype == Map.class && paramValue instanceof Map) || (classtype == List.class && paramValue instanceof List)){
          finalTypes[i] = classtype;
        }
        String allowedKey = param.getAllowedValue();
        if (allowedKey != null) {
          Map<String, List<String>> allowedValuesMap = this.service.getAllowedValues();
          List<String> valuelist = allowedValuesMap.get(allowedKey);
          // Compares the lower-cased toString of the argument, so an upper-case entry in an
          // allowed list never matches. A null argument fails whenever a list exists for the key,
          // and a key with no list in the service skips the check.
          if ((valuelist != null) && (paramValue == null || !valuelist.contains(paramValue.toString().toLowerCase()))) {
            throw new FunctionConfigException("Invalid Value for " + param.getName() + " and the allowed values are " + valuelist.toString());
          }
        } 
      } 
      // finalTypes.length equals the argument count, so this rejects calls with fewer arguments
      // than mandatory params; for example, 3 mandatory params and 2 arguments throws.
      if (finalTypes.length < this.mandatoryParamSize) {
        throw new FunctionConfigException("Mandatory parameters skipped for the function \"" + getFullName() + "\"");
      }
      // getMethod matches the exact parameter classes, so the target method must declare, for
      // example, Map rather than HashMap.
      Method method = clazz.getMethod(methodName, finalTypes);
      Object[] args = parameterList.toArray();
      responseMap = method.invoke(obj, args);
      if (getService().isLogEnabled()) {
        JSONObject logDetails = new JSONObject();
        // The service's own log details form the base, and any other service starts from an empty
        // object. Caller entries are then copied on top, overwriting equal keys, except appId and
        // zuid.
        if ((obj instanceof AbstractExternalService)) {
          logDetails = ((AbstractExternalService)obj).getLogDetails();
        }
        long timestamp = System.currentTimeMillis();
        // The cast requires appId to be a Long or absent; any other type throws
        // ClassCastException.
        Long appId = (Long)logDetailsMap.get("appId");
        Long zuid = (Long)logDetailsMap.get("zuid");
        Iterator<String> keyItr = logDetailsMap.keySet().iterator();
        while(keyItr.hasNext())
        {
          String key = keyItr.next();
          if(!"appId".equals(key) && !"zuid".equals(key))
          {
            Object value = logDetailsMap.get(key);
            logDetails.put(key, value);
          }
        }  
        // appId travels as a separate argument, which is why it was kept out of the JSON.
        ClientServiceFactory.getInstance().integrationLog(appId, logDetails);
      } 
    } catch (ClassNotFoundException e) {
       // Reflective setup and lookup failures are only logged, and execute then returns null to
       // the caller.
       LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",e);
    } catch (InstantiationException e) {
      LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",e);
    } catch (IllegalAccessException e) {
      LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",e);
    } catch (SecurityException e) {
      LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",e);
    } catch (NoSuchMethodException e) {
      LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",e);
    } catch (IllegalArgumentException e) {
      LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",e);
    } catch (InvocationTargetException e) {
      // Rethrowing the cause sorts the target's exception by type. Validation failures become an
      // "Invalid Connection" ExecutionException carrying the validation trace, and
      // ExecutionExceptions pass through unchanged. IntegrationExceptions become a 102
      // ExecutionException. Anything else is logged and raised as a FunctionConfigException.
      try {
          throw e.getCause();
      } catch (ValidationException exception) {        
          ExecutionException excep = ExecutionException.getInstance(123, "Invalid Connection", "Invalid Connection", 0);
          excep.setTrace(exception.getLogDetails());
          throw excep;
      } catch (ExecutionException ex) {

        LOGGER.log(Level.SEVERE,"EXECUTION EXCEPTION ON INTEGRATION TASK :::::::::", ex);
        throw ex;
    }catch(IntegrationException ex){
      IntegrationException integEx = ex;
      // Stamps this function's full name on the exception before logging. The caller receives only
      // its error message inside the new ExecutionException.
      integEx.setFullFunctionName(this.fullName);
      LOGGER.log(Level.SEVERE, "[Integration Execution Exception]", ex);
      throw ExecutionException.getInstance(102 ,"integrationException",integEx.getErrMsg() , -1);
    }catch (Exception ex) {
        LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",ex);
        throw new FunctionConfigException("Unable to execute the function \"" + getFullName() + "\": " + ex);
      } catch (Throwable exception) {
        LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",exception);
        throw new FunctionConfigException("Unable to execute the function \"" + getFullName() + "\": " + exception);
      } 

    } catch (FunctionConfigException e) {
      // Comes from the allowed-value, mandatory-count or type checks, or from the
      // InvocationTargetException handling above; it is logged and rethrown.
      LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",e);
      throw e;
    } catch (JSONException e) {
      // A JSONException from building the log is only logged. Since invoke has already run,
      // responseMap still holds the result and is returned.
      LOGGER.log(Level.SEVERE,"EXCEPTION ON INTEGRATION TASK :::::::::",e);
    } 
    return responseMap;
  }

/**
 * Maps a lower-case type name to the argument class used for method lookup. list and list_map both
 * give List, collection is accepted here, and object is not, which is why a null object argument
 * uses its first possible type. Unknown names throw FunctionConfigException naming this function.
 */
public Class getClassFromString(String type) throws FunctionConfigException {
	Class classtype = null;
	if ("map".equals(type)) {
	  classtype = Map.class;
	} else if("list".equals(type)) {
	  classtype = List.class;
	}else if("list_map".equals(type)) {
	  classtype = List.class;
	}else if ("collection".equals(type)) {
	  classtype = TSCollection.class;
	} else if("boolean".equals(type)) {
	  classtype = Boolean.class;
	} else if("integer".equals(type)) {
	  classtype = Integer.class;
	} else if("long".equals(type)) {
	  classtype = Long.class;
	} else if("string".equals(type)) {
	  classtype = String.class;
	} else if("decimal".equals(type)) {
	  classtype = BigDecimal.class;
	}  else if ("file".equals(type)) {
		classtype = File.class;
	} else {
	  throw new FunctionConfigException("Wrong Param Type \"" + type + "\" declared for the function \"" + getFullName() + "\"");
	}
	return classtype;
}

  /**
   * Boxed, so it stays null until setDeprecated is called.
   */
  public Boolean isDeprecated() {
    return this.deprecated;
  }

  public void setDeprecated(Boolean deprecated) {
    this.deprecated = deprecated;
  }
}
