/*
 * Holds a constant boolean inside logical expressions; it has no variables or names, so
 * instantiating, prefixing and evaluating all return the same object, and it is always ground.
 */
package terms;

public class TruthValue extends LogExpr {

    private boolean value;

    public TruthValue(boolean givenValue) {
	this.value = givenValue;
    }

    @Override
	public TruthValue instantiate(int ruleInstanceNo) {
	return this;
    }

    @Override
	public TruthValue prefixName(ID prfx) {
	return this;
    }
	
    public LogExpr evaluate(Binding env) {
	return this;
    }

    @Override
	public boolean isGround() {
	return true;
    }

    public boolean value() {
	return this.value;
    }
	
    public String toString() {
	return ""+ value;
    }
	
}
