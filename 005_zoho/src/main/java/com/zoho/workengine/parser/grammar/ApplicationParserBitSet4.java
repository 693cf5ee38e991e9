/*
 * Holds the precomputed follow sets of an ANTLR 3 parser, both for its ordinary rules and for the
 * synpred fragments behind its syntactic predicates. Each constant is named
 * FOLLOW_<element>_in_<rule><n> and lists the token types that may legally come right after that
 * element. In the ANTLR 3 runtime, such a set is passed to match or pushFollow, so that on a
 * mismatch the recognizer can resynchronise by consuming tokens until one in the set appears. A
 * set holding only the end-of-rule bit marks the last element of a rule, where recovery instead
 * joins the sets on the runtime's follow stack. There is no behaviour here, only shared constant
 * instances.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.BitSet;

/**
 * Interface fields are implicitly public, static and final, so each set is built once when the
 * interface is initialised and is shared by every class that implements or names it. Final fixes
 * only the reference. The runtime BitSet has in-place operations such as add and orInPlace, so no
 * caller may alter these instances; otherwise every later match or recovery that reads the same
 * constant would see the changed set.
 */
public interface ApplicationParserBitSet4
{

	 /**
	  * Right after the opening brace of uds, only the word-12 bits are accepted. The sets after
	  * connectors, connections and datasources repeat these bits and also carry one top bit of
	  * word 11, which is absent here. So at this point recovery does not count that token as a
	  * valid next one.
	  */
	 BitSet FOLLOW_FLOWERBRACE_OPEN_in_uds17479 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0xB000000L});
	 /**
	  * The sets after connectors, connections and datasources are identical. Word 12 repeats the
	  * set after the opening brace, so any of the three sections may come again in any order. Bit
	  * 60 of word 11 (0x1000000000000000) admits the one extra token that the opening-brace set
	  * lacks.
	  */
	 BitSet FOLLOW_connectors_in_uds17484 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x1000000000000000L,0xB000000L});
	 BitSet FOLLOW_connections_in_uds17490 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x1000000000000000L,0xB000000L});
	 BitSet FOLLOW_datasources_in_uds17496 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x1000000000000000L,0xB000000L});
	 /**
	  * Holding only the end-of-rule bit, this set marks FLOWERBRACE_CLOSE as the last element of
	  * uds. What may follow depends on the rule that called uds, so on a mismatch the runtime
	  * unions the sets on its follow stack instead of using a fixed list. Every other {0x2L}
	  * constant works the same way.
	  */
	 BitSet FOLLOW_FLOWERBRACE_CLOSE_in_uds17500 = new BitSet(new long[]{0x2L});
	 /**
	  * A single word-12 bit is the only token allowed after SERVICE_TEXT, and the next constant
	  * shows HANDLERS_TEXT being matched. Because match receives what follows the expected token,
	  * an absent SERVICE_TEXT can be repaired. If the current token is already the one in this
	  * set, the runtime reports SERVICE_TEXT as missing, conjures it, and carries on.
	  */
	 BitSet FOLLOW_SERVICE_TEXT_in_serviceHandlerFunctions17528 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x800000L});
	 /**
	  * The single bit 59 of word 11 after HANDLERS_TEXT is the same bit required after
	  * PRESETS_TEXT and after id in presetDefinition. In all three cases the element matched next
	  * is FLOWERBRACE_OPEN.
	  */
	 BitSet FOLLOW_HANDLERS_TEXT_in_serviceHandlerFunctions17530 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x800000000000000L});
	 /**
	  * After this opening brace only one bit, in word 7, is allowed. The word-11 bit that the next
	  * set adds is not, so a brace followed directly by that token falls into recovery rather than
	  * being accepted.
	  */
	 BitSet FOLLOW_FLOWERBRACE_OPEN_in_serviceHandlerFunctions17532 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x1L});
	 /**
	  * After each servicehandlerGroup, the set is the opening-brace set plus bit 60 of word 11.
	  * That is the same bit seen after the uds sections, so either another group begins or that
	  * token ends the list.
	  */
	 BitSet FOLLOW_servicehandlerGroup_in_serviceHandlerFunctions17534 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x1L,0x0L,0x0L,0x0L,0x1000000000000000L});
	 BitSet FOLLOW_FLOWERBRACE_CLOSE_in_serviceHandlerFunctions17537 = new BitSet(new long[]{0x2L});
	 /**
	  * Only bit 51 of word 11 may follow the action type. This is the same bit as after id in
	  * servicehandlerGroupAction, and in both rules the element matched next is OPEN_BRACE.
	  */
	 BitSet FOLLOW_appWorkFlowActionsType_in_servicehandlerGroup17555 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x8000000000000L});
	 /**
	  * This wide set equals the set that precedes id after DOT in synpred109, plus extra bits in
	  * word 10 (0xFB77 against 0xFB53) and word 11 (0xC010 against 0xC000). The sets after
	  * servicehandlerGroupAction and functionDefinition are word-for-word identical to it. So the
	  * entries of the group body may repeat and interleave in any order.
	  */
	 BitSet FOLLOW_OPEN_BRACE_in_servicehandlerGroup17558 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB77FFEFFFFFFFFFL,0xC0100787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_servicehandlerGroupAction_in_servicehandlerGroup17561 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB77FFEFFFFFFFFFL,0xC0100787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_functionDefinition_in_servicehandlerGroup17565 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB77FFEFFFFFFFFFL,0xC0100787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 /**
	  * Only the end-of-rule bit is set, so after CLOSE_BRACE recovery defers to whichever rule
	  * invoked servicehandlerGroup.
	  */
	 BitSet FOLLOW_CLOSE_BRACE_in_servicehandlerGroup17569 = new BitSet(new long[]{0x2L});
	 /**
	  * This is the same single-bit set as after appWorkFlowActionsType. It is still a separate
	  * constant, because each name records its own rule and grammar position.
	  */
	 BitSet FOLLOW_id_in_servicehandlerGroupAction17578 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x8000000000000L});
	 /**
	  * Directly after OPEN_BRACE, this set lacks one word-11 bit that the set after
	  * functionDefinition has (0xC0000787... against 0xC0100787...). The servicehandlerGroup body
	  * sets have that bit, so its token is accepted after a function definition but not right
	  * after this brace.
	  */
	 BitSet FOLLOW_OPEN_BRACE_in_servicehandlerGroupAction17581 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB77FFEFFFFFFFFFL,0xC0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_functionDefinition_in_servicehandlerGroupAction17583 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB77FFEFFFFFFFFFL,0xC0100787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_CLOSE_BRACE_in_servicehandlerGroupAction17586 = new BitSet(new long[]{0x2L});
	 /**
	  * PRESETS_TEXT opens panelPresets. Its single-bit set is the one shared with HANDLERS_TEXT,
	  * ahead of FLOWERBRACE_OPEN.
	  */
	 BitSet FOLLOW_PRESETS_TEXT_in_panelPresets17595 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x800000000000000L});
	 /**
	  * After the brace of panelPresets, the set is exactly the one that precedes id after DOT in
	  * synpred109. After each presetDefinition, word 11 gains bit 60 (0xC0... becomes 0xD0...), so
	  * that token is only accepted once at least one preset has been parsed.
	  */
	 BitSet FOLLOW_FLOWERBRACE_OPEN_in_panelPresets17597 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xC0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_presetDefinition_in_panelPresets17599 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xD0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_FLOWERBRACE_CLOSE_in_panelPresets17602 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_id_in_presetDefinition17623 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x800000000000000L});
	 /**
	  * Unlike panelPresets, presetDefinition already includes bit 60 of word 11 right after its
	  * brace, and again after each attributeRule. So its attribute list may be empty and still
	  * reach the token that bit stands for.
	  */
	 BitSet FOLLOW_FLOWERBRACE_OPEN_in_presetDefinition17625 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xD0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_attributeRule_in_presetDefinition17627 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xD0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_FLOWERBRACE_CLOSE_in_presetDefinition17630 = new BitSet(new long[]{0x2L});
	 /**
	  * From here on, the constants belong to synpred fragments. An ANTLR 3 syntactic predicate
	  * runs its fragment while backtracking and then rewinds the input. A mismatch there only sets
	  * the failed flag and does no recovery. A fragment that tests a single element ends right
	  * after it, which is why most of these sets hold only the end-of-rule bit.
	  */
	 BitSet FOLLOW_set_in_synpred6_ApplicationParser112 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_units_in_synpred7_ApplicationParser130 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_allowHtml_in_synpred14_ApplicationParser635 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_oldPopulation_in_synpred15_ApplicationParser641 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_featureProperty_in_synpred16_ApplicationParser647 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appDateFormat_in_synpred17_ApplicationParser653 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appTimeZone_in_synpred18_ApplicationParser659 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appTimeFormat_in_synpred19_ApplicationParser665 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_delugeAppVersion_in_synpred20_ApplicationParser671 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appType_in_synpred21_ApplicationParser677 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_signInUsing_in_synpred22_ApplicationParser684 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_typePublic_in_synpred23_ApplicationParser691 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_secureConn_in_synpred24_ApplicationParser697 = new BitSet(new long[]{0x2L});
	 /**
	  * attributeRule is tested by many predicates (synpred25, synpred40, synpred138, synpred336
	  * and others). Each gets its own constant, because the name carries the predicate number and
	  * grammar position even when the sets are equal.
	  */
	 BitSet FOLLOW_attributeRule_in_synpred25_ApplicationParser703 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred40_ApplicationParser951 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_fetchEndLessValue_in_synpred108_ApplicationParser1923 = new BitSet(new long[]{0x2L});
	 /**
	  * formObj must be followed by one bit of word 10, and DOT is matched next. The three
	  * consecutive synpred109 constants show that it checks the whole formObj, DOT, id sequence
	  * before committing.
	  */
	 BitSet FOLLOW_formObj_in_synpred109_ApplicationParser1928 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x80000000000000L});
	 /**
	  * This 19-word set recurs unchanged in other places too: after ASSIGNMENT_OPERATOR in
	  * synpred769, synpred838, synpred842 and synpred865, where id is again matched next, and
	  * after the opening brace of panelPresets. Because the same words appear in each place, any
	  * change to the token types that may begin these elements would have to be made in every
	  * copy.
	  */
	 BitSet FOLLOW_DOT_in_synpred109_ApplicationParser1931 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xC0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_id_in_synpred109_ApplicationParser1934 = new BitSet(new long[]{0x2L});
	 /**
	  * MERIDIEMFORMATS, CHARACTERS, PX and FROM_TEXT are single tokens that some predicates test
	  * on their own, so each of those fragments is a single match.
	  */
	 BitSet FOLLOW_MERIDIEMFORMATS_in_synpred118_ApplicationParser2301 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_fieldTypeDef_in_synpred119_ApplicationParser2333 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_fieldAction_in_synpred120_ApplicationParser2337 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_fieldDef_in_synpred121_ApplicationParser2341 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_richTextToolBar_in_synpred122_ApplicationParser2345 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_sourceOption_in_synpred123_ApplicationParser2349 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_browseOption_in_synpred124_ApplicationParser2352 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_target_in_synpred125_ApplicationParser2356 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_richTextEnableAttr_in_synpred126_ApplicationParser2360 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_subformval_in_synpred129_ApplicationParser2371 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_picklistval_in_synpred130_ApplicationParser2374 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_renamedValues_in_synpred131_ApplicationParser2377 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_lookupDisplayFormat_in_synpred132_ApplicationParser2381 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_phoneFormat_in_synpred133_ApplicationParser2384 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_subFormAction_in_synpred134_ApplicationParser2388 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_newentry_in_synpred135_ApplicationParser2392 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_initialValue_in_synpred136_ApplicationParser2396 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_aspectOption_in_synpred137_ApplicationParser2400 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred138_ApplicationParser2404 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_fieldDescription_in_synpred139_ApplicationParser2408 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_ziaDef_in_synpred140_ApplicationParser2411 = new BitSet(new long[]{0x2L});
	 /**
	  * fieldDef is predicated twice, in synpred121 and synpred148. Both sets are end-of-rule only.
	  */
	 BitSet FOLLOW_fieldDef_in_synpred148_ApplicationParser2519 = new BitSet(new long[]{0x2L});
	 /**
	  * formFields appears in synpred151 and synpred152 at grammar positions seven apart. The sets
	  * are equal but kept separate, one per fragment.
	  */
	 BitSet FOLLOW_formFields_in_synpred151_ApplicationParser2573 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_formFields_in_synpred152_ApplicationParser2580 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_normalActions_in_synpred206_ApplicationParser3372 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_normalActions_in_synpred208_ApplicationParser3405 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_onLoad_in_synpred212_ApplicationParser3456 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_statelessOnEdit_in_synpred213_ApplicationParser3460 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_customButton_in_synpred214_ApplicationParser3464 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_resetAndCancel_in_synpred215_ApplicationParser3468 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_statelessSubmit_in_synpred216_ApplicationParser3472 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_statelessSubmit_in_synpred217_ApplicationParser3494 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_submit_in_synpred218_ApplicationParser3500 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_resetAndCancel_in_synpred219_ApplicationParser3506 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_customButton_in_synpred220_ApplicationParser3512 = new BitSet(new long[]{0x2L});
	 /**
	  * workflow is tested by six predicates in a row, synpred221 to synpred226, and again at
	  * synpred269, synpred270 and synpred461. Every one ends after that single call.
	  */
	 BitSet FOLLOW_workflow_in_synpred221_ApplicationParser3543 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_workflow_in_synpred222_ApplicationParser3574 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_workflow_in_synpred223_ApplicationParser3608 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_workflow_in_synpred224_ApplicationParser3640 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_workflow_in_synpred225_ApplicationParser3671 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_workflow_in_synpred226_ApplicationParser3700 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_submit_in_synpred228_ApplicationParser3738 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_resetAndCancel_in_synpred229_ApplicationParser3744 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_submit_in_synpred232_ApplicationParser3790 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_resetAndCancel_in_synpred233_ApplicationParser3796 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_onUserInput_in_synpred267_ApplicationParser4322 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_onUpdate_in_synpred268_ApplicationParser4328 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_workflow_in_synpred269_ApplicationParser4359 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_workflow_in_synpred270_ApplicationParser4390 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_onAddRow_in_synpred271_ApplicationParser4416 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_onDeleteRow_in_synpred272_ApplicationParser4422 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewCustomActionComp_in_synpred313_ApplicationParser4922 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewColumnDef_in_synpred314_ApplicationParser4928 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewSubDispName_in_synpred318_ApplicationParser5003 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewDispName_in_synpred319_ApplicationParser5009 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewSubMergeFields_in_synpred324_ApplicationParser5231 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_referenceView_in_synpred325_ApplicationParser5235 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_selectDecision_in_synpred326_ApplicationParser5239 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_unSelectDecision_in_synpred327_ApplicationParser5243 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewColumnWidth_in_synpred328_ApplicationParser5247 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewColumnHeight_in_synpred329_ApplicationParser5251 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewAggregateProperties_in_synpred330_ApplicationParser5255 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_lookupDisplayFormat_in_synpred332_ApplicationParser5263 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_subfieldRename_in_synpred333_ApplicationParser5267 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_compositeFieldsDisplayFormats_in_synpred334_ApplicationParser5270 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_encryptDispFormat_in_synpred335_ApplicationParser5274 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred336_ApplicationParser5278 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_encryptDispTypes_in_synpred340_ApplicationParser5330 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_CHARACTERS_in_synpred342_ApplicationParser5341 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_PX_in_synpred343_ApplicationParser5405 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_PX_in_synpred345_ApplicationParser5447 = new BitSet(new long[]{0x2L});
	 /**
	  * AND must be followed by a single bit of word 5, and RIGHT is matched next. So synpred368
	  * looks two tokens ahead before its alternative is chosen.
	  */
	 BitSet FOLLOW_AND_in_synpred368_ApplicationParser6046 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x10L});
	 BitSet FOLLOW_RIGHT_in_synpred368_ApplicationParser6048 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_displayType_in_synpred375_ApplicationParser6414 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_startDateCal_in_synpred376_ApplicationParser6418 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_weekStartDay_in_synpred377_ApplicationParser6422 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_displayField_in_synpred378_ApplicationParser6426 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_endDateCal_in_synpred379_ApplicationParser6430 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_allowedViews_in_synpred380_ApplicationParser6434 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewMenuAlignment_in_synpred383_ApplicationParser6445 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_calendarViewDispPropOld_in_synpred384_ApplicationParser6449 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_iconPath_in_synpred385_ApplicationParser6453 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred386_ApplicationParser6457 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_viewDisplayName_in_synpred399_ApplicationParser6909 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_reportDisplayName_in_synpred420_ApplicationParser7496 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_reportBasedOn_in_synpred421_ApplicationParser7502 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_iconPath_in_synpred422_ApplicationParser7508 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_componentHide_in_synpred423_ApplicationParser7514 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred424_ApplicationParser7520 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_workflow_in_synpred461_ApplicationParser8690 = new BitSet(new long[]{0x2L});
	 /**
	  * id tested alone ends the fragment, so its set is only the end-of-rule bit. Contrast this
	  * with the wide set, which lists what may come before an id rather than after one.
	  */
	 BitSet FOLLOW_id_in_synpred470_ApplicationParser8901 = new BitSet(new long[]{0x2L});
	 /**
	  * attributeContentListRule and attributeRule appear as adjacent predicates here, and again at
	  * synpred833 and synpred834.
	  */
	 BitSet FOLLOW_attributeContentListRule_in_synpred474_ApplicationParser9264 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred475_ApplicationParser9268 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_screenWidth_in_synpred481_ApplicationParser9412 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_customizeLayout_in_synpred482_ApplicationParser9416 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_customizeTheme_in_synpred483_ApplicationParser9420 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_customizeLabel_in_synpred484_ApplicationParser9424 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_customizeColor_in_synpred485_ApplicationParser9428 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_newLiveTheme_in_synpred486_ApplicationParser9432 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_isIconsUsed_in_synpred487_ApplicationParser9436 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_newThemeColor_in_synpred488_ApplicationParser9440 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_customizeIconType_in_synpred489_ApplicationParser9444 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_customizeIconName_in_synpred490_ApplicationParser9448 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_customizeIconTheme_in_synpred491_ApplicationParser9452 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred492_ApplicationParser9456 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_templateAttr_in_synpred547_ApplicationParser10714 = new BitSet(new long[]{0x2L});
	 /**
	  * synpred624 to synpred632 each test one kind of task attribute at neighbouring grammar
	  * positions. Each ends after that single call.
	  */
	 BitSet FOLLOW_fieldtasksattr_in_synpred624_ApplicationParser12033 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_successmsgtaskattr_in_synpred625_ApplicationParser12037 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_urlredirtaskattr_in_synpred626_ApplicationParser12041 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_mailtaskattr_in_synpred627_ApplicationParser12045 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_smstaskattr_in_synpred628_ApplicationParser12049 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_setvaluetaskattr_in_synpred629_ApplicationParser12053 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_connecttaskattr_in_synpred630_ApplicationParser12057 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_pushtaskattr_in_synpred631_ApplicationParser12061 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_dataAccessAttr_in_synpred632_ApplicationParser12065 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_taskconfig_in_synpred635_ApplicationParser12115 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_relatedList_in_synpred654_ApplicationParser12730 = new BitSet(new long[]{0x2L});
	 /**
	  * synpred738 matches only AS, CONSTANT, at positions 14580 and 14584, the same positions as
	  * the suffix inside synpred739, so it tests that suffix by itself. After AS, the only allowed
	  * token is bit 40 of word 12. All five AS sets share this bit and go on to CONSTANT.
	  */
	 BitSet FOLLOW_AS_in_synpred738_ApplicationParser14580 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x10000000000L});
	 BitSet FOLLOW_CONSTANT_in_synpred738_ApplicationParser14584 = new BitSet(new long[]{0x2L});
	 /**
	  * After doubleWordActions, the set holds the end-of-rule bit and one bit of word 11. The
	  * fragment may therefore end there or continue with AS. The same shape follows id in
	  * synpred741, which makes the AS, CONSTANT suffix optional in both.
	  */
	 BitSet FOLLOW_doubleWordActions_in_synpred739_ApplicationParser14577 = new BitSet(new long[]{0x2L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x40L});
	 BitSet FOLLOW_AS_in_synpred739_ApplicationParser14580 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x10000000000L});
	 BitSet FOLLOW_CONSTANT_in_synpred739_ApplicationParser14584 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_AS_in_synpred740_ApplicationParser14665 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x10000000000L});
	 BitSet FOLLOW_CONSTANT_in_synpred740_ApplicationParser14669 = new BitSet(new long[]{0x2L});
	 /**
	  * synpred740 and synpred741 repeat the pattern of synpred738 and synpred739 at positions
	  * 14662 to 14669, with id in place of doubleWordActions.
	  */
	 BitSet FOLLOW_id_in_synpred741_ApplicationParser14662 = new BitSet(new long[]{0x2L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x40L});
	 BitSet FOLLOW_AS_in_synpred741_ApplicationParser14665 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x10000000000L});
	 BitSet FOLLOW_CONSTANT_in_synpred741_ApplicationParser14669 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_AS_in_synpred742_ApplicationParser14812 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x10000000000L});
	 BitSet FOLLOW_CONSTANT_in_synpred742_ApplicationParser14816 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_FROM_TEXT_in_synpred757_ApplicationParser15122 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_lapsefield_in_synpred758_ApplicationParser15135 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_scheduleProp_in_synpred760_ApplicationParser15199 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_executeonAttr_in_synpred768_ApplicationParser15511 = new BitSet(new long[]{0x2L});
	 /**
	  * TYPE, ASSIGNMENT_OPERATOR, id is a three-element pattern. It recurs with identical sets in
	  * synpred769, synpred838, synpred842 and synpred865. After TYPE, only bit 45 of word 11 is
	  * allowed.
	  */
	 BitSet FOLLOW_TYPE_in_synpred769_ApplicationParser15516 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x200000000000L});
	 /**
	  * After the operator, the set is the wide set that comes before id. Each of these predicates
	  * therefore checks a full TYPE, operator and identifier before its alternative is taken.
	  */
	 BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred769_ApplicationParser15518 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xC0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_id_in_synpred769_ApplicationParser15522 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_recordEvent_in_synpred770_ApplicationParser15527 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_executionType_in_synpred771_ApplicationParser15531 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred772_ApplicationParser15537 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appWorkFlowGroupNew_in_synpred773_ApplicationParser15543 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appWorkFlowGroupNewVersion_in_synpred774_ApplicationParser15549 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appWorkFlowGroupLevel_in_synpred775_ApplicationParser15554 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_blueprintWfStart_in_synpred776_ApplicationParser15560 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_blueprintWfStages_in_synpred777_ApplicationParser15566 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_blueprintWfTransitions_in_synpred778_ApplicationParser15572 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appWorkFlowActionsTypeDoubleWord_in_synpred783_ApplicationParser15781 = new BitSet(new long[]{0x2L});
	 /**
	  * ADD_TEXT is a single token tested on its own, right after the
	  * appWorkFlowActionsTypeDoubleWord predicate.
	  */
	 BitSet FOLLOW_ADD_TEXT_in_synpred784_ApplicationParser15784 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appWorkFlowCustomProcess_in_synpred799_ApplicationParser15886 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appWorkFlowCustomProcessNew_in_synpred800_ApplicationParser15892 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_supportedActionTypes_in_synpred801_ApplicationParser15897 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_appWorkFlowScriptType_in_synpred802_ApplicationParser15903 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_simpleFunc_in_synpred803_ApplicationParser15909 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_blueprintWfTransitionCriteria_in_synpred825_ApplicationParser16303 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_tooltip_in_synpred826_ApplicationParser16310 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred827_ApplicationParser16316 = new BitSet(new long[]{0x2L});
	 /**
	  * synpred827 and synpred828 share position 16316. synpred827's set is end-of-rule only.
	  * synpred828's set is the wide set with bit 1 of word 0 added (0x100000000008002L instead of
	  * ...8000L), so that fragment may either take another element drawn from the wide set or end.
	  */
	 BitSet FOLLOW_attributeRule_in_synpred828_ApplicationParser16316 = new BitSet(new long[]{0x100000000008002L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xC0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_attributeContentListRule_in_synpred833_ApplicationParser16503 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred834_ApplicationParser16509 = new BitSet(new long[]{0x2L});
	 /**
	  * blueprintWfTransitionNormal and blueprintWfTransitionParallel are tested as separate
	  * predicates, one element each.
	  */
	 BitSet FOLLOW_blueprintWfTransitionNormal_in_synpred836_ApplicationParser16552 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_blueprintWfTransitionParallel_in_synpred837_ApplicationParser16558 = new BitSet(new long[]{0x2L});
	 /**
	  * This is the same TYPE, ASSIGNMENT_OPERATOR, id pattern as synpred769, followed by an
	  * attributeRule predicate, as also happens in synpred842 and synpred843.
	  */
	 BitSet FOLLOW_TYPE_in_synpred838_ApplicationParser16602 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x200000000000L});
	 BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred838_ApplicationParser16604 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xC0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_id_in_synpred838_ApplicationParser16608 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred839_ApplicationParser16613 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_TYPE_in_synpred842_ApplicationParser16714 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x200000000000L});
	 BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred842_ApplicationParser16716 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xC0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_id_in_synpred842_ApplicationParser16720 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred843_ApplicationParser16725 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_defineVar_in_synpred845_ApplicationParser16798 = new BitSet(new long[]{0x2L});
	 /**
	  * synpred849 to synpred858 each try one kind of task, from invokeurl to funcCall. Each ends
	  * right after that call, so only the end-of-rule bit is set.
	  */
	 BitSet FOLLOW_invokeurl_in_synpred849_ApplicationParser16900 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_setValueTaskNew_in_synpred850_ApplicationParser16906 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_addRecordTask_in_synpred851_ApplicationParser16912 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_updateRecordTask_in_synpred852_ApplicationParser16917 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_clientTasks_in_synpred853_ApplicationParser16923 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_deleteRecordTask_in_synpred854_ApplicationParser16930 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_sendsms_in_synpred855_ApplicationParser16937 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_pushNotification_in_synpred856_ApplicationParser16943 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_sendmail_in_synpred857_ApplicationParser16949 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_funcCall_in_synpred858_ApplicationParser16956 = new BitSet(new long[]{0x2L});
	 /**
	  * synpred865 repeats the TYPE, operator, id pattern once more, with the same two sets before
	  * id.
	  */
	 BitSet FOLLOW_TYPE_in_synpred865_ApplicationParser17099 = new BitSet(new long[]{0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x0L,0x200000000000L});
	 BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred865_ApplicationParser17101 = new BitSet(new long[]{0x100000000008000L,0x400000000004000L,0x3800000000000000L,0x4080000000L,0x800080D84L,0xFFFFFFFFFFE007F8L,0xFFFFFFBFFFF6FFFFL,0xFFFFFFFFFFE9FFFFL,0xFFFFFFFF93FFFFFFL,0xFFCFFFFFFFE37FFFL,0xFB53FFEFFFFFFFFFL,0xC0000787FFF7FFFFL,0x843BFFFEFFFEL,0xC0100000000E000L,0x80051080L,0x70000002L,0x10A200000000L,0xFE001A0590900008L,0x3FL});
	 BitSet FOLLOW_id_in_synpred865_ApplicationParser17105 = new BitSet(new long[]{0x2L});
	 BitSet FOLLOW_attributeRule_in_synpred866_ApplicationParser17112 = new BitSet(new long[]{0x2L});
	 /**
	  * The last constant, like every single-element predicate here, holds only the end-of-rule
	  * bit.
	  */
	 BitSet FOLLOW_attributeRule_in_synpred872_ApplicationParser17249 = new BitSet(new long[]{0x2L});
}
