/*
 * Runs a rule system as an online monitor. Each observation is merged into a frontier of
 * alternative TermsPairs, rules are applied to every pair, and a verdict or output state is sent
 * to the next monitor. The frontier is the only state kept between steps. initialiseRun must come
 * first to build it, then stepRun or multiStepRun once per observation, ending with END_OF_INPUT.
 * apply rewrites pairs by firing matching rule schemas; the assert, watch and success checks then
 * filter or mark the result before outputs shared by all pairs are extracted.
 */
package rules;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import terms.Binding;
import terms.BindingException;
import terms.Bindings;
import terms.Frontier;
import terms.ID;
import terms.IDList;
import terms.RuleCall;
import terms.State;
import terms.Term;
import terms.TermList;
import terms.Terms;
import terms.TermsPair;

// create with
// 	*) constructor
// establishes output stream to next processor
// 	*) .setOutput(RuleMonitorInterface)
// starts new sequence of observations
// 	*) .initialiseRun(RuleMonitorInterface)
// accepts one observation
// 	*) .stepRun(State)
//	*) .multiStepRun(State)

public class RuleMonitor extends RuleSystem implements RuleMonitorInterface
{	private Frontier frontier;
	/**
	 * Frontier at the start of the current step, refreshed after the merge; multiStepRun compares
	 * it with frontier to see that a step changed nothing.
	 */
	private Frontier lastFrontier;
	private int stepNo;
	private RuleMonitorInterface output;
	private int maxRTSize = 0;

	// reset instance nos of all rules
	private void resetRuleInstanceNos()
	{	for (ID ruleId: keySet())
		{	for (Rule rule: get(ruleId)) rule.resetInstanceNo();
		}
	}

	// Generate outputs and check whether has finished reacting to Inputs
	public Observations generateOutputsFrom(Frontier frontier)
	{	ArrayList<Observation> ol = new ArrayList<Observation>();
		// An output ID is reported only if every pair holds at least one matching call, searched
		// in rule terms for rule IDs and in observation terms otherwise. For example, pairs
		// {out(1)} and {} emit nothing, while {out(1)} and {out(2)} emit both.
		for (ID outputID: outputIDs)
		{	ArrayList<RuleCall> foundRCs = new ArrayList<RuleCall>();
			boolean determined = true; 
			for (TermsPair tp: frontier)
			{	if (outputID.isRule())
				{	boolean found = false;
					for (Term term: tp.getRuleTerms())
						if (term instanceof RuleCall && ((RuleCall) term).getHead().equals(outputID))
						{	foundRCs.add((RuleCall) term); found = true;
						}
					determined &= found;
				}
				else
				{	boolean found = false;
					for (Term term: tp.getObsTerms()) {
						RuleCall rc = (RuleCall) term;
						if (rc.getHead().equals(outputID))
						{	foundRCs.add(rc); found = true;
						}}
					determined &= found;
				}
			}
			// An empty frontier leaves determined true but finds nothing, so the ID is skipped.
			if (foundRCs.size() == 0 || !determined) continue;
			for(RuleCall rc: foundRCs)
			{	ol.add(rc.toObservation());
			}
		}
		return new Observations(ol.toArray(new Observation[ol.size()]));
	}

	// Generate outputs and check whether has finished reacting to Inputs
	public State generateStateOutputFrom(Frontier frontier)
	{	State result = null;
		// Unlike generateOutputsFrom, this keeps only the calls that pass intersect across pairs.
		// The first pair's matches seed the set and each later pair narrows it. Returns null, not
		// an empty State, when no ID qualifies.
		for (ID outputID: outputIDs)
		{	Terms commonFoundRCs = null;
			boolean determined = true; 	
			for (TermsPair tp: frontier)
			{	Terms foundRCs = null;
				if (outputID.isRule())
				{	boolean found = false;
					for (Term term: tp.getRuleTerms()) {
						if (!(term instanceof RuleCall)) continue;
						RuleCall rc = (RuleCall) term;
						if (rc.getHead().equals(outputID))
						{	if (foundRCs == null) foundRCs = new Terms();
							foundRCs.add(rc); found = true;
						}}
					determined &= found;
				}
				else
				{	boolean found = false;
					for (Term term: tp.getObsTerms()) {
						if (!(term instanceof RuleCall)) continue;
						RuleCall rc = (RuleCall) term;
						if (rc.getHead().equals(outputID))
						{	if (foundRCs == null) foundRCs = new Terms();
							foundRCs.add(rc); found = true;
						}
					}
					determined &= found; 			}
					if (commonFoundRCs == null) commonFoundRCs = foundRCs;
					else commonFoundRCs = commonFoundRCs.intersect(foundRCs);
				}
				// If any pair lacked a match, determined is false and this ID adds nothing.
				if (commonFoundRCs != null && determined)
				{	if (result == null) result = new State();
					result.addAll(commonFoundRCs);
				}
			}
		return result;

		}

