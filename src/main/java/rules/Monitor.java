package rules;

import terms.RuleCall;
import terms.State;

/**
 * This monitor is an application of a rule system on
 * the input observations, producing its observations and variations.
 */
public class Monitor extends MonitorExpr implements RuleMonitorInterface {

    private RuleSystem ruleSystem;

    public Monitor(RuleSystem ruleSystem) {
        this.ruleSystem = ruleSystem;
    }

    public Monitor(RuleSystem ruleSystem, ObservationLog input, ObservationLog output) {
        this.setInputObservations(input);
        this.setOutputObservations(output);
        this.ruleSystem = ruleSystem;
    }

    public RuleSystem getRuleSystem() {
        return ruleSystem;
    }

    public void setRuleSystem(RuleSystem ruleSystem) {
        this.ruleSystem = ruleSystem;
    }

    /**
     * Runs a RuleMonitor on the rule system, a step for each State read from the input,
     * until it ends true or false, the input ends or an error stops it; then ends the output
     */
    public void run(){
        // A fresh RuleMonitor per run, with this Monitor as its output, so what it reports reaches
        // the output log through stepRun.
        RuleMonitor ruleMonitor = new RuleMonitor(ruleSystem);
        ruleMonitor.initialiseRun(this);
        RuleSystem.Signal signal = RuleSystem.Signal.STILL_TRUE;
        try {
            // STILL_TRUE, STILL_FALSE and UNKNOWN keep reading; only TRUE or FALSE ends the loop.
            while (signal != RuleSystem.Signal.TRUE && signal != RuleSystem.Signal.FALSE)
                signal = ruleMonitor.stepRun(this.getInputObservations().get());
            // Ends the output even if more input follows, so downstream readers stop.
            this.getOutputObservations().put(Observations.END_OF_INPUT);
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        catch (RuntimeException e) {
            // End of input arrives as a RuntimeException with this message; any other error first
            // ends the output, then propagates.
            if (!"Input exhausted".equals(e.getMessage())) {
                stepRun(State.END_OF_INPUT); // the output ends with the error
                throw e;
            }
            ruleMonitor.stepRun(State.END_OF_INPUT);
        }
    }

    // Methods satisfying RuleMonitorInterface: the RuleMonitor's output goes into the output log

    public void initialiseRun(RuleMonitorInterface output) {
    }

    public void setOutput(RuleMonitorInterface output) {
    }

    public RuleMonitorInterface getOutput() {
        return null;
    }

    public RuleSystem.Signal multiStepRun(State obs) {
        return stepRun(obs);
    }

    /**
     * Puts the given state into the output log; a status also names the log by its title
     */
    public RuleSystem.Signal stepRun(State obs) {
        // Every element must be a RuleCall, or the cast throws.
        Observation[] observations = new Observation[obs.size()];
        for (int i = 0; i < observations.length; i++)
            observations[i] = ((RuleCall) obs.get(i)).toObservation();
        // Found by identity with the State constants; anything else, END_OF_INPUT included, counts
        // as STILL_TRUE.
        RuleSystem.Signal signal = obs == State.status_true ? RuleSystem.Signal.TRUE
                : obs == State.status_false ? RuleSystem.Signal.FALSE
                : obs == State.status_still_false ? RuleSystem.Signal.STILL_FALSE
                : obs == State.status_unknown ? RuleSystem.Signal.UNKNOWN
                : RuleSystem.Signal.STILL_TRUE;
        // Only a status renames the log, to its text such as "status(false)"; MonitorSConFalse
        // reads a final outcome from this name.
        if (signal != RuleSystem.Signal.STILL_TRUE || obs == State.status_still_true)
            this.getOutputObservations().setName(obs.get(0).toString());
        try {
            // The shared END_OF_INPUT constant is put because readers test for it with !=.
            this.getOutputObservations().put(obs == State.END_OF_INPUT ? Observations.END_OF_INPUT : new Observations(observations));
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return signal;
    }

    public String toString(){
        String desc = "";
        if (this.getInputObservations() != null)
            desc += this.getInputObservations().getName();

        // Gives "input-ID-output"; a log that is not set is left out.
        desc += "-" + this.ruleSystem.getRuleSystemID() + "-";

        if (this.getOutputObservations() != null)
            desc += this.getOutputObservations().getName();

        return desc;
    }

}
