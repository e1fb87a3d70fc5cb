/*
 * Joins two logical expressions with AND or OR; the result has type BOOL, and its free variables
 * are the union of both sides' free variables. evaluate evaluates both operands under a binding
 * and folds them. Two truth values give a TruthValue; a single truth value either decides the
 * result or reduces the expression to the other operand; with no truth value, a new expression
 * over the evaluated operands is returned. A decided result is cached in value, with valueValid
 * set, and reused while the incoming binding stays consistent with the binding that produced it.
 */
package terms;

public class BinLogExpr extends LogExpr {

    private LogExpr left;
    private LogExpr right;
    private BinLogOP  logOp;
    private boolean value;
    private boolean valueValid;
    private Binding usedBinding;


    public BinLogExpr(LogExpr givenLeft, BinLogOP givenLogOp, LogExpr givenRight) {
        left = givenLeft;
        logOp  = givenLogOp;
        right = givenRight;
        valueType = Type.BOOL;
        // freeVarSet is filled once here from both operands.
        freeVarSet.addAll(left.freeVars());
        freeVarSet.addAll(right.freeVars());
    }

    public BinLogExpr instantiate(int ruleInstanceNo) {
        return new BinLogExpr(left.instantiate(ruleInstanceNo), logOp,
                           right.instantiate(ruleInstanceNo));
    }

    public BinLogExpr prefixName(ID prfx) {
        return new BinLogExpr(left.prefixName(prfx), logOp, right.prefixName(prfx));
    }

    public boolean isGround() {
        if (left.isGround() && right.isGround()) 
            return true;
        else
            return false;
    }

    public LogExpr evaluate(Binding env) {
        LogExpr leftOperand;
        LogExpr rightOperand;

        // valueValid starts false, so usedBinding, which is null until first set, is not consulted
        // before a value has been computed.
        if (!valueValid || !env.isConsistent(usedBinding)) {
            leftOperand = (LogExpr) left.evaluate(env);
            rightOperand = (LogExpr) right.evaluate(env);

            if (leftOperand instanceof TruthValue && rightOperand instanceof TruthValue) {
               boolean leftValue = ((TruthValue) leftOperand).value();
               boolean rightValue = ((TruthValue) rightOperand).value();

               switch (logOp) {
                   case AND:
                       value = leftValue && rightValue;
                       break;
                   case OR:
                       value = leftValue || rightValue; 
                       break;
               }
               valueValid = true;              
            } else if (leftOperand instanceof TruthValue) {
                // The flag is cleared first, so a reduction that returns an operand leaves no
                // earlier cached value marked valid.
                valueValid = false;
                
                // E.g. true AND x reduces to x, and true OR x is decided as true; false AND x is
                // false, and false OR x reduces to x.
                if (((TruthValue) leftOperand).value()) { 
                    switch (logOp) {
                        case AND:
                            return rightOperand;
                        case OR:
                            valueValid = true;
                            value = true;
                        }
                    } else {
                        switch (logOp) {
                            case AND:
                                valueValid = true;
                                value = false;
                                break;
                            case OR:
                                return rightOperand;
                        }
                    }
                } else if (rightOperand instanceof TruthValue) {
                    valueValid = false;
                    // Mirrors the left-hand case with the operands swapped, e.g. x AND true
                    // reduces to x.
                    if (((TruthValue) rightOperand).value()) { 
                        switch (logOp) {
                            case AND:
                                return leftOperand;
                            case OR:
                                valueValid = true;
                                value = true;
                        }
                    } else {
                        switch (logOp) {
                            case AND:
                                valueValid = true;
                                value = false;
                                break;
                            case OR:
                                return leftOperand;
                        }
                    }
                } else {
                    valueValid = false;
                    // Neither side reduced, so the evaluated operands are wrapped in a fresh
                    // expression and nothing is cached.
                    return new BinLogExpr(leftOperand, logOp, rightOperand);  
                }
            }

        // Reached only when value holds a decided result, either just computed or cached from an
        // earlier call; the binding is recorded for the next cache check.
        usedBinding = env;
        return new TruthValue(value);
    }

    public String toString() {
        return "(" + left + " " + logOp + " " + right + ")";
    }
}
