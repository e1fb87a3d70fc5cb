/*
 * Builds an operation between two sub-expressions and evaluates it against a variable binding. The
 * constructor takes the result type from the operands through checkTypes and joins their free
 * variables. evaluate first evaluates both operands, then acts on what kind of term each one
 * became. Two constants are combined with primitive operators, and sets and lists use their own
 * methods. Anything else gives back a new, partly evaluated BinaryExpr. The result is cached in
 * inherited fields, along with the binding it was computed under.
 */
package terms;

public class BinaryExpr extends ArithExpr {
    private ArithExpr myLeftExpr;
    private BinOP myOp;
    private ArithExpr myRightExpr;
    
    public BinaryExpr(ArithExpr givenLeft, BinOP givenOp, ArithExpr givenRight) {
	// The type comes from the two operands only, because the operator is not passed in, so an
	// operator that does not suit the type is caught only in evaluate.
	this.valueType = checkTypes(givenLeft, givenRight);
	this.myLeftExpr = givenLeft;
	this.myOp = givenOp;
	this.myRightExpr = givenRight;
	this.freeVarSet.addAll(this.myLeftExpr.freeVars());
	this.freeVarSet.addAll(this.myRightExpr.freeVars());
    }

    /**
     * Instantiation returns a fresh node, so the constructor works out the type and free variables
     * again for the instantiated operands.
     */
    public BinaryExpr instantiate(int ruleInstanceNo) {
	return new BinaryExpr(this.myLeftExpr.instantiate(ruleInstanceNo),
			      this.myOp,
			      this.myRightExpr.instantiate(ruleInstanceNo));
    }

    /**
     * The prefix is ignored and this same instance is returned unchanged.
     */
    public BinaryExpr prefixName(ID prfx) {
	return this;
    }

    /**
     * The node is ground only when both operands are ground.
     */
    public boolean isGround() {
	if (this.myLeftExpr.isGround() && this.myRightExpr.isGround()) {
	    return true;
	} else {
	    return false;
	}
    }
	
