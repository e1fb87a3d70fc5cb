package terms;

/**
 Relation operator for logic terms.
 */
public enum RelOP { LT, LE, EQ, NEQ, GE, GT }
