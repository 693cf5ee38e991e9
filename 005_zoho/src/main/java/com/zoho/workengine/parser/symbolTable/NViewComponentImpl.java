/*
 * Gives NViewComponent implementations fixed defaults so a subclass only overrides what applies to
 * its component: names, references and the column answer null, numeric identifiers answer -1, the
 * data type is the Deluge string type, and every kind flag answers false.
 */
package com.zoho.workengine.parser.symbolTable;

import com.zoho.deluge.DataTypes;

/**
 * Abstract because it leaves the link name, owning view and its ID, SQL data type, date,
 * date-time, decision and custom-field flags, combined lookup properties and sub-components for
 * the subclass to supply.
 */
public abstract class NViewComponentImpl implements NViewComponent {

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public Long getComponentID() {
		// -1 stands for a component with no ID; the sequence number and component type use the
		// same value.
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
	public String getDataType() {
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
	public boolean isGroupComponent() {
		return false;
	}

	@Override
	public NViewComponent getGroupComponent(String childName) {
		// Answers null for any child name; a subclass that makes isGroupComponent true needs to
		// override this as well.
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
	public boolean isExternaIDComponent() {
		return false;
	}

	@Override
	public boolean isEditableComponent() {
		return false;
	}

	@Override
	public boolean isNotesComponent() {
		return false;
	}

	@Override
	public boolean isAutoNumberComponent() {
		return false;
	}

	@Override
	public boolean isCustomLookup() {
		return false;
	}

	@Override
	public boolean isFileUpload() {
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

}
