package rules;

import terms.Constant;

/** One observation: a name and its arguments, as a program reports it. */
public class Observation {

	final String name;
	final Object[] args;
	final int rulerInstNo;

	public Observation(String name, Object[] args, int rulerInstNo) {
		this.name = name;
		// A new array is filled, so unwrapping constants never changes the caller's array.
		this.args = new Object[args.length];
		for (int i = 0; i < args.length; i++) // a constant term is passed on as its value
			this.args[i] = args[i] instanceof Constant ? ((Constant) args[i]).value() : args[i];
		this.rulerInstNo = rulerInstNo;
	}
}
