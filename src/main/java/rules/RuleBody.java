/*
 * Holds a rule body as an antecedent list of conditions, a consequent list of alternative term
 * lists, and a persistence flag. allConditionMatches walks the antecedent in order against a
 * ground state of observation terms and rule terms. It grows the set of bindings term by term and
 * returns null as soon as some term matches under no binding. generateObligation evaluates each
 * consequent alternative under one binding into a Frontier, adding calls for linked super and sub
 * rules and expanding nested sets. generateObligations combines the Frontiers for several bindings
 * by product. Two static counters, shared by all instances, count calls to the matcher and its
 * failures.
 */
package rules;

import terms.Binding;
import terms.BindingException;
import terms.Bindings;
import terms.Frontier;
import terms.ID;
import terms.IDList;
import terms.LetDef;
import terms.ListBinder;
import terms.LogExpr;
import terms.QueryVariable;
import terms.RuleCall;
import terms.SetBinder;
import terms.SetObject;
import terms.Term;
import terms.Terms;
import terms.TermsList;
import terms.TermsPair;
import terms.TruthValue;
import terms.Type;
import terms.UnLogExpr;

public class RuleBody 	implements Body {
   
    /**
     * Incremented on every allConditionMatches call, including the nested calls made for SetObject
     * conditions; the next counter is incremented on every call that returns null.
     */
    public static int rbAllConditionMatchCalls = 0;
    public static int rbAllConditionMatchFails = 0;
    
    private 	Terms		antecedent;
    private 	TermsList		consequent;
    /**
     * Reported by persistentChoice; it is false unless a constructor or the setter is given a
     * value.
     */
    private		Boolean 	rulePersistence;
    
    /**
     * Leaves both lists null; instantiate and the SetObject matching path assign the fields
     * directly afterwards.
     */
    public RuleBody() {
        antecedent = null;
        consequent = null;
        rulePersistence = false;
    }

    public RuleBody(Terms antecedent, TermsList consequent) {
        this.antecedent = order(antecedent);
        this.consequent = consequent;
        this.rulePersistence = false;
    }
    
    public RuleBody(Terms antecedent, TermsList consequent, Boolean rulePersistence) {
        this.antecedent = order(antecedent);
        this.consequent = consequent;
        this.rulePersistence = rulePersistence;
    }
               
    /**
     * Builds a body with no antecedent from a set of sets. Each element that is itself a SetObject
     * becomes one consequent alternative holding its values, and other elements are skipped. For
     * example, a set holding two inner sets and one plain term gives two alternatives.
     */
    public RuleBody(SetObject givenSet) {
        antecedent = null;
        this.consequent = new TermsList();
        for (Term t : givenSet.getSetValues())
            if (t instanceof SetObject)
               this.consequent.add(((SetObject)t).getSetValues());
       rulePersistence = false;
    }

    /**
     * Clones the antecedent and calls copy on the consequent; the persistence flag is passed on
     * unchanged.
     */
    public RuleBody copy() {
        return new RuleBody((Terms) antecedent.clone(), consequent.copy(), rulePersistence);
    }
    
    public Terms getAntecedent() {
        return antecedent;
    }

    public void setAntecedent(Terms antecedent) {
        this.antecedent = antecedent;
    }

    public TermsList getConsequent() {
        return consequent;
    }

    public void setConsequent(TermsList consequent) {
        this.consequent = consequent;
    }

    
    public Boolean getRulePersistence() {
        return rulePersistence;
    }

    public void setRulePersistence(Boolean rulePersistence) {
        this.rulePersistence = rulePersistence;
    }
    
    /**
     * Applies order to each entry by index, so the new list has the same length and positions.
     */
    private TermsList order(TermsList ruleTermsList) {
        TermsList orderedRuleTermsList = new TermsList();
        for (int i = 0, rTlLimit = ruleTermsList.size(); i < rTlLimit; i++){
            orderedRuleTermsList.add(i, order(ruleTermsList.get(i)));
        }
           
        return orderedRuleTermsList;
    }

