package terms;

import java.util.ArrayList;
import java.util.List;

/**
 * List term backed by a mutable java.util.List. addEq, set, update and addEqAll change this list
 * in place; add and addAll return new lists and leave this one unchanged.
 */
public class ListObject extends ArithExpr {

    protected java.util.List<Term> listValues;

    public ListObject() {
        listValues = new ArrayList<Term>();
        valueType = Type.LIST;
    }

    public ListObject(List<Term> lv) {
        // The given list is used directly, not copied, so changes made through either side are
        // shared.
        listValues = lv;
        valueType = Type.LIST;
    }

    public List<Term> getListValues() {
        return listValues;
    }

    public void setListValues(List<Term> listValues) {
        this.listValues = listValues;
    }

    @Override
    public boolean equals(Object givenList) {
    if (givenList instanceof ListObject) {
            return this.listValues.equals(((ListObject) givenList).listValues);
        } else return false;
    }

    // this is a prefix of givenList if all existing elements up to size of this are equal in their
    // order and value to those in givenList
    public boolean prefixEq(ListObject givenList) {
        // [1,2] is prefixEq of [1,2,3] and of [1,2]. An empty list is prefixEq of any list.
        if (listValues.size() <= givenList.listValues.size()) {
            for (int i = 0; i < listValues.size(); i ++) {
                if (!listValues.get(i).equals(givenList.listValues.get(i)))
                    return false;
            }
            return true;
        } else return false;
    }


    // this is a prefix of givenList if 'prefixEq' and size of this is less than size of givenList
    public boolean prefix(ListObject givenList) {
        // Strict prefix: [1,2] is a prefix of [1,2,3] but not of [1,2].
        if (listValues.size() < givenList.listValues.size() && this.prefixEq(givenList))
            return true;
        else return false;
    }

    @Override
    public ArithExpr instantiate(int instanceNo) {
        ListObject instantiated = new ListObject();
        // Always builds a new list, even when no element changes.
        for (Term t : listValues)
            instantiated.listValues.add(t.instantiate(instanceNo));
        return instantiated;
    }

    @Override
    public Term evaluate(Binding env) {
        // A ground list returns itself, not a copy, so mutating the result also mutates this list.
        if (isGround()) return this;
        ListObject evaluated = new ListObject();
        for (Term t : listValues)
            evaluated.listValues.add(t.evaluate(env));
        return evaluated;
    }

    @Override
    public boolean isGround() {
        for (Term t : listValues)
            if (!t.isGround())
                return false;
        return true;
    }

    @Override
    public ListObject prefixName(ID prfx) {
        List<Term> prfxList = new ArrayList<Term>();
        for (Term t : listValues)
            prfxList.add(t.prefixName(prfx));
        return new ListObject(prfxList);
    }

    // add an element to the end of the current list
    public ListObject addEq(Object givenValue) {
        // givenValue must be a Term, or the cast throws ClassCastException.
        listValues.add((Term)givenValue);
        return this;
    }

    // set the value at the given index
    public ListObject set(int index, Object givenValue) {
        listValues.set(index, (Term)givenValue);
        return this;
    }

    // combine the int value at the given index with the given value using op
    public ListObject update(int index, BinOP op, Object givenValue) {
        // Both the stored element and givenValue must be Constants, or a ClassCastException is
        // thrown. For example, [5] with SUB 2 stores 3 at index 0. The arithmetic is int, so it
        // wraps on overflow. DIV truncates toward zero, and dividing by 0 throws
        // ArithmeticException.
        Object value = listValues.get(index);
        int result = 0;
        Constant leftConstant = (Constant)(value);
        Constant rightConstant = (Constant) givenValue;
        int leftValue = leftConstant.intValue();
        int rightValue = rightConstant.intValue();
        switch (op) {
        case ADD:
            result = leftValue + rightValue;
            break;
        case SUB:
            result = leftValue - rightValue;
            break;
        case MUL:
            result = leftValue * rightValue;
            break;
        case DIV:
            result = leftValue / rightValue;
            break;
        default:
            System.out.println("Illegal operation for int constants");
            System.exit(0);
        }
        listValues.set(index, new Constant(result));
        return this;
    }

    // creates a new list with an element added to the end of the current list
    public ListObject add(Object givenValue) {
        java.util.List<Term> newValues = new ArrayList<Term>(listValues);
        newValues.add((Term)givenValue);
        return new ListObject(newValues);
    }

    // creates a new list by adding two lists one after the other
    public ListObject addAll(Object givenValue) {
        ListObject result = new ListObject(new ArrayList<Term>(listValues));
        // givenValue must be a ListObject; copying on the line above keeps this list unchanged.
        result.listValues.addAll(((ListObject)givenValue).listValues);
        return result;
    }

    // appends all elements of the given list to the current list
    public ListObject addEqAll(Object givenValue) {
        listValues.addAll(((ListObject)givenValue).listValues);
        return this;
    }

    // returns the value at the given index
    public Term index(int index) {
        return listValues.get(index);
    }

    @Override
    public String toString() {
        return "list" + listValues;
    }

}
