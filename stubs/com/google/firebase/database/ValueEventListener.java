// Stand-in for Firebase Realtime Database 19's ValueEventListener (the real library is not served).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
