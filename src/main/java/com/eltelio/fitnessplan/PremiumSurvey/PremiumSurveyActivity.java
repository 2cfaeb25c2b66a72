/*
 * Runs the premium survey as a chain of fragments in one container: welcome, problem zones, level,
 * indicators, diet, then the generated plan. Each fragment reports through its listener interface.
 * The matching callback here saves any answer to FitnessDatabase and to the in-memory UserProfile,
 * then replaces the container with the next step and pushes it on the back stack as
 * "root_fragment". onCreate runs initDependencies before initFragments, because the fragments are
 * built from the profile it loads. Picking a diet also saves a generated workout plan if none
 * exists and computes a calorie target, and the last callback marks the survey done and opens
 * PremiumActivity.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.diet.model.UserProfile;

import com.eltelio.fitnessplan.Premium.PremiumActivity;
import com.eltelio.fitnessplan.Premium.WorkoutGenerator;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

public class PremiumSurveyActivity extends AppCompatActivity implements WelcomeFragment.WelcomeListener,
        ProblemZoneFragment.ProblemZoneListener,
        LevelFragment.LevelListener,
        IndicatorsFragment.OnIndicatorsListener,
        DietFragment.OnDietSelectedListener,
        GeneratePlanFragment.OnGeneratePlanListener
{

    private UserProfile userProfile;
    private FitnessDatabase profileStore;
    private FragmentManager fragmentManager;

    /**
     * Each step's instance is made once in initFragments. The zones, level and diet flag in their
     * arguments are copied from the profile at that moment.
     */
    private Fragment introFragment;
    private Fragment problemZonesFragment;
    private Fragment levelFragment;
    private Fragment indicatorsFragment;
    private Fragment dietFragment;
    private Fragment generatePlanFragment;


    /**
     * Computes a daily calorie target as (10·weight + 6.25·height − 5·age + sex offset) × activity
     * factor − 250. Example: a male, 70 weight, 175 height, age 30, level 1 gives (700 + 1093.75 −
     * 150 + 5) × 1.375 − 250 ≈ 2017.03, saved as 2017.
     */
    private void calculateCalories() {

        double weight = userProfile.getInitial_weight();
        double height = userProfile.getHeight();
        int age = userProfile.getAge();
        int level = userProfile.getLevel();
        // The offset is +5 only for the exact string "male"; any other gender gets −161.
        int sex = userProfile.getGender().equals("male") ? 5 : -161;
        double calories;
        double activityFactor;

        // Levels 0, 1 and 2 map to 1.2, 1.375 and 1.725; any other level falls back to 1.2.
        switch (level) {
            case 0: {
                activityFactor = 1.2f;
                break;
            }
            case 1: {
                activityFactor = 1.375f;
                break;
            }
            case 2: {
                activityFactor = 1.725f;
                break;
            }
            default :
                activityFactor = 1.2;
        }

        // If weight, age or height is zero, the target is 0 rather than a partial result.
        calories = (weight != 0 && age != 0 && height != 0) ? (10 * weight + 6.25 * height - 5 * age + sex) * activityFactor - 250 : 0;

        // Rounded before the int cast, so 2017.5 becomes 2018 instead of 2017.
        profileStore.setCalculatedCaloriesIntake((int) Math.round(calories));
        userProfile.setCalculated_calories_intake((int) Math.round(calories));
    }


    @Override
    public void onGeneratePlan() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each flag goes through its own editor and apply, so both writes happen in the
        // background.
        preferences.edit().putBoolean("premium_survey_completed", true).apply();
        preferences.edit().putBoolean("isStopShowPromo", true).apply();
        // This activity is not finished here, so it stays below PremiumActivity in the task.
        startActivity(new Intent(PremiumSurveyActivity.this, PremiumActivity.class));
    }

    void initFragments() {

        // The welcome step is added without a back-stack entry, so Back from it leaves the
        // activity. A recreated activity has restored its steps, so nothing is added over them.
        introFragment = WelcomeFragment.newInstance(null, null);
        if (fragmentManager.findFragmentById(R.id.frame_layout_premium_survey) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.frame_layout_premium_survey, introFragment);
            transaction.commit();
        }

        // Later answers change the profile but not these arguments; each step keeps the value it
        // was created with.
        problemZonesFragment = ProblemZoneFragment.newInstance(userProfile.getProblem_zones(), null);
        levelFragment = LevelFragment.newInstance(userProfile.getLevel(), null);
        indicatorsFragment = IndicatorsFragment.newInstance(userProfile, null);
        dietFragment = DietFragment.newInstance(userProfile.getIs_vegan(), null);
        generatePlanFragment = GeneratePlanFragment.newInstance(userProfile, null);
    }

    void initDependencies() {


        fragmentManager = getSupportFragmentManager();
        // Every step is pushed under this same name, so this inclusive pop removes all of them
        // before the survey starts. A recreated activity keeps the steps it restored.
        if (fragmentManager.findFragmentById(R.id.frame_layout_premium_survey) == null)
            fragmentManager.popBackStack("root_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Tables are created before the profile is read so the read has tables to query.
        profileStore = FitnessDatabase.getInstance(this);
        profileStore.createAllTables();
        userProfile = profileStore.getUserProfile();
    }

    void setupViews() {

    }

    @Override
    public void onDietSelected(boolean isVegan) {

        // Saved to the store and the profile, the profile as 1 or 0 for vegan or not.
        profileStore.setVegan(isVegan);
        userProfile.setIs_vegan(isVegan ? 1 : 0);

        // Shows the final step; commit only schedules the transaction, so the code below runs
        // before the new fragment's view is built.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right);
        transaction.replace(R.id.frame_layout_premium_survey, generatePlanFragment);
        transaction.addToBackStack("root_fragment");
        transaction.commit();

        WorkoutGenerator generator = new WorkoutGenerator();
        // A last plan with id 0 is treated as no saved plan, so a workout plan is generated and
        // saved only on the first pass.
        if (profileStore.getLastPersonalPlan().getId() == 0) {
            profileStore.savePersonalPlan(generator.generatePlanJson(this, userProfile.getLevel(), userProfile.getProblem_zones()));
        }
        // Runs after level, weight, height, age and gender have been collected by the earlier
        // steps.
        calculateCalories();

    }

    /**
     * Takes a View so it can serve as a click handler, and it behaves the same as the system Back
     * key.
     */
    public void backButtonPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onSurveyReady(String zones) {
        // The zones come in as a single string and are saved in that form.
        profileStore.setProblemZones(zones);
        userProfile.setProblem_zones(zones);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right);
        transaction.replace(R.id.frame_layout_premium_survey, levelFragment);
        transaction.addToBackStack("root_fragment");
        transaction.commit();
    }

    @Override
    public void onLevelChosen(int level) {
        profileStore.setLevel(level);
        userProfile.setLevel(level);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right);
        transaction.replace(R.id.frame_layout_premium_survey, indicatorsFragment);
        transaction.addToBackStack("root_fragment");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_survey);
        // Lets the window extend past the screen's normal bounds, such as under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        initDependencies();
        setupViews();
        initFragments();
    }

    @Override
    public void onContinue() {
        // Leaves the welcome step; this is the first push under "root_fragment", so Back returns
        // to the welcome screen.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right);
        transaction.replace(R.id.frame_layout_premium_survey, problemZonesFragment);
        transaction.addToBackStack("root_fragment");
        transaction.commit();
    }

    @Override
    public void onIndicatorsContinue() {
        // Indicator values were saved as they were edited, so this only moves on to the diet step.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right);
        transaction.replace(R.id.frame_layout_premium_survey, dietFragment);
        transaction.addToBackStack("root_fragment");
        transaction.commit();
    }
}
