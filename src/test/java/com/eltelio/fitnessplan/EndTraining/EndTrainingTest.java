/*
 * Tests the end-of-training screen with Robolectric. One test plays day 2's last exercise from the
 * home screen through the training screen, then checks the counted-up result circle, the saved
 * weight, the one-time reminder dialog with its daily alarm, and the weight's point on the Results
 * chart. The other builds the end screen directly with fixed extras and checks the weight field's
 * decimal limit and what saving does for empty, repeated and unparsable input. Choreographer
 * frames are paused and only advance through tick, so counting and countdowns move when a test
 * says so. The asserts read RecordUp's static upIntent for the screen the end screen leads back
 * to.
 */
package com.eltelio.fitnessplan.EndTraining;

import static com.eltelio.fitnessplan.Training.TrainingDayTest.dayRow;
import static com.eltelio.fitnessplan.Training.TrainingDayTest.pressLastButton;
import static com.eltelio.fitnessplan.Training.TrainingDayTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Results.ResultsActivity;
import com.eltelio.fitnessplan.Training.ExercisesListDialog;
import com.eltelio.fitnessplan.Training.TrainingActivity;
import com.eltelio.fitnessplan.RecordUp;
import com.eltelio.fitnessplan.TrainingList.TrainingListActivity;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.google.android.material.navigation.NavigationView;
import com.natasa.progressviews.CircleSegmentBar;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