	// Apply ruleSystem to a State
	public Frontier apply(TermsPair groundState)
	{	Frontier rtl = new Frontier(); // to be filled
		// Starts from one empty pair, into which each firing rule's obligations are multiplied
		// with product.
		rtl.add(new TermsPair(new Terms(),new Terms()));

		TermList persistentRuleTerms = new TermList(); // persistent rule terms

		Terms groundStateRuleTerms = groundState.getRuleTerms();
		IDList excludedRuleIds = null;

		// Only RuleCalls on a rule ID defined here are expanded. Any other rule term is neither
		// fired nor kept, so it drops out of the result.
		for (Term item: groundStateRuleTerms)
		{	if (!(item instanceof RuleCall))
			{
				continue;
			}
			ID ruleId;
			if (!(ruleId = ((RuleCall)item).getHead()).isRule())
			{	
				continue;
			}

			if (!containsKey(ruleId))
			{	
				continue;
			}

			IDList subRuleIds = null;

			boolean ruleUsed = false;
			boolean forcePersistence = false;
			RuleType ruleType = null;

			for (Rule ruleSchema: get(ruleId))
			{	RuleType thisRuleType = ruleSchema.getType();
				// The first schema sets ruleType, and any later non-ALWAYS schema overrides it. So
				// ALWAYS results only when all schemas are ALWAYS; for example, ALWAYS then
				// UNTIL_USED gives UNTIL_USED.
				if (ruleType == null || thisRuleType != RuleType.ALWAYS)
				{	ruleType = thisRuleType;
				}


				// Overwritten per schema, so after the loop it holds the last schema's sub-rule
				// IDs.
				subRuleIds = ruleSchema.getSubRuleIDs();

				Binding rho = ruleSchema.getHead().bind((RuleCall)item);

					 
					// A BindingException from the body skips just this schema; the others are
					// still tried.
					try{
						Body ruleBody = ruleSchema.body();
						
						Bindings rhos = ruleBody.allConditionMatches(groundState, rho);
	
					if (rhos != null)
					{	
						// Overwritten by each matching schema, so the last match decides forced
						// persistence.
						forcePersistence = ruleBody.persistentChoice();
						
						

						Frontier obligations = ruleBody.generateObligations(rhos,this);
						
						// Tagging the obligations with the rule ID lets assertUpdate and
						// watchUpdate see that it fired.
						obligations.addRuleUsed(ruleId);
						rtl = rtl.product(obligations);

						ruleUsed = true;
					}

				}
				catch(BindingException e){
					
					
				}
			}

			// The call survives to the next step if it is ALWAYS, if it is UNTIL_USED and nothing
			// fired, or if a fired body chose persistence. Here && binds tighter than ||.
			if (ruleType == RuleType.ALWAYS
					|| ruleType == RuleType.UNTIL_USED && !ruleUsed
					|| forcePersistence)
			{	persistentRuleTerms.add(item);
			}

			if (ruleUsed && subRuleIds != null)
			{	if (excludedRuleIds == null)
				{	excludedRuleIds = new IDList();
				}
				excludedRuleIds.addAll(subRuleIds);
			}
		}

		// Exclusion runs after the whole ground state is scanned, so a sub-rule call is dropped
		// even when it precedes its parent.
		if (excludedRuleIds != null) persistentRuleTerms.removeAllIds(excludedRuleIds);

		rtl.addRuleTerms(persistentRuleTerms);
		return rtl;
	}


