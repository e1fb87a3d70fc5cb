package terms;

import java.util.ArrayList;

/**
 * A list of alternatives, each a conjunction of terms. The empty list is false,
 * a list holding one empty conjunction is true.
 */
public class TermsList extends ArrayList<Terms> {

	/** the alternatives of this and of the given list */
	public TermsList union(TermsList givenTermsList) {
		// The copy gives new conjunctions, so the result shares none of them with this list.
		TermsList result = copy();
		for (Terms terms : givenTermsList)
			if (!result.contains(terms))
				result.add(terms);
		return result;
	}

	/** each alternative of this joined with each of the given list, where consistent */
	public TermsList product(TermsList givenTermsList) {
		// If either side is empty (false), the result is empty. With [[]] (true) on the right, the
		// result is copies of this. For example, [[a], [b]] times [[c]] is [[a, c], [b, c]].
		TermsList result = new TermsList();
		for (Terms left : this)
			for (Terms right : givenTermsList)
				try {
					// union copies the left side, so the alternatives of this are not changed.
					Terms joined = left.union(right);
					if (!result.contains(joined))
						result.add(joined);
				} catch (UnionException ue) {
					// contradictory alternatives are dropped
				}
		return result;
	}

	public TermsList copy() {
		TermsList result = new TermsList();
		for (Terms terms : this)
			result.add(new Terms(terms));
		return result;
	}

	public TermsList evaluate(Binding env) {
		TermsList result = new TermsList();
		for (Terms terms : this)
			result.add(terms.evaluate(env));
		return result;
	}

	public TermsList instantiate(int ruleInstanceNo) {
		TermsList result = new TermsList();
		for (Terms terms : this)
			result.add(terms.instantiate(ruleInstanceNo));
		return result;
	}

	public TermsList prefixName(ID prfx) {
		TermsList result = new TermsList();
		for (Terms terms : this)
			result.add(terms.prefixName(prfx));
		return result;
	}

	/** each alternative with its rule terms only */
	public TermsList extractRules() {
		TermsList result = new TermsList();
		for (Terms terms : this)
			result.add(new TermsPair(terms).getRuleTerms());
		return result;
	}
}
