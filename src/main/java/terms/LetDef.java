package terms;

/**
* A LET construct allows for the setting up of the value of a variable inside
* a rule. The RHS of LET is evaluated and unified with the LHS.
* Note that the LHS and RHS can be a variable or normal expression.
*/

public class LetDef extends LogExpr {
  Term subjectTerm, objectTerm;

  /**
  * Construct a new LETDEF Term
  * @param givenSubject a Term that will contain the value of the RHS
  * after the unification
  * @param givenObject a Term, which will be evaluated and whose value will be
  * assigned to the givenSubject
  */
public LetDef(Term givenSubject, Term givenObject) {
  subjectTerm = givenSubject;
  objectTerm = givenObject;
  // Variable sets are fixed at construction. Evaluation therefore builds a new LetDef so the sets
  // are recomputed.
  queryVarSet.addAll(subjectTerm.queryVars());
  freeVarSet.addAll(objectTerm.freeVars());
  freeVarSet.addAll(subjectTerm.freeVars());
}

  /**
  * The evaluate method evaluates the sides that contain free variables
  * and returns a new LET expression built from them
  * @param env the current binding environment for variables; this is used
  * to replace the variables with their bound values
  */

@Override
public Term evaluate(Binding env) {
  // Only sides that still have free variables are re-evaluated. A LetDef with no free variables on
  // either side is returned unchanged.
  if (objectTerm.freeVarSet.isEmpty()) {
    if (subjectTerm.freeVarSet.isEmpty())
      return this;
    else return new LetDef(subjectTerm.evaluate(env),objectTerm);
  } else {
    if (subjectTerm.freeVarSet.isEmpty())
      return new LetDef(subjectTerm,objectTerm.evaluate(env));
    else return new LetDef(subjectTerm.evaluate(env),objectTerm.evaluate(env));
  }
}

  /**
  * Instantiate the variables in this expression
  * (this is required to maintain uniqueness of variables
  * across different rulers)
  * @param rid the number of the ruler to be performed
  * @return a LET expression instantiated with the same ruler number
  */

@Override
public LogExpr instantiate(int rid) {
  return new LetDef(subjectTerm.instantiate(rid),objectTerm.instantiate(rid));
}

  /**
  * Add a ruler name to (the constants in) this expression.
  * @param prfx the name of the ruler
  * @return a renamed copy of the LET expression
  */

@Override
public LogExpr prefixName(ID prfx) {
  return new LetDef(subjectTerm.prefixName(prfx),objectTerm.prefixName(prfx));
}

  /**
  * Check if there is a variable in the object term (the RHS)
  * @return true if there are no variables, false otherwise.
  */

@Override
public boolean isGround() {
  // Only the right-hand side must be ground. The left-hand side may still be a variable waiting to
  // be bound by mkBinding.
  return objectTerm.isGround();
}

  /**
  * Make a binding by evaluating both sides in the current env and unifying them.
  * @param env the current binding environment for variables
  * @return the binding resulting from the unification
  */

public Binding mkBinding(Binding env) {
  // Both sides are evaluated in env before unifying, so variables already bound take part as their
  // values. The result is whatever unify returns for env.
  return
  subjectTerm.evaluate(env).unify(objectTerm.evaluate(env),env);
}

@Override
public boolean equals(Object o) {
  // Structural equality: both sides must be equal, in the same positions.
  if (o instanceof LetDef)
    if (this.subjectTerm.equals(((LetDef)o).subjectTerm) &&
        this.objectTerm.equals(((LetDef)o).objectTerm)) return true;
  return false;
}

@Override
public String toString() { return subjectTerm + " is " + objectTerm; }
}
