/*
 * Empty interface; PopulateException exposes a public field of this type.
 */
package com.zoho.workengine.parser.exception;

public interface DSErrorComponentInterface 
{
}
