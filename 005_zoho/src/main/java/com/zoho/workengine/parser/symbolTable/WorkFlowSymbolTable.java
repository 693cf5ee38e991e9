/*
 * Holds the parse state of one workflow: its declared variables and their types, flags and
 * identifiers describing the workflow, and lists of details gathered while the tree is walked
 * (warnings, URL, SMS, mail and integration tasks, used functions, connections and ids). The
 * parser fills it through the add and set methods and reads it back through getters, which hand
 * out the live collections rather than copies. hasVariable ties variable lookup to parameterInfo,
 * so parameter info must be set before lookups for parameter use to be recorded. The workflow type
 * alone decides isClientAction and isSubFormAction.
 */
package com.zoho.workengine.parser.symbolTable;

import com.zoho.workengine.parser.exception.Warning;
import com.zoho.workengine.services.config.ServicesConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.tree.CommonTree;

public class WorkFlowSymbolTable {

    /**
     * Declared variables keyed by name; every name lookup below (hasVariable, isNViewVariable,
     * getWorkflowVariableInd, getRefNView) reads this map.
     */
    private HashMap<String, VariableDataType> variables = new HashMap<String, VariableDataType>();
    private int workFlowType = 0;
    private boolean isHtmlView = false;
    private boolean isUserDefined = false;
    private boolean isViewCriteria = false;
    private Object workFlowID = null;
    private String nameSpace = null;
    private String workFlowName = null;
    /**
     * returnType and returnTypeDisp start as "VOID" and keep that value unless a setter replaces
     * them.
     */
    private String returnType = "VOID";
    private String returnTypeDisp = "VOID";
    private String subFormFieldLinkName = null;
    private List<Warning> warningList = new ArrayList<Warning>();
    /**
     * Names from parameterInfo that have been looked up through hasVariable, each stored once, in
     * order of first use.
     */
    private List<String> paramsVsUsed = new ArrayList<String>();
    private List<Map<String, String>> invokeUrlTaskDetails = new ArrayList<Map<String, String>>();
    private Map<Long, Set<String>> integrationTaskDetails = new HashMap<>();
    private List<Map<String, Object>> sendSmsTaskDetails = new ArrayList<>();
    private List<Map<String, List<String>>> mailTaskDetails = new ArrayList<>();
    private boolean hasZohoVariables = false;
    private boolean hasCurrentNViewVariables = false;
    private Hashtable<Long,Hashtable<String,Object>> usedFunctionsDetails = new Hashtable<Long,Hashtable<String,Object>>();
    private HashMap<Integer, ArrayList<String>> executionImpactDetails = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Long, ArrayList<Boolean>> connectionIdDetails = new HashMap<Long, ArrayList<Boolean>>(); //{ connectedServiceId:[userDB, userAccess] }
	private StringBuffer stringbuffer = null;
    /**
     * Id lists keyed by a type string; addIntegrationTaskDetails fills the "integrationFunctions"
     * entry, and setUsedIds replaces a whole entry.
     */
    private HashMap<String, List<Long>> usedIds = new HashMap<String, List<Long>>();
    private List<Map<String, String>> parameterInfo = new ArrayList<Map<String, String>>();
    private int headerOpt = 0;
	private int pdfOpt = 0;
	private Long fileID = null;
	private CommonTree workflowTree = null;
	private boolean isReturnExist = false;

	 @Deprecated
    public WorkFlowSymbolTable() {

    }
	 
	 @Deprecated
    public WorkFlowSymbolTable(String appLinkName , int workFlowType) {
	this.workFlowType = workFlowType;
    }

	 @Deprecated
    public WorkFlowSymbolTable(String appLinkName) {
	this(appLinkName, 0);
    }
    
    /**
     * A workflow that isn't user-defined is marked as an HTML view; a user-defined one keeps
     * isHtmlView false, and workFlowType stays at 0 either way.
     */
    public WorkFlowSymbolTable(String workFlowName,boolean isUserDefined){
    	this.workFlowName = workFlowName;
    	this.isUserDefined = isUserDefined;
    	if(!isUserDefined){
    		isHtmlView = Boolean.TRUE;
    	}
    }
    
    public WorkFlowSymbolTable(int workFlowType) {
    	this.workFlowType = workFlowType;
	}

    public int getWorkFlowType() {
        return workFlowType;
    }

    public void setWorkFlowType(int workflowType) {
	this.workFlowType = workflowType;
    }

    public void addVariable(String variableName, VariableDataType varDataType) {
		this.variables.put(variableName, varDataType);
	}

