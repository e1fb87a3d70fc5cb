/*
 * Holds a set of rules keyed by rule ID, together with the lists a combined system carries: rule,
 * observation, internal, forbidden and output IDs, a watch map, optional assert and success IDs,
 * and an initial frontier whose entries are the top-level consequents. The constructors build base
 * systems: an empty one, a constant true or false one, or one from a single state term. union,
 * product, untilP, untilPnew, unlessP and until each take two systems and return a third, merging
 * maps and lists and adding generated rules named from the static counter. The initial frontier of
 * the result is recomputed in each case. prefixName and copy return new systems, while evaluate
 * and importRuleSystem change this one; toString and toGraph render it as text and as Graphviz
 * DOT.
 */
package rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each value is the list of rules stored under its key. The overloaded put(ID, Rule) appends to
 * that list, so one ID can carry several rules, which toGraph draws as separate branches.
 */
public class RuleSystem extends HashMap<terms.ID, ArrayList<Rule>> {
    public enum Signal {
        TRUE, STILL_TRUE, STILL_FALSE, FALSE, UNKNOWN
    };

    /**
     * Shared by all instances and bumped once by each untilP, untilPnew and unlessP call. Its
     * value is built into the generated rule names, so names from one call differ from those of
     * earlier calls in the same run.
     */
    protected static int instanceNo = 0;
    /**
     * Stays null until set. prefixName dereferences it, and union and product embed its text in
     * the new ID.
     */
    protected terms.ID ruleSystemID = null;
    protected terms.TermList schemaArgList = new terms.TermList();
    protected terms.IDList ruleIDs;
    protected terms.IDList obsIDs;
    protected terms.IDList internalObsIDs;
    /**
     * Each Terms entry is one top-level consequent, which the until and unless builders turn into
     * one choice of their generated rules.
     */
    protected terms.TermsList initialFrontier;
    protected terms.IDList forbiddenRuleIDs;
    protected terms.IDList outputIDs;
    /**
     * Maps an ID to the IDs it watches, as toString prints it. It is merged with putAll, so on a
     * shared key the later map's value wins.
     */
    protected HashMap<terms.ID, terms.IDList> watchMap;
    /**
     * For this list and the next, null means no list at all. idUnion, copy, prefixName and
     * importRuleSystem keep null apart from an empty list.
     */
    protected terms.IDList assertRuleIDs;
    protected terms.IDList successRuleIDs;

    /**
     * The frontier starts with one empty Terms entry, unlike the boolean constructor, whose
     * frontier starts with no entries. Assert and success lists stay null.
     */
    public RuleSystem() {
        super();
        this.ruleIDs = new terms.IDList();
        this.obsIDs = new terms.IDList();
        this.internalObsIDs = new terms.IDList();
        this.initialFrontier = new terms.TermsList();
        this.initialFrontier.add(new terms.Terms());
        this.forbiddenRuleIDs = new terms.IDList();
        this.outputIDs = new terms.IDList();
        this.watchMap = new HashMap<terms.ID, terms.IDList>();
        this.assertRuleIDs = null;
        this.successRuleIDs = null;
    }

    /**
     * With false, the frontier is left with no entries. With true, an argument-free rule named .g
     * is added whose only consequent choice is a call to .g itself, and the frontier holds that
     * same call, so unfolding it yields the same call again.
     */
    public RuleSystem(boolean truthValue) {
        super();
        this.ruleIDs = new terms.IDList();
        this.obsIDs = new terms.IDList();
        this.internalObsIDs = new terms.IDList();
        this.initialFrontier = new terms.TermsList();
        this.forbiddenRuleIDs = new terms.IDList();
        this.outputIDs = new terms.IDList();
        this.watchMap = new HashMap<terms.ID, terms.IDList>();
        this.assertRuleIDs = null;
        this.successRuleIDs = null;
        if(truthValue) {
            terms.ID ruleID = new terms.ID(".g", terms.ID.Type.RULE);
            this.ruleIDs.add(ruleID);
            terms.Term[] emptyArgs = new terms.Term[0];

            terms.RuleCall pg = new terms.RuleCall(ruleID, emptyArgs);

            terms.Terms choice = new terms.Terms();
            choice.add(pg);
            terms.TermsList consequent = new terms.TermsList();
            consequent.add(choice);
            rules.Rule pgR = new rules.Rule(pg, new rules.RuleBody(new terms.Terms(), consequent));
            this.put(ruleID, pgR);

            terms.Terms item = new terms.Terms();
            item.add(pg);
            initialFrontier.add(item);
        }
    }

    /**
     * Observation IDs are all IDs of the term except those whose base is print. The frontier is
     * one entry holding the term itself. ruleSystemID stays null, and schemaArgList is the empty
     * list from its field initializer.
     */
    public RuleSystem(terms.Term givenStateTerm) {
        super();		
        terms.IDList realObsIDs = new terms.IDList();
        obsIDs = givenStateTerm.getIDs();
        for(terms.ID obsID: obsIDs) {
            if(!obsID.hasBase("print"))
                realObsIDs.add(obsID);
        }
        obsIDs = realObsIDs;

        internalObsIDs = new terms.IDList();
        ruleIDs = new terms.IDList();
        terms.Terms item = new terms.Terms();
        item.add(givenStateTerm);
        initialFrontier = new terms.TermsList();
        initialFrontier.add(item);				
        forbiddenRuleIDs = new terms.IDList();
        outputIDs = new terms.IDList();
        watchMap = new HashMap<terms.ID, terms.IDList>();
        assertRuleIDs = null;
        successRuleIDs = null;
    }

