/*
 * Builds a formula tree over propositions p and q, translates it with translateFuture and prints
 * the resulting rule system. It then assembles sample input states made of observation rule calls
 * and their negations.
 */
package ptl;

import rules.RuleSystem;

import terms.ID;
import terms.RuleCall;
import terms.State;
import terms.Term;
import terms.UnLogExpr;
import terms.UnLogOP;

/*
 * Translates ((True U+ p) AND (!q W+ False)) OR ((True U+ q) AND (!p W+ False)) and prints the result.
 */
public class MoreTests {

	public static void main(String [] args) {
		Proposition p = new Proposition("p");
		Proposition q = new Proposition("q");
		Formula tt = new True();
		Formula ff = new False();
		Unary notq = new Unary(q);
		Unary notp = new Unary(p);
		// True UNTILP p and True UNTILP q form the two left conjuncts of the formula given in the
		// class comment.
		Binary DPp = new Binary(tt, BinOp.UNTILP, p);
		Binary DPq = new Binary(tt, BinOp.UNTILP, q);
		// The negated proposition UNLESSP False forms each right conjunct.
		Binary APnq = new Binary(notq, BinOp.UNLESSP, ff);
		Binary APnp = new Binary(notp, BinOp.UNLESSP, ff);
		Binary DPp_AND_APnq = new Binary(DPp, BinOp.AND, APnq);
		Binary DPq_AND_APnp = new Binary(DPq, BinOp.AND, APnp);
		Binary DPp_AND_APnq__OR__DPq_AND_APnp = new Binary(DPp_AND_APnq, BinOp.OR, DPq_AND_APnp);
		// The root OR unions the two AND products, each of which was built from its operands' own
		// translations.
		RuleSystem RS = DPp_AND_APnq__OR__DPq_AND_APnp.translateFuture();
		System.out.println(RS);
		// s0 holds nothing, s1 holds !p and !q, and s2 holds !p and q.
		State s0 = new State();  // Empty
		ID pID = new ID("p", ID.Type.OBS);
		ID qID = new ID("q", ID.Type.OBS);
		RuleCall pR = new RuleCall(pID);
		RuleCall qR = new RuleCall(qID);
		Term notpR = new UnLogExpr(UnLogOP.NOT, pR);
		Term notqR = new UnLogExpr(UnLogOP.NOT, qR);
		State s1 = new State();
		s1.add(notpR);
		s1.add(notqR); // !p !q
		State s2 = new State();
		s2.add(notpR);
		s2.add(qR); // !p q
		// In this five-state sequence, q holds only in the fourth state and p never holds.
		State fakeInputStates[] = {
			s0, s1, s1, s2, s1
		};
	}

}
