package ptl;

import rules.PastRuleSystem;
import rules.Rule;
import rules.RuleBody;
import rules.RuleSystem;

import terms.ID;
import terms.IDList;
import terms.RuleCall;
import terms.TermList;
import terms.Terms;
import terms.TermsList;
import terms.UnionException;

/**
 * Rule [](past => O future): whenever past holds, future must hold from the next step.
 */
public class TemporalRule {

	/*
	 * Static numbers increasing for instances
	 */
	private static int instanceNo = 0;

	/*
	 * Attributes
	 */

	/*
	 * past must consist of Past operators only and future of Future operators only,
	 * and they must impose no timing constraints in the past or in the future respectively. For example,
	 * [] (p AND (q && !q U r) => O ((s=>s) AND (t=>t))) is correct, but
	 * [] (p && !p U r ==> O [] q) is NOT correct because the future
	 * part ([] q) imposes timing constraints on the future.
	 */
	private Formula past;

	private Formula future;


	/********** Constructor(s) **********/
	public TemporalRule(Formula past, Formula future) {
		super();
		this.past = past;
		this.future = future;
	}


	/********** Getters/Setters **********/
	public Formula getFuture() {
		return future;
	}

	public void setFuture(Formula future) {
		this.future = future;
	}

	public Formula getPast() {
		return past;
	}

	public void setPast(Formula past) {
		this.past = past;
	}


	/********** Operations/Algorithms **********/
	public RuleSystem translate() {
		PastRuleSystem pastRD = past.translatePast();
		RuleSystem futureRD = future.translateFuture();
		// The initial frontier of this union is overwritten below.
		RuleSystem temporalRuleRD = pastRD.union(futureRD);
		TermsList pastQueryFrontier = pastRD.getQueryTerms();
		IDList xIDs = new IDList();
		TermList xRCs = new TermList();
		// One rule per past query item, e.g. instance 0 with two items yields I.0.0 and I.0.1.
		for (int i=0; i < pastQueryFrontier.size(); i++) {
			xIDs.add(new ID("I."+instanceNo+"."+i, ID.Type.RULE));
			temporalRuleRD.addRuleID(xIDs.get(i));
			xRCs.add(new RuleCall(xIDs.get(i)));
		}
		ID gImpID = new ID("GI."+instanceNo, ID.Type.RULE);
		temporalRuleRD.addRuleID(gImpID);
		RuleCall gImpRC = new RuleCall(gImpID);
		// Incremented once per translate after all names are built, so names from different calls
		// never clash.
		instanceNo++;
		for (int i=0; i < pastQueryFrontier.size(); i++) {
			Terms x = pastQueryFrontier.get(i);
			ID xID = xIDs.get(i);
			Rule rxi = new Rule((RuleCall) xRCs.get(i), new RuleBody(x, futureRD.getInitialFrontier()));
			temporalRuleRD.put(xID, rxi);
		}
		TermsList consequent = new TermsList();
		Terms gImp = new Terms();
		gImp.add(gImpRC);
		gImp.addAll(xRCs);
		consequent.add(gImp);
		Rule rgImp = new Rule(gImpRC, new RuleBody(new Terms(), consequent));
		temporalRuleRD.put(gImpID, rgImp);
		TermsList initialFrontier = new TermsList();
		Terms newInitials = new Terms();
		newInitials.addAll(xRCs);
		newInitials.add(gImpRC);
		try {  // Union past rule call initial frontier.
			newInitials = newInitials.union(pastRD.getInitialPast());
		} catch (UnionException ue) {
			// Any UnionException ends the program with exit status 0 after printing the message.
			System.err.println("Unexpected UnionException: "+ue.getMessage());
			System.exit(0);
		}
		initialFrontier.add(newInitials);
		TermsList initialRuleFrontier = pastRD.getInitialFrontier().extractRules();
		initialFrontier = initialFrontier.product(initialRuleFrontier);
		temporalRuleRD.setInitialFrontier(initialFrontier);
		// Forbidden rules are set from the future translation only.
		temporalRuleRD.setForbiddenRules(futureRD.getForbiddenRules());
		return temporalRuleRD;
	}


	/********** String format translation **********/
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("[](").append(past).append(" => O").append(future).append(")");
		return str.toString();
	}

}
