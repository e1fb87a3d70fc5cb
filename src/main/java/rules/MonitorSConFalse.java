package rules;

/**
 * This expresses the serial composition which is executed only if the left monitor evaluates to false
 * The left monitor communicates its outcome through the link (which stores the title of the signal sent)
 * The right monitor must be a chain or a monitor
 */
public class MonitorSConFalse extends MonitorExpr {

    private MonitorExpr leftMonitor;
    private ObservationLog link;
    private MonitorExpr rightMonitor;

    /**
     * The link stays null here, so run needs it set first.
     */
    public MonitorSConFalse() {
        this.leftMonitor = null;
        this.rightMonitor = null;
    }

    /**
     * The right monitor's input is set only in run, once the left monitor has reported false.
     */
    public MonitorSConFalse(MonitorExpr leftMonitor, MonitorExpr rightMonitor) {
        this.link = new ObservationLog(30,"link");
        this.leftMonitor = leftMonitor;
        this.leftMonitor.setOutputObservations(this.link);
        this.rightMonitor = rightMonitor;

    }

    public MonitorExpr getLeftMonitor() {
        return leftMonitor;
    }

    public void setLeftMonitor(MonitorExpr leftMonitor) {
        this.leftMonitor = leftMonitor;
    }

    public ObservationLog getLink() {
        return link;
    }

    public void setLink(ObservationLog link) {
        this.link = link;
    }

    public MonitorExpr getRightMonitor() {
        return rightMonitor;
    }

    public void setRightMonitor(MonitorExpr rightMonitor) {
        this.rightMonitor = rightMonitor;
    }
    
    /**
     * The input of the composition is the input of the left monitor
     */
    public ObservationLog  getInputObservations(){
        return this.leftMonitor.getInputObservations();
    }

    /**
     * Sets the input of the left monitor
     */
    public void setInputObservations(ObservationLog  inputObservations) {
        this.leftMonitor.setInputObservations(inputObservations);
    }

    /**
     * The output of the composition is the output of the right monitor
     */
    public ObservationLog  getOutputObservations() {
        return this.rightMonitor.getOutputObservations();
    }

    /**
     * Sets the output of the right monitor
     */
    public void setOutputObservations(ObservationLog  outputObservations) {
        this.rightMonitor.setOutputObservations(outputObservations);
    }

    /**
     * Runs the left monitor in a new thread and, if it reports false, runs the right monitor on the same input:
     * each input observation is passed to the left monitor and kept for the right one
     */
    public void run(){
        // The original input is split by a copying thread, so the right monitor can read from the
        // start even after the left has consumed it.
        ObservationLog input = this.leftMonitor.getInputObservations();
        ObservationLog leftInput = new ObservationLog(Integer.MAX_VALUE, input.getName());
        ObservationLog rightInput = new ObservationLog(Integer.MAX_VALUE, input.getName());
        this.leftMonitor.setInputObservations(leftInput);
        new Thread(() -> {
            try {
                Observations obs;
                do {
                    obs = input.take();
                    leftInput.put(obs);
                    rightInput.put(obs);
                } while (obs != Observations.END_OF_INPUT);
            }
            catch(InterruptedException e){}
        }).start();
        // Started after the copier so the left monitor's input gets filled.
        new Thread(this.leftMonitor).start();
        try{
            String linkString;
        // The link name is read before each take; a status set with the entry just taken is seen
        // on the next pass, and link entries themselves are dropped.
        do{
            linkString = link.getName();
        }
        while(!(linkString.equals("status(true)") || linkString.equals("status(false)")) && link.take() != Observations.END_OF_INPUT);

        // If END_OF_INPUT ended the loop with no final status, the right monitor is not run.
        if(linkString.equals("status(false)")) {
            // Set just before the start, because the buffer holds all input seen so far.
            this.rightMonitor.setInputObservations(rightInput);
            new Thread(this.rightMonitor).start();
        }
        else{
            //Linking in END_OF_INPUT when the antecedent is true
            this.rightMonitor.getOutputObservations().put(Observations.END_OF_INPUT);
        }
    }
       catch(InterruptedException e){}
    }

    public String toString(){
        return "( " + this.leftMonitor + " -F> " + this.rightMonitor + " )";
    }
}
