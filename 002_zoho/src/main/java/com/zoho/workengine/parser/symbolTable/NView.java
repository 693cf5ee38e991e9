/*
 * Declares the contract for a form-like view that the symbol-table code reads fields from. It
 * reports the view's identity and storage (primary key, table, form and app IDs) and looks up
 * NViewComponent entries by link name or by numeric ID. It also keeps per-view state the parser
 * adds to: workflow symbol tables by index, group field IDs, and components marked as used.
 */
package com.zoho.workengine.parser.symbolTable;

import java.util.HashMap;
import java.util.List;

public interface NView {
    String getPk();

    String getBasedIDColumn();

    Long getFormID();

    String getFormLinkName();

    /**
     * The overload below takes a Long component ID instead of a link name, so callers can reach a
     * component by either key.
     */
    NViewComponent getNViewCompDetail(String linkName);

    NViewComponent getNViewCompDetail(Long comp);

    String getTableName();

    String getFormName();

    boolean isStatelessForm();

    boolean getIsThirdPartyForm();

    String getNViewCompDataType(String linkName);

    boolean hasNViewComp(String linkName);

    boolean hasNViewComp(Long comp);

    /**
     * Paired with getWorkFlowSymbolTable: tables are stored and fetched by the same int index.
     */
    void addWorkFlowSymbolTable(int index, WorkFlowSymbolTable workFlowSymbolTable);

    WorkFlowSymbolTable getWorkFlowSymbolTable(int index);

    List<String> getLookupFieldDetails();

    boolean hasTemplate(String templateLinkName);

    Object getTemplateID(String templateName);

    String getNewTemplateLinkName(String linkName);

    int getNViewCompSeqenceNumber(String linkname);

    void markNViewComponentUsed(String linkName);

    /**
     * IDs are added one at a time and read back as a List<Long> through getGroupFieldIDs.
     */
    void addGroupFieldID(Long groupFieldID);

    List<Long> getGroupFieldIDs();

    HashMap getNViewComponents();

    void loadNViewCompDetails() throws Exception;

    String getAddedTimeColumn();

    Long getAppID();

    SymbolTable getSymbolTable();

    HashMap getScriptComponents();

    List getScriptComponentIds();

    List getZiaComponentIds();

    List getInlineNViewComponents();

    List getSystemComponents(boolean isAppliedTimeLookUp) throws Exception;
}
