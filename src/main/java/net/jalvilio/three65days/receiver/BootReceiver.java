/*
 * Re-arms a daily reminder alarm that broadcasts to AlarmReceiver at 8:00 local time, unless the
 * stored alarm preference is false; a missing preference counts as enabled. initializeReminder
 * does the scheduling and then records the preference as true.
 */
package net.jalvilio.three65days.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;

import net.jalvilio.three65days.app.AppConst;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The alarm is armed again unless the user turned the reminder off.
        if (context.getSharedPreferences(AppConst.PREFERENCES, Context.MODE_PRIVATE).getBoolean(AppConst.ALARM_STATE, true))
            initializeReminder(context);


    }

    public void initializeReminder(Context context) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // Only the time fields change, so the trigger is 8:00 today; if that moment has passed, a
        // repeating alarm set in the past fires right away and then daily.
        calendar.set(Calendar.HOUR_OF_DAY, 8);  //set time to 8am
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // Cancelling the matching PendingIntent first leaves a single daily schedule however
            // often this runs.
            am.cancel(pendingIntent);
        } catch (Exception ex){

        }

        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        //Save preference
        SharedPreferences settings = context.getSharedPreferences(AppConst.PREFERENCES, Context.MODE_PRIVATE);

        settings.edit()
                .putBoolean(AppConst.ALARM_STATE, true)
                .apply();



    }
}
