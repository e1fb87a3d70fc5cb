package terms;

/**
* Constants are constant values, such as integers, floating point numbers,
* booleans, strings.
* These can be boolean, integers, floating point, string and list.
*/

public class Constant extends ArithExpr {
  /**
  * Constant can be a boolean, integer, floating point, string or list
  */
public Constant(boolean givenConstant) {
  value = givenConstant;
  valueType = Type.BOOL;
  valueValid = true;
}

public Constant(int givenConstant) {
  value = givenConstant;
  valueType = Type.INT;
  valueValid = true;
}

public Constant(long givenConstant) {
  value = givenConstant;
  valueType = Type.LONG;
  valueValid = true;
}

public Constant(float givenConstant) {
  value = givenConstant;
  valueType = Type.FLOAT;
  valueValid = true;
}

public Constant(double givenConstant) {
  value = givenConstant;
  valueType = Type.DOUBLE;
  valueValid = true;
}

public Constant(String givenString) {
  value = givenString;
  valueType = Type.STRING;
  valueValid = true;
}

/**
 * The value is not checked against the given type. The accessors cast by valueType, so a mismatch
 * shows up as a ClassCastException on first access.
 */
public Constant(Object givenConstant, Type givenType) {
  value = givenConstant;
  valueType = givenType;
  valueValid = true;}

/**
* Instantiate the variables in this Constant
* (this is required to maintain uniqueness of variables
* across different rulers)
* @param rid the number of the ruler to be performed
* @return returns this. Since the constant is ground and
* has no variables, there's nothing to instantiate
*/
@Override
public Constant instantiate(int rid) {
  return this;
}

/**
* Add a ruler name to the constant.
* @param prfx the name of the ruler
* @return this
*/
@Override
public Constant prefixName(ID prfx) {
  // A constant holds no names, so a ruler prefix leaves it unchanged and the same instance is
  // shared.
  return this;
}

/**
* Check if there is a variable in the constant
* @return true (this constant contains no variables)
*/
@Override
public boolean isGround() {
  return true;
}

/**
* Evaluate the constant with a binding
*/
@Override
public Term evaluate(Binding env) {
  return this;
}

/**
* Return value of the Constant
* @return Object value of the Constant
*/
public Object value() {
  return value;
}
/**
Override equals method, for a constant to be equal to an object
*@param given the object to compare with
*@return true if the object is a constant of the same type and same value, false otherwise
**/
@Override
public boolean equals(Object given) {
  if (given instanceof Constant) {
    Constant givenConstant = (Constant) given;
    // Constants of different types are never equal, even when numerically the same: INT 1 and LONG
    // 1 are not equal.
    if (valueType == givenConstant.valueType)
      switch (valueType) {
        case BOOL:   if (this.boolValue() == givenConstant.boolValue()) return true;
        else return false;
        case INT:    if (this.intValue() == givenConstant.intValue()) return true;
      else return false;
      case LONG:   if (this.longValue() == givenConstant.longValue()) return true;
      else return false;
      // Primitive == on floats means NaN never equals itself, while 0.0 equals -0.0.
      case FLOAT:  if (this.floatValue() == givenConstant.floatValue()) return true;
        else return false;
      case DOUBLE: if (this.doubleValue() == givenConstant.doubleValue()) return true;
        else return false;
      case STRING: return this.stringValue().equals(givenConstant.stringValue());
      // List equality is whatever ListObject.equals defines.
      case LIST:   return this.value.equals(givenConstant.value);
      // Any type not listed here yields false, so such constants are not equal even to themselves.
      default:     return false;
      } else return false;
    } else return false;
  }

/**
* Return boolean value of the Constant
* @return the Constant as boolean if the Constant is a boolean else error
*/
public boolean boolValue() {
  // There is no conversion into BOOL. Only a BOOL constant answers here.
  if (valueType == Type.BOOL) return (((Boolean) value).booleanValue());
  else {
    throw new RuntimeException("Casting error: " + valueType + " as BOOL");
  }}

/**
* Return int value of the Constant
* @return the Constant as int if the Constant is an int else error
*/
public int intValue() {
  // BOOL widens to 1 or 0. LONG, FLOAT and DOUBLE are never narrowed to int and throw instead.
  if (valueType == Type.INT) return (((Integer) value).intValue());
  else if (valueType == Type.BOOL) return ((Boolean) value).booleanValue() ? 1 : 0;
  else {
    throw new RuntimeException("Casting error: " + valueType + " as INT");
  }}

/**
* Return long value of the Constant
* @return the Constant as long if the Constant is a long
*/
public long longValue() {
  // Accepts LONG, BOOL and INT, which are the types that widen to long without loss.
  if (valueType == Type.LONG) return (((Long) value).longValue());
  else if (valueType == Type.BOOL) return ((Boolean) value).booleanValue() ? 1 : 0;
  else if (valueType == Type.INT) return ((Integer) value).intValue();
  else {
    throw new RuntimeException("Casting error: " + valueType + " as LONG");
  }}

/**
* Return float value of the Constant
* @return the Constant as float if the Constant is a float else error
*/
public float floatValue() {
  // A LONG is accepted but may round. For example, 16777217L becomes 16777216f.
  if (valueType == Type.FLOAT) return (((Float) value).floatValue());
  else if (valueType == Type.BOOL) return ((Boolean) value).booleanValue() ? 1 : 0;
  else if (valueType == Type.INT) return ((Integer) value).intValue();
  else if (valueType == Type.LONG) return ((Long) value).longValue();
  else {
    throw new RuntimeException("Casting error: " + valueType + " as FLOAT");
  }}

/**
* Return double value of the Constant
* @return the Constant as double if the Constant is a double else error
*/
public double doubleValue() {
  // Every numeric type and BOOL widens to double. STRING and LIST throw.
  if (valueType == Type.DOUBLE) return (((Double) value).doubleValue());
  else if (valueType == Type.BOOL) return ((Boolean) value).booleanValue() ? 1 : 0;
  else if (valueType == Type.INT) return ((Integer) value).intValue();
  else if (valueType == Type.LONG) return ((Long) value).longValue();
  else if (valueType == Type.FLOAT) return ((Float) value).floatValue();
  else {
    throw new RuntimeException("Casting error: " + valueType + " as DOUBLE");
  }}

/**
 * This never throws for the listed types. Any type not listed, including STRING, is treated as
 * holding a String.
 */
public String stringValue() {
  switch (valueType) {
    case BOOL:   return String.valueOf((Boolean) value);
    case INT:    return String.valueOf((Integer) value);
    case LONG:   return String.valueOf((Long) value);
    case FLOAT:  return String.valueOf((Float) value);
    case DOUBLE: return String.valueOf((Double) value);
    case LIST:   return String.valueOf((ListObject) value);
    default:     return String.valueOf((String) value);
  }
}

@Override
public String toString() {
  return stringValue();
}

}
