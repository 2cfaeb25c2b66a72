/*
 * Shows one calendar month of the user's weight progress: the initial, current and goal weights, a
 * progress bar toward the goal, the BMI, and three line charts for weight, workout time and
 * calories eaten. onCreate sets up the database handle and the calendar, then runs loadData, which
 * reads the profile, the month's weight entries and its daily logs and derives currentWeight.
 * onCreateView binds the views and draws them from that state. The month buttons call changeMonth,
 * which moves the shared calendar, reloads and redraws. The add-weight dialog stores a new entry,
 * refreshes the labels, tells the hosting activity through WeightChangeListener and reloads the
 * month.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.diet.model.DailyLog;
import app.diet.model.UserProfile;
import app.diet.model.WeightEntry;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.AppUtils;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.afollestad.materialdialogs.MaterialDialog;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Acts as its own click listener for the add-weight button and the two month buttons, which
 * bindViews registers; onClick tells them apart by view id.
 */
public class PremiumProfileFragment extends Fragment implements View.OnClickListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private WeightChangeListener listener;
    private LinearLayout openProfileLayout;
    private TextView initialWeightView;
    private TextView currentWeightView;
    private TextView goalWeightView;
    private TextView monthView;
    private TextView bmiValueView;
    private TextView bmiDescriptionView;
    private ProgressBar progressBar;
    private LineChartView weightChart;
    private LineChartView workoutChart;
    private LineChartView caloriesChart;
    private Button addWeightButton;
    private ImageButton nextMonthButton;
    private ImageButton previousMonthButton;

    /**
     * Daily logs for the shown month, drawn by both the workout chart and the calories chart;
     * loadData replaces the list each time it runs.
     */
    private ArrayList<DailyLog>workoutLogs=new ArrayList<>();
    /**
     * Weight entries for the shown month, in the order the database returns them; loadData takes
     * the last one as the current weight.
     */
    private ArrayList<WeightEntry>weightEntries=new ArrayList<>();
    /**
     * Latest weight in kilograms, because the dialog converts pound input to kilograms before
     * storing it here. A zero value makes updateWeightViews skip the progress bar and
     * updateBmiDisplay skip the BMI.
     */
    private double currentWeight;

    private FitnessDatabase dataStore;
    private UserProfile userProfile;
    /**
     * Selects the month on screen; loadData passes it as the query key, the month label formats
     * it, and changeMonth moves it.
     */
    private Calendar calendar;
    private SimpleDateFormat monthFormat;
    public PremiumProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PremiumProfileFragment.
     */
    public static PremiumProfileFragment newInstance(String param1, String param2) {
        PremiumProfileFragment fragment = new PremiumProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plots each weight entry at x = 0, 1, 2 … in list order and labels it with its date,
     * converting kilograms to pounds when the profile unit is not 0. The y range runs from 0 to
     * the whole-number part of the largest plotted value plus 5, so entries of 80.4 and 82.7 give
     * a top of 82 + 5 = 87. With no entries the top is 50. The x range runs from 0 to the entry
     * count.
     */
    private void initGraphWeight() {
        List<PointValue> pointValues = new ArrayList<>();
        List<AxisValue> xAxisValues = new ArrayList<>();
        int maxYValue = 0;
        int counter = 0;
        while (counter < weightEntries.size()) {
            //x Axis la counter
            AxisValue value = new AxisValue(counter);
            value.setLabel(weightEntries.get(counter).getDate());
            xAxisValues.add(value);

            float currentYValue = 0;
            //y axis convert from kg to lbs
            if (userProfile.getUnit() == 0) {
                currentYValue = (float) weightEntries.get(counter).getWeight();
            } else {
                currentYValue = (float) AppUtils.kgToLb(weightEntries.get(counter).getWeight());
            }
            pointValues.add(new PointValue(counter, currentYValue));

            // maxYValue is an int, so the fraction is dropped: 82.7 is stored as 82.
            if (currentYValue > maxYValue) {
                maxYValue = (int) currentYValue;
            }
            counter++;
        }
        List<Line> lines = new ArrayList<>();
        Line line = new Line(pointValues);
        line.setColor(Color.parseColor("#ff6377"));
        line.setCubic(true);
        line.setAreaTransparency(0);
        line.setStrokeWidth(1);
        line.setHasLabels(true);
        SimpleLineChartValueFormatter formatter = new SimpleLineChartValueFormatter();
        // Point labels show one decimal place, for example 82.7.
        formatter.setDecimalDigitsNumber(1);
        line.setFormatter(formatter);
        line.setPointRadius(4);
        line.setFilled(true);

        lines.add(line);

        LineChartData lineChartData = new LineChartData();

        Axis axisX = new Axis();
        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisX.setName(getString(R.string.results_graph_x_axis));
        axisY.setName(getString(R.string.results_graph_weght_y_axis));
        // The bottom axis is built from the date labels collected in the loop, so its ticks show
        // dates rather than plain positions.
        Axis xAxis = new Axis(xAxisValues);
        xAxis.setHasLines(true);
        lineChartData.setAxisXBottom(xAxis);
        lineChartData.setAxisYLeft(axisY);
        lineChartData.setLines(lines);

        // Starts from the chart's current maximum viewport and overrides its bottom, right and
        // top.
        Viewport viewport = new Viewport(weightChart.getMaximumViewport());
        viewport.bottom = 0;
        viewport.right = weightEntries.size();
        if(weightEntries.size()==0){
            viewport.top=50;
        }else{
            viewport.top = maxYValue + 5;
        }
        weightChart.setMaximumViewport(viewport);
        weightChart.setCurrentViewport(viewport);
        // With viewport calculation turned off, the chart keeps these fixed bounds when the data
        // is set below instead of fitting them to the points.
        weightChart.setViewportCalculationEnabled(false);
        weightChart.setZoomType(ZoomType.HORIZONTAL);

        weightChart.setValueSelectionEnabled(true);
        weightChart.setLineChartData(lineChartData);
    }

    /**
     * Computes BMI as weight in kilograms over height in metres squared, with the height stored in
     * centimetres. For example, 180 cm and 81 kg give 81 / 3.24, shown as 25.0, which counts as
     * normal. The bands are: up to 18.5 underweight, up to 25 normal, up to 30 overweight, and
     * above that obesity. Each upper limit is inclusive.
     */
    private void updateBmiDisplay() {

        // When the height or the weight is zero, the method returns before writing anything, so
        // the views keep their earlier text.
        if(userProfile.getHeight()==0|| currentWeight==0){
            return;
        }
        // Dividing centimetres by 100 as a float gives metres, so 175 becomes 1.75.
        float height = (float) userProfile.getHeight() / 100;
        double bmi;
        int bmiDescritionResource;
        bmi = currentWeight / (height * height);
        if(Double.compare(bmi,18.5)<=0){
            bmiDescritionResource = R.string.results_bmi_underweight;
        }else if(Double.compare(bmi,18.5)>0 && Double.compare(bmi,25)<=0){
            bmiDescritionResource = R.string.results_bmi_normal;
        }else if(Double.compare(bmi,25)>0 && Double.compare(bmi,30)<=0){
            bmiDescritionResource = R.string.results_bmi_overweight;
        }else{
            bmiDescritionResource = R.string.results_bmi_obesity;
        }
        bmiValueView.setText(String.format(Locale.US,"%.1f",bmi));
        bmiDescriptionView.setText(getString(bmiDescritionResource));
    }

    /**
     * Refreshes all the data for the calendar's month. currentWeight becomes the weight of the
     * last entry in the month, or the profile's initial weight if the month has no entries.
     * updateWeightViews and the chart builders read this state, so this method must run before
     * them.
     */
    private void loadData() {
        userProfile = dataStore.getUserProfile();
        weightEntries = dataStore.getWeightHistory(calendar);
        workoutLogs = dataStore.getMonthlyReports(calendar);

        if (weightEntries.size() > 0) {
            currentWeight = (float)weightEntries.get(weightEntries.size()-1).getWeight();
        }else{
            currentWeight=(float)userProfile.getInitial_weight();
        }
    }

    /**
     * Must run before loadData, which uses dataStore and calendar. The calendar starts at the
     * current moment, and the label format is a two-digit month, a dot and a four-digit year.
     */
    private void initData() {
        dataStore = FitnessDatabase.getInstance(getActivity());
        calendar = Calendar.getInstance(Locale.GERMANY);
        monthFormat = new SimpleDateFormat("MM.yyyy");
    }

    private void openProfileDetail() {
        Intent intent = new Intent(getActivity(), PremiumProfileDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a dialog that accepts only decimal number input. Empty input does nothing. Text that
     * fails to parse throws NumberFormatException before anything is stored, and the catch drops
     * it, so nothing changes. In pound mode the value is converted to kilograms both for storage
     * and for currentWeight, so the database and the BMI always work in kilograms.
     */
    private void showAddWeightDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.end_training_add_weight)
                .content(R.string.end_training_weight_empty)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("", null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            if (input.length()==0){return;}
                            if (userProfile.getUnit() == 0) {
                                dataStore.addWeightEntry(Double.parseDouble(input.toString()));
                                currentWeight = Float.parseFloat(input.toString());
                            } else {
                                dataStore.addWeightEntry(AppUtils.lbToKg(Double.parseDouble(input.toString())));
                                currentWeight = AppUtils.lbToKg(Double.parseDouble(input.toString()));
                            }
                            updateWeightViews();
                            listener.onWeightChanged(currentWeight);
                            // Reloads the shown month's entries and redraws all three charts.
                            // loadData also recomputes currentWeight from those entries, replacing
                            // the value set above, so the listener has it first.
                            changeMonth(0);
                        } catch (NumberFormatException e) {
                        }
                    }
                }).show();
    }

    /**
     * Writes the three weights using the profile's unit. The progress value is the share of the
     * planned loss already reached: (initial − current) × 100 / (initial − goal). For example,
     * initial 90, goal 80 and current 85 give 50. Weighing more than the initial weight gives a
     * negative result. The bar is updated only when all three weights are non-zero. The method
     * then refreshes the BMI and the month label.
     */
    private void updateWeightViews() {
        initialWeightView.setText(AppUtils.formatWeight(getActivity(),userProfile.getInitial_weight(),userProfile.getUnit()));
        currentWeightView.setText(AppUtils.formatWeight(getActivity(),currentWeight,userProfile.getUnit()));
        goalWeightView.setText(AppUtils.formatWeight(getActivity(),userProfile.getGoal_weight(),userProfile.getUnit()));
        if (userProfile.getGoal_weight() != 0 && userProfile.getInitial_weight() != 0 && currentWeight != 0) {
            double proportion = (((userProfile.getInitial_weight() - currentWeight) * 100) / (userProfile.getInitial_weight() - userProfile.getGoal_weight()));
            progressBar.setProgress((int) Math.round(proportion));
        }
        updateBmiDisplay();
        monthView.setText(monthFormat.format(calendar.getTime()));
    }

    /**
     * Loads data before the view exists so that onCreateView can draw it at once. initData must
     * come first because loadData needs dataStore and calendar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        initData();
        loadData();
    }

    /**
     * Plots only the days with a non-zero calorie intake and packs them at consecutive x
     * positions. For example, daily intakes of 0, 1800, 0 and 2100 give points at x 0 and x 1,
     * labelled with their dates. The y top is the highest intake plus 5, or 50 when the list is
     * empty. The x range spans the whole log count, including skipped days.
     */
    private void populateCaloriesChartGraphFood(ArrayList<DailyLog> dailyLogs, LineChartView caloriesChart) {
        List<PointValue> pointValues = new ArrayList<>();
        List<AxisValue> xAxisValues = new ArrayList<>();
        int maxYValue = 0;
        int xAxisLocation = 0;

        for (int i = 0; i < dailyLogs.size(); i++) {
            if (dailyLogs.get(i).getCalories_intake() != 0) {
                AxisValue value = new AxisValue(xAxisLocation);
                value.setLabel(dailyLogs.get(i).getDate());
                xAxisValues.add(value);
                pointValues.add(new PointValue(xAxisLocation, dailyLogs.get(i).getCalories_intake()));
                if (dailyLogs.get(i).getCalories_intake() > maxYValue) {
                    maxYValue = dailyLogs.get(i).getCalories_intake();
                }
                xAxisLocation++;
            }

        }
        List<Line> lines = new ArrayList<>();
        Line line = new Line(pointValues);
        line.setColor(Color.parseColor("#ff6377"));
        line.setCubic(true);
        line.setAreaTransparency(0);
        line.setStrokeWidth(1);
        line.setHasLabels(true);
        line.setPointRadius(4);
        line.setFilled(true);

        lines.add(line);

        LineChartData lineChartData = new LineChartData();
        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setName(getString(R.string.premium_fragment_profile_chart_food_calories_y_axis));
        Axis xAxis = new Axis(xAxisValues);
        xAxis.setHasLines(true);
        lineChartData.setAxisXBottom(xAxis);
        lineChartData.setAxisYLeft(axisY);
        lineChartData.setLines(lines);

        Viewport viewport = new Viewport(weightChart.getMaximumViewport());
        viewport.bottom = 0;
        viewport.right = dailyLogs.size();
        if(dailyLogs.size()==0) {
            viewport.top = 50;
        }else {
            viewport.top = maxYValue + 5;
        }
        caloriesChart.setMaximumViewport(viewport);
        caloriesChart.setCurrentViewport(viewport);
        caloriesChart.setViewportCalculationEnabled(false);
        caloriesChart.setZoomType(ZoomType.HORIZONTAL);

        caloriesChart.setValueSelectionEnabled(true);
        caloriesChart.setLineChartData(lineChartData);
    }

    /**
     * Works like the calories chart but reads workout time: only days with a non-zero workout time
     * are plotted, at consecutive x positions labelled with their dates. The y top is the largest
     * value plus 5, or 50 when the list is empty.
     */
    private void initGraphWorkout(ArrayList<DailyLog> dailyLogs, LineChartView workoutChart) {
        List<PointValue> pointValues = new ArrayList<>();
        List<AxisValue> xAxisValues = new ArrayList<>();
        int maxYValue = 0;
        int xAxisLocation = 0;
        for (int i = 0; i < dailyLogs.size(); i++) {
            if (dailyLogs.get(i).getWorkout_time() != 0) {
                AxisValue value = new AxisValue(xAxisLocation);
                value.setLabel(dailyLogs.get(i).getDate());
                xAxisValues.add(value);
                pointValues.add(new PointValue(xAxisLocation, dailyLogs.get(i).getWorkout_time()));
                if (dailyLogs.get(i).getWorkout_time() > maxYValue) {
                    maxYValue = dailyLogs.get(i).getWorkout_time();
                }
                xAxisLocation++;
            }

        }
        List<Line> lines = new ArrayList<>();
        Line line = new Line(pointValues);
        line.setColor(Color.parseColor("#ff6377"));
        line.setCubic(true);
        line.setAreaTransparency(0);
        line.setStrokeWidth(1);
        line.setHasLabels(true);
        line.setPointRadius(4);
        line.setFilled(true);

        lines.add(line);

        LineChartData lineChartData = new LineChartData();
        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setName(getString(R.string.premium_fragment_profile_chart_workout_y_axis));
        Axis xAxis = new Axis(xAxisValues);
        xAxis.setHasLines(true);
        lineChartData.setAxisXBottom(xAxis);
        lineChartData.setAxisYLeft(axisY);
        lineChartData.setLines(lines);

        Viewport viewport = new Viewport(weightChart.getMaximumViewport());
        viewport.bottom = 0;
        viewport.right = dailyLogs.size();
        if(dailyLogs.size()==0) {
            viewport.top = 50;
        }else {
            viewport.top = maxYValue + 5;
        }
        workoutChart.setMaximumViewport(viewport);
        workoutChart.setCurrentViewport(viewport);
        workoutChart.setViewportCalculationEnabled(false);
        workoutChart.setZoomType(ZoomType.HORIZONTAL);

        workoutChart.setValueSelectionEnabled(true);
        workoutChart.setLineChartData(lineChartData);
    }

    /**
     * Public, so the host activity can also move the month. monthView is written first, so this
     * works only after onCreateView has bound the views.
     */
    public void changeMonth(int direction){
        // add rolls the year past a year end, December plus one gives January of the next year,
        // and keeps the day inside the new month, so 31 January plus one gives 28 February.
        // changeMonth(0) keeps the month and only reloads and redraws.
        calendar.add(Calendar.MONTH,direction);
        monthView.setText(monthFormat.format(calendar.getTime()));
        loadData();
        initGraphWeight();
        initGraphWorkout(workoutLogs,workoutChart);
        populateCaloriesChartGraphFood(workoutLogs,caloriesChart);
    }

    /**
     * bindViews must run before updateWeightViews and the chart builders, which write into the
     * views it finds. They draw the data that onCreate already loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_premium_profile, container, false);
        // Tapping the profile block opens the detail activity.
        openProfileLayout=view.findViewById(R.id.linear_layout_open_profile_detail);
        openProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileDetail();
            }
        });
        bindViews(view);
        updateWeightViews();
        initGraphWeight();
        initGraphWorkout(workoutLogs,workoutChart);
        populateCaloriesChartGraphFood(workoutLogs,caloriesChart);
        return view;

    }

    /**
     * Looks up every view this fragment writes to later, then attaches click handling to the three
     * buttons.
     */
    private void bindViews(View view) {
        initialWeightView=view.findViewById(R.id.text_view_premium_profile_initial_weight);
        currentWeightView=view.findViewById(R.id.text_view_premium_profile_current_weight);
        goalWeightView=view.findViewById(R.id.text_view_premium_profile_goal_weight);
        monthView=view.findViewById(R.id.text_view_premium_profile_month);
        bmiValueView=view.findViewById(R.id.text_view_premium_bmi_value);
        bmiDescriptionView=view.findViewById(R.id.text_view_premium_bmi_description);
        progressBar=view.findViewById(R.id.progress_bar_premium_profile);
        weightChart=view.findViewById(R.id.line_chart_premium_profile_weight);
        workoutChart=view.findViewById(R.id.line_chart_premium_profile_workout);
        caloriesChart=view.findViewById(R.id.line_chart_premium_profile_calories_food);
        addWeightButton=view.findViewById(R.id.button_premium_profile_add_weight);
        nextMonthButton=view.findViewById(R.id.image_button_premium_profile_next_month);
        previousMonthButton=view.findViewById(R.id.image_button_premium_profile_previous_month);
        addWeightButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        previousMonthButton.setOnClickListener(this);
    }

    /**
     * Attaching requires the host to implement WeightChangeListener; any other context throws, so
     * the dialog callback always has a listener while the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WeightChangeListener) {
            listener = (WeightChangeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clears the host reference so the detached fragment does not hold on to the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The next and previous buttons move the calendar one month forward or back; the add-weight
     * button opens the input dialog.
     */
    @Override
    public void onClick(View view) {
        int monthDirection;
        switch (view.getId()){
            case R.id.button_premium_profile_add_weight:{
                showAddWeightDialog();
                break;
            }
            case R.id.image_button_premium_profile_next_month:{
                monthDirection=1;
                changeMonth(monthDirection);
                break;
            }
            case R.id.image_button_premium_profile_previous_month:{
                monthDirection=-1;
                changeMonth(monthDirection);
                break;
            }

        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface WeightChangeListener {
        /**
         * Called with the new weight in kilograms right after the user adds one, before the month
         * is reloaded.
         */
        void onWeightChanged(double currentWeight);
    }
}
