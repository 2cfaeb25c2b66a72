/*
 * Shows a 30-day progress screen: profile values kept in default shared preferences, a weight
 * chart and a calories chart built from per-day lists returned by the fitness database, and a BMI
 * label computed from the stored height and the latest weight. onCreate runs in a fixed order.
 * loadPreferences first sets up the preferences and database handles that initViews and
 * refreshInitialValues read, then loadWeightsAndCalories fills the lists and latestWeight that the
 * two chart methods and updateBmi depend on. Dialogs opened from view click handlers write a new
 * age, height, gender or initial weight back to preferences and refresh the affected text. Editing
 * a day's weight goes through WeightListAdapter, which reports the tapped row to onRowClick;
 * onRowClick writes to the database and reloads the lists before redrawing the weight chart and
 * BMI.
 */
package com.eltelio.fitnessplan.Results;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.gms.ads.InterstitialAd;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import app.diet.model.ProgressData;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.PointValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.view.LineChartView;

public class ResultsActivity extends AppCompatActivity implements WeightListAdapter.WeightEditListener {
    private FitnessDatabase weightRepository;
    private SharedPreferences preferences;

    /**
     * Per-day values, where index i holds day i + 1 and 0 means nothing was logged for that day;
     * loadWeightsAndCalories replaces both lists wholesale.
     */
    private ArrayList<Float> weights = new ArrayList<>();
    private ArrayList<Integer> calories = new ArrayList<>();

    private TextView initialAgeText, initialWeightText, initialHeightText, genderText, bmiValueText, bmiDescriptionText;

    private boolean loaded;

    private InterstitialAd interstitialAd;

    /**
     * initialWeight comes from preferences and is plotted at x = 0. latestWeight is the last
     * non-zero logged weight, or the initial weight when none is logged, and feeds the BMI.
     * heightMeters is the stored centimetre height divided by 100.
     */
    private float initialWeight, latestWeight, heightMeters;

    /**
     * Kept so onRowClick can dismiss the list dialog before it opens the single-day editor.
     */
    private MaterialDialog weightDialog;

    /**
     * Goes up to this activity's parent activity instead of just finishing it.
     */
    @Override
    public void onBackPressed() {
        androidx.core.app.NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, enabled in initViews, reports this id, so it takes the same
        // route as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        // loadPreferences must come first: initViews calls refreshInitialValues, which reads the
        // preferences field, and loadWeightsAndCalories uses the database handle that
        // loadPreferences creates.
        loadPreferences();
        initViews();

        // The lists and latestWeight have to be loaded before the charts are drawn and the BMI is
        // computed, since all three read them.
        loadWeightsAndCalories();
        drawWeightChart();
        drawCaloriesChart();
        updateBmi();

        if (!loaded) {
            handleNotLoaded();
        }
    }

    /**
     * Replaces both lists with the database summary and scans the weights forward, so latestWeight
     * ends as the last non-zero entry: for [70.0, 0, 69.5, 0, ...] it becomes 69.5. When every
     * entry is 0, the field keeps whatever it held before.
     */
    private void loadWeightsAndCalories() {
        ProgressData progressData = weightRepository.getResultsSummary();

        weights = progressData.getWeights();
        calories = progressData.getCalories();

        for (int i = 0; i < weights.size(); i++) {
            if (weights.get(i) != 0) {
                latestWeight = weights.get(i);
            }
        }
    }

    /**
     * Sets an empty title, shows the up arrow, binds the profile and BMI text views and fills in
     * the profile values, which requires preferences to be loaded already.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_results);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initialAgeText = findViewById(R.id.text_view_results_initial_age);
        initialWeightText = findViewById(R.id.text_view_results_initial_weight);
        initialHeightText = findViewById(R.id.text_view_results_initial_height);
        genderText = findViewById(R.id.text_view_results_initial_gender);
        bmiValueText = findViewById(R.id.text_view_bmi_value);
        bmiDescriptionText = findViewById(R.id.text_view_bmi_description);

        refreshInitialValues();
    }

    private void handleNotLoaded() {
    }

    /**
     * Height is stored in whole centimetres, so 175 becomes 1.75 m; with 70 kg the BMI is 70 /
     * (1.75 × 1.75) ≈ 22.86.
     */
    private void updateBmi() {
        heightMeters = (float) preferences.getInt("height", 0) / 100;
        // Without any logged weight, the stored initial weight is used instead.
        if (latestWeight == 0) {
            latestWeight = preferences.getFloat("initial_weight_float", 0);
        }

        // If height or weight is still 0, nothing is shown and the BMI views keep their previous
        // content.
        if (heightMeters != 0 && latestWeight != 0) {
            showBmi(latestWeight/(heightMeters * heightMeters));
        }
    }

