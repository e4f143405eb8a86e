package net.jalvilio.three65days;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.jalvilio.three65days.activity.MainActivity;
import net.jalvilio.three65days.activity.SplashScreenActivity;
import net.jalvilio.three65days.activity.WelcomeActivity;

/**
 * Starts the app in Robolectric as the launcher does, against the Wikipedia stand-in, goes through
 * the onboarding to the main screen, prints what it shows and saves a screenshot of it as
 * target/main-screen.png. Run it with the command in the README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Launcher opened " + next.getComponent().getShortClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        while (!welcome.isFinishing()) {
            welcome.nextButton.performClick();
            idle();
        }
        next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("Onboarding done, opened " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleUntil(() -> main.feed != null);
        View screen = main.getWindow().getDecorView();
        System.out.println("Main screen: " + text(screen, R.id.txtDate));
        String[][] sections = {
                {"Holidays", "txtHomeNotifyDays", "recycler_view_days", "txtMoreDays", "txtNotFoundDays"},
                {"Events", "txtHomeNotifyEvents", "recycler_view_events", "txtMoreEvents", "txtNotFoundEvents"},
                {"Births", "txtHomeNotifyBirths", "recycler_view_births", "txtMoreBirths", "txtNotFoundBirths"},
                {"Deaths", "txtHomeNotifyDeaths", "recycler_view_deaths", "txtMoreDeaths", "txtNotFoundDeaths"}};
        for (String[] section : sections) {
            System.out.println(section[0] + ": " + text(screen, id(section[1])) + " " + text(screen, id(section[3]))
                    + text(screen, id(section[4])));
            RecyclerView list = screen.findViewById(id(section[2]));
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  - " + rowText(list.getChildAt(i)));
            }
        }

        // Glide loads the flags on its own threads
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(10);
        }
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "net.jalvilio.three65days");
    }

    public static String text(View screen, int id) {
        View view = screen.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    public static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                String part = rowText(((ViewGroup) row).getChildAt(i));
                if (!part.isEmpty()) {
                    out.append(out.length() > 0 ? " | " : "").append(part);
                }
            }
        }
        return out.toString();
    }
}
