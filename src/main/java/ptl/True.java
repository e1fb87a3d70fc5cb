/*
 * Translates the constant true. translateFuture returns a rule system whose only rule, .g, has an
 * empty body term list and a consequent that calls .g again, and whose initial frontier holds that
 * single call. It registers no observation IDs, and the same RuleCall object serves as rule head,
 * consequent choice and frontier item. translatePast returns a PastRuleSystem left exactly as
 * constructed.
 */
package ptl;

import rules.PastRuleSystem;
import rules.Rule;
import rules.RuleBody;
import rules.RuleSystem;

import terms.ID;
import terms.IDList;
import terms.RuleCall;
import terms.Terms;
import terms.TermsList;

public class True extends Formula
{

    public RuleSystem translateFuture() 
    {
        RuleSystem ret = new RuleSystem();
        
        ID ruleID = new ID(".g", ID.Type.RULE);
        IDList ruleIDs = new IDList();
        ruleIDs.add(ruleID);
        ret.setRuleIDs(ruleIDs);
        
        RuleCall pg = new RuleCall(ruleID);
            Terms choice = new Terms();
            choice.add(pg);
        TermsList consequent = new TermsList();
        consequent.add(choice);
        Rule pgR = new Rule( pg, new RuleBody(new Terms(),
                                              consequent) );
        ret.put(ruleID, pgR);
        
        Terms item = new Terms();
        item.add(pg);
        TermsList initialFrontier = new TermsList();
        initialFrontier.add(item);
        ret.setInitialFrontier(initialFrontier);
        
        return ret;
    }

    public PastRuleSystem translatePast() {
        return new PastRuleSystem();
    }
    
    public String toString() {
        return "True";
    }

}
