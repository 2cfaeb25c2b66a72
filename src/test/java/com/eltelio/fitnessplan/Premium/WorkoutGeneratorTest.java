/*
 * Checks the plans that WorkoutGenerator builds by drawing many of them and testing rules on each
 * one. The first test calls getWorkoutPlan thirty times for every position from 0 to 38. It checks
 * the day's size, that no id repeats, the id range and the count range, and that partners from
 * pairedExerciseIds sit side by side with equal counts. The second test parses the output of
 * generatePlanJson with Gson for levels 0 to 2. It checks thirty days whose size and counts depend
 * on the level.
 */
package com.eltelio.fitnessplan.Premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltelio.fitnessplan.Training.TrainingDay;
import com.eltelio.fitnessplan.Training.TrainingProgram;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutGeneratorTest {

    private final WorkoutGenerator generator = new WorkoutGenerator();

    @Test
    public void workoutsTakeTheirPoolNeverMoreThanAskedPairsTogetherOneValueEach() {
        // At position 6 only these ids may be drawn; 35 is not in the list.
        List<Integer> hipPool = Arrays.asList(30, 31, 32, 33, 34, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49);
        for (int position = 0; position <= 38; position++) {
            // Maximum exercises per day: positions 6 to 9 allow 4, positions 20, 27, 28, 37 and 38
            // allow 6, and every other position allows 9; for example, position 27 allows 6.
            int asked = position >= 6 && position <= 9 ? 4
                    : Arrays.asList(20, 27, 28, 37, 38).contains(position) ? 6 : 9;
            // Expected repetition count, which may be off by one: 8 at positions 6 to 9 and 12
            // elsewhere, so position 0 accepts 11, 12 or 13.
            int base = position >= 6 && position <= 9 ? 8 : 12;
            // Every rule must hold on each of the thirty draws per position, not just on one.
            for (int draw = 0; draw < 30; draw++) {
                TrainingDay day = generator.getWorkoutPlan(position);
                List<Integer> ids = day.getExercises();
                List<Integer> counts = day.getCount();
                String where = "position " + position + ": " + ids + " " + counts;
                assertTrue(where, !ids.isEmpty() && ids.size() <= asked);
                assertEquals(where, ids.size(), counts.size());
                // A set as large as the list means no id appears twice in the day.
                assertEquals(where, ids.size(), new HashSet<>(ids).size());
                if (position == 6) assertTrue(where, hipPool.containsAll(ids));
                for (int i = 0; i < ids.size(); i++) {
                    // The training screen knows exercises 1 to 115.
                    assertTrue(where, ids.get(i) >= 1 && ids.get(i) <= 115);
                    assertTrue(where, Math.abs(counts.get(i) - base) <= 1);
                    // A null partner means the id is not paired, so no neighbour check applies.
                    Integer partner = generator.pairedExerciseIds.get(ids.get(i));
                    if (partner == null) continue;
                    int at = ids.indexOf(partner);
                    // A pair sits side by side with one value; only the last slot may hold half a pair.
                    if (at < 0) assertEquals(where, ids.size() - 1, i);
                    else {
                        // The partner must sit directly before or after; with i at 2, only index 1
                        // or 3 passes.
                        assertEquals(where, 1, Math.abs(at - i));
                        assertEquals(where, counts.get(i), counts.get(at));
                    }
                }
            }
        }
    }

    @Test
    public void personalPlanHasThirtyDaysAtTheLevelsIntensity() {
        // Problem-zone JSON for each level: no zones for level 0, two for level 1 and five for
        // level 2.
        String[] zones = {"{}", "{\"abs\":1,\"leg\":1}", "{\"abs\":1,\"arm\":1,\"brest\":1,\"buttocks\":1,\"leg\":1}"};
        for (int level = 0; level <= 2; level++) {
            // The first argument is null, and the JSON must parse as a TrainingProgram.
            List<TrainingDay> days = new Gson().fromJson(generator.generatePlanJson(null, level, zones[level]),
                    TrainingProgram.class).getTrainings();
            assertEquals(30, days.size());
            for (TrainingDay day : days) {
                List<Integer> ids = day.getExercises();
                String where = "level " + level + ": " + ids + " " + day.getCount();
                // With problem zones every day is full; without, repeated draws may leave it shorter.
                if (level == 0) assertTrue(where, ids.size() >= 2 && ids.size() <= 10);
                else {
                    assertEquals(where, 10, ids.size());
                    assertEquals(where, 10, day.getCount().size());
                }
                for (int id : ids) assertTrue(where, id >= 1 && id <= 115);
                // The expected count is 10 + 4 * level, so 10, 14 and 18 for levels 0, 1 and 2,
                // each allowed to differ by one.
                for (int count : day.getCount()) assertTrue(where, Math.abs(count - (10 + 4 * level)) <= 1);
            }
        }
    }
}
