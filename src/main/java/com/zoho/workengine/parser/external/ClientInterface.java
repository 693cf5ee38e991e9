/*
 * Declares the services the parser calls on its host: recording workflow, sharing and attachment
 * entries into passed DataObjects and Rows, answering feature and account checks, handling custom
 * statements through a shared validator, and resolving apps, connections, forms and blueprint
 * stages or transitions by link name. Callers hold only this type, so each answer depends on
 * whichever implementation is plugged in. The one method with a body is a default that does
 * nothing. Many methods declare a checked Exception, so call sites must catch or rethrow.
 */
package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.deluge.connections.ConnectorStatementType;
import com.zoho.deluge.livedata.SystemProperties;
import com.zoho.deluge.statements.CustomStatement;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.deluge.validate.statements.CustomStatementValidator;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONObject;

public interface ClientInterface
{
	
 	/**
 	 * Like the other addTo methods, it returns nothing and takes ids as plain Object, so any
 	 * effect must show in the passed DataObject or Row or in state outside this call.
 	 */
 	void addToWorkflowForms(DataObject dobj, Row workFlowTempRow, Object formId, boolean hasButtonOrRelatedListComp) throws Exception;
		
	void addToWorkFlowFormComponents(DataObject dobj, Row workFlowFormRow, Object compId) throws Exception;  
	
	void addToShareAppImplTask(DataObject dobj, Object shareCompID, Object shareImplID) throws Exception;
		
	void addToSharePageImplTask(DataObject dobj, Object shareCompID, Object shareImplID) throws Exception;
		
	void addToSharePageCompImplTask(DataObject dobj, Object shareCompID, int compType, Object shareImplID) throws Exception;
	
	boolean hasUserProp(String propname) throws Exception;

	void generateISCTicket(String servicename, Long applicationID, Long zuid, String devAppLinkName) throws Exception;

	void populateAuthToken(int serviceid, String devAppLinkName) throws Exception;
	
	void addToHtmlComponentDetails(CommonTree htmlView, Long compID) throws Exception;

	void addToViewAttachment(Row workFlowTempRow,Object attachmentId,Row ruleExpressionRow,int position, DataObject workflowWithEmailDataObj  ) throws Exception;
	
	void addToReportAttachment(Row workFlowTempRow,Object attachmentId,Row ruleExpressionRow,int position, DataObject workflowWithEmailDataObj ) throws Exception;
	
	void addToTemplateAttachment(Row workFlowTempRow,Object attachmentId,int position, DataObject workflowWithEmailDataObj ) throws Exception;
	
	/**
	 * This method and addToCriteriaComponents declare only DataAccessException, so callers need
	 * not handle the broader Exception that the other addTo methods allow.
	 */
	void addToWorkflowExprInWF(Row expressionRow, Object fieldMapId, Row compFieldRow, DataObject workflow) throws DataAccessException;
	
	void addToCriteriaComponents(Object boolExprId, Object condnType, DataObject workflow)  throws DataAccessException ;
	
	String getDefaultTimeZone();
	
	boolean isFeatureEnabled(String zuid,int serviceid) throws DataAccessException;
	
	boolean isOrgAccount(Long zuid) throws DataAccessException;
	
	String getServerPropertyValue(String key);
	/**
	 * These four methods all read the same CustomStatementValidator: one yields the statement's
	 * data type, one the analyzed CustomStatement, one a syntax string for the given language code
	 * and one a JSON form.
	 */
	VariableDataType validateCustomStatement(CustomStatementValidator statementValidator);
	CustomStatement analyzeCustomStatement(CustomStatementValidator statementValidator);
	String generateSyntaxForCustomStatement(CustomStatementValidator statementValidator, String langCode);
	JSONObject generateJSONFormat(CustomStatementValidator statementValidator);
	
	boolean validateAssignedType(NViewComponent nvcomp,VariableDataType vdtype);
	
	SystemProperties getSystemProperties();
	
	/**
	 * To get sub component detail in one java object
	 * @param actionType (link/button)
	 * @param actionName (button LinkName/Link Label)
	 * @return object cantaining url,appLinkNmae,formLinkName
	 */
	HashMap getSubCompDetail(int actionType, String actionName);
	
	public boolean isAllowedVerifiedEmailForPlan() throws Exception;
	
	public void addToShareProfileRoleImplTask(DataObject dobj, Object shareCompID, Object shareImplID, Object roleImplID) throws Exception;
	
	public boolean isButtonComponent(NView nview , String compName);

	public boolean isAttachmentFeatureEnabled();

	public Long getAppIdOfFunction(String nameSpaceAppLink,boolean isOrgFunction);

	/**
	 * Callers may invoke this without any override in place; the default body ignores the code and
	 * line number and throws nothing.
	 */
	public default void throwDSCompatibilityException(int code, int lineNo) throws Exception {};
	
	public List<String> getAdminEmailIds(Long appId);
	public String getConnectionLinkName(Long connectionId);
	
	public Set<String> getAllowedServices();

	boolean isCPAFetchCriteriaEnabled();

	public String getIDStringInDBFormat(Long id,String FieldAPILinkName);
	
	/**
	 * Gets the proper appLinkName for an action.
	 */
	public String getProperAppLinkName(String appLinkName, String mergingDataKey, SymbolTable appBean) throws Exception;
	
	public boolean isValidApp(String appLinkName) throws Exception;
	
	/**
	 * Returns nothing and declares no checked exception, so a problem found for that line can only
	 * surface as an unchecked exception or through state outside this call.
	 */
	public void validateMailServerConfig(int lineNumber);
	
	/**
	 * Unlike getConnectionId below, the two validation methods declare Exception, and both need
	 * the symbol table and the connection link name together.
	 */
	public boolean validateConnectionAvailability(SymbolTable bean, String linkName, ConnectorStatementType type) throws Exception;
	
	public void validateConnection(SymbolTable bean, String linkName) throws Exception;
	public Long getConnectionId(ConnectionInterface connection, SymbolTable bean, String linkName);
	public boolean isSMSEnabled();
	public Long getEmailAddressVerifiedId(String emailAddress) throws Exception;
	
	boolean isParseEscapeCharactersPropertyEnabled();

	/**
	 * The blueprint ID getters key on form link name, then blueprint link name, then, for stages
	 * and transitions, a name; they return boxed Long, so a result can be null.
	 */
	public boolean isBlueprintV2Enabled(SymbolTable bean) throws Exception;
	public boolean isValidFormName(SymbolTable bean, String formLinkName) throws Exception;
	public boolean isValidBlueprintWfName(SymbolTable bean, String formLinkName, String workflowName) throws Exception;
	public boolean isValidStageName(SymbolTable bean, String formLinkName, String blueprintLinkName, String stageName) throws Exception;
	public boolean isValidTransitionName(SymbolTable bean, String formLinkName, String blueprintLinkName, String transitionName) throws Exception;
	public Long getBlueprintID(SymbolTable bean, String formLinkName, String blueprintLinkName) throws Exception;
	public Long getStageID(SymbolTable bean, String formLinkName, String blueprintLinkName, String stageName) throws Exception;
	public Long getTransitionID(SymbolTable bean, String formLinkName, String blueprintLinkName, String transitionName) throws Exception;

	public boolean isZiaModelAllowed() throws DataAccessException;

}
