package terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TermsTest {

	private static RuleCall obs(String name, Term... args) {
		return new RuleCall(new ID(name, ID.Type.OBS), args);
	}

	private static Terms terms(Term... terms) {
		Terms result = new Terms();
		for (Term term : terms)
			result.add(term);
		return result;
	}

	@Test
	public void unionOfATermAndItsNegationFails() throws UnionException {
		Term a1 = obs("a", new Constant(1));
		Term notA = new UnLogExpr(UnLogOP.NOT, obs("a", new QueryVariable("x", 0, 0)));
		assertEquals(2, terms(a1).union(terms(new UnLogExpr(UnLogOP.NOT, obs("a", new Constant(2))))).size());
		try {
			terms(a1).union(terms(notA));
			fail("a(1) and !a(?x) are united");
		} catch (UnionException expected) {
		}
		try {
			terms(notA).addEqAll(terms(a1));
			fail("!a(?x) and a(1) are united");
		} catch (UnionException expected) {
		}
	}

	@Test
	public void productWithAnEmptyListIsEmptyAndDropsContradictions() {
		Term p = obs("p"), q = obs("q");
		TermsList pOrQ = new TermsList();
		pOrQ.add(terms(p));
		pOrQ.add(terms(q));
		assertEquals(0, pOrQ.product(new TermsList()).size());
		assertEquals(0, new TermsList().product(pOrQ).size());
		TermsList notQ = new TermsList();
		notQ.add(terms(new UnLogExpr(UnLogOP.NOT, obs("q"))));
		TermsList product = pOrQ.product(notQ);
		assertEquals(1, product.size());
		assertEquals(terms(p, notQ.get(0).get(0)), product.get(0));
		assertEquals(3, pOrQ.union(notQ).union(pOrQ).size());
	}

	@Test
	public void mergeToStateFailsOnAnAbsentOrANegatedObservation() {
		Terms state = terms(obs("a", new Constant(1)));
		assertNull(new Terms(state).mergeToState(terms(obs("a", new Constant(2)))));
		assertNull(new Terms(state).mergeToState(terms(obs("b"))));
		assertNull(new Terms(state).mergeToState(terms(new UnLogExpr(UnLogOP.NOT, obs("a", new QueryVariable("x", 0, 0))))));
		Terms merged = new Terms(state).mergeToState(terms(new UnLogExpr(UnLogOP.NOT, obs("a", new Constant(2)))));
		assertEquals(state, merged);
	}

	@Test
	public void mergeToStateBindsQueryVariablesAndAddsLocals() {
		QueryVariable x = new QueryVariable("x", 0, 0);
		Term local = new RuleCall(new ID("seen", ID.Type.INTERNAL), new Term[] { new Variable("x", 0, 0) });
		Terms merged = terms(obs("a", new Constant(7))).mergeToState(terms(obs("a", x), local));
		assertEquals(new Constant(7), merged.getBinding().get(x));
		assertEquals(terms(obs("a", new Constant(7)), local.evaluate(merged.getBinding())), merged);
	}

	@Test
	public void extractRulesKeepsTheRuleTermsOfEachAlternative() {
		Term r = new RuleCall(new ID("R", ID.Type.RULE), new Term[0]);
		Term notS = new UnLogExpr(UnLogOP.NOT, new RuleCall(new ID("S", ID.Type.RULE), new Term[0]));
		TermsList alternatives = new TermsList();
		alternatives.add(terms(obs("p"), r));
		alternatives.add(terms(notS, obs("q")));
		TermsList rules = alternatives.extractRules();
		assertEquals(2, rules.size());
		assertEquals(terms(r), rules.get(0));
		assertEquals(terms(notS), rules.get(1));
		assertTrue(alternatives.get(0).containsID(new ID("R", ID.Type.RULE)));
	}
}
