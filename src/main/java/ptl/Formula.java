package ptl;

import rules.PastRuleSystem;
import rules.RuleSystem;

/**
 * Temporal formula node translatable into future and past rule systems.
 */
public abstract class Formula {

	public abstract RuleSystem translateFuture();  // Move the Future operator back to the present.

	public abstract PastRuleSystem translatePast();  // Move the Past operator back to the present.

}
