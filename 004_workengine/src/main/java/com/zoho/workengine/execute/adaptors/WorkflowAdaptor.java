/*
 * Tree adaptor for the ANTLR parser that intercepts email-template nodes (type 160) as they are
 * attached to a parent and replaces each one with a rebuilt tree. The rebuilt tree alternates text
 * nodes, whose text is recovered by concatenating raw tokens from the shared token stream, with
 * the original delimited-expression nodes (type 86). All other nodes are attached unchanged
 * through CommonTreeAdaptor.
 */
package com.zoho.workengine.execute.adaptors;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;

public class WorkflowAdaptor extends CommonTreeAdaptor {

    public enum workflowType {
        EMAILTEMPLATE, WORKFLOW
    }

    ;
    public static final int EMAILTEMPLATE = 1;
    public static final int WORKFLOW = 2;
    /**
     * Mode passed in by the caller, EMAILTEMPLATE or WORKFLOW; it holds -1 only until the
     * constructor assigns it.
     */
    private int operationType = -1;
    /**
     * Must be the same stream the parser consumes, because the token indices stored on tree nodes
     * are looked up in it.
     */
    CommonTokenStream tokenStream = null;

    public WorkflowAdaptor(int operationType, CommonTokenStream tokenStream) {
        this.tokenStream = tokenStream;
        this.operationType = operationType;
    }

    @Override
    public void addChild(Object t, Object child) {
        CommonTree prnt = (CommonTree) t;
        CommonTree cht = (CommonTree) child;
        // 160: email template token type
        if (cht.getType() == 160) {
            // The replacement happens before attaching, so the parent only ever holds the rebuilt
            // template.
            cht = convertEmailTemplate(cht);
        }
        super.addChild(prnt, cht);

    }

    // Rebuilds the template tree as alternating text nodes (774) and delimited expressions (86)
    private CommonTree convertEmailTemplate(CommonTree temp) {
        CommonTree newTemplateTree = new CommonTree(new CommonToken(160, "EMAIL_TEMPLATE"));
        // startInd to endInd is the pending text range, in absolute token-stream indices starting
        // from 0.
        int startInd = 0;
        int endInd = 1;
        for (int nodeInd = 0; nodeInd < temp.getChildCount(); nodeInd++) {
            CommonTree node = (CommonTree) temp.getChild(nodeInd);
            if (node.getType() == 86) {
                // Text ends at the token just before the expression. Example: text at 0-2,
                // expression at 3-5, text at 6-7 emits text 0..2 and the expression and sets
                // startInd to 6; the last child then moves endInd to 7 and the final check emits
                // text 6..7.
                endInd = node.getTokenStartIndex() - 1;
                String str = getCompleteString(tokenStream.getTokens(startInd, endInd));
                newTemplateTree.addChild(new CommonTree(new CommonToken(774, str)));
                newTemplateTree.addChild(node);
                startInd = node.getTokenStopIndex() + 1;
            } else {
                endInd = node.getTokenStopIndex();
            }
            // Trailing text is flushed once, after the last child, and only for a non-empty range;
            // a template ending in an expression leaves startInd past endInd and adds nothing.
            if (nodeInd == temp.getChildCount() - 1 && startInd <= endInd) {
                String str = getCompleteString(tokenStream.getTokens(startInd, endInd));
                newTemplateTree.addChild(new CommonTree(new CommonToken(774, str)));
            }
        }
        return newTemplateTree;
    }

    /**
     * Joins token texts in order; a null list yields an empty string, so a text node is still
     * created.
     */
    private String getCompleteString(List<CommonToken> tokensList) {
        StringBuilder value = new StringBuilder();
        if (tokensList == null) {
            return value.toString();
        }
        for (int i = 0; i < tokensList.size(); i++) {
            String tk = tokensList.get(i).getText();
            value = value.append(tk);
        }
        return value.toString();
    }
}
