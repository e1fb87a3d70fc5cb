/*
 * Wraps a Variable as a logical-expression term whose free-variable set holds that variable. It is
 * never ground and ignores name prefixing. Unification, hashing and equality all go through the
 * wrapped variable.
 */
package terms;

public class LogVariable extends LogExpr {
    private final Variable var;

    public LogVariable(ID givenID, int rio) {
        var = new Variable(givenID, rio);
        freeVarSet.add(var);
    }

    public LogVariable(String name, int instanceNo, int rii, Type givenType) {
        var = new Variable(name, instanceNo, rii, givenType);
        freeVarSet.add(var);
        valueType = givenType;
    }

    public LogVariable(Variable givenVariable) {
        var = givenVariable;
        freeVarSet.add(var);
    }

    public Variable getVariable() {
        return var;
    }

    public ID get() {
        return var.get();
    }

    @Override
    public Binding unify(Term v, Binding env) {
        return var.unify(v, env);
    }

    @Override
    public LogVariable instantiate(int rio) {
        return new LogVariable(var.instantiate(rio));
    }

    @Override
    public LogVariable prefixName(ID prfx) {
        return this;
    }

    @Override
    public boolean isGround() {
        return false;
    }

    @Override
    public Term evaluate(Binding env) {
        // Evaluates the term bound in env, but returns that result only when it is a RuleCall. Any
        // other binding, or no binding at all, leaves this variable in place.
        Term result = env.get(var);
        if (result == null)
            return this;
        else {
            result = result.evaluate(env);
            if (result instanceof RuleCall)
                return result;
            else return this;
        }
    }

    /**
     * Shares var's hash, so LogVariables that are equal by var also hash alike.
     */
    @Override
    public int hashCode() {
        return var.hashCode();
    }

    @Override
    public boolean equals(Object given) {
        if (given instanceof LogVariable && var.equals(((LogVariable)given).var))
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        return "\u00a3" + var.toString();
    }
}
