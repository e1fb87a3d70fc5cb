package terms;

import java.util.Iterator;
import java.util.StringTokenizer;

import rules.Observation;

/**
 * A call with a head id and argument terms. The value type is LOGICAL when the head is a RULE id,
 * otherwise OBS.
 */
public class RuleCall extends LogExpr {
	private ID myHeadId; // can be a RULE, an OBS or an other id
	private Term[] argList;
	/**
	 * Counters shared by all instances. Only unify(Term, Binding) updates them.
	 */
	public static int unifyOk = 0, unifyFail = 0;

	public RuleCall(ID headId) {
		myHeadId  = headId;
		valueType = (headId.getType() == ID.Type.RULE) ? Type.LOGICAL : Type.OBS;
		argList   = new Term[0];
	}
	
	public RuleCall(String s, ID.Type type) {
		// The tokenizer returns the delimiters as tokens too, so "p(a,q(1))" yields p ( a , q ( 1
		// ) ). The first token becomes the head.
		StringTokenizer st = new StringTokenizer(s, " (,)", true);
		myHeadId  = new ID(st.nextToken(), type);
		valueType = (myHeadId.getType() == ID.Type.RULE) ? Type.LOGICAL : Type.OBS;
		generateRuleCallArgs(st, type);
	}
	
	/**
	 * Consumes tokens up to and including the matching ")". Nested calls are parsed by recursing
	 * into the previous argument.
	 */
	private void generateRuleCallArgs(StringTokenizer st, ID.Type type) {
		TermList terms  = new TermList();
		String s;
		int i = 0;
		while (st.hasMoreTokens()) {
			s = st.nextToken();
			if (s.equals(")")) break; // the end of this call's arguments
			// A "(" after an argument opens that argument's own list, so that argument must be a
			// RuleCall; a number followed by "(" throws ClassCastException. The "(" seen with i ==
			// 0 is this call's own opening and is skipped.
			if (s.equals("(") && i > 0) ((RuleCall) terms.get(i - 1)).generateRuleCallArgs(st, type); // the arguments of the call before
			if (" (,".contains(s)) continue;
			// A token starting with a digit or '-' is parsed as an int. "-" alone, "1a" or a value
			// outside int range throws NumberFormatException.
			if (s.charAt(0) >= '0' && s.charAt(0) <= '9' || s.charAt(0) == '-')
				terms.add(i, new Constant(Integer.parseInt(s)));
			else {
				RuleCall rc = new RuleCall(new ID(s, type)); // warning: conflicts with Constant for (true, fail)?
				terms.add(i, rc);
			}
			i++;
		}
		// For "p(a,q(1),2)" this gives three arguments, the second a call q with one argument.
		Term [] argList = new Term[terms.size()];
		for (int j=0; j< terms.size(); j++)	argList[j] = terms.get(j);
		this.argList = argList;
	}

	/**
	 * Builds an OBS call from host Java values. Booleans, numbers and strings become Constants,
	 * everything else (iterators included) an ObjectRef. The query and free variable sets stay
	 * empty here.
	 */
	public RuleCall(String head, Object[] args, int rulerInstNo){
		argList = new Term[args.length];
		for (int i=0; i<args.length; i++) {
			if (args[i] instanceof Iterator<?>) {
				argList[i] = new ObjectRef(args[i]);
				continue;
			}
			if (args[i] instanceof Boolean)
				argList[i] = new Constant(((Boolean) args[i]).booleanValue());
			else if (args[i] instanceof Integer)
				argList[i] = new Constant(((Integer) args[i]).intValue());
			else if (args[i] instanceof Long  )
				argList[i] = new Constant(((Long) args[i]).longValue());
			else if (args[i] instanceof Float )
				argList[i] = new Constant(((Float) args[i]).floatValue());
			else if (args[i] instanceof Double)
				argList[i] = new Constant(((Double) args[i]).doubleValue());
			else if (args[i] instanceof String)
				argList[i] = new Constant((String) args[i]);
			else
				argList[i] = new ObjectRef(args[i]);
		}
		// The head carries the ruler instance number, which toObservation passes on.
		myHeadId = new ID(head, ID.Type.OBS, rulerInstNo);
		valueType = Type.OBS;
	}

