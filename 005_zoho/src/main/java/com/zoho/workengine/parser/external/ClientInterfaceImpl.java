/*
 * Abstract base that answers the client callbacks with fixed defaults, so a host overrides only
 * what it needs. Every void method does nothing. Boolean checks return false, except isSMSEnabled
 * and the scope-100 case of isFeatureEnabled, and both string lookups return null. Six interface
 * members stay abstract: the four custom statement methods, getSystemProperties and
 * populateISCTicket.
 */
package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import org.antlr.runtime.tree.CommonTree;

public abstract class ClientInterfaceImpl implements ClientInterface {

	/**
	 * The default records nothing and throws nothing, so the passed DataObject and Row are left as
	 * they were.
	 */
	public void addToWorkflowForms(DataObject dataObject, Row workFlowTempRow, Object formID, boolean hasFieldReference)
			throws Exception {
		return;
	}

	public void addToWorkFlowFormComponents(DataObject dataObject, Row workFlowTempRow, Object formCompID)
			throws Exception {
		return;
	}

	public void addToShareAppImplTask(DataObject dataObject, Object shareCompID, Object appID) throws Exception {
	}

	@Override
	public void addToSharePageImplTask(DataObject dataObject, Object shareCompID, Object pageID) throws Exception {
	}

	@Override
	public void addToSharePageCompImplTask(DataObject dataObject, Object shareCompID, int compType, Object pageCompID)
			throws Exception {
	}

	/**
	 * Returning false makes every property name appear absent unless a subclass overrides this.
	 */
	public boolean hasUserProp(String propname) throws Exception {
		return false;
	}

	/**
	 * No ticket or token is produced by default and no exception is thrown.
	 */
	@Override
	public void generateISCTicket(String functionName, Long appId, Long userId, String ipAddress,
			String developerAppName) throws Exception {
	}

	@Override
	public void populateAuthToken(int serviceID, Long userZUID, String ipAddress, String developerAppName) throws Exception {
	}

	@Override
	public void addToHtmlComponentDetails(CommonTree htmlViewTree, Long workflowID) throws Exception {
	}

	@Override
	public void addToViewAttachment(Row emailAttachment, Object viewID, Row expression, int fileType,
			DataObject workflowObj) throws Exception {
	}

	@Override
	public void addToReportAttachment(Row emailAttachment, Object reportID, Row expression, int fileType,
			DataObject workflowObj) throws Exception {
	}

	@Override
	public void addToTemplateAttachment(Row emailAttachment, Object templateID, int fileType, DataObject workflowObj)
			throws Exception {
	}

	@Override
	public void addToWorkflowExprInWF(Row workflowTemplate, Object functionWFID, Row expressionRow,
			DataObject workflowObj) throws DataAccessException {
	}

	@Override
	public void addToCriteriaComponents(Object formCompID, Object boolExprID, DataObject workflowObj)
			throws DataAccessException {
	}

	/**
	 * Only scopeValue decides, whatever featureConstant is: 100 gives true, and any other value,
	 * such as 0, gives false.
	 */
	@Override
	public boolean isFeatureEnabled(String featureConstant, int scopeValue) throws DataAccessException {
		if (scopeValue == 100) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOrgAccount(Long userZUID) throws DataAccessException {
		return false;
	}

	/**
	 * Null for every key, so callers cannot tell a missing property from this default.
	 */
	@Override
	public String getServerPropertyValue(String key) {
		return null;
	}

	/**
	 * False by default, so every component and data type pairing is reported as not matching.
	 */
	@Override
	public boolean validateAssignedType(NViewComponent NViewComp, VariableDataType variableDataType) {
		return false;
	}

	@Override
	public String getDefaultTimeZone() {
		return null;
	}

	@Override
	public void addToShareProfileRoleImplTask(DataObject dataObject, Object shareCompID, Object profileID,
			Object roleID) throws Exception {
	}

	public boolean isAllowedVerifiedEmailForPlan() throws Exception {

		return false;
	}
	
	/**
	 * Unlike the other boolean checks in this class, this one defaults to true.
	 */
	@Override
	public boolean isSMSEnabled()
	{
		return true;
	}
	
	/**
	 * Both email checks default to false, so a custom from address is neither allowed nor verified
	 * unless overridden.
	 */
	@Override
	public boolean isCustomFromAddressAllowed(Long userZUID)
	{
		return false;
	}
	
	@Override
	public boolean isEmailAddressVerified(Long userZUID, String fromEmailAddress)
	{
		return false;
	}
	
}
