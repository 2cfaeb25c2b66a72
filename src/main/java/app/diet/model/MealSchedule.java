/*
 * A catalogue of meal options grouped by slot, with each slot held as a list of MealItem objects.
 * Gson maps the four lists to the JSON keys breakfasts, snacks, lunches and dinners, so a schedule
 * read from JSON gets each list from its matching key. The lists are held by reference and can be
 * replaced through the setters.
 */
package app.diet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MealSchedule {

    @Expose
    @SerializedName("breakfasts")
    private ArrayList<MealItem> breakfasts;
    @Expose
    @SerializedName("snacks")
    private ArrayList<MealItem> snacks;
    @Expose
    @SerializedName("lunches")
    private ArrayList<MealItem> lunches;
    @Expose
    @SerializedName("dinners")
    private ArrayList<MealItem> dinners;

    /**
     * Each list kept is stored by reference, so the schedule and the caller share the same list
     * objects.
     */
    public MealSchedule(ArrayList<MealItem> breakfasts, ArrayList<MealItem> snacks, ArrayList<MealItem> lunches, ArrayList<MealItem> afternoon_snacks, ArrayList<MealItem> dinners) {
        this.breakfasts = breakfasts;
        this.snacks = snacks;
        this.lunches = lunches;
        this.dinners = dinners;
    }

    public ArrayList<MealItem> getBreakfasts() {
        return breakfasts;
    }

    public ArrayList<MealItem> getDinners() {
        return dinners;
    }

    public ArrayList<MealItem> getLunches() {
        return lunches;
    }

    public ArrayList<MealItem> getSnacks() {
        return snacks;
    }

    public void setBreakfasts(ArrayList<MealItem> breakfasts) {
        this.breakfasts = breakfasts;
    }

    public void setDinners(ArrayList<MealItem> dinners) {
        this.dinners = dinners;
    }

    public void setLunches(ArrayList<MealItem> lunches) {
        this.lunches = lunches;
    }

    public void setSnacks(ArrayList<MealItem> snacks) {
        this.snacks = snacks;
    }
}
