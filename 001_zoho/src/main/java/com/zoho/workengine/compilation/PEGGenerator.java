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

/**
 * This class is used to compile the PCC ANTLR gramar to peg grammar and peg lexer.
 *
 */
public class PEGGenerator 
{
	private static Logger logger = Logger.getLogger(PEGGenerator.class.getName());

	/*
	 * Parameters:
	 *   1. path of antlr lexer file which is the PCC lexer grammar file
	 *   2. path of antlr parser file which is the PCC parser grammar file (with '_field' variable names for lable rules)
	 *   3. path of peg common rules file
	 * 
	 */
	public static void main(String[] args) 
	{
		String baseurl = "";
		// All three arguments are required. A shorter array throws before the try block is
		// entered.
		File lexerFile = new File(args[0]);
		File parserFile = new File(args[1]);
		File commonFile = new File(args[2]);
		BufferedReader br = null;
		try 
		{
			StringBuffer fileBuffer = new StringBuffer();
			
			InputStream inputStream = new FileInputStream(commonFile);
			// The "\A" delimiter returns the whole file as one token. An empty file yields "".
			Scanner scannedInputStream = new Scanner(inputStream).useDelimiter("\\A");
			String globalFunction = scannedInputStream.hasNext() ? scannedInputStream.next() : "";
			inputStream.close();
			
			fileBuffer.append(globalFunction).append("\n");
			// The start rule follows the common rules and comes before any generated rule.
			fileBuffer.append("start = functionDefinition / workflow;\n");

			br = new BufferedReader(new FileReader(lexerFile));

			String sCurrentLine;
			boolean flag = false;
			String previousLine = "";  			
			while ((sCurrentLine = br.readLine()) != null) 
			{
				// Only lexer lines containing "handle JS" are converted, and only when the line
				// directly above was a PEG attribute comment.
				if (sCurrentLine.contains("handle JS") && previousLine != "") 
				{
					sCurrentLine = sCurrentLine.replaceFirst("fragment ", "");	
					
					Pattern assignPattern = Pattern.compile("^\\w+\\s*:");
			        Matcher assignMatcher = assignPattern.matcher(sCurrentLine);
			        if (assignMatcher.find()) 
			        {
			        	sCurrentLine = sCurrentLine.replaceFirst(":", "=");
			        }

			        if(!sCurrentLine.trim().startsWith("STATEMENT_TERMINATOR") && !sCurrentLine.trim().startsWith("LOGICALOR"))
			        {
			        	//fixing case issue (single quote modifier)
					    sCurrentLine = sCurrentLine.replaceAll("(\\w)';", "$1'i;");
					    
					    sCurrentLine = sCurrentLine.replaceAll("' \\|", "'i |");
					    sCurrentLine = sCurrentLine.replaceAll("'\\|","'i \\|");
			        }

			        // LOGICALOR lines keep their '|' characters untouched.
			        if(!sCurrentLine.trim().startsWith("LOGICALOR"))
			        {
				        sCurrentLine = sCurrentLine.replace("|", "/"); // PEG grammar use '/' for OR instead of '|'
			        }
					
					//Adding label in ruleDef variable
					int ruleDefStart = sCurrentLine.indexOf("=");
					
					// Continuation lines starting with '|', and lines without '=', get no label
					// and are emitted as transformed so far.
					if(!sCurrentLine.trim().startsWith("|")  && (ruleDefStart > 0))
					{
						String ruleName = sCurrentLine.substring(0,ruleDefStart);

						// The label is the lower-cased rule name plus 1, e.g. AND becomes and1, so
						// the line reads "AND = _ and1:..." .
						String varName = ruleName.trim().toLowerCase()+"1";
						String varDef = "= _ "+ varName +":";
						// This drops the last character of the line. A trailing ';' goes here;
						// otherwise the comment strip and the cut below remove the terminator.
						String definition = sCurrentLine.substring(ruleDefStart+1,sCurrentLine.length()-1);
						definition = definition.replaceAll("//[^\n\r]+","");	//removing comments

						//getting terminator exist
						boolean isTerminatotExist = definition.trim().endsWith(";");

						//definitions containing a space are treated as string rules
						boolean pegStringRule = false;
						// A definition containing a space is wrapped in $() once, so it yields
						// matched text, and its peg_label becomes label.trim().
						if(definition.contains(" ")){
							pegStringRule = true;
						}

						if(isTerminatotExist){
							definition = definition.substring(0,definition.lastIndexOf(";"));
						}

						String pegAttribute = "";
						String returnStat = "";

						Pattern pegPattern = Pattern.compile("^(\\w+)(.*)$");
						Matcher pegMatch = pegPattern.matcher(previousLine);

						if (pegMatch.matches()) 
			            {
							pegAttribute = pegMatch.group(1);
							returnStat = pegMatch.group(2).trim();

							if(returnStat.contains("peg_label")){
			                	returnStat = returnStat.replace("peg_label", pegStringRule ? varName+".trim()" : varName);
			                }

							if(pegAttribute.matches("PEG_RETURN|PEG_STRING_RETURN|PEG_CLUB_RETURN")){
								returnStat = " { return "+returnStat+"; }";
				            }

							if(!pegStringRule && pegAttribute.equals("PEG_STRING"))
							{
								definition = " $("+definition+")";
							}
							else if(pegAttribute.equals("PEG_EXACT"))
							{
								// PEG_EXACT keeps only the label and the return text, with no
								// trailing _.
								definition = "";
							}
							else if(!pegStringRule && pegAttribute.equals("PEG_STRING_RETURN"))
							{
								definition = " $("+definition+")";
							}
							else if(!pegStringRule && pegAttribute.equals("PEG_CLUB_RETURN"))
							{
								definition = " ("+definition+")";
							}
							if(definition != "" && pegStringRule)
							{
								definition = " $("+definition+")";
							}
							if(!pegAttribute.equals("PEG_EXACT")) 
							{
								definition = definition+" _";
							}
							sCurrentLine = ruleName + varDef+ definition+returnStat;
			            } 
						else 
			            {
							if (definition != ""){
								definition = definition + " _";
							}
							sCurrentLine = ruleName + varDef + definition;
			            }
					}
					fileBuffer.append(sCurrentLine + "\n");
					previousLine = "";
				} 
				else if (isPegAttribute(sCurrentLine)) 
				{					
					// The attribute is stored without the leading "//". Any other line clears it,
					// so the attribute must sit directly above its rule.
					previousLine = sCurrentLine.substring(2).trim();
				} 
				else 
				{
					previousLine = "";
				}
			}				

			//declaration and definitions required for peg
			fileBuffer.append("DIGIT \"0-9\"=dt:[0-9]+{return {\"type\": \"Literal\", \"value\": dt.join(\"\"), \"datatype\":\"bigint\"};}\n");
			fileBuffer.append("BOOLEANEXPR=_ booleanexpr1: $( 'TRUE'i / 'FALSE'i) _ { return {\"type\": \"Literal\", \"value\": booleanexpr1.trim(), \"datatype\": \"bool\"} }\n"); 
			fileBuffer.append("DECIMALVAL=dec:($DIGIT? '.' $DIGIT){return {\"type\": \"Literal\", \"value\": dec.join(\"\"), \"datatype\":\"decimal\"};}\n");
			fileBuffer.append("CONSTANT \"string\" = DOUBLE_QUOTE cst:CHAR* DOUBLE_QUOTE {return {\"type\": \"Literal\", \"value\": cst.join(\"\"), \"datatype\": \"string\"}};\n");
			fileBuffer.append("CHAR = UNESCAPED / ESCAPE sequence:( '\"' / \"\\\\\" / \"/\" / \"b\" { return \"\\b\"; } / \"f\" { return \"\\f\"; } / \"n\" { return \"\\n\"; } / \"r\" { return \"\\r\"; } / \"t\" { return \"\\t\"; } / \"u\" digits:$(HEX_DIGIT HEX_DIGIT HEX_DIGIT HEX_DIGIT) {     return String.fromCharCode(parseInt(digits, 16));   } ) { return sequence; }\n");
			fileBuffer.append("DATECONSTANT \"date constant\" = dtst: $('\\'' [^']* '\\'') {return {\"type\": \"Literal\", \"value\": dtst, \"datatype\": \"datetime\"}};\n");

			fileBuffer.append("COMMENT = cmt:(a:'//' b:[^\\n\\r]* {return a+b.join('');}) {return cmt};\n");

			fileBuffer.append("FCID ='-|-' DIGIT '-|-';\n");
			fileBuffer.append("ESCAPE = \"\\\\\";\n");
			fileBuffer.append("DOUBLE_QUOTE = '\"';\n");
			fileBuffer.append("UNESCAPED = [^\\0-\\x1F\\x22\\x5C];\n");
			// Every generated rule is wrapped in _ on both sides. This rule consumes whitespace
			// and returns "".
			fileBuffer.append("_ \"space\"= sp:[ \\t\\r\\n]* {return \"\";}\n");
			fileBuffer.append("NEWLINE = nl:[' '\\t\\r\\n] {};\n");

			br.close();
			br = new BufferedReader(new FileReader(parserFile));

			flag = false;
			String pegRULE = "";
			previousLine = "";
			while ((sCurrentLine = br.readLine()) != null) 
			{
				// Nothing from the parser file is emitted until a line starting with the rule name
				// "id". That line is replaced by a fixed rule, and reading continues on the next line.
				if(sCurrentLine.matches("id\\b.*")) 
				{
					flag = true;
					fileBuffer.append("id=WFVAR_LINKNAME;\n");
					sCurrentLine = br.readLine();
					if(sCurrentLine == null)
					{
						break;
					}
				}
				// An attribute comment consumes one extra line, so the rule it annotates is
				// processed in the same iteration.
				if (flag && isPegAttribute(sCurrentLine)) 
				{
					previousLine = sCurrentLine.substring(2).trim();
					sCurrentLine = br.readLine();
					if(sCurrentLine == null)
					{
						break;
					}
				} 
				else 
				{
					previousLine = "";
				}

				// The check before output uses this untransformed line, because after conversion
				// "name :" has become "name =".
				String originalLine = sCurrentLine;
				
				if(flag && !isManualRule(sCurrentLine))
				{
					// Strips ANTLR element labels such as x= and x+=.
					sCurrentLine = sCurrentLine.replaceAll("\\w+\\+?=", "");
					if(!sCurrentLine.trim().startsWith("|")){
						sCurrentLine = sCurrentLine.replaceFirst(":", "=");
					}
					sCurrentLine = sCurrentLine.replaceFirst("fragment ", "");

					// The argument rewrite is replaced with ");" before the general "->" strip,
					// which would otherwise remove it with the rest of the line.
					sCurrentLine = sCurrentLine.replaceFirst("-> \\^\\([^(]*\\)\\);",");"); //replacing arg tree rewrite
					sCurrentLine = sCurrentLine.replaceFirst("->.*", ""); //removing tree rewrite
					sCurrentLine = sCurrentLine.replaceFirst("->.*\\s", ""); //removing tree rewrite for block
					sCurrentLine = sCurrentLine.replace("!", ""); //removing !
					sCurrentLine = sCurrentLine.replace("^", ""); //removing ^
					sCurrentLine = sCurrentLine.replaceAll("\\s*\\|\\s*", "/");
					sCurrentLine = sCurrentLine.replaceAll("';", "'i;");

					sCurrentLine = sCurrentLine.replaceAll(";", "");
					
					int ruleDefStart = sCurrentLine.indexOf("=");

					if(!sCurrentLine.trim().startsWith("*") && !sCurrentLine.trim().startsWith("/*") && !sCurrentLine.trim().startsWith("|") && (ruleDefStart > 0))
					{
						String ruleName = sCurrentLine.substring(0,ruleDefStart);
						String definition = sCurrentLine.substring(ruleDefStart+1,sCurrentLine.length());
						definition =definition.replaceAll("//[^\n\r]+","");
						
						boolean isTerminatotExist = definition.trim().endsWith(";");
						
						boolean pegStringRule = false;
						if(definition.contains(" ")){
							pegStringRule = true;
						}
						
						definition =definition.trim();
						if(isTerminatotExist && !definition.endsWith(";")){
							definition = definition.substring(0,definition.lastIndexOf(";"));
						}

						String varName = ruleName.trim().toLowerCase()+"1";
						String varRule = varName+": ";
						String returnStat = "";
						Boolean peg_exact = false;
						
						if(previousLine != "")
						{				
							String pegAttribute = "";
				
							Pattern pegPattern = Pattern.compile("^(\\w+)(.*)$");
							Matcher pegMatch = pegPattern.matcher(previousLine);
				
							if (pegMatch.matches()) 
				            {
								pegAttribute = pegMatch.group(1);
								returnStat = pegMatch.group(2).trim();
								
								if(returnStat.contains("peg_label"))
								{
									returnStat = returnStat.replace("peg_label", varName);
								}
								if(pegAttribute.matches("PEG_RETURN|PEG_STRING_RETURN|PEG_CLUB_RETURN")){
									// For string rules the returned expression is wrapped in
									// clean(...).
									returnStat = pegStringRule ? "clean("+returnStat+")" : returnStat;
									returnStat = " { return "+returnStat+"; }";
					            }
								if(pegAttribute.equals("PEG_EXACT"))
								{
									// For PEG_EXACT and PEG_IGNORE the whole output line is just
									// the return text. For PEG_IGNORE this is the raw text after
									// the attribute name.
									peg_exact = true;
								}
								if(pegAttribute.equals("PEG_CLUB_RETURN"))
								{
									definition = " ("+definition+")";
								}
								if(pegAttribute.equals("PEG_IGNORE"))
								{
									peg_exact = true;
								}
								if(pegAttribute.equals("PEG_MULTI_RETURN"))
								{
									// For PEG_MULTI_RETURN, every word and group is given its own
									// peg_varN label, so the rule-level label is dropped.
									HashMap<String, String> returnMap = parseReturnStat(returnStat);

									definition = appendPegVar(definition);
									definition = appendReturn(definition, returnMap);

									returnStat = " { return "+returnMap.get("main")+"; }";
									varRule = "";
								}
				            }
							
						}
						if(peg_exact)
						{	
							sCurrentLine = returnStat;
						} 
						else 
						{
							sCurrentLine = ruleName +" = _ "+varRule+definition+" _ "+returnStat;
						}
					}
					// Lines starting with FILTERCRITERIA (any case) get an extra ")" appended.
					if(sCurrentLine.trim().toUpperCase().startsWith("FILTERCRITERIA"))
					{
						sCurrentLine = sCurrentLine+")";
					}
				} 
				else if(flag && isManualRule(sCurrentLine)) // for Exception Rules
				{
					sCurrentLine = sCurrentLine.replaceFirst("fragment ", "");
					if(sCurrentLine.toUpperCase().startsWith("INLINEHTMLEXPR"))
					{
						// Manual rules are replaced with fixed text. The ANTLR body is ignored.
						sCurrentLine = "inlineHtmlExpr = (([^HTML_OPENTAG]) / htmlScriptLet)*";
					}
					else if(sCurrentLine.toUpperCase().startsWith("NEWINLINEHTMLEXPR"))
					{
						sCurrentLine = "newInlineHtmlExpr = ([^(DOLLAR | HTML_NEW_OPENTAG)] / newHtmlScriptLet)*;";
					}
				}
				// Only lines whose original form is "name :" or "fragment name :" are written.
				// Continuation lines and comment lines are dropped.
				if(flag && isValidLine(originalLine))
				{
					fileBuffer.append(sCurrentLine + "\n");
				}

			}
			fileBuffer.append("insertHtmlTask=id;\n");
			fileBuffer.append("htmlExpr=id;\n");

			try
	        {
				writeToFile(baseurl+"grammar.pegjs", fileBuffer);
			}
			catch (Exception e)
			{
				// A write failure is logged and rethrown, so main does not return normally.
				logger.log(Level.SEVERE, "Error {0}", e.getMessage());
				throw new RuntimeException(e);
			}
		}catch (IOException e) {
			logger.log(Level.SEVERE, "Error {0}", e.getMessage());
			throw new RuntimeException(e);
		} finally {
			try {
				if (br != null)br.close();
			} catch (IOException ex) {
				logger.log(Level.INFO, "Error {0}", ex.getMessage());
			}
		}

	}

