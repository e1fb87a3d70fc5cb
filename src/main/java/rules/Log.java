/*
 * A blocking queue contract: put takes a T1, and get returns a T2.
 */
package rules;

public interface Log<T1, T2> {
    public void put(T1 obs) throws InterruptedException;
    public T2 get() throws InterruptedException;
}
