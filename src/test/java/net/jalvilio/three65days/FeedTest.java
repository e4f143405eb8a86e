package net.jalvilio.three65days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import app.constants.DateConstants;
import app.model.DayData;
import net.jalvilio.three65days.activity.ListActivity;
import net.jalvilio.three65days.activity.MainActivity;

public class FeedTest extends AppTest {

    /**
     * One store holds both the pref_* settings the feed reads and the cached pages keyed by
     * todayKey.
     */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup drives the activity through create, start and resume. The wait then polls until feed
     * is non-null, for at most about five seconds.
     */
    public static MainActivity openFeed() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.feed != null);
        return activity;
    }

    /**
     * A hidden or gone view reads as "", so expecting "" covers both a line that is not shown and
     * an empty text.
     */
    public static String text(MainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Only children the RecyclerView has laid out are counted, so the size is the number of rows
     * drawn, not the adapter's item count. A missing list gives an empty result.
     */
    public static List<String> rows(MainActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(StartApp.rowText(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Same form as the worker's key: zero-based month, underscore, day of month.
     */
    public static String todayKey() {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.MONTH) + "_" + today.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void todaysFeedShowsEachSectionFromTheDayPage() throws Exception {
        MainActivity activity = openFeed();

        assertTrue(prefs().getString(todayKey(), "").contains("==Births=="));
        // The legacy typeface shadow records the asset path the typeface was created from, which
        // is read back as the family name.
        ShadowLegacyTypeface font = Shadow.extract(((TextView) activity.findViewById(R.id.txtDate)).getTypeface());
        assertEquals("fonts/nunitosans_regular.ttf", font.getFontDescription().getFamilyName());
        assertEquals("5", text(activity, R.id.txtHomeNotifyDays));
        assertEquals(5, rows(activity, R.id.recycler_view_days).size());
        assertEquals("", text(activity, R.id.txtMoreDays));
        assertEquals("11", text(activity, R.id.txtHomeNotifyEvents));
        assertEquals("+ 6 more events", text(activity, R.id.txtMoreEvents));
        assertTrue(rows(activity, R.id.recycler_view_events).get(0).startsWith("1982 | ''Venera 14'' lands on Venus."));
        assertEquals("22", text(activity, R.id.txtHomeNotifyBirths));
        assertEquals("+ 17 more birthdays", text(activity, R.id.txtMoreBirths));
        assertEquals("EM | Eva Mendes | American actress | 1974", rows(activity, R.id.recycler_view_births).get(0));
        assertEquals("11", text(activity, R.id.txtHomeNotifyDeaths));
        assertEquals("+ 6 more memorials", text(activity, R.id.txtMoreDeaths));
    }

    @Test
    public void feedJoinsTheDatabaseDaysAndAppliesTheFilters() throws Exception {
        // Copies the bundled DB7 into the database folder so the feed reads the rows edited below.
        File db = bundledDatabase();
        Calendar today = Calendar.getInstance();
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // the bundled days fall on a few dates only; without them the counts hold on any date
            database.delete("TABLE_FIXED", null, null);
            // After the inserts, the database adds exactly two days falling on today: one fixed,
            // one variable.
            database.delete("TABLE_VARIABLE", null, null);
            ContentValues fixed = new ContentValues();
            fixed.put("day", String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
            // Calendar months are zero-based, so one is added for the table's month column.
            fixed.put("month", String.valueOf(today.get(Calendar.MONTH) + 1));
            fixed.put("category", "Observance");
            fixed.put("continent", "Asia");
            fixed.put("description", "A fixed day");
            fixed.put("year", "2001");
            fixed.put("title", "Fixed Test Day");
            database.insert("TABLE_FIXED", null, fixed);
            ContentValues variable = new ContentValues();
            variable.put("title", "Variable Test Day");
            variable.put("month", String.valueOf(today.get(Calendar.MONTH) + 1));
            // The variable row describes today as the nth weekday of its month; a third Sunday,
            // for example, gives week 3 with DayOfWeek 1, since Calendar.SUNDAY is 1.
            variable.put("week", String.valueOf(today.get(Calendar.DAY_OF_WEEK_IN_MONTH)));
            variable.put("DayOfWeek", String.valueOf(today.get(Calendar.DAY_OF_WEEK)));
            variable.put("countries", "China");
            variable.put("weight", "3");
            variable.put("link", "Variable_Test_Day");
            database.insert("TABLE_VARIABLE", null, variable);
        }
        MainActivity all = openFeed();
        assertTrue(rows(all, R.id.recycler_view_days).get(0).startsWith("Fixed Test Day | Asia"));
        // 5 holidays from the page plus the 2 database days make 7, with 5 drawn, hence "+ 2 more
        // days". The fixed day is listed first, with its continent.
        assertEquals("7", text(all, R.id.txtHomeNotifyDays));
        assertEquals("+ 2 more days", text(all, R.id.txtMoreDays));

        // apply updates the in-memory preferences at once, so the activity opened next reads the
        // China country filter and eras 4 and 5.
        prefs().edit().putString("pref_filter_country_list", "China,").putString("pref_filter_era_list", "4,5,").apply();
        MainActivity filtered = openFeed();
        List<String> days = rows(filtered, R.id.recycler_view_days);
        // Under the filter, the days left are the China variable day, a China day from the page
        // and the international day. No events remain, one birth and no deaths.
        assertEquals(3, days.size());
        assertTrue(days.contains("Variable Test Day | China"));
        assertTrue(days.contains("Learn from Lei Feng Day | China"));
        assertTrue(days.contains("International Day for Disarmament and Non-Proliferation Awareness | International"));
        assertEquals("0", text(filtered, R.id.txtHomeNotifyEvents));
        assertEquals("No events found for this day.", text(filtered, R.id.txtNotFoundEvents));
        assertEquals("1", text(filtered, R.id.txtHomeNotifyBirths));
        assertEquals("0", text(filtered, R.id.txtHomeNotifyDeaths));
    }

    @Test
    public void aLaterLoadRedrawsSectionsThatWereEmptyOrFull() throws Exception {
        prefs().edit().putString("pref_filter_country_list", "Peru,").apply();
        MainActivity activity = openFeed();
        assertEquals("No births found for this day.", text(activity, R.id.txtNotFoundBirths));
        prefs().edit().putString("pref_filter_country_list", "ALL").apply();
        reload(activity);
        assertEquals("", text(activity, R.id.txtNotFoundBirths));
        assertEquals(5, rows(activity, R.id.recycler_view_births).size());
        prefs().edit().putString("pref_filter_country_list", "Peru,").apply();
        reload(activity);
        assertEquals(0, rows(activity, R.id.recycler_view_births).size());
        assertEquals(View.GONE, activity.findViewById(R.id.llMoreBirths).getVisibility());
    }

    /**
     * feed is cleared first so the wait sees the new load's result, not the one left from before.
     * The final idle runs the view updates posted after feed is set.
     */
    public static void reload(MainActivity activity) throws InterruptedException {
        activity.feed = null;
        activity.loadFeed();
        idleUntil(() -> activity.feed != null);
        idle();
    }

    @Test
    public void tappingAnEventLeavesTheFeedsDateForTheHolidays() throws Exception {
        MainActivity activity = openFeed();
        ((RecyclerView) activity.findViewById(R.id.recycler_view_events)).getChildAt(0).findViewById(R.id.event).performClick();
        // Tapping an event passes a date extra ending in the event's year, while tapping a holiday
        // passes today's full date.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("date").endsWith(" 1982"));
        ((RecyclerView) activity.findViewById(R.id.recycler_view_days)).getChildAt(0).findViewById(R.id.day).performClick();
        assertEquals(DateConstants.fullDateFormat.format(new Date()), shadowOf(activity).getNextStartedActivity().getStringExtra("date"));
    }

    @Test
    public void eachDayKeepsItsOwnCachedPage() throws Exception {
        // February 11 and December 1 once shared a cache key, as did February 12 and December 2; the
        // page written for February must not be today's
        Calendar today = Calendar.getInstance();
        // Day 1 is used unless today is February 11, and then day 2, so the February page written
        // never replaces today's page. With day 1 the keys are 1_11 and 11_1.
        int day = today.get(Calendar.MONTH) == Calendar.FEBRUARY && today.get(Calendar.DAY_OF_MONTH) == 11 ? 2 : 1;
        Files.write(wikipedia.pages.resolve("February_" + (10 + day) + ".wiki"), "==Events==\n* [[2000]] – A February event.\n".getBytes());
        Files.copy(wikipedia.pages.resolve("March_5.wiki"), wikipedia.pages.resolve("December_" + day + ".wiki"), StandardCopyOption.REPLACE_EXISTING);
        // One event comes from the February page and 11 from the copied day page, so each day was
        // read from its own cache entry.
        assertEquals(1, ListActivityTest.load(Calendar.FEBRUARY, 10 + day).events.size());
        assertEquals(11, ListActivityTest.load(Calendar.DECEMBER, day).events.size());
    }

    @Test
    public void cachedPageIsUsedWithoutFetchingAgain() throws Exception {
        String page = "{\"query\":{\"pages\":[{\"revisions\":[{\"slots\":{\"main\":{\"content\":"
                + "\"==Events==\\n* [[2000]] – A cached event.\"}}}]}]}}";
        prefs().edit().putString(todayKey(), page).apply();
        // Only requests made after this point are checked, so earlier tests' fetches of today's
        // title do not count.
        int before = wikipedia.requests.size();
        MainActivity activity = openFeed();
        assertEquals("1", text(activity, R.id.txtHomeNotifyEvents));
        String todayTitle = "titles=" + DateConstants.monthNames.get(Calendar.getInstance().get(Calendar.MONTH))
                + "_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(wikipedia.requests.subList(before, wikipedia.requests.size()).stream().noneMatch(r -> r.endsWith(todayTitle)));
    }

    @Test
    public void pageThatFailsToLoadShowsTheNotFoundTexts() throws Exception {
        System.setProperty("wikipedia.url", "http://localhost:1");
        try {
            MainActivity activity = openFeed();
            assertEquals("No holidays found for this day.", text(activity, R.id.txtNotFoundDays));
            assertEquals("No events found for this day.", text(activity, R.id.txtNotFoundEvents));
            assertEquals("No births found for this day.", text(activity, R.id.txtNotFoundBirths));
            assertEquals("No deaths found for this day.", text(activity, R.id.txtNotFoundDeaths));
            assertEquals("0", text(activity, R.id.txtHomeNotifyBirths));
            assertEquals("", prefs().getString(todayKey(), null));
        } finally {
            System.setProperty("wikipedia.url", wikipedia.baseUrl());
        }
    }

    @Test
    public void feedLimitSetsTheRowsAndTheMoreLine() throws Exception {
        // pref_items_home sets the rows drawn per section: 4 draws 4 of the 5 days, and the line
        // is singular, "+ 1 more day".
        prefs().edit().putString("pref_items_home", "4").apply();
        MainActivity four = openFeed();
        assertEquals(4, rows(four, R.id.recycler_view_days).size());
        assertEquals("+ 1 more day", text(four, R.id.txtMoreDays));
        prefs().edit().putString("pref_items_home", "3").apply();
        // 3 leaves 2 of the 5 days undrawn, so the line reads "+ 2 more days".
        assertEquals("+ 2 more days", text(openFeed(), R.id.txtMoreDays));
        prefs().edit().putString("pref_items_home", "").apply();
        // An empty value gives 3 rows, whereas the other tests, with no value set, show 5.
        assertEquals(3, rows(openFeed(), R.id.recycler_view_days).size());
    }

    @Test
    public void sectionIconAndArrowOpenTheirList() throws Exception {
        MainActivity activity = openFeed();
        // The births icon opens ListActivity in list_births mode. The serialised DayData it
        // carries holds all 22 births, not only the 5 shown; the days arrow opens the list in
        // list_days mode.
        activity.findViewById(R.id.imgBirths).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("list_births", list.getStringExtra("list_mode"));
        assertEquals(22, ((DayData) list.getSerializableExtra("list_feed")).births.size());
        activity.findViewById(R.id.imgArrowDays).performClick();
        assertEquals("list_days", shadowOf(activity).getNextStartedActivity().getStringExtra("list_mode"));
    }
}
