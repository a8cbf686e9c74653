// Stand-in for the Firebase Realtime Database (not served here): called members only.
// One local database: its tree is the JSON file named by the system property
// "firebase.database.file", read each time a listener is added; with no file the tree is empty.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** There is one database, whatever its URL. */
    public DatabaseReference getReferenceFromUrl(String url) {
        return getReference();
    }
}