    /**
     * The bands are closed at the top: up to 18.5 is underweight, above 18.5 through 25 is normal,
     * above 25 through 30 is overweight, and anything higher is obesity, so exactly 25.0 still
     * counts as normal.
     */
    private void showBmi(float bmi) {
        String description;
        int color;

        if (Float.compare(bmi, 18.5f) <= 0) {
            description = getString(R.string.results_bmi_underweight);
            color = getResources().getColor(R.color.bmi_underweight);
        } else if (Float.compare(bmi, 18.5f) > 0 && Float.compare(bmi, 25f) <= 0) {
            description = getString(R.string.results_bmi_normal);
            color = getResources().getColor(R.color.bmi_normal);
        } else if (Float.compare(bmi, 25f) > 0 && Float.compare(bmi, 30f) <= 0) {
            description = getString(R.string.results_bmi_overweight);
            color = getResources().getColor(R.color.bmi_overweight);
        } else {
            description = getString(R.string.results_bmi_obesity);
            color = getResources().getColor(R.color.bmi_obesity);
        }

        // Locale.US keeps a dot as the decimal separator whatever the device locale, and one
        // decimal place turns 22.86 into "22.9".
        bmiValueText.setText(String.format(Locale.US, "%.1f", bmi));
        bmiDescriptionText.setText(description);
        bmiDescriptionText.setTextColor(color);
        bmiDescriptionText.setVisibility(View.VISIBLE);
    }

