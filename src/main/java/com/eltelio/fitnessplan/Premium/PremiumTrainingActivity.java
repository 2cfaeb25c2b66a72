/*
 * Runs a timed workout screen that plays a workout plan, passed as JSON in the launching Intent,
 * one exercise after another. Each exercise gets a five-second countdown, then a run of
 * four-second reps driven by a one-second timer, and each exercise after the first is preceded by
 * a thirty-second recovery animation. A main session clock shows the total time left, and the
 * pause, skip and recovery paths recompute it from the reps still to do. So currentIndex, repCount
 * and remainingRounds are shared state that every timer callback reads and advances. Seconds
 * counted by the session clock become the minutes and calories that are stored through the
 * database helper and passed to the finished screen, or stored when the user quits through the
 * dialog.
 */
package com.eltelio.fitnessplan.Premium;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.natasa.progressviews.CircleProgressBar;
import com.natasa.progressviews.LineProgressBar;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Training.TrainingDay;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import app.diet.model.UserProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Keeps all session state in fields shared by three CountDownTimers, the recovery animator and the
 * click handlers. All of these are created and called back on the main thread, so their updates
 * happen one at a time.
 */
public class PremiumTrainingActivity extends AppCompatActivity{

    /**
     * Workout plan parsed from the Intent. Its exercise id list and rep count list are read by
     * position, so entry k of each describes the same exercise.
     */
    private TrainingDay training;

    private TextView counterText;
    private TextView titleText;
    private TextView timerText;
    private TextView descriptionText;

    private ImageView exerciseImage;
    private CircleProgressBar recoveryProgress;
    private LineProgressBar progressBar;

    private ImageButton startButton;
    private ImageButton skipButton;
    private ImageButton backButton;

    /**
     * Reps finished in the current exercise. onRepStep raises it and sets it back to 0 once it
     * reaches repsPerExercise, and skipExercise clears it. resetTimers and startMainTimer subtract
     * it, so a resumed session only times the reps left.
     */
    private int repCount;
    /**
     * 1-based position of the shown exercise. It passes size() after the last rep clock finishes,
     * which turns the start button into the finish action.
     */
    private int currentIndex = 1;
    /**
     * Recovery periods still ahead. It starts at one fewer than the exercise count and drops by
     * one whenever a recovery begins or an exercise is skipped.
     */
    private int remainingRounds;
    /**
     * Rep target of the shown exercise, copied from exerciseCounts by showCurrentExercise. The
     * initial 25 is replaced before any rep is counted.
     */
    private int repsPerExercise = 25;
    /**
     * Estimated milliseconds left, without the five-second countdowns, which the callers of
     * startMainTimer add on their own.
     */
    private int remainingMillis;
    /**
     * Countdown numbers still to show. Each countdown tick lowers it, so the screen shows 3, 2, 1,
     * 0, and the countdown's onFinish sets it back to 4 for the next exercise.
     */
    private int countdownTicks = 4;
    /**
     * Raised once per session-clock tick, about once a second. computeResults turns it into
     * minutes.
     */
    private int elapsedSeconds = 0;
    /**
     * Raised once per completed rep cycle in onRepStep, not once per exercise, and stored and
     * passed on as it stands.
     */
    private int exercisesDone = 0;

    /**
     * Set when the start button pauses the session, so the next tap resumes it.
     */
    private boolean paused;
    /**
     * True only while the skip handler runs. onAnimationEnd, which runs inside
     * recoveryAnimator.cancel(), reads it to tell a skipped recovery from one that ran its full
     * thirty seconds.
     */
    private boolean skipping;
    /**
     * True while the recovery animation runs. The skip button then cancels the recovery instead of
     * skipping the exercise.
     */
    private boolean animating;
    /**
     * Read once from the sound_off preference. It silences the rep sounds and the recovery tick.
     */
    private boolean soundOff;

    private boolean metricEnabled;

    private SharedPreferences preferences;
    private FitnessDatabase dataManager;
    private UserProfile userProfile;

    /**
     * Whole-session clock. A null value means no session clock is running, which both the start
     * button and startMainTimer test.
     */
    private CountDownTimer mainTimer;
    /**
     * Drives the reps of one exercise and is null between exercises. toggleRepTimer treats a
     * non-null value as a request to stop it.
     */
    private CountDownTimer repTimer;
    /**
     * Five-second lead-in before each exercise.
     */
    private CountDownTimer countdownTimer;

    /**
     * Thirty-second recovery between exercises. Its end listener starts the next exercise's
     * countdown.
     */
    private ValueAnimator recoveryAnimator;
    /**
     * Played during each recovery. It is rebuilt after each recovery and released in onPause and
     * on quit.
     */
    private MediaPlayer tickPlayer;

    private ArrayList<Integer> exerciseCounts;
    private ArrayList<Integer> exerciseIds;
    /**
     * Descriptions aligned by position with exerciseIds, not indexed by exercise id.
     */
    private ArrayList<String> descriptions;

    private SoundPool soundPool;
    /**
     * Sound ids in a fixed order: 0 and 1 for the two halves of a rep, 2 for countdown ticks, 3
     * for the last countdown tick.
     */
    private int[] soundIds;

