// Stand-in for the language runtime's restriction helpers (com.zoho.deluge): which workflow actions run on a subform row.
package com.zoho.deluge.util;

public class RestrictionUtil {
	/** Subform field on change, add row and delete row, in their plain, on-create and on-edit forms. */
	public static boolean isSubFormAction(int action) {
		switch (action) {
			case 21: case 23: case 24: case 32: case 33: case 34: case 42: case 43: case 44:
				return true;
			default:
				return false;
		}
	}
}
