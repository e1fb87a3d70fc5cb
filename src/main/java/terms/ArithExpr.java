/*
 * Base for arithmetic expressions, giving them shared matching and a static type-combination rule.
 * unify and both bind methods first hand a QueryVariable on the other side back to that variable,
 * then evaluate both sides under the binding and compare the results with equals. unify throws
 * BindingException on a mismatch, while bind returns null. checkTypes works out the result type of
 * a binary expression from its operand types.
 */
package terms;

public abstract class ArithExpr extends Term {
    protected Object value = null;

    public abstract ArithExpr instantiate(int ruleInstanceNo);

    public ArithExpr prefixName(ID prfx) { return this; } // by default no rule inside an ArithExpr

    public Binding unify(Term givenTerm, Binding env) {
        // A query variable does the binding itself, so it is matched against this expression
        // instead of being compared by value.
        if (givenTerm instanceof QueryVariable)
            return givenTerm.unify(this, env);

        if (this.evaluate(env).equals(givenTerm.evaluate(env)))
            return env;

        throw new BindingException("No match:" + this + " & " + givenTerm + " using " + env);
    }

    public Binding bind(Term givenTerm, Binding env) {
        if (givenTerm instanceof QueryVariable)
            return givenTerm.unify(this, env);

        if (this.evaluate(env).equals(givenTerm.evaluate(env)))
            return env;

        return null;
    }

    public Binding bind(Term givenTerm) { // Empty binding
        if (givenTerm instanceof QueryVariable)
            return givenTerm.bind(this);

        // With no binding given, both sides are evaluated under a new empty Binding.
        Binding env = new Binding();

        if (this.evaluate(env).equals(givenTerm.evaluate(env)))
            return env;

        return null;
    }

    public boolean consistent(Term givenTerm) {
        return true;
    }

    /**
     * A SET on the left wins outright; otherwise numeric types widen, e.g. LONG with INT gives
     * LONG, FLOAT with LONG gives FLOAT, and DOUBLE with anything but STRING gives DOUBLE.
     */
    protected static Type checkTypes(ArithExpr left, ArithExpr right) {
        if (left.valueType == Type.SET)
            return Type.SET;

        // && binds tighter than ||, so this reads as two cases: left is LOGICAL or OBJECT and
        // right is not STRING, or the mirror case. LOGICAL with STRING therefore passes and yields
        // STRING through the default branch.
        if ((left.valueType == Type.LOGICAL || left.valueType == Type.OBJECT) &&
            right.valueType != Type.STRING ||
            (right.valueType == Type.LOGICAL || right.valueType == Type.OBJECT) &&
             left.valueType != Type.STRING) {
            System.out.println("Typing error: RULE/OBJECT not allowed in arithmetic expression");
            // Exiting ends the whole JVM with status 0 rather than raising an error to the caller.
            System.exit(0);
        }
        // BOOL and INT adopt the right side's type, so INT with DOUBLE gives DOUBLE. A STRING on
        // the right yields STRING for every left case here except LIST.
        switch (left.valueType) {
            case BOOL:
                return right.valueType;
            case INT:
                return right.valueType;
            case LONG:
                if (right.valueType == Type.BOOL || right.valueType == Type.INT)
                    return Type.LONG;
                else
                    return right.valueType;
            case FLOAT:
                if (right.valueType == Type.BOOL || right.valueType == Type.INT || 
                    right.valueType == Type.LONG)
                    return Type.FLOAT;
                else
                    return right.valueType;
            case DOUBLE:
                if (right.valueType == Type.STRING)
                    return Type.STRING;
                else
                    return Type.DOUBLE;
            case LIST:
                return Type.LIST;
            // Covers STRING and any other left type, including LOGICAL or OBJECT that passed the
            // check above.
            default:
                return Type.STRING;
        }
    }

    public  String toString() {
        return "Arith";
    }

}
