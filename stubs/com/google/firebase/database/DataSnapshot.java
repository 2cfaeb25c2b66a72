// Stand-in for Firebase Realtime Database 19's DataSnapshot (the real library is not served): a
// copy of what the in-memory tree holds at one path (null when nothing), read back with Gson.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull()
                && !(value.isJsonObject() && value.getAsJsonObject().size() == 0);
    }

    /** The children in key order, as the real database gives them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            Map<String, JsonElement> sorted = new TreeMap<>(value.getAsJsonObject().asMap());
            for (JsonElement child : sorted.values())
                children.add(new DataSnapshot(child));
        }
        return children;
    }

    /** The stored value built back into valueType, or null when nothing is stored or it can't be. */
    public <T> T getValue(Class<T> valueType) {
        if (!exists())
            return null;
        try {
            return FirebaseDatabase.gson.fromJson(value, valueType);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
