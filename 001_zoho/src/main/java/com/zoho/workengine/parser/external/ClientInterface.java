/*
 * Declares the host-side operations this parser package depends on. They cover recording
 * references found in a script into a workflow-template DataObject, and answering feature, plan
 * and account questions. They also validate and describe custom statements, and resolve
 * connections and app link names. Implementations decide what each call does; ClientInterfaceImpl
 * supplies do-nothing or fixed-answer bodies for most of them.
 */
package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.deluge.livedata.SystemProperties;
import com.zoho.deluge.statements.CustomStatement;
import com.zoho.deluge.validate.statements.CustomStatementValidator;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.util.HashMap;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONObject;

/**
 * Every method except throwDSCompatibilityException is abstract. An implementer therefore covers
 * all of them or extends ClientInterfaceImpl, which still leaves the custom-statement,
 * system-property, sub-component, admin-email, three-argument app-link-name, connection and
 * escape-character methods abstract.
 */
public interface ClientInterface {
	/**
	 * The addTo methods share one shape: the workflow-template DataObject being built, plus the
	 * script row or line object the reference came from. Which rows, if any, get added is left to
	 * the implementation.
	 */
	public void addToWorkflowForms(DataObject workFlowTemplate,Row scriptRow, Object formID, boolean is_form) throws Exception;
	public void addToWorkFlowFormComponents(DataObject workFlowTemplate,Row scriptRow, Object formComp) throws Exception;
	public void addToShareAppImplTask(DataObject workFlowTemplate,Object scriptRow, Object appID) throws Exception;
	public void addToSharePageImplTask(DataObject workFlowTemplate,Object scriptRow, Object pageID) throws Exception;
	public void addToSharePageCompImplTask(DataObject workFlowTemplate,Object scriptRow, int type,Object PageComp) throws Exception;
	public boolean hasUserProp(String property) throws Exception;
	public void generateISCTicket(String serviceName,Long appID, Long sharedBy) throws Exception;
	public void generateISCTicket(String serviceName,String appLink) throws Exception;
    public void populateAuthToken(int scopeId, String linkName) throws Exception;
	public void addToHtmlComponentDetails(CommonTree tree,Long htmlID) throws Exception;
	public void addToViewAttachment(Row attachwf, Object viewID, Row scriptRow, int type, DataObject workFlowTemplate) throws Exception;
    public void addToReportAttachment(Row attachwf, Object reportID, Row scriptRow, int type, DataObject workFlowTemplate) throws Exception;
    public void addToTemplateAttachment(Row attachwf, Object templateID, int type, DataObject workFlowTemplate) throws Exception;
	public void addToWorkflowExprInWF(Row scRow, Object tokenText, Row expRow, DataObject workFlowTemplate) throws DataAccessException;
	public void addToCriteriaComponents(Object line, Object booleanExpression, DataObject workFlowTemplate) throws DataAccessException;
    public String getDefaultTimeZone();
    public boolean isFeatureEnabled(String commitmentPlanID, int pcfConstant) throws DataAccessException;
    public boolean isOrgAccount(Long ownerZUID) throws DataAccessException;
    public String getServerPropertyValue(String key);
    /**
     * These four methods take the same CustomStatementValidator and return, in turn, a
     * VariableDataType, a CustomStatement, a syntax String built with a PROCNAME argument, and a
     * JSONObject.
     */
    public VariableDataType validateCustomStatement(CustomStatementValidator ct);
    public CustomStatement analyzeCustomStatement(CustomStatementValidator ct);
    public String generateSyntaxForCustomStatement(CustomStatementValidator ct, String PROCNAME);
    public JSONObject generateJSONFormat(CustomStatementValidator ct);
    public boolean validateAssignedType(NViewComponent nViewComp, VariableDataType assignedTyp);
    public SystemProperties getSystemProperties();
    public HashMap getSubCompDetail(int subCompID, String className);
    public boolean isAllowedVerifiedEmailForPlan() throws Exception;
    public void addToShareProfileRoleImplTask(DataObject aWorkFlowTemplate, Object line, Object profileID, Object roleID) throws Exception;
    public boolean isButtonComponent(NView nview, String comp);
    public boolean isAttachmentFeatureEnabled();
    public Long getAppIdOfFunction(String orgId, boolean isOrgLevel);
    /**
     * The default body is empty, so unless an implementer overrides it a call returns normally
     * despite the name and the throws clause. Callers cannot count on it to stop parsing.
     */
    default void throwDSCompatibilityException(int code,int lineNo) throws Exception{

    }
    public List<String> getAdminEmailIds(Long zuid);
    public String getConnectionLinkName(Long connectionID);
    public List<String> getAllowedServices();
    public boolean isCPAFetchCriteriaEnabled();
    public String getIDStringInDBFormat(Long zuid, String appLinkName);
    /**
     * Takes the SymbolTable as a third argument. ClientInterfaceImpl's two-argument
     * getProperAppLinkName is a separate overload, so this one has to be written in each concrete
     * class.
     */
    public String getProperAppLinkName(String orgName, String appLinkName, SymbolTable symbolTable) throws Exception;
    public boolean isValidApp(String linkName) throws Exception;
    public void validateMailServerConfig(int fileType);
    /**
     * validateConnectionAvailability answers with a boolean, while validateConnection returns
     * nothing and can only signal a problem by throwing. Both, like getConnectionId, take the
     * connection name together with a SymbolTable.
     */
    public boolean validateConnectionAvailability(SymbolTable symbolTable, String connectionName) throws Exception;
    public void validateConnection(SymbolTable symbolTable, String connectionName) throws Exception;
    public Long getConnectionId(SymbolTable symbolTable, String connectionName);
    public boolean isSMSEnabled();
    public boolean isEmailAddressVerified(String fromEmail);
    public boolean isParseEscapeCharactersPropertyEnabled();
}
