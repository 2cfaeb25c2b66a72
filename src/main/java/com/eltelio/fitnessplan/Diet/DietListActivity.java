/*
 * Lists the diet days in a three-column grid. onCreate gets the FitnessDatabase instance, loads
 * the day list from getDietList and hands it to a DietDayAdapter. Tapping a day opens DietActivity
 * with the 0-based position as the "diet_day" extra, and back navigates up to the parent activity.
 */
package com.eltelio.fitnessplan.Diet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import java.util.ArrayList;

public class DietListActivity extends AppCompatActivity implements DietDayAdapter.OnDayClickListener{

    private RecyclerView recyclerView;
    private FitnessDatabase dietStorage;
    private ArrayList<Integer> days = new ArrayList<>();
    private void loadDays(){
        days = dietStorage.getDietList();
    }
    void setupToolbar(){

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.diet_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout_diet_list);
        collapsingToolbarLayout.setTitleEnabled(false);

    }

    void initStorage(){
        dietStorage = FitnessDatabase.getInstance(this);
    }

    @Override
    public void onDayClicked(int dayIndex) {

        Intent startIntent = new Intent(this, DietActivity.class);
        // DietActivity reads this key and shows the day as dayIndex + 1.
        startIntent.putExtra("diet_day", dayIndex);

        startActivity(startIntent);
    }

    @Override
    public void onBackPressed() {
        // Goes to the parent activity declared for this one in the manifest instead of only
        // finishing.
        androidx.core.app.NavUtils.navigateUpFromSameTask(this);
    }

    /*
        LIFECYCLE METHOD
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_list);

        // Set up application state
        initStorage();
        setupToolbar();
        // Must follow initStorage, because loadDays reads from dietStorage.
        loadDays();

        // Setup recycler view
        recyclerView = findViewById(R.id.recycler_view_diet_days);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager column = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(column);

        // The adapter receives the list loaded above and reads it for each row.
        DietDayAdapter mAdapter = new DietDayAdapter(this, days);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnDayClickListener(this);

    }

    /**
     * Takes a View so it has the public void (View) shape that android:onClick layout handlers
     * use; opens the products screen.
     */
    public void openProductList(View view){
        Intent startIntent = new Intent(this, ProductsActivity.class);
        this.startActivity(startIntent);
    }
}
