/*
 * Builds rule systems for past-time formulas compositionally, each holding a list of query
 * conjuncts and a set of initial past terms on top of the rule map, IDs, frontier and forbidden
 * rules kept by RuleSystem. Leaf systems come from the constructors. union and product merge two
 * systems, combining query lists and frontiers with TermsList.union or TermsList.product. sinceM
 * and zinceM read the query conjuncts of two operand systems and emit fresh rules named with the
 * instanceNo counter, then replace the query with calls to those rules. temporalRule joins a past
 * system to a future one through implication rules and builds the combined initial frontier.
 */
package rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import terms.ID;
import terms.IDList;
import terms.RuleCall;
import terms.Term;
import terms.TermList;
import terms.Terms;
import terms.TermsList;
import terms.UnLogExpr;
import terms.UnLogOP;
import terms.UnionException;
import terms.Variable;
import terms.Variables;

public class PastRuleSystem extends RuleSystem
{
	// The query terms of the past rule system (an empty list stands for false)
	private TermsList queryTerms;
	
	// The initial past terms of the past rule system
	private Terms initialPast;
	
	/**
	 * Uses a query list holding one empty conjunct, unlike the empty list built by the false case
	 * of the boolean constructor; initialFrontier is left as RuleSystem sets it.
	 */
	public PastRuleSystem()
	{
		super();
		queryTerms = new TermsList();
		queryTerms.add(new Terms());
		initialPast = new Terms();
	}
	
	/**
	 * True gives the same state as the no-argument constructor; false leaves the query list empty
	 * and also replaces initialFrontier with an empty list, so neither holds any conjunct.
	 */
	public PastRuleSystem(boolean truthValue)
	{
		super();
		if (truthValue)
		{
			queryTerms = new TermsList();
			queryTerms.add(new Terms());
			initialPast = new Terms();
		}
		else
		{
			queryTerms = new TermsList();
			initialPast = new Terms();
			initialFrontier = new TermsList();
		}
	}
	
	/**
	 * Wraps the term as a query with one single-term conjunct and takes the term's IDs as the
	 * observation IDs; the initial past starts empty.
	 */
	public PastRuleSystem(Term givenTerm)
	{
		super();
		initialPast = new Terms();
		obsIDs = givenTerm.getIDs();
		Terms item = new Terms();
		item.add(givenTerm);
		queryTerms = new TermsList();
		queryTerms.add(item);
	}
	
	public Terms getInitialPast() 
	{
		return initialPast;
	}
	
	public void setInitialPast(Terms initialPast) 
	{
		this.initialPast = initialPast;
	}

	public TermsList getQueryTerms() 
	{
		return queryTerms;
	}
	
	public void setQueryTerms(TermsList queryTerms)
	{
		this.queryTerms = queryTerms;
	}
	
	// Union of two rule systems
	// (Beware of name clashes and sharing of atoms)
	public PastRuleSystem union(PastRuleSystem that)
	{
		PastRuleSystem result = new PastRuleSystem();

		result.putAll(this);
		result.putAll(that);
		
		result.ruleIDs.addAll(ruleIDs);
		result.ruleIDs.addAll(that.ruleIDs);
		
		result.obsIDs.addAll(obsIDs);
		result.obsIDs.addAll(that.obsIDs);
		
		result.initialFrontier = new TermsList();
		result.initialFrontier.addAll(initialFrontier);
		result.initialFrontier = result.initialFrontier.union(that.initialFrontier);

		result.queryTerms = new TermsList();
		result.queryTerms.addAll(queryTerms);
		result.queryTerms = result.queryTerms.union(that.queryTerms);
		
		result.forbiddenRuleIDs.addAll(forbiddenRuleIDs);
		result.forbiddenRuleIDs.addAll(that.forbiddenRuleIDs);
		
		result.initialPast.addAll(initialPast);
		try
		{
			result.initialPast = result.initialPast.union(that.initialPast);
		}
		catch (UnionException ue)
		{
			System.err.println("Unexpected UnionException: " + ue.getMessage());
			System.exit(0);
		}

		return result;
	}
	
