package terms;

public class BindingException extends RuntimeException{
    public static int bindingExceptionCount0 = 0;
    public static int bindingExceptionCount1 = 0;
    public static int bindingExceptionCount2 = 0;
    
    public static final String BE_M = "No match on bodies";
    public BindingException() {
	bindingExceptionCount0++;
    }
    public BindingException(String s) {
	super(s);
	bindingExceptionCount1++;
    }
    public BindingException(String s, Exception e) {
	super(s,e);
	bindingExceptionCount2++;
    }
}
