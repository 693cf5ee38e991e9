/*
 * Turns ANTLR RecognitionExceptions into user-facing messages that begin with the error line. Each
 * static helper serves one grammar context and tests the exception subclass and its expected or
 * unexpected token type against fixed type numbers. It returns a specific hint for the cases it
 * knows and a generic "Improper Statement" message otherwise. The helpers keep no state, so they
 * can be called in any order.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteEmptyStreamException;

public class Errorhandler {
	
  public static String functiondefinition(RecognitionException re){
	  // Only MismatchedTokenException and MismatchedSetException get specific messages. Any other
	  // subclass, or an unlisted type number, falls through to the generic return at the end.
	  if(re instanceof org.antlr.runtime.MismatchedTokenException)
	  {
		  if(((MismatchedTokenException)re).expecting==701)
			  
			  return ("Error at line :"+re.line+"\nExpecting '(' but found '"+((MismatchedTokenException)re).token.getText()+"'");
		  if(((MismatchedTokenException)re).expecting==702)
			  return ("Error at line :"+re.line+"\nExpecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'");
	  }else if(re instanceof org.antlr.runtime.MismatchedSetException){
		  // For a set mismatch the code tests the unexpected type rather than an expected one;
		  // types 701, 702 and 711 all produce the argument-or-function-name hint.
		  if(re.getUnexpectedType()==701 || re.getUnexpectedType()==702||re.getUnexpectedType()==711)
			  return ("Error at line :"+re.line+"\nExpecting 'ARGUMENT NAME' or 'FUNCTION NAME' but found '"+((MismatchedSetException)re).token.getText()+"'");
	  }
	  return ("Error at line :"+re.line+"\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression");
 }

	public static String returnstate(RecognitionException re )
	{
		if(re instanceof org.antlr.runtime.MismatchedTokenException)
		{
			// Checked before the expected-type tests, so a stray quote token gives the quoting
			// hint even when the expected type is 573 or 702.
			if(((MismatchedTokenException)re).token.getText().equals("\""))
				  return ("Error at line :"+re.line+"\nTEXT must be enclosed by \" \" (DOUBLE QUOTES)");
			if(((MismatchedTokenException)re).expecting==573)
			{
				return ("Error at line :"+re.line+"\nExpecting ';' but found '"+((MismatchedTokenException)re).token.getText()+"'");
			}
			// An expected 702 yields the ')' message unless the token actually found has type 698
			// or 699; those cases fall through to the generic message.
			if(((MismatchedTokenException)re).expecting==702 && ((MismatchedTokenException)re).getUnexpectedType()!=698 && ((MismatchedTokenException)re).getUnexpectedType()!=699)
			{
				  return ("Error at line :"+re.line+"\nExpecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'");	
			}
		}else if(re instanceof org.antlr.runtime.NoViableAltException){
			// The NoViableAlt branches run in order: 694, 693, 705 or 703 give the "after"
			// wording, and 305 to 308, 573 and 702 give the "but found" wording. 696 gives the
			// missing-operator hint, and the last branch takes any remaining type outside its
			// exclusion list. For example, type 696 stops at the third branch, while 710 matches
			// none and returns the generic message.
			if(((NoViableAltException)re).getUnexpectedType()==694 || re.getUnexpectedType()==693||re.getUnexpectedType()==705||re.getUnexpectedType()==703)
			{
				return ("Error at line :"+re.line+"\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '"+re.token.getText()+"'");
			}else if(((NoViableAltException)re).getUnexpectedType()==305 || re.getUnexpectedType()==306||re.getUnexpectedType()==307||re.getUnexpectedType()==308 ||re.getUnexpectedType()==573||re.getUnexpectedType()==702)
			{
				return ("Error at line :"+re.line+"\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '"+re.token.getText()+"'");
			}else if(re.getUnexpectedType()==696)
			{
				return ("Error at line :"+re.line+"\nExpecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '"+re.token.getText()+"'");
			}else if(((NoViableAltException)re).getUnexpectedType()!=710 && ((NoViableAltException)re).getUnexpectedType()!=305 && ((NoViableAltException)re).getUnexpectedType()!=306 && ((NoViableAltException)re).getUnexpectedType()!=307 &&((NoViableAltException)re).getUnexpectedType()!=308&&re.getUnexpectedType()!=309 &&((NoViableAltException)re).getUnexpectedType()!=310&&((NoViableAltException)re).getUnexpectedType()!=694 && ((NoViableAltException)re).getUnexpectedType()!=693
					&&((NoViableAltException)re).getUnexpectedType()!=705 &&((NoViableAltException)re).getUnexpectedType()!=703 &&((NoViableAltException)re).getUnexpectedType()!=699 && ((NoViableAltException)re).getUnexpectedType()!=698 &&((NoViableAltException)re).getUnexpectedType()!=700&&((NoViableAltException)re).getUnexpectedType()!=752 )
				return ("Error at line :"+re.line+"\nExpecting '>','<','<=','>=','!=','==','&&','||','!','+','-','*' or '/' but found '"+re.token.getText()+"'");			
		}
			return ("Error at line :"+re.line+"\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression");
	}
	/**
	 * Reports the same return-type list whatever the exception subtype, using only the line and
	 * the offending token's text.
	 */
	public static String returntype_error(RecognitionException re)
	{
		return ("Error at line :"+re.line+"\nExpected 'VOID','INT','FLOAT','STRING','DATE','BOOL','MAP' or 'LIST' but found '"+re.token.getText()+"'");

	}
	/**
	 * Takes a plain Exception, so there is no line number to report. Only a
	 * RewriteEmptyStreamException whose message equals "token MESSAGE" gets the field hint; every
	 * other exception or message falls to the generic text.
	 */
	public static String sendmailcontent(Exception re)
	{
		if(re instanceof org.antlr.runtime.tree.RewriteEmptyStreamException)
			if(re.getMessage().equals("token MESSAGE"))
				return ("Error at 'SUBJECT' or 'MESSAGE' field");
		return ("Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression");

	}
	public static String blockExpr(RecognitionException re)
	{
		if(re instanceof org.antlr.runtime.MismatchedTokenException)
		{
			// Only an expected 710 gets the '}' message; every other case, including other
			// exception types, returns the generic text.
			if(((MismatchedTokenException)re).expecting==710)
			{
				return ("Error at line :"+re.line+"\nExpecting '}' but found '"+((MismatchedTokenException)re).token.getText()+"'");
			}
		}		
		return ("Error at line :"+re.line+"\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression");

	}
	

}
