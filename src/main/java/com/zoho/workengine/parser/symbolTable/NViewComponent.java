/*
 * Declares one field of an NView as seen by the symbol table. It covers identity (link name,
 * component ID, sequence number), storage (column name, data type, SQL type), and a long set of
 * boolean predicates that classify the field kind. References tie components into a graph.
 * getNView and getRefNView return views, and the next-component and group-component lookups return
 * further NViewComponent entries, so a caller can walk from a field into the view it refers to or
 * into nested fields.
 */
package com.zoho.workengine.parser.symbolTable;

import java.util.List;
import java.util.Map;

public interface NViewComponent {
    String getLinkName();

    String getDisplayName();

    Long getComponentID();

    Integer getSequenceNumber();

    Integer getComponentType();

    String getColumnName();

    Boolean getIsEncrypted();

    String getDataType();

    boolean isLookup();

    boolean isAliasedLookup();

    String getRelTableName();

    /**
     * A lookup-style component points at another NView through this method; the RefNView name, PK,
     * table-name and data-type getters below expose the same target without needing the view
     * object.
     */
    NView getRefNView();

    Long getRefNViewID();

    void setUserTypeEmail(String userTypeEmail);

    String getUserTypeEmail();

    String getRefNViewName();

    String getRefNViewPK();

    String getRefNViewTableName();

    String getRefNViewCompDataType();

    boolean isSubForm();

    boolean isInlineSubForm();

    boolean isMandatory();

    boolean isSelectComponent();

    boolean isSingleSelectComponent();

    boolean isMultiSelectUsersField();

    boolean isInlineComponent();

    boolean isGroupField();

    /**
     * The only predicate that takes an argument. It checks this field against a VariableDataType
     * supplied by the caller rather than reporting a fixed property.
     */
    boolean isCompatible(VariableDataType dataType);

    boolean isMultiSelectComponent();

    boolean isScriptComponent();

    boolean isSystemLookup();

    boolean isExternalComponent();

    boolean isExternalIDComponent();

    boolean isEditableComponent();

    boolean isValidatedValueNeeded();

    boolean isNotesComponent();

    boolean isSectionComponent();

    boolean isAutoNumberComponent();

    boolean isFileComponent();

    boolean isMultiLineComponent();

    boolean isIntegrationComponent();

    List<String> getIntegDisplayColumnName();

    String getRefNViewComp();

    NView getNView();

    List<Map<String, Object>> getCombinedLookupProp();

    boolean isDateComponent();

    boolean isDateTimeComponent();

    boolean isDecisionField();

    String getSqlDataType();

    boolean isCustomField();

    boolean isUsersField();

    boolean isRefCompSingleSelect();

    /**
     * Unlike the other predicates, this one declares a checked Exception, so callers that hold
     * only the interface type must catch or propagate it.
     */
    boolean isC5NewField() throws Exception;

    boolean isButtonComponent();

    boolean isTimeComponent();

    boolean isZiaField();

    boolean isSelfLookUp();

    String getSelfLookUpRelPK();

    boolean isAddressComponent();

    boolean isFileBasedComponent();

    boolean isImageComponent();

    boolean isAudioOrVideoComponent();

    boolean isLinkField();

    boolean isARField();

    boolean isBlueprintLookupField();

    boolean isDropDownBehaviour();

    boolean isClientActionRestricted();

    boolean isVideoComponent();

    boolean isFocusTaskRestricted();

    boolean isBarCode();

    /**
     * Nested components are reached by link name here and by link name or Long ID in the two
     * getNextComponent overloads.
     */
    boolean hasNextComponent(String linkName);

    NViewComponent getNextComponent(String linkName);

    NViewComponent getNextComponent(Long componentID);

    String getGroupFieldDataType();

    Long getGroupFormId();

    /**
     * Group members are reached like next components: a has-check by link name, then get by link
     * name or ID, or all at once through getGroupComponents.
     */
    boolean hasGroupComponent(String linkName);

    NViewComponent getGroupComponent(String linkName);

    NViewComponent getGroupComponent(Long componentID);

    List getGroupComponents();

    boolean isSingleFileComponent();

    boolean isMultiFileComponent();

    NViewComponent getNestedFormCompBean();

    Integer getFileCount();
}
