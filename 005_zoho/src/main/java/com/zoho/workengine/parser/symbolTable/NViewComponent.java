/*
 * Describes one component of a form view to the parser's symbol table: its identity (link name,
 * ID, sequence, type), its storage column and data types, and, for lookups, the view, table, key
 * and component it refers to. A series of boolean queries classifies the component by kind, and
 * group components expose their children by link name through getGroupComponent.
 */
package com.zoho.workengine.parser.symbolTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface NViewComponent {
	
	public String getLinkName();
	
	public String getDisplayName();

	public Long getComponentID();

	public Integer getSequenceNumber();
	
	public Integer getComponentType();
	
	public String getColumnName();
	
	public Object getNViewID();
	
	public String getDataType();
	
	public boolean isLookup();
	
	public boolean isAliasedLookup();
	
	public String getRelTableName();
	
	/**
	 * getRefNView returns the referenced view object, while the RefNView getters below give its
	 * ID, name, key, table and component data type as separate values.
	 */
	public NView getRefNView();
	
	public Long getRefNViewID();
	
	public String getRefNViewName();
	
	public String getRefNViewPK();
	
	public String getRefNViewTableName();
	
	public String getRefNViewCompDataType();
	
	public boolean isSubForm();
	
	public boolean isMandatory();
	
	public boolean isSelectComponent();
	
	public boolean isInlineComponent();
	
	public boolean isGroupComponent();
	
	public NViewComponent getGroupComponent(String cmpLinkName);
	
	public boolean isMultiSelectComponent();
	
	public boolean isScriptComponent();
	
	public boolean isSystemLookup();
	
	public boolean isExternalComponent();
	
	public boolean isExternaIDComponent();
	
	public boolean isEditableComponent();
	
	public boolean isNotesComponent();
	
	public boolean isAutoNumberComponent();
	
	public boolean isCustomLookup();
	
	public boolean isFileUpload();
	
	public String getRefNViewComp();
	
	public NView getNView();
	
	public List<Map<String,Object>> getCombinedLookupProp();
	
	public boolean isDateComponent();
	public boolean isDateTimeComponent();
	
	public boolean isDecisionField();
	
	public String getSqlDataType();
	
	public boolean isCustomField();

	public HashMap<String, HashMap<String, Object>> getSubComponents();
	
}
