/*
 * Holds three fixed int constants named for margin sizes, small to large.
 */
package resourceids;

public abstract class DimenIds {
  public static final int marginLarge = 2131165307;
  public static final int marginMedium = 2131165306;
  public static final int marginSmall = 2131165305;
}
