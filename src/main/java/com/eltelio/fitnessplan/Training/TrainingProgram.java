package com.eltelio.fitnessplan.Training;

import java.util.ArrayList;

/**
 * The whole plan as a list of days; the list passed in is kept by reference, not copied.
 */
public class TrainingProgram {
    @c.d.d.v.a_2
    @c.d.d.v.c_2("trainings")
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
