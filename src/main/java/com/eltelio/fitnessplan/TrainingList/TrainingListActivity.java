/*
 * Main training-plan screen with a navigation drawer, premium entry points and a list of thirty
 * days with their completion percentages. Percentages are read from FitnessDatabase into
 * progressValues, which the adapter holds by reference. Each reload therefore clears and refills
 * that list in place and then notifies the adapter, on create, on resume and after a reset. A day
 * tap opens the tutorial, a rest screen or a training screen. Shared preferences hold the
 * tutorial, sound, premium survey, reminder and promo flags.
 */
package com.eltelio.fitnessplan.TrainingList;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MenuItemCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.dorderix.supads.activity.AboutActivity;
import com.dorderix.supads.activity.MainActivity;
import com.dorderix.supads.activity.StartActivity;
import com.google.android.material.navigation.NavigationView;
import com.eltelio.fitnessplan.Diet.DietListActivity;
import com.eltelio.fitnessplan.Premium.PremiumActivity;
import com.eltelio.fitnessplan.Premium.PremiumPromoDialogFragment;
import com.eltelio.fitnessplan.PremiumSurvey.PremiumSurveyActivity;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Results.ResultsActivity;
import com.eltelio.fitnessplan.Training.TrainingActivity;
import com.eltelio.fitnessplan.Training.TrainingRestActivity;
import com.eltelio.fitnessplan.Tutorial.TutorialActivity;
import com.eltelio.fitnessplan.Utils.AppUtils;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.eltelio.fitnessplan.Utils.ReminderScheduler;

import java.util.ArrayList;
import java.util.Calendar;

public class TrainingListActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, TrainingDayAdapter.TrainingDayClickListener, PremiumPromoDialogFragment.PremiumPromoListener {

    private TrainingDayAdapter adapter;
    private FitnessDatabase progressStore;
    private RecyclerView trainingDaysView;

    /**
     * This is the same list instance handed to the adapter. It is never reassigned, only cleared
     * and refilled, so the adapter keeps seeing current data.
     */
    private ArrayList<Integer> progressValues = new ArrayList<>();

    private SharedPreferences preferences;




//----------------------------------------------------------------------------------------------------------------------

    private void loadProgress() {
        // This needs progressStore, so initPreferences must run before it.
        progressValues.clear();
        progressValues.addAll(progressStore.getPercentDoneList());
    }

    private void initExtras() {


    }

    private void openPremium() {
        Intent intent;
        // Users who finished the premium survey go straight to the premium screen; others are sent
        // to the survey first.
        if(preferences.getBoolean("premium_survey_completed", false))
            intent = new Intent(this, PremiumActivity.class);
        else
            intent = new Intent(this, PremiumSurveyActivity.class);
        startActivity(intent);
    }

