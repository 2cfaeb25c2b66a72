/*
 * Tests the results screen under Robolectric. Initial age, height, weight and gender live in
 * default SharedPreferences, and daily weights and burned calories live in FitnessDatabase. The
 * tests seed both stores, build ResultsActivity, and read its text views and the points of its
 * first chart line. They check chart points and tops, BMI value, band and colour at each band
 * edge, which weight the BMI uses, and edits made through the screen's dialogs. Dialog lists are
 * measured and laid out by hand so their rows can be found and clicked.
 */
package com.eltelio.fitnessplan.Results;

import static com.eltelio.fitnessplan.Views.findByText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.TrainingList.TrainingListActivity;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    private SharedPreferences prefs;
    private FitnessDatabase db;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
        // The store behind the initial values; the tests seed it and later read edits back from
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The daily records; days are counted from 1 here, while list rows and the weights list
        // count from 0.
        db = FitnessDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The drawer's Results item opens the charts; a day's weight edited in the list redraws chart and BMI. */
    @Test
    public void resultsFromDrawerShowChartsAndEditADaysWeight() {
        // What the tutorial and two training days leave behind.
        prefs.edit().putInt("age", 30).putInt("height", 175).putFloat("initial_weight_float", 80f)
                .putString("gender", "male").apply();
        // Only days 1 and 3 get a weight or calories, so days 2 and 4 to 30 have no chart points.
        db.updateWeight(1, 79.5f);
        db.updateWeight(3, 78f);
        db.setCaloriesBurned(1, 120);
        db.setCaloriesBurned(3, 150);

        TrainingListActivity home = Robolectric.buildActivity(TrainingListActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Selecting the drawer item is expected to start ResultsActivity, which the test then
        // builds from that Intent.
        nav.getMenu().performIdentifierAction(R.id.nav_results, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();

        assertEquals("30", text(results, R.id.text_view_results_initial_age));
        assertEquals("175", text(results, R.id.text_view_results_initial_height));
        // The initial weight is shown with one decimal place, as 80.0.
        assertEquals("80.0", text(results, R.id.text_view_results_initial_weight));
        assertEquals(results.getString(R.string.premium_profile_detail_gender_male),
                text(results, R.id.text_view_results_initial_gender));
        // Day 0 is the initial weight, then only the days with a weight; the top is the maximum + 5.
        assertEquals("0:80.0 1:79.5 3:78.0", points(results, R.id.chart_wight));
        // 84.5 is 79.5 + 5: the top follows the largest daily weight, and the day-0 value of 80
        // does not raise it.
        assertEquals(84.5f, chart(results, R.id.chart_wight).getMaximumViewport().top, 0.001f);
        // The calorie chart has no day-0 point, only days 1 and 3.
        assertEquals("1:120.0 3:150.0", points(results, R.id.chart_calories));
        // 150, the larger of the two values, plus 5 gives 155.
        assertEquals(155f, chart(results, R.id.chart_calories).getMaximumViewport().top, 0.001f);
        // 78 / 1.75² = 25.47
        assertEquals("25.5", text(results, R.id.text_view_bmi_value));
        // 25.47 is above 25, so the band is overweight.
        assertEquals(results.getString(R.string.results_bmi_overweight), text(results, R.id.text_view_bmi_description));

        // The edit button is found by its label.
        findByText(results.getWindow().getDecorView(), results.getString(R.string.results_edit_weights)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = list.getRecyclerView();
        // Lays out the dialog's list so its view holders exist before they are looked up.
        layout(rows);
        // One row for each of the thirty days.
        assertEquals(30, rows.getAdapter().getItemCount());
        // Position 2 is day 3, so its row shows the 78.0 recorded for that day.
        View row3 = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("78.0 kg", ((TextView) row3.findViewById(R.id.text_view_weight_editor_weight)).getText().toString());
        row3.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MaterialDialog editor = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The editor opens filled with the day's current weight.
        assertEquals("78.0", editor.getInputEditText().getText().toString());
        editor.getInputEditText().setText("70");
        editor.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Index 2 of the summary's weights is day 3, now 70.
        assertEquals(70f, db.getResultsSummary().getWeights().get(2), 0.001f);
        // Days 1 and 0 are unchanged; only the edited day's point moves.
        assertEquals("0:80.0 1:79.5 3:70.0", points(results, R.id.chart_wight));
        // 70 / 1.75² = 22.86
        assertEquals("22.9", text(results, R.id.text_view_bmi_value));
        // 22.86 lies within the normal band.
        assertEquals(results.getString(R.string.results_bmi_normal), text(results, R.id.text_view_bmi_description));
    }

    /** Each band's upper edge belongs to it; anything above 30 is obesity. Height 100 cm makes BMI = weight. */
    @Test
    public void bmiBandsAtTheirEdges() {
        // With no initial weight and no daily weights stored, the band starts hidden.
        prefs.edit().putInt("height", 100).apply();
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        TextView band = results.findViewById(R.id.text_view_bmi_description);
        assertEquals(View.INVISIBLE, band.getVisibility());

        // Pairs on each side of 18.5, 25 and 30. The edge value takes the lower band: 18.5 is
        // underweight and 25 is normal, while 18.6 is normal and 30.1 is obesity.
        float[] weights = {18.5f, 18.6f, 25f, 25.1f, 30f, 30.1f};
        int[] names = {R.string.results_bmi_underweight, R.string.results_bmi_normal, R.string.results_bmi_normal,
                R.string.results_bmi_overweight, R.string.results_bmi_overweight, R.string.results_bmi_obesity};
        int[] colors = {R.color.bmi_underweight, R.color.bmi_normal, R.color.bmi_normal,
                R.color.bmi_overweight, R.color.bmi_overweight, R.color.bmi_obesity};
        for (int i = 0; i < weights.length; i++) {
            // Each pass rewrites row 0 (day 1), so the BMI always uses the weight just typed.
            results.onRowClick(0);
            MaterialDialog editor = (MaterialDialog) ShadowDialog.getLatestDialog();
            editor.getInputEditText().setText(Float.toString(weights[i]));
            editor.getActionButton(DialogAction.POSITIVE).performClick();
            // With a height of 1 m, the BMI text equals the weight's Float.toString form, such as
            // "18.5".
            assertEquals(Float.toString(weights[i]), text(results, R.id.text_view_bmi_value));
            assertEquals(results.getString(names[i]), band.getText().toString());
            // The band's text colour must match its own colour resource as well as its name.
            assertEquals(results.getResources().getColor(colors[i]), band.getCurrentTextColor());
            assertEquals(View.VISIBLE, band.getVisibility());
        }
    }

    /** latestWeight is the last recorded day, not the largest nor the first; without any, the initial weight. */
    @Test
    public void bmiUsesTheLastRecordedDayElseTheInitialWeight() {
        // With no daily weights, the BMI uses the initial weight: 100 / 2² = 25.0.
        prefs.edit().putInt("height", 200).putFloat("initial_weight_float", 100f).apply();
        ResultsActivity start = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        assertEquals("25.0", text(start, R.id.text_view_bmi_value));

        // Day 2 holds the largest weight and day 5 the last one: 96 / 4 = 24.0, while 120 would
        // have given 30.0.
        db.updateWeight(2, 120f);
        db.updateWeight(5, 96f);
        // A new screen is built after the database writes, and it reads them.
        ResultsActivity later = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        assertEquals("24.0", text(later, R.id.text_view_bmi_value));
    }

    /** The initial values' dialogs: empty or non-numeric input changes nothing; height recomputes the BMI. */
    @Test
    public void initialValuesEditedThroughTheirDialogs() {
        prefs.edit().putInt("age", 30).putInt("height", 200).putFloat("initial_weight_float", 100f).apply();
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        assertEquals("25.0", text(results, R.id.text_view_bmi_value));

        // Each dialog gets both an empty and a non-numeric input, and none of them may change the
        // stored values or the BMI.
        for (String bad : new String[]{"", "abc"}) {
            enter(results, R.id.text_view_results_initial_age, bad);
            enter(results, R.id.text_view_results_initial_height, bad);
            enter(results, R.id.text_view_results_initial_weight, bad);
        }
        assertEquals(30, prefs.getInt("age", 0));
        assertEquals(200, prefs.getInt("height", 0));
        assertEquals(100f, prefs.getFloat("initial_weight_float", 0), 0f);
        assertEquals("25.0", text(results, R.id.text_view_bmi_value));

        enter(results, R.id.text_view_results_initial_age, "41");
        assertEquals("41", text(results, R.id.text_view_results_initial_age));
        // The new height recomputes the BMI from the unchanged initial weight of 100.
        enter(results, R.id.text_view_results_initial_height, "160");
        assertEquals("160", text(results, R.id.text_view_results_initial_height));
        // 100 / 1.6² = 39.06
        assertEquals("39.1", text(results, R.id.text_view_bmi_value));
        // 39.06 is above 30, so the band is obesity.
        assertEquals(results.getString(R.string.results_bmi_obesity), text(results, R.id.text_view_bmi_description));
        enter(results, R.id.text_view_results_initial_weight, "92.5");
        assertEquals("92.5", text(results, R.id.text_view_results_initial_weight));
        // The weight edit is stored back into preferences under the same key that was seeded.
        assertEquals(92.5f, prefs.getFloat("initial_weight_float", 0), 0f);

        // Gender: unset shows female; the list's second item is male, its first female.
        assertEquals(results.getString(R.string.premium_profile_detail_gender_female),
                text(results, R.id.text_view_results_initial_gender));
        // Item 1 of the gender list stores "male".
        pickGender(results, 1);
        assertEquals("male", prefs.getString("gender", ""));
        assertEquals(results.getString(R.string.premium_profile_detail_gender_male),
                text(results, R.id.text_view_results_initial_gender));
        // Item 0 of the gender list stores "female".
        pickGender(results, 0);
        assertEquals("female", prefs.getString("gender", ""));
    }

    /** Taps an initial value and types the input into its dialog. */
    public static void enter(ResultsActivity results, int valueId, String input) {
        ((View) results.findViewById(valueId).getParent()).performClick();
        // The click lands on the value's parent row, which opens the dialog; the latest dialog is
        // taken to be that one.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Opens the gender dialog, lays out its list and clicks the item at index which, idling so the
     * choice is applied before the test reads it.
     */
    private static void pickGender(ResultsActivity results, int which) {
        ((View) results.findViewById(R.id.text_view_results_initial_gender).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.getRecyclerView();
        layout(items);
        items.findViewHolderForAdapterPosition(which).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out at a fixed 720×4000 px, so a RecyclerView binds its rows before
     * findViewHolderForAdapterPosition looks them up.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
    }

    private static String text(ResultsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static LineChartView chart(ResultsActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads only the chart's first line and writes each point as int x and float y, for example
     * "0:80.0 1:79.5", joined by spaces.
     */
    private static String points(ResultsActivity activity, int id) {
        List<String> out = new ArrayList<>();
        for (PointValue p : chart(activity, id).getLineChartData().getLines().get(0).getValues()) {
            out.add((int) p.getX() + ":" + p.getY());
        }
        return String.join(" ", out);
    }
}