	// Apply ruleSystem to a Frontier
	public Frontier apply(Frontier frontier)
	{	Frontier rtl = new Frontier();
		for (TermsPair s: frontier)
		{
			// Each pair is rewritten on its own and the alternatives are unioned; an empty
			// frontier gives an empty result.
			rtl.union(apply(s));
		}
		return rtl;
	}

	// Add a watch observation for each watched rule used in a TermsPair
	private Frontier watchUpdate(Frontier frontier)
	{	Frontier updatedFrontier = new Frontier();

		Term[] args = new Term[0];
		// Each watch key whose rule list intersects the rules a pair used adds a zero-argument
		// call named by that key to the pair's observation terms. The pair is updated in place and
		// then added to the new frontier.
		for(TermsPair tp: frontier)
		{	for(Map.Entry<ID,IDList> e: watchMap.entrySet())
			{	if( e.getValue().intersects(tp.getRulesUsed()) )
				{	Terms newRules = tp.getObsTerms();
					newRules.add(new RuleCall(e.getKey(),args));
					tp.setObsTerms(newRules);
				}
			}
			updatedFrontier.add(tp);
		}
		return(updatedFrontier);
	}
	/**
	 * Removes in place every pair that used none of the assert rule IDs, and returns the same
	 * frontier.
	 */
	private Frontier assertUpdate(Frontier frontier)
	{	for(int i=0,limit=frontier.size(); i<limit; i++)
		{	TermsPair tp = frontier.get(i);
			Boolean notUsed = true;
			for(int j=0, limitaRIDs=assertRuleIDs.size(); j<limitaRIDs; j++)
			{	ID id = assertRuleIDs.get(j);
				if(tp.rulesUsed.contains(id))
				{	notUsed = false; break;
				}
			}
			// Stepping i and limit back stops the element shifted into slot i from being skipped.
			// For example, removing index 1 of 3 moves index 2 into 1, which is checked next.
			if(notUsed) { frontier.remove(i); i--; limit--; }
		}
		return(frontier);
	}

	/**
	 * Returns true on the first success ID found in any pair. An empty frontier or an empty
	 * success list gives false.
	 */
	private boolean checkSuccess(Frontier frontier)
	{
		boolean succeed = true;

		for(int j=0, limitSRIDs=successRuleIDs.size(); j<limitSRIDs; j++)
		{	
			ID id = successRuleIDs.get(j);
			for(int i=0, limitFrontier=frontier.size(); i<limitFrontier; i++)
			{	
				TermsPair tp = frontier.get(i);
				if(id.isRule())
				{	if(tp.getRuleTerms().containsID(id)) return true;
				}
				else
				{	if(tp.getObsTerms().containsID(id)) return true;
				}

			}
		}

		return false;
	}

	private void reportGarbage(Frontier frontier)
	{	for(TermsPair tps: frontier)
		{	Terms rts = tps.getRuleTerms();
			for(Term t: rts)
			{	if(t instanceof RuleCall && ((RuleCall)t).isGarbage())
				{	System.out.println("RuleCall: "+t+" is garbage now");
				}
			}
		}
	}

	/**
	 * Copies each pair without its garbage rule calls and logs every dropped call; observation
	 * terms and used rules carry over.
	 */
	private Frontier clearGarbage(Frontier frontier)
	{	Frontier clearedFrontier = new Frontier();
		for(TermsPair tps: frontier)
		{	Terms rts = tps.getRuleTerms();
			Terms nrts = new Terms();
			for(Term t: rts)
			{	if(t instanceof RuleCall && ((RuleCall)t).isGarbage())
				{	System.out.println("Step: "+stepNo+", "+"Not including rule call: "+t);
				}
				else
				{	nrts.add(t);
				}
			}
			clearedFrontier.add(new TermsPair(tps.getObsTerms(), nrts, tps.getRulesUsed()));
		}
		return(clearedFrontier);
	}

	// Copy ruleSystem rules to monitor
	public RuleMonitor(RuleSystem ruleSystem)
	{	super.putAll(ruleSystem);
		
		// These fields are assigned by reference, so the monitor shares them with the source
		// system; only the run state below is its own.
		this.ruleSystemID = ruleSystem.ruleSystemID;
		this.schemaArgList = ruleSystem.schemaArgList;
		this.ruleIDs = ruleSystem.ruleIDs;
		this.obsIDs = ruleSystem.obsIDs;
		this.internalObsIDs = ruleSystem.internalObsIDs;
		this.initialFrontier = ruleSystem.initialFrontier;
		this.forbiddenRuleIDs = ruleSystem.forbiddenRuleIDs;
		this.outputIDs = ruleSystem.outputIDs;
		this.watchMap = ruleSystem.watchMap;
		this.assertRuleIDs = ruleSystem.assertRuleIDs;
		this.successRuleIDs = ruleSystem.successRuleIDs;
		frontier = null;
		lastFrontier = null;
		stepNo = 0;
		output = null;
	}

