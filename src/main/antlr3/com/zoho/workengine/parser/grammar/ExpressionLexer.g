// Tokens of the workflow language. Numbers are pinned by imports/EngineTokens.tokens to the
// numbering the executor, the validator and Errorhandler compare with. The input stream
// upper-cases lookahead, so literals are written in upper case; token text keeps the input's case.
lexer grammar ExpressionLexer;
options { tokenVocab=EngineTokens; }
@header { package com.zoho.workengine.parser.grammar; }
@members {
	// The words of sendmail are keywords only where the statement uses them, so they stay free as
	// names elsewhere: "sendmail" before '[', "reply" before "to :", a field or attachment word before ':'.
	private int keyword(String word) {
		int i = 1;
		while (Character.isWhitespace(input.LA(i))) i++;
		if (word.equalsIgnoreCase("SENDMAIL")) {
			return input.LA(i) == '[' ? SENDMAIL : IDENTIFIER;
		}
		if (word.equalsIgnoreCase("REPLY") && input.LA(i) == 'T' && input.LA(i + 1) == 'O') {
			for (i += 2; Character.isWhitespace(input.LA(i)); i++);
			return input.LA(i) == ':' ? REPLYTO : IDENTIFIER;
		}
		int[] types = { TO, CC, BCC, SUBJECT, MESSAGE, ATTACHMENTS, FILE, VIEW, REPORT, TEMPLATE };
		String[] words = { "TO", "CC", "BCC", "SUBJECT", "MESSAGE", "ATTACHMENTS", "FILE", "VIEW", "REPORT", "TEMPLATE" };
		int at = java.util.Arrays.asList(words).indexOf(word.toUpperCase());
		return at >= 0 && input.LA(i) == ':' ? types[at] : IDENTIFIER;
	}
}

STATEMENT_TERMINATOR : ';' ;
RELATIONAL_OPR : '==' | '!=' | '<' | '>' | '<=' | '>=' ;
ASSIGNMENT_OPERATOR : '=' ;
LOGICALOR : '||' ;
LOGICALAND : '&&' ;
NOT : '!' ;
PLUS : '+' ;
MINUS : '-' ;
MULTIPLY : '*' ;
DIVIDE : '/' ;
MOD : '%' ;
OPEN_BRACE : '(' ;
CLOSE_BRACE : ')' ;
FLOWERBRACE_OPEN : '{' ;
FLOWERBRACE_CLOSE : '}' ;
OPEN_SQBRACKET : '[' ;
CLOSE_SQBRACKET : ']' ;
PARAMSEP : ',' ;
COLON : ':' ;
DOT : '.' ;
DOLLAR : '$' ;
BOOLEANEXPR : 'TRUE' | 'FALSE' ;
IF : 'IF' ;
ELSE : 'ELSE' ;
FOR : 'FOR' ;
EACH : 'EACH' ;
IN : 'IN' ;
RETURN : 'RETURN' ;
INFO : 'INFO' ;
INSERT : 'INSERT' ;
INTO : 'INTO' ;
DELETE : 'DELETE' ;
FROM : 'FROM' ;
NULLVALUE : 'NULL' ;
DIGIT : ('0'..'9')+ ( ('.' '0'..'9')=> '.' ('0'..'9')+ { $type = DECIMALVAL; } )? ;
// An unclosed quote is a lone character, so free text (an e-mail template) still lexes.
CONSTANT : ('"' ( '\\' . | ~('"' | '\\') )* '"')=> '"' ( '\\' . | ~('"' | '\\') )* '"' | '"' { $type = OTHER; } ;
DATECONSTANT : ('\'' (~('\'' | '\n'))* '\'')=> '\'' (~('\'' | '\n'))* '\'' | '\'' { $type = OTHER; } ;
IDENTIFIER : ('A'..'Z' | '_') ('A'..'Z' | '_' | '0'..'9')* { $type = keyword(getText()); } ;
COMMENT : ('//' ~('\n')* | '/*' (options { greedy=false; } : .)* '*/') { $channel = HIDDEN; } ;
WS : (' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; } ;
OTHER : . ;
