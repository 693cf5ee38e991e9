/*
 * Holds constant ANTLR 3 BitSet token-type sets declared as interface fields, which Java makes
 * public, static and final, so any class can read them by name or by implementing the interface.
 * Each set is built from a long array in which bit i of word k stands for token type 64*k+i. There
 * is no behaviour here, only shared instances created once when the interface is initialized. The
 * references cannot be reassigned, but the BitSet objects themselves can be changed, so readers
 * must never add to them.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.BitSet;

/**
 * The interface declares only constants, so it has no methods to implement, and any field added
 * here becomes a constant visible to every implementer.
 */
public interface ApplicationParser_ExpressionParserBitSet2 {
    /**
     * The word 0x2 sets only bit 1, which is ANTLR's end-of-rule token type
     * (Token.EOR_TOKEN_TYPE). A set holding nothing else requires no concrete token next, so error
     * recovery looks at what follows the enclosing rule. Most fields below use this same one-word
     * form.
     */
    public static final BitSet FOLLOW_sortbyrangeClause_in_synpred599_ExpressionParser4017 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_simpleFunc_in_synpred600_ExpressionParser4060 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_id_in_synpred601_ExpressionParser4064 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_forEachIndList_in_synpred603_ExpressionParser4174 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_forEachList_in_synpred604_ExpressionParser4178 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * This set has two members, and neither is end-of-rule: word 11 bit 61 gives type 11*64+61 =
     * 765, and word 12 bit 4 gives 12*64+4 = 772. The array needs thirteen words because the
     * highest type sits in word 12, and the leading zero words keep the indexes lined up.
     */
    public static final BitSet FOLLOW_PARAMSEP_in_synpred624_ExpressionParser4556 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x2000000000000000L,0x0000000000000010L});
    public static final BitSet FOLLOW_shareComp_in_synpred624_ExpressionParser4560 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_booleanExpression_in_synpred633_ExpressionParser4732 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_listJsonExpr_in_synpred634_ExpressionParser4736 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_invokeurl_in_synpred642_ExpressionParser4926 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_invokeinteg_in_synpred643_ExpressionParser4930 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_addRecordTask_in_synpred644_ExpressionParser4934 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_booleanExpression_in_synpred645_ExpressionParser4938 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_fetchEndLessValue_in_synpred651_ExpressionParser5023 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_assignmentState_in_synpred702_ExpressionParser6325 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * This set holds end-of-rule plus one token. Word 9 is 0x200, which is bit 9, so the token is
     * 9*64+9 = 585, the type that Errorhandler's comment lists as ';'.
     */
    public static final BitSet FOLLOW_invokeurl_in_synpred704_ExpressionParser6330 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred704_ExpressionParser6333 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * This is the same ten-word array as the invokeurl set above: end-of-rule plus type 585. The
     * throwsStatement, addRecordTask and executeshellscript sets below repeat it, and each is
     * followed by a STATEMENT_TERMINATOR field.
     */
    public static final BitSet FOLLOW_invokeinteg_in_synpred706_ExpressionParser6342 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred706_ExpressionParser6345 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_throwsStatement_in_synpred708_ExpressionParser6354 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred708_ExpressionParser6357 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ifstatement_in_synpred709_ExpressionParser6365 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_addRecordTask_in_synpred711_ExpressionParser6370 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred711_ExpressionParser6373 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_clientTasks_in_synpred712_ExpressionParser6381 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_shareUnShareTask_in_synpred713_ExpressionParser6385 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_deleteRecordTask_in_synpred714_ExpressionParser6389 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_forEach_in_synpred715_ExpressionParser6393 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_sendsms_in_synpred716_ExpressionParser6397 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_pushNotification_in_synpred717_ExpressionParser6401 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_sendmail_in_synpred718_ExpressionParser6405 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_insertHtmlTask_in_synpred719_ExpressionParser6409 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_funcCall_in_synpred721_ExpressionParser6417 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_comment_in_synpred722_ExpressionParser6421 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_tryCatchBlock_in_synpred723_ExpressionParser6425 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_executeshellscript_in_synpred725_ExpressionParser6430 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred725_ExpressionParser6433 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_multiState_in_synpred729_ExpressionParser6477 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_multiState_in_synpred744_ExpressionParser6951 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_multiState_in_synpred746_ExpressionParser6965 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Unlike the sets around it, bit 1 of word 0 is clear here, so end-of-rule is not allowed and
     * exactly one type is: word 5 bit 9, which is 5*64+9 = 329.
     */
    public static final BitSet FOLLOW_expression_in_synpred758_ExpressionParser7203 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L});
    public static final BitSet FOLLOW_IN_in_synpred758_ExpressionParser7205 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Word 11 is 0x190000000, which sets bits 28, 31 and 32 and gives types 732, 735 and 736.
     * There is again no end-of-rule bit, so one of those three must follow.
     */
    public static final BitSet FOLLOW_period_in_synpred759_ExpressionParser7212 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000190000000L});
    public static final BitSet FOLLOW_duration_in_synpred759_ExpressionParser7214 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * This is the largest set here. Its eighteen words can represent types 0 through 17*64+63 =
     * 1151, and each word of all F digits admits 64 consecutive types. Word 0 is
     * 0x0080000000000000, which is bit 55, so type 55 is a member while the end-of-rule bit is
     * clear.
     */
    public static final BitSet FOLLOW_period_in_synpred760_ExpressionParser7245 = new BitSet(new long[]{0x0080000000000000L,0x0100000000002000L,0x0E00000000000000L,0xD840000420000000L,0xF003FC0000800080L,0xFFDBFFFFFFFFFFFFL,0xFFF4FFFFFFFFFEFFL,0xFFE4FFFFFFFFFFFFL,0xFFFFF8DFFFFFFFFFL,0xFDFFFFFFFFFFF9FFL,0xE1FFFDFFFFFFEBFFL,0xE77FFFBFFFF28237L,0x0000001C00000010L,0x001000A210018020L,0x000E000000400000L,0x0A20000000000000L,0xD02C848000800001L,0x0000000001FFF000L});
    /**
     * The synpred761 expression set below has the same contents. Word 9 bit 37 gives 613, and word
     * 11, 0x260000000, sets bits 29, 30 and 33, giving 733, 734 and 737.
     */
    public static final BitSet FOLLOW_expression_in_synpred760_ExpressionParser7249 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L,0x0000000000000000L,0x0000000260000000L});
    public static final BitSet FOLLOW_durations_in_synpred760_ExpressionParser7251 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_expression_in_synpred761_ExpressionParser7292 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L,0x0000000000000000L,0x0000000260000000L});
    /**
     * Word 11, 0x4000000, is bit 26, so the single member is 11*64+26 = 730. The field after it
     * names AGO.
     */
    public static final BitSet FOLLOW_durations_in_synpred761_ExpressionParser7294 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000004000000L});
    public static final BitSet FOLLOW_AGO_in_synpred761_ExpressionParser7296 = new BitSet(new long[]{0x0000000000000002L});
}