    /**
     * Plots days 1 through 30 from calories, where days with 0 add no point. Reading indices 0 to
     * 29 requires the list to hold at least 30 entries, and Collections.max needs it to be
     * non-empty.
     */
    void drawCaloriesChart() {
        ArrayList<Float> x = new ArrayList<>();
        ArrayList<Float> y = new ArrayList<>();
        List<PointValue> yAxisValues = new ArrayList<>();

        lecho.lib.hellocharts.model.Line line_data;
        List<lecho.lib.hellocharts.model.Line> lines = new ArrayList<>();
        lecho.lib.hellocharts.model.Axis axisX, axisY;
        lecho.lib.hellocharts.model.LineChartData lineChartData;
        LineChartView lineChartView = findViewById(R.id.chart_calories);

        for (int i = 1; i <= 30; i++) {
            x.add((float) i);
            if (calories.get(i-1) != 0) {
                y.add((float) calories.get(i-1));
                yAxisValues.add(new PointValue((float) i, calories.get(i-1)));
            }
        }

        line_data = new lecho.lib.hellocharts.model.Line(yAxisValues);
        line_data.setColor(Color.parseColor("#ff6377"));
        line_data.setCubic(true);
        lines.add(line_data);
        line_data.setStrokeWidth(1);
        line_data.setHasLabels(true);
        line_data.setPointRadius(4);
        line_data.setFilled(true);

        axisX = new lecho.lib.hellocharts.model.Axis();
        axisY = new lecho.lib.hellocharts.model.Axis();

        axisY.setHasLines(true);

        axisX.setName(getString(R.string.results_graph_x_axis));
        axisY.setName(getString(R.string.results_graph_calories_y_axis));

        lineChartData = new lecho.lib.hellocharts.model.LineChartData();
        lineChartData.setAxisXBottom(axisX);
        lineChartData.setAxisYLeft(axisY);
        lineChartData.setLines(lines);

        // The viewport is fixed to x 0..30 and to y from 1 up to the highest calorie value plus 5,
        // so a maximum of 2100 gives a top of 2105. Automatic viewport calculation is turned off
        // so these bounds are kept, and zoom is horizontal only.
        lecho.lib.hellocharts.model.Viewport viewport = new lecho.lib.hellocharts.model.Viewport(lineChartView.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 30;
        viewport.bottom = 1;
        viewport.top = Collections.max(calories) + 5;
        lineChartView.setMaximumViewport(viewport);
        lineChartView.setCurrentViewport(viewport);
        lineChartView.setViewportCalculationEnabled(false);
        lineChartView.setZoomType(lecho.lib.hellocharts.gesture.ZoomType.HORIZONTAL);
        lineChartView.setValueSelectionEnabled(true);

        lineChartView.setLineChartData(lineChartData);
    }

    /**
     * Plots the initial weight at x = 0, then each non-zero logged weight at its day number from 1
     * to 30, labelled with one decimal digit. Reading indices 0 to 29 requires the list to hold at
     * least 30 entries.
     */
    void drawWeightChart() {
        lecho.lib.hellocharts.model.Line line_data;
        List<lecho.lib.hellocharts.model.Line> lines = new ArrayList<>();
        lecho.lib.hellocharts.model.Axis axisX, axisY;
        lecho.lib.hellocharts.model.LineChartData lineChartData;
        LineChartView lineChartView = findViewById(R.id.chart_wight);
        List<PointValue> yValues = new ArrayList<>();

        for (int i = 0; i <= 30; i++) {
            if (i == 0) {
                yValues.add(new PointValue(i, initialWeight));
            } else {
                if (weights.get(i-1) != 0) {
                    yValues.add(new PointValue(i, weights.get(i-1)));
                }
            }
        }

        line_data = new lecho.lib.hellocharts.model.Line(yValues);
        line_data.setColor(Color.parseColor("#ff6377"));
        line_data.setCubic(true);
        lines.add(line_data);
        line_data.setStrokeWidth(1);
        line_data.setHasLabels(true);
        SimpleLineChartValueFormatter valueFormatter = new SimpleLineChartValueFormatter();
        valueFormatter.setDecimalDigitsNumber(1);
        line_data.setFormatter(valueFormatter);
        line_data.setPointRadius(4);
        line_data.setFilled(true);

        axisX = new lecho.lib.hellocharts.model.Axis();
        axisY = new lecho.lib.hellocharts.model.Axis();

        axisY.setHasLines(true);

        axisX.setName(getString(R.string.results_graph_x_axis));
        axisY.setName(getString(R.string.results_graph_weght_y_axis));

        lineChartData = new lecho.lib.hellocharts.model.LineChartData();
        lineChartData.setAxisXBottom(axisX);
        lineChartData.setAxisYLeft(axisY);
        lineChartData.setLines(lines);

        // The top is the largest logged weight plus 5, so 82.0 gives 87.0. Unlike the calories
        // chart, the bottom stays as copied from the current maximum viewport, and the initial
        // weight is not part of that maximum.
        lecho.lib.hellocharts.model.Viewport viewport = new lecho.lib.hellocharts.model.Viewport(lineChartView.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 30;
        viewport.top = Collections.max(weights)+5;
        lineChartView.setMaximumViewport(viewport);
        lineChartView.setCurrentViewport(viewport);
        lineChartView.setViewportCalculationEnabled(false);
        lineChartView.setZoomType(lecho.lib.hellocharts.gesture.ZoomType.HORIZONTAL);
        lineChartView.setValueSelectionEnabled(true);

        lineChartView.setLineChartData(lineChartData);
    }

    /**
     * A non-zero integer "initial_weight" is copied into "initial_weight_float" once and then
     * removed, so later edits stay. Everything else on this screen reads only the float key.
     */
    void loadPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getInt("initial_weight", 0) != 0) {
            preferences.edit().putFloat("initial_weight_float", preferences.getInt("initial_weight", 0)).remove("initial_weight").apply();
        }
        weightRepository = FitnessDatabase.getInstance(this);
        // apply() updates the in-memory preferences at once, so this read already sees a value
        // migrated just above.
        initialWeight = preferences.getFloat("initial_weight_float", 0);

        loaded = true;
    }

    /**
     * Writes age, initial weight and height as the raw stored numbers, 0 where unset. Any gender
     * value other than "male", including an unset one, is shown as female.
     */
    void refreshInitialValues() {
        initialAgeText.setText(Integer.toString(preferences.getInt("age", 0)));
        initialWeightText.setText(Float.toString(preferences.getFloat("initial_weight_float", 0)));
        initialHeightText.setText(Integer.toString(preferences.getInt("height", 0)));

        if (preferences.getString("gender", "").equals("male")) {
            genderText.setText(R.string.premium_profile_detail_gender_male);
        } else {
            genderText.setText(R.string.premium_profile_detail_gender_female);
        }
    }