    @SuppressWarnings("unchecked")
    public RuleSystem copy() {
        RuleSystem result = new RuleSystem();
        for(terms.ID id: this.keySet()) {
            result.put(id, (ArrayList<Rule>)this.get(id).clone());
        }
        result.watchMap = (HashMap<terms.ID, terms.IDList>)this.watchMap.clone();
        result.ruleSystemID = this.ruleSystemID;
        result.schemaArgList = (terms.TermList)this.schemaArgList.clone();
        result.ruleIDs = (terms.IDList)this.ruleIDs.clone();
        result.obsIDs = (terms.IDList)this.obsIDs.clone();
        result.internalObsIDs = (terms.IDList)this.internalObsIDs.clone();
        result.initialFrontier = this.initialFrontier.copy();
        result.forbiddenRuleIDs = (terms.IDList)this.forbiddenRuleIDs.clone();
        result.outputIDs = (terms.IDList)this.outputIDs.clone();
        if (this.assertRuleIDs != null) {
            result.assertRuleIDs = (terms.IDList)this.assertRuleIDs.clone();
        } else {
            result.assertRuleIDs = null;
        }
        if (this.successRuleIDs != null) {
            result.successRuleIDs = (terms.IDList)this.successRuleIDs.clone();
        } else {
            result.successRuleIDs = null;
        }
        return result;
    }

    /**
     * Appends rather than replaces: an existing list is reused, otherwise a new one is created.
     * The inner call resolves to HashMap.put, because its value is an ArrayList and not a Rule, so
     * it does not recurse.
     */
    public void put(terms.ID ruleID, Rule rule) {
        ArrayList<Rule> ruleList;
        if(this.keySet().contains(ruleID)) {
            ruleList = this.get(ruleID);
        }
        else {
            ruleList = new ArrayList<Rule>();
        }
        ruleList.add(rule);
        this.put(ruleID, ruleList);
    }

    public void setRuleSystemID(terms.ID ruleSystemID) {
        this.ruleSystemID = ruleSystemID;
    }

    public terms.ID getRuleSystemID() {
        return ruleSystemID;
    }

    public void setSchemaArgList(terms.TermList schemaArgList) {
        this.schemaArgList = schemaArgList;
    }

    public terms.TermList getSchemaArgList() {
        return schemaArgList;
    }

    public void setRuleIDs(terms.IDList ruleIDs) {
        this.ruleIDs = ruleIDs;
    }

    public terms.IDList getRuleIDs() {
        return this.ruleIDs;
    }

    /**
     * Appends to the current list. If setRuleIDs stored a caller's list, that caller's list grows
     * too.
     */
    public void addRuleIDs(terms.IDList ruleIDs) {
        this.ruleIDs.addAll(ruleIDs);
    }

    public void addRuleID(terms.ID ruleID) {
        this.ruleIDs.add(ruleID);
    }

    public void setObsIDs(terms.IDList obsIDs) {
        this.obsIDs = obsIDs;
    }

    public terms.IDList getObsIDs() {
        return obsIDs;
    }

    public void addObsIDs(terms.IDList obsIDs) {
        this.obsIDs.addAll(obsIDs);
    }

    public void addObsID(terms.ID obsID) {
        this.obsIDs.add(obsID);
    }

    public terms.IDList getInternalObsIDs() {
        return internalObsIDs;
    }

    /**
     * Adds the given IDs to the current list; entries already there are kept.
     */
    public void setInternalObsIDs(terms.IDList internalObsIDs) {
        this.internalObsIDs.addAll(internalObsIDs);
    }

    public void addInternalObsID(terms.ID internalObsID) {
        this.internalObsIDs.add(internalObsID);
    }

    public void setInitialFrontier(terms.TermsList initialFrontier) {
        this.initialFrontier = initialFrontier;
    }

    public terms.TermsList getInitialFrontier() {
        return this.initialFrontier;
    }

    public void setForbiddenRules(terms.IDList ruleIDs) {
        this.forbiddenRuleIDs = ruleIDs;
    }

    public terms.IDList getForbiddenRules() {
        return this.forbiddenRuleIDs;
    }

    public void addForbiddenRules(terms.IDList ruleIDs) {
        this.forbiddenRuleIDs.addAll(ruleIDs);
    }

    public void setOutputIDs(terms.IDList outputIDs) {
        this.outputIDs = outputIDs;
    }

    public terms.IDList getOutputIDs() {
        return this.outputIDs;
    }

    public terms.IDList getAssertRuleIDs() {
        return this.assertRuleIDs;
    }

    public void setAssertRuleIDs(terms.IDList assertRuleIDs) {
        this.assertRuleIDs = assertRuleIDs;
    }

    public terms.IDList getSuccessRuleIDs() {
        return this.successRuleIDs;
    }

    public void setSuccessRuleIDs(terms.IDList successRuleIDs) {
        this.successRuleIDs = successRuleIDs;
    }

    /**
     * Creates the list on first use, so a null list becomes a one-element list. An ID already
     * contained is not added a second time.
     */
    public void addIfNewSuccessRuleID(terms.ID newID) {
        if (this.successRuleIDs != null) {
            if (!this.successRuleIDs.contains(newID)) {
                this.successRuleIDs.add(newID);
            }
        } else {
            this.successRuleIDs = new terms.IDList();
            this.successRuleIDs.add(newID);
        }
    }

    public HashMap<terms.ID, terms.IDList> getWatchMap() {
        return watchMap;
    }

    /**
     * Replaces the map reference itself. addWatchMap below merges entries into the current map
     * instead.
     */
    public void putWatchMap(HashMap<terms.ID, terms.IDList> watchMap) {
        this.watchMap = watchMap;
    }

    public void addWatchMap(HashMap<terms.ID, terms.IDList> watchMap) {
        this.watchMap.putAll(watchMap);
    }

