package rules;

/**
 * This monitor is an application of a rule system on
 * the input observations, producing its observations and variations.
 */
public class Monitor extends MonitorExpr {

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

    public void run(){

    }

    public String toString(){
        String desc = "";
        if (this.getInputObservations() != null)
            desc += this.getInputObservations().getName();

        desc += "-" + this.ruleSystem.getRuleSystemID() + "-";

        if (this.getOutputObservations() != null)
            desc += this.getOutputObservations().getName();

        return desc;
    }

}
