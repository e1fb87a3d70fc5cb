/*
 * Checked exception, thrown with or without a message.
 */
package terms;

public class UnionException extends Exception {

    public UnionException() {
		super();
    }

    public UnionException(String message) {
		super(message);
    }

	
}