    /**
     * Builds a new system and leaves this one unchanged. Rule IDs, map keys and rules, internal
     * observation IDs, frontier, forbidden and output IDs, and the watch map's keys and values are
     * all renamed with the prefix. Observation IDs and schema arguments are passed over unchanged
     * and by reference. A null ruleSystemID makes the first step throw NullPointerException.
     */
    public RuleSystem prefixName(terms.ID prfx) {
        RuleSystem result = new RuleSystem();

        result.setRuleSystemID(this.ruleSystemID.prefixName(prfx));
        result.setSchemaArgList(this.schemaArgList);
        result.setObsIDs(this.obsIDs);
        result.setRuleIDs(this.ruleIDs.prefixName(prfx));
        // setInternalObsIDs adds to the new system's empty list, so the result holds exactly the
        // prefixed IDs.
        result.setInternalObsIDs(this.internalObsIDs.prefixName(prfx));

        for(Map.Entry<terms.ID, ArrayList<Rule>> e: this.entrySet()) {
            ArrayList<Rule> rules = new ArrayList<Rule>();
            for(Rule rule: e.getValue()) {
                rules.add(rule.prefixName(prfx));
            }
            // This is the direct HashMap.put of a fresh list, so nothing is appended to an
            // existing entry.
            result.put(e.getKey().prefixName(prfx), rules);
        }

        result.setInitialFrontier(this.initialFrontier.prefixName(prfx));
        result.setForbiddenRules(this.forbiddenRuleIDs.prefixName(prfx));
        result.setOutputIDs(this.outputIDs.prefixName(prfx));
        HashMap<terms.ID, terms.IDList> newWatchMap = new HashMap<terms.ID, terms.IDList>();
        for(Map.Entry<terms.ID, terms.IDList> e: this.watchMap.entrySet()) {
            newWatchMap.put(e.getKey().prefixName(prfx), e.getValue().prefixName(prfx));
        }
        result.putWatchMap(newWatchMap);
        // A null list stays null in the result, because the new system starts with both lists
        // null.
        if (this.assertRuleIDs != null) {
            result.setAssertRuleIDs(this.assertRuleIDs.prefixName(prfx));
        }
        if (this.successRuleIDs != null) {
            result.setSuccessRuleIDs(this.successRuleIDs.prefixName(prfx));
        }
        return result;
    }

    /**
     * Applies the binding in place and returns this same object, not a copy. Empty schema-argument
     * and output lists are left as they are, while the frontier and every rule are always
     * evaluated. Rule IDs, observation IDs and the watch map are not touched.
     */
    public RuleSystem evaluate(terms.Binding rho) {
        if(this.schemaArgList.size() != 0){
            setSchemaArgList(this.schemaArgList.evaluate(rho));
        }
        if(this.outputIDs.size() != 0){
            setOutputIDs(this.outputIDs.evaluate(rho));
        }

        setInitialFrontier(this.initialFrontier.evaluate(rho));                

        // Evaluated lists are gathered first and then written back under the same keys, so each
        // key's list is replaced by its evaluated version.
        HashMap<terms.ID, ArrayList<Rule>> result = new HashMap();
        for(Map.Entry<terms.ID, ArrayList<Rule>> e: this.entrySet()) {
            ArrayList<Rule> rules = new ArrayList<Rule>();
            for(Rule rule: e.getValue()) {
                rules.add(rule.evaluate(rho));
            }
            result.put(e.getKey(), rules);
        }
        this.putAll(result);                

        return this;
    }

    /**
     * Merges another system into this one in place. Rules are copied with HashMap.putAll, so for
     * an ID present in both, the imported list replaces this one's instead of being appended to
     * it. ID lists and the watch map are extended. The frontier, ruleSystemID and schema arguments
     * stay as they were.
     */
    public void importRuleSystem(RuleSystem ruleSystem) {
        this.putAll(ruleSystem);
        this.ruleIDs.addAll(ruleSystem.ruleIDs);
        this.obsIDs.addAll(ruleSystem.obsIDs);
        this.internalObsIDs.addAll(ruleSystem.internalObsIDs);
        this.forbiddenRuleIDs.addAll(ruleSystem.forbiddenRuleIDs);
        this.outputIDs.addAll(ruleSystem.outputIDs);
        this.watchMap.putAll(ruleSystem.watchMap);
        // A null list in the other system adds nothing. A null list here is created only when
        // there is something to add.
        if (ruleSystem.assertRuleIDs != null) {
            if (this.assertRuleIDs == null) {
                this.assertRuleIDs = new terms.IDList();
            }
            this.assertRuleIDs.addAll(ruleSystem.assertRuleIDs);
        }
        if (ruleSystem.successRuleIDs != null) {
            if (this.successRuleIDs == null) {
                this.successRuleIDs = new terms.IDList();
            }
            this.successRuleIDs.addAll(ruleSystem.successRuleIDs);
        }
    }

    /**
     * The rule map takes this system's entries and then that system's, so on a shared ID that
     * system's list replaces this one's. The new ID joins both IDs with a bar: p and q give (p|q),
     * and a null ID prints as null. ID lists are concatenated, this system's first, and the
     * frontiers are combined with TermsList.union.
     */
    public RuleSystem union(RuleSystem that) {
        RuleSystem result = new RuleSystem();
        result.putAll(this);
        result.putAll(that);

        result.ruleSystemID = new terms.ID("(" + this.getRuleSystemID() + "|" 
                + that.getRuleSystemID() + ")", terms.ID.Type.OTHER);
        result.ruleIDs.addAll(this.ruleIDs);
        result.ruleIDs.addAll(that.ruleIDs);
        result.obsIDs.addAll(this.obsIDs);
        result.obsIDs.addAll(that.obsIDs);
        result.internalObsIDs.addAll(this.internalObsIDs);
        result.internalObsIDs.addAll(that.internalObsIDs);
        // A fresh list replaces the default constructor's single empty entry before the two
        // frontiers are combined.
        result.initialFrontier = new terms.TermsList();
        result.initialFrontier.addAll(this.initialFrontier);
        result.initialFrontier = result.initialFrontier.union(that.initialFrontier);
        result.forbiddenRuleIDs.addAll(this.forbiddenRuleIDs);
        result.forbiddenRuleIDs.addAll(that.forbiddenRuleIDs);
        result.outputIDs.addAll(this.outputIDs);
        result.outputIDs.addAll(that.outputIDs);
        result.watchMap.putAll(this.watchMap);
        result.watchMap.putAll(that.watchMap);
        // idUnion yields null only when both sides are null.
        result.assertRuleIDs = idUnion(this.assertRuleIDs, that.assertRuleIDs);
        result.successRuleIDs = idUnion(this.successRuleIDs, that.successRuleIDs);

        return result;
    }

