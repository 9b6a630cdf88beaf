/*
 * Holds two fixed int constants named for the cancel and confirm buttons.
 */
package resourceids;

public abstract class ViewIds {
  public static final int cancelButtonId = 2131362456;
  public static final int confirmButtonId = 2131362457;
}
