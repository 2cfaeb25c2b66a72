/*
 * Loads the reminder hour, minute and on/off state from SharedPreferences once, when the object is
 * built, and then keeps them in memory. The setters change only this object and write nothing back
 * to the preferences.
 */
package app.diet.model;

import android.content.SharedPreferences;

public class ReminderSettings {

    private int hour;
    private int minutes;
    private boolean isOn;

    /**
     * If a key is missing, the reminder defaults to 19:00 and switched off.
     */
    public ReminderSettings(SharedPreferences sharedPreferences) {
        this.hour = sharedPreferences.getInt("notification_hour", 19);
        this.minutes = sharedPreferences.getInt("notification_minute", 0);
        this.isOn = sharedPreferences.getBoolean("isReminderOn", false);
    }

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minutes;
    }

    /**
     * Produces the hour, then " : ", then the minutes. The hour is never padded, so hour 7 and
     * minute 5 give "7 : 05".
     */
    public String getTimeString() {
        StringBuilder outputBuilder = new StringBuilder();

        outputBuilder.append(this.hour).append(" : ");

        // pad single-digit minutes with a leading zero
        if (minutes < 10) {
            outputBuilder.append("0");
        }

        outputBuilder.append(this.minutes);

        return outputBuilder.toString();
    }

    public boolean isOn() {
        return isOn;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setIsOn(boolean on) {
        isOn = on;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
