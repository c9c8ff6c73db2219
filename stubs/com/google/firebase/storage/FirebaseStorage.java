// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage, not served by any registry): the bucket is the
// local folder named by the system property "storage.root" (a file path or file: URL).
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /**
     * Needs no FirebaseApp, unlike the real call.
     */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
