/*
 * Drives the launch path under Robolectric: splash screen, then the welcome slides, then the main
 * screen. The first two tests check what the splash does on the way. It puts the bundled database
 * in place unless a large one is already there. It schedules a notification alarm only when daily
 * notifications are on. The last two follow the welcome flow. On first launch it pages through
 * four slides and records the first_time_launch preference as false, and on a later launch it
 * jumps straight to the main screen.
 */
package net.jalvilio.three65days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.jalvilio.three65days.activity.MainActivity;
import net.jalvilio.three65days.activity.SplashScreenActivity;
import net.jalvilio.three65days.activity.WelcomeActivity;
import net.jalvilio.three65days.notification.NotificationAlarmService;

public class LaunchTest extends AppTest {

    @Test
    public void launchCopiesDatabaseReschedulesNotificationAndOpensWelcome() throws Exception {
        // The preference is set before setup because, as the second test shows, no alarm exists
        // after setup without it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("pref_daily_notifications", true).apply();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        File db = context().getDatabasePath("DB7");
        try (InputStream asset = context().getAssets().open("DB7")) {
            // The copy is judged by size only: the file length must equal the byte count the asset
            // stream reports as available.
            assertEquals(asset.available(), db.length());
        }
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped through two shadows to reach the intent it was
        // built from.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotificationAlarmService.class.getName(), alarm.getComponent().getClassName());

        // Nothing has started right after setup, so the hand-off is delayed on the main looper.
        // Advancing the clock 500 ms lets it run, and the splash finishes itself as it hands off.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchKeepsALargeDatabaseAndSchedulesNothingWhenNotificationsAreOff() throws Exception {
        // A 200 KiB file of zero bytes sits where the copy would go, and launch leaves its length
        // unchanged. The notification preference is never set here.
        File db = context().getDatabasePath("DB7");
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), new byte[200 * 1024]);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertEquals(200 * 1024, db.length());
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void onboardingStepsThroughFourSlidesAndOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Dot colours come from two resource arrays indexed by slide. On slide 0 the first dot
        // shows active[0] and the second inactive[0]; after one step the second dot shows
        // active[1].
        int[] active = context().getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = context().getResources().getIntArray(R.array.array_dot_inactive);
        assertEquals(4, welcome.dotsLayout.getChildCount());
        assertEquals(active[0], ((TextView) welcome.dotsLayout.getChildAt(0)).getCurrentTextColor());
        assertEquals(inactive[0], ((TextView) welcome.dotsLayout.getChildAt(1)).getCurrentTextColor());
        assertEquals(View.GONE, welcome.skipButton.getVisibility());

        welcome.nextButton.performClick();
        idle();
        assertEquals(1, welcome.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, welcome.skipButton.getVisibility());
        assertEquals(active[1], ((TextView) welcome.dotsLayout.getChildAt(1)).getCurrentTextColor());

        // Skip sends the pager back to slide 0 and hides itself again instead of leaving
        // onboarding.
        welcome.skipButton.performClick();
        idle();
        assertEquals(0, welcome.viewPager.getCurrentItem());
        assertEquals(View.GONE, welcome.skipButton.getVisibility());

        // Back is swallowed on the welcome screen.
        welcome.onBackPressed();
        assertFalse(welcome.isFinishing());

        for (int i = 0; i < 3; i++) {
            welcome.nextButton.performClick();
            idle();
        }
        assertEquals(3, welcome.viewPager.getCurrentItem());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // No idle is needed here: next on the last slide at once starts the main screen, finishes
        // this one and stores first_time_launch as false.
        welcome.nextButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("first_time_launch", true));
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // With onboarding recorded as done, setup alone starts the main screen and finishes the
        // welcome screen.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("first_time_launch", false).apply();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
