/*
 * Holds precomputed token-type sets for ANTLR 3's runtime, one immutable-by-convention BitSet per
 * constant, built once when the interface is first initialised. Each set is a long[] where word i
 * covers token types 64*i through 64*i+63, so membership of a type t is the bit (t & 63) of word
 * (t >> 6). ANTLR's BaseRecognizer takes such sets in match and pushFollow, and uses them during
 * error recovery to decide which tokens may follow the element just matched. Nothing here has
 * behaviour of its own: the constants are data, read by whichever parser code refers to them.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.BitSet;

/**
 * Interface fields are implicitly public, static and final, so the explicit modifiers only restate
 * that; a class that implements this interface can name every constant unqualified. The final
 * modifier fixes the reference, not the contents: BitSet exposes mutating methods such as add and
 * orInPlace. Every reader sees the same instance, so these sets must be treated as read-only, and
 * any combined set should be built in a fresh BitSet.
 */
public interface ApplicationParserBitSet4 {

	/**
	 * A one-word set covers token types 0 through 63 only, and BitSet.member returns false for any
	 * type whose word index lies past the end of the array. As a worked lookup, a type of 70 would
	 * go to word 1 (70 >> 6), which does not exist here, so it is not a member. Many constants
	 * below reuse this exact array value, each as its own object.
	 */
	public static final BitSet FOLLOW_CLOSE_BRACE_in_servicehandlerGroup17493 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The array has twelve words, so it spans 768 bit positions (types 0 to 767). Every word but
	 * the last is zero, which means only types 704 through 767 (word 11, that is 11 * 64 onward)
	 * can be members. Any lookup in words 0 to 10 masks against zero and fails.
	 */
	public static final BitSet FOLLOW_id_in_servicehandlerGroupAction17502 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0001000000000000L});
	/**
	 * This is the widest kind of set in the file: nineteen words give 1216 bit positions, covering
	 * types 0 to 1215. Most middle words are nearly all ones, so a large share of the token
	 * vocabulary counts as a legal next token. Recovery code that consults a set this broad will
	 * accept many resynchronisation points, so adding or clearing a bit here changes which inputs
	 * resume parsing.
	 */
	public static final BitSet FOLLOW_OPEN_BRACE_in_servicehandlerGroupAction17505 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6EFFFDFFFFFFFFL,0xD80000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	/**
	 * The contents match the set above word for word except at index 11 (the twelfth long), where
	 * this value has one extra bit set. The two therefore differ by exactly one token type, and
	 * neither can be swapped for the other without changing which token is accepted after the
	 * element.
	 */
	public static final BitSet FOLLOW_functionDefinition_in_servicehandlerGroupAction17507 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6EFFFDFFFFFFFFL,0xD80200F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	/**
	 * The contents equal the one-word set at the top of the file, but this is a separate BitSet
	 * object. Code that compares follow sets with == will see them as different even though their
	 * bits match.
	 */
	public static final BitSet FOLLOW_CLOSE_BRACE_in_servicehandlerGroupAction17510 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The array has twelve words again with only the last one nonzero, but that word differs from
	 * the twelve-word set earlier in the file. So the single admissible range is still 704 to 767,
	 * with a different type selected inside it.
	 */
	public static final BitSet FOLLOW_PRESETS_TEXT_in_panelPresets17519 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0100000000000000L});
	/**
	 * The contents are identical to several later constants built from the same nineteen-word
	 * array. Compared with the open-brace set earlier in the file, this one differs in word 10 and
	 * matches in word 11. The large constants are near copies, so a change to the grammar's token
	 * numbering shifts all of them together.
	 */
	public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_panelPresets17521 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xD80000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	/**
	 * This differs from the set just above only in word 11, where one more bit is set. The extra
	 * type is what separates "after the opening token" from "after one inner definition".
	 */
	public static final BitSet FOLLOW_presetDefinition_in_panelPresets17523 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xDA0000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	/**
	 * This is another separate instance of the one-word set. Its bits can only fall in types 0 to
	 * 63, so it rejects every type from 64 upward.
	 */
	public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_panelPresets17526 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The long array is identical to the twelve-word set used before the panel presets opening
	 * token. These are two distinct objects with equal contents.
	 */
	public static final BitSet FOLLOW_id_in_presetDefinition17547 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0100000000000000L});
	/**
	 * Word for word this is the same nineteen-word array as the set two lines above it. It is its
	 * own object, so mutating one would leave the other unchanged.
	 */
	public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_presetDefinition17549 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xDA0000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	/**
	 * The contents equal the set above. Because the element after an attribute can be followed by
	 * another attribute or the closing token, the same admissible types apply both before and
	 * after it.
	 */
	public static final BitSet FOLLOW_attributeRule_in_presetDefinition17551 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xDA0000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_presetDefinition17554 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * From here, a long run of constants whose names contain synpred mostly share the one-word
	 * value. Each one is still constructed separately when the interface initialises, which costs
	 * one small allocation per line and adds no sharing between them.
	 */
	public static final BitSet FOLLOW_set_in_synpred6_ApplicationParser112 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_units_in_synpred7_ApplicationParser130 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_allowHtml_in_synpred14_ApplicationParser607 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_oldPopulation_in_synpred15_ApplicationParser613 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_featureProperty_in_synpred16_ApplicationParser619 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appDateFormat_in_synpred17_ApplicationParser625 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appTimeZone_in_synpred18_ApplicationParser631 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appTimeFormat_in_synpred19_ApplicationParser637 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appType_in_synpred20_ApplicationParser643 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_signInUsing_in_synpred21_ApplicationParser650 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_typePublic_in_synpred22_ApplicationParser657 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_secureConn_in_synpred23_ApplicationParser663 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This has the same element name as the constant on the next line but a different suffix, and
	 * each is a separate object. Code must refer to the exact constant it needs, because similar
	 * names do not make them interchangeable.
	 */
	public static final BitSet FOLLOW_attributeRule_in_synpred24_ApplicationParser669 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred39_ApplicationParser917 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_fetchEndLessValue_in_synpred107_ApplicationParser1889 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The array has eleven words, spanning types 0 to 703. Only word 10 is nonzero, so membership
	 * is limited to types 640 through 703. The next constant covers what may follow inside that
	 * same group.
	 */
	public static final BitSet FOLLOW_formObj_in_synpred108_ApplicationParser1894 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0010000000000000L});
	/**
	 * The contents are identical to the nineteen-word set used after the panel presets opening
	 * token. This is an equal but separate instance.
	 */
	public static final BitSet FOLLOW_DOT_in_synpred108_ApplicationParser1897 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xD80000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	/**
	 * The one-word value closes this sequence of three sets. Lookups for any type above 63 fail
	 * because the array ends after word 0.
	 */
	public static final BitSet FOLLOW_id_in_synpred108_ApplicationParser1900 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_MERIDIEMFORMATS_in_synpred117_ApplicationParser2267 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_fieldTypeDef_in_synpred118_ApplicationParser2299 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_fieldAction_in_synpred119_ApplicationParser2303 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_fieldDef_in_synpred120_ApplicationParser2307 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_richTextToolBar_in_synpred121_ApplicationParser2311 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_sourceOption_in_synpred122_ApplicationParser2315 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_browseOption_in_synpred123_ApplicationParser2318 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_target_in_synpred124_ApplicationParser2322 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_richTextEnableAttr_in_synpred125_ApplicationParser2326 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_subformval_in_synpred128_ApplicationParser2337 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_picklistval_in_synpred129_ApplicationParser2340 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_renamedValues_in_synpred130_ApplicationParser2343 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_lookupDisplayFormat_in_synpred131_ApplicationParser2347 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_phoneFormat_in_synpred132_ApplicationParser2350 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_subFormAction_in_synpred133_ApplicationParser2354 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_newentry_in_synpred134_ApplicationParser2358 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_initialValue_in_synpred135_ApplicationParser2362 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_aspectOption_in_synpred136_ApplicationParser2366 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred137_ApplicationParser2370 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_fieldDescription_in_synpred138_ApplicationParser2374 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ziaDef_in_synpred139_ApplicationParser2377 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The element name repeats an earlier constant, but the numeric suffix differs, and each
	 * constant is its own BitSet. Two lookups through different constants never share state.
	 */
	public static final BitSet FOLLOW_fieldDef_in_synpred147_ApplicationParser2485 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_formFields_in_synpred150_ApplicationParser2539 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_formFields_in_synpred151_ApplicationParser2546 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_normalActions_in_synpred205_ApplicationParser3338 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_normalActions_in_synpred207_ApplicationParser3371 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_onLoad_in_synpred211_ApplicationParser3422 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_statelessOnEdit_in_synpred212_ApplicationParser3426 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_customButton_in_synpred213_ApplicationParser3430 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_resetAndCancel_in_synpred214_ApplicationParser3434 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_statelessSubmit_in_synpred215_ApplicationParser3438 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The run of one-word sets continues. The blank line that follows separates the source text
	 * and leaves the values unchanged.
	 */
	public static final BitSet FOLLOW_statelessSubmit_in_synpred216_ApplicationParser3460 = new BitSet(new long[]{0x0000000000000002L});

	public static final BitSet FOLLOW_submit_in_synpred217_ApplicationParser3466 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_resetAndCancel_in_synpred218_ApplicationParser3472 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_customButton_in_synpred219_ApplicationParser3478 = new BitSet(new long[]{0x0000000000000002L});

	/**
	 * Six constants in a row share the same element name with different suffixes, all one-word
	 * sets. None depends on another, so their order does not matter to the values.
	 */
	public static final BitSet FOLLOW_workflow_in_synpred220_ApplicationParser3509 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_workflow_in_synpred221_ApplicationParser3540 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_workflow_in_synpred222_ApplicationParser3574 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_workflow_in_synpred223_ApplicationParser3606 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_workflow_in_synpred224_ApplicationParser3637 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_workflow_in_synpred225_ApplicationParser3666 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_submit_in_synpred227_ApplicationParser3704 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_resetAndCancel_in_synpred228_ApplicationParser3710 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_submit_in_synpred231_ApplicationParser3756 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_resetAndCancel_in_synpred232_ApplicationParser3762 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_onUserInput_in_synpred266_ApplicationParser4288 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_onUpdate_in_synpred267_ApplicationParser4294 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_workflow_in_synpred268_ApplicationParser4325 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_workflow_in_synpred269_ApplicationParser4356 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_onAddRow_in_synpred270_ApplicationParser4382 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_onDeleteRow_in_synpred271_ApplicationParser4388 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The one-word pattern holds through this block. Each declaration is a self-contained
	 * initialiser with no reference to other constants.
	 */
	public static final BitSet FOLLOW_viewCustomActionComp_in_synpred312_ApplicationParser4888 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_viewColumnDef_in_synpred313_ApplicationParser4894 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_viewSubDispName_in_synpred317_ApplicationParser4969 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_viewDispName_in_synpred318_ApplicationParser4975 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_viewSubMergeFields_in_synpred323_ApplicationParser5197 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_referenceView_in_synpred324_ApplicationParser5201 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_selectDecision_in_synpred325_ApplicationParser5205 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_unSelectDecision_in_synpred326_ApplicationParser5209 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_viewColumnWidth_in_synpred327_ApplicationParser5213 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_viewColumnHeight_in_synpred328_ApplicationParser5217 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_viewAggregateProperties_in_synpred329_ApplicationParser5221 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_lookupDisplayFormat_in_synpred331_ApplicationParser5229 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_subfieldRename_in_synpred332_ApplicationParser5233 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_compositeFieldsDisplayFormats_in_synpred333_ApplicationParser5236 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_encryptDispFormat_in_synpred334_ApplicationParser5240 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred335_ApplicationParser5244 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_encryptDispTypes_in_synpred339_ApplicationParser5296 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_CHARACTERS_in_synpred341_ApplicationParser5307 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_PX_in_synpred342_ApplicationParser5371 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_PX_in_synpred344_ApplicationParser5413 = new BitSet(new long[]{0x0000000000000002L});

	/**
	 * The array has six words (types 0 to 383) with only the last nonzero, so membership is
	 * confined to types 320 through 383 (word 5, from 5 * 64). The constant on the next line
	 * completes the two-step sequence with a one-word set.
	 */
	public static final BitSet FOLLOW_AND_in_synpred367_ApplicationParser6012 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
	public static final BitSet FOLLOW_RIGHT_in_synpred367_ApplicationParser6014 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_displayType_in_synpred374_ApplicationParser6380 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_startDateCal_in_synpred375_ApplicationParser6384 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_weekStartDay_in_synpred376_ApplicationParser6388 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_displayField_in_synpred377_ApplicationParser6392 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_endDateCal_in_synpred378_ApplicationParser6396 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_allowedViews_in_synpred379_ApplicationParser6400 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_viewMenuAlignment_in_synpred382_ApplicationParser6411 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_calendarViewDispPropOld_in_synpred383_ApplicationParser6415 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_iconPath_in_synpred384_ApplicationParser6419 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred385_ApplicationParser6423 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * A single one-word constant sits between the larger groups. Its value matches the rest of the
	 * run.
	 */
	public static final BitSet FOLLOW_viewDisplayName_in_synpred398_ApplicationParser6875 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_reportDisplayName_in_synpred419_ApplicationParser7462 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_reportBasedOn_in_synpred420_ApplicationParser7468 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_iconPath_in_synpred421_ApplicationParser7474 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_componentHide_in_synpred422_ApplicationParser7480 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred423_ApplicationParser7486 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This repeats an element name used earlier with a different suffix and the same one-word
	 * contents.
	 */
	public static final BitSet FOLLOW_workflow_in_synpred460_ApplicationParser8656 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_id_in_synpred469_ApplicationParser8867 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeContentListRule_in_synpred473_ApplicationParser9230 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred474_ApplicationParser9234 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_screenWidth_in_synpred479_ApplicationParser9348 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_customizeLayout_in_synpred480_ApplicationParser9352 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_customizeTheme_in_synpred481_ApplicationParser9356 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_customizeLabel_in_synpred482_ApplicationParser9360 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_customizeColor_in_synpred483_ApplicationParser9364 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_newLiveTheme_in_synpred484_ApplicationParser9368 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_isIconsUsed_in_synpred485_ApplicationParser9372 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_newThemeColor_in_synpred486_ApplicationParser9376 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_customizeIconType_in_synpred487_ApplicationParser9380 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_customizeIconName_in_synpred488_ApplicationParser9384 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_customizeIconTheme_in_synpred489_ApplicationParser9388 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred490_ApplicationParser9392 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The one-word pattern continues unchanged across the following group of constants.
	 */
	public static final BitSet FOLLOW_templateAttr_in_synpred544_ApplicationParser10646 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_fieldtasksattr_in_synpred621_ApplicationParser11965 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_successmsgtaskattr_in_synpred622_ApplicationParser11969 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_urlredirtaskattr_in_synpred623_ApplicationParser11973 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_mailtaskattr_in_synpred624_ApplicationParser11977 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_smstaskattr_in_synpred625_ApplicationParser11981 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_setvaluetaskattr_in_synpred626_ApplicationParser11985 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_connecttaskattr_in_synpred627_ApplicationParser11989 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_pushtaskattr_in_synpred628_ApplicationParser11993 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_dataAccessAttr_in_synpred629_ApplicationParser11997 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_taskconfig_in_synpred632_ApplicationParser12047 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This is the last one-word constant before the block of longer arrays that follows the blank
	 * line.
	 */
	public static final BitSet FOLLOW_relatedList_in_synpred651_ApplicationParser12662 = new BitSet(new long[]{0x0000000000000002L});

	/**
	 * The array has thirteen words, spanning 832 positions (types 0 to 831), and only the last
	 * word is nonzero. Membership is therefore confined to types 768 through 831. The same array
	 * appears in each constant named with AS in this block.
	 */
	public static final BitSet FOLLOW_AS_in_synpred734_ApplicationParser14508 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
	public static final BitSet FOLLOW_CONSTANT_in_synpred734_ApplicationParser14512 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * Word 0 carries the same value as the one-word sets, and word 11 carries one more bit, so
	 * this set is their union: one low type plus one type from 704 to 767. It therefore accepts
	 * either the end-type from word 0 or the next token of the two-step sequence.
	 */
	public static final BitSet FOLLOW_doubleWordActions_in_synpred735_ApplicationParser14505 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
	/**
	 * The contents equal the thirteen-word set two lines up. It is constructed separately, so
	 * there are two equal objects.
	 */
	public static final BitSet FOLLOW_AS_in_synpred735_ApplicationParser14508 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
	public static final BitSet FOLLOW_CONSTANT_in_synpred735_ApplicationParser14512 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_AS_in_synpred736_ApplicationParser14593 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
	public static final BitSet FOLLOW_CONSTANT_in_synpred736_ApplicationParser14597 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This has the same shape as the union set a few lines above: word 0 equals the one-word value
	 * and word 11 has a single bit. The two arrays match word for word.
	 */
	public static final BitSet FOLLOW_id_in_synpred737_ApplicationParser14590 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
	public static final BitSet FOLLOW_AS_in_synpred737_ApplicationParser14593 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
	public static final BitSet FOLLOW_CONSTANT_in_synpred737_ApplicationParser14597 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The thirteen-word shape repeats here, with the same lone bit in word 12 as the earlier AS
	 * sets.
	 */
	public static final BitSet FOLLOW_AS_in_synpred738_ApplicationParser14740 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
	public static final BitSet FOLLOW_CONSTANT_in_synpred738_ApplicationParser14744 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * Short one-word sets resume here until the next two-step sequence.
	 */
	public static final BitSet FOLLOW_FROM_TEXT_in_synpred753_ApplicationParser15050 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_lapsefield_in_synpred754_ApplicationParser15063 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_scheduleProp_in_synpred756_ApplicationParser15127 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_executeonAttr_in_synpred764_ApplicationParser15439 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The array has twelve words with only the last nonzero, so membership falls in types 704 to
	 * 767. The same value appears in the later constants named TYPE in this file, and each pairs
	 * with an assignment-operator set on the next line.
	 */
	public static final BitSet FOLLOW_TYPE_in_synpred765_ApplicationParser15444 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000040000000000L});
	/**
	 * The contents are identical to the broad nineteen-word set used after the panel presets
	 * opening token. After the operator, the wide set lets recovery resynchronise on any of the
	 * many types it contains.
	 */
	public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred765_ApplicationParser15446 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xD80000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	/**
	 * This ends the three-step sequence with the one-word value.
	 */
	public static final BitSet FOLLOW_id_in_synpred765_ApplicationParser15450 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_recordEvent_in_synpred766_ApplicationParser15455 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_executionType_in_synpred767_ApplicationParser15459 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred768_ApplicationParser15465 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowGroupNew_in_synpred769_ApplicationParser15471 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowGroupNewVersion_in_synpred770_ApplicationParser15477 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowGroupLevel_in_synpred771_ApplicationParser15482 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_blueprintWfStart_in_synpred772_ApplicationParser15488 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_blueprintWfStages_in_synpred773_ApplicationParser15494 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_blueprintWfTransitions_in_synpred774_ApplicationParser15500 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The one-word pattern continues. Constants in this group are read independently.
	 */
	public static final BitSet FOLLOW_appWorkFlowActionsTypeDoubleWord_in_synpred779_ApplicationParser15709 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ADD_TEXT_in_synpred780_ApplicationParser15712 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowCustomProcess_in_synpred794_ApplicationParser15810 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowCustomProcessNew_in_synpred795_ApplicationParser15816 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_supportedActionTypes_in_synpred796_ApplicationParser15821 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowScriptType_in_synpred797_ApplicationParser15827 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_simpleFunc_in_synpred798_ApplicationParser15833 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This is another one-word set. Its suffix puts it next to the constants that follow, but the
	 * value does not depend on them.
	 */
	public static final BitSet FOLLOW_blueprintWfTransitionCriteria_in_synpred820_ApplicationParser16227 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_tooltip_in_synpred821_ApplicationParser16234 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred822_ApplicationParser16240 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This equals the nineteen-word set used after assignment operators except in word 0. There,
	 * 0x0100000000008000 OR 0x2 gives 0x0100000000008002, so it adds the low bit of the one-word
	 * sets. The result accepts both the broad set and the end-type, so a loop over attributes may
	 * either continue or stop.
	 */
	public static final BitSet FOLLOW_attributeRule_in_synpred823_ApplicationParser16240 = new BitSet(new long[]{0x0100000000008002L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xD80000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	/**
	 * Plain one-word sets return after the broad union above.
	 */
	public static final BitSet FOLLOW_attributeContentListRule_in_synpred828_ApplicationParser16427 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred829_ApplicationParser16433 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The one-word value repeats for each of the next two constants.
	 */
	public static final BitSet FOLLOW_blueprintWfTransitionNormal_in_synpred831_ApplicationParser16476 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_blueprintWfTransitionParallel_in_synpred832_ApplicationParser16482 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This is the same twelve-word array as the earlier TYPE constant, again a distinct object.
	 */
	public static final BitSet FOLLOW_TYPE_in_synpred833_ApplicationParser16526 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000040000000000L});
	/**
	 * This is the broad nineteen-word set, identical in contents to the one used after the earlier
	 * assignment operator.
	 */
	public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred833_ApplicationParser16528 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xD80000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	public static final BitSet FOLLOW_id_in_synpred833_ApplicationParser16532 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred834_ApplicationParser16537 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This pairs with the following two constants to form another three-step sequence of
	 * twelve-word, nineteen-word and one-word sets.
	 */
	public static final BitSet FOLLOW_TYPE_in_synpred837_ApplicationParser16638 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000040000000000L});
	public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred837_ApplicationParser16640 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xD80000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	public static final BitSet FOLLOW_id_in_synpred837_ApplicationParser16644 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred838_ApplicationParser16649 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * A run of one-word sets follows. Each line constructs a new BitSet over its own new array.
	 */
	public static final BitSet FOLLOW_defineVar_in_synpred840_ApplicationParser16722 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_invokeurl_in_synpred844_ApplicationParser16824 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_setValueTaskNew_in_synpred845_ApplicationParser16830 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_addRecordTask_in_synpred846_ApplicationParser16836 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_updateRecordTask_in_synpred847_ApplicationParser16841 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_clientTasks_in_synpred848_ApplicationParser16847 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_deleteRecordTask_in_synpred849_ApplicationParser16854 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_sendsms_in_synpred850_ApplicationParser16861 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_pushNotification_in_synpred851_ApplicationParser16867 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_sendmail_in_synpred852_ApplicationParser16873 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_funcCall_in_synpred853_ApplicationParser16880 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This is the last TYPE constant, with the same twelve-word array as the others that carry
	 * that name.
	 */
	public static final BitSet FOLLOW_TYPE_in_synpred860_ApplicationParser17023 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000040000000000L});
	/**
	 * This is the nineteen-word set again, with contents equal to the other post-operator sets.
	 */
	public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred860_ApplicationParser17025 = new BitSet(new long[]{0x0100000000008000L,0x0200000000004000L,0x1C00000000000000L,0x0000002040000000L,0x00000004000406C2L,0xFFFFFFFFFFF801FEL,0xFFFFFFEFFFFDBFFFL,0xFFFFFFFFFFFA7FFFL,0xFFFFFFFFE4FFFFFFL,0xFFF9FFFFFFF8DFFFL,0xFF6A7FFDFFFFFFFFL,0xD80000F0FFFEFFFFL,0x000010877FFFDFFFL,0x0180200000001C00L,0x400000001000A210L,0x000000000E000000L,0x8000010A20000000L,0xFFE001A059090000L,0x0000000000000003L});
	public static final BitSet FOLLOW_id_in_synpred860_ApplicationParser17029 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred861_ApplicationParser17036 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This is the final constant, a one-word set like most in the file. New constants must keep
	 * the word layout of ANTLR's BitSet, where word i holds types 64*i to 64*i+63, or membership
	 * tests will read the wrong bits.
	 */
	public static final BitSet FOLLOW_attributeRule_in_synpred867_ApplicationParser17173 = new BitSet(new long[]{0x0000000000000002L});
}
