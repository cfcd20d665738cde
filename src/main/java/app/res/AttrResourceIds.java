/*
 * Attribute resource identifiers kept as plain compile-time int constants.
 */
package app.res;

public abstract class AttrResourceIds {
  public static final int ATTR_7F04002D = 0x7f04002d;

  public static final int ATTR_7F040204 = 0x7f040204;

  public static final int ATTR_7F0402C3 = 0x7f0402c3;
}
