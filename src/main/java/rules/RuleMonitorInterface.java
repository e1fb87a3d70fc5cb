/*
 * Common contract that lets monitors, chains, conditionals and end stages be nested inside one
 * another.
 */
package rules;

import rules.RuleSystem.Signal;
import terms.State;

public interface RuleMonitorInterface
{	public void initialiseRun(RuleMonitorInterface output);
	public Signal stepRun(State obs);
	public Signal multiStepRun(State obs);
	public void setOutput(RuleMonitorInterface output);
	public RuleMonitorInterface getOutput();
}
