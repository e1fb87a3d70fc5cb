package rules;

import terms.Binding;
import terms.Bindings;
import terms.Frontier;
import terms.ID;
import terms.TermsPair;

/**
 * Presents the abstraction of a body in a rule. A body implements the behaviour needed
 * to check whether a trace matches the criterion for its execution.
 */
public interface Body {

	/**
	 * Each of copy, instantiate, prefixName and evaluate returns a Body, so the results can be
	 * chained.
	 */
	public Body copy();
	public Body instantiate(int ruleInstanceNo);
	public Body prefixName(ID prfx);
	public Body evaluate(Binding rho);
	public boolean persistentChoice();
	public String toString();
	/**
	 * The Bindings returned here are the kind generateObligations takes as its choice.
	 */
	public Bindings allConditionMatches(TermsPair groundState,Binding rho);
	public Frontier generateObligations(Bindings choice, RuleSystem rsys);
	public Boolean getRulePersistence();

}
