package terms;

/**
 * The base of all terms: observations, rule calls, variables, constants
 * and expressions. Each term knows its free and query variables.
 */
public abstract class Term {

	protected Type valueType;
	/**
	 * Subclasses decide when the value is valid; here it starts as not yet valid.
	 */
	protected boolean valueValid = false;
	protected Binding usedBinding = null;
	protected Variables freeVarSet = new Variables();
	protected Variables queryVarSet = new Variables();
	/**
	 * These are null rather than empty on every term other than a RuleCall, so callers of
	 * boundVars and unboundVars must allow for null.
	 */
	protected Variables boundVarSet = null;   // set by RuleCall only
	protected Variables unboundVarSet = null; // set by RuleCall only

	public Variables freeVars() {
		return freeVarSet;
	}

	public Variables queryVars() {
		return queryVarSet;
	}

	public Variables boundVars() {
		return boundVarSet;
	}

	public Variables unboundVars() {
		return unboundVarSet;
	}

	public Type getValueType() {
		return valueType;
	}

	/** the IDs of the rules and observations in this term */
	public IDList getIDs() {
		// By default a term holds no IDs. Terms that do hold rules or observations give their own
		// list.
		return new IDList();
	}

	/** this term with its free variables made query variables */
	public Term makeFreeVarsQuery() {
		// By default the term has no free variables to change, so it returns itself.
		return this;
	}

	/** this term with the free variables in evs made query variables */
	public Term makeFreeVarsQuery(Variables evs) {
		return this;
	}

	public abstract Term instantiate(int ruleInstanceNo);

	public abstract Term prefixName(ID prfx);

	public abstract Term evaluate(Binding env);

	public abstract boolean isGround();

	public abstract Binding unify(Term givenTerm, Binding env);

	public abstract Binding bind(Term givenTerm, Binding env);

	public abstract Binding bind(Term givenTerm);

	/** false if this term and the given one contradict each other */
	public abstract boolean consistent(Term givenTerm);
}