    // the IDs of both lists, or null when neither has a list
    private static terms.IDList idUnion(terms.IDList x, terms.IDList y) {
        // Example: null and [a] give a new list [a]. Whenever a list is returned it is new, so
        // neither input list is changed.
        if (x == null && y == null) {
            return null;
        }
        terms.IDList result = new terms.IDList();
        if (x != null) {
            result.addAll(x);
        }
        if (y != null) {
            result.addAll(y);
        }
        return result;
    }

    /**
     * Merges the same way as union, except that the ID uses a dot, as in (p.q), and the frontiers
     * are combined with TermsList.product instead of union.
     */
    public RuleSystem product(RuleSystem that) {
        RuleSystem result = new RuleSystem();

        result.putAll(this);
        result.putAll(that);
        result.ruleSystemID = new terms.ID("(" + this.getRuleSystemID() + "." 
                + that.getRuleSystemID() + ")", terms.ID.Type.OTHER);
        result.ruleIDs.addAll(this.ruleIDs);
        result.ruleIDs.addAll(that.ruleIDs);
        result.obsIDs.addAll(this.obsIDs);
        result.obsIDs.addAll(that.obsIDs);
        result.internalObsIDs.addAll(this.internalObsIDs);
        result.internalObsIDs.addAll(that.internalObsIDs);
        result.initialFrontier = new terms.TermsList();
        result.initialFrontier.addAll(this.initialFrontier);
        result.initialFrontier = result.initialFrontier.product(that.initialFrontier);
        result.forbiddenRuleIDs.addAll(this.forbiddenRuleIDs);
        result.forbiddenRuleIDs.addAll(that.forbiddenRuleIDs);
        result.outputIDs.addAll(this.outputIDs);
        result.outputIDs.addAll(that.outputIDs);
        result.watchMap.putAll(this.watchMap);
        result.watchMap.putAll(that.watchMap);
        result.assertRuleIDs = idUnion(this.assertRuleIDs, that.assertRuleIDs);
        result.successRuleIDs = idUnion(this.successRuleIDs, that.successRuleIDs);

        return result;
    }

