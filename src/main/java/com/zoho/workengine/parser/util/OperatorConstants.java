/*
 * Holds the shared constants of a workflow script parser and static helpers that read them. The
 * constants cover field type codes, operator symbols and numeric operator codes, workflow event
 * codes and report formats. A static initializer fills private lookup tables once at class load,
 * and the helpers only read them afterwards. Operator symbols and lexer token types become
 * operator codes, codes are sorted into arithmetic or boolean, and findDataType with
 * findExprDataType derive an expression's result type from its operand types and parse tree. Other
 * helpers turn date literals into Timestamps or SimpleDateFormat patterns, sum duration literals
 * into seconds and test workflow codes against fixed groups.
 */
package com.zoho.workengine.parser.util;

import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.util.RestrictionUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;

/**
 * Every member is static, so callers use the class without creating instances.
 */
public class OperatorConstants
{
    /**
     * Field type codes. The set continues below with SUB_FORM, the sub form layouts, FILE_UPLOAD,
     * IMAGE, URL and DATE_TIME, and no two of these codes share a value.
     */
    public static final int TEXT = 1;
	public static final int TEXT_AREA = 3;
	public static final int EMAIL_ADDRESS = 4;
	public static final int NUMBER=5;
    public static final int CURRENCY=6;
    public static final int PERCENTAGE=7;
    public static final int DECISION_BOX=9;
    public static final int DATE=10;
    public static final int TIME=11;
    public static final int SINGLE_SELECT=12;
    public static final int MULTI_SELECT=13;
    public static final int PLAIN_TEXT=14;
    public static final int SCRIPT=15;
    public static final int SIGNATURE = 36;
    public static final int RICH_TEXT_AREA=24;
    public static final int EXTERNAL_FIELD = 25;
    public static final int EXTERNAL_LINK_FIELD = 26;
    public static final int INLINE_SINGLE_SELECT=29;
    public static final int SYSTEM_LOOKUP=30;
    
    /**
     * INVALID_USER_NAME and INVALID_OPTION_ID are boxed Long values, so compare them with equals
     * rather than ==.
     */
    public static final Long INVALID_USER_NAME=101L;
    public static final Long INVALID_OPTION_ID=-1L;
    public static final int SUB_FORM=23;  
    public static final int SUB_FORM_INLINE=97;  
    public static final int SUB_FORM_POPUP=98;
    public static final int SUB_FORM_GRID=99;
    public static final int FILE_UPLOAD = 18;
    
    public static final int IMAGE = 20;
    public static final int URL = 21;
    public static final int DATE_TIME = 22;
    
    public static final String WENULL_VAR = "WENULL";
	public static final String IGNORE_FROM_ADDR_VALIDATION = "IgnoreFromAddrValidation";
	public static final String NESTED_MAP_FIX  = "enableNestedMapFix";
    
    public static final String THIS_VARIABLES="VARIABLES";
    public static final String THIS_VARIABLES_TYPE="THIS.VARIABLES";
    public static final String THISAPP_VARIABLES_TYPE="THISAPP.VARIABLES";
    public static final String VARIABLES="variables";
    public static final String DEFAULT_GROUP = "$default";
    public static final String GLOBAL_VARIABLE = "Global Variable";
    public static final String APP_VARIABLE = "Application Variable";
    public static final String PAGE_VARIABLE = "Page Variable";
    public static final int CONTEXT_TYPE=4;
    
    /**
     * getOperatorInt returns CONCATENATE_OPR for the word "concat" before any table lookup. It is
     * in neither the arithmetic nor the boolean list, so both classifying helpers return false for
     * it.
     */
    public static final int CONCATENATE_OPR=31; 
    public static final int IN_BETWEEN_BLOK_COMMENT = 9;
	public static final int ELSE_ABOVE_COMMENT	= 12;
	
    
    public static final String  THIS							= "THIS";
    
    public static final String THIS_EXECUTION_COUNT = "EXECUTIONCOUNT";
    public static final String SYSTEM_ADMIN_ZUID = "System.adminZUID";
    public static final String SYSTEM_LOGIN_ZUID = "System.loginZUID";
    public static final String LOCALIZED_APP_LANGUAGE = "App.Language"; 
    public static final String SYSTEM_ADDED_USER = "Added_User";
    public static final String SYSTEM_MODIFIED_USER = "Modified_User";
    public static final String SYSTEM_ADDED_TIME = "Added_Time";
    public static final String SYSTEM_MODIFIED_TIME = "Modified_Time";
    public static final String SYSTEM_ID = "ID";
    public static final String SYSTEM_ADDED_USER_IP = "Added_User_IP_Address";
    public static final String SYSTEM_MODIFIED_USER_IP = "Modified_User_IP_Address";
    
    public static final String USERNAME = "username";
	public static final String DISPLAYNAME = "Display_Name";
	public static final String COLUMN_NAME = "columnName";
    public static final String EMAILID = "emailid";
    public static final String EMAIL = "Email";
    
    public static final String USER_FIELD_NAME = "USER_NAME";
    public static final String USER_FIELD_EMAIL_ID = "EMAIL_ID";
    
    public static final String DATATYPE_STR="DataType";
    public static final String COMPONENT_STR="Component";
    public static final String FUNCTION_STR="Function";
    public static final String FUNCTION_ID="FunctionId";
    
    
    public static final String SYSTEM_LOGIN_USER_CONSTANT 										= "MICKEY_USER";
	public static final String SYSTEM_ADMIN_USER_CONSTANT 										= "MICKEY_ADMIN";
	public static final String SYSTEM_LOGIN_USER_EMAILID_CONSTANT 								= "MICKEY_USERMAILID";
	public static final String SYSTEM_ADMIN_USER_EMAILID_CONSTANT 								= "MICKEY_ADMINMAILID";																			
	public static final String SYSTEM_CURRENT_TIME_CONSTANT 									= "CURRENT_TIME";
    public static final String SENDMAIL_SERVERADDR												= "smtp"; 
    public static final String SENDMAIL_SERVERPORT												= "25";
    //Comment action Types
	public static final int DEFAULT_COMMENT			= 0;
	public static final int COMMENT_BEFORE_LOOP		= 1;
	
	//Client Task Related Constants
	public static final String CLIENT_CLEAR_TASK			= "clear";
	public static final String CLIENT_HIDE_TASK				= "hide";
	public static final String CLIENT_SHOW_TASK				= "show";
	public static final String CLIENT_ENABLE_TASK			= "enable";
	public static final String CLIENT_DISABLE_TASK			= "disable";
	public static final String CLIENT_FOCUS_TASK			= "focus";
	public static final String CLIENT_SELECT_TASK			= "select";
	public static final String CLIENT_SELECT_ALL_TASK		= "selectall";
	public static final String CLIENT_DESELECT_TASK			= "deselect";
	public static final String CLIENT_DESELECT_ALL_TASK		= "deselectall";
	public static final String CLIENT_CANCEL_SUBMIT			= "cancel submit";
	public static final String CLIENT_CANCEL_DELETE			= "cancel delete";
	
	
	public static final String SHARE						= "share";
	public static final String UN_SHARE						= "unshare";
	public static final String SHARE_APPLICATION			= "application";
	public static final String SHARE_SECTION				= "section";
	public static final String SHARE_FORM					= "form";
	public static final String SHARE_VIEW					= "view";
	public static final String SHARE_REPORT					= "report";
	
	/**
	 * SHARE_OPR and UNSHARE_OPR reuse the values 1 and 2 that the arithmetic operator codes also
	 * use, so a code has meaning only together with the group it came from.
	 */
	public static final int SHARE_OPR						= 1;
	public static final int UNSHARE_OPR						= 2;
	
	public static final int CLIENT_RELOAD_OPR				= 1;
	/**
	 * DATAOBJECT_TYPE holds the same string as NVIEW_TYPE, so an equals test cannot tell the two
	 * apart.
	 */
	public static final String NULL_TYPE					= "NULLTYPE";
	public static final String PATTERN_TYPE					= "PATTERN";
    public static final String NVIEW_TYPE					= "NVIEW";
	public static final String PRIMITIVE_TYPE				= "PRIMITIVE";
    public static final String DATAOBJECT_TYPE				= "NVIEW";
	public static final String COLLECTION_TYPE				= "COLLECTION";
    public static final String TIME_TYPE                    = "TIME";
	public static final String PLUS							= "+";
	public static final String MINUS						= "-";
	public static final String MULTIPLY						= "*";
	public static final String DIVIDE						= "/";
    public static final String MOD                          = "%";
	
	public static final String GREATER						= ">";
	public static final String LESSER						= "<";
	public static final String GREATEREQUAL					= ">=";
	public static final String LESSEREQUAL					= "<=";
    public static final String DOUBLEEQUALS                 = "==";
    /**
     * A single "=" maps to EQUALS_OPR (30), a code distinct from DOUBLEEQUALS_OPR (15), though
     * both count as boolean operators.
     */
    public static final String EQUALS                       = "=";
	public static final String NOTEQUALS					= "!=";
	public static final String LOGICALAND					= "&&";
	public static final String LOGICALOR					= "||";
	
	public static final String IN							= "in";
	public static final String NOT_IN						= "not_in";	
	
	/**
	 * "is" and "is_not" have no codes of their own; the static block maps them to the == and !=
	 * codes.
	 */
	public static final String IS							= "is";
	public static final String IS_NOT						= "is_not";	
	
