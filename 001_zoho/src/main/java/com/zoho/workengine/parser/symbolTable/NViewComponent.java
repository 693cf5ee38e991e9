/*
 * Describes one component of an NView through read-only queries: its identity and ordering, its
 * storage column and data types, the NView it belongs to and, for reference fields, the NView it
 * points at. A long set of boolean kind checks lets callers branch on how to treat the component.
 * Each check is an independent query, so the interface itself allows several to be true together,
 * and it requires no call order.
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

	public Boolean getIsEncrypted();

	/**
	 * Typed as Object, unlike the Long returned by getRefNViewID, so callers must cast or compare
	 * without assuming a numeric type.
	 */
	public Object getNViewID();

	public String getDataType();

	public boolean isLookup();

	public boolean isAliasedLookup();

	public String getRelTableName();

	public NView getRefNView();

	public Long getRefNViewID();

	/**
	 * The only mutator in this interface; every other member is a query or a lookup.
	 */
	public void setUserTypeEmail(String userTypeEmail);

	public String getUserTypeEmail();

	public String getRefNViewName();

	public String getRefNViewPK();

	public String getRefNViewTableName();

	public String getRefNViewCompDataType();

	public boolean isSubForm();
	
	public boolean isInlineSubForm();
	
	public boolean isMandatory();

	public boolean isSelectComponent();
	
	public boolean isSingleSelectComponent();
	 
	public boolean isMultiSelectUsersField();

	public boolean isInlineComponent();

	public boolean isGroupComponent();

	/**
	 * Together with the setter, one of only two members that take an argument. It returns an
	 * NViewComponent for the given name, so its result depends on the name passed in.
	 */
	public NViewComponent getGroupComponent(String compName);

	public boolean isMultiSelectComponent();

	public boolean isScriptComponent();

	public boolean isSystemLookup();

	public boolean isExternalComponent();
	
	public boolean isExternaIDComponent();
	
	public boolean isEditableComponent();
	
	public boolean isValidatedValueNeeded();
	
	public boolean isNotesComponent();
	
	public boolean isSectionComponent();

	public boolean isAutoNumberComponent();
	
	public boolean isFileComponent();

	public boolean isMultiLineComponent();

	public boolean isIntegrationComponent();

	public List<String> getIntegDisplayColumnName();

	public String getRefNViewComp();

	public NView getNView();

	public List<Map<String, Object>> getCombinedLookupProp();

	public boolean isDateComponent();

	public boolean isDateTimeComponent();

	public boolean isDecisionField();

	public String getSqlDataType();

	public boolean isCustomField();
	
	public HashMap<String,HashMap<String,Object>> getSubComponents();

	public boolean isUsersField();

	public boolean isRefCompSingleSelect();
	
	/**
	 * The only method here that declares a checked exception, so every caller must catch or
	 * rethrow it.
	 */
	public boolean isC5NewField() throws Exception;

	public boolean isButtonComponent();

	public boolean isTimeComponent();

	public boolean isZiaField();

	public boolean isSelfLookUp() ;

	public String getSelfLookUpRelPK();

	public boolean isUrlComponent();

	public boolean isAddressComponent();

	public boolean isFileBasedComponent();

	public boolean isImageComponent();

	public boolean isAudioOrVideoComponent();

	public boolean isLinkField();
	
	public boolean isARField();
	
	public boolean isDropDownBehaviour();
	
	public boolean isClientActionRestricted();
	
	public boolean isVideoComponent();

}
