/*
 * Holds alternative TermsPair entries, each pairing observation terms with rule terms and the IDs
 * of the rules used, and updates all pairs together. Rule calls and rule IDs are added to every
 * pair, an observation state is merged into or removed from each pair, and frontiers are combined
 * by union or by a cross product. mergeState and the one-pair case of product change this list in
 * place and may remove pairs from it.
 */
package terms;

import java.util.ArrayList;

public class Frontier extends ArrayList<TermsPair> {
  
/**
 * Returns the largest rule-term count over all pairs, e.g. counts 2 and 5 give 5; an empty
 * frontier gives 0.
 */
public int sizeRuleTerms() {
  int size = 0;
  for (TermsPair tp : this) {
    int rtSize = tp.getRuleTerms().size();  
    size = rtSize > size ? rtSize : size;
  }
  return size;
}  
    
public void addFromTermsList(TermsList givenTermsList) {
  
  for (Terms terms : givenTermsList) {
    add(new TermsPair(terms));
  }  
  
}

public void addRuleUsed(ID ruleId) {
  
  for (TermsPair tp : this) {
    tp.addRuleUsed(ruleId);
  }  
  
}

public void addRuleTerm(RuleCall ruleTerm) {
  
  for (TermsPair rTs : this) {
    Terms nRTs = rTs.ruleTerms;
    if (nRTs == null) {
      Terms newRuleTerms = new Terms();
      newRuleTerms.add(ruleTerm);
      rTs.ruleTerms = newRuleTerms;
    } else {
      // The call is skipped when the pair already holds it or its NOT form, so this method never
      // adds a call beside its own negation.
      Term notRuleTerm = new UnLogExpr(UnLogOP.NOT,ruleTerm); 
      if (nRTs.contains(notRuleTerm) || nRTs.contains(ruleTerm)) {
        // ignore adding it to RTs
      } else {
        nRTs.add(ruleTerm);
      }
    }
  }
}

public void addRuleTerms(TermList ruleTerms) {
  
  for (Term ruleTerm : ruleTerms) {
    addRuleTerm((RuleCall) ruleTerm);
  }
  
}

public void mergeState(State observationState) {
 
  for (int i = 0 ; i < size() ; i++) {
    TermsPair rTs = get(i);
    // A pair with no observation terms takes the state's terms as they are and starts an empty
    // rulesUsed list.
    if (rTs.obsTerms.size() == 0) {
      rTs.obsTerms = new Terms(observationState);
      rTs.rulesUsed = new IDList();
    } else {
      Terms extendedStateRTs = new Terms(observationState).mergeToState(rTs.obsTerms);
      if (extendedStateRTs == null) { // unification fails! remove current set of observation terms
        // Decrementing i makes the loop revisit the slot that the next pair shifts into.
        remove(i--);
      } else {
          Binding env;
        if ((env = extendedStateRTs.getBinding()) == null || env.size() == 0) rTs.setObsTerms(extendedStateRTs);
        else {
          rTs.setObsTerms(extendedStateRTs);
          // A non-empty binding from the merge is applied to the rule terms so they agree with the
          // merged observation terms.
          rTs.setRuleTerms(rTs.ruleTerms.evaluate(extendedStateRTs.getBinding()));
        }
      }
    }
  }
}

public void removeState(State observationState) {
  
  for (TermsPair rTs : this) {
    Terms stateRTs = rTs.getObsTerms();
    stateRTs.removeAll(observationState);
    rTs.getRuleTerms().removeAll(observationState);
  }
  
}

public Frontier product(Frontier rTsL) {

  // If either side is empty the product is empty, so that empty side is returned.
  if (this.size() == 0) return this;
  int rTsLsize;
  if ((rTsLsize = rTsL.size()) == 0) return rTsL;
  else {
      // With one pair on the right, each left pair is extended in place, and a left pair whose
      // union fails is removed.
      if (rTsLsize == 1) {
        for (int i = 0 ; i < size() ; i++)
          try {
            TermsPair tp = get(i);
            tp.obsTerms.addEqAll(rTsL.get(0).obsTerms);
            tp.ruleTerms.addEqAll(rTsL.get(0).ruleTerms);
            tp.rulesUsed.addAll(rTsL.get(0).rulesUsed);
          } catch (UnionException ue) {
            this.remove(i--);
          }
       return this;
     } else {
        // Otherwise each left/right combination goes into a new frontier, skipping failed unions
        // and duplicates; 2 by 3 pairs give at most 6.
        Frontier newRTsL = new Frontier();
        for (int i = 0 ; i < this.size() ; i++)
          for (int j = 0 ; j < rTsL.size() ; j++)
            try {
              Terms oTs = get(i).getObsTerms().union(rTsL.get(j).getObsTerms());
              Terms rTs = get(i).getRuleTerms().union(rTsL.get(j).getRuleTerms());
              IDList rulesUsed = (IDList)get(i).getRulesUsed().clone();
              rulesUsed.addAll(rTsL.get(j).getRulesUsed());
              TermsPair newTermsPair = new TermsPair(oTs,rTs,rulesUsed);  
              if (!newRTsL.contains(newTermsPair)) newRTsL.add(newTermsPair);
            } catch (UnionException e) {}
        return newRTsL;
     }
   }   
}  

public void union(Frontier rtl) {

  for (TermsPair rt : rtl)
    if (!contains(rt)) add(rt);

}

}
