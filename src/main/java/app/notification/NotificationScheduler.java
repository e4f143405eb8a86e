/*
 * Sets a daily repeating alarm that starts NotificationAlarmService, can cancel that alarm, and
 * posts notifications. schedule and cancel both build the same PendingIntent through alarmIntent,
 * and that match is what lets cancel remove the alarm. Both showNotification overloads post
 * through post, which hands the notification to the system notification manager under an id.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import app.billing.AppPreferences;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.notification.NotificationAlarmService;

/**
 * Schedules the daily notification at the saved "pref_notification_time" ("H:M", 9:00 when
 * unset) and posts notifications.
 */
public class NotificationScheduler {
    public Context context;
    public AppPreferences preferences;

    public NotificationScheduler(Context context) {
        this.context = context;
        preferences = AppPreferences.getInstance(context);
    }

    /**
     * Repeats every day at the saved time, starting today or, once that time has passed,
     * tomorrow.
     */
    public void schedule() {
        // The stored value must be two numeric parts joined by a colon; a value with no colon or
        // with non-digits throws here.
        String[] time = preferences.prefs.getString("pref_notification_time", "9:0").split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Seconds and milliseconds are zeroed first, so the comparison works to the minute. For
        // example, saving 8:30 at 10:00 moves the first alarm to 8:30 the next day, and a time
        // equal to now also moves.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent());
    }

    public void cancel() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent());
    }

    public PendingIntent alarmIntent() {
        Intent intent = new Intent(context, NotificationAlarmService.class);
        // Every call uses the same explicit intent and request code 0, so it gets the same
        // PendingIntent, which is how cancel matches the alarm that schedule set.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void showNotification(NotificationCompat.Builder builder, int icon, String ticker, String text, String title,
                                 PendingIntent contentIntent, Uri sound) {
        builder.setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setSound(sound)
                .setAutoCancel(true);
        // This overload always posts under id 0, so each call replaces the notification posted
        // before it with id 0.
        post(0, builder);
    }

    public void showNotification(int id, String title, String text, Intent intent) {
        // The id also serves as the request code, so each id gets its own PendingIntent, and a
        // later call with the same id replaces that intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        post(id, builder);
    }

    public void post(int id, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
