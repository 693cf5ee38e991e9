/*
 * Defines a fixed table of org.antlr.runtime.BitSet constants, each named after a grammar element
 * such as expression, invokeurl or STATEMENT_TERMINATOR. Each constant is built from a long array
 * in which bit b of word w stands for token type 64*w+b. Most constants use the same one-word
 * value, and a few use longer arrays. Because interface fields are implicitly public, static and
 * final, every set is built once when the interface is initialized, and any class that implements
 * the interface can use the names without qualification. The interface has no methods, and nothing
 * here needs calls in any particular order.
 */
package com.zoho.workengine.parser.grammar;

/**
 * The final modifier only fixes which BitSet each name refers to. The words inside each BitSet are
 * not frozen by this declaration, so code that changes a shared constant changes it for every
 * reader.
 */
public interface ApplicationParser_ExpressionParserBitSet2 {
    /**
     * The one-word array 0x0000000000000002 sets only bit 1 of word 0, so the set holds just token
     * type 1. Most constants below use this exact shape, each through its own BitSet object.
     */
    org.antlr.runtime.BitSet FOLLOW_expression_in_synpred585_ExpressionParser3729 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_sortbyrangeClause_in_synpred586_ExpressionParser3791 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * The element name sortbyrangeClause repeats with a different synpred number, and each number
     * gets a separate constant even when the contents match. Renaming or merging these changes
     * which field a reader gets.
     */
    org.antlr.runtime.BitSet FOLLOW_sortbyrangeClause_in_synpred588_ExpressionParser3834 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_fetchEndLessValue_in_synpred593_ExpressionParser3954 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_aggrRecExpr_in_synpred594_ExpressionParser3958 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_fetchFieldData_in_synpred595_ExpressionParser3962 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_fetchRecord_in_synpred596_ExpressionParser3966 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_sortbyrangeClause_in_synpred599_ExpressionParser4017 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_simpleFunc_in_synpred600_ExpressionParser4060 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_id_in_synpred601_ExpressionParser4064 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_forEachIndList_in_synpred603_ExpressionParser4174 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_forEachList_in_synpred604_ExpressionParser4178 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * This is the second fetchEndLessValue constant with the one-word 0x2 set. A third follows
     * under synpred655.
     */
    org.antlr.runtime.BitSet FOLLOW_fetchEndLessValue_in_synpred611_ExpressionParser4265 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * This thirteen-word array leaves words 0 through 10 empty and sets bits only in words 11 and
     * 12. Every token type it holds is therefore at least 11*64 = 704, and unlike the one-word
     * sets it does not include type 1.
     */
    org.antlr.runtime.BitSet FOLLOW_PARAMSEP_in_synpred628_ExpressionParser4615 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x4000000000000000L,0x0000000000000020L});
    /**
     * This has the same synpred628 suffix as the PARAMSEP set above but holds only the one-word
     * 0x2 set. Constants that share a suffix can therefore differ in width and content.
     */
    org.antlr.runtime.BitSet FOLLOW_shareComp_in_synpred628_ExpressionParser4619 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * booleanExpression appears again under synpred649, also with the one-word 0x2 set.
     */
    org.antlr.runtime.BitSet FOLLOW_booleanExpression_in_synpred637_ExpressionParser4791 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_listJsonExpr_in_synpred638_ExpressionParser4795 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_invokeurl_in_synpred646_ExpressionParser4985 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_invokeinteg_in_synpred647_ExpressionParser4989 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_addRecordTask_in_synpred648_ExpressionParser4993 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_booleanExpression_in_synpred649_ExpressionParser4997 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_fetchEndLessValue_in_synpred655_ExpressionParser5082 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_assignmentState_in_synpred706_ExpressionParser6384 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * This ten-word array keeps bit 1 in word 0 and adds 0x400, bit 10, in word 9, so it spans up
     * to token type 9*64+10 = 586. The invokeinteg, throwsStatement, addRecordTask and
     * executeshellscript constants below reuse this same array. Each of them is followed by a
     * one-word STATEMENT_TERMINATOR set with the matching synpred suffix.
     */
    org.antlr.runtime.BitSet FOLLOW_invokeurl_in_synpred708_ExpressionParser6389 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000400L});
    /**
     * This is the second half of the synpred708 pair. It drops back to the one-word 0x2 set after
     * the wider invokeurl set.
     */
    org.antlr.runtime.BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred708_ExpressionParser6392 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_invokeinteg_in_synpred710_ExpressionParser6401 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000400L});
    org.antlr.runtime.BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred710_ExpressionParser6404 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_throwsStatement_in_synpred712_ExpressionParser6413 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000400L});
    org.antlr.runtime.BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred712_ExpressionParser6416 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_ifstatement_in_synpred713_ExpressionParser6424 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_addRecordTask_in_synpred715_ExpressionParser6429 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000400L});
    org.antlr.runtime.BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred715_ExpressionParser6432 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * From here through the tryCatchBlock set, each element has its own synpred number and a
     * one-word 0x2 set, with no STATEMENT_TERMINATOR partner.
     */
    org.antlr.runtime.BitSet FOLLOW_clientTasks_in_synpred716_ExpressionParser6440 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_shareUnShareTask_in_synpred717_ExpressionParser6444 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_deleteRecordTask_in_synpred718_ExpressionParser6448 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_forEach_in_synpred719_ExpressionParser6452 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_sendsms_in_synpred720_ExpressionParser6456 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_pushNotification_in_synpred721_ExpressionParser6460 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_sendmail_in_synpred722_ExpressionParser6464 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_insertHtmlTask_in_synpred723_ExpressionParser6468 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_funcCall_in_synpred725_ExpressionParser6476 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_comment_in_synpred726_ExpressionParser6480 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_tryCatchBlock_in_synpred727_ExpressionParser6484 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_executeshellscript_in_synpred729_ExpressionParser6489 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000400L});
    org.antlr.runtime.BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred729_ExpressionParser6492 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * multiState appears under three synpred numbers (733, 748, 750), and all three hold the same
     * one-word set.
     */
    org.antlr.runtime.BitSet FOLLOW_multiState_in_synpred733_ExpressionParser6536 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_multiState_in_synpred748_ExpressionParser7010 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    org.antlr.runtime.BitSet FOLLOW_multiState_in_synpred750_ExpressionParser7024 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * This six-word array sets only 0x200, bit 9, in word 5 and leaves word 0 at zero. Unlike most
     * sets here, it therefore excludes token type 1. The IN constant with the same suffix follows.
     */
    org.antlr.runtime.BitSet FOLLOW_expression_in_synpred762_ExpressionParser7262 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L});
    org.antlr.runtime.BitSet FOLLOW_IN_in_synpred762_ExpressionParser7264 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * This twelve-word array is zero except word 11, whose value 0x320000000 sets bits 29, 32 and
     * 33. It pairs with the duration set below under synpred763.
     */
    org.antlr.runtime.BitSet FOLLOW_period_in_synpred763_ExpressionParser7271 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000320000000L});
    org.antlr.runtime.BitSet FOLLOW_duration_in_synpred763_ExpressionParser7273 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * This array is written in signed decimal rather than hex. Because Java longs are two's
     * complement, negative words such as -10133099161583617 have their high bits set, and values
     * near -1 have most bits on. Across its eighteen words, this set holds far more token types
     * than any other constant in the interface.
     */
    org.antlr.runtime.BitSet FOLLOW_period_in_synpred764_ExpressionParser7304 = new org.antlr.runtime.BitSet(new long[]{36028797018963968L,72057594037936128L,1008806316530991104L,-2864289345290895360L,-1151800002738126720L,-10133099161583617L,-6192449487634689L,-15199717461852161L,-15668040695809L,-288230376151714817L,-4323460040322197505L,-3530822657616051089L,240518168609L,9008591361212480L,7881299356286976L,1459166279268040704L,4661808355507961858L,134201347L});
    /**
     * This twelve-word array sets bits in words 9 and 11 only. The synpred765 expression constant
     * below repeats it exactly.
     */
    org.antlr.runtime.BitSet FOLLOW_expression_in_synpred764_ExpressionParser7308 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000004000000000L,0x0000000000000000L,0x00000004c0000000L});
    /**
     * The synpred764 durations set is the plain one-word 0x2 set. Its synpred765 counterpart
     * differs.
     */
    org.antlr.runtime.BitSet FOLLOW_durations_in_synpred764_ExpressionParser7310 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
    /**
     * This is identical to the synpred764 expression array. Only the durations and AGO constants
     * that follow separate the two groups.
     */
    org.antlr.runtime.BitSet FOLLOW_expression_in_synpred765_ExpressionParser7351 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000004000000000L,0x0000000000000000L,0x00000004c0000000L});
    /**
     * Unlike the synpred764 durations set, this one is twelve words wide, with only 0x8000000, bit
     * 27 of word 11, set. It is followed by an AGO constant that completes the synpred765 group.
     */
    org.antlr.runtime.BitSet FOLLOW_durations_in_synpred765_ExpressionParser7353 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L});
    /**
     * This last AGO set returns to the one-word 0x2 shape used throughout the interface.
     */
    org.antlr.runtime.BitSet FOLLOW_AGO_in_synpred765_ExpressionParser7355 = new org.antlr.runtime.BitSet(new long[]{0x0000000000000002L});
}
