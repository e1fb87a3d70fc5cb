package terms;

import java.util.ArrayList;

/**
 * Lookups such as contains use Variable.equals, so the ID and the instance number must both match.
 */
public class Variables extends ArrayList<Variable> {

	// ArrayList of Variables (variables stored with ruleInstanceNo)
	
}
