/*
 * Turns each email-template subtree into an alternating sequence of literal-text nodes and
 * embedded nodes while the parser builds its tree. addChild is the hook that the tree builder
 * calls. It swaps any type-160 child for a rebuilt copy. convertEmailTemplate recovers the literal
 * text from the shared token stream by token index, and getCompleteString joins a token range into
 * one string.
 */
package com.zoho.workengine.execute.adaptors;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;

public class WorkflowAdaptor extends CommonTreeAdaptor {
    public static final int EMAILTEMPLATE=1;
    public static final int WORKFLOW= 2;
    public enum workflowType{
        EMAILTEMPLATE,
        WORKFLOW;
    }
    private int operationType=-1;
    CommonTokenStream tokenStream = null;

    public WorkflowAdaptor(int operationType , CommonTokenStream tokenStream){
        this.tokenStream= tokenStream;
        this.operationType=operationType;
    }

    @Override
    public void addChild(Object t, Object child) {
        // Both arguments must be CommonTree instances, or the casts throw ClassCastException.
        CommonTree prnt = (CommonTree) t;
        CommonTree cht= (CommonTree) child;
        // 160: email template node type
        if(cht.getType() == 160){
            // The rebuilt tree replaces the parsed one, so the parent never sees the original
            // template node.
            cht= convertEmailTemplate(cht);
        }
        super.addChild(prnt, cht);
    }

    // Rebuilds the template so that raw text between embedded nodes (type 86) becomes nodes of type 807
    private CommonTree convertEmailTemplate(CommonTree temp){
        CommonTree newTemplateTree = new CommonTree(new CommonToken(160, "EMAIL_TEMPLATE"));
        int startInd = 0;
        int endInd = 1;
        // Only type-86 children survive as nodes. Other children just widen the pending text
        // range. Example: A covers tokens 0..2, an 86 node covers 3..5, and C covers 6..9. This
        // yields text 0..2, the 86 node, and then text 6..9 at the last child.
        for(int nodeInd= 0; nodeInd<temp.getChildCount(); nodeInd++){
            CommonTree node= (CommonTree) temp.getChild(nodeInd);
            if(node.getType()== 86){
                // An 86 node right after the previous one still adds an empty text node.
                endInd = node.getTokenStartIndex() -1;
                String str= getCompleteString(tokenStream.getTokens(startInd, endInd));
                newTemplateTree.addChild(new CommonTree(new CommonToken(807, str)));
                newTemplateTree.addChild(node);
                // startInd begins at stream index 0, not at the template's first token.
                startInd = node.getTokenStopIndex()+1;
            }else{
                endInd= node.getTokenStopIndex();
            }
            if(nodeInd == temp.getChildCount()-1 && startInd <= endInd){
                String str= getCompleteString(tokenStream.getTokens(startInd, endInd));
                newTemplateTree.addChild(new CommonTree(new CommonToken(807, str)));
            }
        }
        return newTemplateTree;
    }

    private String getCompleteString(List<? extends Token> tokensList){
        StringBuilder value = new StringBuilder();
        // no tokens before a template that starts with an embedded node
        if(tokensList == null){
            return value.toString();
        }
        // Token texts are joined in range order with no separator.
        for(int i=0; i< tokensList.size(); i++){
            String tk= tokensList.get(i).getText();
            value=value.append(tk);
        }
        return value.toString();
    }
}
