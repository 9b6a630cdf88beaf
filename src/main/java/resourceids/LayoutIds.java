/*
 * Holds one fixed int constant named for the pairing layout.
 */
package resourceids;

public abstract class LayoutIds {
  public static final int pairingLayoutId = 2131558577;
}
