/*
 * Exercises the list screen that shows one section of a day's page (holidays, events, births or
 * deaths), chosen by the list_mode extra, with the day passed in as the list_feed extra. Static
 * helpers load the fixed March 5 2024 page through the app's own loader, build the activity and
 * read back the visible rows; other tests reuse them. The tests cover country filtering, decade
 * and letter headers, paging births into a grid, the sort sheet and the sort it saves for each
 * section, missing and empty feeds, and where tapping a row leads.
 */
package net.jalvilio.three65days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.adapter.ProfileListAdapter;
import app.flags.EventLoadTask;
import app.model.DayData;
import app.model.DayEvent;
import app.model.EventItem;
import net.jalvilio.three65days.activity.ListActivity;
import net.jalvilio.three65days.activity.ProfileActivity;
import net.jalvilio.three65days.activity.ReadActivity;

public class ListActivityTest extends AppTest {

    /**
     * The test day page, March 5 2024, as the feed hands it on.
     */
    public static DayData march5() {
        return load(Calendar.MARCH, 5);
    }

    /**
     * The day's page in 2024, loaded by the app's day loader.
     */
    public static DayData load(int month, int day) {
        // Only year, month and day are set, so the calendar keeps the current time of day; month
        // is the zero-based Calendar constant.
        Calendar date = Calendar.getInstance();
        date.set(2024, month, day);
        EventLoadTask task = new EventLoadTask(RuntimeEnvironment.getApplication(), date, false);
        // The callback writes into a one-element array because a lambda can only capture
        // effectively final locals. idle() drains the main looper so the result has arrived before
        // it is read, and null comes back if none ever does.
        DayData[] result = new DayData[1];
        task.callback = data -> result[0] = data;
        task.execute();
        idle();
        return result[0];
    }

    /**
     * Returns an unstarted controller so each test picks the lifecycle: setup() for a shown list,
     * or create() to inspect the adapter before any layout.
     */
    public static ActivityController<ListActivity> list(String mode, DayData feed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("list_mode", mode);
        // For null the extra is left out entirely, which is how the missing-feed case is produced.
        if (feed != null) {
            intent.putExtra("list_feed", feed);
        }
        return Robolectric.buildActivity(ListActivity.class, intent);
    }

