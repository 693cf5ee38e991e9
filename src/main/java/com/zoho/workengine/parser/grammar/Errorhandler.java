/*
 * Turns ANTLR recognition errors into readable parser messages, choosing the text by exception
 * subclass and by token type number and building it from the offending token's text. Each method
 * returns the string genericError when no case matches, so callers can tell that no specific
 * message applied.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteEmptyStreamException;

public class Errorhandler 
{
	/**
	 * A MismatchedTokenException is matched on its expecting type, and a MismatchedSetException on
	 * the offending token's type. For example, expecting 753 with found text x gives Expecting ')'
	 * but found 'x'.
	 */
	public static String functiondefinition(RecognitionException re)
	{
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting==752)
			{
				return "Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting==753)
			{
				return "Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		
		else if(re instanceof MismatchedSetException)
		{
			if(re.getUnexpectedType()==752 || re.getUnexpectedType()==753 || re.getUnexpectedType()==762 )
			{
				return "Expecting 'ARGUMENT NAME' or 'FUNCTION NAME' but found '"+ ((MismatchedSetException) re).token.getText() +"'";
			}
		}
		return "genericError";
	}
	/**
	 * The quote check runs first and looks only at the found text, so a lone double-quote token
	 * gets the TEXT message even when the expected type is 625 or 753.
	 */
	public static String returnstate(RecognitionException re)
	{
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).token.getText().equals("\""))
			{
				return "TEXT must be enclosed by \" \" (DOUBLE QUOTES)";
			}
			else if(((MismatchedTokenException)re).expecting==625)
			{
				return "Expecting ';' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting==753 && ((MismatchedTokenException)re).getUnexpectedType() !=  749 && ((MismatchedTokenException)re).getUnexpectedType() != 750)
			{
				// Found types 749 and 750 are excluded by the test above, so they fall through to
				// genericError instead of getting this message.
				return "Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}

		}

		else if(re instanceof NoViableAltException)
		{
		// Branch order matters: TRUE, FALSE, variable and text tokens get the after message first,
		// then the listed types get the but found message, then 747 gets the operator-before
		// message.
		if(((NoViableAltException)re).getUnexpectedType()==745 || re.getUnexpectedType()==744 || re.getUnexpectedType()==756 || re.getUnexpectedType()==754)
			{   // 754 : TEXT   , 756 : DEFINED VARIABLE   , 744:FALSE  ,745:TRUE
				return "Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '"+re.token.getText()+"'";
			}
			else if(((NoViableAltException)re).getUnexpectedType()==329 || re.getUnexpectedType()==330 || re.getUnexpectedType()==331 || re.getUnexpectedType()==332 || re.getUnexpectedType()==625 || re.getUnexpectedType()==753)

			{
				return "Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '"+re.token.getText()+"'";
			}
			else if( re.getUnexpectedType()==747 )
			{
				return "Expecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '"+re.token.getText()+"'";
			}
			else if(((NoViableAltException)re).getUnexpectedType()!=761 && ((NoViableAltException)re).getUnexpectedType()!=329 && ((NoViableAltException)re).getUnexpectedType()!=330 && ((NoViableAltException)re).getUnexpectedType()!=331 && ((NoViableAltException)re).getUnexpectedType()!=332 && re.getUnexpectedType()!=333 && ((NoViableAltException)re).getUnexpectedType()!=334 && ((NoViableAltException)re).getUnexpectedType()!=745 && ((NoViableAltException)re).getUnexpectedType()!=744 && ((NoViableAltException)re).getUnexpectedType()!=756 && ((NoViableAltException)re).getUnexpectedType()!=754 && ((NoViableAltException)re).getUnexpectedType()!=750 && ((NoViableAltException)re).getUnexpectedType()!=749 && ((NoViableAltException)re).getUnexpectedType()!=751 && ((NoViableAltException)re).getUnexpectedType()!=804)
			{

				// Reached for any type not excluded in the test above. Types matched by earlier
				// branches never get there, so the exclusions that take effect are 333, 334, 749,
				// 750, 751, 761 and 804, which end in genericError.
				return "Expecting '>','<','<=','>=','!=','==','&&','||','!','+','-','*' or '/' but found '"+re.token.getText()+"'";
			}
			
		}

		return "genericError";
	}

	/**
	 * Has no genericError fallback: it always builds the message from the offending token's text.
	 */
	public static String returntype_error(RecognitionException re)
	{
		return "Expected 'VOID','INT','FLOAT','STRING','DATE','BOOL','MAP' or 'LIST' but found '"+re.token.getText()+"'";
	}
	
	/**
	 * Accepts any Exception, but only a RewriteEmptyStreamException whose message is exactly token
	 * MESSAGE gets the specific text. The instanceof test runs first, so other exception types
	 * never reach getMessage.
	 */
	public static String sendmailcontent(Exception re)
	{
			if(re instanceof RewriteEmptyStreamException && (re.getMessage().equals("token MESSAGE")))
			{
				return "Error at 'SUBJECT' or 'MESSAGE' field";
			}
		return "genericError";
	}
  
    /**
     * Only a MismatchedTokenException expecting type 761 gets the closing-brace message; every
     * other error returns genericError.
     */
    public static String blockExpr(RecognitionException re)
	  {
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting==761)
			{
				return "Expecting '}' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		return "genericError";
	}
}
