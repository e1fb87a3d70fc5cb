/*
 * Represents a [head | tail] pattern over a list term, and mkBinding splits a concrete list into
 * its first element and the remaining elements, bound to the two query variables. The constructor
 * copies the list's free variables and puts head and tail in queryVarSet rather than in the free
 * set. evaluate and prefixName build a new binder that rewrites only the list, while instantiate
 * also renumbers head and tail.
 */
package terms;

// [head | tail]
public class ListBinder extends Term {
	private QueryVariable head;
	private QueryVariable tail;
	private Term list;

	public ListBinder() {
		head = null;
		tail = null;
		list = null;
	}

	/**
	 * Requires a non-null list, because its free variables are read at construction.
	 */
	public ListBinder(QueryVariable h, QueryVariable t, Term l) {
		head = h;
		tail = t;
		list = l;
		freeVarSet.addAll(l.freeVars());
		queryVarSet.add(h);
		queryVarSet.add(t);
	}

	public QueryVariable getHead() {
		return head;
	}

	public void setHead(QueryVariable head) {
		this.head = head;
	}

	public QueryVariable getTail() {
		return tail;
	}

	public void setTail(QueryVariable tail) {
		this.tail = tail;
	}

	public Term getList() {
		return list;
	}

	public void setList(Term list) {
		this.list = list;
	}

	@Override
	public boolean consistent(Term t) {
		return false;
	}

	@Override
	public ListBinder evaluate(Binding env) {
		return new ListBinder(head, tail, list.evaluate(env));
	}

	@Override
	public ListBinder instantiate(int instanceNo) {
		return new ListBinder(head.instantiate(instanceNo), tail.instantiate(instanceNo),
				list.instantiate(instanceNo));
	}

	@Override
	public boolean isGround() {
		// Groundness depends only on the list; head and tail are not consulted.
		return list.isGround();
	}

	@Override
	public ListBinder prefixName(ID prfx) {
		return new ListBinder(head, tail, list.prefixName(prfx));
	}

	@Override
	public Binding unify(Term t, Binding env) {
		return null;
	}

	@Override
	public Binding bind(Term t, Binding env) {
		return null;
	}

	@Override
	public Binding bind(Term t) {
		return null;
	}

	/**
	 * Extends a copy of env. For a non-empty ListObject such as list[a,b,c], head is bound to a
	 * and tail to a new list[b,c] built from a copied sublist. An empty list, or a list term that
	 * is not a ListObject, leaves only env's entries.
	 */
	public Binding mkBinding(Binding env) {
		Binding b = new Binding(env);
		if(list instanceof ListObject) {
			System.out.println("ListObject");
			ListObject lo;
			if((lo = ((ListObject)list)).listValues.size() != 0) {
				b.put(head, lo.listValues.get(0));

				b.put(tail, new ListObject(new java.util.ArrayList<Term>(lo.listValues.subList(1, lo.listValues.size()))));

			}
		}

		return b;
	}

	@Override
	public String toString() {
		return list + "[" + head + "|" + tail + "]";
	}
}
