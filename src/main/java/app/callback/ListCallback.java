/*
 * Callback that hands over one untyped object together with an untyped list.
 */
package app.callback;

import java.util.ArrayList;

public interface ListCallback {
    void deliverItems(Object obj, ArrayList arrayList);
}
