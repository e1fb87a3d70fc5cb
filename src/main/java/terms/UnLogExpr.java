/*
 * Wraps a logical expression under a unary operator; NOT inverts the operand's truth value.
 * Evaluation caches the last result and reuses it while the new binding is consistent with the one
 * it was computed under. Instantiation, prefixing and query conversion rebuild the wrapper around
 * the transformed operand.
 */
package terms;

public class UnLogExpr extends LogExpr {

	private LogExpr logExpression;
	private UnLogOP logOp;
	/**
	 * value holds the cached result and counts only while valueValid is set; usedBinding is the
	 * binding it was computed in.
	 */
	private boolean value;
	private boolean valueValid;
	private Binding usedBinding;
	
	public UnLogExpr(UnLogOP givenLogOp, LogExpr givenOperand) {
		this.logExpression = givenOperand;
		this.logOp = givenLogOp;
		this.value = false;
		this.valueValid = false;
		this.valueType=Type.BOOL;
		// The free variables are those of the operand, collected once at construction.
		this.freeVarSet.addAll(logExpression.freeVars());
		this.usedBinding = null;
	}
	
	public LogExpr getLogExpression() {
		return logExpression;
	}
	
	public IDList getIDs() {
		return this.logExpression.getIDs();
	}
	
	public boolean isNegated() {
		if(this.logOp == UnLogOP.NOT)
			return true;
		else
			return false;
	}
	
	public LogExpr instantiate(int ruleInstanceNo) {
		return new UnLogExpr(logOp,logExpression.instantiate(ruleInstanceNo));
	}
	
    public LogExpr prefixName(final ID prfx) {
		return new UnLogExpr(logOp,logExpression.prefixName(prfx));		
    }
    
	public boolean isGround() {
		return this.logExpression.isGround();
	}
	
	public UnLogExpr makeFreeVarsQuery() {
		return new UnLogExpr(logOp,(LogExpr) logExpression.makeFreeVarsQuery());		
	}
	
	public boolean consistent(final Term rt) {
		if(rt instanceof RuleCall) {
			return ((RuleCall) rt).consistent(this);
		} else {
			return true;
			}
	}
	
	public LogExpr evaluate(Binding env) {	
		// On a cache hit, value is reused when the new binding is consistent with the one last
		// used.
		if(valueValid && env.isConsistent(usedBinding)) {
		} else {
			Term operand = this.logExpression.evaluate(env);		
			if(operand instanceof TruthValue) {
			    boolean operandValue = ((TruthValue) operand).value();
			    value = logOp == UnLogOP.NOT ? !operandValue : operandValue; 
			    valueValid = true;
			} else {
				// The operand did not reduce to a truth value, so the cache is dropped and a new
				// wrapper over the partly evaluated operand is returned; for example, NOT over an
				// unbound call stays symbolic.
				valueValid = false;
				return new UnLogExpr(logOp,(LogExpr) operand);
			}
		}
		usedBinding = env;
		return new TruthValue(value);		
	}
	
	public boolean equals(Object o) {
		if((o instanceof UnLogExpr) && (this.logOp == ((UnLogExpr) o).logOp)){
			return this.logExpression.equals(((UnLogExpr) o).logExpression);
		} else {
			return false;
		}
	}
	
	// TODO add hashCode() method ( logOp*16 + this.logExpr.hashCode()?)
	
	public String toString() {
		return "(" + logOp + " " + this.logExpression + ")";
	}
	
}
