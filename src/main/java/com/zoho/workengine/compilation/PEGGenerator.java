/*
 * Builds a PEG.js grammar file from three files named on the command line: a lexer grammar, a
 * parser grammar and a common file of shared rules. main copies the common file whole and adds a
 * start rule. It then rewrites the lexer lines that carry the "handle JS" marker and come right
 * after a PEG attribute comment, appends fixed rules for literals and whitespace, and rewrites
 * parser rules from the "id" rule onward. An attribute comment such as "//PEG_RETURN ..." is held
 * in previousLine and decides how the next rule is wrapped and what action it returns. Everything
 * is built in one buffer and written to grammar.pegjs at the end.
 */
package com.zoho.workengine.compilation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 1. Get the common rules from the common file.
 * 2. We will use the lexer file for handle JS.
 */

public class PEGGenerator {
	private static Logger out=Logger.getLogger(PEGGenerator.class.getName());
    public static void main(String[] args) {
	  
	    String baseurl="";
	    // Arguments are used in the order lexer, parser, common; with fewer than three, this
	    // throws ArrayIndexOutOfBoundsException before the try block, so nothing is logged.
	    File lexerFile = new File(args[0]);
	    File parserFile = new File(args[1]);
	    File commonFile = new File(args[2]);
    	BufferedReader br = null;

        try {
            StringBuffer fileBuffer = new StringBuffer();
            String sCurrentLine;
            InputStream inputStream = new FileInputStream(commonFile);
            // With the "\\A" delimiter, next() returns the whole file as one token; an empty file
            // has no token, so an empty string is copied.
            Scanner scannedInputStream = new Scanner(inputStream).useDelimiter("\\A");
            String globalFunction = scannedInputStream.hasNext() ? scannedInputStream.next() : "";
            inputStream.close();
            fileBuffer.append(globalFunction);
            fileBuffer.append("\n");
            // PEG choice is ordered, so functionDefinition is tried before workflow at the top
            // level.
            fileBuffer.append("start = functionDefinition / workflow;\n");
            br = new BufferedReader(new FileReader(lexerFile));
            boolean flag = false;
            String previousLine = "";
            while ((sCurrentLine = br.readLine()) != null) {
                if (sCurrentLine.contains("handle JS") && previousLine != "") { //Line by line operation.
                    sCurrentLine = sCurrentLine.replaceFirst("fragment ", "");
                    // Turns a header such as "AND :" into "AND =", replacing only the first colon
                    // on the line.
                    Pattern assignPattern = Pattern.compile("^\\w+\\s*:");
                    Matcher assignMatcher = assignPattern.matcher(sCurrentLine);
                    if (assignMatcher.find()) {
                        sCurrentLine = sCurrentLine.replaceFirst(":", "=");
                    }
                    // Adds the case-insensitive flag to quoted literals, e.g. "'and';" becomes
                    // "'and'i;" and "'x' |" becomes "'x'i |". STATEMENT_TERMINATOR and LOGICALOR
                    // lines keep exact-case literals.
                    if (!sCurrentLine.trim().startsWith("STATEMENT_TERMINATOR") && !sCurrentLine.trim().startsWith("LOGICALOR")) {
                        sCurrentLine = sCurrentLine.replaceAll("(\\w)';", "$1'i;");
                        sCurrentLine = sCurrentLine.replaceAll("' \\|", "'i |");
                        sCurrentLine = sCurrentLine.replaceAll("'\\|", "'i \\|");
                    }
                    // Turns alternation into PEG's ordered choice; LOGICALOR lines keep their
                    // pipes, so for them only the startsWith("|") test below can take effect.
                    if (!sCurrentLine.trim().startsWith("LOGICALOR")) {
                        sCurrentLine = sCurrentLine.replace("|", "/");
                    }
                    int ruleDefStart = sCurrentLine.indexOf("=");
                    if (!sCurrentLine.trim().startsWith("|") && ruleDefStart > 0) {
                        String ruleName = sCurrentLine.substring(0, ruleDefStart);
                        // The rule name, lowercased with "1" appended, becomes the label the
                        // action uses, e.g. "AND " gives "and1".
                        String varName = ruleName.trim().toLowerCase() + "1";
                        String varDef = "= _ " + varName + ":";
                        // Drops the last character of the line, normally the terminating ';',
                        // before any trailing comment is removed.
                        String definition = sCurrentLine.substring(ruleDefStart + 1, sCurrentLine.length() - 1);
                        definition = definition.replaceAll("//[^\n\r]+", ""); //Removing comment of a line
                        boolean isTerminatotExist = definition.trim().endsWith(";");
                        boolean pegStringRule = false;
                        // Any space counts, including the one usually left after '=', so most
                        // definitions are treated as string rules and are wrapped in $() below.
                        if (definition.contains(" ")) { //String rules should be used for variable substitution if single string value is assigned to rules.
                            pegStringRule = true;
                        }
                        if (isTerminatotExist) {
                            definition = definition.substring(0, definition.lastIndexOf(";"));
                        }
                        String pegAttribute = "";
                        String returnStat = "";
                        // Splits the held attribute comment into its first word and the rest, e.g.
                        // "PEG_RETURN peg_label" gives "PEG_RETURN" and "peg_label".
                        Pattern pegPattern = Pattern.compile("^(\\w+)(.*)$");
                        Matcher pegMatch = pegPattern.matcher(previousLine);
                        if (pegMatch.matches()) {
                            pegAttribute = pegMatch.group(1);
                            returnStat = pegMatch.group(2).trim();
                            if (returnStat.contains("peg_label")) {
                                // For string rules the label gets .trim(), so the action sees the
                                // matched text without surrounding spaces.
                                returnStat = returnStat.replace("peg_label", pegStringRule ? varName + ".trim()" : varName);
                            }
                            if (pegAttribute.matches("PEG_RETURN|PEG_STRING_RETURN|PEG_CLUB_RETURN")) {
                                returnStat = " { return " + returnStat + "; }";
                            }
                            if (!pegStringRule && pegAttribute.equals("PEG_STRING")) {
                                definition = " $(" + definition + ")";
                            } else if (pegAttribute.equals("PEG_EXACT")) {
                                definition = "";
                            } else if (!pegStringRule && pegAttribute.equals("PEG_STRING_RETURN")) { //First take, then return var substitution
                                definition = " $(" + definition + ")";
                            } else if (!pegStringRule && pegAttribute.equals("PEG_CLUB_RETURN")) { //For stopping automatic interpolation while generating PEG
                                definition = " (" + definition + ")";
                            }
                            // A string rule gets $() here unless a branch above already wrapped
                            // it; PEG_EXACT has already emptied the definition, so it is not
                            // wrapped.
                            if (definition != "" && pegStringRule) {
                                definition = " $(" + definition + ")";
                            }
                            if (!pegAttribute.equals("PEG_EXACT")) {
                                // The trailing whitespace rule "_" lets each token consume the
                                // spaces after it; PEG_EXACT rules get none.
                                definition = definition + " _";
                            }
                            // Example: "AND : 'and'; // handle JS" after "//PEG_STRING_RETURN
                            // peg_label" becomes "AND = _ and1: $( 'and'i) _ { return and1.trim();
                            // }".
                            sCurrentLine = ruleName + varDef + definition + returnStat;
                        } else {
                            if (definition != "") {
                                definition = definition + " _";
                            }
                            sCurrentLine = ruleName + varDef + definition;
                        }
                    }
                    // Resetting previousLine makes an attribute comment apply only to the one rule
                    // that follows it.
                    fileBuffer.append(sCurrentLine + "\n");
                    previousLine = "";
                } else if (isPegAttribute(sCurrentLine)) { //For verbatim PEG.js language
                    // Drops the leading "//" so previousLine holds the attribute word and its
                    // arguments.
                    previousLine = sCurrentLine.substring(2).trim();
                } else { //If no PEG Attribute is found. previousLine is reset to empty value.
                    previousLine = "";
                }
            }
            // Fixed rules for digits, booleans, decimals, quoted strings with escapes, quoted date
            // constants, line comments and whitespace ("_") are appended after the lexer rules,
            // since the generated rules refer to "_" and these names.
            String digit = "DIGIT \"0-9\"=dt:[0-9]+{return {\"type\": \"Literal\", \"value\": dt.join(\"\"), \"datatype\":\"bigint\"};}\n",
            booleanExpr="BOOLEANEXPR=_ booleanexpr1: $( 'TRUE'i / 'FALSE'i) _ { return {\"type\": \"Literal\", \"value\": booleanexpr1.trim(), \"datatype\": \"bool\"} }\n",
            decimalVal="DECIMALVAL=dec:($DIGIT? '.' $DIGIT){return {\"type\": \"Literal\", \"value\": dec.join(\"\"), \"datatype\":\"decimal\"};}\n",
            constant="CONSTANT \"string\" = DOUBLE_QUOTE cst:CHAR* DOUBLE_QUOTE {return {\"type\": \"Literal\", \"value\": cst.join(\"\"), \"datatype\": \"string\"}};\n",
            chars="CHAR = UNESCAPED / ESCAPE sequence:( '\"' / \"\\\\\" / \"/\" / \"b\" { return \"\\b\"; } / \"f\" { return \"\\f\"; } / \"n\" { return \"\\n\"; } / \"r\" { return \"\\r\"; } / \"t\" { return \"\\t\"; } / \"u\" digits:$(HEX_DIGIT HEX_DIGIT HEX_DIGIT HEX_DIGIT) {     return String.fromCharCode(parseInt(digits, 16));   } ) { return sequence; }\n",
            DateConstant="DATECONSTANT \"date constant\" = dtst: $('\\'' [^']* '\\'') {return {\"type\": \"Literal\", \"value\": dtst, \"datatype\": \"datetime\"}};\n",
            COMMENT="COMMENT = cmt:(a:'//' b:[^\\n\\r]* {return a+b.join('');}) {return cmt};\n",
            FCID="FCID ='-|-' DIGIT '-|-';\n",
            escape_rule="ESCAPE = \"\\\\\";\n",
            doubleQuote="DOUBLE_QUOTE = '\"';\n",
            unescaped="UNESCAPED = [^\\0-\\x1F\\x22\\x5C];\n",
            space_rule="_ \"space\"= sp:[ \\t\\r\\n]* {return \"\";}\n",
            newline="NEWLINE = nl:[' '\\t\\r\\n] {};\n";
    
            fileBuffer.append(digit);
            fileBuffer.append(booleanExpr);
            fileBuffer.append(decimalVal);
            fileBuffer.append(constant);
            fileBuffer.append(chars);
            fileBuffer.append(DateConstant);
            fileBuffer.append(COMMENT);
            fileBuffer.append(FCID);
            fileBuffer.append(escape_rule);
            fileBuffer.append(doubleQuote);
            fileBuffer.append(unescaped);
            fileBuffer.append(space_rule);
            fileBuffer.append(newline);
            // The lexer reader is closed here before br is reused for the parser file; the finally
            // block only closes whichever reader br holds last.
            br.close();
            br = new BufferedReader(new FileReader(parserFile));
            flag = false;
            String pegRULE = "";
            previousLine = "";
            while ((sCurrentLine = br.readLine()) != null) {
                // Nothing from the parser file is written until a line starts with the rule name
                // "id". That line is replaced with a fixed rule, and reading continues from the next line.
                if (sCurrentLine.matches("id\\b.*")) {
                    flag = true;
                    fileBuffer.append("id=WFVAR_LINKNAME;\n");
                    // readLine can return null at end of file, which ends the loop.
                    sCurrentLine = br.readLine();
                    if (sCurrentLine == null) {
                        break;
                    }
                }
                //Line by line operation
                if (flag && isPegAttribute(sCurrentLine)) {
                    previousLine = sCurrentLine.substring(2).trim();
                    sCurrentLine = br.readLine();
                    if (sCurrentLine == null) {
                        break;
                    }
                } else {
                    previousLine = "";
                }
                // The unconverted line is kept because isValidLine needs the "name :" form, and
                // the rewriting below replaces that colon.
                String originalLine = sCurrentLine;
                if (flag && !isManualRule(sCurrentLine)) { //If line is not InlineHtmlExpr and NewInlineHtmlExpr
                    // Strips label assignments, e.g. "e=expr" becomes "expr" and "items+=item"
                    // becomes "item".
                    sCurrentLine = sCurrentLine.replaceAll("\\w+\\+?=", "");
                    if (!sCurrentLine.trim().startsWith("|")) {
                        sCurrentLine = sCurrentLine.replaceFirst(":", "=");
                    }
                    sCurrentLine = sCurrentLine.replaceFirst("fragment ", "");
                    // Drops a "-> ^(...));" rewrite but keeps one ')' to close an enclosing group,
                    // e.g. "a b -> ^(X a b));" becomes "a b );". Any other "->" tail is then cut
                    // off.
                    sCurrentLine = sCurrentLine.replaceFirst("-> \\^\\([^(]*\\)\\);", ");");
                    sCurrentLine = sCurrentLine.replaceFirst("->.*", "");
                    sCurrentLine = sCurrentLine.replaceFirst("->.*\\s", "");
                    sCurrentLine = sCurrentLine.replace("!", ""); //! is not supported in PEGJS
                    // Tree-building '^' markers are dropped along with '!', as PEG.js has no
                    // counterpart.
                    sCurrentLine = sCurrentLine.replace("^", "");
                    // Alternatives with the spaces around them become "/", e.g. "a | b" becomes
                    // "a/b".
                    sCurrentLine = sCurrentLine.replaceAll("\\s*\\|\\s*", "/");
                    sCurrentLine = sCurrentLine.replaceAll("';", "'i;");
                    // Every semicolon is dropped once the case flags are in place, so the line
                    // ends with the definition itself.
                    sCurrentLine = sCurrentLine.replaceAll(";", "");
                    int ruleDefStart = sCurrentLine.indexOf("=");
                    // Only a line with a name before '=' that is not a comment or continuation is
                    // rebuilt as a rule; other lines go through in their rewritten form.
                    if (!sCurrentLine.trim().startsWith("*") && !sCurrentLine.trim().startsWith("/*") && !sCurrentLine.trim().startsWith("|") && ruleDefStart > 0) {
                        String ruleName = sCurrentLine.substring(0, ruleDefStart);
                        String definition = sCurrentLine.substring(ruleDefStart + 1, sCurrentLine.length());
                        definition = definition.replaceAll("//[^\n\r]+", "");
                        boolean isTerminatotExist = definition.trim().endsWith(";");
                        boolean pegStringRule = false; //Strings are interpolated automatically in PEG.js but ANTLR not do that.
                        if (definition.contains(" ")) { //string and variables are meant for replacement so it should return string instead of an array
                            pegStringRule = true;
                        }
                        definition = definition.trim();
                        if (isTerminatotExist && !definition.endsWith(";")) {
                            definition = definition.substring(0, definition.lastIndexOf(";"));
                        }
                        String varName = ruleName.trim().toLowerCase() + "1";
                        String varRule = varName + ": ";
                        String returnStat = "";
                        Boolean peg_exact = false;
                        if (previousLine != "") {
                            String pegAttribute = "";
                            Pattern pegPattern = Pattern.compile("^(\\w+)(.*)$");
                            Matcher pegMatch = pegPattern.matcher(previousLine);
                            if (pegMatch.matches()) {
                                pegAttribute = pegMatch.group(1);
                                returnStat = pegMatch.group(2).trim();
                                if (returnStat.contains("peg_label")) { //varName is alias for peg_label in PEG_RETURN, PEG_STRING_RETURN.
                                    returnStat = returnStat.replace("peg_label", varName);
                                }
                                if (pegAttribute.matches("PEG_RETURN|PEG_STRING_RETURN|PEG_CLUB_RETURN")) {
                                    // For string rules the returned expression is passed to
                                    // clean(...) inside the action.
                                    returnStat = pegStringRule ? "clean(" + returnStat + ")" : returnStat;
                                    returnStat = " { return " + returnStat + "; }";
                                }
                                if (pegAttribute.equals("PEG_EXACT")) { //No rules and Code will be exact in PEG file without modification
                                    // With peg_exact, the output line is just the text after the
                                    // attribute word, taken unchanged.
                                    peg_exact = true;
                                }
                                if (pegAttribute.equals("PEG_CLUB_RETURN")) {
                                    definition = " (" + definition + ")";
                                }
                                if (pegAttribute.equals("PEG_IGNORE")) { //PEG rules will be used but Code will be exact in PEG file without modification
                                    peg_exact = true;
                                }
                                // PEG_MULTI_RETURN labels each word and group, adds actions to the
                                // numbered groups, and puts the "main" entry in the rule's own
                                // action; the rule label is dropped because the labels take its
                                // place.
                                if (pegAttribute.equals("PEG_MULTI_RETURN")) {
                                    //#RETURN1 123 #RETURN2 456
                                    HashMap<String, String> returnMap = parseReturnStat(returnStat);
                                    definition = appendPegVar(definition);
                                    definition = appendReturn(definition, returnMap);
                                    returnStat = " { return " + returnMap.get("main") + "; }";
                                    varRule = "";
                                }

                            }
                        }
                        if (peg_exact) {
                            sCurrentLine = returnStat;
                        } else {
                            // Example with no attribute: "expr : a | b ;" becomes "expr  = _
                            // expr1: a/b _ ".
                            sCurrentLine = ruleName + " = _ " + varRule + definition + " _ " + returnStat;
                        }
                    }
                    if (sCurrentLine.trim().toUpperCase().startsWith("FILTERCRITERIA")) { //@after block is removed so '(' in code not removed, hence forcefully we add it
                        sCurrentLine = sCurrentLine + ")";
                    }
                } else if (flag && isManualRule(sCurrentLine)) {
                    sCurrentLine = sCurrentLine.replaceFirst("fragment ", "");
                    if (sCurrentLine.toUpperCase().startsWith("INLINEHTMLEXPR")) {
                        sCurrentLine = "inlineHtmlExpr = (([^HTML_OPENTAG]) / htmlScriptLet)*";
                    } else if (sCurrentLine.toUpperCase().startsWith("NEWINLINEHTMLEXPR")) {
                        sCurrentLine = "newInlineHtmlExpr = ([^(DOLLAR | HTML_NEW_OPENTAG)] / newHtmlScriptLet)*;";
                    }
                }
                // Only lines of the form "name :" from the id rule onward are written, so a
                // continuation line such as "| b" is left out of the output.
                if (flag && isValidLine(originalLine)) {
                    fileBuffer.append(sCurrentLine + "\n");
                }
            }
            // Both rule names are made aliases of id, which was set above to WFVAR_LINKNAME.
            fileBuffer.append("insertHtmlTask=id;\n");
            fileBuffer.append("htmlExpr=id;\n");
            try {
                // The output goes to grammar.pegjs in the working directory, since baseurl is
                // empty. A write failure is logged and ends the process with a non-zero status.
                writeToFile(baseurl + "grammar.pegjs", fileBuffer);
            } catch (Exception e) {
                out.log(Level.INFO, "Error {0}", e.getMessage());
                System.exit(1);
            }

        } catch (IOException e) {
            out.log(Level.INFO, "Error {0}", e.getMessage());
            System.exit(1);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                out.log(Level.INFO, "Error {0}", ex.getMessage());
            }
        }
    }

    private static boolean isSkipStatement(String line) { //throw new, @after, /*, //
        return line.contains("throw new") || line.contains("@after") || line.startsWith("/*") || line.startsWith("//");
    }

    private static boolean isValidLine(String line) { //Verify the rule name has an operator
        line = line.trim().toLowerCase();
        // Case is ignored, so "FRAGMENT digit : ..." and "expr: ..." pass, while "| b" or "expr =
        // ..." do not.
        return line.matches("^(fragment)?\\s*\\w+\\s*:.*$");
    }

    private static boolean isManualRule(String ruleName) {
        // Removing "fragment " first lets "fragment inlineHtmlExpr" match the same way as
        // "inlineHtmlExpr".
        ruleName = ruleName.replaceFirst("fragment ", ""); //'fragment' will create confusion in finding rule name
        ruleName = ruleName.trim().toUpperCase();
        return ruleName.startsWith("INLINEHTMLEXPR") || ruleName.startsWith("NEWINLINEHTMLEXPR");
    }

    private static void writeToFile(String fileName, StringBuffer pegGrammar) throws IOException {
        // FileWriter replaces any existing file of that name and writes the whole buffer in one
        // call.
        BufferedWriter output = new BufferedWriter(new FileWriter(fileName));
        output.write(pegGrammar.toString());
        output.flush();
        output.close();
    }

    private static boolean isPegAttribute(String line) { //Check whether the line is a PEG attribute comment
        String pegAttributes[] = getPegAttributes();
        // The attribute must start at column 0 right after "//" and be one of the listed words, so
        // "//PEG_RETURN x" matches and "  // PEG_RETURN x" does not.
        Pattern pegPattern = Pattern.compile("^//(\\w+).*$");
        Matcher pegMatch = pegPattern.matcher(line);
        if (pegMatch.matches() && Arrays.asList(pegAttributes).contains(pegMatch.group(1))) {
            return true;
        }
        return false;
    }

    private static String[] getPegAttributes() {
        String[] pegAttributes = {"PEG_RETURN", "PEG_STRING", "PEG_STRING_RETURN", "PEG_EXACT", "PEG_CLUB_RETURN", "PEG_IGNORE", "PEG_OR_RETURN", "PEG_MULTI_RETURN"};
        return pegAttributes;
    }

    private static String appendPegVar(String definition) {
        StringBuffer newDefinition = new StringBuffer(definition);
        // Quoted literals, with their case modifier, are matched but get no label.
        Pattern varPattern = Pattern.compile("'(?:\\\\.|[^'\\\\])*'i?|\"(?:\\\\.|[^\"\\\\])*\"i?|(\\w+)|\\(");
        // Records the start of every word and every '(' outside quotes. For "(a 'x' b)" the
        // positions are 0, 1 and 7, which gives "peg_var1:(peg_var2:a 'x' peg_var3:b)".
        Matcher varMatcher = varPattern.matcher(definition);
        ArrayList<Integer> varPosList = new ArrayList<>();
        while (varMatcher.find()) {
            char first = varMatcher.group().charAt(0);
            if (first != '\'' && first != '"') {
                varPosList.add(varMatcher.start());
            }
        }
        int totalVar = varPosList.size();
        for (int i = totalVar - 1; i >= 0; i--) { //Inserting the variable on reverse basis because it will change the index of old inserted variable
            newDefinition.insert(varPosList.get(i), "peg_var" + (i + 1) + ":");
        }
        return newDefinition.toString();
    }

    private static HashMap<String, String> parseReturnStat(String returnStat) {
        // Splits "#RETURN 12 #RETURN2_1 345" into {"main":"12", "2_1":"345"}; a repeated key keeps
        // its last value.
        Pattern returnSplit = Pattern.compile("#RETURN([\\d_]*)\\s([^#]*)");
        Matcher returnMatch = returnSplit.matcher(returnStat);
        HashMap<String, String> returnMap = new HashMap<>();
        while (returnMatch.find()) {
            String id = returnMatch.group(1).isEmpty() ? "main" : returnMatch.group(1);
            String returnVal = returnMatch.group(2).trim();
            returnMap.put(id, returnVal);
        }
        return returnMap;
    }

