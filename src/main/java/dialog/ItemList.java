/*
 * Turns a list of strings into one DialogItem per string, in iterator order; the dialog draws each
 * ItemList as one group of joined rows.
 */
package dialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemList {

    private List<DialogItem>    items;

    public ItemList(List<String> strings) {
        Intrinsics.checkNotNullParameter(strings, "strings");
        items = new ArrayList<>(strings.size());
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            items.add(new DialogItem(iterator.next()));
        }
    }

    /**
     * Index runs from zero to size() minus one; any other value throws IndexOutOfBoundsException.
     */
    public final DialogItem getItem(int index) {
        return items.get(index);
    }

    public final int size() {
        return items.size();
    }
}
