/*
 * Seven binary operator kinds: ADD, ADDEQ, SUB, SUBEQ, MUL, DIV and ASSIGN, kept as plain
 * constants with no behaviour of their own.
 */
package terms;

public enum BinOP {
    ADD,
    ADDEQ,
    SUB,
    SUBEQ,
    MUL,
    DIV,
    ASSIGN    
}
