/*
 * Builds two Binding maps over the same INT variables and adds both to a Bindings collection. It
 * then adds a third Binding equal in content to the second, printing the collection before and
 * after.
 */
package terms;

public class TestBindings {

    static public void main(String args[]) {
	ID xID = new ID("x",ID.Type.OTHER);
	Variable xVar = new Variable(xID,0,Type.INT);
	ID yID = new ID("y",ID.Type.OTHER);
	Variable yVar = new Variable(yID,0,Type.INT);
    
	Constant one = new Constant(1);
	Constant two = new Constant(2);

	Binding a1 = new Binding();

	a1.put(xVar,one);
	a1.put(yVar,two);

	Binding a2 = new Binding();

	a2.put(yVar,two);

	Bindings a = new Bindings();

	a.add(a1);
	a.add(a2);

	System.out.println("Bindings a = " + a);

	Binding b1 = new Binding();
	b1.put(yVar,two);

	a.add(b1);
	
	System.out.println("Bindings a = " + a);
    }

}
