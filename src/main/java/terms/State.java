package terms;

/**
 * The observations of one step. The status states and END_OF_INPUT are
 * single instances, compared with ==.
 */
public class State extends Terms {

	/**
	 * This is an empty state compared by identity, so an empty step is not the end of input.
	 */
	public static final State END_OF_INPUT = new State();
	public static final State status_true = status("true");
	public static final State status_false = status("false");
	public static final State status_still_true = status("still_true");
	public static final State status_still_false = status("still_false");
	public static final State status_unknown = status("unknown");

	// a state holding the single observation status(title)
	private static State status(String title) {
		State state = new State();
		// The status observation uses rule instance number 0.
		state.add(new RuleCall("status", new Object[] { title }, 0));
		return state;
	}

	/** prints this state as the output of the given step */
	public State print(int stepNo) {
		// This is returned so the print can sit inside an expression.
		System.out.println("Step " + stepNo + ": " + this);
		return this;
	}
}
