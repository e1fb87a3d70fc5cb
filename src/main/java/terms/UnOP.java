package terms;

/** Unary operators PLUS & MINUS; they can be applied to any Java
 * numeric type;
 */
public enum UnOP {
	/**
	 * UnaryExpr treats every operator except PLUS as negation.
	 */
	PLUS,MINUS,
}
