/*
 * Negates a single proposition and translates the negation in both directions. translateFuture
 * builds the same self-calling rule .g that True produces, but its initial frontier item pairs not
 * p with the call to .g, so the negated test appears only in that first item. translatePast places
 * not p as the only query term. Both translations register p's ID as the only observation ID.
 */
package ptl;

import rules.PastRuleSystem;
import rules.Rule;
import rules.RuleBody;
import rules.RuleSystem;

import terms.ID;
import terms.IDList;
import terms.RuleCall;
import terms.Term;
import terms.Terms;
import terms.TermsList;
import terms.UnLogExpr;
import terms.UnLogOP;

public class Unary extends Formula
{
    /**
     * Only a Proposition can be negated, so p is the sole operand and the source of the
     * observation ID in both translations.
     */
    private final Proposition p;
    
    public Unary(Proposition p)
    {
        this.p = p;
    }
    
    public Proposition get() {
        return p;
    }
    
    public ID getID() {
        return p.getID();
    }

    public RuleSystem translateFuture()
    {
        RuleSystem ret = new RuleSystem();
        
        Term[] emptyArgs = new Term[0];
        // p is called with an empty argument array, so the observation is tested as a
        // zero-argument call.
        RuleCall f = new RuleCall(p.getID(), emptyArgs);
        UnLogExpr notp = new UnLogExpr(UnLogOP.NOT, f);
        IDList obsIDs = new IDList();
        obsIDs.add(p.getID());
        ret.setObsIDs(obsIDs);

        
        ID ruleID = new ID(".g", ID.Type.RULE);
        IDList ruleIDs = new IDList();
        ruleIDs.add(ruleID);
        ret.setRuleIDs(ruleIDs);
        
        // npg is one object used three times: as the rule head, as the only choice in its own
        // consequent, and in the frontier item.
        RuleCall npg = new RuleCall(ruleID, emptyArgs);
            Terms choice = new Terms();
            choice.add(npg);
        TermsList consequent = new TermsList();
        consequent.add(choice);
        Rule npgR = new Rule(npg, new RuleBody(new Terms(),
                                              consequent));
        ret.put(ruleID, npgR);
        
        Terms item = new Terms();
        item.add(notp);
        item.add(npg);
        TermsList initialFrontier = new TermsList();
        initialFrontier.add(item);
        ret.setInitialFrontier(initialFrontier);
        
        return ret;
    }

    public PastRuleSystem translatePast()
    {
        PastRuleSystem ret = new PastRuleSystem();
        
        Term[] emptyArgs = new Term[0];
        RuleCall f = new RuleCall(p.getID(), emptyArgs);
        UnLogExpr notp = new UnLogExpr(UnLogOP.NOT, f);
        Terms item = new Terms();
        item.add(notp);
        TermsList queryTerms = new TermsList();
        queryTerms.add(item);
        ret.setQueryTerms(queryTerms);
        
        IDList obsIDs = new IDList();
        obsIDs.add(p.getID());
        ret.setObsIDs(obsIDs);

        return ret;
    }
    
    @Override
    public String toString() {
        return "~" + p;
    }

}