    /**
     * Must run before initViews and showCurrentExercise, because the click handlers and the first
     * display read the lists and sound ids built here.
     */
    void initData(){
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        training = readTrainingFromIntent();
        exerciseIds = training.getExercises();
        exerciseCounts = training.getCount();

        // One recovery sits between each pair of exercises, so three exercises give two rounds.
        remainingRounds = exerciseIds.size() - 1;
        int count = exerciseCounts.size();
        int totalReps = 0;
        // Sums the rep counts from position currentIndex (1 at this point) to the end, walking
        // backward. With counts [10, 20, 15] totalReps is 45, and with two rounds remainingMillis
        // becomes (45*4 + 60)*1000 = 240000 ms.
        while (count >= currentIndex) {
            totalReps += exerciseCounts.get(count - 1);
            --count;
        }
        // 4 seconds per repetition plus 30 seconds of recovery between exercises
        remainingMillis = (totalReps * 4 + 30 * this.remainingRounds) * 1000;
        descriptions = loadDescriptions();
        // Read once, so changing the preference while this screen is open has no effect here.
        soundOff = preferences.getBoolean("sound_off", false);

        loadSounds();
        loadTickPlayer();

        // The profile is read once here. computeResults uses its weight when the session is saved.
        dataManager=FitnessDatabase.getInstance(this);
        userProfile=dataManager.getUserProfile();
        metricEnabled=dataManager.isAvailable();

    }

    /**
     * Gson maps the JSON string extra onto TrainingDay. If the extra is missing, fromJson returns
     * null and initData fails on its next line.
     */
    private TrainingDay readTrainingFromIntent(){
        Gson gson=new Gson();
        return gson.fromJson(getIntent().getStringExtra("premium_model_training"),
                TrainingDay.class);
    }

