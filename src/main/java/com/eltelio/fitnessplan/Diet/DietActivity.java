/*
 * Shows one diet day. It reads the 0-based day index from the launching intent's "diet_day" extra,
 * titles the toolbar with the 1-based day, and hosts a DietFragment that reads the index back
 * through getDayIndex to load the meals. The floating button passes the 1-based day to
 * FitnessDatabase.setDiet and opens DietListActivity. The back key and the toolbar Up arrow also
 * start DietListActivity. loadState runs before setupViews so that dietStorage exists before the
 * button can be clicked.
 */
package com.eltelio.fitnessplan.Diet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

public class DietActivity extends AppCompatActivity
        implements DietFragment.OnFragmentInteractionListener {

    private SharedPreferences preferences;
    private FitnessDatabase dietStorage;

    private Fragment dietFragment;

    /**
     * 0-based day position as sent by DietListActivity from the adapter position; it is 0 when the
     * extra is missing.
     */
    private int dayIndex;
    private boolean dataLoaded;
    private InterstitialAd interstitialAd;

    private TextView toolbarTitle;

    public int getDayIndex(){
        return dayIndex;
    }

    void setupViews(){

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarDiet);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_diet);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_diet);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the 1-based day number, so position 0 is passed as 1.
                dietStorage.setDiet(dayIndex+1);

                Intent startIntent = new Intent(DietActivity.this, DietListActivity.class);
                startActivity(startIntent);
            }
        });

    }

    void loadState(){

        // Shared Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // LocalStorage
        dietStorage = FitnessDatabase.getInstance(this);

        dataLoaded = true;
    }


    private void handleMissingData(){
    }

    @Override
    public void onBackPressed() {

        Intent upIntent = new Intent(this, DietListActivity.class);
        startActivity(upIntent);

    }


    /*
        LIFECYCLE METHODS
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet);


        // Set up application state
        loadState();
        setupViews();

        // Construct Fragment
        dietFragment = DietFragment.newInstance(null, null);
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A recreated activity already has its restored fragment.
        if (savedInstanceState == null)
            fragmentTransaction.add(R.id.fragment_diet, dietFragment);
        // The commit is asynchronous, so the added fragment's view, whose onCreateView calls
        // getDayIndex, is built after dayIndex is read from the intent below.
        fragmentTransaction.commit();

        // Set day index and toolbar
        Intent startIntent = getIntent();
        dayIndex = startIntent.getIntExtra("diet_day", 0);

        // Example: a "diet_day" extra of 4 shows the day string followed by " 5".
        toolbarTitle.setText(getString(R.string.training_list_day) + " " + Integer.toString(dayIndex+1));

        // If state is not loaded, handle
        if(!dataLoaded){
            handleMissingData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // The Up arrow is routed to onBackPressed, which returns to the day list; returning
            // true marks the item as handled.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