	//Operators
	public static final int PLUS_OPR=1;
	/**
	 * Arithmetic codes run from 1 to 5, relational codes from 11 to 16 with EQUALS_OPR at 30,
	 * logical codes are 21 and 22, and membership codes are 1308 and 1309. getOperatorInt returns
	 * 51 when nothing matches.
	 */
	public static final int MINUS_OPR=2;
	public static final int MULTIPLY_OPR=3;
	public static final int DIVIDE_OPR=4;
    public static final int MOD_OPR=5;
	
	
	
	public static final int LESSER_OPR=11;
	public static final int GREATER_OPR=12;
	public static final int LESSEREQUAL_OPR=13;
	public static final int GREATEREQUAL_OPR=14;
    public static final int DOUBLEEQUALS_OPR=15;
    public static final int EQUALS_OPR=30;
	public static final int NOTEQUALS_OPR=16;
	
	
	public static final int LOGICALAND_OPR=21;
	public static final int LOGICALOR_OPR=22;
	
	public static final int IN_OPR=1308;
	public static final int NOT_IN_OPR=1309;
    
	//Operator Exception Types
	public static final int NUMERIC_EXPRESSION = 34;
    public static final int INTEGRAL_EXPRESSION = 212;
    
    public static final String TO_DECIMAL = "toDecimal";
    public static final String TO_LONG = "toLong";
    public static final int TIME_EXPRESSION = 351;
    
    public static final int STRING_EXPRESSION = 33;
    public static final int BOOLEAN_EXPRESSION = 32;
	public static final int OBJECT_EXPRESSION = 35;
	public static final int DECIMAL_EXPRESSION = 213;
    //Consants for WorkFlow
    public static final String ON_LOAD									= "ON_LOAD";
    public static final String ON_COMMIT								= "ON_COMMIT"; 
    public static final String ON_SUBMIT								= "ON_SUBMIT";
    public static final String ON_CHANGE									= "ON_CHANGE";
    public static final String ON_UPDATE									= "ON_UPDATE";
    
    public static final String EDIT_ON_LOAD								= "EDIT_ON_LOAD";
    public static final String EDIT_ON_COMMIT							= "EDIT_ON_COMMIT";
    public static final String EDIT_ON_SUBMIT							= "EDIT_ON_SUBMIT";
    
    public static final String DELETE_ON_COMMIT							= "DELETE_ON_COMMIT";
    public static final String DELETE_ON_SUBMIT							= "DELETE_ON_SUBMIT";
    public static final String ON_CLICK									= "ON_CLICK";
    
    public static final String USER_DEFINED_FUNCTION					= "USER_DEFINED_FUNCTION"; 
    public static final String HTML_VIEW								= "HTML_VIEW";
    public static final String FORM_SCHEDULE							= "FORM_SCHEDULE";
    public static final String CUSTOM_SCHEDULE							= "CUSTOM_SCHEDULE";
	public static final String SUB_FORM_COMPONENT_ON_CHANGE				= "SUB_FORM_COMPONENT_ON_CHANGE";
	public static final String ON_ADD_ROW							= "ON_ADD_ROW";
	public static final String ON_DELETE_ROW							= "ON_DELETE_ROW";
	public static final String  PRE_ON_COMMIT                = "PRE_ON_COMMIT";
	
	/**
	 * Workflow event codes. Only some have a name in the workflowType table, so
	 * getWorkFlowTypeAsString returns null for the others, such as 5 to 7, 20, 25 to 28, 31 to 34,
	 * 41 to 44 and 46 to 49.
	 */
	public static final int USER_DEFINED_FUNCTION_OPR					= 0;
	public static final int ON_SUBMIT_OPR								= 1;
	public static final int ON_COMMIT_OPR								= 2;
	public static final int ON_LOAD_OPR									= 3;
	
	public static final int ON_UPDATE_OPR                   = 10;
	public static final int ON_CHANGE_OPR                   = 11;
	public static final int EDIT_ON_SUBMIT_OPR              = 12;
	public static final int EDIT_ON_COMMIT_OPR              = 13;
	public static final int EDIT_ON_LOAD_OPR                = 14;
	public static final int DELETE_ON_SUBMIT_OPR            = 15;
	public static final int DELETE_ON_COMMIT_OPR            = 16;
	
	public static final int HTML_VIEW_OPR                   = 17;

	public static final int SUB_FORM_COMPONENT_ON_UPDATE_OPR  	= 20;
	public static final int SUB_FORM_COMPONENT_ON_CHANGE_OPR 	= 21;
	public static final int PRE_ON_COMMIT_OPR 	     = 22;
	public static final int ON_ADD_ROW_OPR 	        			= 23;
	public static final int ON_DELETE_ROW_OPR 					= 24;
	
	public static final int ON_CLICK_OPR 	        			= 51;
	
	
	public static final int FORM_SCHEDULE_OPR                   = 101;
	public static final int SCRIPT_OPR                          = 25;

	public static final int CUSTOM_SCHEDULE_OPR                   = 102;
	
	public static final int FUNCCALL_ALLOWED_CRITERIA  =26;
	public static final int FUNCCALL_RESTRICTED_CRITERIA                        = 27;
	
	public static final int CUSTOM_ACTION_EVENT_OPR             = 28;
	
	public static final int ON_CREATE_FORM_COMPONENT_ON_CHANGE_OPR     = 31;
	public static final int ON_CREATE_SUB_FORM_COMPONENT_ON_CHANGE_OPR = 32;
	public static final int ON_CREATE_FORM_COMPONENT_ON_ADD_ROW_OPR     = 33;
	public static final int ON_CREATE_FORM_COMPONENT_ON_DELETE_ROW_OPR     = 34;
	
	public static final int ON_EDIT_FORM_COMPONENT_ON_CHANGE_OPR     = 41;
	public static final int ON_EDIT_SUB_FORM_COMPONENT_ON_CHANGE_OPR = 42;
	public static final int ON_EDIT_FORM_COMPONENT_ON_ADD_ROW_OPR     = 43;
	public static final int ON_EDIT_FORM_COMPONENT_ON_DELETE_ROW_OPR     = 44;
	 
	public static final int PAGE_FUNCTION     = 46;
	
	public static final int BATCH_INIT = 47;
	public static final int BATCH_EXECUTE = 48;
	public static final int BATCH_FINAL = 49;
	  
	
	/**
	 * Codes 5 to 7 are combined create-and-edit events. doBasedWorkflow counts 6 as a commit,
	 * isClientAction counts 7 as a client action, and isNewNViewAction counts 5 as a submit.
	 */
	public static final int ON_CREATE_EDIT_FORM_EVENT_ON_SUBMIT_OPR    = 5;
	public static final int ON_CREATE_EDIT_FORM_EVENT_ON_COMMIT_OPR = 6;
	public static final int ON_CREATE_EDIT_FORM_EVENT_ON_LOAD_OPR = 7;
	
	// Report Constants
	public static final int VIEW_XLS				= 1;
	/**
	 * getViewAttachmentType yields only 1 to 5, so VIEW_INLINE has no text form there.
	 * SCHEDULE_FEATURE reuses the value 2 in a separate group.
	 */
	public static final int VIEW_CSV				= 2;
	public static final int VIEW_TSV				= 3;
	public static final int VIEW_JSON				= 4;
	public static final int VIEW_PDF				= 5;
	public static final int VIEW_INLINE				= 6;
	public static final int EMAIL_ATTACHMENT_FEATURE    = 100;
	public static final int SCHEDULE_FEATURE        = 2; 
	public static final int  NEW_PERMISSION_MODEL		= 300;  

	public static final String  CURRENT_APPNAME						= "zoho.appname";
	public static final String  CURRENT_IP_ADDRESS					= "zoho.ipaddress";
	public static final String  USER_NAME							= "zoho.adminuser";
	public static final String  USER_EMAIL							= "zoho.adminuserid";
	public static final String  LOGINUSER_NAME						= "zoho.loginuser";
	public static final String  LOGINUSER_EMAIL						= "zoho.loginuserid";
	public static final String  CURRENT_DATE						= "zoho.currendate";
	public static final String  CURRENT_TIME						= "zoho.currentime";
	
	public static final String  APP_URI								= "zoho.appuri";
	public static final String THISAPP  							= "THISAPP";
	public static final String INPUT						= "INPUT";
	public static final String OLD	   								= "OLD";
	public static final String ROW	   								= "ROW";

	/**
	 * REL_OPR_EQ carries the same value as EQUALS_OPR, so either name matches the code for "=".
	 */
	public static final int REL_OPR_EQ	= 30;

	//TODO:: Ensure that all the Grammar constants are same as LEXER
	public static final int DEFAULT_OPERATOR = 51;
	
	/**
	 * Maps operator text to an operator code. Keys must stay lower case because getOperatorInt
	 * lower-cases its input before the lookup.
	 */
	private static HashMap<String, Integer> oprConstants= new HashMap<String, Integer>();
	/**
	 * Maps a lexer token type to an operator code, read by getOperatorForLexerType and
	 * isBooleanOperatorForLexer. Two token types lead to DOUBLEEQUALS_OPR.
	 */
	private static HashMap<Integer, Integer> lexerConstants= new HashMap<Integer, Integer>();
	/**
	 * Maps a workflow event code to its event name. It holds 19 of the codes; all others are
	 * absent.
	 */
	private static HashMap<Integer, String> workflowType= new HashMap<Integer, String>();
	
