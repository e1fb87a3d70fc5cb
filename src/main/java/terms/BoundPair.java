/*
 * Pairs one variable with a term, and two pairs are equal only when both their variables and their
 * terms are equal, which Binding's consistency check relies on.
 */
package terms;

public class BoundPair {
    protected Variable var;
    protected Term term;

    public BoundPair(Variable givenVar, Term givenTerm) {
		this.var = givenVar;
		this.term = givenTerm;
    }
	
    public boolean equals(Object o) {
		if (!(o instanceof BoundPair)) {
			return false;
		}
		BoundPair bp = (BoundPair)o;
		if (this.var.equals(bp.var) &&
			this.term.equals(bp.term)) {
			return true;
		}
		return false;
    }
	
    public String toString() {
		return var + "->" + term;
    }
}
