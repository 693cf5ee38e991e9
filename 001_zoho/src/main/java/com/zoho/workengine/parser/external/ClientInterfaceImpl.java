/*
 * Gives ClientInterface a base whose bodies do nothing or return a fixed answer: false, null, or
 * true for isSMSEnabled. A host subclass then overrides only the callbacks it needs. The class is
 * abstract and leaves several interface methods unimplemented, so a subclass must still supply
 * those before it can be instantiated.
 */
package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.util.List;

import org.antlr.runtime.tree.CommonTree;

public abstract class ClientInterfaceImpl implements ClientInterface{
	
	public void addToWorkflowForms(DataObject workFlowTemplate,Row scriptRow, Object formID, boolean is_form) throws Exception{
	}

	@Override
	public void addToWorkFlowFormComponents(DataObject workFlowTemplate,Row scriptRow, Object formComp) throws Exception{		
	}
	
	@Override
	public void addToShareAppImplTask(DataObject workFlowTemplate,Object scriptRow, Object appID) throws Exception {		
	}
	
	@Override
	public void addToSharePageImplTask(DataObject workFlowTemplate,Object scriptRow, Object pageID) throws Exception{		
	}
	
	@Override
	public void addToSharePageCompImplTask(DataObject workFlowTemplate,Object scriptRow, int type,Object PageComp) throws Exception{		
	}
	
	@Override
	public boolean hasUserProp(String property) throws Exception{
		return false;
	}

	@Override
	public void generateISCTicket(String serviceName, Long appID, Long sharedBy) throws Exception {
		
	}
	@Override
	public void generateISCTicket(String serviceName, String appLink) throws Exception {
		
	}

    @Override
    public void populateAuthToken(int scopeId, String linkName) throws Exception {
    }

	@Override
	public void addToHtmlComponentDetails(CommonTree tree, Long htmlID) throws Exception {
	}
	
	@Override
	public void addToViewAttachment(Row attachwf, Object viewID, Row scriptRow, int type, DataObject workFlowTemplate) throws Exception{
	}

    @Override
	public void addToReportAttachment(Row attachwf, Object reportID, Row scriptRow, int type, DataObject workFlowTemplate) throws Exception{
	}

    @Override
	public void addToTemplateAttachment(Row attachwf, Object templateID, int type, DataObject workFlowTemplate) throws Exception{
	}
    
	@Override
	public void addToWorkflowExprInWF(Row scRow, Object workflowId, Row expRow, DataObject workFlowTemplate) throws DataAccessException{
	}

	@Override
	public void addToCriteriaComponents(Object boolExpr, Object workflowID, DataObject workFlowTemplate) throws DataAccessException{
	}
   
    @Override
    public boolean isFeatureEnabled(String commitmentPlanID, int pcfConstant) throws DataAccessException{
        return false;
    }
    
    @Override
    public boolean isOrgAccount(Long ownerZUID) throws DataAccessException{
        return false;
    }
   
    @Override
    public String getServerPropertyValue(String key){
        // Returns null rather than an empty string, so a caller that dereferences a property value
        // must check for null when running on this base.
        return null;
    }
    
    @Override
    public boolean validateAssignedType(NViewComponent nviewComp, VariableDataType assignedTyp) {
    	return false;
    }
       
    @Override
    public boolean isButtonComponent(NView nview, String comp) {
    	return false;
    }

    @Override
    public String getDefaultTimeZone() {
	return null;
    }
    
	@Override
	public void addToShareProfileRoleImplTask(DataObject aWorkFlowTemplate, Object line, Object profileID, Object roleID)
			throws Exception {
	}
	
	@Override
	public boolean isAttachmentFeatureEnabled() {
		return false;
	}
	public Long getAppIdOfFunction(String orgId, boolean isOrgLevel) {
		return null;
	}
	@Override
	public String getConnectionLinkName(Long zuid) {
		return null;
	}
	
	@Override
	public List<String> getAllowedServices() {
		// Returns null, not an empty list; iterating the result without a null check fails with a
		// NullPointerException.
		return null;
	}
	@Override
	public boolean isCPAFetchCriteriaEnabled() {
		return false;
	}
	@Override
	public String getIDStringInDBFormat(Long zuid, String appLinkName) {
		return null;
	}
	/**
	 * Not an override: the interface's getProperAppLinkName also takes a SymbolTable, so this
	 * two-argument method is reachable only through ClientInterfaceImpl-typed references.
	 */
	public String getProperAppLinkName(String orgName, String portalName) throws Exception {
		return null;
	}
	@Override
	public boolean isValidApp(String linkName) throws Exception {
		return false;
	}
	@Override
	public void validateMailServerConfig(int fileType) {
	}
	@Override
	public boolean isSMSEnabled() {
		// The one boolean default that is true. Subclasses that don't override it report SMS as
		// enabled, while every other boolean check here reports false.
		return true;
	}
	@Override
	public boolean isEmailAddressVerified(String fromEmail) {
		return false;
	}
}
