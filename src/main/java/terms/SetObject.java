/*
 * Holds a set of terms as an element list and provides set operations over it. Membership, subset
 * tests and equality all go through the list's contains, so equality ignores element order.
 * Methods whose names end in Eq change this set and return it, while add, remove and addAll return
 * a new SetObject. evaluate substitutes into each element and leaves out elements that become
 * equal to one already kept.
 */
package terms;

public class SetObject extends ArithExpr{
		Terms setValues; // elements of the set

		public SetObject(Terms terms){
			setValues = terms;
			valueType = Type.SET;
		}
		/**
		 * @return the setValues
		 */
		public Terms getSetValues() {
			return setValues;
		}
		/**
		 * @param setValues the setValues to set
		 */
		public void setSetValues(Terms setValues) {
			this.setValues = setValues;
		}

		public boolean contains(Term o) {
			return setValues.contains(o);
		}
		
		public boolean subsetEq(SetObject setObject) {
			boolean result = true;
			// Every element must be in the other set, so an empty set is a subset of any set.
			for (Term term: setValues)
				result = result && setObject.contains(term);
			return result;
		}
		
		public boolean subset(SetObject setObject) {
			// Strict subset: {1} against {1,2} is true, but {1,2} against {2,1} is false because
			// each contains the other.
			if (subsetEq(setObject) && !setObject.subsetEq(this))
				return true;
			else
				return false;
		}
		
		public boolean equals(Object o) {
			if (o instanceof SetObject) {
				return subsetEq((SetObject) o) && ((SetObject) o).subsetEq(this);
			}
			return false;
		}

		@Override
		public SetObject prefixName(ID prfx) {
			return new SetObject(setValues.prefixName(prfx));
		}

		@Override
		public SetObject instantiate(int ruleInstanceNo) {
			Terms instantiatedSetValues = new Terms();
			for (Term term: setValues)
				instantiatedSetValues.add(term.instantiate(ruleInstanceNo));
			return new SetObject(instantiatedSetValues);
		}

		@Override
		public Term evaluate(Binding env) {
			Term t;
			Terms evaluatedSetValues = new Terms();
			// A ground set has nothing to substitute, so the same object is returned.
			if (isGround())
				return this;
			for (Term term: setValues){
				t = term.evaluate(env);
				// Substitution can make two elements equal, so an evaluated element already
				// present is skipped.
				if (!evaluatedSetValues.contains(t))						
					evaluatedSetValues.add(t);
			}
			return new SetObject(evaluatedSetValues);
		}
		public boolean isGround(){
			boolean allGround = true;
			for (Term term: setValues) allGround = allGround && term.isGround();
			return allGround;
		}
		
		public SetObject addAll(Object givenSet) {
			try {
				return new SetObject(setValues.union(((SetObject) givenSet).setValues));
			} catch (UnionException ue)
			{
				throw new RuntimeException("Unexpected UnionException: " + ue.getMessage());
			}
		}
		
		public SetObject addEqAll(Object givenSet) {
			try {
				setValues.addEqAll(((SetObject) givenSet).setValues);
			} catch (UnionException ue)
			{
				throw new RuntimeException("Unexpected UnionException: " + ue.getMessage());
			}
			return this;
		}

		public SetObject addEq(Object givenValue) {
			if (!setValues.contains((Term) givenValue))
				setValues.add((Term) givenValue);
			return this;
		}

		public SetObject add(Object givenValue) {
			// Works on a clone so this set's list is left as it was; addEq instead adds to
			// setValues directly.
			Terms newValues = (Terms) setValues.clone();
			if (!newValues.contains((Term) givenValue))
				newValues.add((Term) givenValue);
			return new SetObject(newValues);
		}
				
		public SetObject remove(Object givenValue) {
			Terms newValues = (Terms) setValues.clone();
			newValues.remove((Term) givenValue);
			return new SetObject(newValues);
		}

		public SetObject removeEq(Object givenValue) {
			setValues.remove((Term) givenValue);
			return this;
		}

		public String toString() {
			return "set" + setValues;
		}
	}
