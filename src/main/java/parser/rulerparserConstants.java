package parser;

/**
 * Token literal values and constants.
 */
public interface rulerparserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int USES = 6;
  /** RegularExpression Id. */
  int RULEIDS = 7;
  /** RegularExpression Id. */
  int OBSIDS = 8;
  /** RegularExpression Id. */
  int INTERNALOBSIDS = 9;
  /** RegularExpression Id. */
  int RULES = 10;
  /** RegularExpression Id. */
  int INITIALS = 11;
  /** RegularExpression Id. */
  int OUTPUTS = 12;
  /** RegularExpression Id. */
  int SYSTEM = 13;
  /** RegularExpression Id. */
  int FORBIDDEN = 14;
  /** RegularExpression Id. */
  int STEP = 15;
  /** RegularExpression Id. */
  int STATE = 16;
  /** RegularExpression Id. */
  int TRACK = 17;
  /** RegularExpression Id. */
  int EXTENDS = 18;
  /** RegularExpression Id. */
  int SUPER = 19;
  /** RegularExpression Id. */
  int WATCH = 20;
  /** RegularExpression Id. */
  int ASSERT = 21;
  /** RegularExpression Id. */
  int SUCCEED = 22;
  /** RegularExpression Id. */
  int TEMPORAL = 23;
  /** RegularExpression Id. */
  int OTHERWISE = 24;
  /** RegularExpression Id. */
  int OK = 25;
  /** RegularExpression Id. */
  int FAIL = 26;
  /** RegularExpression Id. */
  int MONITOR = 27;
  /** RegularExpression Id. */
  int CHAIN = 28;
  /** RegularExpression Id. */
  int PARALLEL = 29;
  /** RegularExpression Id. */
  int PASSONTRUE = 30;
  /** RegularExpression Id. */
  int PASSONFALSE = 31;
  /** RegularExpression Id. */
  int LOOPONFALSE = 32;
  /** RegularExpression Id. */
  int RUN = 33;
  /** RegularExpression Id. */
  int IN = 34;
  /** RegularExpression Id. */
  int AS = 35;
  /** RegularExpression Id. */
  int DEF = 36;
  /** RegularExpression Id. */
  int BOOL = 37;
  /** RegularExpression Id. */
  int INT = 38;
  /** RegularExpression Id. */
  int FLOAT = 39;
  /** RegularExpression Id. */
  int LONG = 40;
  /** RegularExpression Id. */
  int DOUBLE = 41;
  /** RegularExpression Id. */
  int STRING = 42;
  /** RegularExpression Id. */
  int RULE = 43;
  /** RegularExpression Id. */
  int OBS = 44;
  /** RegularExpression Id. */
  int OBJECT = 45;
  /** RegularExpression Id. */
  int SET = 46;
  /** RegularExpression Id. */
  int LIST = 47;
  /** RegularExpression Id. */
  int FORALL = 48;
  /** RegularExpression Id. */
  int EXISTS = 49;
  /** RegularExpression Id. */
  int TIMP = 50;
  /** RegularExpression Id. */
  int FALSE = 51;
  /** RegularExpression Id. */
  int TRUE = 52;
  /** RegularExpression Id. */
  int YESTERDAY = 53;
  /** RegularExpression Id. */
  int PREVIOUSLY = 54;
  /** RegularExpression Id. */
  int AITCH = 55;
  /** RegularExpression Id. */
  int SINCEM = 56;
  /** RegularExpression Id. */
  int ZINCEM = 57;
  /** RegularExpression Id. */
  int NEXT = 58;
  /** RegularExpression Id. */
  int UNTIL = 59;
  /** RegularExpression Id. */
  int UNLESS = 60;
  /** RegularExpression Id. */
  int UNTILP = 61;
  /** RegularExpression Id. */
  int UNLESSP = 62;
  /** RegularExpression Id. */
  int TAND = 63;
  /** RegularExpression Id. */
  int TOR = 64;
  /** RegularExpression Id. */
  int NOT = 65;
  /** RegularExpression Id. */
  int RULESEP = 66;
  /** RegularExpression Id. */
  int RULESEP2 = 67;
  /** RegularExpression Id. */
  int FACTOREDRULEBEGIN = 68;
  /** RegularExpression Id. */
  int FACTOREDRULEEND = 69;
  /** RegularExpression Id. */
  int IDENTIFIER = 70;
  /** RegularExpression Id. */
  int QUOTEDSTRING = 71;
  /** RegularExpression Id. */
  int NUMBER = 72;
  /** RegularExpression Id. */
  int LONGNUMBER = 73;
  /** RegularExpression Id. */
  int FLOATNUMBER = 74;
  /** RegularExpression Id. */
  int DOUBLENUMBER = 75;
  /** RegularExpression Id. */
  int ADD = 76;
  /** RegularExpression Id. */
  int ADDEQ = 77;
  /** RegularExpression Id. */
  int ASSIGN = 78;
  /** RegularExpression Id. */
  int SUB = 79;
  /** RegularExpression Id. */
  int SUBEQ = 80;
  /** RegularExpression Id. */
  int MUL = 81;
  /** RegularExpression Id. */
  int DIV = 82;
  /** RegularExpression Id. */
  int EQ = 83;
  /** RegularExpression Id. */
  int NEQ = 84;
  /** RegularExpression Id. */
  int GT = 85;
  /** RegularExpression Id. */
  int LT = 86;
  /** RegularExpression Id. */
  int LE = 87;
  /** RegularExpression Id. */
  int GE = 88;
  /** RegularExpression Id. */
  int AND = 89;
  /** RegularExpression Id. */
  int OR = 90;
  /** RegularExpression Id. */
  int SEP = 91;
  /** RegularExpression Id. */
  int SEP2 = 92;
  /** RegularExpression Id. */
  int SEP3 = 93;
  /** RegularExpression Id. */
  int THENSEP = 94;
  /** RegularExpression Id. */
  int SETSTART = 95;
  /** RegularExpression Id. */
  int SETEND = 96;
  /** RegularExpression Id. */
  int OPBRACKET = 97;
  /** RegularExpression Id. */
  int CLBRACKET = 98;
  /** RegularExpression Id. */
  int LISTSEP = 99;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 102;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 103;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int IN_SINGLE_LINE_COMMENT = 1;
  /** Lexical state. */
  int IN_MULTI_LINE_COMMENT = 2;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\r\\n\"",
    "\"uses\"",
    "\"ruleIDs\"",
    "\"observes\"",
    "\"locals\"",
    "\"rules\"",
    "\"initials\"",
    "\"outputs\"",
    "\"ruler\"",
    "<FORBIDDEN>",
    "\"step\"",
    "\"state\"",
    "\"always\"",
    "\"extends\"",
    "\"super\"",
    "\"watch\"",
    "\"assert\"",
    "\"succeed\"",
    "\"temporal\"",
    "\"default\"",
    "\"Ok\"",
    "\"Fail\"",
    "\"monitor\"",
    "\">>\"",
    "\"&\"",
    "\"-T>\"",
    "\"-F>\"",
    "\"*!\"",
    "\"run\"",
    "\"in\"",
    "\"as\"",
    "\"=\"",
    "\"bool\"",
    "\"int\"",
    "\"float\"",
    "\"long\"",
    "\"double\"",
    "\"string\"",
    "\"rule\"",
    "\"obs\"",
    "\"obj\"",
    "\"set\"",
    "\"list\"",
    "\"forall\"",
    "\"exists\"",
    "\"=o>\"",
    "\"false\"",
    "\"true\"",
    "\".Y\"",
    "\".P\"",
    "\".H\"",
    "\".S-\"",
    "\".Z-\"",
    "\".X\"",
    "\".U\"",
    "\".W\"",
    "\".U+\"",
    "\".W+\"",
    "\".&\"",
    "\".|\"",
    "<NOT>",
    "<RULESEP>",
    "<RULESEP2>",
    "\"{:\"",
    "\":}\"",
    "<IDENTIFIER>",
    "<QUOTEDSTRING>",
    "<NUMBER>",
    "<LONGNUMBER>",
    "<FLOATNUMBER>",
    "<DOUBLENUMBER>",
    "\"+\"",
    "\"+=\"",
    "\"<-\"",
    "\"-\"",
    "\"-=\"",
    "\"*\"",
    "\"/\"",
    "\"==\"",
    "\"!=\"",
    "\">\"",
    "\"<\"",
    "\"<=\"",
    "\">=\"",
    "\"&&\"",
    "\"||\"",
    "\":\"",
    "\":=\"",
    "\":=:\"",
    "\"?\"",
    "\"[\"",
    "\"]\"",
    "\"(\"",
    "\")\"",
    "\",\"",
    "\"//\"",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT>",
    "\"*/\"",
    "<token of kind 104>",
    "\"{\"",
    "\"}\"",
    "\".\"",
    "\";\"",
    "\"|\"",
    "\"{|\"",
    "\"|}\"",
    "\"@\"",
  };

}
