/*
 * Keeps a day's meals as five separate string lists, one per eating slot, plus a list of integer
 * calorie values. Each list reference is stored and returned as given, without copying, so callers
 * and this object share the same lists.
 */
package app.diet.model;

import java.util.ArrayList;

public class MealLog {
    private ArrayList<String> breakfast;
    private ArrayList<String> second_breakfast;
    private ArrayList<String> lunch;
    private ArrayList<String> afternoon_snack;
    private ArrayList<String> dinner;
    /**
     * This class does not check this list's size or order against the meal slots; any such pairing
     * is left to the code that builds it.
     */
    private ArrayList<Integer> calories;

    /**
     * Arguments run breakfast, second breakfast, lunch, afternoon snack, dinner, then calories; a
     * null argument is simply kept as null.
     */
    public MealLog(ArrayList<String> breakfast, ArrayList<String> second_breakfast, ArrayList<String> lunch, ArrayList<String> afternoon_snack, ArrayList<String> dinner, ArrayList<Integer> calories) {
        this.breakfast = breakfast;
        this.second_breakfast = second_breakfast;
        this.lunch = lunch;
        this.afternoon_snack = afternoon_snack;
        this.dinner = dinner;
        this.calories = calories;
    }

    /**
     * Accessors use camel case while the fields use underscores; for example getAfternoonSnack
     * reads afternoon_snack and getSecondBreakfast reads second_breakfast.
     */
    public ArrayList<String> getAfternoonSnack() {
        return afternoon_snack;
    }

    public ArrayList<String> getBreakfast() {
        return breakfast;
    }

    public ArrayList<Integer> getCalories() {
        return calories;
    }

    public ArrayList<String> getDinner() {
        return dinner;
    }

    public ArrayList<String> getLunch() {
        return lunch;
    }

    public ArrayList<String> getSecondBreakfast() {
        return second_breakfast;
    }

    public void setAfternoonSnack(ArrayList<String> afternoon_snack) {
        this.afternoon_snack = afternoon_snack;
    }

    public void setBreakfast(ArrayList<String> breakfast) {
        this.breakfast = breakfast;
    }

    public void setCalories(ArrayList<Integer> calories) {
        this.calories = calories;
    }

    public void setDinner(ArrayList<String> dinner) {
        this.dinner = dinner;
    }

    public void setLunch(ArrayList<String> lunch) {
        this.lunch = lunch;
    }

    public void setSecondBreakfast(ArrayList<String> second_breakfast) {
        this.second_breakfast = second_breakfast;
    }
}
