/*
 * A single observation proposition. The future translation yields one initial alternative that
 * pairs p's observation call with a call to rule .g, whose body only calls .g again and so keeps
 * renewing itself. The past translation registers p as an observation and sets one query item
 * containing p, with no initial frontier set.
 */
package ptl;

import rules.PastRuleSystem;
import rules.Rule;
import rules.RuleBody;
import rules.RuleSystem;

import terms.ID;
import terms.IDList;
import terms.RuleCall;
import terms.Terms;
import terms.TermsList;

public class Proposition extends Formula {

	/*
	 * Attributes
	 */
	private final ID id;


	/********** Constructor(s) **********/
	public Proposition(String id) {
		// The ID is typed OBS, so the proposition always refers to an observation.
		this.id = new ID(id, ID.Type.OBS);
	}


	/********** Getter/Setters **********/
	public ID getID() {
		return id;
	}


	/********** Operations/Algorithms **********/
	@Override
	public RuleSystem translateFuture() {
		RuleSystem result = new RuleSystem();
		// Initial frontier: p * .g
		// (.g ==> .g) is G [] True
		RuleCall p = new RuleCall(id);
		IDList obsIDs = new IDList();
		obsIDs.add(id);
		result.setObsIDs(obsIDs);
		// Every proposition's translation uses this same fixed rule ID.
		ID ruleID = new ID(".g", ID.Type.RULE);
		IDList ruleIDs = new IDList();
		ruleIDs.add(ruleID);
		result.setRuleIDs(ruleIDs);
		RuleCall pg = new RuleCall(ruleID);
		Terms choice = new Terms();
		choice.add(pg);
		TermsList consequent = new TermsList();
		consequent.add(choice);
		// The empty first RuleBody argument means the rule carries no condition, and its single
		// choice calls .g again.
		Rule pgR = new Rule(pg, new RuleBody(new Terms(), consequent));
		result.put(ruleID, pgR);
		Terms item = new Terms();
		item.add(p);  // p
		item.add(pg); // * .g
		TermsList initialFrontier = new TermsList();
		initialFrontier.add(item);
		result.setInitialFrontier(initialFrontier);
		return result;
	}

	@Override
	public PastRuleSystem translatePast() {
		PastRuleSystem result = new PastRuleSystem();
		IDList obsIDs = new IDList();
		obsIDs.add(id);
		result.setObsIDs(obsIDs);
		RuleCall p = new RuleCall(id);
		Terms item = new Terms();
		item.add(p);
		TermsList queryTerms = new TermsList();
		queryTerms.add(item);
		// A single item holding just p, so the past query asks only for p in the current state.
		result.setQueryTerms(queryTerms);
		return result;
	}


	/********** String format translation **********/
	@Override
	public String toString() {
		return id.toString();
	}

}