	// Product of two rule systems
	// (Beware of name clashes and sharing of atoms)
	public PastRuleSystem product(PastRuleSystem that)
	{
		PastRuleSystem result = new PastRuleSystem();

		result.putAll(this);
		result.putAll(that);
		
		result.ruleIDs.addAll(ruleIDs);
		result.ruleIDs.addAll(that.ruleIDs);
		
		result.obsIDs.addAll(obsIDs);
		result.obsIDs.addAll(that.obsIDs);
		
		result.initialFrontier = new TermsList();
		result.initialFrontier.addAll(initialFrontier);
		result.initialFrontier = result.initialFrontier.product(that.initialFrontier);

		result.queryTerms = new TermsList();
		result.queryTerms.addAll(queryTerms);
		result.queryTerms = result.queryTerms.product(that.queryTerms);
		
		result.forbiddenRuleIDs.addAll(forbiddenRuleIDs);
		result.forbiddenRuleIDs.addAll(that.forbiddenRuleIDs);
		
		result.initialPast.addAll(initialPast);
		try
		{
			result.initialPast = result.initialPast.union(that.initialPast);
		}
		catch (UnionException ue)
		{
			System.err.println("Unexpected UnionException: " + ue.getMessage());
			System.exit(0);
		}
		
		return result;
	}
	
