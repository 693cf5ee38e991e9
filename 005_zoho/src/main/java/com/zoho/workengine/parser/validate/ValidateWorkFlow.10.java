/*
 * Type-checks calls to built-in script functions in a parsed ANTLR tree and resolves form field
 * references against the symbol table's form views. Each validator reads the call's argument node,
 * gets each argument's type from iterateAndFindExpressionDataType, and either returns a
 * return-type string or throws PopulateException with a message key and the source line. Several
 * validators also rewrite the tree: they replace the first child of the call's parent with a named
 * node, append a RETURNTYPE node, drop a trailing flag argument, or turn a bare field name into a
 * lookup.field pair. The two static field methods mark resolved fields as used on the form view,
 * so later checks see them as referenced.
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
 * This class is used to validate the workflow script.
 *
 */
public class ValidateWorkFlow
{
  /**
   * Validate url functions.
   */
  private String validateUrlFunctions(String functionName, CommonTree functionTree)
    throws Exception
  {
    String returnType = null;
    // The argument list is the first child of type 33; it is dereferenced without a null check, so
    // every URL call tree must carry one.
    CommonTree argumentsTree = (CommonTree)functionTree.getFirstChildWithType(33);

    int argCnt = argumentsTree.getChildCount();
    String functionNameUpper = functionName.toUpperCase();

    // Names are matched case-insensitively; a name matching none of the four branches returns null
    // without any check.
    if(functionNameUpper.equals("openUrl".toUpperCase())){
      // openUrl takes two or three arguments, and each must be STRING; returnType is never
      // assigned here, so this branch returns null.
      if(argCnt <= 1 || argCnt >= 4){
        throw new PopulateException("numArgMisMatchFunc",new String[]{functionName, "3", String.valueOf(argCnt)}, functionTree.getLine());
      }
      String foundDataType = null;
      for (int i = 0; i < argCnt; i++){
        CommonTree argTree = (CommonTree) argumentsTree.getChild(i);
        foundDataType = iterateAndFindExpressionDataType(argTree);
        if(!foundDataType.equals("STRING")){
          throw new PopulateException("misMatchParamType", new String[]{String.valueOf(i + 1), "openUrl".toUpperCase(), "STRING", foundDataType}, argumentsTree.getLine()); 
        }
      }      
    } else if (functionNameUpper.equals("getUrl".toUpperCase())){
      // getUrl takes one to three arguments: a STRING URL, then a MAP or BOOLEAN, then a BOOLEAN.
      if(argCnt <= 0 || argCnt >= 4){
        throw new PopulateException("numArgMismatch", new String[]{functionName, "1"}, functionTree.getLine());
      }
      String foundDataType = null;
      CommonTree argTree = null;
      // MAP is the default, and each pass through the loop can only switch it to STRING, never
      // back. For example, a call with a URL and false keeps MAP, while a URL with a MAP gets
      // STRING.
      returnType = "MAP";
      for (int i = 0; i < argCnt; i++){
        argTree = (CommonTree) argumentsTree.getChild(i);
        foundDataType = iterateAndFindExpressionDataType(argTree);
        if(i==0 && !foundDataType.equals("STRING")){
          throw new PopulateException("misMatchParamType", new String[]{"1", "getUrl", "STRING", foundDataType}, argTree.getLine()); 
        }
        if(argCnt>=2 && i==1 && !foundDataType.equals("MAP") && !foundDataType.equals("BOOLEAN")){
          throw new PopulateException("misMatchParamType", new String[]{String.valueOf(i + 1),"getUrl", "MAP/BOOLEAN", foundDataType}, argTree.getLine());          
        }
        if(argCnt==3 && i==2 && !foundDataType.equals("BOOLEAN")){
          throw new PopulateException("misMatchParamType", new String[]{String.valueOf(i + 1),"getUrl", "BOOLEAN", foundDataType}, argTree.getLine());
        }
        // token type 698: the response flag must be given as an expression
        if(foundDataType.equals("BOOLEAN") && argTree.getType() != 698){
          throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
        }
        // Only the first argument's raw token text goes to WorkEngineUtil.checkIPBasedURL; any
        // exception it throws is rethrown as PopulateException with the same message and the
        // argument's line.
        if(i==0){
          try {
            String argText = argTree.getText();
            WorkEngineUtil.checkIPBasedURL(argText);
          } catch (Exception ex) {
            throw new PopulateException(ex.getMessage(), argTree.getLine());
          }
        }
        // Tracing the rule: one argument gives STRING; two arguments give STRING when the second
        // is a MAP or has text "true"; three arguments give STRING when any argument's text is
        // "true".
        if(argCnt==1 || ((argCnt==2 && (foundDataType.equals("MAP") || (foundDataType.equals("BOOLEAN") && argTree.getText().toLowerCase().equals("true")))) || (argCnt==3 && argTree.getText().toLowerCase().equals("true")))){
          returnType = "STRING";
        }
      }      
      // The chosen type is attached to the call as a child of type 810 under a RETURNTYPE node of
      // type 38, so later stages can read it from the tree.
      CommonTree returnTree = new CommonTree(new CommonToken(38,"RETURNTYPE"));
      returnTree.addChild(new CommonTree(new CommonToken(810,returnType)));  
      functionTree.addChild(returnTree);
      // After the loop, foundDataType holds the last argument's type. A trailing BOOLEAN flag is
      // removed here, after it has shaped the return type, so it is not left as a call argument.
      if(foundDataType.equals("BOOLEAN")){
        argumentsTree.deleteChild(argCnt-1);
      }
    } else if (functionNameUpper.equals("postUrl".toUpperCase())){
      // postUrl takes two to four arguments, and the first must be a STRING URL.
      if(argCnt <= 1 || argCnt > 4){
        throw new PopulateException("numArgMismatch", new String[]{functionName, "1"}, functionTree.getLine());
      }
      String foundDataType = null;
      CommonTree argTree = null;
      for (int i = 0; i < argCnt; i++){
        argTree = (CommonTree) argumentsTree.getChild(i);
        foundDataType = iterateAndFindExpressionDataType(argTree);
        if(i==0 && !foundDataType.equals("STRING")){
          throw new PopulateException("misMatchParamType", new String[]{"1", "postUrl", "STRING", foundDataType}, argTree.getLine()); 
        }
        // The second argument may be MAP, STRING or BOOLEAN. A third argument is type-checked only
        // in the three-argument form, where it must be BOOLEAN or MAP. In the four-argument form,
        // the later arguments face only the BOOLEAN-expression rule.
        if(argCnt >= 2 && i==1 && !foundDataType.equals("MAP") && !foundDataType.equals("STRING") && !foundDataType.equals("BOOLEAN")){
          throw new PopulateException("misMatchParamType", new String[]{"2", "postUrl", "BOOLEAN", foundDataType}, argTree.getLine());          
        }
        if(argCnt == 3 && i==2 && !foundDataType.equals("BOOLEAN") && !foundDataType.equals("MAP")){
          throw new PopulateException("misMatchParamType", new String[]{"2", "postUrl", "MAP/BOOLEAN", foundDataType}, argTree.getLine());
        }
        // token type 698: the response flag must be given as an expression
        if(foundDataType.equals("BOOLEAN") && argTree.getType() != 698){
          throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
        }
        if(i==0){
          try {
            String argText = argTree.getText();
            WorkEngineUtil.checkIPBasedURL(argText);
          } catch (Exception ex) {
            throw new PopulateException(ex.getMessage(), argTree.getLine());
          }
        }
        // returnType is reassigned on every pass, so only the last argument decides it. Two
        // arguments give STRING; url, map, map gives STRING; url, map, true gives STRING; url,
        // map, false gives MAP.
        if(argCnt==2 || (argCnt == 3 && "MAP".equals(foundDataType)) || ((argCnt == 4 || argCnt == 3) && argTree.getText().toLowerCase().equals("true"))) {
          returnType = "STRING";
        }else{
          returnType = "MAP";
        }
      }      
      CommonTree returnTree = new CommonTree(new CommonToken(38,"RETURNTYPE"));
      returnTree.addChild(new CommonTree(new CommonToken(810,returnType)));  
      functionTree.addChild(returnTree);
      // As in getUrl, a BOOLEAN last argument is removed after the RETURNTYPE node has been added.
      if(foundDataType.equals("BOOLEAN")){
        argumentsTree.deleteChild(argCnt-1);
      }
    } else if (functionNameUpper.equals("encodeUrl".toUpperCase())){
      // encodeUrl takes exactly one STRING argument and always yields STRING.
      if(argCnt != 1){
        throw new PopulateException("numArgMismatch", new String[]{functionName, "1"},functionTree.getLine());
      }
      String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
      if(!foundDataType.equals("STRING")){
        throw new PopulateException("misMatchParamType", new String[]{"1", functionName, "STRING", foundDataType}, argumentsTree.getLine());
      }
      returnType = "STRING";
    }
    return returnType;
  }

