/*
 * Drives the diet tab of the premium activity under Robolectric and checks what the screen writes
 * into the database and charts. setUp seeds weight, height and age on a fresh database, and each
 * test then calls openDietTab, which builds a new hub, switches to the diet tab and idles the main
 * looper before the list is read. Row clicks tick meals, log water, swap dishes or add a custom
 * dish, and the test compares the stored menus, today's report and the row texts. Dialog answers
 * go through the static input and choose helpers of PremiumProfileTest, which act on the most
 * recently shown dialog.
 */
package com.eltelio.fitnessplan.Premium;

import static com.eltelio.fitnessplan.Premium.PremiumProfileTest.choose;
import static com.eltelio.fitnessplan.Premium.PremiumProfileTest.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diet.model.MealLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.google.gson.Gson;

import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The diet tab of the premium hub. The screen is wide enough to show all seven rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2000dp-h1000dp")
public class PremiumDietTabTest {

    /**
     * Singleton fetched after Fresh.database() in setUp; the tests read the stored menus and
     * today's report from it to check what the UI wrote.
     */
    private FitnessDatabase db;
    /**
     * Replaced on every openDietTab call, so a second call checks that a new activity on the same
     * day reads the stored plan.
     */
    private PremiumActivity hub;
    /**
     * Today's plan list of the latest hub; row positions follow the meal calorie list, so position
     * 2 is lunch and reads calorie index 2.
     */
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
        db = FitnessDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.createAllTables();
        db.setInitialWeight(70);
        db.setHeight(175);
        db.setAge(30);
    }

    @Test
    public void todaysPlanIsStoredTicksAndWaterAreLoggedAndChartsFollow() {
        openDietTab();
        // Opening the tab is what creates today's menus, so a regular and a vegan one exist before
        // any click.
        assertTrue(db.hasDietToday());
        MealLog plan = stored(false);
        MealLog vegan = stored(true);
        // Five calorie entries, one per meal row at positions 0 to 4; position 5 is water and 6
        // the custom dish row.
        assertEquals(5, plan.getCalories().size());
        assertEquals(5, vegan.getCalories().size());
        // Dishes are listed one per line as "- name", so only the first line is compared with the
        // first stored lunch dish.
        assertEquals("- " + plan.getLunch().get(0), text(2, R.id.text_view_meal_content).split("\n")[0]);
        int lunch = plan.getCalories().get(2);
        assertEquals(lunch + " kcal", text(2, R.id.text_view_meal_calories));

        // A first click ticks lunch, which puts its kcal into today's intake and into the food
        // chart's first point; a second click unticks it, bringing intake back to 0 and emptying
        // the line.
        row(2).performClick();
        assertEquals(lunch, db.getTodayReport().getCalories_intake());
        LineChartView food = hub.findViewById(R.id.line_chart_premium_profile_calories_food);
        assertEquals(lunch, food.getLineChartData().getLines().get(0).getValues().get(0).getY(), 0);
        row(2).performClick();
        assertEquals(0, db.getTodayReport().getCalories_intake());
        assertTrue(food.getLineChartData().getLines().get(0).getValues().isEmpty());

        // Each click on the water row opens an input dialog, and entries add up: 250 + 300 = 550
        // ml in the report and the row, while the content view keeps its 2100 ml text.
        row(5).performClick();
        input("250");
        row(5).performClick();
        input("300");
        assertEquals(550, db.getTodayReport().getWater());
        assertEquals("550 ml", text(5, R.id.text_view_meal_calories));
        assertEquals("2100 ml", text(5, R.id.text_view_meal_content));

        // A second visit the same day shows the stored plan, not a new one.
        openDietTab();
        assertEquals("- " + plan.getLunch().get(0), text(2, R.id.text_view_meal_content).split("\n")[0]);
        assertEquals(550 + " ml", text(5, R.id.text_view_meal_calories));
    }

    @Test
    public void replaceCustomDishAndVeganBoxChangeTheStoredPlan() {
        openDietTab();
        // Dinner is ticked first so the replacement below can be checked to take its calories back
        // out of the intake.
        row(4).performClick(); // dinner eaten
        String dinner = stored(false).getDinner().get(0);
        // A replacement may draw the same dish again, so replace is pressed up to 30 times until
        // the first dinner dish changes; if it never changes, the assertNotEquals below fails.
        for (int i = 0; i < 30 && stored(false).getDinner().get(0).equals(dinner); i++)
            row(4).findViewById(R.id.premium_diet_button_replace_meal).performClick();
        MealLog replaced = stored(false);
        assertNotEquals(dinner, replaced.getDinner().get(0));
        assertEquals("- " + replaced.getDinner().get(0), text(4, R.id.text_view_meal_content).split("\n")[0]);
        // The eaten dinner's calories are taken back.
        assertEquals(0, db.getTodayReport().getCalories_intake());

        // Row 6 asks for the meal, a name and then the kcal; the dish replaces the first
        // second-breakfast item and calorie index 1 becomes 230, while the ticked 0-kcal intake
        // shows the tick was undone.
        row(1).performClick(); // second breakfast eaten, then replaced by a custom dish
        row(6).performClick();
        choose("Second breakfast");
        input("Smoothie");
        input("230");
        assertEquals("Smoothie", stored(false).getSecondBreakfast().get(0));
        assertEquals(230, (int) stored(false).getCalories().get(1));
        assertEquals("230 kcal", text(1, R.id.text_view_meal_calories));
        assertEquals(0, db.getTodayReport().getCalories_intake());
        // Next time the dish is offered.
        row(6).performClick();
        choose("Second breakfast");
        MaterialDialog offered = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Smoothie", offered.getItems().get(0).toString());

        // Checking the vegan box stores is_vegan as 1 and switches the list to the vegan menu,
        // whose first lunch dish now shows on row 2.
        hub.findViewById(R.id.check_box_premium_diet_i_am_vegan).performClick();
        assertEquals(1, db.getUserProfile().getIs_vegan());
        MealLog vegan = stored(true);
        assertEquals("- " + vegan.getLunch().get(0), text(2, R.id.text_view_meal_content).split("\n")[0]);
    }

    private void openDietTab() {
        // setup() takes the activity through create, start and resume before the tab is switched.
        hub = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        hub.findViewById(R.id.navigation_diet).performClick();
        // Idling lets the page change and the list's first layout run before the RecyclerView is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        rows = hub.findViewById(R.id.recycler_view_premium_diet_today_plan);
    }

    private MealLog stored(boolean vegan) {
        // Parses the stored JSON menu on every call, so each check sees what the last click wrote.
        return new Gson().fromJson(db.getDailyMenu(vegan), MealLog.class);
    }

    private View row(int position) {
        // Idles first because clicks and dialogs change the adapter;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which is
        // why the class asks for a wide screen.
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }
}