	/**This method is used to check whether the rule is skipped than PEG grammar.
	 * @param line
	 * @return
	 */
	private static boolean isSkipStatement(String line){
		return line.contains("throw new") || line.contains("@after") || line.startsWith("/*") || line.startsWith("//");
	}

	private static boolean isValidLine(String line)
	{
		line = line.trim().toLowerCase();
		// Matched after trimming and lower-casing, e.g. "Fragment Foo : x" is valid.
		return line.matches("^(fragment)?\\s*\\w+\\s*:.*$");
	}
	/*This method is used to handle exceptional PEG grammar.
	 * @param ruleName
	 * @return
	 */
	private static boolean isManualRule(String ruleName)
	{
		ruleName = ruleName.replaceFirst("fragment ", "");
		ruleName = ruleName.trim().toUpperCase();
		return ruleName.startsWith("INLINEHTMLEXPR") || ruleName.startsWith("NEWINLINEHTMLEXPR");
	}
	/*This method is to write peg grammar to file.
	 * @param fileName, pegGrammar
	 */
	private static void writeToFile(String fileName, StringBuffer pegGrammar) throws IOException
	{
		BufferedWriter output = new BufferedWriter(new FileWriter(fileName));
	    output.write(pegGrammar.toString());
	    output.flush();
	    output.close();
	}
	/*This method is to check wheather the comment section has any peg attribute.
	 * @param line
	 * @return
	 */
	private static boolean isPegAttribute(String line)
	{
		String[] pegAttributes = getPegAttributes();

		// The attribute name must follow "//" directly at column 0. Indented or spaced comments
		// are not attributes.
		Pattern pegPattern = Pattern.compile("^//(\\w+).*$");
        Matcher pegMatch = pegPattern.matcher(line);

        if(pegMatch.matches() && Arrays.asList(pegAttributes).contains(pegMatch.group(1)))
		{
			return true;
		}
        return false;
	}
	/*This method is to return the supported peg attributes.
	 * @param 
	 * @return String array
	 */
	private static String[] getPegAttributes()
	{
		String[] pegAttributes = {
				"PEG_RETURN",
			    "PEG_STRING",
			    "PEG_STRING_RETURN",
			    "PEG_EXACT",
			    "PEG_CLUB_RETURN",
				"PEG_IGNORE",
				"PEG_OR_RETURN",
				"PEG_MULTI_RETURN"
		};
		return pegAttributes;
	}
	/*This method is to retrieve the variable declarations from definition.
	 * @param grammar definition
	 * @return definition with variable declarations
	 */
	private static String appendPegVar(String definition)
	{
		StringBuffer newDefinition = new StringBuffer(definition);
		// Labels each word and each '(' outside quoted literals. For example "a (b c)" becomes "peg_var1:a
		// peg_var2:(peg_var3:b peg_var4:c)".
		Pattern varPattern = Pattern.compile("'(?:\\\\.|[^'\\\\])*'i?|\"(?:\\\\.|[^\"\\\\])*\"i?|(\\w+)|\\(");
		Matcher varMatcher = varPattern.matcher(definition);
		ArrayList<Integer> varPosList = new ArrayList<Integer>();

		while(varMatcher.find()){
			char first = varMatcher.group().charAt(0);
			if(first != '\'' && first != '"'){
				varPosList.add(varMatcher.start());
			}
		}

		int totalVar = varPosList.size();
		// Inserting from last to first keeps the earlier recorded positions valid.
		for( int i = totalVar-1; i >= 0; i-- )
		{
			newDefinition.insert(varPosList.get(i), "peg_var"+(i+1)+":");
		}
		return newDefinition.toString();
	}
	/*This method is to parse the PEG_MULTI_RETURN attribute.
	 * @param peg multi return statement
	 * @return return statement map
	 */
	private static HashMap<String, String> parseReturnStat(String returnStat)
	{
		// "#RETURN x #RETURN1_2 y" gives {main=x, 1_2=y}. A value stops at the next '#', and a
		// repeated id keeps the later value.
		Pattern returnSplit = Pattern.compile("#RETURN([\\d_]*)\\s([^#]*)");
        Matcher returnMatch = returnSplit.matcher(returnStat);

        HashMap<String, String> returnMap = new HashMap<String, String>();
        while (returnMatch.find()) 
        {
        	String id = returnMatch.group(1).isEmpty() ? "main" : returnMatch.group(1);
        	String returnVal = returnMatch.group(2).trim();
        	returnMap.put(id, returnVal);
        }
		return returnMap;
	}
	/*This method is to append the return statement to the corresponding parenthesis in the grammar. (this method will do for group 'n' level only)
	 * @param grammar definition
	 * @return grammar with return declarations
	 */
	private static String appendReturn(String definition, HashMap<String, String> returnMap)
	{
		StringBuilder newDef = new StringBuilder(definition);
		for (Map.Entry<String, String> entry : returnMap.entrySet()) 
		{
		    String key = entry.getKey();
		    if(key != "main") 
		    {
		    	String value = entry.getValue();
		    	int openPos = -1;
		    	int closePos = newDef.length()-1;
		    	// Each part of the key descends one nesting level. In "(a)(b (c))", key 2_1
		    	// selects "(c)", and " { return v} " is inserted before its ')'.
		    	for (String cKey : key.split("_")) 
		    	{
		    		int myKey = Integer.parseInt(cKey);
		    		int[] parenBound = getParenBoundary(newDef.toString(), myKey, openPos+1);
		    		openPos = parenBound[0];
				   	closePos = parenBound[1];
				}
		    	// Each insertion changes the positions seen by later entries.
		    	newDef.insert(closePos, " { return "+value+"} ");
		    }
		}
		return newDef.toString();
	}
	/*This method is to find the parenthesis boundaries(left and right parenthesis) for the _x level group. (this method will do for group _x level only)
	 * @param grammar definition, _x level numeric value, start index
	 * @return left and right parenthesis positions
	 */
	private static int[] getParenBoundary(String definition, int key, int startIndex)
	{
		int lPos = startIndex;
		int rPos = 0;
		int i = 0;
		char[] def = definition.toCharArray();
		while(i < key) 
		{
			// The search restarts after the previous group's ')', so parentheses nested inside
			// skipped groups are not counted. A key of 0 returns {startIndex, 0}.
			lPos = definition.indexOf("(",startIndex);
			rPos = findClosingParen(def, lPos);
			i++;
			startIndex = rPos+1;
		}
		return new int[] {lPos, rPos};
	}
	/*This method is to find the corresponding right parenthesis for a open parenthesis.
	 * @param grammar definition, open parenthesis index
	 * @return close parenthesis index
	 */
	private static int findClosingParen(char[] text, int openPos) 
	{
	    int closePos = openPos;
	    int counter = 1;
	    while (counter > 0) 
	    {
	        // openPos must be a '(' with a matching ')' after it. Otherwise the scan runs past the
	        // end and throws ArrayIndexOutOfBoundsException.
	        char c = text[++closePos];
	        if (c == '(') counter++;
	        else if (c == ')') counter--;
	    }
	    return closePos;
	}
}
