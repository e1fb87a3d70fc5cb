/*
 * Constant false formula: both translations return a system with an empty initial frontier, so no
 * alternative exists to satisfy. The past form also sets empty query terms.
 */
package ptl;

import rules.PastRuleSystem;
import rules.RuleSystem;

import terms.TermsList;

public class False extends Formula {

	/********** Constructor(s) **********/
	public False() { }


	/********** Operations/Algorithms **********/
	@Override
	public RuleSystem translateFuture() {
		RuleSystem result = new RuleSystem();
		result.setInitialFrontier(new TermsList());  // Empty initial frontier: the rule is never satisfied.
		return result;
	}

	@Override
	public PastRuleSystem translatePast() {
		PastRuleSystem result = new PastRuleSystem();
		result.setInitialFrontier(new TermsList());
		result.setQueryTerms(new TermsList());
		return result;
	}


	/********** String format translation **********/
	@Override
	public String toString() {
		return "False";
	}

}
