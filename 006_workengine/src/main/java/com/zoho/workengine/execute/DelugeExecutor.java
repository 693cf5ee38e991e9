/*
 * Evaluates template and workflow text in an expression language using ANTLR-based lexer and
 * parser classes. executeEmailTemplate walks the top-level nodes of a template tree and copies
 * plain nodes as text. It turns each embedded expression into an ExpressionStack through the
 * recursive updatePostFixExpression, then evaluates it with this executor as context.
 * getWorkflowStack parses workflow text into a linked chain of statements that executeWorkflow
 * runs in order. Variable operands resolve against this executor's symbol table and runtime value
 * map, so both must be filled before evaluation; harvestVariables reuses only the tree-to-stack
 * conversion to collect variable names.
 */
package com.zoho.workengine.execute;

import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.workengine.execute.adaptors.WorkflowAdaptor;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.grammar.ApplicationParser_ExpressionParser;
import com.zoho.workengine.parser.grammar.ExpressionLexer;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.tool.ANTLRCaseInSensitiveStringStream;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;

public class DelugeExecutor
{

    private static Logger out = Logger.getLogger(DelugeExecutor.class.getName());

    public WorkFlowSymbolTable getSymbolTable()
    {
        return symbolTable;
    }

    public void setSymbolTable(WorkFlowSymbolTable symbolTable)
    {
        this.symbolTable = symbolTable;
    }

    public HashMap getRunTimeValues()
    {
        return runTimeValues;
    }

    public void setRunTimeValues(HashMap runTimeValues)
    {
        this.runTimeValues = runTimeValues;
    }

    /**
     * Gives each variable name the data type that ExpressionStack.getConstant checks (STRING or
     * DECIMAL); setSymbolTable replaces the whole table.
     */
    private WorkFlowSymbolTable symbolTable = new WorkFlowSymbolTable();
    /**
     * Raw variable values keyed by name: STRING values are returned as stored, while DECIMAL ones
     * are rebuilt from their string form, so a missing DECIMAL entry fails when the text null is
     * parsed.
     */
    private HashMap             runTimeValues = new HashMap();