    private void showReminderPicker() {
        final Context activity = this;

        Calendar newCalendar = Calendar.getInstance();
        // The picker opens at the current hour and minute, in 24-hour mode.
        newCalendar.setTimeInMillis(System.currentTimeMillis());
        int hour = newCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = newCalendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.TimePicker, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // An active reminder is cancelled first, then a new one is scheduled for the
                // picked time.
                if(preferences.getBoolean("isReminderOn", false)) {
                    ReminderScheduler.cancelReminder(activity);
                }
                // The calendar starts at now and only hour and minute are replaced, so the date
                // and seconds keep their current values; picking 07:30 at 21:10 gives today at
                // 07:30.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                ReminderScheduler.scheduleReminder(activity, c);
                AppUtils.showSnackbar(findViewById(R.id.content_training_list), getString(R.string.reminder_added), getResources().getColor(R.color.premium_purple_light));
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

//------------------------------------------------------------------------------------------------------

    private void showPromoIfDue() {
        // Once the user accepts the promo or opts out, the counter stops advancing.
        if (preferences.getBoolean("isStopShowPromo", false)) return;

        int promoCounter = preferences.getInt("promo_counter", 0);
        promoCounter++;
        // The counter counts creations of this screen. The stored value runs from 0 to 6, and on
        // the seventh creation (stored 6, incremented to 7) the promo is shown and the counter
        // restarts at 0.
        if (promoCounter == 7) {
            PremiumPromoDialogFragment.newInstance(getSupportFragmentManager());
            preferences.edit().putInt("promo_counter", 0).apply();
        } else
            preferences.edit().putInt("promo_counter", promoCounter).apply();
    }

    // initialization

//----------------------------------------------------------------------------------------------------------------------

    void initPreferences() {
        // loadProgress and setupViews both use these two fields, so this runs first in onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        progressStore = FitnessDatabase.getInstance(this);
    }

    // setupViews
//----------------------------------------------------------------------------------------------------------------------

    void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbarTrainingList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        DrawerLayout drawer = findViewById(R.id.drawer_layout_training_list);
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        SwitchCompat switchSound = (SwitchCompat) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_switch_sound)).findViewById(R.id.drawer_switch);
        // The switch mirrors the stored sound_off flag, so checked means sound is off.
        if (preferences.getBoolean("sound_off", false)) {
            switchSound.setChecked(true);
        }

        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This flips the stored flag rather than reading isChecked. Because the switch
                // starts from the same flag, each change keeps the two matched.
                preferences.edit().putBoolean("sound_off", preferences.getBoolean("sound_off", false) ? false : true).apply();
            }
        });

        // The drawer header button and the layout's premium row both lead to openPremium.
        final Button buyPremiumButton = navigationView.getHeaderView(0).findViewById(R.id.button_buy_premium);
        buyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPremium();
            }
        });


        final LinearLayout premiumButton = (LinearLayout) findViewById(R.id.linear_layout_premium);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPremium();
            }
        });


        trainingDaysView = (RecyclerView) findViewById(R.id.recycler_view_training_days);
        // The adapter always reports thirty items, so the list size never depends on its content.
        trainingDaysView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        trainingDaysView.setLayoutManager(layoutManager);
        adapter = new TrainingDayAdapter(this, progressValues);
        trainingDaysView.setAdapter(adapter);
        adapter.setOnDayClickListener(this);
    }

    @Override
    public void onTrainingDaySelected(int position) {

        Intent intent;

        // Until the tutorial flag is set, every day opens the tutorial and no day number is
        // passed.
        if(preferences.getBoolean("tutorial", false)){
            // These rest positions must match TrainingDayAdapter's: position 3 is day 4 and opens
            // the rest screen.
            if(position == 3 || position == 7 || position == 11 || position == 15 || position == 22 || position == 27)
                intent = new Intent(this, TrainingRestActivity.class);
            else
                intent = new Intent(this, TrainingActivity.class);
            // The day number sent is 1-based, so position 0 becomes training_day 1.
            intent.putExtra("training_day", position + 1);
        }else
            intent = new Intent(this, TutorialActivity.class);

        startActivity(intent);
    }

    /**
     * The context argument only resolves button colors; the builder itself uses this activity.
     */
    public void showResetDialog(final Context c){

        MaterialDialog.Builder resetProgressDialogBuilder = new MaterialDialog.Builder(this);
        resetProgressDialogBuilder.title(R.string.dialog_reset_progress_desc);
        resetProgressDialogBuilder.backgroundColorRes(R.color.background);
        resetProgressDialogBuilder.positiveText(R.string.tutorial_fragment_vegans_yes);
        resetProgressDialogBuilder.positiveColor(c.getResources().getColor(R.color.premium_purple_dark));
        resetProgressDialogBuilder.negativeText(R.string.tutorial_fragment_vegans_no);
        resetProgressDialogBuilder.negativeColor(c.getResources().getColor(R.color.premium_purple_dark));
        resetProgressDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The database is reset first, then the same in-place reload and notify used in
                // onResume redraws every row.
                progressStore.resetResults();
                loadProgress();
                adapter.notifyDataSetChanged();
            }
        });
        // Declining leaves progress untouched.
        resetProgressDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        resetProgressDialogBuilder.show();
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;

        // The sound item has no action here because its embedded switch handles changes. Every
        // item, handled or not, closes the drawer and reports the selection as handled.
        int id = item.getItemId();
        if(id == R.id.nav_results){
            intent = new Intent(this, ResultsActivity.class);
            startActivity(intent);
        }else if(id == R.id.nav_diet){
            intent = new Intent(this, DietListActivity.class);
            startActivity(intent);
        }else if (id == R.id.nav_switch_sound) {
        }else if (id == R.id.nav_contact_us) {
            intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_rate_app) {
            AppUtils.openPlayStore(this);
        } else if (id == R.id.nav_reset_progress) {
            showResetDialog(this);
        } else if (id== R.id.nav_add_reminder){
            showReminderPicker();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout_training_list);
        drawer.closeDrawer(Gravity.START);

        return true;
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_training_list);
        // Back first closes an open drawer, and finishes the activity only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_list);
        initPreferences();
        // Progress is loaded before setupViews, so the adapter is created over a filled list.
        loadProgress();
        setupViews();
        initExtras();

        // This runs on each creation of the activity, which is what the promo counter counts.
        showPromoIfDue();

        MainActivity.onMainLaunch(this);
        MainActivity.setupForVipIcon(this, R.id.vip_icon_main_page);
        MainActivity.setupForVipBanner(this, R.id.vip_banner_main_page);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false leaves the key event unhandled, so normal back handling still follows
        // the exit hook.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StartActivity.onEventExit(TrainingListActivity.this);
        }
        return false;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Other screens, such as the rest screen, write progress while this one is paused.
        // Reloading here shows their changes on return.
        loadProgress();
        if(adapter!=null) adapter.notifyDataSetChanged();
    }

    // implements PremiumPromoDialogFragment.PremiumPromoListener

    @Override
    public void onTryPromo() {
        // Accepting the promo also stops it from appearing again, just as onDontAskAgain does.
        openPremium();
        preferences.edit().putBoolean("isStopShowPromo", true).apply();
    }

    @Override
    public void onDontAskAgain() {
        preferences.edit().putBoolean("isStopShowPromo", true).apply();
    }
}
