/*
 * Runs one day's five-exercise workout from the day in the intent, resuming from the stored
 * percentage. Pressing start runs an overall countdown and a 5-second get-ready countdown, which
 * hands over to a per-exercise timer whose 1-second ticks count one rep every four ticks. When an
 * exercise ends its progress is saved, the next one is shown and a 30-second recovery animation
 * runs before the next get-ready countdown. Pausing, leaving or going to the background cancels
 * the timers and recomputes the time left from the remaining reps; after the fifth exercise, start
 * opens the result screen with calories and percent done.
 */
package com.eltelio.fitnessplan.Training;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import app.diet.model.ExerciseProgress;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.natasa.progressviews.CircleProgressBar;
import com.eltelio.fitnessplan.EndTraining.EndTrainingActivity;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.AppUtils;
import com.eltelio.fitnessplan.Utils.DataLoader;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * currentExercise is 1-based, and several loops and checks use the number 5, so the flow expects
 * the plan to hold at least five exercises.
 */
public class TrainingActivity extends AppCompatActivity {

    /**
     * Estimated time left in ms: 4 s per remaining rep plus 30 s per remaining recovery. It leaves
     * out the 5 s get-ready countdowns, which the start button adds on top.
     */
    private int totalDurationMs;
    /**
     * 1-based position in the plan. It is 1 to 5 while training and 6 once the fifth exercise has
     * finished, which switches the start button to opening the result screen.
     */
    private int currentExercise = 1;
    /**
     * Reps of the shown exercise, set by showCurrentExercise; the 25 only holds until the first
     * call.
     */
    private int repsForCurrent = 25;
    /**
     * Reps counted in the current exercise. It is kept across a pause, so a resumed exercise runs
     * only the reps left, and it returns to 0 when it reaches repsForCurrent.
     */
    private int repsDone;
    /**
     * Recoveries still ahead. startRecovery decrements it as a recovery begins, so during a
     * recovery it already excludes that one.
     */
    private int remainingRecoveries;

    /**
     * 1-based day from the intent. The plan is loaded at index trainingDay - 1, and the same value
     * keys the stored progress and calories.
     */
    private int trainingDay;

    /**
     * Exercise ids are 1-based and index the description, preview, image and factor tables at id -
     * 1.
     */
    private ArrayList<Integer> exerciseIds;
    /**
     * Repetition counts, parallel to exerciseIds by position.
     */
    private ArrayList<Integer> exerciseRepetitions;
    /**
     * Holds all 115 descriptions indexed by exercise id - 1, not only the ones in this plan.
     */
    private ArrayList<String> exerciseDescriptions;

    /**
     * Overall session countdown shown as mm:ss. It is null when not running, and the start button
     * and startMainTimer use that to tell a fresh start or resume from a running session.
     */
    private CountDownTimer workTimer;
    /**
     * Runs one exercise: its 1-second ticks drive the rep feedback, and its finish advances to the
     * next exercise.
     */
    private CountDownTimer exerciseTimer;
    /**
     * The 5-second get-ready countdown that runs before each exercise.
     */
    private CountDownTimer pauseTimer;
    /**
     * Each get-ready tick decrements this and shows it, starting from 4. It must be put back to 4
     * after every countdown, whether the countdown finished or was cancelled.
     */
    private int countdownValue = 4;
    /**
     * Per-exercise factor used in the calorie sums, indexed by exercise id - 1. It has 38 entries,
     * so those sums read ids 1 to 38.
     */
    private final int[] metTable = {16, 18, 10, 14, 10, 10, 12, 10, 14, 16,
            16, 18, 10, 14, 10, 10, 12, 10, 14, 16,
            16, 18, 10, 14, 10, 10, 12, 10, 14, 16,
            16, 18, 10, 14, 10, 10, 12, 10};

    /**
     * Plan loaded for the day; only its exercise and count lists are read.
     */
    private TrainingDay trainingPlan;
    /**
     * Completion percentage read from storage. restoreProgress expects a multiple of 20 from 0 to
     * 100, and saveProgress passes it back unchanged.
     */
    private int percentDone;
    private SharedPreferences preferences;
    /**
     * Per-day progress and calorie storage. It must be set before loadProgress runs.
     */
    private FitnessDatabase progressRepository;

    private TextView counterText, recoveryText, descriptionText, titleText, timerText;
    private ImageView exerciseImage;
    private Button startButton;
    private CircleProgressBar recoveryProgress;
    /**
     * Recovery ring animation, kept in a field so that pause, skip and back can cancel it.
     */
    private ValueAnimator progressAnimator;
    private InterstitialAd interstitialAd;

    /**
     * Plays the tick sound during recovery. onPause and onBackPressed release it and set it to
     * null, so every use checks for null.
     */
    private MediaPlayer tickPlayer;

    /**
     * Set by onBackPressed before anything is cancelled. The recovery end callback and
     * AdCloseListener read it to exit instead of continuing the workout.
     */
    boolean leaving;
    /**
     * True from the recovery animation's start until its end or cancel. pauseTraining uses it to
     * treat a press during recovery as a skip.
     */
    private boolean recoveryRunning;
    /**
     * True while the user has paused. The recovery end callback checks it, so cancelling a
     * recovery for a pause does not start the next countdown.
     */
    private boolean paused;
    private boolean adReady;

    //Fields for sound playing
    private SoundPool soundPool;
    /**
     * Read from the sound_off preference. When true, no SoundPool or tick sound is played,
     * although the sounds are still loaded.
     */
    private boolean soundOff;
    /**
     * SoundPool ids in a fixed order: rep sound one, rep sound two, countdown beep, final beep. An
     * id stays 0 if loading failed before it.
     */
    private int[] soundIds;

