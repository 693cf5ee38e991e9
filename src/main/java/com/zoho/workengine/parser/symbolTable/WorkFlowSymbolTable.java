/*
 * Holds the state gathered for one workflow script while it is parsed and checked: declared
 * variables with their data types, fetch variables, the parameters actually referenced, parser
 * warnings, and lists of task, function, connection and id details. The parser fills it through
 * add and set methods, and later readers take the same collections from the getters. The getters
 * return the stored objects rather than copies, so changes made through a returned map or list
 * show up here. Variable lookups also track parameters: hasVariable records a name as used when it
 * matches a paramName in the parameter info, so that info has to be set before lookups run. The
 * workflow type and the other flags and options are plain fields; isClientAction, isSubFormAction
 * and isScriptAction read the type.
 */
package com.zoho.workengine.parser.symbolTable;

import com.zoho.workengine.parser.exception.Warning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.tree.CommonTree;

public class WorkFlowSymbolTable 
{
	/**
	 * Maps each declared variable name to its data type. A later addVariable with the same name
	 * replaces the earlier type. Lookups below either check containsKey first or assume the name
	 * is present.
	 */
	private HashMap <String,VariableDataType> variables = new HashMap <> ();
	/**
	 * Names recorded by addFetchVariable. Because this is a set, adding a name twice keeps one
	 * entry.
	 */
	private Set<String> fetchVariables = new HashSet<String>();
	/**
	 * Starts at 0 unless a constructor or setWorkFlowType sets it. isClientAction, isSubFormAction
	 * and isScriptAction test this value.
	 */
	private int workFlowType = 0;
	private boolean isHtmlView=false;
	private boolean isUserDefined=false;
	private boolean isViewCriteria = false;
	private Object workFlowID = null;
	private String nameSpace = null;
	private String workFlowName = null; // when syntax validation for user defined function
	/**
	 * Both return type fields start as "VOID" and change only through their setters.
	 */
	private String returnType = "VOID";
	private String returnTypeDisp = "VOID";
	private String subFormFieldLinkName = null; // for CURRENTSUBFORMROW and CURRENTSUBFORM
	
	/*
	 * this warning list contains warnings from parser
	 */
	private List<Warning> warningList = new ArrayList<>();
	/**
	 * Parameter names that lookups have found in use, in first-use order and without duplicates.
	 * Only setUsedParams fills it.
	 */
	private List<String> paramsVsUsed = new ArrayList<>();
	
	/*
	 * List of invoke url task details, each as a Map with String keys and String values
	 * e.g. keys method, url
	 */
	private List<Map<String, String>> invokeUrlTaskDetails = new ArrayList<>();
	
	private Map <Long,Set<String>> integrationTaskDetails = new HashMap<Long,Set<String>>();
	
	private List<Map<String, Object>> sendSmsTaskDetails = new ArrayList<>(); // List of Map objects with "key" & "value"
	private List<Map<String, List<String>>> mailTaskDetails = new ArrayList<>(); // List of Map objects with "key" (to, cc, bcc) & list of "values"
	private List<Map<String, Object>> executeShellScriptTaskDetails = new ArrayList<>();
	
	private boolean hasZohoVariables = false;
	private boolean hasCurrentNViewVariables = false;
	
	/**
	 * This is a Hashtable, so markAsUsedFunction with a null id or null details throws
	 * NullPointerException instead of storing it.
	 */
	private Hashtable<Long, Hashtable<String, Object>> usedFunctionsDetails = new Hashtable<>();
	private HashMap<Integer, ArrayList<String>> executionImpactDetails = new HashMap<Integer, ArrayList<String>>();//this map just holds the details whose execution cause the impact on any third party applications
	private HashMap<Long, ArrayList<Boolean>> connectionIdDetails = new HashMap<>();
	/**
	 * Stays null until setStringBuffer or clearStringBuffer is called, so getStringBuffer can
	 * return null.
	 */
	private StringBuilder stringbuffer = null;
	private HashMap<String,List<Long>> usedIds = new HashMap<String,List<Long>>();
	private List<Map<String,String>> parameterInfo = new ArrayList<Map<String, String>>();
	private int headerOpt = 0,pdfOpt = 0;
	private Long fileID = null;
	private CommonTree workflowTree = null;
	private boolean isReturnExist = false;
	private boolean isLazyFuncDetail = false;
	/**
	 * Not created up front. addFunctionVerifiedEmailAddressMapping creates it on first use, so
	 * getVerifiedEmailIdDetails returns null until then.
	 */
	private ArrayList<Long> verifiedEmailIds;
	private boolean isHandlerFunction = false;
	private int language =0;
	private int createOption = 0;
	private Long adminZUID = null;
	private Long spaceID = null;
	private Long zcloudID = null;
	private String zcloudError = null;