    /**
     * Reads only the children the RecyclerView has laid out, so this is the visible rows, not the
     * adapter's full contents. Headers come out as "1990 - 1981" and events as "1982 | ...".
     */
    public static List<String> rows(ListActivity activity) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            rows.add(StartApp.rowText(activity.recyclerView.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Depth-first search for a TextView with exactly this text that is also shown, meaning it and
     * all its ancestors are visible and attached.
     */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text) && view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void daysListFiltersByCountryWithTheHeaviestFirst() {
        // The filter is comma separated with a trailing comma. Besides the China and Lebanon
        // holidays, the International one is kept even though it is not listed, and it comes
        // first.
        FeedTest.prefs().edit().putString("pref_filter_country_list", "China,Lebanon,").apply();
        ListActivity activity = list("list_days", march5()).setup().get();
        assertEquals(Arrays.asList(
                "International Day for Disarmament and Non-Proliferation Awareness | International",
                "Learn from Lei Feng Day | China", "Teachers' Day | Lebanon"), rows(activity));
        // The days list has no sort control and labels itself Holidays.
        assertEquals(View.GONE, activity.sortImage.getVisibility());
        assertEquals("Holidays", activity.typeText.getText().toString());
    }

    @Test
    public void eventsListHasDecadeHeadersAndTheSavedSort() {
        DayData feed = march5();
        EventItem bc = new EventItem();
        bc.year = -44;
        bc.text = "An event before the common era";
        feed.events.add(bc);
        // Default order is newest first. There are 24 rows with decade headers between events: the
        // first header is "1990 - 1981" over a 1982 event, and the added year -44 event comes last
        // under "BC Era" at index 22.
        List<String> newest = rows(list("list_events", feed).setup().get());
        assertEquals(24, newest.size());
        assertEquals("1990 - 1981", newest.get(0));
        assertTrue(newest.get(1).startsWith("1982 | ''Venera 14''"));
        assertEquals("BC Era", newest.get(22));
        assertEquals("BC 44 | An event before the common era", newest.get(23));

        // Stored sort type 1 is ascending: that radio button starts checked, and the BC header and
        // event lead, followed by the oldest decade "370 - 361". The A-Z option is hidden for
        // events.
        FeedTest.prefs().edit().putInt("pref_sort_type_event", 1).apply();
        ListActivity oldest = list("list_events", feed).setup().get();
        assertTrue(oldest.findViewById(R.id.rb_sort_asc) == oldest.findViewById(oldest.sortGroup.getCheckedRadioButtonId()));
        List<String> rows = rows(oldest);
        assertEquals(Arrays.asList("BC Era", "BC 44 | An event before the common era", "370 - 361"), rows.subList(0, 3));
        assertEquals(View.GONE, oldest.sortAzButton.getVisibility());
    }

    @Test
    public void birthsGridPagesInTenMoreUntilAllAreShown() {
        // With only create() run, the adapter already holds 18 items before any layout. After the
        // first frames it holds 37, and scrolling to the end brings it to 41, of which 22 are
        // births as the next test counts.
        ActivityController<ListActivity> controller = list("list_births", march5()).create();
        ListActivity activity = controller.get();
        RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
        assertEquals(10 + 8, adapter.getItemCount());
        assertFalse(activity.allLoaded);

        controller.start().resume().visible();
        frames();
        assertEquals(20 + 17, adapter.getItemCount());
        assertFalse(activity.allLoaded);
        activity.recyclerView.scrollBy(0, 10000);
        frames();
        assertTrue(activity.allLoaded);
        assertEquals(22 + 19, adapter.getItemCount());
        // Paging must not repeat a decade header, so all header names are distinct. The first item
        // is the "1980 - 1971" header, and the grid's span lookup gives it a span size of 3.
        List<String> headers = activity.birthHeaders.stream().map(h -> h.name).collect(Collectors.toList());
        assertEquals(headers.size(), new HashSet<>(headers).size());
        assertEquals("1980 - 1971", ((ProfileListAdapter) adapter).items.get(0).name);
        assertEquals(3, ((GridLayoutManager) activity.recyclerView.getLayoutManager())
                .getSpanSizeLookup().getSpanSize(0));
    }

    @Test
    public void reSortAfterPagingPagesInEveryBirthAgain() {
        ListActivity activity = list("list_births", march5()).setup().get();
        activity.recyclerView.scrollBy(0, 10000);
        frames();
        assertTrue(activity.allLoaded);
        // After a fully loaded list is re-sorted, scrolling to the end again must bring back all
        // 22 births, not only the first page.
        activity.sortAzButton.setChecked(true);
        activity.applyButton.performClick();
        frames();
        activity.recyclerView.scrollBy(0, 10000);
        frames();
        assertEquals(22, ((ProfileListAdapter) activity.recyclerView.getAdapter()).items.stream()
                .filter(p -> p.sortKey.equals("B-DATA")).count());
    }

    @Test
    public void bcEraHeadsTheBcPeopleOldestFirst() {
        DayData feed = march5();
        // A person born in year -63 is added. With ascending birth order the BC Era header comes
        // first, directly above that person.
        feed.births.add(EventParserTest.person("Augustus", -63, 0, "B-DATA"));
        FeedTest.prefs().edit().putInt("pref_sort_type_birth", 1).apply();
        List<String> rows = rows(list("list_births", feed).setup().get());
        assertEquals("BC Era", rows.get(0));
        assertTrue(rows.get(1).contains("Augustus"));
    }

    @Test
    public void eventFromTheEventsListIsDatedInItsOwnYear() {
        ListActivity events = list("list_events", march5()).setup().get();
        // Child 0 is the decade header, so child 1 is the 1982 event. The date handed on uses the
        // event's own year, not the page's 2024.
        events.recyclerView.getChildAt(1).findViewById(R.id.event).performClick();
        assertEquals("5 March 1982", shadowOf(events).getNextStartedActivity().getStringExtra("date"));
    }

    @Test
    public void sortSheetOpensClosesAppliesAndSaves() {
        DayData feed = march5();
        ListActivity activity = list("list_births", feed).setup().get();
        // The sort icon expands the bottom sheet, and back then collapses the open sheet instead
        // of closing the screen.
        activity.sortImage.performClick();
        frames();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        activity.onBackPressed();
        frames();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());
        assertFalse(activity.isFinishing());

        // Apply with nothing checked sorts nothing and shows the prompt in the window instead.
        activity.sortGroup.clearCheck();
        activity.applyButton.performClick();
        idle();
        assertTrue(showsText(activity.getWindow().getDecorView(), "Please select sort option"));

        // Apply alone re-sorts A-Z, with a letter header "A " before the first name, but leaves
        // the stored birth sort at 0. Apply-and-save stores 3 for Z-A, which a freshly opened
        // births list then uses, while the deaths sort stays 0.
        activity.sortAzButton.setChecked(true);
        activity.applyButton.performClick();
        idle();
        assertEquals("A ", rows(activity).get(0));
        assertTrue(rows(activity).get(1).contains("Andy Gibb"));
        assertEquals(0, FeedTest.prefs().getInt("pref_sort_type_birth", 0));

        activity.sortZaButton.setChecked(true);
        activity.applySaveButton.performClick();
        idle();
        assertEquals(3, FeedTest.prefs().getInt("pref_sort_type_birth", 0));
        assertEquals("Z", rows(list("list_births", feed).setup().get()).get(0));
        assertEquals(0, FeedTest.prefs().getInt("pref_sort_type_death", 0));

        // Unlike the first back press, made while the sheet was open, this one finishes the
        // screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFeedAndEmptySectionShowTheirTexts() {
        // Without a feed the screen shows a general message. With the country filter set to Chile
        // the deaths section is empty and shows its own message.
        ListActivity none = list("list_deaths", null).setup().get();
        assertEquals("No information found.", none.notFoundText.getText().toString());
        assertEquals(View.VISIBLE, none.notFoundText.getVisibility());

        FeedTest.prefs().edit().putString("pref_filter_country_list", "Chile,").apply();
        ListActivity empty = list("list_deaths", march5()).setup().get();
        assertEquals("No deaths found for this day.", empty.notFoundText.getText().toString());
    }

