/*
 * Collects a parsed specification into two name-keyed maps, one of rulers and one of instances,
 * plus a single main monitor expression. Both maps keep insertion order, so toString lists them in
 * the order they were added. Adding under a name already present replaces the earlier entry.
 */
package rules;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a specification holds: its rulers, the instances of them that its
 * monitor uses, each by name, and the main monitor expression.
 */
public class RuleSystems {

    private final LinkedHashMap<String, RuleSystem> rulers = new LinkedHashMap<String, RuleSystem>();
    private final LinkedHashMap<String, RuleSystem> instances = new LinkedHashMap<String, RuleSystem>();
    private MonitorExpr main = null;

    public void addRuler(RuleSystem ruler) {
        // Keyed by the string form of the ruler's own ID, so getRuler must be given that same
        // text.
        rulers.put(ruler.getRuleSystemID().toString(), ruler);
    }

    public RuleSystem getRuler(String name) {
        return rulers.get(name);
    }

    public void addInstance(String name, RuleSystem instance) {
        instances.put(name, instance);
    }

    public RuleSystem getInstance(String name) {
        return instances.get(name);
    }

    public void setMain(MonitorExpr main) {
        this.main = main;
    }

    public MonitorExpr getMain() {
        return main;
    }

    public String toString() {
        String result = "Rulers: " + rulers.keySet() + "\n";
        for (Map.Entry<String, RuleSystem> e : instances.entrySet())
            result += "Instance " + e.getKey() + " of " + e.getValue() + "\n";
        return result + "Main monitor: " + main;
    }
}
