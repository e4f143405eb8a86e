/*
 * Exercises the app's background parts under Robolectric: the daily alarm and the service it
 * starts, the periodic worker that prefetches tomorrow's day page into shared preferences, the
 * home-screen widget service, reminder notifications and boot-time rearming, the events database,
 * and the activity that dismisses a notification. Each test calls the component directly, through
 * onReceive, onHandleIntent, doWork or an activity built by Robolectric. It then reads the outcome
 * back through shadows of the alarm, notification, widget and package managers. The base class
 * serves the day pages and clears the WorkManager singleton after each test, so these tests do not
 * see each other's work entries.
 */
package net.jalvilio.three65days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.constants.DateConstants;
import app.notification.NotificationScheduler;
import net.jalvilio.three65days.activity.MainActivity;
import net.jalvilio.three65days.activity.SplashScreenActivity;
import net.jalvilio.three65days.activity.WelcomeActivity;
import net.jalvilio.three65days.app.TodayApp;
import net.jalvilio.three65days.data.FetchDataWorker;
import net.jalvilio.three65days.database.Database;
import net.jalvilio.three65days.model.EventObjects;
import net.jalvilio.three65days.notification.NotificationAlarmService;
import net.jalvilio.three65days.notification.NotificationBroadcastReceiver;
import net.jalvilio.three65days.notification.NotificationDismissActivity;
import net.jalvilio.three65days.receiver.AlarmReceiver;
import net.jalvilio.three65days.receiver.BootReceiver;
import net.jalvilio.three65days.utils.Utils;
import net.jalvilio.three65days.widget.SummaryWidgetProvider;
import net.jalvilio.three65days.widget.SummaryWidgetService;

public class BackgroundTest extends AppTest {

    /**
     * Builds the preference key the prefetch uses for tomorrow's page: the zero-based month, an
     * underscore, then the day of the month, so a day in January gives a key starting with "0_".
     * Calendar.add rolls over month and year ends, so the last day of a month leads to the next
     * month's first day.
     */
    public static String tomorrowKey() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return tomorrow.get(Calendar.MONTH) + "_" + tomorrow.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Runs FetchDataWorker synchronously on the calling thread. The parameters carry a random id,
     * empty input, no tags and a run attempt count of 1, with Runnable::run as the executor; the
     * four remaining collaborators are passed as null.
     */
    public static ListenableWorker.Result runWorker() {
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        return new FetchDataWorker(context(), parameters).doWork();
    }

