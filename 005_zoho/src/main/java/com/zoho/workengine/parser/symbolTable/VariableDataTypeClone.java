/*
 * Converts variable type information between VariableDataType objects and JSON for the symbol
 * table, and also holds a mutable type record of its own. generareVarDataType reads a JSON object
 * back into a VariableDataType, resolving form and component references through the SymbolTable.
 * The getInstance overloads write the other way, one JSON object per named variable. The instance
 * fields are kept in step through setDataType and addDataType, which grow dataTypeList without
 * duplicates and update isNView.
 */
package com.zoho.workengine.parser.symbolTable;

import com.zoho.deluge.DotType;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VariableDataTypeClone {

    public String dataType = null;
    public List<String> dataTypeList = null;
    public boolean isNView = false;
    public boolean isNewNView = false;
    public String formId = null;
    public String formCompId = null;
    public String refFormId = null;
    /**
     * -1 is the default both here and when the JSON has no seqNo.
     */
    public int seqNo = -1;
    public String subFormField = null;
    public DotType dotType = null;

    public static VariableDataType generareVarDataType(JSONObject JSON, SymbolTable appBean) throws Exception {
        VariableDataType varDataType = new VariableDataType();
        varDataType.dataType = JSON.optString("dataType", null);
        if (JSON.has("dataTypeList")) {
            varDataType.dataTypeList = new ArrayList<>();
            for (int i = 0; i < JSON.getJSONArray("dataTypeList").length(); i++) {
                varDataType.dataTypeList.add(JSON.getJSONArray("dataTypeList").getString(i));
            }
        }

        varDataType.isNView = JSON.optBoolean("isNView", false);
        varDataType.isNewNView = JSON.optBoolean("isNewNView", false);
        // formId and refForm are looked up with optLong, so they may be stored as strings, as
        // getInstance writes them.
        varDataType.refNView = JSON.has("formId") ? appBean.getNView(JSON.optLong("formId")) : null;
        varDataType.seqNo = JSON.optInt("seqNo", -1);
        varDataType.subFormField = JSON.optString("subFormField", null);
        // Both keys must be present, because the component is looked up inside the form named by
        // refForm.
        varDataType.nviewComponent = ((JSON.has("compId") && JSON.has("refForm"))
                ? appBean.getNView(JSON.optLong("refForm")).getNViewCompDetail(JSON.getLong("compId"))
                : null);
        // Presence of the key alone selects the shared "ExceptionDotType" instance, since
        // getInstance writes only a boolean.
        varDataType.dotType = JSON.has("dotType") ? DotType.getDotTypeInstance("ExceptionDotType") : null;
        return varDataType;
    }

    public static JSONArray getInstance(HashMap<String, VariableDataType> variables) throws Exception {
        JSONArray newVariables = new JSONArray();

        // Iteration order follows the HashMap, so array order is not fixed, and entries with a
        // null value are skipped.
        for (String key : variables.keySet()) {

            VariableDataType varType = variables.get(key);

            if (varType != null) {
                newVariables.put(getInstance(key, varType));
            }
        }
        return newVariables;
    }

    public static JSONObject getInstance(String key, VariableDataType varType) throws Exception {
        JSONObject newVariableDataType = new JSONObject();
        if (varType != null) {
            newVariableDataType.put("dataType", varType.dataType);
            newVariableDataType.put("dataTypeList", varType.dataTypeList);
            // Data types that are not Deluge types refer to forms
            ArrayList<String> nviewDataTypes = new ArrayList<>();
            if (varType.dataTypeList != null) {
                for (String dataType : varType.dataTypeList) {
                    if (!OperatorConstants.isDelugeType(dataType)) {
                        nviewDataTypes.add(dataType);
                    }
                }
            }
            // For example, a list of a built-in type and a form name yields just the form name
            // here.
            newVariableDataType.put("nviewDataTypes", nviewDataTypes);
            // org.json drops a key whose value is null, so a missing reference leaves formId out
            // and generareVarDataType then skips the lookup.
            newVariableDataType.put("formId", varType.refNView != null ? varType.refNView.getFormID().toString() : null);
            newVariableDataType.put("compId", varType.nviewComponent != null ? varType.nviewComponent.getComponentID().toString() : null);
            newVariableDataType.put("refForm", varType.nviewComponent != null ? varType.nviewComponent.getNView().getFormID().toString() : null);
            newVariableDataType.put("refFormName", varType.nviewComponent != null ? varType.nviewComponent.getNView().getFormLinkName() : null);
            newVariableDataType.put("isNView", varType.isNView);
            // compId, refForm, refFormName and this flag all come from the same component, so they
            // are present or absent together.
            newVariableDataType.put("isNViewComp", varType.nviewComponent != null ? true : false);
            newVariableDataType.put("isNewNView", varType.isNewNView);
            newVariableDataType.put("seqNo", varType.seqNo);
            newVariableDataType.put("subFormField", varType.subFormField);
            newVariableDataType.put("dotType", varType.dotType != null);
            newVariableDataType.put("variableName", key);
        }
        return newVariableDataType;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * Also records the type in dataTypeList through addDataType, which may set isNView.
     */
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
     * The first call creates the list, and later calls add only types not yet listed. isNView
     * becomes true for a non-built-in type and stays true. For example, adding "String" and then a
     * form name sets it to true, and a later built-in type leaves it true.
     */
    public void addDataType(String dataType) {
        if (this.dataTypeList == null) {
            this.dataTypeList = new ArrayList<>();
            this.dataTypeList.add(dataType);
        } else if (!this.dataTypeList.contains(dataType)) {
            this.dataTypeList.add(dataType);
        }
        if (!this.isNView()) {
            this.isNView = !OperatorConstants.isDelugeType(dataType);
        }
    }

    public List<String> getDataTypeList() {
        return dataTypeList;
    }

    @Override
    public String toString() {
        // Requires at least one recorded type. A list [A, B] prints as "[A, B]", and trimming the
        // brackets gives "A, B".
        String dataTypesStr = dataTypeList.toString();
        return dataTypesStr.substring(1, dataTypesStr.length() - 1);
    }

    public String getDataTypeValue() {
        // Converts only the single dataType field, not the whole list.
        return FunctionsUtil.getDataTypeText(this.getDataType());
    }

    public void setDotType(DotType dotTypeClass) {
        this.dotType = dotTypeClass;
    }

    public DotType getDotType() {
        return dotType;
    }

}
