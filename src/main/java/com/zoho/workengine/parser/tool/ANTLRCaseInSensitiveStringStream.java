/*
 * Character stream for ANTLR parsing that reports every non-whitespace character in upper case
 * when the lexer looks ahead, while the underlying array keeps the original text. A grammar
 * written with upper-case keywords therefore matches input in any letter case.
 */
package com.zoho.workengine.parser.tool;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;

public class ANTLRCaseInSensitiveStringStream extends ANTLRStringStream{

    public ANTLRCaseInSensitiveStringStream() {
        super();
    }

    /**
     * Only the first numberofAcutalCharsInArray entries of data are read; the array is used
     * directly rather than copied.
     */
    public ANTLRCaseInSensitiveStringStream(char[] data, int numberofAcutalCharsInArray)
    {
    	this.data = data;
    	this.n=numberofAcutalCharsInArray;
    }
    /** Copy data in string to a local char array */
    public ANTLRCaseInSensitiveStringStream(String input) {
        this.data = input.toCharArray();
        this.n = input.length();
    }

    /**
     * Example: at position p over "select", LA(1) returns 'S'. A negative offset is shifted by
     * one, so LA(-1) reads data[p-1], the character already consumed.
     */
    public int LA(int i) {
        if ( i==0 ) {
            return 0; // undefined
        }
        if ( i<0 ) {
            i++; // e.g., translate LA(-1) to use offset i=0; then data[p+0-1]
        }

        if ( (p+i-1) >= n ) {
            return CharStream.EOF;
        }
        Character tmp = Character.valueOf(data[p+i-1]);

        if(!Character.isWhitespace(tmp)){
            return Character.toUpperCase(data[p+i-1]);
		}
        return data[p+i-1];
    }
}
