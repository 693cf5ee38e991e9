/*
 * Holds one parameter definition of a configured integration function: its name, declared type,
 * converted Deluge type, whether it is mandatory or a connection, an optional allowed-values
 * string, and, for union types, both the raw and converted alternatives.
 */
package com.zoho.workengine.services.config;

import com.zoho.deluge.DataTypes;

public class Param {
	
	private String name;
	private String type;
	private DataTypes.DelugeType delugetype;
	private boolean isMandatory;
	private boolean isConnection;
	private String allowedValue;
	/**
	 * Raw alternatives of a union type. The six-argument constructor does not set this, so the
	 * loader sets it afterwards with setPossibleTypes; when the type is not a union it is an empty
	 * array.
	 */
	private String[] possibleTypes;
	private String[] possibleDelugeTypes;
	
	/**
	 * Leaves delugetype, possibleTypes and possibleDelugeTypes null and isConnection false.
	 */
	public Param(String name, String type, boolean isMandatory) {
		this.name = name;
		this.type = type;
		this.isMandatory = isMandatory;
		this.allowedValue = null;
	}
	
	/**
	 * allowedValue starts null and stays null unless setAllowedValue is called with a non-empty
	 * value.
	 */
	public Param(String name, String type, DataTypes.DelugeType delugetype, boolean isMandatory, boolean isConnection, String[] possibleDelugeTypes) {
		this.name = name;
		this.type = type;
		this.delugetype = delugetype;
		this.isMandatory = isMandatory;
		this.allowedValue = null;
		this.isConnection = isConnection;
		this.possibleDelugeTypes = possibleDelugeTypes;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public DataTypes.DelugeType getDelugeType() {
		return delugetype;
	}
	public boolean isMandatory() {
		return isMandatory;
	}
	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String[] getPossibleTypes() {
		return possibleTypes;
	}

	public void setPossibleTypes(String[] possibleTypes) {
		this.possibleTypes = possibleTypes;
	}

	public String[] getPossibleDelugeTypes() {
		return possibleDelugeTypes;
	}

	public void setAllowedValue(String allowedValue) {
		this.allowedValue = allowedValue;
	}
	
	public String getAllowedValue() {
		return this.allowedValue;
	}

	public boolean isConnection() {
		return isConnection;
	}
	

	public void setConnection(boolean isConnection) {
		this.isConnection = isConnection;
	}

}
