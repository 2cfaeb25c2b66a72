/*
 * Tests the premium hub's profile tab (weights, progress, BMI, month charts) and the profile
 * detail activity (eight editable fields, reminder, settings, terms). setUp seeds a fresh database
 * with an 80 kg start, 70 kg goal, 180 cm, age 30 and male. openProfileTab builds the hub on the
 * profile tab, and openDetail clicks the detail entry and builds the started intent into a
 * PremiumProfileDetailActivity. The static helpers are package-visible and also used by
 * PremiumDietTabTest; input and choose always act on the latest dialog from ShadowDialog, so they
 * must run right after the click that opens that dialog.
 */
package com.eltelio.fitnessplan.Premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diet.model.UserProfile;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The premium hub's profile tab and the profile detail screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class PremiumProfileTest {

    private FitnessDatabase db;
    private PremiumActivity hub;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
        db = FitnessDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.createAllTables();
        db.setInitialWeight(80);
        db.setGoalWeight(70);
        db.setHeight(180);
        db.setAge(30);
        db.setGender("male");
    }

    @Test
    public void profileTabShowsWeightsProgressBmiMonthChartsAndAddsWeight() {
        // The first argument of addWorkout is the value plotted as this month's first workout
        // point, 20.
        db.addWorkout(20, 100, 5);
        openProfileTab();
        assertEquals("80.0 kg", text(hub, R.id.text_view_premium_profile_initial_weight));
        assertEquals("80.0 kg", text(hub, R.id.text_view_premium_profile_current_weight));
        assertEquals("70.0 kg", text(hub, R.id.text_view_premium_profile_goal_weight));
        // BMI is weight over height squared: 80 / 1.8² = 24.69, shown with one decimal as 24.7,
        // which falls in the Normal band.
        assertEquals("24.7", text(hub, R.id.text_view_premium_bmi_value));
        assertEquals("Normal", text(hub, R.id.text_view_premium_bmi_description));
        Calendar month = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("MM.yyyy").format(month.getTime()), text(hub, R.id.text_view_premium_profile_month));
        assertEquals(20, points(R.id.line_chart_premium_profile_workout).get(0).getY(), 0);

        hub.findViewById(R.id.button_premium_profile_add_weight).performClick();
        // Entering 75 moves the current weight; progress is (80 - 75) / (80 - 70) = 50 %, and BMI
        // 75 / 3.24 = 23.15 is shown as 23.1.
        input("75");
        assertEquals("75.0 kg", text(hub, R.id.text_view_premium_profile_current_weight));
        assertEquals(50, ((ProgressBar) hub.findViewById(R.id.progress_bar_premium_profile)).getProgress());
        assertEquals("23.1", text(hub, R.id.text_view_premium_bmi_value));
        assertEquals(75, points(R.id.line_chart_premium_profile_weight).get(0).getY(), 0);

        // The previous month has no entries, so both charts are empty; going forward again shows
        // the single weight point.
        hub.findViewById(R.id.image_button_premium_profile_previous_month).performClick();
        month.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("MM.yyyy").format(month.getTime()), text(hub, R.id.text_view_premium_profile_month));
        assertTrue(points(R.id.line_chart_premium_profile_weight).isEmpty());
        assertTrue(points(R.id.line_chart_premium_profile_workout).isEmpty());
        hub.findViewById(R.id.image_button_premium_profile_next_month).performClick();
        assertEquals(1, points(R.id.line_chart_premium_profile_weight).size());

        // On the 31st the arrows still move one month.
        Calendar shown = ReflectionHelpers.getField(ReflectionHelpers.getField(hub, "profileFragment"), "calendar");
        shown.set(2025, Calendar.JANUARY, 31);
        hub.findViewById(R.id.image_button_premium_profile_next_month).performClick();
        assertEquals("02.2025", text(hub, R.id.text_view_premium_profile_month));
        hub.findViewById(R.id.image_button_premium_profile_previous_month).performClick();
        assertEquals("01.2025", text(hub, R.id.text_view_premium_profile_month));
    }

    @Test
    public void poundsAreShownAndStoredAsKilograms() {
        // Unit 1 shows pounds: the 80 kg start weight reads 176.4 lb.
        db.setUnit(1);
        openProfileTab();
        assertEquals("176.4 lb", text(hub, R.id.text_view_premium_profile_initial_weight));
        hub.findViewById(R.id.button_premium_profile_add_weight).performClick();
        // The entry is typed in pounds but stored in kilograms, 74.99 within 0.001, while the
        // chart keeps plotting pounds and the progress still reads 50.
        input("165.35");
        assertEquals(74.99, db.getWeightHistory(Calendar.getInstance()).get(0).getWeight(), 0.001);
        assertEquals(165.35, points(R.id.line_chart_premium_profile_weight).get(0).getY(), 0.01);
        assertEquals(50, ((ProgressBar) hub.findViewById(R.id.progress_bar_premium_profile)).getProgress());
    }

    @Test
    public void profileDetailEditsTheEightFieldsAndRecomputesTheCalorieTarget() {
        // Field rows are 0 start weight, 1 goal, 2 gender, 3 height, 4 age, 5 level, 6 problem
        // zones and 7 units.
        PremiumProfileDetailActivity detail = openDetail();
        RecyclerView fields = detail.findViewById(R.id.recycler_view_profile_detail);
        int planBefore = db.getLastPersonalPlan().getId();
        tap(fields, 5);
        // Level is changed first so the target can be checked against the seeded profile before
        // the other fields move; choosing "Intermediate" stores level 1.
        choose("Intermediate");
        // (10 * 80 + 6.25 * 180 - 5 * 30 + 5) * 1.375 - 250
        assertEquals(2198, db.getUserProfile().getCalculated_calories_intake());
        type(fields, 0, "90");
        type(fields, 1, "75");
        tap(fields, 2);
        choose("Female");
        type(fields, 3, "170");
        type(fields, 4, "40");
        tap(fields, 6);
        // Two labels make choose select both items in a multi-choice dialog.
        choose("Abs", "Legs");

        UserProfile p = db.getUserProfile();
        assertEquals(90, p.getInitial_weight(), 0);
        assertEquals(75, p.getGoal_weight(), 0);
        assertEquals("female", p.getGender());
        assertEquals(170, p.getHeight(), 0);
        assertEquals(40, p.getAge());
        assertEquals(1, p.getLevel());
        // (10 * 90 + 6.25 * 170 - 5 * 40 - 161) * 1.375 - 250
        assertEquals(1952, p.getCalculated_calories_intake());
        // Problem zones are stored as JSON with one 0 or 1 flag per zone; Abs and Legs set abs and
        // leg.
        assertEquals("{\"abs\":1,\"arm\":0,\"brest\":0,\"buttocks\":0,\"leg\":1}", p.getProblem_zones());
        // The last personal plan id is exactly one above the one read before the edits.
        assertEquals(planBefore + 1, db.getLastPersonalPlan().getId());
        assertEquals("Abs, Legs", rowValue(fields, 6));

        tap(fields, 7);
        choose("Imperial (lb, ft)");
        assertEquals(1, db.getUserProfile().getUnit());
        // Imperial shows height in feet: 170 / 30.48 = 5.577, shown as 5.58 ft.
        assertEquals("5.58 ft", rowValue(fields, 3));
    }

    @Test
    public void reminderStatusTimeAndSettingsResetAndTerms() throws Exception {
        // A weight entry and a workout are stored so the reset below has history to remove.
        db.addWeightEntry(79.0);
        db.addWorkout(10, 50, 3);
        PremiumProfileDetailActivity detail = openDetail();
        RecyclerView reminder = detail.findViewById(R.id.recycler_view_profile_detail_notifications);

        tap(reminder, 0);
        MaterialDialog status = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The status dialog opens with the current value, Off, already selected.
        assertEquals("Off", status.getItems().get(status.getSelectedIndex()).toString());
        choose("On");
        assertEquals("On", rowValue(reminder, 0));
        // Turning the reminder on schedules an alarm in AlarmManager.
        assertNotNull(shadowOf(detail.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm());

        tap(reminder, 1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 7:05 and confirmed; the row shows the minutes zero-padded, "7 :
        // 05".
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("7 : 05", rowValue(reminder, 1));

        tap(reminder, 2);
        Intent settings = shadowOf(detail).getNextStartedActivity();
        // Row 2 opens the system notification channel settings for this app's package.
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(detail.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        RecyclerView settingsList = detail.findViewById(R.id.recycler_view_profile_detail_settings);
        assertTrue(db.hasDietToday()); // the hub made today's menus
        // Settings row 1 asks for confirmation; the positive action wipes weight history, today's
        // menus and today's report.
        tap(settingsList, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(db.getWeightHistory(Calendar.getInstance()).isEmpty());
        assertFalse(db.hasDietToday());
        assertNull(db.getTodayReport());

        tap(settingsList, 3);
        Dialog terms = ShadowDialog.getLatestDialog();
        String url = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/terms_and_conditions.html", url);
        // Opening the asset fails with an IOException if terms_and_conditions.html is not
        // packaged, so the loaded URL is known to point at a real file.
        detail.getAssets().open("terms_and_conditions.html").close();
    }

    private void openProfileTab() {
        hub = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        hub.findViewById(R.id.navigation_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PremiumProfileDetailActivity openDetail() {
        openProfileTab();
        hub.findViewById(R.id.linear_layout_open_profile_detail).performClick();
        // The hub only starts the detail screen; the recorded intent is built into a real activity
        // here.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(PremiumProfileDetailActivity.class, intent).setup().get();
    }

    private List<PointValue> points(int chart) {
        // Reads the first line's points of the given chart in the hub.
        return ((LineChartView) hub.findViewById(chart)).getLineChartData().getLines().get(0).getValues();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView list, int position) {
        // Idles so the list has laid out its rows; findViewHolderForAdapterPosition returns null
        // for a row that is not bound.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String rowValue(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.text_view_row_profile_detail_value)).getText().toString();
    }

    private static void type(RecyclerView list, int position, String text) {
        tap(list, position);
        input(text);
    }

    /**
     * Fills the latest dialog's input field and presses its positive button, which is how every
     * number and text entry in these tests is confirmed.
     */
    static void input(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Picks the items shown with these labels; a dialog without buttons takes the tap itself. */
    static void choose(String... labels) {
        // Each label maps to the index of the item with that text; it stays -1 if none matches,
        // and if labels repeat, the last match wins.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<CharSequence> items = dialog.getItems();
        Integer[] picked = new Integer[labels.length];
        for (int i = 0; i < labels.length; i++) {
            picked[i] = -1;
            for (int j = 0; j < items.size(); j++)
                if (items.get(j).toString().equals(labels[i])) picked[i] = j;
        }
        // Several labels mean a multi-choice dialog and use setSelectedIndices; one label sets the
        // single selection.
        if (labels.length > 1) dialog.setSelectedIndices(picked);
        else dialog.setSelectedIndex(picked[0]);
        View ok = dialog.getActionButton(DialogAction.POSITIVE);
        // A visible positive button confirms the choice; a dialog without it reacts to a tap on
        // the row, so the row of the first pick is laid out and clicked.
        if (ok.getVisibility() == View.VISIBLE) ok.performClick();
        else {
            shadowOf(Looper.getMainLooper()).idle();
            dialog.getRecyclerView().findViewHolderForAdapterPosition(picked[0]).itemView.performClick();
        }
    }
}
