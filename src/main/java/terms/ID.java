package terms;

/**
 * Symbol table of names kept separately per ruler instance. An ID is only the pair (rulerInstNo,
 * myIndex). Name, type and signature live in the static arrays, so every ID with the same name and
 * instance shares them.
 */
public class ID {

private static final int initialSize = 10;

public static enum Type {
  RULER,  // the name/number of a ruler instance
  RULE,      // represents a rule name
  OBS,       // represents an Observation or Action name
  INTERNAL,  // represents a temporary Obs/Act at lps time 0 
  FIELD,
  OTHER      // represents the name of a function
}

// size of the name arrays for each ruler instance

private static int [] maxSize = { initialSize, initialSize, initialSize, initialSize };

// maximum number of different instances of ruler/rule name

private static int maxInst = 4;

// increment by which MAX_SIZE is increased when the arrays are copied to arrays of large size

private static final int INC = 10;

// 2-D arrays - first index is instance number of ruler
// second index is running number of rule/function names and variable names

private static String ID_Store[][] = new String[maxInst][initialSize];
/**
 * These stores are parallel: row i, column j of each describes the same name.
 */
private static Type [][] TypeStore = new Type[maxInst][initialSize];
private static Signature [][] SignatureStore = new Signature[maxInst][initialSize];

/**
 * One counter per ruler instance. Its length, and that of maxSize, must always equal maxInst. The
 * four initial entries match maxInst = 4.
 */
private static int[] nextIndex = {0,0,0,0};
/**
 * Instance 0 is the default used by the two-argument constructor. nextRulerInstNo() hands out 1
 * upward.
 */
private static int nextRulerInstNo = 0;

private int myIndex;
private int rulerInstNo = 0;

/********************************************************************************************
Method: nextRulerInstNo()
Arguments: --
Returns: next ruler instance number
Description: This method returns the instance number for a new ruler
             instance.  This works just like instance numbers for
             rules.
********************************************************************************************/

public static int nextRulerInstNo() {
  // Pre-increment, so the first call returns 1. With maxInst 4, the call returning 4 first grows
  // all tables to 14 rows.
  nextRulerInstNo++;

  // check whether number of ruler instance exceeds size of the array, if it does, allocate memory for a bigger array

  if (nextRulerInstNo >= maxInst) {

    // Create new arrays of length larger by 10

    int newMaxInst = maxInst + INC;
    int[] newMaxSize = new int[newMaxInst];
    int[] newNextIndex = new int[newMaxInst];
    String[][] newID_Store = new String[newMaxInst][];
    Type[][] newTypeStore = new Type[newMaxInst][];
    Signature[][] newSignatureStore = new Signature[newMaxInst][];

    // copy values from existing arrays to new arrays

    for (int i = 0 ; i < maxInst ; i++) {
      newMaxSize[i] = maxSize[i];
      newNextIndex[i] = nextIndex[i];
      // Existing rows are moved over by reference. Only the outer arrays are new.
      newID_Store[i] = ID_Store[i];
      newTypeStore[i] = TypeStore[i];
      newSignatureStore[i] = SignatureStore[i];
    }

    // for iteration from 'maxInst' to 'newMaxInst' create new array

    for (int i = maxInst ; i < newMaxInst ; i++) {
      newMaxSize[i] = initialSize;
      newNextIndex[i] = 0;
      newID_Store[i] = new String[initialSize];
      newTypeStore[i] = new Type[initialSize];
      newSignatureStore[i] = new Signature[initialSize];
    }

    // equate the new values to old values

    maxInst = newMaxInst;
    maxSize = newMaxSize;
    nextIndex = newNextIndex;
    ID_Store = newID_Store;
    TypeStore = newTypeStore;
    SignatureStore = newSignatureStore;
  }
  return nextRulerInstNo;
}

/********************************************************************************************
Constructor: ID
Arguments: A String representing name of an ID, Type: Type of ID, Ruler instance number
Returns: --
Description: This constructor is used for creating rule IDs.
********************************************************************************************/

public ID(String givenName, Type idType, int rulerInstNo) {
  // Must be set before findName and addName, which read it. It must be below maxInst, so use 0 or
  // a number from nextRulerInstNo().
  this.rulerInstNo = rulerInstNo;
  myIndex = findName(givenName);
  // For a known name the type is written only when unset or already equal. The first type recorded
  // wins, and a different one is ignored without error.
  if (myIndex < 0) {
    myIndex = addName(givenName);
    TypeStore[rulerInstNo][myIndex] = idType;
    // Only a new name gets its signature cleared. A known name keeps its signature.
    SignatureStore[rulerInstNo][myIndex] = null;
  }
  else
    if (TypeStore[rulerInstNo][myIndex] == null ||
        idType == TypeStore[rulerInstNo][myIndex])
      TypeStore[rulerInstNo][myIndex] = idType;
}

/********************************************************************************************
Constructor: ID
Arguments: name of new constant (String), Type of new constant (e.g. Obs), Signature, ruler instance number
Returns: --
Description: gets the index of the constant in the symbol table
TypeStore array. If not found, adds the symbol to table.
********************************************************************************************/

public ID(String givenName, Type idType, Signature signature, int rulerInstNo) {
  this.rulerInstNo = rulerInstNo;
  myIndex = findName(givenName);
  if (myIndex < 0) {
    myIndex = addName(givenName);
    TypeStore[rulerInstNo][myIndex] = idType;
  }
  else
    if (TypeStore[rulerInstNo][myIndex] == null ||
        idType == TypeStore[rulerInstNo][myIndex])
      TypeStore[rulerInstNo][myIndex] = idType;
  // Always overwrites the signature, even for a known name, which affects every ID sharing that
  // entry.
  SignatureStore[rulerInstNo][myIndex] = signature;
}

/********************************************************************************************
Constructor: ID
Arguments: Name of the new constant, Type of the new constant (e.g. Obs)
Returns: --
Description: gets the index of the constant in the symbol table
TypeStore array. If not found, adds the symbol to table.
********************************************************************************************/

public ID(String givenName, Type idType) {
  // rulerInstNo keeps its default of 0 here.
  myIndex = findName(givenName);
  if (myIndex < 0) {
    myIndex = addName(givenName);
    TypeStore[rulerInstNo][myIndex] = idType;
  }
  else
    if (TypeStore[rulerInstNo][myIndex] == null ||
        idType == TypeStore[rulerInstNo][myIndex])
      TypeStore[rulerInstNo][myIndex] = idType;
  // A missing signature becomes an empty Signature, so extendSignature and checkSignature have
  // something to work on.
  if (SignatureStore[rulerInstNo][myIndex] == null) SignatureStore[rulerInstNo][myIndex] = new Signature();
}

/********************************************************************************************
Method: addName()
Arguments: String name
Returns: index (in the symbol table)
Description: Adds a new ID into the symbol table
********************************************************************************************/

private int addName(String name) {
// Growth happens when the slot just filled is the last one, so a free slot always remains. With
// size 10, writing index 9 grows the row to 20.
int index = nextIndex[rulerInstNo];
ID_Store[rulerInstNo][index] = name;
int oldSize = maxSize[rulerInstNo];

  // check whether total number of rule names exceeds size of the array, if it does, allocate memory for a bigger array

 if (index + 1 == oldSize) {

    // Create new arrays of length larger by 10

    int newSize = oldSize + INC;
    String[] newIDStore = new String[newSize];
    Type[] newTypeStore = new Type[newSize];
    Signature[] newSignatureStore = new Signature[newSize];

    // copy values from existing arrays to new arrays

    for (int i = 0 ; i < oldSize ; i++) {
      newIDStore[i] = ID_Store[rulerInstNo][i];
      newTypeStore[i] = TypeStore[rulerInstNo][i];
      newSignatureStore[i] = SignatureStore[rulerInstNo][i];
    }

    // equate the new values to old values

    maxSize[rulerInstNo] = newSize;
    ID_Store[rulerInstNo] = newIDStore;
    TypeStore[rulerInstNo] = newTypeStore;
    SignatureStore[rulerInstNo] = newSignatureStore;
  }
  nextIndex[rulerInstNo]++;
  return index;
}

/********************************************************************************************
Method: findName()
Arguments: String name of new ID
Returns: index of name; -1 if name is not found
Description: Finds an ID in the symbol table
********************************************************************************************/

private int findName(String name) {
 // Linear scan over this instance's names by String.equals, so cost grows with the number of
 // names.
 int index = 0;
 boolean notFound = true;
 while (index < nextIndex[rulerInstNo] && notFound)
   if (ID_Store[rulerInstNo][index].equals(name)) notFound = false;
   else index++;
 if (notFound) index = -1;
 return index;
}

/********************************************************************************************
Method: prefixName()
Arguments: prefix (i.e. a ruler name)
Returns: new ID  (e.g. prfx.X)
Description: This method instantiates a new ID with the "prefix" of the rulername.
********************************************************************************************/

public ID prefixName(ID prfx) {
// The prefix text comes from the prefix's own instance. The result is registered in this ID's
// instance with the same type and signature. For example, "r" with prefix "R" gives "R.r".
String prefix = new StringBuilder().append(ID_Store[prfx.rulerInstNo][prfx.myIndex]).append(".").append(ID_Store[rulerInstNo][myIndex]).toString();
return new ID(prefix,TypeStore[rulerInstNo][myIndex],SignatureStore[rulerInstNo][myIndex],rulerInstNo);
}

// replaces this ID by the head of a RuleCall it is bound to in rho, if any

public ID evaluate(Binding rho) {
  ID replacement = this;
  // Only a binding to a RuleCall replaces the ID. Any other bound term leaves it unchanged.
  Term t = rho.lookUp(this);

  if (t != null) {
    if (t instanceof RuleCall) replacement = ((RuleCall)t).getHead();
  }
  return replacement;
}

/********************************************************************************************
Method: getRulerInstNo()
Arguments: --
Returns: ruler instance number
Description: This method returns the ruler instance number
             (RulerInstanceNo) of the current ID.
********************************************************************************************/

public int getRulerInstNo() { return rulerInstNo; }

/********************************************************************************************
Method: getType()
Arguments: --
Returns: Type of ID
Description: This method returns the Type (RULER, RULE, OBS,
             INTERNAL, OTHER, etc.) of the current ID.
********************************************************************************************/

public Type getType() { return TypeStore[rulerInstNo][myIndex]; }

/********************************************************************************************
Method: getSignature()
Arguments: --
Returns: Signature of ID
Description: This method returns the Signature of the current ID.
********************************************************************************************/

public Signature getSignature() { return SignatureStore[rulerInstNo][myIndex]; }

/********************************************************************************************
Method: setSignature(Signature)
Arguments: Signature
Returns: --
Description: This method sets the Signature of the current ID.
********************************************************************************************/

public void setSignature(Signature givenSignature) { SignatureStore[rulerInstNo][myIndex] = givenSignature; }

/********************************************************************************************
Method: extendSignature(Type)
Arguments: Type
Returns: --
Description: This method extends the Signature by a new ArgType
********************************************************************************************/

public void extendSignature(terms.Type givenType) {
  // Requires a signature to be set. A new name from the three-argument constructor has none.
  SignatureStore[rulerInstNo][myIndex].add(new ArgType(givenType));
}

/********************************************************************************************
Method: checkSignature(ID)
Arguments: ID of another rule to be checked
Returns: true if other ID has same signature
********************************************************************************************/

public boolean checkSignature(ID givenId) {
  
  return SignatureStore[rulerInstNo][myIndex].checkSignature(givenId.getSignature());
  
}

/********************************************************************************************
Method: isRule()
Arguments: --
Returns: boolean
Description: This method returns true if the ID represents a rule name.
********************************************************************************************/

public boolean isRule() {
  if (TypeStore[rulerInstNo][myIndex] == Type.RULE) return true;
  return false;
}

/********************************************************************************************
Method: isObs()
Arguments: --
Returns: boolean
Description: This method returns true if the ID represents an observation or action name.
********************************************************************************************/

public boolean isObs() {
  if (TypeStore[rulerInstNo][myIndex] == Type.OBS) return true;
  return false;
}

/********************************************************************************************
Method: isRuleR()
Arguments: --
Returns: boolean
Description: This method returns true if the ID represents a ruler name.
********************************************************************************************/

public boolean isRuleR() {
  if (TypeStore[rulerInstNo][myIndex] == Type.RULER) return true;
  return false;
}

/********************************************************************************************
Method: isOther()
Arguments: --
Returns: boolean
Description: This method returns true if the ID represents a function name.
********************************************************************************************/

public boolean isOther() {
  if (TypeStore[rulerInstNo][myIndex] == Type.OTHER) return true;
  return false;
}

/********************************************************************************************
Custom processing utilities
********************************************************************************************/

@Override
public int hashCode() { return myIndex+1000*rulerInstNo; }

/**
 * Identity is the (instance, index) pair, matching hashCode. Names in different instances are
 * different IDs even with the same text.
 */
@Override
public boolean equals(Object given) {
  if (rulerInstNo == ((ID)given).rulerInstNo
    && myIndex == ((ID)given).myIndex) return true;
  else return false; }

/**
 * Compares only the text after the last dot, so "R.r" has base "r". A name without a dot is
 * compared whole.
 */
public boolean hasBase(String base) {
   String s = ID_Store[rulerInstNo][myIndex];
   s = s.substring(s.lastIndexOf(".")+1,s.length());
   return s.equals(base);
}

@Override
public String toString() {
  return ID_Store[rulerInstNo][myIndex];
}
}
