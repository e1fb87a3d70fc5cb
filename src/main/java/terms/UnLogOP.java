package terms;

/** Operators for unary logical expressions; negation (NOT) is the
 *  only operator right now.    
 */
public enum UnLogOP {
	/**
	 * isNegated is true only for NOT.
	 */
	NOT
}
