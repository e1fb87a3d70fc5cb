package terms;

/**
 * A variable's identity is its ID plus its rule instance number. Its type plays no part in equals
 * or hashCode.
 */
public class Variable extends ArithExpr {

	// id, value inherited from ArithExpr

	private final ID varID; /** variable id */
	private final int ruleInstanceNo; /** rule instance no., for resolving variables with same name in different rules */
	
	/** the type of the variable defaults to INT */
	public Variable (final ID givenID, final int ruleInstanceNo) {
		this.valueType=Type.INT;	// default type is INT
		this.varID=givenID;
		this.freeVarSet.add(this);
		this.ruleInstanceNo = ruleInstanceNo;
	}
	
	/** the type of the variable can be specified*/
	public Variable (final ID givenID, final int ruleInstanceNo, final Type varType) {
		this.valueType=varType;
		this.varID=givenID;
		this.freeVarSet.add(this);
		this.ruleInstanceNo = ruleInstanceNo;
	}
	
	/**
	 * The ID carries rulerInstNo, while instanceNo becomes ruleInstanceNo. Test builds ("y",0,0)
	 * with both set to zero.
	 */
	public Variable (final String givenVariable, final int instanceNo, final int rulerInstNo) {
		this.valueType=Type.INT;	// default type is INT
		//TODO check that the given string actually begins with a lowercase letter
		this.varID = new ID(givenVariable,ID.Type.OTHER,rulerInstNo);
		this.freeVarSet.add(this);
		this.ruleInstanceNo = instanceNo;
	}

	/** the type of the variable can be specified*/
	public Variable (final String givenVariable, final int instanceNo, final int rulerInstNo, final Type varType) {
		this.valueType=varType;
		//TODO check that the given string actually begins with a lowercase letter
		this.varID = new ID(givenVariable,ID.Type.OTHER,rulerInstNo);
		this.freeVarSet.add(this);
		this.ruleInstanceNo = instanceNo;
	}

	public ID get() {
		return this.varID;
	}
	
	public int getRuleInstanceNo() {
		return this.ruleInstanceNo;
	}
	
	public Variable makeFreeVarsQuery() {
		// The query variable keeps the name, both instance numbers and the type.
		return new QueryVariable(varID.toString(),ruleInstanceNo,this.varID.getRulerInstNo(),this.valueType);
	}

	/**
	 * Only the variables listed in evs are converted. All others come back as the same object.
	 */
	public Variable makeFreeVarsQuery(Variables evs) {
		if(evs.contains(this)) {
			return new QueryVariable(varID.toString(),ruleInstanceNo,this.varID.getRulerInstNo(),this.valueType);			
		} else {
			return this;
		}
	}

	/**
	 * Keeps the ID and the type and replaces only the instance number. The same name in two rule
	 * instances then gives two distinct variables.
	 */
	public Variable instantiate(int ruleInstanceNo) {
		return new Variable(this.varID,ruleInstanceNo,this.valueType);
	}
	
	/** Variable is NEVER GROUND, even if it is bound */
	public boolean isGround() {
		return false;
	}
	
	/**
	 * A bound value is evaluated again, so a chain from x to y to 10 resolves to 10.
	 */
	public Term evaluate(Binding env) {
		final Term result = env.get(this);
		if (result != null) {
			return result.evaluate(env);	
		} else {
			return this;
		}
	}
	
	/** variable id and rule instance number are used in generating hash-code */
	public int hashCode() {
		// Uses the same two fields as equals. For example, instance 2 adds 16 to the ID's hash.
		return this.ruleInstanceNo * 8 + varID.hashCode();
	}	
	
	public boolean equals(Object given) {
		if( given instanceof Variable && 
				this.varID.equals(((Variable) given).varID) && 
				this.ruleInstanceNo == ((Variable)given).ruleInstanceNo) {
			return true;
		} else {
			return false;		
		}
	}

	public String toString() {
		// A variable prints as name'instance, for example y'0.
		return this.varID.toString() + "'" + this.ruleInstanceNo;
	}

}
