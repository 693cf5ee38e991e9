/*
 * Holds the settings of one integration service, which Function reads while executing. The class
 * name is loaded by reflection and instantiated with a (ClientInterface, Map) constructor. The
 * allowed-values map supplies the lists against which argument values are checked. The log flag
 * decides whether log details are written after each call.
 */
package com.zoho.workengine.services.config;

import java.util.List;
import java.util.Map;

public class Service {

    /**
     * <B>Purpose: </B> This class is used to define the attributes of integration service
     */

    Integer id;
    private String name;
    /**
     * Fully qualified name passed to Class.forName by Function.execute; it also keys the cached
     * instance on the client.
     */
    private String className;
    /**
     * Set through the constructor; Function.execute reads it, but both branches there build the
     * instance with the same constructor call.
     */
    private boolean isInternal;

    private boolean isLogEnabled;
    private boolean isInternalConnSupported;
    /**
     * Settings map read through getValueFromMap; it stays null until setValueToMap is called.
     */
    private Map<String, String> authMap;
    private List functionList;
    /**
     * Keyed by the allowed-value name a Param declares. Function.execute lower-cases the argument
     * before looking it up, so only lower-case entries can match.
     */
    private Map<String, List<String>> allowedValues;
    private boolean connection;

    private String displayName;
    private boolean externalClient;

    public Service(Integer id, String name, String className, boolean isInternal)
    {
        this.id = id;
        this.name = name;
        this.className = className;
        this.isInternal = isInternal;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public boolean isInternal()
    {
        return isInternal;
    }

    public void setInternal(boolean isInternal)
    {
        this.isInternal = isInternal;
    }

    public boolean isLogEnabled()
    {
        return isLogEnabled;
    }

    public void setLogEnabled(boolean logEnabled)
    {
        isLogEnabled = logEnabled;
    }
    /**
     * Returns null both when no map has been set and when the key is absent.
     */
    public String getValueFromMap(Object key){
        if(authMap!= null) {
            return authMap.get(key);
        }
        return null;
    }

    /**
     * Replaces the whole map rather than merging, so earlier entries are dropped.
     */
    public void setValueToMap(Map authMap){
        this.authMap = authMap;
    }
    public void setFunctionList(List<String> functionList){
        this.functionList = functionList;
        }

    public List getFunctionList(){
        return  functionList;

    }
    public void setAllowedValues(Map<String,List<String>> allowedValues){

        this.allowedValues = allowedValues;
    }
    public Map<String,List<String>> getAllowedValues(){

        return allowedValues;
    }

    public boolean isConnection(){
        return connection;
    }

    public void setConnection(boolean connection){

        this.connection = connection;
    }


    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isInternalConnSupported() {
        return isInternalConnSupported;
    }

    public void setInternalConnSupported(boolean isInternalConnSupported) {
        this.isInternalConnSupported = isInternalConnSupported;
    }
    

    public boolean isExternalClient() {
        return externalClient;
    }

    public void setExternalClient(boolean externalClient) {
        this.externalClient = externalClient;
    }
}
