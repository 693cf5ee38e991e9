/*
 * Describes one variable's type: the main type name, every type name assigned to the variable,
 * whether it refers to a view and which NView, its sequence number, its subform field and its
 * collection kind. The factories and clone build instances, and setDataType both records the name
 * in the type list and may switch isNView on. WorkFlowSymbolTable stores these by variable name
 * and answers its lookups from them.
 */
package com.zoho.workengine.parser.symbolTable;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.util.ArrayList;
import java.util.List;

public class VariableDataType {

	private String dataType = null;
	private List<String> dataTypeList = null;
	private boolean isNView = false;
	private boolean isNewNView = false;   //for new nview variable .
	private NView refNView = null;		  // for both nview ,new nview variables
	/**
	 * -1 means no sequence number was set; WorkFlowSymbolTable.getWorkflowVariableInd returns the
	 * same -1 for an undeclared name.
	 */
	private int seqNo = -1; 
	private String subFormField = null; 
	/**
	 * Null means the variable is not a collection; isCollection tests only this field.
	 */
	private DataTypes.Collection collectionType = null;
	
	/**
	 * The type list is copied into a new list, while refNView is the same object as in the source.
	 */
	public static VariableDataType getInstance(VariableDataType varType){
		VariableDataType newVariableDataType = new VariableDataType();

		newVariableDataType.dataType = varType.dataType;
		newVariableDataType.dataTypeList = new ArrayList<String>();
		newVariableDataType.dataTypeList.addAll(varType.dataTypeList);
		newVariableDataType.isNView = varType.isNView;
		newVariableDataType.isNewNView = varType.isNewNView;
		newVariableDataType.refNView = varType.refNView;
		newVariableDataType.seqNo = varType.seqNo;
		newVariableDataType.subFormField = varType.subFormField;
		
		return newVariableDataType;
	}
	
	
	/**
	 * Any name that the OperatorConstants check doesn't accept as a built-in type is taken as a
	 * view type, so isNView is true for it.
	 */
	public static VariableDataType getInstance(String dataType){
		
		VariableDataType varType = new VariableDataType();
		varType.setDataType(dataType);
		boolean isNView = false;
		
		if ( !OperatorConstants.isDelugeType(dataType) )
			isNView = true;
		
		varType.setNView(isNView);
		
		return varType;
	}

	/**
	 * setDataType may already set isNView from the name, but setNView then overwrites it with the
	 * argument.
	 */
	public static VariableDataType getInstance(String dataType,boolean isNView){
		
		VariableDataType varType = new VariableDataType();
		varType.setDataType(dataType);
		
		varType.setNView(isNView);
		
		return varType;
	}

	@Override
	public VariableDataType clone(){
		VariableDataType dataType = this;
		
		// Going through getInstance(String) sets isNView from the type name, and the next line
		// overwrites it; the type list starts with only the main type.
		VariableDataType varType = getInstance(dataType.getDataType());
		
		varType.setNView( dataType.isNView() );
		varType.setNewNView( dataType.isNewNView() );
		varType.setSeqNo( dataType.getSeqNo() );
		
		varType.setRefNView( dataType.getRefNView() );
		varType.setSubFormField( dataType.getSubFormField() );
		varType.setCollectionType( dataType.getCollectionType() );
		
		return varType;
	}
	
	
	public String getDataType() {
		return dataType;
	}
	
	public void setDataType(String dataType) {
		this.dataType = dataType;
		addDataType(dataType);
	}
	
	public boolean isNView() {
		return isNView;
	}

	public void setNView(boolean isNView) {
		this.isNView = isNView;
	}

	public boolean isNewNView() {
		return isNewNView;
	}

	public void setNewNView(boolean isNewNView) {
		this.isNewNView = isNewNView;
	}

	public NView getRefNView() {
		return refNView;
	}

	public void setRefNView(NView refNView) {
		this.refNView = refNView;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public String getSubFormField() {
		return subFormField;
	}

	public void setSubFormField(String subFormField) {
		this.subFormField = subFormField;
	}
	
	/**
	 * Keeps each type name once, in insertion order. isNView can only be switched on here: once
	 * true it is left alone, and while false it becomes true when the new name fails the built-in
	 * check. For example, adding a built-in type and then a non-built-in one ends with isNView
	 * true, and adding a built-in type after that leaves it true.
	 */
	public void addDataType(String dataType){
		
		if (dataTypeList == null){
			dataTypeList = new ArrayList<String>();
			dataTypeList.add(dataType);
		}
		else
		{
			if ( !dataTypeList.contains(dataType) )
				dataTypeList.add(dataType);
		}
		
		if ( !isNView() ) 
		{
			isNView = false;
			if ( !OperatorConstants.isDelugeType(dataType) ){
				isNView = true;
			}
		}
	}	
	
	public List<String> getDataTypeList() {
		return dataTypeList;
	}	
	
	/**
	 * Drops the brackets that List.toString adds, so [A, B] gives "A, B" and an empty list gives
	 * "".
	 */
	public String toString(){
		String dataTypesStr = dataTypeList.toString();
		return dataTypesStr.substring(1, dataTypesStr.length()-1);
	}
	
	public String getDataTypeValue(){
		return FunctionsUtil.getDataTypeText(getDataType());
	}
	
	public boolean isCollection(){
		return (collectionType != null);
	}
	
	public void setCollectionType(DataTypes.Collection collectionType){
		this.collectionType = collectionType;
	}
	
	public DataTypes.Collection getCollectionType(){
		return this.collectionType;
	}
}
