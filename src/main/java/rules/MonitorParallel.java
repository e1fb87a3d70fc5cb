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

    public void run(){
        new Thread(this.leftMonitor).start();
        new Thread(this.rightMonitor).start();

    }

    public String toString(){
        return "( " + this.leftMonitor + " || " + this.rightMonitor + " )";
    }
}