    @Test
    public void tappingARowOpensTheArticleOrTheProfile() {
        ListActivity days = list("list_days", march5()).setup().get();
        // A holiday row opens the reader in read_day mode, dated with the page's 2024 date.
        days.recyclerView.getChildAt(0).findViewById(R.id.day).performClick();
        Intent read = shadowOf(days).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("read_day", read.getStringExtra("read_mode"));
        assertEquals("5 March 2024", read.getStringExtra("date"));

        ListActivity births = list("list_births", march5()).setup().get();
        // Child 1 is the first person below the header. Tapping the name opens the profile with
        // that person and the first event colour.
        births.recyclerView.getChildAt(1).findViewById(R.id.name).performClick();
        Intent profile = shadowOf(births).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Eva Mendes", ((DayEvent) profile.getSerializableExtra("read_birth")).name);
        assertEquals(R.color.colorEvent1, profile.getIntExtra("bg_color", 0));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same tap starts nothing and shows the connection message
        // instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        births.recyclerView.getChildAt(1).findViewById(R.id.name).performClick();
        idle();
        assertNull(shadowOf(births).getNextStartedActivity());
        assertTrue(showsText(births.getWindow().getDecorView(), "Please connect to internet and try again."));
    }

    @Test
    public void createHeadersMakesEachDecadeOrLetterOnce() {
        // createHeaders is called directly. In sort type 0 each header carries the top year of a
        // ten-year span: 1987 and 1990 both fall under "1990 - 1981" with year 1990, and years -44
        // and 0 share one "BC Era" header with year 0.
        ListActivity activity = list("list_days", null).setup().get();
        List<DayEvent> decades = activity.createHeaders(new ArrayList<>(Arrays.asList(
                EventParserTest.person("A", 1987, 0, "B-DATA"), EventParserTest.person("B", 1990, 0, "B-DATA"),
                EventParserTest.person("C", 1975, 0, "B-DATA"), EventParserTest.person("D", -44, 0, "B-DATA"),
                EventParserTest.person("E", 0, 0, "B-DATA"))), "birth", (short) 0);
        assertEquals(Arrays.asList("1990 - 1981", "1980 - 1971", "BC Era"), EventParserTest.names(decades));
        assertEquals(Arrays.asList(1990, 1980, 0), decades.stream().map(h -> h.birthYear).collect(Collectors.toList()));
        assertTrue(decades.stream().allMatch(h -> h.sortKey.equals("A-HEADER")));
        // Headers already made are remembered in shownHeaders across calls, so 1989 gets none
        // here, and the later cases clear that set first.
        assertTrue(activity.createHeaders(new ArrayList<>(Arrays.asList(EventParserTest.person("F", 1989, 0, "B-DATA"))),
                "birth", (short) 0).isEmpty());

        activity.shownHeaders.clear();
        // In ascending order (type 1) the header takes the bottom of the span, so a death in 1987
        // gives death year 1981.
        DayEvent ascending = activity.createHeaders(new ArrayList<>(Arrays.asList(EventParserTest.person("G", 0, 1987, "B-DATA"))),
                "death", (short) 1).get(0);
        assertEquals(1981, ascending.deathYear);

        activity.shownHeaders.clear();
        // Type 2 makes one letter header per initial, so Ada and Al share "A ". Type 3, the Z-A
        // order saved above, turns the lowercase "bo" into "B~", so the letter is upper-cased.
        assertEquals(Arrays.asList("A "), EventParserTest.names(activity.createHeaders(new ArrayList<>(Arrays.asList(
                EventParserTest.person("Ada", 1, 0, "B-DATA"), EventParserTest.person("Al", 2, 0, "B-DATA"))), "birth", (short) 2)));
        activity.shownHeaders.clear();
        assertEquals(Arrays.asList("B~"), EventParserTest.names(activity.createHeaders(new ArrayList<>(Arrays.asList(
                EventParserTest.person("bo", 1, 0, "B-DATA"))), "birth", (short) 3)));
    }
}