    /**
     * Returns {calories burned, percent of the day's total} and stores the rounded calories for
     * the day. Each exercise contributes reps * 8 / 60 * factor; for 20 reps and a factor of 10,
     * that is 160 / 60 = 2.67, times 10 = 26.67. The burned sum covers the exercises before
     * currentExercise, and the total covers the first five. With one of five such exercises done,
     * the percent is round(26.67 * 100 / 133.33) = 20.
     */
    private int[] calculateResults() {

        float burnedCalories = 0;
        for (int i = 1; i < currentExercise; i++) {
            float mets = metTable[exerciseIds.get(i - 1) - 1];
            // The int product reps * 8 is divided by a float 60, so the fraction is kept.
            // saveProgress instead rounds before it multiplies.
            float result = exerciseRepetitions.get(i - 1) * 8 / (float) 60 * mets;
            burnedCalories += result;
        }


        float totalCalories = 0;
        // Sums exactly the first five plan entries, whatever the plan's length.
        for (int i = 0; i < 5; i++) {
            float mets = metTable[exerciseIds.get(i) - 1];
            float result = exerciseRepetitions.get(i) * 8 / (float) 60 * mets;
            totalCalories += result;
        }

        progressRepository.setCaloriesBurned(trainingDay, Math.round(burnedCalories));
        int burnedPercent = Math.round((burnedCalories * 100) / totalCalories);
        return new int[]{Math.round(burnedCalories), burnedPercent};

    }

    /**
     * Computes and stores the results, then starts the end screen with the calories, percent, day
     * and whether an ad was shown. AdCloseListener passes true, and the start button passes false
     * once all five exercises are done. The activity is not finished here.
     */
    final void openResultScreen(boolean adShowed) {

        int[] results = calculateResults();
        Intent resultIntent = new Intent(TrainingActivity.this, EndTrainingActivity.class);
        resultIntent.putExtra("result_burned_calories", results[0]);
        resultIntent.putExtra("result_percent_done", results[1]);
        resultIntent.putExtra("result_current_day", trainingDay);
        resultIntent.putExtra("is_ad_showed", adShowed);
        startActivity(resultIntent);
    }

    /**
     * Replaces the tick player with a fresh one. This is needed after stop(), because a stopped
     * MediaPlayer cannot start again without being prepared, while MediaPlayer.create returns a
     * prepared player, or null if creation fails.
     */
    private void reloadTickSound() {
        if (tickPlayer != null)
            tickPlayer.release();
        tickPlayer = MediaPlayer.create(this, R.raw.tick_tock);
    }

    /**
     * Called when an exercise finishes, before currentExercise is incremented, so the loop up to
     * currentExercise includes the exercise just done. Each term rounds reps * 8 / 60 first and
     * then multiplies: 20 reps give round(2.67) = 3, times a factor of 10 = 30, where
     * calculateResults would give 26.67. The compound += truncates each float result into the int
     * sum.
     */
    private void saveProgress() {

        int sum = 0;
        for (int i = 1; i <= currentExercise; i++) {

            float mets = metTable[exerciseIds.get(i - 1) - 1];
            float burned = Math.round((exerciseRepetitions.get(i - 1) * 8) / 60.0f);
            sum += burned * mets;
        }
        // percentDone is the value loadProgress read; nothing in this class changes it.
        progressRepository.saveExerciseResult(trainingDay, currentExercise, percentDone, sum);
    }

    /**
     * Reads the day's stored progress. Only the percentage is kept, and restoreProgress turns it
     * into the starting exercise.
     */
    private void loadProgress() {

        ExerciseProgress progress = progressRepository.getResultForDay(trainingDay);
        progress.getExerciseStatuses();
        percentDone = progress.getPercentDone();
        progress.getCaloriesBurned();
    }

    /**
     * Builds the 115 descriptions in exercise id order, so id n sits at index n - 1.
     */
    private ArrayList<String> getAllDescriptions() {

        return new ArrayList<>(Arrays.asList(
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
        ));
    }

    /**
     * Returns the descriptions for the current exercise and those after it, in plan order, for the
     * exercise list dialog. With currentExercise 3, the list starts at plan index 2.
     */
    private ArrayList<String> getSelectedDescriptions() {

        ArrayList<String> all = getAllDescriptions();
        ArrayList<String> selected = new ArrayList<>();

        for (int i = currentExercise - 1; i < exerciseIds.size(); i++) {

            selected.add(all.get(exerciseIds.get(i) - 1));
        }
        return selected;
    }

