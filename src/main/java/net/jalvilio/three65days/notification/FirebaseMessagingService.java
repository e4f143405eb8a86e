/*
 * Handles incoming Firebase messages in two ways. A message with a data payload, when daily
 * notifications are enabled, posts one notification per DayItem stored for the current date. If
 * there are none, it posts a single notification with a randomly picked string from
 * R.array.notifications. A message without data instead makes sure the TodayApp and AppOpenManager
 * singletons exist, creating them on the main thread.
 */
package net.jalvilio.three65days.notification;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.constants.DateConstants;
import app.model.DayItem;
import app.notification.NotificationScheduler;
import app.parse.DayDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.MainActivity;
import net.jalvilio.three65days.app.TodayApp;
import net.jalvilio.three65days.helper.AppOpenManager;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onDeletedMessages() {
    }

    /**
     * Shows the day's notifications for data messages; otherwise makes sure the app open
     * manager exists.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only messages with a data payload post notifications.
        if (message.getData().size() > 0) {
            String title = message.getData().getOrDefault("title", null);
            String text = message.getData().getOrDefault("message", null);

            NotificationScheduler notificationHelper = new NotificationScheduler(this);

            Calendar day = Calendar.getInstance();

            // The preference defaults to false, so nothing is shown unless the user has turned it
            // on.
            if (notificationHelper.preferences.prefs.getBoolean("pref_daily_notifications", false)) {
                Intent intent = new Intent(notificationHelper.context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK makes MainActivity, when started from this
                // intent, replace the app's existing task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                try {
                    final DayDatabase dbHandler = new DayDatabase(notificationHelper.context);
                    ArrayList<DayItem> dayActivities = dbHandler.getDaysForDate(day);

                    for (DayItem activity : dayActivities) {
                        String title1 = activity.title;
                        String text1 = activity.description;
                        // Long descriptions are cut to exactly 200 characters: a 250-character
                        // text becomes its first 197 characters plus "...", while a text of
                        // exactly 200 is kept whole.
                        if (text1.length() > 200) {
                            text1 = text1.substring(0, 197) + "...";
                        }

                        // IDs are drawn independently from 0 to 99999, so two notifications can
                        // receive the same ID.
                        notificationHelper.showNotification(new Random().nextInt(100000), title1, text1, intent);
                    }

                    if (dayActivities.size() == 0) {
                        final String[] notifications = notificationHelper.context.getResources().getStringArray(R.array.notifications);
                        // An empty string array makes nextInt(0) throw, which lands in the catch
                        // below.
                        final int index = new Random().nextInt(notifications.length);
                        notificationHelper.showNotification(new Random().nextInt(100000),
                                notificationHelper.context.getString(R.string.app_name) + " - " + DateConstants.longDateFormat.format(day.getTime()),
                                notifications[index], intent);
                    }

                } catch (Exception e) {
                    // A failure while building the notifications is reported; the rest are not
                    // shown.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Returning here keeps data messages from reaching the singleton setup.
            return;
        }

        // The app and the manager are each created only if not already set, on the main thread
        // where the manager may observe the process lifecycle.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TodayApp.instance == null) {
                TodayApp.instance = new TodayApp();
            }
            TodayApp todayApp = TodayApp.instance;
            if (AppOpenManager.instance == null) {
                AppOpenManager.instance = new AppOpenManager(todayApp);
            }
        });
    }
}
