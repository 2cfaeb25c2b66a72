/*
 * Drives the premium hub and the profile detail screen to check sign-in, the Firebase database
 * copies of profile edits, weights and daily reports kept under the signed-in user's id, reset and
 * restore from that copy, and sign-out. Sign-in is played by setting the current user and
 * delivering a successful result to the detail screen's pending request. Each test starts from a
 * cleared database singleton with local age 30, height 180 and weight 80, and ends signed out with
 * the database root emptied.
 */
package com.eltelio.fitnessplan.Premium;

import static com.eltelio.fitnessplan.Premium.PremiumProfileTest.input;
import static com.eltelio.fitnessplan.Premium.PremiumProfileTest.rowValue;
import static com.eltelio.fitnessplan.Premium.PremiumProfileTest.tap;
import static com.eltelio.fitnessplan.Premium.PremiumProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.diet.model.DailyLog;
import app.diet.model.MealLog;
import app.diet.model.UserProfile;
import app.diet.model.WeightEntry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Sign-in on the profile detail screen and the cloud copy kept while signed in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumCloudTest {

    private FitnessDatabase db;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
        db = FitnessDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Tables are created before the setters write the starting values that the tests later
        // find uploaded or overwritten.
        db.createAllTables();
        db.setInitialWeight(80);
        db.setHeight(180);
        db.setAge(30);
    }

    @After
    public void signOutAndEmptyTheCloud() {
        // Both are obtained through static getInstance, so they are reset after each test;
        // otherwise the next test would start signed in and with old data.
        FirebaseAuth.getInstance().setCurrentUserForTest(null);
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    @Test
    public void signedInEditsWeightsAndReportsAreCopiedAndRestoreReadsThemBack() {
        // The controller is kept so the hub can be paused and resumed later.
        ActivityController<PremiumActivity> hubController = Robolectric.buildActivity(PremiumActivity.class).setup();
        PremiumActivity hub = hubController.get();
        hub.findViewById(R.id.navigation_profile).performClick();
        // Runs the tab's fragment change before the profile row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        hub.findViewById(R.id.linear_layout_open_profile_detail).performClick();
        PremiumProfileDetailActivity detail = Robolectric.buildActivity(PremiumProfileDetailActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();

        signIn(detail, "uid-7");
        // Once signed in, the button shows the user's display name.
        assertEquals("Ann", text(detail, R.id.button_premium_profile_sign_in_out));
        assertEquals("uid-7", db.getUserProfile().getUserhash());
        RecyclerView settings = detail.findViewById(R.id.recycler_view_profile_detail_settings);
        // The first settings row reads On once a user is signed in.
        assertEquals("On", rowValue(settings, 0));
        // No cloud profile yet: the local one is uploaded.
        assertEquals(30, cloud("users/uid-7").getValue(UserProfile.class).getAge());
        // Row 4 of the detail list is the age; the new value is written straight to
        // users/uid-7/age.
        tap(detail.findViewById(R.id.recycler_view_profile_detail), 4);
        input("41");
        assertEquals(41, (int) cloud("users/uid-7/age").getValue(Integer.class));

        hubController.pause().resume(); // back in the hub
        // Weights are stored under a generated child key, so the first child is read rather than a
        // known path.
        hub.findViewById(R.id.button_premium_profile_add_weight).performClick();
        input("78.5");
        WeightEntry weight = cloud("premium_report_weight/uid-7").getChildren().iterator().next().getValue(WeightEntry.class);
        assertEquals(78.5, weight.getWeight(), 0);
        hub.findViewById(R.id.navigation_diet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView meals = hub.findViewById(R.id.recycler_view_premium_diet_today_plan);
        // Tapping the first meal of today's plan logs it; today's report must carry the same
        // calorie intake as that meal in the stored daily menu.
        meals.findViewHolderForAdapterPosition(0).itemView.performClick();
        int breakfast = new Gson().fromJson(db.getDailyMenu(false), MealLog.class).getCalories().get(0);
        DailyLog report = cloud("premium_report_common/uid-7/" + db.getTodayDate()).getValue(DailyLog.class);
        assertEquals(breakfast, report.getCalories_intake());

        // Reset empties the local report; restore then reads the weight and the report's date back
        // from the cloud copy.
        tap(settings, 1); // reset progress
        ok();
        assertNull(db.getTodayReport());
        tap(settings, 2); // restore from cloud
        ok();
        assertEquals(78.5, db.getWeightHistory(Calendar.getInstance()).get(0).getWeight(), 0);
        assertEquals(report.getDate_in_millis(), db.getMonthlyReports(Calendar.getInstance()).get(0).getDate_in_millis());

        // Sign-out asks for confirmation; afterwards the button, the stored userhash and the
        // current user are all cleared.
        detail.findViewById(R.id.button_premium_profile_sign_in_out).performClick();
        ok();
        shadowOf(Looper.getMainLooper()).idle(); // the sign-out task reports on the main thread
        assertEquals("Sign in", text(detail, R.id.button_premium_profile_sign_in_out));
        assertEquals("", db.getUserProfile().getUserhash());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void onlySignedInEditsAreCopiedAndAnExistingCloudProfileWins() {
        // A profile already in the cloud for uid-8; the asserts read it as age 50, height 190 and
        // intake 2500.
        UserProfile saved = new UserProfile("uid-8", 50, 95, 85, 190, "male",
                "{\"abs\":0,\"arm\":1,\"brest\":0,\"buttocks\":0,\"leg\":0}", 1, 2500, 2, 0);
        FirebaseDatabase.getInstance().getReference().child("users").child("uid-8").setValue(saved);
        PremiumProfileDetailActivity detail = Robolectric.buildActivity(PremiumProfileDetailActivity.class).setup().get();
        RecyclerView fields = detail.findViewById(R.id.recycler_view_profile_detail);
        tap(fields, 4);
        input("33");
        // Signed out, the age edit to 33 reaches only the local profile, so the cloud age stays
        // 50.
        assertEquals(50, (int) cloud("users/uid-8/age").getValue(Integer.class));

        // On sign-in the existing cloud profile replaces the local one, undoing the edit to 33.
        signIn(detail, "uid-8");
        UserProfile local = db.getUserProfile();
        assertEquals(50, local.getAge());
        assertEquals(190, local.getHeight(), 0);
        assertEquals(2500, local.getCalculated_calories_intake());
        assertEquals("50", rowValue(fields, 4));
    }

    /**
     * The click starts the sign-in screen for a result; the test sets the current user and then
     * answers that same request with RESULT_OK and an empty intent, as returning from it would.
     */
    private static void signIn(PremiumProfileDetailActivity detail, String uid) {
        detail.findViewById(R.id.button_premium_profile_sign_in_out).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        FirebaseAuth.getInstance().setCurrentUserForTest(new FirebaseUser(uid, "Ann", null));
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Confirms the most recent dialog through its positive button.
     */
    private static void ok() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * The one-element array lets the anonymous listener store the snapshot, since it can only
     * write through the element of an effectively final local. The value is returned right after
     * registering, so it is set only if the listener runs during the call; otherwise null comes
     * back.
     */
    private static DataSnapshot cloud(String path) {
        DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return read[0];
    }
}
