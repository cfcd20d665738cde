/*
 * Dimension resource identifiers kept as plain compile-time int constants.
 */
package app.res;

public abstract class DimenResourceIds {
  public static final int DIMEN_7F0702F8 = 0x7f0702f8;

  public static final int DIMEN_7F0702F9 = 0x7f0702f9;
}
