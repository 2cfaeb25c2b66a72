/*
 * Keeps a fitness app's local data in one SQLite database through a single shared
 * SQLiteOpenHelper. It holds a seeded 30-row results table with each day's exercise, diet, weight
 * and calorie values, plus premium tables for the profile, weight log, personal plan, daily menus,
 * daily reports and saved recipes. onCreate builds only results, so the premium tables exist only
 * after createAllTables or the single create methods have run, and the premium readers and writers
 * assume that. Dates are yyyy-MM-dd text from the device clock, so "today" lookups and month
 * ranges compare strings. Many writers catch and print exceptions, so a failed write is silent to
 * the caller; the create methods, clearUserData, resetResults and most readers do not catch.
 */
package com.eltelio.fitnessplan.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.diet.model.DailyLog;
import app.diet.model.ExerciseProgress;
import app.diet.model.MealItem;
import app.diet.model.PendingSync;
import app.diet.model.ProgressData;
import app.diet.model.UserProfile;
import app.diet.model.WeightEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * SQLiteOpenHelper for the database file "lwDB" at version 1. Every method opens its own database
 * handle through getReadableDatabase or getWritableDatabase and runs one query or a short sequence
 * of statements on it.
 */
public class FitnessDatabase extends SQLiteOpenHelper {

    /**
     * Lazily created shared helper. It is set only inside the synchronized getInstance, so
     * concurrent first calls cannot create two instances.
     */
    private static FitnessDatabase instance;

