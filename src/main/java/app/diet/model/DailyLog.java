/*
 * A plain mutable record of one day's figures: a millisecond timestamp beside a date string,
 * calories burned, workout time, calories taken in and water. Every field is public and also has a
 * getter and setter, so callers may use either route. The no-argument constructor leaves every
 * number at zero and the date null, for code that fills the object field by field.
 */
package app.diet.model;

public class DailyLog {
    /**
     * The timestamp and the date string are stored separately, and nothing here checks that they
     * describe the same day.
     */
    public long date_in_millis;
    public String date;
    public int calories_burned;
    public int workout_time;
    public int calories_intake;
    public int water;

    public DailyLog() {
        super();
    }

    /**
     * Arguments are stored exactly as passed, with no range checks, so negative or zero totals are
     * kept as given.
     */
    public DailyLog(long date_in_millis, String date, int calories_burned, int workout_time, int calories_intake, int water) {
        this.date_in_millis = date_in_millis;
        this.date = date;
        this.calories_burned = calories_burned;
        this.workout_time = workout_time;
        this.calories_intake = calories_intake;
        this.water = water;
    }

    public int getCalories_burned() {
        return calories_burned;
    }

    public int getCalories_intake() {
        return calories_intake;
    }

    public String getDate() {
        return date;
    }

    public long getDate_in_millis() {
        return date_in_millis;
    }

    public int getWater() {
        return water;
    }

    public int getWorkout_time() {
        return workout_time;
    }

    public void setCalories_burned(int calories_burned) {
        this.calories_burned = calories_burned;
    }

    public void setCalories_intake(int calories_intake) {
        this.calories_intake = calories_intake;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate_in_millis(long date_in_millis) {
        this.date_in_millis = date_in_millis;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public void setWorkout_time(int workout_time) {
        this.workout_time = workout_time;
    }
}
