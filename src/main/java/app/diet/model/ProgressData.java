/*
 * Bundles a list of weights with a list of calories-burned values, both stored and returned by
 * reference. The calorie list is read and written through getCalories and setCalories.
 */
package app.diet.model;

import java.util.ArrayList;

public class ProgressData {

    private ArrayList<Float> weights;
    private ArrayList<Integer> caloriesBurned;

    public ProgressData(ArrayList<Float> weights, ArrayList<Integer> caloriesBurned){
        this.weights = weights;
        this. caloriesBurned = caloriesBurned;
    }

    public ArrayList<Integer> getCalories() {
        return caloriesBurned;
    }

    public ArrayList<Float> getWeights() {
        return weights;
    }

    public void setCalories(ArrayList<Integer> caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    public void setWeights(ArrayList<Float> weights) {
        this.weights = weights;
    }
}
