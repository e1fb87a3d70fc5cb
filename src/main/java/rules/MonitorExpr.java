package rules;

/**
 * This is used to describe an application of a RuleSystem to a sequence (ideally a stream) of observations
 * as a sequence of variations with the body chosen using the traditional signals.
 */
public abstract class MonitorExpr implements Runnable {

    /**
     * Composites override the accessors to delegate to their parts, so for them these fields may
     * stay unused.
     */
    private ObservationLog inputObservations;
    private ObservationLog outputObservations;


    public ObservationLog getInputObservations() {
        return inputObservations;
    }

    public void setInputObservations(ObservationLog inputObservations) {
        this.inputObservations = inputObservations;
    }

    public ObservationLog getOutputObservations() {
        return outputObservations;
    }

    public void setOutputObservations(ObservationLog outputObservations) {
        this.outputObservations = outputObservations;
    }

    /**
     * All monitors are run as threads
     */
    public abstract void run();
}
