package terms;

import java.util.ArrayList;

/**
 * A conjunction of terms: the observations of a state, the conditions of a
 * rule, or one alternative of a consequent.
 */
public class Terms extends ArrayList<Term> {

	/**
	 * This stays null until a merge succeeds, and a failed merge keeps the earlier binding.
	 */
	private Binding binding = null; // made by mergeToState

	public Terms() {
	}

	public Terms(Terms givenTerms) {
		super(givenTerms);
	}

	/** the binding that matching obligations against this state produced */
	public Binding getBinding() {
		return binding;
	}

	/** the union of this and the given terms, which must be consistent */
	public Terms union(Terms givenTerms) throws UnionException {
		// The union works on a copy, so this is unchanged even when a contradiction throws.
		Terms result = new Terms(this);
		result.addEqAll(givenTerms);
		return result;
	}

	/** adds the given terms, which must be consistent with these */
	public void addEqAll(Terms givenTerms) throws UnionException {
		// A term that is already present is skipped without any check. Each new term is checked
		// against every present term, including those added earlier in this call.
		for (Term term : givenTerms)
			if (!contains(term)) {
				for (Term present : this)
					if (!present.consistent(term))
						throw new UnionException(present + " contradicts " + term);
				add(term);
			}
	}

	/** the terms both in this and in the given terms */
	public Terms intersect(Terms givenTerms) {
		Terms result = new Terms();
		// A null argument gives an empty result.
		if (givenTerms != null)
			for (Term term : this)
				if (givenTerms.contains(term))
					result.add(term);
		return result;
	}

	public boolean containsID(ID id) {
		for (Term term : this)
			if (term instanceof RuleCall && ((RuleCall) term).getHead().equals(id))
				return true;
		return false;
	}

	public Terms evaluate(Binding env) {
		Terms result = new Terms();
		for (Term term : this)
			result.add(term.evaluate(env));
		return result;
	}

	public Terms instantiate(int ruleInstanceNo) {
		Terms result = new Terms();
		for (Term term : this)
			result.add(term.instantiate(ruleInstanceNo));
		return result;
	}

	public Terms prefixName(ID prfx) {
		Terms result = new Terms();
		for (Term term : this)
			result.add(term.prefixName(prfx));
		return result;
	}

	/**
	 * Merges the observation obligations of an alternative into this state:
	 * a required observation must be observed (matching binds its query
	 * variables), a negated one must not be, and a local one is added.
	 * @return this state, or null where an obligation fails
	 */
	public Terms mergeToState(Terms obligations) {
		// The binding grows from obligation to obligation, so order matters. With a(x), b(x), b
		// must carry the x that a matched.
		Binding env = new Binding();
		Terms added = new Terms();
		for (Term obligation : obligations) {
			Term item = obligation.evaluate(env);
			if (item instanceof RuleCall && ((RuleCall) item).getHead().isObs()) {
				// The first matching observation is kept. A later failing obligation does not make
				// it try another match.
				Binding rho = match((RuleCall) item, env);
				if (rho == null)
					return null;
				env = rho;
			} else if (item instanceof UnLogExpr && ((UnLogExpr) item).getLogExpression() instanceof RuleCall) {
				// A negated observation fails the merge if anything matches it, and its variables
				// bind nothing.
				if (match((RuleCall) ((UnLogExpr) item).getLogExpression(), env) != null)
					return null;
			} else if (item instanceof TruthValue) {
				// A false constant fails the merge, and a true one is dropped.
				if (!((TruthValue) item).value())
					return null;
			} else
				added.add(item);
		}
		try {
			// Nothing is added until every obligation has passed.
			addEqAll(added);
		} catch (UnionException ue) {
			return null;
		}
		binding = env;
		return this;
	}

	// the binding that matches the given observation with one in this state, or null
	private Binding match(RuleCall obs, Binding env) {
		for (Term term : this)
			if (term instanceof RuleCall && ((RuleCall) term).getHead().equals(obs.getHead())) {
				// Binding under env makes variables that are already bound agree with this
				// observation.
				Binding rho = obs.bind(term, env);
				if (rho != null)
					return rho;
			}
		return null;
	}
}
