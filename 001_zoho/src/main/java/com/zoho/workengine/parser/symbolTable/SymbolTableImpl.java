package com.zoho.workengine.parser.symbolTable;

import com.adventnet.persistence.DataObject;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.deluge.function.FunctionDetailInterface;

import java.util.HashMap;
import java.util.Hashtable;

import org.antlr.runtime.tree.CommonTree;

/**
 * Holds no state. Every has* and is* method returns false, every getter returns null, and
 * getStatus returns 0. Every mutator discards its argument. None of the interface's default
 * methods are overridden, so those keep their defaults.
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

	@Override
	public void addWorkflowSymbolTable(String nameSpace, WorkFlowSymbolTable workFlowSymbolTable) {

	}

	@Override
	public WorkFlowSymbolTable getWorkflowSymbolTable(String nameSpace) {
		return null;
	}

	@Override
	public Long getPageID(String pageName) {
		return null;
	}

	@Override
	public boolean hasPage(String formLinkName) {
		return false;
	}

	@Override
	public boolean hasView(String linkName) {
		return false;
	}

	@Override
	public Object getViewID(String viewName) {
		return null;
	}

	@Override
	public Hashtable<String, Object> getFunction(String functionName, String ownerOrClient) throws Exception {
		return null;
	}

	@Override
	public Hashtable<String, Object> getFunction(Long functionID) throws Exception {
		return null;
	}

	@Override
	public Hashtable<String, Object> populateFunctionDetails(String prefix, String functionName, String ownerOrClient)
			throws Exception {
		return null;
	}


	@Override
	public  boolean hasFunction(String functionName, String ownerOrClient) throws Exception {
		return false;
	}

	/**
	 * Participating tables are not recorded, so isAppParticipated and getParticipatingSymbolTable
	 * still return false and null after this call.
	 */
	@Override
	public void addParticipatingApps(SymbolTable symbolTable) {

	}

	@Override
	public boolean isAppParticipated(String appName) {

		return false;
	}

	@Override
	public SymbolTable getParticipatingSymbolTable(String appName) {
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
	public boolean hasReports(String reportLinkName) {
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

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public boolean isLazyComp(String formLinkname) {
		return false;
	}

	@Override
	public boolean hasSymbolTable(String appLinkName) {
		return false;
	}

	/**
	 * The entry is discarded, so hasFunction, getFunction and isFuncNamePresent keep returning
	 * false or null afterwards.
	 */
	@Override
	public void addFunction(Hashtable<String, Object> functionInfo) {

	}

	@Override
	public boolean isFuncInLazyLoad(String name) {
		return false;
	}

	@Override
	public CommonTree getLazyFuncTree(String name) {
		return null;
	}

	/**
	 * Returns null, so nothing is produced from the function tree or the DataObject. The same
	 * applies to addUserDefinedFuncToFile.
	 */
	@Override
	public Hashtable<String, Object> addUserDefinedFuncToDB(Hashtable<String, Object> functionInfos, CommonTree functionTree, DataObject symbolTableDO) {
		return null;
	}
	
	@Override
	public Hashtable<String, Object> addUserDefinedFuncToFile(Hashtable<String, Object> functionInfos, CommonTree functionTree, DataObject symbolTableDO) {
		return null;
	}

	@Override
	public NView getNViewForView(String viewName) throws Exception {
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
	 * Returns null instead of throwing, even though the method declares Exception. Callers must
	 * null-check the NView before using it.
	 */
	@Override
	public NView getNView(String formLinkName) throws Exception {
		return null;
	}

	@Override
	public NView getNView(Long viewID) throws Exception {
		return null;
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
	 * Not declared in SymbolTable, so it can only be called through a SymbolTableImpl reference.
	 */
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

	/**
	 * Get the from service of the from app.
	 */
	@Override
	public Integer getFromServiceType(){
		return null;
	}

	/**
	 * Checks if the specified profile exists.
	 *
	 * @param fromInstanceAppForProfile The name of the profile to be checked.
	 * @return True if the profile exists, false otherwise.
	 */
	@Override
	public boolean hasProfile(String fromInstanceAppForProfile) {
		return false;
	}

	/**
	 * Retrieves the ID of the profile with the specified name.
	 *
	 * @param fromInstanceAppForProfile The name of the profile to be retrieved.
	 * @return The ID of the profile, or null if the profile does not exist.
	 */
	@Override
	public Long getProfileID(String fromInstanceAppForProfile){
		return null;
	}


	/**
	 * Checks if the specified role exists.
	 *
	 * @param fromInstanceAppForRole The name of the role to be checked.
	 * @return True if the role exists, false otherwise.
	 */
	@Override
	public boolean hasRole(String fromInstanceAppForRole){
		return false;
	}

	/**
	 * Retrieves the ID of the role with the specified name.
	 *
	 * @param fromInstanceAppForRole The name of the role to be retrieved.
	 * @return The ID of the role, or null if the role does not exist.
	 */
	@Override
	public Long getRoleID(String fromInstanceAppForRole){
		return null;
	}
	
	/**
	 * The flag is dropped, so isMigration() still returns false after setMigration(true).
	 */
	@Override
	public void setMigration(boolean isMigration) {
		
	}

	@Override
	public boolean isMigration() {
		return false;
	}

	@Override
	public boolean isRePopulation() {
		return false;
	}
	
    @Override
    public boolean isFuncNamePresent(String functionName){
        return false;
    }

	@Override
	public Object getAppProperty(Integer key) {
		return null;
	}

	/**
	 * Returns null, not false, so a caller unboxing the result into boolean gets
	 * NullPointerException.
	 */
	@Override
	public Boolean isNewShareApp() {
		return null;
	}

	@Override
	public boolean isCorpDataMigration() {
		return false;
	}

	@Override
	public void setHasZohoAdminUser(boolean hasZohoAdminUser) {

	}
	
	@Override
	public boolean is24HrFormat() {
		return false;
	}


	@Override
	public FunctionDetailInterface getFunctionDetail(Long id){
		return null;
	}

	@Override
	public boolean hasC5Page(String string) {
		return false;
	}

	@Override
	public Long getC5PageID(String string) {
		return null;
	}

	@Override
	public boolean isAdminConsole() {
		return false;
	}

    @Override
    public boolean isFromAppImportDs() {
        return false;
    }

	/**
	 * Returns null rather than an empty map, so iterating the result or calling get on it throws
	 * NullPointerException.
	 */
	@Override
	public HashMap<String, ConnectionInfo> getConnections() {
		return null;
	}

    @Override
    public boolean hasConnection(String connectionLinkName) {
        return false;
    }


    @Override
    public boolean isImportFunction() {
        return false;
    }

    @Override
    public boolean isValidApp(String appLinkName) throws Exception {
        return false;
    }
}
