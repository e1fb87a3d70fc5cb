/*
 * Represents indexing a list term by an index term, as in xs[i], with a flag marking use as an
 * assignment target. evaluate resolves both parts under a binding and returns the selected element
 * when it can. Otherwise it keeps a ListIndexer over the partly evaluated parts.
 */
package terms;

public class ListIndexer extends ArithExpr {

    private Term listObject;
    private Term listIndex;
    private boolean leftValue;

    public ListIndexer(Term l, Term i, boolean lv) {
        this.listObject = l;
        this.listIndex = i;
        this.leftValue = lv;
        freeVarSet.addAll(l.freeVars());
        freeVarSet.addAll(i.freeVars());
        valueType = Type.LIST;
    }

    public boolean isLeftValue() {
        return leftValue;
    }

    public void setLeftValue(boolean leftValue) {
        this.leftValue = leftValue;
    }

    public Term getListObject() {
        return listObject;
    }

    public void setListObject(Term listObject) {
        this.listObject = listObject;
    }

    public Term getListIndex() {
        return listIndex;
    }

    public void setListIndex(Term listIndex) {
        this.listIndex = listIndex;
    }

    @Override
    public ArithExpr instantiate(int instanceNo) {
    return new ListIndexer(listObject.instantiate(instanceNo), listIndex.instantiate(instanceNo), leftValue);
    }

    @Override
    public Term evaluate(Binding env) {
        Term evaluatedList = listObject.evaluate(env);
        Term evaluatedIndex = listIndex.evaluate(env);
        // A left value is never reduced, so an assignment target keeps both its list and its
        // index. For example, list[a,b,c] indexed by a Constant of 1 yields b.
        if (!leftValue && evaluatedList instanceof ListObject && evaluatedIndex instanceof Constant) {
            return ((ListObject) evaluatedList).index(((Constant) evaluatedIndex).intValue());
        } else {
            return new ListIndexer(evaluatedList, evaluatedIndex, leftValue);
        }
    }

    @Override
    public boolean isGround() {
        if (listObject.isGround() && listIndex.isGround())
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        return listObject + "[" + listIndex + "]";
    }
}
