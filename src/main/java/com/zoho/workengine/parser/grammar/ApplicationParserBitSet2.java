/*
 * Defines a fixed catalogue of token-type sets, each an org.antlr.runtime.BitSet built from an
 * array of 64-bit words, grouped by the rule name that follows "_in_" in each field name. Every
 * field of an interface is implicitly public, static and final, so each set is built once, when
 * the interface is initialized, and the same object is then shared by every class that reads it.
 * In the ANTLR 3 runtime, BitSet values of this kind are the follow argument that
 * BaseRecognizer.match and pushFollow accept, listing the token types that may come next at one
 * point of a rule. No method or call order is involved; the only shared state is the BitSet
 * objects, and that runtime class has mutating methods such as add and orInPlace.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.BitSet;

/**
 * An interface with no methods, only constants, so a class that implements it inherits every field
 * and can name them unqualified. Initializers run in textual order when the interface is
 * initialized, but no field refers to another, so their order does not affect any value.
 */
public interface ApplicationParserBitSet2
{
	/**
	 * The four formSchedule fields, read by rising numeric suffix, give the expected sequence for
	 * that rule: opening brace, scheduleDetail, scheduleActDetail, closing brace. This six-word
	 * set can only hold token types below 384, because a type of 400 would need word 400>>6 = 6,
	 * which the array does not have, so member reports it absent.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_formSchedule6948	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	/**
	 * The same six-word array, a single bit in word 5, also follows reportSchExecDetails in both
	 * reportSchedule and customSchedule. The three are still separate BitSet objects, so a
	 * mutating call such as add on one leaves the other two unchanged.
	 */
	BitSet	FOLLOW_scheduleDetail_in_formSchedule6952	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * Ten words long, with only the last word nonzero; any token type below 576 falls in words 0
	 * through 8, which are all zero, and is never a member. The sets after reportActDetail and
	 * after scheduleActDetail in customSchedule use this same array, so all three schedule rules
	 * accept the same next token after their action subrule.
	 */
	BitSet	FOLLOW_scheduleActDetail_in_formSchedule6956	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	/**
	 * A single word equal to 0x2L. Any token type of 64 or above is outside it, since member finds
	 * no second word to test. Many closing steps further down use the identical one-word literal,
	 * each as a separate instance.
	 */
	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_formSchedule6958	= new BitSet(new long[] { 0x2L });

	/**
	 * The reportSchedule fields take the same shape as customSchedule: a leading keyword, a
	 * CONSTANT, an opening brace, the reportSchExecDetails subrule, an action subrule and a
	 * closing brace. At every matching step the two rules' arrays are equal, so the difference
	 * between the rules lies in which tokens and subrules are named, not in what may follow them.
	 */
	BitSet	FOLLOW_VIEWSCHEDULE_TEXT_in_reportSchedule6983	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	/**
	 * After the CONSTANT only one bit of word 9 is accepted. The same one-bit array follows DETAIL
	 * in reportSchExecDetails, reportActDetail, scheduleDetail and scheduleActDetail, and follows
	 * the CONSTANT in template, task, rule and approcess, so all of these positions expect the
	 * same single token type next.
	 */
	BitSet	FOLLOW_CONSTANT_in_reportSchedule6987		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * A copy of formSchedule's opening-brace array: six words, one bit in word 5. Editing this
	 * literal changes only reportSchedule; formSchedule and customSchedule keep their own equal
	 * arrays and would have to be edited separately to stay in step.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_reportSchedule6989	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	BitSet	FOLLOW_reportSchExecDetails_in_reportSchedule6993	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * After reportActDetail only the same word-9 bit is accepted as in the step before every
	 * schedule-rule closing brace, and the closing-brace field itself then carries the one-word
	 * 0x2L set.
	 */
	BitSet	FOLLOW_reportActDetail_in_reportSchedule6997	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_reportSchedule6999	= new BitSet(new long[] { 0x2L });

	/**
	 * customSchedule repeats reportSchedule step for step, except that its action subrule is
	 * scheduleActDetail, the same subrule formSchedule uses. The arrays at the keyword, CONSTANT,
	 * brace and execution-details steps equal reportSchedule's, and the keyword's set is a single
	 * bit in word 9 that is also the bit CONSTANT-expecting sets carry.
	 */
	BitSet	FOLLOW_CUSTOMSCHEDULE_TEXT_in_customSchedule7024	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_customSchedule7028		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_customSchedule7030	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	/**
	 * Shared with reportSchedule and equal to the set after scheduleDetail in formSchedule, so
	 * after either execution-details subrule the same action-subrule start is expected in all
	 * three schedule rules.
	 */
	BitSet	FOLLOW_reportSchExecDetails_in_customSchedule7034	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_scheduleActDetail_in_customSchedule7038	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_customSchedule7040	= new BitSet(new long[] { 0x2L });

