/*
 * Drives the premium survey under Robolectric, much as a user would. Each helper clicks a view, a
 * list row or a dialog button and then idles the main looper, so that posted work and new dialogs
 * are in place before the next lookup. The first test enters from the home screen and walks every
 * step, including a screen rotation and a back press. It then checks the profile and the single
 * personal plan stored in FitnessDatabase, and that a later premium tap skips the survey. The
 * second test seeds a profile directly and checks the calorie target that two screens compute.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.Premium.PremiumActivity;
import com.eltelio.fitnessplan.Premium.PremiumProfileDetailActivity;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Training.TrainingProgram;
import com.eltelio.fitnessplan.Utils.AppUtils;
import com.eltelio.fitnessplan.TrainingList.TrainingListActivity;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.diet.model.PendingSync;
import app.diet.model.ProblemZones;
import app.diet.model.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class PremiumSurveyTest {

    /**
     * The screen that every helper acts on; it is reassigned after recreate and, in the second
     * test, to the profile detail screen.
     */
    private Activity survey;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
    }

    private void idle() {
        // Runs every task queued on the main looper, so the effects of a click are finished before
        // the test reads views or dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        survey.findViewById(id).performClick();
        idle();
    }

    /**
     * Scrolls and idles first, because findViewHolderForAdapterPosition returns null for a row
     * that has not been bound yet.
     */
    private View row(int recyclerId, int position) {
        RecyclerView list = survey.findViewById(recyclerId);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapRow(int recyclerId, int position) {
        row(recyclerId, position).performClick();
        idle();
    }

    /**
     * Acts on the most recent dialog, so it must directly follow the tap that opened an input
     * dialog; the positive button submits the text.
     */
    private void enter(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * Returns the Intent the home screen started; Robolectric removes it from its queue, so each
     * call sees only the start that followed its own tap.
     */
    private Intent tapPremium(Activity home) {
        home.findViewById(R.id.linear_layout_premium).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void surveyFromHomeStoresProfileCaloriesAndOnePlanThenOpensPremium() {
        Activity home = Robolectric.buildActivity(TrainingListActivity.class).setup().get();
        Intent intent = tapPremium(home);
        assertEquals(PremiumSurveyActivity.class.getName(), intent.getComponent().getClassName());
        // The survey is built from the very Intent the home screen produced.
        ActivityController<PremiumSurveyActivity> controller = Robolectric.buildActivity(PremiumSurveyActivity.class, intent).setup();
        survey = controller.get();
        idle();

        tap(R.id.button_premium_survey_welcome);
        // Every zone toggles on; breast toggles back off.
        for (int id : new int[]{R.id.button_problem_arms, R.id.button_problem_breast, R.id.button_problem_abs,
                R.id.button_problem_buttocks, R.id.button_problem_legs, R.id.button_problem_breast}) tap(id);
        // Confirms the zones, which are stored as arm 1, breast 0, abs 1, buttocks 1, leg 1.
        tap(R.id.button_premium_survey_problem_zone);
        // Turning the screen keeps the survey at its step, shown once.
        survey = controller.recreate().get();
        idle();
        // A single child means the recreated screen did not add the step's content a second time.
        assertEquals(1, ((ViewGroup) survey.findViewById(R.id.frame_layout_premium_survey)).getChildCount());
        assertTrue(survey.findViewById(R.id.button_premium_survey_level).isShown());

        // Row 1 of the level list, later read back as profile level 1.
        tapRow(R.id.recycler_view_premium_survey_level, 1);
        tap(R.id.button_premium_survey_level);

        // US units: pounds and feet typed, kilograms and centimetres stored.
        tap(R.id.button_premium_survey_indicators_unit_us);
        tapRow(R.id.recycler_view_premium_survey_indicators, 0);
        // 154.35 pounds are stored as 70.0 kg, which the row shows and the profile holds.
        enter("154.35");
        tapRow(R.id.recycler_view_premium_survey_indicators, 1);
        // 5.74 feet, which the calorie formula below takes as 174.96 cm.
        enter("5.74");
        tapRow(R.id.recycler_view_premium_survey_indicators, 2);
        // The goal weight, stored as 65.0 kg.
        enter("143.33");
        tapRow(R.id.recycler_view_premium_survey_indicators, 3);
        enter("30");
        // Row 4 opens the gender list, and its item 1 is stored as "male".
        tapRow(R.id.recycler_view_premium_survey_indicators, 4);
        MaterialDialog genders = (MaterialDialog) ShadowDialog.getLatestDialog();
        genders.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        TextView weightRow = row(R.id.recycler_view_premium_survey_indicators, 0).findViewById(R.id.text_view_row_indicators_value);
        assertEquals(AppUtils.formatWeight(survey, 70.0, 1), weightRow.getText().toString());
        tap(R.id.button_premium_survey_indicators);

        // Choosing the vegan menu sets is_vegan to 1.
        tap(R.id.text_view_premium_survey_vegan_menu);
        tap(R.id.button_premium_survey_diet);

        // Plan summary: (10*70 + 6.25*174.96 - 5*30 + 5) * 1.375 - 250 = 2016.7 kcal.
        TextView caloriesRow = row(R.id.recycler_view_premium_survey_generated_plan, 0).findViewById(R.id.text_view_row_indicators_value);
        // 2016.7 rounds to 2017, which is also the stored calorie intake.
        assertEquals(survey.getString(R.string.premium_fragment_diet_calories, 2017), caloriesRow.getText().toString());

        // Back walks to the diet step; confirming again keeps the one stored plan.
        ViewGroup root = (ViewGroup) ((ViewGroup) survey.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the layout's root acts as the back control here.
        root.getChildAt(0).performClick();
        idle();
        assertTrue(survey.findViewById(R.id.button_premium_survey_diet).isShown());
        // Confirming the diet a second time must not add a second plan; plan id 1 below proves
        // only one row exists.
        tap(R.id.button_premium_survey_diet);
        tap(R.id.button_premium_survey_generated_plan);
        assertEquals(PremiumActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());

        FitnessDatabase db = FitnessDatabase.getInstance(survey);
        UserProfile profile = db.getUserProfile();
        ProblemZones zones = new Gson().fromJson(profile.getProblem_zones(), ProblemZones.class);
        // Zone flags joined in the order arm, breast, abs, buttocks, leg; breast is 0 because it
        // was tapped twice.
        assertEquals("10111", "" + zones.getArm() + zones.getBrest() + zones.getAbs() + zones.getButtocks() + zones.getLeg());
        assertEquals(1, profile.getLevel());
        // Unit 1 follows from choosing US units.
        assertEquals(1, profile.getUnit());
        assertEquals(70.0, profile.getInitial_weight(), 0.001);
        assertEquals(65.0, profile.getGoal_weight(), 0.001);
        // The int cast truncates the stored height, so 174.96 cm reads as 174.
        assertEquals(174, (int) profile.getHeight());
        assertEquals(30, profile.getAge());
        assertEquals("male", profile.getGender());
        assertEquals(1, profile.getIs_vegan());
        assertEquals(2017, profile.getCalculated_calories_intake());
        PendingSync plan = db.getLastPersonalPlan();
        assertEquals(1, plan.getId());   // the last plan is the first row: one plan stored
        assertEquals(30, new Gson().fromJson(plan.getJsonString(), TrainingProgram.class).getTrainings().size());

        // The next premium tap skips the survey.
        Activity again = Robolectric.buildActivity(TrainingListActivity.class).setup().get();
        assertEquals(PremiumActivity.class.getName(), tapPremium(again).getComponent().getClassName());
    }

    @Test
    public void calorieTargetOfSurveyAndProfileDetailForAKnownProfile() {
        // Seeds the profile straight into the database, with no survey steps.
        FitnessDatabase db = FitnessDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.createAllTables();
        db.setInitialWeight(70);
        db.setHeight(175);
        db.setAge(30);
        db.setGender("female");
        db.setLevel(2);
        // Survey: (10*70 + 6.25*175 - 5*30 - 161) * 1.725 - 250 = 2307.7 kcal.
        PremiumSurveyActivity surveyScreen = Robolectric.buildActivity(PremiumSurveyActivity.class).setup().get();
        // Calling the diet callback directly with false (not vegan) makes the screen compute and
        // store the calorie target from the seeded profile.
        surveyScreen.onDietSelected(false);
        // 2307.7 rounds to 2308.
        assertEquals(2308, db.getUserProfile().getCalculated_calories_intake());

        // Profile detail, at level 0: 1482.75 * 1.2 - 250 = 1529.3 kcal once the age is typed; age 0 gives 0.
        db.setLevel(0);
        // survey now points at the profile detail screen, so tapRow and enter act on it.
        survey = Robolectric.buildActivity(PremiumProfileDetailActivity.class).setup().get();
        idle();
        // On this screen, row 4 edits the age.
        tapRow(R.id.recycler_view_profile_detail, 4);
        enter("30");
        // 1482.75 is 10*70 + 6.25*175 - 5*30 - 161 for the seeded woman, and level 0 applies the
        // factor 1.2.
        assertEquals(1529, db.getUserProfile().getCalculated_calories_intake());
        tapRow(R.id.recycler_view_profile_detail, 4);
        enter("0");
        assertEquals(0, db.getUserProfile().getCalculated_calories_intake());
    }
}
