/*
 * Gson model whose "diet" key holds the list of per-day DayMeals; the list stays null if the key
 * is absent.
 */
package com.eltelio.fitnessplan.Diet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DietPlan {
    @Expose
    @SerializedName("diet")
    private ArrayList<DayMeals> days = null;

    public ArrayList<DayMeals> getDays(){
        return days;
    }
}
