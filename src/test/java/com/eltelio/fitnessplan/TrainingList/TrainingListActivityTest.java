/*
 * Tests the home screen's jobs under Robolectric, starting it the way the system does, through the
 * manifest's launcher entry. Tests then click rows, drawer items, dialog buttons and premium
 * buttons. They check the intents started, the preferences and database values written, the alarm
 * and notification scheduled, and when the promo dialog shows. Helpers read private view state by
 * reflection and flush the main looper after actions, so posted work has run before assertions.
 * setUp calls Fresh.database() and sets no preference, so the tutorial flag stays unset unless a
 * test stores it, and that flag decides whether a day row opens the tutorial or the day.
 */
package com.eltelio.fitnessplan.TrainingList;

import static com.eltelio.fitnessplan.Views.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorderix.supads.activity.AboutActivity;
import com.eltelio.fitnessplan.Diet.DietListActivity;
import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.Premium.PremiumActivity;
import com.eltelio.fitnessplan.PremiumSurvey.PremiumSurveyActivity;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Results.ResultsActivity;
import com.eltelio.fitnessplan.Results.ResultsActivityTest;
import com.eltelio.fitnessplan.Training.TrainingActivity;
import com.eltelio.fitnessplan.Training.TrainingRestActivity;
import com.eltelio.fitnessplan.Tutorial.TutorialActivity;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.google.android.material.navigation.NavigationView;
import com.natasa.progressviews.CircleProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;

