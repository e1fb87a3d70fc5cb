/*
 * Keeps a list of bindings without duplicates, and two bindings count as the same only when they
 * hold equal pairs in the same order.
 */
package terms;

import java.util.ArrayList;

public class Bindings extends ArrayList<Binding> {
    private static final long serialVersionUID = 1L;

	public Bindings() {
    }
	public Bindings(Binding b) {
		this.add(b);
    }
    public boolean add(Binding givenBinding) {
		boolean added = false;
		if (!this.contains(givenBinding)) {
			super.add(givenBinding);
			added = true;
		}
		return added;
    }
    /**
     * Because it takes a Bindings, this overloads ArrayList.addAll rather than overriding it, and
     * it returns true if any binding was new.
     */
    public boolean addAll(Bindings givenBindings) {
		System.out.println("Bindings.addAll " + givenBindings + " to " + this);
		boolean added = false;
		for (Binding b : givenBindings) {
			added |= this.add(b);
		}
		return added;
    }
}
