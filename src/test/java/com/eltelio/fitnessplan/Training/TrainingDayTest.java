/*
 * Drives the day screens from end to end under Robolectric. The home list opens a day, and the
 * training screen counts down, runs each exercise's repetitions and recoveries, saves progress to
 * the database and passes its totals to the end screen. Every test moves the main looper clock
 * itself through tick, and Choreographer frames are paused, so timers and animations advance only
 * in those steps. Checks read views, Glide models, shadow sound lists and private fields. setUp
 * clears the recorded up intent and marks the tutorial done, so day rows open the training screens
 * directly.
 */
package com.eltelio.fitnessplan.Training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diet.model.ExerciseProgress;

import com.eltelio.fitnessplan.EndTraining.EndTrainingActivity;
import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.RecordUp;
import com.eltelio.fitnessplan.TrainingList.TrainingListActivity;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Training day and rest day, started from the home screen; the rules of resuming a saved day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp", shadows = RecordUp.class)
public class TrainingDayTest {

    /**
     * Fetched through the singleton accessor after Fresh.database() in setUp. Tests read it to
     * check the progress each screen saved, and some write to it first to set a day's starting
     * percentage.
     */
    private FitnessDatabase db;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
        // RecordUp is installed as a shadow through @Config and keeps the last up intent. Clearing
        // it stops a value left by an earlier test from satisfying the back-navigation checks.
        RecordUp.upIntent = null;
        db = FitnessDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Animations (the 30 s recovery) move only with the clock that the test drives.
        ShadowChoreographer.setPaused(true);
        // Frames come every 1 ms of driven clock, so each 10 ms step of tick delivers frames
        // instead of skipping them.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // Without this flag a day row click starts the tutorial, as TrainingListActivityTest
        // shows, so setting it lets the rows open the day screens themselves.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tutorial", true).commit();
    }


    /** Moves the clock in 10 ms steps, so every timer tick and animation frame comes at its time. */
    public static void tick(double seconds) {
        // The total is rounded to milliseconds once and counted down in steps of 10. So 0.5 s
        // gives 50 steps, and a remainder under 10 ms still costs a full step. idleFor runs every
        // task that falls due within each step.
        for (long ms = Math.round(seconds * 1000); ms > 0; ms -= 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static View dayRow(Activity home, int position) {
        RecyclerView days = home.findViewById(R.id.recycler_view_training_days);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and this
        // line then throws NullPointerException, so only rows on screen can be used.
        return days.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawable resource the app last asked Glide to show in the view. */
    static Object shown(ImageView view) {
        // Glide keeps its request target in the view's tag under its own id. The target's "model"
        // field holds what was loaded, here a drawable resource id compared against R.drawable
        // values.
        return ReflectionHelpers.getField(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model");
    }

    /** Sounds loaded from asset files all get id 0 under Robolectric, so the plays are counted. */
    private static int soundsPlayed(Activity training) {
        SoundPool pool = ReflectionHelpers.getField(training, "soundPool");
        // The shadow's list gains one entry per play call and nothing here clears it, so the count
        // is cumulative from the screen's creation, for example 4 after the countdown and 6 after
        // one repetition.
        List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        return played.size();
    }

    /** Laid out with a size and not cut off by the views around it. */
    private static boolean wholeOnScreen(View view) {
        Rect seen = new Rect();
        // getGlobalVisibleRect returns false when nothing shows. The equal width and height rule
        // out clipping, and the height check rejects a view laid out with zero size.
        return view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void trainingDayRunsFromTheListToTheEndScreenAndBack() {
        ActivityController<TrainingListActivity> home = Robolectric.buildActivity(TrainingListActivity.class).setup();
        // Lets the list bind its rows before one is clicked.
        tick(1);
        dayRow(home.get(), 0).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), open.getComponent().getClassName());
        // The list is paused and stopped as the system would do when the training screen covers
        // it, so that restart can later model coming back to it.
        home.pause().stop();
        // Built from the very intent the list sent, so the training_day extra reaches the screen
        // as in the app.
        TrainingActivity t = Robolectric.buildActivity(TrainingActivity.class, open).setup().get();
        tick(1);

        // The list of the day's five exercises: description, preview and count; its button closes it.
        ExercisesListDialog list = (ExercisesListDialog) t.getFragmentManager().findFragmentByTag("dialog");
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view_exercises_in_training);
        // Five rows, one per exercise of day 1, because none are done yet. The second row's
        // description, "x 10" count and Glide preview serve as a sample.
        assertEquals(5, rows.getChildCount());
        View second = rows.getChildAt(1);
        assertEquals(t.getString(R.string.exercise_description_11), ((TextView) second.findViewById(R.id.text_view_exercises_in_training)).getText().toString());
        assertEquals("x 10", ((TextView) second.findViewById(R.id.text_view_exercises_count)).getText().toString());
        assertEquals(R.drawable.preview_exc_11, shown(second.findViewById(R.id.image_view_exercises_in_training)));
        Dialog dialog = list.getDialog();
        assertTrue(dialog.isShowing());
        list.getView().findViewById(R.id.button_exercises_list_start).performClick();
        tick(1);
        assertFalse(dialog.isShowing());

        Button start = t.findViewById(R.id.button_training_start);
        ImageView pose = t.findViewById(R.id.imageViewExercise);
        assertEquals("Exercise 1", text(t, R.id.toolbar_training_title));
        assertEquals("10", text(t, R.id.training_counter));
        // Timeline from this click: at 0.5 s the countdown shows 3, and at 3.5 s it shows 0 after
        // four sounds. At 5.5 s the first repetition has taken the counter from 10 to 9, and each
        // further repetition takes 4 s, so at 11.5 s it shows 7.
        start.performClick();
        tick(0.5);
        assertEquals("3", text(t, R.id.training_counter));
        tick(3);
        assertEquals("0", text(t, R.id.training_counter));
        assertEquals(4, soundsPlayed(t));
        // Each repetition: the second pose and a step sound, then the first pose and the other sound.
        tick(2);
        assertEquals("9", text(t, R.id.training_counter));
        assertEquals(R.drawable.exc_1_part_2, shown(pose));
        assertTrue(wholeOnScreen(pose));
        tick(2);
        assertEquals(R.drawable.exc_1_part_1, shown(pose));
        assertEquals(6, soundsPlayed(t));
        tick(6);
        assertEquals("7", text(t, R.id.training_counter));

        // Pause holds the place; start resumes after a new countdown.
        start.performClick();
        // A click while running pauses the day: the button text returns to the start label, and 20
        // s later the counter still shows 7.
        assertEquals(t.getString(R.string.training_start), start.getText().toString());
        tick(20);
        assertEquals("7", text(t, R.id.training_counter));
        start.performClick();
        // Resuming plays the 5 s countdown again before counting, so 5.5 s after the click one
        // more repetition has passed.
        tick(5.5);
        assertEquals("6", text(t, R.id.training_counter));
        tick(28);
        // After 28 s more the first exercise is stored as done: statuses 1,0,0,0,0, 20 percent
        // (one of five exercises) and 16 calories.
        ExerciseProgress saved = db.getResultForDay(1);
        assertEquals(Arrays.asList(1, 0, 0, 0, 0), saved.getExerciseStatuses());
        assertEquals(20, saved.getPercentDone());
        assertEquals(16, saved.getCaloriesBurned());

        // The 30 s recovery before the second exercise.
        assertEquals("Exercise 2", text(t, R.id.toolbar_training_title));
        assertEquals(t.getString(R.string.training_skip), start.getText().toString());
        assertEquals(View.VISIBLE, t.findViewById(R.id.training_recovery_circle_progress).getVisibility());
        assertTrue(wholeOnScreen(t.findViewById(R.id.training_recovery_circle_progress)));
        assertTrue(wholeOnScreen(t.findViewById(R.id.text_view_training_recovery)));
        // At 29 s of the 30 s recovery the counter is still hidden. One more second ends the
        // recovery, brings the counter back and hides the circle.
        tick(29);
        assertEquals(View.INVISIBLE, t.findViewById(R.id.training_counter).getVisibility());
        tick(1);
        assertEquals(View.VISIBLE, t.findViewById(R.id.training_counter).getVisibility());
        assertEquals(View.INVISIBLE, t.findViewById(R.id.training_recovery_circle_progress).getVisibility());
        // 45 s is the 5 s countdown plus ten 4 s repetitions, so exercise 2 is saved and the day
        // reaches 40 percent.
        tick(45);
        assertEquals(40, db.getResultForDay(1).getPercentDone());
        // Skip cuts the recovery short: the next countdown starts at once.
        for (int exercise = 3; exercise <= 5; exercise++) {
            // Each pass starts during a recovery, so this click is a skip. 0.5 s later the
            // countdown already shows 3, and 45 s finishes that exercise.
            start.performClick();
            tick(0.5);
            assertEquals("3", text(t, R.id.training_counter));
            tick(45);
        }
        saved = db.getResultForDay(1);
        assertEquals(Arrays.asList(1, 1, 1, 1, 1), saved.getExerciseStatuses());
        assertEquals(100, saved.getPercentDone());
        // All five exercises done give 100 percent and 64 stored calories, and the button then
        // reads done.
        assertEquals(64, saved.getCaloriesBurned());
        assertEquals(t.getString(R.string.training_done), start.getText().toString());

        // The done click opens the end screen with 85 calories, 100 percent and day 1 as extras,
        // and the stored calories become the same 85.
        start.performClick();
        Intent end = shadowOf(t).getNextStartedActivity();
        assertEquals(EndTrainingActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(85, end.getIntExtra("result_burned_calories", 0));
        assertEquals(100, end.getIntExtra("result_percent_done", 0));
        assertEquals(1, end.getIntExtra("result_current_day", 0));
        assertEquals(85, db.getResultForDay(1).getCaloriesBurned());

        // Back goes up to the list, which the system brings to the front again.
        t.onBackPressed();
        // Back is checked through the up intent RecordUp captured, which must point at the list.
        assertEquals(TrainingListActivity.class.getName(), RecordUp.upIntent.getComponent().getClassName());
        // On return, the finished day's row hides its progress circle and shows the done image.
        home.restart().start().resume();
        tick(1);
        assertEquals(View.INVISIBLE, dayRow(home.get(), 0).findViewById(R.id.circle_progress_row).getVisibility());
        assertEquals(R.drawable.day_done, dayImage(home.get(), 0));
    }

    @Test
    public void leavingTheScreenDuringTheCountdownOrTheRecoveryPausesTheDay() {
        // Gives every media source an empty MediaInfo, so any MediaPlayer the screen creates can
        // accept its data source under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent day1 = new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class).putExtra("training_day", 1);
        ActivityController<TrainingActivity> screen = Robolectric.buildActivity(TrainingActivity.class, day1).setup();
        TrainingActivity t = screen.get();
        Button start = t.findViewById(R.id.button_training_start);
        start.performClick();
        tick(2);
        // Leaves 2 s into the countdown. If time ran on while away, 60 s would cover the countdown
        // and the whole first exercise, yet day 1 must stay at 0 percent.
        screen.pause().stop();
        tick(60);
        assertEquals(0, db.getResultForDay(1).getPercentDone());
        screen.start().resume();
        assertEquals(t.getString(R.string.training_start), start.getText().toString());
        // On return the button shows start. A full 5 s countdown plus 40 s of repetitions, with
        // 0.5 s to spare, completes exercise 1 at 20 percent.
        start.performClick();
        tick(5 + 40 + 0.5);
        assertEquals(20, db.getResultForDay(1).getPercentDone());

        // Left during the recovery: no countdown or exercise runs meanwhile, and the tick sound is back.
        screen.pause().stop();
        // 80 s would cover the 30 s recovery, the 5 s countdown and the 40 s exercise if they ran,
        // so an unchanged 20 percent shows that nothing ran.
        tick(80);
        assertEquals(20, db.getResultForDay(1).getPercentDone());
        screen.start().resume();
        // Read by reflection. The test takes a non-null player after resume as the tick sound
        // being restored.
        assertNotNull(ReflectionHelpers.getField(t, "tickPlayer"));
        assertEquals(t.getString(R.string.training_start), start.getText().toString());
        // The start click goes on at exercise 2 with a fresh countdown, not with the rest of the
        // recovery.
        start.performClick();
        tick(0.5);
        assertEquals("Exercise 2", text(t, R.id.toolbar_training_title));
        assertEquals("3", text(t, R.id.training_counter));
    }

    public static void pressLastButton(Activity screen) {
        // Takes the first child of the content frame as the layout root and clicks that root's
        // last child, so the pressed button must be the last view in the root layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
    }

    private static int dayImage(Activity home, int position) {
        ImageView image = dayRow(home, position).findViewById(R.id.image_view_training_item);
        // getCreatedFromResId gives the resource the drawable was created from, so a row image can
        // be compared with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void restDayButtonMarksTheDayDoneOnTheList() {
        ActivityController<TrainingListActivity> home = Robolectric.buildActivity(TrainingListActivity.class).setup();
        tick(1);
        // Position 3 is day 4, a rest day, which shows the rest image while it is not done.
        assertEquals(R.drawable.day_rest, dayImage(home.get(), 3));
        dayRow(home.get(), 3).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(TrainingRestActivity.class.getName(), open.getComponent().getClassName());
        home.pause().stop();
        TrainingRestActivity rest = Robolectric.buildActivity(TrainingRestActivity.class, open).setup().get();
        // One press on the rest screen's last root child sets day 4 to 100 percent and navigates
        // up to the list.
        pressLastButton(rest);
        assertEquals(100, (int) db.getPercentDoneList().get(3));
        assertEquals(TrainingListActivity.class.getName(), RecordUp.upIntent.getComponent().getClassName());
        home.restart().start().resume();
        tick(1);
        assertEquals(R.drawable.day_done, dayImage(home.get(), 3));
    }

    @Test
    public void onlyDays4_8_12_16_23_28OpenTheRestScreen() {
        TrainingListActivity home = Robolectric.buildActivity(TrainingListActivity.class).setup().get();
        List<Integer> rest = Arrays.asList(4, 8, 12, 16, 23, 28);
        for (int position = 0; position < 30; position++) {
            // Position p stands for day p + 1. The handler is called directly, so the row views
            // play no part, and the day number must travel in the training_day extra to either
            // screen.
            home.onTrainingDaySelected(position);
            Intent open = shadowOf(home).getNextStartedActivity();
            Class<?> expected = rest.contains(position + 1) ? TrainingRestActivity.class : TrainingActivity.class;
            assertEquals("day " + (position + 1), expected.getName(), open.getComponent().getClassName());
            assertEquals(position + 1, open.getIntExtra("training_day", 0));
        }
    }

    @Test
    public void savedPercentageResumesAtTheNextExerciseAndSoundOffSilencesTheSteps() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sound_off", true).commit();
        // 40 percent means two of day 1's five exercises are done. The screen therefore opens at
        // exercise 3 and lists only the three that are left, starting with description 27.
        db.setPercentDone(1, 40);
        Intent day1 = new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class).putExtra("training_day", 1);
        TrainingActivity t = Robolectric.buildActivity(TrainingActivity.class, day1).setup().get();
        tick(1);
        assertEquals("Exercise 3", text(t, R.id.toolbar_training_title));
        ExercisesListDialog list = (ExercisesListDialog) t.getFragmentManager().findFragmentByTag("dialog");
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view_exercises_in_training);
        assertEquals(3, rows.getChildCount());
        assertEquals(t.getString(R.string.exercise_description_27),
                ((TextView) rows.getChildAt(0).findViewById(R.id.text_view_exercises_in_training)).getText().toString());
        t.findViewById(R.id.button_training_start).performClick();
        tick(0.5);
        // Three exercises of 10 repetitions at 4 s, two recoveries of 30 s and three 5 s countdowns:
        // 03:15, less the moment before the first tick.
        assertTrue(text(t, R.id.text_view_training_timer).matches("03:1[45]"));
        // 9.5 s after the click: one repetition has passed by 5.5 s and another by 9.5 s, so 10
        // has become 8.
        tick(9);
        assertEquals("8", text(t, R.id.training_counter));
        // No countdown beeps and no step sounds.
        assertEquals(0, soundsPlayed(t));

        // A finished day starts again from the first exercise.
        db.setPercentDone(1, 100);
        // A new screen built from the same intent reads the stored 100 percent and starts over at
        // exercise 1.
        t = Robolectric.buildActivity(TrainingActivity.class, day1).setup().get();
        assertEquals("Exercise 1", text(t, R.id.toolbar_training_title));
    }
}
