/*
 * Holds org.antlr.runtime.BitSet constants, each named after a rule or token reference inside a
 * numbered synpred, for the expression parser to share. Each BitSet is built from a long array in
 * which word i, bit j holds element i*64+j, so the array's length bounds the largest element. As
 * interface fields they are implicitly public, static and final, and are created once when the
 * interface is initialised. The final applies only to the reference, and org.antlr.runtime.BitSet
 * has mutators such as add and orInPlace, so these shared instances must only be read.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.BitSet;

public interface ApplicationParser_ExpressionParserBitSet2 {
	/**
	 * The one-word {2L} array recurs through most of the file. Each field still builds its own
	 * BitSet object, so equal contents do not mean the same instance, and comparing them needs
	 * equals, not ==.
	 */
	public static final BitSet FOLLOW_fetchFieldData_in_synpred584_ExpressionParser3918 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_fetchRecord_in_synpred585_ExpressionParser3922 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_sortbyrangeClause_in_synpred588_ExpressionParser3973 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_simpleFunc_in_synpred589_ExpressionParser4016 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_id_in_synpred590_ExpressionParser4020 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_forEachIndList_in_synpred592_ExpressionParser4130 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_forEachList_in_synpred593_ExpressionParser4134 = new BitSet(new long[] { 2L });
	/**
	 * Twelve words reach elements up to 12*64-1 = 767, and only the last word is nonzero here.
	 * This set and the shareComp set below belong to the same synpred613.
	 */
	public static final BitSet FOLLOW_PARAMSEP_in_synpred613_ExpressionParser4513 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 72620543991349248L });
	public static final BitSet FOLLOW_shareComp_in_synpred613_ExpressionParser4517 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_booleanExpression_in_synpred622_ExpressionParser4689 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_listJsonExpr_in_synpred623_ExpressionParser4693 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_invokeurl_in_synpred631_ExpressionParser4883 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_invokeinteg_in_synpred632_ExpressionParser4887 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_addRecordTask_in_synpred633_ExpressionParser4891 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_booleanExpression_in_synpred634_ExpressionParser4895 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_fetchEndLessValue_in_synpred640_ExpressionParser4980 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_assignmentState_in_synpred691_ExpressionParser6282 = new BitSet(new long[] { 2L });
	/**
	 * Nine words: the first equals the one-word sets and the ninth is nonzero. The same array
	 * recurs for invokeinteg, throwsStatement, addRecordTask and executeshellscript, and each is
	 * followed by its own STATEMENT_TERMINATOR constant for the same synpred number.
	 */
	public static final BitSet FOLLOW_invokeurl_in_synpred693_ExpressionParser6287 = new BitSet(new long[] { 2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2305843009213693952L });
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred693_ExpressionParser6290 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_invokeinteg_in_synpred695_ExpressionParser6299 = new BitSet(new long[] { 2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2305843009213693952L });
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred695_ExpressionParser6302 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_throwsStatement_in_synpred697_ExpressionParser6311 = new BitSet(new long[] { 2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2305843009213693952L });
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred697_ExpressionParser6314 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_ifstatement_in_synpred698_ExpressionParser6322 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_addRecordTask_in_synpred700_ExpressionParser6327 = new BitSet(new long[] { 2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2305843009213693952L });
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred700_ExpressionParser6330 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_clientTasks_in_synpred701_ExpressionParser6338 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_shareUnShareTask_in_synpred702_ExpressionParser6342 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_deleteRecordTask_in_synpred703_ExpressionParser6346 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_forEach_in_synpred704_ExpressionParser6350 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_sendsms_in_synpred705_ExpressionParser6354 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_pushNotification_in_synpred706_ExpressionParser6358 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_sendmail_in_synpred707_ExpressionParser6362 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_insertHtmlTask_in_synpred708_ExpressionParser6366 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_funcCall_in_synpred710_ExpressionParser6374 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_comment_in_synpred711_ExpressionParser6378 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_tryCatchBlock_in_synpred712_ExpressionParser6382 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_executeshellscript_in_synpred714_ExpressionParser6387 = new BitSet(new long[] { 2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2305843009213693952L });
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred714_ExpressionParser6390 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_multiState_in_synpred718_ExpressionParser6434 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_multiState_in_synpred733_ExpressionParser6908 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_multiState_in_synpred735_ExpressionParser6922 = new BitSet(new long[] { 2L });
	/**
	 * The expression constant is followed by the IN constant of the same synpred747; the period
	 * and duration pair below likewise share synpred748.
	 */
	public static final BitSet FOLLOW_expression_in_synpred747_ExpressionParser7160 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 256L });
	public static final BitSet FOLLOW_IN_in_synpred747_ExpressionParser7162 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_period_in_synpred748_ExpressionParser7169 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1638400L });
	public static final BitSet FOLLOW_duration_in_synpred748_ExpressionParser7171 = new BitSet(new long[] { 2L });
	/**
	 * The longest array, eighteen words, reaches element 18*64-1 = 1151. Negative words are just
	 * longs whose top bit is set, since the constructor reads each long as 64 raw bits.
	 */
	public static final BitSet FOLLOW_period_in_synpred749_ExpressionParser7202 = new BitSet(new long[] { 36028797018963968L, 72057594037936128L, 504403158265495552L, 7791227364209328128L, -575900001369063360L, -5066549580791809L, -1548112371908737L, -3710851743745L, -6917529029553684481L, -4611721202799476737L, 2557516822228238334L, 76130185040101160L, 144115188105216000L, 549840814104L, 481036337664L, 2340860255535104L, -9221540919893818368L, 4095L });
	/**
	 * This array and the one for synpred750's expression are identical, yet each field gets its
	 * own BitSet.
	 */
	public static final BitSet FOLLOW_expression_in_synpred749_ExpressionParser7206 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 33554432L, 0L, 2490368L });
	public static final BitSet FOLLOW_durations_in_synpred749_ExpressionParser7208 = new BitSet(new long[] { 2L });
	public static final BitSet FOLLOW_expression_in_synpred750_ExpressionParser7249 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 33554432L, 0L, 2490368L });
	/**
	 * In synpred750 the durations set is followed by an AGO constant, whereas synpred749 ends
	 * after durations.
	 */
	public static final BitSet FOLLOW_durations_in_synpred750_ExpressionParser7251 = new BitSet(new long[] { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 16384L });
	public static final BitSet FOLLOW_AGO_in_synpred750_ExpressionParser7253 = new BitSet(new long[] { 2L });
}
