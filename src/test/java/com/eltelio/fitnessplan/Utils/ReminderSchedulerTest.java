/*
 * Checks that ReminderScheduler sets one AlarmManager alarm at the asked time, saves its hour,
 * minute and an on flag in default preferences, moves a time already past to the next day, and
 * that cancelling removes the alarm and clears the flag.
 */
package com.eltelio.fitnessplan.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Returns how far the trigger lies from the asked moment: 0 when it fires as asked, one day
     * when moved.
     */
    private long schedule(int minutesFromNow) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutesFromNow);
        long asked = time.getTimeInMillis();
        ReminderScheduler.scheduleReminder(app, time);
        // Still one alarm on a second call, so a new schedule replaces the old.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The -1 defaults make a missing preference fail rather than match.
        assertEquals(time.get(Calendar.HOUR_OF_DAY), prefs.getInt("notification_hour", -1));
        assertEquals(time.get(Calendar.MINUTE), prefs.getInt("notification_minute", -1));
        return alarms.getScheduledAlarms().get(0).getTriggerAtMs() - asked;
    }

    @Test
    public void pastTimeMovesToTomorrowFutureTimeStaysAndCancelStopsIt() {
        // A time still ahead today fires today; one already past moves one day on.
        assertEquals(0, schedule(30));
        assertEquals(AlarmManager.INTERVAL_DAY, schedule(-30));
        assertTrue(prefs.getBoolean("isReminderOn", false));

        ReminderScheduler.cancelReminder(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // The true default means only a stored false passes.
        assertFalse(prefs.getBoolean("isReminderOn", true));
    }
}
