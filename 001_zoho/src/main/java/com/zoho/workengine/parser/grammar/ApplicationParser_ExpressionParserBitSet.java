/*
 * Merges both bit-set constant interfaces so implementers reach every constant unqualified.
 */
package com.zoho.workengine.parser.grammar;

public interface ApplicationParser_ExpressionParserBitSet extends ApplicationParser_ExpressionParserBitSet1, ApplicationParser_ExpressionParserBitSet2 {
}
