/*
 * Shows the results of a finished training and collects the user's weight. onCreate reads the day,
 * burned calories and percent done from the intent and animates them on the circle bar from 0 over
 * two seconds. saveWeightToDB stores a typed weight for that day, then either opens a one-time
 * reminder time picker or navigates up; picking a time schedules a reminder and also navigates up.
 * The prefs and database handles come from initData, so it must run before any save.
 */
package com.eltelio.fitnessplan.EndTraining;

import android.animation.ValueAnimator;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.natasa.progressviews.CircleSegmentBar;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.eltelio.fitnessplan.Utils.ReminderScheduler;

import java.util.Calendar;

public class EndTrainingActivity extends AppCompatActivity {

    private FitnessDatabase session;
    private EditText weightField;
    private CircleSegmentBar circleBar;
    private int currentDay;
    private SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    private boolean adShown = false;
    private boolean initialized;

    /**
     * Back press, the ad close listener, a saved reminder and a save with no prompt all leave
     * through this: the screen is replaced by navigating up to its parent rather than finished in
     * place.
     */
    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }

    private void onNotInitialized() {

    }

    /**
     * Opens a 24-hour picker preset to the current hour and minute, with an accent-coloured custom
     * title. The asked flag is written as soon as the dialog shows, so even if it is dismissed
     * without a choice, later saves skip it.
     */
    private void showReminderDialog() {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog
        TimePickerDialog tdg = new TimePickerDialog(this, R.style.TimePicker,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only hour and minute are replaced on a calendar taken now, so the date
                        // stays today: choosing 07:00 at 21:15 yields 07:00 of the same day.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        saveReminderTime(calendar);
                    }
                }, hour, minute, true);

        TextView titleView = new TextView(this);
        String title = getString(R.string.training_list_set_reminder_time_title);
        titleView.setText(title);
        titleView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        titleView.setPadding(10, 10, 10, 0);
        titleView.setGravity(Gravity.CENTER);

        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);

        tdg.setCustomTitle(titleView);
        tdg.show();
        prefs.edit().putBoolean("isRemindMeAsked", true).apply();
    }

    /**
     * Reached only from the picker's time-set callback, so navigation happens after a time is
     * chosen, not when the dialog is dismissed.
     */
    private void saveReminderTime(Calendar calendar) {
        ReminderScheduler.scheduleReminder(this, calendar);
        onBackPressed();
    }

    void setupViews() {
        // setStatusBarColor exists from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        circleBar = (CircleSegmentBar) findViewById(R.id.circle_progress);

        // Start values shown until the animators started in onCreate overwrite text and progress,
        // counting up from 0.
        circleBar.setText("1200");
        circleBar.setProgress(25);
        circleBar.setTextSize(80);

        weightField = findViewById(R.id.edittext_add_weight);
        weightField.addTextChangedListener(new TextWatcher() {
            // caps the weight at three digits after the decimal point
            int dec = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // dec is -1 until a '.' is typed as the last character, then counts edits after
                // it, one ahead of the decimal digits. Typing 7, ., 5, 2, 4: the '.' sets 0 and
                // steps to 1, 5 steps to 2, 2 to 3, and after 4 dec is 3, so the length filter is
                // frozen at 5 characters and no fourth decimal fits.
                if (s.length() > 0) {
                    String inputString = weightField.getText().toString();

                    // A fresh key listener replaces the previous one on every edit; a delete key
                    // press steps dec back and widens the filter to 100 characters, lifting the
                    // freeze so digits can be retyped.
                    weightField.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_DEL) {
                                dec--;
                                InputFilter[] FilterArray = new InputFilter[1];
                                FilterArray[0] = new InputFilter.LengthFilter(100);
                                weightField.setFilters(FilterArray);
                            }
                            return false;
                        }
                    });

                    if (inputString.charAt(s.length() - 1) == '.') {
                        dec = 0;
                    }
                    if (dec >= 0) {
                        if (dec == 3) {
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(s.length());
                            weightField.setFilters(FilterArray);
                        }
                        dec++;
                    }
                }
            }
        });
    }

    /**
     * currentDay defaults to 0 when the intent lacks the extra; it selects which day's weight
     * saveWeightToDB updates.
     */
    void initData() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        session = FitnessDatabase.getInstance(this);
        Intent intent = getIntent();
        currentDay = intent.getIntExtra("result_current_day", 0);

        initialized = true;
        adShown = getIntent().getBooleanExtra("is_ad_showed", false);
    }

    /**
     * Runs for 2000 ms in integer steps, each setting the bar's progress; onCreate starts it
     * alongside animateText on the same bar, so a percent done of 80 fills from 0 to 80 while the
     * calories count up.
     */
    public void animateProgress(int start, int end, final CircleSegmentBar circlePrgsBar) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = Integer.parseInt(animation.getAnimatedValue().toString());
                circlePrgsBar.setProgress(progress);

            }
        });
        valueAnimator.start();
    }

    /**
     * Same timing as animateProgress, but each integer step becomes the bar's text, so 350 burned
     * calories count up on screen from 0 to 350.
     */
    public void animateText(int start, int end, final CircleSegmentBar circlePrgsBar) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String progress = animation.getAnimatedValue().toString();
                circlePrgsBar.setText(progress);

            }
        });
        valueAnimator.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_end_training);
        initData();
        // setupViews must precede the animations, which need circleBar; extras that are missing
        // animate to 0.
        setupViews();
        Intent intent = getIntent();
        animateText(0, intent.getIntExtra("result_burned_calories", 0), circleBar);
        animateProgress(0, intent.getIntExtra("result_percent_done", 0), circleBar);

        if (!initialized) onNotInitialized();
    }

    /**
     * An empty field skips saving and just navigates up. Otherwise the weight is saved for
     * currentDay; on the first save the reminder picker opens and navigation waits for a chosen
     * time. A dismissed picker leaves the screen open, and a second tap saves again and navigates
     * up, since the asked flag is already set.
     */
    public void saveWeightToDB(View view) {

        if (!weightField.getText().toString().equals("")) {
            float weight = 0;
            try {
                weight = Float.parseFloat(weightField.getText().toString());
            } catch (NumberFormatException e) {
                // A weight that does not parse, such as a lone ".", is not saved; the screen stays.
                return;
            }

            session.updateWeight(currentDay, weight);
            boolean isAsked = prefs.getBoolean("isRemindMeAsked", false);
            if (!isAsked) {
                showReminderDialog();
                return;
            }
        }
        onBackPressed();

    }
}
