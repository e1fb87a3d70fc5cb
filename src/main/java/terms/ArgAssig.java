/*
 * Pairs an ID with a Term, as a named argument, and hands most term operations to the wrapped
 * term. evaluate, instantiate and prefixName build a new pair around the transformed term and keep
 * the same name, while unify, bind and isGround answer from the wrapped term alone and ignore the
 * name.
 */
package terms;

public class ArgAssig extends Term {
    ID name;
    Term term;

    /**
     * Leaves both fields null, so term must be set before any method below that reaches into it is
     * called.
     */
    public ArgAssig(){
        name = null;
        term = null;
    }

    public ArgAssig(ID givenName, Term givenTerm){
        name = givenName;
        term = givenTerm;
    }

    public ID getName() {
        return name;
    }

    public void setName(ID name) {
        this.name = name;
    }

    public Term getTerm() {
        return term;
    }

    public void setTerm(Term term) {
        this.term = term;
    }

    @Override
    public boolean consistent(Term givenTerm) {
        // Reports inconsistency for every given term, whatever its kind.
        return false;
    }

    @Override
    public Term evaluate(Binding env) {
        // Only the term is evaluated and the name object is reused, so the receiver itself is not
        // modified.
        return new ArgAssig(name,term.evaluate(env));
    }
    public Term instantiate(int ruleInstanceNo) {
        return new ArgAssig(name,term.instantiate(ruleInstanceNo));
    }
    public boolean isGround() {
        return term.isGround();
    }
    public Term prefixName(ID prfx) {
        return new ArgAssig(name,term.prefixName(prfx));
    }

    @Override
    public Binding unify(Term givenTerm, Binding env) {
        // The name plays no part in matching; the given term is unified directly against the
        // wrapped term.
        return term.unify(givenTerm,env);
    }

    @Override
    public Binding bind(Term givenTerm, Binding env) {
        return term.bind(givenTerm,env);
    }

    @Override
    public Binding bind(Term givenTerm) {
        return term.bind(givenTerm);
    }
}
