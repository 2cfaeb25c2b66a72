// Stand-in for Firebase Realtime Database 19's DatabaseReference (the real library is not served):
// a path in the stand-in FirebaseDatabase's in-memory tree. setValue stores an object by its
// fields (Gson), push makes a child under a new unique key, and a single-value listener is
// answered at once with a snapshot of what is stored there.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/"))
            if (!key.isEmpty())
                childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value == null ? null : FirebaseDatabase.gson.toJsonTree(value));
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(database.read(path)));
    }
}
