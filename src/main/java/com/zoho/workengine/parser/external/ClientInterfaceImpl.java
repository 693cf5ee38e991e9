/*
 * Gives a placeholder body to most ClientInterface methods so a host subclass overrides only the
 * ones it needs. Every void method here does nothing, every boolean method returns false except
 * isSMSEnabled, and every object-returning method returns null. The custom-statement methods,
 * getSystemProperties, getSubCompDetail, isAllowedVerifiedEmailForPlan, getAdminEmailIds, the
 * connection validation and ID methods, and isParseEscapeCharactersPropertyEnabled stay abstract,
 * so each concrete subclass must supply them.
 */
package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.util.Set;

import org.antlr.runtime.tree.CommonTree;

public abstract class ClientInterfaceImpl implements ClientInterface {

	/**
	 * Empty body: unless overridden, nothing is added to the DataObject or Row, and the same holds
	 * for every addTo method below.
	 */
	@Override
	public void addToWorkflowForms(DataObject dobj, Row workFlowTempRow, Object formId, boolean hasButtonOrRelatedListComp)
			throws Exception {
		
	}
	
	@Override
	public void addToWorkFlowFormComponents(DataObject dobj, Row workFlowFormRow, Object compId) throws Exception
	{
		
	}

	@Override
	public void addToShareAppImplTask(DataObject dobj, Object shareCompID, Object shareImplID) throws Exception {
		
	}

	@Override
	public void addToSharePageImplTask(DataObject dobj, Object shareCompID, Object shareImplID) throws Exception {
		
	}

	@Override
	public void addToSharePageCompImplTask(DataObject dobj, Object shareCompID, int compType, Object shareImplID) throws Exception {
		
	}

	/**
	 * Returning false means a caller relying on this default sees no user property set, whatever
	 * the name.
	 */
	@Override
	public boolean hasUserProp(String propname) throws Exception {
		return false;
	}

	@Override
	public void generateISCTicket(String servicename, Long applicationID, Long zuid, String devAppLinkName) throws Exception {
		
	}

	@Override
	public void populateAuthToken(int serviceid, String devAppLinkName) throws Exception {
		
	}

	@Override
	public void addToHtmlComponentDetails(CommonTree htmlView, Long compID) throws Exception {
		
	}

	@Override
	public void addToViewAttachment(Row workFlowTempRow, Object attachmentId, Row ruleExpressionRow, int position,
			DataObject workflowWithEmailDataObj) throws Exception {
		
	}

	@Override
	public void addToReportAttachment(Row workFlowTempRow, Object attachmentId, Row ruleExpressionRow, int position,
			DataObject workflowWithEmailDataObj) throws Exception {
		
	}

	@Override
	public void addToTemplateAttachment(Row workFlowTempRow, Object attachmentId,int position, DataObject workflowWithEmailDataObj  ) throws Exception {
		
		
	}
	
	@Override
	public void addToWorkflowExprInWF(Row expressionRow, Object fieldMapId, Row compFieldRow, DataObject workflow)
			throws DataAccessException {
		
		
	}
	
	@Override
	public void addToCriteriaComponents(Object boolExprId, Object condnType, DataObject workflow) throws DataAccessException {
		
		
	}
	
	@Override
	public boolean isFeatureEnabled(String zuid,int serviceid) throws DataAccessException {
		return false;
	}
	
	@Override
	public boolean isOrgAccount(Long zuid) throws DataAccessException {
		return false;
	}
	
	/**
	 * Returns null rather than a value, so callers using the default must check for null before
	 * using the property.
	 */
	@Override
	public String getServerPropertyValue(String key) {
		return null;
	}
	
	
	@Override
	public boolean validateAssignedType(NViewComponent nvcomp, VariableDataType vdtype) {
		return false;
	}
	
	@Override
	public boolean isButtonComponent(NView nview,String compName){
		return false;
	}

	@Override
	public String getDefaultTimeZone() {
		return null;
	}

	/**
	 * Parameter names differ from the interface's; Java matches overrides by position and type, so
	 * profileID and roleID receive the interface's shareImplID and roleImplID.
	 */
	@Override
	public void addToShareProfileRoleImplTask(DataObject dobj, Object shareCompID, Object profileID, Object roleID)
			throws Exception {
		
	}

	@Override
	public boolean isAttachmentFeatureEnabled() {
		
		return false;
	}

	
	@Override
	public Long getAppIdOfFunction(String nameSpaceAppLink, boolean isOrgFunction) {
		return null;
	}

	@Override
	public String getConnectionLinkName(Long connectionId) {
		return null;
	}

	/**
	 * Returns null, not an empty set, so a caller must null-check before iterating or calling
	 * contains.
	 */
	@Override
	public Set<String> getAllowedServices() {
		return null;
	}
	
	@Override
	public boolean isCPAFetchCriteriaEnabled() {
		return false;
	}

	@Override
	public String getIDStringInDBFormat(Long id, String FieldAPILinkName) {
		return null;
	}

	@Override
	public String getProperAppLinkName(String appLinkName, String mergingDataKey, SymbolTable appBean) throws Exception {
		return null;
	}
	
	@Override
	public boolean isValidApp(String appLinkName) throws Exception {
		return false;
	}
	
	@Override
	public void validateMailServerConfig(int lineNumber) {
		
	}
	
	/**
	 * This is the only boolean default here that answers true, so SMS is treated as available
	 * unless a subclass overrides it.
	 */
	@Override
	public boolean isSMSEnabled() {
		return true;
	}

	@Override
	public Long getEmailAddressVerifiedId(String emailAddress) throws Exception {
		return null;
	}

	/**
	 * Drops the interface's throws Exception clause; callers holding this class type need not
	 * catch anything here, though calls through ClientInterface still must.
	 */
	@Override
	public boolean isBlueprintV2Enabled(SymbolTable bean) {
		return false;
	}

	@Override
	public boolean isValidFormName(SymbolTable bean, String formLinkName) throws Exception {
		return false;
	}

	@Override
	public boolean isValidBlueprintWfName(SymbolTable bean, String formLinkName, String workflowName) throws Exception {
		return false;
	}

	@Override
	public boolean isValidStageName(SymbolTable bean, String formLinkName, String blueprintLinkName, String stageName) throws Exception {
		return false;
	}

	@Override
	public boolean isValidTransitionName(SymbolTable bean, String formLinkName, String blueprintLinkName, String transitionName) throws Exception {
		return false;
	}

	/**
	 * The third parameter is named blueprintWorkflowName here but is the interface's
	 * blueprintLinkName; with these defaults, all three ID lookups return null for any input.
	 */
	@Override
	public Long getBlueprintID(SymbolTable bean, String formLinkName, String blueprintWorkflowName) throws Exception {
		return null;
	}

	@Override
	public Long getStageID(SymbolTable bean, String formLinkName, String blueprintWorkflowName, String stageName) throws Exception {
		return null;
	}

	@Override
	public Long getTransitionID(SymbolTable bean, String formLinkName, String blueprintWorkflowName, String transitionName) throws Exception {
		return null;
	}
	
	@Override
	public boolean isZiaModelAllowed() throws DataAccessException {
		return false;
	}
}
