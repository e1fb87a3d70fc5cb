package rules;

/** How long a rule stays in the frontier once it is there. */
public enum RuleType {
	/**
	 * A SINGLE rule leaves the frontier after its step, whether it was used or not.
	 */
	SINGLE,     // used once
	UNTIL_USED, // stays until it is used
	ALWAYS      // stays
}
