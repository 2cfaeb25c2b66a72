/*
 * Holds one snapshot of exercise progress: a list of per-exercise status codes, a completion
 * percentage and a calories-burned count. The constructor and setter store the list reference as
 * given, so later changes the caller makes to that list show through getExerciseStatuses.
 */
package app.diet.model;

import java.util.ArrayList;

public class ExerciseProgress {

    private ArrayList<Integer> exerciseStatuses;
    private int percentDone;
    private int caloriesBurned;


    /**
     * Any int is accepted for percentDone; no bounds are enforced here.
     */
    public ExerciseProgress(ArrayList<Integer> exerciseStatuses, int percentDone, int caloriesBurned){
        this.exerciseStatuses = exerciseStatuses;
        this.percentDone = percentDone;
        this. caloriesBurned = caloriesBurned;
    }

    public int getCaloriesBurned() {
        return caloriesBurned;
    }

    public ArrayList<Integer> getExerciseStatuses() {
        return exerciseStatuses;
    }

    public int getPercentDone() {
        return percentDone;
    }

    public void setCaloriesBurned(int caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    public void setExerciseStatuses(ArrayList<Integer> exerciseStatuses) {
        this.exerciseStatuses = exerciseStatuses;
    }

    public void setPercentDone(int percentDone) {
        this.percentDone = percentDone;
    }
}