/** Home screen jobs: the 30 days, tutorial, drawer, reminder, premium entry and promo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class TrainingListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default store the screens use, so tests can both seed values and check what was
     * written.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The days that open the rest screen. Tests use them to predict each row's image and the
     * screen a click starts.
     */
    private final int[] restDays = {4, 8, 12, 16, 23, 28};

    @Before
    public void setUp() throws Exception {
        Fresh.database();
    }

    // ---- helpers ----

    /** Starts the manifest's launcher activity as the system would. */
    private ActivityController<TrainingListActivity> start() throws Exception {
        // Querying the package manager for MAIN with LAUNCHER in this package finds the manifest's
        // launcher entry. The first match is taken and its class is loaded by name, so the test
        // starts whatever activity the manifest marks as launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        @SuppressWarnings("unchecked")
        Class<TrainingListActivity> cls = (Class<TrainingListActivity>) Class.forName(info.name);
        // setup drives create, start and resume, and idle then runs the posted work, such as row
        // binding, before the controller is returned.
        ActivityController<TrainingListActivity> controller = Robolectric.buildActivity(cls, launcher).setup();
        idle();
        return controller;
    }

    private TrainingListActivity launch() throws Exception {
        return start().get();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(TrainingListActivity home, int position) {
        RecyclerView days = home.findViewById(R.id.recycler_view_training_days);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. The
        // class's h4000dp qualifier gives the room to lay out the rows the per-day loop reads, all
        // 30 of them.
        return days.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String circleText(View row) throws Exception {
        // The circle's label lives in a private field named "text" declared on CircleProgressBar's
        // superclass, so it is read there by reflection.
        Field text = CircleProgressBar.class.getSuperclass().getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(row.findViewById(R.id.circle_progress_row));
    }

    private static int imageRes(View row) {
        ImageView image = row.findViewById(R.id.image_view_training_item);
        // 0 stands for a row with no image at all, which plain days under 100 percent are expected
        // to have.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Besides the class name, the intent must resolve against the manifest, so a screen that
        // is started but not declared fails here.
        assertNotNull("not in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
    }

    private static void drawer(TrainingListActivity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Runs the menu item's action as a tap would, without opening the drawer, then idles so
        // that any dialog or started activity is in place.
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static DialogFragment promo(TrainingListActivity home) {
        // Null when no fragment is attached under the tag "promo_dialog".
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("promo_dialog");
    }

    // ---- jobs ----

    @Test
    public void homeShowsThirtyDaysWithPercentDoneAndRestLooksAndRefreshesOnReturn() throws Exception {
        FitnessDatabase db = FitnessDatabase.getInstance(app);
        // Day 2 is partly done, day 5 is done, and day 8 is done although it is a rest day.
        db.setPercentDone(2, 40);
        db.setPercentDone(5, 100);
        db.setPercentDone(8, 100);
        ActivityController<TrainingListActivity> controller = start();
        TrainingListActivity home = controller.get();

        RecyclerView days = home.findViewById(R.id.recycler_view_training_days);
        assertEquals(30, days.getAdapter().getItemCount());
        for (int day = 1; day <= 30; day++) {
            View row = row(home, day - 1);
            TextView label = row.findViewById(R.id.text_view_training_day);
            // The spaces around the number keep day 1 from matching the labels of days 10 to 19.
            assertTrue(label.getText().toString().contains(" " + day + " "));
            boolean rest = false;
            for (int r : restDays) rest |= r == day;
            int percent = day == 2 ? 40 : day == 5 || day == 8 ? 100 : 0;
            assertEquals(percent + "%", circleText(row));
            // Done wins over rest, so day 8 shows day_done, day 4 shows day_rest and day 2 shows
            // no image. Any image hides the progress circle, so only plain days keep it visible.
            int look = percent == 100 ? R.drawable.day_done : rest ? R.drawable.day_rest : 0;
            assertEquals("day " + day, look, imageRes(row));
            assertEquals("day " + day, look == 0 ? View.VISIBLE : View.INVISIBLE,
                    row.findViewById(R.id.circle_progress_row).getVisibility());
        }

        // Progress made on another screen shows when the home screen comes back.
        db.setPercentDone(2, 100);
        db.setPercentDone(3, 60);
        // The full stop and restart cycle models coming back from another screen, and the rows
        // must reread the database then.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(R.drawable.day_done, imageRes(row(home, 1)));
        assertEquals("60%", circleText(row(home, 2)));
    }

    @Test
    public void tutorialFirstThenTheDayOpensAndResultsShowItsValues() throws Exception {
        TrainingListActivity home = launch();
        // The tutorial flag is unset, so both a rest day (position 3) and a training day open the
        // tutorial first.
        row(home, 3).performClick();
        assertOpens(TutorialActivity.class, next(home));
        row(home, 0).performClick();
        Intent intent = next(home);
        assertOpens(TutorialActivity.class, intent);

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        ((EditText) tutorial.findViewById(R.id.edit_text_tutorial_age)).setText("34");
        ((EditText) tutorial.findViewById(R.id.edit_text_tutorial_height)).setText("172");
        ((EditText) tutorial.findViewById(R.id.edit_text_tutorial_weight)).setText("81");
        tutorial.findViewById(R.id.radio_button_tutorial_male).performClick();
        tutorial.findViewById(R.id.check_box_tutorial_vegan).performClick();
        findByText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.tutorial_done)).performClick();
        // Done closes the tutorial and stores each field. Weight is kept as a float, gender as a
        // word, and the tutorial flag is set so that day rows stop sending the user here.
        assertTrue(tutorial.isFinishing());
        assertEquals(34, prefs.getInt("age", 0));
        assertEquals(172, prefs.getInt("height", 0));
        assertEquals(81f, prefs.getFloat("initial_weight_float", 0), 0f);
        assertEquals("male", prefs.getString("gender", ""));
        assertTrue(prefs.getBoolean("is_vegan", false));
        assertTrue(prefs.getBoolean("tutorial", false));

        // With the flag set, the same row now opens day 1, and each rest day opens its rest screen
        // with its own day number.
        row(home, 0).performClick();
        intent = next(home);
        assertOpens(TrainingActivity.class, intent);
        assertEquals(1, intent.getIntExtra("training_day", 0));
        for (int rest : restDays) {
            row(home, rest - 1).performClick();
            intent = next(home);
            assertOpens(TrainingRestActivity.class, intent);
            assertEquals(rest, intent.getIntExtra("training_day", 0));
        }

        drawer(home, R.id.nav_results);
        intent = next(home);
        assertOpens(ResultsActivity.class, intent);
        // Results shows the tutorial values, and the float weight prints as 81.0.
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
        assertEquals("34", ((TextView) results.findViewById(R.id.text_view_results_initial_age)).getText().toString());
        assertEquals("172", ((TextView) results.findViewById(R.id.text_view_results_initial_height)).getText().toString());
        assertEquals("81.0", ((TextView) results.findViewById(R.id.text_view_results_initial_weight)).getText().toString());
        assertEquals(results.getString(R.string.premium_profile_detail_gender_male),
                ((TextView) results.findViewById(R.id.text_view_results_initial_gender)).getText().toString());

        // An edit on Results outlasts the tutorial's weight when Results is opened again.
        ResultsActivityTest.enter(results, R.id.text_view_results_initial_weight, "79.5");
        drawer(home, R.id.nav_results);
        // A new Results screen built from the next drawer intent must take the value from storage,
        // not from the old screen.
        results = Robolectric.buildActivity(ResultsActivity.class, next(home)).setup().get();
        assertEquals("79.5", ((TextView) results.findViewById(R.id.text_view_results_initial_weight)).getText().toString());
    }

    @Test
    public void drawerOpensDietAboutAndTheStore() throws Exception {
        TrainingListActivity home = launch();
        drawer(home, R.id.nav_diet);
        assertOpens(DietListActivity.class, next(home));
        drawer(home, R.id.nav_contact_us);
        Intent about = next(home);
        assertOpens(AboutActivity.class, about);
        Robolectric.buildActivity(AboutActivity.class, about).setup();

        // No store app takes market: links: a toast says so.
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes starting an intent that nothing resolves fail as on a
        // device. The app must handle that failure with the toast and start nothing.
        drawer(home, R.id.nav_rate_app);
        assertNull(next(home));
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
        // With a store app the link goes to it.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        // Registering a resolver for this exact market URI lets the same drawer item start a view
        // intent that carries it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        drawer(home, R.id.nav_rate_app);
        Intent sent = next(home);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(store.getData(), sent.getData());
    }

    @Test
    public void drawerSoundSwitchFlipsSoundOffAndTrainingFollows() throws Exception {
        // With the tutorial done, a day row opens training, whose soundOff field is then read.
        prefs.edit().putBoolean("tutorial", true).apply();
        TrainingListActivity home = launch();
        NavigationView nav = home.findViewById(R.id.nav_view);
        SwitchCompat sound = nav.getMenu().findItem(R.id.nav_switch_sound).getActionView().findViewById(R.id.drawer_switch);
        assertFalse(sound.isChecked());
        // Each switch click flips the sound_off preference, and a training screen started
        // afterwards takes that value.
        sound.performClick();
        assertTrue(prefs.getBoolean("sound_off", false));
        row(home, 0).performClick();
        assertTrue(soundOff(next(home)));
        sound.performClick();
        assertFalse(prefs.getBoolean("sound_off", true));
        row(home, 0).performClick();
        assertFalse(soundOff(next(home)));
        // A new home screen shows the stored state.
        prefs.edit().putBoolean("sound_off", true).apply();
        nav = launch().findViewById(R.id.nav_view);
        assertTrue(((SwitchCompat) nav.getMenu().findItem(R.id.nav_switch_sound).getActionView().findViewById(R.id.drawer_switch)).isChecked());
    }

    private static boolean soundOff(Intent intent) throws Exception {
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, intent).setup().get();
        // Builds a real training screen from the started intent and reads its private soundOff
        // field, so the check covers what the screen took from preferences during setup.
        Field soundOff = TrainingActivity.class.getDeclaredField("soundOff");
        soundOff.setAccessible(true);
        return soundOff.getBoolean(training);
    }

    @Test
    public void drawerResetAsksAndOnlyYesZeroesEveryDay() throws Exception {
        FitnessDatabase db = FitnessDatabase.getInstance(app);
        // Every day starts at 100 percent, so a partial reset would show.
        for (int day = 1; day <= 30; day++) db.setPercentDone(day, 100);
        TrainingListActivity home = launch();

        drawer(home, R.id.nav_reset_progress);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.dialog_reset_progress_desc), ask.getTitleView().getText().toString());
        // The negative button leaves all thirty days at 100.
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Collections.nCopies(30, 100), db.getPercentDoneList());

        drawer(home, R.id.nav_reset_progress);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button sets all thirty days to 0. Once the looper idles, day 1 shows 0%
        // with no image, and day 4 falls back to the rest image.
        assertEquals(Collections.nCopies(30, 0), db.getPercentDoneList());
        // The list on screen shows the reset at once.
        idle();
        assertEquals("0%", circleText(row(home, 0)));
        assertEquals(0, imageRes(row(home, 0)));
        assertEquals(R.drawable.day_rest, imageRes(row(home, 3)));
    }

    @Test
    public void reminderFromDrawerSchedulesDailyAlarmWhoseNotificationOpensHome() throws Exception {
        TrainingListActivity home = launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // The first pick schedules one alarm and shows the reminder_added text in the home window.
        Calendar first = pickTime(home, 1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNotNull(findByText(home.getWindow().getDecorView(), home.getString(R.string.reminder_added)));
        Calendar second = pickTime(home, 2);
        // A second pick replaces the alarm and does not add one: there is still one alarm, now at
        // the second time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // RTC_WAKEUP with INTERVAL_DAY gives a daily wall-clock alarm. Only hour and minute are
        // compared, so the date the trigger falls on does not matter.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(second.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(second.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        // The chosen hour and minute are also stored with the on flag.
        assertTrue(prefs.getBoolean("isReminderOn", false));
        assertEquals(second.get(Calendar.HOUR_OF_DAY), prefs.getInt("notification_hour", -1));
        assertEquals(second.get(Calendar.MINUTE), prefs.getInt("notification_minute", -1));

        // Firing the alarm and idling must post notification 1 on a channel that exists. Sending
        // its content intent must start the home screen, which is then built from that intent to
        // show that it can start.
        alarms.fireAlarm(alarm);
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.reminder_title), shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        shown.contentIntent.send();
        idle();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertOpens(TrainingListActivity.class, tapped);
        Robolectric.buildActivity(TrainingListActivity.class, tapped).setup();
    }

    /** Picks a time hoursAhead from now in the drawer's reminder picker. */
    private Calendar pickTime(TrainingListActivity home, int hoursAhead) {
        drawer(home, R.id.nav_add_reminder);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        Calendar time = Calendar.getInstance();
        // Adding hours through Calendar wraps past midnight, so 23:30 plus 2 gives 01:30, which is
        // what the picker then receives.
        time.add(Calendar.HOUR_OF_DAY, hoursAhead);
        picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return time;
    }

    @Test
    public void premiumButtonsOpenTheSurveyThenPremiumOnceTheSurveyIsDone() throws Exception {
        TrainingListActivity home = launch();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The drawer header button and the home layout's premium area follow the same rule.
        Button header = nav.getHeaderView(0).findViewById(R.id.button_buy_premium);
        home.findViewById(R.id.linear_layout_premium).performClick();
        assertOpens(PremiumSurveyActivity.class, next(home));
        header.performClick();
        assertOpens(PremiumSurveyActivity.class, next(home));

        // Once premium_survey_completed is stored, both go straight to the premium screen.
        prefs.edit().putBoolean("premium_survey_completed", true).apply();
        home.findViewById(R.id.linear_layout_premium).performClick();
        assertOpens(PremiumActivity.class, next(home));
        header.performClick();
        assertOpens(PremiumActivity.class, next(home));
    }

    @Test
    public void promoShowsOnEverySeventhStartAndTryOpensPremiumForGood() throws Exception {
        // Launches one to six show no promo and the seventh does, so the count must carry over
        // between launches.
        for (int i = 1; i <= 6; i++) assertNull(promo(launch()));
        TrainingListActivity home = launch();
        DialogFragment promo = promo(home);
        assertTrue(promo.getDialog().isShowing());

        // Try opens the survey, because it is not completed, and dismisses the dialog. Seven more
        // launches show nothing, so a tried promo never returns.
        promo.getDialog().findViewById(R.id.button_dialog_promo_try).performClick();
        idle();
        assertOpens(PremiumSurveyActivity.class, next(home));
        assertNull(promo(home));
        for (int i = 1; i <= 7; i++) assertNull(promo(launch()));
    }

    // ---- rules ----

    @Test
    public void promoDontAskAgainStopsItButCloseOnlyWaitsSevenStarts() throws Exception {
        // A stored count of 6 makes this launch count as the seventh, so the promo shows at once.
        prefs.edit().putInt("promo_counter", 6).apply();
        TrainingListActivity home = launch();
        // Close dismisses the dialog without starting anything and only restarts the count: six
        // launches without the promo follow, then it shows again.
        promo(home).getDialog().findViewById(R.id.image_button_dialog_promo_close).performClick();
        idle();
        assertNull(promo(home));
        assertNull(next(home));
        for (int i = 1; i <= 6; i++) assertNull(promo(launch()));
        home = launch();
        // Don't ask again stores isStopShowPromo. With the counter put back to 6, the next launch
        // still shows nothing, so the flag wins over the count.
        promo(home).getDialog().findViewById(R.id.button_dialog_promo_dont_ask_again).performClick();
        idle();
        assertNull(promo(home));
        assertNull(next(home));
        assertTrue(prefs.getBoolean("isStopShowPromo", false));
        prefs.edit().putInt("promo_counter", 6).apply();
        assertNull(promo(launch()));
    }

    @Test
    public void tutorialStoresFemaleAndKeepsStoredValuesForEmptyOrBadFields() throws Exception {
        prefs.edit().putInt("age", 40).putInt("height", 165).putFloat("initial_weight_float", 70f).putBoolean("is_vegan", true).apply();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // The form is filled from the stored values, so the vegan box starts checked.
        assertTrue(((CheckBox) tutorial.findViewById(R.id.check_box_tutorial_vegan)).isChecked());
        ((EditText) tutorial.findViewById(R.id.edit_text_tutorial_height)).setText("1x");
        ((EditText) tutorial.findViewById(R.id.edit_text_tutorial_weight)).setText("68");
        ((RadioButton) tutorial.findViewById(R.id.radio_button_tutorial_female)).performClick();
        // This click unchecks the box.
        tutorial.findViewById(R.id.check_box_tutorial_vegan).performClick();
        findByText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.tutorial_done)).performClick();
        // Age, left untouched, keeps 40, and height "1x", which is not a number, keeps 165. The
        // valid weight 68 replaces 70, female is stored, and vegan is now false.
        assertEquals(40, prefs.getInt("age", 0));
        assertEquals(165, prefs.getInt("height", 0));
        assertEquals(68f, prefs.getFloat("initial_weight_float", 0), 0f);
        assertEquals("female", prefs.getString("gender", ""));
        assertFalse(prefs.getBoolean("is_vegan", true));
        assertTrue(prefs.getBoolean("tutorial", false));
    }
}
