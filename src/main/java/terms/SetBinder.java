/*
 * Lets a query variable range over the elements of a set term. mkBindings builds one binding per
 * element whose value type matches the variable, each starting from the given environment, and it
 * yields none unless the set term is a SetObject. evaluate, instantiate and prefixName rebuild the
 * binder around the transformed set, while unify and bind return null and consistent returns
 * false.
 */
package terms;

public class SetBinder extends Term {
	private QueryVariable var;
	private Term set;	
	
	public SetBinder(QueryVariable v, Term s) {
		var = v;
		set = s;
		// Only the set supplies free variables; the variable itself is recorded as a query
		// variable.
		freeVarSet.addAll(s.freeVars());
		queryVarSet.add(v);
	}
	/**
	 * @return the var
	 */
	public QueryVariable getVar() {
		return var;
	}
	/**
	 * @param var the var to set
	 */
	public void setVar(QueryVariable var) {
		this.var = var;
	}
	/**
	 * @return the set
	 */
	public Term getSet() {
		return set;
	}
	/**
	 * @param set the set to set
	 */
	public void setSet(Term set) {
		this.set = set;
	}
	@Override
	public boolean consistent(Term giventerm) {
		return false;
	}
	@Override
	public SetBinder evaluate(Binding env) {
		return new SetBinder(var, set.evaluate(env));
	}
	@Override
	public SetBinder instantiate(int ruleInstanceNo) {
		return new SetBinder(var.instantiate(ruleInstanceNo), set.instantiate(ruleInstanceNo));
	}
	@Override
	public boolean isGround() {
		return set.isGround();
	}
	@Override
	public Term prefixName(ID prfx) {
		// Only the set is prefixed; the variable keeps its name.
		return new SetBinder(var, set.prefixName(prfx));
	}
	@Override
	public Binding unify(Term t, Binding env) {
		// should not be called
		return null;
	}
	
	@Override
	public Binding bind(Term givenTerm, Binding env) {
		return null;
	}
	
	@Override
	public Binding bind(Term givenTerm) {
		return null;
	}
	
	public Bindings mkBindings(Binding env) {
		Bindings result = new Bindings();
		if (set instanceof SetObject) {
			Terms elements = ((SetObject) set).setValues;
			for (Term element: elements) {
				if (var.valueType.equals(element.valueType)) {
					Binding b = new Binding(env);
					b.put(var, element);
					result.add(b);
				}
			}
			return result;
		} else return result;
	}
	@Override
	public String toString() {
		return var + ":" + set;
	}
}
