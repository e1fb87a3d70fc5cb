package terms;

import java.util.ArrayList;

/** The argument types of an ID. */
public class Signature extends ArrayList<ArgType> {

	/** the index of the argument of the given name, or -1 */
	public int indexOf(ID name) {
		// Unnamed arguments are skipped, and the first named match wins.
		for (int i = 0; i < size(); i++)
			if (get(i).name != null && get(i).name.equals(name))
				return i;
		return -1;
	}

	public boolean checkSignature(Signature givenSignature) {
		// Only the types are compared, with ==; names are ignored. A null signature never matches.
		if (givenSignature == null || size() != givenSignature.size())
			return false;
		for (int i = 0; i < size(); i++)
			if (get(i).type != givenSignature.get(i).type)
				return false;
		return true;
	}
}