	// Methods satisfying RuleMonitorInterface

	public void setOutput(RuleMonitorInterface output)
	{	this.output = output;
	}

	public RuleMonitorInterface getOutput()
	{	return output;
	}

	/**
	 * If an output is already set, as RuleMonitorChain does, the argument is forwarded so it
	 * reaches the end of the chain; otherwise it becomes this monitor's output.
	 */
	public void initialiseRun(RuleMonitorInterface output)
	{	this.frontier = new Frontier();
		this.frontier.addFromTermsList(this.initialFrontier);
		if (this.output == null)
		{	this.output = output;
		}
		else
		{	this.output.initialiseRun(output);
		}
		stepNo = 0;
	}

	public Signal stepRun(State obs)
	{	resetRuleInstanceNos();
		++stepNo;
		lastFrontier = frontier;
		int frontierSize; // number of TermsPairs in frontier

		// End of input skips merging and rule application and goes straight to the forbidden-rule
		// termination check.
		if (obs == State.END_OF_INPUT)
		{	
			return checkTermination(lastFrontier,forbiddenRuleIDs,output);
		}

		if ((frontierSize = frontier.size()) == 0)
		{	

			System.out.println("observations received after "+ruleSystemID+"'s frontier has become vacuous");
			return output.stepRun(State.status_false);
		}
		// A single pair with no terms means nothing is pending. Without assert rules this passes,
		// with rulesUsed cleared; with them the frontier is emptied, so later steps keep reporting
		// false.
		if (frontierSize == 1 && frontier.get(0).size() == 0)
		{	
			
			System.out.println("observations received after "+ruleSystemID+"'s frontier has no constraints");
			if (assertRuleIDs == null)
			{	frontier.get(0).clearRulesUsed();
				return output.stepRun(State.status_true);
			}
			else
			{	frontier = new Frontier();
				return output.stepRun(State.status_false);
			}

		}
		// null comes from multiStepRun's extra steps, which reapply rules without new input.
		if (obs != null)
		{
			frontier.mergeState(obs); 
		}

		lastFrontier = frontier;
		if (frontier.size() == 0)
		{	
			
			System.out.println(this.ruleSystemID+"'s frontier has become vacuous after merge with input observations");
			return output.stepRun(State.status_false);
		}

		// apply records rulesUsed, which assertUpdate and watchUpdate read, so they must follow
		// it. Success is then judged on the filtered, marked frontier.
		frontier = apply(frontier);
		if(assertRuleIDs != null)
		{	frontier = assertUpdate(frontier);
		}
		
		if(watchMap.size() > 0)
		{	frontier = watchUpdate(frontier);
		}
		if (successRuleIDs != null && checkSuccess(frontier))
		{	
			return output.stepRun(State.status_true);
		}

		// Shared outputs are taken out of the frontier with removeState and sent downstream with
		// the step number; the downstream reply becomes the fallback result.
		State outputState = generateStateOutputFrom(frontier);

		Signal outputResult = null;
		if (outputState != null && outputState.size() != 0)
		{	frontier.removeState(outputState);

			outputResult = output.stepRun(outputState.print(stepNo));
			
			

		}

		if (frontier.size() != 0)
		{
			{
				Frontier finalFrontier = new Frontier();
				// Keep only the first TermsPair with no remaining constraints, if any
				for (int f=0;f < frontier.size();f++){
					
					
					if (frontier.get(f).size() == 0){
						finalFrontier.add(frontier.get(f));
						break;
					}
				}
				// Collapsing to the satisfied pair drops the other alternatives, so the next step
				// meets the no-constraints case above.
				if(finalFrontier.size()!=0){
					frontier = finalFrontier;
					return output.stepRun(State.status_true);	
				}
				else{
					// still_false is sent only if every forbidden ID is in every pair. For
					// example, with forbidden {r} and pairs {r(1)} and {s(1)}, the second pair
					// lacks r, so the run goes on.
					if (forbiddenRuleIDs != null && forbiddenRuleIDs.size()>0){
						boolean all_forbidden = true;

						for (int num_of_forbidden_rules = forbiddenRuleIDs.size(); num_of_forbidden_rules > 0; num_of_forbidden_rules--){
							ID id = forbiddenRuleIDs.get(num_of_forbidden_rules-1);
							for(int i=0, limitFrontier=frontier.size(); i<limitFrontier; i++)
							{	
								TermsPair tp = frontier.get(i);
								if(id.isRule())
								{	if(!tp.getRuleTerms().containsID(id)) all_forbidden = false;
								}
								else
								{	if(!tp.getObsTerms().containsID(id)) all_forbidden = false;
								}

							}
						}
						if (all_forbidden) return output.stepRun(State.status_still_false);
					}
					return outputResult != null ? outputResult : Signal.STILL_TRUE;
				}
			}

		}
		else
		{	
			System.out.println(this.ruleSystemID+" fails on step "+stepNo);
			System.out.println(this.ruleSystemID+"'s last frontier was:\n"+lastFrontier);
			
			return output.stepRun(State.status_false);
		}
		
	}


