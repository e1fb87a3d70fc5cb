package ptl;

/**
 * UNTILP and UNLESSP translate only as future, SINCEM and ZINCEM only as past.
 */
public enum BinOp {

	AND     // p AND q

	, OR      // p OR q

	, UNTILP   // p UNTIL q

	, UNLESSP  // p UNLESS q

	, SINCEM   // p SINCE q

	, ZINCEM   // p ZINCE q

}
