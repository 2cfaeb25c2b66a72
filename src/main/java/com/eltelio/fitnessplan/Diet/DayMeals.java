/*
 * Gson model for one day's meals, mapping five snake_case JSON keys to lists of meal item strings
 * that DietFragment formats for display. A list whose key is absent stays null.
 */
package com.eltelio.fitnessplan.Diet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DayMeals {

    @Expose
    @SerializedName("breakfast")
    private ArrayList<String> breakfast = null;
    @Expose
    @SerializedName("second_breakfast")
    private ArrayList<String> secondBreakfast = null;
    @Expose
    @SerializedName("lunch")
    private ArrayList<String> lunch = null;
    @Expose
    @SerializedName("afternoon_snack")
    private ArrayList<String> afternoonSnack = null;
    @Expose
    @SerializedName("dinner")
    private ArrayList<String> dinner = null;

    public ArrayList<String> getAfternoonSnack() {
        return afternoonSnack;
    }

    public ArrayList<String> getBreakfast() {
        return breakfast;
    }

    public ArrayList<String> getDinner() {
        return dinner;
    }

    public ArrayList<String> getLunch() {
        return lunch;
    }

    public ArrayList<String> getSecondBreakfast() {
        return secondBreakfast;
    }
}
