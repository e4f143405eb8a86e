package net.jalvilio.three65days;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collection;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.constants.DateConstants;
import wikipedia.WikipediaStandIn;

/**
 * Base of the tests: the Wikipedia stand-in serving the pages under src/test/resources/wiki, with
 * the test day page (March 5) also served as today's page, and the app's background tasks run
 * where they are started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static WikipediaStandIn wikipedia;

    @BeforeClass
    public static void startWikipedia() throws IOException {
        Path pages = Files.createTempDirectory("wiki");
        copyPages(pages);
        wikipedia = new WikipediaStandIn(pages);
        System.setProperty("wikipedia.url", wikipedia.baseUrl());
    }

    /**
     * Copies the test pages to the folder, the day page also under today's title.
     */
    public static void copyPages(Path pages) throws IOException {
        Path source = Paths.get("src/test/resources/wiki");
        Files.createDirectories(pages.resolve("images"));
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Files.copy(file, pages.resolve(source.relativize(file).toString()));
            }
        }
        Calendar today = Calendar.getInstance();
        String title = DateConstants.monthNames.get(today.get(Calendar.MONTH)) + "_" + today.get(Calendar.DAY_OF_MONTH);
        if (!title.equals("March_5")) {
            Files.copy(source.resolve("March_5.wiki"), pages.resolve(title + ".wiki"));
        }
    }

    @AfterClass
    public static void stopWikipedia() {
        wikipedia.stop();
        System.clearProperty("wikipedia.url");
    }

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * WorkManager keeps one instance per process, and AppCompat the activities whose theme it
     * follows; each test starts without those of the tests before it.
     */
    @After
    public void resetSingletons() throws Exception {
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    /**
     * Runs the main thread's queue until the condition holds, giving other threads (Glide) time.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static AlarmManager alarms() {
        return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
    }

    public static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The bundled DB7 database, copied into the app's database folder as the launch does.
     */
    public static File bundledDatabase() throws IOException {
        File db = context().getDatabasePath("DB7");
        db.getParentFile().mkdirs();
        try (InputStream asset = context().getAssets().open("DB7")) {
            Files.copy(asset, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return db;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets a second pass, drawing frames and finishing animations.
     */
    public static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
