/*
 * Represents a binary comparison between two terms and evaluates it under a variable binding. The
 * result is either a TruthValue or, when the operands are not yet concrete enough, a new RelExpr
 * over the partially evaluated terms. Evaluation dispatches on the runtime kinds of the evaluated
 * operands: numeric constants, other constants, sets, lists, object references and rule calls each
 * give the six operators their own meaning. A computed result is stored with the binding it came
 * from, and later evaluate calls can reuse it while their binding stays consistent with that one.
 */
package terms;

/**
 Relational expression

 */
public class RelExpr extends LogExpr {
    /**
     * Left and right operands plus the operator; evaluate reads them but never reassigns them.
     */
    Term      myLeft;
    RelOP     myOp;
    Term      myRight;

    /**
     For storing value of relation expression:
      * value is valid only if valueValid =  true and usedBinding is consistent
      * with the currently applied binding
     */
    boolean value;
    /**
     * Set true by the branches that finish a comparison; the check at the top of evaluate reads it
     * first, so usedBinding is consulted only once a value has been stored.
     */
    boolean valueValid;
    /**
     Holds information about the binding under which the current value
     of this class was computed last time. The stored value is reused
     only if the currently applied binding is consistent with usedBinding
     */
    Binding usedBinding;

    /**
     * Starts with no cached value, so the first evaluate call always computes. The free variables
     * are the union of both operands' free variables, and the result type is always BOOL.
     */
    public RelExpr(Term left, RelOP givenOp, Term right) {
        myLeft = left;
        myOp = givenOp;
        myRight = right;

        value = false;
        valueValid = false;
        usedBinding = null;

        valueType = Type.BOOL;
        freeVarSet.addAll(myLeft.freeVars());
        freeVarSet.addAll(myRight.freeVars());
    }

    /** Instantiate copy    */
    public RelExpr instantiate(int ruleInstanceNo) {
        // Builds a fresh expression whose operands are instantiated for the given rule instance
        // while the operator object is shared; the copy starts with an empty cache.
        return new RelExpr(myLeft.instantiate(ruleInstanceNo), myOp,
                myRight.instantiate(ruleInstanceNo));
    }

    /**
     * Returns the same object unchanged, without applying the prefix to either operand.
     */
    public RelExpr prefixName(ID prfx) {
        return this;
    }

    /** Returns true if all free variable are bound, ie. term does not contain
     * free variables */
    public boolean isGround() {
        // Ground only when both sides are ground; a single free variable on either side makes this
        // false.
        if (myLeft.isGround() && myRight.isGround())
            return true;
        return false;
    }

