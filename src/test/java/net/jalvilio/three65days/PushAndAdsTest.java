/*
 * Covers push messages and ads. Incoming Firebase messages run through the app's messaging
 * service. Depending on the message and the daily notifications preference, it posts one
 * notification per holiday of today, a single dated line, or nothing, or it sets up the app-open
 * ad manager. The ad tests check that this manager loads an ad on creation and shows it on the
 * current activity when the process comes back to the foreground. They also check that the ad
 * counts as stale after two hours and that pro and ad-free users get no ads or banners.
 */
package net.jalvilio.three65days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.constants.DateConstants;
import net.jalvilio.three65days.activity.ListActivity;
import net.jalvilio.three65days.activity.MainActivity;
import net.jalvilio.three65days.activity.ProfileActivity;
import net.jalvilio.three65days.activity.ReadActivity;
import net.jalvilio.three65days.app.TodayApp;
import net.jalvilio.three65days.helper.AppOpenManager;
import net.jalvilio.three65days.notification.FirebaseMessagingService;

public class PushAndAdsTest extends AppTest {

    /**
     * First checks that the manifest routes the messaging action to this app's service, then calls
     * onMessageReceived on a freshly built service. The result is every notification posted so
     * far, not only this message's.
     */
    public static List<Notification> receive(RemoteMessage message) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context().getPackageName());
        assertEquals(FirebaseMessagingService.class.getName(),
                context().getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(message);
        return shadowOf(notifications()).getAllNotifications();
    }

    public static RemoteMessage dataMessage() {
        return new RemoteMessage.Builder("app").addData("title", "Today").addData("message", "A new day").build();
    }

    /**
     * The bundled database with two of today's holidays added to it.
     */
    public static void holidaysToday() throws Exception {
        // Rows match today by month, the weekday's ordinal within the month and the weekday, all
        // stored as text; Calendar months are zero-based, hence the +1.
        File db = bundledDatabase();
        Calendar today = Calendar.getInstance();
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            for (String title : Arrays.asList("First Test Day", "Second Test Day")) {
                ContentValues row = new ContentValues();
                row.put("title", title);
                row.put("month", String.valueOf(today.get(Calendar.MONTH) + 1));
                row.put("week", String.valueOf(today.get(Calendar.DAY_OF_WEEK_IN_MONTH)));
                row.put("DayOfWeek", String.valueOf(today.get(Calendar.DAY_OF_WEEK)));
                // The second description is 250 'x' characters, made by replacing the null chars
                // of a new array, so it is long enough to be cut.
                row.put("description", title.startsWith("First") ? "Short." : new String(new char[250]).replace('\0', 'x'));
                row.put("weight", "1");
                database.insert("TABLE_VARIABLE", null, row);
            }
        }
    }

    /**
     * Returns the first posted notification with exactly this title, or null.
     */
    public static Notification titled(List<Notification> posted, String title) {
        return posted.stream().filter(n -> title.equals(n.extras.getString(NotificationCompat.EXTRA_TITLE))).findFirst().orElse(null);
    }

    @Test
    public void dataMessagePostsOneNotificationPerHolidayOfToday() throws Exception {
        holidaysToday();
        FeedTest.prefs().edit().putBoolean("pref_daily_notifications", true).apply();
        List<Notification> posted = receive(dataMessage());
        assertEquals("Short.", titled(posted, "First Test Day").extras.getString(NotificationCompat.EXTRA_TEXT));
        // The long description is cut to 200 characters ending in "...", that is 197 x's plus the
        // dots, while the short one is shown whole. Tapping either opens the main screen.
        String cut = titled(posted, "Second Test Day").extras.getString(NotificationCompat.EXTRA_TEXT);
        assertEquals(200, cut.length());
        assertTrue(cut.endsWith("xxx..."));
        Intent open = shadowOf(titled(posted, "First Test Day").contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void messageBranchesPostALineNothingOrStartTheAdManager() throws Exception {
        FeedTest.prefs().edit().putBoolean("pref_daily_notifications", true).apply();
        // Without the added holidays, exactly one notification is posted. It is titled with the
        // app name and today's long date and carries one of the notification strings.
        List<Notification> posted = receive(dataMessage());
        assertEquals(1, posted.size());
        assertEquals("three65days - " + DateConstants.longDateFormat.format(new Date()),
                posted.get(0).extras.getString(NotificationCompat.EXTRA_TITLE));
        assertTrue(Arrays.asList(context().getResources().getStringArray(R.array.notifications))
                .contains(posted.get(0).extras.getString(NotificationCompat.EXTRA_TEXT)));

        // Cleared first because receive returns all posted notifications; with the preference off
        // nothing new appears.
        notifications().cancelAll();
        FeedTest.prefs().edit().putBoolean("pref_daily_notifications", false).apply();
        assertTrue(receive(dataMessage()).isEmpty());

        // The singleton is reset so that its creation is visible. The message with no data is
        // handled on a separate, named thread and joined, then the main looper runs whatever was
        // posted to it. It posts nothing and leaves a manager bound to the application.
        AppOpenManager.instance = null;
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        Thread handler = new Thread(() -> service.onMessageReceived(new RemoteMessage(new Bundle())), "Firebase-Messaging-Intent-Handle");
        handler.start();
        handler.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNotNull(AppOpenManager.instance);
        assertSame(TodayApp.instance, AppOpenManager.instance.application);
        assertSame(context(), TodayApp.instance);
    }

    @Test
    public void appOpenAdIsHeldAndShownOnTheCurrentActivityWhenTheAppComesBack() {
        // Construction loads an ad straight away; the manager then tracks the activity in front.
        AppOpenManager manager = new AppOpenManager((TodayApp) context());
        assertNotNull(manager.appOpenAd);
        assertTrue(manager.isAdAvailable());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(main.get(), manager.currentActivity);

        // Stopping and restarting the process lifecycle triggers the show after a delay: not yet
        // at 1900 ms, done on the main activity by 2100 ms.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(manager.appOpenAd.shownOn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertSame(main.get(), manager.appOpenAd.shownOn);

        main.pause().stop().destroy();
        assertNull(manager.currentActivity);
    }

    @Test
    public void adExpiresAfterTwoHoursAndNoneLoadsForProOrAdFreeUsers() {
        AppOpenManager manager = new AppOpenManager((TodayApp) context());
        // An ad 119 minutes old is usable and one 120 minutes old is not, so it expires at exactly
        // two hours. loadAd replaces it with a fresh one.
        manager.loadTime = new Date().getTime() - 119 * 60 * 1000L;
        assertTrue(manager.isAdAvailable());
        manager.loadTime = new Date().getTime() - 120 * 60 * 1000L;
        assertFalse(manager.isAdAvailable());
        manager.loadAd();
        assertTrue(manager.isAdAvailable());

        // Either flag alone stops the manager from loading an ad.
        FeedTest.prefs().edit().putBoolean("pro_user", true).apply();
        assertNull(new AppOpenManager((TodayApp) context()).appOpenAd);
        FeedTest.prefs().edit().putBoolean("pro_user", false).putBoolean("ad_free_user", true).apply();
        assertNull(new AppOpenManager((TodayApp) context()).appOpenAd);
    }

    @Test
    public void screensCarryBannersExceptForUsersWithoutAds() throws Exception {
        // Ads are initialised at app start. The feed and list screens get a banner in their
        // container, and the reader gets a 250-high rectangle with the app's banner listener.
        assertTrue(AudienceNetworkAds.initialized);
        LinearLayout feed = FeedTest.openFeed().findViewById(R.id.llAdContainer);
        assertTrue(feed.getChildAt(0) instanceof AdView);
        ListActivity list = ListActivityTest.list("list_days", null).setup().get();
        assertTrue(((LinearLayout) list.findViewById(R.id.llAdContainer)).getChildAt(0) instanceof AdView);
        ReadActivity read = ReadTest.readEvent();
        AdView rectangle = (AdView) ((LinearLayout) read.findViewById(R.id.llAdContainer)).getChildAt(0);
        assertSame(AdSize.RECTANGLE_HEIGHT_250, rectangle.adSize);
        assertTrue(rectangle.adListener instanceof app.ads.BannerAdListener);

        // Flags are set in turn and never cleared, so the list and profile checks run with both
        // flags on.
        FeedTest.prefs().edit().putBoolean("ad_free_user", true).apply();
        assertEquals(0, ((LinearLayout) FeedTest.openFeed().findViewById(R.id.llAdContainer)).getChildCount());
        FeedTest.prefs().edit().putBoolean("pro_user", true).apply();
        assertEquals(0, ((LinearLayout) ListActivityTest.list("list_days", null).setup().get().findViewById(R.id.llAdContainer)).getChildCount());
        ProfileActivity profile = ReadTest.profile("read_birth", ReadTest.mercator());
        assertEquals(0, ((LinearLayout) profile.findViewById(R.id.llAdContainer)).getChildCount());
    }
}
