/*
 * An empty interface with no members, usable only as a type marker.
 */
package com.zoho.workengine.parser.exception;

public interface ErrorComponentInterface {
}
