/*
 * Drives the temporal-logic translator by example. main builds formulas from Proposition, Unary,
 * Binary, True and False, and prints each one, which calls its toString through string
 * concatenation. It also prints what translateFuture or translatePast returns for each formula.
 * TemporalRule pairs a past premise with a future consequent, and its translate() result is a
 * RuleSystem that later tests combine with product. Near the end, rule systems are also built
 * directly from terms with the RuleSystem constructor, PastRuleSystem.zinceM and temporalRule, so
 * hand-built and translated results can be printed side by side. Nothing is asserted: every result
 * is checked only by reading the console output.
 */
package ptl;

import rules.PastRuleSystem;
import rules.RuleSystem;

import terms.ID;
import terms.LogExpr;
import terms.RuleCall;
import terms.State;
import terms.Term;
import terms.UnLogExpr;
import terms.UnLogOP;
import terms.Variables;

public class TestPTL
{
    /**
     * Ignores its arguments and runs every test in one pass, top to bottom. Many formula objects
     * are built once and reused as subterms of later ones, so reordering or deleting an early
     * declaration breaks the tests that depend on it.
     */
    public static void main(String[] args)
    {
        Proposition p = new Proposition("p");
        Proposition q = new Proposition("q");
        Proposition r = new Proposition("r");

        // Binary takes the left operand, the operator and then the right operand, so here p is the
        // left side of UNTILP; swapping the arguments gives a different formula.
        Binary pUntilPq = new Binary(p, BinOp.UNTILP, q);
        Binary pUnlessPq = new Binary(p, BinOp.UNLESSP, q);
        // The same pUntilPq object is passed here and again inside the q UNLESSP test further
        // down, so several formulas share that subtree.
        Binary pAnd_pUntilPq = new Binary(p, BinOp.AND, pUntilPq);

        
        // True and False take no operands; their translations are the base cases that the temporal
        // tests below combine with UNTILP, UNLESSP and the past operators.
        Formula tt = new True();
        System.out.println("Translation of true is\n" + tt.translateFuture());
        
        Formula ff = new False();
        System.out.println("Translation of false is\n" + ff.translateFuture());
        
        System.out.println("Translation of proposition p is\n"
                                   + p.translateFuture());
        
        // Unary wraps a Proposition, not a general Formula, so negation can only be applied to
        // atoms; notq is reused in several conjunctions, disjunctions and rules below.
        Unary notq = new Unary(q);
        System.out.println("Translation of negated proposition q is \n"
                                   + notq.translateFuture());
        
        Binary pOrNotq = new Binary(p, BinOp.OR, notq);
        System.out.println("Translation of p or not q is \n"
                                   + pOrNotq.translateFuture());
        
        Binary pAndNotq = new Binary(p, BinOp.AND, notq);
        System.out.println("Translation of p and not q is \n"
                                   + pAndNotq.translateFuture());
        
        Binary pAndp = new Binary(p, BinOp.AND, p);
        System.out.println("Translation of p and p is \n"
                                   + pAndp.translateFuture());
        
        // q AND not q is a contradiction, so this printout covers a conjunction of an atom with
        // its own negation.
        Binary qAndNotq = new Binary(q, BinOp.AND, notq);
        System.out.println("Translation of q and not q is \n"
                                   + qAndNotq.translateFuture());
        
        System.out.println("Translation of p UNTILP q is \n"
                                   + pUntilPq.translateFuture());
        System.out.println("Translation of p AND p UNTILP q is \n"
                                   + pAnd_pUntilPq.translateFuture());
        System.out.println("Translation of p UNLESSP q is \n"
                                   + pUnlessPq.translateFuture());
        // The right operand here is itself a conjunction containing UNTILP, so an UNLESSP whose
        // second argument is temporal gets translated.
        Binary qUnlessP_pAnd_pUntilPq = new Binary(q, BinOp.UNLESSP, pAnd_pUntilPq);
        System.out.println("Translation of q UNLESSP (p AND p UNTILP q) is "
                                   + qUnlessP_pAnd_pUntilPq.translateFuture());
        


        // Test nested temporal formula.
        Proposition a = new Proposition("a");
        Proposition b = new Proposition("b");
        Proposition c = new Proposition("c");
        Proposition d = new Proposition("d");
        
        // (a UNTILP b) UNTIL P  (a AND (c UNLESSP d))
        Binary aUntilPb = new Binary(a, BinOp.UNTILP, b);
        Binary cUnlessPd = new Binary(c, BinOp.UNLESSP, d);
        Binary aAnd_cUnlessPd = new Binary(a, BinOp.AND, cUnlessPd);
        // Both operands of this UNTILP are temporal: the left is a UNTILP b and the right is a AND
        // (c UNLESSP d), so three temporal operators are nested in one formula.
        Binary aUntilPb_UntilP_aAnd_cUnlessPd = new Binary(aUntilPb, BinOp.UNTILP, aAnd_cUnlessPd);
        System.out.println("Translation of " + aUntilPb_UntilP_aAnd_cUnlessPd
                                   + " is\n" + aUntilPb_UntilP_aAnd_cUnlessPd.translateFuture());

        
        // Stress test combination of constants with temporal oppertors.
        Binary trueUntilPp = new Binary(new True(), BinOp.UNTILP, p);
        // The constant sits on the left of UNTILP here and in the False UNTILP p case, and on the
        // right of UNLESSP in the case between them.
        System.out.println("Translation of " + trueUntilPp
                                   + " is\n" + trueUntilPp.translateFuture());
        Binary pUnlessPfalse = new Binary(p, BinOp.UNLESSP, new False());
        System.out.println("Translation of " + pUnlessPfalse
                                   + " is\n" + pUnlessPfalse.translateFuture());
        Binary falseUntilPp = new Binary(new False(), BinOp.UNTILP, p);
        System.out.println("Translation of " + falseUntilPp
                                   + " is\n" + falseUntilPp.translateFuture());


        
        // Build a temporal rule
        TemporalRule one = new TemporalRule(a, b);
        // TemporalRule takes the premise first and the consequent second; here both are bare
        // atoms, so neither side contains a temporal operator.
        System.out.println("Translation of temporal rule: " + one + " is\n"
                                   + one.translate());    


        // Build a temporal rule with a past formula in the premise.
        Binary aOrb = new Binary(a, BinOp.OR, b);
        // aOrb is printed through translatePast first, so its past form can be compared with the
        // translation of rule two, which uses it as the premise.
        System.out.println("Past Translation of " + aOrb + " is\n"
                                   + aOrb.translatePast());    
        TemporalRule two = new TemporalRule(aOrb, p);
        System.out.println("Translation of temporal rule: " + two + " is\n"
                                   + two.translate());


        // Test past temporal formulas.
        Binary aZincePb = new Binary(a, BinOp.ZINCEM, b);
        // ZINCEM and SINCEM are applied to the same operands a and b, so their two past
        // translations can be compared line by line.
        System.out.println("Translation of past formula " + aZincePb + "is\n"
                                   + aZincePb.translatePast());
        Binary aSincePb = new Binary(a, BinOp.SINCEM, b);
        System.out.println("Translation of past formula " + aSincePb + "is\n"
                                   + aSincePb.translatePast());
        Binary falseSinceMa = new Binary(new False(), BinOp.SINCEM, a);
        // False as the left operand of SINCEM is the past-operator counterpart of the constant
        // cases with UNTILP above.
        System.out.println("Translation of past formula " + falseSinceMa + "is\n"
                                   + falseSinceMa.translatePast());
        
        // Rule three uses the past formula aSincePb as its premise and the future formula aUntilPb
        // as its consequent, so both translation directions run in one rule.
        TemporalRule three = new TemporalRule(aSincePb, aUntilPb);
        System.out.println("Translation of temporal rule: " + three + " is\n"
                                   + three.translate());    
        
        
        // Posterity's first test: can we produce a decent rule system?
        
        Binary p_OR_trueUntilPp = new Binary(p, BinOp.OR, trueUntilPp);
        // trueUntilPq is reused in rule five and, through q_OR_trueUntilPq, in rules six and seven
        // and in the first of the final two rules.
        Binary trueUntilPq = new Binary(new True(), BinOp.UNTILP, q);
        Binary q_OR_trueUntilPq = new Binary(q, BinOp.OR, trueUntilPq);
        Binary bSinceMa = new Binary(b, BinOp.SINCEM, a);
        Binary c_And_bSinceMa = new Binary(c, BinOp.AND, bSinceMa);
        Binary bZinceMa =  new Binary(b, BinOp.ZINCEM, a);
        Binary c_And_bZinceMa = new Binary(c, BinOp.AND, bZinceMa);
 
        System.out.println("Translation of past formula " + c_And_bSinceMa + " is\n"
                                   + c_And_bSinceMa.translatePast());
        



        // Conjoining the two disjunctions gives the consequent of rule four; it is printed on its
        // own first so the rule's translation can be checked against it.
        Binary p_OR_trueUntilPp__AND__q_OR_trueUntilPq
                        = new Binary(p_OR_trueUntilPp, BinOp.AND, q_OR_trueUntilPq);
        System.out.println("Translation of future formula " + p_OR_trueUntilPp__AND__q_OR_trueUntilPq + " is\n"
                + p_OR_trueUntilPp__AND__q_OR_trueUntilPq.translateFuture());
        
        
        TemporalRule four = new TemporalRule(c_And_bSinceMa, p_OR_trueUntilPp__AND__q_OR_trueUntilPq);
        // resetInstanceNo is a static call on Binary made right before four.translate(), so this
        // rule is translated from the reset state rather than the state left by all the
        // translations printed above.
        Binary.resetInstanceNo();
        // The result is kept in ruleTable for printing; the same variable is reassigned by two
        // future translations near the end.
        RuleSystem ruleTable = four.translate();
        System.out.println("Translation of temporal rule: " + four + " is\n" + ruleTable);
        
        
        ////////////////////////////////////////////////////////////////////////////
        ///////////////////////      BEGIN JESS TESTS ...   ////////////////////////
        ////////////////////////////////////////////////////////////////////////////
        
        RuleCall aRC = new RuleCall(new ID("a", ID.Type.OBS));
        // From here on, states are built directly: each RuleCall names an ID of type OBS, and each
        // State is filled by add with one or two of these calls.
        RuleCall bRC = new RuleCall(new ID("b", ID.Type.OBS));
        RuleCall cRC = new RuleCall(new ID("c", ID.Type.OBS));
        RuleCall pRC = new RuleCall(new ID("p", ID.Type.OBS));
        RuleCall qRC = new RuleCall(new ID("q", ID.Type.OBS));
        
        State sa = new State();
        sa.add(aRC);
        
        State sb = new State();
        sb.add(bRC);
        
        State sc = new State();
        sc.add(cRC);
        
        State sbc = new State();
        sbc.add(bRC);
        sbc.add(cRC);
        
        State sp = new State();
        sp.add(pRC);
        
        State sq = new State();
        sq.add(qRC);
        
        // fakeInput orders the states into a seven-step sequence b, c, a, p, a, q, a, in which the
        // same sa object appears three times.
        State fakeInput[] = {sb, sc, sa, sp, sa, sq, sa};
        
        ////////////////////////////////////////////////////////////////////////////
        /////////////////////       END  JESS TESTS ...   //////////////////////////
        ////////////////////////////////////////////////////////////////////////////
        
        
        // Posterity's second test: can we produce a decent rule system for an
        // optimiseable false pre on a temporal rule?
        Binary falseZinceMfalse = new Binary(new False(), BinOp.ZINCEM, new False());
        // False ZINCEM False is the premise of rules five, six, eight and ten and of the final two
        // rules, and part of rule seven's premise, so its past translation is printed once here
        // for reference.
        System.out.println("Past translation of " + falseZinceMfalse + "is\n"
                                   + falseZinceMfalse.translatePast());    
        TemporalRule five = new TemporalRule(falseZinceMfalse, trueUntilPq);
        System.out.println("Translation of temporal tule " + five + "is\n"
                                   + five.translate());
        
        TemporalRule six = new TemporalRule(falseZinceMfalse, q_OR_trueUntilPq);
        System.out.println("Translation of temporal tule " + six + "is\n"
                                   + six.translate());
        
        
        // Posterity's second test: can we produce a decent rule system for an
        // optimiseable false pre on a temporal rule?
        Binary notq_AND_falseZinceMfalse = new Binary(notq, BinOp.AND, falseZinceMfalse);
        // Conjoining not q with falseZinceMfalse gives the premise of rule seven, which mixes a
        // negated atom with a past formula built only from constants.
        System.out.println("Translation of " + notq_AND_falseZinceMfalse + "is\n"
                                   + notq_AND_falseZinceMfalse.translatePast());    
        
        TemporalRule seven = new TemporalRule(notq_AND_falseZinceMfalse, q_OR_trueUntilPq);
        System.out.println("Translation of temporal tule " + seven + "is\n"
                                   + seven.translate());
        

        // Posterity's third test: can we produce a decent rule system for an
        // optimiseable false pre, and false consequent on a temporal rule?

        Binary qUnlessPfalse = new Binary(q, BinOp.UNLESSP, new False());
        // q UNLESSP False is the consequent of rule eight; its future translation is printed on
        // its own first.
        System.out.println("Future translation of " + qUnlessPfalse + "is\n"
                                   + qUnlessPfalse.translateFuture());    

        TemporalRule eight = new TemporalRule(falseZinceMfalse, qUnlessPfalse);
        System.out.println("Translation of temporal rule " + eight + "is\n"
                                   + eight.translate());


        // Posterity's fourth test: can we produce a decent rule system when we
        // (after optimisation) conjoin to false consequents together?
        RuleSystem rtSeven = seven.translate();
        RuleSystem rtEight = eight.translate();
        // product combines two rule systems; both inputs come from new translate() calls on rules
        // seven and eight, which were already translated once above only for printing.
        RuleSystem rtNine = rtSeven.product(rtEight);
        
        System.out.println("Conjunction of temporal rules seven\n    " + seven
                                   + "\nand eight\n    " + eight + "\nis\n" + rtNine);

        
        // Posterity's fifth test: can we produce a decent rule system when we
        // (after optimisation) conjoin together one false and one empty consequents?

        Binary notqUnlessPfalse = new Binary(notq, BinOp.UNLESSP, new False());
        TemporalRule ten = new TemporalRule(falseZinceMfalse, notqUnlessPfalse);
        RuleSystem rtTen = ten.translate();
        // The product is taken with rtEight as the receiver and rtTen as the argument; ten's
        // consequent is not q UNLESSP False, the negated counterpart of eight's q UNLESSP False.
        RuleSystem rtEleven = rtEight.product(rtTen);
        System.out.println("Conjunction of temporal rules eight\n    " + eight
                                   + "\nand ten\n    " + ten + "\nis\n" + rtEleven);
        
        
        // Posterity's sixth test: can we produce decent rule systems for atomic props?
        PastRuleSystem rtFalse = new False().translatePast();
        // zinceM is called on the PastRuleSystem of False with that same system as its argument,
        // building by hand the combination that the formula False ZINCEM False describes.
        PastRuleSystem rtBegin = rtFalse.zinceM(rtFalse);
        System.out.println("PastRuleSystem rtBegin is\n" + rtBegin);
        
        // rtqA comes from translating the atom q, while rtq below is built from the single term q,
        // so the two forms can be printed and compared.
        RuleSystem rtqA = q.translateFuture();
        System.out.println("\nrtqA is\n" + rtqA);
        
        ID qid = new ID("q", ID.Type.OBS);
        Term tq = new RuleCall(qid);
        System.out.print("\nTerm tq is\n    ");
        System.out.println(tq);
        
        // This RuleSystem constructor takes a Term directly and skips formula translation
        // entirely.
        RuleSystem rtq = new RuleSystem(tq);
        System.out.println("\nrtq is\n" + rtq);

        // temporalRule joins the past system rtBegin with the consequent system rtq; both
        // Variables arguments are new and empty.
        RuleSystem rtTRnxtq = rtBegin.temporalRule(rtq, new Variables(), new Variables());
        System.out.println("\nRule System for Temporal rule \"begin => nxt q\" is\n" + rtTRnxtq);


        RuleSystem rtNotqA = notq.translateFuture();
        System.out.println("\nrtNotqA is\n" + rtNotqA);

        // tq is declared as Term, so it is cast to LogExpr for UnLogExpr; the cast throws
        // ClassCastException at run time if the RuleCall object is not a LogExpr.
        Term tNotq = new UnLogExpr(UnLogOP.NOT, (LogExpr)tq);
        RuleSystem rtNotq = new RuleSystem(tNotq);
        System.out.println("\nrtNotq is\n" + rtNotq);

        // Same construction as the rule begin => nxt q, with the negated term in place of q.
        RuleSystem rtTRnxtNotq = rtBegin.temporalRule(rtNotq, new Variables(), new Variables());
        System.out.println("\nRule System for Temporal rule \"begin => nxt not q\" is\n" + rtTRnxtNotq);




        // Posterity's seventh test: can we deal with a statement with false premise and
        // false conclusion?
        Binary falseUnlessPfalse = new Binary(new False(), BinOp.UNLESSP, new False());
        // False UNLESSP False has a constant on both sides; the same formula is then nested as the
        // right operand of False UNTILP below.
        System.out.println("Future translation of " + falseUnlessPfalse + "is\n"
                                   + falseUnlessPfalse.translateFuture());
        // s0 is an empty State, and fakeInput1 holds four references to that same object.
        State s0 = new State();
        State fakeInput1[] = {s0, s0, s0, s0};
        // This overwrites ruleTable, so the table built for rule four is no longer held after this
        // point.
        ruleTable = falseUnlessPfalse.translateFuture();

        Binary falseUntilPfalseUnlessPfalse = new Binary(new False(), BinOp.UNTILP, falseUnlessPfalse);
        System.out.println("Future translation of " + falseUntilPfalseUnlessPfalse + "is\n"
                                   + falseUntilPfalseUnlessPfalse.translateFuture());
        ruleTable = falseUntilPfalseUnlessPfalse.translateFuture();

        
        


        // alwaysNotq conjoins not q with not q UNLESSP False; it is the consequent of the second
        // of the final two rules, whose premise is again falseZinceMfalse.
        Binary alwaysNotq = new Binary(notq, BinOp.AND, notqUnlessPfalse);
        TemporalRule david1 = new TemporalRule(falseZinceMfalse, q_OR_trueUntilPq);
        TemporalRule david2 = new TemporalRule(falseZinceMfalse, alwaysNotq);

        RuleSystem davidR = david1.translate();
        // The product of the two translated rules replaces the first result; the first rule's
        // consequent contains q and the second's contains not q.
        davidR = davidR.product(david2.translate());

        System.out.println("Oliver's rules are " + davidR);
        System.out.println("Oliver's optimsed rules are " + davidR);
    }
    
}