	// Builds the rule system for the Since-M operator (this = phi, that = psi), weak if requested
	public PastRuleSystem sinceM(PastRuleSystem that, boolean weak)
	{
		PastRuleSystem phiRD = this;
		PastRuleSystem psiRD = that;
		
		// Take union of phi and psi as a start. This will also add all known rule and obs IDs from both RSs
		PastRuleSystem result = phiRD.union(psiRD);
		
		// Reset the query terms for since
		result.setQueryTerms(new TermsList());
		
		// Begin construction of rules for the Since-M operator :-
		// Start with psi evaluation
		// Generate a new ID for psi within the scope of this since term
		Term[] emptyArgs = new Term[0];
		Rule r;
		
		// Advancing the counter first gives every ID made below the new instance number as its
		// suffix.
		instanceNo++;
		
		// Construct RuleCall and ID for the rule Spsi
		ID psiID = new ID("SR_" + instanceNo, ID.Type.RULE);
		RuleCall psiRC = new RuleCall(psiID, emptyArgs);
		int psiSize = psiRD.getQueryTerms().size();
		
		// Register the rule ID in result
		result.addRuleID(psiID);
		TermsList consequent = new TermsList();
		Terms items = new Terms(), ts, newQueryTerms;
		List<Variables> psiVarSets = new ArrayList<>();
		Variables psiVars = null;
		HashMap<Integer, Integer> psiMap = new HashMap<>();
		int count = 0, index;
		// Groups psi conjuncts by free-variable set: psiVarSets keeps each distinct set once and
		// psiMap sends conjunct i to its set's index; e.g. conjuncts p(x) and q(x) both have the
		// set of x alone, so both map to index 0.
		for (int i = 0; i < psiSize; i++)
		{
			ts = psiRD.getQueryTerms().get(i);
			newQueryTerms = new Terms();
			psiVars = new Variables();
			for (Term qt : ts)
			{
				Term nqt = qt.makeFreeVarsQuery();
				psiVars.addAll(qt.freeVars());
				newQueryTerms.add(nqt);
			}
			if ((index = psiVarSets.indexOf(psiVars)) == -1)
			{
				psiVarSets.add(psiVars);
				psiMap.put(i, count);
				count++;				
			}
			else
			{
				psiMap.put(i, index);
			}
		}
		
		// One rule call per distinct psi variable set, named S_i_n and taking that set's variables
		// as arguments.
		ID[] sincemPsiIDs = new ID[psiVarSets.size()];
		RuleCall[] sincemPsiRCs = new RuleCall[psiVarSets.size()];
		for (int i = 0; i < psiVarSets.size(); i++)
		{
			result.addRuleID(sincemPsiIDs[i] = new ID("S_" + i + "_" + instanceNo, ID.Type.RULE));
			sincemPsiRCs[i] = new RuleCall(sincemPsiIDs[i], psiVarSets.get(i).toArray(new Variable[psiVarSets.get(i).size()]));
		}
		
		// Each psi conjunct gets its own ALWAYS rule under the one argument-less ID SR_n, which
		// yields the S call for its variable set when the conjunct's terms hold.
		for (int i = 0; i < psiSize; i++)
		{
			TermsList psiConsequent = new TermsList();
			Terms psiTerms = new Terms();
			psiTerms.add(sincemPsiRCs[psiMap.get(i)]);
			psiConsequent.add(psiTerms);
			Terms psiCondition = new Terms();
			for (Term qt : psiRD.getQueryTerms().get(i))
				psiCondition.add(qt.makeFreeVarsQuery());
			result.put(psiID, new Rule(psiRC, new RuleBody(psiCondition, psiConsequent), RuleType.ALWAYS));
		}
		
		List<Variables> phiVarSets = new ArrayList<>();
		count = 0;
		// phiVarSets begins as a copy of psiVarSets in the same order, so the S_i_n IDs made later
		// for these first entries have the same names and arguments as sincemPsiIDs, and the psi
		// rules lead straight into the since-M states.
		for (int x = 0; x < sincemPsiIDs.length; x++)
		{
			phiVarSets.add(psiVarSets.get(x));
			count++;
		}
		
		// Beginning of Since-M rules
		ArrayList<Variables> phiVarList = new ArrayList<>();
		// Free variables of each phi conjunct, indexed like phiRD's query list.
		for (int i = 0; i < phiRD.getQueryTerms().size(); i++)
		{
			ts = phiRD.getQueryTerms().get(i);
			Variables phiVars = new Variables();
			for (Term tsj: ts)
				phiVars.addAll(tsj.freeVars());
			phiVarList.add(phiVars);
		}
		
		HashMap<Integer, Integer> phiMap = new HashMap<>();
		// Only the weak form adds each phi conjunct's own variable set as a state; phiMap records
		// its index for the ZS_n rules built below.
		if (weak)
		{
			for (int i = 0; i < phiVarList.size(); i++)
			{
				if ((index = phiVarSets.indexOf(phiVarList.get(i))) == -1)
				{
					phiVarSets.add(phiVarList.get(i));
					phiMap.put(i, count);
					count++;
				}
				else
				{
					phiMap.put(i, index);
				}
			}
		}
		
		// Seeds the joins of each psi set with each phi conjunct's variables; count stays equal to
		// phiVarSets.size(), so indices recorded later match list positions.
		for (int x = 0; x < sincemPsiIDs.length; x++)
		{
			for (int i = 0; i < phiRD.getQueryTerms().size(); i++)
			{
				Variables phiVars = new Variables();
				phiVars.addAll(psiVarSets.get(x));
				phiVars.addAll(phiVarList.get(i));
				if ((index = phiVarSets.indexOf(phiVars)) == -1)
				{
					phiVarSets.add(phiVars);
					count++;
				}
			}
		}

		ArrayList<ArrayList<List<Integer>>> setNos = new ArrayList<>();
		for (int x = 0; x < sincemPsiIDs.length; x++)
		{
			setNos.add(new ArrayList<List<Integer>>());
		}

		int pVSSize = phiVarList.size();
		int start = 0;
		int bound = 0;
		ArrayList<List<Integer>> setNo = new ArrayList<>();
		// setNo.get(j) will hold, for every state, the state reached when phi conjunct j holds.
		for (int i = 0; i < pVSSize; i++)
			setNo.add(new ArrayList<Integer>());

		// Close the variable sets under union with each phi variable set, recording the target set numbers
		do
		{
			// Each pass handles only the sets added by the previous pass and the first pass starts
			// at 0, so every set i is joined once with each phi conjunct j in increasing order of
			// i; setNo.get(j).get(i) is therefore the index of phiVarSets[i] joined with
			// phiVarList[j].
			start = bound;
			bound = phiVarSets.size();

			for (int i = start; i < bound; i++)
			{
				for (int j = 0; j < pVSSize; j++)
				{
					Variables newVars = new Variables();
					newVars.addAll(phiVarSets.get(i));
					newVars.addAll(phiVarList.get(j));
					if ((index = phiVarSets.indexOf(newVars)) == -1)
					{
						phiVarSets.add(newVars);
						setNo.get(j).add(count);
						count++;
					}
					else
					{
						setNo.get(j).add(index);
					}
				}
			}
		} while (phiVarSets.size() > bound);

		// One since-M state per closed variable set, named S_i_n with that set as arguments;
		// indices below psiVarSets.size() repeat the names of sincemPsiIDs.
		ID[] sincemIDs = new ID[phiVarSets.size()];
		RuleCall[] sincemRCs = new RuleCall[sincemIDs.length];
		for (int i = 0; i < sincemIDs.length; i++)
		{
			result.addRuleID(sincemIDs[i] = new ID("S_" + i + "_" + instanceNo, ID.Type.RULE));
			sincemRCs[i] = new RuleCall(sincemIDs[i], phiVarSets.get(i).toArray(new Variable[phiVarSets.get(i).size()]));
		}
		
		// For state i and phi conjunct j a SINGLE rule moves from S_i to S_k, k =
		// setNo.get(j).get(i), when conjunct j holds; e.g. if phiVarSets[1] joined with
		// phiVarList[0] equals phiVarSets[1], setNo.get(0).get(1) is 1 and the rule loops back to
		// S_1.
		for (int i = 0; i < sincemIDs.length; i++)
		{
			for (int j = 0; j < phiRD.getQueryTerms().size(); j++)
			{
				int k = setNo.get(j).get(i);
				
				consequent = new TermsList();
				items = new Terms();
				items.add(sincemRCs[k]);
				consequent.add(items);
				Terms condition = new Terms();
				newQueryTerms = new Terms();
				Variables freeVars = new Variables();
				Variables argVars = phiVarSets.get(i);
				boolean first = true;
				try
				{
					for (Term t:phiRD.getQueryTerms().get(j))
					{
						// Only the first term's free variables that are not arguments of S_i are
						// collected; they are handed to makeFreeVarsQuery of each non-UnLogExpr
						// term, and any a term has free are removed, so later terms no longer
						// receive them.
						if (first)
						{
							freeVars.addAll(t.freeVars());
							freeVars.removeAll(argVars);
							first = false;
						}
						if (t instanceof UnLogExpr)
						{
							// UnLogExpr terms are converted without the extra variable set.
							newQueryTerms.add(t.makeFreeVarsQuery());
						}
						else
						{
							newQueryTerms.add(t.makeFreeVarsQuery(freeVars));
							freeVars.removeAll(t.freeVars());
						}
					}
					condition = condition.union(newQueryTerms);
				}
				catch (UnionException ue)
				{
					System.err.println("Unexpected UnionException: " + ue.getMessage());
					System.exit(0);
				}
				r = new Rule(sincemRCs[i].makeFreeVarsQuery(), new RuleBody(condition, consequent), RuleType.SINGLE);
				result.put(sincemIDs[i], r);
			}
		}
		
		RuleCall zincemRC = null;		// Zincem rule only generated for a weak since
		// ZS_n takes no arguments; one SINGLE rule per phi conjunct i sends it to the state at
		// phiMap.get(i), and all first-term free variables are passed because there are no
		// arguments to exclude.
		if (weak)
		{
			ID zincemID = new ID("ZS_" + instanceNo, ID.Type.RULE);
			zincemRC = new RuleCall(zincemID, emptyArgs);

			for (int i = 0; i < phiRD.getQueryTerms().size(); i++)
			{
				consequent = new TermsList();
				items = new Terms();
				items.add(sincemRCs[phiMap.get(i)]);
				consequent.add(items);
				Terms condition = new Terms();
				newQueryTerms = new Terms();
				Variables freeVars = new Variables();
				boolean first = true;
				try
				{
					for (Term t:phiRD.getQueryTerms().get(i))
					{
						if (first)
						{
							freeVars.addAll(t.freeVars());
							first = false;
						}
						if (t instanceof UnLogExpr)
						{
							newQueryTerms.add(t.makeFreeVarsQuery());
						}
						else
						{
							newQueryTerms.add(t.makeFreeVarsQuery(freeVars));
							freeVars.removeAll(t.freeVars());
						}
					}
					condition = condition.union(newQueryTerms);
				}
				catch (UnionException ue)
				{
					System.err.println("Unexpected UnionException: " + ue.getMessage());
					System.exit(0);
				}
				Rule z = new Rule(zincemRC, new RuleBody(condition, consequent), RuleType.SINGLE);
				result.put(zincemID, z);
			}
		}
		
		// One query conjunct per S state, plus ZS_n for the weak form; result's query list was
		// emptied earlier, so the union yields just these.
		TermsList queryTerms = new TermsList();
		for (int i = 0; i < sincemRCs.length; i++)
		{
			ts = new Terms();
			ts.add(sincemRCs[i]);
			queryTerms.add(ts);
		}
		if (weak)
		{
			ts = new Terms();
			ts.add(zincemRC);
			queryTerms.add(ts);
		}
		result.setQueryTerms(result.getQueryTerms().union(queryTerms));
		
		// The strong form puts every S state, negated, into the initial past; the weak form puts
		// ZS_n there instead.
		Terms initialPastSincemRC = new Terms();
		if (!weak)
		for (int i = 0; i < sincemRCs.length; i++)
		{
			initialPastSincemRC.add(new UnLogExpr(UnLogOP.NOT, sincemRCs[i]));
		}
		else
			initialPastSincemRC.add(zincemRC);
		try
		{
			result.setInitialPast(result.getInitialPast().union(initialPastSincemRC));
		}
		catch (UnionException ue)
		{
			System.err.println("Unexpected UnionException: " + ue.getMessage());
			System.exit(0);
		}
		
		// Initial frontier starts with Spsi and, for a weak since, Zincem
		Terms initials = new Terms();
		initials.add(psiRC);
		if (weak)
			initials.add(zincemRC);

		//current initialFrontier =  initials X phi.initialfrontier X psi.initialFrontier
		TermsList initialFrontier = new TermsList();
		initialFrontier.add(initials);
		// An empty operand frontier is skipped rather than multiplied in.
		if(phiRD.getInitialFrontier().size()!=0){
			initialFrontier = initialFrontier.product(phiRD.getInitialFrontier());
		}
		if(psiRD.getInitialFrontier().size()!=0){
			initialFrontier = initialFrontier.product(psiRD.getInitialFrontier());
		}
		result.setInitialFrontier(initialFrontier);
							
		return result;
	}
	
