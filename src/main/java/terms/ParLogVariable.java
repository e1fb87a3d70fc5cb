/*
 * A logical variable that carries an argument list and stands for a parameterised call. If the
 * variable is bound to a RuleCall, evaluation builds a new RuleCall from that call's head and
 * these arguments and evaluates it. Equality compares the variable and each argument in pairs.
 * Unification succeeds only when both sides evaluate to equal terms.
 */
package terms;

public class ParLogVariable extends LogVariable {

    private Term[] argList;

    public ParLogVariable(ID givenID, int rio) {
        super(givenID, rio);
        // Constructors without arguments use an empty array, so toString prints () and equals
        // compares lengths of zero.
        this.argList = new Term[0];
    }

    public ParLogVariable(String name, int instanceNo, int rii, Type givenType) {
        super(name, instanceNo, rii, givenType);
        this.argList = new Term[0];
    }

    public ParLogVariable(Variable givenVariable) {
        super(givenVariable);
        this.argList = new Term[0];
    }

    public ParLogVariable(ID givenID, int rio, Term[] argList) {
        super(givenID, rio);
        this.argList = argList;
    }

    public ParLogVariable(String name, int instanceNo, int rii, Type givenType, Term[] argList) {
        super(name, instanceNo, rii, givenType);
        this.argList = argList;
    }

    public ParLogVariable(String name, int instanceNo, int rii, Type givenType, Terms argList) {
        super(name, instanceNo, rii, givenType);
        this.argList = argList.toArray(new Term[argList.size()]);
    }

    public ParLogVariable(String name, int instanceNo, int rii, Type givenType, TermList argList) {
        super(name, instanceNo, rii, givenType);
        this.argList= argList.toArray(new Term[argList.size()]);
    }

    public ParLogVariable(Variable givenVariable, Term[] argList) {
        super(givenVariable);
        this.argList = argList;
    }

    public Term[] getArgList() {
        return argList;
    }

    public void setArgList(Term[] argList) {
        this.argList = argList;
    }

    @Override
    public Binding unify(Term v, Binding env) {
        // Both sides are evaluated under env and compared with equals. A match returns env
        // unchanged and adds no binding; otherwise a BindingException carries both terms and env.
        if (evaluate(env).equals(v.evaluate(env)))
            return env;
        else
            throw new BindingException("No match:" + this + " & " + v + " using " + env);
    }

    @Override
    public ParLogVariable instantiate(int rio) {
        // Each argument is instantiated with the same rio as the variable, so the copy is
        // renumbered throughout.
        Term[] newArgs = new Term[this.argList.length];
        for (int i = 0; i < this.argList.length; i++)
            newArgs[i] = this.argList[i].instantiate(rio);
        return new ParLogVariable(getVariable().instantiate(rio), newArgs);
    }

    @Override
    public LogVariable prefixName(ID prfx) {
        return this;
    }

    @Override
    public Term evaluate(Binding env) {
        // Looks the variable up as LogVariable does, but a RuleCall result is rebuilt with its
        // head and this argList, then evaluated in env. For example, a variable bound to a call
        // with head h, holding args (x,y), evaluates as h(x,y).
        Term result = env.get(getVariable());
        if (result == null)
            return this;
        else {
            result = result.evaluate(env);
            if (result instanceof RuleCall) {
                return new RuleCall(((RuleCall)result).getHead(), argList).evaluate(env);
            }
            else return this;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Arguments are compared element by element with equals. hashCode is inherited from
        // LogVariable and depends only on the variable.
        if (o instanceof ParLogVariable) {
            ParLogVariable oplv = (ParLogVariable)o;
            if (this.getVariable().equals(oplv.getVariable()) &&
                this.argList.length == oplv.argList.length) {
                for (int i = 0; i < this.argList.length; i++) {
                    if (!this.argList[i].equals(oplv.argList[i]))
                        return false;
                }
                return true;
            }
            else return false;
        }
        else return false;
    }

    @Override
    public String toString() {
        String argString ="(";
        // Commas go only between arguments, so args a and b print as (a,b), and no args prints as
        // ().
        for (int i = 0; i < this.argList.length; i++) {
            argString = argString + argList[i];
            if (i != this.argList.length - 1)
            argString += ",";
        }
        argString += ")";
        return "\u00a3" + this.getVariable().toString() + argString;
    }
}
