/*
 * Supplies default answers for much of NViewComponent, so a concrete subclass only overrides what
 * applies to its kind of field. Every predicate given here answers false. Numeric identifiers
 * answer -1, object references and names answer null, and the data type defaults to the Deluge
 * STRING type name. The class stays abstract because some interface members have no body here,
 * including getLinkName, getNView, the ID-based group lookup and the next-component lookups, so
 * subclasses must supply them.
 */
package com.zoho.workengine.parser.symbolTable;

import com.zoho.deluge.DataTypes;

import java.util.List;

public abstract class NViewComponentImpl implements NViewComponent {
    @Override
    public String getDisplayName() {
        return null;
    }

    /**
     * The sequence number and component type below also answer -1 rather than null. getRefNViewID,
     * by contrast, answers null, so code checking for an absent value must test the right marker
     * for each getter.
     */
    @Override
    public Long getComponentID() {
        return -1L;
    }

    @Override
    public Integer getSequenceNumber() {
        return -1;
    }

    @Override
    public Integer getComponentType() {
        return -1;
    }

    @Override
    public String getColumnName() {
        return null;
    }

    @Override
    public Boolean getIsEncrypted() {
        // The default is a boxed false, not null, so callers can unbox the result without a null
        // check unless a subclass returns null.
        return false;
    }

    @Override
    public String getDataType() {
        // A subclass that does not override this is reported with the Deluge STRING type name. Any
        // caller that checks the data type will treat a plain default component as a string field.
        return DataTypes.DelugeType.STRING.getTypeAsString();
    }

    @Override
    public boolean isLookup() {
        return false;
    }

    @Override
    public boolean isAliasedLookup() {
        return false;
    }

    @Override
    public String getRelTableName() {
        return null;
    }

    @Override
    public NView getRefNView() {
        return null;
    }

    @Override
    public Long getRefNViewID() {
        return null;
    }

    @Override
    public String getRefNViewName() {
        return null;
    }

    @Override
    public String getRefNViewPK() {
        return null;
    }

    @Override
    public String getRefNViewTableName() {
        return null;
    }

    @Override
    public String getRefNViewCompDataType() {
        return null;
    }

    @Override
    public boolean isSubForm() {
        return false;
    }

    @Override
    public boolean isSelectComponent() {
        return false;
    }

    @Override
    public boolean isInlineComponent() {
        return false;
    }

    @Override
    public boolean isGroupField() {
        return false;
    }

    /**
     * Only the link-name overload gets a default. getGroupComponent(Long) and hasGroupComponent
     * are left for the subclass, so a subclass that overrides isGroupField to return true should
     * also override this method.
     */
    @Override
    public NViewComponent getGroupComponent(String groupFieldLink) {
        return null;
    }

    @Override
    public boolean isMultiSelectComponent() {
        return false;
    }

    @Override
    public boolean isScriptComponent() {
        return false;
    }

    @Override
    public boolean isSystemLookup() {
        return false;
    }

    @Override
    public boolean isExternalComponent() {
        return false;
    }

    @Override
    public boolean isExternalIDComponent() {
        return false;
    }

    @Override
    public boolean isMultiLineComponent() {
        return false;
    }

    @Override
    public boolean isEditableComponent() {
        return false;
    }

    @Override
    public boolean isValidatedValueNeeded() {
        return false;
    }

    @Override
    public boolean isNotesComponent() {
        return false;
    }

    @Override
    public boolean isSectionComponent() {
        return false;
    }

    @Override
    public boolean isAutoNumberComponent() {
        return false;
    }

    @Override
    public boolean isFileComponent() {
        return false;
    }

    @Override
    public String getRefNViewComp() {
        return null;
    }

    @Override
    public boolean isMandatory() {
        return false;
    }

    @Override
    public boolean isSingleSelectComponent() {
        return false;
    }

    @Override
    public boolean isUsersField() {
        return false;
    }

    @Override
    public boolean isRefCompSingleSelect() {
        return false;
    }

    @Override
    public List<String> getIntegDisplayColumnName() {
        return null;
    }

    @Override
    public boolean isIntegrationComponent() {
        return false;
    }

    /**
     * This override drops the throws Exception clause that the interface declares. Callers holding
     * this class or a subclass type need no try block, but callers typed to NViewComponent still
     * do.
     */
    @Override
    public boolean isC5NewField() {
        return false;
    }

    @Override
    public boolean isButtonComponent() {
        return false;
    }

    @Override
    public boolean isZiaField() {
        return false;
    }

    @Override
    public boolean isAddressComponent() {
        return false;
    }

    @Override
    public boolean isFileBasedComponent() {
        return false;
    }

    @Override
    public boolean isImageComponent() {
        return false;
    }

    @Override
    public boolean isAudioOrVideoComponent() {
        return false;
    }

    @Override
    public boolean isLinkField() {
        return false;
    }

    @Override
    public boolean isFocusTaskRestricted() {
        return false;
    }

    @Override
    public boolean isSingleFileComponent() {
        return false;
    }

    @Override
    public boolean isMultiFileComponent() {
        return false;
    }

    @Override
    public NViewComponent getNestedFormCompBean() {
        return null;
    }

}