    public Term evaluate(Binding env) {
	// The cached value is reused only when it is marked valid and the given binding holds every
	// pair of the binding it was computed under.
	if (this.valueValid == false || !env.isConsistent(this.usedBinding)) {
                
	    // Both operands are evaluated first, and the branch below depends on the concrete kind of
	    // term each returns.
	    Term leftTerm = this.myLeftExpr.evaluate(env);
	    Term rightTerm = this.myRightExpr.evaluate(env);
	    if (leftTerm instanceof Constant && 
		rightTerm instanceof Constant) {
		Constant leftConstant = (Constant)leftTerm;
		Constant rightConstant = (Constant)rightTerm;
		// Operands are extracted per value type so the primitive operators can be used directly.
		switch (this.valueType) {
		case INT:
		    int leftInt = leftConstant.intValue();
		    int rightInt = rightConstant.intValue();
		    switch (this.myOp) {
		    case ADD:
			this.value = leftInt + rightInt;
			break;
		    case SUB:
			this.value = leftInt - rightInt;
			break;
		    case MUL:
			this.value = leftInt * rightInt;
			break;
		    case DIV:
			// Integer division truncates toward zero, e.g. 7/2 gives 3 and -7/2 gives -3, and a
			// zero right operand throws ArithmeticException.
			this.value = leftInt/rightInt;
			break;
		    default:
			// An operator with no case here prints a message and ends the whole process with
			// status 0.
			System.out.println("Illegal operation for int constants");
			System.exit(0);
		    }
		    this.valueValid = true;
		    break;
		case LONG:
		    long leftLong = leftConstant.longValue();
		    long rightLong = rightConstant.longValue();
		    switch (this.myOp) {
		    case ADD:
			this.value = leftLong + rightLong;
			break;
		    case SUB:
			this.value = leftLong - rightLong;
			break;
		    case MUL:
			this.value = leftLong * rightLong;
			break;
		    case DIV:
			this.value = leftLong/rightLong;
			break;
		    default:
			System.out.println("Illegal operation for long constants");
			System.exit(0);
		    }
		    this.valueValid = true;
		    break;
		case FLOAT:
		    float leftFloat = leftConstant.floatValue();
		    float rightFloat = rightConstant.floatValue();
		    switch (this.myOp) {
		    case ADD:
			this.value = leftFloat + rightFloat;
			break;
		    case SUB:
			this.value = leftFloat - rightFloat;
			break;
		    case MUL:
			this.value = leftFloat * rightFloat;
			break;
		    case DIV:
			// Floating division by zero does not throw: 1f/0 gives Infinity and 0f/0 gives NaN.
			this.value = leftFloat / rightFloat;
			break;
		    default:
			System.out.println("Illegal operation for float constants");
			System.exit(0);
		    }
		    this.valueValid = true;
		    break;
		case DOUBLE:
		    double leftDouble = leftConstant.doubleValue();
		    double rightDouble = rightConstant.doubleValue();
		    switch (this.myOp) {
		    case ADD:
			this.value = leftDouble + rightDouble;
			break;
		    case SUB:
			this.value = leftDouble - rightDouble;
			break;
		    case MUL:
			this.value = leftDouble * rightDouble;
			break;
		    case DIV:
			this.value = leftDouble / rightDouble;
			break;
		    default:
			System.out.println("Illegal operation for double constants");
			System.exit(0);
		    }
		    this.valueValid = true;
		    break;
		case STRING:
		    String leftString = leftConstant.stringValue();
		    String rightString = rightConstant.stringValue();
		    switch (this.myOp) {
		    case ADD:
			// Strings allow only ADD, which concatenates, e.g. "ab" and "c" give "abc".
			this.value = leftString + rightString;
			break;
		    default:
			System.out.println("Illegal operation on string constants");
			System.exit(0);
		    }
		    this.valueValid = true;
		    break;
		default:
		    System.out.println("Unimplemented binary operations");
		    System.out.println("this is "+this);
		    System.out.println("this.valueType =  "+this.valueType);
		    System.exit(0);

		}
	    } else if (leftTerm instanceof Constant && 
		       ((Constant)leftTerm).valueType == Type.STRING) {
		if (rightTerm instanceof SetObject) {
		    switch (this.myOp) {
		    case ADD:
			this.value = ((Constant)leftTerm).stringValue() + rightTerm.toString();
			break;
		    default:
			System.out.println("Illegal operation for string constant and set object");
			System.exit(0);
		    }
		    this.valueValid = true;
		} else if (rightTerm instanceof ListObject) {
		    switch (this.myOp) {
		    case ADD:
			this.value = ((Constant)leftTerm).stringValue() + rightTerm.toString();
			break;
		    default:
			System.out.println("Illegal operation for string constant and list object");
			System.exit(0);
		    }
		    this.valueValid = true;
		} else if (rightTerm instanceof RuleCall) {
		    switch (this.myOp) {
		    case ADD:
			this.value = ((Constant)leftTerm).stringValue() + rightTerm.toString();
			break;
		    default:
			System.out.println("Illegal operation for string constant and list object");
			System.exit(0);
		    }
		    this.valueValid = true;
		} else {
		    this.valueValid = false;
		    return (new BinaryExpr((ArithExpr)leftTerm, this.myOp, 
				     (ArithExpr)rightTerm));
		}
	    } else if (leftTerm instanceof SetObject) {
		if (rightTerm instanceof SetObject) {// left and right are sets
		    switch (this.myOp) {
		    case ADD:
			this.value = ((SetObject)leftTerm).addAll(rightTerm);
			break;
		    case ADDEQ:
			this.value = ((SetObject)leftTerm).addEqAll(rightTerm);
			break;
		    default:
			System.out.println("Unimplemented binary operation on sets");
			System.exit(0);
		    }
		} else { // left is set, right is not
		    switch (this.myOp) {
		    case ADD:
			this.value = ((SetObject)leftTerm).add(rightTerm);
			break;
		    case ADDEQ:
			this.value = ((SetObject)leftTerm).addEq(rightTerm);
			break;
		    case SUB:
			this.value = ((SetObject)leftTerm).remove(rightTerm);
			break;
		    case SUBEQ:
			this.value = ((SetObject)leftTerm).removeEq(rightTerm);
			break;
		    default:
			System.out.println("Unimplemented binary operation on sets");
			System.exit(0);
		    }
		}
		this.valueValid = true;
		this.usedBinding = env;
		// The collection result is returned as it is, not wrapped in a Constant.
		return (Term)this.value;
	    } else if  (leftTerm instanceof ListObject) {
		if (rightTerm instanceof ListObject) {// left and right are ListObjects
		    switch (this.myOp) {
		    case ADD:
			this.value = ((ListObject)leftTerm).addAll(rightTerm);
			break;
		    case ADDEQ:
			this.value = ((ListObject)leftTerm).addEqAll(rightTerm);
			break;
		    default:
			System.out.println("Unimplemented binary operation on lists");
			System.exit(0);
		    }
		} else { // left is list object, right is not
		    switch (this.myOp) {
		    case ADD:
			this.value = ((ListObject)leftTerm).add(rightTerm);
			break;
		    case ADDEQ:
			this.value = ((ListObject)leftTerm).addEq(rightTerm);
			break;
		    default:
			System.out.println("Unimplemented binary operation on lists");
			System.exit(0);
		    }
		}
		this.valueValid = true;
		this.usedBinding = env;
		return (Term)this.value;
	    } else if (leftTerm instanceof ListIndexer) {
		ListObject t = (ListObject)((ListIndexer)leftTerm).getListObject();
		switch (this.myOp) {
		case ADDEQ:
		    this.value = t.update(((Constant)((ListIndexer)leftTerm).getListIndex()).intValue(),
					  BinOP.ADD, 
					  rightTerm);
		    break;
		case SUBEQ:
		    this.value = t.update(((Constant)((ListIndexer)leftTerm).getListIndex()).intValue(),
					  BinOP.SUB, 
					  rightTerm);
		    break;
		case ASSIGN:
		    this.value = t.set(((Constant)((ListIndexer)leftTerm).getListIndex()).intValue(), 
				       rightTerm);
		    break;
		default:
		    System.out.println("Unimplemented binary operation on list indexer");
		    System.exit(0);
		}
		// The value stays marked invalid, so each later call applies the update again instead of
		// using the cache.
		this.valueValid = false;
		this.usedBinding = env;
		return (Term)this.value;
	    } else {
		this.valueValid = false;
		return (new BinaryExpr((ArithExpr)leftTerm, this.myOp, 
				     (ArithExpr)rightTerm));
	    }
	}  
	// Reached from a valid cache or from the constant and string branches, and it wraps the stored
	// value in a new Constant of this node's valueType.
	this.usedBinding = env;
	return (new Constant(this.value, this.valueType));
    }
    /**
     * Gives the infix form in parentheses, e.g. "(x + 3)". ASSIGN prints as "<-", and an operator
     * with no case prints its enum name.
     */
    public String toString() {
	String result = "(" + this.myLeftExpr + " ";
	switch(this.myOp) {
	case ADD:
	    result += "+";
	    break;
	case ADDEQ:
	    result += "+=";
	    break;
 	case SUB:
	    result += "-"; 
	    break;
	case SUBEQ:
	    result += "-="; 
	    break;
	case MUL:
	    result += "*";
	    break;
	case DIV:
	    result += "/";
	    break;
	case ASSIGN:
	    result += "<-";
	    break;
	default:
	    result += this.myOp;
	}
	result += " " + this.myRightExpr + ")";
	return result;
    }
	
}
