/*
 * Where a row sits in its group, which decides its background and top margin.
 */
package dialog;

public enum ItemPosition {
    TOP,
    CENTER,
    BOTTOM,
    ALONE
}
