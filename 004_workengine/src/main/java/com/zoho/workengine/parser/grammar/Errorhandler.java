/*
 * Turns ANTLR recognition exceptions into readable parser error messages, with one static method
 * per grammar context. Each method checks the exception subclass and the expected or unexpected
 * token type. A matching type gets a specific message; anything else gets a generic "Improper
 * Statement" text. Messages start with "Error at line :" and the exception's line, except in
 * sendmailcontent, and most also quote re.token's text.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteEmptyStreamException;

public class Errorhandler {

	/**
	 * For a mismatched token, only expected types 719 and 720 get a targeted message. For a
	 * mismatched set, only unexpected types 719, 720 and 729 do.
	 */
	public static String functiondefinition(RecognitionException re) {
		if (re instanceof MismatchedTokenException) {
			if (((MismatchedTokenException) re).expecting == 719) {
				return "Error at line :" + re.line + "\nExpecting '(' but found '"
						+ ((MismatchedTokenException) re).token.getText() + "'";
			} else if (((MismatchedTokenException) re).expecting == 720) {
				return "Error at line :" + re.line + "\nExpecting ')' but found '"
						+ ((MismatchedTokenException) re).token.getText() + "'";
			}
		} else if (re instanceof MismatchedSetException) {
			if (re.getUnexpectedType() == 719 || re.getUnexpectedType() == 720 || re.getUnexpectedType() == 729) {
				return "Error at line :" + re.line
						+ "\nExpecting 'ARGUMENT NAME' or 'FUNCTION NAME' but found '" + re.token.getText() + "'";
			}
		}
		return "Error at line :" + re.line + "\nImproper Statement\n"
				+ " Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * The double-quote check runs first, so a found '"' token is reported as unquoted text even
	 * when type 591 or 720 was expected.
	 */
	public static String returnstate(RecognitionException re) {
		if (re instanceof MismatchedTokenException) {
			if (((MismatchedTokenException) re).token.getText().equals("\"")) {
				return "Error at line :" + re.line + "\nTEXT must be enclosed by \" \" (DOUBLE QUOTES)";
			} else if (((MismatchedTokenException) re).expecting == 591) {
				return "Error at line :" + re.line + "\nExpecting ';' but found '"
						+ ((MismatchedTokenException) re).token.getText() + "'";
			} else if (((MismatchedTokenException) re).expecting == 720
					&& ((MismatchedTokenException) re).getUnexpectedType() != 716
					&& ((MismatchedTokenException) re).getUnexpectedType() != 717) {
				// The ')' message applies only when 720 was expected and the found type is neither
				// 716 nor 717. Those two types reach the generic text.
				return "Error at line :" + re.line + "\nExpecting ')' but found '"
						+ ((MismatchedTokenException) re).token.getText() + "'";
			}
		} else if (re instanceof NoViableAltException) {
			// Groups are tried top to bottom, so a type listed in several groups gets the first
			// group's message. For example, 309 returns the "but found" message from the second
			// group and never reaches the later list.
			if (((NoViableAltException) re).getUnexpectedType() == 712
					|| re.getUnexpectedType() == 711
					|| re.getUnexpectedType() == 723 || re.getUnexpectedType() == 721) {
				return "Error at line :" + re.line
						+ "\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '" + re.token.getText()
						+ "'";
			} else if (((NoViableAltException) re).getUnexpectedType() == 309 || re.getUnexpectedType() == 310
					|| re.getUnexpectedType() == 311 || re.getUnexpectedType() == 312 || re.getUnexpectedType() == 591
					|| re.getUnexpectedType() == 720) {
				return "Error at line :" + re.line
						+ "\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '"
						+ re.token.getText() + "'";
			} else if (re.getUnexpectedType() == 714) {
				// Only type 714 gets the operator list phrased as "before" the found token.
				return "Error at line :" + re.line
						+ "\nExpecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '"
						+ re.token.getText() + "'";
			} else if (((NoViableAltException) re).getUnexpectedType() == 728
					|| ((NoViableAltException) re).getUnexpectedType() == 309
					|| ((NoViableAltException) re).getUnexpectedType() == 310
					|| ((NoViableAltException) re).getUnexpectedType() == 311
					|| ((NoViableAltException) re).getUnexpectedType() == 312
					|| re.getUnexpectedType() == 313
					|| ((NoViableAltException) re).getUnexpectedType() == 314
					|| ((NoViableAltException) re).getUnexpectedType() == 712
					|| ((NoViableAltException) re).getUnexpectedType() == 711
					|| ((NoViableAltException) re).getUnexpectedType() == 723
					|| ((NoViableAltException) re).getUnexpectedType() == 721
					|| ((NoViableAltException) re).getUnexpectedType() == 717
					|| ((NoViableAltException) re).getUnexpectedType() == 716
					|| ((NoViableAltException) re).getUnexpectedType() == 718
					|| ((NoViableAltException) re).getUnexpectedType() == 771) {
				// these tokens fall through to the generic message below
			} else {
				// Any unexpected type not listed above gets this message, which lists '!' unlike
				// the 714 message.
				return "Error at line :" + re.line
						+ "\nExpecting '>','<','<=','>=','!=','==','&&','||','!','+','-','*' or '/' but found '"
						+ re.token.getText() + "'";
			}
		}
		return "Error at line :" + re.line + "\nImproper Statement\n"
				+ " Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Ignores the exception subtype and token types and always lists the allowed return types with
	 * the found token.
	 */
	public static String returntype_error(RecognitionException re) {
		return "Error at line :" + re.line
				+ "\nExpected 'VOID','INT','FLOAT','STRING','DATE','BOOL','MAP' or 'LIST' but found '"
				+ re.token.getText() + "'";
	}

	/**
	 * Takes any Exception. Only a RewriteEmptyStreamException whose message is exactly "token
	 * MESSAGE" gets the field-specific text, and neither result carries a line number.
	 */
	public static String sendmailcontent(Exception re) {
		if (re instanceof RewriteEmptyStreamException) {
			if (re.getMessage().equals("token MESSAGE")) {
				return "Error at 'SUBJECT' or 'MESSAGE' field";
			}
		}
		return "Improper Statement\n" + " Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Only a MismatchedTokenException expecting type 728 gets the '}' message.
	 */
	public static String blockExpr(RecognitionException re) {
		if (re instanceof MismatchedTokenException) {
			if (((MismatchedTokenException) re).expecting == 728) {
				return "Error at line :" + re.line + "\nExpecting '}' but found '"
						+ ((MismatchedTokenException) re).token.getText() + "'";
			}
		}
		return "Error at line :" + re.line + "\nImproper Statement\n"
				+ " Error might be due to missing ';' at end of the line or incomplete expression";
	}

}