    /**
     * Returns the preview drawables for the same plan slice and order as getSelectedDescriptions,
     * so the dialog can pair the two lists by index.
     */
    private ArrayList<Integer> getSelectedPreviews() {

        ArrayList<Integer> previews = new ArrayList<>(Arrays.asList(R.drawable.preview_exc_1,
                R.drawable.preview_exc_2,
                R.drawable.preview_exc_3,
                R.drawable.preview_exc_4,
                R.drawable.preview_exc_5,
                R.drawable.preview_exc_6,
                R.drawable.preview_exc_7,
                R.drawable.preview_exc_8,
                R.drawable.preview_exc_9,
                R.drawable.preview_exc_10,
                R.drawable.preview_exc_11,
                R.drawable.preview_exc_12,
                R.drawable.preview_exc_13,
                R.drawable.preview_exc_14,
                R.drawable.preview_exc_15,
                R.drawable.preview_exc_16,
                R.drawable.preview_exc_17,
                R.drawable.preview_exc_18,
                R.drawable.preview_exc_19,
                R.drawable.preview_exc_20,
                R.drawable.preview_exc_21,
                R.drawable.preview_exc_22,
                R.drawable.preview_exc_23,
                R.drawable.preview_exc_24,
                R.drawable.preview_exc_25,
                R.drawable.preview_exc_26,
                R.drawable.preview_exc_27,
                R.drawable.preview_exc_28,
                R.drawable.preview_exc_29,
                R.drawable.preview_exc_30,
                R.drawable.preview_exc_31,
                R.drawable.preview_exc_32,
                R.drawable.preview_exc_33,
                R.drawable.preview_exc_34,
                R.drawable.preview_exc_35,
                R.drawable.preview_exc_36,
                R.drawable.preview_exc_37,
                R.drawable.preview_exc_38,
                R.drawable.preview_exc_39,
                R.drawable.preview_exc_40,
                R.drawable.preview_exc_41,
                R.drawable.preview_exc_42,
                R.drawable.preview_exc_43,
                R.drawable.preview_exc_44,
                R.drawable.preview_exc_45,
                R.drawable.preview_exc_46,
                R.drawable.preview_exc_47,
                R.drawable.preview_exc_48,
                R.drawable.preview_exc_49,
                R.drawable.preview_exc_50,
                R.drawable.preview_exc_51,
                R.drawable.preview_exc_52,
                R.drawable.preview_exc_53,
                R.drawable.preview_exc_54,
                R.drawable.preview_exc_55,
                R.drawable.preview_exc_56,
                R.drawable.preview_exc_57,
                R.drawable.preview_exc_58,
                R.drawable.preview_exc_59,
                R.drawable.preview_exc_60,
                R.drawable.preview_exc_61,
                R.drawable.preview_exc_62,
                R.drawable.preview_exc_63,
                R.drawable.preview_exc_64,
                R.drawable.preview_exc_65,
                R.drawable.preview_exc_66,
                R.drawable.preview_exc_67,
                R.drawable.preview_exc_68,
                R.drawable.preview_exc_69,
                R.drawable.preview_exc_70,
                R.drawable.preview_exc_71,
                R.drawable.preview_exc_72,
                R.drawable.preview_exc_73,
                R.drawable.preview_exc_74,
                R.drawable.preview_exc_75,
                R.drawable.preview_exc_76,
                R.drawable.preview_exc_77,
                R.drawable.preview_exc_78,
                R.drawable.preview_exc_79,
                R.drawable.preview_exc_80,
                R.drawable.preview_exc_81,
                R.drawable.preview_exc_82,
                R.drawable.preview_exc_83,
                R.drawable.preview_exc_84,
                R.drawable.preview_exc_85,
                R.drawable.preview_exc_86,
                R.drawable.preview_exc_87,
                R.drawable.preview_exc_88,
                R.drawable.preview_exc_89,
                R.drawable.preview_exc_90,
                R.drawable.preview_exc_91,
                R.drawable.preview_exc_92,
                R.drawable.preview_exc_93,
                R.drawable.preview_exc_94,
                R.drawable.preview_exc_95,
                R.drawable.preview_exc_96,
                R.drawable.preview_exc_97,
                R.drawable.preview_exc_98,
                R.drawable.preview_exc_99,
                R.drawable.preview_exc_100,
                R.drawable.preview_exc_101,
                R.drawable.preview_exc_102,
                R.drawable.preview_exc_103,
                R.drawable.preview_exc_104,
                R.drawable.preview_exc_105,
                R.drawable.preview_exc_106,
                R.drawable.preview_exc_107,
                R.drawable.preview_exc_108,
                R.drawable.preview_exc_109,
                R.drawable.preview_exc_110,
                R.drawable.preview_exc_111,
                R.drawable.preview_exc_112,
                R.drawable.preview_exc_113,
                R.drawable.preview_exc_114,
                R.drawable.preview_exc_115));
        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = currentExercise - 1; i < exerciseIds.size(); i++) {

            selected.add(previews.get(exerciseIds.get(i) - 1));
        }
        return selected;
    }

    /**
     * Handles one tick of the exercise timer's cycle counter. At 2 it counts a rep, shows the
     * remaining count, loads the second frame and plays the first sound. At 4 it shows the first
     * frame, plays the second sound and returns true so the caller resets the counter to 0. The
     * counter then runs 1, 2, 3, 4 again, so a rep is counted every four ticks (ticks 1, 5, 9 from
     * the start), which is why each rep is given 4000 ms.
     */
    private boolean showStepFeedback(int counter, int[] exerciseImages) {
        if (counter == 2 || counter == 4) {
            if (counter == 2) {
                repsDone++;
                // The display changes only within the target. With 10 reps, the tenth rep shows 0
                // and repsDone wraps back to 0.
                if (repsDone <= repsForCurrent) {

                    counterText.setText(Integer.toString(repsForCurrent - repsDone));
                    if (repsDone == repsForCurrent)
                        repsDone = 0;
                }
                Glide.with(getApplicationContext()).load(exerciseImages[1]).into(exerciseImage);
                if (!soundOff)
                    soundPool.play(soundIds[0], 1, 1, 0, 0, 1);
                return false;
            }
            else {
                Glide.with(getApplicationContext()).load(exerciseImages[0]).into(exerciseImage);
                if (!soundOff)
                    soundPool.play(soundIds[1], 1, 1, 0, 0, 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the SoundPool with the builder on API 21 and later, and with the older constructor
     * before that, then loads four sounds from assets. If any openFd throws, the later sounds keep
     * id 0 and no tick player is made here. onResume creates the tick player whenever it is null.
     */
    private void loadSounds() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        else {
            soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
        }
        AssetManager assets = getResources().getAssets();
        int sound1 = 0, sound2 = 0, beep = 0, beep2 = 0;
        try {
            sound1 = soundPool.load(assets.openFd(getString(R.string.training_audio_one)), 1);
            sound2 = soundPool.load(assets.openFd(getString(R.string.training_audio_two)), 1);
            beep = soundPool.load(assets.openFd("beep_1.wav"), 1);
            beep2 = soundPool.load(assets.openFd("beep_2.wav"), 1);
            reloadTickSound();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d(AppUtils.logTag, e.toString());
        }
        // This order must match the indexes that showStepFeedback and startPauseCountdown play.
        soundIds = new int[]{sound1, sound2, beep, beep2};
    }

    /**
     * Runs the 5-second get-ready countdown, then starts the exercise timer for the given length
     * in ms; callers pass 4000 per rep. The counter is hidden and the button disabled, so the
     * countdown cannot be paused from the screen midway. onPause re-enables the button when it
     * cancels the countdown.
     */
    private void startPauseCountdown(long reps) {

        counterText.setAlpha(0);
        startButton.setText(getString(R.string.training_pause));
        startButton.setEnabled(false);

        pauseTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // countdownValue starts at 4, so the display shows 3, 2, 1 and then 0. The guard
                // keeps any extra tick from going below 0.
                if (countdownValue >= 1) {
                    // The last step plays the final beep and the earlier steps play the countdown
                    // beep, unless sound is off.
                    if (!soundOff) {
                        if (countdownValue == 1)
                            soundPool.play(soundIds[3], 1, 1, 0, 0, 1);

                        else
                            soundPool.play(soundIds[2], 1, 1, 0, 0, 1);
                    }

                    countdownValue--;
                    counterText.setAlpha(0);
                    counterText.setText(Integer.toString(countdownValue));
                    // Fades each new number in over the first half of its 1-second tick.
                    counterText.animate().alpha(1).setDuration(500);
                }
            }

            @Override
            public void onFinish() {

                // The countdown hands over to the exercise timer, and countdownValue is reset
                // afterwards so the next countdown starts from 4.
                startExercise(reps);
                startButton.setEnabled(true);
                countdownValue = 4;
            }
        }.start();
    }

    /**
     * Requests a banner for the layout's training ad view, with a listener whose callbacks do
     * nothing.
     */
    private void loadAd() {

        AdView mAdView = (AdView) findViewById(R.id.training_ad_view);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    private void onAdReady() {
    }

    /**
     * Stops the overall and exercise timers and clears them so the next start builds new ones,
     * then recomputes totalDurationMs from what is left. workTimer must be non-null here, and both
     * callers check that. Reps are summed from the last exercise back to the current one, minus
     * the reps done. With 10, 12 and 14 reps for exercises 3 to 5, 4 done and 2 recoveries left,
     * the 32 reps give (128 + 60) * 1000 = 188000 ms. The get-ready countdown is not touched here.
     */
    void pauseTraining() {

        startButton.setText(getString(R.string.training_start));
        workTimer.cancel();
        workTimer = null;
        if (exerciseTimer != null) {
            exerciseTimer.cancel();
            exerciseTimer = null;
        }
        int reps = 0;
        for (int i = exerciseIds.size(); i >= currentExercise; i--) {
            reps += exerciseRepetitions.get(i - 1);
        }
        reps = reps - repsDone;
        totalDurationMs = (reps * 4 + remainingRecoveries * 30) * 1000;

        // A press during recovery acts as a skip. The click handler has set paused, so the end
        // callback that this cancel triggers does not start a countdown. paused is then cleared,
        // and startMainTimer starts the overall timer and the next exercise's countdown. Coming
        // from onPause, recoveryRunning is already false here, because onPause cancels the
        // animator first.
        if (recoveryRunning) {

            progressAnimator.cancel();
            paused = false;
            startMainTimer(totalDurationMs + (remainingRecoveries + 1) * 5000);
        }
    }

    /**
     * Maps the stored percentage to the first exercise to run and the recoveries left, at 20
     * points per finished exercise; 100 starts the day over at exercise 1. Any other value leaves
     * the fields as they are, initially exercise 1 with 0 recoveries. It then sets totalDurationMs
     * for exercises currentExercise to 5. From 40, exercise 3 with 10, 12 and 14 reps and 2
     * recoveries gives (144 + 60) * 1000 = 204000 ms.
     */
    void restoreProgress() {

        switch (percentDone) {
            case 0:
                currentExercise = 1;
                remainingRecoveries = 4;
                break;
            case 20:
                currentExercise = 2;
                remainingRecoveries = 3;
                break;
            case 40:
                currentExercise = 3;
                remainingRecoveries = 2;
                break;
            case 60:
                currentExercise = 4;
                remainingRecoveries = 1;
                break;
            case 80:
                currentExercise = 5;
                remainingRecoveries = 0;
                break;
            case 100:
                currentExercise = 1;
                remainingRecoveries = 4;
                break;
        }

        int reps = 0;
        for (int i = 5; i >= currentExercise; i--) {
            reps += exerciseRepetitions.get(i - 1);
        }
        totalDurationMs = (reps * 4 + remainingRecoveries * 30) * 1000;
    }

    /**
     * Shows the exercise list dialog, first removing any fragment already tagged dialog so that
     * only one is added. The transaction goes on the back stack so that back can undo it.
     * commitAllowingStateLoss lets the commit go through even if the activity state was already
     * saved.
     */
    void showExerciseDialog() {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ArrayList<String> descriptions = getSelectedDescriptions();
        ArrayList<Integer> previews = getSelectedPreviews();
        Fragment newFragment = ExercisesListDialog.newInstance(descriptions, previews, exerciseRepetitions);
        ft.add(newFragment, "dialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns the two animation frames, part 1 then part 2, for exercise ids 1 to 115. Any other
     * number falls back to exercise 1's frames.
     */
    private int[] getExerciseImageIds(int number) {
        int[] images = new int[]{R.drawable.exc_1_part_1, R.drawable.exc_1_part_2};
        switch (number) {
            case 1:
                images = new int[]{R.drawable.exc_1_part_1, R.drawable.exc_1_part_2};
                break;
            case 2:
                images = new int[]{R.drawable.exc_2_part_1, R.drawable.exc_2_part_2};
                break;
            case 3:
                images = new int[]{R.drawable.exc_3_part_1, R.drawable.exc_3_part_2};
                break;
            case 4:
                images = new int[]{R.drawable.exc_4_part_1, R.drawable.exc_4_part_2};
                break;
            case 5:
                images = new int[]{R.drawable.exc_5_part_1, R.drawable.exc_5_part_2};
                break;
            case 6:
                images = new int[]{R.drawable.exc_6_part_1, R.drawable.exc_6_part_2};
                break;
            case 7:
                images = new int[]{R.drawable.exc_7_part_1, R.drawable.exc_7_part_2};
                break;
            case 8:
                images = new int[]{R.drawable.exc_8_part_1, R.drawable.exc_8_part_2};
                break;
            case 9:
                images = new int[]{R.drawable.exc_9_part_1, R.drawable.exc_9_part_2};
                break;
            case 10:
                images = new int[]{R.drawable.exc_10_part_1, R.drawable.exc_10_part_2};
                break;
            case 11:
                images = new int[]{R.drawable.exc_11_part_1, R.drawable.exc_11_part_2};
                break;
            case 12:
                images = new int[]{R.drawable.exc_12_part_1, R.drawable.exc_12_part_2};
                break;
            case 13:
                images = new int[]{R.drawable.exc_13_part_1, R.drawable.exc_13_part_2};
                break;
            case 14:
                images = new int[]{R.drawable.exc_14_part_1, R.drawable.exc_14_part_2};
                break;
            case 15:
                images = new int[]{R.drawable.exc_15_part_1, R.drawable.exc_15_part_2};
                break;
            case 16:
                images = new int[]{R.drawable.exc_16_part_1, R.drawable.exc_16_part_2};
                break;
            case 17:
                images = new int[]{R.drawable.exc_17_part_1, R.drawable.exc_17_part_2};
                break;
            case 18:
                images = new int[]{R.drawable.exc_18_part_1, R.drawable.exc_18_part_2};
                break;
            case 19:
                images = new int[]{R.drawable.exc_19_part_1, R.drawable.exc_19_part_2};
                break;
            case 20:
                images = new int[]{R.drawable.exc_20_part_1, R.drawable.exc_20_part_2};
                break;
            case 21:
                images = new int[]{R.drawable.exc_21_part_1, R.drawable.exc_21_part_2};
                break;
            case 22:
                images = new int[]{R.drawable.exc_22_part_1, R.drawable.exc_22_part_2};
                break;
            case 23:
                images = new int[]{R.drawable.exc_23_part_1, R.drawable.exc_23_part_2};
                break;
            case 24:
                images = new int[]{R.drawable.exc_24_part_1, R.drawable.exc_24_part_2};
                break;
            case 25:
                images = new int[]{R.drawable.exc_25_part_1, R.drawable.exc_25_part_2};
                break;
            case 26:
                images = new int[]{R.drawable.exc_26_part_1, R.drawable.exc_26_part_2};
                break;
            case 27:
                images = new int[]{R.drawable.exc_27_part_1, R.drawable.exc_27_part_2};
                break;
            case 28:
                images = new int[]{R.drawable.exc_28_part_1, R.drawable.exc_28_part_2};
                break;
            case 29:
                images = new int[]{R.drawable.exc_29_part_1, R.drawable.exc_29_part_2};
                break;
            case 30:
                images = new int[]{R.drawable.exc_30_part_1, R.drawable.exc_30_part_2};
                break;
            case 31:
                images = new int[]{R.drawable.exc_31_part_1, R.drawable.exc_31_part_2};
                break;
            case 32:
                images = new int[]{R.drawable.exc_32_part_1, R.drawable.exc_32_part_2};
                break;
            case 33:
                images = new int[]{R.drawable.exc_33_part_1, R.drawable.exc_33_part_2};
                break;
            case 34:
                images = new int[]{R.drawable.exc_34_part_1, R.drawable.exc_34_part_2};
                break;
            case 35:
                images = new int[]{R.drawable.exc_35_part_1, R.drawable.exc_35_part_2};
                break;
            case 36:
                images = new int[]{R.drawable.exc_36_part_1, R.drawable.exc_36_part_2};
                break;
            case 37:
                images = new int[]{R.drawable.exc_37_part_1, R.drawable.exc_37_part_2};
                break;
            case 38:
                images = new int[]{R.drawable.exc_38_part_1, R.drawable.exc_38_part_2};
                break;
            case 39:
                images = new int[]{R.drawable.exc_39_part_1, R.drawable.exc_39_part_2};
                break;
            case 40:
                images = new int[]{R.drawable.exc_40_part_1, R.drawable.exc_40_part_2};
                break;
            case 41:
                images = new int[]{R.drawable.exc_41_part_1, R.drawable.exc_41_part_2};
                break;
            case 42:
                images = new int[]{R.drawable.exc_42_part_1, R.drawable.exc_42_part_2};
                break;
            case 43:
                images = new int[]{R.drawable.exc_43_part_1, R.drawable.exc_43_part_2};
                break;
            case 44:
                images = new int[]{R.drawable.exc_44_part_1, R.drawable.exc_44_part_2};
                break;
            case 45:
                images = new int[]{R.drawable.exc_45_part_1, R.drawable.exc_45_part_2};
                break;
            case 46:
                images = new int[]{R.drawable.exc_46_part_1, R.drawable.exc_46_part_2};
                break;
            case 47:
                images = new int[]{R.drawable.exc_47_part_1, R.drawable.exc_47_part_2};
                break;
            case 48:
                images = new int[]{R.drawable.exc_48_part_1, R.drawable.exc_48_part_2};
                break;
            case 49:
                images = new int[]{R.drawable.exc_49_part_1, R.drawable.exc_49_part_2};
                break;
            case 50:
                images = new int[]{R.drawable.exc_50_part_1, R.drawable.exc_50_part_2};
                break;
            case 51:
                images = new int[]{R.drawable.exc_51_part_1, R.drawable.exc_51_part_2};
                break;
            case 52:
                images = new int[]{R.drawable.exc_52_part_1, R.drawable.exc_52_part_2};
                break;
            case 53:
                images = new int[]{R.drawable.exc_53_part_1, R.drawable.exc_53_part_2};
                break;
            case 54:
                images = new int[]{R.drawable.exc_54_part_1, R.drawable.exc_54_part_2};
                break;
            case 55:
                images = new int[]{R.drawable.exc_55_part_1, R.drawable.exc_55_part_2};
                break;
            case 56:
                images = new int[]{R.drawable.exc_56_part_1, R.drawable.exc_56_part_2};
                break;
            case 57:
                images = new int[]{R.drawable.exc_57_part_1, R.drawable.exc_57_part_2};
                break;
            case 58:
                images = new int[]{R.drawable.exc_58_part_1, R.drawable.exc_58_part_2};
                break;
            case 59:
                images = new int[]{R.drawable.exc_59_part_1, R.drawable.exc_59_part_2};
                break;
            case 60:
                images = new int[]{R.drawable.exc_60_part_1, R.drawable.exc_60_part_2};
                break;
            case 61:
                images = new int[]{R.drawable.exc_61_part_1, R.drawable.exc_61_part_2};
                break;
            case 62:
                images = new int[]{R.drawable.exc_62_part_1, R.drawable.exc_62_part_2};
                break;
            case 63:
                images = new int[]{R.drawable.exc_63_part_1, R.drawable.exc_63_part_2};
                break;
            case 64:
                images = new int[]{R.drawable.exc_64_part_1, R.drawable.exc_64_part_2};
                break;
            case 65:
                images = new int[]{R.drawable.exc_65_part_1, R.drawable.exc_65_part_2};
                break;
            case 66:
                images = new int[]{R.drawable.exc_66_part_1, R.drawable.exc_66_part_2};
                break;
            case 67:
                images = new int[]{R.drawable.exc_67_part_1, R.drawable.exc_67_part_2};
                break;
            case 68:
                images = new int[]{R.drawable.exc_68_part_1, R.drawable.exc_68_part_2};
                break;
            case 69:
                images = new int[]{R.drawable.exc_69_part_1, R.drawable.exc_69_part_2};
                break;
            case 70:
                images = new int[]{R.drawable.exc_70_part_1, R.drawable.exc_70_part_2};
                break;
            case 71:
                images = new int[]{R.drawable.exc_71_part_1, R.drawable.exc_71_part_2};
                break;
            case 72:
                images = new int[]{R.drawable.exc_72_part_1, R.drawable.exc_72_part_2};
                break;
            case 73:
                images = new int[]{R.drawable.exc_73_part_1, R.drawable.exc_73_part_2};
                break;
            case 74:
                images = new int[]{R.drawable.exc_74_part_1, R.drawable.exc_74_part_2};
                break;
            case 75:
                images = new int[]{R.drawable.exc_75_part_1, R.drawable.exc_75_part_2};
                break;
            case 76:
                images = new int[]{R.drawable.exc_76_part_1, R.drawable.exc_76_part_2};
                break;
            case 77:
                images = new int[]{R.drawable.exc_77_part_1, R.drawable.exc_77_part_2};
                break;
            case 78:
                images = new int[]{R.drawable.exc_78_part_1, R.drawable.exc_78_part_2};
                break;
            case 79:
                images = new int[]{R.drawable.exc_79_part_1, R.drawable.exc_79_part_2};
                break;
            case 80:
                images = new int[]{R.drawable.exc_80_part_1, R.drawable.exc_80_part_2};
                break;
            case 81:
                images = new int[]{R.drawable.exc_81_part_1, R.drawable.exc_81_part_2};
                break;
            case 82:
                images = new int[]{R.drawable.exc_82_part_1, R.drawable.exc_82_part_2};
                break;
            case 83:
                images = new int[]{R.drawable.exc_83_part_1, R.drawable.exc_83_part_2};
                break;
            case 84:
                images = new int[]{R.drawable.exc_84_part_1, R.drawable.exc_84_part_2};
                break;
            case 85:
                images = new int[]{R.drawable.exc_85_part_1, R.drawable.exc_85_part_2};
                break;
            case 86:
                images = new int[]{R.drawable.exc_86_part_1, R.drawable.exc_86_part_2};
                break;
            case 87:
                images = new int[]{R.drawable.exc_87_part_1, R.drawable.exc_87_part_2};
                break;
            case 88:
                images = new int[]{R.drawable.exc_88_part_1, R.drawable.exc_88_part_2};
                break;
            case 89:
                images = new int[]{R.drawable.exc_89_part_1, R.drawable.exc_89_part_2};
                break;
            case 90:
                images = new int[]{R.drawable.exc_90_part_1, R.drawable.exc_90_part_2};
                break;
            case 91:
                images = new int[]{R.drawable.exc_91_part_1, R.drawable.exc_91_part_2};
                break;
            case 92:
                images = new int[]{R.drawable.exc_92_part_1, R.drawable.exc_92_part_2};
                break;
            case 93:
                images = new int[]{R.drawable.exc_93_part_1, R.drawable.exc_93_part_2};
                break;
            case 94:
                images = new int[]{R.drawable.exc_94_part_1, R.drawable.exc_94_part_2};
                break;
            case 95:
                images = new int[]{R.drawable.exc_95_part_1, R.drawable.exc_95_part_2};
                break;
            case 96:
                images = new int[]{R.drawable.exc_96_part_1, R.drawable.exc_96_part_2};
                break;
            case 97:
                images = new int[]{R.drawable.exc_97_part_1, R.drawable.exc_97_part_2};
                break;
            case 98:
                images = new int[]{R.drawable.exc_98_part_1, R.drawable.exc_98_part_2};
                break;
            case 99:
                images = new int[]{R.drawable.exc_99_part_1, R.drawable.exc_99_part_2};
                break;
            case 100:
                images = new int[]{R.drawable.exc_100_part_1, R.drawable.exc_100_part_2};
                break;
            case 101:
                images = new int[]{R.drawable.exc_101_part_1, R.drawable.exc_101_part_2};
                break;
            case 102:
                images = new int[]{R.drawable.exc_102_part_1, R.drawable.exc_102_part_2};
                break;
            case 103:
                images = new int[]{R.drawable.exc_103_part_1, R.drawable.exc_103_part_2};
                break;
            case 104:
                images = new int[]{R.drawable.exc_104_part_1, R.drawable.exc_104_part_2};
                break;
            case 105:
                images = new int[]{R.drawable.exc_105_part_1, R.drawable.exc_105_part_2};
                break;
            case 106:
                images = new int[]{R.drawable.exc_106_part_1, R.drawable.exc_106_part_2};
                break;
            case 107:
                images = new int[]{R.drawable.exc_107_part_1, R.drawable.exc_107_part_2};
                break;
            case 108:
                images = new int[]{R.drawable.exc_108_part_1, R.drawable.exc_108_part_2};
                break;
            case 109:
                images = new int[]{R.drawable.exc_109_part_1, R.drawable.exc_109_part_2};
                break;
            case 110:
                images = new int[]{R.drawable.exc_110_part_1, R.drawable.exc_110_part_2};
                break;
            case 111:
                images = new int[]{R.drawable.exc_111_part_1, R.drawable.exc_111_part_2};
                break;
            case 112:
                images = new int[]{R.drawable.exc_112_part_1, R.drawable.exc_112_part_2};
                break;
            case 113:
                images = new int[]{R.drawable.exc_113_part_1, R.drawable.exc_113_part_2};
                break;
            case 114:
                images = new int[]{R.drawable.exc_114_part_1, R.drawable.exc_114_part_2};
                break;
            case 115:
                images = new int[]{R.drawable.exc_115_part_1, R.drawable.exc_115_part_2};
                break;
        }
        return images;
    }

    /**
     * Starts the 30-second recovery before the next exercise. The progress
     * ring runs from 0 to 100 and its label from 0 to 30 over the same 30 s.
     */
    public void startRecovery() {

        // Decremented as the recovery starts, so pauseTraining and the start button already
        // exclude this recovery.
        remainingRecoveries--;
        startButton.setText(getString(R.string.training_skip));
        // Both animators run for 30000 ms, but only this one has lifecycle listeners and is kept
        // in a field, so pause, skip and back cancel only this one.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(30000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                recoveryProgress.setProgress(Integer.parseInt(valueAnimator.getAnimatedValue().toString()));

            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                recoveryRunning = true;
                exerciseImage.setAlpha(0.4f);
                recoveryProgress.setVisibility(View.VISIBLE);
                recoveryText.setVisibility(View.VISIBLE);
                if (tickPlayer != null && !soundOff)
                    tickPlayer.start();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // ValueAnimator calls onAnimationEnd after onAnimationCancel as well, so this
                // callback also runs after a pause, skip or back press.
                recoveryRunning = false;
                exerciseImage.setAlpha(1.0f);
                recoveryProgress.setVisibility(View.INVISIBLE);
                recoveryText.setVisibility(View.INVISIBLE);
                // The paused and leaving checks mean only a recovery that runs its full 30 s
                // starts the countdown here. A skip starts its countdown through startMainTimer
                // instead.
                if (!paused && !leaving) {
                    counterText.setVisibility(View.VISIBLE);
                    // The exercise timer's finish already advanced currentExercise, so this
                    // countdown runs the next exercise at 4000 ms per rep.
                    startPauseCountdown(4000 * exerciseRepetitions.get(currentExercise - 1));
                }
                if (tickPlayer != null && !soundOff) {
                    if (tickPlayer.isPlaying())
                        tickPlayer.stop();
                    // A stopped player cannot be restarted without preparing, so a fresh one is
                    // made for the next recovery.
                    reloadTickSound();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                recoveryRunning = false;
                exerciseImage.setAlpha(1.0f);
                recoveryProgress.setVisibility(View.INVISIBLE);
                recoveryText.setVisibility(View.INVISIBLE);
                // Cancel always shows the counter again; the end callback that follows decides
                // whether a countdown starts.
                counterText.setVisibility(View.VISIBLE);
                if (tickPlayer != null && !soundOff) {
                    if (tickPlayer.isPlaying())
                        tickPlayer.stop();
                    reloadTickSound();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The label animator counts 0 to 30 over the same 30 s, roughly one step per second. It is
        // local, so nothing references it after it starts.
        ValueAnimator numberAnimator = ValueAnimator.ofInt(0, 30);
        numberAnimator.setDuration(30000);
        numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                recoveryProgress.setText(valueAnimator.getAnimatedValue().toString());
            }
        });
        progressAnimator.start();
        numberAnimator.start();
    }

    /**
     * Binds the toolbar with an up arrow, which onOptionsItemSelected handles, then binds the
     * text, image and progress views and the start button, and loads the sounds.
     */
    void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTraining);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        counterText = (TextView) findViewById(R.id.training_counter);
        titleText = (TextView) findViewById(R.id.toolbar_training_title);
        timerText = (TextView) findViewById(R.id.text_view_training_timer);
        recoveryText = (TextView) findViewById(R.id.text_view_training_recovery);
        descriptionText = (TextView) findViewById(R.id.text_view_training_description);
        exerciseImage = (ImageView) findViewById(R.id.imageViewExercise);
        startButton = (Button) findViewById(R.id.button_training_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button has three roles by state. It starts or resumes when no overall timer
                // runs or after a pause. It pauses while a timer runs, which acts as skip during
                // recovery (see pauseTraining). Once currentExercise passes 5, it opens the result
                // screen.
                if (currentExercise <= 5) {
                    if (paused || workTimer == null) {
                        paused = false;
                        // Adds 5 s for each get-ready countdown still ahead: one for the current
                        // exercise and one after each remaining recovery. With 2 recoveries left,
                        // 204000 ms becomes 204000 + 3 * 5000 = 219000 ms.
                        startMainTimer(totalDurationMs + (remainingRecoveries + 1) * 5000);
                    } else {
                        paused = true;
                        pauseTraining();
                    }
                } else {
                    openResultScreen(false);
                }
            }
        });
        recoveryProgress = (CircleProgressBar) findViewById(R.id.training_recovery_circle_progress);
        loadSounds();
    }

    /**
     * Reads the day from the intent (0 if the extra is absent) and loads that day's plan at index
     * day - 1. It opens the progress store before loadProgress uses it, then reads the sound
     * preference.
     */
    void loadTrainingData() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        trainingDay = getIntent().getIntExtra("training_day", 0);
        DataLoader dataLoader = new DataLoader(this);
        trainingPlan = dataLoader.loadTrainingDay(trainingDay - 1);
        exerciseIds = trainingPlan.getExercises();
        exerciseRepetitions = trainingPlan.getCount();
        progressRepository = FitnessDatabase.getInstance(TrainingActivity.this);
        loadProgress();
        exerciseDescriptions = getAllDescriptions();
        soundOff = preferences.getBoolean("sound_off", false);

        adReady = true;
    }

    /**
     * Starts the exercise timer for durationMs when none is running. Each timer object has its own
     * counter starting at 1, so every new exercise or resume starts the rep cycle fresh and counts
     * its first rep on the first tick. If a timer is already running, it is cancelled, the display
     * is refreshed and the field is left null, with no new timer started.
     */
    void startExercise(long durationMs) {

        CountDownTimer timer = null;
        if (exerciseTimer == null) {
            int[] exerciseImages = getExerciseImageIds(exerciseIds.get(currentExercise - 1));
            startButton.setText(getString(R.string.training_pause));
            timer = new CountDownTimer(durationMs, 1000) {
                int counter = 1;

                @Override
                public void onTick(long millisUntilFinished) {

                    counter++;
                    // The counter resets only when showStepFeedback returns true, which happens at
                    // 4.
                    boolean toResetCounter = showStepFeedback(counter, exerciseImages);
                    if (toResetCounter)
                        counter = 0;
                }

                @Override
                public void onFinish() {

                    // Cleared first so that a later call starts a new timer instead of taking the
                    // cancel branch.
                    exerciseTimer = null;
                    // Saved before the increment so that the finished exercise is the one
                    // recorded.
                    saveProgress();
                    currentExercise++;
                    // After exercises 1 to 4, a recovery follows with the counter hidden. After
                    // the fifth, the button shows done, and its next press opens the result
                    // screen.
                    if (currentExercise <= 5) {
                        showCurrentExercise();
                        if (currentExercise <= 6) {
                            startRecovery();
                            counterText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        startButton.setText(getString(R.string.training_done));
                        timerText.setText("00 : 00");
                    }
                }
            }.start();
        } else {

            exerciseTimer.cancel();
            showCurrentExercise();
        }
        exerciseTimer = timer;
    }

    /**
     * Shows the first frame, description, title and rep count for currentExercise, and sets
     * repsForCurrent. currentExercise must be 1 to 5 here, because it indexes the plan lists
     * directly.
     */
    private void showCurrentExercise() {

        Glide.with(getApplicationContext()).load(getExerciseImageIds(exerciseIds.get(currentExercise - 1))[0]).centerCrop().into(exerciseImage);
        descriptionText.setText(exerciseDescriptions.get(exerciseIds.get(currentExercise - 1) - 1));
        titleText.setText(getString(R.string.training_exercise) + " " + Integer.toString(currentExercise));
        if (exerciseIds != null) {
            repsForCurrent = exerciseRepetitions.get(currentExercise - 1);
            counterText.setText(Integer.toString(repsForCurrent));
        }
    }

    /**
     * On a fresh start or resume, starts the get-ready countdown for the reps left in the current
     * exercise and the overall countdown for durationMs. Because repsDone is kept, a resumed
     * exercise runs only the rest: 10 reps with 4 done give 6 * 4000 = 24000 ms, and repsDone goes
     * on from 5 to 10 before wrapping to 0. If an overall timer is already running, it is
     * cancelled and cleared instead.
     */
    void startMainTimer(long durationMs) {

        CountDownTimer countDownTimer = null;
        if (workTimer == null) {
            startPauseCountdown(4000 * (exerciseRepetitions.get(currentExercise - 1) - repsDone));
            countDownTimer = new CountDownTimer(durationMs, 1000) {
                int counter = 1;

                @Override
                public void onTick(long millisUntilFinished) {

                    // Shows whole minutes and the leftover seconds: 219000 ms is 3 minutes and 219
                    // - 180 = 39 seconds, shown as 03:39.
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    counter++;
                }

                @Override
                public void onFinish() {

                    // Cleared so that a later start press builds a new overall timer.
                    workTimer = null;
                    startButton.setText(getString(R.string.training_done));
                    timerText.setText("00 : 00");
                }
            }.start();
        } else {

            workTimer.cancel();
        }
        workTimer = countDownTimer;
    }

    /**
     * Order matters here. The plan and percentage must be loaded before restoreProgress computes
     * the start point, and the views must exist before showCurrentExercise fills them. The
     * exercise list dialog opens on every creation, and the screen is kept on during the workout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        loadTrainingData();
        initViews();
        restoreProgress();
        showCurrentExercise();
        showExerciseDialog();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!adReady) {
            loadAd();
            onAdReady();
        }
    }

    @Override
    public void onDestroy() {

        // Releases the sound pool and any tick player still held. onPause and onBackPressed null
        // tickPlayer after releasing it, so it is not released twice.
        super.onDestroy();
        if (soundPool != null)
            soundPool.release();

        if (tickPlayer != null)
            tickPlayer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so it gets the same timer and sound
        // cleanup.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A running training is paused as the pause button pauses it, so start resumes it on return: a
     * countdown in progress stops, and a recovery ends without starting the next countdown. Other
     * timers are cancelled but not cleared. The tick player is released and set to null, so
     * onDestroy does not release it again and recovery callbacks skip it; onResume makes a new one.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (workTimer != null && !paused && currentExercise <= 5) {
            paused = true;
            // pauseTimer is non-null here, because startMainTimer starts the countdown whenever it
            // creates workTimer.
            pauseTimer.cancel();
            // Restores the countdown's start value and the button the countdown disabled, so a
            // press after return can run a full countdown.
            countdownValue = 4;
            startButton.setEnabled(true);
            // paused was set first, so the end callback that this cancel triggers starts no
            // countdown, and recoveryRunning is false again before pauseTraining runs.
            if (recoveryRunning)
                progressAnimator.cancel();
            pauseTraining();
        }
        if (workTimer != null)
            workTimer.cancel();

        if (exerciseTimer != null)
            exerciseTimer.cancel();

        if (tickPlayer != null) {
            tickPlayer.release();
            tickPlayer = null;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Recreates the tick player that onPause released. On first start, this is also where the
        // player is made if loadSounds did not make one.
        if (tickPlayer == null)
            reloadTickSound();
    }

    @Override
    public void onBackPressed() {

        // Set before anything is cancelled, so the recovery end callback and AdCloseListener see
        // it.
        leaving = true;
        if (workTimer != null) {
            workTimer.cancel();
            workTimer = null;
        }
        if (exerciseTimer != null) {

            exerciseTimer.cancel();
            exerciseTimer = null;
        }
        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }
        if (tickPlayer != null) {
            tickPlayer.release();
            tickPlayer = null;
        }
        if (progressAnimator != null) {
            // With leaving set, the end callback that this triggers starts no countdown, and with
            // tickPlayer null it skips the tick reload.
            progressAnimator.cancel();
        }
        // Navigates up to the parent instead of calling super, after every timer has been
        // cancelled and cleared.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