	// Builds the rule system for the Zince-M operator (this = phi, that = psi)
	public PastRuleSystem zinceM(PastRuleSystem that)
	{
		// Merges phi and psi as union does, then advances the counter so the Z, GZ, ZL and ZR
		// names carry the new instance number.
		PastRuleSystem result = union(that);
		instanceNo++;
		Term[] emptyArgs = new Term[0];
		ID zincemID = new ID("Z_" + instanceNo, ID.Type.RULE);
		RuleCall zincemRC = new RuleCall(zincemID, emptyArgs);
		
		ID gZincemID = new ID("GZ_" + instanceNo, ID.Type.RULE);
		RuleCall gZincemRC = new RuleCall(gZincemID, emptyArgs);
		
		// One argument-less ZL_n_i call per phi conjunct, and below one ZR_n_i call per psi
		// conjunct.
		IDList xPhiIDs = new IDList();
		TermList xPhiRCs = new TermList();
		for (int i = 0; i < getQueryTerms().size(); i++)
		{
			ID xPhiID;
			xPhiIDs.add(xPhiID = new ID("ZL_" + instanceNo + "_" + i, ID.Type.RULE)); 
			xPhiRCs.add(new RuleCall(xPhiID, emptyArgs));
		}
		
		IDList xPsiIDs = new IDList();
		TermList xPsiRCs = new TermList();
		for (int i = 0; i < that.getQueryTerms().size(); i++)
		{
			ID xPsiID;
			xPsiIDs.add(xPsiID = new ID("ZR_" + instanceNo + "_" + i, ID.Type.RULE)); 
			xPsiRCs.add(new RuleCall(xPsiID, emptyArgs));
		}
		
		result.addRuleID(zincemID);
		result.addRuleIDs(xPhiIDs);
		result.addRuleIDs(xPsiIDs);
		
		// GZ_n has an empty condition, and its consequent is one conjunct holding GZ_n itself
		// together with every ZL and ZR call.
		TermsList consequent = new TermsList();
		Terms items = new Terms();
		items.add(gZincemRC);
		items.addAll(xPhiRCs);
		items.addAll(xPsiRCs);
		consequent.add(items);
		result.put(gZincemID, new Rule(gZincemRC, new RuleBody(new Terms(), consequent)));
		
		// ZR_i yields Z_n whenever psi conjunct i holds; its terms are used as they are, not
		// passed through makeFreeVarsQuery.
		for (int i = 0; i < xPsiRCs.size(); i++)
		{
			consequent = new TermsList();
			items = new Terms();
			items.add(zincemRC);
			consequent.add(items);
			Terms condition = new Terms();
			condition.addAll(that.getQueryTerms().get(i));
			result.put(xPsiIDs.get(i), new Rule((RuleCall) xPsiRCs.get(i), new RuleBody(condition, consequent)));
		}

		// ZL_i also yields Z_n, but its condition requires Z_n together with phi conjunct i.
		for (int i = 0; i < xPhiRCs.size(); i++)
		{
			consequent = new TermsList();
			items = new Terms();
			items.add(zincemRC);
			consequent.add(items);
			Terms condition = new Terms();
			condition.add(zincemRC);
			try
			{
				condition = condition.union(getQueryTerms().get(i));
			}
			catch (UnionException ue)
			{
				System.err.println("Unexpected UnionException: " + ue.getMessage());
				System.exit(0);
			}
			result.put(xPhiIDs.get(i), new Rule((RuleCall) xPhiRCs.get(i), new RuleBody(condition, consequent)));
		}
	
		// The frontier is replaced rather than merged: the operand frontiers copied by union are
		// dropped and only the new calls start it.
		Terms initials = new Terms();
		initials.addAll(xPhiRCs);
		initials.addAll(xPsiRCs);
		initials.add(gZincemRC);
		TermsList initialFrontier = new TermsList();
		initialFrontier.add(initials);
		result.setInitialFrontier(initialFrontier);
		
		// The query becomes Z_n alone, and Z_n is also added to the initial past.
		Terms query = new Terms();
		query.add(zincemRC);
		TermsList queryTerms = new TermsList();
		queryTerms.add(query);

		result.setQueryTerms(queryTerms);
		
		Terms initialPastZincemRC = new Terms();
		initialPastZincemRC.add(zincemRC);
		try
		{
			result.setInitialPast(result.getInitialPast().union(initialPastZincemRC));
		}
		catch (UnionException ue)
		{
			System.err.println("Unexpected UnionException: " + ue.getMessage());
			System.exit(0);
		}
		
		return result;
	}
	
