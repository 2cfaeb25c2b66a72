/*
 * One meal option, made of a list of dish names and a calorie count, which Gson maps to the JSON
 * keys meal and calories.
 */
package app.diet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MealItem {

    @Expose
    @SerializedName("meal")
    private ArrayList<String> meal;
    @Expose
    @SerializedName("calories")
    private int calories;

    public MealItem(ArrayList<String> meal, int calories) {
        this.meal = meal;
        this.calories = calories;
    }

    /**
     * Appends to the held list in place, so any other holder of the same list sees the new entry;
     * if the list is null this throws NullPointerException.
     */
    public void addMeal(String s) {
        meal.add(s);
    }

    public int getCalories() {
        return calories;
    }

    public ArrayList<String> getMeal() {
        return meal;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setMeal(ArrayList<String> meal) {
        this.meal = meal;
    }
}
