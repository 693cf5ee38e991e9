/*
 * Type-checks function calls in a parsed workflow script's ANTLR tree and resolves form field
 * references to data types. Each private validator checks one family of functions (URL, package,
 * portal, built-in, integration): it counts the arguments under the call's type-33 child, types
 * each one through iterateAndFindExpressionDataType, and either returns the call's result type or
 * throws PopulateException with a message key and the source line. Several methods also rewrite
 * the tree in place. They may replace the parent's first child with a plain name node, append a
 * RETURNTYPE node, drop a trailing BOOLEAN argument, or turn a bare field name into a
 * lookup-qualified one. The static lookup helpers read and mark the NView symbol tables passed in
 * by the caller.
 */
package com.zoho.workengine.parser.validate;

import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.FunctionsConfig;
import com.zoho.workengine.services.config.Param;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * Holds no fields; all shared state is the CommonTree being validated and the NView/SymbolTable
 * objects handed to the static methods.
 */
public class ValidateWorkFlow
{

	/**
	 * Matches funcName against openUrl, getUrl, postUrl and encodeUrl without regard to case and
	 * returns the call's result type. getUrl and postUrl also attach that type to funcTree.
	 */
	private String validateUrlFunctions(String funcName, CommonTree funcTree) throws Exception
	{
		String retType = null;
		// Arguments are the children of the first type-33 child of the call node; a call without
		// that child fails on the next line.
		CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
		int argCount = funcArgExprTree.getChildCount();
		String key = funcName.toUpperCase();
		
		if ( key.equals("openUrl".toUpperCase()) )
		{
			// openUrl accepts two or three arguments, and each one must type as STRING.
			if ( argCount > 1 && argCount < 4 )
			{
				String argType = null;
				for (int i=0; i<argCount; ++i)
				{
					CommonTree argTree = (CommonTree) funcArgExprTree.getChild(i);
					argType = iterateAndFindExpressionDataType(argTree);
					if ( !argType.equals("STRING") )
					{
						throw new PopulateException("misMatchParamType", new String[]{(String.valueOf(i+1)), "openUrl".toUpperCase(), "STRING", argType}, funcArgExprTree.getLine());
					}
				}
			}
			else
			{
				throw new PopulateException("numArgMisMatchFunc", new String[]{funcName, "3", String.valueOf(argCount)}, funcTree.getLine());
			}
		}
		else if ( key.equals("getUrl".toUpperCase()) ) // urlstr,content
		{
			// getUrl accepts one to three arguments: a STRING URL, then an optional MAP or
			// BOOLEAN, then an optional BOOLEAN.
			if ( argCount > 0 && argCount < 4 )
			{	
				String argType = null;
				CommonTree argTree = null;
				// MAP is the default result; the check below can only switch it to STRING, never
				// back.
				retType = "MAP";
				for (int i=0; i<argCount; ++i)
				{
					argTree = (CommonTree) funcArgExprTree.getChild(i);
					argType = iterateAndFindExpressionDataType(argTree);
					if ( i==0 && !argType.equals("STRING") ) //an URL
					{
						throw new PopulateException("misMatchParamType", new String[]{"1", "getUrl", "STRING", argType}, argTree.getLine());
					}
					else if ( ( argCount >= 2 && i==1 ) && ( !argType.equals("MAP") && !argType.equals("BOOLEAN") ) )
					{
						throw new PopulateException("misMatchParamType", new String[]{(String.valueOf(i+1)), "getUrl", "MAP/BOOLEAN", argType}, argTree.getLine());
					}
					else if ( argCount == 3 && i==2 && !argType.equals("BOOLEAN") )
					{
						throw new PopulateException("misMatchParamType", new String[]{(String.valueOf(i+1)), "getUrl", "BOOLEAN", argType}, argTree.getLine());
					}
					else if ( argType.equals("BOOLEAN") && argTree.getType() != 695 )
					{
						// A BOOLEAN argument in any position must be a node of type 695, otherwise
						// urlRespParamNotExpr is raised.
						throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
					}
					if ( i==0 )
					{
						try {
							String urlStr = argTree.getText();
							// Only the first argument's node text is passed to checkIPBasedURL;
							// any exception it throws is rethrown as a PopulateException carrying
							// its message and the argument's line.
							WorkEngineUtil.checkIPBasedURL(urlStr);
						}catch(Exception e){
							throw new PopulateException(e.getMessage(), argTree.getLine());
						}
					}
					// Examples: getUrl("u") gives STRING, getUrl("u", m) gives STRING once the MAP
					// argument is seen, getUrl("u", false) stays MAP, and a three-argument call
					// gives STRING if any argument's text is "true".
					if ( argCount == 1 || ( argCount == 2 && ( argType.equals("MAP") || ( argType.equals("BOOLEAN") && argTree.getText().toLowerCase().equals("true") ) ) ) || (argCount == 3 && argTree.getText().toLowerCase().equals("true")) )
					{
						retType = "STRING";
					}
				}
				//Adding the RETURNTYPE to RETURNTYPE Node..
				CommonTree returnType = new CommonTree(new CommonToken(38, "RETURNTYPE"));
				// The RETURNTYPE node (token type 38) holds one child of token type 807 whose text
				// is the resolved type, and it is appended as the call's last child.
				returnType.addChild(new CommonTree(new CommonToken(807, retType)));
				// After the loop, argType is the type of the last argument, so only a trailing
				// BOOLEAN flag is removed; getUrl("u", m, true) keeps two argument nodes.
				funcTree.addChild(returnType);
				
				//removing the child node of function argument if the argType is BOOLEAN.
				if(argType.equals("BOOLEAN"))
					funcArgExprTree.deleteChild(argCount-1);	//argCount-1 is BOOLEAN type node index.
			}
			else
			{
				// Raised for zero or more than three arguments; the message reports 1 as the
				// expected count.
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
		}
		else if ( key.equals("postUrl".toUpperCase()) )
		{
			// postUrl accepts two to four arguments: a STRING URL, a MAP, STRING or BOOLEAN second
			// argument, and for three arguments a BOOLEAN or MAP third one.
			if ( argCount > 1 && argCount <= 4 )
			{	
				String argType = null;
				CommonTree argTree = null;
				for (int i=0; i<argCount; ++i)
				{
					argTree = (CommonTree) funcArgExprTree.getChild(i);
					argType = iterateAndFindExpressionDataType(argTree);
					if ( i==0 && !argType.equals("STRING") )
					{
						throw new PopulateException("misMatchParamType", new String[]{"1", "postUrl", "STRING", argType}, argTree.getLine());
					}
					else if ( argCount>=2 && i==1 && ( !argType.equals("MAP") && !argType.equals("STRING") && !argType.equals("BOOLEAN") ) )
					{
						throw new PopulateException("misMatchParamType", new String[]{"2", "postUrl", "BOOLEAN", argType}, argTree.getLine());
					}
					else if ( argCount == 3 && i==2 && ( !argType.equals("BOOLEAN") && !argType.equals("MAP") ) )
					{
						throw new PopulateException("misMatchParamType", new String[]{"2", "postUrl", "MAP/BOOLEAN", argType}, argTree.getLine());
					}
					else if ( argType.equals("BOOLEAN") && argTree.getType() != 695 )
					{
						throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
					}
					if ( i==0 )//URL String checking for IP based URL
					{
						try {
							String urlStr = argTree.getText();
							WorkEngineUtil.checkIPBasedURL(urlStr);
						}catch(Exception e){
							throw new PopulateException(e.getMessage(), argTree.getLine());
						}
					}
					// retType is recomputed for every argument, so the last one decides: two
					// arguments give STRING; three or four give STRING when the last argument's
					// text is "true" or a three-argument call ends in MAP; otherwise MAP.
					if ( argCount == 2 || (argCount == 3 && (argType == "MAP")) || ( argCount ==4 || argCount == 3 ) && argTree.getText().toLowerCase().equals("true") )
					{
						retType = "STRING";
					}
					else
					{
						retType = "MAP";
					}
				}
				//Adding the RETURNTYPE to RETURNTYPE Node..
				CommonTree returnType = new CommonTree(new CommonToken(38, "RETURNTYPE"));
				returnType.addChild(new CommonTree(new CommonToken(807, retType)));
				// As with getUrl, a BOOLEAN last argument is dropped after its value has fixed the
				// return type.
				funcTree.addChild(returnType);
				//remove false/true vals only if Type is boolean comes at last.
				if(argType.equals("BOOLEAN"))
					funcArgExprTree.deleteChild(argCount-1);
			}
			else
			{
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
		}
		else if ( key.equals("encodeUrl".toUpperCase()) )
		{
			// encodeUrl takes exactly one STRING argument and yields STRING.
			if ( argCount == 1 )
			{
				CommonTree argTree = (CommonTree) funcArgExprTree.getChild(0);
				String argType = iterateAndFindExpressionDataType(argTree);
				if ( !argType.equals("STRING") )
				{
					throw new PopulateException("misMatchParamType", new String[]{"1", funcName, "STRING", argType}, funcArgExprTree.getLine());
				}
				retType = "STRING";
			}
			else
			{
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
		}
		// Stays null when funcName matches none of the four names.
		return retType;
	}
	
	/**
	 * Validates a dotted package call. The three encryption names need exactly two STRING
	 * arguments, any other name needs exactly one, and the result is always STRING.
	 */
	private String validatePackageFunction(String funcName, CommonTree funcTree) throws Exception{
		CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
		
		// The parent's first child is replaced by a type-807 node named funcName that holds
		// funcTree's second child. This happens before any argument check, so the tree is
		// rewritten even when validation then throws.
		CommonTree functionName = new CommonTree(new CommonToken(807, funcName));
		functionName.addChild(funcTree.getChild(1));
		CommonTree parentTree = funcTree.parent;
		parentTree.setChild(0, functionName);
		
		int argCount = funcArgExprTree.getChildCount();
		// Both sides are lower-cased, so the listed names match in any letter case.
		if(funcName.toLowerCase().equals("zoho.encryption.AESEncode".toLowerCase()) || 
				funcName.toLowerCase().equals("zoho.encryption.AESDecode".toLowerCase()) || 
				funcName.toLowerCase().equals("zoho.encryption.hmacsha1".toLowerCase())) {
			if(argCount == 2) {
				for (int i = 0; i < funcArgExprTree.getChildCount(); i++)
				{	
					CommonTree argTree = (CommonTree) funcArgExprTree.getChild(i);
					String argType = iterateAndFindExpressionDataType(argTree);
					if (!argType.equals("STRING")){
						throw new PopulateException("misMatchParamType", new String[]{Integer.toString(i + 1), funcName, "STRING", argType}, funcArgExprTree.getLine());
					}
				}
			} else {
				throw new PopulateException("numArgMismatch", new String[]{funcName, "2"}, funcTree.getLine());
			}
		} else {
			if(argCount == 1) {
				CommonTree argTree = (CommonTree) funcArgExprTree.getChild(0);
				String argType = iterateAndFindExpressionDataType(argTree);
				if(!argType.equals("STRING")){
					throw new PopulateException("misMatchParamType", new String[]{"1", funcName, "STRING", argType}, funcArgExprTree.getLine());
				}
			} else {
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
		}
		return "STRING";
	}

	/**
	 * Accepts the call only when isOrgAccount() is true; otherwise the function is reported as not
	 * found. An accepted call is rewritten like a package call, takes exactly one STRING argument
	 * and yields MAP.
	 */
	private String validatePortalFunction(String funcName, CommonTree funcTree) throws Exception{
		boolean isOrgAcc = isOrgAccount();
		if (isOrgAcc) {
			CommonTree functionName = new CommonTree(new CommonToken(807, funcName));
			functionName.addChild(funcTree.getChild(1));
			CommonTree parentTree = funcTree.parent;
			parentTree.setChild(0, functionName);
			CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
			int argCount = funcArgExprTree.getChildCount();
			if (argCount == 1){
				CommonTree argTree = (CommonTree) funcArgExprTree.getChild(0);
				String argType = iterateAndFindExpressionDataType(argTree);
				if (!argType.equals("STRING")){
					throw new PopulateException("misMatchParamType", new String[]{"1", funcName, "STRING", argType}, funcArgExprTree.getLine());	
				}
			} else {
				throw new PopulateException("numArgMismatch", new String[]{funcName, "1"}, funcTree.getLine());
			}
			return "MAP";
		} else {
			throw new PopulateException("notAbleToFindFunc", funcName, funcTree.getLine());
		}
    }
    
    /**
     * Validates a built-in call against BuiltInFunctions metadata and returns the type given by
     * BuiltInFunctions.getReturnType.
     */
    private String validateStaticFunction(String funcName, CommonTree funcTree, String dataType) throws Exception
	{
		String retType = null;
		
		Object[] functionDetail = null;
		// With a non-null dataType, only names listed as keys in viewCriteriaStrOpr (upper-cased)
		// are looked up; any other name ends in notAbleToFindFunc.
		if(dataType != null){
			if(BuiltInFunctions.viewCriteriaStrOpr.containsKey(funcName.toUpperCase()))
				functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(funcName, true);
		}else{
			functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(funcName, true);
		}
		
		// data type of the last validated argument, used to resolve the return type
		String argType = null;
		
		if ( functionDetail != null )
		{
			CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
			int argCount = (funcArgExprTree != null)?funcArgExprTree.getChildCount():0;
			// getTotalArguments gives the maximum argument count; zero means the function takes no
			// arguments.
			int nMaxArgCount = BuiltInFunctions.getTotalArguments(funcName, functionDetail, funcTree);
			if ( nMaxArgCount > 0 )
			{
				int nMinArgCount = BuiltInFunctions.getCompulsoryArguments(funcName, functionDetail, funcTree); 
				if ( (argCount >= nMinArgCount) && (argCount <= nMaxArgCount) )
				{
	                String[] argDetail = null;
					if (functionDetail.length > 3)
						argDetail = (String[]) functionDetail[3];
					CommonTree argTree = null;
					int arg = 0;
					// With a non-null dataType, argument 0 is not type-checked and checking starts
					// at index 1, while argCount still includes it.
					if(dataType != null)
						arg = 1;
					for (int i=arg; i<funcArgExprTree.getChildCount(); ++i)
					{
						argTree = (CommonTree) funcArgExprTree.getChild(i);
						argType = iterateAndFindExpressionDataType(argTree);
						BuiltInFunctions.validateArgType(funcName, argDetail, argType, i, funcTree);
					}
				}
				else if ( (nMinArgCount > 0) && (nMinArgCount != argCount) )
				{
					// A count outside the range raises numArgMismatch only when the minimum is
					// positive; with a minimum of 0, a count above the maximum reaches
					// getReturnType without an error here.
					throw new PopulateException("numArgMismatch", new String[]{funcName, String.valueOf(nMinArgCount)}, funcTree.getLine());
				}
			}
			else
			{
				// A zero maximum makes any supplied argument an error, reported with the
				// compulsory count.
				if ( funcArgExprTree.getChildCount() > 0 )
				{
					int nMinArgCount = BuiltInFunctions.getCompulsoryArguments(funcName, functionDetail, funcTree); 
					throw new PopulateException("numArgMismatch", new String[]{funcName, String.valueOf(nMinArgCount)}, funcTree.getLine());
				}
			}
			// argType is the type of the last checked argument, or null when none was checked, and
			// getReturnType receives it as-is.
			retType = BuiltInFunctions.getReturnType(funcName, functionDetail, funcTree, argType);
		}
		else
		{
			throw new PopulateException("notAbleToFindFunc", funcName, funcTree.getLine());
		}
		return retType;
	}
	
	/**
	 * Validates an integration call. It rewrites the parent's first child like a package call,
	 * then checks the argument count, allowed values and types, and returns the declared type.
	 */
	private String validateIntegrationFunction(String funcName, CommonTree funcTree) throws Exception
	{
		boolean isUserDefFunc = false;
		String retType = null;
				
		CommonTree functionName = new CommonTree(new CommonToken(807, funcName));
		functionName.addChild(funcTree.getChild(1));
		CommonTree parentTree = funcTree.parent;
		parentTree.setChild(0, functionName);
		
		CommonTree funcArgExprTree = (CommonTree) funcTree.getFirstChildWithType(33);
		
		// Detail layout used here: [0] return type, [1] total parameter count, [2] compulsory
		// count, [3] expected argument types; the result comes from [0] whatever the arguments
		// are.
		Object[] functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(funcName, isUserDefFunc);
		retType = functionDetail[0].toString();
		int originalParamSize = (Integer) functionDetail[1];
		
		if ( originalParamSize > 0 )
		{
			String[] argTypes = (String[]) functionDetail[3];
			int givenParamSize = (funcArgExprTree != null) ? funcArgExprTree.getChildCount(): 0;
			int compulsoryParamSize = (Integer) functionDetail[2];
			// Checks run only when a positive compulsory count is met and the total is not
			// exceeded.
			if( (givenParamSize >= compulsoryParamSize) && (compulsoryParamSize > 0) && (givenParamSize <= originalParamSize))
			{
				if (BuiltInFunctions.isSDPODInvokeUrlFunction(funcName))
				{
					List sdpod_module = BuiltInFunctions.SDPOD_MODULES;
					String sdpodModuleName = funcArgExprTree.getChild(0).getText().toLowerCase();
					// The first and last characters of the first argument's lower-cased text are
					// stripped before it is looked up in SDPOD_MODULES.
					sdpodModuleName = sdpodModuleName.substring(1, sdpodModuleName.length() - 1);
					String sdpodModules = sdpod_module.toString();
					// Stripping the first and last characters turns a list string such as "[a, b]"
					// into "a, b" for the error message.
					sdpodModules = sdpodModules.substring(1, sdpodModules.length() - 1);
					if (!sdpod_module.contains(sdpodModuleName))
					{
						throw new PopulateException("sdpodModuleErrMsg", new String[]{funcName, sdpodModules}, funcTree.getLine());
					}
				}else {
					if (FunctionsConfig.isFunctionConfigurationAvailable(funcName)) {
						Function function = FunctionsConfig.getFunction(funcName);
						// Arguments are paired with parameters by position, in the order that
						// getParams().values() returns them.
						List<Param> paramList = new ArrayList<>(function.getParams().values());
						Map<String, List<String>> allowedValuesMap = function.getService().getAllowedValues();
						for (int i = 0; i < funcArgExprTree.getChildCount(); i++) {
							String argValue = funcArgExprTree.getChild(i).getText().toLowerCase();
							Param param = paramList.get(i);
							String allowedKey = param.getAllowedValue();
							if (allowedKey != null && ! "".equals(allowedKey)) {
								// Only parameters with a non-empty allowed-value key are checked.
								// The argument's outer characters are stripped and the result must
								// appear in the service's list for that key.
								argValue = argValue.substring(1, argValue.length() - 1);
								List<String> moduleList = allowedValuesMap.get(allowedKey);
								if (! moduleList.contains(argValue)) {
									String modulesStr = moduleList.toString();
									modulesStr = modulesStr.substring(1, modulesStr.length() - 1);
									throw new PopulateException("sdpodModuleErrMsg", new String[] {funcName, modulesStr},  funcTree.getLine());
								}
							}
						}
					}
				}
				String argType = null;
				String[] argDetail = null;
				for (int i=0; i<givenParamSize; ++i)
				{
					CommonTree argTree = (CommonTree) funcArgExprTree.getChild(i);
					String expArgType = iterateAndFindExpressionDataType(argTree);
					argType = argTypes[i];
					if ( functionDetail.length > 3 )
						argDetail = (String[]) functionDetail[3];
					// Each argument's computed type is checked against the detail's type list at
					// the same index.
					BuiltInFunctions.validateArgType(funcName, argDetail, expArgType, i, funcTree);
				}
			}
			else if ( (givenParamSize < compulsoryParamSize && originalParamSize > 0) || (givenParamSize > originalParamSize))
			{
				// Reached when the count is below the compulsory count or above the total.
				throw new PopulateException("numArgMismatch", new String[]{funcName, String.valueOf(compulsoryParamSize)}, funcTree.getLine());
			}
		}
		return retType;
	}

	
	/**
	 * Resolves a field reference to a data type. A node with a child means "link.subfield" through
	 * a lookup, group, subform or external field. A bare name is sought on the form, then on views
	 * reached through the form's lookups. Resolved components are marked used.
	 */
	public static String getLookupFieldDataType(CommonTree expressionTree, NView frmSymTable, SymbolTable symTable) throws Exception
	{
		String retType = null;
		String linkName = expressionTree.getText();
		String lkpfield = null;
		// The first child's text, when present, is the sub-field name.
		if ( expressionTree.getChildCount() > 0 )
		{
			lkpfield = expressionTree.getChild(0).getText();
		}
		if ( frmSymTable.hasNViewComp(linkName) )
		{
			NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(linkName);
			if ( lkpfield != null )
			{
				if ( fieldDetail.isLookup() || fieldDetail.isGroupField() || fieldDetail.isSubForm() || fieldDetail.isExternalComponent() )
				{
					String fetFormLinkName = fieldDetail.getRefNViewName();
					NView fetFrmSym = fieldDetail.getRefNView();
					// The referenced view's components are loaded only when its component map is
					// empty, so a view is loaded once on first use.
					if(fetFrmSym.getNViewComponents().size() == 0){
						fetFrmSym.loadNViewCompDetails();
					}
					if ( fetFrmSym.hasNViewComp(lkpfield) )
					{
						NViewComponent lkpFieldDetail = fetFrmSym.getNViewCompDetail(lkpfield);
						frmSymTable.markNViewComponentUsed(linkName);
						// Both the link field and the qualified "link.subfield" name are marked
						// used.
						frmSymTable.markNViewComponentUsed(linkName+"."+lkpfield);
						retType = lkpFieldDetail.getDataType();
						// A data type that fails isDelugeType is replaced by the referenced
						// component's data type.
						if(!OperatorConstants.isDelugeType(retType)){
							retType = lkpFieldDetail.getRefNViewCompDataType();
						}
					}
					else 
					{
						throw new PopulateException("fieldNotExistInParentForm", new String[]{lkpfield, linkName, fetFormLinkName}, expressionTree.getLine());
					}
				}
				else
				{
					throw new PopulateException("fieldIsNotLookup", linkName, expressionTree.getLine());
				}
			}
			else
			{
				frmSymTable.markNViewComponentUsed(linkName);
				retType = fieldDetail.getDataType();
				if(!OperatorConstants.isDelugeType(retType)) {
					retType = fieldDetail.getRefNViewCompDataType();
				}
			}
		}
		else if ( lkpfield == null )
		{
			// The first select-type lookup whose referenced view has a component called linkName
			// wins, and the search stops there.
			List<String> lFields = frmSymTable.getLookupFieldDetails();
			boolean found = false;
			for (int i=0; i<lFields.size(); ++i)
			{
				String fieldName = lFields.get(i);
				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldName);
				if ( nviewComp.isSelectComponent() && nviewComp.isLookup() )
				{
					NView fetSym = symTable.getNView(nviewComp.getRefNViewName());
					if ( fetSym.hasNViewComp(linkName) )
					{
						CommonTree lkp = new CommonTree(new CommonToken(807,nviewComp.getLinkName()));
						lkp.addChild(new CommonTree(new CommonToken(807,linkName)));
						// The parent's first child is replaced, so a bare Name found through
						// lookup Customer becomes a Customer node with a Name child.
						expressionTree.parent.setChild(0,lkp);
						frmSymTable.markNViewComponentUsed(nviewComp.getLinkName());
						frmSymTable.markNViewComponentUsed(linkName);
						retType = fetSym.getNViewCompDataType(linkName);
						if(!OperatorConstants.isDelugeType(retType)){
							retType = fetSym.getNViewCompDetail(linkName).getRefNViewCompDataType();
						}
						found = true;
						break;
					}
				}
			}
			if ( !found )
			{
				// True when the reference sits three levels under a type-139 node, or directly
				// under "contains" whose parent is of type 29.
				boolean filterCriteriaAndContainsFunc = (expressionTree.getParent() != null && expressionTree.getParent().getParent() != null) 
						&& ((expressionTree.getParent().getParent().getParent() != null && expressionTree.getParent().getParent().getParent().getType() == 139) || 
								((expressionTree.getParent().getText().equals("contains") && expressionTree.getParent().getParent().getType() == 29)));
				// during migration, a "null" compared with == / != or used in a filter criteria is allowed
				if(!symTable.isMigration() || (expressionTree.getParent() == null || !expressionTree.getParent().getText().equals("==") && !expressionTree.getParent().getText().equals("!=")) && !filterCriteriaAndContainsFunc || !linkName.equals("null")){
					// No error is raised only during migration, when the name is "null" and it is
					// either an operand of == or != or inside such a filter criteria; the result
					// is then null.
					throw new PopulateException("varNotInFrm",new String[]{linkName, frmSymTable.getFormLinkName()},expressionTree.getLine());
				}
			}
		}
		// A name that is not on the form but has a sub-field also falls through to here and
		// returns null.
		return retType;
	}
	
	/**
	 * Returns whether the reference resolves through a lookup, throwing when a named field or
	 * sub-field is missing. It rewrites the tree like the type resolver but marks nothing used.
	 */
	public static boolean isLookupField(CommonTree expressionTree, NView frmSymTable, SymbolTable symTable) throws Exception
	{	
		String linkName = expressionTree.getText();
		String lkpfield = null;
		if ( expressionTree.getChildCount() > 0 )
		{
			lkpfield = expressionTree.getChild(0).getText();
		}
		if ( frmSymTable.hasNViewComp(linkName) )
		{
			NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(linkName);
			if ( lkpfield != null && fieldDetail.isLookup() )
			{
				// The referenced view is fetched from symTable by name, not from the component
				// itself.
				NView lkpFrmSym = symTable.getNView(fieldDetail.getRefNViewName());
				if ( lkpFrmSym.hasNViewComp(lkpfield) )
				{
					return true;
				}
				else
				{
					throw new PopulateException("varNotInFrm", new String[]{lkpfield, lkpFrmSym.getFormLinkName()}, expressionTree.getLine());
				}
			}
			else if ( !fieldDetail.isLookup() )
			{
				// Raised for any non-lookup component, with or without a sub-field; a lookup
				// component with no sub-field reaches the false return.
				throw new PopulateException("fieldIsNotLookup", new String[]{linkName}, expressionTree.getLine());
			}
		}
		else if ( lkpfield == null )
		{
			List<String> lFields = frmSymTable.getLookupFieldDetails();
			boolean found = false;
			for (int i=0; i<lFields.size(); ++i)
			{
				String fieldName = lFields.get(i);
				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldName);
				if ( nviewComp.isSelectComponent() && nviewComp.isLookup() )
				{
					NView fetSym = symTable.getNView(nviewComp.getRefNViewName());
					if ( fetSym.hasNViewComp(linkName) )
					{
						CommonTree lkp = new CommonTree(new CommonToken(807,nviewComp.getLinkName()));
						lkp.addChild(new CommonTree(new CommonToken(807,linkName)));
						// The same in-place qualification as in getLookupFieldDataType.
						expressionTree.parent.setChild(0,lkp);
						found = true;
						break;
					}
				}
			}
			if ( !found )
			{
				throw new PopulateException("undefinedVariable", linkName, expressionTree.getLine());
			}
			// Reached only after a match, because an unmatched name has already thrown
			// undefinedVariable.
			return true;
		}
		
		return false;
	}
	
	/**
	 * Public entry point that returns the data type of a condition expression.
	 */
	public String validateExpression(CommonTree ifConditionExpressionTree) throws Exception
	{
		return iterateAndFindExpressionDataType(ifConditionExpressionTree);
	}
}
