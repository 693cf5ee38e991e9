package com.zoho.workengine.parser.symbolTable;

import com.adventnet.persistence.DataObject;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.deluge.function.FunctionDetailInterface;

import java.util.HashMap;
import java.util.Hashtable;

import org.antlr.runtime.tree.CommonTree;

/**
 * Lookup surface for an app's forms, views, pages, reports, functions, roles, profiles and
 * connections.
 */
public interface SymbolTable {
	
	public Long getOwnerZUID();

	public Long getAppID();
	
	public boolean hasForm(String formLinkName);
	
	public boolean hasForm(Long formID);
	
	public Object getFormID(String formLinkName);

	public void addWorkflowSymbolTable(String nameSpace, WorkFlowSymbolTable workFlowSymbolTable);

	public WorkFlowSymbolTable getWorkflowSymbolTable(String nameSpace);

	public Long getPageID(String pageName);

	public boolean hasPage(String pageLinkName);

	public boolean hasView(String linkName);

	public Object getViewID(String viewName);

	public String getAppLinkName();
	
	public String getAppName();

	/**
	 * getNView(null) does not compile, because both the String and Long overloads apply and
	 * neither is more specific. Cast the null to pick one. The same holds for hasForm and
	 * getInstanceOfSymbolTable.
	 */
	public NView getNView(String formLinkName) throws Exception;
	
	public NView getNView(Long viewID) throws Exception;
	
	/**
	 * A function is looked up by its name together with ownerOrClient. The Long overload needs
	 * only the ID.
	 */
	public Hashtable<String, Object> getFunction(String functionName, String ownerOrClient) throws Exception;
	
	public Hashtable<String, Object> getFunction(Long functionID) throws Exception;
	
	public FunctionDetailInterface getFunctionDetail(Long functionID) throws Exception;

	public Hashtable<String, Object> populateFunctionDetails(String prefix, String functionName, String ownerOrClient) throws Exception ;
	
	public boolean hasFunction(String functionName, String ownerOrClient)throws Exception;

	public void addParticipatingApps(SymbolTable symbolTable);

	public boolean isAppParticipated(String appName);

	public SymbolTable getParticipatingSymbolTable(String appName);

	public String getTimeZone();

	public String getDateFormat();

	public String getIPAddress();

	public boolean hasReports(String name);

	public Object getReportID(String name);

	public boolean isPublic();

	public int getStatus();
	
	public boolean isLazyComp(String formLinkname);
	
	public boolean hasSymbolTable(String appLinkName);

	public void addFunction(Hashtable<String, Object> functionInfo);

	public boolean isFuncInLazyLoad(String name);

	public CommonTree getLazyFuncTree(String name);
	
	public Hashtable<String, Object> addUserDefinedFuncToDB(Hashtable<String, Object> functionInfos, CommonTree functionTree, DataObject symbolTableDO);
	
	public Hashtable<String, Object> addUserDefinedFuncToFile(Hashtable<String, Object> functionInfos, CommonTree functionTree, DataObject symbolTableDO);
	
	public NView getNViewForView(String viewName) throws Exception;


	/**
	 * Returns the NView id for the given view ID.
	 *
	 * @param viewID The view ID for which the NView ID is to be retrieved.
	 * @return The NView ID.
	 * @throws Exception If an error occurs while retrieving the NView ID.
	 */
	public Long getNViewIDForViewID(Long viewID) throws Exception;

	/**
	 * Get the from service of the from app.
	 */
	public Integer getFromServiceType();

	/**
	 * Checks if the specified profile exists.
	 *
	 * @param fromInstanceAppForProfile The name of the profile to be checked.
	 * @return True if the profile exists, false otherwise.
	 */
	public boolean hasProfile(String fromInstanceAppForProfile);

	/**
	 * Retrieves the ID of the profile with the specified name.
	 *
	 * @param fromInstanceAppForProfile The name of the profile to be retrieved.
	 * @return The ID of the profile, or null if the profile does not exist.
	 */
	public Long getProfileID(String fromInstanceAppForProfile);

	/**
	 * Checks if the specified role exists.
	 *
	 * @param fromInstanceAppForRole The name of the role to be checked.
	 * @return True if the role exists, false otherwise.
	 */
	public boolean hasRole(String fromInstanceAppForRole);

	/**
	 * Retrieves the ID of the role with the specified name.
	 *
	 * @param fromInstanceAppForRole The name of the role to be retrieved.
	 * @return The ID of the role, or null if the role does not exist.
	 */
	public Long getRoleID(String fromInstanceAppForRole);
	
	public void setMigration(boolean isMigration);
	
	public boolean isMigration();

	public boolean isRePopulation();

    public boolean isFuncNamePresent(String functionName);

	public Object getAppProperty(Integer key);

	/**
	 * Returns a boxed Boolean, so unboxing a null result into boolean throws NullPointerException.
	 */
	public Boolean isNewShareApp();

	public boolean isCorpDataMigration();

	void setHasZohoAdminUser(boolean hasZohoAdminUser);

	boolean is24HrFormat();

	boolean hasC5Page(String string);

    public Long getC5PageID(String string);

	public boolean isAdminConsole();

    public boolean isFromAppImportDs();

    public boolean isValidApp(String appLinkName) throws Exception;

	public HashMap<String, ConnectionInfo> getConnections();

    public boolean hasConnection(String connectionLinkName);

	/**
	 * These default methods let implementations skip the DS-import features. Without an override
	 * they report false, an empty table or null.
	 */
	default boolean getDsCompatiblityFlag() {
		return false;
	}

	default boolean isUserAcceptedDSCompatiblityRestrictions() {
		return false;
	}

	/**
	 * Builds a new Hashtable on every call, so entries put into the result are lost between calls
	 * unless an implementation overrides this.
	 */
	default Hashtable<String, Object> getDsMeta() {
		return new Hashtable<>();
	}

	default boolean isZipDSImport() {
		return false;
	}

	default Object getDSImportContext() {
		return null;
	}

	public Object getTemplateID(String templateName);

	public boolean hasService(String fromInstanceServiceForRole);

	public SymbolTable getInstanceOfSymbolTable(String fromInstanceServiceForRole);

	public SymbolTable getInstanceOfSymbolTable(Long fromInstanceServiceForRole);

	boolean isImportFunction();

}
