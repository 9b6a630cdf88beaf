/*
 * Placeholder base: its constructor and set both throw RuntimeException, so no subclass instance
 * can be created.
 */
package v5;

public abstract class BaseStub {

    protected BaseStub() { throw new RuntimeException("Stub!"); }

    public void set(String s, String s1) { throw new RuntimeException("Stub!"); }
}
