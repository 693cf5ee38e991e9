/*
 * Merges ApplicationParserBitSet1 and ApplicationParserBitSet2 into one type, adding no members.
 */
package com.zoho.workengine.parser.grammar;

public interface ApplicationParserBitSet extends ApplicationParserBitSet1, ApplicationParserBitSet2 {

}
