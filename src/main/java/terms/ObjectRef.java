/*
 * Wraps a Java object as a ground OBJECT term through a weak reference, so the term does not keep
 * the object alive. evaluate, instantiate and prefixName return this same instance. unify, both
 * bind forms and equals compare the referents by identity.
 */
package terms;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class ObjectRef extends Term
{
	private WeakReference<Object> value; 
	/**
	 * All instances share this queue, so a referent cleared by the garbage collector has its
	 * reference enqueued here, and isGarbage reports that.
	 */
	private static ReferenceQueue<Object> arq = new ReferenceQueue<Object>(); 

	public ObjectRef() {
		value = null;
		valueType = Type.OBJECT;
	}

	public ObjectRef(Object value) {
		this.value = new WeakReference<Object>(value, arq);
		valueType = Type.OBJECT;
	}
	
	public Object getValue() {
		return value.get();
	}

	public void setValue(WeakReference<Object> value) { 
		this.value = value;
	}
	
	public boolean isGarbage() {
		return value.isEnqueued();
	}

	@Override
	public boolean consistent(Term t) {
		return true;
	}

	@Override
	public Term evaluate(Binding env) {
		return this;
	}

	@Override
	public boolean isGround() {
		return true;
	}

	@Override
	// objects dont have 'logical' variables but may have free variables
	public Term instantiate(int rio) {
		return this;
	}

	@Override
	public Term prefixName(ID prfx) {
		return this;
	}

	@Override
	public Binding unify(Term v, Binding env) {
		// A match by identity returns env unchanged, and any other term throws BindingException.
		// The bind forms return null for a mismatch instead.
		if (v instanceof ObjectRef && ((ObjectRef)v).getValue() == this.getValue())
			return env;
		else
			throw new BindingException();
	}

	@Override
	public Binding bind(Term v, Binding env) {
		if (v instanceof ObjectRef && ((ObjectRef)v).getValue() == this.getValue())
			return env;
		return null;
	}

	@Override
	public Binding bind(Term v) {
		// A match yields a fresh, empty Binding rather than null.
		if (v instanceof ObjectRef && ((ObjectRef)v).getValue() == this.getValue())
			return new Binding();
		return null;
	}

	@Override
	public boolean equals(Object given) {
		if (given instanceof ObjectRef && this.getValue() == ((ObjectRef)given).getValue())
			return true;
		else
			return false;
	}

	@Override
	public String toString() {
		return "" + value.get();
	}

}
