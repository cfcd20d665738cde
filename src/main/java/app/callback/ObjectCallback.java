/*
 * Callback receiving a single untyped result, as ContactLoadTask does with its contact list.
 */
package app.callback;

public interface ObjectCallback {
    void onResult(Object obj);
}
