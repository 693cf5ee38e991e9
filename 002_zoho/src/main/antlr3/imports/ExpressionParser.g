// Rules of the workflow language, imported by ApplicationParser. Tree shapes are the ones the
// executor (DelugeExecutor, FunctionStack, WorkflowAdaptor) and ValidateWorkFlow walk.
parser grammar ExpressionParser;
options { output=AST; }

@members {
	// A mistake stops the parse with its RecognitionException instead of being repaired.
	protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
		throw new MismatchedTokenException(ttype, input);
	}
	public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow) throws RecognitionException {
		throw e;
	}
}
@rulecatch {
	catch (RecognitionException re) {
		throw re;
	}
}

workflow : statement* EOF -> ^(STATEMENTS statement*) ;

statement : assignmentState -> ^(ASSIGN_STMT assignmentState) ;

assignmentState : IDENTIFIER ASSIGNMENT_OPERATOR^ expression STATEMENT_TERMINATOR! ;

// Text with ${expression} parts: EMAIL_TEMPLATE holding text tokens and SCRIPTLET nodes.
emailTemplate : templatePart* EOF -> ^(EMAIL_TEMPLATE templatePart*) ;

// A '$' that does not open ${...} is text; k=2 keeps the decision on two tokens.
templatePart options { k=2; } : (DOLLAR FLOWERBRACE_OPEN)=> newHtmlScriptLet | templateText ;

// Every token but EOF (a set complement or wildcard breaks code generation with pinned numbers).
templateText : IDENTIFIER | DIGIT | DECIMALVAL | CONSTANT | DATECONSTANT | BOOLEANEXPR | NULLVALUE
	| STATEMENT_TERMINATOR | RELATIONAL_OPR | ASSIGNMENT_OPERATOR | LOGICALOR | LOGICALAND | NOT
	| PLUS | MINUS | MULTIPLY | DIVIDE | MOD | OPEN_BRACE | CLOSE_BRACE | FLOWERBRACE_OPEN
	| FLOWERBRACE_CLOSE | OPEN_SQBRACKET | CLOSE_SQBRACKET | PARAMSEP | DOT | DOLLAR | OTHER ;

newHtmlScriptLet : DOLLAR FLOWERBRACE_OPEN expression FLOWERBRACE_CLOSE -> ^(SCRIPTLET expression) ;

expression : orExpr ;

orExpr : andExpr (LOGICALOR^ andExpr)* ;

andExpr : relExpr (LOGICALAND^ relExpr)* ;

relExpr : addExpr (RELATIONAL_OPR^ addExpr)? ;

addExpr : mulExpr ((PLUS | MINUS)^ mulExpr)* ;

mulExpr : unaryExpr ((MULTIPLY | DIVIDE | MOD)^ unaryExpr)* ;

unaryExpr : NOT^ unaryExpr | atom ;

atom : DIGIT | DECIMALVAL | CONSTANT | DATECONSTANT | BOOLEANEXPR | NULLVALUE
	| (IDENTIFIER OPEN_BRACE)=> functionCall
	| (IDENTIFIER DOT IDENTIFIER DOT)=> a=IDENTIFIER DOT b=IDENTIFIER DOT c=IDENTIFIER -> ^(FETCH_ENDLESS_VALUE ^($a $b $c))
	| (IDENTIFIER DOT)=> a=IDENTIFIER DOT b=IDENTIFIER -> ^(FETCHFIELD ^($a $b))
	| IDENTIFIER
	| OPEN_BRACE! expression CLOSE_BRACE! ;

// NAME(args): the call node carries the name as its text.
functionCall : name=IDENTIFIER OPEN_BRACE arguments? CLOSE_BRACE
	-> ^(FUNCTION ^(FUNCTIONNODE[$name] APPNAME_VAR ^(ARGUMENTS arguments?))) ;

arguments : expression (PARAMSEP! expression)* ;
