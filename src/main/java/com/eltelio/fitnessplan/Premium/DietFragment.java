/*
 * Shows today's diet plan as a horizontal list of five meals plus a water entry and a custom-dish
 * entry, and records which meals were eaten. onCreate reads the premium flag and calls loadPlan,
 * which reads today's consumed calories and the profile from FitnessDatabase and then either
 * restores the stored plan or generates and stores both a vegan and a non-vegan plan. onCreateView
 * then binds the adapter to that plan. The adapter reports taps back through onMealClick and
 * onReplaceMealClick, which change mealPlan and consumedCalories, write them to the database and
 * refresh the list. Both lists use meal types 0 to 4 (breakfast, second breakfast, lunch,
 * afternoon snack, dinner), and index 5 of consumedCalories holds water.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diet.model.MealItem;
import app.diet.model.MealLog;
import app.diet.model.MealSchedule;
import app.diet.model.UserProfile;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.DataLoader;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class DietFragment extends Fragment implements DietPlanAdapter.DietPlanListener {

    private DietListener listener;
    /**
     * Plan shown for the current vegan choice; the adapter is given this same object, and setVegan
     * overwrites its fields instead of assigning a new MealLog.
     */
    private MealLog mealPlan;
    private boolean isVegan;
    /**
     * Calories marked eaten per meal type, with 0 to 4 for meals and 5 for water; a meal counts as
     * eaten while its entry is non-zero. loadPlan replaces this empty list with the one read from
     * the database.
     */
    private ArrayList<Integer> consumedCalories = new ArrayList<>();
    /**
     * Set from the "param1" argument in onCreate and changed later only through setPremium; while
     * false, meal taps change nothing and only notify the listener.
     */
    private boolean premium;
    private RecyclerView todayPlanRecycler;
    private DietPlanAdapter mealAdapter;
    private CheckBox veganCheckBox;
    private FitnessDatabase dietStorage;
    private Gson gson;
    private UserProfile profile;
    /**
     * Dish being saved by the custom-dish flow; promptCustomMeal or showMealChoices sets it before
     * saveMeal reads it.
     */
    private MealItem currentMeal;

    /**
     * Must run before bindViews, because the adapter is built from consumedCalories, mealPlan and
     * profile; onCreate runs it before onCreateView.
     */
    private void loadPlan(){
        gson = new Gson();

        dietStorage = FitnessDatabase.getInstance(getActivity());
        consumedCalories = dietStorage.getTodayMealCalories();
        profile = dietStorage.getUserProfile();
        isVegan = profile.getIs_vegan() == 1;
        // Try to load generated meal plan from the database
        if(dietStorage.hasDietToday()){
            String planJson = dietStorage.getDailyMenu(isVegan);
            mealPlan = gson.fromJson(planJson, MealLog.class);
        } else { // If the meal plan hasn't been generated yet, generate it
            mealPlan = generateRandomPlan(isVegan);
            // Save both types of meals, the randomly chosen one included
            if(isVegan){
                String veganMealPlanJson = gson.toJson(mealPlan, MealLog.class);
                String nonVeganMealPlanJson = gson.toJson(generateRandomPlan(false), MealLog.class);
                // Both plans are stored in one call, with the non-vegan JSON first in both
                // branches, so setVegan can later read either choice with getDailyMenu; the
                // branches differ only in which plan is kept as mealPlan.
                dietStorage.saveDailyMenu(nonVeganMealPlanJson, veganMealPlanJson);
            } else {
                String nonVeganMealPlanJson = gson.toJson(mealPlan, MealLog.class);
                String veganMealPlanJson = gson.toJson(generateRandomPlan(true), MealLog.class);
                dietStorage.saveDailyMenu(nonVeganMealPlanJson, veganMealPlanJson);
            }
        }
    }

    /**
     * Adds the entered amount to the water total at index 5 and stores the new running total
     * rather than the amount, e.g. 500 already logged plus 250 entered saves 750.
     */
    private void showAddWaterDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.premium_fragment_diet_add_water_title);
        builder.content(R.string.premium_fragment_diet_add_water_description);
        builder.inputType(InputType.TYPE_CLASS_NUMBER);
        builder.input("", null, (dialog, input) -> {
            try {
                if (input.length() != 0) {
                    // The input type takes whole numbers only, as parseInt does. Text it rejects
                    // leaves the total unchanged.
                    int inputInt = Integer.parseInt(input.toString());
                    consumedCalories.set(5, consumedCalories.get(5) + inputInt);
                    dietStorage.addMealCalories(5, consumedCalories.get(5));
                    mealAdapter.notifyDataSetChanged();
                    listener.onDataChanged();
                }
            } catch (NumberFormatException e) { }
        });

        builder.show();
    }

    /**
     * Offers the five meal types in the same order as indices 0 to 4, so the chosen position is
     * passed on directly as the meal type.
     */
    private void showMealTypePicker(){
        ArrayList<String> options = new ArrayList<>(Arrays.asList(
                getString(R.string.diet_breakfast),
                getString(R.string.diet_second_breakfast),
                getString(R.string.diet_lunch),
                getString(R.string.diet_afternoon_snack),
                getString(R.string.diet_dinner)
        ));
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog.items(options);
        dialog.title(R.string.premium_fragment_diet_custom_dish);
        dialog.positiveText(getString(R.string.premium_fragment_workout_preview_ad_error_ok));
        // No item is preselected; which stays -1 when the dialog is confirmed without a choice,
        // and that case does nothing.
        dialog.itemsCallbackSingleChoice(-1, (dialog1, view, which, text) -> {
            if (which != -1) {
                showMealChoices(which);
            }
            return true;
        });
        dialog.show();
    }

    /**
     * Only "param1" is read back, in onCreate, as the premium flag; "param2" is stored with the
     * arguments.
     */
    public static DietFragment newInstance (boolean premium, String param2) {
        DietFragment fragment = new DietFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", premium);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view){
        veganCheckBox = view.findViewById(R.id.check_box_premium_diet_i_am_vegan);
        // setChecked runs before the listener is attached, so showing the stored choice does not
        // trigger setVegan.
        veganCheckBox.setChecked(isVegan);
        veganCheckBox.setOnCheckedChangeListener( (buttonView, isChecked) -> {
            setVegan(isChecked);
        });

        todayPlanRecycler = view.findViewById(R.id.recycler_view_premium_diet_today_plan);
        LinearLayoutManager planRecyclerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        todayPlanRecycler.setLayoutManager(planRecyclerLayoutManager);
        // The daily target casts the initial weight to int before multiplying by 30, so a weight
        // of 72.8 gives 72 * 30 = 2160.
        mealAdapter = new DietPlanAdapter(getActivity(), consumedCalories, mealPlan, premium, (int) profile.getInitial_weight() * 30);
        mealAdapter.setListener(this);
        todayPlanRecycler.setAdapter(mealAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_premium_diet, container, false);

            bindViews(view);

            return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement DietListener fail on attach, so listener is set from here
        // until onDetach clears it.
        if (context instanceof DietListener) {
            listener = (DietListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * For premium users, swaps one meal for a random dish of the same type. If the meal is marked
     * eaten, it is first un-marked with the same database call and reset to zero that onMealClick
     * uses, while the plan still holds the old dish, so the call receives the old calories rather
     * than the new ones. randomizeMeal changes only memory, so the updated plan is then saved
     * under the current vegan choice.
     */
    @Override
    public void onReplaceMealClick(int mealTypeNumber) {
        if(premium){
            if(consumedCalories.get(mealTypeNumber) != 0){
                dietStorage.addMealCalories(mealTypeNumber, mealPlan.getCalories().get(mealTypeNumber));
                consumedCalories.set(mealTypeNumber, 0);
            }
            randomizeMeal(mealTypeNumber);
            dietStorage.updateDailyMenu(gson.toJson(mealPlan, MealLog.class), isVegan);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // premium must be read before loadPlan and view binding, because the adapter is
            // created with it.
            if (getArguments() != null) {
                premium = getArguments().getBoolean("param1");
            }

            loadPlan();
    }

    /**
     * For premium users the water and custom-dish entries return early and skip the listener call.
     * Types 0 to 4 toggle the meal: with lunch planned at 650, the first tap sets
     * consumedCalories[2] to 650 and a second tap sets it back to 0, and 650 is passed to
     * addMealCalories both times. Non-premium taps change nothing but still call onDataChanged.
     */
    @Override
    public void onMealClick(int mealTypeNumber) {
        // Meal interactions are only available for premium users
        if(premium){
            // 5 is the water entry, 6 the custom dish entry
            if(mealTypeNumber == 5){
                showAddWaterDialog();
                return;
            } else if (mealTypeNumber == 6) {
                showMealTypePicker();
                return;
            } else{
                dietStorage.addMealCalories(mealTypeNumber, mealPlan.getCalories().get(mealTypeNumber));
                consumedCalories.set(mealTypeNumber,
                        consumedCalories.get(mealTypeNumber) == 0 ?
                                mealPlan.getCalories().get(mealTypeNumber) :
                                0);
                mealAdapter.notifyDataSetChanged();
            }
        }
        listener.onDataChanged();
    }

    /**
     * Rebuilds the adapter because the premium flag reaches it only through its constructor;
     * changing the value therefore needs bindViews to have run, since that is where
     * todayPlanRecycler is set.
     */
    public void setPremium(boolean isPremium){
        if(this.premium != isPremium) {
            this.premium = isPremium;
            mealAdapter = new DietPlanAdapter(getActivity(), consumedCalories, mealPlan, premium, (int) profile.getInitial_weight() * 30);
            mealAdapter.setListener(this);
            todayPlanRecycler.setAdapter(mealAdapter);
        }
    }

    /**
     * Draws one dish per meal type from the schedule loaded for the given choice and builds the
     * calories in the order breakfast, second breakfast, lunch, afternoon snack, dinner, which is
     * the 0 to 4 indexing used by onMealClick and saveMeal. Both snacks come from the same list
     * and are drawn independently, so they can be the same dish. nextInt throws
     * IllegalArgumentException if any list is empty.
     */
    private MealLog generateRandomPlan(boolean isVegan){
        // Create ArrayLists to donate to the constructor
        ArrayList<String> arrayLunch, arrayDinner, arraySnack1, arraySnack2, arrayBreakfast;
        ArrayList<Integer> arrayCalories = new ArrayList<>();

        // Load the available meals and choose randomly from them
        MealSchedule schedule = new DataLoader(getActivity()).loadPremiumDiet(isVegan);
        Random rand = new Random();

        int randomLunch, randomSnack1, randomSnack2, randomDinner, randomBreakfast;

        // Choose one breakfast and record its calories
        randomBreakfast = rand.nextInt(schedule.getBreakfasts().size());
        arrayBreakfast = schedule.getBreakfasts().get(randomBreakfast).getMeal();
        // Add breakfast drinks on default
        arrayBreakfast.add(getString(R.string.premium_fragment_diet_breakfast_drinks));
        arrayCalories.add(schedule.getBreakfasts().get(randomBreakfast).getCalories());

        // Choose one morning snack and record its calories
        randomSnack1 = rand.nextInt(schedule.getSnacks().size());
        arraySnack1 = schedule.getSnacks().get(randomSnack1).getMeal();
        arrayCalories.add(schedule.getSnacks().get(randomSnack1).getCalories());

        // Choose one lunch and record its calories
        randomLunch = rand.nextInt(schedule.getLunches().size());
        arrayLunch = schedule.getLunches().get(randomLunch).getMeal();
        arrayCalories.add(schedule.getLunches().get(randomLunch).getCalories());

        // Choose one afternoon snack and record its calories
        randomSnack2 = rand.nextInt(schedule.getSnacks().size());
        arraySnack2 = schedule.getSnacks().get(randomSnack2).getMeal();
        arrayCalories.add(schedule.getSnacks().get(randomSnack2).getCalories());

        // Choose one dinner and record its calories
        randomDinner = rand.nextInt(schedule.getDinners().size());
        arrayDinner = schedule.getDinners().get(randomDinner).getMeal();
        arrayCalories.add(schedule.getDinners().get(randomDinner).getCalories());

        return new MealLog(arrayBreakfast, arraySnack1, arrayLunch, arraySnack2, arrayDinner, arrayCalories);
    }

    /**
     * Puts currentMeal into the plan at the given meal type, replacing both its calories and its
     * dish list, then saves the plan under the current vegan choice; callers pass the 0 to 4
     * position chosen in showMealTypePicker.
     */
    private void saveMeal(int mealTypeNumber){
        // A consumed meal is cleared first, as onReplaceMealClick does, while the plan still holds
        // its calories.
        if(consumedCalories.get(mealTypeNumber) != 0){
            dietStorage.addMealCalories(mealTypeNumber, mealPlan.getCalories().get(mealTypeNumber));
            consumedCalories.set(mealTypeNumber, 0);
        }
        mealPlan.getCalories().set(mealTypeNumber, currentMeal.getCalories());
        switch (mealTypeNumber){
            case 0: mealPlan.setBreakfast(currentMeal.getMeal());
                break;
            case 1: mealPlan.setSecondBreakfast(currentMeal.getMeal());
                break;
            case 2: mealPlan.setLunch(currentMeal.getMeal());
                break;
            case 3: mealPlan.setAfternoonSnack(currentMeal.getMeal());
                break;
            case 4: mealPlan.setDinner(currentMeal.getMeal());
                break;
        }
        dietStorage.updateDailyMenu(gson.toJson(mealPlan, MealLog.class), isVegan);
        mealAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces one meal type with a random dish from a freshly loaded schedule for the current
     * vegan choice and appends the breakfast drinks to breakfast, as generateRandomPlan does. Only
     * memory and the view change here; onReplaceMealClick saves the plan afterwards.
     */
    private void randomizeMeal(int mealTypeNumber){
        MealSchedule schedule = new DataLoader(getActivity()).loadPremiumDiet(isVegan);
        Random rand = new Random();
        int rand_int;
        switch (mealTypeNumber){
            case 0:
                rand_int = rand.nextInt(schedule.getBreakfasts().size());
                mealPlan.setBreakfast(schedule.getBreakfasts().get(rand_int).getMeal());
                mealPlan.getBreakfast().add(getString(R.string.premium_fragment_diet_breakfast_drinks));
                mealPlan.getCalories().set(mealTypeNumber, schedule.getBreakfasts().get(rand_int).getCalories());
                break;
            case 1:
                rand_int = rand.nextInt(schedule.getSnacks().size());
                mealPlan.setSecondBreakfast(schedule.getSnacks().get(rand_int).getMeal());
                mealPlan.getCalories().set(mealTypeNumber, schedule.getSnacks().get(rand_int).getCalories());
                break;
            case 2:
                rand_int = rand.nextInt(schedule.getLunches().size());
                mealPlan.setLunch(schedule.getLunches().get(rand_int).getMeal());
                mealPlan.getCalories().set(mealTypeNumber, schedule.getLunches().get(rand_int).getCalories());
                break;
            case 3:
                rand_int = rand.nextInt(schedule.getSnacks().size());
                mealPlan.setAfternoonSnack(schedule.getSnacks().get(rand_int).getMeal());
                mealPlan.getCalories().set(mealTypeNumber, schedule.getSnacks().get(rand_int).getCalories());
                break;
            case 4:
                rand_int = rand.nextInt(schedule.getDinners().size());
                mealPlan.setDinner(schedule.getDinners().get(rand_int).getMeal());
                mealPlan.getCalories().set(mealTypeNumber, schedule.getDinners().get(rand_int).getCalories());
                break;
        }
        mealAdapter.notifyDataSetChanged();
    }

    /**
     * Second step of a new custom dish: the number entered becomes currentMeal's calories, then
     * the dish is passed to saveRecipe under its meal type and put into today's plan through
     * saveMeal. Input that parseInt rejects, such as a value above Integer.MAX_VALUE, closes the
     * dialog without saving anything.
     */
    private void promptCalories(int mealTypeNumber){
        MaterialDialog.Builder inputMealCalories = new MaterialDialog.Builder(getActivity());
        inputMealCalories.title(R.string.premium_fragment_diet_custom_dish);
        inputMealCalories.content(R.string.premium_fragment_profile_chart_food_calories_title);
        inputMealCalories.inputType(InputType.TYPE_CLASS_NUMBER);
        inputMealCalories.input("", null,  (dialog2, inputCal) -> {
            try{
                if (inputCal.length() != 0) {
                    currentMeal.setCalories(Integer.parseInt(inputCal.toString()));
                    dietStorage.saveRecipe(currentMeal, mealTypeNumber);
                    saveMeal(mealTypeNumber);
                }
            } catch(NumberFormatException ignored) {}
        });
        inputMealCalories.show();
    }

    /**
     * First step of a new custom dish: asks for its name and then opens the calorie prompt.
     */
    private void promptCustomMeal(int mealTypeNumber){
        MaterialDialog.Builder inputCustomMeal = new MaterialDialog.Builder(getActivity());
        inputCustomMeal.title(R.string.premium_fragment_diet_custom_dish);
        inputCustomMeal.content(R.string.premium_fragment_diet_custom_dish_description);
        inputCustomMeal.inputType(InputType.TYPE_CLASS_TEXT);
        inputCustomMeal.input("", null, (dialog1, inputMeal) -> {
            try {
                if (inputMeal.length() != 0) {
                    // promptCalories is called before currentMeal is replaced, which still works
                    // because its callback runs only after the user confirms the second dialog; by
                    // then currentMeal holds the new name with 0 calories.
                    promptCalories(mealTypeNumber);
                    currentMeal = null;
                    currentMeal = new MealItem(new ArrayList<>(), 0);
                    currentMeal.addMeal(inputMeal.toString());
                }
            } catch(Exception ignored) {}
        });
        inputCustomMeal.show();
    }

    /**
     * With no saved dishes for the meal type, goes straight to entering a new one. Otherwise each
     * dish is labelled by the first string of its meal list; the negative button starts a new
     * dish, and picking one makes it currentMeal and saves it into the plan.
     */
    private void showMealChoices(int mealTypeNumber){
        ArrayList<MealItem> mealChoices = dietStorage.getRecipes(mealTypeNumber);
        ArrayList<String> mealChoicesStrings = new ArrayList<>();

        if(mealChoices.size() == 0)
            promptCustomMeal(mealTypeNumber);
        else {
            for (int i = 0; i < mealChoices.size(); i++)
                mealChoicesStrings.add(mealChoices.get(i).getMeal().get(0));

            MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
            dialog.items(mealChoicesStrings);
            dialog.title(R.string.premium_fragment_diet_custom_dish);
            dialog.positiveText(getString(R.string.premium_fragment_workout_preview_ad_error_ok));
            dialog.negativeText(getString(R.string.premium_fragment_diet_custom_dish_create));
            dialog.onNegative((dialog12, which) -> {
                promptCustomMeal(mealTypeNumber);
            });
            dialog.itemsCallbackSingleChoice(-1, (dialog13, view, which, text) -> {
                if (which != -1) {
                    currentMeal = mealChoices.get(which);
                    saveMeal(mealTypeNumber);
                }
                return true;
            });
            dialog.show();
        }
    }

    /**
     * Stores the choice, loads the plan saved for it (loadPlan saves both kinds when it
     * generates), and copies every field into the existing mealPlan instead of reassigning it.
     * consumedCalories is left unchanged, so meals marked eaten under the old plan keep their
     * values.
     */
    private void setVegan(boolean isVegan){
        this.isVegan = isVegan;

        dietStorage.setVegan(isVegan);
        String planJson = dietStorage.getDailyMenu(this.isVegan);
        MealLog plan = gson.fromJson(planJson, MealLog.class);
        mealPlan.setBreakfast(plan.getBreakfast());
        mealPlan.setSecondBreakfast(plan.getSecondBreakfast());
        mealPlan.setLunch(plan.getLunch());
        mealPlan.setAfternoonSnack(plan.getAfternoonSnack());
        mealPlan.setDinner(plan.getDinner());
        mealPlan.setCalories(plan.getCalories());

        mealAdapter.notifyDataSetChanged();
        listener.onVeganChanged(this.isVegan);
    }

    /**
     * Host callbacks: onDataChanged after water or meal taps change consumed calories, and
     * onVeganChanged after setVegan has swapped the plan.
     */
    public interface DietListener{
        void onDataChanged();
        void onVeganChanged(boolean isVegan);
    }
}
