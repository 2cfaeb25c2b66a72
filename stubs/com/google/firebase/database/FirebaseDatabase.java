// Stand-in for Firebase Realtime Database 19's FirebaseDatabase (the real library is not served):
// one small in-memory JSON tree for the app's process, kept by Gson. Nothing leaves the process.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FirebaseDatabase {

    static final Gson gson = new Gson();

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private JsonObject root = new JsonObject();
    private long pushCount;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** Stores value (null removes) at path, making the objects on the way. */
    synchronized void write(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            root = value != null && value.isJsonObject() ? value.getAsJsonObject().deepCopy() : new JsonObject();
            return;
        }
        JsonObject node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonElement child = node.get(key);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                node.add(key, child);
            }
            node = child.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (value == null || value.isJsonNull())
            node.remove(last);
        else
            node.add(last, value.deepCopy());
    }

    /** A copy of what is stored at path, or null when nothing is. */
    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (!node.isJsonObject())
                return null;
            node = node.getAsJsonObject().get(key);
            if (node == null)
                return null;
        }
        return node.deepCopy();
    }

    /** A new unique key; later keys sort after earlier ones, like the real push ids. */
    synchronized String newPushKey() {
        return String.format(Locale.US, "-P%018d", ++pushCount);
    }
}
