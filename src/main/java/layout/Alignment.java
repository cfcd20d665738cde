/*
 * Horizontal placement choices for a layout spec: left, right or centered.
 */
package layout;

public enum Alignment {
  LEFT,
  RIGHT,
  CENTER
}
