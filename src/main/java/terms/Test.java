/*
 * Runs a console walk-through of term building, evaluation under bindings, and unification,
 * printing each expression and its result. Arithmetic expressions are built from Constant and
 * Variable leaves, then wrapped in relational and logical expressions, and each is evaluated
 * against the Binding first as it grows. Later sections unify variables, sums and RuleCall terms
 * against rho and variants of it. Each unify call sits in its own try block, so a BindingException
 * is printed and the next case still runs.
 */
package terms;

public class Test {
	
	static public void main(String args[]) {
		Constant n = new Constant(10);
		Variable y = new Variable("y",0,0);
		Variable z = new Variable("z",0,0);
		System.out.println("Constant n = " + n);
		System.out.println("Variable y = " + y);
		System.out.println("Variable z = " + z);

		ArithExpr m = new BinaryExpr(y,BinOP.MUL,n);
		System.out.println("BinaryExpr m = " + m);
		
		Binding first = new Binding();
		ArithExpr nn = new BinaryExpr(n,BinOP.DIV,n);
		// nn divides n by itself and is evaluated in a binding that is still empty, so only
		// constants are involved.
		System.out.println("BinaryExpr nn = " + nn + " has value " + nn.evaluate(first));
		// From here y maps to Constant 9, so yn, nyn and yyn all have their y leaf bound when they
		// are evaluated.
		first.put(y,new Constant(9));
		ArithExpr yn = new BinaryExpr(y,BinOP.MUL,n);
		System.out.println("BinaryExpr yn = " + yn + " has value " +
				yn.evaluate(first) + " in binding " + first);
		
		ArithExpr nyn = new BinaryExpr(n,BinOP.ADD,yn);
		System.out.println("BinaryExpr nyn = " + nyn + " has value " +
				nyn.evaluate(first) + " in binding " + first);
		
		// Adds a binding for s, which appears in none of the expressions, and then evaluates nyn
		// again in the larger binding.
		first.put(new Variable("s",0,0), new Constant(1));
		System.out.println("BinaryExpr nyn = " + nyn + " has value " +
				nyn.evaluate(first) + " in binding " + first);

		ArithExpr yyn = new BinaryExpr(y,BinOP.ADD,yn);
		System.out.println("BinaryExpr yyn = " + yyn + " has value " +
				yyn.evaluate(first) + " in binding " + first);

		ArithExpr myyn = new UnaryExpr(UnOP.MINUS,yyn);
		System.out.println("UnaryExpr myyn = " + myyn + " has value " +
				myyn.evaluate(first) + " in binding " + first);

		RelExpr re1 = new RelExpr(nyn,RelOP.LT,yyn);
		System.out.println("RelExpr re1 = " + re1 + " has value " +
				re1.evaluate(first) + " in binding " + first);

		
		// z is never bound in first, so zyn and re2 keep a free variable when they are evaluated.
		ArithExpr zyn = new BinaryExpr(z,BinOP.SUB,yn);
		RelExpr re2 = new RelExpr(nyn,RelOP.GT,zyn);
		System.out.println("RelExpr re2 = " + re2 + " has value " +
				re2.evaluate(first) + " in binding " + first);

		LogExpr le1 = new BinLogExpr(re1,BinLogOP.AND,re2);
		System.out.println("BinLogExpr le1 = " + le1 + " has value " +
				le1.evaluate(first) + " in binding " + first);

		LogExpr le2 = new BinLogExpr(re1,BinLogOP.OR,re2);
		System.out.println("BinLogExpr le2 = " + le2 + " has value " +
				le2.evaluate(first) + " in binding " + first);

		Binding third = new Binding();
		// third is empty, so yyn is evaluated here with y unbound, unlike the earlier call with
		// first.
		System.out.println("BinaryExpr yyn = " + yyn + " has value " +
				yyn.evaluate(third) + " in binding " + third);
		
		System.out.println("Free variables of " + yyn + yyn.freeVars());
		System.out.println("Query variables of " + yyn + yyn.queryVars());
	
		// QueryVariables a and b become the arguments of an OBS-typed RuleCall p, and that call is
		// then nested as an argument of q next to the plain Variable c, to compare queryVars and
		// freeVars on nested terms.
		Term a = new QueryVariable("a",0,0);
		Term b = new QueryVariable("b",0,0);
		Term[] ab = {a,b};
		Term pab = new RuleCall(new ID("p",ID.Type.OBS),ab); 
		System.out.println("RuleTerm pab is " + pab);
		System.out.println("Query variables of pab are " + pab.queryVars());
		
		Term c = new Variable("c",0,0);
		Term[] cpab = {c,pab};
		Term qcpab = new RuleCall(new ID("q",ID.Type.OBS),cpab); 
		System.out.println("RuleTerm qcpab is " + qcpab);
		System.out.println("Query variables of qcpab are " + qcpab.queryVars());
		System.out.println("Free variables of qcpab are " + qcpab.freeVars());		


		Variable vx = new Variable("vx",0,0);
		Variable vy = new Variable("vy",0,0);
		Constant ten = new Constant(10);
		Constant nine = new Constant(9);

		// rho maps vx to ten before any unification, so the next three calls unify vx against the
		// value it is already bound to, against a different constant, and against another
		// variable.
		Binding rho = new Binding();
		rho.put(vx, ten);
	
		try {
		    System.out.println("Unify: " + vx + " & " + ten + " in " + rho + " yields " + vx.unify(ten,rho));
		} catch(BindingException e) {
		    System.out.println(e);
		}
	
		try {
			System.out.println("Unify: " + vx + " & " + nine + " in " +
					rho + " yields " + vx.unify(nine,rho));			
		} catch(BindingException e) {
		    System.out.println(e);			
		}
		
		try {
			System.out.println("Unify: " + vx + " & " + vy + " in " +
					rho + " yields " + vx.unify(vy,rho));			
		} catch(BindingException e) {
		    System.out.println(e);			
		}		
		
		ArithExpr vxplusvy = new BinaryExpr(vx,BinOP.ADD,vy);
		ArithExpr vyplusvy = new BinaryExpr(vy,BinOP.ADD,vy);
		// vy is bound to ten as well before the sums vx+vy and vy+vy are unified in rho.
		rho.put(vy, ten);
		try {
			System.out.println("Unify: " + vxplusvy + " & " + vyplusvy + " in " +
					rho + " yields " + vxplusvy.unify(vyplusvy,rho));			
		} catch(BindingException e) {
		    System.out.println(e);			
		}
		
		// rhop starts from rho's entries and then maps vy to nine, so the same sum unification
		// runs in a binding where vx and vy differ.
		Binding rhop = new Binding();
		rhop.addAll(rho);
		rhop.put(vy, nine);
		try {
			System.out.println("Unify: " + vxplusvy + " & " + vyplusvy + " in " +
					rhop + " yields " + vxplusvy.unify(vyplusvy,rhop));			
		} catch(BindingException e) {
		    System.out.println(e);			
		}
				
		Term qx = new QueryVariable("qx",0,0);
		try {
		    System.out.println("Unify: " + qx + " & " + ten + " in " + rho + " yields " + qx.unify(ten,rho));
		} catch(BindingException e) {
		    System.out.println(e);
		}
		
		ID p = new ID("p",ID.Type.OBS);
		Term qy = new QueryVariable("qy",0,0);

		Term[] argListA = new Term[2];
		argListA[0] = qx;
		argListA[1] = qy;
		Term pqxqy = new RuleCall(p,argListA);

		Term[] argListB = new Term[2];
		argListB[0] = vx;
		argListB[1] = vy;
		Term pvxvy = new RuleCall(p,argListB);

		try {
		    System.out.println("Unify: " + pqxqy + " & " + pvxvy + " in " + rho + " yields " + pqxqy.unify(pvxvy,rho));
		} catch(BindingException e) {
		    System.out.println(e);
		}		

		// pvx has one argument against the two of pqxqy, so this case tries unification across
		// different arities.
		Term[] argListC = {vx};
		Term pvx = new RuleCall(p,argListC);
		try {
		    System.out.println("Unify: " + pqxqy + " & " + pvx + " in " + rho + " yields " + pqxqy.unify(pvx,rho));
		} catch(BindingException e) {
		    System.out.println(e);
		}		
		
		ID q = new ID("q",ID.Type.OBS);
		// q_ has a different head ID and no arguments at all.
		Term q_ = new RuleCall(q,new Term[0]);
		try {
		    System.out.println("Unify: " + pqxqy + " & " + q_ + " in " + rho + " yields " + pqxqy.unify(q_,rho));
		} catch(BindingException e) {
		    System.out.println(e);
		}		

		// Plain Variables reuse the names qx and qy, so this call differs from pqxqy only in the
		// kind of its arguments.
		Term vqx = new Variable("qx",0,0);
		Term vqy = new Variable("qy",0,0);
		Term[] argListE = new Term[2];
		argListE[0] = vqx;
		argListE[1] = vqy;
		Term pqxvqx = new RuleCall(p,argListE);
		
		try {
		    System.out.println("Unify: " + pqxvqx + " & " + pvxvy + " in " + rho + " yields " + pqxvqx.unify(pvxvy,rho));
		} catch(BindingException e) {
		    System.out.println(e);
		}	
	
		// rhopp repeats the rhop setup, so the Variable-argument call is unified once with vy
		// bound to ten and once with vy bound to nine.
		Binding rhopp = new Binding();
		rhopp.addAll(rho);
		rhopp.put(vy, nine);
		try {
			System.out.println("Unify: " + pqxvqx + " & " + pvxvy + " in " +
					rhopp + " yields " + pqxvqx.unify(pvxvy,rhopp));			
		} catch(BindingException e) {
		    System.out.println(e);			
		}
		
	}
	
}
