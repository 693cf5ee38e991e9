/*
 * Whenever addChild attaches a child of token type 153, it swaps that child for a rebuilt tree
 * before attaching it. The rebuilt tree keeps each type-81 child as it is. The token ranges
 * between those children become text nodes of type 635, whose text is read back from the token
 * stream given to the constructor. Every other child is attached unchanged through the base
 * adaptor.
 */
package com.zoho.workengine.execute.adaptors;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;

public class  WorkflowAdaptor extends CommonTreeAdaptor {

  public enum workflowType{
  	EMAILTEMPLATE,WORKFLOW;
  }

  public static final int EMAILTEMPLATE= 1;
  public static final int WORKFLOW= 2;

  private int operationType = -1;
  /**
   * Raw token text is read from this stream by index, so it must be the stream the tree's token
   * indexes refer to.
   */
  CommonTokenStream tokenStream = null;

  public WorkflowAdaptor(int operationType,CommonTokenStream tokenStream){
  	this.tokenStream = tokenStream;
    this.operationType=operationType;
  }
  
  @Override
  public void addChild(Object t, Object child) {
  	CommonTree prnt= (CommonTree)t;
  	CommonTree cht= (CommonTree)child;
  	if(cht.getType() == 153){
      cht= convertEmailTemplate(cht);
    }
    super.addChild(prnt,cht);
  }
  // Rebuilds an email template tree as alternating raw text chunks and merge field nodes
  private CommonTree convertEmailTemplate(CommonTree temp){
  	CommonTree newTemplateTree = new CommonTree(new CommonToken(153,"EMAIL_TEMPLATE"));
		CommonTree node;
		// startInd is the first token not yet put into a text node, and it begins at token 0 of
		// the stream. endInd is the last token seen so far.
		int startInd =0,endInd=1; 
		for(int nodeInd=0;nodeInd < temp.getChildCount();nodeInd++){
			node = (CommonTree)temp.getChild(nodeInd);
			if(node.getType() == 81){
				// Example: with text children covering tokens 0..2, a field covering 3..5 and text
				// covering 6..7, tokens 0..2 become a text node, then the field is attached and
				// startInd moves to 6.
				endInd = node.getTokenStartIndex()-1;
				// When two fields touch, the range is empty and the text node gets whatever
				// getCompleteString makes of the result, which is an empty string if that result
				// is null.
				String str = getCompleteString(tokenStream.getTokens(startInd,endInd));
				newTemplateTree.addChild(new CommonTree(new CommonToken(635,str)));
				newTemplateTree.addChild(node);
				startInd = node.getTokenStopIndex()+1;
			}else{
				// Non-field children are never attached themselves. They only widen the range
				// whose text goes into the next text node.
				endInd = node.getTokenStopIndex();
			}
			// On the last child, any tokens after the final field become one trailing text node.
			// It is skipped when no tokens remain after the final field.
			if(nodeInd==temp.getChildCount()-1){
				if(startInd <= endInd){
					String str = getCompleteString(tokenStream.getTokens(startInd,endInd));
					newTemplateTree.addChild(new CommonTree(new CommonToken(635,str)));
				}
			}
		}
		return newTemplateTree;
  }
  
  private String getCompleteString(List<CommonToken> tokensList){
  	StringBuilder value= new StringBuilder();
  	if(tokensList == null){
  		return value.toString();
  	}
  	for(int i=0;i<tokensList.size();i++){
  		String tk= tokensList.get(i).getText();
  		value=value.append(tk);
  	}
  	return value.toString();
  }
}