	/**
	 * Holds fourteen raw lexer token types, not operator codes, and only isBooleanOpr reads it. It
	 * includes token types that lexerConstants does not map, and also those it maps to IN_OPR and
	 * NOT_IN_OPR, so isBooleanOpr and isBooleanOperatorForLexer can disagree.
	 */
	private static List<Integer> lexerBooleanOperators = new ArrayList<Integer>();
	/**
	 * Holds operator codes 1 to 5 only.
	 */
	private static List<Integer> arithmeticOperators = new ArrayList<Integer>();
	/**
	 * Holds relational and equality codes only. The logical and membership codes are absent, so
	 * isBooleanOperator is false for &&, ||, in and not_in.
	 */
	private static List<Integer> booleanOperators = new ArrayList<Integer>();
	/**
	 * Holds lower-cased system field names; isSystemField lower-cases its argument to match.
	 */
	private static List<String> systemFields = new ArrayList<String>();
	/**
	 * Holds upper-cased reserved keywords; isSystemReservedFetKeyWord upper-cases its argument
	 * before comparing.
	 */
	private static List<String> systemFetKeyWord = new ArrayList<String>();
	
	/**
	 * Maps an upper-cased constant name to its return type string, and holds a single entry.
	 */
	private static HashMap<String,String> thisFieldConstants = new HashMap<String,String> ();
	
	/**
	 * Maps a lower-cased client task name to an action code. The two cancel tasks have no entry,
	 * so getClientTaskOpr gives 0 for them.
	 */
	private static HashMap<String, Integer> clientTaskOpr = new HashMap<String, Integer> ();
	
	/**
	 * Only checkIgnoreCaseHashVal uses this logger, to log the exceptions it catches.
	 */
	private static Logger logger = Logger.getLogger(OperatorConstants.class.getName());
	
	
	public static final int HTML_TASK = 1;
	public static final int HTML_EXPRESSION_TASK = 4;
	public static final int HTML_TASK_RICH_TEXT_MODE = 1;
	public static final int HTML_TASK_PLAIN_TEXT_MODE = 2;
	
	/**
	 * thisFieldConstants maps EXECUTIONCOUNT to FUNC_RET_STRING_TYPE, the first of these return
	 * type names.
	 */
	public static final String FUNC_RET_STRING_TYPE = "STRING";
	public static final String FUNC_RET_BIGINT_TYPE = "INT";
	public static final String FUNC_RET_FLOAT_TYPE = "FLOAT";
	public static final String FUNC_RET_BOOL_TYPE = "BOOL";
	public static final String FUNC_RET_DATE_TYPE = "DATE";
	public static final String FUNC_RET_MAP_TYPE = "MAP";
	public static final String FUNC_RET_LIST_TYPE = "LIST";
	public static final String FUNC_RET_BIGINTEGER_TYPE = "BIGINT";
	public static final String FUNC_RET_DECIMAL_TYPE = "DECIMAL";
	public static final String FUNC_RET_FILE_TYPE = "FILE";
	public static final String FUNC_RET_COLLECTION_TYPE = "COLLECTION";
	public static final String ZCHTML_PAGE_CONST = "ZCHTML_PAGE";
	
	/**
	 * Runs once when the class loads, and is the only place the private tables are written. Each
	 * key is stored in the case that its reader converts input to before the lookup.
	 */
	static
	{
		thisFieldConstants.put(THIS_EXECUTION_COUNT.toUpperCase(), FUNC_RET_STRING_TYPE);
		
		// Stored lower-cased, so "Added_Time" becomes "added_time" and isSystemField("ADDED_TIME")
		// matches.
		systemFields.add(SYSTEM_ADDED_USER.toLowerCase());
		systemFields.add(SYSTEM_MODIFIED_USER.toLowerCase());
		systemFields.add(SYSTEM_ADDED_TIME.toLowerCase());
		systemFields.add(SYSTEM_MODIFIED_TIME.toLowerCase());
		systemFields.add(SYSTEM_ID.toLowerCase());
		systemFields.add(SYSTEM_ADDED_USER_IP.toLowerCase());
		systemFields.add(SYSTEM_MODIFIED_USER_IP.toLowerCase());
		
		oprConstants.put(PLUS, PLUS_OPR);
		oprConstants.put(MINUS, MINUS_OPR);
		oprConstants.put(MULTIPLY, MULTIPLY_OPR);
		oprConstants.put(DIVIDE, DIVIDE_OPR);
        oprConstants.put(MOD, MOD_OPR);
		
		oprConstants.put(LESSER, LESSER_OPR);
		oprConstants.put(GREATER, GREATER_OPR);
		oprConstants.put(LESSEREQUAL, LESSEREQUAL_OPR);
		oprConstants.put(GREATEREQUAL, GREATEREQUAL_OPR);
        oprConstants.put(DOUBLEEQUALS, DOUBLEEQUALS_OPR);
        oprConstants.put(EQUALS, EQUALS_OPR);
		oprConstants.put(NOTEQUALS, NOTEQUALS_OPR);
		
		oprConstants.put(LOGICALAND, LOGICALAND_OPR);
		oprConstants.put(LOGICALOR, LOGICALOR_OPR);
		
		oprConstants.put(IN, IN_OPR);
		oprConstants.put(NOT_IN, NOT_IN_OPR);
        
        // "is" and "is_not" reuse the equality codes, so getOperatorInt("IS") returns 15 and
        // getOperatorInt("is_not") returns 16.
        oprConstants.put(IS, DOUBLEEQUALS_OPR);
		oprConstants.put(IS_NOT, NOTEQUALS_OPR);
		
		// lexer token types mapped to operator constants
		lexerConstants.put(745, PLUS_OPR);
		// These numbers must equal the lexer's token types. A token type not listed here makes
		// getOperatorForLexerType return 0.
		lexerConstants.put(744, MINUS_OPR);
		lexerConstants.put(756, MULTIPLY_OPR);
		lexerConstants.put(754, DIVIDE_OPR);
        lexerConstants.put(755, MOD_OPR);
		
		lexerConstants.put(308, DOUBLEEQUALS_OPR);
		lexerConstants.put(306, GREATER_OPR);
		lexerConstants.put(311, GREATEREQUAL_OPR);
		lexerConstants.put(307, LESSER_OPR);
		lexerConstants.put(310, LESSEREQUAL_OPR);
		lexerConstants.put(329, IN_OPR);
		lexerConstants.put(84, NOT_IN_OPR);
		
        // A second token type that also resolves to DOUBLEEQUALS_OPR, so two lexer tokens share
        // one equality code.
        lexerConstants.put(725, DOUBLEEQUALS_OPR);
		lexerConstants.put(83, NOTEQUALS_OPR);
		
		arithmeticOperators.add(PLUS_OPR);
		arithmeticOperators.add(MINUS_OPR);
		arithmeticOperators.add(MULTIPLY_OPR);
		arithmeticOperators.add(DIVIDE_OPR);
        arithmeticOperators.add(MOD_OPR);
		
		// EQUALS_OPR is listed next to DOUBLEEQUALS_OPR, so both "=" and "==" count as boolean.
		booleanOperators.add(DOUBLEEQUALS_OPR);
		booleanOperators.add(NOTEQUALS_OPR);
		booleanOperators.add(EQUALS_OPR);
		
		booleanOperators.add(GREATER_OPR);
		booleanOperators.add(GREATEREQUAL_OPR);
		
		booleanOperators.add(LESSER_OPR);
		booleanOperators.add(LESSEREQUAL_OPR);
		
		workflowType.put(ON_LOAD_OPR, ON_LOAD);
		workflowType.put(ON_COMMIT_OPR, ON_COMMIT);
		workflowType.put(ON_SUBMIT_OPR, ON_SUBMIT);
		workflowType.put(ON_CHANGE_OPR, ON_CHANGE);
		workflowType.put(ON_UPDATE_OPR, ON_UPDATE);
		//edit actions
		workflowType.put(EDIT_ON_LOAD_OPR, EDIT_ON_LOAD);
        workflowType.put(EDIT_ON_COMMIT_OPR, EDIT_ON_COMMIT);
        workflowType.put(EDIT_ON_SUBMIT_OPR, EDIT_ON_SUBMIT);
        workflowType.put(DELETE_ON_COMMIT_OPR, DELETE_ON_COMMIT);
        workflowType.put(DELETE_ON_SUBMIT_OPR, DELETE_ON_SUBMIT);
        workflowType.put(ON_CLICK_OPR, ON_CLICK);
        
        // user defined function
        workflowType.put(USER_DEFINED_FUNCTION_OPR, USER_DEFINED_FUNCTION);
		workflowType.put(HTML_VIEW_OPR, HTML_VIEW);
		workflowType.put(FORM_SCHEDULE_OPR, FORM_SCHEDULE);
		
        //Custom schedule
		workflowType.put(CUSTOM_SCHEDULE_OPR, CUSTOM_SCHEDULE);
        workflowType.put(SUB_FORM_COMPONENT_ON_CHANGE_OPR, SUB_FORM_COMPONENT_ON_CHANGE);
        workflowType.put(ON_DELETE_ROW_OPR, ON_DELETE_ROW);
        workflowType.put(ON_ADD_ROW_OPR, ON_ADD_ROW);
        workflowType.put(PRE_ON_COMMIT_OPR, PRE_ON_COMMIT);
        
        
        // Upper-cased so that the comparison in isSystemReservedFetKeyWord works for any input
        // case; "this", "Old" and "ROW" all match.
        systemFetKeyWord.add("ZOHO".toUpperCase());
		systemFetKeyWord.add(THIS.toUpperCase());
		
		systemFetKeyWord.add(OLD.toUpperCase());
		systemFetKeyWord.add(INPUT.toUpperCase());
		systemFetKeyWord.add(ROW.toUpperCase());
		
		// lexer token types of boolean operators
		lexerBooleanOperators.add(708);
		lexerBooleanOperators.add(308);
		lexerBooleanOperators.add(309);
		lexerBooleanOperators.add(311);
		lexerBooleanOperators.add(306);
		lexerBooleanOperators.add(310);
		lexerBooleanOperators.add(307);
		lexerBooleanOperators.add(725);
		lexerBooleanOperators.add(83);
		lexerBooleanOperators.add(329);
		lexerBooleanOperators.add(84);
		lexerBooleanOperators.add(765);
		lexerBooleanOperators.add(712);
		lexerBooleanOperators.add(711);
		
		// Keys are lower-cased to match the lower-casing in getClientTaskOpr. The select family
		// uses codes 1001 to 1004, and those four names are also the only ones isClientTask
		// accepts.
		clientTaskOpr.put(CLIENT_CLEAR_TASK.toLowerCase(), 9);
		clientTaskOpr.put(CLIENT_HIDE_TASK.toLowerCase(), 10);
		clientTaskOpr.put(CLIENT_SHOW_TASK.toLowerCase(), 11);
		clientTaskOpr.put(CLIENT_ENABLE_TASK.toLowerCase(), 14);
		clientTaskOpr.put(CLIENT_DISABLE_TASK.toLowerCase(), 15);
		clientTaskOpr.put(CLIENT_FOCUS_TASK.toLowerCase(), 16);
		clientTaskOpr.put(CLIENT_SELECT_TASK.toLowerCase(), 1001);
		clientTaskOpr.put(CLIENT_SELECT_ALL_TASK.toLowerCase(), 1003);
		clientTaskOpr.put(CLIENT_DESELECT_TASK.toLowerCase(), 1002);
		clientTaskOpr.put(CLIENT_DESELECT_ALL_TASK.toLowerCase(), 1004);
		
	}
	
	
	/**
	 * Looks up the task name ignoring case: "Hide" becomes "hide" and yields 10, while an unlisted
	 * name such as "cancel submit" yields 0. A null name throws NullPointerException from
	 * toLowerCase.
	 */
	public static int getClientTaskOpr(String functionName){
		functionName = functionName.toLowerCase();
		int clientOpr = 0;
		if(clientTaskOpr.containsKey(functionName)){
			clientOpr = clientTaskOpr.get(functionName);
		}
		return clientOpr;
	}
	/**
	 * Ignores case, so "ID", "id" and "Id" all match the stored "id".
	 */
	public static boolean isSystemField(String fieldLinkName){
		return systemFields.contains(fieldLinkName.toLowerCase());
	}
	
 
	/**
	 * Resolves operator text to an operator code in a fixed order: the word "concat" first, then
	 * the oprConstants table, then aggregate functions, then BuiltInFunctions with the data type.
	 * Any result of zero or less becomes 51. For example, ">=" gives 14, and "IS" gives 15 after
	 * lower-casing.
	 */
	public static int getOperatorInt(String operator, String dataType)
	{
		operator=operator.toLowerCase();
		int operatorInt=0;
		if(operator.equals("concat")){
			return OperatorConstants.CONCATENATE_OPR;
		}
		if(operator!=null && operator!="")
		{
			if(oprConstants.containsKey(operator))
			{
				operatorInt=oprConstants.get(operator);	
			}
			else 
			{
				// When the word is "distinct" and dataType is a list type, the aggregate path is
				// skipped and BuiltInFunctions.getBuiltInInt receives the type. Every other
				// aggregate word goes to getAggregateOperator.
				if(FunctionsUtil.isAggregateFunction(operator.toUpperCase()) && !(dataType != null && operator.equals("distinct") && FunctionsUtil.isList(dataType))) {
					operatorInt = BuiltInFunctions.getAggregateOperator(operator.toUpperCase());
				}else {
					operatorInt=BuiltInFunctions.getBuiltInInt(operator, dataType);
				}
			}
		}if(operatorInt<=0)
		{
			operatorInt=51;
		}
		return operatorInt;
	}
	
