/*
 * Turns ANTLR 3 parse errors into readable messages, one static method per grammar rule, so a
 * rule's handler can report what went wrong instead of the raw exception. Each method first tests
 * which `RecognitionException` subclass it got. It then compares the token type the parser wanted
 * (`expecting`) or the type of the token it found (`getUnexpectedType()`) against fixed numeric
 * types, and adds the found token's text to the message. Many methods first ask
 * `CommonUtill.reserved_keywords` about the found type and return its result whenever it is
 * non-null. The class has no fields, so calls are independent; only the order of the `if` branches
 * inside a method decides which message wins. Most methods end with the same generic "Improper
 * Statement" text; `returntype_error` and `httptext_error` have no branches and build one
 * fixed-format message.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteEmptyStreamException;

/**
 *The <Code>Errorhandler</Code>is a grammar(rule) specific class.
 * Package specified rules(or) grammars calls the grammar specific error methods from this class
 */
public class Errorhandler{
    /**
     * @param re
     * @return the error message
     */
    public static String functiondefinition( RecognitionException re ) {
        // For a `MismatchedTokenException`, `expecting` 593 gives the '(' message and 594 the ')'
        // message. Any other expected type leaves the chain and gets the generic text at the end.
        // Example: expecting 594 with found text `x` returns "Expecting ')' but found 'x'".
        // ANTLR's `MissingTokenException` and `UnwantedTokenException` extend
        // `MismatchedTokenException`, so they take this branch too.
        if( re instanceof MismatchedTokenException ){
            if( ( (MismatchedTokenException) re ).expecting == 593 ){
                return("Expecting '(' but found '"+( (MismatchedTokenException) re ).token.getText()+ "'");
            }else if( ( (MismatchedTokenException) re).expecting == 594 ){
                return("Expecting ')' but found '"+( (MismatchedTokenException) re ).token.getText()+ "'");
            }
        }else if( re instanceof MismatchedSetException ){
            // For a set mismatch the reserved-keyword lookup runs first and wins. The found types
            // 593, 594 and 603 only produce the name message when the lookup returns null. The
            // lookup is called twice, once to test the result and once to return it.
            if(CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() )!=null){
                return CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() );
            }else if( re.getUnexpectedType()== 593 || re.getUnexpectedType()== 594 || re.getUnexpectedType()==603 ){
                return( "Expecting 'ARGUMENT NAME' or 'FUNCTION NAME' but found '"+( (MismatchedSetException) re ).token.getText()+ "'" );
            }
        }
        // Reached for any other exception subclass, for a token mismatch on an unlisted type, and
        // for a set mismatch that matches neither test above.
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    
    /**
     * Checks run in a fixed order: a found token whose text is exactly one double quote wins over
     * every type check. So a stray '"' gets the text-enclosure message even when `expecting` is
     * 480.
     */
    public static String returnstate( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            // This compares the found token's text, not its type, so it matches any token type
            // whose text is a single '"' character.
            if( ((MismatchedTokenException)re).token.getText().equals("\"") ){
                return("TEXT must be enclosed by \" \" (DOUBLE QUOTES)");
            } else if( ((MismatchedTokenException)re).expecting==480 ){
                return("Expecting ';' but found '"+((MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==594 && ((MismatchedTokenException)re).getUnexpectedType()!=590 && ((MismatchedTokenException)re).getUnexpectedType()!=591){
                return("Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            // Found types 586, 585, 597 and 595 report a missing operand placed "after" the found
            // token's text. The next branch, for 258–261, 480 and 594, says "but found" instead,
            // which points at the found token itself.
            if( ( (  (NoViableAltException) re)).getUnexpectedType()== 586 || re.getUnexpectedType() == 585   || re.getUnexpectedType() == 597 || re.getUnexpectedType()== 595 ){
                return("Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '"+re.token.getText()+ "'");
            }else if( ( (  (NoViableAltException) re)).getUnexpectedType()== 258 || re.getUnexpectedType() == 259   || re.getUnexpectedType() == 260 || re.getUnexpectedType()== 261 || re.getUnexpectedType()== 480 || re.getUnexpectedType()== 594){
                return("Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '"+re.token.getText()+ "'");
            }else if( ( (NoViableAltException)re ).token.getText().equals("\"") ){
                return("TEXT must be enclosed by \" \" (DOUBLE QUOTES)");
            }else if(re.getUnexpectedType()==588){
                return("Expecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '"+re.token.getText() + "'");
            }else if( ( (  (NoViableAltException) re)).getUnexpectedType()!=602 && ( (  (NoViableAltException) re)).getUnexpectedType()!=258 && ( (NoViableAltException) re).getUnexpectedType()!=259   && ( (NoViableAltException) re).getUnexpectedType()!=260 && ( (NoViableAltException) re).getUnexpectedType()!=261 && re.getUnexpectedType()!=262 && ( (NoViableAltException) re).getUnexpectedType()!=263&& ( (NoViableAltException) re).getUnexpectedType()!=586&& ( (NoViableAltException) re).getUnexpectedType()!=585&& ( (NoViableAltException) re).getUnexpectedType()!=597 && ( (NoViableAltException) re).getUnexpectedType()!=595 && ( (NoViableAltException) re).getUnexpectedType()!=591 && ( (NoViableAltException) re).getUnexpectedType()!=590 && ( (NoViableAltException) re).getUnexpectedType()!=592 && ( (NoViableAltException) re).getUnexpectedType()!=632){
                return("Expecting '>','<','<=','>=','!=','==','&&','||','!','+','-','*' or '/' but found '"+re.token.getText() + "'");
            }
        }
        // Reached by other subclasses, by unlisted expected types, and by the excluded found types
        // in the last `NoViableAltException` branch.
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * No subclass or type checks: every exception passed in gets the return-type list followed by
     * the found token's text.
     */
    public static String returntype_error( RecognitionException re ) {
        return( "Expected 'VOID','INT','FLOAT','STRING','DATE','BOOL','MAP' or 'LIST' but found '"+re.token.getText()+ "'" );
    }
    /**
     * `MismatchedTokenException` is split on `expecting` 599, 600, 593 and 594. Every
     * `NoViableAltException` returns here, because its `else` catches all found types outside the
     * keyword trio. Only other subclasses and unlisted expected types reach the generic text.
     */
    public static String invokeURL( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==599 ){
                // `re.token` and the cast form `((MismatchedTokenException) re).token` read the
                // same inherited field, so either spelling gives the same text.
                return("Expecting '[' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==600 ){
                return("Expecting 'URL','PARAMETERS','HEADERS','DETAILED','FILES','CONNECTION','USERACCESS' or ']' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')' but found '"+re.token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            // Found types 587, 543 and 481 are the same trio that `sendsms_error`,
            // `pushNotification`, `ifstatement`, `collectionExpr` and others test when reporting a
            // keyword as reserved.
            if( ( (NoViableAltException)re).getUnexpectedType()== 587 || re.getUnexpectedType() == 543 ||re.getUnexpectedType() == 481) {
                return("'INVOKEURL' is a reserved keyword'");
            }else{
                return("Expecting '(' or '[' but found '"+re.token.getText()+ "'");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Handles errors inside the bracketed request body. A token mismatch on 480, 600 or 481 names
     * ';', ']' or ':', and an early exit always names 'URL'. A no-viable-alternative error asks
     * the reserved-keyword lookup first and then checks found type 642.
     */
    public static String invokeURLContent( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==480 ){
                return("Expecting ';' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==600 ){
                return("Expecting ']' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==481 ){
                return("Expecting ':' but found '"+re.token.getText()+ "'");
            }
        }else if(re instanceof EarlyExitException){
            return("Expecting 'URL' but found '"+re.token.getText()+ "'");
        }else if( re instanceof NoViableAltException ){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }else if( ( (NoViableAltException)re).getUnexpectedType()==642 ) {
                return("'TEXT' must be enclosed by \" \"");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }

    
    /**
     * Follows the same pattern as `invokeURL`, with field names in the ']' and ')' messages. It
     * adds an `EarlyExitException` branch that lists the allowed fields.
     */
    public static String sendsms_error( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==599 ){
                return("Expecting '[' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==600 ){
                return("Expecting ']','CONNECTION' or 'MESSAGE' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')','CONNECTION' or 'MESSAGE' but found '"+re.token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            // The trio 587, 543, 481 gives the reserved-keyword message. Any other found type gets
            // the '(' or '[' message, so every `NoViableAltException` returns inside this branch.
            if( ( (NoViableAltException)re).getUnexpectedType()== 587 || re.getUnexpectedType() == 543 ||re.getUnexpectedType() == 481) {
                return("'SENDSMS' is a reserved keyword'");
            }else{
                return("Expecting '(' or '[' but found '"+( (NoViableAltException)re).token.getText()+ "'");
            }
        }else if(re instanceof EarlyExitException){
            // An early exit here is reported as a missing 'TO', 'MESSAGE' or 'CONNECTION' field,
            // followed by the found token's text.
            return("Expecting 'TO','MESSAGE' or 'CONNECTION' but found '"+ ( (EarlyExitException)re).token.getText()+ "'");

        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }    
    /**
     * The same mapping as `pushNotificationContent`: ';', ']' and ':' for expected types 480, 600
     * and 481. Then the reserved-keyword lookup, then the quote message for found type 642.
     */
    public static String sendsmscontent( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==480 ){
                return("Expecting ';' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==600 ){
                return("Expecting ']' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==481 ){
                return("Expecting ':' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }else if( ((NoViableAltException)re).getUnexpectedType()==642){
                return("'TEXT' must be enclosed by \" \" (DOUBLE QUOTES)");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * The `NoViableAltException` test is written the other way round from `invokeURL`, but gives
     * the same result. A found type outside 587, 543 and 481 gets the '(' or '[' message; one
     * inside the trio gets 'SENDMAIL' is a reserved keyword.
     */
    public static String sendmail_error( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==599 ){
                return("Expecting '[' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==600 ){
                return("Expecting ']','FROM' ,'TO' ,'SUBJECT' ,'MESSAGE' ,'CC' ,'BCC' ,'REPLY TO' ,'ATTACHMENTS' ,'LANGUAGE' or 'CONTENT TYPE' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')' ,'FROM' ,'TO' ,'SUBJECT' ,'MESSAGE' ,'CC' ,'BCC' ,'REPLY TO' ,'ATTACHMENTS' ,'LANGUAGE' or 'CONTENT TYPE' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            if( ( (NoViableAltException)re).getUnexpectedType()!= 587 && re.getUnexpectedType()!= 543 && re.getUnexpectedType()!= 481) {
                return("Expecting '(' or '[' but found '"+( (NoViableAltException)re).token.getText()+ "'");
            }else{
                return("'SENDMAIL' is a reserved keyword'");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Takes `Exception` rather than `RecognitionException`, so it can also receive ANTLR's
     * `RewriteEmptyStreamException`, which is a runtime exception and not a recognition error.
     * Expected types 480, 481, 546, 489, 455 and 512 map to ';', ':', 'TRUE'/'FALSE', 'TYPE',
     * 'TAGS' and 'TO'.
     */
    public static String sendmailcontent( Exception re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==480 ){
                return("Expecting ';' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==481 ){
                return("Expecting ':' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==546 ){
                return("Expecting 'TRUE' or 'FALSE' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==489 ){
                return("Expecting 'TYPE' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==455 ){
                return("Expecting 'TAGS' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==512 ){
                return("Expecting 'TO' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }
        }else if( re instanceof EarlyExitException ){
            // An early exit lists every mail field the message accepts, followed by the found
            // token's text.
            return("Expecting fields in the SENDMAIL will be 'FROM' ,'TO' ,'SUBJECT' ,'MESSAGE' ,'CC' ,'BCC' ,'REPLY TO' ,'ATTACHMENTS' ,'LANGUAGE' or 'CONTENT TYPE' but found '"+( (EarlyExitException)re).token.getText()+ "'");
        }else if( re instanceof NoViableAltException ){
            // The reserved-keyword lookup wins over the 642 quote check. Type 642 only reports the
            // quote message when the lookup returns null.
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
            else if( ( (NoViableAltException)re).getUnexpectedType()==642){
                return("'TEXT' must be enclosed by \" \" (DOUBLE QUOTES)");
            }
        }else if( re instanceof MismatchedSetException ){
            // A set mismatch is only reported through the reserved-keyword lookup; a null result
            // falls to the generic text.
            if (CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() );
            }
        }else if( re instanceof RewriteEmptyStreamException &&  re.getMessage().equals( "token MESSAGE" ) ){
            return( "Error at 'SUBJECT' or 'MESSAGE' field" );
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Follows the same pattern as `sendsms_error`, but lists 'MESSAGE' and 'VIEW' in the ']' and
     * ')' messages and in the early-exit message, and names 'PUSHNOTIFICATION' as the reserved
     * keyword.
     */
    public static String pushNotification( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==599 ){
                return("Expecting '[' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==600 ){
                return("Expecting ']','MESSAGE' or 'VIEW' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')','MESSAGE' or 'VIEW' but found '"+re.token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            if( ( (NoViableAltException)re).getUnexpectedType()== 587 || re.getUnexpectedType() == 543 ||re.getUnexpectedType() == 481) {
                return("'PUSHNOTIFICATION' is a reserved keyword'");
            }else{
                return("Expecting '(' or '[' but found '"+( (NoViableAltException)re).token.getText()+ "'");
            }
        }else if(re instanceof EarlyExitException){
            return("Expecting 'TO','MESSAGE' or 'VIEW' but found '"+ ( (EarlyExitException)re).token.getText()+ "'");

        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Maps ';', ']' and ':' from expected types 480, 600 and 481. For `NoViableAltException` it
     * tries the reserved-keyword lookup before the 642 quote message.
     */
    public static String pushNotificationContent( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==480 ){
                return("Expecting ';' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==600 ){
                return("Expecting ']' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==481 ){
                return("Expecting ':' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
            else if( ((NoViableAltException)re).getUnexpectedType()==642){
                return("'TEXT' must be enclosed by \" \" (DOUBLE QUOTES)");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Every `NoViableAltException` returns the '.' or '[' message whatever was found. For a set
     * mismatch, the reserved-keyword lookup runs first; then found type 599, which the other
     * methods report as '[', means the form name was left out before the bracket.
     */
    public static String formPath( RecognitionException re ) {
        if( re instanceof NoViableAltException ){
            return("Expecting '.' or '[' but found '"+( (NoViableAltException)re).token.getText()+ "'");
        }else if( re instanceof MismatchedSetException ){
            if (CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() );
            }else if( ((MismatchedSetException)re).getUnexpectedType()==599){
                return("Form name missing");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Every `NoViableAltException` gets the '.' message. A set mismatch is only reported when the
     * reserved-keyword lookup gives a result.
     */
    public static String fetchField( RecognitionException re ) {
        if( re instanceof NoViableAltException ){
            return("Expecting '.' but found '"+( (NoViableAltException)re).token.getText()+ "'");
        }else if(re instanceof MismatchedSetException ){
            if (CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() );
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    public static String defineVar( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==480 && (((MismatchedTokenException)re).getUnexpectedType()!=591 ||  ((MismatchedTokenException)re).getUnexpectedType()!=591)){
                // The ';' message built here has no closing quote after the found text, unlike the
                // '=' and '(' messages below.
                return("Expecting ';' but found '"+re.token.getText());
            }else if( ((MismatchedTokenException)re).expecting== 587 ){
                return("Expecting '=' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting== 594 && (((MismatchedTokenException)re).getUnexpectedType()!=591  &&  ((MismatchedTokenException)re).getUnexpectedType()!=591)){
                return("Expecting ')' but found '"+re.token.getText());
            }else if( ((MismatchedTokenException)re).expecting== 593 ){
                return("Expecting '(' but found '"+re.token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            // The reserved-keyword lookup comes before the single-'"' text check. A quote token
            // whose type the lookup recognises gets the lookup's message.
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }else if(((NoViableAltException) re).token.getText().equals("\"")){
                return("TEXT must be enclosed by \" \" (DOUBLE QUOTES)");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Only one case is named: a token mismatch where '=' (type 587) was expected. Every other
     * error gets the generic text.
     */
    public static String assignmentState( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==587 ){
                return("Expecting '=' but found '"+re.token.getText()+ "'");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * No branching: every exception gets the list of HTTP methods followed by the found token's
     * text.
     */
    public static String httptext_error( RecognitionException re ) {
        return( "Expected 'GET','POST','PUT' or 'DELETE' but found '"+re.token.getText()+ "'" );
    }
    /**
     * Only '(' and ')' mismatches (expected types 593 and 594) are named; everything else is
     * generic.
     */
    public static String booleanExpression( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')' but found '"+re.token.getText()+ "'");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Token mismatches name '(' for 593 and '{' for 601, and ')' for 594 unless the found type is
     * 590 or 591. For `NoViableAltException`, the reserved-keyword lookup runs before the
     * keyword-trio check.
     */
    public static String ifstatement( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
           if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==601 ){
                return("Expecting '{' but found '"+re.token.getText()+ "'");
            }   else if( ((MismatchedTokenException)re).expecting==594 && (((MismatchedTokenException)re).getUnexpectedType()!=590  &&  ((MismatchedTokenException)re).getUnexpectedType()!=591)){
                return("Expecting ')' but found '"+re.token.getText());
            }
        }else if( re instanceof NoViableAltException ){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
            else if( ((NoViableAltException)re).getUnexpectedType()==543 || ((NoViableAltException)re).getUnexpectedType()==587 ||((NoViableAltException)re).getUnexpectedType()==481){
                return("'IF' is a reserved keyword");
            }
            
        }
        
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Only `NoViableAltException` is handled. The lookup result is used first; otherwise the
     * keyword trio gives the 'INFO'/'ALERT' message, and anything else is generic.
     */
    public static String debugTask( RecognitionException re ) {
        if( re instanceof NoViableAltException ){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
            else if( ( (  (NoViableAltException)re) ).getUnexpectedType()== 543 || ((NoViableAltException)re).getUnexpectedType()==587 || ((NoViableAltException)re).getUnexpectedType()==481){
                return("'INFO' and 'ALERT' are reserved keywords");
            }
        }
        return("Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
        
    }
    /**
     * Names '[', ']', ')' and ';' for expected types 599, 600, 594 and 480. An expected '(' (593)
     * is not listed here, so it gets the generic text.
     */
    public static String deleteRecordTask( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==599 ){
                return("Expecting '[' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==600 ){
                return("Expecting ']' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==480 ){
                return("Expecting ';' but found '"+re.token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Only token mismatches on '[', ']' and '=' are named. Every `NoViableAltException` and set
     * mismatch here falls to the generic text.
     */
    public static String addRecordTask( RecognitionException re ) {
       if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==599 ){//[
                return("Expecting '[' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==600 ){//]
                return("Expecting ']' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==587 ){//=
                return("Expecting '=' but found '"+re.token.getText()+ "'");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * A token mismatch names '[' or '='. A `NoViableAltException` with found type 642 gets the
     * quote message.
     */
    public static String addRecordField( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==599 ){
                return("Expecting '[' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==587 ){
                return("Expecting '=' but found '"+re.token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            if( ((NoViableAltException)re).getUnexpectedType()==642){
                return("'TEXT' must be enclosed by \" \" (DOUBLE QUOTES)");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Only an expected ';' (type 480) is named; all other errors give the generic text.
     */
    public static String clientTasks( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==480 ){
                return("Expecting ';' but found '"+re.token.getText()+ "'");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Found type 635 is tested before the reserved-keyword lookup. If the lookup would also match
     * 635, the "';', '.' or ','" message still wins.
     */
    public static String jsArgTask( RecognitionException re ) {
        if( re instanceof NoViableAltException ){
            if( ( (NoViableAltException)re).getUnexpectedType()== 635) {
                return("Expecting ';', '.' or ',' after '"+re.token.getText()+ "'");
            }else if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Expected type 543 is reported as '.', and 544 as 'UI'.
     */
    public static String addPickListItem( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==543 ){
                return("Expecting '.' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==544 ){
                return("Expecting 'UI' but found '"+re.token.getText()+ "'");
            }
        }
        // This is a separate `if`, not an `else if`. That still works because a
        // `MismatchedTokenException` that matched nothing above fails this `instanceof` and goes
        // to the generic text.
        if( re instanceof NoViableAltException ){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
            else if( ((NoViableAltException)re).getUnexpectedType()==635){
                return("Expecting 'ADD' or 'APPEND' but found '"+( (NoViableAltException)re).token.getText()+ "'");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    public static String jsTaskArg( RecognitionException re ) {
        if( re instanceof NoViableAltException ){
            // Found type 642 is reported here as a missing '.' or ',' separator, not as the quote
            // message it gives in the content methods.
            if( ( (NoViableAltException)re).getUnexpectedType() == 642){
                return("Expecting '.' or ',' but found '"+re.token.getText()+ "'");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
     /**
      * The first test checks found types 587, 543 and 481, which mark SUCCESS used as a name,
      * before the MESSAGE check.
      */
     public static String messageTask( RecognitionException re ) {
         if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).getUnexpectedType()== 587 || ((MismatchedTokenException)re).getUnexpectedType()==543 || ((MismatchedTokenException)re).getUnexpectedType()==481 ){
               return("'SUCCESS' is a reserved keyword");
            }else if( ((MismatchedTokenException)re).expecting==487 ){
                return("Expecting 'MESSAGE' but found '"+re.token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
              // For `NoViableAltException` the reserved-keyword lookup runs first; found type 642
              // gives the quote message only when the lookup returns null.
              if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                  return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
             }else if( ((NoViableAltException)re).getUnexpectedType()==642){
                return("TEXT must be enclosed by \" \" (DOUBLE QUOTES)");
           }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Only ';' is named for token mismatches. For `NoViableAltException`, found 635 lists the
     * shareable object kinds, 633 asks for '(', and the keyword trio reports 'SHARE'/'UNSHARE' as
     * reserved. No reserved-keyword lookup is used here.
     */
    public static String shareUnShareTask( RecognitionException re ) {
      if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==480 ){
                return("Expecting ';' but found '"+re.token.getText()+ "'");
            }
      }else if( re instanceof NoViableAltException ){
          if( ( (NoViableAltException)re).getUnexpectedType()== 635){
              return("Expecting 'APPLICATION','SECTION','FORM','VIEW' or 'REPORT' but found '"+( (NoViableAltException)re).token.getText()+ "'");
          }else if( ( (NoViableAltException)re).getUnexpectedType()== 633){
              return("Expecting '(' but found '"+( (NoViableAltException)re).token.getText()+ "'");
          }else if( ( (NoViableAltException)re).getUnexpectedType()== 587|| ((NoViableAltException)re).getUnexpectedType()==543 || ((NoViableAltException)re).getUnexpectedType()== 481){
              return("'SHARE' and 'UNSHARE' are reserved keywords");
          }
      }
       return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    } 
    public static String componentShare( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            // The combined test must come before the plain 594 test. Example: expecting 594 with
            // found type 543 gives the "Error after '.'" message, while expecting 594 with any
            // other found type gives "Expecting ')' but found ...".
            if( ((MismatchedTokenException)re).expecting==594 && ((MismatchedTokenException)re).getUnexpectedType()==543){
                return("Error after '.' . Error might be due to using the reserved keywords as a variable name");
            }else if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+re.token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            // `NoViableAltException` is only reported through the reserved-keyword lookup; a null
            // result gives the generic text.
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Mirrors `componentShare` branch for branch. Only the wording of the found-type-543 message
     * differs.
     */
    public static String profileShare( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==594 && ((MismatchedTokenException)re).getUnexpectedType()==543){
                return("Error after '.' . Error might be due to using the reserved keywords as a variable name profil share");
            }else if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')' but found '"+re.token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+re.token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }   
    /**
     * Only an expected ';' (type 480) is named; every other error is generic.
     */
    public static String funcCall( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==480 ){
                return("Expecting ';' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Expected 594 names ')'. Expected 481 is reported as ':' or ',', because both separators are
     * accepted at that point in a call's argument list.
     */
    public static String simpleFunc( RecognitionException re ) {
          if( re instanceof MismatchedTokenException ){
              if( ((MismatchedTokenException)re).expecting==594 ){
                return("Expecting ')' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }
              else if( ((MismatchedTokenException)re).expecting==481 ){
                  return("Expecting ':' or ',' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
              }
          }
          return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Expected 587 names '='. Expected 588 is reported as a missing 'DIGIT', although in
     * `returnstate` a found 588 is treated as a missing operator.
     */
    public static String insertHtmlTaskTypeEditor( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==587 ){
               return("Expecting '=' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==588 ){
               return("Expecting 'DIGIT' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    public static String htmlExpressions( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            // The keyword-trio test on the found type runs before the expected-type checks. So
            // expecting 577 with found type 481 reports 'INSERTHTML' as reserved instead of asking
            // for '%>'.
            if( ((MismatchedTokenException)re).getUnexpectedType()== 587 || ((MismatchedTokenException)re).getUnexpectedType()==543 || ((MismatchedTokenException)re).getUnexpectedType()== 481){
               return("'INSERTHTML' is a reserved keyword");
            }else if( ((MismatchedTokenException)re).expecting==577 ){
               return("Expecting '%>' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }else if( ((MismatchedTokenException)re).expecting==578){
               return("Expecting '<%' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Names '%>' and '<%' for expected 577 and 578. A `NoViableAltException` is only reported
     * through the reserved-keyword lookup.
     */
    public static String htmlScriptLet( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==577 ){
               return("Expecting '%>' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }else if( ((MismatchedTokenException)re).expecting==578){
               return("Expecting '<%' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
      }else if( re instanceof NoViableAltException ){
          if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
              return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
          }
      }
      return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Names '{' and '}' for expected 601 and 602. As in `htmlScriptLet`, a `NoViableAltException`
     * relies only on the lookup.
     */
    public static String newHtmlScriptLet( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==601 ){
               return("Expecting '{' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }else if( ((MismatchedTokenException)re).expecting==602 ){
               return("Expecting '}' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
      }else if( re instanceof NoViableAltException ){
          if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
              return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
          }
      }
      return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }

    /**
     * Only an expected '<<' (type 579) is named; all other errors give the generic text.
     */
    public static String newHtmlExpressions( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if(  ((MismatchedTokenException)re).expecting==579){
               return("Expecting '<<' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Names '(', ')' and 'CATCH' for expected 593, 594 and 618. A set mismatch is reported only
     * through the reserved-keyword lookup.
     */
    public static String tryCatchBlock( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }else if( ((MismatchedTokenException)re).expecting==594 ){
               return("Expecting ')' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }else if( ((MismatchedTokenException)re).expecting==618 ){
               return("Expecting 'CATCH' but found '"+( (MismatchedTokenException)re).token.getText() + "'");
           }
        }else if( re instanceof MismatchedSetException ){
            if (CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() );
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    
    /**
     * Names '{' and '}' for expected 601 and 602. `NoViableAltException` and set mismatches both
     * rely on the reserved-keyword lookup.
     */
    public static String blockExpr( RecognitionException re ) {
       if( re instanceof MismatchedTokenException ){
            if(  ((MismatchedTokenException)re).expecting==601){
               return("Expecting '{' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }else if(  ((MismatchedTokenException)re).expecting==602){
               return("Expecting '}' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
       }else if(re instanceof MismatchedSetException ){
            if (CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() );
            }
        }else if(re instanceof MismatchedTokenException ){
            if (CommonUtill.reserved_keywords( ( (MismatchedTokenException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (MismatchedTokenException) re ).getUnexpectedType() );
            }
        }
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    /**
     * Expected 594 and 593 name ')' and '('. Expected 481 reports ',' or ':'. A
     * `NoViableAltException` whose found type is in the keyword trio reports 'COLLECTION' as
     * reserved; other types are generic.
     */
    public static String collectionExpr( RecognitionException re ) {
      if( re instanceof MismatchedTokenException ){
           if(  ((MismatchedTokenException)re).expecting==594){
              return("Expecting ')' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }else if(  ((MismatchedTokenException)re).expecting==593){
              return("Expecting '(' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
           else if(  ((MismatchedTokenException)re).expecting==481){
               return("Expecting ',' or ':' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
       }else if(re instanceof NoViableAltException ){
           if( ( ( (NoViableAltException) re).getUnexpectedType() == 587 || ( (NoViableAltException) re).getUnexpectedType() == 543 || ( (NoViableAltException) re).getUnexpectedType() == 481) ){
               return("'COLLECTION' is a reserved keyword'");
            }
       }
       return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );  
    }
    public static String listExpr( RecognitionException re ) {
      if( re instanceof MismatchedTokenException ){
           // The found-type 603 test must come before the plain ')' test. Example: expecting 594
           // with found 603 gives the braces message, while expecting 594 with any other found
           // type gives "Expecting ')' ...".
           if(  ((MismatchedTokenException)re).expecting==594 && ((MismatchedTokenException)re).getUnexpectedType()==603 ){
             return("TEXT should be enclosed by {  } ");
           } else if(  ((MismatchedTokenException)re).expecting==594){
              return("Expecting ')' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }else if(  ((MismatchedTokenException)re).expecting==593){
              return("Expecting '(' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
       }
      return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );  
    }
    /**
     * Names '}' and ']' for expected 602 and 600. A `NoViableAltException` with found type 642
     * gets the quote message.
     */
    public static String listJsonExpr( RecognitionException re ) {
      if( re instanceof MismatchedTokenException ){
           if(  ((MismatchedTokenException)re).expecting==602){
              return("Expecting '}' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
            else if(  ((MismatchedTokenException)re).expecting==600){
              return("Expecting ']' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
      }else if(re instanceof NoViableAltException ){
           if( re.getUnexpectedType() == 642){
              return("TEXT must be enclosed by \" \" ");
            }
      }
      return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );  
    }
    /**
     * Only '(' and ')' mismatches are named; everything else is generic.
     */
    public static String mapExpr( RecognitionException re ) {
      if( re instanceof MismatchedTokenException ){
           if(  ((MismatchedTokenException)re).expecting==594){
              return("Expecting ')' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }else if(  ((MismatchedTokenException)re).expecting==593){
              return("Expecting '(' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
       }
      return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );  
    }
    /**
     * Expected type 543 is reported as '.', the same as in `addPickListItem`.
     */
    public static String fetchEndLessValue( RecognitionException re ) {
       if( re instanceof MismatchedTokenException ){
           if(  ((MismatchedTokenException)re).expecting==543){
              return("Expecting '.' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
           }
       }
       return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );  
    }
    /**
     * Expected 481 names ':' and 553 names 'AS'. Every set mismatch returns the file-format list
     * without checking any type, so the generic text is never reached for that subclass.
     */
    public static String attachments( RecognitionException re ) {
       if( re instanceof MismatchedTokenException){
          if(((MismatchedTokenException)re).expecting==481){
              return("Expecting ':' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
          }else if(((MismatchedTokenException)re).expecting==553){
              return("Expecting 'AS' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
          }
       }else if( re instanceof MismatchedSetException ){
              return("Expecting 'CSV','TSV','XLS' or 'PDF' but found '"+( (MismatchedSetException)re).token.getText()+ "'");
       }else if( re instanceof NoViableAltException ){
           if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
               return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
       }
       return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );    
    }
    /**
     * Like `attachments`, but a `NoViableAltException` with found 635 lists 'PDF' or 'INLINE'. A
     * set mismatch goes through the reserved-keyword lookup instead of a fixed list.
     */
    public static String templateAttachment( RecognitionException re ) {
       if( re instanceof MismatchedTokenException){
          if(((MismatchedTokenException)re).expecting==481){
              return("Expecting ':' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
          }else if(((MismatchedTokenException)re).expecting==553){
              return("Expecting 'AS' but found '"+( (MismatchedTokenException)re).token.getText()+ "'");
          }
       }else if( re instanceof NoViableAltException ){
          if( re.getUnexpectedType() == 635){
              return("Expecting 'PDF' or 'INLINE' but found '"+( (NoViableAltException) re).token.getText()+ "'");
          }
       }else if(re instanceof MismatchedSetException ){
            if (CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (MismatchedSetException) re ).getUnexpectedType() );
            }
        }
       return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );    
    }
    /**
     * Expected type 413 returns the full list of field content types. A `NoViableAltException` is
     * only reported through the reserved-keyword lookup.
     */
    public static String contentType( RecognitionException re ) {
       if( re instanceof MismatchedTokenException ){
          if(((MismatchedTokenException)re).expecting==413){
              return("Expecting 'TEXT','TEXTAREA','FORMULA','CHECKBOX','CHECKBOXES','PICKLIST','PERCENTAGE','RICHTEXT','IMAGE','DATETIME','PLAINTEXT','NUMBER','DECIMAL' or 'RADIOBUTTONS' but found '"+ ((MismatchedTokenException)re).token.getText()+ "'");
          }
       }else if(re instanceof NoViableAltException ){
            if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                return CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
        }
       return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );    
    }
    
   
    /**
     * Extends the `returnstate` checks with ':' or ',' for expected 481 or 639. Its last
     * `NoViableAltException` branches use an explicit list (642, 639, 592) instead of an exclusion
     * list.
     */
    public static String relationalstate( RecognitionException re ) {
        if( re instanceof MismatchedTokenException ){
            if( ((MismatchedTokenException)re).token.getText().equals("\"") ){
                return("TEXT must be enclosed by \" \" (DOUBLE QUOTES)");
            } else if( ((MismatchedTokenException)re).expecting== 480 ){
                return("Expecting ';' but found '"+((MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==593 ){
                return("Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==594){
                return("Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+ "'");
            }else if( ((MismatchedTokenException)re).expecting==481 || ((MismatchedTokenException)re).expecting==639 ){
                return("Expecting ':' or ','  but found '"+((MismatchedTokenException)re).token.getText()+ "'");
            }
        }else if( re instanceof NoViableAltException ){
            if( ( (  (NoViableAltException) re)).getUnexpectedType()== 586 || ( (NoViableAltException) re).getUnexpectedType() ==585   || ( (NoViableAltException) re).getUnexpectedType() == 597 || ( (NoViableAltException) re).getUnexpectedType() == 595 ){
                return("Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '"+( (NoViableAltException) re).token.getText()+ "'");
            }else if( ( (  (NoViableAltException) re)).getUnexpectedType()== 258 || ( (NoViableAltException) re).getUnexpectedType() == 259   || ( (NoViableAltException) re).getUnexpectedType() == 260 || ( (NoViableAltException) re).getUnexpectedType()== 261 || ( (NoViableAltException) re).getUnexpectedType()== 480 || ( (NoViableAltException) re).getUnexpectedType()== 594){
                return("Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '"+( (NoViableAltException) re).token.getText()+ "'");
            }else if( ( (NoViableAltException)re ).token.getText().equals("\"") ){
                return("TEXT must be enclosed by \" \" (DOUBLE QUOTES)");
            }else if(( (NoViableAltException) re).getUnexpectedType()==588){
                return("Expecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '"+( (NoViableAltException) re).token.getText() + "'");
            }else if( ( (  (NoViableAltException) re)).getUnexpectedType()== 642 || ( (NoViableAltException) re).getUnexpectedType() == 639 || ( (NoViableAltException) re).getUnexpectedType() == 592){
                return("Expecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' but found '"+( (NoViableAltException) re).token.getText() + "'");
            }else if (CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() )!=null) {
                  return "Expecting ';' or "+ CommonUtill.reserved_keywords( ( (NoViableAltException) re ).getUnexpectedType() );
            }
        }
        // Reached by other subclasses, unlisted expected types, and found types that match no
        // branch and have no lookup result.
        return( "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression" );
    }
    
}
