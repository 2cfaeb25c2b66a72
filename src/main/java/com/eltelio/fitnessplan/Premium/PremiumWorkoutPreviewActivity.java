package com.eltelio.fitnessplan.Premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Training.TrainingDay;
import com.eltelio.fitnessplan.Utils.DataLoader;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import app.diet.model.PendingSync;

/**
 * Shows a workout's title, description and image, and starts it. Type -1 is the personal plan's
 * current day; any other type is a generated workout (goals 0 to 5, shorts 6 to 9, zones 10 to
 * 38).
 */
public class PremiumWorkoutPreviewActivity extends AppCompatActivity {

    private int workoutType;

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_premium_workout_preview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        workoutType = getIntent().getIntExtra("type", 0);

        TextView titleView = findViewById(R.id.text_view_premium_workout_preview_title);
        TextView descriptionView = findViewById(R.id.text_view_premium_workout_preview_description);
        ImageView previewImage = findViewById(R.id.image_view_premium_workout_preview);
        View imageBackground = findViewById(R.id.layout_premium_workout_preview_image);

        titleView.setText(getIntent().getStringExtra("title"));
        // Zone workouts send no description, which leaves the text empty.
        descriptionView.setText(getIntent().getStringExtra("description"));
        // Both extras are resource ids: a drawable and a colour.
        imageBackground.setBackgroundColor(getResources().getColor(
                getIntent().getIntExtra("preview_background_color_id", R.color.premium_purple_light)));
        Glide.with(getApplicationContext()).load(getIntent().getIntExtra("preview_image_id", 0)).into(previewImage);

        Button startButton = findViewById(R.id.button_premium_workout_preview_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTraining();
            }
        });
    }

    /**
     * The personal plan moves on by one day each time one of its workouts is started; after day
     * 30 it starts again from day 1.
     */
    private TrainingDay loadTraining() {
        if (workoutType == -1) {
            FitnessDatabase database = FitnessDatabase.getInstance(this);
            PendingSync plan = database.getLastPersonalPlan();
            TrainingDay day = new DataLoader(this).parseTrainingDay(plan.getJsonString(), plan.getCounter() % 30);
            database.incrementWorkoutCounter(plan.getId(), plan.getCounter());
            return day;
        }
        return new WorkoutGenerator().getWorkoutPlan(workoutType);
    }

    private void startTraining() {
        Intent intent = new Intent(this, PremiumTrainingActivity.class);
        intent.putExtra("premium_model_training", new Gson().toJson(loadTraining()));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_workout_preview);
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to whichever screen opened the preview: the premium hub or a zone list.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
