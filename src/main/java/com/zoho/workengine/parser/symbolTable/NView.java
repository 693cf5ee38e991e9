/*
 * Describes one form as the parser sees it: its table, primary key, IDs and link name, its
 * components looked up by link name or numeric ID, the workflow symbol tables kept per action
 * number, its templates, and the SymbolTable of the application it belongs to.
 */
package com.zoho.workengine.parser.symbolTable;

import java.util.HashMap;
import java.util.List;

public interface NView {

	String getPk();
	
	String getBasedIDColumn();
	
	Long getFormID();
	
	Long getGroupFormID();
	
	String getFormLinkName();
	
	NViewComponent getNViewCompDetail(String compLinkName);
	
	NViewComponent getNViewCompDetail(Long compID);
	
	public String getTableName();
	
	public String getFormName();
	
	public boolean isStatelessForm();
	
	public boolean isGroupFieldForm();
	
	public String getNViewCompDataType(String varName);
	
	public boolean hasNViewComp(String compLinkName) ;
	
	public boolean hasNViewComp(Long compID);
	
	/**
	 * Workflow symbol tables are stored and fetched by the same int action key.
	 */
	public void addWorkFlowSymbolTable(int action,WorkFlowSymbolTable wfSymTable);
	
	public WorkFlowSymbolTable getWorkFlowSymbolTable(int action);
	
	public List<String> getLookupFieldDetails();
	
	public boolean hasTemplate(String templateName);
	
	public Object getTemplateID(String templateName);
	
	int getNViewCompSeqenceNumber(String compLinkName);
	
	void markNViewComponentUsed(String compLinkName);
	
	HashMap getNViewComponents();
	
	void loadNViewCompDetails() throws Exception;
	
	String getAddedTimeColumn();

	public Long getAppID();
	
	SymbolTable getSymbolTable();
	
	public HashMap getScriptComponents();
	
	public List getScriptComponentIds();
	
	public List getSystemComponents(boolean isGroup) throws Exception;
	
}
