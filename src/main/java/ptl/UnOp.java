package ptl;

/**
 * 
 * Represents the unary operations of negation
 */
public enum UnOp 
{
    /**
     * NOT is the only member. Unary negates exactly one proposition.
     */
    NOT;
}
