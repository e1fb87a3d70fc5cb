/*
 * Ends a monitor chain by turning status states into signals. Each status is remembered and
 * returned, and END_OF_INPUT returns the last one, or TRUE if none arrived. Any other state is
 * printed, passed on to the output, and answered with STILL_TRUE.
 */
package rules;

import rules.RuleSystem.Signal;
import terms.State;

public class RuleMonitorEnd implements RuleMonitorInterface
{	private Signal lastSignal = Signal.TRUE;
	RuleMonitorInterface output;

	public RuleMonitorEnd(RuleMonitorInterface output)
	{	this.output = output;
	}

	public RuleMonitorInterface getOutput(){ return output; }

	public void initialiseRun(RuleMonitorInterface output)
	{
	}

	public void setOutput(RuleMonitorInterface output)
	{	this.output = output;
	}

	public Signal stepRun(State obs)
	{	if(obs == State.END_OF_INPUT)
		{	return(lastSignal);
		}
		// Here obs should be a status, so translate to a signal.
		if(obs == State.status_false) return(lastSignal = Signal.FALSE);
		if(obs == State.status_true) return(lastSignal = Signal.TRUE);
		if(obs == State.status_still_false) return(lastSignal = Signal.STILL_FALSE);
		if(obs == State.status_still_true) return(lastSignal = Signal.STILL_TRUE);
		if(obs == State.status_unknown) return(lastSignal = Signal.UNKNOWN);
		System.out.println(obs);
		output.stepRun(obs);
		return(lastSignal = Signal.STILL_TRUE);
	}

	public Signal multiStepRun(State obs)
	{	System.out.println("multiStepRun not implemented for RuleMonitorEnd");
		System.exit(0); return null;
	}
}
