/*
 * Splits a collection of terms into observation terms and rule terms, and keeps beside them a list
 * of rule IDs recorded as used. A term is filed by the head of its RuleCall: heads whose isRule()
 * holds go to ruleTerms, and the rest go to obsTerms. An UnLogExpr is filed by the RuleCall it
 * wraps, but the negated wrapper itself is what gets stored. Equality looks only at the two term
 * lists.
 */
package terms;

public class TermsPair {

	public Terms obsTerms, ruleTerms;
	public IDList rulesUsed;
	// TODO should this be a list of pair<ID,instanceNo>, since an environment
	// need not hold the same rule instance number as the embedded rules in the
	// given terms?

	public TermsPair() {
		this.obsTerms = new Terms();
		this.ruleTerms = new Terms();
		this.rulesUsed = new IDList();
	}

	public TermsPair(Terms givenObsTerms, Terms givenRuleTerms) {
		this.obsTerms = givenObsTerms;
		this.ruleTerms = givenRuleTerms;
		this.rulesUsed = new IDList();
	}

	public TermsPair(Terms givenObsTerms, Terms givenRuleTerms,
			IDList giveRulesUsed) {
		this.obsTerms = givenObsTerms;
		this.ruleTerms = givenRuleTerms;
		this.rulesUsed = giveRulesUsed;
	}

	/**
	 * Every given term must be a RuleCall or an UnLogExpr around one, because item is cast to
	 * RuleCall without a check; addTerm instead files any other term under obsTerms.
	 */
	public TermsPair(Terms givenTerms) {
		this.obsTerms = new Terms();
		this.ruleTerms = new Terms();
		this.rulesUsed = new IDList();
		for (Term term : givenTerms) {
			Term item;
			if (term instanceof UnLogExpr) {
				item = ((UnLogExpr) term).getLogExpression();
			} else {
				item = term;
			}
			if (((RuleCall) item).getHead().isRule()) {
				this.ruleTerms.add(term);
			} else {
				this.obsTerms.add(term);
			}
		}
	}

	public Terms getObsTerms() {
		return this.obsTerms;
	}

	public void setObsTerms(Terms obsTerms) {
		this.obsTerms = obsTerms;
	}

	public Terms getRuleTerms() {
		return this.ruleTerms;
	}

	public void setRuleTerms(Terms ruleTerms) {
		this.ruleTerms = ruleTerms;
	}

	public IDList getRulesUsed() {
		return this.rulesUsed;
	}

	/**
	 * Stores the given list itself, so later changes made through either reference are seen by
	 * both.
	 */
	public void putRulesUsed(IDList rulesUsed) {
		this.rulesUsed = rulesUsed;
	}

	public void addRuleUsed(ID ruleID) {
		this.rulesUsed.add(ruleID);
	}

	/**
	 * Replaces the list rather than emptying it, so a list returned earlier by getRulesUsed keeps
	 * its entries.
	 */
	public void clearRulesUsed() {
		this.rulesUsed = new IDList();
	}

	public int size() {
		return obsTerms.size() + ruleTerms.size();
	}

	public void addTerm(Term term) {
		if (term instanceof RuleCall) {
			if (((RuleCall) term).getHead().isRule()) {
				this.ruleTerms.add(term);
			} else {
				this.obsTerms.add(term);
			}
		} else if (term instanceof UnLogExpr) {
			LogExpr le = ((UnLogExpr) term).getLogExpression();
			if (le instanceof RuleCall) {
				if (((RuleCall) le).getHead().isRule()) {
					this.ruleTerms.add(term);
				} else {
					this.obsTerms.add(term);
				}
			} else {
				// A negated term must wrap a RuleCall; any other negated form is rejected here.
				throw new RuntimeException("Unexpected form for negated term "
						+ le);
			}
		} else {
			this.obsTerms.add(term);
		}
	}

	public boolean equals(Object o) {
		if (o instanceof TermsPair) {
			Terms rTs = ((TermsPair) o).getRuleTerms();
			Terms oTs = ((TermsPair) o).getObsTerms();
			// rulesUsed is not compared, so two pairs with the same terms but different used rules
			// are equal.
			if (!obsTerms.equals(oTs) || !ruleTerms.equals(rTs)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public String toString() {
		return " Observations = " + this.obsTerms + "\n  RuleTerms = "
				+ this.ruleTerms + "\n  RulesUsed = " + this.rulesUsed + "\n";
	}
}
