/*
 * Chains two monitors, wiring the left one's output to the right. setOutput and getOutput act on
 * the right end, while initialiseRun and stepRun enter at the left.
 */
package rules;

import rules.RuleSystem.Signal;
import terms.State;

public class RuleMonitorChain implements RuleMonitorInterface
{	RuleMonitorInterface leftMonitor = null;
	RuleMonitorInterface rightMonitor = null;

	public RuleMonitorChain(RuleMonitorInterface left, RuleMonitorInterface right)
	{	leftMonitor = left; rightMonitor = right;
		leftMonitor.setOutput(right);
	}

	public void setOutput(RuleMonitorInterface output)
	{	rightMonitor.setOutput(output);
	}

	public RuleMonitorInterface getOutput()
	{	return rightMonitor.getOutput();
	}

	public void initialiseRun(RuleMonitorInterface output)
	{	leftMonitor.initialiseRun(output);
	}

	public Signal stepRun(State obs)
	{	return leftMonitor.stepRun(obs);
	}

	/**
	 * Unsupported here: prints a message and exits the JVM.
	 */
	public Signal multiStepRun(State obs)
	{	System.out.println("multiStepRun not implemented for RuleMonitorChain");
		System.exit(0); return null;
	}
}
