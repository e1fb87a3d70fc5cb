/*
 * Represents a binary temporal formula that pairs two subformulas with an operator. Each
 * translation first translates both operands recursively, then combines the two rule systems with
 * the operation that matches the operator. The future translation handles AND, OR, UNTILP and
 * UNLESSP; the past translation handles AND, OR, SINCEM and ZINCEM.
 */
package ptl;

import rules.PastRuleSystem;
import rules.RuleSystem;

public class Binary extends Formula {

	/*
	 * Instance name number counter
	 */
	private static int instanceNo = 0;

	/*
	 * Attributes
	 */
	private final Formula phi;

	private final BinOp binOp;

	private final Formula psi;


	/********** Constructor(s) **********/
	public Binary(Formula phi, BinOp binOp, Formula psi) {
		this.phi = phi;
		this.binOp = binOp;
		this.psi = psi;
	}


	/********** Getters/Setters ***********/
	public Formula getPhi() {
		return phi;
	}

	public BinOp getBinOp() {
		return binOp;
	}

	public Formula getPsi() {
		return psi;
	}


	/********** Reseter for unit tests **********/
	public static void resetInstanceNo() {
		instanceNo = 0;
	}


	/********** Operations/Algorithms **********/
	@Override
	public RuleSystem translateFuture() {  // Eliminate Future operators of phi and psi first as a pre-processing.
		// Both operands are translated before the switch, so the whole subtree is processed even
		// when the operator then yields null.
		RuleSystem phiRD = phi.translateFuture();
		RuleSystem psiRD = psi.translateFuture();
		switch(binOp) {
		case AND:
			return phiRD.product(psiRD);
		case OR:
			return phiRD.union(psiRD);
		case UNTILP:
			return phiRD.untilP(psiRD, new terms.Variables(), true, false);
		case UNLESSP:
			return phiRD.unlessP(psiRD);
		// Reached for past-only operators such as SINCEM, so the caller receives null instead of a
		// rule system.
		default:
			return null;
		}
	}

	@Override
	public PastRuleSystem translatePast() {
		PastRuleSystem phiRD = phi.translatePast();
		PastRuleSystem psiRD = psi.translatePast();
		switch(binOp) {
		case AND:
			return phiRD.product(psiRD);
		case OR:
			return phiRD.union(psiRD);
		case SINCEM:
			return phiRD.sinceM(psiRD, true);
		case ZINCEM:
			return phiRD.zinceM(psiRD);
		default:
			return null;
		}
	}


	/********** String format translation **********/
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		// The enum's name is printed as is; for example, p AND q renders as "(p AND q)".
		str.append("(").append(phi).append(" ").append(binOp).append(" ").append(psi).append(")");
		return str.toString();
	}


}
