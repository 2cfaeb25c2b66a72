// Stand-in for Firebase Auth's FirebaseAuth (the real library is not served): nobody is signed in
// unless a test's own call to setCurrentUserForTest sets a user; signOut clears it.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** For tests only (the app never calls it): user becomes the signed-in user (null: none). */
    public synchronized void setCurrentUserForTest(FirebaseUser user) {
        currentUser = user;
    }
}