    /**
     * Formats today shifted by plusDays as dd-MM-yyyy with English month handling, which is the
     * form the reminder calls in these tests use; plusDays 1 gives tomorrow.
     */
    public static String today(int plusDays) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(day.getTime());
    }

    /**
     * Follows the daily alarm from start to end. Scheduling leaves an alarm aimed at
     * NotificationAlarmService, and handling its intent posts an "Alarm" notification that opens
     * WelcomeActivity. Cancelling leaves no alarm, and the broadcast receiver is observed only
     * through its APPLOG line.
     */
    @Test
    public void dailyAlarmStartsTheServiceThatPostsTheAlarmNotification() {
        NotificationScheduler scheduler = new NotificationScheduler(context());
        scheduler.schedule();
        // The shadow keeps the intent each PendingIntent was built from, so the target component
        // is read without waiting for the alarm to fire.
        PendingIntent operation = shadowOf(alarms()).peekNextScheduledAlarm().operation;
        Intent fired = shadowOf(operation).getSavedIntent();
        assertEquals(NotificationAlarmService.class.getName(), fired.getComponent().getClassName());

        NotificationAlarmService service = Robolectric.buildIntentService(NotificationAlarmService.class, fired).create().get();
        service.onHandleIntent(fired);
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Alarm", posted.extras.getString(NotificationCompat.EXTRA_TITLE));
        // The pattern accepts any number of digits in each time field, so the check holds whatever
        // the clock reads when the service runs.
        assertTrue(posted.extras.getString(NotificationCompat.EXTRA_TEXT).matches("Alarm triggered at HH:\\d+ MM:\\d+ SS:\\d+"));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        scheduler.cancel();
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());

        // An empty Intent is enough because only the log entry is checked.
        new NotificationBroadcastReceiver().onReceive(context(), new Intent());
        assertTrue(ShadowLog.getLogsForTag("APPLOG").stream().anyMatch(l -> l.msg.startsWith("Inside NotificationBroadcastReceiver onReceive")));
    }

    /**
     * The application enqueues the unique periodic work "fetch_data" with a 12 hour interval.
     * Creating the application a second time keeps the existing work instead of replacing it, and
     * the worker's run ends with tomorrow's page cached.
     */
    @Test
    public void appSchedulesThePrefetchThatCachesTomorrowsPage() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String title = DateConstants.monthNames.get(tomorrow.get(Calendar.MONTH)) + "_" + tomorrow.get(Calendar.DAY_OF_MONTH);
        if (!Files.exists(wikipedia.pages.resolve(title + ".wiki"))) {
            Files.copy(wikipedia.pages.resolve("March_5.wiki"), wikipedia.pages.resolve(title + ".wiki"));
        }
        // Robolectric created the application before the test body ran, so the work already exists
        // here. Exactly one entry shows the unique name was enqueued once.
        List<WorkInfo> work = WorkManager.getInstance(context()).getWorkInfosForUniqueWork("fetch_data").get();
        assertEquals(1, work.size());
        // the work database answers off the main thread only
        long interval = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(context())
                .getWorkDatabase().workSpecDao().getWorkSpec(work.get(0).getId().toString()).intervalDuration).get();
        // 12 hours is 43,200,000 ms; the WorkSpec stores the interval in milliseconds.
        assertEquals(TimeUnit.HOURS.toMillis(12), interval);
        ((TodayApp) context()).onCreate();
        // An equal id after the second onCreate shows the work was kept, because a replacing
        // enqueue would have produced a new id.
        assertEquals(work.get(0).getId(), WorkManager.getInstance(context()).getWorkInfosForUniqueWork("fetch_data").get().get(0).getId());

        // The worker runs on WorkManager's own threads, so the wait polls up to 500 times with 10
        // ms sleeps, about five seconds. The assertion after it fails if the page did not arrive
        // in that time.
        idleUntil(() -> FeedTest.prefs().getString(tomorrowKey(), "").contains("==Births=="));
        assertTrue(FeedTest.prefs().getString(tomorrowKey(), "").contains("==Births=="));
    }

    /**
     * Covers two failures of the worker, each still reported as success. With no active network
     * nothing is written for tomorrow; when the fetch itself fails, an empty string is stored
     * under tomorrow's key.
     */
    @Test
    public void prefetchStoresNothingOfflineAndAnEmptyPageWhenTheFetchFails() throws Exception {
        // The prefetch started when the application was created may still be writing tomorrow's
        // key. Waiting for it and then removing the key means any later value comes from runWorker
        // in this test.
        idleUntil(() -> FeedTest.prefs().contains(tomorrowKey()));
        FeedTest.prefs().edit().remove(tomorrowKey()).commit();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored before the second run.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
        assertFalse(FeedTest.prefs().contains(tomorrowKey()));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        System.setProperty("wikipedia.url", "http://localhost:1");
        try {
            assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
        } finally {
            System.setProperty("wikipedia.url", wikipedia.baseUrl());
        }
        // The null default tells an absent key apart from a stored empty string.
        assertEquals("", FeedTest.prefs().getString(tomorrowKey(), null));
    }

    /**
     * Creating a widget makes the provider start SummaryWidgetService. Handling that intent fills
     * the views with the day page's counts and today's long date, and caches today's page. The
     * refresh icon starts the service again, and tapping the widget body opens the splash screen.
     */
    @Test
    public void widgetUpdateShowsTodaysCountsAndDate() {
        int widget = shadowOf(AppWidgetManager.getInstance(context())).createWidget(SummaryWidgetProvider.class, R.layout.daily_summary_widget);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SummaryWidgetService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the service is built and handed its intent
        // by hand.
        Robolectric.buildIntentService(SummaryWidgetService.class, started).create().get().onHandleIntent(started);

        View view = shadowOf(AppWidgetManager.getInstance(context())).getViewFor(widget);
        assertEquals("5", ((TextView) view.findViewById(R.id.txtWidgetDays)).getText().toString());
        assertEquals("11", ((TextView) view.findViewById(R.id.txtWidgetEvents)).getText().toString());
        assertEquals("22", ((TextView) view.findViewById(R.id.txtWidgetBirths)).getText().toString());
        assertEquals("11", ((TextView) view.findViewById(R.id.txtWidgetDeaths)).getText().toString());
        assertEquals(DateConstants.longDateFormat.format(new Date()), ((TextView) view.findViewById(R.id.txtWidgetDate)).getText().toString());
        assertTrue(FeedTest.prefs().getString(FeedTest.todayKey(), "").contains("==Births=="));

        view.findViewById(R.id.imgRefresh).performClick();
        assertEquals(SummaryWidgetService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        view.findViewById(R.id.rlSummaryWidget).performClick();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * AlarmReceiver posts notification id 1 listing today's reminders in the order they were
     * inserted, leaving out tomorrow's, and a tap on it opens MainActivity. BootReceiver schedules
     * nothing while alarm_state is false. With no stored state it sets a daily repeating alarm at
     * 08:00 aimed at AlarmReceiver and records alarm_state as true.
     */
    @Test
    public void reminderAlarmPostsTodaysRemindersAndBootRearmsIt() {
        Database database = new Database(context());
        database.insertReminder(today(0), "Gym", "");
        database.insertReminder(today(0), "Dentist", "");
        database.insertReminder(today(1), "Tomorrow", "");
        new AlarmReceiver().onReceive(context(), new Intent());
        Notification posted = shadowOf(notifications()).getNotification(1);
        // The expected text has two spaces after the colon and one between the names, and the
        // reminder dated tomorrow does not appear.
        assertEquals("Today:  Gym Dentist", posted.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        SharedPreferences state = context().getSharedPreferences("app_preference", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once, so the receiver reading the same file
        // sees false without waiting for the disk write.
        state.edit().putBoolean("alarm_state", false).apply();
        new BootReceiver().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertFalse(state.getBoolean("alarm_state", true));
        // Clearing removes the key altogether, the state of a device with no stored alarm flag.
        state.edit().clear().apply();
        new BootReceiver().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Calendar at = Calendar.getInstance();
        // triggerAtTime is in epoch milliseconds; reading it through a Calendar in the default
        // time zone gives the local hour and minute.
        at.setTimeInMillis(shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms()).peekNextScheduledAlarm().interval);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertTrue(context().getSharedPreferences("app_preference", Context.MODE_PRIVATE).getBoolean("alarm_state", false));
        // Asks the package manager which receivers of this package answer BOOT_COMPLETED; exactly
        // one is declared.
        assertEquals(1, context().getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context().getPackageName()), 0).size());
    }

    /**
     * The int from isEmptyDatabase serves as the row count: more than 300 after the first
     * initializeEvents call and unchanged after the second. Lookups then find fixed-date events, a
     * variable event that falls on the third Sunday of January, events by keyword, and reminders
     * by day and month.
     */
    @Test
    public void eventsDatabaseSeedsOnceAndFindsEventsAndReminders() throws Exception {
        Utils utils = new Utils(context());
        utils.initializeEvents();
        Database database = new Database(context());
        int seeded = database.isEmptyDatabase();
        assertTrue(seeded > 300);
        utils.initializeEvents();
        assertEquals(seeded, database.isEmptyDatabase());

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        List<EventObjects> newYear = database.getEventForDate(format.parse("01-01-2031"));
        assertTrue(newYear.stream().anyMatch(e -> e.getMessage().equals("New Year's Day")));
        assertTrue(database.getEventForDate(format.parse("11-04-2031")).stream().anyMatch(e -> e.getMessage().equals("World Parkinson's Day")));
        // World Religion Day: the third Sunday of January
        assertTrue(database.getEventForDate(format.parse("19-01-2025")).stream().anyMatch(e -> e.getMessage().equals("World Religion Day")));
        // The Sunday one week earlier is the second Sunday of the month, so the variable day must
        // not match it.
        assertFalse(database.getEventForDate(format.parse("12-01-2025")).stream().anyMatch(e -> e.getMessage().equals("World Religion Day")));
        assertTrue(database.getAllVariableEvents().size() >= 24);
        assertEquals("Valentines' Day", database.getEventForKeyword("Valentines'").get(0).getMessage());
        assertTrue(database.getAllFutureEvents().size() > seeded);

        database.insertReminder("16-12-2020", "Gym", "");
        database.insertReminder("16-12-2026", "Gym", "");
        // Two reminders with the same title and the same day and month, in different years, count
        // as 1.
        assertEquals(1, database.getReminderCount());
        // The lookup matches on day, month and title but not year, so a date in a third year still
        // finds the id; a different day gives -1.
        int id = database.doesReminderExists("16-12-2031", "Gym");
        assertTrue(id > 0);
        assertEquals(-1, database.doesReminderExists("17-12-2031", "Gym"));
        database.deleteReminder(id);
        // Deleting that one id leaves no reminders, which agrees with the count of 1 above.
        assertTrue(database.getAllReminders().isEmpty());
    }

    /**
     * Posts notification id 5, then opens NotificationDismissActivity with that id as
     * NOTIFICATION_ID. During setup the activity cancels the notification, starts MainActivity and
     * finishes itself.
     */
    @Test
    public void dismissCancelsTheNotificationAndOpensMain() {
        new NotificationScheduler(context()).showNotification(5, "Title", "Text", new Intent(context(), MainActivity.class));
        assertEquals(1, shadowOf(notifications()).size());
        Intent intent = new Intent(context(), NotificationDismissActivity.class).putExtra("NOTIFICATION_ID", 5);
        NotificationDismissActivity activity = Robolectric.buildActivity(NotificationDismissActivity.class, intent).setup().get();
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
