// Stand-in for the language runtime's restriction helpers (com.zoho.deluge): which workflow actions run on a subform row.
package com.zoho.deluge.util;

import static com.zoho.workengine.parser.util.OperatorConstants.*;

public class RestrictionUtil {
	/** Subform field on change, add row and delete row, in their plain, on-create and on-edit forms. */
	public static boolean isSubFormAction(int action) {
		switch (action) {
			case SUB_FORM_COMPONENT_ON_CHANGE_OPR: case ON_ADD_ROW_OPR: case ON_DELETE_ROW_OPR:
			case ON_CREATE_SUB_FORM_COMPONENT_ON_CHANGE_OPR: case ON_CREATE_FORM_COMPONENT_ON_ADD_ROW_OPR: case ON_CREATE_FORM_COMPONENT_ON_DELETE_ROW_OPR:
			case ON_EDIT_SUB_FORM_COMPONENT_ON_CHANGE_OPR: case ON_EDIT_FORM_COMPONENT_ON_ADD_ROW_OPR: case ON_EDIT_FORM_COMPONENT_ON_DELETE_ROW_OPR:
				return true;
			default:
				return false;
		}
	}
}
