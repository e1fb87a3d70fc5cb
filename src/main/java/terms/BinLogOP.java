/*
 * The two connectives a BinLogExpr can join its operands with.
 */
package terms;

public enum BinLogOP {
    AND,
    OR
}