	/**
	 * Sorts each argument's variables. A QueryVariable, or one under a field selection, is a query
	 * variable. Arithmetic expressions contribute only free variables, and other terms contribute
	 * both kinds.
	 */
	public RuleCall(ID givenId, Term[] args, Variables unboundVars, Variables boundVars) {
		myHeadId = givenId;
		argList  = args;
		unboundVarSet = unboundVars;
		boundVarSet   = boundVars;
		valueType = (givenId.getType() == ID.Type.RULE) ? Type.LOGICAL : Type.OBS;
		for (Term arg: argList) {
			
			// arg is a QueryVar
			if (arg instanceof QueryVariable)
				// never a functional or Other QueryVar???
				queryVarSet.add((Variable) arg);

			else if (arg instanceof ArgAssig) { // field selection
				Term t = ((ArgAssig) arg).getTerm();
				if (t instanceof QueryVariable)
					queryVarSet.add((Variable) t);
				else if (t instanceof ArithExpr)  // includes evSet
					freeVarSet.addAll(t.freeVars());
				else { // any other option? consts & const-sets & sets and nonFreeEvsSet
					queryVarSet.addAll(t.queryVars());
					freeVarSet.addAll(t.freeVars());
				}
			}
			else if (arg instanceof ArithExpr) // arg is not an evSet or an ArgAssig
				freeVarSet.addAll(arg.freeVars());
			
			else { // other options?
				queryVarSet.addAll(arg.queryVars());
				freeVarSet.addAll(arg.freeVars());
			}
		}
	}

	/**
	 * Same classification as above, without setting the bound and unbound sets.
	 */
	public RuleCall(ID givenId, Term[] args) {
		myHeadId = givenId;
		argList  = args;
		valueType = (givenId.getType() == ID.Type.RULE) ? Type.LOGICAL : Type.OBS;
		for (Term arg: argList) {
			
			// arg is a QueryVar
			if (arg instanceof QueryVariable)
				// never a functional or Other QueryVar??
				queryVarSet.add((Variable) arg);

			else if (arg instanceof ArgAssig) { // field selection
				Term t = ((ArgAssig) arg).getTerm();
				if (t instanceof QueryVariable)
					queryVarSet.add((Variable) t);
				else if (t instanceof ArithExpr) // includes evSet
					freeVarSet.addAll(t.freeVars());
				else { // any other option? consts & const-sets & sets and nonFreeEvsSet
					queryVarSet.addAll(t.queryVars());
					freeVarSet.addAll(t.freeVars());
				}
			}
			else if (arg instanceof ArithExpr) // arg is not an evSet or an ArgAssig
				freeVarSet.addAll(arg.freeVars());
			
			else { // other options?
				queryVarSet.addAll(arg.queryVars());
				freeVarSet.addAll(arg.freeVars());
			}
		}
	}

	public RuleCall(ID givenId, Terms args) {
		myHeadId = givenId;
		// Copies the arguments into a fresh array, so later changes to args do not reach this
		// call.
		argList  = args.toArray(new Term[args.size()]);
		valueType = (givenId.getType() == ID.Type.RULE) ? Type.LOGICAL : Type.OBS;
		for (Term arg: argList) {
			
			// arg is a QueryVar
			if (arg instanceof QueryVariable)
				// never a functional or Other QueryVar??
				queryVarSet.add((Variable) arg);

			else if (arg instanceof ArgAssig) { // field selection
				Term t = ((ArgAssig) arg).getTerm();
				if (t instanceof QueryVariable)
					queryVarSet.add((Variable) t);
				else if (t instanceof ArithExpr) // incl evSet
					freeVarSet.addAll(t.freeVars());
				else { // any other option? consts & const-sets & sets and nonFreeEvsSet
					queryVarSet.addAll(t.queryVars());
					freeVarSet.addAll(t.freeVars());
				}
			}
			else if (arg instanceof ArithExpr) // arg is not an evSet or an ArgAssig
				freeVarSet.addAll(arg.freeVars());
			
			else { // other options?
				queryVarSet.addAll(arg.queryVars());
				freeVarSet.addAll(arg.freeVars());
			}
		}
	}

	public RuleCall(ID givenId, TermList args) {
		myHeadId = givenId;
		// Copies the arguments into a fresh array, so later changes to args do not reach this
		// call.
		argList  = args.toArray(new Term[args.size()]);
		valueType = (givenId.getType() == ID.Type.RULE) ? Type.LOGICAL : Type.OBS;
		for (Term arg: argList) {
			
			// arg is a QueryVar
			if (arg instanceof QueryVariable)
				// never a functional or Other QueryVar??
				queryVarSet.add((Variable) arg);

			else if (arg instanceof ArgAssig) { // field selection
				Term t = ((ArgAssig) arg).getTerm();
				if (t instanceof QueryVariable)
					queryVarSet.add((Variable) t);
				else if (t instanceof ArithExpr) // includes evSet
					freeVarSet.addAll(t.freeVars());
				else { // any other option? consts & const-sets & sets and nonFreeEvsSet
					queryVarSet.addAll(t.queryVars());
					freeVarSet.addAll(t.freeVars());
				}
			}
			else if (arg instanceof ArithExpr) // arg is not an evSet or an ArgAssig
				freeVarSet.addAll(arg.freeVars());
			
			else { // other options?
				queryVarSet.addAll(arg.queryVars());
				freeVarSet.addAll(arg.freeVars());
			}
		}
	}

