/*
 * Describes the application-level symbol table the parser resolves names against: the app's
 * identity and owner, the forms, pages, views, reports, templates, profiles, roles and services it
 * holds, and the functions it can call. Forms resolve to NView objects by link name or ID, and
 * other applications' tables can be joined as participants and fetched by app link name. Functions
 * can be loaded lazily as parse trees or added from a parsed tree together with a DataObject.
 */
package com.zoho.workengine.parser.symbolTable;

import com.adventnet.persistence.DataObject;

import java.util.Hashtable;

import org.antlr.runtime.tree.CommonTree;

public interface SymbolTable {

	public Long getOwnerZUID();
	
	public Long getAppID();
	
	public boolean hasForm(String formLinkName);
	
	public boolean hasForm(Long formID);
	
	public Object getFormID(String formLinkName);
	
	public void addWorkflowSymbolTable(String completeFuncName,WorkFlowSymbolTable wfSymTable);
	
	public WorkFlowSymbolTable getWorkflowSymbolTable(String compLinkName);
	
	public Long getPageID(String pageLinkName);
	
	public boolean hasPage(String pageLinkName);
	
	public boolean hasView(String viewLinkName);
	
	public Object getViewID(String viewLinkName);
	
	public String getAppLinkName();
	
	public String getAppName();
	
	public NView getNView(String formLinkName) throws Exception;

	public NView getNView(Long formID) throws Exception;

	/**
	 * Functions are found either by link name within an app or by numeric ID, and come back as a
	 * name-to-value Hashtable.
	 */
	public Hashtable<String, Object> getFunction(String functionLinkName, String appLinkName) throws Exception;
	
	public Hashtable<String, Object> getFunction(Long functionID) throws Exception;

	public Hashtable<String,Object> populateFunctionDetails(String appName,
			String functionLinkName,String functionName) throws Exception ;
	
	public boolean hasFunction(String functionLinkName, String appLinkName) throws Exception;
	
	/**
	 * Participating tables are later checked with isAppParticipated and fetched with
	 * getParticipatingSymbolTable by app link name.
	 */
	public void addParticipatingApps(SymbolTable symTable);
	
	public boolean isAppParticipated(String appLinkName);
	
	public SymbolTable getParticipatingSymbolTable(String appLinkName);

	public String getTimeZone();

	public String getDateFormat();

	public String getIPAddress();

	public boolean hasReports(String reportID);

	public Object getReportID(String reportLinkName);
	
	public boolean isPublic();
	
	public int getStatus();
	
	public boolean isLazyComp(String compLinkName);

	public boolean hasSymbolTable(String appLinkName);
	
	public void addFunction(Hashtable<String, Object> functionDetails);
	
	public boolean isFuncInLazyLoad(String methodName);
	
	public CommonTree getLazyFuncTree(String methodName);
	
	public Hashtable<String, Object> addUserDefinedFuncToDB(Hashtable<String, Object> dllnames,CommonTree tree,DataObject AccountDO);
	
	public Hashtable<String, Object> addUserDefinedFuncToFile(Hashtable<String, Object> dllnames,CommonTree tree,DataObject AccountDO);
	
	/**
	 * Returns the NView for a view's link name, while getNViewIDForViewID maps a numeric view ID
	 * to an NView ID.
	 */
	public NView getNViewForView(String linkName) throws Exception;
		
	public Long getNViewIDForViewID(Long viewID) throws Exception;
	
	public boolean hasTemplate(String templateName);
	
	public Object getTemplateID(String templateName);
	
	public Integer getFromServiceType();
	
	public boolean hasProfile(String profileName);
	
	public Long getProfileID(String profileName);
	
	public boolean hasRole(String roleName);
	
	public Long getRoleID(String roleName);
	
	public boolean isInternalService();
	
	public boolean hasService(String serviceName);
	public SymbolTable getInstanceOfSymbolTable(String serviceName) ;
	public SymbolTable getInstanceOfSymbolTable(Long serviceID);
	
	/**
	 * The migration flag is written here and read back through isMigration.
	 */
	public void setMigration(boolean value);
	public boolean isMigration();
	public boolean isRePopulation();
}
