// Stand-in for Firebase Realtime Database's DatabaseError (not served here). The local tree never
// fails, so nothing creates one; listeners only declare it.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