    /**
     * Uses phi (this) and psi (that) to build one generated rule U_i_n for each variable set in
     * varSets. Each rule's consequent lists every admissible phi choice followed by a call to
     * another U rule, and every admissible psi choice with no call. Free variables of both
     * frontiers that are not in evargs become universal and are arguments of every U rule. Unless
     * weak, the generated IDs are forbidden.
     */
    public RuleSystem untilPnew(RuleSystem that, terms.Variables evargs, boolean strictUntil, boolean weak) {
        RuleSystem phiRD = this;
        RuleSystem psiRD = that;
        RuleSystem result = phiRD.union(psiRD);			
        rules.RuleSystem.instanceNo++;

        // compute variable sets which will be the arguments for 
        // the translated untilP rules.
        // - fPhiVars are the universally quantified variables in phi.
        // - fPsiVars are the universally quantified variables in psi.
        // - univVars are all universally quantified variables in phi and psi.
        // - exVarSets are the sets of existentially quantified variables evoked
        //   by each top-level consequent of phi and psi.
        // - exVarSetNo are the group number for each set of existentially quantified
        //   variables for each top-level consequent of phi and psi.
        // - varSets are the sets of variables which will be arguments for
        //   the untilPnew rules.
        // - varSetNo are the set numbers for elements of varSets for
        //   top-level consequents of phi or psi.

        terms.Variables fPhiVars = new terms.Variables();
        for(terms.Terms terms: phiRD.getInitialFrontier()) {
            for(terms.Term term: terms) {
                fPhiVars.addAll(term.freeVars());
            }
        }
        terms.Variables fPsiVars = new terms.Variables();
        for(terms.Terms terms: psiRD.getInitialFrontier()) {
            for(terms.Term term: terms) {
                fPsiVars.addAll(term.freeVars());
            }
        }
        terms.Variables univVars = new terms.Variables();
        univVars.addAll(fPhiVars);
        univVars.addAll(fPsiVars);
        univVars.removeAll(evargs);
        // Each phi entry and then each psi entry gets one slot in exVarSetNo, which points to its
        // existential set in exVarSets; equal sets share one index. Example: with univVars {x} and
        // entries using {x,y}, {x} and {x,z}, exVarSets becomes [{y},{},{z}] and exVarSetNo
        // becomes [0,1,2].
        ArrayList<terms.Variables> exVarSets = new ArrayList<terms.Variables>();
        ArrayList<Integer> exVarSetNo = new ArrayList<Integer>();
        int count = 0;
        // for each top-level consequent t of phi
        for(terms.Terms terms: phiRD.getInitialFrontier()) {
            // set varSet to the set of variables used either as free variables
            // or query variables in t.
            terms.Variables varSet = new terms.Variables();
            int index;
            for(terms.Term t: terms) {
                varSet.addAll(t.freeVars());
                // Query variables are turned into plain variables with mkVariable, so they are
                // collected in the same form as the free variables.
                for(terms.Variable v:t.queryVars()){
                    varSet.add(((terms.QueryVariable)v).mkVariable());
                }
            }	
            // Remove universally quantified variables to yield the
            // set varSet of existentially quantified variables
            // used in the translation of t.
            varSet.removeAll(univVars);
            // If this set varSet has not been used before, add it
            // to exVarSets and add index to exVarSetNo corresponding to
            // t, else add the index of varSet to exVarSetNo corresponding
            // to t.
            if((index = exVarSets.indexOf(varSet)) == -1) {
                exVarSets.add(varSet);
                index = count;
                count++;
            }
            exVarSetNo.add(index);
        }
        // for each top-level consequent t of psi
        for(terms.Terms terms: psiRD.getInitialFrontier()) {
            // set varSet to the set of variables used either as free variables 
            // or query variables in t.
            terms.Variables varSet = new terms.Variables();			
            int index;
            for(terms.Term t: terms) {
                varSet.addAll(t.freeVars());
                for(terms.Variable v:t.queryVars()){
                    varSet.add(((terms.QueryVariable)v).mkVariable());
                }
            }	
            // Remove universally quantified variables to yield the
            // set varSet of existentially quantified variables
            // used in the translation of t.
            varSet.removeAll(univVars);
            // If this set varSet has not been used before, add it
            // to exVarSets and add index to exVarSetNo corresponding to
            // t, else add the index of varSet to exVarSetNo corresponding
            // to t.
            if((index = exVarSets.indexOf(varSet)) == -1) {
                exVarSets.add(varSet);
                index = count;
                count++;
            }
            exVarSetNo.add(index);
        }
        // varSetNo has one list per top-level entry. After the loop below, varSetNo.get(j).get(i)
        // is the index in varSets of varSets[i] joined with entry j's existential set.
        ArrayList<ArrayList<Integer>> varSetNo = new ArrayList<ArrayList<Integer>>();
        for(int i = 0; i < exVarSetNo.size(); i++) {
            varSetNo.add(new ArrayList<Integer>());
        }
        ArrayList<terms.Variables> varSets = new ArrayList<terms.Variables>();
        varSets.add(univVars);
        int end = 0;
        int index = 0;
        // Each pass joins every set added by the previous pass with each entry's existential set
        // and appends any result not seen yet. It stops once a pass adds nothing. Sets are visited
        // once each, in index order, so every varSetNo list ends up with one index per set. In the
        // example, varSets becomes [{x},{x,y},{x,z},{x,y,z}], and the {x,y} entry's list becomes
        // [1,1,3,3].
        do {
            int start = end;
            end = varSets.size();
            for(int i = start; i < end; i++) {
                for(int j = 0; j < exVarSetNo.size(); j++) {
                    terms.Variables newSet = new terms.Variables();
                    newSet.addAll(varSets.get(i));
                    newSet.addAll(exVarSets.get(exVarSetNo.get(j)));

                    // indexOf relies on Variables equality, so a set equal to one already found
                    // reuses that set's index instead of adding another.
                    if((index = varSets.indexOf(newSet)) == -1) {
                        varSets.add(newSet);
                        index = varSets.size()-1;
                    }
                    varSetNo.get(j).add(index);
                }
            }
        }
        while(varSets.size() > end);

        // boundExVars[i] is varSets[i] without the universal variables; in the example that is {y}
        // for {x,y}.
        ArrayList<terms.Variables> boundExVars = new ArrayList<terms.Variables>();		
        for(terms.Variables vars : varSets) {
            terms.Variables boundVars = new terms.Variables();
            boundVars.addAll(vars);
            boundVars.removeAll(univVars);
            boundExVars.add(boundVars);
        }     

        terms.IDList ruleIDs = new terms.IDList();

        // Each call's arguments are the set's own variables, and unboundVarSet holds the evargs
        // outside that set. With instanceNo 5 the names are U_0_5, U_1_5 and so on.
        terms.RuleCall[] untilRuleCalls = new terms.RuleCall[varSets.size()];
        for(int i = 0; i < varSets.size(); i++) {
            ruleIDs.add(new terms.ID("U_" + i+"_"+rules.RuleSystem.instanceNo, terms.ID.Type.RULE));

            terms.Variables unboundVarSet = new terms.Variables();
            unboundVarSet.addAll(evargs);
            unboundVarSet.removeAll(varSets.get(i));

            untilRuleCalls[i] = new terms.RuleCall(ruleIDs.get(i),
                    varSets.get(i).toArray(new terms.Variable[varSets.get(i).size()]),
                    unboundVarSet, boundExVars.get(i));
        }

        rules.Rule[] untilRules = new rules.Rule[varSets.size()];

        for(int i = 0; i < varSets.size(); i++) {
            terms.TermsList consequent = new terms.TermsList();
            int phiIndex = 0;
            for(terms.Terms phiTs : phiRD.getInitialFrontier()) {
                // freeVars starts as the evargs that this rule's set does not already bind, and it
                // is handed to makeFreeVarsQuery for each term. Variables are removed from it
                // afterwards, so later terms in the same choice do not get them again.
                terms.Variables freeVars = new terms.Variables();				
                freeVars.addAll(evargs);
                freeVars.removeAll(boundExVars.get(i));
                terms.Variables conjunctBoundExVars = new terms.Variables();
                conjunctBoundExVars.addAll(boundExVars.get(i));
                terms.Terms choice = new terms.Terms();
                boolean include = true;
                for(terms.Term phiTerm : phiTs) {
                    terms.Variables unboundVars = phiTerm.unboundVars();
                    // A null unboundVars skips the binding check. The converted term's query
                    // variables then count as bound for the rest of the choice.
                    if (unboundVars == null) {
                        terms.Term newTerm = phiTerm.makeFreeVarsQuery(freeVars);
                        choice.add(newTerm);
                        conjunctBoundExVars.addAll(newTerm.queryVars());
                        freeVars.removeAll(conjunctBoundExVars);
                        continue;
                    }
                    // The whole choice is dropped when the term needs unbound a variable that is
                    // already bound, or needs bound a variable not yet bound in this choice.
                    if((intersect(unboundVars, conjunctBoundExVars) ||
                            !subseteq(phiTerm.boundVars(), conjunctBoundExVars))) {
                        include = false;
                        break;
                    }
                    choice.add(phiTerm.makeFreeVarsQuery(freeVars));
                    freeVars.removeAll(phiTerm.freeVars());
                }
                if(include){
                    // The continuation is the U rule for this rule's set joined with this phi
                    // entry's existential set, looked up through varSetNo. phiIndex counts entries
                    // in the same order used when filling exVarSetNo.
                    choice.add(untilRuleCalls[varSetNo.get(phiIndex).get(i)]);
                    // skip choices already present in the consequent
                    if(!consequent.contains(choice)) {
                        consequent.add(choice);
                    }
                }
                phiIndex++;
            }
            // Psi choices go through the same checks but get no continuation call. Their varSetNo
            // slots, which come after phi's, are not read here.
            for(terms.Terms psiTs : psiRD.getInitialFrontier()) {
                terms.Variables freeVars = new terms.Variables();
                terms.Variables conjunctBoundExVars = new terms.Variables();
                conjunctBoundExVars.addAll(boundExVars.get(i));
                freeVars.addAll(evargs);
                freeVars.removeAll(boundExVars.get(i));
                terms.Terms choice = new terms.Terms();
                boolean include = true;
                for(terms.Term psiTerm : psiTs) {
                    terms.Variables unboundVars = psiTerm.unboundVars();
                    if (unboundVars == null) {
                        terms.Term newTerm = psiTerm.makeFreeVarsQuery(freeVars);
                        choice.add(newTerm);
                        freeVars.removeAll(psiTerm.freeVars());
                        conjunctBoundExVars.addAll(newTerm.queryVars());
                        continue;
                    }
                    if((intersect(unboundVars, conjunctBoundExVars) ||
                            !subseteq(psiTerm.boundVars(), conjunctBoundExVars))) {
                        include = false;
                        break;
                    }
                    choice.add(psiTerm.makeFreeVarsQuery(freeVars));
                    freeVars.removeAll(psiTerm.freeVars());
                }
                if(include && !consequent.contains(choice)) {
                    consequent.add(choice);
                }
            }                        
            // The head is the call after makeFreeVarsQuery, and the antecedent is empty.
            untilRules[i] = new rules.Rule(untilRuleCalls[i].makeFreeVarsQuery(), new rules.RuleBody(new terms.Terms(), consequent));
            result.put(ruleIDs.get(i), untilRules[i]);
        }

        terms.TermsList initialFrontier = new terms.TermsList();
        // Strict: the frontier is one singleton entry per U call. Otherwise it is the consequents
        // of all U rules appended together, so the first step is already unfolded.
        if(strictUntil) {
            for(terms.Term untilTerm: untilRuleCalls) {
                terms.Terms initialTerms = new terms.Terms();
                initialTerms.add(untilTerm);
                initialFrontier.add(initialTerms);
            }
        }
        else {
            for(int i = 0; i < untilRules.length; i++) {
                initialFrontier.addAll(((rules.RuleBody)untilRules[i].body()).getConsequent());
            }
        }
        result.setInitialFrontier(initialFrontier);
        result.addRuleIDs(ruleIDs);
        if(!weak) {
            result.addForbiddenRules(ruleIDs);
        }
        // Writes the result and its DOT graph to standard output before returning.
        System.out.println(result);
        System.out.print(result.toGraph());
        return result;
    }