	/**
	 * Passes a null type, so an aggregate word always takes the aggregate path here.
	 */
	public static int getOperatorInt(String operator){
		return getOperatorInt(operator, null);
	}
	
	//Converting lexerTypes to OPR Types
	public static int getOperatorForLexerType(int lexerType){
		
		// Returns 0 for a token type absent from lexerConstants. 0 is none of the arithmetic,
		// relational, logical or membership codes, so callers can test for it.
		int expressionConst=0;
		if(lexerConstants.containsKey(Integer.valueOf(lexerType))){
			expressionConst=lexerConstants.get(Integer.valueOf(lexerType));
		}
		
		
		return expressionConst;
	}
	
	/**
	 * True only for codes 1 to 5.
	 */
	public static boolean isArithmeticOperator(int operator){
		return arithmeticOperators.contains(Integer.valueOf(operator));
	}
	
	/**
	 * A code with no entry, such as 31 or 20, yields null.
	 */
	public static String getWorkFlowTypeAsString(int workflowTypeInt){
		return workflowType.get(workflowTypeInt);
	}
	
	/**
	 * True only for codes 11 to 16 and 30.
	 */
	public static boolean isBooleanOperator(int operator)
	{
		return booleanOperators.contains(Integer.valueOf(operator));
	}
	
	
	
	/**
	 * A token type that lexerConstants maps is translated first; any other value is tested as an
	 * operator code directly. So 83 gives true through NOTEQUALS_OPR, 12 gives true as
	 * GREATER_OPR, and 329 gives false because it maps to IN_OPR.
	 */
	public static boolean isBooleanOperatorForLexer(int operator)
	{
		if(lexerConstants.containsKey(Integer.valueOf(operator))){
			operator=lexerConstants.get(Integer.valueOf(operator));
		}
		return isBooleanOperator(operator);
	}
	
	/**
	 * Checks raw token types without translation, so 329 gives true here though
	 * isBooleanOperatorForLexer gives false for it.
	 */
	public static boolean isBooleanOpr(int operator){
		return lexerBooleanOperators.contains(Integer.valueOf(operator));
	}
	
	/**
	 * Derives the result type of a binary expression from the left and right type names. The
	 * branches are tried in order and the first match wins. The left type must not be null. The
	 * tree is read only for its line number and, in two branches, for the text of its second
	 * child. For example, BIGINT / BIGINT gives DECIMAL, BIGINT * BIGINT gives BIGINT, STRING +
	 * BIGINT gives STRING, and STRING * BIGINT gives null.
	 */
	public static String findExprDataType(int operator,String lExprDataType,
			 String rExprDataType,CommonTree expressionTree){
		
		// A STRING left operand with a TIMESTAMP right operand raises mismatchExpType when the
		// right literal, without quotes, is a duration such as 2D:3H. Any other right text falls
		// through to the later branches.
		if(lExprDataType.equals("STRING") && rExprDataType !=null && rExprDataType.equals("TIMESTAMP")){
			// The right operand's text can be read only when the node has at least two children.
			if(expressionTree.getChildCount() >1) {
				String rExprText = expressionTree.getChild(1).getText();
				if(rExprText.length()>1){
					rExprText = ConstantsUtil.removeQuotes(rExprText);
					if(isWeekBuiltInDateFmt(rExprText)){	
						if(!lExprDataType.equals("TIMESTAMP")) {
	                        String[]  msgArg = {lExprDataType,rExprDataType,rExprText};
							throw new PopulateException("mismatchExpType", msgArg, expressionTree.getLine(), -1, msgArg, null);
						}
						return "TIMESTAMP";
					}
				}
			}
		}	
		// A missing right type, as for a single operand, returns the left type unchanged.
		if(rExprDataType==null)
		{
			return lExprDataType;
		}else if(lExprDataType.equals("TIME") || rExprDataType.equals("TIME"))
		{
			throw new PopulateException("arithmeticOperationNotSupported", new String [] {"TIME"}, expressionTree.getLine());
		}
		else if( (lExprDataType.equals("STRING") || rExprDataType.equals("STRING")) && (operator == PLUS_OPR) )
		{
			return "STRING";		
		}
		else if(operator == PLUS_OPR && lExprDataType.equals("TIMESTAMP") && rExprDataType.equals("TIMESTAMP"))
		{
			return "TIMESTAMP";
		}
		else if( (lExprDataType.equals("DECIMAL") || lExprDataType.equals("BIGINT")) && (rExprDataType.equals("DECIMAL") || rExprDataType.equals("BIGINT")) )
		{
			if ( (lExprDataType.equals("DECIMAL") || rExprDataType.equals("DECIMAL")) || (operator == OperatorConstants.DIVIDE_OPR) )
			{
				return "DECIMAL";
			}
			else
			{
				return "BIGINT";
			}
		}
		else if(lExprDataType.equals("OBJECT") || rExprDataType.equals("OBJECT"))
		{
			return "OBJECT";
		}
		else if(operator==MINUS_OPR && lExprDataType.equals("TIMESTAMP") && rExprDataType.equals("TIMESTAMP"))
		{
			// a duration literal as right operand keeps the result a date
			if(expressionTree.getChildCount() > 0) {
				String rExprText = expressionTree.getChild(1).getText();
				if(rExprText.length()>1){
					// Drops the first and last characters, so '1W:2D' becomes 1W:2D before the
					// duration test and the result stays TIMESTAMP; any other right text gives
					// BIGINT.
					rExprText = rExprText.substring(1,rExprText.length()-1);
					if(isWeekBuiltInDateFmt(rExprText)){							
						return "TIMESTAMP";
					}else {
						return "BIGINT";
					}
				}
			}			
			// This is also the result when the right text is a single character.
			return "BIGINT";
		}
		else if(isBooleanOperator(operator))
		{
			return "BOOLEAN";
		}else
		{
			// Any other pairing, such as BOOLEAN + BOOLEAN, has no result type and yields null.
			return null;
		}
		
	}
	