	/**
	 * The live map is returned, so changes a caller makes to it change this table.
	 */
	public HashMap<String, VariableDataType> getVariables() {
	    return variables;
	}

	/**
	 * The name must already be declared: for an absent name get returns null and the getDataType
	 * call throws NullPointerException.
	 */
	public String getVariableDataType(String fieldName) {
	    return variables.get(fieldName).getDataType();
	}

	/**
	 * Parameter use is recorded before the lookup and whether or not the name is declared, so any
	 * check of a parameter's name marks that parameter used.
	 */
	public boolean hasVariable(String variableName) {
	    setUsedParams(variableName);
	    return variables.containsKey(variableName);
	}

	/**
	 * The toString check on the whole list is a cheap substring filter; the loop then requires an
	 * exact "paramName" match. For example, with parameters "count" and "counter", looking up
	 * "count" passes the filter and adds only "count". Every map must hold a "paramName" entry, or
	 * equals is called on null.
	 */
	public void setUsedParams(String variableName){
		List<Map<String, String>> parameterList = getParameterInfo();
		if(parameterList.toString().contains(variableName)){
			for (int i = 0; i < parameterList.size(); i++) {
				Map<String, String> eachMap = parameterList.get(i);
				if(eachMap.get("paramName").equals(variableName)  && !paramsVsUsed.contains(variableName))
					paramsVsUsed.add(variableName);
			}
		}
	}
	
	public List<String> getUsedParams(){
		return paramsVsUsed;
	}
	
	public void setWorkFlowID(Object workflowID) {
	    this.workFlowID = workflowID;
	}

	public Object getWorkFlowID() {
	    return this.workFlowID;
	}

	public void setWorkFlowName(String workFlowName) {
		this.workFlowName = workFlowName;
	}
	
	public String getWorkFlowName() {
		return this.workFlowName;
	}
	
	/**
	 * Like isCollection, isNewNViewVariable and getWorkflowVariableInd, this answers false (or -1
	 * for the index) for an undeclared name instead of failing.
	 */
	public boolean isNViewVariable(String variableName){
	    
	    if ( variables.containsKey(variableName) == Boolean.FALSE )
			return false;

	    return variables.get(variableName).isNView();
	}
	
	public boolean isCollection(String variableName){
		
	    if ( variables.containsKey(variableName) == Boolean.FALSE )
			return false;
	    
	    return variables.get(variableName).isCollection();
	}

	public int getWorkflowVariableInd(String variableName){
		
	    if ( variables.containsKey(variableName) == Boolean.FALSE )
			return -1;
	    
		return variables.get(variableName).getSeqNo();	    	    
	}
	
	
	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public String getReturnTypeDisp() {
		return returnTypeDisp;
	}

