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
	// Errorhandler's message for a rule's mistake; "genericError" passes the mistake on unchanged.
	private RuntimeException errorMessage(String message, RecognitionException re) throws RecognitionException {
		if (message.equals("genericError")) {
			throw re;
		}
		return new com.zoho.workengine.parser.exception.PopulateException(message, re.line, re.charPositionInLine);
	}
}
@rulecatch {
	catch (RecognitionException re) {
		throw re;
	}
}

// A user function: returntype [namespace.]name(params) { statements }. The validator reads the
// child of the root: the name, with NAMESPACE, PARAMS (PARAM type name), RETURNTYPE and STATEMENTS.
functiondefinition : rt=returntype (ns=IDENTIFIER DOT)? name=IDENTIFIER OPEN_BRACE parameters? CLOSE_BRACE blockExpr EOF
	-> ^(FUNCTIONDEFINITION ^($name ^(NAMESPACE $ns)? parameters? ^(RETURNTYPE $rt) blockExpr)) ;
catch [RecognitionException re] {
	throw errorMessage(Errorhandler.functiondefinition(re), re);
}

returntype : IDENTIFIER ;
catch [RecognitionException re] {
	throw errorMessage(Errorhandler.returntype_error(re), re);
}

parameters : parameter (PARAMSEP parameter)* -> ^(PARAMS parameter+) ;

parameter : (IDENTIFIER IDENTIFIER)=> t=IDENTIFIER n=IDENTIFIER -> ^(PARAM $t $n) | IDENTIFIER ;

blockExpr : FLOWERBRACE_OPEN statement* FLOWERBRACE_CLOSE -> ^(STATEMENTS statement*) ;
catch [RecognitionException re] {
	throw errorMessage(Errorhandler.blockExpr(re), re);
}

// Statements of a script, as the executor (assignments) and the query analyzer read them.
workflow : statement* EOF -> ^(STATEMENTS statement*) ;

statement : (IDENTIFIER DOT IDENTIFIER OPEN_BRACE | IDENTIFIER OPEN_BRACE)=> callStatement
	| assignmentState -> ^(ASSIGN_STMT assignmentState)
	| ifStatement
	| forEachStatement
	| returnstate
	| infoStatement
	| insertStatement
	| deleteStatement
	| sendmail ;

assignmentState : (IDENTIFIER DOT)=> fieldTarget ASSIGNMENT_OPERATOR^ expression STATEMENT_TERMINATOR!
	| IDENTIFIER ASSIGNMENT_OPERATOR^ expression STATEMENT_TERMINATOR! ;

fieldTarget : a=IDENTIFIER DOT b=IDENTIFIER -> ^(FETCHFIELD ^($a $b)) ;

ifStatement : IF OPEN_BRACE c=expression CLOSE_BRACE b=blockExpr elseIfPart* elsePart?
	-> ^(IF ^(CONDITION $c) $b elseIfPart* elsePart?) ;

elseIfPart : (ELSE IF)=> ELSE IF OPEN_BRACE expression CLOSE_BRACE blockExpr -> ^(ELSEIF ^(CONDITION expression) blockExpr) ;

elsePart : ELSE blockExpr -> ^(ELSE blockExpr) ;

forEachStatement : FOR EACH v=IDENTIFIER IN e=expression blockExpr -> ^(FOREACH ^(ITER $v $e) blockExpr) ;

returnstate : RETURN^ expression? STATEMENT_TERMINATOR! ;
catch [RecognitionException re] {
	throw errorMessage(Errorhandler.returnstate(re), re);
}

infoStatement : INFO expression STATEMENT_TERMINATOR -> ^(FORMTASK INFO expression) ;

// insert into Form [ field = value ... ]
insertStatement : INSERT INTO f=IDENTIFIER OPEN_SQBRACKET fieldValue* CLOSE_SQBRACKET STATEMENT_TERMINATOR?
	-> ^(INSERT $f ^(FIELDS fieldValue*)) ;

fieldValue : IDENTIFIER ASSIGNMENT_OPERATOR^ expression PARAMSEP!? ;

// delete from Form[criteria];
deleteStatement : DELETE FROM f=IDENTIFIER OPEN_SQBRACKET c=expression CLOSE_SQBRACKET STATEMENT_TERMINATOR
	-> ^(DELETE ^(DO $f ^(CONDITION $c))) ;

callStatement : call STATEMENT_TERMINATOR -> ^(CALLSTATEMENT call) ;

// sendmail [ from : a  to : b, c  cc : …  bcc : …  reply to : …  subject : s  message : m  attachments : … ]
// from comes first; the message holds the subject (empty when none is given) and then the body.
sendmail : SENDMAIL^ OPEN_SQBRACKET! sendmailContent CLOSE_SQBRACKET! STATEMENT_TERMINATOR!? ;

sendmailContent : FROM COLON f=addresses (fields+=mailAddresses | SUBJECT COLON s=expression | MESSAGE COLON m=expression | fields+=attachments)*
	-> ^(FROM $f) $fields* ^(MESSAGE ^(SUBJECT["SUBJECT"] $s?) $m) ;
catch [RecognitionException re] {
	throw errorMessage(Errorhandler.sendmailcontent(re), re);
}
catch [RewriteEmptyStreamException re] {
	throw errorMessage(Errorhandler.sendmailcontent(re), new MismatchedTokenException(MESSAGE, input));
}

mailAddresses : TO^ COLON! addresses | CC^ COLON! addresses | BCC^ COLON! addresses | REPLYTO^ TO! COLON! addresses ;

addresses : expression (PARAMSEP! expression)* ;

// file : field, view : View[criteria], report : Report, template : Template as FORMAT
attachments : ATTACHMENTS^ COLON! attachment (PARAMSEP! attachment)* ;

