/*
 * Runs on the IntentService worker thread for each intent it receives. It builds an "Alarm"
 * notification whose text is the current time and whose tap opens WelcomeActivity, and hands it to
 * NotificationScheduler.showNotification. It then plays the default notification sound separately.
 * The message always starts with a literal prefix, so the notification branch runs on every call.
 */
package net.jalvilio.three65days.notification;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import app.notification.NotificationScheduler;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.WelcomeActivity;

public class NotificationAlarmService extends IntentService {

    public NotificationAlarmService() {
        super("NotificationAlarmService");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        //1. Create notification
        Calendar calendar = Calendar.getInstance();
        Log.d("APPLOG", "Inside onHandleIntent at HH:" + calendar.get(Calendar.HOUR_OF_DAY) + " MM:" + calendar.get(Calendar.MINUTE) + " SS:" + calendar.get(Calendar.SECOND));
        // Fields are not zero-padded: 9:05:03 gives "HH:9 MM:5 SS:3".
        String message = "Alarm triggered at HH:" + calendar.get(Calendar.HOUR_OF_DAY) + " MM:" + calendar.get(Calendar.MINUTE) + " SS:" + calendar.get(Calendar.SECOND);

        // While this stays null, TextUtils.isEmpty is true below and the default notification
        // sound is kept.
        String alarmTone = null;

        Context context = getApplicationContext();
        Intent notificationIntent = new Intent(context, WelcomeActivity.class);
        // These flags are replaced below, because setFlags overwrites rather than adds.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationScheduler notificationScheduler = new NotificationScheduler(context);
        PendingIntent contentIntent;
        String contentTitle;
        String contentText;
        NotificationCompat.Builder mBuilder;
        String tickerText;
        Uri alarmSound;

        if(!TextUtils.isEmpty(message)) {
            // CLEAR_TOP with SINGLE_TOP brings an existing WelcomeActivity forward and delivers
            // the intent to it, instead of stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // With request code 0 and FLAG_CANCEL_CURRENT, any earlier matching PendingIntent is
            // cancelled, so only the newest one is live.
            contentIntent = PendingIntent.getActivity(notificationScheduler.context, 0,

                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            contentTitle = "Alarm";
            contentText = message;

            // This builder is created without a notification channel id.
            mBuilder =
                    new NotificationCompat.Builder(notificationScheduler.context);

            tickerText = "Alarm";
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // A non-empty tone string would be parsed as a Uri and used in place of the default
            // sound.
            if(!TextUtils.isEmpty(alarmTone)) {
                alarmSound = Uri.parse(alarmTone);
            }

            notificationScheduler.showNotification(mBuilder, R.mipmap.ic_launcher, tickerText, contentText, contentTitle,
                    contentIntent, alarmSound);

            // The ringtone plays apart from the notification; any exception is printed, and the
            // notification already shown is unaffected.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(notificationScheduler.context, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