    private void initViews(){
        // Keeps the display on for the whole session, since the timers run without any touch
        // input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        counterText=findViewById(R.id.premium_training_text_view_counter);
        titleText=findViewById(R.id.premium_training_text_view_title);
        timerText=findViewById(R.id.premium_training_text_view_timer);

        descriptionText=findViewById(R.id.premium_training_text_view_description);
        exerciseImage=findViewById(R.id.premium_training_image_view_exercise);
        recoveryProgress=findViewById(R.id.premium_training_recovery_circle_progress);
        progressBar=findViewById(R.id.premium_training_progress_bar);

        startButton=findViewById(R.id.premium_training_button_training_start);
        skipButton=findViewById(R.id.premium_training_button_training_skip);
        backButton=findViewById(R.id.premium_training_button_back);

        // The on-screen back button and system back both open the same quit dialog.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                showQuitDialog();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // While exercises remain, the button toggles between running and paused.
                if(currentIndex<=exerciseIds.size()) {
                    if(paused || mainTimer==null){
                        paused=false;
                        // Starts or resumes the session clock, adding five seconds per exercise
                        // left for the lead-in countdowns. With 240000 ms and three exercises that
                        // is 255000 ms, shown as 04:15.
                        startMainTimer(remainingMillis+(remainingRounds+1)*5000);
                    }
                    else{
                        // Pausing cancels both clocks and recomputes remainingMillis from the reps
                        // left. This tap is only possible during reps, since the countdown and
                        // recovery disable the button.
                        paused=true;
                        resetTimers();
                    }
                }
                else{
                // Reached once currentIndex has passed the last exercise.
                finishTraining();
            }
            }
            });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // skipping must be set before cancel() and cleared after it, because cancel runs
                // the animator's end listener at once and that listener reads the flag.
                skipping=true;
                // During recovery, skip only cuts the recovery short and the end listener restarts
                // the clocks for the exercise already shown. Otherwise the current exercise itself
                // is skipped.
                if(animating) recoveryAnimator.cancel();
                else skipExercise();
                skipping=false;
            }
        });
    }

    /**
     * Stops the session and rep clocks and recomputes remainingMillis: counts from currentIndex
     * onward, minus repCount, at four seconds each, plus thirty seconds per remaining round. With
     * counts [10, 20, 15], currentIndex 2, repCount 5 and one round left, that is (30*4 + 30)*1000
     * = 150000 ms.
     */
    private void resetTimers(){
        // The start icon is shown again, so the next tap reads as resume.
        startButton.setImageResource(R.drawable.premium_training_start);
        if(mainTimer!=null){
            mainTimer.cancel();
            mainTimer=null;
        }
        if(repTimer!=null){
            repTimer.cancel();
            repTimer=null;
        }
        int count = exerciseIds.size();
        int i = currentIndex;
        int remainingReps=0;
        while(count>=i){
            remainingReps+=exerciseCounts.get(count-1);
            --count;
        }
        remainingReps-=repCount;
        remainingMillis=(remainingReps*4+remainingRounds*30)*1000;
    }
    /**
     * Moves to the next exercise and restarts the clocks with its countdown. The last exercise
     * cannot be skipped, because the early return fires once currentIndex reaches size().
     */
    private void skipExercise(){
        if(currentIndex>=exerciseIds.size()) return;
        if(mainTimer!=null){
            mainTimer.cancel();
            mainTimer=null;
        }
        if(repTimer!=null){
            repTimer.cancel();
            repTimer=null;
        }
        // Reps of the skipped exercise are dropped. The round before the next exercise is used up
        // with it, so the next exercise goes straight to its countdown without a recovery.
        repCount=0;
        currentIndex++;
        remainingRounds--;

        // Must run after currentIndex moves, so repsPerExercise and the views match the new
        // exercise before the countdown reads them.
        showCurrentExercise();

        if(currentIndex<=exerciseIds.size()) {
            int count = exerciseIds.size();
            int i = currentIndex;
            int remainingReps=0;
            while(count>=i){
                remainingReps+=exerciseCounts.get(count-1);
                --count;
            }
            remainingReps-=repCount;
            remainingMillis=(remainingReps*4+remainingRounds*30)*1000;
            // Both clocks must be null here, otherwise startMainTimer below would cancel the
            // session clock instead of starting it.
            resetTimers();

            // The clock runs again, so a pause before the skip is over.
            paused=false;
            startMainTimer(remainingMillis+(remainingRounds+1)*5000);


        }
    }

    private void saveProgress(){

        ArrayList<Integer> results=computeResults();
        // Stores minutes, calories and the rep-cycle count. It is called both on finishing and on
        // quitting through the dialog.
        dataManager.addWorkout(results.get(0),results.get(1),exercisesDone);

    }
    private void finishTraining(){
        // Saves before opening the finished screen. The same three figures go out under the
        // premium_results_* extras, with computeResults called again for the extras.
        saveProgress();
        recordResults();
        ArrayList<Integer> results=computeResults();
        Intent intent = new Intent(PremiumTrainingActivity.this, PremiumTrainingFinishedActivity.class);
        intent.putExtra("premium_results_time",results.get(0));
        intent.putExtra("premium_results_calories_burned",results.get(1));
        intent.putExtra("premium_results_exercises_done",exercisesDone);

        startActivity(intent);
    }

    private void recordResults(){
    }

    /**
     * Shows the exercise at currentIndex: the first image of its pair, its description, its
     * 1-based title number, an empty progress bar and its full rep count. currentIndex must lie
     * between 1 and size(), or the list lookups throw.
     */
    private void showCurrentExercise(){
        Glide.with(getApplicationContext()).load(getExerciseImages(exerciseIds.get(currentIndex-1))[0]).into(exerciseImage);
        descriptionText.setText(descriptions.get(currentIndex-1));
        titleText.setText(getString(R.string.training_exercise)+" "+Integer.toString(currentIndex));
        progressBar.setProgress(0);
        if(exerciseIds!=null) {
            // repsPerExercise is assigned only here, so onRepStep always compares against the
            // exercise on screen.
            repsPerExercise=exerciseCounts.get(currentIndex-1);
            counterText.setText(Integer.toString(repsPerExercise));
        }
    }

    /**
     * Maps an exercise id from 1 to 115 to its two drawables. Index 0 is shown when the exercise
     * loads and on the last tick of each rep, index 1 on the first tick of each rep.
     */
    private int[] getExerciseImages(int exerciseId){
        switch(exerciseId){
            case 1:return new int[]{R.drawable.exc_1_part_1,R.drawable.exc_1_part_2};
            case 2:return new int[]{R.drawable.exc_2_part_1,R.drawable.exc_2_part_2};
            case 3:return new int[]{R.drawable.exc_3_part_1,R.drawable.exc_3_part_2};
            case 4:return new int[]{R.drawable.exc_4_part_1,R.drawable.exc_4_part_2};
            case 5:return new int[]{R.drawable.exc_5_part_1,R.drawable.exc_5_part_2};
            case 6:return new int[]{R.drawable.exc_6_part_1,R.drawable.exc_6_part_2};
            case 7:return new int[]{R.drawable.exc_7_part_1,R.drawable.exc_7_part_2};
            case 8:return new int[]{R.drawable.exc_8_part_1,R.drawable.exc_8_part_2};
            case 9:return new int[]{R.drawable.exc_9_part_1,R.drawable.exc_9_part_2};
            case 10:return new int[]{R.drawable.exc_10_part_1,R.drawable.exc_10_part_2};
            case 11:return new int[]{R.drawable.exc_11_part_1,R.drawable.exc_11_part_2};
            case 12:return new int[]{R.drawable.exc_12_part_1,R.drawable.exc_12_part_2};
            case 13:return new int[]{R.drawable.exc_13_part_1,R.drawable.exc_13_part_2};
            case 14:return new int[]{R.drawable.exc_14_part_1,R.drawable.exc_14_part_2};
            case 15:return new int[]{R.drawable.exc_15_part_1,R.drawable.exc_15_part_2};
            case 16:return new int[]{R.drawable.exc_16_part_1,R.drawable.exc_16_part_2};
            case 17:return new int[]{R.drawable.exc_17_part_1,R.drawable.exc_17_part_2};
            case 18:return new int[]{R.drawable.exc_18_part_1,R.drawable.exc_18_part_2};
            case 19:return new int[]{R.drawable.exc_19_part_1,R.drawable.exc_19_part_2};
            case 20:return new int[]{R.drawable.exc_20_part_1,R.drawable.exc_20_part_2};
            case 21:return new int[]{R.drawable.exc_21_part_1,R.drawable.exc_21_part_2};
            case 22:return new int[]{R.drawable.exc_22_part_1,R.drawable.exc_22_part_2};
            case 23:return new int[]{R.drawable.exc_23_part_1,R.drawable.exc_23_part_2};
            case 24:return new int[]{R.drawable.exc_24_part_1,R.drawable.exc_24_part_2};
            case 25:return new int[]{R.drawable.exc_25_part_1,R.drawable.exc_25_part_2};
            case 26:return new int[]{R.drawable.exc_26_part_1,R.drawable.exc_26_part_2};
            case 27:return new int[]{R.drawable.exc_27_part_1,R.drawable.exc_27_part_2};
            case 28:return new int[]{R.drawable.exc_28_part_1,R.drawable.exc_28_part_2};
            case 29:return new int[]{R.drawable.exc_29_part_1,R.drawable.exc_29_part_2};
            case 30:return new int[]{R.drawable.exc_30_part_1,R.drawable.exc_30_part_2};
            case 31:return new int[]{R.drawable.exc_31_part_1,R.drawable.exc_31_part_2};
            case 32:return new int[]{R.drawable.exc_32_part_1,R.drawable.exc_32_part_2};
            case 33:return new int[]{R.drawable.exc_33_part_1,R.drawable.exc_33_part_2};
            case 34:return new int[]{R.drawable.exc_34_part_1,R.drawable.exc_34_part_2};
            case 35:return new int[]{R.drawable.exc_35_part_1,R.drawable.exc_35_part_2};
            case 36:return new int[]{R.drawable.exc_36_part_1,R.drawable.exc_36_part_2};
            case 37:return new int[]{R.drawable.exc_37_part_1,R.drawable.exc_37_part_2};
            case 38:return new int[]{R.drawable.exc_38_part_1,R.drawable.exc_38_part_2};
            case 39:return new int[]{R.drawable.exc_39_part_1,R.drawable.exc_39_part_2};
            case 40:return new int[]{R.drawable.exc_40_part_1,R.drawable.exc_40_part_2};
            case 41:return new int[]{R.drawable.exc_41_part_1,R.drawable.exc_41_part_2};
            case 42:return new int[]{R.drawable.exc_42_part_1,R.drawable.exc_42_part_2};
            case 43:return new int[]{R.drawable.exc_43_part_1,R.drawable.exc_43_part_2};
            case 44:return new int[]{R.drawable.exc_44_part_1,R.drawable.exc_44_part_2};
            case 45:return new int[]{R.drawable.exc_45_part_1,R.drawable.exc_45_part_2};
            case 46:return new int[]{R.drawable.exc_46_part_1,R.drawable.exc_46_part_2};
            case 47:return new int[]{R.drawable.exc_47_part_1,R.drawable.exc_47_part_2};
            case 48:return new int[]{R.drawable.exc_48_part_1,R.drawable.exc_48_part_2};
            case 49:return new int[]{R.drawable.exc_49_part_1,R.drawable.exc_49_part_2};
            case 50:return new int[]{R.drawable.exc_50_part_1,R.drawable.exc_50_part_2};
            case 51:return new int[]{R.drawable.exc_51_part_1,R.drawable.exc_51_part_2};
            case 52:return new int[]{R.drawable.exc_52_part_1,R.drawable.exc_52_part_2};
            case 53:return new int[]{R.drawable.exc_53_part_1,R.drawable.exc_53_part_2};
            case 54:return new int[]{R.drawable.exc_54_part_1,R.drawable.exc_54_part_2};
            case 55:return new int[]{R.drawable.exc_55_part_1,R.drawable.exc_55_part_2};
            case 56:return new int[]{R.drawable.exc_56_part_1,R.drawable.exc_56_part_2};
            case 57:return new int[]{R.drawable.exc_57_part_1,R.drawable.exc_57_part_2};
            case 58:return new int[]{R.drawable.exc_58_part_1,R.drawable.exc_58_part_2};
            case 59:return new int[]{R.drawable.exc_59_part_1,R.drawable.exc_59_part_2};
            case 60:return new int[]{R.drawable.exc_60_part_1,R.drawable.exc_60_part_2};
            case 61:return new int[]{R.drawable.exc_61_part_1,R.drawable.exc_61_part_2};
            case 62:return new int[]{R.drawable.exc_62_part_1,R.drawable.exc_62_part_2};
            case 63:return new int[]{R.drawable.exc_63_part_1,R.drawable.exc_63_part_2};
            case 64:return new int[]{R.drawable.exc_64_part_1,R.drawable.exc_64_part_2};
            case 65:return new int[]{R.drawable.exc_65_part_1,R.drawable.exc_65_part_2};
            case 66:return new int[]{R.drawable.exc_66_part_1,R.drawable.exc_66_part_2};
            case 67:return new int[]{R.drawable.exc_67_part_1,R.drawable.exc_67_part_2};
            case 68:return new int[]{R.drawable.exc_68_part_1,R.drawable.exc_68_part_2};
            case 69:return new int[]{R.drawable.exc_69_part_1,R.drawable.exc_69_part_2};
            case 70:return new int[]{R.drawable.exc_70_part_1,R.drawable.exc_70_part_2};
            case 71:return new int[]{R.drawable.exc_71_part_1,R.drawable.exc_71_part_2};
            case 72:return new int[]{R.drawable.exc_72_part_1,R.drawable.exc_72_part_2};
            case 73:return new int[]{R.drawable.exc_73_part_1,R.drawable.exc_73_part_2};
            case 74:return new int[]{R.drawable.exc_74_part_1,R.drawable.exc_74_part_2};
            case 75:return new int[]{R.drawable.exc_75_part_1,R.drawable.exc_75_part_2};
            case 76:return new int[]{R.drawable.exc_76_part_1,R.drawable.exc_76_part_2};
            case 77:return new int[]{R.drawable.exc_77_part_1,R.drawable.exc_77_part_2};
            case 78:return new int[]{R.drawable.exc_78_part_1,R.drawable.exc_78_part_2};
            case 79:return new int[]{R.drawable.exc_79_part_1,R.drawable.exc_79_part_2};
            case 80:return new int[]{R.drawable.exc_80_part_1,R.drawable.exc_80_part_2};
            case 81:return new int[]{R.drawable.exc_81_part_1,R.drawable.exc_81_part_2};
            case 82:return new int[]{R.drawable.exc_82_part_1,R.drawable.exc_82_part_2};
            case 83:return new int[]{R.drawable.exc_83_part_1,R.drawable.exc_83_part_2};
            case 84:return new int[]{R.drawable.exc_84_part_1,R.drawable.exc_84_part_2};
            case 85:return new int[]{R.drawable.exc_85_part_1,R.drawable.exc_85_part_2};
            case 86:return new int[]{R.drawable.exc_86_part_1,R.drawable.exc_86_part_2};
            case 87:return new int[]{R.drawable.exc_87_part_1,R.drawable.exc_87_part_2};
            case 88:return new int[]{R.drawable.exc_88_part_1,R.drawable.exc_88_part_2};
            case 89:return new int[]{R.drawable.exc_89_part_1,R.drawable.exc_89_part_2};
            case 90:return new int[]{R.drawable.exc_90_part_1,R.drawable.exc_90_part_2};
            case 91:return new int[]{R.drawable.exc_91_part_1,R.drawable.exc_91_part_2};
            case 92:return new int[]{R.drawable.exc_92_part_1,R.drawable.exc_92_part_2};
            case 93:return new int[]{R.drawable.exc_93_part_1,R.drawable.exc_93_part_2};
            case 94:return new int[]{R.drawable.exc_94_part_1,R.drawable.exc_94_part_2};
            case 95:return new int[]{R.drawable.exc_95_part_1,R.drawable.exc_95_part_2};
            case 96:return new int[]{R.drawable.exc_96_part_1,R.drawable.exc_96_part_2};
            case 97:return new int[]{R.drawable.exc_97_part_1,R.drawable.exc_97_part_2};
            case 98:return new int[]{R.drawable.exc_98_part_1,R.drawable.exc_98_part_2};
            case 99:return new int[]{R.drawable.exc_99_part_1,R.drawable.exc_99_part_2};
            case 100:return new int[]{R.drawable.exc_100_part_1,R.drawable.exc_100_part_2};
            case 101:return new int[]{R.drawable.exc_101_part_1,R.drawable.exc_101_part_2};
            case 102:return new int[]{R.drawable.exc_102_part_1,R.drawable.exc_102_part_2};
            case 103:return new int[]{R.drawable.exc_103_part_1,R.drawable.exc_103_part_2};
            case 104:return new int[]{R.drawable.exc_104_part_1,R.drawable.exc_104_part_2};
            case 105:return new int[]{R.drawable.exc_105_part_1,R.drawable.exc_105_part_2};
            case 106:return new int[]{R.drawable.exc_106_part_1,R.drawable.exc_106_part_2};
            case 107:return new int[]{R.drawable.exc_107_part_1,R.drawable.exc_107_part_2};
            case 108:return new int[]{R.drawable.exc_108_part_1,R.drawable.exc_108_part_2};
            case 109:return new int[]{R.drawable.exc_109_part_1,R.drawable.exc_109_part_2};
            case 110:return new int[]{R.drawable.exc_110_part_1,R.drawable.exc_110_part_2};
            case 111:return new int[]{R.drawable.exc_111_part_1,R.drawable.exc_111_part_2};
            case 112:return new int[]{R.drawable.exc_112_part_1,R.drawable.exc_112_part_2};
            case 113:return new int[]{R.drawable.exc_113_part_1,R.drawable.exc_113_part_2};
            case 114:return new int[]{R.drawable.exc_114_part_1,R.drawable.exc_114_part_2};
            case 115:return new int[]{R.drawable.exc_115_part_1,R.drawable.exc_115_part_2};
            // Any other id falls back to exercise 1's pair instead of failing.
            default:return new int[]{R.drawable.exc_1_part_1,R.drawable.exc_1_part_2};
        }
    }

    /**
     * With a rep clock running, this stops it and redraws the exercise. Otherwise it starts a
     * clock of mills, four seconds per rep left, that ticks once a second.
     */
    private void toggleRepTimer(long mills){
        if((repTimer!=null)) {
            repTimer.cancel();
            repTimer=null;
            showCurrentExercise();
            return;
        }
        // Images are fetched once per clock, because currentIndex does not change until the clock
        // finishes.
        final int[] exImages=getExerciseImages(exerciseIds.get(currentIndex-1));
        startButton.setImageResource(R.drawable.premium_training_pause);
        repTimer=new CountDownTimer(mills,1000) {
            // Tick phase. Each onTick raises it first, so the ticks see 2, 3, 4; onRepStep then
            // returns true, i becomes 0, and the cycle runs 1, 2, 3, 4. One rep thus spans four
            // ticks, matching the four seconds per rep in every estimate.
            int i = 1;

            @Override
            public void onTick(long millisUntilFinished){
                if(onRepStep(++i,exImages)) i=0;

            }

            @Override
            public void onFinish(){
                // Cleared first, so a later toggleRepTimer call starts a new clock instead of
                // stopping one.
                repTimer = null;
                // The exercise counts as done when its clock runs out. The next one gets a
                // recovery first, while after the last one currentIndex is size()+1 and the start
                // button becomes the finish action.
                currentIndex++;
                if(currentIndex <=exerciseIds.size()){
                    showCurrentExercise();
                    if(currentIndex<=exerciseIds.size()) {
                        startProgressAnimation();
                        // Hidden during recovery. The animation's end listener shows it again.
                        counterText.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    startButton.setImageResource(R.drawable.premium_training_done);
                    timerText.setText("00 : 00");
                }
            }
        }.start();
    }

    /**
     * Handles one tick phase and returns true on the last phase so the caller restarts the cycle.
     * Phase 2 counts a rep, shows the reps left, shows the second image and plays sound 0. Phase 4
     * restores the first image, updates the bar and plays sound 1. With 10 reps, the third rep
     * shows 7 and sets the bar to 30.
     */
    private boolean onRepStep(int i, int[] exImages){
        if(i==2){ //first part

            repCount++;
            if(repCount<=repsPerExercise) {
                counterText.setText(Integer.toString(repsPerExercise - repCount));
                // Once the target is reached, repCount returns to 0, so the next exercise starts
                // its count from zero and resetTimers subtracts nothing for it.
                if(repCount==repsPerExercise) repCount=0;
            }

            Glide.with(getApplicationContext()).load(exImages[1]).into(exerciseImage);
            if(!soundOff) soundPool.play(soundIds[0], 1.0f, 1.0f, 0, 0, 1.0f);

        } else if(i==4){ //second part

            Glide.with(getApplicationContext()).load(exImages[0]).into(exerciseImage);

            // Multiplying before dividing keeps the integer percentage from truncating to 0 for
            // small counts.
            progressBar.setProgress((repCount*100)/repsPerExercise);

            exercisesDone++;

            if(!soundOff) {

                soundPool.play(soundIds[1], 1.0f, 1.0f, 0, 0, 1.0f);
            }
            return true;
        }
        return false;
    }

    /**
     * Five-second lead-in before the reps. Both buttons stay disabled for its whole length, so
     * neither pause nor skip can act during it. onFinish starts the rep clock with mills and
     * enables both buttons again.
     */
    private void startCountdown(long mills){
        counterText.setAlpha(0.0f);
        startButton.setImageResource(R.drawable.premium_training_pause);
        startButton.setEnabled(false);
        skipButton.setEnabled(false);
        // The recovery may have hidden the start button. It is shown again here, still disabled,
        // with the pause icon it needs once reps begin.
        startButton.setVisibility(View.VISIBLE);
        countdownTimer=new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished){

                // The guard caps the beeps and numbers at four, however many ticks the timer
                // delivers. The last one uses the other beep and shows 0.
                if(countdownTicks>=1){
                    if(countdownTicks==1) soundPool.play(soundIds[3], 1.0f, 1.0f, 0, 0, 1.0f);
                    else soundPool.play(soundIds[2], 1.0f, 1.0f, 0, 0, 1.0f);
                    countdownTicks--;
                    counterText.setAlpha(0.0f);
                    counterText.setText(Integer.toString(countdownTicks));
                    // Each number starts transparent and fades in over half a second.
                    counterText.animate().alpha(1.0f).setDuration(500);
                }
            }

            @Override
            public void onFinish(){
                // repTimer is null at this point, so toggleRepTimer starts a clock rather than
                // stopping one.
                toggleRepTimer(mills);
                startButton.setEnabled(true);
                skipButton.setEnabled(true);
                // Reset only here, ready for the next exercise's countdown.
                countdownTicks=4;
            }
        }.start();
    }

    /**
     * When no session clock exists, this starts one together with a countdown for the current
     * exercise. When one exists, it only cancels it.
     */
    private void startMainTimer(long mills){
        if(mainTimer==null){
            // Four seconds per rep still to do, so after a pause at 5 of 20 reps the rep clock
            // later runs 60000 ms.
            startCountdown((exerciseCounts.get(currentIndex-1)-repCount)*4000);

            mainTimer=new CountDownTimer(mills,1000) {
                int i=1;

                @Override
                public void onTick(long millisUntilFinished){

                    // Formats mm:ss as whole minutes, then the seconds left over after those
                    // minutes; 255000 ms shows 04:15.
                    timerText.setText(String.format("%02d:%02d",TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    ++i;
                    // Only this counter feeds the reported duration, so time spent while the clock
                    // is cancelled is not counted.
                    ++elapsedSeconds;
                }

                @Override
                public void onFinish(){
                    // Nulled so that startMainTimer and the start button see no running clock.
                    // Reaching zero changes only the display, because the rep clock moves
                    // currentIndex.
                    mainTimer=null;
                    startButton.setImageResource(R.drawable.premium_training_done);
                    timerText.setText("00 : 00");
                }
            }.start();
        }
        else{
            mainTimer.cancel();
            mainTimer=null;
        }
    }

    /**
     * Runs the thirty-second recovery before the next exercise. One animator fills the circle from
     * 0 to 100 while a second shows 0 to 30 as text, both over 30000 ms.
     */
    public void startProgressAnimation(){
        // The round is used up as the recovery begins, so a skip during it does not count it
        // again.
        remainingRounds--;
        startButton.setEnabled(false);
        // Hidden and disabled so that only skip can act during recovery.
        startButton.setVisibility(View.INVISIBLE);
        recoveryAnimator=ValueAnimator.ofInt(0,100);
        recoveryAnimator.setDuration(30000);

        recoveryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For ofInt the animated value is an Integer, so converting it to text and parsing
                // it back gives the same number.
                recoveryProgress.setProgress(Integer.parseInt(animation.getAnimatedValue().toString()));
            }
        });


        recoveryAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Keeps skip-button taps routed to recoveryAnimator.cancel() for the whole
                // recovery.
                animating=true;
                exerciseImage.setAlpha(0.7f);
                recoveryProgress.setVisibility(View.VISIBLE);
                if(tickPlayer!=null && !soundOff) tickPlayer.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating=false;
                exerciseImage.setAlpha(1.0f);
                recoveryProgress.setVisibility(View.INVISIBLE);
                counterText.setVisibility(View.VISIBLE);

                // A recovery that ends on its own starts the next countdown while the session
                // clock keeps running. A skipped one stops the clocks, recomputes the time from
                // the reps left and restarts both the clock and the countdown through
                // startMainTimer.
                if(!skipping)startCountdown(exerciseCounts.get(currentIndex-1)*4000);
                else {
                    resetTimers();
                    startMainTimer((remainingMillis+(remainingRounds+1)*5000));
                }
                // The tick player is stopped and rebuilt after each recovery, because a stopped
                // MediaPlayer must be prepared again before it can start, and a new player is
                // ready at once.
                if(tickPlayer!=null && !soundOff){
                    if(tickPlayer.isPlaying())tickPlayer.stop();
                    loadTickPlayer();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Counts 0 to 30 over the same 30000 ms, one step a second, shown inside the circle.
        ValueAnimator textAnim=ValueAnimator.ofInt(0,30);
        textAnim.setDuration(30000);
        textAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                recoveryProgress.setText(animation.getAnimatedValue().toString());
            }
        });
        // Both start together, so the circle and its number stay in step.
        recoveryAnimator.start();
        textAnim.start();
    }
    /**
     * Builds the description list aligned with exerciseIds. All 115 strings are loaded in id
     * order, and each plan entry then takes the one at its id minus 1.
     */
    private ArrayList<String> loadDescriptions(){
        String[] descriptionStrings = {
                getString(R.string.exercise_description_1),
                getString(R.string.exercise_description_2),
                getString(R.string.exercise_description_3),
                getString(R.string.exercise_description_4),
                getString(R.string.exercise_description_5),
                getString(R.string.exercise_description_6),
                getString(R.string.exercise_description_7),
                getString(R.string.exercise_description_8),
                getString(R.string.exercise_description_9),
                getString(R.string.exercise_description_10),
                getString(R.string.exercise_description_11),
                getString(R.string.exercise_description_12),
                getString(R.string.exercise_description_13),
                getString(R.string.exercise_description_14),
                getString(R.string.exercise_description_15),
                getString(R.string.exercise_description_16),
                getString(R.string.exercise_description_17),
                getString(R.string.exercise_description_18),
                getString(R.string.exercise_description_19),
                getString(R.string.exercise_description_20),
                getString(R.string.exercise_description_21),
                getString(R.string.exercise_description_22),
                getString(R.string.exercise_description_23),
                getString(R.string.exercise_description_24),
                getString(R.string.exercise_description_25),
                getString(R.string.exercise_description_26),
                getString(R.string.exercise_description_27),
                getString(R.string.exercise_description_28),
                getString(R.string.exercise_description_29),
                getString(R.string.exercise_description_30),
                getString(R.string.exercise_description_31),
                getString(R.string.exercise_description_32),
                getString(R.string.exercise_description_33),
                getString(R.string.exercise_description_34),
                getString(R.string.exercise_description_35),
                getString(R.string.exercise_description_36),
                getString(R.string.exercise_description_37),
                getString(R.string.exercise_description_38),
                getString(R.string.exercise_description_39),
                getString(R.string.exercise_description_40),
                getString(R.string.exercise_description_41),
                getString(R.string.exercise_description_42),
                getString(R.string.exercise_description_43),
                getString(R.string.exercise_description_44),
                getString(R.string.exercise_description_45),
                getString(R.string.exercise_description_46),
                getString(R.string.exercise_description_47),
                getString(R.string.exercise_description_48),
                getString(R.string.exercise_description_49),
                getString(R.string.exercise_description_50),
                getString(R.string.exercise_description_51),
                getString(R.string.exercise_description_52),
                getString(R.string.exercise_description_53),
                getString(R.string.exercise_description_54),
                getString(R.string.exercise_description_55),
                getString(R.string.exercise_description_56),
                getString(R.string.exercise_description_57),
                getString(R.string.exercise_description_58),
                getString(R.string.exercise_description_59),
                getString(R.string.exercise_description_60),
                getString(R.string.exercise_description_61),
                getString(R.string.exercise_description_62),
                getString(R.string.exercise_description_63),
                getString(R.string.exercise_description_64),
                getString(R.string.exercise_description_65),
                getString(R.string.exercise_description_66),
                getString(R.string.exercise_description_67),
                getString(R.string.exercise_description_68),
                getString(R.string.exercise_description_69),
                getString(R.string.exercise_description_70),
                getString(R.string.exercise_description_71),
                getString(R.string.exercise_description_72),
                getString(R.string.exercise_description_73),
                getString(R.string.exercise_description_74),
                getString(R.string.exercise_description_75),
                getString(R.string.exercise_description_76),
                getString(R.string.exercise_description_77),
                getString(R.string.exercise_description_78),
                getString(R.string.exercise_description_79),
                getString(R.string.exercise_description_80),
                getString(R.string.exercise_description_81),
                getString(R.string.exercise_description_82),
                getString(R.string.exercise_description_83),
                getString(R.string.exercise_description_84),
                getString(R.string.exercise_description_85),
                getString(R.string.exercise_description_86),
                getString(R.string.exercise_description_87),
                getString(R.string.exercise_description_88),
                getString(R.string.exercise_description_89),
                getString(R.string.exercise_description_90),
                getString(R.string.exercise_description_91),
                getString(R.string.exercise_description_92),
                getString(R.string.exercise_description_93),
                getString(R.string.exercise_description_94),
                getString(R.string.exercise_description_95),
                getString(R.string.exercise_description_96),
                getString(R.string.exercise_description_97),
                getString(R.string.exercise_description_98),
                getString(R.string.exercise_description_99),
                getString(R.string.exercise_description_100),
                getString(R.string.exercise_description_101),
                getString(R.string.exercise_description_102),
                getString(R.string.exercise_description_103),
                getString(R.string.exercise_description_104),
                getString(R.string.exercise_description_105),
                getString(R.string.exercise_description_106),
                getString(R.string.exercise_description_107),
                getString(R.string.exercise_description_108),
                getString(R.string.exercise_description_109),
                getString(R.string.exercise_description_110),
                getString(R.string.exercise_description_111),
                getString(R.string.exercise_description_112),
                getString(R.string.exercise_description_113),
                getString(R.string.exercise_description_114),
                getString(R.string.exercise_description_115)
        };

        ArrayList<String> full=new ArrayList<>(Arrays.asList(descriptionStrings));
        ArrayList<String> filtered=new ArrayList<>();
        // An id of 3 picks exercise_description_3. An id outside 1 to 115 throws
        // IndexOutOfBoundsException, unlike getExerciseImages, which falls back.
        for(int i=0;i<training.getExercises().size();i++) filtered.add(full.get(training.getExercises().get(i)-1));
        return filtered;

    }

    /**
     * Releases any previous player before creating a new one, so two native players are never held
     * at once. MediaPlayer.create returns null when it fails, which the null checks at each use
     * allow for.
     */
    private void loadTickPlayer(){
        try{
            if(tickPlayer!=null) {
                tickPlayer.release();
            }
            tickPlayer=MediaPlayer.create(this, R.raw.tick_tock);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Builds the SoundPool and loads the four clips into soundIds. Newer devices use the builder
     * with media audio attributes; older ones use the constructor on the music stream.
     */
    private void loadSounds(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundPool=new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(audioAttributes).build();
        }
        else soundPool=new SoundPool(12, AudioManager.STREAM_MUSIC,0);
        AssetManager assetManager=getResources().getAssets();
        int afile1=0;
        int afile2=0;
        int beep1=0;
        int beep2=0;
        // If an asset cannot be opened, every clip after the failing one keeps id 0, and the array
        // is still built in the same fixed order after the catch.
        try{
            afile1 = soundPool.load(assetManager.openFd(getString(R.string.training_audio_one)), 1);
            afile2 = soundPool.load(assetManager.openFd(getString(R.string.training_audio_two)), 1);
            beep1=soundPool.load(assetManager.openFd("beep_1.wav"),1);
            beep2 = soundPool.load(assetManager.openFd("beep_2.wav"), 1);
        }
        catch(IOException e){e.printStackTrace();}
        soundIds=new int[]{afile1,afile2,beep1,beep2};
    }
    @Override
    public void onBackPressed(){
        // System back also asks before leaving, the same as the on-screen back button.
        showQuitDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_training);
        // The order matters: initData fills the lists and sounds that the handlers from initViews
        // and showCurrentExercise read.
        initData();
        initViews();
        showCurrentExercise();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the native audio resources held by the pool and the tick player.
        if(soundPool!=null) soundPool.release();
        if(tickPlayer!=null) tickPlayer.release();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops the session and rep clocks while the screen is hidden and frees the tick player,
        // which onResume loads again.
        if(mainTimer!=null) mainTimer.cancel();
        if(repTimer!=null) repTimer.cancel();
        if(tickPlayer!=null){
            tickPlayer.release();
            tickPlayer=null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The tick player released in onPause is loaded again, else every later recovery is silent.
        if(tickPlayer==null) loadTickPlayer();
    }
    /**
     * Continue only closes the dialog. Quit saves the session as it stands, stops every timer and
     * leaves the screen.
     */
    private void showQuitDialog(){
        MaterialDialog.Builder builder=new MaterialDialog.Builder(this);
        builder.content(R.string.premium_workout_dialog_cancel_training_description);
        builder.contentColorRes(R.color.text_color_title_dark);
        builder.positiveText(R.string.premium_workout_dialog_cancel_training_continue);
        builder.negativeText(R.string.premium_workout_dialog_cancel_training_quit);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which){
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which){
                saveProgress();
                recordResults();
                stopAllTimers();
            }
        });
        builder.show();
    }

    /**
     * Cancels every clock, frees the tick player and cancels the recovery, then navigates up to
     * the parent activity, which leaves this screen.
     */
    private void stopAllTimers(){
        if(mainTimer!=null){
            mainTimer.cancel();
            mainTimer=null;
        }
        if(repTimer!=null){
            repTimer.cancel();
            repTimer=null;
        }
        if(countdownTimer!=null){
            countdownTimer.cancel();
            countdownTimer=null;
        }
        if(tickPlayer!=null){
            tickPlayer.release();
            tickPlayer=null;
        }
        if(recoveryAnimator!=null) recoveryAnimator.cancel();
        NavUtils.navigateUpFromSameTask(this);
    }
    /**
     * Returns [minutes, calories]. Calories are 9 per minute when the profile weight is 0,
     * otherwise weight times 0.18 per minute, rounded. With 330 elapsed seconds and weight 70 that
     * gives 5 minutes and 63 calories.
     */
    private ArrayList<Integer> computeResults(){
        ArrayList<Integer> ret=new ArrayList<>();
        // Integer division, with a floor of 1, so 40 seconds gives 1 minute and 119 seconds also
        // gives 1.
        int minutes=(elapsedSeconds/60)>=1?Math.round((elapsedSeconds/60)):1;
        int burnedCal=userProfile.getInitial_weight()==0?Math.round(9*minutes):Math.round((float)userProfile.getInitial_weight()*0.18f*minutes);
        ret.add(minutes);
        ret.add(burnedCal);
        return ret;
    }
}
