/*
 * Screen shown for a rest day. It reads which day it was opened for, and its button handler marks
 * that day as fully done in the progress database before leaving. Back goes up to the parent
 * activity instead of simply finishing.
 */
package com.eltelio.fitnessplan.Training;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

public class TrainingRestActivity extends AppCompatActivity {

    private int trainingDay;

    private FitnessDatabase progressStore;


//----------------------------------------------------------------------------------------------------------------------

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarTrainingRest);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void initState() {
        progressStore = FitnessDatabase.getInstance(this);
        // The list screen passes position plus one, so day numbers here are 1-based; without the
        // extra the value falls back to 0.
        trainingDay = getIntent().getIntExtra("training_day", 0);
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Up navigation replaces the default finish, so both the back key and the done button
        // leave the same way.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_rest);
        setupToolbar();
        initState();
    }

//----------------------------------------------------------------------------------------------------------------------

    public void updateProgressInDB(View view){
        progressStore.setPercentDone(trainingDay, 100);
        onBackPressed();
    }
}