    /* This routine could be used to reorder the items of
                   the ruleTerms so that the rule evaluator always selects the
                   appropriate item for processing next.
          */
    private Terms order(Terms ruleTerms) {
        return ruleTerms;
    }



    /**
     * Assigns the fields directly instead of using a constructor, so order is not applied again;
     * both lists are renamed with the given instance number.
     */
    public RuleBody instantiate(int ruleInstanceNo) {
        RuleBody almostCopy = new RuleBody();
        almostCopy.antecedent      = antecedent.instantiate(ruleInstanceNo); 
        almostCopy.consequent      =  consequent.instantiate(ruleInstanceNo); 
        almostCopy.rulePersistence = rulePersistence;
        return almostCopy;
    }
    
    @Override
    public RuleBody prefixName(ID prfx) {
        return new RuleBody(antecedent.prefixName(prfx), consequent.prefixName(prfx), rulePersistence);
    }

    @Override
    public RuleBody evaluate(Binding rho) {
        return new RuleBody(antecedent.evaluate(rho), consequent.evaluate(rho), rulePersistence);
    }

    @Override
    public boolean persistentChoice() {
       return (rulePersistence);
    }
    

    /**
     * Starts from the single binding env. For each antecedent term in order, it tries the term
     * under every current binding, and the bindings this produces become the set used for the next
     * term. Example: if two observation facts match a non-ground call, one binding becomes two; if
     * the next term is a false TruthValue under both, the result is null.
     */
    @Override
    public Bindings allConditionMatches(TermsPair groundState, Binding env) {

        rbAllConditionMatchCalls++;
        Bindings rhos = new Bindings(env);

        // Repeatedly extend the set of rhos according to the left overs list
        boolean matched = false,
                matching = false;
        Bindings newRhos;
        QueryVariable qvItem;
        
        for (Term term: antecedent) { 
               
            /*  Antecedent items handled:
                            TruthValue(false) -> no match, TruthValue(true) -> proceed
                            RuleCall -> bind match
                            UnLogExpr -> bind match with negative requirement
                            binder -> extend the bindings.
             */
            
            newRhos  = null;
            // Reset for each term: newRhos collects the bindings for the next round, and matching
            // records whether any current binding satisfied this term.
            matched  = false;
            matching = false;
            
            for (Binding rho : rhos) {
                Term item;
                // no need to substitute where bindings do not apply
                if (term.freeVars().isEmpty())     
                     item = term;
                else item = term.evaluate(rho); 
                
                // For a positive call, a call with a rule head is matched against every RuleCall
                // with the same head in ruleTerms, and any other call is matched against obsTerms.
                // Each successful bind adds one extended binding, so one rho can yield several.
                if (item instanceof RuleCall) {
                    final RuleCall rcItem = (RuleCall) item;
                    Binding newRho;
                    matched = false;
                    ID itemId;
                    if ((itemId = rcItem.getHead()).isRule()) {
                        // A null ruleTerms means no rule term can match, so rho is dropped.
                        final Terms gS = groundState.ruleTerms; // consider the rule terms
						if (gS != null)
							for (Term stateItem : gS)
								if (stateItem instanceof RuleCall && itemId.equals(((RuleCall) stateItem).getHead()) && (newRho = rcItem.bind((RuleCall) stateItem, rho)) != null) {
									if (newRhos == null)
										newRhos = new Bindings();
									newRhos.add(newRho);
									matched = true;
								}
                    } else { // consider the obs terms
                                  // A non-ground call is bound against each observation term that
                                  // has the same head.
                                  if (!rcItem.isGround()) {
				    for (int i = 0, limit = groundState.obsTerms.size(); i < limit; i++) {
                        final Term stateItem = groundState.obsTerms.get(i);
                        if ((stateItem instanceof RuleCall)
                             && rcItem.getHead().equals((((RuleCall) stateItem).getHead()))
                             && ((newRho = rcItem.bind((RuleCall) stateItem, rho)) != null)) {
                                                                                               if (newRhos == null)
                                                                                                           newRhos = new Bindings();
                                                                                                    newRhos.add(newRho);
                                                                                                    matched = true;
                                                                                        }
                                           }
				  }
				else // Ground
				  if (groundState.obsTerms.contains(rcItem)) {
				       if (newRhos == null)
				           newRhos = new Bindings();
				       newRhos.add(rho);
                                       matched = true;
                                  } 
                    }
                } else if (item instanceof UnLogExpr) {
                    // Negation as failure: the search stops at the first successful bind, and rho
                    // survives only if no match was found.
                    final LogExpr negatedItem = ((UnLogExpr) item).getLogExpression();
                    if ((negatedItem instanceof RuleCall)) {
                        matched = false;
                        final RuleCall negatedItemRC = (RuleCall) negatedItem;
                        Binding newRho;
                        final ID negatedItemId;
                        if (!(negatedItemId =
                             negatedItemRC.getHead()).isRule()) {
                            // look for the negation of the formula in the obsTerms
                            negatedMatch:
                            for (Term stateItem : groundState.obsTerms) {
                                if (stateItem instanceof RuleCall &&
                                    ((RuleCall) stateItem).getHead().equals(negatedItemId)) {
                                    newRho = negatedItemRC.bind((RuleCall) stateItem, rho);
                                    if (newRho != null) {
                                        rho = newRho;
                                        matched = true;
                                        break negatedMatch;
                                    }
                                }
                            }
                        } else // look for the negation of the formula in the ruleTerms
                        {
                            final Terms gS;
                            // If ruleTerms is null, matched stays false, so the negation succeeds.
                            if ((gS = groundState.ruleTerms) != null) {
                                if (!(negatedItemRC.isGround())) {
                                    negatedMatch2:
                                    for (Term stateItem : gS) {
                                        if (stateItem instanceof RuleCall && negatedItemId.equals(((RuleCall) stateItem).getHead()) && (newRho = negatedItemRC.bind((RuleCall) stateItem, rho)) != null) {
                                            rho = newRho;
                                            matched = true;
                                            break negatedMatch2;
                                        }
                                    }
                                } else { // the formula to be negatively matched is ground
                                    // A ground negated call needs only a membership test in
                                    // ruleTerms.
                                    matched = gS.contains(negatedItemRC);
                                }

                            }
                        }
                        // This assigns and tests at once: matched is flipped so it now means the
                        // negation held, and only in that case is rho added, without any bindings
                        // from the search.
                        if (matched = !matched) {
                             if (newRhos == null) {
                                newRhos = new Bindings();
                            }
                            newRhos.add(rho);
                        }
                    } else {
                        // Only negated calls are supported; any other negated expression stops the
                        // whole matching with an exception.
                        throw new RuntimeException("allConditionMatches: negated item is not a rulecallatchCondition"
                                                     + negatedItem);
                    }
                       
                } else {

                    // Every remaining kind of term gets a non-null Bindings, even if it then adds
                    // nothing to it.
                    if (newRhos == null) {
                        newRhos = new Bindings();
                    }
                
                    // Query variables -- to query the ground state
                    if (item instanceof QueryVariable) {
                       // matched is set even if the queried part of the state is empty; in that
                       // case no binding is added, so rhos becomes an empty, non-null set.
                       matched = true;
                       qvItem = (QueryVariable) item;
                       Binding rhoClone;
                       // An OBS-typed variable is bound in turn to every observation term;
                       // otherwise it is bound to every RuleCall among the rule terms. Each
                       // candidate gets one binding.
                       if (qvItem.getValueType() == Type.OBS) {
                           final Terms gS = groundState.getObsTerms();
                           for (Term gST : gS) {
                               // Cloned so that each candidate gets its own binding and rho stays
                               // unchanged for the next candidate.
                               rhoClone = (Binding) rho.clone();
                               rhoClone.put(qvItem, gST);
                               newRhos.add(rhoClone);
                           }
                       } else { // Can only be a Rule Type
                           final Terms gS = groundState.getRuleTerms();
                           for (Term gST : gS) {
                              if (gST instanceof RuleCall) { // FutureWork: Check that the ruleType is consistent
                                  rhoClone = (Binding) rho.clone();
                                  rhoClone.put(qvItem, gST);
                                  newRhos.add(rhoClone);
                              }
                           }
                       }
                    
                    
                    // check the various types of binders
                    } else if (item instanceof SetBinder) {
                        // A SetBinder may yield several bindings; a ListBinder yields exactly one.
                        newRhos.addAll(((SetBinder) item).mkBindings(rho));
                        matched = true;
                    } else if (item instanceof ListBinder) {
                        newRhos.add(((ListBinder) item).mkBinding(rho));
                        System.out.println("RuleBody.allConditionMatches ListBinder newRhos: " + newRhos);
                        matched = true;
                    } else if (item instanceof LetDef) {
                        // A LetDef that cannot bind throws BindingException, which only leaves
                        // this rho unmatched.
                        try {
                            newRhos.add(((LetDef) item).mkBinding(rho));
                            matched = true;
                        } catch (BindingException bex) {
                        }
                    } else if (item instanceof LogExpr) { // == TruthValue
                        final LogExpr result = (LogExpr) item;
                        // Only a true TruthValue keeps rho; false or any other logical value drops
                        // it.
                        if ((result instanceof TruthValue) && ((TruthValue) result).value()) {
                            matched = true;
                            newRhos.add(rho);
                        }
                    } else if (item instanceof SetObject) {
                         // A set of conditions is matched as a nested antecedent starting from the
                         // current rho, and all the bindings it yields are added. A null result
                         // drops rho, and runtime errors are thrown again with added context.
                         RuleBody rb = new RuleBody();
                         rb.setAntecedent (((SetObject)item).getSetValues());
                         try {
                              Bindings newnewRhos = rb.allConditionMatches(groundState, rho);
                              if (newnewRhos != null) {
                                  newRhos.addAll(newnewRhos);
                                  matched = true;
                              }
                         } catch (BindingException bex) {}
                         catch (RuntimeException re) { 
                             throw new RuntimeException("allConditionMatches: problem in SetObject matching", re);
                        }
                                                  
                    } else {
                        // Any other kind of term stops the matching with an exception.
                        throw new RuntimeException("Help");
                    }
                }
                 // matching collects results across bindings, so one binding that satisfies the
                 // term is enough for the term to pass.
                 matching = (matching || matched);
                 matched = false;
            }
            if (matching) {
                // Bindings that matched nothing were never added to newRhos, so they drop out
                // here.
                rhos = newRhos;
            } else {
                rbAllConditionMatchFails++;
		return null;
            }
        }
        // Everything matched.
        return rhos;
    }

    
    /*   Generate the set consequents for an individual rho.
          */
    public Frontier generateObligation(Binding rho, RuleSystem rs) {
		// Each consequent alternative becomes one or more TermsPairs. Its terms are evaluated
		// under rho: a false TruthValue discards the whole alternative, a true one is ignored, a
		// SetObject is expanded recursively and combined by product, and any other term is
		// appended. The result is the union of all alternatives that did not fail.
		boolean setExpansion,
			OK = true;
		Frontier  newRTsL = new Frontier(), // new Rule Terms , as a list
                  setFrontier;
					
		TermsPair newRTs;

		for (Terms rts : consequent) { // to compute newRTs from consequent
                   // newRTs, setFrontier, setExpansion and OK are reset for each alternative, so a
                   // failing alternative does not affect the others.
                   newRTs             = new TermsPair();
                   setFrontier        = null;
		   setExpansion       = false;
                   OK                 = true; // all tests in this component of the consequent have succeeded

                   for ( Term rt: rts) {
			Term newRT =  rt.evaluate(rho);
                        if ((newRT instanceof TruthValue) && (!((TruthValue) newRT).value())) {
                            OK = false;    // Only a false value fails the entire component (remaining terms)
                            break;    
                        }
			else if ((newRT instanceof TruthValue) && (((TruthValue) newRT).value())) {} // expected for binders -- discard
                        
                        else if (newRT instanceof SetObject) {
                             RuleBody rb = new RuleBody((SetObject)newRT);
                             if (setFrontier == null) {
                                 setFrontier = new Frontier();
                                 // Seeded with one empty alternative, as in generateObligations,
                                 // before the set's obligations are combined into it.
                                 setFrontier.add(new TermsPair(new Terms(), new Terms()));
                             }
                             setFrontier = setFrontier.product(rb.generateObligation(rho, rs));
                             setExpansion = true;
                        
                        } 
                        else { // the append OBS/RULE case
			       // A rule call whose rule exists in rs also adds a call to that rule's super
			       // rule and to its first sub rule, with the same arguments. Example: if rule R
			       // has super rule S and sub rules [T, U], emitting R(x) also emits S(x) and
			       // T(x).
			       newRTs.addTerm(newRT);
                               ID   ruleId;
                               if ((newRT instanceof RuleCall) && 
                                    ((ruleId = ((RuleCall) newRT).getHead()).isRule()) &&
                                      (rs.containsKey(ruleId))) {
                                     Rule r = rs.get(ruleId).get(0);  // only the first rule with this id is used
                                   
                                     ID superRuleID;
                                     if ((superRuleID = r.getSuperRuleID()) != null) {
                                          RuleCall src = new RuleCall(superRuleID, ((RuleCall) newRT).getArgList());
                                          newRTs.addTerm(src);
                                     }
                                     IDList subRuleIDs;
                                     if (((subRuleIDs = r.getSubRuleIDs()) != null)
                                                  && (subRuleIDs.size() > 0)) {
                                          RuleCall src = new RuleCall(subRuleIDs.get(0), ((RuleCall) newRT).getArgList());
                                          newRTs.addTerm(src);
                                     }
                               }
                          }
                  }
                                  
                  if (OK) {
                        // A set-expanded alternative combines its plain terms with every set
                        // alternative by product before being added to the result.
                        if (!setExpansion) 
     			    newRTsL.add(newRTs);
                        else {
                            Frontier newRTsFrontier = new Frontier();
                            newRTsFrontier.add(newRTs);
                            setFrontier = setFrontier.product(newRTsFrontier);
                            newRTsL.union(setFrontier); // push the setExpansions as consequent
                        }
                  }      
	      }
	     return newRTsL;
    }
    
    /*   Generate the set consequents for a set of rhos (meaningOf(GS)) 												
          */
    public Frontier generateObligations(Bindings rhos,  RuleSystem rs) {
		// Starts from one empty alternative and multiplies in the Frontier for each binding, so
		// obligations from all bindings are combined; with no bindings, the result is only the
		// empty alternative.
		Frontier result = new Frontier();
		result.add(new TermsPair(new Terms(), new Terms()));	// alternative that is the empty set
		for (Binding rho : rhos) {
			    result =     result.product(generateObligation(rho, rs));
		}
		return result;
            }
    
    public boolean isSimplyRecursive(RuleCall head) {
        // true if rule has only one consequent matching its head and no antecedents
        if (antecedent.size() == 0 && consequent.size() == 1 && consequent.get(0).contains(head))
            return true;
        else return false;
    }
            
    public String toString() {
        return antecedent + " -o-> " + consequent;
    }
}
