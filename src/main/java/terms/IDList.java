package terms;

import java.util.ArrayList;

/** Type for storing all IDs which occur in a term or rule.
* This type includes many methods that are useful for manipulating
* IDs.
* @see ID
*/

public class IDList extends ArrayList<ID> {
    public IDList() { super(); }

    public IDList(ID givenId) { add(givenId); }

  /** Add an ID only if it is not already present in the list.
  * @param id an ID to be added to the list
  */

public void addIfNew(ID id) {
  if (!contains(id)) add(id);
}

  /** Add an IDList to this IDList, avoiding duplication.
  * @param idList an IDList to be added to the IDList
  */

public void addAll(IDList idList) {
  for (ID id : idList)
    if (!contains(id)) add(id);
}

  /** Determine whether an IDList matches any IDs in this IDList.
  * @param idList an IDList to be checked against this IDList
  */

public boolean intersects(IDList idList) {
  // Returns false if either list is empty.
  for (ID id : this)
    if (idList.contains(id)) return true;
  return false;
}

  /** Prefix ruler names with pref.
  * @param prfx a ruler name
  * @return a new IDList based on this IDList, but with variables etc.
  * with ruler prefixes corresponding to the input prfx
  */

public IDList prefixName(ID prfx) {
  IDList result = new IDList();
  for (ID id: this) {
    ID.Type type = id.getType();
    // Observation and function names are shared across rulers and are kept as they are. Every
    // other ID gets the ruler prefix.
    if (type == ID.Type.OBS || type == ID.Type.OTHER) result.add(id);
    else result.add(id.prefixName(prfx));
  }
  return result;
}

  /** Substitute values for variables provided in rho in a given IDList.
  * @param rho an instance of Binding that contains bindings of variables to terms
  * @return a new IDList based on this IDList, where variables in rho have been
  * replaced by their values in rho
  */

public IDList evaluate(Binding rho) {
  IDList newIDs = new IDList();
  for (ID id: this) newIDs.add(id.evaluate(rho));
  return newIDs;
}


/**
 * Matches by name text only, ignoring the ruler instance. The first match in list order counts.
 */
public boolean exists (String idname){
  for(int x = 0; x < this.size(); x++){
    if(idname.equals(this.get(x).toString())){
    return true;
    }
  }
  return false;
}


public ID idForName (String idname){
  for(int x = 0; x < this.size(); x++){
    if(idname.equals(this.get(x).toString())){
    return this.get(x);
    }
  }
  return null;
}



}
