/*
 * Combines four interfaces into one type and declares no members of its own.
 */
package com.zoho.workengine.parser.grammar;

public interface ApplicationParserBitSet extends ApplicationParserBitSet1, ApplicationParserBitSet2,
		ApplicationParserBitSet3, ApplicationParserBitSet4 {
}
