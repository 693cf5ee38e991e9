/*
 * Implements SymbolTable with fixed answers and no state: every method that returns a value gives
 * null, false or 0, and every void method does nothing. A lookup through this class therefore
 * finds no form, page, view, report, function, template, profile, role or service, and any data
 * handed in is discarded. Subclasses such as SymbolTableInternal override the methods they need;
 * anything they leave alone keeps these answers.
 */
package com.zoho.workengine.parser.symbolTable;

import com.adventnet.persistence.DataObject;

import java.util.HashMap;
import java.util.Hashtable;

import org.antlr.runtime.tree.CommonTree;

/**
 * Concrete rather than abstract, so it can be created directly; none of the methods declared to
 * throw Exception actually throws.
 */
public class SymbolTableImpl implements SymbolTable {

	@Override
	public Long getAppID() {
		 
		return null;
	}

	@Override
	public boolean hasForm(String formLinkName) {
		 
		return false;
	}

	@Override
	public boolean hasForm(Long formID) {
		 
		return false;
	}

	@Override
	public Object getFormID(String formLinkName) {
		 
		return null;
	}

	/**
	 * The table passed in is not stored, so getWorkflowSymbolTable still answers null for the same
	 * name.
	 */
	@Override
	public void addWorkflowSymbolTable(String completeFuncName, WorkFlowSymbolTable wfSymTable) {
		
		
	}

	@Override
	public WorkFlowSymbolTable getWorkflowSymbolTable(String compLinkName) {
		
		return null;
	}

	@Override
	public Long getPageID(String pageID) {
		
		return null;
	}

	@Override
	public boolean hasPage(String pageLinkName) {
	
		return false;
	}

	@Override
	public boolean hasView(String viewLinkName) {
		
		return false;
	}

	@Override
	public Object getViewID(String viewLinkName) {
		
		return null;
	}

	@Override
	public Hashtable<String, Object> getFunction(String functionLinkName, String appLinkName) throws Exception {
		
		return null;
	}

	@Override
	public Hashtable<String, Object> getFunction(Long functionID) throws Exception {
		
		return null;
	}

	@Override
	public Hashtable<String, Object> populateFunctionDetails(String appName, String functionLinkName, String module)
			throws Exception {
		
		return null;
	}

	@Override
	public boolean hasFunction(String functionLinkName, String appLinkName) throws Exception {
		
		return false;
	}

	/**
	 * Discards the table, so isAppParticipated keeps answering false and
	 * getParticipatingSymbolTable null.
	 */
	@Override
	public void addParticipatingApps(SymbolTable symTable) {
		
		
	}

	@Override
	public boolean isAppParticipated(String appLinkName) {
		
		return false;
	}

	@Override
	public SymbolTable getParticipatingSymbolTable(String appLinkName) {
		
		return null;
	}

	@Override
	public String getTimeZone() {
		
		return null;
	}

	@Override
	public String getDateFormat() {
		
		return null;
	}

	@Override
	public String getIPAddress() {
		
		return null;
	}

	@Override
	public boolean hasReports(String reportID) {
		
		return false;
	}

	@Override
	public Object getReportID(String reportLinkName) {
		
		return null;
	}

	@Override
	public boolean isPublic() {
		
		return false;
	}

	/**
	 * 0 is the default status; no other value is produced here.
	 */
	@Override
	public int getStatus() {
		
		return 0;
	}

	@Override
	public boolean isLazyComp(String compLinkName) {
		
		return false;
	}

	@Override
	public boolean hasSymbolTable(String appLinkName) {
		
		return false;
	}

	/**
	 * The details are dropped, so hasFunction and getFunction are unaffected.
	 */
	@Override
	public void addFunction(Hashtable<String, Object> functionDetails) {
		
		
	}

	@Override
	public boolean isFuncInLazyLoad(String methodName) {
		
		return false;
	}

	@Override
	public CommonTree getLazyFuncTree(String methodName) {
		
		return null;
	}

	/**
	 * Neither the tree nor the DataObject is used, and the result is null for both the DB and file
	 * variants.
	 */
	@Override
	public Hashtable<String, Object> addUserDefinedFuncToDB(Hashtable<String, Object> dllnames, CommonTree tree,
			DataObject AccountDO) {
		
		return null;
	}

	@Override
	public Hashtable<String, Object> addUserDefinedFuncToFile(Hashtable<String, Object> dllnames, CommonTree tree,
			DataObject AccountDO) {
		
		return null;
	}

	@Override
	public NView getNViewForView(String viewLinkName) throws Exception {
		
		return null;
	}


	@Override
	public Long getOwnerZUID() {
		
		return null;
	}


	@Override
	public String getAppLinkName() {
		
		return null;
	}


	@Override
	public String getAppName() {
		
		return null;
	}


	/**
	 * Both overloads answer null, so callers need a null check before using the NView.
	 */
	@Override
	public NView getNView(String formLinkName) throws Exception {
		
		return null;
	}


	@Override
	public NView getNView(Long formID) throws Exception {
		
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
	public Long getNViewIDForViewID(Long viewID) throws Exception {
		
		return null;
	}


	/**
	 * Answers false, so callers that branch on an internal service take the other path here.
	 */
	@Override
	public boolean isInternalService() {
		
		return false;
	}

	@Override
	public SymbolTable getInstanceOfSymbolTable(String serviceName) {
		
		return null;
	}

	@Override
	public boolean hasService(String serviceName) {
		
		return false;
	}

	@Override
	public SymbolTable getInstanceOfSymbolTable(Long serviceID) {
		
		return null;
	}


	@Override
	public Integer getFromServiceType() {
		
		return null;
	}

	@Override
	public boolean hasProfile(String profileName) {
		
		return false;
	}

	@Override
	public Long getProfileID(String profileName) {
		
		return null;
	}

	@Override
	public boolean hasRole(String roleName) {
		
		return false;
	}

	@Override
	public Long getRoleID(String roleName) {
		
		return null;
	}

	/**
	 * The value is not kept: isMigration answers false even right after setMigration(true).
	 */
	@Override
	public void setMigration(boolean value) {
		
		
	}

	@Override
	public boolean isMigration() {
		
		return false;
	}

	@Override
	public boolean isRePopulation() {
		
		return false;
	}

	/**
	 * Not part of SymbolTable; the form-to-NView map is null here and in SymbolTableInternal.
	 */
	public HashMap<String, NView> getFormNViewMap() {
		return null;
	}

}