    /**
     * True as soon as any element of x is in y. An empty x gives false.
     */
    static boolean intersect(terms.Variables x, terms.Variables y) {
        boolean result = false;
        for(terms.Variable v: x) {
            if(y.contains(v)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True when every element of x is in y. An empty x gives true.
     */
    static boolean subseteq(terms.Variables x, terms.Variables y) {
        boolean result = true;
        for(terms.Variable v: x) {
            if(!y.contains(v)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Adds to the union of phi (this) and psi (that) the rule Uc.n and, only for strictUntil, the
     * rule U.n. Uc.n's consequent is each phi choice combined with a call to Uc.n itself, united
     * with the psi choices. U.n does the same, with phi's terms also passed through
     * makeFreeVarsQuery. Unless weak, the generated IDs are forbidden.
     */
    public RuleSystem untilP(RuleSystem that, terms.Variables evargs,
            boolean strictUntil, boolean weak) {
        RuleSystem phiRD = this;
        RuleSystem psiRD = that;		
        RuleSystem result = phiRD.union(psiRD);
        boolean phi = false;
        boolean psi = false;
        System.out.println("evargs = "+evargs);
        rules.RuleSystem.instanceNo++;

        // For instanceNo 3 the names are U.3 and Uc.3.
        terms.ID untilpID = new terms.ID("U."+rules.RuleSystem.instanceNo, terms.ID.Type.RULE);
        terms.ID untilpcID = new terms.ID("Uc."+rules.RuleSystem.instanceNo, terms.ID.Type.RULE);

        terms.IDList ruleIDs = new terms.IDList();
        if(strictUntil)
            ruleIDs.add(untilpID);
        ruleIDs.add(untilpcID);

        result.addRuleIDs(ruleIDs);				
        if(!weak)
            result.addForbiddenRules(ruleIDs);

        terms.Variables allVars = new terms.Variables();
        terms.Variables boundVars = new terms.Variables();
        terms.Variables fPhiVars = new terms.Variables();
        terms.Variables fPsiVars = new terms.Variables();
        // rPsiVars collects psi's free variables that are not in evargs.
        terms.Variables rPsiVars = new terms.Variables();
        for(terms.Terms terms : phiRD.getInitialFrontier()) {
            for(terms.Term term : terms) {
                fPhiVars.addAll(term.freeVars());
            }
        }
        for(terms.Variable v : fPhiVars) {
            if(phi = evargs.contains(v))
                break;
        }
        for(terms.Terms terms : psiRD.getInitialFrontier()) {
            for(terms.Term term : terms) {
                fPsiVars.addAll(term.freeVars());
            }
        }
        rPsiVars.addAll(fPsiVars);
        rPsiVars.removeAll(evargs);
        System.out.println("rPsiVars = "+rPsiVars);
        for(terms.Variable v : fPsiVars) {
            if(psi = evargs.contains(v))
                break;
        }
        System.out.println("phi = "+phi+", psi = "+psi);

        // allVars is phi's free variables plus rPsiVars, and boundVars is allVars minus evargs. So
        // U takes only variables outside evargs, while Uc takes all of them.
        allVars.addAll(fPhiVars);
        allVars.addAll(rPsiVars);
        System.out.println("allVars = "+allVars);

        boundVars.addAll(allVars);
        boundVars.removeAll(evargs);
        System.out.println("boundVars = "+boundVars);

        // Argument arrays follow the iteration order of the Variables sets.
        terms.Term allArgs[] = new terms.Term[allVars.size()];
        int i = 0;
        for(terms.Variable v: allVars) {
            allArgs[i] = v;
            i++;
        }
        terms.Term boundArgs[] = new terms.Term[boundVars.size()];
        int j = 0;
        for(terms.Variable v: boundVars) {
            boundArgs[j] = v;
            j++;
        }

        terms.RuleCall until = new terms.RuleCall(untilpID, boundArgs);
        terms.RuleCall untilc = new terms.RuleCall(untilpcID, allArgs);

        // condition is an empty antecedent shared by both generated rules.
        terms.Terms condition = new terms.Terms();
        terms.Terms untilT = new terms.Terms();
        untilT.add(untilc);
        terms.TermsList untilTL = new terms.TermsList();
        untilTL.add(untilT);

        terms.TermsList consequent1 = new terms.TermsList();				
        // exVars starts as evargs and shrinks after each term by that term's free variables.
        // Because it is not reset per entry, a variable is passed to makeFreeVarsQuery only up to
        // the first term, in any entry, that frees it.
        terms.Variables exVars = new terms.Variables();
        exVars.addAll(evargs);
        for(terms.Terms ts: phiRD.getInitialFrontier()) {
            terms.Terms nts = new terms.Terms();
            for(terms.Term t: ts) {
                terms.Variables fvars = t.freeVars();
                nts.add(t.makeFreeVarsQuery(exVars));
                exVars.removeAll(fvars);
            }
            consequent1.add(nts);
        }

        // The converted phi entries are combined by TermsList.product with the single entry
        // holding the Uc call. The converted psi entries are then added through union.
        consequent1 = consequent1.product(untilTL);

        terms.TermsList consequent2 = new terms.TermsList();
        exVars = new terms.Variables();
        exVars.addAll(evargs);
        for(terms.Terms ts: psiRD.getInitialFrontier()) {
            terms.Terms nts = new terms.Terms();
            for(terms.Term t: ts) {
                terms.Variables fvars = t.freeVars();
                nts.add(t.makeFreeVarsQuery(exVars));
                exVars.removeAll(fvars);
            }
            consequent2.add(nts);
        }
        consequent1 = consequent1.union(consequent2);
        System.out.println("ptl:Binary.translateFuture:consequent1 = "+ consequent1);				

        rules.Rule untilpRule = new rules.Rule(until.makeFreeVarsQuery(),
                new rules.RuleBody(condition, consequent1));
        // U.n is stored only for strict until, while Uc.n is always stored.
        if(strictUntil) {
            result.put(untilpID, untilpRule);
        }

        // Uc's own consequent uses phi's frontier without conversion. For psi, exVars starts from
        // evargs minus allVars.
        terms.TermsList consequent = phiRD.getInitialFrontier().product(untilTL);
        consequent2 = new terms.TermsList();
        exVars = new terms.Variables();
        exVars.addAll(evargs);
        exVars.removeAll(allVars);

        for(terms.Terms ts: psiRD.getInitialFrontier()) {
            terms.Terms nts = new terms.Terms();
            for(terms.Term t: ts) {
                terms.Variables fvars = t.freeVars();
                nts.add(t.makeFreeVarsQuery(exVars));
                exVars.removeAll(fvars);
            }
            consequent2.add(nts);
        }

        consequent = consequent.union(consequent2);
        System.out.println("ptl:Binary.translateFuture:consequent = "+consequent);

        rules.Rule untilpcRule = new rules.Rule(untilc.makeFreeVarsQuery(),
                new rules.RuleBody(condition, consequent));
        result.put(untilpcID, untilpcRule);

        terms.Terms first = new terms.Terms();
        terms.TermsList initialFrontier = new terms.TermsList();
        // Strict: the frontier is the single call to U. Otherwise it is consequent1, U's
        // consequent itself, so U's rule is not stored.
        if(strictUntil) {
            first.add(until);
            initialFrontier.add(first);
        }
        else {
            initialFrontier.addAll(consequent1);
        }
        result.setInitialFrontier(initialFrontier);				
        return result;
    }

    /**
     * Builds psi united with (phi product untilP(phi, psi, non-strict)). In the final union the
     * untilP side's entries come second, so they win on shared IDs. Each intermediate system is
     * printed.
     */
    public RuleSystem until(RuleSystem that, terms.Variables evargs, boolean weak) {
        RuleSystem result = this.untilP(that, evargs, false, weak);
        System.out.println("RuleSystem.until: result after untilP\n"+ result);
        result = this.product(result);
        System.out.println("RuleSystem.until: result after product\n"+ result);
        result = that.union(result);
        System.out.println("RuleSystem.until: result after union\n"+ result);
        return result;
    }

    /**
     * Adds one argument-free rule W.n. Its consequent is phi's frontier combined by product with a
     * call to W.n, united with psi's frontier, and the result's frontier is that single call.
     * Unlike untilP with weak false, the new ID is not added to the forbidden rules.
     */
    public RuleSystem unlessP(RuleSystem that) {
        RuleSystem phiRD = this;
        RuleSystem psiRD = that;		
        RuleSystem result = phiRD.union(psiRD);
        rules.RuleSystem.instanceNo++;

        terms.ID unlesspID = new terms.ID("W."+rules.RuleSystem.instanceNo, terms.ID.Type.RULE);
        terms.IDList ruleIDs = new terms.IDList();
        ruleIDs.add(unlesspID);

        result.addRuleIDs(ruleIDs);				

        terms.Term emptyArgs[] = new terms.Term[0];
        terms.RuleCall unless = new terms.RuleCall(unlesspID, emptyArgs);
        terms.Terms first = new terms.Terms();
        first.add(unless);
        terms.TermsList initialFrontier = new terms.TermsList();
        initialFrontier.add(first);
        result.setInitialFrontier(initialFrontier);

        terms.Terms condition = new terms.Terms();
        // initialFrontier here is the one-entry list holding the W.n call, built just above, and
        // it serves as the recursive continuation.
        terms.TermsList consequent = phiRD.getInitialFrontier().product(initialFrontier);
        consequent = consequent.union(psiRD.getInitialFrontier());			               
        rules.Rule unlesspRule = new rules.Rule(unless, new rules.RuleBody(condition, consequent));
        result.put(unlesspID,unlesspRule);

        return result;
    }

    /**
     * Renders the rules as Graphviz DOT text. Each rule ID gets a node, each rule under it a small
     * triangle whose edge label is its antecedent, and each consequent entry a small circle. Edges
     * run from each circle to the rules it calls or to its other terms. Each map entry is also
     * printed to standard output.
     */
    public String toGraph() {
        String result = "digraph {\n";
        for(Map.Entry<terms.ID, ArrayList<Rule>> er: this.entrySet()){
            System.out.println(er);
            String id = er.getKey().toString();
            // Shape and label come from the first rule of the list, so each list must hold at
            // least one rule, as lists built by put do. SINGLE rules are drawn as ellipses and all
            // others as squares.
            result += "\t" + id + "[shape=" + (er.getValue().get(0).getType()==rules.RuleType.SINGLE?"ellipse":"square");
            result += ", peripheries=";
            // Forbidden rule IDs get a double outline.
            if(this.forbiddenRuleIDs.contains(er.getKey())){
                result += "2";
            }
            else{
                result += "1";
            }

            terms.Term[] args = er.getValue().get(0).getHead().getArgList();
            if(args.length > 0){
                result += ", label=\"" + id + "\\n(";
                for(int arg = 0; arg < args.length; arg++)
                    result += args[arg] + " ";
                result += ")\"";
            }
            result += "]\n";


            // Helper node names combine the ID, the rule index and, for circles, the consequent
            // index; for ID U.3 these are orU.3_0 and andU.3_0_1.
            String orDot = "or" + id + "_";
            for(int i = 0; i < er.getValue().size(); i++){
                rules.Rule r = er.getValue().get(i);
                result += "\t" + orDot + i + " [shape=triangle, "
                        + "style=filled, fillcolor=black, width=0.1, height=0.1, label=\"\"];\n";
                result += "\t" + id + " -> " + orDot + i + " "
                        + "[arrowhead=none, label=\"" + (((rules.RuleBody)r.body()).getAntecedent()) 
                        + "\"];\n";

                String andDot = "and" + id + "_" + i + "_";

                terms.TermsList consequent = ((rules.RuleBody)r.body()).getConsequent();
                for(int j = 0; j < consequent.size(); j++){
                    result += "\t" + andDot + j + " [shape=circle, "
                            + "style=filled, fillcolor=black, width=0.1, height=0.1, label=\"\"];\n";
                    result += "\t" + orDot + i + " -> " + andDot + j + " [arrowhead=none];\n";

                    for(terms.Term item: consequent.get(j)) {
                        // A RuleCall wrapped in UnLogExpr is unwrapped so that it still links to
                        // its rule, and its edge is drawn dashed.
                        terms.Term t = item instanceof terms.UnLogExpr ? ((terms.UnLogExpr) item).getLogExpression() : item;
                        if (!(t instanceof terms.RuleCall)) { // any other term is drawn as a node of its own
                            result += "\t" + andDot + j + " -> \"" + item + "\";\n";
                            continue;
                        }
                        result += "\t" + andDot + j + " -> " + 
                                ((terms.RuleCall) t).getHead() + "[" + (item != t ? "style=dashed, " : "") + "label=\"";
                        // Arguments are joined with commas. For a, b, c, the loop writes "a, b, "
                        // and the check after it appends c. With no arguments the loop does not
                        // run, the check fails and the label stays empty.
                        int k;
                        for (k = 0; k < ((terms.RuleCall) t).getArgList().length-1; k++){
                            result += ((terms.RuleCall) t).getArgList()[k] + ", ";
                        }
                        if (k < ((terms.RuleCall) t).getArgList().length){
                            result += ((terms.RuleCall) t).getArgList()[k];
                        }
                        result += "\"];\n";
                    }
                }
            }
        }
        result += "}\n";
        return result;
    }

    /**
     * The header shows the ID, then any schema arguments in parentheses, as in "Rule System
     * p(a,b):". ID lists, every rule, watches, asserts, frontier, forbidden and output IDs follow
     * on separate lines; success rule IDs are not included. The schema argument count is also
     * printed to standard output.
     */
    @Override
    public String toString() {
        String result = "Rule System " + ruleSystemID;

        if(schemaArgList.size() != 0) {
            System.out.println("schemaArgList has size: "+schemaArgList.size());
            result += "(" + schemaArgList.get(0);
            for(int i = 1; i < schemaArgList.size(); i++)
                result += "," + schemaArgList.get(i);
            result += ")";
        }

        result += ":\n";
        result += "RuleIDs: " + ruleIDs + "\n";
        result += "ObsIDs: " + obsIDs + "\n";
        result += "LocalIDs:" + internalObsIDs + "\n";
        result += "Rules:" + "\n";
        for(Map.Entry<terms.ID, ArrayList<rules.Rule>> r: this.entrySet()) {
            for(rules.Rule rule : r.getValue())
                result += "\t" + rule + "\n";
        }
        result += "Watches:" + "\n";
        for(Map.Entry<terms.ID, terms.IDList> e: this.watchMap.entrySet()) {
            result += e.getKey()+" watching "+e.getValue()+"\n";
        }
        result += "Asserts:" + this.assertRuleIDs + "\n";
        result += "Initials: " + this.initialFrontier + "\n";
        result += "Forbidden RuleIDs: " + this.forbiddenRuleIDs + "\n";
        result += "Outputs: " + this.outputIDs;

        return result;
    }
}