    public FitnessDatabase(Context context) {

            // The name, null cursor factory and version 1 are fixed here. Because onUpgrade is
            // empty, raising this number would not migrate any table.
            super(context, "lwDB", null, 1);

    }
    /**
     * Returns the shared helper and creates it on the first call. The application context is
     * passed down, so the helper does not keep the caller's own context, such as an activity,
     * alive for the life of the process.
     */
    public static synchronized FitnessDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FitnessDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. day is the INTEGER PRIMARY KEY and so
        // the rowid. Every other column starts at 0, so a fresh day reads as no exercises done, no
        // diet, weight 0 and 0 percent.
        db.execSQL("CREATE TABLE results ("
                + "day INTEGER PRIMARY KEY,"
                + "exercise_1 INTEGER DEFAULT 0,"
                + "exercise_2 INTEGER DEFAULT 0,"
                + "exercise_3 INTEGER DEFAULT 0,"
                + "exercise_4 INTEGER DEFAULT 0,"
                + "exercise_5 INTEGER DEFAULT 0,"
                + "diet INTEGER DEFAULT 0,"
                + "weight INTEGER DEFAULT 0,"
                + "percent_done INTEGER DEFAULT 0,"
                + "calories_burned INTEGER DEFAULT 0);");
        // Seeds exactly days 1 to 30. The per-day writers only UPDATE rows and never insert, so a
        // day outside 1..30 has no row, and writes to it change nothing.
        for (int i=1; i<=30;i++) {

            db.execSQL("INSERT INTO results(\"day\") VALUES ("+String.valueOf(i)+" );");
        }
    }

    /**
     * Left empty. With version 1 it is never called, and tables added later are created at run
     * time with CREATE TABLE IF NOT EXISTS instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Reads the first profile row into a UserProfile. It needs premium_user_profile to exist,
     * which createUserProfileTable or createAllTables ensures; otherwise the query throws to the
     * caller. When the table has no rows, every field keeps its default below: empty strings and
     * zeros.
     */
    public UserProfile getUserProfile(){

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("premium_user_profile", null, null, null, null, null, null);
        String userhash="";
        int age=0;
        double initial_weight = 0;
        double goal_weight = 0;
        int height = 0;
        String gender = "";
        String problem_zones= "";
        int is_vegan = 0;

        int calculated_calories_intake = 0;
        int level=0;
        int unit=0;
        if (cursor.moveToFirst()) {

            int userhash_column = cursor.getColumnIndex("userhash");
            int age_column = cursor.getColumnIndex("age");
            int initial_weight_column = cursor.getColumnIndex("initial_weight");
            int goal_weight_column = cursor.getColumnIndex("goal_weight");
            int height_column = cursor.getColumnIndex("height");
            int gender_column = cursor.getColumnIndex("gender");
            int problem_zones_column = cursor.getColumnIndex("problem_zones");
            int is_vegan_column = cursor.getColumnIndex("is_vegan");
            int unit_column = cursor.getColumnIndex("unit");
            int level_column = cursor.getColumnIndex("level");
            int calculated_calories_intake_column = cursor.getColumnIndex("calculated_calories_intake");


            // userhash is the only string guarded against NULL. The seeded row has no default for
            // it, so a fresh profile yields "" here. gender and problem_zones are passed on
            // exactly as read.
            userhash = cursor.getString(userhash_column) != null ? cursor.getString(userhash_column) : "";
            age = cursor.getInt(age_column);
            initial_weight = cursor.getDouble(initial_weight_column);
            goal_weight = cursor.getDouble(goal_weight_column);
            // height is read with getInt. setHeight stores a double, so a stored 170.6 comes back
            // as 170.
            height = cursor.getInt(height_column);
            gender = cursor.getString(gender_column);
            problem_zones = cursor.getString(problem_zones_column);
            is_vegan = cursor.getInt(is_vegan_column);
            unit = cursor.getInt(unit_column);
            level= cursor.getInt(level_column);
            calculated_calories_intake = cursor.getInt(calculated_calories_intake_column);

        }
        cursor.close();
        // is_premium is not read here. The returned profile carries only these eleven values.
        UserProfile userProfile = new UserProfile(userhash,age,initial_weight,goal_weight,height,gender,problem_zones,is_vegan, calculated_calories_intake, level, unit);
        return userProfile;
    }

    /**
     * Builds the chart data from every results row. Weights and burned calories are kept in two
     * parallel lists, and index i in each comes from the same row.
     */
    public ProgressData getResultsSummary(){
        ArrayList<Float> weights = new ArrayList<Float>();
        ArrayList<Integer> calories = new ArrayList<Integer>();

        SQLiteDatabase db = getReadableDatabase();
        // One entry per results row, so 30 for the seeded table. The calories list holds
        // calories_burned values.
        Cursor cursor = db.query("results", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {

            int weight_column = cursor.getColumnIndex("weight");
            int calories_column = cursor.getColumnIndex("calories_burned");
            do {
                // weight has INTEGER affinity. SQLite keeps a value that cannot be stored exactly
                // as an integer, such as 72.5 from updateWeight, as REAL, so getFloat returns 72.5
                // unchanged.
                weights.add(cursor.getFloat(weight_column));
                calories.add(cursor.getInt(calories_column));
            } while (cursor.moveToNext());
        }
        cursor.close();
        ProgressData progressData = new ProgressData(weights,calories);
        return progressData;
    }

    /**
     * Formats the current device-local date as yyyy-MM-dd, for example a year, then a two-digit
     * month and day. This zero-padded form sorts as text in date order, which the equality and
     * BETWEEN queries on date columns rely on.
     */
    public String getTodayDate(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(new Date());
        String strDate = dateFormat.format(calendar.getTime());

        return strDate;
    }

    /**
     * Reads one day's row. On a match the list holds five 0/1 flags in the order exercise_1 to
     * exercise_5, then the row's percent_done and calories_burned. For a day with no row, such as
     * 31, the result is an empty list, 0 and 0.
     */
    public ExerciseProgress getResultForDay(int day){
        ArrayList<Integer> exercises = new ArrayList<Integer>();
        int result=0;
        int calories_burned=0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("results", null, "day = " + day, null, null, null, null);
        if (cursor.moveToFirst()) {

            int exercise_column_1 = cursor.getColumnIndex("exercise_1");
            int exercise_column_2 = cursor.getColumnIndex("exercise_2");
            int exercise_column_3 = cursor.getColumnIndex("exercise_3");
            int exercise_column_4 = cursor.getColumnIndex("exercise_4");
            int exercise_column_5 = cursor.getColumnIndex("exercise_5");

            int result_column = cursor.getColumnIndex("percent_done");
            int calories_burned_column = cursor.getColumnIndex("calories_burned");

            // day is the primary key, so at most one row matches and this loop runs once.
            do {
                exercises.add(cursor.getInt(exercise_column_1));
                exercises.add(cursor.getInt(exercise_column_2));
                exercises.add(cursor.getInt(exercise_column_3));
                exercises.add(cursor.getInt(exercise_column_4));
                exercises.add(cursor.getInt(exercise_column_5));
                result = cursor.getInt(result_column);
                calories_burned = cursor.getInt(calories_burned_column);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return new ExerciseProgress(exercises, result, calories_burned);
    }

    public void saveExerciseResult(int day, int exercise, int old_percent_done, int calories_burned){

        // Opened outside the try, so a failure to open the database is thrown to the caller. Only
        // the update failures below are caught.
        SQLiteDatabase db = getWritableDatabase();
        try {
        ContentValues newValues = new ContentValues();
        // The flag is only ever set to 1 here. Only resetResults puts it back to 0.
        newValues.put("exercise_" + String.valueOf(exercise), 1);
        // percent_done becomes exercise × 20, so exercise 3 records 60 and exercise 5 records 100.
        // When old_percent_done is 100, the stored percentage is left as it was. exercise must be 1 to 5 to
        // name an existing column; otherwise update throws and the exception is only printed.
        // calories_burned is overwritten, not added.
        if (old_percent_done !=100) {
            newValues.put("percent_done", Integer.valueOf(exercise * 20));
        }
            newValues.put("calories_burned", Integer.valueOf(calories_burned));
        // The where clause matches the one row for day. For a day outside 1..30 no row is updated,
        // and no error is raised.
        db.update("results", newValues, "day = " + day, null);
    } catch (Exception e) {	e.printStackTrace();;
    }
    }

    /**
     * Overwrites the day's percent_done with any value given. Unlike saveExerciseResult, it does
     * not keep an existing 100.
     */
    public void setPercentDone(int day, int percent_done){
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues newValues = new ContentValues();
            newValues.put("percent_done", Integer.valueOf(percent_done));
            db.update("results", newValues, "day = " + day, null);
        } catch (Exception e) {	e.printStackTrace();;
        }
    }

    /**
     * Returns one percent_done value per results row. day is the rowid, and a plain scan of this
     * table visits rows by rowid, so for the seeded table index 0 is day 1 and index 29 is day 30.
     */
    public ArrayList<Integer> getPercentDoneList(){
        ArrayList<Integer> percentDone = new ArrayList<Integer>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("results", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {

            int percent_done_column = cursor.getColumnIndex("percent_done");
            do {
                percentDone.add(cursor.getInt(percent_done_column));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return percentDone;
    }

    /**
     * Marks the day's diet as followed by storing 1. No method here clears it except resetResults.
     */
    public void setDiet(int day){
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues newValues = new ContentValues();
            newValues.put("diet", Integer.valueOf(1));
            db.update("results", newValues, "day = " + day, null);
        } catch (Exception e) {	e.printStackTrace();;
        }
    }

    /**
     * Same row order as getPercentDoneList, so both lists can be indexed by day minus one for the
     * seeded table.
     */
    public ArrayList<Integer> getDietList(){
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<Integer> diets = new ArrayList<Integer>();
        Cursor cursor = db.query("results", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            int diet_column = cursor.getColumnIndex("diet");
            do {
                diets.add(cursor.getInt(diet_column));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return diets;
    }

    /**
     * Stores the weight in the given day's results row, replacing any earlier value. The weight
     * log in premium_weight is kept separately through addWeightEntry.
     */
    public void updateWeight(int day ,float weight){
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues newValues = new ContentValues();
            newValues.put("weight", Float.valueOf(weight));
            db.update("results", newValues, "day = "+day, null);
        } catch (Exception e) {	e.printStackTrace();;
        }
    }

    /**
     * Each profile setter updates with no where clause, so it changes every row of
     * premium_user_profile. createUserProfileTable keeps that table at a single row. If the table
     * is missing, the exception is caught and printed, and nothing is stored.
     */
    public void setHeight(double height){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("height", height);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * goal_weight is a REAL column, so the double is kept with its fraction and getUserProfile
     * reads it back with getDouble.
     */
    public void setGoalWeight(double weight){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("goal_weight", weight);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * Stored as given. The column defaults to 'female' only for a row inserted without a gender,
     * which is the case for the seeded row.
     */
    public void setGender(String gender){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("gender", gender);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * userhash is written only through this setter. saveUserProfile leaves it untouched.
     */
    public void setUserHash(String userhash){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("userhash", userhash);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * unit is stored as a plain integer and read back unchanged by getUserProfile.
     */
    public void setUnit(int unit_value){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("unit", unit_value);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * level is stored as a plain integer. It is also the column that createUserProfileTable sets
     * when it seeds the row.
     */
    public void setLevel(int level_value){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("level", level_value);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * Stores the precomputed daily intake target as is. Nothing in this class derives it.
     */
    public void setCalculatedCaloriesIntake(int calculated_calories_intake_value){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("calculated_calories_intake", calculated_calories_intake_value);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * age is stored as given. saveUserProfile refuses a profile whose age is 0, but this setter
     * accepts 0.
     */
    public void setAge(int age){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("age", age);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * initial_weight is a REAL column and keeps the fraction. getWeightHistory does not read it,
     * since it reads only premium_weight.
     */
    public void setInitialWeight(double initial_weight){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("initial_weight", initial_weight);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * The column default is a JSON-like string with every zone set to 0. Whatever string is passed
     * here replaces it whole.
     */
    public void setProblemZones(String problem_zones){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("problem_zones", problem_zones);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * The boolean is stored as 1 or 0. is_premium is written here but getUserProfile does not read
     * it.
     */
    public void setPremium(boolean premium){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("is_premium", premium?1:0);
            db.update("premium_user_profile", newValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * Stored as 1 or 0, which getUserProfile returns as the int is_vegan.
     */
    public void setVegan(boolean isVegan){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("is_vegan", isVegan?1:0);
            db.update("premium_user_profile", newValues, null, null);

        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * Replaces the day's calories_burned with the given value, the same overwrite that
     * saveExerciseResult does.
     */
    public void setCaloriesBurned(int day, int calories){
        SQLiteDatabase db = getWritableDatabase();
        try {

            ContentValues newValues = new ContentValues();
            newValues.put("calories_burned", Integer.valueOf(calories));
            db.update("results", newValues, "day = "+day, null);

        } catch (Exception  e ) {	e.printStackTrace();;
        }
    }

    /**
     * Returns the weight log entries whose yyyy-MM-dd date falls in the month of the given
     * calendar. BETWEEN is inclusive at both ends, so for a 30-day month the range is day 01
     * through day 30. Each entry keeps its millisecond time and a dd.MM label formatted from it.
     */
    public ArrayList<WeightEntry> getWeightHistory(Calendar calendar){
        SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM");
        ArrayList<WeightEntry> weightEntries = new ArrayList<WeightEntry>();

        // The clone keeps the caller's calendar unchanged when the day is moved to the 1st.
        Calendar calendarFrom = (Calendar) calendar.clone();
        calendarFrom.set(Calendar.DAY_OF_MONTH,1);
        SimpleDateFormat from_date_format = new SimpleDateFormat("yyyy-MM-dd");
        String from_date = from_date_format.format(calendarFrom.getTime());

        // calendarTo is the same object as calendarFrom, not a copy. from_date must therefore be
        // formatted before the next line moves the day to the month's last day, or both bounds
        // would be the month's end.
        Calendar calendarTo = calendarFrom;
        calendarTo.set(Calendar.DAY_OF_MONTH,calendarTo.getActualMaximum(Calendar.DAY_OF_MONTH));
        String to_date = from_date_format.format(calendarTo.getTime());

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * "
                + " FROM premium_weight WHERE date BETWEEN '"+from_date+"' AND '"+to_date+"' ";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            int date_in_millis_column = cursor.getColumnIndex("date_in_millis");
            int weight_column = cursor.getColumnIndex("weight");
            do {
                // date_in_millis is a TEXT column. getLong converts the stored digits back to a
                // number, which is then used both as the time and as the source of the dd.MM
                // label.
                WeightEntry weightEntry = new WeightEntry(cursor.getLong(date_in_millis_column),dateformat.format(cursor.getLong(date_in_millis_column)), cursor.getFloat(weight_column));
                weightEntries.add(weightEntry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return weightEntries;
    }

    /**
     * Idempotent thanks to IF NOT EXISTS. date_in_millis has TEXT affinity, so the Long written by
     * the inserts is stored as its decimal text. The equality lookup in saveWeights quotes that
     * same text.
     */
    public void createWeightTable(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS premium_weight ("
                +"date_in_millis TEXT,"
                +"date TEXT,"
                +"weight REAL);");
    }

    /**
     * Inserts a new row stamped with the current time, so several entries on one day give several
     * rows. getWeightHistory returns all of them for that month.
     */
    public void addWeightEntry(Double weight){
        SQLiteDatabase db = getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(new Date());
        try {

            ContentValues newValues = new ContentValues();
            newValues.put("date_in_millis", Long.valueOf(calendar.getTimeInMillis()));
            // Formats the same millisecond value as date_in_millis, so the yyyy-MM-dd date and the
            // millisecond stamp always describe one moment.
            newValues.put("date", dateformat.format(calendar.getTimeInMillis()));
            newValues.put("weight", weight);
            db.insert("premium_weight", null, newValues);

        } catch (Exception  e ) {	e.printStackTrace();;
        }
    }

    /**
     * Inserts each entry whose date_in_millis is not stored yet, so repeating the same list adds
     * nothing the second time. Each entry has its own try, so a failure on one entry is printed
     * and the rest are still processed.
     */
    public void saveWeights(ArrayList<WeightEntry> weightEntries){
        SQLiteDatabase db = getWritableDatabase();
        for (int i=0;i<weightEntries.size(); i++) {
            try {
            String query = "SELECT * "
                    + " FROM premium_weight WHERE date_in_millis ='" + weightEntries.get(i).getDate_in_millis() + "' ";
            boolean exists = false;
            // If this lookup throws, exists stays false and the entry is inserted, even if a
            // matching row might exist.
            try {
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    exists = true;
                    while (cursor.moveToNext()) {
                    }
                }
                cursor.close();
            } catch (Exception  e ) {	e.printStackTrace();
            }
            if (!exists) {
                ContentValues newValues = new ContentValues();
                newValues.put("date_in_millis", weightEntries.get(i).getDate_in_millis());
                newValues.put("date", weightEntries.get(i).getDate());
                newValues.put("weight", weightEntries.get(i).getWeight());
                db.insert("premium_weight", null, newValues);
            }

        } catch (Exception  e ) {	e.printStackTrace();
        }
        }

    }

    /**
     * The rowid of this table identifies each plan. getLastPersonalPlan returns it, and
     * incrementWorkoutCounter uses it to update that row. New rows start with workout_counter 0.
     */
    public void createPersonalPlanTable(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS premium_personal_plan ("
                +"generated_config TEXT,"
                +"workout_counter INTEGER DEFAULT 0);");
    }

    /**
     * Always inserts a new row, so each call adds a plan. Earlier plans remain, and
     * getLastPersonalPlan picks the last row.
     */
    public void savePersonalPlan(String generated_config){
        SQLiteDatabase db = getWritableDatabase();


        try {

                ContentValues newValues = new ContentValues();
                newValues.put("generated_config", generated_config);
                db.insert("premium_personal_plan", null, newValues);


        } catch (Exception  e ) {	e.printStackTrace();;
        }
    }

    /**
     * One row per saved day, keyed only by the yyyy-MM-dd text in date. The table has no unique
     * constraint.
     */
    public void createDietTable(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS premium_diet ("
                +"date TEXT,"
                +"daily_menu TEXT,"
                +"daily_menu_vegan TEXT);");
    }

    /**
     * Returns today's menu, the vegan or the regular one as chosen by is_vegan. It returns "" when
     * today has no row, and null when the row exists but that column is NULL. If several rows
     * share today's date, the first one is used.
     */
    public String getDailyMenu(boolean is_vegan){
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * "
                + " FROM premium_diet WHERE date ='"+getTodayDate()+"' ";
        Cursor cursor = db.rawQuery(query, null);
        String daily_menu = "";
        if (cursor.moveToFirst()) {
            int daily_menu_column = cursor.getColumnIndex(is_vegan?"daily_menu_vegan":"daily_menu");

                daily_menu = cursor.getString(daily_menu_column);

        }
        cursor.close();
        return daily_menu;
    }

    /**
     * Inserts a row for today without checking for an existing one. A second call on the same day
     * adds another row, which getDailyMenu ignores because it reads the first match.
     */
    public void saveDailyMenu(String daily_menu, String daily_menu_vegan){
        SQLiteDatabase db = getWritableDatabase();


        try {

            ContentValues newValues = new ContentValues();
            newValues.put("date", getTodayDate());
            newValues.put("daily_menu", daily_menu);
            newValues.put("daily_menu_vegan", daily_menu_vegan);
            db.insert("premium_diet", null, newValues);


        } catch (Exception  e ) {	e.printStackTrace();
        }
    }

    /**
     * Replaces one of the two menus in every row dated today. If today has no row yet, nothing is
     * stored, so saveDailyMenu has to run first.
     */
    public void updateDailyMenu(String daily_menu, boolean is_vegan){
        SQLiteDatabase db = getWritableDatabase();
        try {

            ContentValues newValues = new ContentValues();
            newValues.put(is_vegan?"daily_menu_vegan":"daily_menu", daily_menu);
            db.update("premium_diet", newValues, "date = '"+getTodayDate()+"'", null);

        } catch (Exception  e ) {	e.printStackTrace();
        }
    }

    /**
     * True as soon as at least one row is dated today. A failed query is printed and reported as
     * false.
     */
    public boolean hasDietToday(){
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * "
                + " FROM premium_diet WHERE date ='"+getTodayDate()+"' ";
        boolean hasDiet =false;
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    hasDiet = true;
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception  e ) {	e.printStackTrace();
        }
        return hasDiet;
    }

    /**
     * Reads the last row returned by the query, which has no ORDER BY. An empty table gives rowid
     * 0, an empty config and counter 0, and rowid 0 matches no row in a later
     * incrementWorkoutCounter.
     */
    public PendingSync getLastPersonalPlan(){
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT rowid,generated_config,workout_counter "
                + " FROM premium_personal_plan";
        Cursor cursor = db.rawQuery(query, null);
        int workout_counter = 0;
        int rowid = 0;
        String generated_config="";
        if (cursor.moveToLast()) {
            int rowid_column = cursor.getColumnIndex("rowid");
            int generated_config_column = cursor.getColumnIndex("generated_config");
            int workout_counter_column = cursor.getColumnIndex("workout_counter");
            rowid = cursor.getInt(rowid_column);
            generated_config = cursor.getString(generated_config_column);
            workout_counter = cursor.getInt(workout_counter_column );

        }
        cursor.close();
        return new PendingSync(rowid,generated_config,workout_counter);
    }

    /**
     * Writes current_counter + 1 rather than incrementing in SQL, so the caller must pass the
     * value just read. For example, a counter read as 4 is stored as 5.
     */
    public void incrementWorkoutCounter(int rowid, int current_counter){
        try {

            SQLiteDatabase db = getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("workout_counter", (current_counter+1));
            db.update("premium_personal_plan", newValues, "rowid = "+rowid, null);

        } catch (Exception  e ) {	e.printStackTrace();
        }
    }

    /**
     * Holds one summary row per day. Workout totals are accumulated by addWorkout, while meal and
     * water values are set or cleared per slot by addMealCalories. calories_intake_total is kept
     * as the running sum of the meal slots.
     */
    public void createReportTable(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS premium_report ("
                +"date_in_millis INTEGER,"
                +"date TEXT,"
                +"calories_burned INTEGER DEFAULT 0,"
                +"workout_time INTEGER DEFAULT 0,"
                +"workout_exercises INTEGER DEFAULT 0,"
                +"calories_breakfast INTEGER DEFAULT 0,"
                +"calories_second_breakfast INTEGER DEFAULT 0,"
                +"calories_lunch INTEGER DEFAULT 0,"
                +"calories_snack INTEGER DEFAULT 0,"
                +"calories_dinner INTEGER DEFAULT 0,"
                +"calories_intake_total INTEGER DEFAULT 0,"
                +"water INTEGER DEFAULT 0);");
    }

    public DailyLog getTodayReport(){

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * "
                + " FROM premium_report WHERE date = '"+getTodayDate()+"' ";
        Cursor cursor = db.rawQuery(query, null);
        // Stays null when today has no report row, so callers must check. Like
        // getMonthlyReports, this reads the stored calories_intake_total.
        DailyLog dailyLog = null;

        if (cursor.moveToFirst()) {

            int date_in_millis_column = cursor.getColumnIndex("date_in_millis");
            int date_column = cursor.getColumnIndex("date");
            int calories_burned_column = cursor.getColumnIndex("calories_burned");
            int workout_time_column = cursor.getColumnIndex("workout_time");
            int calories_intake_total_column = cursor.getColumnIndex("calories_intake_total");
            int water_column = cursor.getColumnIndex("water");

            dailyLog = new DailyLog(cursor.getLong(date_in_millis_column),
                            cursor.getString(date_column),
                            cursor.getInt(calories_burned_column),
                            cursor.getInt(workout_time_column),
                            cursor.getInt(calories_intake_total_column),
                            cursor.getInt(water_column));

        }
        cursor.close();
        return dailyLog;
    }

    /**
     * Returns six values per row dated today, in the order breakfast, second breakfast, lunch,
     * snack, dinner, water. With no row for today it returns six zeros, so the list always has at
     * least six entries.
     */
    public ArrayList<Integer> getTodayMealCalories(){
        ArrayList<Integer> calories = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * "
                + " FROM premium_report WHERE date ='"+getTodayDate()+"' ";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {

            do {

                int calories_breakfast_column = cursor.getColumnIndex("calories_breakfast");
                calories.add(cursor.getInt(calories_breakfast_column));

                int calories_second_breakfast_column = cursor.getColumnIndex("calories_second_breakfast");
                calories.add(cursor.getInt(calories_second_breakfast_column));

                int calories_lunch_column = cursor.getColumnIndex("calories_lunch");
                calories.add(cursor.getInt(calories_lunch_column));

                int calories_snack_column = cursor.getColumnIndex("calories_snack");
                calories.add(cursor.getInt(calories_snack_column));

                int calories_dinner_column = cursor.getColumnIndex("calories_dinner");
                calories.add(cursor.getInt(calories_dinner_column));

                int water_column = cursor.getColumnIndex("water");
                calories.add(cursor.getInt(water_column ));


            } while (cursor.moveToNext());

        }
        else{
            // Matches the six columns read above, so callers can index slots 0 to 5 the same way
            // in both cases.
            for(int i=0; i< 6; i++){
                calories.add(0);
            }
        }

        cursor.close();
        return calories;
    }


    /**
     * Returns true unconditionally. No database state is checked.
     */
    public boolean isAvailable(){
        return true;
    }

    /**
     * Empties the weight log, daily menus and daily reports but keeps the tables. The profile row,
     * personal plans, recipes and the 30 results rows are not touched.
     */
    public void clearUserData(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("premium_weight", null,null);
        db.delete("premium_diet", null,null);
        db.delete("premium_report", null,null);
    }

    /**
     * Creates every premium table. Each create method uses IF NOT EXISTS, so calling this again
     * keeps existing data. The profile table also gets its single row seeded on the first run.
     */
    public void createAllTables(){

        createUserProfileTable();
        createWeightTable();
        createPersonalPlanTable();
        createReportTable();
        createDietTable();
        createRecipesTable();
    }

    public void createUserProfileTable(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS premium_user_profile ("
                +"userhash TEXT,"
                +"age INTEGER DEFAULT 0,"
                +"initial_weight REAL DEFAULT 0,"
                +"goal_weight REAL DEFAULT 0,"
                +"height INTEGER DEFAULT 0,"
                +"gender TEXT DEFAULT 'female',"
                +"problem_zones TEXT DEFAULT '{\"abs\":0,\"arm\":0,\"brest\":0,\"buttocks\":0,\"leg\":0}',"
                +"is_vegan INTEGER DEFAULT 0,"
                +"is_premium INTEGER DEFAULT 0,"
                +"calculated_calories_intake INTEGER DEFAULT 0,"
                +"unit INTEGER DEFAULT 0,"
                +"level INTEGER DEFAULT 0);");

        // count(*) always returns exactly one row, so moveToFirst and getInt(0) are safe even when
        // the table is empty.
        Cursor cursor = db.rawQuery("SELECT count(*) "
                + " FROM premium_user_profile LIMIT 1", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        // Inserts the profile row only when the table is empty, which keeps it at one row. That
        // single row is what the setters' where-less updates rely on. The one value put here gives
        // the insert a column; all others take their defaults.
        if(count==0) {
            ContentValues newValues = new ContentValues();
            newValues.put("level", 0);
            db.insert("premium_user_profile", null, newValues);
        }
    }

    /**
     * type groups recipes, and getRecipes filters on it. Each row stores a single meal string and
     * its calories.
     */
    public void createRecipesTable(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS premium_user_recipes ("
                +"type INTEGER,"
                +"meal TEXT,"
                +"calories INTEGER DEFAULT 0);");
     }

     /**
      * Stores only the first string of the meal list. If the list is empty, get(0) throws, the
      * exception is printed, and no row is added.
      */
     public void saveRecipe(MealItem mealItem, int type){
         SQLiteDatabase db = getWritableDatabase();
         try {

             ContentValues cv = new ContentValues();
             cv.put("type", type);
             cv.put("meal", mealItem.getMeal().get(0));
             cv.put("calories",mealItem.getCalories());
             db.insert("premium_user_recipes", null, cv);

         } catch (Exception  e ) {	e.printStackTrace();;
         }
     }

    /**
     * Returns the recipes of the given type, each as a MealItem holding one meal string and its
     * calories. Any exception, including a missing table, is swallowed, and the list gathered so
     * far is returned, which can be empty.
     */
    public ArrayList<MealItem> getRecipes(int type){
        ArrayList<MealItem> recipes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            String query = "SELECT * "
                    + " FROM premium_user_recipes WHERE type = " + type;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                int meal_column = cursor.getColumnIndex("meal");
                int calories_column = cursor.getColumnIndex("calories");

                // The cursor is already on its first row, so this second check always passes and
                // simply restarts the walk from there.
                if (cursor.moveToFirst()) {
                    do {
                        MealItem m = new MealItem(new ArrayList<String>(), 0);
                        m.addMeal(cursor.getString(meal_column));
                        m.setCalories(cursor.getInt(calories_column));
                        recipes.add(m);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        catch (Exception e){

        }
        return recipes;
    }

    /**
     * Writes the profile only when initial_weight, age and height are all non-zero. For example,
     * age 0 returns at once and leaves the stored profile as it was. userhash and is_premium are
     * not written here.
     */
    public void saveUserProfile(UserProfile userProfile){
        if(userProfile.getInitial_weight()==0 || userProfile.getAge() ==0 || userProfile.getHeight()==0)
            return;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("age", userProfile.getAge());
            cv.put("initial_weight", userProfile.getInitial_weight());
            cv.put("goal_weight", userProfile.getGoal_weight());
            cv.put("height", userProfile.getHeight());
            cv.put("gender", userProfile.getGender());
            cv.put("is_vegan", userProfile.getIs_vegan());
            cv.put("level", userProfile.getLevel());
            cv.put("unit", userProfile.getUnit());
            cv.put("calculated_calories_intake", userProfile.getCalculated_calories_intake());
            cv.put("problem_zones", userProfile.getProblem_zones());
            db.update("premium_user_profile", cv, null, null);

        } catch (Exception  e ) {	e.printStackTrace();
        }
    }

    /**
     * Inserts each report whose date_in_millis is not stored yet. The meal slot columns and
     * workout_exercises stay at 0 in the new rows, and only the total intake is taken from the
     * DailyLog.
     */
    public void saveReports(ArrayList<DailyLog> dailyLogs){
        SQLiteDatabase db = getWritableDatabase();
        for (int i=0;i< dailyLogs.size(); i++) {
            try {
                String query = "SELECT * "
                        + " FROM premium_report WHERE date_in_millis ='" + dailyLogs.get(i).getDate_in_millis() + "' ";
                boolean exists = false;
                try {
                    Cursor cursor = db.rawQuery(query, null);
                    if (cursor.moveToFirst()) {
                        exists = true;
                        while (cursor.moveToNext()) {
                        }
                    }
                    cursor.close();
                } catch (Exception  e ) {	e.printStackTrace();
                }
                if (!exists) {
                    ContentValues newValues = new ContentValues();
                    newValues.put("date_in_millis", dailyLogs.get(i).getDate_in_millis());
                    newValues.put("date", dailyLogs.get(i).getDate());
                    newValues.put("workout_time", dailyLogs.get(i).getWorkout_time());
                    newValues.put("calories_burned", dailyLogs.get(i).getCalories_burned());
                    newValues.put("calories_intake_total", dailyLogs.get(i).getCalories_intake());
                    newValues.put("water", dailyLogs.get(i).getWater());
                    db.insert("premium_report", null, newValues);
                }

            } catch (Exception  e ) {	e.printStackTrace();
            }
        }

    }

    /**
     * Returns this month's reports, with the same inclusive yyyy-MM-dd range and dd.MM labels as
     * getWeightHistory. Any rows present for the month are returned in query order.
     */
    public ArrayList<DailyLog> getMonthlyReports(Calendar calendar){

        SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM");
        ArrayList<DailyLog> dailyLogs = new ArrayList<DailyLog>();

        Calendar calendarFrom = (Calendar) calendar.clone();
        calendarFrom.set(Calendar.DAY_OF_MONTH,1);
        SimpleDateFormat from_date_format = new SimpleDateFormat("yyyy-MM-dd");
        String from_date = from_date_format.format(calendarFrom.getTime());

        // Same shared object as calendarFrom, so from_date is formatted before the day is moved to
        // the month's end.
        Calendar calendarTo = calendarFrom;
        calendarTo.set(Calendar.DAY_OF_MONTH,calendarTo.getActualMaximum(Calendar.DAY_OF_MONTH));
        String to_date = from_date_format.format(calendarTo.getTime());

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * "
                + " FROM premium_report WHERE date BETWEEN '"+from_date+"' AND '"+to_date+"' ";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {

            int date_in_millis_column = cursor.getColumnIndex("date_in_millis");
            int calories_burned_column = cursor.getColumnIndex("calories_burned");
            int workout_time_column = cursor.getColumnIndex("workout_time");
            int calories_intake_total_column = cursor.getColumnIndex("calories_intake_total");
            int water_column = cursor.getColumnIndex("water");

            do {
                // The intake is the stored calories_intake_total, so rows inserted by saveReports,
                // whose meal columns stay 0, show their total too. Water is left out.
                int calories_intake_total = cursor.getInt(calories_intake_total_column);

                DailyLog dailyLog = new DailyLog(cursor.getLong(date_in_millis_column),
                        dateformat.format(cursor.getLong(date_in_millis_column)),
                        cursor.getInt(calories_burned_column),
                        cursor.getInt(workout_time_column),
                        calories_intake_total,
                        cursor.getInt(water_column));
                dailyLogs.add(dailyLog);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return dailyLogs;
    }

    /**
     * Zeroes every column of days 1 to 30 but keeps the rows, so the per-day updates still find
     * them afterwards.
     */
    public void resetResults(){
        SQLiteDatabase db = getWritableDatabase();
        for(int i =1; i<=30; i++) {

            ContentValues newValues = new ContentValues();
            newValues.put("exercise_" + String.valueOf(1), 0);
            newValues.put("exercise_" + String.valueOf(2), 0);
            newValues.put("exercise_" + String.valueOf(3), 0);
            newValues.put("exercise_" + String.valueOf(4), 0);
            newValues.put("exercise_" + String.valueOf(5), 0);
            newValues.put("diet", 0);
            newValues.put("weight", 0);
            newValues.put("percent_done", 0);
            newValues.put("calories_burned", 0);
            db.update("results", newValues, "day = " + Integer.toString(i), null);
        }
    }

    /**
     * Adds a finished workout to today's report. If a row exists, its time, exercise count and
     * burned calories are increased; otherwise a new row is inserted with these values. For
     * example, a stored 20 min, 5 exercises and 150 kcal plus 10, 3 and 80 gives 30, 8 and 230.
     */
    public void addWorkout(int workout_time, int calories_burned, int workout_exercises){

        SQLiteDatabase db = getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(new Date());

        String date = dateformat.format(calendar.getTime());

        String query = "SELECT * "
                + " FROM premium_report WHERE date ='"+date+"' ";
        boolean exists = false;
        int old_workout_time = 0;
        int old_workout_exercises = 0;
        int old_calories_burned = 0;
        // If this read throws, exists stays false and a second row for today is inserted instead
        // of updating the first.
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                exists = true;
                do {
                    int old_workout_time_column = cursor.getColumnIndex("workout_time");
                    old_workout_time = cursor.getInt(old_workout_time_column);
                    int old_workout_exercises_column = cursor.getColumnIndex("workout_exercises");
                    old_workout_exercises = cursor.getInt(old_workout_exercises_column);
                    int old_calories_burned_column = cursor.getColumnIndex("calories_burned");
                    old_calories_burned = cursor.getInt(old_calories_burned_column);
                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception  e ) {	e.printStackTrace();
        }

        try {
            ContentValues newValues = new ContentValues();
            if (exists){
                newValues.put("workout_time", old_workout_time+workout_time);
                newValues.put("workout_exercises", workout_exercises+old_workout_exercises);
                newValues.put("calories_burned", calories_burned+old_calories_burned);
                // Updates every row dated today with the sums worked out from the last row read.
                db.update("premium_report", newValues, "date = '"+ date+"'", null);
            }else {
                newValues.put("date", date);
                newValues.put("date_in_millis", calendar.getTimeInMillis());
                newValues.put("workout_time", workout_time);
                newValues.put("workout_exercises", workout_exercises);
                newValues.put("calories_burned", calories_burned);
                db.insert("premium_report", null, newValues);
            }

        } catch (Exception  e ) {	e.printStackTrace();
        }
    }

    /**
     * Maps meal_type 0 to 4 to the five meal columns and 5 to water. Any other value falls back to
     * the breakfast column, the initial value of column.
     */
    public void addMealCalories(int meal_type, int calories){

        String column = "calories_breakfast";
        switch (meal_type){
            case 0: column = "calories_breakfast";break;
            case 1: column = "calories_second_breakfast";break;
            case 2: column = "calories_lunch";break;
            case 3: column = "calories_snack";break;
            case 4: column = "calories_dinner";break;
            case 5: column = "water";break;
        }
        SQLiteDatabase db = getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(new Date());

        String date = dateformat.format(calendar.getTime());

        String query = "SELECT * "
                + " FROM premium_report WHERE date ='"+date+"' ";
        boolean exists = false;
        int meal_calories = 0;
        int total_calories = 0;
        // Reads the chosen slot and the running total from today's row. With no row, both stay 0,
        // and exists stays false.
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                exists = true;
                do {
                    int meal_calories_column = cursor.getColumnIndex(column);
                    meal_calories = cursor.getInt(meal_calories_column);
                    int total_calories_column = cursor.getColumnIndex("calories_intake_total");
                    total_calories = cursor.getInt(total_calories_column);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception  e ) {	e.printStackTrace();
        }

        try {
            ContentValues newValues = new ContentValues();
            if (exists){
                // a meal already logged today is cleared again, otherwise its calories are recorded
                if (meal_calories!=0 && !column.equals("water")){
                    newValues.put(column, 0);
                    newValues.put("calories_intake_total", total_calories - calories);
                }
                else {
                    // Water is always replaced by the passed value and never added to
                    // calories_intake_total. A meal slot that was 0 is set, and the total rises by
                    // calories, for example from 500 to 800 after a 300 kcal lunch.
                    newValues.put(column, calories);
                    if (!column.equals("water"))
                        newValues.put("calories_intake_total", total_calories + calories);
                }

                db.update("premium_report", newValues, "date = '"+date+"'", null);
            }else {
                // The first entry of the day creates the row. The other slots start at 0, and the
                // total equals this meal's calories, or stays 0 for water.
                newValues.put("date", date);
                newValues.put("date_in_millis", calendar.getTimeInMillis());
                newValues.put(column, calories);
                if (!column.equals("water"))
                    newValues.put("calories_intake_total", calories);

                db.insert("premium_report", null, newValues);
            }

        } catch (Exception  e ) {	e.printStackTrace();
        }
    }



}
