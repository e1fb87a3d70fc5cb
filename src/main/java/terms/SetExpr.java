/*
 * Tests whether the left term is a member of the right set, caching the last truth value together
 * with the binding it was computed under.
 */
package terms;

public class SetExpr extends LogExpr {
	private Term left;
	private Term right;
	private boolean value;
	private boolean valueValid;
	private Binding usedBinding;
	
	public SetExpr(Term left, Term right) {
		this.left = left;
		this.right = right;
		valueType = Type.BOOL;
		freeVarSet.addAll(left.freeVars());
		freeVarSet.addAll(right.freeVars());
	}
	
	@Override
	public Term evaluate(Binding env) {
		Term leftOperand, rightOperand;
		// The cached value is reused when env is consistent with the binding stored at the last
		// ground evaluation.
		if (valueValid && env.isConsistent(usedBinding))
			return new TruthValue(value);
		leftOperand  = left.evaluate(env);
		rightOperand = right.evaluate(env);
		// If either side still has unbound parts, the cache is dropped and a partly evaluated
		// SetExpr is returned instead of a truth value.
		if (!leftOperand.isGround() || !rightOperand.isGround()) {
			valueValid = false;
			return new SetExpr(leftOperand, rightOperand);
		}
		if (rightOperand instanceof SetObject) {
       		usedBinding = env;
    		value = ((SetObject) rightOperand).contains(leftOperand);
    		valueValid = true;
    		return new TruthValue(value);
        } else {
        	throw new RuntimeException("Semantic error: right operand is not a set");
        }
	}

	@Override
	public SetExpr instantiate(int ruleInstanceNo) {
		return new SetExpr(left.instantiate(ruleInstanceNo), right.instantiate(ruleInstanceNo));
	}

	@Override
	public SetExpr prefixName(ID prfx) {
		return new SetExpr(left.prefixName(prfx), right.prefixName(prfx));
	}
	
	@Override
	public boolean isGround() {
		if (right.isGround() && left.isGround())
			return true;
		return false;
	}
}