	@Deprecated
	public WorkFlowSymbolTable () {}
	
	@Deprecated
	public WorkFlowSymbolTable (String appLinkName, int workFlowType) 
	{
		this.workFlowType = workFlowType;
	}
	
	@Deprecated
	public WorkFlowSymbolTable (String appLinkName) {
		this (appLinkName, 0);
	}
	
	/**
	 * Besides storing the name and flag, a table built for a function that is not user defined
	 * starts with isHtmlView set to true. With isUserDefined true, isHtmlView stays false.
	 */
	public WorkFlowSymbolTable (String workFlowName, boolean isUserDefined) 
	{
		this.workFlowName = workFlowName;
		this.isUserDefined = isUserDefined;
		if(!isUserDefined) {
			this.isHtmlView = Boolean.TRUE;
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
	
	public void addVariable (String variableName, VariableDataType varDataType)
	{
		variables.put (variableName, varDataType);
	}
	
	public void addFetchVariable (String variableName)
	{
		fetchVariables.add (variableName);
	}
	
	public HashMap <String,VariableDataType> getVariables ()
	{
		return variables;
	}
	
	/**
	 * The name must already be declared. For an unknown name, get returns null and the call throws
	 * NullPointerException, unlike isNViewVariable and getWorkflowVariableInd, which check first.
	 */
	public String getVariableDataType (String fieldName)
	{
		return variables.get (fieldName).getDataType ();
	}
	
	/**
	 * Each lookup also calls setUsedParams. Asking whether a name exists therefore marks it as a
	 * used parameter when it matches one, whether or not it is a declared variable.
	 */
	public boolean hasVariable (String variableName)
	{
		setUsedParams(variableName);		 
		return variables.containsKey (variableName);
	}
	
	/**
	 * Adds variableName to the used list when some parameter map has exactly that paramName. The
	 * substring test on the list's text is only a quick filter; the equals check decides. Example:
	 * with parameters [{paramName=count}], "count" passes both tests and is added once. "cou"
	 * passes the substring test but matches no paramName, so it is skipped. A null name is
	 * ignored.
	 */
	public void setUsedParams(String variableName) {
		if(variableName!=null) {
			List<Map<String,String>> parameterList = getParameterInfo();
			if(parameterList.toString().contains(variableName)) {
				for(int i=0;i<parameterList.size();i++) {
					Map<String,String> eachMap = parameterList.get(i);
					// The contains check on paramsVsUsed keeps a name from being added twice when
					// several maps or repeated lookups match it.
					if(eachMap.containsKey("paramName") && eachMap.get("paramName").equals(variableName) && !paramsVsUsed.contains(variableName)) {
						paramsVsUsed.add(variableName);
					}
				}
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
		return workFlowID;
	}
	
	public void setWorkFlowName(String workFlowName) {
		this.workFlowName = workFlowName;
	}
	
	public String getWorkFlowName() {
		return this.workFlowName;
	}
	
	public boolean isNViewVariable (String variableName)
	{
		if (!variables.containsKey (variableName))
			return false;
		return variables.get (variableName).isNView (); 
	}
	/**
	 * Check if the given variable has been declared as a fetch variable
	 * @param variableName
	 * @return
	 */
	public boolean isFetchVariable (String variableName)
	{
		return fetchVariables.contains (variableName);
	}
	
	/**
	 * Get the sequence number of the given variable
	 * @param variableName
	 * @return the workflowvariable sequence number, -1 if not present (error case)
	 */
	public int getWorkflowVariableInd (String variableName)
	{
		if (!variables.containsKey (variableName))
			return -1;
		return variables.get (variableName).getSeqNo ();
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
	
	public boolean hasZohoVariables ()
	{
		return hasZohoVariables;
	}
	
	public void setHasZohoVariables (boolean hasZohoVariables)
	{
		this.hasZohoVariables = hasZohoVariables;
	}
	
	public boolean hasCurrentNViewVariables ()
	{
		return hasCurrentNViewVariables;
	}
	
	public void setHasCurrentNViewVariables (boolean hasCurrentNViewVariables)
	{
		this.hasCurrentNViewVariables = hasCurrentNViewVariables;
	}
	
	public Hashtable<Long, Hashtable<String, Object>> getUsedFunctionsDetails() {
		return usedFunctionsDetails;
	}

	public Hashtable<String, Object> getUsedFunctionDetails(Long workflowID) {
		return usedFunctionsDetails.get(workflowID);
	}

	/**
	 * A second call with the same id replaces the earlier details.
	 */
	public void markAsUsedFunction(Long workflowID, Hashtable<String, Object> functionDetails) {
		usedFunctionsDetails.put(workflowID, functionDetails);
	}

	public HashMap<Integer, ArrayList<String>> getExecutionImpactDetails() {
		return executionImpactDetails;
	}

	/**
	 * Replaces the whole map, so details added earlier through addWebhookExecutionImpactDetails
	 * are dropped unless the new map holds them.
	 */
	public void setExecutionImpactDetails(HashMap<Integer, ArrayList<String>> executionImpactDetails) {
		this.executionImpactDetails = executionImpactDetails;
	}
	
	/**
	 * Appends to the list stored under key 3 and creates that list on the first call. The put
	 * afterwards is what stores a newly created list.
	 */
	public void addWebhookExecutionImpactDetails(String impactDetails){
		ArrayList<String> array = executionImpactDetails.get(3);
		if(array == null){
			array = new ArrayList<>();
		}
		array.add(impactDetails);
		executionImpactDetails.put(3, array);
	}
	
	/**
	 * Stores a two-element list under the service id: userDB at index 0 and userAccess at index 1.
	 * A repeated id replaces the earlier pair. The null check covers a map cleared through
	 * setConnectionIdDetails(null).
	 */
	public void addFunctionConnectionMappingDetails(Long connectedServiceId, Boolean userDB, Boolean userAccess){
		if(connectionIdDetails == null){
			connectionIdDetails = new HashMap<>();
		}
		ArrayList<Boolean> conDetails = new ArrayList<>();
		conDetails.add(userDB);
		conDetails.add(userAccess);
		connectionIdDetails.put(connectedServiceId,conDetails);
	}
	public void addFunctionVerifiedEmailAddressMapping(Long verifiedEmailId){
		if(verifiedEmailIds == null){
			verifiedEmailIds = new ArrayList<>();
		}
		verifiedEmailIds.add(verifiedEmailId);
	}
	public String getSubFormFieldLinkName() {
		return subFormFieldLinkName;
	}

	public void setSubFormFieldLinkName(String subFormFieldLinkName) {
		this.subFormFieldLinkName = subFormFieldLinkName;
	}
	
	//Check whether the given nview variable is new nview variable
	public boolean isNewNViewVariable (String newNViewVariable)
	{
		if (!variables.containsKey (newNViewVariable))
			return false;
		return variables.get (newNViewVariable).isNewNView (); 
	}
	
	/**
	 * Like getVariableDataType, this needs the variable to be declared; otherwise it throws
	 * NullPointerException.
	 */
	public String getRefSubFormField (String nviewVariable)
	{
		return variables.get (nviewVariable).getSubFormField ();
	}
	
	public VariableDataType getVariableDTypeInstance (String variable)
	{
		return variables.get (variable);
	}
	
	/**
	 * Returns the reference of the nview of the variable, if the variable is declared for an nview.
	 * Loads the component details if not yet loaded; returns null if loading fails.
	 * @param variable
	 * @return
	 */
	public NView getRefNView (String variable)
	{
		if (!variables.containsKey (variable))
			return null;
		NView refNView = variables.get (variable).getRefNView ();	
		// An empty component list is treated as not yet loaded. A view that has no components is
		// therefore loaded again on every call.
		if(refNView != null && refNView.getNViewComponents().size() == 0) {
			try {
				refNView.loadNViewCompDetails ();
			}catch(Exception ex) {
				return null;
			}
			
		}
		return refNView;
	}

	/*
	 * add the warning message into warning list
	 */
	public void addWarning(Warning warning) {
		warningList.add(warning);
	}
	
	/*
	 * returns the warnings collected by the parser
	 */
	public List<Warning> getWarningList() {
		return warningList;
	}
	
	/*
	* following details are used to get details of invoke url tasks, mail tasks, sms tasks and shell script tasks
	* 
	* url tasks details
	* invokeUrlTaskDetails --> List of url task details as Map with String as key, String as value
	* String - key --> method, url 
	* String - value --> depends on key, value of method, url
	*
	* sms tasks details
	* sendSmsTaskDetails --> List of Maps having "key"s as string & "value"s as objects  
	*
	* mail tasks details
	* mailTaskDetails --> List of Maps having "key"s as string & "value"s as List<String> 
	* @keys {to, cc, bcc}
	* 		to --> To users name 
	* 		cc --> cc users name
	* 		bcc --> bcc users name
	*/
	public List<Map<String,String>> getInvokeUrlTaskDetails() {
		return invokeUrlTaskDetails;
	}

	public List<Map<String, Object>> getExecuteShellScriptTaskDetails() {
		return executeShellScriptTaskDetails;
	}
	
	public List<Map<String, List<String>>> getMailTaskDetails() {
		return mailTaskDetails;
	}
	
	public List<Map<String, Object>> getSendSMSTaskDetails() {
		return sendSmsTaskDetails;
	}
	
	/**
	 * Builds a new map with keys "method" and "url" on each call. Each call appends one entry,
	 * even when the same URL and method were added before.
	 */
	public void addInvokeUrlTaskDetails(String url, String method){
		HashMap<String, String> invokeUrlTaskDetail = new HashMap<>();
		invokeUrlTaskDetail.put("method", method);
		invokeUrlTaskDetail.put("url", url);
		invokeUrlTaskDetails.add(invokeUrlTaskDetail);
	}
	
	/**
	 * Appends the caller's map itself without checking its keys, unlike the overload above, which
	 * always writes method and url.
	 */
	public void addInvokeUrlTaskDetails(Map<String,String> invokeUrlTaskDetail){
		invokeUrlTaskDetails.add(invokeUrlTaskDetail);
	}
	
	public void addExecuteShellScriptTaskDetails(Map<String,Object> executeShellScriptTaskDetail){
		executeShellScriptTaskDetails.add(executeShellScriptTaskDetail);
	}
	
	public void addSendSmsTaskDetails(Map<String,Object> sendSmsTaskDetail){
		sendSmsTaskDetails.add(sendSmsTaskDetail);
	}
	
	/**
	 * Leaves out any recipient list that is null or empty. When all three are, an empty map is
	 * still appended, so the list holds one entry per call.
	 */
	public void addMailTaskDetails(List<String> to, List<String> cc, List<String> bcc){
		HashMap<String, List<String>> mailTaskDetail = new HashMap<>();
		if(to != null && !to.isEmpty()){
			mailTaskDetail.put("to", to);
		}
	
		if(cc != null && !cc.isEmpty()){
			mailTaskDetail.put("cc", cc);
		}

		if(bcc != null && !bcc.isEmpty()){
			mailTaskDetail.put("bcc", bcc);
		}

		mailTaskDetails.add(mailTaskDetail);
	}
	
	public void setStringBuffer(StringBuilder stringBuffer) {
		stringbuffer = stringBuffer;
	}
	
	public StringBuilder getStringBuffer() {
		return stringbuffer;
	}
	/**
	 * Replaces the builder with a new one rather than emptying it. A reference obtained earlier
	 * from getStringBuffer keeps its old contents.
	 */
	public void clearStringBuffer() {
		stringbuffer= new StringBuilder();
	}
	public HashMap<String,List<Long>> getUsedIds(){
		return usedIds;
	}
	
	/**
	 * Stores the list under its type, replacing any list stored before for the same type.
	 */
	public void setUsedIds(String type,List<Long> ids) {
		usedIds.put(type, ids);
	}
	
	public List<Map<String,String>>  getParameterInfo(){
		return parameterInfo;
	}
	
	/**
	 * setUsedParams reads this list on every hasVariable call, so it must be set before variable
	 * lookups for parameter use to be recorded. Setting it to null makes a later lookup with a
	 * non-null name throw NullPointerException.
	 */
	public void setParameterInfo(List<Map<String,String>> parameterInfo){
		this.parameterInfo = parameterInfo;
	}
	
	public boolean isHtmlView() {
		return isHtmlView;
	}
	
	public boolean isUserDefined() {
		return this.isUserDefined;
	}
	public boolean isViewCriteria() {
		return this.isViewCriteria;
	}

	public void setIsViewCriteria(boolean isViewCriteria) {
		this.isViewCriteria = isViewCriteria;
	}
	// workflow types that run as client actions
	public boolean isClientAction(){
		// True for workflow types 3, 11, 14, 21 and 23.
		return (workFlowType == 3 || workFlowType == 11 || workFlowType == 14 || workFlowType == 23 || workFlowType == 21);
	}
	
	/**
	 * Types 21 and 23 count as both client and subform actions; type 24 is a subform action only.
	 */
	public boolean isSubFormAction(){
		return (workFlowType == 23 || workFlowType == 24 || workFlowType == 21);
	}
	
	public boolean isScriptAction(){
		return (workFlowType == 25);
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
	
	public Long getFileID() {
		return fileID;
	}

	public CommonTree getWorkflowTree() {
		return workflowTree;
	}

	public void setWorkFlowTree(CommonTree workflowTree) {
		this.workflowTree = workflowTree;
	}

	public boolean isReturnExist() {
		return isReturnExist;
	}

	public void setIsReturnExist(boolean isReturnExist) {
		this.isReturnExist = isReturnExist ;
	}

	public HashMap<Long, ArrayList<Boolean>> getConnectionIdDetails() {
		return connectionIdDetails;
	}

	public void setConnectionIdDetails(HashMap<Long, ArrayList<Boolean>> connectionIdDetails) {
		this.connectionIdDetails = connectionIdDetails;
	}
	
	public List<Long> getVerifiedEmailIdDetails(){
		return verifiedEmailIds;
	}
	
	/**
	 * Filled only through addExternalAppFunctionDetails. The getter returns this list itself, so
	 * callers can also change it.
	 */
	private List<Hashtable<String, Object>> externalAppFunctionDetails = new ArrayList<Hashtable<String,Object>>();

	public List<Hashtable<String, Object>> getExternalAppFunctionDetails() {
		return externalAppFunctionDetails;
	}

	public void addExternalAppFunctionDetails(Hashtable<String, Object> funcDeatails) {
		this.externalAppFunctionDetails.add(funcDeatails);
	}

	public boolean isLazyFuncDetail() {
		return isLazyFuncDetail;
	}

	public void setLazyFuncDetail(boolean isLazyFuncDetail) {
		this.isLazyFuncDetail = isLazyFuncDetail;
	}

	public void setHandlerFunction(boolean isHandlerFunction){
		this.isHandlerFunction = isHandlerFunction;
	}
	
	public boolean isHandlerFunction(){
		return isHandlerFunction;
	}
	public void setLanguage(int language) {
		this.language = language;
	}
	public int getLanguage() {
		return language;
	}
	public void setCreateOption(int createOption) {
		this.createOption = createOption;
	}
	public int getCreateOption() {
		return createOption;
	}
	public void setAdminZUID(Long adminZUID){
		this.adminZUID = adminZUID;
	}
	public Long getAdminZUID(){
		return adminZUID;
	}
	public void setSpaceID(Long spaceID){
		this.spaceID = spaceID;
	}
	public Long getSpaceID(){
		return spaceID;
	}

	public void setZCloudID(Long zcloudID){
		this.zcloudID = zcloudID;
	}
	public Long getZCloudID(){
		return zcloudID;
	}
	
	public void setZCloudError(String zcloudError){
		this.zcloudError = zcloudError;
	}
	public String getZCloudError(){
		return zcloudError;
	}
	
}
