// Stand-in for Firebase Realtime Database's DatabaseReference (not served here): a path in the local
// tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path.isEmpty() ? key : path + "/" + key);
    }

    /** A null value removes the node. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void updateChildren(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            child(entry.getKey()).setValue(entry.getValue());
        }
    }
}
