/*
 * Represents one rule as a head call, a body, a firing type and optional links to a super rule and
 * sub rules. copy, evaluate and prefixName each build a new Rule instead of changing this one, and
 * their new Rules start with the counter at -1. instantiate is the only method that changes this
 * object: it advances a per-rule counter and uses that number to rename a fresh copy of the head
 * and body. unify matches the head against a call.
 */
package rules;

import terms.Binding;
import terms.ID;
import terms.IDList;
import terms.RuleCall;

public class Rule {
    private RuleCall    head;
    private Body        body;
    private RuleType    type;
    private ID          superRuleID;
    private IDList      subRuleIDs;
    /**
     * Counter used by instantiate; it starts at -1 so that the first instance is numbered 0.
     */
    private int         ruleInstanceNo;
    
    /**
     * subRuleIDs stays null here and in the next constructor; toString and prefixName treat null
     * as having no sub rules.
     */
    public Rule(RuleCall head, Body body) {
        this.head = head;
        this.body = body;
        this.type = RuleType.SINGLE;
        this.superRuleID = null;
		ruleInstanceNo    = -1;
    }
    
    public Rule(RuleCall head, Body body, RuleType type) {
        this.head = head;
        this.body = body;
        this.type = type;
        this.superRuleID = null;
		ruleInstanceNo    = -1;
    }
    
    public Rule(RuleCall head, Body body, ID superRuleID, IDList subRuleIDs, RuleType type) {
        this.head = head;
        this.body = body;
        this.type = type;
        this.superRuleID = superRuleID;
        this.subRuleIDs  = subRuleIDs;
		ruleInstanceNo    = -1;
    }
    
    public void setType(RuleType type) {
        this.type = type;
    }
    
    public RuleType getType() {
        return this.type;
    }
    
    /**
     * After a reset, the next instantiate reuses number 0.
     */
    public void resetInstanceNo() {
        ruleInstanceNo = -1;
    }

    public RuleCall getHead() {
        return head;
    }

    public Body body() {
        return body;
    }

    /**
     * Only the body has copy called on it; the head and both ID links are passed on as the same
     * references.
     */
    public Rule copy() {
        return new Rule(head, body.copy(), superRuleID, subRuleIDs, type);
    }
    
    public ID getSuperRuleID() {
        return superRuleID;
    }
    
    public void setSuperRuleID(ID superRuleID) {
        this.superRuleID = superRuleID;
    }
    
    public IDList getSubRuleIDs() {
        return subRuleIDs;
    }

    public void setSubRuleIDs(IDList subRuleIDs) {
        this.subRuleIDs = subRuleIDs;
    }
    
    /**
     * Example: on a fresh rule, the first call moves the counter from -1 to 0 and renames the head
     * and body with 0; the second call uses 1.
     */
    public Rule instantiate() {
		 ruleInstanceNo++;
		 return new Rule(head.instantiate(ruleInstanceNo),  body.instantiate(ruleInstanceNo),
                            superRuleID, subRuleIDs, type);
    }
        
    public Rule evaluate(Binding rho) {
        return new Rule(head, body.evaluate(rho), superRuleID, subRuleIDs, type);
    }
    
    /**
     * Null super or sub links stay null, so the prefix is only applied to links that exist.
     */
    public Rule prefixName(ID prfx) {
        return new Rule(head.prefixName(prfx), 
                        body.prefixName(prfx), 
                        (superRuleID != null) ? superRuleID.prefixName(prfx) : null,
                        (subRuleIDs  != null) ? subRuleIDs.prefixName(prfx)  : null,
                        type);
    }

    /**
     * Starts from an empty Binding, so the result comes only from matching the head against
     * ruleCall.
     */
    public Binding unify(RuleCall ruleCall) {
        return head.unify(ruleCall, new Binding());
    }
    
    public String toString() {
        // The separator shows the type: SINGLE gives ": ", UNTIL_USED gives ":= ", and any other
        // type gives ":=: ".
        return head + (type == RuleType.SINGLE ? ": " : (type == RuleType.UNTIL_USED  ? ":= " : ":=: ")) + body 
                + (superRuleID != null ? ", subrule of " + superRuleID : "")
                + (subRuleIDs  != null ? ", superrule of " +subRuleIDs : "");
    }
}
