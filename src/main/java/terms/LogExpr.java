/*
 * Abstract base for logical-expression terms. Subclasses supply instantiate, prefixName and
 * evaluate; consistent returns true, unify throws BindingException, and both bind forms return
 * null.
 */
package terms;

public abstract class LogExpr extends Term {


	public LogExpr() {
		super();
	}

	@Override
	public abstract LogExpr instantiate(int val);

	@Override
	public abstract LogExpr prefixName(ID prfx);

	@Override
	public abstract Term evaluate(Binding env);

	@Override
	public boolean consistent(Term t) {
		return true;
	}

	@Override
	public Binding unify(Term v, Binding env) {
		throw new BindingException();
	}

	@Override
	public Binding bind(Term v, Binding env) {
		return null;
	}

	@Override
	public Binding bind(Term v) {
		return null;
	}

}
