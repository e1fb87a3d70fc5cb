/*
 * Holds one step's observations; the shared empty END_OF_INPUT instance marks the end and is
 * compared by identity.
 */
package rules;

/** The observations of one step. */
public class Observations {

	public static final Observations END_OF_INPUT = new Observations(new Observation[0]);

	final Observation[] observations;

	public Observations(Observation[] observations) {
		this.observations = observations;
	}
}
