/*
 * Shows the results of a premium workout and collects the user's weight before returning up.
 * onCreate loads the profile, finds the views and fills them from intent extras.
 * openPremiumActivity converts a typed weight to kilograms when needed, stores it locally with
 * addWeightEntry and, through saveWeight, uploads it to Firebase for premium users. Back is
 * disabled, so that button is the only way out.
 */
package com.eltelio.fitnessplan.Premium;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.AppUtils;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import app.diet.model.UserProfile;
import app.diet.model.WeightEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PremiumTrainingFinishedActivity extends androidx.appcompat.app.AppCompatActivity {

    private int exercisesDone;
    private int timeSpent;
    private int caloriesBurned;
    private FitnessDatabase session;
    private TextView exercisesText;
    private TextView timeText;
    private TextView caloriesText;
    private EditText weightField;
    UserProfile user;

    /**
     * Left empty so the back key cannot skip the weight step.
     */
    @Override
    public void onBackPressed() {

    }

    private void initSession() {
        session = FitnessDatabase.getInstance(this);
        user = session.getUserProfile();
    }
    private void findViews() {
        exercisesText = findViewById(R.id.text_view_premium_training_finished_exercises);
        timeText = findViewById(R.id.text_view_premium_training_finished_time);
        caloriesText = findViewById(R.id.text_view_premium_training_finished_calories);
        weightField = findViewById(R.id.edit_text_premium_training_end_weight);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Extras that are missing show as 0.
     */
    private void showResults() {
        exercisesDone = getIntent().getIntExtra("premium_results_exercises_done",0);
        timeSpent = getIntent().getIntExtra("premium_results_time", 0);
        caloriesBurned = getIntent().getIntExtra("premium_results_calories_burned", 0);
        exercisesText.setText(Integer.toString(exercisesDone));
        timeText.setText(Integer.toString(timeSpent));
        caloriesText.setText(Integer.toString(caloriesBurned));
    }


    /**
     * isAvailable serves as the premium check, as in PremiumActivity. Rounding to two decimals
     * turns 80.128 into 8012.8, then 8013, then 80.13; each push adds a new entry under the user's
     * hash.
     */
    public void saveWeight(double weight) {
        if (session.isAvailable()) {
            if (!user.getUserhash().equals("")) {
                Calendar mCal = Calendar.getInstance();
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                mCal.setTime(new Date());
                long dateInMillis = mCal.getTimeInMillis();
                String date = dateFormatter.format(mCal.getTimeInMillis());

                weight = Math.round(weight * 100);
                weight = weight / 100;
                WeightEntry weightEntry = new WeightEntry(dateInMillis, date, weight);
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("premium_report_weight")
                        .child(user.getUserhash())
                        .push()
                        .setValue(weightEntry);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_training_finished);
        initSession();
        findViews();
        showResults();
    }

    /**
     * The profile is reloaded for its current unit: 0 stores the number as typed, any other unit
     * reads it as pounds and converts it with lbToKg. An empty field saves nothing but still
     * navigates up.
     */
    public void openPremiumActivity(View view) {
        if(!weightField.getText().toString().equals("")) {
            user = session.getUserProfile();
            double weight;
            try {
                if (user.getUnit() == 0) {
                    weight = Double.parseDouble(weightField.getText().toString());
                } else {
                    weight = AppUtils.lbToKg(Double.parseDouble(weightField.getText().toString()));
                }
            } catch (NumberFormatException e) {
                // Text that is not a number is not stored; it stays in the field to be corrected.
                return;
            }
            // The local entry is added before the upload, and both get the converted value.
            session.addWeightEntry(weight);
            saveWeight(weight);
        }
        NavUtils.navigateUpFromSameTask(this);
    }
}