	// Temporal rule translation
	public RuleSystem temporalRule(RuleSystem that, Variables uvargs, Variables evargs)
	{
		PastRuleSystem pastRD = this;
		RuleSystem futureRD = that;
		// The past and future systems are merged first, so the rules and IDs of both are carried
		// into the result.
		RuleSystem temporalRuleRD = pastRD.union(futureRD);
					
		TermsList pastQueryFrontier = pastRD.getQueryTerms();
		IDList xIDs = new IDList();
		Terms xRCs = new Terms();
		Term[] emptyArgs = new Term[0];
		
		// One ID I_n.i per past query conjunct is registered, using instanceNo before the
		// increment below, so these share the suffix of impID.
		for (int i = 0; i < pastQueryFrontier.size(); i++)
		{
			xIDs.add(new ID("I_" + instanceNo + "." + i, ID.Type.RULE));
			temporalRuleRD.addRuleID(xIDs.get(i));
			xRCs.add(new RuleCall(xIDs.get(i), emptyArgs));			
		}

		ID impID = new ID("I_" + instanceNo, ID.Type.RULE);
		RuleCall impRC = new RuleCall(impID, emptyArgs);
		// The counter advances only after I_n is named.
		instanceNo++;
		
		// Each past conjunct yields one ALWAYS rule under I_n whose condition is that conjunct and
		// whose consequent lists the admissible future initial-frontier conjuncts.
		for (int i = 0; i < pastQueryFrontier.size(); i++)
		{
			Terms x = new Terms();

			Variables unVars = new Variables();
			unVars.addAll(uvargs);
			Variables boundVars = new Variables();
			// Variables in uvargs are passed to each term until some term has them free, after
			// which later terms no longer receive them; boundVars gathers all of the conjunct's
			// free variables.
			for (Term xt : pastQueryFrontier.get(i))
			{
				Variables fVars = new Variables();
				fVars.addAll(xt.freeVars());
				boundVars.addAll(xt.freeVars());
				x.add(xt.makeFreeVarsQuery(unVars));
				unVars.removeAll(fVars);
			}
			
			TermsList consequent = new TermsList();
			// Each future frontier conjunct is rewritten term by term with the variables in
			// evargs, removing them as terms use them, in the same way.
			for (Terms ts : futureRD.getInitialFrontier())
			{
				Variables exVars = new Variables();
				exVars.addAll(evargs);
				Variables unboundVars = new Variables();
				Terms nts = new Terms();
				Variables conjunctBoundExVars = new Variables();
				boolean include = true;
				for (Term t : ts)
				{
					Variables fVars = new Variables();
					fVars.addAll(t.freeVars());
					Variables tUnboundVars = t.unboundVars();
					// A term with no unbound variables adds its query variables to
					// conjunctBoundExVars; a term with unbound variables is kept only if none of
					// them are already there and all of its bound variables are, otherwise the
					// whole conjunct is dropped.
					if (tUnboundVars == null)
					{
						Term nt = t.makeFreeVarsQuery(exVars);
						unboundVars.addAll(nt.freeVars());
						nts.add(nt);
						exVars.removeAll(fVars);
						exVars.removeAll(nt.queryVars());
						conjunctBoundExVars.addAll(nt.queryVars());
					}
					else
					{
						if (intersect(tUnboundVars, conjunctBoundExVars) || !subseteq(t.boundVars(), conjunctBoundExVars))
						{
							include = false;
							break;
						}
						Term nt = t.makeFreeVarsQuery(exVars);
						nts.add(nt);
						unboundVars.addAll(nt.freeVars());
						exVars.removeAll(fVars);
						exVars.removeAll(nt.queryVars());
					}
				}
				// A kept conjunct enters the consequent only if its free variables outside evargs
				// are all free in the past conjunct, and only once.
				if (include)
				{
					unboundVars.removeAll(evargs);
					if (boundVars.containsAll(unboundVars))
						if (!consequent.contains(nts))
							consequent.add(nts);
				}					
			}
			Rule rxi = new Rule(impRC, new RuleBody(x, consequent), RuleType.ALWAYS);
			temporalRuleRD.put(impID, rxi);			
		}
		
		// The initial frontier is I_n joined with the past system's initial past, multiplied by
		// what extractRules returns for the past system's initial frontier; forbidden rules come
		// from the future system alone.
		TermsList initialFrontier = new TermsList();
		Terms newInitials = new Terms();
		newInitials.add(impRC);
		try
		{
			newInitials = newInitials.union(pastRD.getInitialPast());
		}
		catch (UnionException ue)
		{
			System.err.println("Unexpected UnionException: " + ue.getMessage());
			System.exit(0);
		}
		
		initialFrontier.add(newInitials);
		
		TermsList initialRuleFrontier = pastRD.getInitialFrontier().extractRules();
		initialFrontier = initialFrontier.product(initialRuleFrontier);
		temporalRuleRD.setInitialFrontier(initialFrontier);
		temporalRuleRD.setForbiddenRules(futureRD.getForbiddenRules());
		
		return temporalRuleRD;
	}
	
	@Override
	public String toString()
	{
		// Extends the RuleSystem text with the query terms and initial past.
		return super.toString() + "\nQueryTerms: " + queryTerms + "\nInitialPast: " + initialPast;
	}
}
