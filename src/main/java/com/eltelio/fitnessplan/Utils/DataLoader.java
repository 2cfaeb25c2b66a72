/*
 * Loads diet, product and training data from JSON files bundled in the app's assets and parses
 * them into model objects with Gson. Each loader reads a whole asset into a byte array sized by
 * available(), decodes it as UTF-8 and parses it. Diet and product file names come from string
 * resources, and a vegan variant is chosen by the "is_vegan" preference or, for the premium diet,
 * by an argument. An IOException is printed and turned into a null return, while an out-of-range
 * day index throws instead.
 */
package com.eltelio.fitnessplan.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.diet.model.MealSchedule;

import com.google.gson.Gson;

import com.eltelio.fitnessplan.Diet.DayMeals;
import com.eltelio.fitnessplan.Diet.DietPlan;
import com.eltelio.fitnessplan.Diet.ProductList;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Training.TrainingDay;
import com.eltelio.fitnessplan.Training.TrainingProgram;

import java.io.IOException;
import java.io.InputStream;

public class DataLoader {
    /**
     * The preferences are the default shared preferences, read again on every load, so a change to
     * "is_vegan" applies to the next call.
     */
    Context context;
    SharedPreferences preferences;

    public DataLoader(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ProductList loadProductList() {
        Gson gson = new Gson();
        try {
            // The vegan flag defaults to false when unset, so the regular product list is opened.
            InputStream stream = preferences.getBoolean("is_vegan", false) ?
                    context.getAssets().open(context.getString(R.string.product_list_vegans_json_file))
                    : context.getAssets().open(context.getString(R.string.product_list_json_file));
            // The asset's available() count is taken as its full size, and the single read() below
            // is relied on to fill the buffer.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            return gson.fromJson(new String(buffer, "UTF-8"), ProductList.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reads and parses the whole diet plan on every call, then returns only the entry at
     * zero-based index day from getDays().
     */
    public DayMeals getDietDay(int day){
        Gson gson = new Gson();
        try {
            InputStream stream = preferences.getBoolean("is_vegan", false) ?
                    context.getAssets().open(context.getString(R.string.diet_vegans_json_file))
                    : context.getAssets().open(context.getString(R.string.diet_json_file));
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            return gson.fromJson(new String(buffer, "UTF-8"), DietPlan.class).getDays().get(day);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the diet loaders, this uses a fixed asset name with no vegan variant; day is a
     * zero-based index into getTrainings().
     */
    public TrainingDay loadTrainingDay(int day) {
        Gson gson = new Gson();
        try {
            InputStream stream = context.getAssets().open("training.json");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            return gson.fromJson(new String(buffer, "UTF-8"), TrainingProgram.class).getTrainings().get(day);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Does the same lookup as loadTrainingDay but on caller-supplied JSON, with no catch, so Gson
     * parse errors and bad indices reach the caller.
     */
    public TrainingDay parseTrainingDay(String json, int day){
        Gson gson = new Gson();
        return gson.fromJson(json, TrainingProgram.class).getTrainings().get(day);
    }

    /**
     * The vegan choice comes from the argument, not from the preference, and the whole
     * MealSchedule is returned.
     */
    public MealSchedule loadPremiumDiet(boolean isVegan) {
        Gson gson = new Gson();
        try {
            InputStream stream = isVegan ? context.getAssets().open(context.getString(R.string.premium_fragment_diet_vegans_json_file)) : context.getAssets().open(context.getString(R.string.premium_fragment_diet_json_file));
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            return gson.fromJson(new String(buffer, "UTF-8"), MealSchedule.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