    /**
     * Offers female, then male. The chosen index maps to the stored string in that order (0 is
     * female, 1 is male), and -1 leaves no item preselected.
     */
    public void changeGender(View view) {
        ArrayList<String> genders = new ArrayList<>(Arrays.asList(getString(R.string.premium_profile_detail_gender_female),
                getString(R.string.premium_profile_detail_gender_male)));

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.items(genders);
        dialog.title(R.string.premium_profile_detail_gender);
        dialog.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                preferences.edit().putString("gender", which == 0 ? "female" : "male").apply();
                refreshInitialValues();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Opens a numeric input prefilled with the stored age. Empty input is ignored, and text that
     * Integer.parseInt rejects, such as an out-of-range number, is dropped by the empty catch,
     * leaving the old age.
     */
    public void changeInitialAge(View view) {
        int value = preferences.getInt("age", 0);

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.title(R.string.tutorial_fragment_phisical_indicators_age);
        dialog.inputType(InputType.TYPE_CLASS_NUMBER);
        dialog.input("", Integer.toString(value), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                try {
                    if (input.length() != 0) {
                        preferences.edit().putInt("age", Integer.parseInt(input.toString())).apply();
                        refreshInitialValues();
                    }
                } catch (NumberFormatException ignored) {}
            }
        });
        dialog.show();
    }

    /**
     * Works like changeInitialAge for the centimetre height, then also reruns updateBmi because
     * BMI depends on height; the charts are not redrawn.
     */
    public void changeInitialHeight(View view) {
        int value = preferences.getInt("height", 0);

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.title(R.string.tutorial_fragment_phisical_indicators_height);
        dialog.inputType(InputType.TYPE_CLASS_NUMBER);
        dialog.input("", Integer.toString(value), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                try {
                    if (input.length() != 0) {
                        preferences.edit().putInt("height", Integer.parseInt(input.toString())).apply();
                        refreshInitialValues();
                        updateBmi();
                    }
                } catch (NumberFormatException ignored) {}
            }
        });
        dialog.show();
    }

    /**
     * Accepts a decimal weight and stores it under the float key. Only the stored value and the
     * profile text are refreshed; the chart point at x = 0 uses the initialWeight field read in
     * loadPreferences.
     */
    public void changeInitialWeight(View view) {
        float value = preferences.getFloat("initial_weight_float", 0);

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.title(R.string.results_cardview_title_initial_weight);
        dialog.content(R.string.end_training_weight_empty);
        dialog.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dialog.input("", Float.toString(value), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                try {
                    if (input.length() != 0) {
                        preferences.edit().putFloat("initial_weight_float", Float.parseFloat(input.toString())).apply();
                        refreshInitialValues();
                    }
                } catch (NumberFormatException ignored) {}
            }
        });
        dialog.show();
    }

    /**
     * The adapter receives the same weights list object and shows 30 rows. This activity is
     * registered as its click listener, and the built dialog is kept so onRowClick can close it.
     */
    public void showWeightList(View view) {
        WeightListAdapter adapter = new WeightListAdapter(this, weights);
        adapter.setListener(this);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.end_training_add_weight);
        builder.titleColorRes(R.color.colorPrimary);
        builder.adapter(adapter, null);
        weightDialog = builder.build();
        weightDialog.show();
    }

    /**
     * position is the 0-based row and maps to day position + 1 in the database, so row 0 edits day
     * 1. The field is prefilled with the current weight, or left blank for an unlogged day.
     */
    @Override
    public void onRowClick(final int position) {
        String initialValue;

        if (weightDialog != null) {
            weightDialog.dismiss();
        }

        if (weights.get(position) != 0) {
            initialValue = Float.toString(weights.get(position));
        } else {
            initialValue = "";
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.end_training_add_weight);
        builder.content(R.string.end_training_weight_empty);
        builder.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.input("", initialValue, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                try {
                    if (input.length() != 0) {
                        // After the write, both lists are reloaded from the database and only the
                        // weight chart and BMI are redrawn, since calories are unchanged. Empty or
                        // unparsable input writes nothing.
                        weightRepository.updateWeight(position + 1, Float.parseFloat(input.toString()));
                        weights.clear();
                        calories.clear();
                        loadWeightsAndCalories();
                        drawWeightChart();
                        updateBmi();
                    }
                } catch (NumberFormatException ignored) {}
            }
        });
        builder.show();
    }
}