    /**
     Evaluates this relational expression and returns a TruthValue in case it can
     be evaluted otherwise returns a possibly weakened RelExpr

     */
    public LogExpr evaluate(Binding env) {
        // Recompute when nothing has been stored yet or when env is not consistent with the
        // binding used last time; otherwise fall through and return the stored value.
        if (!valueValid || !env.isConsistent(usedBinding)) {
            Term leftTerm = myLeft.evaluate(env);
            Term rightTerm = myRight.evaluate(env);

            Type termType;
            // Both sides must be constants of the very same valueType, so an INT constant compared
            // with a LONG constant does not enter this branch.
            if ((leftTerm instanceof Constant) && (rightTerm instanceof Constant)
                    && (((Constant) leftTerm).valueType == ((Constant) rightTerm).valueType)) {

                // termType is captured here so that the default case can name it in its error
                // message.
                switch (termType = ((Constant) leftTerm).valueType) {
                    case INT:
                        int leftValue = ((Constant) leftTerm).intValue();
                        int rightValue = ((Constant) rightTerm).intValue();

                        // Plain integer comparison, for example 3 LE 5 gives true and 3 GT 5 gives
                        // false.
                        switch (myOp) {
                            case LT:
                                value = leftValue < rightValue;
                                break;
                            case LE:
                                value = leftValue <= rightValue;
                                break;
                            case EQ:
                                value = leftValue == rightValue;
                                break;
                            case NEQ:
                                value = leftValue != rightValue;
                                break;
                            case GE:
                                value = leftValue >= rightValue;
                                break;
                            case GT:
                                value = leftValue > rightValue;
                                break;
                            default:
                                value = false;
                                break;
                        }
                        break;

                    case LONG:
                        long leftLongValue = ((Constant) leftTerm).longValue();
                        long rightLongValue = ((Constant) rightTerm).longValue();

                        switch (myOp) {
                            case LT:
                                value = leftLongValue < rightLongValue;
                                break;
                            case LE:
                                value = leftLongValue <= rightLongValue;
                                break;
                            case EQ:
                                value = leftLongValue == rightLongValue;
                                break;
                            case NEQ:
                                value = leftLongValue != rightLongValue;
                                break;
                            case GE:
                                value = leftLongValue >= rightLongValue;
                                break;
                            case GT:
                                value = leftLongValue > rightLongValue;
                                break;
                            default:
                                value = false;
                                break;
                        }
                        break;

                    // FLOAT and DOUBLE constants are both read through doubleValue and compared as
                    // doubles.
                    case FLOAT:
                    case DOUBLE:
                        double leftDoubleValue = ((Constant) leftTerm).doubleValue();
                        double rightDoubleValue = ((Constant) rightTerm).doubleValue();

                        switch (myOp) {
                            case LT:
                                value = leftDoubleValue < rightDoubleValue;
                                break;
                            case LE:
                                value = leftDoubleValue <= rightDoubleValue;
                                break;
                            case EQ:
                                value = leftDoubleValue == rightDoubleValue;
                                break;
                            case NEQ:
                                value = leftDoubleValue != rightDoubleValue;
                                break;
                            case GE:
                                value = leftDoubleValue >= rightDoubleValue;
                                break;
                            case GT:
                                value = leftDoubleValue > rightDoubleValue;
                                break;
                            default:
                                value = false;
                                break;
                        }
                        break;

                    default:
                        // Types without an ordering accept only EQ and NEQ; any other operator
                        // throws.
                        if (myOp != RelOP.EQ && myOp != RelOP.NEQ)
                            throw new RuntimeException("Relational operator not implemented yet on type "
                                + termType);
                        // Compares equality with the operator: for equal terms EQ gives true ==
                        // true, i.e. true, while NEQ gives true == false, i.e. false.
                        value = leftTerm.equals(rightTerm) == (myOp == RelOP.EQ);
                        valueValid = true;
                }

            } else /* instances of SetObject or data-structures */
                if ((leftTerm instanceof SetObject) && (rightTerm instanceof SetObject)) {
                // Orderings mean subset relations. GE and GT reuse subsetEq and subset with the
                // operands swapped, so a >= b is evaluated as b.subsetEq(a).
                switch (myOp) {
                    case LT:
                        value = ((SetObject) leftTerm).subset((SetObject) rightTerm);
                        break;
                    case LE:
                        value = ((SetObject) leftTerm).subsetEq((SetObject) rightTerm);
                        break;
                    case EQ:
                        value = ((SetObject) leftTerm).equals((SetObject) rightTerm);
                        break;
                    case NEQ:
                        value = !((SetObject) leftTerm).equals((SetObject) rightTerm);
                        break;
                    case GE:
                        value = ((SetObject) rightTerm).subsetEq((SetObject) leftTerm);
                        break;
                    case GT:
                        value = ((SetObject) rightTerm).subset((SetObject) leftTerm);
                        break;
                    default:
                        value = false;
                        break;
                }
                valueValid = true;

            } else if ((leftTerm instanceof ListObject) && (rightTerm instanceof ListObject)) {
                // Orderings mean prefix relations. As with sets, GE and GT swap the operands, so a
                // > b is evaluated as b.prefix(a).
                switch (myOp) {
                    case LT:
                        value = ((ListObject) leftTerm).prefix((ListObject) rightTerm);
                        break;
                    case LE:
                        value = ((ListObject) leftTerm).prefixEq((ListObject) rightTerm);
                        break;
                    case EQ:
                        value = ((ListObject) leftTerm).equals((ListObject) rightTerm);
                        break;
                    case NEQ:
                        value = !((ListObject) leftTerm).equals((ListObject) rightTerm);
                        break;
                    case GE:
                        value = ((ListObject) rightTerm).prefixEq((ListObject) leftTerm);
                        break;
                    case GT:
                        value = ((ListObject) rightTerm).prefix((ListObject) leftTerm);
                        break;
                    default:
                        value = false;
                        break;
                }
                valueValid = true;

            } else if ((leftTerm instanceof ObjectRef) && (rightTerm instanceof ObjectRef)) {
                // Compares the results of getValue with == and !=; when those results are objects,
                // this tests identity rather than equals. Ordering operators throw.
                switch (myOp) {
                    case EQ:
                        value = ((ObjectRef) leftTerm).getValue() == ((ObjectRef) rightTerm)
                                .getValue();
                        break;

                    case NEQ:
                        value = ((ObjectRef) leftTerm).getValue() != ((ObjectRef) rightTerm)
                                .getValue();
                        break;
                    default:
                        throw new RuntimeException("The relational operator " + myOp
                                + " is not implemented for ObjectRefs");
                }
                valueValid = true;

            } else if ((leftTerm instanceof RuleCall) && (rightTerm instanceof RuleCall)) {
                // Rule calls support only EQ and NEQ through equals; any other operator throws.
                switch (myOp) {
                    case EQ:
                        value = ((RuleCall) leftTerm).equals(rightTerm);
                        break;
                    case NEQ:
                        value = !((RuleCall) leftTerm).equals(rightTerm);
                        break;
                    default:
                        throw new RuntimeException("The relational operator " + myOp
                                + " is not implemented for RuleCalls");
                }
                valueValid = true;

            } else {
                // can't evaluate relational expr.
                valueValid = false;
                // Returns a residual expression over the evaluated operands, so whatever env did
                // resolve is kept. Its constructor recomputes the free variables from those terms.
                return new RelExpr(leftTerm, myOp, rightTerm);
            }

        }

        // Records env as the binding behind the returned value, whether the value was just
        // computed or reused.
        usedBinding = env;
        // A new TruthValue object is returned on each call, even when the stored value is reused.
        return new TruthValue(value);
    }

    @Override
    public String toString() {
        // Produces a parenthesised infix form, for example "(x <= 5)", using the operands' own
        // toString output.
        String result = "(" + myLeft + " ";
        switch (myOp) {
            case LT:
                result += "<";
                break;
            case LE:
                result += "<=";
                break;
            case EQ:
                result += "==";
                break;
            case NEQ:
                result += "!=";
                break;
            case GE:
                result += ">=";
                break;
            case GT:
                result += ">";
                break;

            // Every current RelOP constant has its own case; this default would print the enum
            // name of any other constant.
            default:
                result += myOp;
                break;
        }
        result += " "+myRight+")";
        return result;
    }
}