	public RuleCall makeFreeVarsQuery() {
		Term[] newArgs = new Term[argList.length];
		for (int i=0; i < newArgs.length; i++)
			newArgs[i] = argList[i].makeFreeVarsQuery();
		return new RuleCall(myHeadId,newArgs);
	}

	// Should define synonymous for Terms
	public RuleCall makeFreeVarsQuery(Variables evs) {
		Term[] newArgs = new Term[argList.length];
		for (int i=0; i < newArgs.length; i++)
			newArgs[i] = argList[i].makeFreeVarsQuery(evs);
		// The constructor used leaves the bound and unbound sets unset, so they are carried over
		// here.
		RuleCall result = new RuleCall(myHeadId,newArgs);
		result.boundVarSet = boundVarSet;
		result.unboundVarSet = unboundVarSet;
		return result;
	}

	/**
	 * True if any ObjectRef argument is garbage. A call with no arguments is never garbage.
	 */
	public boolean isGarbage() {
		boolean garbage = false;
		for (int i = 0; i < argList.length; i++)
			garbage |= (argList[i] instanceof ObjectRef) && ((ObjectRef) argList[i]).isGarbage() ; 
		return garbage;
	}

	/**
	 * Only the arguments are instantiated; the head id is reused as is.
	 */
	public RuleCall instantiate(int ruleInstanceNo) {
		Term[] newArgList = new Term[argList.length];		
		for (int i=0; i < argList.length; i++) {
			newArgList[i] = argList[i].instantiate(ruleInstanceNo);
		}
		return new RuleCall(myHeadId, newArgList);
	}

	public RuleCall prefixName(ID prfx) {
		// The arguments of obs and Other heads are not prefixed either.
		if ( myHeadId.isObs() || myHeadId.isOther())
			return this; // don't prefix obs or Other ids
		Term[] newArgs = new Term[argList.length];
		for (int i=0; i<argList.length; i++)
			newArgs[i] = argList[i].prefixName(prfx);
		return new RuleCall(myHeadId.prefixName(prfx), newArgs);
	}

	public boolean isGround() {
		// should call Terms defined in terms class??
		for (int i = 0; i < argList.length; i++)
			if ( !argList[i].isGround() ) 
				return false;
		// A call with no arguments is ground.
		return true;
	}
	
	public ID getHead() {
		return myHeadId;
	}

	/**
	 * Returns the internal array; changes to it change this call.
	 */
	public Term[] getArgList() {
		return argList;
	}

	public IDList getIDs() {
		return new IDList(myHeadId);
	}
	
	public Term evaluate(Binding env) {
		// With an empty binding, or no argument holding free variables, this same object is
		// returned and nothing is allocated.
		if (env.size() == 0)
			return this;
		int length = argList.length;
		Term[] newArgList;
		int i = 0;
		
		while (i < length && argList[i].freeVarSet.isEmpty())
			i++;
		if (i == length)
			return this; // no arg has free variables
		
		newArgList  = new Term[length];
		for (i = 0; i < length; i++) {
			Term arg = argList[i];
			if (arg.freeVarSet.isEmpty())
				// constants, queryvars, "queries" and groundids
				newArgList[i] = arg;
			else
				newArgList[i] = arg.evaluate(env);
		}
		// Only an Other head is evaluated; RULE and OBS heads are kept.
		return new RuleCall(myHeadId.isOther() ? myHeadId.evaluate(env) : myHeadId, newArgList);
	}

	/**
	 * Matches this call's arguments against those of givenTerm, which must be a RuleCall. Heads
	 * are not compared. givenTerm may have more arguments, and the extra ones are ignored. Returns
	 * null on failure; env itself is not changed because the work is done on a copy.
	 */
	public Binding bind(Term givenTerm, Binding env) {
		RuleCall gT = (RuleCall) givenTerm;
		Binding rho = new Binding(env);
		int j;
		// treat GivenTerm as the Unified version of argList
		if (argList.length <= gT.argList.length)
			try {
				for (int i=0; i<argList.length; i++) {
					Term argTerm = argList[i];
					// field selection
					if (argTerm instanceof ArgAssig) {
						// find index of appropriate field in GivenTerms
						j = myHeadId.getSignature().indexOf((((ArgAssig) argTerm).getName()));
						if (j >=0)
							rho = argTerm.unify(gT.argList[j], rho);
						else
							throw new RuntimeException("Field selection error");
					} else {
						rho = argTerm.bind(gT.argList[i], rho);
						if (rho == null) return null;
					}
				}
				return rho;
			} catch(BindingException be) {
				return null;
			}
		else
			return null;
	}