	/**
	 * reportSchExecDetails is the longest chain in the schedule group. By rising suffix it runs
	 * SCHEDULE_TEXT, DETAIL, brace, EXECUTE_TEXT, EVENT_TEXT, a set match, reportSchDateAndTime,
	 * reportFreq and the closing brace. SCHEDULE_TEXT's set is one bit in word 5, the same array
	 * that follows SCHEDULE_TEXT in scheduleDetail and ACTION_TEXT in reportActDetail and
	 * scheduleActDetail.
	 */
	BitSet	FOLLOW_SCHEDULE_TEXT_in_reportSchExecDetails7067		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000L });

	BitSet	FOLLOW_DETAIL_in_reportSchExecDetails7069	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * After this brace a single word-5 bit is accepted; scheduleDetail's brace uses the identical
	 * array, so both rules expect the same first token inside their braces.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_reportSchExecDetails7073	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000000L });

	BitSet	FOLLOW_EXECUTE_TEXT_in_reportSchExecDetails7076		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000000000L });

	/**
	 * Word 5 here holds two set bits, because 0x18000000000 has two one-bits, so either of two
	 * token types may follow EVENT_TEXT. The next field is named for a set match, which consumes
	 * exactly one token out of such a choice, and that field's own array is a single word-9 bit.
	 */
	BitSet	FOLLOW_EVENT_TEXT_in_reportSchExecDetails7079	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x18000000000L });

	BitSet	FOLLOW_set_in_reportSchExecDetails7082		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L });

	/**
	 * This set has bits in words 5, 7 and 9. The word-9 bit is the same one that alone makes up
	 * FOLLOW_reportFreq_in_reportSchExecDetails7095, so after the date and time the parser accepts
	 * more than one continuation: that closing-side bit or the bits in words 5 and 7.
	 */
	BitSet	FOLLOW_reportSchDateAndTime_in_reportSchExecDetails7093	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x10080000000L, 0x0L, 0x400000L, 0x0L, 0x4000000L });

	/**
	 * Only the word-9 bit that precedes each schedule closing brace is accepted after reportFreq,
	 * so nothing else may sit between the frequency and the closing brace.
	 */
	BitSet	FOLLOW_reportFreq_in_reportSchExecDetails7095	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_reportSchExecDetails7098	= new BitSet(new long[] { 0x2L });

	/**
	 * Nine words long, with 0x2 in word 0 and one bit in word 8, so two continuations are accepted
	 * after the first DATECONSTANT. The AT field that follows expects the single word-9 bit that
	 * also follows reportSchedule's keyword, and the second DATECONSTANT ends with the one-word
	 * 0x2L set.
	 */
	BitSet	FOLLOW_DATECONSTANT_in_reportSchDateAndTime7110		= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2L });

	BitSet	FOLLOW_AT_in_reportSchDateAndTime7113			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L });

	BitSet	FOLLOW_DATECONSTANT_in_reportSchDateAndTime7117	= new BitSet(new long[] { 0x2L });

	/**
	 * reportFreq is a single subrule followed by the one-word 0x2L set, the same literal that
	 * closes each reportFreqDetail alternative.
	 */
	BitSet	FOLLOW_reportFreqDetail_in_reportFreq7144	= new BitSet(new long[] { 0x2L });

	/**
	 * Read by rising suffix, the reportFreqDetail fields list several alternatives: DAILY_TEXT
	 * alone; ON, WEEKDAYS, WEEKLY_TEXT; ON, EVERY, DIGIT, id, MONTHLY_TEXT; and REPEAT, EVERY,
	 * DIGIT, id, MONTHS, YEARLY_TEXT. Each alternative's last token is followed by the one-word
	 * 0x2L set.
	 */
	BitSet	FOLLOW_DAILY_TEXT_in_reportFreqDetail7163	= new BitSet(new long[] { 0x2L });

	/**
	 * After ON a single word-5 bit is accepted. The ON at suffix 7212 uses a different word-5 bit,
	 * the one that also follows REPEAT at 7245, so the two ON fields lead into different
	 * alternatives.
	 */
	BitSet	FOLLOW_ON_in_reportFreqDetail7183		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000000L });

	BitSet	FOLLOW_WEEKDAYS_in_reportFreqDetail7187		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	BitSet	FOLLOW_WEEKLY_TEXT_in_reportFreqDetail7189	= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_ON_in_reportFreqDetail7212		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000L });

	/**
	 * After EVERY only a single word-9 bit is accepted. The same array follows EVERY at 7247, AT
	 * in scheduleTime and each COLON in scheduleTime, and follows the assignment operator in every
	 * rule that ends by matching DIGIT, so those positions all expect one token type.
	 */
	BitSet	FOLLOW_EVERY_in_reportFreqDetail7214		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	/**
	 * One of the sixteen-word arrays, the longest used here. With all sixteen words present it can
	 * hold token types 0 through 1023, and most words are dense, so this position admits a large
	 * number of types. The identical literal follows DIGIT at 7251, DOT in scheduleDetail, TILL's
	 * neighbours in scheduleFreq and several brace and PARAMSEP positions.
	 */
	BitSet	FOLLOW_DIGIT_in_reportFreqDetail7218		= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * Differs from FOLLOW_id_in_reportFreqDetail7253 only in which bit of word 7 is set (0x2000000
	 * here, 0x1000000 there), so the id in the ON EVERY alternative and the id in the REPEAT EVERY
	 * alternative each expect a different next token.
	 */
	BitSet	FOLLOW_id_in_reportFreqDetail7220		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_MONTHLY_TEXT_in_reportFreqDetail7222	= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_REPEAT_in_reportFreqDetail7245		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000L });

	BitSet	FOLLOW_EVERY_in_reportFreqDetail7247		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	/**
	 * Identical in content to FOLLOW_DIGIT_in_reportFreqDetail7218, so both DIGIT positions in
	 * reportFreqDetail are followed by the same wide set before their id.
	 */
	BitSet	FOLLOW_DIGIT_in_reportFreqDetail7251		= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_id_in_reportFreqDetail7253		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000L });

	/**
	 * After MONTHS only one bit of word 7 is accepted, and YEARLY_TEXT then closes with 0x2L; the
	 * id before MONTHS expects a different bit of the same word.
	 */
	BitSet	FOLLOW_MONTHS_in_reportFreqDetail7257		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_YEARLY_TEXT_in_reportFreqDetail7259	= new BitSet(new long[] { 0x2L });

	/**
	 * reportActDetail matches scheduleActDetail up to the opening brace, with equal arrays for
	 * ACTION_TEXT and DETAIL. After the brace it expects a single bit in word 7 before sendmail,
	 * while scheduleActDetail's brace is followed by a dense sixteen-word array before workflow.
	 */
	BitSet	FOLLOW_ACTION_TEXT_in_reportActDetail7280		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000L });

	BitSet	FOLLOW_DETAIL_in_reportActDetail7282		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * Eight words long, so any token type of 512 or above is never a member, and only one bit of
	 * word 7 is set.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_reportActDetail7284	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000L });

	BitSet	FOLLOW_sendmail_in_reportActDetail7286		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_reportActDetail7288	= new BitSet(new long[] { 0x2L });

	/**
	 * The rule is spelled scheudleFormObj in every field that names it. After its id, word 0 holds
	 * 0x2 and word 9 one more bit, so two continuations are accepted; the set after criteria is
	 * just the one-word 0x2L literal.
	 */
	BitSet	FOLLOW_id_in_scheudleFormObj7310		= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	BitSet	FOLLOW_criteria_in_scheudleFormObj7315	= new BitSet(new long[] { 0x2L });

	/**
	 * scheduleDetail runs SCHEDULE_TEXT, DETAIL, brace, EXECUTE_TEXT, ON, scheduleExecDetails,
	 * scheudleFormObj, DOT, id, an optional-looking scheduleTime step and the closing brace. Its
	 * first three sets equal those of reportSchExecDetails.
	 */
	BitSet	FOLLOW_SCHEDULE_TEXT_in_scheduleDetail7338		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000L });

	BitSet	FOLLOW_DETAIL_in_scheduleDetail7340		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_scheduleDetail7342	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000000L });

	/**
	 * After EXECUTE_TEXT a single word-5 bit is accepted, the same array that follows BASED in
	 * relatedList.
	 */
	BitSet	FOLLOW_EXECUTE_TEXT_in_scheduleDetail7344	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x10000000000L });

	/**
	 * This array and the one after scheduleExecDetails are identical. Their tenth word ends in
	 * 0x11e1, where the set after DOT in the same rule ends in 0x01e1, so these two positions
	 * accept one more token type than the DOT position does.
	 */
	BitSet	FOLLOW_ON_in_scheduleDetail7346			= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00011e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_scheduleExecDetails_in_scheduleDetail7350	= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00011e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * After scheudleFormObj only a single bit in word 8 is accepted. The same nine-word array
	 * follows the id in scheduleFreq and formObj in synpred94, and in all three the next field is
	 * a DOT match.
	 */
	BitSet	FOLLOW_scheudleFormObj_in_scheduleDetail7353	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x80000000L });

	BitSet	FOLLOW_DOT_in_scheduleDetail7355		= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * Bits in word 8 and word 9 give two continuations after the id. The word-9 bit is the same
	 * one that alone forms FOLLOW_scheduleTime_in_scheduleDetail7363, the set just before the
	 * closing brace.
	 */
	BitSet	FOLLOW_id_in_scheduleDetail7359			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2L, 0x4000000L });

	BitSet	FOLLOW_scheduleTime_in_scheduleDetail7363	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	/**
	 * The closing brace of scheduleDetail takes the one-word 0x2L set, like every other
	 * brace-closing step in the schedule rules.
	 */
	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_scheduleDetail7366	= new BitSet(new long[] { 0x2L });

	/**
	 * Word 7 here has three set bits, since 0x3800000000000000 has three one-bits, so any of three
	 * token types may follow DIGIT. The DAYS, HOURS and MINUTES fields that follow all share one
	 * array, so whichever is matched the parse continues with the same DELAY_UNIT step.
	 */
	BitSet	FOLLOW_DIGIT_in_scheduleExecDetails7401		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x3800000000000000L });

	BitSet	FOLLOW_DAYS_in_scheduleExecDetails7406		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L });

	BitSet	FOLLOW_HOURS_in_scheduleExecDetails7412		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L });

	BitSet	FOLLOW_MINUTES_in_scheduleExecDetails7418	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L });

	/**
	 * scheduleExecDetails has two endings. One is DELAY_UNIT then OF; the other is DELAY_UNIT,
	 * THE, FIELD_TEXT, VALUE, id, OF. Both OF fields end with 0x2L, and the id before the second
	 * OF expects the same five-word array as the first DELAY_UNIT.
	 */
	BitSet	FOLLOW_DELAY_UNIT_in_scheduleExecDetails7424	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000L });

	BitSet	FOLLOW_OF_in_scheduleExecDetails7427		= new BitSet(new long[] { 0x2L });

	/**
	 * After this DELAY_UNIT a single word-8 bit is accepted, unlike the five-word array after the
	 * DELAY_UNIT at 7424, which is why the two DELAY_UNIT fields carry different sets.
	 */
	BitSet	FOLLOW_DELAY_UNIT_in_scheduleExecDetails7457	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4L });

	BitSet	FOLLOW_THE_in_scheduleExecDetails7459		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000000L });

	BitSet	FOLLOW_FIELD_TEXT_in_scheduleExecDetails7461	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x80000000000L });

	/**
	 * After VALUE the wide sixteen-word array with 0x01e1 in word 9 is expected, the same literal
	 * that follows DOT and the assignment operator in several rules.
	 */
	BitSet	FOLLOW_VALUE_in_scheduleExecDetails7463		= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_id_in_scheduleExecDetails7467		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000L });

	BitSet	FOLLOW_OF_in_scheduleExecDetails7469		= new BitSet(new long[] { 0x2L });

	/**
	 * scheduleFreqTypes matches one token out of a set and ends; its field carries suffix 0,
	 * unlike the other fields, which carry larger numbers.
	 */
	BitSet	FOLLOW_set_in_scheduleFreqTypes0		= new BitSet(new long[] { 0x2L });

	/**
	 * After scheduleFreqTypes, word 0 holds 0x2 and word 8 one more bit, so two continuations are
	 * accepted; TILL's own set is the wide array with 0x11e1 in word 9, the one used after ON and
	 * scheduleExecDetails in scheduleDetail.
	 */
	BitSet	FOLLOW_scheduleFreqTypes_in_scheduleFreq7519	= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000L });

	BitSet	FOLLOW_TILL_in_scheduleFreq7522			= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00011e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * After DIGIT only one bit of word 7 is accepted, and that bit is one of the three allowed
	 * after DIGIT in scheduleExecDetails, so this position takes a strict subset of that three-way
	 * choice.
	 */
	BitSet	FOLLOW_DIGIT_in_scheduleFreq7527		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000000000000L });

	BitSet	FOLLOW_DAYS_in_scheduleFreq7529			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L });

	/**
	 * After DELAY_UNIT the same five-word array as in scheduleExecDetails is expected, and the OF
	 * that follows expects the wide 0x01e1 array, leading into id, DOT and id.
	 */
	BitSet	FOLLOW_DELAY_UNIT_in_scheduleFreq7533		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000L });

	BitSet	FOLLOW_OF_in_scheduleFreq7535			= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_id_in_scheduleFreq7541			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x80000000L });

	BitSet	FOLLOW_DOT_in_scheduleFreq7543			= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * The scheduleFreq chain ends at its second id with the one-word 0x2L set.
	 */
	BitSet	FOLLOW_id_in_scheduleFreq7547			= new BitSet(new long[] { 0x2L });

	/**
	 * scheduleTime is AT, then DIGIT, COLON, DIGIT, COLON, DIGIT, then scheduleFreq. AT and both
	 * COLON fields expect the same single word-9 bit, and both inner DIGIT fields expect the same
	 * single word-7 bit, so the two colon-separated pairs are checked identically.
	 */
	BitSet	FOLLOW_AT_in_scheduleTime7590				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_DIGIT_in_scheduleTime7594			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_scheduleTime7596			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_DIGIT_in_scheduleTime7600			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_scheduleTime7602			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	/**
	 * The last DIGIT's set has 0x2 in word 0 and four bits in word 7 (0x6c00000 has four
	 * one-bits), so several token types may follow the final number before scheduleFreq's field,
	 * which closes the rule with 0x2L.
	 */
	BitSet	FOLLOW_DIGIT_in_scheduleTime7606			= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x6c00000L });

	BitSet	FOLLOW_scheduleFreq_in_scheduleTime7610			= new BitSet(new long[] { 0x2L });

	/**
	 * scheduleSynType is SYNTAX, TYPE, the assignment operator and SYNTAXTYPES. TYPE's set is the
	 * single word-9 bit that precedes the assignment operator in every rule of the form keyword =
	 * value, and the assignment operator's set here is a single word-7 bit.
	 */
	BitSet	FOLLOW_SYNTAX_in_scheduleSynType7642			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_TYPE_in_scheduleSynType7644			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_scheduleSynType7646	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400L });

	BitSet	FOLLOW_SYNTAXTYPES_in_scheduleSynType7650		= new BitSet(new long[] { 0x2L });

	/**
	 * scheduleActDetail starts like reportActDetail, with equal ACTION_TEXT and DETAIL arrays.
	 */
	BitSet	FOLLOW_ACTION_TEXT_in_scheduleActDetail7669		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000L });

	BitSet	FOLLOW_DETAIL_in_scheduleActDetail7671		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * A sixteen-word set that differs from the common 0x01e1 array in three words: word 6 ends in
	 * 0x3fff, word 8 in 0xffff and word 9 is 0x486fdfffb40001f3. This position therefore accepts
	 * more token types than the id-leading positions elsewhere.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_scheduleActDetail7673	= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fffL, 0xfffffffcfbfffffcL, 0xfffffffb27ffffffL, 0x486fdfffb40001f3L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * After workflow only the word-9 bit that precedes a closing brace is accepted.
	 * FOLLOW_workflow_in_synpred386_ApplicationParser7677 carries the same suffix 7677 but holds
	 * the one-word 0x2L set instead.
	 */
	BitSet	FOLLOW_workflow_in_scheduleActDetail7677	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_scheduleActDetail7680	= new BitSet(new long[] { 0x2L });

	/**
	 * userDefinedFunctions is FUNCTIONS_TEXT, brace, functionDefinition, closing brace.
	 */
	BitSet	FOLLOW_FUNCTIONS_TEXT_in_userDefinedFunctions7699	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * After the brace, bits are set in words 4, 5, 6 and 8, with three of them in word 8
	 * (0x4c000000), for six bits in all.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_userDefinedFunctions7701	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x40000000L, 0x40000000000000L, 0x40000000L, 0x0L, 0x4c000000L });

	/**
	 * Holds every bit of the brace set plus the word-9 bit that precedes each closing brace, so
	 * any token accepted right after the brace is also accepted after a functionDefinition; that
	 * overlap is how a repeated element appears in follow sets.
	 */
	BitSet	FOLLOW_functionDefinition_in_userDefinedFunctions7703	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x40000000L, 0x40000000000000L, 0x40000000L, 0x0L, 0x4c000000L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_userDefinedFunctions7706	= new BitSet(new long[] { 0x2L });

	/**
	 * formCustomizeDef uses OPEN_BRACE and CLOSE_BRACE rather than the FLOWERBRACE pair, and
	 * CUSTOMIZE's set is one word-9 bit (0x20000), the same array that follows CONSTANT in
	 * aprecall and the two approval-config rules.
	 */
	BitSet	FOLLOW_CUSTOMIZE_in_formCustomizeDef7725			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	/**
	 * Bits in words 3 and 8 only, and the sets after formCustomizeWidth and iconPath are this
	 * array plus one more word-9 bit (0x40000), so each attribute may be followed by another
	 * attribute or by that extra token.
	 */
	BitSet	FOLLOW_OPEN_BRACE_in_formCustomizeDef7727			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000000000L });

	/**
	 * Identical to FOLLOW_iconPath_in_formCustomizeDef7734, so after either attribute the same
	 * choices remain open.
	 */
	BitSet	FOLLOW_formCustomizeWidth_in_formCustomizeDef7730		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000000000L, 0x40000L });

	BitSet	FOLLOW_iconPath_in_formCustomizeDef7734				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000000000L, 0x40000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_formCustomizeDef7738		= new BitSet(new long[] { 0x2L });

	/**
	 * formCustomizeWidth is LABEL, WIDTH, the assignment operator, DIGIT, then a one-token set
	 * match. customizeLabel starts with the same LABEL, WIDTH and assignment-operator arrays but
	 * ends with PX instead of a set.
	 */
	BitSet	FOLLOW_LABEL_in_formCustomizeWidth7748			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000L });

	BitSet	FOLLOW_WIDTH_in_formCustomizeWidth7750			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_formCustomizeWidth7752	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	/**
	 * Bits in word 6 and word 9 give two choices after DIGIT.
	 * FOLLOW_set_in_synpred7_ApplicationParser99 is this same array plus 0x2 in word 0.
	 */
	BitSet	FOLLOW_DIGIT_in_formCustomizeWidth7754			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x80000000000000L, 0x0L, 0x0L, 0x100000L });

	BitSet	FOLLOW_set_in_formCustomizeWidth7756			= new BitSet(new long[] { 0x2L });

	/**
	 * customizeLayout is LAYOUT, the assignment operator and CONSTANT. The assignment operator's
	 * set is the word-9 bit 0x200000000000000, also used after the operator in customizeColor,
	 * iconPath, customizeIconName, customizeIconTheme, profileName, profileDescription and the
	 * three message rules.
	 */
	BitSet	FOLLOW_LAYOUT_in_customizeLayout7772			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customizeLayout7774	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_customizeLayout7776			= new BitSet(new long[] { 0x2L });

	/**
	 * The customeThemePropperty fields, spelled as they stand, run id, id, assignment operator,
	 * id, id. This first set is the wide array but with 0x09e1 in word 9 instead of 0x01e1, one
	 * extra bit over the common form.
	 */
	BitSet	FOLLOW_id_in_customeThemePropperty7795		= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00009e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * After the second id only the word-9 bit 0x800 is accepted, the same single-bit array that
	 * precedes every assignment operator in this interface.
	 */
	BitSet	FOLLOW_id_in_customeThemePropperty7798			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customeThemePropperty7802	= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * The common wide array with 0x2 added to word 0, so a further id may or may not follow.
	 * FOLLOW_id_in_synpred392_ApplicationParser7808 shares the suffix 7808 with the last field
	 * below, and both hold 0x2L.
	 */
	BitSet	FOLLOW_id_in_customeThemePropperty7805			= new BitSet(new long[] { 0x10000000000002L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_id_in_customeThemePropperty7808			= new BitSet(new long[] { 0x2L });

	/**
	 * customThemeDefinition is CUSTOM, THEME, the assignment operator, CONSTANT, brace,
	 * customeThemePropperty and closing brace. THEME's set here, the word-9 bit 0x800, also
	 * follows THEME in customizeTheme, newLiveTheme and customizeIconTheme.
	 */
	BitSet	FOLLOW_CUSTOM_in_customThemeDefinition7820		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000000000000L });

	BitSet	FOLLOW_THEME_in_customThemeDefinition7822		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customThemeDefinition7824	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_customThemeDefinition7826		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_customThemeDefinition7828	= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * The common wide array with the extra word-9 bit 0x40000000, the same form that follows each
	 * repeated element in fieldPermissions, reportPermissions, modulePermissions, share,
	 * recordSummary, tasks, rules and approcesslist.
	 */
	BitSet	FOLLOW_customeThemePropperty_in_customThemeDefinition7833	= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_customThemeDefinition7837	= new BitSet(new long[] { 0x2L });

	/**
	 * customizeTheme is BASE, THEME, the assignment operator and CONSTANT, optionally followed by
	 * customThemeDefinition.
	 */
	BitSet	FOLLOW_BASE_in_customizeTheme7859				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000000000000L });

	BitSet	FOLLOW_THEME_in_customizeTheme7861				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customizeTheme7863		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	/**
	 * 0x2 in word 0 and 0x10 in word 8 give two continuations after CONSTANT, and the
	 * customThemeDefinition field that follows then closes with 0x2L.
	 */
	BitSet	FOLLOW_CONSTANT_in_customizeTheme7865				= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x10L });

	BitSet	FOLLOW_customThemeDefinition_in_customizeTheme7867	= new BitSet(new long[] { 0x2L });

	/**
	 * customizeLabel shares its first three arrays with formCustomizeWidth; after DIGIT it accepts
	 * only one bit of word 6, the same bit that is one of the two options after DIGIT in
	 * formCustomizeWidth.
	 */
	BitSet	FOLLOW_LABEL_in_customizeLabel7889				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000L });

	BitSet	FOLLOW_WIDTH_in_customizeLabel7891				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customizeLabel7893		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_DIGIT_in_customizeLabel7895				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x80000000000000L });

	BitSet	FOLLOW_PX_in_customizeLabel7897					= new BitSet(new long[] { 0x2L });

	/**
	 * customizeColor is COLOR, the assignment operator and CONSTANT, with the same two arrays as
	 * customizeLayout's last two steps.
	 */
	BitSet	FOLLOW_COLOR_in_customizeColor7915				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customizeColor7917	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_customizeColor7919				= new BitSet(new long[] { 0x2L });

	/**
	 * screenWidth, newLiveTheme, newThemeColor and customizeIconType each end with the assignment
	 * operator followed by DIGIT, and in every one the operator's set is the single word-9 bit
	 * 0x1000.
	 */
	BitSet	FOLLOW_LAYOUT_in_screenWidth7937				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000L });

	BitSet	FOLLOW_WIDTH_in_screenWidth7939					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_screenWidth7941			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_DIGIT_in_screenWidth7943					= new BitSet(new long[] { 0x2L });

	/**
	 * newLiveTheme and newThemeColor both start with NEW and THEME, with equal NEW arrays;
	 * newLiveTheme's THEME is followed by the operator bit, while newThemeColor's is followed by a
	 * word-8 bit and then COLOR.
	 */
	BitSet	FOLLOW_NEW_in_newLiveTheme7962					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000000000000L });

	BitSet	FOLLOW_THEME_in_newLiveTheme7964				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_newLiveTheme7966			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_DIGIT_in_newLiveTheme7968				= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_NEW_in_newThemeColor7987					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000000000000L });

	BitSet	FOLLOW_THEME_in_newThemeColor7989				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x80000000000000L });

	BitSet	FOLLOW_COLOR_in_newThemeColor7991				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_newThemeColor7993			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_DIGIT_in_newThemeColor7995				= new BitSet(new long[] { 0x2L });

	/**
	 * isIconsUsed is ICONS_TEXT, the assignment operator and BOOLEANEXPR, and the operator's set
	 * is a single word-8 bit.
	 */
	BitSet	FOLLOW_ICONS_TEXT_in_isIconsUsed8014				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_isIconsUsed8016		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000L });

	BitSet	FOLLOW_BOOLEANEXPR_in_isIconsUsed8018				= new BitSet(new long[] { 0x2L });

	/**
	 * iconPath, customizeIconType, customizeIconName and customizeIconTheme all begin with
	 * ICON_TEXT, but the set after ICON_TEXT differs in each, which is what tells them apart: the
	 * operator bit, a TYPE bit in word 7, a NAME_TEXT bit in word 7, or a THEME bit in word 8.
	 */
	BitSet	FOLLOW_ICON_TEXT_in_iconPath8038					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_iconPath8040			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_iconPath8042						= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_ICON_TEXT_in_customizeIconType8059					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_TYPE_in_customizeIconType8061						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customizeIconType8063			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_DIGIT_in_customizeIconType8065						= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_ICON_TEXT_in_customizeIconName8084					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_NAME_TEXT_in_customizeIconName8086					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customizeIconName8088			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_customizeIconName8090					= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_ICON_TEXT_in_customizeIconTheme8109					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000000000000L });

	BitSet	FOLLOW_THEME_in_customizeIconTheme8111						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customizeIconTheme8113		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_customizeIconTheme8115					= new BitSet(new long[] { 0x2L });

	/**
	 * All eleven customAttr alternatives, from screenWidth to customizeIconTheme, share this
	 * array. It equals FOLLOW_FLOWERBRACE_OPEN_in_customization8192 plus 0x2 in word 0, so after
	 * any attribute another attribute may start.
	 */
	BitSet	FOLLOW_screenWidth_in_customAttr8137			= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_customizeLayout_in_customAttr8141		= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_customizeTheme_in_customAttr8145			= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_customizeLabel_in_customAttr8149			= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_customizeColor_in_customAttr8153			= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_newLiveTheme_in_customAttr8157			= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_isIconsUsed_in_customAttr8161			= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_newThemeColor_in_customAttr8165			= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_customizeIconType_in_customAttr8169		= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_customizeIconName_in_customAttr8173		= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	BitSet	FOLLOW_customizeIconTheme_in_customAttr8177		= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	/**
	 * customization is CUSTOMIZE, brace, customAttr, closing brace; this CUSTOMIZE set is the
	 * single word-9 bit 0x2000000 that precedes the brace in most FLOWERBRACE rules.
	 */
	BitSet	FOLLOW_CUSTOMIZE_in_customization8190			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_customization8192		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x200000L, 0x0L, 0x0L, 0x0L, 0x4000000000000000L, 0x3b0000000000000L });

	/**
	 * After customAttr only the word-9 bit that precedes a closing brace is accepted, in contrast
	 * to customAttr's own follow set inside that rule.
	 */
	BitSet	FOLLOW_customAttr_in_customization8194			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_customization8196		= new BitSet(new long[] { 0x2L });

	/**
	 * profileName, profileType, profileDescription and profilePermissions each have the form
	 * keyword, assignment operator, value, and each keyword's set is the operator bit 0x800.
	 */
	BitSet	FOLLOW_NAME_TEXT_in_profileName8215		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_profileName8218		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_profileName8221			= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_TYPE_in_profileType8231				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	/**
	 * After the operator in profileType a single word-9 bit is accepted, different from the
	 * CONSTANT bit that the name and description rules expect.
	 */
	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_profileType8234	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000L });

	BitSet	FOLLOW_PROFILETYPES_in_profileType8237			= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_DESCRIPTION_in_profileDescription8247		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_profileDescription8250	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_profileDescription8253		= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_PERMISSIONS_in_profilePermissions8267		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	/**
	 * Words 8 and 9 give the three token types that can start jsonExpr: 0x14000000 has two
	 * one-bits and word 9 one more. The same array follows componentName in fieldPerm and the
	 * operator in templateContent.
	 */
	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_profilePermissions8270	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x14000000L, 0x2000000L });

	BitSet	FOLLOW_jsonExpr_in_profilePermissions8273		= new BitSet(new long[] { 0x2L });

	/**
	 * enableProp matches one token out of a set and ends with 0x2L.
	 */
	BitSet	FOLLOW_set_in_enableProp8283									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_ENABLED_in_moduleEnabled8314									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	/**
	 * Bits in words 5, 8 and 9 give the choices for the first enableProp after the assignment
	 * operator.
	 */
	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_moduleEnabled8317									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40400000008L, 0x0L, 0x0L, 0x1000000000L, 0x2000000000000L });

	/**
	 * 0x2 in word 0 plus one word-9 bit; that word-9 bit also follows the booleanExpression,
	 * mapKeyValPair, id and CONSTANT items of comma-style lists, and the next field is a PARAMSEP
	 * match.
	 */
	BitSet	FOLLOW_enableProp_in_moduleEnabled8320									= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000L });

	/**
	 * Identical to the operator's set above, so every item after a PARAMSEP must start the same
	 * way the first enableProp does; the enableProp after it carries the same array as the first.
	 */
	BitSet	FOLLOW_PARAMSEP_in_moduleEnabled8323 									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40400000008L, 0x0L, 0x0L, 0x1000000000L, 0x2000000000000L });

	BitSet	FOLLOW_enableProp_in_moduleEnabled8326									= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000L });

	/**
	 * fieldPerm is componentName followed by jsonExpr, with the same jsonExpr-start array as
	 * profilePermissions.
	 */
	BitSet	FOLLOW_componentName_in_fieldPerm8342									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x14000000L, 0x2000000L });

	BitSet	FOLLOW_jsonExpr_in_fieldPerm8345									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_FIELDPERMISSIONS_in_fieldPermissions8355									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * A sixteen-word array with 0xa6fdfffb00001e1 in word 9, one bit more than the common 0x86
	 * form. The brace positions of reportPermissions, modulePermissions and share use the same
	 * variant, and their repeated-element sets add the 0x40000000 bit to it.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_fieldPermissions8358									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_fieldPerm_in_fieldPermissions8361									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_fieldPermissions8364									= new BitSet(new long[] { 0x2L });

	/**
	 * reportPerm is componentName, the assignment operator, brace, CONSTANT, then more CONSTANT
	 * items separated by PARAMSEP, and a closing brace.
	 */
	BitSet	FOLLOW_componentName_in_reportPerm8376									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_reportPerm8379									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_reportPerm8381									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	/**
	 * Word 9 holds two bits (0xc000000), so after each CONSTANT either a PARAMSEP or one other
	 * token is accepted. The PARAMSEP set is only the CONSTANT bit, so a separator must be
	 * followed by another CONSTANT.
	 */
	BitSet	FOLLOW_CONSTANT_in_reportPerm8385									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0xc000000L });

	BitSet	FOLLOW_PARAMSEP_in_reportPerm8388									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_reportPerm8392									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0xc000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_reportPerm8396									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_REPORTPERMISSIONS_in_reportPermissions8407									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_reportPermissions8410									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_reportPerm_in_reportPermissions8413									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_reportPermissions8416									= new BitSet(new long[] { 0x2L });

	/**
	 * The three moduleAttr alternatives each end with the one-word 0x2L set.
	 */
	BitSet	FOLLOW_moduleEnabled_in_moduleAttr8428									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_fieldPermissions_in_moduleAttr8432									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_reportPermissions_in_moduleAttr8436									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_componentName_in_modulePerm8449									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * Word 9 here has four set bits, and the set after moduleAttr is identical, so a moduleAttr
	 * may be followed by another moduleAttr or by whatever else those bits allow.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_modulePerm8452									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1c000004000000L });

	BitSet	FOLLOW_moduleAttr_in_modulePerm8455									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1c000004000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_modulePerm8458									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_MODULEPERMISSIONS_in_modulePermissions8469									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_modulePermissions8472									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_modulePerm_in_modulePermissions8475									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_modulePermissions8478									= new BitSet(new long[] { 0x2L });

	/**
	 * Four of the five profileAttr alternatives share this array, which equals
	 * FOLLOW_FLOWERBRACE_OPEN_in_profile8520 plus 0x2 in word 0; the fifth, modulePermissions,
	 * ends with 0x2L alone.
	 */
	BitSet	FOLLOW_profileName_in_profileAttr8490									= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000040008L, 0x0L, 0x1800000000000L });

	BitSet	FOLLOW_profileType_in_profileAttr8494									= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000040008L, 0x0L, 0x1800000000000L });

	BitSet	FOLLOW_profileDescription_in_profileAttr8498									= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000040008L, 0x0L, 0x1800000000000L });

	BitSet	FOLLOW_profilePermissions_in_profileAttr8502									= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000040008L, 0x0L, 0x1800000000000L });

	BitSet	FOLLOW_modulePermissions_in_profileAttr8506									= new BitSet(new long[] { 0x2L });

	/**
	 * profile is componentName, brace, profileAttr, closing brace; after profileAttr only the
	 * closing-brace bit is accepted.
	 */
	BitSet	FOLLOW_componentName_in_profile8517									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_profile8520									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000040008L, 0x0L, 0x1800000000000L });

	BitSet	FOLLOW_profileAttr_in_profile8523									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_profile8525									= new BitSet(new long[] { 0x2L });

	/**
	 * share is SHARE_SETTINGS, brace, profile, closing brace, using the 0xa6 wide array after the
	 * brace and its 0x40000000-extended form after each profile.
	 */
	BitSet	FOLLOW_SHARE_SETTINGS_in_share8537									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_share8540									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_profile_in_share8543									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_share8546									= new BitSet(new long[] { 0x2L });

	/**
	 * validationTime is TIME_TEXT, the assignment operator and a one-token set match.
	 */
	BitSet	FOLLOW_TIME_TEXT_in_validationTime8560			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	/**
	 * Two bits in word 9 (0x600000000000000 has two one-bits); one is the CONSTANT bit that other
	 * operator sets carry, so this position accepts that token or one other.
	 */
	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_validationTime8563	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x600000000000000L });

	BitSet	FOLLOW_set_in_validationTime8566					= new BitSet(new long[] { 0x2L });

	/**
	 * startMessage and endMessage differ only in their first token, START or EXPIRATION; their
	 * MESSAGE, operator and CONSTANT arrays are equal.
	 */
	BitSet	FOLLOW_START_in_startMessage8582						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000L });

	BitSet	FOLLOW_MESSAGE_in_startMessage8585					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_startMessage8588		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_startMessage8591					= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_EXPIRATION_in_endMessage8601					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000L });

	BitSet	FOLLOW_MESSAGE_in_endMessage8604					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_endMessage8607		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_endMessage8610					= new BitSet(new long[] { 0x2L });

	/**
	 * startTimeDefinition is START, TIME_TEXT, brace, validationTime, startMessage and closing
	 * brace. START and the brace carry the same word-4 bit, which is the bit that begins
	 * validationTime.
	 */
	BitSet	FOLLOW_START_in_startTimeDefinition8620							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000L });

	BitSet	FOLLOW_TIME_TEXT_in_startTimeDefinition8622						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_startTimeDefinition8624							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000L });

	/**
	 * A word-6 bit plus the closing-brace bit, so startMessage may follow validationTime or the
	 * brace may close at once.
	 */
	BitSet	FOLLOW_validationTime_in_startTimeDefinition8629							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000000L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_startMessage_in_startTimeDefinition8635								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_startTimeDefinition8639							= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_END_in_endTimeDefinition8660							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000L });

	BitSet	FOLLOW_TIME_TEXT_in_endTimeDefinition8662						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_endTimeDefinition8664							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000L });

	/**
	 * The endTimeDefinition counterpart: a word-5 bit replaces startTimeDefinition's word-6 bit,
	 * and the closing-brace bit is the same.
	 */
	BitSet	FOLLOW_validationTime_in_endTimeDefinition8669								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000000000L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_endMessage_in_endTimeDefinition8675									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_endTimeDefinition8679							= new BitSet(new long[] { 0x2L });

	/**
	 * allowedCount is ALLOWED, COUNT_FUNC, the assignment operator and DIGIT; COUNT_FUNC follows
	 * ALLOWED as a single word-8 bit.
	 */
	BitSet	FOLLOW_ALLOWED_in_allowedCount8700					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000L });

	BitSet	FOLLOW_COUNT_FUNC_in_allowedCount8702				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_allowedCount8704		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_DIGIT_in_allowedCount8706					= new BitSet(new long[] { 0x2L });

	/**
	 * exceedMessage is EXCEED, MESSAGE, the assignment operator and CONSTANT, with the same
	 * MESSAGE and operator arrays as startMessage.
	 */
	BitSet	FOLLOW_EXCEED_in_exceedMessage8724						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000L });

	BitSet	FOLLOW_MESSAGE_in_exceedMessage8727					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_exceedMessage8730		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_exceedMessage8733				= new BitSet(new long[] { 0x2L });

	/**
	 * totalEntriesDefinition, entriesPerUserDefinition and entriesPerIPDefinition share their
	 * inner structure: a brace set of one word-5 bit, then an allowedCount set of another word-5
	 * bit plus the closing-brace bit, then exceedMessage followed only by the closing-brace bit.
	 */
	BitSet	FOLLOW_TOTAL_in_totalEntriesDefinition8743							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000000000L });

	BitSet	FOLLOW_ENTRIES_in_totalEntriesDefinition8745						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_totalEntriesDefinition8747						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L });

	BitSet	FOLLOW_allowedCount_in_totalEntriesDefinition8752							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000000000000L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_exceedMessage_in_totalEntriesDefinition8758							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_totalEntriesDefinition8762						= new BitSet(new long[] { 0x2L });

	/**
	 * entriesPerUserDefinition and entriesPerIPDefinition both start with ENTRIES and PER using
	 * equal arrays; the set after PER then differs, one bit in word 5 for each, and decides
	 * between USER and IP.
	 */
	BitSet	FOLLOW_ENTRIES_in_entriesPerUserDefinition8783						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000000000L });

	BitSet	FOLLOW_PER_in_entriesPerUserDefinition8785							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000L });

	BitSet	FOLLOW_USER_in_entriesPerUserDefinition8787							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_entriesPerUserDefinition8789						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L });

	BitSet	FOLLOW_allowedCount_in_entriesPerUserDefinition8794							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000000000000L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_exceedMessage_in_entriesPerUserDefinition8800						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_entriesPerUserDefinition8804					= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_ENTRIES_in_entriesPerIPDefinition8825						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000000000L });

	BitSet	FOLLOW_PER_in_entriesPerIPDefinition8827							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000000000000L });

	BitSet	FOLLOW_IP_in_entriesPerIPDefinition8829								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_entriesPerIPDefinition8831						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L });

	BitSet	FOLLOW_allowedCount_in_entriesPerIPDefinition8836							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000000000000L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_exceedMessage_in_entriesPerIPDefinition8842							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_entriesPerIPDefinition8846						= new BitSet(new long[] { 0x2L });

	/**
	 * All seven formPropertiesAttr alternatives, from formCaptcha to entriesPerIPDefinition, share
	 * this array, equal to the brace set in formProperties plus 0x2 in word 0, so one attribute
	 * may follow another.
	 */
	BitSet	FOLLOW_formCaptcha_in_formPropertiesAttr8868									= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x60001000000000L, 0x8000400000000000L, 0x40000L });

	BitSet	FOLLOW_fieldAlignment_in_formPropertiesAttr8872									= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x60001000000000L, 0x8000400000000000L, 0x40000L });

	BitSet	FOLLOW_startTimeDefinition_in_formPropertiesAttr8876								= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x60001000000000L, 0x8000400000000000L, 0x40000L });

	BitSet	FOLLOW_endTimeDefinition_in_formPropertiesAttr8880									= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x60001000000000L, 0x8000400000000000L, 0x40000L });

	BitSet	FOLLOW_totalEntriesDefinition_in_formPropertiesAttr8884							= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x60001000000000L, 0x8000400000000000L, 0x40000L });

	BitSet	FOLLOW_entriesPerUserDefinition_in_formPropertiesAttr8888						= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x60001000000000L, 0x8000400000000000L, 0x40000L });

	BitSet	FOLLOW_entriesPerIPDefinition_in_formPropertiesAttr8892							= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x60001000000000L, 0x8000400000000000L, 0x40000L });

	/**
	 * formProperties is PROPERTIES, brace, formPropertiesAttr, closing brace; after
	 * formPropertiesAttr only the closing-brace bit is accepted.
	 */
	BitSet	FOLLOW_PROPERTIES_in_formProperties8904												= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_formProperties8906										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x60001000000000L, 0x8000400000000000L, 0x40000L });

	BitSet	FOLLOW_formPropertiesAttr_in_formProperties8908									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_formProperties8910										= new BitSet(new long[] { 0x2L });

	/**
	 * templateContent is CONTENT_TEXT, the assignment operator and jsonExpr, and templateAttr's
	 * only alternative is templateContent.
	 */
	BitSet	FOLLOW_CONTENT_TEXT_in_templateContent8929			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_templateContent8932	= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x14000000L, 0x2000000L });

	BitSet	FOLLOW_jsonExpr_in_templateContent8935				= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_templateContent_in_templateAttr8946		= new BitSet(new long[] { 0x2L });

	/**
	 * template is id, AS, CONSTANT, brace, templateAttr and closing brace; after id, bits in words
	 * 8 and 9 give two continuations, one of them the AS bit.
	 */
	BitSet	FOLLOW_id_in_template8959							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L, 0x2000000L });

	BitSet	FOLLOW_AS_in_template8962							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_template8966						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * Two word-9 bits, 0x4000000 and 0x40, so after the brace either templateAttr starts or the
	 * brace closes.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_template8970				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000040L });

	BitSet	FOLLOW_templateAttr_in_template8975					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_template8979			= new BitSet(new long[] { 0x2L });

	/**
	 * recordSummary is RECORD_TEXT, SUMMARY, brace, template, closing brace; the sets around
	 * template are the common wide array and its 0x40000000 form.
	 */
	BitSet	FOLLOW_RECORD_TEXT_in_recordSummary9019			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	BitSet	FOLLOW_SUMMARY_in_recordSummary9021				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_recordSummary9023	= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_template_in_recordSummary9028				= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_recordSummary9032	= new BitSet(new long[] { 0x2L });

	/**
	 * execute_prop matches one token out of a set and ends with 0x2L.
	 */
	BitSet	FOLLOW_set_in_execute_prop9052					= new BitSet(new long[] { 0x2L });

	/**
	 * fieldtasksattr is FIELDS_TEXT, COLON, square bracket, then id items separated by PARAMSEP,
	 * and a closing square bracket.
	 */
	BitSet	FOLLOW_FIELDS_TEXT_in_fieldtasksattr9072		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_fieldtasksattr9074				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	BitSet	FOLLOW_SQBRACE_OPEN_in_fieldtasksattr9076		= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * Word 9 holds two bits (0x9000000), so after each id either a PARAMSEP or a closing square
	 * bracket is accepted. The same array follows the id items in approcess_tasks and
	 * ruleattr_tasks and the CONSTANT items in approvers.
	 */
	BitSet	FOLLOW_id_in_fieldtasksattr9080					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_PARAMSEP_in_fieldtasksattr9083			= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_id_in_fieldtasksattr9087					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_SQBRACE_CLOSE_in_fieldtasksattr9091		= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_MESSAGE_in_successmsgtaskattr9111		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	/**
	 * The set of tokens that can start an expression: a sixteen-word array whose words 8 and 9
	 * (0xffffffff3fffefff and 0x0e6fdffff28237e1) differ from the id-leading form. It follows each
	 * COLON before expression in successmsgtaskattr, urlredirtaskattr, smstaskattr,
	 * connecttaskattr and pushtaskattr.
	 */
	BitSet	FOLLOW_COLON_in_successmsgtaskattr9113			= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_successmsgtaskattr9117		= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_URL_TEXT_in_urlredirtaskattr9136			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_urlredirtaskattr9138				= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_urlredirtaskattr9142			= new BitSet(new long[] { 0x2L });

	/**
	 * smstaskattr is CONNECTION, NAME_TEXT, COLON, CONSTANT, TO_TEXT, COLON, booleanExpression
	 * items separated by PARAMSEP, MESSAGE, COLON and expression.
	 */
	BitSet	FOLLOW_CONNECTION_in_smstaskattr9161				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_NAME_TEXT_in_smstaskattr9163					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_smstaskattr9165						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_smstaskattr9169					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1L });

	BitSet	FOLLOW_TO_TEXT_in_smstaskattr9171					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	/**
	 * The booleanExpression-start array, which differs from the expression-start array in word 6
	 * (0x6f79 rather than 0x6f71) and word 9 (0x28337e1 rather than 0x28237e1). It also follows
	 * COLON in pushtaskattr, approval_cond and ruleattr_cond and the operator in report_cond.
	 */
	BitSet	FOLLOW_COLON_in_smstaskattr9173						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f79fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28337e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * A word-7 bit plus the PARAMSEP bit of word 9, so after each booleanExpression the list goes
	 * on or MESSAGE starts; in pushtaskattr the matching set swaps the word-7 bit for a word-6 bit
	 * and TITLE comes next instead.
	 */
	BitSet	FOLLOW_booleanExpression_in_smstaskattr9177			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000L, 0x0L, 0x8000000L });

	BitSet	FOLLOW_PARAMSEP_in_smstaskattr9180					= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f79fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28337e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_booleanExpression_in_smstaskattr9184			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000L, 0x0L, 0x8000000L });

	BitSet	FOLLOW_MESSAGE_in_smstaskattr9188					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_smstaskattr9190						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_smstaskattr9194				= new BitSet(new long[] { 0x2L });

	/**
	 * setvaluetaskattr is VALUES_TEXT, COLON, brace, then mapKeyValPair items separated by
	 * PARAMSEP, and a closing brace; the brace and PARAMSEP sets are the expression-start array.
	 */
	BitSet	FOLLOW_VALUES_TEXT_in_setvaluetaskattr9232			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_setvaluetaskattr9234				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_setvaluetaskattr9236		= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * The same two-bit word-9 array that follows CONSTANT in reportPerm, so after each pair either
	 * a PARAMSEP or one other token is accepted.
	 */
	BitSet	FOLLOW_mapKeyValPair_in_setvaluetaskattr9240		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0xc000000L });

	BitSet	FOLLOW_PARAMSEP_in_setvaluetaskattr9243				= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_mapKeyValPair_in_setvaluetaskattr9247		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0xc000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_setvaluetaskattr9251	= new BitSet(new long[] { 0x2L });

	/**
	 * connecttaskattr is a fixed chain of five label-and-expression pairs, in order ACTION_TEXT,
	 * ITEM NAME_TEXT, RECORD_TEXT TITLE, RECORD_TEXT DESCRIPTION and RECORD_TEXT SUMMARY, each
	 * label followed by COLON and an expression. Every COLON here uses the expression-start array.
	 */
	BitSet	FOLLOW_ACTION_TEXT_in_connecttaskattr9275				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_connecttaskattr9277						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * After the first expression only one word-9 bit is accepted, the ITEM bit; the other
	 * expressions in the chain are followed by a word-4 bit (RECORD_TEXT) or a word-7 bit
	 * (MESSAGE), so each pair forces the next label.
	 */
	BitSet	FOLLOW_expression_in_connecttaskattr9281				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000000L });

	BitSet	FOLLOW_ITEM_in_connecttaskattr9283						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_NAME_TEXT_in_connecttaskattr9285					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_connecttaskattr9287						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_connecttaskattr9291				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x400000L });

	BitSet	FOLLOW_RECORD_TEXT_in_connecttaskattr9293				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_TITLE_in_connecttaskattr9295						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_connecttaskattr9297						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_connecttaskattr9301				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x400000L });

	BitSet	FOLLOW_RECORD_TEXT_in_connecttaskattr9303				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8L });

	BitSet	FOLLOW_DESCRIPTION_in_connecttaskattr9305				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_connecttaskattr9307						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_connecttaskattr9311				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000L });

	BitSet	FOLLOW_MESSAGE_in_connecttaskattr9313					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_connecttaskattr9315						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_connecttaskattr9319				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x400000L });

	BitSet	FOLLOW_RECORD_TEXT_in_connecttaskattr9321				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	BitSet	FOLLOW_SUMMARY_in_connecttaskattr9323					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_connecttaskattr9325						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_connecttaskattr9329				= new BitSet(new long[] { 0x2L });

	/**
	 * pushtaskattr is SENDER TYPE, COLON, expression, TO_TEXT, COLON, booleanExpression items
	 * separated by PARAMSEP, TITLE, COLON, expression, MESSAGE, COLON, expression, VIEW_TEXT,
	 * COLON and expression.
	 */
	BitSet	FOLLOW_SENDER_in_pushtaskattr9388					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_TYPE_in_pushtaskattr9390						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_pushtaskattr9392					= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_pushtaskattr9396				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1L });

	BitSet	FOLLOW_TO_TEXT_in_pushtaskattr9398					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_pushtaskattr9400					= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f79fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28337e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_booleanExpression_in_pushtaskattr9404		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L, 0x0L, 0x0L, 0x8000000L });

	BitSet	FOLLOW_PARAMSEP_in_pushtaskattr9407				= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f79fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28337e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_booleanExpression_in_pushtaskattr9411		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L, 0x0L, 0x0L, 0x8000000L });

	BitSet	FOLLOW_TITLE_in_pushtaskattr9415						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_pushtaskattr9417						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_pushtaskattr9421				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000L });

	BitSet	FOLLOW_MESSAGE_in_pushtaskattr9423						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_pushtaskattr9425						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_pushtaskattr9429				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000000L });

	BitSet	FOLLOW_VIEW_TEXT_in_pushtaskattr9431					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_pushtaskattr9433						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28237e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_expression_in_pushtaskattr9437				= new BitSet(new long[] { 0x2L });

	/**
	 * tasktype matches one token out of a set and ends with 0x2L.
	 */
	BitSet	FOLLOW_set_in_tasktype9488				= new BitSet(new long[] { 0x2L });

	/**
	 * All eight taskconfig alternatives end with 0x2L.
	 * FOLLOW_successmsgtaskattr_in_synpred461_ApplicationParser9561 and
	 * FOLLOW_sendmailContent_in_synpred463_ApplicationParser9569 carry the same suffixes as two of
	 * them.
	 */
	BitSet	FOLLOW_fieldtasksattr_in_taskconfig9557		= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_successmsgtaskattr_in_taskconfig9561	= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_urlredirtaskattr_in_taskconfig9565		= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_sendmailContent_in_taskconfig9569	= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_smstaskattr_in_taskconfig9573			= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_setvaluetaskattr_in_taskconfig9577		= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_connecttaskattr_in_taskconfig9581		= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_pushtaskattr_in_taskconfig9585			= new BitSet(new long[] { 0x2L });

	/**
	 * task is id, AS, CONSTANT, brace, TYPE, COLON, tasktype, taskconfig and closing brace; id,
	 * AS, CONSTANT and the brace use the same arrays as template, rule and approcess.
	 */
	BitSet	FOLLOW_id_in_task9598									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_AS_in_task9600									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_task9604								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_task9606						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_TYPE_in_task9608									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	/**
	 * Bits in words 4, 5 and 6 give the token types that tasktype's set match may consume.
	 */
	BitSet	FOLLOW_COLON_in_task9610								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x3efe0000000000L, 0x8000000000000000L, 0x6L });

	/**
	 * Bits spread over words 4 to 9, so any of the token types that start a taskconfig alternative
	 * may follow tasktype.
	 */
	BitSet	FOLLOW_tasktype_in_task9615								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000010000L, 0x8002000000L, 0x6000000020L, 0x1f800000000L, 0x800000001L, 0x40L });

	BitSet	FOLLOW_taskconfig_in_task9619							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_task9621					= new BitSet(new long[] { 0x2L });

	/**
	 * tasks is TASKS_TEXT, brace, one task and then more tasks; the two task fields at 9662 and
	 * 9667 share one array, as do the paired element fields in rules, approcesslist, relatedGroups
	 * and conditionalFormat.
	 */
	BitSet	FOLLOW_TASKS_TEXT_in_tasks9656							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_tasks9658					= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_task_in_tasks9662								= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_task_in_tasks9667								= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_tasks9671					= new BitSet(new long[] { 0x2L });

	/**
	 * approvalstatus matches one token out of a set and ends with 0x2L.
	 */
	BitSet	FOLLOW_set_in_approvalstatus9691						= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_STATUS_TEXT_in_approval_status9707				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	/**
	 * Two bits in word 8 (0x300), the same array that follows COLON in ruleattr_status, so
	 * approval_status and ruleattr_status accept the same two values.
	 */
	BitSet	FOLLOW_COLON_in_approval_status9709						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x300L });

	BitSet	FOLLOW_approvalstatus_in_approval_status9713			= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_CONDITION_in_approval_cond9732					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_approval_cond9734						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f79fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28337e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_booleanExpression_in_approval_cond9738			= new BitSet(new long[] { 0x2L });

	/**
	 * approval_record_status is APRECORDSTATUS_TEXT, COLON and CONSTANT, with the
	 * CONSTANT-expecting word-9 bit after COLON.
	 */
	BitSet	FOLLOW_APRECORDSTATUS_TEXT_in_approval_record_status9757		= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_approval_record_status9759						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_approval_record_status9763					= new BitSet(new long[] { 0x2L });

	/**
	 * approcess_tasks is TASKS_TEXT, COLON, square bracket, then id items separated by PARAMSEP,
	 * and a closing square bracket.
	 */
	BitSet	FOLLOW_TASKS_TEXT_in_approcess_tasks9782				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_approcess_tasks9784						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	/**
	 * The common wide array with 0x10000000 added to word 9, one bit more than the set after
	 * PARAMSEP in the same rule.
	 */
	BitSet	FOLLOW_SQBRACE_OPEN_in_approcess_tasks9786				= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb10001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_id_in_approcess_tasks9791						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_PARAMSEP_in_approcess_tasks9794					= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_id_in_approcess_tasks9798						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_SQBRACE_CLOSE_in_approcess_tasks9804				= new BitSet(new long[] { 0x2L });

	/**
	 * aprecall is APRECALL_TEXT, AS, CONSTANT, OPEN_BRACE, approcess_tasks and CLOSE_BRACE.
	 */
	BitSet	FOLLOW_APRECALL_TEXT_in_aprecall9827					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_AS_in_aprecall9830								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_aprecall9835							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	/**
	 * A word-4 bit plus the CLOSE_BRACE bit of word 9. After approcess_tasks only the CLOSE_BRACE
	 * bit remains, so aprecall holds at most one approcess_tasks.
	 */
	BitSet	FOLLOW_OPEN_BRACE_in_aprecall9837						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_approcess_tasks_in_aprecall9843					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_aprecall9847						= new BitSet(new long[] { 0x2L });

	/**
	 * apstep is APSTEP_TEXT, COLON and CONSTANT; the same APSTEP_TEXT and COLON arrays start
	 * step_config, which then expects DIGIT rather than CONSTANT.
	 */
	BitSet	FOLLOW_APSTEP_TEXT_in_apstep9858						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_apstep9860								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_apstep9864							= new BitSet(new long[] { 0x2L });

	/**
	 * approver_type is APPROVER_TYPE_TEXT, COLON and CONSTANT, with the same arrays as apstep.
	 */
	BitSet	FOLLOW_APPROVER_TYPE_TEXT_in_approver_type9883			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_approver_type9886						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_approver_type9891					= new BitSet(new long[] { 0x2L });

	/**
	 * approvers is APPROVERS_TEXT, COLON, square bracket, then CONSTANT items separated by
	 * PARAMSEP, and a closing square bracket.
	 */
	BitSet	FOLLOW_APPROVERS_TEXT_in_approvers9901					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_approvers9903							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	BitSet	FOLLOW_SQBRACE_OPEN_in_approvers9905					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_approvers9909						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_PARAMSEP_in_approvers9912						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_approvers9916						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_SQBRACE_CLOSE_in_approvers9920					= new BitSet(new long[] { 0x2L });

	/**
	 * ap_approve_config and ap_denial_config share every array except their first keyword. Unlike
	 * aprecall, the set after approcess_tasks keeps the word-4 bit, so several approcess_tasks may
	 * appear before CLOSE_BRACE.
	 */
	BitSet	FOLLOW_APAPPROVE_TEXT_in_ap_approve_config9940			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_AS_in_ap_approve_config9942						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_ap_approve_config9946				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	BitSet	FOLLOW_OPEN_BRACE_in_ap_approve_config9948				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_approcess_tasks_in_ap_approve_config9953			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_ap_approve_config9957				= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_APDENIAL_TEXT_in_ap_denial_config9983			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_AS_in_ap_denial_config9985						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_ap_denial_config9989					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	BitSet	FOLLOW_OPEN_BRACE_in_ap_denial_config9991				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_approcess_tasks_in_ap_denial_config9996			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_ap_denial_config10000				= new BitSet(new long[] { 0x2L });

	/**
	 * step_config is APSTEP_TEXT, COLON, DIGIT, OPEN_BRACE, approver_type, approvers,
	 * ap_approve_config, ap_denial_config and CLOSE_BRACE.
	 */
	BitSet	FOLLOW_APSTEP_TEXT_in_step_config10023					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_step_config10025						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_DIGIT_in_step_config10029						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	/**
	 * Each set from here to ap_denial_config is a single word-5 bit (0x1000, 0x2000, 0x200,
	 * 0x400), so the four inner subrules must appear once each and in that order.
	 */
	BitSet	FOLLOW_OPEN_BRACE_in_step_config10031					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000L });

	BitSet	FOLLOW_approver_type_in_step_config10036				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000L });

	BitSet	FOLLOW_approvers_in_step_config10040					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200L });

	BitSet	FOLLOW_ap_approve_config_in_step_config10044			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x400L });

	BitSet	FOLLOW_ap_denial_config_in_step_config10048				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_step_config10051					= new BitSet(new long[] { 0x2L });

	/**
	 * apsteps is APSTEPS_TEXT, brace, step_config items and a closing brace.
	 */
	BitSet	FOLLOW_APSTEPS_TEXT_in_apsteps10074						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_apsteps10076					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x100L });

	/**
	 * The word-5 bit that starts step_config plus the closing-brace bit, so another step or the
	 * closing brace may follow each step.
	 */
	BitSet	FOLLOW_step_config_in_apsteps10081						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x100L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_apsteps10085				= new BitSet(new long[] { 0x2L });

	/**
	 * approcess is id, AS, CONSTANT, brace, any of four attribute subrules, apsteps and closing
	 * brace.
	 */
	BitSet	FOLLOW_id_in_approcess10107								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_AS_in_approcess10109								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_approcess10113						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * Bits in words 4 and 5; the sets after approval_status, approval_cond, approval_record_status
	 * and aprecall are the same array, so those four may repeat in any order until apsteps, after
	 * which only the closing brace is accepted.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_approcess10115				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x40004000000000L, 0x4880L });

	BitSet	FOLLOW_approval_status_in_approcess10120				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x40004000000000L, 0x4880L });

	BitSet	FOLLOW_approval_cond_in_approcess10126					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x40004000000000L, 0x4880L });

	BitSet	FOLLOW_approval_record_status_in_approcess10132			= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x40004000000000L, 0x4880L });

	BitSet	FOLLOW_aprecall_in_approcess10138						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x40004000000000L, 0x4880L });

	BitSet	FOLLOW_apsteps_in_approcess10144						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_approcess10146				= new BitSet(new long[] { 0x2L });

	/**
	 * approcesslist is APPROCESS_TEXT, brace, approcess items and a closing brace.
	 */
	BitSet	FOLLOW_APPROCESS_TEXT_in_approcesslist10176				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * Already contains the 0x40000000 bit of word 9 that the brace sets of tasks and rules gain
	 * only after their first element, so this brace accepts exactly the same tokens as the
	 * position after an approcess.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_approcesslist10178			= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_approcess_in_approcesslist10183					= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_approcess_in_approcesslist10188					= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_approcesslist10194			= new BitSet(new long[] { 0x2L });

	/**
	 * rulestatus matches one token out of a set and ends with 0x2L.
	 */
	BitSet	FOLLOW_set_in_rulestatus10217							= new BitSet(new long[] { 0x2L });

	/**
	 * ruleattr_desc is DESCRIPTION, COLON and CONSTANT; the DESCRIPTION set is the same single
	 * COLON bit used after every label in the task and approval rules.
	 */
	BitSet	FOLLOW_DESCRIPTION_in_ruleattr_desc10233				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_ruleattr_desc10235						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_ruleattr_desc10239					= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_CONDITION_in_ruleattr_cond10258					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_ruleattr_cond10260						= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f79fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28337e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_booleanExpression_in_ruleattr_cond10264			= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_EXECUTEON_in_ruleattr_executeon10283				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	/**
	 * After COLON a word-4 bit and two word-5 bits are accepted, the token types that
	 * execute_prop's set match may consume.
	 */
	BitSet	FOLLOW_COLON_in_ruleattr_executeon10285					= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x10000000000L, 0x820000000000L });

	BitSet	FOLLOW_execute_prop_in_ruleattr_executeon10289			= new BitSet(new long[] { 0x2L });

	/**
	 * ruleattr_tasks repeats fieldtasksattr's bracket-and-separator pattern, with the same id,
	 * PARAMSEP and bracket arrays.
	 */
	BitSet	FOLLOW_TASKS_TEXT_in_ruleattr_tasks10308				= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_ruleattr_tasks10310						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	BitSet	FOLLOW_SQBRACE_OPEN_in_ruleattr_tasks10312				= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_id_in_ruleattr_tasks10316						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_PARAMSEP_in_ruleattr_tasks10319					= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_id_in_ruleattr_tasks10323							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_SQBRACE_CLOSE_in_ruleattr_tasks10327					= new BitSet(new long[] { 0x2L });

	/**
	 * ruleattr_status is STATUS_TEXT, COLON and rulestatus, with the same two-bit COLON set as
	 * approval_status.
	 */
	BitSet	FOLLOW_STATUS_TEXT_in_ruleattr_status10347						= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	BitSet	FOLLOW_COLON_in_ruleattr_status10349							= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x300L });

	BitSet	FOLLOW_rulestatus_in_ruleattr_status10353						= new BitSet(new long[] { 0x2L });

	/**
	 * rule is id, AS, CONSTANT, brace, any of five ruleattr subrules and a closing brace.
	 */
	BitSet	FOLLOW_id_in_rule10374											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000000000L });

	BitSet	FOLLOW_AS_in_rule10376											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_rule10380									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * Bits in words 4 and 7 only. Each set after a ruleattr subrule adds the closing-brace bit, so
	 * the brace cannot close straight after it opens, but may close after any attribute.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_rule10382									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x4000e000000000L, 0x0L, 0x0L, 0x8L });

	BitSet	FOLLOW_ruleattr_desc_in_rule10388									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x4000e000000000L, 0x0L, 0x0L, 0x8L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_ruleattr_cond_in_rule10394									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x4000e000000000L, 0x0L, 0x0L, 0x8L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_ruleattr_executeon_in_rule10400								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x4000e000000000L, 0x0L, 0x0L, 0x8L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_ruleattr_tasks_in_rule10406									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x4000e000000000L, 0x0L, 0x0L, 0x8L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_ruleattr_status_in_rule10412									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x4000e000000000L, 0x0L, 0x0L, 0x8L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_rule10417							= new BitSet(new long[] { 0x2L });

	/**
	 * rules is RULES_TEXT, brace, one rule and then more rules, with the two rule fields sharing
	 * one array, as in tasks.
	 */
	BitSet	FOLLOW_RULES_TEXT_in_rules10446											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_rules10448									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_rule_in_rules10453												= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_rule_in_rules10458												= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb40001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_rules10462									= new BitSet(new long[] { 0x2L });

	/**
	 * automation is AUTOMATION_TEXT, brace, tasks, rules, approcesslist and closing brace.
	 */
	BitSet	FOLLOW_AUTOMATION_TEXT_in_automation10482								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * Only one word-4 bit is accepted after the brace, so tasks must come first. After tasks a
	 * word-4 bit, a word-5 bit and the closing bit are accepted; after rules only the word-5 bit
	 * and the closing bit; after approcesslist only the closing bit. That fixes the order of the
	 * three parts.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_automation10484								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000L });

	BitSet	FOLLOW_tasks_in_automation10488											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000000L, 0x40L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_rules_in_automation10493											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_approcesslist_in_automation10500									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_automation10504								= new BitSet(new long[] { 0x2L });

	/**
	 * report_cond is CONDITION, the assignment operator and booleanExpression, using the
	 * booleanExpression-start array after the operator.
	 */
	BitSet	FOLLOW_CONDITION_in_report_cond10532											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_report_cond10534									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f79fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xffffffff3fffefffL, 0xe6fdffff28337e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_booleanExpression_in_report_cond10538									= new BitSet(new long[] { 0x2L });

	/**
	 * report_fields is FIELDS_TEXT, the assignment operator, square bracket, then viewColumnName
	 * items separated by PARAMSEP, and a closing square bracket; the bracket and PARAMSEP sets are
	 * the 0xa6 wide array.
	 */
	BitSet	FOLLOW_FIELDS_TEXT_in_report_fields10557										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_report_fields10559								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800000L });

	BitSet	FOLLOW_SQBRACE_OPEN_in_report_fields10561										= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_viewColumnName_in_report_fields10565										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_PARAMSEP_in_report_fields10568											= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_viewColumnName_in_report_fields10572										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x9000000L });

	BitSet	FOLLOW_SQBRACE_CLOSE_in_report_fields10576										= new BitSet(new long[] { 0x2L });

	/**
	 * report_format is FORMAT, the assignment operator and CONSTANT.
	 */
	BitSet	FOLLOW_FORMAT_in_report_format10596												= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_report_format10598								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	BitSet	FOLLOW_CONSTANT_in_report_format10602											= new BitSet(new long[] { 0x2L });

	/**
	 * conFormatOpt is CONSTANT, brace, report_cond and report_fields in some order, report_format
	 * and closing brace.
	 */
	BitSet	FOLLOW_CONSTANT_in_conFormatOpt10623											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000L });

	/**
	 * Bits in words 3, 4 and 6; the same array follows report_cond and report_fields, while
	 * report_format is followed only by the closing-brace bit.
	 */
	BitSet	FOLLOW_FLOWERBRACE_OPEN_in_conFormatOpt10625									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x10000000000L, 0x4000000000L, 0x0L, 0x2000000000L });

	BitSet	FOLLOW_report_cond_in_conFormatOpt10630											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x10000000000L, 0x4000000000L, 0x0L, 0x2000000000L });

	BitSet	FOLLOW_report_fields_in_conFormatOpt10637										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x10000000000L, 0x4000000000L, 0x0L, 0x2000000000L });

	BitSet	FOLLOW_report_format_in_conFormatOpt10643										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_FLOWERBRACE_CLOSE_in_conFormatOpt10645									= new BitSet(new long[] { 0x2L });

	/**
	 * conditionalFormat is CONDITIONAL_TEXT, FORMATTING_TEXT, OPEN_BRACE, one conFormatOpt and
	 * then more, and CLOSE_BRACE.
	 */
	BitSet	FOLLOW_CONDITIONAL_TEXT_in_conditionalFormat10666								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x100000000000000L });

	BitSet	FOLLOW_FORMATTING_TEXT_in_conditionalFormat10668								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	BitSet	FOLLOW_OPEN_BRACE_in_conditionalFormat10670										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	/**
	 * Two word-9 bits: the CONSTANT bit that the OPEN_BRACE set holds alone and the CLOSE_BRACE
	 * bit, so after each conFormatOpt another one may start or the brace may close.
	 */
	BitSet	FOLLOW_conFormatOpt_in_conditionalFormat10674									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000040000L });

	BitSet	FOLLOW_conFormatOpt_in_conditionalFormat10679									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000040000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_conditionalFormat10683									= new BitSet(new long[] { 0x2L });

	/**
	 * relatedGroups is RELATEDGROUPS_TEXT, OPEN_BRACE, relatedGroup items and CLOSE_BRACE.
	 */
	BitSet	FOLLOW_RELATEDGROUPS_TEXT_in_relatedGroups10703									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	BitSet	FOLLOW_OPEN_BRACE_in_relatedGroups10705											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L });

	/**
	 * The word-4 bit that the OPEN_BRACE set holds alone plus the CLOSE_BRACE bit; the second
	 * relatedGroup field shares this array.
	 */
	BitSet	FOLLOW_relatedGroup_in_relatedGroups10709										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_relatedGroup_in_relatedGroups10714										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000000000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_relatedGroups10718										= new BitSet(new long[] { 0x2L });

	/**
	 * relatedGroup is RELATEDGROUP_TEXT, componentName, OPEN_BRACE, an optional viewDisplayName,
	 * relatedList or customRelatedList items, and CLOSE_BRACE; after RELATEDGROUP_TEXT the 0xa6
	 * wide array is expected.
	 */
	BitSet	FOLLOW_RELATEDGROUP_TEXT_in_relatedGroup10738									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_componentName_in_relatedGroup10742										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	/**
	 * Bits in words 4 and 6; the set after viewDisplayName is the same array, while the sets after
	 * relatedList and customRelatedList add the CLOSE_BRACE bit.
	 */
	BitSet	FOLLOW_OPEN_BRACE_in_relatedGroup10744											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x1400000000000000L, 0x0L, 0x800040000L });

	BitSet	FOLLOW_viewDisplayName_in_relatedGroup10748										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x1400000000000000L, 0x0L, 0x800040000L });

	BitSet	FOLLOW_relatedList_in_relatedGroup10754											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x1400000000000000L, 0x0L, 0x800040000L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_customRelatedList_in_relatedGroup10760									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x1400000000000000L, 0x0L, 0x800040000L, 0x0L, 0x0L, 0x40000L });

	/**
	 * The relatedList at 10767 has a smaller set than the one at 10754: one word-4 bit plus the
	 * CLOSE_BRACE bit. FOLLOW_relatedList_in_synpred498_ApplicationParser10754 shares the suffix
	 * 10754 but holds 0x2L.
	 */
	BitSet	FOLLOW_relatedList_in_relatedGroup10767											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x400000000000000L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_relatedGroup10771											= new BitSet(new long[] { 0x2L });

	/**
	 * relatedList runs RELATEDLIST_TEXT, componentName, OPEN_BRACE, optional viewDisplayName,
	 * BASED ON FIELD_TEXT, viewColumnName, SHOW ALL ROWS FROM, componentName, OPEN_BRACE,
	 * viewColumnDef items, CLOSE_BRACE, an optional filter and a final CLOSE_BRACE.
	 */
	BitSet	FOLLOW_RELATEDLIST_TEXT_in_relatedList10805										= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_componentName_in_relatedList10809										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	/**
	 * A word-5 bit plus a word-6 choice, so either viewDisplayName or BASED may follow the brace;
	 * the set after viewDisplayName keeps only the word-5 bit.
	 */
	BitSet	FOLLOW_OPEN_BRACE_in_relatedList10811											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000000000L, 0x800040000L });

	BitSet	FOLLOW_viewDisplayName_in_relatedList10815										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000000000L });

	BitSet	FOLLOW_BASED_in_relatedList10818												= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x10000000000L });

	BitSet	FOLLOW_ON_in_relatedList10820													= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000000L });

	BitSet	FOLLOW_FIELD_TEXT_in_relatedList10822											= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_viewColumnName_in_relatedList10826										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x200000000L });

	/**
	 * SHOW, ALL and ROWS are each followed by a single word-5 bit, so the phrase must appear whole
	 * and in order before FROM_TEXT.
	 */
	BitSet	FOLLOW_SHOW_in_relatedList10828													= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x4000000L });

	BitSet	FOLLOW_ALL_in_relatedList10830													= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x10000000L });

	BitSet	FOLLOW_ROWS_in_relatedList10832													= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x8000000000L });

	BitSet	FOLLOW_FROM_TEXT_in_relatedList10834											= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_componentName_in_relatedList10838										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	BitSet	FOLLOW_OPEN_BRACE_in_relatedList10841											= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * The 0xa6 wide array with one more bit (0x400000) in word 9, so after each viewColumnDef
	 * another one may follow or that extra token may come next.
	 */
	BitSet	FOLLOW_viewColumnDef_in_relatedList10846										= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00401e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * Bits in words 8 and 9, so filter may follow the inner CLOSE_BRACE or the outer CLOSE_BRACE
	 * may come at once.
	 */
	BitSet	FOLLOW_CLOSE_BRACE_in_relatedList10850											= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x1000000000000L, 0x40000L });

	BitSet	FOLLOW_filter_in_relatedList10855												= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_relatedList10858											= new BitSet(new long[] { 0x2L });

	/**
	 * customRelatedList is CUSTOMRELATEDLIST_TEXT, componentName, OPEN_BRACE, an optional
	 * viewDisplayName, FUNCTION_TEXT, the assignment operator, simpleFunc and CLOSE_BRACE.
	 */
	BitSet	FOLLOW_CUSTOMRELATEDLIST_TEXT_in_customRelatedList10942							= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0xa6fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_componentName_in_customRelatedList10946									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x20000L });

	/**
	 * A word-6 choice plus a word-8 bit; the set after viewDisplayName keeps only the word-8 bit,
	 * which leads into FUNCTION_TEXT.
	 */
	BitSet	FOLLOW_OPEN_BRACE_in_customRelatedList10948										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800040000L, 0x0L, 0x2000000000000L });

	BitSet	FOLLOW_viewDisplayName_in_customRelatedList10952								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x2000000000000L });

	BitSet	FOLLOW_FUNCTION_TEXT_in_customRelatedList10955									= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x800L });

	BitSet	FOLLOW_ASSIGNMENT_OPERATOR_in_customRelatedList10957							= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	BitSet	FOLLOW_simpleFunc_in_customRelatedList10961										= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x40000L });

	BitSet	FOLLOW_CLOSE_BRACE_in_customRelatedList10963									= new BitSet(new long[] { 0x2L });

	/**
	 * The fields named synpred, from here to the end, pair a subrule or token with a number and a
	 * suffix; each suffix matches a field elsewhere whose arrays can be compared with it.
	 * FOLLOW_set_in_synpred3 holds only 0x2L.
	 */
	BitSet	FOLLOW_set_in_synpred3_ApplicationParser84										= new BitSet(new long[] { 0x2L });

	/**
	 * FOLLOW_DIGIT_in_formCustomizeWidth7754's array plus 0x2 in word 0, so this set admits every
	 * token that position admits and one more.
	 */
	BitSet	FOLLOW_set_in_synpred7_ApplicationParser99										= new BitSet(new long[] { 0x2L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x80000000000000L, 0x0L, 0x0L, 0x100000L });

	BitSet	FOLLOW_set_in_synpred7_ApplicationParser107										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_fetchEndLessValue_in_synpred93_ApplicationParser1444						= new BitSet(new long[] { 0x2L });

	/**
	 * The single word-8 bit that also follows scheudleFormObj in scheduleDetail and id in
	 * scheduleFreq, each followed by a DOT field; the DOT here uses the common wide array.
	 */
	BitSet	FOLLOW_formObj_in_synpred94_ApplicationParser1449								= new BitSet(new long[] { 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x0L, 0x80000000L });

	BitSet	FOLLOW_DOT_in_synpred94_ApplicationParser1452									= new BitSet(new long[] { 0x10000000000000L, 0x10000000000400L, 0xe000000000000L, 0xf807c00001200000L, 0x9ffffffffffbf000L, 0xf4fffffffff3ffc6L, 0x6f71fffffffc3fe7L, 0xfffffffcfbfffffcL, 0xfffffffb27ffefffL, 0x86fdfffb00001e1L, 0x100000000e00001L, 0x4002890018L, 0xe00000200L, 0x10a02000800000L, 0xf001e17424000800L, 0x1ffL });

	/**
	 * Every field from this one to the end of the interface holds the one-word 0x2L array and is a
	 * separate instance.
	 */
	BitSet	FOLLOW_id_in_synpred94_ApplicationParser1455									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_fieldTypeDef_in_synpred101_ApplicationParser1764									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_fieldAction_in_synpred102_ApplicationParser1768									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_fieldDef_in_synpred103_ApplicationParser1772									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_richTextToolBar_in_synpred104_ApplicationParser1776								= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_sourceOption_in_synpred105_ApplicationParser1780								= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_browseOption_in_synpred106_ApplicationParser1783									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_target_in_synpred107_ApplicationParser1787									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_richTextEnableAttr_in_synpred108_ApplicationParser1791							= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_subformval_in_synpred111_ApplicationParser1802									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_picklistval_in_synpred112_ApplicationParser1805							= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_lookupDisplayFormat_in_synpred113_ApplicationParser1810				= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_phoneFormat_in_synpred114_ApplicationParser1813							= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_subFormAction_in_synpred115_ApplicationParser1817						= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_newentry_in_synpred116_ApplicationParser1821									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_fieldDef_in_synpred124_ApplicationParser1929									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_formFields_in_synpred126_ApplicationParser1966									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_formFields_in_synpred127_ApplicationParser1973									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_onLoad_in_synpred165_ApplicationParser2569										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_customButton_in_synpred166_ApplicationParser2573									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_resetAndCancel_in_synpred167_ApplicationParser2577								= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_statelessSubmit_in_synpred168_ApplicationParser2581								= new BitSet(new long[] { 0x2L });

	/**
	 * Six workflow fields share the number 169 to 174 in their names and all hold 0x2L, each tied
	 * to its own suffix from 2600 to 2757.
	 */
	BitSet	FOLLOW_workflow_in_synpred169_ApplicationParser2600										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_workflow_in_synpred170_ApplicationParser2631										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_workflow_in_synpred171_ApplicationParser2665										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_workflow_in_synpred172_ApplicationParser2697										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_workflow_in_synpred173_ApplicationParser2728										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_workflow_in_synpred174_ApplicationParser2757										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_submit_in_synpred176_ApplicationParser2795										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_resetAndCancel_in_synpred177_ApplicationParser2801								= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_submit_in_synpred180_ApplicationParser2847										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_resetAndCancel_in_synpred181_ApplicationParser2853								= new BitSet(new long[] { 0x2L });

	/**
	 * The onUserInput, onUpdate, onAddRow and onDeleteRow fields and the two workflow fields
	 * between them use suffixes from 3343 to 3443.
	 */
	BitSet	FOLLOW_onUserInput_in_synpred211_ApplicationParser3343									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_onUpdate_in_synpred212_ApplicationParser3349									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_workflow_in_synpred213_ApplicationParser3380										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_workflow_in_synpred214_ApplicationParser3411										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_onAddRow_in_synpred215_ApplicationParser3437										= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_onDeleteRow_in_synpred216_ApplicationParser3443									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_viewSubDispName_in_synpred258_ApplicationParser4015								= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_viewDispName_in_synpred259_ApplicationParser4021									= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_viewDisplayName_in_synpred331_ApplicationParser5901								= new BitSet(new long[] { 0x2L });

	/**
	 * Carries the suffix 7677 of FOLLOW_workflow_in_scheduleActDetail7677 but holds the one-word
	 * 0x2L set, where that field holds the closing-brace word-9 bit.
	 */
	BitSet	FOLLOW_workflow_in_synpred386_ApplicationParser7677										= new BitSet(new long[] { 0x2L });

	/**
	 * Carries the suffix 7808 of the last customeThemePropperty id field, and both hold 0x2L.
	 */
	BitSet	FOLLOW_id_in_synpred392_ApplicationParser7808											= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_successmsgtaskattr_in_synpred461_ApplicationParser9561							= new BitSet(new long[] { 0x2L });

	BitSet	FOLLOW_sendmailContent_in_synpred463_ApplicationParser9569								= new BitSet(new long[] { 0x2L });

	/**
	 * Carries the suffix 10754 of relatedGroup's first relatedList field, which holds a ten-word
	 * array rather than this one-word 0x2L set.
	 */
	BitSet	FOLLOW_relatedList_in_synpred498_ApplicationParser10754									= new BitSet(new long[] { 0x2L });

}
