/*
 * Shows one premium workout zone, chosen by the integer "zone" extra on the launching intent, as a
 * collapsing header with a title, description and top image above a vertical list of workouts.
 * onCreate first calls loadZoneData to fill the zone's texts, image id and two parallel lists,
 * then setupViews to bind the header, then passes the lists to PremiumZoneAdapter. A tapped row
 * comes back through onZoneClick, which turns the row position and zone into a workout type number
 * and starts PremiumWorkoutPreviewActivity with it.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.eltelio.fitnessplan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PremiumWorkoutZoneActivity extends AppCompatActivity implements PremiumZoneAdapter.OnZoneClickListener {

    private RecyclerView recyclerView;
    /**
     * Set from the intent in loadZoneData and read again in onZoneClick to choose the workout type
     * offset.
     */
    private int zoneType;
    /**
     * Workout name string ids and preview drawable ids that run in parallel: index i of one pairs
     * with index i of the other, so each zone case builds both lists at the same length.
     */
    ArrayList<Integer> workoutNames;
    ArrayList<Integer> previewImages;
    private String titleText;
    private String descriptionText;
    private ImageView topImageView;
    /**
     * Drawable id that setupViews loads into topImageView with Glide.
     */
    private int topImageResId;


    /**
     * Must run before setupViews and before the adapter is built, since both read the fields set
     * here.
     */
    private void loadZoneData() {
        // A missing extra falls back to zone 1. Only 1 to 4 match a case; any other value leaves
        // the lists and texts null, and setupViews then throws on titleText.toUpperCase(), so
        // callers must send 1 to 4.
        zoneType = getIntent().getIntExtra("zone", 1);

        switch (zoneType) {

            case 1:
                // Nine workouts here, matching the nine drawables below; this count is the offset
                // zone 2 adds in onZoneClick.
                workoutNames = new ArrayList<>(Arrays.asList(
                        R.string.premium_zone_full_body_workout_name_1,
                        R.string.premium_zone_full_body_workout_name_2,
                        R.string.premium_zone_full_body_workout_name_3,
                        R.string.premium_zone_full_body_workout_name_4,
                        R.string.premium_zone_full_body_workout_name_5,
                        R.string.premium_zone_full_body_workout_name_6,
                        R.string.premium_zone_full_body_workout_name_7,
                        R.string.premium_zone_full_body_workout_name_8,
                        R.string.premium_zone_full_body_workout_name_9
                ));

                previewImages = new ArrayList<>(Arrays.asList(
                        R.drawable.premium_zone_full_body_1,
                        R.drawable.premium_zone_full_body_2,
                        R.drawable.premium_zone_full_body_3,
                        R.drawable.premium_zone_full_body_4,
                        R.drawable.premium_zone_full_body_5,
                        R.drawable.premium_zone_full_body_6,
                        R.drawable.premium_zone_full_body_7,
                        R.drawable.premium_zone_full_body_8,
                        R.drawable.premium_zone_full_body_9
                ));

                titleText = getString(R.string.premium_fragment_workout_zone_to_work_1);
                descriptionText = getString(R.string.premium_zone_full_body_descritpion);
                topImageResId = R.drawable.problem_zone_top_full_body;
                break;

            case 2:
                // Eight workouts with eight matching drawables; together with zone 1's nine this
                // gives zone 3's offset of 17.
                workoutNames = new ArrayList<>(Arrays.asList(
                        R.string.premium_zone_abs_workout_name_1,
                        R.string.premium_zone_abs_workout_name_2,
                        R.string.premium_zone_abs_workout_name_3,
                        R.string.premium_zone_abs_workout_name_4,
                        R.string.premium_zone_abs_workout_name_5,
                        R.string.premium_zone_abs_workout_name_6,
                        R.string.premium_zone_abs_workout_name_7,
                        R.string.premium_zone_abs_workout_name_8
                ));

                previewImages = new ArrayList<>(Arrays.asList(
                        R.drawable.premium_zone_abs_1,
                        R.drawable.premium_zone_abs_2,
                        R.drawable.premium_zone_abs_3,
                        R.drawable.premium_zone_abs_4,
                        R.drawable.premium_zone_abs_5,
                        R.drawable.premium_zone_abs_6,
                        R.drawable.premium_zone_abs_7,
                        R.drawable.premium_zone_abs_8
                ));

                titleText = getString(R.string.premium_fragment_workout_zone_to_work_2);
                descriptionText = getString(R.string.premium_zone_abs_descritpion);
                topImageResId = R.drawable.problem_zone_top_abs;
                break;

            case 3:
                // Seven workouts with seven drawables; 9 + 8 + 7 gives zone 4's offset of 24.
                workoutNames = new ArrayList<>(Arrays.asList(
                        R.string.premium_zone_butt_workout_name_1,
                        R.string.premium_zone_butt_workout_name_2,
                        R.string.premium_zone_butt_workout_name_3,
                        R.string.premium_zone_butt_workout_name_4,
                        R.string.premium_zone_butt_workout_name_5,
                        R.string.premium_zone_butt_workout_name_6,
                        R.string.premium_zone_butt_workout_name_7
                ));

                previewImages = new ArrayList<>(Arrays.asList(
                        R.drawable.premium_zone_buttocks_1,
                        R.drawable.premium_zone_buttocks_2,
                        R.drawable.premium_zone_buttocks_3,
                        R.drawable.premium_zone_buttocks_4,
                        R.drawable.premium_zone_buttocks_5,
                        R.drawable.premium_zone_buttocks_6,
                        R.drawable.premium_zone_buttocks_7
                ));

                titleText = getString(R.string.premium_fragment_workout_zone_to_work_3);
                descriptionText = getString(R.string.premium_zone_buttocks_descritpion);
                topImageResId = R.drawable.problem_zone_top_butt;
                break;

            case 4:
                // Five workouts with five drawables; no later zone depends on this count.
                workoutNames = new ArrayList<>(Arrays.asList(
                        R.string.premium_zone_arm_workout_name_1,
                        R.string.premium_zone_arm_workout_name_2,
                        R.string.premium_zone_arm_workout_name_3,
                        R.string.premium_zone_arm_workout_name_4,
                        R.string.premium_zone_arm_workout_name_5
                ));

                previewImages = new ArrayList<>(Arrays.asList(
                        R.drawable.premium_zone_arms_1,
                        R.drawable.premium_zone_arms_2,
                        R.drawable.premium_zone_arms_3,
                        R.drawable.premium_zone_arms_4,
                        R.drawable.premium_zone_arms_5
                ));

                titleText = getString(R.string.premium_fragment_workout_zone_to_work_4);
                descriptionText = getString(R.string.premium_zone_arm_descritpion);
                topImageResId = R.drawable.problem_zone_top_brest;
                break;

        }

    }


    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_premium_zone_workout);
        setSupportActionBar(toolbar);
        // The action bar title is blanked and the collapsing layout's own title is disabled, so
        // the only title shown in the bar is text_view_app_bar_title, set below.
        getSupportActionBar().setTitle("");
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_zone_workout);
        collapsingToolbarLayout.setTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // View initialization
        recyclerView = findViewById(R.id.recycler_view_premium_workout_zone);
        TextView titleTV = findViewById(R.id.text_view_premium_workout_zone_title);
        TextView appBarTitle = findViewById(R.id.text_view_app_bar_title);
        TextView descriptionTV = findViewById(R.id.text_view_premium_workout_zone_description);
        titleTV.setText(titleText);
        // The bar repeats the same title in upper case, using the device's default locale for the
        // conversion.
        appBarTitle.setText(titleText.toUpperCase());
        descriptionTV.setText(descriptionText);
        topImageView = findViewById(R.id.image_view_zone_top);
        // Glide loads the drawable into the header image through the application context rather
        // than the activity.
        com.bumptech.glide.Glide.with(getApplicationContext()).load(topImageResId).into(topImageView);


        AppBarLayout appBarLayout = findViewById(R.id.app_bar_workout_zone);
        // Show the app bar title only once the toolbar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses; with a scroll range of 300 px only an offset of -300 shows the title,
                // and any value from 0 to -299 hides it again. INVISIBLE keeps the view's space in
                // the layout.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    appBarTitle.setVisibility(View.VISIBLE);
                } else {
                    appBarTitle.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Sends the workout type, the title resolved from its resource id to a String, the preview
     * drawable id and a fixed color resource id; the preview screen receives ids, not loaded
     * images or colors.
     */
    private void startPreview(int workoutType, Integer titleResId, Integer previewImageResId) {
        Intent intent = new Intent(this, PremiumWorkoutPreviewActivity.class);
        intent.putExtra("type", workoutType);
        intent.putExtra("title", getString(titleResId));
        intent.putExtra("preview_image_id", previewImageResId);
        intent.putExtra("preview_background_color_id", R.color.premium_purple_light);
        startActivity(intent);
    }


    // Interface
    @Override
    public void onZoneClick(int position, Integer titleResId, Integer previewImageResId) {
        // The parameter position is the tapped row; this.zoneType is the screen's zone (1–4). The
        // added offsets are running totals of the earlier zones' list lengths: 9 for zone 2, 9+8 =
        // 17 for zone 3, and 9+8+7 = 24 for zone 4. This keeps workout types from different zones
        // from overlapping. For example, item value 3 gives type 13 in zone 1 and 3+10+9 = 22 in
        // zone 2. Adding or removing workouts in loadZoneData requires updating these offsets.
        int workoutType = position + 10;
        // Zone 1 and any unlisted value add nothing, so row 0 in zone 1 becomes type 10.
        switch (this.zoneType) {
            case 2:
                workoutType += 9;
                break;
            case 3:
                workoutType += 17;
                break;
            case 4:
                workoutType += 24;
                break;
        }
        startPreview(workoutType, titleResId, previewImageResId);
    }


    // Back button override
    @Override
    public void onBackPressed() {
        // Back does an up navigation to the parent activity instead of just finishing this one;
        // NavUtils relies on a parent activity being declared for this class.
        androidx.core.app.NavUtils.navigateUpFromSameTask(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_workout_zone);

        // Order matters: loadZoneData fills titleText and the lists, setupViews reads titleText
        // and assigns recyclerView, and only after both are the layout manager and adapter
        // attached.
        loadZoneData();
        setupViews();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives this activity's lists and reports row taps back to onZoneClick
        // through the listener set on the next line.
        PremiumZoneAdapter adapter = new PremiumZoneAdapter(this, workoutNames, previewImages);
        adapter.setOnZoneClickListener(this);
        recyclerView.setAdapter(adapter);
    }
}
