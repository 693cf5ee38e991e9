/*
 * Turns ANTLR recognition exceptions into user-facing error text. Each static method checks the
 * exception's subclass, then compares the expected token type, or the type of the token actually
 * found, against fixed numeric types. A match returns a targeted message; otherwise the method
 * returns a generic 'Improper Statement' hint about a missing ';'. Most messages start with the
 * exception's line field. The class holds no state, so the methods can be called in any order.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteEmptyStreamException;

// Numeric values below are parser token types (e.g. 713 '(', 714 ')', 585 ';', 722 '}')
public class Errorhandler 
{
	/**
	 * Only two cases get specific text: a MismatchedTokenException expecting 713 or 714, and a
	 * MismatchedSetException whose found type is 713, 714 or 723. For example, a
	 * MismatchedTokenException expecting 585 falls through to the generic message.
	 */
	public static String functiondefinition(RecognitionException e)
	{
		if(e instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)e).expecting == 713)
			{
				return "Error at line :"+e.line+"\nExpecting '(' but found '"+((MismatchedTokenException)e).token.getText()+"'";
			}
			else if(((MismatchedTokenException)e).expecting == 714)
			{
				return "Error at line :"+e.line+"\nExpecting ')' but found '"+((MismatchedTokenException)e).token.getText()+"'";
			}
		}
		else if(e instanceof MismatchedSetException)
		{
			if(e.getUnexpectedType() == 713 || e.getUnexpectedType() == 714 || e.getUnexpectedType() == 723)
			{
				return "Error at line :"+e.line+"\nExpecting 'ARGUMENT NAME' or 'FUNCTION NAME' but found '"+((MismatchedSetException)e).token.getText()+"'";
			}
		}
		return "Error at line :"+e.line+"\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	/**
	 * Branches are tried in order and the first match wins. A mismatched token whose text is
	 * exactly a double quote is reported as a quoting problem, even when expecting is 585.
	 */
	public static String returnstate(RecognitionException e)
	{
		if(e instanceof MismatchedTokenException )
		{
			if(((MismatchedTokenException)e).token.getText().equals("\""))
			{
				return "Error at line :"+e.line+"\nTEXT must be enclosed by \" \" (DOUBLE QUOTES)";
			}
			else if(((MismatchedTokenException)e).expecting == 585)
			{
				return "Error at line :"+e.line+"\nExpecting ';' but found '"+((MismatchedTokenException)e).token.getText()+"'";
			}
			else if(((MismatchedTokenException)e).expecting == 714 && (((MismatchedTokenException)e).getUnexpectedType() != 710 && ((MismatchedTokenException)e).getUnexpectedType() != 711))
			{
				// This is reached only when expecting is 714 and the found type is neither 710 nor
				// 711. A found type of 710 with expecting 714 falls through to the generic
				// message.
				return "Error at line :"+e.line+"\nExpecting ')' but found '"+((MismatchedTokenException)e).token.getText()+"'";
			}
			
		}
		else if(e instanceof NoViableAltException)
		{
			// For NoViableAltException the found type picks the text. Types 705, 706, 715 or 717
			// give the 'after' wording; 306 to 309, 585 or 714 give the 'but found' wording; and
			// 708 gives the operator-before wording.
			if(((NoViableAltException)e).getUnexpectedType() == 706 || e.getUnexpectedType() == 705 || e.getUnexpectedType() == 717 || e.getUnexpectedType() == 715)
			{
				return "Error at line :"+e.line+"\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '"+e.token.getText()+"'";
			}
			else if(((NoViableAltException)e).getUnexpectedType() == 306 || e.getUnexpectedType() == 307 || e.getUnexpectedType() == 308 || e.getUnexpectedType() == 309 || e.getUnexpectedType() == 585 || e.getUnexpectedType() == 714)
			{
				return "Error at line :"+e.line+"\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '"+e.token.getText()+"'";
			}
			else if(e.getUnexpectedType() == 708)
			{
				return "Error at line :"+e.line+"\nExpecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '"+e.token.getText()+"'";
			}
			else if(((NoViableAltException)e).getUnexpectedType() != 722 && ((NoViableAltException)e).getUnexpectedType() != 306 && ((NoViableAltException)e).getUnexpectedType() != 307 && ((NoViableAltException)e).getUnexpectedType() != 308 && ((NoViableAltException)e).getUnexpectedType() != 309 && e.getUnexpectedType() != 310 && ((NoViableAltException)e).getUnexpectedType() != 311 && ((NoViableAltException)e).getUnexpectedType() != 706 && ((NoViableAltException)e).getUnexpectedType() != 705 && ((NoViableAltException)e).getUnexpectedType() != 717 && ((NoViableAltException)e).getUnexpectedType() != 715 && ((NoViableAltException)e).getUnexpectedType() != 711 && ((NoViableAltException)e).getUnexpectedType() != 710 && ((NoViableAltException)e).getUnexpectedType() != 712 && ((NoViableAltException)e).getUnexpectedType() != 764)
			{
				// This branch catches any other found type except those listed in the condition. A
				// listed type such as 722 or 310 skips it and gets the generic message.
				return "Error at line :"+e.line+"\nExpecting '>','<','<=','>=','!=','==','&&','||','!','+','-','*' or '/' but found '"+e.token.getText()+"'";
			}
		}
		return "Error at line :"+e.line+"\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Ignores the exception type and always reports the expected return-type keywords with the
	 * found token's text.
	 */
	public static String returntype_error(RecognitionException e)
	{
		return "Error at line :"+e.line+"\nExpected 'VOID','INT','FLOAT','STRING','DATE','BOOL','MAP' or 'LIST' but found '"+e.token.getText()+"'";
	}
	/**
	 * Takes any Exception and reports no line number. Only a RewriteEmptyStreamException whose
	 * message is exactly 'token MESSAGE' gets the SUBJECT/MESSAGE text; every other case gets the
	 * generic hint.
	 */
	public static String sendmailcontent(Exception e)
	{
		if(e instanceof RewriteEmptyStreamException )
		{
			if(e.getMessage().equals("token MESSAGE"))
			{
				return "Error at 'SUBJECT' or 'MESSAGE' field";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	/**
	 * Only a MismatchedTokenException expecting 722, the closing brace, gets a specific message;
	 * every other case gets the generic hint.
	 */
	public static String blockExpr(RecognitionException e)
	{
		if(e instanceof MismatchedTokenException )
		{
			if(((MismatchedTokenException)e).expecting == 722)
			{
				return "Error at line :"+e.line+"\nExpecting '}' but found '"+((MismatchedTokenException)e).token.getText()+"'";
			}
		}
		return "Error at line :"+e.line+"\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
}
