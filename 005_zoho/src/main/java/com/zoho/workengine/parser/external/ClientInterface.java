/*
 * Callbacks through which the parser reaches its host. They record references into DataObject
 * rows, share tasks, attachments and criteria, issue tickets and tokens, answer feature, account
 * and email checks, and validate, analyse and render custom statements. ClientInterfaceImpl gives
 * defaults for most members, so a concrete client extends it and must still supply the six it
 * leaves abstract.
 */
package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.deluge.livedata.SystemProperties;
import com.zoho.deluge.statements.CustomStatement;
import com.zoho.deluge.validate.statements.CustomStatementValidator;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONObject;

public interface ClientInterface {
	/**
	 * Most addTo members take a DataObject or Row as an argument, and every addTo member declares
	 * Exception except addToWorkflowExprInWF and addToCriteriaComponents, which declare only
	 * DataAccessException.
	 */
	public void addToWorkflowForms(DataObject dataObject, Row workFlowTempRow, Object formID, boolean hasFieldReference)
			throws Exception;

	public void addToWorkFlowFormComponents(DataObject dataObject, Row workFlowTempRow, Object formCompID)
			throws Exception;

	public void addToShareAppImplTask(DataObject dataObject, Object shareCompID, Object appID) throws Exception;

	public void addToSharePageImplTask(DataObject dataObject, Object shareCompID, Object pageID) throws Exception;

	public void addToSharePageCompImplTask(DataObject dataObject, Object shareCompID, int compType, Object pageCompID)
			throws Exception;

	public boolean hasUserProp(String propname) throws Exception;

	public void generateISCTicket(String functionName, Long appId, Long userId, String ipAddress,
			String developerAppName) throws Exception;

	public void populateAuthToken(int serviceID , Long userZUID, String ipAddress, String developerAppName) throws Exception;

	/**
	 * Takes the parsed ANTLR tree of an HTML view instead of a row, alongside workflowID.
	 */
	public void addToHtmlComponentDetails(CommonTree htmlViewTree, Long workflowID) throws Exception;

	public void addToViewAttachment(Row emailAttachment, Object viewID, Row expression, int fileType, DataObject workflowObj)
			throws Exception;

	public void addToReportAttachment(Row emailAttachment, Object reportID, Row expression, int fileType, DataObject workflowObj)
			throws Exception;

	public void addToTemplateAttachment(Row emailAttachment, Object templateID, int fileType, DataObject workflowObj)
			throws Exception;

	/**
	 * Declares only DataAccessException, so an implementation cannot throw other checked
	 * exceptions here.
	 */
	public void addToWorkflowExprInWF(Row workflowTemplate, Object functionWFID, Row expressionRow, DataObject workflowObj)
			throws DataAccessException;

	public void addToCriteriaComponents(Object formCompID, Object boolExprID, DataObject workflowObj)
			throws DataAccessException;

	/**
	 * ClientInterfaceImpl returns null here, as it does for getServerPropertyValue, so callers
	 * that rely on the default must handle null.
	 */
	public String getDefaultTimeZone();

	/**
	 * The default in ClientInterfaceImpl answers true only when scopeValue is 100 and ignores
	 * featureConstant.
	 */
	public boolean isFeatureEnabled(String featureConstant, int scopeValue) throws DataAccessException;

	public boolean isOrgAccount(Long userZUID) throws DataAccessException;

	public String getServerPropertyValue(String key);

	/**
	 * This and the next three each take a CustomStatementValidator and have no default in
	 * ClientInterfaceImpl, so every concrete client must implement them, as well as
	 * getSystemProperties and populateISCTicket.
	 */
	public VariableDataType validateCustomStatement(CustomStatementValidator customStatementValidator);

	public CustomStatement analyzeCustomStatement(CustomStatementValidator customStatementValidator);

	public String generateSyntaxForCustomStatement(CustomStatementValidator customStatementValidator, String scriptName);

	public JSONObject generateJSONFormat(CustomStatementValidator customStatementValidator);

	public boolean validateAssignedType(NViewComponent NViewComp, VariableDataType variableDataType);

	public SystemProperties getSystemProperties();

	public boolean isAllowedVerifiedEmailForPlan() throws Exception;

	public void addToShareProfileRoleImplTask(DataObject dataObject, Object shareCompID, Object profileID, Object roleID)
			throws Exception;

	/**
	 * Takes the same arguments as generateISCTicket except developerAppName, and unlike it has no
	 * default body.
	 */
	public void populateISCTicket(String functionName, Long appId, Long userId, String ipAddress) throws Exception;

	/**
	 * The default answers true, and it is the only boolean check besides isFeatureEnabled whose
	 * default can be true.
	 */
	public boolean isSMSEnabled();

	public boolean isCustomFromAddressAllowed(Long userZUID);

	public boolean isEmailAddressVerified(Long userZUID, String fromEmailAddress);
}
