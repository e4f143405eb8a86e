package net.jalvilio.three65days.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.util.Date;
import java.util.List;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.MainActivity;
import net.jalvilio.three65days.database.Database;
import net.jalvilio.three65days.model.EventObjects;

/**
 * Builds one notification listing every reminder stored for the current date.
 */
public class AlarmReceiver extends BroadcastReceiver{
    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Date dateToday = new Date();
        Database db = new Database(context);
        List<EventObjects> mEvents = db.getReminderForDate(dateToday);
        db.close();
        if (mEvents.size() > 0) { //check if there are event to show
            String eventsToday = ""; //Buffer to hold events
            for (int i = 0; i < mEvents.size(); i++) { //Loop through the events
                EventObjects ev = mEvents.get(i);
                // Each message gets a leading space, so "Gym" and "Dentist" give " Gym Dentist",
                // and the notification text reads "Today:  Gym Dentist".
                eventsToday = eventsToday + " " + ev.getMessage(); //Get the event message and append to the end
            }
            // Inside the size check, every pass adds at least a space, so this test always passes
            // here.
            if (!eventsToday.equals("")) { //If event buffer is not empty fire notification
                long when = System.currentTimeMillis();
                // Get the NotificationManager
                NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// Build the content of the notification
                Intent notificationIntent = new Intent(context,
                        MainActivity.class);
// Use FLAG_ACTIVITY_CLEAR_TOP to close all activities on top of
// MainActivity.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused
                // and its extras are replaced.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri alarmSound = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
// Notification builder
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText("Today: " + eventsToday)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setWhen(when)
                        .setContentIntent(contentIntent)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                // Issued with the fixed id 1, so a later notification replaces an earlier one that
                // is still showing.
                Notification notification = mBuilder.build();
// Issue the notification
                mNM.notify(1, notification);
            }
        }

    }
}
