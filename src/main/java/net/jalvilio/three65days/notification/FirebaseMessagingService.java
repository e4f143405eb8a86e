package net.jalvilio.three65days.notification;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.lg0;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import model.DayActivity;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.MainActivity;
import net.jalvilio.three65days.app.TodayApp;
import net.jalvilio.three65days.helper.AppOpenManager;

import notifications.NotificationHelper;

import prefs.Preferences;

import r.k_2;

import util.DateFormats;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void d() {
    }

    /**
     * Shows the day's notifications for data messages; otherwise makes sure the app open
     * manager exists.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A non-empty data payload marks a data message.
        if (((k_2) message.d()).v > 0) {
            String title = (String) ((k_2) message.d()).getOrDefault("title", null);
            String text = (String) ((k_2) message.d()).getOrDefault("message", null);

            NotificationHelper notificationHelper = NotificationHelper.getInstance(this);

            Calendar day = Calendar.getInstance();

            // Nothing is shown unless daily notifications are enabled, which defaults to off.
            if (((Preferences) notificationHelper.preferences).sharedPreferences.getBoolean("pref_daily_notifications", false)) {
                Intent intent = new Intent((Context) notificationHelper.context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                try {
                    final lg0 dbHandler = new lg0((Context) notificationHelper.context, 1);
                    ArrayList dayActivities = dbHandler.a(day);

                    for (DayActivity activity : (ArrayList<DayActivity>) dayActivities) {
                        String title1 = activity.title;
                        String text1 = activity.text;
                        // Long text is cut to 197 characters plus "...", exactly 200. For example,
                        // 250 characters become 200.
                        if (text1.length() > 200) {
                            text1 = text1.substring(0, 197) + "...";
                        }

                        // Ids are random in 0–99999, so a repeated id replaces an earlier
                        // notification.
                        notificationHelper.showNotification(new Random().nextInt(100000), title1, text1, intent);
                    }

                    // With no activities for today, one random line from the array is shown,
                    // titled with the app name and the formatted date.
                    if (dayActivities.size() == 0) {
                        final String[] notifications = ((Context) notificationHelper.context).getResources().getStringArray(R.array.notifications);
                        final int index = new Random().nextInt(notifications.length);
                        notificationHelper.showNotification(new Random().nextInt(100000),
                                ((Context) notificationHelper.context).getString(R.string.app_name) + " - " + DateFormats.dayFormat.format(day.getTime()),
                                notifications[index], intent);
                    }

                } catch (Exception e) {
                    // Failures while building the notifications are ignored.
                }
            }
            // Data messages return here and skip the app open manager setup below.
            return;
        } else {
            if (message.i() != null) {
            }
        }

        // The app and the manager are each created only if not already set.
        if (TodayApp.instance == null) {
            TodayApp.instance = new TodayApp();
        }
        TodayApp todayApp = TodayApp.instance;
        if (AppOpenManager.instance == null) {
            AppOpenManager.instance = new AppOpenManager(todayApp);
        }
    }
}