attachment : FILE^ COLON! expression
	| VIEW COLON n=IDENTIFIER (OPEN_SQBRACKET c=expression CLOSE_SQBRACKET)? -> ^(VIEW ^(DO $n ^(CONDITION $c)?))
	| REPORT COLON n=IDENTIFIER -> ^(REPORT ^(DO $n))
	| TEMPLATE COLON n=IDENTIFIER {input.LT(1).getText().equalsIgnoreCase("as")}? IDENTIFIER f=IDENTIFIER -> ^(TEMPLATE $n $f) ;

// Text with ${expression} parts: EMAIL_TEMPLATE holding text tokens and SCRIPTLET nodes.
emailTemplate : templatePart* EOF -> ^(EMAIL_TEMPLATE templatePart*) ;

// A '$' that does not open ${...} is text; k=2 keeps the decision on two tokens.
templatePart options { k=2; } : (DOLLAR FLOWERBRACE_OPEN)=> newHtmlScriptLet | templateText ;

// Every token but EOF (a set complement or wildcard breaks code generation with pinned numbers).
templateText : IDENTIFIER | DIGIT | DECIMALVAL | CONSTANT | DATECONSTANT | BOOLEANEXPR | NULLVALUE
	| STATEMENT_TERMINATOR | RELATIONAL_OPR | ASSIGNMENT_OPERATOR | LOGICALOR | LOGICALAND | NOT
	| PLUS | MINUS | MULTIPLY | DIVIDE | MOD | OPEN_BRACE | CLOSE_BRACE | FLOWERBRACE_OPEN
	| FLOWERBRACE_CLOSE | OPEN_SQBRACKET | CLOSE_SQBRACKET | PARAMSEP | DOT | DOLLAR | OTHER
	| IF | ELSE | FOR | EACH | IN | RETURN | INFO | INSERT | INTO | DELETE | FROM | COLON | SENDMAIL | TO | CC | BCC
	| REPLYTO | SUBJECT | MESSAGE | ATTACHMENTS | FILE | VIEW | REPORT | TEMPLATE ;

newHtmlScriptLet : DOLLAR FLOWERBRACE_OPEN expression FLOWERBRACE_CLOSE -> ^(SCRIPTLET expression) ;

expression : orExpr ;

orExpr : andExpr (LOGICALOR^ andExpr)* ;

andExpr : relExpr (LOGICALAND^ relExpr)* ;

relExpr : addExpr (RELATIONAL_OPR^ addExpr)? ;

addExpr : mulExpr ((PLUS | MINUS)^ mulExpr)* ;

mulExpr : unaryExpr ((MULTIPLY | DIVIDE | MOD)^ unaryExpr)* ;

unaryExpr : NOT^ unaryExpr | atom ;

atom : DIGIT | DECIMALVAL | CONSTANT | DATECONSTANT | BOOLEANEXPR | NULLVALUE
	| {input.LT(1).getText().equalsIgnoreCase("map") && input.LA(2) == OPEN_BRACE}?=> m=IDENTIFIER OPEN_BRACE expression? CLOSE_BRACE
		-> ^(MAPDECL[$m] ^(MAPDECL expression?))
	| (IDENTIFIER DOT IDENTIFIER OPEN_BRACE | IDENTIFIER OPEN_BRACE | IF)=> call -> ^(FUNCTION call)
	| (IDENTIFIER OPEN_SQBRACKET)=> fetch
	| (IDENTIFIER DOT IDENTIFIER DOT)=> a=IDENTIFIER DOT b=IDENTIFIER DOT c=IDENTIFIER -> ^(FETCH_ENDLESS_VALUE ^($a $b $c))
	| (IDENTIFIER DOT)=> a=IDENTIFIER DOT b=IDENTIFIER -> ^(FETCHFIELD ^($a $b))
	| IDENTIFIER
	| (FLOWERBRACE_OPEN expression COLON)=> o=FLOWERBRACE_OPEN mapKeyValPair (PARAMSEP mapKeyValPair)* FLOWERBRACE_CLOSE
		-> ^(MAP[$o, "Map"] mapKeyValPair+)
	| FLOWERBRACE_OPEN arguments? FLOWERBRACE_CLOSE -> ^(LIST arguments?)
	| OPEN_BRACE! expression CLOSE_BRACE! ;

// NAME(args) or receiver.NAME(args): the call node carries the name as its text; APPNAME_VAR holds the receiver.
call : (IDENTIFIER DOT)=> r=IDENTIFIER DOT name=IDENTIFIER OPEN_BRACE arguments? CLOSE_BRACE
		-> ^(FUNCTIONNODE[$name] ^(APPNAME_VAR $r) ^(ARGUMENTS arguments?))
	| name=IDENTIFIER OPEN_BRACE arguments? CLOSE_BRACE -> ^(FUNCTIONNODE[$name] APPNAME_VAR ^(ARGUMENTS arguments?))
	| name=IF OPEN_BRACE arguments? CLOSE_BRACE -> ^(FUNCTIONNODE[$name] APPNAME_VAR ^(ARGUMENTS arguments?)) ;

// Form[criteria]: the records of a form that meet the criteria; Form[criteria].field: their field.
fetch : f=IDENTIFIER OPEN_SQBRACKET c=expression CLOSE_SQBRACKET
	( DOT field=IDENTIFIER -> ^(FETCHFORMFIELD ^(DO $f $c) $field)
	| -> ^(FETCHSTATMENT ^(DO $f ^(CONDITION $c))) ) ;

arguments : expression (PARAMSEP! expression)* ;

// "key" : value, one pair of a map literal {k : v, …}
mapKeyValPair : expression COLON^ expression ;
