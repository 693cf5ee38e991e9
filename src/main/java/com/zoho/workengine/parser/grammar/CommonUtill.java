/*
 * Static helpers keyed by integer codes: one logs a notice when a code belongs to a fixed set, and
 * the other maps certain codes to reserved-keyword messages.
 */
package com.zoho.workengine.parser.grammar;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommonUtill
{
	public static void keywords(int key,String keyword)
	{
		Logger LOGGER = Logger.getLogger( CommonUtill.class.getName() );
		// The list is rebuilt on every call, and its codes differ from those in reserved_keywords:
		// 387 appears only there and 276 only here.
		List<Integer> k=Arrays.asList(276,354,482,388,501,502,515,523,570,573,618,392,233,374,538,279);
		if(k.contains(key))
		{
		 // java.util.logging substitutes keyword for {0} when it formats the record.
		 LOGGER.log(Level.INFO,"\"{0} \" is already used keyword",new Object[]{keyword});
		}
	}


/**
 * For example, 502 returns the IF message, while any code not listed, such as 0, returns null, so
 * callers must check for null.
 */
public static String reserved_keywords(int key)
{
    if(key== 502){
        return "'IF' is a reserved keyword";
     }
     else if(key==482)
     {
        return "'SENDMAIL' is a reserved keyword";
     }
    else if(key== 388)
     {
        return "'SENDSMS' is a reserved keyword";
     }
    else if(key== 501)
     {
        return "'SHARE' and 'UNSHARE' are reserved keywords";
     }
    else if(key==515)
     {
        return "'SUCCESS' is a reserved keyword";
     }
    else if(key==523)
     {
        return "'INFO' and 'ALERT' are reserved keywords";
     }
    else if(key==570)
     {
        return "'INSERTHTML' is a reserved keyword";
     }
    else if(key==618)
     {
        return "'CATCH' is a reserved keyword";
     }
    else if(key==392)
     {
        return "'INVOKEURL' is a reserved keyword";
     }
    else if(key==387)
     {
        return "'PUSHNOTIFICATION' is a reserved keyword";
     }
    else if(key==279)
     {
        return "'COLLECTION' is a reserved keyword";
     }
    else
    {
        return null;
    }
}
}
