/*
 * Keeps variable-to-term pairs as an ordered list and looks them up by linear search, with put
 * keeping one pair per variable.
 */
package terms;

import java.util.ArrayList;
import java.util.Arrays;

public class Binding extends ArrayList<BoundPair> {
    public Binding() {
    }
    /**
     * The new list shares the same BoundPair objects as the one it copies.
     */
    public Binding(Binding env) {
		this.addAll(env);
    }
    /**
     * Formal and actual arguments are paired by position, e.g. formals (X, Y) and actuals [a, b]
     * give X->a and Y->b. A length mismatch, or a formal that is not a QueryVariable, throws
     * BindingException.
     */
    public Binding(TermList formalArgs,
                   Term[] actualArgs) { 
		int formalArgsSize = formalArgs.size();
		if (formalArgsSize == actualArgs.length) {
			for (int i=0; i<formalArgsSize; i++) {
				Term formalArg = formalArgs.get(i);
				if (formalArg instanceof QueryVariable) {
					this.add(new BoundPair((QueryVariable)formalArg, actualArgs[i]));
				} else {
					throw new BindingException("Can only bind to a query variable");
				}
			}
		} else {
			throw new BindingException("Arguments do not match: formal Args " + formalArgs + ", actualArgs " + Arrays.toString(actualArgs));
		}
    }
    public void put (Variable givenVar, Term givenTerm) {
		int limit = this.size();
		for (int i=0; i<limit; i++) {
			BoundPair bp = this.get(i);
			if (bp.var.equals(givenVar)) {
				this.set(i, new BoundPair(givenVar, givenTerm));
				return;
			}
		}
		this.add(new BoundPair(givenVar, givenTerm));
    }
    /**
     * Returns null when the variable is unbound.
     */
    public Term get(Variable givenVar) {
		int limit = this.size();
		for (int i=0; i<limit; i++) {
			BoundPair bp = this.get(i);
			if (bp.var.equals(givenVar)) {
				return bp.term;
			}
		}
		return null;
    }

    public boolean keySetContains(Variable givenVar) {
		int limit = this.size();
		for (int i=0; i<limit; i++) {
			BoundPair bp = this.get(i);
			if (bp.var.equals(givenVar)) {
				return true;
			}
		}
		return false;
    }

    /**
     * True when every pair of the given binding, compared by variable and term, is also here, so
     * an empty given binding always passes.
     */
    public boolean isConsistent(Binding given) {
		return this.containsAll(given);
    }
	
    /**
     * Matches on the variable's ID rather than on the variable itself.
     */
    public Term lookUp(ID givenID) {
		int limit = this.size();
		for (int i=0; i<limit; i++) {
			BoundPair bp = this.get(i);
			if (bp.var.get().equals(givenID)) {
				return bp.term;
			}
		}
		return null;
    }
	
    /**
     * Each term is evaluated in the given binding and written into it, so later pairs see the
     * results of earlier ones.
     */
    public void evaluateAndAdd(Binding given) {
		int limit = this.size();
		for (int i=0; i<limit; i++) {
			BoundPair bp = this.get(i);
			given.put(bp.var, (bp.term).evaluate(given));
		}
    }
	
}
