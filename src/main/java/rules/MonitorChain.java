package rules;

/**
 * This expresses a serial composition of two Monitors where A > A' > A'' and A' and A''
 * can be anything at all (including parallel (monitor v monitor) and conditional chains)
 */
public class MonitorChain extends MonitorExpr {

    private MonitorExpr leftMonitor;
    private MonitorExpr rightMonitor;

    /**
     * Both sides stay null, so they must be set before any in/out accessor or run is called.
     */
    public MonitorChain() {
        this.leftMonitor = null;
        this.rightMonitor = null;
    }

    /**
     * A new link of capacity 30 joins the left output to the right input, so the chain's own ends
     * are the outer ones.
     */
    public MonitorChain(MonitorExpr leftMonitor, MonitorExpr rightMonitor) {
        ObservationLog link = new ObservationLog(30, "link");
        this.leftMonitor = leftMonitor;
        this.leftMonitor.setOutputObservations(link);
        this.rightMonitor = rightMonitor;
        this.rightMonitor.setInputObservations(link);
    }

    public MonitorExpr getLeftMonitor() {
        return leftMonitor;
    }

    /**
     * The link is not rewired here; a new left monitor needs its output set to the right monitor's
     * input.
     */
    public void setLeftMonitor(MonitorExpr leftMonitor) {
        this.leftMonitor = leftMonitor;
    }

    public MonitorExpr getRightMonitor() {
        return rightMonitor;
    }

    public void setRightMonitor(MonitorExpr rightMonitor) {
        this.rightMonitor = rightMonitor;
    }

    /**
     * The input of the chain is the input of the left monitor
     */
    public ObservationLog getInputObservations(){
        return this.leftMonitor.getInputObservations();
    }

    /**
     * Sets the input of the left monitor
     */
    public void setInputObservations(ObservationLog inputObservations) {
        this.leftMonitor.setInputObservations(inputObservations);
    }

    /**
     * The output of the chain is the output of the right monitor
     */
    public ObservationLog getOutputObservations() {
        return this.rightMonitor.getOutputObservations();
    }

    /**
     * Sets the output of the right monitor
     */
    public void setOutputObservations(ObservationLog outputObservations) {
        this.rightMonitor.setOutputObservations(outputObservations);
    }

    /**
     * Starts both sides and returns at once without waiting for them.
     */
    public void run(){
        new Thread(this.leftMonitor).start();
        new Thread(this.rightMonitor).start();

    }

    public String toString(){
        return "( " + this.leftMonitor + " >> " + this.rightMonitor + " )";
    }
}
