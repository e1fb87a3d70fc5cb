/*
 * An unchecked exception for failed bindings, with static counters shared across the process for
 * how many instances each constructor has made.
 */
package terms;

public class BindingException extends RuntimeException{
    public static int bindingExceptionWithoutMessageCount = 0;
    public static int bindingExceptionWithMessageCount = 0;
    public static int bindingExceptionWithCauseCount = 0;
    
    public static final String NO_MATCH_ON_BODIES = "No match on bodies";
    public BindingException() {
	bindingExceptionWithoutMessageCount++;
    }
    public BindingException(String s) {
	super(s);
	bindingExceptionWithMessageCount++;
    }
    public BindingException(String s, Exception e) {
	super(s,e);
	bindingExceptionWithCauseCount++;
    }
}
