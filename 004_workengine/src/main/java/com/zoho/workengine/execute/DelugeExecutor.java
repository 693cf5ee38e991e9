/*
 * Turns template and workflow source into executable structures and runs them. Templates are
 * walked child by child: plain text nodes are copied, and each delimited expression is flattened
 * by updatePostFixExpression into an ExpressionStack of operators and operands, then evaluated
 * against this executor. Workflows are parsed by getWorkflowStack into a singly linked chain of
 * StatementInfo objects, which executeWorkflow runs in order. harvestVariables reuses the same
 * flattening only to collect the names of Variable operands. The symbol table and runtime value
 * map are per-instance state exposed through accessors.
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

public class DelugeExecutor {
    /**
     * Logger shared by all instances; expression trees and stacks are written to it at SEVERE
     * level.
     */
    private static Logger out = Logger.getLogger(DelugeExecutor.class.getName());

    public WorkFlowSymbolTable getSymbolTable() {
        return symbolTable;
    }

    public void setSymbolTable(WorkFlowSymbolTable symbolTable) {
        this.symbolTable = symbolTable;
    }

    public HashMap getRunTimeValues() {
        return runTimeValues;
    }

    public void setRunTimeValues(HashMap runTimeValues) {
        this.runTimeValues = runTimeValues;
    }
    /**
     * Each executor starts with its own empty symbol table; setSymbolTable replaces the reference
     * rather than merging into it.
     */
    private WorkFlowSymbolTable symbolTable = new WorkFlowSymbolTable();

    /**
     * Raw map of runtime values, fresh per instance; the setter stores the caller's map object
     * itself, so later changes made through either reference are seen by both.
     */
    private HashMap runTimeValues = new HashMap();

    /**
     * Prepares a case-insensitive lexer, a token stream and a parser, and installs a
     * WorkflowAdaptor in email-template mode that shares the same token stream, because the
     * adaptor reads raw tokens back from that stream to rebuild text nodes.
     */
    private CommonTree getEmailTemplate(String emailTemplate)
            throws Exception {
        // grab the generated grammar
        ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(emailTemplate));

        CommonTokenStream tokenStream = new CommonTokenStream(expLex);
        ApplicationParser expParser = new ApplicationParser(tokenStream);
        WorkflowAdaptor wfadaptor = new WorkflowAdaptor(WorkflowAdaptor.EMAILTEMPLATE, tokenStream);
        expParser.setTreeAdaptor(wfadaptor);
        CommonTree templateTree = null;

        return templateTree;

    }

    /**
     * Text nodes are appended as they are. Each delimited expression is converted to postfix and
     * evaluated, and its result is appended. Any exception is printed and rethrown, so sbuilder
     * may hold only the part rendered before the failure.
     */
    public void executeEmailTemplate(String workflow, StringBuilder sbuilder) {
        try {
            CommonTree templateTree = getEmailTemplate(workflow);
            List nodes = templateTree.getChildren();
            for (int i = 0; i < nodes.size(); i++) {
                CommonTree node = (CommonTree) nodes.get(i);

                // 86: delimited expression token type
                if (node.getType() == 86) {
                    // A new stack per expression keeps the operands of separate placeholders from
                    // mixing.
                    ExpressionStack expressionstack = new ExpressionStack();
                    out.severe(((CommonTree) node.getChild(0)).toStringTree());
                    updatePostFixExpression((CommonTree) node.getChild(0), expressionstack);
                    Object returnvalue = evaluate(expressionstack);
                    sbuilder.append(returnvalue);

                } else {
                    // Text nodes built by WorkflowAdaptor carry the concatenated text of the
                    // original tokens, so getText reproduces that stretch of the template.
                    sbuilder.append(node.getText());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Uses the node's token type as the operator code, except for type 771, whose operator code is
     * looked up from the node's text through OperatorConstants.
     */
    private static int getOperator(CommonTree operatorNode) {
        int operator = operatorNode.getType();
        // 771: compound operator token, resolved from its text
        if (operator != 771) {
            return operator;
        } else {
            String text = operatorNode.getText();
            int newoperator = OperatorConstants.getOperatorInt(text);
            return newoperator;
        }


    }

    /**
     * Walks an expression tree depth first and feeds the stack. Special forms are checked first:
     * today's date, other built-in atoms and function calls each push one operand and return
     * without visiting children. Interior nodes push their operator before recursing into the left
     * and then the right child, and only children 0 and 1 are visited. Leaves become typed
     * operands, and an unknown leaf type raises an exception naming the subtree.
     */
    public static void updatePostFixExpression(CommonTree node, ExpressionStack stack)
            throws Exception {


        // 28: atomic expression token type
        if (node.getType() == 28) {

            // An atom whose first part does not match the checked name falls through to the
            // generic interior and leaf handling below; the same happens for a type 29 node whose
            // child is not a function call.
            CommonTree node1 = (CommonTree) node.getChild(0);
            CommonTree node2 = (CommonTree) node1.getChild(0);
            if (node1.getText().equals("zoho")) {
                if (node2.getText().equals("currentdate")) {
                    // The time of day is cleared in the default time zone, giving today at local
                    // midnight, the same form a yyyy-MM-dd date constant produces further down.
                    long current_time = System.currentTimeMillis();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new java.sql.Date(current_time));
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    stack.addOperand(new Date(cal.getTimeInMillis()));
                    return;

                } else {
                    // Every member of that atom other than currentdate becomes the literal
                    // placeholder ##USERNAME##.
                    stack.addOperand("##USERNAME##");
                    return;
                }
            }
        // 29: identifier expression, 134: function call
        } else if (node.getType() == 29) {
            CommonTree child = (CommonTree) node.getChild(0);
            if (child.getType() == 134) {
                CommonTree arguments = (CommonTree) child.getChild(2);

                // The whole call subtree is handed to FunctionStack as a single operand; its
                // arguments are not flattened onto this stack.
                FunctionStack functionCall=FunctionStack.getFunctionStack(child);
                stack.addOperand(functionCall);
                return;

            }

        }
        if (node.getChildCount() > 0) {
            stack.addOperator(getOperator(node));
            CommonTree leftexp = (CommonTree) node.getChild(0);
            CommonTree rightexp = (CommonTree) node.getChild(1);
            updatePostFixExpression(leftexp, stack);
            updatePostFixExpression(rightexp, stack);

        } else {

            // 714: integer, 715: decimal, 774: variable, 772: string, 773: date constant, 661: boolean
            if (node.getType() == 714 || node.getType() == 715) { //INTEGER and DECIMAL are same to resolve ambiguity

                // Both numeric types become BigDecimal, which keeps the written scale: 3.50 stays
                // at scale 2, while 7 has scale 0.
                stack.addOperand(new BigDecimal(node.getText()));
            } else if (node.getType() == 774) {
                stack.addOperand(new Variable(node.getText()));
            } else if (node.getType() == 772) {
                stack.addOperand(ConstantsUtil.removeQuotes(node.getText()));

            } else if (node.getType() == 773) {
                // The first and last characters are delimiters and are dropped before parsing;
                // SimpleDateFormat is lenient by default, so an out-of-range day rolls into the
                // next month instead of failing.
                String dateconstant = node.getText();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(df.parse(dateconstant.substring(1, dateconstant.length() - 1)).getTime());
                stack.addOperand(date);
            } else if (node.getType() == 661) {
                // Boolean.valueOf gives true only for the text true in any letter case; any other
                // text gives false.
                stack.addOperand(Boolean.valueOf(ConstantsUtil.removeQuotes(node.getText())));
            } else {

                throw new Exception("Invalid Operation" + node.toStringTree());
            }
        }
    }

    /**
     * Wraps a variable leaf (type 774) by name; any other node type raises an exception.
     */
    public static Variable getVariable(CommonTree node) throws Exception {
        // 774: variable token type
        if (node.getType() == 774) {
            return new Variable(node.getText());
        } else {
            throw new Exception("Invalidate tye");
        }
    }

    /**
     * Logs the stack, then lets the expression evaluate itself with this executor passed in as
     * context.
     */
    private Object evaluate(Expression postFixExpression) throws Exception {
        out.severe(postFixExpression.toString());
        return postFixExpression.evaluateExpression(this);
    }

    /**
     * Does nothing when stmt is null. Execution follows the next links until one is null.
     */
    public void executeWorkflow(StatementInfo stmt) {
        while (stmt != null) {
            // Each statement runs to completion before its successor link is read.
            stmt.execute(this);
            stmt = stmt.nextStatement();
        }
    }

    /**
     * Parses the workflow and links statements in source order, returning the head. Only
     * assignment statements produce an object. Any other statement yields null and is skipped.
     */
    public static StatementInfo getWorkflowStack(String workflow) throws Exception {

        // grab the generated grammar
        ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(workflow));

        CommonTokenStream tokenStream = new CommonTokenStream(expLex);
        ApplicationParser expParser = new ApplicationParser(tokenStream);
        // Unlike the template path, this parse uses the workflow rule with the parser's default
        // tree adaptor.
        ApplicationParser_ExpressionParser.workflow_return workFlowTree = expParser.workflow();

        StatementInfo prevstmt = null;
        StatementInfo firststmt = null;
        CommonTree templateTree = (CommonTree) workFlowTree.getTree();
        for (Object statementchild : templateTree.getChildren()) {
            CommonTree statementnode = (CommonTree) statementchild;
            StatementInfo stmt = null;
            // The statement kind is taken from the first child of each statement node.
            CommonTree nodetree = (CommonTree) statementnode.getChild(0);
            int type = nodetree.getType();

            switch (type) {
                // 713: workflow assignment statement
                case 713:
                    stmt = AssignmentStatement.getAssignmentStatement(nodetree);
                    break;
                default:
                    break;
            }
            // A skipped statement leaves prevstmt unchanged, so the chain links the surrounding
            // assignments directly: assignment, other, assignment gives a chain of two.
            if (stmt == null)
                continue;
            if (firststmt == null)
                firststmt = stmt;
            if (prevstmt != null)
                prevstmt.setNextStatement(stmt);
            prevstmt = stmt;

        }
        // Null when no assignment statement was found, which executeWorkflow treats as nothing to
        // run.
        return firststmt;
    }

    /**
     * Collects the distinct names of Variable operands from each delimited expression of a
     * template into the caller's list, ignoring text nodes. A throwaway executor is created only
     * to call the instance method getEmailTemplate.
     */
    public static void harvestVariables(String text,ArrayList variables) throws Exception {
        DelugeExecutor dre = new DelugeExecutor();
        CommonTree tree = dre.getEmailTemplate(text);
        List nodes = tree.getChildren();
        for (int i = 0; i < nodes.size(); i++) {
            CommonTree node = (CommonTree) nodes.get(i);

            // 86: delimited expression token type
            if (node.getType() == 86) {
                ExpressionStack stack=new ExpressionStack();
                updatePostFixExpression((CommonTree)node.getChild(0),stack);
                Stack valuestack=stack.getValueStack();
                // Popping drains the value stack, so names within one expression are met in
                // reverse push order; the contains check keeps each name once across all
                // expressions.
                while(!valuestack.empty()){
                    Object operand=valuestack.pop();
                    if (operand instanceof Variable) {
                        String variable=((Variable)operand).getVariableName();
                        if(!variables.contains(variable)){
                            variables.add(variable);
                        }
                    }

                }
            }

        }
    }

    public static void main(String[] args) throws Exception {

        String s = "Next               renewal    date is ${IF(zoho.currentdate=='2013-01-29', 1,2)} last words ${a} the value for b is ${b} last word";

    }
}