/** The end-of-training screen, reached from the home screen; the weight field and the later visits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp", shadows = RecordUp.class)
public class EndTrainingTest {

    private FitnessDatabase db;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
        // upIntent is static, so it is cleared here; a previous test's intent would otherwise
        // satisfy the asserts.
        RecordUp.upIntent = null;
        db = FitnessDatabase.getInstance(RuntimeEnvironment.getApplication());
        // With the Choreographer paused, frame callbacks run only when the clock is advanced; the
        // 1 ms frame delay lets each advance run frames at a fine step.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes at once, so the home screen built next already sees the tutorial flag set.
        prefs.edit().putBoolean("tutorial", true).commit();
    }

    @Test
    public void endScreenShowsTheResultSavesTheWeightAndAsksOnceForAReminder() {
        // Day 2 with four of its five exercises done on an earlier visit.
        db.saveExerciseResult(2, 4, 0, 50);
        ActivityController<TrainingListActivity> home = Robolectric.buildActivity(TrainingListActivity.class).setup();
        // Lets the first frames run so the list is drawn before a row is clicked.
        tick(1);
        // dayRow index 1 is day 2, counting from 0.
        dayRow(home.get(), 1).performClick();
        // Pausing and stopping the home screen stands for it going behind the training screen; the
        // same controller restarts it later for the drawer step.
        home.pause().stop();
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        tick(1);
        ((ExercisesListDialog) training.getFragmentManager().findFragmentByTag("dialog")).getView()
                .findViewById(R.id.button_exercises_list_start).performClick();
        // The first press starts the countdown.
        training.findViewById(R.id.button_training_start).performClick();
        // The countdown and the last exercise's 11 repetitions.
        tick(5 + 11 * 4 + 0.5);
        // The second press ends the last exercise; with the other four saved as done, the training
        // screen then starts the end screen.
        training.findViewById(R.id.button_training_start).performClick();

        // Day 2's whole-day calories (mets 12, 10, 14, 16, 10 at 11 * 8 / 60 each) and its percent, counted up.
        EndTrainingActivity end = Robolectric.buildActivity(EndTrainingActivity.class, shadowOf(training).getNextStartedActivity()).setup().get();
        // The circle's text and progress are private, so they are read by reflection. Worked
        // number: mets sum to 62, and 62 * 11 * 8 / 60 is about 90.9, shown as 91.
        CircleSegmentBar circle = end.findViewById(R.id.circle_progress);
        tick(1);
        // After one tick the number is still counting up toward 91.
        assertTrue(Float.parseFloat(ReflectionHelpers.getField(circle, "text")) < 91);
        tick(1.5);
        assertEquals("91", ReflectionHelpers.getField(circle, "text"));
        // Progress is full because all five exercises are done.
        assertEquals(100f, (float) ReflectionHelpers.getField(circle, "progress"), 0);

        ((EditText) end.findViewById(R.id.edittext_add_weight)).setText("72.5");
        pressLastButton(end);
        // Weights are indexed from 0, so index 1 holds day 2.
        assertEquals(72.5f, db.getResultsSummary().getWeights().get(1), 0);
        // The first time, a reminder time is asked for and scheduled daily.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 20:30 and confirmed as a user would.
        picker.updateTime(20, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlarmManager alarms = (AlarmManager) end.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Only hour and minute are compared, so the test passes whether the first alarm falls
        // today or tomorrow.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm repeats every day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(prefs.getBoolean("isReminderOn", false));
        // After the reminder is set, the screen leads back to the home list.
        assertEquals(TrainingListActivity.class.getName(), RecordUp.upIntent.getComponent().getClassName());

        // The weight shows on the Results chart, opened from the drawer.
        home.restart().start().resume();
        NavigationView nav = home.get().findViewById(R.id.nav_view);
        home.get().onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_results));
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        LineChartView chart = results.findViewById(R.id.chart_wight);
        // Searches the first line for a point at x 2, day 2's number, and y 72.5; |= keeps the
        // flag true once it has been found.
        boolean shown = false;
        for (PointValue point : chart.getLineChartData().getLines().get(0).getValues()) {
            shown |= point.getX() == 2 && point.getY() == 72.5f;
        }
        assertTrue(shown);
    }

    /**
     * Builds the end screen straight from fixed extras for the given day, skipping training: 85
     * calories and 100 percent.
     */
    private EndTrainingActivity endScreen(int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndTrainingActivity.class)
                .putExtra("result_current_day", day).putExtra("result_burned_calories", 85).putExtra("result_percent_done", 100);
        return Robolectric.buildActivity(EndTrainingActivity.class, intent).setup().get();
    }

    /**
     * Appends each character as its own edit, as typing would, so the field's limit is applied key
     * by key.
     */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) field.getText().append(key);
    }

    @Test
    public void weightKeepsThreeDecimalsAndEmptyOrLaterSavesJustGoBack() {
        EndTrainingActivity end = endScreen(3);
        EditText weight = end.findViewById(R.id.edittext_add_weight);
        type(weight, "72.5678");
        // The fourth decimal, 8, is refused, so 72.5678 becomes 72.567.
        assertEquals("72.567", weight.getText().toString());
        // Deleting a decimal lets one be typed again.
        weight.setSelection(weight.length());
        weight.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        weight.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        type(weight, "91");
        assertEquals("72.569", weight.getText().toString());

        // An empty field saves nothing and asks nothing.
        weight.setText("");
        // Index 2 is day 3; an empty field leaves 0 there, opens no dialog and still leads back.
        pressLastButton(end);
        assertEquals(0f, db.getResultsSummary().getWeights().get(2), 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(TrainingListActivity.class.getName(), RecordUp.upIntent.getComponent().getClassName());

        // Once the reminder was asked for, a saved weight just goes back.
        prefs.edit().putBoolean("isRemindMeAsked", true).commit();
        // Cleared so the next assert sees only this screen's navigation.
        RecordUp.upIntent = null;
        end = endScreen(3);
        ((EditText) end.findViewById(R.id.edittext_add_weight)).setText("80");
        pressLastButton(end);
        assertEquals(80f, db.getResultsSummary().getWeights().get(2), 0);
        assertNull(ShadowDialog.getLatestDialog());
        // No reminder is switched on, because none was asked for.
        assertFalse(prefs.getBoolean("isReminderOn", false));
        assertEquals(TrainingListActivity.class.getName(), RecordUp.upIntent.getComponent().getClassName());

        // A weight that does not parse keeps the saved one and the screen.
        RecordUp.upIntent = null;
        end = endScreen(3);
        ((EditText) end.findViewById(R.id.edittext_add_weight)).setText(".");
        pressLastButton(end);
        assertEquals(80f, db.getResultsSummary().getWeights().get(2), 0);
        // No up intent was recorded, so the screen stayed open and the saved 80 was kept.
        assertNull(RecordUp.upIntent);
    }
}
