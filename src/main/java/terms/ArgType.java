package terms;

/** The type of an argument of an ID, and its name where it has one. */
public class ArgType {

	final ID name;
	final Type type;

	public ArgType(Type type) {
		this(null, type);
	}

	public ArgType(ID name, Type type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String toString() {
		// An unnamed argument prints as its type alone, and indexOf never finds it.
		return (name == null ? "" : name + ":") + type;
	}
}
