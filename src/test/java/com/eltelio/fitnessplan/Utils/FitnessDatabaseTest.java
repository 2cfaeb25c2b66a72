/*
 * Checks FitnessDatabase on Robolectric's Android runtime: the thirty-day exercise results and
 * their percentages, today's workout and meal totals, month-bounded weight and report queries, and
 * the single-row user profile. Each test gets a fresh database whose tables setUp has made, so no
 * test leans on another's rows.
 */
package com.eltelio.fitnessplan.Utils;

import static org.junit.Assert.assertEquals;

import app.diet.model.DailyLog;
import app.diet.model.ExerciseProgress;
import app.diet.model.WeightEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class FitnessDatabaseTest {

    private FitnessDatabase db;

    @Before
    public void setUp() {
        db = new FitnessDatabase(RuntimeEnvironment.getApplication());
        // Tables must exist before any call below; straight after this the percent list already
        // holds thirty zeros.
        db.createAllTables();
    }

    @Test
    public void resultsHoldThirtyDaysThatResetZeroes() {
        assertEquals(Collections.nCopies(30, 0), db.getPercentDoneList());
        // Day and exercise both count from one: day 3 is list index 2, and exercise 2 sets the
        // second of the five statuses; with a fail value of 0 the day's percentage becomes 40.
        db.saveExerciseResult(3, 2, 0, 50);
        ExerciseProgress day3 = db.getResultForDay(3);
        assertEquals(Arrays.asList(0, 1, 0, 0, 0), day3.getExerciseStatuses());
        assertEquals(40, (int) db.getPercentDoneList().get(2));

        db.resetResults();
        assertEquals(Collections.nCopies(30, 0), db.getPercentDoneList());
        assertEquals(Arrays.asList(0, 0, 0, 0, 0), db.getResultForDay(3).getExerciseStatuses());
        // A day outside 1 to 30 has no row and no row is made for it.
        db.saveExerciseResult(31, 1, 0, 10);
        assertEquals(30, db.getPercentDoneList().size());
    }

    @Test
    public void exerciseResultKeepsPercentageWhenFailIsHundred() {
        // With fail at 100 the earlier 60 percent survives, yet the status mark and the 120 burned
        // calories are still stored.
        db.setPercentDone(5, 60);
        db.saveExerciseResult(5, 4, 100, 120);
        ExerciseProgress day5 = db.getResultForDay(5);
        assertEquals(60, (int) db.getPercentDoneList().get(4));
        assertEquals(Arrays.asList(0, 0, 0, 1, 0), day5.getExerciseStatuses());
        assertEquals(120, day5.getCaloriesBurned());
    }

    @Test
    public void workoutsAddUpInTodaysReport() {
        // Each call adds to today's totals: time 20+15=35, calories 100+50=150; the third argument
        // goes unchecked.
        db.addWorkout(20, 100, 5);
        db.addWorkout(15, 50, 3);
        DailyLog today = db.getTodayReport();
        assertEquals(35, today.getWorkout_time());
        assertEquals(150, today.getCalories_burned());
    }

    @Test
    public void mealCaloriesToggleAndWaterStaysAbsolute() {
        // Saving the same amount to a slot again clears it: slots 0 and 2 give 300+200=500, and
        // repeating 300 on slot 0 leaves 200. Slot 5 takes a new amount as a replacement (250 then
        // 500 keeps 500) and never adds to intake.
        db.addMealCalories(0, 300);
        db.addMealCalories(2, 200);
        assertEquals(500, db.getTodayReport().getCalories_intake());
        db.addMealCalories(0, 300);
        assertEquals(Arrays.asList(0, 0, 200, 0, 0, 0), db.getTodayMealCalories());
        assertEquals(200, db.getTodayReport().getCalories_intake());

        db.addMealCalories(5, 250);
        db.addMealCalories(5, 500);
        assertEquals(500, (int) db.getTodayMealCalories().get(5));
        assertEquals(200, db.getTodayReport().getCalories_intake());
    }

    @Test
    public void monthQueriesTakeTheWholeMonthOnly() {
        // A month's first morning, its last evening and the next month's first morning, so a query
        // from mid-month keeps the first two and drops the third.
        long jan1 = new GregorianCalendar(2026, Calendar.JANUARY, 1, 9, 0).getTimeInMillis();
        long jan31 = new GregorianCalendar(2026, Calendar.JANUARY, 31, 21, 0).getTimeInMillis();
        long feb1 = new GregorianCalendar(2026, Calendar.FEBRUARY, 1, 9, 0).getTimeInMillis();
        db.saveWeights(new ArrayList<>(Arrays.asList(new WeightEntry(jan1, "2026-01-01", 70),
                new WeightEntry(jan31, "2026-01-31", 69), new WeightEntry(feb1, "2026-02-01", 68))));
        db.saveReports(new ArrayList<>(Arrays.asList(new DailyLog(jan31, "2026-01-31", 80, 10, 900, 0),
                new DailyLog(feb1, "2026-02-01", 90, 12, 1000, 0))));

        Calendar january = new GregorianCalendar(2026, Calendar.JANUARY, 15);
        ArrayList<WeightEntry> weights = db.getWeightHistory(january);
        assertEquals(2, weights.size());
        // The date comes back in day.month form, not as the saved text.
        assertEquals("31.01", weights.get(1).getDate());
        ArrayList<DailyLog> reports = db.getMonthlyReports(january);
        assertEquals(1, reports.size());
        // Workout time and intake read the fourth and fifth constructor arguments.
        assertEquals(10, reports.get(0).getWorkout_time());
        assertEquals(900, reports.get(0).getCalories_intake());
    }

    @Test
    public void userProfileTableKeepsOneRow() {
        // Creating the table again after setting age must neither add a row nor wipe the age.
        db.createUserProfileTable();
        db.setAge(30);
        db.createUserProfileTable();
        android.database.Cursor cursor = db.getReadableDatabase().rawQuery("SELECT age FROM premium_user_profile", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(30, cursor.getInt(0));
        cursor.close();
    }
}
