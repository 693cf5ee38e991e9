/*
 * Describes one callable integration function: its names, operator id, the service method it maps
 * to, return type, owning Service and an ordered set of parameter declarations. Parameters arrive
 * through addParam, which keeps declaration order and counts mandatory ones. The two getParamType
 * methods translate the declared type names into codes, and the string variant also fills
 * possibleParamMap for "object" parameters, so getPossibleParamsMap is only populated after that
 * method runs. execute loads the service class by name and reuses a service instance cached on the
 * client or builds one through newServiceInstance. It then resolves the public method from the
 * argument classes, checks allowed values and the mandatory count, invokes the method and
 * optionally sends an integration log.
 */
package com.zoho.workengine.services.config;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.iengine.exception.ValidationException;
import com.zoho.deluge.collectionobject.TSCollection;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractExternalService;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.workengine.services.integration.internal.PDFConverter;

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

	/**
	 * Used in every configuration error message and attached to IntegrationException when the
	 * invoked method fails.
	 */
	private String fullName = null;
	private String displayName = null;
	private int operator = 0;
	private String methodName = null;
	private String returnType = null;
	private Service service = null;
	Boolean isWeblogEnabled;
	/**
	 * Keyed by parameter name, with insertion order kept; execute pairs the i-th argument with the
	 * i-th entry, so declaration order is part of the call contract.
	 */
	private Map<String, Param> params = new LinkedHashMap<>();
	/**
	 * Counted in addParam, not derived from params, so adding the same name twice replaces the map
	 * entry but still increments this count.
	 */
	private int mandatoryParamSize = 0;
	/**
	 * Stays null until setDeprecated is called.
	 */
	private Boolean deprecated;
	private int oldOperatorId = 0;
	private static final Logger LOGGER = Logger.getLogger(Function.class.getName());

	public Function(String fullName, String displayName, int operator, String method, String returnType,
			Service service, boolean isWeblogEnabled) {
		this.fullName = fullName;
		this.displayName = displayName;
		this.operator = operator;
		methodName = method;
		this.returnType = returnType;
		this.service = service;
		this.isWeblogEnabled = isWeblogEnabled;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public String getMethod() {
		return methodName;
	}

	public void setMethod(String method) {
		methodName = method;
	}

	public String getReturnType() {
		return returnType;
	}

	public Boolean getWeblogEnabled() {
		return isWeblogEnabled;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public Map<String, Param> getParams() {
		return params;
	}

	public void addParam(Param param) {
		if (param.isMandatory()) {
			mandatoryParamSize++;
		}
		params.put(param.getName(), param);
	}

	public int getParamsSize() {
		return params.size();
	}

	public int getMandatoryParamSize() {
		return mandatoryParamSize;
	}

	public int getOldOperatorId() {
		return oldOperatorId;
	}

	public void setOldOperatorId(int oldOperatorId) {
		this.oldOperatorId = oldOperatorId;
	}

	/**
	 * Each declared type is lowercased and mapped to a fixed integer code, in parameter order;
	 * "integer" and "long" share one code. Unlike getParamTypeStringConstants, "file" is not
	 * listed here and raises FunctionConfigException. A parameter with a null type throws
	 * NullPointerException.
	 */
	public Integer[] getParamTypeIntConstants() throws FunctionConfigException {
		Integer[] paramsArr = new Integer[getParamsSize()];
		int index = 0;
		for (Param param : params.values()) {
			String type = param.getType().toLowerCase();
			if ("map".equals(type)) {
				paramsArr[index] = 502;
			} else if ("list".equals(type)) {
				paramsArr[index] = 1101;
			} else if (("list_map").equals(type)) {
				paramsArr[index] = 1110;
			} else if ("boolean".equals(type)) {
				paramsArr[index] = 32;
			} else if ("integer".equals(type) || "long".equals(type)) {
				paramsArr[index] = 212;
			} else if ("string".equals(type)) {
				paramsArr[index] = 33;
			} else if ("object".equals(type)) {
				paramsArr[index] = 35;
			} else if ("decimal".equals(type)) {
				paramsArr[index] = 213;
			} else {
				throw new FunctionConfigException("Wrong Param Type \"" + type + "\" declared for the function \""
						+ getFullName() + "\"");
			}
			index++;
		}
		return paramsArr;
	}

	/**
	 * Keyed by parameter position, not name; written only by getParamTypeStringConstants and never
	 * cleared, so a repeated call overwrites entries at the same positions.
	 */
	Map<Integer, String[]> possibleParamMap = new HashMap<>();

	public Map<Integer, String[]> getPossibleParamsMap() throws FunctionConfigException {
		return possibleParamMap;
	}

	/**
	 * Example: params (string, object with possible types map and list) give ["STRING","OBJECT"],
	 * and possibleParamMap gets {1: ["MAP","LIST"]}. An unknown top-level type stops the loop with
	 * FunctionConfigException, but entries already put into possibleParamMap remain.
	 */
	public String[] getParamTypeStringConstants() throws FunctionConfigException {
		String[] paramsArr = new String[getParamsSize()];
		int index = 0;
		for (Param param : params.values()) {
			String type = param.getType().toLowerCase();
			if ("map".equals(type)) {
				paramsArr[index] = "MAP";
			} else if ("list".equals(type)) {
				paramsArr[index] = "LIST";
			} else if (("list_map").equals(type)) {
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
				// Record the accepted types of an object parameter by its position
				String[] paramsType = param.getPossibleTypes();
				// A possible type outside the listed names leaves a null element rather than
				// raising an error.
				String[] possibleTypeArr = new String[paramsType.length];
				for (int i = 0; i < paramsType.length; i++) {
					String possibleType = paramsType[i].toLowerCase();
					if ("map".equals(possibleType)) {
						possibleTypeArr[i] = "MAP";
					} else if (("list_map").equals(possibleType)) {
						possibleTypeArr[i] = "MAPLIST";
					} else if ("boolean".equals(possibleType)) {
						possibleTypeArr[i] = "BOOLEAN";
					} else if ("integer".equals(possibleType)) {
						possibleTypeArr[i] = "BIGINT";
					} else if ("string".equals(possibleType)) {
						possibleTypeArr[i] = "STRING";
					} else if ("long".equals(possibleType)) {
						possibleTypeArr[i] = "BIGINT";
					}
					else if("decimal".equals(possibleType)){
						possibleTypeArr[i]="DECIMAL";
					}
					else if("list".equals(possibleType))
					{
						possibleTypeArr[i]="LIST";
					}
					else if("file".equals(possibleType))
					{
						possibleTypeArr[i]="FILE";
					}
				}
				possibleParamMap.put(index, possibleTypeArr);
			} else {
				throw new FunctionConfigException("Wrong Param Type \"" + type + "\" declared for the function \""
						+ getFullName() + "\"");
			}
			index++;
		}
		return paramsArr;
	}

	/**
	 * Every execute overload funnels into the eight-argument version, passing null for the
	 * arguments it does not take.
	 */
	public Object execute(List parameterList, Map<String, Object> logDetailsMap, Map<String, String> detailsMap,
			DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) throws FunctionConfigException {
		return execute(parameterList, logDetailsMap, null, detailsMap, datatypeFactory, connectionInterface);
	}

	public Object execute(List parameterList, Map<String, Object> logDetailsMap, DatatypeFactory datatypeFactory,
			ConnectionInterface connectionInterface) throws FunctionConfigException {
		// Collections.emptyMap is immutable, so a service built with this map cannot add to it.
		Map<String, String> detailmap = Collections.emptyMap();
		return execute(parameterList, logDetailsMap, null, detailmap, datatypeFactory, connectionInterface);
	}

	public Object execute(List parameterList, Map<String, Object> logDetailsMap, ClientInterface clientinterface,
			DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) throws FunctionConfigException {
		Map<String, String> detailmap = Collections.emptyMap();
		return execute(parameterList, logDetailsMap, clientinterface, detailmap
				, datatypeFactory, connectionInterface);
	}

	public Object execute(List parameterList, Map<String, Object> logDetailsMap, ClientInterface clientInterface,
			Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface)
			throws FunctionConfigException {
		return execute(parameterList, logDetailsMap, clientInterface, detailsMap, datatypeFactory, connectionInterface,
				null, null);
	}

	/**
	 * This variant supplies enabledProperties but passes a null DatatypeFactory.
	 */
	public Object execute(List parameterList, Map<String, Object> logDetailsMap, ClientInterface clientInterface,
			Map<String, String> detailsMap, Map<String, Object> enabledProperties, ConnectionInterface connectionInterface)
					throws FunctionConfigException {
		return execute(parameterList, logDetailsMap, clientInterface, detailsMap, null, connectionInterface,
				enabledProperties, null);
	}


	/**
	 * Returns the invoked method's result. A reflection failure that is caught is logged and
	 * whatever responseMap holds is returned, which is null unless invoke has already finished.
	 */
	public Object execute(List parameterList, Map<String, Object> logDetailsMap, ClientInterface clientInterface,
			Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface,
			Map<String, Object> enabledProperties ,WebhookLogger webhookLogger) throws FunctionConfigException {

		String className = getService().getClassName();
		// Shadows the field with the same name; the rest of the method reads this local.
		String methodName = this.methodName;
		Object responseMap = null;
		try {
			Object obj = null;
			Class clazz = Class.forName(className);
				// Reuse the service instance cached on the client, otherwise create and cache one
				if (clientInterface != null && clientInterface.getIntegrationObjects().containsKey(className)
						&& clientInterface.getIntegrationObjects().get(className) != null) {
					LOGGER.log(Level.WARNING, "-----------SINGlE OBJECT CLASSNAME REUSAGE-------{0}--------",
							className);
					obj = clientInterface.getIntegrationObjects().get(className);
					// Each reuse attaches this call's webhookLogger to the cached instance, so a
					// shared instance logs to the most recent caller's logger; other instance
					// types keep what they had.
					if (obj instanceof AbstractInternalService) {
						((AbstractInternalService) obj).setWebhookLogger(webhookLogger);
					}
					else if( obj instanceof AbstractExternalService) {
						((AbstractExternalService) obj).setWebhookLogger(webhookLogger);
					}
					else if( obj instanceof PDFConverter) {
						((PDFConverter) obj).setWebhookLogger(webhookLogger);
					}
				} else {
					LOGGER.log(Level.WARNING, "-----------SINGlE OBJECT CLASSNAME CREATION-------{0}---------",
							className);
					// Cached only when a client is present, so with a null client every call
					// builds a fresh instance.
					obj = newServiceInstance(clazz, clientInterface, detailsMap, datatypeFactory, connectionInterface,
							enabledProperties, webhookLogger);
					if (clientInterface != null) {
						clientInterface.getIntegrationObjects().put(className, obj);
					}
				}
			// Sized by the argument count, not the declared count, so trailing optional params may
			// be omitted. An argument list longer than the declared params makes plist.get throw
			// IndexOutOfBoundsException, which propagates to the caller.
			Class[] finalTypes = new Class[parameterList.size()];
			List plist = new ArrayList( params.values());
			for(int i=0;i< parameterList.size();i++) 
			{
				Param param = (Param) plist.get(i);
				String type = param.getType().toLowerCase();
				Class classtype = null;
				Object paramValue = parameterList.get(i);
				// A null argument takes its declared type's class outside DRE-specific mode, so a
				// method signature can still be resolved; for an "object" param, its first possible
				// type's.
				Class paramClass = (paramValue == null) ? (!ClientServiceFactory.getInstance().isDRESpecific() ? getClassFromString("object".equals(type) ? param.getPossibleTypes()[0].toLowerCase() : type) : null) : paramValue.getClass();
				// After this loop classtype holds the first possible type that matched, or the
				// last possible type when none matched.
				if("object".equals(type))
				{
					// Pick the first possible type that matches the given value
					String[] possibleParamTypeArr = param.getPossibleTypes();
					Class possibleParamClass = null;
					for (int j = 0 ; j <possibleParamTypeArr.length; j++)
					{
						String p = possibleParamTypeArr[j].toLowerCase();
						classtype = getClassFromString(p);
						if( classtype == paramClass ) {
							break;
						}
						else if((classtype == Map.class ) && (paramValue instanceof Map )) {
							break;
						}
						else if((classtype == List.class )&& (paramValue instanceof List )) {
							break;
						}
					}
				}
				else 
				{
					classtype = getClassFromString(type);
				}
				
				// Map and List match by instanceof because values are concrete classes while
				// signatures declare interfaces. For example, a HashMap for a "map" param yields
				// Map.class, letting getMethod find method(Map). With no match, such as a Long
				// passed for an "integer" param, finalTypes[i] stays null.
				if( classtype == paramClass ) {
					finalTypes[i] = classtype;
				}
				else if((classtype == Map.class) && (paramValue instanceof Map) ) {
					finalTypes[i] = classtype;
				}
				else if((classtype == List.class) && (paramValue instanceof List )) {
					finalTypes[i] = classtype;
				}
				// The value is checked in lowercase, so the configured allowed list must hold
				// lowercase entries to match. A null value or a key with no list skips the check.
				String allowedKey = param.getAllowedValue();
				if(allowedKey != null) {
					Map<String,List<String>> allowedValuesMap = this.service.getAllowedValues();
					List<String> valuelist = allowedValuesMap.get(allowedKey);
					if((valuelist != null) && (paramValue != null) && (!valuelist.contains(paramValue.toString().toLowerCase()))){
						throw new FunctionConfigException("Invalid Value for "+param.getName()+" and the allowed values are "+valuelist.toString());
					}
				}

			}
			// Runs after every supplied argument has been checked. For example, three mandatory
			// params and two arguments raise this exception even if both arguments were valid.
			if(finalTypes.length < mandatoryParamSize) {
				throw new FunctionConfigException(
						"Mandatory parameters skipped for the function \"" + getFullName() + "\"");
			}
			// getMethod finds only public methods, including inherited ones, and needs the exact
			// parameter classes collected above.
			Method method = clazz.getMethod(methodName, finalTypes);
			Object[] args = parameterList.toArray();
			responseMap = method.invoke(obj, args);
			// Every logDetailsMap entry except appId and zuid is copied into logDetails, and appId
			// travels separately. logDetailsMap must be non-null here, and appId must be a Long or
			// the cast fails.
			if (getService().isLogEnabled()) {
				JSONObject logDetails = new JSONObject();
				if(obj instanceof AbstractExternalService) {
					logDetails = ((AbstractExternalService) obj).getLogDetails();
				}
				
				long startTime = ((Long) System.currentTimeMillis()).longValue();
				Long appId = (Long) logDetailsMap.get("appId");
				Long zuid = (Long) logDetailsMap.get("zuid");
				Iterator<String> keyItr = logDetailsMap.keySet().iterator();
				while (keyItr.hasNext()) {
					String key = keyItr.next();
					if ("appId".equals(key) || "zuid".equals(key)) {
						continue;
					}
					Object value = logDetailsMap.get(key);
					logDetails.put(key, value);
				}
				ClientServiceFactory.getInstance().integrationLog(appId, logDetails);
			}

		} catch (ClassNotFoundException e) {
			LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", e);
		} catch (InstantiationException e) {
			LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", e);
		} catch (IllegalAccessException e) {
			LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", e);
		} catch (SecurityException e) {
			LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", e);
		} catch (NoSuchMethodException e) {
			LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", e);
		} catch (IllegalArgumentException e) {
			LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", e);
		} catch (InvocationTargetException e) {
			try {
				// Rethrowing the cause lets the catch clauses below dispatch on the service
				// method's own exception type.
				throw e.getCause();
			} catch (ValidationException exception) {
				// A ValidationException from the service is reported as a fixed "Invalid
				// Connection" ExecutionException carrying the validation log details as its trace.
				ExecutionException excep = ExecutionException.getInstance(123, "Invalid Connection",
						"Invalid Connection", 0);
				excep.setTrace(exception.getLogDetails());
				throw excep;
			} catch (ExecutionException ex) {
				LOGGER.log(Level.SEVERE, "EXECUTION EXCEPTION ON INTEGRATION TASK :::::::::", ex);
				throw ex;
			} catch (IntegrationException ex) {
				// Attaches this function's full name before converting the exception into an
				// ExecutionException that carries the integration error message.
				IntegrationException integEx = ex;
				integEx.setFullFunctionName(this.fullName);
				LOGGER.log(Level.SEVERE, "[Integration Execution Exception]", ex);
				throw ExecutionException.getInstance(102, "integrationException", integEx.getErrMsg(), -1);
			} catch (Exception ex) {
				// Logs the InvocationTargetException wrapper rather than the cause; like the
				// Throwable branch, it lets execute return the current responseMap.
				LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", e);
			} catch (Throwable exception) {
				LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", exception);
			}
		} catch (FunctionConfigException e) {
			// Configuration errors from the parameter checks reach the caller after logging.
			LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", e);
			throw e;
		} catch (JSONException e) {
			LOGGER.log(Level.SEVERE, "EXCEPTION ON INTEGRATION TASK :::::::::", e);
		}
		return responseMap;
	}

	/**
	 * Builds the service through the first public constructor found among the shapes the service
	 * families declare, in this order: (ClientInterface, Map details, DatatypeFactory,
	 * ConnectionInterface, Map enabledProperties, WebhookLogger), (ClientInterface, Map details),
	 * (ClientInterface) and (Map details, Map enabledProperties, ConnectionInterface).
	 */
	private Object newServiceInstance(Class clazz, ClientInterface clientInterface, Map<String, String> detailsMap,
			DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface, Map<String, Object> enabledProperties,
			WebhookLogger webhookLogger)
			throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		Object[][] shapes = {
				{ new Class[] { ClientInterface.class, Map.class, DatatypeFactory.class, ConnectionInterface.class, Map.class, WebhookLogger.class },
						new Object[] { clientInterface, detailsMap, datatypeFactory, connectionInterface, enabledProperties, webhookLogger } },
				{ new Class[] { ClientInterface.class, Map.class }, new Object[] { clientInterface, detailsMap } },
				{ new Class[] { ClientInterface.class }, new Object[] { clientInterface } },
				{ new Class[] { Map.class, Map.class, ConnectionInterface.class }, new Object[] { detailsMap, enabledProperties, connectionInterface } } };
		// Element 0 of each shape is the constructor's parameter types and element 1 the arguments
		// in the same order. getConstructor needs exact types, so a constructor declared with
		// HashMap instead of Map does not match. An exception thrown inside the constructor
		// propagates as InvocationTargetException to execute's handler.
		for (Object[] shape : shapes) {
			try {
				return clazz.getConstructor((Class[]) shape[0]).newInstance((Object[]) shape[1]);
			} catch (NoSuchMethodException e) {
				LOGGER.log(Level.FINE, "No constructor of this shape in {0}", clazz.getName());
			}
		}
		// Reached only when no shape matched; execute logs this and returns null.
		throw new NoSuchMethodException("No service constructor in " + clazz.getName());
	}

	/**
	 * Expects a lowercase name, which execute ensures. "list" and "list_map" both map to List.
	 * "collection" is accepted here though neither constant method knows it, while "object"
	 * throws, so an object param listing "object" as a possible type fails in execute.
	 */
	public Class getClassFromString(String type) throws FunctionConfigException {
		Class classtype = null;
		if ("map".equals(type)) {
			classtype = Map.class;
		} else if ("list".equals(type)) {
			classtype = List.class;
		} else if (("list_map").equals(type)) {
			classtype = List.class;
		} else if (("collection").equals(type)) {
			classtype = TSCollection.class;
		} else if ("boolean".equals(type)) {
			classtype = Boolean.class;
		} else if ("integer".equals(type)) {
			classtype = Integer.class;
		} else if ("long".equals(type)) {
			classtype = Long.class;
		} else if ("string".equals(type)) {
			classtype = String.class;
		} else if ("decimal".equals(type)) {
			classtype = BigDecimal.class;
		} else if ("file".equals(type)) {
			classtype = File.class;
		} else {
			throw new FunctionConfigException("Wrong Param Type \"" + type + "\" declared for the function \""
					+ getFullName() + "\"");
		}
		return classtype;
	}

	/**
	 * Returns the boxed value, null until set, so unboxing it directly throws
	 * NullPointerException.
	 */
	public Boolean isDeprecated() {
		return deprecated;
	}

	public void setDeprecated(Boolean deprecated) {
		this.deprecated = deprecated;
	}

}
