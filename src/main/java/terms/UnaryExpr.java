/*
 * Applies unary plus or minus to an arithmetic operand, and the result is typed like the operand.
 * Evaluation reduces the operand first. If that yields a Constant, it computes the signed value in
 * the matching numeric type and caches it against the binding used; otherwise it returns a new
 * unary expression over the partial result.
 */
package terms;

public class UnaryExpr extends ArithExpr {

    private ArithExpr myExpr;
    private UnOP myOp;

    /**
     * 	PRE: givenExpr IS_A ARITHEXPR
     * */
    public UnaryExpr(UnOP givenOp, ArithExpr givenExpr) {
	this.myExpr = givenExpr;
	this.myOp = givenOp;
	this.freeVarSet.addAll(myExpr.freeVars());
	// STRING operands are refused here, before valueType is copied from the operand.
	if (givenExpr.valueType == Type.STRING) {
	    throw new RuntimeException(givenOp + " invalid for type STRING");
	}
	this.valueType = givenExpr.valueType;
    }

    public UnaryExpr instantiate(int ruleInstanceNo) {
	return new UnaryExpr(this.myOp, this.myExpr.instantiate(ruleInstanceNo));
    }

    public boolean isGround() {
	return myExpr.isGround();
    }

    public Term evaluate(Binding env) {

	// Reuses the cached value when the binding is consistent with the one it was computed in.
	if (valueValid && env.isConsistent(usedBinding)) {
	} else {
	    Term operand = this.myExpr.evaluate(env);
	    if (!(operand instanceof Constant)) {
		valueValid = false;
		return new UnaryExpr(this.myOp, (ArithExpr) operand);
	    }

	    final Constant operandConstant = (Constant) operand;

	    // Branches on the constant's runtime type; for example, MINUS on INT 3 stores -3. Any type
	    // other than the four numeric ones reaches default and throws.
	    switch(operandConstant.valueType) {
	    case INT:
		final int intValue = operandConstant.intValue();
		this.value = myOp == UnOP.PLUS ? intValue : -intValue;
		break;

	    case LONG:
		final long longValue = operandConstant.longValue();
		this.value = myOp == UnOP.PLUS ? longValue : -longValue;
		break;

	    case FLOAT:
		final float floatValue = operandConstant.floatValue();
		this.value = myOp == UnOP.PLUS ? floatValue : -floatValue;
		break;

	    case DOUBLE:
		final double doubleValue = operandConstant.doubleValue();
		this.value = myOp == UnOP.PLUS ? doubleValue : -doubleValue;	
		break;

	    default:
		throw new RuntimeException("Illegal unary operation " + 
						   this.myOp + " on STRING type");
	    }

	    valueValid = true;
	}
	usedBinding = env;
	// The result carries this expression's valueType, which was fixed at construction from the
	// operand.
	return new Constant(value, valueType);
    }

    public String toString() {
	return super.toString() + "(" + this.myOp  + " " + this.myExpr + ")";
    }

}
