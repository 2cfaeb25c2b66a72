package com.eltelio.fitnessplan;

import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import java.lang.reflect.Field;

/**
 * Test support: Robolectric gives every test a new application and data directory, but static fields
 * outlive it. Tests that go through the app's screens call this first, so that the database singleton is
 * opened anew in the test's own application.
 */
public final class Fresh {
    private Fresh() {}

    public static void database() throws Exception {
        Field instance = FitnessDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