	/**
	 * Picks the result type by operator kind. Arithmetic codes go to findExprDataType, and
	 * relational and equality codes give BOOLEAN without looking at the operands. Otherwise the
	 * node text is tried as a built-in function name, and BuiltInFunctions works out the return
	 * type from the left and right types. Logical and membership codes therefore reach that last
	 * branch with the node text, and get null unless that text is a built-in name.
	 */
	public static String findDataType(int operator,String lExprDataType,
			 String rExprDataType,CommonTree expressionTree){
		String functionName = expressionTree.getText();
		String returnType = null;
		if(isArithmeticOperator(operator))
		{
			return findExprDataType(operator, lExprDataType, rExprDataType, expressionTree);
		}else if(isBooleanOperator(operator))
		{
			return "BOOLEAN";
		}else if(BuiltInFunctions.isBuiltInFunction(functionName)){
             
			// The function detail is looked up with the left operand type, and the same detail is
			// handed back to getReturnType.
			Object [] functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, lExprDataType, false);
			returnType = BuiltInFunctions.getReturnType(functionName, lExprDataType, functionDetail, expressionTree, rExprDataType);
		}
		return returnType;
	}
	
	/**
	 * Returns the type name only when exprType is a constant token type known to ConstantsUtil.
	 * Otherwise it returns null, so getDataType goes on to the symbol tables.
	 */
	public static String getConstantDataType(int exprType,String variable){
		if(ConstantsUtil.isConstant(exprType)){
				return ((DataTypes.DelugeType) ConstantsUtil.constantDataType.get(exprType)).getTypeAsString();			
		} 
		return null;
	}
	
	/**
	 * Resolves a name's type in order: constant token type, then the workflow symbol table, then
	 * the form symbol table. A constant skips both tables. wfSymTable must not be null when
	 * exprType is not a constant, since hasVariable is called on it.
	 */
	public static String getDataType(int exprType,String variable, NView frmSymTable, WorkFlowSymbolTable wfSymTable){
		String dataType=getConstantDataType(exprType, variable);
		// A workflow variable shadows a form field of the same name, because this branch is tried
		// first and the form branch is an else.
		if(dataType==null && wfSymTable.hasVariable(variable)){
			dataType=wfSymTable.getVariableDataType(variable);
		}
		else if(frmSymTable!=null && dataType==null){
			dataType=frmSymTable.getNViewCompDataType(variable);
			// A form field whose type isDelugeType rejects is followed to its referenced
			// component's type. A null type counts as accepted and is returned as null.
			if(!isDelugeType(dataType)){
				return frmSymTable.getNViewCompDetail(variable).getRefNViewCompDataType();
			}
		}
		return dataType;
	}
	
	
	
	
	/**
	 * Matches fixed names ignoring case, returning codes 5000 to 5012 in the order listed, or -1
	 * for anything else. For example, "system.LoginUser" upper-cases to match System.loginuser and
	 * gives 5005, and "Today" gives 5010.
	 */
	public static int getFunctionInt(String functionName){
		int iRet = -1;
		functionName = functionName.toUpperCase();
		if(functionName.equals("System.appname".toUpperCase()))
		{
			iRet = 5000;
		}
		else if(functionName.equals("System.ipaddress".toUpperCase()))
		{
			iRet = 5001;
		}
		
		else if(functionName.equals("System.appuri".toUpperCase()))
		{
			iRet = 5002;
		}
		else if(functionName.equals("System.adminuser".toUpperCase()))
		{
			iRet = 5003;
		}
		else if(functionName.equals("System.adminuserid".toUpperCase()))
		{
			iRet = 5004;
		}
		else if(functionName.equals("System.loginuser".toUpperCase()))
		{
			iRet = 5005;
		}
		else if(functionName.equals("System.loginuserid".toUpperCase()))
		{
			iRet = 5006;
		}
		else if(functionName.equals("System.currentdate".toUpperCase()))
		{
			iRet = 5007;
		}
		else if(functionName.equals("System.currenttime".toUpperCase()))
		{
			iRet = 5008;
		}
		else if(functionName.equals("now".toUpperCase()))
		{
			iRet = 5009;
		}
		else if(functionName.equals("today".toUpperCase()))
		{
			iRet = 5010;
		}		
		else if(functionName.equals("tomorrow".toUpperCase()))
		{
			iRet = 5011;
		}		
		else if(functionName.equals("yesterday".toUpperCase()))
		{
			iRet = 5012;
		}
		return iRet;
	}
			
	/**
	 * Looks up a map entry ignoring case. With isKey true it matches the string form of the key
	 * and returns the value; with isKey false it matches the value and returns the key. Every
	 * entry is scanned without stopping, so when several match, the last one in the map's
	 * iteration order wins, and no match yields null. For example, with {3="ON_LOAD"}, val
	 * "on_load" and isKey false yield 3, and val "3" with isKey true yields "ON_LOAD".
	 */
	public static Object checkIgnoreCaseHashVal(HashMap<Integer,String> valMap,String val,boolean isKey)
	{
		Object returnVal = null;
		try
		{
			Iterator<Integer>itr=valMap.keySet().iterator();
			while(itr.hasNext())
			{
				Object key=itr.next();
				Object originalVal=valMap.get(key);
				if(isKey)
				{	
					String keyStr=key.toString();
					if(keyStr.equalsIgnoreCase(val))
					{
						returnVal = originalVal;
					}
				}
				else
				{
					String valStr=originalVal.toString();
					if(valStr.equalsIgnoreCase(val))
					{
						returnVal = key;
					}
				}
			}
		}
		catch (Exception  ex)
		{
			// Any exception, such as a null map value when isKey is false, is logged at INFO, and
			// the match found so far is returned.
			logger.log(Level.INFO, "Exception::", ex);
		}
			
			return returnVal;
	}
	
	/**
	 * Only the four select and deselect tasks count, ignoring case. Hide, show and the other tasks
	 * that getClientTaskOpr knows return false.
	 */
	public static boolean isClientTask(String functionName){
			functionName = functionName.toLowerCase();
			return (functionName.equals(OperatorConstants.CLIENT_SELECT_TASK) 
					|| functionName.equals(OperatorConstants.CLIENT_SELECT_ALL_TASK) 
					|| functionName.equals(OperatorConstants.CLIENT_DESELECT_TASK) 
					|| functionName.equals(OperatorConstants.CLIENT_DESELECT_ALL_TASK));
	}
	
	/**
	 * Matches only an all upper-case or all lower-case prefix, giving 9 for month down to 4 for
	 * seconds. So "MINUTES" gives 5 and "months" gives 9, while "Days" gives -1.
	 */
	public static int getTimeUnitInt(String timeUnit) {
		int iRet = -1;
		if(timeUnit.startsWith("MONTH") || timeUnit.startsWith("month")){
			iRet = 9;
		}else if(timeUnit.startsWith("WEEK") || timeUnit.startsWith("week")){
			iRet = 8;
		}else if(timeUnit.startsWith("DAY") || timeUnit.startsWith("day")){
			iRet = 7;
		}else if(timeUnit.startsWith("HOUR") || timeUnit.startsWith("hour")){
			iRet = 6;
		}else if(timeUnit.startsWith("MIN") || timeUnit.startsWith("min")){
			iRet = 5;
		}else if(timeUnit.startsWith("SEC") || timeUnit.startsWith("sec")){
			iRet = 4;
		}
		return iRet;
	}
	/**
	 * Returns false for a field the form symbol table does not have, before asking for its
	 * details.
	 */
	public static boolean isLookupField(NView frmSymbolTable,String fieldLinkName){
		if(frmSymbolTable.hasNViewComp(fieldLinkName)){
			NViewComponent nViewComp=frmSymbolTable.getNViewCompDetail(fieldLinkName);
			return nViewComp.isLookup();
		}
		return false;
	}
	
	public static String findCriteriaDataType(String lExprDataType, String operator,
			 String rExprDataType){
		return null;
	}
	
	/**
	 * Ignores case, so "this", "Old" and "ROW" all count.
	 */
	public static boolean isSystemReservedFetKeyWord(String keyword){
		return systemFetKeyWord.contains(keyword.toUpperCase());
	}
	
	/**
	 * Upper-cases the name before checking it against the keys of the ConstantsUtil field map.
	 */
	public static boolean isZohoField(String zohoField){
		return ConstantsUtil.zohoFieldsToSys.containsKey(zohoField.toUpperCase());
	}
		
	/**
	 * Only EXECUTIONCOUNT is present, in any case; other names return false here and null from
	 * getThisFieldConstantType.
	 */
	public static boolean isThisFieldConstant(String thisFieldConstant){
		return thisFieldConstants.containsKey(thisFieldConstant.toUpperCase());
	}

	public static String getThisFieldConstantType(String thisFieldConstant){
		return thisFieldConstants.get(thisFieldConstant.toUpperCase());
	}
	
	/**
	 * Compares exact, case-sensitive names: DECIMAL, BIGINT and PRIMITIVE count, "bigint" does
	 * not, and a null type throws NullPointerException.
	 */
	public static boolean isNumeric(String datatype){
		if(datatype.equals("DECIMAL")
				|| datatype.equals("BIGINT")
				|| datatype.equals("PRIMITIVE")){
			return true;
		}
		return false;
	}
	
	/**
	 * Only TIMESTAMP counts; TIME does not.
	 */
	public static boolean isDate(String datatype){
		if(datatype.equals("TIMESTAMP")){
			return true;
		}
		return false;
	}
	
	public static boolean isBoolean(String dataType){
		return dataType.equals("BOOLEAN");
	}
	
	public static boolean isString(String dataType){
		return dataType.equals("STRING");
	}
	public static boolean isDecimal(String dataType){
		return dataType.equals("DECIMAL");
	}
	
	public static boolean isIntegral(String dataType){
		return dataType.equals("BIGINT");
	}
	
	 /**
	  * Any colon counts, so "10:30" is true and so is a duration such as "1W:2D".
	  */
	 public static boolean isTimeConstant(String time)
	    {
	    	return time.contains(":");
	    	
	    }

	/**
	 * Turns a date literal into a Timestamp. A strict parse with dateFormat is tried first, and a
	 * success is rewritten as day-month-year. If it fails, the separators are guessed and
	 * month-first and year-first text is reordered to day first. The result is then split by hand
	 * into day, month, year and time. Pure dates without appendTimeFormat are returned as read;
	 * all others pass through convertTimeZone from timeZone to defaultTimeZone. Malformed parts
	 * raise NumberFormatException or StringIndexOutOfBoundsException to the caller.
	 */
	public static Timestamp getDateFromConstant(String datetimeConst,String dateFormat,String timeZone,String defaultTimeZone, boolean appendTimeFormat)throws Exception{
		
    	// A leading quote of either kind drops the first and last characters, so "'15-Mar-2021'"
    	// becomes 15-Mar-2021.
    	if(datetimeConst.startsWith("\"") || datetimeConst.startsWith("'")){
    		datetimeConst = datetimeConst.substring(1,datetimeConst.length() -1);
		}
    	// '-' is the separator used after a successful strict parse.
    	char firstSeparator='-';
    	char secSeparator='-';
    	try{
    		SimpleDateFormat sdf = null;
    		if(appendTimeFormat) {
    			sdf = new SimpleDateFormat(dateFormat+" HH:mm:ss");
    		}else{
    			sdf = new SimpleDateFormat(dateFormat);
    		}
    		// Non-lenient parsing rejects values such as month 13 instead of rolling them over, so
    		// they go to the fallback below.
    		sdf.setLenient(false); 
			Date appDate = sdf.parse(datetimeConst);
			// On success the value is rewritten as "dd-MMM-yyyy HH:mm:ss", so the '-' separators
			// set above fit the manual parse. Month names are written in English, so "03/15/2021" under
			// "MM/dd/yyyy" becomes "15-Mar-2021 00:00:00".
			SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
    		datetimeConst = df.format(appDate);			   		
		}catch (java.text.ParseException e) {
	    	// Space is the fallback separator. '.', '-' and '/' are tested in that order, and the
	    	// first one present is used for both positions.
	    	firstSeparator=' ';
	    	secSeparator=' ';
	    	if(datetimeConst.contains(".")){
	    		firstSeparator='.';
	    		secSeparator='.';
	    	}else if(datetimeConst.contains("-")){
	    		firstSeparator='-';
	    		secSeparator='-';
	    	}else if(datetimeConst.contains("/")){
	    		firstSeparator='/';
	    		secSeparator='/';
	    	}else if(datetimeConst.contains(" ")){
	    		// With a comma after the first space, as in "Mar 15, 2021", the separators become
	    		// space and comma. With a comma before the first space, the text up to the first
	    		// comma is dropped and the same separators apply.
	    		if(datetimeConst.contains(",") && datetimeConst.indexOf(',')>datetimeConst.indexOf(' ') ){
	    			firstSeparator=' ';
	    			secSeparator=',';
	    		}else if(datetimeConst.contains(",") && datetimeConst.indexOf(',')<datetimeConst.indexOf(' ')){
	    			String[] values = datetimeConst.split(",",2);
	    			datetimeConst = values[1];
	    			firstSeparator=' ';
		    		secSeparator=',';
	    		}
	    	}
	    	String timeString = null;
    	// When appendTimeFormat is set, the time is taken from two characters before the first
    	// colon to the end, so "2021-03-15 09:30:00" keeps "09:30:00".
    	if(appendTimeFormat && datetimeConst.contains(":")) {    		
    		timeString = datetimeConst.substring(datetimeConst.indexOf(':')-2, datetimeConst.length());    		
    	}
                    // Month-name-first text is reordered to day first, so "Mar-15-2021" becomes
                    // 15-Mar-2021. With a time, the date part stops three characters before the
                    // first colon, and the saved time is appended after a space.
                    if(datetimeConst.matches("^[A-Za-z]{3,}"+firstSeparator+"[0-9]{2}"+secSeparator+"[0-9]{2,4}\\s?.*")){
                    	StringBuilder newDatetimeConst = new StringBuilder("");
                    	newDatetimeConst.append(datetimeConst.substring(datetimeConst.indexOf(firstSeparator)+1,datetimeConst.indexOf(secSeparator,datetimeConst.indexOf(firstSeparator)+1)));
                    	newDatetimeConst.append(firstSeparator);
                    	newDatetimeConst.append(datetimeConst.substring(0,datetimeConst.indexOf(firstSeparator)));
                    	newDatetimeConst.append(datetimeConst.substring(datetimeConst.indexOf(secSeparator,datetimeConst.indexOf(firstSeparator)+1),(datetimeConst.contains(":")?datetimeConst.indexOf(':')-3:datetimeConst.length())));
                    	datetimeConst=newDatetimeConst.toString();                    	
                    	datetimeConst=(timeString!=null?datetimeConst+" "+timeString:datetimeConst);
                    }else if(datetimeConst.matches("^[0-9]{4}"+firstSeparator+"[0-9]{2}"+secSeparator+"[0-9]{2}\\s?.*")){                    	
                    	StringBuilder newDatetimeConst = new StringBuilder("");                    	
                    	newDatetimeConst.append(datetimeConst.substring(datetimeConst.indexOf(secSeparator,datetimeConst.indexOf(firstSeparator)+1)+1,datetimeConst.indexOf(secSeparator,datetimeConst.indexOf(firstSeparator)+1)+3));
                    	newDatetimeConst.append(firstSeparator);
                    	newDatetimeConst.append(datetimeConst.substring(datetimeConst.indexOf(firstSeparator)+1,datetimeConst.indexOf(firstSeparator)+3));
                    	newDatetimeConst.append(secSeparator);
                    	newDatetimeConst.append(datetimeConst.substring(0,datetimeConst.indexOf(firstSeparator)));
                    	datetimeConst=newDatetimeConst.toString();
                    	datetimeConst=(timeString!=null?datetimeConst+" "+timeString:datetimeConst);
                    }
                        }
    	// Maps lower-case three-letter month names to zero-based month numbers, as the Timestamp
    	// constructor below expects.
    	Hashtable month = new Hashtable();
    	int yearInt = 0;
    	int monthInt = 0;
    	int dayInt = 0;
    	int hourInt = 0;
    	int minInt = 0;
    	int secInt = 0;
    	
    	month.put("jan", Integer.valueOf(0));
    	month.put("feb", Integer.valueOf(1));
    	month.put("mar", Integer.valueOf(2));
    	month.put("apr", Integer.valueOf(3));
    	month.put("may", Integer.valueOf(4));
    	month.put("jun", Integer.valueOf(5));
    	month.put("jul", Integer.valueOf(6));
    	month.put("aug", Integer.valueOf(7));
    	month.put("sep", Integer.valueOf(8));
    	month.put("oct", Integer.valueOf(9));
    	month.put("nov", Integer.valueOf(10));
    	month.put("dec", Integer.valueOf(11));
    	
   	    // Everything before the first separator is the day; a non-number there throws
   	    // NumberFormatException.
   	    int index = datetimeConst.indexOf(firstSeparator);

	    String part = datetimeConst.substring(0, index).trim();
	    dayInt = Integer.parseInt(part);
	    datetimeConst = datetimeConst.substring(index + 1).trim();

	    index = datetimeConst.indexOf(secSeparator);
	    part = datetimeConst.substring(0, index).trim();
	    datetimeConst = datetimeConst.substring(index + 1).trim();
	    // A month of one or two characters is read as a number and made zero-based, so 03 gives 2.
	    // A longer one is cut to three letters, so "March" is looked up as "mar" and also gives 2.
	    // A numeric part has no entry in the month table, so its value stands.
	    if (part.length() <= 2) {
	      monthInt = Integer.parseInt(part) - 1;
	    }
	    else if (part.length() > 2)
	      part = part.substring(0, 3);
	    if (month.get(part.toLowerCase()) != null) {
	      monthInt = ((Integer)month.get(part.toLowerCase())).intValue();
	    }
	    
	    // '+' is tried before a space as the end of the year; with neither present, the rest is
	    // taken as the year alone.
	    index = datetimeConst.indexOf("+");
	    if (index == -1) {
	      index = datetimeConst.indexOf(" ");
	    }
	    if (index != -1) {
	      part = datetimeConst.substring(0, index).trim();
	      datetimeConst = datetimeConst.substring(index + 1).trim();
	      yearInt = Integer.parseInt(part);
	      
	      	// Once a space or '+' ends the year, a colon must follow, or substring throws. Minutes
	      	// may stand alone, as in "09:30", which leaves seconds at 0.
	      	index = datetimeConst.indexOf(":");
	      	part = datetimeConst.substring(0, index).trim();
	      	datetimeConst = datetimeConst.substring(index + 1).trim();
	      	hourInt = Integer.parseInt(part);
	      	
	      	index = datetimeConst.indexOf(":");
	      	if(index == -1) {
	      		minInt = Integer.parseInt(datetimeConst);
	      	}else {
	      		part = datetimeConst.substring(0, index).trim();
	      		datetimeConst = datetimeConst.substring(index + 1).trim();

	      		minInt = Integer.parseInt(part);
	      		part = datetimeConst.trim();
	      		secInt = Integer.parseInt(part);
	      	}
	      
	    } else {
	      yearInt = Integer.parseInt(datetimeConst.trim());
	    }
	    // The deprecated constructor takes the year minus 1900 and a zero-based month, and reads
	    // the fields in the JVM default zone. So 15-Mar-2021 00:00:00 becomes (121, 2, 15, 0, 0,
	    // 0, 0).
	    Timestamp t=new Timestamp(yearInt - 1900, monthInt, dayInt, hourInt, minInt, secInt, 0);
	    
	    // Midnight with no appended time format is taken as a pure date and skips conversion; with
	    // appendTimeFormat, even midnight is converted.
	    if(hourInt ==0 && minInt == 0 && secInt == 0 && !appendTimeFormat){
	    	return t;
	    }
	    return convertTimeZone(t, timeZone, defaultTimeZone);
	}
	
	  /**
	   * Moves a wall-clock time from frmTZone to toTZone. The fields are printed in the JVM
	   * default zone, read again as frmTZone time, printed in toTZone and read back in the default
	   * zone. For example, 10:00:00 from GMT to GMT+05:30 becomes a Timestamp showing 15:30:00.
	   * Milliseconds are dropped, an unknown zone ID falls back to GMT as TimeZone.getTimeZone
	   * does, and any exception returns null.
	   */
	  public static Timestamp convertTimeZone(Timestamp timeStampFrom, String frmTZone,String toTZone)
	  {
	    TimeZone fromTimeZone = TimeZone.getTimeZone(frmTZone);
	    TimeZone toTimeZone = TimeZone.getTimeZone(toTZone);
		try{
	    SimpleDateFormat dfm = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	  	String dtString =dfm.format(timeStampFrom);
	  	SimpleDateFormat dfm1 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	    dfm1.setTimeZone(fromTimeZone);
	    Date ptTime = dfm1.parse(dtString);
	    SimpleDateFormat dfm2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	    dfm2.setTimeZone(toTimeZone);
		String dtString2 = dfm2.format(ptTime);
		SimpleDateFormat dfm3 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		Date returnDate = dfm3.parse(dtString2);
	    return new Timestamp(returnDate.getTime());
		}catch(Exception e){
			return null;
		}
	  }
	  
	  /**
	   * True only for codes 2, 6, 10, 13, 15, 22, 48 and 101.
	   */
	  public static boolean doBasedWorkflow(int workflowType){
	    	return workflowType == ON_UPDATE_OPR || workflowType == ON_COMMIT_OPR ||  workflowType == EDIT_ON_COMMIT_OPR 
	    			|| workflowType == DELETE_ON_SUBMIT_OPR ||  workflowType == FORM_SCHEDULE_OPR || workflowType == PRE_ON_COMMIT_OPR || workflowType == ON_CREATE_EDIT_FORM_EVENT_ON_COMMIT_OPR || workflowType == BATCH_EXECUTE;
	    }
	
	  /**
	   * True only for codes 3, 7, 11, 14, 31 and 41, the load and field change events.
	   */
	  public static boolean isClientAction(int workflowType){
		  	return workflowType == ON_LOAD_OPR 
		    		|| workflowType == EDIT_ON_LOAD_OPR  ||  workflowType == ON_CHANGE_OPR  || workflowType == ON_CREATE_FORM_COMPONENT_ON_CHANGE_OPR
		    		|| workflowType == ON_EDIT_FORM_COMPONENT_ON_CHANGE_OPR || workflowType == ON_CREATE_EDIT_FORM_EVENT_ON_LOAD_OPR;
		  }

	  /**
	   * True for the client actions, the submit codes 1, 5 and 12, the delete commit code 16, and
	   * any code RestrictionUtil.isSubFormAction accepts.
	   */
	  public static boolean isNewNViewAction(int workFlowAction){
	    	return (OperatorConstants.isClientAction(workFlowAction) || workFlowAction == ON_SUBMIT_OPR||
	    			workFlowAction == EDIT_ON_SUBMIT_OPR||workFlowAction == ON_CREATE_EDIT_FORM_EVENT_ON_SUBMIT_OPR|| workFlowAction == DELETE_ON_COMMIT_OPR || RestrictionUtil.isSubFormAction(workFlowAction));
	    }
	  
	  
	    /**
	     * Strips leading and trailing space characters only, leaving tabs and newlines, unlike
	     * String.trim. "  ab  " becomes "ab", and an all-space or empty string becomes empty.
	     */
	    public static String getConstant(String constant){
	    	int leadCount = getLeadingSpaceCount(constant);
	    	int trailCount = getTrailingSpaceCount(constant);
	    	// The trailing count was taken on the original string. It still holds after the
	    	// leading spaces are cut, since only characters in front are removed.
	    	if(leadCount>0){
	    		
	    		constant = constant.substring(leadCount,constant.length());
	    		
	    	}
	    	if(trailCount>0){
	    		constant = constant.substring(0,constant.length()-trailCount);
	    	}
	    	return constant;
	    }
	    
	    /**
	     * Counts ' ' characters from the start up to the first other character; an all-space
	     * string gives its full length.
	     */
	    public static int getLeadingSpaceCount(String constant){
	    	int count = 0;
	    	
	    	while(count < constant.length()){
	    		if(constant.charAt(count) == ' '){
	    			count++;
	    		}  
	    		else{
	    			break;
	    		}
	    	}
	    	return count;
	    }
	    
	    /**
	     * Scans back from the end. An all-space or empty string returns 0, because the leading
	     * count in getConstant has already removed every character. A full count would make its
	     * second substring end negative and throw.
	     */
	    public static int getTrailingSpaceCount(String constant){
	    	int count = constant.length()-1;
	    	while(count != -1){
	    		if(constant.charAt(count)==' '){
	    			count--;
	    		}
	    		else{
	    			break;
	    		}
	    	}
	    	if(count ==-1){
	    		return 0;
	    	}
	    	// For "ab  ", the scan stops at index 1, so 3 - 1 gives 2.
	    	return (constant.length()-1)-count; 
	    }
	    
	    /**
	     * Replaces each backslash-quote pair with a quote and each backslash-n pair with the
	     * platform line separator; other escapes stay as written.
	     */
	    public static String replaceEscapeCharacters(String text)
	    {		    	
	    	text = text.replace("\\\"", "\"");
			text = text.replace("\\n", System.getProperty("line.separator"));
			return text;
	    }
	    
	    public static String replaceEscCharactersAndTrim(String text)
	    {		
			return replaceEscapeCharacters(text);
	    }
	    
	    /**
	     * Any positive code counts except 46, 47, 49 and 102. So 0, the user defined function
	     * code, does not count, while 48 does.
	     */
	    public static boolean isFormAction (int workflowType){
	    	return workflowType > 0 && workflowType != CUSTOM_SCHEDULE_OPR && workflowType != PAGE_FUNCTION && workflowType != BATCH_INIT && workflowType != BATCH_FINAL;
	    }
		
	    /**
	     * The whole text must be one or more number-and-unit groups joined by colons, with the
	     * upper-case units W, D, H, M or S. "2D:3H" matches, while "2d", "2D:" and a still-quoted
	     * "'2D'" do not. The pattern is compiled on each call.
	     */
	    public static boolean isWeekBuiltInDateFmt(String dateStr){
			Pattern pattern=Pattern.compile("[0-9]+(W|D|H|M|S)(:[0-9]+(W|D|H|M|S))*");
			Matcher matcher = pattern.matcher(dateStr);
			return matcher.matches();
		}

		/**
		 * Builds a SimpleDateFormat pattern for a date literal. It strips quotes, lower-cases,
		 * collapses spaces and turns '.', '-' and '/' into '-'. It then picks 12- or 24-hour time,
		 * MMM or MMMM for a month word, and yy or yyyy from the digits, and matches the text
		 * against fixed day, month and year orders. Text matching none of them raises
		 * unParsableDate with the given line number. For example, "15 Mar 2021" yields ddMMMyyyy,
		 * and "03/15/2021 10:30:00 pm" yields MM-dd-yyyy hh:mm:ssa.
		 */
		public static String processDateString(String dateStr,int lineNo) throws ParseException{
			String timeFmt = "";
			String dateFmt = "";
			if(dateStr.startsWith("\"") || dateStr.startsWith("'")){
				dateStr = dateStr.substring(1,dateStr.length()-1);				
			}
			// A separator with at most one space on each side becomes a bare '-', so "15 . 03 .
			// 2021" becomes 15-03-2021.
			dateStr = dateStr.trim().toLowerCase().replaceAll("(\\s){2,}", " ").replaceAll("(\\s)?(\\.|-|/)(\\s)?","-");
			String monthFmt = "MM";
			String yearFmt = "yy";
			if(dateStr.contains(":")){				
				dateStr = dateStr.replaceAll("(\\s)?:(\\s)?",":");				
				// An am or pm ending switches to 12-hour hh with the marker a, after the space
				// before it is removed.
				if(dateStr.endsWith("am") || dateStr.endsWith("pm")){
					dateStr = dateStr.replace(" am","am");
					dateStr = dateStr.replace(" pm","pm");
					timeFmt = " hh:mm:ssa";
				}else{
					timeFmt=" HH:mm:ss";
				}
			}			
			// The first run of three to nine letters is taken as the month word, and every such
			// run, with a space on either side, is replaced by it. A three-letter word selects MMM
			// and a longer one MMMM.
			Pattern pattern = Pattern.compile("(\\s)?[a-z]{3,9}(\\s)?");
	    	Matcher matcher = pattern.matcher(dateStr);
	    	if(matcher.find()){
	    		String month = matcher.group().trim();
	    		dateStr = dateStr.replaceAll("(\\s)?[a-z]{3,9}(\\s)?",month);
	    		if(month.length()==3){
	    			monthFmt = "MMM";
	    		}else{
	    			monthFmt = "MMMM";
	    		}
	    	}
	    	// Any four digits in a row select yyyy.
	    	if(dateStr.matches(".*\\d{4}.*")){
	    		yearFmt = "yyyy";
	    	}
	    	// With hyphens, a number before the month is the day when the month is a word but the
	    	// month when both are numbers, so 03-15-2021 reads as MM-dd.
	    	if(dateStr.contains("-")){	    		
	    		if(dateStr.matches("\\d{1,2}(-)[a-z]{3,9}(-)\\d{2,4}.*")){
	    			dateFmt = "dd-"+monthFmt+"-"+yearFmt+timeFmt;
	    		}else if(dateStr.matches("\\d{1,2}-\\d{1,2}-\\d{2,4}.*")){
	    			dateFmt = "MM-dd-"+yearFmt+timeFmt;
	    		}else if(dateStr.matches("[a-z]{3,9}-\\d{1,2}-\\d{2,4}.*")){
	    			dateFmt = monthFmt+"-dd-"+yearFmt+timeFmt;
	    		}else if(dateStr.matches("\\d{4}-([a-z]{3,9}|\\d{1,2})-\\d{1,2}.*")){
	    			dateFmt = "yyyy-"+monthFmt+"-dd"+timeFmt;
	    		}else{
	    			throw new PopulateException("unParsableDate",dateStr,lineNo);
	    		}
	    	}else if(dateStr.contains(",")){
	    		// Spaces around the comma are removed before the comma patterns are tried.
	    		dateStr = dateStr.replaceAll("(\\s)?,(\\s)?",",");
	    		if(dateStr.matches("[a-z]{3,9}\\d{1,2},\\d{2,4}.*")){
	    			dateFmt = monthFmt+"dd,"+yearFmt+timeFmt;
	    		}else if(dateStr.matches("\\d{1,2}[a-z]{3,9},\\d{2,4}.*")){
	    			dateFmt = "dd"+monthFmt+","+yearFmt+timeFmt;
	    		}else if(dateStr.matches("\\d{4}[a-z]{3,9},\\d{1,2}.*")){
	    			dateFmt = "yyyy"+monthFmt+",dd"+timeFmt;
	    		}else if(dateStr.matches("[a-z]{3,9}\\d{4},\\d{1,2}.*")){
	    			dateFmt = monthFmt+"yyyy,dd"+timeFmt;
	    		}else{
	    			throw new PopulateException("unParsableDate",dateStr,lineNo);
	    		}
	    	}else{
	    		if(dateStr.matches("\\d{1,2}[a-z]{3,9}\\d{2,4}.*")){
	    			dateFmt = "dd"+monthFmt+yearFmt+timeFmt;
	    		}else if(dateStr.matches("\\d{4}[a-z]{3,9}\\d{1,2}.*")){
	    			dateFmt = "yyyy"+monthFmt+"dd"+timeFmt;
	    		}else{
	    			throw new PopulateException("unParsableDate",dateStr,lineNo);
	    		}
	    	}	    	
	    	return dateFmt;
		}
		
		/**
		 * Ignores case, so "PDF" gives 5; any other text, including "inline", gives -1.
		 */
		public static int getViewAttachmentType(String attachment) {
			attachment = attachment.toLowerCase();
			if(attachment.equals("xls")) {
				return OperatorConstants.VIEW_XLS;
			}else if(attachment.equals("csv")) {
				return OperatorConstants.VIEW_CSV;
			}else if(attachment.equals("tsv")) {
				return OperatorConstants.VIEW_TSV;
			}else if(attachment.equals("json")) {
				return OperatorConstants.VIEW_JSON;
			}else if(attachment.equals("pdf")) {
				return OperatorConstants.VIEW_PDF;
			}
			return -1;
		}
		
		/**
		 * Sums a colon-separated duration into seconds, with W, D, H, M and S as weeks, days,
		 * hours, minutes and seconds, so "1W:2D:3H" gives 604800 + 172800 + 10800 = 788400. Single
		 * quotes are removed from each piece, and a piece without one of these upper-case suffixes
		 * adds nothing. A non-numeric count throws NumberFormatException, and an empty string
		 * gives 0.
		 */
		public static long getTimeOperatorDeltaString(String incrString)
		  {
		    StringTokenizer st = new StringTokenizer(incrString,":");
		    long sec=0;

		    while (st.hasMoreTokens()) {
		      String nextToken = st.nextToken();
		      nextToken = nextToken.replaceAll("'","");
		      
		      if (nextToken.endsWith("W"))
		      {
		        nextToken = nextToken.replaceAll("W","");
		        long no = Long.parseLong(nextToken);
		        sec+= no*7*24*60*60;
		      }
		      else if (nextToken.endsWith("D"))
		      {
		        nextToken = nextToken.replaceAll("D","");
		        long no = Long.parseLong(nextToken);
		        sec+= no*24*60*60;
		      }
		      else if (nextToken.endsWith("H"))
		      {
		        nextToken = nextToken.replaceAll("H","");
		        long no = Long.parseLong(nextToken);
		        sec+= no*60*60;
		      }
		      else if (nextToken.endsWith("M"))
		      {
		       nextToken = nextToken.replaceAll("M","");
		       long no = Long.parseLong(nextToken);
		       sec+= no*60;
		      }
		      else if (nextToken.endsWith("S"))
		      {
		        nextToken = nextToken.replaceAll("S","");
		        long no = Long.parseLong(nextToken);
		        sec+= no;
		      }

		    }
		    return sec;
		  }
		/**
		 * Accepts null, the list types that FunctionsUtil.isList recognizes, and the fixed type
		 * names, compared case-sensitively. getDataType uses a false result to follow a field to
		 * its referenced component.
		 */
		public static boolean isDelugeType(String dataType){		
			return dataType==null || dataType.equals("STRING") || dataType.equals("BIGINT") || dataType.equals("DECIMAL")
					|| dataType.equals("BOOLEAN") || FunctionsUtil.isList(dataType) || dataType.equals("TIMESTAMP") || dataType.equals("TIME") || dataType.equals("MAP") || dataType.equals("XML")
					|| dataType.equals("NULLTYPE") || dataType.equals("OBJECT")  || dataType.equals("COLLECTION") 
					|| dataType.equals("FILE") || dataType.equals("KEYVALUE") || dataType.equals("CONNECTION") || dataType.equals("DOTTYPE");
		}
	    
	    /**
	     * Ignores case: "HTML" gives 0, "plain text" gives 2 when trimTag is false and 1 when it
	     * is true, and any other text also gives 0.
	     */
	    public static int getContentType(String contentType, boolean trimTag){
			contentType = contentType.toUpperCase();
			if(contentType.equals("HTML")){
				return 0;
			}else if(contentType.equals("PLAIN TEXT")){
				if(!trimTag){
					return 2;
				}
				return 1;
			}
			return 0;
		}
	    
	    /**
	     * Returns a charset name for three languages, ignoring case, and null for any other.
	     */
	    public static String getEncodeforLanguage(String language){
	    	language=language.toUpperCase();
	    	if(language.equalsIgnoreCase("ENGLISH")){
	    		return "UTF-8";
	    	}else if(language.equalsIgnoreCase("JAPANESE")){
	    		return "ISO-2022-JP";
	    	}else if(language.equalsIgnoreCase("CHINESE")){
	    		return "GB2312";
	    	}
	    	return null;
	    }

		/**
		 * True when a generic LIST meets a specific list type in either direction, or when an
		 * existing DECIMAL receives BIGINT or DECIMAL. The reverse, BIGINT receiving DECIMAL,
		 * gives false.
		 */
		public static boolean skipAssignCombination(String existType, String currentDataType) {
			return ( ((existType.equals("LIST")) && FunctionsUtil.isList(currentDataType) ) ||
					((FunctionsUtil.isList(existType) && (currentDataType.equals("LIST"))) ) || ((existType.equals("DECIMAL")) && (currentDataType.equals("BIGINT") || currentDataType.equals("DECIMAL"))) );
		}
		
		/**
		 * Only the create and edit submit codes, 1 and 12, count; the combined submit code 5 does
		 * not.
		 */
		public static boolean isValidateAction(int workflowType) {
			return workflowType == ON_SUBMIT_OPR || workflowType == EDIT_ON_SUBMIT_OPR; 
		}
		
		/**
		 * Only a leaf node whose token type is a constant type counts; a node with children is
		 * never constant here.
		 */
		public static boolean isConstantExpression(CommonTree expressionTree) {
			if(expressionTree.getChildCount() == 0 && ConstantsUtil.isConstant(expressionTree.getType())) {
				return true;
			}
			return false;
	    }
		
	    /**
	     * Returns whatever WorkEngineUtil.getVerifiedEmailAdresses returns for the list, and lets
	     * its exceptions propagate.
	     */
	    public static JSONArray getVerifiedEmailAdresses(JSONArray fieldsList) throws Exception{
	    	fieldsList = WorkEngineUtil.getVerifiedEmailAdresses(fieldsList);
	    	return fieldsList;
	    }
}
