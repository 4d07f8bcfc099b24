/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served here).
 * The database URL is the setting System property "fourkplayer.firebase"; nodes are read over the REST form.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(System.getProperty("fourkplayer.firebase", ""));
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url, path);
    }
}
