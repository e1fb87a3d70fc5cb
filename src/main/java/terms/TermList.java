package terms;

import java.util.ArrayList;

/** A list of terms, such as the arguments of a ruler. */
public class TermList extends ArrayList<Term> {

	public TermList evaluate(Binding env) {
		TermList result = new TermList();
		for (Term term : this)
			result.add(term.evaluate(env));
		return result;
	}

	/** removes the rule calls whose head is one of the given ids */
	public void removeAllIds(IDList ids) {
		// Only a RuleCall at the top level is removed. A term that merely contains such a call
		// stays.
		removeIf(term -> term instanceof RuleCall && ids.contains(((RuleCall) term).getHead()));
	}
}