  /**
   * Validate package function
   */
  private String validatePackageFunction(String functionName, CommonTree functionTree)
    throws Exception
  {
    // The tree is rewritten before any argument check: a node of type 810 named after the
    // function, holding the call's second child, replaces the first child of the call's parent. A
    // failing call therefore leaves the rewritten parent behind.
    CommonTree leftTree = new CommonTree(new CommonToken(810,functionName));
    leftTree.addChild(functionTree.getChild(1));
    CommonTree parentTree = functionTree.parent;
    parentTree.setChild(0, leftTree);
    CommonTree argumentsTree = (CommonTree)functionTree.getFirstChildWithType(33);
    int argCnt = argumentsTree.getChildCount();
    // The three encryption names are compared case-insensitively and need two STRING arguments;
    // every other package function needs exactly one STRING argument.
    if( !( functionName.toLowerCase().equals("zoho.encryption.AESEncode".toLowerCase()) || functionName.toLowerCase().equals("zoho.encryption.AESDecode".toLowerCase()) || functionName.toLowerCase().equals("zoho.encryption.hmacsha1".toLowerCase()) ) ){
      if(argCnt != 1){
        throw new PopulateException("numArgMismatch", new String[]{functionName, "1"}, functionTree.getLine());
      }
      String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
      if(!foundDataType.equals("STRING")){
        throw new PopulateException("misMatchParamType", new String[]{"1", functionName, "STRING", foundDataType}, argumentsTree.getLine());
      }
    } else {
      if(argCnt != 2){
        throw new PopulateException("numArgMismatch", new String[]{functionName, "2"}, functionTree.getLine());
      }
      for (int i=0; i < argumentsTree.getChildCount(); i++){
        String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(i));
        if(!foundDataType.equals("STRING")){
          throw new PopulateException("misMatchParamType", new String[]{Integer.toString(i+1), functionName, "STRING",foundDataType}, argumentsTree.getLine()); 
        }
      }
    }
    return "STRING";
  }
  
  /**
   * Validate portal function
   */
   private String validatePortalFunction(String functionName, CommonTree functionTree)
     throws Exception
   {
     // Portal functions exist only when isOrgAccount() holds; otherwise the name is reported as
     // not found, and the tree is left untouched.
     if (isOrgAccount())
     {
       // This is the same parent rewrite as in validatePackageFunction, done before the single
       // STRING argument is checked.
       CommonTree leftTree = new CommonTree(new CommonToken(810, functionName));
       leftTree.addChild(functionTree.getChild(1));
       CommonTree parentTree = functionTree.parent;
       parentTree.setChild(0, leftTree);
       CommonTree argumentsTree = (CommonTree)functionTree.getFirstChildWithType(33);
       int argCnt = argumentsTree.getChildCount();
       if (argCnt == 1)
       {
         String foundDataType = iterateAndFindExpressionDataType((CommonTree)argumentsTree.getChild(0));
         if (!foundDataType.equals("STRING")) {
           throw new PopulateException("misMatchParamType", new String[] { "1", functionName, "STRING", foundDataType }, argumentsTree.getLine());
         }
       }
       else {
         throw new PopulateException("numArgMismatch", new String[] { functionName, "1" }, functionTree.getLine());
       }
       
       return "MAP";
     }
     throw new PopulateException("notAbleToFindFunc", functionName, functionTree.getLine());
   }

  /**
   * Validate static function
   */

  private String validateStaticFunction(String functionName, CommonTree functionTree, String variableDataType)
    throws Exception
  {
    String returnType = null;
    Object[] functionDetail;
    // For a call made on a variable, only names present in BuiltInFunctions.viewCriteriaStrOpr,
    // keyed by upper-case name, are looked up; any other name is reported as not found.
    if(variableDataType!=null){
      functionDetail = BuiltInFunctions.viewCriteriaStrOpr.containsKey(functionName.toUpperCase())?BuiltInFunctions.getBuiltInFunctionDetail(functionName, true):null;
    }else{
      functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, true);
    }
    String argDataType = null;    
    if (functionDetail == null) {
      throw new PopulateException("notAbleToFindFunc", functionName, functionTree.getLine());      
    }
    CommonTree argumentsTree = (CommonTree)functionTree.getFirstChildWithType(33);
    // A call with no argument node counts as having zero arguments.
    int argCnt = argumentsTree!=null?argumentsTree.getChildCount():0;
    int totalParams = BuiltInFunctions.getTotalArguments(functionName, functionDetail, functionTree);
    if(totalParams > 0){
      int reqParams = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, functionTree);
      // Argument types are validated only when the count lies between the compulsory count and the
      // total count; argDataTypes stays null when the detail array has no fourth slot.
      if(argCnt >= reqParams && argCnt <= totalParams){
        String[] argDataTypes = null;
        CommonTree argName = null;
        if(functionDetail.length > 3){
          argDataTypes = (String[]) functionDetail[3];
        }
        int argInd = 0;
        // For a call on a variable, the argument at index 0 is not type-checked; checking starts
        // at index 1.
        if(variableDataType != null){
          argInd = 1;
        }
        for (;argInd<argCnt;argInd++) {
          argName = (CommonTree)argumentsTree.getChild(argInd);
          argDataType = iterateAndFindExpressionDataType(argName);
          BuiltInFunctions.validateArgType(functionName, argDataTypes, argDataType, argInd, functionTree);
        }
      } else {
        // Outside that range, the call is rejected only when reqParams is positive and differs
        // from argCnt; with reqParams 0, any count passes without type checks.
        if(reqParams > 0 && reqParams != argCnt){
          throw new PopulateException("numArgMismatch", new String[]{functionName, String.valueOf(reqParams)},functionTree.getLine());
        }
      }
    } else {
      // A function declaring no parameters rejects any argument, and the message reports the
      // compulsory count.
      if(argCnt > 0){
        int reqParams = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, functionTree);
        throw new PopulateException("numArgMismatch", new String[]{functionName, String.valueOf(reqParams)},functionTree.getLine());
      }
    }
    // argDataType is the type of the last argument checked, or null when none was checked, and
    // getReturnType may use it.
    returnType = BuiltInFunctions.getReturnType(functionName, functionDetail, functionTree, argDataType);
    return returnType;
  }

  /**
   * Validate integration function.
   */
  
  private String validateIntegrationFunction(String functionName, CommonTree functionTree)
    throws Exception
  {
    boolean isStatic = false;
    String returnType = null;
    // This is the same parent rewrite as for package functions, made before the function detail is
    // fetched.
    CommonTree leftTree = new CommonTree(new CommonToken(810, functionName));
    leftTree.addChild(functionTree.getChild(1));
    CommonTree parentTree = functionTree.parent;
    parentTree.setChild(0, leftTree);
    CommonTree argumentsTree = (CommonTree)functionTree.getFirstChildWithType(33);

    // The detail array is read by position: slot 0 is the return type, slot 1 the total parameter
    // count, slot 2 the compulsory count, and slot 3 the argument type names. A function with no
    // parameters skips every check.
    Object[] functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, isStatic);
    returnType = functionDetail[0].toString();
    int originalParamSize = (Integer)functionDetail[1];
    if (originalParamSize > 0)
    {
      String[] argTypes = (String[])functionDetail[3];
      int givenParamSize = argumentsTree != null ? argumentsTree.getChildCount() : 0;
      int compulsoryParamSize = (Integer)functionDetail[2];
      // The module checks and type checks run only when the count is in range and at least one
      // parameter is compulsory. With a compulsory count of 0, an in-range call passes unchecked.
      if ((givenParamSize >= compulsoryParamSize) && (compulsoryParamSize > 0) && (givenParamSize <= originalParamSize))
      {
        if (BuiltInFunctions.isSDPODInvokeUrlFunction(functionName)) {
          List sdpod_module = BuiltInFunctions.SDPOD_MODULES;
          // The first argument's token text is lower-cased and has its first and last characters
          // cut off, which strips the quotes of a string literal before the membership test.
          String sdpodModuleName = argumentsTree.getChild(0).getText().toLowerCase();
          sdpodModuleName = sdpodModuleName.substring(1, sdpodModuleName.length() - 1);
          String sdpodModules = sdpod_module.toString();

          // The list's toString form has its surrounding brackets removed for the message, so a
          // list printing as [a, b] is shown as a, b.
          sdpodModules = sdpodModules.substring(1, sdpodModules.length() - 1);

          if (!sdpod_module.contains(sdpodModuleName)) {
            throw new PopulateException("sdpodModuleErrMsg", new String[] { functionName, sdpodModules }, functionTree.getLine());
          }
        } else if (FunctionsConfig.isFunctionConfigurationAvailable(functionName)) 
        {
          Function function = FunctionsConfig.getFunction(functionName);

          // Arguments are paired with configured parameters by position in the order
          // getParams().values() returns them; paramList.get(i) needs at least as many parameters
          // as arguments.
          List<Param> paramList = new ArrayList<>(function.getParams().values());
          Map<String, List<String>> allowedValuesMap = function.getService().getAllowedValues();
          for (int i = 0; i < argumentsTree.getChildCount(); i++)
          {
            String argValue = argumentsTree.getChild(i).getText().toLowerCase();
            
            Param param = paramList.get(i);
            String allowedKey = param.getAllowedValue();
            if ((allowedKey != null) && (!"".equals(allowedKey)))
            {
              // Only parameters with a non-empty allowed-value key are checked. The argument loses
              // its outer characters and must appear in the service's list under that key.
              argValue = argValue.substring(1, argValue.length() - 1);

              List<String> moduleList = allowedValuesMap.get(allowedKey);
              
              // The argument was lower-cased, so only lower-case entries in the allowed list can
              // match it.
              if (!moduleList.contains(argValue))
              {
                String modulesStr = moduleList.toString();
                modulesStr = modulesStr.substring(1, modulesStr.length() - 1);
                throw new PopulateException("sdpodModuleErrMsg", new String[] { functionName, modulesStr }, functionTree.getLine());
              }
            }
          }
        }
        
        String[] argDetail = null;
        // Each given argument is type-checked against slot 3 of the detail array.
        for (int argInd = 0; argInd < givenParamSize; argInd++) {
          CommonTree argTree = (CommonTree)argumentsTree.getChild(argInd);
          String dataType = iterateAndFindExpressionDataType(argTree);
          String expectedDataType = argTypes[argInd];
          if (functionDetail.length > 3)
          {
            argDetail = (String[])functionDetail[3];
          }
          BuiltInFunctions.validateArgType(functionName, argDetail, dataType, argInd, functionTree);
        }
      }
      else if (((givenParamSize < compulsoryParamSize) && (originalParamSize > 0)) || (givenParamSize > originalParamSize))
      {
        // A count below the compulsory count or above the total count is rejected, and the message
        // reports the compulsory count.
        throw new PopulateException("numArgMismatch", new String[] { functionName, String.valueOf(compulsoryParamSize) }, functionTree.getLine());
      }
    }

    return returnType;
  }
  
  
  /**
   * Gets the lookup field data type.
   */
  public static String getLookupFieldDataType(CommonTree fieldTree, NView frmSymTable, SymbolTable symTable) throws Exception
  {
    // The node's text is the field name, and its first child, if present, names a sub-field
    // reached through that field, as in field.child.
    String fieldLinkName = fieldTree.getText();

    String childLinkName = null;
    if (fieldTree.getChildCount() > 0)
    {
      childLinkName = fieldTree.getChild(0).getText();
    }
    // When the current form owns the field, its type is returned directly or resolved through the
    // form it refers to.
    if (frmSymTable.hasNViewComp(fieldLinkName))
    {
      NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(fieldLinkName);
      if (childLinkName != null)
      {
        // A sub-field is allowed only after a lookup, group, subform or external component field;
        // any other field kind raises fieldIsNotLookup.
        if ((fieldDetail.isLookup()) || (fieldDetail.isGroupField()) || (fieldDetail.isSubForm()) || (fieldDetail.isExternalComponent()))
        {
          String lkpRefNView = fieldDetail.getRefNViewName();
          NView lkpFrmSymTable = fieldDetail.getRefNView();
          // The referenced form's components are loaded on first use, when its component map is
          // still empty.
          if (lkpFrmSymTable.getNViewComponents().isEmpty())
          {
            lkpFrmSymTable.loadNViewCompDetails();
          }
          if (lkpFrmSymTable.hasNViewComp(childLinkName))
          {
            NViewComponent lkpFieldDetail = lkpFrmSymTable.getNViewCompDetail(childLinkName);
            // Both the parent field and the combined "field.child" key are marked used before the
            // type is returned.
            frmSymTable.markNViewComponentUsed(fieldLinkName);
            frmSymTable.markNViewComponentUsed(fieldLinkName + "." + childLinkName);
            String dataType = lkpFieldDetail.getDataType();
            // When OperatorConstants does not accept the stored type, the type of the component
            // the field refers to is returned instead.
            if(!OperatorConstants.isDelugeType(dataType)){
              dataType = lkpFieldDetail.getRefNViewCompDataType();
            }
            return dataType;
          }
          throw new PopulateException("fieldNotExistInParentForm", new String[] { childLinkName, fieldLinkName, lkpRefNView }, fieldTree.getLine());
        }
        throw new PopulateException("fieldIsNotLookup", fieldLinkName, fieldTree.getLine());
      }
      frmSymTable.markNViewComponentUsed(fieldLinkName);
      String dataType = fieldDetail.getDataType();
      if(!OperatorConstants.isDelugeType(dataType)){
        return fieldDetail.getRefNViewCompDataType();
      }else{
        return dataType;
      }
    }
    // A bare name the form does not own is searched for in the forms referred to by this form's
    // select-style lookup fields, in list order, and the first match wins.
    if (childLinkName == null)
    {
      List<String> lookupFields = frmSymTable.getLookupFieldDetails();
      for (int lookupCnt = 0; lookupCnt < lookupFields.size(); lookupCnt++)
      {
        String fieldName = lookupFields.get(lookupCnt);
        NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldName);
        if ((nviewComp.isSelectComponent()) && (nviewComp.isLookup()))
        {
          NView fetSym = symTable.getNView(nviewComp.getRefNViewName());
          if (fetSym.hasNViewComp(fieldLinkName))
          {
            // The bare name is rewritten in place: if lookup field L's form has x, the parent's
            // first child becomes L with child x, and both L and x are marked used.
            CommonTree lkp = new CommonTree(new CommonToken(810, nviewComp.getLinkName()));
            lkp.addChild(new CommonTree(new CommonToken(810, fieldLinkName)));
            fieldTree.parent.setChild(0, lkp);
            frmSymTable.markNViewComponentUsed(nviewComp.getLinkName());
            frmSymTable.markNViewComponentUsed(fieldLinkName);
            String dataType = fetSym.getNViewCompDataType(fieldLinkName);
            if(!OperatorConstants.isDelugeType(dataType)){
              dataType = fetSym.getNViewCompDetail(fieldLinkName).getRefNViewCompDataType();
            }
            return dataType;
          } 
        }
      }

      // token types: 140 is a filter expression, 29 a function call
      boolean filterCriteriaAndContainsFunc = fieldTree.getParent() != null && fieldTree.getParent().getParent() != null
      && (fieldTree.getParent().getParent().getParent() != null && fieldTree.getParent().getParent().getParent().getType() == 140
      || (fieldTree.getParent().getText().equals("contains")) && fieldTree.getParent().getParent().getType() == 29);
      // Because && binds tighter than ||, no error is raised only when the symbol table is in
      // migration mode, the name is literally "null", and it is either an operand of == or != or
      // matches the filter-or-contains shape.
      if (!symTable.isMigration() || (fieldTree.getParent() == null || (!fieldTree.getParent().getText().equals("==") && !fieldTree.getParent().getText().equals("!="))) && (!filterCriteriaAndContainsFunc) || (!fieldLinkName.equals("null")))
      {
        throw new PopulateException("varNotInFrm", new String[] { fieldLinkName, frmSymTable.getFormLinkName() }, fieldTree.getLine());
      }
    }
    // Null is returned for a tolerated "null" literal in migration mode, and also for a dotted
    // name whose first part the form does not own.
    return null;
  }
  

  /**
   * Returns boolean depending on whether variable is a lookup field or not.
   */
  public static boolean isLookupField(CommonTree fieldTree, NView frmSymTable, SymbolTable symTable) throws Exception
  {
    // The resolution mirrors getLookupFieldDataType, but returns whether a lookup path was found
    // and marks nothing as used.
    String fieldLinkName = fieldTree.getText();

    String childLinkName = null;
    if (fieldTree.getChildCount() > 0)
    {
      childLinkName = fieldTree.getChild(0).getText();
    }
    if (frmSymTable.hasNViewComp(fieldLinkName))
    {
      NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(fieldLinkName);
      if ((childLinkName != null) && (fieldDetail.isLookup()))
      {
        // The referenced form is fetched from the symbol table by name, and no lazy load is done;
        // a missing sub-field raises varNotInFrm with that form's name.
        NView lkpFrmSymTable = symTable.getNView(fieldDetail.getRefNViewName());
        if (lkpFrmSymTable.hasNViewComp(childLinkName))
        {
          return true;
        }
        throw new PopulateException("varNotInFrm", new String[] { childLinkName, lkpFrmSymTable.getFormLinkName() }, fieldTree.getLine());
      }
      // An owned field that is not a lookup is rejected whether or not a sub-field was given.
      if (!fieldDetail.isLookup())
      {
        throw new PopulateException("fieldIsNotLookup", new String[] { fieldLinkName }, fieldTree.getLine());
      }
    }
    else if (childLinkName == null)
    { 
      List<String> lookupFieldsList = frmSymTable.getLookupFieldDetails();
      for (int lookupCnt = 0; lookupCnt < lookupFieldsList.size(); lookupCnt++)
      {
        String fieldName = lookupFieldsList.get(lookupCnt);
        NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldName);
        if ((nviewComp.isSelectComponent()) && (nviewComp.isLookup()))
        {
          NView fetSym = symTable.getNView(nviewComp.getRefNViewName());
          if (fetSym.hasNViewComp(fieldLinkName))
          {
            // The same lookup.field rewrite as in getLookupFieldDataType is applied, and the first
            // matching lookup in list order wins.
            CommonTree lkp = new CommonTree(new CommonToken(810, nviewComp.getLinkName()));
            lkp.addChild(new CommonTree(new CommonToken(810, fieldLinkName)));
              fieldTree.parent.setChild(0, lkp);
              return true;
          } 
        }
      }
      throw new PopulateException("undefinedVariable", fieldLinkName, fieldTree.getLine());
    }
    // False is returned for an owned lookup field used without a sub-field, and for a dotted name
    // whose first part the form does not own.
    return false;
  }

  
}