	/**
	 * Runs to a fixpoint: null steps repeat until one leaves the frontier equal to its post-merge
	 * start. For END_OF_INPUT, the fixpoint comes first so termination is judged on the settled
	 * frontier.
	 */
	public Signal multiStepRun(State obs)
	{
		Signal result=null;

		if (obs != State.END_OF_INPUT)
		{	result = stepRun(obs);
			while(!lastFrontier.equals(frontier))
			{
				result = stepRun(null);
				
			}
		}
		else
		{	do
			{	stepRun(null);
			} while(!lastFrontier.equals(frontier));
			result = stepRun(obs);

		}
		return result;
	}

	/**
	 * Each outcome sends a status and then END_OF_INPUT downstream and returns the latter's
	 * signal. An empty frontier is false; one empty pair or a success ID is true. Otherwise, pairs
	 * calling any ID in ruleIDs are dropped, and the result is still_true if any pair survives,
	 * else still_false.
	 */
	private Signal checkTermination(Frontier frontier, IDList ruleIDs, RuleMonitorInterface output)
	{	Frontier result = new Frontier();
		if (frontier.size() == 0)
		{	output.stepRun(State.status_false);
			return output.stepRun(State.END_OF_INPUT);
		}

		if (frontier.size() == 1 && frontier.get(0).size() == 0)
		{	output.stepRun(State.status_true);
			return output.stepRun(State.END_OF_INPUT);
		}

		// case frontier in success rule prefix list
		if (successRuleIDs != null && checkSuccess(frontier))
		{	System.out.println(ruleSystemID+ "'s frontier contains success rule");
			output.stepRun(State.status_true);
			return output.stepRun(State.END_OF_INPUT);
		}
		Iterator<TermsPair> iter = frontier.iterator();
		while(iter.hasNext())
		{	Terms newRuleTerms = new Terms();
			TermsPair terms = iter.next();
			boolean ok = true;
			Terms rts = terms.getRuleTerms();
			for(Iterator<Term> riter = rts.iterator();riter.hasNext();)
			{	Term term = riter.next();
				if (term instanceof RuleCall)
				{	RuleCall rc = (RuleCall)term;
					if (ruleIDs.contains(rc.getHead()))
					{	ok = false; break;
					}
				}
				newRuleTerms.add(term);
			}
			if (ok)
			{
				result.add(new TermsPair(terms.getObsTerms(), newRuleTerms));

			}
		}
		if (result.size() == 0)
		{	// true terminal condition
			System.out.println(this.ruleSystemID+": still_false");

			
			output.stepRun(State.status_still_false);
			return output.stepRun(State.END_OF_INPUT);
		}
		else
		{	// another way to terminate is to reach "still true"
			System.out.println("End of monitoring on step "+stepNo+": status of "+this.ruleSystemID+" is still_true");

			
			output.stepRun(State.status_still_true);
			return output.stepRun(State.END_OF_INPUT);
		}
	}
}