	public void setReturnTypeDisp(String returnTypeDisp) {
		this.returnTypeDisp = returnTypeDisp;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public boolean hasZohoVariables() {
		return hasZohoVariables;
	}

	public void setHasZohoVariables(boolean hasZohoVariables) {
		this.hasZohoVariables = hasZohoVariables;
	}
	
	public boolean hasCurrentNViewVariables() {
		return hasCurrentNViewVariables;
	}

	public void setHasCurrentNViewVariables(boolean hasCurrentNViewVariables) {
		this.hasCurrentNViewVariables = hasCurrentNViewVariables;
	}
	
	public Hashtable<Long,Hashtable<String,Object>> getUsedFunctionsDetails(){
		return this.usedFunctionsDetails;
	}

	/**
	 * Returns null when no details were recorded for the id; markAsUsedFunction replaces any
	 * earlier details stored under the same id.
	 */
	public Hashtable<String,Object> getUsedFunctionDetails(Long workflowID){
		return this.usedFunctionsDetails.get(workflowID);
	}

	public void markAsUsedFunction(Long workflowID , Hashtable<String,Object> functionDetails){
		this.usedFunctionsDetails.put(workflowID,functionDetails);
	}

	public HashMap<Integer, ArrayList<String>> getExecutionImpactDetails() {
		return executionImpactDetails;
	}

	public void setExecutionImpactDetails(HashMap<Integer, ArrayList<String>> executionImpactDetails) {
		this.executionImpactDetails = executionImpactDetails;
	}
	
	/**
	 * Appends to the list under key 3, creating that list on first use; the put matters only the
	 * first time, since later calls change the list already stored.
	 */
	public void addWebhookExecutionImpactDetails(String impactDetails){
		ArrayList<String> array = this.executionImpactDetails.get(3);
		if(array == null)
		{
			array = new ArrayList<>();
		}
		array.add(impactDetails);
		this.executionImpactDetails.put(3,array);
	}
	
	/**
	 * Index 0 of the stored list is userDB and index 1 is userAccess; a repeated service id
	 * replaces its earlier pair. The null check covers setConnectionIdDetails having stored null.
	 */
	public void addFunctionConnectionMappingDetails(Long connectedServiceId,Boolean userDB,Boolean userAccess)//connectionIdDetails{conId:[userDB,userAccess]} 
	{
		if(this.connectionIdDetails == null)
		{
			this.connectionIdDetails = new HashMap<Long ,ArrayList<Boolean>>();
		}
		ArrayList<Boolean> conDetails = new ArrayList<>();
		conDetails.add(userDB);
		conDetails.add(userAccess);
		this.connectionIdDetails.put(connectedServiceId,conDetails);
	}

	public String getSubFormFieldLinkName() {
		return subFormFieldLinkName;
	}

	public void setSubFormFieldLinkName(String subFormFieldLinkName) {
		this.subFormFieldLinkName = subFormFieldLinkName;
	}
	
	public boolean isNewNViewVariable(String newNViewVariable){
		    
	    if ( variables.containsKey(newNViewVariable) == Boolean.FALSE )
			return false;

	    return variables.get(newNViewVariable).isNewNView();
	}
	
	/**
	 * Unlike the other lookups, an undeclared name here throws NullPointerException rather than
	 * returning a default.
	 */
	public String getRefSubFormField(String nviewVariable){
		return variables.get(nviewVariable).getSubFormField();
	}
	
	public VariableDataType getVariableDTypeInstance(String variable){
		
		return variables.get(variable);
	}
	
	/**
	 * Components are loaded lazily, the first time a view that has none is requested. Null comes
	 * back for an undeclared name, for a variable with no view, or for a failed load, so callers
	 * can't tell these cases apart.
	 */
	public NView getRefNView(String variable){
		
		if ( variables.containsKey(variable) == Boolean.FALSE )
			return null;

		NView refNView = variables.get(variable).getRefNView();

		if ( refNView != null && refNView.getNViewComponents().size() == 0 ){
			try {
				refNView.loadNViewCompDetails();
			} catch (Exception e) {
				return null;
			}
		}
		return refNView;
	}
	
	public void setWorkFlowTree(CommonTree workflowTree){
		this.workflowTree = workflowTree;
	}
	
	public CommonTree getWorkflowTree(){
		return this.workflowTree;
	}
	
	public void addWarning(Warning warning) {
		warningList.add(warning);
	}

	public List<Warning> getWarningList() {
		return warningList;
	}

	public List<Map<String,String>> getInvokeUrlTaskDetails(){
		return invokeUrlTaskDetails;
	}

	public Map<Long, Set<String>> getIntegrationTaskDetails(){
		return integrationTaskDetails;
	}

	/**
	 * The function's operator number from ServicesConfig becomes the key, and the connection names
	 * under it form a set, so repeats collapse. For example, two calls with operator 7 and
	 * connections "a" then "b" give {7=[a, b]}, and usedIds "integrationFunctions" becomes [7],
	 * with the id listed once.
	 */
	public void addIntegrationTaskDetails(String functionName,String connectionName){
		int functionOperator = ServicesConfig.getFunction(functionName).getOperator();
		Long functionOperatorID = new Long(functionOperator);
		if(this.integrationTaskDetails.containsKey(functionOperatorID)){
			this.integrationTaskDetails.get(functionOperatorID).add(connectionName);
		}
		else {
			Set<String> connectionNames = new HashSet<>();
			connectionNames.add(connectionName);
			this.integrationTaskDetails.put(functionOperatorID,connectionNames);
		}

		if(this.usedIds.containsKey("integrationFunctions")){
			List<Long> idList = this.usedIds.get("integrationFunctions");
			if(!idList.contains(functionOperatorID))
				idList.add(functionOperatorID);
		}
		else {
			List<Long> ids = new ArrayList<Long>();
			ids.add(functionOperatorID);
			this.usedIds.put("integrationFunctions",ids);
		}
	}

	public List<Map<String, List<String>>> getMailTaskDetails() {
		return mailTaskDetails;
	}

	public List<Map<String, Object>> getSendSMSTaskDetails(){
		return sendSmsTaskDetails;
	}


	/**
	 * Stores a map with "method" and "url" keys; the overload below appends a map the caller
	 * built, unchanged.
	 */
	public void addInvokeUrlTaskDetails(String url,String method)
	{
		Map<String,String> invokeUrlTaskDetail = new HashMap<String,String>();
		invokeUrlTaskDetail.put("method",method);
		invokeUrlTaskDetail.put("url",url);
		this.invokeUrlTaskDetails.add(invokeUrlTaskDetail);
	}
	public void addInvokeUrlTaskDetails( Map<String, String> invokeUrlTaskDetail)
	{
		this.invokeUrlTaskDetails.add(invokeUrlTaskDetail);
	}

	public void addSendSmsTaskDetails(Map<String,Object> SendSmsTaskDetail){
		this.sendSmsTaskDetails.add(SendSmsTaskDetail);
	}
	
	/**
	 * Only non-null, non-empty lists are kept, so a call with all three empty still appends an
	 * empty map.
	 */
	public void addMailTaskDetails(List<String> to, List<String> cc, List<String> bcc) {
		Map<String, List<String>> mailTaskDetail = new HashMap<>();
		if(to != null && !to.isEmpty())
			mailTaskDetail.put("to", to);
		
		if(cc != null && !cc.isEmpty())
			mailTaskDetail.put("cc", cc);
		
		if(bcc != null && !bcc.isEmpty())
			mailTaskDetail.put("bcc", bcc);
		
		this.mailTaskDetails.add(mailTaskDetail);
	}

	public void setStringBuffer(StringBuffer stringBuffer){
		this.stringbuffer = stringBuffer;
	}

	public StringBuffer getStringBuffer(){
		return stringbuffer;
	}
	/**
	 * Swaps in a fresh buffer instead of emptying the old one, so a reference obtained earlier
	 * from getStringBuffer keeps its contents.
	 */
	public void clearStringBuffer(){
		this.stringbuffer = new StringBuffer(); 
	}
	
	public HashMap<String, List<Long>> getUsedIds(){
		return this.usedIds;
	}
	
	public void setUsedIds(String type, List<Long> ids){
		this.usedIds.put(type,ids);
	}

	public List<Map<String, String>> getParameterInfo() {
		return this.parameterInfo;
	}

	public void setParameterInfo(List<Map<String, String>> parameterInfo) {
		this.parameterInfo = parameterInfo;
	}
	
	public boolean isHtmlView(){
		return isHtmlView;
	}
	public boolean isUserDefined(){
		return isUserDefined; 
	}
	
	public boolean isViewCriteria(){
		return isViewCriteria;
	}
	public void setIsViewCriteria(boolean isViewCriteria){
		this.isViewCriteria = isViewCriteria;
	}

	/**
	 * Types 21 and 23 count both as client actions and as subform actions; 24 is a subform action
	 * only, and 3, 11 and 14 are client actions only.
	 */
	public boolean isClientAction() {
    	return (workFlowType == 3 ||
    			workFlowType == 11 ||
    			workFlowType == 14 ||
    			workFlowType == 23 ||
    			workFlowType == 21);
    }
    
    public boolean isSubFormAction() {
    	return (workFlowType == 23 || 
    			workFlowType == 24 || 
    			workFlowType == 21);
    }

	public int getHeaderOpt() {
		return headerOpt;
	}

	public void setHeaderOpt(int headerOpt) {
		this.headerOpt = headerOpt;
	}

	public int getPdfOpt() {
		return pdfOpt;
	}

	public void setPdfOpt(int pdfOpt) {
		this.pdfOpt = pdfOpt;
	}

	public void setFileID(Long fileID) {
		this.fileID = fileID;
	}

	public Long getFileID(){
		return this.fileID;
	}
	
	public boolean isReturnExist() {
		return isReturnExist;
	}

	public void setIsReturnExist(boolean isReturnExist) {
		this.isReturnExist = isReturnExist;
	}
	
	public HashMap<Long, ArrayList<Boolean>> getConnectionIdDetails() {
		return connectionIdDetails;
	}
	
	/**
	 * Accepting null here is why addFunctionConnectionMappingDetails checks for null before use.
	 */
	public void setConnectionIdDetails( HashMap<Long, ArrayList<Boolean>> connectionIdDetails) {
		this.connectionIdDetails = connectionIdDetails;
	}

	/**
	 * Appended to in call order; the getter hands back this live list.
	 */
	private List<Hashtable<String, Object>> externalAppFunctionDetails = new ArrayList<>();

	public List<Hashtable<String, Object>> getExternalAppFunctionDetails() {
		return externalAppFunctionDetails;
	}

	public void addExternalAppFunctionDetails(Hashtable<String, Object> funcDeatails) {
		externalAppFunctionDetails.add(funcDeatails);
	}

}
