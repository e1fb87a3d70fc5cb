/*
 * A variable used for query results. Its own variable set moves from freeVarSet to queryVarSet, so
 * it reports no free variables. Evaluation follows bindings recursively. unify and bind each
 * return a new Binding that maps this variable and is then passed to the given environment's
 * evaluateAndAdd.
 */
package terms;

public class QueryVariable extends Variable {

	public QueryVariable(String name, int instanceNo, int rii) {
		super(name, instanceNo, rii);
		valueType = Type.INT;
		// Whatever the superclass constructor placed in freeVarSet becomes the query set, and the
		// free set is left empty.
		queryVarSet = freeVarSet;
		freeVarSet = new Variables();
	}

	public QueryVariable(String name, int instanceNo, int rii, Type varType) {
		super(name, instanceNo, rii);
		valueType = varType;
		queryVarSet = freeVarSet;
		freeVarSet = new Variables();
	}

	public Variable mkVariable() {
		return new Variable(super.get().toString(), super.getRuleInstanceNo(), super.get().getRulerInstNo(), super.getValueType());
	}

	@Override
	public Variable makeFreeVarsQuery(Variables evs) {
		if (evs.contains(this))
			return this;
		else
			return mkVariable();
	}

	@Override
	public QueryVariable instantiate(int val) {
		return new QueryVariable(super.get().toString(), val, super.get().getRulerInstNo(), valueType);
	}

	@Override
	public Term evaluate(Binding env) {
		// A bound value is evaluated again in env, so chains of bindings resolve to their end.
		Term result = env.get(this);
		if (result == null)
			return this;
		else
			return result.evaluate(env);
	}

	@Override
	public Binding unify(Term v, Binding given) {
	    Term evaluatedGivenTerm = v.evaluate(given);
		Binding result = new Binding();
		result.put(this, evaluatedGivenTerm);
		given.evaluateAndAdd(result);
		return result;
	}
	
	@Override
	public Binding bind(Term v, Binding given) {
		// Ground terms skip evaluation, whereas bind(Term) stores v exactly as given.
		Term evaluatedGivenTerm = (v.isGround() ? v : v.evaluate(given));
		Binding result = new Binding();
		result.put(this, evaluatedGivenTerm);
		given.evaluateAndAdd(result);
		return result;
		
	}

	@Override
	public Binding bind(Term v) {
		Binding result = new Binding();
		result.put(this, v);
		return result;
		
	}
	
	@Override
	public String toString() {
		return "?" + super.toString();
	}
}
