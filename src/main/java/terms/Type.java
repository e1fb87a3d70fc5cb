package terms;

/** Unlike in Java, where conversions between number types participate in
 *  the type hierarchy, for simplicity, there is no type hierarchy in RuleTerm; 
 *  all conversions have to be explicit.
 *
 */
public enum Type {
	/**
	 * UnaryExpr evaluates only INT, LONG, FLOAT and DOUBLE.
	 */
	BOOL, INT, LONG, FLOAT, DOUBLE, STRING, LOGICAL,
	OBS,
	OBJECT, SET, LIST,
	NULL
}
