// Stand-in for Firebase Realtime Database 19's DatabaseError (the real library is not served):
// reads of the in-memory tree never fail, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
