/*
 * Runs a conditional monitor. Observations go to the condition monitor until it answers TRUE or
 * FALSE; from then on every observation goes to the then or else monitor. All three monitors share
 * one output and are initialised together.
 */
package rules;

import rules.RuleSystem.Signal;
import terms.State;

public class RuleMonitorCond implements RuleMonitorInterface
{	private enum TriState {COND,THEN,ELSE}
	private RuleMonitorInterface condMonitor = null;
	private RuleMonitorInterface thenMonitor = null;
	private RuleMonitorInterface elseMonitor = null;
	private TriState part = TriState.COND;

	// Constructor.
	public RuleMonitorCond(RuleMonitorInterface condMonitor, RuleMonitorInterface thenMonitor, RuleMonitorInterface elseMonitor)
	{	this.condMonitor = condMonitor;
		this.thenMonitor = thenMonitor;
		this.elseMonitor = elseMonitor;
	}

	public void initialiseRun(RuleMonitorInterface output)
	{	condMonitor.initialiseRun(output);
		thenMonitor.initialiseRun(output);
		elseMonitor.initialiseRun(output);
	}

	public void setOutput(RuleMonitorInterface output)
	{	condMonitor.setOutput(output);
		thenMonitor.setOutput(output);
		elseMonitor.setOutput(output);
	}

	public RuleMonitorInterface getOutput()
	{	return condMonitor.getOutput();
	}

	public Signal stepRun(State obs)
	{	Signal s;
		switch(part)
		{	case COND:
				s = condMonitor.stepRun(obs);
				// On TRUE, the deciding observation is not passed to the then monitor, which
				// starts with the next one. On FALSE, the same observation also goes to the else
				// monitor at once.
				switch(s)
				{	case TRUE:
						part = TriState.THEN;
						return(Signal.STILL_TRUE);
					case FALSE:
						part = TriState.ELSE;
						return(elseMonitor.stepRun(obs));
					default:
						return(s);
				}
			case THEN:
				return(thenMonitor.stepRun(obs));
			case ELSE:
				return(elseMonitor.stepRun(obs));
		}
		return(null);
	}

	public Signal multiStepRun(State obs)
	{	System.out.println("multiStepRun not implemented for RuleMonitorCond");
		System.exit(0); return null;
	}
}
