/*
 * Exercises the term structures directly: Terms holding terms of one alternative and TermsList
 * holding alternatives, with their union, product, merging into a state, evaluation and rule
 * extraction. obs builds observation calls and terms gathers them into a Terms, so each test
 * assembles small inputs and checks sizes, contents, bindings or thrown exceptions.
 */
package terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TermsTest {

	/**
	 * Observation names get an ID of type OBS, so the terms built here are observation calls.
	 */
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
		// a(1) and !a(2) name different constants and do not clash, so the union keeps both terms.
		assertEquals(2, terms(a1).union(terms(new UnLogExpr(UnLogOP.NOT, obs("a", new Constant(2))))).size());
		try {
			// !a(?x) with a query variable clashes with a(1), so the union throws UnionException;
			// addEqAll throws in the reverse order too.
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
		// A product with an empty list is empty from either side, as a cross product with no
		// factor is.
		assertEquals(0, pOrQ.product(new TermsList()).size());
		assertEquals(0, new TermsList().product(pOrQ).size());
		TermsList notQ = new TermsList();
		notQ.add(terms(new UnLogExpr(UnLogOP.NOT, obs("q"))));
		// Of the combinations {p,!q} and {q,!q}, the second is a contradiction and is dropped,
		// leaving one alternative.
		TermsList product = pOrQ.product(notQ);
		assertEquals(1, product.size());
		assertEquals(terms(p, notQ.get(0).get(0)), product.get(0));
		// Uniting with pOrQ a second time leaves three alternatives, not five.
		assertEquals(3, pOrQ.union(notQ).union(pOrQ).size());
	}

	@Test
	public void mergeToStateFailsOnAnAbsentOrANegatedObservation() {
		Terms state = terms(obs("a", new Constant(1)));
		// The merge yields null when the state lacks the observation, either a different constant
		// or another name, or when a negated observation with a query variable matches a(1).
		assertNull(new Terms(state).mergeToState(terms(obs("a", new Constant(2)))));
		assertNull(new Terms(state).mergeToState(terms(obs("b"))));
		assertNull(new Terms(state).mergeToState(terms(new UnLogExpr(UnLogOP.NOT, obs("a", new QueryVariable("x", 0, 0))))));
		// !a(2) agrees with a(1), so the merge succeeds without adding a term.
		Terms merged = new Terms(state).mergeToState(terms(new UnLogExpr(UnLogOP.NOT, obs("a", new Constant(2)))));
		assertEquals(state, merged);
	}

	@Test
	public void mergeToStateBindsQueryVariablesAndAddsLocals() {
		QueryVariable x = new QueryVariable("x", 0, 0);
		Term local = new RuleCall(new ID("seen", ID.Type.INTERNAL), new Term[] { new Variable("x", 0, 0) });
		// a(?x) against the state a(7) binds x to 7; seen(x) is internal, so it is added to the
		// result after evaluation under that binding.
		Terms merged = terms(obs("a", new Constant(7))).mergeToState(terms(obs("a", x), local));
		assertEquals(new Constant(7), merged.getBinding().get(x));
		assertEquals(terms(obs("a", new Constant(7)), local.evaluate(merged.getBinding())), merged);
	}

	@Test
	public void comparisonsAndConversionsEvaluateOrThrow() {
		Binding none = new Binding();
		// Equality works on strings and booleans, and LT on floats such as 1.5 < 2.5.
		assertEquals("true", new RelExpr(new Constant("go"), RelOP.EQ, new Constant("go")).evaluate(none).toString());
		assertEquals("true", new RelExpr(new Constant(true), RelOP.NEQ, new Constant(false)).evaluate(none).toString());
		assertEquals("true", new RelExpr(new Constant(1.5f), RelOP.LT, new Constant(2.5f)).evaluate(none).toString());
		ListObject list = new ListObject();
		// Two distinct empty ListObjects give equal list constants.
		assertEquals(new Constant(list, Type.LIST), new Constant(new ListObject(), Type.LIST));
		// an observation compared with a variable that is still unbound stays a comparison
		Variable o = new Variable("o", 0, 0), p = new Variable("p", 0, 0);
		Binding rho = new Binding();
		rho.put(o, obs("a", new Constant(1)));
		// o is bound to a(1) but p is unbound, so no truth value can be reached and a RelExpr
		// comes back.
		assertTrue(new RelExpr(o, RelOP.EQ, p).evaluate(rho) instanceof RelExpr);
		try {
			new Constant("s").boolValue();
			fail("a string is a boolean");
		} catch (RuntimeException expected) {
			// The message names the source and target types.
			assertEquals("Casting error: STRING as BOOL", expected.getMessage());
		}
		try {
			// Strings support equality but not LT, which throws.
			new RelExpr(new Constant("a"), RelOP.LT, new Constant("b")).evaluate(none);
			fail("strings are ordered");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void listsAndSignaturesAreNotSharedByWhatIsMadeOfThem() {
		// the tail of a list is a new list; adding to any list makes a new list
		ListObject list = new ListObject(new java.util.ArrayList<Term>(java.util.List.of(new Constant(1), new Constant(2))));
		QueryVariable h = new QueryVariable("h", 0, 0), t = new QueryVariable("t", 0, 0);
		// ListBinder splits the list into head h and tail t; setting the tail's first element to 9
		// leaves the source reading list[1, 2].
		ListObject tail = (ListObject) new ListBinder(h, t, list).mkBinding(new Binding()).get(t);
		tail.set(0, new Constant(9));
		assertEquals("list[1, 2]", list.toString());
		assertEquals("list[1, 2, 3]", new ListObject(java.util.List.of(new Constant(1), new Constant(2))).add(new Constant(3)).toString());
		// naming an ID again keeps its signature, and an observation string keeps its nested calls apart
		Signature signature = new Signature();
		signature.add(new ArgType(Type.INT));
		ID sig = new ID("sig", ID.Type.OBS, signature, 0);
		// Creating an ID with the same name and no signature leaves the earlier ID with its
		// one-argument signature.
		new ID("sig", ID.Type.OBS);
		assertEquals(1, sig.getSignature().size());
		// The bare c prints as c(), and the comma inside b(...) stays within b instead of
		// splitting the arguments of sig.
		assertEquals("sig(b(1,c()),2)", new RuleCall("sig(b(1,c),2)", ID.Type.OBS).toString());
	}

	@Test
	public void extractRulesKeepsTheRuleTermsOfEachAlternative() {
		Term r = new RuleCall(new ID("R", ID.Type.RULE), new Term[0]);
		Term notS = new UnLogExpr(UnLogOP.NOT, new RuleCall(new ID("S", ID.Type.RULE), new Term[0]));
		TermsList alternatives = new TermsList();
		alternatives.add(terms(obs("p"), r));
		alternatives.add(terms(notS, obs("q")));
		// Per alternative only rule calls remain, negated ones included: R from the first and !S
		// from the second, while p and q are dropped.
		TermsList rules = alternatives.extractRules();
		assertEquals(2, rules.size());
		assertEquals(terms(r), rules.get(0));
		assertEquals(terms(notS), rules.get(1));
		// The source alternatives are left intact, still holding R.
		assertTrue(alternatives.get(0).containsID(new ID("R", ID.Type.RULE)));
	}
}