	/**
	 * Like bind(Term, Binding), but the binding is created only when needed. With no arguments an
	 * empty Binding is returned.
	 */
	public Binding bind(Term givenTerm) {
		RuleCall gT = (RuleCall) givenTerm;
		Binding rho = null;
		int j;
		// treat GivenTerm as the Unified version of argList
		if (argList.length <= gT.argList.length)
			try {
				for (int i=0; i<argList.length; i++) {
					Term argTerm = argList[i];
					if (argTerm instanceof ArgAssig) {
						// find index of appropriate field in GivenTerms
						j = myHeadId.getSignature().indexOf((((ArgAssig) argTerm).getName()));
						if (j >=0) {
							if (rho == null)
								rho = new Binding();
							rho = argTerm.unify(gT.argList[j], rho);
						}
						else
							throw new RuntimeException("Field selection error");
					} else {
						rho = ((rho == null)?argTerm.bind(gT.argList[i]):argTerm.bind(gT.argList[i], rho));
						if (rho == null) return null;
					}
				}
				return (rho != null) ? rho : new Binding();
			} catch(BindingException be) {
				return null;
			}
		else
			return null;	
	}

	/**
	 * Structural unification: the heads must be equal and this call may not have more arguments
	 * than givenTerm. Any mismatch throws BindingException.
	 */
	public Binding unify(Term givenTerm, Binding env) {
		Binding rho = new Binding(env);
		int j;
		// Unification of rule calls is structural unification: 
		if (givenTerm instanceof RuleCall) {
			RuleCall gT = (RuleCall) givenTerm; // also check that field names are the same
			if ( myHeadId.equals(gT.myHeadId) && argList.length <= gT.argList.length) {
				for (int i=0; i<argList.length; i++) {
					Term argTerm = argList[i];
					if (argTerm instanceof ArgAssig) {
						// find index of appropriate field in GivenTerms
						j = myHeadId.getSignature().indexOf((((ArgAssig) argTerm).getName()));
						if (j >=0)
							rho = argTerm.unify(gT.argList[j], rho);
						else
							throw new RuntimeException("Field selection error");
					} else
						rho = argList[i].unify(gT.argList[i], rho);
				}
				unifyOk++;
				return rho;
			}
		}
		unifyFail++;
		throw new BindingException();
	}
	
	/**
	 * Unifies against a bare argument list without checking a head, and leaves the counters
	 * unchanged.
	 */
	public Binding unify(Term[] givenArgList, Binding env) {
		Binding rho = new Binding(env);
		int j;
		if (argList.length <= givenArgList.length) {
			for (int i=0; i<argList.length; i++) {
				Term argTerm = argList[i];
				if (argTerm instanceof ArgAssig) {
					// find index of appropriate field in GivenTerms
					j = myHeadId.getSignature().indexOf((((ArgAssig) argTerm).getName()));
					if (j >=0)
						rho = argTerm.unify(givenArgList[j], rho);
					else
						throw new RuntimeException("Field selection error");
				} else
					rho = argList[i].unify(givenArgList[i], rho);
			}
			return rho;	
		}
		throw new BindingException();
	}

	/**
	 * Only a negated RuleCall can conflict. It conflicts when this call unifies with it under an
	 * empty binding.
	 */
	public boolean consistent(Term rt) {
		if (!(rt instanceof UnLogExpr) || !((UnLogExpr)rt).isNegated() )
			return true;
		Term rtp = ((UnLogExpr)rt).getLogExpression();
		if (rtp instanceof RuleCall)
			try {
				unify((RuleCall) rtp , new Binding()); // ground bindings only
				return false;
			} catch (BindingException e) {
				return true;
			}
		return true;
	}

	/**
	 * Equal when the heads match and the arguments are equal pairwise, in order.
	 */
	public boolean equals(Object o) {
		if (o instanceof RuleCall) {
			RuleCall orc = (RuleCall) o;
			if ( myHeadId.equals(orc.myHeadId) && argList.length == orc.argList.length) {
				for (int i=0; i<argList.length; i++)
					if (!argList[i].equals(orc.argList[i]))
						return false;
				return true;
			}
		}
		return false;
	}
	
	public Observation toObservation()
	{
		return new Observation(myHeadId.toString(), argList, myHeadId.getRulerInstNo());
	}

	/**
	 * For example "p(a,1)"; a call with no arguments prints as "p()".
	 */
	public String toString() {
		String argString = "(";
		for (int i=0; i < argList.length; i++){
			argString += argList[i];
			if (i != (argList.length - 1))
				argString += ",";
		}
		argString += ")";
		return myHeadId + argString ;
	}

	/**
	 * Every pair compares as equal.
	 */
	public int compareTo(Term o) {
		return 0;
	}

}
