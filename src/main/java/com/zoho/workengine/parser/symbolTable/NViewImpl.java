/*
 * Supplies NView defaults so a subclass overrides only what its form needs: value queries answer
 * null, flag queries answer false, and adding a workflow table, marking a component used or
 * loading component details does nothing.
 */
package com.zoho.workengine.parser.symbolTable;

import java.util.HashMap;
import java.util.List;

/**
 * Abstract because component lookups, sequence numbers, data types, form ID and name, the base ID
 * column and system components stay for the subclass.
 */
public abstract class NViewImpl implements NView {

	@Override
	public String getPk() {
		return null;
	}

	@Override
	public String getFormLinkName() {
		return null;
	}

	@Override
	public  String getTableName() {
		return null;
	}

	@Override
	public boolean isStatelessForm() {
		return false;
	}

	@Override
	public boolean isGroupFieldForm() {
		return false;
	}

	/**
	 * The table is not kept, so getWorkFlowSymbolTable returns null for every action unless both
	 * are overridden.
	 */
	@Override
	public void addWorkFlowSymbolTable(int action, WorkFlowSymbolTable wfSymTable) {
	}

	@Override
	public WorkFlowSymbolTable getWorkFlowSymbolTable(int action) {
		return null;
	}

	@Override
	public List<String> getLookupFieldDetails() {
		return null;
	}

	@Override
	public boolean hasTemplate(String templateName) {
		return false;
	}

	@Override
	public Object getTemplateID(String templateName) {
		return null;
	}
	
	@Override
	public void markNViewComponentUsed(String cmpLinkName){
		return;
	}
	
	@Override
	public void loadNViewCompDetails() throws Exception {
		return;
	}

	@Override
	public String getAddedTimeColumn() {
		return null;
	}

	@Override
	public Long getAppID() {
		return null;
	}

	@Override
	public SymbolTable getSymbolTable() {
		return null;
	}

	@Override
	public HashMap getScriptComponents() {
		return null;
	}

	@Override
	public List getScriptComponentIds() {
		return null;
	}

	@Override
	public Long getGroupFormID() {
		return null;
	}
}