    private CommonTree getEmailTemplate(String emailTemplate) throws Exception
    {
        ExpressionLexer expLex = null;
        expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(emailTemplate));
        CommonTokenStream tokenStream = new CommonTokenStream(expLex);
        ApplicationParser expParser = new ApplicationParser(tokenStream);
        WorkflowAdaptor wfadaptor = new WorkflowAdaptor(1, tokenStream);
        expParser.setTreeAdaptor(wfadaptor);
        CommonTree templateTree = null;
        return templateTree;
    }

    /**
     * Output goes into the caller's builder in node order. Any exception is printed and rethrown,
     * so sbuilder keeps whatever was appended before the failing node.
     */
    public void executeEmailTemplate(String workflow, StringBuilder sbuilder ) {
        try
        {
            CommonTree templateTree = getEmailTemplate(workflow);
            List nodes = (List) templateTree.getChildren();
            for (int i = 0; i < nodes.size(); i++)
            {
                CommonTree node = (CommonTree) nodes.get(i);
                // embedded expression: evaluate it, other nodes are copied as text
                if (node.getType() == 85)
                {
                    // A fresh stack for each expression node, so operands from earlier expressions
                    // never mix into this evaluation.
                    ExpressionStack expressionstack = new ExpressionStack();
                    out.severe(((CommonTree)node.getChild(0)).toStringTree());
                    updatePostFixExpression((CommonTree)node.getChild(0), expressionstack);
                    Object returnvalue = evaluate(expressionstack);
                     // StringBuilder.append(Object) writes the result's toString, or the text null
                     // when evaluation yields null.
                     sbuilder.append(returnvalue); 
                }
                else
                {
                    sbuilder.append(node.getText());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Gives the operator code that Operator.getOperator and ExpressionStack's switch expect: token
     * type 755 is looked up by its text in OperatorConstants, and any other type is used as the
     * code directly.
     */
    private static int getOperator(CommonTree operatorNode)
    {
        int operator = operatorNode.getType();
        // generic operator token: the actual operator is resolved from its text
        if (operator != 755)
        {
            return operator;
        }
        String text = operatorNode.getText();
        int newoperator = OperatorConstants.getOperatorInt(text);
        return newoperator;
    }

    /**
     * Recursively flattens an expression tree into the stack. A node with children adds its
     * operator first and then its left and right subtrees, so the list comes out in prefix order:
     * a - 4 becomes [minus, a, 4], and (1 + 2) * 3 becomes [times, plus, 1, 2, 3]. Only children 0
     * and 1 of an operator node are visited. Leaves become typed operands, and an unrecognised
     * leaf type throws.
     */
    public static void updatePostFixExpression(
            CommonTree node,
            ExpressionStack stack) throws Exception
    {
        // Type 27 whose first child's text is zoho yields one operand without recursing:
        // currentdate gives today's date, and any other name gives the string ##USERNAME##. Any
        // other first child falls through to the general handling below.
        if (node.getType() == 27){
            CommonTree node1 = (CommonTree)node.getChild(0);
            CommonTree node2 = (CommonTree)  node1.getChild(0);
            if (node1.getText().equals("zoho"))    {
                if (node2.getText().equals("currentdate")){      
                    long current_time = System.currentTimeMillis();
                    // Calendar.getInstance uses the default time zone, so the date is the server's
                    // local day.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date(current_time));
                    //make the date to start from zeros for comparison
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    stack.addOperand(new Date(cal.getTimeInMillis()));
                    return;
                }else{
                    stack.addOperand("##USERNAME##");
                    return;
                }


            }        
        }else if (node.getType() == 28){
            // A type 133 child becomes a single FunctionStack operand that getConstant evaluates
            // later; any other child falls through to the general handling.
            CommonTree child =(CommonTree) node.getChild(0);
            if (child.getType() == 133)   {
                CommonTree arguments = (CommonTree)child.getChild(2);
                FunctionStack functionCall = FunctionStack.getFunctionStack(child);
                stack.addOperand(functionCall);
                return ;
            }
        }
        
        if (node.getChildCount() > 0)
        {
            stack.addOperator(getOperator(node));
            CommonTree leftexp = (CommonTree) node.getChild(0);
            CommonTree rightexp = (CommonTree) node.getChild(1);

            updatePostFixExpression(leftexp, stack);
            updatePostFixExpression(rightexp, stack);
        }
        else
        {
            // numeric literals
            if (
                    (node.getType() == 699) ||
                    (node.getType() == 700)
                    )
            {
                // Both numeric token types become BigDecimal built from the token text, so
                // arithmetic stays exact until a division has to round.
                if ( node.getType() == 699)
                {
                    stack.addOperand(new BigDecimal(node.getText()));
                }
                else
                {
                    stack.addOperand(new BigDecimal(node.getText()));
                }
            }
            else if (node.getType() == 758)
            {
                // Variables stay unresolved here and are looked up only at evaluation time, which
                // is what lets harvestVariables collect their names without any runtime values.
                stack.addOperand(new Variable(node.getText()));
            }
            else if (node.getType() == 756)
            {
                stack.addOperand(ConstantsUtil.removeQuotes(node.getText()));
            }
            else
                if (node.getType() == 757)
                {
                    // The first and last characters, the literal's delimiters, are cut off before
                    // parsing as yyyy-MM-dd. SimpleDateFormat is lenient by default, so
                    // out-of-range fields roll over instead of failing. Like currentdate, the
                    // result is a java.sql.Date at local midnight.
                    String dateconstant = node.getText();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date(df.parse(dateconstant.substring(1, dateconstant.length() - 1)).getTime());
                    stack.addOperand(date);
                }
                else if (node.getType()==646){
                    // Boolean.valueOf gives true only for the text true in any letter case; any
                    // other text becomes false instead of failing.
                    stack.addOperand(Boolean.valueOf(ConstantsUtil.removeQuotes(node.getText())));
                }
                else
                {
                    throw new Exception("Invalid Operation" + node.toStringTree());
                }
        }
    }

    public static Variable getVariable(CommonTree node) throws Exception
    {
        if (node.getType() == 758)
        {
            return new Variable(node.getText());
        }
        throw new Exception("Invalidate tye");
    }

    /**
     * Logs the expression list at SEVERE, then delegates to the expression with this executor,
     * whose symbol table and runtime values resolve its variables.
     */
    private Object evaluate(
            Expression postFixExpression) throws Exception
    {
        out.severe(postFixExpression.toString());
        return postFixExpression.evaluateExpression(this);
    }
    
    

    /**
     * Does nothing when stmt is null. The loop stops once nextStatement() returns null.
     */
    public void executeWorkflow(StatementInfo stmt )
    {
       while(stmt!=null)
       { 
           // Each statement gets this executor as its context, and the next one is fetched only
           // after execute returns, so a thrown exception ends the whole run.
           stmt.execute(this);
            stmt  = stmt.nextStatement();
        }

    }
    
    
    /**
     * Parses text with the parser's workflow rule and links the built statements into a singly
     * linked chain, returning its head. A top-level node's first child decides the kind: only type
     * 698 builds a statement. Other kinds, or a null from the builder, are skipped without
     * breaking the chain. If nothing is built, the result is null, which executeWorkflow treats as
     * an empty run.
     */
    public static StatementInfo getWorkflowStack(String workflow) throws Exception{
        
        ExpressionLexer expLex = null;
        expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(workflow));
        CommonTokenStream tokenStream = new CommonTokenStream(expLex);
        ApplicationParser expParser = new ApplicationParser(tokenStream);
        ApplicationParser_ExpressionParser.workflow_return workFlowTree  = expParser.workflow();
        StatementInfo prevstmt = null;
        StatementInfo firststmt = null;
        CommonTree templateTree = (CommonTree) workFlowTree.getTree();
        for(CommonTree statementnode: (List<CommonTree>)templateTree.getChildren()) {
          StatementInfo stmt = null;
          CommonTree nodetree = (CommonTree) statementnode.getChild(0);
          int type = nodetree.getType();
          switch (type) {
            // assignment statement
            case 698:
              {
                stmt = AssignmentStatement.getAssignmentStatement(nodetree);   
                 break;
              }
          }
          if (stmt == null)
              continue;
          if (firststmt == null)
              firststmt = stmt;
          if (prevstmt !=null)
              prevstmt.setNextStatement(stmt);
          prevstmt = stmt;
        }

        return firststmt; 
    }
    
    
    /**
     * Adds each variable name used in a template's expressions to the caller's list once, keeping
     * names already there. Expressions are only flattened, never evaluated, and non-Variable
     * operands are dropped. Because the operand stack is popped, names within one expression are
     * added in reverse order of appearance.
     */
    public static void harvestVariables(String text,ArrayList variables) throws Exception
    {
        DelugeExecutor dre = new DelugeExecutor();
        CommonTree tree = dre.getEmailTemplate(text);
        List nodes = (List) tree.getChildren();
        for (int i = 0; i < nodes.size(); i++)
        {
            CommonTree node = (CommonTree) nodes.get(i);
            if (node.getType() == 85)
            {
                ExpressionStack stack = new ExpressionStack();
                updatePostFixExpression((CommonTree)node.getChild(0), stack);
                Stack valuestack = stack.getValueStack();
                while ( !valuestack.empty() )
                {
                    Object operand = valuestack.pop();
                    if (operand instanceof Variable)
                    {
                        String variable = ((Variable)operand).getVariableName();
                        if (!variables.contains(variable) )
                        {
                               variables.add(variable);
                        }
                    }
                }
            }

        }
    }
    
    public static void main(String []args) throws Exception
    {
    
        String s= "Next               renewal    date is ${IF(zoho.currentdate=='2013-01-29', 1,2)} last words ${a} the value for b is ${b} last word" ;
       }

   
    
}
