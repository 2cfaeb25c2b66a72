/*
 * Exercises the premium workout screens end to end under Robolectric: a personal plan opened from
 * home through preview, timed training and the finished screen, the goal, short and zone lists
 * with their previews, and the training clock's pause, resume, skip and quit. Screens are chained
 * by taking the next started intent of one activity and building the next with it through start,
 * which idles the main looper. The training tests pause the Choreographer so that frames run only
 * as advance steps the clock, and tearDown unpauses it because that setting is static. Clock
 * checks follow the rule stated in the comments: 4 s per repetition, 30 s recovery between
 * exercises and a 5 s countdown per exercise.
 */
package com.eltelio.fitnessplan.Premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Training.TrainingDay;
import com.eltelio.fitnessplan.Training.TrainingProgram;
import com.eltelio.fitnessplan.TrainingList.TrainingListActivity;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.diet.model.DailyLog;
import app.diet.model.WeightEntry;

@RunWith(RobolectricTestRunner.class)
public class PremiumWorkoutsTest {

    /**
     * Fetched after Fresh.database() and given fresh tables in every setUp; tests seed plans and
     * read today's report from it.
     */
    private FitnessDatabase db;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
        db = FitnessDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.createAllTables();
    }

    @After
    public void tearDown() {
        // setPaused is static on ShadowChoreographer, so it is reset after each test whether or
        // not the test paused it.
        ShadowChoreographer.setPaused(false);
    }

    /** Lets the clock run in small steps, as idleFor runs what fell due only at its end. */
    private static void advance(double seconds) {
        // Runs in 50 ms slices up to the given time: advance(4.4) runs 88 slices, 4400 ms, and
        // advance(0.1) runs 2 slices.
        for (long ms = 0; ms < seconds * 1000; ms += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The clock shows the seconds left, less the fraction of a second that has already run. */
    private static void assertTimeLeft(int seconds, Activity training) {
        // The timer reads minutes:seconds, so "0:52" gives 52 and "1:51" gives 111; the time that
        // taps and slices have already run can make it one second lower.
        String[] shown = text(training, R.id.premium_training_text_view_timer).split(":");
        int left = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        assertTrue("shown " + left + " s", left == seconds || left == seconds - 1);
    }

    private static TrainingDay day(Integer[] exercises, Integer... counts) {
        // Counts pair with exercises by index, so day({5, 6}, 2, 1) is 2 of exercise 5 then 1 of
        // exercise 6; both lists are copied into ArrayLists.
        TrainingDay day = new TrainingDay();
        day.setExercises(new ArrayList<>(Arrays.asList(exercises)));
        day.setCount(new ArrayList<>(Arrays.asList(counts)));
        return day;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        // The enabled check makes a tap on a disabled button fail the test instead of doing
        // nothing; the 0.1 s advance then lets the click's work run.
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        advance(0.1);
    }

    private static View row(Activity a, int recyclerId, int position) {
        RecyclerView list = a.findViewById(recyclerId);
        // Scrolls first because a row outside the laid-out range has no view holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent started(Activity preview) {
        // Pressing start in a preview must launch PremiumTrainingActivity; its intent is returned
        // to start that activity or to read its workout.
        tap(preview, R.id.button_premium_workout_preview_start);
        Intent training = shadowOf(preview).getNextStartedActivity();
        assertEquals(PremiumTrainingActivity.class.getName(), training.getComponent().getClassName());
        return training;
    }

    private static TrainingDay workout(Intent training) {
        // The workout travels as Gson JSON in the "premium_model_training" extra.
        return new Gson().fromJson(training.getStringExtra("premium_model_training"), TrainingDay.class);
    }

    private static Activity start(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The progress the bar draws (the stand-in view keeps it in a protected field). */
    private static float progress(View bar) throws ReflectiveOperationException {
        // progress is a non-public field of ProgressShape, so it is read by reflection.
        java.lang.reflect.Field field = com.natasa.progressviews.ProgressShape.class.getDeclaredField("progress");
        field.setAccessible(true);
        return field.getFloat(bar);
    }

    @Test
    public void personalPlanFromHomeRunsToFinishedScreenAndStoresResults() throws Exception {
        // Seeded before the home screen is built, along with pounds and a 70 kg start weight that
        // the calorie and weight checks below rely on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("premium_survey_completed", true).commit();
        db.setUnit(1);
        db.setInitialWeight(70);
        ArrayList<TrainingDay> days = new ArrayList<>();
        // Thirty days: day 1 is exercises 5 and 6 with 2 and 1 repetitions, days 2 to 30 are
        // exercise i with 3.
        days.add(day(new Integer[]{5, 6}, 2, 1));
        for (int i = 1; i < 30; i++) days.add(day(new Integer[]{i}, 3));
        db.savePersonalPlan(new Gson().toJson(new TrainingProgram(days)));

        Activity home = start(TrainingListActivity.class, null);
        home.findViewById(R.id.linear_layout_premium).performClick();
        Activity premium = start(PremiumActivity.class, shadowOf(home).getNextStartedActivity());
        tap(premium, R.id.constraint_personal_plan);
        Activity preview = start(PremiumWorkoutPreviewActivity.class, shadowOf(premium).getNextStartedActivity());
        assertEquals(preview.getString(R.string.premium_fragment_workout_personal_plan_title),
                text(preview, R.id.text_view_premium_workout_preview_title));
        Intent today = started(preview);
        assertEquals(Arrays.asList(5, 6), workout(today).getExercises());
        // Starting the plan hands out day 1 and moves the stored counter to 1.
        assertEquals(1, db.getLastPersonalPlan().getCounter());

        // Frames only when the clock moves, so that idling does not run the 30 s recovery to its end.
        ShadowChoreographer.setPaused(true);
        Activity training = start(PremiumTrainingActivity.class, today);
        // The first screen shows exercise 1's title, its 2 repetitions and exercise 5's
        // description.
        assertEquals(training.getString(R.string.training_exercise) + " 1", text(training, R.id.premium_training_text_view_title));
        assertEquals("2", text(training, R.id.premium_training_text_view_counter));
        assertEquals(training.getString(R.string.exercise_description_5), text(training, R.id.premium_training_text_view_description));
        tap(training, R.id.premium_training_button_training_start);
        assertTimeLeft(52, training);   // (3 reps * 4 + 30) s + 2 countdowns * 5 s
        advance(4.4);
        // After the countdown the start button is disabled, so taps cannot pause it.
        assertEquals("0", text(training, R.id.premium_training_text_view_counter));   // countdown 3, 2, 1, 0
        assertFalse(training.findViewById(R.id.premium_training_button_training_start).isEnabled());
        advance(1);
        assertEquals("1", text(training, R.id.premium_training_text_view_counter));   // first rep counted
        advance(2);
        // The bar's progress is read through reflection and expected at 50 within 0.01.
        assertEquals(50f, progress(training.findViewById(R.id.premium_training_progress_bar)), 0.01);
        // Six more seconds finish exercise 5 and bring up the recovery before exercise 2.
        advance(6);
        // Recovery before exercise 2, cut short with skip; the clock restarts at 4 s + 5 s.
        assertEquals(training.getString(R.string.training_exercise) + " 2", text(training, R.id.premium_training_text_view_title));
        assertEquals(View.VISIBLE, training.findViewById(R.id.premium_training_recovery_circle_progress).getVisibility());
        advance(2);
        tap(training, R.id.premium_training_button_training_skip);
        assertEquals(View.INVISIBLE, training.findViewById(R.id.premium_training_recovery_circle_progress).getVisibility());
        assertTimeLeft(9, training);
        // Ten seconds cover the restarted 9 s clock; the start tap afterwards leads to the
        // finished screen being started.
        advance(10);
        tap(training, R.id.premium_training_button_training_start);

        Intent finished = shadowOf(training).getNextStartedActivity();
        DailyLog report = db.getTodayReport();
        // Time is stored in whole minutes; 70 × 0.18 × 1 = 12.6 is stored as 13.
        assertEquals(1, report.getWorkout_time());
        assertEquals(13, report.getCalories_burned());   // 70 kg * 0.18 * 1 min
        Activity end = start(PremiumTrainingFinishedActivity.class, finished);
        assertEquals("3", text(end, R.id.text_view_premium_training_finished_exercises));
        assertEquals("1", text(end, R.id.text_view_premium_training_finished_time));
        assertEquals("13", text(end, R.id.text_view_premium_training_finished_calories));
        EditText weight = end.findViewById(R.id.edit_text_premium_training_end_weight);
        // The done button has no lookup here, so it is taken as the last child of the page's root
        // layout.
        ViewGroup page = (ViewGroup) ((ViewGroup) end.findViewById(android.R.id.content)).getChildAt(0);
        // "." cannot be parsed as a weight, so the click stores nothing.
        weight.setText(".");
        page.getChildAt(page.getChildCount() - 1).performClick();   // not a number: nothing stored
        assertTrue(db.getWeightHistory(Calendar.getInstance()).isEmpty());
        weight.setText("154.35");
        page.getChildAt(page.getChildCount() - 1).performClick();   // done: stores the weight, then up to premium
        List<WeightEntry> weights = db.getWeightHistory(Calendar.getInstance());
        assertEquals(70.0, weights.get(weights.size() - 1).getWeight(), 0.001);   // 154.35 lb in kg

        // The next start of the personal plan takes its next day.
        assertEquals(Arrays.asList(1), workout(started(preview)).getExercises());
        assertEquals(2, db.getLastPersonalPlan().getCounter());
    }

    @Test
    public void goalsShortsAndZonesOpenPreviewsOfTheirWorkouts() {
        // Started without an intent, straight on the workout page.
        Activity premium = start(PremiumActivity.class, null);
        // recycler, row title, rows, first type, most exercises, base repetitions
        int[][] lists = {{R.id.recycler_view_premium_workout_goals, R.id.text_view_row_goal_title, 6, 0, 9, 12},
                {R.id.recycler_view_premium_workout_short, R.id.text_view_row_short_title, 4, 6, 4, 8}};
        for (int[] list : lists) {
            for (int i = 0; i < list[2]; i++) {
                View row = row(premium, list[0], i);
                row.performClick();
                Intent intent = shadowOf(premium).getNextStartedActivity();
                // The type extra is the list's first type plus the row index; the default -2 makes
                // a missing extra fail.
                assertEquals(list[3] + i, intent.getIntExtra("type", -2));
                Activity preview = start(PremiumWorkoutPreviewActivity.class, intent);
                assertEquals(((TextView) row.findViewById(list[1])).getText().toString(),
                        text(preview, R.id.text_view_premium_workout_preview_title));
                TrainingDay workout = workout(started(preview));
                // Each preview's workout has between 1 and the list's maximum number of exercises,
                // and every count is within one of the base: 12 ± 1 for goals, 8 ± 1 for shorts.
                assertTrue(workout.getExercises().size() > 0 && workout.getExercises().size() <= list[4]);
                for (int count : workout.getCount()) assertTrue(Math.abs(count - list[5]) <= 1);
            }
        }

        // The four zones list 9, 8, 7 and 5 workouts: types 10 to 38, each once.
        List<Integer> types = new ArrayList<>();
        int[] zones = {R.id.constraint_zone_full_body, R.id.constraint_zone_abs, R.id.constraint_zone_buttocks, R.id.constraint_zone_arms};
        for (int z = 0; z < zones.length; z++) {
            tap(premium, zones[z]);
            Intent intent = shadowOf(premium).getNextStartedActivity();
            // Zones are numbered from 1 in the order full body, abs, buttocks, arms.
            assertEquals(z + 1, intent.getIntExtra("zone", 0));
            Activity zone = start(PremiumWorkoutZoneActivity.class, intent);
            int rows = ((RecyclerView) zone.findViewById(R.id.recycler_view_premium_workout_zone)).getAdapter().getItemCount();
            for (int i = 0; i < rows; i++) {
                View row = row(zone, R.id.recycler_view_premium_workout_zone, i);
                row.performClick();
                Intent preview = shadowOf(zone).getNextStartedActivity();
                assertEquals(PremiumWorkoutPreviewActivity.class.getName(), preview.getComponent().getClassName());
                assertEquals(((TextView) row.findViewById(R.id.text_view_row_workout_zone_name)).getText().toString(),
                        preview.getStringExtra("title"));
                // Types are collected in row order across all four zones, so the equality below
                // checks their order as well as their set.
                types.add(preview.getIntExtra("type", -2));
            }
        }
        List<Integer> expected = new ArrayList<>();
        for (int type = 10; type <= 38; type++) expected.add(type);
        assertEquals(expected, types);
    }

    @Test
    public void trainingClockFollowsPauseResumeAndSkipAndQuitSavesWhatWasDone() {
        // Paused so that idling inside start does not run the clock on its own.
        ShadowChoreographer.setPaused(true);
        // Three exercises, 1, 2 and 3, with 3, 2 and 4 repetitions.
        Activity training = start(PremiumTrainingActivity.class, new Intent().putExtra("premium_model_training",
                new Gson().toJson(day(new Integer[]{1, 2, 3}, 3, 2, 4))));
        tap(training, R.id.premium_training_button_training_start);
        assertTimeLeft(111, training);   // 9 reps * 4 s + 2 recoveries * 30 s + 3 countdowns * 5 s
        advance(5.5);
        assertEquals("2", text(training, R.id.premium_training_text_view_counter));
        tap(training, R.id.premium_training_button_training_start);   // pause after one repetition
        String shown = text(training, R.id.premium_training_text_view_timer);
        // While paused, three seconds pass with neither the timer nor the counter changing.
        advance(3);
        assertEquals(shown, text(training, R.id.premium_training_text_view_timer));
        assertEquals("2", text(training, R.id.premium_training_text_view_counter));
        tap(training, R.id.premium_training_button_training_start);   // resume
        assertTimeLeft(107, training);   // 8 reps * 4 s + 2 * 30 s + 3 * 5 s
        advance(5.5);
        assertEquals("1", text(training, R.id.premium_training_text_view_counter));
        tap(training, R.id.premium_training_button_training_skip);   // on to exercise 2
        assertEquals(training.getString(R.string.training_exercise) + " 2", text(training, R.id.premium_training_text_view_title));
        assertEquals(training.getString(R.string.exercise_description_2), text(training, R.id.premium_training_text_view_description));
        assertTimeLeft(64, training);   // 6 reps * 4 s + 30 s + 2 * 5 s
        advance(5.5);
        tap(training, R.id.premium_training_button_training_start);   // pause, then skip to exercise 3
        tap(training, R.id.premium_training_button_training_skip);
        assertTimeLeft(21, training);   // 4 reps * 4 s + 5 s
        advance(6);
        tap(training, R.id.premium_training_button_training_start);   // pauses the reps and the clock
        shown = text(training, R.id.premium_training_text_view_timer);
        advance(4.5);
        assertEquals(shown, text(training, R.id.premium_training_text_view_timer));
        assertEquals("3", text(training, R.id.premium_training_text_view_counter));
        tap(training, R.id.premium_training_button_training_start);   // resume

        // The back button asks first; the positive action keeps the training going, so the timer
        // still moves and no report is written.
        tap(training, R.id.premium_training_button_back);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shown = text(training, R.id.premium_training_text_view_timer);
        advance(2);
        assertFalse(shown.equals(text(training, R.id.premium_training_text_view_timer)));
        assertEquals(null, db.getTodayReport());
        // System back asks again; the negative action quits, writes one minute and its calories to
        // today's report, and stops the clock.
        training.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        DailyLog report = db.getTodayReport();
        assertEquals(1, report.getWorkout_time());
        assertEquals(9, report.getCalories_burned());   // no weight: 9 kcal a minute
        shown = text(training, R.id.premium_training_text_view_timer);
        advance(2);
        assertEquals(shown, text(training, R.id.premium_training_text_view_timer));
    }
}
