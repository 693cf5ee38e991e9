/*
 * Compares two resolved operand values under one operator code and returns a Boolean. Strings and
 * Booleans allow only codes 15 and 16, which test equality and inequality. Dates are compared by
 * calendar day, and any other values are cast to BigDecimal. The date and number cases both reduce
 * to two numbers that the final switch compares.
 */
package com.zoho.workengine.execute;

import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.OperationEvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;

class RelationalOperator
{

int operator=-1;
private RelationalOperator(int operator)
{
	this.operator=operator;
	
}
public static RelationalOperator getOperator(int operator)
{
	return new RelationalOperator(operator);
}
public boolean compare(Object value1,Object value2) throws Exception
{
	float comparisonvalue1 = 0;
	float comparisonvalue2 = 0;
	// Mixed pairs, such as a String with a BigDecimal, skip this branch and reach the later
	// branches.
	if((value1 instanceof String && value2 instanceof String) 
			|| ( value1 instanceof Boolean && value2 instanceof Boolean))
	{
		// only equality checks are allowed for strings and booleans
		switch(operator)
		{
		case 15:
		case 16:
			boolean isequal = value1.equals(value2);
			if(operator == 15)
				return isequal;
			return !isequal;
		default:
			throw ErrorUtil.getWorkFlowExecException(new Exception("Comparison operator failed not supported for non numeric") ,
					new OperationEvalError(operator,ErrorCode.ERR_EVAL_EXP));
		}
		
		
	}
	else if (value1 instanceof java.sql.Date && value2 instanceof java.sql.Date)
	{
		// Both dates are truncated to local midnight with one reused Calendar, so two times on the
		// same day compare as equal.
		Calendar vcal1 = Calendar.getInstance();
		vcal1.setTime((Date)value1);
		vcal1.set(Calendar.HOUR_OF_DAY,0);
		vcal1.set(Calendar.MINUTE,0);
		vcal1.set(Calendar.SECOND,0);
		vcal1.set(Calendar.MILLISECOND,0);
		comparisonvalue1 = vcal1.getTimeInMillis();
		vcal1.setTime((Date)value2);
		vcal1.set(Calendar.HOUR_OF_DAY,0);
		vcal1.set(Calendar.MINUTE,0);
		vcal1.set(Calendar.SECOND,0);
		vcal1.set(Calendar.MILLISECOND,0);
		comparisonvalue2 = vcal1.getTimeInMillis();
	}
	else
	{
		// compareTo gives -1, 0 or 1, and that is compared with 0, so 2 < 3 becomes -1 < 0, which
		// is true under code 11.
		comparisonvalue1 = ((BigDecimal)value1).compareTo((BigDecimal)value2);
		comparisonvalue2 = 0;
	}
	
	switch(operator)
	{
	case 11:
		return comparisonvalue1 < comparisonvalue2;
		
	case 12:
		return comparisonvalue1 > comparisonvalue2;

	case 13:
		return comparisonvalue1 <= comparisonvalue2;

	case 14:
		return comparisonvalue1 >= comparisonvalue2;

	case 15:
		return comparisonvalue1 == comparisonvalue2;
		
	case 16:
		return comparisonvalue1 != comparisonvalue2;
		
		
	}
	// Any code outside 11 to 16 gives false.
	return false;
}
}
