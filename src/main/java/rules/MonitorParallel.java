package rules;

/**
 * This expresses a parallel composition of two Monitors where A -> A' and A -> A''
 * or A ->(...A') and A ->(...A') and either A' or A'' can be a chain or a conditional chain
 */
public class MonitorParallel extends MonitorExpr {

    private MonitorExpr leftMonitor;
    private MonitorExpr rightMonitor;

    public MonitorParallel() {
        this.leftMonitor = null;
        this.rightMonitor = null;
    }

    public MonitorParallel(MonitorExpr leftMonitor, MonitorExpr rightMonitor) {
        this.leftMonitor = leftMonitor;
        this.rightMonitor = rightMonitor;
    }

    public MonitorExpr getLeftMonitor() {
        return leftMonitor;
    }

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
     * Passes each input observation to both monitors, and both monitors' outputs on,
     * ending the output once both have ended
     */
    public void run(){
        // The output must be set before run; the shared wrapper below keeps its name.
        ObservationLog output = this.getOutputObservations();
        // Both monitors write into this wrapper; put forwards straight to the output, so nothing
        // is stored in it.
        ObservationLog outputs = new ObservationLog(1, output.getName()) {
            private int ended = 0;

            // Synchronized so the two monitor threads count endings consistently.
            public synchronized void put(Observations obs) throws InterruptedException {
                // Short-circuit: the counter only moves on END_OF_INPUT, and only the second one
                // is passed on, so the output ends once.
                if (obs != Observations.END_OF_INPUT || ++ended == 2)
                    output.put(obs);
            }
        };
        // Unbounded copies, so a slow monitor never blocks the copying loop or the other monitor.
        ObservationLog leftInput = new ObservationLog(Integer.MAX_VALUE, "left");
        ObservationLog rightInput = new ObservationLog(Integer.MAX_VALUE, "right");
        // Inputs and outputs set earlier on the parts are replaced here.
        this.leftMonitor.setInputObservations(leftInput);
        this.leftMonitor.setOutputObservations(outputs);
        this.rightMonitor.setInputObservations(rightInput);
        this.rightMonitor.setOutputObservations(outputs);
        new Thread(this.leftMonitor).start();
        new Thread(this.rightMonitor).start();
        try {
            Observations obs;
            // The same Observations object goes to both sides; the loop stops after END_OF_INPUT
            // is passed on.
            do {
                obs = this.getInputObservations().take();
                leftInput.put(obs);
                rightInput.put(obs);
            } while (obs != Observations.END_OF_INPUT);
        }
        catch(InterruptedException e){}
    }

    public String toString(){
        return "( " + this.leftMonitor + " || " + this.rightMonitor + " )";
    }
}
