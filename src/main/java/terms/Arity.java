/*
 * Holds the value types of a list of arguments, one per position, so argument signatures can be
 * compared. checkArity succeeds only when the sizes agree and the type at each position is the
 * same, either against another Arity or against the valueType of each term in an array.
 */
package terms;

import java.util.ArrayList;

public class Arity extends ArrayList<Type> {

    public Arity() {}

    public Arity(Term[] givenTerms) {

        for (int i = 0; i < givenTerms.length; i++)
            add(givenTerms[i].valueType);
    }

    public boolean checkArity(Arity given) {

        if (this.size() == given.size()) {
            for (int i = 0; i < this.size(); i++)
                if (this.get(i) != given.get(i))
                    return false;

            return true;
        } else
            return false;
    }

    public boolean checkArity(Term[] givenTerms) {

        if (this.size() == givenTerms.length) {
            for (int i = 0; i < this.size(); i++)
                if (this.get(i) != givenTerms[i].valueType)
                    return false;

            return true;
        } else
            return false;
    }
}
