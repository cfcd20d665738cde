// Stand-in for Firebase Realtime Database (not served here): a local tree of values in memory that
// hands back what was set and nothing when nothing was. No server is reached.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] keys = keys(path);
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            // Values come back exactly as they were stored, so an int written here reads back as
            // an Integer, while the real database hands whole numbers back as Long.
            node.put(keys[keys.length - 1], value);
        }
        // every listener on this path, above it or below it sees the change
        for (Map.Entry<String, List<ValueEventListener>> entry : listeners.entrySet()) {
            String p = entry.getKey();
            // Every listener on a related path is called on each write, even when its data did not
            // change, whereas the real database raises a value event only on a change.
            if (p.isEmpty() || path.equals(p) || path.startsWith(p + "/") || p.startsWith(path + "/")) {
                for (ValueEventListener listener : new ArrayList<>(entry.getValue())) {
                    deliver(p, listener);
                }
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Like the real database, values reach listeners on the main thread, after the call returns. */
    void deliver(String path, ValueEventListener listener) {
        String[] keys = keys(path);
        DataSnapshot snapshot = new DataSnapshot(keys.length == 0 ? null : keys[keys.length - 1], read(path));
        main.post(() -> listener.onDataChange(snapshot));
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }
}
