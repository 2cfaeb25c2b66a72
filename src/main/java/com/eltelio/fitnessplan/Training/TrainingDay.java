/*
 * Gson-mapped description of one training day, made of two parallel integer lists, "exercises" and
 * "count", that are read and replaced through plain getters and setters.
 */
package com.eltelio.fitnessplan.Training;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrainingDay {
    @Expose
    @SerializedName("exercises")
    private ArrayList<Integer> exercises = null;

    @Expose
    @SerializedName("count")
    private ArrayList<Integer> count = null;


//----------------------------------------------------------------------------------------------------------------------

    public ArrayList<Integer> getCount() {
        return count;
    }

    public void setCount(ArrayList<Integer> count) {
        this.count = count;
    }

    public ArrayList<Integer> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<Integer> exercises) {
        this.exercises = exercises;
    }
}
