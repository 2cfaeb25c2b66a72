/*
 * Shows and edits the user's fitness profile, daily reminder and account settings on one screen.
 * Three RecyclerView adapters report a tapped row index to onDetailClick, onItemClick and
 * onSettingClick, and each index opens a dialog. Each profile edit is written to the local
 * FitnessDatabase, to the in-memory UserProfile the adapter displays and, only while signedIn is
 * true, to users/<uid> in the Firebase Realtime Database. Edits to age, gender, height, initial
 * weight or level then recompute the calorie intake. FirebaseUI sign-in stores the uid as the user
 * hash and then either pulls the cloud profile or uploads the local one. onCreate must run
 * initData before initViews, because the adapters are built from the profile and reminder
 * settings.
 */
package com.eltelio.fitnessplan.Premium;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.AppUtils;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.eltelio.fitnessplan.Utils.ReminderScheduler;

import app.diet.model.DailyLog;
import app.diet.model.ProblemZones;
import app.diet.model.ReminderSettings;
import app.diet.model.UserProfile;
import app.diet.model.WeightEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Receives row clicks from the three adapters, which get this activity through setListener in
 * initViews and pass back only the index of the tapped row.
 */
public class PremiumProfileDetailActivity extends AppCompatActivity implements
        ProfileDetailAdapter.ProfileDetailListener, NotificationsAdapter.NotificationsListener, SettingsAdapter.SettingsListener {

    /**
     * Starts false on every creation because initViews takes it from showSignedOutButton. It turns
     * true only after a successful sign-in result and false again once sign-out completes. Every
     * cloud write in the edit dialogs is skipped while it is false, and each change is also pushed
     * to the settings adapter.
     */
    private boolean signedIn;
    /**
     * Database instance set in onCreate; restoreDataFromCloud reads the report nodes through it.
     */
    private FirebaseDatabase database;
    // notification
    private ReminderSettings reminderSettings;
    /**
     * Default shared preferences. The reminder dialog reads "isReminderOn" from them, the
     * auto-start prompt keeps its "isAutoRunPrompted" flag in them, and they are handed to
     * ReminderSettings.
     */
    private SharedPreferences preferences;
    /**
     * Local store taken in initData; each edit is saved here and to profile so the two stay in
     * step.
     */
    private FitnessDatabase profileStore;
    private NotificationsAdapter notificationAdapter;
    /**
     * Root reference of the database, so every write spells out the full "users"/uid path below
     * it.
     */
    private DatabaseReference userReference;
    private ProfileDetailAdapter profileAdapter;
    private SettingsAdapter settingsAdapter;
    /**
     * The same instance is handed to ProfileDetailAdapter, so changing it in place and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private UserProfile profile;

    private Button signInButton;
    private ImageView avatarView;
    private ProgressDialog progressDialog;
    /**
     * Firebase uid, assigned only in onActivityResult; every "users" path built while signed in
     * uses it.
     */
    private String userId;

    /**
     * Unit 0 means kilograms and centimetres, and any other unit means pounds and feet.
     */
    private int UNIT_METRIC = 0;

    /**
     * Daily intake = (10 × initial weight + 6.25 × height − 5 × age + sex offset) × activity
     * factor − 250, rounded. Weight and height are read as stored, in kilograms and centimetres,
     * whatever display unit is chosen.
     */
    private void calculateCalories() {
        double initialWeight = profile.getInitial_weight();
        double height = profile.getHeight();
        int age = profile.getAge();
        int activity = profile.getLevel();
        // Only the exact string "male" gets +5 and anything else gets −161; the gender dialog
        // stores the lowercase tokens this comparison expects.
        int sex = profile.getGender().equals("male") ? 5 : -161;
        double activityFactor;

        // Level 0 gives 1.2, level 1 gives 1.375 and level 2 gives 1.725; any other level falls
        // back to 1.2.
        switch (activity) {
            case 0:
                activityFactor = 1.2f;
                break;
            case 1:
                activityFactor = 1.375;
                break;
            case 2:
                activityFactor = 1.725f;
                break;
            default:
                activityFactor = 1.2;
                break;
        }

        double calories = 0;
        // If initial weight, age or height is 0, the formula is skipped and an intake of 0 is
        // stored instead of a figure built from missing data.
        if (initialWeight != 0 && age != 0 & height != 0) {
            // Example: male, 80 kg, 180 cm, 30 years, level 1 gives (800 + 1125 − 150 + 5) × 1.375
            // = 2447.5, and minus 250 gives 2197.5, which Math.round turns into 2198.
            calories = ((10 * initialWeight + 6.25 * height - 5 * age + sex) * activityFactor) - 250;
        }
        // The result is written to both the store and the profile. Callers refresh the adapter
        // before calling this, not after.
        profileStore.setCalculatedCaloriesIntake((int) Math.round(calories));
        profile.setCalculated_calories_intake((int) Math.round(calories));
    }

    /**
     * The input is prefilled with the current age. Empty input is ignored, and text that fails
     * Integer.parseInt is dropped by the catch, so nothing is saved in either case.
     */
    private void showAgeDialog() {
        int currentAge = profile.getAge();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.premium_profile_detail_age);
        builder.inputType(InputType.TYPE_CLASS_NUMBER);
        builder.input("", Integer.toString(currentAge), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                try {
                    if (input.length() != 0) {
                        int age = Integer.parseInt(input.toString());
                        // A valid age goes to the store, the shared profile, the list, the cloud
                        // when signed in and finally the calorie recalculation.
                        profileStore.setAge(age);
                        profile.setAge(age);
                        profileAdapter.notifyDataSetChanged();
                        if (signedIn) {
                            userReference
                                    .child("users")
                                    .child(userId)
                                    .child("age")
                                    .setValue(age);
                        }
                        // The intake is recomputed after every change to age, gender, height,
                        // initial weight or level.
                        calculateCalories();
                    }
                } catch (NumberFormatException e) {
                    // invalid input is ignored
                }
            }
        });

        builder.show();
    }

    /**
     * Row 0 stores "female" and any other row stores "male". The stored token is a fixed lowercase
     * string, not the localised label shown in the list.
     */
    private void showGenderDialog() {
        String[] genders = {getString(R.string.premium_profile_detail_gender_female),
                getString(R.string.premium_profile_detail_gender_male)};
        List<String> listGenders = new ArrayList<String>(Arrays.asList(genders));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(listGenders);
        builder.title(R.string.premium_profile_detail_gender);
        // -1 preselects no row, whatever gender is currently stored.
        builder.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (which == 0) {

                    profileStore.setGender("female");
                    profile.setGender("female");


                    if (signedIn) {

                        userReference
                                .child("users")
                                .child(userId)
                                .child("gender")
                                .setValue("female");
                    }
                } else {

                    profileStore.setGender("male");
                    profile.setGender("male");


                    if (signedIn) {

                        userReference
                                .child("users")
                                .child(userId)
                                .child("gender")
                                .setValue("male");
                    }
                }

                // Runs after either branch because the calorie formula's sex offset depends on the
                // new gender.
                profileAdapter.notifyDataSetChanged();
                calculateCalories();
                return true;
            }

        });
        builder.show();
    }

    /**
     * The goal weight is kept in kilograms. When the unit is not metric it is shown in pounds
     * through AppUtils.kgToLb, and the entry is converted back with lbToKg before saving. The
     * calories are not recomputed because the formula uses only the initial weight.
     */
    private void showTargetWeightDialog() {
        double weight;
        if (profile.getUnit() == UNIT_METRIC) {
            weight = profile.getGoal_weight();
        } else {
            weight = AppUtils.kgToLb(profile.getGoal_weight());
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.premium_profile_detail_target_weight);
        builder.content(R.string.end_training_weight_empty);
        // The decimal flag lets fractional weights be typed; Double.parseDouble then reads them.
        builder.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.input("", Double.toString(weight), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                try {
                    if (input.length() != 0) {
                        double inputWeight = Double.parseDouble(input.toString());

                        // In pounds mode the entry is parsed once more and converted, so the
                        // store, the profile and the cloud all receive kilograms.
                        if (profile.getUnit() == UNIT_METRIC) {
                            profileStore.setGoalWeight(inputWeight);
                        } else {
                            inputWeight = AppUtils.lbToKg(Double.parseDouble(input.toString()));
                            profileStore.setGoalWeight(inputWeight);
                        }

                        profile.setGoal_weight(inputWeight);
                        profileAdapter.notifyDataSetChanged();

                        if (signedIn) {
                            userReference
                                    .child("users")
                                    .child(userId)
                                    .child("goal_weight")
                                    .setValue(inputWeight);
                        }
                    }
                } catch (NumberFormatException ex) {
                    // invalid input is ignored
                }
            }

        });
        builder.show();
    }

    /**
     * The height is kept in centimetres and shown in feet, as one decimal number, when the unit is
     * not metric. The entry is converted back with AppUtils.feetToCm before it is stored, and the
     * calories are then recomputed.
     */
    private void showHeightDialog() {
        double height;
        if (profile.getUnit() == UNIT_METRIC) {
            height = profile.getHeight();
        } else {
            height = AppUtils.cmToFeet(profile.getHeight());
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.premium_profile_detail_height);
        builder.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.input(null, Double.toString(height), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                try {
                    if (input.length() != 0) {
                        double inputHeight = Double.parseDouble(input.toString());

                        if (profile.getUnit() == UNIT_METRIC) {
                            profileStore.setHeight(inputHeight);
                        } else {
                            inputHeight = AppUtils.feetToCm(Double.parseDouble(input.toString()));
                            profileStore.setHeight(inputHeight);
                        }

                        profile.setHeight(inputHeight);
                        profileAdapter.notifyDataSetChanged();

                        if (signedIn) {
                            userReference
                                    .child("users")
                                    .child(userId)
                                    .child("height")
                                    .setValue(inputHeight);
                        }

                        calculateCalories();
                    }
                } catch (NumberFormatException ex) {
                    // invalid input is ignored
                }
            }

        });
        builder.show();
    }

    /**
     * Same flow as the target weight, but this value feeds the calorie formula, so
     * calculateCalories runs after a valid entry. Entries in pounds are converted to kilograms
     * first.
     */
    private void showInitialWeightDialog() {
        double weight;
        if (profile.getUnit() == UNIT_METRIC) {
            weight = profile.getInitial_weight();
        } else {
            weight = AppUtils.kgToLb(profile.getInitial_weight());
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.premium_profile_detail_initial_weight);
        builder.content(R.string.end_training_weight_empty);
        builder.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.input("", Double.toString(weight), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                try {
                    if (input.length() != 0) {
                        double inputWeight = Double.parseDouble(input.toString());

                        if (profile.getUnit() == UNIT_METRIC) {
                            profileStore.setInitialWeight(inputWeight);
                        } else {
                            inputWeight = AppUtils.lbToKg(inputWeight);
                            profileStore.setInitialWeight(inputWeight);
                        }

                        profile.setInitial_weight(inputWeight);
                        profileAdapter.notifyDataSetChanged();

                        if (signedIn) {
                            userReference
                                    .child("users")
                                    .child(userId)
                                    .child("initial_weight")
                                    .setValue(inputWeight);
                        }
                        calculateCalories();

                    }
                } catch (NumberFormatException ex) {
                    // invalid input is ignored
                }
            }
        });
        builder.show();
    }

    /**
     * The current level preselects its row. The chosen row index is stored as the level itself, so
     * it also picks the activity factor in calculateCalories.
     */
    private void showLevelDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.premium_profile_detail_level);
        builder.items(R.array.levels);
        builder.itemsCallbackSingleChoice(profile.getLevel(), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                profileStore.setLevel(which);
                profile.setLevel(which);
                profileAdapter.notifyDataSetChanged();

                if (signedIn) {
                    userReference
                            .child("users")
                            .child(userId)
                            .child("level")
                            .setValue(which);
                }
                calculateCalories();
                return true;
            }
        });
        builder.show();
    }

    /**
     * The problem zones are kept in the profile as a JSON string. Gson parses it into
     * ProblemZones, and its selected indices preselect the checkboxes. The chosen indices are
     * written back as JSON, and a new personal plan is generated from them.
     */
    private void showProblemZonesDialog() {

        final Gson gson = new Gson();
        final ProblemZones problemZones = gson.fromJson(profile.getProblem_zones(), ProblemZones.class);
        List<Integer> selectedFocusAreas = problemZones.getSelectedProblemZones();
        final WorkoutGenerator workoutGenerator = new WorkoutGenerator();
        // Captured as final so the anonymous callback can pass the activity to the workout
        // generator as its context.
        final PremiumProfileDetailActivity activity = this;


        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.premium_profile_detail_problem_zones);
        builder.positiveText(R.string.tutorial_fragment_description_done);
        builder.items(R.array.problem_zones);
        builder.itemsCallbackMultiChoice(selectedFocusAreas.toArray(new Integer[selectedFocusAreas.size()]), new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, Integer[] array, CharSequence[] strings) {

                // Arrays.asList wraps the callback's index array in a fixed-size list, which
                // becomes the new selection before reserialisation.
                List<Integer> indices = Arrays.asList(array);
                problemZones.setSelectedProblemZones(indices);
                String json = gson.toJson(problemZones, ProblemZones.class);
                profileStore.setProblemZones(json);
                profile.setProblem_zones(json);
                profileAdapter.notifyDataSetChanged();


                // Runs after setProblem_zones, so the generator receives the new JSON together
                // with the current level.
                profileStore.savePersonalPlan(workoutGenerator.generatePlanJson(activity,
                        profile.getLevel(),
                        profile.getProblem_zones()));


                if (signedIn) {
                    userReference
                            .child("users")
                            .child(userId)
                            .child("problem_zones")
                            .setValue(json);
                }

                return true;
            }
        });
        builder.show();
    }

    /**
     * Row 0 is unit 0, which UNIT_METRIC treats as kilograms and centimetres, and row 1 is the
     * other unit. Only the flag changes: stored weights and heights stay in kg and cm, and the
     * dialogs convert them when they show them.
     */
    private void showUnitsDialog() {


        String[] units = {
                getString(R.string.premium_profile_detail_units_eu),
                getString(R.string.premium_profile_detail_units_us)};
        final List<String> listUnits = new ArrayList<String>(Arrays.asList(units));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.premium_profile_detail_units);
        builder.items(listUnits);
        builder.itemsCallbackSingleChoice(profile.getUnit(), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                profileStore.setUnit(which);
                profile.setUnit(which);
                profileAdapter.notifyDataSetChanged();
                if (signedIn) {
                    userReference
                            .child("users")
                            .child(userId)
                            .child("unit")
                            .setValue(which);
                }
                return true;
            }

        });
        builder.show();
    }

    /**
     * A single read of users/<uid> after sign-in. If the node exists, the cloud profile replaces
     * the local one; if it does not, the local profile, which already carries the new user hash,
     * is uploaded.
     */
    private void ensureUserRecord() {
        userReference.child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // loadProfileFromCloud issues its own read of the same node instead of reusing
                    // this snapshot.
                    loadProfileFromCloud();
                } else {
                    saveUserProfile(userId);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Maps the users/<uid> node onto a UserProfile. A null result, such as a node that cannot be
     * mapped, leaves the local data unchanged.
     */
    private void loadProfileFromCloud() {
        userReference
                .child("users")
                .child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        UserProfile cloudProfile = dataSnapshot.getValue(UserProfile.class);

                        if (cloudProfile != null) {
                            // The cloud values are saved locally and then copied into the existing
                            // profile object, so the adapter's reference to it stays valid.
                            profileStore.saveUserProfile(cloudProfile);
                            profile.copyValues(cloudProfile);
                            profileAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Needs profile and reminderSettings from initData, which the adapters receive at
     * construction.
     */
    private void initViews() {
        avatarView = findViewById(R.id.image_view_profile_detail_avatar);
        ImageButton backButton = findViewById(R.id.button_premium_profile_detail_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        signInButton = this.findViewById(R.id.button_premium_profile_sign_in_out);
        // signInButton must be assigned first, because showSignedOutButton sets its label.
        signedIn = showSignedOutButton();

        // Same toggle as settings row 0: signed in asks to confirm sign-out, otherwise the
        // FirebaseUI sign-in flow starts.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signedIn) {
                    showSignOutDialog();
                } else {
                    startSignIn();
                }
            }
        });


        // Setup recyclerview and its adapter for the profile details
        RecyclerView profileRecyclerView = findViewById(R.id.recycler_view_profile_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        profileRecyclerView.setLayoutManager(layoutManager);
        profileAdapter = new ProfileDetailAdapter(this, profile);
        profileRecyclerView.setAdapter(profileAdapter);
        profileAdapter.setListener(this);

        // Setup recyclerview and its adapter for the notifications
        RecyclerView notificationsRecyclerView = findViewById(R.id.recycler_view_profile_detail_notifications);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        notificationsRecyclerView.setLayoutManager(linearLayoutManager);
        notificationAdapter = new NotificationsAdapter(this, reminderSettings);
        notificationsRecyclerView.setAdapter(notificationAdapter);
        notificationAdapter.setListener(this);

        // Setup recyclerview and its adapter for the settings
        RecyclerView settingsRecyclerView = findViewById(R.id.recycler_view_profile_detail_settings);
        LinearLayoutManager settingsLayoutManager = new LinearLayoutManager(this);
        settingsRecyclerView.setLayoutManager(settingsLayoutManager);
        // The sign-in state is passed at construction; later changes reach the adapter through
        // setSignedIn.
        settingsAdapter = new SettingsAdapter(this, signedIn);
        settingsRecyclerView.setAdapter(settingsAdapter);
        settingsAdapter.setListener(this);

        // Let the window extend beyond the screen bounds, under the system bars
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * True cancels the reminder and false schedules it.
     * The fire time is today's date at the stored hour and minute, with seconds and
     * milliseconds taken from now.
     */
    private void setReminderCancelled(boolean cancelled) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, reminderSettings.getHour());
        calendar.set(Calendar.MINUTE, reminderSettings.getMinutes());

        if (cancelled) {

            // The on/off flag is set before the scheduler call, and the adapter refresh at the end
            // shows the new state.
            reminderSettings.setIsOn(false);
            ReminderScheduler.cancelReminder(this);
        } else {
            reminderSettings.setIsOn(true);
            ReminderScheduler.scheduleReminder(this, calendar);
        }

        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Compares Build.MANUFACTURER, ignoring case, against a fixed set of five names, the same
     * names openAutoStartSettings handles, so the two lists must be changed together. Any
     * exception yields false.
     */
    private boolean isAggressiveOemDevice() {
        try {
            String manufacturer = Build.MANUFACTURER;
            return "xiaomi".equalsIgnoreCase(manufacturer)
                    || "oppo".equalsIgnoreCase(manufacturer)
                    || "vivo".equalsIgnoreCase(manufacturer)
                    || "Letv".equalsIgnoreCase(manufacturer)
                    || "Honor".equalsIgnoreCase(manufacturer);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Only sets the sign-in label and returns false, which initViews stores as the starting
     * sign-in state.
     */
    private boolean showSignedOutButton() {
        signInButton.setText(getString(R.string.premium_profile_detail_sign_in));
        return false;
    }

    /**
     * Writes the whole profile object to users/<uid>, replacing whatever that node held.
     */
    private void saveUserProfile(String uid) {
        this.userReference
                .child("users")
                .child(uid)
                .setValue(this.profile);
    }

    /**
     * Shows an indeterminate progress dialog, then starts two independent single reads keyed by
     * the user hash: daily logs under premium_report_common and weights under
     * premium_report_weight. Each read saves its list locally. Only the weight read's callbacks
     * dismiss the dialog; the daily-log read completes independently of it.
     */
    private void restoreDataFromCloud() {
        progressDialog = ProgressDialog.show(this, getString(R.string.premium_profile_detail_settings_restore_data_progress),
                null, true);
        final List<DailyLog> dailyLogs = new ArrayList<>();
        final List<WeightEntry> weightEntries = new ArrayList<>();

        database.getReference()
                .child("premium_report_common").child(profile.getUserhash()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each child node is one record. A missing or empty node gives an empty
                        // list, which is still passed to saveReports.
                        for (DataSnapshot log : dataSnapshot.getChildren()) {
                            DailyLog dailyLog = log.getValue(DailyLog.class);
                            dailyLogs.add(dailyLog);
                        }

                        // The cast holds because the list was created as an ArrayList.
                        profileStore.saveReports((ArrayList<DailyLog>) dailyLogs);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

        database.getReference()
                .child("premium_report_weight").child(profile.getUserhash()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Same pattern for weight entries. The dialog is dismissed only after saveWeights
                // returns, and also when the read is cancelled.
                for (DataSnapshot log : dataSnapshot.getChildren()) {
                    WeightEntry weightEntry = log.getValue(WeightEntry.class);
                    weightEntries.add(weightEntry);
                }

                profileStore.saveWeights((ArrayList<WeightEntry>) weightEntries);

                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds an explicit intent naming a vendor settings activity for each manufacturer in the
     * same five-name set. For any other manufacturer no component is set. queryIntentActivities
     * guards startActivity, so the intent is started only when at least one activity resolves, and
     * any exception is swallowed.
     */
    private void openAutoStartSettings() {
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Both buttons set "isAutoRunPrompted", so once either is pressed openNotificationSettings
     * skips this prompt. Only the positive button goes on to open the settings screen.
     */
    private void showAutoStartPrompt() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(PremiumProfileDetailActivity.this);
        builder.title(R.string.premium_profile_detail_notifications);
        builder.content(R.string.premium_profile_detail_notifications_autostart_content);
        builder.positiveText(R.string.premium_profile_detail_notifications_autostart_enable);
        builder.negativeText(R.string.premium_profile_detail_notifications_autostart_disable);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                preferences.edit().putBoolean("isAutoRunPrompted", true).apply();
                openAutoStartSettings();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                preferences.edit().putBoolean("isAutoRunPrompted", true).apply();
            }
        });

        builder.show();
    }

    /**
     * Row 0 means on and row 1 means off. The preselected row comes from the "isReminderOn"
     * preference, and choosing row 1 cancels the reminder while any other row schedules it.
     */
    private void showReminderDialog() {
        boolean reminderOn = preferences.getBoolean("isReminderOn", false);
        int checkedItem;
        if (!reminderOn) {
            checkedItem = 1;
        } else {
            checkedItem = 0;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(PremiumProfileDetailActivity.this);
        builder.title(R.string.premium_profile_detail_notifications);
        builder.items(R.array.notification_statuses);
        builder.itemsCallbackSingleChoice(checkedItem, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (which == 1) {
                    PremiumProfileDetailActivity.this.setReminderCancelled(true);
                } else {
                    PremiumProfileDetailActivity.this.setReminderCancelled(false);
                }
                return true;
            }
        });
        builder.positiveText(R.string.premium_profile_detail_notifications_status_save);

        builder.show();
    }

    /**
     * Only the positive button acts, by clearing local user data through the store; nothing is
     * written to the cloud here.
     */
    private void showResetProgressDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(PremiumProfileDetailActivity.this);
        builder.title(R.string.dialog_reset_progress_desc);
        builder.backgroundColorRes(R.color.background);
        builder.positiveText(R.string.tutorial_fragment_vegans_yes);
        builder.negativeText(R.string.tutorial_fragment_vegans_no);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                profileStore.clearUserData();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });

        builder.show();
    }

    /**
     * On Android O and later, the notification channel is created through ReminderScheduler and
     * the system settings page for the channel with this fixed id is opened. Earlier versions go
     * to the vendor auto-start screen instead, showing the one-time prompt first on the listed
     * manufacturers.
     */
    private void openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReminderScheduler.createNotificationChannel(this);
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "veevapps_lose_weight_in_30_days_reminder_id");
            startActivity(intent);
        } else {
            if (isAggressiveOemDevice()) {
                boolean prompted = preferences.getBoolean("isAutoRunPrompted", false);
                if (!prompted) {
                    showAutoStartPrompt();
                } else {
                    openAutoStartSettings();
                }
            } else {
                openAutoStartSettings();
            }
        }
    }

    /**
     * Shown only when the user hash is non-empty. Sign-in sets the hash to the uid and sign-out
     * clears it, and restoreDataFromCloud uses it as its path key.
     */
    private void showRestoreDialog() {
        if (!profile.getUserhash().equals("")) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(PremiumProfileDetailActivity.this);
            builder.title(R.string.premium_profile_detail_settings_restore_data_title);
            builder.positiveText(R.string.tutorial_fragment_vegans_yes);
            builder.negativeText(R.string.tutorial_fragment_vegans_no);

            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    restoreDataFromCloud();
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                }
            });

            builder.show();
        }
    }

    /**
     * The picker opens at the current clock time, not the stored reminder time; the last argument
     * selects 24-hour mode.
     */
    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.TimePicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // An active reminder is cancelled before the new one is scheduled. The chosen hour
                // and minute are then stored and the reminder is marked on, whatever its earlier
                // state.
                if (reminderSettings.isOn()) {
                    ReminderScheduler.cancelReminder(PremiumProfileDetailActivity.this);
                }
                Calendar fireCalendar = Calendar.getInstance();
                fireCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                fireCalendar.set(Calendar.MINUTE, minuteOfHour);

                ReminderScheduler.scheduleReminder(PremiumProfileDetailActivity.this, fireCalendar);
                reminderSettings.setHour(hourOfDay);
                reminderSettings.setMinutes(minuteOfHour);
                reminderSettings.setIsOn(true);
                notificationAdapter.notifyDataSetChanged();
            }
        }, hour, minutes, true);
        timePickerDialog.show();
    }

    /**
     * Asks before signing out; only the positive button calls signOut.
     */
    private void showSignOutDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.premium_profile_detail_sign_out_content);
        builder.positiveText(R.string.tutorial_fragment_vegans_yes);
        builder.negativeText(R.string.tutorial_fragment_vegans_no);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                signOut();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        builder.show();
    }

    /**
     * Inflates the terms layout, which holds a WebView. An inflation failure is rethrown as
     * IllegalStateException, so the screen stops instead of showing a dialog without its content.
     */
    private void showTermsDialog() {
        View view;
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            view = inflater.inflate(R.layout.premium_dialog_terms_and_conditions, null);
        } catch (InflateException e) {
            throw new IllegalStateException("This device does not support Web Views.");
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(PremiumProfileDetailActivity.this);
        builder.customView(view, true);
        builder.positiveText(getString(R.string.premium_fragment_workout_preview_ad_error_ok));

        MaterialDialog dialog = builder.build();
        WebView webView = (WebView) view.findViewById(R.id.webview);
        String termsUrl = "file:///android_asset/"
                + getString(R.string.premium_profile_detail_settings_terms_and_conditions_url);
        webView.loadUrl(termsUrl);
        dialog.show();
    }

    /**
     * The completion listener runs whether sign-out succeeds or fails. It resets the button, the
     * sign-in flag and the settings adapter, and clears the user hash locally; the cloud record is
     * left as it is.
     */
    private void signOut() {
        AuthUI.getInstance().signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        signInButton.setText(getString(R.string.premium_profile_detail_sign_in));
                        signedIn = false;
                        profileStore.setUserHash("");
                        profile.setUserhash("");
                        settingsAdapter.setSignedIn(signedIn);
                        settingsAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Offers email sign-in only. Request code 123 is the one onActivityResult checks for.
     */
    public void startSignIn() {
        final List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build());

        AuthUI.SignInIntentBuilder intentBuilder = AuthUI.getInstance().createSignInIntentBuilder();
        intentBuilder.setAvailableProviders(providers);
        startActivityForResult(intentBuilder.build(), 123);
    }

    //initializing user profile
    void initData() {
        // Loads the stored profile and builds the reminder settings from the default preferences;
        // initViews depends on both.
        profileStore = FitnessDatabase.getInstance(this);
        profile = profileStore.getUserProfile();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        reminderSettings = new ReminderSettings(preferences);
    }

    /**
     * Notification rows: 0 opens the on/off dialog, 1 the time picker and 2 the system or vendor
     * settings. Other indices are ignored.
     */
    @Override
    public void onItemClick(int clickedItemIndex) {
        switch (clickedItemIndex) {
            case 0:
                showReminderDialog();
                break;
            case 1:
                showTimePicker();
                break;
            case 2:
                openNotificationSettings();
                break;
        }
    }

    /**
     * Settings rows: 0 toggles sign-in or sign-out, 1 resets progress, 2 restores cloud data and 3
     * shows the terms. Other indices are ignored.
     */
    @Override
    public void onSettingClick(int clickedItemIndex) {
        switch (clickedItemIndex) {
            case 0:
                if (signedIn) {
                    showSignOutDialog();
                } else {
                    startSignIn();
                }
                break;
            case 1:
                showResetProgressDialog();
                break;
            case 2:
                showRestoreDialog();
                break;
            case 3:
                showTermsDialog();
                break;
        }
    }

    /**
     * Profile rows: 0 initial weight, 1 target weight, 2 gender, 3 height, 4 age, 5 level, 6
     * problem zones and 7 units. Other indices are ignored.
     */
    @Override
    public void onDetailClick(int clickedItemIndex) {
        switch (clickedItemIndex) {
            case 0:
                showInitialWeightDialog();
                break;
            case 1:
                showTargetWeightDialog();
                break;
            case 2:
                showGenderDialog();
                break;
            case 3:
                showHeightDialog();
                break;
            case 4:
                showAgeDialog();
                break;
            case 5:
                showLevelDialog();
                break;
            case 6:
                showProblemZonesDialog();
                break;
            case 7:
                showUnitsDialog();
                break;
        }
    }

    /**
     * Handles only the sign-in request. The IdpResponse is parsed but not used, and nothing
     * changes unless the result is OK and a current user exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser user = auth.getCurrentUser();
                if (user != null) {
                    String userName = user.getDisplayName();
                    Uri photoUri = user.getPhotoUrl();
                    // userId must be set before ensureUserRecord, whose paths use it. signedIn
                    // turns true only at the end, after the uid and hash are in place.
                    userId = user.getUid();
                    profileStore.setUserHash(userId);
                    profile.setUserhash(userId);

                    ensureUserRecord();

                    signInButton.setText(userName);
                    // Loads the account photo with the application context and crops it to a
                    // circle in the avatar view.
                    Glide.with(getApplicationContext()).load(photoUri).apply(RequestOptions.circleCropTransform()).into(avatarView);
                    signedIn = true;
                    settingsAdapter.setSignedIn(signedIn);
                    settingsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The database and its root reference are set up before initData and initViews, which must run
     * in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_profile_detail);
        database = FirebaseDatabase.getInstance();
        userReference = database.getReference();

        initData();
        initViews();
    }
}
