/*
 * Turns ANTLR 3 recognition exceptions raised while parsing expression scripts into user-facing
 * error text. Each method inspects the exception subclass, then its expected or unexpected token
 * type. It returns a message citing the line number and the offending token's text. If no specific
 * case matches, it returns a generic "Improper Statement" hint. Callers pass the exception, and
 * for each parse context a different method is chosen.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteEmptyStreamException;

// The numbers compared below are token types of the expression grammar.
public class Errorhandler
{
	
	/**
	 * Type 704 is reported as '(' and 705 as ')'. A MismatchedTokenException expecting any other
	 * type falls through to the generic message at the end.
	 */
	public static String functiondefinition(RecognitionException re)
	{
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException) re).expecting == 704)
			{
				return "Error at line :"+re.line+"\nExpecting '(' but found '"+((MismatchedTokenException) re).token.getText()+"'";
			}
			else if(((MismatchedTokenException) re).expecting == 705)
			{
				return "Error at line :"+re.line+"\nExpecting ')' but found '"+((MismatchedTokenException) re).token.getText()+"'";
			}
		}
		else if(re instanceof MismatchedSetException)
		{ 
			// For a set mismatch the unexpected type is tested instead: finding '(' (704), ')'
			// (705) or type 714 where a name was required gives the name message.
			if(re.getUnexpectedType() == 704 || re.getUnexpectedType() == 705 || re.getUnexpectedType() == 714)
			{
				return "Error at line :"+re.line+"\nExpecting 'ARGUMENT NAME' or 'FUNCTION NAME' but found '"+((MismatchedSetException) re).token.getText()+"'";
			}
		}
		return "Error at line :"+re.line+"\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Checks run top to bottom and the first match wins. A literal '"' token is therefore reported
	 * as a quoting error even when the parser was expecting ';' (576).
	 */
	public static String returnstate(RecognitionException re)
	{
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException) re).token.getText().equals("\""))
			{
				return "Error at line :"+re.line+"\nTEXT must be enclosed by \" \" (DOUBLE QUOTES)";
			}
			else if(((MismatchedTokenException) re).expecting == 576)
			{
				return "Error at line :"+re.line+"\nExpecting ';' but found '"+((MismatchedTokenException) re).token.getText()+"'";
			}
			else if(((MismatchedTokenException) re).expecting == 705 && ((MismatchedTokenException) re).getUnexpectedType() != 701 && ((MismatchedTokenException) re).getUnexpectedType() != 702)
			{
				// This branch applies only when ')' was expected and the unexpected type is
				// neither 701 nor 702; those two types skip to the generic message at the end.
				return "Error at line :"+re.line+"\nExpecting ')' but found '"+((MismatchedTokenException) re).token.getText()+"'";
			}
		}
		else if(re instanceof NoViableAltException)
		{
			// For example, an unexpected type 697 yields the "after" wording, naming the preceding
			// token, not the "but found" wording below.
			if(((NoViableAltException) re).getUnexpectedType() == 697 || re.getUnexpectedType() == 696 || re.getUnexpectedType() == 708 || re.getUnexpectedType() == 706)
			{
				return "Error at line :"+re.line+"\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '"+re.token.getText()+"'";
			}
			else if(((NoViableAltException) re).getUnexpectedType() == 306 || re.getUnexpectedType() == 307 || re.getUnexpectedType() == 308 || re.getUnexpectedType() == 309 || re.getUnexpectedType() == 576 || re.getUnexpectedType() == 705)
			{
				// Types 306 to 309, ';' (576) and ')' (705) mean an operand was missing where this
				// token appeared.
				return "Error at line :"+re.line+"\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '"+re.token.getText()+"'";
			}
			else if(re.getUnexpectedType() == 699)
			{
				// Type 699 is checked before the broad operator case, so it gets the "before"
				// wording instead.
				return "Error at line :"+re.line+"\nExpecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '"+re.token.getText()+"'";
			}
			else if(((NoViableAltException) re).getUnexpectedType() != 713 && ((NoViableAltException) re).getUnexpectedType() != 306 && ((NoViableAltException) re).getUnexpectedType() != 307 && ((NoViableAltException) re).getUnexpectedType() != 308 && ((NoViableAltException) re).getUnexpectedType() != 309 && re.getUnexpectedType() != 310 && ((NoViableAltException) re).getUnexpectedType() != 311 && ((NoViableAltException) re).getUnexpectedType() != 697 && ((NoViableAltException) re).getUnexpectedType() != 696 && ((NoViableAltException) re).getUnexpectedType() != 708 && ((NoViableAltException) re).getUnexpectedType() != 706 && ((NoViableAltException) re).getUnexpectedType() != 702 && ((NoViableAltException) re).getUnexpectedType() != 701 && ((NoViableAltException) re).getUnexpectedType() != 703 && ((NoViableAltException) re).getUnexpectedType() != 755)
			{
				// Reached for any unexpected type outside the exclusion list. Listed types not
				// caught above, such as 713, 310, 311, 701, 702, 703 or 755, fall through to the
				// generic message.
				return "Error at line :"+re.line+"\nExpecting '>','<','<=','>=','!=','==','&&','||','!','+','-','*' or '/' but found '"+re.token.getText()+"'";
			}
		}
		return "Error at line :"+re.line+"\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Always returns the return-type message, whatever the exception subclass or token type.
	 */
	public static String returntype_error(RecognitionException re)
	{
		return "Error at line :"+re.line+"\nExpected 'VOID','INT','FLOAT','STRING','DATE','BOOL','MAP' or 'LIST' but found '"+re.token.getText()+"'";
	}
	
	public static String sendmailcontent(Exception re)
	{
		// The && short-circuits, so getMessage is compared only for a RewriteEmptyStreamException.
		// Neither message carries a line number, because a plain Exception has none.
		if(re instanceof RewriteEmptyStreamException && re.getMessage().equals("token MESSAGE"))
		{
			return "Error at 'SUBJECT' or 'MESSAGE' field";
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Only a token mismatch expecting type 713, reported as '}', gets a specific message; every
	 * other case is generic.
	 */
	public static String blockExpr(RecognitionException re)
	{
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException) re).expecting == 713)
			{
				return "Error at line :"+re.line+"\nExpecting '}' but found '"+((MismatchedTokenException) re).token.getText()+"'";
			}
		}
		return "Error at line :"+re.line+"\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

}
