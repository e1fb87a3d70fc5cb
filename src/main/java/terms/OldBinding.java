/*
 * Maps variables to terms in a HashMap, with helpers to build the map from formal and actual
 * arguments, to test containment and to look up by ID.
 */
package terms;

import java.util.HashMap;
import java.util.Map;

public class OldBinding extends HashMap<Variable, Term> {

	static final long serialVersionUID = 42L;

  public OldBinding() {
  }
	
  public OldBinding(OldBinding env) {
	  this.putAll(env);
  }

  /**
   * Pairs arguments by position. The counts must match and each formal must be a QueryVariable;
   * otherwise BindingException is thrown, and earlier pairs may already be stored.
   */
  public OldBinding(TermList formalArgs, Term[] actualArgs) {
	  int formalArgsSize = formalArgs.size();
	  if (formalArgsSize == actualArgs.length) {
		  for (int i = 0; i < formalArgsSize; i++) {
			  Term formalArg = formalArgs.get(i);
			  if (formalArg instanceof QueryVariable)
				  put((QueryVariable)formalArg, actualArgs[i]);
			  else
				  throw new BindingException("Can only bind to a query variable");
		  }
	  } else throw new BindingException("Arguments do not match: formal Args " + formalArgs + ", actualArgs " + actualArgs);
  }

  public boolean isConsistent(OldBinding given) {
	  return entrySet().containsAll(given.entrySet());
  }

  /**
   * Linear scan that returns the value of the first entry whose variable ID equals givenID, or
   * null if none does.
   */
  public Term lookUp(ID givenID) {
    for (Map.Entry<Variable,Term> m : entrySet()) {
      if (m.getKey().get().equals(givenID)) {
    	return m.getValue();
      }
    }
    return null;
  }

  /**
   * Each value is evaluated against given while given is being filled, so an entry can see entries
   * put before it.
   */
  public void evaluateAndAdd(Binding given) {
	  for (Map.Entry<Variable,Term> m : entrySet()) {
		  given.put(m.getKey(), m.getValue().evaluate(given));
	  }
  }

}
