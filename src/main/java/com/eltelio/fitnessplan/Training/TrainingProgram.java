/*
 * Gson-mapped container for a list of TrainingDay entries under the JSON key "trainings". The
 * constructor stores the given list reference, and the getter returns that same reference.
 */
package com.eltelio.fitnessplan.Training;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrainingProgram {
    @Expose
    @SerializedName("trainings")
    private ArrayList<TrainingDay> trainings = null;

//----------------------------------------------------------------------------------------------------------------------

    public TrainingProgram (ArrayList<TrainingDay> trainings){
        this.trainings = trainings;
    }

//----------------------------------------------------------------------------------------------------------------------

    public ArrayList<TrainingDay> getTrainings() {
        return trainings;
    }
}