//Ex: grammar: test = #statements;
//#RETURN 12 #RETURN2_1 345 #RETURN3 678
    private static String appendReturn(String definition, HashMap<String, String> returnMap) {
        StringBuilder newDef = new StringBuilder(definition);
        // HashMap order decides the order of insertion; each key finds its group again in the
        // current text, so earlier insertions do not throw off later positions.
        for (Map.Entry<String, String> entry : returnMap.entrySet()) {
            String key = entry.getKey();
            if (key != "main") {
                String value = entry.getValue();
                int openPos = -1;
                int closePos = newDef.length() - 1;
                // Each part of the key picks a group at one level deeper. "2_1" takes the second
                // top-level group, then the first group inside it. An empty part, as in "2__1",
                // makes parseInt throw.
                String[] keys = key.split("_");
                for (String cKey : keys) {
                    int myKey = Integer.parseInt(cKey);
                    int[] parenBound = getParenBoundary(newDef.toString(), myKey, openPos + 1);
                    openPos = parenBound[0];
                    closePos = parenBound[1];
                }
                // The action goes inside the chosen group, just before its ')'.
                newDef.insert(closePos, " { return " + value + "} ");
            }
        }
        return newDef.toString();
    }

    private static int[] getParenBoundary(String definition, int key, int startIndex) {
        int lPos = startIndex;
        int rPos = 0;
        char[] def = definition.toCharArray();
        // Each round searches after the previous group's close, so key n reaches the nth group at
        // this level.
        for (int i = 0; i < key; i++) {
            lPos = definition.indexOf("(", startIndex);
            rPos = findClosingParen(def, lPos);
            startIndex = rPos + 1;
        }
        return new int[]{lPos, rPos};
    }

    /**
     * Counts depth from 1 after the opening '(' and stops when it returns to 0. Parentheses inside
     * quoted literals are counted too, and text without a matching ')' runs past the end and
     * throws ArrayIndexOutOfBoundsException.
     */
    private static int findClosingParen(char[] text, int openPos) {
        int closePos = openPos;
        int counter = 1;
        while (counter > 0) {
            char c = text[++closePos];
            if (c == '(') {
                counter++;
            } else if (c == ')') {
                counter--;
            }
        }
        return closePos;
    }
}
