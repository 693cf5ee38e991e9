/*
 * Holds precomputed ANTLR 3 follow sets for the expression parser's syntactic predicates. Each
 * constant is an org.antlr.runtime.BitSet built from an array of 64-bit words. Word i, bit b,
 * marks token type 64*i+b as a token that may come next after the grammar element named in the
 * constant. A constant's name gives that element, then the rule or predicate it sits in. ANTLR 3
 * parsers push such a set before calling a sub-rule and use the stacked sets to resynchronise
 * after a recognition error. Nothing here runs logic; the sets are plain data.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.BitSet;

/**
 * Interface fields are implicitly public, static and final, so any implementing class can refer to
 * these sets by simple name, without qualification.
 */
public interface ApplicationParser_ExpressionParserBitSet2
{
	
	/**
	 * A single word 0x2 sets only bit 1, the type ANTLR 3 reserves for end of rule. The element
	 * may therefore close its enclosing predicate with nothing else required after it. Most sets
	 * here are of this kind.
	 */
	public static final BitSet FOLLOW_sortbyrangeClause_in_synpred590_ExpressionParser3981 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_simpleFunc_in_synpred591_ExpressionParser4024 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_id_in_synpred592_ExpressionParser4028 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_forEachIndList_in_synpred594_ExpressionParser4138 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_forEachList_in_synpred595_ExpressionParser4142 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * Only the twelfth word (index 11) is non-zero, with bits 52 and 59 set. After PARAMSEP, only
	 * token types 704+52=756 or 704+59=763 are allowed, and shareComp is then parsed.
	 */
	public static final BitSet FOLLOW_PARAMSEP_in_synpred615_ExpressionParser4520 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0810000000000000L});
	public static final BitSet FOLLOW_shareComp_in_synpred615_ExpressionParser4524 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_booleanExpression_in_synpred624_ExpressionParser4696 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_listJsonExpr_in_synpred625_ExpressionParser4700 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_invokeurl_in_synpred633_ExpressionParser4890 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_invokeinteg_in_synpred634_ExpressionParser4894 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_addRecordTask_in_synpred635_ExpressionParser4898 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_booleanExpression_in_synpred636_ExpressionParser4902 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_fetchEndLessValue_in_synpred642_ExpressionParser4987 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_assignmentState_in_synpred693_ExpressionParser6289 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * The tenth word (index 9) is 0x1, so bit 0 gives token type 9*64=576. The companion constant
	 * on the next line names this token STATEMENT_TERMINATOR, and Errorhandler.returnstate reports
	 * type 576 as a missing ';'. The same word pattern recurs for every statement that must end
	 * with a terminator.
	 */
	public static final BitSet FOLLOW_invokeurl_in_synpred695_ExpressionParser6294 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000001L});
	/**
	 * After the terminator the predicate is complete, so the follow set holds only the end-of-rule
	 * bit.
	 */
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred695_ExpressionParser6297 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_invokeinteg_in_synpred697_ExpressionParser6306 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000001L});
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred697_ExpressionParser6309 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_throwsStatement_in_synpred699_ExpressionParser6318 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000001L});
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred699_ExpressionParser6321 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ifstatement_in_synpred700_ExpressionParser6329 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_addRecordTask_in_synpred702_ExpressionParser6334 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000001L});
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred702_ExpressionParser6337 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_clientTasks_in_synpred703_ExpressionParser6345 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_shareUnShareTask_in_synpred704_ExpressionParser6349 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_deleteRecordTask_in_synpred705_ExpressionParser6353 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_forEach_in_synpred706_ExpressionParser6357 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_sendsms_in_synpred707_ExpressionParser6361 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_pushNotification_in_synpred708_ExpressionParser6365 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_sendmail_in_synpred709_ExpressionParser6369 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_insertHtmlTask_in_synpred710_ExpressionParser6373 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_funcCall_in_synpred712_ExpressionParser6381 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_comment_in_synpred713_ExpressionParser6385 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_tryCatchBlock_in_synpred714_ExpressionParser6389 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_executeshellscript_in_synpred716_ExpressionParser6394 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000001L});
	public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred716_ExpressionParser6397 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_multiState_in_synpred720_ExpressionParser6441 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_multiState_in_synpred735_ExpressionParser6915 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_multiState_in_synpred737_ExpressionParser6929 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * Word index 5 is 0x200, which is bit 9, so the only token allowed after the expression is
	 * 5*64+9=329. The next constant names it IN.
	 */
	public static final BitSet FOLLOW_expression_in_synpred749_ExpressionParser7167 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L});
	public static final BitSet FOLLOW_IN_in_synpred749_ExpressionParser7169 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * Word index 11 is 0xC80000, with bits 19, 22 and 23 set. After period, the allowed tokens are
	 * types 723, 726 and 727, and duration follows.
	 */
	public static final BitSet FOLLOW_period_in_synpred750_ExpressionParser7176 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000C80000L});
	public static final BitSet FOLLOW_duration_in_synpred750_ExpressionParser7178 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * This set is written in decimal instead of hex. It has eighteen words, covering types 0 to
	 * 1151. Negative values only mean that bit 63 of that word is set. The set is large because it
	 * lists every token that may begin the expression following period.
	 */
	public static final BitSet FOLLOW_period_in_synpred751_ExpressionParser7209 = new BitSet(new long[]{36028797018963968L,72057594037936128L,1008806316530991104L,-2864289345290895360L,-1151800002738126720L,-10133099161583617L,-3096224743817473L,-14843406974977L,-15300820993L,-281474976710660L,2013390504116355061L,609041480320809281L,1152921504841728000L,8797452501184L,7696581402624L,37453764088561664L,29297871375319040L,65528L});
	public static final BitSet FOLLOW_expression_in_synpred751_ExpressionParser7213 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000010000000L,0x0000000000000000L,0x0000000001300000L});
	public static final BitSet FOLLOW_durations_in_synpred751_ExpressionParser7215 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_expression_in_synpred752_ExpressionParser7256 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000010000000L,0x0000000000000000L,0x0000000001300000L});
	/**
	 * Word index 11 is 0x20000, which is bit 17, giving type 721. So durations must be followed by
	 * that token, which the next constant names AGO.
	 */
	public static final BitSet FOLLOW_durations_in_synpred752_ExpressionParser7258 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000020000L});
	public static final BitSet FOLLOW_AGO_in_synpred752_ExpressionParser7260 = new BitSet(new long[]{0x0000000000000002L});

}
